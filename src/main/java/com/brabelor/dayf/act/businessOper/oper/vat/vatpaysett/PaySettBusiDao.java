package com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett;

import com.brabelor.dayf.act.businessOper.entity.ZfjzEntity;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.paysett.dao.PaySettSqlBuilder;
import com.brabelor.para.ao.paysett.pojo.PaySett;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Extends BaseAct for getDbConn() and logger, which almost every method here uses; the class
 * declares no field besides isSimulation, so one instance is meant for a single simulated or real
 * run.
 */
public class  PaySettBusiDao extends BaseAct {
	/**
	 * Read each time a ledger statement is assembled, never cached, so flipping it between calls
	 * redirects the next statement to the other table set.
	 */
	private boolean isSimulation = false; //是否为模拟计算
	
	public PaySettBusiDao() {
		super();
	}
	public boolean isSimulation() {
		return isSimulation;
	}

	public void setSimulation(boolean isSimulation) {
		this.isSimulation = isSimulation;
	}
	/**
	 * 查询支付结转设置
	 * 
	 * @param port
	 * @param accDate
	 * @param ieItems
	 * @return List<PaySett>
	 * @throws Exception
	 */
	public List<PaySett> queryPaySettleSetting(String port, Date accDate, String ieItems)
			throws Exception {
		List<PaySett> paySettList = new ArrayList<>();
		PaySett paySettleSetting = null;
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pst = null;
	    ResultSet rs = null;
		try {
			// Picks checked settings for one portfolio whose validity window D_BEGIN..D_END
			// contains accDate; with several IE codes, rows come back ordered by C_IE_DETAIL_CODE
			// descending.
			buffer.append(" SELECT A.* FROM V_P_AO_PAY_SETT A ");
			buffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? ");
			buffer.append(" AND A.C_IE_CODE IN (SELECT * FROM TABLE(?)) AND A.D_BEGIN <= ? ");
			buffer.append(" AND A.D_END >= ? ORDER BY A.C_IE_DETAIL_CODE DESC ");
			// Parameter order must follow the four placeholders: port, the ieItems value turned by
			// DbFun.sqlOverLongCondition into something TABLE(?) can expand, then accDate twice
			// for the begin and end bounds.
			Object[] params = new Object[] { port,
					DbFun.sqlOverLongCondition(ieItems, getDbConn()), accDate, accDate };
			pst = QueryRunner.preparedStatement(getDbConn(),
					buffer.toString(), params);
			rs = pst.executeQuery();
			// 解析并设置结果对象
			ResultSetTools rsTools = new ResultSetTools(
					new DefaultDBNameResolver(), new PaySettSqlBuilder());
			// Each row is mapped onto a PaySett through ResultSetTools with PaySettSqlBuilder;
			// with no match the method returns the empty list created above, not null.
			while (rs.next()) {
				paySettleSetting = rsTools.ResultToBeanGeneric(rs,
						PaySett.class);
				paySettList.add(paySettleSetting);
			}
			return paySettList;
		} catch (SQLException e) {
			logger.log("自动产生支付结转交易数据：查询支付结转设置出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
	}

	/**
	 * 查询资管增值税的支付流水
	 * 
	 * @param port
	 * @param accDate
	 * @param payType
	 * @param ieCode
	 * @param feeCode
	 * @return List<ZfjzEntity>
	 */
	public List<ZfjzEntity> queryVatPayTrades(String port, Date accDate,
			String payType, String ieCode, String feeCode) {
		// Created lazily inside the loop, so the method returns null rather than an empty list
		// when no ZFJZ row matches.
		ArrayList<ZfjzEntity> tradePojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT D_TRADE, C_CA_CODE, C_DV_ACC_TYPE, N_MONEY_PAY, N_MONEY_COP, C_FEE_CODE ");
		buffer.append(" FROM T_D_AC_TRADE_SETT ");
		buffer.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ? ");
		buffer.append(" AND C_TD_TYPE = 'ZFJZ' AND C_IE_CODE = ? ");
		buffer.append(" AND C_DV_SZ_TYPE = ? AND N_CHECK_STATE = 1 ");
		// An empty or null feeCode selects every fee except 'ZZS'; a given feeCode narrows the
		// query to that single fee instead, and both branches must add the matching parameter
		// count.
		if (StringUtil.IsNullOrEmpty(feeCode)) {
			buffer.append(" AND C_FEE_CODE NOT IN ('ZZS')");
	    }
		Object[] params = null;
		if (!StringUtil.IsNullOrEmpty(feeCode)) {
			buffer.append(" AND C_FEE_CODE = ? ");
		    params = new Object[] {port, accDate, ieCode, payType, feeCode};
	    } else {
			// This branch binds accDate through YssFun.toSqlDate, while the feeCode branch passes
			// the java.util.Date as is to QueryRunner.
			params = new Object[] {port, YssFun.toSqlDate(accDate), ieCode, payType};
	    }
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (tradePojos == null) {
					tradePojos = new ArrayList<>();
				}
				ZfjzEntity payTradeEntity = new ZfjzEntity();
				payTradeEntity.setTradeDate(rs
						.getDate(FieldNameConstants.D_TRADE));
				payTradeEntity.setCashAccount(rs
						.getString(FieldNameConstants.C_CA_CODE));
				payTradeEntity.setCopeMoney(rs.getDouble("N_MONEY_COP"));
				payTradeEntity.setPayMoney(rs.getDouble("N_MONEY_PAY"));
				payTradeEntity.setFeeCode(rs.getString("C_FEE_CODE"));
				// Account type comes from the row's own C_DV_ACC_TYPE column when present,
				// otherwise it is derived from the cash account code.
				payTradeEntity.setCaType(getCashAccountType(rs));
				tradePojos.add(payTradeEntity);
			}
		} catch (Exception e) {
			logger.log("查询资管增值税支付流水错误", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buffer);
		}
		// Shrinks the backing array to the row count once reading ends, since the list is returned
		// and kept by the caller.
		if (tradePojos != null) {
			tradePojos.trimToSize();
		}
		return tradePojos;
	}

	// 获取资金帐类型
	private String getCashAccountType(ResultSet resultSet) throws Exception {
		// A blank value, such as a string of spaces, counts as missing just like null and triggers
		// the lookup by C_CA_CODE through ActUtil.
		String caType = resultSet.getString(FieldNameConstants.C_DV_ACC_TYPE);
		if (caType == null || caType.trim().length() == 0) {
			caType = ActUtil.getCashAccountType(resultSet
					.getString(FieldNameConstants.C_CA_CODE));
		}
		return caType;
	}

	/**
	 * 删除自动生成的支付结转交易所关联的周期信息数据
	 * 
	 * @param port
	 * @param accDate
	 * @throws Exception
	 */
	public void deletePeriodicInfoData(String port, Date accDate)
			throws Exception {
		StringBuffer buffer = new StringBuffer();
		try {
			// Must run before deleteHistoryData for the same portfolio and date, because its
			// subquery finds period rows through the C_IDEN of the ZFJZ trade rows that
			// deleteHistoryData removes; run afterwards, it would match nothing.
			buffer.append(" DELETE FROM T_P_AB_PERIOD_INFO B WHERE ");
			buffer.append(" B.C_IDEN_RELA IN  ");
			buffer.append(" (SELECT A.C_IDEN FROM T_D_AC_TRADE_SETT A ");
			buffer.append(" WHERE A.C_TD_TYPE = 'ZFJZ' AND A.C_DATA_IDF = 'Z' ");
			buffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? ");
			// Restricts the delete to automatically generated rows: C_DATA_IDF 'Z', an IE code
			// present in T_S_IE_ITEM, and no configuration code.
			buffer.append(" AND A.C_IE_CODE IN (SELECT C_IE_CODE FROM T_S_IE_ITEM) AND A.C_CFG_CODE IS NULL) ");
			QueryRunner.update(getDbConn(), buffer.toString(), new Object[] {
					port, accDate });
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			logger.log("收支结转核算，根据组合和日期删除自动生成的周期信息数据错误", e);
			throw e;
		} finally {
			StringUtil.clearStringBuffer(buffer);
		}
	}

	/**
	 * 删除自动交易结转数据
	 * 
	 * @param port
	 * @param accDate
	 * @throws Exception
	 */
	public void deleteHistoryData(String port, Date accDate) throws Exception {
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(" DELETE FROM T_D_AC_TRADE_SETT A WHERE A.C_TD_TYPE = 'ZFJZ' ");
			buffer.append(" AND A.C_DATA_IDF = 'Z' AND A.C_PORT_CODE = ? AND A.D_TRADE = ? ");
			buffer.append(" AND A.C_IE_CODE IN (SELECT C_IE_CODE FROM T_S_IE_ITEM) ");
			buffer.append(" AND A.C_CFG_CODE IS NULL ");
			QueryRunner
					.update(getDbConn(), buffer.toString(), new Object[] {
							port,
							accDate});
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			logger.log("收支结转核算，删除历史产生的自动支付结转数据错误", e);
			throw e;
		} finally {
			StringUtil.clearStringBuffer(buffer);
		}
	}
	/**
	 * 汇总金融商品转让增值税台账的基数余额
	 * @param portCode
	 * @param settDate
	 * @param taxWay
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public BigDecimal getVatJRBookSettMoney(String portCode, Date settDate, String taxWay,
			Connection conn) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Starts at zero, though the query always yields one row because NVL(SUM(...),0) turns an
		// empty match into 0.
		BigDecimal valBal = BigDecimal.ZERO;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT ");
			// Sums the base balance of the 'XXS_QD' rows for one portfolio, book date and tax way,
			// reading the simulation table when isSimulation is set.
			sqlBuffer.append(" NVL(SUM(N_BASE_BAL), 0) AS N_KM_BAL ");
			if (isSimulation) {
				sqlBuffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S);
			} else {
				sqlBuffer.append(" FROM T_R_FR_VAT_ZR ");
			}
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? ");
			sqlBuffer.append(" AND C_TAX_TYPE = 'XXS_QD' ");
			sqlBuffer.append(" AND C_TAX_WAY = ? ");
			// Leaving out rows with C_SEC_CODE '*' keeps amounts from being counted twice, since
			// such rows carry totals of the detail rows.
			sqlBuffer.append(" AND C_SEC_CODE <> '*' "); // 排除合计行
			pst = conn.prepareStatement(sqlBuffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(settDate));
			pst.setString(3, taxWay);
			rs = pst.executeQuery();
			// The aggregate returns a single row, so the loop assigns once; the value keeps
			// BigDecimal precision rather than going through double.
			while (rs.next()) {
				valBal = rs.getBigDecimal("N_KM_BAL");
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			logger.log("\r\n取小于核算日期，当前组合的最近一日附加税台账日期报错！\r\n" + e.getMessage());
			throw new SQLException("取小于核算日期，当前组合的最近一日附加税台账日期报错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return valBal;
	}

	/**
	 * getVatDkBookSettMoney
	 * 汇总贷款利息增值税台账的利息余额
	 * @param portCode
	 * @param settDate
	 * @param taxWay
	 * @param conn
	 * @return BigDecimal
	 * @throws Exception
	 */
	public BigDecimal getVatDkBookSettMoney(String portCode, Date settDate,String taxWay,
			Connection conn) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		BigDecimal valBal = BigDecimal.ZERO;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT ");
			// Unlike the transfer ledger sum, this one adds the interest balance over three tax
			// types, 'XXS_QD', 'XXS_QDPX' and 'XXS_QDMC', for the given tax way.
			sqlBuffer.append(" NVL(SUM(N_INTEREST_BAL), 0) AS N_KM_BAL ");
			if (isSimulation) {
				sqlBuffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_DK_S);
			} else {
				sqlBuffer.append(" FROM T_R_FR_VAT_DK ");
			}
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? ");
			sqlBuffer.append(" AND C_TAX_TYPE IN ('XXS_QD','XXS_QDPX','XXS_QDMC') ");
			sqlBuffer.append(" AND C_TAX_WAY = ? ");
			sqlBuffer.append(" AND C_SEC_CODE <> '*' "); // 排除合计行
			pst = conn.prepareStatement(sqlBuffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(settDate));
			pst.setString(3, taxWay);
			rs = pst.executeQuery();
			while (rs.next()) {
				valBal = rs.getBigDecimal("N_KM_BAL");
			}
		} catch (Exception e) {
			logger.log("\r\n取小于核算日期，当前组合的最近一日附加税台账日期报错！\r\n" + e.getMessage());
			throw new SQLException("取小于核算日期，当前组合的最近一日附加税台账日期报错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return valBal;
	}

	/**
	 * @param port
	 * @param bookDate
	 * @param taxType
	 * @param isFreeTaxSett
	 * @throws Exception 
	 */
	public void createTransferCarryOverBook(String port, Date bookDate,
			String taxType, boolean isFreeTaxSett) throws Exception {
		PreparedStatement pst = null;
		try {
			StringBuilder sBuilder = new StringBuilder();
			// Builds one INSERT ... SELECT that writes a carry-over row for each 'XXS_QD' transfer
			// ledger row of the portfolio and book date, reading and writing the same table chosen
			// by isSimulation.
			sBuilder.append(" INSERT INTO ");
			if(isSimulation){
				sBuilder.append(VocabularyConsts.T_R_FR_VAT_ZR_S);
			}else{
				sBuilder.append(" T_R_FR_VAT_ZR ");
			}
			sBuilder.append(" (C_IDEN, C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, ");
			sBuilder.append(" C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, ");
			sBuilder.append(" C_MKT_CODE, C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY, N_BASE, ");
			sBuilder.append(" N_BASE_BAL, N_TAXBAL_LAST, N_TAX, N_TAX_BAL, N_KMBAL_LAST,  ");
			sBuilder.append(" N_VAL_MONEY, N_KM_BAL,C_UPDATE_BY,C_UPDATE_TIME, C_CA_CODE_O, C_DC_CODE_O, C_CA_CODE_I, C_DC_CODE_I,  ");
			sBuilder.append(" C_KM_CODE, C_KM_NAME, ");
			sBuilder.append(" N_DEDU_MONEY, N_INITGZ_BAL, N_INIT_AMOUNT,N_SELL_AMOUNT, N_DEDU_BAL, N_LAST_DEDU_BAL, C_DAI_CODE)  ");
			sBuilder.append(" SELECT  SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, ");
			sBuilder.append(" T.C_PORT_CODE AS C_PORT_CODE, ");
			sBuilder.append(" T.D_BOOK_DATE AS D_BOOK_DATE, ");
			sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");
			sBuilder.append(" T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
			sBuilder.append(" T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
			sBuilder.append(" T.C_DTA_CODE AS C_DTA_CODE, ");
			sBuilder.append(" T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
			sBuilder.append(" T.C_MKT_CODE AS C_MKT_CODE, ");
			sBuilder.append(" T.C_FEE_CODE AS C_FEE_CODE, ");
			// The tax type written is the taxType argument, bound as the first placeholder; the
			// source rows are always the 'XXS_QD' ones.
			sBuilder.append(" ? AS C_TAX_TYPE, ");
			sBuilder.append(" T.C_TAX_WAY, ");
			// Each balance is reversed: with N_BASE_BAL 500, N_TAX_BAL 30 and N_KM_BAL 30, the new
			// row has N_BASE -500 and N_BASE_BAL 0, N_TAXBAL_LAST 30, N_TAX -30 and N_TAX_BAL 0,
			// and N_KMBAL_LAST 30 with N_VAL_MONEY -30.
			sBuilder.append(" T.N_BASE_BAL * (-1) AS N_BASE, ");
			sBuilder.append(" 0 AS N_BASE_BAL, ");
			sBuilder.append(" T.N_TAX_BAL AS N_TAXBAL_LAST, ");
			sBuilder.append(" T.N_TAX_BAL * (-1) AS N_TAX, ");
			sBuilder.append(" 0 AS N_TAX_BAL, ");
			sBuilder.append(" T.N_KM_BAL AS N_KMBAL_LAST, ");

			sBuilder.append(" T.N_KM_BAL * (-1) AS N_VAL_MONEY, ");
					sBuilder.append(" 0 AS N_KM_BAL,? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, ");
			sBuilder.append(" C_CA_CODE_O, C_DC_CODE_O, C_CA_CODE_I, C_DC_CODE_I, ");
			// Account code and name are both set to the VocabularyConsts.STAR value, quoted as a
			// literal in the SQL.
			sBuilder.append("'").append(VocabularyConsts.STAR)
					.append("'").append(" AS C_KM_CODE, ");
			sBuilder.append("'").append(VocabularyConsts.STAR)
					.append("'").append(" AS C_KM_NAME, ");
			// NVL turns missing deduction and initial amounts into 0 so the copied columns are
			// never null; N_DEDU_MONEY and N_SELL_AMOUNT are reset to 0.
			sBuilder.append(" 0 AS N_DEDU_MONEY,NVL(T.N_INITGZ_BAL,0) as N_INITGZ_BAL, NVL(T.N_INIT_AMOUNT,0) as N_INIT_AMOUNT,0 AS N_SELL_AMOUNT ");
			sBuilder.append(", NVL(T.N_DEDU_BAL, 0) AS N_DEDU_BAL, NVL(T.N_LAST_DEDU_BAL, 0) AS N_LAST_DEDU_BAL,C_DAI_CODE");
			sBuilder.append(" FROM ");
			// The inner select lists the source columns explicitly; only those named in the outer
			// SELECT reach the insert.
			sBuilder.append(" (SELECT * ");
			sBuilder.append(" FROM ( ");
			sBuilder.append(" SELECT st.C_SEC_VAR_CODE, ");
			sBuilder.append("	 st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
			sBuilder.append("	 , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
			sBuilder.append("	 , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
			sBuilder.append("	 , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
			sBuilder.append("	 , st.N_PORT_PRICE, st.C_DT_CODE, st.C_DATA_IDF, st.C_DESC, st.N_CHECK_STATE ");
			sBuilder.append("	 , st.C_UPDATE_BY, st.C_UPDATE_TIME, st.C_CHECK_BY, st.C_CHECK_TIME, st.C_CA_CODE_O ");
			sBuilder.append("	 , st.C_CA_CODE_I, st.C_DC_CODE_O, st.C_DC_CODE_I, st.N_VAL, st.N_DEDU_BAL ");
			sBuilder.append("	 , st.N_LAST_DEDU_BAL,st.C_IDEN ,st.N_DEDU_MONEY, st.N_INITGZ_BAL, st.N_INIT_AMOUNT,st.N_SELL_AMOUNT,ST.C_DAI_CODE ");
			sBuilder.append(" FROM ");
			if(isSimulation){
				sBuilder.append(VocabularyConsts.T_R_FR_VAT_ZR_S);
			}else{
				sBuilder.append(" T_R_FR_VAT_ZR ");
			}
			sBuilder.append(" st ) ");
			sBuilder.append(" WHERE C_PORT_CODE = ? ");
			sBuilder.append(" AND D_BOOK_DATE = ? ");
			sBuilder.append(" AND C_TAX_TYPE = 'XXS_QD' ");
			// The free-tax flag picks the tax way: false reads 'Y_TAX' rows, true reads 'M_TAX'
			// rows, so a portfolio with both needs two calls.
			if (!isFreeTaxSett ) {
				sBuilder.append(" AND C_TAX_WAY = 'Y_TAX'");
			}else{
				sBuilder.append(" AND C_TAX_WAY = 'M_TAX'");// 免税
			}
			sBuilder.append(" ) T ");
			pst = getDbConn().prepareStatement(sBuilder.toString());
			// Bind order follows the placeholders left to right: tax type, updating user, update
			// time formatted as yyyyMMdd HH:mm:ss, portfolio, then book date.
			int index = 1;
			pst.setString(index++, taxType);
			pst.setString(index++, YssContextFactory.getInstance().getUserCode());
			pst.setString(index++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(bookDate));
			
			pst.executeUpdate();
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			logger.log("\r\n生成金融转让服务结转台账出错！\r\n" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * createIncomeCarryOverBook
	 * 
	 * @param port
	 * @param bookDate
	 * @param isFreeTaxSett
	 * @param flag
	 */
	public void createIncomeCarryOverBook(String port, Date bookDate,boolean isFreeTaxSett, boolean flag)
			throws Exception {
		// Runs the loan-interest carry-over once per source tax type; each call inserts
		// independently, so a failure in a later type leaves the earlier types' rows in place
		// unless the connection's transaction is rolled back.
		createIncomeCarryOverBookByType(port, bookDate, VocabularyConsts.XXS_QD,
				isFreeTaxSett,flag);
		createIncomeCarryOverBookByType(port, bookDate, VocabularyConsts.XXS_QDPX,
				isFreeTaxSett,flag);
		createIncomeCarryOverBookByType(port, bookDate, VocabularyConsts.XXS_QDMC,
				isFreeTaxSett,flag);
	}

	/**
	 * createIncomeCarryOverBookByType
	 * 
	 * @param port
	 * @param bookDate
	 * @param taxType
	 * @param isFreeTaxSett
	 * @param flag
	 */
	public void createIncomeCarryOverBookByType(String port, Date bookDate,
			String taxType, boolean isFreeTaxSett, boolean flag) throws Exception {
		PreparedStatement pst = null;
		
		try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(" INSERT INTO ");
			if(isSimulation){
				sBuilder.append(VocabularyConsts.T_R_FR_VAT_DK_S);
			}else{
				sBuilder.append(" T_R_FR_VAT_DK ");
			}
			sBuilder.append(" (C_IDEN, C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, ");
			sBuilder.append(" C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, ");
			sBuilder.append(" C_MKT_CODE, C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY,N_INTEREST_LAST, N_INTEREST, ");
			sBuilder.append(" N_INTEREST_BAL,N_TAX_LAST, N_TAX, N_TAX_BAL,  N_KMBAL_LAST,");
			sBuilder.append(" N_VAL_MONEY, N_KM_BAL,N_CONFIRM_BAL,C_UPDATE_BY,C_UPDATE_TIME,N_INTEREST_RESTORE,C_TAX_BASIC,  ");
			sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
			sBuilder.append(" SELECT  SEQU_R_FR_VAT_DK.NEXTVAL AS C_IDEN, ");
			sBuilder.append(" T.C_PORT_CODE AS C_PORT_CODE, ");
			sBuilder.append(" T.D_BOOK_DATE AS D_BOOK_DATE, ");
			sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");
			sBuilder.append(" T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
			sBuilder.append(" T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
			sBuilder.append(" T.C_DTA_CODE AS C_DTA_CODE, ");
			sBuilder.append(" T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
			sBuilder.append(" T.C_MKT_CODE AS C_MKT_CODE, ");
			sBuilder.append(" T.C_FEE_CODE AS C_FEE_CODE, ");
			// Maps each source tax type to its carry-over type: 'XXS_QD' to 'XXS_JZ', 'XXS_QDMC'
			// to 'XXS_QDMC_JZ', 'XXS_QDPX' to 'XXS_QDPX_JZ'; any other value would also become
			// 'XXS_JZ'.
			sBuilder.append(" CASE WHEN T.C_TAX_TYPE = 'XXS_QD' THEN 'XXS_JZ' ");
			sBuilder.append(" WHEN T.C_TAX_TYPE = 'XXS_QDMC' THEN 'XXS_QDMC_JZ' ");
			sBuilder.append(" WHEN T.C_TAX_TYPE = 'XXS_QDPX' THEN 'XXS_QDPX_JZ' ELSE 'XXS_JZ' END ");
			sBuilder.append(" AS C_TAX_TYPE, ");
			sBuilder.append(" T.C_TAX_WAY, ");
			sBuilder.append(" T.N_INTEREST_BAL AS N_INTEREST_LAST,");
			sBuilder.append(" -1 * T.N_INTEREST_BAL AS N_INTEREST, ");
			sBuilder.append(" 0 AS N_INTEREST_BAL, ");
			sBuilder.append(" T.N_TAX_BAL AS N_TAXBAL_LAST, ");
			sBuilder.append(" -1 * T.N_TAX_BAL AS N_TAX, ");
			sBuilder.append(" 0 AS N_TAX_BAL, ");
			// With flag true the account balance is not carried: N_KMBAL_LAST and N_VAL_MONEY are
			// written as 0; otherwise a row with N_KM_BAL 80 gives N_KMBAL_LAST 80 and N_VAL_MONEY
			// -80.
			if (flag) {
				sBuilder.append(" 0 AS N_KMBAL_LAST, ");
				sBuilder.append(" 0 AS N_VAL_MONEY, ");
			}else {
				sBuilder.append(" T.N_KM_BAL AS N_KMBAL_LAST, ");
				sBuilder.append(" T.N_KM_BAL * -1 AS N_VAL_MONEY, ");
			}
			sBuilder.append(" 0 AS N_KM_BAL, ");

			// N_INTEREST_RESTORE repeats the negated interest balance, so a balance of 120 yields
			// N_INTEREST -120 and N_INTEREST_RESTORE -120.
			sBuilder.append(" 0 AS N_CONFIRM_BAL,? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, -1 * T.N_INTEREST_BAL AS N_INTEREST_RESTORE,C_TAX_BASIC, ");
			sBuilder.append("'").append(VocabularyConsts.STAR)
					.append("'").append(" AS C_KM_CODE, ");
			sBuilder.append("'").append(VocabularyConsts.STAR)
					.append("'").append(" AS C_KM_NAME ");
			sBuilder.append(" FROM ");
			if(isSimulation){
				sBuilder.append(VocabularyConsts.T_R_FR_VAT_DK_S).append(" T ");
			}else{
				sBuilder.append(" T_R_FR_VAT_DK T ");
			}
			sBuilder.append(" WHERE C_PORT_CODE = ? ");
			sBuilder.append(" AND D_BOOK_DATE = ? ");
			// The tax type is a placeholder here, bound last, which is how one statement serves
			// all three types.
			sBuilder.append(" AND C_TAX_TYPE = ? ");
			if (!isFreeTaxSett ) {
				sBuilder.append(" AND C_TAX_WAY = 'Y_TAX' ");
			}else{
				sBuilder.append(" AND C_TAX_WAY = 'M_TAX' ");// 免税
			}
			
			pst = getDbConn().prepareStatement(sBuilder.toString());
			int index = 1;
			// Bind order: user, update time, portfolio, book date, tax type, matching the two
			// SELECT-list placeholders followed by the three in WHERE.
			pst.setString(index++, YssContextFactory.getInstance().getUserCode());
			pst.setString(index++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(bookDate));
			pst.setString(index++, taxType);
			pst.executeUpdate();
		} catch (Exception e) {
			// The exception is logged and rethrown.
			logger.log("\r\n生成贷款利息收入结转台账出错！\r\n" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}
	/**
	 * 处理冲回
	 * @param port
	 * @param bookDate
	 * @param isFreeTaxSett
	 * @throws Exception
	 */
	public void confirmIncomeBookSettAll(String port, Date bookDate, 
			boolean isFreeTaxSett) throws Exception {
		PreparedStatement pst = null;
		try {
			StringBuilder sBuilder = new StringBuilder();
			// Reverses every detail 'XXS_QD' loan-interest row for the portfolio and date as
			// 'XXS_JZ' rows and adds one total row per tax type, tax way and tax basis, with '*'
			// in all code columns.
			sBuilder.append(" INSERT INTO ");
			if(isSimulation){
				sBuilder.append(VocabularyConsts.T_R_FR_VAT_DK_S);
			}else{
				sBuilder.append(" T_R_FR_VAT_DK ");
			}
			sBuilder.append(" (C_IDEN, C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, ");
			sBuilder.append(" C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, ");
			sBuilder.append(" C_MKT_CODE, C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY,N_INTEREST_LAST, N_INTEREST, ");
			sBuilder.append(" N_INTEREST_BAL,n_TAX_LAST, N_TAX, N_TAX_BAL,  N_KMBAL_LAST,");
			sBuilder.append(" N_VAL_MONEY, N_KM_BAL,N_CONFIRM_BAL,C_UPDATE_BY,C_UPDATE_TIME,N_INTEREST_RESTORE,C_TAX_BASIC,  ");
			sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
			sBuilder.append(" SELECT SEQU_R_FR_VAT_DK.NEXTVAL AS C_IDEN, ");
			sBuilder.append(" C_PORT_CODE, D_BOOK_DATE, ");
			sBuilder.append(" C_SEC_CODE, C_SEC_VAR_CODE, ");
			sBuilder.append(" C_DV_INVEST_CLS, C_DTA_CODE, ");
			sBuilder.append(" C_DV_ISSUE_MODE, C_MKT_CODE, ");
			sBuilder.append(" C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY, ");
			sBuilder.append(" N_INTEREST_LAST, N_INTEREST, ");

			sBuilder.append(" N_INTEREST_BAL, N_TAXBAL_LAST as n_TAX_LAST, ");
			sBuilder.append(" N_TAX, N_TAX_BAL, ");
			sBuilder.append(" N_KMBAL_LAST, N_VAL_MONEY, ");
			sBuilder.append(" N_KM_BAL, N_CONFIRM_BAL, ");
			sBuilder.append(" ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, ");
			sBuilder.append(" N_INTEREST_RESTORE, C_TAX_BASIC, ");
			sBuilder.append("'").append(VocabularyConsts.STAR)
					.append("'").append(" AS C_KM_CODE, ");
			sBuilder.append("'").append(VocabularyConsts.STAR)
					.append("'").append(" AS C_KM_NAME ");
			
			// The same detail subquery text is embedded twice, once as-is and once inside the
			// GROUP BY, so the statement carries two pairs of portfolio and date placeholders.
			sBuilder.append(" FROM ( ");
			sBuilder.append(buildConfirmSettAllSql(isFreeTaxSett));
			
			sBuilder.append(" UNION ALL ");
			
			sBuilder.append(" SELECT C_PORT_CODE, D_BOOK_DATE, ");
			sBuilder.append(" '*' AS C_SEC_CODE, '*' AS C_SEC_VAR_CODE, ");
			sBuilder.append(" '*' AS C_DV_INVEST_CLS, '*' AS C_DTA_CODE, ");
			sBuilder.append(" '*' AS C_DV_ISSUE_MODE, '*' AS C_MKT_CODE, ");
			sBuilder.append(" '*' AS C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY, ");
			sBuilder.append(" SUM(N_INTEREST_LAST) AS N_INTEREST_LAST, ");
			sBuilder.append(" SUM(N_INTEREST) AS N_INTEREST, ");
			sBuilder.append(" SUM(N_INTEREST_BAL) AS N_INTEREST_BAL, ");
			sBuilder.append(" SUM(N_TAXBAL_LAST) AS N_TAXBAL_LAST, ");
			sBuilder.append(" SUM(N_TAX) AS N_TAX, ");
			sBuilder.append(" SUM(N_TAX_BAL) AS N_TAX_BAL, ");
			sBuilder.append(" SUM(N_KMBAL_LAST) AS N_KMBAL_LAST, ");
			sBuilder.append(" SUM(N_VAL_MONEY) AS N_VAL_MONEY, ");
			sBuilder.append(" SUM(N_KM_BAL) AS N_KM_BAL, ");
			sBuilder.append(" SUM(N_CONFIRM_BAL) AS N_CONFIRM_BAL, ");
			// Totals are grouped by C_TAX_BASIC yet written with a single space as tax basis, so
			// several total rows can share the same visible key when the details differ in basis.
			sBuilder.append(" SUM(N_INTEREST_RESTORE) AS N_INTEREST_RESTORE, ' ' AS C_TAX_BASIC ");
			
			sBuilder.append(" FROM ( "); // 子查询FROM（开始）
			sBuilder.append(buildConfirmSettAllSql(isFreeTaxSett));
			sBuilder.append(" ) ");
			
			sBuilder.append(" GROUP BY  C_PORT_CODE, D_BOOK_DATE, ");
			sBuilder.append(" C_TAX_TYPE, C_TAX_WAY, C_TAX_BASIC");
			sBuilder.append(" ) "); // 子查询FROM（结束）
			
			// Rows whose reversal amounts are all zero are dropped; a detail row with zero
			// interest, tax and account balances produces no insert.
			sBuilder.append(" WHERE N_INTEREST_LAST <> 0 OR N_INTEREST <> 0 ");
			sBuilder.append(" OR N_INTEREST_BAL <> 0 OR N_TAXBAL_LAST <> 0 ");
			sBuilder.append(" OR N_TAX <> 0 OR N_TAX_BAL <> 0 ");
			sBuilder.append(" OR N_KMBAL_LAST <> 0 OR N_VAL_MONEY <> 0 OR N_KM_BAL <> 0 ");
			sBuilder.append(" OR N_CONFIRM_BAL <> 0 "); 
			sBuilder.append(" OR N_INTEREST_RESTORE <> 0 ");
			
			pst = getDbConn().prepareStatement(sBuilder.toString());
			// Six parameters in total: user and time for the SELECT list, then portfolio and book
			// date for the detail subquery and again for the grouped copy.
			int index = 1;
			pst.setString(index++, YssContextFactory.getInstance()
					.getUserCode());
			pst.setString(index++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(bookDate));
			
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(bookDate));
			
			pst.executeUpdate();
		} catch (Exception e) {
			// The exception is logged and rethrown.
			logger.log("\r\n生成贷款利息收入结转台账出错！\r\n" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}


	/**
	 * confirmSett
	 * 	处理冲回
	 * @param port
	 * @param bookDate
	 * @param startDate
	 * @param endDate
	 * @param isFreeTaxSett
	 */
	public void confirmIncomeBookSett(String port, Date bookDate, 
			Date startDate, Date endDate, boolean isFreeTaxSett) throws Exception {
		PreparedStatement pst = null;
		try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(" INSERT INTO ");
			if(isSimulation){
				sBuilder.append(VocabularyConsts.T_R_FR_VAT_DK_S);
			}else{
				sBuilder.append(" T_R_FR_VAT_DK ");
			}
			sBuilder.append(" (C_IDEN, C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, ");
			sBuilder.append(" C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, ");
			sBuilder.append(" C_MKT_CODE, C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY,N_INTEREST_LAST, N_INTEREST, ");
			sBuilder.append(" N_INTEREST_BAL,n_TAX_LAST, N_TAX, N_TAX_BAL,  N_KMBAL_LAST,");
			sBuilder.append(" N_VAL_MONEY, N_KM_BAL,N_CONFIRM_BAL,C_UPDATE_BY,C_UPDATE_TIME,N_INTEREST_RESTORE,C_TAX_BASIC,  ");
			sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
			// Like confirmIncomeBookSettAll, but the detail set comes from buildConfirmSettSql,
			// which also admits negative interest balances for bonds whose accrual end falls in
			// the given period.
			sBuilder.append(" SELECT SEQU_R_FR_VAT_DK.NEXTVAL AS C_IDEN, ");
			sBuilder.append(" C_PORT_CODE, D_BOOK_DATE, ");
			sBuilder.append(" C_SEC_CODE, C_SEC_VAR_CODE, ");
			sBuilder.append(" C_DV_INVEST_CLS, C_DTA_CODE, ");
			sBuilder.append(" C_DV_ISSUE_MODE, C_MKT_CODE, ");
			sBuilder.append(" C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY, ");
			sBuilder.append(" N_INTEREST_LAST, N_INTEREST, ");

			sBuilder.append(" N_INTEREST_BAL, N_TAXBAL_LAST as n_TAX_LAST, ");
			sBuilder.append(" N_TAX, N_TAX_BAL, ");
			sBuilder.append(" N_KMBAL_LAST, N_VAL_MONEY, ");
			sBuilder.append(" N_KM_BAL, N_CONFIRM_BAL, ");
			sBuilder.append(" ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, ");
			sBuilder.append(" N_INTEREST_RESTORE, C_TAX_BASIC, ");
			sBuilder.append("'").append(VocabularyConsts.STAR)
					.append("'").append(" AS C_KM_CODE, ");
			sBuilder.append("'").append(VocabularyConsts.STAR)
					.append("'").append(" AS C_KM_NAME ");
			
			sBuilder.append(" FROM ( ");
			sBuilder.append(buildConfirmSettSql(isFreeTaxSett));
			
			sBuilder.append(" UNION ALL ");
			
			sBuilder.append(" SELECT C_PORT_CODE, D_BOOK_DATE, ");
			sBuilder.append(" '*' AS C_SEC_CODE, '*' AS C_SEC_VAR_CODE, ");
			sBuilder.append(" '*' AS C_DV_INVEST_CLS, '*' AS C_DTA_CODE, ");
			sBuilder.append(" '*' AS C_DV_ISSUE_MODE, '*' AS C_MKT_CODE, ");
			sBuilder.append(" '*' AS C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY, ");
			sBuilder.append(" SUM(N_INTEREST_LAST) AS N_INTEREST_LAST, ");
			sBuilder.append(" SUM(N_INTEREST) AS N_INTEREST, ");
			sBuilder.append(" SUM(N_INTEREST_BAL) AS N_INTEREST_BAL, ");
			sBuilder.append(" SUM(N_TAXBAL_LAST) AS N_TAXBAL_LAST, ");
			sBuilder.append(" SUM(N_TAX) AS N_TAX, ");
			sBuilder.append(" SUM(N_TAX_BAL) AS N_TAX_BAL, ");
			sBuilder.append(" SUM(N_KMBAL_LAST) AS N_KMBAL_LAST, ");
			sBuilder.append(" SUM(N_VAL_MONEY) AS N_VAL_MONEY, ");
			sBuilder.append(" SUM(N_KM_BAL) AS N_KM_BAL, ");
			sBuilder.append(" SUM(N_CONFIRM_BAL) AS N_CONFIRM_BAL, ");
			sBuilder.append(" SUM(N_INTEREST_RESTORE) AS N_INTEREST_RESTORE, ' ' AS C_TAX_BASIC ");
			
			sBuilder.append(" FROM ( "); // 子查询FROM（开始）
			sBuilder.append(buildConfirmSettSql(isFreeTaxSett));
			sBuilder.append(" ) ");
			
			sBuilder.append(" GROUP BY  C_PORT_CODE, D_BOOK_DATE, ");
			sBuilder.append(" C_TAX_TYPE, C_TAX_WAY, C_TAX_BASIC");
			sBuilder.append(" ) "); // 子查询FROM（结束）
			
			sBuilder.append(" WHERE N_INTEREST_LAST <> 0 OR N_INTEREST <> 0 ");
			sBuilder.append(" OR N_INTEREST_BAL <> 0 OR N_TAXBAL_LAST <> 0 ");
			sBuilder.append(" OR N_TAX <> 0 OR N_TAX_BAL <> 0 ");
			sBuilder.append(" OR N_KMBAL_LAST <> 0 OR N_VAL_MONEY <> 0 OR N_KM_BAL <> 0 ");
			sBuilder.append(" OR N_CONFIRM_BAL <> 0 "); // 确认基数不为0
			sBuilder.append(" OR N_INTEREST_RESTORE <> 0 "); // 利息恢复基数不为0
			
			pst = getDbConn().prepareStatement(sBuilder.toString());
			// Fourteen parameters: user and time, then per copy of buildConfirmSettSql the six it
			// needs (portfolio, date, startDate, endDate, portfolio, date), bound for the detail
			// copy and again for the grouped copy.
			int index = 1;
			pst.setString(index++, YssContextFactory.getInstance()
					.getUserCode());
			pst.setString(index++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(bookDate));
			
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(bookDate));
			
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(bookDate));
			
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(bookDate));
			
			pst.executeUpdate();
		} catch (Exception e) {
			logger.log("\r\n生成贷款利息收入结转台账出错！\r\n" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}
	
	/**
	 * Returns a SELECT with two placeholders, portfolio then book date, producing one reversal row
	 * per non-total 'XXS_QD' loan-interest row of the chosen tax way, whatever the sign of its
	 * balance.
	 */
	private String buildConfirmSettAllSql(boolean isFreeTaxSett) {
		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append(" SELECT ");
		sBuilder.append(" T.C_PORT_CODE AS C_PORT_CODE, ");
		sBuilder.append(" T.D_BOOK_DATE AS D_BOOK_DATE, ");
		sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");
		sBuilder.append(" T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
		sBuilder.append(" T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
		sBuilder.append(" T.C_DTA_CODE AS C_DTA_CODE, ");
		sBuilder.append(" T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
		sBuilder.append(" T.C_MKT_CODE AS C_MKT_CODE, ");
		sBuilder.append(" T.C_FEE_CODE AS C_FEE_CODE, ");
		sBuilder.append(" 'XXS_JZ' AS C_TAX_TYPE, ");
		sBuilder.append(" T.C_TAX_WAY, ");
		sBuilder.append(" T.N_INTEREST_BAL AS N_INTEREST_LAST, ");
		// Negation example: N_INTEREST_BAL -40 gives N_INTEREST_LAST -40, N_INTEREST 40 and
		// N_INTEREST_RESTORE 40, with the new balance 0.
		sBuilder.append(" -1 * T.N_INTEREST_BAL AS N_INTEREST, ");
		sBuilder.append(" 0 AS N_INTEREST_BAL, ");
		sBuilder.append(" T.N_TAX_BAL AS N_TAXBAL_LAST, ");
		sBuilder.append(" -1 * T.N_TAX_BAL AS N_TAX, ");
		sBuilder.append(" 0 AS N_TAX_BAL, ");
		sBuilder.append(" T.N_KM_BAL AS N_KMBAL_LAST, ");
		sBuilder.append(" T.N_KM_BAL * -1 AS N_VAL_MONEY, ");
		sBuilder.append(" 0 AS N_KM_BAL, ");
		sBuilder.append(" 0 AS N_CONFIRM_BAL, ");
		sBuilder.append(" -1 * T.N_INTEREST_BAL AS N_INTEREST_RESTORE, ");
		sBuilder.append(" C_TAX_BASIC ");

		sBuilder.append(" FROM "); // 主查询FROM开始
		if(isSimulation){
			sBuilder.append(VocabularyConsts.T_R_FR_VAT_DK_S).append(" T ");
		}else{
			sBuilder.append(" T_R_FR_VAT_DK T ");
		}
		
		sBuilder.append(" WHERE T.C_PORT_CODE = ? ");
		sBuilder.append(" AND T.D_BOOK_DATE = ? ");
		sBuilder.append(" AND T.C_TAX_TYPE = 'XXS_QD' ");
		sBuilder.append(" AND T.C_SEC_CODE <> '*' "); // 过滤掉合计行
		if (!isFreeTaxSett ) {
			sBuilder.append(" AND T.C_TAX_WAY = 'Y_TAX' "); // 缴税
		}else{
			sBuilder.append(" AND T.C_TAX_WAY = 'M_TAX' "); // 免税
		}
		
		return sBuilder.toString();
	}

	/**
	 * Returns a two-branch UNION ALL with six placeholders in order: portfolio and date for the
	 * first branch, then startDate, endDate, portfolio and date for the second.
	 */
	private String buildConfirmSettSql(boolean isFreeTaxSett) {
		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append(" SELECT ");
		sBuilder.append(" T.C_PORT_CODE AS C_PORT_CODE, ");
		sBuilder.append(" T.D_BOOK_DATE AS D_BOOK_DATE, ");
		sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");
		sBuilder.append(" T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
		sBuilder.append(" T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
		sBuilder.append(" T.C_DTA_CODE AS C_DTA_CODE, ");
		sBuilder.append(" T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
		sBuilder.append(" T.C_MKT_CODE AS C_MKT_CODE, ");
		sBuilder.append(" T.C_FEE_CODE AS C_FEE_CODE, ");
		sBuilder.append(" 'XXS_JZ' AS C_TAX_TYPE, ");
		sBuilder.append(" T.C_TAX_WAY, ");
		sBuilder.append(" T.N_INTEREST_BAL AS N_INTEREST_LAST, ");
		sBuilder.append(" -1 * T.N_INTEREST_BAL AS N_INTEREST, ");
		sBuilder.append(" 0 AS N_INTEREST_BAL, ");
		sBuilder.append(" T.N_TAX_BAL AS N_TAXBAL_LAST, ");
		sBuilder.append(" -1 * T.N_TAX_BAL AS N_TAX, ");
		sBuilder.append(" 0 AS N_TAX_BAL, ");
		sBuilder.append(" T.N_KM_BAL AS N_KMBAL_LAST, ");
		sBuilder.append(" T.N_KM_BAL * -1 AS N_VAL_MONEY, ");
		sBuilder.append(" 0 AS N_KM_BAL, ");
		sBuilder.append(" 0 AS N_CONFIRM_BAL, ");
		sBuilder.append(" -1 * T.N_INTEREST_BAL AS N_INTEREST_RESTORE, ");
		sBuilder.append(" C_TAX_BASIC ");

		sBuilder.append(" FROM "); // 主查询FROM开始
		if(isSimulation){
			sBuilder.append(VocabularyConsts.T_R_FR_VAT_DK_S).append(" T ");
		}else{
			sBuilder.append(" T_R_FR_VAT_DK T ");
		}
		
		sBuilder.append(" WHERE T.C_PORT_CODE = ? ");
		sBuilder.append(" AND T.D_BOOK_DATE = ? ");
		sBuilder.append(" AND T.C_TAX_TYPE = 'XXS_QD' ");
		// The first branch takes only zero or positive interest balances; negative ones are
		// handled solely by the second branch, so no row appears in both.
		sBuilder.append(" AND T.N_INTEREST_BAL >= 0 ");
		sBuilder.append(" AND T.C_SEC_CODE <> '*' "); // 过滤掉合计行
		if (!isFreeTaxSett ) {
			sBuilder.append(" AND T.C_TAX_WAY = 'Y_TAX' ");// 缴税
		}else{
			sBuilder.append(" AND T.C_TAX_WAY = 'M_TAX' ");// 免税
		}
		
		// 利息余额为负的记录，仅取计息截止日次日落在区间内的债券
		sBuilder.append(" UNION ALL ");
		
		sBuilder.append(" SELECT ");
		sBuilder.append(" T.C_PORT_CODE AS C_PORT_CODE, ");
		sBuilder.append(" T.D_BOOK_DATE AS D_BOOK_DATE, ");
		sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");
		sBuilder.append(" T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
		sBuilder.append(" T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
		sBuilder.append(" T.C_DTA_CODE AS C_DTA_CODE, ");
		sBuilder.append(" T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
		sBuilder.append(" T.C_MKT_CODE AS C_MKT_CODE, ");
		sBuilder.append(" T.C_FEE_CODE AS C_FEE_CODE, ");
		sBuilder.append(" 'XXS_JZ' AS C_TAX_TYPE, ");
		sBuilder.append(" T.C_TAX_WAY, ");
		sBuilder.append(" T.N_INTEREST_BAL AS N_INTEREST_LAST, ");
		sBuilder.append(" -1 * T.N_INTEREST_BAL AS N_INTEREST, ");
		sBuilder.append(" 0 AS N_INTEREST_BAL, ");
		sBuilder.append(" T.N_TAX_BAL AS N_TAXBAL_LAST, ");
		sBuilder.append(" -1 * T.N_TAX_BAL AS N_TAX, ");
		sBuilder.append(" 0 AS N_TAX_BAL, ");
		sBuilder.append(" T.N_KM_BAL AS N_KMBAL_LAST, ");
		sBuilder.append(" T.N_KM_BAL * -1 AS N_VAL_MONEY, ");
		sBuilder.append(" 0 AS N_KM_BAL, ");
		sBuilder.append(" 0 AS N_CONFIRM_BAL, ");
		sBuilder.append(" -1 * T.N_INTEREST_BAL AS N_INTEREST_RESTORE, ");
		sBuilder.append(" C_TAX_BASIC ");

		sBuilder.append(" FROM "); // 主查询FROM开始
		if(isSimulation){
			sBuilder.append(VocabularyConsts.T_R_FR_VAT_DK_S).append(" T ");
		}else{
			sBuilder.append(" T_R_FR_VAT_DK T ");
		}
		// 关联证券基础信息
		sBuilder.append(" JOIN T_P_SV_SEC_BASE SV ON SV.C_SEC_CODE = T.C_SEC_CODE ");
		// 计息截止日加1天落在区间内，且为债券品种
		sBuilder.append(" AND (SV.D_AI_END + 1 BETWEEN ? AND ?) AND SV.C_SEC_VAR_CODE LIKE 'ZQ%' ");

		sBuilder.append(" WHERE T.C_PORT_CODE = ? ");
		sBuilder.append(" AND T.D_BOOK_DATE = ? ");
		sBuilder.append(" AND T.C_TAX_TYPE = 'XXS_QD' ");
		sBuilder.append(" AND T.C_SEC_CODE <> '*' "); // 过滤掉合计行
		// Only negative balances reach this branch; with the condition below they are reversed
		// only for 'ZQ' varieties meeting the date window.
		sBuilder.append(" AND T.N_INTEREST_BAL < 0 ");
		if (!isFreeTaxSett ) {
			sBuilder.append(" AND T.C_TAX_WAY = 'Y_TAX' ");// 缴税
		}else{
			sBuilder.append(" AND T.C_TAX_WAY = 'M_TAX' ");// 免税
		}
		

		return sBuilder.toString();
	}
	/**
	 * @param port
	 * @param bookDate
	 * @param taxWay
	 */
	public void deleteTransSettBook(String port, Date bookDate, String taxWay) throws SQLException {
		// Clears the 'XXS_JZ' transfer ledger rows of one portfolio, book date and tax way; the
		// simulation table name is written out here instead of taken from VocabularyConsts.
		String sql = "";
		if (isSimulation) {
			sql = " DELETE FROM T_R_FR_VAT_ZR_S WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? AND C_TAX_WAY = ? AND C_TAX_TYPE = 'XXS_JZ'";
	    } else {
			sql = " DELETE FROM T_R_FR_VAT_ZR WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? AND C_TAX_WAY = ? AND C_TAX_TYPE = 'XXS_JZ'";
		}
		Object[] params = new Object[]{port, bookDate, taxWay};
		QueryRunner.update(getDbConn(), sql, params);
	}
	
	public void deleteIncomeSettBook(String port, Date bookDate, String taxWay) throws SQLException {
		String sql = "";
		if(isSimulation){
			// Deletes exactly the three carry-over types that createIncomeCarryOverBookByType
			// writes, so calling it first for the same tax way lets the carry-over be rerun
			// without duplicates.
			sql=" DELETE FROM T_R_FR_VAT_DK_S WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ?  AND C_TAX_WAY = ? AND C_TAX_TYPE in ('XXS_JZ','XXS_QDMC_JZ','XXS_QDPX_JZ')";
	    }else{
			sql=" DELETE FROM T_R_FR_VAT_DK WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ?  AND C_TAX_WAY = ? AND C_TAX_TYPE in ('XXS_JZ','XXS_QDMC_JZ','XXS_QDPX_JZ')";
		}
		Object[] params = new Object[]{port, bookDate, taxWay};
		QueryRunner.update(getDbConn(),sql,params);
 	}
	
	/**
     * 获取汇率
     * 区间内最早一日（BEGIN）及核算日（ACCDATE）
     */
    @SuppressWarnings("boxing")
	public HashMap<String, Double> getRate(Date d_begin, Date d_end, String port, Date accDate) throws SQLException {
        HashMap<String, Double> rateHashMap = new HashMap<>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
           StringBuilder buffer = new StringBuilder();
           // First branch: for each exchange-rate code built as C_DC_CODE || '/' || C_UNIT_CODE,
           // RANK ordered by D_MKT keeps the earliest quote in d_begin..d_end and labels it
           // 'BEGIN'; a null close price becomes 1.0.
           buffer.append(" SELECT NVL(N_PRICE_CLOSE,1.0) AS N_PRICE,'BEGIN' AS C_DATE ");
           buffer.append("   FROM (SELECT A.*, RANK() OVER(PARTITION BY C_SEC_CODE ORDER BY D_MKT ASC) AS ROW_NUMBER ");
           buffer.append("             FROM (SELECT A.C_SEC_CODE, ");
           buffer.append("                          A.N_PRICE_CLOSE, ");
           buffer.append("                          A.D_MKT ");
           buffer.append("                     FROM T_D_MP_SEC_MKT A ");
           buffer.append("                     JOIN (SELECT distinct (CC.C_DC_CODE || '/' || CC.C_UNIT_CODE) AS C_SEC_CODE, CC.C_DV_PLAT ");
           buffer.append("                            FROM T_F_RC_REP_UNIT CC WHERE CC.C_PORT_CODE = ? ) C ");
           buffer.append("                       ON A.C_SEC_CODE = C.C_SEC_CODE ");
           buffer.append("                      	 AND A.C_DV_PLAT = C.C_DV_PLAT ");
           buffer.append("                    WHERE A.N_CHECK_STATE = 1 ");
           buffer.append("                      	 AND A.C_MKT_CLS = 'ER' ");
           buffer.append("                      	 AND A.D_MKT BETWEEN ? AND ? ");
           buffer.append("                   ) A ");
           buffer.append("           ) ");
           buffer.append("    WHERE ROW_NUMBER = 1 ");
           buffer.append("   UNION ALL  ");
           // Second branch labels accDate's quotes 'ACCDATE'; both branches read checked 'ER' rows
           // whose platform matches the portfolio's report unit.
           buffer.append(" SELECT NVL(A.N_PRICE_CLOSE,1.0) AS N_PRICE,'ACCDATE' AS C_DATE ");
           buffer.append("   FROM T_D_MP_SEC_MKT A ");
           buffer.append("   JOIN (SELECT distinct (CC.C_DC_CODE || '/' || CC.C_UNIT_CODE) AS C_SEC_CODE,CC.C_DV_PLAT ");
           buffer.append("         FROM T_F_RC_REP_UNIT CC WHERE CC.C_PORT_CODE = ? ) C ");
           buffer.append("   ON A.C_SEC_CODE = C.C_SEC_CODE ");
           buffer.append("      AND A.C_DV_PLAT = C.C_DV_PLAT ");
           buffer.append("   WHERE A.N_CHECK_STATE = 1 ");
           buffer.append("         AND A.C_MKT_CLS = 'ER' ");
           buffer.append("         AND A.D_MKT = ?");
           ps = getDbConn().prepareStatement(buffer.toString());
           ps.setString(1, port);
           // Placeholders run portfolio, range start, range end, portfolio, accDate; d_begin,
           // d_end and accDate must be non-null because getTime() is called on each.
           ps.setDate(2, new java.sql.Date(d_begin.getTime()));
           ps.setDate(3, new java.sql.Date(d_end.getTime()));
           ps.setString(4, port);
           ps.setDate(5, new java.sql.Date(accDate.getTime()));
           rs = ps.executeQuery();
           // One key per label: if several currencies or tied ranks return rows, the last one read
           // overwrites the earlier; with no quote, that key is absent from the map rather than
           // defaulted.
           while (rs.next()) {
               String date = rs.getString("C_DATE");
               double rate = rs.getDouble("N_PRICE");
               if ("BEGIN".equals(date)) {
                   rateHashMap.put("BEGIN", rate);
                   
               } else if ("ACCDATE".equals(date)) {
                   rateHashMap.put("ACCDATE", rate);
                   
               }
           }
        } 
		catch (Exception e) {
           // All failures are rethrown as DataAccessException with the cause kept; the empty map
           // is never returned on error.
           throw new DataAccessException("查询失败："+e.getMessage(), e);
        } finally {
			DBUtils.cleanUp(rs, ps);
		}
        return rateHashMap;
    }

	/**
	 * getZZSFeeCode:(获取增值税费种)
	 * 
	 * @return List<String>
	 * @throws Exception
	 */
	public List<String> getZZSFeeCode() throws Exception {
		List<String> feeCodes = new ArrayList<String>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		try {
			// Lists checked fee codes under IE 'ZZSXM', skipping any starting with 'ZZS_XX',
			// sorted by code; returns an empty list when none exist.
			buffer.append(" SELECT T.C_FEE_CODE FROM T_P_BI_IE_RELA T ");
			buffer.append(" WHERE T.C_IE_CODE = 'ZZSXM' AND T.C_FEE_CODE NOT LIKE 'ZZS_XX%' ");
			buffer.append(" AND T.N_CHECK_STATE = 1 ORDER BY T.C_FEE_CODE");
			pst = getDbConn().prepareStatement(buffer.toString());
			rs = pst.executeQuery();
			while (rs.next()) {
				feeCodes.add(rs.getString("C_FEE_CODE"));
			}
		} catch (Exception ex) {
			throw new Exception(ex.getMessage(), ex);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return feeCodes;
	}

	/**
	 * getBZZHblws:(获取组合ROE汇率规则的位数)
	 * 
	 * @param port
	 * @return int
	 * @throws Exception
	 */
	public int getBZZHblws(String port) throws Exception {
		int blws = 0;
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		try {
			// The subquery must give at most one plan code of type 'AO_ROE' for the portfolio;
			// with none, no row matches and the method returns 0.
			buffer.append(" select N_NUM from T_P_AO_RATE_RULE t where t.c_plan_code = ");
			buffer.append(" (select a.C_PLAN_CODE from v_e_Exec_Plan_Rela a ");
			buffer.append(" where a.c_plan_type = 'AO_ROE' AND A.C_PORT_CODE = ?) ");
			pst = getDbConn().prepareStatement(buffer.toString());
			pst.setString(1,port);
			rs = pst.executeQuery();
			// When several rules share the plan code, the last row's N_NUM wins, since the loop
			// overwrites blws each time.
			while (rs.next()) {
				blws = rs.getInt("N_NUM");
			}
		} catch (Exception ex) {
			throw new Exception(ex.getMessage(), ex);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return blws;
	}
	/**
 	* 汇总当日其他收支项（QTSZ）的应付金额
    */
	public double sumQtsz(String portCode, Date actDate) throws Exception {
		double result = 0;
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Adds up N_MONEY_COP of 'QTSZ' rows with DAI code 'YFK_QTK' and fee 'QTL_QT' on one
			// trade date, regardless of check state.
			buffer.append(" select sum(n_money_cop) from T_D_AC_TRADE_SETT ");
			buffer.append(" where c_port_code = ?  ");
			buffer.append(" and d_trade = ? ");
			buffer.append(" and c_ie_code = 'QTSZ' ");
			buffer.append(" and c_dai_code = 'YFK_QTK' ");
			buffer.append(" and c_fee_code = 'QTL_QT' ");
			Object[] params = new Object[] { portCode, actDate };
			pst = QueryRunner.preparedStatement(getDbConn(),
					buffer.toString(), params);
			rs = pst.executeQuery();
			// SUM over no rows returns a single NULL, which JDBC getDouble reads as 0, so an empty
			// day yields 0.
			if (rs.next()) {
				result = rs.getDouble(1);
			}
		} catch (SQLException e) {
			logger.log("sum其它收支项出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
		return result;
	}
	/**
	   *  汇总当日存款资金利息（ZJLX）的应收金额
	 */
	public double sumZjlxx(String portCode, Date actDate) throws Exception {
		double result = 0;
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Adds up N_MONEY_REC of 'ZJLX' rows on 'HBZJ' for savings accounts ('ACC_SAV') on one
			// trade date; as in sumQtsz, no matching rows gives 0.
			buffer.append(" select sum(n_money_rec) from T_D_AC_TRADE_SETT ");
			buffer.append(" where c_port_code = ?  ");
			buffer.append(" and d_trade = ? ");
			buffer.append(" and c_ie_code = 'ZJLX' ");
			buffer.append(" and c_dai_code = 'HBZJ' ");
			buffer.append(" and c_dv_acc_type = 'ACC_SAV' ");
			Object[] params = new Object[] { portCode, actDate };
			pst = QueryRunner.preparedStatement(getDbConn(),
					buffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				result = rs.getDouble(1);
			}
		} catch (SQLException e) {
			logger.log("sum资金利息项出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
		return result;
	}
}
