package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {

	private boolean isSimulation = false;

	private String simulatePort = null;

	public static AccountDetailLog detailLog = null;

	private boolean isMatchYearSetup = false;

	public VatOutputBookDao() {}

	public VatOutputBookDao(Connection con) {
		setDbConn(con);
	}

	public String getSimulatePort() {
		return simulatePort;
	}

	public void setSimulatePort(String simulatePort) {
		this.simulatePort = simulatePort;
	}

	public boolean isSimulation() {
		return isSimulation;
	}

	public void setSimulation(boolean isSimulation) {
		this.isSimulation = isSimulation;
	}

	public boolean isMatchYearSetup() {
		return isMatchYearSetup;
	}

	public void setMatchYearSetup(boolean isMatchYearSetup) {
		this.isMatchYearSetup = isMatchYearSetup;
	}

	/**
	 * 由中间表 R_R_FR_VAT_ZR_MID 汇总生成当日发生额对应的金融转让税费台账（R_R_FR_VAT_ZR）；
	 * 不含 ETF 申购时剔除 CNSS_SG 业务。
	 */
	public void createCurrentForCJSR(String port, Date lastBookDate,
			Date accDate, String actItem, List<String> secVarList, String freeBusiSqlString,
			HashMap<String, String> freeSecVarsSqlStr, VATPlanGene plan, HashMap<String, HashMap<String, String>> zzsMXSetup,
			boolean includeEtfPurchase) throws Exception {

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
		sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
		sBuilder.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE, C_DT_CODE, ");
		sBuilder.append(" N_VAL, N_DEDU_BAL, N_LAST_DEDU_BAL, ");
		sBuilder.append(" N_INITGZ_BAL,N_INIT_AMOUNT,N_SELL_AMOUNT,C_DAI_CODE, ");
		sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
		sBuilder.append(" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, ");
		sBuilder.append(" ? AS C_PORT_CODE, "); //1.
		sBuilder.append(" ? AS D_BOOK_DATE, "); // 2.
		sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");
		sBuilder.append(" NVL(T.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE, ");
		sBuilder.append(" NVL(T.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS, ");
		sBuilder.append(" NVL(T.C_DTA_CODE, ' ') AS C_DTA_CODE, ");
		sBuilder.append(" NVL(T.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE, ");
		sBuilder.append(" NVL(T.C_MKT_CODE, ' ') AS C_MKT_CODE, ");
		sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE, ");
		sBuilder.append(" 'XXS_QD' AS C_TAX_TYPE, ");
		sBuilder.append(" T.C_TAX_WAY AS C_TAX_WAY, ");

		//计税金额
		sBuilder.append(" T.N_PORT_MONEY AS N_BASE, ");

		sBuilder.append(" T.N_PORT_MONEY AS N_BASE_BAL, ");

		//期初计税余额
		sBuilder.append(" 0 AS N_TAXBAL_LAST, ");
		//本期计提冲减
		sBuilder.append(" 0 AS N_TAX, ");
		//累计计提冲减
		sBuilder.append(" 0 AS N_TAX_BAL, ");
		//期初科目余额
		sBuilder.append(" 0 AS N_KMBAL_LAST, ");
		//申报金额
		sBuilder.append(" 0 AS N_VAL_MONEY, ");
		//期末科目余额
		sBuilder.append(" T.N_YSLX_MONEY AS N_KM_BAL, ");
		if (plan.getWtxYzj().equalsIgnoreCase(VocabularyConsts.INZR_CB)) {
			sBuilder.append(" T.N_PORT_COST + T.N_YZJ AS N_PORT_COST, ");
			sBuilder.append(" T.N_PORT_COST + T.N_PORT_MONEY + T.N_YZJ AS N_PORT_PRICE ");
		} else {
			sBuilder.append("  T.N_PORT_COST AS N_PORT_COST, ");
			sBuilder.append(" T.N_PORT_COST + T.N_PORT_MONEY AS N_PORT_PRICE ");
		}
		sBuilder.append(", T.C_DT_CODE AS C_DT_CODE ");
		sBuilder.append(" , T.N_PORT_MONEY AS N_VAL, 0 AS N_DEDU_BAL, 0 AS N_LAST_DEDU_BAL ");
		sBuilder.append(" ,0 AS N_INITGZ_BAL,0 AS  N_INIT_AMOUNT,NVL(T.N_AMOUNT,0) AS N_SELL_AMOUNT,T.C_DAI_CODE ");
		sBuilder.append(" ,T.C_KM_CODE, T.C_KM_NAME ");
		sBuilder.append(" FROM ( ");
		sBuilder.append(" SELECT SUM(F.N_PORT_MONEY) AS N_PORT_MONEY, SUM(F.N_YSLX_MONEY) AS N_YSLX_MONEY, SUM(F.N_PORT_COST) AS N_PORT_COST, ");
		sBuilder.append(" SUM(F.N_PORT_PRICE) AS N_PORT_PRICE, ");
		sBuilder.append(" SUM(F.N_AMOUNT) AS N_AMOUNT, ");
		sBuilder.append(" F.C_SEC_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, F.C_DTA_CODE, ");
		sBuilder.append(" F.C_SEC_VAR_CODE, F.C_MKT_CODE, F.C_FEE_CODE, F.C_TAX_WAY,F.C_DAI_CODE ");
		sBuilder.append(" ,F.C_DT_CODE,SUM(F.N_YZJ) as N_YZJ");
		sBuilder.append(" ,F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append(" FROM ( ");
		sBuilder.append(" SELECT R.N_PORT_MONEY,  ");
		sBuilder.append(" R.N_YSLX_MONEY,  ");
		sBuilder.append(" R.N_PORT_COST, ");
		sBuilder.append(" R.N_PORT_PRICE, ");
		sBuilder.append(" R.N_AMOUNT,");
		sBuilder.append(" R.C_SEC_CODE, ");
		sBuilder.append(" R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
		sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, 'ZZS_XX_ZR' AS C_FEE_CODE, R.C_DT_CODE, ");
		sBuilder.append(" ' '  AS C_TAX_WAY,C_DAI_CODE,R.N_YZJ ");
		sBuilder.append(" ,R.C_KM_CODE, R.C_KM_NAME ");
		sBuilder.append(" FROM ( ");
		sBuilder.append(" SELECT ");
		sBuilder.append(" C_PORT_CODE, ");
		sBuilder.append(" N_PORT_MONEY, ");
		sBuilder.append(" N_YSLX_MONEY, ");
		sBuilder.append(" N_PORT_COST, ");
		sBuilder.append(" N_PORT_PRICE, ");
		sBuilder.append(" C_SEC_CODE, ");
		sBuilder.append(" C_DAI_CODE, ");
		sBuilder.append(" C_DV_INVEST_CLS, ");
		sBuilder.append(" C_DV_ISSUE_MODE, ");
		sBuilder.append(" C_DTA_CODE, ");
		sBuilder.append(" C_SEC_VAR_CODE, ");
		sBuilder.append(" C_MKT_CODE, ");
		sBuilder.append(" C_FEE_CODE, ");
		sBuilder.append(" C_DT_CODE, ");
		sBuilder.append(" N_AMOUNT, ");
		sBuilder.append(" N_YZJ, ");
		sBuilder.append(" C_KM_CODE, ");
		sBuilder.append(" C_KM_NAME ");
		sBuilder.append(" FROM R_R_FR_VAT_ZR_MID ");
		sBuilder.append(" ) R  ");
		if (!includeEtfPurchase) {
			sBuilder.append(" where R.C_DT_CODE <> 'CNSS_SG' ");
		}

		sBuilder.append(" ) F GROUP BY F.C_SEC_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, F.C_DTA_CODE, ");
		sBuilder.append(" F.C_SEC_VAR_CODE, F.C_MKT_CODE, F.C_FEE_CODE, F.C_TAX_WAY,F.C_DAI_CODE ");
		sBuilder.append(" , F.C_DT_CODE ");
		sBuilder.append(" , F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append(" ) T ");
		sBuilder.append(" WHERE T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
		StringBuffer zzsMXBuffer = zzsMXWhereSqlJoin(zzsMXSetup, "T");
		if (zzsMXBuffer.length() > 0) {
			sBuilder.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
		}
		// 证券品种剔除期货及 XH_YQ
		sBuilder.append(" AND T.C_SEC_VAR_CODE NOT LIKE 'QH%' AND T.C_SEC_VAR_CODE <> 'XH_YQ' ");
		//排除上级为 SYJZ_JZSY、SYJZ_SYJZ 的业务类型
		sBuilder.append(" AND T.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM t_s_dva_item WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
		sBuilder.append(" ) ");

		PreparedStatement pst = null;
		try {
			// 重建中间表数据后生成对应的金融转让税费台账
			deleteJRMidTempTable();
			insertTransTempTable(port, lastBookDate, accDate, actItem, plan);
			pst = getDbConn().prepareStatement(sBuilder.toString());
			int i = 1;
			pst.setString(i++, port);//组合代码-1.
			pst.setDate(i++, YssFun.toSqlDate(accDate));//2.业务日期
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
			Object[] params = new Object[]{port,
					YssFun.toSqlDate(accDate), actItem, port,
					actItem, YssFun.toSqlDate(lastBookDate),
					YssFun.toSqlDate(accDate), port,
					actItem, port, YssFun.toSqlDate(accDate), actItem};
			logger.logSql(sBuilder.toString(), params);
			throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
		} finally {
			DBUtils.cleanUp(pst);
		}

	}

	/**
	 * 按明细设置中 B_TAX 对应的证券代码与证券品种，拼接剔除条件
	 */
	private StringBuffer zzsMXWhereSqlJoin(HashMap<String, HashMap<String, String>> zzsMXSetup,
										   String preFix) {
		boolean zzsMXFlag = false;
		StringBuffer zzsMXBuffer = new StringBuffer();
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.B_TAX)) {
			zzsMXBuffer.append(preFix).append(".C_SEC_CODE NOT IN (")
					.append(zzsMXSetup.get("SEC").get(VocabularyConsts.B_TAX)).append(") ");
			zzsMXFlag = true;
		}
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.B_TAX)) {
			if (zzsMXFlag) {
				zzsMXBuffer.append(" AND ");
			}
			zzsMXBuffer.append(preFix).append(".C_SEC_VAR_CODE NOT IN (")
					.append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.B_TAX)).append(") ");
			zzsMXFlag = true;
		}
		return zzsMXBuffer;
	}

}
