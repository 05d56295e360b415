/*
 * Reads the makeup records for one portfolio and one makeup date by joining t_r_fr_etf_makeup to
 * t_r_fr_etf_main, then adds three kinds of equity-event data from T_R_FR_ETF_EQU, matched by
 * C_RELA_NUM. queryRQFIIFillTicketInfos opens one connection and runs the build steps on it in a
 * fixed order. buildMainData fills both the returned list and a map from C_RELA_NUM to the same
 * objects. The later steps look records up in that map and set fields in place, so their changes
 * show up in the list.
 */
package com.brabelor.etf.data.etffillticketinfo.dao;

import com.brabelor.etf.data.etffillticketinfo.pojo.RQFIIFillTicketInfo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FillTicketInfoDao extends GeneralDao {
    
    
    public FillTicketInfoDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }

    /**
     * Never returns null. On any failure the exception is logged at debug level and rethrown as an
     * unchecked exception, so a partial or empty result is never returned as if it were complete.
     */
    public List<RQFIIFillTicketInfo> queryRQFIIFillTicketInfos(String portCode, String date) {
        // The list keeps the query's row order and is what the caller gets; the map points at the
        // same objects so the later steps can find them by relation number.
        List<RQFIIFillTicketInfo> list = new ArrayList<RQFIIFillTicketInfo>();
        Map<String, RQFIIFillTicketInfo> infoMap = new HashMap<String, RQFIIFillTicketInfo>();
        Connection conn = null;
        try {
            conn = loadNewConnection();
            // Order matters: the three enrichment steps depend on infoMap being filled here, and
            // each one returns early without querying when no main rows were found.
            buildMainData(conn, portCode, date, list, infoMap);
            buildSGData(conn, infoMap);
            buildPGData(conn, infoMap);
            buildDJPXData(conn, infoMap);
        } catch (Exception e) {
            logger.debug("查询RQFII ETF补券信息表失败", e);
            throw new RuntimeException("查询RQFII ETF补券信息表失败", e);
        } finally {
            // Runs on both success and failure paths, so the connection opened above is handed
            // back even when a step throws.
            releaseConnection(conn);
        }
        
        return list;
    }
    
    /**填充主数据*/
    private void buildMainData(Connection conn, String portCode, String date, List<RQFIIFillTicketInfo> list, 
            Map<String, RQFIIFillTicketInfo> infoMap) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        try{
            StringBuffer sb = new StringBuffer();
            sb.append(" select main.C_RELA_NUM, ");
            sb.append("        main.C_SEC_CODE, ");
            sb.append("        main.D_TRADE, ");
            sb.append("        main.N_WAY, ");
            sb.append("        main.N_REPL_AMOUNT, ");
            sb.append("        main.N_PRICE, ");
            sb.append("        main.N_REPL_ORIG, ");
            sb.append("        main.N_RTN_ORIG, ");
            sb.append("        makeup.D_MAKEUP, ");
            sb.append("        makeup.N_MAKEUP_AMOUNT, ");
            sb.append("        makeup.N_UNIT_ORIG, ");
            sb.append("        makeup.N_MAKEUP_REPL_PORT, ");
            sb.append("        makeup.N_MAKEUP_PORT, ");
            sb.append("        makeup.N_REPL_PORT, ");
            sb.append("        makeup.N_RTN_PORT, ");
            sb.append("        makeup.D_REF ");
            sb.append("   from t_r_fr_etf_makeup makeup ");
            sb.append("   join t_r_fr_etf_main main ");
            sb.append("     on main.c_rela_num = makeup.c_rela_num ");
            // Only rows whose C_SH_ACC_CODE and C_TD_NO both hold the literal '*' are read.
            sb.append("  where main.C_SH_ACC_CODE = '*' ");
            sb.append("    and main.C_TD_NO = '*' ");
            sb.append("    and main.c_port_code = ? ");
            sb.append("    and makeup.D_MAKEUP = ? ");
            // This ordering fixes the order of the returned list: by security code, then trade
            // date, then relation number.
            sb.append("    order by main.C_SEC_CODE,main.D_TRADE,main.C_RELA_NUM "); 
            String sql = sb.toString();
            pst = conn.prepareStatement(sql);
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(date));
            rs = pst.executeQuery();
            while(rs.next()) {
                RQFIIFillTicketInfo pojo = new RQFIIFillTicketInfo();
                // Adding the object before its fields are set is harmless, because the list holds
                // the reference and sees every later setter call.
                list.add(pojo);
                
                pojo.setC_PORT_CODE(portCode);
                pojo.setC_RELA_NUM(rs.getString("C_RELA_NUM"));
                pojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                pojo.setD_TRADE(YssFun.formatDate(rs.getDate("D_TRADE")));
                // The N_WAY column is kept as a string in the trade-type field.
                pojo.setC_TRADE_TYPE(rs.getString("N_WAY"));
                pojo.setN_REPL_AMOUNT(rs.getBigDecimal("N_REPL_AMOUNT"));
                pojo.setN_PRICE(rs.getBigDecimal("N_PRICE"));
                pojo.setN_REPL_ORIG(rs.getBigDecimal("N_REPL_ORIG"));
                pojo.setN_RTN_ORIG(rs.getBigDecimal("N_RTN_ORIG"));
                
                pojo.setD_MAKEUP(YssFun.formatDate(rs.getDate("D_MAKEUP")));
                pojo.setN_MAKEUP_AMOUNT(rs.getBigDecimal("N_MAKEUP_AMOUNT"));
                pojo.setN_UNIT_ORIG(rs.getBigDecimal("N_UNIT_ORIG"));
                pojo.setN_MAKEUP_REPL_PORT(rs.getBigDecimal("N_MAKEUP_REPL_PORT"));
                pojo.setN_MAKEUP_PORT(rs.getBigDecimal("N_MAKEUP_PORT"));
                
                pojo.setN_REPL_PORT(rs.getBigDecimal("N_REPL_PORT"));
                pojo.setN_RTN_PORT(rs.getBigDecimal("N_RTN_PORT"));
                pojo.setD_REF(rs.getString("D_REF"));
                
                // If several rows share a C_RELA_NUM, the list keeps all of them but the map holds
                // only the last one put. The enrichment steps then update only that last record.
                infoMap.put(pojo.getC_RELA_NUM(), pojo);
            }
        } catch (Exception e) {
            logger.debug("查询申赎数据、补票数据出错", e);
            // Rethrown unchanged; queryRQFIIFillTicketInfos wraps it in a RuntimeException after
            // releasing nothing itself, since the connection belongs to the caller.
            throw e;
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
        }
    }
    
    /**填充送股数据*/
    private void buildSGData(Connection conn, Map<String, RQFIIFillTicketInfo> infoMap) throws Exception {
        // Skipping when there are no keys avoids binding an empty array and running a query that
        // could match nothing.
        if(infoMap == null || infoMap.isEmpty()) {
            return ;
        }
        
        PreparedStatement pst = null;
        ResultSet rs = null;
        try{
            StringBuffer sb = new StringBuffer();
            sb.append(" select equ.C_RELA_NUM, ");
            sb.append("        equ.D_EXR           as D_EQU, ");
            sb.append("        equ.N_REPL_EQU_PORT AS N_SG_AMOUNT, ");
            sb.append("        equ.N_REM_EQU_PORT  AS N_SG_AMOUNT_REM ");
            sb.append("   from T_R_FR_ETF_EQU equ ");
            // All map keys are bound as one array parameter and unnested with table(), so the SQL
            // text stays the same however many relation numbers there are.
            sb.append("  where equ.C_EQU_TYPE = 'ZQSP_SG' and equ.c_rela_num in (select * from table(?)) ");
            // Each row overwrites the fields for its relation number, so with this ordering the
            // row with the latest D_EXR wins. For example, with two ZQSP_SG rows dated A then B,
            // B's amounts remain.
            sb.append("  order by C_RELA_NUM, D_EXR ");
            String sql = sb.toString();
            pst = conn.prepareStatement(sql);
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(infoMap.keySet().toArray(new String[0]), conn));
            rs = pst.executeQuery();
            while(rs.next()) {
                String C_RELA_NUM = rs.getString("C_RELA_NUM");
                // Every returned C_RELA_NUM came from the bound key set, which is why the lookup
                // is expected to find a record.
                RQFIIFillTicketInfo pojo = infoMap.get(C_RELA_NUM);
                
                // D_EQU is shared by all three steps, and they run SG, then PG, then DJPX. A
                // relation with both a ZQSP_SG row and a DJPX_FHPX row therefore ends with the
                // DJPX_FHPX date.
                pojo.setD_EQU(YssFun.formatDate(rs.getDate("D_EQU")));
                pojo.setN_SG_AMOUNT(rs.getBigDecimal("N_SG_AMOUNT"));
                pojo.setN_SG_AMOUNT_REM(rs.getBigDecimal("N_SG_AMOUNT_REM"));
            }
        } catch (Exception e) {
            logger.debug("查询送股数据出错", e);
            throw e;
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
        }
    }
    
    /**填充配股数据*/
    private void buildPGData(Connection conn, Map<String, RQFIIFillTicketInfo> infoMap) throws Exception {
        if(infoMap == null || infoMap.isEmpty()) {
            return ;
        }
        
        PreparedStatement pst = null;
        ResultSet rs = null;
        try{
            StringBuffer sb = new StringBuffer();
            sb.append(" select equ.C_RELA_NUM, ");
            sb.append("        equ.D_EXR           as D_EQU, ");
            sb.append("        equ.N_REPL_EQU_ORIG AS N_PG_YB_REPL ");
            sb.append("   from T_R_FR_ETF_EQU equ ");
            // This has the same shape as buildSGData, but it selects ZQSP_PG rows and reads
            // N_REPL_EQU_ORIG instead of the two port amounts.
            sb.append("  where equ.C_EQU_TYPE = 'ZQSP_PG' and equ.c_rela_num in (select * from table(?)) ");
            sb.append("  order by C_RELA_NUM, D_EXR ");
            String sql = sb.toString();
            pst = conn.prepareStatement(sql);
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(infoMap.keySet().toArray(new String[0]), conn));
            rs = pst.executeQuery();
            while(rs.next()) {
                String C_RELA_NUM = rs.getString("C_RELA_NUM");
                RQFIIFillTicketInfo pojo = infoMap.get(C_RELA_NUM);
                
                // This overwrites any D_EQU already set by buildSGData for the same relation
                // number.
                pojo.setD_EQU(YssFun.formatDate(rs.getDate("D_EQU")));
                pojo.setN_PG_YB_REPL(rs.getBigDecimal("N_PG_YB_REPL"));
            }
        } catch (Exception e) {
            logger.debug("查询配股数据出错", e);
            throw e;
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
        }
    }
    
    /**填充分红派息数据*/
    private void buildDJPXData(Connection conn, Map<String, RQFIIFillTicketInfo> infoMap) throws Exception {
        if(infoMap == null || infoMap.isEmpty()) {
            return ;
        }
        
        PreparedStatement pst = null;
        ResultSet rs = null;
        try{
            StringBuffer sb = new StringBuffer();
            sb.append(" select equ.C_RELA_NUM, ");
            sb.append("        equ.D_EXR           as D_EQU, ");
            sb.append("        equ.N_REPL_EQU_ORIG AS N_FHPX_YB_REPL ");
            sb.append("   from T_R_FR_ETF_EQU equ ");
            // This has the same shape as the other two steps, for DJPX_FHPX rows; it runs last, so
            // its D_EXR takes precedence in D_EQU.
            sb.append("  where equ.C_EQU_TYPE = 'DJPX_FHPX' and equ.c_rela_num in (select * from table(?)) ");
            sb.append("  order by C_RELA_NUM, D_EXR ");
            String sql = sb.toString();
            pst = conn.prepareStatement(sql);
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(infoMap.keySet().toArray(new String[0]), conn));
            rs = pst.executeQuery();
            while(rs.next()) {
                String C_RELA_NUM = rs.getString("C_RELA_NUM");
                RQFIIFillTicketInfo pojo = infoMap.get(C_RELA_NUM);
                
                pojo.setD_EQU(YssFun.formatDate(rs.getDate("D_EQU")));
                pojo.setN_FHPX_YB_REPL(rs.getBigDecimal("N_FHPX_YB_REPL"));
            }
        } catch (Exception e) {
            logger.debug("查询派息数据出错", e);
            throw e;
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
        }
    }
}
