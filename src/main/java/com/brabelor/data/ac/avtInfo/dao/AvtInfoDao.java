/*
 * Reads and deletes fee rows in T_D_AC_AVT_INFO that link to a parent record through C_IDEN_RELA.
 * setAvtInfo loads the fee rows for a whole batch of EtfMainTrade objects in one query and
 * attaches each row to its parent by id. deleteAvtInfoByRela removes every row for one parent
 * inside its own transaction. Both methods take a new pooled connection and release it in finally.
 */
package com.brabelor.data.ac.avtInfo.dao;

import com.brabelor.data.ac.avtInfo.pojo.AvtInfo;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvtInfoDao extends GeneralDao {
    public AvtInfoDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

    /**
     * 按c_iden_rela查询AvtInfo并设置到对应的EtfMainTrade
     * @param dataList
     * @throws Exception
     */
    public void setAvtInfo(List<BasePojo> dataList) throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        Connection conn = null;
        // A null list does nothing and opens no connection; an empty list still runs the query,
        // with an empty array.
        if (dataList != null) {
            try {
                conn = this.loadNewConnection();
                StringBuffer sqlBuff = new StringBuffer();
                sqlBuff.append(" select * from T_D_AC_AVT_INFO A where a.c_iden_rela in(select * from TABLE(?)) ");
                // The ids go into one array bound as a single parameter, and the map indexes each
                // parent by id. Every element must be an EtfMainTrade or the cast throws; if two
                // elements share an id, the map keeps the later one.
                String[] list = new String[dataList.size()];
                Map<String,EtfMainTrade> map = new HashMap<String,EtfMainTrade>();
                for(int i=0;i<dataList.size();i++) {
                    String id = dataList.get(i).getId();
                    list[i] = id;
                    map.put(id, (EtfMainTrade) dataList.get(i));
                }
                pst = conn.prepareStatement(sqlBuff.toString());
                // sqlOverLongCondition turns the id array into one SQL array value for TABLE(?),
                // so the statement keeps a single placeholder however many ids there are.
                pst.setArray(1, this.sqlOverLongCondition(list, conn));
                rs = pst.executeQuery();
                AvtInfo avt = null;
                while(rs.next()) {
                    avt = new AvtInfo();
                    // Monetary columns are read as strings, not numbers, and passed to the AvtInfo
                    // setters in that form.
                    avt.setId(rs.getString("c_iden"));
                    avt.setC_IDEN_RELA(rs.getString("c_iden_rela"));
                    avt.setN_DK_MONEY(rs.getString("n_dk_money"));
                    avt.setN_SJ_MONEY(rs.getString("n_sj_money"));
                    avt.setN_YJ_MONEY(rs.getString("n_yj_money"));
                    avt.setN_CJS_MONEY(rs.getString("n_cjs_money"));
                    avt.setN_JYS_MONEY(rs.getString("n_jys_money"));
                    avt.setN_DFJYS_MONEY(rs.getString("n_dfjys_money"));
                    avt.setN_DWFHS_MONEY(rs.getString("n_dwfhs_money"));
                    // Every returned row's C_IDEN_RELA is one of the bound ids, so the lookup
                    // finds a parent. A parent with several fee rows gets setAvtInfo called once
                    // per row.
                    map.get(avt.getC_IDEN_RELA()).setAvtInfo(avt);
                }
            } catch (Exception ex) {
                throw ex;
            } finally {
                this.closeResultSetFinal(rs);
                this.closeStatementFinal(pst);
                this.releaseConnection(conn);
            }
        }
    }

    /**
     * 根据c_iden_rela删除费用信息
     * @param relaId
     * @throws Exception
     */
    public void deleteAvtInfoByRela(String relaId) throws Exception {
        Connection conn = null;
        PreparedStatement pst = null;
        boolean bTrans = false;
        StringBuffer buf = new StringBuffer();
        try {
            conn = this.loadNewConnection();
            // Auto-commit is turned off before bTrans becomes true, so finally passes true to
            // endTransFinal only when a transaction was actually opened.
            conn.setAutoCommit(bTrans);
            bTrans = true;

            buf.append("DELETE FROM T_D_AC_AVT_INFO WHERE C_IDEN_RELA = ? ");
            pst = conn.prepareStatement(buf.toString());
            pst.setString(1, relaId);
            pst.executeUpdate();

            // After the commit, auto-commit is turned back on and the flag is cleared, so a normal
            // run reaches endTransFinal with false.
            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            throw ex;
        } finally {
            this.closeStatementFinal(pst);
            // Gets true only when a failure happened after auto-commit was turned off and before
            // the flag was cleared.
            this.endTransFinal(conn, bTrans);
            this.releaseConnection(conn);
        }
    }
}
