/*
 * Builds account balance rows for one portfolio and date range in the working table R_F_BM_BAL,
 * and can roll them up the account tree and across portfolios. A public Generation method first
 * calls getParams, which settles the dates and the account plan and may run stock statistics for
 * the opening date. insert_Bal or insert_Bal_DZHMX then writes one leaf row per account by
 * unioning year-opening and prior-period stock from T_D_AI_STOCK with year-to-date and period
 * movements from T_D_AI_ACT_VAL. sum_Bal then inserts parent totals level by level and may copy
 * the day's rows to T_F_BM_BAL. The date, plan, portfolio and helper fields are shared state that
 * getParams and the Generation methods fill, so the SQL builders, the bind steps and
 * MultiPortSumFinaBal only give correct results after such a call on the same instance.
 */
package com.brabelor.fina.pub;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.stock.AdmSecStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.reportdesign.reportconfig.service.impl.ReportConfigService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;

/**
 * Instances are stateful: getParams, setBalDate and checkAndGetBef rewrite the date fields, so the
 * getters return the adjusted window rather than the constructor arguments.
 */
public class FIE_BAL extends BaseBean {
    
	private static final long serialVersionUID = 3335610985548787460L;

	private Logger logger=LogManager.getLogger(FIE_BAL.class);
	
    /**
     * getParams may move this to the first of its month for a single-day range, or to the
     * portfolio build date. It is the start of the period-movement range.
     */
    private Date d_Date_Start = null;   //查询开始日期
    private Date d_Date_End = null; // 查询结束日期
    /**
     * The stock date whose amounts fill the opening (INI) columns. setBalDate sets it to the day
     * before the start, and checkAndGetBef may replace it with a stock date that is actually
     * stored.
     */
    private Date d_Date_Bef = null; //期初日期
    /**
     * Matched against T_D_AI_STOCK.C_YEAR_MONTH. A key ending in "00" marks a year-opening row,
     * e.g. YYYY00 when the start is 1 January.
     */
    private String cYearMonth_Bef = ""; //年月
    /**
     * The stock date for the year-opening (INI_Y) columns. It is normally 1 January of the start's
     * year, or the start itself in the portfolio's build month, and checkAndGetBef may then
     * replace it with a stored stock date.
     */
    private Date d_Date_Year = null; //本年初日期
    private String cYearMonth_Year = ""; //年月
    private String c_Port_Code = "";
    /**
     * Optional account-code prefix. When it is non-empty, every SQL builder appends a LIKE ?
     * clause and each bind sequence sets code + "%", so "1002" also matches "1002.01". Builders
     * and binders must agree on this, or every later parameter position shifts.
     */
    private String c_KM_Code = "";
    /**
     * Set by get_Plan to the plan in force on the end date. It stays empty when no plan matches,
     * and the plan-filtered chart joins then find no accounts.
     */
    private String c_Plan_Code = "";
    /**
     * Created at the start of each Generation method and read by sum_Bal for the number of account
     * levels.
     */
    private ADM_ASSIST adm_Assist = null;
    /**
     * The cached portfolio record. It supplies the build date used to clamp the dates and the
     * C_DAT_CODE bound into the class-rewrite CASE of the inserts.
     */
    private Port portPojo = null;
    
    /**
     * When true, sum_Bal finishes by copying the rolled-up rows into T_F_BM_BAL.
     */
    private boolean isStockStat=false;//是否由库存统计调用
    
    /**
     * Replaced on every getActParamVal call, so it holds the parameters of the most recent lookup.
     */
    public AdmPortActParams actParams = null;
    
    /**
     * When true, getParams keeps a single-day range as given instead of widening it to the start
     * of the month.
     */
    private boolean isBookQuery = false;
    
    public void setBookQuery(boolean isBookQuery) {
		this.isBookQuery = isBookQuery;
	}
    
    /**
     * Stores only the portfolio and the range; getParams settles the dates later.
     */
    public FIE_BAL(String cPortCode, Date dStart, Date dEnd,Connection conn) {
        c_Port_Code = cPortCode;
        d_Date_Start = dStart;
        d_Date_End = dEnd;
    }

    public FIE_BAL(String cPortCode, Date dStart, Date dEnd) {
        c_Port_Code = cPortCode;
        d_Date_Start = dStart;
        d_Date_End = dEnd;
    }

    /**
     * Adds an account-code prefix that every balance query then applies as a LIKE filter.
     */
    public FIE_BAL(String cPortCode, Date dStart, Date dEnd, String cKmCode) {
        c_Port_Code = cPortCode;
        d_Date_Start = dStart;
        d_Date_End = dEnd;
        c_KM_Code = cKmCode;
    }

    /**
     * 构造方法
     * @param cPortCode String
     * @param dEnd Date
     * @param conn Connection
     * @throws Exception
     */
    public FIE_BAL(String cPortCode, Date dEnd, Connection conn) throws Exception {
        c_Port_Code = cPortCode;
        d_Date_Start = dEnd;
        d_Date_End = dEnd;
        // setBeforeDate runs with start equal to end. Only the cYearMonth_Bef it computes
        // survives, because the next lines set d_Date_Bef to the day before dEnd.
        setBeforeDate();
        d_Date_Start = dEnd;
        d_Date_Bef = YssFun.addDay(dEnd, -1);
        // When T_D_AI_STOCK holds no row for the portfolio on that prior day, security stock
        // statistics are run for it first, so later opening-balance queries can find stock.
        // getStockCount returns only 0 or 1.
        if (this.getStockCount(conn, cPortCode, d_Date_Bef) < 1) {
            AdmSecStockStats.dayfinalSecStockStats(conn, cPortCode, d_Date_Bef,new StatsExecuteDetailLog());
        }
    }

    /**
     * 生成指定日期财务的余额表数据
     * @param conn Connection
     * @return String
     * @throws Exception
     */
    public String GenerationFinaBal(Connection conn,boolean isStockStat,StatsExecuteDetailLog detailLog,boolean isDzhmxFrm) throws Exception {
        // Returns "Success" whenever no exception escapes. That includes an empty portfolio code
        // or one missing from the cache, where nothing is written. Each failing step is recorded
        // in detailLog under the balance item and then rethrown, so the caller sees the exception
        // rather than "Fault".
        String returnStr = "";
        try {
        	adm_Assist = new ADM_ASSIST();
        	this.isStockStat=isStockStat;
        	
        	//获取组合缓存
            PortCache portCache=(PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
            // A missing cache is only recorded in detailLog; execution carries on to the portfolio
            // lookup.
            if(portCache==null){
            	detailLog.setBusiItemName("余额统计表");
            	detailLog.createErrorTableLog("获取组合的缓存失败");
            }
            
            if (!StringUtil.IsNullOrEmpty(c_Port_Code)) {
                portPojo = portCache.getCacheByKey(c_Port_Code);
                if (portPojo != null) {
                    // 计算参数
                    try {
                    	// getParams must run before any insert, because it fixes the dates, the
                    	// plan code and the stock rows that every later SQL statement binds.
                    	getParams(conn);
        			} catch (Exception e) {
        				detailLog.setBusiItemName("余额统计表");
                   	 	detailLog.createErrorTableLog("生成财务的余额数据时，获取参数失败");
        				throw e;
        			}
                    
                    // isDzhmxFrm selects the rate-converting insert; both branches then run the
                    // same level roll-up.
                    if (isDzhmxFrm) {
                    	//生成本期末的余额表数据
                    	try {
                    		insert_Bal_DZHMX(conn);
                		} catch (Exception e) {
                			 detailLog.setBusiItemName("余额统计表");
                			 detailLog.createErrorTableLog("生成本期末的余额失败");
                			 throw e;
                		}
                    	// 计算小于所选科目级别的数据
                    	try {
                    		// Rolls the leaf rows up to parent accounts level by level, and copies
                    		// the result to T_F_BM_BAL when isStockStat is set.
                    		sum_Bal(conn, false); 
                    	}catch(Exception e){
                    		 detailLog.setBusiItemName("余额统计表");
                        	 detailLog.createErrorTableLog("计算截止到当前的余额失败");
                        	 throw e;
                    	}
                    } else {
                    	//生成本期末的余额表数据
                    	try {
                    		insert_Bal(conn);
                		} catch (Exception e) {
                			 detailLog.setBusiItemName("余额统计表");
                			 detailLog.createErrorTableLog("生成本期末的余额失败");
                			 throw e;
                		}
                    	// 计算小于所选科目级别的数据
                    	try {
                    		sum_Bal(conn, false); 
                    	}catch(Exception e){
                    		 detailLog.setBusiItemName("余额统计表");
                        	 detailLog.createErrorTableLog("计算截止到当前的余额失败");
                        	 throw e;
                    	}
                    }
                }
            }
        } catch (Exception ex) {
            returnStr = "Fault";
            throw ex;
        }
        returnStr = "Success";
        return returnStr;
    }
    
    /**
     * 生成代注资混合明细表科目数据
     * @param conn
     * @throws Exception
     */
    public void insert_Bal_DZHMX(Connection conn) throws Exception{
    	ReportConfigService service = new ReportConfigService();
    	HashMap<String,String> resultMap = service.getConfigInfo(this.c_Port_Code);
    	// An empty configuration map means the portfolio has no report configuration, so the plain
    	// insert runs without currency conversion.
    	boolean flag = resultMap.size() != 0;
    	Date rateDate = null;
    	
    	//存在报表配置时，按配置的汇率日期进行币种数据的转换
    	if (flag) {
    		String rateDateType = resultMap.get("c_dv_rate_date");
    		// MONTH_BEGIN uses the first day of the start's month and MONTH_END uses the day
    		// before it. A start of 15 March therefore gives 1 March or the last day of February.
    		// Any other setting leaves rateDate null.
    		if (VocabularyConsts.MONTH_BEGIN.equals(rateDateType)) {
    			rateDate = YssFun.getFirstDateOfMonth(this.d_Date_Start);
    		} else if (VocabularyConsts.MONTH_END.equals(rateDateType)) {
    			rateDate = YssFun.addDay(YssFun.getFirstDateOfMonth(this.d_Date_Start),-1);
    		}
    		insert_Bal_DZHMX(conn, rateDate);
    	} else {
    		this.insert_Bal(conn);
    	}
    }
    
    //生成余额表数据，汇率不为空时按汇率将原币折算为本位币
    private void insert_Bal_DZHMX(Connection conn, Date rateDate) throws YssException{
        // Builds the same leaf-row insert as insert_Bal, wrapped in an outer select that joins
        // each aggregated row to an exchange rate and recomputes the portfolio-money (N_PM_*)
        // columns from original money.
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sqlStr = "";
        int index = 1;
        try {
            buf.append(this.build_SQL_insertBal());
            buf.append("SELECT C_Port_Code,C_KM_Code,C_KM_Name,C_KM_Code_P,");
            buf.append("C_KM_CODE_T,C_KM_CODE_P_T,N_DETAIL,N_Way,C_Year,D_Bal,N_Period,");
            buf.append("N_A_INI_Y,N_A_INI,N_A_DEB,N_A_CRE,N_A_DEB_Y,N_A_CRE_Y,N_A_BAL,");
            buf.append("N_M_INI_Y,N_M_INI,N_M_DEB,N_M_CRE,N_M_DEB_Y,N_M_CRE_Y,N_M_BAL,");
            // Where a rate is found, each N_PM_* value becomes the matching N_M_* sum times the
            // rate, so N_M_BAL 100 at rate 7 gives N_PM_BAL 700. Where no rate is found, the
            // summed N_PM_* value is kept unchanged.
            buf.append(" case when B.RATE is null then N_PM_INI_Y else N_M_INI_Y*B.RATE end as N_PM_INI_Y, ");
            buf.append(" case when B.RATE is null then N_PM_INI else N_M_INI*B.RATE end as N_PM_INI, ");
            buf.append(" case when B.RATE is null then N_PM_DEB else N_M_DEB*B.RATE end as N_PM_DEB, ");
            buf.append(" case when B.RATE is null then N_PM_CRE else N_M_CRE*B.RATE end as N_PM_CRE, ");
            buf.append(" case when B.RATE is null then N_PM_DEB_Y else N_M_DEB_Y*B.RATE end as N_PM_DEB_Y, ");
            buf.append(" case when B.RATE is null then N_PM_CRE_Y else N_M_CRE_Y*B.RATE end as N_PM_CRE_Y, ");
            buf.append(" case when B.RATE is null then N_PM_BAL else N_M_BAL*B.RATE end as N_PM_BAL, ");
            buf.append("C_DC_Code,C_DV_KM_Cls FROM ");
            buf.append("(select bal.C_Port_Code as C_Port_Code,");  
            buf.append("bal.C_KM_Code as C_KM_Code,");
            buf.append("NVL(max(bal.C_KM_Name),bal.C_KM_CODE) as C_KM_Name,");
            buf.append("max(bal.C_KM_Code_P) as C_KM_Code_P,");
            buf.append("max(bal.C_KM_CODE_T) AS C_KM_CODE_T,");
            buf.append("max(bal.C_KM_CODE_P_T) AS C_KM_CODE_P_T,");
            buf.append("bal.N_DETAIL as N_DETAIL,bal.N_Way as N_Way,");
            buf.append(" ? as C_Year, "); 
            buf.append(" ? as D_Bal, ");
            buf.append(" ? as N_Period, ");
            buf.append("sum(bal.N_A_INI_Y) as N_A_INI_Y,");
            buf.append("sum(bal.N_A_INI) as N_A_INI,");
            buf.append("sum(bal.N_A_DEB) as N_A_DEB,");
            buf.append("sum(bal.N_A_CRE) as N_A_CRE,");
            buf.append("sum(bal.N_A_DEB_Y) as N_A_DEB_Y,");
            buf.append("sum(bal.N_A_CRE_Y) as N_A_CRE_Y,");
            buf.append("sum(bal.N_A_BAL) as N_A_BAL,");
            buf.append("sum(bal.N_M_INI_Y) as N_M_INI_Y,");
            buf.append("sum(bal.N_M_INI) as N_M_INI,");
            buf.append("sum(bal.N_M_DEB) as N_M_DEB,");
            buf.append("sum(bal.N_M_CRE) as N_M_CRE,");
            buf.append("sum(bal.N_M_DEB_Y) as N_M_DEB_Y,");
            buf.append("sum(bal.N_M_CRE_Y) as N_M_CRE_Y,");
            buf.append("sum(bal.N_M_BAL) as N_M_BAL,");
            buf.append("sum(bal.N_PM_INI_Y) as N_PM_INI_Y,");
            buf.append("sum(bal.N_PM_INI) as N_PM_INI,");
            buf.append("sum(bal.N_PM_DEB) as N_PM_DEB,");
            buf.append("sum(bal.N_PM_CRE) as N_PM_CRE,");
            buf.append("sum(bal.N_PM_DEB_Y) as N_PM_DEB_Y,");
            buf.append("sum(bal.N_PM_CRE_Y) as N_PM_CRE_Y,");
            buf.append("sum(bal.N_PM_BAL) as N_PM_BAL,");
            buf.append("bal.C_DC_CODE AS C_DC_CODE, ");
            // The two placeholders receive the portfolio C_DAT_CODE and the SV_ZB_QSK activity
            // parameter. If either equals its literal, a class of KC_GT is written as KC_ZC. The
            // class itself prefers the top-level account's class from the chart and falls back to
            // the source row's class.
            buf.append("CASE WHEN ('ASS_BXZCCP' = ? OR 'QSK_ZC' = ? ) AND NVL(km.C_DV_KM_CLS,bal.C_DV_KM_Cls) = 'KC_GT' THEN 'KC_ZC' ELSE NVL(km.C_DV_KM_CLS,bal.C_DV_KM_Cls) END AS C_DV_KM_Cls");
            // C_CURY_UNIT feeds only the rate match below. The outer select drops it, so the
            // inserted columns still match build_SQL_insertBal.
            buf.append(" ,CONFIG.C_CURY_UNIT AS C_CURY_UNIT ");
            buf.append(" from (");
            // The four unioned sources are, in order: year-opening stock, prior-period stock,
            // year-to-date movements and period movements. Their placeholders must be bound in
            // exactly this order below.
            buf.append(this.build_SQL_BefBal(true)).append(" union all ");
            buf.append(this.build_SQL_BefBal(false)).append(" union all ");
            buf.append(this.build_SQL_PeriodTotal(true)).append(" union all ");
            buf.append(this.build_SQL_PeriodTotal(false));
            buf.append(") bal ");
            buf.append(" LEFT JOIN (SELECT A.C_KM_CODE,AA.C_DV_KM_CLS FROM T_F_SC_KM A, T_F_SC_KM AA ");
            // AA is limited to accounts whose parent is '[root]', and each plan account A is
            // paired with the AA equal to GETLEVEL_KM(A.C_KM_CODE, 1). Only order-0 rows of the
            // plan take part.
            buf.append(" WHERE A.C_PLAN_CODE = ? AND AA.C_PLAN_CODE = ? AND AA.C_KM_CODE_P = '[root]' AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE ");
            buf.append(" AND A.C_PLAN_CODE = AA.C_PLAN_CODE and a.n_order = 0 and aa.n_order = 0) km ON bal.C_KM_CODE_T = km.C_KM_CODE ");
            // Only checked configurations (N_CHECK_STATE '1') supply a currency unit; without one,
            // the concatenated rate key below is built with a null unit.
            buf.append(" LEFT JOIN (SELECT C_CURY_UNIT,c_port_code from T_F_RC_REP_CONFIG where N_CHECK_STATE = '1') CONFIG ");
            buf.append(" ON CONFIG.C_PORT_CODE = bal.C_PORT_CODE ");
            buf.append("group by bal.C_Port_Code,");
            buf.append("bal.C_KM_Code,"); 
            buf.append("NVL(km.C_DV_KM_CLS,bal.C_DV_KM_Cls),");
            buf.append("bal.N_DETAIL,");
            buf.append("bal.N_WAY,");
            buf.append("bal.C_DC_Code,");
            buf.append("CONFIG.C_CURY_UNIT");
            buf.append(") A");
            buf.append(" LEFT JOIN  ");
            // Rates are the closing prices of 'ER' market rows on rateDate for the platform
            // configured for this portfolio. The security code is the row's currency code, a slash
            // and the configured unit, so codes X and Y look up 'X/Y'.
            buf.append(" (SELECT N_PRICE_CLOSE AS RATE,C_SEC_CODE FROM T_D_MP_SEC_MKT WHERE C_MKT_CLS = 'ER' AND D_MKT = ? ");
            buf.append(" AND C_DV_PLAT =  ");
            buf.append(" (SELECT C_DV_PLAT FROM T_F_RC_REP_CONFIG WHERE C_PORT_CODE = ? AND N_CHECK_STATE = '1')) B ");
            buf.append(" ON B.C_SEC_CODE = A.C_DC_CODE || '/' || A.C_CURY_UNIT ");
            sqlStr = buf.toString();
            logger.debug("*******" + sqlStr);
            pst = conn.prepareStatement(sqlStr);
            // Binding follows placeholder order: three header values, the two class-rewrite
            // values, each unioned source's portfolio, date and optional prefix values, the two
            // plan codes, and finally the rate date and portfolio.
            pst.setString(index++, String.valueOf(YssFun.getYear(this.d_Date_End))); //C_Year
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_End, "yyyy-MM-dd")));
            pst.setInt(index++, YssFun.getMonth(d_Date_End)); //N_Period
            pst.setString(index++, portPojo.getC_DAT_CODE());
            //启锁状态的处理
            pst.setString(index++,this.getActParamVal(conn,this.c_Port_Code,this.d_Date_Start,"SV_ZB_QSK"));
            pst.setString(index++,this.c_Port_Code);
            // Year-opening stock is read at d_Date_Year under cYearMonth_Year, both of which
            // checkAndGetBef may have adjusted.
            pst.setString(index++, this.cYearMonth_Year); 
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_Year, "yyyy-MM-dd")));
            if(!StringUtil.IsNullOrEmpty(this.c_KM_Code)) pst.setString(index++, this.c_KM_Code + "%");
            pst.setString(index++, this.c_Port_Code); 
            pst.setString(index++, this.cYearMonth_Bef); 
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_Bef, "yyyy-MM-dd")));
            if(!StringUtil.IsNullOrEmpty(this.c_KM_Code)) pst.setString(index++, this.c_KM_Code + "%");
            pst.setString(index++, this.c_Port_Code);
            pst.setString(index++, this.c_Port_Code);
            // Year-to-date movements always run from 1 January of the start's year through
            // d_Date_End, inclusive.
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(YssFun.
                toDate(YssFun.getYear(this.d_Date_Start) + "-01-01"),
                "yyyy-MM-dd")));
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_End, "yyyy-MM-dd")));
            if(!StringUtil.IsNullOrEmpty(this.c_KM_Code)) pst.setString(index++, this.c_KM_Code + "%");
            
            pst.setString(index++, this.c_Port_Code);
            pst.setString(index++, this.c_Port_Code); 
            // Period movements cover d_Date_Start through d_Date_End inclusive, so a range widened
            // by getParams counts the whole month to date.
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_Start, "yyyy-MM-dd")));
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_End, "yyyy-MM-dd")));
            if(!StringUtil.IsNullOrEmpty(this.c_KM_Code)) pst.setString(index++, this.c_KM_Code + "%");
            
            pst.setString(index++, this.c_Plan_Code);
            pst.setString(index++, this.c_Plan_Code);
            
            // Becomes the D_MKT of the rate lookup.
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(rateDate, "yyyy-MM-dd")));
            pst.setString(index++, this.c_Port_Code);
            
            pst.executeUpdate();
        } catch (Exception ex) {
            logger.log("生成本期末的余额时失败!", ex);
            // The underlying cause is only logged above; the thrown exception carries just the
            // portfolio and the end date.
            throw new YssException("套账【" + c_Port_Code + "】生成【" +
                                   YssFun.formatDate(d_Date_End) +
                                   "】日期的财务的明细余额表数据出错");
        } finally {
            buf.delete(0, buf.length());
            buf = null;
            DbFun.closeStatementFinal(pst);
        }
    }
    /**
     * 生成指定日期财务的余额表数据，并补齐全部科目
     */
    public String GenerationFinaBalWithFullKm(Connection conn,boolean isStockStat) throws
        Exception {
        // Runs the same chain as GenerationFinaBal, without a detail log and without the
        // rate-converting variant. It then adds zero rows for plan accounts that are still absent
        // from R_F_BM_BAL.
        String returnStr = "";
        try {
        	adm_Assist = new ADM_ASSIST();
        	this.isStockStat=isStockStat;
        	
        	//获取组合缓存
            PortCache portCache=(PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
            
            if (!StringUtil.IsNullOrEmpty(c_Port_Code)) {
                portPojo = portCache.getCacheByKey(c_Port_Code);
                if (portPojo != null) {
                    // 计算参数
                    try {
                    	// A parameter failure is passed on to the caller, and no balance rows are
                    	// generated.
                    	getParams(conn);
        			} catch (Exception e) {
        				throw e;
        			}
                    
                    //生成本期末的余额表数据
                    insert_Bal(conn);
                    
                    // 计算小于所选科目级别的数据
                    sum_Bal(conn, false);
                    
                    //将全科目补齐
                    insertKmInfo(conn, false);
                }
            }
        } catch (Exception ex) {
            returnStr = "Fault";
            throw ex;
        }
        returnStr = "Success";
        return returnStr;
    }
    /**
     * 设置财务余额表期初日期
     */
    private void setBeforeDate() {
        // A start of 1 January opens the year, so the opening stock is read on that same day under
        // key YYYY00. Otherwise a one-day range takes the end of the start day and a longer range
        // takes the start itself, keyed by its year and month.
        if (YssFun.formatDate(d_Date_Start, "MMdd").equals("0101")) {
            d_Date_Bef = d_Date_Start; //年初则期初日期和开始日期相同
            cYearMonth_Bef = YssFun.formatDate(d_Date_Start, "yyyy") + "00";
        } else {
            if (YssFun.dateDiff(d_Date_Start, d_Date_End) == 0) {
                //日期区间为一天的情况
                d_Date_Bef = YssFun.endOfDate(d_Date_Start);
            } else { //期初日期为开始日期
                d_Date_Bef = d_Date_Start;
            }
            cYearMonth_Bef = YssFun.formatDate(d_Date_Bef, "yyyyMM");
        }
    }
    /**
     * Returns 1 when T_D_AI_STOCK has at least one row for the portfolio, the date and the derived
     * year-month key, and 0 otherwise; further rows are not counted.
     */
    private int getStockCount(Connection conn, String portcode,
                              Date bizDate) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int count = 0;
        StringBuffer buffer = new StringBuffer();
        try {
            String cYearMonth = "";
            // The year-opening key YYYY00 is used when the date formats to "0101" under this
            // pattern; otherwise the key is YYYYMM.
            if ("0101".equals(YssFun.formatDate(bizDate, "MMDD"))) {
                cYearMonth = YssFun.getYear(bizDate) + "00";
            } else {
                cYearMonth = YssFun.formatDate(bizDate, "yyyyMM");
            }
            buffer.append("SELECT * FROM T_D_AI_STOCK T WHERE T.C_PORT_CODE = ? AND T.D_STOCK = ? AND T.C_YEAR_MONTH = ? ");
            pstmt = conn.prepareStatement(buffer.toString());
            pstmt.setString(1, portcode);
            pstmt.setDate(2, YssFun.toSqlDate(bizDate));
            pstmt.setString(3, cYearMonth);
            rs = pstmt.executeQuery();
            logger.debug(buffer.toString());
            if (rs.next()) {
                count++;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            StringUtil.clearStringBuffer(buffer);
        }
        return count;
    }
    /**
     * 包装计算所需的各参数值
     * @param conn Connection
     * @throws Exception
     */
    private void getParams(Connection conn) throws Exception {
        boolean isPortBuildYear = false;
        // A single-day request outside book queries is widened to the month: a start and end of 20
        // May become 1 May to 20 May.
        if (!isBookQuery && YssFun.dateDiff(d_Date_Start, d_Date_End) == 0) {
            d_Date_Start = YssFun.toDate(YssFun.formatDate(d_Date_Start, "yyyy-MM") + "-01");
        }
        Date d_Port_Build = YssFun.toDate(portPojo.getD_BUILD());
        //若开始日期小于组合的成立日期，则开始日期为成立日期
        if (YssFun.dateDiff(d_Port_Build, d_Date_Start) < 0) {
            d_Date_Start = d_Port_Build;
        }
        //若开始日期与组合的成立日期在同一期间，即年月相同,则将组合成立年的标志设置为true
        isPortBuildYear = (YssFun.formatDate(d_Date_Start, "yyyyMM").equals(YssFun.formatDate(d_Port_Build, "yyyyMM"))) ? true : false;
        //先获取计算统计数据所需的科目方案参数
        get_Plan(conn);
        setBalDate(conn, isPortBuildYear);
        //结束日期早于开始日期时，结束日期设置为开始日期
        if (YssFun.dateDiff(d_Date_End, d_Date_Start) > 0) {
            d_Date_End = d_Date_Start;
        }
    }
    /**
     * 生成余额表时所需要用到的日期参数
     * @param conn Connection
     * @throws Exception
     */
    private void setBalDate(Connection conn, boolean isPortYear) throws
        Exception {
        //如果开始日期是年初，则期初日期与本年初日期为同一天，否则期初日期为开始日期前一天
        if ("0101".equals(YssFun.formatDate(d_Date_Start, "MMdd"))) {
            d_Date_Bef = YssFun.toDate(YssFun.getYear(d_Date_Start) + "-01-01");
            cYearMonth_Bef = YssFun.getYear(d_Date_Start) + "00";
        } else {
            d_Date_Bef = YssFun.addDay(d_Date_Start, -1);
            cYearMonth_Bef = YssFun.formatDate(d_Date_Bef, "yyyyMM");
        }
        //本年初日期为开始日期所属年的第一天
        d_Date_Year = YssFun.toDate(YssFun.getYear(d_Date_Start) + "-01-01");
        //若组合在同一年成立，则本年初为组合成立日期，且期初日期为组合成立日期的前一天
        if (isPortYear) {
            // In the build month the year opens at the start itself: a start of 10 March gives
            // d_Date_Year 10 March and d_Date_Bef 9 March.
            d_Date_Year = d_Date_Start;
            d_Date_Bef = YssFun.addDay(d_Date_Start, -1);
            cYearMonth_Bef = YssFun.formatDate(d_Date_Bef, "yyyyMM");
        }
        // Always the year of d_Date_Year followed by "00", computed before checkAndGetBef may
        // replace both values.
        cYearMonth_Year = YssFun.formatDate(d_Date_Year, "yyyy") + "00";
        //检查并产生出期初日期的库存
        checkAndGetBef(conn);
    }
    /**
     * Ensures stock exists for the opening date, then uses three queries to snap the year-opening
     * and opening dates to stock rows that are actually stored.
     */
    private void checkAndGetBef(Connection conn) throws Exception {
        StringBuffer buffer = new StringBuffer();
        PreparedStatement pst = null;
        ResultSet rs = null;
        PreparedStatement pst1 = null;
        ResultSet rs1 = null;
        PreparedStatement pst2 = null;
        ResultSet rs2 = null;
        Date d_Date_Stock = null;
        try {
            // Unlike getParams, this check compares only years, so a start in any month of the
            // build year counts.
            boolean isPortYear = (YssFun.getYear(d_Date_Year) == YssFun.getYear(YssFun.toDate(portPojo.getD_BUILD())));
            // Finds the newest stock row on or before d_Date_Bef; among rows with the same date,
            // the larger year-month key wins.
            buffer.append(
                    " SELECT D_STOCK, C_PORT_CODE, C_YEAR_MONTH");
            buffer.append(
                    " FROM (SELECT D_STOCK, C_PORT_CODE, C_YEAR_MONTH");
            buffer.append(" FROM T_D_AI_STOCK WHERE C_PORT_CODE = ?");
            buffer.append(" AND D_STOCK <= ?");
            buffer.append(" ORDER BY D_STOCK DESC, C_YEAR_MONTH DESC)");
            buffer.append(" WHERE ROWNUM = 1 ");
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, this.c_Port_Code);
            pst.setDate(2, YssFun.toSqlDate(this.d_Date_Bef));
            rs = pst.executeQuery();
            if (rs.next()) {
                d_Date_Stock = rs.getDate("D_STOCK");
                String c_year_Stock = rs.getString("C_YEAR_MONTH");
                // Stock statistics are regenerated for d_Date_Bef when the newest row is from an
                // earlier day or is a year-opening row. When the portfolio has no row at all,
                // nothing is generated.
                if (YssFun.dateDiff(d_Date_Stock, d_Date_Bef) != 0 ||
                    c_year_Stock.endsWith("00")) {
                	AdmStockStats.dayfinalStockStats(conn, 
                			this.c_Port_Code, this.d_Date_Bef,false,new StatsExecuteDetailLog());
                }
            }
            buffer.delete(0, buffer.length());
            // Picks the latest stock date on or after the year start (or the build date in the
            // build year) under key cYearMonth_Year, and moves d_Date_Year and its key to that
            // row. With no match, both keep their values.
            buffer.append(
                    " SELECT * FROM (SELECT D_STOCK,C_PORT_CODE,C_YEAR_MONTH");
            buffer.append(" FROM T_D_AI_STOCK WHERE C_PORT_CODE = ?");
            buffer.append(" AND D_STOCK >= ? AND C_YEAR_MONTH =  ?");
            buffer.append(" ORDER BY D_STOCK DESC, C_YEAR_MONTH ASC ");
            buffer.append(" )WHERE ROWNUM = 1 ");
            pst1 = conn.prepareStatement(buffer.toString());
            pst1.setString(1, this.c_Port_Code);
            if (isPortYear) {
                pst1.setDate(2, YssFun.toSqlDate(YssFun.toDate(portPojo.getD_BUILD())));
            } else {
                pst1.setDate(2, YssFun.toSqlDate(this.d_Date_Year));
            }
            pst1.setString(3, this.cYearMonth_Year);
            rs1 = pst1.executeQuery();
            if (rs1.next()) {
                this.d_Date_Year = rs1.getDate("D_STOCK");
                this.cYearMonth_Year = rs1.getString("C_YEAR_MONTH");
            }
            buffer.delete(0, buffer.length());
            
            //当存在各组合市值为0的情况而导致生成完结日期或期初日期未取到其组合的库存数据时
            // 应取比日期前一天早的第一条对应年月的数据。
            buffer.append(" SELECT * FROM( ");
            
            // The first branch matches d_Date_Bef under cYearMonth_Bef exactly. The second takes
            // the latest later date among the YYYY00 rows of that year. Sorting ascending makes
            // the exact match win whenever it exists, because its date is the earlier one.
            buffer.append(" SELECT DISTINCT D_STOCK, C_PORT_CODE, C_YEAR_MONTH ");
            buffer.append(" FROM T_D_AI_STOCK ");
            buffer.append(" WHERE C_PORT_CODE = ? ");
            buffer.append(" AND D_STOCK = ? ");
            buffer.append(" AND C_YEAR_MONTH = ? ");
            
            buffer.append(" UNION ");
            
            buffer.append(" SELECT MAX(D_STOCK) AS D_STOCK, C_PORT_CODE, C_YEAR_MONTH ");
            buffer.append(" FROM T_D_AI_STOCK ");
            buffer.append(" WHERE C_PORT_CODE = ? ");
            buffer.append(" AND D_STOCK > ? ");
            buffer.append(" AND C_YEAR_MONTH = ? ");
            buffer.append(" GROUP BY C_PORT_CODE, C_YEAR_MONTH) ");
            buffer.append(" ORDER BY D_STOCK ASC ,C_YEAR_MONTH ASC ");
            
            pst2 = conn.prepareStatement(buffer.toString());
            int index =1;
            pst2.setString(index++, this.c_Port_Code);
            pst2.setDate(index++, YssFun.toSqlDate(this.d_Date_Bef));
            pst2.setString(index++, this.cYearMonth_Bef);
            
            pst2.setString(index++, this.c_Port_Code);
            pst2.setDate(index++, YssFun.toSqlDate(this.d_Date_Bef));
            pst2.setString(index++, YssFun.getYear(this.d_Date_Bef) + "00");
            
            rs2 = pst2.executeQuery();
            // Only the first row is used. With no rows, d_Date_Bef and cYearMonth_Bef stay as
            // setBalDate left them.
            if (rs2.next()) {
                this.d_Date_Bef = rs2.getDate("D_STOCK");
                this.cYearMonth_Bef = rs2.getString("C_YEAR_MONTH");
            }
            
        } catch (Exception e) {
            logger.log("检查并产生期初日期的库存数据时失败!", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs, rs1, rs2);
            DbFun.closeStatementFinal(pst, pst1, pst2);
            StringUtil.clearStringBuffer(buffer);
        }
    }

    /**
     * 抓取要进行统计的科目方案，取日期范围含结束日期的方案
     * @throws YssException
     */
    private void get_Plan(Connection conn) throws YssException {
        String sqlStr = "";
        ResultSet rs = null;
        PreparedStatement pst = null;
        try {
            // Takes the first row returned among checked AO_LEVEL plans whose D_BEGIN to D_END
            // range contains d_Date_End. With no row, c_Plan_Code keeps its previous value.
            sqlStr = "select b.C_PLAN_CODE from V_E_EXEC_PLAN_RELA b "
              + " where b.c_Plan_Type = 'AO_LEVEL' and b.N_CHECK_STATE = 1 and b.c_Port_Code = ? "
                                   + " and ( ? "
                                   + " between b.D_BEGIN and b.D_END)";

            pst = conn.prepareStatement(sqlStr);
            pst.setString(1, c_Port_Code);
            pst.setDate(2, DbFun.sqlDate(d_Date_End));
            rs = pst.executeQuery();
            if (rs.next()) {
                c_Plan_Code = rs.getString("C_PLAN_CODE");
                logger.debug("组合:" + c_Port_Code + " " +
                                   YssFun.formatDate(d_Date_End) +
                                   " 科目方案为:" + c_Plan_Code);
            }
        } catch (Exception ex) {
            // Only the message of the cause is carried into the YssException.
            throw new YssException(ex.getMessage());
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 生成最底层科目对应的余额表
     * @param conn Connection
     * @throws Exception
     */
    private void insert_Bal(Connection conn) throws Exception {
        // Aggregates the four sources into one leaf row per portfolio, account, class, detail
        // flag, direction and currency. Prior balance 500, a period debit of 200 (N_Way 1) and a
        // credit of 50 (N_Way -1), with an item N_FUND_WAY of 1 or -1, give N_A_INI 500, N_A_DEB
        // 200, N_A_CRE 50 and N_A_BAL 650.
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sqlStr = "";
        int index = 1;
        try {
            buf.append(this.build_SQL_insertBal());
            buf.append("(select bal.C_Port_Code,");
            buf.append("bal.C_KM_Code,");
            // An account without a name falls back to its code.
            buf.append("NVL(max(bal.C_KM_Name),bal.C_KM_CODE),");
            buf.append("max(bal.C_KM_Code_P),");
            buf.append("max(bal.C_KM_CODE_T),");
            buf.append("max(bal.C_KM_CODE_P_T),");
            buf.append("bal.N_DETAIL,bal.N_Way,");
            // The header values come from d_Date_End: C_Year is its year, D_Bal the date itself
            // and N_Period its month.
            buf.append(" ? as C_Year,"); //年
            buf.append(" ? as D_Bal,"); //日期
            buf.append(" ? as N_Period,");
            buf.append("sum(bal.N_A_INI_Y) as N_A_INI_Y,");
            buf.append("sum(bal.N_A_INI) as N_A_INI,");
            buf.append("sum(bal.N_A_DEB) as N_A_DEB,");
            buf.append("sum(bal.N_A_CRE) as N_A_CRE,");
            buf.append("sum(bal.N_A_DEB_Y) as N_A_DEB_Y,");
            buf.append("sum(bal.N_A_CRE_Y) as N_A_CRE_Y,");
            buf.append("sum(bal.N_A_BAL) as N_A_BAL,");
            buf.append("sum(bal.N_M_INI_Y) as N_M_INI_Y,");
            buf.append("sum(bal.N_M_INI) as N_M_INI,");
            buf.append("sum(bal.N_M_DEB) as N_M_DEB,");
            buf.append("sum(bal.N_M_CRE) as N_M_CRE,");
            buf.append("sum(bal.N_M_DEB_Y) as N_M_DEB_Y,");
            buf.append("sum(bal.N_M_CRE_Y) as N_M_CRE_Y,");
            buf.append("sum(bal.N_M_BAL) as N_M_BAL,");
            buf.append("sum(bal.N_PM_INI_Y) as N_PM_INI_Y,");
            buf.append("sum(bal.N_PM_INI) as N_PM_INI,");
            buf.append("sum(bal.N_PM_DEB) as N_PM_DEB,");
            buf.append("sum(bal.N_PM_CRE) as N_PM_CRE,");
            buf.append("sum(bal.N_PM_DEB_Y) as N_PM_DEB_Y,");
            buf.append("sum(bal.N_PM_CRE_Y) as N_PM_CRE_Y,");
            buf.append("sum(bal.N_PM_BAL) as N_PM_BAL,");
            buf.append("bal.C_DC_CODE, ");
            buf.append("CASE WHEN ('ASS_BXZCCP' = ? OR 'QSK_ZC' = ? ) AND NVL(km.C_DV_KM_CLS,bal.C_DV_KM_Cls) = 'KC_GT' THEN 'KC_ZC' ELSE NVL(km.C_DV_KM_CLS,bal.C_DV_KM_Cls) END AS C_DV_KM_Cls");
            buf.append(" from (");
            buf.append(this.build_SQL_BefBal(true)).append(" union all ");
            buf.append(this.build_SQL_BefBal(false)).append(" union all ");
            buf.append(this.build_SQL_PeriodTotal(true)).append(" union all ");
            buf.append(this.build_SQL_PeriodTotal(false));
            buf.append(") bal ");
            buf.append(" LEFT JOIN (SELECT A.C_KM_CODE,AA.C_DV_KM_CLS FROM T_F_SC_KM A, T_F_SC_KM AA ");
            //取一级科目的币种分类作为明细科目的币种分类
            buf.append(" WHERE A.C_PLAN_CODE = ? AND AA.C_PLAN_CODE = ? AND AA.C_KM_CODE_P = '[root]' AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE ");
            buf.append(" AND A.C_PLAN_CODE = AA.C_PLAN_CODE and a.n_order = 0 and aa.n_order = 0) km ON bal.C_KM_CODE_T = km.C_KM_CODE ");
            // Grouping on the rewritten class keeps rows of different classes for the same account
            // apart.
            buf.append("group by bal.C_Port_Code,");
            buf.append("bal.C_KM_Code,");
            buf.append("NVL(km.C_DV_KM_CLS,bal.C_DV_KM_Cls),");
            buf.append("bal.N_DETAIL,");
            buf.append("bal.N_WAY,");
            buf.append("bal.C_DC_Code");
            buf.append(") ");
            sqlStr = buf.toString();
            logger.debug("*******" + sqlStr);
            pst = conn.prepareStatement(sqlStr);
            // Bound in placeholder order, following the same sequence of groups as in
            // insert_Bal_DZHMX but without the two trailing rate values.
            pst.setString(index++, String.valueOf(YssFun.getYear(this.d_Date_End))); //C_Year
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_End, "yyyy-MM-dd")));
            pst.setInt(index++, YssFun.getMonth(d_Date_End)); //N_Period
            pst.setString(index++, portPojo.getC_DAT_CODE());
            //启锁状态的处理
            pst.setString(index++,this.getActParamVal(conn,this.c_Port_Code,this.d_Date_Start,"SV_ZB_QSK"));
            pst.setString(index++,this.c_Port_Code);
            pst.setString(index++, this.cYearMonth_Year);
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_Year, "yyyy-MM-dd")));
            if(!StringUtil.IsNullOrEmpty(this.c_KM_Code)) pst.setString(index++, this.c_KM_Code + "%");
            pst.setString(index++, this.c_Port_Code); 
            pst.setString(index++, this.cYearMonth_Bef); 
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_Bef, "yyyy-MM-dd")));
            if(!StringUtil.IsNullOrEmpty(this.c_KM_Code)) pst.setString(index++, this.c_KM_Code + "%");
            pst.setString(index++, this.c_Port_Code);
            pst.setString(index++, this.c_Port_Code);
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(YssFun.
                            toDate(YssFun.getYear(this.d_Date_Start) + "-01-01"),"yyyy-MM-dd")));
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_End, "yyyy-MM-dd")));
            if(!StringUtil.IsNullOrEmpty(this.c_KM_Code)) pst.setString(index++, this.c_KM_Code + "%");
            pst.setString(index++, this.c_Port_Code);
            pst.setString(index++, this.c_Port_Code); 
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_Start, "yyyy-MM-dd")));
            pst.setDate(index++, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_End, "yyyy-MM-dd")));
            if(!StringUtil.IsNullOrEmpty(this.c_KM_Code)) pst.setString(index++, this.c_KM_Code + "%");
            pst.setString(index++, this.c_Plan_Code);
            pst.setString(index++, this.c_Plan_Code);
            pst.executeUpdate();
        } catch (Exception ex) {
            logger.log("生成本期末的余额时失败!", ex);
            throw new YssException("套账【" + c_Port_Code + "】生成【" +
                                   YssFun.formatDate(d_Date_End) +
                                   "】日期的财务的明细余额表数据出错");
        } finally {
            buf.delete(0, buf.length());
            buf = null;
            DbFun.closeStatementFinal(pst);
        }
    }
    
    /**
     * Inserts a zero-valued row for each checked order-0 account of the plan that appears in
     * R_F_BM_BAL neither as C_KM_CODE nor as C_KM_CODE_T. The existence check looks at every
     * R_F_BM_BAL row, whatever its portfolio or date.
     */
    private void insertKmInfo(Connection conn, boolean isPortSum) throws Exception {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sqlStr = "";
        try {
            buf.append(this.build_SQL_insertBal());
            buf.append("select ? as C_port_code,");
            buf.append("km.c_km_code,");
            buf.append("km.c_km_name,");
            buf.append("km.c_km_code_p,");
            buf.append("km.c_km_code,");
            buf.append("km.c_km_code_p, km.n_detail,");
            // JD_J gives 1 and JD_D gives -1. Any other value gives null, because this DECODE has
            // no default.
            buf.append("decode(km.c_dv_jd_way, 'JD_J', 1, 'JD_D', -1) as n_WAY,");
            buf.append(" ? as C_Year,"); //年
            buf.append(" ? as D_Bal,"); //日期
            buf.append(" ? as N_Period,");
            buf.append("0 as N_A_INI_Y,");
            buf.append("0 as N_A_INI,");
            buf.append("0 as N_A_DEB,");
            buf.append("0 as N_A_CRE,");
            buf.append("0 as N_A_DEB_Y,");
            buf.append("0 as N_A_CRE_Y,");
            buf.append("0 as N_A_BAL,");
            buf.append("0 as N_M_INI_Y,");
            buf.append("0 as N_M_INI,");
            buf.append("0 as N_M_DEB,");
            buf.append("0 as N_M_CRE,");
            buf.append("0 as N_M_DEB_Y,");
            buf.append("0 as N_M_CRE_Y,");
            buf.append("0 as N_M_BAL,");
            buf.append("0 as N_PM_INI_Y,");
            buf.append("0 as N_PM_INI,");
            buf.append("0 as N_PM_DEB,");
            buf.append("0 as N_PM_CRE,");
            buf.append("0 as N_PM_DEB_Y,");
            buf.append("0 as N_PM_CRE_Y,");
            buf.append("0 as N_PM_BAL,");
            buf.append("km.c_dc_code,km.c_dv_km_cls ");
            buf.append("from t_f_sc_km km ");
            buf.append("where /*km.n_detail = 1 ");
            buf.append("and*/ km.n_check_state = 1 ");
            buf.append("and km.c_plan_code = ? ");
            buf.append( " and km.n_order = 0 ");
            buf.append("and not exists");
            buf.append("(");
            buf.append("select 1 from R_F_BM_BAL bal ");
            buf.append("where bal.c_km_code_t = km.c_km_code or bal.c_km_code = km.c_km_code)");
            sqlStr = buf.toString();
            
            pst = conn.prepareStatement(sqlStr);
            // With isPortSum the multi-portfolio marker ' ' is written instead of the portfolio
            // code.
            pst.setString(1, isPortSum ? " ": c_Port_Code);
            pst.setString(2, String.valueOf(YssFun.getYear(this.d_Date_End))); //C_Year
            pst.setDate(3, YssFun.toSqlDate(YssFun.formatDate(this.d_Date_End, "yyyy-MM-dd")));
            pst.setInt(4, YssFun.getMonth(d_Date_End)); //N_Period
            pst.setString(5, this.c_Plan_Code);
            pst.executeUpdate();
        } catch (Exception ex) {
            throw new YssException("套账【" + c_Port_Code + "】生成【" +
                                   YssFun.formatDate(d_Date_End) +
                                   "】日期的财务的明细余额表数据出错");
        } finally {
            StringUtil.clearStringBuffer(buf);
            DbFun.closeStatementFinal(pst);
        }
    }
    /**
     * 按照科目树的顺序,从下往上进行汇总
     */
    private void sum_Bal(Connection conn, boolean isPortSum) throws YssException{
        //科目方案所设置的科目级别数量
        int n_Level = adm_Assist.get_KM_Level(this.c_Port_Code);
        // adm_Assist is set only by the Generation methods, so one must have run first. Levels run
        // deepest first: each pass writes parent rows whose parent codes are cut to the next
        // shallower level, which the next pass then reads. A three-level plan runs passes 3, 2 and
        // 1.
        for (int i = n_Level; i >= 1; i--) {
        	sumBal_optimize(i, false, conn, isPortSum);
        }
		// isStockStat keeps the value from the last Generation call, so a roll-up started by
		// MultiPortSumFinaBal also triggers the copy when that value is true.
		if (isStockStat) {
			saveBalanceData(conn);
		}
    }

	/**
	 * 保存日终处理的资金统计日产生的余额数据
	 * @param conn
	 */
	private void saveBalanceData(Connection conn) throws YssException{
		PreparedStatement pst = null;
    	StringBuffer buf = new StringBuffer();
        try{
        	// Copies this portfolio's rows dated d_Date_End as they stand after the roll-up.
        	// SELECT * requires T_F_BM_BAL to have the same column layout as R_F_BM_BAL.
        	buf.append(" insert into T_F_BM_BAL select * from R_F_BM_BAL t ");
        	buf.append(" where t.c_port_code = ? and t.d_bal = ? ");
        	pst = conn.prepareStatement(buf.toString());
        	pst.setString(1, c_Port_Code);
        	pst.setDate(2, YssFun.toSqlDate(d_Date_End));
        	pst.executeUpdate();
        }catch (Exception e) {
        	logger.log("插入数据时失败!", e);
        	// Failures are logged and swallowed, so the calling Generation method still returns
        	// "Success".
        	return;
		}finally{
			DbFun.closeStatementFinal(pst);
		}
	}
    
    /**
     * 构造抓取期初余额的SQL
     * @param b_Is_begOfYear boolean
     * @throws YssException
     */
    private String build_SQL_BefBal(boolean b_Is_begOfYear) throws YssException {
        // Produces one SELECT over T_D_AI_STOCK with the same columns as build_SQL_PeriodTotal, so
        // the two can be unioned. Its placeholders are portfolio, year-month and stock date, plus
        // the optional prefix.
        StringBuffer buf = new StringBuffer();
        buf.append("select a.C_Port_Code,");
        buf.append("a.C_Year_Month,");
        buf.append("a.D_Stock as D_BAL,");
        buf.append("a.C_KM_Code,");
        buf.append("a.C_KM_Name,");
        buf.append("a.C_DC_CODE,");
        buf.append("a.C_DV_KM_Cls,");
        // Direction comes from the matched plan account when there is one, otherwise from the
        // item's N_FUND_WAY.
        buf.append("nvl(b.N_WAY,c.N_WAY) as N_WAY,");
        // The parent code is everything before the last '.', so 1002.01.03 gives 1002.01. A code
        // without a dot makes SUBSTR return null, which becomes '[root]'.
        buf.append("NVL(substr(a.C_KM_CODE,1,");
        buf.append("Instr(a.C_KM_CODE,'.',-1)-1),'[root]') as C_KM_CODE_P,");
        // Falls back to the row's own code when no plan account matches on code, class and
        // currency.
        buf.append("NVL(b.C_KM_CODE,a.C_KM_CODE) as C_KM_CODE_T,");
        buf.append("NVL(b.C_KM_CODE_P,");
        buf.append("NVL(Substr(a.C_KM_CODE,1,");
        buf.append("Instr(a.C_KM_CODE,'.',-1)-1),'[root]')) as C_KM_CODE_P_T,");
        buf.append(b_Is_begOfYear ? "'年初'" : "'上期余额'").append(
                " as C_Data_Type,");
        buf.append("1 as N_DETAIL,");
        // Year-opening rows fill only the *_INI_Y columns. Prior-period rows fill *_INI and *_BAL,
        // so the period-end balance starts from the opening amount and the movements are added to
        // it.
        buf.append(b_Is_begOfYear ? "N_Amount" : "0");
        buf.append(" as N_A_INI_Y,");
        buf.append(b_Is_begOfYear ? "0" : "N_Amount");
        buf.append(" as N_A_INI,");
        buf.append("0 as N_A_DEB,");
        buf.append("0 as N_A_CRE,");
        buf.append("0 as N_A_DEB_Y,");
        buf.append("0 as N_A_CRE_Y,");
        buf.append(b_Is_begOfYear ? "0" : "N_Amount");
        buf.append(" as N_A_BAL,");
        buf.append(b_Is_begOfYear ? "N_Orig_Money" : "0");
        buf.append(" as N_M_INI_Y,");
        buf.append(b_Is_begOfYear ? "0" : "N_Orig_Money");
        buf.append(" as N_M_INI,");
        buf.append("0 as N_M_DEB,");
        buf.append("0 as N_M_CRE,");
        buf.append("0 as N_M_DEB_Y,");
        buf.append("0 as N_M_CRE_Y,");
        buf.append(b_Is_begOfYear ? "0" : "N_Orig_Money");
        buf.append(" as N_M_BAL,");
        buf.append(b_Is_begOfYear ? "N_Port_Money" : "0");
        buf.append(" as N_PM_INI_Y,");
        buf.append(b_Is_begOfYear ? "0" : "N_Port_Money");
        buf.append(" as N_PM_INI,");
        buf.append("0 as N_PM_DEB,");
        buf.append("0 as N_PM_CRE,");
        buf.append("0 as N_PM_DEB_Y,");
        buf.append("0 as N_PM_CRE_Y,");
        buf.append(b_Is_begOfYear ? "0" : "N_Port_Money");
        buf.append(" as N_PM_BAL ");

        buf.append(" from T_D_Ai_Stock a ");
        buf.append(" left join (select C_KM_CODE,");
        buf.append(" C_KM_CODE_P,");
        buf.append(
                " DECODE(C_DV_JD_WAY,'JD_J',1,'JD_D',-1,0) as n_way,");
        buf.append(" C_DV_KM_Cls,");
        buf.append(" C_DC_CODE ");
        // 计算科目方案必须使用级别为0的科目才能计算正确，否则结果会偏大
        // 如-1-2-3-4结果应该是-4，而如果-2、-3这样非最底层的科目会导致-2-3-4=-9和2+3+4=9
        buf.append(" from T_F_SC_KM ");
        buf.append(" where /*N_Detail=1 ");
        buf.append(" and*/ n_order = 0 and C_PLAN_CODE=");
        buf.append(" '").append(this.c_Plan_Code).append("' ");
        buf.append(" ) b ");
        buf.append(" on a.C_KM_CODE_T = b.C_KM_CODE ");
        buf.append(" and a.C_DV_KM_Cls = b.C_DV_KM_Cls ");
        buf.append(" and a.C_DC_CODE= b.C_DC_CODE ");
        // This is an inner join, so stock rows whose item code and class have no T_S_Dai_Item
        // entry are left out of the balance.
        buf.append(" join (select C_DAI_CODE,");
        buf.append(" N_FUND_WAY as N_WAY,C_DV_KM_Cls From T_S_Dai_Item) c ");
        buf.append(" on a.C_Dai_Code = c.c_Dai_Code ");
        buf.append(" and a.C_DV_KM_Cls = c.C_DV_KM_Cls");
        buf.append(" where a.C_Port_Code = ? ");
        buf.append(" and Length(LTrim(a.C_KM_CODE)) > 0 ");
        buf.append(" AND C_YEAR_MONTH = ? ");
        buf.append(" AND D_STOCK = ? ");
        String kmSql = this.c_KM_Code != null && this.c_KM_Code.length() > 0 ?
                " and a.C_KM_Code like ? " : "";
        buf.append(kmSql);
        return buf.toString();
    }


    /**
     * 构造年累计发生额和本期发生额
     * @param b_Is_begOfYear boolean
     * @throws YssException
     */
    private String build_SQL_PeriodTotal(boolean b_Is_begOfYear) throws
        YssException {
        // Produces a SELECT over checked T_D_AI_ACT_VAL rows. Its placeholders are portfolio
        // (join), portfolio (filter), range start and range end, plus the optional prefix.
        StringBuffer buf = new StringBuffer();
        buf.append("select a.C_Port_Code,");
        buf.append("a.C_Year_Month,");
        buf.append("a.D_Chk_Acc as D_BAL,");
        buf.append("a.C_KM_Code,");
        buf.append("a.C_KM_Name,");
        buf.append("a.C_DC_CODE,");
        buf.append("a.C_DV_KM_Cls,");
        buf.append("nvl(b.N_WAY,c.N_WAY) as N_WAY,");
        buf.append("NVL(substr(a.C_KM_CODE,1,instr(a.C_KM_CODE,'.',-1)-1),'[root]') as C_KM_CODE_P,");
        buf.append("NVL(b.C_KM_CODE,a.C_KM_CODE) as C_KM_CODE_T,");
        buf.append("NVL(b.C_KM_CODE_P,NVL(substr(a.C_KM_CODE,1,instr(a.C_KM_CODE,'.',-1)-1),'[root]')) as C_KM_CODE_P_T,");
        buf.append(b_Is_begOfYear ? "'年累计发生'" : "'本期发生'").append(" as C_Data_Type,");
        buf.append("1 as N_DETAIL,");
        buf.append("0 as N_A_INI_Y,");
        buf.append("0 as N_A_INI,");
        // A row's N_Way decides its side: 1 counts as debit, -1 as credit, anything else as
        // neither. The year variant fills *_DEB_Y and *_CRE_Y; the period variant fills *_DEB,
        // *_CRE and the signed *_BAL.
        buf.append(b_Is_begOfYear ? "0" : "(case when a.N_Way=1 then a.N_Amount else 0 end)").append(" as N_A_DEB,");
        buf.append(b_Is_begOfYear ? "0" : "(case when a.N_Way=-1 then a.N_Amount else 0 end)").append(" as N_A_CRE,");
        buf.append(b_Is_begOfYear ? "(case when a.N_Way=1 then a.N_Amount else 0 end)" : "0").append(" as N_A_DEB_Y,");
        buf.append(b_Is_begOfYear ? "(case when a.N_Way=-1 then a.N_Amount else 0 end)" : "0").append(" as N_A_CRE_Y,");
        // The signed movement is N_Way times the amount, kept only when the item's N_FUND_WAY is 1
        // or -1. A credit of 50 therefore adds -50 to N_A_BAL.
        buf.append(b_Is_begOfYear ? "0" : "(case when c.N_WAY=1 then a.N_Way * a.N_Amount when c.N_WAY=-1 then a.N_Way * a.N_Amount  else 0 end)").
                append(" as N_A_BAL,");
        buf.append("0 as N_M_INI_Y,");
        buf.append("0 as N_M_INI,");
        buf.append(b_Is_begOfYear ? "0" : "(case when a.N_Way=1 then a.N_Orig_Money else 0 end)").append(" as N_M_DEB,");
        buf.append(b_Is_begOfYear ? "0" : "(case when a.N_Way=-1 then a.N_Orig_Money else 0 end)").append(" as N_M_CRE,");
        buf.append(b_Is_begOfYear ? "(case when a.N_Way=1 then a.N_Orig_Money else 0 end)" : "0").append(" as N_M_DEB_Y,");
        buf.append(b_Is_begOfYear ? "(case when a.N_Way=-1 then a.N_Orig_Money else 0 end)" : "0").append(" as N_M_CRE_Y,");
        buf.append(b_Is_begOfYear ? "0" : "(case when c.N_WAY=1 then a.N_Way * a.N_Orig_Money when c.N_WAY=-1 then a.N_Way * a.N_Orig_Money  else 0 end)").
                append(" as N_M_BAL,");
        buf.append("0 as N_PM_INI_Y,");
        buf.append("0 as N_PM_INI,");
        buf.append(b_Is_begOfYear ? "0" : "(case when a.N_Way=1 then a.N_Port_Money else 0 end)").append(" as N_PM_DEB,");
        buf.append(b_Is_begOfYear ? "0" : "(case when a.N_Way=-1 then a.N_Port_Money else 0 end)").append(" as N_PM_CRE,");
        buf.append(b_Is_begOfYear ? "(case when a.N_Way=1 then a.N_Port_Money else 0 end)" : "0").append(" as N_PM_DEB_Y,");
        buf.append(b_Is_begOfYear ? "(case when a.N_Way=-1 then a.N_Port_Money else 0 end)" : "0").append(" as N_PM_CRE_Y,");
        buf.append(b_Is_begOfYear ? "0" : "(case when c.N_WAY=1 then a.N_Way * a.N_Port_Money when c.N_WAY=-1 then a.N_Way * a.N_Port_Money  else 0 end)").
                append(" as N_PM_BAL ");

        buf.append(" from T_D_AI_ACT_VAL a ");
        buf.append(" left join (select C_KM_CODE,");
        buf.append("C_KM_CODE_P,");
        buf.append(
                " DECODE(C_DV_JD_WAY,'JD_J',1,'JD_D',-1,0) as n_way,");
        buf.append("C_DV_KM_Cls,");
        buf.append("C_KM_NAME,");
        buf.append("C_DC_CODE ");
        // 计算科目方案必须使用级别为0的科目才能计算正确，否则结果会偏大
        // 如-1-2-3-4结果应该是-4，而如果-2、-3这样非最底层的科目会导致-2-3-4=-9和2+3+4=9
        buf.append(" from T_F_SC_KM ");
        buf.append(" where /*N_Detail=1 ");
        buf.append(" and*/ n_order = 0 and C_Plan_Code= ");
        buf.append(" '").append(this.c_Plan_Code).append("' ");
        buf.append(" ) b ");
        // This portfolio condition sits in the ON clause of the left join, so it only limits which
        // plan accounts join. The WHERE clause below is what restricts the movement rows.
        buf.append(" on a.C_Port_Code = ? ");
        buf.append(" and a.C_KM_CODE_T = b.C_KM_CODE");
        buf.append(" and a.C_DV_KM_Cls = b.C_DV_KM_Cls");
        buf.append(" and a.C_DC_CODE = b.C_DC_CODE ");
        buf.append(" join (select C_DAI_CODE,C_DV_KM_Cls,");
        buf.append("N_FUND_WAY as N_WAY from T_S_Dai_Item) c ");
        buf.append(" on a.C_Dai_Code = c.c_Dai_Code");
        buf.append(" and a.C_DV_KM_Cls = c.C_DV_KM_Cls ");
        buf.append(" where a.C_Port_Code = ? ");
        //发生数据只取已审核的数据
        buf.append(" and a.N_CHECK_STATE=1 ");
        buf.append(" and Length(LTrim(a.C_KM_CODE)) > 0");
        buf.append(" and (a.D_Chk_Acc between ? and ? )");
        String kmSql = this.c_KM_Code != null && this.c_KM_Code.length() > 0 ?
                " and a.c_KM_Code like ? " : "";
        buf.append(kmSql);
        return buf.toString();
    }
    /**
     * 构造插入余额表的insert语句
     * @return String
     */
    private String build_SQL_insertBal() {
        // The column list shared by every insert here. Each SELECT fed to it must return these 34
        // columns in this order.
        StringBuffer buf = new StringBuffer();
        buf.append("insert into R_F_BM_BAL(C_Port_Code,C_KM_Code,C_KM_Name,C_KM_Code_P,");
        buf.append("C_KM_CODE_T,C_KM_CODE_P_T,N_DETAIL,N_Way,C_Year,D_Bal,N_Period,");
        buf.append("N_A_INI_Y,N_A_INI,N_A_DEB,N_A_CRE,N_A_DEB_Y,N_A_CRE_Y,N_A_BAL,");
        buf.append("N_M_INI_Y,N_M_INI,N_M_DEB,N_M_CRE,N_M_DEB_Y,N_M_CRE_Y,N_M_BAL,");
        buf.append("N_PM_INI_Y,N_PM_INI,N_PM_DEB,N_PM_CRE,N_PM_DEB_Y,N_PM_CRE_Y,N_PM_BAL,");
        buf.append("C_DC_Code,C_DV_KM_Cls) ");
        return buf.toString();
    }

    /**
     * 按指定的级别进行汇总
     * @param n_Level int
     * @param b_IsDetail boolean
     * @throws YssException
     */
    private void sumBal(int n_Level, boolean b_IsDetail, Connection conn) throws YssException {
        PreparedStatement pst = null;
        StringBuffer buf = new StringBuffer();
        int index = 1;
        try {
            buf.append(this.build_SQL_insertBal());
            buf.append(buildColumnSQL());
            buf.append("select y.*,x.c_km_code kmCode from(");
            buf.append("select bal.C_Port_Code,");
            buf.append("GETLEVEL_KM(bal.C_KM_Code,");
            buf.append(n_Level);
            buf.append(") as C_KM_CODE,");
            buf.append("max(NVL(GETBAL_KMNAME(GETLEVEL_KM(bal.C_KM_Code,");
            buf.append(n_Level);
            buf.append("),km.C_KM_CODE,km.C_KM_Name),' ')) as C_KM_NAME,");
            buf.append("NVL(GETLEVEL_KM(max(bal.C_KM_Code_P),");
            buf.append(n_Level - 1);
            buf.append("),'[root]') as C_KM_CODE_P,");
            buf.append("GETLEVEL_KM(max(bal.C_KM_CODE_T),");
            buf.append(n_Level);
            buf.append(") as C_KM_CODE_T,");
            buf.append("NVL(GETLEVEL_KM(max(bal.C_KM_CODE_T),");
            buf.append(n_Level - 1);
            buf.append("),'[root]') as C_KM_CODE_P_T,");
            buf.append(" ? as N_DETAIL,");
            buf.append("bal.N_Way,bal.C_Year,");
            buf.append("bal.D_Bal,bal.N_Period,");
            buf.append("sum(").append(b_IsDetail ? "N_A_INI_Y" : "0");
            buf.append(") as N_A_INI_Y,");
            buf.append("sum(").append(b_IsDetail ? "N_A_INI" : "0");
            buf.append(") as N_A_INI,");
            buf.append("sum(").append(b_IsDetail ? "N_A_DEB" : "0");
            buf.append(") as N_A_DEB,");
            buf.append("sum(").append(b_IsDetail ? "N_A_CRE" : "0");
            buf.append(") as N_A_CRE,");
            buf.append("sum(").append(b_IsDetail ? "N_A_DEB_Y" : "0");
            buf.append(") as N_A_DEB_Y,");
            buf.append("sum(").append(b_IsDetail ? "N_A_CRE_Y" : "0");
            buf.append(") as N_A_CRE_Y,");
            buf.append("sum(").append(b_IsDetail ? "N_A_BAL" : "0");
            buf.append(") as N_A_BAL,");
            //当汇总到币种代码为"***"的科目时，将其原币部分直接置为"0"
            buf.append("sum(case when km.C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_INI_Y end) as N_M_INI_Y,");
            buf.append("sum(case when km.C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_INI end) as N_M_INI,");
            buf.append("sum(case when km.C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_DEB end) as N_M_DEB,");
            buf.append("sum(case when km.C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_CRE end) as N_M_CRE,");
            buf.append("sum(case when km.C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_DEB_Y end) as N_M_DEB_Y,");
            buf.append("sum(case when km.C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_CRE_Y end) as N_M_CRE_Y,");
            buf.append("sum(case when km.C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_BAL end) as N_M_BAL,");
            buf.append("sum(N_PM_INI_Y) as N_PM_INI_Y,");
            buf.append("sum(N_PM_INI) as N_PM_INI,");
            buf.append("sum(N_PM_DEB) as N_PM_DEB,");
            buf.append("sum(N_PM_CRE) as N_PM_CRE,");
            buf.append("sum(N_PM_DEB_Y) as N_PM_DEB_Y,");
            buf.append("sum(N_PM_CRE_Y) as N_PM_CRE_Y,");
            buf.append("sum(N_PM_BAL) as N_PM_BAL,");
            buf.append("NVL(km.C_DC_Code,'***') as C_DC_Code,");
            buf.append(" bal.C_DV_KM_Cls ");
            buf.append(" from R_F_Bm_Bal bal ");
            buf.append(" left join (select C_KM_Code, C_KM_NAME, C_DC_Code ");
            buf.append(" from T_F_Sc_Km a ");
            buf.append(" where c_Plan_Code = ? and n_order = 0 ");
            buf.append(" and not exists(select '1' from R_F_BM_Bal c ");
            buf.append(
                    " where c.c_km_code_T = a.c_km_code)");
            buf.append(this.c_KM_Code != null && this.c_KM_Code.length() > 0 ?
                    " and C_KM_Code like ? " : "");
            buf.append("  and GETKM_LEVEL(C_KM_Code) = ?");
            buf.append(" ) km on GETLEVEL_KM(bal.C_KM_Code_P_T,").append(n_Level).
                    append(")");
            buf.append(" = km.C_KM_Code ");
            buf.append(" where bal.C_Port_Code = ? ");
            buf.append(" and GETKM_LEVEL(bal.C_KM_Code_P)=? ");
            buf.append(" group by bal.C_Port_Code,");
            buf.append("GETLEVEL_KM(bal.C_KM_Code,").append(n_Level).append(")");
            buf.append(",bal.N_Way,");
            buf.append("bal.C_Year,");
            //条件中增加币种类型的关联
            buf.append("bal.C_DV_KM_Cls,");
            buf.append("bal.D_Bal,");
            buf.append("bal.N_Period,");
            buf.append("km.C_DC_Code");
            //已存在于余额表中的科目不再插入
            buf.append(") y left join R_F_Bm_Bal x on ");
            buf.append(" y.C_KM_Code = x.C_KM_Code ");         
            buf.append(") z where z.kmCode is null ");

            pst = conn.prepareStatement(buf.toString());
            pst.setInt(index++, b_IsDetail ? 1 : 0); //注意b_IsDetail是否为汇总
            
            pst.setString(index++, this.c_Plan_Code);
            if(!StringUtil.IsNullOrEmpty(this.c_KM_Code)) pst.setString(index++, this.c_KM_Code + "%");
            pst.setInt(index++, n_Level);
            pst.setString(index++, this.c_Port_Code);
            pst.setInt(index++, n_Level);
            pst.executeUpdate();
        } catch (Exception ex) {
            throw new YssException(ex);
        } finally {
            buf.delete(0, buf.length());
            buf = null;
            DbFun.closeStatementFinal(pst);
        }
    }
    
    /**
     * Inserts summary rows for the accounts at level n_Level, with N_DETAIL 0 when b_IsDetail is
     * false. They are built from R_F_BM_BAL rows whose parent code is at that level and are
     * grouped by GETLEVEL_KM of the child code.
     */
    private void sumBal_optimize(int n_Level, boolean b_IsDetail, Connection conn, boolean isPortSum) throws YssException {
        PreparedStatement pst = null;
        StringBuffer buf = new StringBuffer();
        int index = 1;
        try {
            buf.append(this.build_SQL_insertBal());
            // buildColumnSQL opens an outer select whose bracket is closed at the end, which fixes
            // the column order to the insert list.
            buf.append(buildColumnSQL());
            buf.append("select bal.C_Port_Code,");
            buf.append("GETLEVEL_KM(bal.C_KM_Code,");
            buf.append(n_Level);
            buf.append(") as C_KM_CODE,");
            buf.append("max(NVL(GETBAL_KMNAME(GETLEVEL_KM(bal.C_KM_Code,");
            buf.append(n_Level);
            buf.append("),km_C_KM_CODE,km_C_KM_Name),' ')) as C_KM_NAME,");
            // Parent codes are cut to level n_Level - 1 and become '[root]' when GETLEVEL_KM
            // returns null.
            buf.append("NVL(GETLEVEL_KM(max(bal.C_KM_Code_P),");
            buf.append(n_Level - 1);
            buf.append("),'[root]') as C_KM_CODE_P,");
            buf.append("GETLEVEL_KM(max(bal.C_KM_CODE_T),");
            buf.append(n_Level);
            buf.append(") as C_KM_CODE_T,");
            buf.append("NVL(GETLEVEL_KM(max(bal.C_KM_CODE_T),");
            buf.append(n_Level - 1);
            buf.append("),'[root]') as C_KM_CODE_P_T,");
            buf.append(" ? as N_DETAIL,");
            // Direction comes from the parent account's JD setting in the chart, not from the
            // child rows.
            buf.append("bal.N_KM_Way AS N_Way,");
            buf.append("bal.C_Year,");
            buf.append("bal.D_Bal,bal.N_Period,");
            buf.append("sum(").append("N_A_INI_Y");
            buf.append(") as N_A_INI_Y,");
            buf.append("sum(").append("N_A_INI");
            buf.append(") as N_A_INI,");
            buf.append("sum(").append("N_A_DEB");
            buf.append(") as N_A_DEB,");
            buf.append("sum(").append("N_A_CRE");
            buf.append(") as N_A_CRE,");
            buf.append("sum(").append("N_A_DEB_Y");
            buf.append(") as N_A_DEB_Y,");
            buf.append("sum(").append("N_A_CRE_Y");
            buf.append(") as N_A_CRE_Y,");
            buf.append("sum(").append("N_A_BAL");
            buf.append(") as N_A_BAL,");
            //当汇总到币种代码为"***"的科目时，将其原币部分直接置为"0"
            buf.append("sum(case when km_C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_INI_Y end) as N_M_INI_Y,");
            buf.append("sum(case when km_C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_INI end) as N_M_INI,");
            buf.append("sum(case when km_C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_DEB end) as N_M_DEB,");
            buf.append("sum(case when km_C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_CRE end) as N_M_CRE,");
            buf.append("sum(case when km_C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_DEB_Y end) as N_M_DEB_Y,");
            buf.append("sum(case when km_C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_CRE_Y end) as N_M_CRE_Y,");
            buf.append("sum(case when km_C_DC_Code = '***' ");
            buf.append(" then 0 else N_M_BAL end) as N_M_BAL,");
            buf.append("sum(N_PM_INI_Y) as N_PM_INI_Y,");
            buf.append("sum(N_PM_INI) as N_PM_INI,");
            buf.append("sum(N_PM_DEB) as N_PM_DEB,");
            buf.append("sum(N_PM_CRE) as N_PM_CRE,");
            buf.append("sum(N_PM_DEB_Y) as N_PM_DEB_Y,");
            buf.append("sum(N_PM_CRE_Y) as N_PM_CRE_Y,");
            buf.append("sum(N_PM_BAL) as N_PM_BAL,");
            // The currency becomes '***' when the joined account has no currency code.
            buf.append("NVL(km_C_DC_Code,'***') as C_DC_Code,");
            // The class is the top-level account's class, so children with different classes under
            // one parent merge into a single row.
            buf.append(" bal.C_DV_KM_Cls1 AS C_DV_KM_Cls ");
            buf.append(" FROM (");
            buf.append(" SELECT bal.*,");
            buf.append(" km.c_km_code AS km_c_km_code,");
            buf.append(" km.c_km_name AS km_c_km_name,");
            buf.append(" DECODE(km.C_DV_JD_WAY,'JD_J',1,'JD_D',-1,0) as n_km_way,");           
            buf.append(" km.c_dc_code AS km_c_dc_code,");
            //取一级科目的币种类型
            buf.append(" km.C_DV_KM_CLS AS C_DV_KM_CLS1 ");
            // This is an inner join, so only child rows whose C_KM_Code_P_T is a plan account at
            // level n_Level take part.
            buf.append(" FROM R_F_Bm_Bal bal join (select a.C_KM_Code, a.C_KM_NAME, a.C_DC_Code, aa.C_DV_KM_CLS ");
            buf.append(" , a.C_DV_JD_WAY ");
            buf.append(" from T_F_Sc_Km a , T_F_Sc_Km aa where a.c_Plan_Code = ? and a.n_order = 0 and aa.n_order= 0 ");
            buf.append(" and aa.c_plan_code = a.c_plan_code and GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE ");
            // Accounts already present as C_KM_CODE_T for this portfolio (or for ' ' in the
            // multi-portfolio run) are skipped, so an account is never summarised on top of an
            // existing row.
            buf.append(" and not exists ( select '1' from R_F_BM_Bal c ");
            buf.append(" where c.c_km_code_T = a.c_km_code and c.c_port_code = ?)");
            buf.append((this.c_KM_Code != null && this.c_KM_Code.length() > 0) ?
                    " and A.C_KM_Code like ? " : "");
            buf.append("  and GETKM_LEVEL(A.C_KM_Code) = ?");
            buf.append(" ) km on bal.C_KM_Code_P_T = km.C_KM_Code");
            buf.append(" where bal.C_Port_Code = ? ");
            buf.append(" and GETKM_LEVEL(bal.C_KM_Code_P)=? ");
            buf.append(" ) bal");
            buf.append(" group by bal.C_Port_Code,");
            buf.append("GETLEVEL_KM(bal.C_KM_Code,").append(n_Level).append("),");
            buf.append("bal.N_KM_Way,");
            buf.append("bal.C_Year,");
            //条件中增加币种类型的关联
            buf.append("bal.C_DV_KM_Cls1,");
            buf.append("bal.D_Bal,");
            buf.append("bal.N_Period,");
            buf.append("km_C_DC_Code");
            buf.append(")");

            pst = conn.prepareStatement(buf.toString());
            pst.setInt(index++, b_IsDetail ? 1 : 0); //注意b_IsDetail是否为汇总
            
            // Binding order: plan, portfolio for the existence check, optional prefix, level,
            // portfolio filter, level.
            pst.setString(index++, this.c_Plan_Code);
            pst.setString(index++, isPortSum ?  " ":this.c_Port_Code);
            if(!StringUtil.IsNullOrEmpty(this.c_KM_Code)) pst.setString(index++, this.c_KM_Code + "%");
            pst.setInt(index++, n_Level);
            pst.setString(index++, isPortSum ? " ": this.c_Port_Code);
            pst.setInt(index++, n_Level);
            pst.executeUpdate();
        } catch (Exception ex) {
            throw new YssException(ex);
        } finally {
            buf.delete(0, buf.length());
            buf = null;
            DbFun.closeStatementFinal(pst);
        }
    }
    
    /**
     * Returns the head of a wrapping select that ends in an open bracket; the caller must append
     * the inner query and a closing bracket.
     */
    private String buildColumnSQL(){
    	StringBuffer buf = new StringBuffer();
    	buf.append(" select C_Port_Code,C_KM_CODE,C_KM_NAME, ");
    	buf.append(" C_KM_CODE_P,C_KM_CODE_T,C_KM_CODE_P_T,");
    	buf.append(" N_DETAIL,N_Way,C_Year,D_Bal, ");
    	buf.append(" N_Period,N_A_INI_Y,N_A_INI,N_A_DEB, ");
    	buf.append(" N_A_CRE,N_A_DEB_Y,N_A_CRE_Y,N_A_BAL, ");
    	buf.append(" N_M_INI_Y,N_M_INI,N_M_DEB,N_M_CRE, ");
    	buf.append(" N_M_DEB_Y,N_M_CRE_Y,N_M_BAL,N_PM_INI_Y, ");
    	buf.append(" N_PM_INI,N_PM_DEB,N_PM_CRE,N_PM_DEB_Y, ");
    	buf.append(" N_PM_CRE_Y,N_PM_BAL,C_DC_Code,C_DV_KM_Cls from ( ");
    	return buf.toString();
    }

    /**
     * These getters return the dates as getParams and checkAndGetBef left them.
     */
    public Date getD_Date_Start() {
        return this.d_Date_Start;
    }

    public Date getD_Date_End() {
        return this.d_Date_End;
    }

    public Date getD_Date_Bef() {
        return this.d_Date_Bef;
    }


    public String getcYearMonth_Bef() {
        return this.cYearMonth_Bef;
    }


    public Date getD_Date_Year() {
        return this.d_Date_Year;
    }


    public String getcYearMonth_Year() {
        return this.cYearMonth_Year;
    }
    
    /**
     * Writes only leaf rows, with no sum_Bal and no T_F_BM_BAL copy. isStockStat is stored but not
     * acted on here, and the return value follows the same rule as GenerationFinaBal.
     */
    public String GenerationSumFinaBal(Connection conn,boolean isStockStat,boolean isDzhmxFrm) throws Exception {
        String returnStr = "";
        try {
        	adm_Assist = new ADM_ASSIST();
        	this.isStockStat=isStockStat;
        	
        	//获取组合缓存
            PortCache portCache=(PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
            
            if (!StringUtil.IsNullOrEmpty(c_Port_Code)) {
                portPojo = portCache.getCacheByKey(c_Port_Code);
                if (portPojo != null) {
                    // 计算参数
                    getParams(conn);
                    
                    //生成本期末的余额表数据
                    if (isDzhmxFrm) {
                    	this.insert_Bal_DZHMX(conn);
                    } else {
                    	this.insert_Bal(conn);
                    }
                }
            }
            
        } catch (Exception ex) {
            returnStr = "Fault";
            throw ex;
        }
        returnStr = "Success";
        return returnStr;
    }
    
    /**
     * Sums every R_F_BM_BAL row dated d_Date_End, across all portfolios, into rows with portfolio
     * ' '. It then rolls them up and, when isFullKm is true, fills in the rest of the chart. It
     * needs an earlier Generation call on this instance for d_Date_End, c_Plan_Code and
     * adm_Assist.
     */
    public void MultiPortSumFinaBal(Connection conn, boolean isFullKm) {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sqlStr = "";
        try {
            buf.append(this.build_SQL_insertBal());
            buf.append("(select ' ' as C_Port_Code,");
            buf.append("bal.C_KM_Code,");
            buf.append("NVL(max(bal.C_KM_Name),bal.C_KM_CODE),");
            buf.append("max(bal.C_KM_Code_P),");
            buf.append("max(bal.C_KM_CODE_T),");
            buf.append("max(bal.C_KM_CODE_P_T),");
            buf.append("1 as N_DETAIL,");
            // Columns that are not grouped take the MAX across the contributing portfolios.
            buf.append("max(bal.N_Way),");
            buf.append("max(bal.C_Year),");
            buf.append("bal.D_Bal,");
            buf.append("max(bal.N_Period),");
            buf.append("sum(bal.N_A_INI_Y) as N_A_INI_Y,");
            buf.append("sum(bal.N_A_INI) as N_A_INI,");
            buf.append("sum(bal.N_A_DEB) as N_A_DEB,");
            buf.append("sum(bal.N_A_CRE) as N_A_CRE,");
            buf.append("sum(bal.N_A_DEB_Y) as N_A_DEB_Y,");
            buf.append("sum(bal.N_A_CRE_Y) as N_A_CRE_Y,");
            buf.append("sum(bal.N_A_BAL) as N_A_BAL,");
            buf.append("sum(bal.N_M_INI_Y) as N_M_INI_Y,");
            buf.append("sum(bal.N_M_INI) as N_M_INI,");
            buf.append("sum(bal.N_M_DEB) as N_M_DEB,");
            buf.append("sum(bal.N_M_CRE) as N_M_CRE,");
            buf.append("sum(bal.N_M_DEB_Y) as N_M_DEB_Y,");
            buf.append("sum(bal.N_M_CRE_Y) as N_M_CRE_Y,");
            buf.append("sum(bal.N_M_BAL) as N_M_BAL,");
            buf.append("sum(bal.N_PM_INI_Y) as N_PM_INI_Y,");
            buf.append("sum(bal.N_PM_INI) as N_PM_INI,");
            buf.append("sum(bal.N_PM_DEB) as N_PM_DEB,");
            buf.append("sum(bal.N_PM_CRE) as N_PM_CRE,");
            buf.append("sum(bal.N_PM_DEB_Y) as N_PM_DEB_Y,");
            buf.append("sum(bal.N_PM_CRE_Y) as N_PM_CRE_Y,");
            buf.append("sum(bal.N_PM_BAL) as N_PM_BAL,");
            //币种及其币种分类字段
            buf.append("bal.C_DC_CODE,bal.C_DV_KM_Cls ");
            buf.append("from R_F_BM_BAL bal where bal.D_Bal = ? ");
            // Grouped by date, account, class, detail flag, direction and currency, so the same
            // account with the same attributes in several portfolios becomes one row.
            buf.append("group by bal.D_Bal,bal.C_KM_Code,");
            buf.append("bal.C_DV_KM_Cls,");
            buf.append("bal.N_DETAIL,");
            buf.append("bal.N_WAY,");
            buf.append("bal.C_DC_Code) ");

            sqlStr = buf.toString();

            pst = conn.prepareStatement(sqlStr);
            pst.setDate(1, YssFun.toSqlDate(d_Date_End));
            pst.executeUpdate();
            
            // With isPortSum true, the roll-up and the chart fill both use ' ' as the portfolio.
            sum_Bal(conn, true);
            //将全科目补齐
            if(isFullKm){
            	insertKmInfo(conn, true);
            }
        } catch (Exception ex) {
            logger.log("生成多组合汇总余额表时失败!", ex);
            // Errors are logged and swallowed; the void method gives the caller no sign of
            // failure.
            return;
        } finally {
            buf.delete(0, buf.length());
            buf = null;
            DbFun.closeStatementFinal(pst);
        }
    }
    
    /**
     * Loads the activity parameters for the portfolio and date on each call and returns the named
     * summary value. Any failure is wrapped in a DataAccessException.
     */
    public String getActParamVal(Connection conn,String cPortCode,Date date,String actParam) throws YssException{
    	String actParamValue = null;
    	try{
    		this.actParams = new AdmPortActParams(cPortCode,date);
    		this.actParams.setDbConn(conn);
    		this.actParams.initActParams();
    		actParamValue = this.actParams.actSummaryParams.get(actParam);
    	}catch(Exception e){
    		throw new DataAccessException("查询数据出错",e);
    	}
    	return actParamValue;
    }
}
