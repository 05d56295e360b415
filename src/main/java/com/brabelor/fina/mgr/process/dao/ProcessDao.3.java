package com.brabelor.fina.mgr.process.dao;

import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.fina.mgr.process.pojo.FinaCheck;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.YssCons;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

public class ProcessDao extends GeneralDao{

	//发送消息
	private ILogger sender = null;
	
	//任务代码
	private String execProcCode = "";
	
	//更新复核人及复核时间
	private void upDateChkMes(String cPortCode,Date dStartDate,Date dEndDate,String user) throws Exception{
		String strSql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		FinaCheck finaCheck = new FinaCheck();
		
		// The same login user code is bound both as the checker and as the excluded creator.
		String tpUser = ContextFactory.getContext().getLogInfo().getLoggingUserCode();
		try {
			conn = this.loadNewConnection();

			// The check time is written as a text string in the form yyyymmdd hh24:mi:ss, using
			// the database clock. Only rows that are already checked, with N_CHECK_STATE = 1, are
			// stamped.
			strSql = " update T_D_AI_ACT_VAL A set a.c_check_by = ? , a.c_check_time = to_char((sysdate),'yyyymmdd hh24:mi:ss') "
			        +" where A.c_port_code =? AND A.D_CHK_ACC BETWEEN ? AND ? "
			        +" and a.n_check_state = 1 "
			        +" and  a.c_create_by != ? "; 
			pst = this.openPreparedStatement(strSql, conn);
			pst.setString(1, tpUser);
			pst.setString(2, cPortCode);
			pst.setDate(3, DbFun.sqlDate(dStartDate));
			pst.setDate(4, DbFun.sqlDate(dEndDate));
			pst.setString(5, tpUser);
			rs = pst.executeQuery();
			
		}catch(Exception e){
			
			finaCheck.appendDetailMes(e.getMessage());
		}finally{
			// Closing happens in the order result set, then statement, then connection. The
			// connection must be released last.
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * 借贷不平衡的检测
	 * @return
	 */
	private FinaCheck  checkVchWays(String cPortCode,Date dStartDate,Date dEndDate) throws Exception{
		String strSql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		FinaCheck finaCheck = new FinaCheck();
		
		try {
			conn = this.loadNewConnection();
			// N_WAY 1 is summed as debit and -1 as credit. Rows with any other N_WAY value fall
			// into neither sum.
			strSql = "SELECT SUM(CASE WHEN N_WAY = 1 THEN N_PORT_MONEY ELSE 0 END) AS N_PORT_MONEY_J, "+
				    " SUM(CASE WHEN N_WAY = -1 THEN N_PORT_MONEY ELSE 0 END) AS N_PORT_MONEY_D, "+
				    " SUM(CASE WHEN N_WAY = 1 THEN N_ORIG_MONEY ELSE 0 END) AS N_ORIG_MONEY_J, "+
				    " SUM(CASE WHEN N_WAY = -1 THEN N_ORIG_MONEY ELSE 0 END) AS N_ORIG_MONEY_D,"+
				    " N_VCH_NUM, C_PORT_CODE, D_CHK_ACC "+
					" FROM T_D_AI_ACT_VAL "+
					" WHERE N_CHECK_STATE = 1  AND C_PORT_CODE = ?  AND D_CHK_ACC BETWEEN ? AND ? "+
					" GROUP BY N_VCH_NUM, C_PORT_CODE, D_CHK_ACC  "+
					" HAVING SUM(CASE WHEN N_WAY = 1 THEN N_PORT_MONEY ELSE 0 END) <>  "+ 
					" SUM(CASE WHEN N_WAY = -1 THEN N_PORT_MONEY ELSE 0 END) ";
			pst = this.openPreparedStatement(strSql, conn);
			pst.setString(1, cPortCode);
			pst.setDate(2, DbFun.sqlDate(dStartDate));
			pst.setDate(3, DbFun.sqlDate(dEndDate));
			
			rs = pst.executeQuery();
			// Each row here is one unbalanced voucher on one date. No rows means the FinaCheck
			// comes back with no detail.
			while(rs.next()){
				finaCheck.appendDetailMes("组合代码:"+rs.getString("C_PORT_CODE")
						                  +",日期为:"+YssFun.formatDate(rs.getDate("D_CHK_ACC")) 
						                  +",凭证号为:"+rs.getString("N_VCH_NUM")+" 借贷不平衡;");
			}
			
			return finaCheck;
		}catch(Exception e){
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		
	}
	/**
	 * 凭证科目是否为空检测  检测借贷方科目是否为空
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	public boolean checkVchKmIsNull(String cPortCode,Date dStartDate, Date dEndDate) throws Exception{
	    // All three public checks follow the same pattern. They log the start, run the private
	    // query, then record success or failure and write the record again in the finally block.
	    BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    boolean resData = true;
	    FinaCheck finaCheck = null;
	    try{
	    	 ben_Record.init(cPortCode,  YssCons.CHECKKMISNULL, null);
	         ben_Record.BeginLog();
	         // Writes the record right after BeginLog so that the start of the check is sent
	         // before the query runs.
	         sender.write(execProcCode, ben_Record);
	         ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"凭证科目为空的检测！");
	         
	         finaCheck = this.checkVchKmIsNulls(cPortCode, dStartDate, dEndDate);
	         // The result of autoCheckState decides both the return value and whether the failure
	         // details are copied into the log.
	         resData = finaCheck.autoCheckState();
	         if(resData){
	        	 ben_Record.EndLog_Success("凭证科目为空检测完成！");//凭证科目检测完成
	         }else{
	        	 ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
	        	 ben_Record.EndLog_Fail("凭证科目为空检测错误！");//凭证科目检测错误
	         }
	         
	    }catch(Exception e){
	    	ben_Record.appendDetailMes(e.getMessage());
	    	ben_Record.EndLog_Fail("凭证科目为空检测错误！");//凭证科目检测错误
	    }finally{
	    	// Runs on both the success path and the failure path, so the final state is always
	    	// sent.
	    	sender.write(execProcCode, ben_Record);
	    }
	    return resData;
	}
	/**
	 * 凭证科目为空检测
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	private FinaCheck checkVchKmIsNulls(String cPortCode,Date dStartDate, Date dEndDate)throws Exception{
		Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        FinaCheck finaCheck = new FinaCheck();
        try{
        	conn = this.loadNewConnection();
        	//科目代码为空，或科目体系科目代码为空 放到一条Sql里
			String sql = "SELECT a.C_PORT_CODE,a.D_CHK_ACC,a.N_VCH_NUM,a.N_FL_NUM FROM  T_D_AI_ACT_VAL a "+
					     " WHERE C_PORT_CODE =?  AND D_CHK_ACC BETWEEN ? AND ? AND (LTRIM(C_KM_CODE) IS NULL OR LTRIM(C_KM_CODE_T) IS NULL) "+
					     " AND N_CHECK_STATE = 1  "+
					     " ORDER BY C_IDEN";
			pst = conn.prepareStatement(sql);
			pst.setString(1, cPortCode);
			pst.setDate(2,DbFun.sqlDate(dStartDate));
			pst.setDate(3, DbFun.sqlDate(dEndDate));
			rs = pst.executeQuery();
			while(rs.next()){
				finaCheck.appendDetailMes("组合："+rs.getString("C_PORT_CODE")+"，凭证日期为："+
						YssFun.formatDate(rs.getDate("D_CHK_ACC"))+",凭证号为："+rs.getInt("N_VCH_NUM")
						+" 分录号为："+rs.getInt("N_FL_NUM")+" 科目代码为空或科目体系科目代码为空！");
			}
        	return finaCheck;
        }catch(Exception e){
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
	}
	/**
	 * 科目代码辅助元素为空 检测
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	public boolean checkVchKmFzNoTNull(String cPortCode,Date dStartDate, Date dEndDate) throws Exception{
	    BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    boolean resData = true;
	    FinaCheck finaCheck = null;
	    try{
	    	 ben_Record.init(cPortCode,  YssCons.CHECKKMFZYSNOTNULL, null);
	         ben_Record.BeginLog();
	         sender.write(execProcCode, ben_Record);
	         ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"科目代码辅助元素为空检测！");
	         
	         finaCheck = this.checkVchKmFzNoTNullS(cPortCode, dStartDate, dEndDate);
	         resData = finaCheck.autoCheckState();
	         if(resData){
	        	 ben_Record.EndLog_Success("科目代码辅助元素为空检测完成！");
	         }else{
	        	 ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
	        	 ben_Record.EndLog_Fail("科目代码辅助元素为空检测错误！");
	         }
	         
	    }catch(Exception e){
	    	ben_Record.appendDetailMes(e.getMessage());
	    	ben_Record.EndLog_Fail("科目代码辅助元素为空检测错误！");
	    }finally{
	    	sender.write(execProcCode, ben_Record);
	    }
	    return resData;
	}
	/**
	 * 科目代码辅助元素为空 检测
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	private FinaCheck checkVchKmFzNoTNullS(String cPortCode,Date dStartDate, Date dEndDate) throws Exception{
		Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        FinaCheck finaCheck = new FinaCheck();
        try{
        	conn = this.loadNewConnection();
        	
        	String sql = "SELECT C_PORT_CODE,D_CHK_ACC,N_VCH_NUM,N_FL_NUM FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE =?  "+
        		" and D_CHK_ACC BETWEEN ? AND ? "+
        		" and instr(C_KM_CODE,'<')>0 "+
        		" AND N_CHECK_STATE = 1  "+
        		" ORDER BY C_IDEN";
			pst = conn.prepareStatement(sql);
			pst.setString(1, cPortCode);
			pst.setDate(2,DbFun.sqlDate(dStartDate));
			pst.setDate(3,DbFun.sqlDate(dEndDate));
			rs = pst.executeQuery();
			while(rs.next()){
				finaCheck.appendDetailMes("组合："+rs.getString("C_PORT_CODE")+"，凭证日期为："+
						YssFun.formatDate(rs.getDate("D_CHK_ACC"))+",凭证号为："+rs.getInt("N_VCH_NUM")
						+" 分录号为："+rs.getInt("N_FL_NUM")+" 科目代码辅助元素为空！");
			}
        	return finaCheck;
        }catch(Exception e){
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * 借代科目的币种是否相同的检测
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	public boolean checkVchKmDC(String cPortCode,Date dStartDate, Date dEndDate) throws Exception{
	    BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    boolean resData = true;
	    FinaCheck finaCheck = null;
	    try{
	    	 ben_Record.init(cPortCode,  YssCons.CURRENCY, null);
	         ben_Record.BeginLog();
	         sender.write(execProcCode, ben_Record);
	         ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"凭证币种与科目币种是否相同的检测！");
	         
	         finaCheck = this.checkVchKmDiffDC(cPortCode, dStartDate, dEndDate);
	         resData = finaCheck.autoCheckState();
	         if(resData){
	        	 ben_Record.EndLog_Success("凭证科目币种检测完成！");//凭证科目币种检测完成
	         }else{
	        	 ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
	        	 ben_Record.EndLog_Fail("凭证科目币种检测错误！");//凭证科目币种检测错误
	         }
	         
	    }catch(Exception e){
	    	ben_Record.appendDetailMes(e.getMessage());
	    	ben_Record.EndLog_Fail("凭证科目币种检测错误！");//凭证科目币种检测错误
	    }finally{
	    	sender.write(execProcCode, ben_Record);
	    }
	    return resData;
	}
	/**
	 * 凭证科目币种检测
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	private FinaCheck checkVchKmDiffDC(String cPortCode,Date dStartDate, Date dEndDate) throws Exception{
		Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        FinaCheck finaCheck = new FinaCheck();
        StringBuffer buf = new StringBuffer();
        try{
        	conn = this.loadNewConnection();
        	//科目币种与T_F_SC_KM中币种是否相同进行检测，如果不同则返回分录信息 
        	buf.append(" SELECT a.* ");
        	buf.append(" FROM T_D_AI_ACT_VAL a ");
        	buf.append(" WHERE a.N_CHECK_STATE = 1 ");
        	buf.append(" AND a.C_PORT_CODE = ? ");
        	buf.append(" AND a.D_CHK_ACC BETWEEN ? AND ? ");
        	// Rows with no C_KM_CODE_T are skipped here because checkVchKmIsNulls already reports
        	// them.
        	buf.append(" AND TRIM(a.C_KM_CODE_T) IS NOT NULL ");//科目代码为空与科目体系代码不为空取科目体系中的代码进行判断，科目代码为空时已进行处理
        	buf.append(" AND EXISTS ");
        	buf.append(" (SELECT * ");
        	buf.append(" FROM T_F_SC_KM b ");
        	buf.append(" WHERE EXISTS (SELECT * ");
        	buf.append(" FROM V_E_EXEC_PLAN_RELA c ");
        	buf.append(" WHERE a.C_PORT_CODE = c.C_PORT_CODE ");
        	// The account system is the one from the AO_LEVEL plan that is linked to the portfolio
        	// and whose date range covers the voucher date.
        	buf.append(" AND a.D_CHK_ACC BETWEEN c.D_BEGIN AND c.D_END ");
        	buf.append(" AND b.C_PLAN_CODE = c.C_PLAN_CODE ");
        	buf.append(" AND c.C_PLAN_TYPE = 'AO_LEVEL') ");//根据日期取数据方案筛选科目体系
        	buf.append(" AND b.C_KM_CODE = a.C_KM_CODE_T ");
        	// A row is reported only when a matching account exists with a different currency. If
        	// no account in the plan matches, the row is not reported.
        	buf.append(" AND b.C_DC_CODE <> a.C_DC_CODE) ");

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, cPortCode);
			pst.setDate(2,DbFun.sqlDate(dStartDate));
			pst.setDate(3,DbFun.sqlDate(dEndDate));
			
			rs = pst.executeQuery();
			while(rs.next()){
				// The message shows C_KM_CODE, but the comparison above uses C_KM_CODE_T.
				finaCheck.appendDetailMes("组合："+rs.getString("C_PORT_CODE")+"，凭证日期为："+
						YssFun.formatDate(rs.getDate("D_CHK_ACC"))+",凭证号为："+rs.getInt("N_VCH_NUM")
						+"分录号为："+rs.getInt("N_FL_NUM") + " 科目代码为："+rs.getString("C_KM_CODE")+" 币种与或科目体系科目币种不同！");
			}
        	return finaCheck;
        }catch(Exception e){
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 *  生成凭证号
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @throws Exception
	 */
	public String sortVchNum(String cPortCode,Date dStartDate, Date dEndDate)throws Exception {
		String strSql = "";
		BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
		PreparedStatement pst = null;
		PreparedStatement pstmt = null;
		
		boolean bTrans = false;
		Connection conn = null;
		ResultSet rs = null;
		String result="";
		try {
			conn = this.loadNewConnection();
			ben_Record.init(cPortCode,  YssCons.CHKNUM, null);
	        ben_Record.BeginLog();
	        sender.write(execProcCode, ben_Record);
			
			int rowSum = 0;
			
			// bTrans is still false here, so this turns auto-commit off. Setting bTrans to true
			// next lets endTransFinal in the finally block end the open transaction if anything
			// below throws before the commit.
			conn.setAutoCommit(bTrans);
			bTrans = true;
			
			strSql =  " update T_D_AI_ACT_VAL a set a.n_vch_num = ? where a.c_iden = ? " ;
			// The update is prepared once and reused for every Val in every month. Only its two
			// parameters change on each pass.
			pst = conn.prepareStatement(strSql);
			
			// Groups the range by accounting month, oldest first. Each month's own earliest and
			// latest D_CHK_ACC, rather than the caller's bounds, are passed on to
			// queryVchNoOrderDate.
			strSql =  "SELECT C_YEAR_MONTH,C_PORT_CODE, MIN(D_CHK_ACC) AS D_CHK_ACC_MIN, "+
					  " MAX(D_CHK_ACC) AS D_CHK_ACC_MAX "+
					  " FROM T_D_AI_ACT_VAL "+ 
					  " WHERE C_PORT_CODE = ? AND D_CHK_ACC BETWEEN ? AND ? "+
					  " GROUP BY C_YEAR_MONTH, C_PORT_CODE "+
					  " ORDER BY C_YEAR_MONTH";
			pstmt = conn.prepareStatement(strSql);
			pstmt.setString(1, cPortCode);
			pstmt.setDate(2,DbFun.sqlDate(dStartDate));
			pstmt.setDate(3,DbFun.sqlDate(dEndDate));
			rs = pstmt.executeQuery();
			while(rs.next()){
				ArrayList<Val> benList = queryVchNoOrderDate(cPortCode, rs.getDate("D_CHK_ACC_MIN")
						, rs.getDate("D_CHK_ACC_MAX"), rs.getString("C_YEAR_MONTH"));
				ben_Record.appendDetailMes("会计年月:" + rs.getString("C_YEAR_MONTH") 
							+ ",组合代码:" + cPortCode + ",日期区间：" 
							+ YssFun.formatDate(dStartDate) + "——"+ YssFun.formatDate(dEndDate) 
							+" 更新凭证编号");
				for (Val dataBen : benList) {
					pst.setInt(1,dataBen.getN_VCH_NUM());
					pst.setString(2, dataBen.getId());
					int iRow = pst.executeUpdate();
					// Adds up the row counts from executeUpdate, one update per c_iden. The "张凭证"
					// figure in the log is therefore this row total.
					rowSum += iRow;
				}
			}
			ben_Record.EndLog_Success( "共更新了"+rowSum+ "张凭证！");
			conn.commit();
			// bTrans is true at this point, so this turns auto-commit back on. Clearing bTrans
			// afterwards tells endTransFinal that the work is already committed.
			conn.setAutoCommit(bTrans);
			bTrans = false;
			result = "Success";
		} catch (Exception e) {
			result = "Fault";
			ben_Record.appendDetailMes(e.getMessage());
			ben_Record.EndLog_Fail("更新凭证号执行失败");
		}finally {
			sender.write(execProcCode, ben_Record);
			closeResultSetFinal(rs);
			closeStatementFinal(pst,pstmt);
			this.endTransFinal(conn, bTrans);
			this.releaseConnection(conn);
		}
		return result;
	}

}
