/*
 * Gathers one portfolio's ZQSP trade records for the accounting steps, and for the fund split
 * (ZQSP_JJFC) and fund merge (ZQSP_JJHB) trade codes it also builds and inserts the vouchers. Most
 * query methods start from getQuerySql or getQuerySqlForPG and append a date filter. They bind the
 * port, a trade-mode code, ZQSP and a date in that order, then pass the statement to
 * queryTradePojos, which maps rows to CoupleSecTradeEntity; many first read a summary parameter
 * from actParams and return null to switch themselves off. The split and merge entry points store
 * the caller's voucher number in maxVoucherNum and load main rows with queryZqspJjMain and sub
 * rows with querySubTradeEntity. They take costs from JqsfOper and prices from the valuation or
 * net-value tables, and increment maxVoucherNum for each voucher they insert before returning it.
 * Port, accDate, the connection, the logger and the parameter maps come from the AbEntityOper
 * base.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.DtTdModeCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.VocCache;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.data.mp.secequ.service.impl.SecEquService;
import com.brabelor.dayf.act.businessOper.algorithm.oper.JqsfOper;
import com.brabelor.dayf.act.businessOper.algorithm.oper.ZqspOper;
import com.brabelor.dayf.act.businessOper.dao.map.CoupleTradeMapper;
import com.brabelor.dayf.act.businessOper.dao.map.SecTradeMapper;
import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.ThreeSecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.valuePara.mp.AdmValueMP;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.actParams.SecurityHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.aa.gzhq.dao.GzPriceDao;
import com.brabelor.para.aa.gzhq.dao.GzPriceSqlBuilder;
import com.brabelor.para.aa.gzhq.pojo.GzPrice;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.DttdMode;
import dataservice.comm.pojo.SecBase;

import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own beyond the inherited fields; maxVoucherNum is overwritten at the start
 * of each split or merge run, so voucher-writing calls on one instance must not overlap.
 */
public class ZqspBusinessOper extends AbEntityOper{
	
	/**
	 * Port code and accounting date go to AbEntityOper, where every query here reads them as port
	 * and accDate; actParams and businessElement are not set here, so they have to be populated
	 * before any query or voucher method runs.
	 */
	public ZqspBusinessOper(String port, Date accDate) {
		super(port, accDate);
	}
	
	/**
	 * 核算证券送配业务处理：查询送股数据
	 */
	public List<CoupleSecTradeEntity> querySg() throws Exception {
		// Unlike the other queries, the trade-mode code bound second is the name of this
		// instance's business code rather than a TradeMarksConsts value, so the rows returned
		// depend on which business the instance was set up for.
		String sql = this.getQuerySql() + " AND a.D_TRADE = ?";
		Object[] paramArrays = new Object[]{port, businessElement.getBusinessCode().name(),
				TradeMarksConsts.ZQSP, accDate};
		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql, paramArrays);
		return tradePojos;
	}
	
	/**
	 * 核算证券送配业务处理：查询ZQSP_SOG数据
	 */
	public List<CoupleSecTradeEntity> querySog() throws Exception {
		// Same parameter pattern as every getQuerySql caller: port, trade-mode code and the ZQSP
		// trade type fill the base query's three placeholders, then accDate fills the appended
		// D_TRADE filter; the array order must match the placeholder order.
		String sql = this.getQuerySql() + " AND a.D_TRADE = ?";
		Object[] paramArrays = new Object[]{port, TradeMarksConsts.ZQSP_SOG,
				TradeMarksConsts.ZQSP, accDate};
		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql, paramArrays);
		return tradePojos;
	}
	
	/**
	 * 核算证券送配业务处理：查询ZQSP_SGRQ数据
	 */
	public List<CoupleSecTradeEntity> querySgrq() throws Exception {
		String sql = this.getQuerySql() + " AND a.D_TRADE = ?";
		Object[] paramArrays = new Object[]{port, TradeMarksConsts.ZQSP_SGRQ,
				TradeMarksConsts.ZQSP, accDate};
		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql, paramArrays);
		return tradePojos;
	}
	
	/**
	 * 核算证券送配业务处理：查询权证送配数据
	 */
	public List<CoupleSecTradeEntity> queryQzsp() throws SQLException {
		String sql = this.getQuerySql() + " AND a.D_TRADE = ?";
		Object[] paramArrays = new Object[]{port, TradeMarksConsts.ZQSP_QZSP,
				TradeMarksConsts.ZQSP, accDate};
		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql, paramArrays);
		return tradePojos;
	}
	
	/**
	 * 核算证券送配业务处理：查询股份调整数据
	 */
	public List<CoupleSecTradeEntity> queryGftz() throws SQLException {
		String sql = this.getQuerySql() + " AND a.D_TRADE = ?";
		Object[] paramArrays = new Object[]{port, TradeMarksConsts.ZQSP_GFTZ_GGT,
				TradeMarksConsts.ZQSP, accDate};
		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql, paramArrays);
		return tradePojos;
	}
	
	/**
	 * 核算证券送配业务处理：参数AO_SP_PG_PGZQQSK为0时查询配股缴款数据
	 */
	public List<CoupleSecTradeEntity> queryPgJkNoT1() throws Exception {
		// Pairs with queryPgJkT1: for any AO_SP_PG_PGZQQSK value only one of the two runs
		// queryPgJk. This one runs only when the value is the text 0; a missing parameter reads as
		// null and lets queryPgJkT1 run instead.
		String param = this.actParams.actSummaryParams.get("AO_SP_PG_PGZQQSK");
		
		if(!"0".equals(param)) {
			return null;
		}
		return this.queryPgJk();
	}
	
	/**
	 * 核算证券送配业务处理：参数AO_SP_PG_PGZQQSK不为0时查询配股缴款数据
	 */
	public List<CoupleSecTradeEntity> queryPgJkT1() throws Exception {
		// Returns null, not an empty list, when the parameter is 0, so callers must test for null
		// before iterating.
		String param = this.actParams.actSummaryParams.get("AO_SP_PG_PGZQQSK");
		
		if("0".equals(param)) {
			return null;
		}
		
		return this.queryPgJk();
	}
	
	/**
	 * 核算证券送配业务处理：查询配股缴款数据
	 */
	private List<CoupleSecTradeEntity> queryPgJk() throws SQLException {
		String sql = this.getQuerySqlForPG();
		// AO_SP_PG_SQRSFZZPZ selects the date rule: any value other than the text 0, a missing one
		// included, filters on the due settlement date D_SETT_DUE, and only 0 uses the per-market
		// rule below.
		String param = this.actParams.actSummaryParams.get("AO_SP_PG_SQRSFZZPZ");
		Object[] paramArrays = null;
		if(!"0".equals(param)) {
			sql += " AND A.D_SETT_DUE = ?";
			paramArrays = new Object[]{port, TradeMarksConsts.ZQSP_PG, TradeMarksConsts.ZQSP, accDate};
		}
		else {
			// Shanghai rows match when accDate equals the date that the database function
			// getday_mkt gives for EQU.D_FINAL on XSHG with offset 1 and type W; Shenzhen rows
			// still use D_SETT_DUE, and rows of any other market match neither branch. A Shanghai
			// row with no matching ZQSP_PG equity record has a null D_FINAL from the left join and
			// is not returned.
			sql += " AND ((getday_mkt('XSHG',EQU.D_FINAL,1,'W') = ? and SEC.C_MKT_CODE ='XSHG' ) OR" +
					" (SEC.C_MKT_CODE ='XSHE' AND A.D_SETT_DUE = ?))";
			// accDate is bound twice, once for each date comparison inside the OR.
			paramArrays = new Object[]{port, TradeMarksConsts.ZQSP_PG, TradeMarksConsts.ZQSP, accDate, accDate};
		}

		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql, paramArrays);
		return tradePojos;
	}
	
	/**
	 * 核算证券送配业务处理：查询配股缴款结算日配股数据
	 */
	public List<CoupleSecTradeEntity> queryPgJkJs() throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<CoupleSecTradeEntity> tradePojos = null;
		// 组装查询sql语句
		String sql = this.getQuerySqlForPG() + " AND A.D_SETT_FACT = ? ";
		
		try{
			
			// Rows are picked by the actual settlement date D_SETT_FACT equal to accDate, not the
			// due date used by queryPgJk; a SQLException is logged again here and rethrown.
			Object[] paramArrays = new Object[]{port, TradeMarksConsts.ZQSP_PG, TradeMarksConsts.ZQSP, accDate};
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, paramArrays);
			tradePojos = queryTradePojos(sql, paramArrays);
		}
		catch(SQLException e) {
			logger.log("核算证券送配业务处理：查询配股缴款结算日配股数据失败", e);
			throw e;
		}
		finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tradePojos;
	}
	
	/**
	 * 核算证券送配业务处理：查询可分离债送配数据
	 */
	public List<CoupleSecTradeEntity> queryKflzsp() throws SQLException {
		String sql = this.getQuerySql() + " AND a.D_TRADE = ?";
		Object[] paramArrays = new Object[]{port, TradeMarksConsts.ZQSP_KFLZSP,
				TradeMarksConsts.ZQSP, accDate};
		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql, paramArrays);
		return tradePojos;
	}
	/**
	 * 核算证券送配业务处理：查询基金分拆、合并数据
	 */
	public List<CoupleSecTradeEntity> queryCf() throws SQLException {
		// 判断参数：基金合并是否估值
		if (VocabularyConsts.ZHEN.equals(this.actParams.actSummaryParams
				.get("A0_JJ_HS_YXJCBFGZ"))) {
			// Returns null when A0_JJ_HS_YXJCBFGZ equals ZHEN. queryCfCB returns null on JIA
			// instead, so with ZHEN only queryCfCB yields rows, with JIA only this method does,
			// and with any other or no value both do.
			return null;
		}

		// 拼接查询sql语句
		String sql = this.getQuerySql()
				+ " AND a.D_TRADE = ? and  not EXISTS (select 1 from T_D_AC_TRADE_SP_AST b where b.c_iden_rela = a.c_iden  ) ";
		
		// The NOT EXISTS clause keeps only split/merge records that no T_D_AC_TRADE_SP_AST row
		// points at through C_IDEN_RELA; queryCFJZ takes exactly the complementary set with
		// EXISTS.
		Object[] paramArrays = new Object[] { port, TradeMarksConsts.ZQSP_CF,
				TradeMarksConsts.ZQSP, accDate };

		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql,
				paramArrays);
		
		
        List<BasePojo> listPojo = null;
        //判断基金合并时    被合并基金和子基金都在合并，则将子基金剔除
        List<CoupleSecTradeEntity> tradePojosTemp = null;
        try {
			 SecEquService  secEquService = new SecEquService();
			 HashMap<String,Object> paraMap = new HashMap<String,Object>();	 
			 // The relation query is limited to PD-class rows on the XCFE, XSHE, XSHG and COTC
			 // markets, in the SearchAudit check state; each returned row links a parent code
			 // (C_SEC_CODE) to one sub code (C_SEC_CODE_TAG).
			 paraMap.put("C_EQU_CLS","PD" );
			 paraMap.put("ARRAY_C_MKT_CODE","XCFE,XSHE,XSHG,COTC" );
			 paraMap.put("N_CHECK_STATE","SearchAudit" );
			 paraMap.put("dataClass","SecEqu" );

			listPojo = secEquService.queryListByCondition(paraMap);
			
			// 按母基金代码归集子基金代码
			HashMap<String,List<String>> pdXx = new HashMap<String,List<String>>();
			
			// Builds a map from parent code to its sub codes; a parent with several relation rows
			// collects all its tags in query order, and a repeated tag is added again.
			for(BasePojo pojo:listPojo){
				SecEqu secEqu = (SecEqu)pojo;	
				String mainSecCode = secEqu.getC_SEC_CODE();
				String tagSecCode = secEqu.getC_SEC_CODE_TAG();
				if(pdXx.containsKey(mainSecCode)){	
					List<String> zjj = pdXx.get(mainSecCode);	 
					zjj.add(tagSecCode);
				}else{ 
					List<String> zjj = new ArrayList<String>();
					zjj.add(tagSecCode);  
					pdXx.put(mainSecCode, zjj);
				} 
			} 
			
			// Removals go to a shallow copy so the loops below can keep iterating over the
			// unchanged tradePojos; removing from the list being iterated would throw
			// ConcurrentModificationException. The cast expects queryTradePojos to have returned
			// an ArrayList.
			tradePojosTemp = (List<CoupleSecTradeEntity>)((ArrayList)tradePojos).clone();
			
			//判断父基金和子基金都在合并
			
			for(Map.Entry<String, List<String>> entry:pdXx.entrySet()){
				 String key  = entry.getKey();
				 List<String> value = entry.getValue();
				 Object[] zjj = value.toArray() ;
				 	boolean isHaveZjj = false;
					for(CoupleSecTradeEntity  couple:tradePojos){						  
						String secCode = couple.getSecCode();	
							// The flag is reset for every candidate record, so dropping a parent
							// record depends only on the subs found while that record is examined.
							isHaveZjj = false;
							if(key.equalsIgnoreCase(secCode) && key.equalsIgnoreCase(couple.getOppositeSecCode())){
								for(Object zz:zjj){ 
									String  z  = (String)zz;		
									for(CoupleSecTradeEntity  zcouple:tradePojos){
										if(z.equalsIgnoreCase(zcouple.getSecCode()) && z.equalsIgnoreCase(zcouple.getOppositeSecCode())){
											isHaveZjj = true;	
											// List.remove(Object) drops the first element equal to
											// the record, so a record already removed earlier is
											// simply not found again.
											tradePojosTemp.remove(zcouple);
										}
									}
								}
								if(isHaveZjj){
									tradePojosTemp.remove(couple);
								}
						}
					}
		 	}

			//剔除子基金的合并记录
			for(Map.Entry<String, List<String>> entry:pdXx.entrySet()){
				 String key  = entry.getKey();
				 List<String> value = entry.getValue();
				 Object[] zjj = value.toArray() ;
				 
					for(Object zz:zjj){
						String  z  = (String)zz;		
						for(CoupleSecTradeEntity  zcouple:tradePojos){
							if(z.equalsIgnoreCase(zcouple.getSecCode()) && z.equalsIgnoreCase(zcouple.getOppositeSecCode())){	
								tradePojosTemp.remove(zcouple);
							}
						}
					}
		 	}
		} catch (Exception e) {
			// A failure in the relation lookup or the filtering is printed and not rethrown,
			// leaving tradePojosTemp as it stood at that point.
			e.printStackTrace();
		}
        
        tradePojos = tradePojosTemp;
		
        
         
        // AO_ZQ_HS_ZFBGZ equal to the text 1 turns on writing a valuation price for every kept
        // record whose variety code starts with JJ or LC; records of other varieties are not
        // priced here.
        String wuguzeng = this.actParams.actSummaryParams.get("AO_ZQ_HS_ZFBGZ");
        
        for(CoupleSecTradeEntity tradePojo : tradePojos){
        	if((tradePojo.getSecVariety().startsWith("JJ") || 
      			  tradePojo.getSecVariety().startsWith("LC"))&&
      			  "1".equals(wuguzeng)){

      			 
      			 //写入估值表中,方便之后的核算中，进行估值查询
      			try {
      				// The price row uses fixed values except for the security, port, investment
      				// class and issue mode taken from the record, and the price computed below.
      				GzPrice gzPrice = new GzPrice();
      				
      				gzPrice.setC_VAL_PR_CODE(tradePojo.getSecCode());
  					gzPrice.setD_VAL_ACCT(accDate);		//日期需要为核算日，而不是当日
  					gzPrice.setC_PORT_CODE(port);				//组合
  					gzPrice.setC_DV_INVEST_CLS(tradePojo.getInvestClass());		//投资分类
  					gzPrice.setC_PR_TYPE("P");					//价格类型
  					gzPrice.setC_DV_ISSUE_MODE(tradePojo.getIssueMode());			//发行方式
  					gzPrice.setN_PRICE_FACTOR("1"); 							//价格因子
  					gzPrice.setC_SUSPENSION("正常交易");  						//停牌情况
  					gzPrice.setC_DATA_IDF("S");									//行情来源
  					
  					gzPrice.setC_RATE_Expr(" ");		 	//汇率类型		 
  					gzPrice.setN_PRICE_BUY("0");				//买入价格 默认为0
  					gzPrice.setN_PRICE_SELL("0");
  					
  					// The price is the holding's port money divided by the holding amount after
  					// this trade. Example: getVaPrice returns port money 10500 for 10000 units and
  					// the record adds 500 units, so the price is 10500 / 10500 = 1.0000, kept to 4
  					// decimals. A total of zero is replaced by 1, so the division then returns the
  					// port money itself.
  					ArithResult arithResult = getVaPrice(tradePojo.getSecCode());	
  					double amount = arithResult.getAmount().doubleValue() + tradePojo.getJysl();	//加上本次交易数量
  					amount = amount==0 ? 1 : amount;								//防止除数为0
  					double result = YssD.round(YssD.div(arithResult.getPortMoney(), amount), 4);
  					
  					Double results = new Double(result);
  					
  					gzPrice.setN_VA_PRICE(results.toString());				//估值价格
  					gzPrice.setN_PRICE_CLOSE(results.toString());			//收盘价格
  					
  					gzPrice.setModifier(ContextFactory.getContext().getUserCode());
					gzPrice.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
  					gzPrice.setAuditState(1);
  					gzPrice.setOperator(ContextFactory.getContext().getUserCode());
  					gzPrice.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
  					
  					GzPriceDao gzPriceDao = new GzPriceDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), 
  							new GzPriceSqlBuilder());
  					// The existing price of this security, port and accDate is deleted before the
  					// insert, so rerunning the same day replaces the row instead of adding a
  					// second one.
  					gzPriceDao.deletePrByDate(port, tradePojo.getSecCode(), accDate);
  					
  					
  					gzPriceDao.insert(gzPrice);
  					
          
      			} catch(Exception ex) {
      				// A failure for one record is logged and the loop goes on with the next, so
      				// one bad price neither stops the others nor changes the returned list.
      				this.logger.log(ex.getMessage(),ex);
      			}
			 
      		 }
        }
       
		// The returned list is the filtered copy, so later accounting steps do not receive the
		// dropped parent or sub records.
		return tradePojos;

		
	}

	/**
	 * 查询存在结转明细的基金分拆合并数据，组装为主基金及最多两只子基金的记录
	 * @return
	 * @throws SQLException
	 */
	public List<ThreeSecTradeEntity> queryCFJZ() throws SQLException {

		// 判断参数：基金合并是否估值
		if (VocabularyConsts.ZHEN.equals(this.actParams.actSummaryParams
				.get("A0_JJ_HS_YXJCBFGZ"))) {
			// Same switch as queryCf: returns null when A0_JJ_HS_YXJCBFGZ equals ZHEN.
			return null;
		}

		// 拼接查询sql语句
		String sql = this.getQuerySql()
				+ " AND a.D_TRADE = ? and   EXISTS (select 1 from T_D_AC_TRADE_SP_AST b where b.c_iden_rela = a.c_iden  ) ";
				
		// Selects only split/merge records that have carry details in T_D_AC_TRADE_SP_AST (the
		// EXISTS clause), the opposite set to queryCf and queryCfHb.
		Object[] paramArrays = new Object[] { port, TradeMarksConsts.ZQSP_CF,
				TradeMarksConsts.ZQSP, accDate };

		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql,
				paramArrays);
		List<ThreeSecTradeEntity> thirdPojos = new ArrayList<>();
		
		ThreeSecTradeEntity threeSecPojo = null;
		
		for(CoupleSecTradeEntity couple:tradePojos){

			String secCode = couple.getSecCode();

			// Each record becomes one three-leg entity: the record itself fills the main fields,
			// and its carry details fill the second and third legs.
			threeSecPojo = new ThreeSecTradeEntity();
			setThreeSecTradeEntityMjj(threeSecPojo,couple);

			// getZjzq maps each carried security code to its carried cost for this security on
			// accDate.
			HashMap<String,String> jzzq = getZjzq(secCode,this.accDate);
			// The first entry fills the second leg; the third-leg test comes before the second-leg
			// assignment, so it can only fire from the second entry on. Once both legs are set,
			// further entries are ignored. HashMap order is unspecified, so with entries {B=300,
			// C=700} either B or C may become the second leg, with the other as the third.
			for(Iterator<Map.Entry<String, String>> it = jzzq.entrySet().iterator();it.hasNext();){
				Map.Entry<String, String> entry =  it.next();
				if(threeSecPojo.getThirdSecCode() == null && threeSecPojo.getSecondSecCode() != null){
					threeSecPojo.setThirdSecCode(entry.getKey());
					// The carried cost becomes the leg amount and the leg quantity is read through
					// getCJSL for the carried code; a cost text that does not parse as a number
					// throws NumberFormatException, and a null one throws NullPointerException.
					threeSecPojo.setThirdJyje(Double.parseDouble(entry.getValue()));
					threeSecPojo.setThirdJysl(getCJSL(entry.getKey(),this.accDate));
				}
				if(threeSecPojo.getSecondSecCode() == null){
					threeSecPojo.setSecondSecCode(entry.getKey());
					threeSecPojo.setSecondJyje(Double.parseDouble(entry.getValue()));
					threeSecPojo.setSecondJysl(getCJSL(entry.getKey(),this.accDate));
				}
			}
			if(threeSecPojo != null){
				thirdPojos.add(threeSecPojo);
			}

		}
		
		 //基金、理财品种按参数AO_ZQ_HS_ZFBGZ同时写入估值行情
        String wuguzeng = this.actParams.actSummaryParams.get("AO_ZQ_HS_ZFBGZ");
         
        // Valuation price rows are written from the raw records, not from the three-leg entities,
        // under the same AO_ZQ_HS_ZFBGZ rule and formula as queryCf.
        for(CoupleSecTradeEntity tradePojo : tradePojos){
        	if((tradePojo.getSecVariety().startsWith("JJ") || 
      			  tradePojo.getSecVariety().startsWith("LC"))&&
      			  "1".equals(wuguzeng)){
      			 //写入估值表中,方便之后的核算中，进行估值查询
      			try {
      				GzPrice gzPrice = new GzPrice();
      				
      				gzPrice.setC_VAL_PR_CODE(tradePojo.getSecCode());
  					gzPrice.setD_VAL_ACCT(accDate);		//日期需要为核算日，而不是当日
  					gzPrice.setC_PORT_CODE(port);				//组合
  					gzPrice.setC_DV_INVEST_CLS(tradePojo.getInvestClass());		//投资分类
  					gzPrice.setC_PR_TYPE("P");					//价格类型
  					gzPrice.setC_DV_ISSUE_MODE(tradePojo.getIssueMode());			//发行方式
  					gzPrice.setN_PRICE_FACTOR("1"); 							//价格因子
  					gzPrice.setC_SUSPENSION("正常交易");  						//停牌情况
  					gzPrice.setC_DATA_IDF("S");									//行情来源
  					
  					gzPrice.setC_RATE_Expr(" ");		 	//汇率类型		 
  					gzPrice.setN_PRICE_BUY("0");				//买入价格 默认为0
  					gzPrice.setN_PRICE_SELL("0");
  					
  					ArithResult arithResult = getVaPrice(tradePojo.getSecCode());	
  					double amount = arithResult.getAmount().doubleValue() + tradePojo.getJysl();	//加上本次交易数量
  					amount = amount==0 ? 1 : amount;								//防止除数为0
  					double result = YssD.round(YssD.div(arithResult.getPortMoney(), amount), 4);
  					
  					Double results = new Double(result);
  					
  					gzPrice.setN_VA_PRICE(results.toString());				//估值价格
  					gzPrice.setN_PRICE_CLOSE(results.toString());			//收盘价格
  					
  					gzPrice.setModifier(ContextFactory.getContext().getUserCode());
					gzPrice.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
  					gzPrice.setAuditState(1);
  					gzPrice.setOperator(ContextFactory.getContext().getUserCode());
  					gzPrice.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
  					
  					GzPriceDao gzPriceDao = new GzPriceDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), 
  							new GzPriceSqlBuilder());
  					gzPriceDao.deletePrByDate(port, tradePojo.getSecCode(), accDate);
  					
  					
  					gzPriceDao.insert(gzPrice);
  					
          
      			} catch(Exception ex) {
      				this.logger.log(ex.getMessage(),ex);
      			}
      		 }
        }
        
		return thirdPojos;

	}
	/***
	 * 查询成交数量
	 * @param secCode
	 * @param accDate
	 * @return
	 * @throws SQLException 
	 */
	private Double getCJSL(String secCode, Date accDate) throws SQLException {

		PreparedStatement pst = null;
		ResultSet rs = null;
		// The result is the n_td_amount of the last row the loop reads, and 0.0 when no matching
		// record exists; a SQLException is logged and also yields 0.0 instead of propagating.
		double cjsl = 0d;
		StringBuilder sq = new StringBuilder();
		try{
			// Only checked ZQSP_CF rows of trade type ZQSP for this port, security and d_date are
			// read.
			sq.append("   select n_td_amount from T_D_AC_TRADE_DS a where C_PORT_CODE = ? AND C_DT_CODE = 'ZQSP_CF' and c_sec_code = ? AND C_TD_TYPE = 'ZQSP' and d_date = ? and n_check_state =1  ");
			String sql = sq.toString();
				pst = getDbConn().prepareStatement(sql);
				pst.setString(1, port);
				pst.setString(2, secCode);
				pst.setDate(3, YssFun.toSqlDate(accDate));
				rs = pst.executeQuery();
				while(rs.next()){
					double value = rs.getDouble("n_td_amount");
					cjsl = value++;
				}
		} catch (SQLException e) {
			logger.log(e.getMessage(),e);
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return cjsl;
	}
	/**
	 * Maps each carried security code (c_carrysec_code) to its carried cost, kept as the raw
	 * string, for this port's checked records of the given security traded on accDate. When a code
	 * appears twice, the cost of the last row wins. A SQLException is logged and the entries read
	 * so far are returned, so the map can be empty or partial but is never null. The WHERE
	 * conditions on trade-table columns mean only detail rows with a matching trade row come back,
	 * despite the right join.
	 */
	private HashMap<String, String> getZjzq(String secCode, Date accDate) throws SQLException {

		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, String> jzcb = new HashMap<>();
		StringBuilder sq = new StringBuilder();
		try{
			sq.append("    select b.c_carrysec_code,b.n_carry_cost from t_d_ac_trade_ds a  right join T_D_AC_TRADE_SP_AST b on a.c_iden =  b.c_iden_rela where a.c_port_code = ? and  a.c_sec_code = ? and a.D_TRADE = ? and n_check_state =1 ");
			String sql = sq.toString();
				pst = getDbConn().prepareStatement(sql);
				pst.setString(1, port);
				pst.setString(2, secCode);
				pst.setDate(3, YssFun.toSqlDate(accDate));
				rs = pst.executeQuery();
				while(rs.next()){
					 jzcb.put(rs.getString("c_carrysec_code"),rs.getString("n_carry_cost"));
				}
		} catch (SQLException e) {
			logger.log(e.getMessage(),e);
		}finally {
			DBUtils.cleanUp(rs, pst);
		}

		return jzcb;
	}
	/**
	 * 核算基金分拆中成本转入、转出数据
	 */
	public List<CoupleSecTradeEntity> queryCfCB() throws SQLException {
		// 判断参数：基金合并是否估值，如果为假则不处理
		if (VocabularyConsts.JIA.equals(this.actParams.actSummaryParams
				.get("A0_JJ_HS_YXJCBFGZ"))) {
			// Here the test is reversed: null only when A0_JJ_HS_YXJCBFGZ equals JIA, so a missing
			// parameter lets both this method and queryCf run.
			return null;
		}

		// 拼接查询sql语句
		String sql = this.getQuerySql() + " AND a.D_TRADE = ?";
		// No carry-detail filter and no parent/sub filtering is applied, so every checked ZQSP_CF
		// record of the day is returned.
		Object[] paramArrays = new Object[] { port, TradeMarksConsts.ZQSP_CF,
				TradeMarksConsts.ZQSP, accDate };

		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql,
				paramArrays);
		
		
        //基金、理财品种按参数AO_ZQ_HS_ZFBGZ写入估值行情
        String wuguzeng = this.actParams.actSummaryParams.get("AO_ZQ_HS_ZFBGZ");
        
        // Valuation price rows are written exactly as in queryCf, under the same AO_ZQ_HS_ZFBGZ
        // switch.
        for(CoupleSecTradeEntity tradePojo : tradePojos){
        	if((tradePojo.getSecVariety().startsWith("JJ") || 
      			  tradePojo.getSecVariety().startsWith("LC"))&&
      			  "1".equals(wuguzeng)){
      			 //写入估值表中,方便之后的核算中，进行估值查询
      			try {
      				GzPrice gzPrice = new GzPrice();
      				
      				gzPrice.setC_VAL_PR_CODE(tradePojo.getSecCode());
  					gzPrice.setD_VAL_ACCT(accDate);		//日期需要为核算日，而不是当日
  					gzPrice.setC_PORT_CODE(port);				//组合
  					gzPrice.setC_DV_INVEST_CLS(tradePojo.getInvestClass());		//投资分类
  					gzPrice.setC_PR_TYPE("P");					//价格类型
  					gzPrice.setC_DV_ISSUE_MODE(tradePojo.getIssueMode());			//发行方式
  					gzPrice.setN_PRICE_FACTOR("1"); 							//价格因子
  					gzPrice.setC_SUSPENSION("正常交易");  						//停牌情况
  					gzPrice.setC_DATA_IDF("S");									//行情来源
  					
  					gzPrice.setC_RATE_Expr(" ");		 	//汇率类型		 
  					gzPrice.setN_PRICE_BUY("0");				//买入价格 默认为0
  					gzPrice.setN_PRICE_SELL("0");
  					
  					ArithResult arithResult = getVaPrice(tradePojo.getSecCode());	
  					double amount = arithResult.getAmount().doubleValue() + tradePojo.getJysl();	//加上本次交易数量
  					amount = amount==0 ? 1 : amount;								//防止除数为0
  					double result = YssD.round(YssD.div(arithResult.getPortMoney(), amount), 4);
  					
  					Double results = new Double(result);
  					
  					gzPrice.setN_VA_PRICE(results.toString());				//估值价格
  					gzPrice.setN_PRICE_CLOSE(results.toString());			//收盘价格
  					
  					gzPrice.setModifier(ContextFactory.getContext().getUserCode());
					gzPrice.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
  					gzPrice.setAuditState(1);
  					gzPrice.setOperator(ContextFactory.getContext().getUserCode());
  					gzPrice.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
  					
  					GzPriceDao gzPriceDao = new GzPriceDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), 
  							new GzPriceSqlBuilder());
  					gzPriceDao.deletePrByDate(port, tradePojo.getSecCode(), accDate);
  					
  					
  					
  					gzPriceDao.insert(gzPrice);
  					
          
      			} catch(Exception ex) {
      				this.logger.log(ex.getMessage(),ex);
      			}
      		 }
        }
		
		
		return tradePojos;

	}

	/**
	 * 核算基金分拆中合并转入、转出数据
	 */
	public List<ThreeSecTradeEntity> queryCfHb() throws SQLException {

		// 判断参数：基金合并是否估值
		if (VocabularyConsts.ZHEN.equals(this.actParams.actSummaryParams
				.get("A0_JJ_HS_YXJCBFGZ"))) {
			return null;
		}

		// 拼接查询sql语句
		String sql = this.getQuerySql()
				+ " AND a.D_TRADE = ?  and  not EXISTS (select 1 from T_D_AC_TRADE_SP_AST b where b.c_iden_rela = a.c_iden  ) ";
				
		Object[] paramArrays = new Object[] { port, TradeMarksConsts.ZQSP_CF,
				TradeMarksConsts.ZQSP, accDate };

		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql,
				paramArrays);

		

        List<BasePojo> listPojo = null;
        // Stays null until the first qualifying entity is added, so no qualifying parent, an empty
        // relation list or a failure all return null rather than an empty list.
        List<ThreeSecTradeEntity> thirdPojos = null;
        try {
			 SecEquService  secEquService = new SecEquService();
			 HashMap<String,Object> paraMap = new HashMap<String,Object>();	 
			 paraMap.put("C_EQU_CLS","PD" );
			 paraMap.put("ARRAY_C_MKT_CODE","XCFE,XSHE,XSHG,COTC" );
			 paraMap.put("N_CHECK_STATE","SearchAudit" );
			 paraMap.put("dataClass","SecEqu" );

			listPojo = secEquService.queryListByCondition(paraMap);
			
			// 按母基金代码归集子基金代码
			HashMap<String,List<String>> pdXx = new HashMap<String,List<String>>();
			
			for(BasePojo pojo:listPojo){
				SecEqu secEqu = (SecEqu)pojo;	
				String mainSecCode = secEqu.getC_SEC_CODE();
				String tagSecCode = secEqu.getC_SEC_CODE_TAG();
				if(pdXx.containsKey(mainSecCode)){	
					List<String> zjj = pdXx.get(mainSecCode);	 
					zjj.add(tagSecCode);
				}else{ 
					List<String> zjj = new ArrayList<String>();
					zjj.add(tagSecCode);  
					pdXx.put(mainSecCode, zjj);
				} 
			}
			// For each parent code, scans the records for the parent's self-paired record and, for
			// every sub code, the sub's self-paired records; subs are written into the entity
			// through setThreeSecTradeEntityZjj in relation order.
			for(Map.Entry<String, List<String>> entry:pdXx.entrySet()){
				 String key  = entry.getKey();
				 List<String> value = entry.getValue();
				 Object[] zjj = value.toArray() ;
				 
				 ThreeSecTradeEntity threeSecPojo = null;
					for(CoupleSecTradeEntity  couple:tradePojos){						  
						String secCode = couple.getSecCode();					
						if(key.equalsIgnoreCase(secCode) && key.equalsIgnoreCase(couple.getOppositeSecCode())){
							// A new entity is created for every self-paired parent record, so when
							// one parent has two such records only the last one built reaches the
							// add below.
							threeSecPojo = new ThreeSecTradeEntity();
							setThreeSecTradeEntityMjj(threeSecPojo,couple);

							for(Object zz:zjj){ 
								String  z  = (String)zz;		
								for(CoupleSecTradeEntity  zcouple:tradePojos){
									if(z.equalsIgnoreCase(zcouple.getSecCode()) && z.equalsIgnoreCase(zcouple.getOppositeSecCode())){
										setThreeSecTradeEntityZjj(threeSecPojo,zcouple);
									}
								}
							}
						}
					}
					// Only entities that received at least one sub, meaning a non-blank second
					// leg, are kept; a parent merging alone is dropped.
					if(threeSecPojo != null && (threeSecPojo.getSecondSecCode() != null && !"".equals(threeSecPojo.getSecondSecCode().trim()))){
						if(thirdPojos == null ){
							thirdPojos = new ArrayList<>();
						}
						thirdPojos.add(threeSecPojo);
					}
		 	}
		} catch (Exception e) {
			// Errors are printed and whatever list was built so far is returned.
			e.printStackTrace();
		}
        

        return thirdPojos;

	}

	/**
	 * Fills the second leg when it is still null, empty or a single space, otherwise the third
	 * leg; with three or more subs each later call overwrites the third leg, so the last sub wins.
	 * Quantities are stored as absolute values, so a trade quantity of -500 becomes 500, while
	 * amounts keep their sign.
	 */
	public void setThreeSecTradeEntityZjj(ThreeSecTradeEntity threeSecPojo, CoupleSecTradeEntity couple) {
		if(!"".equals(threeSecPojo.getSecondSecCode()) && !" ".equals(threeSecPojo.getSecondSecCode())&& threeSecPojo.getSecondSecCode() != null){
			threeSecPojo.setThirdSecCode(couple.getSecCode());
			threeSecPojo.setThirdSecVariety(couple.getSecVariety());
			threeSecPojo.setThirdCury(couple.getCury());
			threeSecPojo.setThirdInvestClass(couple.getInvestClass());
			threeSecPojo.setThirdIssueMode(couple.getIssueMode());
			threeSecPojo.setThirdJyje(couple.getJyje()); 
			threeSecPojo.setThirdJysl(Math.abs(couple.getJysl()));
			threeSecPojo.setThirdMarket(couple.getMarket());
			threeSecPojo.setThirdTradeAttribute(couple.getTradeAttribute());
		}else{
			threeSecPojo.setSecondSecCode(couple.getSecCode());
			threeSecPojo.setSecondSecVariety(couple.getSecVariety());
			threeSecPojo.setSecondCury(couple.getCury());
			threeSecPojo.setSecondInvestClass(couple.getInvestClass());
			threeSecPojo.setSecondIssueMode(couple.getIssueMode());
			threeSecPojo.setSecondJyje(couple.getJyje());
			threeSecPojo.setSecondJysl(Math.abs(couple.getJysl()));
			threeSecPojo.setSecondMarket(couple.getMarket());
			threeSecPojo.setSecondTradeAttribute(couple.getTradeAttribute());
		}
	}

	/**
	 * Copies the main record's fields one by one onto the main side of the three-leg entity; the
	 * second and third legs are not touched, so callers can test those legs right after this call.
	 */
	public void setThreeSecTradeEntityMjj(ThreeSecTradeEntity threeSecPojo, CoupleSecTradeEntity couple) {
			threeSecPojo.setTradeAttribute(couple.getTradeAttribute());
			threeSecPojo.setTradeMode(couple.getTradeMode());
			threeSecPojo.setSecVariety(couple.getSecVariety());
			threeSecPojo.setPortCode(couple.getPortCode());
			threeSecPojo.setTradeDate(couple.getTradeDate());
			threeSecPojo.setAccDate(couple.getAccDate());
			threeSecPojo.setAccFactDate(couple.getAccFactDate());
			threeSecPojo.setAccountCode(couple.getAccountCode());
			threeSecPojo.setAccType(couple.getAccType());
			threeSecPojo.setActKeyWords(couple.getActKeyWords());
			threeSecPojo.setAideCury(couple.getAideCury());
			threeSecPojo.setAssistCury(couple.getAssistCury());
			threeSecPojo.setC_FINANCE_TOOL(couple.getC_FINANCE_TOOL());
			threeSecPojo.setCashAccount(couple.getCashAccount());
			threeSecPojo.setCaType(couple.getCaType());
			threeSecPojo.setCbzc(couple.getCbzc());
			threeSecPojo.setCjbh(couple.getCjbh());
			threeSecPojo.setCury(couple.getCury());
			threeSecPojo.setID(couple.getID());
			threeSecPojo.setInvestClass(couple.getInvestClass());
			threeSecPojo.setIssueMode(couple.getIssueMode());
			threeSecPojo.setJyje(couple.getJyje());
			threeSecPojo.setJysl(couple.getJysl());
			threeSecPojo.setMarket(couple.getMarket());
			threeSecPojo.setSecCode(couple.getSecCode());
			threeSecPojo.setQsk(couple.getQsk());
			threeSecPojo.setDesc(couple.getDesc());
			threeSecPojo.setGlzc(couple.getGzzc());
			threeSecPojo.setGzzc(couple.getGzzc());
	}

	/**
	 * 核算证券送配业务处理：查询分拆个人利息数据
	 */
	public List<CoupleSecTradeEntity> queryCfGrlx() throws SQLException {
		// 拼接查询sql语句
		String sql = this.getQuerySql() + " AND a.D_TRADE = ?";
		Object[] paramArrays = new Object[] { port, TradeMarksConsts.ZQSP_CF_GRLX,
				TradeMarksConsts.ZQSP, accDate };

		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql,
				paramArrays);
		
		//得到参数中设置的“认购基金利息”
		String rgjjlx = this.actParams.actSummaryParams.get("AO_JJ_RGJJLX");
		
		// Every record gets its amount replaced: 0.01 when AO_JJ_RGJJLX equals ZHEN, otherwise
		// quantity times the security's face value, so 2000 units at face value 1.00 give 2000.0.
		// The parameter must be present, since equals is called on it, and each security is
		// expected to be found by ActUtil.getSecBase.
		for (CoupleSecTradeEntity tradePojo : tradePojos) {
			// 获取当前证券的面值
			SecBase sec = ActUtil.getSecBase(tradePojo.getSecCode());
			double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());
			
			if(rgjjlx.equals(VocabularyConsts.ZHEN)){	//如果为真，成交金额设为0.01
				tradePojo.setJyje(0.01);	
			}else{	//否则成交金额设为“成交数量*发行面值”
				tradePojo.setJyje(tradePojo.getJysl() * fvIssue);
			}
			
			// A fresh keyword bean replaces any keywords the mapper set and carries only the
			// rgjjlx value used when the voucher amounts are split.
			KeyWordBean keyWords = new KeyWordBean();
			keyWords.putKeyWord("rgjjlx", rgjjlx);	//为凭证中金额分配保存参数值
			
			tradePojo.setActKeyWords(keyWords);
			tradePojo.setFeeCode("QTL_ZQLX"); //与其他利息区分
		}
		
		return tradePojos;
	}
	
	/**
	 * 核算证券送配业务处理：查询股份登记数据
	 */
	public List<CoupleSecTradeEntity> queryGfdj() throws SQLException {
		// 拼接查询sql语句
		String sql = this.getQuerySql() + " AND a.D_TRADE = ?";
		Object[] paramArrays = new Object[] { port, TradeMarksConsts.ZQSP_GPDJ,
				TradeMarksConsts.ZQSP, accDate };

		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql,
				paramArrays);

		return tradePojos;
	}
	
	/**
	 * 核算证券送配业务处理：查询交易日早于缴款日的配股数据
	 */
	public List<CoupleSecTradeEntity> queryPgWhenCqrBeforeJkr() throws SQLException {
		// 组装查询sql语句
		String sql = this.getQuerySql()
				+ " AND A.D_TRADE < A.D_SETT_DUE  AND A.D_TRADE = ? ";

		// Together with queryPgWhenCqrGreaterOrEqualsJkr this splits the day's ZQSP_PG records by
		// whether the trade date is before the due settlement date; a record with a null
		// D_SETT_DUE satisfies neither SQL comparison and is returned by neither method.
		Object[] paramArrays = new Object[] { port, TradeMarksConsts.ZQSP_PG, TradeMarksConsts.ZQSP, accDate };

		List<CoupleSecTradeEntity> tradePojos = this
				.queryTradePojos(sql, paramArrays);

		return tradePojos;
	}

	/**
	 * 核算证券送配业务处理：查询交易日大于等于缴款日的配股数据
	 */
	public List<CoupleSecTradeEntity> queryPgWhenCqrGreaterOrEqualsJkr()
			throws SQLException {
		// 组装查询sql语句
		String sql = this.getQuerySql()
				+ " AND A.D_TRADE >= A.D_SETT_DUE  AND A.D_TRADE = ? ";

		Object[] paramArrays = new Object[] { port, TradeMarksConsts.ZQSP_PG, TradeMarksConsts.ZQSP, accDate };

		List<CoupleSecTradeEntity> tradePojos = this
				.queryTradePojos(sql, paramArrays);

		return tradePojos;
	}
	
	/**
	 * 核算证券送配业务处理：查询ZQSP_SYJZ数据，并带出计息方式和发行面值
	 */
	public List<CoupleSecTradeEntity> queryZqspSyjz() throws SQLException {
		// 组装查询sql语句
		String sql = this.getQuerySql() + " AND A.D_TRADE = ?";

		Object[] paramArrays = new Object[] { port, TradeMarksConsts.ZQSP_SYJZ,
				TradeMarksConsts.ZQSP, accDate };

		List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(
				sql, paramArrays);
		
		//查询不到任何记录，则直接返回 null
		if (tradePojos == null || tradePojos.isEmpty()){
			// An empty result also comes back as null, so callers treat no records and a null list
			// alike.
			return null;
		}
		
		// 获取证券代码
		List<String> secCodes = extractSecCodes(tradePojos);
		// One bulk lookup of the security base for all codes; a null map makes the whole method
		// return null and discards the records already read.
		HashMap<String,SecBase> secMap = SecurityHandler.getInstance().querySecurity(getDbConn(), secCodes);
		
		if(secMap == null) {
			return null;
		}
		
		for(CoupleSecTradeEntity eachTradePojo : tradePojos) {
			
			// Records without a keyword bean get one here, so the two keywords below can always be
			// written.
			if(eachTradePojo.getActKeyWords() == null) {
				eachTradePojo.setActKeyWords(new KeyWordBean());
			}
			
			SecBase sec = secMap.get(eachTradePojo.getSecCode());
			
			// A security missing from the map still gets both keys, as null and 0, so every
			// returned record carries C_DV_AI_MOD and N_FV_ISSUE.
			if(sec == null) {
				eachTradePojo.getActKeyWords().putKeyWord("C_DV_AI_MOD", null);
				eachTradePojo.getActKeyWords().putKeyWord("N_FV_ISSUE", 0);
				continue;
			}
			
			eachTradePojo.getActKeyWords().putKeyWord("C_DV_AI_MOD", sec.getC_DV_AI_MOD());
			eachTradePojo.getActKeyWords().putKeyWord("N_FV_ISSUE", YssFun.toDouble(sec.getN_FV_ISSUE()));
		}

		return tradePojos;
	}
	
	/**
	 * Returns the codes in record order, keeping duplicates; null input gives null.
	 */
	private List<String> extractSecCodes(List<CoupleSecTradeEntity> tradePojos) {
		if(tradePojos == null) {
			return null;
		}
		
		List<String> secCodes = new ArrayList<String>();
		
		for(CoupleSecTradeEntity eachTradeEntity : tradePojos) {
			secCodes.add(eachTradeEntity.getSecCode());
		}
		
		return secCodes;
	}
	
	
	/**
	 * 证券送配相关数据查询语句
	 * 
	 * @return
	 */

	private String getQuerySql()  {
		// Leaves three placeholders in the WHERE clause: port, trade-mode code (C_DT_CODE) and
		// trade type (C_TD_TYPE). Every caller binds those first and then its own appended
		// parameters. Both security joins are left joins on checked base rows, so a record whose
		// security or opposite security is missing from T_P_SV_SEC_BASE is still returned, with a
		// null variety and market.
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE, A.C_DC_CODE, A.C_TD_CHAN_CODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, ");
		// Columns of the counterpart side, the _I columns, are aliased with an OPP_ prefix so they
		// do not clash with the same-named columns of the record's own side.
		sqlBuffer.append(" A.C_SEC_CODE_I AS OPP_C_SEC_CODE, SEC_I.C_SEC_VAR_CODE  AS OPP_C_SEC_VAR_CODE, SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE, A.C_DC_CODE_I AS OPP_C_DC_CODE, A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS, A.C_DTA_CODE_I AS OPP_C_DTA_CODE, ");
		// C_CA_CODE carries the due-settlement cash account code.
		sqlBuffer.append(" A.N_TD_MONEY, A.N_TD_AMOUNT, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_DS A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
		sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");

		return sqlBuffer.toString();
	}
	
	/**
	 * 证券送配配股相关数据查询语句
	 * 
	 * @return
	 */

	private String getQuerySqlForPG()  {
		// Same select and same three leading placeholders as getQuerySql, plus EQU.D_FINAL from a
		// left join on checked Shanghai ZQSP_PG rows of T_D_MP_SEC_EQU whose D_EXR equals the
		// record's D_TRADE.
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE, A.C_DC_CODE, A.C_TD_CHAN_CODE, A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, ");
		sqlBuffer.append(" A.C_SEC_CODE_I AS OPP_C_SEC_CODE, SEC_I.C_SEC_VAR_CODE  AS OPP_C_SEC_VAR_CODE, SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE, A.C_DC_CODE_I AS OPP_C_DC_CODE, A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS, A.C_DTA_CODE_I AS OPP_C_DTA_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY, A.N_TD_AMOUNT, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE, EQU.D_FINAL");
		sqlBuffer.append(" FROM T_D_AC_TRADE_DS A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
		sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");
		// If several equity rows match one trade, the trade row is returned once per match.
		sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_MP_SEC_EQU WHERE C_DS_CODE = 'ZQSP_PG' AND N_CHECK_STATE = 1 AND C_MKT_CODE = 'XSHG') EQU");
		sqlBuffer.append(" ON A.C_SEC_CODE = EQU.C_SEC_CODE AND A.D_TRADE = EQU.D_EXR");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");

		return sqlBuffer.toString();
	}
	
	/**
	 * 根据sql查询成交交易数据
	 * @param sql
	 * @param paramsList
	 * @return
	 * @throws SQLException
	 */
	private List<CoupleSecTradeEntity> queryTradePojos(String sql, Object[] paramsList) throws SQLException {
		List<CoupleSecTradeEntity> tradePojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Parameters are bound in array order, so the array must list the base query's three
			// values before any appended ones.
			pst = this.getDbConn().prepareStatement(sql);
			QueryRunner.setPreStatementParams(pst, paramsList);
		
			rs = pst.executeQuery();
			CoupleTradeMapper coupleTradeEntityMap = new CoupleTradeMapper(port, accDate, businessElement.getAccountType().name(), 
					businessElement.getBusinessCode().name());
			tradePojos = coupleTradeEntityMap.toList(rs);
		}
		catch(SQLException e) {
			// Every query routed through here logs the same message; the exception is rethrown
			// after logging, and the finally block closes the result set and statement either way.
			this.logger.log("核算证券送配业务处理：查询配股交易数据失败", e);
			throw e;
		}
		finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tradePojos;
	}

	
	//////////////////////////////////////送配业务：基金分拆//////////////////////////
	/**
	 * 基金分拆业务操作
	 * @param maxNum
	 * @return
	 * @throws Exception
	 */
	public int zqspJjfcOper(int maxNum) throws Exception {
		// The caller's last voucher number is stored so each voucher below takes the next one; the
		// value returned is the last number used, or maxNum unchanged when nothing was written.
		maxVoucherNum = maxNum;
		// Nothing runs without A0_JJ_PDZH_001; with it, only LOF_PDZH_SZF and LOF_PDZH_CBF lead to
		// vouchers, and any other value just returns the number.
		if(this.actParams.actSummaryParams.containsKey("A0_JJ_PDZH_001")) {
			List<SecTradeEntity> mainSecTradeList = queryZqspJjMain(TradeMarksConsts.ZQSP_JJFC);
			if(mainSecTradeList == null || mainSecTradeList.isEmpty()) {
				return maxVoucherNum;
			}
			
			// 深圳份额法
			if(this.actParams.actSummaryParams.get("A0_JJ_PDZH_001").equals(TradeMarksConsts.LOF_PDZH_SZF)) {
				zqspJjfcSzf(mainSecTradeList, TradeMarksConsts.ZQSP_JJFC);
			}
			// 成本法
			else if(this.actParams.actSummaryParams.get("A0_JJ_PDZH_001").equals(TradeMarksConsts.LOF_PDZH_CBF)) {
				zqspJjfcCbf(mainSecTradeList, TradeMarksConsts.ZQSP_JJFC);
			}
		}

		return maxVoucherNum;
	}
	
	/**
	 * 基金份额分拆成本法操作
	 * @param mainSecTradeList
	 * @throws Exception
	 */
	private void zqspJjfcCbf(List<SecTradeEntity> mainSecTradeList, String tdCode) throws Exception {
		// The holiday test uses the portfolio's holiday calendar code and skips the whole list on
		// a holiday, so no cost-method split voucher is written for such a day.
		IPortDataService portService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
		Port portInfo = portService.getPortInfo(port);
		String holiDay = portInfo.getC_HDAY_CODE();
		//查询是否节假日
		if(HolidaysAide.isHoliday(accDate, holiDay)){
			return;
		}
		
		for(SecTradeEntity secTradeEntity : mainSecTradeList) {
			List<SecTradeEntity> subTradeEntityList = querySubTradeEntity(secTradeEntity, tdCode);
			// 做凭证
			zqspJifcCbVoucherOper(secTradeEntity, subTradeEntityList);
		}
	}
	
	/**
	 * 根据主数据查询子数据
	 * @param secTradeEntity
	 * @return
	 * @throws Exception 
	 */
	private List<SecTradeEntity> querySubTradeEntity(SecTradeEntity secTradeEntity, String tdCode) throws Exception {
		// Unions two sources of sub rows for one main row. The first is T_D_AC_TRADE_DS records
		// whose counterpart code differs from the main code, matched on the main row's security,
		// channel, investment class, C_DTA_CODE, issue mode, C_TD_NO and date, with quantities
		// summed per group. The second is T_D_AC_TRADE_IVT_PD rows linked to the main row through
		// C_IDEN_RELA, whose descriptive columns are filled from the main row through bound
		// values.
		StringBuffer buf = new StringBuffer();
		// In the first part the counterpart (_I) columns are renamed to the plain column names, so
		// each sub row presents the sub security as its own C_SEC_CODE.
		buf.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE_I AS C_SEC_CODE,SEC_I.C_SEC_VAR_CODE,SEC_I.C_MKT_CODE, ")
			.append(" A.C_DC_CODE_I AS C_DC_CODE,A.C_DV_ISSUE_MODE_I AS C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS_I AS C_DV_INVEST_CLS, ")
			.append(" A.C_DTA_CODE_I AS C_DTA_CODE,SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT,0 AS N_SETT_MONEY_DUE,' ' AS C_CA_CODE, ")
			.append(" A.C_TD_TYPE,A.C_DT_CODE,A.C_TD_NO FROM T_D_AC_TRADE_DS A LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, ")
			.append(" C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE ")
			.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_SEC_CODE <> A.C_SEC_CODE_I ")
			.append(" AND A.C_SEC_CODE = ? ")
			.append(" AND A.C_TD_CHAN_CODE = ? ")
			.append(" AND A.C_DV_INVEST_CLS = ? ")
			.append(" AND A.C_DTA_CODE = ? ")
			.append(" AND A.C_DV_ISSUE_MODE = ? ")
			.append(" AND A.C_TD_NO = ? ")
			.append(" AND A.D_TRADE = ? ")
			.append(" GROUP BY A.C_IDEN, A.C_SEC_CODE_I,SEC_I.C_SEC_VAR_CODE,SEC_I.C_MKT_CODE,A.C_DC_CODE_I,A.C_TD_CHAN_CODE, ")
			.append(" A.C_DV_ISSUE_MODE_I,A.C_DTA_CODE_I,A.C_DV_INVEST_CLS_I,A.C_TD_NO,A.C_TD_TYPE,A.C_DT_CODE ")
			.append(" UNION ALL ")
			.append(" SELECT A.C_IDEN AS ID, ") 
			.append(" A.C_SEC_CODE AS C_SEC_CODE, ") 
			.append(" SEC_I.C_SEC_VAR_CODE, ") 
			.append(" SEC_I.C_MKT_CODE, ")
			.append(" ? AS C_DC_CODE, ")
			.append(" ? AS C_DV_ISSUE_MODE, ")
			.append(" ? AS C_DV_INVEST_CLS, ")
			.append(" ? AS C_DTA_CODE, ")
			.append(" A.N_TD_AMOUNT, ")
			.append(" 0 AS N_SETT_MONEY_DUE, ")
			.append(" ' ' AS C_CA_CODE, ")
			.append(" ? AS C_TD_TYPE, ")
			.append(" ? AS C_DT_CODE, ")
			.append(" ? AS C_TD_NO ")
			.append(" FROM T_D_AC_TRADE_IVT_PD A ")
			.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE ")
			.append(" WHERE N_CHECK_STATE = 1) SEC_I ")
			.append(" ON A.C_SEC_CODE = SEC_I.C_SEC_CODE ")
			.append(" WHERE A.C_IDEN_RELA = ?");
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<SecTradeEntity> tradePojos = null;
		
		// 定义送配业务核算日期
		Date actAccDate = accDate;
		// For fund splits the trade date searched for is moved back by A0_JJ_PDZH_003 working days
		// of the portfolio calendar; a value of 2 looks for records two working days before
		// accDate. If the shift throws, the error is logged and accDate is kept. Any other trade
		// code uses accDate.
		if(tdCode.equals("ZQSP_JJFC")){
			IPortDataService portService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
			Port portInfo = portService.getPortInfo(port);
			String holiDay = portInfo.getC_HDAY_CODE();
			
			if(this.actParams.actSummaryParams.containsKey("A0_JJ_PDZH_003") 
					&& this.actParams.actSummaryParams.get("A0_JJ_PDZH_003") != null){
				try {
					actAccDate = HolidaysAide.getWorkDay(accDate, holiDay, -YssFun.toInt(this.actParams.actSummaryParams.get("A0_JJ_PDZH_003")));
				} catch (YssException e) {
					logger.log(e.getMessage(),e);
				}
			}
		}
		
		try {
			// Eighteen values in placeholder order: ten for the first part, then seven for the
			// second part's output columns, and finally the main row ID for C_IDEN_RELA. In the
			// first part a null channel or C_TD_NO is bound as a single space, and the trade
			// attribute fills C_DTA_CODE. In the second part account type and trade mode fill
			// C_TD_TYPE and C_DT_CODE.
			Object[] paramArrays = new Object[] { port, tdCode, 
					TradeMarksConsts.ZQSP,
					String.valueOf(secTradeEntity.getSecCode()),
					secTradeEntity.getTradeChannel() == null ? " " : String.valueOf(secTradeEntity.getTradeChannel()),
					String.valueOf(secTradeEntity.getInvestClass()),
					String.valueOf(secTradeEntity.getTradeAttribute()),
					String.valueOf(secTradeEntity.getIssueMode()),
					secTradeEntity.getCjbh() == null ? " " : String.valueOf(secTradeEntity.getCjbh()),
					actAccDate,
					String.valueOf(secTradeEntity.getCury()),
					String.valueOf(secTradeEntity.getIssueMode()),
					String.valueOf(secTradeEntity.getInvestClass()),
					String.valueOf(secTradeEntity.getTradeAttribute()),
					String.valueOf(secTradeEntity.getAccType()),
					String.valueOf(secTradeEntity.getTradeMode()),
					String.valueOf(secTradeEntity.getCjbh()),
					String.valueOf(secTradeEntity.getID()) };
			pst = QueryRunner.preparedStatement(this.getDbConn(), buf.toString(), paramArrays);
			rs = pst.executeQuery();
			// The mapper gets the shifted date, the same one queryZqspJjMain read the main rows
			// with.
			SecTradeMapper secTradeEntityMap = new SecTradeMapper(port, actAccDate, businessElement.getAccountType().name(), 
					businessElement.getBusinessCode().name());
			tradePojos = secTradeEntityMap.toList(rs);
		}
		catch(SQLException e) {
			this.logger.log("核算证券送配业务处理：根据主数据查询子数据失败", e);
			throw e;
		}
		finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tradePojos;
	}

	/**
	 * 基金份额分拆成本法，做凭证
	 * @param secTradeEntity
	 * @param subTradeEntityList
	 * @throws Exception
	 */
	private void zqspJifcCbVoucherOper(SecTradeEntity secTradeEntity, List<SecTradeEntity> subTradeEntityList) throws Exception {
		// Nothing is written for a null main row or one without sub rows, and maxVoucherNum is not
		// advanced in those cases.
		if(secTradeEntity == null) {
			return;
		}
		
		if(subTradeEntityList == null || subTradeEntityList.isEmpty()) {
			return;
		}
		
		// 默认使用业务执行日
		Date actAccDate = accDate;
		// 存在参数A0_JJ_PDZH_003时，按市场向前推移对应的工作日数
		if(this.actParams.actSummaryParams.containsKey("A0_JJ_PDZH_003") 
				&& this.actParams.actSummaryParams.get("A0_JJ_PDZH_003") != null) {
			// This shift uses the main row's market calendar through getTargetDateOnMkt, while the
			// queries used the portfolio calendar; the shifted date only feeds the cost
			// calculation, and the voucher itself is dated accDate.
			actAccDate = HolidaysAide.getTargetDateOnMkt(accDate, secTradeEntity.getMarket(), 
					-YssFun.toInt(this.actParams.actSummaryParams.get("A0_JJ_PDZH_003")), "DATETYPE_WORK");
		}
		
		// 采用加权平均法核算成本
		JqsfOper jqsfOper = new JqsfOper(port, actAccDate);
		// The cost helper gets this instance's connection, parameters, log and business and entity
		// elements, so it reads under the same settings as this class.
		jqsfOper.setDbConn(this.getDbConn());
		jqsfOper.actParams = this.actParams;
		jqsfOper.setDetailLog(detailLog);
		jqsfOper.bizElement = this.businessElement;
		jqsfOper.entityElement = this.entityElement;
		List<SecTradeEntity> mainList = new ArrayList<>();
		mainList.add(secTradeEntity);
		// 计算主基金的卖出成本
		List<Object> portArithResultList = jqsfOper.mccbOper(mainList);
		// Only the first result, the one for the single main row, is used; a null or empty list or
		// a null first result ends the method without a voucher.
		if(portArithResultList == null || portArithResultList.isEmpty()) {
			return;
		}
		
		if(portArithResultList.get(0) == null) {
			return;
		}
		
		AccountingEntity mainAccEntity = createAccEntity(secTradeEntity);
		String summary = "";
		double portMoney = 0;
		ArithResult result = (ArithResult) portArithResultList.get(0);
		portMoney = result.getPortMoney();
		
		double amount = 0;
		amount = secTradeEntity.getJysl();
		
		// A row with neither cost nor quantity writes nothing, while a zero cost with a nonzero
		// quantity still produces a voucher.
		if(portMoney == 0 && amount == 0) {
			return;
		}
		
		summary = createSummary(secTradeEntity, accDate);
		
		// The main fund's cost and quantity go on the credit side of ZQTZ_CB.
		RecordPojo zqtzCbRrecordP = VoucherHelper.createRecord(mainAccEntity, AccountItems.ZQTZ_CB.name(), 
				amount, portMoney, portMoney, VocabularyConsts.N_WAY_D, summary);
		
		// 按数量占比将成本分配到子基金上
		List<RecordPojo> records = new ArrayList<>();
		records.add(zqtzCbRrecordP);
		// Cost is shared out by quantity share, rounded to 2 decimals, and the last sub takes the
		// negated addUpPM total of the records built so far, so rounding differences land on it.
		// Example: cost 1000.00 for 3000 main units and three subs of 1000 units each, the first
		// two get round(1000 × 1000 / 3000, 2) = 333.33 each and the last takes the remainder from
		// addUpPM.
		int i = 0;
		for(SecTradeEntity subTrEntity : subTradeEntityList) {
			i++;
			double amountSub = 0;
			double portMoneySub = 0;
			
			amountSub = subTrEntity.getJysl();
			
			AccountingEntity subAccEntity = createAccEntity(subTrEntity);
			
			 // 最后一只取轧差，其余按数量占比乘以总成本
			if(i == subTradeEntityList.size()) {
				portMoneySub = -VoucherHelper.addUpPM(records);
			}
			else {
				portMoneySub = YssFun.roundIt(YssD.mul(portMoney, YssD.div(amountSub, amount)),2);
			}
			
			summary = createSummary(subTrEntity, accDate);
			
			RecordPojo zqtzCbRecordSub = VoucherHelper.createRecord(subAccEntity, AccountItems.ZQTZ_CB.name(), 
					amountSub, portMoneySub, portMoneySub, VocabularyConsts.N_WAY_J, summary);
			records.add(zqtzCbRecordSub);
		}
		
		// The number is advanced once per voucher just before it is written, so the stored value
		// is always the last number used.
		maxVoucherNum++;
		// 生成凭证
		VoucherHelper.createAndInsertVoucher(this.getDbConn(), port, accDate, 
				maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records,
				actParams.actLevel, actKmConfigList);
	}
	
	/**
	 * 创建核算实体
	 * @param secTradeEntity
	 * @return
	 * @throws Exception 
	 */
	private AccountingEntity createAccEntity(SecTradeEntity secTradeEntity) throws Exception {
		// Returns null for a null row. Port, accDate and account type come from this instance and
		// the rest from the row; the cash account type is derived from the row's cash account and
		// the sell mode from its trade-mode code. Callers that book on another date overwrite it
		// afterwards with setAccDate.
		AccountingEntity accEntity = null;
		if(secTradeEntity == null) {
			return null;
		}
		
		accEntity = new AccountingEntity(port, accDate, businessElement.getAccountType().name());
		accEntity.setSecCode(secTradeEntity.getSecCode());
		accEntity.setSecVariety(secTradeEntity.getSecVariety());
		accEntity.setMarket(secTradeEntity.getMarket());
		accEntity.setInvestClass(secTradeEntity.getInvestClass());
		accEntity.setTdAttr(secTradeEntity.getTradeAttribute());
		accEntity.setIssueMode(secTradeEntity.getIssueMode());
		accEntity.setCury(secTradeEntity.getCury());
		accEntity.setCashAccount(secTradeEntity.getCashAccount());
		accEntity.setCaType(ActUtil.getCashAccountType(accEntity.getCashAccount()));
		accEntity.setSellMode(secTradeEntity.getTradeDtCode());
		return accEntity;
	}
	
	/**
	 * 基金份额分拆深圳份额法操作
	 * @param mainSecTradeList
	 * @throws Exception
	 */
	private void zqspJjfcSzf(List<SecTradeEntity> mainSecTradeList, String tdCode) throws Exception {
		// AO_JJ_CF_001 equal to ZHEN prices the sub funds from the net-value table through
		// querySecMarketForCW; any other or missing value uses the valuation price table through
		// querySecMarket.
		boolean flag = false;
		if(this.actParams.actSummaryParams.containsKey("AO_JJ_CF_001")){
			flag = this.actParams.actSummaryParams.get("AO_JJ_CF_001").equals(VocabularyConsts.ZHEN);
		}
		
		//逐条获取子数据和行情，节假日不处理
		for(SecTradeEntity secTradeEntity : mainSecTradeList) {
			// Sub rows are fetched before the holiday test, and on a holiday the method returns at
			// the first main row, so no split voucher is written that day; the port calendar is
			// looked up again for every main row.
			List<SecTradeEntity> subTradeEntityList = querySubTradeEntity(secTradeEntity, tdCode);
			IPortDataService portService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
			Port portInfo = portService.getPortInfo(port);
			String holiDay = portInfo.getC_HDAY_CODE();
			//查询是否节假日
			if(HolidaysAide.isHoliday(accDate, holiDay)){
				return;
			}
			
			//取子数据的行情
			HashMap<String, Double> secMarketPrice = null;
			if(flag){
				secMarketPrice = querySecMarketForCW(subTradeEntityList,this.accDate);	//取得净值 行情
			}else{
				secMarketPrice = querySecMarket(subTradeEntityList);					//估值 行情表
			}
			
			
			zqspJifcSzVoucherOper(secTradeEntity, subTradeEntityList,secMarketPrice);
		}
	}
	
	/**
	 * Returns, for each code in the list, the closing price of its latest PLAT_CWJZ record dated
	 * no later than the getday_mkt date for the code's market, tradeDate, offset -1 and type W,
	 * and also strictly before tradeDate. Codes without such a record are absent from the map, and
	 * a null closing price is read as 0.0 by getDouble. An empty or null list gives null; any
	 * failure is logged and rethrown.
	 */
	private HashMap<String, Double> querySecMarketForCW(
			List<SecTradeEntity> subTradeEntityList, Date tradeDate) throws Exception {
		if(subTradeEntityList == null || subTradeEntityList.isEmpty()) {
			return null;
		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, Double> secMktPrice = new HashMap<String, Double>();
		StringBuffer sqlBuf = null;
		Array codes = null;
		
		try {
    		// Codes are joined with commas and the trailing comma is cut, so codes A and B become
    		// A,B, then A,B; OraDbTool.sqlOverLongCondition turns that text into the database
    		// array bound to both TABLE(?) placeholders.
    		String secCodes = "";
    		
    		for(SecTradeEntity pojo : subTradeEntityList) {
    			secCodes += pojo.getSecCode() + ",";
    		}
    		
    		if(secCodes.length() > 1) {
    			secCodes = secCodes.substring(0, secCodes.length() - 1);
    		}
    		
    		
    		sqlBuf = new StringBuffer();
			sqlBuf.append("SELECT A.C_SEC_CODE, B.N_PRICE_CLOSE")
			.append("  FROM (SELECT SEC.C_SEC_CODE, MAX(MKT.D_MKT) D_MKT")
			.append("          FROM T_P_SV_SEC_BASE SEC")
			.append("          JOIN T_D_MP_SEC_MKT MKT")
			.append("            ON SEC.C_SEC_CODE = MKT.C_SEC_CODE")
			.append("         WHERE C_DV_PLAT = 'PLAT_CWJZ'")
			.append("           AND MKT.N_CHECK_STATE = '1'")
			.append("           AND SEC.N_CHECK_STATE = '1'")
			.append("           AND D_MKT <=")
			.append("               getday_mkt(SEC.C_MKT_CODE, ?, -1, 'W')")
			.append("           AND SEC.C_SEC_CODE IN (SELECT * FROM TABLE(?))")
			.append("         GROUP BY SEC.C_SEC_CODE) A")
			.append("  LEFT JOIN (SELECT C_SEC_CODE, D_MKT, N_PRICE_CLOSE")
			.append("               FROM T_D_MP_SEC_MKT")
			.append("              WHERE C_DV_PLAT = 'PLAT_CWJZ'")
			.append("                AND N_CHECK_STATE = '1'")
			.append("                AND C_SEC_CODE IN (SELECT * FROM TABLE(?))")
			.append("                AND D_MKT < ?) B")
			.append("    ON A.C_SEC_CODE = B.C_SEC_CODE")
			.append("   AND A.D_MKT = B.D_MKT");

    		OraDbTool dbTool = OraDbTool.newInstance();
    		codes = dbTool.sqlOverLongCondition(secCodes, this.getDbConn());
			pst = this.getDbConn().prepareStatement(sqlBuf.toString());
			
			// Binding order is the date for the getday_mkt bound, the code array twice, and then
			// the strict upper date for the price rows.
			pst.setDate(1, YssFun.toSqlDate(tradeDate));
			pst.setArray(2, codes);
			pst.setArray(3, codes);
			pst.setDate(4, YssFun.toSqlDate(tradeDate));

			rs = pst.executeQuery();
					
			while (rs.next()) {
				secMktPrice.put(rs.getString(1), rs.getDouble(2));
			}
			
		}
		catch(Exception e) {
			this.logger.log("核算基金分拆业务处理：查询场外净值行情出错", e);
			throw e;
		}
		finally {
			DBUtils.cleanUp(rs, pst);
		}
		
		return secMktPrice;
	}

	/**
	 * 基金份额分拆深圳份额法，做凭证
	 * @param secTradeEntity
	 * @param subTradeEntityList
	 * @param secMarketPrice
	 * @throws Exception
	 */
	private void zqspJifcSzVoucherOper(SecTradeEntity secTradeEntity,
			List<SecTradeEntity> subTradeEntityList,
			HashMap<String, Double> secMarketPrice) throws Exception {
		if(secTradeEntity == null) {
			return;
		}
		
		if(subTradeEntityList == null || subTradeEntityList.isEmpty()) {
			return;
		}
		
		// 默认使用业务执行日
		Date actAccDate = accDate;
		// 存在参数A0_JJ_PDZH_003时，按市场向前推移对应的工作日数
		if(this.actParams.actSummaryParams.containsKey("A0_JJ_PDZH_003") 
				&& this.actParams.actSummaryParams.get("A0_JJ_PDZH_003") != null) {
			// Only the cost and fair-value lookups use the shifted date; the voucher, the
			// summaries and the entities keep accDate.
			actAccDate = HolidaysAide.getTargetDateOnMkt(accDate, secTradeEntity.getMarket(), 
					-YssFun.toInt(this.actParams.actSummaryParams.get("A0_JJ_PDZH_003")), "DATETYPE_WORK");
		}
		
		List<SecTradeEntity> mainList = new ArrayList<>();
		mainList.add(secTradeEntity);
		
		JqsfOper jqsfOper = new JqsfOper(this.port, actAccDate);
		jqsfOper.setDbConn(this.getDbConn());
		jqsfOper.actParams = this.actParams;
		jqsfOper.setDetailLog(detailLog);
		jqsfOper.bizElement = this.businessElement;
		jqsfOper.entityElement = this.entityElement;
		// 主基金的卖出成本
		List<Object> mainArithResultList = jqsfOper.mccbOper(mainList);
		// No cost result ends the method without a voucher; a null first result is allowed and
		// counts as zero cost below.
		if(mainArithResultList == null || mainArithResultList.isEmpty()) {
			return;
		}
		
		// 公允价值变动金额
		List<Object> bdsyList = jqsfOper.zqtzGybdOper(mainList);
		
		// Fair value change of the main fund, left at zero when the helper returns nothing.
		double mainGydb = 0;
		if(bdsyList != null && !bdsyList.isEmpty()) {
			if(bdsyList.get(0) != null) {
				mainGydb = ((ArithResult) bdsyList.get(0)).getPortMoney();
			}
		}
		
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		
		double mainTzcb = 0;
		
		if(mainArithResultList.get(0) != null) {
			mainTzcb = ((ArithResult) mainArithResultList.get(0)).getPortMoney();
		}
		
		AccountingEntity mainAccEntity = createAccEntity(secTradeEntity);
		
		String summary = "";
		
		// Each sub is debited at quantity times its price, so 1000 units at 1.2345 give 1234.50
		// after rounding; a sub without a price is booked at zero but still gets a record.
		for(SecTradeEntity secTradeSub : subTradeEntityList) {
			AccountingEntity subAccEntity = createAccEntity(secTradeSub);
			double subTzcb = 0;
			
			// 按行情计算子基金成本
			if(secMarketPrice != null && secMarketPrice.containsKey(secTradeSub.getSecCode())) {
				if(secMarketPrice.get(secTradeSub.getSecCode()) != null) {
					subTzcb = YssD.mul(secTradeSub.getJysl(),
							secMarketPrice.get(secTradeSub.getSecCode()).doubleValue());
				}
			}
			
			summary = createSummary(secTradeSub, accDate);
			
			RecordPojo zqtzSubCbR =  VoucherHelper.createRecord(subAccEntity, AccountItems.ZQTZ_CB.name(), 
					secTradeSub.getJysl(), subTzcb, subTzcb, VocabularyConsts.N_WAY_J, summary);
			records.add(setRecordRound(zqtzSubCbR));
		}
		
		summary = createSummary(secTradeEntity, accDate);
		
		RecordPojo zqtzCbRrecordP = VoucherHelper.createRecord(mainAccEntity, AccountItems.ZQTZ_CB.name(), 
				secTradeEntity.getJysl(), mainTzcb, mainTzcb, VocabularyConsts.N_WAY_D, summary);
		records.add(setRecordRound(zqtzCbRrecordP));
		
		// The main fund's fair value change is written with the same amount to ZQTZ_GYBD and
		// TZSY_CJSR and reversed on GYBD; the final TZSY_CJSR record then takes the addUpPM total
		// of all earlier records.
		RecordPojo gyjzRrecordP = VoucherHelper.createRecord(mainAccEntity, AccountItems.ZQTZ_GYBD.name(), 
				0, mainGydb, mainGydb, VocabularyConsts.N_WAY_D, summary);
		records.add(setRecordRound(gyjzRrecordP));
		
		RecordPojo tzsyRrecordP = VoucherHelper.createRecord(mainAccEntity, AccountItems.TZSY_CJSR.name(), 
				0, mainGydb, mainGydb, VocabularyConsts.N_WAY_D, summary);
		records.add(setRecordRound(tzsyRrecordP));
		
		RecordPojo gybdRrecordP = VoucherHelper.createRecord(mainAccEntity, AccountItems.GYBD.name(), 
				0, mainGydb * -1, mainGydb * -1, VocabularyConsts.N_WAY_D, summary);
		records.add(setRecordRound(gybdRrecordP));
		
		double portMoney = VoucherHelper.addUpPM(records);
		
		RecordPojo gcRrecordP = VoucherHelper.createRecord(mainAccEntity, AccountItems.TZSY_CJSR.name(), 
				0, portMoney, portMoney, VocabularyConsts.N_WAY_D, summary);
		records.add(setRecordRound(gcRrecordP));
		
		maxVoucherNum++;
		
		// 生成凭证
		VoucherHelper.createAndInsertVoucher(this.getDbConn(), port, accDate, 
				maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records,
				actParams.actLevel, actKmConfigList);
	}
	
	/**
	 * Rounds the record's original money, quantity and port money to 2 decimals in place and
	 * returns the same object, so it can wrap the create call; 1234.5678 becomes 1234.57, and
	 * quantities lose any digits beyond 2 decimals too.
	 */
	private RecordPojo setRecordRound(RecordPojo recordPojo) {
		recordPojo.setOrigMoney(YssD.round(recordPojo.getOrigMoney(), 2));
		recordPojo.setAmount(YssD.round(recordPojo.getAmount(), 2));
		recordPojo.setPortMoney(YssD.round(recordPojo.getPortMoney(), 2));
		return recordPojo;
	}
	
	/**
	 * 生成凭证摘要
	 * @param secTrade
	 * @param date
	 * @return
	 * @see VoucherHelper 
	 */
	private String createSummary(SecTradeEntity secTrade, Date date) {
		String summary = "";
		
		// Names come only from the shared caches; a trade mode, investment class or security
		// missing from its cache leaves that part empty, and the security part is the code and
		// name joined by an underscore, as in code_name.
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		VocCache vocCache = (VocCache)CacheManager.getInstance().getCache(CacheGroup.VOC);
		DtTdModeCache dtCache = (DtTdModeCache) CacheManager.getInstance().getCache(CacheGroup.DTTDMODE);
		SecBase secInfo = null;
		DttdMode dtMode = null;
		Vocabulary vocabulary = null;
		String investClass = "";
		String tdStr = "";
		String secName = "";
		
		dtMode = dtCache.getCacheByKey(secTrade.getTradeDtCode());
		if(dtMode != null) {
			tdStr = dtMode.getC_DT_NAME();
		}
		
		vocabulary = vocCache.getCacheByKey(secTrade.getInvestClass());
		if(vocabulary != null) {
			investClass = vocabulary.getC_DV_NAME();
		}
		
		secInfo = secCache.getCacheByKey(secTrade.getSecCode());
		if(secInfo != null) {
			secName = secTrade.getSecCode() + "_" + secInfo.getC_SEC_NAME();
		}
		
		summary = VoucherHelper.buildSummary(date, tdStr, investClass, secName);
		return summary;
	}
	
	//////////////////////////////////////送配业务：基金合并//////////////////////////
	/**
	 * 基金合并业务操作
	 * @param maxNum
	 * @return
	 * @throws Exception
	 */
	public int zqspJjhbOper(int maxNum) throws Exception {
		maxVoucherNum = maxNum;
		if(this.actParams.actSummaryParams.containsKey("A0_JJ_PDZH_001")) {
			List<SecTradeEntity> mainSecTradeList = queryZqspJjMain(TradeMarksConsts.ZQSP_JJHB);
			if(mainSecTradeList == null || mainSecTradeList.isEmpty()) {
				return maxVoucherNum;
			}
			
			// A0_JJ_HS_YXJCBFGZ equal to ZHEN wins over the A0_JJ_PDZH_001 method, which is only
			// consulted otherwise; A0_JJ_PDZH_001 still has to be present for anything to run.
			if(VocabularyConsts.ZHEN.equals(this.actParams.actSummaryParams.get("A0_JJ_HS_YXJCBFGZ"))){
				zqspJjhbCbfYfd(mainSecTradeList, TradeMarksConsts.ZQSP_JJHB);
			} 
			// 深圳份额法
			else if(this.actParams.actSummaryParams.get("A0_JJ_PDZH_001").equals(TradeMarksConsts.LOF_PDZH_SZF)) {
				zqspJjhbSzf(mainSecTradeList, TradeMarksConsts.ZQSP_JJHB);
			}
			// 成本法
			else if(this.actParams.actSummaryParams.get("A0_JJ_PDZH_001").equals(TradeMarksConsts.LOF_PDZH_CBF)) {
				zqspJjhbCbf(mainSecTradeList, TradeMarksConsts.ZQSP_JJHB);
			}
		}

		return maxVoucherNum;		
	}
	
	/**
	 * 基金合并成本法处理
	 * @param mainSecTradeList
	 * @throws Exception 
	 */
	private void zqspJjhbCbf(List<SecTradeEntity> mainSecTradeList, String tdCode) throws Exception {
		// Unlike the split cost path, no holiday test is made here.
		for(SecTradeEntity secTradeEntity : mainSecTradeList) {
			// 获取子基金数据
			List<SecTradeEntity> subTradeEntityList = querySubTradeEntity(secTradeEntity, tdCode);
			
			// 做凭证
			zqspJihbCbVoucherOper(secTradeEntity, subTradeEntityList);
		}
	}
	
	/**
	 * 基金合并业务：参数A0_JJ_HS_YXJCBFGZ为真时的处理
	 * @param mainSecTradeList
	 * @param tdCode
	 * @throws Exception
	 */
	private void zqspJjhbCbfYfd(List<SecTradeEntity> mainSecTradeList, String tdCode) throws Exception {
		// 查询主基金行情
		HashMap<String, Double> secMarketPrice = querySecMarket(mainSecTradeList);
		
		// One ZqspOper is reused for the pairing test of every main row.
		ZqspOper zqshOper = new ZqspOper(port, accDate);
		zqshOper.setDbConn(getDbConn());
		zqshOper.actParams = actParams;
		zqshOper.setDetailLog(getDetailLog());
		
		for(SecTradeEntity secTradeEntity : mainSecTradeList) {
			// 获取子基金数据
			List<SecTradeEntity> subTradeEntityList = querySubTradeEntity(secTradeEntity, tdCode);
			
			List<CoupleSecTradeEntity> mainList = new ArrayList<>();
			// existsPD takes coupled records, so the main code is wrapped in an otherwise empty
			// CoupleSecTradeEntity; only a first result equal to true selects the paired path, and
			// a null or empty result falls back to the plain cost method.
			CoupleSecTradeEntity coupleSecTradeEntity = new CoupleSecTradeEntity();
			coupleSecTradeEntity.setSecCode(secTradeEntity.getSecCode());
			mainList.add(coupleSecTradeEntity);
			
			// 判断是否存在配对关系
			List<Object> pdList = zqshOper.existsPD(mainList);
			if(pdList != null && pdList.size() > 0 
					&& (Boolean) pdList.get(0)) {
				zqspJihbCbVoucherOperYfd(secTradeEntity, subTradeEntityList, secMarketPrice);
			}
			else {
				zqspJihbCbVoucherOper(secTradeEntity, subTradeEntityList);
			}
		}
	}
	
	/**
	 * 基金合并：存在配对关系时做凭证
	 * @param secTradeEntity
	 * @param subTradeEntityList
	 * @param secMarketPrice 主基金行情
	 * @throws Exception
	 */
	private void zqspJihbCbVoucherOperYfd(SecTradeEntity secTradeEntity,
			List<SecTradeEntity> subTradeEntityList,
			HashMap<String, Double> secMarketPrice) throws Exception {
		if(secTradeEntity == null) {
			return;
		}
		
		if(subTradeEntityList == null || subTradeEntityList.isEmpty()) {
			return;
		}
		
		// 查询配对基金中的LOF A类份额代码
		String lofASec = getLOFASecCode(secTradeEntity.getSecCode());
		SecTradeEntity lofASecTrade = null;
		int lofA_i = -1;
		for(int i = 0; i < subTradeEntityList.size(); i++) {
			if(subTradeEntityList.get(i).getSecCode().equals(lofASec)) {
				lofA_i = i;
				break;
			}
		}
		
		if(lofA_i != -1) {
			lofASecTrade = subTradeEntityList.get(lofA_i);
		}
		
		// 子数据中没有A类份额则不处理
		if(lofASecTrade == null) {
			return;
		}
		
		List<SecTradeEntity> lofAList = new ArrayList<>();
		lofAList.add(lofASecTrade);
		
		// Both helpers run on accDate; the A0_JJ_PDZH_002 shift below only moves the booking date
		// of the entities.
		JqsfOper jqsfOper = new JqsfOper(port, accDate);
		jqsfOper.setDbConn(getDbConn());
		jqsfOper.actParams = actParams;
		jqsfOper.setDetailLog(getDetailLog());
		
		ZqspOper zqshOper = new ZqspOper(port, accDate);
		zqshOper.setDbConn(getDbConn());
		zqshOper.actParams = actParams;
		zqshOper.setDetailLog(getDetailLog());
		
		// A类份额的成本
		List<Object> lofACbList = jqsfOper.mccbOper(lofAList);
		
		if(lofACbList == null || lofACbList.isEmpty()) {
			return;
		}
		
		// The A-class code is placed on the opposite side of a bare coupled record for the
		// interest lookup.
		List<CoupleSecTradeEntity> coupleSecTradeList = new ArrayList<CoupleSecTradeEntity>();
		CoupleSecTradeEntity coupleSecTrade = new CoupleSecTradeEntity();
		coupleSecTrade.setOppositeSecCode(lofASecTrade.getSecCode());
		coupleSecTradeList.add(coupleSecTrade);		
		
		// A类份额的应收利息
		List<Object> lofAYslxList = zqshOper.yslx(coupleSecTradeList);
		
		Date actAccDate = accDate;
		// 存在参数A0_JJ_PDZH_002时，核算日期顺延对应天数
		if(this.actParams.actSummaryParams.containsKey("A0_JJ_PDZH_002") 
				&& this.actParams.actSummaryParams.get("A0_JJ_PDZH_002") != null) {
			// The value is added as days through YssFun.addDay, so a value of 1 books on the
			// calendar day after accDate.
			actAccDate = YssFun.addDay(accDate, YssFun.toInt(this.actParams.actSummaryParams.get("A0_JJ_PDZH_002")));		
		}
		
		String summary = "";
		
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		
		// 主基金按行情计算成本
		summary = createSummary(secTradeEntity, accDate);
		AccountingEntity mainAccEntity = createAccEntity(secTradeEntity);
		mainAccEntity.setAccDate(actAccDate);
		double hq = 0d;
		// The main fund is debited at price times quantity without rounding, with the absolute
		// quantity as the record amount; a main code without a price gets zero.
		if (secMarketPrice.containsKey(secTradeEntity.getSecCode())) {
			hq = secMarketPrice.get(secTradeEntity.getSecCode());
		}
		double portMoney = hq * secTradeEntity.getJysl();
		RecordPojo zqtzCbMainR = VoucherHelper.createRecord(mainAccEntity, AccountItems.ZQTZ_CB.name(), 
				Math.abs(secTradeEntity.getJysl()), portMoney, portMoney, VocabularyConsts.N_WAY_J, summary);
		records.add(zqtzCbMainR);
		// A类份额的成本
		summary = createSummary(lofASecTrade, accDate);
		AccountingEntity subAccEntity = createAccEntity(lofASecTrade);
		subAccEntity.setAccDate(actAccDate);
		ArithResult lofACbResult = (ArithResult)lofACbList.get(0);
		// A-class cost and accrued interest are credited with the quantity, original money and
		// port money returned by the helpers.
		RecordPojo zqtzCbSubA = VoucherHelper.createRecord(subAccEntity, AccountItems.ZQTZ_CB.name(), 
				lofACbResult.getAmount(), lofACbResult.getOrigMoney(), lofACbResult.getPortMoney(), 
				VocabularyConsts.N_WAY_D, summary);
		records.add(zqtzCbSubA);
		
		// A类份额的应收利息
		summary = createSummary(lofASecTrade, accDate);
		subAccEntity = createAccEntity(lofASecTrade);
		subAccEntity.setAccDate(actAccDate);
		ArithResult lofAYslxResult = (ArithResult)lofAYslxList.get(0);
		RecordPojo yslxSubA = VoucherHelper.createRecord(subAccEntity, AccountItems.YSLX_ZQ.name(), 
				lofAYslxResult.getAmount(), lofAYslxResult.getOrigMoney(), lofAYslxResult.getPortMoney(), 
				VocabularyConsts.N_WAY_D, summary);
		records.add(yslxSubA);
		
		// 以上记录的轧差记入差价收入
		summary = createSummary(lofASecTrade, accDate);
		subAccEntity = createAccEntity(lofASecTrade);
		subAccEntity.setAccDate(actAccDate);
		// The balancing TZSY_CJSR record takes the addUpPM total of the three earlier records.
		double cjsr = VoucherHelper.addUpPM(records);
		RecordPojo cjsrSubA = VoucherHelper.createRecord(subAccEntity, AccountItems.TZSY_CJSR.name(),
				0, cjsr, cjsr, VocabularyConsts.N_WAY_D, summary);
		records.add(cjsrSubA);
		
		maxVoucherNum++;
		
		// 生成凭证
		VoucherHelper.createAndInsertVoucher(this.getDbConn(), port, accDate, 
				maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records,
				actParams.actLevel, actKmConfigList);
		
		// 其余份额按0.01记成本并冲回，每只单独生成凭证
		for(SecTradeEntity subTrade : subTradeEntityList) {
			if(subTrade.getSecCode().equals(lofASec)) {
				continue;
			}
			
			// The list is cleared and reused, so each other sub gets its own voucher and its own
			// number.
			records.clear();
			summary = createSummary(subTrade, accDate);
			subAccEntity = createAccEntity(subTrade);
			subAccEntity.setAccDate(actAccDate);
			RecordPojo cbSub = VoucherHelper.createRecord(subAccEntity, AccountItems.ZQTZ_CB.name(), 
					Math.abs(subTrade.getJysl()), 0.01, 0.01, VocabularyConsts.N_WAY_D, summary);
			records.add(cbSub);
			
			summary = createSummary(subTrade, accDate);
			subAccEntity = createAccEntity(subTrade);
			subAccEntity.setAccDate(actAccDate);
			cbSub = VoucherHelper.createRecord(subAccEntity, AccountItems.ZQTZ_CB.name(),
					0, -0.01, -0.01, VocabularyConsts.N_WAY_D, summary);
			records.add(cbSub);
			
			maxVoucherNum++;
			// 生成凭证
			VoucherHelper.createAndInsertVoucher(this.getDbConn(), port, accDate, 
					maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records,
					actParams.actLevel, actKmConfigList);
		}
	}
	
	/**
	 * 基金合并成本法，做凭证
	 * @param secTradeEntity
	 * @param subTradeEntityList
	 * @throws Exception
	 */
	private void zqspJihbCbVoucherOper(SecTradeEntity secTradeEntity,
			List<SecTradeEntity> subTradeEntityList) throws Exception {
		if(secTradeEntity == null) {
			return;
		}
		
		if(subTradeEntityList == null || subTradeEntityList.isEmpty()) {
			return;
		}
		
		JqsfOper jqsfOper = new JqsfOper(port, accDate);
		jqsfOper.setDbConn(this.getDbConn());
		jqsfOper.actParams = this.actParams;
		jqsfOper.setDetailLog(detailLog);
		// Costs of all sub rows come from one call; the list is read by index, so entry i belongs
		// to the i-th sub row, and a missing or null entry counts as zero.
		List<Object> subList = jqsfOper.mccbOper(subTradeEntityList);
		
		jqsfOper.zqtzGybdOper(subTradeEntityList);
		
		if(subList == null || subList.isEmpty()) {
			return;
		}
		
		Date actAccDate = accDate;
		// 存在参数A0_JJ_PDZH_002时，核算日期顺延对应天数
		if(this.actParams.actSummaryParams.containsKey("A0_JJ_PDZH_002") 
				&& this.actParams.actSummaryParams.get("A0_JJ_PDZH_002") != null) {
			actAccDate = YssFun.addDay(accDate, YssFun.toInt(this.actParams.actSummaryParams.get("A0_JJ_PDZH_002")));		
		}
		
		String summary = "";
		
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		int i = 0;
		// 做子基金的凭证
		for(SecTradeEntity subTrEntity : subTradeEntityList) {
			double portMoneySub = 0;
			AccountingEntity subAccEntity = createAccEntity(subTrEntity);
			subAccEntity.setAccDate(actAccDate);
			
			// 子基金的卖出成本
			if(subList.size() > i && subList.get(i) != null) {
				portMoneySub = ((ArithResult)subList.get(i)).getPortMoney();
			}
			
			summary = createSummary(subTrEntity, accDate);
			
			// Each sub is credited with its sold cost and its quantity.
			RecordPojo zqtzCbSubR = VoucherHelper.createRecord(subAccEntity, AccountItems.ZQTZ_CB.name(), 
					subTrEntity.getJysl(), portMoneySub, portMoneySub, VocabularyConsts.N_WAY_D, summary);
			records.add(zqtzCbSubR);
			
			i++;
		}
		
		summary = createSummary(secTradeEntity, accDate);
		AccountingEntity mainAccEntity = createAccEntity(secTradeEntity);
		mainAccEntity.setAccDate(actAccDate);
		// The main fund is debited with the negated addUpPM total of the sub records; if addUpPM
		// returns -1000.00 for them, the main record carries 1000.00.
		double portMoney = -VoucherHelper.addUpPM(records);
		
		RecordPojo zqtzCbMainR = VoucherHelper.createRecord(mainAccEntity, AccountItems.ZQTZ_CB.name(), 
				secTradeEntity.getJysl(), portMoney, portMoney, VocabularyConsts.N_WAY_J, summary);
		records.add(zqtzCbMainR);
		
		maxVoucherNum++;
		
		// 生成凭证
		VoucherHelper.createAndInsertVoucher(this.getDbConn(), port, accDate, 
				maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records,
				actParams.actLevel, actKmConfigList);	
	}
	
	/**
	 * 基金合并深圳份额法操作
	 * @param mainSecTradeList
	 * @throws Exception
	 */
	private void zqspJjhbSzf(List<SecTradeEntity> mainSecTradeList, String tdCode) throws Exception {
		// AO_JJ_HBCBQZ_001 equal to ZHEN takes main fund prices from the net-value table,
		// otherwise from the valuation price table; prices are read once for all main rows before
		// the loop.
		boolean flag = false;
		if(this.actParams.actSummaryParams.containsKey("AO_JJ_HBCBQZ_001")){
			flag = this.actParams.actSummaryParams.get("AO_JJ_HBCBQZ_001").equals(VocabularyConsts.ZHEN);
		}
		
		HashMap<String, Double> secMarketPrice = null;
		if(flag){
			secMarketPrice = querySecMarketForCW(mainSecTradeList,this.accDate);	//取得净值 行情
		}else{
			secMarketPrice = querySecMarket(mainSecTradeList);					//估值 行情表
		}
		
		for(SecTradeEntity secTradeEntity : mainSecTradeList) {
			List<SecTradeEntity> subTradeEntityList = querySubTradeEntity(secTradeEntity, tdCode);
			zqspJihbSzVoucherOper(secTradeEntity, subTradeEntityList, secMarketPrice);
		}
	}
	
	/**
	 * 查询证券代码对应的行情
	 * @param mainSecTradeList
	 * @return
	 * @throws Exception 
	 */
	private HashMap<String, Double> querySecMarket(List<SecTradeEntity> mainSecTradeList) throws Exception {
		// Delegates to AdmValueMP on this connection and accDate; callers look the returned prices
		// up by security code.
		AdmValueMP admMp = new AdmValueMP();
		admMp.setDbConn(getDbConn());
		admMp.setAccDate(accDate);
		
		return admMp.querySecMarketPrice(port, accDate, mainSecTradeList);
	}

	/**
	 * 基金合并深圳份额法，生成凭证
	 * @param secTradeEntity
	 * @param subTradeEntityList
	 * @param secMarketPrice
	 * @throws Exception
	 */
	private void zqspJihbSzVoucherOper(SecTradeEntity secTradeEntity,
			List<SecTradeEntity> subTradeEntityList,
			HashMap<String, Double> secMarketPrice) throws Exception {
		
		if(secTradeEntity == null) {
			return;
		}
		
		if(subTradeEntityList == null || subTradeEntityList.isEmpty()) {
			return;
		}
		
		Date actAccDate = accDate;
		// 存在参数A0_JJ_PDZH_002时，核算日期顺延对应天数
		if(this.actParams.actSummaryParams.containsKey("A0_JJ_PDZH_002") 
				&& this.actParams.actSummaryParams.get("A0_JJ_PDZH_002") != null) {
			actAccDate = YssFun.addDay(accDate, YssFun.toInt(this.actParams.actSummaryParams.get("A0_JJ_PDZH_002")));
		}
		
		// The cost helper runs on accDate while the records are booked on the date shifted by
		// A0_JJ_PDZH_002.
		JqsfOper jqsfOper = new JqsfOper(this.port, accDate);
		jqsfOper.setDbConn(this.getDbConn());
		jqsfOper.actParams = this.actParams;
		jqsfOper.setDetailLog(detailLog);
		jqsfOper.entityElement = entityElement;
		jqsfOper.bizElement = businessElement;
		
		// 子基金的卖出成本
		List<Object> subList = jqsfOper.mccbOper(subTradeEntityList);
		
		if(subList == null || subList.isEmpty()) {
			return;
		}
		
		List<SecTradeEntity> mainList = new ArrayList<SecTradeEntity>();
		mainList.add(secTradeEntity);
		
		// 主基金按行情计算成本
		double mainTzcb = 0;
		
		double price = 0;
		if(secMarketPrice != null && secMarketPrice.containsKey(secTradeEntity.getSecCode())) {
			if(secMarketPrice.get(secTradeEntity.getSecCode()) != null) {
				price = secMarketPrice.get(secTradeEntity.getSecCode());
			}
		}
		
		// The main debit is price times quantity rounded to 2 decimals, so 1.0235 × 10000 units
		// gives 10235.00; a missing price gives zero.
		mainTzcb = YssFun.roundIt(YssD.mul(price, secTradeEntity.getJysl()), 2);
		
		// 子基金的公允价值变动
		List<Object> bdsySubList = jqsfOper.zqtzGybdOper(subTradeEntityList);
		
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		AccountingEntity mainAccEntity = createAccEntity(secTradeEntity);
		mainAccEntity.setAccDate(actAccDate);
		
		String summary = "";
		// 先做主基金的凭证
		summary = createSummary(secTradeEntity, actAccDate);
		RecordPojo zqtzCbRrecordP = VoucherHelper.createRecord(mainAccEntity, AccountItems.ZQTZ_CB.name(), 
				secTradeEntity.getJysl(), mainTzcb, mainTzcb, VocabularyConsts.N_WAY_J, summary);
		records.add(zqtzCbRrecordP);
		
		int i = 0;
		for(SecTradeEntity secTradeSub : subTradeEntityList) {
			AccountingEntity subAccEntity = createAccEntity(secTradeSub);
			subAccEntity.setAccDate(actAccDate);
			double subTzcb = 0;
			double subGydb = 0;
			
			// Summaries in this method use the shifted date, while the other voucher paths pass
			// accDate.
			String summarySub = createSummary(secTradeSub, actAccDate);
			
			// The sub cost uses the original-money amount of the helper's result, read by index
			// like the fair value list; a missing entry counts as zero.
			if(subList.size() > i && subList.get(i) != null) {
				subTzcb = ((ArithResult) subList.get(i)).getOrigMoney();
			}
			
			if(bdsySubList != null && !bdsySubList.isEmpty() && bdsySubList.size() > i
					&& bdsySubList.get(i) != null) {
				subGydb = ((ArithResult) bdsySubList.get(i)).getPortMoney();
			}
			
			RecordPojo zqtzSubCbR = VoucherHelper.createRecord(subAccEntity, AccountItems.ZQTZ_CB.name(), 
					secTradeSub.getJysl(), subTzcb, subTzcb, VocabularyConsts.N_WAY_D, summarySub);
			records.add(zqtzSubCbR);
			
			// For each sub the fair value change is written with the same amount to ZQTZ_GYBD and
			// TZSY_CJSR and reversed on GYBD.
			RecordPojo subRrecord = VoucherHelper.createRecord(subAccEntity, AccountItems.ZQTZ_GYBD.name(), 0, 
					subGydb, subGydb, VocabularyConsts.N_WAY_D, summarySub);
			records.add(subRrecord);
			
			RecordPojo gybdRrecordP = VoucherHelper.createRecord(subAccEntity, AccountItems.GYBD.name(), 
					0, subGydb * -1, subGydb * -1, VocabularyConsts.N_WAY_D, summarySub);
			records.add(gybdRrecordP);
			
			RecordPojo tzsyRrecordP = VoucherHelper.createRecord(subAccEntity, AccountItems.TZSY_CJSR.name(), 
					0, subGydb, subGydb, VocabularyConsts.N_WAY_D, summarySub);
			records.add(tzsyRrecordP);
			
			i++;
		}
		
		// AO_JJHB_CHSRGC falls back to 0 when absent or null, which sends the whole difference to
		// the first sub.
		String jjhbParamStr = "0";
		if(this.actParams.actSummaryParams.containsKey("AO_JJHB_CHSRGC") && 
				this.actParams.actSummaryParams.get("AO_JJHB_CHSRGC") != null) {
			jjhbParamStr = this.actParams.actSummaryParams.get("AO_JJHB_CHSRGC");
		}

		//参数为1时轧差分摊到前两只子基金，否则全部记到第一只
		SecTradeEntity secTradeSub1 = subTradeEntityList.get(0);
		// This path reads the first two sub records. With a single sub, the second is null and
		// the full difference goes to the first.
		AccountingEntity subAccEntity1 = createAccEntity(secTradeSub1);
		String summarySub1 = createSummary(secTradeSub1, actAccDate);
		
		SecTradeEntity secTradeSub2 = subTradeEntityList.size() > 1 ? subTradeEntityList.get(1) : null;
		AccountingEntity subAccEntity2 = createAccEntity(secTradeSub2);
		String summarySub2 = secTradeSub2 == null ? "" : createSummary(secTradeSub2, actAccDate);
		
		// portMoney is the addUpPM total of every record so far, the main debit and all sub
		// records, and is the amount the closing TZSY_CJSR records carry.
		double portMoney = VoucherHelper.addUpPM(records);
		if("1".equals(jjhbParamStr) && secTradeSub2 != null) {
			double secTradeSub1Amount = secTradeSub1.getJysl();
			double secTradeSub2Amount = secTradeSub2.getJysl();
			
			double secTradeSub2PortMoney = 0;
			double secTradeSub1PortMoney = 0;
			
			// 代码较大的一只按数量占比计算，另一只取轧差
			if (secTradeSub2.getSecCode().compareToIgnoreCase(secTradeSub1.getSecCode()) > 0) {
				secTradeSub2PortMoney = YssD.round(secTradeSub2Amount
						/ (secTradeSub2Amount + secTradeSub1Amount) * portMoney, 2);
				secTradeSub1PortMoney = YssD.sub(portMoney, secTradeSub2PortMoney);
			} else {
				secTradeSub1PortMoney = YssD.round(
						secTradeSub1Amount / (secTradeSub2Amount + secTradeSub1Amount)
								* portMoney, 2);
				secTradeSub2PortMoney = YssD.sub(portMoney, secTradeSub1PortMoney);
			}
			
			RecordPojo gcRrecordP1 = VoucherHelper.createRecord(subAccEntity1, AccountItems.TZSY_CJSR.name(), 
					0, secTradeSub1PortMoney, secTradeSub1PortMoney, VocabularyConsts.N_WAY_D, summarySub1);
			RecordPojo gcRrecordP2 = VoucherHelper.createRecord(subAccEntity2, AccountItems.TZSY_CJSR.name(), 
					0, secTradeSub2PortMoney, secTradeSub2PortMoney, VocabularyConsts.N_WAY_D, summarySub2);
			
			records.add(gcRrecordP1);
			records.add(gcRrecordP2);
		} else {
			// 全部记到第一只子基金
			RecordPojo gcRrecordP = VoucherHelper.createRecord(subAccEntity1, AccountItems.TZSY_CJSR.name(), 
					0, portMoney, portMoney, VocabularyConsts.N_WAY_D, summarySub1);
			gcRrecordP.setOffsetRecord(true); // 标记为冲回记录
			records.add(gcRrecordP);
		}
		
		maxVoucherNum++;
		
		// 生成凭证
		VoucherHelper.createAndInsertVoucher(this.getDbConn(), port, accDate, 
				maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records,
				actParams.actLevel, actKmConfigList);	
	}

	/**
	 * 查询证券送配业务核算基金分拆和基金合并的主数据
	 * @param tdCode 交易方式
	 * @return
	 * @throws SQLException
	 */
	private List<SecTradeEntity> queryZqspJjMain(String tdCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<SecTradeEntity> tradePojos = null;
		
		// 定义送配业务核算日期
		Date actAccDate = accDate;
		// Same A0_JJ_PDZH_003 working-day shift as querySubTradeEntity for splits, so main and sub
		// rows are read for the same date.
		if(tdCode.equals("ZQSP_JJFC")){
			IPortDataService portService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
			Port portInfo = portService.getPortInfo(port);
			String holiDay = portInfo.getC_HDAY_CODE();
			
			if(this.actParams.actSummaryParams.containsKey("A0_JJ_PDZH_003") 
					&& this.actParams.actSummaryParams.get("A0_JJ_PDZH_003") != null){
				try {
					actAccDate = HolidaysAide.getWorkDay(accDate, holiDay, -YssFun.toInt(this.actParams.actSummaryParams.get("A0_JJ_PDZH_003")));
				} catch (YssException e) {
					logger.log(e.getMessage(),e);
				}
			}
		}
			
		try {
			// 组装查询sql语句
			String sql = getQueryMainSumSql();
			
			// The union in getQueryMainSumSql repeats the four placeholders, so port, trade code,
			// ZQSP and the date are bound twice in the same order.
			Object[] paramArrays = new Object[] { port, tdCode, 
					TradeMarksConsts.ZQSP, actAccDate, port, tdCode, TradeMarksConsts.ZQSP, actAccDate};
			
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, paramArrays);
			rs = pst.executeQuery();
			SecTradeMapper secTradeEntityMap = new SecTradeMapper(port, actAccDate, 
					businessElement.getAccountType().name(), 
					businessElement.getBusinessCode().name());
			tradePojos = secTradeEntityMap.toList(rs);
		}
		catch(SQLException e) {
			this.logger.log("核算证券送配业务处理：证券送配 基金分拆和基金合并业务母基金数据 根据交易方式获取 母基金记录主数据失败", e);
			throw e;
		}
		finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tradePojos;
	}

	/**
	 * 获取主数据语句
	 * @return
	 */
	private String getQueryMainSumSql() {
		// Main rows come from two tables: T_D_AC_TRADE_DS records whose security equals its
		// counterpart, and every t_d_ac_trade_ivt record with the same port, code, type and date.
		// C_IDEN is in the GROUP BY, so each SUM covers only rows sharing one identifier, and
		// UNION ALL keeps a row found in both parts twice.
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_TD_TYPE,A.C_DT_CODE, ")
			.append(" A.C_TD_CHAN_CODE,A.C_DV_INVEST_CLS,A.C_DTA_CODE,A.C_DV_ISSUE_MODE, ")
			.append(" SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT,0 AS N_SETT_MONEY_DUE,' ' AS C_CA_CODE,A.C_TD_NO  ")
			.append(" FROM T_D_AC_TRADE_DS A LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ")
			.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ")
			.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ")
			.append(" AND A.D_TRADE = ? AND A.C_SEC_CODE = A.C_SEC_CODE_I GROUP BY A.C_IDEN, A.C_SEC_CODE, ")
			.append(" SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_TD_CHAN_CODE, ")
			.append(" A.C_DV_INVEST_CLS,A.C_DTA_CODE,A.C_DV_ISSUE_MODE,A.C_TD_NO,A.C_TD_TYPE,A.C_DT_CODE ")
			.append(" UNION ALL ")
			.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_TD_TYPE,A.C_DT_CODE, ")
			.append(" A.C_TD_CHAN_CODE,A.C_DV_INVEST_CLS,A.C_DTA_CODE,A.C_DV_ISSUE_MODE, ")
			.append(" SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT,0 AS N_SETT_MONEY_DUE,' ' AS C_CA_CODE,A.C_TD_NO  ")
			.append(" FROM t_d_ac_trade_ivt A LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ")
			.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ")
			.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ")
			.append(" AND A.D_TRADE = ?  GROUP BY A.C_IDEN,A.C_SEC_CODE, ")
			.append(" SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_TD_CHAN_CODE, ")
			.append(" A.C_DV_INVEST_CLS,A.C_DTA_CODE,A.C_DV_ISSUE_MODE,A.C_TD_NO,A.C_TD_TYPE,A.C_DT_CODE ");
		return buf.toString();
	}
	
	/**
	 * Returns one security's holding in this port from the common stock statistics SQL, limited to
	 * the ZQTZ_CB and ZQTZ_GYBD items, taking quantity, original and port money from the first
	 * row. No row, or a logged SQLException, gives zeros. The eleven parameters follow that SQL's
	 * placeholder groups: port, the statistics date from AdmStockStats and the code, then twice
	 * port, statistics date, accDate and code.
	 */
	public ArithResult getVaPrice(String secCode) throws SQLException, YssException {
		ArithResult result = new ArithResult(0.0, 0.0, 0.0);
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try {
			String sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, 
					" AND A.C_SEC_CODE = ? AND A.C_DAI_CODE IN('ZQTZ_CB', 'ZQTZ_GYBD') ");
			// 获取库存统计日期
			Date stockDate = AdmStockStats.getStatsStockDate(this.getDbConn(), port, accDate);
			Object[] sqlParams = new Object[] { port, stockDate, secCode, 
						port, stockDate, accDate, secCode,
						port, stockDate, accDate, secCode,
			};
			
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, sqlParams);
			
			// 执行查询
			rs = pst.executeQuery();
			if(rs.next()) {
				result.setAmount(rs.getDouble("N_AMOUNT"));
				result.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
				result.setPortMoney(rs.getDouble("N_PORT_MONEY"));
			}
		}
		catch(SQLException e) {
			this.logger.log(e.getMessage(), e);
			return result;
		}
		finally {
			DBUtils.cleanUp(rs, pst);
		}
		
		return result;
	}
	
	/**
	 * Finds a sub code in the given main code's PD relations whose security is a JJ_KFS_LOF
	 * variety of class PORT_A. MAX yields the greatest code when several match and null when none
	 * does, since an aggregate over no rows still returns one row. Null or empty input and a
	 * logged SQLException also give null.
	 */
	public String getLOFASecCode(String secCode) throws SQLException {
		if(StringUtil.IsNullOrEmpty(secCode)) {
			return null;
		}
		
		String result = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT MAX(C_SEC_CODE_TAG) AS SEC_LOFA FROM T_D_MP_SEC_EQU EQU LEFT JOIN T_P_SV_SEC_BASE SEC ON EQU.C_SEC_CODE_TAG = SEC.C_SEC_CODE WHERE EQU.C_EQU_CLS = 'PD' AND EQU.N_CHECK_STATE = 1 AND SEC.C_SEC_VAR_CODE = 'JJ_KFS_LOF' AND SEC.C_SEC_VAR_CLS ='PORT_A' AND EQU.C_SEC_CODE = ? ");
			String sql = sb.toString();

			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, secCode);

			 rs = pst.executeQuery();
			 if(rs.next()) {
				 result = rs.getString("SEC_LOFA");
			 }
		}
		catch(SQLException e) {
			this.logger.log(e.getMessage(), e);
			return result;
		}
		finally {
			DBUtils.cleanUp(rs,pst);
		}
		
		return result;
	}
	
	/**
	 * 核算证券送配业务处理：参数AO_SP_PG_PGZQQSK不为0时，查询实际结算日前一工作日的配股数据
	 */
	public List<CoupleSecTradeEntity> queryLastPgJkJs() throws SQLException {
		// Returns null when AO_SP_PG_PGZQQSK is the text 0; otherwise picks records for which
		// getday_mkt, applied to the actual settlement date D_SETT_FACT on the record's market
		// with offset -1 and type W, returns accDate.
		String param = this.actParams.actSummaryParams.get("AO_SP_PG_PGZQQSK");
		
		if("0".equals(param)) {
			return null;
		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<CoupleSecTradeEntity> tradePojos = null;
		// 组装查询sql语句
		String sql = this.getQuerySqlForPG() + " and GETDAY_MKT(A.C_MKT_CODE,A.D_SETT_FACT,-1,'W') = ? ";
		
		try{
			Object[] paramArrays = new Object[]{port, TradeMarksConsts.ZQSP_PG, TradeMarksConsts.ZQSP, accDate};
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, paramArrays);
			tradePojos = queryTradePojos(sql, paramArrays);
		}
		catch(SQLException e) {
			logger.log("核算证券送配业务处理：查询配股缴款结算日配股数据失败", e);
			throw e;
		}
		finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tradePojos;
	}
}
