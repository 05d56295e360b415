package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.VocCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.HbjjWfsyEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.paysett.service.impl.PaySettService;
import com.brabelor.para.sv.secbase.service.impl.SecBaseLcService;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;

import dataservice.comm.pojo.SecBase;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.wltea.expression.ExpressionEvaluator;

public class HbjjWfsyjtEntityOper extends AbEntityOper {
	private int maxVoucherNum = 0;
	
	/**
	 * 用于在凭证中标示【债券投资-成本】、【应收款-利息】
	 */
	private String flSyGrItem = AccountItems.ZQTZ_CB.name();	

	/**
	 * 基本的查询SQL语句。<br>
	 * 具体查询时再小修改。
	 */
	private String getBaseQuerySql(String hDayAccrualMode) {
		String sqlClause = null;
		String tempActTableClause = VocabularyConsts.Blank;
		// HBJJ_JT_BEFORE excludes the end date from checked postings; HBJJ_JT_NOW includes it and
		// also unions the temporary posting table R_D_AI_ACT_VAL. Any other mode leaves sqlClause
		// null and yields an invalid query.
		if (hDayAccrualMode.equals("HBJJ_JT_BEFORE")) {
			sqlClause = "A.D_CHK_ACC > ? AND A.D_CHK_ACC < ?";
		} else if (hDayAccrualMode.equals("HBJJ_JT_NOW")) {
			sqlClause = "A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ?";
			tempActTableClause = " UNION ALL " +
					"SELECT " +
					"A.C_SEC_CODE, " +
					"A.C_SEC_VAR_CODE, " +
					"A.C_DC_CODE, " +
					"A.C_DV_INVEST_CLS, " +
					"A.C_MKT_CODE," +
					"A.C_DV_ISSUE_MODE, " +
					"A.C_DTA_CODE," +
					"A.C_TD_CHAN_CODE " +
					"FROM R_D_AI_ACT_VAL A JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE " +
					"LEFT JOIN (SELECT C_SEC_CODE, c_dv_PI_mod FROM t_p_sv_sec_base ) C ON A.C_SEC_CODE = C.C_SEC_CODE " +
					"WHERE (B.C_DA_CODE IN ('JJ_KFS_HBX','LC_HBX','JJ_KFS_HBX_SH','JJ_KFS_HBX_JY') or C.c_dv_PI_mod = 'MGAINS') " +
					"AND A.C_DAI_CODE IN ('" + AccountItems.ZQTZ_CB.name() + "','" + AccountItems.YSK_GL.name() + "')";
		}
		
		// Holdings of the stock date and checked postings in the date window are merged and
		// grouped, so each security/attribute combination appears once; each row gets ID 0.
		// Parameters are port, stock date, port, then the two window dates.
		String sql = "SELECT 0 AS ID, A.*,B.C_DV_AI_MOD FROM (" +
				
					"SELECT C_SEC_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_DV_INVEST_CLS,C_MKT_CODE,C_DV_ISSUE_MODE, C_DTA_CODE,C_TD_CHAN_CODE FROM ("+
					"SELECT A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_MKT_CODE,A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.C_TD_CHAN_CODE  FROM T_D_AI_STOCK A " +
					"JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE " +
					"LEFT JOIN (SELECT C_SEC_CODE, c_dv_PI_mod FROM t_p_sv_sec_base ) C ON A.C_SEC_CODE = C.C_SEC_CODE " +
					"WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? AND (B.C_DA_CODE IN ('JJ_KFS_HBX','LC_HBX','JJ_KFS_HBX_SH','JJ_KFS_HBX_JY') or C.c_dv_PI_mod = 'MGAINS') AND A.C_DAI_CODE IN ('" + AccountItems.ZQTZ_CB.name() + "','" + AccountItems.YSK_GL.name() + "') " +
					"AND substr(a.c_year_month, -2, 2) <> '00' "+
					" UNION ALL SELECT A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_MKT_CODE,A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.C_TD_CHAN_CODE " + 
				    " FROM T_D_AI_ACT_VAL A " +
				    "JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE " +
				    "LEFT JOIN (SELECT C_SEC_CODE, c_dv_PI_mod FROM t_p_sv_sec_base ) C ON A.C_SEC_CODE = C.C_SEC_CODE " +
					"WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 AND "+ sqlClause +" AND (B.C_DA_CODE IN ('JJ_KFS_HBX','LC_HBX','JJ_KFS_HBX_SH','JJ_KFS_HBX_JY') or C.c_dv_PI_mod = 'MGAINS') AND A.C_DAI_CODE IN ('" + AccountItems.ZQTZ_CB.name() + "','" + AccountItems.YSK_GL.name() + "')" +
					tempActTableClause +") "+
					" GROUP BY C_SEC_CODE,"+
					"C_SEC_VAR_CODE,"+
					"C_DC_CODE,"+
					"C_DV_INVEST_CLS," +
					"C_MKT_CODE,C_DV_ISSUE_MODE, C_DTA_CODE,C_TD_CHAN_CODE" +
				") A " +
				"LEFT JOIN (SELECT A.C_SEC_CODE,A.C_SEC_VAR_CODE ,A.c_dv_PI_mod,A.C_DV_AI_MOD FROM T_P_SV_SEC_BASE A " +
				"JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE " +
				"WHERE A.N_CHECK_STATE = 1 AND (B.C_DA_CODE IN ('JJ_KFS_HBX','LC_HBX','JJ_KFS_HBX_SH','JJ_KFS_HBX_JY') or A.c_dv_PI_mod = 'MGAINS')"+
				")B ON A.C_SEC_CODE = B.C_SEC_CODE WHERE B.C_DV_AI_MOD <> 'TR_UI' AND B.C_DV_AI_MOD <>' '";			

		return sql;
	}
	
	@Override
	public void setEntity(ResultSet rs, BaseEntity pojo) throws SQLException {
		// Null input leaves the entity untouched.
		if(rs == null || pojo == null)
			return;
		
		HbjjWfsyEntity wfsyPojo = (HbjjWfsyEntity)pojo;
		super.setEntity(rs, wfsyPojo);
		try {
			wfsyPojo.setSecCode(rs.getString("C_SEC_CODE"));
			wfsyPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			wfsyPojo.setMarket(rs.getString("C_MKT_CODE"));
			wfsyPojo.setCury(rs.getString("C_DC_CODE"));
			wfsyPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
			wfsyPojo.setAccrualMode(rs.getString("C_DV_AI_MOD"));
			wfsyPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
			wfsyPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
			wfsyPojo.setTradeThan(rs.getString("C_TD_CHAN_CODE"));
		} catch (SQLException e) {
			logger.log("核算货币基金万分收益计提业务处理：解析结果集为对象出错", e);
		}
	}
	
	/**
	 * 生成凭证，保存并统计所有数据
	 * @param hlsrPojo
	 * @param hlsyOrigMoney
	 * @param hlsrPortMoney
	 * @param date
	 * @throws Exception
	 */
	private void buildAndSaveVoucher(HbjjWfsyEntity hlsrPojo, double hlsyOrigMoney, double hlsrPortMoney, Date date) throws Exception {
		String erExpr;
		erExpr = actParams.eRExpressions.get(hlsrPojo.getCury());
		SecBase sec = ActUtil.getSecBase(hlsrPojo.getSecCode());
		double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE()); // 面额
		
		// With no rate expression for the currency, origin and port amounts are equal.
		double erValue = 1;// 无汇率表达式时默认汇率为1
		if(erExpr != null) {
			String expr = erExpr;
			erValue = YssFun.toDouble(ExpressionEvaluator.evaluate(expr).toString());
		}
		
		String hbjjBlfs = super.actParams.actSummaryParams.get("AO_JJ_HB_004");
		// When the rounding parameter is set and is not JW_ROUND, roundIt with the flag true is
		// used; an empty or JW_ROUND setting falls back to plain two-place rounding.
		if(!StringUtil.IsNullOrEmptyT(hbjjBlfs) && !hbjjBlfs.equalsIgnoreCase(VocabularyConsts.JW_ROUND)){
			hlsyOrigMoney = YssFun.roundIt(hlsyOrigMoney, 2, true);
		}else{
			hlsyOrigMoney = YssD.round(hlsyOrigMoney, 2);
		}
		
		// This port amount goes on the credit income line saved below; the debit lines recompute
		// their own.
		hlsrPortMoney = YssD.round(hlsyOrigMoney * erValue, 2);
		List<BaseEntity> entityList = new ArrayList<BaseEntity>();
		
		// All records of one call share this voucher number: the credit income line, the optional
		// receivable line and the debit line.
		maxVoucherNum++;
		
		String dfItem = AccountItems.TZSY_HLSR.name();
		
		
		hlsrPojo.setActResult(buildActResult(dfItem, -1, hlsyOrigMoney, hlsrPortMoney, 2));
		
		buildVoucherInfo(hlsrPojo, maxVoucherNum, date);
		entityList.add(hlsrPojo);

		int count =0;
		count = ActSave.saveActData(getDbConn(), entityList, dfItem, accDate, actParams.actLevel, actKmConfigList);
		entityList.clear();
		
		String jfItem = flSyGrItem;
		
		// Accrual mode TR_SI books the debit to the receivable item instead of cost.
		if("TR_SI".equals(hlsrPojo.getAccrualMode())) {
			jfItem = AccountItems.YSK_GL.name();
		}
		
		// 借方科目记录
		HbjjWfsyEntity jfPojo = buildOppRecordBaseInfo(hlsrPojo);
		
		// 面额不为0、1、100时，拆分出应收款部分单独生成凭证
		if( fvIssue != 1 && fvIssue !=0 && fvIssue != 100){
			HbjjWfsyEntity glPojo = buildOppRecordBaseInfo(hlsrPojo);
			jfItem = AccountItems.YSK_GL.name();
			
			// hlsy - round(hlsy / 面额) * 面额
			double ysglOrigMoney = YssD.sub(hlsyOrigMoney,YssD.mul(YssFun.roundIt(YssD.div(hlsyOrigMoney, fvIssue), 0, true),fvIssue));
			
			double ysglPortMoney = YssD.round(ysglOrigMoney * erValue, 2);
			
			SingleActResultBean resultGl = buildActResult(jfItem, 1, ysglOrigMoney, ysglPortMoney, 1);
			
			glPojo.setActResult(resultGl);
			
			buildVoucherInfo(glPojo, maxVoucherNum, date);
			entityList.add(glPojo);
			
			count += ActSave.saveActData(getDbConn(), entityList, jfItem, accDate, actParams.actLevel, actKmConfigList);
			entityList.clear();
			
			// From here on hlsyOrigMoney holds only the whole multiples of face value, so the cost
			// entry gets 1000 in the example and the cost quantity comes out as a whole number of
			// units.
			hlsyOrigMoney = YssD.sub(hlsyOrigMoney, ysglOrigMoney);
			
			jfItem = flSyGrItem;
		} 
		
		// Recomputed because hlsyOrigMoney may have just been reduced; the port amount is always
		// re-derived from the original amount times the rate rather than split from the earlier
		// port total.
		hlsrPortMoney = YssD.round(hlsyOrigMoney * erValue, 2);

		SingleActResultBean resultBean = buildActResult(jfItem, 1, hlsyOrigMoney, hlsrPortMoney, 1);
		
		// 成本科目按面额折算数量
		if(jfItem.equals(AccountItems.ZQTZ_CB.name())){
			// Quantity is amount over face value, e.g. 1000 / 100 = 10 units.
			resultBean.setAmount(YssD.div(hlsyOrigMoney, fvIssue));
		}
		
		jfPojo.setActResult(resultBean);
		buildVoucherInfo(jfPojo, maxVoucherNum, date);
		entityList.add(jfPojo);
		
		count += ActSave.saveActData(getDbConn(), entityList, jfItem, accDate, actParams.actLevel, actKmConfigList);
		// 未保存任何凭证数据时回退凭证号
		if(count == 0 ) {
			maxVoucherNum--;
		}
	}
	
	private SingleActResultBean buildActResult(String accountItem, int way, double originMoney, double portMoney, int order) {
		SingleActResultBean result = new SingleActResultBean();
		
		result.setAccountItem(accountItem);
		result.setWay(way);
		result.setOriginMoney(originMoney);
		result.setPortMoney(portMoney);
		result.setOrder(order);
		
		return result;
	}
	
	/**
	 * 提示描述格式：[日期][投资品种][操作分类][证券代码]。
	 * @throws Exception 
	 */
	private void buildVoucherInfo(HbjjWfsyEntity pojo, int voucherNum, Date date) throws Exception {
		if(pojo == null)
			return;
		
		pojo.setVoucherNum(voucherNum);
		
		// Trade mode comes from the current business code, so all three voucher lines carry the
		// same mode.
		pojo.setTradeMode(businessElement.getBusinessCode().name());
		
		VocCache vocCache = (VocCache)CacheManager.getInstance().getCache(CacheGroup.VOC);
		Vocabulary voc = vocCache.getCacheByKey(pojo.getInvestClass());
		// An investment class not found in the vocabulary cache leaves that part of the
		// description blank.
		String investCls = voc != null ? voc.getC_DV_NAME() : VocabularyConsts.Blank;
		
		pojo.setDesc(new StringBuilder().append('[').append(YssFun.formatDate(date)).append("][")
				.append(investCls).append("][")
				.append("计提万份收益").append("][")
				.append(pojo.getSecCode()).append(']').toString());
	}
	
	/**
	 * 建立对方科目的记录对象（初始信息）
	 * 说明：并非建立对方科目的新的记录，而是同一条记录上另一方的数据；缺省对方科目的数据都一样。
	 * @param pojo
	 * @return
	 */
	private HbjjWfsyEntity buildOppRecordBaseInfo(HbjjWfsyEntity pojo) {
		// Returns null for a null source; accrual mode and trade channel are not copied, so the
		// TR_SI check applies only to the source record.
		HbjjWfsyEntity oppRecord = null;
		if(pojo != null) {
			oppRecord = new HbjjWfsyEntity();
			oppRecord.setID("0");
			oppRecord.setPortCode(port);
			oppRecord.setAccDate(accDate);
			oppRecord.setAccType(businessElement.getAccountType().name());
			oppRecord.setSecCode(pojo.getSecCode());
			oppRecord.setSecVariety(pojo.getSecVariety());
			oppRecord.setMarket(pojo.getMarket());
			oppRecord.setCury(pojo.getCury());
			oppRecord.setInvestClass(pojo.getInvestClass());
			
			oppRecord.setIssueMode(pojo.getIssueMode());
			oppRecord.setTradeAttribute(pojo.getTradeAttribute());
		}
		return oppRecord;
	}
	
	/**
	 * 根据条件，从库存数据中进行统计操作
	 * @param pojo
	 * @param accountItem 统计条件使用的会科代码
	 * @param statsDate
	 * @return
	 * @throws Exception 
	 */
	private ArithResult statsStockItem(HbjjWfsyEntity pojo, String accountItem, Date statsDate) throws Exception {
		HashMap<SecStatsCondition, ArithResult> hmResult = null;
		ArithResult result = null;
		if(pojo != null) {
			SecStatsCondition oneCond = null;
			List<SecStatsCondition> conds = null;
			
			conds = new ArrayList<SecStatsCondition>();
			oneCond = new SecStatsCondition();
			conds.add(oneCond);
			
			oneCond.setSecCode(pojo.getSecCode());
			oneCond.setSecVariety(pojo.getSecVariety());
			oneCond.setInvestClass(pojo.getInvestClass());
			oneCond.setCury(pojo.getCury());
			oneCond.setAccountItem(accountItem);
			
			oneCond.setIssueMode(pojo.getIssueMode());
			oneCond.setTradeAttribute(pojo.getTradeAttribute());
			
			hmResult = AdmStockStats.statsSecStock(getDbConn(), pojo.getPortCode(), statsDate, conds, actParams.actLevel);
			// Lookup by the same condition object placed in the list, so the result depends on the
			// returned map keying on it; a null map gives null.
			result = hmResult != null ? hmResult.get(oneCond) : null;
		}
		
		return result;
	}
	
	/**
	 * 根据前一日的成本与应收款库存创建交易数据
	 * @param port
	 * @param accDate
	 * @param secBase
	 * @param hbjjPojo
	 * @return
	 */
	private List<Djpx> createHltzTradeData(String port,Date accDate,SecBase secBase,HbjjWfsyEntity hbjjPojo){
		List<Djpx> hltzTradeList = null;
		
		try {
			Date tradeDate = null;

			// A null trade date, an empty cost stock or an empty receivable stock all return null
			// rather than an empty list.
			tradeDate = checkAccDate(accDate, secBase);
			
			if (tradeDate == null) {
				return hltzTradeList;
			}

			// 交易日的前一日
			Date regDate = YssFun.addDay(tradeDate, -1);
			List<SecStatsPojo> statsCBPojoList = SecStatsHandler.getInstance().statsSecStock(
					getDbConn(), port, regDate, secBase.getC_SEC_CODE(),
					AccountItems.ZQTZ_CB.name());

			if (null == statsCBPojoList || statsCBPojoList.isEmpty()) {
				return hltzTradeList;
			}

			List<SecStatsPojo> statsGLPojoList = SecStatsHandler.getInstance().statsSecStock(
					getDbConn(), port, regDate, secBase.getC_SEC_CODE(),
					AccountItems.YSK_GL.name());

			if (null == statsGLPojoList || statsGLPojoList.isEmpty()) {
				return hltzTradeList;
			}

			hltzTradeList = new ArrayList<Djpx>();


			// Not reset per cost row: a cost row without a matching receivable row reuses the
			// previous match's amount, or 0 for the first.
			double n_YSK_GL = 0;
			for (SecStatsPojo secCBStatsPojo : statsCBPojoList) {
				
				
				String strCb = secCBStatsPojo.getUniqueCondition();
				// Security code and item code are blanked out of the unique condition so that cost
				// and receivable rows with the same remaining attributes compare equal.
				String strCbUnique = strCb.replace(secCBStatsPojo.getSecCode(), " ").replace(secCBStatsPojo.getAccountItem(), " ");
				
				if (null != statsGLPojoList && !statsGLPojoList.isEmpty()) {
					for (SecStatsPojo secGLStatsPojo : statsGLPojoList) {
						
						String strGl = secGLStatsPojo.getUniqueCondition();
						String strGlUnique = strGl.replace(secGLStatsPojo.getSecCode(), " ").replace(secGLStatsPojo.getAccountItem(), " ");
						
						if (secCBStatsPojo.getSecCode().equals(secGLStatsPojo.getSecCode()) && strCbUnique.equals(strGlUnique)) {
							n_YSK_GL = secGLStatsPojo.getArithResult().getPortMoney();
							break;
						} 
					}
				}
				hltzTradeList.add(buildDjpxTrade(port,secCBStatsPojo,n_YSK_GL,
						tradeDate, secBase,hbjjPojo.getTradeThan()));
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		}

		return hltzTradeList;
	}
	
	private Date checkAccDate(Date accDate,SecBase secBase){
		Date tradeDate = null;
		
		try {
			SecBaseLcService secBaseLcService = new SecBaseLcService();
			
			PaySettService paySettService = new PaySettService();
			
			// The cycle date one step back from the accounting date by the issue cycle, then
			// offset by the market's holiday calendar.
			tradeDate = secBaseLcService.calcDateAtCycle(accDate, secBase.getC_DV_ISSUE(), -1, 0);
			
			MktCache mktCache = (MktCache)CacheManager.getInstance().getCache(CacheGroup.MKT);
			Mkt mkt = mktCache.getCacheByKey(secBase.getC_MKT_CODE());
			
			// An unknown market yields no trade date, which stops trade creation.
			if (mkt == null) {
				return null;
			}
			
			tradeDate = paySettService.calcOffsetDate(
					tradeDate, mkt.getC_HDAY_CODE(), secBase.getC_DV_ASSURE(), secBase.getN_PRICE_ISSUE().intValue());
			
			if (tradeDate != null) {
				return tradeDate;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		}

		return tradeDate;
	}

}
