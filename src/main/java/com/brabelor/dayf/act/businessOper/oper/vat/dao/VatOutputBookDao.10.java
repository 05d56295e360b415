package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {
	private boolean isSimulation = false;
	private String simulatePort = null;
	public static AccountDetailLog detailLog = null;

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

}
