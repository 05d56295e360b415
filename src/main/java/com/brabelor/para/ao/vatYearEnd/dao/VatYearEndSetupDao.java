/*
 * Reads year-end VAT setups from T_P_AO_VAT_YEAREND over plain JDBC, with a new connection per
 * call. Two checks decode a JSON setup and report, as "true" or "false", whether a stored setup
 * for the same port has either clear-zero date in the same year; the edit variant excludes the
 * record's own id. A lookup returns the audited setup for a port, falling back to one of its
 * groups. Each method logs failures, rethrows them as YssException, and closes its resources in
 * finally.
 */
package com.brabelor.para.ao.vatYearEnd.dao;

import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.para.ao.vatYearEnd.pojo.VatYearEndSetup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class VatYearEndSetupDao extends GeneralDao
{
	public VatYearEndSetupDao(DbPool pool, SQLBuilder sqlBuilder)
	{
		super(pool, sqlBuilder);
	}

	public String isExistsSameSetupThisYear(String jsonString) throws Exception
	{
		// Stays "false" unless a stored row matches, and callers receive a string rather than a
		// boolean.
		String retStr = "false";
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;

		try
		{
			VatYearEndSetup pojo = (VatYearEndSetup) JsonUtil.toBean(jsonString, VatYearEndSetup.class);

			// Each date is formatted to yyyy-MM-dd and parsed back only to extract its year, so
			// the time of day plays no part.
			String saveFjcDate = DateUtil.dateToString(pojo.getD_FJC_CLEAR_ZERO(), "yyyy-MM-dd");
			int saveFjcYear = DateUtil.getYear(DateUtil.toDate(saveFjcDate));
			String saveDeduDate = DateUtil.dateToString(pojo.getD_DEDU_GZ_CLEAR_ZERO(), "yyyy-MM-dd");
			int saveDeduYear = DateUtil.getYear(DateUtil.toDate(saveDeduDate));

			String sql = " SELECT * FROM T_P_AO_VAT_YEAREND WHERE C_PORT_CODE = ? ";
			conn = this.loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, pojo.getC_PORT_CODE());
			rs = pst.executeQuery();
			// Only the first row returned is compared.
			if (rs.next())
			{
				String fjcDate = DateUtil.dateToString(rs.getDate("D_FJC_CLEAR_ZERO"), "yyyy-MM-dd");
				String deduDate = DateUtil.dateToString(rs.getDate("D_DEDU_GZ_CLEAR_ZERO"), "yyyy-MM-dd");
				int fjcYear = DateUtil.getYear(DateUtil.toDate(fjcDate));
				int deduYear = DateUtil.getYear(DateUtil.toDate(deduDate));
				// A match on either year is enough: an FJC clear date in the same year as the
				// stored one gives "true" even when the deduction dates fall in different years.
				if (saveFjcYear == fjcYear)
				{
					retStr = "true";
				}
				if (saveDeduYear == deduYear)
				{
					retStr = "true";
				}
			}

		} catch (Exception e)
		{
			this.logger.log(e.getMessage(), e);
			// Any failure, including unreadable JSON, is logged with its cause and replaced by a
			// YssException with a fixed message.
			throw new YssException("检查保存前本年度是否已存在设置出错!");
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return retStr;
	}

	/**
	 * 由于修改时候 原来保存的组合代码和修改的组合代码可能相同 故需加入条件 : 并且ID不是当前ID
	 */
	public String editIsExistsSameSetupThisYear(String id, String jsonString) throws YssException
	{
		String retStr = "false";
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;

		try
		{
			conn = this.loadNewConnection();
			VatYearEndSetup pojo = (VatYearEndSetup) JsonUtil.toBean(jsonString, VatYearEndSetup.class);

			String saveFjcDate = DateUtil.dateToString(pojo.getD_FJC_CLEAR_ZERO(), "yyyy-MM-dd");
			int saveFjcYear = DateUtil.getYear(DateUtil.toDate(saveFjcDate));
			String saveDeduDate = DateUtil.dateToString(pojo.getD_DEDU_GZ_CLEAR_ZERO(), "yyyy-MM-dd");
			int saveDeduYear = DateUtil.getYear(DateUtil.toDate(saveDeduDate));

			// The row with the edited id is skipped, so that record's own unchanged dates are not
			// reported as a duplicate.
			String sql = " SELECT * FROM T_P_AO_VAT_YEAREND WHERE C_PORT_CODE = ?  AND C_IDEN != ? ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, pojo.getC_PORT_CODE());
			pst.setString(2, id);
			rs = pst.executeQuery();
			if (rs.next())
			{
				String fjcDate = DateUtil.dateToString(rs.getDate("D_FJC_CLEAR_ZERO"), "yyyy-MM-dd");
				String deduDate = DateUtil.dateToString(rs.getDate("D_DEDU_GZ_CLEAR_ZERO"), "yyyy-MM-dd");
				int fjcYear = DateUtil.getYear(DateUtil.toDate(fjcDate));
				int deduYear = DateUtil.getYear(DateUtil.toDate(deduDate));
				if (saveFjcYear == fjcYear)
				{
					retStr = "true";
				}
				if (saveDeduYear == deduYear)
				{
					retStr = "true";
				}
			}
		} catch (Exception e)
		{
			this.logger.log(e.getMessage(), e);
			throw new YssException("检查保存前本年度是否已存在设置出错!");
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return retStr;
	}
	
	/**
	 * Returns null when neither the port itself nor any group containing it has an audited setup.
	 */
	public VatYearEndSetup queryPortSetupInfo(String portCode) throws Exception{
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		VatYearEndSetup basePojo = null;
		String sql = "";
		try{
			
			conn = this.loadNewConnection();
			
			// Only audited setups (N_CHECK_STATE = 1) count, both here and in the group fallback.
			sql = "SELECT * FROM T_P_AO_VAT_YEAREND WHERE C_PORT_CODE = ? AND N_CHECK_STATE = 1";
			pst = conn.prepareStatement(sql);
            pst.setString(1, portCode);
            rs = pst.executeQuery();
            if(rs.next()){
            	BeanProcessor beanProcessor = new BeanProcessor();
            	basePojo = (VatYearEndSetup) beanProcessor.toBean(rs, VatYearEndSetup.class);
            }
            if(basePojo == null){
            	// The first result set and statement are closed before their variables are reused,
            	// because finally closes only the last ones assigned.
            	closeResultSetFinal(rs);
            	closeStatementFinal(pst);
            	// The subquery lists the group codes linked to the port. Because of the LEFT JOIN,
            	// a port with no group yields a NULL code, which IN never matches, so the result
            	// stays null.
            	sql = "SELECT * FROM T_P_AO_VAT_YEAREND WHERE C_PORT_CODE IN "
            		+ "("
            		+ "SELECT DISTINCT B.C_GROUP_CODE FROM T_P_AB_PORT P LEFT JOIN T_P_AB_GROUP_RELA B ON P.C_PORT_CODE = B.C_PORT_CODE WHERE P.C_PORT_CODE = ? "
            		+ ") AND N_CHECK_STATE = 1 ";
            	pst = conn.prepareStatement(sql);
                pst.setString(1, portCode);
                rs = pst.executeQuery();
                // With no ORDER BY, when several groups have audited setups, the row taken is
                // whichever the database returns first.
                if(rs.next()){
                	BeanProcessor beanProcessor = new BeanProcessor();
                	basePojo = (VatYearEndSetup) beanProcessor.toBean(rs, VatYearEndSetup.class);
                }
            }
			
		}catch (Exception e)
		{
			this.logger.log(e.getMessage(), e);
			throw new YssException("根据组合代码获取【增值税年末处理设置】失败!");
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return basePojo;
	}
	
}
