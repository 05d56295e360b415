package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.HgjyOper;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TradeFeeUtil;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HgsyAccrualEntityOper extends AbEntityOper {

	/**
	 * 按回购方式获取回购收益计提类实体
	 * @param hgMode 回购模式
	 * @return 计提实体列表
	 * @throws Exception
	 */
	private List<AccrualEntity> acquireHgsyJtByOrder(String hgMode) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, String> paraMap = null;	
		Date closingDate = null;
		MktCache mktCache = (MktCache)CacheManager.getInstance().getCache(CacheGroup.MKT);
		
		StringBuffer buf = new StringBuffer();
		// The order number doubles as the detail number and trade number, and D_INS_BEGIN fills
		// all three trade and settle dates.
		buf.append(" SELECT IVT.c_Iden AS ID, a.c_order_no as c_iden_no, A.C_SEC_CODE,SEC.C_SEC_VAR_CODE, ");
		buf.append(" IVT.C_DC_CODE,A.D_INS_BEGIN AS D_TRADE,A.D_INS_BEGIN as d_Sett_Due,A.D_INS_BEGIN as D_SETT_FACT, ");
		buf.append(" A.n_Income,SEC.C_MKT_CODE, 0 as n_interest,A.d_Td_Due as d_Sett_First,A.C_ORDER_NO as C_TD_NO ");
		buf.append("  FROM T_D_AI_JX_BOOK A ");
		buf.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_ISSUE ");
		buf.append("  FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		buf.append(" LEFT JOIN (SELECT * FROM T_D_AC_TRADE_IVT WHERE N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY' AND C_IDEN_SUB = '[root]') IVT ");
		buf.append(" ON IVT.C_PORT_CODE = A.C_PORT_CODE AND IVT.C_TD_NO = A.C_ORDER_NO AND IVT.C_SEC_CODE = A.C_SEC_CODE ");
		// Only securities whose issue mode equals HSFS_YE are read; the inventory join carries the
		// repo mode filter.
		buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? AND IVT.c_Dt_Code = ? and sec.c_dv_issue = ? ");
		String sql = buf.toString();
		
		try{
			// The four placeholders are bound in the order they appear on line 50.
			pst = super.getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, hgMode);
			pst.setString(4, VocabularyConsts.HSFS_YE);

			rs = pst.executeQuery();
			accrEntityList = new ArrayList<AccrualEntity>();
			while (rs.next()) {
				closingDate = rs.getDate("D_SETT_FIRST");
				String marketCode = rs.getString("C_MKT_CODE");
				accrEntity = new AccrualEntity();
				super.setEntity(rs, accrEntity);
				paraMap = getParamMap(mktCache, marketCode, true, rs.getString("C_SEC_VAR_CODE"));
				accrEntity.setTotalMoney(rs.getDouble("N_INCOME"));
				// Accrual days come from trade date, settle date and the first-settle column
				// mapped from d_Td_Due.
				accrEntity.setAccrualDays(getRepoDays(rs.getDate("D_TRADE"), rs.getDate("D_SETT_DUE"), closingDate, paraMap, true));
			    accrEntity.setFinalDate(getFinalRepoDay(closingDate, paraMap, true));
				accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
				accrEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			    accrEntity.setCury(rs.getString("C_DC_CODE"));
			    accrEntity.setMktCode(marketCode);
			    // The trade number is set twice with the same value.
			    accrEntity.setCjbh(rs.getString("C_TD_NO"));
			    accrEntity.setInterest(rs.getDouble("n_interest"));
			    accrEntity.setCjbh(rs.getString("C_TD_NO"));
			    accrEntity.setSettDate(closingDate);
			    accrEntity.setSettFirst(rs.getDate("D_TRADE"));
				accrEntityList.add(accrEntity);
			}
			
			return accrEntityList;
		}
		catch (SQLException e) {
			logger.log("回购收益计提核算业务处理：获取回购收益计提类实体出错", e);
			throw e;
		} 
		finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 获取股票质押存续回购的计提实体类
	 * @param hgMode 回购模式
	 * @param secVar 证券品种
	 * @return 计提实体列表
	 * @throws Exception
	 */
	private List<AccrualEntity> acquireGpHgsyJt(String hgMode, String secVar) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, String> paraMap = null;	
		Date closingDate = null;
		MktCache mktCache = (MktCache)CacheManager.getInstance().getCache(CacheGroup.MKT);
		String hgtxMode = actParams.actSummaryParams.get("AO_M2_HG_TXSY_001");
		String hgjxMode = "";
		
		// The accrual-mode parameter is picked per variety group and must match the variety filter
		// built on lines 158-164.
		if ("ZQ".equals(secVar)) {
			hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_ZQHG");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			hgjxMode = actParams.actSummaryParams.get(ParamsConsts.AO_M2_HG_SFJX_ZQHG);
		} else {
			hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_002");
		}		
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer buf = new StringBuffer();
		
		sqlBuffer.append(" select B.ID,B.C_SEC_CODE,B.C_SEC_VAR_CODE,B.C_DC_CODE,B.N_INCOME,0 AS N_RATE,B.C_MKT_CODE, ") ;
		sqlBuffer.append(" B.D_TRADE,B.D_SETT_FIRST,B.D_SETT_DUE,B.GhDate,B.c_td_no ") ;
		sqlBuffer.append(" ,B.C_ORG_CODE ") ;
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,");
		
		if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)) {
			// Under HGJX_JT a buyback traded on the accrual date itself still counts as already
			// bought back; otherwise only earlier buybacks do.
			sqlBuffer.append(" CASE WHEN B.D_TRADE <= ? THEN ");
		} else {
			sqlBuffer.append(" CASE WHEN B.D_TRADE < ? THEN ");
		}
		// When part of the amount was bought back, income is recomputed on the remaining amount
		// only, e.g. price 5, 100 days, 1,000,000 left, basis 365 gives 5*100*1,000,000/365 ≈
		// 1,369,863; if nothing remains the income is 0.
		sqlBuffer.append(" CASE WHEN A.N_TD_MONEY > NVL(B.N_TD_MONEY,0) THEN ") ;
		sqlBuffer.append(" A.N_TD_PRICE*(A.D_SETT_DUE - A.D_TRADE)*(A.N_TD_MONEY-NVL(B.N_TD_MONEY,0))/");
		// A null or zero day-count basis falls back to 365 so the division never uses zero.
		sqlBuffer.append(" DECODE(TO_NUMBER(trim(SEC.C_DV_QUT_MOD)), NULL,365, 0,365, TO_NUMBER(trim(SEC.C_DV_QUT_MOD)))");
		sqlBuffer.append(" ELSE 0 END  ");
		sqlBuffer.append(" ELSE A.N_INCOME END AS N_INCOME,") ;
		sqlBuffer.append(" SEC.C_MKT_CODE, A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,") ;
		sqlBuffer.append(" B.D_TRADE AS GhDate, NVL(MP.N_RATE,0) AS N_RATE, nvl(trim(a.c_td_no),A.C_SEC_CODE) as c_td_no ");
		sqlBuffer.append(" ,hday.d_hday,nvl(B.D_TRADE,A.D_SETT_DUE) as d_ghDate ") ; 
		sqlBuffer.append(" ,A.C_ORG_CODE ") ;
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,  ") ;
		sqlBuffer.append(" C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ") ;
		sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' ") ; 
		sqlBuffer.append(" and N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ? ) B  ON B.C_SEC_CODE = A.C_SEC_CODE  ") ; 
		// Buyback rows are matched by trade number and must be traded after the original, so a
		// same-day row never counts as its own buyback.
		sqlBuffer.append(" AND B.D_TRADE > A.D_TRADE and A.C_TD_NO = B.C_TD_NO");  
		sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_MP_HG_MKT WHERE N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN AND D_END) MP ") ;
		sqlBuffer.append(" ON MP.C_SEC_CODE = A.C_SEC_CODE  AND MP.D_MKT = A.D_TRADE ") ;
		sqlBuffer.append(" left join (select a.c_mkt_code, b.d_hday from t_p_bi_mkt a left join (select * ") ; 
		sqlBuffer.append(" from T_P_BI_HDAY_SUB where d_hday = ? ) b on a.c_hday_code = b.c_hday_code) ") ; 
		sqlBuffer.append(" hday on hday.c_mkt_code = a.c_mkt_code ") ;
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE  ") ;
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG' ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND A.D_SETT_DUE >= ? AND A.D_TRADE <= ? AND A.N_CHECK_STATE = 1");
		
		// 按证券品种区分债券质押与股票质押回购
		if ("ZQ".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') ");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			// The constant is concatenated into the SQL text, not bound, so it adds no
			// placeholder.
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('" + VocabularyConsts.HG_ZYS_SF_ZQ + "') ");
		} else if ("GP".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') ");
		}
		sqlBuffer.append(" ) B ");
		sqlBuffer.append(" LEFT JOIN T_P_SV_SEC_BASE C ON B.C_SEC_CODE = C.C_SEC_CODE ");
		// N_RATE is forced to 0 in this branch, so this keeps only rows with non-zero income; rows
		// from the future-income branch carry N_RATE 1.
		sqlBuffer.append("where b.N_INCOME <> 0 and b.N_RATE = 0 ");
		sqlBuffer.append(" and C.C_REPO_TYPE <> 'REPO_TYPE_OPEN' ");

		if (hgtxMode != null && hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_GZR)) {
			// d_hday is non-null only when the accrual date is a holiday for the security's
			// market, so working-day mode drops those rows.
			sqlBuffer.append(" and B.d_hday IS NULL ") ;
		}
		if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)) {
			sqlBuffer.append(" and b.D_SETT_DUE > ? ");
		} else if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)) {
			sqlBuffer.append("  AND B.d_Trade < ? ");
		}
		// Trades that already have an entry in t_d_ac_hg_rate for this portfolio are left out.
		sqlBuffer.append("  and  not exists (select  * from  t_d_ac_hg_rate k  ");
		sqlBuffer.append("  where  k.c_port_code = ?  and b.c_sec_code = k.c_sec_code and b.c_td_no = k.c_td_no )  ") ;

		buf.append(" SELECT D.* FROM ( ") ;
		// The inner query's placeholders come first in the combined text, so they are bound before
		// the three placeholders of the UNION ALL branch on line 189.
		buf.append(sqlBuffer) ;
		buf.append(" UNION ALL ") ;
		// Aggregated future income per security, currency and settle date is added with N_RATE 1
		// and all dates equal to the settle date; the entity loop uses N_RATE to tell these rows
		// apart.
		buf.append(" select ' ' AS ID,B.C_SEC_CODE,SEC.C_SEC_VAR_CODE,B.C_DC_CODE,B.N_INCOME, 1 AS N_RATE,");
		buf.append(" SEC.C_MKT_CODE,B.D_SETT AS D_TRADE,B.D_SETT AS D_SETT_FIRST,B.D_SETT AS D_SETT_DUE,B.D_SETT AS GhDate, ");
		buf.append(" B.C_SEC_CODE AS c_td_no  ");
		buf.append(" ,' ' AS C_ORG_CODE");
		buf.append(" from (SELECT SUM(A.N_INCOME) AS N_INCOME, A.C_SEC_CODE,A.C_DC_CODE,A.D_SETT ") ;
		buf.append(" FROM T_R_FR_GPZYSHG_FUTURE A WHERE A.C_PORT_CODE = ? AND A.D_SETT = ? AND A.C_DT_CODE = ? GROUP BY A.c_Sec_Code, ")  ;
		buf.append(" A.C_DC_CODE,A.D_SETT)B LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE  ")  ;
		buf.append(" WHERE N_CHECK_STATE = 1) SEC ON B.C_SEC_CODE = SEC.C_SEC_CODE ")  ;
		buf.append(" ) D ") ; 
		String sql = buf.toString();
		
		try{
			int index = 1;
			pst = getDbConn().prepareStatement(sql);
			// Binding order follows the SQL text: CASE date (130/132), subquery B port and mode
			// (146), MP date (148), holiday date (151), outer port (153), mode, due date and trade
			// date (155).
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, port); 
			pst.setString(index++, hgMode);

			pst.setDate(index++, YssFun.toSqlDate(accDate)); 
			pst.setDate(index++, YssFun.toSqlDate(accDate)); 
			pst.setString(index++, port);
			pst.setString(index++, hgMode); 
			pst.setDate(index++, YssFun.toSqlDate(accDate));  
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			
			// These binds exist only when hgjxMode is HGJX_JT or HGJX_JW, matching the extra date
			// placeholder appended on line 174 or 176; any other mode skips every remaining bind,
			// including the not-exists port and the three UNION placeholders, so placeholder count
			// and bind count must be changed together.
			if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){
				pst.setDate(index++, YssFun.toSqlDate(accDate));
				// The not-exists port (179) is bound here, then the UNION branch's port, date and
				// mode (189).
				pst.setString(index++, port);			
				pst.setString(index++, port);			
				pst.setDate(index++, YssFun.toSqlDate(accDate));
				pst.setString(index++, hgMode); 
			}else if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)){
				pst.setDate(index++, YssFun.toSqlDate(accDate)); 
				pst.setString(index++, port);			
				pst.setString(index++, port);			
				pst.setDate(index++, YssFun.toSqlDate(accDate));
				pst.setString(index++, hgMode); 
			}

			rs = pst.executeQuery();
			accrEntityList = new ArrayList<AccrualEntity>();
			List<String> idList = new ArrayList<String>();
			HgjyOper hgsf = new HgjyOper(port, accDate);
			hgsf.initVariable(businessElement, entityElement, actParams);
			
			while (rs.next()) {
				closingDate = rs.getDate("D_SETT_DUE");
				String marketCode = rs.getString("C_MKT_CODE");
				paraMap = getParamMap(mktCache, marketCode, true, rs.getString("C_SEC_VAR_CODE"));
				accrEntity = new AccrualEntity();
				
				super.setEntity(rs, accrEntity);
				
				// The list is reused per row, so fees are fetched for exactly one ID at a time.
				idList.clear();
				idList.add(accrEntity.getID());
			    HashMap<String, FeeBean> fee = TradeFeeUtil.getBatchFee(super.getDbConn(), idList);
				
				accrEntity.setTotalMoney(hgsf.calcRepoIncome(rs.getDouble("N_INCOME"), hgMode, marketCode, fee.get(accrEntity.getID())));
				accrEntity.setAccrualDays(getRepoDays(rs.getDate("D_TRADE"), rs.getDate("D_SETT_FIRST"), closingDate, paraMap, true));
			    accrEntity.setFinalDate(getFinalRepoDay(closingDate, paraMap, true));
			    accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
			    accrEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			    accrEntity.setCury(rs.getString("C_DC_CODE"));
			    accrEntity.setMktCode(marketCode);
			    accrEntity.setCjbh(rs.getString("C_TD_NO"));
			    accrEntity.setRate(rs.getDouble("N_RATE"));
			    // Only rows from the future-income branch (N_RATE 1) also record their income as
			    // interest.
			    if(0 != accrEntity.getRate())
			    {
			    	accrEntity.setInterest(rs.getDouble("N_INCOME"));
			    }
			    accrEntity.setOrgCode(rs.getString("C_ORG_CODE"));
			    accrEntity.setSettDate(closingDate);
			    accrEntity.setSettFirst(rs.getDate("D_TRADE"));
			    // The description depends on whether the variety code contains "ZQ"; a null
			    // variety would throw here.
			    if (accrEntity.getSecVariety().contains("ZQ")) {
			    	accrEntity.setDesc("计提债券质押逆回购收益");
			    } else {
			    	accrEntity.setDesc("计提股票质押逆回购收益");
			    }
				accrEntityList.add(accrEntity);
			}
			
			return accrEntityList;
		}
		catch (SQLException e) {
			logger.log("回购收益计提核算业务处理：获取股票质押回购收益计提类实体出错", e);
			throw e;
		} 
		finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 判断是否应当计提回购收益
	 * @param tradeDate 交易日期
	 * @param firstSettDate 首期结算日
	 * @param deliveryDate 到期日
	 * @param paraMap 回购计提参数
	 * @param isGpZyHg 是否是股票质押回购
	 * @return 是否计提
	 * @throws Exception
	 */
	private boolean isJtHgsy(Date tradeDate, Date firstSettDate,
			Date deliveryDate, HashMap<String, String> paraMap,
			boolean isGpZyHg) throws Exception {
		boolean isJtHgsy = true;
		String hgtxMode = null;
		String hgjxMode = null;
		String mktType = null;
		String marketCode = null;
		
		// Missing dates or missing accrual or holiday parameters default to accruing.
		if (null == tradeDate || null == deliveryDate
				|| paraMap.isEmpty() || !paraMap.containsKey(ParamsConsts.AO_HG_JX)
				|| !paraMap.containsKey(ParamsConsts.AO_HG_TXSY)) {
			return isJtHgsy;
		}
		
		hgtxMode = paraMap.get(ParamsConsts.AO_HG_TXSY);
		hgjxMode = paraMap.get(ParamsConsts.AO_HG_JX);
		mktType = paraMap.get(VocabularyConsts.MKT_TYPE);
		marketCode = paraMap.get(VocabularyConsts.MKT_CODE);
		
		// When the pledged-repo holiday rule applies, its result decides and the checks below are
		// skipped.
		if (zyHgTx(paraMap, marketCode, tradeDate)) {
			return zyHgTx(tradeDate, deliveryDate, paraMap, marketCode);
		}
		
		// Nothing accrues once the accrual date is past the delivery date.
		if (YssFun.dateDiff(accDate, deliveryDate) < 0) { // 到期后不应再计提利息
			return false;
		}
		
		if (hgtxMode != null && hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_GZR)) { // 节假日不计提
			if (HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(marketCode))) {
				return false;
			}
		}

		if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)) {
			
			// mktType is read without a null check, so HGJX_JT or HGJX_JW with no market type
			// throws.
			if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)) { // 场外回购与场内回购计提方法不同
				
				// For OTC trades whose trade and first-settle dates differ, accrual stops on or
				// after delivery and also while the accrual date is after the first settle date.
				if (tradeDate.compareTo(firstSettDate) != 0) { 
					
					if (YssFun.dateDiff(deliveryDate, accDate) >= 0) { // 交割后不再计提
						return false;
					}
					
					if (YssFun.dateDiff(accDate, firstSettDate) > 0) {
						return false;
					}
				} else if (tradeDate.compareTo(firstSettDate) == 0) {
					
					if (YssFun.dateDiff(deliveryDate, accDate) >= 0) { // 交割后不再计提
						return false;
					}
					
					if (accDate.compareTo(deliveryDate) == 0) {
						return false;
					}
				}
			} else {
				// On exchange, the delivery day itself is not accrued under HGJX_JT.
				if (accDate.compareTo(deliveryDate) == 0) { 
					return false;
				}
				
				if (isGpZyHg && YssFun.dateDiff(accDate, deliveryDate) < 0) {
					return false;
				}
			}
		} else if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)) {
			if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)) {
				// Under HGJX_JW an OTC trade starts accruing only after its first settle date, an
				// exchange trade only after its trade date.
				if (accDate.compareTo(firstSettDate) <= 0) { 
					return false;
				}
			} else {
				if (accDate.compareTo(tradeDate) <= 0) { 
					return false;
				}
				
				if (isGpZyHg && YssFun.dateDiff(accDate, deliveryDate) < 0) {
					return false;
				}
			}
		}
		
		return isJtHgsy;
	}

}
