package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class VatOutputBookDao extends BaseAct{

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
	
}
