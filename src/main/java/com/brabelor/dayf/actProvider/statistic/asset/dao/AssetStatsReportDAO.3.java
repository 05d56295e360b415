package com.brabelor.dayf.actProvider.statistic.asset.dao;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AssetStatsReportDAO extends BaseAct {

	public double assetItemBlanace(String port, Date accDate, String actItemCode, String andClause) throws SQLException {
		double value = 0d;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MV *B.N_FUND_WAY),0) N_PORT_MV ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DAI_CODE = ? ");
		buffer.append(andClause);
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		try {
			Object[] params = { port, sqlAccDate, actItemCode };
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			if(rs.next()) {
				value = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
			logger.log("根据组合代码、业务日期和核算项目 从净值表获取组合指定的核算项目汇总的市值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

    /**
     * 获取组合中估值方法为 VM_TYCBF 的证券成本合计
     * @param port     组合
     * @param accDate  统计的时间
     * **/
    public double assetItemBlanaceCost(String port, Date accDate, String andClause) throws SQLException {
        double value = 0d;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT NVL(SUM(A.N_PORT_COST),0) N_PORT_COST ");
        buffer.append(" FROM T_R_FR_ASTSTAT A ");
        buffer.append(" INNER JOIN T_P_AO_VAL_PLAN C ");
        buffer.append(" ON  A.C_SEC_CODE=C.C_SEC_CODE  ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  and  C.C_DV_VAL_METH='VM_TYCBF' and A.C_NAV_TYPE='SEC' ");
        buffer.append(andClause);
        java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
        try {
            Object[] params = { port, sqlAccDate };
            pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
            rs = pst.executeQuery();
            if(rs.next()) {
                value = rs.getDouble("N_PORT_COST");
            }
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }


    /**
     * 获取组合中估值方法为 VM_TYCBF 的证券市值合计
     * @param port     组合
     * @param accDate  统计的时间
     * **/
    public double assetItemBlanaceMv(String port, Date accDate, String andClause) throws SQLException {
        double value = 0d;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT NVL(SUM(A.N_PORT_MV),0) N_PORT_MV ");
        buffer.append(" FROM T_R_FR_ASTSTAT A ");
        buffer.append(" JOIN T_P_AO_VAL_PLAN C ");
        buffer.append(" ON  A.C_SEC_CODE=C.C_SEC_CODE ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? and  C.C_DV_VAL_METH='VM_TYCBF' and A.C_NAV_TYPE='SEC' ");
        buffer.append(andClause);
        java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
        try {
            Object[] params = { port, sqlAccDate };
            pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
            rs = pst.executeQuery();
            if(rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

	public HashMap<String, BigDecimal> assetItemBlanace(List<String> portList, Date accDate, String actItemCode, String andClause) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, BigDecimal> map = new HashMap<String, BigDecimal>();
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT A.C_PORT_CODE, NVL(SUM(A.N_PORT_MV),0) N_PORT_MV ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE IN(SELECT * FROM TABLE(?)) AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DAI_CODE = ? ");
		buffer.append(andClause);
		buffer.append(" GROUP BY A.C_PORT_CODE ");
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		// 组合代码拼成逗号分隔串, 再转为数组参数传给 TABLE(?)
		StringBuffer ports = new StringBuffer();
		for (String port : portList) {
			ports.append(port).append(",");
		}
		if (ports.length() > 0) {
			StringUtil.delLastSplitMark(ports, ",");
		}
		try {
			Object[] params = { sqlOverLongCondition(ports.toString()), sqlAccDate, actItemCode };
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(rs.getString("C_PORT_CODE"), rs.getBigDecimal("N_PORT_MV"));
			}
			return map;
		} catch (SQLException e) {
			logger.log("获取数据时失败!", e);
			throw e;
		} catch (Exception e) {
			logger.log("获取数据时失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return map;
	}

	
	/**
	 * 计算个股期权的占用保证金合计
	 */
	public double assetItemBzj(String port, Date accDate, String busiType, String actItemCode) throws SQLException {
		double value = 0d;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MV * B.N_FUND_WAY), 0) N_PORT_MV ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" join (select a.C_CA_CODE_BAIL as c_ca_code ");
		buffer.append(" from V_P_CO_CASH_SETT a where a.C_BUSI_TYPE = ? ");
		buffer.append(" and a.C_PORT_CODE = ? and ? between a.D_BEGIN and a.D_END) C ");
		buffer.append(" on a.c_ca_code = c.c_ca_code WHERE A.C_PORT_CODE = ? ");
		buffer.append(" AND A.D_ASTSTAT = ? AND A.C_DAI_CODE = ? ");
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		try {
			Object[] params = { busiType, port, sqlAccDate, port, sqlAccDate, actItemCode };
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
			logger.log("计算个股期权的占用保证金合计时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}


}
