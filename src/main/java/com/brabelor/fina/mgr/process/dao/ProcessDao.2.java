package com.brabelor.fina.mgr.process.dao;
import com.brabelor.fina.mgr.process.pojo.FinaCheck;
import com.brabelor.fina.vc.vch.service.IVchService;
import com.brabelor.fina.vc.vch.service.impl.VchService;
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
import java.util.HashMap;
import java.util.List;

public class ProcessDao extends GeneralDao {
	
	private ILogger sender = null;
	private String execProcCode = "";
	
	 /**
	  * Runs the four amount checks and returns the joined failure text, or "" when every check
	  * returns "true", no valuation table exists, or an exception is caught. Callers can treat an
	  * empty result as "no recorded difference" but cannot tell those cases apart.
	  */
	 public String checkDifAmount(String cPortCode, Date dStartDate,Date dEndDate){
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	String logData = ""; //组合账表不一致的说明
	    	try {
	    		ben_Record.init(cPortCode, YssCons.REDSUB, null);
	    		ben_Record.BeginLog();
				// sender starts as null and is not assigned in this class, so it must be set
				// before any public check runs. Otherwise this call throws outside the try's catch
				// handling of the log write and no end entry is recorded.
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"估值表与台账表相应金额校验！");
		    	// When no valuation table exists for the range, none of the four checks run and
		    	// logData stays empty, so the method returns "" after logging a warning.
		    	if (!checkDataIsNull(cPortCode, dStartDate, dEndDate)) {
		    		String checkRet1 = checkAmountData1(cPortCode, dStartDate, dEndDate);
		    		String checkRet2 = checkAmountData2(cPortCode, dStartDate, dEndDate);
		    		String checkRet3 = checkAmountData3(cPortCode, dStartDate, dEndDate);
		    		String checkRet4 = checkAmountData4(cPortCode, dStartDate, dEndDate);
		    		if (checkRet1.equals("true") && checkRet2.equals("true") && checkRet3.equals("true") && checkRet4.equals("true")) {
				    	ben_Record.EndLog_Success("估值表与台账表相应金额校验完成！");
		    		} else {
		    			// The else-if chain keeps only the first failing check's text. With
		    			// checkRet1 and checkRet3 both failing, logData holds checkRet1 plus ","
		    			// and checkRet3 is not reported.
		    			if (!checkRet1.equals("true")) {
		    				logData += checkRet1 + ",";
		    			} else if (!checkRet2.equals("true")) {
		    				logData += checkRet2 + ",";
		    			} else if (!checkRet3.equals("true")) {
		    				logData += checkRet3 + ",";
		    			} else if (!checkRet4.equals("true")) {
		    				logData += checkRet4;
		    			}
		    		}
		    	} else {
			    	ben_Record.EndLog_Warn("组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"无估值表生成！请注意核实！");
		    	}
		    	// A second end entry is written only when a difference was found; the success path
		    	// above leaves logData empty, so only one end entry is written there.
		    	if (logData.length() > 0) {
		    		ben_Record.EndLog_Warn("估值表与" + logData + "台账表相应金额存在差异，请注意核对！");
		    	}
	    	} catch (Exception ex) {
	    		ben_Record.appendDetailMes(ex.getMessage());
	    		ben_Record.EndLog_Fail("估值表与台账表数据核对失败！");
	    	} finally {
	    		// The record is written twice: once after BeginLog to show the step started, and
	    		// here with its final state. The finally block makes the second write happen on
	    		// success, warning and failure alike.
	    		sender.write(execProcCode, ben_Record);
	    	}
	    	return logData;
	    }
	    
	    /**
	     * 分录是否存在
	     * 
	     * @return boolean true:存在  false:不存在
	     * @throws Exception
	     */
	    private boolean isExist(String cPortCode,Date dStartDate,Date dEndDate) throws Exception{
	    	// Only the first matching row matters. An empty result leaves bExist false, and query
	    	// errors are rethrown to the caller.
	    	boolean bExist = false;
	    	Connection conn = null;
	    	ResultSet rs = null;
	    	PreparedStatement pst = null;
	    	String sql = "";
	    	try{
	    		conn = this.loadNewConnection();
	    		sql = "SELECT * FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE=? AND D_CHK_ACC BETWEEN ? AND ? AND N_CHECK_STATE = 1 ";
	    		pst = conn.prepareStatement(sql);
	    		pst.setString(1, cPortCode);
	    		pst.setDate(2, DbFun.sqlDate(dStartDate));
	    		pst.setDate(3, DbFun.sqlDate(dEndDate));
	    		rs = pst.executeQuery();
	    		if(rs.next()){
	    			bExist = true;
	    		}
	    	}catch(Exception ex){
	    		throw ex;
	    	}finally{
	    		closeResultSetFinal(rs);
				closeStatementFinal(pst);
				releaseConnection(conn);
	    	}
	    	return bExist;
	    }
	  

	    /**
		 * 检查分录科目是否非明细
		 * @param cPortCode
		 * @return 检测结果
		 * @throws Exception 
		 */
		private FinaCheck checkFLKmIsDetails(String cPortCode,Date dStartDate,Date dEndDate) throws Exception{
			FinaCheck finaCheck = new FinaCheck();
			String strSql = "";
			String strPlanCode = "";//科目方案
			String strPortCode=cPortCode;
			ResultSet rs = null; 
			PreparedStatement pst = null;
			Connection conn = null; 
			IVchService vchService = null;
			try {
				conn = loadNewConnection();
				vchService=new VchService();
				
				//查找对应的科目方案
				HashMap<String,Object> paraDict=new HashMap<String,Object>();
				paraDict.put("ARRAY_PORT_CODE", cPortCode);
				paraDict.put("D_CHK_ACC_BETEEN", YssFun.formatDate(dEndDate));
				
				strPlanCode=vchService.getPlanCode(paraDict);
				// With no plan matching on the end date there is nothing to compare entry accounts
				// against, so the check returns early with that message as its only detail.
				if(strPlanCode.length()==0){
					finaCheck.appendDetailMes("未找到组合为："+cPortCode+" 在 "+YssFun.formatDate(dEndDate)+"日期匹配的科目方案！");
					return finaCheck;
				}
				//获取方案信息，这里是为了获取方案中的组合下级组合
				HashMap<String,String> planInfo=vchService.getPlanInfo(paraDict);
				
				// The plan's group code replaces the requested portfolio code for the query below.
				// A missing C_GROUP_CODE becomes "" and then also replaces it, which makes the
				// query match no rows.
				String portCode=planInfo.get("C_GROUP_CODE")==null?"":planInfo.get("C_GROUP_CODE");
				if(!portCode.equals(strPortCode)){
					strPortCode=portCode;
				}
				
				// Reads checked entries in the inclusive date range whose template account code
				// has no detail account (N_DETAIL=1) under the plan. An account code that is
				// absent from the plan is reported the same way as a non-detail one.
				strSql = "SELECT C_KM_CODE,N_VCH_NUM,N_FL_NUM,D_CHK_ACC,C_KM_CODE_T FROM T_D_AI_ACT_VAL A "+
						 "WHERE NOT EXISTS( "+
						 "SELECT '' FROM T_F_SC_KM B WHERE C_PLAN_CODE = ? AND N_DETAIL=1 AND A.C_KM_CODE_T = B.C_KM_CODE)"+
						 "  AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 ";
				
				pst = openPreparedStatement(strSql,conn);
				pst.setString(1, strPlanCode);
				pst.setDate(2, YssFun.toSqlDate(dStartDate));
				pst.setDate(3, YssFun.toSqlDate(dEndDate));
				pst.setString(4, strPortCode);
				rs = pst.executeQuery();
				while (rs.next()) {
					finaCheck.appendDetailMes("凭证日期"+YssFun.formatDate(rs.getDate("D_CHK_ACC"))+",凭证号"+rs.getString("N_VCH_NUM")+",科目代码"+rs.getString("C_KM_CODE")+" 对应的科目模板代码 "+rs.getString("C_KM_CODE_T")+"为非明细科目或不存在！");
				}
				return finaCheck;
				
			} catch (Exception e) {
				// Exceptions become detail text instead of propagating, so the caller sees a
				// failed check rather than an exception.
				finaCheck.appendDetailMes(e.getMessage());
				return finaCheck;
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pst);
				releaseConnection(conn);
			}
		}
	    
	    /**
	     * Returns false only when checkFLNums reports details. An exception inside the try is
	     * logged as a failure but leaves check at its initial true.
	     */
	    public boolean checkFLNum(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	boolean check = true;
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	FinaCheck finaCheck=null;
	    	try {
	    		ben_Record.init(cPortCode, YssCons.REDAMOUT, null);
	    		ben_Record.BeginLog();
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"分录数量的检测！");
		    	
		    	finaCheck = checkFLNums(cPortCode, dStartDate, dEndDate);
		    	check = finaCheck.autoCheckState();
		    	if (check) {
		    		ben_Record.EndLog_Success("分录数量检测完成！");
		    	} else {
		    		ben_Record.EndLog_Fail("分录数量检测错误！");
		    		ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
		    	}
	    	} catch (Exception e) {
				ben_Record.appendDetailMes(e.getMessage());
				ben_Record.EndLog_Fail("分录数量检测错误！");
	    	} finally {
	    		sender.write(execProcCode, ben_Record);
	    	}
	    	return check;
	    }
	    
	    /**
	     * Uses a throwaway BEN_RECORD only to collect the detail text written by checkFalseFLNum,
	     * then moves that text into the FinaCheck. Its errors are also turned into detail text.
	     */
	    private FinaCheck checkFLNums(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	FinaCheck finaCheck = new FinaCheck();
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	try {
	    		checkFalseFLNum(cPortCode, dStartDate, dEndDate, ben_Record);
	    		finaCheck.appendDetailMes(ben_Record.getC_Mes_Detail());
	    	} catch(Exception e) {
				finaCheck.appendDetailMes(e.getMessage());
	    	}
	    	return finaCheck;
	    }
		
		/**
	     * 检查组合代码或者日期区间内凭证表核算数量与金额不平衡的检测
	     * 
	     * @return boolean true:平衡 false:不平衡
	     * @throws Exception
	     */
		public boolean checkMoneyAndAmount(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
			boolean resData = true;
			FinaCheck finaCheck = null;
	    	try {
	    		ben_Record.init(cPortCode, YssCons.AMOUTM, null);
	    		ben_Record.BeginLog();
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"金额数量的检测！");
		    	finaCheck = checkMoneyAndAmounts(cPortCode, dStartDate, dEndDate);
		    	resData = finaCheck.autoCheckState();
		    	if (resData) {
		    		ben_Record.EndLog_Success("数量金额检测完成！");
		    	} else {
		    		ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
		    		// Both a fail end and a warn end are recorded for the same imbalance.
		    		ben_Record.EndLog_Fail("检测数量金额错误！");
					ben_Record.EndLog_Warn("检测数量金额错误！");
		    	}
	    	} catch (Exception e) {
				ben_Record.appendDetailMes(e.getMessage());
				ben_Record.EndLog_Fail("检测数量金额错误！");
	    	} finally {
	    		sender.write(execProcCode, ben_Record);
	    	}
			
			return resData;
	    }
	    
	    /**
	     * Collects checkCount's detail text through a local BEN_RECORD the same way checkFLNums
	     * does.
	     */
	    private FinaCheck checkMoneyAndAmounts(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	FinaCheck finaCheck = new FinaCheck();
	    	try {
	    		checkCount(cPortCode, dStartDate, dEndDate, ben_Record);
	    		finaCheck.appendDetailMes(ben_Record.getC_Mes_Detail());
	    	} catch (Exception e) {
	    		finaCheck.appendDetailMes(e.getMessage());
	    	}
	    	return finaCheck;
	    }
	    
	    
	    
	    /**
	     * 检查组合代码或者日期区间内凭证日期合法性的检测
	     * 
	     * @return boolean true:合法 false:非法
	     * @throws Exception
	     */
	    public boolean checkVchDateTime(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	boolean resData = true;
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	FinaCheck finaCheck = null;
	    	try {
	    		ben_Record.init(cPortCode, YssCons.DDURING, null);
	    		ben_Record.BeginLog();
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"日期的检测！");
		    	finaCheck = checkVchDateTimes(cPortCode, dStartDate, dEndDate);
		    	resData = finaCheck.autoCheckState();
		    	if (resData) {
		    		ben_Record.EndLog_Success("科目检测完成！");
		    	} else {
		    		ben_Record.EndLog_Fail("检测日期错误！");
		    		ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
		    	}
	    	} catch(Exception e) {
				ben_Record.appendDetailMes(e.getMessage());
				ben_Record.EndLog_Fail("检测日期错误！");
	    	} finally {
	    		sender.write(execProcCode, ben_Record);
	    	}
	    	return resData;
	    }
	    
	    
	    /**
	     * Collects checkDataInQJ's detail text through a local BEN_RECORD.
	     */
	    private FinaCheck checkVchDateTimes(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	FinaCheck finaCheck = new FinaCheck();
	    	try {
	    		checkDataInQJ(cPortCode, dStartDate, dEndDate, ben_Record);
	    		finaCheck.appendDetailMes(ben_Record.getC_Mes_Detail());
	    	} catch(Exception e) {
	    		finaCheck.appendDetailMes(e.getMessage());
	    	}
	    	return finaCheck;
	    }
	    
	    
	    /**
	     * 检查所选组合代码或者日期区间内科目借贷双方的平衡性检测
	     * @return boolean true;借贷平衡; false 借贷不平衡;
	     * @throws Exception
	     */
	    public boolean checkVchWay(String cPortCode, Date dStartDate,Date dEndDate) throws Exception {
	    	boolean check = true;
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	FinaCheck finaCheck = null;
	    	try {
	    		ben_Record.init(cPortCode, YssCons.BDEBIT, null);
	    		ben_Record.BeginLog();
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"借贷不平衡的数据！");
		    	finaCheck = checkVchWays(cPortCode, dStartDate, dEndDate);
		    	check = finaCheck.autoCheckState();
		    	if (check) {
		    		ben_Record.EndLog_Success("借贷平衡检测完成！");
		    	} else {
		    		ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
		    		ben_Record.EndLog_Fail("检测借贷平衡错误！");
		    	}
	    	} catch(Exception e) {
	    		ben_Record.appendDetailMes(e.getMessage());
	    		ben_Record.EndLog_Fail("检测借贷平衡错误！");
	    	} finally {
	    		sender.write(execProcCode, ben_Record);
	    	}
	    	return check;
	    }
	    
	    
	    /**
	     * 检查所选组合代码或者日期区间内制单人和当前审核人的是否相同检测
	     * 
	     * @return boolean true;不相同(检测通过); false 存在相同;
	     * @throws Exception
	     */
	    public boolean checkVchUser(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	boolean resData = true;
	    	FinaCheck finaCheck = null;
	    	try {
	    		ben_Record.init(cPortCode, YssCons.CHKUSER, null);
	    		ben_Record.BeginLog();
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"制单人与当前审核人是否相同的检测！");

		    	finaCheck = checkVchDiffUser(cPortCode, dStartDate, dEndDate);
		    	resData = finaCheck.autoCheckState();
		    	if (resData) {
		    		ben_Record.EndLog_Success("审核人检测完成！");
		    	} else {
		    		ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
		    		ben_Record.EndLog_Fail("审核人检测错误！");
		    	}
	    	} catch(Exception e) {
				ben_Record.appendDetailMes(e.getMessage());
				ben_Record.EndLog_Fail("制单人与当前审核人是否相同的检测错误！");
	    	} finally {
	    		sender.write(execProcCode, ben_Record);
	    	}
			return resData;
	    }
	    private FinaCheck checkVchDiffUser(String strPortcode,Date dStartDate,Date dEndDate) throws Exception {
			String strSql = "";
			ResultSet rs = null;
			PreparedStatement pst = null;
			Connection conn = null;
			FinaCheck finaCheck = new FinaCheck();
			// The logged-in user, not the record's user code, is compared against the entry
			// creators.
			String tpUser = ContextFactory.getContext().getLogInfo().getLoggingUserCode();
			try {
				conn = loadNewConnection();

				// DISTINCT gives one row per creator, so each creator is compared once however
				// many entries they made.
				strSql = " SELECT distinct a.c_create_by as chkUsers FROM T_D_AI_ACT_VAL A "+
						 " WHERE a.N_CHECK_STATE = 1 AND a.C_PORT_CODE = ? "+
						 " AND a.D_CHK_ACC BETWEEN ? AND ? ";
				
				pst = openPreparedStatement(strSql, conn);
				pst.setString(1, strPortcode);
				pst.setDate(2, DbFun.sqlDate(dStartDate));
				pst.setDate(3, DbFun.sqlDate(dEndDate));
				rs = pst.executeQuery();
				
				List<String> chkUsers = new ArrayList<String>();
				
				while (rs.next()) {
					chkUsers.add(rs.getString("chkUsers"));
				}
				
				if(chkUsers.size()>0){
					for(String user : chkUsers){
						// A null creator value would throw here; that exception is turned into
						// detail text and makes the check fail.
						if(user.equals(tpUser)){
							finaCheck.appendDetailMes("组合代码:"+strPortcode+",日期为:"+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+" 制单人"+user+"与当前审核人一致，请检查!;");
						}else{
							// Each creator who differs from the current user is passed to
							// upDateChkMes, which runs once per distinct creator.
							upDateChkMes(strPortcode, dStartDate, dEndDate, user);
						}
					}
				}
				
				return finaCheck;
				
			} catch (Exception e) {
				finaCheck.appendDetailMes(e.getMessage());
				return finaCheck;
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pst);
				releaseConnection(conn);
			}
				
		}

}
