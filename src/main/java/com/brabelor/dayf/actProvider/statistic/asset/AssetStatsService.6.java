package com.brabelor.dayf.actProvider.statistic.asset;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class AssetStatsService extends BaseAct implements IAssetStatsService {

	/**
	 * 取特定科目的金额
	 * @param portCode 组合代码
	 * @param date 查询日期
	 * @param kmcode 科目代码，多个以分号分隔
	 * @return 金额
	 * @throws Exception
	 */
	public double getOneSubjectMV(String portCode, java.util.Date date, String kmcode) throws Exception {
		double kmYe = 0;

		if (StringUtil.IsNullOrEmptyT(kmcode))
			return kmYe;

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer kmBuff = new StringBuffer();
		
		try {
			// kmcode is split on semicolons, and each code becomes a prefix LIKE. For example,
			// "1102;1103" gives " AND ( A.C_KM_CODE LIKE '1102%' OR A.C_KM_CODE LIKE '1103%' )".
			// Single quotes are doubled because the codes are inlined into the SQL text rather
			// than bound.
			String[] kmCodes = kmcode.split(";");
			for(String code : kmCodes) 
				kmBuff.append(" A.C_KM_CODE LIKE '").append(code.replace("'", "''")).append("%'").append(" OR ");
			// An input of only separators, such as ";", splits into an empty array. The buffer
			// then stays empty and no subject filter is applied at all.
			if(kmBuff.length() > 0) {
				StringUtil.delLastSplitMark(kmBuff, " OR ");
				kmBuff.insert(0, " AND (");
				kmBuff.append(" )");
			}
			// The rows for 'ZQTZ_GYBD', 'YSGJ_GYBD' and 'YSGJ_CDCB' are kept out of the
			// subject-filtered branches. Instead they are taken per security: a row counts when
			// its C_SEC_CODE holds a stock row under the requested subjects on stockDate. The K
			// subqueries reuse the same filter with the alias rewritten to K.
			sqlBuffer.append("SELECT SUM(N_AMOUNT) AS N_AMOUNT, ")
					 .append("       SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ")
					 .append("       SUM(N_PORT_MONEY) AS N_PORT_MONEY")
					 .append("  FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B")
					 .append("         WHERE substr(a.c_year_month, -2, 2) <> '00'")
					 .append("           and A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?")
					 .append("           AND A.D_STOCK = ?").append(kmBuff)
					 .append("           ANd a.c_dai_code not in('ZQTZ_GYBD','YSGJ_GYBD','YSGJ_CDCB')")
					 .append("        UNION ALL")
					 .append("          SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM T_D_AI_STOCK A ,  T_S_DAI_ITEM B ")
					 .append("         WHERE substr(a.c_year_month, -2, 2) <> '00'")
					 .append("           and A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?")
					 .append("           AND A.D_STOCK = ?")
					 .append("           AND A.C_SEC_CODE IN(SELECT C_SEC_CODE FROM T_D_AI_STOCK K WHERE K.C_PORT_CODE = ? AND K.D_STOCK = ? ")
					 .append(kmBuff.toString().replace("A.C_KM_CODE", "K.C_KM_CODE")).append(")")
					 .append("           ANd a.C_DAI_CODE in('ZQTZ_GYBD')")
					 .append("        union all")
					 .append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?")
					 .append(kmBuff)
					 .append("       ANd a.c_dai_code not in('ZQTZ_GYBD','YSGJ_GYBD','YSGJ_CDCB')")
					 .append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?")
					 .append("           AND A.N_CHECK_STATE = 1")
					 .append("        UNION ALL")
					 .append("          SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?").append(kmBuff)
					 .append("           ANd a.C_DAI_CODE  in('ZQTZ_GYBD','YSGJ_GYBD','YSGJ_CDCB')")
					 .append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?")
					 .append("           AND A.N_CHECK_STATE = 1")
					 .append("           AND A.C_SEC_CODE in (SELECT C_SEC_CODE FROM T_D_AI_STOCK K WHERE K.C_PORT_CODE = ? AND K.D_STOCK = ? ")
					 .append(kmBuff.toString().replace("A.C_KM_CODE", "K.C_KM_CODE")).append(")")
					 .append("        UNION ALL")
					 .append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("          AND A.C_PORT_CODE = ?")
					 .append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?").append(kmBuff)
					 .append("          ANd a.c_dai_code not in('ZQTZ_GYBD','YSGJ_GYBD','YSGJ_CDCB')")
					 .append("          UNION ALL")
					 .append("          SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?").append(kmBuff)
					 .append("           ANd a.c_dai_code  in('ZQTZ_GYBD','YSGJ_GYBD','YSGJ_CDCB')")
					 .append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?")
					 .append("           AND A.C_SEC_CODE in(SELECT C_SEC_CODE FROM T_D_AI_STOCK K WHERE K.C_PORT_CODE = ? AND K.D_STOCK = ? ")
					 .append(kmBuff.toString().replace("A.C_KM_CODE", "K.C_KM_CODE")).append(")")
					 .append("           ) A");
			
			// The stock snapshot date may differ from the requested date. Stock rows are read at
			// stockDate, and voucher rows in the range stockDate < D_CHK_ACC <= date are added on
			// top to roll the balance forward.
			java.util.Date stockDate = AdmStockStats.getStockDate(getDbConn(), portCode, date);
			// There are 22 placeholders, in SQL text order: branch 1 takes port and stockDate.
			// Branch 2 takes port and stockDate, then port and stockDate again for the K subquery.
			// Branches 3 and 5 take port, stockDate and date. Branches 4 and 6 take port,
			// stockDate and date, then port and stockDate for the K subquery. Adding or moving a
			// placeholder means rebuilding this array in the same order.
			final Object[] params = new Object[] {portCode, stockDate, portCode, stockDate, portCode, stockDate, portCode, stockDate, date,
												  portCode, stockDate, date, portCode, stockDate, portCode, stockDate, date,
												  portCode, stockDate, date, portCode, stockDate};
			
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// The query aggregates without GROUP BY, so at most one row comes back. With no
			// matching rows the SUM is NULL, getDouble yields 0, and the method returns 0.
			while(rs.next())
				kmYe = rs.getDouble("N_PORT_MONEY");
		}
		catch(Exception e) { throw e; }
		finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(kmBuff);
		}
		return kmYe;
	}

	/**
	 * 获取某个科目某个日期下的组合货币金额
	 * @param portCode 组合代码
	 * @param date 查询日期
	 * @param kmcode 科目代码，多个以分号分隔
	 * @param secVarCode 证券品种代码，为空时不按品种过滤
	 * @return 金额
	 */
	@SuppressWarnings("resource")
	public double getOneSubject(String portCode, Date date, String kmcode, String secVarCode) throws Exception {
		
		double kmYe = 0;
		
		if (StringUtil.IsNullOrEmptyT(kmcode))
			return kmYe;
		
		// A blank secVarCode disables the variety filter entirely. Otherwise it is trimmed and
		// used as the root of the variety tree.
		String secVar = StringUtil.IsNullOrEmptyT(secVarCode) ? null : secVarCode.trim();
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer kmBuff = new StringBuffer();
		
		try {
			String[] kmCodes = kmcode.split(";");
			for(String code : kmCodes) 
				kmBuff.append(" A.C_KM_CODE LIKE '").append(code.replace("'", "''")).append("%'").append(" OR ");
			if(kmBuff.length() > 0) {
				StringUtil.delLastSplitMark(kmBuff, " OR ");
				kmBuff.insert(0, " AND (");
				kmBuff.append(" )");
			}
			
			// 品种及其下级品种
			if(secVar != null) {
				// The CTE collects the enabled varieties under the given code through a
				// hierarchical query. Its placeholder comes before all others in the statement
				// text, so secVar must be the first parameter.
				sqlBuffer.append("with secvar as ( ");
				sqlBuffer.append("\tselect C_SEC_VAR_CODE from T_S_DA_SEC_VAR t ");
				sqlBuffer.append("\twhere C_DV_STATE = 'ENAB' ");
				sqlBuffer.append("\tstart with C_DA_CODE = ? ");
				sqlBuffer.append("\tconnect by C_DA_CODE_P = prior C_DA_CODE ");	
				sqlBuffer.append("\t) ");
			}
			
			sqlBuffer.append("SELECT SUM(N_AMOUNT) AS N_AMOUNT, ")
					 .append("       SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ")
					 .append("       SUM(N_PORT_MONEY) AS N_PORT_MONEY")
					 .append("  FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B")
					 .append("         WHERE substr(a.c_year_month, -2, 2) <> '00'")
					 .append("           and A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?")
					 .append("           AND A.D_STOCK = ?").append(kmBuff)
					 .append("           AND A.c_km_code like ?");
			
			// The same variety restriction is repeated in each union branch so that stock, voucher
			// and R_D voucher rows are filtered alike.
			if(secVar != null)
				sqlBuffer.append("           AND A.C_SEC_VAR_CODE in (select C_SEC_VAR_CODE from secvar) ");
			
			sqlBuffer.append("        union all")
					 .append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?")
					 .append(kmBuff)
					 .append("           AND A.c_km_code like ?");
			
			if(secVar != null)
				sqlBuffer.append("           AND A.C_SEC_VAR_CODE in (select C_SEC_VAR_CODE from secvar) ");
					 
			sqlBuffer.append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?")
					 .append("           AND A.N_CHECK_STATE = 1")
					 .append("        UNION ALL")
					 .append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("          AND A.C_PORT_CODE = ?")
					 .append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?").append(kmBuff)
					 .append("           AND A.c_km_code like ?");
			
			if(secVar != null)
				sqlBuffer.append("           AND A.C_SEC_VAR_CODE in (select C_SEC_VAR_CODE from secvar) ");
			
			sqlBuffer.append("           ) A");
			
			// This method uses getStatsStockDate, whereas getOneSubjectMV uses getStockDate. The
			// two are not interchangeable without checking which snapshot date each returns.
			java.util.Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), portCode, date);
			// The parameter array must follow the placeholder order of the assembled SQL. It has
			// two forms because the CTE placeholder exists only when secVar is set.
			final Object[] params = secVar != null ? new Object[] {secVar, portCode, stockDate, portCode, stockDate, date, 							   
																   portCode, stockDate, date}:
												     new Object[] {portCode, stockDate, portCode, stockDate, date, 							   
																   portCode, stockDate, date};
			
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next())
				kmYe = rs.getDouble("N_PORT_MONEY");
		}
		catch(Exception e) { throw e; }
		finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(kmBuff);
		}
		return kmYe;
	}
	
	/**
	 * 根据品种取债券的成本
	 * @param portCode 组合代码
	 * @param date 查询日期
	 * @param varCode 品种代码
	 * @return 债券成本
	 */
	public double getOneSubjectCbOfVarCode(String portCode, Date date,
			String varCode) throws Exception {
		double zqsz = 0;

		if (StringUtil.IsNullOrEmptyT(varCode))
			return zqsz;
	
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		
		try {
			// The query reads bond cost rows ('ZQTZ_CB') from the asset statistics table for the
			// exact statistics date. nvl makes an empty result return 0 instead of NULL.
			sqlBuffer.append(" select nvl(sum(a.n_port_mv),0) as n_port_mv from T_R_FR_ASTSTAT a join t_p_sv_sec_base b")
					 .append(" on a.c_sec_code=b.c_sec_code  where a.c_dai_code  = 'ZQTZ_CB' ")
					 .append(" and a.c_port_code=? and a.d_aststat=? and a.c_sec_var_code like ? ");
			
			// varCode is matched as a prefix, so sub-varieties whose codes start with it are
			// included.
			final Object[] params = new Object[] {portCode, date, varCode + "%"};

			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next())
				zqsz = rs.getDouble("n_port_mv");
		}
		catch(Exception e) { throw e; }
		finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return zqsz;
	}
	
	/**
	 * 根据品种取债券的计提利息
	 * @param portCode 组合代码
	 * @param date 查询日期
	 * @param varCode 品种代码
	 * @return 债券计提利息
	 */
	public double getOneSubjectLxOfVarCode(String portCode, Date date,
			String varCode) throws Exception {
		double zqsz = 0;
	
		if (StringUtil.IsNullOrEmptyT(varCode))
			return zqsz;
	
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		
		try {
			// This is the same shape as the cost query, but over accrued bond interest rows
			// ('YSLX_ZQ').
			sqlBuffer.append(" select nvl(sum(a.n_port_mv),0) as n_port_mv from T_R_FR_ASTSTAT a join t_p_sv_sec_base b")
					 .append(" on a.c_sec_code=b.c_sec_code  where a.c_dai_code ='YSLX_ZQ' ")
					 .append(" and a.c_port_code=? and a.d_aststat=? and a.c_sec_var_code like ? ");
	
			final Object[] params = new Object[] {portCode, date, varCode + "%"};
			
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next())
				zqsz = rs.getDouble("n_port_mv");
		}
		catch(Exception e) { throw e; }
		finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return zqsz;
	}
	
	/**
	 * 获取份额单位净值
	 * @param port 组合代码
	 * @param portCls 份额代码
	 * @param actDate 业务日期
	 * @return 单位净值
	 */
	public double getFjdwjz(String port, String portCls, java.util.Date actDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		BigDecimal dwjz = null;

		try {	
			// The unit NAV is stored in the c_km_name column of the 'DWJZ' rows and is read back
			// as a BigDecimal.
			buf.append(" select t.c_km_name as dwjz from t_r_fr_aststat t where t.c_port_code = ? ");
			buf.append(" and t.d_aststat = ? and t.c_key_code = 'DWJZ' ");
			
			// Without a share class, the fund-level row with subject '901' is used. With a share
			// class, the subject is "901_" plus the class code; for example, class "A" selects
			// "901_A".
			if (StringUtil.IsNullOrEmptyT(portCls)) 
				buf.append(" and t.c_km_code = '901' ");
			else
				buf.append(" and t.c_km_code = ? ");

			pst = getDbConn().prepareStatement(buf.toString());	
			logger.log(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			// The third parameter is bound only when the SQL text includes the third placeholder;
			// both checks must stay in step.
			if (!StringUtil.IsNullOrEmptyT(portCls))
				pst.setString(3, "901_" + portCls);
			rs = pst.executeQuery();			
			// Only the first row is used. When no row is found, the method returns 0.
			if(rs.next())
				dwjz = rs.getBigDecimal("dwjz");
		}
		catch (SQLException e) {
			// The failure is logged and then rethrown to the caller.
			logger.log("获取单位净值时失败!", e);
			throw e;
		}
		finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return dwjz == null ? 0d : dwjz.doubleValue();
	}
}
