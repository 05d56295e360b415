/*
 * Reads T_D_FOF_XSFWFH_BOOK through GeneralDao, which supplies connection loading and release.
 * queryById builds a COUNT query over a set of row ids, binds the ids as one collection through
 * OraDbTool, and reports whether any matching row has the chosen flag set. The builder passed to
 * the constructor is also kept as FofXsfwffhBookBuilder.
 */
package com.brabelor.data.ac.fofxsfwffhbook.dao;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class FofXsfwffhBookDao extends GeneralDao {
    private static Logger logger = LogManager.getLogger(FofXsfwffhBookDao.class);
    FofXsfwffhBookBuilder fofXsfwffhBookBuilder = null;
    public FofXsfwffhBookDao(DbPool dbPool, SQLBuilder objBuilder) {
        super(dbPool, objBuilder);
        // The cast throws ClassCastException if a different SQLBuilder is supplied.
        this.fofXsfwffhBookBuilder = (FofXsfwffhBookBuilder) objBuilder;
    }
    /**
     * Returns true when at least one listed id has the selected flag equal to 1, false when none
     * do or no id matches.
     */
    public boolean queryById(String id,String lx) throws Exception
    {
        boolean bool =false;
        String querySql = "";
        StringBuffer sb = new StringBuffer();
        int recCount = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try
        {
            sb.append(" SELECT COUNT(*) FROM T_D_FOF_XSFWFH_BOOK ");
            sb.append(" WHERE C_IDEN IN (SELECT * FROM TABLE(?) ) ");
            // Only the exact value "jt" tests N_FLAG; any other value, null included, tests
            // N_FLAG_FH.
            if("jt".equals(lx)) {
                sb.append(" AND N_FLAG = 1  ");
            }else {
                sb.append(" AND N_FLAG_FH = 1  " );
            }
            querySql = sb.toString();
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(querySql);
            if (querySql.indexOf("?") > -1)
            {
                int index = 1;
                // The whole id string is turned into one array bound to the TABLE(?) placeholder
                // at index 1.
                pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(id, conn));
                index++;
            }


            rs = pstmt.executeQuery();
            // COUNT(*) yields one row; a count of 3 sets bool to true, a count of 0 leaves it
            // false.
            while (rs.next())
            {
                recCount = rs.getInt(1);
                if (recCount > 0)
                {
                    bool = true;
                }
            }
            return bool;
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            // Cleanup runs whether the query succeeds or throws, closing result set and statement
            // before the connection is released.
            StringUtil.clearStringBuffer(sb);
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }
}
