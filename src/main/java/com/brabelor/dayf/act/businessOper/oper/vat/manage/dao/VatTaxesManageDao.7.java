package com.brabelor.dayf.act.businessOper.oper.vat.manage.dao;

import com.brabelor.dayf.act.businessOper.oper.vat.manage.pojo.VatTaxesMagage;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class VatTaxesManageDao extends GeneralDao{
	
	/**
	 * 查询计划信息
	 * @param conn
	 * @param portCodes
	 * @param beginDate
	 * @return
	 * @throws SQLException 
	 */
	public HashMap<String, VATPlanGene> queryAllPortPlan(
			Connection conn, String[] portCodes, String beginDate)
			throws SQLException {
		// Every requested portfolio gets an empty plan before the query runs. Portfolios with no
		// matching plan still appear in the result, and get() in the loop cannot return null for a
		// code that came from the IN list.
		HashMap<String, VATPlanGene> portPlanMap = new HashMap<String, VATPlanGene>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			for (String port : portCodes) {
				portPlanMap.put(port, new VATPlanGene());
			}
			// The IN list is bound as one array through TABLE(?) rather than one placeholder per
			// code, so the SQL text stays the same however many portfolio codes are passed.
			String sql=" SELECT G.C_DV_NMFSY, B.C_PORT_CODE, G.D_DATE  FROM T_P_AO_VAT_PLAN_GENE G "
					+ "JOIN (SELECT C_IDEN, C_PORT_CODE FROM T_E_EXEC_PLAN P "
                    + " JOIN (SELECT C_PLAN_CODE, C_PORT_CODE FROM V_E_EXEC_PLAN_RELA WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) "
                    + " AND C_PLAN_TYPE = 'AO_VAT_PLAN' AND N_CHECK_STATE = 1 "
                    + " AND ? BETWEEN D_BEGIN AND D_END) A "
                    + " ON P.C_PLAN_CODE = A.C_PLAN_CODE AND P.C_PLAN_TYPE = 'AO_VAT_PLAN' AND P.N_CHECK_STATE = 1) B "
					+ " ON G.C_RELA_ID = B.C_IDEN  WHERE G.C_TAX_TYPE = 'JR' " +
					" AND G.N_CHECK_STATE = 1";
			
			pst = conn.prepareStatement(sql);
			Array array =  OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn);
			pst.setArray(1, array);
			// The plan must be effective on beginDate, which must fall between D_BEGIN and D_END.
			pst.setDate(2, YssFun.toSqlDate(DateUtil.toDate(beginDate)));
			rs = pst.executeQuery();
			// If one portfolio matches several plan rows, each row overwrites the previous one, so
			// the last row read wins.
			while (rs.next()) {
				String portCode = rs.getString("C_PORT_CODE");
				String strBeginDate = rs.getString("D_DATE");
				portPlanMap.get(portCode).setFsyYearEnd(rs.getString("C_DV_NMFSY"));
				portPlanMap.get(portCode).setD_date(strBeginDate);
			}
			return portPlanMap;
		} catch (Exception ex) {
			logger.log("查询所有组合对应金融转让方案信息失败!");
			throw new BusinessException("查询所有组合对应金融转让方案信息失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * 日期格式化
	 * @param accDate
	 * @param reportType
	 * @return
	 * @throws Exception 
	 */
	private String transTaxDateString(String accDate, String reportType) throws Exception {
		String taxDate = "";
		if (reportType.equals("REPORT_MONTH")) {
			taxDate = String.valueOf(DateUtil.getYear(DateUtil.toDate(accDate))) + "年" +
					DateUtil.getMonth(DateUtil.toDate(accDate)) + "月";
		} else if (reportType.equals("REPORT_SEASON")) {
			int monthNum = DateUtil.getMonth(DateUtil.toDate(accDate));
			int season = 1;
			// Season defaults to 1, so any month not above 3 lands in the first quarter.
			if ((monthNum > 3) && (monthNum <= 6)) {
				season = 2;
			} else if ((monthNum > 6) && (monthNum <= 9)) {
				season = 3;
			} else if ((monthNum > 9) && (monthNum <= 12)) {
				season = 4;
			} 
			taxDate = String.valueOf(DateUtil.getYear(DateUtil.toDate(accDate))) + "年第" + season +"季";
		}
		return taxDate;
	}
	
	/**
	 * 查询所有组合在纳税区间内的所有数据
	 * @param conn
	 * @param portCodes
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String,  BigDecimal> queryVatTaxManageDataInfo (Connection conn,
			String[] portCodes) throws SQLException{
		HashMap<String,  BigDecimal> jzDeduMoneyMap = new HashMap<String,  BigDecimal>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		VatTaxesMagage vatTaxesMagage = null;
		try {
			String sql="SELECT C_PORT_CODE,C_TAX_DATE,C_MANAGE_NAME,C_TRUSTEE_NAME,C_TAX_WAY,C_REPORT_MODEL, N_ZR_JZ_DEDU  "
					+ "FROM T_R_FR_VAT_MGR_REPORT WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ";
			pst = conn.prepareStatement(sql);
			Array array =  OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn);
			pst.setArray(1,array);
			rs =pst.executeQuery();
			while(rs.next()){
				// Only the fields read here are filled in. The map key is built from this partial
				// object.
				vatTaxesMagage = new VatTaxesMagage();
				vatTaxesMagage.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				vatTaxesMagage.setC_BEGIN(rs.getString("C_TAX_DATE"));
				vatTaxesMagage.setC_MANAGE(rs.getString("C_MANAGE_NAME"));
				vatTaxesMagage.setC_TRUSTEE(rs.getString("C_TRUSTEE_NAME"));
				vatTaxesMagage.setC_TAXABLE_R(rs.getString("C_TAX_WAY"));
				vatTaxesMagage.setC_FILL_IN_MODEL(rs.getString("C_REPORT_MODEL"));
				String key = getKey(vatTaxesMagage);
				BigDecimal deduMoney = rs.getBigDecimal("N_ZR_JZ_DEDU");
				// For duplicate keys only the first row's N_ZR_JZ_DEDU is kept, and later rows are
				// ignored. Because SQL has no ORDER BY, which row comes first depends on the
				// database.
				if(!jzDeduMoneyMap.containsKey(key)){
					jzDeduMoneyMap.put(key, deduMoney);
				}
			}
			return jzDeduMoneyMap;
		} catch (Exception ex) {
			logger.log("查询所有组合在纳税区间内的所有数据失败!");
			throw new BusinessException("查询所有组合在纳税区间内的所有数据失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}
	
	
	/**
	 * 删除所有组合在纳税区间内的所有数据
	 * @param conn
	 * @param portCode 
	 * @param dates
	 * @throws SQLException 
	 */
	public void deleteVatTaxManageDataInfo(Connection conn,
			String[] portCode, List<String> dates) throws SQLException{
		PreparedStatement pstmt = null;
		try {
			// Rows are removed only when both the portfolio code and the tax date are in their
			// lists, which lets a caller clear a period before writing it again with
			// insertVatTaxManageBook.
			String sql = "DELETE FROM T_R_FR_VAT_MGR_REPORT"
					+ " WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C_TAX_DATE IN (SELECT * FROM TABLE(?)) ";
			pstmt = conn.prepareStatement(sql);
			Array array = OraDbTool.newInstance().sqlOverLongCondition(portCode, conn);
			pstmt.setArray(1, array);
			// The tax dates are bound as a second array, the same way as the portfolio codes.
			String[] taxDates = dates.toArray(new String[0]);
			Array taxDateArray = OraDbTool.newInstance().sqlOverLongCondition(taxDates, conn);
			pstmt.setArray(2, taxDateArray);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			logger.log("删除所有组合在纳税区间内的所有数据失败!");
			throw new BusinessException("删除所有组合在纳税区间内的所有数据失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}
	
	
	/**
	 * 存入增值税纳税管理报表数据
	 * @param conn
	 * @param dataList
	 * @throws SQLException 
	 */
	public void insertVatTaxManageBook(Connection conn, List<VatTaxesMagage> dataList) throws SQLException {
		PreparedStatement pst = null;
		// Only the text columns manager, trustee, profit/loss, tax frequency and JZ frequency get
		// the blank default in place of null. The other values, including numeric ones, are bound
		// as returned and may be null.
		String defaultValue = VocabularyConsts.Blank;
		try {
			StringBuilder sBuilder =new  StringBuilder();
				sBuilder.append(" INSERT INTO T_R_FR_VAT_MGR_REPORT ");
				sBuilder.append(" (C_IDEN,C_PORT_CODE,C_PORT_NAME,C_TAX_DATE, ");
				sBuilder.append(" C_MANAGE_NAME, ");
				sBuilder.append(" C_TRUSTEE_NAME,");
				sBuilder.append(" C_TAX_WAY, ");
				sBuilder.append(" C_REPORT_MODEL, ");
				sBuilder.append(" N_SALE_MONEY, ");
				sBuilder.append(" N_PORT_COST, ");
				sBuilder.append(" N_SALE_MONEY_Y,");
				sBuilder.append(" C_PROFIT_LOSS, ");
				sBuilder.append(" N_DEDU_MONEY_ZR,");
				sBuilder.append(" N_ACTUAL_DEDU_MONEY, ");
				sBuilder.append(" N_VAL_Y, ");
				sBuilder.append(" N_VAL_TAX_MONEY_Y, ");
				sBuilder.append(" N_INTEREST, ");
				sBuilder.append(" N_INTEREST_REPORT,");
				sBuilder.append(" N_DEDU_MONEY_DK, ");
				sBuilder.append(" N_ACTUAL_DEDU_MONEY_DK,");
				sBuilder.append(" N_INTEREST_Y, ");
				sBuilder.append(" N_INTEREST_TAX_MONEY_Y, ");
				sBuilder.append(" C_TAX_FREQ, ");
				sBuilder.append(" C_JZ_FREQ, ");
				sBuilder.append(" N_PORT_PRICE_ZR,");
				sBuilder.append(" N_PORT_COST_ZR, ");
				sBuilder.append(" N_BASE_ZR,");
				sBuilder.append(" N_BASE_BAL_ZR, ");
				sBuilder.append(" N_BASE_DK, ");
				sBuilder.append(" N_BASE_BAL_DK, ");
				sBuilder.append(" N_JR_TAX_PAPER, ");
				sBuilder.append(" N_DK_TAX_PAPER,");
				sBuilder.append(" N_VAT_PAPER, ");
				sBuilder.append(" N_FJ_TAX_PAPER,");
				sBuilder.append(" N_TAX_TOTAL_PAPER, ");
				sBuilder.append(" N_VAL_CURRENT, ");
				sBuilder.append(" N_BASE_CURRENT, ");
				sBuilder.append(" N_INIT_DEU_BAL, ");
				sBuilder.append(" N_DEU_BAL_LAST,");
				sBuilder.append(" N_DEU_GZ, ");
				sBuilder.append(" N_DEU_GZ_BAL,");
				sBuilder.append(" N_FJ_CJF, ");
				sBuilder.append(" N_FJ_JY, ");
				sBuilder.append(" N_FJ_DFJY, ");
				sBuilder.append(" N_FJ_SLJS, ");
				sBuilder.append(" N_FJ_DWF,");
				sBuilder.append(" N_ZR_INIT_DEDU, ");
				sBuilder.append(" N_ZR_JZ_DEDU) ");
				sBuilder.append(" VALUES ");
				// C_IDEN comes from the sequence, so it has no placeholder. The placeholders
				// across both appends must equal the 47 setter calls in the loop, and the column
				// list order must match the setter order exactly.
				sBuilder.append(" (SEQU_R_FR_VAT_MGR_REPORT.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ");
				sBuilder.append(" ?,?,?,?,?,?,?) ");

			pst = conn.prepareStatement(sBuilder.toString());
			// i is reset to 0 after each row and raised to 1 before the first setter, so every row
			// binds indexes 1 through 47.
			int i = 0;
			for(VatTaxesMagage basePojo : dataList){
				// parameter indexes start at 1
				i = i+1;
				pst.setString(i++, basePojo.getC_PORT_CODE());
				pst.setString(i++, basePojo.getC_PORT_NAME());
				pst.setString(i++, basePojo.getC_TAXES_DATE());
				pst.setString(i++, basePojo.getC_MANAGE() == null ? defaultValue : basePojo.getC_MANAGE());
				pst.setString(i++, basePojo.getC_TRUSTEE() ==  null ? defaultValue : basePojo.getC_TRUSTEE());
				pst.setString(i++, basePojo.getC_TAXABLE_R());
				pst.setString(i++, basePojo.getC_FILL_IN_MODEL());
				pst.setBigDecimal(i++, basePojo.getC_SALES());
				pst.setBigDecimal(i++, basePojo.getC_COST());
				pst.setBigDecimal(i++, basePojo.getC_TAXABLE_SALES());
				pst.setString(i++, basePojo.getC_PROFIT_LOSS() == null ? defaultValue : basePojo.getC_PROFIT_LOSS());
				pst.setBigDecimal(i++, basePojo.getC_CURRENT_OFFSET_AMOUNT_JR());
				pst.setBigDecimal(i++, basePojo.getC_ACTUAL_DEDUCTION());
				pst.setBigDecimal(i++, basePojo.getC_TAXABLE_DIFFERENCE_INCOME());
				pst.setBigDecimal(i++, basePojo.getC_TAXABLE_DIFFERENCE_TAX());
				pst.setBigDecimal(i++, basePojo.getC_INTEREST_INCOME());
				pst.setBigDecimal(i++, basePojo.getC_REPORT_INTEREST_INCOME());
				pst.setBigDecimal(i++, basePojo.getC_CURRENT_OFFSET_AMOUNT_LX());
				pst.setBigDecimal(i++, basePojo.getC_ACTUAL_DEDUCTION_LX());
				pst.setBigDecimal(i++, basePojo.getC_TAXABLE_INTEREST_INCOME());
				pst.setBigDecimal(i++, basePojo.getC_TAXABLE_INTEREST_TAX());
				pst.setString(i++, basePojo.getC_Taxing_Frequency() == null ? defaultValue : basePojo.getC_Taxing_Frequency());
				pst.setString(i++, basePojo.getC_JZ_FREQ() == null ? defaultValue : basePojo.getC_JZ_FREQ());
				pst.setBigDecimal(i++, basePojo.getN_PORT_PRICE_R());
				pst.setBigDecimal(i++, basePojo.getN_PORT_COST_R());
				pst.setBigDecimal(i++, basePojo.getN_BASE_R());
				pst.setBigDecimal(i++, basePojo.getN_BASE_BAL_R());
				pst.setBigDecimal(i++, basePojo.getN_BASE_D());
				pst.setBigDecimal(i++, basePojo.getN_BASE_BAL_D());
				pst.setBigDecimal(i++, basePojo.getN_JR_TAX_PAPER());
				pst.setBigDecimal(i++, basePojo.getN_DK_TAX_PAPER());
				pst.setBigDecimal(i++, basePojo.getN_VAT_PAPER());
				pst.setBigDecimal(i++, basePojo.getN_FJ_TAX_PAPER());
				pst.setBigDecimal(i++, basePojo.getN_TAX_SUM_PAPER());
				pst.setBigDecimal(i++, basePojo.getN_ZR_INCOME());
				pst.setBigDecimal(i++, basePojo.getN_ZR_BASE());
				pst.setBigDecimal(i++, basePojo.getN_INIT_DEU_BAL());
				pst.setBigDecimal(i++, basePojo.getN_DEU_BAL_LAST());
				pst.setBigDecimal(i++, basePojo.getN_DEU_GZ());
				pst.setBigDecimal(i++, basePojo.getN_DEU_GZ_BAL());
				pst.setBigDecimal(i++, basePojo.getN_FJ_CJF());
				pst.setBigDecimal(i++, basePojo.getN_FJ_JY());
				pst.setBigDecimal(i++, basePojo.getN_FJ_DFJY());
				pst.setBigDecimal(i++, basePojo.getN_FJ_SLJS());
				pst.setBigDecimal(i++, basePojo.getN_FJ_DWF());
				pst.setBigDecimal(i++, basePojo.getN_ZR_INIT_DEDU());
				pst.setBigDecimal(i++, basePojo.getN_ZR_JZ_DEDU());
				// All rows go in one batch and are sent by a single executeBatch. An empty list
				// sends an empty batch.
				pst.addBatch();
				i = 0;
			}
			pst.executeBatch();
			pst.clearBatch();
		} catch (Exception e) {
			// The message is logged, and the SQLException thrown to the caller carries only the
			// fixed text.
			logger.log("\r\n保存增值税纳税管理报表数据失败!\r\n" + e.getMessage());
			throw new SQLException("保存增值税纳税管理报表数据失败!");
		} finally{
			closeStatementFinal(pst);
		}
	}
}
