package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TaEntityOper extends AbEntityOper{
	
	/**
	 * Reads checked sell records of the TA for this port, business code and accounting date.
	 * Returns null when no ETF setting exists, when the mode is not HSMS_YFD_MODE, or when no row
	 * matches; it never returns an empty list.
	 */
	public List<TaEntity> acquireSgSq() throws Exception {
		List<TaEntity> entityList = null;
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDbConn(getDbConn());
		Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
		if (etfSetting == null) {
			return null;
		}
		// 仅在 HSMS_YFD_MODE 模式下处理申赎
		if (!"HSMS_YFD_MODE".equals(etfSetting.getC_KF_CW_MODE())) {
			return entityList;
		}
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strSql = "SELECT 0 AS ID, C_PORT_CLS_CODE, N_SETT_MONEY, D_CONFIRM, C_DS_CODE , C_DC_CODE, C_CA_CODE_SETT FROM T_D_AC_SELL_TA " + 
		"WHERE C_PORT_CODE = ? AND C_DS_CODE = ? AND D_CONFIRM = ? AND N_CHECK_STATE = 1";
		
		try {
			pst = this.getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				// The list is created lazily, so it stays null until the first row.
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				// The query selects a constant 0 for ID, so every entity gets the same ID.
				taPojo.setID(rs.getString("ID"));
				taPojo.setPortCode(port);
				taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
				taPojo.setAccDate(accDate);
				taPojo.setAccType(businessElement.getAccountType().value());
				// The cash account type is fixed to ACC_SAV, whatever is in the row.
				taPojo.setCaType("ACC_SAV");
				taPojo.setCashAccount(rs.getString("C_CA_CODE_SETT"));
				taPojo.setCury(rs.getString("C_DC_CODE"));
				taPojo.setTradeMode(businessElement.getBusinessCode().value());
				taPojo.setTotalSettleMoney(rs.getDouble("N_SETT_MONEY"));
				entityList.add(taPojo);
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());
			// On a SQL error the shared connection is closed before the exception is rethrown, so
			// the caller cannot reuse it.
			this.getDbConn().close();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return entityList;
	}
	
	/**
	 * 取销售网点名称
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String getNetName(String netcode) throws Exception {
		// 创建记录集
		ResultSet netrs = null;

		StringBuffer netsql;

		String netname = null;
		PreparedStatement netpst = null;

		// 使用StringBuffer拼接SQL
		netsql = new StringBuffer();

		try {
			// 获取销售网点名称
			netsql.append("SELECT C_NET_NAME "
					+ "FROM T_P_BI_SALES_NET WHERE C_NET_CODE = ?");
			netpst = this.getDbConn().prepareStatement(netsql.toString());
			netpst.setString(1, netcode);
			netrs = netpst.executeQuery();
			if (netrs.next()) {
				netname = netrs.getString("C_NET_NAME");
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, so null means either no match or a failed query.
			logger.log("获取销售网点出错",e);
		} finally {
			DBUtils.cleanUp(netrs, netpst);
			StringUtil.clearStringBuffer(netsql);
		}
		return netname;
	}
	
}
