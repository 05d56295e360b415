/*
 * Loads interbank DVP trades in two passes: bond rows tagged "ZQJY", then repo rows tagged "HGJY".
 * For each row, bankDataToDvp deletes earlier records with the same C_TD_NO and C_PORT_CODE,
 * resolves or creates a SecBase, and inserts an EtfMainTrade through EtfMainTradeDao. It then
 * computes fees with ApiTradeCommomConvert and saves them against the id returned by the insert.
 * Each repo row yields two trades, a first leg and a maturity leg, and the maturity leg is built
 * from the first leg and its id. The shared df field parses repo trade dates for the parameter
 * lookup.
 */
package com.brabelor.data.ac.bamiClearTrade.service.impl;

import com.brabelor.data.ac.bamiClearTrade.dao.DVPBamiDao;
import com.brabelor.data.ac.bamiClearTrade.service.IDVPBamiService;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeDao;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.interbankApi.apiTradeClear.ApiTradeCommomConvert;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseSqlBuilder;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

import dataservice.comm.pojo.SecBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 证券交易（DVP）Service实现
 */
public class DVPBamiService extends ServiceBus<DVPBamiService> implements IDVPBamiService {
	/**
	 * 证券交易（DVP）dao
	 */
	private DVPBamiDao serviceDao = null;
	/**
	 * 品种表dao
	 */
	private SecBaseDao secBaseDao = null;
	/**
	 * ETF交易主表dao
	 */
	private EtfMainTradeDao etfMainTradeDao = null;
	/**
	 * Parses D_TRADE as an eight-digit year-month-day string for the repo parameter lookup. It is
	 * an instance field, so it is shared by every call on this service.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
	/**
	 * 构造器
	 */
	public DVPBamiService() {
		// DVPBamiDao gets no SQL builder; the other two DAOs get their own builders.
		serviceDao = new DVPBamiDao(DbPoolFactory.getInstance().getPool(), null);
		this.secBaseDao = new SecBaseDao(DbPoolFactory.getInstance().getPool(), new SecBaseSqlBuilder());
		this.etfMainTradeDao = new EtfMainTradeDao(DbPoolFactory.getInstance().getPool(), new EtfMainTradeSqlBuilder());
		super.dao = serviceDao;

	}

	/**
	 * 证券交易（DVP）
	 */
	@Override
	public String bankDataToDvp(String idlist)throws Exception {
		
		//查询证券交易（DVP）债券交易数据
		List<Map<String, String>> zqList = this.serviceDao.selectOriginalData("ZQJY");
		
		// An empty bond batch is skipped and processing continues with the repo batch.
		if(zqList.size() > 0) {
			for(int i = 0; i < zqList.size(); i++) {
				Map<String, String> map = zqList.get(i);
				//先删除 C_TD_NO 相同的旧数据
				this.serviceDao.deleteOldData(map.get("C_TD_NO"), map.get("C_PORT_CODE"));
				
				//根据品种代码获取品种
				String c_SEC_CODE  = map.get("C_SEC_CODE");
                // The bond's C_SEC_CODE is looked up directly. A miss builds a SecBase from the
                // row, which is inserted only if its own code is not already stored.
                SecBase secBase = this.secBaseDao.getSecBaseBySecCode(c_SEC_CODE);
                if (secBase == null) {
                    secBase = this.serviceDao.getZqSecBase(map);
                    SecBase tool = this.secBaseDao.getSecBaseBySecCode(secBase.getC_SEC_CODE());
                    if (tool == null) {
                        this.secBaseDao.insert(secBase);
                     // 如果有相同的C_SEC_CODE 则用数据库中存在的品种信息
                    } else {
                        secBase = tool;
                    }
                }
                
                //债券交易数据
                EtfMainTrade etfMainTrade = this.serviceDao.getZqEtfMainTrade(map, secBase);
                // The id returned by the insert ties the fee rows below to this trade.
                String id = this.etfMainTradeDao.insert(etfMainTrade);
                
                // The list starts empty, so when there is no security code, insertTradeFee is
                // still called with no fees.
                List<IvtTradeFee> ivtTradeFeeList = new ArrayList<IvtTradeFee>();
                //其他费
                ApiTradeCommomConvert apiTradeCommonConvert = new ApiTradeCommomConvert();
                ApiTrade apiTrade = new ApiTrade();
                // The quantity comes from selectRemCor for the trade's code; an empty result
                // becomes "100", and an empty trade amount becomes "0".
                String cLastQty = this.serviceDao.selectRemCor(etfMainTrade.getC_SEC_CODE());
                apiTrade.setC_LastQty("".equals(cLastQty)?"100":cLastQty);
    			apiTrade.setC_TradeDate(etfMainTrade.getD_TRADE());
    			apiTrade.setC_TradeCsAmt("".equals(etfMainTrade.getN_TD_MONEY())?"0":etfMainTrade.getN_TD_MONEY());
    			// The if has no braces and guards only the fee calculation; insertTradeFee on the
    			// next statement always runs.
    			if(!StringUtil.IsNullOrEmpty(etfMainTrade.getC_SEC_CODE()))//当没有证券代码时不需要产生其他费用
                ivtTradeFeeList = apiTradeCommonConvert.clearIvtTradeFee(secBase.getC_SEC_VAR_CODE(),apiTrade,etfMainTrade.getC_SEC_CODE(),
                		etfMainTrade.getC_DT_CODE(),etfMainTrade.getC_PORT_CODE());
                this.serviceDao.insertTradeFee(ivtTradeFeeList,etfMainTrade, id);
			}
		}
		
		//查询证券交易（DVP）回购数据
		List<Map<String, String>> hgList = this.serviceDao.selectOriginalData("HGJY");
		
		if(hgList.size() > 0) {
			for(int i = 0; i < hgList.size(); i++) {
				Map<String, String> map = hgList.get(i);
				//先删除 C_TD_NO 相同的旧数据
				this.serviceDao.deleteOldData(map.get("C_TD_NO"), map.get("C_PORT_CODE"));
				
				// A new IAoParamService is obtained from the factory for every repo row.
				IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
				// Reads parameter CO_APIHG_JYZQ for the trade date parsed by df. A D_TRADE that
				// does not parse as yyyyMMdd throws ParseException out of the method.
				IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
				
				//获取回购品种的匹配方式参数
				String mdsHg = aoParaService.getClrParams("CO_APIHG_JYZQ", " ", df.parse(map.get("D_TRADE")));
				SecBase secBase = null;
				String c_SEC_CODE  = map.get("C_SEC_CODE");
				// Splitting on a space keeps the text before the first space as element 0, so "A
				// B" gives "A". A code without spaces is used whole.
				String strSecCode[] = c_SEC_CODE.split(" ");
				// APIHG_CODE matches by C_SEC_NAME, and APIHG_DAYNUM matches C_DV_VAR_DUR against
				// the first token. Any other parameter value leaves secBase null, which forces a
				// new SecBase to be built.
				if ("APIHG_CODE".equals(mdsHg)) {
					SecBase s = new SecBase();
		            s.setC_SEC_NAME(map.get("C_SEC_NAME"));
		            secBase = this.secBaseDao.getSecBaseBySecMktCode(s);
		        } else if ("APIHG_DAYNUM".equals(mdsHg)) {
		        	SecBase s = new SecBase();
		            s.setC_DV_VAR_DUR(strSecCode[0]);
		            secBase = this.secBaseDao.getSecBaseByVarDur(s);
		        }
				
				//未匹配到品种时生成新品种
                if (secBase == null) {
                    // As in the bond pass, the built SecBase is inserted only when no stored entry
                    // has its C_SEC_CODE; otherwise the stored one is used.
                    secBase = this.serviceDao.getHgSecBase(map);
                    SecBase tool = this.secBaseDao.getSecBaseBySecCode(secBase.getC_SEC_CODE());
                    if (tool == null) {
                        this.secBaseDao.insert(secBase);
                     // 如果有相同的C_SEC_CODE 则用数据库中存在的品种信息
                    } else {
                        secBase = tool;
                    }
                }
				
                //回购首期数据
                EtfMainTrade etfMainTrade = this.serviceDao.getHgSqEtfMainTrade(map, secBase);
            	// The first leg's id is needed both for its fee rows and to build the maturity
            	// leg.
            	String id = this.etfMainTradeDao.insert(etfMainTrade);
            	
            	List<IvtTradeFee> ivtTradeFeeList = new ArrayList<IvtTradeFee>();
                //其他费
                ApiTradeCommomConvert apiTradeCommonConvert = new ApiTradeCommomConvert();
                ApiTrade apiTrade = new ApiTrade();
                // cLastQty is looked up once and reused for the maturity leg's fee input.
                String cLastQty = this.serviceDao.selectRemCor(etfMainTrade.getC_SEC_CODE());
                apiTrade.setC_LastQty("".equals(cLastQty)?"100":cLastQty);
                apiTrade.setC_TradeDate(etfMainTrade.getD_TRADE());
                apiTrade.setC_TradeCsAmt("".equals(etfMainTrade.getN_TD_MONEY())?"0":etfMainTrade.getN_TD_MONEY());
    			if(!StringUtil.IsNullOrEmpty(etfMainTrade.getC_SEC_CODE()))//当没有证券代码时不需要产生其他费用
    				ivtTradeFeeList = apiTradeCommonConvert.clearIvtTradeFee(secBase.getC_SEC_VAR_CODE(),apiTrade,etfMainTrade.getC_SEC_CODE(),
            		etfMainTrade.getC_DT_CODE(),etfMainTrade.getC_PORT_CODE());
                
                // The first leg's fees are stored before the maturity leg is built.
                this.serviceDao.insertTradeFee(ivtTradeFeeList,etfMainTrade, id);
            	
                //回购到期数据
                EtfMainTrade etfMainTradeDq = this.serviceDao.getHgDqEtfMainTrade(map, etfMainTrade,id);
            	// The maturity leg comes from the row, the inserted first leg and its id; its own
            	// id2 keys its fee rows.
            	String id2 = this.etfMainTradeDao.insert(etfMainTradeDq);
            	
            	// The maturity leg gets its own ApiTrade, carrying its trade date and amount, with
            	// the same quantity defaults as the first leg.
            	ApiTrade apiTrade1 = new ApiTrade();
                apiTrade1.setC_LastQty("".equals(cLastQty)?"100":cLastQty);
    			apiTrade1.setC_TradeDate(etfMainTradeDq.getD_TRADE());
    			apiTrade1.setC_TradeCsAmt("".equals(etfMainTradeDq.getN_TD_MONEY())?"0":etfMainTradeDq.getN_TD_MONEY());
    			if(!StringUtil.IsNullOrEmpty(etfMainTradeDq.getC_SEC_CODE()))//当没有证券代码时不需要产生其他费用
                    ivtTradeFeeList = apiTradeCommonConvert.clearIvtTradeFee(secBase.getC_SEC_VAR_CODE(),apiTrade1,etfMainTradeDq.getC_SEC_CODE(),
                    		etfMainTradeDq.getC_DT_CODE(),etfMainTradeDq.getC_PORT_CODE());
                // The maturity fees are stored against id2, not against the first leg's id.
                this.serviceDao.insertTradeFee(ivtTradeFeeList,etfMainTradeDq, id2);
			}
			// Both exits return "success", whether or not repo rows existed.
			return "success";
		}
		return "success";
	}
}
