/*
 * Looks up rate settings by joining a formula header table (rf) to its band rows (rfr), using the
 * connection inherited from InveFeeBaseDao. Two overloads pick the one band that a money amount
 * falls into: one returns its rate, the other turns it into a fee amount. The other two overloads
 * map each matching band into a RatioInfo bean and return the list. Each method binds its
 * parameters by position and closes only its own ResultSet and PreparedStatement in finally,
 * leaving the connection open for the caller. Errors are rethrown unchanged, after logging in
 * three of the four methods.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.ratioinfo.dao.RatioInfoSqlBuilder;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 处理比率公式的Dao
 * 
 */
public class RatioFormulaDao extends InveFeeBaseDao {
	private Logger logger = LogManager.getLogger(this.getClass());

	/**
	 * 根据传入的比率公式代码、比率方式、业务日期、业务金额来获取比率值
	 * 
	 * @param formunlaCode 比率公式代码
	 * @param ratioType 比率方式
	 * @param busDate 业务日期
	 * @param busMoney 金额
	 * @return 比率值，无匹配记录时为0
	 * @throws Exception
	 */
	public double GetRatioFormulaValue(String formunlaCode, String ratioType, Date busDate, double busMoney)
			throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append(" select * from t_p_ao_ratio_formula rf join t_p_ao_ratio_formula_rela rfr on rf.c_iden = rfr.c_iden_rela  ");
			sql.append(" where rf.c_formula_code = ? and rf.c_dv_ratio_type = ? ");
			sql.append(" and ? >= rf.d_begin and  ? <= rf.d_end "); // 生效日期
			// 下限方式：含下限不含上限；上限方式或未设置：不含下限含上限
			sql.append(" and case when (rf.c_xe_type = 'RATIO_LIMIT_LOWER' and ? >= rfr.n_lower_limit and ? < rfr.n_upper_limit ");
			sql.append(" or (rf.c_xe_type = 'RATIO_LIMIT_UPPER' or trim(rf.c_xe_type) is null) and ? > rfr.n_lower_limit and ? <= rfr.n_upper_limit) ");
			sql.append(" then 1 else 0 end = 1 ");
			pst = conn.prepareStatement(sql.toString());
			// The eight placeholders follow the SQL text: code, type, busDate twice for the
			// begin/end check, then busMoney four times for the lower-mode >= and <, then the
			// upper-mode > and <=; editing the SQL means reordering these binds.
			int index = 1;
			pst.setString(index++, formunlaCode);
			pst.setString(index++, ratioType);
			pst.setDate(index++, YssFun.toSqlDate(busDate));
			pst.setDate(index++, YssFun.toSqlDate(busDate));
			pst.setDouble(index++, busMoney);
			pst.setDouble(index++, busMoney);
			pst.setDouble(index++, busMoney);
			pst.setDouble(index++, busMoney);
			rs = pst.executeQuery();
			// Only the first row is read, and the query has no ORDER BY, so if bands overlap,
			// which rate is returned depends on the database.
			if (rs.next()) {
				return rs.getBigDecimal("N_RATIO").doubleValue();
			} else {
				return 0.;
			}
		} catch (Exception ex) {
			logger.log("\u83b7\u53d6\u6bd4\u7387\u516c\u5f0f\u8bbe\u7f6e\u7684\u6bd4\u7387\u503c\u65f6\u5931\u8d25!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 根据传入的比率公式代码、业务金额来计算费用值：
	 * 比率不为0时取 Money * 比率 / 年天数，否则取定额字段
	 * @param formunlaCode 比率公式代码
	 * @param ratioType 比率方式
	 * @param busDate 业务日期
	 * @param busMoney 金额
	 * @param Money 计费金额
	 * @param feeYearDates 年天数
	 * @return 无匹配记录时为0
	 * @throws Exception
	 */
	public double GetRatioFormulaValue(String formunlaCode, String ratioType, Date busDate, double busMoney,double Money,double feeYearDates)
			throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append(" select * from t_p_ao_ratio_formula rf join t_p_ao_ratio_formula_rela rfr on rf.c_iden = rfr.c_iden_rela  ");
			sql.append(" where rf.c_formula_code = ? and rf.c_dv_ratio_type = ? ");
			sql.append(" and ? >= rf.d_begin and  ? <= rf.d_end "); // 生效日期
			// Unlike the first overload, this always uses the (lower, upper] rule whatever
			// c_xe_type says, so a busMoney equal to a band's lower limit selects the band below
			// it.
			sql.append(" and ? > rfr.n_lower_limit and ? <= rfr.n_upper_limit ");
			pst = conn.prepareStatement(sql.toString());
			pst.setString(1, formunlaCode);
			pst.setString(2, ratioType);
			pst.setDate(3, YssFun.toSqlDate(busDate));
			pst.setDate(4, YssFun.toSqlDate(busDate));
			pst.setDouble(5, busMoney);
			pst.setDouble(6, busMoney);
			rs = pst.executeQuery();
			if (rs.next()) {
				// busMoney only selects the band, and Money is the base that gets charged. With
				// Money 1,000,000, N_RATIO 0.0015 and feeYearDates 365 the result is about 4.11;
				// with N_RATIO 0, N_FIXED is returned undivided. A feeYearDates of 0 gives
				// Infinity or NaN from double division, not an exception.
				if(rs.getBigDecimal("N_RATIO").doubleValue() != 0)
				return Money * rs.getBigDecimal("N_RATIO").doubleValue()/feeYearDates;
				
				else
				return rs.getBigDecimal("N_FIXED").doubleValue();
			} else {
				return 0.;
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 根据传入的公式代码、业务日期，查询日期方式下生效日期不晚于业务日期的比率信息，
	 * 按生效日期排序
	 * @param formunlaCode 比率公式代码
	 * @param busDate 业务日期
	 * @return
	 * @throws Exception
	 */
	public List<RatioInfo> GetRationInfo(String formunlaCode, Date busDate) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		List<RatioInfo> result = new ArrayList<RatioInfo>();
		ResultSetTools rsTools = null;
		try {
			// Selecting only rfr.* keeps header columns out of the row that ResultToBean maps into
			// each RatioInfo.
			rsTools = new ResultSetTools(new DefaultDBNameResolver(), new RatioInfoSqlBuilder());
			StringBuffer sql = new StringBuffer();
			sql.append(" select rfr.* from t_p_ao_ratio_formula rf join t_p_ao_ratio_formula_rela rfr on rf.c_iden = rfr.c_iden_rela  ");
			// Unlike the other queries, this compares busDate with the band's own d_begin and has
			// no end bound. Sorted by start date, the last element is therefore the latest band
			// already in effect, and the list is empty if none has started.
			sql.append(" where rf.c_formula_code = ? and rf.C_YQMS = 'BLGS_YQMS_RQ' ");
			sql.append(" and  ? >= rfr.d_begin "); // 生效日期
			sql.append(" order by rfr.d_begin ");

			pst = conn.prepareStatement(sql.toString());
			pst.setString(1, formunlaCode);
			pst.setDate(2, YssFun.toSqlDate(busDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				RatioInfo ratio = (RatioInfo) rsTools.ResultToBean(rs, RatioInfo.class);
				result.add(ratio);
			}
			return result;
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

	}

	/**
	 * 根据传入的公式代码、比率方式、业务日期来查询所有的比率信息，按下限、上限排序
	 * @param formunlaCode 比率公式代码
	 * @param ratioType 比率方式
	 * @param busDate 业务日期
	 * @return
	 * @throws Exception
	 */
	public List<RatioInfo> GetRationInfo(String formunlaCode, String ratioType, Date busDate) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		List<RatioInfo> result = new ArrayList<RatioInfo>();
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(new DefaultDBNameResolver(), new RatioInfoSqlBuilder());
			StringBuffer sql = new StringBuffer();
			sql.append(" select rfr.* from t_p_ao_ratio_formula rf join t_p_ao_ratio_formula_rela rfr on rf.c_iden = rfr.c_iden_rela  ");
			sql.append(" where rf.c_formula_code = ? and rf.c_dv_ratio_type = ? ");
			sql.append(" and ? >= rf.d_begin and  ? <= rf.d_end "); // 生效日期
			// No amount filter is applied: every band of a formula in effect on busDate comes
			// back, lowest tier first, and the list is empty when nothing matches.
			sql.append(" order by rfr.n_lower_limit,rfr.n_upper_limit ");

			pst = conn.prepareStatement(sql.toString());
			pst.setString(1, formunlaCode);
			pst.setString(2, ratioType);
			pst.setDate(3, YssFun.toSqlDate(busDate));
			pst.setDate(4, YssFun.toSqlDate(busDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				RatioInfo ratio = (RatioInfo) rsTools.ResultToBean(rs, RatioInfo.class);
				result.add(ratio);
			}
			return result;
		} catch (Exception ex) {
			logger.log("\u83b7\u53d6\u6bd4\u7387\u516c\u5f0f\u5173\u8054\u5b50\u7c7b\uff0c\u53d6\u4e0a\u9650\u3001\u4e0b\u9650\u91d1\u989d\u6765\u83b7\u53d6\u6bd4\u7387\u65f6\u5931\u8d25!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

	}

}
