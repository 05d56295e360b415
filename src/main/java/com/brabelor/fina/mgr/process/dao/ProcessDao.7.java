package com.brabelor.fina.mgr.process.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.DaiCache;
import com.brabelor.cache.DvaItemCache;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.fina.mgr.process.pojo.FinaCheck;
import com.brabelor.fina.vc.vch.service.IVchService;
import com.brabelor.fina.vc.vch.service.impl.VchService;
import com.brabelor.framework.api.common.co.SysFun;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.dataservice.IFunDataService;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProcessDao extends GeneralDao{

	
	/**
	 * * 凭证科目是否为明细科目
	 * @param cPortCode
	 *            组合代码
	 * @param dStartDate
	 *            开始日期
	 * @param dEndDate
	 *            结束日期
	 * 
	 */
	private FinaCheck checkFLKmIsDetailsNew(String cPortCode, Date dStartDate, Date dEndDate, AccountDetailLog detailLog, DaiCache daiCache, DvaItemCache dvaitemCache) throws Exception {
		FinaCheck finaCheck = new FinaCheck();
		String strSql = "";
		String strPlanCode = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		IVchService vchService = null;
		IFunDataService funService = (IFunDataService) YssServiceFactory.getInstance().createService(IFunDataService.class);
		SysFun fun = (SysFun)funService.getDataByCode("VchQuery");

		try {
			conn = loadNewConnection();
			vchService = new VchService();
			HashMap<String, Object> paraDict = new HashMap<String, Object>();
			paraDict.put("ARRAY_PORT_CODE", cPortCode);
			paraDict.put("D_CHK_ACC_BETEEN", YssFun.formatDate(dEndDate));
			HashMap<String, String> planInfo = vchService.getPlanInfo(paraDict);
			String portCode = planInfo.get("C_GROUP_CODE") == null ? "" : planInfo.get("C_GROUP_CODE");

			// The plan lookup's group code replaces the caller's portfolio code, so both the query
			// and the logged query parameters use the group code. A missing C_GROUP_CODE becomes
			// an empty code and replaces the caller's value.
			if (!portCode.equals(cPortCode)) {
				cPortCode = portCode;
			}
			
			strSql = "SELECT C_KM_CODE, N_VCH_NUM, N_FL_NUM, D_CHK_ACC, C_KM_CODE_T, C_DVA_ITEM_CODE, C_DAI_CODE, D_TRADE FROM T_D_AI_ACT_VAL A"
					+ " WHERE NOT EXISTS( SELECT '' FROM T_F_SC_KM B WHERE C_PLAN_CODE = ? AND N_DETAIL=1 AND A.C_KM_CODE_T = B.C_KM_CODE) "
					+ " AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 ";

			pst = openPreparedStatement(strSql, conn);
			pst.setString(1, strPlanCode);
			pst.setDate(2, YssFun.toSqlDate(dStartDate));
			pst.setDate(3, YssFun.toSqlDate(dEndDate));
			pst.setString(4, cPortCode);
			rs = pst.executeQuery();
			// Any single returned entry marks the whole check as failed. An empty result leaves
			// finaCheck exactly as constructed.
			while (rs.next()) {
				finaCheck.setCheckState(false);
				LogInfoBuilder logInfoBuilder =new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setKmCode(rs.getString("C_KM_CODE"));
				placeHolder.setKmCodeT(rs.getString("C_KM_CODE_T"));
				placeHolder.setFunCodeId(FunEnum.VchQuery);
				logInfoBuilder.buildSelfInfo(SelfInfoType.E008,placeHolder,UcoActivator.class);
				HashMap<String,String> queryCons = new HashMap<>();
				queryCons.put("C_DVA_ITEM_CODE",       rs.getString("C_DVA_ITEM_CODE"));
				queryCons.put("D_CHK_ACC",       YssFun.formatDate(rs.getDate("D_CHK_ACC")));
				queryCons.put("C_PORT_CODE",       cPortCode);
				queryCons.put("D_TRADE",       YssFun.formatDate(rs.getDate("D_TRADE")));
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
				BEN_RECORD_DETAIL_FUN  detailFun = new BEN_RECORD_DETAIL_FUN();
				detailFun.setDataId("");
				detailFun.setFunCode(fun.getC_FUN_CODE());
				detailFun.setFunName(fun.getC_FUN_NAME());
				detailFun.setParams(queryCons);
				operation.add(detailFun);
				// The item and DAI names come from the caches. If a lookup yields nothing usable,
				// the exception lands in the catch below, so later rows are not logged.
				detailLog.createVchCheckErrorTableLog("凭证科目是否为最明细项", logInfoBuilder, dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),
						rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(), operation);	
			}
			return finaCheck;

		} catch (Exception e) {
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * * 凭证是否有金额、数量 规则：凭证分录必须具有金额或数量
	 * @param cPortCode
	 *            组合代码
	 * @param dStartDate
	 *            开始日期
	 * @param dEndDate
	 *            结束日期
	 * 
	 */
	private FinaCheck checkMoneyAndAmountsNew(String cPortCode, Date dStartDate, Date dEndDate, AccountDetailLog detailLog, DaiCache daiCache, DvaItemCache dvaitemCache) throws Exception {
		String strSql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		FinaCheck finaCheck = new FinaCheck();
		int i = 1;
		IFunDataService funService = (IFunDataService) YssServiceFactory.getInstance().createService(IFunDataService.class);
		SysFun fun = (SysFun)funService.getDataByCode("VchQuery");
		try {
			conn = loadNewConnection();
			strSql = "SELECT C_PORT_CODE, D_CHK_ACC, C_YEAR_MONTH, N_VCH_NUM, N_FL_NUM, a.C_DVA_ITEM_CODE, a.C_DAI_CODE, a.D_TRADE FROM T_D_AI_ACT_VAL a "
					+" JOIN T_S_DAI_ITEM b on a.C_DAI_CODE = b.C_DAI_CODE"
					+" WHERE a.C_PORT_CODE = ? "
					+" AND (DECODE(b.C_DV_BOOL_TYPE_AM,0,a.N_AMOUNT) != 0 or DECODE(C_DV_BOOL_TYPE_AM,1,a.N_AMOUNT) = 0) "
					+" AND a.D_CHK_ACC BETWEEN ? AND ? AND a.N_CHECK_STATE = 1"
					+" AND ((("
					+"(a.C_DT_CODE not in('ZQSP_ZG','ZQSP_SG','ZQSP_CF','ZQSP_GFDJ','ZQSP_FCHB_GGT','ZQSP_KFLZSP','ZQSP_QZSP','ZQSP_GFTZ_GGT','ZQSP_PG','ZQJY_HBFX','QZXQ_QZXQ','CWSS_QR','CNSS_TZ','CWSS_TQ'))"
					+" and a.c_dai_code = 'ZQTZ_CB') "
					+" and ((SELECT  C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE "
					+"\tFROM T_S_DSP_PARA A  WHERE NOT EXISTS (SELECT C_DSP_CODE   FROM V_P_AO_PARAMS B  WHERE B.C_PORT_CODE = ?  AND D_BEGIN <= ?   AND D_END >= ?  AND N_CHECK_STATE = 1  AND B.C_DSP_CODE = A.C_DSP_CODE  and B.C_DSP_CODE = 'AO_JJ_LCMCCJJEJS')  and A.C_DSP_CODE = 'AO_JJ_LCMCCJJEJS'  UNION ALL  SELECT C_DV_PARAMS_VALUE  FROM V_P_AO_PARAMS   WHERE C_PORT_CODE = ?  AND D_BEGIN <= ?  AND D_END >= ?  AND N_CHECK_STATE = 1  and C_DSP_CODE = 'AO_JJ_LCMCCJJEJS')<>0"
					+" and a.C_DVA_ITEM_CODE<>'JJJY' ))  or (a.C_DT_CODE not in ('QHJY_KC', 'QHJY_PC', 'QHJY_JG', 'XHJY_KC', 'XHJY_PC', 'XHJY_JG')"
					+" and  a.c_dai_code = 'YSGJ_CDCB')) ";



			// The binding order follows the placeholders: 1 is the portfolio, 2-3 the check range,
			// 4-6 the NOT EXISTS branch, and 7-9 the portfolio-parameter branch.
			pst = openPreparedStatement(strSql,conn);
			pst.setString(1, cPortCode);
			pst.setDate(2, YssFun.toSqlDate(dStartDate));
			pst.setDate(3, YssFun.toSqlDate(dEndDate));
			pst.setString(4, cPortCode);
			pst.setDate(5, YssFun.toSqlDate(dStartDate));
			pst.setDate(6, YssFun.toSqlDate(dEndDate));
			pst.setString(7, cPortCode);
			pst.setDate(8, YssFun.toSqlDate(dStartDate));
			pst.setDate(9, YssFun.toSqlDate(dEndDate));

			rs = pst.executeQuery();
			while (rs.next()) {
				finaCheck.setCheckState(false);
				LogInfoBuilder logInfoBuilder =new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setFlNum(rs.getInt("N_FL_NUM"));
				placeHolder.setFunCodeId(FunEnum.VchQuery);
				logInfoBuilder.buildSelfInfo(SelfInfoType.E009,placeHolder,UcoActivator.class);
				HashMap<String,String> queryCons = new HashMap<>();
				queryCons.put("C_DVA_ITEM_CODE",       rs.getString("C_DVA_ITEM_CODE"));
				queryCons.put("D_CHK_ACC",       YssFun.formatDate(rs.getDate("D_CHK_ACC")));
				queryCons.put("C_PORT_CODE",       cPortCode);
				queryCons.put("D_TRADE",       YssFun.formatDate(rs.getDate("D_TRADE")));
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
				BEN_RECORD_DETAIL_FUN  detailFun = new BEN_RECORD_DETAIL_FUN();
				detailFun.setDataId("");
				detailFun.setFunCode("VchQuery");
				detailFun.setFunName(fun.getC_FUN_NAME());
				detailFun.setParams(queryCons);
				operation.add(detailFun);
				detailLog.createVchCheckErrorTableLog("凭证是否有金额、数量", logInfoBuilder, dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),
						rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(), operation);	
	
			}

			return finaCheck;

		} catch (Exception e) {
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Returns true when no asset-statement rows exist for the portfolios on the start date, and
	 * false when at least one exists.
	 */
	public boolean checkDataIsNull(String cPortCode, Date dStartDate, Date dEndDate) {
		boolean isNull = true;
        int count = 0;
		ResultSet rs = null;
		PreparedStatement pstm = null;
		Connection conn = null;
		StringBuffer buf = new StringBuffer();
		
        try {
            conn = loadNewConnection(); 

            buf.append("SELECT COUNT(*) ");
            buf.append("FROM T_R_FR_ASTSTAT ");
            buf.append("WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append("AND D_ASTSTAT = ? ");

            pstm = conn.prepareStatement(buf.toString());
            // Portfolio codes are pipe-separated, e.g. "P1|P2" becomes {"P1","P2"}, and they are
            // bound as one array read through TABLE(?).
            String[] portValues = cPortCode.toString().split("\\|");

            pstm.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            // Only dStartDate is matched against D_ASTSTAT; dEndDate is not used by this query.
            pstm.setDate(2, YssFun.toSqlDate(dStartDate)); // 开始日期
            rs = pstm.executeQuery();

            if (rs.next()) {
            	count = rs.getInt(1);
            	if (count > 0) {
            		isNull = false;
            	}
            }
            
			return isNull;
			
		} catch (Exception e) {
			
			return isNull;
		} finally {
			DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstm);
            releaseConnection(conn);
            StringUtil.clearStringBuffer(buf);
		}
	}
	
	/**
	 * Compares the transfer ledger's output-tax total with the VAT total for the start date. It
	 * returns "true" when they match or no row comes back, and otherwise the ledger name shown to
	 * the user.
	 */
	public String checkAmountData1(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		String ret = "true";
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		
		try {
			conn = loadNewConnection();

            buf.append(" SELECT T1.MONEY AS STA_MONEY,T1.C_PORT_CODE,NVL(T2.MONEY,0) AS VAT_MONEY ");
            // T1 yields one row per requested portfolio found in T_p_AB_PORT, with 0 when it has
            // no ledger rows. For example, N_PORT_COST 100 with N_WAY -1 contributes -100.
            buf.append("   FROM ( SELECT A.C_PORT_CODE,NVL(B.MONEY,0) AS MONEY ");
            buf.append("  \t\tFROM T_p_AB_PORT A ");
            buf.append("\t\tLEFT JOIN (SELECT SUM(NVL(N_PORT_COST, 0) * NVL(N_WAY, 0)) MONEY, C_PORT_CODE ");
            buf.append("           FROM T_R_FR_ASTSTAT ");
            buf.append("          WHERE C_DAI_CODE = 'YFK_SF_ZQ_XXS' ");
            buf.append("            AND C_FEE_CODE = 'ZZS_XX_ZR' ");
            buf.append("           AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append("          AND D_ASTSTAT = ? ");
            buf.append("        GROUP BY C_PORT_CODE) B ON A.C_PORT_CODE = B.C_PORT_CODE");
            buf.append("         WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ) T1 ");
            
            
            // The VAT side adds the XXS_QD balance and the XXS_JZ valuation amount per portfolio;
            // NVL turns an absent portfolio into 0.
            buf.append("   LEFT JOIN (SELECT SUM(MONEY) MONEY, C_PORT_CODE ");
            buf.append("        FROM (SELECT N_KM_BAL AS MONEY, C_PORT_CODE ");
            buf.append("                FROM T_R_FR_VAT_ZR ");
            buf.append("              WHERE C_TAX_WAY = 'Y_TAX' ");
            buf.append("               AND C_SEC_CODE = '*' ");
            buf.append("               AND C_TAX_TYPE = 'XXS_QD' ");
            buf.append("                     AND D_BOOK_DATE = ? ");
            buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append("                    UNION ALL ");
            buf.append("                    SELECT N_VAL_MONEY AS MONEY,C_PORT_CODE ");
            buf.append("                      FROM T_R_FR_VAT_ZR ");
            buf.append("                    WHERE C_TAX_WAY = 'Y_TAX' ");
            buf.append("                      AND C_TAX_TYPE = 'XXS_JZ' ");
            buf.append("                      AND C_SEC_CODE = '*' ");
            buf.append("                       AND D_BOOK_DATE = ? ");
            buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?))) ");
            buf.append("               GROUP BY C_PORT_CODE ");
            buf.append("              ) T2 ");
            buf.append("     ON T1.C_PORT_CODE = T2.C_PORT_CODE ");
            
            pstm = conn.prepareStatement(buf.toString());
            String[] portValues = cPortCode.toString().split("\\|");
            // The placeholders alternate between array and date: 1, 3, 5 and 7 are the portfolio
            // list, and 2, 4 and 6 the start date. Each array is built separately on the same
            // connection.
            pstm.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            pstm.setDate(2, YssFun.toSqlDate(dStartDate)); // 开始日期
            pstm.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            pstm.setDate(4, YssFun.toSqlDate(dStartDate)); // 开始日期
            pstm.setArray(5, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            pstm.setDate(6, YssFun.toSqlDate(dStartDate)); // 开始日期
            pstm.setArray(7, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            rs = pstm.executeQuery();

            // Only the first result row is compared. With several portfolios, the remaining rows
            // do not affect the outcome.
            if (rs.next()) {
            	BigDecimal stamoney = rs.getBigDecimal("STA_MONEY");
            	BigDecimal vatmoney = rs.getBigDecimal("VAT_MONEY");
            	// compareTo ignores scale, so 100.00 and 100 count as equal. Both sides are
            	// non-null because of the NVL wrappers.
            	if (stamoney.compareTo(vatmoney) == 0) {
            		return ret;
            	}
            } else {
            	return ret;
            }
			
		} catch (Exception e) {
			// Unlike checkDataIsNull, failures propagate to the caller after the finally block
			// releases resources.
			throw e;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstm);
			releaseConnection(conn);
            StringUtil.clearStringBuffer(buf);
		}

        return "金融商品转让台账";
	}
	
	/**
	 * Same shape as checkAmountData1, but it compares the unpaid output-tax total
	 * (YFK_SF_ZQ_WSX_XXS / ZZS_XX_GZ) with the XXS_ZG balance. Mismatches return the valuation VAT
	 * ledger name.
	 */
	public String checkAmountData2(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		String ret = "true";
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		
		try {
			conn = loadNewConnection();

            buf.append(" SELECT T1.MONEY AS STA_MONEY,T1.C_PORT_CODE,NVL(T2.MONEY,0) AS VAT_MONEY ");
            buf.append("   FROM ( SELECT A.C_PORT_CODE,NVL(B.MONEY,0) AS MONEY ");
            buf.append("  \t\tFROM T_P_AB_PORT A ");
            buf.append("\t\tLEFT JOIN (SELECT SUM(NVL(N_PORT_COST, 0) * NVL(N_WAY, 0)) MONEY, C_PORT_CODE ");
            buf.append("           FROM T_R_FR_ASTSTAT ");
            buf.append("          WHERE C_DAI_CODE = 'YFK_SF_ZQ_WSX_XXS' ");
            buf.append("            AND C_FEE_CODE = 'ZZS_XX_GZ' ");
            buf.append("           AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append("          AND D_ASTSTAT = ? ");
            buf.append("        GROUP BY C_PORT_CODE) B ON A.C_PORT_CODE = B.C_PORT_CODE");
            buf.append("         WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ) T1 ");
            
            
            // Only one VAT source is summed here, so the binding stops at parameter 5.
            buf.append("   LEFT JOIN (SELECT SUM(NVL(N_KM_BAL,0)) AS MONEY, C_PORT_CODE ");
            buf.append("                FROM T_R_FR_VAT_ZR ");
            buf.append("              WHERE C_TAX_WAY = 'Y_TAX' ");
            buf.append("               AND C_SEC_CODE = '*' ");
            buf.append("               AND C_TAX_TYPE = 'XXS_ZG' ");
            buf.append("               AND D_BOOK_DATE = ? ");
            buf.append("               AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append("              GROUP BY C_PORT_CODE) T2 ");
            buf.append("     ON T1.C_PORT_CODE = T2.C_PORT_CODE ");
            
            pstm = conn.prepareStatement(buf.toString());
            
            String[] portValues = cPortCode.toString().split("\\|");
            // Parameters 1, 3 and 5 are the portfolio array, and 2 and 4 the start date; dEndDate
            // is not used.
            pstm.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            pstm.setDate(2, YssFun.toSqlDate(dStartDate)); // 开始日期
            pstm.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            pstm.setDate(4, YssFun.toSqlDate(dStartDate)); // 开始日期
            pstm.setArray(5, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            rs = pstm.executeQuery();

            // As in checkAmountData1, only the first row decides the result, and an empty result
            // counts as a match.
            if (rs.next()) {
            	BigDecimal stamoney = rs.getBigDecimal("STA_MONEY");
            	BigDecimal vatmoney = rs.getBigDecimal("VAT_MONEY");
            	if (stamoney.compareTo(vatmoney) == 0) {
            		return ret;
            	}
            } else {
            	return ret;
            }
			
		} catch (Exception e) {
			throw e;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstm);
			releaseConnection(conn);
            StringUtil.clearStringBuffer(buf);
		}

        return "估值增值台账";
	}
}
