/*
 * Builds the rows of a subject balance report as strings. Each public report method parses a JSON
 * query into a QUERY and opens its own connection with auto-commit off. It then asks FIE_BAL to
 * generate balances for a port and date, runs detail, class-total, debit/credit-total and
 * balance-check queries against R_F_BM_BAL, and rolls the transaction back. The private builders
 * take no port or date arguments; they read port code, end date and subject filter from the shared
 * ben_Qury field, so each caller sets that field before calling them. Variants repeat this per
 * day, per port, or across several ports summed under a single-space port code, and return lists
 * keyed by date or port.
 */
package com.brabelor.fina.report.bal.dao;

import com.brabelor.data.mp.secTransfer.service.impl.SecTransferService;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.fina.pub.FIE_BAL;
import com.brabelor.fina.pub.QUERY;
import com.brabelor.fina.report.bal.func.BalTools;
import com.brabelor.fina.report.bal.pojo.Bal;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends GeneralDao, whose connection, statement and logger helpers (loadNewConnection,
 * openPreparedStatement, releaseConnection, logger) the methods here rely on. Instance fields
 * carry the current query from the public methods to the private builders, so all calls on one
 * instance share that state.
 */
public class BalDao extends GeneralDao {
	/**
	 * Passes the pool and SQL builder straight to GeneralDao; the constructor body sets no field
	 * of this class.
	 */
	public BalDao(DbPool _pools, SQLBuilder builder) {
		super(_pools, builder);
	}

	/**
	 * Current query: port code, start and end dates, and an optional subject-code filter. Each
	 * public report method replaces it, and the builders and getBalCompnAV read it, so it must be
	 * set before any builder runs.
	 */
	private QUERY ben_Qury = null;
	/**
	 * Handed to FIE_BAL.GenerationFinaBal in the single-port paths; the sum paths call other
	 * generation methods and do not pass it.
	 */
	public StatsExecuteDetailLog detailLog = new StatsExecuteDetailLog();// 统计耗时日志
	/**
	 * Read by build_BalBook_Detail, where only the value EPT turns on code substitution.
	 * getBalanceBook and getBalanceBookByDay set it from the OperType entry; the other paths leave
	 * whatever value an earlier call stored.
	 */
	private String operType;

	/**
	 * Returns one report for the port and date range in the QUERY entry. It holds detail rows,
	 * class totals, debit/credit totals and then any balance-check message, in that order, each as
	 * the string BalTools builds.
	 */
	public List<String> getBalanceBook(HashMap<String, Object> paraMap) throws Exception {
		List<String> pojoList = new ArrayList<String>();
		boolean bTrans = false;
		Connection conn = null;
		try {
			String sCondSql = String.valueOf(paraMap.get("QUERY"));

			// Empty text or a lone tab means no query was given, so an empty list is returned
			// without opening a connection.
			if (sCondSql == null || sCondSql.length() == 0 || sCondSql.equals("\t"))
				return pojoList;

			conn = loadNewConnection();
			// Auto-commit is switched off so the balances generated below stay uncommitted; bTrans
			// then holds true as the value restored before the connection is released.
			conn.setAutoCommit(bTrans);
			bTrans = true;
			ben_Qury = new QUERY();

			// The QUERY created on the line above is replaced at once by the one parsed from the
			// JSON text.
			ben_Qury = (QUERY) JsonUtil.toBean(sCondSql, QUERY.class);

			// remove both reads the operation type and deletes it from the caller's map, so a
			// later call with the same map sees no OperType.
			operType = (String) paraMap.remove("OperType");

			// Generation gets both start and end dates here, while the builders read only the end
			// date from ben_Qury.
			FIE_BAL bal = new FIE_BAL(this.ben_Qury.getC_Set_Code(), this.ben_Qury.getD_Start_Date(),this.ben_Qury.getD_End_Date(), conn);
			
			// A C_SHOW_AREA key, whatever its value, selects generation over the full subject
			// list; without it the standard generation runs with the DZHMX form flag off.
			if (!paraMap.containsKey("C_SHOW_AREA")) {
				bal.GenerationFinaBal(conn, false, detailLog,false);
			} else {
				bal.GenerationFinaBalWithFullKm(conn, false);
			}
			// All builders append to the same list, so their call order sets the row order of the
			// report. The string 1 makes the detail filter a prefix match on the subject code.
			build_BalBook_Detail(conn, pojoList, "1");
			build_BalBook_Cls(conn, pojoList);
			build_BalBook_Summary(conn, pojoList);
			getBalCompnAV(conn, pojoList);
			// Rollback discards every uncommitted change on this connection, including whatever
			// the generation step wrote, once the rows are already in the list; auto-commit is
			// then restored.
			conn.rollback();
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			// Any failure, including one already wrapped by a builder, is logged and rethrown as
			// ErrorMessageException with code 0002 and the original message under Mes. The finally
			// block still releases the connection.
			Map<String, String> args = new HashMap<String, String>();
			args.put("Mes", ex.getMessage());
			String errorMessage = ReturnInfoGenerator.getExtErr("0002",
					"balanceTable", args);
			Logger logger = LogManager.getLogger(this.getClass());
			logger.log(ex.getMessage());
			throw new ErrorMessageException(ex, errorMessage);
		} finally {
			releaseConnection(conn);
		}
		return pojoList;
	}

	
	/**
	 * Builds the same report as getBalanceBook once for each day from start to end date inclusive,
	 * keyed by the date formatted yyyy-MM-dd. A range whose dateDiff is 2 yields three entries,
	 * for day offsets 0, 1 and 2.
	 */
	public HashMap<String,List<String>> getBalanceBookByDay(HashMap<String, Object> paraMap) throws Exception {
		HashMap<String,List<String>> dataMap = new HashMap<>();
		boolean bTrans = false;
		Connection conn = null;
		try {
			String sCondSql = String.valueOf(paraMap.get("QUERY"));

			if (sCondSql == null || sCondSql.length() == 0 || sCondSql.equals("\t"))
				return dataMap;

			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			ben_Qury = new QUERY();

			ben_Qury = (QUERY) JsonUtil.toBean(sCondSql, QUERY.class);

			operType = (String) paraMap.remove("OperType");

			Date beginDate = this.ben_Qury.getD_Start_Date();
	        Date endDate = this.ben_Qury.getD_End_Date();				
			// The bound uses beginDate and endDate captured before the loop, so resetting
			// ben_Qury's dates inside does not move it. If dateDiff comes back negative, the body
			// never runs and the map stays empty.
			for (int day = 0; day <=YssFun.dateDiff(beginDate , endDate) ; day++) {
				Date date = YssFun.addDay(beginDate, day);
				List<String> pojoList = new ArrayList<String>();
				// 每天都需要重新给日参数赋值
				this.ben_Qury.setD_Start_Date(date);
				this.ben_Qury.setD_End_Date(date);
				// This FIE_BAL constructor takes a single date, the current day, not the start/end
				// pair used by getBalanceBook.
				FIE_BAL bal = new FIE_BAL(this.ben_Qury.getC_Set_Code(), this.ben_Qury.getD_End_Date(), conn);
				
				
				if (!paraMap.containsKey("C_SHOW_AREA")) 
				{
					boolean isDzhmxFrm=false;
					// FrmType is compared to DZHMX ignoring case; a non-String value would fail
					// the cast and land in the catch.
					if(paraMap.containsKey("FrmType")&&"DZHMX".equalsIgnoreCase((String)paraMap.get("FrmType")))
					{
						isDzhmxFrm=true;
					}
					bal.GenerationFinaBal(conn, false, detailLog,isDzhmxFrm);
				} 
				else 
				{
					bal.GenerationFinaBalWithFullKm(conn, false);
				}
				build_BalBook_Detail(conn, pojoList, "1");
				build_BalBook_Cls(conn, pojoList);
				build_BalBook_Summary(conn, pojoList);
				getBalCompnAV(conn, pojoList);
				// Each day's list is stored before the rollback, so the next day's generation
				// starts without the previous day's uncommitted rows.
				dataMap.put(YssFun.formatDate(date, "yyyy-MM-dd"), pojoList);
				conn.rollback();
			}
			
			// Auto-commit is restored once, after all days are done.
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			Map<String, String> args = new HashMap<String, String>();
			args.put("Mes", ex.getMessage());
			String errorMessage = ReturnInfoGenerator.getExtErr("0002",
					"balanceTable", args);
			Logger logger = LogManager.getLogger(this.getClass());
			logger.log(ex.getMessage());
			throw new ErrorMessageException(ex, errorMessage);
		} finally {
			releaseConnection(conn);
		}
		return dataMap;
	}

	/**
	 * Builds a reduced report per port for one date. The QUERY port code is split on commas, and
	 * each port gets detail rows and the balance check only, with no class or debit/credit totals;
	 * results are keyed by port code.
	 */
	public HashMap<String,List<String>> getBalanceBookByPort(HashMap<String, Object> paraMap) throws Exception {
		HashMap<String,List<String>> dataMap = new HashMap<>();
		boolean bTrans = false;
		Connection conn = null;
		try {
			String sCondSql = String.valueOf(paraMap.get("QUERY"));
			// When ISLIKE is missing, String.valueOf yields the text null, which is not 1, so
			// build_BalBook_Detail matches the subject code exactly rather than as a prefix.
			String isLikeCond = String.valueOf(paraMap.get("ISLIKE"));
			if (sCondSql == null || sCondSql.length() == 0 || sCondSql.equals("\t"))
				return  dataMap;

			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			ben_Qury = new QUERY();

			ben_Qury = (QUERY) JsonUtil.toBean(sCondSql, QUERY.class);
			
			// A value such as A,B gives two ports, processed in the listed order.
			String[] portArray=  this.ben_Qury.getC_Set_Code().split(",");
			
			Date date = this.ben_Qury.getD_Start_Date();
			
			for (String port : portArray)
			{
				// Overwriting the shared query's port code is what points the detail builder and
				// the check at this port.
				this.ben_Qury.setC_Set_Code(port);
				List<String> pojoList = new ArrayList<String>();
				FIE_BAL bal = new FIE_BAL(this.ben_Qury.getC_Set_Code(), date, conn);
				bal.GenerationFinaBal(conn, false, detailLog,false);
				build_BalBook_Detail(conn, pojoList, isLikeCond);
				getBalCompnAV(conn, pojoList);
				dataMap.put(port, pojoList);
				// Rolled back per port, so one port's generated rows are gone before the next port
				// is generated.
				conn.rollback();
			}
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			Map<String, String> args = new HashMap<String, String>();
			args.put("Mes", ex.getMessage());
			String errorMessage = ReturnInfoGenerator.getExtErr("0002",
					"balanceTable", args);
			Logger logger = LogManager.getLogger(this.getClass());
			logger.log(ex.getMessage());
			throw new ErrorMessageException(ex, errorMessage);
		} finally {
			releaseConnection(conn);
		}
		return dataMap;
	}
	
	 /**
	  * Appends one string per balance row of the port and end date in ben_Qury, ordered by subject
	  * code. Opening, year-opening and closing columns in all three amount groups are multiplied
	  * by N_Way, while debit and credit movements are returned as stored. For example, a row with
	  * N_Way -1 and N_A_BAL 500 is reported as -500.
	  */
	 private void build_BalBook_Detail(Connection conn, List<String> lstPojo,String isLike) throws Exception {  
		    StringBuffer buf = new StringBuffer();
		    ResultSet rs = null;
		    PreparedStatement stat=null;
		    try {
		      buf.append(" select bal.C_KM_Code,bal.C_KM_Name,bal.C_KM_Code_P,bal.N_Way,bal.c_km_code_t,");
		      
		      buf.append("GETKM_LEVEL(bal.C_KM_CODE) as N_Level,bal.C_DC_Code,");
		      // Currency code *** marks the composite row and gets a fixed label instead of a
		      // currency name. The left join keeps rows whose currency has no entry in
		      // T_S_DC_CURY.
		      buf.append(" case when bal.C_Dc_Code='***' then '综合本位币' else dc.C_DC_Name end as C_DC_Name,");
		      buf.append(" bal.N_A_INI_Y * bal.N_Way as N_A_INI_Y,bal.N_A_INI * bal.N_Way as N_A_INI,bal.N_A_DEB,");
		      buf.append("bal.N_A_CRE,bal.N_A_DEB_Y,bal.N_A_CRE_Y,bal.N_A_BAL * bal.N_Way as N_A_BAL,");
		      buf.append(" bal.N_M_INI_Y * bal.N_Way as N_M_INI_Y,bal.N_M_INI * bal.N_Way as N_M_INI,bal.N_M_DEB,");
		      buf.append("bal.N_M_CRE,bal.N_M_DEB_Y,bal.N_M_CRE_Y,bal.N_M_BAL * bal.N_Way as N_M_BAL,");
		      buf.append(" bal.N_PM_INI_Y * bal.N_Way as N_PM_INI_Y,bal.N_PM_INI * bal.N_Way as N_PM_INI,");
		      buf.append("bal.N_PM_DEB,bal.N_PM_CRE,bal.N_PM_DEB_Y,bal.N_PM_CRE_Y,bal.N_PM_BAL * bal.N_Way as N_PM_BAL");
		     

		      buf.append(" from R_F_BM_BAL bal left join T_S_DC_CURY dc on bal.c_Dc_Code = dc.c_Dc_Code ");
		      buf.append(" where bal.C_Port_Code = ? ");
		      buf.append(" and bal.D_Bal = ? ");
		      // The SQL adds a third placeholder when the subject code is non-null and non-empty,
		      // and the binding below tests the same code with IsNullOrEmpty. The two tests must
		      // stay equivalent, or the placeholder count and the bound parameters differ.
		      buf.append(this.ben_Qury.getC_KM_Code() != null && this.ben_Qury.getC_KM_Code().length() > 0 ? " and bal.C_KM_Code like ? " : "");
		      buf.append("  order by bal.C_KM_Code ");
		     
		      stat=openPreparedStatement(buf.toString(),conn);
		      stat.setString(1, this.ben_Qury.getC_Set_Code());
		      stat.setDate(2,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
		      if (!StringUtil.IsNullOrEmpty(this.ben_Qury.getC_KM_Code())) {
		    	  	// isLike 1 appends % for a prefix match, so code 1102 also returns 1102.01 and
		    	  	// its children. Any other value compares with like but without a wildcard,
		    	  	// which matches only the code itself unless it contains % or _.
		    	  	if(isLike.equals("1")){
		    	  		stat.setString(3, this.ben_Qury.getC_KM_Code()+"%");
		    	  	}else{
		    	  		stat.setString(3, this.ben_Qury.getC_KM_Code());
		    	  	}
		      }
		      
		      rs=stat.executeQuery();
		      
		      boolean isZqzh=false;//证券账号替换
		      boolean isQdzh=false;//渠道账号替换
		      HashMap<String, String> secTranMap = null;
		      // Substitution is considered only for operation type EPT and when SecTransferService
		      // reports its cache enabled. Otherwise secTranMap stays null and both flags stay
		      // false, so the loop below never reads the map.
		      if (operType != null && operType.equals("EPT") && SecTransferService.isEnableCache()) {
					HashMap<String, String> paramList = new HashMap<>();
					paramList.put("C_RELA_TYPE", this.ben_Qury.getC_Set_Code());//不设置组合代码，就无法判断组合是否启动
					paramList.put("D_BEGIN", YssFun.formatDate(this.ben_Qury.getD_End_Date()));
					secTranMap = new SecTransferService().getSecTranMapByCondition(paramList);//获取证券代码替换五位证券代码的map		      
		    	  // Two port parameters, read for the end date, choose which subject type is
		    	  // substituted; the value TRAN_SBLSH switches substitution on.
		    	  String Zqzh = new SecTransferService().getParamValue(this.ben_Qury.getC_Set_Code(), YssFun.formatDate(this.ben_Qury.getD_End_Date()), "SV_BB_ZQDMZH");
		    	  String Qdzh = new SecTransferService().getParamValue(this.ben_Qury.getC_Set_Code(), YssFun.formatDate(this.ben_Qury.getD_End_Date()), "SV_BB_JYQDZH");
		    	  // The code flag is tested first, so when both parameters hold TRAN_SBLSH only
		    	  // <SEC> subjects are substituted. An empty map leaves both flags off.
		    	  if(secTranMap.size() > 0) {
		    		  if("TRAN_SBLSH".equals(Zqzh)){
			    		 isZqzh=true;
			    	  }else if("TRAN_SBLSH".equals(Qdzh)){
			    		 isQdzh=true;
			    	  }		    		  
		    	  }
		      }
		      // Blank Bal used as a prototype; each row starts from a clone of it.
		      Bal bal = new Bal();

		      while (rs.next()){

		        Bal ben_Bal = (Bal)bal.clone();
		        BalTools.parseRsToAttr(rs, ben_Bal);

		        // The lookup key is the part after the parent code and its separating dot. For
		        // code 1102.01.600000 with parent 1102.01 the key is 600000, and a mapped value X
		        // gives 1102.01.X; unmapped keys leave the code unchanged.
		        if(isZqzh &&ben_Bal.getC_KM_Code_T()!=null && ben_Bal.getC_KM_Code_T().contains("<SEC>")){
		        	 String secCode1 = ben_Bal.getC_KM_Code().substring(ben_Bal.getC_KM_Code_P().length()+1);
		        	 if(secTranMap.containsKey(secCode1)){
		        		 String secCode2 = secTranMap.get(secCode1);
		        		  ben_Bal.setC_KM_Code(ben_Bal.getC_KM_Code_P()+"."+secCode2);
		        	 }
		        }
		        // Applies the same replacement to channel subjects whose template contains
		        // <TD_CHAN>, using the same map.
		        if(isQdzh &&ben_Bal.getC_KM_Code_T()!=null && ben_Bal.getC_KM_Code_T().contains("<TD_CHAN>")){
		        	 String secCode1 = ben_Bal.getC_KM_Code().substring(ben_Bal.getC_KM_Code_P().length()+1);
		        	 if(secTranMap.containsKey(secCode1)){
		        		 String secCode2 = secTranMap.get(secCode1);
		        		  ben_Bal.setC_KM_Code(ben_Bal.getC_KM_Code_P()+"."+secCode2);
		        	 }
		        }

		        lstPojo.add(BalTools.buildAttrToStr(ben_Bal));
		      }

		    }
		    catch (Exception ex) {
		      Map<String, String> args = new HashMap<String, String>();
		      args.put("Mes", ex.getMessage());
			// Code 0003 marks a failure in the detail query; the calling report method wraps it
			// again under 0002.
			String errorMessage = ReturnInfoGenerator.getExtErr("0003",
					"balanceTable", args);
			Logger logger = LogManager.getLogger(this.getClass());
			logger.log(ex.getMessage());
		      throw new ErrorMessageException(ex, errorMessage);
		    }
		    finally {
		      closeResultSetFinal(rs);
		      closeStatementFinal(stat);
		      StringUtil.clearStringBuffer(buf);
		    }
		  }

		  /**
		   * Appends total rows per subject class, each flagged with N_SumBal 1. The first half of
		   * the union groups leaf rows (N_Detail 1) by class and currency; the second half splits
		   * the KC_SY class by N_Way into separate income and expense totals.
		   */
		  private void build_BalBook_Cls(Connection conn, List<String> lstPojo)
		    throws Exception
		  {
		    ResultSet rs = null;
		    StringBuffer buf = new StringBuffer();
		    PreparedStatement stat=null;
		   
		    try {
		      // The outer select adds N_Level and an empty c_km_code_t, giving these rows the same
		      // columns the detail query returns for BalTools to parse.
		      buf.append(" select distinct y.*,GETKM_LEVEL(y.C_KM_CODE) as N_Level,'' c_km_code_t from( ");
		      // The total's code is the class code, with the currency code appended for currency
		      // rows. Its parent is [root] for the composite row and the class code otherwise; for
		      // example, class KC_ZC in USD gives code KC_ZCUSD under parent KC_ZC.
		      buf.append(" select case when bal.C_DC_Code ='***' then voc.C_DV_Code else voc.C_DV_Code || bal.C_DC_Code end as C_KM_Code,");
		      // Names get a debit-total or credit-total suffix when the currency code contains JF
		      // or DF, and N_Way becomes 1, -1 or 0 to match on the next line.
		      buf.append("case when instr(bal.C_DC_Code,'JF')>0 then voc.C_DV_Name || '借方合计' when instr(bal.C_DC_Code,'DF')>0 then voc.C_DV_Name || '贷方合计' else voc.C_DV_Name || '合计' end as C_KM_Name,");
		      buf.append(" case when bal.C_DC_Code ='***' then '[root]' else voc.C_DV_Code end as C_KM_Code_P,");
		      buf.append("case when instr(bal.C_DC_Code,'JF')>0 then 1 when instr(bal.C_DC_Code,'DF')>0 then -1 else 0 end as N_Way,bal.C_DC_Code,");
		      buf.append(" 0 as N_A_INI_Y,0 as N_A_INI,0 as N_A_DEB,0 as N_A_CRE,0 as N_A_DEB_Y,0 as N_A_CRE_Y,0 as N_A_BAL,");
		      buf.append(" case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_INI_Y * bal.N_Way) end as N_M_INI_Y,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_INI * bal.N_Way) end as N_M_INI,");
		      buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_DEB) end as N_M_DEB,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_CRE) end as N_M_CRE,");
		      buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_DEB_Y) end as N_M_DEB_Y,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_CRE_Y) end as N_M_CRE_Y,");
		      buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_BAL * bal.N_Way) end as N_M_BAL,");
		      buf.append("sum(bal.N_PM_INI_Y * bal.N_Way) as N_PM_INI_Y,sum(bal.N_PM_INI * bal.N_Way) as N_PM_INI,");
		      buf.append("sum(bal.N_PM_DEB) as N_PM_DEB,sum(bal.N_PM_CRE) as N_PM_CRE,sum(bal.N_PM_DEB_Y) as N_PM_DEB_Y,sum(bal.N_PM_CRE_Y) as N_PM_CRE_Y,");
		      buf.append("sum(bal.N_PM_BAL * bal.N_Way) as N_PM_BAL,");
		      buf.append("voc.C_DV_Name, case when bal.C_DC_Code ='***' then '综合本位位币' else dc.C_DC_Name end as C_DC_Name,voc.N_Order from ");
		      // Each leaf row is read twice: once relabeled with currency *** (branch A) to feed
		      // the composite total, and once with its own currency (branch B). Composite rows
		      // keep only the PM sums, because the case expressions above force their M columns to
		      // 0.
		      buf.append(" (select a.C_KM_Code,a.c_Port_Code,a.N_Way,'***' as C_DC_Code,");
		      buf.append("a.N_A_INI_Y,a.N_A_INI,a.N_A_DEB,a.N_A_CRE,a.N_A_DEB_Y,a.N_A_CRE_Y,a.N_A_BAL,");
		      buf.append("a.N_M_INI_Y,a.N_M_INI,a.N_M_DEB,a.N_M_CRE,a.N_M_DEB_Y,a.N_M_CRE_Y,a.N_M_BAL,");
		      // For KC_SY rows with N_WAY 1, PM opening and closing are negated before the outer
		      // sum multiplies by N_Way again, so such rows enter the total as the negative of
		      // their stored value: 200 becomes -200.
		      buf.append("a.N_PM_INI_Y,case when a.C_DV_KM_CLS = 'KC_SY' and a.N_WAY = 1 then a.N_PM_INI*-1 else a.N_PM_INI end as N_PM_INI,a.N_PM_DEB,a.N_PM_CRE,a.N_PM_DEB_Y,a.N_PM_CRE_Y,case when a.C_DV_KM_CLS = 'KC_SY' and a.N_WAY = 1 then a.N_PM_BAL*-1 else a.N_PM_BAL end as N_PM_BAL,a.c_KM_Code_t, ");
		      buf.append(" 'A' as C_Type,C_DV_KM_Cls as C_DV_KM_CLS from R_F_BM_BAL a");
		      buf.append(" where a.C_Port_Code = ?");
		      buf.append(" and a.D_Bal = ?");
		      buf.append(this.ben_Qury.getC_KM_Code() != null && this.ben_Qury.getC_KM_Code().length() > 0 ? " and a.C_KM_Code like ? " : "");
		      buf.append(" and a.N_Detail = 1 ");
		      buf.append(" union all ");
		      buf.append(" select b.C_KM_Code,b.c_Port_Code,b.N_Way,b.C_DC_Code,");
		      buf.append("b.N_A_INI_Y,b.N_A_INI,b.N_A_DEB,b.N_A_CRE,b.N_A_DEB_Y,b.N_A_CRE_Y,b.N_A_BAL,");
		      buf.append("b.N_M_INI_Y,b.N_M_INI,b.N_M_DEB,b.N_M_CRE,b.N_M_DEB_Y,b.N_M_CRE_Y,b.N_M_BAL,");
		      buf.append("b.N_PM_INI_Y,case when b.C_DV_KM_CLS = 'KC_SY' and b.N_WAY = 1 then b.N_PM_INI*-1 else b.N_PM_INI end as N_PM_INI,b.N_PM_DEB,b.N_PM_CRE,b.N_PM_DEB_Y,b.N_PM_CRE_Y,case when b.C_DV_KM_CLS = 'KC_SY' and b.N_WAY = 1 then b.N_PM_BAL*-1 else b.N_PM_BAL end as N_PM_BAL,b.c_KM_Code_t,");
		      buf.append(" 'B' as C_Type,C_DV_KM_Cls as C_DV_KM_Cls from R_F_BM_BAL b ");
		      buf.append(" where b.C_Port_Code = ?");
		      buf.append(" and b.D_Bal = ?");
		      buf.append(this.ben_Qury.getC_KM_Code() != null && this.ben_Qury.getC_KM_Code().length() > 0 ? " and b.C_KM_Code like ? " : "");
		      buf.append(" and b.N_Detail = 1) bal ");
		      
		      // Classes are named and ordered from the KM_CLS dictionary view; the outer order by
		      // N_Order sets the sequence of the class totals.
		      buf.append(" left join (select C_DV_Code,C_DV_Name,N_Order from v_s_dv_voc where C_DV_Type='KM_CLS') voc on bal.C_DV_KM_Cls = voc.C_DV_Code ");
		      buf.append(" left join (select C_DC_Code,C_DC_Name from T_S_DC_Cury ) dc on bal.C_DC_Code = dc.C_DC_Code ");
		      buf.append(" group by bal.C_DC_Code,dc.C_DC_Name,voc.N_Order,voc.C_DV_Name,voc.C_DV_Code ");
		      buf.append(" UNION ALL ");
		      // The second part covers KC_SY only and also groups by N_WAY, so the code carries
		      // the way, as in KC_SY-1 and KC_SY1. The name gets the income suffix for -1 and the
		      // expense suffix otherwise, and PM amounts here are summed without the sign flip
		      // used in the first part.
		      buf.append(" select case when bal.C_DC_Code ='***' then voc.C_DV_Code || N_WAY else voc.C_DV_Code || N_WAY || bal.C_DC_Code end as C_KM_Code,");
		      buf.append(" voc.C_DV_Name ||'合计' || DECODE(N_WAY,-1,'(收入)','(费用)') as C_KM_Name, ");
		      buf.append(" case when bal.C_DC_Code ='***' then '[root]' else voc.C_DV_Code || N_WAY end as C_KM_Code_P, N_Way,bal.C_DC_Code,");
		      buf.append(" 0 as N_A_INI_Y,0 as N_A_INI,0 as N_A_DEB,0 as N_A_CRE,0 as N_A_DEB_Y,0 as N_A_CRE_Y,0 as N_A_BAL,");
		      buf.append(" case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_INI_Y * bal.N_Way) end as N_M_INI_Y,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_INI * bal.N_Way) end as N_M_INI,");
		      buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_DEB) end as N_M_DEB,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_CRE) end as N_M_CRE,");
		      buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_DEB_Y) end as N_M_DEB_Y,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_CRE_Y) end as N_M_CRE_Y,");
		      buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_BAL * bal.N_Way) end as N_M_BAL,");
		      buf.append("sum(bal.N_PM_INI_Y * bal.N_Way) as N_PM_INI_Y,sum(bal.N_PM_INI * bal.N_Way) as N_PM_INI,");
		      buf.append("sum(bal.N_PM_DEB) as N_PM_DEB,sum(bal.N_PM_CRE) as N_PM_CRE,sum(bal.N_PM_DEB_Y) as N_PM_DEB_Y,sum(bal.N_PM_CRE_Y) as N_PM_CRE_Y,");
		      buf.append("sum(bal.N_PM_BAL * bal.N_Way) as N_PM_BAL,");
		      buf.append("voc.C_DV_Name, case when bal.C_DC_Code ='***' then '综合本位位币' else dc.C_DC_Name end as C_DC_Name,voc.N_Order from ");
		      buf.append(" (select a.C_KM_Code,a.c_Port_Code,a.N_Way,'***' as C_DC_Code,");
		      buf.append("a.N_A_INI_Y,a.N_A_INI,a.N_A_DEB,a.N_A_CRE,a.N_A_DEB_Y,a.N_A_CRE_Y,a.N_A_BAL,");
		      buf.append("a.N_M_INI_Y,a.N_M_INI,a.N_M_DEB,a.N_M_CRE,a.N_M_DEB_Y,a.N_M_CRE_Y,a.N_M_BAL,");
		      buf.append("a.N_PM_INI_Y,a.N_PM_INI,a.N_PM_DEB,a.N_PM_CRE,a.N_PM_DEB_Y,a.N_PM_CRE_Y,a.N_PM_BAL,a.c_KM_Code_t, ");
		      buf.append(" 'A' as C_Type,C_DV_KM_Cls from R_F_BM_BAL a where a.C_Port_Code = ? ");
		      buf.append(" and a.D_Bal = ? ");
		      buf.append(this.ben_Qury.getC_KM_Code() != null && this.ben_Qury.getC_KM_Code().length() > 0 ? " and a.C_KM_Code like ? " : "");
		      buf.append(" and N_Detail = 1 AND a.C_DV_KM_CLS='KC_SY'");
		      buf.append(" union all ");
		      buf.append(" select b.C_KM_Code,b.c_Port_Code,b.N_Way,b.C_DC_Code,");
		      buf.append("b.N_A_INI_Y,b.N_A_INI,b.N_A_DEB,b.N_A_CRE,b.N_A_DEB_Y,b.N_A_CRE_Y,b.N_A_BAL,");
		      buf.append("b.N_M_INI_Y,b.N_M_INI,b.N_M_DEB,b.N_M_CRE,b.N_M_DEB_Y,b.N_M_CRE_Y,b.N_M_BAL,");
		      buf.append("b.N_PM_INI_Y,b.N_PM_INI,b.N_PM_DEB,b.N_PM_CRE,b.N_PM_DEB_Y,b.N_PM_CRE_Y,b.N_PM_BAL,b.c_KM_Code_t,");
		      buf.append(" 'B' as C_Type,C_DV_KM_Cls from R_F_BM_BAL b where b.C_Port_Code = ? ");
		      buf.append(" and b.D_Bal = ? ");
		      buf.append(this.ben_Qury.getC_KM_Code() != null && this.ben_Qury.getC_KM_Code().length() > 0 ? " and b.C_KM_Code like ? " : "");
		      buf.append(" and N_Detail = 1 AND B.C_DV_KM_CLS='KC_SY') bal ");
		      
		      buf.append(" left join (select C_DV_Code,C_DV_Name,N_Order from v_s_dv_voc where C_DV_Type='KM_CLS') voc on bal.C_DV_KM_Cls = voc.C_DV_Code ");
		      buf.append(" left join (select C_DC_Code,C_DC_Name from T_S_DC_Cury ) dc on bal.C_DC_Code = dc.C_DC_Code ");
		      buf.append(" group by bal.N_WAY,bal.C_DC_Code,dc.C_DC_Name,voc.N_Order,voc.C_DV_Name,voc.C_DV_Code ");
		      buf.append(" ) y ");
		      buf.append(" order by y.N_Order,y.C_KM_Code,y.N_Way ");
		     
		      stat=openPreparedStatement(buf.toString(),conn);
		      // Four subqueries each take port and date, plus a prefix pattern when a subject code
		      // is set: 12 parameters with a filter and 8 without, bound in the order the
		      // subqueries appear. Unlike the detail builder, the filter here is always a prefix
		      // match.
		      int index = 1;
		      
		      if (!StringUtil.IsNullOrEmpty(this.ben_Qury.getC_KM_Code())) {
		        stat.setString(index++, this.ben_Qury.getC_Set_Code());
		        stat.setDate(index++,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
		        stat.setString(index++,this.ben_Qury.getC_KM_Code() + "%");
		        
		        stat.setString(index++,this.ben_Qury.getC_Set_Code());
		        stat.setDate(index++,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
		        stat.setString(index++,this.ben_Qury.getC_KM_Code() + "%");
		        
		        stat.setString(index++,this.ben_Qury.getC_Set_Code());
		        stat.setDate(index++,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
		        stat.setString(index++,this.ben_Qury.getC_KM_Code() + "%");
		        
		        stat.setString(index++,this.ben_Qury.getC_Set_Code());
			      stat.setDate(index++,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
			      stat.setString(index++,this.ben_Qury.getC_KM_Code() + "%");
			      
		      } else {
		        stat.setString(index++,this.ben_Qury.getC_Set_Code());
		        stat.setDate(index++,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
		        
		        stat.setString(index++,this.ben_Qury.getC_Set_Code());
		        stat.setDate(index++,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
		        
		        stat.setString(index++,this.ben_Qury.getC_Set_Code());
		        stat.setDate(index++,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
		        
		        stat.setString(index++,this.ben_Qury.getC_Set_Code());
		        stat.setDate(index++,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
		      }

		      rs=stat.executeQuery();
		      while (rs.next()) {
		        // A marker row with code and name zclhj is added just before each row carrying the
		        // asset-class total label.
		        if ("资产类合计".equals(rs.getString("C_KM_Name"))) {
		          Bal temp = new Bal();
		          temp.setC_KM_Name("zclhj");
		          temp.setC_KM_Code("zclhj");
		          lstPojo.add(BalTools.buildAttrToStr(temp));
		        }

		        Bal ben_Bal = new Bal();

		        BalTools.parseRsToAttr(rs, ben_Bal);
		        // N_SumBal 1 distinguishes these total rows from the detail rows.
		        ben_Bal.setN_SumBal(1);
		        lstPojo.add(BalTools.buildAttrToStr(ben_Bal));
		      }
		    }
		    catch (Exception ex) {
		      Map<String, String> args = new HashMap<String, String>();
		      args.put("Mes", ex.getMessage());
				String errorMessage = ReturnInfoGenerator.getExtErr("0004",
						"balanceTable", args);
				Logger logger = LogManager.getLogger(this.getClass());
				logger.log(ex.getMessage());
		      throw new ErrorMessageException(ex, errorMessage);
		    }
		    finally {
		      closeResultSetFinal(rs);
		      closeStatementFinal(stat);
		      StringUtil.clearStringBuffer(buf);
		    }
		  }

		 /**
		  * Appends grand totals per side. Leaf rows are grouped by N_Way and currency into a debit
		  * and a credit total per currency, plus a composite pair under ***. For N_Way 1 and
		  * currency USD the code is 1USD with parent 1, and the composite debit row is code 1
		  * under [root]; sorting by N_Way descending puts debit totals before credit totals.
		  */
		 private void build_BalBook_Summary(Connection conn, List<String> lstPojo)
		    throws Exception
		  {
		    ResultSet rs = null;
		    StringBuffer buf = new StringBuffer();
		    PreparedStatement stat=null;
		    try 
		    {
		      buf.append(" select distinct y.*,getKm_Level(y.C_KM_CODE) as N_Level,'' c_km_code_t from( ");
		      buf.append(" select case when bal.C_DC_Code ='***' then to_char(bal.N_Way) else to_Char(bal.N_Way) || bal.C_DC_Code end as C_KM_Code,");
		      buf.append(" case when bal.N_Way =1 then '借方' else '贷方' end ||'合计' as C_KM_Name, ");
		      buf.append(" case when bal.C_DC_Code ='***' then '[root]' else to_char(bal.N_Way) end as C_KM_Code_P,bal.N_Way,bal.C_DC_Code,");
		      buf.append(" 0 as N_A_INI_Y,0 as N_A_INI, 0 as N_A_DEB,0 as N_A_CRE,0 as N_A_DEB_Y,0 as N_A_CRE_Y,0 as N_A_BAL,");
		      buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_INI_Y * bal.N_Way) end as N_M_INI_Y,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_INI * bal.N_Way) end as N_M_INI,");
		      buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_DEB) end as N_M_DEB,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_CRE) end as N_M_CRE,");
		      buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_DEB_Y) end as N_M_DEB_Y,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_CRE_Y) end as N_M_CRE_Y,");
		      buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_BAL * bal.N_Way) end as N_M_BAL,");
		      buf.append("sum(bal.N_PM_INI_Y * bal.N_Way) as N_PM_INI_Y,sum(bal.N_PM_INI * bal.N_Way) as N_PM_INI,");
		      buf.append("sum(bal.N_PM_DEB) as N_PM_DEB,sum(bal.N_PM_CRE) as N_PM_CRE,sum(bal.N_PM_DEB_Y) as N_PM_DEB_Y,sum(bal.N_PM_CRE_Y) as N_PM_CRE_Y,");
		      buf.append("sum(bal.N_PM_BAL * bal.N_Way) as N_PM_BAL,");
		      buf.append("case when bal.C_DC_Code ='***' then '综合本位位币' else dc.C_DC_Name end as C_DC_Name from ");
		      buf.append(" (select a.C_KM_Code,a.c_Port_Code,a.N_Way,'***' as C_DC_Code,");
		      buf.append("a.N_A_INI_Y,a.N_A_INI,a.N_A_DEB,a.N_A_CRE,a.N_A_DEB_Y,a.N_A_CRE_Y,a.N_A_BAL,");
		      buf.append("a.N_M_INI_Y,a.N_M_INI,a.N_M_DEB,a.N_M_CRE,a.N_M_DEB_Y,a.N_M_CRE_Y,a.N_M_BAL,");
		      buf.append("a.N_PM_INI_Y,a.N_PM_INI,a.N_PM_DEB,a.N_PM_CRE,a.N_PM_DEB_Y,a.N_PM_CRE_Y,a.N_PM_BAL, a.c_KM_Code_t,");
		      buf.append(" 'A' as C_Type from R_F_BM_BAL a where a.C_Port_Code = ? ");
		      buf.append(" and a.D_Bal = ? ");
		      buf.append(this.ben_Qury.getC_KM_Code() != null && this.ben_Qury.getC_KM_Code().length() > 0 ? " and a.C_KM_Code like  ? " : "");
		      buf.append(" and N_Detail = 1 ");
		      buf.append(" union all ");
		      buf.append(" select b.C_KM_Code,b.c_Port_Code,b.N_Way,b.C_DC_Code,");
		      buf.append("b.N_A_INI_Y,b.N_A_INI,b.N_A_DEB,b.N_A_CRE,b.N_A_DEB_Y,b.N_A_CRE_Y,b.N_A_BAL,");
		      buf.append("b.N_M_INI_Y,b.N_M_INI,b.N_M_DEB,b.N_M_CRE,b.N_M_DEB_Y,b.N_M_CRE_Y,b.N_M_BAL,");
		      buf.append("b.N_PM_INI_Y,b.N_PM_INI,b.N_PM_DEB,b.N_PM_CRE,b.N_PM_DEB_Y,b.N_PM_CRE_Y,b.N_PM_BAL,b.c_KM_Code_t,");
		      buf.append(" 'B' as C_Type from R_F_BM_BAL b where b.C_Port_Code = ? ");
		      buf.append(" and b.D_Bal = ? ");
		      buf.append(this.ben_Qury.getC_KM_Code() != null && this.ben_Qury.getC_KM_Code().length() > 0 ? " and b.C_KM_Code like ? " : "");
		      buf.append(" and N_Detail = 1) bal ");
		      
		      buf.append(" left join (select C_DC_Code,C_DC_Name from T_S_DC_Cury ) dc on bal.C_DC_Code = dc.C_DC_Code ");
		      buf.append(" group by bal.N_Way,bal.C_DC_Code,dc.C_DC_Name ");
		      buf.append(" ) y ");
		      buf.append(" order by y.N_Way desc,y.C_KM_Code ");
		      
		      stat=openPreparedStatement(buf.toString(),conn);
		      
		      // Two subqueries give 6 parameters with a subject filter and 4 without.
		      if (!StringUtil.IsNullOrEmpty(this.ben_Qury.getC_KM_Code())) {
		        stat.setString(1,this.ben_Qury.getC_Set_Code());
		        stat.setDate(2, YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
		        stat.setString(3,this.ben_Qury.getC_KM_Code() + "%");
		        
		        stat.setString(4,this.ben_Qury.getC_Set_Code());
		        stat.setDate(5,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
		        stat.setString(6,this.ben_Qury.getC_KM_Code() + "%");


		      } else {
		        stat.setString(1,this.ben_Qury.getC_Set_Code());
		        stat.setDate(2,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
		        
		        stat.setString(3,this.ben_Qury.getC_Set_Code());
			    stat.setDate(4,YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));

		      }

		      rs=stat.executeQuery();
		      while (rs.next()) {
		        // Marker row jfhj goes in just before each row named as the debit total.
		        if ("借方合计".equals(rs.getString("C_KM_Name"))) {
		          Bal temp = new Bal();
		          temp.setC_KM_Name("jfhj");
		          temp.setC_KM_Code("jfhj");
		          lstPojo.add(BalTools.buildAttrToStr(temp));
		        }

		        Bal ben_Bal = new Bal();

		        BalTools.parseRsToAttr(rs, ben_Bal);
		        ben_Bal.setN_SumBal(1);
		        lstPojo.add(BalTools.buildAttrToStr(ben_Bal));
		      }

		    }
		    catch (Exception ex) {
		      Map<String, String> args = new HashMap<String, String>();
		      args.put("Mes", ex.getMessage());
				String errorMessage = ReturnInfoGenerator.getExtErr("0005",
						"balanceTable", args);
				Logger logger = LogManager.getLogger(this.getClass());
				logger.log(ex.getMessage());
		      throw new ErrorMessageException(ex, errorMessage);
		    }
		    finally {
		      closeResultSetFinal(rs);
		      closeStatementFinal(stat);
		      StringUtil.clearStringBuffer(buf);
		    }
		  }

		  /**
		   * Classifies a subject of a plan into one of six book-type labels by its quantity flag
		   * (C_DV_BOOL_TYPE_AM 1 or 0) and currency (***, CNY or another). It opens and releases
		   * its own connection, and returns null when no row matches or no case applies.
		   */
		  public String getDIPBookType(String c_km_code, String c_plan_code)
		    throws Exception
		  {
		    StringBuffer buf = new StringBuffer();
		    ResultSet rs = null;
		    PreparedStatement pst=null;
		    
		    String bookType = null;
		    Connection conn=null;

		    try {
		      buf.append(" SELECT CASE ");
		      buf.append(" WHEN C_DV_BOOL_TYPE_AM = '1' AND C_DC_CODE = '***' THEN");
		      buf.append(" '复币数量账'");
		      buf.append("  WHEN C_DV_BOOL_TYPE_AM = '1' AND C_DC_CODE NOT IN ('CNY', '***') THEN");
		      buf.append("  '外币数量账'");
		      buf.append("  WHEN C_DV_BOOL_TYPE_AM = '1' AND C_DC_CODE = 'CNY' THEN");
		      buf.append(" '普通数量账'");
		      buf.append("  WHEN C_DV_BOOL_TYPE_AM = '0' AND C_DC_CODE = '***' THEN");
		      buf.append("  '复币三栏账'");
		      buf.append("  WHEN C_DV_BOOL_TYPE_AM = '0' AND C_DC_CODE NOT IN ('CNY', '***') THEN");
		      buf.append("  '外币三栏账'");
		      buf.append(" WHEN C_DV_BOOL_TYPE_AM = '0' AND C_DC_CODE = 'CNY'THEN ");
		      buf.append("  '普通三栏账'");
		      buf.append("  END AS C_BOOK_TYPE, C_KM_CODE FROM T_F_SC_KM WHERE ");
		      // Only rows with N_ORDER 0 are read, matching either the subject itself or a child
		      // of its parent whose code contains <.
		      buf.append(" C_PLAN_CODE = ? AND N_ORDER = 0 AND (C_KM_CODE = ? OR (C_KM_CODE_P = ? AND INSTR(C_KM_CODE, '<') > 0))");
		      conn=loadNewConnection();
		      pst=conn.prepareStatement(buf.toString());
		      pst.setString(1, c_plan_code);
		      pst.setString(2,c_km_code);
		      // The parent is the code before its last dot, so 1102.01.600000 gives 1102.01. With
		      // no dot, or a first dot at position 0, a single space is bound instead, and the
		      // parent branch then looks for a parent coded as one space.
		      pst.setString(3,c_km_code.indexOf(".")>0?c_km_code.substring(0, c_km_code.lastIndexOf(".")):" ");
		      rs=pst.executeQuery();
		      // Only the first row is read; with several matches the database's return order
		      // decides, since the query has no order by.
		      if (rs.next())
		        bookType = rs.getString("C_BOOK_TYPE");
		      
		    } catch (Exception e) {
		      throw e;
		    }
		    finally {
		      closeResultSetFinal(rs);
		      closeStatementFinal(pst);
		      releaseConnection(conn);
		    }
		    return bookType; 
		  }
		  /**
		   * Sums several ports into one report for the date range. Each port in ARRAY_C_PORT_CODE
		   * is generated with GenerationSumFinaBal, MultiPortSumFinaBal runs once on the last
		   * port's FIE_BAL, and the builders then read the combined rows under a port code of one
		   * space.
		   */
		  public List<String> getSumBalanceBook(HashMap<String, Object> paraMap) throws Exception {
				List<String> pojoList = new ArrayList<String>();
				boolean bTrans = false;
				Connection conn = null;
				try {
					String sCondSql = String.valueOf(paraMap.get("QUERY"));

					if (sCondSql == null || sCondSql.length() == 0 || sCondSql.equals("\t"))
						return pojoList;
					String portCodes = String.valueOf(paraMap.get("ARRAY_C_PORT_CODE"));
					if (portCodes == null || portCodes.length() == 0 || portCodes.equals("\t"))
						return pojoList;
					String[] portArray = portCodes.split(",");
					
					conn = loadNewConnection();
					conn.setAutoCommit(bTrans);
					bTrans = true;
					
					for (int i = 0; i < portArray.length; i++) {
						String portCode=portArray[i];
						// The QUERY is re-parsed for every port, so each pass starts from the JSON
						// values before its port code is set.
						ben_Qury = new QUERY();
						ben_Qury = (QUERY) JsonUtil.toBean(sCondSql, QUERY.class);
						ben_Qury.setC_Set_Code(portCode);
						FIE_BAL bal = new FIE_BAL(this.ben_Qury.getC_Set_Code(), this.ben_Qury.getD_Start_Date(), this.ben_Qury.getD_End_Date(),conn);
						bal.GenerationSumFinaBal(conn, false, false);
						// The combining step runs only after the last port, when i equals length
						// minus one; for ports A,B,C that is on C.
						if(i== portArray.length-1) {
							boolean isFullKm=paraMap.containsKey("C_SHOW_AREA");
							bal.MultiPortSumFinaBal(conn, isFullKm);
						}
					}
					// A single space becomes the port code that every builder and the check filter
					// on, in place of any listed port.
					this.ben_Qury.setC_Set_Code(" ");
					
					build_BalBook_Detail(conn, pojoList, "1");
					build_BalBook_Cls(conn, pojoList);
					build_BalBook_Summary(conn, pojoList);
					getBalCompnAV(conn, pojoList);
					conn.rollback();
					conn.setAutoCommit(bTrans);
					bTrans = false;
				} catch (Exception ex) {
					Map<String, String> args = new HashMap<String, String>();
					args.put("Mes", ex.getMessage());
					String errorMessage = ReturnInfoGenerator.getExtErr("0002",
							"balanceTable", args);
					// Uses GeneralDao's inherited logger, not a new one from LogManager as in the
					// single-port methods.
					logger.log(ex.getMessage());
					throw new ErrorMessageException(ex, errorMessage);
				} finally {
					releaseConnection(conn);
				}
				return pojoList;
			}
		  
		  /**
		   * Per-day form of getSumBalanceBook. For each day in the range every port is generated
		   * for that day and combined after the last port, and the day's report is stored under
		   * yyyy-MM-dd. The method declares no checked exception, so failures surface only as the
		   * ErrorMessageException thrown from the catch.
		   */
		  public HashMap<String,List<String>> getSumBalanceBookByDay(HashMap<String, Object> paraMap) {
				HashMap<String,List<String>> dataMap = new HashMap<>();
				boolean bTrans = false;
				Connection conn = null;
				try {
					String sCondSql = String.valueOf(paraMap.get("QUERY"));

					if (sCondSql == null || sCondSql.length() == 0 || sCondSql.equals("\t"))
						return dataMap;
					String portCodes = String.valueOf(paraMap.get("ARRAY_C_PORT_CODE"));
					if (portCodes == null || portCodes.length() == 0 || portCodes.equals("\t"))
						return dataMap;
					String[] portArray = portCodes.split(",");
					
					conn = loadNewConnection();
					conn.setAutoCommit(bTrans);
					bTrans = true;
					ben_Qury = new QUERY();
					// Parsed once, unlike getSumBalanceBook; the first port of each day overwrites
					// the port code left from the previous day before it is used.
					ben_Qury = (QUERY) JsonUtil.toBean(sCondSql, QUERY.class);
					Date beginDate = this.ben_Qury.getD_Start_Date();
			        Date endDate = this.ben_Qury.getD_End_Date();			
					for (int day = 0; day <=YssFun.dateDiff(beginDate , endDate) ; day++) {
						List<String> pojoList = new ArrayList<String>();
						Date date = YssFun.addDay(beginDate ,day);
						this.ben_Qury.setD_Start_Date(date);
						this.ben_Qury.setD_End_Date(date);
						for (int i = 0; i < portArray.length; i++) {
							String portCode=portArray[i];
							this.ben_Qury.setC_Set_Code(portCode);
							FIE_BAL bal = new FIE_BAL(this.ben_Qury.getC_Set_Code(),this.ben_Qury.getD_End_Date(), conn);
							
							boolean isDzhmxFrm=false;
							if(paraMap.containsKey("FrmType")&&"DZHMX".equalsIgnoreCase((String)paraMap.get("FrmType")))
							{
								isDzhmxFrm=true;
							}
							bal.GenerationSumFinaBal(conn, false, isDzhmxFrm);
							if(i== portArray.length-1) {
								boolean isFullKm=paraMap.containsKey("C_SHOW_AREA");
								
								bal.MultiPortSumFinaBal(conn, isFullKm);
							}
						}
						// Set after the port loop each day, because the loop leaves the last real
						// port in ben_Qury.
						this.ben_Qury.setC_Set_Code(" ");
						
						build_BalBook_Detail(conn, pojoList, "1");
						build_BalBook_Cls(conn, pojoList);
						build_BalBook_Summary(conn, pojoList);
						getBalCompnAV(conn, pojoList);
						dataMap.put(YssFun.formatDate(date,"yyyy-MM-dd"), pojoList);
						// Rolls back the day's generated rows before the next day starts.
						conn.rollback();
					}
					conn.setAutoCommit(bTrans);
					bTrans = false;
				} catch (Exception ex) {
					Map<String, String> args = new HashMap<String, String>();
					args.put("Mes", ex.getMessage());
					String errorMessage = ReturnInfoGenerator.getExtErr("0002",
							"balanceTable", args);
					logger.log(ex.getMessage());
					throw new ErrorMessageException(ex, errorMessage);
				} finally {
					releaseConnection(conn);
				}
				return dataMap;
			}
		  
		  /**
		   * Checks that the port's leaf balances agree. Inner sums of N_PM_BAL times N_Way per
		   * class and way are summed again per class, and zc - fz + gt - qy - sr + fy is computed.
		   * A nonzero result appends one message line with the absolute difference; for zc 100, fz
		   * 30, qy 65 and the rest 0 the result is 5 and the line shows 5.0.
		   */
		  private void getBalCompnAV(Connection conn, List<String> lstPojo)
			      throws Exception
			    {
			      ResultSet rs = null;
			      PreparedStatement ps = null;
			      StringBuffer buffer = new StringBuffer();
			      try {
			        buffer.append(" select zc - fz + gt - qy - sr + fy ");
			        buffer.append(" from (select sum(case ");
			        buffer.append(" when c.C_DV_Code = 'KC_ZC' then sum(c.N_PM_BAL * c.N_Way) else 0 end) as zc, ");
			        buffer.append(" sum(case when c.C_DV_Code = 'KC_FZ' then sum(c.N_PM_BAL * c.N_Way) else 0 end) as fz, ");
			        buffer.append(" sum(case  when c.C_DV_Code = 'KC_GT' then sum(c.N_PM_BAL * c.N_Way) else  0 end) as gt, ");
			        buffer.append(" sum(case when c.C_DV_Code = 'KC_QY' then sum(c.N_PM_BAL * c.N_Way) else 0 end) as qy, ");
			        buffer.append(" sum(case when c.C_DV_Code = 'KC_SY' and c.N_Way = -1 then sum(c.N_PM_BAL * c.N_Way) else 0 end) as sr, ");
			        buffer.append(" sum(case when c.C_DV_Code = 'KC_SY' and c.N_Way = 1 then sum(c.N_PM_BAL * c.N_Way) else 0 end) as fy ");
			        buffer.append(" from (select voc.C_DV_Code, bal.N_PM_BAL, bal.N_Way ");
			        buffer.append(" from (select a.N_Way, a.N_PM_BAL, C_DV_KM_Cls from R_F_BM_BAL a ");
			        // No subject-code filter is applied, so the check covers every leaf row of the
			        // port and date even when the report itself is filtered.
			        buffer.append(" where a.C_Port_Code = ? and a.D_Bal = ? ");
			        buffer.append(" and N_Detail = 1  ) bal ");
			        buffer.append(" left join (select C_DV_Code from v_s_dv_voc where C_DV_Type = 'KM_CLS') voc ");
			        buffer.append(" on bal.C_DV_KM_Cls = voc.C_DV_Code ) c group by c.c_dv_code, c.n_way) ");
			        
			        ps=openPreparedStatement(buffer.toString(),conn);
			        ps.setString(1, this.ben_Qury.getC_Set_Code());
			        ps.setDate(2, YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
			        rs=ps.executeQuery();
			        while (rs.next()) {
			          // The comparison is exact, so any nonzero double, however small, produces
			          // the message.
			          if (rs.getDouble(1) != 0.0D){
			        	  lstPojo.add("资产-负债+共同与权益+损益收入-损益费用不相等! 差额: " + Math.abs(rs.getDouble(1)));
			          }
			        }
			      }
			      catch (Exception e) {
			        // Errors are logged and not rethrown, so the report is still returned, just
			        // without the check line.
			        logger.log("查询(余额表中资产-负债+共同与权益+损益收入-损益费用的差值)出错", e);
			      }
			      finally {
			        closeResultSetFinal(rs);
			        closeStatementFinal(ps);
			        StringUtil.clearStringBuffer(buffer);
			      }
			    }
		  
		  /**
		   * Returns the text true when a checked (N_CHECK_STATE 1) SYJZ_JZSY row exists in
		   * T_D_AI_ACT_VAL for the port on the given date, otherwise false. The date string is
		   * converted by YssFun.toSqlDate, and the method uses its own connection.
		   */
		  public String  isExistSyjz(String  portCode,String date) throws Exception
	    {
	        PreparedStatement pst = null;
	        ResultSet rs = null;
	        Connection conn = null;
	        String isExistSyjz = "false";
	        String sql = " SELECT '1' FROM T_D_AI_ACT_VAL A " +
	                     " WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ? " +
	                     " AND D_CHK_ACC = ? AND C_DVA_ITEM_CODE = 'SYJZ_JZSY'";
	        try
	        {
	            conn = loadNewConnection();
	            pst = conn.prepareStatement(sql);
	            pst.setString(1, portCode);
	            pst.setDate(2, YssFun.toSqlDate(date));
	            rs = pst.executeQuery();
	            if(rs.next())
	            {
	                isExistSyjz = "true";
	            }
	        }
	        catch (SQLException e)
	        {
	            // SQL errors propagate unchanged; the finally block closes the result set and
	            // statement through DbFun and releases the connection.
	            throw e;
	        }
	        finally
	        {
	            DbFun.closeResultSetFinal(rs);
	            DbFun.closeStatementFinal(pst);
	            releaseConnection(conn);
	        }
	        return isExistSyjz;
	    }
		
		/**
		 * 根据证券库存更新余额表证券名称
		 * @param conn
		 * @param lstPojo
		 * @throws Exception
		 */
		private void updateKmName(Connection conn, List<String> lstPojo) throws Exception {
			// The MERGE copies C_KM_NAME from T_D_AI_STOCK onto balance rows with the same subject
			// code for the current port and end date. It takes only stock rows whose template ends
			// with <SEC> and whose C_YEAR_MONTH characters 5 and 6 are not 00, runs on the
			// caller's connection and does not commit.
			PreparedStatement pstmt = null;
			StringBuffer buffer = new StringBuffer();
			try {
				buffer.append(" MERGE INTO R_F_BM_BAL BAL ").append(" USING (SELECT STOCK.C_PORT_CODE, STOCK.C_KM_NAME, STOCK.C_KM_CODE,");
				buffer.append(" STOCK.D_STOCK FROM T_D_AI_STOCK STOCK ").append(" WHERE STOCK.D_STOCK = ? AND STOCK.C_PORT_CODE = ? AND STOCK.C_KM_CODE_T LIKE '%<SEC>'");
				buffer.append(" AND SUBSTR(C_YEAR_MONTH, 5, 2) <> '00') STOCK ").append(" ON (BAL.D_BAL = ? AND BAL.C_PORT_CODE = ? AND BAL.C_PORT_CODE = STOCK.C_PORT_CODE ");
				buffer.append(" AND BAL.D_BAL = STOCK.D_STOCK AND BAL.C_KM_CODE = STOCK.C_KM_CODE) ").append(" WHEN MATCHED THEN UPDATE SET BAL.C_KM_NAME = STOCK.C_KM_NAME ");
				
				pstmt = openPreparedStatement(buffer.toString(), conn);
				// Parameters 1 and 2 filter the stock subquery and 3 and 4 the balance side; both
				// pairs take the end date and port code from ben_Qury.
				pstmt.setDate(1, YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
				pstmt.setString(2, this.ben_Qury.getC_Set_Code());
				pstmt.setDate(3, YssFun.toSqlDate(this.ben_Qury.getD_End_Date()));
				pstmt.setString(4, this.ben_Qury.getC_Set_Code());
				pstmt.executeUpdate();
				
			} catch (Exception e) {
				// Failures are logged and not rethrown, so the caller continues with the names
				// unchanged.
				logger.log("更新余额报表证券类科目名称出错", e);
			} finally {
				closeStatementFinal(pstmt);
				StringUtil.clearStringBuffer(buffer);
			}
		}
}
