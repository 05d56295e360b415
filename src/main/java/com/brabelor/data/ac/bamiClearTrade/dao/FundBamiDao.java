/*
 * Turns the current day's rows of an open-fund ballot import table into security, sales-trade and
 * fee records. selectOriginalData reads today's rows as string maps keyed by column name.
 * getSecBasePojo builds the security record from a row. getFundPojo builds the trade from the same
 * row plus that security, and getOtcTradeFee builds the fee linked to a trade identifier.
 * deleteOldData first removes the fees and then the trades generated for today under data flag Z
 * and config INNER_OTC_OPENFUND. Each database method opens its own connection, releases it in
 * finally, and logs any failure before rethrowing it as a RuntimeException.
 */
package com.brabelor.data.ac.bamiClearTrade.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.MktCache;
import com.brabelor.data.ac.otcTrade.pojo.OtcTrade;
import com.brabelor.data.ac.otcTradeFee.pojo.OtcTradeFee;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettCaDataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connection handling comes from GeneralDao: loadNewConnection, releaseConnection and the close
 * helpers, which every query method here uses.
 */
public class FundBamiDao extends GeneralDao {
	private static final Logger logger = LogManager.getLogger(FundBamiDao.class);
	
	public FundBamiDao(DbPool pool, SQLBuilder sqlBuilder) {	
		super(pool, sqlBuilder);

	}
	
	/**
	 * 费用表
	 * @param fundid
	 * @param ballotData
	 * @return
	 */
	public OtcTradeFee getOtcTradeFee(String fundid, Map<String, String> ballotData)
	{
		OtcTradeFee otcFee = new OtcTradeFee();
		// The trade identifier is stored as C_IDEN_RELA, the column deleteOldData uses to find a
		// trade's fees.
		otcFee.setC_IDEN_RELA(fundid);
		// The fee code and the amount column are both chosen by C_DT_CODE. For example, CWSS_SHQR
		// with N_FEE_MONEY_SH "12.50" gives fee code XSL_SHF and money 12.50. Any other business
		// code leaves both unset.
		if("CWSS_SGQR".equals(ballotData.get("C_DT_CODE")))
		{
			otcFee.setC_FEE_CODE("XSL_SGF");
		}
		else if("CWSS_SHQR".equals(ballotData.get("C_DT_CODE")))
		{
			otcFee.setC_FEE_CODE("XSL_SHF");
		}
		if("CWSS_SGQR".equals(ballotData.get("C_DT_CODE")))
		{
			// Only a single-space value is read as zero here; any other text must parse as a
			// decimal.
			otcFee.setN_FEE_MONEY(new BigDecimal(" ".equals(ballotData.get("N_FEE_MONEY_SG"))?"0":ballotData.get("N_FEE_MONEY_SG")));
		}
		else if("CWSS_SHQR".equals(ballotData.get("C_DT_CODE")))
		{
			otcFee.setN_FEE_MONEY(new BigDecimal(" ".equals(ballotData.get("N_FEE_MONEY_SH"))?"0":ballotData.get("N_FEE_MONEY_SH")));
		}
		return otcFee;
	}
	
	/**
	 * 交易表
	 * @param fundBallotData
	 * @param secBase
	 * @return
	 * @throws YssException 
	 */
	public OtcTrade getFundPojo(Map<String, String> fundBallotData, SecBase secBase) throws YssException{
		OtcTrade fundTrade = new OtcTrade();
		if("CWSS_SGQR".equals(fundBallotData.get("C_DT_CODE"))){
			// A confirmed subscription points to the identifier of its subscription-application
			// row with the same trade number. It gets "" if there is no such row. Every other code
			// gets "[root]".
			fundTrade.setC_IDEN_SUB(selectIdenSub(fundBallotData.get("C_TD_NO")));
		}else{
			fundTrade.setC_IDEN_SUB("[root]");
		}
		
		fundTrade.setC_TD_TYPE("CWSS");
		// CWSS_SGSQ and CWSS_SGQR both map to subtype CWSS_SG, and CWSS_SHQR maps to CWSS_SH.
		// Other codes leave the subtype unset.
		if("CWSS_SGSQ".equals(fundBallotData.get("C_DT_CODE"))){
			fundTrade.setC_DV_TYPE_SUB("CWSS_SG");
		}else if("CWSS_SGQR".equals(fundBallotData.get("C_DT_CODE"))){
			fundTrade.setC_DV_TYPE_SUB("CWSS_SG");
		}else if("CWSS_SHQR".equals(fundBallotData.get("C_DT_CODE"))){
			fundTrade.setC_DV_TYPE_SUB("CWSS_SH");
		}
		fundTrade.setC_SEC_CODE(secBase.getC_SEC_CODE());
		fundTrade.setC_PORT_CODE(fundBallotData.get("C_PORT_CODE"));
		fundTrade.setC_DT_CODE(fundBallotData.get("C_DT_CODE"));
		fundTrade.setC_SEC_VAR_CODE(secBase.getC_SEC_VAR_CODE());
		fundTrade.setC_DC_CODE(secBase.getC_DC_CODE());
		fundTrade.setC_MKT_CODE(secBase.getC_MKT_CODE());
		fundTrade.setC_DTA_CODE("PT");
		fundTrade.setC_DV_ISSUE_MODE("SS");
		fundTrade.setC_TD_CHAN_CODE(" ");
		fundTrade.setC_DV_INVEST_CLS("IC_TD");
		fundTrade.setC_SH_ACC_CODE(" ");
		fundTrade.setC_AUX_SIGN(" ");
		fundTrade.setD_TRADE(YssFun.toDate(fundBallotData.get("D_TRADE")));
		// For trade amounts the empty string, not a single space as in the fee columns, stands for
		// zero.
		fundTrade.setN_TD_AMOUNT(new BigDecimal("".equals(fundBallotData.get("N_TD_AMOUNT"))?"0":fundBallotData.get("N_TD_AMOUNT")));
		fundTrade.setN_TD_PRICE(new BigDecimal("0"));
		fundTrade.setN_INCOME(new BigDecimal("0"));
		fundTrade.setN_TD_MONEY(new BigDecimal("".equals(fundBallotData.get("N_TD_MONEY"))?"0":fundBallotData.get("N_TD_MONEY")));
		fundTrade.setN_SETT_MONEY_DUE(new BigDecimal("".equals(fundBallotData.get("N_SETT_MONEY_DUE"))?"0":fundBallotData.get("N_SETT_MONEY_DUE")));
		// The due and actual settlement dates are both set to the trade date.
		fundTrade.setD_SETT_DUE(YssFun.toDate(fundBallotData.get("D_TRADE")));
		// The settlement account is resolved from portfolio, market, security variety and business
		// code, with the currency fixed to CNY in getTdSettCa.
		String sett_ca_code = getTdSettCa(fundBallotData.get("C_PORT_CODE"), secBase.getC_MKT_CODE(), secBase.getC_SEC_VAR_CODE(), fundBallotData.get("C_DT_CODE"));
		fundTrade.setC_CA_CODE_SETT_DUE(sett_ca_code);
		fundTrade.setD_SETT_FACT(YssFun.toDate(fundBallotData.get("D_TRADE")));
		fundTrade.setC_TD_NO(fundBallotData.get("C_TD_NO"));
		fundTrade.setC_DV_STATE("S");
		// Data flag Z and config INNER_OTC_OPENFUND are the marks deleteOldData matches when
		// clearing today's generated trades.
		fundTrade.setC_DATA_IDF("Z");
		fundTrade.setC_CFG_CODE("INNER_OTC_OPENFUND");
		// D_DATE and the audit and modify timestamps each take their own new Date, so they can
		// differ by a moment.
		fundTrade.setD_DATE(new Date());
		fundTrade.setAuditState(1);
		fundTrade.setOperator(fundBallotData.get("C_USER"));
		fundTrade.setAuditDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		fundTrade.setModifier(fundBallotData.get("C_USER"));
		fundTrade.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		return fundTrade;
	}
	
	/**
	 * 证券表
	 * @param fundBallotData
	 * @return
	 * @throws YssException 
	 */
	public SecBase getSecBasePojo(Map<String, String> fundBallotData) throws YssException{
		SecBase secBase = new SecBase();
		String c_SEC_CODE = fundBallotData.get("C_SEC_CODE");
		// The code is split on spaces and only the first token is kept. For example, "000001 OF"
		// keeps "000001", which then becomes "000001", a space and the COTC market number.
		String[] strSecCode = c_SEC_CODE.split(" ");
		//根据代码
		MktCache mktCache = new MktCache();
		Mkt mkt = mktCache.getCacheByKey("COTC");
		//C_SEC_CODE	C_SEC_NAME	C_SEC_MKT_CODE	C_MKT_CODE	C_SEC_VAR_CODE	C_DC_CODE	N_PRICE_FCR	C_SEC_CODE_TRG	N_AMOUNT_HD	N_FV_ISSUE	D_TO_LIST	D_OFF_LIST	C_DV_VAR_DUR	C_DV_QUT_MOD	C_DV_AI_MOD	C_DV_PI_MOD	N_RATE	N_FV_IR	N_PRICE_ISSUE	AuditState	Operator	AuditDate	Modifier	ModifyDate
		secBase.setC_SEC_CODE(strSecCode[0]+" "+mkt.getC_MKT_NO());
		secBase.setC_SEC_NAME(fundBallotData.get("C_SEC_NAME"));
		secBase.setC_SEC_MKT_CODE(strSecCode[0]);
		secBase.setC_MKT_CODE("COTC");
		// The variety comes from substrings of C_SEC_TYPE. MISC_HB is tested before MISC_LOF, so a
		// type containing both becomes JJ_KFS_HBX. A null type, or one with neither, gets JJ_KFS.
		if(fundBallotData.get("C_SEC_TYPE") != null && fundBallotData.get("C_SEC_TYPE").contains("MISC_HB"))
		{
			secBase.setC_SEC_VAR_CODE("JJ_KFS_HBX");
		}
		else if(fundBallotData.get("C_SEC_TYPE") != null && fundBallotData.get("C_SEC_TYPE").contains("MISC_LOF"))
		{
			secBase.setC_SEC_VAR_CODE("JJ_KFS_LOF");
		}
		else
		{
			secBase.setC_SEC_VAR_CODE("JJ_KFS");
		}
		
		secBase.setC_DC_CODE("CNY");
		secBase.setN_PRICE_FCR("1");
		secBase.setC_SEC_CODE_TRG(" ");
		secBase.setN_AMOUNT_HD("1");
		secBase.setN_FV_ISSUE("0");
		secBase.setD_TO_LIST(YssFun.parseDate("2000-01-01"));
		secBase.setD_OFF_LIST(YssFun.parseDate("9998-12-31"));
		secBase.setC_DV_VAR_DUR(" ");
		// The quote mode takes the first match in the order GP, ZQ or CZ, QDII, BB, HH. A non-null
		// type matching none of them leaves the mode unset, while a null type gets a single space.
		if(fundBallotData.get("C_SEC_TYPE") != null)
		{
			if(fundBallotData.get("C_SEC_TYPE").contains("MISC_GP"))
			{
				secBase.setC_DV_QUT_MOD("INV_GPX");
			}
			else if(fundBallotData.get("C_SEC_TYPE").contains("MISC_ZQ")||fundBallotData.get("C_SEC_TYPE").contains("MISC_CZ"))
			{
				secBase.setC_DV_QUT_MOD("INV_ZQX");
			}
			else if(fundBallotData.get("C_SEC_TYPE").contains("MISC_QDII"))
			{
				secBase.setC_DV_QUT_MOD("INV_QDL");
			}
			else if(fundBallotData.get("C_SEC_TYPE").contains("MISC_BB"))
			{
				secBase.setC_DV_QUT_MOD("INV_BBX");
			}
			else if(fundBallotData.get("C_SEC_TYPE").contains("MISC_HH"))
			{
				secBase.setC_DV_QUT_MOD("INV_HHX");
			}
		}
		else
		{
			secBase.setC_DV_QUT_MOD(" ");
		}
		
		secBase.setN_RATE(new BigDecimal(0));
		secBase.setN_FV_IR(new BigDecimal(0));
		secBase.setN_PRICE_ISSUE(new BigDecimal(1));
		secBase.setC_DV_AI_MOD("TR_UI");
		// Only stock-type funds (MISC_GP) are priced by MGAINS; all others, including a null type,
		// use NETWORTH.
		if(fundBallotData.get("C_SEC_TYPE") != null && fundBallotData.get("C_SEC_TYPE").contains("MISC_GP"))
		{
			secBase.setC_DV_PI_MOD("MGAINS");
		}
		else
		{
			secBase.setC_DV_PI_MOD("NETWORTH");
		}
		secBase.setAuditState(0);
		String userCode = "";
		// The user code comes from the UcoActivator application context. It falls back to "sys"
		// when there is no context or the code is null or empty.
		if(YssContextFactory.getInstance().getAppContext(UcoActivator.class)!=null)
		{
			userCode = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode();
		}
		if(StringUtil.IsNullOrEmpty(userCode)){
			userCode = "sys";
		}
		secBase.setOperator(userCode);
		secBase.setAuditDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		secBase.setModifier(userCode);
		secBase.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		return secBase;
	}
	
	/**
	 * 查询申购申请交易的C_IDEN
	 * @param c_TD_NO
	 * @return
	 */
	public String selectIdenSub(String c_TD_NO){
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		String idenSub = "";
		try{
			connection = loadNewConnection();
			// The search is limited to subscription-application rows (CWSS_SGSQ) with the given
			// trade number. If several match, the loop keeps the last one read; if none match, the
			// method returns "".
			sql.append(" select t.c_iden from T_D_AC_TRADE_SALE t ");
			sql.append(" where t.c_dt_code = 'CWSS_SGSQ' and t.c_td_no = ?");
			preparedStatement = connection.prepareStatement(sql.toString());
			preparedStatement.setString(1, c_TD_NO);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				idenSub = rs.getString("C_IDEN");
			}
		}
		catch(Exception ex)
		{
			logger.log("查询原始数据数据失败");
			String errorMessage = ex.getMessage();
			throw new RuntimeException(errorMessage, ex);
		}
		finally
		{
			StringUtil.clearStringBuffer(sql);
			closeResultSetFinal(rs);
			closeStatementFinal(preparedStatement);
			releaseConnection(connection);
		}
		return idenSub;
	}
	
	/**
	 * 删除当天已生成的数据
	 */
	public void deleteOldData(){
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		StringBuffer sql = new StringBuffer();
		StringBuffer sql2 = new StringBuffer();
		try{
			connection = loadNewConnection();
			// Fees are deleted before trades because their subquery finds today's generated
			// trades. Deleting the trades first would leave that subquery empty and the fees in
			// place.
			sql2.append("delete from T_D_AC_TRADE_SALE_FEE where C_IDEN_RELA in (");
			sql2.append(" select t.c_iden from T_D_AC_TRADE_SALE t where t.C_DATA_IDF = 'Z' ");
			sql2.append(" AND T.C_CFG_CODE = 'INNER_OTC_OPENFUND' "+" and  t.D_TRADE = ?)");
			preparedStatement = connection.prepareStatement(sql2.toString());
			// "Today" is taken from new Date() separately for each statement.
			preparedStatement.setDate(1, YssFun.toSqlDate(new Date()));
			preparedStatement.executeUpdate();
			// The first statement is closed here because the variable is reused for the second
			// statement, and finally closes only whatever it holds last.
			closeStatementFinal(preparedStatement);//关闭
			
			sql.append(" delete from T_D_AC_TRADE_SALE t where t.C_DATA_IDF = 'Z' AND T.C_CFG_CODE = 'INNER_OTC_OPENFUND'" +" and  t.D_TRADE = ?");
			preparedStatement = connection.prepareStatement(sql.toString());
			preparedStatement.setDate(1, YssFun.toSqlDate(new Date()));
			preparedStatement.executeUpdate();
		}
		catch(Exception ex)
		{
			logger.log("删除不符合条件的数据失败", new Object[]{ex.getMessage()});
			String errorMessage = ex.getMessage();
			throw new RuntimeException(errorMessage, ex);
		}
		finally
		{
			StringUtil.clearStringBuffer(sql);
			closeStatementFinal(preparedStatement);
			releaseConnection(connection);
		}
	}
	
	/**
	 * 查询原始数据
	 * @return List<Map<String, String>> 封装原始数据
	 */
	public List<Map<String, String>> selectOriginalData(){
		List<Map<String, String>> list = new ArrayList<>();
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		try{
			connection = loadNewConnection();
			// Only rows whose D_TRADE equals today are read. Every column is fetched as a string,
			// and a null column becomes a null map value.
			sql.append(" select * from T_IM_OD_OPENFUND_BALLOT");
			sql.append(" where D_TRADE = ?");
			preparedStatement = connection.prepareStatement(sql.toString());
			preparedStatement.setDate(1, YssFun.toSqlDate(new Date()));
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				Map<String, String> m = new HashMap<>();
				m.put("D_BUSI_DATE", rs.getString("D_BUSI_DATE"));
				m.put("C_TD_NO", rs.getString("C_TD_NO"));
				m.put("C_PORT_CODE", rs.getString("C_PORT_CODE"));
				m.put("C_SEC_CODE", rs.getString("C_SEC_CODE"));
				m.put("C_SEC_NAME", rs.getString("C_SEC_NAME"));
				m.put("C_SEC_TYPE", rs.getString("C_SEC_TYPE"));
				m.put("C_DT_CODE", rs.getString("C_DT_CODE"));
				m.put("C_DV_INVEST_CLS", rs.getString("C_DV_INVEST_CLS"));
				// D_TRADE is rewritten as yyyy-MM-dd text, the form getFundPojo passes to
				// YssFun.toDate. The other date columns keep the driver's string form.
				m.put("D_TRADE", YssFun.formatDate(rs.getDate("D_TRADE"), "yyyy-MM-dd"));
				m.put("N_TD_AMOUNT", rs.getString("N_TD_AMOUNT"));
				m.put("N_INCOME", rs.getString("N_INCOME"));
				m.put("N_TD_MONEY", rs.getString("N_TD_MONEY"));
				m.put("N_SETT_MONEY_DUE", rs.getString("N_SETT_MONEY_DUE"));
				m.put("D_SETT_DUE", rs.getString("D_SETT_DUE"));
				m.put("N_FEE_MONEY_RG", rs.getString("N_FEE_MONEY_RG"));
				m.put("N_FEE_MONEY_SG", rs.getString("N_FEE_MONEY_SG"));
				m.put("N_FEE_MONEY_SH", rs.getString("N_FEE_MONEY_SH"));
				m.put("N_FEE_MONEY_ZH", rs.getString("N_FEE_MONEY_ZH"));
				m.put("C_SEC_CODE_I", rs.getString("C_SEC_CODE_I"));
				m.put("N_TD_AMOUNT_I", rs.getString("N_TD_AMOUNT_I"));
				m.put("N_TD_MONEY_I", rs.getString("N_TD_MONEY_I"));
				m.put("C_DATA_STATE", rs.getString("C_DATA_STATE"));
				m.put("C_UPDATE_TIME", rs.getString("C_UPDATE_TIME"));
				m.put("C_USER", rs.getString("C_USER"));
				list.add(m);
			}
		}
		catch(Exception ex)
		{
			logger.log("查询原始数据数据失败");
			String errorMessage = ex.getMessage();
			throw new RuntimeException(errorMessage, ex);
		}
		finally
		{
			StringUtil.clearStringBuffer(sql);
			closeResultSetFinal(rs);
			closeStatementFinal(preparedStatement);
			releaseConnection(connection);
		}
		return list;
	}
	/**
	 * 获取结算账户代码
	 * @return 结算账户代码
	 */
	public String getTdSettCa(String portCode, String mkt, String sec_var_code, String dtCode){
		// The query record carries the four lookup keys plus the fixed currency CNY. The
		// settlement-account service is obtained from YssServiceFactory on every call.
		TdSettCa pojo = new TdSettCa();
		pojo.setC_PORT_CODE(portCode);
		pojo.setC_MKT_CODE(mkt);
		pojo.setC_SEC_VAR_CODE(sec_var_code);
		pojo.setC_DT_CODE(dtCode);
		pojo.setC_DC_CODE("CNY");
		ISettCaDataService settCaService = (ISettCaDataService) YssServiceFactory.getInstance().createService(ISettCaDataService.class);
		return settCaService.getSettCaCode(pojo);
	}
}
