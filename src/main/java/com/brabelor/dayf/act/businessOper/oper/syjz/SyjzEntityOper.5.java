package com.brabelor.dayf.act.businessOper.oper.syjz;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.entity.SyjzEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.FjcpOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStatsHbjj;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import dataservice.comm.pojo.Dai;
import dataservice.comm.pojo.PortCls;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SyjzEntityOper extends AbEntityOper {
	
	private List<SyjzEntity> hbjjYflrQyjz(Date statsDate) throws Exception {
		// 【每日损益结转】主表记账逻辑
		List<SyjzEntity> pojos = commonQyjz(-1,
				AccountItems.YFK_LR.name(), AccountItems.SSZB.name(),statsDate);
		
		AdmTotalItemStatsHbjj admTotalItemStatsHbjj = new AdmTotalItemStatsHbjj(getDbConn());
		admTotalItemStatsHbjj.getFaceValue(this.port, this.accDate);
		
		List<String> items=new ArrayList<String>();
		items.add(AccountItems.SSZB_FETZ.name());
		List<SyjzEntity> fetzPojos = statsActItems(
				items, 1, statsDate);

		double adj_balance = 0;
		double income = 0;
		
		if(fetzPojos != null)
		{
			// Only the last row's amount is kept, so a single share adjustment row is assumed.
			for (SyjzEntity onePojo : fetzPojos) {
				adj_balance = onePojo.getPortMoney();
			}
		}
		if (pojos != null) {
			ActStatistic actAPI = new ActStatistic();
			actAPI.setDbConn(getDbConn());
			
			for (SyjzEntity onePojo : pojos) {
				SingleActResultBean actResult = (SingleActResultBean) onePojo.getActResult();
				// income ends up as the profit amount of the last matching row, which is read
				// before any tax adjustment is applied below.
				if(actResult.getAccountItem().equals(AccountItems.YFK_LR.name()))
				{
					income = actResult.getPortMoney();
				}
			}

			SyjzEntity copyEntity=null;
			for (SyjzEntity onePojo : pojos) {
				SingleActResultBean actResult = (SingleActResultBean) onePojo.getActResult();
				
				
				
				// Under this setting the previous day's redemption tax accrual on the profit item
				// is added to each entry's amounts before the capital amount is derived.
				if(ParamsConsts.HB_DAYT1.equals(actParams.actSummaryParams.get("HB_JZ_FEJZ_001")))//将税金取数为上一日
				{
					double shYflr=actAPI.accrualFunc(port, YssFun.addDay(accDate,-1), accDate, onePojo.getClassPort(),
							AccountItems.YFK_LR.name(), "2", null, " AND C_DVA_ITEM_CODE = 'TAXS' AND C_DT_CODE = 'TAXS_SH' ");
					
					actResult.setPortMoney(YssD.add(actResult.getPortMoney(),shYflr));
					actResult.setOriginMoney(YssD.add(actResult.getOriginMoney(),shYflr));
				}
				
				if(actResult.getAccountItem().equals(AccountItems.SSZB.name()))
				{
					// The paid-in capital amount is the original money divided by the latest
					// checked equity amount, rounded to two decimals; for example 10000 / 4000
					// gives 2.50.
					actResult.setAmount(Double.parseDouble(new DecimalFormat("######0.00").format(actResult.getOriginMoney()
							/getCpqxxx(port, this.accDate))));
					
					// With a nonzero share adjustment balance, the capital entry is set to that
					// per-unit amount, and a copy posts income minus this amount to the share
					// adjustment item, so the two still add up to income.
					if(adj_balance != 0)
					{
						actResult.setOriginMoney(actResult.getAmount());
						actResult.setPortMoney(actResult.getAmount());
						copyEntity = new SyjzEntity();
						PojoUtils.Bean2Bean(copyEntity, onePojo);
						SingleActResultBean result = new SingleActResultBean();
						PojoUtils.Bean2Bean(result, copyEntity.getActResult());
						result.setAmount(0.0);
						result.setOriginMoney(YssD.sub(income,actResult.getOriginMoney()));
						result.setPortMoney(YssD.sub(income,actResult.getOriginMoney()));
						result.setAccountItem(AccountItems.SSZB_FETZ.name());
						copyEntity.setActResult(result);
						buildVoucherInfo(copyEntity, copyEntity.getVoucherNum(),copyEntity.getTradeMode(),null);
					}
				}
			}
			// The adjustment entry is added only after the loop, since adding it while iterating
			// pojos would throw a concurrent modification error.
			if(copyEntity!=null)
				pojos.add(copyEntity);
			return pojos;
		} else {
			return pojos;
		}
	}
	
	/**
	 * @Title: getCpqxxx
	 * @Description: 获取产品权益信息
	 */
	private double getCpqxxx(String port, Date date) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		try {
			// 这里只取C_DS_CODE = 'AE_CL'，按日期倒序取最近一条
			sql = "  select N_EQU_MONEY from (select N_EQU_MONEY from T_P_AB_ASS_EQU "
					+ " where C_PORT_CODE=?" + " and D_EXR <= ?"
					+ " and C_DS_CODE = 'AE_CL'" + " and N_CHECK_STATE = 1"
					+ " order by D_EXR desc)" + " where rownum <=1";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, DbFun.sqlDate(date));
			rs = pst.executeQuery();
			// When there is no checked AE_CL equity row on or before the date, the method returns
			// 1, so the division above leaves the amount unchanged.
			if (rs.next()) {
				return rs.getDouble(1);
			}
		} catch (Exception e) {
			logger.log("获取产品权益信息失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			if (pst != null) {
				// This clears any batch on the statement before it is closed.
				pst.clearBatch();
			}
			DBUtils.cleanUp(pst);
		}
		return 1;
	}
	
	private List<SyjzEntity> commonQyjz(int statsWay, String jfItem,
			String dfItem, Date statsDate) throws Exception {
		List<String> items = new ArrayList<String>();
		
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject=portCache.getCacheByKey(port);
        
        PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
        FjcpOper fjcp=new FjcpOper(port, statsDate);
        // On a cache miss the port is loaded from the data service and the cache is asked to
        // refresh; a port that is still missing makes the currency lookup throw.
        if(portObject == null)
        {
            IPortDataService portDataService = YssServiceFactory.getInstance()
    				.createService(IPortDataService.class);
            portObject = portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        
        String portCury = portObject.getC_DC_CODE();

		List<SyjzEntity> jfPojos = null;

		items.add(jfItem);
		
		
		jfPojos = statsActItems(
				items, statsWay, statsDate);
		
        
		int i = 1;
		String pzly=TradeMarksConsts.SYJZ_JZQY;
		if (jfPojos != null && jfPojos.size() > 0) {
			HashMap<String,Double[]> sumMoney = null;
			// All entries built in this call, detail and offset alike, share one new voucher
			// number; i numbers their order inside that voucher.
			maxVoucherNum++;
			for (SyjzEntity onePojo : jfPojos) {
				boolean isDetailCls=false;
				String topVirualClsCode=onePojo.getClassPort();
				PortCls portCls=portClsCache.getCacheByPortAndPortCls(port, onePojo.getClassPort());
				// Fee-type detail classes that have a parent are summed under their top virtual
				// class, so the offset entry is booked once for the whole class tree rather than
				// once per detail class.
				if(portCls!=null && !StringUtil.IsNullOrEmpty(portCls.getC_PORT_CLS_CODE_P())
						&& VocabularyConsts.PCT_FEE.equals(portCls.getC_DV_PORT_CLS_TYPE())){
					topVirualClsCode=fjcp.getTopPortClsCode(onePojo.getClassPort(), "", getDbConn());
					isDetailCls=true;
				}
				int way = 1;
				// When the item's level setting N_VAR_DS is 1, subscription and transfer-in stay
				// debit, while redemption, transfer-out and similar modes become credit with the
				// amounts negated; way records this for the grouping key.
				if (statsWay == -1 && jfItem.startsWith("SYPZJ")
						&& actParams.getActLevel().get(jfItem) != null
						&& 1 == ((HashMap<String, Integer>) actParams
								.getActLevel().get(jfItem)).get("N_VAR_DS")) {// 按照出入账方向记账
					if (onePojo.getSellMode()
							.equals(TradeMarksConsts.TA_SG)
							|| onePojo.getSellMode()
									.equals(TradeMarksConsts.TA_ZR)) {
						onePojo.setActResult(buildActResult(onePojo.getActItem(),1,
								onePojo.getOrigMoney(), onePojo.getPortMoney(),i++));
					} else if (onePojo.getSellMode().equals(
							TradeMarksConsts.TA_SH)
							|| onePojo.getSellMode().equals(TradeMarksConsts.ETFXS_SH)
							|| onePojo.getSellMode().equals(
									TradeMarksConsts.TA_ZC)
							|| TradeMarksConsts.TA_YJBC.equals(onePojo
									.getSellMode())) {
						onePojo.setActResult(buildActResult(onePojo.getActItem(),-1,
								-onePojo.getOrigMoney(),-onePojo.getPortMoney(),i++));
						way = -1;
					} else {
						onePojo.setActResult(buildActResult(onePojo.getActItem(),1,
								onePojo.getOrigMoney(), onePojo.getPortMoney(),i++));
					}
				} else if (jfItem.startsWith("BNLR") 
						&& actParams.actSummaryParams.get("AO_QT_JZSY_BNLRFX") != null
						&& "JZSY_KMYE".equals(actParams.actSummaryParams
								.get("AO_QT_JZSY_BNLRFX"))) {
					// Under the JZSY_KMYE setting a negative balance is booked as a credit of the
					// positive amount, so the booked money is never negative.
					if (onePojo.getOrigMoney() >= 0) {
						onePojo.setActResult(buildActResult(onePojo.getActItem(),1,
								onePojo.getOrigMoney(), onePojo.getPortMoney(),i++));
					} else {
						onePojo.setActResult(buildActResult(onePojo.getActItem(),-1,-onePojo.getOrigMoney(), -onePojo.getPortMoney(),i++));
					}
				} else {
					onePojo.setActResult(buildActResult(onePojo.getActItem(),1,
							onePojo.getOrigMoney(), onePojo.getPortMoney(),i++));
				}
				buildVoucherInfo(onePojo, maxVoucherNum,
						pzly, null);
				
				// 以下sumMoney代码为处理金额按账户分类和账户类型(way: 1借，-1贷)合并处理
				if (sumMoney == null) {
					sumMoney = new LinkedHashMap<String, Double[]>();
				}
				Double[] money = null;
				String clsCode=isDetailCls ? topVirualClsCode:onePojo.getClassPort();
				// Amounts are grouped per class, direction and sell mode in insertion order; the
				// key is class, split mark, way and sell mode joined, and the second loop splits
				// on "|", so the split mark is expected to be "|".
				if (sumMoney.containsKey(clsCode + VocabularyConsts.splitMark
						+ way + onePojo.getSellMode())) {
					money = sumMoney.get(clsCode
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode());
					money[0] = money[0] + onePojo.getOrigMoney();
					money[1] = money[1] + onePojo.getPortMoney();
					sumMoney.put(clsCode
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode(), money);
				} else {
					money = new Double[2];
					money[0] = onePojo.getOrigMoney();
					money[1] = onePojo.getPortMoney();
					sumMoney.put(clsCode
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode(), money);
				}
			}
			for (Map.Entry<String, Double[]> entry : sumMoney.entrySet()) {
				String[] strArray = entry.getKey().split("\\|");
				// 每一条记录的分类信息
				String clsPort = strArray[0];
				Double[] money = entry.getValue();
				double origMoney = money[0];
				double portMoney = money[1];
				
				SyjzEntity syjzPojo = new SyjzEntity();
				buildBaseInfo(syjzPojo);
				syjzPojo.setClassPort(clsPort);
				syjzPojo.setCury(portCury);
				if (statsWay == -1 && jfItem.startsWith("SYPZJ")
						&& actParams.getActLevel().get(jfItem) != null
						&& 1 == ((HashMap<String, Integer>) actParams
								.getActLevel().get(jfItem)).get("N_VAR_DS")) {// 按照出入账方向记账
					// strArray[1] holds the way followed by the sell mode, so "-1TA_SH" starts
					// with "-1"; the "1" test comes first and cannot match "-1" because of the
					// leading minus sign.
					if (strArray[1].startsWith("1")) {
						syjzPojo.setActResult(buildActResult(dfItem,-1,
								origMoney, portMoney,i++));
					} else if (strArray[1].startsWith("-1")) {
						syjzPojo.setActResult(buildActResult(dfItem,1,
								-origMoney, -portMoney,i++));
					}
				} else {
					syjzPojo.setActResult(buildActResult(dfItem,-1,
							origMoney, portMoney,i++));
				}
				buildVoucherInfo(syjzPojo, maxVoucherNum,
						pzly, null);
				jfPojos.add(syjzPojo);
			}
			return jfPojos;
		} else {
			return jfPojos;
		}
	}
	
	
	/**
	 * Same as the single-item variant but for several items, with no direction handling and no
	 * folding of detail classes: every detail is a debit and each group gets one credit entry on
	 * dfItem.
	 */
	private List<SyjzEntity> commonQyjz(int statsWay, List<String> items,
			String dfItem, Date statsDate) throws Exception {
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject=portCache.getCacheByKey(port);
        if(portObject == null) {
            IPortDataService portDataService = YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE();
		List<SyjzEntity> jfPojos = null;
		jfPojos = statsActItems(items, statsWay, statsDate);
		int i = 1, way = 1;
		String pzly=TradeMarksConsts.SYJZ_JZQY;
		if (jfPojos != null && jfPojos.size() > 0) {
			HashMap<String,Double[]> sumMoney = null;
			maxVoucherNum++;
			for (SyjzEntity onePojo : jfPojos) {
				
				onePojo.setActResult(buildActResult(onePojo.getActItem(),1,
						onePojo.getOrigMoney(), onePojo.getPortMoney(),i++));
				
				buildVoucherInfo(onePojo, maxVoucherNum,pzly, null);
				
				// 以下sumMoney代码为处理金额按账户分类和账户类型(way: 1借，-1贷)合并处理
				if(sumMoney == null)
				{
					sumMoney = new LinkedHashMap<String, Double[]>();
				}
				Double[] money = null;
				if (sumMoney.containsKey(onePojo.getClassPort()+ VocabularyConsts.splitMark
						+ way + onePojo.getSellMode())) {
					money = sumMoney.get(onePojo.getClassPort()
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode());
					money[0] = money[0] + onePojo.getOrigMoney();
					money[1] = money[1] + onePojo.getPortMoney();
					sumMoney.put(onePojo.getClassPort()
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode(), money);
				} else {
					money = new Double[2];
					money[0] = onePojo.getOrigMoney();
					money[1] = onePojo.getPortMoney();
					sumMoney.put(onePojo.getClassPort()
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode(), money);
				}
			}
			for (Map.Entry<String, Double[]> entry : sumMoney.entrySet()) {
				String[] strArray = entry.getKey().split("\\|");
				// 每一条记录的分类信息
				String clsPort = strArray[0];
				Double[] money = entry.getValue();
				double origMoney = money[0];
				double portMoney = money[1];
				
				SyjzEntity syjzPojo = new SyjzEntity();
				buildBaseInfo(syjzPojo);				
				syjzPojo.setClassPort(clsPort);
				syjzPojo.setCury(portCury);
				syjzPojo.setActResult(buildActResult(dfItem,-1,origMoney, portMoney,i++));
				buildVoucherInfo(syjzPojo, maxVoucherNum,pzly, null);
				jfPojos.add(syjzPojo);
			}
			return jfPojos;
		} else {
			return jfPojos;
		}

	}
	
	
	private SingleActResultBean buildActResult(String actItem, int way,
			double origMoney, double portMoney,int order) {
		SingleActResultBean result = new SingleActResultBean();
		result.setAccountItem(actItem);
		result.setWay(way);
		result.setOriginMoney(origMoney);
		result.setPortMoney(portMoney);
		result.setOrder(order);
		return result;
	}
	
	private void buildVoucherInfo(SyjzEntity pojo,int voucherNum, String tradeMode, String summary) {
		if (pojo != null) {
			pojo.setVoucherNum(voucherNum);
			pojo.setTradeMode(tradeMode);
			// The summary is "(date)[item name][kind]"; the item is taken from the result bean
			// when the entity has none, and a failed lookup is logged and shows as null in the
			// summary rather than stopping the booking.
			String temp = tradeMode.equalsIgnoreCase(TradeMarksConsts.SYJZ_JZQY) ? "权益结转"
					: "损益结转";
			String actItem=pojo.getActItem();
			if(actItem==null){
				SingleActResultBean actResult=(SingleActResultBean) pojo.getActResult();
				actItem= actResult!=null ? actResult.getAccountItem():null;
			}
			Dai actItemBean=null;
			try {
				actItemBean=ActUtil.getActItem(actItem);
				
			} catch (Exception e) {
				logger.log("损益结转业务处理：完善凭证信息失败", e);
			}
			String actItemName=actItemBean!=null ? actItemBean.getC_DAI_NAME() : null;
			pojo.setDesc(summary == null ? (new StringBuilder().append('(')
					.append(YssFun.formatDate(accDate)).append(')').append('[')
					.append(actItemName).append(']').append('[')
					.append(temp).append(']')).toString() : summary);
		}
	}
	
	private void buildBaseInfo(SyjzEntity pojo){
		if(pojo!=null){
			// Generated offset entries get ID "0" and the current port, accounting date and
			// account type.
			pojo.setID("0");
			pojo.setPortCode(port);
			pojo.setAccDate(accDate);
			pojo.setAccType(businessElement.getAccountType().name());
		}
	}
	
	/**
	 * 根据日期和表查询一批核算项目的余额
	 * @param items 核算项目
	 * @param itemsWay 核算项目方向
	 * @param statsDate 统计余额的日期
	 * */
	@SuppressWarnings("unused")
	private List<SyjzEntity> statsActItems(List<String> items, int itemsWay, Date statsDate) throws Exception {
		String whereSql = "";
		String sql = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<SyjzEntity> entityList = null;
		Date lastStockDate = null;
		// Null or empty items or a null date return null before any query, and callers treat null
		// as "nothing to carry over".
		if (items == null || items.isEmpty() || statsDate == null) {
			return null;
		}
		lastStockDate = AdmStockStats
				.getStatsStockDate(getDbConn(), port,
						statsDate);
		
		// 组合查询条件SQL语句
		if (items.size() != 1) {
			
			StringBuffer inClause=new StringBuffer();
			for(int i=0;i<items.size();i++){
				inClause.append("?,");
			}
			inClause.replace(inClause.lastIndexOf(","), inClause.length(), " ");
			whereSql = " AND A.C_DAI_CODE IN ("+ inClause.toString()+")";
		} else {
			whereSql = " AND A.C_DAI_CODE = ?";
		}
		
		// 组合余额查询SQL语句
		sql = getBaseQuerySql()+",SUM(A.N_ORIG_MONEY * B.N_FUND_WAY ) AS ORIG_MONEY,SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS PORT_MONEY FROM "
			+ "(" + getBaseQuerySql()+",A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY" +
			" FROM T_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 "
			+ whereSql
			+ " UNION ALL "
			+ getBaseQuerySql()+",A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY" +
			" FROM R_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = ?  AND A.D_CHK_ACC <= ?  "
			+ whereSql
			+ " UNION ALL "
			+ getBaseQuerySql()+",A.N_ORIG_MONEY,A.N_PORT_MONEY " +
			" FROM T_D_AI_STOCK A WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? "
			+ whereSql
			+ ") A " +
			" JOIN (SELECT   C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " + getGroupBySql()+ 
			" ORDER BY A.C_PORT_CLS_CODE";
		try{
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(lastStockDate));
			pst.setDate(3, YssFun.toSqlDate(statsDate));
			// Bind order must follow the SQL text: port, last stock date and stats date for the
			// voucher branch, then its item codes, then the same pattern for the other two
			// branches.
			int i=4;
			for(String item : items){
				pst.setString(i++, item);
			}
			pst.setString(i++,this.port);
			pst.setDate(i++, YssFun.toSqlDate(statsDate));
			for(String item : items){
				pst.setString(i++, item);
			}
			pst.setString(i++,this.port);
			pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
			for(String item : items){
				pst.setString(i++, item);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<SyjzEntity>();
				}
				SyjzEntity syjzPojo = new SyjzEntity();
				this.setEntity(rs, syjzPojo);
				
				// Rows whose original and portfolio amounts are both zero are dropped, so the
				// method returns null, not an empty list, when every balance is zero or nothing
				// matches.
				if(syjzPojo.getOrigMoney() == 0 && syjzPojo.getPortMoney() == 0)
					continue;
				
				entityList.add(syjzPojo);
			}
			return entityList;
		} catch (SQLException e) {
			logger.log("损益结转业务处理：统计一批核算项目的余额失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
