/*
 * Data access for day-adjust rules. generateRuleList expands form parameters into rule pojos, and
 * deleteRuleData batch-deletes matching rows on a connection the caller supplies and commits.
 * generateAdjustDate builds day-settlement rows through PortClsDaySettDao, then deletes and
 * inserts them in one transaction of its own. The constructor keeps the builder cast to
 * PortClsDayAdjustSqlBuilder, so passing a builder of another type fails at construction.
 */
package com.brabelor.para.aa.portclsdayadjust.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.aa.portclsdayadjust.pojo.PortClsDayAdjust;
import com.brabelor.para.aa.portclsdaysett.dao.PortClsDaySettDao;
import com.brabelor.para.aa.portclsdaysett.dao.PortClsDaySettSqlBuilder;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PortClsDayAdjustDao extends GeneralDao {

    private PortClsDayAdjustSqlBuilder clsDayAdjustSqlBuilder = null;

    public PortClsDayAdjustDao(DbPool pool, SQLBuilder builder) {
        super(pool,builder);
        this.clsDayAdjustSqlBuilder = (PortClsDayAdjustSqlBuilder) this.sqlbuilder;
    }

    /**
     * Produces one pojo per N_BEGIN entry, or one per begin/extend pair for MJYF and MNYF.
     * Example: N_BEGIN "1|15" with N_BEGIN_EXTEND "3|5" under MJYF gives four rules, (1,3), (1,5),
     * (15,3) and (15,5); under another C_RQ_PL it gives two, with extend " ".
     */
    public List<BasePojo> generateRuleList(HashMap<String, String> paraMap) throws Exception {
        List<BasePojo> list = new ArrayList<BasePojo>();

        String C_PORT_CODE = paraMap.get("C_PORT_CODE");
        String C_PORT_CLS_CODE = paraMap.get("C_PORT_CLS_CODE");
        String C_DATE_YWLX = paraMap.get("C_DATE_YWLX");
        // A missing holiday code becomes a single space, the same placeholder used below for blank
        // sub and extend fields.
        String C_HDAY_CODE = paraMap.get("C_HDAY_CODE")==null? " " :paraMap.get("C_HDAY_CODE");
        String C_HADY_OPER = paraMap.get("C_HADY_OPER");
        String C_RQ_PL = paraMap.get("C_RQ_PL");

        String C_YEAR_TYPE = paraMap.get("C_YEAR_TYPE");
        // Integer.valueOf throws NumberFormatException on a missing or non-numeric N_YEAR, N_END
        // or N_CHECK. The later shortValue cast wraps values outside the short range, e.g. 40000
        // becomes -25536.
        int N_YEAR = Integer.valueOf(paraMap.get("N_YEAR"));
        // 仅校验N_CHECK为合法数字，其值不参与规则生成
        Integer.valueOf(paraMap.get("N_CHECK"));
        List<String> beginList = StringUtil.split(paraMap.get("N_BEGIN"), "\\|");
        int N_END = Integer.valueOf(paraMap.get("N_END"));
        // Read only in the MJYF/MNYF branch, where the inner loop iterates it directly, so it must
        // not be null there.
        List<String> beginExtendList = StringUtil.split(paraMap.get("N_BEGIN_EXTEND"), "\\|");

        // With no begin entries, a single rule is still produced, with blank sub and extend
        // values.
        if (beginList == null || beginList.size() == 0){
            PortClsDayAdjust pojo = new PortClsDayAdjust();
            pojo.setC_PORT_CODE(C_PORT_CODE);
            pojo.setC_PORT_CLS_CODE(C_PORT_CLS_CODE);
            pojo.setC_DV_DATE_TYPE(C_DATE_YWLX);
            pojo.setC_YEAR_SET(C_YEAR_TYPE);
            pojo.setN_YEAR(((Integer)N_YEAR).shortValue());
            pojo.setC_RQ_PL(C_RQ_PL);
            pojo.setC_RQ_PL_SUB(" ");
            pojo.setC_RQ_PL_EXTEND(" ");
            pojo.setN_OFF_LIST(((Integer)N_END).shortValue());
            pojo.setC_HDAY_DEAL(C_HADY_OPER);
            pojo.setC_HDAY_GROUP(C_HDAY_CODE);
            pojo.setModifier(AppContext.getInstance().getUserCode());
            pojo.setModifyDate(DateUtil.getCurrent());
            // Every generated rule gets auditState 1, the current time for both dates, and the
            // current user as both modifier and operator.
            pojo.setAuditState(1);
            pojo.setAuditDate(DateUtil.getCurrent());
            pojo.setOperator(AppContext.getInstance().getUserCode());
            list.add(pojo);
            return list;
        }

        for (String begin:beginList){
            // Only these two C_RQ_PL codes multiply by the extend list; for any other code the
            // extend values are ignored.
            if ("MJYF".equals(C_RQ_PL) || "MNYF".equals(C_RQ_PL) ) {
                for(String day:beginExtendList) {
                    PortClsDayAdjust pojo = new PortClsDayAdjust();
                    pojo.setC_PORT_CODE(C_PORT_CODE);
                    pojo.setC_PORT_CLS_CODE(C_PORT_CLS_CODE);
                    pojo.setC_DV_DATE_TYPE(C_DATE_YWLX);
                    pojo.setC_YEAR_SET(C_YEAR_TYPE);
                    pojo.setN_YEAR(((Integer)N_YEAR).shortValue());
                    pojo.setC_RQ_PL(C_RQ_PL);
                    pojo.setC_RQ_PL_SUB(begin);
                    pojo.setC_RQ_PL_EXTEND(day);
                    pojo.setN_OFF_LIST(((Integer)N_END).shortValue());
                    pojo.setC_HDAY_DEAL(C_HADY_OPER);
                    pojo.setC_HDAY_GROUP(C_HDAY_CODE);
                    pojo.setModifier(AppContext.getInstance().getUserCode());
                    pojo.setModifyDate(DateUtil.getCurrent());
                    pojo.setAuditState(1);
                    pojo.setAuditDate(DateUtil.getCurrent());
                    pojo.setOperator(AppContext.getInstance().getUserCode());
                    list.add(pojo);
                }
            } else {
                PortClsDayAdjust pojo = new PortClsDayAdjust();
                pojo.setC_PORT_CODE(C_PORT_CODE);
                pojo.setC_PORT_CLS_CODE(C_PORT_CLS_CODE);
                pojo.setC_DV_DATE_TYPE(C_DATE_YWLX);
                pojo.setC_YEAR_SET(C_YEAR_TYPE);
                pojo.setN_YEAR(((Integer)N_YEAR).shortValue());
                pojo.setC_RQ_PL(C_RQ_PL);
                pojo.setC_RQ_PL_SUB(begin);
                pojo.setC_RQ_PL_EXTEND(" ");
                pojo.setN_OFF_LIST(((Integer)N_END).shortValue());
                pojo.setC_HDAY_DEAL(C_HADY_OPER);
                pojo.setC_HDAY_GROUP(C_HDAY_CODE);
                pojo.setModifier(AppContext.getInstance().getUserCode());
                pojo.setModifyDate(DateUtil.getCurrent());
                pojo.setAuditState(1);
                pojo.setAuditDate(DateUtil.getCurrent());
                pojo.setOperator(AppContext.getInstance().getUserCode());
                list.add(pojo);
            }
        }

        return list;
    }

    /**
     * Every list element must be a PortClsDayAdjust, or the cast throws. Its eleven key fields are
     * bound in the placeholder order of deleteDataSql and sent as one batch. Commit and connection
     * release are left to the caller. Exceptions are rethrown as they are, and the statement is
     * closed in finally.
     */
    public void deleteRuleData(List<BasePojo> list, Connection conn) throws Exception {
        PreparedStatement pst = null;
        String sql = "";
        try{
            sql = this.clsDayAdjustSqlBuilder.deleteDataSql();
            pst = conn.prepareStatement(sql);
            for (BasePojo portClsDayAdjust : list) {
                pst.setString(1, ((PortClsDayAdjust)portClsDayAdjust).getC_PORT_CODE());
                pst.setString(2, ((PortClsDayAdjust)portClsDayAdjust).getC_PORT_CLS_CODE());
                pst.setString(3, ((PortClsDayAdjust)portClsDayAdjust).getC_DV_DATE_TYPE());
                pst.setString(4, ((PortClsDayAdjust)portClsDayAdjust).getC_YEAR_SET());
                pst.setShort(5, ((PortClsDayAdjust)portClsDayAdjust).getN_YEAR());
                pst.setString(6, ((PortClsDayAdjust)portClsDayAdjust).getC_RQ_PL());
                pst.setString(7, ((PortClsDayAdjust)portClsDayAdjust).getC_RQ_PL_SUB());
                pst.setString(8, ((PortClsDayAdjust)portClsDayAdjust).getC_RQ_PL_EXTEND());
                pst.setShort(9, ((PortClsDayAdjust)portClsDayAdjust).getN_OFF_LIST());
                pst.setString(10, ((PortClsDayAdjust)portClsDayAdjust).getC_HDAY_DEAL());
                pst.setString(11, ((PortClsDayAdjust)portClsDayAdjust).getC_HDAY_GROUP());

                pst.addBatch();
            }
            // One round trip for all rows; an empty list runs an empty batch.
            pst.executeBatch();
            pst.clearBatch();
        } catch (Exception e){
            throw e;
        } finally {
            this.closeStatementFinal(pst);
        }
    }

    /**
     * 点击生成调整时间规则数据按钮
     * @param paraMap
     */
    public void generateAdjustDate(HashMap<String, String> paraMap) {
        Connection conn = null;
        try {
            PortClsDaySettDao portClsDaySettDao = new PortClsDaySettDao(this.pool,
                    new PortClsDaySettSqlBuilder());
            // An empty generated list makes list.get(0) below throw; that failure is wrapped like
            // any other.
            List<BasePojo> list = portClsDaySettDao.generateList(paraMap);
            conn = this.loadNewConnection();
            // Autocommit is off, so the delete and insert become visible together at commit.
            conn.setAutoCommit(false);
            // Old rows are deleted first only when the first generated record has both D_TO_LIST
            // and D_OFF_LIST set; otherwise the rows are only inserted.
            if(((PortClsDaySett)list.get(0)).getD_TO_LIST()!=null && ((PortClsDaySett)list.get(0)).getD_OFF_LIST()!=null){
                portClsDaySettDao.deleteData(list, conn);
            }
            portClsDaySettDao.insert(list, conn);
            conn.commit();
            // Autocommit is restored on the success path, before the connection goes back through
            // releaseConnection.
            conn.setAutoCommit(true);
        } catch (Exception ex) {
            // Every failure, including parse errors from generateList, reaches callers as a
            // DataAccessException whose message is prefixed with the failure text.
            throw new DataAccessException("生成失败："+ex.getMessage(), ex);
        } finally {
            this.releaseConnection(conn);
        }
    }
}
