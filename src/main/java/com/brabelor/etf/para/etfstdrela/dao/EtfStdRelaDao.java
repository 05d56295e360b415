/*
 * Reads the customer-number relations of one portfolio: relation rows of type RELA_CL_NUM are
 * joined to checked account names, and each row becomes an EtfStdRela holding the code and name.
 * Every other data operation comes from GeneralDao.
 */
package com.brabelor.etf.para.etfstdrela.dao;

import com.brabelor.etf.para.etfstdrela.pojo.EtfStdRela;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EtfStdRelaDao extends GeneralDao {

    public EtfStdRelaDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

    /**
     * 查询客户编号数据
     * @param paraDict
     * @return
     */
    public List<EtfStdRela> queryCustomNumer(HashMap<String, String> paraDict) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sqlbuffer = new StringBuffer();
        List<EtfStdRela> list = new ArrayList<EtfStdRela>();
        EtfStdRela etfStdRela = null;
        try {
            conn = this.loadNewConnection();
            // The LEFT JOIN keeps every relation row even when no account with N_CHECK_STATE = 1
            // matches its code; such rows come back with a null name.
            sqlbuffer.append(" SELECT A.C_RELA_CODE,B.C_SH_ACC_NAME FROM T_P_AB_PORT_RELA A LEFT JOIN (SELECT C_SH_ACC_NAME,C_SH_ACC_CODE FROM T_P_AB_SH_ACC WHERE N_CHECK_STATE = 1) B ON B.C_SH_ACC_CODE = A.C_RELA_CODE ");
            sqlbuffer.append(" where A.C_RELA_TYPE = 'RELA_CL_NUM' and A.C_PORT_CODE = ?");
            pstmt = conn.prepareStatement(sqlbuffer.toString());
            // The portfolio code is read from the map key "C_PORT_CODE", in upper case, and is the
            // query's only bound parameter.
            pstmt.setString(1,paraDict.get("C_PORT_CODE"));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                etfStdRela = new EtfStdRela();
                etfStdRela.setC_TD_NAME(rs.getString("C_SH_ACC_NAME"));
                etfStdRela.setC_TD_NO(rs.getString("C_RELA_CODE"));
                list.add(etfStdRela);
            }
            return list;
        } catch (Exception e) {
            logger.log("ETF基金调整资产净值表：查询数据时失败!", e);
        } finally {
            // The finally block runs after either return, closing the result set, then the
            // statement, then releasing the connection.
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
            StringUtil.clearStringBuffer(sqlbuffer);
        }
        return list;
    }
}
