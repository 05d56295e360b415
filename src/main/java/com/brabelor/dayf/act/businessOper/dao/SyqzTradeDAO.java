/*
 * Reads checked income-right transfer trades from T_D_AC_TRADE_SYQZ for one portfolio, sub-type
 * and trade number, mapped to Syqz through SyqzSqlBuilder.
 */
package com.brabelor.dayf.act.businessOper.dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import com.brabelor.data.ac.Syqz.dao.SyqzSqlBuilder;
import com.brabelor.data.ac.Syqz.pojo.Syqz;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;

/**
 * 收益权转让（应收、应付）交易数据访问（T_D_AC_TRADE_SYQZ）
 */
public class SyqzTradeDAO extends BaseAct {

	/**
	 * 按成交编号查询已审核的收益权转让交易
	 * 
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param typeSub 交易子类型（如SYQZ_YS）
	 * @param cjbh 成交编号
	 * @param onlyToday 为true时只取交易日期为核算日期的交易，否则取交易日期不晚于核算日期的交易
	 * @return 交易列表
	 * @throws SQLException
	 */
	public List<Syqz> querySyqzTradeByCjid(String port, Date accDate, String typeSub, String cjbh, boolean onlyToday)
			throws SQLException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT A.* FROM T_D_AC_TRADE_SYQZ A ");
		sql.append(" WHERE A.C_PORT_CODE = ? AND A.C_DV_TYPE_SUB = ? AND A.C_TD_NO = ? AND A.N_CHECK_STATE = 1 ");
		// Both branches keep a single date placeholder, so the parameter array is the same
		// whichever is chosen; results come back ordered by trade date.
		sql.append(onlyToday ? " AND A.D_TRADE = ? " : " AND A.D_TRADE <= ? ");
		sql.append(" ORDER BY A.D_TRADE ");
		// The array order must follow the placeholders: port, sub-type, trade number, then
		// accDate.
		return QueryRunner.query(getDbConn(), sql.toString(), new Object[] { port, typeSub, cjbh, accDate },
				new SyqzSqlBuilder(), Syqz.class);
	}
}
