/*
 * Builds a subsidiary ledger for one accounting subject over a date range, and separately lists
 * the sub-subjects whose settlement stock balance is not zero. queryByBooks parses the JSON
 * "QUERY" entry into ben_Query and adjusts the subject code. It then runs FIE_BAL to find the
 * stock date and year-month before the range, and hands them to GenAccountBook. GenAccountBook
 * loads the subject bean and sets the sign N_Way, then takes an opening row per DC code from
 * T_D_AI_STOCK through build_Book_BefBal. It then fills lstBooks with voucher-level
 * (build_Book_Detail) or per-day (build_Book_General) rows from T_D_AI_ACT_VAL, with day, month
 * and cumulative total rows interleaved, and serialises every row with BOOKTools. The build
 * methods share ben_Query, ben_KM, N_Way, lstBooks and the running accumulators in bookbean, all
 * of which queryByBooks resets, so they only give correct results when reached through it.
 */
package com.brabelor.fina.report.dispbook.dao;

import com.brabelor.cache.KMCache;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.fina.pub.ADM_ASSIST;
import com.brabelor.fina.pub.FIE_BAL;
import com.brabelor.fina.pub.QUERY;
import com.brabelor.fina.report.dispbook.func.BOOKTools;
import com.brabelor.fina.report.dispbook.pojo.BOOK;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.exception.TransferException;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.platform.support.dataservice.service.IVocDataService;

import dataservice.comm.pojo.KM;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BOOKDao extends GeneralDao {
	
    /**
     * Parsed query conditions; set by queryByBooks or quertDetailKm and read by every builder for
     * the set code, the start and end dates, the subject code pattern and the optional C_KM_Code_T
     * prefix filter.
     */
    private QUERY ben_Query;
    /**
     * Created lazily on the first GenAccountBook call and then kept for later calls on this
     * instance.
     */
    private ADM_ASSIST	adm_assist;
    /**
     * Detail and total rows are collected here by the build_Book_* methods and then merged with
     * the opening rows in GenAccountBook. queryByBooks clears the list at the start of each query.
     */
    private List<BOOK> lstBooks = new ArrayList<BOOK>();
    /**
     * Multiplies every computed balance, so a credit-direction subject reports its credit surplus
     * as positive: debit 100 and credit 30 give (100-30)*-1 = -70 when N_Way is -1. With 0, every
     * derived balance is 0.
     */
    private int N_Way = 0;				//借贷方向0：无方向，1：借方 -1：贷方
    /**
     * Loaded in GenAccountBook before any builder runs. The builders read its direction code for
     * the vocabulary lookup, its amount flag to decide whether quantity columns are filled, and
     * its DC code to blank original-currency columns.
     */
    private KM ben_KM = null;			//KM科目
    /**
     * Carries the current stock row's DC code from build_Book_BefBal into queryActFse, which binds
     * it as the C_DC_CODE filter; it must be set before each queryActFse call.
     */
    private String c_DC_Code_Act = null;

	/**
	 * Replaced by a fresh instance at the start of every queryByBooks call, so all running totals
	 * and per-DC-code maps start from zero for each query.
	 */
	private BookBean bookbean = null;
    
    /**
     * 执行明细日志
     */
    public StatsExecuteDetailLog detailLog = new StatsExecuteDetailLog();
	/**
	 * Hands the pool and SQL builder to GeneralDao, which supplies the connection and close
	 * helpers used below.
	 */
	public BOOKDao(DbPool dbPool,SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}
	
	
	/**
	 * 查询明细账
	 * @param paraMap 数据从前台来，之前经过转换成了map
	 * @return 明细账数据
	 * @throws Exception 
	 */
	public List<String> queryByBooks(HashMap<String,Object> paraMap) throws Exception{
		
		// Stays empty and is returned as-is when the QUERY entry is blank or parses to null.
		List<String> pojoList = new ArrayList<String>();
		
		// Both resets must happen before any builder runs, because the builders only ever add to
		// lstBooks and accumulate into bookbean.
		bookbean = new BookBean();
		lstBooks.clear();
		
		Connection conn  = null;
		Date dStockBal = null;
    	String cYearMonth = "";
		try{
			//获取数据库连接
			conn = this.loadNewConnection();
			// Autocommit is off, so any uncommitted change made on this connection during the
			// query, including work done inside GenerationFinaBal, is undone by the rollback after
			// the ledger is built.
			conn.setAutoCommit(false);
			
			 //获取前台传过来的json对象
            String sCondSql = String.valueOf(paraMap.get("QUERY"));
            // An empty value or a single tab returns the empty list at once; the finally block
            // still releases the connection.
            if (null == sCondSql || sCondSql.length() ==0 || sCondSql.equals("\t")) return pojoList;
            
            //将json对象转换成QUERY对象
            ben_Query = new QUERY();
            // The JSON text is mapped onto QUERY fields; if the result is null, no balance
            // generation or ledger query runs and the empty list is returned after the rollback.
            ben_Query = (com.brabelor.fina.pub.QUERY)  
                     JsonUtil.toBean(sCondSql, QUERY.class);
            
            //初始化查询条件
            if(ben_Query != null){
                // 如果为多级结构，则科目后要加%
                if(!StringUtil.IsNullOrEmptyT(ben_Query.getC_Plan_Code()) && 
                   !StringUtil.IsNullOrEmptyT(ben_Query.getC_KM_Code())){
					// The subject is looked up in the KM cache by plan code and subject code; this
					// step only runs when both codes are non-empty, otherwise the code is used
					// unchanged.
					KMCache kmCache=(KMCache)CacheManager.getInstance().getCache(CacheGroup.KM);
					KM km= (KM)kmCache.getCacheByKey(ben_Query.getC_Plan_Code(), ben_Query.getC_KM_Code());
                    // For a non-detail subject a trailing % makes every later "like ?" binding a
                    // prefix match, so "1102" becomes "1102%" and picks up all child subjects.
                    // Detail subjects, and codes not found in the cache, go through replace
                    // instead.
                    if(km != null && 
                       km.getN_DETAIL() == 0 &&
                       !StringUtil.IsNullOrEmptyT(km.getC_KM_CODE())){
                        //非明细科目，末尾加%
                    	ben_Query.setC_KM_Code(ben_Query.getC_KM_Code()+"%");
                    }//end if
                   else{
                       ben_Query.setC_KM_Code(this.replace(ben_Query.getC_KM_Code()));
                   }//end else
                }
            	 // FIE_BAL runs with setBookQuery(true) before GenerationFinaBal. Afterwards
            	 // getD_Date_Bef and getcYearMonth_Bef give the stock date and year-month whose
            	 // T_D_AI_STOCK rows become the opening balance, so this must finish before
            	 // GenAccountBook is called.
            	 FIE_BAL bal = new FIE_BAL(ben_Query.getC_Set_Code(), ben_Query.getD_Start_Date(), ben_Query.getD_End_Date(), ben_Query.getC_KM_Code());
                 bal.setBookQuery(true);
                 bal.GenerationFinaBal(conn, false, detailLog,false);
                 dStockBal = bal.getD_Date_Bef();
                 cYearMonth = bal.getcYearMonth_Bef();
                 pojoList = GenAccountBook(conn, dStockBal, cYearMonth);
            	
            }
            
            // Rolling back rather than committing keeps the query from persisting anything on this
            // connection; autocommit is then restored before the connection is released.
            conn.rollback();
			conn.setAutoCommit(true);
		}catch(Exception ex){
			// Exceptions are rethrown unchanged; the finally block releases the connection on both
			// the normal and the failing path.
			throw ex;
		}finally{
			this.releaseConnection(conn);
		}
		return pojoList;
	}
	
	 /**
     * 生成明细账
     * @throws YssException
     */
    private List<String> GenAccountBook(Connection conn,Date dStockBal,String cYearMonth) throws YssException{
		// Collects the serialised output rows; separate from the field lstBooks, which holds the
		// BOOK objects produced by the builders.
		List<String> lstBook = new ArrayList<String>();
		try{
    		//明细账查询
      		//1.查询科目信息
        	if (adm_assist == null) {
        		// Built once and reused for every later query on this DAO.
        		adm_assist = new ADM_ASSIST();
        	}
        	// The subject bean is fetched by plan code and C_KM_Code_T. Its direction code then
        	// sets N_Way, compared ignoring case: "JD_J" gives 1, "JD_D" gives -1, anything else
        	// gives 0.
        	ben_KM = adm_assist.get_KM_BEAN(ben_Query.getC_Plan_Code(), ben_Query.getC_KM_Code_T());
        	//2.设置正负方向
        	N_Way = ben_KM.getC_DV_JD_WAY().equalsIgnoreCase("JD_J") ? 1 : ben_KM.getC_DV_JD_WAY().equalsIgnoreCase("JD_D") ? -1 : 0;
        	
        	//3.生成当期余额
        	List<BOOK> lstBefs = build_Book_BefBal(conn,dStockBal,cYearMonth);
        	
        	//4.生成明细
        	if(ben_Query.getN_Book_Type() == 0){
        		// N_Book_Attr 2 selects one row per voucher line; any other value selects one row
        		// per day and DC code. N_Book_Type does not change the choice here, but both
        		// builders read it to decide whether day-subtotal rows are emitted (only when it
        		// is 1).
        		if(ben_Query.getN_Book_Attr()==2){
        			build_Book_Detail(conn);//凭证明细
        		}else{
        			build_Book_General(conn);//日汇总
        		}
        	}else{
        		if(ben_Query.getN_Book_Attr()==2){
            		build_Book_Detail(conn);//凭证明细
            	}else{
            		build_Book_General(conn);//日汇总
            	}
        	}
        	// build_Book_BefBal always returns at least one row, so a combined count of one means
        	// a single opening row and no generated rows. In that case a row carrying only the
        	// description "查询日期范围内无发生" is appended to lstBooks.
        	if(lstBooks.size() + (lstBefs==null?0:lstBefs.size()) == 1){
    			BOOK bean = new BOOK();
    			bean.setC_DESC("查询日期范围内无发生");
    			lstBooks.add(bean);
    		}
    		//5.融合生成的月初信息
    		for(BOOK book : lstBefs){
    			lstBook.add(BOOKTools.buildAttrToStr(book));
    		}
    		//6.融合累计信息
    		for(int i=0;i<lstBooks.size();i++){
				BOOK bean_Book = (BOOK)lstBooks.get(i);
	    		// A row is dropped when all nine quantity, original-currency and settlement
	    		// columns are zero; compareTo makes 0.00 count as zero. remove(i--) keeps the
	    		// index on the row that slid into place. For [A all-zero, B, C], A is removed, B
	    		// is re-read at index 0 and gets row number 1, and C gets 2.
	    		if((bean_Book.getN_A_Bal().compareTo(new BigDecimal(0)) == 0)&&
	    		   (bean_Book.getN_A_Cre().compareTo(new BigDecimal(0)) == 0)&&
	    		   (bean_Book.getN_A_Deb().compareTo(new BigDecimal(0)) == 0)&&
	    		   (bean_Book.getN_M_Cre()==0)&&
	    		   (bean_Book.getN_M_Deb()==0)&&
	    		   (bean_Book.getN_M_Bal()==0)&&
	    		   (bean_Book.getN_PM_Cre()==0)&&
	    		   (bean_Book.getN_PM_Deb()==0) && 
	    		   (bean_Book.getN_PM_Bal()==0)){
    				lstBooks.remove(i--);
	    		}else{
	    			bean_Book.setN_RowNum(i+1);
	    			lstBook.add(BOOKTools.buildAttrToStr(bean_Book));
	    		}
    		}
    		//7.判断是否无发生生成默认数据
    		if(lstBook.size() == 1){
    			BOOK ben_Book_Default = new BOOK();
    			ben_Book_Default.setN_RowNum(1);
    			if(YssFun.toInt(YssFun.formatDate(ben_Query.getD_Start_Date(),"MM"))!=YssFun.toInt(YssFun.formatDate(ben_Query.getD_End_Date(),"MM"))){
    				ben_Book_Default.setC_DESC(YssFun.toInt(YssFun.formatDate(ben_Query.getD_Start_Date(),"MM"))+"至"+YssFun.toInt(YssFun.formatDate(ben_Query.getD_End_Date(),"MM"))+"月份无发生");
    			}else{
    				ben_Book_Default.setC_DESC(YssFun.toInt(YssFun.formatDate(ben_Query.getD_Start_Date(),"MM"))+"月份无发生");
    			}
    			lstBook.add(BOOKTools.buildAttrToStr(ben_Book_Default));
    		}
    		return lstBook;
		}catch(Exception ex){
			// Any failure becomes a TransferException built from error code "002" with the set and
			// subject codes as arguments, keeping the original exception as its cause.
			Map<String, String> args = new HashMap<String,String>();
        	args.put("SetCode", ben_Query.getC_Set_Code());
        	args.put("KmCode", ben_Query.getC_KM_Code());
			String errorMessage = ReturnInfoGenerator.getExtErr("002","accountBook",args);
			throw new TransferException(errorMessage,ex);
		}
	}
	
	/**
	 * 查询库存日次日至查询起始日前一天的发生额
	 * @param conn
	 * @param dStockBal
	 * @throws YssException
	 */
	private Object[] queryActFse(Connection conn,Date dStockBal) throws YssException {
		// Slot 0 holds the net quantity as a BigDecimal, and slots 1 and 2 hold the net original
		// and settlement money as Doubles. An aggregate without GROUP BY returns one row even when
		// nothing matches, so the slots are normally filled.
		ResultSet rs = null;
		String strSql = "";
		PreparedStatement st = null;
		Object[] arrDb = new Object[3];
		
		try{
			// Each SUM multiplies by the row's own N_Way, so debits add and credits subtract. The
			// window runs from the day after the stock date to the day before the query start,
			// filtered both by year-month text and by D_CHK_ACC. With a stock date of March 31 and
			// a start of May 10, that is year-months April to May and dates April 1 to May 9.
			strSql = "SELECT SUM(a.N_AMOUNT * a.N_Way) AS N_AMOUNT, " +
					 " SUM(a.N_ORIG_MONEY * a.N_Way) AS N_ORIG_MONEY, " +
					 " SUM(a.N_PORT_MONEY * a.N_Way) AS N_PORT_MONEY " +
					 " FROM T_D_AI_ACT_VAL a" +
					 " WHERE a.N_CHECK_STATE >= 1" +
					 " AND (a.C_YEAR_MONTH between ? AND ? )" +
					 " AND a.C_PORT_CODE = ?" +
					 " AND a.C_KM_CODE like ? " +
					 " AND (a.D_CHK_ACC between ? AND ? ) " +
					 " AND a.C_DC_CODE = ? " +
					 ((!StringUtil.IsNullOrEmptyT(ben_Query.getC_KM_Code_T()))?(" AND C_KM_CODE_T LIKE ? "):"");
			st = conn.prepareStatement(strSql);
			// Fixed-width yyyyMM text sorts the same as the months it stands for, which is why
			// BETWEEN on strings works here.
			st.setString(1, YssFun.formatDate(YssFun.addDay(dStockBal, 1), "yyyyMM"));
		    st.setString(2, YssFun.formatDate(YssFun.addDay(ben_Query.getD_Start_Date(), -1), "yyyyMM"));
		    st.setString(3, ben_Query.getC_Set_Code());
		    // The subject code is bound exactly as prepared by queryByBooks, so any % added there
		    // controls whether child subjects are included.
		    st.setString(4, ben_Query.getC_KM_Code());
		    st.setDate(5, YssFun.toSqlDate(YssFun.addDay(dStockBal, 1)));
		    st.setDate(6, YssFun.toSqlDate(YssFun.addDay(ben_Query.getD_Start_Date(), -1)));
		    st.setString(7, c_DC_Code_Act);
			// The eighth placeholder only exists when C_KM_Code_T is non-empty, so this condition
			// must match the one that built the SQL text.
			if(!StringUtil.IsNullOrEmptyT(ben_Query.getC_KM_Code_T())){
				st.setString(8, ben_Query.getC_KM_Code_T() + "%");
			} 
		    rs = st.executeQuery();
		    // With no matching rows, SUM yields SQL NULL. getBigDecimal then returns null, which
		    // is turned into zero; getDouble already returns 0 for NULL.
		    if (rs.next()){
		    	BigDecimal N_AMOUNT = rs.getBigDecimal("N_AMOUNT");
		    	//无发生时SUM为空，按0处理
		    	arrDb[0] = N_AMOUNT == null ? new BigDecimal(0) : N_AMOUNT;
		    	arrDb[1] = rs.getDouble("N_ORIG_MONEY");
		    	arrDb[2] = rs.getDouble("N_PORT_MONEY");
		    	
		    }
		}catch(Exception ex){
			// Every failure, including SQL errors, is rethrown wrapped in YssException.
			throw new YssException(ex);
			
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(st);
		}
		return arrDb;
	}

	/**
	 * 生成当期余额
     * @param conn
     * @param dStockBal Date
     * @param cYearMonth String
     * @throws YssException
     */
    private List<BOOK> build_Book_BefBal(Connection conn,Date dStockBal,String cYearMonth) throws YssException{
		 // Returns one opening row per DC code found in the stock table, or one descriptive
		 // placeholder row when none is found. It also seeds bookbean's per-DC-code quantity and
		 // original-currency maps and its settlement running total.
		 ResultSet rs = null;
		 String strSql = "";
		 List<BOOK> list = new ArrayList<BOOK>();
		 PreparedStatement st = null;

		// Hold the signed opening balances computed for the current stock row; they are recomputed
		// for every row.
		BigDecimal N_A_BAL = new BigDecimal("0"); 
		double N_M_BAL = 0;
		double N_PM_BAL = 0;
		
		 try{
			 // Groups the stock rows by DC code. Only the three balance columns carry real sums;
			 // every other column is sum(0), so the later reads of N_A_Deb, N_M_Cre, N_PM_Deb and
			 // similar columns always get zero.
			 strSql = "select C_DC_Code,"+
					 " sum(0) as N_A_INI_Y,"+
    				 " sum(0) as N_A_INI,"+
    				 " sum(0) as N_A_DEB,"+
    				 " sum(0) as N_A_CRE,"+
    				 " sum(0) as N_A_DEB_Y,"+
    				 " sum(0) as N_A_CRE_Y,"+
    				 " sum(N_AMOUNT) as N_A_BAL,"+
    				 " sum(0) as N_M_INI_Y,"+
    				 " sum(0) as N_M_INI,"+
    				 " sum(0) as N_M_DEB,"+
    				 " sum(0) as N_M_CRE,"+
    				 " sum(0) as N_M_DEB_Y,"+
    				 " sum(0) as N_M_CRE_Y,"+
    				 " sum(N_ORIG_MONEY) as N_M_BAL,"+
    				 " sum(0) as N_PM_INI_Y,"+
    				 " sum(0) as N_PM_INI,"+
    				 " sum(0) as N_PM_DEB,"+
    				 " sum(0) as N_PM_CRE,"+
    				 " sum(0) as N_PM_DEB_Y,"+
    				 " sum(0) as N_PM_CRE_Y,"+
    				 " sum(N_PORT_MONEY) as N_PM_BAL "+
    				 " From T_D_AI_STOCK "+
    				 " where C_Port_Code= ? "+
    				 " and D_STOCK = ? "+
    				 " AND C_YEAR_MONTH = ? " +
    				 " and C_KM_Code like ? "+
    				 (!StringUtil.IsNullOrEmptyT(ben_Query.getC_KM_Code_T())?" AND C_KM_CODE_T LIKE ? ":"")+//科目品种过滤
    				 " group by C_DC_CODE";
			 // Binds set code, stock date, year-month and subject pattern; the fifth placeholder
			 // exists only with a C_KM_Code_T filter.
			 st = conn.prepareStatement(strSql);
			 st.setString(1, ben_Query.getC_Set_Code());
			 st.setDate(2, YssFun.toSqlDate(dStockBal));
			 st.setString(3, cYearMonth);
			 st.setString(4, ben_Query.getC_KM_Code());
			 if(!StringUtil.IsNullOrEmptyT(ben_Query.getC_KM_Code_T())){
				st.setString(5, ben_Query.getC_KM_Code_T() + "%");
			 }
			 rs = st.executeQuery();
			 // The vocabulary service is created once per call and used for every row.
			 IVocDataService vocDataService = (IVocDataService) YssServiceFactory
							.getInstance().createService(IVocDataService.class);
			 while(rs.next()){
				//单日查询且库存日早于查询起始日前一天时，余额需加上中间期间的发生额
				Object[] arrDb = null;
				// When start and end are the same day and the stock date lies further back, the
				// activity in between is added before N_Way is applied. A stock quantity of 500
				// with intervening net +20 gives 520 for N_Way 1 and -520 for N_Way -1; multi-day
				// queries use the stock balance alone.
				if(YssFun.dateDiff(ben_Query.getD_Start_Date(), ben_Query.getD_End_Date()) == 0
					&& YssFun.dateDiff(dStockBal, YssFun.addDay(ben_Query.getD_Start_Date(), -1)) > 0
					){
					// The DC code must be stored before queryActFse runs, because it reads this
					// field as its C_DC_CODE filter.
					c_DC_Code_Act = rs.getString("C_DC_Code");
					arrDb = queryActFse(conn, dStockBal);
					
					// arrDb values go through toString so the BigDecimal slot and the Double slots
					// can be parsed the same way.
					N_A_BAL = YssD.mulD(new BigDecimal(N_Way), YssD.addD(new BigDecimal(arrDb[0].toString()),rs.getBigDecimal("N_A_BAL")));
					N_M_BAL = YssD.mul(N_Way,YssD.add(Double.parseDouble(arrDb[1].toString()),rs.getDouble("N_M_BAL")));
					N_PM_BAL = YssD.mul(N_Way,YssD.add(Double.parseDouble(arrDb[2].toString()),rs.getDouble("N_PM_BAL")));
				}else{
					N_A_BAL = YssD.mulD(new BigDecimal(N_Way),rs.getBigDecimal("N_A_BAL"));
					N_M_BAL = YssD.mul(N_Way,rs.getDouble("N_M_BAL"));
					N_PM_BAL = YssD.mul(N_Way,rs.getDouble("N_PM_BAL"));
				}
				
				
				 BOOK ben_Book = new BOOK();
				 //当期初有数量时显示值
				 ben_Book.setN_A_Deb(rs.getBigDecimal("N_A_Deb"));
				 ben_Book.setN_A_Cre(rs.getBigDecimal("N_A_Cre"));
				 // Seeding hm_A_Bal with the opening quantity lets build_Book_Detail continue the
				 // running quantity balance for this DC code from here instead of from zero.
				 bookbean.N_A_Bal = N_A_BAL;
				 ben_Book.setN_A_Bal(bookbean.N_A_Bal);
				 bookbean.hm_A_Bal.put(rs.getString("C_DC_Code"), bookbean.N_A_Bal);
				 
				 // The subject's direction code is looked up in the vocabulary, and its display
				 // name fills the quantity, original and settlement direction columns.
				 Vocabulary voca = (Vocabulary) vocDataService.getDataByCode(ben_KM.getC_DV_JD_WAY());//从词汇库中取借贷方向
	    		 ben_Book.setC_A_Way(voca.getC_DV_NAME());
	    		 ben_Book.setN_Price(0);
	    		 ben_Book.setC_DC_Code(rs.getString("C_DC_Code"));
	    		 // For DC code "***" the original-currency columns are zeroed and the map is
	    		 // seeded with 0, so later running original balances for that code start from
	    		 // zero.
	    		 if(rs.getString("C_DC_Code").equalsIgnoreCase("***")){
	    			 ben_Book.setN_M_Deb(0);
	    			 ben_Book.setN_M_Cre(0);
	    			 ben_Book.setN_M_Bal(0);
	    			 bookbean.hm_M_Bal.put(rs.getString("C_DC_Code"), new Double(0));
	    		 }else{
	    			 ben_Book.setN_M_Deb(rs.getDouble("N_M_Deb"));
	    			 ben_Book.setN_M_Cre(rs.getDouble("N_M_Cre"));
	    			 // Other DC codes carry the opening original balance and seed hm_M_Bal with
	    			 // it, so detail and daily rows add onto it.
	    			 bookbean.N_M_Bal = N_M_BAL;
	    			 ben_Book.setN_M_Bal(bookbean.N_M_Bal);
	    			 bookbean.hm_M_Bal.put(rs.getString("C_DC_Code"), new Double(bookbean.N_M_Bal));
	    		 }
				 
	    		 ben_Book.setC_M_Way(voca.getC_DV_NAME());
	    		 
	    		 // The rate is zero for "***". Otherwise it is settlement balance over original
	    		 // balance, rounded to 5 places, when both are non-zero (6800 over 1000 gives
	    		 // 6.8). Otherwise the debit ratio, then the credit ratio, is tried; if none
	    		 // applies, N_Rate is left unset.
	    		 if(rs.getString("C_DC_Code").equalsIgnoreCase("***")){
		    		 ben_Book.setN_Rate(0);
	    		 }else if(!(N_M_BAL ==0) && !(N_PM_BAL ==0)){
		    		 ben_Book.setN_Rate(YssD.round(YssD.div(N_PM_BAL,N_M_BAL),5));
		    	 }else if(!(rs.getDouble("N_M_Deb")==0) && !(rs.getDouble("N_PM_Deb") == 0)){
		    		 ben_Book.setN_Rate(YssD.round(YssD.div(rs.getDouble("N_PM_Deb"),rs.getDouble("N_M_Deb")),5));
		    	 }else if(!(rs.getDouble("N_M_Cre") == 0) && !(rs.getDouble("N_PM_Cre") == 0)){
		    		 ben_Book.setN_Rate(YssD.round(YssD.div(rs.getDouble("N_PM_Cre"),rs.getDouble("N_M_Cre")),5));
		    	 }
	    		 // The opening row's debit and credit settlement values (zero from sum(0)) are
	    		 // added to the query-wide totals.
	    		 bookbean.N_PM_Deb_Total = YssD.add(bookbean.N_PM_Deb_Total,rs.getDouble("N_PM_Deb"));
	    		 ben_Book.setN_PM_Deb(rs.getDouble("N_PM_Deb"));
	    		 bookbean.N_PM_Cre_Total = YssD.add(bookbean.N_PM_Cre_Total, rs.getDouble("N_PM_Cre"));
	    		 ben_Book.setN_PM_Cre(rs.getDouble("N_PM_Cre"));
	    		 // N_PM_Bal_Total adds up the opening settlement balances of all DC codes. Later
	    		 // rows show this single running total, whereas quantity and original-currency
	    		 // balances run per DC code through the maps.
	    		 bookbean.N_PM_Bal = N_PM_BAL;
	    		 ben_Book.setN_PM_Bal(bookbean.N_PM_Bal);
	    		 bookbean.N_PM_Bal_Total = YssD.add(bookbean.N_PM_Bal_Total,bookbean.N_PM_Bal);
	    		 ben_Book.setC_PM_Way(voca.getC_DV_NAME());
	    		 // Opening rows are dated the day before the query start.
	    		 ben_Book.setD_Date(YssFun.addDay(ben_Query.getD_Start_Date(), -1));//查询起始日的前一天
	    		 // A start on 01-01 labels the row "上年结转" and zeroes all debit and credit columns.
	    		 // When the day before the start is 01-01 the label is "上月结转"; in every other case
	    		 // it is "承上日".
	    		 if(YssFun.formatDate(ben_Query.getD_Start_Date(),"MMdd").equals("0101")){
	    			 ben_Book.setC_DESC("上年结转");
	    			 ben_Book.setN_A_Deb(new BigDecimal(0));
				     ben_Book.setN_A_Cre(new BigDecimal(0));
				     ben_Book.setN_M_Deb(0);
			    	 ben_Book.setN_M_Cre(0);
			    	 ben_Book.setN_PM_Deb(0);
				     ben_Book.setN_PM_Cre(0);
			     }else if(YssFun.formatDate(YssFun.addDay(ben_Query.getD_Start_Date(), -1),"MMdd").equals("0101")){
	    			 ben_Book.setC_DESC("上月结转");
	    		 }else{
	    			 ben_Book.setC_DESC("承上日");
	    		 }
	    		 list.add(ben_Book);
	    		 // Only the scalar quantity and original balances are cleared after each row; the
	    		 // maps and the settlement running total keep what this row added.
	    		 bookbean.N_A_Bal = new BigDecimal(0);
	     		 bookbean.N_M_Bal = 0;
			 }
			 	// With no stock rows a single placeholder row, labelled by the same date rules, is
			 	// returned, so GenAccountBook always receives at least one opening row.
			 	if(list.size()==0){
					BOOK ben_Book = new BOOK();
					if(YssFun.formatDate(ben_Query.getD_Start_Date(),"MMdd").equals("0101")){
		    			 ben_Book.setC_DESC("上年结转");
		    			 ben_Book.setN_A_Deb(new BigDecimal(0));
					     ben_Book.setN_A_Cre(new BigDecimal(0));
					     ben_Book.setN_M_Deb(0);
				    	 ben_Book.setN_M_Cre(0);
				    	 ben_Book.setN_PM_Deb(0);
					     ben_Book.setN_PM_Cre(0);
				     }else if(YssFun.formatDate(YssFun.addDay(ben_Query.getD_Start_Date(), -1),"MMdd").equals("0101")){
		    			 ben_Book.setC_DESC("上月结转");
		    		 }else{
		    			 ben_Book.setC_DESC("承上日");
		    		 }
			 		list.add(ben_Book);
			 	}
			 	return list;
		 }catch(Exception ex){
			// Failures become a TransferException with error code "003" and the original message
			// as its argument; the original exception itself is not attached.
			Map<String, String> args = new HashMap<String,String>();
        	args.put("Mes", ex.getMessage());
        	String errorMessage = ReturnInfoGenerator.getExtErr("003","accountBook",args);
			throw new TransferException(errorMessage);
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(st);
		}
	}

    /**
     * 生成按月汇总账
     * @param conn
     * @throws YssException
     */
    private void build_Book_Summary(Connection conn) throws YssException {
		// Produces one row per year-month and DC code, with a month-total row and a cumulative row
		// after each month and after the last row, all appended to lstBooks.
		String strSql = "";
		ResultSet rs = null;
		BOOK ben_Book_Sum = null;
		BOOK ben_Book_month_Sum = null;
		String cYearMonth = "";
		PreparedStatement st = null;
		try {
			// The inner select splits each voucher's amounts into debit and credit columns by
			// N_Way. The left join supplies, per year-month, the latest D_CHK_ACC in the range,
			// which dates the summary row. Placeholders 1 to 5 filter that join and 6 to 11 filter
			// the main rows; min and max voucher numbers feed the description.
			strSql = "select sum(N_Orig_Money_Deb) as N_M_Bal_Deb,"
					+ "sum(N_Orig_Money_Cre) as N_M_Bal_Cre,"
					+ "sum(N_Port_Money_Deb) as N_PM_Bal_Deb,"
					+ "sum(N_Port_Money_Cre) as N_PM_Bal_Cre,"
					+ "0 as N_Rate,"
					+ "min(N_VCH_NUM) as N_VCH_NUM_Min,"
					+ "max(N_VCH_NUM) as N_VCH_NUM_Max,"
					+ "C_Year_Month,D_CHK_ACC_MAX as D_BAL,C_DC_Code from (select a.N_VCH_NUM,"
					+ "case when a.N_Way =1 then a.N_Orig_Money else 0 end as N_Orig_Money_Deb,"
					+ " case when a.N_Way =-1 then a.N_Orig_Money else 0 end as N_Orig_Money_Cre,"
					+ " case when a.N_Way =1 then a.N_Port_Money else 0 end as N_Port_Money_Deb,"
					+ " case when a.N_Way =-1 then a.N_Port_Money else 0 end as N_Port_Money_Cre,"
					+ " case when a.n_Orig_Money =0 then 0 else a.N_Port_Money/a.N_Orig_money end as N_Rate, "
					+ " a.C_Year_Month,a.C_Dc_Code,b.D_CHK_ACC_MAX from T_D_AI_ACT_VAL a "
					+
				" left join (SELECT C_YEAR_MONTH AS C_YEAR_MONTH_B,C_PORT_CODE AS C_PORT_CODE_B, MAX(D_CHK_ACC) AS D_CHK_ACC_MAX "+
					" FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? "+
					" AND (D_CHK_ACC BETWEEN ? AND ? ) AND N_Check_State=1 AND (C_Year_Month between ? and ? ) GROUP BY C_YEAR_MONTH, C_PORT_CODE) b "+
					" ON a.C_YEAR_MONTH = b.C_YEAR_MONTH_B AND a.C_PORT_CODE = b.C_PORT_CODE_B "+
					" where (a.d_Chk_Acc between "	+ " ? "	+ "AND "+ " ? "+ ") and a.N_Check_State=1 "+ " and (a.C_Year_Month between ? and ? ) "+ " and a.C_Port_Code = ? "+ " and a.C_KM_Code like ? "+ " ) "
					+ " group by C_Year_Month,D_CHK_ACC_MAX,C_Dc_Code "
					+ " order by C_Year_Month";
			// A scroll-insensitive cursor is requested because isFirst and isLast are used below,
			// and JDBC does not require drivers to support them on forward-only result sets.
			st = conn.prepareStatement(strSql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			st.setString(1, ben_Query.getC_Set_Code());
			st.setDate(2, YssFun.toSqlDate(ben_Query.getD_Start_Date()));
			st.setDate(3, YssFun.toSqlDate(ben_Query.getD_End_Date()));
			st.setString(4, YssFun.formatDate(ben_Query.getD_Start_Date(),"yyyyMM"));
			st.setString(5, YssFun.formatDate(ben_Query.getD_End_Date(),"yyyyMM"));
			st.setDate(6,  YssFun.toSqlDate(ben_Query.getD_Start_Date()));
			st.setDate(7,  YssFun.toSqlDate(ben_Query.getD_End_Date()));
			st.setString(8,  YssFun.formatDate(ben_Query.getD_Start_Date(),"yyyyMM"));
			st.setString(9,  YssFun.formatDate(ben_Query.getD_End_Date(),"yyyyMM"));
			st.setString(10, ben_Query.getC_Set_Code());
			// A further % is appended to the subject code here, even if one was already added in
			// queryByBooks.
			st.setString(11, ben_Query.getC_KM_Code() + "%");
			rs = st.executeQuery();
			IVocDataService vocDataService = (IVocDataService) YssServiceFactory
			.getInstance().createService(IVocDataService.class);
			while (rs.next()) {
				
				// The first row only records its year-month, so no totals are emitted before any
				// data.
				if(rs.isFirst()){
					cYearMonth = rs.getString("C_YEAR_MONTH");
				}
				// On a year-month change, the month-total row for the previous month is written
				// first. Month accumulators are then cleared, and the cumulative row, built from
				// the never-cleared _Total fields, follows.
				if(!cYearMonth.equals(rs.getString("C_YEAR_MONTH"))){//合计处理
					
					cYearMonth = rs.getString("C_YEAR_MONTH");
					ben_Book_month_Sum = new BOOK();
					ben_Book_month_Sum.setC_DESC("    本    月    合    计");
					Vocabulary voca = (Vocabulary) vocDataService.getDataByCode(ben_KM.getC_DV_JD_WAY());
					// Quantity columns are filled only when the subject's amount flag is "1" and
					// its DC code is not "***"; otherwise they are zero with an empty direction.
					if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_month_Sum.setN_A_Deb(bookbean.N_A_Deb);
			    		ben_Book_month_Sum.setN_A_Cre(bookbean.N_A_Cre);
			    		ben_Book_month_Sum.setN_A_Bal(bookbean.N_A_Bal);
			    		ben_Book_month_Sum.setC_A_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_month_Sum.setN_A_Deb(new BigDecimal(0));
			    		ben_Book_month_Sum.setN_A_Cre(new BigDecimal(0));
			    		ben_Book_month_Sum.setN_A_Bal(new BigDecimal(0));
			    		ben_Book_month_Sum.setC_A_Way("");
					}
					
					ben_Book_month_Sum.setN_Price(0);
					if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_month_Sum.setN_M_Deb(bookbean.N_M_Deb);
			    		ben_Book_month_Sum.setN_M_Cre(bookbean.N_M_Cre);
			    		ben_Book_month_Sum.setN_M_Bal(bookbean.N_M_Bal);
			    		ben_Book_month_Sum.setC_M_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_month_Sum.setN_M_Deb(0);
			    		ben_Book_month_Sum.setN_M_Cre(0);
			    		ben_Book_month_Sum.setN_M_Bal(0);
			    		ben_Book_month_Sum.setC_M_Way("");
					}
					if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						// The month rate tries, in order, settlement over original balance, then
						// the month debit ratio (which also needs non-zero daily debit fields),
						// then the month credit ratio, and falls back to zero; every ratio is
						// rounded to 5 places.
						if(!(bookbean.N_PM_Bal == 0) && !(bookbean.N_M_Bal ==0)){
				    		 ben_Book_month_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Bal,bookbean.N_M_Bal),5));
				    	 }else if(!(bookbean.N_M_Deb_Daily ==0) && !(bookbean.N_PM_Deb_Daily ==0) && !(bookbean.N_M_Deb == 0)){
				    		 ben_Book_month_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Deb, bookbean.N_M_Deb),5));
				    	 }else if(!(bookbean.N_M_Cre == 0)){
				    		 ben_Book_month_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Cre,bookbean.N_M_Cre),5));
				    	 }else{
				    		 ben_Book_month_Sum.setN_Rate(0);
				    	 }
					}else{
						ben_Book_month_Sum.setN_Rate(0);
					}
					ben_Book_month_Sum.setN_PM_Deb(bookbean.N_PM_Deb);
					ben_Book_month_Sum.setN_PM_Cre(bookbean.N_PM_Cre);
		    		// The settlement balance column takes the running total over all DC codes, not
		    		// just this month's movement.
		    		ben_Book_month_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
		    		ben_Book_month_Sum.setC_PM_Way(voca.getC_DV_NAME());
					lstBooks.add(ben_Book_month_Sum);
					//月累计清零
					bookbean.N_A_Deb = new BigDecimal(0);
					bookbean.N_A_Cre = new BigDecimal(0);
					bookbean.N_M_Deb = 0;
					bookbean.N_M_Cre = 0;
					bookbean.N_PM_Deb = 0;
					bookbean.N_PM_Cre = 0;
					
					// The cumulative row repeats the month-total layout but reads the query-wide
					// _Total accumulators.
					ben_Book_Sum = new BOOK();
					ben_Book_Sum.setC_DESC("    累              计");
					if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_Sum.setN_A_Deb(bookbean.N_A_Deb_Total);
			    		ben_Book_Sum.setN_A_Cre(bookbean.N_A_Cre_Total);
			    		ben_Book_Sum.setN_A_Bal(bookbean.N_A_Bal);
			    		ben_Book_Sum.setC_A_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_Sum.setN_A_Deb(new BigDecimal(0));
			    		ben_Book_Sum.setN_A_Cre(new BigDecimal(0));
			    		ben_Book_Sum.setN_A_Bal(new BigDecimal(0));
			    		ben_Book_Sum.setC_A_Way("");
					}
					
					ben_Book_Sum.setN_Price(0);
					if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_Sum.setN_M_Deb(bookbean.N_M_Deb_Total);
			    		ben_Book_Sum.setN_M_Cre(bookbean.N_M_Cre_Total);
			    		ben_Book_Sum.setN_M_Bal(bookbean.N_M_Bal);
			    		ben_Book_Sum.setC_M_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_Sum.setN_M_Deb(0);
			    		ben_Book_Sum.setN_M_Cre(0);
			    		ben_Book_Sum.setN_M_Bal(0);
			    		ben_Book_Sum.setC_M_Way("");
					}
					if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						if(!(bookbean.N_PM_Bal == 0) && !(bookbean.N_M_Bal ==0)){
				    		 ben_Book_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Bal,bookbean.N_M_Bal),5));
				    	 }else if(!(bookbean.N_M_Deb_Daily ==0) && !(bookbean.N_PM_Deb_Daily ==0) && !(bookbean.N_M_Deb_Total == 0)){
				    		 ben_Book_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Deb_Total, bookbean.N_M_Deb_Total),5));
				    	 }else if(!(bookbean.N_M_Cre_Total == 0)){
				    		 ben_Book_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Cre_Total,bookbean.N_M_Cre_Total),5));
				    	 }else{
				    		 ben_Book_Sum.setN_Rate(0);
				    	 }
					}else{
						ben_Book_Sum.setN_Rate(0);
					}
					ben_Book_Sum.setN_PM_Deb(bookbean.N_PM_Deb_Total);
					ben_Book_Sum.setN_PM_Cre(bookbean.N_PM_Cre_Total);
		    		ben_Book_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
		    		ben_Book_Sum.setC_PM_Way(voca.getC_DV_NAME());
					lstBooks.add(ben_Book_Sum);
				}
				// The data row for the current group is added after any totals for the previous
				// month, so totals sit between months.
				BOOK ben_Book = new BOOK();
				
				ben_Book.setD_Date(rs.getDate("D_Bal"));
				// The description shows the voucher number range of the group, for example
				// "依记账凭证号（3--17号）".
				ben_Book.setC_DESC("依记账凭证号（"+rs.getInt("N_VCH_NUM_Min")+"--"+rs.getInt("N_VCH_NUM_Max")+"号）");
				ben_Book.setN_Price(0);
				ben_Book.setC_DC_Code(rs.getString("C_DC_Code"));
				//借贷方向分别统计发生额
				bookbean.N_M_Deb_Total = YssD.add(bookbean.N_M_Deb_Total,rs.getDouble("N_M_Bal_Deb"));
				bookbean.N_M_Deb = YssD.add(bookbean.N_M_Deb,rs.getDouble("N_M_Bal_Deb"));
	    		ben_Book.setN_M_Deb(rs.getDouble("N_M_Bal_Deb"));
	    		bookbean.N_M_Cre_Total = YssD.add(bookbean.N_M_Cre_Total,rs.getDouble("N_M_Bal_Cre"));
	    		bookbean.N_M_Cre = YssD.add(bookbean.N_M_Cre,rs.getDouble("N_M_Bal_Cre"));	
	    		ben_Book.setN_M_Cre(rs.getDouble("N_M_Bal_Cre"));
				// The running original balance per DC code is N_Way times (debit minus credit)
				// plus the stored value. An opening 1000 with debit 200 and credit 50 under N_Way
				// 1 gives 1150, which is written back for the next group.
				bookbean.N_M_Bal =  YssD.mul(N_Way,YssD.sub(rs.getDouble("N_M_Bal_Deb"),rs.getDouble("N_M_Bal_Cre")));
	    		if(bookbean.hm_M_Bal.get(rs.getString("C_DC_Code")) != null){
					bookbean.N_M_Bal = YssD.add(bookbean.N_M_Bal, ((Double)bookbean.hm_M_Bal.get(rs.getString("C_DC_Code"))).doubleValue());
					bookbean.hm_M_Bal.put(rs.getString("C_DC_Code"), new Double(bookbean.N_M_Bal));
				}else{
					bookbean.hm_M_Bal.put(rs.getString("C_DC_Code"), new Double(bookbean.N_M_Bal));
				}
	    		ben_Book.setN_M_Bal(bookbean.N_M_Bal);
				Vocabulary voca = (Vocabulary) vocDataService.getDataByCode(ben_KM.getC_DV_JD_WAY());//从词汇库中取借贷方向
	    		ben_Book.setC_M_Way(voca.getC_DV_NAME());
	    		ben_Book.setN_Rate(0);
	    		bookbean.N_PM_Deb_Total = YssD.add(bookbean.N_PM_Deb_Total,rs.getDouble("N_PM_Bal_Deb"));
	    		bookbean.N_PM_Deb = YssD.add(bookbean.N_PM_Deb,rs.getDouble("N_PM_Bal_Deb"));
	    		ben_Book.setN_PM_Deb(rs.getDouble("N_PM_Bal_Deb"));
	    		bookbean.N_PM_Cre_Total = YssD.add(bookbean.N_PM_Cre_Total,rs.getDouble("N_PM_Bal_Cre"));
	    		bookbean.N_PM_Cre = YssD.add(bookbean.N_PM_Cre,rs.getDouble("N_PM_Bal_Cre"));
	    		ben_Book.setN_PM_Cre(rs.getDouble("N_PM_Bal_Cre"));
	    		// The signed settlement net is added to the single running total shown in the row.
	    		bookbean.N_PM_Bal = YssD.mul(N_Way,YssD.sub(rs.getDouble("N_PM_Bal_Deb"),rs.getDouble("N_PM_Bal_Cre")));
	    		bookbean.N_PM_Bal_Total = YssD.add(bookbean.N_PM_Bal_Total, bookbean.N_PM_Bal);
	    		ben_Book.setN_PM_Bal(bookbean.N_PM_Bal_Total);
	    		ben_Book.setC_PM_Way(voca.getC_DV_NAME());
				lstBooks.add(ben_Book);
				// After the last group, a final month-total and cumulative row are written with
				// the rate fixed at zero.
				if(rs.isLast()){//合计处理
					ben_Book_month_Sum = new BOOK();
					ben_Book_month_Sum.setC_DESC("    本    月    合    计");
					if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_month_Sum.setN_A_Deb(bookbean.N_A_Deb);
			    		ben_Book_month_Sum.setN_A_Cre(bookbean.N_A_Cre);
			    		ben_Book_month_Sum.setN_A_Bal(bookbean.N_A_Bal);
			    		ben_Book_month_Sum.setC_A_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_month_Sum.setN_A_Deb(new BigDecimal(0));
			    		ben_Book_month_Sum.setN_A_Cre(new BigDecimal(0));
			    		ben_Book_month_Sum.setN_A_Bal(new BigDecimal(0));
			    		ben_Book_month_Sum.setC_A_Way("");
					}
					
					ben_Book_month_Sum.setN_Price(0);
					if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_month_Sum.setN_M_Deb(bookbean.N_M_Deb);
			    		ben_Book_month_Sum.setN_M_Cre(bookbean.N_M_Cre);
			    		ben_Book_month_Sum.setN_M_Bal(bookbean.N_M_Bal);
			    		ben_Book_month_Sum.setC_M_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_month_Sum.setN_M_Deb(0);
			    		ben_Book_month_Sum.setN_M_Cre(0);
			    		ben_Book_month_Sum.setN_M_Bal(0);
			    		ben_Book_month_Sum.setC_M_Way("");
					}
					ben_Book_month_Sum.setN_Rate(0);
					ben_Book_month_Sum.setN_PM_Deb(bookbean.N_PM_Deb);
					ben_Book_month_Sum.setN_PM_Cre(bookbean.N_PM_Cre);
		    		ben_Book_month_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
		    		voca = (Vocabulary) vocDataService.getDataByCode(ben_KM.getC_DV_JD_WAY());
		    		ben_Book_month_Sum.setC_PM_Way(voca.getC_DV_NAME());
					lstBooks.add(ben_Book_month_Sum);
					
					ben_Book_Sum = new BOOK();
					ben_Book_Sum.setC_DESC("    累              计");
					if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_Sum.setN_A_Deb(bookbean.N_A_Deb_Total);
			    		ben_Book_Sum.setN_A_Cre(bookbean.N_A_Cre_Total);
			    		ben_Book_Sum.setN_A_Bal(bookbean.N_A_Bal);
			    		ben_Book_Sum.setC_A_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_Sum.setN_A_Deb(new BigDecimal(0));
			    		ben_Book_Sum.setN_A_Cre(new BigDecimal(0));
			    		ben_Book_Sum.setN_A_Bal(new BigDecimal(0));
			    		ben_Book_Sum.setC_A_Way("");
					}
					
					ben_Book_Sum.setN_Price(0);
					if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_Sum.setN_M_Deb(bookbean.N_M_Deb_Total);
			    		ben_Book_Sum.setN_M_Cre(bookbean.N_M_Cre_Total);
			    		ben_Book_Sum.setN_M_Bal(bookbean.N_M_Bal);
			    		ben_Book_Sum.setC_M_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_Sum.setN_M_Deb(0);
			    		ben_Book_Sum.setN_M_Cre(0);
			    		ben_Book_Sum.setN_M_Bal(0);
			    		ben_Book_Sum.setC_M_Way("");
					}
					ben_Book_Sum.setN_Rate(0);
					ben_Book_Sum.setN_PM_Deb(bookbean.N_PM_Deb_Total);
					ben_Book_Sum.setN_PM_Cre(bookbean.N_PM_Cre_Total);
		    		ben_Book_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
		    		ben_Book_Sum.setC_PM_Way(voca.getC_DV_NAME());
					lstBooks.add(ben_Book_Sum);
				}
			}
		} catch (Exception ex) {
			// Failures become an ErrorMessageException with error code "004", carrying the set and
			// subject codes and the original exception.
			Map<String, String> args = new HashMap<String,String>();
        	args.put("SetCode", ben_Query.getC_Set_Code());
        	args.put("KmCode", ben_Query.getC_KM_Code());
			String errorMessage = ReturnInfoGenerator.getExtErr("004","accountBook",args);
			throw new ErrorMessageException(ex,errorMessage);
		}finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(st);
		}
	}
    
    /**
     * 生成日汇总账
     * @param conn
     * @throws YssException
     */
    private void build_Book_General(Connection conn) throws YssException {
		// Produces one row per day and DC code, plus day subtotals (only when N_Book_Type is 1),
		// month totals and cumulative rows at each break and after the last row.
		String strSql = "";
		ResultSet rs = null;
		BOOK ben_Book_Detail_Sum = null;
		BOOK ben_Book_Sum = null;
		BOOK ben_Book_month_Sum = null;
		Date d_Date_Curr = null;
		PreparedStatement st = null;
		try {
			// Rows are grouped by check date and DC code and ordered by date, so day and month
			// breaks can be found by comparing each row's date with the previous one. This query
			// keeps only N_Check_State equal to 1.
			strSql = "select sum(N_Orig_Money_Deb) as N_M_Bal_Deb,"
					+ "sum(N_Orig_Money_Cre) as N_M_Bal_Cre,"
					+ "sum(N_Port_Money_Deb) as N_PM_Bal_Deb,"
					+ "sum(N_Port_Money_Cre) as N_PM_Bal_Cre,"
					+ "avg(N_Rate) as N_Rate,"
					+ "min(N_VCH_NUM) as N_VCH_NUM_Min,"
					+ "max(N_VCH_NUM) as N_VCH_NUM_Max,"
					+ "d_Chk_Acc as D_Bal,C_DC_Code from (select a.N_VCH_NUM,"
					//结算额比率取同一科目各币种结算额比率的平均值
					+ "case when a.N_Way =1 then a.N_Orig_Money else 0 end as N_Orig_Money_Deb,"
					+ " case when a.N_Way =-1 then a.N_Orig_Money else 0 end as N_Orig_Money_Cre,"
					+ " case when a.N_Way =1 then a.N_Port_Money else 0 end as N_Port_Money_Deb,"
					+ " case when a.N_Way =-1 then a.N_Port_Money else 0 end as N_Port_Money_Cre,"
					+ " case when a.n_Orig_Money =0 then 0 else a.N_Port_Money/a.N_Orig_money end as N_Rate, "
					+ " a.d_Chk_Acc,a.C_Dc_Code from T_D_AI_ACT_VAL a "
					+ " where (a.d_Chk_Acc between "	+ " ? "	+ "AND "+ " ? "	+ " ) and a.N_Check_State=1 "+ " and (a.C_Year_Month between "+ " ? "+ " and "+ " ? "+ ") "+ " and a.C_Port_Code = ? "+ " and a.C_KM_Code like ? "
					+(!StringUtil.IsNullOrEmptyT(ben_Query.getC_KM_Code_T())?" AND a.C_KM_CODE_T LIKE ? ":"")//科目品种过滤
					+ " ) "
					+ " group by d_Chk_Acc,C_DC_Code"
					+ " order by D_Chk_Acc";
			// Scroll-insensitive so that isFirst and isLast, used to start tracking and to write
			// the closing totals, are supported by the driver.
			st = conn.prepareStatement(strSql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			st.setDate(1,  YssFun.toSqlDate(ben_Query.getD_Start_Date()));
			st.setDate(2,  YssFun.toSqlDate(ben_Query.getD_End_Date()));
			st.setString(3,  YssFun.formatDate(ben_Query.getD_Start_Date(),"yyyyMM"));
			st.setString(4,  YssFun.formatDate(ben_Query.getD_End_Date(),"yyyyMM"));
			st.setString(5, ben_Query.getC_Set_Code());
			st.setString(6, ben_Query.getC_KM_Code() + "%");
			// The seventh placeholder is bound only when the SQL text above included the
			// C_KM_Code_T condition.
			if(!StringUtil.IsNullOrEmptyT(ben_Query.getC_KM_Code_T())){
				st.setString(7, ben_Query.getC_KM_Code_T() + "%");
			}
			rs = st.executeQuery();
			IVocDataService vocDataService = (IVocDataService) YssServiceFactory
			.getInstance().createService(IVocDataService.class);
			// The direction vocabulary is fetched once; its name is reused for every row of this
			// query.
			Vocabulary voca = (Vocabulary) vocDataService.getDataByCode(ben_KM.getC_DV_JD_WAY());
			while (rs.next()) {
				if(rs.isFirst()){d_Date_Curr = rs.getDate("D_Bal");}
				// A new date closes the previous day. When N_Book_Type is 1 a subtotal row is
				// written from the daily accumulators, which are then cleared, so the day subtotal
				// always comes before any month total at the same break.
				if(YssFun.dateDiff(rs.getDate("D_Bal"), d_Date_Curr) != 0){//日处理
					
					if(ben_Query.getN_Book_Type() == 1){

						ben_Book_Detail_Sum = new BOOK();
						ben_Book_Detail_Sum.setC_DESC("    本    日    小    计");
						if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1")  && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_Detail_Sum.setN_A_Deb(bookbean.N_A_Deb_Daily);
							ben_Book_Detail_Sum.setN_A_Cre(bookbean.N_A_Cre_Daily);
							ben_Book_Detail_Sum.setN_A_Bal(bookbean.N_A_Bal);
							ben_Book_Detail_Sum.setC_A_Way(voca.getC_DV_NAME());
						}else{
							ben_Book_Detail_Sum.setN_A_Deb(new BigDecimal(0));
				    		ben_Book_Detail_Sum.setN_A_Cre(new BigDecimal(0));
				    		ben_Book_Detail_Sum.setN_A_Bal(new BigDecimal(0));
				    		ben_Book_Detail_Sum.setC_A_Way("");
						}
						
						ben_Book_Detail_Sum.setN_Price(0);
						if(ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_Detail_Sum.setN_M_Deb(0);
				    		ben_Book_Detail_Sum.setN_M_Cre(0);
				    		ben_Book_Detail_Sum.setN_M_Bal(0);
				    		ben_Book_Detail_Sum.setC_M_Way("");
						}else{
							ben_Book_Detail_Sum.setN_M_Deb(bookbean.N_M_Deb_Daily);
							ben_Book_Detail_Sum.setN_M_Cre(bookbean.N_M_Cre_Daily);
							ben_Book_Detail_Sum.setN_M_Bal(bookbean.N_M_Bal);
							ben_Book_Detail_Sum.setC_M_Way(voca.getC_DV_NAME());
						}
						ben_Book_Detail_Sum.setN_Rate(0);
						ben_Book_Detail_Sum.setN_PM_Deb(bookbean.N_PM_Deb_Daily);
						ben_Book_Detail_Sum.setN_PM_Cre(bookbean.N_PM_Cre_Daily);
						ben_Book_Detail_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
			    		ben_Book_Detail_Sum.setC_PM_Way(voca.getC_DV_NAME());
						
						lstBooks.add(ben_Book_Detail_Sum);
						//日小计清零
						bookbean.N_A_Deb_Daily = new BigDecimal(0);
						bookbean.N_A_Cre_Daily = new BigDecimal(0);
						bookbean.N_M_Deb_Daily = 0;
						bookbean.N_M_Cre_Daily = 0;
						bookbean.N_PM_Deb_Daily = 0;
						bookbean.N_PM_Cre_Daily = 0;
					}
					
					// Month totals are written when the new row's month differs from the previous
					// row's month, using the month accumulators before they are cleared and the
					// query-wide totals afterwards.
					if(YssFun.getMonth(rs.getDate("D_BAL"))-YssFun.getMonth(d_Date_Curr)!=0){//月汇总处理
						ben_Book_month_Sum = new BOOK();
						ben_Book_month_Sum.setC_DESC("    本    月    合    计");
						if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_month_Sum.setN_A_Deb(bookbean.N_A_Deb);
				    		ben_Book_month_Sum.setN_A_Cre(bookbean.N_A_Cre);
				    		ben_Book_month_Sum.setN_A_Bal(bookbean.N_A_Bal);
				    		ben_Book_month_Sum.setC_A_Way(voca.getC_DV_NAME());
						}else{
							ben_Book_month_Sum.setN_A_Deb(new BigDecimal(0));
				    		ben_Book_month_Sum.setN_A_Cre(new BigDecimal(0));
				    		ben_Book_month_Sum.setN_A_Bal(new BigDecimal(0));
				    		ben_Book_month_Sum.setC_A_Way("");
						}
						ben_Book_month_Sum.setN_Price(0);
						if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_month_Sum.setN_M_Deb(bookbean.N_M_Deb);
				    		ben_Book_month_Sum.setN_M_Cre(bookbean.N_M_Cre);
				    		ben_Book_month_Sum.setN_M_Bal(bookbean.N_M_Bal);
				    		ben_Book_month_Sum.setC_M_Way(voca.getC_DV_NAME());
				    		
						}else{
							ben_Book_month_Sum.setN_M_Deb(0);
				    		ben_Book_month_Sum.setN_M_Cre(0);
				    		ben_Book_month_Sum.setN_M_Bal(0);
				    		ben_Book_month_Sum.setC_M_Way("");
						}
						if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							if(!(bookbean.N_PM_Bal == 0) && !(bookbean.N_M_Bal ==0)){
					    		 ben_Book_month_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Bal,bookbean.N_M_Bal),5));
					    	 }else if(!(bookbean.N_M_Deb_Daily ==0) && !(bookbean.N_PM_Deb_Daily ==0) && !(bookbean.N_M_Deb == 0)){
					    		 ben_Book_month_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Deb, bookbean.N_M_Deb),5));
					    	 }else if(!(bookbean.N_M_Cre == 0)){
					    		 ben_Book_month_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Cre,bookbean.N_M_Cre),5));
					    	 }else{
					    		 ben_Book_month_Sum.setN_Rate(0);
					    	 }
						}else{
							ben_Book_month_Sum.setN_Rate(0);
						}
						ben_Book_month_Sum.setN_PM_Deb(bookbean.N_PM_Deb);
						ben_Book_month_Sum.setN_PM_Cre(bookbean.N_PM_Cre);
						ben_Book_month_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
			    		ben_Book_month_Sum.setC_PM_Way(voca.getC_DV_NAME());
						lstBooks.add(ben_Book_month_Sum);
						
						//月累计清零
						bookbean.N_A_Deb = new BigDecimal(0);
						bookbean.N_A_Cre = new BigDecimal(0);
						bookbean.N_M_Deb = 0;
						bookbean.N_M_Cre = 0;
						bookbean.N_PM_Deb = 0;
						bookbean.N_PM_Cre = 0;
						
						ben_Book_Sum = new BOOK();
						ben_Book_Sum.setC_DESC("    累              计");
						if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_Sum.setN_A_Deb(bookbean.N_A_Deb_Total);
				    		ben_Book_Sum.setN_A_Cre(bookbean.N_A_Cre_Total);
				    		ben_Book_Sum.setN_A_Bal(bookbean.N_A_Bal);
				    		ben_Book_Sum.setC_A_Way(voca.getC_DV_NAME());
						}else{
							ben_Book_Sum.setN_A_Deb(new BigDecimal(0));
				    		ben_Book_Sum.setN_A_Cre(new BigDecimal(0));
				    		ben_Book_Sum.setN_A_Bal(new BigDecimal(0));
				    		ben_Book_Sum.setC_A_Way("");
						}
						
						ben_Book_Sum.setN_Price(0);
						if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_Sum.setN_M_Deb(bookbean.N_M_Deb_Total);
				    		ben_Book_Sum.setN_M_Cre(bookbean.N_M_Cre_Total);
				    		ben_Book_Sum.setN_M_Bal(bookbean.N_M_Bal);
				    		voca = (Vocabulary) vocDataService.getDataByCode(ben_KM.getC_DV_JD_WAY());
				    		ben_Book_Sum.setC_M_Way(voca.getC_DV_NAME());
						}else{
							ben_Book_Sum.setN_M_Deb(0);
				    		ben_Book_Sum.setN_M_Cre(0);
				    		ben_Book_Sum.setN_M_Bal(0);
				    		ben_Book_Sum.setC_M_Way("");
						}
						if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							if(!(bookbean.N_PM_Bal == 0) && !(bookbean.N_M_Bal ==0)){
					    		 ben_Book_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Bal,bookbean.N_M_Bal),5));
					    	 }else if(!(bookbean.N_M_Deb_Daily ==0) && !(bookbean.N_PM_Deb_Daily ==0) && !(bookbean.N_M_Deb_Total == 0)){
					    		 ben_Book_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Deb_Total, bookbean.N_M_Deb_Total),5));
					    	 }else if(!(bookbean.N_M_Cre_Total == 0)){
					    		 ben_Book_Sum.setN_Rate(YssD.round(YssD.div(bookbean.N_PM_Cre_Total,bookbean.N_M_Cre_Total),5));
					    	 }else{
					    		 ben_Book_Sum.setN_Rate(0);
					    	 }
						}else{
							ben_Book_Sum.setN_Rate(0);
						}
						
						ben_Book_Sum.setN_PM_Deb(bookbean.N_PM_Deb_Total);
						ben_Book_Sum.setN_PM_Cre(bookbean.N_PM_Cre_Total);
						ben_Book_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
			    		ben_Book_Sum.setC_PM_Way(voca.getC_DV_NAME());
						lstBooks.add(ben_Book_Sum);
					}
				}
				
				// The current day's row is appended after the totals that closed the previous day
				// and month.
				BOOK ben_Book = new BOOK();
				
				ben_Book.setD_Date(rs.getDate("D_Bal"));
				// The description shows the day's voucher number range, for example
				// "依凭证号（3--17号）".
				ben_Book.setC_DESC("依凭证号（"+rs.getInt("N_VCH_NUM_Min")+"--"+rs.getInt("N_VCH_NUM_Max")+"号）");
				ben_Book.setN_Price(0);
				ben_Book.setC_DC_Code(rs.getString("C_DC_Code"));
				//借贷方向分别统计发生额
				bookbean.N_M_Deb_Total = YssD.add(bookbean.N_M_Deb_Total,rs.getDouble("N_M_Bal_Deb"));
				bookbean.N_M_Deb = YssD.add(bookbean.N_M_Deb,rs.getDouble("N_M_Bal_Deb"));
				bookbean.N_M_Deb_Daily = YssD.add(bookbean.N_M_Deb_Daily,rs.getDouble("N_M_Bal_Deb"));
	    		ben_Book.setN_M_Deb(rs.getDouble("N_M_Bal_Deb"));
	    		bookbean.N_M_Cre_Total = YssD.add(bookbean.N_M_Cre_Total,rs.getDouble("N_M_Bal_Cre"));
	    		bookbean.N_M_Cre = YssD.add(bookbean.N_M_Cre,rs.getDouble("N_M_Bal_Cre"));
	    		bookbean.N_M_Cre_Daily = YssD.add(bookbean.N_M_Cre_Daily,rs.getDouble("N_M_Bal_Cre"));
				ben_Book.setN_M_Cre(rs.getDouble("N_M_Bal_Cre"));
				// The per-DC-code original balance continues from hm_M_Bal, which the opening row
				// seeded, and the new value is stored back for the next day.
				bookbean.N_M_Bal =  YssD.mul(N_Way,YssD.sub(rs.getDouble("N_M_Bal_Deb"),rs.getDouble("N_M_Bal_Cre")));
				if(bookbean.hm_M_Bal.get(rs.getString("C_DC_Code")) != null){
					bookbean.N_M_Bal = YssD.add(bookbean.N_M_Bal, ((Double)bookbean.hm_M_Bal.get(rs.getString("C_DC_Code"))).doubleValue());
					bookbean.hm_M_Bal.put(rs.getString("C_DC_Code"), new Double(bookbean.N_M_Bal));
				}else{
					bookbean.hm_M_Bal.put(rs.getString("C_DC_Code"), new Double(bookbean.N_M_Bal));
				}
				ben_Book.setN_M_Bal(bookbean.N_M_Bal);
	    		ben_Book.setC_M_Way(voca.getC_DV_NAME());
	    		ben_Book.setN_Rate(0);
	    		
	    		bookbean.N_PM_Deb_Total = YssD.add(bookbean.N_PM_Deb_Total,rs.getDouble("N_PM_Bal_Deb"));
	    		bookbean.N_PM_Deb = YssD.add(bookbean.N_PM_Deb,rs.getDouble("N_PM_Bal_Deb"));
	    		bookbean.N_PM_Deb_Daily = YssD.add(bookbean.N_PM_Deb_Daily,rs.getDouble("N_PM_Bal_Deb"));
	    		ben_Book.setN_PM_Deb(rs.getDouble("N_PM_Bal_Deb"));
	    		bookbean.N_PM_Cre_Total = YssD.add(bookbean.N_PM_Cre_Total,rs.getDouble("N_PM_Bal_Cre"));
				bookbean.N_PM_Cre = YssD.add(bookbean.N_PM_Cre,rs.getDouble("N_PM_Bal_Cre"));
	    		bookbean.N_PM_Cre_Daily = YssD.add(bookbean.N_PM_Cre_Daily,rs.getDouble("N_PM_Bal_Cre"));
	    		ben_Book.setN_PM_Cre(rs.getDouble("N_PM_Bal_Cre"));
	    		// The signed settlement net is added to the running total across all DC codes, and
	    		// that total is shown on the row.
	    		bookbean.N_PM_Bal =   YssD.mul(N_Way,YssD.sub(rs.getDouble("N_PM_Bal_Deb"),rs.getDouble("N_PM_Bal_Cre")));
	    		bookbean.N_PM_Bal_Total = YssD.add(bookbean.N_PM_Bal_Total, bookbean.N_PM_Bal);
	    		ben_Book.setN_PM_Bal(bookbean.N_PM_Bal_Total);
	    		ben_Book.setC_PM_Way(voca.getC_DV_NAME());
	    		lstBooks.add(ben_Book);
				// After the last row, the final day subtotal (for N_Book_Type 1), month total and
				// cumulative rows are written, with the rate set to zero.
				if(rs.isLast()){//合计处理
					if(ben_Query.getN_Book_Type() == 1){
						ben_Book_Detail_Sum = new BOOK();
						ben_Book_Detail_Sum.setC_DESC("    本    日    小    计");
						if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_Detail_Sum.setN_A_Deb(bookbean.N_A_Deb_Daily);
							ben_Book_Detail_Sum.setN_A_Cre(bookbean.N_A_Cre_Daily);
							ben_Book_Detail_Sum.setN_A_Bal(bookbean.N_A_Bal);
							ben_Book_Detail_Sum.setC_A_Way(voca.getC_DV_NAME());
						}else{
							ben_Book_Detail_Sum.setN_A_Deb(new BigDecimal(0));
				    		ben_Book_Detail_Sum.setN_A_Cre(new BigDecimal(0));
				    		ben_Book_Detail_Sum.setN_A_Bal(new BigDecimal(0));
				    		ben_Book_Detail_Sum.setC_A_Way("");
						}
						
						ben_Book_Detail_Sum.setN_Price(0);
						if(ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_Detail_Sum.setN_M_Deb(0);
				    		ben_Book_Detail_Sum.setN_M_Cre(0);
				    		ben_Book_Detail_Sum.setN_M_Bal(0);
				    		ben_Book_Detail_Sum.setC_M_Way("");
						}else{
							ben_Book_Detail_Sum.setN_M_Deb(bookbean.N_M_Deb_Daily);
							ben_Book_Detail_Sum.setN_M_Cre(bookbean.N_M_Cre_Daily);
							ben_Book_Detail_Sum.setN_M_Bal(bookbean.N_M_Bal);
							ben_Book_Detail_Sum.setC_M_Way(voca.getC_DV_NAME());
						}
						ben_Book_Detail_Sum.setN_Rate(0);
						ben_Book_Detail_Sum.setN_PM_Deb(bookbean.N_PM_Deb_Daily);
						ben_Book_Detail_Sum.setN_PM_Cre(bookbean.N_PM_Cre_Daily);
						ben_Book_Detail_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
			    		ben_Book_Detail_Sum.setC_PM_Way(voca.getC_DV_NAME());
						
						lstBooks.add(ben_Book_Detail_Sum);
						//日小计清零
						bookbean.N_A_Deb_Daily = new BigDecimal(0);
						bookbean.N_A_Cre_Daily = new BigDecimal(0);
						bookbean.N_M_Deb_Daily = 0;
						bookbean.N_M_Cre_Daily = 0;
						bookbean.N_PM_Deb_Daily = 0;
						bookbean.N_PM_Cre_Daily = 0;
					}
					ben_Book_month_Sum = new BOOK();
					ben_Book_month_Sum.setC_DESC("    本    月    合    计");
					if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_month_Sum.setN_A_Deb(bookbean.N_A_Deb);
			    		ben_Book_month_Sum.setN_A_Cre(bookbean.N_A_Cre);
			    		ben_Book_month_Sum.setN_A_Bal(bookbean.N_A_Bal);
			    		ben_Book_month_Sum.setC_A_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_month_Sum.setN_A_Deb(new BigDecimal(0));
			    		ben_Book_month_Sum.setN_A_Cre(new BigDecimal(0));
			    		ben_Book_month_Sum.setN_A_Bal(new BigDecimal(0));
			    		ben_Book_month_Sum.setC_A_Way("");
					}
					
					ben_Book_month_Sum.setN_Price(0);
					if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_month_Sum.setN_M_Deb(bookbean.N_M_Deb);
			    		ben_Book_month_Sum.setN_M_Cre(bookbean.N_M_Cre);
			    		ben_Book_month_Sum.setN_M_Bal(bookbean.N_M_Bal);
			    		ben_Book_month_Sum.setC_M_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_month_Sum.setN_M_Deb(0);
			    		ben_Book_month_Sum.setN_M_Cre(0);
			    		ben_Book_month_Sum.setN_M_Bal(0);
			    		ben_Book_month_Sum.setC_M_Way("");
					}
					ben_Book_month_Sum.setN_Rate(0);
					ben_Book_month_Sum.setN_PM_Deb(bookbean.N_PM_Deb);
					ben_Book_month_Sum.setN_PM_Cre(bookbean.N_PM_Cre);
		    		ben_Book_month_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
		    		ben_Book_month_Sum.setC_PM_Way(voca.getC_DV_NAME());
					lstBooks.add(ben_Book_month_Sum);
					
					ben_Book_Sum = new BOOK();
					ben_Book_Sum.setC_DESC("    累              计");
					if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_Sum.setN_A_Deb(bookbean.N_A_Deb_Total);
			    		ben_Book_Sum.setN_A_Cre(bookbean.N_A_Cre_Total);
			    		ben_Book_Sum.setN_A_Bal(bookbean.N_A_Bal);
			    		ben_Book_Sum.setC_A_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_Sum.setN_A_Deb(new BigDecimal(0));
			    		ben_Book_Sum.setN_A_Cre(new BigDecimal(0));
			    		ben_Book_Sum.setN_A_Bal(new BigDecimal(0));
			    		ben_Book_Sum.setC_A_Way("");
					}
					
					ben_Book_Sum.setN_Price(0);
					if(!ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_Sum.setN_M_Deb(bookbean.N_M_Deb_Total);
			    		ben_Book_Sum.setN_M_Cre(bookbean.N_M_Cre_Total);
			    		ben_Book_Sum.setN_M_Bal(bookbean.N_M_Bal);
			    		ben_Book_Sum.setC_M_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_Sum.setN_M_Deb(0);
			    		ben_Book_Sum.setN_M_Cre(0);
			    		ben_Book_Sum.setN_M_Bal(0);
			    		ben_Book_Sum.setC_M_Way("");
					}
					ben_Book_Sum.setN_Rate(0);
					ben_Book_Sum.setN_PM_Deb(bookbean.N_PM_Deb_Total);
					ben_Book_Sum.setN_PM_Cre(bookbean.N_PM_Cre_Total);
		    		ben_Book_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
		    		ben_Book_Sum.setC_PM_Way(voca.getC_DV_NAME());
					lstBooks.add(ben_Book_Sum);
				}
				// The date is recorded only after the row is processed, so the next row is
				// compared with this one.
				d_Date_Curr = rs.getDate("D_Bal");
			}
		} catch (Exception ex) {
			// Failures become an ErrorMessageException with error code "005" and the set and
			// subject codes.
			Map<String, String> args = new HashMap<String,String>();
        	args.put("SetCode", ben_Query.getC_Set_Code());
        	args.put("KmCode", ben_Query.getC_KM_Code());
			String errorMessage = ReturnInfoGenerator.getExtErr("005","accountBook",args);
			throw new ErrorMessageException(ex,errorMessage);
		}finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(st);
		}
	}
    
    /**
     * 生成凭证明细账
     * @param conn
     * @throws YssException
     */
    private void build_Book_Detail(Connection conn) throws YssException {
		// Produces one row per voucher line, with day subtotals (only when N_Book_Type is 1),
		// month totals and cumulative rows at breaks, and the closing totals written after the
		// loop.
		ResultSet rs = null;
		String strSql = "";
		BOOK ben_Book_Detail_Sum = null;
		BOOK ben_Book_month_Sum = null;
		BOOK ben_Book_Sum = null;
		Date d_Date_Curr = null;
		PreparedStatement st = null;
		try {
			// The query returns voucher lines with N_Check_State of at least 1, ordered by check
			// date and then voucher number. It also computes a rate (settlement over original) and
			// a price (original over quantity, so 5000 over 200 gives 25), each 0 when the divisor
			// is 0.
			strSql = "select C_IDEN,a.N_VCH_NUM,a.N_Amount,a.n_Orig_Money,a.N_Port_Money,a.N_Way,a.C_Desc,"+
			" case when a.N_Orig_Money =0 then 0 else a.N_Port_Money/a.N_Orig_money end as N_Rate,"+
			" case when a.N_Amount = 0 then 0 else a.N_Orig_Money/a.N_Amount end as N_Price,"+
			" a.d_Chk_Acc as D_Bal,a.C_Dc_Code from T_D_AI_ACT_VAL a "+ " where a.N_Check_State >= 1 "+ " and (a.C_Year_Month between  ? " + " and " + " ?  "+ " ) "+ " and a.C_Port_Code = ? "+ " and a.C_KM_Code like ? "+ " and (a.D_Chk_Acc between " + " ?" + " and" + " ?" + " ) "
			+(!StringUtil.IsNullOrEmptyT(ben_Query.getC_KM_Code_T())?" AND C_KM_CODE_T LIKE ? ":"")//科目品种过滤
			+" order by a.d_chk_acc,a.n_Vch_Num";
			st = conn.prepareStatement(strSql);
			
			st.setString(1, YssFun.formatDate(ben_Query.getD_Start_Date(),"yyyyMM"));
			st.setString(2, YssFun.formatDate(ben_Query.getD_End_Date(),"yyyyMM"));
			st.setString(3, ben_Query.getC_Set_Code());
			st.setString(4, ben_Query.getC_KM_Code());
			st.setDate(5,  YssFun.toSqlDate(ben_Query.getD_Start_Date()));
			st.setDate(6,  YssFun.toSqlDate(ben_Query.getD_End_Date()));
			// The seventh placeholder is bound only when the SQL text above included the
			// C_KM_Code_T condition.
			if(!StringUtil.IsNullOrEmptyT(ben_Query.getC_KM_Code_T())){
				st.setString(7, ben_Query.getC_KM_Code_T() + "%");
			}
			rs = st.executeQuery();
			
			IVocDataService vocDataService = (IVocDataService) YssServiceFactory
			.getInstance().createService(IVocDataService.class);
			Vocabulary voca = (Vocabulary) vocDataService.getDataByCode(ben_KM.getC_DV_JD_WAY());
			
			while (rs.next()) {
				// The first row sets the date used for break detection; closing totals are written
				// after the loop, so isLast is never read here.
				if(rs.isFirst()){d_Date_Curr = rs.getDate("D_Bal");}
	
				// A date change writes the day subtotal for N_Book_Type 1 and clears the daily
				// accumulators before the month check runs.
				if(YssFun.dateDiff(rs.getDate("D_Bal"), d_Date_Curr) != 0){//日处理
					
					if(ben_Query.getN_Book_Type() == 1){
						
						ben_Book_Detail_Sum = new BOOK();
						ben_Book_Detail_Sum.setC_DESC("    本    日    小    计");
						if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_Detail_Sum.setN_A_Deb(bookbean.N_A_Deb_Daily);
							ben_Book_Detail_Sum.setN_A_Cre(bookbean.N_A_Cre_Daily);
							ben_Book_Detail_Sum.setN_A_Bal(bookbean.N_A_Bal);
							ben_Book_Detail_Sum.setC_A_Way(voca.getC_DV_NAME());
						}else{
							ben_Book_Detail_Sum.setN_A_Deb(new BigDecimal(0));
				    		ben_Book_Detail_Sum.setN_A_Cre(new BigDecimal(0));
				    		ben_Book_Detail_Sum.setN_A_Bal(new BigDecimal(0));
				    		ben_Book_Detail_Sum.setC_A_Way("");
						}
						
						ben_Book_Detail_Sum.setN_Price(0);
						if(ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_Detail_Sum.setN_M_Deb(0);
				    		ben_Book_Detail_Sum.setN_M_Cre(0);
				    		ben_Book_Detail_Sum.setN_M_Bal(0);
				    		ben_Book_Detail_Sum.setC_M_Way("");
						}else{
							ben_Book_Detail_Sum.setN_M_Deb(bookbean.N_M_Deb_Daily);
							ben_Book_Detail_Sum.setN_M_Cre(bookbean.N_M_Cre_Daily);
							ben_Book_Detail_Sum.setN_M_Bal(bookbean.N_M_Bal);
							ben_Book_Detail_Sum.setC_M_Way(voca.getC_DV_NAME());
						}
						ben_Book_Detail_Sum.setN_Rate(0);
						ben_Book_Detail_Sum.setN_PM_Deb(bookbean.N_PM_Deb_Daily);
						ben_Book_Detail_Sum.setN_PM_Cre(bookbean.N_PM_Cre_Daily);
						ben_Book_Detail_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
			    		ben_Book_Detail_Sum.setC_PM_Way(voca.getC_DV_NAME());
						
						lstBooks.add(ben_Book_Detail_Sum);
						//日小计清零
						bookbean.N_A_Deb_Daily = new BigDecimal(0);
						bookbean.N_A_Cre_Daily = new BigDecimal(0);
						bookbean.N_M_Deb_Daily = 0;
						bookbean.N_M_Cre_Daily = 0;
						bookbean.N_PM_Deb_Daily = 0;
						bookbean.N_PM_Cre_Daily = 0;
					}
					
					// The month total here always has rate 0, and is followed by clearing the
					// month accumulators and writing the cumulative row.
					if(YssFun.getMonth(rs.getDate("D_BAL"))-YssFun.getMonth(d_Date_Curr)!=0){//月汇总处理
						ben_Book_month_Sum = new BOOK();
						ben_Book_month_Sum.setC_DESC("    本    月    合    计");
						if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_month_Sum.setN_A_Deb(bookbean.N_A_Deb);
				    		ben_Book_month_Sum.setN_A_Cre(bookbean.N_A_Cre);
				    		ben_Book_month_Sum.setN_A_Bal(bookbean.N_A_Bal);
				    		ben_Book_month_Sum.setC_A_Way(voca.getC_DV_NAME());
						}else{
							ben_Book_month_Sum.setN_A_Deb(new BigDecimal(0));
				    		ben_Book_month_Sum.setN_A_Cre(new BigDecimal(0));
				    		ben_Book_month_Sum.setN_A_Bal(new BigDecimal(0));
				    		ben_Book_month_Sum.setC_A_Way("");
						}
						
						ben_Book_month_Sum.setN_Price(0);
						if(ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_month_Sum.setN_M_Deb(0);
							ben_Book_month_Sum.setN_M_Cre(0);
							ben_Book_month_Sum.setN_M_Bal(0);
							ben_Book_month_Sum.setC_M_Way("");
						}else{
							ben_Book_month_Sum.setN_M_Deb(bookbean.N_M_Deb);
							ben_Book_month_Sum.setN_M_Cre(bookbean.N_M_Cre);
							ben_Book_month_Sum.setN_M_Bal(bookbean.N_M_Bal);
							ben_Book_month_Sum.setC_M_Way(voca.getC_DV_NAME());
						}
						ben_Book_month_Sum.setN_Rate(0);
						ben_Book_month_Sum.setN_PM_Deb(bookbean.N_PM_Deb);
						ben_Book_month_Sum.setN_PM_Cre(bookbean.N_PM_Cre);
						ben_Book_month_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
			    		ben_Book_month_Sum.setC_PM_Way(voca.getC_DV_NAME());
						lstBooks.add(ben_Book_month_Sum);
						
						bookbean.N_A_Deb = new BigDecimal(0);
						bookbean.N_A_Cre = new BigDecimal(0);
						bookbean.N_M_Deb = 0;
						bookbean.N_M_Cre = 0;
						bookbean.N_PM_Deb = 0;
						bookbean.N_PM_Cre = 0;
						
						ben_Book_Sum = new BOOK();
						ben_Book_Sum.setC_DESC("    累              计");
						if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_Sum.setN_A_Deb(bookbean.N_A_Deb_Total);
				    		ben_Book_Sum.setN_A_Cre(bookbean.N_A_Cre_Total);
				    		ben_Book_Sum.setN_A_Bal(bookbean.N_A_Bal);
				    		ben_Book_Sum.setC_A_Way(voca.getC_DV_NAME());
						}else{
							ben_Book_Sum.setN_A_Deb(new BigDecimal(0));
				    		ben_Book_Sum.setN_A_Cre(new BigDecimal(0));
				    		ben_Book_Sum.setN_A_Bal(new BigDecimal(0));
				    		ben_Book_Sum.setC_A_Way("");
						}
						
						ben_Book_Sum.setN_Price(0);
						if(ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
							ben_Book_Sum.setN_M_Deb(0);
							ben_Book_Sum.setN_M_Cre(0);
							ben_Book_Sum.setN_M_Bal(0);
							ben_Book_Sum.setC_M_Way("");
						}else{
							ben_Book_Sum.setN_M_Deb(bookbean.N_M_Deb_Total);
							ben_Book_Sum.setN_M_Cre(bookbean.N_M_Cre_Total);
							ben_Book_Sum.setN_M_Bal(bookbean.N_M_Bal);
							ben_Book_Sum.setC_M_Way(voca.getC_DV_NAME());
						}
						ben_Book_Sum.setN_Rate(0);
						ben_Book_Sum.setN_PM_Deb(bookbean.N_PM_Deb_Total);
						ben_Book_Sum.setN_PM_Cre(bookbean.N_PM_Cre_Total);
						ben_Book_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
			    		ben_Book_Sum.setC_PM_Way(voca.getC_DV_NAME());
						lstBooks.add(ben_Book_Sum);
					}
				}
				
				BOOK ben_Book = new BOOK();
				
				// A direction of 1 puts the line's amounts into the debit columns; any other value
				// puts them into the credit columns.
				int vchDC = 0;
				//凭证借贷方向
				vchDC = rs.getInt("N_Way");
				
				ben_Book.setD_Date(rs.getDate("D_Bal"));
				// Each voucher row carries the flag "记", its voucher number and the voucher line's
				// own description.
				ben_Book.setC_Flag("记");
				ben_Book.setN_Num(rs.getInt("N_Vch_Num"));
				ben_Book.setC_DESC(rs.getString("C_Desc"));
				// Quantity goes into the query-wide, month and daily accumulators for its side.
				if(vchDC == 1){
					bookbean.N_A_Deb_Total = YssD.addD(bookbean.N_A_Deb_Total,rs.getBigDecimal("N_Amount"));
					bookbean.N_A_Deb = YssD.addD(bookbean.N_A_Deb,rs.getBigDecimal("N_Amount"));
					bookbean.N_A_Deb_Daily = YssD.addD(bookbean.N_A_Deb_Daily,rs.getBigDecimal("N_Amount"));
					ben_Book.setN_A_Deb(rs.getBigDecimal("N_Amount"));
				}else{
					bookbean.N_A_Cre_Total = YssD.addD(bookbean.N_A_Cre_Total,rs.getBigDecimal("N_Amount"));
					bookbean.N_A_Cre = YssD.addD(bookbean.N_A_Cre,rs.getBigDecimal("N_Amount"));
					bookbean.N_A_Cre_Daily = YssD.addD(bookbean.N_A_Cre_Daily,rs.getBigDecimal("N_Amount"));
					ben_Book.setN_A_Cre(rs.getBigDecimal("N_Amount"));
				}
				// The running quantity balance per DC code adds direction times N_Way times
				// quantity to the stored value. An opening 500 with a credit line of 30 under
				// N_Way 1 gives -30 + 500 = 470. A DC code with no stored value starts from the
				// line's own signed amount.
				bookbean.N_A_Bal = YssD.mulD(new BigDecimal(vchDC),new BigDecimal(N_Way),rs.getBigDecimal("N_Amount"));
				if(bookbean.hm_A_Bal.get(rs.getString("C_DC_Code")) != null){
					bookbean.N_A_Bal = YssD.addD(bookbean.N_A_Bal, (BigDecimal)bookbean.hm_A_Bal.get(rs.getString("C_DC_Code")));
					bookbean.hm_A_Bal.put(rs.getString("C_DC_Code"), bookbean.N_A_Bal);
				}else{
					bookbean.hm_A_Bal.put(rs.getString("C_DC_Code"), bookbean.N_A_Bal);
				}
				ben_Book.setN_A_Bal(bookbean.N_A_Bal);
				ben_Book.setC_A_Way(voca.getC_DV_NAME());
				// Price and rate come straight from the SQL per line, unlike the grouped builders,
				// which show 0.
				ben_Book.setN_Price(rs.getDouble("N_Price"));
				ben_Book.setC_DC_Code(rs.getString("C_DC_Code"));

				if(vchDC == 1){
					bookbean.N_M_Deb_Total = YssD.add(bookbean.N_M_Deb_Total,rs.getDouble("N_Orig_Money"));
					bookbean.N_M_Deb = YssD.add(bookbean.N_M_Deb,rs.getDouble("N_Orig_Money"));
					bookbean.N_M_Deb_Daily = YssD.add(bookbean.N_M_Deb_Daily,rs.getDouble("N_Orig_Money"));
					ben_Book.setN_M_Deb(rs.getDouble("N_Orig_Money"));
				}else{
					bookbean.N_M_Cre_Total = YssD.add(bookbean.N_M_Cre_Total,rs.getDouble("N_Orig_Money"));
					bookbean.N_M_Cre = YssD.add(bookbean.N_M_Cre,rs.getDouble("N_Orig_Money"));
					bookbean.N_M_Cre_Daily = YssD.add(bookbean.N_M_Cre_Daily,rs.getDouble("N_Orig_Money"));
					ben_Book.setN_M_Cre(rs.getDouble("N_Orig_Money"));
				}
				// The running original-currency balance per DC code follows the same
				// signed-add-and-store rule as quantity.
				bookbean.N_M_Bal =  YssD.mul(vchDC,N_Way,rs.getDouble("N_Orig_Money"));
				if(bookbean.hm_M_Bal.get(rs.getString("C_DC_Code")) != null){
					bookbean.N_M_Bal = YssD.add(bookbean.N_M_Bal, ((Double)bookbean.hm_M_Bal.get(rs.getString("C_DC_Code"))).doubleValue());
					bookbean.hm_M_Bal.put(rs.getString("C_DC_Code"), new Double( bookbean.N_M_Bal));
				}else{
					bookbean.hm_M_Bal.put(rs.getString("C_DC_Code"), new Double(bookbean.N_M_Bal));
				}
				ben_Book.setN_M_Bal(bookbean.N_M_Bal);
				ben_Book.setC_M_Way(voca.getC_DV_NAME());
				ben_Book.setN_Rate(rs.getDouble("N_Rate"));
				if(vchDC == 1){
					bookbean.N_PM_Deb_Total = YssD.add(bookbean.N_PM_Deb_Total,rs.getDouble("N_Port_Money"));
					bookbean.N_PM_Deb = YssD.add(bookbean.N_PM_Deb,rs.getDouble("N_Port_Money"));
					bookbean.N_PM_Deb_Daily = YssD.add(bookbean.N_PM_Deb_Daily,rs.getDouble("N_Port_Money"));
					ben_Book.setN_PM_Deb(rs.getDouble("N_Port_Money"));
				}else{
					bookbean.N_PM_Cre_Total = YssD.add(bookbean.N_PM_Cre_Total,rs.getDouble("N_Port_Money"));
					bookbean.N_PM_Cre = YssD.add(bookbean.N_PM_Cre,rs.getDouble("N_Port_Money"));
					bookbean.N_PM_Cre_Daily = YssD.add(bookbean.N_PM_Cre_Daily,rs.getDouble("N_Port_Money"));
					ben_Book.setN_PM_Cre(rs.getDouble("N_Port_Money"));
				}
				// The settlement movement is signed the same way but added to the single running
				// total over all DC codes.
				bookbean.N_PM_Bal =   YssD.mul(vchDC,N_Way,rs.getDouble("N_Port_Money"));
				bookbean.N_PM_Bal_Total = YssD.add(bookbean.N_PM_Bal_Total, bookbean.N_PM_Bal);
				ben_Book.setN_PM_Bal(bookbean.N_PM_Bal_Total);
				ben_Book.setC_PM_Way(voca.getC_DV_NAME());
				// C_IDEN gives each voucher row its identifier.
				ben_Book.setId(rs.getString("C_IDEN"));
				lstBooks.add(ben_Book);
				// The date is stored after the row is processed, so the next line's break check
				// compares against it.
				d_Date_Curr = rs.getDate("D_Bal");
			}
			// lstBooks was cleared at the start of the query and only this method has added to it,
			// so closing totals are written only when at least one voucher line was returned.
			if(lstBooks.size() > 0){//合计处理，有数据才处理合计
				// The closing day subtotal covers the last date, which no date change inside the
				// loop has closed.
				if(ben_Query.getN_Book_Type() == 1){
					ben_Book_Detail_Sum = new BOOK();
					ben_Book_Detail_Sum.setC_DESC("    本    日    小    计");
					if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_Detail_Sum.setN_A_Deb(bookbean.N_A_Deb_Daily);
						ben_Book_Detail_Sum.setN_A_Cre(bookbean.N_A_Cre_Daily);
						ben_Book_Detail_Sum.setN_A_Bal(bookbean.N_A_Bal);
						ben_Book_Detail_Sum.setC_A_Way(voca.getC_DV_NAME());
					}else{
						ben_Book_Detail_Sum.setN_A_Deb(new BigDecimal(0));
			    		ben_Book_Detail_Sum.setN_A_Cre(new BigDecimal(0));
			    		ben_Book_Detail_Sum.setN_A_Bal(new BigDecimal(0));
			    		ben_Book_Detail_Sum.setC_A_Way("");
					}
					
					ben_Book_Detail_Sum.setN_Price(0);
					if(ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
						ben_Book_Detail_Sum.setN_M_Deb(0);
						ben_Book_Detail_Sum.setN_M_Cre(0);
						ben_Book_Detail_Sum.setN_M_Bal(0);
						ben_Book_Detail_Sum.setC_M_Way("");
					}else{
						ben_Book_Detail_Sum.setN_M_Deb(bookbean.N_M_Deb_Daily);
						ben_Book_Detail_Sum.setN_M_Cre(bookbean.N_M_Cre_Daily);
						ben_Book_Detail_Sum.setN_M_Bal(bookbean.N_M_Bal);
						ben_Book_Detail_Sum.setC_M_Way(voca.getC_DV_NAME());
					}
					ben_Book_Detail_Sum.setN_Rate(0);
					ben_Book_Detail_Sum.setN_PM_Deb(bookbean.N_PM_Deb_Daily);
					ben_Book_Detail_Sum.setN_PM_Cre(bookbean.N_PM_Cre_Daily);
					ben_Book_Detail_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
		    		ben_Book_Detail_Sum.setC_PM_Way(voca.getC_DV_NAME());
					
					lstBooks.add(ben_Book_Detail_Sum);
					bookbean.N_A_Deb_Daily = new BigDecimal(0);
					bookbean.N_A_Cre_Daily = new BigDecimal(0);
					bookbean.N_M_Deb_Daily = 0;
					bookbean.N_M_Cre_Daily = 0;
					bookbean.N_PM_Deb_Daily = 0;
					bookbean.N_PM_Cre_Daily = 0;
				}
				// The closing month and cumulative rows use the accumulators left by the last
				// lines, in the same layout as the totals written inside the loop.
				ben_Book_month_Sum = new BOOK();
				ben_Book_month_Sum.setC_DESC("    本    月    合    计");
				if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
					ben_Book_month_Sum.setN_A_Deb(bookbean.N_A_Deb);
					ben_Book_month_Sum.setN_A_Cre(bookbean.N_A_Cre);
					ben_Book_month_Sum.setN_A_Bal(bookbean.N_A_Bal);
					ben_Book_month_Sum.setC_A_Way(voca.getC_DV_NAME());
				}else{
					ben_Book_month_Sum.setN_A_Deb(new BigDecimal(0));
		    		ben_Book_month_Sum.setN_A_Cre(new BigDecimal(0));
		    		ben_Book_month_Sum.setN_A_Bal(new BigDecimal(0));
		    		ben_Book_month_Sum.setC_A_Way("");
				}
				
				ben_Book_month_Sum.setN_Price(0);
				if(ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
					ben_Book_month_Sum.setN_M_Deb(0);
					ben_Book_month_Sum.setN_M_Cre(0);
					ben_Book_month_Sum.setN_M_Bal(0);
					ben_Book_month_Sum.setC_M_Way("");
				}else{
					ben_Book_month_Sum.setN_M_Deb(bookbean.N_M_Deb);
					ben_Book_month_Sum.setN_M_Cre(bookbean.N_M_Cre);
					ben_Book_month_Sum.setN_M_Bal(bookbean.N_M_Bal);
					ben_Book_month_Sum.setC_M_Way(voca.getC_DV_NAME());
				}
				ben_Book_month_Sum.setN_Rate(0);
				ben_Book_month_Sum.setN_PM_Deb(bookbean.N_PM_Deb);
				ben_Book_month_Sum.setN_PM_Cre(bookbean.N_PM_Cre);
				ben_Book_month_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
	    		ben_Book_month_Sum.setC_PM_Way(voca.getC_DV_NAME());
				lstBooks.add(ben_Book_month_Sum);
				
				ben_Book_Sum = new BOOK();
				ben_Book_Sum.setC_DESC("    累              计");
				if(ben_KM.getC_DV_BOOL_TYPE_AM().equalsIgnoreCase("1") && !ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
					ben_Book_Sum.setN_A_Deb(bookbean.N_A_Deb_Total);
					ben_Book_Sum.setN_A_Cre(bookbean.N_A_Cre_Total);
					ben_Book_Sum.setN_A_Bal(bookbean.N_A_Bal);
					ben_Book_Sum.setC_A_Way(voca.getC_DV_NAME());
				}else{
					ben_Book_Sum.setN_A_Deb(new BigDecimal(0));
		    		ben_Book_Sum.setN_A_Cre(new BigDecimal(0));
		    		ben_Book_Sum.setN_A_Bal(new BigDecimal(0));
		    		ben_Book_Sum.setC_A_Way("");
				}
				
				ben_Book_Sum.setN_Price(0);
				if(ben_KM.getC_DC_CODE().equalsIgnoreCase("***")){
					ben_Book_Sum.setN_M_Deb(0);
					ben_Book_Sum.setN_M_Cre(0);
					ben_Book_Sum.setN_M_Bal(0);
					ben_Book_Sum.setC_M_Way("");
				}else{
					ben_Book_Sum.setN_M_Deb(bookbean.N_M_Deb_Total);
					ben_Book_Sum.setN_M_Cre(bookbean.N_M_Cre_Total);
					ben_Book_Sum.setN_M_Bal(bookbean.N_M_Bal);
					ben_Book_Sum.setC_M_Way(voca.getC_DV_NAME());
				}
				ben_Book_Sum.setN_Rate(0);
				ben_Book_Sum.setN_PM_Deb(bookbean.N_PM_Deb_Total);
				ben_Book_Sum.setN_PM_Cre(bookbean.N_PM_Cre_Total);
				ben_Book_Sum.setN_PM_Bal(bookbean.N_PM_Bal_Total);
	    		ben_Book_Sum.setC_PM_Way(voca.getC_DV_NAME());
				lstBooks.add(ben_Book_Sum);
			}
		}catch(Exception ex){
			Map<String, String> args = new HashMap<String,String>();
        	args.put("SetCode", ben_Query.getC_Set_Code());
        	args.put("KmCode", ben_Query.getC_KM_Code());
			String errorMessage = ReturnInfoGenerator.getExtErr("006","accountBook",args);
			// Failures become an ErrorMessageException with error code "006" and the set and
			// subject codes.
			throw new ErrorMessageException(ex,errorMessage);
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(st);
		}
	}
    
    /**
     * 截取科目代码(科目代码中有：XXX<---->科目代码形式)
     * 解析出的<...>部分替换为%，以查询下级科目
     * @param c_Km_Code 科目代码
     * @return String
     * @throws YssException
     */
    private String replace(String c_Km_Code) throws YssException{
    	// A null or empty code becomes the empty string.
    	if(c_Km_Code == null || c_Km_Code.length() == 0){
    		return "";
    	}else{
	    	// After splitting on '>', each piece that contains '<' gives the text after its first
	    	// '<'. That text is wrapped back in angle brackets and its first occurrence in the
	    	// code is replaced by %, so "AB<x>CD" becomes "AB%CD". replaceFirst reads the
	    	// bracketed text as a regular expression.
	    	String[] arrReg = c_Km_Code.split(">");
	    	for(int i=0;i<arrReg.length;i++){
	    		if(arrReg[i].length()>0 && arrReg[i].indexOf('<') > -1){
		    		String c_Split = arrReg[i].substring(arrReg[i].indexOf('<') + 1);
		    		c_Split = "<" + c_Split + ">";
		    		c_Km_Code = c_Km_Code.replaceFirst(c_Split, "%");
	    		}
	    	}
	    	return c_Km_Code;
    	}
    }
    /**
     * 借用结构进行数据存储动作
     *
     */
    private class BookBean{
    	/**
    	 * Each amount has three scopes: _Total is never cleared within a query, the plain name is
    	 * cleared after each month total, and _Daily is cleared after each day subtotal. A new
    	 * instance per queryByBooks call starts them all at zero.
    	 */
    	private double N_M_Deb_Total = 0;		//原币借方(合计)
    	private double N_M_Deb = 0;				//原币借方(月累计)
    	private double N_M_Deb_Daily = 0;		//原币借方(日小计)
    	
    	private double N_M_Cre_Total = 0;		//原币贷方(合计)
    	private double N_M_Cre = 0;				//原币贷方(月累计)
    	private double N_M_Cre_Daily = 0;		//原币贷方(日小计)
    	
    	private BigDecimal N_A_Deb_Total = new BigDecimal(0);	//数量借方(合计)
    	private BigDecimal N_A_Deb = new BigDecimal(0);			//数量借方(月累计)
    	private BigDecimal N_A_Deb_Daily = new BigDecimal(0);	//数量借方(日小计)
    	
    	private BigDecimal N_A_Cre_Total = new BigDecimal(0);	//数量贷方(合计)
    	private BigDecimal N_A_Cre = new BigDecimal(0);			//数量贷方(月累计)
    	private BigDecimal N_A_Cre_Daily = new BigDecimal(0);	//数量贷方(日小计)
    	
    	private double N_PM_Deb_Total = 0;		//结算借方(合计)
    	private double N_PM_Deb = 0;			//结算借方(月累计)
    	private double N_PM_Deb_Daily = 0;		//结算借方(日小计)
    	
    	private double N_PM_Cre_Total = 0;		//结算贷方(合计)
    	private double N_PM_Cre = 0;			//结算贷方(月累计)
    	private double N_PM_Cre_Daily = 0;		//结算贷方(日小计)
    	
    	/**
    	 * Holds the original balance of the most recent row for that row's DC code; subtotal and
    	 * total rows copy whatever value it has at that point.
    	 */
    	private double N_M_Bal = 0;				//原币余额
    	private double N_PM_Bal = 0;			//结算余额
    	/**
    	 * A single running settlement balance over all DC codes, seeded by the opening rows and
    	 * advanced by every data row.
    	 */
    	private double N_PM_Bal_Total = 0;		//累计(结算余额)
    	
    	/**
    	 * Holds the quantity balance of the most recent voucher row for its DC code, copied into
    	 * quantity-enabled total rows.
    	 */
    	private BigDecimal N_A_Bal = new BigDecimal(0);			//数量余额
    	
    	/*---借贷累计统计数---*/
    	private Map<String,Double> hm_M_Bal = new HashMap<String,Double>();				//借贷 原币
    	/**
    	 * Keyed by DC code; seeded by build_Book_BefBal with the opening quantity and advanced by
    	 * each voucher line in build_Book_Detail, so the running quantity balance stays separate
    	 * per code.
    	 */
    	private Map<String,BigDecimal> hm_A_Bal = new HashMap<String,BigDecimal>();		//借贷 数量
    } 
    
    
	/**
	 * 查询所选科目下结算余额不为0的科目
	 * @param param
	 * @return
	 */
	public List<String> quertDetailKm(HashMap<String, Object> param) {
		// The connection is opened outside the try but released in its finally block, which also
		// runs on the early return for an empty QUERY entry.
		Connection conn = loadNewConnection();
		List<String> pojoList = new ArrayList<String>();
		ResultSet rs = null;
		PreparedStatement st = null;
		String sqlstr = "";
		// When the subject code is empty, FIE_BAL is skipped and the stock query below uses the
		// current date and an empty year-month.
		Date dStockBal = new Date();
    	String cYearMonth = "";
		try {
			//获取前台传过来的json对象
            String sCondSql = String.valueOf(param.get("QUERY"));
            if (null == sCondSql || sCondSql.length() ==0 || sCondSql.equals("\t")) return pojoList;
            
            //将json对象转换成QUERY对象
            ben_Query = new QUERY();
            ben_Query = (com.brabelor.fina.pub.QUERY)  
                     JsonUtil.toBean(sCondSql, QUERY.class);
            
            //初始化查询条件
            if(ben_Query != null && !StringUtil.IsNullOrEmptyT(ben_Query.getC_KM_Code())){
        		ben_Query.setC_KM_Code(this.replace(ben_Query.getC_KM_Code()));
        		FIE_BAL bal = new FIE_BAL(ben_Query.getC_Set_Code(), ben_Query.getD_Start_Date(), ben_Query.getD_End_Date(), ben_Query.getC_KM_Code());
                bal.GenerationFinaBal(conn, false, detailLog,false);
                dStockBal = bal.getD_Date_Bef();
                cYearMonth = bal.getcYearMonth_Bef();
             }
            
            // Stock rows are summed per DC code and subject code, and the outer filter keeps only
            // non-zero settlement sums. The set code, stock date and year-month are written into
            // the SQL text through sqlString and sqlDate, while the subject pattern is bound with
            // an extra % appended.
            sqlstr = "select * from( select C_DC_Code,C_KM_CODE,sum(N_PORT_MONEY) as N_PM_BAL "+
    				 " From T_D_AI_STOCK "+
    				 " where C_Port_Code=" + sqlString(ben_Query.getC_Set_Code())+
    				 " and D_STOCK = "+ sqlDate(dStockBal) +
    				 " AND C_YEAR_MONTH = "+ sqlString(cYearMonth)+
    				 " and C_KM_Code like ? "+
    				 " group by C_DC_CODE,C_KM_CODE)"+
    				 "where N_PM_BAL != 0";
    		st = conn.prepareStatement(sqlstr,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
    		st.setString(1, ben_Query.getC_KM_Code() + "%");
    		 rs = st.executeQuery();
    		 // Each surviving row becomes a BOOK carrying only the subject code, serialised the
    		 // same way as ledger rows.
    		 while (rs.next()) {
    			 BOOK book = new BOOK();
    			 book.setC_KM_CODE(rs.getString("C_KM_CODE"));
    			 pojoList.add(BOOKTools.buildAttrToStr(book));
    		 }
			return pojoList;
		} catch (Exception ex) {
			// Failures reuse error code "005" with the set and subject codes and rethrow as
			// ErrorMessageException.
			Map<String, String> args = new HashMap<String,String>();
        	args.put("SetCode", ben_Query.getC_Set_Code());
        	args.put("KmCode", ben_Query.getC_KM_Code());
			String errorMessage = ReturnInfoGenerator.getExtErr("005","accountBook",args);
			throw new ErrorMessageException(ex,errorMessage);
		}finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(st);
			this.releaseConnection(conn);
		}
	}

}
