/*
 * Keeps VAT ledger lock rows in t_r_fr_vat_lock, one row per portfolio code, book date and type,
 * each with a LOCK or UNLOCK status and the user and time of the last change. lockData and
 * lockAllData delete any matching rows and insert fresh LOCK rows, with both steps on one
 * connection under a single manual commit. The unlock methods only update the status of rows that
 * already exist. getLockData reads back the types that are still locked. The selective methods
 * take a JSON list of "portCode|date" strings, and removeRepeatData removes duplicates before
 * batching.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatLockBookDao extends GeneralDao {

    public VatLockBookDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }

    /**
     * Locks each port/date pair in the DATA entry for the single type given in TYPE. Deleting rows
     * with the same key first means relocking leaves one row per port, date and type, not
     * duplicates. Returns "Success"; any failure, including a malformed entry, is rethrown as
     * BusinessException.
     */
    public String lockData(HashMap<String,String> dataMap){
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = loadNewConnection();
            // With auto-commit off, the delete batch and the insert batch are committed together.
            // If any step throws, the catch path skips the commit.
            conn.setAutoCommit(false);
            String type = dataMap.get("TYPE");
            String dataStr = dataMap.get("DATA");
            Map<String,String> lockData = removeRepeatData(JsonUtil.toList(dataStr,String.class));

            String deletesql = "delete from t_r_fr_vat_lock where c_port_code = ? and d_book_date = ? and c_type = ?";

            pstmt = conn.prepareStatement(deletesql);
            for (String str : lockData.keySet()) {
                // Each key must contain a '|'. datas[0] becomes the portfolio code and datas[1] is
                // parsed by DateUtil.toDate. An entry without '|' throws an index exception and
                // aborts the whole call before the commit.
                String[] datas = str.split("\\|");
                pstmt.setString(1, datas[0]);
                pstmt.setDate(2, DbFun.sqlDate(DateUtil.toDate(datas[1])));
                pstmt.setString(3, type);
                pstmt.addBatch();
            }
            pstmt.executeBatch();
            pstmt.clearBatch();
            // The delete statement is closed here because pstmt is reassigned to the insert
            // statement next. The finally block closes only the statement pstmt holds last.
            closeStatementFinal(pstmt);

            String sql = "insert into t_r_fr_vat_lock(c_iden,c_port_code,d_book_date,c_type,c_lock_by,c_lock_time,C_LOCK_STATUS) values (sequ_r_fr_vat_lock.Nextval,?,?,?,?,?,'LOCK')";

            pstmt = conn.prepareStatement(sql);
            for (String str : lockData.keySet()) {
                String[] datas = str.split("\\|");
                pstmt.setString(1, datas[0]);
                pstmt.setDate(2, DbFun.sqlDate(DateUtil.toDate(datas[1])));
                pstmt.setString(3, type);
                pstmt.setString(4, YssContextFactory.getInstance().getUserCode());
                // The lock time is bound as a string formatted "yyyyMMdd HH:mm:ss", not as a date
                // value.
                pstmt.setString(5, DateUtil.dateToString(new Date(),"yyyyMMdd HH:mm:ss"));
                pstmt.addBatch();
            }
            pstmt.executeBatch();
            pstmt.clearBatch();
            // The pending delete and insert are committed together before auto-commit is turned
            // back on.
            conn.commit();
            conn.setAutoCommit(true);
            return "Success";
        } catch (Exception e) {
            throw new BusinessException("增值税台账锁定数据失败!" + e.getMessage(),e);
        } finally {
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * Locks every TZType for one portfolio and date. A single delete clears all types for that
     * key, then one LOCK row is inserted per enum constant, all under one commit. So after a
     * successful call, the number of rows for the key equals TZType.values().length.
     */
    public void lockAllData(String portCode,Date actDate){
        Connection conn = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt1 = null;

        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            String deletesql = "delete from t_r_fr_vat_lock where c_port_code = ? and d_book_date = ?";

            pstmt = conn.prepareStatement(deletesql);
            pstmt.setString(1, portCode);
            pstmt.setDate(2, DbFun.sqlDate(actDate));
            pstmt.executeUpdate();

            String sql = "insert into t_r_fr_vat_lock(c_iden,c_port_code,d_book_date,c_type,c_lock_by,c_lock_time,C_LOCK_STATUS) values (sequ_r_fr_vat_lock.Nextval,?,?,?,?,?,'LOCK')";

            pstmt1 = conn.prepareStatement(sql);
            for (TZType type : TZType.values()) {
                pstmt1.setString(1, portCode);
                pstmt1.setDate(2, DbFun.sqlDate(actDate));
                pstmt1.setString(3, type.toString());
                pstmt1.setString(4,
                        !StringUtil.IsNullOrEmpty(YssContextFactory.getInstance().getUserCode()) ? YssContextFactory.getInstance().getUserCode(): "sys");
                pstmt1.setString(5, DateUtil.dateToString(new Date(),"yyyyMMdd HH:mm:ss"));
                pstmt1.addBatch();
            }
            pstmt1.executeBatch();
            pstmt1.clearBatch();
            conn.commit();
            conn.setAutoCommit(true);
        } catch (Exception e) {
            throw new BusinessException("增值税台账锁定数据失败!" + e.getMessage(),e);
        } finally {
            closeStatementFinal(pstmt, pstmt1);
            releaseConnection(conn);
        }
    }

    /**
     * Sets UNLOCK for every TZType on one portfolio and date, using its own connection. The
     * statement is an update, so a type with no existing row gets no row. No explicit commit is
     * issued, so the result depends on the commit mode of the connection from loadNewConnection.
     */
    public void unLockAllData(String portCode,Date actDate){
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = loadNewConnection();
            String sql = "update t_r_fr_vat_lock set C_LOCK_STATUS = 'UNLOCK' , C_LOCK_BY = ? , C_LOCK_TIME = ? where c_port_code = ? and d_book_date = ? and c_type = ?";
            pstmt = conn.prepareStatement(sql);

            for(TZType type : TZType.values()){
                pstmt.setString(1, YssContextFactory.getInstance().getUserCode());
                pstmt.setString(2, DateUtil.dateToString(new Date(), "yyyyMMdd HH:mm:ss"));
                pstmt.setString(3, portCode);
                pstmt.setDate(4, DbFun.sqlDate(actDate));
                pstmt.setString(5, type.toString());
                pstmt.addBatch();
            }
            pstmt.executeBatch();
        } catch (Exception e) {
            throw new BusinessException("增值税台账锁定数据失败!" + e.getMessage(),e);
        } finally {
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * Does the same update as the overload above, but on the caller's connection. It neither
     * commits nor releases that connection, so the update joins the caller's transaction and the
     * caller owns commit and close. Unlike lockAllData, a missing user code is not replaced by
     * "sys".
     */
    public void unLockAllData(String portCode,Date actDate,Connection conn){
        PreparedStatement pstmt = null;

        try {
            String sql = "update t_r_fr_vat_lock set C_LOCK_STATUS = 'UNLOCK' , C_LOCK_BY = ? , C_LOCK_TIME = ? where c_port_code = ? and d_book_date = ? and c_type = ?";
            pstmt = conn.prepareStatement(sql);

            for(TZType type : TZType.values()){
                pstmt.setString(1, YssContextFactory.getInstance().getUserCode());
                pstmt.setString(2, DateUtil.dateToString(new Date(), "yyyyMMdd HH:mm:ss"));
                pstmt.setString(3, portCode);
                pstmt.setDate(4, DbFun.sqlDate(actDate));
                pstmt.setString(5, type.toString());
                pstmt.addBatch();
            }
            pstmt.executeBatch();
        } catch (Exception e) {
            throw new BusinessException("增值税台账锁定数据失败!" + e.getMessage(),e);
        } finally {
            closeStatementFinal(pstmt);
        }
    }

    /**
     * Unlocks the port/date pairs in DATA for the TYPE value. The JSON is parsed before a
     * connection is taken, so malformed input fails without acquiring one. Pairs with no stored
     * row are skipped silently, because the update affects zero rows.
     */
    public String unLockData(HashMap<String,String> dataMap){
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            String type = dataMap.get("TYPE");
            String dataStr = dataMap.get("DATA");
            Map<String,String> lockData = removeRepeatData(JsonUtil.toList(dataStr,String.class));

            conn = loadNewConnection();

            String sql = "update t_r_fr_vat_lock set C_LOCK_STATUS = 'UNLOCK' , C_LOCK_BY = ? , C_LOCK_TIME = ? where c_port_code = ? and d_book_date = ? and c_type = ?";
            pstmt = conn.prepareStatement(sql);
            for (String str : lockData.keySet()) {
                String[] datas = str.split("\\|");
                pstmt.setString(1, YssContextFactory.getInstance().getUserCode());
                pstmt.setString(2, DateUtil.dateToString(new Date(), "yyyyMMdd HH:mm:ss"));
                pstmt.setString(3, datas[0]);
                pstmt.setDate(4, DbFun.sqlDate(DateUtil.toDate(datas[1])));
                pstmt.setString(5, type);
                pstmt.addBatch();
            }
            pstmt.executeBatch();
            return "Success";
        } catch (Exception e) {
            throw new BusinessException("增值税台账锁定数据失败!" + e.getMessage(),e);
        } finally {
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * Returns the types whose status is LOCK for the portfolio and date; rows set to UNLOCK are
     * left out. Errors are logged rather than thrown, and the list as filled so far is returned. A
     * caller therefore cannot tell a failed query from having no locks.
     */
    public List<String> getLockData(String portCode,Date actDate){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rSet = null;
        List<String> lockList = new ArrayList<>();

        try {
            conn = loadNewConnection();
            String sql = "SELECT C_TYPE from T_R_FR_VAT_LOCK WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? AND C_LOCK_STATUS = 'LOCK'";

            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, portCode);
            pstmt.setDate(2, YssFun.toSqlDate(actDate));
            rSet = pstmt.executeQuery();
            while (rSet.next()) {
                lockList.add(rSet.getString("C_TYPE"));
            }
            return lockList;
        } catch (Exception e) {
            logger.log("增值税台账锁定数据查询失败!" + e.getMessage(),e);
            return lockList;
        } finally {
            DbFun.closeResultSetFinal(rSet);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * Puts each string in as both key and value so that duplicates collapse. For example,
     * ["A|d","A|d","B|d"] yields two keys. Callers iterate only keySet, and HashMap order is
     * unspecified, so the batch order may differ from the input order.
     */
    private Map<String,String> removeRepeatData(List<String> dataList){
        Map<String,String> data = new HashMap<>();

        for (String str : dataList) {
            data.put(str,str);
        }

        return data;
    }
}
