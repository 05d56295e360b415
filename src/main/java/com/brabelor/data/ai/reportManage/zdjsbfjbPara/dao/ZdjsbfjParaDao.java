/*
 * Reads and rewrites report parameter settings: a header row in T_R_RM_ZDJSBFJB_PARA with child
 * ratio rows in T_R_RM_ZDJSBFJB_PARA_RELA, and a separate set of rows in T_R_RM_ZDJSBFJTZ_PARA.
 * queryPara, deletePara and queryRelaPortPara run on a connection the caller owns and neither
 * commit nor close it, so the caller controls that transaction. insertAndReturnId and
 * deleteRelaPortPara each take their own pooled connection, commit their single statement, roll
 * back through rollbackQuietly on failure and release the connection in finally.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbPara.dao;

import com.brabelor.data.ai.reportManage.zdjsbfjbPara.pojo.ZdjsbfjPara;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.pojo.ZdjsbfjRelaPortPara;
import com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.pojo.ZdjsbfjParaSub;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 过渡期专用占第三方法的比例设置DAO层
 *
 */
public class ZdjsbfjParaDao extends GeneralDao{
	
	private ZdjsbfjParaSqlBuilder jsbfjSqlBuilder = null;

	public ZdjsbfjParaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The builder passed in must be a ZdjsbfjParaSqlBuilder; any other type makes this cast
		// throw ClassCastException during construction.
		jsbfjSqlBuilder = (ZdjsbfjParaSqlBuilder) sqlBuilder;
	}

	/**
	 * Accepts a null connection, as when loadNewConnection failed before assignment; a failed
	 * rollback is only logged, so the exception the caller is already handling is the one that
	 * propagates.
	 */
	private void rollbackQuietly(Connection conn) {
		if (conn == null) {
			return;
		}
		try {
			conn.rollback();
		} catch (Exception ex) {
			logger.log("回滚失败!", ex);
		}
	}

	/**
	 * 过渡期专用占第三方法的比例设置-查询功能函数
	 * @param conn 数据库连接
	 */
	public List<BasePojo> queryPara(Connection conn) {
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		List<BasePojo> paraList = null;
		ZdjsbfjPara para = null;
		ZdjsbfjParaSub paraSub = null;
		PreparedStatement pst = null;
		List<ZdjsbfjParaSub> paraSubs = null;
		try {
			paraSubs = new ArrayList<ZdjsbfjParaSub>();
			paraList = new ArrayList<BasePojo>();
			buf.append(" select * from T_R_RM_ZDJSBFJB_PARA A LEFT JOIN ");
			buf.append(" T_R_RM_ZDJSBFJB_PARA_RELA B  ON A.C_IDEN = B.C_IDEN_RELA  ");
			buf.append("  order by C_MKT_CODE  ");
			pst = conn.prepareStatement(buf.toString());
			rs = pst.executeQuery();

			// Each joined row is one header row paired with at most one child row, ordered by
			// C_MKT_CODE. The first row builds the header and its child, and every later row adds
			// only a child, so header fields come from the first row alone. Example: one header
			// with children A and B gives two joined rows, and the list holds one ZdjsbfjPara
			// whose children are [A, B].
			while (rs.next()) {
				// 遍历记录行
				if (rs.isFirst()) {
					para = new ZdjsbfjPara();
					paraSub = new ZdjsbfjParaSub();
					// The JDBC date is formatted with this pattern and parsed back by YssFun, so
					// the header stores the parsed date rather than the result set's date object.
					para.setD_START_STANDARD(YssFun.toDate(YssFun.formatDate(rs.getDate("d_start_standard"), "yyyy-MM-dd HH:mm:ss")));
					para.setD_END_STANDARD(YssFun.toDate(YssFun.formatDate(rs.getDate("d_end_standard"), "yyyy-MM-dd HH:mm:ss")));
					para.setC_STATS_MOD(rs.getString("c_stats_mod"));
					para.setC_HDAY_CODE(rs.getString("C_HDAY_CODE"));
					para.setC_JZZDJSBFJQS_MOD(rs.getString("c_jzzdjsbfjqs_mod"));
					para.setC_YSZDJSBFJQS_MOD(rs.getString("c_yszdjsbfjqs_mod"));
					paraSub.setC_MKT_CODE(rs.getString("c_mkt_code"));
					paraSub.setC_SEC_VAR_CODE(rs.getString("c_sec_var_code"));
                    // Ratios are read as stored decimals; a SQL NULL stays null.
                    paraSub.setN_RATIO_ZDJSBFJ(rs.getBigDecimal("n_ratio_zdjsbfj"));
                    paraSub.setN_RATIO_ZQHG(rs.getBigDecimal("n_ratio_zqhg"));
					// A header with no children still yields one LEFT JOIN row whose C_IDEN_RELA
					// is null; skipping it leaves an empty child list instead of one blank child.
					if (rs.getString("C_IDEN_RELA") != null) {
						paraSubs.add(paraSub);
					}
				}else{
					// Later rows reuse the header built on the first row and contribute only their
					// child columns.
					paraSub = new ZdjsbfjParaSub();
					paraSub.setC_MKT_CODE(rs.getString("c_mkt_code"));
					paraSub.setC_SEC_VAR_CODE(rs.getString("c_sec_var_code"));
                    paraSub.setN_RATIO_ZDJSBFJ(rs.getBigDecimal("n_ratio_zdjsbfj"));
                    paraSub.setN_RATIO_ZQHG(rs.getBigDecimal("n_ratio_zqhg"));
					paraSubs.add(paraSub);
				}
			}
			// An empty result gives an empty list, never null.
			if(para != null){
				para.setZdjsbfjParaRela(paraSubs);
				paraList.add(para);
			}
		} catch (Exception e) {
			// Errors are logged and passed on to the caller.
			logger.log("获取报表参数设置时失败!", e);
			throw new RuntimeException("获取报表参数设置时失败!", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
		return paraList;
	}
	
	/**
     * 过渡期专用占第三方法的比例设置-删除参数设置（在调用方的连接与事务中执行，由调用方提交）
     * @param conn 数据库连接
     */
    public void deletePara(Connection conn) {

        PreparedStatement pstmt1 = null;
        PreparedStatement pstmt2 = null;
        String sql = "";
        try {
            // Neither delete has a WHERE clause, so every header row and then every child row is
            // removed; nothing is committed here, so the caller's commit or rollback applies to
            // both deletes together.
            sql = " delete from T_R_RM_ZDJSBFJB_PARA ";
            pstmt1 = conn.prepareStatement(sql);
            pstmt1.executeUpdate();
            
            sql = " delete from T_R_RM_ZDJSBFJB_PARA_RELA ";
            pstmt2 = conn.prepareStatement(sql);
            pstmt2.executeUpdate();
        } catch (Exception e) {
            // Errors are logged and passed on; the caller rolls its transaction back.
            logger.log("删除参数设置时失败!", e);
            throw new RuntimeException("删除参数设置时失败!", e);
        } finally {
            closeStatementFinal(pstmt1,pstmt2);
        }
    }
    
    /**
     * 过渡期专用占比法-关联组合设置-查询关联组合设置
     * @param conn 数据库连接
     */
    public List<BasePojo> queryRelaPortPara(Connection conn) {

        List<BasePojo> relaPortList = null;
        PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		
		try{
			relaPortList = new ArrayList<BasePojo>();
			buf.append(" SELECT * FROM T_R_RM_ZDJSBFJTZ_PARA ");
			pst = conn.prepareStatement(buf.toString());
            rs = pst.executeQuery();
            // Every row of the table becomes one ZdjsbfjRelaPortPara with no filtering; an empty
            // table gives an empty list.
            while (rs.next()) {
                ZdjsbfjRelaPortPara pojo = new ZdjsbfjRelaPortPara();
                pojo.setId(rs.getString("C_IDEN"));
                pojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                pojo.setC_PORT_CODE_RELA(rs.getString("C_PORT_CODE_RELA"));
                pojo.setD_SET(rs.getDate("D_SET"));
                relaPortList.add(pojo);
            }
            
		} catch (Exception e) {
			logger.log("获取报表参数设置时失败!", e);
			throw new RuntimeException("获取报表参数设置时失败!", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
		
		return relaPortList;
    }
    
    /**
     * 过渡期专用占第三方法的比例设置-关联组合设置-插入并返回主键
     * @param para 请求参数
     */
    public String insertAndReturnId(ZdjsbfjRelaPortPara para) {

        PreparedStatement pstmt = null;
        String sql = "";
        Connection conn = null;
        String returnId = null;
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            sql = " insert into T_R_RM_ZDJSBFJTZ_PARA(c_iden, c_port_code, c_port_code_rela, d_set) values "
                	+ "(?, ?, ?, ?) ";
            pstmt = conn.prepareStatement(sql);
            // The key is drawn from the sequence on the same connection before the insert, and
            // this one value is both written as C_IDEN and returned.
            returnId = this.getSequenceNextNumber(conn, "SEQU_R_RM_ZDJSBFJTZ_PARA");
            pstmt.setString(1, returnId);
            pstmt.setString(2, para.getC_PORT_CODE());
            pstmt.setString(3, para.getC_PORT_CODE_RELA());
            pstmt.setDate(4, YssFun.toSqlDate(para.getD_SET()));
            pstmt.executeUpdate();
            conn.setAutoCommit(true);
            conn.commit();
            
        } catch (Exception e) {
            // On failure the insert is rolled back and the error passed on, so no key is returned.
            logger.log("删除关联组合设置时失败!", e);
            rollbackQuietly(conn);
            throw new RuntimeException("删除关联组合设置时失败!", e);
        } finally {
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        
        return returnId;
    
    }
    
    /**
     * 过渡期专用占第三方法的比例设置-关联组合设置-删除
     */
    public void deleteRelaPortPara() {

        PreparedStatement pstmt = null;
        String sql = "";
        Connection conn = null;
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            // With no WHERE clause every T_R_RM_ZDJSBFJTZ_PARA row is removed, and a failure rolls
            // the whole delete back.
            sql = " delete from T_R_RM_ZDJSBFJTZ_PARA ";
            pstmt = conn.prepareStatement(sql);
            pstmt.executeUpdate();
            conn.setAutoCommit(true);
            conn.commit();
        } catch (Exception e) {
            logger.log("删除关联组合设置时失败!", e);
            rollbackQuietly(conn);
            throw new RuntimeException("删除关联组合设置时失败!", e);
        } finally {
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }
	
}
