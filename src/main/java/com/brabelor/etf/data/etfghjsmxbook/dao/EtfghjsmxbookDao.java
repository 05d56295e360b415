/*
 * Builds, for one portfolio and date, a comparison of registration-company figures against
 * exchange or settlement figures for an ETF: total subscribed shares, total redeemed shares, net
 * replacement amount and net cash difference. queryData is the entry point. It opens its own
 * connection with auto-commit off and runs the temp-table insert first. It then passes that same
 * connection to the three query methods, so they share one transaction and see the inserted rows.
 * Each row holds both figures and, when computed, their difference as registration minus exchange,
 * and any failure is rethrown as BusinessException.
 */
package com.brabelor.etf.data.etfghjsmxbook.dao;

import com.brabelor.etf.data.etfghjsmxbook.pojo.ETFghjsmx;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class EtfghjsmxbookDao extends GeneralDao{
	public EtfghjsmxbookDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }

	/**
	 * On success the list holds four rows in fixed order: subscription, redemption, net
	 * replacement amount, net cash difference. A failure anywhere throws instead of returning a
	 * partial list.
	 */
	public List<ETFghjsmx> queryData(String portCode,String startDate) {
        List<ETFghjsmx> list = new ArrayList<ETFghjsmx>();
        Connection conn = null;
        boolean bTrans = false;
        try {
            conn = loadNewConnection();
            // bTrans is still false here, so this turns auto-commit off. bTrans becomes true only
            // once that call succeeds, which tells endTransFinal in the finally block that a
            // manual transaction was opened, and it stays true after the commit.
            conn.setAutoCommit(bTrans);
            bTrans = true;
            // Has to run before the queries; they use this same uncommitted transaction, so the
            // rows it inserts are already visible to them.
            this.inserttemp(portCode,startDate,conn);
            list =  this.queryDataETFsgsh(portCode,startDate,conn);
            list.add(this.jtdje(portCode,startDate,conn));
            list.add(this.jxjce(portCode,startDate,conn));
            conn.commit();
            // Passes true at this point, turning auto-commit back on after the commit.
            conn.setAutoCommit(bTrans);
        }catch (Exception ex) {
            throw new BusinessException("获取数据出错!",ex);
    }finally {
    	endTransFinal(conn, bTrans);
        releaseConnection(conn);
    }
        return list;
 }
	
	/**
	 * Fills two rows using the same pair of queries, with the code ETFXS_SG for subscriptions and
	 * ETFXS_SH for redemptions, and reads only the first result row of each query. Each row is
	 * added even when its queries find nothing, so the list holds two entries; the port code, date
	 * and figures that come from results then stay as constructed. The difference is set only when
	 * the exchange query returns a row, for example 1,000,000 registered minus 990,000 on the
	 * exchange gives 10,000.
	 */
	public List<ETFghjsmx> queryDataETFsgsh(String portCode,String startDate,Connection con) {
		List<ETFghjsmx> list = new ArrayList<ETFghjsmx>();
        PreparedStatement pstmt = null;
        PreparedStatement pstmt1 = null;
        PreparedStatement pstmt2 = null;
        PreparedStatement pstmt3 = null;
        ETFghjsmx etFghjsmxSg = new ETFghjsmx();
        ETFghjsmx etFghjsmxSh = new ETFghjsmx();
        etFghjsmxSh.setC_COMPAREITEM("赎回总份额");
        etFghjsmxSg.setC_COMPAREITEM("申购总份额");
        ResultSet rs = null;
        ResultSet rs1 = null;
        ResultSet rs2 = null;
        ResultSet rs3 = null;
        String sql = "";
        try
        {
            //获取登记公司申购数据
            sql = new EtfghjsmxbookSQLBuilder().queryDataDJGSETFsgsh("ETFXS_SG");
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1,portCode);
            // The registration query binds the date twice after the port code, while the exchange
            // query binds it once. getDouble returns 0 for an SQL NULL, so an empty sum reads as
            // zero.
            pstmt.setDate(2,DbFun.sqlDate(YssFun.toDate(startDate)));
            pstmt.setDate(3,DbFun.sqlDate(YssFun.toDate(startDate)));
            rs = pstmt.executeQuery();
            if (rs.next()){
            	etFghjsmxSg.setC_PORT_CODE(portCode);
            	etFghjsmxSg.setD_COMPAREDATE(YssFun.toDate(startDate));
            	etFghjsmxSg.setN_DJCOMPANYDATA(rs.getDouble("n_DJCOMPANYDATA"));
            }
            //获取交易所申购数据
            sql = new EtfghjsmxbookSQLBuilder().queryDataJYSETFsgsh("ETFXS_SG");
            pstmt1 = con.prepareStatement(sql);
            pstmt1.setString(1,portCode);
            pstmt1.setDate(2,DbFun.sqlDate(YssFun.toDate(startDate)));
            rs1 = pstmt1.executeQuery();
            if (rs1.next()){
            	etFghjsmxSg.setN_JYSDATA(rs1.getDouble("n_JYSDATA"));
            	etFghjsmxSg.setN_DIFF(etFghjsmxSg.getN_DJCOMPANYDATA() - etFghjsmxSg.getN_JYSDATA());
            }
            list.add(etFghjsmxSg);
            //获取登记公司赎回数据
            sql = new EtfghjsmxbookSQLBuilder().queryDataDJGSETFsgsh("ETFXS_SH");
            pstmt2 = con.prepareStatement(sql);
            pstmt2.setString(1,portCode);
            pstmt2.setDate(2,DbFun.sqlDate(YssFun.toDate(startDate)));
            pstmt2.setDate(3,DbFun.sqlDate(YssFun.toDate(startDate)));
            rs2 = pstmt2.executeQuery();
            if (rs2.next()){
            	etFghjsmxSh.setC_PORT_CODE(portCode);
            	etFghjsmxSh.setD_COMPAREDATE(YssFun.toDate(startDate));
            	etFghjsmxSh.setN_DJCOMPANYDATA(rs2.getDouble("n_DJCOMPANYDATA"));
            }
            //获取交易所赎回数据
            sql = new EtfghjsmxbookSQLBuilder().queryDataJYSETFsgsh("ETFXS_SH");
            pstmt3 = con.prepareStatement(sql);
            pstmt3.setString(1,portCode);
            pstmt3.setDate(2,DbFun.sqlDate(YssFun.toDate(startDate)));
            rs3 = pstmt3.executeQuery();
            if (rs3.next()){
            	etFghjsmxSh.setN_JYSDATA(rs3.getDouble("n_JYSDATA"));
            	etFghjsmxSh.setN_DIFF(etFghjsmxSh.getN_DJCOMPANYDATA() - etFghjsmxSh.getN_JYSDATA());
            }
            list.add(etFghjsmxSh);
        }catch (Exception ex) {
            throw new BusinessException("获取补券信息表出错!",ex);
        } finally {
            closeResultSetFinal(rs,rs1,rs2,rs3);
            closeStatementFinal(pstmt,pstmt1);
            closeStatementFinal(pstmt2,pstmt3);
        }
		return list;
	}
	
	/**
	 * Inserts rows for the given date and portfolio using the builder's insert statement; the
	 * debug log describes the target as a temporary table. Its ten placeholders take date and port
	 * code in the pattern date, port, date, port, date, date, port, date, port, date, so any
	 * change to that SQL must keep this binding order in step. The row count is only logged and is
	 * not returned or checked.
	 */
	public void inserttemp(String portCode,String startDate,Connection con) {
        PreparedStatement pstmt = null;
        String sql = "";
        try
        {
            sql = new EtfghjsmxbookSQLBuilder().inserttemp();
            pstmt = con.prepareStatement(sql);
            pstmt.setDate(1,DbFun.sqlDate(YssFun.toDate(startDate)));
            pstmt.setString(2,portCode);
            pstmt.setDate(3,DbFun.sqlDate(YssFun.toDate(startDate)));
            pstmt.setString(4,portCode);
            pstmt.setDate(5,DbFun.sqlDate(YssFun.toDate(startDate)));
            pstmt.setDate(6,DbFun.sqlDate(YssFun.toDate(startDate)));
            pstmt.setString(7,portCode);
            pstmt.setDate(8,DbFun.sqlDate(YssFun.toDate(startDate)));
            pstmt.setString(9,portCode);
            pstmt.setDate(10,DbFun.sqlDate(YssFun.toDate(startDate)));
            int n=pstmt.executeUpdate();
            logger.debug(" gh与结算明细比较表 插入临时表 条数 ："+n);
        }catch (Exception e) {
            throw new BusinessException("获取补券信息表出错!", e);
        } finally {
            closeStatementFinal(pstmt);
            
        }
    }
		
	/**
	 * If the registration query finds a row, its c_COMPAREITEM column replaces the default label
	 * and the port code and date are set; otherwise the label stays and those fields stay unset.
	 * The settlement query binds date and port code twice and supplies N_TD_MONEY. Unlike the
	 * share rows, the difference is always computed, for example 500.00 minus 480.50 gives 19.50,
	 * within double rounding.
	 */
	public ETFghjsmx jtdje(String portCode,String date,Connection con) {
		ETFghjsmx etFghjsmx = new ETFghjsmx();
		etFghjsmx.setC_COMPAREITEM("净替代金额");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PreparedStatement pstmt1 = null;
        ResultSet rs1 = null;
        String sql = "";
        try
        {
        	//获取登记公司净替代金额数据
            sql = new EtfghjsmxbookSQLBuilder().djGsjtdje();
            pstmt = con.prepareStatement(sql);
            pstmt.setDate(1,DbFun.sqlDate(YssFun.toDate(date)));
            pstmt.setString(2, portCode);
            rs = pstmt.executeQuery();
            if (rs.next()){
            	etFghjsmx.setC_COMPAREITEM(rs.getString("c_COMPAREITEM"));
            	etFghjsmx.setC_PORT_CODE(portCode);
            	etFghjsmx.setD_COMPAREDATE(YssFun.toDate(date));
            	etFghjsmx.setN_DJCOMPANYDATA(rs.getDouble("n_DJCOMPANYDATA"));
            }
            //获取结算数据
            sql = new EtfghjsmxbookSQLBuilder().jysjtdje();
            pstmt1 = con.prepareStatement(sql);
            pstmt1.setDate(1,DbFun.sqlDate(YssFun.toDate(date)));
            pstmt1.setString(2, portCode);
            pstmt1.setDate(3,DbFun.sqlDate(YssFun.toDate(date)));
            pstmt1.setString(4, portCode);
            rs1 = pstmt1.executeQuery();
            if (rs1.next()){
            	etFghjsmx.setN_JYSDATA(rs1.getDouble("N_TD_MONEY"));
            }
            etFghjsmx.setN_DIFF(etFghjsmx.getN_DJCOMPANYDATA() - etFghjsmx.getN_JYSDATA());
        } catch (Exception ex) {
            throw new BusinessException("获取补券信息表出错!", ex);
        } finally {
        	closeResultSetFinal(rs,rs1);
            closeStatementFinal(pstmt,pstmt1);
        }
        return etFghjsmx;
	}
	
	/**
	 * Follows the same pattern as jtdje, but the registration query binds port code before date
	 * while the settlement query binds date before port code. Swapping either order would bind a
	 * string where a date is expected.
	 */
	public ETFghjsmx jxjce(String portCode,String date,Connection con) {
		ETFghjsmx etFghjsmx = new ETFghjsmx();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PreparedStatement pstmt1 = null;
        ResultSet rs1 = null;
		etFghjsmx.setC_COMPAREITEM("净现金差额");
        String sql = "";
        try
        {
        	//获取登记公司现金差额数据
            sql = new EtfghjsmxbookSQLBuilder().djGsjxjce();
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, portCode);
            pstmt.setDate(2,DbFun.sqlDate(YssFun.toDate(date)));
            rs = pstmt.executeQuery();
            if (rs.next()){
            	etFghjsmx.setC_COMPAREITEM(rs.getString("c_COMPAREITEM"));
            	etFghjsmx.setC_PORT_CODE(portCode);
            	etFghjsmx.setD_COMPAREDATE(YssFun.toDate(date));
            	etFghjsmx.setN_DJCOMPANYDATA(rs.getDouble("n_DJCOMPANYDATA"));
            }
            //获取结算数据
            sql = new EtfghjsmxbookSQLBuilder().jysSjxjce();
            pstmt1 = con.prepareStatement(sql);
            pstmt1.setDate(1,DbFun.sqlDate(YssFun.toDate(date)));
            pstmt1.setString(2, portCode);
            rs1 = pstmt1.executeQuery();
            if (rs1.next()){
            	etFghjsmx.setN_JYSDATA(rs1.getDouble("n_JYSDATA"));
            }
            etFghjsmx.setN_DIFF(etFghjsmx.getN_DJCOMPANYDATA() - etFghjsmx.getN_JYSDATA());
        } catch (Exception ex) {
            throw new BusinessException("获取补券信息表出错!", ex);
        } finally {
        	closeResultSetFinal(rs,rs1);
            closeStatementFinal(pstmt,pstmt1);
        }
        return etFghjsmx;
	}
}
