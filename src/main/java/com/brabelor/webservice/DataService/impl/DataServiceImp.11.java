package com.brabelor.webservice.DataService.impl;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.YssFun;
import dataservice.comm.pojo.SecBase;
import dataservice.service.IDataService;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Map;

public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService {

	private String getDspValue(String portCode, String dspCode, Date date)
			throws YssException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		String rValue = null;
		try {
			buf.append(" SELECT C_DSP_CODE, C_PORT_CODE, C_DV_PARAMS_VALUE                           ");
			buf.append("   FROM V_P_AO_PARAMS                                                        ");
			buf.append("  WHERE N_CHECK_STATE = 1                                                    ");
			buf.append("    AND ? BETWEEN D_BEGIN AND D_END                                          ");
			buf.append("    AND C_DSP_CODE = ?                                                       ");
			buf.append("    AND C_PORT_CODE = ?                                                      ");
			buf.append(" UNION ALL                                                                   ");
			buf.append(" SELECT C_DSP_CODE, ' ' AS C_PORT_CODE, C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE ");
			buf.append("   FROM T_S_DSP_PARA                                                         ");
			buf.append("  WHERE C_DSP_CODE = ?                                                       ");
			buf.append("    AND NOT EXISTS (SELECT C_DSP_CODE, C_PORT_CODE, C_DV_PARAMS_VALUE        ");
			buf.append("           FROM V_P_AO_PARAMS                                                ");
			buf.append("          WHERE N_CHECK_STATE = 1                                            ");
			buf.append("            AND ? BETWEEN D_BEGIN AND D_END                                  ");
			buf.append("            AND C_DSP_CODE = ?                                               ");
			buf.append("            AND C_PORT_CODE = ?)                                             ");
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.setString(2, dspCode);
			pst.setString(3, portCode);
			pst.setString(4, dspCode);
			pst.setDate(5, YssFun.toSqlDate(date));
			pst.setString(6, dspCode);
			pst.setString(7, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				rValue = rs.getString("C_DV_PARAMS_VALUE");
			}
			return rValue;
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	private String getCashAcc(String portCode, String mktCode, String dtCode)
			throws YssException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		String rValue = "0001";
		try {
			buf.append(" select a.C_CA_CODE                         ");
			buf.append("   from V_P_CO_TD_SETT_CA a                 ");
			buf.append("   left join (select C_PORT_CODE, C_DAT_CODE ");
			buf.append("                from T_P_AB_PORT            ");
			buf.append("               where N_CHECK_STATE = 1) b   ");
			buf.append("     on b.C_PORT_CODE = a.C_PORT_CODE       ");
			buf.append("  where a.N_CHECK_STATE = 1                 ");
			buf.append("    AND a.C_PORT_CODE = ?                   ");
			buf.append("    and a.c_mkt_code = ?                    ");
			buf.append("    and a.c_dt_code = ?                     ");
			buf.append("    AND A.C_SEC_VAR_CODE LIKE DECODE(A.C_DT_CODE,'XGSG_QR','GP%','XZSG_QR','ZQ%',' ') ");
			buf.append(" union all                                  ");
			buf.append(" select a.C_CA_CODE                         ");
			buf.append("   from V_P_CO_TD_SETT_CA a                 ");
			buf.append("   left join (select C_PORT_CODE, C_DAT_CODE ");
			buf.append("                from T_P_AB_PORT            ");
			buf.append("               where N_CHECK_STATE = 1) b   ");
			buf.append("     on b.C_PORT_CODE = a.C_PORT_CODE       ");
			buf.append("  where a.N_CHECK_STATE = 1                 ");
			buf.append("    AND a.C_PORT_CODE = ?                   ");
			buf.append("    and a.c_mkt_code = ?                    ");
			buf.append("    and a.C_DT_CODE = ' '                   ");
			buf.append("    AND A.C_SEC_VAR_CODE = ' '              ");
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setString(2, mktCode);
			pst.setString(3, dtCode);
			pst.setString(4, portCode);
			pst.setString(5, mktCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				rValue = rs.getString("C_CA_CODE");
			}
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return rValue;
	}

	private String getZjzh(String portcode, String acctype)
			throws YssException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		String rValue = null;
		try {
			buf.append("\t\tselect case                                         ");
			buf.append("         when c.rowC <= 1 then                              ");
			buf.append("          c.C_CA_CODE                                       ");
			buf.append("         else                                               ");
			buf.append("          d.C_CA_CODE                                       ");
			buf.append("       end as C_CA_CODE                                     ");
			buf.append("  from (select a.C_CA_CODE, b.rowC                          ");
			buf.append("          from T_P_BI_CASH_ACC a                            ");
			buf.append("          left join (select count(*) as rowC, C_DV_ACC_TYPE ");
			buf.append("                      from T_P_BI_CASH_ACC                  ");
			buf.append("                     where N_CHECK_STATE = 1                ");
			buf.append("                       and C_DC_CODE = 'CNY'                ");
			buf.append("                     group by C_DV_ACC_TYPE) b              ");
			buf.append("            on a.C_DV_ACC_TYPE = b.C_DV_ACC_TYPE            ");
			buf.append("         where a.C_DV_ACC_TYPE = ?                          ");
			buf.append("           and a.C_DC_CODE = 'CNY'                          ");
			buf.append("           and a.N_CHECK_STATE = 1) c                       ");
			buf.append("  left join (select td.C_CA_CODE                            ");
			buf.append("               from T_P_CO_TD_SETT_CA td                    ");
			buf.append("               join T_P_BI_CASH_ACC ca                      ");
			buf.append("                 on td.C_CA_CODE = ca.C_CA_CODE             ");
			buf.append("              where ca.C_DV_ACC_TYPE = ?                    ");
			buf.append("                and td.c_port_code = ?                      ");
			buf.append("                and td.C_DC_CODE = 'CNY'                    ");
			buf.append("                and td.N_CHECK_STATE = 1) d                 ");
			buf.append("    on c.C_CA_CODE = d.C_CA_CODE                            ");
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, acctype);
			pst.setString(2, acctype);
			pst.setString(3, portcode);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (rs.getString("C_CA_CODE") != null) {
					rValue = rs.getString("C_CA_CODE");
				}
			}
			return rValue;
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	private Object getSpecifiedData(String tableName, String speciColum,
			Map<String, Object> map) throws YssException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		Object rValue = null;
		try {
			for (String key : map.keySet()) {
				buf.append(getFieldDetail(key, map.get(key)));
			}
			String sql = new StringBuilder(" select ")
					.append(speciColum).append(" from ").append(tableName)
					.append(" where n_check_state = 1 ")
					.append(buf.toString()).toString();
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (rs.getObject(speciColum) != null) {
					rValue = rs.getObject(speciColum);
				}
			}
			return rValue;
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	private int updateAssocidata(String tableName, String speCol,
			String value, Map<String, Object> para) {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		int rowN = 0;
		Connection conn = null;
		try {
			for (String key : para.keySet()) {
				buf.append(getFieldDetail(key, para.get(key)));
			}
			if (!buf.toString().trim().isEmpty()) {
				String sql = new StringBuilder(" update ")
						.append(tableName).append(" set ").append(speCol)
						.append(" = ?")
						.append(" where n_check_state = 1 ")
						.append(buf.toString()).toString();
				conn = this.dao.loadNewConnection();
				pst = conn.prepareStatement(sql);
				pst.setString(1, value);
				rowN = pst.executeUpdate();
			}
			return rowN;
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	private String getTzfl(String port, String mkt, String sec, String serVar) {
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		String s = "IC_TD";
		try {
			buffer.append(" SELECT C_DV_INVEST_CLS ");
			buffer.append(" FROM (SELECT C_DV_INVEST_CLS, ROWNUM AS RN ");
			buffer.append(" FROM (SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_SV_SEC_BASE B ON A.C_SEC_CODE = B.C_SEC_CODE ");
			buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE = ? AND B.C_SEC_CODE = ? AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.N_CHECK_STATE = 1 ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_SV_SEC_BASE B ON A.C_SEC_CODE = B.C_SEC_CODE ");
			buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE = ? AND B.C_SEC_CODE = ? AND A.C_SEC_VAR_CODE = substr(?,0,2) AND A.N_CHECK_STATE = 1 ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_SV_SEC_BASE B ON 1 = 1 ");
			buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE = ? AND B.C_SEC_CODE = ? AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_SEC_CODE = ' ' AND A.N_CHECK_STATE = 1  ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_SV_SEC_BASE B ON 1 = 1 ");
			buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE = ? AND B.C_SEC_CODE = ? AND A.C_SEC_VAR_CODE = substr(?,0,2) AND A.C_SEC_CODE = ' ' AND A.N_CHECK_STATE = 1 ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_AB_GROUP_RELA B ON A.C_PORT_CODE = B.C_GROUP_CODE ");
			buffer.append(" WHERE B.C_PORT_CODE = ? AND A.C_MKT_CODE = ? ");
			buffer.append(" AND A.C_SEC_VAR_CODE = (SELECT C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE = ?) ");
			buffer.append(" AND A.N_CHECK_STATE = 1 ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS ");
			buffer.append(" FROM T_P_CO_TD_SETT_INVEST A ");
			buffer.append(" LEFT JOIN T_P_AB_GROUP_RELA B ON A.C_PORT_CODE = B.C_GROUP_CODE ");
			buffer.append(" WHERE B.C_PORT_CODE = ? AND A.C_MKT_CODE = ? ");
			buffer.append(" AND A.C_SEC_VAR_CODE = substr(?,0,2) ");
			buffer.append(" AND A.N_CHECK_STATE = 1)) ");
			buffer.append(" WHERE RN = 1 ");
			String sql = buffer.toString();
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, mkt);
			pst.setString(3, sec);
			pst.setString(4, port);
			pst.setString(5, mkt);
			pst.setString(6, sec);
			pst.setString(7, serVar);
			pst.setString(8, port);
			pst.setString(9, mkt);
			pst.setString(10, sec);
			pst.setString(11, port);
			pst.setString(12, mkt);
			pst.setString(13, sec);
			pst.setString(14, serVar);
			pst.setString(15, port);
			pst.setString(16, mkt);
			pst.setString(17, sec);
			pst.setString(18, port);
			pst.setString(19, mkt);
			pst.setString(20, serVar);
			rs = pst.executeQuery();
			if (rs.next() && rs.getString("C_DV_INVEST_CLS") != null) {
				s = rs.getString("C_DV_INVEST_CLS");
			}
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return s;
	}

	private void insertAccRela(String account) {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			buf.append(" INSERT INTO T_P_AB_PORT_ACC_RELA R ");
			buf.append("SELECT SEQU_P_AB_PORT_ACC_RELA.NEXTVAL AS C_IDEN, ");
			buf.append("A.C_PORT_CODE AS C_PORT_CODE,A.C_IDEN AS C_RELA_CODE,A.C_ACCOUNT_TYPE AS C_ACCOUNT_TYPE, ");
			buf.append("FROM T_P_BI_FUND_ACC A WHERE A.C_OPEN_ACC_NO = ? ");
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, account);
			pst.executeUpdate();
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	private SecBase getSecInfo(String secmktcode) {
		SecBase sec = null;
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			buf.append(" SELECT * FROM T_P_SV_SEC_BASE A WHERE A.C_SEC_CODE = ? ");
			conn = this.dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, secmktcode);
			rs = pst.executeQuery();
			if (rs.next()) {
				sec = new SecBase();
				sec.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				sec.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				sec.setC_SEC_MKT_CODE(rs.getString("C_SEC_MKT_CODE"));
				sec.setC_SEC_ISIN_CODE(rs.getString("C_SEC_ISIN_CODE"));
				sec.setC_FX_CODE(rs.getString("C_FX_CODE"));
				sec.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				sec.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				sec.setN_PRICE_FCR(rs.getString("N_PRICE_FCR"));
				sec.setN_AMOUNT_HD(rs.getString("N_AMOUNT_HD"));
				sec.setN_FV_ISSUE(rs.getString("N_FV_ISSUE"));
				sec.setD_TO_LIST(rs.getDate("D_TO_LIST"));
				sec.setD_OFF_LIST(rs.getDate("D_OFF_LIST"));
				sec.setD_AI_BEGIN(rs.getString("D_AI_BEGIN"));
				sec.setD_AI_END(rs.getString("D_AI_END"));
			}
		} catch (Exception ye) {
			this.logger.log("星河WebService:获取参数出错", ye);
			throw new ServiceException(
					new StringBuilder("获取参数出错：")
							.append(ye.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return sec;
	}
}
