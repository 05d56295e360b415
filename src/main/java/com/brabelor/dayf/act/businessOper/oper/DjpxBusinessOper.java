/*
 * Loads dividend, interest, adjustment and tax-related trade rows for one portfolio and accounting
 * date, and turns them into SecTradeEntity lists for accounting. Most rows come from
 * T_D_AC_TRADE_EN; subscriptions come from T_D_AC_TRADE_DS. Each query method builds its SQL,
 * binds port, business codes and accDate, and maps rows through queryTradePojos. Settlement
 * queries then pass the rows to ActUtil.updateTradeState, merge rows with equal keys in
 * ivestTradeSettle, and may flip signs or convert currency. A second path, entered through
 * fhpxZghtOper and hlbsZghtOper when the portfolio has a PCLC_HK class, books vouchers and splits
 * income among portfolio classes. That split uses net worth, share and algorithm ratios cached in
 * the instance fields.
 */
package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.dao.VchDateDao;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.valuePara.mp.AdmValueMP;
import com.brabelor.para.ao.valplan.pojo.ValPlan;

import dataservice.comm.pojo.PortCls;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.aa.gzhq.service.IGzPriceService;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.dayf.act.valuePara.er.ValueERProcess;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.dayf.act.businessOper.dao.map.SecTradeMapper;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import dataservice.comm.pojo.SecBase;
import dataservice.comm.pojo.SecVar;
import org.wltea.expression.ExpressionEvaluator;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.algo.core.JythonFactory;
import com.brabelor.algo.core.JythonTypeProcess;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import java.util.LinkedHashMap;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsDAO;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.fina.report.fifobalstc.pojo.FifoBalStc;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import java.math.BigDecimal;
import java.util.LinkedList;

/**
 * 分红派息类业务数据的查询
 *
 */
public class DjpxBusinessOper extends AbEntityOper {

    /**
     * Both values are kept by AbEntityOper and read here as the fields port and accDate, which
     * every query binds, so one instance serves a single portfolio on a single accounting date.
     */
    public DjpxBusinessOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * Net worth per detail class code for the trade being split right now. saveFjTzsyVoucher and
     * saveFjTzsyVoucherForHlbs replace it with the per-security snapshot from
     * detailsNetWorthByDate before getNetProportion and getNetProportionType read it.
     */
    private HashMap<String, Double> detailsNetWorth = null;
    /**
     * Cache filled by getDetailsNetWorth. Dividend entries are keyed "FHPX" plus security code;
     * tax-adjustment entries are keyed "HLBS" plus security code plus class level. A key already
     * present is skipped, so an entry is computed once per instance.
     */
    private HashMap<String, HashMap<String, Double>> detailsNetWorthByDate = null;
    /**
     * Share amount per detail class code. getDetailsShare creates it once and adds into it on
     * every call. Both net-proportion methods read it when the method type is FE.
     */
    private HashMap<String, Double> detailsShare = null;
    /**
     * Algorithm factor per class code. It is replaced every time the recursive clsCalculateIncome
     * calls calcClsPortProportion_Algorithm. getAlgorithmProportion reads 0 for a code it lacks
     * and while the map is still null.
     */
    private HashMap<String, Double> algorithmProportion = null;
    /**
     * Index from class code to PortCls, filled by fhpxZghtOper and hlbsZghtOper. The
     * net-proportion, net-worth and stock fallback methods dereference its entries, so it must be
     * filled before they run.
     */
    private HashMap<String, PortCls> portClsMap = null;
	
    /**
     * 查询分红投资收益的操作
     * 
     * @return List<SecTradeEntity>
     * @throws SQLException
     */
    public List<SecTradeEntity> queryFhtqsy()  throws SQLException{
    	// Returns DJPX_FHTQSY trades of type DJPX traded on accDate. The left join keeps a trade
    	// even when its security has no checked SEC row; variety and market are then null. Passing
    	// true makes every entity go through setChkDateAndSummary for its voucher date.
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
        sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_TRADE = ?");
        
        // Bind order follows the placeholders: port, business code, trade type, then accDate for
        // D_TRADE.
        Object[] paramArrays = new Object[] {port, TradeMarksConsts.DJPX_FHTQSY, TradeMarksConsts.DJPX, accDate};

        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
    }
    
    /**
     * 查询分红转投
     * 
     * @return List<SecTradeEntity>
     * @throws SQLException
     */
    public List<SecTradeEntity> queryFhzt()  throws SQLException{
    	// Returns child rows of DJPX_FHPX trades whose registration date D_REG, not the trade
    	// date, equals accDate. The self-join PA on C_IDEN_SUB brings the parent trade's
    	// N_TD_MONEY into the column N_INCOME.
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
    	sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
    	sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
        sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT,A.N_TD_AMOUNT,PA.N_TD_MONEY as N_INCOME ");
    	sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (T_D_AC_TRADE_EN) PA");
        sqlBuffer.append("     ON A.c_iden_sub = PA.C_IDEN");
        // A C_IDEN_SUB of a single space is excluded along with '[root]', so only rows really
        // linked to a parent remain.
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_IDEN_SUB <> '[root]' AND A.C_IDEN_SUB <> ' ' AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_REG = ?");
      
        Object[] paramArrays = new Object[] {port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate};

        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
    }
    /**
     * 查询分红转投,除去宝类证券
     * 
     * @return List<SecTradeEntity>
     * @throws SQLException
     */
    public List<SecTradeEntity> queryFhztWithoutHB()  throws SQLException{
    	// Same child-row selection as queryFhzt, without the parent join and with varieties
    	// JJ_KFS_HBX and LC_HBX removed.
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        // Because the filter is on SEC.C_SEC_VAR_CODE, a trade whose security has no checked SEC
        // row is also dropped: NOT IN on a null value is not true in SQL.
        sqlBuffer.append(" WHERE SEC.C_SEC_VAR_CODE NOT IN('JJ_KFS_HBX', 'LC_HBX') ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_IDEN_SUB <> '[root]' AND A.C_IDEN_SUB <> ' ' AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_REG = ?");
        Object[] paramArrays = new Object[] {port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate};

        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
    }
    
    /**
     * 查询分红派息的操作；参数开启时剔除按市值法估值的基金，并补入T+1日的基金分红
     * 
     * @return List<SecTradeEntity>
     * @throws Exception
     */
    public List<SecTradeEntity> queryFhpxNotFi() throws Exception{
        // Starts from queryFhpxWhenVarIsNotFi and returns its null as is; that null means the
        // portfolio has a PCLC_HK class.
        List<SecTradeEntity> tradePojos = null;
        List<SecTradeEntity> tradePojos_T1 = null;
        tradePojos = this.queryFhpxWhenVarIsNotFi();
        if (tradePojos == null){
        	return null;		
        }
	    // The list is changed only when AO_PX_FH_SFZCQRHZZPZ equals VocabularyConsts.ZHEN.
	    // JJ-variety rows whose valuation plan passes getValPlan are removed. Rows of the same
	    // kind from queryFhpxWhenVarIsNotFi_T1 are then appended.
	    if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_PX_FH_SFZCQRHZZPZ"))) {
	    	tradePojos_T1 = this.queryFhpxWhenVarIsNotFi_T1();
	        // Walks backwards so remove(i) does not shift the indexes still to be visited; a
	        // forward walk would skip the element after each removal.
	        for (int i = (tradePojos.size() -1) ; i >= 0; i--) {
	        	if(tradePojos.get(i)!=null) {
	        		if(tradePojos.get(i).getSecVariety()!=null) {
	        			if(tradePojos.get(i).getSecVariety().startsWith("JJ")) {
	        				// Every JJ row builds a new AdmValueMP and reloads all valuation
	        				// methods through getValPlan, so the cost grows with the number of
	        				// fund rows.
	        				if(this.getValPlan(this.getDbConn(), tradePojos.get(i).getSecCode(), tradePojos.get(i).getInvestClass(), tradePojos.get(i).getIssueMode())) {
	                			tradePojos.remove(i);
	        				}
	        			}
	        		}	    
	        	}
	        }
	        // Rows from the T+1 list are appended only if they pass the same JJ and valuation-plan
	        // test used for removal. For matched funds, the result therefore holds the rows chosen
	        // by the shifted-date rule instead of the regular ones.
	        for (int i = 0; i < tradePojos_T1.size() ; i++) {
	        	if(tradePojos_T1.get(i)!=null) {
	        		if(tradePojos_T1.get(i).getSecVariety()!=null) {
	        			if(tradePojos_T1.get(i).getSecVariety().startsWith("JJ")) {
	        				if(this.getValPlan(this.getDbConn(), tradePojos_T1.get(i).getSecCode(), tradePojos_T1.get(i).getInvestClass(), tradePojos_T1.get(i).getIssueMode())) {
	                			tradePojos.add(tradePojos_T1.get(i));
	        				}
	        			}
	        		}	    
	        	}
	        }
		}
	    return tradePojos;
    }
    
    
    /**
     * Returns true only for a plan on platform PLAT_CWJZ, with method VM_SZF and N_VAL_ACCT equal
     * to 1. A missing plan or any other combination gives false. The given connection is used both
     * to load the methods and to match the plan.
     */
    private boolean getValPlan(Connection conn,String secCode,String dvInvestCls,String dvIssueMode)throws Exception{
    	AdmValueMP admValueMp = new AdmValueMP();
		admValueMp.setDbConn(conn);
		admValueMp.setAccDate(accDate);
		HashMap<String,ValPlan> valueMethods = admValueMp.queryValueMethods(port, accDate);
		ValPlan plan=admValueMp.getMatchedValPlan(conn, secCode, dvInvestCls, dvIssueMode, valueMethods);
		if(plan!=null) {
			if("PLAT_CWJZ".equals(plan.getC_DV_PLAT())) {
				if("VM_SZF".equals(plan.getC_DV_VAL_METH())) {
					if(plan.getN_VAL_ACCT()==1) {
						return true;
					}
				}
			}
		}
		return false;
    }
    
    /**
     * 独立出取T1Date数据的方法
     */
    public List<SecTradeEntity> queryFhpxWhenVarIsNotFi_T1() throws Exception{
    	// Same row shape as queryFhpxWhenVarIsNotFi, without the voucher-date clause and the
    	// PCLC_HK check. It selects root DJPX_FHPX trades of non-ZQ varieties that are not FIXED
    	// or FLOAT, where getday_mkt(market, D_TRADE, 1, 'W') equals accDate.
    	StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        // C_DC_CODE_AIDE falls back to the trade currency when the equivalent currency is blank.
        // In Oracle, TRIM of spaces gives null, which NVL then replaces.
        sqlBuffer.append(" NVL(TRIM(C_DC_CODE_EQU),C_DC_CODE) AS C_DC_CODE_AIDE,A.D_TRADE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");	
        sqlBuffer.append(" /*A.N_SETT_MONEY_DUE*/ A.N_TD_MONEY AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE, A.D_TRADE, A.D_SETT_FACT");
        // 分红派息托管账号
        sqlBuffer.append(" ,STOCK.C_DV_ACCOUNT_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        // 关联托管账号
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        // The stock join matches on both the A and SEC codes. Because it is a left join, a
        // security with no checked T_D_MP_PRE_STOCK row keeps C_DV_ACCOUNT_CODE null rather than
        // being dropped.
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
		sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND ((sec.c_dv_pi_mod <> 'FIXED' AND SEC.C_DV_PI_MOD <> 'FLOAT') OR sec.c_dv_pi_mod = 'NETWORTH' OR sec.c_dv_pi_mod IS NULL OR SEC.C_DV_PI_MOD = ' ') ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' " );
        // The pay-mode test lists IS NULL and blank explicitly, because a null C_DV_PI_MOD makes
        // the <> comparisons unknown and would otherwise drop the row.
        sqlBuffer.append(" AND getday_mkt(SEC.C_MKT_CODE,A.D_TRADE,1,'W')  = ? ");
        Object[] paramArrays = new Object[] { port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate };
        
        List<SecTradeEntity> fhpxPojos = this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
        
        // Sets fee code QTL_QT on rows whose trade date is after actual settlement, before any
        // currency change.
        this.setFeeCodeWhenSettBeforeTrade( fhpxPojos);
        
        // HKCG and HKCS rows are converted only when AO_PX_FH_GGTYSGL is "1". hgtDjpxProcess tests
        // the same flag again, so both checks must agree. Both branches return the same list.
        if("1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))) {
        	for (SecTradeEntity eachFhpxPojo : fhpxPojos) {
	    		if (eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCG) ||
	    				eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCS)) {	    		
	    			hgtDjpxProcess(eachFhpxPojo);
	    		} 
	    	} 
	    	return fhpxPojos;
        } else {
            return fhpxPojos;
        }
    	
    }
    
    /**
     * 查询分红权转投,除去宝类证券
     * 
     * @return List<SecTradeEntity>
     * @throws SQLException
     */
    public List<SecTradeEntity> queryFhqztWithoutHB()  throws SQLException{
    	// Returns DJPX_FHQZT trades of type DJPX traded on accDate, excluding varieties JJ_KFS_HBX
    	// and LC_HBX.
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" WHERE SEC.C_SEC_VAR_CODE NOT IN('JJ_KFS_HBX', 'LC_HBX') ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_TRADE = ?");
        Object[] paramArrays = new Object[] {port, TradeMarksConsts.DJPX_FHQZT, TradeMarksConsts.DJPX, accDate};

        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
    }
    
    /**
     * 查询分红权转投,只选择宝类证券
     * 
     * @return List<SecTradeEntity>
     * @throws SQLException
     */
    public List<SecTradeEntity> queryFhqztWithHB()  throws SQLException{
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
    	sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
        sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        // This IN list is the exact complement of queryFhqztWithoutHB's NOT IN. Together the two
        // return each DJPX_FHQZT trade of the day once, except trades whose security has no
        // checked SEC row, which neither returns.
        sqlBuffer.append(" WHERE SEC.C_SEC_VAR_CODE IN('JJ_KFS_HBX', 'LC_HBX') ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_TRADE = ?");
        Object[] paramArrays = new Object[] {port, TradeMarksConsts.DJPX_FHQZT, TradeMarksConsts.DJPX, accDate};
        
        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
    }
    
  /**
     * 查询分红投资收益的操作结算日
     * 
     * @return List<SecTradeEntity>
     * @throws Exception
     */
    public List<SecTradeEntity> queryFhtqsySett()  throws Exception{
    	// Returns DJPX_FHTQSY trades that actually settle (D_SETT_FACT) on accDate.
    	StringBuffer sqlBuffer = new StringBuffer();
    	Object[] paramArrays ;
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_SETT_FACT = ?");
        // When AO_QT_DRJSGZ is "0", trades that trade and settle on the same day are left out;
        // queryFhtqsy already returns those rows on that day. Any other value, including a missing
        // parameter, keeps them.
        if("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))){
        	sqlBuffer.append(" AND  A.D_TRADE <> A.D_SETT_FACT  ");
        }
        paramArrays = new Object[] {port, TradeMarksConsts.DJPX_FHTQSY, TradeMarksConsts.DJPX, accDate};
        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
        
    }
    
    /**
     * 查询兑付
     * @return List<SecTradeEntity>
     */
    public List<SecTradeEntity> queryXjdj()  throws SQLException{
    	// Returns DJPX_XJDJ trades. N_SETT_MONEY_DUE is exposed as N_TD_MONEY, so the entity's
    	// trade money equals the amount due at settlement. The date limit comes from
    	// VchDateDao.buildJoinChkByPzrclSql, not from a D_TRADE test.
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID ,A.D_TRADE, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE,");  		
        sqlBuffer.append(" A.N_SETT_MONEY_DUE AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
        sqlBuffer.append(" ,A.D_SETT_FACT,A.D_TRADE");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ?　AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");
        sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));
                
        // The base WHERE has three placeholders. The three trailing accDate values feed the
        // appended voucher-date clause, so the array stays at six entries while that clause is
        // used.
        Object[] paramArrays = new Object[] {port, TradeMarksConsts.DJPX_XJDJ, TradeMarksConsts.DJPX, accDate,accDate,accDate};

        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
    }

    /**
     * 查询轧差交收数据
     */

    public List<SecTradeEntity> queryXjdjJs() throws Exception {
        // Collects DJPX_XJDJ trades settling on accDate that are not in state YHZ. It selects the
        // due and actual currencies through the two cash-account joins.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT  A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE,A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,SEC.C_MKT_CODE,");
        sqlBuffer.append(" NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, ' ') AS C_DC_CODE_FACT, A.C_DC_CODE,");//对应的本位币、交收币种
        // The actual settlement money falls back to the amount due when the fact amount is null or
        // 0. Example: fact null and due 800 gives 800; fact 790 and due 800 gives 790.
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,A.N_SETT_MONEY_DUE,");
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) C_CA_CODE_SETT_FACT");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");//各个交收币种对应的管帐币种
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");//应交收币种对应的管帐币种
        sqlBuffer.append(" WHERE A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");
        // With AO_QT_DRJSGZ "0", same-day trades are excluded by D_TRADE < D_SETT_FACT. Any other
        // value, including a missing parameter, allows D_TRADE equal to D_SETT_FACT.
        if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            sqlBuffer.append(" AND A.D_TRADE < A.D_SETT_FACT  ");
        } else {
            sqlBuffer.append(" AND A.D_TRADE <= A.D_SETT_FACT ");
        }
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ? ");
        sqlBuffer.append(" AND A.C_TD_TYPE = ? ");
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");//由母子交易生成 不参与原始业务结转
        Object[] paramArrays = new Object[]{accDate, port,
                TradeMarksConsts.DJPX_XJDJ,
                TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        // isChangeDate is false, so settlement rows skip the per-row voucher-date lookup in
        // setChkDateAndSummary.
        tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
        //处理之前的交易数据
        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        // false keeps trade money out of the merge key, so rows that differ only in amount are
        // summed together.
        tradePojos = ivestTradeSettle(tradePojos, false);
        if (null != tradePojos && !tradePojos.isEmpty()) {
            /**切换成结转金额*/
            for (SecTradeEntity eachPojo : tradePojos) {
                // Signs are reversed for the carry-over, and qsk and the keyword N_SETT_MONEY_DUE
                // change together. Example: merged qsk 1200 and due 1200 become -1200 and -1200.
                eachPojo.setQsk(eachPojo.getQsk() * -1);
                eachPojo.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE", (Double) eachPojo.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") * -1);
            }
            return tradePojos;
        } else {
            return tradePojos;
        }
    }

    /**
     * 查询交易日为当日的债券、固定/浮动收益理财和基金及HSLX_JRFZ股票的分红派息数据
     */
    public List<SecTradeEntity> queryFiFhpx() throws Exception {
        // Returns null without querying when the portfolio has a PCLC_HK class on accDate. The
        // class-level path fhpxZghtOper proceeds only in that case.
        PortParameter paramAPI = new PortParameter();
        paramAPI.setDbConn(getDbConn());
        if (null != paramAPI.queryPortClsByClsLevel(port, "PCLC_HK", accDate)) {
            return null;
        }

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
        sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.D_SETT_FACT,A.D_TRADE,STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1 AND C_DV_ACCOUNT_CODE = 'HSLX_JRFZ') STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        // Keeps ZQ varieties, LC or JJ securities paying FIXED or FLOAT, and GP securities held in
        // account HSLX_JRFZ. The STOCK join is already limited to HSLX_JRFZ, so other GP rows fail
        // the last test.
        sqlBuffer.append(" WHERE  (B.C_DA_CODE LIKE 'ZQ%' OR ((B.C_DA_CODE LIKE 'LC%' or B.C_DA_CODE LIKE 'JJ%') AND SEC.C_DV_PI_MOD <> 'NETWORTH' AND SEC.C_DV_PI_MOD IN ('FIXED','FLOAT')) OR (B.C_DA_CODE LIKE 'GP%' AND STOCK.C_DV_ACCOUNT_CODE = 'HSLX_JRFZ'))");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' AND A.D_TRADE = ? ");

        Object[] paramArrays = new Object[]{port,
                TradeMarksConsts.DJPX_FHPX,
                TradeMarksConsts.DJPX,
                accDate};
        List<SecTradeEntity> fhList = this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
        setFeeCodeWhenSettBeforeTrade(fhList);
        // isOneDay is declared outside the loop and reset for each trade, so it reflects only that
        // trade's own settlement gap.
        Boolean isOneDay = false;
        if (null != fhList) {
            for (SecTradeEntity tradePojo : fhList) {
                // A missing keyword bean is created and set back, so every returned trade carries
                // an isOneDay keyword for later steps.
                KeyWordBean keyWords = tradePojo.getActKeyWords();
                if (keyWords == null) {
                    keyWords = new KeyWordBean();
                }
                isOneDay = false;
                // isOneDay is true only when HolidaysAide counts exactly 1 between the trade date
                // and the actual settlement date, using the trade's market calendar.
                if (1 == HolidaysAide.getWorkDaysNotContainBeginDate(tradePojo.getTradeDate(), tradePojo.getDueSettFact(), tradePojo.getMarket())) {
                    isOneDay = true;
                }
                keyWords.putKeyWord("isOneDay", isOneDay);
                tradePojo.setActKeyWords(keyWords);
                // The carry-over method is looked up per variety and market. For QH_XJXCJS, the
                // security's FIFO detail data is cleared by xjxcdelete and rebuilt by
                // getDetailData. The lookup must return non-null, because equals is called on its
                // result.
                String cbjzfs = actParams.getCbjzfssz(port, tradePojo.getSecVariety(), tradePojo.getMarket());
                if (cbjzfs.equals("QH_XJXCJS")) {//需把数据删去重新生成
                    xjxcdelete(tradePojo.getSecCode());
                    getDetailData(tradePojo);
                }
            }
            return fhList;
        }

        return fhList;
    }


    /**
     * 查询实际交收日为当日的债券、理财和基金分红派息数据
     */
    public List<SecTradeEntity> queryFiFhpxFact() throws Exception {

        // Returns root DJPX_FHPX trades settling on accDate for ZQ varieties and for LC or JJ
        // securities whose pay mode is not NETWORTH. Unlike queryFiFhpx, it does not test
        // FIXED/FLOAT, does not check the PCLC_HK class, and does not mark or merge rows.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
        sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.D_SETT_FACT");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        // An LC or JJ security with null C_DV_PI_MOD fails the <> test in SQL and is dropped.
        sqlBuffer.append(" WHERE  (B.C_DA_CODE LIKE 'ZQ%' OR ((B.C_DA_CODE LIKE 'LC%' or B.C_DA_CODE LIKE 'JJ%') AND SEC.C_DV_PI_MOD <> 'NETWORTH'))");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' AND A.D_SETT_FACT = ? ");

        Object[] paramArrays = new Object[]{port,
                TradeMarksConsts.DJPX_FHPX,
                TradeMarksConsts.DJPX,
                accDate};
        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, false);
    }


    /**
     * 查询轧差交收数据
     */
    public List<SecTradeEntity> queryFiFhpxJs() throws Exception {

        // Both N_SETT_MONEY_FACT and N_SETT_MONEY_DUE come from the fact amount, falling back to
        // the amount due, so the merged N_SETT_MONEY_DUE keyword carries the money actually
        // settled.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT  A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.N_TD_MONEY as N_TD_MONEY, ");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
        // C_DC_CODE_FACT falls back to the currency of the due account when the actual account has
        // no cash-account row. A blank actual account code is trimmed to null first, so it also
        // falls back.
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, D.C_DC_CODE) AS C_DC_CODE_FACT, STOCK.C_DV_ACCOUNT_CODE,A.D_SETT_FACT,A.D_TRADE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,C_DV_PI_MOD, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");//各个交收币种对应的管帐币种
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");//应交收币种对应的管帐币种
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1 AND C_DV_ACCOUNT_CODE = 'HSLX_JRFZ') STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE  (B.C_DA_CODE LIKE 'ZQ%' OR ((B.C_DA_CODE LIKE 'LC%' or B.C_DA_CODE LIKE 'JJ%') AND SEC.C_DV_PI_MOD <> 'NETWORTH' AND SEC.C_DV_PI_MOD IN ('FIXED','FLOAT')) OR (B.C_DA_CODE LIKE 'GP%' AND STOCK.C_DV_ACCOUNT_CODE = 'HSLX_JRFZ'))");
        sqlBuffer.append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");
        if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            sqlBuffer.append(" AND A.D_TRADE < A.D_SETT_FACT  ");
        } else {
            sqlBuffer.append(" AND A.D_TRADE <= A.D_SETT_FACT ");
        }
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ? ");
        sqlBuffer.append(" AND A.C_TD_TYPE = ?\u3000");
        sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' ");
        // Only roots without a checked child trade are settled here. Roots with children are
        // picked up by queryFhpxJsWithFhzt and queryFhpxJsWithFhztGGT, which require EXISTS.
        sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");//没有子交易
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
        Object[] paramArrays = new Object[]{accDate, port,
                TradeMarksConsts.DJPX_FHPX,
                TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
        //处理之前的交易数据
        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        // false leaves trade money out of the key, so rows with different amounts but the same
        // security and accounts merge.
        tradePojos = ivestTradeSettle(tradePojos, false);
        if (null != tradePojos && !tradePojos.isEmpty()) {
            return tradePojos;
        } else {
            return tradePojos;
        }
    }

    /**
     * 查询非债券、非固定/浮动收益品种的分红派息数据，港股通市场按参数换算币种
     */
    public List<SecTradeEntity> queryFhpxWhenVarIsNotFi() throws Exception {

        // Returns null for PCLC_HK portfolios. queryFhpxNotFi calls this first and returns that
        // null as well.
        PortParameter paramAPI = new PortParameter();
        paramAPI.setDbConn(getDbConn());
        if (null != paramAPI.queryPortClsByClsLevel(port, "PCLC_HK", accDate)) {
            return null;
        }

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" NVL(TRIM(C_DC_CODE_EQU),C_DC_CODE) AS C_DC_CODE_AIDE,A.D_TRADE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
        sqlBuffer.append(" /*A.N_SETT_MONEY_DUE*/ A.N_TD_MONEY AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE, A.D_TRADE, A.D_SETT_FACT");
        sqlBuffer.append(" ,STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND ((sec.c_dv_pi_mod <> 'FIXED' AND SEC.C_DV_PI_MOD <> 'FLOAT') OR sec.c_dv_pi_mod = 'NETWORTH' OR sec.c_dv_pi_mod IS NULL OR SEC.C_DV_PI_MOD = ' ') ");
        //过滤掉HSLX_JRFZ账户的证券
        sqlBuffer.append(" AND (TRIM(C_DV_ACCOUNT_CODE) IS NULL OR C_DV_ACCOUNT_CODE <> 'HSLX_JRFZ') ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?\u3000AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' ");
        // Appends the voucher-date condition; its three placeholders take the last three accDate
        // bindings below.
        sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));//凭证日期控制的关联表

        Object[] paramArrays = new Object[]{port,
                TradeMarksConsts.DJPX_FHPX,
                TradeMarksConsts.DJPX,
                accDate,
                accDate,
                accDate};
        List<SecTradeEntity> fhpxPojos = queryTradePojos(sqlBuffer.toString(), paramArrays, true);
        setFeeCodeWhenSettBeforeTrade(fhpxPojos);

        //分红币种处理
        for (SecTradeEntity eachFhpxPojo : fhpxPojos) {
            // HKCG and HKCS rows go through hgtDjpxProcess, which converts only when
            // AO_PX_FH_GGTYSGL is "1". All other rows take the equivalent currency C_DC_CODE_AIDE
            // as their currency and keep their amount.
            if (eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCG) || eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCS)) {
                hgtDjpxProcess(eachFhpxPojo);
            } else {
                eachFhpxPojo.setJyje(eachFhpxPojo.getJyje());
                eachFhpxPojo.setCury(eachFhpxPojo.getAideCury());
            }
        }
        return fhpxPojos;
    }


    /**
     * 交易日晚于实际交收日时，费用代码设为其他
     */
    private void setFeeCodeWhenSettBeforeTrade(List<SecTradeEntity> fhpxPojos) {
        // Rows whose trade date is after actual settlement get QTL_QT; equal dates keep their fee
        // code. Needs a non-null list and non-null dates on each entity.
        for (SecTradeEntity secTradeEntity : fhpxPojos) {
            if (secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())) {
                secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
            }
        }
    }

    /**
     * With AO_PX_FH_GGTYSGL "1", it fetches the valuation rate expression for the equivalent
     * currency by portfolio, market and trade date. If that comes back blank, it retries without
     * the market. The amount is converted through ComputeUtil and rounded to 2 places, and both
     * currency fields switch to the assist currency. Otherwise the amount is kept and the currency
     * becomes the equivalent currency.
     */
    private void hgtDjpxProcess(SecTradeEntity fhpxPojo) throws Exception {
        if ("1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))) {
            IGzPriceService GzPriceService = (IGzPriceService) YssServiceFactory
                    .getInstance().createService(IGzPriceService.class);
            String rate = GzPriceService.getGzRateExpress(fhpxPojo.getAideCury(),port, fhpxPojo.getMarket(), fhpxPojo.getTradeDate());
            if (StringUtil.IsNullOrEmptyT(rate)) {
                rate = GzPriceService.getGzRateExpress(fhpxPojo.getAideCury(),port, fhpxPojo.getTradeDate());
            }
            // If both lookups are blank, the blank expression is still passed to
            // calcPortMoneyBaseErExpr. Rounding example: a converted 912.346 is stored as 912.35.
            double yskGl = ComputeUtil.calcPortMoneyBaseErExpr(fhpxPojo.getJyje(), rate);
            yskGl = YssD.round(yskGl, 2);
            fhpxPojo.setJyje(yskGl);
            fhpxPojo.setCury(fhpxPojo.getAssistCury());
            fhpxPojo.setAideCury(fhpxPojo.getAssistCury());
        } else {
            fhpxPojo.setJyje(fhpxPojo.getJyje());
            fhpxPojo.setCury(fhpxPojo.getAideCury());
        }
    }

    /**
     * Used by queryFhpxJsWhenCuryIsNotEqSett. It reads the market rate expression for the
     * equivalent currency on the trade date through ValueERProcess.
     */
    private void hgtDjpxProcess(SecTradeEntity fhpxPojo, Date accDate) throws Exception {
        ValueERProcess valueEROper = new ValueERProcess();
        valueEROper.setDbConn(this.getDbConn());
        String rate = valueEROper.queryCuryERExprByMkt(this.port, fhpxPojo.getTradeDate(), fhpxPojo.getAideCury(), fhpxPojo.getMarket());
        double yskGl = 0;
        // A null expression keeps the amount unconverted. Either way, the result is rounded to 2
        // places and both currency fields become the portfolio currency from ActUtil.getPortCury,
        // not the assist currency.
        if (rate == null) {
            yskGl = fhpxPojo.getJyje();
        } else {
            yskGl = ComputeUtil.calcPortMoneyBaseErExpr(fhpxPojo.getJyje(), rate);
        }
        yskGl = YssD.round(yskGl, 2);
        fhpxPojo.setJyje(yskGl);
        fhpxPojo.setCury(ActUtil.getPortCury(this.port));
        fhpxPojo.setAideCury(ActUtil.getPortCury(this.port));
    }

    /**
     * Query dividend receipts, for the variety is not FI
     */
    public List<SecTradeEntity> queryFhpxJsWhenVarIsNotFi() throws Exception {
        // Returns root DJPX_FHPX settlements on accDate of non-ZQ varieties, outside LC FIXED, LC
        // FLOAT and HSLX_JRFZ holdings. Trade and settlement currency must match and the root must
        // have no checked child. C_DC_CODE is read from the settlement currency column.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT  A.D_SETT_FACT,A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE_SETT as C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" NVL(TRIM(A.C_DC_CODE_EQU), A.C_DC_CODE) AS C_DC_CODE_EQU , N_INCOME_FACT,   ");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
        sqlBuffer.append(", A.N_TD_MONEY ");
        sqlBuffer.append(" , STOCK.C_DV_ACCOUNT_CODE");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) ");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        // Only LC securities with FIXED or FLOAT pay modes are excluded here; JJ securities with
        // those modes stay in, unlike the trade-date query queryFhpxWhenVarIsNotFi.
        sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND NOT (B.C_DA_CODE LIKE 'LC%' AND SEC.C_DV_PI_MOD <> 'NETWORTH' AND SEC.C_DV_PI_MOD = 'FIXED' )");
        sqlBuffer.append(" AND NOT ( B.C_DA_CODE LIKE 'LC%' AND SEC.C_DV_PI_MOD = 'FLOAT') ");
        sqlBuffer.append("  AND (TRIM(STOCK.C_DV_ACCOUNT_CODE) IS NULL OR STOCK.C_DV_ACCOUNT_CODE <> 'HSLX_JRFZ') ");
        // No AO_QT_DRJSGZ condition is added, so trades settling on their trade date are included
        // whatever that parameter says.
        sqlBuffer.append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ?\u3000");
        sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' AND A.C_DC_CODE = A.C_DC_CODE_SETT ");
        sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
        Object[] paramArrays = {accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        tradePojos = queryTradePojos(sqlBuffer.toString(),paramArrays,false);

        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        // true adds trade money to the merge key, so only rows with equal amounts are combined.
        tradePojos = ivestTradeSettle(tradePojos, true);

        return tradePojos;

    }
    /**
     * Query dividend receipts, for the variety is not FI; the trade money is also converted
     * with the valuation rate of the day before settlement (N_TD_MONEY_SP)
     */
    public List<SecTradeEntity> querySpecialFhpxJsWhenVarIsNotFi() throws Exception {
        // Same filter as queryFhpxJsWhenVarIsNotFi, but it reads T_S_DA_SEC_VAR, honours
        // AO_QT_DRJSGZ and drops the currency-equality test. It adds N_TD_MONEY_SP: trade money
        // multiplied by eval_func of a rate expression from T_D_AI_VAL_PR.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE_SETT as C_DC_CODE, SEC.C_MKT_CODE,");
        // The market-specific rate row ZRHL2 takes precedence over the market-blank row ZRHL. When
        // neither exists, '1*1' is passed to eval_func.
        sqlBuffer.append(" NVL(TRIM(A.C_DC_CODE_EQU), A.C_DC_CODE) AS C_DC_CODE_EQU , N_INCOME_FACT, N_TD_MONEY*eval_func(NVL(NVL(TRIM(ZRHL2.C_RATE_EXPR),TRIM(ZRHL.C_RATE_EXPR)),'1*1')) AS N_TD_MONEY_SP , ");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
        sqlBuffer.append(", A.N_TD_MONEY ");
        sqlBuffer.append(" , STOCK.C_DV_ACCOUNT_CODE");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) ");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        // D_SETT_FACT-1 is one calendar day back, not one working day, so a Monday settlement
        // looks for the rate dated on Sunday.
        sqlBuffer.append(" LEFT JOIN  (SELECT * FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND C_MKT_CODE = ' ') ZRHL ON A.C_PORT_CODE=ZRHL.C_PORT_CODE AND ZRHL.D_VAL_ACCT= A.D_SETT_FACT-1 AND ZRHL.C_VAL_PR_CODE=NVL(TRIM(A.C_DC_CODE_EQU), A.C_DC_CODE) ");
        sqlBuffer.append(" LEFT JOIN  (SELECT * FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND C_MKT_CODE != ' ') ZRHL2 ON A.C_PORT_CODE=ZRHL2.C_PORT_CODE AND ZRHL2.D_VAL_ACCT= A.D_SETT_FACT-1  AND A.C_MKT_CODE = ZRHL2.C_MKT_CODE  AND ZRHL2.C_VAL_PR_CODE=NVL(TRIM(A.C_DC_CODE_EQU), A.C_DC_CODE) ");
        sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND NOT (B.C_DA_CODE LIKE 'LC%' AND SEC.C_DV_PI_MOD <> 'NETWORTH' AND SEC.C_DV_PI_MOD = 'FIXED' )");
        sqlBuffer.append(" AND NOT ( B.C_DA_CODE LIKE 'LC%' AND SEC.C_DV_PI_MOD = 'FLOAT') ");
        // NVL turns a missing stock row into a blank, which passes the <> 'HSLX_JRFZ' test, so
        // only real HSLX_JRFZ holdings are removed.
        sqlBuffer.append("  AND NVL(STOCK.C_DV_ACCOUNT_CODE,' ') <> 'HSLX_JRFZ' ");
        sqlBuffer.append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");
        if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            sqlBuffer.append(" AND A.D_TRADE < A.D_SETT_FACT ");
        } else {
            sqlBuffer.append(" AND A.D_TRADE <= A.D_SETT_FACT ");
        }
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ?\u3000");
        sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' ");
        sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
        Object[] paramArrays = {accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        tradePojos = queryTradePojos(sqlBuffer.toString(),paramArrays,false);

        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        tradePojos = ivestTradeSettle(tradePojos, true);

        return tradePojos;

    }

    /**
     * Query dividend accrual trades when parameter AO_PX_FH_001 is "0"
     */
    public List<SecTradeEntity> queryFhztNoCjcb() throws Exception {
        // Runs only when AO_PX_FH_001 is exactly "0" and returns null otherwise, including when
        // the parameter is absent. queryFhztCjcb covers "1", so at most one of the two yields
        // data.
        if (!"0".equals(actParams.actSummaryParams.get("AO_PX_FH_001"))) {
            return null;
        }
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE, A.D_TRADE ,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
        // The child keeps its own trade money. The parent trade EN, joined on C_IDEN_SUB, supplies
        // N_SETT_MONEY_DUE from its trade money and N_SETT_MONEY_FIRST from its amount due at
        // settlement.
        sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY, EN.N_TD_MONEY AS N_SETT_MONEY_DUE, A.D_SETT_FACT, EN.N_SETT_MONEY_DUE AS N_SETT_MONEY_FIRST");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_D_AC_TRADE_EN EN ON A.C_IDEN_SUB = EN.C_IDEN ");
        sqlBuffer.append(" WHERE A.C_IDEN_SUB <> '[root]'");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?\u3000AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.d_trade = ? ");
        sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));

        // Four base placeholders (port, code, type, trade date) plus three for the voucher-date
        // clause make seven bindings.
        Object[] paramArrays = {port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate, accDate, accDate, accDate};

        List<SecTradeEntity> fhpxPojos = queryTradePojos(sqlBuffer.toString(),paramArrays, false);


        // HKCG and HKCS rows also get a portfolio-currency trade money from hgtFhztProcess; their
        // original amount and currency stay as they are.
        for (SecTradeEntity eachFhpxPojo : fhpxPojos) {
            if (eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCG) || eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCS)) {
                hgtFhztProcess(eachFhpxPojo);
            }
        }
        return fhpxPojos;
    }

    /**
     * Query dividend accrual trades when parameter AO_PX_FH_001 is "1"
     */
    public List<SecTradeEntity> queryFhztCjcb() throws Exception {
        // Runs only when AO_PX_FH_001 is exactly "1"; any other value or an absent parameter
        // returns null.
        if (!"1".equals(actParams.actSummaryParams.get("AO_PX_FH_001"))) {
            return null;
        }
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
        // Both trade money and N_SETT_MONEY_DUE come from the parent trade here, while in
        // queryFhztNoCjcb the trade money is the child's own.
        sqlBuffer.append(" EN.N_TD_MONEY AS N_TD_MONEY, EN.N_SETT_MONEY_DUE, A.D_TRADE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_D_AC_TRADE_EN EN ON A.C_IDEN_SUB = EN.C_IDEN ");
        sqlBuffer.append(" WHERE A.C_IDEN_SUB <> '[root]'");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?\u3000AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.d_trade = ? ");
        sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));

        Object[] paramArrays = {port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate, accDate, accDate, accDate};

        List<SecTradeEntity> fhpxPojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);


        for (SecTradeEntity eachFhpxPojo : fhpxPojos) {
            if (eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCG) || eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCS)) {
                hgtFhztProcess(eachFhpxPojo);
            }
        }
        return fhpxPojos;
    }

    /**
     * Hong Kong Connect- dividend accrual transaction processing
     * Convert the original amount of trade into the amount of portfolio exchange rates
     */
    private void hgtFhztProcess(SecTradeEntity fhpxPojo) throws Exception {
        // Stores the converted amount in tradeMoneyPort only; jyje and both currency fields stay
        // in the original currency. The rate expression comes from actParams for the equivalent
        // currency and market, and the result is rounded to 2 places.
        double tdMoneyPort = ComputeUtil.calcPortMoneyBaseErExpr(fhpxPojo.getJyje(),
                this.actParams.getRatePlatExpressions(fhpxPojo.getAideCury(), fhpxPojo.getMarket()));
        tdMoneyPort = YssD.round(tdMoneyPort, 2);
        fhpxPojo.setTradeMoneyPort(tdMoneyPort);
    }

	/**
	 * 查询非港股通分红派息结算
	 */
	public List<SecTradeEntity> queryFhpxJsWithFhzt() throws Exception {
		// Returns root DJPX_FHPX trades settling on accDate that have at least one checked child
		// and are outside market HKCG. Same-day trades are always included, regardless of
		// AO_QT_DRJSGZ.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.D_TRADE,A.D_SETT_FACT,A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE,A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,");
		sqlBuffer.append(" D.C_DC_CODE AS C_DC_CODE_DUE, C.C_DC_CODE AS C_DC_CODE_FACT, A.C_DC_CODE,");
		sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
		sqlBuffer.append(", A.N_TD_MONEY AS N_TD_MONEY ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND C_MKT_CODE <> 'HKCG' ) SEC"); //港股通的分红派息需要特殊处理
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
		sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
		sqlBuffer.append(" WHERE A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE <= A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
		sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' ");
		// EXISTS makes this the counterpart of the NOT EXISTS settlement queries, so a root is
		// settled by one family or the other depending on whether it has children.
		sqlBuffer.append(" AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
		sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");

		Object[] paramArrays = { accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX };

		List<SecTradeEntity> tradePojos = null;
		tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
		ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");

		// true keeps trade money in the merge key, so only equal amounts combine.
		tradePojos = ivestTradeSettle(tradePojos, true);
		if (tradePojos != null && !tradePojos.isEmpty()) {
			for (SecTradeEntity eachPojo : tradePojos) {
				eachPojo.setQsk(eachPojo.getQsk());
				// 回写交易记录的应结算金额
				eachPojo.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE", (Double) eachPojo.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE"));
			}
			return tradePojos;
		} else {
			return tradePojos;
		}
	}

	
	
	/**
	 * 查询港股通分红派息结算
	 */
	public List<SecTradeEntity> queryFhpxJsWithFhztGGT() throws Exception {
		// Mirror of queryFhpxJsWithFhzt restricted to market HKCG. It also selects the equivalent
		// currency as C_DC_CODE_AIDE.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID ,A.D_TRADE, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE,A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,");
		sqlBuffer.append(" D.C_DC_CODE AS C_DC_CODE_DUE, C.C_DC_CODE AS C_DC_CODE_FACT, A.C_DC_CODE,");
		sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,A.N_SETT_MONEY_DUE,");
		sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
		sqlBuffer.append(", A.N_TD_MONEY AS N_TD_MONEY,NVL(TRIM(A.C_DC_CODE_EQU),A.C_DC_CODE) AS C_DC_CODE_AIDE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND C_MKT_CODE = 'HKCG' ) SEC"); //只查询港股通的分红派息
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
		sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
		sqlBuffer.append(" WHERE A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE <= A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
		sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' ");
		sqlBuffer.append(" AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
		sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");

		Object[] paramArrays = { accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX };

		List<SecTradeEntity> tradePojos = null;
		tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
		ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");

		tradePojos = ivestTradeSettle(tradePojos, true);
		if (tradePojos != null && !tradePojos.isEmpty()) {
			for (SecTradeEntity eachPojo : tradePojos) {
				// For each merged trade, the YSK_GL balance on accDate is taken. It is filtered by
				// security, market, class, issue mode, variety and trade attribute, at the YSK_GL
				// level from actParams, and attached as keyword "oysgl" (an ArithResult) for later
				// steps.
				SecStatsCondition statsCondition = buildSecStatsConditioin(eachPojo);
				ArithResult arithResult = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate, AccountItems.YSK_GL.name(), statsCondition,
						actParams.actLevel.get(AccountItems.YSK_GL.name()));
				eachPojo.getActKeyWords().putKeyWord("oysgl", arithResult);
			}
			return tradePojos;
		} else {
			return tradePojos;
		}

	}
	
	

	/**
	 * 查询不含货币类品种的红利调整交易（参数 AO_PX_FH_001 为 1 时）
	 */
	public List<SecTradeEntity> queryHltzCjcbWithoutHB() throws Exception {
		// Runs only when AO_PX_FH_001 is "1". Picks DJPX_HLTZ trades outside money-type varieties
		// and the MGAINS pay mode, with the date set by the voucher-date clause.
		if (!"1".equals(actParams.actSummaryParams.get("AO_PX_FH_001"))) {
			return null;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.D_REG, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY, A.D_TRADE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,c_dv_PI_mod FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_AB_PORT PORT ON A.C_PORT_CODE = PORT.C_PORT_CODE");
		// 排除货币类品种
		sqlBuffer.append(" WHERE ((SEC.C_SEC_VAR_CODE not like 'JJ_KFS_HBX%'  and  SEC.C_SEC_VAR_CODE not like 'LC%') or (SEC.C_SEC_VAR_CODE  like 'LC%' and SEC.C_SEC_VAR_CODE not like 'LC_HBX%' and SEC.C_DV_PI_MOD != 'FIXED')) ");
		// A null pay mode also fails <> 'MGAINS', since a comparison with null is not true.
		sqlBuffer.append(" AND SEC.c_dv_PI_mod <> 'MGAINS' ");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));
		Object[] paramArrays = { port, TradeMarksConsts.DJPX_HLTZ, TradeMarksConsts.DJPX, accDate, accDate, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);
	}

	/**
	 * 查询不含货币类品种的红利调整交易（参数 AO_PX_FH_001 为 0 时）
	 */
	public List<SecTradeEntity> queryHltzNoCjcbWithoutHB() throws Exception {
		// Same selection as queryHltzCjcbWithoutHB, run when AO_PX_FH_001 is "0". The two differ
		// only in the gate and the column order.
		if (!"0".equals(actParams.actSummaryParams.get("AO_PX_FH_001"))) {
			return null;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID ,A.D_TRADE, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE,  A.D_REG,A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_AB_PORT PORT ON A.C_PORT_CODE = PORT.C_PORT_CODE");
		// 排除货币类品种
		sqlBuffer.append(" WHERE ((SEC.C_SEC_VAR_CODE not like 'JJ_KFS_HBX%'  and  SEC.C_SEC_VAR_CODE not like 'LC%') or (SEC.C_SEC_VAR_CODE  like 'LC%' and SEC.C_SEC_VAR_CODE not like 'LC_HBX%' and SEC.C_DV_PI_MOD != 'FIXED')) ");
		sqlBuffer.append(" AND SEC.c_dv_PI_mod <> 'MGAINS' ");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));
		Object[] paramArrays = { port, TradeMarksConsts.DJPX_HLTZ, TradeMarksConsts.DJPX, accDate, accDate, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);
	}

	/**
	 * 查询货币类品种的红利调整交易
	 */
	public List<SecTradeEntity> queryHltzWithHB() throws Exception {
		// Selects the varieties the WithoutHB queries treat as money-type: JJ_KFS_HBX, non-FIXED
		// LC_HBX, or pay mode MGAINS. It has no AO_PX_FH_001 gate and also selects N_INCOME.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, A.D_REG, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.D_REG, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY, A.N_INCOME, A.D_TRADE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, c_dv_PI_mod FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_AB_PORT PORT ON A.C_PORT_CODE = PORT.C_PORT_CODE");
		// 只查询货币类品种
		sqlBuffer.append(" WHERE (SEC.C_SEC_VAR_CODE LIKE 'JJ_KFS_HBX%'  or  (SEC.C_SEC_VAR_CODE LIKE 'LC_HBX%' and SEC.C_DV_PI_MOD !='FIXED' ) or SEC.c_dv_PI_mod = 'MGAINS' ) ");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));
		Object[] paramArrays = { port, TradeMarksConsts.DJPX_HLTZ, TradeMarksConsts.DJPX, accDate, accDate, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);
	}

	/**
	 * 查询当日交易的全部红利调整交易
	 */
	public List<SecTradeEntity> queryHltz() throws Exception {
		// Returns every DJPX_HLTZ trade traded on accDate, with no variety filter and no
		// voucher-date clause.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.D_REG, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
		sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY, A.N_INCOME");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,c_dv_PI_mod FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" LEFT JOIN T_P_AB_PORT PORT ON A.C_PORT_CODE = PORT.C_PORT_CODE");
		sqlBuffer.append(" WHERE ");
		sqlBuffer.append("  A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_TRADE = ? ");
		Object[] paramArrays = { port, TradeMarksConsts.DJPX_HLTZ, TradeMarksConsts.DJPX, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);
	}

	/**
	 * 查询汇率变动交易
	 */
	public List<SecTradeEntity> queryHlbs() throws SQLException {
		// 组合设置了 PCLC_HK 分类层级时不查询
		PortParameter paramAPI = new PortParameter();
		// Returns null for PCLC_HK portfolios. hlbsZghtOper reads DJPX_HLBS trades through
		// queryHlbsForZght in that case.
		paramAPI.setDbConn(getDbConn());
		if (paramAPI.queryPortClsByClsLevel(port, "PCLC_HK", accDate) != null) {
			return null;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,"); // 查询出交易记录的相关信息
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.D_TRADE , "); // 查询出交易记录的相关信息
		// C_DT_CODE is selected again as C_DV_TYPE_SUB, so the mapper can fill that column with
		// the business code.
		sqlBuffer.append(" A.N_TD_MONEY, A.C_DT_CODE AS C_DV_TYPE_SUB, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE"); // 查询结算金额
		sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT"); // 查询出交易和结算时间
		sqlBuffer.append(" ,A.C_CLS_LEVEL,A.C_DT_CODE "); // 查询投资分类层级
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));
		Object[] paramArrays = { port, TradeMarksConsts.DJPX_HLBS, TradeMarksConsts.DJPX, accDate, accDate, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);
	}
	/**
	 * 查询当日成交的合理波动数据，并按参数设置凭证日期
	 */
	public List<SecTradeEntity> queryHlbsForZght() throws Exception {
		// Returns DJPX_HLBS trades traded on accDate, without the PCLC_HK check. hlbsZghtOper uses
		// this list to build net worth, shares and vouchers.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(
				" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(
				" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT");
		// C_CLS_LEVEL decides the net-worth cache key, the base-date parameter and the class group
		// that saveFjTzsyVoucherForHlbs uses for the trade.
		sqlBuffer.append(" ,A.C_CLS_LEVEL,A.C_DT_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(
				" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(
				" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_TRADE = ?");
		Object[] paramArrays = new Object[] { port, TradeMarksConsts.DJPX_HLBS, TradeMarksConsts.DJPX, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);

	}

	/**
	 * 查询当日实际结算的合理波动数据，回写交易状态后合并相同条件的交易.
	 */
	public List<SecTradeEntity> queryHlbsJs() throws Exception {

		// Returns DJPX_HLBS settlements on accDate not in state YHZ, with AO_QT_DRJSGZ deciding
		// whether same-day trades are included. No root or child condition applies.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE,A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,");
		sqlBuffer.append(
				" D.C_DC_CODE AS C_DC_CODE_DUE, C.C_DC_CODE AS C_DC_CODE_FACT, A.C_DC_CODE,A.N_TD_MONEY,");
		sqlBuffer.append(
				" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,A.N_SETT_MONEY_DUE, ");
		sqlBuffer.append(
				" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE");
		// The actual cash account code falls back to the due account's cash-account row when the
		// actual one is missing or blank.
		sqlBuffer.append(
				", NVL(TRIM(C.C_CA_CODE), D.C_CA_CODE) AS C_CA_CODE_SETT_FACT ,A.C_DT_CODE AS C_DV_TYPE_SUB FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(
				" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
		sqlBuffer.append(
				" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
		sqlBuffer.append(" WHERE A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");
		if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {// 是否根据日期字段进行约束
			sqlBuffer.append(" AND A.D_TRADE < A.D_SETT_FACT   ");
		} else {// 是
			sqlBuffer.append(" AND A.D_TRADE <= A.D_SETT_FACT ");
		}
		sqlBuffer.append(
				" AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
		sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
		Object[] paramArrays = new Object[] { accDate, port, TradeMarksConsts.DJPX_HLBS,
				TradeMarksConsts.DJPX };
		List<SecTradeEntity> tradePojos = null;
		tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
		
		ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
		// false: trade money is not part of the merge key.
		tradePojos = ivestTradeSettle(tradePojos, false);
		return tradePojos;
	}

	/**
	 * Shared row loader. It binds parameters by position and maps rows through a SecTradeMapper
	 * built from port, accDate, and the account-type and business-code names of businessElement.
	 * When isChangeDate is true, it calls changeSecInfo, which runs one extra query per row. SQL
	 * errors are logged and rethrown. The statement and result set are closed in finally either
	 * way.
	 */
	private List<SecTradeEntity> queryTradePojos(String sql, Object[] paramsList, boolean isChangeDate)
			throws SQLException {
		List<SecTradeEntity> tradePojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			SecTradeMapper secTradeEntityMap = new SecTradeMapper(port, accDate,
					businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
			tradePojos = secTradeEntityMap.toList(rs);
			// changeSecInfo iterates the mapped list, so this path needs toList to return a list,
			// not null.
			if (isChangeDate) {
				changeSecInfo(tradePojos);
			}
		} catch (SQLException e) {
			logger.log("核算对价派息业务处理类：查询对价派息交易数据并封装实体对象出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tradePojos;
	}

	/**
	 * 对证券代码、品种、币种、市场、投资类型、发行方式、交易属性及现金账户相同的交易进行合并
	 */
	private List<SecTradeEntity> ivestTradeSettle(List<SecTradeEntity> entities, boolean isNotZQFhpx) {
		// Folds rows that share security, variety, currency, market, class, issue mode, trade
		// attribute, cash account and keyword C_CA_CODE_SETT_DUE into the first row seen. That
		// row's qsk, N_SETT_MONEY_DUE and jyje are added up. Example with isNotZQFhpx false: two
		// rows with qsk 100 and 40 become one row with 140. A null or empty input returns null,
		// not an empty list.
		List<SecTradeEntity> settleEntities = null;
		Map<String, Object> listMap = new HashMap<String, Object>();
		if (entities != null && entities.size() > 0) {
			settleEntities = new ArrayList<SecTradeEntity>();
			for (SecTradeEntity entity : entities) {
				// A null field appears as the text "null" in the key, so two rows with the same
				// null field still match each other.
				String key = new StringBuilder().append(entity.getSecCode()).append(",").append(entity.getSecVariety())
						.append(",").append(entity.getCury()).append(",").append(entity.getMarket()).append(",")
						.append(entity.getInvestClass()).append(",").append(entity.getIssueMode()).append(",")
						.append(entity.getTradeAttribute()).append(",").append(entity.getCashAccount()).append(",")
						.append(entity.getActKeyWords().getKeyWord("C_CA_CODE_SETT_DUE")).toString();
				// Appending jyje means rows merge only when trade money is equal. Two rows of 50
				// merge into 100, while 50 and 60 stay apart.
				if (isNotZQFhpx) {// 非债券付息
					key = new StringBuilder().append(key).append(",").append(entity.getJyje()).toString();
				}
				if (listMap.containsKey(key)) {
					SecTradeEntity oldEntity = (SecTradeEntity) listMap.get(key);
					oldEntity.setQsk(YssD.add(oldEntity.getQsk(), entity.getQsk()));
					// The keyword is cast to Double, so every merged row must carry
					// N_SETT_MONEY_DUE; a missing value throws on unboxing.
					oldEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE",
							YssD.add(((Double) oldEntity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE"))
									.doubleValue(),
									((Double) entity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE"))
											.doubleValue()));
					oldEntity.setJyje(YssD.add(oldEntity.getJyje(), entity.getJyje()));
				} else {
					listMap.put(key, entity);
				}
			}
			// Output order follows HashMap iteration, not input order, so the SQL ordering of the
			// rows is not preserved.
			Iterator<String> iterator = listMap.keySet().iterator();
			while (iterator.hasNext()) {
				settleEntities.add((SecTradeEntity) listMap.get(iterator.next()));
			}

			return settleEntities;
		}

		return settleEntities;
	}

	/**
	 * 查询当日实际结算、成交币种与清算币种不一致的分红派息数据，合并后将清算款取反；
	 * 港股通数据按参数另行处理.
	 */
	public List<SecTradeEntity> queryFhpxJsWhenCuryIsNotEqSett() throws Exception {
		// Returns null when AO_PX_FH_KBZHLSR is KBZFH_HLSY_SR. Otherwise it selects root DJPX_FHPX
		// settlements on accDate whose trade currency differs from the settlement currency.
		StringBuffer sqlBuffer = new StringBuffer();
		String fhpxkbzjs = actParams.actSummaryParams.get("AO_PX_FH_KBZHLSR");
		if ("KBZFH_HLSY_SR".equals(fhpxkbzjs)) {// 计入损益
			return null;
		}
		sqlBuffer.append(
				" SELECT CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE as C_DC_CODE, SEC.C_MKT_CODE,A.C_DC_CODE_SETT as C_DC_CODE_SETT,");
		sqlBuffer.append(
				" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.D_TRADE, ");
		sqlBuffer.append(
				" NVL(TRIM(A.C_DC_CODE_EQU),A.C_DC_CODE) AS C_DC_CODE_AIDE,");
		sqlBuffer.append(
				" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
		sqlBuffer.append(
				" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
		// Trade money is negated in SQL, so jyje arrives negative. With isNotZQFhpx true, rows
		// merge only when these negated amounts are equal.
		sqlBuffer.append(", A.N_TD_MONEY * -1 AS N_TD_MONEY ");
		sqlBuffer.append(" ,STOCK.C_DV_ACCOUNT_CODE ");

		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
		sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
		
		sqlBuffer.append(
				" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");

		sqlBuffer.append(
				" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) ");
		sqlBuffer.append(
				" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
		// Excludes ZQ varieties and LC or JJ securities paying FIXED or FLOAT. An LC or JJ
		// security with null pay mode makes the inner test unknown and is dropped. Other varieties
		// with null pay mode pass.
		sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND NOT ((B.C_DA_CODE LIKE 'LC%' or B.C_DA_CODE LIKE 'JJ%') AND (SEC.C_DV_PI_MOD = 'FIXED' OR SEC.C_DV_PI_MOD = 'FLOAT'))");
		sqlBuffer.append(" AND (TRIM(STOCK.C_DV_ACCOUNT_CODE) IS NULL OR STOCK.C_DV_ACCOUNT_CODE <> 'HSLX_JRFZ') ");
		// 实际结算日期等于处理日期
		sqlBuffer.append(
				" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE <= A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
		sqlBuffer.append(
				" AND A.C_IDEN_SUB = '[root]' AND A.C_DC_CODE != A.C_DC_CODE_SETT ");

		sqlBuffer.append(
				" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
		// 未做过业务处理
		sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");

		Object[] paramArrays = new Object[] { accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX };

		List<SecTradeEntity> tradePojos = null;
		tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
		
		ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
		tradePojos = ivestTradeSettle(tradePojos, true);
		if (tradePojos == null || tradePojos.isEmpty()) {
			return tradePojos;
		}
		// qsk is negated after the merge. Example: a merged qsk of 500 becomes -500, while jyje
		// keeps the sign it got in SQL.
		for (SecTradeEntity eachPojo : tradePojos) {
			// 对实体对象的资金进行转向
			eachPojo.setQsk(eachPojo.getQsk() * -1D);
			// Conversion here needs AO_PX_FH_GGTYSGL "1" and an HKCG or HKCS market. It uses the
			// ValueERProcess overload, which writes the portfolio currency rather than the assist
			// currency.
			if ("1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))
					&& (eachPojo.getMarket().equals(VocabularyConsts.HKCG)
							|| eachPojo.getMarket().equals(VocabularyConsts.HKCS))) {// 港股通业务
				hgtDjpxProcess(eachPojo, eachPojo.getTradeDate());
			}
		}
		return tradePojos;
	}

	/**
	 * 创建证券统计类对象
	 */
	private SecStatsCondition buildSecStatsConditioin(SecTradeEntity tradePojo) {
		// Returns null for a null trade. Each null field is replaced by VocabularyConsts.Blank, so
		// the statistics query gets no null criteria.
		if (tradePojo == null) {
			return null;
		}
		SecStatsCondition statsCondition = new SecStatsCondition();
		statsCondition.setSecCode(tradePojo.getSecCode() == null ? VocabularyConsts.Blank : tradePojo.getSecCode());
		statsCondition.setMarket(tradePojo.getMarket() == null ? VocabularyConsts.Blank : tradePojo.getMarket());
		statsCondition.setInvestClass(
				tradePojo.getInvestClass() == null ? VocabularyConsts.Blank : tradePojo.getInvestClass());
		statsCondition
				.setIssueMode(tradePojo.getIssueMode() == null ? VocabularyConsts.Blank : tradePojo.getIssueMode());
		statsCondition
				.setSecVariety(tradePojo.getSecVariety() == null ? VocabularyConsts.Blank : tradePojo.getSecVariety());
		statsCondition.setTradeAttribute(
				tradePojo.getTradeAttribute() == null ? VocabularyConsts.Blank : tradePojo.getTradeAttribute());
		return statsCondition;
	}

	/**
	 * 逐条设置凭证日期
	 */
	public List<SecTradeEntity> changeSecInfo(List<SecTradeEntity> entityPojos) throws SQLException {
		// Updates the entities in place and returns the same list. Each element costs one query in
		// setChkDateAndSummary.
		for (SecTradeEntity pojo : entityPojos) {
			setChkDateAndSummary(pojo);
		}
		return entityPojos;

	}

	/**
	 * 按参数配置的偏移天数设置凭证日期，并将实际处理日期设为当前核算日期
	 */
	private void setChkDateAndSummary(SecTradeEntity tradeEntity) throws SQLException {
		// Looks up t_p_aa_etf_chk for the trade's port, market and trade mode, a variety prefix,
		// and a validity range containing accDate; only the first row counts.
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date chkDate = null;
		int day = 0;
		String sDateType = "";
		String sHDayCode = "";
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" select a.n_begin,a.C_DV_DATE_TYPE,a.C_HDAY_CODE  from t_p_aa_etf_chk a ");
			buf.append(" where a.n_check_state = 1  and a.c_port_code = ? and a.c_mkt_code = ? ");
			// ? like c_sec_var_code||'%' matches when the trade variety starts with the configured
			// code. Descending order puts a longer code such as GP_A ahead of its prefix GP, so
			// the more specific setting wins.
			buf.append(" and ? like a.c_sec_var_code ||'%' and a.c_dt_code = ? ");
			buf.append(" and ? between a.d_begin and a.d_end  order by c_sec_var_code desc ");
			Object[] params = new Object[] { tradeEntity.getPortCode(), tradeEntity.getMarket(),
					tradeEntity.getSecVariety(), tradeEntity.getTradeMode(), accDate };
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				day = rs.getInt("n_begin");
				sDateType = rs.getString("C_DV_DATE_TYPE");
				sHDayCode = rs.getString("C_HDAY_CODE");
			}
			// An n_begin of 0, or no matching row, leaves the mapped voucher date. Otherwise
			// ActUtil.calcOffsetDate shifts accDate by n_begin using the holiday code and date
			// type from the row.
			if (day != 0) {
				chkDate = ActUtil.calcOffsetDate(accDate, sHDayCode, sDateType, day);
				tradeEntity.setAccDate(chkDate);
			}
			// The actual processing date is set to accDate in every case, including when no
			// setting matches.
			tradeEntity.setAccFactDate(accDate);
		} catch (SQLException e) {
			logger.log("对价派息业务核算处理：根据凭证日期设置来修改凭证日期出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	/**
	 * 设置交易流水的业务数据（仅限于点价排序和预交易数据的生产）
	 *
	 * @return 返回交易流水实体
	 * @throws Exception
	 */
	public List<SecTradeEntity> queryFiFhpxJsBeforeTradeDate() throws Exception {
		// Returns settlements on accDate of root DJPX_FHPX trades whose trade date is later than
		// the settlement date. Covers ZQ, LC and JJ varieties and HSLX_JRFZ GP holdings, with no
		// pay-mode filter and no AO_QT_DRJSGZ test.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.N_TD_MONEY as N_TD_MONEY, ");
		sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT," );
		sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, D.C_DC_CODE) AS C_DC_CODE_FACT, A.D_TRADE, A.D_SETT_FACT");
        sqlBuffer.append(" ,STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1 AND C_DV_ACCOUNT_CODE = 'HSLX_JRFZ') STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
        // A GP security passes only through the HSLX_JRFZ branch; the STOCK join already holds
        // only that account.
        sqlBuffer.append(" WHERE  (B.C_DA_CODE LIKE 'ZQ%' OR B.C_DA_CODE LIKE 'LC%' OR (B.C_DA_CODE LIKE 'GP%' AND STOCK.C_DV_ACCOUNT_CODE = 'HSLX_JRFZ') or B.C_DA_CODE LIKE 'JJ%' )");
        sqlBuffer.append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE > A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
		sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' ");
		// 排除已拆分出子记录的交易
		sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
		Object[] paramArrays = new Object[]{accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX};
		List<SecTradeEntity> tradePojos = null;
		tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
		ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
		tradePojos = ivestTradeSettle(tradePojos,false);

        if(tradePojos != null && !tradePojos.isEmpty()){
            for(SecTradeEntity eachPojo : tradePojos){
                // Every merged row gets fee code QTL_QT, matching the settle-before-trade rule of
                // setFeeCodeWhenSettBeforeTrade.
                eachPojo.setFeeCode(FeeConsts.QTL_QT);
            }
            return tradePojos;
        } else {
            return tradePojos;
        }
	}

    /**
     * Counterpart for non-ZQ, non-LC varieties outside HSLX_JRFZ with equal trade and settlement
     * currency, where the trade date is after settlement.
     */
    public List<SecTradeEntity> queryFhpxJsWhenVarIsNotFiSettDateBeforeTradeDate() throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT  A.D_TRADE,A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE_SETT as C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT," );
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
        // Trade money is negated in SQL, as in queryFhpxJsWhenCuryIsNotEqSett, so merged jyje is
        // negative.
        sqlBuffer.append(", A.N_TD_MONEY * -1 AS N_TD_MONEY, A.D_TRADE, A.D_SETT_FACT ");
        sqlBuffer.append(" ,STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) ");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
        sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND B.C_DA_CODE NOT LIKE 'LC%' ");
        sqlBuffer.append(" AND (TRIM(STOCK.C_DV_ACCOUNT_CODE) IS NULL OR STOCK.C_DV_ACCOUNT_CODE <> 'HSLX_JRFZ') ");
        sqlBuffer.append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE > A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
        sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' AND A.C_DC_CODE = A.C_DC_CODE_SETT ");
        sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
        Object[] paramArrays = new Object[]{accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        tradePojos = ivestTradeSettle(tradePojos, true);

        if(tradePojos != null && !tradePojos.isEmpty()){
            for(SecTradeEntity eachPojo : tradePojos){
                eachPojo.setFeeCode(FeeConsts.QTL_QT);
                // Each merged row is relabelled with account type JYJS_ZQ and trade mode
                // JYJS_ZQJS, along with fee code QTL_QT.
                eachPojo.setAccType("JYJS_ZQ");
                eachPojo.setTradeMode("JYJS_ZQJS");
            }
            return tradePojos;
        } else {
            return tradePojos;
        }
    }

    /**
     * Uses the business code of businessElement instead of a fixed code. It has no C_TD_TYPE and
     * no root filter, so it returns every checked trade of that code settling on accDate. The
     * inner variety join drops trades with no known variety.
     */
    public List<SecTradeEntity> queryTqsy() throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID ,A.D_TRADE, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
        sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.D_SETT_FACT");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? and A.C_DT_CODE = ? ");
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.D_SETT_FACT = ? ");
        Object[] paramArrays = new Object[]{port, businessElement.getBusinessCode().name(), accDate};
        return queryTradePojos(sqlBuffer.toString(), paramArrays, false);
    }

	/**
	 * 设置流水的业务数据（仅限于点价排序和预交易数据的生产）
	 *
	 * @return 返回交易流水实体
	 * @throws Exception
	 */
	public List<SecTradeEntity> queryFiFhpxZghr() throws Exception {
		// Trade-date rows for ZQ varieties and LC FIXED or FLOAT securities, without the PCLC_HK
		// check and with the voucher-date lookup. fhpxZghtOper passes them to saveFiZghrVoucher.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,A.C_DT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.D_SETT_FACT,A.D_TRADE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" WHERE  (B.C_DA_CODE LIKE 'ZQ%' OR (B.C_DA_CODE LIKE 'LC%' AND SEC.C_DV_PI_MOD <> 'NETWORTH' AND SEC.C_DV_PI_MOD IN ('FIXED','FLOAT')))");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' AND A.D_TRADE = ? ");
		Object[] paramArrays = new Object[]{port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate};
		List<SecTradeEntity> fhpxPojos = queryTradePojos(sqlBuffer.toString(), paramArrays, true);
		setFeeCodeWhenSettBeforeTrade(fhpxPojos);
		return fhpxPojos;
	}

	/**
	 * 设置流水的业务数据（仅限于点价排序和预交易数据的生产）
	 *
	 * @return 返回交易流水实体
	 * @throws Exception
	 */
	public List<SecTradeEntity> queryFhpxWhenVarIsNotFiZghr() throws Exception {
		// Non-fixed-income counterpart. fhpxZghtOper calls it twice: once for the net-worth input
		// list and once for voucher building, so each call returns fresh entities.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,A.C_DT_CODE,");
		sqlBuffer.append(" NVL(TRIM(C_DC_CODE_EQU),C_DC_CODE) AS C_DC_CODE_AIDE,A.D_TRADE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" /*A.N_SETT_MONEY_DUE*/ A.N_TD_MONEY AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE, A.D_TRADE, A.D_SETT_FACT");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND ((sec.c_dv_pi_mod <> 'FIXED' AND SEC.C_DV_PI_MOD <> 'FLOAT') OR sec.c_dv_pi_mod = 'NETWORTH' OR sec.c_dv_pi_mod IS NULL OR SEC.C_DV_PI_MOD = ' ') ");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' AND A.D_TRADE = ? ");
		Object[] paramArrays = new Object[]{port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate};
		List<SecTradeEntity> fhpxPojos = queryTradePojos(sqlBuffer.toString(), paramArrays, true);
		setFeeCodeWhenSettBeforeTrade(fhpxPojos);
		// With AO_PX_FH_GGTYSGL "1", HKCG and HKCS rows are converted through hgtDjpxProcess. Both
		// branches return the same list.
		if("1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))){
			// 港股通市场的记录单独处理
			for(SecTradeEntity eachFhpxPojo:fhpxPojos){
				if(eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCG) || eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCS)){
					hgtDjpxProcess(eachFhpxPojo);
				}
			}
            return fhpxPojos;
        } else {
            return fhpxPojos;
        }
	}

	/**
	 * Returns ZQSP_SG rows of type ZQSP from T_D_AC_TRADE_DS traded on accDate. fhpxZghtOper feeds
	 * them only into the net-worth and share setup.
	 */
	private List<SecTradeEntity> querySg() throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, a.C_DT_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.D_TRADE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE, ");
		// With AO_PX_FH_JSJZZBRQ_XG set to PZR, the appended D_TRADE column is the trade date.
		// Otherwise it is the equity registration date, which the inline comment describes.
		if ("PZR".equals(actParams.actSummaryParams.get("AO_PX_FH_JSJZZBRQ_XG")))
			sqlBuffer.append("  A.D_TRADE AS D_TRADE ");
		else
			// 以权益登记日作为交易日期
			sqlBuffer.append(" EQU.D_REG AS D_TRADE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_DS A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		// The equity join needs an ex-date equal to the trade date and source code ZQSP_SG, so
		// subscriptions without such an equity row are left out.
		sqlBuffer.append(" JOIN T_D_MP_SEC_EQU EQU ON EQU.D_EXR=A.D_TRADE AND EQU.C_SEC_CODE = A.C_SEC_CODE AND EQU.C_DS_CODE = 'ZQSP_SG'  ");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" WHERE  A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1  AND A.D_TRADE = ? ");
		Object[] paramArrays = new Object[]{port, TradeMarksConsts.ZQSP_SG, TradeMarksConsts.ZQSP, accDate};
		List<SecTradeEntity> sgPojos = queryTradePojos(sqlBuffer.toString(), paramArrays, true);
		return sgPojos;
	}

    /**
     * 查询当日交易的对价派息(LSZXJ)数据
     */
    public List<SecTradeEntity> queryFhpxLSZXJ() throws Exception {
        // Returns GP-variety root DJPX_LSZXJ trades traded on accDate, with the voucher-date
        // lookup and the settle-before-trade fee rule.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,")
                .append(" NVL(TRIM(C_DC_CODE_EQU),C_DC_CODE) AS C_DC_CODE_AIDE,A.D_TRADE,")
                .append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ")
                .append(" A.N_TD_MONEY AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE, A.D_TRADE, A.D_SETT_FACT")
                .append(" FROM T_D_AC_TRADE_EN A ")
                .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC")
                .append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
                .append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE")
                .append(" WHERE  B.C_DA_CODE LIKE 'GP%'  ")
                .append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A" +
                        ".C_IDEN_SUB = '[root]' AND A.D_TRADE = ? ");

        Object[] paramArrays = new Object[]{port, TradeMarksConsts.DJPX_LSZXJ, TradeMarksConsts.DJPX, accDate};
        List<SecTradeEntity> fhpxPojos = this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
        setFeeCodeWhenSettBeforeTrade(fhpxPojos);
        return fhpxPojos;
    }

    /**
     * 查询当日结算的对价派息(LSZXJ)数据
     */
    public List<SecTradeEntity> queryFhpxJsLSZXJ() throws Exception {
        // Settles GP-variety root DJPX_LSZXJ trades on accDate whose trade date is not after
        // settlement, with equal currencies and no checked child. No YHZ state filter is applied
        // here.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE_SETT as C_DC_CODE, SEC" +
                ".C_MKT_CODE,")
                .append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ")
                .append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT "
                        + "end AS N_SETT_MONEY_FACT,")
                .append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT "
                        + "end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,")
                .append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS " +
                        "C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS " +
                        "C_CA_CODE_SETT_FACT").append(", A.N_TD_MONEY ")
                .append(" FROM T_D_AC_TRADE_EN A ")
                .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE " +
                        "WHERE N_CHECK_STATE = 1) SEC")
                .append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
                .append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B" +
                        ".C_SEC_VAR_CODE")
                .append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(TRIM(A.C_CA_CODE_SETT_FACT), A" +
                        ".C_CA_CODE_SETT_DUE) ")
                .append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ")
                .append(" WHERE  B.C_DA_CODE LIKE 'GP%' ")
                .append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE <= A.D_SETT_FACT AND A" +
                        ".N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ?\u3000")
                .append(" AND A.C_IDEN_SUB = '[root]' AND A.C_DC_CODE = A.C_DC_CODE_SETT ")
                .append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A" +
                        ".C_IDEN) ");

        // Bind order follows the text: accDate for D_SETT_FACT first, then port, business code and
        // trade type.
        Object[] paramArrays = new Object[]{accDate, port, TradeMarksConsts.DJPX_LSZXJ, TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        tradePojos = this.queryTradePojos(sqlBuffer.toString(), paramArrays, false);
        //更新已结算的设置 结算标识
        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        // true keeps trade money in the merge key.
        tradePojos = ivestTradeSettle(tradePojos, true);
        return tradePojos;
    }

    /**
     * 查询LC类固定派息证券的红利投资(HLTZ)数据
     */
    public List<SecTradeEntity> queryHltzWithLc() throws Exception {
        // Returns DJPX_HLTZ trades on accDate for LC-prefixed FIXED securities, the group left out
        // by queryHltzWithHB and both WithoutHB queries.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,")
                .append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.D_REG, A.C_TD_CHAN_CODE, A" +
                        ".C_DC_CODE_SETT, A.N_TD_AMOUNT,")
                .append(" A.N_TD_MONEY AS N_TD_MONEY, A.N_INCOME")
                .append(" FROM T_D_AC_TRADE_EN A ")
                .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,C_DV_PI_MOD, C_MKT_CODE FROM T_P_SV_SEC_BASE " +
                        "WHERE N_CHECK_STATE = 1) SEC")
                .append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
                .append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B" +
                        ".C_SEC_VAR_CODE")
                .append(" LEFT JOIN T_P_AB_PORT PORT ON A.C_PORT_CODE = PORT.C_PORT_CODE")
                .append(" WHERE SEC.C_SEC_VAR_CODE like 'LC%'and SEC.C_DV_PI_MOD='FIXED' ")
                .append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A" +
                        ".D_TRADE = ? ");
        Object[] paramArrays = new Object[]{port, TradeMarksConsts.DJPX_HLTZ, TradeMarksConsts.DJPX, accDate};
        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
    }


    /**
     * 分红派息按照 现行凭证的方法 生成分红的入账及结转
     */
    public int fhpxZghtOper(int maxVoucher) throws Exception {
        // Books dividends at class level. It stores the starting voucher number and returns it
        // unchanged when the portfolio has no PCLC_HK class. It then indexes classes in portClsMap
        // and reads the H/FH designations from getListToDateForHAndFh. Net worth and share caches
        // are built before any voucher, because the income split reads them. Returns the last
        // voucher number used.
        try {
            this.maxVoucherNum = maxVoucher;
            PortParameter paramAPI = new PortParameter();
            paramAPI.setDbConn(getDbConn());
            PortCls dprpclass = paramAPI.queryPortClsByClsLevel(port, "PCLC_HK", accDate);
            if (null == dprpclass) {
                return this.maxVoucherNum;
            }
            //查询组合分级信息
            List<PortCls> portClsList = paramAPI.queryPortCls(port, accDate);
            // 查询T/H计算规则
            HashMap<String, String> listDateMap = paramAPI.getListToDateForHAndFh(port, accDate);
            //按分级代码缓存组合分级
            for (PortCls portCls : portClsList) {
                if (this.portClsMap == null) {
                    this.portClsMap = new HashMap<String, PortCls>();
                }
                this.portClsMap.put(portCls.getC_PORT_CLS_CODE(), portCls);
            }
            List<SecTradeEntity> list = new ArrayList<>();
            // Net worth is prepared for the union of non-fixed-income, fixed-income and
            // subscription rows. getDetailsNetWorth skips a security already cached, so each
            // dividend security is computed once.
            List<SecTradeEntity> fhList = this.queryFiFhpxZghr();
            List<SecTradeEntity> fhpxPojos = this.queryFhpxWhenVarIsNotFiZghr();
            List<SecTradeEntity> zqspPojos = this.querySg();
            list.addAll(fhpxPojos);
            list.addAll(fhList);
            list.addAll(zqspPojos);
            this.getDetailsNetWorth(list, true);
            this.getDetailsShare(list);
            //固定收益类
            saveFiZghrVoucher(fhList, portClsList, listDateMap);
            //非固定收益类
            saveNotFiZghrVoucher(queryFhpxWhenVarIsNotFiZghr(), portClsList, listDateMap);
            return this.maxVoucherNum;
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        }
    }


    /**
     * 生成固定收益类凭证
     *
     * @param fiPojoList
     * @param portClsList
     * @param listDateCode
     * @throws Exception
     */
    public void saveFiZghrVoucher(List<SecTradeEntity> fiPojoList, List<PortCls> portClsList, HashMap<String, String>
            listDateCode) throws Exception {
        // Books each fixed-income dividend as its own voucher. ++maxVoucherNum numbers it, and the
        // entry order i restarts at 1 per trade. Each entry is saved alone through a one-element
        // list cleared after saving. AO_QT_SBZCZJS and the sign of the gap between actual
        // settlement and trade dates choose the cash or receivable entries.
        String sbzc = actParams.actSummaryParams.get("AO_QT_SBZCZJS");
        //整理分红入账数据
        for (SecTradeEntity tradeEntity : fiPojoList) {
            int i = 1;
            SecVarCache secvarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
            // The variety must exist in the SECVAR cache, since its name goes into the summary
            // text.
            SecVar secvar = secvarCache.getCacheByKey(tradeEntity.getSecVariety());
            String summary = new StringBuilder().append("[对价派息][分红派息][").append(secvar.getC_SEC_VAR_NAME()).append("][")
                    .append(tradeEntity.getSecCode()).append("]").toString();
            this.buildVoucherInfo(tradeEntity, ++maxVoucherNum, TradeMarksConsts.DJPX_FHPX, summary);
            List<BaseEntity> oneItemList = new ArrayList<BaseEntity>();
            double jyje = tradeEntity.getJyje();
            double sqk = tradeEntity.getQsk();
            BaseEntity pojo = tradeEntity;
            //结算日期在交易日期之后 应收
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) > 0) {
                // Settlement after trade: qsk is debited to YFK_QTK, then qsk minus jyje is split
                // among classes as LXSR_ZQ. Example: qsk 103 and jyje 100 split 3; equal amounts
                // split nothing, since saveFjTzsyVoucher returns at 0.
                tradeEntity.setActResult(buildActResult("YFK_QTK", 1, sqk, sqk, i++));
                pojo = tradeEntity;
                oneItemList.add(pojo);
                ActSave.saveActData(
                        getDbConn(),
                        oneItemList,
                        TradeMarksConsts.DJPX_FHPX,
                        accDate,
                        actParams.actLevel,
                        actKmConfigList);
                oneItemList.clear();
                i = this.saveFjTzsyVoucher(tradeEntity, portClsList, listDateCode, i,
                        "LXSR_ZQ", sqk - jyje);

            }
            //应收款 现金结算金额
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) < 0
                    && ("SBZC_MXJZ".equals(sbzc) || "SBZC_HZJZ".equals(sbzc))) {
                // Settlement before trade books ZQQSK_SQK for the trade money only under SBZC_MXJZ
                // or SBZC_HZJZ; other settings write nothing in this branch.
                tradeEntity.setActResult(buildActResult("ZQQSK_SQK", 1, jyje, jyje, i++));
                pojo = tradeEntity;
                oneItemList.add(pojo);
                ActSave.saveActData(
                        getDbConn(),
                        oneItemList,
                        TradeMarksConsts.DJPX_FHPX,
                        accDate,
                        actParams.actLevel,
                        actKmConfigList);
                oneItemList.clear();
            }
            //结算日期与交易日期相同时
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) == 0) {
                //实收 现金结算金额
                if ("SBZC_MXJZ".equals(sbzc)) {
                    // Same-day: SBZC_MXJZ books ZQQSK_SQK and SBZC_HZJZ books HBZJ. The two values
                    // exclude each other, so at most one of the two is written.
                    tradeEntity.setActResult(buildActResult("ZQQSK_SQK", 1, jyje, jyje, i++));
                    pojo = tradeEntity;
                    oneItemList.add(pojo);
                    ActSave.saveActData(
                            getDbConn(),
                            oneItemList,
                            TradeMarksConsts.DJPX_FHPX,
                            accDate,
                            actParams.actLevel,
                            actKmConfigList);
                    oneItemList.clear();
                }

                if ("SBZC_HZJZ".equals(sbzc)) {
                    tradeEntity.setActResult(buildActResult("HBZJ", 1, jyje, jyje, i++));
                    pojo = tradeEntity;
                    oneItemList.add(pojo);
                    ActSave.saveActData(
                            getDbConn(),
                            oneItemList,
                            TradeMarksConsts.DJPX_FHPX,
                            accDate,
                            actParams.actLevel,
                            actKmConfigList);
                    oneItemList.clear();
                }
            }
            //冲减应收利息 金额为交易金额
            tradeEntity.setActResult(buildActResult("YSLX_ZQ", -1, jyje, jyje, i++));
            pojo = tradeEntity;
            oneItemList.add(pojo);
            // This YSLX_ZQ credit of jyje runs for every trade, whatever the date gap or setting,
            // and is the last entry of the voucher.
            ActSave.saveActData(
                    getDbConn(),
                    oneItemList,
                    TradeMarksConsts.DJPX_FHPX,
                    accDate,
                    actParams.actLevel,
                    actKmConfigList);
            oneItemList.clear();
        }
    }

    /**
     * 生成非固定收益类凭证
     *
     * @param notfiPojoList
     * @param portClsList
     * @param listDateCode
     * @throws Exception
     */
    public void saveNotFiZghrVoucher(List<SecTradeEntity> notfiPojoList, List<PortCls> portClsList, HashMap<String,
            String> listDateCode) throws Exception {
        // Non-fixed-income vouchers, built like saveFiZghrVoucher. The summary also carries the
        // security name from the SECBASE cache. Port-currency amounts use a rate evaluated from
        // the actParams expression for the equivalent currency and market.
        String sbzc = actParams.actSummaryParams.get("AO_QT_SBZCZJS");
        //整理分红入账数据
        for (SecTradeEntity tradeEntity : notfiPojoList) {
            int i = 1;
            SecVarCache secvarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
            SecVar secvar = secvarCache.getCacheByKey(tradeEntity.getSecVariety());
            SecBaseCache secbaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            SecBase secbase = secbaseCache.getCacheByKey(tradeEntity.getSecCode());
            String summary = new StringBuilder().append("[对价派息][分红派息][").append(secvar.getC_SEC_VAR_NAME()).append("][")
                    .append(tradeEntity.getSecCode()).append("_").append(secbase.getC_SEC_NAME()).append("]")
                    .toString();
            this.buildVoucherInfo(tradeEntity, ++maxVoucherNum, TradeMarksConsts.DJPX_FHPX, summary);
            List<BaseEntity> oneItemList = new ArrayList<BaseEntity>();
            double jyje = tradeEntity.getJyje();
            double qsk = tradeEntity.getQsk();
            String aideCode = tradeEntity.getAideCury();
            String market = tradeEntity.getMarket();
            BaseEntity pojo = tradeEntity;
            //汇率 无汇率表达式时取1
            double erValue = 0;
            String erExpr = actParams.getRatePlatExpressions(aideCode, market);
            try {
                // No expression gives a rate of 1. An expression that fails to evaluate writes a
                // warning BEN_RECORD into detailLog and aborts with YssException, before any entry
                // of this trade is saved.
                erValue = erExpr != null ? YssFun.toDouble(ExpressionEvaluator.evaluate(erExpr).toString()) : 1;
            } catch (Exception e) {
                BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
                ben_Record.init(port, "汇率数据检查", accDate);
                ben_Record.BeginLog(
                        new StringBuilder().append("组合【")
                                .append(port)
                                .append("】开始检查【")
                                .append(YssFun.formatDate(accDate))
                                .append("】日的汇率......").toString());
                ben_Record.appendDetailMes(new StringBuilder().append("组合")
                        .append(port).append(" ").append(" ")
                        .append(YssFun.formatDate(accDate)).append(" 汇率行情资料不完整").toString());
                ben_Record.EndLog_Warn(new StringBuilder().append("组合")
                        .append(port).append(" ").append(" ")
                        .append(YssFun.formatDate(accDate)).append(" 汇率行情资料不完整").toString());
                detailLog.setGiven_record(ben_Record);
                throw new YssException(e.getMessage());
            }
            //结算日期在交易日期之后 应收
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) > 0) {
                // Settlement after trade: YFK_QTK is debited with qsk. Then YSK_GL is credited
                // twice with jyje, with port money jyje times the rate rounded to 2 places, and a
                // TZSY_HLSR split of qsk follows. Example: jyje 1000 at rate 0.92 credits 920.00
                // port money each time.
                tradeEntity.setActResult(buildActResult("YFK_QTK", 1, qsk, qsk,
                        i++));
                pojo = tradeEntity;
                oneItemList.add(pojo);
                ActSave.saveActData(
                        getDbConn(),
                        oneItemList,
                        "YFK_QTK",
                        accDate,
                        actParams.actLevel,
                        actKmConfigList);
                oneItemList.clear();
                tradeEntity.setActResult(buildActResult("YSK_GL", -1, jyje, YssD.round(YssD.mul(jyje, erValue),
                        2), i++));
                pojo = tradeEntity;
                oneItemList.add(pojo);
                ActSave.saveActData(
                        getDbConn(),
                        oneItemList,
                        "YSK_GL",
                        accDate,
                        actParams.actLevel,
                        actKmConfigList);
                oneItemList.clear();
                //实收分红款
                tradeEntity.setActResult(buildActResult("YSK_GL", -1, jyje, YssD.round(YssD.mul(jyje, erValue),
                        2), i++));
                pojo = tradeEntity;
                oneItemList.add(pojo);
                ActSave.saveActData(
                        getDbConn(),
                        oneItemList,
                        "YSK_GL",
                        accDate,
                        actParams.actLevel,
                        actKmConfigList);
                oneItemList.clear();

                i = this.saveFjTzsyVoucher(tradeEntity, portClsList, listDateCode, i,
                        "TZSY_HLSR", qsk);

            }
            //应收款
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) < 0) {
                //实收 现金结算金额
                if ("SBZC_MXJZ".equals(sbzc) || "SBZC_HZJZ".equals(sbzc)) {
                    // Settlement before trade debits YSK_GL only under SBZC_MXJZ or SBZC_HZJZ, but
                    // the TZSY_HLSR split of jyje below runs for any setting.
                    tradeEntity.setActResult(buildActResult("YSK_GL", 1, jyje, jyje,
                            i++));
                    pojo = tradeEntity;
                    oneItemList.add(pojo);
                    ActSave.saveActData(
                            getDbConn(),
                            oneItemList,
                            "YSK_GL",
                            accDate,
                            actParams.actLevel,
                            actKmConfigList);
                    oneItemList.clear();
                }
                //已实现投资收益 贷：投资收益 金额为交易金额
                i = this.saveFjTzsyVoucher(tradeEntity, portClsList, listDateCode, i,
                        "TZSY_HLSR", jyje);
            }
            //结算日期与交易日期相同时
            if (DateUtil.dayDiff(tradeEntity.getDueSettFact(), tradeEntity.getTradeDate()) == 0) {
                //实收 现金结算金额
                if ("SBZC_MXJZ".equals(sbzc)) {
                    // Same-day: one of YSK_GL (SBZC_MXJZ) or HBZJ (SBZC_HZJZ) is debited with
                    // jyje, and then the split of jyje runs for any setting.
                    tradeEntity.setActResult(buildActResult("YSK_GL", 1, jyje, jyje, i++));
                    pojo = tradeEntity;
                    oneItemList.add(pojo);
                    ActSave.saveActData(
                            getDbConn(),
                            oneItemList,
                            "YSK_GL",
                            accDate,
                            actParams.actLevel,
                            actKmConfigList);
                    oneItemList.clear();
                }

                if ("SBZC_HZJZ".equals(sbzc)) {
                    tradeEntity.setActResult(buildActResult("HBZJ", 1, jyje, jyje, i++));
                    pojo = tradeEntity;
                    oneItemList.add(pojo);
                    ActSave.saveActData(
                            getDbConn(),
                            oneItemList,
                            "YSK_GL",
                            accDate,
                            actParams.actLevel,
                            actKmConfigList);
                    oneItemList.clear();
                }
                //已实现投资收益 贷：投资收益 金额为交易金额
                i = this.saveFjTzsyVoucher(tradeEntity, portClsList, listDateCode, i,
                        "TZSY_HLSR", jyje);
            }
        }
    }

	/***************************************
	 * 描述：分级产品收益划分：先按比例拆分优先与后续的金额，再分配到各资产类 <br>
	 * 参数：SecTradeEntity pojo,交易数据; List<PortCls> portClsList,资产类集合; HashMap<String,String>(优先:massage.get('H'),后续：massage.get('FH'));<br>
	 *      int i 当前i(排序); String str,核算项; double jyje,交易金额<br>
	 * 返回：i---最新的i
	 ***************************************/
	public int saveFjTzsyVoucher(SecTradeEntity pojo, List<PortCls> portClsList, HashMap<String, String> massage, int i, String str, double jyje) throws Exception {
		// A zero amount writes nothing and returns i unchanged, so callers can pass differences
		// that may be 0.
		if (jyje == 0) return i;
		// Switches detailsNetWorth to the snapshot cached under "FHPX" plus security code. With no
		// cache it becomes null and every JZ proportion comes out 0.
		detailsNetWorth = detailsNetWorthByDate == null ? null : detailsNetWorthByDate.get("FHPX" + pojo.getSecCode());
		// 获取对应的日期（资产类那边是怎么处理的）
		String C_CLS_LEVEL = pojo.getC_CLS_LEVEL();
		Date dateAcc = new Date();
		// Base date: a PCLC_HK trade follows AO_PX_FH_JSJZZBRQ_XG, any other follows
		// AO_PX_FH_JSJZZBRQ. PZR means accDate. Any other value means the registration date from
		// getReg, which falls back to accDate.
		if ("PCLC_HK".equals(C_CLS_LEVEL)) {
			if ("PZR".equals(actParams.getActSummaryParams().get("AO_PX_FH_JSJZZBRQ_XG")))
				dateAcc = accDate;
			else
				dateAcc = getReg(pojo);
		} else {
			if ("PZR".equals(actParams.getActSummaryParams().get("AO_PX_FH_JSJZZBRQ")))
				dateAcc = accDate;
			else
				dateAcc = getReg(pojo);
		}
		// djlb picks which group is computed first, and hlsf is the fee percentage applied further
		// down.
		String djlb = actParams.actSummaryParams.get("AO_PX_FH_ZGHRDJLB");
		String hlsf = actParams.actSummaryParams.get("AO_PX_FH_ZGHRXGHLSF");
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		BaseEntity base = pojo;
		double qjsysrje = 0; // 优先-收益应划出金额
		List<PortCls> hPortCls = new ArrayList<PortCls>(); //优先
		double hjsysrje = 0;// 后续 - 收益应划出金额
		List<PortCls> fhPortCls = new ArrayList<PortCls>();  //后续
		PortCls detailHport = null;
		PortCls detailFhport = null;
		// Splits classes into PCLC_HK (priority) and others (subsequent) and finds each group's
		// designated class from massage "H" and "FH". The remainder steps dereference these, so
		// each key must name a class of its own group.
		for (PortCls t : portClsList) {
			if ("PCLC_HK".equals(t.getC_DV_PORT_CLS_LEVEL())) {
				hPortCls.add(t);
				if (t.getC_PORT_CLS_CODE().equals(massage.get("H"))) {
					detailHport = t;
				}
			} else {
				fhPortCls.add(t);
				if (t.getC_PORT_CLS_CODE().equals(massage.get("FH"))) {
					detailFhport = t;
				}
			}
		}
		double jsjzzb_alls_YYHL = 0;		//使用净值份额比例 总的可用利)
		double jsjzzb_ALLS_KYHL_FH = 0;		//使用净值份额比例 大类下总的可用利：后续）
		double sgdj_alls_KYHL_h = 0;		//申购点价 总的可用利)
		// A clone relabelled ZQSP_SG lets getReg find the subscription equity row without altering
		// the trade itself.
		SecTradeEntity pojoNew_sg = (SecTradeEntity) pojo.clone(); //为了获取注册日对应的份额
		pojoNew_sg.setTradeDtCode("ZQSP_SG");
		pojoNew_sg.setTradeMode("ZQSP_SG");
		// The subscription ratio is the H-group ratio at accDate under PZR, and at the
		// subscription registration date otherwise. It feeds only the fee formula.
		if ("PZR".equals(actParams.getActSummaryParams().get("AO_PX_FH_JSJZZBRQ"))) {
			sgdj_alls_KYHL_h = clsCalculateIncome("H", hPortCls, portClsList, accDate);
		} else {
			sgdj_alls_KYHL_h = clsCalculateIncome("H", hPortCls, portClsList, getReg(pojoNew_sg));
		}
		// Both group ratios come from the ratio overload of clsCalculateIncome at the chosen base
		// date.
		jsjzzb_alls_YYHL = clsCalculateIncome("H", hPortCls, portClsList, dateAcc);
		jsjzzb_ALLS_KYHL_FH = clsCalculateIncome("FH", fhPortCls, portClsList, dateAcc);

		// With AO_PX_FH_ZGHRDJLB equal to TZZLY_DL, the priority amount is computed first and the
		// subsequent group takes the rest; otherwise the reverse. The remainder absorbs rounding.
		// Example: jyje 1000 with H ratio 0.3 gives 300 and 700; FH ratio 0.65 in the other mode
		// gives 650 and 350.
		if (VocabularyConsts.TZZLY_DL.equals(djlb)) {
			qjsysrje = YssD.round(YssD.mul(jyje,jsjzzb_alls_YYHL),2);
			hjsysrje = jyje - qjsysrje;
		} else {
			hjsysrje = YssD.round(YssD.mul(jyje, jsjzzb_ALLS_KYHL_FH), 2);
			qjsysrje = jyje - hjsysrje;
		}
		SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secBaseCache.getCacheByKey(pojo.getSecCode());
		double ysfje = 0;
		// A null or blank AO_PX_FH_ZGHRXGHLSF counts as 0 and skips the fee entry entirely.
		hlsf = (hlsf != null && !StringUtil.IsNullOrEmptyT(hlsf)) ? hlsf : "0";
		if (YssFun.toDouble(hlsf) != 0) {
			double rate = YssFun.toDouble(hlsf) / 100;  //百分比转为小数
			double endNum = getSgsl(pojo.getSecCode());
			// Fee = round(jyje × H ratio × rate) + round(subscription units × subscription ratio ×
			// rate × issue face value), each to 2 places; a missing face value counts as 0.
			// Example: hlsf 5 gives rate 0.05. jyje 1000 at ratio 0.3 adds 15, and 2000 units at
			// ratio 0.3 and face value 1 add 30. So 45 is credited to YFK_SF_ZQ_YSX.
			ysfje = YssD.round(YssD.mul(jyje,jsjzzb_alls_YYHL, rate), 2) + YssD.round(YssD.mul(endNum,sgdj_alls_KYHL_h, rate, YssFun.toDouble((secBase.getN_FV_ISSUE() != null&& !StringUtil.IsNullOrEmptyT(secBase.getN_FV_ISSUE())) ? secBase.getN_FV_ISSUE() : "0")), 2);
			pojo.setActResult(buildActResult("YFK_SF_ZQ_YSX", -1, ysfje, ysfje, i++));
			base = pojo;
			list.add(base);
			ActSave.saveActData(getDbConn(), list, "YFK_SF_ZQ_YSX", accDate, actParams.actLevel, actKmConfigList);
			list.clear();
		}
		double hz = 0;
		double wljzfpje = 0;
		// The fee comes out of the priority share only. Continuing the example, 300 becomes 255.
		qjsysrje = qjsysrje - ysfje; // 推算后的优先资产应收益划出金额
		// Each non-designated priority class gets an entry from a full tree pass of
		// clsCalculateIncome from [root] with the priority amount; only that class's value is
		// read. The designated class then takes the amount minus their sum, so totals match
		// exactly. Example: 255 with others at 100 and 80 leaves 75.
		for (PortCls t1 : hPortCls) {
			if (!t1.getC_PORT_CLS_CODE().equals(detailHport.getC_PORT_CLS_CODE())) {
				// setClassPort re-tags the same entity before each save, so the saved entries
				// differ only in class, amount and order.
				wljzfpje = (clsCalculateIncome("[root]", null, qjsysrje, dateAcc)).get(t1.getC_PORT_CLS_CODE());
				hz += wljzfpje;
				pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
				pojo.setClassPort(t1.getC_PORT_CLS_CODE());
				base = pojo;
				list.add(base);
				ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
				list.clear();
			}
		}
		wljzfpje = qjsysrje - hz;
		pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
		pojo.setClassPort(detailHport.getC_PORT_CLS_CODE());
		base = pojo;
		list.add(base);
		ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
		list.clear();

		// hz is reset so the subsequent-group remainder is taken from its own running sum.
		hz = 0;

		// 后续资产类收益划出处理
		for (PortCls t1 : fhPortCls) {
			if (!t1.getC_PORT_CLS_CODE().equals(detailFhport.getC_PORT_CLS_CODE())) {
				wljzfpje = (clsCalculateIncome("[root]", null, hjsysrje, dateAcc)).get(t1.getC_PORT_CLS_CODE());
				hz += wljzfpje;
				pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
				pojo.setClassPort(t1.getC_PORT_CLS_CODE());
				base = pojo;
				list.add(base);
				ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
				list.clear();
			}
		}
		wljzfpje = hjsysrje - hz;
		pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
		pojo.setClassPort(detailFhport.getC_PORT_CLS_CODE());
		base = pojo;
		list.add(base);
		ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
		list.clear();
		// Returns the next free entry order so the caller can keep numbering within the voucher.
		return i;
	}

	/***************************************
	 * 描述：对价派息红利补税凭证处理 <br>
	 * 参数：int maxVoucher <br>
	 * 返回：maxVoucherNum
	 ***************************************/
	public int hlbsZghtOper(int maxVoucher) throws Exception {
		// Books tax adjustments at class level. Portfolios without a PCLC_HK class get the
		// incoming number back unchanged. Otherwise it indexes classes, loads the day's DJPX_HLBS
		// trades, and builds per-trade net worth (isFh false) and shares. It then writes one
		// voucher per trade.
		try {
			maxVoucherNum = maxVoucher;
			PortParameter paramAPI = new PortParameter();
			paramAPI.setDbConn(getDbConn());
			if (paramAPI.queryPortClsByClsLevel(port, "PCLC_HK", accDate) == null) {
				return maxVoucherNum;
			}
			List<PortCls> portClsList = paramAPI.queryPortCls(port, accDate);  //资产类集合
			HashMap<String, String> listDateMap = paramAPI.getListToDateForHAndFh(port, accDate);
			for (PortCls t : portClsList) {                          //按资产类代码建立索引
				if (portClsMap == null)
					portClsMap = new HashMap<String, PortCls>();
				portClsMap.put(t.getC_PORT_CLS_CODE(), t);
			}
			List<SecTradeEntity> hlbsData = queryHlbsForZght();

			getDetailsNetWorth(hlbsData, false);  //设置资产净值集合VAL
			getDetailsShare(hlbsData);	//设置份额集合VAL

			String sbzc = (actParams.actSummaryParams.get("AO_QT_SBZCZJS"));
			for (SecTradeEntity pojo : hlbsData) {
				int i = 1;
				SecVarCache secvarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
				SecVar pojos = secvarCache.getCacheByKey(pojo.getSecVariety());
				String massage = "[对价派息][红利补税][" + pojos.getC_SEC_VAR_NAME() + "][" + pojo.getSecCode() + "]";
				// maxVoucherNum is incremented before use, so the first voucher gets the passed-in
				// number plus 1.
				buildVoucherInfo(pojo, ++maxVoucherNum, TradeMarksConsts.DJPX_FHPX, massage);
				List<BaseEntity> list = new ArrayList<BaseEntity>();

				// zqfxsbzj is the trade money. The class split at the end receives its negation,
				// for example 40 is distributed as -40, and the order number it returns is not
				// kept.
				double zqfxsbzj = pojo.getJyje();
				BaseEntity base = pojo;
				// SBZC_MXJZ credits ZQQSK. SBZC_MXHZ credits HBZJ when actual settlement falls on
				// the trade date and ZQQSK otherwise. Any other setting writes no cash entry but
				// still runs the class split.
				if ("SBZC_MXJZ".equals(sbzc)) {
					pojo.setActResult(buildActResult("ZQQSK", -1, zqfxsbzj, zqfxsbzj, i++));
					base = pojo;
					list.add(base);
					ActSave.saveActData(getDbConn(), list, "ZQQSK", accDate, actParams.actLevel, actKmConfigList);
					list.clear();
				} else if ("SBZC_MXHZ".equals(sbzc)) {
					if (DateUtil.dayDiff(pojo.getDueSettFact(), pojo.getTradeDate()) == 0) { //实际交收日与交易日为同一天
						pojo.setActResult(buildActResult("HBZJ", -1, zqfxsbzj, zqfxsbzj, i++));
						base = pojo;
						list.add(base);
						ActSave.saveActData(getDbConn(), list, "HBZJ", accDate, actParams.actLevel, actKmConfigList);
						list.clear();
					} else {
						pojo.setActResult(buildActResult("ZQQSK", -1, zqfxsbzj, zqfxsbzj, i++));
						base = pojo;
						list.add(base);
						ActSave.saveActData(getDbConn(), list, TradeMarksConsts.DJPX_HLBS, accDate, actParams.actLevel, actKmConfigList);
						list.clear();
					}
				}
				//资产类级分级产品收益
				saveFjTzsyVoucherForHlbs(pojo, portClsList, listDateMap, i, "TZSY_HLSR", -zqfxsbzj);
			}
			return maxVoucherNum;
		} catch (Exception e) {
			logger.log(e.getMessage());
			throw e;
		}
	}

	/***************************************
	 * 描述：红利补税：按资产类分配收益 <br>
	 * 参数：SecTradeEntity pojo,交易数据; List<PortCls> portClsList, 组合资产类集合; HashMap<String,String>(优先:massage.get('H'),后续：massage.get('FH'));<br>
	 *      int i 当前i(排序); String str,核算项; double jyje, 交易金额<br>
	 * 返回：i---最新的i
	 ***************************************/
	public int saveFjTzsyVoucherForHlbs(SecTradeEntity pojo, List<PortCls> portClsList, HashMap<String, String> massage, int i, String str, double jyje) throws Exception {
		// A zero amount returns at once.
		if (jyje == 0) return i;

		Date dateAcc = new Date();// 实际操作日期
		// Net worth switches to the snapshot cached under "HLBS" plus security code plus class
		// level, matching the key written by getDetailsNetWorth with isFh false.
		detailsNetWorth = detailsNetWorthByDate == null ? null : detailsNetWorthByDate.get("HLBS" + pojo.getSecCode() + pojo.getC_CLS_LEVEL());

		// 获取对应的日期  （资产类那边是怎么处理的）
		String C_CLS_LEVEL = pojo.getC_CLS_LEVEL();
		// Base-date parameters differ from the dividend path: AO_PX_HLBS_JSJZZBRQ for PCLC_HK
		// trades and AO_PX_BS_JSJZZBRQ_DL otherwise. getReg(pojo) falls back to accDate.
		if ("PCLC_HK".equals(C_CLS_LEVEL)) {
			if ("PZR".equals(actParams.getActSummaryParams().get("AO_PX_HLBS_JSJZZBRQ")))
				dateAcc = accDate;
			else
				dateAcc = getReg(pojo);
		} else {
			if ("PZR".equals(actParams.getActSummaryParams().get("AO_PX_BS_JSJZZBRQ_DL")))
				dateAcc = accDate;
			else
				dateAcc = getReg(pojo);
		}
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		BaseEntity base = pojo;

		List<PortCls> fhPortCls = new ArrayList<PortCls>();

		// 只取与交易数据同一层级的资产类
		for (PortCls t : portClsList) {
			// Keeps only classes on the same side as the trade's own class level, PCLC_HK or not,
			// so the adjustment stays within that group.
			if ("PCLC_HK".equals(t.getC_DV_PORT_CLS_LEVEL()) && "PCLC_HK".equals(pojo.getC_CLS_LEVEL())) {
				fhPortCls.add(t);
			} else if (!"PCLC_HK".equals(t.getC_DV_PORT_CLS_LEVEL()) && !"PCLC_HK".equals(pojo.getC_CLS_LEVEL())) {
				fhPortCls.add(t);
			}
		}

		// The designated remainder class is FH, or H for PCLC_HK trades; portClsMap must contain
		// it.
		PortCls detailFhport = portClsMap.get(massage.get("FH"));
		if ("PCLC_HK".equals(pojo.getC_CLS_LEVEL()))
			detailFhport = portClsMap.get(massage.get("H"));

		double hz = 0;
		double wljzfpje = 0;

		/** 如果是优先，那么先把预期收费处理掉*/
		if ("PCLC_HK".equals(pojo.getC_CLS_LEVEL())) {
			// For PCLC_HK trades the expected fee is reversed first: YFK_SF_ZQ_YSX is debited with
			// it and it is added to the negative amount. Example: jyje -50 and fee 20 leave -30 to
			// split.
			double fytotal = getYFSF(pojo);
			jyje = jyje + fytotal;  //这里传入的jyje是负数
			pojo.setActResult(buildActResult("YFK_SF_ZQ_YSX", 1, fytotal, fytotal, i++));
			base = pojo;
			list.add(base);
			ActSave.saveActData(getDbConn(), list, "YFK_SF_ZQ_YSX", accDate, actParams.actLevel, actKmConfigList);
			list.clear();
		}
		// 资产类收益划出处理
		for (PortCls t1 : fhPortCls) {
			// Split as in saveFjTzsyVoucher: computed shares go to the other classes and the
			// remainder goes to the designated class. Example: -30 with others at -12 and -10
			// leaves -8.
			if (!t1.getC_PORT_CLS_CODE().equals(detailFhport.getC_PORT_CLS_CODE())) {
				wljzfpje = (clsCalculateIncome("[root]", null, jyje, dateAcc)).get(t1.getC_PORT_CLS_CODE());
				hz += wljzfpje;
				pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
				pojo.setClassPort(t1.getC_PORT_CLS_CODE());
				base = pojo;
				list.add(base);
				ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
				list.clear();
			}
		}
		// Giving the remainder to the designated class makes the saved entries add up to jyje
		// exactly, whatever rounding the tree pass applied.
		wljzfpje = jyje - hz;
		pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
		pojo.setClassPort(detailFhport.getC_PORT_CLS_CODE());
		base = pojo;
		list.add(base);
		ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
		list.clear();

		return i;
	}

	/**
	 * 获取预期收费金额
	 */
	private double getYFSF(SecTradeEntity item) throws SQLException {
		// Sums YFK_SF_ZQ_YSX amounts for this security under DJPX_FHPX on accDate from both
		// R_D_AI_ACT_VAL and T_D_AI_ACT_VAL. SQL errors are logged and whatever was summed so far
		// is returned.
		double ret = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String strSql = "SELECT N_PORT_MONEY FROM R_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? AND C_DAI_CODE = 'YFK_SF_ZQ_YSX' AND C_SEC_CODE = ? AND C_DT_CODE = 'DJPX_FHPX'"
					+ "UNION ALL "
					+ "SELECT N_PORT_MONEY FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? AND C_DAI_CODE = 'YFK_SF_ZQ_YSX' AND C_SEC_CODE = ? AND C_DT_CODE = 'DJPX_FHPX'";
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, item.getSecCode());
			pst.setString(4, port);
			pst.setDate(5, YssFun.toSqlDate(accDate));
			pst.setString(6, item.getSecCode());
			rs = pst.executeQuery();
			while (rs.next()) {
				ret += rs.getDouble("N_PORT_MONEY");
			}
			// A zero sum triggers a second query over all earlier dates, in T_D_AI_ACT_VAL only.
			// Resources of the first query are closed and nulled first, so the finally block does
			// not close them twice.
			if (ret == 0) { // 考虑清账日期为非交易日的情况,同样需要处理预期科目的冲减
				DBUtils.cleanUp(rs, pst);
				rs = null;
				pst = null;
				strSql = " SELECT N_PORT_MONEY FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC < ? AND C_DAI_CODE = 'YFK_SF_ZQ_YSX' AND C_SEC_CODE = ? AND C_DT_CODE = 'DJPX_FHPX' ";
				pst = getDbConn().prepareStatement(strSql);
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(accDate));
				pst.setString(3, item.getSecCode());
				rs = pst.executeQuery();
				while (rs.next()) {
					ret += rs.getDouble("N_PORT_MONEY");
				}
			}
		} catch (SQLException e1) {
			logger.log(e1.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ret;
	}
	/***************************************
	 * 描述 : 构造SingleActResultBean
	 * 参数 : String actItem,四级科目代码 ;int way,借贷方向；double origMoney,原币金额；double portMoney,本位币金额；int order,排序序号
	 * 返回 ：SingleActResultBean
	 ***************************************/
	private SingleActResultBean buildActResult(String actItem, int way, double origMoney, double portMoney, int order) {
		// way carries the direction, 1 or -1 in this class. Origin and port money are stored as
		// given, so callers convert currency before calling.
		SingleActResultBean result = new SingleActResultBean();
		result.setAccountItem(actItem);
		result.setWay(way);
		result.setOriginMoney(origMoney);
		result.setPortMoney(portMoney);
		result.setOrder(order);
		return result;
	}

	/***************************************
	 * 描述 : 组件分录信息
	 * 参数 : SecTradeEntity pojo 计提数据
	 * 参数 : int voucherNum 分录号
	 * 参数 : String tradeMode 交易方式
	 * 参数 : String summary 摘要
	 ***************************************/
	private void buildVoucherInfo(SecTradeEntity pojo, int voucherNum, String tradeMode, String summary) {
		// Ignores a null trade. The description puts the accounting date, formatted yyyy-MM-dd, in
		// parentheses before the summary.
		if (pojo != null) {
			pojo.setVoucherNum(voucherNum);
			pojo.setTradeMode(tradeMode);
			pojo.setDesc("(" + YssFun.formatDate(accDate, "yyyy-MM-dd") + ")" + summary);
		}
	}

	/***************************************
	 * 描述：资产类的资产间计算(除去优先,后续的汇总可用利);或者()在除去优先的金额分配到后续的各个资产类中; 分配到正常产品资产类/优先:qj/后续:hj <br>
	 * 参数：String strCode,资产类; double douTotalInc,可用利<br>
	 * 返回：mapReturnVal,
	 ***************************************/
	private HashMap<String, Double> clsCalculateIncome(String strCode, HashMap<String, Double> mapReturnVal, double douTotalInc, Date datDate) throws Exception {
		// Distributes douTotalInc down the class tree from strCode, with children listed by
		// FjcpOper.getNode. A child with children gets its share and is recursed into; a leaf
		// stores its rounded share. A node without children stores the whole amount under its own
		// code. Shares follow the child's method: SYFP_JZ net-worth ratio, SYFP_FE share ratio,
		// SYFP_GSJE the factor itself, otherwise amount times factor.
		FjcpOper fjcp = new FjcpOper(port, accDate);
		double douInc = 0;
		double doutempInc = 0;
		// doutempTota keeps the incoming total, so every child's share is computed from the
		// parent's full amount, not from what earlier siblings left.
		double doutempTota = douTotalInc;
		double doutempDet = douTotalInc;
		int i = 0;
		ArrayList<String> listChild = (ArrayList<String>) fjcp.getNode(strCode, false, getDbConn());
		if (listChild != null) {
			// Factors are recomputed and stored in algorithmProportion at every level of the
			// recursion, using accDate and this level's total.
			algorithmProportion = calcClsPortProportion_Algorithm(accDate, douTotalInc);
			for (String item : listChild) {
				i++;
				ArrayList<String> strTempCode = (ArrayList<String>) fjcp.getNode(item, false, getDbConn());
				if (strTempCode != null) {
					if (listChild.size() == -i) {
						for (String item2 : listChild) {
							if (!item.equalsIgnoreCase(item2)) {
								if ("SYFP_JZ".equalsIgnoreCase(getIncomeAlgorithm(item2))) {
									doutempInc = (doutempTota) * getNetProportion(item2, "JZ", datDate); 
								} else if ("SYFP_FE".equalsIgnoreCase(getIncomeAlgorithm(item2))) {
									doutempInc = (doutempTota) * getNetProportion(item2, "FE", datDate);
								} else if ("SYFP_GSJE".equalsIgnoreCase(getIncomeAlgorithm(item2))) {//固定金额取法:填报的修改量作为系数
									doutempInc = getAlgorithmProportion(item2);
								} else {  //收益倍数因子法
									doutempInc = (doutempTota) * getAlgorithmProportion(item2);
								}
								douTotalInc -= YssD.round(doutempInc, 2);
							}
						}
					} else {
						if ("SYFP_JZ".equalsIgnoreCase(getIncomeAlgorithm(item))) {//净值取法
							douTotalInc = (doutempTota) * getNetProportion(item, "JZ", datDate);
						} else if ("SYFP_FE".equalsIgnoreCase(getIncomeAlgorithm(item))) {//份额取法
							douTotalInc = (doutempTota) * getNetProportion(item, "FE", datDate);
						} else if ("SYFP_GSJE".equalsIgnoreCase(getIncomeAlgorithm(item))) {//固定金额取法:填报的修改量作为系数
							doutempInc = getAlgorithmProportion(item);
						} else {//收益倍数因子法 
							douTotalInc = (doutempTota) * getAlgorithmProportion(item);
						}
					}
					// The recursion receives the share rounded to 2 places and the same map, so
					// leaves from every depth land in one map keyed by class code.
					mapReturnVal = clsCalculateIncome(item, mapReturnVal, YssD.round(douTotalInc, 2), datDate);
				} else {
					if (listChild.size() == -i) {
						for (String item2 : listChild) {
							if(!item.equalsIgnoreCase(item2)){
								if ("SYFP_JZ".equalsIgnoreCase(getIncomeAlgorithm(item2))) {
									doutempInc = (doutempTota) * getNetProportion(item2, "JZ", datDate);
								}else if ("SYFP_FE".equalsIgnoreCase(getIncomeAlgorithm(item2))) {
									doutempInc = (doutempTota) * getNetProportion(item2, "FE", datDate);
								}else if ("SYFP_GSJE".equalsIgnoreCase(getIncomeAlgorithm(item2))) {//固定金额取法:填报的修改量作为系数
									doutempInc = getAlgorithmProportion(item2);
								}else {
									doutempInc = (doutempTota) * getAlgorithmProportion(item2);
								}
								doutempDet -= YssD.round(doutempInc, 2);
							}
						}
					if (mapReturnVal == null) {
						mapReturnVal = new HashMap<String, Double>();
					}
					mapReturnVal.put(item,YssD.round(doutempDet, 2));
					} else { //实质的钱在这块处理
						// Example: 1000 with a SYFP_JZ leaf whose net proportion is 0.4 stores
						// 400.00. With an empty or unrecognised method and factor 0.25, it stores
						// 250.00.
						if ("SYFP_JZ".equalsIgnoreCase(getIncomeAlgorithm(item))) {//资产净值取法
							douInc = (doutempTota) * getNetProportion(item, "JZ", datDate);
						} else if ("SYFP_FE".equalsIgnoreCase(getIncomeAlgorithm(item))) {//份额取法
							douInc = (doutempTota) * getNetProportion(item, "FE", datDate);
						} else if ("SYFP_GSJE".equalsIgnoreCase(getIncomeAlgorithm(item))) {//固定金额取法:填报的修改量作为系数
							douInc = getAlgorithmProportion(item);
						} else {
							douInc = (doutempTota) * getAlgorithmProportion(item);
						}
						if (mapReturnVal == null) {
							mapReturnVal = new HashMap<String, Double>();
						}
						mapReturnVal.put(item, YssD.round(douInc, 2));
					}
				}
			}
		} else {
			// A childless start node, for instance a leaf passed directly, records the unrounded
			// amount under its own code.
			if (mapReturnVal == null) {
				mapReturnVal = new HashMap<String, Double>();
			}
			mapReturnVal.put(strCode, douTotalInc);
		}
		return mapReturnVal;
	}

	/**
	 * Ratio of one group ("H" or any other value) within all classes, using the method from
	 * getIncomeAlgorithmForType. JZ and FE go through getNetProportionType. SYFP_GSJE divides the
	 * group's summed factors by the factors of all classes. Any other method sums the group's
	 * factors. Factors come from algorithmProportion as left by the last
	 * calcClsPortProportion_Algorithm run, reading 0 before the first.
	 */
	private double clsCalculateIncome(String strType, List<PortCls> clsListT,
			List<PortCls> clsList, Date baseDate) throws Exception {
		double mapReturnVal = 0.0;
		String fpType = this.getIncomeAlgorithmForType(strType);
		if ("SYFP_JZ".equalsIgnoreCase(fpType)) {// 净值法
			mapReturnVal = this.getNetProportionType(strType, "JZ", baseDate);
		} else if ("SYFP_FE".equalsIgnoreCase(fpType)) {// 份额法
			mapReturnVal = this.getNetProportionType(strType, "FE", baseDate);
		} else if ("SYFP_GSJE".equalsIgnoreCase(fpType)) {// 公式法
			double sum = 0.0;
			double strTypeJe = 0.0;
			for (PortCls portCls : clsListT) {
				strTypeJe += this.getAlgorithmProportion(portCls.getC_PORT_CLS_CODE());
			}
			for (PortCls portCls : clsList) {
				sum += this.getAlgorithmProportion(portCls.getC_PORT_CLS_CODE());
			}
			// Example: H factors 2 and 1 out of all factors 2, 1 and 3 give 3 / 6 = 0.5.
			mapReturnVal = YssD.div(strTypeJe, sum);
		} else {// 默认累加公式占比
			for (PortCls portCls : clsListT) {
				mapReturnVal += this.getAlgorithmProportion(portCls.getC_PORT_CLS_CODE());
			}
		}
		return mapReturnVal;
	}

	// 获取组合分类的公式占比
	private double getAlgorithmProportion(String clsCode) throws Exception {
		// A null, empty or unknown code gives 0.
		double douAlgorithmPro = 0.0;
		if(clsCode == null || "".equalsIgnoreCase(clsCode)) {
			return douAlgorithmPro;
		}
		if (algorithmProportion != null && algorithmProportion.containsKey(clsCode)) {
			douAlgorithmPro = algorithmProportion.get(clsCode);
		}
		return douAlgorithmPro;
	}

	// 获取组合分类的收益分配方式
	private String getIncomeAlgorithm(String strClsCode) throws SQLException {
		// Reads the class's C_DV_INC_DIS valid on accDate. With no row the result is the empty
		// string, which sends callers to their factor branch.
		String strIncalg = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		try {
			strsql = "SELECT C_DV_INC_DIS AS C_ALGO_CODE FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE= ?  AND A.C_PORT_CLS_CODE = ? AND ? BETWEEN  A.D_TO_LIST AND A.D_OFF_LIST ";
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, port);
			pst.setString(2, strClsCode);
			pst.setDate(3, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				strIncalg = rs.getString("C_ALGO_CODE");
			}
		} catch (SQLException ex) {
			logger.log(ex.getMessage());
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return strIncalg;
	}

	// 按组合分类类型（H 或其他）获取收益分配方式
	private String getIncomeAlgorithmForType(String strClsType) throws SQLException {
		// Takes the first distinct method among the group's classes on accDate. There is no ORDER
		// BY, so a group mixing methods gets whichever row the database returns first.
		String strIncalg = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		try {
			strsql = "SELECT DISTINCT C_DV_INC_DIS AS C_ALGO_CODE FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE= ?  AND ? BETWEEN  A.D_TO_LIST AND A.D_OFF_LIST ";
			// "H" selects PCLC_HK classes; any other value selects all classes that are not
			// PCLC_HK.
			if ("H".equals(strClsType)) {
				strsql+=" AND A.c_dv_port_cls_level = 'PCLC_HK' ";
			} else {
				strsql+=" AND A.c_dv_port_cls_level <> 'PCLC_HK' ";
			}
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				strIncalg = rs.getString("C_ALGO_CODE");
			}
		} catch (SQLException ex) {
			logger.log(ex.getMessage());
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return strIncalg;
	}

	/**
	 * 通过公式计算分级组合之间的占比
	 * 
	 */
	public LinkedHashMap<String, Double> calcClsPortProportion_Algorithm(Date markDate, double srMinusZc) throws Exception {
		// Computes per-class factors by running Jython algorithms. actParams is created and
		// initialised here when missing. If all classes share one algorithm it runs once;
		// otherwise each class runs its own with its code and holiday code. Absent algorithms give
		// 0, and classes keep C_DV_NETTING order.
		LinkedHashMap<String, Double> sumItems = new LinkedHashMap<String, Double>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Double proportion = 0.0;
		StringBuffer buf = new StringBuffer();
		HashMap<String, Object> map = new HashMap<String, Object>();
		double fqNav =0;
		String algoCode = null;
		HashMap<String, Double> algoResultMap = null;
		try {
			if (this.actParams == null) {
				this.actParams = new AdmPortActParams(this.port, this.accDate);
			}
			if (this.actParams.actSummaryParams == null) {
				this.actParams.setDbConn(getDbConn());
				this.actParams.initActParams();
			}
			// fqNav comes from the SV_ZB_FQJZ_001 algorithm when that parameter is non-blank, and
			// stays 0 otherwise; it is passed to every factor algorithm.
			algoCode = actParams.actSummaryParams.get("SV_ZB_FQJZ_001");
			if (algoCode != null && YssFun.trim(algoCode).length() > 0) {
				JythonFactory algoFactory = JythonFactory.getInstance();
				map.put("portCode", port);
				map.put("actDate", YssFun.toSqlDate(this.accDate));
				map.put("actDaiCode", "YYFY");
				map.put("way", -1);
				map.put("startDate", YssFun.toSqlDate(this.accDate));
				map.put("endDate", YssFun.toSqlDate(this.accDate));
				fqNav = algoFactory.executeAlgo(algoCode, map, this.getDbConn());
			}
			
			// The map is cleared between phases so the inputs of one algorithm call do not leak
			// into the next.
			map.clear();
			// 获取子组合中代入的公式，如果所有公式相同，则直接计算一次，
			// 否则按原来的方式处理，每个计算一次
			boolean isAlgoExecuteOnce = false;
			// A non-null result means all active classes use one algorithm. It runs once with the
			// portfolio as portCls, and its result map supplies each class.
			algoCode = isSameAlgoCode(markDate);
			if (algoCode != null && YssFun.trim(algoCode).length() > 0) {
				map.put("portCls", port);
				map.put("dataType", "0");
				map.put("c_HDAY_CODE", ActUtil.getPort(port).getC_HDAY_CODE());
				map.put("sum", srMinusZc);
				map.put("fqNav", fqNav);
				JythonFactory algoFactory = JythonFactory.getInstance();
				map.put("portCode", port);
				map.put("actDate", this.accDate);
				Object algoResult = algoFactory.enhancedPerform(algoCode, map, this.getDbConn());
				algoResultMap = JythonTypeProcess.toMapString_Double(algoResult);
				if (algoResultMap != null) {
					isAlgoExecuteOnce = true;
				}
			}
			
			map.clear();
			buf.append(" SELECT  distinct * from (SELECT A.C_PORT_CLS_CODE, A.C_INC_DIS,");
			buf.append(" A.C_ALGO_CODE,A.C_DV_PORT_CLS_LEVEL,A.C_DV_NETTING,nvl(B.C_HDAY_CODE,' ') as C_HDAY_CODE ");
			buf.append(" FROM T_P_AA_PORT_CLS A left join (select * from V_P_AB_INVE_FEE");
			buf.append(" where n_check_state = 1) B on A.C_PORT_CODE = B.C_PORT_CODE");
			buf.append(" WHERE A.C_PORT_CODE = ?  AND A.N_CHECK_STATE = 1 and ? between a.d_to_list and a.d_off_list) ORDER BY C_DV_NETTING ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			// In the run-once path, values are stored as returned, including negatives and null
			// for a class missing from the result. The per-class path stores absolute values.
			if (isAlgoExecuteOnce) {
				while (rs.next()) {
					String portClsCode = rs.getString("C_PORT_CLS_CODE");
					sumItems.put(portClsCode, algoResultMap.get(portClsCode));
				}
				return sumItems;
			}
			
			// Each class without an algorithm code gets 0.0 and is skipped; the others run their
			// own algorithm with the class's holiday code.
			while (rs.next()) {
				String eachAlgoCode = rs.getString("C_ALGO_CODE");
				if (StringUtil.IsNullOrEmpty(eachAlgoCode) || YssFun.trim(eachAlgoCode).length() == 0) {
					proportion = 0.0;
					sumItems.put(rs.getString("C_PORT_CLS_CODE"), Math.abs(proportion));
					continue;
				}
				map.put("portCls", rs.getString("C_PORT_CLS_CODE"));
				map.put("dataType", "0");
				map.put("c_HDAY_CODE", rs.getString("c_HDAY_CODE"));
				map.put("fqNav", fqNav);
				map.put("sum", srMinusZc);
				JythonFactory algoFactory = JythonFactory.getInstance();
				map.put("portCode", port);
				map.put("actDate", this.accDate);
				proportion = algoFactory.executeAlgo(eachAlgoCode, map, this.getDbConn());
				sumItems.put(rs.getString("C_PORT_CLS_CODE"), Math.abs(proportion));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return sumItems;
	}

	/**
	 * 子组合中代入的公式是否相同，如果相同则直接计算，否则按照原来的计算逻辑处理
	 * 
	 * @param markDate
	 * @return
	 * @throws SQLException
	 */
	private String isSameAlgoCode(Date markDate) throws SQLException {
		// The inner query groups active classes by algorithm code, and the outer COUNT(*) OVER ()
		// counts those groups. A code is returned only when there is exactly one group.
		String algoCode = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(" SELECT  C_ALGO_CODE, COUNT (*) OVER () NUM FROM  ( ");
			buf.append(" SELECT A.C_ALGO_CODE");
			buf.append(" FROM T_P_AA_PORT_CLS A ");
			buf.append(" LEFT JOIN (SELECT * FROM V_P_AB_INVE_FEE WHERE N_CHECK_STATE = 1) B ON A.C_PORT_CODE = B.C_PORT_CODE");
			buf.append(" WHERE A.C_PORT_CODE = ?  AND A.N_CHECK_STATE = 1 AND ? BETWEEN A.D_TO_LIST AND A.D_OFF_LIST");
			buf.append(" GROUP BY A.C_ALGO_CODE)  ");
			buf.append(" GROUP BY C_ALGO_CODE  ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				// Example: codes X, X and Y form two groups, NUM is 2, and null is returned so
				// each class runs separately.
				algoCode = rs.getInt("NUM") == 1 ? rs.getString("C_ALGO_CODE") : null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return algoCode;
	}

	// 根据类型获取分级组合所占的净值占比,此方法为不同级组合的收入分配
	private double getNetProportion(String clsCode, String strType, Date baseDate) throws SQLException {
		// 所有要计算净值/份额的组合分类code,key 实际金额值即净值或份额
		HashMap<String, Double> detailsNetWorth = this.detailsNetWorth;
		// Ratio of the class's net worth (JZ) or shares (FE) to that value plus the same-group
		// values of its siblings under its single parent, rounded to 4 places. Example: class 300
		// with same-group siblings 200 and 500 gives 0.3.
		double douNetpro = 0.0;
		double douMolecular = 0.0;// 分子
		double douDenominator = 0.0;// 分母
		boolean isH = true;
		boolean isSameType = false;
		if(clsCode == null || "".equalsIgnoreCase(clsCode)) {
			return douNetpro;
		}
		// portClsMap must hold clsCode, and later every sibling and detail code, since their
		// levels are read without a null check.
		if (!"PCLC_HK".equals(portClsMap.get(clsCode).getC_DV_PORT_CLS_LEVEL())) {
			isH = false;
		}
		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		ArrayList<String> listParentNode = (ArrayList<String>) fjcp.getNode(clsCode, true, getDbConn());
		// A class without a parent is treated as under [root]. A class with several parents is
		// logged and gets 0.
		if (listParentNode == null) {// 找不到父节点就认为是顶层节点
			listParentNode = new ArrayList<String>();
			listParentNode.add("[root]");
		}
		if (listParentNode.size() == 1) {
			ArrayList<String> listChildNodes = (ArrayList<String>) fjcp.getNode(listParentNode.get(0), false, getDbConn());
			if (listChildNodes != null) {
				for (String strCode : listChildNodes) {
					// A sibling with detail classes contributes each detail code. For the class
					// itself, every detail counts in the numerator. For other siblings, only
					// details of the same group count in the denominator.
					ArrayList<String> listClsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode(strCode, null, getDbConn());
					if (listClsCode != null) {
						for (String code : listClsCode) {
							isSameType = false;
							if ((isH && "PCLC_HK".equals(portClsMap.get(code).getC_DV_PORT_CLS_LEVEL())) ||
									(!isH && !"PCLC_HK".equals(portClsMap.get(code).getC_DV_PORT_CLS_LEVEL()))) {
								isSameType = true;
							}
							if (clsCode.equalsIgnoreCase(strCode)) {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
										douMolecular += detailsNetWorth.get(code);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(code)) {
										douMolecular += detailsShare.get(code);
									}
								}
							} else {
								if (isSameType) {
									if ("JZ".equalsIgnoreCase(strType)) {// 净值
										if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
											douDenominator += detailsNetWorth.get(code);
										}
									} else if ("FE".equalsIgnoreCase(strType)) {// 份额
										if (detailsShare != null && detailsShare.containsKey(code)) {
											douDenominator += detailsShare.get(code);
										}
									}
								}
							}
						}
					} else {
						isSameType = false;
						if ((isH && "PCLC_HK".equals(portClsMap.get(strCode).getC_DV_PORT_CLS_LEVEL())) || (!isH && !"PCLC_HK".equals(portClsMap.get(strCode).getC_DV_PORT_CLS_LEVEL()))) {
							isSameType = true;
						}
						if (clsCode.equalsIgnoreCase(strCode)) {
							if ("JZ".equalsIgnoreCase(strType)) {// 净值
								if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
									douMolecular += detailsNetWorth.get(strCode);
								}
							} else if ("FE".equalsIgnoreCase(strType)) {// 份额
								if (detailsShare != null && detailsShare.containsKey(strCode)) {
									douMolecular += detailsShare.get(strCode);
								}
							}
						} else {
							if (isSameType) {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
										douDenominator += detailsNetWorth.get(strCode);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(strCode)) {
										douDenominator += detailsShare.get(strCode);
									}
								}
							}
						}
					}
				}
				// A zero total leaves the ratio at 0 instead of dividing.
				if (douMolecular + douDenominator != 0) {
					douNetpro = YssD.div(douMolecular, douMolecular + douDenominator);
				}
			}
		} else {
			logger.log("分级组合[" + clsCode + "]" + "存在多个父级");
		}
		// Rounding to 4 places means shares like 1/3 enter later products as 0.3333.
		return YssD.round(douNetpro, 4);
	}

	// 此方法为不同类型组合收入分配，根据组合分类类型和净值确定分配比例
	private double getNetProportionType(String clsType, String strType, Date baseDate) throws SQLException {
		// Ratio of a group's values to all values under [root]. For "H", PCLC_HK classes form the
		// numerator and the others make up the rest of the denominator; otherwise the reverse. So
		// the two group ratios add to about 1 when values exist. Example: H worth 400 and others
		// 600 give 0.4 and 0.6.
		double douNetpro = 0.0;
		double douMolecular = 0.0;// 分子
		double douDenominator = 0.0;// 分母
		HashMap<String, Double> detailsNetWorth = new HashMap<String, Double>();
		detailsNetWorth = this.detailsNetWorth;
		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		ArrayList<String> listChildNodes = (ArrayList<String>) fjcp.getNode("[root]", false, getDbConn());
		if (listChildNodes != null) {
			// Only "H" selects the PCLC_HK side; every other value, including "FH", takes the
			// non-PCLC_HK side.
			if (clsType.equals("H")) {
				for (String strCode : listChildNodes) {
					ArrayList<String> listClsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode(strCode, null, getDbConn());
					if (listClsCode != null) {
						for (String code : listClsCode) {
							if ("PCLC_HK".equalsIgnoreCase(portClsMap.get(code).getC_DV_PORT_CLS_LEVEL())) {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
										douMolecular += detailsNetWorth.get(code);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(code)) {
										douMolecular += detailsShare.get(code);
									}
								}
							} else {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
										douDenominator += detailsNetWorth.get(code);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(code)) {
										douDenominator += detailsShare.get(code);
									}
								}
							}
						}
					} else {
						if ("PCLC_HK".equalsIgnoreCase(portClsMap.get(strCode).getC_DV_PORT_CLS_LEVEL())) {
							if ("JZ".equalsIgnoreCase(strType)) {// 净值
								if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
									douMolecular += detailsNetWorth.get(strCode);
								}
							} else if ("FE".equalsIgnoreCase(strType)) {// 份额
								if (detailsShare != null && detailsShare.containsKey(strCode)) {
									douMolecular += detailsShare.get(strCode);
								}
							}
						} else {
							if ("JZ".equalsIgnoreCase(strType)) {// 净值
								if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
									douDenominator += detailsNetWorth.get(strCode);
								}
							} else if ("FE".equalsIgnoreCase(strType)) {// 份额
								if (detailsShare != null && detailsShare.containsKey(strCode)) {
									douDenominator += detailsShare.get(strCode);
								}
							}
						}
					}
				}
			} else {
				for (String strCode : listChildNodes) {
					ArrayList<String> listClsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode(strCode, null, getDbConn());
					if (listClsCode != null) {
						for (String code : listClsCode) {
							if (!"PCLC_HK".equalsIgnoreCase(portClsMap.get(code).getC_DV_PORT_CLS_LEVEL())) {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
										douMolecular += detailsNetWorth.get(code);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(code)) {
										douMolecular += detailsShare.get(code);
									}
								}
							} else {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
										douDenominator += detailsNetWorth.get(code);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(code)) {
										douDenominator += detailsShare.get(code);
									}
								}
							}
						}
					} else {
						if (!"PCLC_HK".equalsIgnoreCase(portClsMap.get(strCode).getC_DV_PORT_CLS_LEVEL())) {
							if ("JZ".equalsIgnoreCase(strType)) {// 净值
								if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
									douMolecular += detailsNetWorth.get(strCode);
								}
							} else if ("FE".equalsIgnoreCase(strType)) {// 份额
								if (detailsShare != null && detailsShare.containsKey(strCode)) {
									douMolecular += detailsShare.get(strCode);
								}
							}
						} else {
							if ("JZ".equalsIgnoreCase(strType)) {// 净值
								if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
									douDenominator += detailsNetWorth.get(strCode);
								}
							} else if ("FE".equalsIgnoreCase(strType)) {// 份额
								if (detailsShare != null && detailsShare.containsKey(strCode)) {
									douDenominator += detailsShare.get(strCode);
								}
							}
						}
					}
				}
			}

			// No values at all leave the ratio at 0.
			if (douMolecular + douDenominator != 0) {
				douNetpro = YssD.div(douMolecular, douMolecular + douDenominator);
			}
		}
		return YssD.round(douNetpro, 4);
	}

	/**
	 * 分红派息中港互认等业务操作类
	 */
	/**
	 * 计算子资产分类净值 
	 * @param list
	 * @param isFh 是否分红派息 false or true
	 * @throws SQLException
	 * @throws YssException 
	 */
	private void getDetailsNetWorth(List<SecTradeEntity> list, boolean isFh) throws SQLException, YssException {
		// For each trade it chooses the net-value base dates for the DL and HK groups and whether
		// each uses the PZR adjustment. It then caches a detail-class net-worth map under the
		// trade's key, skipping keys already present.
		Date DLbaseDate = new Date();	
		Date HKbaseDate = new Date();
		String TradeKind = isFh ? "FHPX" : "HLBS" ;
		for (SecTradeEntity trade : list) {
			HashMap<String, Double> detailsNetWorth = new HashMap<String, Double>();
			boolean isDLPZR = false;
			boolean isXGPZR = false;
			String clsLevel = trade.getC_CLS_LEVEL();//资产类别级别
			try {
				// Tax adjustments (isFh false) use one parameter for both groups:
				// AO_PX_HLBS_JSJZZBRQ for PCLC_HK trades and AO_PX_BS_JSJZZBRQ_DL otherwise.
				// Dividends decide each group separately with AO_PX_FH_JSJZZBRQ_XG and
				// AO_PX_FH_JSJZZBRQ. ZQSP_SG trades never take the PZR branch.
				if ("PCLC_HK".equals(clsLevel) && !isFh) {
					if ("PZR".equals(actParams.actSummaryParams.get("AO_PX_HLBS_JSJZZBRQ")) && !"ZQSP_SG".equals(trade.getTradeDtCode())) {
						HKbaseDate = this.accDate;
						DLbaseDate = this.accDate;
						isXGPZR = true;
						isDLPZR = true;
					} else {
						HKbaseDate = getReg(trade,1);
						DLbaseDate = getReg(trade,2);
					}
				}else if(!isFh){
					if ("PZR".equals(actParams.actSummaryParams.get("AO_PX_BS_JSJZZBRQ_DL")) && !"ZQSP_SG".equals(trade.getTradeDtCode())) {         //按参数设置决定以业务日期还是登记日期作为基准日
						HKbaseDate = this.accDate;
						DLbaseDate = this.accDate;
						isXGPZR = true;
						isDLPZR = true;
					}else{
						HKbaseDate = getReg(trade,1);
						DLbaseDate = getReg(trade,2);
					}
				}else if (isFh) {
					int i = 1;
					if ("PZR".equals(actParams.actSummaryParams.get("AO_PX_FH_JSJZZBRQ_XG")) && !"ZQSP_SG".equals(trade.getTradeDtCode())) {
						HKbaseDate = this.accDate;
						isXGPZR = true;
					} else {
						HKbaseDate = getReg(trade,i++);
					}
					if ("PZR".equals(actParams.actSummaryParams.get("AO_PX_FH_JSJZZBRQ")) && !"ZQSP_SG".equals(trade.getTradeDtCode())) {
						DLbaseDate = this.accDate;
						isDLPZR = true;
					} else {
						DLbaseDate = getReg(trade,i);
					}
				}
				
			} catch (Exception e) {
				// A failed lookup is only printed. The dates from the previous trade, or the
				// current time for the first trade, stay in use.
				e.printStackTrace();
			}
			
			/**
			 * 子资产类别净值明细类别
			 */
			
            if (detailsNetWorthByDate == null) {
			    detailsNetWorthByDate = new HashMap<String, HashMap<String, Double>>();
            }
			// Dividend keys leave out the class level, so all dividend trades of one security
			// share one snapshot; tax keys include the level.
			if (detailsNetWorthByDate.containsKey("FHPX".equals(TradeKind) ? (TradeKind+trade.getSecCode()) 
					: (TradeKind+trade.getSecCode()+clsLevel))) {
				continue;
			} else {
			    // Only codes of leaf detail classes under [root] are kept, matched
			    // case-insensitively, and equal keys are added together.
			    HashMap<String, Double> numerator = calcClsPortSumItems(DLbaseDate,HKbaseDate,isDLPZR,isXGPZR); 
			    FjcpOper fjcp = new FjcpOper(this.port,this.accDate);
			    ArrayList<String> detailsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode("[root]", null,getDbConn());
			    if (detailsCode != null) {
			        for (String clsCode : detailsCode) {
			            if (detailsNetWorth == null){
			                detailsNetWorth = new HashMap<String, Double>();
			            }
			            if (numerator != null) {
			                for (Map.Entry<String, Double> entry : numerator.entrySet()) {
			                    if (clsCode.equalsIgnoreCase(entry.getKey())){
			                        String key = entry.getKey();
			                        Double value = entry.getValue();
			                        if (detailsNetWorth.containsKey(key)){
			                            detailsNetWorth.put(key, YssD.add(value , detailsNetWorth.get(key)));
			                        } else {
			                            detailsNetWorth.put(key, value);
			                        }
			                    }
			                }
			            }
			        }
			    }
			    detailsNetWorthByDate.put("FHPX".equals(TradeKind) ? (TradeKind+trade.getSecCode()) 
			    			: (TradeKind+trade.getSecCode()+clsLevel), detailsNetWorth);
			}
		
		}
	}
	
	/**
	 * 计算子资产分类资产净值
	 * @param DLbaseDate
	 * @param hKbaseDate
	 * @param isDLPZR
	 * @param isXGPZR
	 * @return
	 * @throws SQLException
	 */
	private HashMap<String, Double> calcClsPortSumItems(Date DLbaseDate,
			Date hKbaseDate, boolean isDLPZR, boolean isXGPZR) throws SQLException {
		// Net worth per class from T_R_FR_ASTSTAT ZCJZ rows, with the class code cut from
		// C_KM_CODE. Non-PCLC_HK classes use DLbaseDate and PCLC_HK classes use hKbaseDate, and
		// the two parts are joined with UNION. Returns null when nothing matches.
		LinkedHashMap<String, Double> sumItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null ;
		String HKport = "";
		String DLport = "";
		try {
		    
		    // Both code lists are built from portClsMap and must be non-empty; an empty list
		    // leaves "in ( )" in the SQL.
		    for (PortCls port : portClsMap.values()) {
		        if ("PCLC_HK".equals( port.getC_DV_PORT_CLS_LEVEL())) {
		            HKport = HKport + "'" + port.getC_PORT_CLS_CODE() + "',";
		        } else {
		            DLport = DLport + "'" + port.getC_PORT_CLS_CODE() + "',";
		        }
		    }
		    if (HKport.length()>0) {
		        HKport = HKport.substring(0, HKport.length() - 1);
		    }
		    if (DLport.length()>0) {
		        DLport = DLport.substring(0, DLport.length() - 1);
		    }
		    //非香港类别的资产净值
		    String dlsql = 	" SELECT MONEY,C_PORT_CLS_CODE FROM" 
			    + " (SELECT T.N_PORT_MV AS MONEY,"
			    + "SUBSTR(C_KM_CODE, LENGTH(C_KM_CODE) - INSTR(C_KM_CODE, '_') - 1) AS C_PORT_CLS_CODE"
			    + " FROM T_R_FR_ASTSTAT T "
			    + " WHERE T.C_PORT_CODE = ? "
			    + " AND T.D_ASTSTAT = ? "
			    + " AND C_KEY_CODE = 'ZCJZ' "
			    + " AND INSTR(C_KM_CODE, '_') > 0 "
			    + ")where C_PORT_CLS_CODE in ("
			    + DLport + " )";
			    //以前一日净值扣除当日申赎等权益变动
		    if(isDLPZR){
		        // Under PZR, the previous day's net value is reduced by the base day's TAXS_SG,
		        // TAXS_ZR, TAXS_ZC and TAXS_SH equity movements from both ACT_VAL tables. Example:
		        // 10000 with N_PORT_MONEY × N_WAY summing to 500 gives 9500.
		        dlsql = " SELECT SUM(MONEY) AS MONEY,C_PORT_CLS_CODE FROM ( "
			        + dlsql
				    + " UNION ALL  SELECT SUM(T.N_PORT_MONEY * T.N_WAY)*-1 AS MONEY," 
				    + "C_PORT_CLS_CODE FROM T_D_AI_ACT_VAL   T "
				    + "  WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ? "
				    + " AND T.C_DT_CODE IN ('TAXS_SG', 'TAXS_ZR', 'TAXS_ZC', 'TAXS_SH') "
				    + " AND T.C_DV_KM_CLS ='KC_QY'  "
				    + " AND T.C_DAI_CODE IN ('SSZB','SSZB_FETZ','SYPZJ_WSX','SYPZJ_YSX') "
				    + " AND TRIM(C_PORT_CLS_CODE) IS NOT NULL "
				    + " AND C_PORT_CLS_CODE in ("
				    + DLport + " )"
				    + " GROUP BY C_PORT_CLS_CODE "
					+" UNION ALL  SELECT SUM(T.N_PORT_MONEY * T.N_WAY)*-1 AS MONEY," 
					+ "C_PORT_CLS_CODE FROM R_D_AI_ACT_VAL   T "
					+ "  WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ? "
					+ " AND T.C_DT_CODE IN ('TAXS_SG', 'TAXS_ZR', 'TAXS_ZC', 'TAXS_SH') "
					+ " AND T.C_DV_KM_CLS ='KC_QY'  "
					+ " AND T.C_DAI_CODE IN ('SSZB','SSZB_FETZ','SYPZJ_WSX','SYPZJ_YSX') "
					+ " AND TRIM(C_PORT_CLS_CODE) IS NOT NULL "
					+ " AND C_PORT_CLS_CODE in ("
					+ DLport + " )"
					+ " GROUP BY C_PORT_CLS_CODE "
				    + " )  GROUP BY C_PORT_CLS_CODE ";
		    }
		    
		    //香港类别的资产净值
		    String xgsql = " UNION SELECT MONEY,C_PORT_CLS_CODE FROM"
			    + " (SELECT T.N_PORT_MV AS MONEY,"
			    + "SUBSTR(C_KM_CODE, LENGTH(C_KM_CODE) - INSTR(C_KM_CODE, '_') - 1) AS C_PORT_CLS_CODE"
			    + " FROM T_R_FR_ASTSTAT T "
			    + " WHERE T.C_PORT_CODE = ? "
			    + " AND T.D_ASTSTAT = ? "
			    + " AND C_KEY_CODE = 'ZCJZ' "
			    + " AND INSTR(C_KM_CODE, '_') > 0 "
			    + ")where C_PORT_CLS_CODE in ("
			    + HKport + " )";
		    //以前一日净值扣除当日申赎等权益变动
		    if (isXGPZR){
			    xgsql  = " UNION SELECT SUM(MONEY) AS MONEY,C_PORT_CLS_CODE FROM"
				    + " (   SELECT MONEY,C_PORT_CLS_CODE FROM"
				    + " (SELECT T.N_PORT_MV AS MONEY,"
				    + "SUBSTR(C_KM_CODE, LENGTH(C_KM_CODE) - INSTR(C_KM_CODE, '_') - 1) AS C_PORT_CLS_CODE"
				    + " FROM T_R_FR_ASTSTAT T "
				    + " WHERE T.C_PORT_CODE = ? "
				    + " AND T.D_ASTSTAT = ? "
				    + " AND C_KEY_CODE = 'ZCJZ' "
				    + " AND INSTR(C_KM_CODE, '_') > 0 "
				    + ")where C_PORT_CLS_CODE in ("
				    + HKport + " )"
				    + " UNION ALL  SELECT SUM(T.N_PORT_MONEY * T.N_WAY)*-1 AS MONEY," 
				    + "C_PORT_CLS_CODE FROM T_D_AI_ACT_VAL   T "
				    + "  WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ? "
				    + " AND T.C_DT_CODE IN ('TAXS_SG', 'TAXS_ZR', 'TAXS_ZC', 'TAXS_SH') "
				    + " AND T.C_DV_KM_CLS ='KC_QY'  "
				    + " AND T.C_DAI_CODE IN ('SSZB','SSZB_FETZ','SYPZJ_WSX','SYPZJ_YSX') "
				    + " AND TRIM(C_PORT_CLS_CODE) IS NOT NULL "
				    + " AND C_PORT_CLS_CODE in ("
				    + HKport + " )"
				    + " GROUP BY C_PORT_CLS_CODE "
					+ " UNION ALL  SELECT SUM(T.N_PORT_MONEY * T.N_WAY)*-1 AS MONEY," 
					+ "C_PORT_CLS_CODE FROM R_D_AI_ACT_VAL   T "
					+ "  WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ? "
					+ " AND T.C_DT_CODE IN ('TAXS_SG', 'TAXS_ZR', 'TAXS_ZC', 'TAXS_SH') "
					+ " AND T.C_DV_KM_CLS ='KC_QY'  "
					+ " AND T.C_DAI_CODE IN ('SSZB','SSZB_FETZ','SYPZJ_WSX','SYPZJ_YSX') "
					+ " AND TRIM(C_PORT_CLS_CODE) IS NOT NULL "
					+ " AND C_PORT_CLS_CODE in ("
					+ HKport + " )"
					+ " GROUP BY C_PORT_CLS_CODE "
				    + " )  GROUP BY C_PORT_CLS_CODE ";
		    }
		    
		    // 取出指定子资产分类的净值
		    String sql = dlsql + xgsql;
		    // Bindings follow the text order: the DL part first (6 values under PZR, else 2), then
		    // the HK part (6 or 2). Each PZR part takes port with the previous day, then port with
		    // the base day twice.
		    pst = getDbConn().prepareStatement(sql);
		    int index = 1;
		    if(isDLPZR){
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(YssFun.addDay(DLbaseDate,-1)));
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(DLbaseDate));
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(DLbaseDate));
		    }else{
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(DLbaseDate));
		    }
		    if(isXGPZR){
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(YssFun.addDay(hKbaseDate,-1)));
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(hKbaseDate));
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(hKbaseDate));
		    }else{
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(hKbaseDate));
		    }
			rs = pst.executeQuery();
			while (rs.next()) {
				if (sumItems==null) {
					sumItems = new LinkedHashMap<String, Double>();
				}
				// A class appearing in more than one row keeps the last value read.
				sumItems.put(rs.getString("C_PORT_CLS_CODE"),
						rs.getDouble("MONEY"));
			}
			return sumItems;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 获取证券登记日期，查不到时返回业务日期
	 * @param trade
	 * @param i
	 * @return
	 * @throws SQLException 
	 */
	private Date getReg(SecTradeEntity trade,int i) throws SQLException {
		// Registration date from the equity row of this security. DJPX_HLBS trades take the latest
		// D_REG among checked DJPX_FHPX rows with ex-date up to accDate. Other trades need a
		// checked row with ex-date equal to accDate and a code matching the trade code. With no
		// row, accDate is kept.
		Date date = this.accDate;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try { String sql = "SELECT * FROM T_D_MP_SEC_EQU"
				+ " WHERE c_sec_code = ? and d_exr = ? "
				+ "and C_DS_CODE LIKE ? and  N_CHECK_STATE = 1";                       
			// MAX over no rows still yields one null row; the outer TRIM filter removes it, so the
			// accDate fallback applies.
			if ("DJPX_HLBS".equals(trade.getTradeDtCode())) {                         //取除息日不晚于业务日期的最大登记日
				sql = " select D_REG from (SELECT max(D_REG) D_REG "
						+ " FROM T_D_MP_SEC_EQU WHERE c_sec_code = ? " 
						+ " and d_exr <= ? and C_DS_CODE LIKE ? and  n_check_state = 1)"
						+ "  where trim(D_REG) is not null ";
			}
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, trade.getSecCode());
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			// The code is used as a LIKE pattern, so each '_' in it matches any single character.
			pst.setString(3,"DJPX_HLBS".equals(trade.getTradeDtCode())?"DJPX_FHPX":trade.getTradeDtCode());
			rs = pst.executeQuery();
			if (rs.next()) {
				date = rs.getDate("D_REG");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return date;
	}
	
	/**
	 * 获取证券登记日期，查不到时返回业务日期
	 * @param trade
	 * @return
	 * @throws SQLException 
	 */
	private Date getReg(SecTradeEntity trade) throws SQLException {
		// Same lookup as the default branch of the two-argument version, but without the
		// check-state filter and without the latest-date query; DJPX_HLBS still maps to DJPX_FHPX.
		Date date = this.accDate;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try { String sql = "SELECT * FROM T_D_MP_SEC_EQU"
				+ " WHERE c_sec_code = ? and d_exr = ? "
				+ "and C_DS_CODE LIKE ?";                       
					
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, trade.getSecCode());
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			pst.setString(3,"DJPX_HLBS".equals(trade.getTradeDtCode())?"DJPX_FHPX":trade.getTradeDtCode());
			rs = pst.executeQuery();
			if (rs.next()) {
				date = rs.getDate("D_REG");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return date;
	}

	/**
	 * 计算明细子资产份额
	 * @param list
	 * @throws SQLException 
	 * @throws YssException 
	 */
	private void getDetailsShare(List<SecTradeEntity> list)
			throws SQLException, YssException {
		// Shares per class at accDate from calcEveryClsPort("SSZB"), filtered to leaf detail codes
		// under [root] and added into detailsShare. The field is not reset here, so each call adds
		// onto what is already there.
		HashMap<String, Double> numerator = calcEveryClsPort("SSZB",
				this.accDate);
			FjcpOper fjcp = new FjcpOper(this.port,this.accDate);
			ArrayList<String> detailsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode("[root]", null, getDbConn());
			if (detailsCode != null) {        
			for(String clsCode : detailsCode){            //底层子资产分类的资产份额
				if (detailsShare == null ){
					detailsShare = new HashMap<String,Double>();
				}
				if (numerator!=null) {
					for (Map.Entry<String, Double> entry : numerator.entrySet()) {	
						if (clsCode.equalsIgnoreCase(entry.getKey())){
							String key = entry.getKey();
							Double value = entry.getValue();
							if (detailsShare.containsKey(key)){
								detailsShare.put(key, YssD.add(value , detailsShare.get(key)));
							} else {
								detailsShare.put(key, value);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 按指标代码计算每个子资产类别的值（SSZB取数量，其余取净值）
	 * @param keyCode
	 * @param baseDate
	 * @return
	 * @throws YssException 
	 * @throws SQLException 
	 */
	private HashMap<String, Double> calcEveryClsPort(String keyCode, Date baseDate)
			throws YssException, SQLException {
		
		// Reads per-class values for keyCode from T_R_FR_ASTSTAT at baseDate: N_AMOUNT for SSZB
		// and N_PORT_MV otherwise. The class code is C_KM_CODE from its fifth character on. LIKE
		// '%/_%' with escape '/' keeps only codes containing a literal underscore.
		HashMap<String, Double> retMap = null; 
		PreparedStatement pst = null;
		ResultSet rs = null ;
		try {
			String sql = "SELECT CASE WHEN C_KEY_CODE = 'SSZB' THEN N_AMOUNT"
					+ " ELSE N_PORT_MV END AS N_AMOUNT "
			        + " ,SUBSTR(C_KM_CODE,5,length(C_KM_CODE)) AS C_PORT_CLS_CODE "
			        + " FROM T_R_FR_ASTSTAT"
			        + " WHERE C_PORT_CODE = ? AND D_ASTSTAT = ?"
			        + " AND C_KM_CODE LIKE '%/_%'" +
		    		" escape '/'" 
			        + " AND C_KEY_CODE = ? ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, this.port);
			pst.setDate(2,YssFun.toSqlDate(baseDate));
			pst.setString(3, keyCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (retMap==null) {
					retMap = new HashMap<String,Double>(); 
				}
				retMap.put(rs.getString("C_PORT_CLS_CODE"), rs.getDouble("N_AMOUNT"));
			}

			// 无统计数据时按前一日库存统计计算
			if (retMap == null) {
				// With no statistics rows for the date, it falls back to stock statistics of the
				// previous day for every class in portClsMap.
				retMap = calcEveryClsPortForStock(keyCode);
			}
			return retMap;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * Fallback for the day before accDate, one value per class in portClsMap: asset share amount
	 * for SSZB and asset net value otherwise.
	 */
	private HashMap<String, Double> calcEveryClsPortForStock(String keyCode) throws YssException, SQLException {
		HashMap<String, Double> retMap = new HashMap<String, Double>();
		StockStatsDAO stockStatsDAO = new StockStatsDAO(getDbConn());
		if ("SSZB".equals(keyCode)) {
		    double sszb = 0;
		    for (String portCls:portClsMap.keySet()) {
		        sszb = stockStatsDAO.statsAssetShare(this.port, portCls, YssFun.addDay(this.accDate,-1)).getAmount().doubleValue();
		        retMap.put(portCls, sszb);
		    }
			return retMap;
		}
		double zcjz = 0;
		for (String portCls:portClsMap.keySet()) {
		    zcjz = stockStatsDAO.statsAssetNetValue(this.port, portCls, YssFun.addDay(this.accDate,-1));
		    retMap.put(portCls, zcjz);
		}
		return retMap;
	}

	/**
	 * 查询业务日期当天该证券的送配（ZQSP_SG）数量
	 * @param secCode
	 * @return
	 * @throws Exception 
	 */
	public double getSgsl(String secCode) throws Exception {
		// Total ZQSP_SG amount of this security traded on accDate. SUM over no rows yields null,
		// which getDouble reads as 0. Errors are logged and 0 is returned.
		double ret = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT SUM(A.N_TD_AMOUNT) AS N_AMOUNT"
						 +" FROM T_D_AC_TRADE_DS A"
			             +" WHERE  A.C_PORT_CODE = ? AND A.D_TRADE = ?"
			             +" AND A.C_SEC_CODE = ?"
			             +" AND A.C_DT_CODE = 'ZQSP_SG' ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, this.port);
			pst.setDate(2,YssFun.toSqlDate(accDate));
			pst.setString(3, secCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				ret = rs.getDouble("N_AMOUNT");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			logger.log("分红派息中港互认业务查询证券送配出错：", e);
			return ret;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ret;
	}

	/**
	 * Takes FIFO lots of the security, issue mode, class and trade attribute that are open on
	 * accDate: traded by then, not closed earlier, and with a non-zero balance, in trade order. It
	 * writes one Z detail row per lot and updates each lot's balances.
	 */
	public void getDetailData(SecTradeEntity tradeEnity) throws SQLException{
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
        PreparedStatement pst = null;
        PreparedStatement pstmt = null;
		String sql ="";
		LinkedList<FifoBalStc> mainDataList = new LinkedList<FifoBalStc>();
		try {
			buf.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
			buf.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
			buf.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
			buf.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and d_trade <= ? and d_sell_null >= ? ");
			buf.append(" and n_mount_bal <> 0  and c_sec_code = ? and C_DV_ISSUE_MODE = ? and C_DV_INVEST_CLS = ? and C_DTA_CODE = ? AND N_CHECK_STATE = 1");
			buf.append("  order by d_trade, c_td_no asc ");
			
			sql = buf.toString();
			pst = this.getDbConn().prepareStatement(sql);
			// The trade attribute binds C_DTA_CODE, so lots of other attributes are not touched.
			Object[] paramsList = new Object[]{port,accDate,accDate,tradeEnity.getSecCode(),tradeEnity.getIssueMode(),
					tradeEnity.getInvestClass(),tradeEnity.getTradeAttribute()};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				BeanProcessor beanProcessor = new BeanProcessor();
				FifoBalStc balstc = (FifoBalStc) beanProcessor.toBean(rs, FifoBalStc.class);
				mainDataList.add(balstc);
			}
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringBuffer insertbuff = new StringBuffer();
			insertbuff.append(" INSERT INTO T_D_AI_FIFOBAL_DETAIL(");
			insertbuff.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE,");
			insertbuff.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,");
			insertbuff.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_FACT_RATE,");
			insertbuff.append(" N_ORDER ,");
			insertbuff.append(" C_RElA_CODE,C_SEC_CODE,C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_INVEST_CLS,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF )VALUES");
			insertbuff.append(" (SEQU_D_AI_FIFOBAL_DETAIL.NEXTVAl,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
			insertbuff.append(" (SELECT N_ORDER FROM T_S_DVA_ITEM A WHERE A.C_DVA_ITEM_CODE=? ),?,?,?,?,?,?,?,?,?,?,?)");
			pstmt = this.getDbConn().prepareStatement(insertbuff.toString());
			for (FifoBalStc tmp : mainDataList) {
				pstmt.setString(1, tmp.getC_PORT_CODE());
				pstmt.setDate(2, YssFun.toSqlDate(accDate));
				pstmt.setString(3, tmp.getC_IDEN());
				pstmt.setString(4, businessElement.getBusinessCode().name());
				// N_COST in the detail is the lot's cost balance only for DJPX_FHPX when
				// AO_PX_FH_001 equals VocabularyConsts.JIA; otherwise it is 0.
				pstmt.setBigDecimal(5, BigDecimal.ZERO);
				String params = actParams.actSummaryParams.get("AO_PX_FH_001");
				if(TradeMarksConsts.DJPX_FHPX.equals(businessElement.getBusinessCode().name())&&params.equals(VocabularyConsts.JIA)){
					pstmt.setBigDecimal(6, tmp.getN_COST_BAL());
				}else{
					pstmt.setBigDecimal(6, BigDecimal.ZERO);
				}
				// bond interest is paid out of the income balance on dividend distribution
				BigDecimal lx=BigDecimal.ZERO;
				// lx is the whole income balance only for DJPX_FHPX on ZQ varieties; other cases
				// pay no interest from the lot.
				if(TradeMarksConsts.DJPX_FHPX.equals(businessElement.getBusinessCode().name())
						&&tradeEnity.getSecVariety().startsWith("ZQ")){
					lx=tmp.getN_INCOME_BAL();
				}
				pstmt.setBigDecimal(7, lx);
				pstmt.setBigDecimal(8, BigDecimal.ZERO);
				pstmt.setBigDecimal(9, BigDecimal.ZERO);
				pstmt.setBigDecimal(10, tmp.getN_MOUNT_BAL());
				pstmt.setBigDecimal(11, tmp.getN_COST_BAL());
				// The remaining income balance is the lot's balance minus lx. Example: 12 paid
				// from a balance of 12 leaves 0, while non-ZQ varieties keep the full balance.
				BigDecimal lxbal=YssD.subD(tmp.getN_INCOME_BAL(),lx);
				pstmt.setBigDecimal(12, lxbal);
				pstmt.setBigDecimal(13, tmp.getN_OD_BAL());
				pstmt.setBigDecimal(14, tmp.getN_PORT_IV_BAL());
				pstmt.setBigDecimal(15, tmp.getN_FACT_RATE());
				pstmt.setString(16, businessElement.getBusinessCode().name());
				pstmt.setString(17, tmp.getC_IDEN());
				pstmt.setString(18, tmp.getC_SEC_CODE());
				pstmt.setString(19, tmp.getC_DTA_CODE());
				pstmt.setString(20, tmp.getC_DV_ISSUE_MODE());
				pstmt.setString(21, tmp.getC_DV_INVEST_CLS());
				pstmt.setInt(22,1);
				pstmt.setString(23, ContextFactory.getContext().getUserCode());
				pstmt.setString(24, YssFun.formatDatetime(new Date()));
				pstmt.setString(25, ContextFactory.getContext().getUserCode());
				pstmt.setString(26, YssFun.formatDatetime(new Date()));
				pstmt.setString(27, "Z");	
				pstmt.addBatch();
				// r compares the remaining amount with zero to decide whether the lot is stamped
				// as sold out.
				int r = tmp.getN_MOUNT_BAL().compareTo(BigDecimal.ZERO);
				StringBuffer stringBuff = new StringBuffer();
				stringBuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
				stringBuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
				// a lot with no remaining amount is marked as sold out on the accounting date
				if(r==0){
					stringBuff.append(" ,C.D_SELL_NULL = " ); 
					// The sold-out date is written into the SQL text as a DATE literal built from
					// accDate rather than bound as a parameter.
					stringBuff.append(new StringBuilder( " DATE'" ).append( DbFun.sqlDate( accDate ) ).append( "'" ).toString());
				}
				stringBuff.append(" WHERE C.C_IDEN = ?" );
				// A new statement is prepared per lot and run at once, while the detail inserts
				// wait in the batch until after the loop.
				pst = this.getDbConn().prepareStatement(stringBuff.toString());
                pst.setBigDecimal(1, tmp.getN_MOUNT_BAL());
                pst.setBigDecimal(2, tmp.getN_COST_BAL());
                pst.setBigDecimal(3, lxbal);
                pst.setBigDecimal(4, tmp.getN_OD_BAL());
                pst.setBigDecimal(5, tmp.getN_PORT_IV_BAL());
                pst.setString(6, tmp.getC_IDEN());
                pst.executeUpdate();
                pst.close();
				}
			  // The batched inserts run only after all lot updates succeed; an error in between
			  // leaves updated lots without their inserted details.
			  pstmt.executeBatch();
			  pstmt.clearBatch();
			
		} catch (Exception e) {
			// Any error is wrapped in DataAccessException, and the finally block closes the result
			// set and both statements.
			throw new DataAccessException("先进先出对价排序业务权益类子数据生成逻辑出现异常：" + e.getMessage(), e);
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pstmt);
		}
	}
	/**
	 * Order matters: lot balances are restored from the detail rows before those rows are deleted.
	 * Same-day rows at or after this business item's order are removed next, then every
	 * later-dated Z row.
	 */
	public void xjxcdelete(String secCode) throws Exception {
		try {
			updateMainAmountbal(secCode);
			deleteSubData(secCode);
			deleteAllDetailData(secCode);
		} catch (Exception e) {
			throw new DataAccessException("先进先出对价派息业务权益类子数据生成前删除逻辑出错：" + e.getMessage(), e);
		}
	}
	
	/**
	 * Deletes Z detail rows dated accDate for the security whose N_ORDER is at or after this
	 * business code's order. Errors are only printed, so xjxcdelete carries on.
	 */
	public void deleteSubData(String secCode) throws SQLException{
		StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
		String sql ="";
		try {
			buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
			buf.append(" WHERE A.D_TRADE = ? and A.C_PORT_CODE = ? AND A.C_SEC_CODE = ?");
			buf.append(" AND A.C_DATA_IDF ='Z'");
			buf.append(" and a.N_ORDER >= (SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ?) ");
			sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			Object[] paramsList = new Object[]{accDate,port,secCode,businessElement.getBusinessCode().name()};
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}
	/**
	 * Reads detail rows for the security on accDate at or after this business item's order, plus
	 * all later-dated rows of any C_DATA_IDF. For each row it reverses its effect on the lot named
	 * by C_RElA_CODE.
	 */
	public void updateMainAmountbal(String secCode ){
		 StringBuffer buf = new StringBuffer();
	     PreparedStatement pst = null;
		 String sql ="";
		 ResultSet rs = null;
		 PreparedStatement pstmt = null;
		 String businessCode = businessElement.getBusinessCode().name();
		 try {
			 List<FifoSubData> sublist = new ArrayList<FifoSubData>();
			 buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
		     buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE,");
		     buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
		     buf.append(" FROM T_D_AI_FIFOBAL_DETAIL A ");
		     // The second SELECT has no N_ORDER limit, so every later-dated row is reversed, not
		     // only those at or after this business item.
		     buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_SEC_CODE = ? AND a.N_ORDER >=(SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ?) /*AND A.C_DT_CODE=?*/");
		     buf.append(" UNION ALL");
		     buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
		     buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE,");
		     buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
		     buf.append(" FROM T_D_AI_FIFOBAL_DETAIL B ");
		     buf.append(" WHERE B.C_PORT_CODE = ? AND B.D_TRADE > ? AND B.C_SEC_CODE = ?");
		     sql = buf.toString();
		     pst = this.getDbConn().prepareStatement(sql);
		     Object[] paramsList = new Object[]{port,accDate,secCode,businessCode,port,accDate,secCode};
		     QueryRunner.setPreStatementParams(pst, paramsList);
		     rs = pst.executeQuery();
		     while (rs.next()) {
		    	BeanProcessor beanProcessor = new BeanProcessor();
		    	FifoSubData subdata = (FifoSubData)beanProcessor.toBean(rs, FifoSubData.class);
		        sublist.add(subdata);
		     }
		     StringUtil.clearStringBuffer(buf);
		     DbFun.closeResultSetFinal(rs);
		     DbFun.closeStatementFinal(pst);
		     StringBuffer uptbuff = new StringBuffer();
		     uptbuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
		     uptbuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
		     uptbuff.append(" WHERE C.C_IDEN = ? ");
		     pstmt = this.getDbConn().prepareStatement(uptbuff.toString());
		     // undo the effect of each detail row on the balance of its related FIFO lot
		     for (FifoSubData detaildata : sublist) {
		    	// Each detail row reads its related lot again, so changes written for earlier rows
		    	// are already visible.
		    	StringBuffer strbuff = new StringBuffer();
		    	strbuff.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
		    	strbuff.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
		    	strbuff.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
		    	strbuff.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and C_IDEN = ? ");
		    	sql = strbuff.toString();
		    	pst = this.getDbConn().prepareStatement(sql);
		    	Object[] paramsList1 = new Object[]{port,detaildata.getC_RElA_CODE()};
		     	QueryRunner.setPreStatementParams(pst, paramsList1);
		    	rs = pst.executeQuery();
		    	while (rs.next()) {
		    	 	BigDecimal amountbal = BigDecimal.valueOf(rs.getDouble("N_MOUNT_BAL"));
		         	BigDecimal costbal = BigDecimal.valueOf(rs.getDouble("N_COST_BAL"));
		         	BigDecimal lxbal = BigDecimal.valueOf(rs.getDouble("N_INCOME_BAL"));
		         	BigDecimal yzjbal = BigDecimal.valueOf(rs.getDouble("N_OD_BAL"));
		         	BigDecimal gzbal = BigDecimal.valueOf(rs.getDouble("N_PORT_IV_BAL"));
		         	
		         	// ZQJY_SELL, ZQJY_DF and ZQJY_HBFX add their amounts back. RCJT_ZQLX and
		         	// ZCGZ_ZQKC subtract amount, cost, income and valuation while adding N_YZJ.
		         	// DJPX_FHPX adds the amount back and subtracts income. Example: a ZQJY_SELL
		         	// detail of 100 units on a lot balance of 0 restores 100.
		         	if(detaildata.getC_DT_CODE().equals("ZQJY_SELL")||detaildata.getC_DT_CODE().equals("ZQJY_DF")||detaildata.getC_DT_CODE().equals("ZQJY_HBFX")){
		         		amountbal=YssD.addD(amountbal, detaildata.getN_MOUNT());
		         		costbal=YssD.addD( costbal, detaildata.getN_COST());
		         		lxbal=YssD.addD(lxbal, detaildata.getN_INCOME());
		         		yzjbal=YssD.addD(yzjbal, detaildata.getN_YZJ());
		         		gzbal=YssD.addD(gzbal, detaildata.getN_PORT_IV());
		         	}
		         	if(detaildata.getC_DT_CODE().equals("RCJT_ZQLX")||detaildata.getC_DT_CODE().equals("ZCGZ_ZQKC")){
		         		amountbal=YssD.subD(amountbal, detaildata.getN_MOUNT());
		         		costbal=YssD.subD( costbal, detaildata.getN_COST());
		         		lxbal=YssD.subD(lxbal, detaildata.getN_INCOME());
		         		yzjbal=YssD.addD(yzjbal, detaildata.getN_YZJ());
		         		gzbal=YssD.subD(gzbal, detaildata.getN_PORT_IV());
		         	}
		         	// Other C_DT_CODE values leave the balances unchanged but still rewrite them.
		         	if(detaildata.getC_DT_CODE().equals("DJPX_FHPX")){
		         		amountbal=YssD.addD(amountbal, detaildata.getN_MOUNT());
		         		lxbal=YssD.subD(lxbal, detaildata.getN_INCOME());
		         	}
		         	pstmt.setBigDecimal(1,amountbal);
		         	pstmt.setBigDecimal(2,costbal);
		         	pstmt.setBigDecimal(3,lxbal);
		         	pstmt.setBigDecimal(4,yzjbal);
		         	pstmt.setBigDecimal(5,gzbal);
		         	pstmt.setString(6, rs.getString("C_IDEN"));
		         	pstmt.addBatch();
		    	}
				// The batch runs once per detail row, so a lot touched by several rows is updated
				// in sequence and each read sees the previous write.
				if(pstmt!=null){
					pstmt.executeBatch();
					pstmt.clearBatch();
				}
		    	StringUtil.clearStringBuffer(strbuff);
		    	StringUtil.clearStringBuffer(uptbuff);
		    	DbFun.closeResultSetFinal(rs);
		    	DbFun.closeStatementFinal(pst);
		     }
		 } catch (SQLException e) {
			e.printStackTrace();
		}finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pstmt);
		 }
	}
	/**
	 * Removes Z detail rows of the security dated after accDate; errors are only printed.
	 */
	public void deleteAllDetailData(String secCode) throws SQLException{
		 StringBuffer buf = new StringBuffer();
	     PreparedStatement pst = null;
		 try {
			 buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
			 buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE > ? AND A.C_SEC_CODE = ?");
			 buf.append(" AND A.C_DATA_IDF ='Z' ");
			 String sql = buf.toString();
			 pst = getDbConn().prepareStatement(sql);
			 Object[] paramsList = new Object[]{port,accDate,secCode};
	         QueryRunner.setPreStatementParams(pst, paramsList);
	         pst.executeUpdate();
		 } catch(Exception e){
			 e.printStackTrace();
			}finally {
			    StringUtil.clearStringBuffer(buf);
			    DbFun.closeStatementFinal(pst);
		}
	}
    
}
