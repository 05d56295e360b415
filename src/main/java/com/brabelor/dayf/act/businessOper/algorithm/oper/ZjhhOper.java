/*
 * Prepares fund transfer entries for posting. changeHrTradeDataInfo switches each entry's
 * currency, cash account, account type and fee code to their inbound counterparts and attaches a
 * rate expression found by assist currency, then hands the list to changeWay. changeWay queries
 * the day's HBZJ balance of each settlement cash account set up for ZJHH_ZHYEJZ, and flips the
 * direction of entries whose description contains an account with a negative balance.
 * changeHcAideTableField is a separate path that only switches the fee code to the outbound one.
 * All public methods edit the entries in place and return the same list.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.ZjhhEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.memcache.ActPortCache;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ZjhhOper extends AbAlgorithmOper {

	public ZjhhOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 改变资金划划交易数据,把结算币种改变成资金划划的辅助币种,并设置资金账户,汇率表达式
	 * 
	 * @param entityPojos
	 * @return List<ZjhhEntity>
	 * @throws Exception 
	 */
	public List<ZjhhEntity> changeHrTradeDataInfo(List<ZjhhEntity> entityPojos) throws Exception {
		for (ZjhhEntity pojo : entityPojos) {
			pojo.setCury(pojo.getAssistCury());
			pojo.setCashAccount(pojo.getCashAccountIn());
			pojo.setCaType(pojo.getCaTypeIn());
			pojo.setFeeCode(pojo.getHrFeeCode());
			// getExpr reads the assist currency directly, so its result does not depend on the
			// currency having just been switched above.
			pojo.setRateExpr(getExpr(pojo));
		}
		// 处理现金结算账户数据
		return changeWay(entityPojos);
	}

	private String getExpr(ZjhhEntity entity) {
		// Returns VocabularyConsts.Blank when the assist currency is null or empty, or has no
		// entry in actParams.eRExpressions; otherwise returns the configured expression.
		if (!StringUtil.IsNullOrEmptyT(entity.getAssistCury()) && actParams.eRExpressions.containsKey(entity.getAssistCury())) {
			return actParams.eRExpressions.get(entity.getAssistCury());
		} else {
			return VocabularyConsts.Blank;
		}
	}

	/**
	 * 改变汇出辅助表字段,把费用代码修改成为汇出的费用代码
	 * 
	 * @param entityPojos
	 * @return List<ZjhhEntity>
	 */
	public List<ZjhhEntity> changeHcAideTableField(List<ZjhhEntity> entityPojos) {
		for (ZjhhEntity pojo : entityPojos) {
			pojo.setFeeCode(pojo.getHcFeeCode());
		}
		return entityPojos;
	}

	/**
	 * 获取现金结算账户的余额
	 * 
	 * @throws Exception
	 */
	private HashMap<String, Boolean> getXjjszhYe(List<ZjhhEntity> entityPojos) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, Boolean> kmYeMp = new HashMap<String, Boolean>();
		StringBuffer sqlBuf = new StringBuffer();
		// Sums three sources per account code. The first is the HBZJ stock balance at the last
		// stock date and year-month, scaled by N_FUND_WAY. The others are the accounting date's
		// HBZJ values from T_D_AI_ACT_VAL (checked rows only) and R_D_AI_ACT_VAL, each scaled by
		// N_WAY and N_FUND_WAY. Only accounts listed as checked and valid on the date in
		// T_P_CO_CASH_SETT for ZJHH_ZHYEJZ are included.
		sqlBuf.append("  SELECT SUM(N_ORIG_MONEY) AS N_MONEY, C_CA_CODE FROM (SELECT A.N_ORIG_MONEY  * B.N_FUND_WAY AS N_ORIG_MONEY, ");
		sqlBuf.append("  C_CA_CODE  FROM T_D_AI_STOCK A, T_S_DAI_ITEM B WHERE C_PORT_CODE = ? ");
		sqlBuf.append(" AND A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DAI_CODE = 'HBZJ' AND A.D_STOCK = ? AND  A.C_YEAR_MONTH = ?  ");
		sqlBuf.append(" AND C_CA_CODE IN  (SELECT C_CA_CODE_SETT  FROM T_P_CO_CASH_SETT WHERE C_PORT_CODE = ? ");
		sqlBuf.append(" AND C_BUSI_TYPE = 'ZJHH_ZHYEJZ'  AND ? BETWEEN D_BEGIN AND D_END   AND N_CHECK_STATE = 1) ");
		sqlBuf.append(" UNION ALL  SELECT A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, C_CA_CODE FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B ");
		sqlBuf.append(" WHERE C_PORT_CODE = ? AND A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DAI_CODE = 'HBZJ'  AND D_CHK_ACC = ?  AND C_CA_CODE IN ");
		sqlBuf.append("  (SELECT C_CA_CODE_SETT  FROM T_P_CO_CASH_SETT  WHERE C_PORT_CODE = ? AND C_BUSI_TYPE = 'ZJHH_ZHYEJZ' ");
		sqlBuf.append("  AND ? BETWEEN D_BEGIN AND D_END  AND N_CHECK_STATE = 1) AND A.N_CHECK_STATE = 1 ");
		sqlBuf.append("  UNION ALL SELECT A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,  C_CA_CODE ");
		sqlBuf.append("  FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B  WHERE C_PORT_CODE = ? AND A.C_DAI_CODE = B.C_DAI_CODE ");
		sqlBuf.append("  AND A.C_DAI_CODE = 'HBZJ'  AND D_CHK_ACC = ?  AND C_CA_CODE IN ");
		sqlBuf.append("  (SELECT C_CA_CODE_SETT  FROM T_P_CO_CASH_SETT  WHERE C_PORT_CODE = ? AND C_BUSI_TYPE = 'ZJHH_ZHYEJZ' ");
		sqlBuf.append("  AND ? BETWEEN D_BEGIN AND D_END AND N_CHECK_STATE = 1 ");
		sqlBuf.append(" )  ) GROUP BY C_CA_CODE");
		pst = getDbConn().prepareStatement(sqlBuf.toString());
		Boolean yeFlag = false;
		try {
			// Empty input returns an empty map, which changeWay treats as nothing to flip; the
			// finally block still closes the prepared statement.
			if (entityPojos.isEmpty()) {
				return kmYeMp;
			}
			// Port and date come from the first entry only, so the list is expected to hold a
			// single port and accounting date; the port cache, however, is looked up with this
			// object's port field.
			ZjhhEntity pojo0 = entityPojos.get(0);
			String cPortCode = pojo0.getPortCode();// 组合代码
			java.sql.Date sqlDate = YssFun.toSqlDate(pojo0.getAccDate());// 估值日期
			ActCache actCache = ActCache.newInstance();
			ActPortCache portCache = actCache.getPortCache(port);
			// Element 1 is bound to D_STOCK and element 0 to C_YEAR_MONTH below.
			Object[] statsDateAndYearMonth = portCache.getLastStockDate(pojo0.getAccDate(), getDbConn());
			java.sql.Date stockDate = (java.sql.Date) statsDateAndYearMonth[1];
			// The query has thirteen placeholders, bound in query order: port, stock date and
			// year-month for the stock part, then a port/accounting-date pair for each of the five
			// remaining conditions.
			int index = 1;// 查询参数索引值
			pst.setString(index++, cPortCode);
			pst.setDate(index++, stockDate);
			pst.setString(index++, (String) statsDateAndYearMonth[0]);
			pst.setString(index++, cPortCode);
			pst.setDate(index++, sqlDate);
			pst.setString(index++, cPortCode);
			pst.setDate(index++, sqlDate);
			pst.setString(index++, cPortCode);
			pst.setDate(index++, sqlDate);
			pst.setString(index++, cPortCode);
			pst.setDate(index++, sqlDate);
			pst.setString(index++, cPortCode);
			pst.setDate(index++, sqlDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				// 为借出时金额为负,为借入时金额为正
				yeFlag = (rs.getDouble("N_MONEY") < 0);
				// An account maps to true only when its summed balance is strictly negative, so a
				// zero balance counts as not lent; GROUP BY keeps account codes unique, so put
				// never overwrites.
				kmYeMp.put(rs.getString("C_CA_CODE"), yeFlag);
			}
			return kmYeMp;
		} catch (SQLException e) {
			logger.log("获取当日现金结算账户余额失败", e);
			// The failure is logged and rethrown, so changeWay and its callers also fail.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 如果当日该现金结算账户为借出的,则折算市值时应为负
	 * 
	 * @param entityPojos
	 * @return List<ZjhhEntity>
	 * @throws Exception
	 */
	public List<ZjhhEntity> changeWay(List<ZjhhEntity> entityPojos) throws Exception {
		HashMap<String, Boolean> kmYeMap = getXjjszhYe(entityPojos);
		if (kmYeMap.isEmpty()) {
			return entityPojos;
		}
		if (entityPojos.isEmpty()) {
			return entityPojos;
		}
		String key = "";
		// Example: for the map {A1=true, B2=false}, an entry whose description contains A1 has its
		// way of 1 turned into -1, while one that contains only B2, or neither code, keeps its
		// way.
		for (ZjhhEntity pojo : entityPojos) {
			Boolean flag = false;
			// Stops at the first account code found in the description; when several codes match,
			// the one that wins follows HashMap iteration order.
			for (Iterator<String> it = kmYeMap.keySet().iterator(); it.hasNext();) {
				key = it.next();
				// indexOf >= 0 means the account code may appear anywhere in the description,
				// including at position 0.
				flag = pojo.getDesc().indexOf(key) >= 0;
				if (flag) {
					break;
				}
			}
			// key holds the last code examined, which is the matching code only when flag is true,
			// and that is the only case where yeFlag is used.
			Boolean yeFlag = kmYeMap.get(key);
			if (yeFlag == null) {
				yeFlag = false;
			}
			// Multiplying by -1 flips the sign, so running changeWay twice over the same list
			// restores the original direction.
			if (flag && yeFlag) {
				((SingleActResultBean) pojo.getActResult()).setWay(((SingleActResultBean) pojo.getActResult()).getWay() * -1);
			}
		}
		return entityPojos;
	}

}
