/*
 * Builds balance-table rows as display strings, and supplies lookup data for a tree of plans, data
 * classes and ports. getBalanceBook parses a JSON query into the ben_Qury field. For each listed
 * port it then regenerates balance data through FIE_BAL on one manual-commit connection, reads the
 * result back with build_BalBook_Detail, and rolls the connection back. The build_BalBook_*
 * helpers read their filters from ben_Qury, so that field must be set before any of them runs, and
 * each appends rows built by MultiBalTools to the caller's list. The other public methods each
 * open their own connection, run one query and map its rows to a map or to pojos; two of them
 * limit ports to the logged-in user's data rights.
 */
package com.brabelor.fina.report.multibal.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.fina.pub.FIE_BAL;
import com.brabelor.fina.pub.QUERY;
import com.brabelor.fina.report.multibal.func.MultiBalTools;
import com.brabelor.fina.report.multibal.pojo.MultiBal;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.para.ao.execplan.pojo.ExecPlan;
import com.brabelor.platform.support.dataservice.service.IRightManageDataService;

import dataservice.comm.pojo.KM;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 多维余额表面板</p>
 * <p>Description: 多维余额表面板</p>
 *
 */
public class MultiBalDao
    extends GeneralDao
{
    /**
     * Holds the query most recently parsed by getBalanceBook. The build_BalBook_* methods read its
     * account codes, port codes and end date from here rather than from parameters, so the value
     * carries over between calls on the same instance.
     */
    private QUERY ben_Qury = null;

    public MultiBalDao(DbPool dbPool, SQLBuilder sqlbuilder)
    {
        super(dbPool , sqlbuilder);
    }

    /**
     * 获取最终显示数据
     *
     * @param paraMap HashMap<String,Object>
     * @throws Exception
     * @return List<String>
     */
    public List<String> getBalanceBook(HashMap<String, Object> paraMap) throws Exception
    {
    	
    	// Collects one display string per row across every port; it is returned empty when the
    	// query text is blank or names no port.
    	List<String> pojoList = new ArrayList<String>();
    	Connection conn = null; 
    	// Holds the autocommit value to apply next. It starts false for the switch into manual
    	// commit and is then flipped, so the closing setAutoCommit(bTrans) turns autocommit back
    	// on.
    	boolean bTrans = false;
		String sCondSql = "";
		// A single log object is passed to the balance generation of every port in the loop.
		StatsExecuteDetailLog detailLog = new StatsExecuteDetailLog(); 
		try
		{
			// String.valueOf turns a missing "QUERY" key into the four-character text null rather
			// than a null reference. The checks below catch only empty and tab-only text; any
			// other value goes on to JSON parsing.
			sCondSql = String.valueOf(paraMap.get("QUERY"));//查询条件
			if (sCondSql == null || sCondSql.length() == 0 || sCondSql.equals("\t"))
	    	{  
	    		return pojoList;
	    	}
			
	        // Opened only once the query text passes the blank checks. The finally block releases
	        // it on every path, including the early return inside the try.
	        conn = loadNewConnection();
			// Autocommit goes off before any generation work, so each port's generated rows stay
			// uncommitted until the rollback in the loop.
			conn.setAutoCommit(bTrans);
			bTrans = true;
			
			ben_Qury = new QUERY();
			// The bean parsed from JSON replaces the instance created on the line above. If
			// parsing yields null, or the bean has no port codes, the method returns the empty
			// list.
			ben_Qury = JsonUtil.toBean(sCondSql,QUERY.class);
			
	        if(ben_Qury==null || StringUtil.IsNullOrEmpty(ben_Qury.getC_Set_Code())){
	        	// Restores autocommit before the early return, because the connection was put into
	        	// manual commit above.
	        	conn.setAutoCommit(true);
	        	return pojoList;
	        }
	        // C_Set_Code is a comma-separated list of port codes; for example "P1,P2" gives two
	        // passes of generate, read and roll back, with P1's rows appended before P2's.
	        String[] ss = ben_Qury.getC_Set_Code().split(",");
	        for(String port:ss){
	        	//动态生成
		        FIE_BAL q_bal = new FIE_BAL(port, ben_Qury.getD_Start_Date(), ben_Qury.getD_End_Date(), conn);
		        q_bal.GenerationFinaBal(conn,false,detailLog,false);

		        // Passing "0" selects the filter built from plan code plus account code for each
		        // listed entry, not the single LIKE on the account code.
		        build_BalBook_Detail(conn,pojoList,port,"0");
		        // Rolls back after this port's rows have been read into the list, so work left
		        // uncommitted on this connection is discarded before the next port is generated.
		        conn.rollback();
	        }
	        // bTrans is true at this point, so autocommit is switched back on before the
	        // connection is released.
	        conn.setAutoCommit(bTrans);
	        bTrans = false;
	        
		} 
		catch(Exception ex)
		{
			// Any failure, including the ErrorMessageException with code 0003 thrown by
			// build_BalBook_Detail, is logged and rewrapped here with code 0002 and the original
			// message as the Mes argument.
			Map<String,String> args = new HashMap<String,String>();
			args.put("Mes", ex.getMessage());
			String errorMessage = ReturnInfoGenerator.getExtErr("0002", "balanceTable", args);
			Logger logger = LogManager.getLogger(this.getClass());
			logger.log(ex.getMessage());
			throw new ErrorMessageException(ex, errorMessage);
		}
		finally
		{
			releaseConnection(conn);
		}
	        
        return pojoList;
    }

    /**
     * 获取明细表
     *
     */
    private void build_BalBook_Detail(Connection conn, List<String> lstPojo,String port,String isLike) throws Exception
    {
    	// Bind values for the account filter, one per listed entry and in the same order as their
    	// placeholders, so the binding loop can use list position for the parameter index.
    	List<String> kmCodeList = new ArrayList<String>();
    	StringBuffer buf = new StringBuffer();
    	PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> kmlist = new ArrayList<String>();
		// The split runs only when C_KM_Code is present. A null C_KM_Code is left to the null
		// checks further down.
		if (ben_Qury.getC_KM_Code() != null)
		{
			// When C_KM_Code is null, kmlist stays an empty list, and the null checks below add no
			// account filter.
			kmlist = Arrays.asList(ben_Qury.getC_KM_Code().split(","));
		}
	
    	try
    	{
    		// Opening, initial and closing balance columns are multiplied by N_Way, while debit
    		// and credit columns pass through as stored; for example N_A_BAL 100 with N_Way -1 is
    		// returned as -100.
    		buf.append(" select bal.C_PORT_CODE, bal.C_KM_Code,bal.C_KM_Name,bal.C_KM_Code_P,bal.N_Way,");
    		buf.append("GETKM_LEVEL(bal.C_KM_CODE) as N_Level,bal.C_DC_Code,");
    		buf.append(" case when bal.C_Dc_Code='***' then '综合本位币' else dc.C_DC_Name end as C_DC_Name,");
    		buf.append(" bal.N_A_INI_Y * bal.N_Way as N_A_INI_Y,bal.N_A_INI * bal.N_Way as N_A_INI,bal.N_A_DEB,");
    		buf.append("bal.N_A_CRE,bal.N_A_DEB_Y,bal.N_A_CRE_Y,bal.N_A_BAL * bal.N_Way as N_A_BAL,");
    		buf.append(" bal.N_M_INI_Y * bal.N_Way as N_M_INI_Y,bal.N_M_INI * bal.N_Way as N_M_INI,bal.N_M_DEB,");
    		buf.append("bal.N_M_CRE,bal.N_M_DEB_Y,bal.N_M_CRE_Y,bal.N_M_BAL * bal.N_Way as N_M_BAL,");
    		buf.append(" bal.N_PM_INI_Y * bal.N_Way as N_PM_INI_Y,bal.N_PM_INI * bal.N_Way as N_PM_INI,");
    		buf.append("bal.N_PM_DEB,bal.N_PM_CRE,bal.N_PM_DEB_Y,bal.N_PM_CRE_Y,bal.N_PM_BAL * bal.N_Way as N_PM_BAL,");
    		// D and E are left-joined figures from T_R_FR_ASTSTAT for the same port and balance
    		// date, returned as N_COST_JZ and N_COST_HJ. They come back null when no such row
    		// exists, and several matching rows repeat the balance row once for each match.
    		buf.append("D.N_PORT_COST as N_COST_JZ,E.N_PORT_COST as N_COST_HJ");
    		buf.append(" from R_F_BM_BAL bal left join T_S_DC_CURY dc on bal.c_Dc_Code = dc.c_Dc_Code ");
    		// The inner join drops ports that have no AO_LEVEL plan relation. A port linked to
    		// several such plans yields one row per link unless the plan-code filter below narrows
    		// it.
    		buf.append(" INNER JOIN T_E_EXEC_PLAN_RELA C ON bal.C_PORT_CODE = C.C_PORT_CODE ");
    		buf.append(" AND C.C_PLAN_TYPE = 'AO_LEVEL'");
    		buf.append(" LEFT JOIN (SELECT A.N_PORT_COST,A.C_PORT_CODE,A.D_ASTSTAT FROM T_R_FR_ASTSTAT A ");
    		buf.append(" LEFT JOIN T_S_INDEX B ON B.C_INDEX_CODE = A.C_KEY_CODE WHERE A.C_KEY_CODE = 'ZCJZ' AND A.C_KM_CODE = '841') D");
    		buf.append(" ON BAL.C_PORT_CODE = D.C_PORT_CODE AND BAL.D_BAL = D.D_ASTSTAT ");
    		buf.append(" LEFT JOIN (SELECT A.N_PORT_COST,A.C_PORT_CODE,A.D_ASTSTAT FROM T_R_FR_ASTSTAT A ");
    		buf.append(" LEFT JOIN T_S_INDEX B ON B.C_INDEX_CODE = A.C_KEY_CODE WHERE A.C_KEY_CODE = 'ZCHJ' AND A.C_KM_CODE = '831' and A.c_key_code != 'ZCHJCJYSHGQSK' ) E");
    		buf.append(" ON BAL.C_PORT_CODE = E.C_PORT_CODE AND BAL.D_BAL = E.D_ASTSTAT ");
    		// Placeholders 1 and 2 are always the port and the end date; any account placeholders
    		// follow from index 3.
    		buf.append(" WHERE bal.C_PORT_CODE = ? ");
    		buf.append(" and bal.D_Bal = ? ");
    		if (isLike.equals("1"))
    		{
    			buf.append(ben_Qury.getC_KM_Code() != null && ben_Qury.getC_KM_Code().length() > 0 ? " and bal.C_KM_Code like ? " : "");
    		}else{
    			// Each comma-separated entry is compared with plan code, underscore, account code.
    			// An entry containing "<" keeps only the text before its first "<" plus "%" and
    			// uses LIKE. For example "PL1_1002<x,PL1_1101" yields "(... like ? or ... = ?)"
    			// bound to "PL1_1002%" and "PL1_1101".
    			if (ben_Qury.getC_KM_Code() != null && ben_Qury.getC_KM_Code().length() > 0) {
    				String kmStr = "";
    				
    				kmStr +=" and (";
    				String km1;
    				for(String km:kmlist){
						if(km.contains("<")){
							km1 = km.substring(0, km.indexOf("<"))+ "%";
							kmCodeList.add(km1);
							kmStr +="C.C_PLAN_CODE||'_'||bal.C_KM_Code like ? or ";
						}else{
							kmCodeList.add(km);
							kmStr +="C.C_PLAN_CODE||'_'||bal.C_KM_Code = ? or ";
						}
					}
					// Every entry appends a trailing "or ", so the last one is cut before the
					// closing parenthesis is added.
					if(kmStr.endsWith("or ")){
						kmStr = kmStr.substring(0, kmStr.length() - "or ".length());//去掉最后一个or
					}
					buf.append(kmStr+") ");
    				
    			}else{
    				// This branch runs only when C_KM_Code is null or empty, so the condition is
    				// false and nothing is appended.
    				buf.append(ben_Qury.getC_KM_Code() != null && ben_Qury.getC_KM_Code().length() > 0 ? " and bal.C_KM_Code = ? " : "");
    			}
    			
    		}
    		buf.append("  order by bal.C_PORT_CODE, bal.C_KM_Code ");

    		pstmt = conn.prepareStatement(buf.toString());
    		pstmt.setString(1, port);
    		// Only the end date filters the rows read here; D_Start_Date is used only by the
    		// generation step in getBalanceBook.
    		pstmt.setDate(2, YssFun.toSqlDate(ben_Qury.getD_End_Date()));
    		// The binding must mirror how the SQL was built: with exact matching, account values
    		// take indexes 3 onward in kmCodeList order (two entries bind 3 and 4); with LIKE, a
    		// single value is bound at 3.
    		if (!StringUtil.IsNullOrEmpty(ben_Qury.getC_KM_Code()))
    		{
    			if (!isLike.equals("1"))
    				{
    				     for (int i = 0; i < kmCodeList.size(); i++)
    					{
    						pstmt.setString(i+3, kmCodeList.get(i));
    					}
    				}else
    				{
    					// In LIKE mode the whole C_KM_Code text gets a trailing "%", so it matches
    					// account codes that start with it.
    					pstmt.setString(3,ben_Qury.getC_KM_Code()+"%");
    				}
    		}
    		
    		rs = pstmt.executeQuery();

    		// The port is looked up once per call, and every row of this port gets the same
    		// C_Ass_Code.
    		PortCache cache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
    		Port portCls = cache.getCacheByKey(port);

    		while (rs.next())
    		{
    			MultiBal ben_Bal = new MultiBal();
    			MultiBalTools.parseRsToAttr(rs, ben_Bal);//组装明细科目参数
    			// When the cache has no entry for the port, C_Ass_Code falls back to the port code
    			// itself.
    			if (portCls != null)
    			{
    				ben_Bal.setC_Ass_Code(portCls.getC_ASS_CODE());//赋值
    			}else
    			{
    				ben_Bal.setC_Ass_Code(port);
    			}
    			// Each row becomes one string appended to the caller's list, after any rows from
    			// earlier ports.
    			lstPojo.add(MultiBalTools.buildAttrToStr(ben_Bal));//组装成一行串				
    		}
    		
    	} catch (Exception ex)
    	{
    		Map<String,String> args = new HashMap<String,String>();
    		args.put("Mes", ex.getMessage());
    		String errorMessage = ReturnInfoGenerator.getExtErr("0003", "balanceTable", args);
    		Logger logger = LogManager.getLogger(this.getClass());
    		logger.log(ex.getMessage());
    		throw new ErrorMessageException(ex, errorMessage);
    	} finally
    	{
    		// Closes only the result set and statement; the connection belongs to getBalanceBook,
    		// which rolls it back and releases it.
    		closeResultSetFinal(rs);
    		closeStatementFinal(pstmt);
    		StringUtil.clearStringBuffer(buf);
    	}

    }

    /**
     * 获取分级科目表
     *
     * @param conn Connection
     * @throws Exception
     */
    private void build_BalBook_Cls(Connection conn, List<String> lstPojo) throws Exception
    {
        // Bind values for the account filter of the first union branch; the second branch reuses
        // the same list.
        List<String> kmCodeList = new ArrayList<String>();
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        StringBuffer buf = new StringBuffer();
        List<String> kmlist = new ArrayList<String>();
		// The split runs before any null check, so ben_Qury and its C_KM_Code must both be
		// non-null when this method is called.
		kmlist = Arrays.asList(ben_Qury.getC_KM_Code().split(","));
        try
        {
            // The outer select removes duplicate rows and adds the account level. The inner query
            // groups two copies of the filtered balance rows by port, currency and classification
            // to build a two-level tree of totals.
            buf.append(" select distinct y.*,GETKM_LEVEL(y.C_KM_CODE) as N_Level from( ");
            // A '***' row gets the classification code with parent '[root]'. A currency row gets
            // the classification code followed by its currency code, with the classification as
            // parent; for example classification X and currency USD give child XUSD under X.
            buf.append(" select bal.c_port_code,case when bal.C_DC_Code ='***' then voc.C_DV_Code else voc.C_DV_Code || bal.C_DC_Code end as C_KM_Code,voc.C_DV_Name ||'合计' as C_KM_Name, ");
            buf.append(" case when bal.C_DC_Code ='***' then '[root]' else voc.C_DV_Code end as C_KM_Code_P, 0 as N_Way,bal.C_DC_Code,");
            // A-columns are always 0. M-columns are 0 on '***' rows and signed sums on currency
            // rows; for example N_M_BAL 50 with way 1 and 30 with way -1 sum to 20. PM-columns are
            // signed sums on every row.
            buf.append(" 0 as N_A_INI_Y,0 as N_A_INI,0 as N_A_DEB,0 as N_A_CRE,0 as N_A_DEB_Y,0 as N_A_CRE_Y,0 as N_A_BAL,");
            buf.append(" case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_INI_Y * bal.N_Way) end as N_M_INI_Y,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_INI * bal.N_Way) end as N_M_INI,");
            buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_DEB) end as N_M_DEB,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_CRE) end as N_M_CRE,");
            buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_DEB_Y) end as N_M_DEB_Y,case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_CRE_Y) end as N_M_CRE_Y,");
            buf.append("case when bal.C_DC_Code='***' then 0 else sum(bal.N_M_BAL * bal.N_Way) end as N_M_BAL,");
            buf.append("sum(bal.N_PM_INI_Y * bal.N_Way) as N_PM_INI_Y,sum(bal.N_PM_INI * bal.N_Way) as N_PM_INI,");
            buf.append("sum(bal.N_PM_DEB) as N_PM_DEB,sum(bal.N_PM_CRE) as N_PM_CRE,sum(bal.N_PM_DEB_Y) as N_PM_DEB_Y,sum(bal.N_PM_CRE_Y) as N_PM_CRE_Y,");
            buf.append("sum(bal.N_PM_BAL * bal.N_Way) as N_PM_BAL,");
            buf.append("voc.C_DV_Name, case when bal.C_DC_Code ='***' then '综合本位位币' else dc.C_DC_Name end as C_DC_Name,voc.N_Order from ");
            // Branch A relabels every row's currency as '***', so grouping on C_DC_Code sums it
            // across all currencies into one total per classification.
            buf.append(" (select a.C_KM_Code,a.c_Port_Code,a.N_Way,'***' as C_DC_Code,");
            buf.append("a.N_A_INI_Y,a.N_A_INI,a.N_A_DEB,a.N_A_CRE,a.N_A_DEB_Y,a.N_A_CRE_Y,a.N_A_BAL,");
            buf.append("a.N_M_INI_Y,a.N_M_INI,a.N_M_DEB,a.N_M_CRE,a.N_M_DEB_Y,a.N_M_CRE_Y,a.N_M_BAL,");
            buf.append("a.N_PM_INI_Y,a.N_PM_INI,a.N_PM_DEB,a.N_PM_CRE,a.N_PM_DEB_Y,a.N_PM_CRE_Y,a.N_PM_BAL,a.c_KM_Code_t, ");
            buf.append(" 'A' as C_Type,C_DV_KM_Cls from R_F_BM_BAL a "); 
            buf.append(" INNER JOIN T_E_EXEC_PLAN_RELA C ON a.C_PORT_CODE = C.C_PORT_CODE ");
            buf.append(" AND C.C_PLAN_TYPE = 'AO_LEVEL'");
            // TABLE(?) unnests the array bound below, so one placeholder carries the whole port
            // list.
            buf.append(" where a.C_Port_Code in (SELECT * FROM TABLE(?)) ");
            buf.append(" and a.D_Bal = ? ");
            if (ben_Qury.getC_KM_Code() != null && ben_Qury.getC_KM_Code().length() > 0) {
            	String kmStr = "";
				kmStr +=" and (";
				String km1;
				for(String km:kmlist){
					if(km.contains("<")){
						km1 = km.substring(0, km.indexOf("<"))+ "%";
						kmCodeList.add(km1);
						kmStr += "C.C_PLAN_CODE||'_'||a.C_KM_Code like ? or ";
					}else{
						kmCodeList.add(km);
						kmStr += "C.C_PLAN_CODE||'_'||a.C_KM_Code = ? or ";
					}
				}
				if(kmStr.endsWith("or ")){
					kmStr = kmStr.substring(0, kmStr.length() - "or ".length());//去掉最后一个or
				}
				kmStr += ") ";
            	buf.append(kmStr);
            }
            // Only rows with N_Detail = 1 enter either branch of the union.
            buf.append(" and N_Detail = 1 ");

            buf.append(" union all ");

            // Branch B keeps each row's real currency, which gives the per-currency child rows.
            buf.append(" select b.C_KM_Code,b.c_Port_Code,b.N_Way,b.C_DC_Code,");
            buf.append("b.N_A_INI_Y,b.N_A_INI,b.N_A_DEB,b.N_A_CRE,b.N_A_DEB_Y,b.N_A_CRE_Y,b.N_A_BAL,");
            buf.append("b.N_M_INI_Y,b.N_M_INI,b.N_M_DEB,b.N_M_CRE,b.N_M_DEB_Y,b.N_M_CRE_Y,b.N_M_BAL,");
            buf.append("b.N_PM_INI_Y,b.N_PM_INI,b.N_PM_DEB,b.N_PM_CRE,b.N_PM_DEB_Y,b.N_PM_CRE_Y,b.N_PM_BAL,b.c_KM_Code_t,");
            buf.append(" 'B' as C_Type,C_DV_KM_Cls from R_F_BM_BAL b ");
            buf.append(" INNER JOIN T_E_EXEC_PLAN_RELA C ON b.C_PORT_CODE = C.C_PORT_CODE ");
            buf.append(" AND C.C_PLAN_TYPE = 'AO_LEVEL'");
            buf.append("where b.C_Port_Code in (SELECT * FROM TABLE(?)) ");
            buf.append(" and b.D_Bal = ? ");
            // This builds the same clause shape as branch A but adds nothing to kmCodeList. The
            // binding below reuses that list for both branches, so the two clauses must keep the
            // same count and order of placeholders.
            if (ben_Qury.getC_KM_Code() != null && ben_Qury.getC_KM_Code().length() > 0) {
            	String kmStr = "";
				 kmStr +=" and (";
				 String km1;
					for(String km:kmlist){
						if(km.contains("<")){
							km1 = km.substring(0, km.indexOf("<"))+ "%";
							kmStr += "C.C_PLAN_CODE||'_'||b.C_KM_Code like ? or ";
						}else{
							kmStr += "C.C_PLAN_CODE||'_'||b.C_KM_Code = ? or ";
						}
					}
					if(kmStr.endsWith("or ")){
						kmStr = kmStr.substring(0, kmStr.length() - "or ".length());//去掉最后一个or
					}
					kmStr += ") ";
            	buf.append(kmStr);
            }
            buf.append(" and N_Detail = 1) bal ");

            // Each row's C_DV_KM_Cls picks its classification code, name and sort order from the
            // KM_CLS vocabulary; rows with no match group under a null classification.
            buf.append(" left join (select C_DV_Code,C_DV_Name,N_Order from v_s_dv_voc where C_DV_Type='KM_CLS') voc on bal.C_DV_KM_Cls = voc.C_DV_Code ");
            buf.append(" left join (select C_DC_Code,C_DC_Name from T_S_DC_Cury ) dc on bal.C_DC_Code = dc.C_DC_Code ");
            buf.append(" group by bal.c_port_code,bal.C_DC_Code,dc.C_DC_Name,voc.N_Order,voc.C_DV_Name,voc.C_DV_Code ");
            buf.append(" ) y ");
            // N_Way is the constant 0 in these rows, so the order effectively falls to N_Order and
            // then C_KM_Code within each port.
            buf.append(" order by y.C_PORT_CODE, y.N_Order,y.N_Way,y.C_KM_Code ");
            
            
            pstmt = conn.prepareStatement(buf.toString());
            // The same array fills both TABLE(?) placeholders, one in each union branch.
            Array array = OraDbTool.newInstance().sqlOverLongCondition(ben_Qury.getC_Set_Code(), conn);
            // Parameter layout with n account values: 1 array, 2 date, 3 to n+2 codes, n+3 array,
            // n+4 date, n+5 to 2n+4 codes. For example, n=2 uses indexes 1 to 8.
            if (!StringUtil.IsNullOrEmpty(ben_Qury.getC_KM_Code()))
            {
            	pstmt.setArray(1,array);
        		pstmt.setDate(2, YssFun.toSqlDate(ben_Qury.getD_End_Date()));
        		for(int i=0;i<kmCodeList.size();i++){
        			pstmt.setString(i+3, kmCodeList.get(i));
        		}
        		pstmt.setArray(kmCodeList.size()+3,array);
        		pstmt.setDate(kmCodeList.size()+4, YssFun.toSqlDate(ben_Qury.getD_End_Date()));
        		
        		for(int i=0;i<kmCodeList.size();i++){
        			pstmt.setString(i+kmCodeList.size()+5, kmCodeList.get(i));
        		}
            } else {
            	// With no account filter the SQL has just four placeholders: array and date for
            	// each branch.
            	pstmt.setArray(1,array);
        		pstmt.setDate(2, YssFun.toSqlDate(ben_Qury.getD_End_Date()));
        		pstmt.setArray(3,array);
        		pstmt.setDate(4, YssFun.toSqlDate(ben_Qury.getD_End_Date()));
            }
            rs = pstmt.executeQuery();

            while (rs.next())
            {
            	MultiBal ben_Bal = new MultiBal();
                MultiBalTools.parseRsToAttr(rs, ben_Bal);//组装明细科目参数
                // Marks these rows with N_SumBal 1; build_BalBook_Detail does not set it on its
                // rows.
                ben_Bal.setN_SumBal(1);
                lstPojo.add(MultiBalTools.buildAttrToStr(ben_Bal));//组装成一行串
            }
        } catch (Exception ex)
        {
        	Map<String,String> args = new HashMap<String,String>();
    		args.put("Mes", ex.getMessage());
    		// Failures in this method are reported with code 0004.
    		String errorMessage = ReturnInfoGenerator.getExtErr("0004", "balanceTable", args);
            Logger logger = LogManager.getLogger(this.getClass());
    		logger.log(ex.getMessage());
    		throw new ErrorMessageException(ex, errorMessage);
        } finally
        {
        	closeResultSetFinal(rs);
    		closeStatementFinal(pstmt);
    		StringUtil.clearStringBuffer(buf);
        }

    }

    /**
     * 获取收付实现制余额表
     *
     * @throws Exception
     */
    private void build_BalBook_Summary(Connection conn, List<String> lstPojo) throws Exception
    {
        // Bind values for the account filter of the first union branch, reused for the second when
        // binding.
        List<String> kmCodeList = new ArrayList<String>();
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        StringBuffer buf = new StringBuffer();
        List<String> kmlist = new ArrayList<String>();
		// As in build_BalBook_Cls, ben_Qury and its C_KM_Code must be non-null before this call.
		kmlist = Arrays.asList(ben_Qury.getC_KM_Code().split(","));
        try
        {
            buf.append(" select distinct y.*,getKm_Level(y.C_KM_CODE) as N_Level from( ");
            // Groups by N_Way instead of classification. A '***' row's code is N_Way as text under
            // '[root]'; a currency row's code is N_Way followed by its currency under that text.
            // For example N_Way -1 and USD give -1USD under -1.
            buf.append(" select bal.c_port_code,case when bal.C_DC_Code ='***' then to_char(bal.N_Way) else to_Char(bal.N_Way) || bal.C_DC_Code end as C_KM_Code,");
            // The label is '借方' when N_Way is 1 and '贷方' for any other value, followed by '合计'.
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
            // Branch A relabels the currency as '***' so each N_Way gets a total across
            // currencies; branch B keeps the real currency.
            buf.append(" (select a.C_KM_Code,a.c_Port_Code,a.N_Way,'***' as C_DC_Code,");
            buf.append("a.N_A_INI_Y,a.N_A_INI,a.N_A_DEB,a.N_A_CRE,a.N_A_DEB_Y,a.N_A_CRE_Y,a.N_A_BAL,");
            buf.append("a.N_M_INI_Y,a.N_M_INI,a.N_M_DEB,a.N_M_CRE,a.N_M_DEB_Y,a.N_M_CRE_Y,a.N_M_BAL,");
            buf.append("a.N_PM_INI_Y,a.N_PM_INI,a.N_PM_DEB,a.N_PM_CRE,a.N_PM_DEB_Y,a.N_PM_CRE_Y,a.N_PM_BAL, a.c_KM_Code_t,");
            buf.append(" 'A' as C_Type from R_F_BM_BAL a ");
            buf.append(" INNER JOIN T_E_EXEC_PLAN_RELA C ON a.C_PORT_CODE = C.C_PORT_CODE ");
            buf.append(" AND C.C_PLAN_TYPE = 'AO_LEVEL'");
            buf.append(" where a.C_Port_Code in (SELECT * FROM TABLE(?)) ");
            buf.append(" and a.D_Bal = ? ");
            if (ben_Qury.getC_KM_Code() != null && ben_Qury.getC_KM_Code().length() > 0) {
            	String kmStr = "";
				kmStr +=" and (";
				String km1;
				for(String km:kmlist){
					if(km.contains("<")){
						km1 = km.substring(0, km.indexOf("<"))+ "%";
						kmCodeList.add(km1);
						kmStr += "C.C_PLAN_CODE||'_'||a.C_KM_Code like ? or ";
					}else{
						kmCodeList.add(km);
						kmStr += "C.C_PLAN_CODE||'_'||a.C_KM_Code = ? or ";
					}
				}
				if(kmStr.endsWith("or ")){
					kmStr = kmStr.substring(0, kmStr.length() - "or ".length());//去掉最后一个or
				}
				kmStr += ") ";
            	buf.append(kmStr);
            }
            buf.append(" and N_Detail = 1 ");

            buf.append(" union all ");

            buf.append(" select b.C_KM_Code,b.c_Port_Code,b.N_Way,b.C_DC_Code,");
            buf.append("b.N_A_INI_Y,b.N_A_INI,b.N_A_DEB,b.N_A_CRE,b.N_A_DEB_Y,b.N_A_CRE_Y,b.N_A_BAL,");
            buf.append("b.N_M_INI_Y,b.N_M_INI,b.N_M_DEB,b.N_M_CRE,b.N_M_DEB_Y,b.N_M_CRE_Y,b.N_M_BAL,");
            buf.append("b.N_PM_INI_Y,b.N_PM_INI,b.N_PM_DEB,b.N_PM_CRE,b.N_PM_DEB_Y,b.N_PM_CRE_Y,b.N_PM_BAL,b.c_KM_Code_t,");
            buf.append(" 'B' as C_Type from R_F_BM_BAL b ");
            buf.append(" INNER JOIN T_E_EXEC_PLAN_RELA C ON b.C_PORT_CODE = C.C_PORT_CODE ");
            buf.append(" AND C.C_PLAN_TYPE = 'AO_LEVEL'");
            buf.append(" where b.C_Port_Code in (SELECT * FROM TABLE(?)) ");
            buf.append(" and b.D_Bal = ? ");
            // This clause adds nothing to kmCodeList; the binding below repeats the list for this
            // branch, so both clauses must match in count and order.
            if (ben_Qury.getC_KM_Code() != null && ben_Qury.getC_KM_Code().length() > 0) {
            	String kmStr = "";
				kmStr +=" and (";
				String km1;
				for(String km:kmlist){
					if(km.contains("<")){
						km1 = km.substring(0, km.indexOf("<"))+ "%";
						kmStr += "C.C_PLAN_CODE||'_'||b.C_KM_Code like ? or ";
					}else{
						kmStr += "C.C_PLAN_CODE||'_'||b.C_KM_Code = ? or ";
					}
				}
				if(kmStr.endsWith("or ")){
					kmStr = kmStr.substring(0, kmStr.length() - "or ".length());//去掉最后一个or
				}
				kmStr += ") ";
            	buf.append(kmStr);
            }
            buf.append(" and N_Detail = 1) bal ");

            buf.append(" left join (select C_DC_Code,C_DC_Name from T_S_DC_Cury ) dc on bal.C_DC_Code = dc.C_DC_Code ");
            buf.append(" group by bal.c_port_code,bal.N_Way,bal.C_DC_Code,dc.C_DC_Name ");
            buf.append(" ) y ");
            // Sorting N_Way in descending order puts the N_Way 1 group ahead of lower values
            // within each port.
            buf.append(" order by y.C_PORT_CODE, y.N_Way desc,y.C_KM_Code ");

            pstmt = conn.prepareStatement(buf.toString());
            Array array = OraDbTool.newInstance().sqlOverLongCondition(ben_Qury.getC_Set_Code(), conn);
            // Indexes 1 and 2 are set here first; both branches below set index 1 to the array and
            // index 2 to the end date again before execution.
            pstmt.setArray(1,array);
    		pstmt.setArray(2,array);
    		// Uses the same placeholder layout as build_BalBook_Cls: array, date, n codes, then
    		// array, date, n codes.
    		if (!StringUtil.IsNullOrEmpty(ben_Qury.getC_KM_Code()))
            {
            	pstmt.setArray(1,array);
        		pstmt.setDate(2, YssFun.toSqlDate(ben_Qury.getD_End_Date()));
        		
        		for(int i=0;i<kmCodeList.size();i++){
        			pstmt.setString(i+3, kmCodeList.get(i));
        		}
        		pstmt.setArray(kmCodeList.size()+3,array);
        		pstmt.setDate(kmCodeList.size()+4, YssFun.toSqlDate(ben_Qury.getD_End_Date()));
        		
        		for(int i=0;i<kmCodeList.size();i++){
        			pstmt.setString(i+kmCodeList.size()+5, kmCodeList.get(i));
        		}
            } else {
            	pstmt.setArray(1,array);
        		pstmt.setDate(2, YssFun.toSqlDate(ben_Qury.getD_End_Date()));
        		pstmt.setArray(3,array);
        		pstmt.setDate(4, YssFun.toSqlDate(ben_Qury.getD_End_Date()));
            }

            rs = pstmt.executeQuery();

            while (rs.next())
            {
            	MultiBal ben_Bal = new MultiBal();
                MultiBalTools.parseRsToAttr(rs, ben_Bal);//组装明细科目参数
                // Flags these total rows with N_SumBal 1, the same as the classification totals.
                ben_Bal.setN_SumBal(1);
                lstPojo.add(MultiBalTools.buildAttrToStr(ben_Bal));//组装成一行串
            }

        } catch (Exception ex)
        {
        	Map<String,String> args = new HashMap<String,String>();
    		args.put("Mes", ex.getMessage());
    		// Failures in this method are reported with code 0005.
    		String errorMessage = ReturnInfoGenerator.getExtErr("0005", "balanceTable", args);
            Logger logger = LogManager.getLogger(this.getClass());
    		logger.log(ex.getMessage());
    		throw new ErrorMessageException(ex, errorMessage);
        } finally
        {
        	closeResultSetFinal(rs);
    		closeStatementFinal(pstmt);
    		StringUtil.clearStringBuffer(buf);
        }

    }
    
    /**
	 * 取组合号与组合名称的map
	 */
	public HashMap<String,String> getPortCodeName(){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Maps each port code with N_CHECK_STATE 1 to its name; if a code comes back more than
		// once, the name read last wins.
		HashMap<String, String> map = new HashMap<String, String>();
		try{
			conn = loadNewConnection();
			String sql ="select C_PORT_CODE,C_PORT_NAME from T_P_AB_PORT where N_CHECK_STATE = 1";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while(rs.next()){
				String s = rs.getString("C_PORT_CODE");
				// Rows with a null or empty port code are skipped rather than stored under an
				// empty key.
				if(StringUtil.IsNullOrEmpty(s)){
					continue;
				}else{
					map.put(s, rs.getString("C_PORT_NAME"));
				}
			}
		}catch(Exception ex){
			// Any SQL failure is rethrown unchecked as DataAccessException; the finally block
			// still closes everything.
			throw new DataAccessException(ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return map;
	}
	
    public List<BasePojo> getLeftDataMVC(){
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ArrayList<BasePojo> list = new ArrayList<BasePojo>();
		
		try {
			conn = loadNewConnection();
			StringBuffer buff;

			buff = new StringBuffer();
			// The first branch gives one node per plan from T_F_SC_KM_RELA, parented to '[ROOT]',
			// kept only when its AO_LEVEL plan has N_CHECK_STATE 1.
			buff.append(" SELECT A.C_PLAN_CODE AS C_PLAN_CODE, ");
			buff.append(" E.C_PLAN_NAME, ");
			buff.append(" A.C_KM_SPEC, ");
			buff.append(" A.N_CHECK_STATE, ");
			buff.append(" A.C_UPDATE_BY, ");
			buff.append(" A.C_UPDATE_TIME, ");
			buff.append(" A.C_CHECK_BY, ");
			buff.append(" A.C_CHECK_TIME, ");
			buff.append(" A.C_DESC, ");
			buff.append(" '[ROOT]' AS C_PLAN_CODE_P, ");
			buff.append(" A.C_IDEN ");
			buff.append(" FROM T_F_SC_KM_RELA A ");
			buff.append(" LEFT JOIN (SELECT C_PLAN_CODE, C_PLAN_NAME, N_CHECK_STATE ");
			buff.append(" FROM T_E_EXEC_PLAN ");
			buff.append(" WHERE N_CHECK_STATE >= 0 ");
			buff.append(" AND C_PLAN_TYPE = 'AO_LEVEL') E ");
			buff.append(" ON E.C_PLAN_CODE = A.C_PLAN_CODE ");
			buff.append(" WHERE A.N_CHECK_STATE >= 0 ");
		    buff.append(" AND E.N_CHECK_STATE = 1 ");
		    buff.append(" UNION ALL ");
		    // The second branch adds one node per plan and data class, coded plan_dataclass under
		    // the plan. Its parent column is aliased C_PORT_CODE_P, but a UNION takes column names
		    // from its first branch, so it is read as C_PLAN_CODE_P.
		    buff.append(" SELECT DISTINCT B.C_PLAN_CODE||'_'||E.C_DAT_CODE, ");
		    buff.append(" E.C_DAT_NAME, ");
		    buff.append(" ' ' AS C_KM_SPEC, ");
		    buff.append(" 1 AS N_CHECK_STATE, ");
		    buff.append(" ' ' AS C_UPDATE_BY, ");
		    buff.append(" ' ' AS C_UPDATE_TIME, ");
		    buff.append(" ' ' AS C_CHECK_BY, ");
		    buff.append(" ' ' AS C_CHECK_TIME, ");
		    buff.append(" ' ' AS C_DESC, ");
		    buff.append(" B.C_PLAN_CODE AS C_PORT_CODE_P, ");
		    buff.append(" ' ' AS C_IDEN ");
		    buff.append(" FROM T_E_EXEC_PLAN_RELA B ");
		    buff.append(" JOIN (SELECT C_PORT_CODE, C_PORT_NAME_ST, C_IDEN,C_DAT_CLS ");
		    buff.append(" FROM T_P_AB_PORT "); 
		    // The first TABLE(?) restricts these data-class nodes to ports the user has rights to.
		    buff.append(" WHERE N_CHECK_STATE = 1 AND C_PORT_CODE IN (SELECT * FROM TABLE(?))) D ");
		    buff.append(" ON D.C_PORT_CODE = B.C_PORT_CODE ");
		    buff.append(" JOIN (SELECT C_DAT_CODE,C_DAT_NAME FROM V_S_DAT_ASS_TYPE) E ");
		    buff.append(" ON D.C_DAT_CLS = E.C_DAT_CODE ");
		    buff.append(" WHERE B.N_CHECK_STATE >= 0 ");
		    buff.append(" AND B.C_PLAN_TYPE = 'AO_LEVEL' ");
		    buff.append(" AND D.C_PORT_NAME_ST IS NOT NULL ");
		    buff.append(" AND EXISTS (SELECT ' ' ");
		    buff.append(" FROM T_F_SC_KM_RELA C ");
		    buff.append(" WHERE C.N_CHECK_STATE >= 0 ");
		    buff.append(" AND C.C_PLAN_CODE = B.C_PLAN_CODE) ");
		    buff.append(" UNION ALL ");
		    // The third branch lists ports as leaves, each parented to its plan_dataclass node, so
		    // they hang under the second-level nodes.
		    buff.append(" SELECT A.C_PORT_CODE, ");
		    buff.append(" A.C_PORT_NAME_ST, ");
		    buff.append(" ' ' AS C_KM_SPEC, ");
		    buff.append(" A.N_CHECK_STATE, ");
		    buff.append(" A.C_UPDATE_BY, ");
		    buff.append(" A.C_UPDATE_TIME, ");
		    buff.append(" A.C_CHECK_BY, ");
		    buff.append(" A.C_CHECK_TIME, ");
		    buff.append(" A.C_DESC, ");
		    buff.append(" C.C_PLAN_CODE||'_'||B.C_DAT_CODE AS C_PLAN_CODE_P, ");
		    buff.append(" A.C_IDEN ");
		    buff.append(" FROM T_P_AB_PORT A ");
		    buff.append(" LEFT JOIN (SELECT C_DAT_NAME, C_DAT_CODE FROM V_S_DAT_ASS_TYPE) B ");
		    buff.append(" ON A.C_DAT_CLS = B.C_DAT_CODE ");
		    buff.append(" INNER JOIN T_E_EXEC_PLAN_RELA C ");
		    buff.append(" ON A.C_PORT_CODE = C.C_PORT_CODE ");
		    buff.append(" AND C.C_PLAN_TYPE = 'AO_LEVEL' ");
		    buff.append(" WHERE A.N_CHECK_STATE > 0 ");
		    buff.append(" AND TRIM(A.C_DAT_CLS) IS NOT NULL ");
		    buff.append(" AND TRIM(B.C_DAT_CODE) IS NOT NULL ");
		    buff.append(" AND A.N_CHECK_STATE > 0 ");
		    buff.append(" AND EXISTS (SELECT ' ' ");
		    buff.append(" FROM T_F_SC_KM_RELA ");
		    buff.append(" WHERE N_CHECK_STATE >= 0 ");
		    buff.append(" AND C_PLAN_CODE = C.C_PLAN_CODE) ");
		    // The second TABLE(?) applies the same rights list to the port leaves; the first-level
		    // plan nodes are not filtered by rights.
		    buff.append(" AND A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		
		    //取用户的数据源权限
	        IRightManageDataService rms = YssServiceFactory.getInstance().createService(IRightManageDataService.class);
	        String userCode = ContextFactory.getContext().getLogInfo().getLoggingUserCode();
	        String postCode = ContextFactory.getContext().getLogInfo().getLoggingPostCode();
	        // An empty post code is only logged; the rights lookup and the query still run with
	        // it.
	        if (postCode == null || postCode.equals("") )
	        {
	            logger.error("岗代码为空。");
	        }
	        List<String> sList = rms.getUserDataRight(userCode,postCode);
		    
			pstmt = conn.prepareStatement(buff.toString());
			// Both placeholders get one array built from the user's permitted port codes.
			Array array =  OraDbTool.newInstance().sqlOverLongCondition(sList.toArray(new String[sList.size()]), conn);
			pstmt.setArray(1, array);
			pstmt.setArray(2,array);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ExecPlan execPlan = new ExecPlan();
				execPlan.setC_PLAN_CODE(rs.getString("C_PLAN_CODE"));
				execPlan.setC_PLAN_NAME(rs.getString("C_PLAN_NAME"));
				execPlan.setC_PLAN_CODE_P(rs.getString("C_PLAN_CODE_P"));
				execPlan.setC_DESC(rs.getString("C_DESC"));
				// Audit and modify dates, audit state 1, and operator and modifier set to the
				// current user are filled in the same way for every row, not read from the
				// database.
				execPlan.setAuditDate(DateUtil.dateToString(new Date(),
						"yyyyMMdd HH:mm:ss"));
				execPlan.setAuditState(1);
				execPlan.setOperator(YssContextFactory.getInstance().getUserCode());
				execPlan.setModifier(YssContextFactory.getInstance().getUserCode());
				execPlan.setModifyDate(DateUtil.dateToString(new Date(),
				"yyyyMMdd HH:mm:ss"));
				list.add(execPlan);
			}
			return list;
		} catch (Exception ex) {
			// Failures are rethrown as DataAccessException with a fixed prefix followed by the
			// original message.
			throw new DataAccessException("加载自定义A区数据出错！" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	} 

    public Map<String, String> getPlanCodeName(){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Map<String, String> map = new HashMap<String, String>();
		try{
			conn = loadNewConnection();
			StringBuffer buffer = new StringBuffer();
			// Returns the AO_LEVEL plans linked to at least one of the user's permitted ports;
			// DISTINCT removes repeats from plans that are linked to several ports.
			String sql = "SELECT DISTINCT A.C_PLAN_CODE,A.C_PLAN_NAME from T_E_EXEC_PLAN A JOIN (SELECT C_PLAN_CODE FROM T_E_EXEC_PLAN_RELA where C_PORT_CODE in (SELECT * FROM TABLE(?))) B ON A.C_PLAN_CODE = B.C_PLAN_CODE WHERE A.C_PLAN_TYPE = 'AO_LEVEL'";
			pstmt = conn.prepareStatement(sql);
			IRightManageDataService rms = YssServiceFactory.getInstance()
					.createService(IRightManageDataService.class);
			String userCode = ContextFactory.getContext().getLogInfo()
					.getLoggingUserCode();
			String postCode = ContextFactory.getContext().getLogInfo()
					.getLoggingPostCode();
			// As in getLeftDataMVC, an empty post code is logged and the lookup continues.
			if (postCode == null || postCode.equals("")) {
				logger.error("岗代码为空。");
			}
			List<String> sList = rms.getUserDataRight(userCode, postCode);
			pstmt.setArray(1, OraDbTool.newInstance()
					.sqlOverLongCondition(sList.toArray(new String[sList.size()]), conn));
			rs = pstmt.executeQuery();
			while(rs.next()){
				String str = rs.getString("C_PLAN_NAME");
				if(!StringUtil.IsNullOrEmpty(str)){
					// 每5个字符换行
					for (int i = 0; i < str.length(); i++)
					{
						buffer.append(str.charAt(i) + "");
						// Inserts a newline after every fifth character. For example, a
						// 12-character name becomes 5 characters, newline, 5 characters, newline,
						// 2 characters; a 10-character name ends with a newline.
						if ((i + 1) % 5 == 0)
						{
							buffer.append("\n");
						}
					}
			    }
				// A null or empty plan name maps to an empty string, since nothing was appended to
				// the buffer.
				map.put(rs.getString("C_PLAN_CODE"), buffer.toString());
				// Clears the shared buffer so the next plan's name does not carry over this one's
				// text.
				buffer.setLength(0);
			   }
			return map;
		}catch(Exception ex){
			throw new DataAccessException("获取核算级别方案代码-名称数据出错！" + ex.getMessage(), ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
			}
		
	}
    public List<BasePojo> getKM() {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<BasePojo> list = new ArrayList<BasePojo>();
        try {
            conn = loadNewConnection();
            // Reads only account rows with n_order 0; the columns are then read by position in the
            // order of this select.
            String sql = "SELECT C_KM_CODE,C_KM_NAME,C_KM_CODE_P from t_f_sc_km where n_order = 0";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while (rs.next()) {
            	KM km = new KM();
                km.setC_KM_CODE(rs.getString(1));
                km.setC_KM_NAME(rs.getString(2));
                km.setC_KM_CODE_P(rs.getString(3));
                // Audit and modify dates are the current time formatted on each row, not values
                // stored in the table.
                km.setAuditDate(DateUtil.dateToString(new Date(), "yyyyMMdd HH:mm:ss"));
                km.setModifyDate(DateUtil.dateToString(new Date(), "yyyyMMdd HH:mm:ss"));
                list.add(km);
            }
            return list;
        } catch (Exception ex) {
        	throw new DataAccessException("获取核算级别方案代码-名称数据出错！" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
    }
    
}
