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

/**
 * 分红派息类业务数据的查询
 *
 */
public class DjpxBusinessOper extends AbEntityOper {

    public DjpxBusinessOper(String port, Date accDate) {
        super(port, accDate);
    }

    private HashMap<String, Double> detailsNetWorth = null;
    private HashMap<String, HashMap<String, Double>> detailsNetWorthByDate = null;
    private HashMap<String, Double> detailsShare = null;
    private HashMap<String, Double> algorithmProportion = null;
    private HashMap<String, PortCls> portClsMap = null;
	
    /**
     * 查询分红投资收益的操作
     * 
     * @return List<SecTradeEntity>
     * @throws SQLException
     */
    public List<SecTradeEntity> queryFhtqsy()  throws SQLException{
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
        sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_TRADE = ?");
        
        // Parameter order must match the placeholders: portfolio, detail type, trade type,
        // accounting date.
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
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
    	sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
    	sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
        sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT,A.N_TD_AMOUNT,PA.N_TD_MONEY as N_INCOME ");
    	sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        // The self join reads the parent row's N_TD_MONEY as N_INCOME for each child row.
        sqlBuffer.append(" LEFT JOIN (T_D_AC_TRADE_EN) PA");
        sqlBuffer.append("     ON A.c_iden_sub = PA.C_IDEN");
        // Takes only child rows, excluding the '[root]' marker and a blank parent id, and matches
        // on the registration date instead of the trade date.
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
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        // The NOT IN filter on the left-joined SEC columns also drops rows with no security base
        // record, since a null variety fails the test.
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
        List<SecTradeEntity> tradePojos = null;
        List<SecTradeEntity> tradePojos_T1 = null;
        tradePojos = this.queryFhpxWhenVarIsNotFi();
        // A null result from the T-day query is passed through as null, not as an empty list.
        if (tradePojos == null){
        	return null;		
        }
	    // Only when this switch equals VocabularyConsts.ZHEN are fund rows re-sorted by valuation
	    // plan; otherwise the T-day list is returned unchanged.
	    if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_PX_FH_SFZCQRHZZPZ"))) {
	    	tradePojos_T1 = this.queryFhpxWhenVarIsNotFi_T1();
	        // Walks backwards so that remove(i) does not shift the indexes still to be visited; a
	        // forward loop with removal would skip the element after each removed one.
	        for (int i = (tradePojos.size() -1) ; i >= 0; i--) {
	        	if(tradePojos.get(i)!=null) {
	        		if(tradePojos.get(i).getSecVariety()!=null) {
	        			// Only varieties whose code starts with "JJ" are tested against the
	        			// valuation plan; null entries and null varieties stay in the list
	        			// untouched.
	        			if(tradePojos.get(i).getSecVariety().startsWith("JJ")) {
	        				if(this.getValPlan(this.getDbConn(), tradePojos.get(i).getSecCode(), tradePojos.get(i).getInvestClass(), tradePojos.get(i).getIssueMode())) {
	                			tradePojos.remove(i);
	        				}
	        			}
	        		}	    
	        	}
	        }
	        // Adds back only the T+1 fund rows that match the same plan test used to drop T-day
	        // rows, so each matching fund is counted on the later day instead.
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
     * Returns true only when a plan matches and it has platform PLAT_CWJZ, method VM_SZF and
     * N_VAL_ACCT equal to 1; a missing plan gives false.
     */
    private boolean getValPlan(Connection conn,String secCode,String dvInvestCls,String dvIssueMode)throws Exception{
    	AdmValueMP admValueMp = new AdmValueMP();
		admValueMp.setDbConn(conn);
		admValueMp.setAccDate(accDate);
		// The valuation methods are queried again on every call, once per fund row tested above.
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
    	StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" NVL(TRIM(C_DC_CODE_EQU),C_DC_CODE) AS C_DC_CODE_AIDE,A.D_TRADE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");	
        // The commented-out column is kept out of the select list; N_TD_MONEY is the amount used.
        sqlBuffer.append(" /*A.N_SETT_MONEY_DUE*/ A.N_TD_MONEY AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE, A.D_TRADE, A.D_SETT_FACT");
        // 分红派息托管账号
        sqlBuffer.append(" ,STOCK.C_DV_ACCOUNT_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        // 关联托管账号
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
		// Excludes bond varieties (DA code starting with ZQ) and fixed or floating dividend modes;
		// a null or blank mode is kept.
		sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND ((sec.c_dv_pi_mod <> 'FIXED' AND SEC.C_DV_PI_MOD <> 'FLOAT') OR sec.c_dv_pi_mod = 'NETWORTH' OR sec.c_dv_pi_mod IS NULL OR SEC.C_DV_PI_MOD = ' ') ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' " );
        // Selects root rows whose trade date, moved one working day forward in the security's
        // market, falls on the accounting date; a trade on a Friday followed by a Monday working
        // day is picked up on that Monday.
        sqlBuffer.append(" AND getday_mkt(SEC.C_MKT_CODE,A.D_TRADE,1,'W')  = ? ");
        Object[] paramArrays = new Object[] { port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate };
        
        List<SecTradeEntity> fhpxPojos = this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
        
        // Runs before the Hong Kong processing below so that the fee code is already set on every
        // row it sees.
        this.setFeeCodeWhenSettBeforeTrade( fhpxPojos);
        
        // Only when this switch is "1" do the southbound Hong Kong rows go through hgtDjpxProcess;
        // both branches return the same list.
        if("1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))) {
        	for (SecTradeEntity eachFhpxPojo : fhpxPojos) {
	    		// getMarket() is called without a null check, so a row whose security has no
	    		// market code fails here.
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
        // The opposite filter to queryFhqztWithoutHB; the two together cover every row that has a
        // security base record.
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
    	StringBuffer sqlBuffer = new StringBuffer();
    	Object[] paramArrays ;
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_SETT_FACT = ?");
        // When this parameter is "0", rows settled on their own trade date are left out of the
        // settlement-day query.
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
    	StringBuffer sqlBuffer = new StringBuffer();
    	sqlBuffer.append(" SELECT A.C_IDEN AS ID ,A.D_TRADE, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE,");  		
        // The settlement amount is returned under N_TD_MONEY, so callers reading the trade amount
        // here get the amount due.
        sqlBuffer.append(" A.N_SETT_MONEY_DUE AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
        sqlBuffer.append(" ,A.D_SETT_FACT,A.D_TRADE");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ?　AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");
        // The appended date condition uses three placeholders, filled by the three trailing
        // accDate values in paramArrays.
        sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));
                
        Object[] paramArrays = new Object[] {port, TradeMarksConsts.DJPX_XJDJ, TradeMarksConsts.DJPX, accDate,accDate,accDate};

        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
    }
    
}
