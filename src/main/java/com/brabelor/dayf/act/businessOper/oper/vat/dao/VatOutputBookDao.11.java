package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;

import dataservice.comm.pojo.SecBase;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * VAT output book DAO: income book insertion and carry-over book creation.
 */
public class VatOutputBookDao extends BaseAct
{

	/**
	 * 模拟数据情况 默认false，不是模拟数据
	 */
	private boolean isSimulation = false;
	
	/**
	 * 模拟组合编号
	 */
	private String simulatePort = null;
	
	/**
	 * 报错设置
	 */
	public static AccountDetailLog detailLog = null;
	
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

		} finally
		{
			DBUtils.cleanUp(pst);
		}
	}
}
