package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.entity.ZqjxEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {
	
	private boolean isSimulation = false;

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

}
