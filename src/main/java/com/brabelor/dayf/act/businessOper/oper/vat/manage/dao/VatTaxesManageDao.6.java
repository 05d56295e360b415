package com.brabelor.dayf.act.businessOper.oper.vat.manage.dao;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.OraDbTool;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the VAT-by-portfolio summary query and maps each portfolio to its manager code, with
 * unmatched portfolios grouped under WGLR.
 */
public class VatTaxesManageDao extends GeneralDao {
	/**
	 * Returns the SQL text only. The caller has to bind every ? in the order it appears: port list
	 * (array), date, port list, start date, end date, then the same five for the DK block, then
	 * port list and date for T3, port list and date for T4, port list for T5, port list for T6,
	 * port list, start and end for T7, port list and date for T8, and port list and date for T9.
	 */
	private StringBuffer buildSql() {
		StringBuffer fromSql = new StringBuffer();
		fromSql.append("select h.*,j.c_port_name from (");
		fromSql.append(" SELECT NVL(T1.C_PORT_CODE, T2.C_PORT_CODE) AS C_PORT_CODE,  "); //组合代码
		fromSql.append(" NVL(T1.C_TAX_WAY, T2.C_TAX_WAY) AS C_TAX_WAY,   "); //征收方式
		fromSql.append(" nvl(T1.N_ZR_XSE,0) as N_ZR_XSE,   "); //转让卖出市值
		fromSql.append(" nvl(T1.N_ZR_CB,0) as N_ZR_CB,   "); //转让取得成本
		fromSql.append(" nvl(T1.N_POSITIVE_BASE,0) as N_POSITIVE_BASE,   "); //正基数
		fromSql.append(" nvl(T1.N_NEGATIVE_BASE,0) as N_NEGATIVE_BASE,   "); //负基数
		fromSql.append(" nvl(T2.N_POSITIVE_INTEREST,0) as N_POSITIVE_INTEREST,   "); //正利息
		fromSql.append(" nvl(T2.N_NEGATIVE_INTEREST,0) as N_NEGATIVE_INTEREST,   "); //负利息
		fromSql.append(" nvl(T3.N_BASE_BAL,0) as N_BASE_BAL,   "); //期初转让基数
		fromSql.append(" nvl(T4.N_INTEREST_BAL,0) as N_INTEREST_BAL,   "); //期初利息
		fromSql.append(" T5.C_ORG_NAME AS MANAGER,   "); //管理人
		fromSql.append(" T5.C_ORG_CODE AS MANAGER_CODE,   "); //管理人
		fromSql.append(" T6.C_ORG_NAME AS TRUSTEE,   "); //托管人
		fromSql.append(" T6.C_ORG_CODE AS TRUSTEE_CODE,  "); //托管人
		fromSql.append(" nvl(T1.FREQUENT,T2.FREQUENT) as FREQUENT,  "); //方案频度
		fromSql.append(" T1.D_BEGIN as D_BEGIN_JR,  "); //JR方案起始日期
		fromSql.append(" T2.D_BEGIN as D_BEGIN_DK,  "); //DK方案起始日期
		fromSql.append(" nvl(T7.N_BASE,0) as N_BASE_SUM,   "); //转让基数
		fromSql.append(" nvl(T7.N_DEDU_MONEY,0) as N_DEDU_MONEY,   "); //抵扣金额
		fromSql.append(" nvl(T8.N_LAST_DEDU_BAL,0) as N_LAST_DEDU_BAL,  "); //上期抵扣余额
		fromSql.append(" nvl(T9.N_DEDU_BAL,0) as N_DEDU_BAL "); //本期抵扣余额
		fromSql.append(" FROM (SELECT ZR.C_PORT_CODE,   ");
		fromSql.append("  ZR.C_TAX_WAY,   ");
		fromSql.append(" SUM(ZR.N_PORT_PRICE) AS N_ZR_XSE,   ");
		fromSql.append(" SUM(ZR.N_PORT_COST) AS N_ZR_CB,   ");
		fromSql.append(" SUM(CASE  ");
		fromSql.append(" WHEN ZR.N_BASE >= 0 THEN  ");
		fromSql.append("  ZR.N_BASE  ");
		fromSql.append("  ELSE  ");
		fromSql.append("   0  ");
		fromSql.append("  END) AS N_POSITIVE_BASE,   ");
		fromSql.append(" SUM(CASE  ");
		fromSql.append("  WHEN ZR.N_BASE < 0 THEN  ");
		fromSql.append("  ZR.N_BASE  ");
		fromSql.append("  ELSE  ");
		fromSql.append("   0  ");
		// Rows are grouped by plan frequency and plan start date as well as by portfolio and tax
		// way. A portfolio with two active JR plans therefore produces two T1 rows.
		fromSql.append("  END) AS N_NEGATIVE_BASE,ZRPLAN.c_jz_freq as FREQUENT,ZRPLAN.D_BEGIN   ");
		fromSql.append(" FROM T_R_FR_VAT_ZR ZR  ");
		//============JR类型的生效方案==================
		fromSql.append(" JOIN (SELECT G.C_JZ_FREQ,C_PORT_CODE,G.D_DATE AS D_BEGIN ");
		fromSql.append("   FROM T_P_AO_VAT_PLAN_GENE G ");
		fromSql.append("   JOIN (SELECT C_IDEN, C_PORT_CODE FROM T_E_EXEC_PLAN P");
		fromSql.append("          JOIN (SELECT C_PLAN_CODE, C_PORT_CODE FROM V_E_EXEC_PLAN_RELA ");
		fromSql.append("                  WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?))");
		fromSql.append("                    AND C_PLAN_TYPE = 'AO_VAT_PLAN'");
		fromSql.append("                    AND N_CHECK_STATE = 1");
		fromSql.append("                    AND ? BETWEEN D_BEGIN AND D_END) A");
		fromSql.append("              ON P.C_PLAN_CODE = A.C_PLAN_CODE  AND P.C_PLAN_TYPE = 'AO_VAT_PLAN' AND P.N_CHECK_STATE = 1) t");
		fromSql.append("  ON G.C_RELA_ID = T.C_IDEN");
		// Only transfer rows booked on or after the start date of an active, checked JR plan are
		// counted. Plan validity is tested against a single bound date, not the query range.
		fromSql.append("  WHERE G.C_TAX_TYPE = 'JR' AND G.N_CHECK_STATE = 1) ZRPLAN ON  ZR.C_PORT_CODE = ZRPLAN.C_PORT_CODE and ZR.D_BOOK_DATE >= ZRPLAN.D_BEGIN");
		
		fromSql.append(" WHERE ZR.C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND ZR.D_BOOK_DATE BETWEEN ? AND  ? ");
		fromSql.append("   AND ZR.C_TAX_TYPE = 'XXS_QD'  ");
		// Rows whose security code is '*' hold portfolio-level balances and are read separately by
		// T3, T7, T8 and T9. Leaving them out here keeps them from being summed into the
		// per-security totals.
		fromSql.append("   AND ZR.C_SEC_CODE <> '*'  ");
		fromSql.append(" GROUP BY ZR.C_PORT_CODE, ZR.C_TAX_WAY, ZRPLAN.C_JZ_FREQ, ZRPLAN.D_BEGIN) T1  ");
		
		// FULL JOIN keeps portfolios that have only transfer rows or only deduction rows. This is
		// why the port code, tax way and frequency in the outer select take T1 first and fall back
		// to T2.
		fromSql.append(" FULL JOIN (SELECT DK.C_PORT_CODE,   ");
		fromSql.append("  DK.C_TAX_WAY,  ");
		fromSql.append("  SUM(CASE  ");
		fromSql.append("       WHEN DK.N_INTEREST >= 0 THEN  ");
		fromSql.append("    DK.N_INTEREST  ");
		fromSql.append("   ELSE  ");
		fromSql.append("    0  ");
		fromSql.append("  END) AS N_POSITIVE_INTEREST,   ");
		fromSql.append(" SUM(CASE  ");
		fromSql.append("     WHEN DK.N_INTEREST < 0 THEN  ");
		fromSql.append("     DK.N_INTEREST  ");
		fromSql.append("    ELSE  ");
		fromSql.append("     0  ");
		fromSql.append("  END) AS N_NEGATIVE_INTEREST,DKPLAN.C_JZ_FREQ AS FREQUENT,DKPLAN.D_BEGIN  ");
		fromSql.append("  FROM T_R_FR_VAT_DK DK  ");
		
		//=================DK类型的生效方案==================
		fromSql.append("  JOIN (SELECT G.C_JZ_FREQ,C_PORT_CODE,G.D_DATE AS D_BEGIN ");
		fromSql.append("  \t\tFROM T_P_AO_VAT_PLAN_GENE G  ");
		fromSql.append("  \t\tJOIN (SELECT C_IDEN, C_PORT_CODE FROM T_E_EXEC_PLAN P ");
		fromSql.append("   \t\t\tJOIN (SELECT C_PLAN_CODE, C_PORT_CODE ");
		fromSql.append("          \tFROM V_E_EXEC_PLAN_RELA ");
		fromSql.append("            WHERE C_PORT_CODE IN (select * from table(?)) AND C_PLAN_TYPE = 'AO_VAT_PLAN' AND N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN AND D_END) A ");
		fromSql.append("        ON P.C_PLAN_CODE = A.C_PLAN_CODE ");
		fromSql.append("       AND P.C_PLAN_TYPE = 'AO_VAT_PLAN' ");
		fromSql.append("       AND P.N_CHECK_STATE = 1) t ");
		fromSql.append("   ON G.C_RELA_ID = T.C_IDEN ");
		// Works the same way as the JR plan filter, but restricted to DK plans and the deduction
		// table.
		fromSql.append("   WHERE G.C_TAX_TYPE = 'DK' AND G.N_CHECK_STATE = 1) DKPLAN ON DK.C_PORT_CODE = DKPLAN.C_PORT_CODE AND DK.D_BOOK_DATE >= DKPLAN.D_BEGIN ");
		
		fromSql.append("  WHERE DK.C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND DK.D_BOOK_DATE BETWEEN ? AND ?  ");
		// Deduction rows cover three tax types, while transfer rows cover only XXS_QD.
		fromSql.append("   AND DK.C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX')  ");
		fromSql.append("   AND DK.C_SEC_CODE <> '*'  ");
		fromSql.append("  GROUP BY DK.C_PORT_CODE, DK.C_TAX_WAY, DKPLAN.C_JZ_FREQ, DKPLAN.D_BEGIN) T2  ");
		fromSql.append("  ON T1.C_PORT_CODE = T2.C_PORT_CODE  ");
		fromSql.append("  AND T1.C_TAX_WAY = T2.C_TAX_WAY  ");
		fromSql.append("  LEFT JOIN (SELECT *  ");
		fromSql.append("   FROM (SELECT A.*,  ");
		// RANK, not ROW_NUMBER, so ties on tax type and latest book date all get rank 1 and can
		// produce more than one T3 row. The ordering puts the tax type first, so the latest date
		// is chosen only within the lowest tax type.
		fromSql.append("     RANK() OVER(PARTITION BY C_PORT_CODE, C_SEC_CODE, C_TAX_WAY ORDER BY C_TAX_TYPE, D_BOOK_DATE DESC)   ");
		fromSql.append(" AS ROW_NUMBER  ");
		fromSql.append("  FROM (SELECT ST.C_PORT_CODE,  ");
		fromSql.append("    ST.C_TAX_WAY,  ");
		fromSql.append("    ST.N_BASE_BAL,  ");//上期转让基数
		fromSql.append("    C_SEC_CODE,  ");
		fromSql.append("    C_TAX_TYPE,  ");
		fromSql.append("    D_BOOK_DATE  ");
		fromSql.append("   FROM T_R_FR_VAT_ZR ST) A  ");
		fromSql.append("   WHERE C_PORT_CODE IN (select * from table(?))   ");
		// Strictly before the bound date, so the opening balance comes from the latest '*' row of
		// an earlier day.
		fromSql.append("   AND D_BOOK_DATE < ?   ");
		fromSql.append("   AND C_TAX_TYPE = 'XXS_QD'  ");
		fromSql.append("   AND C_SEC_CODE = '*')  ");
		fromSql.append("  WHERE ROW_NUMBER = 1) T3  ");
		// T3 joins on T1 only. If a portfolio appears only in T2, T1 columns are null and its
		// opening transfer base falls back to 0.
		fromSql.append("  ON T1.C_PORT_CODE = T3.C_PORT_CODE  ");
		fromSql.append(" AND T1.C_TAX_WAY = T3.C_TAX_WAY  ");
		fromSql.append(" LEFT JOIN (SELECT *  ");
		fromSql.append("  FROM (SELECT A.*,  ");
		fromSql.append("  RANK() OVER(PARTITION BY C_PORT_CODE, C_SEC_CODE, C_TAX_WAY ORDER BY C_TAX_TYPE, D_BOOK_DATE DESC)   ");
		fromSql.append(" AS ROW_NUMBER  ");
		fromSql.append(" FROM (SELECT ST.C_PORT_CODE,  ");
		fromSql.append("  ST.C_TAX_WAY,  ");
		fromSql.append("   ST.N_INTEREST_BAL,  ");  //上期利息
		fromSql.append("   C_SEC_CODE,  ");
		fromSql.append("   C_TAX_TYPE,  ");
		fromSql.append("   D_BOOK_DATE  ");
		fromSql.append("   FROM T_R_FR_VAT_DK ST) A  ");
		fromSql.append("  WHERE C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND D_BOOK_DATE < ? ");
		fromSql.append("   AND C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX')  ");
		fromSql.append("   AND C_SEC_CODE = '*')  ");
		fromSql.append("  WHERE ROW_NUMBER = 1) T4  ");
		// Unlike T3, the opening interest joins on T2, because interest comes from the DK side.
		fromSql.append("  ON T2.C_PORT_CODE = T4.C_PORT_CODE  ");
		fromSql.append("  AND T2.C_TAX_WAY = T4.C_TAX_WAY  ");
		fromSql.append("  LEFT JOIN (SELECT T1.C_PORT_CODE, T1.C_RELA_CODE, T2.C_ORG_NAME,T2.C_ORG_CODE ");//管理人名称
		fromSql.append("    FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2  ");
		fromSql.append("   WHERE T1.C_PORT_CODE IN (select * from table(?))  ");
		fromSql.append("     AND T1.C_RELA_TYPE = 'RELA_ORG'  ");
		fromSql.append("    and T2.c_Dv_Manager='MANAGER'  ");
		fromSql.append("   AND T1.N_CHECK_STATE = 1  ");
		fromSql.append("   AND T1.C_RELA_CODE = T2.C_ORG_CODE  ");
		fromSql.append("    AND T2.N_CHECK_STATE = 1 AND T2.C_DV_MANAGER='MANAGER') T5  ");
		fromSql.append("  ON T1.C_PORT_CODE = T5.C_PORT_CODE  ");
		// The OR matches T5 whether the portfolio came from T1 or T2. If several manager relations
		// exist, the summary rows multiply.
		fromSql.append("  OR T2.C_PORT_CODE = T5.C_PORT_CODE  ");
		fromSql.append(" LEFT JOIN (SELECT T1.C_PORT_CODE, T1.C_RELA_CODE, T2.C_ORG_NAME,T2.C_ORG_CODE  ");
		fromSql.append("  FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2  ");
		fromSql.append("  WHERE T1.C_PORT_CODE IN (select * from table(?))  ");
		fromSql.append("   AND T1.C_RELA_TYPE = 'RELA_ORG'  ");
		fromSql.append("   AND T2.C_DV_CONSIGNER = 'CONSIGNER'  ");
		fromSql.append("  AND T1.N_CHECK_STATE = 1  ");
		fromSql.append("   AND T1.C_RELA_CODE = T2.C_ORG_CODE  ");
		fromSql.append("   AND T2.N_CHECK_STATE = 1 AND T2.C_DV_CONSIGNER='CONSIGNER') T6  ");
		fromSql.append("  ON T1.C_PORT_CODE = T6.C_PORT_CODE  ");
		fromSql.append("  OR T2.C_PORT_CODE = T6.C_PORT_CODE  ");
		fromSql.append(" LEFT JOIN (SELECT ZR.C_PORT_CODE,   ");
		fromSql.append("  ZR.C_TAX_WAY,   ");
		fromSql.append(" SUM(ZR.N_BASE) AS N_BASE,   ");
		fromSql.append(" SUM(ZR.N_DEDU_MONEY) AS N_DEDU_MONEY   ");
		fromSql.append(" FROM T_R_FR_VAT_ZR ZR  ");
		fromSql.append(" WHERE ZR.C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND ZR.D_BOOK_DATE BETWEEN ? AND  ? ");
		fromSql.append("   AND ZR.C_TAX_TYPE = 'XXS_QD'  ");
		fromSql.append("   AND ZR.C_SEC_CODE = '*'  ");
		fromSql.append(" GROUP BY ZR.C_PORT_CODE, ZR.C_TAX_WAY) T7  ");
		fromSql.append("  ON T1.C_PORT_CODE = T7.C_PORT_CODE  ");
		fromSql.append(" AND T1.C_TAX_WAY = T7.C_TAX_WAY  ");
		fromSql.append(" LEFT JOIN (SELECT ZR.C_PORT_CODE,   ");
		fromSql.append("  ZR.C_TAX_WAY,   ");
		fromSql.append(" SUM(ZR.N_LAST_DEDU_BAL) AS N_LAST_DEDU_BAL  ");
		fromSql.append(" FROM T_R_FR_VAT_ZR ZR  ");
		fromSql.append(" WHERE ZR.C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND ZR.D_BOOK_DATE = ? ");
		fromSql.append("   AND ZR.C_TAX_TYPE = 'XXS_QD'  ");
		fromSql.append("   AND ZR.C_SEC_CODE = '*'  ");
		fromSql.append(" GROUP BY ZR.C_PORT_CODE, ZR.C_TAX_WAY) T8  ");
		fromSql.append("  ON T1.C_PORT_CODE = T8.C_PORT_CODE  ");
		fromSql.append(" AND T1.C_TAX_WAY = T8.C_TAX_WAY  ");
		fromSql.append(" LEFT JOIN (SELECT ZR.C_PORT_CODE,   ");
		fromSql.append("  ZR.C_TAX_WAY,   ");
		fromSql.append(" SUM(ZR.N_DEDU_BAL) AS N_DEDU_BAL   ");
		fromSql.append(" FROM T_R_FR_VAT_ZR ZR  ");
		fromSql.append(" WHERE ZR.C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND ZR.D_BOOK_DATE = ? ");
		fromSql.append("   AND ZR.C_TAX_TYPE = 'XXS_QD'  ");
		fromSql.append("   AND ZR.C_SEC_CODE = '*'  ");
		fromSql.append(" GROUP BY ZR.C_PORT_CODE, ZR.C_TAX_WAY) T9  ");
		fromSql.append("  ON T1.C_PORT_CODE = T9.C_PORT_CODE  ");
		fromSql.append(" AND T1.C_TAX_WAY = T9.C_TAX_WAY  ");
		// Ordered by portfolio ascending and then tax way descending, so each portfolio's rows
		// stay together.
		fromSql.append(") h left join t_p_ab_port j on h.C_PORT_CODE=j.c_port_code order by h.C_PORT_CODE asc,h.C_TAX_WAY desc");
		return fromSql;
	}
	
	/**
	 * portCodes is a comma-separated list. It must not be null, or split throws before the try
	 * block. Returns a map from manager code to comma-joined port codes. On a query error it logs
	 * the error and returns whatever was collected so far.
	 */
	public HashMap<String, String> getPortManager(String portCodes){
		HashMap<String, String> portsManager = new HashMap<>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Duplicates are removed only in portsList, which tracks ports not yet matched. The query
		// itself is bound with the raw array.
		String[] portsArray = portCodes.split(",");
		List<String> portsList = new ArrayList<>();
		for (int i = 0; i < portsArray.length; i++) {
			if(!portsList.contains(portsArray[i])){
				portsList.add(portsArray[i]);
			}
		}
		try {
			conn = this.loadNewConnection();
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT ");
			buffer.append(" CASE ");
			// The parent organisation code wins, then the organisation code, then WGLR. The WHERE
			// on TG turns the left join into an inner one, so ports without a manager organisation
			// return no row and are handled by the fallback below.
			buffer.append("   WHEN TG.C_ORG_CODE_P IS NULL THEN NVL(TG.C_ORG_CODE,'WGLR') ");
			buffer.append("   ELSE TG.C_ORG_CODE_P  ");
			buffer.append(" END AS C_MANAGER_CODE, ");
			buffer.append(" C_PORT_CODE ");
			buffer.append(" FROM (SELECT B.*, TP.C_RELA_CODE ");
			buffer.append(" \t\tFROM T_P_AB_PORT B ");
			buffer.append("\t\t\tLEFT JOIN T_P_AB_PORT_RELA TP ");
			buffer.append(" \t\tON TP.C_PORT_CODE = B.C_PORT_CODE ");
			buffer.append(" \t\tAND TP.N_CHECK_STATE = '1' ");
			buffer.append(" \t\tAND TP.C_RELA_TYPE = 'RELA_ORG' AND TP.C_DV_TYPE_CODE = 'MANAGER' ) A ");
			buffer.append(" LEFT JOIN T_P_BI_ORG TG ");
			buffer.append("\t\t ON A.C_RELA_CODE = TG.C_ORG_CODE ");
			buffer.append(" WHERE TG.C_DV_MANAGER = 'MANAGER' ");
			buffer.append(" AND A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			pstmt = conn.prepareStatement(buffer.toString());
			// The whole port list goes in as one SQL collection through TABLE(?), so there is no
			// IN-list length limit.
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portsArray, conn));
			rs = pstmt.executeQuery();		
			while (rs.next()) {
				//跳过组合代码为空的记录，按管理人归集组合代码
				if(!StringUtil.IsNullOrEmptyT(rs.getString("C_PORT_CODE"))){
					String managerCode = rs.getString("C_MANAGER_CODE");
					// Ports are appended in result order. For example, P1 and then P2 under
					// manager M gives "P1,P2".
					if(portsManager.get(managerCode)==null){
						portsManager.put(managerCode, rs.getString("C_PORT_CODE"));
					}else{
						String portString = portsManager.get(managerCode);
						portsManager.put(managerCode, portString+","+rs.getString("C_PORT_CODE"));
					}
					// Removes the first occurrence only. This is enough because portsList was
					// de-duplicated.
					portsList.remove(rs.getString("C_PORT_CODE"));
				}
			}
			//未查到管理人的组合归入WGLR
			if(portsList.size()>0){
				String portsString = portsList.get(0);
				portsList.remove(0);
				if(portsList.size()>0){
					for (String portCode : portsList) {
						portsString += ","+portCode;
					}
				}
				portsManager.put("WGLR", portsString);
			}
			return portsManager;
		} catch (Exception ex) {
			logger.log("\u8d22\u52a1\u62a5\u8868\u751f\u6210\uff1a\u67e5\u8be2\u7ec4\u5408\u7ba1\u7406\u4eba\u51fa\u9519", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return portsManager;
	}

}
