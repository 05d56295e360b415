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
import com.brabelor.framework.api.util.StringUtil;
import java.util.Map;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.mp.fidcincome.pojo.FidcIncome;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import dataservice.comm.pojo.SecBase;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.framework.api.util.YssD;
import java.math.BigDecimal;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import java.util.ArrayList;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.cache.SecVarCache;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.fina.vat.exemption.pojo.VatExemption;
import com.brabelor.framework.api.exception.DataAccessException;
import java.sql.Statement;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.para.ao.vatYearEnd.pojo.VatYearEndSetup;
import com.brabelor.para.ao.vatYearEnd.service.IVatYearEndSetupService;
import com.brabelor.dayf.act.businessOper.entity.ZqjxEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.db.OraDbTool;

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

    public void createCurrentForFuture(String port, 
                                       Date lastBookDate, 
                                       Date accDate, 
                                       String actItem, 
                                       List<String> secVarList, 
                                       String freeBusiSqlString, 
                                       HashMap<String, String> freeSecVarsSqlStr, 
                                       String interestMode, 
                                       HashMap<String, HashMap<String, String>> zzsMXSetup, boolean includeEtfPurchase) throws Exception {

        StringBuffer sqlBuffer = new StringBuffer();
        PreparedStatement pst = null;

        try {

            /************************************************************** 
             *  生成当日发生额对应的金融转让税费台账数据：期货平仓损益+期货交割损益+境外期货损益
             *************************************************************/
            sqlBuffer.append(" INSERT INTO R_R_FR_VAT_ZR (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, "); // PK、估值组合代码、核算日期、证券代码、品种代码
            sqlBuffer.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE, "); // 投资类型、交易方式、发行方式、市场、费用代码
            sqlBuffer.append(" C_TAX_TYPE,C_TAX_WAY, "); // 税种、计税方式
            sqlBuffer.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL, "); // 计税基数、期末计税基数、计税余额、金融转让税、期末金融转让税额
            sqlBuffer.append(" N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE, "); // 上日科目余额、业务金额、科目余额、成本、成本价
            sqlBuffer.append(" C_DT_CODE, N_VAL, N_DEDU_BAL, N_LAST_DEDU_BAL, "); // 业务类型、折合市值、扣减金额、期末扣减金额
            sqlBuffer.append(" N_INITGZ_BAL,N_INIT_AMOUNT,N_SELL_AMOUNT, "); // 初始估值增值、初始数量、转让数量
            sqlBuffer.append("  C_KM_CODE, C_KM_NAME ) ");// 科目代码、科目名称
           	sqlBuffer.append(" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, "); // PK
            sqlBuffer.append(" ? AS C_PORT_CODE, "); // 组合代码
            sqlBuffer.append(" ? AS D_BOOK_DATE, "); // 核算日期
            sqlBuffer.append(" F.C_SEC_CODE AS C_SEC_CODE, "); // 证券代码
            sqlBuffer.append(" NVL(F.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE, "); // 品种代码
            sqlBuffer.append(" NVL(F.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS, "); // 投资类型
            sqlBuffer.append(" NVL(F.C_DTA_CODE, ' ') AS C_DTA_CODE, "); // 交易方式
            sqlBuffer.append(" NVL(F.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE, "); // 发行方式
            sqlBuffer.append(" NVL(F.C_MKT_CODE, ' ') AS C_MKT_CODE, "); // 市场代码
            sqlBuffer.append(" 'ZZS_XX_ZR' AS C_FEE_CODE, "); // 费用代码  --ZZS_XX_ZR
            sqlBuffer.append(" 'XXS_QD' AS C_TAX_TYPE, "); // 税种代码
            sqlBuffer.append(" ' ' AS C_TAX_WAY, "); // 计税方式
            sqlBuffer.append(" F.N_PORT_PCSY AS N_BASE, "); // 今日计税基数 -- 当日
            sqlBuffer.append(" F.N_PORT_PCSY AS N_BASE_BAL, "); // 计税基数   --累计
            sqlBuffer.append(" 0 AS N_TAXBAL_LAST, "); // 计税余额 -- 累计
            sqlBuffer.append(" 0 AS N_TAX, "); // 今日税费 -- 当日 期货没有
            sqlBuffer.append(" 0 AS N_TAX_BAL, "); // 税费  --累计  期货没有
            sqlBuffer.append(" 0 AS N_KMBAL_LAST, "); // 科目余额 - 累计
            sqlBuffer.append(" 0 AS N_VAL_MONEY, "); // 发生数/期初市值
            sqlBuffer.append(" 0 AS N_KM_BAL, "); // 科目余额  --累计
            sqlBuffer.append(" CASE WHEN F.C_DTA_CODE LIKE '%SELL%' THEN F.N_PORT_COST - F.N_PORT_PCSY ELSE F.N_PORT_COST END AS N_PORT_COST, "); // 成本--累计
            sqlBuffer.append(" CASE WHEN F.C_DTA_CODE LIKE '%SELL%' THEN F.N_PORT_COST ELSE F.N_PORT_COST + F.N_PORT_PCSY END AS N_PORT_PRICE, "); // 成本价 --累计
            sqlBuffer.append(" F.C_DT_CODE, "); // 业务类型
            sqlBuffer.append(" F.N_PORT_PCSY AS N_VAL, "); //--累计
            sqlBuffer.append(" 0 AS N_DEDU_BAL, "); //--累计
            sqlBuffer.append(" 0 AS N_LAST_DEDU_BAL, "); //--累计
            sqlBuffer.append(" 0 AS N_INITGZ_BAL, "); //--累计
            sqlBuffer.append(" 0 AS N_INIT_AMOUNT, "); //--累计
            sqlBuffer.append(" NVL(F.N_TD_AMOUNT,0) AS N_SELL_AMOUNT "); //--累计
            sqlBuffer.append(", '"+VocabularyConsts.STAR+"'"+" AS C_KM_CODE, ");
            sqlBuffer.append("'"+VocabularyConsts.STAR+"'"+" AS C_KM_NAME ");
            sqlBuffer.append(" FROM ( ");
            sqlBuffer.append(" SELECT SUM(NVL(M.N_TD_AMOUNT, 0)) AS N_TD_AMOUNT, ");
            sqlBuffer.append(" SUM(NVL(M.N_PORT_COST, 0)) AS N_PORT_COST, ");
            sqlBuffer.append(" SUM(NVL(M.N_PORT_PCSY, 0)) AS N_PORT_PCSY, ");
            sqlBuffer.append(" M.C_PORT_CODE, M.D_TRADE, M.C_SEC_CODE, M.C_DTA_CODE, ");
            sqlBuffer.append(" M.C_SEC_VAR_CODE, M.C_MKT_CODE, M.C_DT_CODE, ");
            sqlBuffer.append(" ' ' AS C_DV_INVEST_CLS, ' ' AS C_DV_ISSUE_MODE ");
            sqlBuffer.append(" FROM ( ");
            // 境内期货平仓
            sqlBuffer.append(" SELECT ");
            sqlBuffer.append(" ABS(B.N_CLOSE_TD_AMOUNT) AS N_TD_AMOUNT, ");//交易数量
            sqlBuffer.append(" B.N_CLOSE_PORT_COST AS N_PORT_COST, ");//成本
            sqlBuffer.append(" CASE WHEN B.C_DTA_CODE LIKE '%BUY%' ");
            sqlBuffer.append(" THEN B.N_CLOSE_TD_MONEY - B.N_CLOSE_PORT_COST ");
            sqlBuffer.append(" ELSE (B.N_CLOSE_TD_MONEY - B.N_CLOSE_PORT_COST) * -1 END AS N_PORT_PCSY, ");//盯市损益
            sqlBuffer.append(" B.C_PORT_CODE, B.D_TRADE, B.C_SEC_CODE, B.C_DTA_CODE, ");
            sqlBuffer.append(" S.C_SEC_VAR_CODE, S.C_MKT_CODE, ");
           sqlBuffer.append(" CASE WHEN B.C_TD_TYPE = 'QHJY' THEN 'QHJY_PC' ");
           sqlBuffer.append(" WHEN B.C_TD_TYPE = 'XHJY' THEN 'XHJY_PC' ELSE ' ' END AS C_DT_CODE ");
            sqlBuffer.append(" FROM T_D_AC_FUTURES B ");

            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
            sqlBuffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) S ");
            sqlBuffer.append(" ON B.C_SEC_CODE = S.C_SEC_CODE ");
            sqlBuffer.append(" JOIN (SELECT C_MKT_CODE, C_AREA_CODE FROM T_P_BI_MKT WHERE C_AREA_CODE = 'CHN') M ");
            sqlBuffer.append(" ON M.C_MKT_CODE = S.C_MKT_CODE ");
            sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_TD_CHAN_CODE <> '*' AND D_TRADE = ? ");
            sqlBuffer.append(" AND N_CLOSE_TD_AMOUNT <> 0 ");
            sqlBuffer.append(" UNION ALL ");

            // 境内期货交割
            sqlBuffer.append(" SELECT ");
            sqlBuffer.append(" ABS(J.N_DELIVERY_TD_AMOUNT) AS N_TD_AMOUNT, ");
            sqlBuffer.append(" J.N_DELIVERY_PORT_COST AS N_PORT_COST, ");
            sqlBuffer.append(" CASE WHEN J.C_DTA_CODE LIKE '%BUY%' ");
            sqlBuffer.append(" THEN J.N_DELIVERY_TD_MONEY - J.N_DELIVERY_PORT_COST ");
            sqlBuffer.append(" ELSE (J.N_DELIVERY_TD_MONEY - J.N_DELIVERY_PORT_COST) * -1 END AS N_PORT_PCSY, ");
            sqlBuffer.append(" J.C_PORT_CODE, J.D_TRADE, J.C_SEC_CODE, J.C_DTA_CODE, ");
            sqlBuffer.append(" S.C_SEC_VAR_CODE, S.C_MKT_CODE, /*'QHJY_JG' AS C_DT_CODE*/ ");
            sqlBuffer.append(" CASE WHEN J.C_TD_TYPE = 'QHJY' THEN 'QHJY_JG' ");
            sqlBuffer.append(" WHEN J.C_TD_TYPE = 'XHJY' THEN 'XHJY_JG' ELSE ' ' END AS C_DT_CODE ");
            sqlBuffer.append(" FROM T_D_AC_FUTURES J ");

            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) S ");
            sqlBuffer.append(" ON J.C_SEC_CODE = S.C_SEC_CODE ");
            sqlBuffer.append(" JOIN (SELECT C_MKT_CODE, C_AREA_CODE FROM T_P_BI_MKT WHERE C_AREA_CODE = 'CHN') M ");
            sqlBuffer.append(" ON M.C_MKT_CODE = S.C_MKT_CODE ");
            sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_TD_CHAN_CODE <> '*' AND D_TRADE = ? ");
            sqlBuffer.append(" AND N_DELIVERY_TD_AMOUNT <> 0 ");

            // 境外期货：正式表
            sqlBuffer.append(" UNION ALL ");
            foreignFutureSql(sqlBuffer, false);

            // 境外期货：临时表
            sqlBuffer.append(" UNION ALL ");
            foreignFutureSql(sqlBuffer, true);

            sqlBuffer.append(" ) M ");
            sqlBuffer.append(" WHERE ");
            if (null == actItem) {
                sqlBuffer.append(" /*AND*/ EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE M.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND M.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
                                 .append(VocabularyConsts.JR).append("')");
            } else {
                sqlBuffer.append("M.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID)");
                sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE M.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND M.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
                                 .append(VocabularyConsts.JR).append("')");
            }

            // 剔除过滤市场
            sqlBuffer.append(" AND M.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");

            StringBuffer zzsMXBuffer = zzsMXWhereSqlJoin(zzsMXSetup, "M");
            if (zzsMXBuffer.length() > 0) {
                sqlBuffer.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
            }
            sqlBuffer.append(" AND M.C_DT_CODE NOT IN (SELECT C_VALUE1 FROM R_D_ACT_AIDE) ");

            sqlBuffer.append(" GROUP BY M.C_PORT_CODE, M.D_TRADE, M.C_SEC_CODE, M.C_DTA_CODE, ");
            sqlBuffer.append(" M.C_SEC_VAR_CODE, M.C_MKT_CODE, M.C_DT_CODE ");
            sqlBuffer.append(" ) F  ");
            sqlBuffer.append(" ) ");
            
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            int i = 1;
            pst.setString(i++, port); // 组合
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日
            pst.setString(i++, port); // 组合
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日
            pst.setString(i++, port); // 组合
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日
            pst.setString(i++, port); // 组合
            
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日
            pst.setString(i++, port); // 组合

            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日

            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日

            pst.setString(i++, port); // 组合
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日

            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
            Object[] params = {port, YssFun.toSqlDate(accDate), actItem, port, actItem, YssFun.toSqlDate(lastBookDate), YssFun.toSqlDate(accDate), port, actItem, port, YssFun.toSqlDate(accDate), actItem};
            logger.logSql(sqlBuffer.toString(), params);
            throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 拼接境外期货发生额的查询
     *
     * @param sqlBuffer
     * @param isTempActTable 是否是临时表
     */
    private void foreignFutureSql(StringBuffer sqlBuffer, boolean isTempActTable) {
        sqlBuffer.append(" SELECT F.N_AMOUNT, F.N_COST, F.N_PCSY, F.C_PORT_CODE, F.D_CHK_ACC, ")
                 .append(" F.C_SEC_CODE, F.C_DTA_CODE, F.C_SEC_VAR_CODE, ")
                 .append(" F.C_MKT_CODE, ' ' AS C_DT_CODE FROM ( ");
        // 成本数据关联差价收入数据
        sqlBuffer.append(" SELECT CB.N_AMOUNT, CB.N_COST, CJ.N_PCSY, CB.C_PORT_CODE, CB.D_CHK_ACC, ");
        // 差价收入数据证券代码为空时取成本数据的证券代码
        sqlBuffer.append(" CASE WHEN CJ.C_SEC_CODE IS NULL OR CJ.C_SEC_CODE = ' ' THEN NVL(CB.C_SEC_CODE,' ') ")
                 .append(" ELSE CJ.C_SEC_CODE END AS C_SEC_CODE, ");
        // 同上，交易方式
        sqlBuffer.append(" CASE WHEN CJ.C_DTA_CODE IS NULL OR CJ.C_DTA_CODE = ' ' THEN NVL(CB.C_DTA_CODE,' ') ")
                 .append(" ELSE CJ.C_DTA_CODE END AS C_DTA_CODE, ");
        // 成本数据品种不为空且差价收入数据证券代码为空时取成本数据的品种
        sqlBuffer.append(" CASE WHEN CB.C_SEC_VAR_CODE IS NOT NULL AND CB.C_SEC_VAR_CODE != ' ' ")
                 .append(" AND (CJ.C_SEC_CODE IS NULL OR CJ.C_SEC_CODE = ' ') ")
                 .append(" THEN CB.C_SEC_VAR_CODE ELSE NVL(CJ.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE, ");
        // 同上，市场代码
        sqlBuffer.append(" CASE WHEN CJ.C_MKT_CODE IS NULL OR CJ.C_MKT_CODE = ' ' THEN NVL(CB.C_MKT_CODE,' ') ")
                 .append(" ELSE CJ.C_MKT_CODE END AS C_MKT_CODE ");
        // 成本数据
        sqlBuffer.append(" FROM ( ");
        sqlBuffer.append(" SELECT SUM(A.N_AMOUNT) AS N_AMOUNT, SUM(A.N_PORT_MONEY) AS N_COST, ")
                 .append(" A.C_PORT_CODE, A.D_CHK_ACC, A.C_SEC_CODE, A.C_DTA_CODE, ")
                 .append(" A.C_SEC_VAR_CODE, A.C_MKT_CODE ");

        if(isTempActTable) {
            sqlBuffer.append(" FROM R_D_AI_ACT_VAL A ");
        } else {
            sqlBuffer.append(" FROM T_D_AI_ACT_VAL A ");
        }

        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ")
                 .append(" AND A.C_DAI_CODE = 'YSGJ_CB' ")
                 // 买入取-1方向，其他取+1方向
                 .append(" AND A.N_WAY = (CASE WHEN A.C_DTA_CODE LIKE '%BUY' THEN -1 ELSE 1 END) ")
                 .append(" AND (A.C_SEC_VAR_CODE LIKE 'QH%' OR A.C_SEC_VAR_CODE = 'XH_YQ') ")
                 // 排除 VATJT_ACTVAL 及其下级核算项
                 .append("  AND A.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
                 .append("  AND A.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");

        if (!isTempActTable) {
            // 正式表需要添加审核状态
            sqlBuffer.append(" AND A.N_CHECK_STATE = 1 ");
        }

        sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.D_CHK_ACC, A.C_SEC_CODE, A.C_DTA_CODE, ")
                 .append(" A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.D_CHK_ACC ")
                 .append(" ) CB ")
                 .append(" LEFT JOIN ( ")
        // 差价收入数据
                 .append(" SELECT SUM(B.N_PORT_MONEY) AS N_PCSY, ")
                 .append(" B.D_CHK_ACC, B.C_SEC_CODE, B.C_DTA_CODE, ")
                 .append(" B.C_SEC_VAR_CODE, B.C_MKT_CODE ");

        if(isTempActTable) {
            sqlBuffer.append(" FROM R_D_AI_ACT_VAL B ");
        } else {
            sqlBuffer.append(" FROM T_D_AI_ACT_VAL B ");
        }

        sqlBuffer.append(" WHERE B.C_PORT_CODE = ? AND B.D_CHK_ACC = ? ");

        if (!isTempActTable) {
            // 正式表需要添加审核状态
            sqlBuffer.append(" AND B.N_CHECK_STATE = 1 ");
        }

                sqlBuffer.append(" AND B.C_DAI_CODE = 'TZSY_CJSR' AND B.N_WAY = -1 ")
                .append(" AND B.C_DT_CODE = 'ZCGZ_ZQKC' ")
                .append(" AND (B.C_SEC_VAR_CODE LIKE 'QH%' OR B.C_SEC_VAR_CODE = 'XH_YQ') ")
                .append(" AND B.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
                .append(" AND B.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ")
                .append(" GROUP BY B.D_CHK_ACC, B.C_SEC_CODE, B.C_DTA_CODE, ")
                .append(" B.C_SEC_VAR_CODE, B.C_MKT_CODE ")
                .append(" ) CJ ")
                // 证券代码相同或差价收入数据证券代码为空，且品种、市场、交易方式相同
                .append(" ON (CJ.C_SEC_CODE = CB.C_SEC_CODE OR CJ.C_SEC_CODE = ' ') ")
                .append(" AND CJ.C_SEC_VAR_CODE = CB.C_SEC_VAR_CODE AND CJ.C_MKT_CODE = CB.C_MKT_CODE ")
                .append(" AND CJ.C_DTA_CODE = CB.C_DTA_CODE ) F ");

        // 仅取境外市场
        sqlBuffer.append(" JOIN (SELECT C_MKT_CODE, C_AREA_CODE FROM T_P_BI_MKT WHERE C_AREA_CODE <> 'CHN') MK ");
        sqlBuffer.append(" ON MK.C_MKT_CODE = F.C_MKT_CODE ");

    }
	
	
	/**
	 * 投资收益 台账临时表 差价收入 对应的 生成语句片段
	 * */
	private String sellIncomeActSql(){
		StringBuffer sqlBuffer = new StringBuffer();		
		sqlBuffer.append(" LEFT JOIN ( SELECT SUM(NVL(N_PORT_MONEY, 0)) AS N_PORT_MONEY, ");
		sqlBuffer.append(" C_SEC_CODE, C_DAI_CODE, C_DV_INVEST_CLS, ");
		sqlBuffer.append(" C_DV_ISSUE_MODE, C_DTA_CODE, C_SEC_VAR_CODE, ");
		sqlBuffer.append(" C_MKT_CODE, C_DT_CODE, N_VCH_NUM, ");
		sqlBuffer.append(" D_CHK_ACC, N_WAY, N_CHECK_STATE, ");
		sqlBuffer.append(" C_KM_CODE, C_KM_NAME, ");
		sqlBuffer.append(" C_PORT_CODE FROM T_D_AI_ACT_VAL ");
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ? AND ");
		sqlBuffer.append(" N_CHECK_STATE = 1 AND C_DAI_CODE = 'YSLX_ZQ' AND N_WAY = -1 ");
		sqlBuffer.append(" GROUP BY C_SEC_CODE, C_DAI_CODE, C_DV_INVEST_CLS, ");
		sqlBuffer.append(" C_DV_ISSUE_MODE, C_DTA_CODE, C_SEC_VAR_CODE, ");
		sqlBuffer.append(" C_MKT_CODE, C_DT_CODE, N_VCH_NUM, ");
		sqlBuffer.append(" D_CHK_ACC, N_WAY, N_CHECK_STATE, ");
		sqlBuffer.append(" C_KM_CODE, C_KM_NAME, ");
		sqlBuffer.append(" C_PORT_CODE ");
		sqlBuffer.append(" ) YSLX ");
		sqlBuffer.append(" ON NVL(C.C_PORT_CODE, A.C_PORT_CODE) = YSLX.C_PORT_CODE AND NVL(C.N_VCH_NUM, A.N_VCH_NUM) = YSLX.N_VCH_NUM ");
		sqlBuffer.append(" AND NVL(C.D_CHK_ACC, A.D_CHK_ACC) = YSLX.D_CHK_ACC ");
		return sqlBuffer.toString();
	}
	
	/**
	 * 投资收益 大集合临时表 差价收入 对应的 生成语句片段
	 * */
	private String sellIncomeTempActSql(){
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" LEFT JOIN ( SELECT SUM(NVL(N_PORT_MONEY, 0)) AS N_PORT_MONEY, ");
		sqlBuffer.append(" C_SEC_CODE, C_DAI_CODE, C_DV_INVEST_CLS, ");
		sqlBuffer.append(" C_DV_ISSUE_MODE, C_DTA_CODE, C_SEC_VAR_CODE, ");
		sqlBuffer.append(" C_MKT_CODE, C_DT_CODE, N_VCH_NUM, ");
		sqlBuffer.append(" D_CHK_ACC, N_WAY, C_PORT_CODE, ");
		sqlBuffer.append(" C_KM_CODE, C_KM_NAME");
		sqlBuffer.append(" FROM R_D_AI_ACT_VAL ");
		sqlBuffer.append(" WHERE C_DAI_CODE = 'YSLX_ZQ' AND N_WAY = -1 ");
		sqlBuffer.append(" GROUP BY C_SEC_CODE, C_DAI_CODE, C_DV_INVEST_CLS, ");
		sqlBuffer.append(" C_DV_ISSUE_MODE, C_DTA_CODE, C_SEC_VAR_CODE, ");
		sqlBuffer.append(" C_MKT_CODE, C_DT_CODE, N_VCH_NUM, ");
		sqlBuffer.append(" D_CHK_ACC, N_WAY, C_PORT_CODE, C_KM_CODE, C_KM_NAME ");
		sqlBuffer.append(" ) YSLX ");
		sqlBuffer.append(" ON C.C_PORT_CODE = YSLX.C_PORT_CODE AND C.N_VCH_NUM = YSLX.N_VCH_NUM ");
		sqlBuffer.append(" AND C.D_CHK_ACC = YSLX.D_CHK_ACC ");
		return sqlBuffer.toString();
	}
	
	
	

	/**
	 * 根据最近处理日期及当前处理日期，查询符合条件的临时表中数据,生成当前辅助表[ETF申购发生额对应的金融转让税费监控]的数据
	 * */
	public void createCurrentForEtfPurchase(String port, java.util.Date lastBookDate, java.util.Date accDate,String actItem,final List<String> secVarList,String freeBusiSqlString,HashMap<String,String> freeSecVarsSqlStr,String interestMode,final HashMap<String, HashMap<String,String>> zzsMXSetup) throws Exception {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, "); 
		sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
		sBuilder.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE, C_DT_CODE, ");
		sBuilder.append(" N_VAL, N_DEDU_BAL, N_LAST_DEDU_BAL, ");
		sBuilder.append("  N_INITGZ_BAL, N_INIT_AMOUNT,N_SELL_AMOUNT, ");
		sBuilder.append("  C_KM_CODE, C_KM_NAME) ");
		sBuilder.append(" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, ");
		sBuilder.append(" ? AS C_PORT_CODE, ");
		sBuilder.append(" ? AS D_BOOK_DATE, ");
		sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");
		sBuilder.append(" NVL(T.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE, ");
		sBuilder.append(" NVL(T.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS, ");
		sBuilder.append(" NVL(T.C_DTA_CODE, ' ') AS C_DTA_CODE, ");
		sBuilder.append(" NVL(T.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE, ");
		sBuilder.append(" NVL(T.C_MKT_CODE, ' ') AS C_MKT_CODE, ");
		sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE, ");
		sBuilder.append(" 'XXS_QD' AS C_TAX_TYPE, ");
		sBuilder.append(" T.C_TAX_WAY AS C_TAX_WAY, ");
		sBuilder.append(" T.N_PORT_MONEY AS N_BASE, ");
		sBuilder.append(" T.N_PORT_MONEY AS N_BASE_BAL, ");
		sBuilder.append(" 0 AS N_TAXBAL_LAST, ");
		sBuilder.append(" 0 AS N_TAX, ");
		sBuilder.append(" 0 AS N_TAX_BAL, ");
		sBuilder.append(" 0 AS N_KMBAL_LAST, ");
		sBuilder.append(" 0 AS N_VAL_MONEY, ");
		sBuilder.append(" 0 AS N_KM_BAL, ");
		sBuilder.append("  T.N_PORT_COST AS N_PORT_COST, ");
		sBuilder.append(" T.N_PORT_COST + T.N_PORT_MONEY AS N_PORT_PRICE, T.C_DT_CODE AS C_DT_CODE ");	//成交金额
		sBuilder.append(" , T.N_PORT_MONEY AS N_VAL, 0 AS N_DEDU_BAL, 0 AS N_LAST_DEDU_BAL "); //字段的默认值
		sBuilder.append(", 0 AS N_INITGZ_BAL, 0 AS N_INIT_AMOUNT, NVL(T.N_SELL_AMOUNT,0) AS N_SELL_AMOUNT "); //字段的默认值
		sBuilder.append(" ,T.C_KM_CODE, T.C_KM_NAME ");
		sBuilder.append(" FROM ( ");
		/**汇总核算系统中的申购数据*/
		sBuilder.append(" SELECT SUM(F.N_PORT_MONEY) AS N_PORT_MONEY, SUM(F.N_PORT_COST) AS N_PORT_COST, ");
		sBuilder.append(" SUM(F.N_PORT_PRICE) AS N_PORT_PRICE, ");
		sBuilder.append(" SUM(F.N_AMOUNT) AS N_SELL_AMOUNT, ");
		sBuilder.append(" F.C_SEC_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, F.C_DTA_CODE, ");
		sBuilder.append(" F.C_SEC_VAR_CODE, F.C_MKT_CODE, F.C_FEE_CODE, F.C_TAX_WAY, F.C_DT_CODE, ");
		sBuilder.append(" F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append(" FROM ( ");
		sBuilder.append(" SELECT R.N_PORT_MONEY,  ");
		sBuilder.append(" R.N_PORT_COST, ");
		sBuilder.append(" R.N_AMOUNT, ");
		sBuilder.append(" R.N_PORT_PRICE, ");
		sBuilder.append(" R.C_SEC_CODE, ");
		sBuilder.append(" R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
		
		sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, 'ZZS_XX_ZR' AS C_FEE_CODE, R.C_DT_CODE, ");
		sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME, ");
		sBuilder.append(" ' ' AS C_TAX_WAY ");
		sBuilder.append(" FROM ( ");
		sBuilder.append(getActDataSqlForEtfPurchase( "T_D_AI_ACT_VAL",actItem));
		sBuilder.append(" UNION ALL ");
		sBuilder.append(getActDataSqlForEtfPurchase( "R_D_AI_ACT_VAL",actItem));
		sBuilder.append(" ) R  ");
		sBuilder.append(" ) F GROUP BY F.C_SEC_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, F.C_DTA_CODE, ");
		sBuilder.append(" F.C_SEC_VAR_CODE, F.C_MKT_CODE, F.C_FEE_CODE, F.C_TAX_WAY ");
		sBuilder.append(" ,F.C_DT_CODE");
		sBuilder.append(" ,F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append(" ) T ");
		sBuilder.append(" WHERE T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
		
		//增值税税目校验条件
        StringBuffer zzsMXBuffer = zzsMXWhereSqlJoin(zzsMXSetup, "T");
        if (zzsMXBuffer.length() > 0) {
        	 sBuilder.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
        }
		
		sBuilder.append(" ) ");

		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(sBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log(e.getMessage(),e);
			logger.log("\r\n投资收益_差价收入不核算到券时生成当日ETF申购发生额对应的金融转让税费台账出错！\r\n"+e.getMessage());
			Object[] params = new Object[]{port,YssFun.toSqlDate(accDate),actItem
					,port,actItem,YssFun.toSqlDate(lastBookDate),YssFun.toSqlDate(accDate)
					,port,actItem
					,port ,YssFun.toSqlDate(accDate) ,actItem};
			logger.logSql(sBuilder.toString(), params);
			throw new Exception("投资收益_差价收入不核算到券时生成当日ETF申购发生额对应的金融转让税费台账出错！");
		}finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 拼接ETF申购（CNSS_SG）在流水表或临时流水表中的转让数据查询sql：差价收入科目的本位币金额，
	 * 加上申购换出证券转出的成本（N_PORT_COST）与估值增值（计入差价，N_PORT_MONEY），按证券明细取数。
	 * 流水表（T_D_AI_ACT_VAL）每段条件为组合、上次台账日期（不含）至核算日期，
	 * 临时流水表（R_D_AI_ACT_VAL）每段条件为组合、核算日期。
	 * 
	 * @param table 流水表或临时流水表
	 * @param actItem 差价收入科目代码
	 * @return sql
	 */
	private String getActDataSqlForEtfPurchase(String table, String actItem) {
		StringBuilder sBuilder = new StringBuilder();
		String item = actItem == null ? " " : actItem.replace("'", "''");
		String[][] parts = new String[][] {
				// 差价收入：贷方为正
				{ "A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY", "0", "0", "A.C_DAI_CODE = '" + item + "'" },
				// 换出证券的成本：贷方减少为正，数量同号
				{ "0", "-1 * A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY", "-1 * A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY",
						"A.C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')" },
				// 换出证券的估值增值：转出部分计入差价
				{ "-1 * A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY", "0", "0",
						"A.C_DAI_CODE IN ('ZQTZ_GYBD', 'YSGJ_GYBD', 'ZQFZ_GYBD')" } };
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sBuilder.append(" UNION ALL ");
			}
			sBuilder.append(" SELECT ").append(parts[i][0]).append(" AS N_PORT_MONEY, ");
			sBuilder.append(parts[i][1]).append(" AS N_PORT_COST, ");
			sBuilder.append(parts[i][2]).append(" AS N_AMOUNT, ");
			sBuilder.append(" 0 AS N_PORT_PRICE, ");
			sBuilder.append(" A.C_SEC_CODE, A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
			sBuilder.append(" A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.C_DT_CODE, A.C_KM_CODE, A.C_KM_NAME ");
			sBuilder.append(" FROM ").append(table).append(" A ");
			sBuilder.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
			if ("T_D_AI_ACT_VAL".equals(table)) {
				sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ");
			} else {
				sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ");
			}
			sBuilder.append(" AND A.C_DT_CODE = 'CNSS_SG' AND ").append(parts[i][3]);
		}
		return sBuilder.toString();
	}

    /**
     * 生成当日发生额对应的金融转让税费台账
     */
    public void createCurrentForGZZZ(String port, Date lastBookDate, Date accDate, String freeBusiSqlString, HashMap<String, String> freeSecVarsSqlStr,
	    HashMap<String, HashMap<String, String>> zzsMXSetupSql, boolean isDetailMKT, String notTradeCost) throws Exception {
	StringBuilder sBuilder = new StringBuilder();
	sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
	sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
	sBuilder.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE, C_DT_CODE,C_DAI_CODE, ");
	sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
	sBuilder.append(" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, ");
	sBuilder.append(" ? AS C_PORT_CODE, ");
	sBuilder.append(" ? AS D_BOOK_DATE, ");
	sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");
	sBuilder.append(" T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
	sBuilder.append(" T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
	sBuilder.append(" T.C_DTA_CODE AS C_DTA_CODE, ");
	sBuilder.append(" T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
	sBuilder.append(" T.C_MKT_CODE AS C_MKT_CODE, ");
	sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE, ");
	sBuilder.append(" 'XXS_ZG' AS C_TAX_TYPE, ");
	sBuilder.append(" NVL(T.C_TAX_WAY, TT.C_TAX_WAY) AS C_TAX_WAY, ");
	sBuilder.append(" T.N_PORT_MONEY AS N_BASE, ");
	sBuilder.append(" NVL(TT.N_BASE_BAL, 0) + T.N_PORT_MONEY AS N_BASE_BAL, ");
	sBuilder.append(" NVL(TT.N_TAX_BAL, 0) AS N_TAXBAL_LAST, ");
	sBuilder.append(" 0 AS N_TAX, ");
	sBuilder.append(" 0 AS N_TAX_BAL, ");
	sBuilder.append(" NVL(TT.N_KM_BAL, 0) AS N_KMBAL_LAST, ");
	sBuilder.append(" 0 AS N_VAL_MONEY, ");
	sBuilder.append(" 0 AS N_KM_BAL, ");
	sBuilder.append("  0 AS N_PORT_COST, ");
	sBuilder.append("  0 AS N_PORT_PRICE, ' ' AS C_DT_CODE, t.C_DAI_CODE, ");
	sBuilder.append(" T.C_KM_CODE, T.C_KM_NAME ");
	sBuilder.append(" FROM ( ");
	sBuilder.append(" SELECT  SUM(R.N_PORT_MONEY) AS N_PORT_MONEY,  ");
	sBuilder.append(" R.C_SEC_CODE, ");
	sBuilder.append(" R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
	sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, 'ZZS_XX_GZ' AS C_FEE_CODE, R.C_TAX_WAY,R.C_DAI_CODE, ");
	sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME ");
	sBuilder.append(" FROM ( ");
	sBuilder.append(getActDataSql(freeBusiSqlString, freeSecVarsSqlStr, zzsMXSetupSql, isDetailMKT, notTradeCost));
	sBuilder.append(" UNION ALL ");
	sBuilder.append(getTempActDataSql(freeBusiSqlString, freeSecVarsSqlStr, zzsMXSetupSql, isDetailMKT, notTradeCost));
	// 需要从成本台账上获取数据
	if (!StringUtil.IsNullOrEmptyT(notTradeCost) && notTradeCost.equals("ZZS_JQCSCB")) {
	    sBuilder.append(" UNION ALL ");
	    sBuilder.append(getCostDataSql(freeBusiSqlString, freeSecVarsSqlStr, zzsMXSetupSql, isDetailMKT));
	}
	sBuilder.append(" ) R  ");
	sBuilder.append(" GROUP BY R.C_SEC_CODE, R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
	sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_FEE_CODE, R.C_TAX_WAY,R.C_DAI_CODE, ");
	sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME ");
	sBuilder.append(" ) T LEFT JOIN ( SELECT * FROM  ( ");
	sBuilder.append("    \tSELECT\tCASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
	sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
	sBuilder.append("\t st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
	sBuilder.append("\t , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
	sBuilder.append("\t , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
	sBuilder.append("\t , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
	sBuilder.append("\t , st.N_PORT_PRICE, st.C_DT_CODE, st.C_DATA_IDF, st.C_DESC, st.N_CHECK_STATE ");
	sBuilder.append("\t , st.C_UPDATE_BY, st.C_UPDATE_TIME, st.C_CHECK_BY, st.C_CHECK_TIME, st.C_CA_CODE_O ");
	sBuilder.append("\t , st.C_CA_CODE_I, st.C_DC_CODE_O, st.C_DC_CODE_I, st.N_VAL, st.N_DEDU_BAL ");
	sBuilder.append("\t , ST.N_LAST_DEDU_BAL, ST.C_DAI_CODE, ST.N_DEDU_MONEY, ST.N_INITGZ_BAL, ST.N_INIT_AMOUNT,ST.N_SELL_AMOUNT ");
	if (isSimulation) {
	    sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" st ");
	} else {
	    sBuilder.append(" FROM T_R_FR_VAT_ZR st ");
	}
	sBuilder.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
	sBuilder.append(" ) WHERE C_PORT_CODE = ? ");
	sBuilder.append(" AND D_BOOK_DATE = ? AND C_TAX_TYPE = 'XXS_ZG' ) TT ");
	sBuilder.append(" ON T.C_SEC_CODE = TT.C_SEC_CODE ");
	sBuilder.append(" AND T.C_DV_INVEST_CLS = TT.C_DV_INVEST_CLS ");
	sBuilder.append(" AND T.C_DV_ISSUE_MODE = TT.C_DV_ISSUE_MODE ");
	sBuilder.append(" AND T.C_DTA_CODE = TT.C_DTA_CODE  ");
	sBuilder.append(" AND T.C_SEC_VAR_CODE = TT.C_SEC_VAR_CODE ");
	sBuilder.append(" AND T.C_MKT_CODE = TT.C_MKT_CODE ");
	sBuilder.append(" AND TT.C_TAX_WAY = T.C_TAX_WAY ");
	sBuilder.append(" AND T.C_FEE_CODE = TT.C_FEE_CODE ");
	sBuilder.append(" AND T.C_DAI_CODE = TT.C_DAI_CODE ");
	sBuilder.append(" WHERE T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)) ");

	PreparedStatement pst = null;
	try {
	    pst = getDbConn().prepareStatement(sBuilder.toString());
	    int i = 1;
	    pst.setString(i++, port);
	    pst.setDate(i++, YssFun.toSqlDate(accDate));

	    pst.setString(i++, port);
	    pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
	    pst.setDate(i++, YssFun.toSqlDate(accDate));
	    pst.setString(i++, port);
	    pst.setDate(i++, YssFun.toSqlDate(accDate));
	    
	    // 需要从成本台账上获取数据
	    if (!StringUtil.IsNullOrEmptyT(notTradeCost) && notTradeCost.equals("ZZS_JQCSCB")) {
		pst.setString(i++, port);
		pst.setDate(i++, YssFun.toSqlDate(accDate));
	    }

	    if (isSimulation) {
		pst.setString(i++, simulatePort);
	    } else {
		pst.setString(i++, port);
	    }
	    pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
	    i = pst.executeUpdate();
	} catch (SQLException e) {
	    logger.log(e.getMessage(), e);
	    logger.log(new StringBuilder("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n").append(e.getMessage()).toString());
	    Object[] params = new Object[] { port, YssFun.toSqlDate(accDate), port, YssFun.toSqlDate(lastBookDate),
		    YssFun.toSqlDate(accDate), port, port, YssFun.toSqlDate(accDate) };
	    logger.logSql(sBuilder.toString(), params);
	    throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
	} finally {
	    DBUtils.cleanUp(pst);
	}

    }

    /**
     * 获取成本台账上的数据
     */
    private String getCostDataSql(String freeBusiSqlString, HashMap<String, String> freeSecVarsSqlStr, HashMap<String, HashMap<String, String>> zzsMXSetup, boolean isDetailMKT) {
	StringBuilder sBuilder = new StringBuilder();
	sBuilder.append(" SELECT A.C_PORT_CODE, ");
	sBuilder.append(" A.N_PORT_MONEY, ");
	sBuilder.append(" A.C_SEC_CODE, ");
	sBuilder.append(" A.C_DAI_CODE, ");
	sBuilder.append(" A.C_DV_INVEST_CLS, ");
	sBuilder.append(" A.C_DV_ISSUE_MODE, ");
	sBuilder.append(" A.C_DTA_CODE, ");
	sBuilder.append(" A.C_SEC_VAR_CODE, ");
	sBuilder.append(" A.C_MKT_CODE, ");
	sBuilder.append(" A.C_FEE_CODE, ");
	sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_CODE, ");
	sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_NAME, ");
	StringBuilder taxWayBuilder = new StringBuilder();

	// 证券设置优先级最高
	if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.M_TAX)) {
	    taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX)).append(")  THEN 'M_TAX' ");
	}
	if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.Y_TAX)) {
	    taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX)).append(")  THEN 'Y_TAX' ");
	}

	// 证券品种设置优先级其次
	if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.M_TAX)) {
	    taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX)).append(")  THEN 'M_TAX' ");
	}
	if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.Y_TAX)) {
	    taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX)).append(")  THEN 'Y_TAX' ");
	}

	if (isDetailMKT) {
	    for (Map.Entry<String, String> freeSecVarsSql : freeSecVarsSqlStr.entrySet()) {
		String mktCode = freeSecVarsSql.getKey();
		if (mktCode.equalsIgnoreCase(VocabularyConsts.ALL_MARKET)) {
		    continue;
		}

		taxWayBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode).append("' and A.C_SEC_VAR_CODE IN (").append(freeSecVarsSql.getValue()).append(") THEN 'M_TAX' ");
	    }
	} else {
	    if (freeSecVarsSqlStr.containsKey(VocabularyConsts.ALL_MARKET)) {
		taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET)).append(")  THEN 'M_TAX' ");
	    }
	}

	if (taxWayBuilder.length() > 0) {
	    sBuilder.append(" CASE ");
	    sBuilder.append(taxWayBuilder);
	    sBuilder.append(" ELSE 'Y_TAX' END AS C_TAX_WAY ");
	} else {
	    sBuilder.append(" 'Y_TAX' AS C_TAX_WAY ");
	}
	sBuilder.append(" FROM (  ");
	sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
	sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
	sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_IV_VAL as N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
	sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
	sBuilder.append(" \t\tST.D_BOOK_DATE AS D_CHK_ACC,' ' as C_FEE_CODE, ");
	sBuilder.append(" \t\t'ZQTZ_GYBD' AS C_DAI_CODE,ST.N_AMOUNT_BAL as N_AMOUNT ");
	sBuilder.append(" \tFROM T_R_FR_COST_BOOK ST   ");
	sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
	sBuilder.append(" ) A  ");
	sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ?  ");
	sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
	if (isDetailMKT) {
	    sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
	} else {
	    sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
	    sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
	}

	StringBuffer zzsMXBuffer = zzsMXWhereSqlJoin(zzsMXSetup, "A");
	if (zzsMXBuffer.length() > 0) {
	    sBuilder.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
	}
	return sBuilder.toString();
    }
    
    /**
	 * @description 金融转让税费获取历史成本或者实际仍然持有的债券
	 * @param port
	 * @param accDate
	 * @param lastBookDate
	 * @param actItem
	 * @throws Exception
	 */
	public void createStockNotInCurForCJSR(String port, Date accDate, Date lastBookDate, String actItem, List<String> secVarList, VATPlanGene plan) throws Exception {

		/**
		 * 获取金融工具上次计提的情况：本期没持仓，但是上期有余额的记录，插入本期台账。
		 */
		StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR  ");
        sBuilder.append(" (C_IDEN, C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
        sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
        sBuilder.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE, C_DT_CODE, ");
        sBuilder.append(" N_VAL, N_DEDU_BAL, N_LAST_DEDU_BAL, ");
        sBuilder.append(" N_INITGZ_BAL, N_INIT_AMOUNT,C_DAI_CODE, ");
        sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
        sBuilder.append(" SELECT A.C_IDEN AS C_IDEN, ");
        if (isSimulation) {
	        sBuilder.append(" ? AS C_PORT_CODE, ");
        } else {
	        sBuilder.append(" A.C_PORT_CODE AS C_PORT_CODE, ");
        }
        sBuilder.append(" ? AS D_BOOK_DATE, ");
        sBuilder.append(" A.C_SEC_CODE AS C_SEC_CODE, ");
        sBuilder.append(" A.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
        sBuilder.append(" A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
        sBuilder.append(" A.C_DTA_CODE AS C_DTA_CODE, ");
        sBuilder.append(" A.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
        sBuilder.append(" A.C_MKT_CODE AS C_MKT_CODE, ");
        sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE, ");
        sBuilder.append(" 'XXS_QD' AS C_TAX_TYPE, ");
        sBuilder.append(" A.C_TAX_WAY AS C_TAX_WAY, ");
        if (YssFun.dateDiff(DateUtil.stringtoDate(plan.getD_date(),"yyyy-MM-dd"), accDate) <= 0){
	        sBuilder.append(" (case when a.c_port_code = a.c_sec_code then a.N_BASE else 0 end) AS N_BASE, ");
        } else {
			sBuilder.append(" 0 AS N_BASE, ");
        }
        // 判断发生年度和当期是否为同一个计税期间 true表示同年  false表示不同年
        if(isMatchYearSetup){
	        sBuilder.append(" 0 AS N_BASE_BAL, ");
	        sBuilder.append(" 0 AS N_TAXBAL_LAST, ");
        } else {
	        sBuilder.append(" A.N_BASE_BAL AS N_BASE_BAL, ");
	        sBuilder.append(" A.N_TAX_BAL AS N_TAXBAL_LAST, ");
        }
        sBuilder.append(" 0 AS N_TAX, ");
        sBuilder.append(" A.N_TAX_BAL AS N_TAX_BAL, ");
        // 判断发生年度和当期是否为同一个计税期间 true表示同年  false表示不同年
        if(isMatchYearSetup){
	        sBuilder.append(" 0 AS N_KMBAL_LAST, ");
        } else {
	        sBuilder.append(" A.N_KM_BAL AS N_KMBAL_LAST, ");
        }
        if (YssFun.dateDiff(DateUtil.stringtoDate(plan.getD_date(),"yyyy-MM-dd"), accDate) <= 0){
			sBuilder.append(" (case when a.c_port_code = a.c_sec_code then a.N_VAL_MONEY else 0 end) AS N_VAL_MONEY, ");
		} else {
			sBuilder.append(" 0 AS N_VAL_MONEY, ");
        }
        sBuilder.append(" A.N_KM_BAL AS N_KM_BAL, ");
		if (YssFun.dateDiff(DateUtil.stringtoDate(plan.getD_date(),"yyyy-MM-dd"), accDate) <= 0){
        	sBuilder.append(" (case when a.c_port_code = a.c_sec_code then a.N_PORT_COST else 0 end) AS N_PORT_COST, ");
		} else {
			sBuilder.append(" 0 AS N_PORT_COST, ");
        }
        sBuilder.append(" 0 AS N_PORT_PRICE, A.C_DT_CODE ");
        sBuilder.append(" , 0 AS N_VAL, NVL(A.N_DEDU_BAL, 0) AS N_DEDU_BAL, NVL(A.N_DEDU_BAL, 0) AS N_LAST_DEDU_BAL");
        sBuilder.append(" , NVL(A.N_INITGZ_BAL, 0) AS N_INITGZ_BAL, NVL(A.N_INIT_AMOUNT, 0) AS N_INIT_AMOUNT,C_DAI_CODE");
        sBuilder.append(" ,	A.C_KM_CODE, A.C_KM_NAME ");
        sBuilder.append(" FROM ( ");
        //  处理投资类别，以及资产分类 转账
        sBuilder.append(" SELECT * FROM (SELECT * FROM (SELECT A.*,RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY C_TAX_TYPE) AS ROW_NUMBER ");
        sBuilder.append(" FROM  ( ");
        sBuilder.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sBuilder.append("	 st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
        sBuilder.append("	 , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
        sBuilder.append("	 , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
        sBuilder.append("	 , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
        sBuilder.append("	 , st.N_PORT_PRICE, st.C_DT_CODE, st.C_DATA_IDF, st.C_DESC, st.N_CHECK_STATE ");
        sBuilder.append("	 , st.C_UPDATE_BY, st.C_UPDATE_TIME, st.C_CHECK_BY, st.C_CHECK_TIME, st.C_CA_CODE_O ");
        sBuilder.append("	 , st.C_CA_CODE_I, st.C_DC_CODE_O, st.C_DC_CODE_I, st.N_VAL, st.N_DEDU_BAL ");
        sBuilder.append("	 , st.N_LAST_DEDU_BAL,st.C_IDEN, ");
        sBuilder.append("   ST.N_DEDU_MONEY, ST.N_INITGZ_BAL, ST.N_INIT_AMOUNT,ST.N_SELL_AMOUNT,st.C_DAI_CODE ");
        sBuilder.append(" 	 , ST.C_KM_CODE, ST.C_KM_NAME ");
        if (isSimulation) {
            sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" st ");
        } else {
        	sBuilder.append(" FROM T_R_FR_VAT_ZR st ");
		}
		sBuilder.append(" 	LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" )A ");
        sBuilder.append("  WHERE C_PORT_CODE = ? ");
        sBuilder.append(" AND D_BOOK_DATE = ? ");
		sBuilder.append(" AND C_TAX_TYPE IN( 'XXS_QD','XXS_JZ')) WHERE ROW_NUMBER =1) T ");
        sBuilder.append(" WHERE (( t.C_SEC_CODE <> '*' /*AND t.C_DV_INVEST_CLS <> '*' AND t.C_DV_ISSUE_MODE <> '*' ");
        sBuilder.append(" AND t.C_DTA_CODE <> '*' AND t.C_MKT_CODE <> '*' AND t.C_FEE_CODE <> '*' AND t.N_BASE_BAL <> 0*/ ");
        sBuilder.append(" AND (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE t.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND t.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
        sBuilder.append(" OR ( t.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
        sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE t.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND t.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')))");
        sBuilder.append(" ) ");
        if (isSimulation) {
	        sBuilder.append(" OR ( T.C_SEC_CODE = ");
	        sBuilder.append("? )) ");
        } else {
	        sBuilder.append(" OR ( T.C_SEC_CODE = T.C_PORT_CODE )) ");
	    }
	    sBuilder.append(" AND NOT EXISTS ");
        sBuilder.append(" (SELECT r.* FROM  ( ");
		sBuilder.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		sBuilder.append("	 st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
		sBuilder.append("	 , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
		sBuilder.append("	 , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
		sBuilder.append("	 , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
		sBuilder.append("	 , st.N_PORT_PRICE, st.C_DT_CODE, st.N_VAL, st.N_DEDU_BAL , st.N_LAST_DEDU_BAL,st.C_DAI_CODE ");
		sBuilder.append(" 	 , st.C_KM_CODE, st.C_KM_NAME ");		//核算项维度数据信息
		sBuilder.append(" FROM R_R_FR_VAT_ZR st ");
		sBuilder.append(" 	LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" ) r WHERE t.C_SEC_CODE = r.C_SEC_CODE ");
        sBuilder.append(" AND t.C_DV_INVEST_CLS = r.C_DV_INVEST_CLS ");
        sBuilder.append(" AND t.C_DV_ISSUE_MODE = r.C_DV_ISSUE_MODE ");
        sBuilder.append(" AND t.C_DTA_CODE = r.C_DTA_CODE  ");
		sBuilder.append(" AND t.C_SEC_VAR_CODE = r.C_SEC_VAR_CODE ");
        sBuilder.append(" AND t.C_MKT_CODE = r.C_MKT_CODE ");
        sBuilder.append(" AND T.C_TAX_WAY = R.C_TAX_WAY ");
        sBuilder.append(" AND T.C_DAI_CODE = R.C_DAI_CODE ");
        sBuilder.append(" AND t.C_FEE_CODE = r.C_FEE_CODE )) A ");
        sBuilder.append(" WHERE (A.N_BASE_BAL <> 0 OR A.N_DEDU_BAL <> 0 or A.N_TAX_BAL <> 0) AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(sBuilder.toString());
			// in simulation mode the port is bound to the extra placeholders as well
			int index = 1;
			if (isSimulation) {
				pst.setString(index++, port);
			}
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			if (isSimulation) {
				pst.setString(index++, simulatePort);
			} else {
				pst.setString(index++, port);
			}
			pst.setDate(index++, YssFun.toSqlDate(lastBookDate));
			if (isSimulation) {
				pst.setString(index++, port);
			}
			pst.executeUpdate();
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			logger.log("\r\n将最近一日的台账数据插入金融转让税费临时表报错！\r\n" + e.getMessage());
			Object[] params = new Object[]{port, YssFun.toSqlDate(lastBookDate), actItem};
			logger.logSql(sBuilder.toString(), params);
			throw new Exception("将最近一日的台账数据插入金融转让税费临时表报错！");
		} finally {
			DBUtils.cleanUp(pst);
		}
    }

	/**
	 * 将最近一日台账中存在、而临时表中不存在的估值增值数据插入金融转让税费临时表
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @param lastBookDate 最近一日台账日期
	 * @param isDetailMKT 是否按市场匹配
	 * @throws Exception
	 */
	public void createStockNotInCurForGZZZ(String port,Date accDate,Date lastBookDate,boolean isDetailMKT) throws Exception{
		StringBuilder sBuilder=new StringBuilder();
		sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR  ");
		sBuilder.append(" (C_IDEN, C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
		sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
		sBuilder.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE, C_DT_CODE,C_DAI_CODE,N_INITGZ_BAL, ");
		sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
		sBuilder.append(" SELECT A.C_IDEN AS C_IDEN, ");
		if(isSimulation){
			sBuilder.append("'").append(port).append("' AS C_PORT_CODE,");
		}else{
			sBuilder.append(" A.C_PORT_CODE AS C_PORT_CODE, ");
		}
		sBuilder.append(" ? AS D_BOOK_DATE, ");
		sBuilder.append(" A.C_SEC_CODE AS C_SEC_CODE, ");
		sBuilder.append(" A.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
		sBuilder.append(" A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
		sBuilder.append(" A.C_DTA_CODE AS C_DTA_CODE, ");
		sBuilder.append(" A.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
		sBuilder.append(" A.C_MKT_CODE AS C_MKT_CODE, ");
		sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE, ");
		sBuilder.append(" 'XXS_ZG' AS C_TAX_TYPE, ");
		sBuilder.append(" A.C_TAX_WAY AS C_TAX_WAY, ");
		sBuilder.append(" 0 AS N_BASE, ");
		sBuilder.append(" A.N_BASE_BAL AS N_BASE_BAL, ");
		sBuilder.append(" A.N_TAX_BAL AS N_TAXBAL_LAST, ");
		sBuilder.append(" A.N_TAX AS N_TAX, ");
		sBuilder.append(" A.N_TAX_BAL AS N_TAX_BAL, ");
		sBuilder.append(" A.N_KM_BAL AS N_KMBAL_LAST, ");
		sBuilder.append(" A.N_VAL_MONEY AS N_VAL_MONEY, ");
		sBuilder.append(" A.N_KM_BAL AS N_KM_BAL, ");
		sBuilder.append(" A.N_PORT_COST AS N_PORT_COST, ");
		sBuilder.append(" A.N_PORT_PRICE AS N_PORT_PRICE, ");
		sBuilder.append(" A.C_DT_CODE,A.C_DAI_CODE,A.N_INITGZ_BAL, ");
		sBuilder.append(" A.C_KM_CODE, A.C_KM_NAME ");
		sBuilder.append(" FROM ( SELECT t.* FROM  ( ");
		sBuilder.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		sBuilder.append("\t st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
		sBuilder.append("\t , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
		sBuilder.append("\t , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
		sBuilder.append("\t , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
		sBuilder.append("\t , st.N_PORT_PRICE, st.C_DT_CODE, st.C_DATA_IDF, st.C_DESC, st.N_CHECK_STATE ");
		sBuilder.append("\t , st.C_UPDATE_BY, st.C_UPDATE_TIME, st.C_CHECK_BY, st.C_CHECK_TIME, st.C_CA_CODE_O ");
		sBuilder.append("\t , st.C_CA_CODE_I, st.C_DC_CODE_O, st.C_DC_CODE_I, st.N_VAL, st.N_DEDU_BAL ");
		sBuilder.append("\t , st.N_LAST_DEDU_BAL,st.C_IDEN,ST.C_DAI_CODE ,st.N_DEDU_MONEY, st.N_INITGZ_BAL, st.N_INIT_AMOUNT,st.N_SELL_AMOUNT");
		sBuilder.append(" \t , st.C_KM_CODE, st.C_KM_NAME ");
		if(isSimulation){
			sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" st ");
		}else{
			sBuilder.append(" FROM T_R_FR_VAT_ZR st ");
		}
		sBuilder.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append("  ) t WHERE t.C_PORT_CODE = ? AND t.D_BOOK_DATE = ? AND t.C_TAX_TYPE = ?  ");
		sBuilder.append(" AND t.C_SEC_CODE <> '*' /*AND t.C_DV_INVEST_CLS <> '*' AND t.C_DV_ISSUE_MODE <> '*' ");
		sBuilder.append(" AND t.C_DTA_CODE <> '*' AND t.C_MKT_CODE <> '*' AND t.C_FEE_CODE <> '*' */ AND (t.N_INITGZ_BAL <> 0 or t.N_BASE_BAL <> 0 or t.n_tax_bal <> 0)");
		//筛选出近一日账上存在、而在中间表中不存在的数据
		sBuilder.append(" AND ( ");
		if(isDetailMKT){
			sBuilder.append(" EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE t.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND t.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
		}else{
			sBuilder.append(" (t.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE t.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND t.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("'))");
		}
		sBuilder.append(" OR C_SEC_CODE = 'TZSY_CJSR')");
		sBuilder.append(" AND NOT EXISTS ");
		sBuilder.append(" (SELECT r.* FROM  ( ");
		sBuilder.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		sBuilder.append("\t st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
		sBuilder.append("\t , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
		sBuilder.append("\t , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
		sBuilder.append("\t , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
		sBuilder.append("\t , st.N_PORT_PRICE, st.C_DT_CODE, st.N_VAL, st.N_DEDU_BAL , st.N_LAST_DEDU_BAL, ST.C_DAI_CODE");
		sBuilder.append(" \t , st.C_KM_CODE, st.C_KM_NAME ");
		sBuilder.append(" FROM R_R_FR_VAT_ZR st ");
		sBuilder.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" ) r WHERE t.C_SEC_CODE = r.C_SEC_CODE ");
		sBuilder.append(" AND t.C_DV_INVEST_CLS = r.C_DV_INVEST_CLS ");
		sBuilder.append(" AND t.C_DV_ISSUE_MODE = r.C_DV_ISSUE_MODE ");
		sBuilder.append(" AND t.C_DTA_CODE = r.C_DTA_CODE  ");
		sBuilder.append(" AND t.C_SEC_VAR_CODE = r.C_SEC_VAR_CODE ");
		sBuilder.append(" AND t.C_MKT_CODE = r.C_MKT_CODE ");
		sBuilder.append(" AND t.C_TAX_WAY = r.C_TAX_WAY ");
		sBuilder.append(" AND t.C_FEE_CODE = r.C_FEE_CODE AND t.C_DAI_CODE = r.C_DAI_CODE)) A ");
		sBuilder.append(" WHERE A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
		PreparedStatement pst=null;
		try{
			pst=getDbConn().prepareStatement(sBuilder.toString());
			pst.setDate(1,YssFun.toSqlDate(accDate));
			if(isSimulation){
				pst.setString(2,simulatePort);
			}else{
				pst.setString(2,port);
			}
			pst.setDate(3,YssFun.toSqlDate(lastBookDate));
			pst.setString(4,VocabularyConsts.XXS_ZG);
			pst.executeUpdate();
		}catch(Exception e){
			logger.log("\r\n将最近一日的台账数据插入金融转让税费临时表报错！\r\n"+e.getMessage());
			Object[] params={port,YssFun.toSqlDate(lastBookDate)};
			logger.logSql(sBuilder.toString(), params);
			throw new Exception("将最近一日的台账数据插入金融转让税费临时表报错！");
		}finally{
			DBUtils.cleanUp(pst);
		}
	}

	private String getActDataSql(String freeBusiSqlString,HashMap<String, String> freeSecVarsSqlStr,HashMap<String, HashMap<String, String>> zzsMXSetup,boolean isDetailMKT,String notTradeCost){
		StringBuilder sBuilder=new StringBuilder();
		sBuilder.append(" SELECT A.C_PORT_CODE, ");
		sBuilder.append(" CASE WHEN A.C_DAI_CODE ='ZQFZ_GYBD' THEN  A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY *-1 ");
		sBuilder.append(" ELSE  A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY END AS N_PORT_MONEY, ");
		sBuilder.append(" A.C_SEC_CODE, ");
		sBuilder.append(" A.C_DAI_CODE, ");
		sBuilder.append(" A.C_DV_INVEST_CLS, ");
		sBuilder.append(" A.C_DV_ISSUE_MODE, ");
		sBuilder.append(" A.C_DTA_CODE, ");
		sBuilder.append(" A.C_SEC_VAR_CODE, ");
		sBuilder.append(" A.C_MKT_CODE, ");
		sBuilder.append(" A.C_FEE_CODE, ");
		sBuilder.append(" A.C_KM_CODE, ");
		sBuilder.append(" A.C_KM_NAME, ");
		StringBuilder taxWayBuilder=new StringBuilder();
		//处理证券代码
		if(zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.M_TAX)){
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX)).append(")  THEN 'M_TAX' ");
		}
		if(zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.Y_TAX)){
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX)).append(")  THEN 'Y_TAX' ");
		}
		//处理证券品种代码
		if(zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.M_TAX)){
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX)).append(")  THEN 'M_TAX' ");
		}
		if(zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.Y_TAX)){
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX)).append(")  THEN 'Y_TAX' ");
		}
		if(isDetailMKT){ //如果匹配市场，则按市场拼接
			for(Map.Entry<String,String> freeSecVarsSql:freeSecVarsSqlStr.entrySet()){
				String mktCode=freeSecVarsSql.getKey();
				//判断全市场的情况
				if(mktCode.equalsIgnoreCase(VocabularyConsts.ALL_MARKET)){
					continue;
				}
				taxWayBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode).append("' and A.C_SEC_VAR_CODE IN (").append(freeSecVarsSql.getValue()).append(") THEN 'M_TAX' ");
			}
		}else{
			if(freeSecVarsSqlStr.containsKey(VocabularyConsts.ALL_MARKET)){
				taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET)).append(")  THEN 'M_TAX' ");	
			}
		}
		if(taxWayBuilder.length()>0){
			sBuilder.append(" CASE ");
			sBuilder.append(taxWayBuilder);
			sBuilder.append(" ELSE 'Y_TAX' END AS C_TAX_WAY ");
		}else{
			sBuilder.append(" 'Y_TAX' AS C_TAX_WAY ");
		}
		sBuilder.append(" FROM (  ");
		sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
		sBuilder.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
		// 补字段
		sBuilder.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
		sBuilder.append(" \tFROM T_D_AI_ACT_VAL ST   ");
		sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE " +
				"AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' " +
				"AND TRANS.N_CHECK_STATE = 1 " +
				"AND TRANS.C_TYPE = 'P' " +
				"AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" \tWHERE ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
		sBuilder.append("   AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
		sBuilder.append(" ) A  ");
		sBuilder.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
		sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.C_DAI_CODE IN ('ZQTZ_GYBD','YSGJ_GYBD' ,'ZQFZ_GYBD') AND A.D_CHK_ACC > ?  ");
		sBuilder.append(" AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ");
		if(isDetailMKT){ //如果匹配市场，则按市场拼接
			sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
		}else{
			//只取基金证券品种
			sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
		}
		StringBuffer zzsMXBuffer=zzsMXWhereSqlJoin(zzsMXSetup,"A");
		if(zzsMXBuffer.length()>0){
			sBuilder.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
		}
		//获取非交易费用应付对应的成交数据
		if(!StringUtil.IsNullOrEmptyT(notTradeCost)){
			if(notTradeCost.equals("ZZS_JQCSCB")){
				//剔除证券和理财的投资品种数据
				sBuilder.append(" AND A.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
			}
		}
		return sBuilder.toString();
	}
	
	private String getTempActDataSql(String freeBusiSqlString, HashMap<String,String> freeSecVarsSqlStr,
			HashMap<String,HashMap<String, String>> zzsMXSetup,boolean isDetailMKT,String notTradeCost){
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT A.C_PORT_CODE, ");
		sBuilder.append(" CASE WHEN A.C_DAI_CODE ='ZQFZ_GYBD' THEN  A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY *-1 ");
		sBuilder.append(" ELSE  A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY END AS N_PORT_MONEY, ");
		sBuilder.append(" A.C_SEC_CODE, ");
		sBuilder.append(" A.C_DAI_CODE, ");     
		sBuilder.append(" A.C_DV_INVEST_CLS, ");
		sBuilder.append(" A.C_DV_ISSUE_MODE, ");
		sBuilder.append(" A.C_DTA_CODE, ");
		sBuilder.append(" A.C_SEC_VAR_CODE, ");
		sBuilder.append(" A.C_MKT_CODE, ");
		sBuilder.append(" A.C_FEE_CODE, ");
		sBuilder.append(" A.C_KM_CODE, ");
		sBuilder.append(" A.C_KM_NAME, ");
		
		StringBuilder taxWayBuilder = new StringBuilder();
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.M_TAX))
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(
					zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX)).append(
					")  THEN 'M_TAX' ");
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.Y_TAX))
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(
					zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX)).append(
					")  THEN 'Y_TAX' ");
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.M_TAX))
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(
					zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX))
					.append(")  THEN 'M_TAX' ");
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.Y_TAX))
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(
					zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX))
					.append(")  THEN 'Y_TAX' ");
		
		// 按行情细化的品种实现免征
		if(isDetailMKT){
			for (Map.Entry<String, String> freeSecVarsSql : freeSecVarsSqlStr.entrySet()) {
				String mktCode = freeSecVarsSql.getKey();
				if(mktCode.equalsIgnoreCase(VocabularyConsts.ALL_MARKET)){
					continue;
				}
				taxWayBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode.replace("'", "''")).append("' and A.C_SEC_VAR_CODE IN (")
					.append(freeSecVarsSql.getValue())
					.append(") THEN 'M_TAX' ");
			}
		}else{
			if(freeSecVarsSqlStr.containsKey(VocabularyConsts.ALL_MARKET)){
				taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(
						freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET))
						.append(")  THEN 'M_TAX' ");
			}
		}
		
		if (taxWayBuilder.length() > 0) {
			sBuilder.append(" CASE ");
			sBuilder.append(taxWayBuilder);
			sBuilder.append(" ELSE 'Y_TAX' END AS C_TAX_WAY ");
		} else {
			sBuilder.append(" 'Y_TAX' AS C_TAX_WAY ");
		}
		
sBuilder.append(" FROM (  ");
sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
sBuilder.append(" \t\tST.C_DAI_CODE,st.C_DVA_ITEM_CODE, ");
sBuilder.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
sBuilder.append(" \tFROM R_D_AI_ACT_VAL ST   ");
sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
sBuilder.append(" ) A  ");
sBuilder.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.C_DAI_CODE IN ('ZQTZ_GYBD','YSGJ_GYBD' ,'ZQFZ_GYBD') AND A.D_CHK_ACC = ? ");

if (isDetailMKT)
	sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
else{
	sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
	sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
} 

// 免税明细
StringBuffer zzsMXBuffer = zzsMXWhereSqlJoin(zzsMXSetup, "A");
if (zzsMXBuffer.length() > 0) {
	sBuilder.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
}
// 剔除 ZQ、LC 开头的品种
if (!StringUtil.IsNullOrEmptyT(notTradeCost) && notTradeCost.equals("ZZS_JQCSCB")) {
	sBuilder.append(" AND A.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
}
		return sBuilder.toString();
	}
	
	/**
	 * 从金融转让服务临时台账中取数
	 */
	public LinkedHashMap<String, VatJRBook> queryDetailBookMap(
			HashMap<String, String> serVarMap, String port,
			String ifRestoreTax, String ifRestorePrice,
			HashMap<String, FidcIncome> fidcMap,
			HashMap<String, FiAct> fiPlanMap,
			HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap,
			String vatType, Date lastBookDate,String notTradeCost) throws Exception {
		LinkedHashMap<String, VatJRBook> detailBookMap = new LinkedHashMap<String, VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			if (VocabularyConsts.JR.equalsIgnoreCase(vatType)) {
				sBuilder = queryTempVatDataSql();
			}else if (VocabularyConsts.GZ.equalsIgnoreCase(vatType)) {
				sBuilder.append(" SELECT * FROM R_R_FR_VAT_ZR WHERE N_BASE <> 0 OR N_BASE_BAL <> 0 OR N_LAST_DEDU_BAL <> 0 "
						+ " OR N_INITGZ_BAL <> 0 " +"OR N_PORT_COST <> 0 OR n_tax_bal <> 0 ");
				sBuilder.append(" ORDER BY C_SEC_CODE ASC ");
			}
			pst = getDbConn().prepareStatement(sBuilder.toString());
			
			if(VocabularyConsts.JR.equalsIgnoreCase(vatType)){
				if (isSimulation) {
					pst.setString(1, simulatePort);
				} else {
					pst.setString(1, port);
				}
				pst.setDate(2, YssFun.toSqlDate(lastBookDate));
			}
			rs = pst.executeQuery();

			SecBase sec;
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);

			while (rs.next()) {
				// 跳过非本组合的基金类证券
				if(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null &&
						VocabularyConsts.JIA.equalsIgnoreCase(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_FINA_COMM()) 
						&& !port.equalsIgnoreCase(rs.getString("C_SEC_CODE"))){
					continue;
				}
				// 跳过空台账
				if(isBlankBook(rs,vatType)){
					continue;
				}
				BeanProcessor beanProcessor = new BeanProcessor();
				VatJRBook oPojo = (VatJRBook) beanProcessor.toBean(rs,VatJRBook.class);
				// 模拟运行时需要补充组合代码
				if (isSimulation) {
					oPojo.setC_PORT_CODE(port);
				}

				sec = secBaseCache.getCacheByKey(oPojo.getC_SEC_CODE());

				/*
				 * 重新计算计税基础
				 */
				if(fidcMap != null && (StringUtil.IsNullOrEmptyT(notTradeCost) || !notTradeCost.equals("ZZS_JQCSCB"))){
					oPojo = reCalcFidcTaxbase(ifRestoreTax,oPojo, fidcMap,fiPlanMap);
					
				}

				/*
				 * 科目余额不等于0的销项清单数据，或按 FI_DC 计息的 ZQ 品种，要扣除所得税
				 */
				if (0.0 != oPojo.getN_KM_BAL().doubleValue()
							&& VocabularyConsts.XXS_QD.equalsIgnoreCase(oPojo.getC_TAX_TYPE())
							&& null != incomeTaxBasicMap
						|| (null != sec && sec.getC_SEC_VAR_CODE().startsWith("ZQ")
									&& "FI_DC".equalsIgnoreCase(sec.getC_DV_AI_MOD()))) {
					oPojo = subIncomeTax(oPojo,ifRestoreTax,ifRestorePrice,fiPlanMap, incomeTaxBasicMap, fidcMap);
				}

				if (oPojo.getC_SEC_CODE().equals(oPojo.getC_PORT_CODE())) {
					detailBookMap.put(oPojo.getC_PORT_CODE()+ oPojo.getC_TAX_WAY(), oPojo);
					continue;
				}
				if (AccountItems.TZSY_CJSR.name().equals(oPojo.getC_SEC_CODE())) { // 投资收益-成交收入按证券代码和计税方式汇总
					detailBookMap.put(oPojo.getC_SEC_CODE() + oPojo.getC_TAX_WAY(),oPojo);
					continue;
				}

				String detailKey = VATUtils.getSuperKeyForDao(oPojo,VocabularyConsts.SEC_DETA, serVarMap);
				if (!detailBookMap.containsKey(detailKey)) {
					detailBookMap.put(detailKey, oPojo);
				} else {
					VATUtils.addUpForTranfer(detailBookMap.get(detailKey),
							oPojo);
				}
			}
			//--- 无数据
			if(detailBookMap.isEmpty()){
				logger.log("\r\n金融转让服务临时台账表中没有数据！\r\n");
			}
			return detailBookMap;
		} catch (SQLException e) {
			logger.log("\r\n从金融转让服务临时台账表查询数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("从金融转让服务临时台账表查询数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/* 根据入账日期，取期初台账数据 */
	public LinkedHashMap<String, VatJRBook> queryInitDetailBookMap(HashMap<String, String> serVarMap, String port, Date initDate) throws Exception {

			LinkedHashMap<String, VatJRBook> detailBookMap = new LinkedHashMap<String, VatJRBook>();
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuilder sBuilder = new StringBuilder();
			try {
				sBuilder.append(" SELECT CASE                                                                             ");
				sBuilder.append(" \t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE    ");
				sBuilder.append(" \t\tELSE ST.C_SEC_VAR_CODE                                                            ");
				sBuilder.append(" \tEND AS C_SEC_VAR_CODE, ST.C_IDEN, ");
				if (isSimulation) {
					sBuilder.append(" '").append(String.valueOf(port).replace("'", "''")).append("' AS C_PORT_CODE, ");
				} else {
					sBuilder.append(" ST.C_PORT_CODE, ");
				}
				sBuilder.append(" ST.D_BOOK_DATE, ST.C_SEC_CODE ");
				sBuilder.append(" \t, ST.C_DV_INVEST_CLS, ST.C_DTA_CODE, ST.C_DV_ISSUE_MODE, ST.C_MKT_CODE, ST.C_FEE_CODE ");
				sBuilder.append(" \t, ST.C_TAX_TYPE, ST.C_TAX_WAY, ST.N_BASE, ST.N_BASE_BAL, ST.N_TAXBAL_LAST             ");
				sBuilder.append(" \t, ST.N_TAX, ST.N_TAX_BAL, ST.N_KMBAL_LAST, ST.N_VAL_MONEY, ST.N_KM_BAL                ");
				sBuilder.append(" \t, ST.N_PORT_COST, ST.N_PORT_PRICE, ST.C_DT_CODE, ST.C_DATA_IDF, ST.C_DESC             ");
				sBuilder.append(" \t, ST.N_CHECK_STATE, ST.C_UPDATE_BY, ST.C_UPDATE_TIME, ST.C_CHECK_BY, ST.C_CHECK_TIME  ");
				sBuilder.append(" \t, ST.C_CA_CODE_O, ST.C_CA_CODE_I, ST.C_DC_CODE_O, ST.C_DC_CODE_I, ST.N_VAL            ");
				sBuilder.append(" \t, ST.N_DEDU_BAL, ST.N_LAST_DEDU_BAL, ST.C_DAI_CODE, ST.N_INIT_AMOUNT, ST.N_DEDU_MONEY ");
				sBuilder.append(" \t, ST.N_INITGZ_BAL, ST.N_SELL_AMOUNT                                                   ");
				sBuilder.append(" \t, ST.C_KM_CODE, ST.C_KM_NAME ");
				if (isSimulation) {
					sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
				} else {
					sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
				}
				sBuilder.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS                                                   ");
				sBuilder.append(" \tON ST.C_SEC_CODE = TRANS.C_SEC_CODE                                                   ");
				sBuilder.append(" \t\tAND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ'                                        ");
				sBuilder.append(" \t\tAND TRANS.N_CHECK_STATE = 1                                                       ");
				sBuilder.append(" \t\tAND TRANS.C_TYPE = 'P'                                                            ");
				sBuilder.append(" \t\tAND TRANS.C_TRANSFER_VAR_CODE != ' '                                              ");
				sBuilder.append(" WHERE (ST.N_BASE <> 0                                                                   ");
				sBuilder.append(" \t\tOR ST.N_BASE_BAL <> 0                                                             ");
				sBuilder.append(" \t\tOR ST.N_LAST_DEDU_BAL <> 0)                                                       ");
				sBuilder.append(" \tAND ST.D_BOOK_DATE = ?                                                                ");
				sBuilder.append(" \tAND ST.C_PORT_CODE = ?                                                                ");
				sBuilder.append(" \tAND ST.C_SEC_CODE <> '*'                                                              ");
				sBuilder.append(" \tAND ST.C_TAX_TYPE = 'XXS_QD'                                                          ");
				sBuilder.append(" \tAND ST.C_FEE_CODE = 'ZZS_XX_ZR'                                                       ");
				sBuilder.append(" ORDER BY ST.C_SEC_CODE ASC                                                              ");
				pst = getDbConn().prepareStatement(sBuilder.toString());

				pst.setDate(1, YssFun.toSqlDate(initDate));
				if (isSimulation) {
					pst.setString(2, simulatePort);
				} else {
					pst.setString(2, port);
				}
				rs = pst.executeQuery();

				while (rs.next()) {
					BeanProcessor beanProcessor = new BeanProcessor();
					VatJRBook oPojo = (VatJRBook) beanProcessor.toBean(rs,
							VatJRBook.class);

					String detailKey = VATUtils.getSuperKeyForDao(oPojo,
							VocabularyConsts.SEC_DETA, serVarMap);
					if (!detailBookMap.containsKey(detailKey)) {
						detailBookMap.put(detailKey, oPojo);
					} else {
						VATUtils.addUpForTranfer(
								detailBookMap.get(detailKey), oPojo);
					}
				}
				//--- 无数据
				if(detailBookMap.isEmpty()){
					logger.log("\r\n查询期初台账没有数据！\r\n");
				}
			} catch (SQLException e) {
				logger.log("\r\n查询期初台账出错！\r\n" + e.getMessage(), e);
				throw new Exception("查询期初台账数据出错！");
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		return detailBookMap;
	}

    /**
     * 按应收利息计税基础冲减计税金额，并将科目余额清零
     */
    private VatJRBook subIncomeTax(VatJRBook jrBook, String ifRestoreTax, String ifRestorePrice, HashMap<String, FiAct> fiPlanMap, HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap, HashMap<String, FidcIncome> fidcMap) {
        SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase sec = secBaseCache.getCacheByKey(jrBook.getC_SEC_CODE());

        if (sec == null) {
            return jrBook;
        }
        //仅债券类品种且还原价格时处理
        if (jrBook.getC_SEC_VAR_CODE().startsWith("ZQ") && VocabularyConsts.ZHEN.equalsIgnoreCase(ifRestorePrice)) {
            String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, jrBook.getC_MKT_CODE(), jrBook.getC_SEC_VAR_CODE(), null, jrBook.getC_DV_ISSUE_MODE(),jrBook.getC_SEC_CODE());
            //付息日(INTEREST_MODE_AFTER)计息方式下冲减计税基础
            if (VocabularyConsts.INTEREST_MODE_AFTER.equalsIgnoreCase(interestMode) && (StringUtil.IsNullOrEmptyT(ifRestoreTax) || VocabularyConsts.ZHEN.equalsIgnoreCase(ifRestoreTax))) {
                //非FI_DC计息方式
                if (isYslx(sec.getC_SEC_VAR_CODE(), sec.getC_MKT_CODE(), incomeTaxBasicMap) && !"FI_DC".equalsIgnoreCase(sec.getC_DV_AI_MOD())) {
                    //进成本/（1-税率）二次转换，剔除进成本中包含的增值税
                    BigDecimal deductTax = YssD.mulD(YssD.divD(jrBook.getN_KM_BAL(), YssD.subD(BigDecimal.ONE, sec.getN_RATE())), sec.getN_RATE());
                    jrBook.setN_BASE(YssD.roundD(YssD.subD(jrBook.getN_BASE(), deductTax), 2));
                    jrBook.setN_BASE_BAL(YssD.roundD(YssD.subD(jrBook.getN_BASE_BAL(), deductTax), 2));
                    //FI_DC计息方式：按卖出类业务的应收利息与实收利息差额冲减
                } else if (isYslx(sec.getC_SEC_VAR_CODE(), sec.getC_MKT_CODE(), incomeTaxBasicMap)
                        && sec.getC_SEC_VAR_CODE().startsWith("ZQ")
                        && "FI_DC".equalsIgnoreCase(sec.getC_DV_AI_MOD()) && null != fidcMap) {

                    FidcIncome fidcIncome = null;
                    for (String key : fidcMap.keySet()) {
                        fidcIncome = fidcMap.get(key);
                        if (fidcIncome.getC_SEC_CODE().equals(jrBook.getC_SEC_CODE())) {
                            if (isSell(fidcIncome)) {
                                jrBook.setN_BASE(YssD.roundD(YssD.subD(jrBook.getN_BASE(), YssD.subD(fidcIncome.getN_YSLX_AT(), fidcIncome.getN_INCOME_PT())), 2));
                                jrBook.setN_BASE_BAL(YssD.roundD(YssD.subD(jrBook.getN_BASE_BAL(), YssD.subD(fidcIncome.getN_YSLX_AT(), fidcIncome.getN_INCOME_PT())), 2));
                            }
                        }
                    }
                }
            }
        }
        jrBook.setN_KM_BAL(BigDecimal.ZERO);
        return jrBook;
    }

    private boolean isSell(FidcIncome fidcIncome) {
        if (BusinessCodes.ZQJY_SELL.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQJY_HS.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQJY_SH.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQJY_DF.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQJY_CQ.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQZH_ZTG.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQZH_ZZG.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQZH_ZQDH.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())) {
            return true;
        }
        return false;
    }

    /**
     * 判断证券品种是否属于应收利息(YSLX_ZQ)计税基础
     */
    private boolean isYslx(String secVarCode, String secMktCode, HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap) {
        boolean isYslx = false;
        //按证券所属市场判断
        for (String mktCode : incomeTaxBasicMap.keySet()) {
            if (VocabularyConsts.ALL_MARKET.equalsIgnoreCase(mktCode)) {
                continue;
            }
            if (mktCode.equals(secMktCode)) {
                for (String taxBase : incomeTaxBasicMap.get(mktCode).keySet()) {
                    //先判断市场，在判断当前债券类型
                    if (AccountItems.YSLX_ZQ.name().equalsIgnoreCase(taxBase) && incomeTaxBasicMap.get(mktCode).get(taxBase) != null && incomeTaxBasicMap.get(mktCode).get(taxBase).contains(secVarCode)) {
                        isYslx = true;
                        break;
                    }
                }
            }
        }
        //所有市场判断
        if (incomeTaxBasicMap.containsKey(VocabularyConsts.ALL_MARKET)) {
            HashMap<String, List<String>> taxBaseMap = incomeTaxBasicMap.get(VocabularyConsts.ALL_MARKET);
            for (String taxBase : taxBaseMap.keySet()) {
                //先判断市场，在判断当前债券类型
                if (AccountItems.YSLX_ZQ.name().equalsIgnoreCase(taxBase) && taxBaseMap.get(AccountItems.YSLX_ZQ.name()) != null && taxBaseMap.get(AccountItems.YSLX_ZQ.name()).contains(secVarCode)) {
                    isYslx = true;
                    break;
                }
            }
            return isYslx;
        } else {
            return isYslx;
        }
    }

    /**
     * 查询当日FIDC收益表中的债券每日利息，按明细键组装为Val
     */
    public HashMap<String, Val> queryDKBookFidcMap(String port,
                                                   Date accDate, List<String> secVarList, HashMap<String, String> secVarMap, String mktCode,HashMap<String,String> params)
            throws Exception {
        HashMap<String, Val> fidcMap = new HashMap<String, Val>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            if (mktCode == null) {
                TempTableUtil.clearTempFeeId(getDbConn());
                TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
            }
            sqlBuffer.append(" SELECT C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, D_INCOME,  sum(N_INCOME_PT) AS N_INCOME_PT, sum(N_INCOME_AT) AS N_INCOME_AT, sum(N_AMOUNT) AS N_AMOUNT, sum(N_YSLX_PT) AS N_YSLX_PT, sum(N_YSLX_AT) AS N_YSLX_AT FROM ( SELECT * FROM (");
            sqlBuffer.append(" SELECT A.C_PORT_CODE, A.D_INCOME, A.C_SEC_CODE, ");
            //非日常计提利息的业务统一按ZQJY_SELL处理
            sqlBuffer.append("  CASE WHEN A.C_DT_CODE <> 'RCJT_ZQLX' THEN 'ZQJY_SELL' ELSE A.C_DT_CODE END AS C_DT_CODE, ");
            //根据金融机构债券处理参数转换证券品种
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sqlBuffer.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sqlBuffer.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sqlBuffer.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sqlBuffer.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            //按证券品种转换设置变形为其他证券品种
            sqlBuffer.append(" 			WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
            sqlBuffer.append(" 			ELSE A.C_SEC_VAR_CODE ");
            sqlBuffer.append(" 		END AS C_SEC_VAR_CODE, ");
            sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DTA_CODE, ");
            sqlBuffer.append(" A.C_DV_ISSUE_MODE, A.C_MKT_CODE, ");
            sqlBuffer.append(" A.N_INCOME_PT, A.N_INCOME_AT, A.N_AMOUNT, ");
            sqlBuffer.append(" A.N_YSLX_PT, A.N_YSLX_AT ");
            sqlBuffer.append(" FROM T_D_SV_FIDC_INCOME A ");

            sqlBuffer.append(" 	LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ A.C_SEC_CODE=SEC.C_SEC_CODE ");
            sqlBuffer.append(" 	LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
            sqlBuffer.append(" WHERE A.D_INCOME = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = 'RCJT_ZQLX') B");
            if (mktCode == null) {
                sqlBuffer.append("  WHERE B.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
                sqlBuffer.append("  AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE B.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
                sqlBuffer.append("                 AND B.C_MKT_CODE = O.C_MKT_CODE AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("'");
                sqlBuffer.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
            } else {
                sqlBuffer.append("  WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE B.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
                sqlBuffer.append("             AND B.C_MKT_CODE = O.C_MKT_CODE AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("'");
                sqlBuffer.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = ?) ");
            }
            sqlBuffer.append(" ) ");
            sqlBuffer.append(" GROUP BY C_PORT_CODE, C_SEC_CODE, ");
            sqlBuffer.append(" C_DT_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, ");
            sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, D_INCOME ");

            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, port);
            if (mktCode != null) {
                pst.setString(3, mktCode);
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
                //理财、基金类品种且担保类型为假或为空时不生成记录
                if ((rs.getString("C_SEC_VAR_CODE").startsWith("LC") || rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))
                        && (VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE()) || StringUtil.IsNullOrEmptyT(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE()))) {
                    continue;
                }
                Val val = new Val();
                val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                val.setN_PORT_MONEY(rs.getBigDecimal("N_YSLX_PT"));
                val.setN_ORIG_MONEY(rs.getBigDecimal("N_YSLX_AT"));
                val.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
                val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
                val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
                val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
                val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                val.setC_DAI_CODE(AccountItems.YSLX_ZQ.name());
                val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
                val.setC_ORG_CODE(" ");
                val.setC_DESC("FI_DC");
                val.setC_KM_CODE(VocabularyConsts.STAR);
                val.setC_KM_NAME(VocabularyConsts.STAR);
                String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, secVarMap);
                fidcMap.put(detailKey, val);
            }
            return fidcMap;
        } catch (SQLException e) {
            VATUtils.addCodeErrorLog("融转让台账关联贴现债每日利息数据出错！", detailLog);
            logger.log("\r\n金融转让台账关联贴现债每日利息数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("金融转让台账关联贴现债每日利息数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * @Description : 增值税计提Dao层数据
     *
     */
    /**
     * 获取贴现债卖出对应的每日利息 map 数据
     *
     * @param port       组合代码
     * @param accDate    业务日期
     * @param secVarList 证券品种列表（市场为空时写入临时表）
     * @param secVarMap  品种映射
     * @param mktCode    市场代码，为空时按临时表中的品种查询
     * @param params     参数设置
     * @return Val map
     */
    public HashMap<String, Val> queryDKBookFidcSellMap(String port, Date accDate,
                                                       List<String> secVarList, HashMap<String, String> secVarMap,
                                                       String mktCode, HashMap<String, String> params)
            throws Exception {

        HashMap<String, Val> fidcMap = new HashMap<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();

        try {
            if (null == mktCode) {
                TempTableUtil.clearTempFeeId(getDbConn());
                TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
            }
            sqlBuffer.append(" SELECT C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, ");
            sqlBuffer.append(" C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, ");
            sqlBuffer.append(" C_MKT_CODE, D_INCOME, ");
            sqlBuffer.append(" SUM(N_INCOME_PT) AS N_INCOME_PT, ");
            sqlBuffer.append(" SUM(N_INCOME_AT) AS N_INCOME_AT, ");
            sqlBuffer.append(" SUM(N_AMOUNT) AS N_AMOUNT, ");
            sqlBuffer.append(" SUM(N_YSLX_PT) AS N_YSLX_PT, ");
            sqlBuffer.append(" SUM(N_YSLX_AT) AS N_YSLX_AT ");
            sqlBuffer.append(" FROM ( SELECT * FROM (");
            sqlBuffer.append(" SELECT A.D_INCOME, A.C_PORT_CODE, A.C_SEC_CODE, ");
            sqlBuffer.append(" CASE WHEN A.C_DT_CODE <> 'RCJT_ZQLX' THEN 'ZQJY_SELL' ELSE A.C_DT_CODE END AS C_DT_CODE, ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sqlBuffer.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sqlBuffer.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sqlBuffer.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sqlBuffer.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sqlBuffer.append("    \tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
            sqlBuffer.append("\tELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DTA_CODE, ");
            sqlBuffer.append(" A.C_DV_ISSUE_MODE, A.C_MKT_CODE, ");
            sqlBuffer.append(" A.N_INCOME_PT, A.N_INCOME_AT, A.N_AMOUNT, ");
            sqlBuffer.append(" A.N_YSLX_PT, A.N_YSLX_AT ");
            sqlBuffer.append(" FROM T_D_SV_FIDC_INCOME A ");
            sqlBuffer.append(" \t LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ A.C_SEC_CODE=SEC.C_SEC_CODE ");
            sqlBuffer.append(" \t LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
            sqlBuffer.append(" WHERE A.D_INCOME = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE <> 'RCJT_ZQLX') B");
            if (null == mktCode) {
                sqlBuffer.append(" WHERE B.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
                sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE B.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
                sqlBuffer.append("                 AND B.C_MKT_CODE = O.C_MKT_CODE AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("'");
                sqlBuffer.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
            } else {
                sqlBuffer.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE B.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
                sqlBuffer.append("             AND B.C_MKT_CODE = O.C_MKT_CODE AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("'");
                sqlBuffer.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX)
                        .append("' AND O.C_MKT_CODE = ?) ");
            }
            sqlBuffer.append(" ) ");
            sqlBuffer.append(" GROUP BY C_PORT_CODE, C_SEC_CODE, ");
            sqlBuffer.append(" C_DT_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, ");
            sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, D_INCOME ");
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, port);
            if (null != mktCode) {
                pst.setString(3, mktCode);
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                Val val = null;
                SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
                if ((rs.getString("C_SEC_VAR_CODE").startsWith("LC") || rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))
                        && (VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE())
                        || StringUtil.IsNullOrEmptyT(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE()))) {
                    continue;
                } else {
                    val = new Val();
                }
                val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                val.setN_PORT_MONEY(rs.getBigDecimal("N_YSLX_PT"));
                val.setN_ORIG_MONEY(rs.getBigDecimal("N_YSLX_AT"));
                val.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
                val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
                val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
                val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
                val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                val.setC_DAI_CODE(AccountItems.YSLX_ZQ.name());
                val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
                val.setC_KM_CODE(VocabularyConsts.STAR);
                val.setC_KM_NAME(VocabularyConsts.STAR);
                String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, secVarMap);
                fidcMap.put(detailKey, val);
            }
            return fidcMap;
        } catch (SQLException e) {
            this.logger.log(new StringBuilder("\r\n金融转让台账关联贴现债每日利息数据出错！\r\n").append(e.getMessage()).toString(), e);
            throw new Exception("金融转让台账关联贴现债每日利息数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * JR T_D_SV_FIDC_INCOME 销售行为
     */
    public HashMap<String, FidcIncome> queryJRBookFidcMap() throws Exception {

        HashMap<String, FidcIncome> fidcMap = new HashMap<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        FidcIncome fidcIncome = null;

        try {
            sqlBuffer.append(" SELECT C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, ");
            sqlBuffer.append(" C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, ");
            sqlBuffer.append(" C_MKT_CODE, D_INCOME, ");
            sqlBuffer.append(" SUM(N_INCOME_PT) AS N_INCOME_PT, ");
            sqlBuffer.append(" SUM(N_INCOME_AT) AS N_INCOME_AT, ");
            sqlBuffer.append(" SUM(N_AMOUNT) AS N_AMOUNT, ");
            sqlBuffer.append(" SUM(N_YSLX_PT) AS N_YSLX_PT, ");
            sqlBuffer.append(" SUM(N_YSLX_AT) AS N_YSLX_AT ");
            sqlBuffer.append(" FROM ( ");
            sqlBuffer.append(" SELECT A.C_PORT_CODE, A.D_INCOME, A.C_SEC_CODE, ");
            sqlBuffer.append("  CASE WHEN A.C_DT_CODE <> 'RCJT_ZQLX' THEN 'ZQJY_SELL' ELSE A.C_DT_CODE END AS C_DT_CODE, ");
            sqlBuffer.append("  CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
            sqlBuffer.append("\tELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DTA_CODE, ");
            sqlBuffer.append(" A.C_DV_ISSUE_MODE, A.C_MKT_CODE, ");
            sqlBuffer.append(" A.N_INCOME_PT, A.N_INCOME_AT, A.N_AMOUNT, ");
            sqlBuffer.append(" A.N_YSLX_PT, A.N_YSLX_AT ");
            sqlBuffer.append(" FROM T_D_SV_FIDC_INCOME A ");
            sqlBuffer.append(" JOIN ( SELECT DISTINCT C_SEC_CODE, C_PORT_CODE, D_BOOK_DATE FROM R_R_FR_VAT_ZR) Z ");
            sqlBuffer.append(" ON Z.C_SEC_CODE = A.C_SEC_CODE AND Z.D_BOOK_DATE = A.D_INCOME ");
            sqlBuffer.append(" AND A.C_PORT_CODE = Z.C_PORT_CODE ");
            sqlBuffer.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
            sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 /*AND A.C_DT_CODE = 'RCJT_ZQLX'*/ ");
            sqlBuffer.append(" AND (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE ");
            sqlBuffer.append(" AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')");
            sqlBuffer.append(" OR (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND O.C_MKT_CODE = '").append(VocabularyConsts.ALL_MARKET).append("' ");
            sqlBuffer.append(" AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("'");
            sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            sqlBuffer.append(" AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')))))");
            sqlBuffer.append(" GROUP BY C_PORT_CODE, C_SEC_CODE, ");
            sqlBuffer.append(" C_DT_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, ");
            sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, D_INCOME ");
            pst = getDbConn().prepareStatement(sqlBuffer.toString());

            rs = pst.executeQuery();
            while (rs.next()) {
                fidcIncome = new FidcIncome();
                fidcIncome.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                fidcIncome.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                fidcIncome.setC_DT_CODE(rs.getString("C_DT_CODE"));
                fidcIncome.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                fidcIncome.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
                fidcIncome.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
                fidcIncome.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
                fidcIncome.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                fidcIncome.setD_INCOME(rs.getDate("D_INCOME"));
                fidcIncome.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
                fidcIncome.setN_INCOME_PT(rs.getBigDecimal("N_INCOME_PT"));
                fidcIncome.setN_INCOME_AT(rs.getBigDecimal("N_INCOME_AT"));
                fidcIncome.setN_YSLX_PT(rs.getBigDecimal("N_YSLX_PT"));
                fidcIncome.setN_YSLX_AT(rs.getBigDecimal("N_YSLX_AT"));

                //按收益键构建Map
                fidcMap.put(VATUtils.getFidcIncomeKey(fidcIncome), fidcIncome);
            }
            return fidcMap;
        } catch (SQLException e) {
            this.logger.log(new StringBuilder("\r\n金融转让台账关联贴现债每日利息数据出错！\r\n").append(e.getMessage()).toString(), e);
            throw new Exception("金融转让台账关联贴现债每日利息数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }

    /**
     * 金融证券应收利息是否需要减记贴现（计税基数）期初数、发生数
     *
     * @param ifRestoreTax 参数控制
     * @param jrBook       销售流水
     * @param fidcMap      贴现债每日利息Map
     * @param fiPlanMap    起息计划设置Map
     * @return 调整后的流水
     */
    private VatJRBook reCalcFidcTaxbase(String ifRestoreTax, VatJRBook jrBook,
                                        HashMap<String, FidcIncome> fidcMap,
                                        HashMap<String, FiAct> fiPlanMap) {
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase sec = secCache.getCacheByKey(jrBook.getC_SEC_CODE());
        if (sec == null || !sec.getC_SEC_VAR_CODE().startsWith("ZQ") || !"FI_DC".equals(sec.getC_DV_AI_MOD())) {
            return jrBook;
        }
        String key = new StringBuilder(String.valueOf(VATUtils.getFidcIncomeKey(jrBook))).append(BusinessCodes.RCJT_ZQLX.name()).toString();
        if (null == fidcMap || fidcMap.isEmpty() || !fidcMap.containsKey(key) || null == fidcMap.get(key)) {
            return jrBook;
        }

        // 获取计息方式
        String interestMode = FiParaHandler.getInstance()
                .getFiInterestMode(fiPlanMap, jrBook.getC_MKT_CODE(),
                        jrBook.getC_SEC_VAR_CODE(), null, jrBook.getC_DV_ISSUE_MODE(), jrBook.getC_SEC_CODE());
        if (VocabularyConsts.ZHEN.equals(ifRestoreTax) && VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode)) {
            jrBook.setN_BASE(YssD.subD(jrBook.getN_BASE(), fidcMap.get(key).getN_YSLX_PT()));
            jrBook.setN_BASE_BAL(YssD.subD(jrBook.getN_BASE_BAL(), fidcMap.get(key).getN_YSLX_PT()));
        } else {
            jrBook.setN_BASE(YssD.subD(jrBook.getN_BASE(), fidcMap.get(key).getN_YSLX_AT()));
            jrBook.setN_BASE_BAL(YssD.subD(jrBook.getN_BASE_BAL(), fidcMap.get(key).getN_YSLX_AT()));
        }
        return jrBook;
    }

	/**
	 * 判断是否是空数据
	 * 
	 * @param rs
	 * @param bookType
	 * @return
	 * @throws SQLException
	 */
	private boolean isBlankBook(ResultSet rs, String bookType)
			throws SQLException {
		if (!StringUtil.IsNullOrEmptyT(bookType)
				&& VocabularyConsts.JR.equals(bookType)) {
			if (0.0 == rs.getDouble("N_PORT_COST")
					&& 0.0 == rs.getDouble("N_BASE")
					&& 0.0 == rs.getDouble("N_BASE_BAL")
					&& 0.0 == rs.getDouble("N_TAXBAL_LAST")
					&& 0.0 == rs.getDouble("N_TAX")
					&& 0.0 == rs.getDouble("N_TAX_BAL")
					&& 0.0 == rs.getDouble("N_KMBAL_LAST")
					&& 0.0 == rs.getDouble("N_VAL_MONEY")
					&& 0.0 == rs.getDouble("N_KM_BAL")
					&& 0.0 == rs.getDouble("N_DEDU_BAL")
					&& 0.0 == rs.getDouble("N_LAST_DEDU_BAL")) {
				return true;
			}
		} else if (!StringUtil.IsNullOrEmptyT(bookType)
				&& VocabularyConsts.LX.equals(bookType)) {
			if (0.0 == rs.getDouble("N_BASE")
					&& 0.0 == rs.getDouble("N_BASE_BAL")
					&& 0.0 == rs.getDouble("N_TAXBAL_LAST")
					&& 0.0 == rs.getDouble("N_TAX")
					&& 0.0 == rs.getDouble("N_TAX_BAL")
					&& 0.0 == rs.getDouble("N_KMBAL_LAST")
					&& 0.0 == rs.getDouble("N_VAL_MONEY")
					&& 0.0 == rs.getDouble("N_KM_BAL")
					&& 0.0 == rs.getDouble("N_INTEREST_LAST")
					&& 0.0 == rs.getDouble("N_INTEREST")
					&& 0.0 == rs.getDouble("N_INTEREST_BAL")
					&& 0.0 == rs.getDouble("N_CONFIRM_BAL")) {
				return true;
			}
		} else if (!StringUtil.IsNullOrEmptyT(bookType)
				&& VocabularyConsts.GZ.equals(bookType)) {
			if (0.0 == rs.getDouble("N_PORT_COST")
					&& 0.0 == rs.getDouble("N_BASE")
					&& 0.0 == rs.getDouble("N_BASE_BAL")
					&& 0.0 == rs.getDouble("N_TAXBAL_LAST")
					&& 0.0 == rs.getDouble("N_TAX")
					&& 0.0 == rs.getDouble("N_TAX_BAL")
					&& 0.0 == rs.getDouble("N_KMBAL_LAST")
					&& 0.0 == rs.getDouble("N_VAL_MONEY")
					&& 0.0 == rs.getDouble("N_KM_BAL")
					&& 0.0 == rs.getDouble("N_DEDU_BAL")
					&& 0.0 == rs.getDouble("N_LAST_DEDU_BAL")
					&& 0.0 == rs.getDouble("N_INITGZ_BAL")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 汇总当日的金融商品转让服务计税基准余额
	 * 
	 * @return
	 */
	public BigDecimal sumTodayBaseBal() throws Exception {
		BigDecimal sum = BigDecimal.ZERO;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			sBuilder.append(" SELECT SUM(N_BASE_BAL) as N_BASE_BAL_ALL FROM R_R_FR_VAT_ZR WHERE C_TAX_WAY = 'Y_TAX'");
			pst = getDbConn().prepareStatement(sBuilder.toString());
			rs = pst.executeQuery();
			if (rs.next()) {
				sum = rs.getBigDecimal("N_BASE_BAL_ALL");
			}
		} catch (SQLException e) {
			logger.log("\r\n汇总今日的计税基准余额出错！\r\n" + e.getMessage(), e);
			throw new Exception("汇总今日的计税基准余额出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return sum;
	}

	/**
	 * 导入金融商品转让服务数据，批量保存至金融转让账表；
	 * 
	 * @param allBookList
	 */
	public void insertTranferBook(List<VatJRBook> allBookList)
			throws SQLException {
		PreparedStatement pst = null;
		String taxType = "";
		String port = "";
		try {
			StringBuilder sBuilder = new StringBuilder();
			if (isSimulation) {
				sBuilder.append(" INSERT INTO ").append(
						VocabularyConsts.T_R_FR_VAT_ZR_S);
			} else {
				sBuilder.append(" INSERT INTO T_R_FR_VAT_ZR ");
			}
			sBuilder
					.append(" (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
			sBuilder
					.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
			sBuilder
					.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE,C_UPDATE_BY,C_UPDATE_TIME, ");
			sBuilder.append(" C_CA_CODE_O, C_DC_CODE_O, C_CA_CODE_I, C_DC_CODE_I ");
			sBuilder.append(" , N_VAL, N_DEDU_BAL, N_LAST_DEDU_BAL ");
			sBuilder.append(" , N_DEDU_MONEY, N_INITGZ_BAL, N_INIT_AMOUNT,N_SELL_AMOUNT ");
			sBuilder.append(" , C_DAI_CODE ");
			sBuilder.append(" , C_KM_CODE, C_KM_NAME )");
			sBuilder.append(" VALUES ");
			sBuilder
					.append(" (SEQU_R_FR_VAT_ZR.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?, ?,?,?,?,?,?,? ,?,?,?) ");

			pst = getDbConn().prepareStatement(sBuilder.toString());

			int i = 0;
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager
					.getInstance().getCache(CacheGroup.SECBASE);
			int count = 0;
			for (VatJRBook valuePojo : allBookList) {
				count++;
				i++;
				if (isSimulation) {
					pst.setString(i++, simulatePort);
					port = simulatePort;
				} else {
					pst.setString(i++, valuePojo.getC_PORT_CODE());
					port = valuePojo.getC_PORT_CODE();
				}
				pst.setDate(i++, YssFun.toSqlDate(valuePojo.getD_BOOK_DATE()));
				pst.setString(i++, valuePojo.getC_SEC_CODE());

				SecBase secBase = secBaseCache.getCacheByKey(valuePojo.getC_SEC_CODE());
				if (secBase != null) {
					pst.setString(i++, secBase.getC_SEC_VAR_CODE());
				} else {
					pst.setString(i++, valuePojo.getC_SEC_VAR_CODE());
				}
				pst.setString(i++, valuePojo.getC_DV_INVEST_CLS());
				pst.setString(i++, valuePojo.getC_DTA_CODE());
				pst.setString(i++, valuePojo.getC_DV_ISSUE_MODE());
				pst.setString(i++, valuePojo.getC_MKT_CODE());
				pst.setString(i++, valuePojo.getC_FEE_CODE());
				pst.setString(i++, valuePojo.getC_TAX_TYPE());
				taxType = VATUtils.getTaxTypeName(valuePojo.getC_TAX_TYPE());
				pst.setString(i++, valuePojo.getC_TAX_WAY());
				pst.setBigDecimal(i++, valuePojo.getN_BASE());
				pst.setBigDecimal(i++, valuePojo.getN_BASE_BAL());
				pst.setBigDecimal(i++, valuePojo.getN_TAXBAL_LAST());
				pst.setBigDecimal(i++, valuePojo.getN_TAX());
				pst.setBigDecimal(i++, valuePojo.getN_TAX_BAL());
				pst.setBigDecimal(i++, valuePojo.getN_KMBAL_LAST());
				pst.setBigDecimal(i++, valuePojo.getN_VAL_MONEY());
				pst.setBigDecimal(i++, valuePojo.getN_KM_BAL());
				pst.setBigDecimal(i++, valuePojo.getN_PORT_COST());
				pst.setBigDecimal(i++, valuePojo.getN_PORT_PRICE());
				pst.setString(i++, YssContextFactory.getInstance()
						.getUserCode());
				pst.setString(i++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pst.setString(i++, valuePojo.getC_CA_CODE_O());
				pst.setString(i++, valuePojo.getC_DC_CODE_O());
				pst.setString(i++, valuePojo.getC_CA_CODE_I());
				pst.setString(i++, valuePojo.getC_DC_CODE_I());
				pst.setBigDecimal(i++, valuePojo.getN_VAL());
				pst.setBigDecimal(i++, valuePojo.getN_DEDU_BAL());
				pst.setBigDecimal(i++, valuePojo.getN_LAST_DEDU_BAL());
				pst.setBigDecimal(i++, valuePojo.getN_DEDU_MONEY());
				pst.setBigDecimal(i++, valuePojo.getN_INITGZ_BAL());
				if (valuePojo.getN_INIT_AMOUNT() == null) {
					pst.setBigDecimal(i++, new BigDecimal("0"));
				} else {
					pst.setBigDecimal(i++, valuePojo.getN_INIT_AMOUNT());
				}
				pst.setBigDecimal(i++, valuePojo.getN_SELL_AMOUNT());
				if (StringUtil.IsNullOrEmptyT(valuePojo.getC_DAI_CODE())) {
					pst.setString(i++, VocabularyConsts.Blank);
				} else {
					pst.setString(i++, valuePojo.getC_DAI_CODE());
				}
				pst.setString(i++, valuePojo.getC_KM_CODE());
				pst.setString(i++, valuePojo.getC_KM_NAME());
				pst.addBatch();
				i = 0;
			}
			pst.executeBatch();
			pst.clearBatch();
		} catch (Exception e) {
			logger.log("\r\n保存金融转让服务台账数据！\r\n" + e.getMessage());
			String message = "失败原因：【" + port + "】生成金融商品转让台账中税费类型【"
					+ taxType + "】数据失败";
			VATUtils.addCodeErrorLog(message, detailLog);
			throw new SQLException("保存金融转让服务台账数据！");
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 获取小于指定日期的最近一日“台账日期”
	 * 
	 * @param portCode
	 * @param accDate
	 * @param valve
	 *            是否包含税费类型 XXS_ZG 的台账
	 * @return
	 * @throws Exception
	 */
	public Date getLastBookDate(String portCode, Date accDate, boolean valve)
			throws Exception {
		Date lastBookDate = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuilder sBuilder = new StringBuilder();
			if (isSimulation) {
				sBuilder.append("SELECT D_BOOK_DATE FROM ")
						.append(VocabularyConsts.T_R_FR_VAT_ZR_S)
						.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE < ? ");
			} else {
				sBuilder.append(
						"SELECT D_BOOK_DATE FROM T_R_FR_VAT_ZR WHERE C_PORT_CODE = ? AND D_BOOK_DATE < ? ");
			}
			if (!valve) {
				sBuilder.append(" AND C_TAX_TYPE <> 'XXS_ZG' ");
			}
			sBuilder.append(" ORDER BY D_BOOK_DATE DESC ");
			pst = getDbConn().prepareStatement(sBuilder.toString());
			if (isSimulation) {
				pst.setString(1, simulatePort);
			} else {
				pst.setString(1, portCode);
			}
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				lastBookDate = rs.getDate("D_BOOK_DATE");
			}
		} catch (Exception e) {
			logger.log("\r\n取小于核算日期，当前组合的最近一日台账日期报错！\r\n" + e.getMessage());
			throw new SQLException("取小于核算日期，当前组合的最近一日台账日期报错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return lastBookDate;
	}

	/**
	 * 获取小于指定日期的最近一日台账(贷款利息收入)日期
	 * 
	 * @param portCode
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	public Date getLastBookDateForInterest(String portCode, Date accDate)
			throws Exception {
		Date lastBookDate = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuilder sBuilder = new StringBuilder();
			if (isSimulation) {
				sBuilder.append("SELECT D_BOOK_DATE FROM ")
						.append(VocabularyConsts.T_R_FR_VAT_DK_S)
						.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE < ? ORDER BY D_BOOK_DATE DESC ");
			} else {
				sBuilder.append("SELECT D_BOOK_DATE FROM T_R_FR_VAT_DK WHERE C_PORT_CODE = ? AND D_BOOK_DATE < ? ORDER BY D_BOOK_DATE DESC ");
			}
			pst = getDbConn().prepareStatement(sBuilder.toString());
			if (isSimulation) {
				pst.setString(1, simulatePort);
			} else {
				pst.setString(1, portCode);
			}
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				lastBookDate = rs.getDate("D_BOOK_DATE");
			}
		} catch (Exception e) {
			logger.log("\r\n取小于核算日期，当前组合的最近一日台账(贷款利息收入)日期报错！\r\n" + e.getMessage());
			throw new SQLException("取小于核算日期，当前组合的最近一日台账(贷款利息收入)日期报错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return lastBookDate;
	}

	/**
	 * 贷款利息收入
	 * 
	 * @return
	 */
	public LinkedHashMap<String, VatDKBook> queryDetailBookMapForIncome(
			HashMap<String, String> serVarMap) throws Exception {
		LinkedHashMap<String, VatDKBook> detailBookMap = new LinkedHashMap<String, VatDKBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			sBuilder.append(" SELECT * FROM R_R_FR_VAT_DK ORDER BY C_SEC_CODE ASC ");
			pst = getDbConn().prepareStatement(sBuilder.toString());
			rs = pst.executeQuery();
			while (rs.next()) {
				BeanProcessor beanProcessor = new BeanProcessor();
				VatDKBook oPojo = (VatDKBook) beanProcessor.toBean(rs,
						VatDKBook.class);
				String detailKey = VATUtils.getSuperKeyForDao(oPojo,
						VocabularyConsts.SEC_DETA, serVarMap);
				String keyAndType = detailKey + "/" + oPojo.getC_TAX_TYPE()
						+ "/" + oPojo.getC_TAX_WAY();
				detailBookMap.put(keyAndType, oPojo);
			}
			if (detailBookMap.isEmpty()) {
				logger.log("\r\n贷款收入服务临时台账表中没有数据！\r\n");
			}
		} catch (SQLException e) {
			logger.log("\r\n从贷款收入服务临时台账表查询数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("从贷款收入服务临时台账表查询数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return detailBookMap;
	}

	/**
	 * VAT output book DAO: income book insertion and carry-over book creation.
	 */
	
	/**
	 * 批量保存贷款服务收入的台账数据
	 * @param allBookList
	 * @throws SQLException
	 */
	public void insertIncomeBook(List<VatDKBook> allBookList) throws SQLException
	{
		PreparedStatement pst = null;
		String taxType = "";
		String port = "";
		try
		{
			StringBuilder sBuilder = new StringBuilder();
			if (isSimulation)
			{
				sBuilder.append(" INSERT INTO ").append(VocabularyConsts.T_R_FR_VAT_DK_S);
			} else
			{
				sBuilder.append(" INSERT INTO T_R_FR_VAT_DK ");
			}
			sBuilder.append(" (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
			sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY,N_INTEREST_LAST, ");
			sBuilder.append(" N_INTEREST,N_INTEREST_BAL,N_TAX,N_TAX_BAL,N_TAX_LAST,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_CONFIRM_BAL,C_UPDATE_BY,C_UPDATE_TIME, C_RESTORE_TAX, N_INTEREST_RESTORE,C_TAX_BASIC,C_DESC, ");
			sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
			sBuilder.append(" VALUES ");

			sBuilder.append(" (SEQU_R_FR_VAT_DK.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?) ");

			pst = getDbConn().prepareStatement(sBuilder.toString());
			int i = 0;
			SecBaseCache secBaseCache = ((SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE));
			for (VatDKBook valuePojo : allBookList)
			{
				i++;
				if (isSimulation)
				{
					pst.setString(1, simulatePort);
					port = simulatePort;
				} else
				{
					pst.setString(1, valuePojo.getC_PORT_CODE());
					port = valuePojo.getC_PORT_CODE();
				}

				pst.setDate(2, YssFun.toSqlDate(valuePojo.getD_BOOK_DATE())); // D_BOOK_DATE
				pst.setString(3, valuePojo.getC_SEC_CODE()); // C_SEC_CODE
				// C_SEC_VAR_CODE: prefer the security base cache, fall back to the book's own value
				SecBase secBase = secBaseCache.getCacheByKey(valuePojo.getC_SEC_CODE());
				if (secBase != null)
				{
					pst.setString(4, secBase.getC_SEC_VAR_CODE());
				} else
				{
					pst.setString(4, valuePojo.getC_SEC_VAR_CODE());
				}
				pst.setString(5, valuePojo.getC_DV_INVEST_CLS()); // C_DV_INVEST_CLS
				pst.setString(6, valuePojo.getC_DTA_CODE()); // C_DTA_CODE
				pst.setString(7, valuePojo.getC_DV_ISSUE_MODE()); // C_DV_ISSUE_MODE
				pst.setString(8, valuePojo.getC_MKT_CODE()); // C_MKT_CODE
				pst.setString(9, valuePojo.getC_FEE_CODE()); // C_FEE_CODE
				pst.setString(10, valuePojo.getC_TAX_TYPE()); // C_TAX_TYPE

				taxType = VATUtils.getTaxTypeName(valuePojo.getC_TAX_TYPE());
				if (StringUtil.IsNullOrEmptyT(valuePojo.getC_TAX_WAY()))
				{
					pst.setString(11, VocabularyConsts.Blank);
				} else
				{
					pst.setString(11, valuePojo.getC_TAX_WAY());
				}

				pst.setBigDecimal(12, valuePojo.getN_INTEREST_LAST()); // N_INTEREST_LAST
				pst.setBigDecimal(13, valuePojo.getN_INTEREST()); // N_INTEREST
				pst.setBigDecimal(14, valuePojo.getN_INTEREST_BAL()); // N_INTEREST_BAL

				pst.setBigDecimal(15, valuePojo.getN_TAX()); // N_TAX
				pst.setBigDecimal(16, valuePojo.getN_TAX_BAL()); // N_TAX_BAL
				pst.setBigDecimal(17, valuePojo.getN_TAX_LAST()); // N_TAX_LAST
				pst.setBigDecimal(18, valuePojo.getN_KMBAL_LAST()); // N_KMBAL_LAST
				pst.setBigDecimal(19, valuePojo.getN_VAL_MONEY()); // N_VAL_MONEY
				pst.setBigDecimal(20, valuePojo.getN_KM_BAL()); // N_KM_BAL
				pst.setBigDecimal(21, valuePojo.getN_CONFIRM_BAL()); // N_CONFIRM_BAL
				pst.setString(22, YssContextFactory.getInstance().getUserCode()); // C_UPDATE_BY
				pst.setString(23, DateUtil.getNow("yyyyMMdd HH:mm:ss")); // C_UPDATE_TIME

				if (!StringUtil.IsNullOrEmptyT(valuePojo.getC_RESTORE_TAX()))
				{
					pst.setString(24, valuePojo.getC_RESTORE_TAX());
				} else
				{
					pst.setString(24, VocabularyConsts.JIA);
				}
				pst.setBigDecimal(25, valuePojo.getN_INTEREST_RESTORE()); // N_INTEREST_RESTORE

				pst.setString(26, valuePojo.getC_TAX_BASIC());
				pst.setString(27, valuePojo.getC_DESC());
				pst.setString(28, valuePojo.getC_KM_CODE());
				pst.setString(29, valuePojo.getC_KM_NAME());
				pst.addBatch();

			}
			pst.executeBatch();
		} catch (Exception e)
		{
			logger.log("\r\n" + "保存贷款服务收入的台账数据！" + "\r\n" + e.getMessage());
			String message = "失败原因：" + "【" + port + "】生成金贷款服务收入中税费类型【" + taxType + "】数据失败";
			VATUtils.addCodeErrorLog(message, detailLog);
			throw new SQLException("保存贷款服务收入的台账数据！");
		} finally
		{
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 生成金融转让服务结转台账：将当日 XXS_QD 台账的余额冲回，按指定税费类型写入结转数据
	 * @param port
	 * @param bookDate
	 * @param taxType
	 * @throws Exception
	 */
	@Deprecated
	public void createTransferCarryOverBook(String port, Date bookDate, String taxType) throws Exception
	{
		PreparedStatement pst = null;
		try
		{
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(" INSERT INTO T_R_FR_VAT_ZR (C_IDEN, C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, ");
			sBuilder.append(" C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, ");
			sBuilder.append(" C_MKT_CODE, C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY, N_BASE, ");
			sBuilder.append(" N_BASE_BAL, N_TAXBAL_LAST, N_TAX, N_TAX_BAL, N_KMBAL_LAST,  ");
			sBuilder.append(" N_VAL_MONEY, N_KM_BAL,C_UPDATE_BY,C_UPDATE_TIME, C_CA_CODE_O, C_DC_CODE_O, C_CA_CODE_I, C_DC_CODE_I,  ");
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
			sBuilder.append(" ? AS C_TAX_TYPE, ");
			sBuilder.append(" T.C_TAX_WAY, ");

			sBuilder.append(" T.N_BASE_BAL * (-1) AS N_BASE, ");
			sBuilder.append(" 0 AS N_BASE_BAL, ");
			sBuilder.append(" T.N_TAX_BAL AS N_TAXBAL_LAST, ");
			sBuilder.append(" T.N_TAX_BAL * (-1) AS N_TAX, ");
			sBuilder.append(" 0 AS N_TAX_BAL, ");
			sBuilder.append(" T.N_KM_BAL AS N_KMBAL_LAST, ");
			sBuilder.append(" T.N_KM_BAL * (-1) AS N_VAL_MONEY, ");
			sBuilder.append(" 0 AS N_KM_BAL,? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, ");
			sBuilder.append(" C_CA_CODE_O, C_DC_CODE_O, C_CA_CODE_I, C_DC_CODE_I, ");
			sBuilder.append(" 0 AS N_DEDU_MONEY,NVL(T.N_INITGZ_BAL,0) as N_INITGZ_BAL, NVL(T.N_INIT_AMOUNT,0) as N_INIT_AMOUNT,0 AS N_SELL_AMOUNT ");

			sBuilder.append(", NVL(T.N_DEDU_BAL, 0) AS N_DEDU_BAL, NVL(T.N_LAST_DEDU_BAL, 0) AS N_LAST_DEDU_BAL,C_DAI_CODE");
			sBuilder.append(" FROM ");
			sBuilder.append(" (SELECT * ");
			sBuilder.append(" FROM ( ");
			sBuilder.append(" SELECT st.C_SEC_VAR_CODE, ");
			sBuilder.append("\t st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
			sBuilder.append("\t , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
			sBuilder.append("\t , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
			sBuilder.append("\t , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
			sBuilder.append("\t , st.N_PORT_PRICE, st.C_DT_CODE, st.C_DATA_IDF, st.C_DESC, st.N_CHECK_STATE ");
			sBuilder.append("\t , st.C_UPDATE_BY, st.C_UPDATE_TIME, st.C_CHECK_BY, st.C_CHECK_TIME, st.C_CA_CODE_O ");
			sBuilder.append("\t , st.C_CA_CODE_I, st.C_DC_CODE_O, st.C_DC_CODE_I, st.N_VAL, st.N_DEDU_BAL ");
			sBuilder.append("\t , st.N_LAST_DEDU_BAL,st.C_IDEN ,st.N_DEDU_MONEY, st.N_INITGZ_BAL, st.N_INIT_AMOUNT,st.N_SELL_AMOUNT,ST.C_DAI_CODE ");
			sBuilder.append(" FROM T_R_FR_VAT_ZR st ");
			sBuilder.append(" )  ");
			sBuilder.append(" WHERE C_PORT_CODE = ? ");
			sBuilder.append(" AND D_BOOK_DATE = ? ");
			sBuilder.append(" AND C_TAX_TYPE = 'XXS_QD' ");
			sBuilder.append(" AND C_TAX_WAY = 'Y_TAX') T  ");
			pst = getDbConn().prepareStatement(sBuilder.toString());
			int index = 1;

			pst.setString(index++, taxType);
			pst.setString(index++, YssContextFactory.getInstance().getUserCode());
			pst.setString(index++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(index++, port); // 组合代码
			pst.setDate(index++, YssFun.toSqlDate(bookDate)); // 日期
			pst.executeUpdate(); // 执行
		} catch (Exception e)
		{
			logger.log("\r\n" + "生成金融转让服务结转台账出错！" + "\r\n" + e.getMessage());
			throw e;
		} finally
		{
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 应交税费-贷款服务：生成结转收益数据
	 * 
	 * @param port
	 * @param bookDate
	 * @param isYearEnd
	 * @throws Exception
	 */
	@Deprecated
	public void createIncomeCarryOverBook(String port, Date bookDate, boolean isYearEnd) throws Exception
	{
		createIncomeCarryOverBookByType(port, bookDate, VocabularyConsts.XXS_QD, isYearEnd);
		createIncomeCarryOverBookByType(port, bookDate, VocabularyConsts.XXS_QDPX, isYearEnd);
		createIncomeCarryOverBookByType(port, bookDate, VocabularyConsts.XXS_QDMC, isYearEnd);
	}

	/**
	 * 生成贷款服务相关的台账结转数据
	 * 
	 * @param port
	 * @param bookDate
	 * @param taxType
	 * @param isYearEnd
	 * @throws Exception
	 */
	@Deprecated
	public void createIncomeCarryOverBookByType(String port, Date bookDate, String taxType, boolean isYearEnd) throws Exception
	{
		PreparedStatement pst = null;
		try
		{
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(" INSERT INTO T_R_FR_VAT_DK (C_IDEN, C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, ");
			sBuilder.append(" C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, ");
			sBuilder.append(" C_MKT_CODE, C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY,N_INTEREST_LAST, N_INTEREST, ");
			sBuilder.append(" N_INTEREST_BAL,N_TAX_LAST, N_TAX, N_TAX_BAL,  N_KMBAL_LAST,");
			sBuilder.append(" N_VAL_MONEY, N_KM_BAL,N_CONFIRM_BAL,C_UPDATE_BY,C_UPDATE_TIME,N_INTEREST_RESTORE,C_TAX_BASIC)  ");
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
			sBuilder.append(" CASE WHEN T.C_TAX_TYPE = 'XXS_QD' THEN 'XXS_JZ' ");
			sBuilder.append(" WHEN T.C_TAX_TYPE = 'XXS_QDMC' THEN 'XXS_QDMC_JZ' ");
			sBuilder.append(" WHEN T.C_TAX_TYPE = 'XXS_QDPX' THEN 'XXS_QDPX_JZ' ELSE 'XXS_JZ' END ");
			sBuilder.append(" AS C_TAX_TYPE, ");
			sBuilder.append(" 'Y_TAX' AS C_TAX_WAY, ");
			sBuilder.append(" T.N_INTEREST_BAL AS N_INTEREST_LAST,");
			sBuilder.append(" -1 * T.N_INTEREST_BAL AS N_INTEREST, ");
			sBuilder.append(" 0 AS N_INTEREST_BAL, ");
			sBuilder.append(" T.N_TAX_BAL AS N_TAXBAL_LAST, ");
			sBuilder.append(" -1 * T.N_TAX_BAL AS N_TAX, ");
			sBuilder.append(" 0 AS N_TAX_BAL, ");
			sBuilder.append(" T.N_KM_BAL AS N_KMBAL_LAST, ");
			sBuilder.append(" T.N_KM_BAL * -1 AS N_VAL_MONEY, ");
			sBuilder.append(" 0 AS N_KM_BAL, ");
			sBuilder.append(" 0 AS N_CONFIRM_BAL,");
			sBuilder.append("? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, -1 * T.N_INTEREST_BAL AS N_INTEREST_RESTORE,C_TAX_BASIC ");
			sBuilder.append(" FROM T_R_FR_VAT_DK T ");
			sBuilder.append(" WHERE C_PORT_CODE = ? ");
			sBuilder.append(" AND D_BOOK_DATE = ? ");
			sBuilder.append(" AND C_TAX_TYPE = ? ");
			sBuilder.append(" AND C_TAX_WAY = 'Y_TAX' ");
			if (!isYearEnd)
			{
				// 非年末结转时，如果结转之前汇总数据的税额余额不大于0，账面已结平，不结转
				sBuilder.append(" AND 'JZ' = ( SELECT CASE WHEN NVL(S.N_TAX_BAL, 0) <= 0 THEN ' ' ELSE 'JZ' END AS ISJZ ");
				sBuilder.append(" FROM T_R_FR_VAT_DK S WHERE S.C_PORT_CODE = ? AND S.C_TAX_WAY = 'Y_TAX'");
				sBuilder.append(" AND S.D_BOOK_DATE = ? AND S.C_SEC_CODE = '*' AND S.C_TAX_TYPE = ? ) ");
			}
			pst = getDbConn().prepareStatement(sBuilder.toString());
			int index = 1;

			pst.setString(index++, YssContextFactory.getInstance().getUserCode());
			pst.setString(index++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(index++, port); // 组合代码
			pst.setDate(index++, YssFun.toSqlDate(bookDate)); // 日期
			pst.setString(index++, taxType);
			if (!isYearEnd)
			{
				pst.setString(index++, port); // 组合代码
				pst.setDate(index++, YssFun.toSqlDate(bookDate)); // 日期
				pst.setString(index++, taxType);
			}
			pst.executeUpdate();
		} catch (Exception e)
		{
			logger.log("\r\n" + "生成贷款利息收入结转台账出错！" + "\r\n" + e.getMessage());
			throw e;
		} finally
		{
			DBUtils.cleanUp(pst);
		}
	}

    /**
     * Obtain the data of the most recent day's interest book
     * @param port Portfolio
     * @param lastBookDate Last entry date
     * @param serVarMap Security variety
     * @param params Parameters
     * @return result, grouped by tax type
     * @throws Exception on query error
     */
    public HashMap<String, LinkedHashMap<String, VatDKBook>> queryLastDayDKBook(String port, Date lastBookDate, HashMap<String, String> serVarMap, HashMap<String, String> params) throws Exception {
        // return value
        HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap = new HashMap<>();
        // Estimated Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> estimateMap = new LinkedHashMap<>();
        // Confirm Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> confirmMap = new LinkedHashMap<>();
        // Settlement Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> settMap = new LinkedHashMap<>();
        // Settlement of Sales Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> settSellMap = new LinkedHashMap<>();
        // Settlement of Dividend Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> settDividendMap = new LinkedHashMap<>();
        // Sales Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> sellMap = new LinkedHashMap<>();
        // Dividend Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> dividendMap = new LinkedHashMap<>();
        // Prepared statement
        PreparedStatement pst = null;
        // Result Set
        ResultSet rs = null;
        // SQL
        StringBuilder sBuilder = new StringBuilder();
        // Map key
        StringBuffer keyBuffer = new StringBuffer();
        // Bean handler
        BeanProcessor beanProcessor = new BeanProcessor();
        try {
            // #region SQL
            sBuilder.append(" SELECT A.C_IDEN, ");
            sBuilder.append(" A.C_PORT_CODE, ");
            sBuilder.append(" A.D_BOOK_DATE,  ");
            sBuilder.append(" A.C_SEC_CODE,  ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                // No special handling of financial-institution issuers
                sBuilder.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                // Financial-institution issuers are treated as ZQ_JRJG
                sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                // Financial-institution issuers outside the ZQ_JRZ varieties are treated as ZQ_JRZ
                sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
            sBuilder.append("\t\t\t\tELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sBuilder.append(" A.C_DV_INVEST_CLS,  ");
            sBuilder.append(" A.C_DTA_CODE,  ");
            sBuilder.append(" A.C_DV_ISSUE_MODE,  ");
            sBuilder.append(" A.C_MKT_CODE,  ");
            sBuilder.append(" A.C_FEE_CODE,  ");
            sBuilder.append(" A.C_TAX_TYPE,  ");
            sBuilder.append(" A.C_TAX_WAY, ");
            sBuilder.append(" A.N_INTEREST_LAST, ");
            sBuilder.append(" A.N_INTEREST,  ");
            sBuilder.append(" A.N_INTEREST_BAL,  ");
            sBuilder.append(" A.N_TAX,  ");
            sBuilder.append(" A.N_TAX_BAL,  ");
            sBuilder.append(" A.N_TAX_LAST,  ");
            sBuilder.append(" A.N_KMBAL_LAST, ");
            sBuilder.append(" A.N_VAL_MONEY, ");
            sBuilder.append(" A.N_KM_BAL, ");
            sBuilder.append(" A.N_CONFIRM_BAL,  ");
            sBuilder.append(" A.C_RESTORE_TAX,  ");
            sBuilder.append(" A.N_INTEREST_RESTORE,A.C_TAX_BASIC,  ");
            sBuilder.append(" A.C_KM_CODE, A.C_KM_NAME ");
            if (isSimulation) {
                // Simulation interest data table
                sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_DK_S).append(" A ");
            } else {
                // Interest Statement Data Table
                sBuilder.append(" FROM T_R_FR_VAT_DK A  ");
            }
            sBuilder.append(" LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%'  and*/ A.c_sec_code = sec.c_sec_code");
            sBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
            // Filter
            sBuilder.append(" WHERE A.C_PORT_CODE = ?   ");
            sBuilder.append(" AND A.D_BOOK_DATE = ? AND A.N_CHECK_STATE = 1 ");
            sBuilder.append(" AND A.C_SEC_CODE <> '*' AND (A.N_INTEREST_BAL <> 0 OR A.C_TAX_TYPE LIKE '%JZ' OR A.N_KM_BAL <> 0) ");
            sBuilder.append(" ORDER BY A.C_SEC_CODE ASC ,  ");
            sBuilder.append(" A.C_TAX_TYPE ASC  ");
            // #endregion
            // Prepare the statement
            pst = getDbConn().prepareStatement(sBuilder.toString());
            // Assign values
            if (isSimulation) {
                // When performing simulation comparison, the original portfolio code is passed in
                pst.setString(1, simulatePort);
            } else {
                // Portfolio
                pst.setString(1, port);
            }
            // Final Entry Date
            pst.setDate(2, YssFun.toSqlDate(lastBookDate));
            // Initialize the result set
            rs = pst.executeQuery();
            // Traverse
            while (rs.next()) {
                // Map the row to an entity
                VatDKBook vatDKBook = (VatDKBook) beanProcessor.toBean(rs, VatDKBook.class);
                // When querying simulation data for comparison, it is necessary to handle the portfolio
                if (isSimulation) {
                    vatDKBook.setC_PORT_CODE(port);
                }
                // Clear the key buffer
                StringUtil.clearStringBuffer(keyBuffer);
                // Base key
                keyBuffer.append(VATUtils.getSuperKeyForDao(vatDKBook, VocabularyConsts.SEC_DETA, serVarMap));
                // Tax Type+Tax Method
                keyBuffer.append("/").append(vatDKBook.getC_TAX_TYPE()).append("/").append(vatDKBook.getC_TAX_WAY());
                // Distinguishing Data Type Classification Processing
                if (VocabularyConsts.XXS_QD.equals(rs.getString("C_TAX_TYPE"))) {
                    // Confirm Interest
                    confirmMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_ZG.equals(rs.getString("C_TAX_TYPE"))) {
                    // Estimate Interest
                    estimateMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_JZ.equals(rs.getString("C_TAX_TYPE"))) {
                    // Settlement Interest
                    settMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_QDMC_JZ.equals(rs.getString("C_TAX_TYPE"))) {
                    // Settlement of Sales Interest
                    settSellMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_QDPX_JZ.equals(rs.getString("C_TAX_TYPE"))) {
                    // Settlement of Dividend Interest
                    settDividendMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_QDMC.equals(rs.getString("C_TAX_TYPE"))) {
                    // Sales Interest
                    sellMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_QDPX.equals(rs.getString("C_TAX_TYPE"))) {
                    // Dividend Interest
                    dividendMap.put(keyBuffer.toString(), vatDKBook);
                }
            }
            // Confirmed interest
            lastMap.put(VocabularyConsts.XXS_QD, confirmMap);
            //Estimate interest
            lastMap.put(VocabularyConsts.XXS_ZG, estimateMap);
            // Settlement Interest
            lastMap.put(VocabularyConsts.XXS_JZ, settMap);
            // Sales Interest
            lastMap.put(VocabularyConsts.XXS_QDMC, sellMap);
            // Dividend Interest
            lastMap.put(VocabularyConsts.XXS_QDPX, dividendMap);
            // Settlement of Sales Interest
            lastMap.put(VocabularyConsts.XXS_QDMC_JZ, settSellMap);
            // Settlement of dividend interest
            lastMap.put(VocabularyConsts.XXS_QDPX_JZ, settDividendMap);
        } catch (SQLException e) {
            logger.log("\r\n获取最近一日利息台账数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("获取最近一日利息台账数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(keyBuffer);
        }
        return lastMap;
    }

    /**
     * Builds the SQL for output VAT voucher data, runs it, and maps each result row to a Val
     * keyed by its superkey and organisation code.
     */
    public HashMap<String, Val> dealVchData(String port, Date accDate, Date lastBookDate, String busCode, List<String> feeId, HashMap<String,
            String> superKeyMap, HashMap<String, HashMap<String, VATPlanDeta>> defVATParaMap, String accType, String mktCode, String cxcljtCode, HashMap<String, String> sysParMap)
            throws Exception {

        HashMap<String, Val> vchMap = new HashMap<String, Val>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder selOutOfBookSql = new StringBuilder();
        List<String> excludedDtCodes = StringUtil.IsNullOrEmptyT(cxcljtCode)
                ? new ArrayList<String>() : splitCodeList(cxcljtCode);

        try {
            // without a market code the variety filter comes from the temporary fee id table
            if (mktCode==null) {
                TempTableUtil.clearTempFeeId(getDbConn());
                TempTableUtil.insertTempFeeId(getDbConn(), feeId);
            }

        	selOutOfBookSql.append(" SELECT C_PORT_CODE, "); //1
        	selOutOfBookSql.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, "); //2
        	selOutOfBookSql.append(" C_SEC_CODE, "); //3
        	selOutOfBookSql.append(" C_DV_INVEST_CLS, "); //4
        	selOutOfBookSql.append(" C_DV_ISSUE_MODE, "); //5
        	selOutOfBookSql.append(" C_DTA_CODE, "); //6
        	selOutOfBookSql.append(" C_SEC_VAR_CODE, "); //7
        	selOutOfBookSql.append(" C_MKT_CODE, "); //8
        	selOutOfBookSql.append(" C_DAI_CODE, "); //9
        	selOutOfBookSql.append(" C_FEE_CODE, "); //10
        	selOutOfBookSql.append(" C_ORG_CODE, "); //11
        	selOutOfBookSql.append(" C_KM_CODE, "); //12
        	selOutOfBookSql.append(" C_KM_NAME "); //13
        	selOutOfBookSql.append(" FROM  ");
        	selOutOfBookSql.append(" (SELECT A.C_PORT_CODE,  ");
        	selOutOfBookSql.append(" A.NEWN_PORT_MONEY as N_PORT_MONEY,  ");
        	selOutOfBookSql.append(" A.C_SEC_CODE,  ");
        	selOutOfBookSql.append(" A.C_DV_INVEST_CLS,  ");
        	selOutOfBookSql.append(" A.C_DV_ISSUE_MODE,  ");
        	selOutOfBookSql.append(" A.C_DTA_CODE,  ");
        	selOutOfBookSql.append(" A.C_SEC_VAR_CODE,  ");
        	selOutOfBookSql.append(" A.C_MKT_CODE,  ");
        	selOutOfBookSql.append(" A.C_DAI_CODE, ");
        	selOutOfBookSql.append(" A.C_FEE_CODE,NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, ");
        	selOutOfBookSql.append(" A.C_KM_CODE, A.C_KM_NAME ");
        	selOutOfBookSql.append(" FROM (  ");
        	selOutOfBookSql.append(" \tSELECT ");
        	selOutOfBookSql.append(" \tst.N_PORT_MONEY * st.N_WAY * D.N_FUND_WAY AS NEWN_PORT_MONEY ,");
        	if ("BCL".equalsIgnoreCase(sysParMap.get("AO_JTSF_JRJGCL"))) {
        		selOutOfBookSql.append("  CASE ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(sysParMap.get("AO_JTSF_JRJGCL"))) {
				selOutOfBookSql.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			} else {
				selOutOfBookSql.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
				selOutOfBookSql.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
        	selOutOfBookSql.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        	selOutOfBookSql.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        	selOutOfBookSql.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY, ");
        	selOutOfBookSql.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ");
        	selOutOfBookSql.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ') ");
        	selOutOfBookSql.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ");
        	selOutOfBookSql.append(" ST.C_DV_INVEST_CLS, ");
        	selOutOfBookSql.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        	selOutOfBookSql.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
        	selOutOfBookSql.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ");
        	selOutOfBookSql.append("     \tST.C_KM_CODE, ST.C_KM_NAME ");
        	selOutOfBookSql.append(" \tFROM T_D_AI_ACT_VAL ST   ");
        	selOutOfBookSql.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%'  and*/ ST.c_sec_code = sec.c_sec_code");
        	selOutOfBookSql.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        	selOutOfBookSql.append(" JOIN T_S_DAI_ITEM D ON ST.C_DAI_CODE = D.C_DAI_CODE AND ST.N_WAY = D.N_FUND_WAY");
        	selOutOfBookSql.append(" WHERE ST.C_PORT_CODE = ?  ");
        	selOutOfBookSql.append(" AND ST.C_DAI_CODE = ?  ");
        	selOutOfBookSql.append(" AND ST.D_CHK_ACC > ?   ");
        	selOutOfBookSql.append(" AND ST.D_CHK_ACC <= ?  ");
        	selOutOfBookSql.append(" AND ST.N_CHECK_STATE = 1  ");
        	selOutOfBookSql.append(" AND ST.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
        	selOutOfBookSql.append(" \tAND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        	selOutOfBookSql.append("  AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
        	selOutOfBookSql.append(" AND ( ST.C_SEC_CODE <> ' ' OR ST.C_SEC_VAR_CODE <> ' ' ) ) A  where ");
        	if(mktCode==null) {
        		selOutOfBookSql.append("  A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
            	selOutOfBookSql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            	selOutOfBookSql.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
            	selOutOfBookSql.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
        	} else {
        		selOutOfBookSql.append("  EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            	selOutOfBookSql.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
            	selOutOfBookSql.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = '").append(mktCode.replace("'", "''")).append("') ");
        	}
        	if (VocabularyConsts.INTEREST_CYQJ.equals(accType)) {
        		selOutOfBookSql.append(" AND A.C_DVA_ITEM_CODE LIKE 'RCJT_%'   ");
        	} else {
        		selOutOfBookSql.append(" AND A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
        	}
        	// exclude the given transaction types
        	if (!excludedDtCodes.isEmpty()) {
        		selOutOfBookSql.append(" AND A.C_DT_CODE NOT IN (").append(placeholders(excludedDtCodes.size())).append(")");
        	}
        	selOutOfBookSql.append(" UNION ALL  ");
        	selOutOfBookSql.append(" SELECT A.C_PORT_CODE,  ");
        	selOutOfBookSql.append(" A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,  ");
        	selOutOfBookSql.append(" A.C_SEC_CODE,  ");
        	selOutOfBookSql.append(" A.C_DV_INVEST_CLS,  ");
        	selOutOfBookSql.append(" A.C_DV_ISSUE_MODE,  ");
        	selOutOfBookSql.append(" A.C_DTA_CODE,  ");
        	selOutOfBookSql.append(" A.C_SEC_VAR_CODE,  ");
        	selOutOfBookSql.append(" A.C_MKT_CODE,  ");
        	selOutOfBookSql.append(" A.C_DAI_CODE, ");
        	selOutOfBookSql.append(" A.C_FEE_CODE,NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE,  ");
        	selOutOfBookSql.append(" A.C_KM_CODE, A.C_KM_NAME ");
        	selOutOfBookSql.append(" FROM (  ");
        	selOutOfBookSql.append(" \tSELECT  ");
        	if ("BCL".equalsIgnoreCase(sysParMap.get("AO_JTSF_JRJGCL"))) {
        		selOutOfBookSql.append("  CASE ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(sysParMap.get("AO_JTSF_JRJGCL"))) {
				selOutOfBookSql.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			} else {
				selOutOfBookSql.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
				selOutOfBookSql.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
        	selOutOfBookSql.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        	selOutOfBookSql.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        	selOutOfBookSql.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY, ");
        	selOutOfBookSql.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ");
        	selOutOfBookSql.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ') ");
        	selOutOfBookSql.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ");
        	selOutOfBookSql.append(" ST.C_DV_INVEST_CLS, ");
        	selOutOfBookSql.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        	selOutOfBookSql.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
        	selOutOfBookSql.append(" \t\tST.C_DAI_CODE,st.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ");
        	selOutOfBookSql.append("     \tST.C_KM_CODE, ST.C_KM_NAME ");
        	selOutOfBookSql.append(" \tFROM R_D_AI_ACT_VAL ST   ");
        	selOutOfBookSql.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE ");
        	selOutOfBookSql.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        	selOutOfBookSql.append(" ) A  ");
        	selOutOfBookSql.append(" JOIN T_S_DAI_ITEM D ON A.C_DAI_CODE = D.C_DAI_CODE AND A.N_WAY = D.N_FUND_WAY");
        	selOutOfBookSql.append(" WHERE A.C_PORT_CODE = ?  ");
        	selOutOfBookSql.append(" AND A.C_DAI_CODE = ? AND A.D_CHK_ACC = ? ");
        	selOutOfBookSql.append(" AND ( A.C_SEC_CODE <> ' ' OR A.C_SEC_VAR_CODE <> ' ' ) ");
        	if(mktCode==null) {
        		selOutOfBookSql.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
        		selOutOfBookSql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            	selOutOfBookSql.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
            	selOutOfBookSql.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
        	} else {
        		selOutOfBookSql.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            	selOutOfBookSql.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
            	selOutOfBookSql.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = '").append(mktCode.replace("'", "''")).append("') ");
        	}
        	if (VocabularyConsts.INTEREST_CYQJ.equals(accType)) {
        		selOutOfBookSql.append(" AND A.C_DVA_ITEM_CODE LIKE 'RCJT_%'   ");
        	} else {
        		selOutOfBookSql.append(" AND A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
        	}
        	// exclude the given transaction types
        	if (!excludedDtCodes.isEmpty()) {
        		selOutOfBookSql.append(" AND A.C_DT_CODE NOT IN (").append(placeholders(excludedDtCodes.size())).append(")");
        	}
        	selOutOfBookSql.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER))");
        	selOutOfBookSql.append(" GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
        	selOutOfBookSql.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
        	selOutOfBookSql.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ");
        	selOutOfBookSql.append(" C_KM_CODE, C_KM_NAME ");
        	
        	pstmt = getDbConn().prepareStatement(selOutOfBookSql.toString());
            int idx = 1;
            pstmt.setString(idx++, port);
            pstmt.setString(idx++, busCode);
            pstmt.setDate(idx++, YssFun.toSqlDate(lastBookDate));
            pstmt.setDate(idx++, YssFun.toSqlDate(accDate));
            for (String dtCode : excludedDtCodes) {
                pstmt.setString(idx++, dtCode);
            }

            pstmt.setString(idx++, port);
            pstmt.setString(idx++, busCode);
            pstmt.setDate(idx++, YssFun.toSqlDate(accDate));
            for (String dtCode : excludedDtCodes) {
                pstmt.setString(idx++, dtCode);
            }

            rs = pstmt.executeQuery();
            SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            while (rs.next()) {
            	if((rs.getString("C_SEC_VAR_CODE").startsWith("LC")||rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))&&(VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE())||StringUtil.IsNullOrEmptyT(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE()))){
            		continue;
            	}
                Val vo = new Val();
                vo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                vo.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
                vo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                vo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
                vo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
                vo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
                vo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                vo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                vo.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
                vo.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
                vo.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
                vo.setC_KM_CODE(rs.getString("C_KM_CODE"));
                vo.setC_KM_NAME(rs.getString("C_KM_NAME"));
                String key = VATUtils.getSuperKeyForDao(vo, VocabularyConsts.SEC_DETA, superKeyMap) + "/" + rs.getString("C_ORG_CODE");
                vchMap.put(key, vo);
               
            }
        } catch (SQLException e) {
        	logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("查询当日的买入和计提的凭证数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pstmt);
        }
        return vchMap;
    }

    private static List<String> splitCodeList(String codes) {
        List<String> result = new ArrayList<String>();
        for (String part : codes.split(",")) {
            String code = part.trim();
            if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'")) {
                code = code.substring(1, code.length() - 1).replace("''", "'");
            }
            result.add(code);
        }
        return result;
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

	/**
	 * 查询当日的买入和计提的凭证数据
	 * @param port : --组合代码
	 * @param accDate : --当前日期
	 * @param accDate1 : --上次记账日期
	 * @param actItem : --科目
	 * @param valsList : --证券品种集合
	 * @param serVarMap : --证券品种与投资类型关系map
	 * @param marketCode : --市场代码:null或具体的代码,null则过滤掉增值税账簿中已有的证券品种、市场、科目对应的数据
	 * @param occurrTd : --凭证类型
	 * @return 以明细键为键的凭证数据
	 * @throws Exception
	 */
	public HashMap<String,Val> dealZrtVchData(String port, Date accDate,
			Date accDate1, String actItem, List<String> valsList,
			HashMap<String, String> serVarMap, String marketCode, String occurrTd) throws Exception {
		HashMap<String,Val> zrtvchMap = new HashMap<String,Val>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuilder sqlBuf = new StringBuilder();
		try{
			if(marketCode == null){
            	TempTableUtil.clearTempFeeId(getDbConn());
                TempTableUtil.insertTempFeeId(getDbConn(), valsList);
			}
			int way = 1;
			if(AccountItems.LXSR_ZRZ.name().equals(actItem) || AccountItems.LXSR_ZRQ.name().equals(actItem)){
				way = -1;
			}
			String daiCode = actItem;
			if("ZRTJY".equals(occurrTd)){ //ZRTJY时取对应的应收利息科目
				way = -1;
				if(AccountItems.LXSR_ZRZ.name().equals(actItem)){
					daiCode = AccountItems.YSLX_ZRZ.name();
				}
				if(AccountItems.LXSR_ZRQ.name().equals(actItem)){
					daiCode = AccountItems.YSLX_ZRQ.name();
				}
			}
			sqlBuf.append(" SELECT C_PORT_CODE, ");
			sqlBuf.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			sqlBuf.append(" C_SEC_CODE, ");
			sqlBuf.append(" C_DV_INVEST_CLS, ");
			sqlBuf.append(" C_DV_ISSUE_MODE, ");
			sqlBuf.append(" C_DTA_CODE, ");
			sqlBuf.append(" C_SEC_VAR_CODE, ");
			sqlBuf.append(" C_MKT_CODE, ");
			sqlBuf.append(" C_DAI_CODE, ");
			sqlBuf.append(" C_TD_NO, ");
			sqlBuf.append(" C_KM_CODE, ");
			sqlBuf.append(" C_KM_NAME ");
			sqlBuf.append(" FROM  ");
			sqlBuf.append(" (SELECT A.C_PORT_CODE, ");
			sqlBuf.append(" A.N_PORT_MONEY,  ");
			sqlBuf.append(" B.C_SEC_CODE,  ");
			sqlBuf.append(" B.C_DV_INVEST_CLS,  ");
			sqlBuf.append(" B.C_DV_ISSUE_MODE,  ");
			sqlBuf.append(" B.C_DTA_CODE,  ");
			sqlBuf.append(" B.C_SEC_VAR_CODE,  ");
			sqlBuf.append(" B.C_MKT_CODE,  ");
			sqlBuf.append(" A.C_DAI_CODE, ");
			sqlBuf.append(" A.C_TD_NO, ");
			sqlBuf.append(" A.C_KM_CODE, ");
			sqlBuf.append(" A.C_KM_NAME ");
			sqlBuf.append(" FROM T_D_AI_ACT_VAL A ");
			sqlBuf.append(" JOIN (SELECT * FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND C_TD_TYPE ='ZRT' AND N_CHECK_STATE = 1) B ");
			sqlBuf.append(" ON A.C_PORT_CODE = B.C_PORT_CODE AND A.C_RELA_CODE = B.C_IDEN ");
			sqlBuf.append(" WHERE A.C_PORT_CODE = ?  ");
			sqlBuf.append(" AND A.C_DAI_CODE = ?  ");
			sqlBuf.append(" AND A.D_CHK_ACC > ?   ");
			sqlBuf.append(" AND A.D_CHK_ACC <= ?  ");
			sqlBuf.append(" AND A.N_WAY = ? ");
			sqlBuf.append(" AND A.N_CHECK_STATE = 1  ");
			sqlBuf.append(" AND A.C_DVA_ITEM_CODE = ? ");
			sqlBuf.append(" UNION ALL  ");
			sqlBuf.append(" SELECT A.C_PORT_CODE, ");
			sqlBuf.append(" A.N_PORT_MONEY, ");
			sqlBuf.append(" B.C_SEC_CODE, ");
			sqlBuf.append(" B.C_DV_INVEST_CLS,  ");
			sqlBuf.append(" B.C_DV_ISSUE_MODE,  ");
			sqlBuf.append(" B.C_DTA_CODE,  ");
			sqlBuf.append(" B.C_SEC_VAR_CODE,  ");
			sqlBuf.append(" B.C_MKT_CODE,  ");
			sqlBuf.append(" A.C_DAI_CODE, ");
			sqlBuf.append(" A.C_TD_NO, ");
			sqlBuf.append(" A.C_KM_CODE, ");
			sqlBuf.append(" A.C_KM_NAME ");
			sqlBuf.append(" FROM R_D_AI_ACT_VAL A  ");
			sqlBuf.append(" JOIN (SELECT * FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND C_TD_TYPE ='ZRT' AND N_CHECK_STATE = 1) B "); 
			sqlBuf.append(" ON A.C_PORT_CODE = B.C_PORT_CODE AND A.C_RELA_CODE = B.C_IDEN "); 
			sqlBuf.append(" WHERE A.C_PORT_CODE = ?  ");
			sqlBuf.append(" AND A.C_DAI_CODE = ?  ");
			sqlBuf.append(" AND A.D_CHK_ACC = ?  ");
			sqlBuf.append(" AND A.N_WAY = ? ");
			sqlBuf.append(" AND A.C_DVA_ITEM_CODE = ? ");
			sqlBuf.append(" ) A  ");
			if(marketCode == null){
				sqlBuf.append(" WHERE C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
				sqlBuf.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
				sqlBuf.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
				sqlBuf.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
			}else{
				sqlBuf.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
				sqlBuf.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
				sqlBuf.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = ?");
				sqlBuf.append(") ");
			}
			sqlBuf.append(" GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			sqlBuf.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
			sqlBuf.append(" C_MKT_CODE, C_DAI_CODE,C_TD_NO, ");
			sqlBuf.append(" C_KM_CODE, C_KM_NAME ");
			pst = getDbConn().prepareStatement(sqlBuf.toString());
			pst.setString(1, port);
			pst.setString(2, port);
			pst.setString(3, daiCode);
			pst.setDate(4, YssFun.toSqlDate(accDate1));
			pst.setDate(5, YssFun.toSqlDate(accDate));
			pst.setInt(6, way);
			pst.setString(7, occurrTd);
			pst.setString(8, port);
			pst.setString(9, port);
			pst.setString(10, daiCode);
			pst.setDate(11, YssFun.toSqlDate(accDate));
			pst.setInt(12, way);
			pst.setString(13, occurrTd);
			if(marketCode != null){
				pst.setString(14, marketCode);
			}
			rs = pst.executeQuery();
			while(rs.next()){
				Val v = new Val();
				v.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				v.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
				v.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				v.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				v.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				v.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				v.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				v.setC_SEC_CODE(rs.getString("C_SEC_CODE")+"_"+rs.getString("C_TD_NO"));
				v.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
				v.setC_DAI_CODE(actItem);
				v.setC_KM_CODE(rs.getString("C_KM_CODE"));
				v.setC_KM_NAME(rs.getString("C_KM_NAME"));
				String key = VATUtils.getSuperKeyForDao(v, VocabularyConsts.SEC_DETA, serVarMap);
				zrtvchMap.put(key, v);
			}
			return zrtvchMap;
		}catch(SQLException e){
            logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("查询当日的买入和计提的凭证数据出错！");
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}


	public HashMap<String, Val> queryDividendIncome(String port, Date accDate, Date lastBookDate, String actItem, List<String> secVarList, HashMap<String,String> serVarMap,String mktCode,String transBus, HashMap<String, String> params) throws Exception {
		HashMap<String, Val> dividendIncomeValMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sqlBuilder = new StringBuilder();
		try {
			if (mktCode == null) {
				//清空检测辅助表
				TempTableUtil.clearTempFeeId(getDbConn());
				//传入参与比较的品种
				TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
			}
			sqlBuilder.append(" SELECT C_PORT_CODE, ");// A.C_PORT_CODE
			sqlBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");// A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY
			sqlBuilder.append(" C_SEC_CODE, ");// A.C_SEC_CODE
			sqlBuilder.append(" C_DV_INVEST_CLS, ");// A.C_DV_INVEST_CLS
			sqlBuilder.append(" C_DV_ISSUE_MODE, ");//A.C_DV_ISSUE_MODE
			sqlBuilder.append(" C_DTA_CODE, ");// A.C_DTA_CODE
			sqlBuilder.append(" C_SEC_VAR_CODE, ");//A.C_SEC_VAR_CODE
			sqlBuilder.append(" C_MKT_CODE, ");//A.C_MKT_CODE
			sqlBuilder.append(" C_DAI_CODE, ");//A.C_DAI_CODE
			sqlBuilder.append(" C_FEE_CODE, ");//A.C_FEE_CODE
			sqlBuilder.append(" C_ORG_CODE, ");//A.C_ORG_CODE
			sqlBuilder.append(" C_KM_CODE, ");//A.C_KM_CODE
			sqlBuilder.append(" C_KM_NAME ");//A.C_KM_NAME
			sqlBuilder.append(" FROM  ").append(" (SELECT A.C_PORT_CODE,  ");//A.C_PORT_CODE
			sqlBuilder.append(" A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,  ");//A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,
			sqlBuilder.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_CODE");//A.C_SEC_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN C.C_SEC_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_SEC_CODE) IS NOT NULL THEN D.C_SEC_CODE ");
			sqlBuilder.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");
			sqlBuilder.append(" CASE ");//A.C_DV_INVEST_CLS
			sqlBuilder.append(" WHEN TRIM(A.C_DV_INVEST_CLS) IS NOT NULL");
			sqlBuilder.append(" THEN A.C_DV_INVEST_CLS");
			sqlBuilder.append(" WHEN TRIM(C.C_DV_INVEST_CLS) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DV_INVEST_CLS");
			sqlBuilder.append(" WHEN TRIM(D.C_DV_INVEST_CLS) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DV_INVEST_CLS ");
			sqlBuilder.append(" ELSE A.C_DV_INVEST_CLS");
			sqlBuilder.append(" END AS C_DV_INVEST_CLS,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_DV_ISSUE_MODE) IS NOT NULL THEN A.C_DV_ISSUE_MODE");//A.C_DV_ISSUE_MODE
			sqlBuilder.append(" WHEN TRIM(C.C_DV_ISSUE_MODE) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DV_ISSUE_MODE");
			sqlBuilder.append(" WHEN TRIM(D.C_DV_ISSUE_MODE) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DV_ISSUE_MODE ");
			sqlBuilder.append(" ELSE A.C_DV_ISSUE_MODE");
			sqlBuilder.append(" END AS C_DV_ISSUE_MODE,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_DTA_CODE) IS NOT NULL THEN A.C_DTA_CODE");//A.C_DTA_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_DTA_CODE) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DTA_CODE");
			sqlBuilder.append(" WHEN TRIM(D.C_DTA_CODE) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DTA_CODE ");
			sqlBuilder.append(" ELSE A.C_DTA_CODE");
			sqlBuilder.append(" END AS C_DTA_CODE,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_VAR_CODE "); //A.C_SEC_VAR_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN C.C_SEC_VAR_CODE");
			sqlBuilder.append(" WHEN TRIM(D.C_SEC_CODE) IS NOT NULL THEN D.C_SEC_VAR_CODE");
			sqlBuilder.append(" ELSE NVL(A.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE,");//A.C_SEC_VAR_CODE
			sqlBuilder.append(" CASE WHEN TRIM(A.C_MKT_CODE) IS NOT NULL THEN A.C_MKT_CODE");//A.C_MKT_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_MKT_CODE) IS NOT NULL THEN C.C_MKT_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_MKT_CODE) IS NOT NULL THEN D.C_MKT_CODE ");
			sqlBuilder.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");
			sqlBuilder.append(" A.C_DAI_CODE, "); // A.C_DAI_CODE
			sqlBuilder.append(" A.C_FEE_CODE,");//A.C_FEE_CODE
			sqlBuilder.append("NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, "); //A.C_ORG_CODE
			sqlBuilder.append(" CASE WHEN TRIM(A.C_KM_CODE) IS NOT NULL THEN A.C_KM_CODE");//A.C_KM_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_KM_CODE) IS NOT NULL THEN C.C_KM_CODE");
			sqlBuilder.append(" WHEN TRIM(D.C_KM_CODE) IS NOT NULL THEN D.C_KM_CODE ");
			sqlBuilder.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_KM_NAME) IS NOT NULL THEN A.C_KM_NAME");//A.C_KM_NAME
			sqlBuilder.append(" WHEN TRIM(C.C_KM_NAME) IS NOT NULL THEN C.C_KM_NAME");
			sqlBuilder.append(" WHEN TRIM(D.C_KM_NAME) IS NOT NULL THEN D.C_KM_NAME ");
			sqlBuilder.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
			sqlBuilder.append(" FROM (  ");
			sqlBuilder.append(" 	SELECT  ");
			if("BCL".equalsIgnoreCase((params.get("AO_JTSF_JRJGCL")))){
				sqlBuilder.append(" "+" CASE ");
			} else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}else{
				sqlBuilder.append(" "+" CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') "+" ");
				sqlBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
			sqlBuilder.append("    			WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY, ");
			sqlBuilder.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ");
			sqlBuilder.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ') ");
			sqlBuilder.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ");
			sqlBuilder.append(" ST.C_DV_INVEST_CLS, ");
			sqlBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE, ");
			sqlBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
			sqlBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
			sqlBuilder.append(" 		ST.C_ORG_CODE, ");
			sqlBuilder.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
			sqlBuilder.append(" 	FROM T_D_AI_ACT_VAL ST   ");
			sqlBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE ");
			sqlBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuilder.append(" 	where ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sqlBuilder.append(" 	AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
			sqlBuilder.append("     AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
			sqlBuilder.append(" ) A  ");
			sqlBuilder.append(" JOIN T_S_DAI_ITEM D ON A.C_DAI_CODE = D.C_DAI_CODE AND A.N_WAY = D.N_FUND_WAY");
			sqlBuilder.append(" LEFT JOIN ");//关联逆口径
			sqlBuilder.append(" (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ");
			sqlBuilder.append(" D.N_PORT_MONEY,  ");
			sqlBuilder.append(" D.C_KM_CODE, D.C_KM_NAME ");
			sqlBuilder.append(" FROM ( ");
			sqlBuilder.append(" 	SELECT  ");
			if("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE ");
			} else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}else{
				sqlBuilder.append(" "+" CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') "+" ");
				sqlBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
			sqlBuilder.append("    			WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
			sqlBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
			sqlBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
			sqlBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
			sqlBuilder.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
			sqlBuilder.append(" 	FROM T_D_AI_ACT_VAL ST   ");
			sqlBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ");
			sqlBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuilder.append("  WHERE ST.C_PORT_CODE = ?  ");
			sqlBuilder.append("    AND ST.C_DAI_CODE = 'YSK_GL' ");
			sqlBuilder.append("    AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sqlBuilder.append("    AND ST.D_CHK_ACC > ?  ");
			sqlBuilder.append("    AND ST.D_CHK_ACC <= ? ");
			sqlBuilder.append("    AND ST.N_WAY = 1 ");
			sqlBuilder.append("    AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
			sqlBuilder.append("    AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
			sqlBuilder.append("    AND ST.N_CHECK_STATE = 1) D ");
			sqlBuilder.append(" ) C  ");
			sqlBuilder.append(" ON A.N_VCH_NUM = C.N_VCH_NUM ");
			sqlBuilder.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ");
			sqlBuilder.append(" LEFT JOIN (");
			sqlBuilder.append(" SELECT D.N_VCH_NUM,D.C_SEC_CODE, D.C_DV_INVEST_CLS, ");
			sqlBuilder.append(" D.C_DV_ISSUE_MODE, D.C_DTA_CODE,D.C_SEC_VAR_CODE, ");
			sqlBuilder.append(" D.C_KM_CODE, D.C_KM_NAME, ");
			sqlBuilder.append(" D.C_MKT_CODE,D.C_FEE_CODE,D.D_CHK_ACC,D.N_PORT_MONEY FROM ( ");
			sqlBuilder.append(" SELECT   ");
			if("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE ");
			} else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}else{
				sqlBuilder.append(" "+" CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') "+" ");
				sqlBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
			sqlBuilder.append(" WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN ");
			sqlBuilder.append(" TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append(" ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuilder.append(" ST.C_PORT_CODE, ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,ST.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append(" ST.C_DTA_CODE, ST.C_MKT_CODE,ST.C_DT_CODE,ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE, ");
			sqlBuilder.append(" ST.C_KM_CODE, ST.C_KM_NAME, ");
			sqlBuilder.append(" ST.N_WAY,ST.C_DAI_CODE,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE FROM T_D_AI_ACT_VAL ST  ");
			sqlBuilder.append(" LEFT JOIN T_P_SV_SEC_BASE SEC ON ST.C_SEC_CODE = SEC.C_SEC_CODE  ");
			sqlBuilder.append(" and SEC.N_CHECK_STATE = 1 LEFT JOIN T_D_MP_SEC_TRANSFER TRANS  ");
			sqlBuilder.append(" ON ST.C_SEC_CODE = TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ'  ");
			sqlBuilder.append(" AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' '  ");
			sqlBuilder.append(" WHERE ST.C_PORT_CODE =? AND ST.C_DAI_CODE = 'ZQTZ_CB'  ");
			sqlBuilder.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ'  ");
			sqlBuilder.append(" AND ST.D_CHK_ACC > ? AND ST.D_CHK_ACC <= ?  ");
			sqlBuilder.append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
			sqlBuilder.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
			sqlBuilder.append(" AND ST.N_WAY = 1 AND ST.N_CHECK_STATE = 1) D) D  ");
			sqlBuilder.append(" ON A.N_VCH_NUM = D.N_VCH_NUM AND A.D_CHK_ACC = D.D_CHK_ACC  ");
			sqlBuilder.append(" WHERE A.C_PORT_CODE = ? ");
			sqlBuilder.append(" AND A.C_DAI_CODE = ?  ");
			sqlBuilder.append(" AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ?  ");
			sqlBuilder.append(" AND A.N_CHECK_STATE = 1 AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
			if (!StringUtil.IsNullOrEmptyT(transBus)) {
				sqlBuilder.append(" AND A.C_DT_CODE NOT IN (").append(transBus).append(")");
			}
			sqlBuilder.append(" UNION ALL  ");
			sqlBuilder.append(" SELECT A.C_PORT_CODE,  ");//A.C_PORT_CODE
			sqlBuilder.append(" A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,  ");//A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,
			sqlBuilder.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_CODE");//A.C_SEC_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN C.C_SEC_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_SEC_CODE) IS NOT NULL THEN D.C_SEC_CODE ");
			sqlBuilder.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_DV_INVEST_CLS) IS NOT NULL THEN A.C_DV_INVEST_CLS");//A.C_DV_INVEST_CLS
			sqlBuilder.append(" WHEN TRIM(C.C_DV_INVEST_CLS) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DV_INVEST_CLS");
			sqlBuilder.append(" WHEN TRIM(D.C_DV_INVEST_CLS) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DV_INVEST_CLS ");
			sqlBuilder.append(" ELSE A.C_DV_INVEST_CLS");
			sqlBuilder.append(" END AS C_DV_INVEST_CLS,");
			sqlBuilder.append(" CASE ");//A.C_DV_ISSUE_MODE
			sqlBuilder.append(" WHEN TRIM(A.C_DV_ISSUE_MODE) IS NOT NULL THEN A.C_DV_ISSUE_MODE");
			sqlBuilder.append(" WHEN TRIM(C.C_DV_ISSUE_MODE) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DV_ISSUE_MODE");
			sqlBuilder.append(" WHEN TRIM(D.C_DV_ISSUE_MODE) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DV_ISSUE_MODE ");
			sqlBuilder.append(" ELSE A.C_DV_ISSUE_MODE");
			sqlBuilder.append(" END AS C_DV_ISSUE_MODE,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_DTA_CODE) IS NOT NULL THEN A.C_DTA_CODE");//A.C_DTA_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_DTA_CODE) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DTA_CODE");
			sqlBuilder.append(" WHEN TRIM(D.C_DTA_CODE) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DTA_CODE ");
			sqlBuilder.append(" ELSE A.C_DTA_CODE");
			sqlBuilder.append(" END AS C_DTA_CODE,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_VAR_CODE "); //A.C_SEC_VAR_CODE
			sqlBuilder.append("  WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN C.C_SEC_VAR_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_SEC_CODE) IS NOT NULL THEN D.C_SEC_VAR_CODE ");
			sqlBuilder.append(" ELSE NVL(A.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE,");//A.C_SEC_VAR_CODE
			sqlBuilder.append(" CASE WHEN TRIM(A.C_MKT_CODE) IS NOT NULL THEN A.C_MKT_CODE");//A.C_MKT_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_MKT_CODE) IS NOT NULL THEN C.C_MKT_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_MKT_CODE) IS NOT NULL THEN D.C_MKT_CODE ");
			sqlBuilder.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");
			sqlBuilder.append(" A.C_DAI_CODE, "); // A.C_DAI_CODE
			sqlBuilder.append(" A.C_FEE_CODE, "); //A.C_FEE_CODE
			sqlBuilder.append("NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, "); //A.C_ORG_CODE
			sqlBuilder.append(" CASE WHEN TRIM(A.C_KM_CODE) IS NOT NULL THEN A.C_KM_CODE");//A.C_KM_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_KM_CODE) IS NOT NULL THEN C.C_KM_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_KM_CODE) IS NOT NULL THEN D.C_KM_CODE ");
			sqlBuilder.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_KM_NAME) IS NOT NULL THEN A.C_KM_NAME");//A.C_KM_NAME
			sqlBuilder.append(" WHEN TRIM(C.C_KM_NAME) IS NOT NULL THEN C.C_KM_NAME");
			sqlBuilder.append(" WHEN TRIM(D.C_KM_NAME) IS NOT NULL THEN D.C_KM_NAME ");
			sqlBuilder.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
			sqlBuilder.append(" FROM (  ");
			sqlBuilder.append(" 	SELECT CASE /*WHEN ST.C_SEC_CODE = ' ' THEN ' '*/ ");//A.C_SEC_VAR_CODE
			if (!"BCL".equalsIgnoreCase((params.get("AO_JTSF_JRJGCL")))) {
				if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
					sqlBuilder.append(" "+"  WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
				} else {
					sqlBuilder.append(" "+"  WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')");
					sqlBuilder.append(" "+" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
				}
			}
			sqlBuilder.append("    			WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");//A.C_SEC_VAR_CODE
			sqlBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY, ");
			sqlBuilder.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ");
			sqlBuilder.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ') ");
			sqlBuilder.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ");
			sqlBuilder.append(" ST.C_DV_INVEST_CLS, ");
			sqlBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE, ");
			sqlBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
			sqlBuilder.append(" 		ST.C_DAI_CODE,");
			sqlBuilder.append(" 		ST.C_ORG_CODE, ");
			sqlBuilder.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
			sqlBuilder.append(" 	FROM R_D_AI_ACT_VAL ST   ");
			sqlBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE ");
			sqlBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuilder.append(" ) A  ");
			sqlBuilder.append(" JOIN T_S_DAI_ITEM D ON A.C_DAI_CODE = D.C_DAI_CODE AND A.N_WAY = D.N_FUND_WAY");
			sqlBuilder.append(" LEFT JOIN ");//关联逆口径
			sqlBuilder.append(" (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ");
			sqlBuilder.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME ");
			sqlBuilder.append(" FROM ( ");
			sqlBuilder.append(" 	SELECT");
			if("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE ");
			} else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}else{
				sqlBuilder.append(" "+" CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') "+" ");
				sqlBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
			sqlBuilder.append("    			WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
			sqlBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
			sqlBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
			sqlBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
			sqlBuilder.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
			sqlBuilder.append(" 	FROM R_D_AI_ACT_VAL ST   ");
			sqlBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ");
			sqlBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuilder.append(" WHERE ST.C_PORT_CODE = ?  ");
			sqlBuilder.append(" AND ST.D_CHK_ACC = ? ");
			sqlBuilder.append(" AND ST.C_DAI_CODE = 'YSK_GL' ");
			sqlBuilder.append(" AND ST.N_WAY = 1 ) D ");
			sqlBuilder.append(" ) C  ");
			sqlBuilder.append(" ON A.N_VCH_NUM = C.N_VCH_NUM ");
			sqlBuilder.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ");
			sqlBuilder.append(" LEFT JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS,  D.C_DV_ISSUE_MODE, ");
			sqlBuilder.append(" D.C_DTA_CODE,D.C_SEC_VAR_CODE,D.C_MKT_CODE,  D.C_FEE_CODE,D.D_CHK_ACC, D.N_PORT_MONEY, ");
			sqlBuilder.append(" D.C_KM_CODE, D.C_KM_NAME ");
			sqlBuilder.append(" FROM (SELECT ");
			if("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE ");
			} else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}else{
				sqlBuilder.append(" "+" CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') "+" ");
				sqlBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
			sqlBuilder.append(" WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN  TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append("  ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuilder.append(" ST.C_PORT_CODE, ST.N_PORT_MONEY, ST.C_SEC_CODE, ST.C_DV_INVEST_CLS, ");
			sqlBuilder.append(" ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE, ST.C_MKT_CODE,ST.C_DT_CODE, ");
			sqlBuilder.append(" ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE, ST.N_WAY, ST.C_DAI_CODE, ST.N_AMOUNT,");
			sqlBuilder.append(" ST.C_KM_CODE, ST.C_KM_NAME, ");
			sqlBuilder.append(" ST.C_DVA_ITEM_CODE FROM R_D_AI_ACT_VAL ST LEFT JOIN T_P_SV_SEC_BASE SEC ");
			sqlBuilder.append(" ON  ST.C_SEC_CODE = SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ");
			sqlBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANS  ON ST.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sqlBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 ");
			sqlBuilder.append(" AND TRANS.C_TYPE = 'P'  AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuilder.append(" WHERE ST.C_PORT_CODE = ?  AND ST.C_DAI_CODE = 'ZQTZ_CB' ");
			sqlBuilder.append(" AND ST.D_CHK_ACC = ? ");
			sqlBuilder.append(" AND ST.N_WAY = 1) D) D ON A.N_VCH_NUM = D.N_VCH_NUM ");
			sqlBuilder.append(" AND A.D_CHK_ACC = D.D_CHK_ACC WHERE A.C_PORT_CODE = ? ");
			sqlBuilder.append(" AND A.D_CHK_ACC = ? ");
			sqlBuilder.append(" AND A.C_DAI_CODE =?  AND A.C_MKT_CODE NOT IN ");
			sqlBuilder.append(" (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
			if (!StringUtil.IsNullOrEmptyT(transBus)) {
				sqlBuilder.append(" AND A.C_DT_CODE NOT IN (").append(transBus).append(")");
			}
			sqlBuilder.append(") A ");
			if(mktCode == null){
				sqlBuilder.append(" WHERE A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
				sqlBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
				sqlBuilder.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
				sqlBuilder.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
			} else {
				sqlBuilder.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
				sqlBuilder.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
				sqlBuilder.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX)
						.append("' AND O.C_MKT_CODE = ?) ");
			}
			sqlBuilder.append(" GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			sqlBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
			sqlBuilder.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ");
			sqlBuilder.append(" C_KM_CODE, C_KM_NAME ");

			pst = getDbConn().prepareStatement(sqlBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setString(i++, actItem);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, actItem);
			if (mktCode != null) {
				pst.setString(i++, mktCode);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				// 免增值税的产品不需要算入其中
				if (isTaxFree(rs.getString("C_SEC_CODE"))) {
					continue;
				}
				Val val = new Val();
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
				val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
				val.setC_KM_CODE(rs.getString("C_KM_CODE"));
				val.setC_KM_NAME(rs.getString("C_KM_NAME"));
				String superKey = String.valueOf(VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA,serVarMap));
				superKey = new StringBuilder(superKey).append("/").append(rs.getString("C_ORG_CODE")).toString();
				dividendIncomeValMap.put(superKey, val);
			}
			return dividendIncomeValMap;
		} catch (SQLException e) {
			logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询当日的买入和计提的凭证数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 判断证券是否免税（LC、JJ 品种且担保类型为空或为“否”）
	 * 
	 * @return boolean
	 */
	private boolean isTaxFree(String secCode) {
		boolean isTaxFree = false;
		if (!StringUtil.IsNullOrEmptyT(secCode)) { // 免税有效证券
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager
					.getInstance().getCache(CacheGroup.SECBASE);
			SecBase sec = secBaseCache.getCacheByKey(secCode);
			if (sec != null
					&& (sec.getC_SEC_VAR_CODE().startsWith("LC") || sec
							.getC_SEC_VAR_CODE().startsWith("JJ"))
					&& (VocabularyConsts.JIA.equals(sec.getC_GUAR_TYPE()) || StringUtil
							.IsNullOrEmptyT(sec.getC_GUAR_TYPE()))) {
				isTaxFree = true;
			}
		}
		return isTaxFree;
	}

	/**
	 * 期初查询上一日账户的金融转让服务台账
	 * 
	 * @param port
	 *            组合代码
	 * @param stockDate
	 *            库存日期
	 * @param actItem
	 *            账户类型
	 */
	public HashMap<String, LinkedHashMap<String, VatJRBook>> getLastDayTransferBookBeginning(
			String port, Date stockDate, HashMap<String, String> secVarMap,
			String actItem, HashMap<String, List<String>> secVarListMkt,
			HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
			VATPlanGene plan, HashMap<String, CydqSetup> zzsmxSetup)
			throws Exception {
		HashMap<String, LinkedHashMap<String, VatJRBook>> detailBookMap = new HashMap<String, LinkedHashMap<String, VatJRBook>>();
		getLastDayTransferBookBeginningByMKT(port, stockDate, secVarMap,
				actItem, null, vatParaDetailMap, plan, zzsmxSetup,
				detailBookMap);

		if (secVarListMkt.containsKey(VocabularyConsts.ALL_MARKET)
				&& secVarListMkt.get(VocabularyConsts.ALL_MARKET).size() > 0) {
			List<String> secVarList = secVarListMkt
					.get(VocabularyConsts.ALL_MARKET);
			getLastDayTransferBookBeginningByMKT(port, stockDate, secVarMap,
					actItem, secVarList, vatParaDetailMap, plan, zzsmxSetup,
					detailBookMap);
		}

		return detailBookMap;
	}

	/**
	 * 期初查询上一日账户的金融转让服务台账
	 * 
	 * @param port
	 *            组合代码
	 * @param stockDate
	 *            库存日期
	 * @param actItem
	 *            账户类型
	 * @param detailBookMap
	 *            结果台账，按费用代码存放
	 * @throws Exception
	 */
	public void getLastDayTransferBookBeginningByMKT(String port,
			Date stockDate, HashMap<String, String> secVarMap, String actItem,
			List<String> secVarList,
			HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
			VATPlanGene plan, HashMap<String, CydqSetup> zzsmxSetup,
			HashMap<String, LinkedHashMap<String, VatJRBook>> detailBookMap)
			throws Exception {
		LinkedHashMap<String, VatJRBook> detailBookMapCJ = new LinkedHashMap<String, VatJRBook>();
		LinkedHashMap<String, VatJRBook> detailBookMapGZ = new LinkedHashMap<String, VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			if (secVarList != null) {
				TempTableUtil.clearTempFeeId(getDbConn());
				TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
			}
			if ("ZZS_ZRCB_SZHL".equals(plan.getTaxCost())) {
				sBuilder.append(getInitCostSql(secVarList));
			} else {
				sBuilder.append(" SELECT  ");
				sBuilder.append(" A.C_PORT_CODE, ");
				sBuilder.append(" A.D_STOCK, ");
				sBuilder.append(" A.N_PORT_MONEY,  ");
				sBuilder.append(" A.C_DAI_CODE,  ");
				sBuilder.append(" A.C_SEC_CODE, ");
				sBuilder.append(" A.C_DV_INVEST_CLS, ");
				sBuilder.append(" A.C_DV_ISSUE_MODE, ");
				sBuilder.append(" A.C_DTA_CODE, ");
				sBuilder.append(" A.C_SEC_VAR_CODE, ");
				sBuilder.append(" A.C_MKT_CODE, ");
				sBuilder.append(" A.C_FEE_CODE, ");
				sBuilder.append(" ABS(B.N_AMOUNT) AS N_AMOUNT ");
				sBuilder.append(" FROM (  ");
				sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
				sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
				sBuilder.append(" \t\tST.C_PORT_CODE, ST.D_STOCK, ST.N_PORT_MONEY, ST.C_SEC_CODE,   ");
				sBuilder.append(" \t\tST.C_DV_INVEST_CLS,ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,  ");
				sBuilder.append(" \t\tST.C_DAI_CODE,ST.C_FEE_CODE  ,st.C_YEAR_MONTH ,ST.N_AMOUNT  ");
				sBuilder.append(" \tFROM T_D_AI_STOCK ST   ");
				sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
				sBuilder.append(" WHERE ST.C_PORT_CODE = ?  AND ST.D_STOCK = ? ");
				sBuilder.append(" AND ST.C_DAI_CODE IN ('ZQTZ_GYBD','YSGJ_GYBD' ,'ZQFZ_GYBD')  ");
				sBuilder.append(" ) A  LEFT JOIN (SELECT CB.C_PORT_CODE, CB.D_STOCK, CB.C_SEC_CODE,");
				sBuilder.append(" CB.C_DV_INVEST_CLS,CB.C_DV_ISSUE_MODE,CB.C_DTA_CODE,CB.C_MKT_CODE,CB.N_AMOUNT, ");
				sBuilder.append(" (CASE CB.C_DAI_CODE WHEN 'ZQTZ_CB' THEN 'ZQTZ_GYBD' WHEN 'YSGJ_CB' THEN 'YSGJ_GYBD' WHEN 'ZQFZ_CB' THEN 'ZQFZ_GYBD' ELSE ' ' END ) AS C_DAI_CODE");
				sBuilder.append(" FROM T_D_AI_STOCK CB WHERE CB.C_PORT_CODE = ? AND CB.D_STOCK = ?");
				sBuilder.append(" AND CB.C_DAI_CODE IN ('ZQTZ_CB','YSGJ_CB' ,'ZQFZ_CB')  ) B ON A.C_PORT_CODE = B.C_PORT_CODE");
				sBuilder.append(" AND A.D_STOCK = B.D_STOCK AND A.C_SEC_CODE = B.C_SEC_CODE ");
				sBuilder.append(" AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE ");
				sBuilder.append(" AND A.C_DTA_CODE = B.C_DTA_CODE AND A.C_MKT_CODE = B.C_MKT_CODE");
				sBuilder.append(" AND A.C_DAI_CODE = B.C_DAI_CODE ");
				if (secVarList != null) {
					sBuilder.append(" WHERE A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
					sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
				} else {
					sBuilder.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
				}
				sBuilder.append(" ORDER BY C_SEC_CODE ASC ");
			}

			pst = getDbConn().prepareStatement(sBuilder.toString());

			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(stockDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(stockDate));

			rs = pst.executeQuery();
			int i = 0;
			// vat设置日期-1天
			Date firstBookDate = YssFun.addDay(DateUtil.stringtoDate(
					plan.getD_date(), "yyyy-MM-dd"), -1);
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager
					.getInstance().getCache(CacheGroup.SECBASE);
			while (rs.next()) {
			    if (null != secBaseCache && null != secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) &&
			            VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_FINA_COMM())) {
			        continue;
			    }
			    
				i++;

				VatJRBook vatJRBook = new VatJRBook();
				vatJRBook.setC_PORT_CODE(port);
				vatJRBook.setD_BOOK_DATE(firstBookDate);
				vatJRBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				vatJRBook.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				vatJRBook.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				vatJRBook.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				vatJRBook.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				vatJRBook.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				vatJRBook.setC_FEE_CODE(FeeConsts.ZZS_XX_ZR);
				vatJRBook.setC_TAX_TYPE("XXS_QD");
				if (AccountItems.ZQFZ_GYBD.name()
						.equals(rs.getString("C_DAI_CODE"))) {
					vatJRBook.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				} else {
					vatJRBook.setC_DAI_CODE(" ");
				}
				vatJRBook.setN_SELL_AMOUNT(BigDecimal.ZERO);
				vatJRBook.setN_DEDU_MONEY(BigDecimal.ZERO);

				// 扣减成本为负数不出服务台账
				if ("ZZS_ZRCB_FYFKSZ".equalsIgnoreCase(plan.getTaxCost())
						|| "ZZS_ZRCB_SZHL".equalsIgnoreCase(plan.getTaxCost())) {
					vatJRBook.setN_DEDU_BAL(rs.getBigDecimal("N_PORT_MONEY"));
					vatJRBook.setN_LAST_DEDU_BAL(rs
							.getBigDecimal("N_PORT_MONEY"));
					// 记账数量
					vatJRBook.setN_INIT_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
					vatJRBook.setN_INITGZ_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				} else if ("ZZS_ZRCB_FYSZ"
						.equalsIgnoreCase(plan.getTaxCost())
						&& rs.getDouble("N_PORT_MONEY") > 0) {
					vatJRBook.setN_DEDU_BAL(rs.getBigDecimal("N_PORT_MONEY"));
					vatJRBook.setN_LAST_DEDU_BAL(rs
							.getBigDecimal("N_PORT_MONEY"));
					// 记账数量
					vatJRBook.setN_INIT_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
					vatJRBook.setN_INITGZ_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				}
				// 获取证券纳税方式
				if (zzsmxSetup.containsKey(rs.getString("C_SEC_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSetup.get(
								rs.getString("C_SEC_CODE")).getC_DV_YS_MODE_JR())) {
					String secTaxWay = zzsmxSetup.get(rs.getString("C_SEC_CODE"))
							.getC_DV_YS_MODE_JR();
					// 纳税方式为B_TAX的不出服务台账
					if (secTaxWay.equals(VocabularyConsts.B_TAX)) {
						continue;
					}
					vatJRBook.setC_TAX_WAY(secTaxWay);
				} else if (vatParaDetailMap.containsKey(rs
						.getString("C_MKT_CODE"))
						&& vatParaDetailMap
								.get(rs.getString("C_MKT_CODE")).get(
										rs.getString("C_SEC_VAR_CODE")) != null) {
					vatJRBook.setC_TAX_WAY(vatParaDetailMap.get(rs.getString("C_MKT_CODE")).get(rs.getString("C_SEC_VAR_CODE")).getYsmode());
				} else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
								&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")) != null) {
					vatJRBook.setC_TAX_WAY(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")).getYsmode());
				}
				String detailKey = VATUtils.getSuperKeyForDao(vatJRBook,
						VocabularyConsts.SEC_DETA, secVarMap);
				if ("ZZS_ZRCB_FYFKSZ".equalsIgnoreCase(plan.getTaxCost())
						|| "ZZS_ZRCB_SZHL".equalsIgnoreCase(plan.getTaxCost())
						|| ("ZZS_ZRCB_FYSZ".equalsIgnoreCase(plan.getTaxCost()) && rs
								.getDouble("N_PORT_MONEY") > 0)) {

					if (!detailBookMapCJ.containsKey(detailKey)) {
						detailBookMapCJ.put(detailKey, vatJRBook);
					} else {
						VATUtils.addUpForTranfer(
								detailBookMapCJ.get(detailKey), vatJRBook);
					}
				}

				VatJRBook vatJRBookGZ = (VatJRBook) vatJRBook.clone();
				vatJRBookGZ.setC_FEE_CODE(FeeConsts.ZZS_XX_GZ);
				vatJRBookGZ.setC_TAX_TYPE("XXS_ZG");
				vatJRBookGZ.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				vatJRBookGZ.setN_BASE_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				vatJRBookGZ.setN_DEDU_BAL(BigDecimal.ZERO);
				vatJRBookGZ.setN_LAST_DEDU_BAL(BigDecimal.ZERO);
				// 记账数量
				vatJRBookGZ.setN_INIT_AMOUNT(BigDecimal.ZERO);
				vatJRBookGZ.setN_INITGZ_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				
				if (zzsmxSetup.containsKey(rs.getString("C_SEC_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSetup.get(
								rs.getString("C_SEC_CODE"))
								.getC_DV_YS_MODE_ZG())) {
					String secTaxWay = zzsmxSetup
							.get(rs.getString("C_SEC_CODE"))
							.getC_DV_YS_MODE_ZG();
					// 纳税方式为B_TAX的不出服务台账
					if (!secTaxWay.equals(VocabularyConsts.B_TAX)) {
						vatJRBookGZ.setC_TAX_WAY(secTaxWay);
						String detailKeyGZ = VATUtils.getSuperKeyForDao(vatJRBookGZ,
								VocabularyConsts.SEC_DETA, secVarMap);
						detailBookMapGZ.put(detailKeyGZ, vatJRBookGZ);
					}
					continue;
				} else if (vatParaDetailMap.containsKey(rs
						.getString("C_MKT_CODE"))
						&& vatParaDetailMap.get(rs.getString("C_MKT_CODE"))
								.get(rs.getString("C_SEC_VAR_CODE")) != null) {
					vatJRBookGZ.setC_TAX_WAY(vatParaDetailMap
							.get(rs.getString("C_MKT_CODE")).get(
									rs.getString("C_SEC_VAR_CODE"))
							.getYsmode());
				} else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
						&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")) != null) {
					vatJRBookGZ.setC_TAX_WAY(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")).getYsmode());
				}
				String detailKeyGZ = VATUtils.getSuperKeyForDao(
						vatJRBookGZ, VocabularyConsts.SEC_DETA, secVarMap);

				detailBookMapGZ.put(detailKeyGZ, vatJRBookGZ);
			}
			if (!"ZZS_ZRCB_CB".equalsIgnoreCase(plan.getTaxCost())) {
				if (detailBookMap.containsKey(FeeConsts.ZZS_XX_ZR)) {
					detailBookMap.get(FeeConsts.ZZS_XX_ZR).putAll(
							detailBookMapCJ);
				} else {
					detailBookMap.put(FeeConsts.ZZS_XX_ZR, detailBookMapCJ);
				}
			}
			if (detailBookMap.containsKey(FeeConsts.ZZS_XX_GZ)) {
				detailBookMap.get(FeeConsts.ZZS_XX_GZ).putAll(detailBookMapGZ);
			} else {
				detailBookMap.put(FeeConsts.ZZS_XX_GZ, detailBookMapGZ);
			}
		} catch (SQLException e) {
			logger.log("\r\n期初查询上一日的金融转让服务台账数据出错！\r\n" + e.getMessage(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

    public Object[] dealVchDataOfDJPXAndSELL(String port, Date accDate, Date lastBookDate, String actItem,
                                             List<String> secVarList, HashMap<String, String> serVarMap, String mktCode, String transBus,
                                             HashMap<String, String> params) throws Exception {
        String daiCode = actItem;
        if (AccountItems.LXSR_ZQ.name().equalsIgnoreCase(actItem)) {
            daiCode = AccountItems.YSLX_ZQ.name();
        }
        HashMap<String, Val> detailDJPXVchMap = new HashMap<String, Val>();
        HashMap<String, Val> detailSELLVchMap = new HashMap<String, Val>();
        List<String> matchedBargainSecList = new ArrayList<String>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuilder sBuilder = new StringBuilder();
        try {
            if (mktCode == null) {
                TempTableUtil.clearTempFeeId(getDbConn());
                TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
            }

            sBuilder.append(" SELECT C_PORT_CODE, ").append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ")
                    .append(" SUM(N_AMOUNT) AS N_AMOUNT, ").append(" C_SEC_CODE, ")
                    .append(" C_DV_INVEST_CLS, ").append(" C_DV_ISSUE_MODE, ").append(" C_DTA_CODE, ")
                    .append(" C_SEC_VAR_CODE, ").append(" C_MKT_CODE, ").append(" C_FEE_CODE, ")
                    .append(" C_DT_CODE ").append(" , C_RELA_CODE ,C_ORG_CODE ")
                    .append(" , C_KM_CODE, C_KM_NAME ").append(" FROM  ").append(" (SELECT A.C_PORT_CODE,  ")
                    .append(" A.N_PORT_MONEY * A.N_WAY * -1 AS N_PORT_MONEY,  ")
                    .append(" NVL(C.N_AMOUNT,0) AS N_AMOUNT,  ").append(" A.C_SEC_CODE,  ")
                    .append(" A.C_DV_INVEST_CLS,  ").append(" A.C_DV_ISSUE_MODE,  ").append(" A.C_DTA_CODE,  ")
                    .append(" A.C_SEC_VAR_CODE,  ").append(" A.C_MKT_CODE,  ").append(" A.C_FEE_CODE, ")
                    .append(" A.C_DT_CODE ").append(" , A.C_RELA_CODE,A.C_ORG_CODE  ")
                    .append(" , A.C_KM_CODE, A.C_KM_NAME").append(" FROM  (  ").append(" \tSELECT   ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ")
                    .append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
                    .append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
                    .append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ")
                    .append("? AS C_DAI_CODE , ").append(" ST.N_AMOUNT, ST.C_DVA_ITEM_CODE ")
                    .append(" , ST.C_RELA_CODE,ST.C_ORG_CODE  ").append(" , ST.C_KM_CODE, ST.C_KM_NAME ")
                    .append(" \tFROM T_D_AI_ACT_VAL ST   ")
                    .append(" JOIN T_S_DAI_ITEM D ON ST.C_DAI_CODE = D.C_DAI_CODE AND ST.N_WAY = D.N_FUND_WAY*-1")
                    .append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*ST.C_SEC_VAR_CODE LIKE 'ZQ%'  AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE")
                    .append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ")
                    .append(" WHERE ST.C_PORT_CODE = ? ").append(" AND ST.D_CHK_ACC > ? ")
                    .append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ").append(" AND ST.D_CHK_ACC <= ? ")
                    .append(" AND ST.C_DAI_CODE = ? ").append(" AND ST.N_CHECK_STATE = 1  ")
                    .append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
                    .append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ").append(" ) A  ")
                    .append(" LEFT JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
                    .append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
                    .append(" D.N_PORT_MONEY,D.N_AMOUNT  ").append(" FROM  (  ").append(" \tSELECT  ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ")
                    .append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
                    .append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
                    .append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ").append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE")
                    .append(" \tFROM T_D_AI_ACT_VAL ST   ")
                    .append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*ST.C_SEC_VAR_CODE LIKE 'ZQ%'  AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE")
                    .append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ")
                    .append(" \t\twhere  ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
                    .append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
                    .append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ").append(" ) D  ")
                    .append(" WHERE D.C_DAI_CODE IN ('ZQTZ_CB') ").append(" AND D.C_PORT_CODE = ?  ")
                    .append(" AND D.D_CHK_ACC > ?  ").append(" AND D.D_CHK_ACC <= ? ")
                    .append(" AND D.N_CHECK_STATE = 1 AND D.N_WAY = -1) C ").append(" ON A.N_VCH_NUM = C.N_VCH_NUM ")
                    .append(" AND A.D_CHK_ACC = C.D_CHK_ACC ")
                    .append(" WHERE A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE LIKE 'RCJT_%') ")
                    .append(" AND A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
            if (!StringUtil.IsNullOrEmptyT(transBus)) {
                sBuilder.append(" AND A.C_DT_CODE NOT IN (").append(transBus).append(")");
            }
            if (mktCode == null) {
                sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ")
                        .append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
                        .append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ")
                        .append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
            } else {
                sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
                        .append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ")
                        .append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = ?) ");
            }
            sBuilder.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
            sBuilder.append(" UNION ALL  ").append(" SELECT A.C_PORT_CODE,  ")
                    .append(" A.N_PORT_MONEY * A.N_WAY * -1 AS N_PORT_MONEY,  ")
                    .append(" NVL(C.N_AMOUNT,0) AS N_AMOUNT,  ").append(" A.C_SEC_CODE,  ")
                    .append(" A.C_DV_INVEST_CLS,  ").append(" A.C_DV_ISSUE_MODE,  ").append(" A.C_DTA_CODE,  ")
                    .append(" A.C_SEC_VAR_CODE,  ").append(" A.C_MKT_CODE,  ").append(" A.C_FEE_CODE, ")
                    .append(" A.C_DT_CODE ").append(" , A.C_RELA_CODE,A.C_ORG_CODE  ")
                    .append(" , A.C_KM_CODE, A.C_KM_NAME").append(" FROM  (  ").append(" \tSELECT  ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ")
                    .append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
                    .append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
                    .append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ").append("? AS C_DAI_CODE, ")
                    .append(" ST.N_AMOUNT, ST.C_DVA_ITEM_CODE ").append(" , ST.C_RELA_CODE,ST.C_ORG_CODE  ")
                    .append(" , ST.C_KM_CODE, ST.C_KM_NAME ").append(" \tFROM R_D_AI_ACT_VAL ST   ")
                    .append(" JOIN T_S_DAI_ITEM D ON ST.C_DAI_CODE = D.C_DAI_CODE AND ST.N_WAY = D.N_FUND_WAY*-1")
                    .append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*ST.C_SEC_VAR_CODE LIKE 'ZQ%'  AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE")
                    .append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ")
                    .append(" WHERE ST.C_PORT_CODE = ? ").append(" AND ST.D_CHK_ACC = ? ")
                    .append(" AND ST.C_DAI_CODE = ? ").append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
                    .append(" ) A  ")
                    .append(" LEFT JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
                    .append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
                    .append(" D.N_PORT_MONEY,D.N_AMOUNT  ").append(" FROM  (  ").append(" \tSELECT   ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ")
                    .append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
                    .append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
                    .append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ").append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE")
                    .append(" \tFROM R_D_AI_ACT_VAL ST   ")
                    .append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*ST.C_SEC_VAR_CODE LIKE 'ZQ%'  AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE")
                    .append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ")
                    .append(" \t\twhere ST.C_DT_CODE <> 'RCJT_ZDYPZ' ").append(" ) D  ")
                    .append(" WHERE D.C_PORT_CODE = ? AND D.D_CHK_ACC = ? AND D.C_DAI_CODE IN ('ZQTZ_CB') AND D.N_WAY = -1) C ")
                    .append(" ON A.N_VCH_NUM = C.N_VCH_NUM ").append(" AND A.D_CHK_ACC = C.D_CHK_ACC ")
                    .append(" WHERE A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE LIKE 'RCJT_%') ");
            if (!StringUtil.IsNullOrEmptyT(transBus)) {
                sBuilder.append(" AND A.C_DT_CODE NOT IN (").append(transBus).append(")");
            }
            if (mktCode == null) {
                sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ")
                        .append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
                        .append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ")
                        .append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
            } else {

                sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
                        .append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ")
                        .append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = ?) ");
            }
            sBuilder.append("AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)) ").append(" GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ")
                    .append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ").append(" C_MKT_CODE,C_FEE_CODE,C_DT_CODE  ")
                    .append(" , C_RELA_CODE,C_ORG_CODE  ").append(" , C_KM_CODE, C_KM_NAME")
                    .append(" ORDER BY C_SEC_CODE ASC  ");
            pst = getDbConn().prepareStatement(sBuilder.toString());
            int i = 1;
            pst.setString(i++, actItem);
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, daiCode);
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            if (mktCode != null) {
                pst.setString(i++, mktCode);
            }
            pst.setString(i++, actItem);
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, daiCode);
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            if (mktCode != null) {
                pst.setString(i++, mktCode);
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                Val val = new Val();
                val.setId(rs.getString("C_RELA_CODE"));
                val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
                val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                val.setC_DAI_CODE(actItem);// 汇总后，要按照要求填入正确的AI_ITEM
                val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
                val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
                val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
                val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
                val.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT"));

                val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
                val.setC_KM_CODE(rs.getString("C_KM_CODE"));
                val.setC_KM_NAME(rs.getString("C_KM_NAME"));
                String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, serVarMap);
                if (TradeMarksConsts.DJPX_FHPX.equals(rs.getString("C_DT_CODE"))
                        || TradeMarksConsts.ZQJY_DF.equals(rs.getString("C_DT_CODE"))
                        || TradeMarksConsts.JJJY_DF.equals(rs.getString("C_DT_CODE"))
                        || BusinessCodes.HGJY_NHG_GHJY.name().equals(rs.getString("C_DT_CODE"))
                        || BusinessCodes.HGJY_NHG_ZQYW.name().equals(rs.getString("C_DT_CODE"))
                        || BusinessCodes.HGJY_NHG_DQ.name().equals(rs.getString("C_DT_CODE"))
                        || BusinessCodes.HGJY_NHG_ZQ.name().equals(rs.getString("C_DT_CODE"))
                ) {
                    if (val.getC_SEC_VAR_CODE().startsWith("HG_")) {
                        detailKey = detailKey + "/" + val.getC_ORG_CODE();
                    }

                    if (!detailDJPXVchMap.containsKey(detailKey)) {
                        detailDJPXVchMap.put(detailKey, val);
                        matchedBargainSecList.add(rs.getString("C_SEC_CODE"));
                    } else {
                        detailDJPXVchMap.get(detailKey)
                                .setN_PORT_MONEY(detailDJPXVchMap.get(detailKey).getN_PORT_MONEY().add(rs.getBigDecimal("N_PORT_MONEY")));
                    }
                } else {
                    if (!detailSELLVchMap.containsKey(detailKey)) {
                        detailSELLVchMap.put(detailKey, val);
                    } else {
                        detailSELLVchMap.get(detailKey).setN_PORT_MONEY(detailSELLVchMap.get(detailKey).getN_PORT_MONEY().add(rs.getBigDecimal("N_PORT_MONEY")));
                        detailSELLVchMap.get(detailKey).setN_AMOUNT(detailSELLVchMap.get(detailKey).getN_AMOUNT().add(rs.getBigDecimal("N_AMOUNT")));
                    }
                }
            }
        } catch (SQLException e) {
            logger.log("\r\n查询当日的派息和卖出的凭证数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("查询当日的派息和卖出的凭证数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return new Object[]{detailDJPXVchMap, detailSELLVchMap, matchedBargainSecList};
    }

	/**
	 * VAT output book data access class.
	 */
	/**
	 * 期初查询上一日的贷款利息收入台账数据
	 * @return 上一日台账信息的list
	 * @throws Exception 
	 */
	public List<VatDKBook> getLastDayIncomeBookBeginning(String port,
			Date stockDate, String actItem, List<String> secVarList,
			HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
			Date bookDate, HashMap<String, CydqSetup> zzsmxSecMap,
			HashMap<String, CydqSetup> zzsmxSecVarMap,
			HashMap<String, VATPlanDeta> vatDetailMap, HashMap<String, String> params) throws Exception {
		List<VatDKBook> bookList = new ArrayList<VatDKBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();

		try {
			if(actItem != null && secVarList != null){
				TempTableUtil.clearTempFeeId(this.getDbConn());
				TempTableUtil.insertTempFeeId(this.getDbConn(), secVarList);
			}
			sBuilder.append(" SELECT  ");
			sBuilder.append(" A.C_PORT_CODE, ");
			sBuilder.append(" A.D_STOCK, ");
			sBuilder.append(" A.N_PORT_MONEY,  ");
			sBuilder.append(" A.C_SEC_CODE, ");
			sBuilder.append(" A.C_DV_INVEST_CLS, ");
			sBuilder.append(" A.C_DV_ISSUE_MODE, ");
			sBuilder.append(" A.C_DTA_CODE, ");
			sBuilder.append(" A.C_SEC_VAR_CODE, ");
			sBuilder.append(" A.C_MKT_CODE, ");
			sBuilder.append(" A.C_DAI_CODE, ");
			sBuilder.append(" A.C_FEE_CODE, ");
			sBuilder.append(" A.C_KM_CODE, ");
			sBuilder.append(" A.C_KM_NAME ");
			sBuilder.append(" FROM (  ");
			sBuilder.append(" \tSELECT ");
			// 按参数 AO_JTSF_JRJGCL 决定金融机构发行证券的品种归属
			if("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL")))
			{
				sBuilder.append("  CASE "); 			  	
			}
			else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sBuilder
						.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}
			else {
				sBuilder
						.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
				sBuilder
						.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}

			sBuilder
					.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sBuilder
					.append("   \t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sBuilder
					.append(" \t\tST.C_PORT_CODE, ST.D_STOCK, ST.N_PORT_MONEY, ST.C_SEC_CODE,   ");
			sBuilder
					.append(" \t\tST.C_DV_INVEST_CLS,ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,  ");
			sBuilder
					.append(" \t\tST.C_DAI_CODE,ST.C_FEE_CODE ,st.C_YEAR_MONTH,  ");
			sBuilder
					.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
			sBuilder.append(" \tFROM T_D_AI_STOCK ST   ");
			sBuilder
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE ");
			sBuilder
					.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sBuilder.append(" ) A  ");
			sBuilder.append(" WHERE A.D_STOCK = ? ");
			sBuilder.append(" AND A.C_PORT_CODE = ?   ");
			sBuilder.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
			sBuilder
					.append(" AND A.C_DAI_CODE IN ('YSLX_ZQ','YSK_GL') ");
			if(actItem != null && secVarList != null){
				sBuilder
				.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
				sBuilder
				.append(
						" AND NOT EXISTS (SELECT DISTINCT C_SEC_VAR_CODE, C_MKT_CODE, C_BOOK_TYPE FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '")
				.append(VocabularyConsts.LX).append("')");
			}else{
				sBuilder
				.append(
						" AND EXISTS (SELECT DISTINCT C_SEC_VAR_CODE, C_MKT_CODE, C_BOOK_TYPE FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '")
				.append(VocabularyConsts.LX).append("')");
			}


			pst = this.getDbConn().prepareStatement(sBuilder.toString());
			pst.setDate(1, YssFun.toSqlDate(stockDate));
			pst.setString(2, port);
			rs = pst.executeQuery();
			int count = 0;
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager
					.getInstance().getCache(CacheGroup.SECBASE);
			while (rs.next()) {
				// 理财、基金类证券：担保类型为 JIA 或为空时跳过
				if((rs.getString("C_SEC_VAR_CODE").startsWith("LC")||rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))&&(
					VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE())||StringUtil.IsNullOrEmptyT(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE()))){
					continue;
				}
				count = count + 1;
				VatDKBook vatDKBook = new VatDKBook();
				vatDKBook.setC_PORT_CODE(port);
				vatDKBook.setD_BOOK_DATE(bookDate);
				vatDKBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				vatDKBook.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				vatDKBook.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				vatDKBook.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				vatDKBook.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				vatDKBook.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				vatDKBook.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
				// 取得证券品种设置
				VATPlanDeta detailPlan = VATUtils.getIncomeVatDetailSett(vatDetailMap,
						vatParaDetailMap, vatDKBook.getC_SEC_VAR_CODE(),
						vatDKBook.getC_SEC_VAR_CODE(), actItem,null);
				if (VocabularyConsts.ZHEN
						.equals(detailPlan.getTempInc())) {
					vatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					vatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
				vatDKBook.setN_INTEREST(rs.getBigDecimal("N_PORT_MONEY"));
				vatDKBook.setN_INTEREST_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				vatDKBook.setC_KM_CODE(rs.getString("C_KM_CODE"));
				vatDKBook.setC_KM_NAME(rs.getString("C_KM_NAME"));
				// 应税方式：先取证券设置，再取品种设置，最后取增值税方案
				if (zzsmxSecMap.containsKey(rs.getString("C_SEC_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSecMap.get(
								rs.getString("C_SEC_CODE")).getC_DV_YS_MODE_DK())) {
					String secTaxWay = zzsmxSecMap.get(
							rs.getString("C_SEC_CODE")).getC_DV_YS_MODE_DK();
					if (!secTaxWay.equals(VocabularyConsts.B_TAX)) {
						vatDKBook.setC_TAX_WAY(secTaxWay);
						bookList.add(vatDKBook);
					}
				} else if (zzsmxSecVarMap.containsKey(rs
						.getString("C_SEC_VAR_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSecVarMap.get(
								rs.getString("C_SEC_VAR_CODE"))
								.getC_DV_YS_MODE_DK())) {
					String secTaxWay = zzsmxSecVarMap.get(
							rs.getString("C_SEC_VAR_CODE")).getC_DV_YS_MODE_DK();
					if (!secTaxWay.equals(VocabularyConsts.B_TAX)) {
						vatDKBook.setC_TAX_WAY(secTaxWay);
						bookList.add(vatDKBook);
					}
				} else {
					if (vatParaDetailMap.containsKey(rs
							.getString("C_MKT_CODE"))
							&& vatParaDetailMap.get(rs.getString("C_MKT_CODE"))
									.get(rs.getString("C_SEC_VAR_CODE")
											+ VocabularyConsts.splitMark + rs.getString("C_DAI_CODE")) != null) {
						vatDKBook
								.setC_TAX_WAY(vatParaDetailMap
										.get(rs.getString("C_MKT_CODE"))
										.get(rs.getString("C_SEC_VAR_CODE")
												+ VocabularyConsts.splitMark + rs.getString("C_DAI_CODE"))
										.getYsmode());
					} else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
							&& vatParaDetailMap
									.get(VocabularyConsts.ALL_MARKET)
									.get(rs.getString("C_SEC_VAR_CODE")
											+ VocabularyConsts.splitMark + rs.getString("C_DAI_CODE")) != null) {
						vatDKBook
								.setC_TAX_WAY(vatParaDetailMap
										.get(VocabularyConsts.ALL_MARKET)
										.get(rs.getString("C_SEC_VAR_CODE")
												+ VocabularyConsts.splitMark + rs.getString("C_DAI_CODE"))
										.getYsmode());
					}
					bookList.add(vatDKBook);
				}
				// 设置核算依据
				vatDKBook.setC_TAX_BASIC(actItem);
			}
		} catch (SQLException e) {
			logger.log("\r\n期初查询上一日的贷款利息收入台账数据出错！\r\n"
					+ e.getMessage(), e);
			throw new Exception("期初查询上一日的贷款利息收入台账数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return bookList;
	}
	
	/**
	 * 保存贷款服务收入的台账数据进临时台账表
	 * @throws SQLException
	 */
	public void insertIncomeTempBook(LinkedHashMap<String, VatDKBook> todaydetailBookMap) throws SQLException {
		PreparedStatement pst = null;
		try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(" INSERT INTO R_R_FR_VAT_DK ");
			sBuilder
					.append(" (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
			sBuilder
					.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY,N_INTEREST_LAST, ");
			sBuilder
					.append(" N_INTEREST,N_INTEREST_BAL,N_TAX,N_TAX_BAL,N_TAX_LAST,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_CONFIRM_BAL, C_RESTORE_TAX, N_INTEREST_RESTORE, C_TAX_BASIC, ");
			sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
			sBuilder.append(" VALUES ");
			sBuilder
					.append(" (SEQU_R_FR_VAT_DK.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?,?, ?, ?, ?) ");
			pst = this.getDbConn().prepareStatement(sBuilder.toString());
			for (Map.Entry<String, VatDKBook> entry : todaydetailBookMap.entrySet()) {
				VatDKBook valuePojo = entry.getValue();
				pst.setString(1, valuePojo.getC_PORT_CODE());
				pst.setDate(2, YssFun.toSqlDate(valuePojo.getD_BOOK_DATE()));
				pst.setString(3, valuePojo.getC_SEC_CODE());
				pst.setString(4, valuePojo.getC_SEC_VAR_CODE());
				pst.setString(5, valuePojo.getC_DV_INVEST_CLS());
				pst.setString(6, valuePojo.getC_DTA_CODE());
				pst.setString(7, valuePojo.getC_DV_ISSUE_MODE());
				pst.setString(8, valuePojo.getC_MKT_CODE());
				pst.setString(9, valuePojo.getC_FEE_CODE());
				pst.setString(10, valuePojo.getC_TAX_TYPE());
				pst.setString(11, valuePojo.getC_TAX_WAY());
				pst.setBigDecimal(12, valuePojo.getN_INTEREST_LAST());
				pst.setBigDecimal(13, valuePojo.getN_INTEREST());
				pst.setBigDecimal(14, valuePojo.getN_INTEREST_BAL());
				pst.setBigDecimal(15, valuePojo.getN_TAX());
				pst.setBigDecimal(16, valuePojo.getN_TAX_BAL());
				pst.setBigDecimal(17, valuePojo.getN_TAX_LAST());
				pst.setBigDecimal(18, valuePojo.getN_KMBAL_LAST());
				pst.setBigDecimal(19, valuePojo.getN_VAL_MONEY());
				pst.setBigDecimal(20, valuePojo.getN_KM_BAL());
				pst.setBigDecimal(21, valuePojo.getN_CONFIRM_BAL());
				pst.setString(22, valuePojo.getC_RESTORE_TAX());
				pst.setBigDecimal(23, valuePojo.getN_INTEREST_RESTORE());
				// 核算依据
				pst.setString(24, valuePojo.getC_TAX_BASIC());
				pst.setString(25, valuePojo.getC_KM_CODE());
				pst.setString(26, valuePojo.getC_KM_NAME());
				pst.addBatch();
			}
			pst.executeBatch();
		} catch (Exception e) {
			logger.log("\r\n保存贷款服务收入的台账数据进临时台账表出错！\r\n"
					+ e.getMessage());
			throw new SQLException("保存贷款服务收入的台账数据进临时台账表出错！");
		} finally {
			DBUtils.cleanUp(pst);
		}
	}
	
	public void insertTranferTempBook(LinkedHashMap<String, VatJRBook> detailMap) throws SQLException {

        PreparedStatement pst = null;
        try {
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR ");
            sBuilder.append(" (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
            sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
            sBuilder.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE");
            sBuilder.append(" , C_DT_CODE, N_VAL, N_DEDU_BAL, N_LAST_DEDU_BAL, ");
            sBuilder.append(" N_INITGZ_BAL, N_INIT_AMOUNT, N_SELL_AMOUNT, C_DAI_CODE, ");
            sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
            sBuilder.append(" VALUES ");
            sBuilder.append(" (SEQU_R_FR_VAT_ZR.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
            pst = getDbConn().prepareStatement(sBuilder.toString());
            for (Map.Entry<String, VatJRBook> entry : detailMap.entrySet()) {
                VatJRBook valuePojo = entry.getValue();

                pst.setString(1, valuePojo.getC_PORT_CODE());
                pst.setDate(2, YssFun.toSqlDate(valuePojo.getD_BOOK_DATE()));
                pst.setString(3, valuePojo.getC_SEC_CODE());
                pst.setString(4, valuePojo.getC_SEC_VAR_CODE());

                pst.setString(5, valuePojo.getC_DV_INVEST_CLS());
                pst.setString(6, valuePojo.getC_DTA_CODE());
                pst.setString(7, valuePojo.getC_DV_ISSUE_MODE());
                pst.setString(8, valuePojo.getC_MKT_CODE());
                pst.setString(9, valuePojo.getC_FEE_CODE());
                pst.setString(10, valuePojo.getC_TAX_TYPE());
                pst.setString(11, valuePojo.getC_TAX_WAY());

                pst.setBigDecimal(12, valuePojo.getN_BASE());
                pst.setBigDecimal(13, valuePojo.getN_BASE_BAL());
                pst.setBigDecimal(14, valuePojo.getN_TAXBAL_LAST());
                pst.setBigDecimal(15, valuePojo.getN_TAX());
                pst.setBigDecimal(16, valuePojo.getN_TAX_BAL());
                pst.setBigDecimal(17, valuePojo.getN_KMBAL_LAST());
                pst.setBigDecimal(18, valuePojo.getN_VAL_MONEY());
                pst.setBigDecimal(19, valuePojo.getN_KM_BAL());
                pst.setBigDecimal(20, valuePojo.getN_PORT_COST());
                pst.setBigDecimal(21, valuePojo.getN_PORT_PRICE());
                pst.setString(22, valuePojo.getC_DT_CODE() == null ? " " : valuePojo.getC_DT_CODE());
                pst.setBigDecimal(23, valuePojo.getN_VAL());
                pst.setBigDecimal(24, valuePojo.getN_DEDU_BAL());
                pst.setBigDecimal(25, valuePojo.getN_LAST_DEDU_BAL());
                pst.setBigDecimal(26, valuePojo.getN_INITGZ_BAL());
                pst.setBigDecimal(27, valuePojo.getN_INIT_AMOUNT());
                pst.setBigDecimal(28, valuePojo.getN_SELL_AMOUNT());
                pst.setString(29, valuePojo.getC_DAI_CODE() == null ? " " : valuePojo.getC_DAI_CODE());
                pst.setString(30, valuePojo.getC_KM_CODE());
                pst.setString(31, valuePojo.getC_KM_NAME());

                pst.addBatch();
            }
            pst.executeBatch();
        } catch (Exception e) {
            this.logger.log(new StringBuilder().append("\r\n保存金融转让服务台账数据！\r\n").append(e.getMessage()).toString());
            throw new SQLException("保存金融转让服务台账数据！");
        } finally {
            DBUtils.cleanUp(pst);
        }
    }
	
	public void insertSecVarsTemp(List<String> secVarList) {
		try {
			TempTableUtil.clearTempFeeId(getDbConn());
			TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
		}catch (SQLException e) {
			this.logger.log("销项税台账处理，插入品种到临时表错误");
		}
	}
	
	public void insertBussinessTemp(List<String> Business) {
		try {
			TempTableUtil.deleteActAideTable(getDbConn());
			List<Object[]> business = new ArrayList<Object[]>();
			for(String notTaxBusi : Business) {
				if(!StringUtil.IsNullOrEmptyT(notTaxBusi)) {
					Object[] os = new Object[5];
					os[0] = notTaxBusi;
					os[2] = "";
					os[3] = "";
					os[4] = "";
					business.add(os);
				}
			}
			if(!business.isEmpty()) {
				TempTableUtil.insertActAideTable(getDbConn(), business);
			}
		}catch (SQLException e) {
			this.logger.log("销项税台账处理，插入业务到临时表错误");
		}
	}
	
	/**
	 * 查询某一日期某一组合的固定收益方法设置表
	 * @param conn 连接
	 * @param port 组合代码
	 * @param accDate 估值日期
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String,FiAct> queryFiActSettings(Connection conn,String port,Date accDate) throws SQLException {
		HashMap<String,FiAct> fiActSettings = new HashMap<String,FiAct>();
		if(conn == null||port==null||accDate==null){
			return fiActSettings;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT C_PORT_CODE as C_PLAN_CODE,C_MKT_CODE, C_SEC_VAR_CODE, ");
			sqlBuffer.append(" C_DV_AI_MOD, C_DV_ACC_MODE_ACT, C_DV_INT_MODE, ");
			sqlBuffer.append(" C_DV_PF_FAX_DIV, C_DV_ACC_MODE_MTV, C_DV_PF_ACC_DIV, C_DV_INVEST_CLS, C_SEC_CODE, N_FCLX ");
			sqlBuffer.append(" FROM T_P_AO_FI_ACT_METHOD ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE=1");
			sqlBuffer.append(" UNION ");
			sqlBuffer.append(" SELECT A.C_PLAN_CODE, A.C_MKT_CODE, A.C_SEC_VAR_CODE, ");
			sqlBuffer.append(" A.C_DV_AI_MOD, A.C_DV_ACC_MODE_ACT, A.C_DV_INT_MODE, ");
			sqlBuffer.append(" A.C_DV_PF_FAX_DIV, A.C_DV_ACC_MODE_MTV, A.C_DV_PF_ACC_DIV, A.C_DV_INVEST_CLS, C_SEC_CODE, N_FCLX ");
			sqlBuffer.append(" FROM T_P_AO_FI_ACT A ");
			sqlBuffer.append(" WHERE C_PLAN_CODE = ");
			sqlBuffer.append(" (");
			sqlBuffer.append(" SELECT C_PLAN_CODE FROM V_E_EXEC_PLAN_RELA ");
			sqlBuffer.append(" WHERE N_CHECK_STATE = 1 AND C_PLAN_TYPE = 'AO_FI' AND C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND ROWNUM = 1 ");
			sqlBuffer.append(" )");
			sqlBuffer.append(" AND A.D_BEGIN <= ? AND A.D_END >= ? AND A.N_CHECK_STATE = 1 ");
			sqlBuffer.append(" AND (C_MKT_CODE,C_SEC_VAR_CODE) NOT IN ");
			sqlBuffer.append(" (SELECT C_MKT_CODE,C_SEC_VAR_CODE FROM T_P_AO_FI_ACT_METHOD ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1)");
			Object[] sqlParams = new Object[] {
					port,
					accDate,accDate,
					port,
					accDate,accDate,
					accDate,accDate,
					port,
					accDate,accDate
			};
			pst = QueryRunner.preparedStatement(conn,sqlBuffer.toString(),sqlParams);
			rs = pst.executeQuery();
			while(rs.next()){
				FiAct fiAct = toBean(rs);
				StringBuffer key = new StringBuffer();
				key.append(fiAct.getC_MKT_CODE()).append(VocabularyConsts.splitMark).append(fiAct.getC_SEC_VAR_CODE());
				fiActSettings.put(key.toString(), fiAct);
			}
		}catch(SQLException e){
			this.logger.log("查询债券核算设置时失败!",e);
			throw e;
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return fiActSettings;
	}
	
	/**
	 * 固定收益方法设置表
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private FiAct toBean(ResultSet rs) throws SQLException{
		FiAct fiAct = null;
		if(rs == null) {
			return null;
		}else{
			fiAct = new FiAct();
			fiAct.setC_PLAN_CODE(rs.getString("C_PLAN_CODE"));
			fiAct.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
			fiAct.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
			fiAct.setC_DV_AI_MOD(rs.getString("C_DV_AI_MOD"));
			fiAct.setC_DV_ACC_MODE_ACT(rs.getString("C_DV_ACC_MODE_ACT"));
			fiAct.setC_DV_INT_MODE(rs.getString("C_DV_INT_MODE"));
			fiAct.setC_DV_PF_FAX_DIV(rs.getString("C_DV_PF_FAX_DIV"));
			fiAct.setC_DV_ACC_MODE_MTV(rs.getString("C_DV_ACC_MODE_MTV"));
			fiAct.setC_DV_PF_ACC_DIV(rs.getString("C_DV_PF_ACC_DIV"));
			fiAct.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
			fiAct.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
			fiAct.setN_FCLX(rs.getString("N_FCLX"));
			return fiAct;
		}
	}
	
	public List<VatJRBook> queryTodayHdsyBooks(String port, Date accDate) throws Exception {
		if(port == null || accDate == null) {
			return null;
		}
		List<VatJRBook> hdsyBookList = new ArrayList<VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		VatJRBook book = null;
		try {
			sqlBuffer.append(" SELECT D_TRADE, C_PORT_CODE, C_DC_CODE_O, C_DC_CODE_I, C_CA_CODE_O, C_CA_CODE_I, ");
			sqlBuffer.append(" SUM(N_TD_MONEY_I) AS N_TD_MONEY_I, SUM(N_TD_MONEY) AS N_TD_MONEY, SUM(HDSY) AS HDSY FROM ( ");
			sqlBuffer.append(" SELECT T.D_TRADE, T.C_PORT_CODE, ");
			sqlBuffer.append(" T.C_DC_CODE AS C_DC_CODE_O, NVL(D.N_PORT_MONEY, 0) AS N_TD_MONEY, T.C_CA_CODE_SETT_DUE AS C_CA_CODE_O, ");  
			sqlBuffer.append(" T.C_DC_CODE_I, NVL(J.N_PORT_MONEY, 0) AS N_TD_MONEY_I, T.C_CA_CODE_SETT_DUE_I AS C_CA_CODE_I, ");
			sqlBuffer.append(" NVL(V.N_PORT_MONEY, 0) AS HDSY "); 
			sqlBuffer.append(" FROM T_D_AC_CASH T ");
			sqlBuffer.append(" LEFT JOIN ( ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE =1 AND C_PORT_CODE = ? AND D_CHK_ACC = ?");
			sqlBuffer.append(" UNION ALL ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM R_D_AI_ACT_VAL ");
			sqlBuffer.append(" ) V ");
			sqlBuffer.append(" ON V.C_PORT_CODE = T.C_PORT_CODE ");
			sqlBuffer.append(" AND V.D_CHK_ACC = T.D_TRADE ");
			sqlBuffer.append(" AND V.C_RELA_CODE = T.C_IDEN ");
			sqlBuffer.append(" AND V.C_DAI_CODE = 'HDSY' ");
			sqlBuffer.append(" AND V.N_WAY = -1 ");
			sqlBuffer.append(" LEFT JOIN ( ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE =1  AND C_PORT_CODE = ? AND D_CHK_ACC = ?");
			sqlBuffer.append(" UNION ALL ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM R_D_AI_ACT_VAL ");
			sqlBuffer.append(" ) J ");
			sqlBuffer.append(" ON J.C_PORT_CODE = T.C_PORT_CODE ");
			sqlBuffer.append(" AND J.D_CHK_ACC = T.D_TRADE ");
			sqlBuffer.append(" AND J.C_DT_CODE = T.C_DV_TYPE_SUB ");
			sqlBuffer.append(" AND J.C_RELA_CODE = T.C_IDEN ");
			sqlBuffer.append(" AND J.N_WAY = 1 ");
			sqlBuffer.append(" AND V.N_WAY = -1 ");
			sqlBuffer.append(" LEFT JOIN ( ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE =1  AND C_PORT_CODE = ? AND D_CHK_ACC = ?");
			sqlBuffer.append(" UNION ALL ");
			sqlBuffer.append(" SELECT C_PORT_CODE, D_CHK_ACC, C_DT_CODE, ");
			sqlBuffer.append(" C_RELA_CODE, C_DAI_CODE, N_WAY, ");
			sqlBuffer.append(" N_PORT_MONEY, N_ORIG_MONEY ");
			sqlBuffer.append(" FROM R_D_AI_ACT_VAL ");
			sqlBuffer.append(" ) D ");
			sqlBuffer.append(" ON D.C_PORT_CODE = T.C_PORT_CODE ");
			sqlBuffer.append(" AND D.D_CHK_ACC = T.D_TRADE ");
			sqlBuffer.append(" AND D.C_DT_CODE = T.C_DV_TYPE_SUB ");
			sqlBuffer.append(" AND D.C_RELA_CODE = T.C_IDEN ");
			sqlBuffer.append(" AND D.C_DAI_CODE <> 'HDSY' ");
			sqlBuffer.append(" AND D.N_WAY = -1 ");
			sqlBuffer.append(" AND V.N_WAY = -1 ");
			sqlBuffer.append(" WHERE T.C_PORT_CODE = ? AND T.D_TRADE = ? AND T.C_DV_TYPE_SUB IN ('ZJHH_HH','ZJHH_HB') AND T.C_DC_CODE <> T.C_DC_CODE_I ");
			sqlBuffer.append(" AND T.N_CHECK_STATE = 1 ORDER BY T.C_CA_CODE_SETT_DUE");
			sqlBuffer.append(" ) GROUP BY D_TRADE, C_PORT_CODE, C_DC_CODE_O, C_DC_CODE_I, C_CA_CODE_O, C_CA_CODE_I ");			
			Object[] sqlParams = new Object[] {
					port,
					accDate,
					port,
					accDate,
					port,
					accDate,
					port,
					accDate
			};
			pst = QueryRunner.preparedStatement(getDbConn(),sqlBuffer.toString(),sqlParams);
			rs = pst.executeQuery();
			while(rs.next()){
				book = new VatJRBook();
				book.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				book.setD_BOOK_DATE(rs.getDate("D_TRADE"));
				book.setC_SEC_CODE(VocabularyConsts.Blank);
				book.setC_DATA_IDF(VocabularyConsts.Z);
				book.setC_DT_CODE(VocabularyConsts.Blank);
				book.setC_DTA_CODE(VocabularyConsts.Blank);
				book.setC_DV_INVEST_CLS(VocabularyConsts.Blank);
				book.setC_DV_ISSUE_MODE(VocabularyConsts.Blank);
				book.setC_FEE_CODE(VocabularyConsts.Blank);
				book.setC_MKT_CODE(VocabularyConsts.Blank);
				book.setC_SEC_VAR_CODE(VocabularyConsts.Blank);
				book.setC_CA_CODE_O(rs.getString("C_CA_CODE_O"));
				book.setC_DC_CODE_O(rs.getString("C_DC_CODE_O"));
				book.setN_PORT_COST(rs.getBigDecimal("N_TD_MONEY"));
				book.setC_CA_CODE_I(rs.getString("C_CA_CODE_I"));
				book.setC_DC_CODE_I(rs.getString("C_DC_CODE_I"));
				book.setN_PORT_PRICE(rs.getBigDecimal("N_TD_MONEY_I"));
				book.setN_BASE(rs.getBigDecimal("HDSY"));
				book.setC_KM_CODE(VocabularyConsts.STAR);
				book.setC_KM_NAME(VocabularyConsts.STAR);
				hdsyBookList.add(book);
			}
		}catch(Exception e){
			this.logger.log("查询汇兑损益增值税台账基础数据失败!",e);
			throw e;
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return hdsyBookList;
	}


	/**
	 * 查询最近汇兑损益增值税台账数据
	 */
	public List<VatJRBook> queryLastHdsyBooks(String port, Date accDate)
			throws Exception {
		if (port == null || accDate == null) {
			return null;
		}
		List<VatJRBook> hdsyBookList = new ArrayList<VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		VatJRBook book = null;
		Date lastBookDate = null;
		try {
			sqlBuffer.append(" SELECT C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, ");
			sqlBuffer.append(" C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, ");
			sqlBuffer.append(" C_DV_ISSUE_MODE, C_MKT_CODE, C_FEE_CODE, ");
			sqlBuffer.append(" C_TAX_TYPE, C_TAX_WAY, N_BASE, ");
			sqlBuffer.append(" N_BASE_BAL, N_TAXBAL_LAST, N_TAX, ");
			sqlBuffer.append(" N_TAX_BAL, N_KMBAL_LAST, N_VAL_MONEY, ");
			sqlBuffer.append(" N_KM_BAL, N_PORT_COST, N_PORT_PRICE, ");
			sqlBuffer.append(" C_DT_CODE, C_DATA_IDF, C_DESC, ");
			sqlBuffer.append(" N_CHECK_STATE, C_CA_CODE_O, C_CA_CODE_I, ");
			sqlBuffer.append(" C_DC_CODE_O, C_DC_CODE_I, ");
			sqlBuffer.append(" N_DEDU_MONEY, N_INITGZ_BAL, N_INIT_AMOUNT,N_SELL_AMOUNT ");
			sqlBuffer.append(" FROM  ( ");
			sqlBuffer.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuffer.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuffer.append("\t st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
			sqlBuffer.append("\t , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
			sqlBuffer.append("\t , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
			sqlBuffer.append("\t , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
			sqlBuffer.append("\t , st.N_PORT_PRICE, st.C_DT_CODE, st.C_DATA_IDF, st.C_DESC, st.N_CHECK_STATE ");
			sqlBuffer.append("\t , st.C_UPDATE_BY, st.C_UPDATE_TIME, st.C_CHECK_BY, st.C_CHECK_TIME, st.C_CA_CODE_O ");
			sqlBuffer.append("\t , st.C_CA_CODE_I, st.C_DC_CODE_O, st.C_DC_CODE_I, st.N_VAL, st.N_DEDU_BAL ");
			sqlBuffer.append("\t , st.N_LAST_DEDU_BAL ,st.C_IDEN ,N_DEDU_MONEY, N_INITGZ_BAL, N_INIT_AMOUNT,N_SELL_AMOUNT ");
			if(isSimulation){
				sqlBuffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" st ");
			}else {
				sqlBuffer.append(" FROM T_R_FR_VAT_ZR st ");
			}
			sqlBuffer.append("  LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuffer.append(" ) WHERE C_PORT_CODE = ? ");
			sqlBuffer.append(" AND D_BOOK_DATE < ? ");
			sqlBuffer.append(" AND C_SEC_CODE = ' ' ORDER BY D_BOOK_DATE DESC ");
			Object[] sqlParams = null;
			if(isSimulation){
				sqlParams = new Object[] { simulatePort, accDate };
			}else {
				sqlParams = new Object[] { port, accDate };
			}

			pst = QueryRunner.preparedStatement(getDbConn(),
					sqlBuffer.toString(), sqlParams);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (lastBookDate == null) {
					lastBookDate = rs.getDate("D_BOOK_DATE");
				}
				if (!(lastBookDate == null || (lastBookDate != null && lastBookDate
						.equals(rs.getDate("D_BOOK_DATE"))))) {
					return hdsyBookList;
				}
				book = new VatJRBook();
				if(isSimulation){
					book.setC_PORT_CODE(port);
				}else {
					book.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				}
				book.setD_BOOK_DATE(rs.getDate("D_BOOK_DATE"));
				book.setC_TAX_TYPE(rs.getString("C_TAX_TYPE"));
				book.setC_TAX_WAY(rs.getString("C_TAX_WAY"));
				book.setC_DATA_IDF(rs.getString("C_DATA_IDF"));
				book.setC_DESC(rs.getString("C_DESC"));
				book.setC_DT_CODE(rs.getString("C_DT_CODE"));
				// 计税基数
				book.setN_BASE(rs.getBigDecimal("N_BASE"));
				// 计税基数余额
				book.setN_BASE_BAL(rs.getBigDecimal("N_BASE_BAL"));
				book.setN_TAXBAL_LAST(rs.getBigDecimal("N_TAXBAL_LAST"));
				// 增值税额
				book.setN_TAX(rs.getBigDecimal("N_TAX"));
				// 增值税额余额
				book.setN_TAX_BAL(rs.getBigDecimal("N_TAX_BAL"));
				// 上日科目余额
				book.setN_KMBAL_LAST(rs.getBigDecimal("N_KMBAL_LAST"));
				book.setN_VAL_MONEY(rs.getBigDecimal("N_VAL_MONEY"));
				// 科目余额
				book.setN_KM_BAL(rs.getBigDecimal("N_KM_BAL"));
				// 组合单位成本
				book.setN_PORT_COST(rs.getBigDecimal("N_PORT_COST"));
				// 组合单位估值
				book.setN_PORT_PRICE(rs.getBigDecimal("N_PORT_PRICE"));
				book.setC_CA_CODE_O(rs.getString("C_CA_CODE_O"));
				book.setC_DC_CODE_O(rs.getString("C_DC_CODE_O"));
				book.setC_CA_CODE_I(rs.getString("C_CA_CODE_I"));
				book.setC_DC_CODE_I(rs.getString("C_DC_CODE_I"));
				// 以下为明细数据，组合级数据不赋值
				book.setC_SEC_CODE(VocabularyConsts.Blank);
				book.setC_DTA_CODE(VocabularyConsts.Blank);
				book.setC_DV_INVEST_CLS(VocabularyConsts.Blank);
				book.setC_DV_ISSUE_MODE(VocabularyConsts.Blank);
				book.setC_FEE_CODE(VocabularyConsts.Blank);
				book.setC_MKT_CODE(VocabularyConsts.Blank);
				book.setC_SEC_VAR_CODE(VocabularyConsts.Blank);
				book.setC_KM_CODE(VocabularyConsts.STAR);
				book.setC_KM_NAME(VocabularyConsts.STAR);
				hdsyBookList.add(book);
			}
			return hdsyBookList;
		} catch (Exception e) {
			logger.log("\u67e5\u8be2\u6700\u8fd1\u6c47\u5151\u635f\u76ca\u589e\u503c\u7a0e\u53f0\u8d26\u6570\u636e\u5931\u8d25!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 获取组合、证券的设置数据，使用HASHMAP存储，SEC为证券，SECVAR为证券品种的key,Value为其他参数数据
	 */
	public HashMap<String, HashMap<String, CydqSetup>> getZzsmxSetupSetup(
			String portCode, Date accDate) {
		HashMap<String, HashMap<String, CydqSetup>> setup = new HashMap<String, HashMap<String, CydqSetup>>();
		setup.put("SEC", new HashMap<String, CydqSetup>());
		setup.put("SECVAR", new HashMap<String, CydqSetup>());
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT * FROM V_P_AB_PARAMSETUP WHERE C_PORT_CODE = ? ");
		sBuilder.append(" AND N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN AND D_END ");
		Object[] params = { portCode, accDate };
		PreparedStatement pst = null;
		ResultSet rs = null;
		CydqSetup cydqSetup = null;
		SecVarCache secVarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
		try {
			pst = QueryRunner.preparedStatement(getDbConn(),
					sBuilder.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				String secCode = rs.getString("C_SEC_CODE");
				cydqSetup = new CydqSetup();
				cydqSetup.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				String jr = rs.getString("C_DV_YS_MODE_JR");
				if (!StringUtil.IsNullOrEmptyT(jr)) {
					cydqSetup.setC_DV_YS_MODE_JR(jr);
				} else {
					cydqSetup.setC_DV_YS_MODE_JR("");
				}
				String zg = rs.getString("C_DV_YS_MODE_ZG");
				if (!StringUtil.IsNullOrEmptyT(zg)) {
					cydqSetup.setC_DV_YS_MODE_ZG(zg);
				} else {
					cydqSetup.setC_DV_YS_MODE_ZG("");
				}
				String dk = rs.getString("C_DV_YS_MODE_DK");
				if (!StringUtil.IsNullOrEmptyT(dk)) {
					cydqSetup.setC_DV_YS_MODE_DK(dk);
				} else {
					cydqSetup.setC_DV_YS_MODE_DK("");
				}
				if (!StringUtil.IsNullOrEmptyT(secCode)) {
					cydqSetup.setC_SEC_CODE(secCode);
				} else {
					cydqSetup.setC_SEC_CODE("");
				}
				String secVarCode = rs.getString("C_SEC_VAR_CODE");
				if (!StringUtil.IsNullOrEmptyT(secVarCode)) {
					cydqSetup.setC_SEC_VAR_CODE(secVarCode);
				} else {
					cydqSetup.setC_SEC_VAR_CODE("");
				}
				//C_FREE_TAX_BUSINESS,免税业务类型
				String freeBuss = rs.getString("C_FREE_TAX_BUSINESS");
				if(!StringUtil.IsNullOrEmptyT(freeBuss)){
					List<String> list = VATUtils.strArrayToList(freeBuss.split(VocabularyConsts.comma));
					cydqSetup.setFreeBussList(list);
				}
				String unTaxBuss = rs.getString("C_DVA_UNTAX_TYPE");
				if(!StringUtil.IsNullOrEmptyT(unTaxBuss)){
					List<String> list = VATUtils.strArrayToList(unTaxBuss.split(VocabularyConsts.comma));
					cydqSetup.setUnTaxBussList(list);
				}
				if (!StringUtil.IsNullOrEmptyT(secCode)) {
					setup.get("SEC").put(secCode, cydqSetup);
				}else if(!StringUtil.IsNullOrEmptyT(secVarCode)){
					// 顶级品种：设置登记到其下的各个品种
					if("[root]".equals(secVarCache.getCacheByKey(secVarCode).getC_DA_CODE_P())){
						secVarCode = this.getSecVars(secVarCode, getDbConn());
						List<String> secVarList = VATUtils.strArrayToList(secVarCode.split(VocabularyConsts.comma));
						for (String s : secVarList) {
							setup.get("SECVAR").put(s, cydqSetup);
						}
						continue;
					}
					setup.get("SECVAR").put(secVarCode, cydqSetup);
				}
			}
			return setup;
		} catch (Exception e) {
			logger.log("\u67e5\u8be2\u7ec4\u5408\u3001\u8bc1\u5238\u7684\u589e\u503c\u7a0e\u660e\u7ec6\u8bbe\u7f6e\u5931\u8d25" + e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return setup;
	}

    /**
     * 插入统计到的没有发生估值增值、差价收入变动的证券
     */
    public void creatNoStatisData(String port, Date accDate, String freeBusiSqlStr, List<String> secVarList,
                                    HashMap<String, String> freeSecVarsSqlStr ,HashMap<String, HashMap<String, String>> zzsMXSetupSql, boolean flag , HashMap<String,String> taxSecVarsSqlStr, HashMap<String, String> param) throws Exception {
        Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
        //插入统计到的没有发生估值增值、差价收入变动的证券
        StringBuilder sBuilder = new StringBuilder();

        if(secVarList != null){
            TempTableUtil.clearTempFeeId(getDbConn());
            TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
        }

        if (isSimulation){
            sBuilder.append(" INSERT INTO ").append(VocabularyConsts.T_R_FR_VAT_ZR_S);
        }
        else{
            sBuilder.append(" INSERT INTO T_R_FR_VAT_ZR ");
        }

        sBuilder.append(" (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
        sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_TAX_WAY, N_BASE, N_BASE_BAL ");
        sBuilder.append(" ,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE,C_DT_CODE,C_UPDATE_BY,C_UPDATE_TIME,C_FEE_CODE,C_TAX_TYPE ");
        sBuilder.append(" ,C_KM_CODE, C_KM_NAME) ");
        sBuilder.append(" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, ");
        sBuilder.append(" ? AS C_PORT_CODE, ");
        sBuilder.append(" ? AS D_BOOK_DATE, ");
        sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");

        sBuilder.append(" T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
        sBuilder.append(" T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
        sBuilder.append(" T.C_DTA_CODE AS C_DTA_CODE, ");
        sBuilder.append(" T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
        sBuilder.append(" T.C_MKT_CODE AS C_MKT_CODE, ");
        sBuilder.append(" T.C_TAX_WAY AS C_TAX_WAY, ");

        sBuilder.append(" 0 AS N_BASE, ");
        sBuilder.append(" 0 AS N_BASE_BAL, ");
        sBuilder.append(" 0 AS N_TAXBAL_LAST, ");
        sBuilder.append(" 0 AS N_TAX, ");
        sBuilder.append(" 0 AS N_TAX_BAL, ");
        sBuilder.append(" 0 AS N_KMBAL_LAST, ");
        sBuilder.append(" 0 AS N_VAL_MONEY, ");

        sBuilder.append(" 0 AS N_KM_BAL, ");
        sBuilder.append(" 0 AS N_PORT_COST, ");
        sBuilder.append(" 0 AS N_PORT_PRICE, ' ' AS C_DT_CODE,");
        sBuilder.append(" ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, ");
        if(flag){
            sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE, ");
            sBuilder.append(" 'XXS_ZG' AS C_TAX_TYPE ");
        }else{
            sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE, ");
            sBuilder.append(" 'XXS_QD' AS C_TAX_TYPE ");
        }
        sBuilder.append(" , T.C_KM_CODE, T.C_KM_NAME ");
        sBuilder.append(" FROM ( ");
        sBuilder.append(" SELECT R.C_SEC_CODE, ");
        sBuilder.append(" R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_TAX_WAY,");
        sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME, ");
        sBuilder.append(" SUM(N_AMOUNT) AS N_AMOUNT,");
        if(flag){
            sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE");
        }else{
            sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE");
        }
        sBuilder.append(" FROM ( ");
        sBuilder.append(getActOrTempActDataSql("T_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, freeBusiSqlStr, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr ,param));
        sBuilder.append(" UNION ALL ");
        sBuilder.append(getActOrTempActDataSql("R_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, freeBusiSqlStr, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr,param));
        sBuilder.append(" UNION ALL ");
        sBuilder.append(getStatsSecStockSql(freeSecVarsSqlStr, zzsMXSetupSql, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr,param));
        sBuilder.append(" ) R  ");
        sBuilder.append(" GROUP BY R.C_SEC_CODE, R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_TAX_WAY, ");
        sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME ");
        sBuilder.append(" ) T WHERE NOT EXISTS (SELECT * FROM T_R_FR_VAT_ZR TT WHERE TT.C_PORT_CODE = ? ");
        sBuilder.append( " AND TT.D_BOOK_DATE = ? AND  ");

        if(flag){
            sBuilder.append("TT.C_TAX_TYPE = 'XXS_ZG'");
        }else{
            sBuilder.append("TT.C_TAX_TYPE = 'XXS_QD'");
        }

        sBuilder.append(" AND T.C_SEC_CODE = TT.C_SEC_CODE ");
        sBuilder.append(" AND T.C_DV_INVEST_CLS = TT.C_DV_INVEST_CLS ");
        sBuilder.append(" AND T.C_DV_ISSUE_MODE = TT.C_DV_ISSUE_MODE ");
        sBuilder.append(" AND T.C_DTA_CODE = TT.C_DTA_CODE  ");
        sBuilder.append(" AND T.C_SEC_VAR_CODE = TT.C_SEC_VAR_CODE ");
        sBuilder.append(" AND T.C_MKT_CODE = TT.C_MKT_CODE ");
        sBuilder.append(" AND T.C_FEE_CODE = TT.C_FEE_CODE )");
        sBuilder.append(" AND T.N_AMOUNT <> 0 ");
        sBuilder.append(" AND T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
        // 补充条件，科目增值中过滤抵押式质押回购
        sBuilder.append(" AND T.C_SEC_CODE NOT IN (SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE WHERE C_FINA_COMM = '0'))");

        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sBuilder.toString());

            int i = 1;
            if (isSimulation){
                pst.setString(i ++, simulatePort);
            }
            else{
                pst.setString(i ++, port);
            }
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, YssContextFactory.getInstance().getUserCode());
            pst.setString(i ++,DateUtil.getNow("yyyyMMdd HH:mm:ss"));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(stockDate));
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(stockDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(new StringBuilder("\r\n插入统计到的没有发生估值增值、差价收入变动的证券出错！\r\n").append(e.getMessage()).toString());
            Object[] params = {port, YssFun.toSqlDate(accDate),port, YssFun.toSqlDate(stockDate),YssFun.toSqlDate(accDate),
                    port, port, YssFun.toSqlDate(accDate)};
            logger.logSql(sBuilder.toString(),params);
            throw new Exception("插入统计到的没有发生估值增值、差价收入变动的证券出错");
        } finally{
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 插入统计到的没有发生估值增值、差价收入变动的证券
     */
    public void creatNoStatisDataTemp(String port, Date accDate, String freeBusiSqlStr, List<String> secVarList,
                                    HashMap<String, String> freeSecVarsSqlStr ,HashMap<String, HashMap<String, String>> zzsMXSetupSql, boolean flag , HashMap<String,String> taxSecVarsSqlStr, HashMap<String, String> param) throws Exception {
        Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
        //插入统计到的没有发生估值增值、差价收入变动的证券
        StringBuilder sBuilder = new StringBuilder();

        if(secVarList != null){
            TempTableUtil.clearTempFeeId(getDbConn());
            TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
        }

        sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
        sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_TAX_WAY, N_BASE, N_BASE_BAL ");
        sBuilder.append(" ,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE,C_DT_CODE,C_FEE_CODE,C_TAX_TYPE,N_INITGZ_BAL,C_DAI_CODE ");
        sBuilder.append(" ,C_KM_CODE, C_KM_NAME) ");
        sBuilder.append(" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, ");
        sBuilder.append(" ? AS C_PORT_CODE, ");
        sBuilder.append(" ? AS D_BOOK_DATE, ");
        sBuilder.append(" C_SEC_CODE, ");
        sBuilder.append(" C_SEC_VAR_CODE,  ");

        sBuilder.append(" C_DV_INVEST_CLS, ");
        sBuilder.append(" C_DTA_CODE, ");
        sBuilder.append(" C_DV_ISSUE_MODE, ");
        sBuilder.append(" C_MKT_CODE, ");
        sBuilder.append(" C_TAX_WAY, ");

        sBuilder.append(" N_BASE, ");
        sBuilder.append(" N_BASE_BAL, ");
        sBuilder.append(" N_TAXBAL_LAST, ");
        sBuilder.append(" N_TAX, ");
        sBuilder.append(" N_TAX_BAL, ");
        sBuilder.append(" N_KMBAL_LAST, ");
        sBuilder.append(" N_VAL_MONEY, ");
        sBuilder.append(" N_KM_BAL, ");

        sBuilder.append(" N_PORT_COST, ");
        sBuilder.append(" N_PORT_PRICE, C_DT_CODE,");

        sBuilder.append(" C_FEE_CODE, ");
        sBuilder.append(" C_TAX_TYPE, ");
        sBuilder.append(" N_INITGZ_BAL,C_DAI_CODE, ");
        sBuilder.append(" C_KM_CODE, C_KM_NAME FROM ( ");
        sBuilder.append(" SELECT T.C_SEC_CODE AS C_SEC_CODE, ");
        sBuilder.append(" CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append(" ELSE T.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,  ");

        sBuilder.append(" T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
        sBuilder.append(" T.C_DTA_CODE AS C_DTA_CODE, ");
        sBuilder.append(" T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
        sBuilder.append(" T.C_MKT_CODE AS C_MKT_CODE, ");
        sBuilder.append(" T.C_TAX_WAY AS C_TAX_WAY, ");

        sBuilder.append(" 0 AS N_BASE, ");
        sBuilder.append(" 0 AS N_BASE_BAL, ");
        sBuilder.append(" 0 AS N_TAXBAL_LAST, ");
        sBuilder.append(" 0 AS N_TAX, ");
        sBuilder.append(" 0 AS N_TAX_BAL, ");
        sBuilder.append(" 0 AS N_KMBAL_LAST, ");
        sBuilder.append(" 0 AS N_VAL_MONEY, ");

        sBuilder.append(" 0 AS N_KM_BAL, ");
        sBuilder.append(" 0 AS N_PORT_COST, ");
        sBuilder.append(" 0 AS N_PORT_PRICE, ' ' AS C_DT_CODE,");
        if(flag){
            sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE, ");
            sBuilder.append(" 'XXS_ZG' AS C_TAX_TYPE ");
        }else{
            sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE, ");
            sBuilder.append(" 'XXS_QD' AS C_TAX_TYPE ");
        }
        sBuilder.append(" , 0.01 AS N_INITGZ_BAL,C_DAI_CODE,N_AMOUNT, ");
        sBuilder.append(" T.C_KM_CODE, T.C_KM_NAME FROM ( ");
        sBuilder.append(" SELECT R.C_SEC_CODE, ");
        sBuilder.append(" R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_TAX_WAY,");

        sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME, ");
        sBuilder.append(" SUM(N_AMOUNT) AS N_AMOUNT,");
        if(flag){
            sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE,");
            sBuilder.append(" (CASE C_DAI_CODE WHEN 'ZQFZ_CB' THEN 'ZQFZ_GYBD' WHEN 'ZQTZ_CB' THEN 'ZQTZ_GYBD' WHEN 'YSGJ_CB' THEN 'YSGJ_GYBD' ELSE ' ' END) AS C_DAI_CODE FROM ( ");
        }else{
            sBuilder.append(" 'ZZS_XX_ZR' AS C_FEE_CODE,");
            sBuilder.append(" (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' THEN 'ZQFZ_GYBD' ELSE ' ' END) AS C_DAI_CODE FROM ( ");
        }

        sBuilder.append(getActOrTempActDataSql("T_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, freeBusiSqlStr, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr ,param));
        sBuilder.append(" UNION ALL ");
        sBuilder.append(getActOrTempActDataSql("R_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, freeBusiSqlStr, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr,param));
        sBuilder.append(" UNION ALL ");
        sBuilder.append(getStatsSecStockSql(freeSecVarsSqlStr, zzsMXSetupSql, flag, secVarList, VocabularyConsts.JR,taxSecVarsSqlStr,param));
        sBuilder.append(" ) R  ");
        sBuilder.append(" GROUP BY R.C_SEC_CODE, R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
        sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_TAX_WAY, R.C_DAI_CODE, ");
        sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME ");
        sBuilder.append(" ) T ");
        sBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON T.C_SEC_CODE=TRANS.C_SEC_CODE ");
        sBuilder.append(" AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ') T ");
        sBuilder.append(" WHERE NOT EXISTS (SELECT * FROM R_R_FR_VAT_ZR TT WHERE TT.C_PORT_CODE = ? ");
        sBuilder.append( " AND TT.D_BOOK_DATE = ? AND  ");

        if(flag){
            sBuilder.append("TT.C_TAX_TYPE = 'XXS_ZG'");
        }else{
            sBuilder.append("TT.C_TAX_TYPE = 'XXS_QD'");
        }

        sBuilder.append(" AND T.C_SEC_CODE = TT.C_SEC_CODE ");
        sBuilder.append(" AND T.C_DV_INVEST_CLS = TT.C_DV_INVEST_CLS ");
        sBuilder.append(" AND T.C_DV_ISSUE_MODE = TT.C_DV_ISSUE_MODE ");
        sBuilder.append(" AND T.C_DTA_CODE = TT.C_DTA_CODE  ");
        sBuilder.append(" AND T.C_SEC_VAR_CODE = TT.C_SEC_VAR_CODE ");
        sBuilder.append(" AND T.C_MKT_CODE = TT.C_MKT_CODE ");
        sBuilder.append(" AND T.C_FEE_CODE = TT.C_FEE_CODE )");
        sBuilder.append(" AND T.N_AMOUNT <> 0 ");
        sBuilder.append(" AND T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
        // 补充条件，科目增值中过滤抵押式质押回购
        sBuilder.append(" AND T.C_SEC_CODE NOT IN (SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE WHERE C_FINA_COMM = '0'))");

        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sBuilder.toString());
            int i = 1;
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(stockDate));
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(stockDate));
            pst.setString(i ++, port);
            pst.setDate(i ++, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(new StringBuilder("\r\n插入统计到的没有发生估值增值、差价收入变动的证券出错！\r\n").append(e.getMessage()).toString());
            Object[] params = {port, YssFun.toSqlDate(accDate),port, YssFun.toSqlDate(stockDate),YssFun.toSqlDate(accDate),
                    port, port, YssFun.toSqlDate(accDate)};
            logger.logSql(sBuilder.toString(),params);
            throw new Exception("插入统计到的没有发生估值增值、差价收入变动的证券出错");
        } finally{
            DBUtils.cleanUp(pst);
        }
    }

	public void addNoStatisInComeData(VATPlanGene income, HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap,
			String port, Date accDate,
			List<String> secVarList,
			HashMap<String, String> freeSecVarsSqlStr, HashMap<String, HashMap<String, String>> zzsMXSetupSql,
			HashMap<String, String> taxSecVarsStr, String taxBasic, HashMap<String, String> params,
			HashMap<String, String> interestModeMapByVar) throws Exception {
		List<VatDKBook> bookList = new ArrayList<VatDKBook>(); // 明细合并并生成流水数据前的数据
		Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);// 统计库存日期
		StringBuilder sBuilder = new StringBuilder(); // 合并生成流水
		if (secVarList != null) {
			TempTableUtil.clearTempFeeId(getDbConn());
			TempTableUtil.insertTempFeeId(getDbConn(), secVarList);

		}
		sBuilder.append(
				" SELECT  T.C_SEC_CODE AS C_SEC_CODE,T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE,T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS,");
		sBuilder.append(
				" T.C_DTA_CODE AS C_DTA_CODE,T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE,T.C_MKT_CODE AS C_MKT_CODE,");
		sBuilder.append(" T.C_KM_CODE, T.C_KM_NAME, ");
		sBuilder.append(
				" T.C_FEE_CODE AS C_FEE_CODE,T.C_TAX_WAY AS C_TAX_WAY FROM (SELECT R.C_SEC_CODE,R.C_DV_INVEST_CLS,R.C_DV_ISSUE_MODE,");
		sBuilder.append(" R.C_DTA_CODE,R.C_SEC_VAR_CODE,R.C_MKT_CODE,R.C_TAX_WAY,'ZZS_XX_LX' AS C_FEE_CODE, SUM(N_AMOUNT) AS N_AMOUNT, ");
		sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME ");

		sBuilder.append(" FROM ( ");
		sBuilder.append(getActOrTempActDataSql("T_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, "''", true,
				secVarList, VocabularyConsts.LX, taxSecVarsStr, params));
		sBuilder.append(" UNION ALL ");
		sBuilder.append(getActOrTempActDataSql("R_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, "''", true,
				secVarList, VocabularyConsts.LX, taxSecVarsStr, params));
		sBuilder.append(" UNION ALL ");
		// 统计库存
		sBuilder.append(getStatsSecStockSql(freeSecVarsSqlStr, zzsMXSetupSql, true, secVarList,
				VocabularyConsts.LX, taxSecVarsStr, params));
		sBuilder.append(" ) R  ");

		sBuilder.append(
				" GROUP BY R.C_SEC_CODE, R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
		sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_TAX_WAY, R.C_KM_CODE, ");
		sBuilder.append(" R.C_KM_NAME ");
		sBuilder.append(" ) T WHERE NOT EXISTS (SELECT * FROM ");
		if (isSimulation) {
			sBuilder.append(" T_R_FR_VAT_DK_S TT ");
		} else {
			sBuilder.append(" T_R_FR_VAT_DK TT ");
		}
		sBuilder.append(" WHERE TT.C_PORT_CODE = ? ");
		sBuilder.append(" AND TT.D_BOOK_DATE = ? AND ");
		sBuilder.append(" TT.C_TAX_TYPE IN('XXS_ZG', 'XXS_QD')");
		sBuilder.append(" AND T.C_SEC_CODE = TT.C_SEC_CODE ");
		sBuilder.append(" AND T.C_DV_INVEST_CLS = TT.C_DV_INVEST_CLS ");
		sBuilder.append(" AND T.C_DV_ISSUE_MODE = TT.C_DV_ISSUE_MODE ");
		sBuilder.append(" AND T.C_DTA_CODE = TT.C_DTA_CODE  ");
		sBuilder.append(" AND T.C_SEC_VAR_CODE = TT.C_SEC_VAR_CODE ");
		sBuilder.append(" AND T.C_MKT_CODE = TT.C_MKT_CODE ");
		sBuilder.append(" AND T.C_FEE_CODE = TT.C_FEE_CODE )");
		sBuilder.append(" AND T.N_AMOUNT <> 0 ");
		sBuilder.append(" AND T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");

		PreparedStatement pst = null;
		ResultSet rs = null;
		Object[] args = null;
		int i;

		try {
			pst = getDbConn().prepareStatement(sBuilder.toString());
			// 依次为：本日流水、临时流水、统计库存、已生成流水的参数
			i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(stockDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));

			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));

			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(stockDate));
			if (isSimulation) {
				pst.setString(i++, simulatePort);
			} else {
				pst.setString(i++, port);
			}
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			VatDKBook newVatDKBook; // 生成合并流水数据
			SecBase sec = null; // 证券基础信息，主要用来获取担保品类别

			String guarType;

			SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance()
					.getCache(CacheGroup.SECBASE);
			while (rs.next()) {
				sec = secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE"));
				guarType = " ";
				if (sec != null) {
					guarType = sec.getC_GUAR_TYPE();
				}
				if ((!(rs.getString("C_SEC_VAR_CODE").startsWith("LC")
						|| rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))
						|| (!VocabularyConsts.JIA.equals(guarType) && !StringUtil.IsNullOrEmptyT(guarType)))
						&& !rs.getString("C_SEC_VAR_CODE").startsWith("GP")) {
					newVatDKBook = new VatDKBook();
					newVatDKBook.setC_PORT_CODE(port);
					newVatDKBook.setD_BOOK_DATE(accDate);
					newVatDKBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
					newVatDKBook.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
					newVatDKBook.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
					newVatDKBook.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
					newVatDKBook.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
					newVatDKBook.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
					newVatDKBook.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
					newVatDKBook.setC_TAX_WAY(rs.getString("C_TAX_WAY"));
					newVatDKBook.setC_KM_CODE(rs.getString("C_KM_CODE"));
					newVatDKBook.setC_KM_NAME(rs.getString("C_KM_NAME"));

					if (interestModeMapByVar != null && VocabularyConsts.INTEREST_FXZQ
							.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
					} else if (interestModeMapByVar != null && VocabularyConsts.INTEREST_CYQJ
							.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
						VATPlanDeta detaSetting = null;
						if (incomeDetailMap.get(rs.getString("C_MKT_CODE")) != null
								&& incomeDetailMap.get(rs.getString("C_MKT_CODE"))
										.get(rs.getString("C_SEC_VAR_CODE")) != null) {
							detaSetting = incomeDetailMap.get(rs.getString("C_MKT_CODE"))
									.get(rs.getString("C_SEC_VAR_CODE"));
						} else {
							if (incomeDetailMap.get(VocabularyConsts.ALL_MARKET) != null
									&& incomeDetailMap.get(VocabularyConsts.ALL_MARKET)
											.get(rs.getString("C_SEC_VAR_CODE")
													+ VocabularyConsts.splitMark + taxBasic) != null) {
								detaSetting = incomeDetailMap.get(VocabularyConsts.ALL_MARKET)
										.get(rs.getString("C_SEC_VAR_CODE"));
							}
						}

						if (detaSetting != null && VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
							newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
						} else {
							newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
						}
					} else {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
					}

					newVatDKBook.setC_TAX_BASIC(" ");
					bookList.add(newVatDKBook);
				}
			}
			// 合并后的数据流水
			if (bookList.size() != 0) {
				this.insertIncomeBook(bookList);
			}
			return;
		} catch (SQLException e) {
			logger.log("\r\n统计有库存但没有发生计息的证券出错！\r\n" + e.getMessage());
			args = new Object[] { port, YssFun.toSqlDate(stockDate), YssFun.toSqlDate(accDate), port,
					port, YssFun.toSqlDate(accDate), port, YssFun.toSqlDate(accDate) };
			logger.logSql(sBuilder.toString(), args);
			throw new Exception("统计有库存但没有发生计息的证券出错");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 拼接流水表或临时流水表的查询sql，并按明细设置得出是否免税（C_TAX_WAY）
	 */
	private String getActOrTempActDataSql(String table,
			HashMap<String, String> freeSecVarsSqlStr, HashMap<String, HashMap<String, String>> zzsMXSetup,
			String freeBusiSqlString, boolean flag, List<String> secVarList, String taxType,
			HashMap<String, String> taxSecVarsSqlStr, HashMap<String, String> params) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(
				" SELECT A.C_DAI_CODE,A.C_SEC_CODE, A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE,");
		sBuilder.append(
				" A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
		sBuilder.append(" A.C_KM_CODE, A.C_KM_NAME, ");

		sBuilder.append(" CASE ");
		sBuilder.append(" WHEN A.C_DT_CODE IN (").append(freeBusiSqlString).append(") THEN 'M_TAX' ");
		
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.M_TAX))
			sBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX))
					.append(")  THEN 'M_TAX' ");
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.Y_TAX))
			sBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX))
					.append(")  THEN 'Y_TAX' ");
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.M_TAX))
			sBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (")
					.append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX)).append(") ")
					.append(" THEN 'M_TAX' ");
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.Y_TAX))
			sBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (")
					.append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX)).append(") ")
					.append(" THEN 'Y_TAX' ");

		if (secVarList == null) {
			for (Map.Entry<String, String> taxSecVarsSql : taxSecVarsSqlStr.entrySet()) {
				String mktCode = taxSecVarsSql.getKey();
				if (!mktCode.equals(VocabularyConsts.ALL_MARKET)) {
					sBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode)
							.append("' and A.NEWC_SEC_VAR_CODE IN (").append(taxSecVarsSql.getValue())
							.append(")").append(" THEN 'Y_TAX' ");
				}
			}
			for (Map.Entry<String, String> freeSecVarsSql : freeSecVarsSqlStr.entrySet()) {
				String mktCode = freeSecVarsSql.getKey();
				if (mktCode.equals(VocabularyConsts.ALL_MARKET)) {
					continue;
				}
				sBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode)
						.append("' and A.NEWC_SEC_VAR_CODE IN (").append(freeSecVarsSql.getValue()).append(")")
						.append(" THEN 'M_TAX' ");
			}
		} else {
			if (freeSecVarsSqlStr.containsKey(VocabularyConsts.ALL_MARKET)) {
				sBuilder.append(" WHEN A.NEWC_SEC_VAR_CODE IN (")
						.append(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET)).append(") ")
						.append(" THEN 'M_TAX' ");
			}
		}
		sBuilder.append(" ELSE 'Y_TAX' END AS C_TAX_WAY FROM (");
		sBuilder.append(" \tSELECT   CASE");
		if(VocabularyConsts.LX.equals(taxType)&& !"BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
			if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("   WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			} else {
				sBuilder.append("   WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
				sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
				
			}
		}

		sBuilder.append(" \tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS NEWC_SEC_VAR_CODE, ");
		sBuilder.append(" \t\tST.* ").append(" \tFROM ").append(table).append(" ST   ");
		if(VocabularyConsts.LX.equals(taxType)) {
			sBuilder.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' and*/ ST.c_sec_code = sec.c_sec_code");
		}
		sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND ");
		sBuilder.append("TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append("   WHERE ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
		sBuilder.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
		sBuilder.append(" ) A");
		sBuilder.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
		if ("T_D_AI_ACT_VAL".equals(table)) {
			sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC > ?  ");
			sBuilder.append(" AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ");
		} else {
			sBuilder.append(" WHERE A.C_PORT_CODE = ?");
			sBuilder.append(" AND A.D_CHK_ACC = ? ");
		}
		sBuilder.append(" AND A.C_DAI_CODE IN ('ZQTZ_CB','YSGJ_CB', 'ZQFZ_CB')");
		if (secVarList == null) {
			sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE "
					+ "AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(taxType).append("')");
		} else {
			sBuilder.append(" AND A.NEWC_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(
					" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE "
							+ "AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
					.append(taxType).append("')");
		}

		StringBuffer zzsMXBuffer = zzsMXWhereSqlJoin(zzsMXSetup, "A");
		if (zzsMXBuffer.length() > 0) {
			sBuilder.append(" AND ( ");
			sBuilder.append(zzsMXBuffer);
			sBuilder.append(" ) ");
		}

		return sBuilder.toString();
	}

	/**
	 * @Description 生成库存明细统计SQL，含计税方式（C_TAX_WAY）及转换后的证券品种（NEWC_SEC_VAR_CODE）
	 */
	private String getStatsSecStockSql(
			HashMap<String, String> freeSecVarsSqlStr, HashMap<String, HashMap<String, String>> zzsMXSetup,
			boolean flag, List<String> secVarList, String taxType, HashMap<String, String> taxSecVarsSqlStr, HashMap<String, String> params) {
		//1、统计库存明细数据
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT A.C_DAI_CODE,A.C_SEC_CODE, A.C_DV_INVEST_CLS,");
		sBuilder.append(" A.C_DV_ISSUE_MODE,A.C_DTA_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE,");
		sBuilder.append(" A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,");
		//科目编号和科目名称
		sBuilder.append(" A.C_KM_CODE, A.C_KM_NAME, ");
		//2、计算计税方式
		StringBuilder taxWayBuilder = new StringBuilder();
		//2、1处理库存的taxWay用户设置
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.M_TAX)) {
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (")
					.append(zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX))
					.append(")  THEN 'M_TAX' ");
		}
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.Y_TAX)) {
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (")
					.append(zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX))
					.append(")  THEN 'Y_TAX' ");
		}
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.M_TAX)) {
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (")
					.append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX))
					.append(")  THEN 'M_TAX' ");
		}
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.Y_TAX)) {
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (")
					.append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX))
					.append(")  THEN 'Y_TAX' ");
		}
		//2、2按市场补充品种的计税方式
		if (secVarList == null) {
			for (Map.Entry<String, String> freeSecVarsSql : taxSecVarsSqlStr.entrySet()) {
				String mktCode = freeSecVarsSql.getKey();
				if (!mktCode.equals(VocabularyConsts.ALL_MARKET)) {
					taxWayBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode)
							.append("' and A.NEWC_SEC_VAR_CODE IN (")
							.append(freeSecVarsSql.getValue()).append(") THEN 'Y_TAX' ");
				}
			}
			for (Map.Entry<String, String> freeSecVarsSql : freeSecVarsSqlStr.entrySet()) {
				String mktCode = freeSecVarsSql.getKey();
				if (mktCode.equals(VocabularyConsts.ALL_MARKET)) {
					continue;
				}
				taxWayBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode).append("' and A.NEWC_SEC_VAR_CODE IN (")
						.append(freeSecVarsSql.getValue()).append(") THEN 'M_TAX' ");
			}
		} else {
			if (freeSecVarsSqlStr.containsKey(VocabularyConsts.ALL_MARKET)) {
				taxWayBuilder.append(" WHEN A.NEWC_SEC_VAR_CODE IN (")
						.append(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET)).append(")  THEN 'M_TAX' ");
			}
		}
		//2、3taxWay
		if (taxWayBuilder.length() > 0) {
			sBuilder.append(" CASE ");
			sBuilder.append(taxWayBuilder);
			sBuilder.append(" ELSE 'Y_TAX' END AS C_TAX_WAY ");
		} else {
			sBuilder.append(" 'Y_TAX' AS C_TAX_WAY ");
		}
		//3、统计库存数据
		sBuilder.append(" FROM (  ");
		sBuilder.append(" \tSELECT CASE ");
		if (VocabularyConsts.LX.equals(taxType)
				&& !"BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
			if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("   WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			} else {
				sBuilder.append("   WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
				sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
		}
		sBuilder.append(" \tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' " +
										"THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS NEWC_SEC_VAR_CODE, ");
		sBuilder.append(" \t\tST.* ");					//原品种代码
		sBuilder.append(" \tFROM T_D_AI_STOCK ST   ");
		if (VocabularyConsts.LX.equals(taxType)) {
			sBuilder.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE ");
		}
		sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS");
		sBuilder.append(" ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND");
		sBuilder.append(
		                " TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" ) A  ");
		//6、处理资金方向
		sBuilder.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B");
		sBuilder.append(" ON A.C_DAI_CODE = B.C_DAI_CODE");
		//7、只取债权投资、存出保证金、债权发行的库存信息
		sBuilder.append(" WHERE A.C_PORT_CODE = ?");
		sBuilder.append(" AND A.C_DAI_CODE IN (").append("'").append("ZQTZ_CB").append("'")
				.append(",");
		sBuilder.append("'").append("YSGJ_CB").append("'").append(",");
		sBuilder.append("'").append("ZQFZ_CB").append("'").append(")");
		sBuilder.append(" AND A.D_STOCK = ? AND substr(A.c_year_month, -2, 2) <> '00'");

		//8、证券参数过滤
		if (secVarList == null) {
			sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL");
			sBuilder.append(" O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE");
			sBuilder.append(" AND O.C_BOOK_TYPE = '").append(taxType).append("')");
		} else {
			sBuilder.append(" AND A.NEWC_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL");
			sBuilder.append(" O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE");
			sBuilder.append(" AND O.C_BOOK_TYPE = '").append(taxType).append("')");

		}

		//9、按明细设置的证券信息过滤
		StringBuffer zzsMXBuffer = this.zzsMXWhereSqlJoin(zzsMXSetup, "A");
		if (zzsMXBuffer.length() > 0) {
			sBuilder.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
		}
		return sBuilder.toString();
	}




	/**
	 * @Description 增加明细数据的同时，需要写入到主表
	 */
	public void addMainData(String port, Date accDate,String bookType) throws Exception {
		String table = "";
		String c_iden = "";
		if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.JR.equals(bookType)) {
			table = "T_R_FR_VAT_ZR";
			c_iden =" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL";
		} else if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.LX.equals(bookType)) {
			table = "T_R_FR_VAT_DK";
			c_iden =" (SELECT SEQU_R_FR_VAT_DK.NEXTVAL";
		}

		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append(new StringBuilder(" INSERT INTO ").append(table).toString());
		sBuilder.append(" (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, "); //字段
		sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY,");
		sBuilder.append(" C_KM_CODE, C_KM_NAME, ");
		sBuilder.append(" C_UPDATE_BY,C_UPDATE_TIME");
		if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.JR.equals(bookType)) {
			sBuilder.append(" ) ");
		} else if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.LX.equals(bookType)) {
			sBuilder.append(" ,C_RESTORE_TAX) ");
		}
		sBuilder.append(new StringBuilder(String.valueOf(c_iden)).append(" AS C_IDEN").toString());//C_IDEN
		sBuilder.append(" , ? AS C_PORT_CODE, ? AS D_BOOK_DATE,");
		sBuilder.append(" '*' AS C_SEC_CODE, '*' AS C_SEC_VAR_CODE, '*' AS C_DV_INVEST_CLS,");
		sBuilder.append(" '*' AS C_DTA_CODE, '*' AS C_DV_ISSUE_MODE, '*' AS C_MKT_CODE,");
		sBuilder.append(" '*' AS C_FEE_CODE, C_TAX_TYPE AS C_TAX_TYPE, C_TAX_WAY AS C_TAX_WAY,");
		sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_CODE, "); //科目编号
		sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_NAME, "); //科目名称
		sBuilder.append(" ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME");
		if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.JR.equals(bookType)) {
			sBuilder.append(" FROM (");
		} else if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.LX.equals(bookType)) {
			sBuilder.append(" , '*' AS C_RESTORE_TAX FROM (");
		}
		sBuilder.append(new StringBuilder(String.valueOf(this.generateMainSql(table))).append(") )").toString());

		PreparedStatement pst = null;
		try {
			pst = this.getDbConn().prepareStatement(sBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));

			pst.setString(i++, YssContextFactory.getInstance().getUserCode());
			pst.setString(i++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));

			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log(new StringBuilder("\r\n增加明细数据对应台账主数据出错！\r\n").append(e.getMessage()).toString());
			throw new SQLException("增加明细数据对应台账主数据出错！");
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * @Description 生成明细汇总SQL
	 * @param executeTable
	 * @return
	 */
	private String generateMainSql(String executeTable) {
		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append(" SELECT DISTINCT C_TAX_TYPE,C_TAX_WAY FROM ");
		sBuilder.append(executeTable);//tableName 表名
		sBuilder.append(" A WHERE A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ?");
		sBuilder.append(" AND A.C_SEC_CODE <> '*' AND A.C_DV_INVEST_CLS <> '*' AND A.C_DV_ISSUE_MODE <> '*'");
		sBuilder.append(" AND A.C_DTA_CODE <> '*' AND A.C_MKT_CODE <> '*' AND A.C_FEE_CODE <> '*' AND A.C_TAX_TYPE NOT IN ('XXS_JZ', 'XXS_QDMC', 'XXS_QDPX') ");
		sBuilder.append(" AND NOT EXISTS (SELECT *  FROM ");
		sBuilder.append(executeTable);//tableName 表名
		sBuilder.append(" T WHERE T.C_TAX_TYPE = A.C_TAX_TYPE AND T.C_TAX_WAY = A.C_TAX_WAY");
		sBuilder.append(" AND T.C_SEC_CODE = '*' AND T.C_SEC_VAR_CODE = '*' ");
		sBuilder.append(" AND T.C_DV_INVEST_CLS = '*' AND T.C_DV_ISSUE_MODE = '*'");
		sBuilder.append(" AND T.C_DTA_CODE = '*' AND T.C_MKT_CODE = '*' AND T.C_FEE_CODE = '*' ");
		sBuilder.append(" AND T.C_PORT_CODE = A.C_PORT_CODE AND T.D_BOOK_DATE = A.D_BOOK_DATE )");

		return sBuilder.toString();
	}

	/**
	 * 查询当日的买入和计提的凭证数据，按明细键汇总为收入明细
	 */
	public HashMap<String, Val> dealRevenueVchData(String port,
			Date accDate, Date lastBookDate, String actItem,
			List<String> secVarList, HashMap<String, String> serVarMap,
			HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
			String interestMode, String mktCode, String transBus, HashMap<String, String> params) throws Exception {
		HashMap<String, Val> detailVchMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		List<String> transBusList = splitInList(transBus);
		try {
			if (mktCode == null) {
				// 清理TEMP表
				TempTableUtil.clearTempFeeId(this.getDbConn());
				TempTableUtil.insertTempFeeId(this.getDbConn(), secVarList);
			}
			
			sBuilder.append(" SELECT C_PORT_CODE, ")
					.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ")
					.append(" C_SEC_CODE, ").append(" C_DV_INVEST_CLS, ")
					.append(" C_DV_ISSUE_MODE, ").append(" C_DTA_CODE, ")
					.append(" C_SEC_VAR_CODE, ").append(" C_MKT_CODE, ")
					.append(" C_DAI_CODE, ").append(" C_FEE_CODE, ")
					.append(" C_ORG_CODE, ")
					.append(" C_KM_CODE, ").append(" C_KM_NAME FROM ( ")
					.append(" SELECT C_PORT_CODE, ").append(" N_PORT_MONEY, ")
					.append(" A.C_SEC_CODE, ").append(" C_DV_INVEST_CLS, ")
					.append(" C_DV_ISSUE_MODE, ").append(" C_DTA_CODE, ")
					.append(" CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ")
					.append(" C_MKT_CODE, ")
					.append(" C_DAI_CODE, ").append(" C_FEE_CODE, ")
					.append(" C_ORG_CODE, ")
					.append(" C_KM_CODE, ").append(" C_KM_NAME ").append(" FROM  ")
					.append(" (SELECT A.C_PORT_CODE,  ")
					.append(" A.NEWN_PORT_MONEY as N_PORT_MONEY,  ")
					.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_CODE WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN  C.C_SEC_CODE ")
					.append(" WHEN TRIM(CB.C_SEC_CODE) IS NOT NULL THEN  CB.C_SEC_CODE WHEN TRIM(YZJ.C_SEC_CODE) IS NOT NULL THEN  YZJ.C_SEC_CODE ELSE ' ' END AS C_SEC_CODE,")
					.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL OR A.C_DV_INVEST_CLS = ' ' THEN NVL(C.C_DV_INVEST_CLS,' ') ")
					.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,")
					.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL OR A.C_DV_ISSUE_MODE = ' ' THEN NVL(C.C_DV_ISSUE_MODE,' ') ")
					.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,")
					.append(" CASE WHEN A.C_DTA_CODE IS NULL OR A.C_DTA_CODE = ' ' THEN NVL(C.C_DTA_CODE,' ') ")
					.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,")
					.append(" CASE WHEN A.C_SEC_CODE IS NOT NULL AND A.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(A.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN C.C_SEC_CODE IS NOT NULL AND C.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(C.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN CB.C_SEC_CODE IS NOT NULL AND CB.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(CB.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN YZJ.C_SEC_CODE IS NOT NULL AND YZJ.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(YZJ.C_SEC_VAR_CODE,' ') ")
					.append(" ELSE NVL(A.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE,")
					.append(" CASE WHEN A.C_MKT_CODE IS NULL OR A.C_MKT_CODE = ' ' THEN NVL(C.C_MKT_CODE,' ') ")
					.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,")
					.append(" A.C_DAI_CODE, ").append(" A.C_FEE_CODE,")
					.append("NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, ")
					.append(" CASE WHEN TRIM(A.C_KM_CODE) IS NOT NULL THEN A.C_KM_CODE WHEN TRIM(C.C_KM_CODE) IS NOT NULL THEN  C.C_KM_CODE ")
					.append(" WHEN TRIM(CB.C_KM_CODE) IS NOT NULL THEN  CB.C_KM_CODE WHEN TRIM(YZJ.C_KM_CODE) IS NOT NULL THEN  YZJ.C_KM_CODE ELSE ' ' END AS C_KM_CODE,")
					.append(" CASE WHEN TRIM(A.C_KM_NAME) IS NOT NULL THEN A.C_KM_NAME WHEN TRIM(C.C_KM_NAME) IS NOT NULL THEN  C.C_KM_NAME ")
					.append(" WHEN TRIM(CB.C_KM_NAME) IS NOT NULL THEN  CB.C_KM_NAME WHEN TRIM(YZJ.C_KM_NAME) IS NOT NULL THEN  YZJ.C_KM_NAME ELSE ' ' END AS C_KM_NAME ")
					.append(" FROM (  ");
					
			sBuilder.append(" \tSELECT ")
					.append(" \tst.N_PORT_MONEY * st.N_WAY * D.N_FUND_WAY AS NEWN_PORT_MONEY ,");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY, ")
					.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ")
					.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ')")
					.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ")
					.append(" ST.C_DV_INVEST_CLS, ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM T_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%'  and ST.c_sec_code = sec.c_sec_code*/")
					.append(" (CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN  NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1) - instr(ST.C_DESC, '[', -1) - 1),' ') ELSE ST.C_SEC_CODE  END)  = sec.c_sec_code")
					.append(" JOIN T_S_DAI_ITEM D ON ST.C_DAI_CODE = D.C_DAI_CODE AND ST.N_WAY = D.N_FUND_WAY")
					.append(" WHERE ST.C_PORT_CODE = ?  ")
					.append(" AND ST.C_DAI_CODE = ?  ")
					.append(" AND ST.D_CHK_ACC > ?   ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ'   ")
					.append(" AND ST.D_CHK_ACC <= ?  ")
					.append(" AND ST.N_CHECK_STATE = 1  ")
					.append(" AND ST.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)")
					.append(" \tAND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
					.append("   AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ")
					.append("  ) A ").append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME  ")
					.append(" FROM ( ")
					.append(" \tSELECT   ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM T_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ?  ")
					.append(" AND ST.C_DAI_CODE = 'YSLX_ZQ' ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
					.append(" AND ST.D_CHK_ACC > ?  ")
					.append(" AND ST.D_CHK_ACC <= ? ")
					.append(" AND ST.N_WAY = 1 ")
					.append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
					.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ")
					.append(" AND ST.N_CHECK_STATE = 1) D ")
					.append(" ) C  ").append(" ON A.N_VCH_NUM = C.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ")
					.append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME  ")
					.append(" FROM ( ")
					.append(" \tSELECT   ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM T_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ?  ")
					.append(" AND ST.C_DAI_CODE = 'ZQTZ_CB' ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
					.append(" AND ST.D_CHK_ACC > ?  ")
					.append(" AND ST.D_CHK_ACC <= ? ")
					.append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
					.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ")
					.append(" AND ST.N_CHECK_STATE = 1) D ")
					.append(" ) CB  ").append(" ON A.N_VCH_NUM = CB.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = CB.D_CHK_ACC ")
					.append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME  ")
					.append(" FROM ( ")
					.append(" \tSELECT  ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM T_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ?  ")
					.append(" AND ST.C_DAI_CODE = 'ZQTZ_YZJ' ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
					.append(" AND ST.D_CHK_ACC > ?  ")
					.append(" AND ST.D_CHK_ACC <= ? ")
					.append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
					.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ")
					.append(" AND ST.N_CHECK_STATE = 1) D ")
					.append(" ) YZJ  ").append(" ON A.N_VCH_NUM = YZJ.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = YZJ.D_CHK_ACC ")
					.append("  where ");
			// 按计息方式筛选利息计提数据
			if (VocabularyConsts.INTEREST_CYQJ.equals(interestMode)) {
				sBuilder.append(" A.C_DVA_ITEM_CODE LIKE 'RCJT_%'   ");
			} else {
				sBuilder.append(" A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
			}
			
			// 判断是否过滤交易业务
			if (!transBusList.isEmpty()) {
				sBuilder.append(" AND A.C_DT_CODE NOT IN (").append(placeholders(transBusList.size())).append(")");
			}
			sBuilder.append(" UNION ALL  ")
					.append(" SELECT A.C_PORT_CODE,  ")
					.append(" A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,  ")
					.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_CODE WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN  C.C_SEC_CODE ")
					.append(" WHEN TRIM(CB.C_SEC_CODE) IS NOT NULL THEN  CB.C_SEC_CODE WHEN TRIM(YZJ.C_SEC_CODE) IS NOT NULL THEN  YZJ.C_SEC_CODE ELSE ' ' END AS C_SEC_CODE,")
					.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL OR A.C_DV_INVEST_CLS = ' ' THEN NVL(C.C_DV_INVEST_CLS,' ') ")
					.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,")
					.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL OR A.C_DV_ISSUE_MODE = ' ' THEN NVL(C.C_DV_ISSUE_MODE,' ') ")
					.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,")
					.append(" CASE WHEN A.C_DTA_CODE IS NULL OR A.C_DTA_CODE = ' ' THEN NVL(C.C_DTA_CODE,' ') ")
					.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,")
					.append(" CASE WHEN A.C_SEC_CODE IS NOT NULL AND A.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(A.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN C.C_SEC_CODE IS NOT NULL AND C.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(C.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN CB.C_SEC_CODE IS NOT NULL AND CB.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(CB.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN YZJ.C_SEC_CODE IS NOT NULL AND YZJ.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(YZJ.C_SEC_VAR_CODE,' ') ")
					.append(" ELSE NVL(A.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE,")
					.append(" CASE WHEN A.C_MKT_CODE IS NULL OR A.C_MKT_CODE = ' ' THEN NVL(C.C_MKT_CODE,' ') ")
					.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,")
					.append(" A.C_DAI_CODE, ").append(" A.C_FEE_CODE,")
					.append("NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, ")
					.append(" CASE WHEN TRIM(A.C_KM_CODE) IS NOT NULL THEN A.C_KM_CODE WHEN TRIM(C.C_KM_CODE) IS NOT NULL THEN  C.C_KM_CODE ")
					.append(" WHEN TRIM(CB.C_KM_CODE) IS NOT NULL THEN  CB.C_KM_CODE WHEN TRIM(YZJ.C_KM_CODE) IS NOT NULL THEN  YZJ.C_KM_CODE ELSE ' ' END AS C_KM_CODE,")
					.append(" CASE WHEN TRIM(A.C_KM_NAME) IS NOT NULL THEN A.C_KM_NAME WHEN TRIM(C.C_KM_NAME) IS NOT NULL THEN  C.C_KM_NAME ")
					.append(" WHEN TRIM(CB.C_KM_NAME) IS NOT NULL THEN  CB.C_KM_NAME WHEN TRIM(YZJ.C_KM_NAME) IS NOT NULL THEN  YZJ.C_KM_NAME ELSE ' ' END AS C_KM_NAME ")
					.append(" FROM (  ").append(" \tSELECT    ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			
			
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY, ")
					.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ")
					.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ')")
					.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ")
					.append(" ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE,st.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM R_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND ST.C_SEC_CODE=SEC.C_SEC_CODE*/ ")
					.append(" (CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN  NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1) - instr(ST.C_DESC, '[', -1) - 1),' ') ELSE ST.C_SEC_CODE  END)  = sec.c_sec_code")
					.append(" \t\twhere  ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
					.append(" ) A  ")
					.append(" JOIN T_S_DAI_ITEM D ON A.C_DAI_CODE = D.C_DAI_CODE AND A.N_WAY = D.N_FUND_WAY")
					.append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME   ")
					.append(" FROM ( ")
					.append(" \tSELECT    ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM R_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ? AND ST.D_CHK_ACC = ? ")
					.append(" AND ST.C_DAI_CODE = 'YSLX_ZQ' ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
					.append(" AND ST.N_WAY = 1 ) D ")
					.append(" ) C  ").append(" ON A.N_VCH_NUM = C.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ")
					.append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME   ")
					.append(" FROM ( ")
					.append(" \tSELECT  ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM R_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ? AND ST.D_CHK_ACC = ? ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ'  ")
					.append(" AND ST.C_DAI_CODE = 'ZQTZ_CB' ) D ")
					.append(" ) CB  ")
					.append(" ON A.N_VCH_NUM = CB.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = CB.D_CHK_ACC ")
					.append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME   ")
					.append(" FROM ( ")
					.append(" \tSELECT    ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM R_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ? AND ST.D_CHK_ACC = ? ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ'  ")
					.append(" AND ST.C_DAI_CODE = 'ZQTZ_YZJ' ) D ")
					.append(" ) YZJ  ").append(" ON A.N_VCH_NUM = YZJ.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = YZJ.D_CHK_ACC ")
					.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ")
					.append(" AND A.C_DAI_CODE = ?  ");
					
			// 按计息方式筛选利息计提数据
			if (VocabularyConsts.INTEREST_CYQJ.equals(interestMode)) {
				sBuilder.append(" AND A.C_DVA_ITEM_CODE LIKE 'RCJT_%'   ");
			} else {
				sBuilder.append(" AND A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
			}
			// 判断是否过滤交易业务
			if (!transBusList.isEmpty()) {
				sBuilder.append(" AND A.C_DT_CODE NOT IN (").append(placeholders(transBusList.size())).append(")");
			}
					sBuilder.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)) A")
					.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ') T ");
					
			if(mktCode == null) {
				sBuilder.append(" WHERE T.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
				// 判断是否存在利息的对应待抵
				sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE T.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
						.append("                 AND T.C_MKT_CODE = O.C_MKT_CODE AND T.C_DAI_CODE = O.C_DAI_CODE ")
						.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
			} else {	// 市场代码非空
				sBuilder.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE T.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
						.append("             AND T.C_MKT_CODE = O.C_MKT_CODE AND T.C_DAI_CODE = O.C_DAI_CODE ")
						.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = ")
						.append("?) ");
			}
			sBuilder.append(" GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ")
					.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ")
					.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ")
					.append(" C_KM_CODE, C_KM_NAME ");

			pst = this.getDbConn().prepareStatement(sBuilder.toString());

			int i = 1;
			pst.setString(i++, port);// 投资组合
			pst.setString(i++, actItem);// 科目代码
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));// 上次核对日期
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));// 上次核对日期
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));// 上次核对日期
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));// 上次核对日期
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			for (String bus : transBusList) {
				pst.setString(i++, bus);
			}

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate)); // 业务日期

			pst.setString(i++, actItem);

			for (String bus : transBusList) {
				pst.setString(i++, bus);
			}

			if (mktCode != null) {
				pst.setString(i++, mktCode);// 市场代码
			}

			rs = pst.executeQuery();
			
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			while (rs.next()) {
				
				// 品种为LC或JJ时，排除类型为甲类或为空的数据
				SecBase sec =secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE"));
				String guarType = " ";
				if(sec != null) {
					guarType =sec.getC_GUAR_TYPE();
				}
				if ((rs.getString("C_SEC_VAR_CODE").startsWith("LC") || rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))
						&& (VocabularyConsts.JIA.equals(guarType) || StringUtil.IsNullOrEmptyT(guarType))) {
					continue;
				}
				
				Val val = new Val();
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
                val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
				val.setC_KM_CODE(rs.getString("C_KM_CODE"));
				val.setC_KM_NAME(rs.getString("C_KM_NAME"));
				
				String detailKey = new StringBuilder()
						.append(VATUtils.getSuperKeyForDao(val,
								VocabularyConsts.SEC_DETA, serVarMap))
						.append("/").append(rs.getString("C_ORG_CODE")).toString();
				detailVchMap.put(detailKey, val);
			}

		} catch (SQLException e) {
			logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询当日的买入和计提的凭证数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return detailVchMap;
	}

	private static List<String> splitInList(String inList) {
		List<String> values = new ArrayList<String>();
		if (StringUtil.IsNullOrEmptyT(inList)) {
			return values;
		}
		for (String item : inList.split(",")) {
			String value = item.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			values.add(value);
		}
		return values;
	}

	/**
	 * 先清空临时表[R_D_VAT_VAL]，再插入两组证券品种
	 * 
	 * @param outputTaxBasicMap 市场代码 -> 基础资产 -> 证券品种，以JR类型插入
	 * @param incomeTaxBasicMap 市场代码 -> 基础资产 -> 证券品种，以LX类型插入
	 * @throws SQLException
	 */
	public void insertTempVATPlanDeta(HashMap<String, HashMap<String, List<String>>> outputTaxBasicMap,
			HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap) throws SQLException {
		clearTempVATPlanDetaVal();
		insertTempVATPlanDetaVal(outputTaxBasicMap, incomeTaxBasicMap);
	}

	/**
	 * 
	 * @param outputTaxBasicMap
	 *            以JR类型插入的证券品种
	 * @param incomeTaxBasicMap
	 *            以LX类型插入的证券品种
	 * @throws SQLException
	 */
	public void insertTempVATPlanDetaVal(HashMap<String, HashMap<String, List<String>>> outputTaxBasicMap,
			HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap) throws SQLException {
		// 批量插入增值税临时表
		final String sql = "INSERT INTO R_D_VAT_VAL (C_SEC_VAR_CODE,C_MKT_CODE,C_DAI_CODE,C_BOOK_TYPE) VALUES (?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			for (Map.Entry<String, HashMap<String, List<String>>> mktTaxBasic : outputTaxBasicMap.entrySet()) {
				String mktCode = mktTaxBasic.getKey(); // 市场代码
				for (Map.Entry<String, List<String>> taxBasisEntry : mktTaxBasic.getValue().entrySet()) {
					String taxBasis = taxBasisEntry.getKey(); // 业务分类对应的基础资产

					List<String> secVar = taxBasisEntry.getValue();// 基础资产对应的证券品种
					if (secVar != null && secVar.size() > 0) {
						for (int i = 0; i < secVar.size(); i++) {
							pst.setString(1, secVar.get(i));
							pst.setString(2, mktCode);
							pst.setString(3, taxBasis);
							pst.setString(4, VocabularyConsts.JR);
							pst.addBatch();
						}
					}
				}
			}
			for (Map.Entry<String, HashMap<String, List<String>>> mktTaxBasic : incomeTaxBasicMap.entrySet()) {
				String mktCode = mktTaxBasic.getKey(); // 市场代码
				for (Map.Entry<String, List<String>> taxBasisEntry : mktTaxBasic.getValue().entrySet()) {
					String taxBasis = taxBasisEntry.getKey(); // 业务分类对应的基础资产

					List<String> secVar = taxBasisEntry.getValue();// 基础资产对应的证券品种
					if (secVar != null && secVar.size() > 0) {
						for (int i = 0; i < secVar.size(); i++) {
							pst.setString(1, secVar.get(i));
							pst.setString(2, mktCode);
							pst.setString(3, taxBasis);
							pst.setString(4, VocabularyConsts.LX);
							pst.addBatch();
						}
					}
				}
			}
			pst.executeBatch();
		} catch (SQLException e) {
			logger.log("核算处理：把数据插入临时表[R_D_VAT_VAL]失败", e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 清空临时表[R_D_VAT_VAL]中的数据
	 */
	public void clearTempVATPlanDetaVal() throws SQLException {
		Statement stat = null;
		try {
			stat = getDbConn().createStatement();
			stat.executeUpdate("DELETE FROM  R_D_VAT_VAL");
		} catch (SQLException e) {
			logger.log("核算处理：删除临时表[R_D_VAT_VAL]中数据失败", e);
		} finally {
			if (stat != null) {
				DbFun.closeStatementFinal(stat);
			}
		}
	}

	/**
	 * 查询组合、证券的增值税明细设置
	 * 
	 * @Description:只查业务类型不为空且N_CHECK_STATE为1的
	 * @return key为收益类型，value为key为业务类型的map
	 * @throws Exception
	 */
	public HashMap<String, HashMap<String, List<VatExemption>>> getFreeItemSetup() throws Exception {
		HashMap<String, HashMap<String, List<VatExemption>>> freeBusiMap = new HashMap<String, HashMap<String, List<VatExemption>>>();
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT * FROM T_F_RM_VAT_EXEMPTION WHERE C_DV_BUSI_TYPE IS NOT NULL AND C_DV_BUSI_TYPE <> ' ' AND N_CHECK_STATE = 1");
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<VatExemption> itemList = null;
		try {
			pst = getDbConn().prepareStatement(sBuilder.toString());
			rs = pst.executeQuery();
			while (rs.next()) {
				VatExemption vatExemption = new VatExemption();
				vatExemption.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				// 收益类型
				String inComeType = rs.getString("C_DV_INCOME_TYPE");
				vatExemption.setC_DV_INCOME_TYPE(inComeType);
				// 业务类型
				String busiType = rs.getString("C_DV_BUSI_TYPE");
				vatExemption.setC_DV_BUSI_TYPE(busiType);
				// 市场代码
				vatExemption.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				// 证券交易代码
				vatExemption.setC_SEC_CODE_TRG(rs.getString("C_SEC_CODE_TRG"));
				// 证券代码
				vatExemption.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				if (freeBusiMap.containsKey(inComeType)) {
					// 如果存在相同的收益类型，继续加入不同业务类型
					if (freeBusiMap.get(inComeType).containsKey(busiType)) {
						// 如果存在相同的业务类型，继续加入同一个集合
						freeBusiMap.get(inComeType).get(busiType).add(vatExemption);
					} else {
						itemList = new ArrayList<VatExemption>();
						itemList.add(vatExemption);
						freeBusiMap.get(inComeType).put(busiType, itemList);
					}
				} else {
					HashMap<String, List<VatExemption>> busiMap = new HashMap<String, List<VatExemption>>();
					itemList = new ArrayList<VatExemption>();
					itemList.add(vatExemption);
					busiMap.put(busiType, itemList);
					freeBusiMap.put(inComeType, busiMap);
				}
			}
		} catch (Exception e) {
			logger.log(new StringBuilder("查询组合、证券的增值税明细设置失败").append(e.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return freeBusiMap;
	}

	/**
	 * 增值税的计税方法、是否免税方法重新处理
	 * 
	 * @param oPojo:VATBook的实体类
	 * @param vatExemptions：业务类型对应的免税明细
	 * @param secBaseCache：证券缓存
	 */
	public void resetTaxWay(VatJRBook oPojo, HashMap<String, List<VatExemption>> vatExemptions, SecBaseCache secBaseCache) {
		if (vatExemptions.containsKey(oPojo.getC_DT_CODE())) {
			for (VatExemption vatExemption : vatExemptions.get(oPojo.getC_DT_CODE())) {
				// 对证券品种设置
				if (!VocabularyConsts.Blank.equals(vatExemption.getC_SEC_VAR_CODE()) && oPojo.getC_SEC_VAR_CODE() != null) {
					String secVarCode = vatExemption.getC_SEC_VAR_CODE();
					SecVarCache allSecVar = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
					if ("[root]".equals(allSecVar.getCacheByKey(secVarCode).getC_DA_CODE_P())) {
						secVarCode = getSecVars(secVarCode, getDbConn());
					}
					List<String> secVarList = VATUtils.strArrayToList(secVarCode.split(VocabularyConsts.comma));
					if (secVarList.contains(oPojo.getC_SEC_VAR_CODE())) {
					} else {
						oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
						continue;
					}
				}
				// 对市场代码设置
				if (!VocabularyConsts.Blank.equals(vatExemption.getC_MKT_CODE()) && !vatExemption.getC_MKT_CODE().equals(oPojo.getC_MKT_CODE())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					continue;
				}
				// 对证券交易代码设置
				if (!VocabularyConsts.Blank.equals(vatExemption.getC_SEC_CODE_TRG())
						&& secBaseCache.getCacheByKey(oPojo.getC_SEC_CODE()) != null
						&& !secBaseCache.getCacheByKey(oPojo.getC_SEC_CODE()).getC_SEC_CODE_TRG().equals(vatExemption.getC_SEC_CODE_TRG())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					continue;
				}
				// 对证券代码设置
				if (!VocabularyConsts.Blank.equals(vatExemption.getC_SEC_CODE())
						&& secBaseCache.getCacheByKey(oPojo.getC_SEC_CODE()) != null
						&& !secBaseCache.getCacheByKey(oPojo.getC_SEC_CODE()).getC_SEC_CODE().equals(vatExemption.getC_SEC_CODE())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					continue;
				}
				// 各项条件均匹配
				oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
				break;
			}
		}

	}

	/**
	 * 根据品种，找出所有子品种，以逗号分隔；没有子品种时返回品种本身
	 */

	public String getSecVars(String secVarCode, Connection conn) {

		String secVars = "";

		PreparedStatement ps = null;

		ResultSet rs = null;

		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT A.* ");
			buffer.append("   FROM T_S_DA_SEC_VAR A ");
			buffer.append(" WHERE  A.C_SEC_VAR_CODE NOT IN ");// 剔除没有子品种的根级品种
			buffer.append("       (SELECT E.C_SEC_VAR_CODE ");
			buffer.append("          FROM T_S_DA_SEC_VAR E ");
			buffer.append("         WHERE E.C_DA_CODE_P = '[root]' ");
			buffer.append("           AND NOT EXISTS ");
			buffer.append("         (SELECT 1");
			buffer.append("                  FROM T_S_DA_SEC_VAR X ");
			buffer.append("                 WHERE X.C_DA_CODE_P = E.C_SEC_VAR_CODE)) ");

			buffer.append("  START WITH A.C_DA_CODE_P = ? ");
			buffer.append(" CONNECT BY PRIOR C_SEC_VAR_CODE = C_DA_CODE_P ");
			buffer.append("  ORDER BY LEVEL, C_DA_CODE_P, C_SEC_VAR_CODE ASC ");

			ps = conn.prepareStatement(buffer.toString());

			ps.setString(1, secVarCode);

			rs = ps.executeQuery();

			StringBuffer secVarBuffer = new StringBuffer();

			while (rs.next()) {
				secVarBuffer.append(rs.getString("C_SEC_VAR_CODE")).append(VocabularyConsts.comma);
			}

			if (secVarBuffer.length() > 0) {

				secVars = secVarBuffer.substring(0, secVarBuffer.length() - 1);
			} else {

				secVars = secVarBuffer.append(secVarCode).toString();
			}

		} catch (Exception e) {

			throw new DataAccessException("根据设置的证券品种，找出所有子品种失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
		}

		return secVars;
	}

	/**
	 * 获取金融转让服务临时台账表的数据
	 *
	 * @param freeBusiItemMap
	 *            金融免税项目存储map
	 * @param zzsmxSecMap
	 *            证券代码转出转入辅助map,如果含该对象，说明通套取定转入
	 * @param zzsmxSecVarMap
	 *            证券品种代码转出转入辅助map,如果含该对象，说明通套取定转入
	 * @return 台账对象表
	 * @throws Exception
	 */
	public LinkedHashMap<String, VatJRBook> queryTempBookData(HashMap<String, List<VatExemption>> freeBusiItemMap,
                                                              HashMap<String, CydqSetup> zzsmxSecMap, HashMap<String, CydqSetup> zzsmxSecVarMap,
                                                              HashMap<String, String> freeSecVarsSqlStr, HashMap<String, HashMap<String, List<String>>> taxBasicMap,
                                                              VATPlanGene transfer, String portCode, HashMap<String, String> taxSecVarsSqlStr) throws Exception {
		// 返回台账明细集合,组合代码本身的记录以组合代码为key,其余以序号为key
		LinkedHashMap<String, VatJRBook> detailMap = new LinkedHashMap<>();
        // 证券基础信息缓存
        SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		int sign = 0;
		List<String> freeBusi = VATUtils
				.strArrayToList(transfer.getFreeTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
		// 不征税业务
		List<String> nonTaxBusiness = VATUtils
				.strArrayToList(transfer.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
		// 期现套利转让金融产品
		List<String> transTaxBusiness = VATUtils
				.strArrayToList(transfer.getDeduTransBusiness().trim().split(VocabularyConsts.splitMarkEscape));
		// 利率衍生转让金融产品
		List<String> lostTaxBusiness = VATUtils
				.strArrayToList(transfer.getDeduLossBusiness().trim().split(VocabularyConsts.splitMarkEscape));
		try {
			sBuilder.append(" SELECT * FROM R_R_FR_VAT_ZR");
			pst = getDbConn().prepareStatement(sBuilder.toString());
			rs = pst.executeQuery();
			while (rs.next()) {
				BeanProcessor beanProcessor = new BeanProcessor();
				VatJRBook oPojo = (VatJRBook) beanProcessor.toBean(rs, VatJRBook.class);
				// 配置了期现套利转让金融产品（含债券质押式回购）或利率衍生转让金融产品
				if ((transTaxBusiness.size() > 0 && transTaxBusiness.contains(oPojo.getC_DT_CODE()))
						|| (lostTaxBusiness.size() > 0 && lostTaxBusiness.contains(oPojo.getC_DT_CODE()))) {
					oPojo.setN_PORT_COST(BigDecimal.ZERO);
					oPojo.setN_PORT_PRICE(BigDecimal.ZERO);
				}
				if(portCode.equals(oPojo.getC_SEC_CODE())){
					detailMap.put(portCode, oPojo);
					continue;
				}
                boolean isExists=true;
                //不属于金融商品的证券跳过
                if(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null &&
                    VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_FINA_COMM())) {
                            continue;
                }  else if((oPojo.getC_SEC_VAR_CODE().startsWith("LC") || oPojo.getC_SEC_VAR_CODE().startsWith("JJ")) &&
                        VocabularyConsts.ZHEN.equals(transfer.getConsGuar()) &&
                        secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null &&
                        VocabularyConsts.ZHEN.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE())) {
                    // 保本的理财、基金产品不适用不征税业务及免税项目配置
                    isExists=false;
                }
				// 不征税的数据跳过
				if ((zzsmxSecMap.containsKey(oPojo.getC_SEC_CODE()) && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getUnTaxBussList() != null && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getUnTaxBussList().contains(oPojo.getC_DT_CODE())) 
					|| (zzsmxSecVarMap.containsKey(oPojo.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getUnTaxBussList() != null && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getUnTaxBussList().contains(oPojo.getC_DT_CODE()))
					|| isExists && nonTaxBusiness.size() > 0 && nonTaxBusiness.contains(oPojo.getC_DT_CODE())
					|| (zzsmxSecMap.containsKey(oPojo.getC_SEC_CODE()) && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX))
					|| (zzsmxSecVarMap.containsKey(oPojo.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX))) {
					continue;
				} 

				//通套取定,证券免税业务
				if (zzsmxSecMap.containsKey(oPojo.getC_SEC_CODE()) && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getFreeBussList() != null && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getFreeBussList().contains(oPojo.getC_DT_CODE())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				//通套取定,证券品种免税业务
				if (zzsmxSecVarMap.containsKey(oPojo.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getFreeBussList() != null &&
                        zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getFreeBussList().contains(oPojo.getC_DT_CODE())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				//通套取定,免征增值税证券
				if (zzsmxSecMap.containsKey(oPojo.getC_SEC_CODE()) && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)) {
					oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				//通套取定,免征增值税品种
				if (zzsmxSecVarMap.containsKey(oPojo.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)) {
					oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
                if(isExists && freeBusiItemMap != null && freeBusiItemMap.size() > 0 && !StringUtil.IsNullOrEmpty(oPojo.getC_DT_CODE())){
                    //免税业务按免税项目配置重设征税方式
                    if(freeBusi != null && freeBusi.size() >0 && freeBusi.contains(oPojo.getC_DT_CODE())){
                        resetTaxWay(oPojo, freeBusiItemMap, secBaseCache);
                    }

                    if(VocabularyConsts.M_TAX.equals(oPojo.getC_TAX_WAY())){
                        detailMap.put(String.valueOf(sign++), oPojo);
                        continue;
                    }
				}
				// 免税业务
				if(freeBusi !=null && freeBusi.size() >0
						&& !StringUtil.IsNullOrEmpty(oPojo.getC_DT_CODE()) && freeBusi.contains(oPojo.getC_DT_CODE())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				// 通套取定,征税证券
				if (zzsmxSecMap.containsKey(oPojo.getC_SEC_CODE()) && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)) {
					oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				// 通套取定,征税品种
				if (zzsmxSecVarMap.containsKey(oPojo.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)) {
					oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				// 配置了征税品种
				if(taxSecVarsSqlStr != null && taxSecVarsSqlStr.size() > 0) {
					boolean si = false;
					for (Map.Entry<String, String> entry : taxSecVarsSqlStr.entrySet()) {
						String mktCode = entry.getKey();
						//非所有市场
						if (!VocabularyConsts.ALL_MARKET.equals(mktCode)) {
							List<String> freeSecVar = VATUtils
									.strArrayToList(entry.getValue().split(","));
							if(freeSecVar.contains("'"+oPojo.getC_SEC_VAR_CODE()+"'") && mktCode.equals(oPojo.getC_MKT_CODE())){
								si = true;
								oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
								detailMap.put(String.valueOf(sign++), oPojo);
								break;
							}
						}
					}
					if(si){
						continue;
					}
				}
				//配置了免税品种
				if(freeSecVarsSqlStr != null && freeSecVarsSqlStr.size() >0) {
					boolean si = false;
					for (Map.Entry<String, String> entry : freeSecVarsSqlStr.entrySet()) {
						String mktCode = entry.getKey();
						//非所有市场
						if (!VocabularyConsts.ALL_MARKET.equals(mktCode)) {
							List<String> freeSecVar = VATUtils
									.strArrayToList(entry.getValue().split(","));
							//免税品种
							if (freeSecVar.contains("'" + oPojo.getC_SEC_VAR_CODE() + "'")) {
								si = true;
								oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
								detailMap.put(String.valueOf(sign++), oPojo);
								break;
							}
						}
					}
					if(si){
						continue;
					}
					if(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET) != null && freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).length() >0) {
						List<String> freeSecVar = VATUtils
								.strArrayToList(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).split(","));
						//免税品种
						if (freeSecVar.contains("'"+oPojo.getC_SEC_VAR_CODE()+"'")) {
							oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
							detailMap.put(String.valueOf(sign++), oPojo);
							continue;
						}
					}
				}
				oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
				detailMap.put(String.valueOf(sign++), oPojo);
			}
			return detailMap;
		} catch (SQLException e) {
            throw new Exception("从金融转让服务临时台账表查询数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	public StringBuilder queryTempVatDataSql() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("	SELECT ");
		sBuilder.append("		SUM(F.N_BASE)  AS  N_BASE,SUM(F.N_BASE_BAL)  AS  N_BASE_BAL, SUM(F.N_TAXBAL_LAST) AS N_TAXBAL_LAST, ");
		sBuilder.append("		SUM(F.N_TAX)  AS  N_TAX,SUM(F.N_TAX_BAL)  AS  N_TAX_BAL, ");
		sBuilder.append("		SUM(F.N_KMBAL_LAST)  AS  N_KMBAL_LAST,SUM(F.N_VAL_MONEY)  AS  N_VAL_MONEY, ");
		sBuilder.append("		SUM(F.N_KM_BAL)  AS  N_KM_BAL,SUM(F.N_PORT_COST)  AS  N_PORT_COST, ");
		sBuilder.append("		SUM(F.N_PORT_PRICE)  AS  N_PORT_PRICE,SUM(F.N_DEDU_BAL)  AS  N_DEDU_BAL, ");
		sBuilder.append("		SUM(F.N_LAST_DEDU_BAL)  AS  N_LAST_DEDU_BAL,SUM(F.N_VAL)  AS  N_VAL, ");
		sBuilder.append("		SUM(F.N_INITGZ_BAL)  AS  N_INITGZ_BAL,SUM(F.N_DEDU_MONEY)  AS  N_DEDU_MONEY, ");
		sBuilder.append("		SUM(F.N_SELL_AMOUNT)  AS  N_SELL_AMOUNT,SUM(F.N_INIT_AMOUNT)  AS  N_INIT_AMOUNT, ");
		sBuilder.append("		F.C_PORT_CODE,F.D_BOOK_DATE,F.C_SEC_CODE,F.C_SEC_VAR_CODE,F.C_DV_INVEST_CLS,F.C_DTA_CODE,F.C_DV_ISSUE_MODE, ");
		sBuilder.append("		F.C_MKT_CODE,F.C_FEE_CODE,F.C_TAX_TYPE,F.C_TAX_WAY, F.C_DAI_CODE, ");
		sBuilder.append(" 		F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append(" FROM ( ");
		sBuilder.append("	SELECT T.C_PORT_CODE AS C_PORT_CODE, T.D_BOOK_DATE AS D_BOOK_DATE, T.C_SEC_CODE AS C_SEC_CODE ");
		sBuilder.append("	, NVL(T.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE  ");
		sBuilder.append("	, NVL(T.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS  ");
		sBuilder.append("	, NVL(T.C_DTA_CODE, ' ') AS C_DTA_CODE ");
		sBuilder.append("	, NVL(T.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE ");
		sBuilder.append("	, NVL(T.C_MKT_CODE, ' ') AS C_MKT_CODE, 'ZZS_XX_ZR' AS C_FEE_CODE ");
		sBuilder.append("	, 'XXS_QD' AS C_TAX_TYPE,T.C_TAX_WAY AS C_TAX_WAY, T.N_BASE AS N_BASE ");
		if (isMatchYearSetup) {
			sBuilder.append("	, T.N_BASE AS N_BASE_BAL ");
			sBuilder.append("	, 0 AS N_TAXBAL_LAST, 0 AS N_TAX ");
			sBuilder.append("	, 0 AS N_TAX_BAL, 0 AS N_KMBAL_LAST, 0 AS N_VAL_MONEY ");
		} else {
			sBuilder.append("	, NVL(TT.N_BASE_BAL, 0) + T.N_BASE AS N_BASE_BAL ");
			sBuilder.append("	, NVL(TT.N_TAX_BAL, 0) AS N_TAXBAL_LAST, 0 AS N_TAX ");
			sBuilder.append("	, 0 AS N_TAX_BAL, NVL(TT.N_KM_BAL, 0) AS N_KMBAL_LAST, 0 AS N_VAL_MONEY ");
		}
		sBuilder.append("	, T.N_KM_BAL AS N_KM_BAL, T.N_PORT_COST AS N_PORT_COST ");
		sBuilder.append("	, T.N_PORT_PRICE AS N_PORT_PRICE, ' ' AS C_DT_CODE ");
		sBuilder.append("	, T.N_VAL AS N_VAL, NVL(TT.N_DEDU_BAL, 0) AS N_DEDU_BAL ");
		sBuilder.append("	, NVL(TT.N_DEDU_BAL, 0) AS N_LAST_DEDU_BAL, 0  as n_dedu_money ");
		sBuilder.append("	, NVL(TT.N_INITGZ_BAL, 0) AS N_INITGZ_BAL  ");
		sBuilder.append("	, NVL(TT.N_INIT_AMOUNT, 0) AS N_INIT_AMOUNT ");
		sBuilder.append("	, NVL(T.N_SELL_AMOUNT, 0) AS N_SELL_AMOUNT, T.C_DAI_CODE AS C_DAI_CODE ");
		sBuilder.append(" 	, T.C_KM_CODE, T.C_KM_NAME ");
		sBuilder.append(" FROM ( ");
		sBuilder.append("	SELECT ");
		sBuilder.append("		SUM(F.N_BASE)  AS  N_BASE,SUM(F.N_BASE_BAL)  AS  N_BASE_BAL, ");
		sBuilder.append("		SUM(F.N_TAX)  AS  N_TAX,SUM(F.N_TAX_BAL)  AS  N_TAX_BAL, ");
		sBuilder.append("		SUM(F.N_KMBAL_LAST)  AS  N_KMBAL_LAST,SUM(F.N_VAL_MONEY)  AS  N_VAL_MONEY, ");
		sBuilder.append("		SUM(F.N_KM_BAL)  AS  N_KM_BAL,SUM(F.N_PORT_COST)  AS  N_PORT_COST, ");
		sBuilder.append("		SUM(F.N_PORT_PRICE)  AS  N_PORT_PRICE,SUM(F.N_DEDU_BAL)  AS  N_DEDU_BAL, ");
		sBuilder.append("		SUM(F.N_LAST_DEDU_BAL)  AS  N_LAST_DEDU_BAL,SUM(F.N_VAL)  AS  N_VAL, ");
		sBuilder.append("		SUM(F.N_INITGZ_BAL)  AS  N_INITGZ_BAL,SUM(F.N_DEDU_MONEY)  AS  N_DEDU_MONEY, ");
		sBuilder.append("		SUM(F.N_SELL_AMOUNT)  AS  N_SELL_AMOUNT,SUM(F.N_INIT_AMOUNT)  AS  N_INIT_AMOUNT, ");
		sBuilder.append("		F.C_PORT_CODE,F.D_BOOK_DATE,F.C_SEC_CODE,F.C_SEC_VAR_CODE,F.C_DV_INVEST_CLS,F.C_DTA_CODE,F.C_DV_ISSUE_MODE, ");
		sBuilder.append("		F.C_MKT_CODE,F.C_FEE_CODE,F.C_TAX_TYPE,F.C_TAX_WAY,F.C_DAI_CODE, ");
		sBuilder.append(" 		F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append("	FROM R_R_FR_VAT_ZR F ");
		sBuilder.append("	GROUP BY F.C_PORT_CODE,F.D_BOOK_DATE,F.C_SEC_CODE,F.C_SEC_VAR_CODE,F.C_DV_INVEST_CLS,F.C_DTA_CODE,F.C_DV_ISSUE_MODE,");
		sBuilder.append("	    F.C_MKT_CODE,F.C_FEE_CODE,F.C_TAX_TYPE,F.C_TAX_WAY,F.C_DAI_CODE, F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append(" ) T ");
		sBuilder.append("	LEFT JOIN ( ");
		sBuilder.append("		SELECT * ");
		sBuilder.append("		FROM ( ");
		sBuilder.append("			SELECT A.*, RANK() OVER (PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY C_TAX_TYPE) AS ROW_NUMBER ");
		sBuilder.append("			FROM ( ");
		sBuilder.append(" 					SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("						ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		sBuilder.append("					 ST.C_PORT_CODE, ST.D_BOOK_DATE, ST.C_SEC_CODE, ST.C_DV_INVEST_CLS ");
		sBuilder.append("					, ST.C_DTA_CODE, ST.C_DV_ISSUE_MODE, ST.C_MKT_CODE, ST.C_FEE_CODE, ST.C_TAX_TYPE ");
		sBuilder.append("					, ST.C_TAX_WAY, ST.N_BASE, ST.N_BASE_BAL, ST.N_TAXBAL_LAST, ST.N_TAX ");
		sBuilder.append("					, ST.N_TAX_BAL, ST.N_KMBAL_LAST, ST.N_VAL_MONEY, ST.N_KM_BAL, ST.N_PORT_COST ");
		sBuilder.append("					, ST.N_PORT_PRICE, ST.C_DT_CODE, ST.C_DATA_IDF, ST.C_DESC, ST.N_CHECK_STATE ");
		sBuilder.append("					, ST.C_UPDATE_BY, ST.C_UPDATE_TIME, ST.C_CHECK_BY, ST.C_CHECK_TIME, ST.C_CA_CODE_O ");
		sBuilder.append("					, ST.C_CA_CODE_I, ST.C_DC_CODE_O, ST.C_DC_CODE_I, ST.N_VAL, ST.N_DEDU_BAL ");
		sBuilder.append("					, ST.C_DAI_CODE, ST.N_LAST_DEDU_BAL, ST.N_DEDU_MONEY, ST.N_INITGZ_BAL, ST.N_INIT_AMOUNT ");
		sBuilder.append("					, ST.N_SELL_AMOUNT ");
		sBuilder.append(" 					, ST.C_KM_CODE, ST.C_KM_NAME ");
		if (isSimulation) {
			sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
		} else {
			sBuilder.append("				FROM T_R_FR_VAT_ZR ST ");
		}
		sBuilder.append(" 					LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE");
		sBuilder.append(" 						AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1");
		sBuilder.append(" 						AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" ) A ");
		sBuilder.append("			WHERE C_PORT_CODE = ?  ");
		sBuilder.append("				AND D_BOOK_DATE =  ? ");
		sBuilder.append("				AND C_TAX_TYPE IN ('XXS_QD', 'XXS_JZ') ");
		sBuilder.append("		) ");
		sBuilder.append("		WHERE ROW_NUMBER = 1 ");
		sBuilder.append("	) TT ");
		sBuilder.append("	ON T.C_SEC_CODE = TT.C_SEC_CODE ");
		sBuilder.append("		AND T.C_DV_INVEST_CLS = TT.C_DV_INVEST_CLS ");
		sBuilder.append("		AND T.C_DV_ISSUE_MODE = TT.C_DV_ISSUE_MODE ");
		sBuilder.append("		AND T.C_DTA_CODE = TT.C_DTA_CODE ");
		sBuilder.append("		AND T.C_SEC_VAR_CODE = TT.C_SEC_VAR_CODE ");
		sBuilder.append("		AND T.C_MKT_CODE = TT.C_MKT_CODE ");
		sBuilder.append("		AND T.C_FEE_CODE = TT.C_FEE_CODE ");
		sBuilder.append("		AND T.C_TAX_WAY = TT.C_TAX_WAY ");
		sBuilder.append("		AND T.C_DAI_CODE = TT.C_DAI_CODE ");
		sBuilder.append("	) F GROUP BY F.C_PORT_CODE,F.D_BOOK_DATE,F.C_SEC_CODE,F.C_SEC_VAR_CODE,F.C_DV_INVEST_CLS,F.C_DTA_CODE,F.C_DV_ISSUE_MODE,");
		sBuilder.append("	    F.C_MKT_CODE,F.C_FEE_CODE,F.C_TAX_TYPE,F.C_TAX_WAY,F.C_DAI_CODE, F.C_KM_CODE, F.C_KM_NAME ");

		return sBuilder;
	}
	
	public HashMap<String, Val> queryInterestArrival(String stPort, Date queryDate, Date dFBeforDate,
			List<String> secVarList, HashMap<String, String> billCodeMap, String mktCode) throws Exception  {
		HashMap<String, Val> dividendIncomeValMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder SqlBuilder = new StringBuilder();

		try {
			if (mktCode == null) {
				TempTableUtil.clearTempFeeId(getDbConn());
				TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
			}

			SqlBuilder.append(" SELECT C_PORT_CODE, ");
			SqlBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			SqlBuilder.append(" C_SEC_CODE, ");
			SqlBuilder.append(" C_DV_INVEST_CLS, ");
			SqlBuilder.append(" C_DV_ISSUE_MODE, ");
			SqlBuilder.append(" C_DTA_CODE, ");
			SqlBuilder.append(" C_SEC_VAR_CODE, ");
			SqlBuilder.append(" C_MKT_CODE, ");
			SqlBuilder.append(" C_DAI_CODE, ");
			SqlBuilder.append(" C_FEE_CODE, ");
			SqlBuilder.append(" C_ORG_CODE, ");
			SqlBuilder.append(" C_KM_CODE, ");
			SqlBuilder.append(" C_KM_NAME ");
			SqlBuilder.append(" FROM(  ");
			SqlBuilder.append(getTradeDataSql(mktCode));
			SqlBuilder.append(" union all ");
			SqlBuilder.append(getActDataSql(mktCode));
			SqlBuilder.append(" ) GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			SqlBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
			SqlBuilder.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ");
			SqlBuilder.append(" C_KM_CODE, C_KM_NAME ");

			pst = this.getDbConn().prepareStatement(SqlBuilder.toString());
			int i = 1;
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(dFBeforDate));
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(dFBeforDate));
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			
			rs = pst.executeQuery();
			
			while (rs.next()) {
				if (isTaxFree(rs.getString("C_SEC_CODE"))){
					continue;
				}
				Val val = new Val();
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				val.setN_PORT_MONEY(new BigDecimal(rs.getDouble("N_PORT_MONEY")));
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(rs.getString("C_DAI_CODE"));

				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);

				val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
				val.setC_KM_CODE(rs.getString("C_KM_CODE"));
				val.setC_KM_NAME(rs.getString("C_KM_NAME"));
				String detailKey = new StringBuilder(String.valueOf(VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA,
						billCodeMap))).append("/")
					.append(rs.getString("C_ORG_CODE")).toString();
				dividendIncomeValMap.put(detailKey, val);
			}
		} catch (SQLException e) {
			logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询当日的买入和计提的凭证数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return dividendIncomeValMap;
	}

	/**
	 * 构建查询账户应收利息实际数据(业务数据)的sql.
	 *
	 * @param mktCode the mktCode 市场代码,为null时不限定市场
	 * @return 应收利息业务数据查询sql
	 */
	private String getActDataSql(String mktCode) {
		//定义sql文本构建器
		StringBuffer sBuilder = new StringBuffer();
		sBuilder.append(" SELECT A.C_PORT_CODE,  ");
		sBuilder.append(" A.N_PORT_MONEY,  ");
		sBuilder.append(" A.C_SEC_CODE,  ");
		sBuilder.append(" A.C_DV_INVEST_CLS,  ");
		sBuilder.append(" A.C_DV_ISSUE_MODE,  ");
		sBuilder.append(" A.C_DTA_CODE,  ");
		sBuilder.append(" A.C_SEC_VAR_CODE,  ");
		sBuilder.append(" A.C_MKT_CODE,  ");
		sBuilder.append(" 'YSLX_ZQ' AS C_DAI_CODE, ");
		sBuilder.append(" A.C_FEE_CODE,NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, ");
		sBuilder.append(" A.C_KM_CODE, ");
		sBuilder.append(" A.C_KM_NAME ");

		sBuilder.append(" FROM (  ");
		sBuilder.append(" SELECT yslx.C_PORT_CODE,  ");
		sBuilder.append(" ABS(nvl(yslx.NEWN_PORT_MONEY,0) +nvl(lxsr.N_PORT_MONEY,0)) as N_PORT_MONEY,  ");
		sBuilder.append(" yslx.C_SEC_CODE,  ");
		sBuilder.append(" yslx.C_DV_INVEST_CLS,  ");
		sBuilder.append(" yslx.C_DV_ISSUE_MODE,  ");
		sBuilder.append(" yslx.C_DTA_CODE,  ");
		sBuilder.append(" yslx.C_SEC_VAR_CODE,  ");
		sBuilder.append(" yslx.C_MKT_CODE,  ");
		sBuilder.append(" 'YSLX_ZQ' AS C_DAI_CODE, ");
		sBuilder.append(" yslx.C_FEE_CODE,yslx.C_ORG_CODE, ");
		sBuilder.append(" yslx.C_KM_CODE,yslx.C_KM_NAME ");
		sBuilder.append(" FROM (  ");
		sBuilder.append(" \tSELECT ");
		sBuilder.append(" \tst.N_PORT_MONEY * st.N_WAY  AS NEWN_PORT_MONEY ,");
		sBuilder.append(" \t ST.C_SEC_VAR_CODE,");
		sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
		sBuilder.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ");
		sBuilder.append(" \t\tST.C_KM_CODE,ST.C_KM_NAME ");
		sBuilder.append(" \tFROM T_D_AI_ACT_VAL ST   ");
		sBuilder.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON ST.c_sec_code = sec.c_sec_code");
		sBuilder.append(" WHERE ST.C_PORT_CODE = ?  ");
		sBuilder.append(" AND ST.C_DAI_CODE = 'YSLX_ZQ' ");
		sBuilder.append(" AND ST.C_DT_CODE in (select C_VALUE1 from R_D_ACT_AIDE)");
		sBuilder.append(" AND ST.D_CHK_ACC > ?   ");
		sBuilder.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ'  ");
		sBuilder.append(" AND ST.D_CHK_ACC <= ?  ");
		sBuilder.append(" AND ST.N_CHECK_STATE = 1 ");
		sBuilder.append(" AND ST.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
		sBuilder.append(" \tAND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
		sBuilder.append("   AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
		sBuilder.append(" AND ( ST.C_SEC_CODE <> ' ' OR ST.C_SEC_VAR_CODE <> ' ' ) ) yslx   ");
		sBuilder.append(" left join (select AA.C_PORT_CODE,AA.D_CHK_ACC,AA.N_VCH_NUM,AA.N_PORT_MONEY * AA.N_WAY AS N_PORT_MONEY ");
		sBuilder.append(" from T_D_AI_ACT_VAL aa WHERE aa.C_PORT_CODE = ? AND aa.C_DAI_CODE = 'LXSR_ZQ' ");
		sBuilder.append(" AND aa.C_DT_CODE in (select C_VALUE1 from R_D_ACT_AIDE) ");
		sBuilder.append(" AND aa.D_CHK_ACC > ? ");
		sBuilder.append(" AND aa.C_DT_CODE <> 'RCJT_ZDYPZ' ");
		sBuilder.append(" AND aa.D_CHK_ACC <= ? ");
		sBuilder.append(" AND aa.N_CHECK_STATE = 1 AND aa.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
		sBuilder.append(" AND aa.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
		sBuilder.append(" AND aa.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
		sBuilder.append(" ) lxsr ");
		sBuilder.append(" on yslx.C_PORT_CODE = lxsr.C_PORT_CODE and yslx.D_CHK_ACC = lxsr.D_CHK_ACC  ");
		sBuilder.append(" and yslx.N_VCH_NUM = lxsr.N_VCH_NUM ");
		sBuilder.append("  ) A  where ");
		//按是否指定市场代码区分过滤条件
		if (mktCode == null) {
			sBuilder.append("  A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
			sBuilder.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
			sBuilder.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
		} else {
			sBuilder.append("  EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
			sBuilder.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
			sBuilder.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = '")
					.append(mktCode.replace("'", "''")).append("') ");
		}
		sBuilder.append(" UNION ALL  ");
		sBuilder.append(" SELECT A.C_PORT_CODE,  ");
		sBuilder.append(" ABS(NVL(A.N_PORT_MONEY * A.N_WAY, 0) +NVL(lxsr.N_PORT_MONEY * lxsr.N_WAY, 0)) AS N_PORT_MONEY,  ");
		sBuilder.append(" A.C_SEC_CODE,  ");
		sBuilder.append(" A.C_DV_INVEST_CLS,  ");
		sBuilder.append(" A.C_DV_ISSUE_MODE,  ");
		sBuilder.append(" A.C_DTA_CODE,  ");
		sBuilder.append(" A.C_SEC_VAR_CODE,  ");
		sBuilder.append(" A.C_MKT_CODE,  ");
		sBuilder.append(" 'YSLX_ZQ' AS C_DAI_CODE, ");
		sBuilder.append(" A.C_FEE_CODE,NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE,  ");
		sBuilder.append(" A.C_KM_CODE, ");
		sBuilder.append(" A.C_KM_NAME ");
		sBuilder.append(" FROM (  ");
		sBuilder.append(" \tSELECT ST.C_SEC_VAR_CODE, ");
		sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		sBuilder.append(" \t\tST.C_DAI_CODE,st.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ");
		sBuilder.append(" \t\tST.C_KM_CODE,ST.C_KM_NAME ");
		sBuilder.append(" \tFROM R_D_AI_ACT_VAL ST   ");
		sBuilder.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON ST.C_SEC_CODE=SEC.C_SEC_CODE ");
		sBuilder.append(" \t\twhere  ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
		sBuilder.append(" ) A  ");
		sBuilder.append(" left join R_D_AI_ACT_VAL lxsr ");
		sBuilder.append(" on A.C_PORT_CODE = lxsr.C_PORT_CODE and A.D_CHK_ACC = lxsr.D_CHK_ACC  ");
		sBuilder.append(" and A.N_VCH_NUM = lxsr.N_VCH_NUM ");
		sBuilder.append(" and lxsr.C_DAI_CODE = 'LXSR_ZQ'  ");
		sBuilder.append(" AND lxsr.C_DT_CODE <> 'RCJT_ZDYPZ' ");
		sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ");
		sBuilder.append(" AND A.C_DAI_CODE = 'YSLX_ZQ' ");
		sBuilder.append(" AND A.C_DT_CODE IN (select C_VALUE1 from R_D_ACT_AIDE)");
		sBuilder.append(" AND ( A.C_SEC_CODE <> ' ' OR A.C_SEC_VAR_CODE <> ' ' ) ");
		//按是否指定市场代码区分过滤条件
		if (mktCode == null) {
			sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
			sBuilder.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
			sBuilder.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
		} else {
			sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
			sBuilder.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
			sBuilder.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = '")
					.append(mktCode.replace("'", "''")).append("') ");
		}
		sBuilder.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
		//返回sql文本
		return sBuilder.toString();
	}
    /**
     *获取交易数据的SQL语句
     * @param mktCode 为空时查询未在增值税估值表中单独配置的品种，否则只查询该市场下单独配置的品种
     * @return 拼接好的SQL
     */
    private String getTradeDataSql(String mktCode)
    {
        StringBuffer sBuilder = new StringBuffer();
        sBuilder.append(" SELECT AA.C_PORT_CODE, "); // 组合代码
        sBuilder.append(" AA.N_PORT_MONEY, "); // 组合币种金额
        sBuilder.append(" AA.C_SEC_CODE, "); // 证券代码
        sBuilder.append(" AA.C_DV_INVEST_CLS, "); // 投资类型
        sBuilder.append(" AA.C_DV_ISSUE_MODE, "); // 发行方式
        sBuilder.append(" AA.C_DTA_CODE, "); // 证券属性
        sBuilder.append(" AA.C_SEC_VAR_CODE, "); // 证券品种
        sBuilder.append(" AA.C_MKT_CODE, "); // 市场
        sBuilder.append(" 'YSLX_ZQ' AS C_DAI_CODE, "); // 代数代码：利息
        sBuilder.append(" AA.C_FEE_CODE, ");
        sBuilder.append(" AA.C_ORG_CODE, ");
        // 科目代码和科目名称统一取*
        sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_CODE, ");
        sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_NAME ");
        sBuilder.append(" FROM(  ");
        // t_d_ac_trade_en 中按实际结算日取的交易数据
        sBuilder.append("  select A.C_PORT_CODE,   ");
        sBuilder.append("         A.n_sett_money_due AS N_PORT_MONEY,   ");
        sBuilder.append("         A.C_SEC_CODE,   ");
        sBuilder.append("         NVL(A.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,   ");
        sBuilder.append("         NVL(A.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,   ");
        sBuilder.append("         NVL(A.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");
        sBuilder.append("         A.C_SEC_VAR_CODE,    ");
        sBuilder.append("         A.C_MKT_CODE,    ");
        sBuilder.append("         ' ' AS C_DAI_CODE,    ");
        sBuilder.append("         ' ' AS C_FEE_CODE,    ");
        sBuilder.append("         ' ' AS C_ORG_CODE    ");
        sBuilder.append("    from t_d_ac_trade_en a    ");
        sBuilder.append("    join t_p_sv_sec_base sv    ");
        sBuilder.append("      on a.c_sec_code = sv.c_sec_code    ");
        sBuilder.append("     and sv.n_check_state = 1    ");
        sBuilder.append("   where a.c_port_code = ?    ");
        sBuilder.append("     and a.c_dt_code in (select C_VALUE1 from R_D_ACT_AIDE) ");
        sBuilder.append("     and a.d_sett_fact = ?    ");
        sBuilder.append("     and a.n_check_state = 1    ");
        sBuilder.append("  union all    ");
        // 债券交易部分：兑付按结算金额减去按发行价（默认100）计算的金额，其余取收益
      	sBuilder.append("  select A.C_PORT_CODE,    ");
        sBuilder.append("         case    ");
        sBuilder.append("           when A.C_DT_CODE = 'ZQJY_DF' THEN    ");
        sBuilder.append("            nvl(DECODE(A.N_SETT_MONEY_FACT,    ");
        sBuilder.append("                       0,    ");
        sBuilder.append("                       A.N_SETT_MONEY_DUE,    ");
        sBuilder.append("                       A.N_SETT_MONEY_FACT),    ");
        sBuilder.append("                0) - a.n_td_amount * nvl(sv.N_PRICE_ISSUE, 100)    ");
        sBuilder.append("           ELSE    ");
        sBuilder.append("            A.n_income    ");
        sBuilder.append("         END AS N_PORT_MONEY,    ");
        sBuilder.append("         A.C_SEC_CODE,    ");
        sBuilder.append("         NVL(A.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,    ");
        sBuilder.append("         NVL(A.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,    ");
        sBuilder.append("         NVL(A.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");
        sBuilder.append("         A.C_SEC_VAR_CODE,    ");
        sBuilder.append("         A.C_MKT_CODE,    ");
        sBuilder.append("         ' ' AS C_DAI_CODE,    ");
        sBuilder.append("         ' ' AS C_FEE_CODE,    ");
        sBuilder.append("         ' ' AS C_ORG_CODE    ");
        sBuilder.append("    from t_d_ac_trade_ivt a    ");
        sBuilder.append("    join t_p_sv_sec_base sv    ");
        sBuilder.append("      on a.c_sec_code = sv.c_sec_code    ");
        sBuilder.append("     and sv.n_check_state = 1    ");
        sBuilder.append("   where a.c_port_code = ?    ");
        sBuilder.append("     and a.c_td_type ='ZQJY'     ");
        sBuilder.append("     and a.c_dt_code in (select C_VALUE1 from R_D_ACT_AIDE) ");
        sBuilder.append("     and a.D_SETT_FACT = ? ");
        sBuilder.append("     and a.n_check_state = 1    ");
        sBuilder.append("  union all    ");
        // 逆回购部分
        sBuilder.append("  select A.C_PORT_CODE,    ");
        sBuilder.append("         A.n_income AS N_PORT_MONEY,    ");
        sBuilder.append("         A.C_SEC_CODE,    ");
        sBuilder.append("         NVL(A.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,    ");
        sBuilder.append("         NVL(A.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,    ");
        sBuilder.append("         NVL(A.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");
        sBuilder.append("         A.C_SEC_VAR_CODE,    ");
        sBuilder.append("         A.C_MKT_CODE,    ");
        sBuilder.append("         ' ' AS C_DAI_CODE,    ");
        sBuilder.append("         ' ' AS C_FEE_CODE,    ");
        sBuilder.append("         ' ' AS C_ORG_CODE    ");
        sBuilder.append("    from t_d_ac_trade_ivt a    ");
        sBuilder.append("    join t_p_sv_sec_base sv    ");
        sBuilder.append("      on a.c_sec_code = sv.c_sec_code    ");
        sBuilder.append("     and sv.n_check_state = 1    ");
        sBuilder.append("   where a.c_port_code = ?    ");
        sBuilder.append("     and a.c_td_type = 'HGJY'    ");
        sBuilder.append("     and a.c_dt_code  ='HGJY_NHG' ");
        sBuilder.append("     and a.c_dv_type_sub in (select C_VALUE1 from R_D_ACT_AIDE)  ");
        sBuilder.append("     and a.D_SETT_FACT = ? ");
        sBuilder.append("     and a.n_check_state = 1    ");
        sBuilder.append("  union all    ");
        sBuilder.append("  select A.C_PORT_CODE,    ");// HGJY_GP 回购部分：有到账利息时取到账利息，否则取收益
        sBuilder.append("         case    ");
        sBuilder.append("           when income.N_INCOME != 0 then    ");
        sBuilder.append("            income.N_INCOME    ");
        sBuilder.append("           else    ");
        sBuilder.append("            A.N_INCOME    ");
        sBuilder.append("         end AS N_PORT_MONEY,    ");
        sBuilder.append("         A.C_SEC_CODE,    ");
        sBuilder.append("         A.C_DV_INVEST_CLS,    ");
        sBuilder.append("         A.C_DV_ISSUE_MODE,    ");
        sBuilder.append("         A.C_DTA_CODE,    ");
        sBuilder.append("         A.C_SEC_VAR_CODE,    ");
        sBuilder.append("         A.C_MKT_CODE,    ");
        sBuilder.append("         A.C_DAI_CODE,    ");
        sBuilder.append("         A.C_FEE_CODE,    ");
        sBuilder.append("         A.C_ORG_CODE    ");
        sBuilder.append("    from (select ivt.C_PORT_CODE,    ");// 取出原始交易数据
        sBuilder.append("                 ivt.N_INCOME,    ");
        sBuilder.append("                 ivt.C_SEC_CODE,    ");
        sBuilder.append("                 NVL(ivt.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,    ");
        sBuilder.append("                 NVL(ivt.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,    ");
        sBuilder.append("                 NVL(ivt.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");
        sBuilder.append("                 ivt.C_SEC_VAR_CODE,    ");
        sBuilder.append("                 ivt.C_MKT_CODE,    ");
        sBuilder.append("                 ' ' AS C_DAI_CODE,    ");
        sBuilder.append("                 ' ' AS C_FEE_CODE,    ");
        sBuilder.append("                 ' ' AS C_ORG_CODE,    ");
        sBuilder.append("                 ivt.c_iden    ");
        sBuilder.append("            from t_d_ac_trade_ivt ivt    ");
        sBuilder.append("            join t_p_sv_sec_base sv    ");
        sBuilder.append("              on ivt.c_sec_code = sv.c_sec_code    ");
        sBuilder.append("             and sv.n_check_state = 1    ");
        sBuilder.append("           where ivt.c_port_code = ?    ");
        sBuilder.append("             and ivt.c_td_type = 'HGJY_GP'    ");
        sBuilder.append("             and ivt.D_SETT_FIRST = ?   ");
        sBuilder.append("             and ivt.n_check_state = 1    ");
        sBuilder.append("             and ivt.c_dv_type_sub in (select C_VALUE1 from R_D_ACT_AIDE)) A    ");
        sBuilder.append("    left join (select nvl(sum(a.n_acc_money), 0) as N_INCOME, a.c_iden_rela    ");// 按关联编号汇总当日到账利息
        sBuilder.append("                 from T_D_AC_GPHG_INTEREST a    ");
        sBuilder.append("                where a.d_to_acc = ?   ");
        sBuilder.append("                group by a.c_iden_rela) income    ");
        sBuilder.append("      on A.c_iden = income.c_iden_rela     ");
        sBuilder.append(" ) AA WHERE AA.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
        // 未指定市场时只取费用品种中配置的、且未在增值税估值表中单独配置的品种；指定市场时只取该市场下单独配置的品种
        if (mktCode == null)
        {
            sBuilder.append(" AND AA.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE AA.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            sBuilder.append("                 AND AA.C_MKT_CODE = O.C_MKT_CODE ");
            sBuilder.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
        }
        else
        {
            sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE AA.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            sBuilder.append("             AND AA.C_MKT_CODE = O.C_MKT_CODE ");
            sBuilder.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX)
                    .append("' AND O.C_MKT_CODE = '").append(mktCode.replace("'", "''")).append("') ");
        }
        return sBuilder.toString();
    }
    
    /**
     * 查询其他收益到账的凭证数据
     * @param port 组合代码
     * @param accDate 核算日期
     * @param lastBookDate 上次记账日期
     * @param serVarMap 用于百搭估值表匹配的品种映射
     * @return 以匹配key为键的Val数据
     * @throws Exception
     */
    public HashMap<String, Val> queryOtherIncomeArrival(String port, Date accDate, Date lastBookDate, 
    		HashMap<String, String> serVarMap) throws Exception
    {
    	HashMap<String, Val> dividendIncomeValMap = new HashMap<String, Val>();// 记录全部数据的Map对象
        PreparedStatement pst = null; // 数据库预处理Statement对象
        ResultSet rs = null; // 查询结果集对象
        StringBuilder sqlBuilder = new StringBuilder(); // 生成SQL的StringBuilder对象
        try
        {
            sqlBuilder.append(" SELECT C_PORT_CODE, "); // 组合代码
            sqlBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, "); // 合计后的组合金额
            sqlBuilder.append(" C_SEC_CODE, "); // 证券代码
            sqlBuilder.append(" C_DV_INVEST_CLS, "); // 投资分类
            sqlBuilder.append(" C_DV_ISSUE_MODE, "); // 发行方式
            sqlBuilder.append(" C_DTA_CODE, "); // 证券属性
            sqlBuilder.append(" C_SEC_VAR_CODE, "); // 证券品种
            sqlBuilder.append(" C_MKT_CODE, "); // 市场
            sqlBuilder.append(" C_DAI_CODE, "); // 代数代码
            sqlBuilder.append(" C_FEE_CODE, "); // 费用代码
            sqlBuilder.append(" C_ORG_CODE, "); // 机构代码
            sqlBuilder.append(" C_KM_CODE, "); // 科目代码
            sqlBuilder.append(" C_KM_NAME "); // 科目名称
            sqlBuilder.append(" FROM(  ");           
            sqlBuilder.append("  SELECT ST.C_PORT_CODE,  ");
            sqlBuilder.append("          ST.N_PORT_MONEY,  ");
            sqlBuilder.append("          ST.C_FEE_CODE AS C_SEC_CODE,  ");
            sqlBuilder.append("          ST.C_DV_INVEST_CLS,  ");
            sqlBuilder.append("          ST.C_DV_ISSUE_MODE,  ");
            sqlBuilder.append("          ST.C_DTA_CODE,  ");
            sqlBuilder.append("          ST.C_SEC_VAR_CODE,  ");
            sqlBuilder.append("          ST.C_MKT_CODE,  ");
            sqlBuilder.append("          ST.C_DAI_CODE,  ");// 使用真实的代数代码值
            sqlBuilder.append("          ST.C_FEE_CODE,  ");
            sqlBuilder.append("          NVL(ST.C_ORG_CODE, ' ') AS C_ORG_CODE,  ");
            sqlBuilder.append(" \t\t ST.C_KM_CODE, ");
            sqlBuilder.append(" \t\t ST.C_KM_NAME ");
            sqlBuilder.append("     from t_d_ai_act_val ST  ");
            sqlBuilder.append("    WHERE ST.C_PORT_CODE =  ?   ");
            sqlBuilder.append("      AND ST.C_DAI_CODE = 'QTSR'  ");
            sqlBuilder.append("      AND ST.C_FEE_CODE in  ");
            sqlBuilder.append("          (select C_VALUE1 from R_D_ACT_AIDE)  ");
            sqlBuilder.append("      AND ST.D_CHK_ACC > ?  ");
            sqlBuilder.append("      AND ST.D_CHK_ACC <=  ?   ");
            sqlBuilder.append("      AND ST.N_CHECK_STATE = 1  ");
            sqlBuilder.append("      AND ST.N_WAY = -1 AND ST.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
            sqlBuilder.append("      AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
            sqlBuilder.append("   UNION ALL  ");
            sqlBuilder.append("   SELECT ST.C_PORT_CODE,  ");
            sqlBuilder.append("          ST.N_PORT_MONEY,  ");
            sqlBuilder.append("          ST.C_FEE_CODE AS C_SEC_CODE,  ");
            sqlBuilder.append("          ST.C_DV_INVEST_CLS,  ");
            sqlBuilder.append("          ST.C_DV_ISSUE_MODE,  ");
            sqlBuilder.append("          ST.C_DTA_CODE,  ");
            sqlBuilder.append("          ST.C_SEC_VAR_CODE,  ");
            sqlBuilder.append("          ST.C_MKT_CODE,  ");
            sqlBuilder.append("          ST.C_DAI_CODE,  ");// 使用真实的代数代码值
            sqlBuilder.append("          ST.C_FEE_CODE,  ");
            sqlBuilder.append("          NVL(ST.C_ORG_CODE, ' ') AS C_ORG_CODE,  ");
            sqlBuilder.append(" \t\t ST.C_KM_CODE, ");
            sqlBuilder.append(" \t\t ST.C_KM_NAME ");
            sqlBuilder.append("     from r_d_ai_act_val ST  ");
            sqlBuilder.append("    WHERE ST.C_PORT_CODE = ? AND ST.D_CHK_ACC = ? ");
            sqlBuilder.append("      AND ST.C_DAI_CODE = 'QTSR'  ");
            sqlBuilder.append("      AND ST.C_FEE_CODE in  ");
            sqlBuilder.append("          (select C_VALUE1 from R_D_ACT_AIDE)  ");
            sqlBuilder.append("      AND ST.N_WAY = -1  AND ST.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
            sqlBuilder.append("      AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
            sqlBuilder.append(" ) GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
            sqlBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
            sqlBuilder.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ");
            sqlBuilder.append(" C_KM_CODE, C_KM_NAME ");
            // 根据上面的SQL生成预处理对象
            pst = this.getDbConn().prepareStatement(sqlBuilder.toString());
            // 依次设置预处理占位符对应的变量值
            int i = 1;
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            // 执行SQL语句，获取结果集
            rs = pst.executeQuery();
            // 循环解析结果集
            while (rs.next())
            {
                Val val = new Val(); // 开始生成凭证要求生成结构集的Val对象
                val.setC_PORT_CODE(rs.getString("C_PORT_CODE")); // 设置组合代码
                val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY")); // 设置组合金额
                val.setC_SEC_CODE(rs.getString("C_SEC_CODE")); // 设置证券代码
                val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS")); // 设置投资分类
                val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE")); // 设置发行方式
                val.setC_DTA_CODE(rs.getString("C_DTA_CODE")); // 设置证券属性
                val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE")); // 设置证券品种
                val.setC_MKT_CODE(rs.getString("C_MKT_CODE")); // 设置市场
                val.setC_DAI_CODE(rs.getString("C_DAI_CODE")); // 设置代数代码
                // 费用代码统一取 FeeConsts.ZZS_XX_LX
                val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
                // 设置机构代码
                val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
                val.setC_KM_CODE(rs.getString("C_KM_CODE"));
                val.setC_KM_NAME(rs.getString("C_KM_NAME"));
                // 调用百搭估值表匹配方法，判断获取到的val在百搭估值表中的匹配度，返回配置了匹配等级的key
                String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, serVarMap);
                // 将生成好的Val数据以匹配key放入到结果集中
                dividendIncomeValMap.put(detailKey, val);
            }
            // 返回结果集
            return dividendIncomeValMap;
        }
        catch(SQLException e)
        {
        	logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("查询当日的买入和计提的凭证数据出错！");
        }
        finally
        {
            DBUtils.cleanUp(rs, pst); // 关闭ResultSet和PreparedStatement对象
        }
    }

	// 查询当日转融通凭证数据
	public HashMap<String, Val> queryRefinancingData(String port,
			Date accDate, Date lastBookDate ,HashMap<String, String> serVarMap) throws Exception {
		HashMap<String, Val> refinancingMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sqlBuilder = new StringBuilder();
		try {
			sqlBuilder.append(" SELECT C_PORT_CODE, ");
			sqlBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			sqlBuilder.append(" C_SEC_CODE, ");
			sqlBuilder.append(" C_DV_INVEST_CLS, ");
			sqlBuilder.append(" C_DV_ISSUE_MODE, ");
			sqlBuilder.append(" C_DTA_CODE, ");
			sqlBuilder.append(" C_SEC_VAR_CODE, ");
			sqlBuilder.append(" C_MKT_CODE, ");
			sqlBuilder.append(" C_DAI_CODE, ");
			sqlBuilder.append(" C_FEE_CODE, ");
			sqlBuilder.append(" C_ORG_CODE, ");
			sqlBuilder.append(" C_KM_CODE, ");
			sqlBuilder.append(" C_KM_NAME ");
			sqlBuilder.append(" FROM(  ");
			sqlBuilder.append("  SELECT ST.C_PORT_CODE,  ");
			sqlBuilder.append("          ST.N_PORT_MONEY,  ");
			sqlBuilder.append("          ST.C_FEE_CODE AS C_SEC_CODE,  ");
			sqlBuilder.append("          ST.C_DV_INVEST_CLS,  ");
			sqlBuilder.append("          ST.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append("          ST.C_DTA_CODE,  ");
			sqlBuilder.append("          ST.C_SEC_VAR_CODE,  ");
			sqlBuilder.append("          ST.C_MKT_CODE,  ");
			sqlBuilder.append("          ST.C_DAI_CODE,  ");
			sqlBuilder.append("          ST.C_FEE_CODE,  ");
			sqlBuilder.append("          NVL(ST.C_ORG_CODE, ' ') AS C_ORG_CODE,  ");
			sqlBuilder.append("     \t ST.C_KM_CODE, ");
			sqlBuilder.append("     \t ST.C_KM_NAME ");
			sqlBuilder.append("     FROM T_D_AI_ACT_VAL ST  ");
			sqlBuilder.append("    WHERE ST.C_PORT_CODE =  ?   ");
			sqlBuilder.append("      AND ST.C_DAI_CODE IN (SELECT C_VALUE1 FROM R_D_ACT_AIDE)  ");
			sqlBuilder.append("      AND ST.D_CHK_ACC > ?  ");
			sqlBuilder.append("      AND ST.D_CHK_ACC <=  ?   ");
			sqlBuilder.append("      AND ST.N_CHECK_STATE = 1  ");
			sqlBuilder.append("      AND ST.N_WAY = 1 AND ST.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
			sqlBuilder.append("      AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sqlBuilder.append("  \t AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
			sqlBuilder.append("      AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
			sqlBuilder.append("   UNION ALL  ");
			sqlBuilder.append("   SELECT ST.C_PORT_CODE,  ");
			sqlBuilder.append("          ST.N_PORT_MONEY,  ");
			sqlBuilder.append("          ST.C_FEE_CODE AS C_SEC_CODE,  ");
			sqlBuilder.append("          ST.C_DV_INVEST_CLS,  ");
			sqlBuilder.append("          ST.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append("          ST.C_DTA_CODE,  ");
			sqlBuilder.append("          ST.C_SEC_VAR_CODE,  ");
			sqlBuilder.append("          ST.C_MKT_CODE,  ");
			sqlBuilder.append("          ST.C_DAI_CODE,  ");
			sqlBuilder.append("          ST.C_FEE_CODE,  ");
			sqlBuilder.append("          NVL(ST.C_ORG_CODE, ' ') AS C_ORG_CODE,  ");
			sqlBuilder.append("     \t ST.C_KM_CODE, ");
			sqlBuilder.append("     \t ST.C_KM_NAME ");
			sqlBuilder.append("     FROM R_D_AI_ACT_VAL ST  ");
			sqlBuilder.append("    WHERE ST.C_PORT_CODE = ?  ");
			sqlBuilder.append("      AND ST.D_CHK_ACC =  ?   ");
			sqlBuilder.append("      AND ST.C_DAI_CODE IN (SELECT C_VALUE1 FROM R_D_ACT_AIDE)  ");
			sqlBuilder.append("      AND ST.N_WAY = 1  AND ST.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
			sqlBuilder.append("      AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sqlBuilder.append(" ) GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			sqlBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
			sqlBuilder.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ");
			sqlBuilder.append(" C_KM_CODE, C_KM_NAME ");
			pst = this.getDbConn().prepareStatement(sqlBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				Val val = new Val();
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
				val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
				val.setC_KM_CODE(rs.getString("C_KM_CODE"));
				val.setC_KM_NAME(rs.getString("C_KM_NAME"));
				if (StringUtil.IsNullOrEmptyT(val.getC_SEC_CODE())
						&& StringUtil.IsNullOrEmptyT(val.getC_DV_INVEST_CLS())
						&& StringUtil.IsNullOrEmptyT(val.getC_DV_ISSUE_MODE())
						&& StringUtil.IsNullOrEmptyT(val.getC_DTA_CODE())
						&& StringUtil.IsNullOrEmptyT(val.getC_SEC_VAR_CODE())
						&& StringUtil.IsNullOrEmptyT(val.getC_MKT_CODE())) {
					val.setC_SEC_CODE(val.getC_DAI_CODE());
				}
				String detailKey = VATUtils.getSuperKeyForDao(val,
						VocabularyConsts.SEC_DETA,serVarMap);
				refinancingMap.put(detailKey, val);
			}

			return refinancingMap;
		} catch (SQLException e) {
			logger.log("\r\n查询当日转融通凭证数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询当日转融通凭证数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	// 查询回购到期计提的利息
	public HashMap<String, List<Val>> queryRepoInterest(String portCode,
			Date accDate, Date startDate, List<String> secList, String daiCode)
			throws Exception {
		HashMap<String, List<Val>> interestMap = new HashMap<String, List<Val>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		
		try {
			sqlBuffer.append(" SELECT ");
			sqlBuffer.append(" I.C_PORT_CODE, ");
			sqlBuffer.append(" I.C_SEC_CODE, ");
			sqlBuffer.append(" I.C_SEC_VAR_CODE, ");
			sqlBuffer.append(" I.C_DV_INVEST_CLS, ");
			sqlBuffer.append(" I.C_DV_ISSUE_MODE, ");
			sqlBuffer.append(" I.C_DTA_CODE, ");
			sqlBuffer.append(" I.C_MKT_CODE, ");
			sqlBuffer.append(" I.C_ORG_CODE, ");
			sqlBuffer.append(" I.C_TRADE_ID, ");
			sqlBuffer.append(" I.D_TRADE, ");
			sqlBuffer.append(" ROUND(I.N_INTEREST,2) AS N_INTEREST");
			sqlBuffer.append(" FROM T_D_SV_REPO_INTEREST I ");
			sqlBuffer.append(" WHERE I.C_TRADE_ID IN ( ");
			sqlBuffer.append(" SELECT B.C_IDEN FROM T_D_AC_TRADE_IVT A ");
			sqlBuffer.append(" JOIN (SELECT C_IDEN, D_TRADE FROM T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" WHERE C_MKT_CODE IN ('XSHE', 'XSHG', 'XCFE') ");
			sqlBuffer.append(" AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' ");
			sqlBuffer.append(" AND D_TRADE < ? AND C_PORT_CODE = ?) B ");
			sqlBuffer.append(" ON B.C_IDEN = A.C_IDEN_SUB ");
			sqlBuffer.append(" WHERE A.C_MKT_CODE IN ('XSHE', 'XSHG', 'XCFE') ");
			sqlBuffer.append(" AND A.C_DT_CODE = 'HGJY_NHG' ");
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_DQ' AND A.N_CHECK_STATE = 1 ");
			sqlBuffer.append(" AND A.D_SETT_FIRST = ? ");
			sqlBuffer.append(" AND A.C_PORT_CODE = ? ");
			sqlBuffer.append(" AND A.C_SEC_CODE IN (SELECT REGEXP_SUBSTR(?, '[^,]+',1, LEVEL) AS STR FROM DUAL CONNECT BY LEVEL <= ?) ");
			sqlBuffer.append(" UNION ALL ");
			sqlBuffer.append(" SELECT CSHG.C_IDEN FROM T_D_AC_TRADE_IVT CSHG ");
			sqlBuffer.append(" JOIN (SELECT * FROM T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? ");
			sqlBuffer.append(" AND C_DV_TYPE_SUB = 'HGJY_GHJY' ");
			sqlBuffer.append(" AND C_TD_TYPE = 'HGJY_GP' ");
			sqlBuffer.append(" AND C_DT_CODE = 'HGJY_NHG' ");
			sqlBuffer.append(" AND D_TRADE = ? ) GH ");
			sqlBuffer.append(" ON GH.C_TD_NO = CSHG.C_TD_NO AND GH.C_SEC_CODE = CSHG.C_SEC_CODE ");
			sqlBuffer.append(" WHERE CSHG.C_PORT_CODE = ? ");
			sqlBuffer.append(" AND CSHG.C_DV_TYPE_SUB = 'HGJY_CSHG' ");
			sqlBuffer.append(" AND CSHG.C_TD_TYPE = 'HGJY_GP' ");
			sqlBuffer.append(" AND CSHG.C_DT_CODE = 'HGJY_NHG' AND CSHG.N_CHECK_STATE = 1 ");
			sqlBuffer.append(" AND CSHG.D_SETT_DUE >= ? AND CSHG.D_TRADE < ? ");
			sqlBuffer.append(" AND CSHG.C_SEC_CODE IN (SELECT REGEXP_SUBSTR(?, '[^,]+',1, LEVEL) AS STR FROM DUAL CONNECT BY LEVEL <= ?) ");
			sqlBuffer.append(" ) ");
			sqlBuffer.append(" AND D_TRADE >= ? ");
			sqlBuffer.append(" ORDER BY I.C_TRADE_ID, I.D_TRADE ");
			pst = this.getDbConn().prepareStatement(sqlBuffer.toString());
			int i = 1;
			int secSize = secList.size();
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, portCode);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, portCode);
			pst.setString(i++, VATUtils.listToString(secList));
			pst.setInt(i++, secSize);
			pst.setString(i++, portCode);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, portCode);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, VATUtils.listToString(secList));
			pst.setInt(i++, secSize);
			pst.setDate(i++, YssFun.toSqlDate(startDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				Val val = new Val();
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_DV_INVEST_CLS(VocabularyConsts.Blank);
				val.setC_DV_ISSUE_MODE(VocabularyConsts.Blank);
				val.setC_DTA_CODE(VocabularyConsts.Blank);
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(daiCode);
				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
				val.setD_TRADE(rs.getDate("D_TRADE"));
				val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
				val.setN_PORT_MONEY(rs.getBigDecimal("N_INTEREST"));

				val.setC_KM_CODE(VocabularyConsts.STAR);
				val.setC_KM_NAME(VocabularyConsts.STAR);
				if (!interestMap.containsKey(rs.getString("C_TRADE_ID"))) {
					List<Val> valList = new ArrayList<Val>();
					valList.add(val);
					interestMap.put(rs.getString("C_TRADE_ID"), valList);
				} else {
					interestMap.get(rs.getString("C_TRADE_ID")).add(val);
				}

			}

			return interestMap;
		} catch (SQLException e) {
			VATUtils.addCodeErrorLog("查询回购每日计息数据出错！", detailLog);
			logger.log("\r\n查询回购每日计息数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询回购到期数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

    /**
     * 查询利息收入转移数据，生成流入方（IN）与流出方（OUT）账本
     *
     * @param accDate 核算日期
     */
	public HashMap<String, List<Val>> createIncomeRefBook(String port, Date accDate,
			Date lastBookDate, String transBus,
			HashMap<String, HashMap<String, List<String>>> daiSecVarsMap,
			LinkedHashMap<String, VatDKBook> lastBookMap) throws Exception {

		// 处理后的数据最小数据信息集合
		HashMap<String, List<Val>> resultBooks = new HashMap<String, List<Val>>();

		// 利息收入流入方账
		HashMap<String, Val> inResultBooks = new HashMap<String, Val>();
		// 利息收入流出方账
		HashMap<String, Val> outResultBooks = new HashMap<String, Val>();

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();

		try {
			sBuilder.append("SELECT  A.C_PORT_CODE,");
			sBuilder.append("        A.C_SEC_CODE,");
			sBuilder.append(" CASE  ");
			sBuilder.append("\t\t\t\t\tWHEN SECIN.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
			sBuilder.append(" \t\tAND SECIN.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sBuilder.append("\t\t\t\tELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sBuilder.append("        A.C_SEC_VAR_CODE AS C_SEC_VAR_CODE_TB,");
			sBuilder.append("        A.C_DV_INVEST_CLS,");
			sBuilder.append("        A.C_DTA_CODE,");
			sBuilder.append("        A.C_DV_ISSUE_MODE,");
			sBuilder.append("        A.C_MKT_CODE,");
			sBuilder.append("        A.C_DAI_CODE,");
			sBuilder.append(" \t\t A.C_KM_CODE, ");
			sBuilder.append(" \t\t A.C_KM_NAME, ");
			sBuilder.append("        A.OUT_C_SEC_CODE,");
			sBuilder.append(" CASE  ");
			sBuilder.append("\t\t\t\t\tWHEN SECOUT.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
			sBuilder.append(" \t\tAND SECOUT.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			sBuilder.append("    \t\t\tWHEN NVL(TRANSOUT.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANSOUT.C_TRANSFER_VAR_CODE ");
			sBuilder.append("\t\t\t\tELSE A.OUT_C_SEC_VAR_CODE END AS OUT_C_SEC_VAR_CODE, ");
			sBuilder.append("        A.OUT_C_DV_INVEST_CLS,");
			sBuilder.append("        A.OUT_C_DTA_CODE,");
			sBuilder.append("        A.OUT_C_DV_ISSUE_MODE,");
			sBuilder.append("        A.OUT_C_MKT_CODE,");
			sBuilder.append("        A.OUT_C_DAI_CODE,");
			sBuilder.append(" \t\t A.OUT_C_KM_CODE, ");
			sBuilder.append(" \t\t A.OUT_C_KM_NAME,");
			sBuilder.append("        A.N_AMOUNT,");
			sBuilder.append("        A.N_IN_AMOUNT ");
			sBuilder.append("        FROM (");
			sBuilder.append(" SELECT C_PORT_CODE,");
			sBuilder.append("        C_SEC_CODE,");
			sBuilder.append("        C_SEC_VAR_CODE,");
			sBuilder.append("        C_DV_INVEST_CLS,");
			sBuilder.append("        C_DTA_CODE,");
			sBuilder.append("        C_DV_ISSUE_MODE,");
			sBuilder.append("        C_MKT_CODE,");
			sBuilder.append("        C_DAI_CODE,");
			sBuilder.append(" \t\t C_KM_CODE, ");
			sBuilder.append(" \t\t C_KM_NAME, ");
			sBuilder.append("        OUT_C_SEC_CODE,");
			sBuilder.append("        OUT_C_SEC_VAR_CODE,");
			sBuilder.append("        OUT_C_DV_INVEST_CLS,");
			sBuilder.append("        OUT_C_DTA_CODE,");
			sBuilder.append("        OUT_C_DV_ISSUE_MODE,");
			sBuilder.append("        OUT_C_MKT_CODE,");
			sBuilder.append("        OUT_C_DAI_CODE,");
			sBuilder.append(" \t\t OUT_C_KM_CODE, ");
			sBuilder.append(" \t\t OUT_C_KM_NAME,");
			sBuilder.append("        SUM(N_AMOUNT) AS N_AMOUNT,");
			sBuilder.append("        SUM(N_IN_AMOUNT) AS N_IN_AMOUNT ");
			sBuilder.append(" FROM (SELECT A.C_PORT_CODE,");
			sBuilder.append("        B.C_SEC_CODE,");
			sBuilder.append("        B.C_SEC_VAR_CODE,");
			sBuilder.append("        B.C_DV_INVEST_CLS,");
			sBuilder.append("        B.C_DTA_CODE,");
			sBuilder.append("        B.C_DV_ISSUE_MODE,");
			sBuilder.append("        B.C_MKT_CODE,");
			sBuilder.append("        B.C_DAI_CODE,");
			sBuilder.append(" \t\t B.C_KM_CODE, ");
			sBuilder.append(" \t\t B.C_KM_NAME, ");
			sBuilder.append("        A.C_SEC_CODE AS OUT_C_SEC_CODE,");
			sBuilder.append("        A.C_SEC_VAR_CODE AS OUT_C_SEC_VAR_CODE,");
			sBuilder.append("        A.C_DV_INVEST_CLS AS OUT_C_DV_INVEST_CLS,");
			sBuilder.append("        A.C_DTA_CODE AS OUT_C_DTA_CODE,");
			sBuilder.append("        A.C_DV_ISSUE_MODE AS OUT_C_DV_ISSUE_MODE,");
			sBuilder.append("        A.C_MKT_CODE AS OUT_C_MKT_CODE,");
			sBuilder.append("        A.C_DAI_CODE AS OUT_C_DAI_CODE,");
			sBuilder.append(" \t\t A.C_KM_CODE AS OUT_C_KM_CODE, ");
			sBuilder.append(" \t\t A.C_KM_NAME AS OUT_C_KM_NAME,");
			sBuilder.append("        A.N_AMOUNT,");
			sBuilder.append("        NVL(B.N_AMOUNT,0) AS N_IN_AMOUNT");
			sBuilder.append("   FROM (SELECT C_PORT_CODE,");
			sBuilder.append("                D_CHK_ACC,");
			sBuilder.append("                C_SEC_CODE,");
			sBuilder.append("                C_SEC_VAR_CODE,");
			sBuilder.append("                C_DV_INVEST_CLS,");
			sBuilder.append("                C_DTA_CODE,");
			sBuilder.append("                C_DV_ISSUE_MODE,");
			sBuilder.append("                C_MKT_CODE,");
			sBuilder.append("                CASE");
			sBuilder.append("                  WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
			sBuilder.append("                   'ZQFZ_GYBD'");
			sBuilder.append("                  ELSE");
			sBuilder.append("                   ' '");
			sBuilder.append("                END AS C_DAI_CODE,");
			sBuilder.append("                N_AMOUNT,");
			sBuilder.append("                C_DT_CODE,");
			sBuilder.append("                N_VCH_NUM,");
			sBuilder.append(" \t\t\t\t C_KM_CODE, ");
			sBuilder.append(" \t\t\t\t C_KM_NAME ");
			sBuilder.append("           FROM T_D_AI_ACT_VAL");
			sBuilder.append("          WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ?");
			sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
			sBuilder.append("            AND C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN 1 ELSE -1 END) AND C_DT_CODE IN (" + transBus + ")");
			sBuilder.append("         UNION ALL");
			sBuilder.append("         SELECT C_PORT_CODE,");
			sBuilder.append("                D_CHK_ACC,");
			sBuilder.append("                C_SEC_CODE,");
			sBuilder.append("                C_SEC_VAR_CODE,");
			sBuilder.append("                C_DV_INVEST_CLS,");
			sBuilder.append("                C_DTA_CODE,");
			sBuilder.append("                C_DV_ISSUE_MODE,");
			sBuilder.append("                C_MKT_CODE,");
			sBuilder.append("                CASE");
			sBuilder.append("                  WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
			sBuilder.append("                   'ZQFZ_GYBD'");
			sBuilder.append("                  ELSE");
			sBuilder.append("                   ' '");
			sBuilder.append("                END AS C_DAI_CODE,");
			sBuilder.append("                N_AMOUNT,");
			sBuilder.append("                C_DT_CODE,");
			sBuilder.append("                N_VCH_NUM,");
			sBuilder.append(" \t\t\t\t C_KM_CODE, ");
			sBuilder.append(" \t\t\t\t C_KM_NAME ");
			sBuilder.append("           FROM R_D_AI_ACT_VAL");
			sBuilder.append("          WHERE C_PORT_CODE = ?");
			sBuilder.append("            AND D_CHK_ACC = ?  ");
			sBuilder.append("            AND C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
			sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN 1 ELSE -1 END) AND C_DT_CODE IN (" + transBus + ")) A");
			sBuilder.append("   LEFT JOIN (SELECT C_PORT_CODE,");
			sBuilder.append("                     D_CHK_ACC,");
			sBuilder.append("                     C_SEC_CODE,");
			sBuilder.append("                     C_SEC_VAR_CODE,");
			sBuilder.append("                     C_DV_INVEST_CLS,");
			sBuilder.append("                     C_DTA_CODE,");
			sBuilder.append("                     C_DV_ISSUE_MODE,");
			sBuilder.append("                     C_MKT_CODE,");
			sBuilder.append("                     CASE");
			sBuilder.append("                       WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
			sBuilder.append("                        'ZQFZ_GYBD'");
			sBuilder.append("                       ELSE");
			sBuilder.append("                        ' '");
			sBuilder.append("                     END AS C_DAI_CODE,");
			sBuilder.append("                     N_AMOUNT,");
			sBuilder.append("                     C_DT_CODE,");
			sBuilder.append("                     N_VCH_NUM,");
			sBuilder.append(" \t\t\t\t \t  C_KM_CODE, ");
			sBuilder.append(" \t\t\t\t \t  C_KM_NAME ");
			sBuilder.append("                FROM T_D_AI_ACT_VAL");
			sBuilder.append("               WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ? ");
			sBuilder.append("                 AND C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sBuilder.append("                 AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
			sBuilder.append("                 AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN -1 ELSE 1 END) AND C_DT_CODE IN (" + transBus + ")");
			sBuilder.append("              UNION ALL");
			sBuilder.append("              SELECT C_PORT_CODE,");
			sBuilder.append("                     D_CHK_ACC,");
			sBuilder.append("                     C_SEC_CODE,");
			sBuilder.append("                     C_SEC_VAR_CODE,");
			sBuilder.append("                     C_DV_INVEST_CLS,");
			sBuilder.append("                     C_DTA_CODE,");
			sBuilder.append("                     C_DV_ISSUE_MODE,");
			sBuilder.append("                     C_MKT_CODE,");
			sBuilder.append("                     CASE");
			sBuilder.append("                       WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
			sBuilder.append("                        'ZQFZ_GYBD'");
			sBuilder.append("                       ELSE");
			sBuilder.append("                        ' '");
			sBuilder.append("                     END AS C_DAI_CODE,");
			sBuilder.append("                     N_AMOUNT,");
			sBuilder.append("                     C_DT_CODE,");
			sBuilder.append("                     N_VCH_NUM,");
			sBuilder.append(" \t\t\t\t \t  C_KM_CODE, ");
			sBuilder.append(" \t\t\t\t \t  C_KM_NAME ");
			sBuilder.append("                FROM R_D_AI_ACT_VAL");
			sBuilder.append("               WHERE C_PORT_CODE = ?");
			sBuilder.append("            \t  AND D_CHK_ACC = ?  ");
			sBuilder.append("                 AND C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sBuilder.append("                 AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
			sBuilder.append("                 AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN -1 ELSE 1 END) AND C_DT_CODE IN (" + transBus + ")) B");
			sBuilder.append("     ON A.C_PORT_CODE = B.C_PORT_CODE");
			sBuilder.append("    AND A.D_CHK_ACC = B.D_CHK_ACC");
			sBuilder.append("    AND A.N_VCH_NUM = B.N_VCH_NUM) ");
			sBuilder.append("    GROUP BY C_PORT_CODE,C_SEC_CODE,C_SEC_VAR_CODE,");
			sBuilder.append("        C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE,");
			sBuilder.append(" \t\t C_KM_CODE, C_KM_NAME, ");
			sBuilder.append("        OUT_C_SEC_CODE,OUT_C_SEC_VAR_CODE,OUT_C_DV_INVEST_CLS,OUT_C_DTA_CODE,");
			sBuilder.append("        OUT_C_DV_ISSUE_MODE,OUT_C_MKT_CODE,OUT_C_DAI_CODE,");
			sBuilder.append(" \t\t OUT_C_KM_CODE, OUT_C_KM_NAME ");
			sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANSOUT ON A.OUT_C_SEC_CODE = TRANSOUT.C_SEC_CODE ");
			sBuilder.append(" AND TRANSOUT.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANSOUT.N_CHECK_STATE = 1 AND TRANSOUT.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANSOUT.C_TRANSFER_VAR_CODE != ' ' ");
			sBuilder.append(" LEFT JOIN T_P_SV_SEC_BASE SECIN ");
			sBuilder.append(" ON  A.C_SEC_CODE = SECIN.C_SEC_CODE and SECIN.N_CHECK_STATE = 1 ");
			sBuilder.append(" LEFT JOIN T_P_SV_SEC_BASE SECOUT ");
			sBuilder.append(" ON  A.OUT_C_SEC_CODE = SECOUT.C_SEC_CODE and SECOUT.N_CHECK_STATE = 1 ");

			pst = getDbConn().prepareStatement(sBuilder.toString());

			int paramIndex = 1;
			pst.setString(paramIndex++, port);
			pst.setDate(paramIndex++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(paramIndex++, YssFun.toSqlDate(accDate));
			pst.setString(paramIndex++, port);
			pst.setDate(paramIndex++, YssFun.toSqlDate(accDate));
			pst.setString(paramIndex++, port);
			pst.setDate(paramIndex++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(paramIndex++, YssFun.toSqlDate(accDate));
			pst.setString(paramIndex++, port);
			pst.setDate(paramIndex++, YssFun.toSqlDate(accDate));

			rs = pst.executeQuery();

			while (rs.next()) { // 循环执行查询结果
				// 判断一下sec_code的值是否为空，若为空，则不执行后面的操作；同时要求N_IN_AMOUNT不为空
				if ((!StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE")))
						&& rs.getBigDecimal("N_IN_AMOUNT") != null) {

					// 处理流出方数据
					Val outVal = new Val();
					outVal.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
					outVal.setD_CHK_ACC(accDate);
					outVal.setC_SEC_CODE(rs.getString("OUT_C_SEC_CODE")); // 证券代码
					outVal.setC_SEC_VAR_CODE(rs
							.getString("OUT_C_SEC_VAR_CODE")); // 证券类型
					outVal.setC_DV_INVEST_CLS(rs
							.getString("OUT_C_DV_INVEST_CLS")); // 投资分类
					outVal.setC_DTA_CODE(rs.getString("OUT_C_DTA_CODE")); // 资产代码
					outVal.setC_DV_ISSUE_MODE(rs
							.getString("OUT_C_DV_ISSUE_MODE")); // 发行方式
					outVal.setC_MKT_CODE(rs.getString("OUT_C_MKT_CODE")); // 市场代码
					outVal.setC_DAI_CODE(rs.getString("OUT_C_DAI_CODE")); // 类型ID
					outVal.setC_KM_CODE(rs.getString("OUT_C_KM_CODE")); // 科目代码
					outVal.setC_KM_NAME(rs.getString("OUT_C_KM_NAME")); // 科目名称
					outVal.setC_FEE_CODE(FeeConsts.ZZS_XX_LX); // 利息收入
					outVal.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT")); // 金额

					// 遍历上期账本，若存在与流出方键前缀相同的记录，则沿用其类型ID
					for (String lastBookKey : lastBookMap.keySet()) {

						String tempKey = VATUtils.getSuperKeyForDao(outVal, VocabularyConsts.SEC_DETA, null);

						String tempOutKey = tempKey.substring(0, tempKey.lastIndexOf(VocabularyConsts.JointSymbol));

						if(lastBookKey.startsWith(tempOutKey)) {
							// 上期结存按照同证券的流出方上期结存进行核算
							outVal.setC_DAI_CODE(lastBookKey.split("/")[7]); // 类型ID
							break;
						}
					}

					// 按明细键合并流出方金额
					String outKey = VATUtils.getSuperKeyForDao(outVal, VocabularyConsts.SEC_DETA, null);

					if (outResultBooks.containsKey(outKey)
							&& outResultBooks.get(outKey) != null) {
						outResultBooks.get(outKey).setN_AMOUNT(
								outVal.getN_AMOUNT().add(
										outResultBooks.get(outKey)
												.getN_AMOUNT()));
					} else {
						outResultBooks.put(outKey, outVal);
					}

					// 处理流入方数据
					Val inVal = new Val();
					inVal.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
					inVal.setD_CHK_ACC(accDate);
					inVal.setC_SEC_CODE(rs.getString("C_SEC_CODE")); // 证券代码
					inVal.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE")); // 证券类型
					inVal.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS")); // 投资分类
					inVal.setC_DTA_CODE(rs.getString("C_DTA_CODE")); // 资产代码
					inVal.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE")); // 发行方式
					inVal.setC_MKT_CODE(rs.getString("C_MKT_CODE")); // 市场代码
					inVal.setC_DAI_CODE(rs.getString("C_DAI_CODE")); // 类型ID
					inVal.setC_KM_CODE(rs.getString("C_KM_CODE")); // 科目代码
					inVal.setC_KM_NAME(rs.getString("C_KM_NAME")); // 科目名称
					inVal.setC_FEE_CODE(FeeConsts.ZZS_XX_LX); // 利息收入
					inVal.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT")); // 金额

					// 备注中记录对应流出方的键
					inVal.setC_DESC(outKey);

					// 证券类型命中某涉税类型下的证券类型列表时，类型ID改为该类型
					for (Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()) {
						boolean flag = false;

						for (Map.Entry<String, List<String>> taxBasicEntry : taxBasicMapEntry.getValue().entrySet()) {
							List<String> secVarsList = taxBasicEntry.getValue();
							if (secVarsList.contains(inVal.getC_SEC_VAR_CODE())) {
								inVal.setC_DAI_CODE(taxBasicEntry.getKey());
								flag = true;
								break;
							}
						}

						if (flag) {
							break;
						}
					}

					// 按明细键合并流入方金额，并在备注中追加对应流出方的键
					String inKey = VATUtils.getSuperKeyForDao(inVal, VocabularyConsts.SEC_DETA, null);

					if (inResultBooks.containsKey(inKey)
							&& inResultBooks.get(inKey) != null) {
						inResultBooks.get(inKey).setC_DESC(
								inResultBooks.get(inKey).getC_DESC() + "|"
										+ outKey);
						Val val = inResultBooks.get(inKey);
						val.setN_AMOUNT(inVal.getN_AMOUNT().add(
								val.getN_AMOUNT()));
					} else {
						inResultBooks.put(inKey, inVal);
					}
				}
			}

		} catch (SQLException e) {
			logger.log("\r\n查询利息收入转移数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询利息收入转移数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		if (inResultBooks.size() > 0) {
			List<Val> inVals = new ArrayList<Val>();
			for (Val val : inResultBooks.values()) {
				inVals.add(val);
			}
			resultBooks.put("IN", inVals);
			List<Val> outVals = new ArrayList<Val>();
			for (Val val : outResultBooks.values()) {
				outVals.add(val);
			}
			resultBooks.put("OUT", outVals);
			return resultBooks;
		}

		return resultBooks;
	}
    /**
     * 查询回购到期入账数据
     *
     * @param port                组合代码
     * @param accDate             估值日期
     * @param lastBookDate        上次生成凭证日期
     * @param transfer            业务参数信息
     * @param freeBusiItemMap     免税品种
     * @param zzsMXSetup          动态清单明细（全局使用）
     * @param freeSecVarsSqlStr   免税品种别（全局使用）
     * @param taxBasicMap         计税基础（全局使用）
     * @param taxSecVarsSqlStr    普通品种别（全局使用）
     * @param lostValMap          遗产资产Map（全局使用）
     * @param firstDate 单元首次生成日期
     * @return 入账数据列表
     */
    public List<VatJRBook> createRefBook(String port, Date accDate, Date lastBookDate, Date firstDate, VATPlanGene transfer, HashMap<String, List<VatExemption>> freeBusiItemMap,
                                         HashMap<String, HashMap<String, String>> zzsMXSetup, HashMap<String, String> freeSecVarsSqlStr,
                                         HashMap<String, HashMap<String, List<String>>> taxBasicMap, HashMap<String, String> taxSecVarsSqlStr, HashMap<String,Val> lostValMap) throws Exception {

        List<VatJRBook> resultBooks = new ArrayList<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuilder sBuilder = new StringBuilder();
        VatJRBook oPojo = null;

        //回购入账业务信息
        String deduTransBusinessSql = "";
        if (StringUtil.IsNullOrEmptyT(transfer.getDeduTransBusiness())) {//入账业务（回购）
            return resultBooks;
        } else {
            deduTransBusinessSql = VATUtils.splitListByCommaForSql(VATUtils.strArrayToList(transfer.getDeduTransBusiness().split(VocabularyConsts.splitMarkEscape)));
        }

        try {
            sBuilder.append("SELECT A.C_PORT_CODE,");//组合代码
            sBuilder.append("        A.C_SEC_CODE,");//证券代码
            sBuilder.append("        CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE");
            sBuilder.append("            ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");//证券品种(净价现货 or 全价期货等转为其他品种代码)
            sBuilder.append("        A.C_SEC_VAR_CODE AS C_SEC_VAR_CODE_TB,");//证券品种(底表中品种代码)
            sBuilder.append("        A.C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        A.C_DTA_CODE,");//业务类型
            sBuilder.append("        A.C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        A.C_MKT_CODE,");//交易市场
            sBuilder.append("        A.C_DAI_CODE,");//核算品种
            sBuilder.append("        A.OUT_C_SEC_CODE,");//证券代码
            sBuilder.append("        CASE WHEN NVL(TRANSOUT.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANSOUT.C_TRANSFER_VAR_CODE");
            sBuilder.append("            ELSE A.OUT_C_SEC_VAR_CODE END AS OUT_C_SEC_VAR_CODE,");//证券品种(净价现货 or 全价期货等转为其他品种代码)
            sBuilder.append("        A.OUT_C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        A.OUT_C_DTA_CODE,");//业务类型
            sBuilder.append("        A.OUT_C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        A.OUT_C_MKT_CODE,");//交易市场
            sBuilder.append("        A.OUT_C_DAI_CODE,");//核算品种
            sBuilder.append("        A.N_AMOUNT,");//出账数量
            sBuilder.append("        A.N_IN_AMOUNT, ");//入账数量
            sBuilder.append("        A.N_AMOUNT_BAL,A.N_DEDU_BAL,");//存量数量
            sBuilder.append("        A.N_INIT_AMOUNT,A.N_INITGZ_BAL,A.C_TAX_TYPE,A.C_TAX_WAY,A.C_SEC_CODE_OA, ");//补差数量
            sBuilder.append("        A.N_OA_AMOUNT, A.N_OA_MONEY, A.N_OA_BAL,A.N_IN_INIT_AMOUNT,A.N_IN_DEDU_BAL FROM (");
            sBuilder.append("SELECT A.C_PORT_CODE,");//组合代码
            sBuilder.append("        A.C_SEC_CODE,");//证券代码
            sBuilder.append("        A.C_SEC_VAR_CODE,");//证券品种
            sBuilder.append("        A.C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        A.C_DTA_CODE,");//业务类型
            sBuilder.append("        A.C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        A.C_MKT_CODE,");//交易市场
            sBuilder.append("        A.C_DAI_CODE,");//核算品种
            sBuilder.append("        A.OUT_C_SEC_CODE,");//证券代码
            sBuilder.append("        A.OUT_C_SEC_VAR_CODE,");//证券品种
            sBuilder.append("        A.OUT_C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        A.OUT_C_DTA_CODE,");//业务类型
            sBuilder.append("        A.OUT_C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        A.OUT_C_MKT_CODE,");//交易市场
            sBuilder.append("        A.OUT_C_DAI_CODE,");//核算品种
            sBuilder.append("        A.N_AMOUNT,");//出账数量
            sBuilder.append("        A.N_IN_AMOUNT, ");//入账数量
            sBuilder.append("        C.N_INIT_AMOUNT AS N_AMOUNT_BAL,C.N_DEDU_BAL,");//存量数量
            sBuilder.append("        NVL(OUTOA.N_INIT_AMOUNT,D.N_INIT_AMOUNT) as N_INIT_AMOUNT,NVL(OUTOA.N_DEDU_BAL,D.N_INITGZ_BAL) as N_INITGZ_BAL,");//补差数量
            sBuilder.append("        C.C_TAX_TYPE,C.C_TAX_WAY,OA.C_SEC_CODE AS C_SEC_CODE_OA, ");
            sBuilder.append("        OA.N_INIT_AMOUNT AS N_OA_AMOUNT, OA.N_DEDU_MONEY AS N_OA_MONEY, OA.N_DEDU_BAL AS N_OA_BAL,NVL(INFLOW.N_INIT_AMOUNT,0) AS N_IN_INIT_AMOUNT,NVL(INFLOW.N_DEDU_BAL,0) AS N_IN_DEDU_BAL FROM (");

            sBuilder.append(" SELECT C_PORT_CODE,");//组合代码
            sBuilder.append("        C_SEC_CODE,");//证券代码
            sBuilder.append("        C_SEC_VAR_CODE,");//证券品种
            sBuilder.append("        C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        C_DTA_CODE,");//业务类型
            sBuilder.append("        C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        C_MKT_CODE,");//交易市场
            sBuilder.append("        C_DAI_CODE,");//核算品种
            sBuilder.append("        OUT_C_SEC_CODE,");//证券代码
            sBuilder.append("        OUT_C_SEC_VAR_CODE,");//证券品种
            sBuilder.append("        OUT_C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        OUT_C_DTA_CODE,");//业务类型
            sBuilder.append("        OUT_C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        OUT_C_MKT_CODE,");//交易市场
            sBuilder.append("        OUT_C_DAI_CODE,");//核算品种
            sBuilder.append("        SUM(N_AMOUNT) AS N_AMOUNT,");//数量
            sBuilder.append("        SUM(N_IN_AMOUNT) AS N_IN_AMOUNT ");
            sBuilder.append(" FROM (SELECT A.C_PORT_CODE,");
            sBuilder.append("        B.C_SEC_CODE,");
            sBuilder.append("        B.C_SEC_VAR_CODE,");
            sBuilder.append("        B.C_DV_INVEST_CLS,");
            sBuilder.append("        B.C_DTA_CODE,");
            sBuilder.append("        B.C_DV_ISSUE_MODE,");
            sBuilder.append("        B.C_MKT_CODE,");//交易市场
            sBuilder.append("        B.C_DAI_CODE,");
            sBuilder.append("        A.C_SEC_CODE AS OUT_C_SEC_CODE,");
            sBuilder.append("        A.C_SEC_VAR_CODE AS OUT_C_SEC_VAR_CODE,");
            sBuilder.append("        A.C_DV_INVEST_CLS AS OUT_C_DV_INVEST_CLS,");
            sBuilder.append("        A.C_DTA_CODE AS OUT_C_DTA_CODE,");
            sBuilder.append("        A.C_DV_ISSUE_MODE AS OUT_C_DV_ISSUE_MODE,");
            sBuilder.append("        A.C_MKT_CODE AS OUT_C_MKT_CODE,");// 交易市场
            sBuilder.append("        A.C_DAI_CODE AS OUT_C_DAI_CODE,");
            sBuilder.append("        A.N_AMOUNT,");
            sBuilder.append("        NVL(B.N_AMOUNT,0) AS N_IN_AMOUNT");
            sBuilder.append("   FROM (SELECT C_PORT_CODE,");//组合代码
            sBuilder.append("                D_CHK_ACC,");//估值日期
            sBuilder.append("                C_SEC_CODE,");//证券代码
            sBuilder.append("                C_SEC_VAR_CODE,");//证券品种编号
            sBuilder.append("                C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("                C_DTA_CODE,");//业务类型
            sBuilder.append("                C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("                C_MKT_CODE,");//交易市场
            sBuilder.append("                CASE");
            sBuilder.append("                  WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
            sBuilder.append("                   'ZQFZ_GYBD'");
            sBuilder.append("                  ELSE");
            sBuilder.append("                   ' '");
            sBuilder.append("                END AS C_DAI_CODE,");//核算品种
            sBuilder.append("                N_AMOUNT,");//数量
            sBuilder.append("                C_DT_CODE,");
            sBuilder.append("                N_VCH_NUM");//凭证号
            sBuilder.append("           FROM T_D_AI_ACT_VAL");
            sBuilder.append("          WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ?");
            //现货进出账
            sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
            //入账批量，债券负债负向
            sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN 1 ELSE -1 END) AND C_DT_CODE IN (");
            sBuilder.append(deduTransBusinessSql);
            sBuilder.append(")");
            //是否按实际交易成本入账
            if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost()) && transfer.getNotTradeCost().equals("ZZS_JQCSCB")) {
                sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            }
            sBuilder.append("         UNION ALL");
            sBuilder.append("         SELECT C_PORT_CODE,");
            sBuilder.append("                D_CHK_ACC,");
            sBuilder.append("                C_SEC_CODE,");
            sBuilder.append("                C_SEC_VAR_CODE,");
            sBuilder.append("                C_DV_INVEST_CLS,");
            sBuilder.append("                C_DTA_CODE,");
            sBuilder.append("                C_DV_ISSUE_MODE,");
            sBuilder.append("                C_MKT_CODE,");
            sBuilder.append("                CASE");
            sBuilder.append("                  WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
            sBuilder.append("                   'ZQFZ_GYBD'");
            sBuilder.append("                  ELSE");
            sBuilder.append("                   ' '");
            sBuilder.append("                END AS C_DAI_CODE,");
            sBuilder.append("                N_AMOUNT,");
            sBuilder.append("                C_DT_CODE,");
            sBuilder.append("                N_VCH_NUM");
            sBuilder.append("           FROM R_D_AI_ACT_VAL");
            sBuilder.append("          WHERE C_PORT_CODE = ?");
            sBuilder.append("            AND D_CHK_ACC = ?  ");
            //现货进出账
            sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
            //入账批量
            sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN 1 ELSE -1 END) AND C_DT_CODE IN (");
            sBuilder.append(deduTransBusinessSql);
            sBuilder.append(") ");
            //是否按实际交易成本入账
            if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost()) && transfer.getNotTradeCost().equals("ZZS_JQCSCB")) {
                sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            }
            sBuilder.append("   ) A LEFT JOIN (SELECT C_PORT_CODE,");//组合代码
            sBuilder.append("                     D_CHK_ACC,");//估值日期
            sBuilder.append("                     C_SEC_CODE,");//证券代码
            sBuilder.append("                     C_SEC_VAR_CODE,");//证券品种编号
            sBuilder.append("                     C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("                     C_DTA_CODE,");//业务类型
            sBuilder.append("                     C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("                     C_MKT_CODE,");//交易市场
            sBuilder.append("                     CASE");
            sBuilder.append("                       WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
            sBuilder.append("                        'ZQFZ_GYBD'");
            sBuilder.append("                       ELSE");
            sBuilder.append("                        ' '");
            sBuilder.append("                     END AS C_DAI_CODE,");//核算品种
            sBuilder.append("                     N_AMOUNT,");//数量
            sBuilder.append("                     C_DT_CODE,");
            sBuilder.append("                     N_VCH_NUM");//凭证号
            sBuilder.append("                FROM T_D_AI_ACT_VAL");
            sBuilder.append("               WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ? ");
            //现货进出账
            sBuilder.append("                 AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
            //出账批量，债券债权负向
            sBuilder.append("                 AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN -1 ELSE 1 END) AND C_DT_CODE IN (");
            sBuilder.append(deduTransBusinessSql);
            sBuilder.append(")");
            //是否按实际交易成本入账
            if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost()) && transfer.getNotTradeCost().equals("ZZS_JQCSCB")) {
                sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            }
            sBuilder.append("              UNION ALL");
            sBuilder.append("              SELECT C_PORT_CODE,");
            sBuilder.append("                     D_CHK_ACC,");
            sBuilder.append("                     C_SEC_CODE,");
            sBuilder.append("                     C_SEC_VAR_CODE,");
            sBuilder.append("                     C_DV_INVEST_CLS,");
            sBuilder.append("                     C_DTA_CODE,");
            sBuilder.append("                     C_DV_ISSUE_MODE,");
            sBuilder.append("                     C_MKT_CODE,");
            sBuilder.append("                     CASE");
            sBuilder.append("                       WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
            sBuilder.append("                        'ZQFZ_GYBD'");
            sBuilder.append("                       ELSE");
            sBuilder.append("                        ' '");
            sBuilder.append("                     END AS C_DAI_CODE,");
            sBuilder.append("                     N_AMOUNT,");
            sBuilder.append("                     C_DT_CODE,");
            sBuilder.append("                     N_VCH_NUM");
            sBuilder.append("                FROM R_D_AI_ACT_VAL");
            sBuilder.append("               WHERE C_PORT_CODE = ?");
            sBuilder.append("            \t  AND D_CHK_ACC = ?  ");
            //现货进出账
            sBuilder.append("                 AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
            //出账批量
            sBuilder.append("                 AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN -1 ELSE 1 END) AND C_DT_CODE IN (");
            sBuilder.append(deduTransBusinessSql);
            sBuilder.append(") ");
            //是否按实际交易成本入账
            if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost()) && transfer.getNotTradeCost().equals("ZZS_JQCSCB")) {
                sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            }
            sBuilder.append("    ) B ON A.C_PORT_CODE = B.C_PORT_CODE");
            sBuilder.append("    AND A.D_CHK_ACC = B.D_CHK_ACC");
            sBuilder.append("    AND A.N_VCH_NUM = B.N_VCH_NUM) GROUP BY C_PORT_CODE,C_SEC_CODE,C_SEC_VAR_CODE,");
            sBuilder.append("        C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE,");
            sBuilder.append("        OUT_C_SEC_CODE,OUT_C_SEC_VAR_CODE,OUT_C_DV_INVEST_CLS,OUT_C_DTA_CODE,");
            sBuilder.append("        OUT_C_DV_ISSUE_MODE,OUT_C_MKT_CODE,OUT_C_DAI_CODE) A");
            sBuilder.append("   LEFT JOIN (SELECT *");//3.已处置期初存量
            sBuilder.append("                FROM (SELECT A.*,");
            //按证券和计税方式取最近一期
            sBuilder.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_BOOK_DATE DESC) AS ROW_NUMBER");
            sBuilder.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
            if (isSimulation){
                //模拟处理组合
                sBuilder.append(" '").append(port).append("' AS C_PORT_CODE, ");
            }else {
                sBuilder.append(" ST.C_PORT_CODE,");
            }
            sBuilder.append("                                     ST.D_BOOK_DATE,");//估值日期
            sBuilder.append("                                     ST.C_SEC_CODE,");//证券代码
            sBuilder.append("                                     ST.C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("                                     ST.C_DTA_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("                                     ST.C_MKT_CODE,");//交易市场
            sBuilder.append("                                     ST.C_FEE_CODE,");//计税基础编号
            sBuilder.append("                                     ST.C_TAX_TYPE,");//税收类型
            sBuilder.append("                                     ST.C_TAX_WAY,");//计税方式
            sBuilder.append("                                     ST.N_BASE,");//成本
            sBuilder.append("                                     ST.N_BASE_BAL,");//入账数
            sBuilder.append("                                     ST.N_TAXBAL_LAST,");//start待补税数量
            sBuilder.append("                                     ST.N_TAX,");//补税数量
            sBuilder.append("                                     ST.N_TAX_BAL,");//待补税数量
            sBuilder.append("                                     ST.N_KMBAL_LAST,");//start待补金额
            sBuilder.append("                                     ST.N_VAL_MONEY,");//补税金额
            sBuilder.append("                                     ST.N_KM_BAL,");//待补金额
            sBuilder.append("                                     ST.N_PORT_COST,");//基础金额
            sBuilder.append("                                     ST.N_PORT_PRICE,");//基础单价
            sBuilder.append("                                     ST.C_DT_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DATA_IDF,");//定制字段（处置明细）
            sBuilder.append("                                     ST.N_VAL,");//估值增值
            sBuilder.append("                                     ST.N_DEDU_BAL,");//未入账存量
            sBuilder.append("                                     ST.C_DAI_CODE,");//核算品种
            sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");//上期未入账存量
            sBuilder.append("                                     ST.N_DEDU_MONEY,");//本期应入账金额
            sBuilder.append("                                     ST.N_INITGZ_BAL,");//存量金额
            sBuilder.append("                                     ST.N_INIT_AMOUNT,");//期初存量
            sBuilder.append("                                     ST.N_SELL_AMOUNT");//处置数量
            if (isSimulation){
                sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
            }else {
                sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
            }
            sBuilder.append("                               WHERE C_PORT_CODE = ?");
            sBuilder.append("                                 AND D_BOOK_DATE <= ?");
            sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') A)");
            sBuilder.append("               WHERE ROW_NUMBER = 1) C");
            sBuilder.append("     ON A.C_PORT_CODE = C.C_PORT_CODE");
            sBuilder.append("    AND A.OUT_C_SEC_CODE = C.C_SEC_CODE");
            sBuilder.append("    AND A.OUT_C_SEC_VAR_CODE = C.C_SEC_VAR_CODE");
            sBuilder.append("    AND A.OUT_C_DV_INVEST_CLS = C.C_DV_INVEST_CLS");
            sBuilder.append("    AND A.OUT_C_DTA_CODE = C.C_DTA_CODE");
            sBuilder.append("    AND A.OUT_C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE");
            sBuilder.append("    AND A.OUT_C_MKT_CODE = C.C_MKT_CODE");
            sBuilder.append("   LEFT JOIN (SELECT *");//3.已处置期初存量取入账数据
            sBuilder.append("                FROM (SELECT A.*,");
            //按证券和计税方式取最近一期
            sBuilder.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_BOOK_DATE DESC) AS ROW_NUMBER");
            sBuilder.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
            if (isSimulation){
                //模拟处理组合
                sBuilder.append(" '").append(port).append("' AS C_PORT_CODE, ");
            }else {
                sBuilder.append(" ST.C_PORT_CODE,");
            }
            sBuilder.append("                                     ST.D_BOOK_DATE,");//估值日期
            sBuilder.append("                                     ST.C_SEC_CODE,");//证券代码
            sBuilder.append("                                     ST.C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("                                     ST.C_DTA_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("                                     ST.C_MKT_CODE,");//交易市场
            sBuilder.append("                                     ST.C_FEE_CODE,");//计税基础编号
            sBuilder.append("                                     ST.C_TAX_TYPE,");//税收类型
            sBuilder.append("                                     ST.C_TAX_WAY,");//计税方式
            sBuilder.append("                                     ST.N_BASE,");//成本
            sBuilder.append("                                     ST.N_BASE_BAL,");//入账数
            sBuilder.append("                                     ST.N_TAXBAL_LAST,");//start待补税数量
            sBuilder.append("                                     ST.N_TAX,");//补税数量
            sBuilder.append("                                     ST.N_TAX_BAL,");//待补税数量
            sBuilder.append("                                     ST.N_KMBAL_LAST,");//start待补金额
            sBuilder.append("                                     ST.N_VAL_MONEY,");//补税金额
            sBuilder.append("                                     ST.N_KM_BAL,");//待补金额
            sBuilder.append("                                     ST.N_PORT_COST,");//基础金额
            sBuilder.append("                                     ST.N_PORT_PRICE,");//基础单价
            sBuilder.append("                                     ST.C_DT_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DATA_IDF,");//定制字段（处置明细）
            sBuilder.append("                                     ST.N_VAL,");//估值增值
            sBuilder.append("                                     ST.N_DEDU_BAL,");//未入账存量
            sBuilder.append("                                     ST.C_DAI_CODE,");//核算品种
            sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");//上期未入账存量
            sBuilder.append("                                     ST.N_DEDU_MONEY,");//本期应入账金额
            sBuilder.append("                                     ST.N_INITGZ_BAL,");//存量金额
            sBuilder.append("                                     ST.N_INIT_AMOUNT,");//期初存量
            sBuilder.append("                                     ST.N_SELL_AMOUNT");//处置数量
            if (isSimulation){
                sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
            }else {
                sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
            }
            sBuilder.append("                               WHERE C_PORT_CODE = ?");
            sBuilder.append("                                 AND D_BOOK_DATE <= ?");
            sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') A)");
            sBuilder.append("               WHERE ROW_NUMBER = 1) INFLOW");
            sBuilder.append("     ON A.C_PORT_CODE = INFLOW.C_PORT_CODE");
            sBuilder.append("    AND A.C_SEC_CODE = INFLOW.C_SEC_CODE");
            sBuilder.append("    AND A.C_SEC_VAR_CODE = INFLOW.C_SEC_VAR_CODE");
            sBuilder.append("    AND A.C_DV_INVEST_CLS = INFLOW.C_DV_INVEST_CLS");
            sBuilder.append("    AND A.C_DTA_CODE = INFLOW.C_DTA_CODE");
            sBuilder.append("    AND A.C_DV_ISSUE_MODE = INFLOW.C_DV_ISSUE_MODE");
            sBuilder.append("    AND A.C_MKT_CODE = INFLOW.C_MKT_CODE");
            sBuilder.append("   LEFT JOIN (SELECT ST.C_SEC_VAR_CODE,");//4.增值税征税范围判断入账查当天的数据
            if (isSimulation){
                //模拟处理组合
                sBuilder.append(" '").append(port).append("' AS C_PORT_CODE, ");
            }else {
                sBuilder.append(" ST.C_PORT_CODE,");
            }
            sBuilder.append("                                     ST.D_BOOK_DATE,");//估值日期
            sBuilder.append("                                     ST.C_SEC_CODE,");//证券代码
            sBuilder.append("                                     ST.C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("                                     ST.C_DTA_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("                                     ST.C_MKT_CODE,");//交易市场
            sBuilder.append("                                     ST.C_FEE_CODE,");//计税基础编号
            sBuilder.append("                                     ST.C_TAX_TYPE,");//税收类型
            sBuilder.append("                                     ST.C_TAX_WAY,");//计税方式
            sBuilder.append("                                     ST.N_BASE,");//成本
            sBuilder.append("                                     ST.N_BASE_BAL,");//入账数
            sBuilder.append("                                     ST.N_TAXBAL_LAST,");//start待补税数量
            sBuilder.append("                                     ST.N_TAX,");//补税数量
            sBuilder.append("                                     ST.N_TAX_BAL,");//待补税数量
            sBuilder.append("                                     ST.N_KMBAL_LAST,");//start待补金额
            sBuilder.append("                                     ST.N_VAL_MONEY,");//补税金额
            sBuilder.append("                                     ST.N_KM_BAL,");//待补金额
            sBuilder.append("                                     ST.N_PORT_COST,");//基础金额
            sBuilder.append("                                     ST.N_PORT_PRICE,");//基础单价
            sBuilder.append("                                     ST.C_DT_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DATA_IDF,");//定制字段（处置明细）
            sBuilder.append("                                     ST.N_VAL,");//估值增值
            sBuilder.append("                                     ST.N_DEDU_BAL,");//未入账存量
            sBuilder.append("                                     ST.C_DAI_CODE,");//核算品种
            sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");//上期未入账存量
            sBuilder.append("                                     ST.N_DEDU_MONEY,");//本期应入账金额
            sBuilder.append("                                     ST.N_INITGZ_BAL,");//存量金额
            sBuilder.append("                                     ST.N_INIT_AMOUNT,");//期初存量
            sBuilder.append("                                     ST.N_SELL_AMOUNT");//处置数量
            if (isSimulation){
                sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
            }else {
                sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
            }
            sBuilder.append("                               WHERE C_PORT_CODE = ?");
            sBuilder.append("                                 AND D_BOOK_DATE = ?");
            sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') D");
            sBuilder.append("     ON A.C_PORT_CODE = D.C_PORT_CODE");
            sBuilder.append("    AND A.OUT_C_SEC_CODE = D.C_SEC_CODE");
            sBuilder.append("    AND A.OUT_C_SEC_VAR_CODE = D.C_SEC_VAR_CODE");
            sBuilder.append("    AND A.OUT_C_DV_INVEST_CLS = D.C_DV_INVEST_CLS");
            sBuilder.append("    AND A.OUT_C_DTA_CODE = D.C_DTA_CODE");
            sBuilder.append("    AND A.OUT_C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE");
            sBuilder.append("    AND A.OUT_C_MKT_CODE = D.C_MKT_CODE");

            sBuilder.append("    LEFT JOIN (SELECT * FROM ");//5.查询当天补差数据
            if (isSimulation){
                //模拟处理组合
                sBuilder.append(VocabularyConsts.T_R_FR_VAT_OA_S).append(" OA ");
            }else {
                sBuilder.append(" T_R_FR_VAT_OA OA ");
            }
            sBuilder.append(" WHERE OA.C_PORT_CODE = ? AND OA.D_ADJUST_DATE = ? AND C_TAX_TYPE = 'ZZS_BOP' AND N_CHECK_STATE = 1) OA ON A.C_SEC_CODE = OA.C_SEC_CODE");
            sBuilder.append("       AND A.C_SEC_VAR_CODE = OA.C_SEC_VAR_CODE");
            sBuilder.append("       AND A.C_DV_INVEST_CLS = OA.C_DV_INVEST_CLS");
            sBuilder.append("       AND A.C_DTA_CODE = OA.C_DTA_CODE");
            sBuilder.append("       AND A.C_DV_ISSUE_MODE = OA.C_DV_ISSUE_MODE");
            sBuilder.append("       AND A.C_MKT_CODE = OA.C_MKT_CODE");
            sBuilder.append("       AND A.C_DAI_CODE = OA.C_DAI_CODE");
            sBuilder.append("       AND C.C_TAX_WAY = OA.C_TAX_WAY");

            sBuilder.append("  LEFT JOIN ( ");//不晚于当天的最近补差数据
            sBuilder.append("           SELECT * ");
            sBuilder.append("             FROM (SELECT A.*, ");
            sBuilder.append("                            RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_ADJUST_DATE DESC) AS ROW_NUMBER ");
            sBuilder.append("                       FROM (SELECT * FROM ");
            if (isSimulation){
                //模拟处理组合
                sBuilder.append(VocabularyConsts.T_R_FR_VAT_OA_S).append(" OA ");
            }else {
                sBuilder.append("                                T_R_FR_VAT_OA OA ");
            }
            sBuilder.append("                              WHERE OA.C_PORT_CODE = ? ");
            sBuilder.append("                                AND OA.D_ADJUST_DATE <= ? ");
            sBuilder.append("                                AND C_TAX_TYPE = 'ZZS_BOP' ");
            sBuilder.append("                                AND N_CHECK_STATE = 1) A) ");
            sBuilder.append("             WHERE ROW_NUMBER = 1) OUTOA ");
            sBuilder.append("   ON A.OUT_C_SEC_CODE = OUTOA.C_SEC_CODE ");
            sBuilder.append("   AND A.OUT_C_SEC_VAR_CODE = OUTOA.C_SEC_VAR_CODE ");
            sBuilder.append("   AND A.OUT_C_DV_INVEST_CLS = OUTOA.C_DV_INVEST_CLS ");
            sBuilder.append("   AND A.OUT_C_DTA_CODE = OUTOA.C_DTA_CODE  ");
            sBuilder.append("   AND A.OUT_C_DV_ISSUE_MODE = OUTOA.C_DV_ISSUE_MODE ");
            sBuilder.append("   AND A.OUT_C_MKT_CODE = OUTOA.C_MKT_CODE ");
            sBuilder.append("   AND A.OUT_C_DAI_CODE = OUTOA.C_DAI_CODE ");
            sBuilder.append("   AND C.C_TAX_WAY = OUTOA.C_TAX_WAY ");

            sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
            sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
            sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
            sBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANSOUT ON A.OUT_C_SEC_CODE = TRANSOUT.C_SEC_CODE ");
            sBuilder.append(" AND TRANSOUT.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANSOUT.N_CHECK_STATE = 1 AND TRANSOUT.C_TYPE = 'P' ");
            sBuilder.append(" AND TRANSOUT.C_TRANSFER_VAR_CODE != ' ' ");
            pst = getDbConn().prepareStatement(sBuilder.toString());
            int i = 1;
            //本期回购实数
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));

            //3.已处置期初存量/已处置期初存量入账数据
            if (isSimulation){
                pst.setString(i++, simulatePort);
                pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
                pst.setString(i++, simulatePort);
                pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
                //4.增值税征税范围判断入账数据
                pst.setString(i++, simulatePort);
                pst.setDate(i++, YssFun.toSqlDate(firstDate));
                //5.当天补差数据
                pst.setString(i++, simulatePort);
                pst.setDate(i++, YssFun.toSqlDate(accDate));
                //不晚于当天的最近补差数据
                pst.setString(i++, simulatePort);
                pst.setDate(i++, YssFun.toSqlDate(accDate));
            }else {
                pst.setString(i++, port);
                pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
                pst.setString(i++, port);
                pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
                //4.增值税征税范围判断入账数据
                pst.setString(i++, port);
                pst.setDate(i++, YssFun.toSqlDate(firstDate));
                //5.当天补差数据
                pst.setString(i++, port);
                pst.setDate(i++, YssFun.toSqlDate(accDate));
                //不晚于当天的最近补差数据
                pst.setString(i++, port);
                pst.setDate(i++, YssFun.toSqlDate(accDate));
            }

            rs = pst.executeQuery();
            SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            //免税业务
            List<String> freeBusi = VATUtils.strArrayToList(transfer.getFreeTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
            //不征税业务
            List<String> nonTaxBusiness = VATUtils.strArrayToList(transfer.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
            l1:
            while (rs.next()) {
                //品种代码为空、入账数为空、当天无暂存信息时不生成入账
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE")) && rs.getBigDecimal("N_IN_AMOUNT") != null
                        && rs.getBigDecimal("N_INIT_AMOUNT") != null && rs.getBigDecimal("N_INITGZ_BAL") != null
                        && rs.getBigDecimal("N_AMOUNT_BAL") != null) {
                    oPojo = new VatJRBook();
                    //模拟
                    if (isSimulation){
                        oPojo.setC_PORT_CODE(simulatePort);
                    }else {
                        oPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                    }
                    oPojo.setD_BOOK_DATE(accDate);
                    oPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                    oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));//证券品种
                    oPojo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));//投资类型
                    oPojo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));//业务类型
                    oPojo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));//发行类型
                    oPojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));//交易市场
                    oPojo.setC_DAI_CODE(rs.getString("C_DAI_CODE"));//核算品种
                    oPojo.setC_TAX_WAY(rs.getString("C_TAX_WAY"));//计税方式
                    //证券明细键
                    String key = VATUtils.getSuperKeyForDao(oPojo, VocabularyConsts.SEC_DETA, null);
                    //出库存量
                    BigDecimal amountBal = rs.getBigDecimal("N_AMOUNT_BAL");
                    //未入账存量
                    BigDecimal deduBal = rs.getBigDecimal("N_DEDU_BAL");
                    //已纳税情况入Key
                    String tempKey = "";
                    //已记录的资产扣减已占用的数量和金额，否则登记新的出库资产
                    if (lostValMap.containsKey(key) && lostValMap.get(key) != null) {
                        amountBal = amountBal.subtract(lostValMap.get(key).getN_AMOUNT());
                        if (deduBal.compareTo(BigDecimal.ZERO) > 0) {
                            deduBal = deduBal.subtract(lostValMap.get(key).getN_PORT_MONEY());
                        }
                    } else {
                        Val newVal = new Val();
                        newVal.setC_PORT_CODE(oPojo.getC_PORT_CODE());
                        newVal.setD_CHK_ACC(oPojo.getD_BOOK_DATE());
                        newVal.setC_SEC_CODE(rs.getString("OUT_C_SEC_CODE"));
                        newVal.setC_SEC_VAR_CODE(rs.getString("OUT_C_SEC_VAR_CODE"));//证券品种
                        newVal.setC_DV_INVEST_CLS(rs.getString("OUT_C_DV_INVEST_CLS"));//投资类型
                        newVal.setC_DTA_CODE(rs.getString("OUT_C_DTA_CODE"));//业务类型
                        newVal.setC_DV_ISSUE_MODE(rs.getString("OUT_C_DV_ISSUE_MODE"));//发行类型
                        newVal.setC_MKT_CODE(rs.getString("OUT_C_MKT_CODE"));//交易市场
                        newVal.setC_DAI_CODE(rs.getString("OUT_C_DAI_CODE"));//核算品种
                        newVal.setC_FEE_CODE("ZZS_XX_ZR");
                        tempKey = oPojo.getC_TAX_WAY() + "/" + VATUtils.getSuperKeyForDao(newVal, VocabularyConsts.SEC_DETA, null);
                        lostValMap.put(tempKey, newVal);
                    }

                    // 出账数量不小于存量时按存量比例计算入账数量，否则按出账数量比例计算入账存量金额（不超过未入账存量）
                    if (rs.getBigDecimal("N_AMOUNT").compareTo(amountBal) >= 0) {
                        oPojo.setN_INIT_AMOUNT(YssD.roundD(YssD.mulD(YssD.divD(amountBal, rs.getBigDecimal("N_AMOUNT")), rs.getBigDecimal("N_IN_AMOUNT")), 0));
                        oPojo.setN_DEDU_BAL(deduBal);

                        lostValMap.get(tempKey).setN_AMOUNT(lostValMap.get(tempKey).getN_AMOUNT().add(amountBal));
                        lostValMap.get(tempKey).setN_PORT_MONEY(lostValMap.get(tempKey).getN_PORT_MONEY().add(deduBal));
                    } else {
                        oPojo.setN_INIT_AMOUNT(rs.getBigDecimal("N_IN_AMOUNT"));
                        oPojo.setN_DEDU_BAL(YssD.mulD(rs.getBigDecimal("N_INITGZ_BAL"), YssD.divD(rs.getBigDecimal("N_AMOUNT"), rs.getBigDecimal("N_INIT_AMOUNT"))));
                        if (oPojo.getN_DEDU_BAL().compareTo(rs.getBigDecimal("N_DEDU_BAL")) > 0) {
                            oPojo.setN_DEDU_BAL(rs.getBigDecimal("N_DEDU_BAL"));
                        }

                        lostValMap.get(tempKey).setN_AMOUNT(lostValMap.get(tempKey).getN_AMOUNT().add(rs.getBigDecimal("N_AMOUNT")));
                        lostValMap.get(tempKey).setN_PORT_MONEY(lostValMap.get(tempKey).getN_PORT_MONEY().add(oPojo.getN_DEDU_BAL()));
                    }

                    oPojo.setN_DEDU_MONEY(BigDecimal.ZERO);
                    oPojo.setC_TAX_TYPE("ZZS_BOP");//税收类型：增值税补差
                    //当天有其他入账时取到的入账数据累加
                    oPojo.setN_INIT_AMOUNT(YssD.addD(oPojo.getN_INIT_AMOUNT(), rs.getBigDecimal("N_IN_INIT_AMOUNT")));
                    oPojo.setN_DEDU_BAL(YssD.addD(oPojo.getN_DEDU_BAL(), rs.getBigDecimal("N_IN_DEDU_BAL")));
                    //当天已纳税调整不入账
                    if (StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE_OA"))) {
                        //增值税征税范围过滤（已按现货纳税）
                        boolean isExists = true;
                        //自身为甲方分仓
                        if (secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null && VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_FINA_COMM())) {
                            continue;
                        }
                        //合并持仓-保证金-按现货纳税
                        if ((oPojo.getC_SEC_VAR_CODE().startsWith("LC") || oPojo.getC_SEC_VAR_CODE().startsWith("JJ")) && VocabularyConsts.ZHEN.equals(transfer.getConsGuar()) && VocabularyConsts.ZHEN.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE())) {
                            isExists = false;
                        }
                        if (isExists && nonTaxBusiness.size() > 0 && nonTaxBusiness.contains(oPojo.getC_DT_CODE()) ||
                                zzsMXSetup.get("SEC").get(VocabularyConsts.B_TAX) != null && zzsMXSetup.get("SEC").get(VocabularyConsts.B_TAX).contains(oPojo.getC_SEC_CODE()) ||
                                zzsMXSetup.get("SECVAR").get(VocabularyConsts.B_TAX) != null && zzsMXSetup.get("SECVAR").get(VocabularyConsts.B_TAX).contains(oPojo.getC_SEC_VAR_CODE())) {
                            continue;
                        }
                        //动态清单
                        //品种明细
                        if (zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX) != null && zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX).contains(oPojo.getC_SEC_CODE())) {
                            oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
                            oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                            resultBooks.add(oPojo);
                            continue;
                        } else if (zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX) != null && zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX).contains(oPojo.getC_SEC_VAR_CODE())) {
                            //品种分类
                            oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
                            oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                            resultBooks.add(oPojo);
                            continue;
                        }
                        //根据免税品种类型过滤
                        if (isExists && freeBusiItemMap != null && freeBusiItemMap.size() > 0 && !StringUtil.IsNullOrEmpty(oPojo.getC_DT_CODE())) {
                            if (freeBusi != null && freeBusi.size() > 0 && freeBusi.contains(oPojo.getC_DT_CODE())) {
                                //呼叫重置计税方式方法
                                resetTaxWay(oPojo, freeBusiItemMap, secBaseCache);
                            }
                            //规则筛选后计税方式为免税则不再判断按应税计税方式
                            if (VocabularyConsts.M_TAX.equals(oPojo.getC_TAX_WAY())) {
                                oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                                resultBooks.add(oPojo);
                                continue;
                            }

                        }
                        //动态清单
                        //品种明细
                        if (zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX) != null && zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX).contains(oPojo.getC_SEC_CODE())) {
                            oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                            oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                            resultBooks.add(oPojo);
                            continue;
                        } else if (zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX) != null && zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX).contains(oPojo.getC_SEC_VAR_CODE())) {
                            //品种分类
                            oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                            oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                            resultBooks.add(oPojo);
                            continue;
                        }
                        //如果为应税
                        if (taxSecVarsSqlStr != null && taxSecVarsSqlStr.size() > 0) {
                            for (Map.Entry<String, String> entry : taxSecVarsSqlStr.entrySet()) {
                                String mktCode = entry.getKey();
                                if (VocabularyConsts.ALL_MARKET.equals(mktCode)) {//跳过指定所有市场
                                    continue;
                                }
                                List<String> freeSecVar = VATUtils.strArrayToList(entry.getValue().split(","));
                                //仅包含市场的品种
                                if (freeSecVar.contains("'" + oPojo.getC_SEC_VAR_CODE() + "'") && mktCode.equals(oPojo.getC_MKT_CODE())) {
                                    oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                                    oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                                    resultBooks.add(oPojo);
                                    continue l1;
                                }
                            }
                        }

                        //根据免税品种过滤
                        //品种设置
                        if (freeSecVarsSqlStr != null && freeSecVarsSqlStr.size() > 0) {
                            for (Map.Entry<String, String> entry : freeSecVarsSqlStr.entrySet()) {
                                String mktCode = entry.getKey();
                                if (VocabularyConsts.ALL_MARKET.equals(mktCode)) {//跳过指定所有市场
                                    continue;
                                }
                                List<String> freeSecVar = VATUtils.strArrayToList(entry.getValue().split(","));
                                if (freeSecVar.contains("'" + oPojo.getC_SEC_VAR_CODE() + "'")) {
                                    //免税
                                    oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
                                    oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                                    resultBooks.add(oPojo);
                                    continue l1;
                                }
                            }
                            //市场设置(全局市场)
                            if (freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET) != null && freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).length() > 0) {
                                List<String> freeSecVar = VATUtils.strArrayToList(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).split(","));
                                if (freeSecVar.contains("'" + oPojo.getC_SEC_VAR_CODE() + "'")) {
                                    //免税
                                    oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
                                    oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                                    resultBooks.add(oPojo);
                                    continue;
                                }
                            }
                        }
                        //由于现货与品种逻辑前面处理过此处替换回去
                        oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));
                        resultBooks.add(oPojo);
                    }
                }
            }
        } catch (SQLException e) {
            logger.log("\r\n查询回购到期数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("查询回购到期数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return resultBooks;
    }
	
	/**
	 * 查询输出数据 创建成本参考分录
	 * 
	 * @param port 组合
	 * @param accDate 核算日期
	 * @param lastBookDate 上一次核算成本期初数据日期
	 * @param firstDate 第一次核算成本期初数据日期
	 * @param transfer VAT方案
	 * @param freeBusiItemMap 免除增值税业务号集合
	 * @param zzsMXSetup 增值税明细设置清单
	 * @param freeSecVarsSqlStr 免税证券品种
	 * @param taxBasicMap 计税设置（本方法未使用）
	 * @param taxSecVarsSqlStr 计税证券品种
	 * @param lostValMap 流出冲减流入持久化集合
	 * @return 生成的分录
	 * @throws Exception 查询出错时
	 */
	public List<VatJRBook> createCostRefBook(String port, Date accDate,
			Date lastBookDate, Date firstDate, VATPlanGene transfer,
			HashMap<String, List<VatExemption>> freeBusiItemMap,
			HashMap<String, HashMap<String, String>> zzsMXSetup,
			HashMap<String, String> freeSecVarsSqlStr,
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			HashMap<String, String> taxSecVarsSqlStr,
			HashMap<String, Val> lostValMap) throws Exception {
		
		List<VatJRBook> resultBooks = new ArrayList<VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();

		if (StringUtil.IsNullOrEmptyT(transfer.getDeduTransBusiness()))
			return resultBooks;

		// 抵税业务号
		List<String> deduTransBusiness = VATUtils.strArrayToList(transfer
				.getDeduTransBusiness().split(VocabularyConsts.splitMarkEscape));
		String deduTransBusinessSql = sqlPlaceholders(deduTransBusiness.size());

		try {
			// 查询回购数据
			sBuilder
					.append("SELECT A.C_PORT_CODE,")
					.append("        A.C_SEC_CODE,")
					.append("        CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE")
					.append("            ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,")
					.append("        A.C_SEC_VAR_CODE AS C_SEC_VAR_CODE_TB,")
					.append("        A.C_DV_INVEST_CLS,")
					.append("        A.C_DTA_CODE,")
					.append("        A.C_DV_ISSUE_MODE,")
					.append("        A.C_MKT_CODE,")
					.append("        A.C_DAI_CODE,")
					.append("        A.OUT_C_SEC_CODE,")
					.append("        CASE WHEN NVL(TRANSOUT.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANSOUT.C_TRANSFER_VAR_CODE")
					.append("            ELSE A.OUT_C_SEC_VAR_CODE END AS OUT_C_SEC_VAR_CODE,")
					.append("        A.OUT_C_DV_INVEST_CLS,")
					.append("        A.OUT_C_DTA_CODE,")
					.append("        A.OUT_C_DV_ISSUE_MODE,")
					.append("        A.OUT_C_MKT_CODE,")
					.append("        A.OUT_C_DAI_CODE,")
					.append("        A.N_AMOUNT,")
					.append("        A.N_IN_AMOUNT, ")
					.append("        A.N_AMOUNT_BAL,A.N_DEDU_BAL,")
					.append("        A.N_INIT_AMOUNT,A.N_INITGZ_BAL,A.C_TAX_TYPE,A.C_TAX_WAY,A.C_SEC_CODE_OA, ")
					.append("        A.N_OA_AMOUNT, A.N_OA_MONEY, A.N_OA_BAL,A.N_IN_INIT_AMOUNT,A.N_IN_DEDU_BAL FROM (")
					.append("SELECT A.C_PORT_CODE,")
					.append("        A.C_SEC_CODE,")
					.append("        A.C_SEC_VAR_CODE,")
					.append("        A.C_DV_INVEST_CLS,")
					.append("        A.C_DTA_CODE,")
					.append("        A.C_DV_ISSUE_MODE,")
					.append("        A.C_MKT_CODE,")
					.append("        A.C_DAI_CODE,")
					.append("        A.OUT_C_SEC_CODE,")
					.append("        A.OUT_C_SEC_VAR_CODE,")
					.append("        A.OUT_C_DV_INVEST_CLS,")
					.append("        A.OUT_C_DTA_CODE,")
					.append("        A.OUT_C_DV_ISSUE_MODE,")
					.append("        A.OUT_C_MKT_CODE,")
					.append("        A.OUT_C_DAI_CODE,")
					.append("        A.N_AMOUNT,")
					.append("        A.N_IN_AMOUNT, ")
					.append("        C.N_INIT_AMOUNT AS N_AMOUNT_BAL,C.N_DEDU_BAL,")
					.append("        nvl(OUTOA.N_INIT_AMOUNT,D.N_INIT_AMOUNT) as N_INIT_AMOUNT,nvl(OUTOA.N_DEDU_BAL,D.N_INITGZ_BAL) as N_INITGZ_BAL,")
					.append("        C.C_TAX_TYPE,C.C_TAX_WAY,OA.C_SEC_CODE AS C_SEC_CODE_OA, ")
					.append("        OA.N_INIT_AMOUNT AS N_OA_AMOUNT, OA.N_DEDU_MONEY AS N_OA_MONEY, OA.N_DEDU_BAL AS N_OA_BAL,NVL(INFLOW.N_INIT_AMOUNT,0) AS N_IN_INIT_AMOUNT,NVL(INFLOW.N_DEDU_BAL,0) AS N_IN_DEDU_BAL FROM (");

			sBuilder
					.append(" SELECT C_PORT_CODE,")
					.append("        C_SEC_CODE,")
					.append("        C_SEC_VAR_CODE,")
					.append("        C_DV_INVEST_CLS,")
					.append("        C_DTA_CODE,")
					.append("        C_DV_ISSUE_MODE,")
					.append("        C_MKT_CODE,")
					.append("        C_DAI_CODE,")
					.append("        OUT_C_SEC_CODE,")
					.append("        OUT_C_SEC_VAR_CODE,")
					.append("        OUT_C_DV_INVEST_CLS,")
					.append("        OUT_C_DTA_CODE,")
					.append("        OUT_C_DV_ISSUE_MODE,")
					.append("        OUT_C_MKT_CODE,")
					.append("        OUT_C_DAI_CODE,")
					.append("        SUM(N_AMOUNT) AS N_AMOUNT,")
					.append("        SUM(N_IN_AMOUNT) AS N_IN_AMOUNT ")
					.append(" FROM (SELECT A.C_PORT_CODE,")
					.append("        B.C_SEC_CODE,")
					.append("        B.C_SEC_VAR_CODE,")
					.append("        B.C_DV_INVEST_CLS,")
					.append("        B.C_DTA_CODE,")
					.append("        B.C_DV_ISSUE_MODE,")
					.append("        B.C_MKT_CODE,")
					.append("        B.C_DAI_CODE,")
					.append("        A.C_SEC_CODE AS OUT_C_SEC_CODE,")
					.append("        A.C_SEC_VAR_CODE AS OUT_C_SEC_VAR_CODE,")
					.append("        A.C_DV_INVEST_CLS AS OUT_C_DV_INVEST_CLS,")
					.append("        A.C_DTA_CODE AS OUT_C_DTA_CODE,")
					.append("        A.C_DV_ISSUE_MODE AS OUT_C_DV_ISSUE_MODE,")
					.append("        A.C_MKT_CODE AS OUT_C_MKT_CODE,")
					.append("        A.C_DAI_CODE AS OUT_C_DAI_CODE,")
					.append("        A.N_AMOUNT,")
					.append("        NVL(B.N_AMOUNT,0) AS N_IN_AMOUNT")
					.append("   FROM (SELECT C_PORT_CODE,")
					.append("                D_BOOK_DATE as D_CHK_ACC,")
					.append("                C_SEC_CODE,")
					.append("                C_SEC_VAR_CODE,")
					.append("                C_DV_INVEST_CLS,")
					.append("                C_DTA_CODE,")
					.append("                C_DV_ISSUE_MODE,")
					.append("                C_MKT_CODE,")
					.append("                ' ' C_DAI_CODE,")
					.append("                N_AMOUNT,")
					.append("                C_DT_CODE,")
					.append("                C_TRADE_ID as N_VCH_NUM")
					.append("           FROM T_R_FR_COST_BOOK_DTL")
					.append("          WHERE C_PORT_CODE = ? and D_BOOK_DATE = ? ")
					.append("            AND C_DV_FUND_WAY = '1' AND C_DT_CODE IN (").append(deduTransBusinessSql).append(") ")
					.append("            AND C_SEC_VAR_CODE IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ")
					.append("   ) A LEFT JOIN (SELECT C_PORT_CODE,")
					.append("                D_BOOK_DATE as D_CHK_ACC,")
					.append("                C_SEC_CODE,")
					.append("                C_SEC_VAR_CODE,")
					.append("                C_DV_INVEST_CLS,")
					.append("                C_DTA_CODE,")
					.append("                C_DV_ISSUE_MODE,")
					.append("                C_MKT_CODE,")
					.append("                ' ' C_DAI_CODE,")
					.append("                N_AMOUNT,")
					.append("                C_DT_CODE,")
					.append("                C_TRADE_ID as N_VCH_NUM")
					.append("           FROM T_R_FR_COST_BOOK_DTL")
					.append("          WHERE C_PORT_CODE = ? and D_BOOK_DATE = ? ")
					.append("            AND C_DV_FUND_WAY = '-1' AND C_DT_CODE IN (").append(deduTransBusinessSql).append(") ")
					.append("            AND C_SEC_VAR_CODE IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ")
					.append("    ) B ON A.C_PORT_CODE = B.C_PORT_CODE")
					.append("    AND A.D_CHK_ACC = B.D_CHK_ACC")
					.append("    AND A.N_VCH_NUM = B.N_VCH_NUM) GROUP BY C_PORT_CODE,C_SEC_CODE,C_SEC_VAR_CODE,")
					.append("        C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE,")
					.append("        OUT_C_SEC_CODE,OUT_C_SEC_VAR_CODE,OUT_C_DV_INVEST_CLS,OUT_C_DTA_CODE,")
					.append("        OUT_C_DV_ISSUE_MODE,OUT_C_MKT_CODE,OUT_C_DAI_CODE) A")
					.append("   LEFT JOIN (SELECT *")
					.append("                FROM (SELECT A.*,")
					.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_BOOK_DATE DESC) AS ROW_NUMBER")
					.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
					if (isSimulation) {
						sBuilder.append(" ? AS C_PORT_CODE, ");
					} else {
						sBuilder.append(" ST.C_PORT_CODE,");
					}
					sBuilder
					.append("                                     ST.D_BOOK_DATE,")
					.append("                                     ST.C_SEC_CODE,")
					.append("                                     ST.C_DV_INVEST_CLS,")
					.append("                                     ST.C_DTA_CODE,")
					.append("                                     ST.C_DV_ISSUE_MODE,")
					.append("                                     ST.C_MKT_CODE,")
					.append("                                     ST.C_FEE_CODE,")
					.append("                                     ST.C_TAX_TYPE,")
					.append("                                     ST.C_TAX_WAY,")
					.append("                                     ST.N_BASE,")
					.append("                                     ST.N_BASE_BAL,")
					.append("                                     ST.N_TAXBAL_LAST,")
					.append("                                     ST.N_TAX,")
					.append("                                     ST.N_TAX_BAL,")
					.append("                                     ST.N_KMBAL_LAST,")
					.append("                                     ST.N_VAL_MONEY,")
					.append("                                     ST.N_KM_BAL,")
					.append("                                     ST.N_PORT_COST,")
					.append("                                     ST.N_PORT_PRICE,")
					.append("                                     ST.C_DT_CODE,")
					.append("                                     ST.C_DATA_IDF,")
					.append("                                     ST.N_VAL,")
					.append("                                     ST.N_DEDU_BAL,")
					.append("                                     ST.C_DAI_CODE,")
					.append("                                     ST.N_LAST_DEDU_BAL,")
					.append("                                     ST.N_DEDU_MONEY,")
					.append("                                     ST.N_INITGZ_BAL,")
					.append("                                     ST.N_INIT_AMOUNT,")
					.append("                                     ST.N_SELL_AMOUNT");
					if (isSimulation) {
						sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
					} else {
						sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
					}
					sBuilder
					.append("                               WHERE C_PORT_CODE = ?")
					.append("                                 AND D_BOOK_DATE <= ?")
					.append("                                 AND C_TAX_TYPE = 'XXS_QD') A)")
					.append("               WHERE ROW_NUMBER = 1) C")
					.append("     ON A.C_PORT_CODE = C.C_PORT_CODE")
					.append("    AND A.OUT_C_SEC_CODE = C.C_SEC_CODE")
					.append("    AND A.OUT_C_SEC_VAR_CODE = C.C_SEC_VAR_CODE")
					.append("    AND A.OUT_C_DV_INVEST_CLS = C.C_DV_INVEST_CLS")
					.append("    AND A.OUT_C_DTA_CODE = C.C_DTA_CODE")
					.append("    AND A.OUT_C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE")
					.append("    AND A.OUT_C_MKT_CODE = C.C_MKT_CODE")
					.append("   LEFT JOIN (SELECT *")
					.append("                FROM (SELECT A.*,")
					.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_BOOK_DATE DESC) AS ROW_NUMBER")
					.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
					if (isSimulation) {
						sBuilder.append(" ? AS C_PORT_CODE, ");
					} else {
						sBuilder.append(" ST.C_PORT_CODE,");
					}
					sBuilder
					.append("                                     ST.D_BOOK_DATE,")
					.append("                                     ST.C_SEC_CODE,")
					.append("                                     ST.C_DV_INVEST_CLS,")
					.append("                                     ST.C_DTA_CODE,")
					.append("                                     ST.C_DV_ISSUE_MODE,")
					.append("                                     ST.C_MKT_CODE,")
					.append("                                     ST.C_FEE_CODE,")
					.append("                                     ST.C_TAX_TYPE,")
					.append("                                     ST.C_TAX_WAY,")
					.append("                                     ST.N_BASE,")
					.append("                                     ST.N_BASE_BAL,")
					.append("                                     ST.N_TAXBAL_LAST,")
					.append("                                     ST.N_TAX,")
					.append("                                     ST.N_TAX_BAL,")
					.append("                                     ST.N_KMBAL_LAST,")
					.append("                                     ST.N_VAL_MONEY,")
					.append("                                     ST.N_KM_BAL,")
					.append("                                     ST.N_PORT_COST,")
					.append("                                     ST.N_PORT_PRICE,")
					.append("                                     ST.C_DT_CODE,")
					.append("                                     ST.C_DATA_IDF,")
					.append("                                     ST.N_VAL,")
					.append("                                     ST.N_DEDU_BAL,")
					.append("                                     ST.C_DAI_CODE,")
					.append("                                     ST.N_LAST_DEDU_BAL,")
					.append("                                     ST.N_DEDU_MONEY,")
					.append("                                     ST.N_INITGZ_BAL,")
					.append("                                     ST.N_INIT_AMOUNT,")
					.append("                                     ST.N_SELL_AMOUNT");
					if (isSimulation) {
						sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
					} else {
						sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
					}
					sBuilder
					.append("                               WHERE C_PORT_CODE = ?")
					.append("                                 AND D_BOOK_DATE <= ?")
					.append("                                 AND C_TAX_TYPE = 'XXS_QD') A)")
					.append("               WHERE ROW_NUMBER = 1) INFLOW")
					.append("     ON A.C_PORT_CODE = INFLOW.C_PORT_CODE")
					.append("    AND A.C_SEC_CODE = INFLOW.C_SEC_CODE")
					.append("    AND A.C_SEC_VAR_CODE = INFLOW.C_SEC_VAR_CODE")
					.append("    AND A.C_DV_INVEST_CLS = INFLOW.C_DV_INVEST_CLS")
					.append("    AND A.C_DTA_CODE = INFLOW.C_DTA_CODE")
					.append("    AND A.C_DV_ISSUE_MODE = INFLOW.C_DV_ISSUE_MODE")
					.append("    AND A.C_MKT_CODE = INFLOW.C_MKT_CODE");
			// 第一次核算的期初数据
			sBuilder
					.append("   LEFT JOIN (SELECT ST.C_SEC_VAR_CODE,");
			if (isSimulation) {
				sBuilder.append(" ? AS C_PORT_CODE, ");
			} else {
				sBuilder.append(" ST.C_PORT_CODE,");
			}
			sBuilder
					.append("                                     ST.D_BOOK_DATE,")
					.append("                                     ST.C_SEC_CODE,")
					.append("                                     ST.C_DV_INVEST_CLS,")
					.append("                                     ST.C_DTA_CODE,")
					.append("                                     ST.C_DV_ISSUE_MODE,")
					.append("                                     ST.C_MKT_CODE,")
					.append("                                     ST.C_FEE_CODE,")
					.append("                                     ST.C_TAX_TYPE,")
					.append("                                     ST.C_TAX_WAY,")
					.append("                                     ST.N_BASE,")
					.append("                                     ST.N_BASE_BAL,")
					.append("                                     ST.N_TAXBAL_LAST,")
					.append("                                     ST.N_TAX,")
					.append("                                     ST.N_TAX_BAL,")
					.append("                                     ST.N_KMBAL_LAST,")
					.append("                                     ST.N_VAL_MONEY,")
					.append("                                     ST.N_KM_BAL,")
					.append("                                     ST.N_PORT_COST,")
					.append("                                     ST.N_PORT_PRICE,")
					.append("                                     ST.C_DT_CODE,")
					.append("                                     ST.C_DATA_IDF,")
					.append("                                     ST.N_VAL,")
					.append("                                     ST.N_DEDU_BAL,")
					.append("                                     ST.C_DAI_CODE,")
					.append("                                     ST.N_LAST_DEDU_BAL,")
					.append("                                     ST.N_DEDU_MONEY,")
					.append("                                     ST.N_INITGZ_BAL,")
					.append("                                     ST.N_INIT_AMOUNT,")
					.append("                                     ST.N_SELL_AMOUNT");
			if (isSimulation) {
				sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
			} else {
				sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
			}
				
			sBuilder
					.append("                               WHERE C_PORT_CODE = ?")
					.append("                                 AND D_BOOK_DATE = ?")
					.append("                                 AND C_TAX_TYPE = 'XXS_QD') D")
					.append("     ON A.C_PORT_CODE = D.C_PORT_CODE")
					.append("    AND A.OUT_C_SEC_CODE = D.C_SEC_CODE")
					.append("    AND A.OUT_C_SEC_VAR_CODE = D.C_SEC_VAR_CODE")
					.append("    AND A.OUT_C_DV_INVEST_CLS = D.C_DV_INVEST_CLS")
					.append("    AND A.OUT_C_DTA_CODE = D.C_DTA_CODE")
					.append("    AND A.OUT_C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE")
					.append("    AND A.OUT_C_MKT_CODE = D.C_MKT_CODE");
			// 调整数据
			sBuilder
					.append("    LEFT JOIN (SELECT * FROM ");
			if (isSimulation) {
				sBuilder.append(VocabularyConsts.T_R_FR_VAT_OA_S).append(" OA ");
			} else {
				sBuilder.append(" T_R_FR_VAT_OA OA ");
			}
				
			sBuilder
					.append(" WHERE OA.C_PORT_CODE = ? AND OA.D_ADJUST_DATE = ? AND C_TAX_TYPE = 'ZZS_BOP' AND N_CHECK_STATE = 1) OA ON A.C_SEC_CODE = OA.C_SEC_CODE")
					.append("       AND A.C_SEC_VAR_CODE = OA.C_SEC_VAR_CODE")
					.append("       AND A.C_DV_INVEST_CLS = OA.C_DV_INVEST_CLS")
					.append("       AND A.C_DTA_CODE = OA.C_DTA_CODE")
					.append("       AND A.C_DV_ISSUE_MODE = OA.C_DV_ISSUE_MODE")
					.append("       AND A.C_MKT_CODE = OA.C_MKT_CODE")
					.append("       AND A.C_DAI_CODE = OA.C_DAI_CODE")
					.append("       AND C.C_TAX_WAY = OA.C_TAX_WAY");
			sBuilder.append("  LEFT JOIN ( ");
			// 查询回购到期流出对应的上期期初零头
			sBuilder.append("           SELECT * ");
			sBuilder.append("             FROM (SELECT A.*, ");
			sBuilder
					.append("                            RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_ADJUST_DATE DESC) AS ROW_NUMBER ");
			sBuilder.append("                       FROM (SELECT * FROM ");
			if (isSimulation) {
				sBuilder.append(VocabularyConsts.T_R_FR_VAT_OA_S).append(" OA ");
			} else {
				sBuilder.append("                                T_R_FR_VAT_OA OA ");
			}
				
			sBuilder.append("                              WHERE OA.C_PORT_CODE = ? ")
					.append("                                AND OA.D_ADJUST_DATE <= ? ")
					.append("                                AND C_TAX_TYPE = 'ZZS_BOP' ")
					.append("                                AND N_CHECK_STATE = 1) A) ");
			sBuilder.append("             WHERE ROW_NUMBER = 1) OUTOA ");
			sBuilder.append("   ON A.OUT_C_SEC_CODE = OUTOA.C_SEC_CODE ");
			sBuilder
					.append("   AND A.OUT_C_SEC_VAR_CODE = OUTOA.C_SEC_VAR_CODE ");
			sBuilder
					.append("   AND A.OUT_C_DV_INVEST_CLS = OUTOA.C_DV_INVEST_CLS ");
			sBuilder.append("   AND A.OUT_C_DTA_CODE = OUTOA.C_DTA_CODE  ");
			sBuilder
					.append("   AND A.OUT_C_DV_ISSUE_MODE = OUTOA.C_DV_ISSUE_MODE ");
			sBuilder.append("   AND A.OUT_C_MKT_CODE = OUTOA.C_MKT_CODE ");
			sBuilder.append("   AND A.OUT_C_DAI_CODE = OUTOA.C_DAI_CODE ");
			sBuilder.append("   AND C.C_TAX_WAY = OUTOA.C_TAX_WAY ");
			// 调整证券品种
			sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANSOUT ON A.OUT_C_SEC_CODE = TRANSOUT.C_SEC_CODE ");
			sBuilder.append(" AND TRANSOUT.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANSOUT.N_CHECK_STATE = 1 AND TRANSOUT.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANSOUT.C_TRANSFER_VAR_CODE != ' ' ");

			pst = getDbConn().prepareStatement(sBuilder.toString());

			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			for (String code : deduTransBusiness) {
				pst.setString(i++, code);
			}
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			for (String code : deduTransBusiness) {
				pst.setString(i++, code);
			}
			if (isSimulation) {
				pst.setString(i++, port);
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, port);
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, port);
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(firstDate));
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(accDate));
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(accDate));
			} else {
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(firstDate));
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(accDate));
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(accDate));
			}

			rs = pst.executeQuery();
			SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			List<String> freeBusi = VATUtils.strArrayToList(transfer.getFreeTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));

			List<String> nonTaxBusiness = VATUtils.strArrayToList(transfer
					.getNotTaxBusiness().trim()
					.split(VocabularyConsts.splitMarkEscape));

			outer:
			while (rs.next()) {
				// 证券代码不能为空
				if (StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE")))
					continue;
				if (rs.getBigDecimal("N_IN_AMOUNT") == null
						|| rs.getBigDecimal("N_INIT_AMOUNT") == null
						|| rs.getBigDecimal("N_INITGZ_BAL") == null
						|| rs.getBigDecimal("N_AMOUNT_BAL") == null)
					continue;
				VatJRBook oPojo = new VatJRBook();
				if (isSimulation) {
					oPojo.setC_PORT_CODE(simulatePort);
				} else {
					oPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				}
					
				oPojo.setD_BOOK_DATE(accDate);
				oPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				oPojo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				oPojo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				oPojo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				oPojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				oPojo.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				oPojo.setC_TAX_WAY(rs.getString("C_TAX_WAY"));
				String key = VATUtils.getSuperKeyForDao(oPojo,
						VocabularyConsts.SEC_DETA, null);
				// 本金余额
				BigDecimal amountBal = rs.getBigDecimal("N_AMOUNT_BAL");
				// 抵减余额
				BigDecimal deduBal = rs.getBigDecimal("N_DEDU_BAL");
				String tempKey = "";
				if (lostValMap.containsKey(key)
						&& lostValMap.get(key) != null) {
					amountBal = amountBal.subtract(lostValMap.get(key)
							.getN_AMOUNT());
					if (deduBal.compareTo(BigDecimal.ZERO) > 0) {
						deduBal = deduBal.subtract(lostValMap.get(key)
								.getN_PORT_MONEY());
					}
						
				} else {
					// 生成流出数据零头值
					Val newVal = new Val();
					newVal.setC_PORT_CODE(oPojo.getC_PORT_CODE());
					newVal.setD_CHK_ACC(oPojo.getD_BOOK_DATE());
					newVal.setC_SEC_CODE(rs.getString("OUT_C_SEC_CODE"));
					newVal.setC_SEC_VAR_CODE(rs.getString("OUT_C_SEC_VAR_CODE"));
					newVal.setC_DV_INVEST_CLS(rs
							.getString("OUT_C_DV_INVEST_CLS"));
					newVal.setC_DTA_CODE(rs.getString("OUT_C_DTA_CODE"));
					newVal.setC_DV_ISSUE_MODE(rs
							.getString("OUT_C_DV_ISSUE_MODE"));
					newVal.setC_MKT_CODE(rs.getString("OUT_C_MKT_CODE"));
					newVal.setC_DAI_CODE(rs.getString("OUT_C_DAI_CODE"));
					newVal.setC_FEE_CODE("ZZS_XX_ZR");
					tempKey = oPojo.getC_TAX_WAY()
							+ "/"
							+ VATUtils.getSuperKeyForDao(newVal,
									VocabularyConsts.SEC_DETA, null);
					lostValMap.put(tempKey, newVal);
				}
				// 按本金比例计算零头
				if (rs.getBigDecimal("N_AMOUNT").compareTo(amountBal) >= 0) {
					oPojo.setN_INIT_AMOUNT(YssD.roundD(YssD.mulD(
							YssD.divD(amountBal, rs.getBigDecimal("N_AMOUNT")),
							rs.getBigDecimal("N_IN_AMOUNT")), 0));
					oPojo.setN_DEDU_BAL(deduBal);
					lostValMap
							.get(tempKey)
							.setN_AMOUNT(
									lostValMap.get(tempKey).getN_AMOUNT()
											.add(amountBal));
					lostValMap
							.get(tempKey)
							.setN_PORT_MONEY(
									lostValMap.get(tempKey).getN_PORT_MONEY()
											.add(deduBal));
				} else {
					oPojo.setN_INIT_AMOUNT(rs.getBigDecimal("N_IN_AMOUNT"));
					oPojo.setN_DEDU_BAL(YssD.mulD(rs
							.getBigDecimal("N_INITGZ_BAL"), YssD.divD(rs
							.getBigDecimal("N_AMOUNT"), rs
							.getBigDecimal("N_INIT_AMOUNT"))));
					if (oPojo.getN_DEDU_BAL().compareTo(
							rs.getBigDecimal("N_DEDU_BAL")) > 0) {
						oPojo.setN_DEDU_BAL(rs.getBigDecimal("N_DEDU_BAL"));
					}
						
					lostValMap
							.get(tempKey)
							.setN_AMOUNT(
									lostValMap.get(tempKey).getN_AMOUNT()
											.add(rs.getBigDecimal("N_AMOUNT")));
					lostValMap.get(tempKey).setN_PORT_MONEY(
							lostValMap.get(tempKey).getN_PORT_MONEY()
									.add(oPojo.getN_DEDU_BAL()));
				}
					
				oPojo.setN_DEDU_MONEY(BigDecimal.ZERO);
				oPojo.setC_TAX_TYPE("ZZS_BOP");
				oPojo.setN_INIT_AMOUNT(YssD.addD(oPojo.getN_INIT_AMOUNT(),
						rs.getBigDecimal("N_IN_INIT_AMOUNT")));
				oPojo.setN_DEDU_BAL(YssD.addD(oPojo.getN_DEDU_BAL(),
						rs.getBigDecimal("N_IN_DEDU_BAL")));
				// 只有没有调整数据时才生成分录
				if (StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE_OA"))) {
					boolean isExists = true;
					// 加息不生成回购分录
					if (secBaseCache.getCacheByKey(rs
							.getString("C_SEC_CODE")) != null
							&& VocabularyConsts.JIA.equals(secBaseCache
									.getCacheByKey(rs.getString("C_SEC_CODE"))
									.getC_FINA_COMM()))
						continue;

					if ((oPojo.getC_SEC_VAR_CODE().startsWith("LC") || oPojo
							.getC_SEC_VAR_CODE().startsWith("JJ"))
							&& VocabularyConsts.ZHEN.equals(transfer.getConsGuar())
							&& VocabularyConsts.ZHEN.equals(secBaseCache
									.getCacheByKey(rs.getString("C_SEC_CODE"))
									.getC_GUAR_TYPE())) {
						isExists = false;
					}

					// 不征税的业务、证券及证券品种不生成分录
					if (isExists
							&& nonTaxBusiness.size() > 0
							&& (nonTaxBusiness.contains(oPojo.getC_DT_CODE()))
							|| (zzsMXSetup.get("SEC").get(VocabularyConsts.B_TAX) != null && zzsMXSetup
									.get("SEC").get(VocabularyConsts.B_TAX)
									.contains(oPojo.getC_SEC_CODE()))
							|| (zzsMXSetup.get("SECVAR").get(
									VocabularyConsts.B_TAX) != null && zzsMXSetup
									.get("SECVAR")
									.get(VocabularyConsts.B_TAX)
									.contains(oPojo.getC_SEC_VAR_CODE())))
						continue;

					// 按流入数据证券代码和证券品种代码 --免税
					if (zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX) != null
							&& zzsMXSetup.get("SEC")
									.get(VocabularyConsts.M_TAX)
									.contains(oPojo.getC_SEC_CODE())) {
						oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
						oPojo.setC_SEC_VAR_CODE(rs
								.getString("C_SEC_VAR_CODE_TB"));
						resultBooks.add(oPojo);
						continue;
					} else if (zzsMXSetup.get("SECVAR").get(
							VocabularyConsts.M_TAX) != null
							&& zzsMXSetup.get("SECVAR")
									.get(VocabularyConsts.M_TAX)
									.contains(oPojo.getC_SEC_VAR_CODE())) {
						oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
						oPojo.setC_SEC_VAR_CODE(rs
								.getString("C_SEC_VAR_CODE_TB"));
						resultBooks.add(oPojo);
						continue;
					}

					// 免除增值税数据 --免税
					if (isExists
							&& freeBusiItemMap != null
							&& freeBusiItemMap.size() > 0
							&& !StringUtil.IsNullOrEmpty(oPojo.getC_DT_CODE())) {

						if(freeBusi != null && freeBusi.size() > 0 && freeBusi.contains(oPojo.getC_DT_CODE())) {
							resetTaxWay(oPojo, freeBusiItemMap, secBaseCache);						
						}
						if (VocabularyConsts.M_TAX.equals(oPojo.getC_TAX_WAY())) {
							oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));
							resultBooks.add(oPojo);
							continue;
						}
					}

					// 按流入数据证券代码和证券品种代码 -- 应税
					if (zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX) != null
							&& zzsMXSetup.get("SEC")
									.get(VocabularyConsts.Y_TAX)
									.contains(oPojo.getC_SEC_CODE())) {
						oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
						oPojo.setC_SEC_VAR_CODE(rs
								.getString("C_SEC_VAR_CODE_TB"));
						resultBooks.add(oPojo);
						continue;
					} else if (zzsMXSetup.get("SECVAR").get(
							VocabularyConsts.Y_TAX) != null
							&& zzsMXSetup.get("SECVAR")
									.get(VocabularyConsts.Y_TAX)
									.contains(oPojo.getC_SEC_VAR_CODE())) {
						oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
						oPojo.setC_SEC_VAR_CODE(rs
								.getString("C_SEC_VAR_CODE_TB"));
						resultBooks.add(oPojo);
						continue;
					}

					// 计税品种
					if (taxSecVarsSqlStr != null
							&& taxSecVarsSqlStr.size() > 0) {
						// 属于计税品种 -- 应税
						for (Map.Entry<String, String> entry : taxSecVarsSqlStr
								.entrySet()) {
								String mktCode = entry.getKey();
								if (!VocabularyConsts.ALL_MARKET.equals(mktCode)) {
									List<String> freeSecVar = VATUtils
											.strArrayToList(entry.getValue().split(
													","));
									if (freeSecVar.contains("'"
											+ oPojo.getC_SEC_VAR_CODE() + "'")
											&& mktCode.equals(oPojo.getC_MKT_CODE())) {
										oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
										oPojo.setC_SEC_VAR_CODE(rs
												.getString("C_SEC_VAR_CODE_TB"));
										resultBooks.add(oPojo);
										continue outer;
									}
								}
						}
					}
					if (freeSecVarsSqlStr != null && freeSecVarsSqlStr.size() > 0) {
						// 属于免税品种 -- 免税
						for (Map.Entry<String, String> entry : freeSecVarsSqlStr
								.entrySet()) {
							String mktCode = entry.getKey();
							if (!VocabularyConsts.ALL_MARKET
									.equals(mktCode)) {
								List<String> freeSecVar = VATUtils
										.strArrayToList(entry.getValue().split(
												","));
								if (freeSecVar.contains("'"
										+ oPojo.getC_SEC_VAR_CODE() + "'")) {
									oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
									oPojo.setC_SEC_VAR_CODE(rs
											.getString("C_SEC_VAR_CODE_TB"));
									resultBooks.add(oPojo);
									continue outer;
								}
							}
						}
							
						// 不区分市场的情况
						if (freeSecVarsSqlStr
								.get(VocabularyConsts.ALL_MARKET) != null
								&& freeSecVarsSqlStr.get(
										VocabularyConsts.ALL_MARKET)
										.length() > 0) {
							List<String> freeSecVar = VATUtils
									.strArrayToList(freeSecVarsSqlStr.get(
											VocabularyConsts.ALL_MARKET).split(
											","));
							if (freeSecVar.contains("'"
									+ oPojo.getC_SEC_VAR_CODE() + "'")) {
								oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
								oPojo.setC_SEC_VAR_CODE(rs
										.getString("C_SEC_VAR_CODE_TB"));
								resultBooks.add(oPojo);
								continue;
							}
						}
					}

					oPojo.setC_SEC_VAR_CODE(rs
							.getString("C_SEC_VAR_CODE_TB"));
					resultBooks.add(oPojo);
				}

			}
		} catch (SQLException e) {
			logger.log("\r\n查询回购到期数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询回购到期数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return resultBooks;
	}

	private static String sqlPlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < count; k++) {
			if (k > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
	
	/**
	 * 方法名：核减备查表数据插入数据库
	 * 功能描述：核减备查表数据插入数据库
	 * 
	 * @param allBookList
	 * @throws SQLException
	 */
	public void insertVatBookOA(List<VatJRBook> allBookList)
			throws SQLException {
		PreparedStatement pst = null;
		try {
			StringBuilder sBuilder = new StringBuilder();
			if (isSimulation) {
				sBuilder.append(" INSERT INTO ").append(VocabularyConsts.T_R_FR_VAT_OA_S);
			}else {
				sBuilder.append(" INSERT INTO T_R_FR_VAT_OA ");
			}
				
			sBuilder.append(" (C_IDEN,C_PORT_CODE,D_ADJUST_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
			sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_TAX_TYPE,C_TAX_WAY, C_DAI_CODE");
			sBuilder.append(" , N_DEDU_MONEY, N_INIT_AMOUNT,N_DEDU_BAL,C_DESC ");
			sBuilder.append(" , N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF) ");
			sBuilder.append(" VALUES ");
			sBuilder.append(" (SEQU_R_FR_VAT_OA.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
			pst = this.getDbConn().prepareStatement(
					sBuilder.toString());
			
			for(VatJRBook valuePojo : allBookList) {
				int paramIndex = 1;
				pst.setString(paramIndex++, valuePojo.getC_PORT_CODE());
				pst.setDate(paramIndex++, YssFun.toSqlDate(valuePojo.getD_BOOK_DATE()));
				pst.setString(paramIndex++, valuePojo.getC_SEC_CODE());
				pst.setString(paramIndex++, valuePojo.getC_SEC_VAR_CODE());
				pst.setString(paramIndex++, valuePojo.getC_DV_INVEST_CLS());
				pst.setString(paramIndex++, valuePojo.getC_DTA_CODE());
				pst.setString(paramIndex++, valuePojo.getC_DV_ISSUE_MODE());
				pst.setString(paramIndex++, valuePojo.getC_MKT_CODE());
				pst.setString(paramIndex++, valuePojo.getC_TAX_TYPE());
				pst.setString(paramIndex++, valuePojo.getC_TAX_WAY());
				pst.setString(paramIndex++, valuePojo.getC_DAI_CODE());
				pst.setBigDecimal(paramIndex++, valuePojo.getN_DEDU_MONEY());
				pst.setBigDecimal(paramIndex++, valuePojo.getN_INIT_AMOUNT());
				pst.setBigDecimal(paramIndex++, valuePojo.getN_DEDU_BAL());
				pst.setString(paramIndex++, valuePojo.getC_DESC());
				pst.setInt(paramIndex++, 1);
				pst.setString(paramIndex++, YssContextFactory.getInstance().getUserCode());
				pst.setString(paramIndex++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pst.setString(paramIndex++, YssContextFactory.getInstance().getUserCode());
				pst.setString(paramIndex++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pst.setString(paramIndex++, "Z");
				pst.addBatch();
			}
			
			pst.executeBatch();
			pst.clearBatch();
		} catch (Exception e) {
			logger.log("\r\n保存备查表数据出错！\r\n" + e.getMessage());
			throw new SQLException("保存备查表数据出错！");
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	// Builds the query for lost-business valuation records and maps each result row
	// into a Val keyed by tax way.
	public HashMap<String, Val> createLostBusiVal(String port, Date accDate, Date lastBookDate, Date firstDate,
                                                  VATPlanGene transfer) throws Exception {

		HashMap<String, Val> resultBooks = new HashMap<String, Val>();

		PreparedStatement pst = null;
		ResultSet rs = null;
		Val val = null;
		StringBuilder sBuilder = new StringBuilder();
		String dtCodes = null;

		if (StringUtil.IsNullOrEmptyT(transfer.getDeduLossBusiness())) {
			return resultBooks;
		}
		dtCodes = VATUtils.splitListByCommaForSql(VATUtils.strArrayToList(transfer.getDeduLossBusiness().trim().split(VocabularyConsts.splitMarkEscape)));

		try {
			sBuilder.append("SELECT  A.C_PORT_CODE,");
			sBuilder.append("        A.C_SEC_CODE,");
			sBuilder.append("        CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE");
			sBuilder.append("            ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
			sBuilder.append("        A.C_DV_INVEST_CLS,");
			sBuilder.append("        A.C_DTA_CODE,");
			sBuilder.append("        A.C_DV_ISSUE_MODE,");
			sBuilder.append("        A.C_MKT_CODE,");
			sBuilder.append("        A.C_DAI_CODE,");
			sBuilder.append("        A.C_DT_CODE,");
			sBuilder.append("        A.N_AMOUNT,");
			sBuilder.append("        A.N_PORT_MONEY,");
			sBuilder.append("        A.N_AMOUNT_BAL,A.N_DEDU_BAL,");
			sBuilder.append("        A.N_INIT_AMOUNT,A.N_INITGZ_BAL,A.C_TAX_WAY,A.C_TAX_TYPE,A.C_FEE_CODE FROM (");

			sBuilder.append("SELECT A.C_PORT_CODE,");
			sBuilder.append("        C.C_SEC_CODE,");
			sBuilder.append("        C.C_SEC_VAR_CODE,");
			sBuilder.append("        C.C_DV_INVEST_CLS,");
			sBuilder.append("        C.C_DTA_CODE,");
			sBuilder.append("        C.C_DV_ISSUE_MODE,");
			sBuilder.append("        C.C_MKT_CODE,");
			sBuilder.append("        C.C_DAI_CODE,");
			sBuilder.append("        A.C_DT_CODE,");
			sBuilder.append("        A.N_AMOUNT,");
			sBuilder.append("        A.N_PORT_MONEY,");
			sBuilder.append("        C.N_INIT_AMOUNT AS N_AMOUNT_BAL,C.N_DEDU_BAL,");
			sBuilder.append("        D.N_INIT_AMOUNT,D.N_INITGZ_BAL,C.C_TAX_WAY,C.C_TAX_TYPE,C.C_FEE_CODE");
			sBuilder.append("   FROM (SELECT C_PORT_CODE,D_CHK_ACC,C_SEC_CODE,C_SEC_VAR_CODE,C_DV_INVEST_CLS,");
			sBuilder.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE, C_DT_CODE, SUM(N_AMOUNT) AS N_AMOUNT, SUM(N_PORT_MONEY) AS N_PORT_MONEY FROM (SELECT C_PORT_CODE,");
			sBuilder.append("                D_CHK_ACC,");
			sBuilder.append("                C_SEC_CODE,");
			sBuilder.append("                C_SEC_VAR_CODE,");
			sBuilder.append("                C_DV_INVEST_CLS,");
			sBuilder.append("                C_DTA_CODE,");
			sBuilder.append("                C_DV_ISSUE_MODE,");
			sBuilder.append("                C_MKT_CODE,");
			sBuilder.append("                CASE");
			sBuilder.append("                  WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
			sBuilder.append("                   'ZQFZ_GYBD'");
			sBuilder.append("                  ELSE");
			sBuilder.append("                   ' '");
			sBuilder.append("                END AS C_DAI_CODE,");
			sBuilder.append("                N_AMOUNT,");
			sBuilder.append("                N_PORT_MONEY,");
			sBuilder.append("                C_DT_CODE,");
			sBuilder.append("                N_VCH_NUM");
			sBuilder.append("           FROM T_D_AI_ACT_VAL");
			sBuilder.append("          WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ?");
			sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB', 'YSK_GL')");
			sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' OR (C_DAI_CODE = 'YSK_GL' AND C_SEC_VAR_CODE NOT LIKE 'ZQ%') THEN 1 ELSE -1 END)");
			sBuilder.append(" AND C_DT_CODE IN (").append(dtCodes).append(")");
			if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost())
					&& transfer.getNotTradeCost().equals("ZZS_JQCSCB")){
				sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
			}
			sBuilder.append("         UNION ALL");
			sBuilder.append("         SELECT C_PORT_CODE,");
			sBuilder.append("                D_CHK_ACC,");
			sBuilder.append("                C_SEC_CODE,");
			sBuilder.append("                C_SEC_VAR_CODE,");
			sBuilder.append("                C_DV_INVEST_CLS,");
			sBuilder.append("                C_DTA_CODE,");
			sBuilder.append("                C_DV_ISSUE_MODE,");
			sBuilder.append("                C_MKT_CODE,");
			sBuilder.append("                CASE");
			sBuilder.append("                  WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
			sBuilder.append("                   'ZQFZ_GYBD'");
			sBuilder.append("                  ELSE");
			sBuilder.append("                   ' '");
			sBuilder.append("                END AS C_DAI_CODE,");
			sBuilder.append("                N_AMOUNT,");
			sBuilder.append("                N_PORT_MONEY,");
			sBuilder.append("                C_DT_CODE,");
			sBuilder.append("                N_VCH_NUM");
			sBuilder.append("           FROM R_D_AI_ACT_VAL");
			sBuilder.append("          WHERE C_PORT_CODE = ?");
			sBuilder.append("            AND D_CHK_ACC = ?  ");
			sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB', 'YSK_GL')");
			sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' OR (C_DAI_CODE = 'YSK_GL' AND C_SEC_VAR_CODE NOT LIKE 'ZQ%') THEN 1 ELSE -1 END)");
			sBuilder.append(" AND C_DT_CODE IN (").append(dtCodes).append(") ");
			if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost())
					&& transfer.getNotTradeCost().equals("ZZS_JQCSCB")){
				sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
			}
			sBuilder.append(" ) T GROUP BY C_PORT_CODE,D_CHK_ACC,C_SEC_CODE,C_SEC_VAR_CODE,C_DV_INVEST_CLS,");
			sBuilder.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE, C_DT_CODE) A");
			sBuilder.append("    JOIN (SELECT * ");
			sBuilder.append("                FROM (SELECT A.*,");
			sBuilder.append("                             RANK() OVER(PARTITION BY ");
			sBuilder.append("C_SEC_CODE, C_TAX_WAY ");
			sBuilder.append("ORDER BY C_TAX_TYPE,D_BOOK_DATE DESC");
			sBuilder.append(") AS ROW_NUMBER");
			sBuilder.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
			if (isSimulation) {
				sBuilder.append(" '").append(String.valueOf(port).replace("'", "''")).append("' as C_PORT_CODE,");
			} else {
				sBuilder.append(" ST.C_PORT_CODE, ");
			}
			sBuilder.append("                                     ST.D_BOOK_DATE,");
			sBuilder.append("                                     ST.C_SEC_CODE,");
			sBuilder.append("                                     ST.C_DV_INVEST_CLS,");
			sBuilder.append("                                     ST.C_DTA_CODE,");
			sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");
			sBuilder.append("                                     ST.C_MKT_CODE,");
			sBuilder.append("                                     ST.C_FEE_CODE,");
			sBuilder.append("                                     ST.C_TAX_TYPE,");
			sBuilder.append("                                     ST.C_TAX_WAY,");
			sBuilder.append("                                     ST.N_BASE,");
			sBuilder.append("                                     ST.N_BASE_BAL,");
			sBuilder.append("                                     ST.N_TAXBAL_LAST,");
			sBuilder.append("                                     ST.N_TAX,");
			sBuilder.append("                                     ST.N_TAX_BAL,");
			sBuilder.append("                                     ST.N_KMBAL_LAST,");
			sBuilder.append("                                     ST.N_VAL_MONEY,");
			sBuilder.append("                                     ST.N_KM_BAL,");
			sBuilder.append("                                     ST.N_PORT_COST,");
			sBuilder.append("                                     ST.N_PORT_PRICE,");
			sBuilder.append("                                     ST.C_DT_CODE,");
			sBuilder.append("                                     ST.C_DATA_IDF,");
			sBuilder.append("                                     ST.N_VAL,");
			sBuilder.append("                                     ST.N_DEDU_BAL,");
			sBuilder.append("                                     ST.C_DAI_CODE,");
			sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");
			sBuilder.append("                                     ST.N_DEDU_MONEY,");
			sBuilder.append("                                     ST.N_INITGZ_BAL,");
			sBuilder.append("                                     ST.N_INIT_AMOUNT,");
			sBuilder.append("                                     ST.N_SELL_AMOUNT");
			if (isSimulation) {
				sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
			} else {
				sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
			}
			sBuilder.append("                               WHERE C_PORT_CODE = ?");
			sBuilder.append("                                 AND D_BOOK_DATE <= ?");
			sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') A)");
			sBuilder.append("               WHERE ROW_NUMBER = 1) C");
			sBuilder.append("     ON A.C_PORT_CODE = C.C_PORT_CODE");
			sBuilder.append("    AND A.C_SEC_CODE = C.C_SEC_CODE");
			sBuilder.append("    AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE");
			sBuilder.append("    AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS");
			sBuilder.append("    AND A.C_DTA_CODE = C.C_DTA_CODE");
			sBuilder.append("    AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE");
			sBuilder.append("    AND A.C_MKT_CODE = C.C_MKT_CODE");
			sBuilder.append("   LEFT JOIN (SELECT ST.C_SEC_VAR_CODE,");
			if (isSimulation) {
				sBuilder.append(" '").append(String.valueOf(port).replace("'", "''")).append("' as C_PORT_CODE,");
			} else {
				sBuilder.append(" ST.C_PORT_CODE, ");
			}
			sBuilder.append("                                     ST.D_BOOK_DATE,");
			sBuilder.append("                                     ST.C_SEC_CODE,");
			sBuilder.append("                                     ST.C_DV_INVEST_CLS,");
			sBuilder.append("                                     ST.C_DTA_CODE,");
			sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");
			sBuilder.append("                                     ST.C_MKT_CODE,");
			sBuilder.append("                                     ST.C_FEE_CODE,");
			sBuilder.append("                                     ST.C_TAX_TYPE,");
			sBuilder.append("                                     ST.C_TAX_WAY,");
			sBuilder.append("                                     ST.N_BASE,");
			sBuilder.append("                                     ST.N_BASE_BAL,");
			sBuilder.append("                                     ST.N_TAXBAL_LAST,");
			sBuilder.append("                                     ST.N_TAX,");
			sBuilder.append("                                     ST.N_TAX_BAL,");
			sBuilder.append("                                     ST.N_KMBAL_LAST,");
			sBuilder.append("                                     ST.N_VAL_MONEY,");
			sBuilder.append("                                     ST.N_KM_BAL,");
			sBuilder.append("                                     ST.N_PORT_COST,");
			sBuilder.append("                                     ST.N_PORT_PRICE,");
			sBuilder.append("                                     ST.C_DT_CODE,");
			sBuilder.append("                                     ST.C_DATA_IDF,");
			sBuilder.append("                                     ST.N_VAL,");
			sBuilder.append("                                     ST.N_DEDU_BAL,");
			sBuilder.append("                                     ST.C_DAI_CODE,");
			sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");
			sBuilder.append("                                     ST.N_DEDU_MONEY,");
			sBuilder.append("                                     ST.N_INITGZ_BAL,");
			sBuilder.append("                                     ST.N_INIT_AMOUNT,");
			sBuilder.append("                                     ST.N_SELL_AMOUNT");
			if (isSimulation) {
				sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
			} else {
				sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
			}
			sBuilder.append("                               WHERE C_PORT_CODE = ?");
			sBuilder.append("                                 AND D_BOOK_DATE = ?");
			sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') D");
			sBuilder.append("     ON A.C_PORT_CODE = D.C_PORT_CODE");
			sBuilder.append("    AND A.C_SEC_CODE = D.C_SEC_CODE");
			sBuilder.append("    AND A.C_SEC_VAR_CODE = D.C_SEC_VAR_CODE");
			sBuilder.append("    AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS");
			sBuilder.append("    AND A.C_DTA_CODE = D.C_DTA_CODE");
			sBuilder.append("    AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE");
			sBuilder.append("    AND A.C_MKT_CODE = D.C_MKT_CODE");
			sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");

			pst = getDbConn().prepareStatement(sBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			if (isSimulation) {
				pst.setString(i++, simulatePort);
			} else {
				pst.setString(i++, port);
			}
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			if (isSimulation) {
				pst.setString(i++, simulatePort);
			} else {
				pst.setString(i++, port);
			}
			pst.setDate(i++, YssFun.toSqlDate(firstDate));

			rs = pst.executeQuery();

			while (rs.next()) {
				val = new Val();

				if (isSimulation) {
					val.setC_PORT_CODE(simulatePort);
				} else {
					val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				}
				val.setD_CHK_ACC(accDate);
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				val.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
				val.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT").compareTo(rs.getBigDecimal("N_AMOUNT_BAL")) >= 0 ? rs.getBigDecimal("N_AMOUNT_BAL") : rs.getBigDecimal("N_AMOUNT"));
				if (rs.getString("C_DT_CODE").equals(BusinessCodes.DJPX_FHPX.name())&&!val.getC_SEC_VAR_CODE().startsWith("ZQ")) {
					val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
				} else {
					if (rs.getBigDecimal("N_AMOUNT").compareTo(rs.getBigDecimal("N_AMOUNT_BAL")) >= 0) {
						val.setN_PORT_MONEY(rs.getBigDecimal("N_DEDU_BAL"));
					} else {
						val.setN_PORT_MONEY(YssD.mulD(rs.getBigDecimal("N_INITGZ_BAL"), YssD.divD(rs.getBigDecimal("N_AMOUNT"), rs.getBigDecimal("N_INIT_AMOUNT"))));
						if (val.getN_PORT_MONEY().compareTo(rs.getBigDecimal("N_DEDU_BAL")) >= 0) {
							val.setN_PORT_MONEY(rs.getBigDecimal("N_DEDU_BAL"));
						}
					}
				}
				String key = new StringBuilder(String.valueOf(rs.getString("C_TAX_WAY"))).append("/")
						.append(VATUtils.getSuperKeyForDao(val,VocabularyConsts.SEC_DETA,null)).toString();
				resultBooks.put(key, val);

			}

			return resultBooks;

		} catch (Exception e) {
			logger.log("\r\n保存备查表数据出错！\r\n" + e.getMessage());
			throw new SQLException("保存备查表数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 按可抵扣亏损业务配置，汇总当日成本台账明细的业务数量，关联转让台账的期初数据，
	 * 生成可抵扣的业务数据，键为“计税方式/证券明细键”。
	 */
	public HashMap<String, Val> createCostLostBusiVal(String port, Date accDate, Date lastBookDate, Date firstDate,
			VATPlanGene transfer) throws Exception {
		HashMap<String, Val> resultBooks = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		if (StringUtil.IsNullOrEmptyT(transfer.getDeduLossBusiness())) {
			return resultBooks;
		}

		String deduLossBusinessSql = VATUtils
				.splitListByCommaForSql(VATUtils.strArrayToList(transfer.getDeduLossBusiness().trim().split(VocabularyConsts.splitMarkEscape)));

		try {

			sBuilder.append("SELECT  A.C_PORT_CODE,");
			sBuilder.append("        A.C_SEC_CODE,");
			sBuilder.append("        CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE");
			sBuilder.append("            ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
			sBuilder.append("        A.C_DV_INVEST_CLS,");
			sBuilder.append("        A.C_DTA_CODE,");
			sBuilder.append("        A.C_DV_ISSUE_MODE,");
			sBuilder.append("        A.C_MKT_CODE,");
			sBuilder.append("        A.C_DAI_CODE,");
			sBuilder.append("        A.C_DT_CODE,");
			sBuilder.append("        A.N_AMOUNT,");
			sBuilder.append("        A.N_AMOUNT_BAL,A.N_DEDU_BAL,");
			sBuilder.append("        A.N_INIT_AMOUNT,A.N_INITGZ_BAL,A.C_TAX_WAY,A.C_TAX_TYPE,A.C_FEE_CODE FROM (");
			sBuilder.append("SELECT A.C_PORT_CODE,");
			sBuilder.append("        C.C_SEC_CODE,");
			sBuilder.append("        C.C_SEC_VAR_CODE,");
			sBuilder.append("        C.C_DV_INVEST_CLS,");
			sBuilder.append("        C.C_DTA_CODE,");
			sBuilder.append("        C.C_DV_ISSUE_MODE,");
			sBuilder.append("        C.C_MKT_CODE,");
			sBuilder.append("        C.C_DAI_CODE,");
			sBuilder.append("        C.C_DT_CODE,");
			sBuilder.append("        A.N_AMOUNT,");
			sBuilder.append("        C.N_INIT_AMOUNT AS N_AMOUNT_BAL,C.N_DEDU_BAL,");
			sBuilder.append("        D.N_INIT_AMOUNT,D.N_INITGZ_BAL,C.C_TAX_WAY,C.C_TAX_TYPE,C.C_FEE_CODE");
			sBuilder.append("   FROM (SELECT C_PORT_CODE,D_CHK_ACC,C_SEC_CODE,C_SEC_VAR_CODE,C_DV_INVEST_CLS,");
			sBuilder.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE,SUM(N_AMOUNT) AS N_AMOUNT FROM (");
			sBuilder.append("         SELECT C_PORT_CODE,");
			sBuilder.append("                D_BOOK_DATE as D_CHK_ACC,");
			sBuilder.append("                C_SEC_CODE,");
			sBuilder.append("                C_SEC_VAR_CODE,");
			sBuilder.append("                C_DV_INVEST_CLS,");
			sBuilder.append("                C_DTA_CODE,");
			sBuilder.append("                C_DV_ISSUE_MODE,");
			sBuilder.append("                C_MKT_CODE,");
			sBuilder.append("                ' ' C_DAI_CODE,");
			sBuilder.append("                N_AMOUNT,");
			sBuilder.append("                C_DT_CODE,");
			sBuilder.append("                0 as N_VCH_NUM");
			sBuilder.append("           FROM T_R_FR_COST_BOOK_DTL");
			sBuilder.append("          WHERE C_PORT_CODE = ? and D_BOOK_DATE = ? ");
			sBuilder.append("            AND C_DV_FUND_WAY = '1' AND C_DT_CODE IN (" + deduLossBusinessSql + ") ");
			sBuilder.append("           AND C_SEC_VAR_CODE IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
			sBuilder.append(" ) T GROUP BY C_PORT_CODE,D_CHK_ACC,C_SEC_CODE,C_SEC_VAR_CODE,C_DV_INVEST_CLS,");
			sBuilder.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE) A");
			sBuilder.append("    JOIN (SELECT * ");
			sBuilder.append("                FROM (SELECT A.*,");
			sBuilder.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY C_TAX_TYPE,D_BOOK_DATE DESC) AS ROW_NUMBER");
			sBuilder.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");

			if (isSimulation) {
				sBuilder.append("'").append(String.valueOf(port).replace("'", "''")).append("' as C_PORT_CODE,");
			} else {
				sBuilder.append(" ST.C_PORT_CODE, ");
			}

			sBuilder.append("                                     ST.D_BOOK_DATE,");
			sBuilder.append("                                     ST.C_SEC_CODE,");
			sBuilder.append("                                     ST.C_DV_INVEST_CLS,");
			sBuilder.append("                                     ST.C_DTA_CODE,");
			sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");
			sBuilder.append("                                     ST.C_MKT_CODE,");
			sBuilder.append("                                     ST.C_FEE_CODE,");
			sBuilder.append("                                     ST.C_TAX_TYPE,");
			sBuilder.append("                                     ST.C_TAX_WAY,");
			sBuilder.append("                                     ST.N_BASE,");
			sBuilder.append("                                     ST.N_BASE_BAL,");
			sBuilder.append("                                     ST.N_TAXBAL_LAST,");
			sBuilder.append("                                     ST.N_TAX,");
			sBuilder.append("                                     ST.N_TAX_BAL,");
			sBuilder.append("                                     ST.N_KMBAL_LAST,");
			sBuilder.append("                                     ST.N_VAL_MONEY,");
			sBuilder.append("                                     ST.N_KM_BAL,");
			sBuilder.append("                                     ST.N_PORT_COST,");
			sBuilder.append("                                     ST.N_PORT_PRICE,");
			sBuilder.append("                                     ST.C_DT_CODE,");
			sBuilder.append("                                     ST.C_DATA_IDF,");
			sBuilder.append("                                     ST.N_VAL,");
			sBuilder.append("                                     ST.N_DEDU_BAL,");
			sBuilder.append("                                     ST.C_DAI_CODE,");
			sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");
			sBuilder.append("                                     ST.N_DEDU_MONEY,");
			sBuilder.append("                                     ST.N_INITGZ_BAL,");
			sBuilder.append("                                     ST.N_INIT_AMOUNT,");
			sBuilder.append("                                     ST.N_SELL_AMOUNT");
			if (isSimulation) {
				sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
			} else {
				sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
			}

			sBuilder.append("                               WHERE C_PORT_CODE = ?");
			sBuilder.append("                                 AND D_BOOK_DATE <= ?");
			sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') A)");
			sBuilder.append("               WHERE ROW_NUMBER = 1) C");
			sBuilder.append("     ON A.C_PORT_CODE = C.C_PORT_CODE");
			sBuilder.append("    AND A.C_SEC_CODE = C.C_SEC_CODE");
			sBuilder.append("    AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE");
			sBuilder.append("    AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS");
			sBuilder.append("    AND A.C_DTA_CODE = C.C_DTA_CODE");
			sBuilder.append("    AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE");
			sBuilder.append("    AND A.C_MKT_CODE = C.C_MKT_CODE");
			sBuilder.append("   LEFT JOIN (SELECT ST.C_SEC_VAR_CODE,");

			if (isSimulation) {
				sBuilder.append("'").append(String.valueOf(port).replace("'", "''")).append("' as C_PORT_CODE,");
			} else {
				sBuilder.append(" ST.C_PORT_CODE, ");
			}

			sBuilder.append("                                     ST.D_BOOK_DATE,");
			sBuilder.append("                                     ST.C_SEC_CODE,");
			sBuilder.append("                                     ST.C_DV_INVEST_CLS,");
			sBuilder.append("                                     ST.C_DTA_CODE,");
			sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");
			sBuilder.append("                                     ST.C_MKT_CODE,");
			sBuilder.append("                                     ST.C_FEE_CODE,");
			sBuilder.append("                                     ST.C_TAX_TYPE,");
			sBuilder.append("                                     ST.C_TAX_WAY,");
			sBuilder.append("                                     ST.N_BASE,");
			sBuilder.append("                                     ST.N_BASE_BAL,");
			sBuilder.append("                                     ST.N_TAXBAL_LAST,");
			sBuilder.append("                                     ST.N_TAX,");
			sBuilder.append("                                     ST.N_TAX_BAL,");
			sBuilder.append("                                     ST.N_KMBAL_LAST,");
			sBuilder.append("                                     ST.N_VAL_MONEY,");
			sBuilder.append("                                     ST.N_KM_BAL,");
			sBuilder.append("                                     ST.N_PORT_COST,");
			sBuilder.append("                                     ST.N_PORT_PRICE,");
			sBuilder.append("                                     ST.C_DT_CODE,");
			sBuilder.append("                                     ST.C_DATA_IDF,");
			sBuilder.append("                                     ST.N_VAL,");
			sBuilder.append("                                     ST.N_DEDU_BAL,");
			sBuilder.append("                                     ST.C_DAI_CODE,");
			sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");
			sBuilder.append("                                     ST.N_DEDU_MONEY,");
			sBuilder.append("                                     ST.N_INITGZ_BAL,");
			sBuilder.append("                                     ST.N_INIT_AMOUNT,");
			sBuilder.append("                                     ST.N_SELL_AMOUNT");
			if (isSimulation) {
				sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
			} else {
				sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
			}

			sBuilder.append("                               WHERE C_PORT_CODE = ?");
			sBuilder.append("                                 AND D_BOOK_DATE = ?");
			sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') D");
			sBuilder.append("     ON A.C_PORT_CODE = D.C_PORT_CODE");
			sBuilder.append("    AND A.C_SEC_CODE = D.C_SEC_CODE");
			sBuilder.append("    AND A.C_SEC_VAR_CODE = D.C_SEC_VAR_CODE");
			sBuilder.append("    AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS");
			sBuilder.append("    AND A.C_DTA_CODE = D.C_DTA_CODE");
			sBuilder.append("    AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE");
			sBuilder.append("    AND A.C_MKT_CODE = D.C_MKT_CODE");
			// 关联证券品种转换配置，有转换品种时取转换后的品种
			sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");

			pst = getDbConn().prepareStatement(sBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			if (isSimulation) {
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(firstDate));
			} else {
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(firstDate));
			}

			rs = pst.executeQuery();
			while (rs.next()) {
				Val val = new Val();
				if (isSimulation) {
					val.setC_PORT_CODE(simulatePort);
				} else {
					val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				}
				val.setD_CHK_ACC(accDate);
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				val.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
				val.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT").compareTo(rs.getBigDecimal("N_AMOUNT_BAL")) >= 0 ? rs.getBigDecimal("N_AMOUNT_BAL")
						: rs.getBigDecimal("N_AMOUNT"));
				if (rs.getBigDecimal("N_AMOUNT").compareTo(rs.getBigDecimal("N_AMOUNT_BAL")) >= 0) {
					val.setN_PORT_MONEY(rs.getBigDecimal("N_DEDU_BAL"));
				} else {
					val.setN_PORT_MONEY(
							YssD.mulD(rs.getBigDecimal("N_INITGZ_BAL"), YssD.divD(rs.getBigDecimal("N_AMOUNT"), rs.getBigDecimal("N_INIT_AMOUNT"))));
					// 按比例计算的金额不超过抵扣余额
					if (val.getN_PORT_MONEY().compareTo(rs.getBigDecimal("N_DEDU_BAL")) >= 0) {
						val.setN_PORT_MONEY(rs.getBigDecimal("N_DEDU_BAL"));
					}
				}

				String key = new StringBuilder(String.valueOf(rs.getString("C_TAX_WAY"))).append("/")
						.append(VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null)).toString();
				resultBooks.put(key, val);
			}
			return resultBooks;
		} catch (Exception e) {
			logger.log(new StringBuilder("\r\n保存备查表数据出错！\r\n").append(e.getMessage()).toString());
			throw new SQLException("保存备查表数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	public void deleteOABook(String port, Date accDate) throws SQLException {
		String sql = null;
		if (isSimulation) {
			sql = " DELETE FROM T_R_FR_VAT_OA_S"
					+ " WHERE C_PORT_CODE = ? AND D_ADJUST_DATE = ? and C_DATA_IDF = 'Z'";
		} else {
			sql = " DELETE FROM T_R_FR_VAT_OA"
					+ " WHERE C_PORT_CODE = ? AND D_ADJUST_DATE = ? and C_DATA_IDF = 'Z'";
		}
		Object[] params = null;
		if (isSimulation) {
			params = new Object[] { this.simulatePort, accDate };
		} else {
			params = new Object[] { port, accDate };
		}
		QueryRunner.update(getDbConn(), sql, params);
	}

	/**
	 * 查询期初转让台账，按证券明细键汇总。
	 */
	public HashMap<String, VatJRBook> queryQCSummaryDate(String port, Date queryDate, Date actDate) throws Exception {
		HashMap<String, VatJRBook> detailBookMap = new HashMap<String, VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();

		try {
			sBuilder.append(" SELECT * FROM T_R_FR_VAT_ZR WHERE (N_BASE <> 0 OR N_BASE_BAL <> 0 OR N_LAST_DEDU_BAL <> 0) ");
			sBuilder.append(" AND C_PORT_CODE = ? AND D_BOOK_DATE = ? ");

			sBuilder.append(" AND C_SEC_CODE = ? AND C_TAX_TYPE = 'XXS_QD' ");
			sBuilder.append(" ORDER BY C_SEC_CODE ASC ");
			pst = getDbConn().prepareStatement(sBuilder.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(queryDate));
			pst.setString(3, port);
			rs = pst.executeQuery();
			while (rs.next()) {

				BeanProcessor beanProcessor = new BeanProcessor();
				VatJRBook oPojo = (VatJRBook) beanProcessor.toBean(rs, VatJRBook.class);
				String detailKey = VATUtils.getSuperKeyForDao(oPojo, VocabularyConsts.SEC_DETA, null);
				if (!detailBookMap.containsKey(detailKey)) {
					detailBookMap.put(detailKey, oPojo);
					oPojo.setD_BOOK_DATE(actDate);
					// 按证券汇总，统一设置费用代码
					oPojo.setC_FEE_CODE("ZZS_XX_ZR");
				} else {
					VATUtils.addUpForTranfer(detailBookMap.get(detailKey), oPojo);
				}
			}
			if (detailBookMap.isEmpty()) {
				logger.log("\r\n查询期初汇总抵扣台账没有数据！\r\n");
			}
			return detailBookMap;
		} catch (SQLException e) {
			logger.log(new StringBuilder("\r\n查询期初汇总抵扣台账出错！\r\n").append(e.getMessage()).toString(), e);
			throw new Exception("查询期初汇总抵扣台账出错！", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * <p>查询所有卖出交易，进行提取销售额</p>
	 * @param idStr ID的SQL拼接
	 * @param daiCode ：DAI行情代码
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, Val> querySellTradeDateInfo(String idStr,String daiCode) throws Exception {
		//返回这些卖出交易组合台账数据
		HashMap<String, Val> sellDateInfoMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
        ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			sBuilder.append(" SELECT C_IDEN, C_PORT_CODE,");
			sBuilder.append(" C_SEC_CODE, ");
			sBuilder.append(" C_DV_INVEST_CLS, ");
			sBuilder.append(" C_DV_ISSUE_MODE, ");
			sBuilder.append(" C_DTA_CODE, ");
			sBuilder.append(" C_SEC_VAR_CODE, ");
			sBuilder.append(" C_MKT_CODE, ");
			sBuilder.append(" C_FEE_CODE, ");
			sBuilder.append(" C_DT_CODE, ");
			sBuilder.append(" C_ORG_CODE, ");
			sBuilder.append(" D_TRADE, ");
			sBuilder.append(" D_SETT_FACT ");
			sBuilder.append(" FROM T_D_AC_TRADE_IVT WHERE ");
			sBuilder.append(" C_IDEN IN (SELECT * FROM TABLE(?)) ");
			pst = getDbConn().prepareStatement(sBuilder.toString());
			pst.setArray(1, DbFun.sqlOverLongCondition(idStr , getDbConn()));
			
			rs = pst.executeQuery();
			while (rs.next()) {
				Val val = new Val();
				val.setId(rs.getString("C_IDEN"));
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_DAI_CODE(daiCode);
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));

				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
				val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
				val.setD_TRADE(rs.getDate("D_TRADE"));
				
				val.setD_CHK_ACC(rs.getDate("D_SETT_FACT"));
				String detailKey =VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
				sellDateInfoMap.put(detailKey, val);
			}
			return sellDateInfoMap;
		} catch (SQLException e) {
			logger.log("\r\n查询全部卖出交易流水！\r\n"+e.getMessage(), e);
			throw new Exception("查询全部卖出交易流水出错！", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/***
	 * 查询派息业务的业务登记日等于除权日的派息对应记录，生成对应当日的派息
	 */
	public HashMap<String, Val> querySpecialDividenMap(String idStr,String daiCode) throws Exception {
		HashMap<String, Val> specialDividenMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
        ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT T.C_IDEN, T.C_PORT_CODE, ");
			sqlBuffer.append(" T.C_SEC_CODE, ");
			sqlBuffer.append(" T.C_DV_INVEST_CLS, ");
			sqlBuffer.append(" T.C_DV_ISSUE_MODE, ");
			sqlBuffer.append(" T.C_DTA_CODE, ");
			sqlBuffer.append(" T.C_SEC_VAR_CODE, ");
			sqlBuffer.append(" T.C_MKT_CODE, ");
			sqlBuffer.append(" T.C_DT_CODE, ");
			sqlBuffer.append(" T.D_TRADE "); 
			
			sqlBuffer.append(" FROM T_D_AC_TRADE_EN T ");
			sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, D_EXR FROM T_D_MP_SEC_EQU WHERE N_CHECK_STATE = 1 AND D_REG = D_EXR AND C_DS_CODE = 'DJPX_FHPX') E ");
			sqlBuffer.append(" ON T.C_SEC_CODE = E.C_SEC_CODE AND T.D_TRADE = E.D_EXR ");
			sqlBuffer.append(" WHERE T.C_IDEN IN (SELECT * FROM TABLE(?)) ");
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setArray(1, DbFun.sqlOverLongCondition(idStr , getDbConn()));
			rs = pst.executeQuery();
			while (rs.next()) {
				Val val = new Val();

				val.setId(rs.getString("C_IDEN"));
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_DAI_CODE(daiCode);
				
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
				val.setD_TRADE(rs.getDate("D_TRADE"));
				val.setC_KM_CODE(VocabularyConsts.STAR);
				val.setC_KM_NAME(VocabularyConsts.STAR);
				
				String detailKey =VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
				specialDividenMap.put(detailKey, val);
			}
			return specialDividenMap;
		} catch (SQLException e) {
			logger.log("\r\n查询派息对应派息信息登记日等于除权日的数据！\r\n"+e.getMessage(), e);
			throw new Exception("查询派息对应派息信息登记日等于除权日的数据！", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
     * 删除结转数据。
     * 
     * @param bookDate 账务日期
     * @throws SQLException 
     */ 
    @Deprecated
	public void deleteCarrayOver(String port, Date bookDate) throws SQLException {
		String sql = " DELETE FROM T_R_FR_VAT_ZR WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? AND C_TAX_TYPE = 'XXS_JZ'";
        Object[] params = {port, bookDate};
        QueryRunner.update(getDbConn(), sql, params);
        
        sql = " DELETE FROM T_R_FR_VAT_DK WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? AND C_TAX_TYPE in ('XXS_JZ','XXS_QDMC_JZ','XXS_QDPX_JZ')";
        QueryRunner.update(getDbConn(), sql, params);
	}
	
	/**
	 * 清空转让明细临时表，删除失败时忽略
	 * 
	 * @throws SQLException
	 */
	private void deleteTransTempTable( ) throws SQLException {
		PreparedStatement pst = null;
		try {
			String sql = " DELETE FROM R_R_FR_VAT_ZR_MID ";
            pst = getDbConn().prepareStatement(sql);
            pst.executeUpdate();
		} catch (SQLException e) {
			return;
		}finally{
			DBUtils.cleanUp(pst);
		}
	}
	
	/**
	 * 清空转让台账中间表（R_R_FR_VAT_ZR_MID），重建中间表数据前调用
	 * 
	 * @throws SQLException
	 */
	private void deleteJRMidTempTable() throws SQLException {
		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(" DELETE FROM R_R_FR_VAT_ZR_MID ");
			pst.executeUpdate();
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 清空转让台账临时表（R_R_FR_VAT_ZR）
	 * 
	 * @throws SQLException
	 */
	public void deleteJRTempTable() throws SQLException {
		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(" DELETE FROM R_R_FR_VAT_ZR ");
			pst.executeUpdate();
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 清空贷款服务台账临时表（R_R_FR_VAT_DK）
	 * 
	 * @throws SQLException
	 */
	public void deleteDKTempTable() throws SQLException {
		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(" DELETE FROM R_R_FR_VAT_DK ");
			pst.executeUpdate();
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 删除组合某日的金融商品转让台账（模拟时删除模拟台账）
	 * 
	 * @param port 组合代码
	 * @param bookDate 台账日期
	 * @param taxType 台账类型（如XXS_QD、XXS_ZG）
	 * @throws SQLException
	 */
	public void deleteTranfer(String port, Date bookDate, String taxType) throws SQLException {
		String table = isSimulation ? VocabularyConsts.T_R_FR_VAT_ZR_S : "T_R_FR_VAT_ZR";
		String sql = " DELETE FROM " + table + " WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? AND C_TAX_TYPE = ?";
		Object[] params = new Object[] { isSimulation ? this.simulatePort : port, bookDate, taxType };
		QueryRunner.update(getDbConn(), sql, params);
	}

	/**
	 * 删除组合某日的全部金融商品转让台账（模拟时删除模拟台账）
	 * 
	 * @param port 组合代码
	 * @param bookDate 台账日期
	 * @throws SQLException
	 */
	public void deleteTranfer(String port, Date bookDate) throws SQLException {
		String table = isSimulation ? VocabularyConsts.T_R_FR_VAT_ZR_S : "T_R_FR_VAT_ZR";
		String sql = " DELETE FROM " + table + " WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ?";
		Object[] params = new Object[] { isSimulation ? this.simulatePort : port, bookDate };
		QueryRunner.update(getDbConn(), sql, params);
	}

	/**
	 * 删除组合某日的贷款服务台账（结转类台账除外，模拟时删除模拟台账）
	 * 
	 * @param port 组合代码
	 * @param bookDate 台账日期
	 * @throws SQLException
	 */
	public void deleteIncome(String port, Date bookDate) throws SQLException {
		String table = isSimulation ? VocabularyConsts.T_R_FR_VAT_DK_S : "T_R_FR_VAT_DK";
		String sql = " DELETE FROM " + table + " WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ?"
				+ " AND C_TAX_TYPE NOT IN ('XXS_JZ','XXS_QDMC_JZ','XXS_QDPX_JZ')";
		Object[] params = new Object[] { isSimulation ? this.simulatePort : port, bookDate };
		QueryRunner.update(getDbConn(), sql, params);
	}

	/**
	 * 将当期生成的数据插入转让明细临时表中
	 * @param port
	 * @param lastBookDate
	 * @param accDate
	 * @param actItem
	 * @param plan
	 * @throws Exception 
	 */
	private void insertTransTempTable(String port, Date lastBookDate, Date accDate, String actItem,
			VATPlanGene plan) throws Exception {
		//清空明细临时表
		this.deleteTransTempTable( );
		//给临时表中生成采集数据
		//1.金融成本表 ：     1）成本台账到账日等于交易日的数据生成正向的数据
		this.insertActDataSqlForCjsr(port, lastBookDate, accDate, actItem, plan);
		//        2）采集应收利息的次数的金额到临时表中来
		this.insertTempActDataSqlForCjsr(port, lastBookDate, accDate, actItem, plan);
		//        3）从成本台账中采集后续调拨进行冲减的数据
		this.insertCostTableDataSqlForCjsr(port, lastBookDate, accDate, actItem, plan);
		//2.费用台账:     1）成本台账到账日等于交易日的数据生成正向的数据
		this.insertActDataSqlForFxj(port, lastBookDate, accDate, actItem, plan);
		//        2）成本台账到账日不等于交易，采集应收利息的次数的金额到临时表中来
		this.insertTempActDataSqlForFxj(port, lastBookDate, accDate, actItem, plan);
		//3.预估成本表:   1)成本台账到账日等于交易日的数据生成正向的数据
		this.insertActDataSqlYzj(port, lastBookDate, accDate, actItem, plan);
		//        2）采集应收利息的次数的金额到临时表中来
		this.insertTempActDataSqlYzj(port, lastBookDate, accDate, actItem, plan);
	}

	/**
	 * 从金融成本表中采集后续调拨进行冲减的数据
	 * @param port
	 * @param lastBookDate
	 * @param accDate
	 * @param actItem
	 * @param plan
	 * @throws Exception
	 */
	private int insertCostTableDataSqlForCjsr(String port, Date lastBookDate, Date accDate, String actItem,
			VATPlanGene plan) throws Exception {
		int count = 0;
		if(!StringUtil.IsNullOrEmptyT(plan.getNotTradeCost())//原值调拨不为空，必须执行以下操作
                && (StringUtil.IsNullOrEmptyT(plan.getNotTradeCost()) ||
                      plan.getNotTradeCost().equals("ZZS_JQCSCB"))) {
			StringBuilder sBuilder = new StringBuilder();
			//生成数据插入中间临时表的SQL
			sBuilder.append(buildInsertTempTableSql());
			//后续调拨减少的品种数据
			sBuilder.append(" SELECT A.C_PORT_CODE, ");
			sBuilder.append(" NVL(A.N_PORT_MONEY, 0) AS N_PORT_MONEY,  ");//应收利息的贷方金额
			sBuilder.append(" 0 AS N_YSLX_MONEY,  ");	
			sBuilder.append(" NVL(A.N_PORT_COST, 0) AS N_PORT_COST, ");//本币金额成本调拨减少金额进行冲减
			sBuilder.append(" 0 AS N_PORT_PRICE,  ");	//原币金额此处不生成数据
			sBuilder.append(" A.C_SEC_CODE,");
			sBuilder.append(" ' ' AS C_DAI_CODE, ");
			sBuilder.append(" A.C_DV_INVEST_CLS,");
			sBuilder.append(" A.C_DV_ISSUE_MODE,");
			sBuilder.append(" A.C_DTA_CODE,");
			sBuilder.append(" A.C_SEC_VAR_CODE,");
			sBuilder.append(" A.C_MKT_CODE,");
			sBuilder.append(" ' ' AS C_FEE_CODE, A.C_DT_CODE , NVL(A.N_AMOUNT, 0) AS N_AMOUNT, 0 as N_YZJ, ");//成本调拨减少数量
			sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_CODE, ");
			sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_NAME ");
			sBuilder.append(" FROM ( ");
			sBuilder.append(" SELECT A.C_PORT_CODE, ");
			sBuilder.append(" SUM(NVL(A.N_INCOME, 0)) AS N_PORT_MONEY,  ");//本币金额成本调拨减少金额进行冲减
			sBuilder.append(" SUM(NVL(A.N_COST, 0)) AS N_PORT_COST, ");//成本调拨减少金额进行冲减
			sBuilder.append(" SUM(NVL(A.N_MONEY_OUT, 0)) AS N_PORT_PRICE,  ");
			sBuilder.append(" A.C_SEC_CODE,");
			sBuilder.append(" A.C_DV_INVEST_CLS,");
			sBuilder.append(" A.C_DV_ISSUE_MODE,");
			sBuilder.append(" A.C_DTA_CODE,");
			sBuilder.append(" A.C_SEC_VAR_CODE,");
			sBuilder.append(" A.C_MKT_CODE,");
			sBuilder.append(" A.C_DT_CODE, ");
			sBuilder.append(" SUM(NVL(A.N_AMOUNT, 0)) AS N_AMOUNT,A.D_BOOK_DATE");//成本调拨减少数量
			sBuilder.append(" FROM ( ");
			sBuilder.append(" SELECT ");
			sBuilder.append("  A.C_PORT_CODE, ");
			sBuilder.append("  A.C_SEC_CODE, ");
			sBuilder.append("  CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sBuilder.append("\t\t\t\tELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sBuilder.append("  A.C_MKT_CODE, ");
			sBuilder.append("  A.C_DV_INVEST_CLS, ");
			sBuilder.append("  A.C_DTA_CODE, ");
			sBuilder.append("  A.C_DV_ISSUE_MODE, ");
			sBuilder.append("  A.C_DT_CODE, ");
			sBuilder.append("  A.N_AMOUNT, ");
			sBuilder.append("  A.N_COST, ");
			sBuilder.append("  A.N_MONEY_OUT, ");
			sBuilder.append("  A.N_INCOME,A.D_BOOK_DATE ");
			sBuilder.append("  FROM T_R_FR_COST_BOOK_DTL A ");
			sBuilder.append("  LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sBuilder.append("  WHERE A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ? AND A.C_DV_FUND_WAY = '1'");
			sBuilder.append(" ) A WHERE ");
			//未指定核算项时取金融类品种，否则取指定品种中的非金融类品种
			if (actItem == null) {
				sBuilder.append(" EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '"+VocabularyConsts.JR+"')");
			} else {
				sBuilder.append(" A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
				sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '"+VocabularyConsts.JR+"')");
			}
			//只取债券和理财品种
			sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
			sBuilder.append(" GROUP BY A.C_PORT_CODE,A.C_SEC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
			sBuilder.append(" A.C_DTA_CODE,A.C_SEC_VAR_CODE,A.C_MKT_CODE,A.C_DT_CODE,A.D_BOOK_DATE ) A");
			PreparedStatement pst = null;
			// 除应收利息数据: 金融成本台账中生成的数据.
			try {
				pst = getDbConn().prepareStatement(sBuilder.toString());
				int i = 1;
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(accDate));
				count = pst.executeUpdate();
				
			} catch (SQLException e) {
				logger.log(e.getMessage(), e);
				logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
				Object[] params = { port, YssFun.toSqlDate(accDate),port,YssFun.toSqlDate(lastBookDate),
						YssFun.toSqlDate(accDate),port,port,YssFun.toSqlDate(accDate)};
				logger.logSql(sBuilder.toString(), params);
				throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
			} finally {
				DBUtils.cleanUp(pst);
			}
		}
		return count;
	}

    private int insertActDataSqlYzj(String port, Date prevAccDate, Date accDate, String actItem, VATPlanGene vATPlan) throws Exception{
		int resultNum = 0;
		StringBuilder s_sql = new StringBuilder();
		s_sql.append(buildInsertTempTableSql());
		s_sql.append(" SELECT A.C_PORT_CODE, ");
		s_sql.append(" NVL(A.N_PORT_MONEY, 0) * A.N_WAY AS N_PORT_MONEY,  ");
		s_sql.append(" 0 AS N_YSLX_MONEY, ");
		s_sql.append(" 0 AS N_PORT_COST, ");
		s_sql.append(" 0 AS N_PORT_PRICE,  ");
		s_sql.append(" CASE WHEN A.C_SEC_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");
		s_sql.append(" ' ' as C_DAI_CODE, ");
		s_sql.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,");
		s_sql.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,");
		s_sql.append(" CASE WHEN A.C_DTA_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,");
		s_sql.append(" CASE WHEN A.C_SEC_VAR_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
		s_sql.append(" CASE WHEN A.C_MKT_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");
		s_sql.append(" ' ' AS C_FEE_CODE, 'ZQJY_SELL' AS C_DT_CODE  , 0 AS N_AMOUNT,0 as N_YZJ, ");
		s_sql.append(" CASE WHEN A.C_KM_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
		s_sql.append(" CASE WHEN A.C_KM_NAME IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
		s_sql.append(" FROM (  ");
		s_sql.append(" 	SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		s_sql.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		s_sql.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		s_sql.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		s_sql.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		s_sql.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
		s_sql.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
		s_sql.append(" 	FROM T_D_AI_ACT_VAL ST   ");
		s_sql.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		s_sql.append(" ) A  ");
		s_sql.append(" WHERE A.C_PORT_CODE = ? ");
		s_sql.append(" AND A.C_DAI_CODE = 'ZQTZ_YZJ' AND A.C_DT_CODE = 'RCJT_ZQLX' ");
		
		//不包含期初
		
		s_sql.append(" AND A.D_CHK_ACC > ? ");
		
		s_sql.append(" AND A.D_CHK_ACC <= ? ");
		
		if(actItem == null){
			s_sql.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')" );
			//不对“债券利息收入”做重复处理
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE ");
			s_sql.append("              AND O.C_DAI_CODE = '").append(AccountItems.LXSR_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')" );
		}else {
			s_sql.append(" AND A.C_SEC_VAR_CODE IN (SELECT C_SEC_VAR_CODE FROM R_D_VAT_VAL WHERE C_MKT_CODE = '");
			s_sql.append(VocabularyConsts.ALL_MARKET).append("' AND C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') " );
			//金融商品不重复设置利息
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')" ) ;
			//不对“债券利息收入”做重复处理
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND O.C_MKT_CODE = '");
			s_sql.append(VocabularyConsts.ALL_MARKET).append("' ");
			s_sql.append(" AND O.C_DAI_CODE = '").append(AccountItems.LXSR_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')" );
		}
		
		//如果是证券转让到委外，则不相应结转上一期的应转金。
		if ("OUTZR".equals(vATPlan.getYzjHandle()) || StringUtil.IsNullOrEmptyT(vATPlan.getYzjHandle())) {
			s_sql.append(" AND 1=2 ");
		}
		
		//执行处理
		PreparedStatement pst = null ;
		
		try {
			pst = this.getDbConn().prepareStatement(s_sql.toString());
			
			int index = 1;
			pst.setString(index++, port);
			
			pst.setDate(index++, YssFun.toSqlDate(prevAccDate));
			
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			
			resultNum = pst.executeUpdate();
		
		}catch(SQLException e) {
			logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
			Object[] o1 = new Object[]{port, YssFun.toSqlDate(accDate),port, YssFun.toSqlDate(prevAccDate),YssFun.toSqlDate(accDate),port,port, YssFun.toSqlDate(accDate)};
			logger.logSql(s_sql.toString(),o1);
			throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
		}finally {
			DBUtils.cleanUp(pst);
		}
		
		return resultNum;
	}
    
    /**
	 * 生成某期间内有发生额的数据
	 * @param port
	 * @param prevAccDate
	 * @param accDate
	 * @param actItem 科目代码
	 * @return  返回插入数据的条数
	 * @throws Exception
	 */
	private int insertTempActDataSqlYzj(String port, Date prevAccDate, Date accDate, String actItem, VATPlanGene vATPlan) throws Exception{
		int resultNum = 0;
		StringBuilder s_sql = new StringBuilder();
		s_sql.append(buildInsertTempTableSql());
		s_sql.append(" SELECT A.C_PORT_CODE, ");
		s_sql.append(" NVL(A.N_PORT_MONEY, 0) * A.N_WAY AS N_PORT_MONEY,  ");
		s_sql.append(" 0 AS N_YSLX_MONEY, ");
		s_sql.append(" 0 AS N_PORT_COST, ");
		s_sql.append(" 0 AS N_PORT_PRICE,  ");
		s_sql.append(" CASE WHEN A.C_SEC_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");
		s_sql.append(" ' ' as C_DAI_CODE, ");
		s_sql.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,");
		s_sql.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,");
		s_sql.append(" CASE WHEN A.C_DTA_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,");
		s_sql.append(" CASE WHEN A.C_SEC_VAR_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
		s_sql.append(" CASE WHEN A.C_MKT_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");
		s_sql.append(" ' ' AS C_FEE_CODE, 'ZQJY_SELL' AS C_DT_CODE  , 0 AS N_AMOUNT,0 as N_YZJ, ");
		s_sql.append(" CASE WHEN A.C_KM_CODE IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
		s_sql.append(" CASE WHEN A.C_KM_NAME IS NULL THEN ' ' ");
		s_sql.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
		s_sql.append(" FROM (  ");
		s_sql.append(" 	SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		s_sql.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		s_sql.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		s_sql.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		s_sql.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		s_sql.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
		s_sql.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
		s_sql.append(" 	FROM R_D_AI_ACT_VAL ST   ");
		s_sql.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		s_sql.append(" ) A  ");
		s_sql.append(" WHERE A.C_PORT_CODE = ? ");
		s_sql.append(" AND A.C_DAI_CODE = 'ZQTZ_YZJ' AND A.C_DT_CODE = 'RCJT_ZQLX' ");
		
		//不包含期初
		
		s_sql.append(" AND A.D_CHK_ACC > ? ");
		
		s_sql.append(" AND A.D_CHK_ACC <= ? ");
		
		if(actItem == null){
			s_sql.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')" );
			//不对“债券利息收入”做重复处理
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE ");
			s_sql.append("              AND O.C_DAI_CODE = '").append(AccountItems.LXSR_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')" );
		}else {
			s_sql.append(" AND A.C_SEC_VAR_CODE IN (SELECT C_SEC_VAR_CODE FROM R_D_VAT_VAL WHERE C_MKT_CODE = '");
			s_sql.append(VocabularyConsts.ALL_MARKET).append("' AND C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') " );
			//金融商品不重复设置利息
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')" ) ;
			//不对“债券利息收入”做重复处理
			s_sql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND O.C_MKT_CODE = '");
			s_sql.append(VocabularyConsts.ALL_MARKET).append("' ");
			s_sql.append(" AND O.C_DAI_CODE = '").append(AccountItems.LXSR_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')" );
		}
		
		//如果是证券转让到委外，则不相应结转上一期的应转金。
		if ("OUTZR".equals(vATPlan.getYzjHandle()) || StringUtil.IsNullOrEmptyT(vATPlan.getYzjHandle())) {
			s_sql.append(" AND 1=2 ");
		}
		
		//执行处理
		PreparedStatement pst = null ;
		
		try {
			pst = this.getDbConn().prepareStatement(s_sql.toString());
			
			int index = 1;
			pst.setString(index++, port);
			
			pst.setDate(index++, YssFun.toSqlDate(prevAccDate));
			
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			
			resultNum = pst.executeUpdate();
		
		}catch(SQLException e) {
			logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
			Object[] o1 = new Object[]{port, YssFun.toSqlDate(accDate),port, YssFun.toSqlDate(prevAccDate),YssFun.toSqlDate(accDate),port,port, YssFun.toSqlDate(accDate)};
			logger.logSql(s_sql.toString(),o1);
			throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
		}finally {
			DBUtils.cleanUp(pst);
		}
		
		return resultNum;
	}

	/**
	* @Description: 销项计提台账插入数据层  
	*/
	/**
	 * 生成当日发生额对应的金融转让税费台账
	 * @param port
	 * @param lastBookDate
	 * @param accDate
	 * @param actItem
	 * @param vatPlanGene
	 * @return
	 * @throws Exception
	 */
	private int insertTempActDataSqlForFxj(String port, Date lastBookDate,
			Date accDate, String actItem, VATPlanGene vatPlanGene) throws Exception {
		int bookCount = 0;
		StringBuilder dataSql = new StringBuilder();
		dataSql.append(this.buildInsertTempTableSql());
		dataSql.append(" SELECT A.C_PORT_CODE, ");
		dataSql.append(" NVL(A.N_PORT_MONEY, 0)  AS N_PORT_MONEY, ");
		dataSql.append(" 0 AS N_YSLX_MONEY,  ");
		dataSql.append(" NVL(C.N_PORT_MONEY, 0) AS N_PORT_COST,  ");
		dataSql.append(" NVL(K.N_PORT_MONEY, 0) AS N_PORT_PRICE, ");
		dataSql.append(" CASE WHEN A.C_SEC_CODE IS NULL OR A.C_SEC_CODE = ' ' THEN NVL(C.C_SEC_CODE,' ') ");
		dataSql.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE, ");
		dataSql.append(" A.C_DAI_CODE, ");
		dataSql.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL OR A.C_DV_INVEST_CLS = ' ' THEN NVL(C.C_DV_INVEST_CLS,' ') ");
		dataSql.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS, ");
		dataSql.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL OR A.C_DV_ISSUE_MODE = ' ' THEN NVL(C.C_DV_ISSUE_MODE,' ') ");
		dataSql.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE, ");
		dataSql.append(" CASE WHEN A.C_DTA_CODE IS NULL OR A.C_DTA_CODE = ' ' THEN NVL(C.C_DTA_CODE,' ') ");
		dataSql.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE, ");
		dataSql.append(" CASE WHEN A.C_SEC_VAR_CODE IS NULL OR A.C_SEC_VAR_CODE = ' ' THEN NVL(C.C_SEC_VAR_CODE,' ') ");
		dataSql.append(" ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		dataSql.append(" CASE WHEN A.C_MKT_CODE IS NULL OR A.C_MKT_CODE = ' ' THEN NVL(C.C_MKT_CODE,' ') ");
		dataSql.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE, ");
		dataSql.append(" C.C_FEE_CODE, A.C_DT_CODE ,  0 AS N_AMOUNT,0 as N_YZJ, ");
		dataSql.append(" CASE WHEN A.C_KM_CODE IS NULL OR A.C_KM_CODE = ' ' THEN NVL(C.C_KM_CODE,' ') ");
		dataSql.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
		dataSql.append(" CASE WHEN A.C_KM_NAME IS NULL OR A.C_KM_NAME = ' ' THEN NVL(C.C_KM_NAME,' ') ");
		dataSql.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
		dataSql.append(" FROM  ( ");
		dataSql.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		dataSql.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		dataSql.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		dataSql.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		dataSql.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		dataSql.append(" \t\tST.C_DAI_CODE, ST.C_KM_CODE, ST.C_KM_NAME ");
		dataSql.append(" \tFROM R_D_AI_ACT_VAL ST   ");
		dataSql.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		dataSql.append(" ) A ");
		dataSql.append(" LEFT JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ");
		dataSql.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE,  ");
		dataSql.append(" D.N_PORT_MONEY, D.D_CHK_ACC  , D.N_AMOUNT, ");
		dataSql.append(" D.C_KM_CODE, D.C_KM_NAME ");
		dataSql.append(" FROM  (  ");
		dataSql.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		dataSql.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		dataSql.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		dataSql.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		dataSql.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		dataSql.append(" \t\tST.C_DAI_CODE,ST.N_AMOUNT, ");
		dataSql.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
		dataSql.append(" \tFROM R_D_AI_ACT_VAL ST   ");
		dataSql.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		dataSql.append("  ) D  ");
		dataSql.append(" WHERE D.C_DAI_CODE = 'ZQTZ_CB' ");
		dataSql.append(" AND D.C_PORT_CODE = ?  ) C");
		dataSql.append(" ON A.N_VCH_NUM = C.N_VCH_NUM ");
		dataSql.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ");
		dataSql.append(" LEFT JOIN (SELECT T.N_VCH_NUM, SUM(N_PORT_MONEY) AS N_PORT_MONEY, T.D_CHK_ACC FROM R_D_AI_ACT_VAL T ");
		dataSql.append(" WHERE T.C_PORT_CODE = ?  ");
		dataSql.append(" AND T.N_WAY = -1 ");
		dataSql.append(" AND T.C_DAI_CODE NOT IN ('JYFY','YFK_FY_YJ')  ");
		dataSql.append(" GROUP BY T.N_VCH_NUM, T.D_CHK_ACC) K   ");
		dataSql.append(" ON K.N_VCH_NUM = A.N_VCH_NUM  ");
		dataSql.append(" AND K.D_CHK_ACC = A.D_CHK_ACC  ");
		dataSql.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ");
		dataSql.append(" AND A.C_DAI_CODE = 'YFK_QTK' AND A.C_FEE_CODE = 'YFL_FXJ'");
		dataSql.append(" AND A.N_WAY = -1  ");
		dataSql.append(" AND A.C_DT_CODE = 'ZQJY_SELL' ");
		if (actItem == null) {
			dataSql.append(" AND (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
					  .append(VocabularyConsts.JR)
					  .append("')");
			dataSql.append(" OR EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '")
					  .append(VocabularyConsts.JR)
					  .append("'))");
		} else {
			dataSql.append(" AND (A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			dataSql.append(" OR C.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID)) ");
			dataSql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
					  .append(VocabularyConsts.JR)
					  .append("')");
			dataSql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '")
					  .append(VocabularyConsts.JR)
					  .append("')");
		}
		dataSql.append(" AND EXISTS ( SELECT '1' FROM T_E_EXEC_PLAN A ");
		dataSql.append(" JOIN T_E_EXEC_PLAN_RELA B ON A.C_PLAN_CODE = B.C_PLAN_CODE ");
		dataSql.append(" WHERE A.C_PLAN_TYPE = 'AO_RISK' ");
		dataSql.append(" AND B.C_PLAN_TYPE = 'AO_RISK' ");
		dataSql.append(" AND B.N_CHECK_STATE = 1 ");
		dataSql.append(" AND B.C_PORT_CODE = ? ");
		dataSql.append(" AND (? BETWEEN B.D_BEGIN AND B.D_END)) ");
		if (!StringUtil.IsNullOrEmptyT(vatPlanGene.getNotTradeCost()) && vatPlanGene.getNotTradeCost().equals("ZZS_JQCSCB")) {
			dataSql.append(" AND A.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
			dataSql.append(" AND C.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
		}
		PreparedStatement prep = null;
		try {
			prep = getDbConn().prepareStatement(dataSql.toString());
			int index = 1;
			prep.setString(index++, port);
			prep.setString(index++, port);
			prep.setString(index++, port);
			prep.setDate(index++, YssFun.toSqlDate(accDate));
			prep.setString(index++, port);
			prep.setDate(index++, YssFun.toSqlDate(accDate));
			bookCount = prep.executeUpdate();
		} catch (SQLException e) {
			logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
			Object[] args = {port, YssFun.toSqlDate(accDate), port, YssFun.toSqlDate(lastBookDate), YssFun.toSqlDate(accDate), port, port, YssFun.toSqlDate(accDate)};
			logger.logSql(dataSql.toString(), args);
			throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
		} finally {
			DBUtils.cleanUp(prep);
		}
		return bookCount;
	}

    /**
     * 生成当日发生额对应的金融转让税费台账数据（YFL_FXJ）
     * @param port 组合
     * @param lastBookDate 最后一次做过账的日期
     * @param accDate 核算日期
     * @param actItem 生成科目
     * @param plan 自定义设置
     * */
    private int insertActDataSqlForFxj (String port, Date lastBookDate, Date accDate, String actItem, VATPlanGene plan) throws Exception {
        int count = 0;
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(buildInsertTempTableSql());
        sBuilder.append(" SELECT A.C_PORT_CODE, ");
        sBuilder.append(" NVL(A.N_PORT_MONEY, 0) AS N_PORT_MONEY,  ");
        sBuilder.append(" 0 AS N_YSLX_MONEY,  "); //应收利息为0
        sBuilder.append(" NVL(C.N_PORT_MONEY, 0) AS N_PORT_COST, ");
        sBuilder.append(" NVL(K.N_PORT_MONEY, 0) AS N_PORT_PRICE,  ");
        sBuilder.append(" CASE WHEN A.C_SEC_CODE IS NULL OR A.C_SEC_CODE = ' ' THEN NVL(C.C_SEC_CODE,' ') ");
        sBuilder.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");
        sBuilder.append(" A.C_DAI_CODE, ");
        sBuilder.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL OR A.C_DV_INVEST_CLS = ' ' THEN NVL(C.C_DV_INVEST_CLS,' ') ");
        sBuilder.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,");
        sBuilder.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL OR A.C_DV_ISSUE_MODE = ' ' THEN NVL(C.C_DV_ISSUE_MODE,' ') ");
        sBuilder.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,");
        sBuilder.append(" CASE WHEN A.C_DTA_CODE IS NULL OR A.C_DTA_CODE = ' ' THEN NVL(C.C_DTA_CODE,' ') ");
        sBuilder.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,");
        sBuilder.append(" CASE WHEN A.C_SEC_VAR_CODE IS NULL OR A.C_SEC_VAR_CODE = ' ' THEN NVL(C.C_SEC_VAR_CODE,' ') ");
        sBuilder.append(" ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
        sBuilder.append(" CASE WHEN A.C_MKT_CODE IS NULL OR A.C_MKT_CODE = ' ' THEN NVL(C.C_MKT_CODE,' ') ");
        sBuilder.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");
        sBuilder.append(" C.C_FEE_CODE,A.C_DT_CODE ,  0 AS N_AMOUNT,0 as N_YZJ,  ");
        sBuilder.append(" CASE WHEN A.C_KM_CODE IS NULL OR A.C_KM_CODE = ' ' THEN NVL(C.C_KM_CODE,' ') ");
        sBuilder.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
        sBuilder.append(" CASE WHEN A.C_KM_NAME IS NULL OR A.C_KM_NAME = ' ' THEN NVL(C.C_KM_NAME,' ') ");
        sBuilder.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
        sBuilder.append(" FROM  ( ");
        sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
        sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
        sBuilder.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
        sBuilder.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
        sBuilder.append(" \tFROM T_D_AI_ACT_VAL ST   ");
        sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sBuilder.append(" ) A");
        sBuilder.append(" LEFT JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ");
        sBuilder.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ");
        sBuilder.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME  ");
        sBuilder.append(" FROM ( ");
        sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
        sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
        sBuilder.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
        sBuilder.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
        sBuilder.append(" \tFROM T_D_AI_ACT_VAL ST   ");
        sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sBuilder.append(" ) D  ");
        sBuilder.append(" WHERE D.C_DAI_CODE = 'ZQTZ_CB' ");
        sBuilder.append(" AND D.C_PORT_CODE = ?  ");
        sBuilder.append(" AND D.D_CHK_ACC > ?  ");
        sBuilder.append(" AND D.D_CHK_ACC <= ? ");
        sBuilder.append(" AND D.N_CHECK_STATE = 1) C ");
        sBuilder.append(" ON A.N_VCH_NUM = C.N_VCH_NUM ");
        sBuilder.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ");
        sBuilder.append(" LEFT JOIN (SELECT T.N_VCH_NUM, SUM(N_PORT_MONEY) AS N_PORT_MONEY, T.D_CHK_ACC FROM T_D_AI_ACT_VAL T ");
        sBuilder.append(" WHERE T.C_PORT_CODE = ? ");
        sBuilder.append(" AND T.D_CHK_ACC > ? ");
        sBuilder.append(" AND T.D_CHK_ACC <= ? ");
        sBuilder.append(" AND T.N_WAY = -1 ");
        //排除费用科目
        sBuilder.append(" AND T.C_DAI_CODE NOT IN ('JYFY','YFK_FY_YJ') ");
        sBuilder.append(" AND T.N_CHECK_STATE = 1  ");
        //按凭证号和核算日期汇总
        sBuilder.append(" GROUP BY T.N_VCH_NUM, T.D_CHK_ACC) K ");
        sBuilder.append(" ON K.N_VCH_NUM = A.N_VCH_NUM  ");
        sBuilder.append(" AND A.D_CHK_ACC = K.D_CHK_ACC ");
        sBuilder.append(" WHERE A.C_PORT_CODE = ? ");
        sBuilder.append(" AND A.C_DAI_CODE = 'YFK_QTK' AND A.C_FEE_CODE = 'YFL_FXJ' ");
        sBuilder.append(" AND A.D_CHK_ACC > ? ");
        sBuilder.append(" AND A.D_CHK_ACC <= ? ");
        sBuilder.append(" AND A.N_CHECK_STATE = 1 ");
        sBuilder.append(" AND A.N_WAY = -1 ");
        //只取卖出业务
        sBuilder.append(" AND A.C_DT_CODE = 'ZQJY_SELL' ");

        if (actItem == null) {
            sBuilder.append(" AND (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
            sBuilder.append(" OR EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("'))");
        } else {
            sBuilder.append(" AND (A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
            sBuilder.append(" OR C.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID)) ");
            //  再排除掉金融的
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
        }

        /* 判断是否进行增值税风控 */
        sBuilder.append(" AND EXISTS ( SELECT '1' FROM T_E_EXEC_PLAN A ");
        sBuilder.append(" JOIN T_E_EXEC_PLAN_RELA B ON A.C_PLAN_CODE = B.C_PLAN_CODE ");
        sBuilder.append(" WHERE A.C_PLAN_TYPE = 'AO_RISK' ");
        sBuilder.append(" AND B.C_PLAN_TYPE = 'AO_RISK' ");
        sBuilder.append(" AND B.N_CHECK_STATE = 1 ");
        sBuilder.append(" AND B.C_PORT_CODE = ? ");
        sBuilder.append(" AND (? BETWEEN B.D_BEGIN AND B.D_END)) ");

        //按方案设置排除ZQ、LC开头的证券品种
        if (!StringUtil.IsNullOrEmptyT(plan.getNotTradeCost()) && plan.getNotTradeCost().equals("ZZS_JQCSCB")) {
            sBuilder.append(" AND A.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            sBuilder.append(" AND C.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
        }

        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sBuilder.toString());
            int i = 1;
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));

            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));

            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));

            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));

            count = pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
            Object[] params = new Object[]{port, YssFun.toSqlDate(accDate), port, YssFun.toSqlDate(lastBookDate),
                    YssFun.toSqlDate(accDate), port, port, YssFun.toSqlDate(accDate)};
            logger.logSql(sBuilder.toString(), params);
            throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
        } finally {
            DBUtils.cleanUp(pst);
        }
        return count;
    }

    /**
     * 生成当日发生额对应的金融转让税费台账
     *
     * @param lastBookDate 上一次生成台账日期
     */
    private int insertTempActDataSqlForCjsr(String port, Date lastBookDate, Date accDate, String actItem, VATPlanGene plan)
            throws Exception {
        int count = 0;
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(buildInsertTempTableSql());
        sBuilder.append(" SELECT NVL(C.C_PORT_CODE, A.C_PORT_CODE), ");
        sBuilder.append(" NVL(A.N_PORT_MONEY, 0)  AS N_PORT_MONEY, ");
        sBuilder.append(" NVL(YSLX.N_PORT_MONEY, 0) AS N_YSLX_MONEY,  ");
        sBuilder.append(" NVL(C.N_PORT_MONEY, 0) AS N_PORT_COST,  ");
        sBuilder.append(" NVL(K.N_PORT_MONEY, 0) AS N_PORT_PRICE, ");
        sBuilder.append(" CASE WHEN A.C_SEC_CODE IS NULL OR A.C_SEC_CODE = ' ' THEN NVL(C.C_SEC_CODE,' ') ");
        sBuilder.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE, ");
        sBuilder.append(" NVL(C.C_DAI_CODE, ' ') AS C_DAI_CODE, ");
        sBuilder.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL OR A.C_DV_INVEST_CLS = ' ' THEN NVL(C.C_DV_INVEST_CLS,' ') ");
        sBuilder.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS, ");
        sBuilder.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL OR A.C_DV_ISSUE_MODE = ' ' THEN NVL(C.C_DV_ISSUE_MODE,' ') ");
        sBuilder.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE, ");
        sBuilder.append(" CASE WHEN A.C_DTA_CODE IS NULL OR A.C_DTA_CODE = ' ' THEN NVL(C.C_DTA_CODE,' ') ");
        sBuilder.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE, ");
        sBuilder.append(" CASE ");
        sBuilder.append(" WHEN C.C_SEC_VAR_CODE IS NOT NULL AND C.C_SEC_VAR_CODE != ' '  ");
        sBuilder.append(" AND (A.C_SEC_CODE IS NULL OR A.C_SEC_CODE = ' ') ");
        sBuilder.append(" THEN C.C_SEC_VAR_CODE ELSE NVL(A.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE,");
        sBuilder.append(" CASE WHEN A.C_MKT_CODE IS NULL OR A.C_MKT_CODE = ' ' THEN NVL(C.C_MKT_CODE,' ') ");
        sBuilder.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE, ");
        sBuilder.append(" NVL(C.C_FEE_CODE, ' ') AS C_FEE_CODE, NVL(C.C_DT_CODE, A.C_DT_CODE) AS C_DT_CODE,  NVL(C.N_AMOUNT, 0) AS N_AMOUNT,nvl(YZJ.N_YZJ,0) as N_YZJ, ");
        sBuilder.append(" CASE WHEN A.C_KM_CODE IS NULL OR A.C_KM_CODE = ' ' THEN NVL(C.C_KM_CODE,' ') ");
        sBuilder.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
        sBuilder.append(" CASE WHEN A.C_KM_NAME IS NULL OR A.C_KM_NAME = ' ' THEN NVL(C.C_KM_NAME,' ') ");
        sBuilder.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
        sBuilder.append(" FROM (SELECT SUM(NVL(N_PORT_MONEY,0)) AS N_PORT_MONEY,C_SEC_CODE,C_DAI_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,");
        sBuilder.append(" C_KM_CODE, C_KM_NAME, ");
        sBuilder.append(" C_DTA_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DT_CODE,N_VCH_NUM,D_CHK_ACC, N_WAY, C_PORT_CODE  FROM  (");
        sBuilder.append(" SELECT T1.C_SEC_VAR_CODE, T1.C_PORT_CODE, T1.N_PORT_MONEY, T1.C_SEC_CODE, T1.C_DV_INVEST_CLS, T1.C_DV_ISSUE_MODE, ");
        sBuilder.append(" T1.C_DTA_CODE, T1.C_MKT_CODE, T1.C_DT_CODE, T1.N_VCH_NUM, T1.D_CHK_ACC, T1.C_FEE_CODE, T1.N_WAY,");
        sBuilder.append(" ( ");
        sBuilder.append(" CASE WHEN ZQFZ.C_DAI_CODE IS NOT NULL AND ZQTZ.C_DAI_CODE IS NOT NULL ");
        sBuilder.append(" AND ZQFZ.VALUE1 = ZQTZ.VALUE1 AND T1.C_DESC LIKE '%证券负债%' THEN ZQFZ.C_DAI_CODE ");
        sBuilder.append(" WHEN ZQFZ.C_DAI_CODE IS NOT NULL AND ZQTZ.C_DAI_CODE IS NOT NULL ");
        sBuilder.append(" AND ZQFZ.VALUE1 = ZQTZ.VALUE1 AND T1.C_DESC LIKE '%证券投资%' THEN ' ' ");
        sBuilder.append(" WHEN ZQFZ.C_DAI_CODE IS NOT NULL THEN ");
        sBuilder.append(" ZQFZ.C_DAI_CODE ELSE ' ' END) ");
        sBuilder.append(" AS C_DAI_CODE ,");
        sBuilder.append(" T1.C_KM_CODE, T1.C_KM_NAME FROM (");
        sBuilder.append(" 	SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append(" WHEN NVL(SEC.C_SEC_VAR_CODE, ' ') != ' ' THEN SEC.C_SEC_VAR_CODE ");
        sBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,  ");
        sBuilder.append(" case when (ST.c_sec_code is null or ST.c_sec_code = ' ') then ");
        sBuilder.append(" nvl(substr(ST.c_desc,instr(ST.c_desc, '[', -1) + 1,instr(ST.c_desc, '_', -1)-instr(ST.c_desc, '[', -1)-1),' ')");
        sBuilder.append(" else ST.c_sec_code end as c_sec_code, ");
        sBuilder.append(" 		ST.C_DV_INVEST_CLS, ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
        sBuilder.append(" 		ST.C_DAI_CODE,ST.N_AMOUNT,ABS(N_PORT_MONEY) AS VALUE1, ST.C_DESC ");
        sBuilder.append(" 		,ST.C_KM_CODE, ST.C_KM_NAME");
        sBuilder.append(" 	FROM R_D_AI_ACT_VAL ST   ");
        sBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON case ");
        sBuilder.append(" 		                       when (ST.c_sec_code is null OR ST.c_sec_code = ' ') then ");
        sBuilder.append("                              nvl(substr(ST.c_desc, ");
        sBuilder.append("                                         instr(ST.c_desc, '[', -1) + 1, ");
        sBuilder.append("                                         instr(ST.c_desc, '_', -1) - ");
        sBuilder.append("                                         instr(ST.c_desc, '[', -1) - 1), ");
        sBuilder.append("                                  ' ') ");
        sBuilder.append("                             else ");
        sBuilder.append("                              ST.c_sec_code ");
        sBuilder.append("                           end =TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sBuilder.append(" 	LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE,N_CHECK_STATE FROM  T_P_SV_SEC_BASE )SEC 	 ");
        sBuilder.append(" 	ON ST.C_SEC_CODE = SEC.C_SEC_CODE  AND SEC.N_CHECK_STATE ='1'	 ");
        sBuilder.append(" WHERE ST.C_PORT_CODE = ? AND ST.D_CHK_ACC = ? AND ST.C_DAI_CODE IN ('TZSY_CJSR', 'QTZHSY') AND ST.N_WAY = -1) T1");
        sBuilder.append(" LEFT JOIN (SELECT ABS(N_PORT_MONEY) AS VALUE1,N_WAY,C_PORT_CODE,D_CHK_ACC,N_VCH_NUM,C_DAI_CODE ");
        sBuilder.append(" FROM R_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? AND C_DAI_CODE = 'ZQFZ_GYBD'");
        sBuilder.append(" AND C_DT_CODE IN ('RZRQ_RQHQ_CS','RZRQ_RQHQ_MQ','RZRQ_RQHQ_YQ','RZRQ_RQHQ') ");
        sBuilder.append(" ) ZQFZ ON T1.C_PORT_CODE = ZQFZ.C_PORT_CODE AND T1.D_CHK_ACC = ZQFZ.D_CHK_ACC AND T1.N_VCH_NUM = ZQFZ.N_VCH_NUM AND T1.VALUE1 = ZQFZ.VALUE1 ");
        sBuilder.append(" LEFT JOIN (SELECT ABS(N_PORT_MONEY) AS VALUE1,N_WAY,C_PORT_CODE,D_CHK_ACC,N_VCH_NUM,C_DAI_CODE FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? ");
        sBuilder.append(" AND C_DAI_CODE = 'ZQTZ_GYBD' AND C_DT_CODE IN ('RZRQ_RQHQ_CS','RZRQ_RQHQ_MQ','RZRQ_RQHQ_YQ','RZRQ_RQHQ') ");
        sBuilder.append(" ) ZQTZ ON T1.C_PORT_CODE = ZQTZ.C_PORT_CODE AND T1.D_CHK_ACC = ZQTZ.D_CHK_ACC AND T1.N_VCH_NUM = ZQTZ.N_VCH_NUM AND T1.VALUE1 = ZQTZ.VALUE1) ");
        sBuilder.append(" GROUP BY C_SEC_CODE,C_DAI_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,");
        sBuilder.append(" C_DTA_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DT_CODE,N_VCH_NUM,D_CHK_ACC, N_WAY, C_PORT_CODE , C_KM_CODE, C_KM_NAME ) A");
        sBuilder.append(" FULL JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ");
        sBuilder.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE,  ");
        sBuilder.append(" D.N_PORT_MONEY, D.D_CHK_ACC ,D.N_AMOUNT,(CASE WHEN D.C_DAI_CODE = 'ZQFZ_CB' THEN 'ZQFZ_GYBD' ELSE ' ' END) AS C_DAI_CODE,D.C_PORT_CODE,D.C_DT_CODE ");
        sBuilder.append(" ,D.C_KM_CODE, D.C_KM_NAME");
        sBuilder.append(" FROM  ( ");
        sBuilder.append(" 	SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
        sBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,");
        sBuilder.append("  		ST.C_DAI_CODE ,ST.N_AMOUNT,");
        sBuilder.append(" 		ST.C_KM_CODE, ST.C_KM_NAME");
        sBuilder.append(" 	FROM R_D_AI_ACT_VAL ST   ");
        sBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sBuilder.append("  ) D  ");
        sBuilder.append(" WHERE D.C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')  ");
        sBuilder.append(" AND N_WAY = (CASE WHEN D.C_DAI_CODE = 'ZQFZ_CB' OR D.C_DTA_CODE LIKE '%SELL' THEN 1 ELSE -1 END) ");
        sBuilder.append(" AND D.C_PORT_CODE = ?  ) C");
        sBuilder.append(" ON A.N_VCH_NUM = C.N_VCH_NUM ");
        sBuilder.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ");
        sBuilder.append(" AND (A.C_SEC_CODE = C.C_SEC_CODE OR A.C_SEC_CODE = ' ') ");
        sBuilder.append(" AND A.C_DAI_CODE = C.C_DAI_CODE ");
        sBuilder.append(" AND A.C_DTA_CODE = (CASE WHEN A.C_SEC_VAR_CODE LIKE 'QQ%' OR C.C_SEC_VAR_CODE LIKE 'QQ%' THEN C.C_DTA_CODE ELSE A.C_DTA_CODE END) ");
        sBuilder.append(" LEFT JOIN (SELECT T.N_VCH_NUM, SUM(N_PORT_MONEY) AS N_PORT_MONEY, T.D_CHK_ACC FROM R_D_AI_ACT_VAL T ");
        sBuilder.append(" WHERE T.C_PORT_CODE = ?  ");
        sBuilder.append(" AND T.N_WAY = -1 ");
        sBuilder.append(" AND T.C_DAI_CODE NOT IN ('JYFY','YFK_FY_YJ')  ");
        sBuilder.append(" GROUP BY T.N_VCH_NUM, T.D_CHK_ACC) K   ");
        sBuilder.append(" ON NVL(C.N_VCH_NUM, A.N_VCH_NUM) = K.N_VCH_NUM  ");
        sBuilder.append(" AND NVL(C.D_CHK_ACC, A.D_CHK_ACC) = K.D_CHK_ACC ");
        sBuilder.append(sellIncomeTempActSql());
        sBuilder.append(yzjTempActSql());
        sBuilder.append(" WHERE (C.C_PORT_CODE = ? ");
        sBuilder.append(" AND A.C_DAI_CODE IN ('TZSY_CJSR', 'QTZHSY')) OR A.C_PORT_CODE = ? ");
        if (actItem == null) {
            sBuilder.append(" AND (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
                    .append(VocabularyConsts.JR).append("')");
            sBuilder.append(" OR EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '")
                    .append(VocabularyConsts.JR).append("'))");
        } else {
            sBuilder.append(" AND (A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
            sBuilder.append(" OR C.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID)) ");
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
                    .append(VocabularyConsts.JR).append("')");
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '")
                    .append(VocabularyConsts.JR).append("')");
        }
        if (!StringUtil.IsNullOrEmptyT(plan.getNotTradeCost()) && plan.getNotTradeCost().equals("ZZS_JQCSCB")) {
            sBuilder.append(" AND A.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            sBuilder.append(" AND C.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
        }
        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sBuilder.toString());
            int i = 1;
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setString(i++, port);
            pst.setString(i++, port);
            pst.setString(i++, port);
            pst.setString(i++, port);
            count = pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());

            Object[] params = new Object[]{port, YssFun.toSqlDate(accDate), port, YssFun.toSqlDate(lastBookDate), YssFun.toSqlDate(accDate), port, port, YssFun.toSqlDate(accDate)};
            logger.logSql(sBuilder.toString(), params);
            throw new Exception("生成当日发生额对应的金融转让税费台账出错！");

        } finally {
            DBUtils.cleanUp(pst);
        }
        return count;
    }

    /**
     * 插入VAT中间表
     */
    private String buildInsertTempTableSql() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" INSERT INTO R_R_FR_VAT_ZR_MID ( ");
        sqlBuffer.append(" C_PORT_CODE, ");
        sqlBuffer.append(" N_PORT_MONEY, ");
        sqlBuffer.append(" N_YSLX_MONEY, ");
        sqlBuffer.append(" N_PORT_COST, ");
        sqlBuffer.append(" N_PORT_PRICE, ");
        sqlBuffer.append(" C_SEC_CODE, ");
        sqlBuffer.append(" C_DAI_CODE, ");
        sqlBuffer.append(" C_DV_INVEST_CLS, ");
        sqlBuffer.append(" C_DV_ISSUE_MODE, ");
        sqlBuffer.append(" C_DTA_CODE, ");
        sqlBuffer.append(" C_SEC_VAR_CODE, ");
        sqlBuffer.append(" C_MKT_CODE, ");
        sqlBuffer.append(" C_FEE_CODE, ");
        sqlBuffer.append(" C_DT_CODE, ");
        sqlBuffer.append(" N_AMOUNT, ");
        sqlBuffer.append(" N_YZJ, ");
        sqlBuffer.append(" C_KM_CODE, ");
        sqlBuffer.append(" C_KM_NAME ) ");
        return sqlBuffer.toString();

    }

    /**
     * Builds and runs the insert that writes the difference income temporary book entries
     * of a portfolio for the period after lastBookDate up to accDate.
     */
    private int insertActDataSqlForCjsr(String port, Date lastBookDate, Date accDate, String actItem, VATPlanGene plan) throws Exception {
        int count = 0;
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(buildInsertTempTableSql());
        sBuilder.append(" SELECT NVL(C.C_PORT_CODE, A.C_PORT_CODE), ");
        sBuilder.append(" NVL(A.N_PORT_MONEY, 0) AS N_PORT_MONEY,  ");
        sBuilder.append(" NVL(YSLX.N_PORT_MONEY, 0) AS N_YSLX_MONEY,  ");
        sBuilder.append(" NVL(C.N_PORT_MONEY, 0) AS N_PORT_COST, ");
        sBuilder.append(" NVL(K.N_PORT_MONEY, 0) AS N_PORT_PRICE,  ");

        sBuilder.append(" CASE WHEN A.C_SEC_CODE IS NULL OR A.C_SEC_CODE = ' ' THEN NVL(C.C_SEC_CODE,' ') ");
        sBuilder.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");

        sBuilder.append(" NVL(C.C_DAI_CODE, ' ') AS C_DAI_CODE, ");
        sBuilder.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL OR A.C_DV_INVEST_CLS = ' ' THEN NVL(C.C_DV_INVEST_CLS,' ') ");
        sBuilder.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,");
        sBuilder.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL OR A.C_DV_ISSUE_MODE = ' ' THEN NVL(C.C_DV_ISSUE_MODE,' ') ");
        sBuilder.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,");

        sBuilder.append(" CASE WHEN A.C_DTA_CODE IS NULL OR A.C_DTA_CODE = ' ' THEN NVL(C.C_DTA_CODE,' ') ");
        sBuilder.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,");
        sBuilder.append(" CASE ");
        sBuilder.append(" WHEN C.C_SEC_VAR_CODE IS NOT NULL AND C.C_SEC_VAR_CODE != ' '  ");
        sBuilder.append(" AND (A.C_SEC_CODE IS NULL OR A.C_SEC_CODE = ' ') ");
        sBuilder.append(" THEN C.C_SEC_VAR_CODE ELSE NVL(A.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE,");

        sBuilder.append(" CASE WHEN A.C_MKT_CODE IS NULL OR A.C_MKT_CODE = ' ' THEN NVL(C.C_MKT_CODE,' ') ");
        sBuilder.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");

        sBuilder.append(" NVL(C.C_FEE_CODE, ' ') AS C_FEE_CODE, NVL(C.C_DT_CODE, A.C_DT_CODE) AS C_DT_CODE , NVL(C.N_AMOUNT, 0) AS N_AMOUNT,nvl(YZJ.N_YZJ,0) as N_YZJ, ");

        sBuilder.append(" CASE WHEN A.C_KM_CODE IS NULL OR A.C_KM_CODE = ' ' THEN NVL(C.C_KM_CODE,' ') ");
        sBuilder.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
        sBuilder.append(" CASE WHEN A.C_KM_NAME IS NULL OR A.C_KM_NAME = ' ' THEN NVL(C.C_KM_NAME,' ') ");
        sBuilder.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");

        sBuilder.append(" FROM ( SELECT SUM(NVL(N_PORT_MONEY,0)) AS N_PORT_MONEY, ");
        sBuilder.append(" C_SEC_CODE,C_DAI_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,");
        sBuilder.append(" C_DTA_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DT_CODE, ");
        sBuilder.append(" N_VCH_NUM,D_CHK_ACC, N_WAY, N_CHECK_STATE, C_PORT_CODE, ");
        sBuilder.append(" C_KM_CODE, C_KM_NAME ");
        sBuilder.append(" FROM ( SELECT T1.C_SEC_VAR_CODE, T1.C_PORT_CODE, T1.N_PORT_MONEY, T1.C_SEC_CODE, T1.C_DV_INVEST_CLS,");
        sBuilder.append(" T1.C_DV_ISSUE_MODE, T1.C_DTA_CODE, T1.C_MKT_CODE, T1.C_DT_CODE, T1.N_VCH_NUM, T1.D_CHK_ACC,");
        sBuilder.append(" T1.C_FEE_CODE, T1.N_WAY, T1.N_CHECK_STATE, ");
        // 区分证券负债与证券投资
        sBuilder.append(" ( ");
        sBuilder.append(" CASE WHEN ZQFZ.C_DAI_CODE IS NOT NULL AND ZQTZ.C_DAI_CODE IS NOT NULL ");
        sBuilder.append(" AND ZQFZ.VALUE1 = ZQTZ.VALUE1 AND T1.C_DESC LIKE '%证券负债%' THEN ZQFZ.C_DAI_CODE ");
        sBuilder.append(" WHEN ZQFZ.C_DAI_CODE IS NOT NULL AND ZQTZ.C_DAI_CODE IS NOT NULL ");
        sBuilder.append(" AND ZQFZ.VALUE1 = ZQTZ.VALUE1 AND T1.C_DESC LIKE '%证券投资%' THEN ' ' ");
        sBuilder.append(" WHEN ZQFZ.C_DAI_CODE IS NOT NULL THEN ");
        sBuilder.append(" ZQFZ.C_DAI_CODE ELSE ' ' END) ");
        sBuilder.append(" AS C_DAI_CODE , ");
        sBuilder.append(" T1.C_KM_CODE, T1.C_KM_NAME FROM");

        sBuilder.append(" ( ");
        // 原证券代码为空时取摘要中“[”到“_”中间的字符
        sBuilder.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append(" WHEN NVL(SEC.C_SEC_VAR_CODE, ' ') != ' ' THEN SEC.C_SEC_VAR_CODE ");
        sBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");

        sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,  ");
        sBuilder.append(" case when (ST.c_sec_code is null OR ST.c_sec_code = ' ') then ");
        sBuilder.append(" nvl(substr(ST.c_desc,instr(ST.c_desc, '[', -1) + 1,instr(ST.c_desc, '_', -1)-instr(ST.c_desc, '[', -1)-1),' ')");
        sBuilder.append(" else ST.c_sec_code end as c_sec_code, ");
        sBuilder.append(" 		ST.C_DV_INVEST_CLS,ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");

        sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
        sBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE,ABS(N_PORT_MONEY) AS VALUE1, ST.C_DESC ");
        sBuilder.append(" 		,ST.C_KM_CODE, ST.C_KM_NAME");
        sBuilder.append(" 	FROM T_D_AI_ACT_VAL ST   ");
        sBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON case ");
        sBuilder.append(" 		                       when (ST.c_sec_code is null OR ST.c_sec_code = ' ') then ");
        sBuilder.append("                              nvl(substr(ST.c_desc, ");
        sBuilder.append("                                         instr(ST.c_desc, '[', -1) + 1, ");
        sBuilder.append("                                         instr(ST.c_desc, '_', -1) - ");
        sBuilder.append("                                         instr(ST.c_desc, '[', -1) - 1), ");
        sBuilder.append("                                  ' ') ");
        sBuilder.append("                             else ");
        sBuilder.append("                              ST.c_sec_code ");
        sBuilder.append("                           end =TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sBuilder.append(" 	LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE,N_CHECK_STATE FROM  T_P_SV_SEC_BASE )SEC 	 ");
        sBuilder.append(" 	ON ST.C_SEC_CODE = SEC.C_SEC_CODE  AND SEC.N_CHECK_STATE ='1'	 ");

        sBuilder.append(" WHERE ST.C_PORT_CODE = ? AND ST.C_DAI_CODE IN ('TZSY_CJSR', 'QTZHSY') AND ST.D_CHK_ACC > ?");

        sBuilder.append(" AND ST.D_CHK_ACC <= ? AND ST.N_CHECK_STATE = 1 AND ST.N_WAY = -1 ");
        sBuilder.append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        sBuilder.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ) T1 ");

        // 左连接关联证券负债
        sBuilder.append(" LEFT JOIN (SELECT ABS(N_PORT_MONEY) AS VALUE1,N_WAY,C_PORT_CODE,D_CHK_ACC,N_VCH_NUM,C_DAI_CODE FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? ");

        sBuilder.append(" AND C_DAI_CODE = 'ZQFZ_GYBD' AND C_DT_CODE IN ('RZRQ_RQHQ_CS','RZRQ_RQHQ_MQ','RZRQ_RQHQ_YQ','RZRQ_RQHQ')");

        sBuilder.append(" AND D_CHK_ACC > ? AND D_CHK_ACC <= ? AND N_CHECK_STATE = 1");
        sBuilder.append(" AND C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        sBuilder.append(" AND C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ) ZQFZ ");
        sBuilder.append(" ON T1.C_PORT_CODE = ZQFZ.C_PORT_CODE AND T1.D_CHK_ACC = ZQFZ.D_CHK_ACC AND T1.N_VCH_NUM = ZQFZ.N_VCH_NUM AND T1.VALUE1 = ZQFZ.VALUE1 ");

        // 左连接关联证券投资
        sBuilder.append(" LEFT JOIN (SELECT ABS(N_PORT_MONEY) AS VALUE1,N_WAY,C_PORT_CODE,D_CHK_ACC,N_VCH_NUM,C_DAI_CODE FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? ");
        sBuilder.append(" AND C_DAI_CODE = 'ZQTZ_GYBD' AND C_DT_CODE IN ('RZRQ_RQHQ_CS','RZRQ_RQHQ_MQ','RZRQ_RQHQ_YQ','RZRQ_RQHQ') AND D_CHK_ACC > ? ");
        sBuilder.append(" AND D_CHK_ACC <= ? AND N_CHECK_STATE = 1");
        sBuilder.append(" AND C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        sBuilder.append(" AND C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ) ZQTZ ");
        sBuilder.append(" ON T1.C_PORT_CODE = ZQTZ.C_PORT_CODE AND T1.D_CHK_ACC = ZQTZ.D_CHK_ACC AND T1.N_VCH_NUM = ZQTZ.N_VCH_NUM AND T1.VALUE1 = ZQTZ.VALUE1) ");
        sBuilder.append(" GROUP BY C_SEC_CODE,C_DAI_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,");

        sBuilder.append(" C_DTA_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DT_CODE,N_VCH_NUM,D_CHK_ACC, N_WAY, ");
        sBuilder.append(" N_CHECK_STATE, C_PORT_CODE, ");
        sBuilder.append(" C_KM_CODE, C_KM_NAME ) A");

        // 关联成本数据
        sBuilder.append(" FULL JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ");
        sBuilder.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ");
        sBuilder.append(" D.N_PORT_MONEY , D.N_AMOUNT, (CASE WHEN D.C_DAI_CODE = 'ZQFZ_CB' THEN 'ZQFZ_GYBD' ");
        sBuilder.append(" ELSE ' ' END) AS C_DAI_CODE,D.C_PORT_CODE,D.N_CHECK_STATE,D.C_DT_CODE ");
        sBuilder.append(" ,D.C_KM_CODE, D.C_KM_NAME");
        sBuilder.append(" FROM ( ");
        sBuilder.append(" 	SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
        sBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
        sBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE");
        sBuilder.append(" 		,ST.C_KM_CODE, ST.C_KM_NAME");
        sBuilder.append(" 	FROM T_D_AI_ACT_VAL ST   ");
        sBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sBuilder.append("   WHERE ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        sBuilder.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
        sBuilder.append(" ) D  ");
        sBuilder.append(" WHERE D.C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB') ");
        sBuilder.append(" AND D.C_PORT_CODE = ?  ");
        sBuilder.append(" AND D.D_CHK_ACC > ?  ");
        sBuilder.append(" AND D.D_CHK_ACC <= ? ");
        // 成本方向：证券负债成本或卖出取 N_WAY = 1，其余取 -1
        sBuilder.append(" AND N_WAY = (CASE WHEN D.C_DAI_CODE = 'ZQFZ_CB' OR D.C_DTA_CODE LIKE '%SELL' THEN 1 ELSE -1 END) ");
        sBuilder.append(" AND D.N_CHECK_STATE = 1) C ");
        sBuilder.append(" ON A.N_VCH_NUM = C.N_VCH_NUM ");
        sBuilder.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ");
        sBuilder.append(" AND (A.C_SEC_CODE = C.C_SEC_CODE OR A.C_SEC_CODE = ' ') ");
        sBuilder.append(" AND A.C_DAI_CODE = C.C_DAI_CODE ");
        sBuilder.append(" AND A.C_DTA_CODE = (CASE WHEN A.C_SEC_VAR_CODE LIKE 'QQ%' OR C.C_SEC_VAR_CODE LIKE 'QQ%' THEN C.C_DTA_CODE ELSE A.C_DTA_CODE END) ");

        // 按凭证汇总贷方金额
        sBuilder.append(" LEFT JOIN (SELECT T.N_VCH_NUM, SUM(N_PORT_MONEY) AS N_PORT_MONEY, T.D_CHK_ACC FROM T_D_AI_ACT_VAL T ");
        sBuilder.append(" WHERE T.C_PORT_CODE = ?  ");
        sBuilder.append(" AND T.D_CHK_ACC > ? ");
        sBuilder.append(" AND T.D_CHK_ACC <= ? ");
        sBuilder.append(" AND T.N_WAY = -1 ");
        sBuilder.append(" AND T.C_DAI_CODE NOT IN ('JYFY','YFK_FY_YJ')  ");
        sBuilder.append(" AND T.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        sBuilder.append(" AND T.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
        sBuilder.append(" AND T.N_CHECK_STATE = 1 ");
        sBuilder.append(" GROUP BY T.N_VCH_NUM, T.D_CHK_ACC) K      ");
        sBuilder.append(" ON NVL(C.N_VCH_NUM, A.N_VCH_NUM) = K.N_VCH_NUM  ");
        sBuilder.append(" AND NVL(C.D_CHK_ACC, A.D_CHK_ACC) = K.D_CHK_ACC ");
        sBuilder.append(sellIncomeActSql());
        sBuilder.append(yzjActSql());

        sBuilder.append(" WHERE ((C.C_PORT_CODE = ? ");
        sBuilder.append(" AND C.D_CHK_ACC > ? ");
        sBuilder.append(" AND C.D_CHK_ACC <= ? ");
        sBuilder.append(" AND C.N_CHECK_STATE = 1) OR ");
        sBuilder.append(" (A.C_PORT_CODE = ? ");
        sBuilder.append(" AND A.D_CHK_ACC > ? ");
        sBuilder.append(" AND A.D_CHK_ACC <= ? ");
        sBuilder.append(" AND A.N_CHECK_STATE = 1)) ");

        // 按增值税品种设置过滤证券品种
        if(actItem == null) {
            sBuilder.append(" AND (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
            sBuilder.append(" OR EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("'))");
        } else {
            sBuilder.append(" AND (A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
            sBuilder.append(" OR C.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID)) ");
            // 排除已在增值税品种设置中登记的品种
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
        }

        // 方案设置为 ZZS_JQCSCB 时排除 ZQ、LC 开头的品种
        if(!StringUtil.IsNullOrEmptyT(plan.getNotTradeCost())&& plan.getNotTradeCost().equals("ZZS_JQCSCB")){
            sBuilder.append(" AND A.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            sBuilder.append(" AND C.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
        }

        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sBuilder.toString());
            int i = 1;
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            count = pst.executeUpdate();
            if(logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("差价收入临时台账产生：").append(count).toString());
            }
        } catch (SQLException e) {
            logger.log(new StringBuilder("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n")
                    .append(e.getMessage()).toString());
            Object[] params = {port, YssFun.toSqlDate(accDate), port, YssFun.toSqlDate(lastBookDate),
                    YssFun.toSqlDate(accDate), port,
                    port, YssFun.toSqlDate(accDate)};
            logger.logSql(sBuilder.toString(),
                    params);
            throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
        } finally {
            DBUtils.cleanUp(pst);
        }
        return count;
    }

    /**
     * 拼接关联 T_D_AI_ACT_VAL 中 ZQTZ_YZJ 金额汇总的 LEFT JOIN 子句
     *
     * @return sql
     */
    private String yzjActSql() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" LEFT JOIN (SELECT SUM(NVL(N_PORT_MONEY, 0)) AS N_YZJ,");
        sqlBuffer.append("          C_SEC_CODE,  C_DAI_CODE,");
        sqlBuffer.append("         C_DV_INVEST_CLS, C_DV_ISSUE_MODE,");
        sqlBuffer.append("         C_DTA_CODE, C_SEC_VAR_CODE,");
        sqlBuffer.append("         C_MKT_CODE, C_DT_CODE,");
        sqlBuffer.append("         N_VCH_NUM, D_CHK_ACC,");
        sqlBuffer.append("         N_WAY, N_CHECK_STATE,");
        sqlBuffer.append(" \t\t   C_KM_CODE, C_KM_NAME, ");
        sqlBuffer.append("         C_PORT_CODE FROM T_D_AI_ACT_VAL");
        sqlBuffer.append("   WHERE N_CHECK_STATE = 1 AND C_DAI_CODE = 'ZQTZ_YZJ'");
        sqlBuffer.append("     AND N_WAY = -1 AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_DV_INVEST_CLS ='IC_HM' ");
        sqlBuffer.append("   GROUP BY C_SEC_CODE, C_DAI_CODE,");
        sqlBuffer.append("             C_DV_INVEST_CLS, C_DV_ISSUE_MODE,");
        sqlBuffer.append("            C_DTA_CODE, C_SEC_VAR_CODE,");
        sqlBuffer.append("            C_MKT_CODE, C_DT_CODE,");
        sqlBuffer.append("            N_VCH_NUM, D_CHK_ACC,");
        sqlBuffer.append("            N_WAY, N_CHECK_STATE, C_PORT_CODE, C_KM_CODE, C_KM_NAME) YZJ");
        sqlBuffer.append(" ON NVL(C.C_PORT_CODE, A.C_PORT_CODE) = YZJ.C_PORT_CODE");
        sqlBuffer.append(" AND NVL(C.N_VCH_NUM, A.N_VCH_NUM) = YZJ.N_VCH_NUM");
        sqlBuffer.append(" AND NVL(C.D_CHK_ACC, A.D_CHK_ACC) = YZJ.D_CHK_ACC");
        return sqlBuffer.toString();
    }

    /**
     * 拼接关联 R_D_AI_ACT_VAL 中 ZQTZ_YZJ 金额汇总的 LEFT JOIN 子句
     *
     * @return sql
     */
    private String yzjTempActSql() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" LEFT JOIN (SELECT SUM(NVL(N_PORT_MONEY, 0)) AS N_YZJ,");
        sqlBuffer.append("          C_SEC_CODE,  C_DAI_CODE,");
        sqlBuffer.append("         C_DV_INVEST_CLS, C_DV_ISSUE_MODE,");
        sqlBuffer.append("         C_DTA_CODE, C_SEC_VAR_CODE,");
        sqlBuffer.append("         C_MKT_CODE, C_DT_CODE,");
        sqlBuffer.append("         N_VCH_NUM, D_CHK_ACC,");
        sqlBuffer.append("         N_WAY,");
        sqlBuffer.append("         C_PORT_CODE, C_KM_CODE, C_KM_NAME FROM R_D_AI_ACT_VAL");
        sqlBuffer.append("   WHERE  C_DAI_CODE = 'ZQTZ_YZJ'");
        sqlBuffer.append("     AND N_WAY = -1 AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_DV_INVEST_CLS ='IC_HM' ");
        sqlBuffer.append("   GROUP BY C_SEC_CODE, C_DAI_CODE,");
        sqlBuffer.append("             C_DV_INVEST_CLS, C_DV_ISSUE_MODE,");
        sqlBuffer.append("            C_DTA_CODE, C_SEC_VAR_CODE,");
        sqlBuffer.append("            C_MKT_CODE, C_DT_CODE,");
        sqlBuffer.append("            N_VCH_NUM, D_CHK_ACC,");
        sqlBuffer.append("            N_WAY, C_PORT_CODE , C_KM_CODE, C_KM_NAME) YZJ");
        sqlBuffer.append(" ON NVL(C.C_PORT_CODE, A.C_PORT_CODE) = YZJ.C_PORT_CODE");
        sqlBuffer.append(" AND NVL(C.N_VCH_NUM, A.N_VCH_NUM) = YZJ.N_VCH_NUM");
        sqlBuffer.append(" AND NVL(C.D_CHK_ACC, A.D_CHK_ACC) = YZJ.D_CHK_ACC");
        return sqlBuffer.toString();
    }

    /**
     * 从缓存中得到证券品种的在系统中的上级证券品种
     * 缓存中没有或者缓存为空，直接返回该品种
     */
    public String getBigVar(String secVarCode){
        String retStr = secVarCode;
        try {
            SecVarCache allSecVar = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
            if(allSecVar != null && allSecVar.getCacheByKey(secVarCode) != null){
                retStr = allSecVar.getCacheByKey(secVarCode).getC_DA_CODE_P();
            }
        } catch (Exception e) {
            logger.log("利用缓存得到证券品种得到大的品种失败！！！");
            logger.log(e.getMessage(), e);
        }
        return retStr;
    }

    /**
     * 查询金融商品转让主台账；年末且年末设置为 ZZS_FJCQL_AFTER 时生成结转记录
     *
     * @param actParams 参数设置
     * @param portCode  组合代码
     * @param bookDate  台账日期
     * @return 主台账列表
     * @throws Exception 查询报错
     */
    public List<VatJRBook> queryTransMainBookList(AdmPortActParams actParams, String portCode, Date bookDate)
        throws Exception {
        List<VatJRBook> mainBookList = new ArrayList<VatJRBook>();
        StringBuffer sqlBuffer = new StringBuffer();
        IVatYearEndSetupService yearEndSetupService = (IVatYearEndSetupService) YssServiceFactory.getInstance()
                                                                                                 .createService(IVatYearEndSetupService.class);
        VatYearEndSetup setupPojo = yearEndSetupService.queryPortSetupInfo(portCode);
        if (VATUtils.isYearEnd(bookDate) && (setupPojo != null) && "ZZS_FJCQL_AFTER".equalsIgnoreCase(setupPojo.getC_DV_FJC())) {
            sqlBuffer.append("  SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN,");
            sqlBuffer.append("          T.C_PORT_CODE AS C_PORT_CODE,");
            sqlBuffer.append("          T.D_BOOK_DATE AS D_BOOK_DATE,");
            sqlBuffer.append("          T.C_SEC_CODE AS C_SEC_CODE,");
            sqlBuffer.append("          T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE,");
            sqlBuffer.append("          T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS,");
            sqlBuffer.append("          T.C_DTA_CODE AS C_DTA_CODE,");
            sqlBuffer.append("          T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE,");
            sqlBuffer.append("          T.C_MKT_CODE AS C_MKT_CODE,");
            sqlBuffer.append("          T.C_FEE_CODE AS C_FEE_CODE,");
            sqlBuffer.append("          'XXS_JZ' AS C_TAX_TYPE,");
            sqlBuffer.append("          T.C_TAX_WAY,");
            sqlBuffer.append("          T.N_BASE_BAL * (-1) AS N_BASE,");
            sqlBuffer.append("          0 AS N_BASE_BAL,");
            sqlBuffer.append("          T.N_TAX_BAL AS N_TAXBAL_LAST,");
            sqlBuffer.append("          T.N_TAX_BAL * (-1) AS N_TAX,");
            sqlBuffer.append("          0 AS N_TAX_BAL,");
            sqlBuffer.append("          T.N_KM_BAL AS N_KMBAL_LAST,");
            sqlBuffer.append("          T.N_KM_BAL * (-1) AS N_VAL_MONEY,");
            sqlBuffer.append("          0 AS N_KM_BAL,");
            sqlBuffer.append("          ' ' AS C_UPDATE_BY,");
            sqlBuffer.append("          ' ' AS C_UPDATE_TIME,");
            sqlBuffer.append("          C_CA_CODE_O,");
            sqlBuffer.append("          C_DC_CODE_O,");
            sqlBuffer.append("          C_CA_CODE_I,");
            sqlBuffer.append("          C_DC_CODE_I,");
            sqlBuffer.append("          '*' AS C_KM_CODE,");
            sqlBuffer.append("          '*' AS C_KM_NAME,");
            sqlBuffer.append("          0 AS N_DEDU_MONEY,");
            sqlBuffer.append("          NVL(T.N_INITGZ_BAL, 0) as N_INITGZ_BAL,");
            sqlBuffer.append("          NVL(T.N_INIT_AMOUNT, 0) as N_INIT_AMOUNT,");
            sqlBuffer.append("          0 AS N_SELL_AMOUNT,");
            sqlBuffer.append("          NVL(T.N_DEDU_BAL, 0) AS N_DEDU_BAL,");
            sqlBuffer.append("          NVL(T.N_LAST_DEDU_BAL, 0) AS N_LAST_DEDU_BAL,");
            sqlBuffer.append("          C_DAI_CODE");
            sqlBuffer.append("     FROM (SELECT *");
            sqlBuffer.append("             FROM (SELECT st.C_SEC_VAR_CODE,");
            sqlBuffer.append("                          st.C_PORT_CODE,");
            sqlBuffer.append("                          st.D_BOOK_DATE,");
            sqlBuffer.append("                         st.C_SEC_CODE,");
            sqlBuffer.append("                         st.C_DV_INVEST_CLS,");
            sqlBuffer.append("                         st.C_DTA_CODE,");
            sqlBuffer.append("                         st.C_DV_ISSUE_MODE,");
            sqlBuffer.append("                         st.C_MKT_CODE,");
            sqlBuffer.append("                         st.C_FEE_CODE,");
            sqlBuffer.append("                         st.C_TAX_TYPE,");
            sqlBuffer.append("                         st.C_TAX_WAY,");
            sqlBuffer.append("                         st.N_BASE,");
            sqlBuffer.append("                         st.N_BASE_BAL,");
            sqlBuffer.append("                         st.N_TAXBAL_LAST,");
            sqlBuffer.append("                         st.N_TAX,");
            sqlBuffer.append("                         st.N_TAX_BAL,");
            sqlBuffer.append("                         st.N_KMBAL_LAST,");
            sqlBuffer.append("                         st.N_VAL_MONEY,");
            sqlBuffer.append("                         st.N_KM_BAL,");
            sqlBuffer.append("                         st.N_PORT_COST,");
            sqlBuffer.append("                         st.N_PORT_PRICE,");
            sqlBuffer.append("                         st.C_DT_CODE,");
            sqlBuffer.append("                         st.C_DATA_IDF,");
            sqlBuffer.append("                         st.C_DESC,");
            sqlBuffer.append("                         st.N_CHECK_STATE,");
            sqlBuffer.append("                         st.C_UPDATE_BY,");
            sqlBuffer.append("                         st.C_UPDATE_TIME,");
            sqlBuffer.append("                         st.C_CHECK_BY,");
            sqlBuffer.append("                         st.C_CHECK_TIME,");
            sqlBuffer.append("                         st.C_CA_CODE_O,");
            sqlBuffer.append("                         st.C_CA_CODE_I,");
            sqlBuffer.append("                         st.C_DC_CODE_O,");
            sqlBuffer.append("                         st.C_DC_CODE_I,");
            sqlBuffer.append("                         st.N_VAL,");
            sqlBuffer.append("                         st.N_DEDU_BAL,");
            sqlBuffer.append("                         st.N_LAST_DEDU_BAL,");
            sqlBuffer.append("                         st.C_IDEN,");
            sqlBuffer.append("                         st.N_DEDU_MONEY,");
            sqlBuffer.append("                         st.N_INITGZ_BAL,");
            sqlBuffer.append("                         st.N_INIT_AMOUNT,");
            sqlBuffer.append("                         st.N_SELL_AMOUNT,");
            sqlBuffer.append("                         ST.C_DAI_CODE");
            sqlBuffer.append("                    FROM T_R_FR_VAT_ZR st)");
            sqlBuffer.append("           WHERE C_SEC_CODE = '*' AND N_CHECK_STATE = 1 AND trim(C_CA_CODE_O) IS NULL ");
            sqlBuffer.append("                 AND C_PORT_CODE = ? ");
            sqlBuffer.append("                 AND D_BOOK_DATE = ?");
            sqlBuffer.append("                 AND C_TAX_TYPE = 'XXS_QD') T");
        } else {
            sqlBuffer.append(" SELECT A.* FROM T_R_FR_VAT_ZR A ");
            sqlBuffer.append(" WHERE A.C_SEC_CODE = '*' ");
            sqlBuffer.append(" AND A.C_TAX_TYPE = 'XXS_QD' ");
            sqlBuffer.append(" AND trim(A.C_CA_CODE_O) IS NULL ");
            sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ? ");
        }
        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(bookDate));
            resultSet = pst.executeQuery();
            while (resultSet.next()) {
                BeanProcessor beanProcessor = new BeanProcessor();
                VatJRBook book = (VatJRBook) beanProcessor.toBean(resultSet, VatJRBook.class);
                mainBookList.add(book);
            }
            return mainBookList;
        } catch (Exception e) {
            logger.log("查询金融商品转让主台账失败！！！");
            throw e;
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 查询金融商品转让明细台账，按明细键汇总
     *
     * @param portCode 组合代码
     * @param bookDate 台账日期
     * @return 明细键到台账的映射
     * @throws Exception 查询报错
     */
    public HashMap<String, VatJRBook> queryTransBookMap(String portCode, Date bookDate) throws Exception {
        HashMap<String, VatJRBook> transMap = new HashMap<String, VatJRBook>();
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sqlBuffer.append("\t\t\t\t\t\tELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sqlBuffer.append("\t\tA.N_BASE,A.N_BASE_BAL,A.N_TAXBAL_LAST, ");
        sqlBuffer.append("\t\tA.N_TAX,A.N_TAX_BAL, ");
        sqlBuffer.append("\t\tA.N_KMBAL_LAST,A.N_VAL_MONEY, ");
        sqlBuffer.append("\t\tA.N_KM_BAL,A.N_PORT_COST, ");
        sqlBuffer.append("\t\tA.N_PORT_PRICE,A.N_DEDU_BAL, ");
        sqlBuffer.append("\t\tA.N_LAST_DEDU_BAL,A.N_VAL, ");
        sqlBuffer.append("\t\tA.N_INITGZ_BAL,A.N_DEDU_MONEY, ");
        sqlBuffer.append("\t\tA.N_SELL_AMOUNT,A.N_INIT_AMOUNT, ");
        sqlBuffer.append("\t\tA.C_PORT_CODE,A.D_BOOK_DATE,A.C_SEC_CODE,A.C_DV_INVEST_CLS,A.C_DTA_CODE,A.C_DV_ISSUE_MODE, ");
        sqlBuffer.append("\t\tA.C_MKT_CODE,A.C_FEE_CODE,A.C_TAX_TYPE,A.C_TAX_WAY, A.C_DAI_CODE ");
        sqlBuffer.append(" FROM T_R_FR_VAT_ZR A ");
        sqlBuffer.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sqlBuffer.append(" WHERE A.C_SEC_CODE <> '*' AND A.C_TAX_TYPE = 'XXS_QD' AND A.C_CA_CODE_O IS NULL ");
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ? ");
        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(bookDate));
            resultSet = pst.executeQuery();
            while (resultSet.next()) {
                BeanProcessor beanProcessor = new BeanProcessor();
                VatJRBook book = (VatJRBook) beanProcessor.toBean(resultSet, VatJRBook.class);
                String detailKey = VATUtils.getSuperKeyForDao(book, VocabularyConsts.SEC_DETA, null);
                //不存在
                if (!transMap.containsKey(detailKey)) {
                    transMap.put(detailKey, book);
                } else {
                    //累加到里面
                    VATUtils.addUpForTranfer(transMap.get(detailKey), book);
                }
            }
            return transMap;
        } catch (Exception e) {
            logger.log("查询金融商品转让主台账失败！！！");
            throw e;
        } finally {
            DBUtils.cleanUp(resultSet, pst);
        }
    }

    /**
     * 按组合代码、估值日 获取金融商品转让入账期初
     *
     * @param port
     * @param stockDate
     * @return
     * @throws Exception
     */
    public HashMap<String, LinkedHashMap<String, VatJRBook>> getTransOpeningBookMap(String port, Date stockDate,
                                                                                    HashMap<String, String> secVarMap,
                                                                                    String actItem,
                                                                                    HashMap<String, List<String>> secVarListMkt,
                                                                                    HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
                                                                                    VATPlanGene plan, HashMap<String, CydqSetup> zzsmxSecMap,
                                                                                    HashMap<String, CydqSetup> zzsmxSecVarMap)
        throws Exception {
        //返回的台账
        HashMap<String, LinkedHashMap<String, VatJRBook>> detailBookMap =
            new HashMap<String, LinkedHashMap<String, VatJRBook>>();
        //不指定品种列表查询
        this.queryTransOpeningBookMap(port, stockDate, secVarMap, actItem, null, vatParaDetailMap, plan, zzsmxSecMap,
                                      zzsmxSecVarMap, detailBookMap);
        //全球市场
        if (secVarListMkt.containsKey(VocabularyConsts.ALL_MARKET) &&
            (secVarListMkt.get(VocabularyConsts.ALL_MARKET).size() > 0)) {
            List<String> secVarList = secVarListMkt.get(VocabularyConsts.ALL_MARKET);
            //按全球市场品种列表查询
            this.queryTransOpeningBookMap(port, stockDate, secVarMap, actItem, secVarList, vatParaDetailMap, plan,
                                          zzsmxSecMap, zzsmxSecVarMap, detailBookMap);
        }
        return detailBookMap;
    }

    /**
     * 按组合代码、估值日 获取金融商品估值入账期初
     *
     * @param port
     * @param stockDate
     * @return
     * @throws Exception
     */
    public HashMap<String, LinkedHashMap<String, VatJRBook>> getValuationOpeningBookMap(String port,
                                                                                        Date stockDate,
                                                                                        HashMap<String, String> secVarMap,
                                                                                        String actItem,
                                                                                        HashMap<String, List<String>> secVarListMkt,
                                                                                        HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
                                                                                        VATPlanGene plan, HashMap<String, CydqSetup> zzsmxSecMap,
                                                                                        HashMap<String, CydqSetup> zzsmxSecVarMap)
        throws Exception {
        //返回的台账
        HashMap<String, LinkedHashMap<String, VatJRBook>> detailBookMap =
            new HashMap<String, LinkedHashMap<String, VatJRBook>>();
        //不指定品种列表查询
        this.queryValuationOpeningBookMap(port, stockDate, secVarMap, actItem, null, vatParaDetailMap, plan,
                                          zzsmxSecMap, zzsmxSecVarMap, detailBookMap);
        //全球市场
        if (secVarListMkt.containsKey(VocabularyConsts.ALL_MARKET) &&
            (secVarListMkt.get(VocabularyConsts.ALL_MARKET).size() > 0)) {
            List<String> secVarList = secVarListMkt.get(VocabularyConsts.ALL_MARKET);
            //按全球市场品种列表查询
            this.queryValuationOpeningBookMap(port, stockDate, secVarMap, actItem, secVarList, vatParaDetailMap, plan,
                                              zzsmxSecMap, zzsmxSecVarMap, detailBookMap);
        }
        return detailBookMap;
    }
	/**
	 * 查询上期初金融转让服务台账数据
	 * @param port			组合
	 * @param stockDate		业务日期
	 * @param secVarMap
	 * @param actItem		会计科目代码
	 * @param secVarList	税金配置的品种扩展信息
	 * @throws Exception
	 */
	public void queryTransOpeningBookMap(String port ,Date stockDate ,HashMap<String ,String> secVarMap ,String actItem,List<String> secVarList,HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap
			,VATPlanGene plan,HashMap<String,CydqSetup> zzsmxSecMap,HashMap<String,CydqSetup> zzsmxSecVarMap ,HashMap<String ,LinkedHashMap<String ,VatJRBook>> detailBookMap ) throws Exception {
		LinkedHashMap<String, VatJRBook> detailBookMapCJ = new LinkedHashMap<String, VatJRBook>();
		PreparedStatement pst = null ;
		ResultSet rs = null ;
		try{
			if(null != secVarList){
				TempTableUtil.clearTempFeeId(getDbConn());
				TempTableUtil.insertTempFeeId(getDbConn() ,secVarList);
			}
			pst = getDbConn().prepareStatement(buildOpeningBookSql(plan, secVarList).toString());
			pst.setString(1 ,port);
			pst.setDate(2 ,YssFun.toSqlDate(stockDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(stockDate));
			rs = pst.executeQuery();
			
			Date firstBookDate = YssFun.addDay(DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"),-1);
			
			SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			
			while(rs.next()){
				
				if(secBaseCache != null && secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null
						&& VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_FINA_COMM())){
					continue;
				}
				
				VatJRBook vatJRBook = new VatJRBook();
				vatJRBook.setC_PORT_CODE(port);
				vatJRBook.setD_BOOK_DATE(firstBookDate);  // 台账业务日期存为上一日日期
				vatJRBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				vatJRBook.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				vatJRBook.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				vatJRBook.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				vatJRBook.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				vatJRBook.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				vatJRBook.setC_KM_CODE(rs.getString("C_KM_CODE")); // 科目代码
				vatJRBook.setC_KM_NAME(rs.getString("C_KM_NAME")); // 科目名称
				vatJRBook.setC_FEE_CODE(FeeConsts.ZZS_XX_ZR);
				vatJRBook.setC_TAX_TYPE("XXS_QD");  // 销项清单
				if(AccountItems.ZQFZ_GYBD.name().equals(rs.getString("C_DAI_CODE"))){
					vatJRBook.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				}else{
					//非负债债券为空格
					vatJRBook.setC_DAI_CODE(VocabularyConsts.Blank);
				}
				vatJRBook.setN_SELL_AMOUNT(BigDecimal.ZERO);
				vatJRBook.setN_DEDU_MONEY(BigDecimal.ZERO);
				if("ZZS_ZRCB_FYFKSZ".equalsIgnoreCase(plan.getTaxCost()) || "ZZS_ZRCB_SZHL".equalsIgnoreCase(plan.getTaxCost())){
					vatJRBook.setN_DEDU_BAL(rs.getBigDecimal("N_PORT_MONEY"));
					vatJRBook.setN_LAST_DEDU_BAL(rs.getBigDecimal("N_PORT_MONEY"));
					vatJRBook.setN_INIT_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
					vatJRBook.setN_INITGZ_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				}else{
					if("ZZS_ZRCB_FYSZ".equalsIgnoreCase(plan.getTaxCost())){
						if(rs.getDouble("N_PORT_MONEY") > 0){
							vatJRBook.setN_DEDU_BAL(rs.getBigDecimal("N_PORT_MONEY"));
							vatJRBook.setN_LAST_DEDU_BAL(rs.getBigDecimal("N_PORT_MONEY"));
							vatJRBook.setN_INIT_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
							vatJRBook.setN_INITGZ_BAL(rs.getBigDecimal("N_PORT_MONEY"));
						}
					}
				}

				// 计税方式：先按证券、再按品种取自定义方案配置，最后按市场+品种、全市场+品种取方案明细
				if(zzsmxSecMap.containsKey(rs.getString("C_SEC_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSecMap.get(rs.getString("C_SEC_CODE")).getC_DV_YS_MODE_JR())){
					String secTaxWay = zzsmxSecMap.get(rs.getString("C_SEC_CODE")).getC_DV_YS_MODE_JR();
					if(secTaxWay.equals(VocabularyConsts.B_TAX)){
						continue;
					}else{
						vatJRBook.setC_TAX_WAY(secTaxWay);
					}
				}else if(zzsmxSecVarMap.containsKey(rs.getString("C_SEC_VAR_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSecVarMap.get(rs.getString("C_SEC_VAR_CODE")).getC_DV_YS_MODE_JR())){
					String secTaxWay = zzsmxSecVarMap.get(rs.getString("C_SEC_VAR_CODE")).getC_DV_YS_MODE_JR();
					if(secTaxWay.equals(VocabularyConsts.B_TAX)){
						continue;
					}else{
						vatJRBook.setC_TAX_WAY(secTaxWay);
					}
				}else if(vatParaDetailMap.containsKey(rs.getString("C_MKT_CODE")) &&  vatParaDetailMap.get(rs.getString("C_MKT_CODE")).get(rs.getString("C_SEC_VAR_CODE")) != null){
					vatJRBook.setC_TAX_WAY(vatParaDetailMap.get(rs.getString("C_MKT_CODE")).get(rs.getString("C_SEC_VAR_CODE")).getYsmode());
				}else if(vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET) && vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")) != null ){
					vatJRBook.setC_TAX_WAY(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")).getYsmode());
				}				
				String detailKey = VATUtils.getSuperKeyForDao(vatJRBook ,VocabularyConsts.SEC_DETA ,secVarMap);
				
				if("ZZS_ZRCB_FYFKSZ".equalsIgnoreCase(plan.getTaxCost()) || "ZZS_ZRCB_SZHL".equalsIgnoreCase(plan.getTaxCost())){
					if(detailBookMapCJ.containsKey(detailKey)){
						VATUtils.addUpForTranfer(detailBookMapCJ.get(detailKey),vatJRBook);
					}else{
						detailBookMapCJ.put(detailKey,vatJRBook);
					}
				}else if("ZZS_ZRCB_FYSZ".equalsIgnoreCase(plan.getTaxCost())){
					// 忽略估值金额不大于0的数据
					if(rs.getDouble("N_PORT_MONEY") > 0){	
						if(detailBookMapCJ.containsKey(detailKey)){
							VATUtils.addUpForTranfer(detailBookMapCJ.get(detailKey),vatJRBook);
						}else{
							detailBookMapCJ.put(detailKey, vatJRBook);
						}
					}
				}
			}
			if(!"ZZS_ZRCB_CB".equalsIgnoreCase(plan.getTaxCost())){
				if(detailBookMap.containsKey(FeeConsts.ZZS_XX_ZR)){
					detailBookMap.get(FeeConsts.ZZS_XX_ZR).putAll(detailBookMapCJ);
				}else{
					detailBookMap.put(FeeConsts.ZZS_XX_ZR, detailBookMapCJ);
				}
			}
		}catch(SQLException e){
			logger.log("\r\n期初查询上一日的金融转让服务台账数据出错！\r\n" + e.getMessage(),e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 查询上期估值增值额服务台账数据
	 * @param port			组合
	 * @param stockDate		业务日期
	 * @param secVarMap
	 * @param actItem		会计科目代码
	 * @param secVarList	税金配置的品种扩展信息
	 * @throws Exception
	 */
	public void queryValuationOpeningBookMap(String port ,Date stockDate ,HashMap<String ,String> secVarMap ,String actItem,List<String> secVarList,HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap
			,VATPlanGene plan,HashMap<String,CydqSetup> zzsmxSecMap ,HashMap<String,CydqSetup> zzsmxSecVarMap,HashMap<String ,LinkedHashMap<String ,VatJRBook>> detailBookMap ) throws Exception {
		LinkedHashMap<String, VatJRBook> detailBookMapGZ = new LinkedHashMap<String, VatJRBook>();
		PreparedStatement pst = null ;
		ResultSet rs = null ;
		try{
			if(null != secVarList){
				TempTableUtil.clearTempFeeId(getDbConn());
				TempTableUtil.insertTempFeeId(getDbConn() ,secVarList);
			}
			pst = getDbConn().prepareStatement(buildOpeningBookSql(plan, secVarList).toString());
			pst.setString(1 ,port);
			pst.setDate(2 ,YssFun.toSqlDate(stockDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(stockDate));
			rs = pst.executeQuery();
			
			Date firstBookDate = YssFun.addDay(DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"),-1);
			
			SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);

			while(rs.next()){
				if(secBaseCache != null && secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null
						&& VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_FINA_COMM())){
					continue;
				}
				VatJRBook vatJRBook = new VatJRBook();
				vatJRBook.setC_PORT_CODE(port);
				vatJRBook.setD_BOOK_DATE(firstBookDate);  // 台账业务日期存为上一日日期
				vatJRBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				vatJRBook.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				vatJRBook.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				vatJRBook.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				vatJRBook.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				vatJRBook.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				vatJRBook.setC_FEE_CODE(FeeConsts.ZZS_XX_GZ);
				vatJRBook.setC_TAX_TYPE("XXS_ZG");
				vatJRBook.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				vatJRBook.setN_BASE_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				vatJRBook.setN_DEDU_BAL(BigDecimal.ZERO);
				vatJRBook.setN_LAST_DEDU_BAL(BigDecimal.ZERO);
				vatJRBook.setN_INIT_AMOUNT(BigDecimal.ZERO);
				vatJRBook.setN_INITGZ_BAL(rs.getBigDecimal("N_PORT_MONEY"));

				vatJRBook.setC_KM_CODE(rs.getString("C_KM_CODE")); // 科目代码
				vatJRBook.setC_KM_NAME(rs.getString("C_KM_NAME")); // 科目名称

				// 计税方式：先按证券、再按品种取自定义方案配置，最后按市场+品种、全市场+品种取方案明细
				if(zzsmxSecMap.containsKey(rs.getString("C_SEC_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSecMap.get(rs.getString("C_SEC_CODE")).getC_DV_YS_MODE_ZG())){
					String secTaxWay = zzsmxSecMap.get(rs.getString("C_SEC_CODE")).getC_DV_YS_MODE_ZG();
					if(secTaxWay.equals(VocabularyConsts.B_TAX)){
						continue;
					}else{
						vatJRBook.setC_TAX_WAY(secTaxWay);
						String detailKeyGZ = VATUtils.getSuperKeyForDao(vatJRBook ,VocabularyConsts.SEC_DETA ,secVarMap);
						detailBookMapGZ.put(detailKeyGZ, vatJRBook);
						continue;
					}
				}else if(zzsmxSecVarMap.containsKey(rs.getString("C_SEC_VAR_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSecVarMap.get(rs.getString("C_SEC_VAR_CODE")).getC_DV_YS_MODE_ZG())){
					String secTaxWay = zzsmxSecVarMap.get(rs.getString("C_SEC_VAR_CODE")).getC_DV_YS_MODE_ZG();
					if(secTaxWay.equals(VocabularyConsts.B_TAX)){
						continue;
					}else{
						vatJRBook.setC_TAX_WAY(secTaxWay);
						String detailKeyGZ = VATUtils.getSuperKeyForDao(vatJRBook ,VocabularyConsts.SEC_DETA ,secVarMap);
						detailBookMapGZ.put(detailKeyGZ, vatJRBook);
						continue;
					}
				}else if(vatParaDetailMap.containsKey(rs.getString("C_MKT_CODE")) && vatParaDetailMap.get(rs.getString("C_MKT_CODE")).get(rs.getString("C_SEC_VAR_CODE")) != null){
					vatJRBook.setC_TAX_WAY(vatParaDetailMap.get(rs.getString("C_MKT_CODE")).get(rs.getString("C_SEC_VAR_CODE")).getYsmode());
				}else if(vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET) && vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")) != null ){
					vatJRBook.setC_TAX_WAY(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")).getYsmode());
				}

				String detailKeyGZ = VATUtils.getSuperKeyForDao(vatJRBook ,VocabularyConsts.SEC_DETA ,secVarMap);
				detailBookMapGZ.put(detailKeyGZ, vatJRBook);
			}
			if(detailBookMap.containsKey(FeeConsts.ZZS_XX_GZ)){
				detailBookMap.get(FeeConsts.ZZS_XX_GZ).putAll(detailBookMapGZ);
			}else{
				detailBookMap.put(FeeConsts.ZZS_XX_GZ, detailBookMapGZ);
			}
		}catch(SQLException e){
			logger.log("\r\n期初查询上一日的金融转让服务台账数据出错！\r\n" + e.getMessage(),e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 期初转让成本按市值含利（ZZS_ZRCB_SZHL）时的期初查询sql：扣除额为库存日的估值增值加上应收利息，
	 * 数量取成本库存的数量（应收利息行数量为0），列与其余成本方式的期初查询相同。
	 * 参数依次为：组合、库存日期、组合、库存日期。
	 * 
	 * @param secVarList 按全市场设置的品种（不为空时按临时表R_D_FEE_ID过滤）
	 * @return sql
	 */
	private String getInitCostSql(List<String> secVarList) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT  ");
		sBuilder.append(" A.C_PORT_CODE, ");
		sBuilder.append(" A.D_STOCK, ");
		sBuilder.append(" A.N_PORT_MONEY,  ");
		sBuilder.append(" A.C_DAI_CODE,  ");
		sBuilder.append(" A.C_SEC_CODE, ");
		sBuilder.append(" A.C_DV_INVEST_CLS, ");
		sBuilder.append(" A.C_DV_ISSUE_MODE, ");
		sBuilder.append(" A.C_DTA_CODE, ");
		sBuilder.append(" A.C_SEC_VAR_CODE, ");
		sBuilder.append(" A.C_MKT_CODE, ");
		sBuilder.append(" A.C_FEE_CODE, ");
		sBuilder.append(" CASE WHEN A.N_IS_LX = 1 THEN 0 ELSE ABS(NVL(B.N_AMOUNT, 0)) END AS N_AMOUNT ");
		sBuilder.append(" FROM (  ");
		sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		sBuilder.append(" \t\tST.C_PORT_CODE, ST.D_STOCK, ST.N_PORT_MONEY, ST.C_SEC_CODE,   ");
		sBuilder.append(" \t\tST.C_DV_INVEST_CLS,ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,  ");
		// 应收利息并入证券投资的估值增值行
		sBuilder.append(" \t\tCASE WHEN ST.C_DAI_CODE = 'YSLX_ZQ' THEN 'ZQTZ_GYBD' ELSE ST.C_DAI_CODE END AS C_DAI_CODE, ");
		sBuilder.append(" \t\tCASE WHEN ST.C_DAI_CODE = 'YSLX_ZQ' THEN 1 ELSE 0 END AS N_IS_LX, ");
		sBuilder.append(" \t\tST.C_FEE_CODE, ST.C_YEAR_MONTH, ST.N_AMOUNT  ");
		sBuilder.append(" \tFROM T_D_AI_STOCK ST   ");
		sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" WHERE ST.C_PORT_CODE = ?  AND ST.D_STOCK = ? ");
		sBuilder.append(" AND ST.C_DAI_CODE IN ('ZQTZ_GYBD','YSGJ_GYBD' ,'ZQFZ_GYBD', 'YSLX_ZQ')  ");
		sBuilder.append(" ) A  LEFT JOIN (SELECT CB.C_PORT_CODE, CB.D_STOCK, CB.C_SEC_CODE,");
		sBuilder.append(" CB.C_DV_INVEST_CLS,CB.C_DV_ISSUE_MODE,CB.C_DTA_CODE,CB.C_MKT_CODE,CB.N_AMOUNT, ");
		sBuilder.append(" (CASE CB.C_DAI_CODE WHEN 'ZQTZ_CB' THEN 'ZQTZ_GYBD' WHEN 'YSGJ_CB' THEN 'YSGJ_GYBD' WHEN 'ZQFZ_CB' THEN 'ZQFZ_GYBD' ELSE ' ' END ) AS C_DAI_CODE");
		sBuilder.append(" FROM T_D_AI_STOCK CB WHERE CB.C_PORT_CODE = ? AND CB.D_STOCK = ?");
		sBuilder.append(" AND CB.C_DAI_CODE IN ('ZQTZ_CB','YSGJ_CB' ,'ZQFZ_CB')  ) B ON A.C_PORT_CODE = B.C_PORT_CODE");
		sBuilder.append(" AND A.D_STOCK = B.D_STOCK AND A.C_SEC_CODE = B.C_SEC_CODE ");
		sBuilder.append(" AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE ");
		sBuilder.append(" AND A.C_DTA_CODE = B.C_DTA_CODE AND A.C_MKT_CODE = B.C_MKT_CODE");
		sBuilder.append(" AND A.C_DAI_CODE = B.C_DAI_CODE ");
		if (secVarList != null) {
			sBuilder.append(" WHERE A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
		} else {
			sBuilder.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
		}
		sBuilder.append(" ORDER BY C_SEC_CODE ASC ");
		return sBuilder.toString();
	}

	private StringBuilder buildOpeningBookSql(VATPlanGene plan, List<String> secVarList) {
		StringBuilder sBuilder = new StringBuilder();
		if("ZZS_ZRCB_SZHL".equals(plan.getTaxCost())){
			sBuilder.append(getInitCostSql(secVarList));
		}else{
			sBuilder.append(" SELECT  ");
			sBuilder.append(" A.C_PORT_CODE, ");
			sBuilder.append(" A.D_STOCK, ");
			sBuilder.append(" A.N_PORT_MONEY,  ");
			sBuilder.append(" A.C_DAI_CODE,  ");
			sBuilder.append(" A.C_SEC_CODE, ");
			sBuilder.append(" A.C_DV_INVEST_CLS, ");
			sBuilder.append(" A.C_DV_ISSUE_MODE, ");
			sBuilder.append(" A.C_DTA_CODE, ");
			sBuilder.append(" A.C_SEC_VAR_CODE, ");
			sBuilder.append(" A.C_MKT_CODE, ");
			sBuilder.append(" A.C_FEE_CODE, ");
			sBuilder.append(" ABS(B.N_AMOUNT) AS N_AMOUNT ");
			sBuilder.append(" ,A.C_KM_CODE, A.C_KM_NAME ");
			sBuilder.append(" FROM (  ");
			sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");//有移仓校正品种则取移仓校正品种，否则取原品种
			sBuilder.append(" \t\tST.C_PORT_CODE, ST.D_STOCK, ST.N_PORT_MONEY, ST.C_SEC_CODE,   ");
			sBuilder.append(" \t\tST.C_DV_INVEST_CLS,ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,  ");
			sBuilder.append(" \t\tST.C_DAI_CODE,ST.C_FEE_CODE  ,st.C_YEAR_MONTH ,ST.N_AMOUNT  ");
			sBuilder.append(" \t   ,ST.C_KM_CODE, ST.C_KM_NAME ");
			sBuilder.append(" \tFROM T_D_AI_STOCK ST   ");
			sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sBuilder.append(" WHERE ST.C_PORT_CODE = ?  AND ST.D_STOCK = ? ");
			sBuilder.append(" AND ST.C_DAI_CODE IN ('ZQTZ_GYBD','YSGJ_GYBD' ,'ZQFZ_GYBD')  ");
			sBuilder.append(" ) A  LEFT JOIN (SELECT CB.C_PORT_CODE, CB.D_STOCK, CB.C_SEC_CODE,");
			sBuilder.append(" CB.C_DV_INVEST_CLS,CB.C_DV_ISSUE_MODE,CB.C_DTA_CODE,CB.C_MKT_CODE,CB.N_AMOUNT, ");
			sBuilder.append(" (CASE CB.C_DAI_CODE WHEN 'ZQTZ_CB' THEN 'ZQTZ_GYBD' WHEN 'YSGJ_CB' THEN 'YSGJ_GYBD' WHEN 'ZQFZ_CB' THEN 'ZQFZ_GYBD' ELSE ' ' END ) AS C_DAI_CODE");
			sBuilder.append(" ,CB.C_KM_CODE, CB.C_KM_NAME ");
			sBuilder.append(" FROM T_D_AI_STOCK CB WHERE CB.C_PORT_CODE = ? AND CB.D_STOCK = ?");
			sBuilder.append(" AND CB.C_DAI_CODE IN ('ZQTZ_CB','YSGJ_CB' ,'ZQFZ_CB')  ) B ON A.C_PORT_CODE = B.C_PORT_CODE");
			sBuilder.append(" AND A.D_STOCK = B.D_STOCK AND A.C_SEC_CODE = B.C_SEC_CODE ");
			sBuilder.append(" AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE ");
			sBuilder.append(" AND A.C_DTA_CODE = B.C_DTA_CODE AND A.C_MKT_CODE = B.C_MKT_CODE");
			sBuilder.append(" AND A.C_DAI_CODE = B.C_DAI_CODE ");
			if(null != secVarList){
				sBuilder.append(" WHERE A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");// 用于关联查询的id记录表
				sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '")
				.append(VocabularyConsts.JR).append("')");
			}else{
				sBuilder.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '")
				.append(VocabularyConsts.JR).append("')");
			}
			sBuilder.append(" ORDER BY C_SEC_CODE ASC ");
		}
		return sBuilder;
	}

	/**
	 * 获取账户下的预提利息
	 */
	public HashMap<String, Val> queryYSData(String port, Date accDate, Date lastBookDate, HashMap<String, String> serVarMap) throws Exception{
		HashMap<String, Val> refinancingMap = new HashMap<String, Val>(); //存储预收的数据
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sqlBuilder = new StringBuilder();
		try
		{
			sqlBuilder.append(" SELECT C_PORT_CODE, ");
			sqlBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			sqlBuilder.append(" C_SEC_CODE, ");
			sqlBuilder.append(" C_DV_INVEST_CLS, ");
			sqlBuilder.append(" C_DV_ISSUE_MODE, ");
			sqlBuilder.append(" C_DTA_CODE, ");
			sqlBuilder.append(" C_SEC_VAR_CODE, ");
			sqlBuilder.append(" C_MKT_CODE, ");
			sqlBuilder.append(" C_DAI_CODE, ");
			sqlBuilder.append(" C_FEE_CODE, ");
			sqlBuilder.append(" C_ORG_CODE, ");
			sqlBuilder.append(" C_KM_CODE, ");
			sqlBuilder.append(" C_KM_NAME ");
			sqlBuilder.append(" FROM(  ");
			sqlBuilder.append("  SELECT ST.C_PORT_CODE,  ");
			sqlBuilder.append("          ST.N_PORT_MONEY,  ");
			sqlBuilder.append("          ST.C_SEC_CODE,  ");
			sqlBuilder.append("          ST.C_DV_INVEST_CLS,  ");
			sqlBuilder.append("          ST.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append("          ST.C_DTA_CODE,  ");
			sqlBuilder.append("          ST.C_SEC_VAR_CODE,  ");
			sqlBuilder.append("          ST.C_MKT_CODE,  ");
			sqlBuilder.append("          ST.C_DAI_CODE,  ");
			sqlBuilder.append("          ST.C_FEE_CODE,  ");
			sqlBuilder.append("          NVL(ST.C_ORG_CODE, ' ') AS C_ORG_CODE,  ");
			sqlBuilder.append("     \t ST.C_KM_CODE, "); //会计科目代码
			sqlBuilder.append("     \t ST.C_KM_NAME "); //会计科目名称
			sqlBuilder.append("     FROM T_D_AI_ACT_VAL ST  ");
			sqlBuilder.append("    WHERE ST.C_PORT_CODE =  ?   ");
			sqlBuilder.append("      AND ST.C_DAI_CODE = 'YSLX_ZQ1'  ");
			sqlBuilder.append("      AND ST.D_CHK_ACC > ?  ");
			sqlBuilder.append("      AND ST.D_CHK_ACC <=  ?   ");
			sqlBuilder.append("      AND ST.N_CHECK_STATE = 1  "); //核对成功的
			sqlBuilder.append("      AND ST.D_CHK_ACC >= date'2018-01-01'  ");
            sqlBuilder.append("      AND ST.N_WAY = -1 AND ST.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");//去掉维护的公允价值变动收益
            sqlBuilder.append("      AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
            sqlBuilder.append("  \t AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') "); //过滤掉与增值税估值相关的数据
			sqlBuilder.append(" \t AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
			sqlBuilder.append("   UNION ALL  ");
			sqlBuilder.append("   SELECT ST.C_PORT_CODE,  ");
			sqlBuilder.append("          ST.N_PORT_MONEY,  ");
			sqlBuilder.append("          ST.C_SEC_CODE,  ");
			sqlBuilder.append("          ST.C_DV_INVEST_CLS,  ");
			sqlBuilder.append("          ST.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append("          ST.C_DTA_CODE,  ");
			sqlBuilder.append("          ST.C_SEC_VAR_CODE,  ");
			sqlBuilder.append("          ST.C_MKT_CODE,  ");
			sqlBuilder.append("          ST.C_DAI_CODE,  ");
			sqlBuilder.append("          ST.C_FEE_CODE,  ");
			sqlBuilder.append("          NVL(ST.C_ORG_CODE, ' ') AS C_ORG_CODE,  ");
			sqlBuilder.append("     \t ST.C_KM_CODE, "); //会计科目代码
			sqlBuilder.append("     \t ST.C_KM_NAME "); //会计科目名称
			sqlBuilder.append("     FROM R_D_AI_ACT_VAL ST  ");
			sqlBuilder.append("    WHERE ST.C_PORT_CODE = ?  ");
			sqlBuilder.append("      AND ST.D_CHK_ACC =  ?   ");
			sqlBuilder.append("      AND ST.C_DAI_CODE = 'YSLX_ZQ1'  ");
			sqlBuilder.append("      AND ST.D_CHK_ACC >= date'2018-01-01'  ");
            sqlBuilder.append("      AND ST.N_WAY = -1 AND ST.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");//去掉维护的公允价值变动收益
            sqlBuilder.append("      AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sqlBuilder.append(" ) GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			sqlBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
			sqlBuilder.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ");
			sqlBuilder.append(" C_KM_CODE, C_KM_NAME  ");
			pst = getDbConn().prepareStatement(sqlBuilder.toString());
			int i = 1;
			//第一个SQL的参数
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			//第二个SQL的参数
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			
			rs = pst.executeQuery();
			while (rs.next()) {
				Val val = new Val();
				val.setC_DESC(rs.getString("C_DAI_CODE"));
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));  //组合代码
				val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY")); //预提利息金额
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE")); //证券代码
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS")); //投资分类
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE")); //发行方式
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE")); //交易属性
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE")); //证券品种
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE")); //市场代码
				val.setC_DAI_CODE(rs.getString("C_DAI_CODE")); //科目代码
				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
				val.setC_ORG_CODE(rs.getString("C_ORG_CODE")); //机构代码
				val.setC_KM_CODE(rs.getString("C_KM_CODE")); //会计科目代码
				val.setC_KM_NAME(rs.getString("C_KM_NAME")); //会计科目名称
				
				//余额流水不存在证券代码等信息时,将科目代码作为证券代码
				if (StringUtil.IsNullOrEmptyT(val.getC_SEC_CODE()) && StringUtil.IsNullOrEmptyT(val.getC_DV_INVEST_CLS())
						&& StringUtil.IsNullOrEmptyT(val.getC_DV_ISSUE_MODE()) && StringUtil.IsNullOrEmptyT(val.getC_DTA_CODE())
						&& StringUtil.IsNullOrEmptyT(val.getC_SEC_VAR_CODE()) && StringUtil.IsNullOrEmptyT(val.getC_MKT_CODE())) {
					val.setC_SEC_CODE(val.getC_DAI_CODE());
				} 
				
				String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, serVarMap);
				
				refinancingMap.put(detailKey, val);
			}
			return refinancingMap;
		} catch (SQLException e) {
			logger.log("\r\n查询当日转预收利息＿证券数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询当日转预收利息＿证券数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * <pre>
	 * 增值税核算业务处理类：
	 *     根据投资分类临时统计需要计息的债券信息
	 * </pre>
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<ZqjxEntity> queryMaybeAccrualInterestBonds(String port, Date accDate, String investClass, AdmPortActParams actParams) throws SQLException, YssException {
		ArrayList<ZqjxEntity> zqjxPojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String gybdSql = "";
		String date = YssFun.formatDate(accDate, "MMdd");
		if(date.equals("0229")&&investClass.equals(TradeMarksConsts.CYDQL)) {
			gybdSql = getcydqlSql();
		}
		GroupCondition groupCondition = new GroupCondition();
		groupCondition.addFields(new FieldAnnotation.ActTableField[]{FieldAnnotation.ActTableField.C_SEC_CODE,
				FieldAnnotation.ActTableField.C_SEC_VAR_CODE,
				FieldAnnotation.ActTableField.C_MKT_CODE, 
				FieldAnnotation.ActTableField.C_DC_CODE,
				FieldAnnotation.ActTableField.C_DV_INVEST_CLS, 
				FieldAnnotation.ActTableField.C_DV_ISSUE_MODE,
				FieldAnnotation.ActTableField.C_DTA_CODE});
		String fieldString = SqlWrapper.sqlFields(groupCondition.getConditions());
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT 0 AS ID, A.*,B.N_INCOME_PT,B.N_INCOME_AT,B.N_INCOME_PT_DUE,B.N_INCOME_AT_DUE,C.N_COUP_RATE,C.N_REM_COR,C.D_END FROM");
		//统计一个账户下债券当前日期的数量，原币成本和库存成本
		buff.append(" ( SELECT ").append(fieldString).append(" FROM ");
		buff.append("  (");
		// 从证券台账统计
		buff.append(StockStatsSqlWrapper.getSelectSqlFromStock(groupCondition, "AND A.C_DAI_CODE = 'ZQTZ_CB'"));
		buff.append(" UNION ALL");
		// 从日间台账统计
		buff.append(StockStatsSqlWrapper.getSelectSqlFromActTable(groupCondition, "AND A.C_DAI_CODE = 'ZQTZ_CB'"));
		buff.append(" UNION ALL");
		// 从临时台账统计
		buff.append(StockStatsSqlWrapper.getSelectSqlFromTempActTable(groupCondition, "AND A.C_DAI_CODE = 'ZQTZ_CB'"));
		buff.append("  )");
		buff.append(" GROUP BY ").append(fieldString);
		//连接所投资的债券种类的品种子类型，目前只参与是债券的品种
		buff.append(" ) A");
		buff.append(" JOIN ( SELECT C_SEC_VAR_CODE,C_DA_CODE FROM V_S_DA_SEC_VAR WHERE C_DA_CODE LIKE 'ZQ%') A1 ON A.C_SEC_VAR_CODE = A1.C_SEC_VAR_CODE");
		//下面是2.29号的算法
		buff.append(gybdSql);
		//连接某一天的收入数据
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE,N_INCOME_PT,N_INCOME_AT,N_INCOME_PT_DUE,N_INCOME_AT_DUE FROM T_D_SV_FI_INCOME WHERE N_CHECK_STATE = 1 AND D_INCOME = ?)B ON A.C_SEC_CODE = B.C_SEC_CODE");
		//连接某一天的利率数据
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_MKT_CODE, N_COUP_RATE, N_REM_COR, D_BEGIN, D_END ");
		buff.append(" FROM (SELECT C_SEC_CODE,C_MKT_CODE,N_COUP_RATE,N_REM_COR,D_BEGIN,D_END, ");
		buff.append(" DENSE_RANK() OVER(PARTITION BY C_SEC_CODE, C_MKT_CODE, D_BEGIN, D_END ORDER BY D_ADJ DESC) AS N_NUM ");
		buff.append(" FROM T_D_SV_FI_PAY P WHERE D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1) WHERE N_NUM = 1 ");
		buff.append(" ) C ON A.C_SEC_CODE = C.C_SEC_CODE AND A.C_MKT_CODE = C.C_MKT_CODE");
		//按投资分类过滤
		buff.append(" WHERE  A.C_DV_INVEST_CLS = ? ");
		String sql = buff.toString();
		// 相关统计日期是昨天的下载（即统计日期=当前日期-1）
		accDate = YssFun.addDay(accDate, -1);
		Object[] statsDateAndYearMonth = AdmStockStats.getStatsStockDateAndYearMonth(getDbConn(), port, accDate);
		// 处理完毕后再加1天
		accDate = YssFun.addDay(accDate, 1);
		java.sql.Date stockDate = (java.sql.Date) statsDateAndYearMonth[1];
		String yearMonth = (String) statsDateAndYearMonth[0];
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 1;
			//证券台账统计的参数赋值
			pst.setString(i++, port);
			if (yearMonth != null && yearMonth.contains("00")) { 
				pst.setDate(i++, YssFun.toSqlDate(YssFun.addDay(stockDate, -1))); 
			} else {
				pst.setDate(i++, YssFun.toSqlDate(stockDate)); 
			} 
			//日间台账统计的参数赋值
			pst.setString(i++, port);
			if (yearMonth != null && yearMonth.contains("00")) { 
				pst.setDate(i++, YssFun.toSqlDate(YssFun.addDay(stockDate, -1))); 
			} else {
				pst.setDate(i++, YssFun.toSqlDate(stockDate)); 
			} 
			//临时台账统计的参数赋值
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(stockDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));

			HashMap<String, Integer> level = actParams.actLevel.get(AccountItems.ZQTZ_CB.name());
			if(level == null){
				return null;
			}
			//收入日期及利率起止日期
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, investClass);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (zqjxPojos == null) {
					zqjxPojos = new ArrayList<ZqjxEntity>();
				}
				ZqjxEntity onePojo = new ZqjxEntity();
				onePojo.setID(rs.getString("ID"));
				onePojo.setPortCode(port);
				onePojo.setAccDate(accDate);
				onePojo.setSecCode(rs.getString("C_SEC_CODE"));
				if (level.get("N_MKT") == 1) {
					onePojo.setMarket(rs.getString("C_MKT_CODE"));
				}
				onePojo.setCury(rs.getString("C_DC_CODE"));
				if (level.get("N_VAR_SEC") == 1) {
					onePojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				}
				if (level.get("N_VAR_INV") == 1) {
					onePojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				}
				if (level.get("N_ISSUE") == 1) {
					onePojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				}
				if (level.get("N_CODE_DTA") == 1) {
					onePojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
				}
				zqjxPojos.add(onePojo);
			}
			return zqjxPojos;
		} catch (SQLException e) {
			logger.log("增值税核算业务处理类：根据投资分类临时统计需要计息的债券信息失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	private String getcydqlSql() {
		StringBuffer buff = new StringBuffer();
		buff.append(" JOIN (SELECT C_SEC_CODE,C_DV_AI_EXPR FROM T_P_SV_SEC_BASE WHERE C_SEC_VAR_CODE ");
		buff.append(" LIKE 'ZQ%'  AND C_DV_AI_EXPR != '" + VocabularyConsts.FI_A_365F + "')  A2 ON A.C_SEC_CODE = A2.C_SEC_CODE ");
		return buff.toString();
	}

	/**
	 * 判断是否为期初汇总拨款台账 以达到对于期初拨款只进行一次的目的 true 是首次抛售
	 */
	public boolean isFirstSell(String port, Date queryDate, Date actDate) throws Exception {
		boolean flag = true;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			sBuilder.append(" SELECT COUNT(*) AS ROWNUMS FROM T_R_FR_VAT_ZR"
					+ " WHERE (N_BASE <> 0 OR N_BASE_BAL <> 0 OR N_LAST_DEDU_BAL <> 0) ");
			// queryDate 上次计提日期;actDate 本次计提的日期
			if (isSimulation) {
				sBuilder.append(" AND C_PORT_CODE = ? AND D_BOOK_DATE >= ? AND D_BOOK_DATE < ? ");
			} else {
				sBuilder.append(" AND C_PORT_CODE = ? AND D_BOOK_DATE BETWEEN ? AND ? ");
			}
			sBuilder.append(" AND C_SEC_CODE = ? AND C_TAX_TYPE = 'XXS_QD' ");
			sBuilder.append(" ORDER BY C_SEC_CODE ASC ");
			pst = getDbConn().prepareStatement(sBuilder.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(queryDate));
			pst.setDate(3, YssFun.toSqlDate(actDate));
			pst.setString(4, port);
			rs = pst.executeQuery();
			while (rs.next()) {
				if(rs.getInt("ROWNUMS")>1){
					flag=false;
				}
				return flag;
			}
		} catch (SQLException e) {
			logger.log("\r\n查询期初汇总抵扣台账出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询期初汇总抵扣台账出错！", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return flag;
	}

	/**
	 * 查询当日派息提前到账的凭证数据，按证券代码返回；证券代码为空时从摘要中截取
	 */
	public HashMap<String,Val> queryPreDJMap(String port,Date accDate) throws Exception {

		HashMap<String,Val> retMap=new HashMap<>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try{

			sBuilder.append(" \tSELECT case when (act.c_sec_code is null or act.c_sec_code =' ') then  ");
			sBuilder.append(" NVL(SUBSTR(act.C_DESC, INSTR(act.C_DESC, '[', -1) + 1, INSTR(act.C_DESC, '_', -1)-instr(act.C_DESC, '[', -1)-1),' ')  ");
			sBuilder.append("  else act.c_sec_code end as C_SEC_CODE, ");
			sBuilder.append("        act.C_SEC_VAR_CODE,                           ");
			sBuilder.append("        act.C_MKT_CODE,\t                           ");
			sBuilder.append("        act.N_PORT_MONEY                              ");
			sBuilder.append("   FROM T_D_AI_ACT_VAL act                            ");
			sBuilder.append("  WHERE ((act.C_DVA_ITEM_CODE = 'JYJS_ZQ')            ");
			sBuilder.append("    OR (act.C_DVA_ITEM_CODE = 'DJPX'))                ");
			sBuilder.append("    AND act.C_DAI_CODE = 'LXSR_ZQ'                    ");
			sBuilder.append("    AND act.D_CHK_ACC = ?      \t\t\t\t       ");
			sBuilder.append("    and act.C_PORT_CODE = ?                           ");
			sBuilder.append("    UNION ALL                           ");
			sBuilder.append(" \tSELECT CASE WHEN (A.C_SEC_CODE IS NULL OR A.C_SEC_CODE =' ') THEN  ");
			sBuilder.append(" NVL(SUBSTR(A.C_DESC, INSTR(A.C_DESC, '[', -1) + 1, INSTR(A.C_DESC, '_', -1)-instr(A.C_DESC, '[', -1)-1),' ')  ");
			sBuilder.append("  ELSE A.C_SEC_CODE END AS C_SEC_CODE, ");
			sBuilder.append("        A.C_SEC_VAR_CODE,                           ");
			sBuilder.append("        A.C_MKT_CODE,\t                           ");
			sBuilder.append("        A.N_PORT_MONEY                              ");
			sBuilder.append("   FROM R_D_AI_ACT_VAL A                            ");
			sBuilder.append("  WHERE ((A.C_DVA_ITEM_CODE = 'JYJS_ZQ')            ");
			sBuilder.append("    OR (A.C_DVA_ITEM_CODE = 'DJPX'))                ");
			sBuilder.append("    AND A.C_DAI_CODE = 'LXSR_ZQ'                    ");
			sBuilder.append("    AND A.D_CHK_ACC = ?      \t\t\t\t       ");
			sBuilder.append("    AND A.C_PORT_CODE = ?                           ");
			pst = this.getDbConn().prepareStatement(sBuilder.toString());
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2,port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4,port);
			rs = pst.executeQuery();
			while(rs.next()) {

				Val val=new Val();

				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
				retMap.put(rs.getString("C_SEC_CODE"), val);

			}
			return retMap;
		}catch(SQLException e){
			logger.log("\r\n查询当日所有派息提前到账的凭证数据出错！\r\n"+e.getMessage(), e);
			throw new Exception("查询当日所有派息提前到账的凭证数据出错！",e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 查询给定的证券代码在证券信息中是否存在回购证券
	 * @param list 证券代码列表
	 * @throws Exception
	 */
	public boolean isHasHGSec(List<String> list) throws Exception {

		boolean flag =false;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try{

			sBuilder.append(" SELECT COUNT(*) AS CNT     ");
			sBuilder.append(" FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE IN (SELECT * FROM TABLE(?)) ");
			sBuilder.append(" AND C_SEC_VAR_CODE LIKE 'HG%'");

			pst = this.getDbConn().prepareStatement(sBuilder.toString());
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(VATUtils.listToString(list), getDbConn()));
			rs = pst.executeQuery();
			while (rs.next()) {

				int count = rs.getInt("CNT");
				if (count>0){

					flag=true;
				}
			}
			return flag;
		}catch(SQLException e){
			logger.log("\r\n查询回购证券数量出错！\r\n"+e.getMessage(), e);
			throw new Exception("查询回购证券数量出错！",e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 取截至上一台账日各证券最近一天抵扣余额不为0的台账，生成抵扣清零用的台账记录
	 */
	public HashMap<String,VatJRBook> createDeduBookMatchYearEndSetup(String port,Date accDate,Date lastBookDate) throws Exception {

		HashMap<String,VatJRBook> resultBooks = new HashMap<>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try{

			sBuilder.append(" SELECT A.C_PORT_CODE,");
			sBuilder.append("        A.C_SEC_CODE,");
			sBuilder.append("        CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE");
			sBuilder.append("            ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
			sBuilder.append("        A.C_SEC_VAR_CODE,");
			sBuilder.append("        A.C_DV_INVEST_CLS,");
			sBuilder.append("        A.C_DTA_CODE,");
			sBuilder.append("        A.C_DV_ISSUE_MODE,");
			sBuilder.append("        A.C_MKT_CODE,");
			sBuilder.append("        A.C_DAI_CODE,");
			sBuilder.append("        A.N_DEDU_BAL,");
			sBuilder.append("        A.N_INIT_AMOUNT,A.N_INITGZ_BAL,A.C_TAX_TYPE,A.C_TAX_WAY ");
			sBuilder.append("        FROM (");
			sBuilder.append("   SELECT *");
			sBuilder.append("                FROM (SELECT B.*,");
			sBuilder.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_BOOK_DATE DESC) AS ROW_NUMBER");
			sBuilder.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
			if(isSimulation){
				sBuilder.append(" ? AS C_PORT_CODE, ");
			}else{
				sBuilder.append(" ST.C_PORT_CODE,");
			}
			sBuilder.append("                                     ST.D_BOOK_DATE,");
			sBuilder.append("                                     ST.C_SEC_CODE,");
			sBuilder.append("                                     ST.C_DV_INVEST_CLS,");
			sBuilder.append("                                     ST.C_DTA_CODE,");
			sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");
			sBuilder.append("                                     ST.C_MKT_CODE,");
			sBuilder.append("                                     ST.C_FEE_CODE,");
			sBuilder.append("                                     ST.C_TAX_TYPE,");
			sBuilder.append("                                     ST.C_TAX_WAY,");
			sBuilder.append("                                     ST.N_BASE,");
			sBuilder.append("                                     ST.N_BASE_BAL,");
			sBuilder.append("                                     ST.N_TAXBAL_LAST,");
			sBuilder.append("                                     ST.N_TAX,");
			sBuilder.append("                                     ST.N_TAX_BAL,");
			sBuilder.append("                                     ST.N_KMBAL_LAST,");
			sBuilder.append("                                     ST.N_VAL_MONEY,");
			sBuilder.append("                                     ST.N_KM_BAL,");
			sBuilder.append("                                     ST.N_PORT_COST,");
			sBuilder.append("                                     ST.N_PORT_PRICE,");
			sBuilder.append("                                     ST.C_DT_CODE,");
			sBuilder.append("                                     ST.C_DATA_IDF,");
			sBuilder.append("                                     ST.N_VAL,");
			sBuilder.append("                                     ST.N_DEDU_BAL,");
			sBuilder.append("                                     ST.C_DAI_CODE,");
			sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");
			sBuilder.append("                                     ST.N_DEDU_MONEY,");
			sBuilder.append("                                     ST.N_INITGZ_BAL,");
			sBuilder.append("                                     ST.N_INIT_AMOUNT,");
			sBuilder.append("                                     ST.N_SELL_AMOUNT");
			if (isSimulation){
				sBuilder.append(" FROM " + VocabularyConsts.T_R_FR_VAT_ZR_S + " ST ");
			}else{
				sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
			}

			sBuilder.append("                                 WHERE C_PORT_CODE = ?");
			sBuilder.append("                                 AND D_BOOK_DATE <= ?");
			sBuilder.append("                                 AND C_SEC_CODE != '*' AND N_DEDU_BAL<> 0 ");
			sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') B)");
			sBuilder.append("               WHERE ROW_NUMBER = 1");
			sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' "); //取新后缀
			pst = this.getDbConn().prepareStatement(sBuilder.toString());

			int i = 1;
			if (isSimulation) {
				pst.setString(i++, port);
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			}else{
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				VatJRBook oPojo = new VatJRBook();
				if (isSimulation) {
					oPojo.setC_PORT_CODE(simulatePort);
				} else {
					oPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				}
				oPojo.setD_BOOK_DATE(accDate);
				oPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				oPojo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				oPojo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				oPojo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				oPojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				oPojo.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				oPojo.setC_TAX_WAY(rs.getString("C_TAX_WAY"));
				oPojo.setC_TAX_TYPE("ZZS_BOP");
				oPojo.setN_INIT_AMOUNT(BigDecimal.ZERO); //将期初数置为0计算
				oPojo.setN_DEDU_MONEY(BigDecimal.ZERO);//将本期抵扣金额置为0
				oPojo.setN_DEDU_BAL(BigDecimal.ZERO);//将抵扣余额置为0
				String key = rs.getString("C_TAX_WAY")+"/"+VATUtils.getSuperKeyForDao(oPojo, VocabularyConsts.SEC_DETA, null);
				if (!resultBooks.containsKey(key)) {
					resultBooks.put(key, oPojo);
				}
			}
		}catch(SQLException e){
			logger.log("\r\n查询抵扣清零日最近一天需要抵扣估增清零的台账数据失败!\r\n"+e.getMessage(), e);
			throw new Exception("查询抵扣清零日最近一天需要抵扣估增清零的台账数据失败！");
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return resultBooks;
	}

	public HashMap<String,Val> queryDjpxBusinessDataMap(String port,Date accDate) throws Exception {

		HashMap<String,Val> resultMap = new HashMap<>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try{

			sqlBuffer.append(" SELECT SUM(T.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE, T.C_SEC_CODE ");
			sqlBuffer.append(" FROM T_D_AC_TRADE_EN T ");
			sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, D_EXR FROM T_D_MP_SEC_EQU WHERE N_CHECK_STATE = 1 AND C_DS_CODE = 'DJPX_FHPX') E ");
			sqlBuffer.append(" ON T.C_SEC_CODE = E.C_SEC_CODE AND T.D_TRADE = E.D_EXR ");
			sqlBuffer.append(" WHERE T.C_PORT_CODE = ? AND T.N_CHECK_STATE = 1 ");
			sqlBuffer.append(" AND T.D_TRADE = ? GROUP BY T.C_SEC_CODE");

			pst = this.getDbConn().prepareStatement(sqlBuffer.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){

				Val val = new Val();
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setN_PORT_MONEY(rs.getBigDecimal("N_SETT_MONEY_DUE"));
				resultMap.put(rs.getString("C_SEC_CODE"), val);
			}

			return resultMap;
		}catch(SQLException e){
			logger.log("\r\n查询派息对应派息信息登记日等于除权日的流水数据失败！\r\n"+e.getMessage(), e);
			throw new Exception("查询派息对应派息信息登记日等于除权日的流水数据失败！",e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}

	public LinkedHashMap<String,VatJRBook> tempSumDetailBookMap(HashMap<String,String> serVarMap,LinkedHashMap<String,VatJRBook> tempBookMap) throws Exception {

		LinkedHashMap<String,VatJRBook> detailBookMap = new LinkedHashMap<>();
		for (Map.Entry<String, VatJRBook> entry : tempBookMap.entrySet()) {

			VatJRBook oPojo = entry.getValue();
			if (oPojo.getC_DT_CODE().startsWith("RZRQ")){

				//构建key
				String detailKey = VATUtils.getSuperKeyForDao(oPojo, VocabularyConsts.SEC_DETA, serVarMap);
				if (!detailBookMap.containsKey(detailKey)){

					detailBookMap.put(detailKey, oPojo);
					continue;
				}
				//累加处理
				VATUtils.addUpForTranfer(detailBookMap.get(detailKey), oPojo);

				//保留科目代码最大的科目代码和名称
				if (!StringUtil.IsNullOrEmpty(oPojo.getC_KM_CODE().trim())){

					if (StringUtil.IsNullOrEmpty(detailBookMap.get(detailKey).getC_KM_CODE().trim())
							|| oPojo.getC_KM_CODE().compareTo(detailBookMap.get(detailKey).getC_KM_CODE()) > 0){

						detailBookMap.get(detailKey).setC_KM_CODE(oPojo.getC_KM_CODE());
						detailBookMap.get(detailKey).setC_KM_NAME(oPojo.getC_KM_NAME());
					}
				}
				detailBookMap.get(detailKey).setN_SELL_AMOUNT(YssD.addD(detailBookMap.get(detailKey).getN_SELL_AMOUNT(),oPojo.getN_SELL_AMOUNT()));
			}else {

				detailBookMap.put(oPojo.getC_IDEN(), oPojo);
			}
		}
		return detailBookMap;
	}

}
