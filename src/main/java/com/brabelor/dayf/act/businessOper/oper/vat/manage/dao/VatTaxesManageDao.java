/*
 * Builds and stores a VAT tax management report: a few small lookups fill dropdown maps, and
 * queryByConditionPage turns per-portfolio rows of T_R_FR_VAT_ZR and T_R_FR_VAT_DK into
 * VatTaxesMagage rows for each requested period, one per fill-in mode vocabulary entry. Before its
 * row loop it has calExemption fill twelve caller-owned maps of per-exemption-code amounts and
 * getValMoney fill fee amounts, all keyed by portfolio code, VocabularyConsts.splitMark and period
 * start, so those calls must come first. Carried deduction balances are read from the stored
 * report through keys built by getKey, and the new rows replace the old ones for the same
 * portfolios and tax labels in one transaction.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manage.dao;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.brabelor.dayf.act.businessOper.oper.vat.manage.pojo.VatTaxesMagage;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatYearEnd.pojo.VatYearEndSetup;
import com.brabelor.para.ao.vatYearEnd.service.IVatYearEndSetupService;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.platform.support.dataservice.service.IVocDataService;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.fina.vat.exemption.pojo.VatExemption;
import java.sql.SQLException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import java.sql.Array;

/**
 * Methods that receive a Connection use the caller's and close only their own statements and
 * result sets; getManager, getTaxable, getTrusteeByType, getPortManager and queryByConditionPage
 * open a connection with loadNewConnection and release it in their finally blocks.
 */
public class VatTaxesManageDao  extends GeneralDao{

    public VatTaxesManageDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }

    /**
     * Returns organisation code to name for every T_P_BI_ORG row flagged 'MANAGER'. The HashMap
     * keeps no order, and a repeated code keeps the name of the last row read. Any failure is
     * logged with the SQL text and rethrown as DataAccessException; the finally block closes the
     * result set and statement and releases the connection whether or not the query worked.
     */
    public Map<String, String> getManager() {
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet res = null;

        String sql = "";
        Map<String, String> managerInfoMap = new HashMap<String, String>();
        try {
            con = this.loadNewConnection();
            // A fixed query with no parameters; only the code and name columns are read.
            sql = "select o.c_org_code,o.c_org_name from T_P_BI_ORG o where o.c_dv_manager='MANAGER'";
            pst = con.prepareStatement(sql);
            res = pst.executeQuery();
            while (res.next()) {
                managerInfoMap.put(res.getString("c_org_code"),
                        res.getString("c_org_name"));
            }
            return managerInfoMap;
        } catch (Exception ex) {
            logger.log("获取管理人下拉框信息失败：" + sql, ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(res);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(con);
        }
    }

    /**
     * Returns code to name for vocabulary rows of type YS_TYPE, leaving out the code B_TAX.
     * Connection handling and error handling follow getManager.
     */
    public Map<String, String> getTaxable() {
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet res = null;

        String sql = "";
        Map<String, String> trusteeInfoMap = new HashMap<String, String>();
        try {
            con = this.loadNewConnection();
            sql = "select * from t_s_dv_voc v where v.c_dv_type='YS_TYPE'";
            pst = con.prepareStatement(sql);
            res = pst.executeQuery();
            while (res.next()) {
                String dv_code=res.getString("c_dv_code");
                // The code is the receiver of equals, so a row with a null c_dv_code throws a
                // NullPointerException, which the catch turns into DataAccessException.
                if(!dv_code.equals("B_TAX")){
                    trusteeInfoMap.put(dv_code,
                            res.getString("c_dv_name"));
                }

            }
            return trusteeInfoMap;
        } catch (Exception ex) {
            logger.log("获取应税方式下拉框信息失败：" + sql, ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(res);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(con);
        }
    }

    /**
     * Same shape as getManager but selects organisations flagged 'CONSIGNER' in c_dv_consigner;
     * the map is named taxableInfoMap yet holds organisation code to name.
     */
    public Map<String, String> getTrusteeByType() {
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet res = null;

        String sql = "";
        Map<String, String> taxableInfoMap = new HashMap<String, String>();
        try {
            con = this.loadNewConnection();
            sql = "select o.c_org_code,o.c_org_name from T_P_BI_ORG o where o.c_dv_consigner='CONSIGNER'";
            pst = con.prepareStatement(sql);
            res = pst.executeQuery();
            while (res.next()) {
                taxableInfoMap.put(res.getString("c_org_code"),
                        res.getString("c_org_name"));
            }
            return taxableInfoMap;
        } catch (Exception ex) {
            logger.log("获取委托人下拉框信息失败：" + sql, ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(res);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(con);
        }
    }
    /**
     * Reports which of the three filter keys C_MANAGE, C_TRUSTEE and C_TAXABLE are present in
     * paraMap, always in that order. Only key presence is tested, so a key mapped to null or an
     * empty string still appears; an empty map gives an empty list.
     */
    public List<String> getSearchFilef(HashMap<String,Object> paraMap){
        List<String> searchFiled=new ArrayList<>();
        if(paraMap.containsKey("C_MANAGE")){
            searchFiled.add("C_MANAGE");
        }
        if(paraMap.containsKey("C_TRUSTEE")){
            searchFiled.add("C_TRUSTEE");
        }
        if(paraMap.containsKey("C_TAXABLE")){
            searchFiled.add("C_TAXABLE");
        }
        return searchFiled;
    }

    // Deep copy by serializing the list and reading it back
    public static <T> List<T> listDeepCopy(List<T> src) throws IOException, ClassNotFoundException{
        // Writing the whole list to an in-memory stream and reading it back yields a new list with
        // new element objects. The list class and every element must be Serializable, otherwise
        // writeObject throws NotSerializableException, an IOException. queryByConditionPage copies
        // portsList this way for each tax way so that removing a port from one copy leaves the
        // other copies and portsList intact.
        ByteArrayOutputStream byteOut=new ByteArrayOutputStream();
        ObjectOutputStream out=new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn=new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in=new ObjectInputStream(byteIn);
        // readObject returns an object of the same runtime list class that was written, so the
        // unchecked cast holds for any serializable List input.
        List<T> dest=(List<T>) in.readObject();
        return dest;
    }

	/**
	 * Produces report rows for the ports in ARRAY_PORT_CODE and each 'start#end' period in
	 * C_REPORT_TIME, applies the optional filters C_MANAGE, C_TRUSTEE, C_TAXABLE, C_INCOME_TYPE
	 * and C_FILL_IN_MODEL, labels periods by C_REPORT_TYPE, writes the rows to
	 * T_R_FR_VAT_MGR_REPORT and returns them. Work runs on one connection with auto-commit off:
	 * stored carry-forward amounts are read first, rows for the same ports and tax labels are
	 * deleted, the new rows are batch inserted, and only then is the transaction committed.
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page,
			Class<?> clazz) {
		// Formats dates as year-month only; used to test whether a plan's begin date falls in the
		// same month as the period start.
		SimpleDateFormat monthSDF =   new SimpleDateFormat("yyyy-MM"); 
		Connection conn = null;
		PreparedStatement ps=null;
		ResultSet rs = null;
		//key:组合代码与业务日期,value{key:免税代码,value:金额}
		HashMap<String,HashMap<String,BigDecimal>> n_BASE_E = new HashMap<String,HashMap<String,BigDecimal>>();
		// Like n_BASE_E, each of these maps is keyed by portfolio code + splitMark + period start,
		// with an inner map from exemption code to amount. calExemption fills them only when
		// taxWay is null or M_TAX; the row loop reads them only in its M_TAX branches, and a
		// missing key or code counts as zero.
		HashMap<String,HashMap<String,BigDecimal>> n_PORT_COST_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_PORT_PRICE_E = new HashMap<String,HashMap<String,BigDecimal>>();
		
		// Interest amounts per exemption code, from the N_INTEREST column of calExemption's query.
		HashMap<String,HashMap<String,BigDecimal>> n_INTEREST_E = new HashMap<String,HashMap<String,BigDecimal>>();;
		// Balances carried in from before the period start, for the base side and the interest
		// side.
		HashMap<String,HashMap<String,BigDecimal>> n_BASE_BAL_LAST_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_INTEREST_BAL_LAST_E = new HashMap<String,HashMap<String,BigDecimal>>();
		
		// Balances taken from the latest rows inside the period.
		HashMap<String,HashMap<String,BigDecimal>> n_BASE_BAL_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_INTEREST_BAL_E = new HashMap<String,HashMap<String,BigDecimal>>();
		
		// Positive and negative parts of base and interest. calExemption fills these four only
		// when the fill-in mode is null or VAT_ZZSNS_JEZF, the only mode whose branches read them.
		HashMap<String,HashMap<String,BigDecimal>> n_POSITIVE_BASE_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_NEGATIVE_BASE_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_POSITIVE_INTEREST_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_NEGATIVE_INTEREST_E = new HashMap<String,HashMap<String,BigDecimal>>();
		
		//key:组合代码与业务日期
		HashMap<String,HashMap<String,BigDecimal>> n_ZZS = new HashMap<String,HashMap<String,BigDecimal>>();;
		
		// Receives the computed rows just before commit and is what the method returns.
		List<BasePojo> finalPojos = new ArrayList<BasePojo>();
		// Port code to active plan settings, filled by queryAllPortPlan, which gives every
		// requested port an entry even when it has no plan.
		HashMap<String,VATPlanGene> portPlanMap = new HashMap<String,VATPlanGene>();
        // bTrans is passed twice to setAutoCommit: as false to open the transaction and as true
        // after commit to restore auto-commit. Its value also tells endTransFinal in finally
        // whether a transaction is still open.
        boolean bTrans = false;
		try {
			conn = loadNewConnection();
	        // bTrans is still false, so this turns auto-commit off; it is flipped to true right
	        // after so the finally block knows a transaction is open.
	        conn.setAutoCommit(bTrans);
	        bTrans = true;
	        		
	        // A comma-separated list of portfolio codes; a missing value makes the later split
	        // throw, which surfaces as DataAccessException.
	        String portCodes = (String) paraMap.get("ARRAY_PORT_CODE");
	        // Comma-separated periods, each 'start#end'; the start is also parsed with the
	        // yyyy-MM-dd pattern below, so both parts are expected in that form.
	        String reportTimes = (String) paraMap.get("C_REPORT_TIME");
	        
	        // The VAT_TBMS vocabulary lists the fill-in modes. For each query row the loops below
	        // emit one report row per entry that passes the filters, so with no C_FILL_IN_MODEL
	        // given a single database row yields one report row for every mode.
	        IVocDataService vocDataService =  (IVocDataService) YssServiceFactory.getInstance().createService(IVocDataService.class);
			List<Vocabulary> vocList =  vocDataService.getDataListByTypes(new String[]{"VAT_TBMS"});
	        
	        //填报模式
	        String cFillModel = (paraMap.get("C_FILL_IN_MODEL")==null)?null:(String)paraMap.get("C_FILL_IN_MODEL");
	        // Collects rows for all periods; the carry-forward pass, the delete and the insert all
	        // work on this list.
	        List<VatTaxesMagage> vatTaxesPojos = new ArrayList<VatTaxesMagage>();
	        /**
	         * 查询条件项
	         */
			String manage = (paraMap.get("C_MANAGE")==null)?null:(String)paraMap.get("C_MANAGE");
			String trustee = (paraMap.get("C_TRUSTEE")==null)?null:(String)paraMap.get("C_TRUSTEE");
			// taxWay also steers control flow: null runs calExemption and builds fill-in lists for
			// both M_TAX and Y_TAX, VocabularyConsts.M_TAX or Y_TAX builds one list, and any other
			// value builds none, so no fill-in rows are added.
			String taxWay = (paraMap.get("C_TAXABLE")==null)?null:(String)paraMap.get("C_TAXABLE");
			// incomeType null or empty fills both the transfer section and the interest section of
			// each row; VAT_SRLX_JRSPZR fills only the first and VAT_SRLX_LXSR only the second.
			String incomeType =	(paraMap.get("C_INCOME_TYPE")==null)?null:(String)paraMap.get("C_INCOME_TYPE");
			// reportType must be non-null: it is dereferenced in transTaxDateString and in the
			// carry-forward pass. REPORT_MONTH and REPORT_SEASON also filter rows by plan
			// frequency.
			String reportType = (paraMap.get("C_REPORT_TYPE")==null)?null:(String)paraMap.get("C_REPORT_TYPE");
			
	        //日期切割
	        String[] dates = reportTimes.split(",");
	        // Cache of the year-end setting per port and tax label so IVatYearEndSetupService is
	        // queried once per combination; Blank marks a port with no usable setting.
	        HashMap<String,String> portParaMap = new HashMap<String,String>();
	        //计算免税金额
	        if (taxWay == null || taxWay.equals(VocabularyConsts.M_TAX)) {
		        // The exemption maps feed only M_TAX branches, so calExemption is skipped when
		        // only Y_TAX is requested and the maps then stay empty.
		        calExemption(conn,n_BASE_E,n_PORT_COST_E,n_PORT_PRICE_E,n_INTEREST_E,n_BASE_BAL_LAST_E
				        		,n_INTEREST_BAL_LAST_E,n_BASE_BAL_E,n_INTEREST_BAL_E,n_POSITIVE_BASE_E
				        		,n_NEGATIVE_BASE_E,n_POSITIVE_INTEREST_E,n_NEGATIVE_INTEREST_E,portCodes,dates,cFillModel);
	        }
	        //查询增值税费
	        getValMoney(conn,n_ZZS,portCodes,dates);
	        
	        //组合列表
	        String[] portsArray = portCodes.split(",");
	        // Start list for the per-period fill-in bookkeeping; each period deep-copies it.
	        List<String> portsList = new ArrayList<String>();
	        if(portsArray != null && portsArray.length > 0) {
	            for (String port : portsArray) {
	            	portsList.add(port);
                }
	        }
	        //当前业务日期List
	        List<String> dateList =  new ArrayList<String>();
	        // Tax labels of all requested periods, handed to deleteVatTaxManageDataInfo so stored
	        // rows with exactly these labels are removed before the insert.
	        for(int i = 0; i < dates.length; i++) {
	        	String[] date = dates[i].split("#");
	        	String taxDate = transTaxDateString(date[0],reportType);
	        	dateList.add(taxDate);
	        }
	        // Only the first period's start is used to pick active plans, even when several
	        // periods are requested.
	        if (dates[0]!=null) {
		        String[] firstDate = dates[0].split("#");
		        //查询增值税中间数据表的组合计算参数信息
		        portPlanMap =  queryAllPortPlan(conn,portsArray,firstDate[0]);
		        
		        //查询上期抵扣金额
		        HashMap<String,BigDecimal> jzDeduMoneyMap = queryVatTaxManageDataInfo(conn,portsArray);
		        /**
		         * 根据组合代码、报表期间，查询每个组合在报表期间的数据
		         */
		        StringBuffer sql =buildSql();
		        // sqlOther has two port-array/tax-way placeholder pairs when taxWay is null and
		        // one otherwise, matching the number of keys portsMap receives below for M_TAX or
		        // Y_TAX.
		        StringBuffer sqlOther= buildOtherSql(taxWay);
				// Each period runs its own main query and, if needed, its fill-in query; rows from
				// all periods accumulate in vatTaxesPojos.
				for (int i=0 ;i<dates.length;i++) {
					//增值税类型组合列表
					HashMap<String,List<String>> portsMap = new HashMap<String,List<String>>();
					// portsMap maps a tax way to the requested ports not yet seen in this period.
					// Ports the main query returns are removed, and whatever remains is reported
					// through sqlOther as rows without amounts.
					if(taxWay == null){
						portsMap.put(VocabularyConsts.M_TAX, listDeepCopy(portsList));
						portsMap.put(VocabularyConsts.Y_TAX, listDeepCopy(portsList));
					}else{
						if(taxWay.equals(VocabularyConsts.M_TAX)){
							portsMap.put(VocabularyConsts.M_TAX, listDeepCopy(portsList));
						}else if(taxWay.equals(VocabularyConsts.Y_TAX)){
							portsMap.put(VocabularyConsts.Y_TAX, listDeepCopy(portsList));
						}
					}
					String taxeDate = "";
					// date[0] is the period start and date[1] the end; a period without '#' makes
					// date[1] throw ArrayIndexOutOfBoundsException, which surfaces as
					// DataAccessException.
					String[] date = dates[i].split("#");
					// A new statement is prepared for every period; the previous one is closed
					// first, and the last one is closed in finally.
					closeResultSetFinal(rs);
					closeStatementFinal(ps);
					ps = conn.prepareStatement(sql.toString());
					// buildSql has 23 placeholders, bound in textual order: the JR plan subquery
					// (ports, start), the ZR aggregate (ports, start, end), the DK plan subquery
					// (ports, start), the DK aggregate (ports, start, end), T3 and T4 (ports,
					// start each), T5 and T6 (ports each), T7 (ports, start, end), T8 (ports,
					// start) and T9 (ports, end). Adding or moving a placeholder in buildSql means
					// renumbering these calls.
					ps.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
					ps.setDate(2, YssFun.toSqlDate(DateUtil.toDate(date[0])));
					ps.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
					ps.setDate(4, YssFun.toSqlDate(DateUtil.toDate(date[0])));
					ps.setDate(5, YssFun.toSqlDate(DateUtil.toDate(date[1])));
					ps.setArray(6, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
					ps.setDate(7, YssFun.toSqlDate(DateUtil.toDate(date[0])));
					ps.setArray(8, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
					ps.setDate(9, YssFun.toSqlDate(DateUtil.toDate(date[0])));
					ps.setDate(10, YssFun.toSqlDate(DateUtil.toDate(date[1])));
					ps.setArray(11, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
					ps.setDate(12, YssFun.toSqlDate(DateUtil.toDate(date[0])));
					ps.setArray(13, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
					ps.setDate(14, YssFun.toSqlDate(DateUtil.toDate(date[0])));
					ps.setArray(15, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
					ps.setArray(16, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
					ps.setArray(17, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
					ps.setDate(18, YssFun.toSqlDate(DateUtil.toDate(date[0])));
					ps.setDate(19, YssFun.toSqlDate(DateUtil.toDate(date[1])));
					ps.setArray(20, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
					ps.setDate(21, YssFun.toSqlDate(DateUtil.toDate(date[0])));
					ps.setArray(22, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
					ps.setDate(23, YssFun.toSqlDate(DateUtil.toDate(date[1])));
					//判断是否为月初
					boolean flag = false;
					// flag starts true when the start date equals DateUtil.getFirstDay of itself.
					// It is declared per period, not per row, so once a row below sets it true it
					// stays true for later rows and modes of the same period. While it is false,
					// negative balances carried from before the period take part in the deduction
					// rules.
					Date startDate = DateUtil.stringtoDate(date[0],"yyyy-MM-dd");
					if(DateUtil.dayDiff(startDate,DateUtil.getFirstDay(startDate))==0){
						flag = true;
					}
					rs = ps.executeQuery();
					
					// Each row is paired with every fill-in mode, and a failed filter skips only
					// that pairing. The REPORT_MONTH and REPORT_SEASON filters keep only rows
					// whose plan frequency is CF_MONTH_END or CF_SEASON_END respectively.
					while (rs.next()) {
						for(Vocabulary voc : vocList) {
							//填报模式
							if((cFillModel!=null) && !(voc.getC_DV_CODE().equals(cFillModel))) 
								continue;
							//管理人
							if((!StringUtil.IsNullOrEmptyT(manage)) && (!manage.equals(rs.getString("MANAGER_CODE")))) 
								continue;
							//托管人
							if((!StringUtil.IsNullOrEmptyT(trustee)) && (!trustee.equals(rs.getString("TRUSTEE_CODE")))) 
								continue;
							//纳税方式
							if((!StringUtil.IsNullOrEmptyT(taxWay)) && (!taxWay.equals(rs.getString("C_TAX_WAY")))) 
								continue;
							//按月 
							if((!StringUtil.IsNullOrEmptyT(reportType)) && (reportType.equals("REPORT_MONTH")) && (!("CF_MONTH_END").equals(rs.getString("FREQUENT")))) 
								continue;
							//按季
							if(!StringUtil.IsNullOrEmptyT(reportType) && reportType.equals("REPORT_SEASON")&&!("CF_SEASON_END").equals(rs.getString("FREQUENT")))
								continue;

							// C_TAX_WAY comes from T1 or T2 through NVL, whichever side of the
							// full join has the row.
							String C_TAX_WAY = rs.getString("C_TAX_WAY");
							String portCode = rs.getString("C_PORT_CODE");
							// Marks this port as covered for its tax way so the fill-in query
							// skips it; later mode passes find it already removed.
							if(portsMap.containsKey(C_TAX_WAY)){
								if (portsMap.get(C_TAX_WAY).contains(portCode)){
									portsMap.get(C_TAX_WAY).remove(portCode);
								}
							}
							VatTaxesMagage vat = new VatTaxesMagage();
							vat.setC_PORT_CODE(portCode);
							vat.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
							// C_BEGIN keeps the raw period start, while C_TAXES_DATE holds the
							// label that is stored and matched later.
							vat.setC_BEGIN(date[0]);
							//将日期换算成纳税日期
							taxeDate = transTaxDateString(date[0],reportType);
							vat.setC_TAXES_DATE(taxeDate);
							vat.setC_MANAGE(rs.getString("MANAGER"));
							vat.setC_TRUSTEE(rs.getString("TRUSTEE"));
							//纳税方式
							if (paraMap.containsKey("C_TAXABLE")&&paraMap.get("C_TAXABLE").equals(C_TAX_WAY)) {
								// C_TAXABLE_R gets the vocabulary display name of the tax-way
								// code, not the code; getKey and the stored C_TAX_WAY column both
								// carry this name, so carry-forward keys match on it.
								Vocabulary vocabulary= (Vocabulary) vocDataService.getDataByCode(C_TAX_WAY);
								vat.setC_TAXABLE_R(vocabulary.getC_DV_NAME());
							}else {
								Vocabulary vocabulary= (Vocabulary) vocDataService.getDataByCode(C_TAX_WAY);
								vat.setC_TAXABLE_R(vocabulary.getC_DV_NAME());
							}
							//填报方式
							vat.setC_FILL_IN_MODEL(voc.getC_DV_NAME());
							//增值税中间数据
							//应税收入
							vat.setC_SALES(rs.getBigDecimal("N_ZR_XSE"));
							//资金成本
							vat.setC_COST(rs.getBigDecimal("N_ZR_CB"));
							//正向申购基数  资增
							BigDecimal n_POSITIVE_BASE = rs.getBigDecimal("N_POSITIVE_BASE");
							//负向申购基数  资减
							BigDecimal n_NEGATIVE_BASE = rs.getBigDecimal("N_NEGATIVE_BASE");
							//正向申购利息基数  资增
							BigDecimal n_POSITIVE_INTEREST =  rs.getBigDecimal("N_POSITIVE_INTEREST");
							//负向申购利息基数  资减
							BigDecimal n_NEGATIVE_INTEREST = rs.getBigDecimal("N_NEGATIVE_INTEREST");
							//上期结转基数余额
							BigDecimal n_BASE_BAL =  rs.getBigDecimal("N_BASE_BAL");
							//上期结转利息余额
							BigDecimal n_INTEREST_BAL =  rs.getBigDecimal("N_INTEREST_BAL");
							//核算要素分析
							//[资转入]+[资转出]
							BigDecimal totalBase = YssD.addD(n_POSITIVE_BASE, n_NEGATIVE_BASE);
							//[利息转入]+[利息转出]
							BigDecimal lxTotalBase = YssD.addD(rs.getBigDecimal("N_POSITIVE_INTEREST"), rs.getBigDecimal("N_NEGATIVE_INTEREST"));
							// Profit or loss follows the sign of positive plus negative base, with
							// zero counting as profit: 100 and -30 give 70, 盈利; 20 and -50 give
							// -30, 亏损.
							if(totalBase.compareTo(BigDecimal.ZERO)>=0){
								vat.setC_PROFIT_LOSS("盈利");
							}else{
								vat.setC_PROFIT_LOSS("亏损");
							}
							
							// Both interest columns are wrapped in NVL in buildSql, so
							// BigDecimal.add sees no nulls; the negative column only holds values
							// at or below zero, so this is net interest.
							vat.setC_INTEREST_INCOME(rs.getBigDecimal("N_POSITIVE_INTEREST").add(rs.getBigDecimal("N_NEGATIVE_INTEREST")));
							//应税收入 范围
							if(StringUtil.IsNullOrEmptyT(incomeType) || "VAT_SRLX_JRSPZR".equals(incomeType)) {
								// flag can also turn true when the JR plan's begin date falls in
								// the same year-month as the period start; the check runs only
								// while flag is still false.
								if(flag == false){
									//金融商品转让的开始结算日期
									Date jrStartDate = rs.getDate("D_BEGIN_JR");
									if(startDate != null && jrStartDate != null && monthSDF.format(startDate).equals(monthSDF.format(jrStartDate)) ){
										flag = true;
									}
								}
								// VAT_ZZSNS_YBMS: taxable sales is the summed N_PORT_PRICE and the
								// offset amount the summed N_PORT_COST from the ZR aggregate.
								if("VAT_ZZSNS_YBMS".equals(voc.getC_DV_CODE())) {
									//应税销售额	[资转入]	
									vat.setC_TAXABLE_SALES(rs.getBigDecimal("N_ZR_XSE"));
									//本期转让金融商品抵减金额 [资转出]	
									vat.setC_CURRENT_OFFSET_AMOUNT_JR(rs.getBigDecimal("N_ZR_CB"));
									//纳税方式 是[年]
									if (C_TAX_WAY.equals(VocabularyConsts.Y_TAX)) {
										//非月初且上期结转基数余额为负
										if(flag == false&&(flag || n_BASE_BAL.compareTo(BigDecimal.ZERO)<0)){
											// The outer test holds exactly when flag is false and
											// the carried base balance is negative; then the
											// deduction is min(sales, cost − balance). With sales
											// 500, cost 300 and balance −100, cost − balance is
											// 400, and 500 > 400 gives 400.
											if(flag == false&& n_BASE_BAL.compareTo(BigDecimal.ZERO)<0){
												if(rs.getBigDecimal("N_ZR_XSE").compareTo(YssD.subD(rs.getBigDecimal("N_ZR_CB"), n_BASE_BAL))<=0){
													//实际抵扣金额
													vat.setC_ACTUAL_DEDUCTION(rs.getBigDecimal("N_ZR_XSE"));
												}else{
													//实际抵扣金额   [转出]-上期结转基数余额
													vat.setC_ACTUAL_DEDUCTION(YssD.subD(rs.getBigDecimal("N_ZR_CB"), n_BASE_BAL));
												}
											}
										}
										else{
											// With no negative carry-in, a profit period deducts
											// the cost and a loss period deducts the sales amount.
											if(totalBase.compareTo(BigDecimal.ZERO)>=0){
												//实际抵扣金额   盈利用资转出
												vat.setC_ACTUAL_DEDUCTION(rs.getBigDecimal("N_ZR_CB"));
											}else{
												//实际抵扣金额   亏损用应税销售额
												vat.setC_ACTUAL_DEDUCTION(rs.getBigDecimal("N_ZR_XSE"));
											}
										}
									}
									//纳税方式 是[月]
									else if (C_TAX_WAY.equals(VocabularyConsts.M_TAX)) {
										//key:组合代码与业务日期
										String key =new StringBuilder(String.valueOf(portCode)).append(VocabularyConsts.splitMark).append(date[0]).toString();
										// M_TAX under YBMS sums a per-exemption-code deduction
										// over the codes in n_BASE_E for this port and period;
										// with no entry the deduction stays zero.
										BigDecimal ACTUAL_DEDUCTION =BigDecimal.ZERO;
										if (n_BASE_E.containsKey(key)) {
											//获取单支申购基数和免税代码
											HashMap<String,BigDecimal> portBaseMap = n_BASE_E.get(key);
											//免税代码01129907不参与实际抵扣计算
											for ( String vatExemptionCode : portBaseMap.keySet()) {
												// This exemption code is left out of the YBMS
												// deduction sum; the other modes do not skip it.
												if("01129907".equals(vatExemptionCode)) {
													continue;
												}
												BigDecimal portBase = portBaseMap.get(vatExemptionCode);
												//买入基价
												BigDecimal portPrice = BigDecimal.ZERO;
												if (n_PORT_PRICE_E.containsKey(key)) {
													HashMap<String,BigDecimal> portPriceMap = n_PORT_PRICE_E.get(key);
													if(portPriceMap.containsKey(vatExemptionCode)) {
														portPrice = portPriceMap.get(vatExemptionCode);
													}
												}
												//卖出成本
												BigDecimal portCost = BigDecimal.ZERO;
												if (n_PORT_COST_E.containsKey(key)) {
													HashMap<String,BigDecimal> portCostMap = n_PORT_COST_E.get(key);
													if(portCostMap.containsKey(vatExemptionCode)) {
														portCost = portCostMap.get(vatExemptionCode);
													}
												}
												//上期结转基数余额
												BigDecimal baseBal_LAST = BigDecimal.ZERO;
												if (n_BASE_BAL_LAST_E.containsKey(key)) {
													HashMap<String,BigDecimal> baseBal_LASTMap = n_BASE_BAL_LAST_E.get(key);
													if(baseBal_LASTMap.containsKey(vatExemptionCode)) {
														baseBal_LAST = baseBal_LASTMap.get(vatExemptionCode);
													}
												}
												//实际抵扣金额   
												BigDecimal temp = BigDecimal.ZERO;
												//非月初且上期结转基数余额为负
												if(flag == false&&(flag || baseBal_LAST.compareTo(BigDecimal.ZERO)<0)){
													if(flag==false&&baseBal_LAST.compareTo(BigDecimal.ZERO)<0){
														//MIN(买入基价,卖出成本-上期结转基数余额)
														if(portPrice.compareTo(YssD.subD(portCost, baseBal_LAST))<=0){	
															temp = portPrice;
														}else {
															temp = YssD.subD(portCost, baseBal_LAST);
														}
													}
												}
												else{
													// Otherwise the code contributes min(price, cost):
													// price 120 and cost 90 give 90.
													if(portPrice.compareTo(portCost)>=0) {
														temp = portCost;
													}else {
														temp = portPrice;
													}
												}
												ACTUAL_DEDUCTION = YssD.addD(ACTUAL_DEDUCTION,temp);
											}
										}
										vat.setC_ACTUAL_DEDUCTION(ACTUAL_DEDUCTION);
									}
								}
								else if("VAT_ZZSNS_JE".equals(voc.getC_DV_CODE())) {
									//纳税方式 是[年]
									if (C_TAX_WAY.equals(VocabularyConsts.Y_TAX)) {
										//[正向申购基数 + 负向申购基数]>=0 时为应税销售额
										if(totalBase.compareTo(BigDecimal.ZERO)>=0){
											// Under VAT_ZZSNS_JE with Y_TAX, taxable sales is the
											// net base when it is at least zero; for a loss this
											// branch leaves it unset.
											vat.setC_TAXABLE_SALES(totalBase);
										}
										//非月初且上期结转基数余额为负
										if(flag == false && n_BASE_BAL.compareTo(BigDecimal.ZERO)<0) {
											//盈利
											if(totalBase.compareTo(BigDecimal.ZERO)>=0){
												// flag is false inside this block, so a profit
												// period deducts the carried balance negated: −120
												// gives 120.
												if(flag){
													vat.setC_ACTUAL_DEDUCTION(BigDecimal.ZERO);
												}else{
													//盈利 实际抵扣 -上期余额
													vat.setC_ACTUAL_DEDUCTION(YssD.mulD(n_BASE_BAL, new BigDecimal(-1)));
												}
											}
											//亏损 实际抵扣金额
											else {
												// The balance is negative inside this block, so a
												// loss period deducts zero here.
												if(n_BASE_BAL.compareTo(BigDecimal.ZERO)<=0) {
													vat.setC_ACTUAL_DEDUCTION(BigDecimal.ZERO);
												}else {
													vat.setC_ACTUAL_DEDUCTION(n_BASE_BAL);
												}
											}
										}else {
											// Without a negative carry-in, or with flag true,
											// nothing is deducted.
											vat.setC_ACTUAL_DEDUCTION(BigDecimal.ZERO);
										}
										//盈利时转入抵减金额为0，亏损时为-([资转入]+[资转出])
										if(totalBase.compareTo(BigDecimal.ZERO)>=0) {
											// The offset is zero for a profit and the net base
											// negated for a loss: −50 gives 50.
											vat.setC_CURRENT_OFFSET_AMOUNT_JR(BigDecimal.ZERO);
										}else {
											vat.setC_CURRENT_OFFSET_AMOUNT_JR(YssD.mulD(totalBase, new BigDecimal(-1)));
										}
									}
									//纳税方式 是[月]
									else if (C_TAX_WAY.equals(VocabularyConsts.M_TAX)) {
										//key:组合代码与业务日期
										String key =new StringBuilder(String.valueOf(portCode)).append(VocabularyConsts.splitMark).append(date[0]).toString();
										//应税销售额
										BigDecimal TAXABLE_SALES =BigDecimal.ZERO;
										//实际抵扣 
										BigDecimal ACTUAL_DEDUCTION =BigDecimal.ZERO;
										//当期结转抵减金额
										BigDecimal CURRENT_OFFSET_AMOUNT =BigDecimal.ZERO;
										// Per exemption code: taxable sales adds each non-negative
										// base, the deduction follows the two cases below using
										// the carried balance, and the current offset adds
										// max(−end balance, 0). This branch does not consult flag
										// and skips no exemption code.
										if (n_BASE_E.containsKey(key)) {
											HashMap<String,BigDecimal> portBaseMap = n_BASE_E.get(key);
											for ( String vatExemptionCode : portBaseMap.keySet()) {
												//单支申购基数
												BigDecimal portBase = portBaseMap.get(vatExemptionCode);
												//实际抵扣
												BigDecimal temp_deduction =BigDecimal.ZERO;
												//当期结转抵减金额
												BigDecimal temp_current_offset_amount =BigDecimal.ZERO;
												
												//结转基数余额
												BigDecimal baseBal = BigDecimal.ZERO;
												if (n_BASE_BAL_E.containsKey(key)) {
													HashMap<String,BigDecimal> baseBalMap = n_BASE_BAL_E.get(key);
													if(baseBalMap.containsKey(vatExemptionCode)) {
														baseBal = baseBalMap.get(vatExemptionCode);
													}
												}
												//上期结转基数余额
												BigDecimal baseBal_LAST = BigDecimal.ZERO;
												if (n_BASE_BAL_LAST_E.containsKey(key)) {
													HashMap<String,BigDecimal> baseBal_LASTMap = n_BASE_BAL_LAST_E.get(key);
													if(baseBal_LASTMap.containsKey(vatExemptionCode)) {
														baseBal_LAST = baseBal_LASTMap.get(vatExemptionCode);
													}
												}
												//应税销售额 按（月）SUM(单支申购基数>=0)
												if(portBase.compareTo(BigDecimal.ZERO)>=0) {
													// A base of exactly zero adds nothing here and takes
													// the non-positive path below.
													TAXABLE_SALES = YssD.addD(TAXABLE_SALES,portBase);
												}
												//单支申购基数<=0
												if(portBase.compareTo(BigDecimal.ZERO)<=0) {
													//上期结转基数余额>=0时，实际抵减 0
													if(baseBal_LAST.compareTo(BigDecimal.ZERO)>=0) {
														temp_deduction = BigDecimal.ZERO;
													}else {
														//（-上期结转基数余额-单支申购基数）<0 时取该值
														if(YssD.addD(YssD.mulD(baseBal_LAST, new BigDecimal(-1)), YssD.mulD(portBase, new BigDecimal(-1))).compareTo(BigDecimal.ZERO)<0) {
															// For a non-positive base with a negative carried
															// balance the deduction is −balance − base when that
															// is below zero, else zero. Balance −100 and base
															// −20 give 120, not below zero, so zero.
															temp_deduction = YssD.addD(YssD.mulD(baseBal_LAST, new BigDecimal(-1)), YssD.mulD(portBase, new BigDecimal(-1)));
														}else {
															temp_deduction = BigDecimal.ZERO;
														}
													}
												}
												//单支申购基数>0
												else {
													//上期结转基数余额为非负数时，实际抵减 0
													if(baseBal_LAST.compareTo(BigDecimal.ZERO)>=0) {
														temp_deduction = BigDecimal.ZERO;
													}else {
														//if(单支申购基数>=-上期结转基数余额) 
														if(portBase.compareTo(YssD.mulD(baseBal_LAST, new BigDecimal(-1)))>=0) {
															// For a positive base with a negative carried
															// balance the deduction is min(base, −balance): base
															// 70 and balance −50 give 50; base 30 gives 30.
															temp_deduction = YssD.mulD(baseBal_LAST, new BigDecimal(-1));
														}else {
															//结转抵减=单支申购基数
															temp_deduction = portBase;
														}
													}
												}
												//当期结转抵减金额 按（月）sum（MAX(-结转基数余额,0)）
												if(baseBal.compareTo(BigDecimal.ZERO)>=0) {
													// End balance −40 adds 40 to the current offset; a
													// non-negative end balance adds nothing.
													temp_current_offset_amount = BigDecimal.ZERO;
												}else {
													temp_current_offset_amount = YssD.mulD(baseBal, new BigDecimal(-1));
												}
												ACTUAL_DEDUCTION = YssD.addD(ACTUAL_DEDUCTION, temp_deduction);
												CURRENT_OFFSET_AMOUNT = YssD.addD(CURRENT_OFFSET_AMOUNT, temp_current_offset_amount);
											}
										}
										vat.setC_TAXABLE_SALES(TAXABLE_SALES);
										vat.setC_ACTUAL_DEDUCTION(ACTUAL_DEDUCTION);
										vat.setC_CURRENT_OFFSET_AMOUNT_JR(CURRENT_OFFSET_AMOUNT);
									}
								}
								else if("VAT_ZZSNS_JEZF".equals(voc.getC_DV_CODE())) {
									//应税销售额	[资转入]	
									vat.setC_TAXABLE_SALES(n_POSITIVE_BASE);
									//纳税方式 是[年]
									if (C_TAX_WAY.equals(VocabularyConsts.Y_TAX)) {
										//本期转让金融商品抵减金额    		-[资转出]
										vat.setC_CURRENT_OFFSET_AMOUNT_JR(n_NEGATIVE_BASE.multiply(new BigDecimal(-1)));
										//（[资转入]+[资转出]）<=0时		实际抵扣金额	[资转入]
										if(totalBase.compareTo(BigDecimal.ZERO)<=0) {
											// VAT_ZZSNS_JEZF with Y_TAX: sales is the positive
											// base and the offset the negative base negated. When
											// the net base is at most zero the whole positive base
											// is deducted.
											vat.setC_ACTUAL_DEDUCTION(vat.getC_TAXABLE_SALES());
										}else {
											//非月初且上期结转基数余额为负
											if(flag == false&&(flag || n_BASE_BAL.compareTo(BigDecimal.ZERO)<0)){
												if(flag == false&&n_BASE_BAL.compareTo(BigDecimal.ZERO)<0){
													//（[资转入]>=[当期转让金融商品抵减金额]-上期结转基数余额）
													if(vat.getC_TAXABLE_SALES().compareTo(YssD.subD(vat.getC_CURRENT_OFFSET_AMOUNT_JR(), n_BASE_BAL))>=0) {
														// Net profit, flag false and a negative carried
														// balance: min(sales, offset − balance). Positive
														// 300, negative −100 and balance −50 give offset 100
														// and 150, so 150 is deducted.
														vat.setC_ACTUAL_DEDUCTION(YssD.subD(vat.getC_CURRENT_OFFSET_AMOUNT_JR(), n_BASE_BAL));
													}else{
														vat.setC_ACTUAL_DEDUCTION(vat.getC_TAXABLE_SALES());
													}
												}
											}
											else {
												// The net base is positive on this path, so the
												// offset amount is deducted.
												if(totalBase.compareTo(BigDecimal.ZERO)>=0){
													//实际抵扣金额   盈利用资转出
													vat.setC_ACTUAL_DEDUCTION(vat.getC_CURRENT_OFFSET_AMOUNT_JR());
												}else{
													//实际抵扣金额   亏损用[资转入]
													vat.setC_ACTUAL_DEDUCTION(vat.getC_TAXABLE_SALES());
												}
											}
										}
									}
									//纳税方式 是[月]
									else if (C_TAX_WAY.equals(VocabularyConsts.M_TAX)) {
										//key:组合代码与业务日期
										String key =new StringBuilder(String.valueOf(portCode)).append(VocabularyConsts.splitMark).append(date[0]).toString();
										//实际抵扣 
										BigDecimal ACTUAL_DEDUCTION =BigDecimal.ZERO;
										//当期结转抵减金额
										BigDecimal CURRENT_OFFSET_AMOUNT =BigDecimal.ZERO;
										// JEZF with M_TAX works per exemption code from the
										// positive and negative base maps, which calExemption
										// fills for this mode or when no mode is given.
										if (n_BASE_E.containsKey(key)) {
											HashMap<String,BigDecimal> portBaseMap =  n_BASE_E.get(key);
											for ( String vatExemptionCode : portBaseMap.keySet()) {
												//实际抵扣
												BigDecimal temp_deduction = BigDecimal.ZERO;
												//单支申购基数
												BigDecimal portBase =portBaseMap.get(vatExemptionCode);
												//正向申购基数  资增
												BigDecimal positiveBase = BigDecimal.ZERO;
												if (n_POSITIVE_BASE_E.containsKey(key)) {
													HashMap<String,BigDecimal> positiveBaseMap =  n_POSITIVE_BASE_E.get(key);
													if(positiveBaseMap.containsKey(vatExemptionCode)) {
														positiveBase = positiveBaseMap.get(vatExemptionCode);
													}
												}
												//负向申购基数  资减
												BigDecimal negativeBase = BigDecimal.ZERO;
												if (n_NEGATIVE_BASE_E.containsKey(key)) {
													HashMap<String,BigDecimal> negativeBaseMap =  n_NEGATIVE_BASE_E.get(key);
													if(negativeBaseMap.containsKey(vatExemptionCode)) {
														negativeBase = negativeBaseMap.get(vatExemptionCode);
													}
												}
												//上期结转基数余额
												BigDecimal baseBal_LAST = BigDecimal.ZERO;
												if (n_BASE_BAL_LAST_E.containsKey(key)) {
													HashMap<String,BigDecimal> baseBal_LASTMap = n_BASE_BAL_LAST_E.get(key);
													if(baseBal_LASTMap.containsKey(vatExemptionCode)) {
														baseBal_LAST = baseBal_LASTMap.get(vatExemptionCode);
													}
												}
												//非月初且上期结转基数余额为负
												if(flag == false&&(flag || baseBal_LAST.compareTo(BigDecimal.ZERO)<0)){
													if(flag == false&&baseBal_LAST.compareTo(BigDecimal.ZERO)<0){
														//（正向基数>=-上期结转基数余额-负向基数） ? -上期结转基数余额-负向基数 : 正向基数
														if(positiveBase.compareTo(YssD.subD(YssD.mulD(baseBal_LAST, new BigDecimal(-1)), negativeBase))>=0) {
															// flag false and a negative carried balance:
															// min(positive, −balance − negative). Positive 80,
															// negative −30 and balance −40 give 70, so 70 is
															// deducted.
															temp_deduction = YssD.subD(YssD.mulD(baseBal_LAST, new BigDecimal(-1)), negativeBase);
														}else {
															temp_deduction = positiveBase;
														}
													}
												}
												else{
													// Otherwise a non-negative base deducts its negative
													// part negated and a negative base deducts its
													// positive part: base −10 with positive part 20
													// deducts 20.
													if(portBase.compareTo(BigDecimal.ZERO)>=0) {
														temp_deduction = YssD.mulD(negativeBase, new BigDecimal(-1));
													}else {
														temp_deduction = positiveBase;
													}
												}
												
												ACTUAL_DEDUCTION = YssD.addD(ACTUAL_DEDUCTION, temp_deduction);
												//当期结转抵减金额
												CURRENT_OFFSET_AMOUNT = YssD.addD(CURRENT_OFFSET_AMOUNT, negativeBase);
											}
										}
										// The current offset sums the negative parts and is
										// negated once on the next step: −30 and −5 give 35.
										vat.setC_ACTUAL_DEDUCTION(ACTUAL_DEDUCTION);
										//-sum（负向申购基数）
										vat.setC_CURRENT_OFFSET_AMOUNT_JR(YssD.mulD(CURRENT_OFFSET_AMOUNT, new BigDecimal(-1)));
									}
								}
								//应税销售（差额征收）=应税销售额-实际扣除金额
								vat.setC_TAXABLE_DIFFERENCE_INCOME(YssD.subD(vat.getC_TAXABLE_SALES(), vat.getC_ACTUAL_DEDUCTION()));
								//应纳税额（差额征收）  round((应税销售（差额征收）/1.03)*0.03,2)
								vat.setC_TAXABLE_DIFFERENCE_TAX(YssD.roundD(YssD.mulD(YssD.divD(vat.getC_TAXABLE_DIFFERENCE_INCOME(), new BigDecimal("1.03")), new BigDecimal("0.03")),2));
							}
							//利息收入 范围
							if(StringUtil.IsNullOrEmptyT(incomeType) || "VAT_SRLX_LXSR".equals(incomeType)) {
								// The DK plan's begin date can set flag the same way for the
								// interest section; flag is shared with the transfer section, so a
								// match there already skips this check.
								if(flag == false){
									//贷款服务的开始结算日期
									Date dkStartDate = rs.getDate("D_BEGIN_DK");
									if(dkStartDate != null && monthSDF.format(startDate).equals(monthSDF.format(dkStartDate)) ){
										flag = true;
									}
								}
								// YBMS and JE share one interest rule.
								if("VAT_ZZSNS_YBMS".equals(voc.getC_DV_CODE()) || "VAT_ZZSNS_JE".equals(voc.getC_DV_CODE())) {
									//纳税方式 是[年]
									if (C_TAX_WAY.equals(VocabularyConsts.Y_TAX)) {
										//不允许负的收入
										if(vat.getC_INTEREST_INCOME().compareTo(BigDecimal.ZERO)<=0){
											// Reported interest is net interest floored at zero:
											// −15 gives 0, 40 gives 40.
											vat.setC_REPORT_INTEREST_INCOME(BigDecimal.ZERO);
										}else{
											vat.setC_REPORT_INTEREST_INCOME(vat.getC_INTEREST_INCOME());
										}
										//非月初且上期结转利息余额为负
										if(flag == false&&(flag || n_INTEREST_BAL.compareTo(BigDecimal.ZERO)<0)){
											// With flag false and a negative carried interest
											// balance: if net interest plus balance is at least
											// zero, the balance negated is deducted, else max(0,
											// net interest). Net 100 with balance −30 gives 30;
											// net 20 with balance −50 gives 20.
											if(flag == false&&n_INTEREST_BAL.compareTo(BigDecimal.ZERO)<0){
												//（[利息转入]+[利息转出]+[上期结转利息余额]）>=0时 -上期结转利息余额
												if(YssD.addD(lxTotalBase, n_INTEREST_BAL).compareTo(BigDecimal.ZERO)>=0) {
													vat.setC_ACTUAL_DEDUCTION_LX(YssD.mulD(n_INTEREST_BAL, new BigDecimal(-1)));
												}else {
													//MAX(0,[利息转入]+[利息转出])
													if(lxTotalBase.compareTo(BigDecimal.ZERO)<=0) {
														vat.setC_ACTUAL_DEDUCTION_LX(BigDecimal.ZERO);
													}else {
														vat.setC_ACTUAL_DEDUCTION_LX(lxTotalBase);
													}
												}
											}
										}
										else{
											// Without a negative carry-in there is no interest
											// deduction.
											vat.setC_ACTUAL_DEDUCTION_LX(BigDecimal.ZERO);
										}
										//（[利息转入]+[利息转出]）<=0时
										if(lxTotalBase.compareTo(BigDecimal.ZERO)<=0) {
											// The interest offset is set only when net interest is
											// at most zero, to its negation; for positive net
											// interest it is left as the pojo holds it.
											vat.setC_CURRENT_OFFSET_AMOUNT_LX(YssD.mulD(lxTotalBase, new BigDecimal(-1)));
										}
									}
									//纳税方式 是[月]
									else if (C_TAX_WAY.equals(VocabularyConsts.M_TAX)) {
										//key:组合代码与业务日期
										String key =new StringBuilder(String.valueOf(portCode)).append(VocabularyConsts.splitMark).append(date[0]).toString();
										//利息收入（所得）sum（正的单支利息基数）
										BigDecimal INTEREST_INCOME =BigDecimal.ZERO;
										//按（月）实际抵扣金额
										BigDecimal ACTUAL_DEDUCTION =BigDecimal.ZERO;
										//按（月）当期结转抵减金额
										BigDecimal CURRENT_OFFSET_AMOUNT =BigDecimal.ZERO;
												
										// Per exemption code for M_TAX: income sums positive
										// interest, the deduction mirrors the base rules with
										// carried interest balances, and the offset sums
										// max(−interest, 0). flag is not consulted here.
										if (n_INTEREST_E.containsKey(key)) {
											//获取单支利息基数和免税代码
											HashMap<String,BigDecimal> portInterestMap  = n_INTEREST_E.get(key);
											for ( String vatExemptionCode : portInterestMap.keySet()) {
												//单支利息基数
												BigDecimal portInterest = portInterestMap.get(vatExemptionCode);
												
												//上期结转利息余额
												BigDecimal interestBal_LAST = BigDecimal.ZERO;
												if (n_INTEREST_BAL_LAST_E.containsKey(key)) {
													HashMap<String,BigDecimal> interestBal_LASTMap = n_INTEREST_BAL_LAST_E.get(key);
													if(interestBal_LASTMap.containsKey(vatExemptionCode)) {
														interestBal_LAST = interestBal_LASTMap.get(vatExemptionCode);
													}
												}	
												//结转利息余额
												BigDecimal interestBal = BigDecimal.ZERO;
												if (n_INTEREST_BAL_E.containsKey(key)) {
													HashMap<String,BigDecimal> interestBalMap = n_INTEREST_BAL_E.get(key);
													if(interestBalMap.containsKey(vatExemptionCode)) {
														interestBal = interestBalMap.get(vatExemptionCode);
													}
												}
												//实际抵扣
												BigDecimal actual_deduction_temp = BigDecimal.ZERO;
												//当期结转抵减金额
												BigDecimal current_offset_amount_temp =BigDecimal.ZERO;
												
												
												//单支利息基数<=0时
												if(portInterest.compareTo(BigDecimal.ZERO)<=0) {
													if(interestBal_LAST.compareTo(BigDecimal.ZERO)>=0) {
														//实际抵扣为0
														actual_deduction_temp = BigDecimal.ZERO;
													}else {
														// if(-上期结转利息余额-单支利息基数<=0),  -上期结转利息余额-单支利息基数
														if(YssD.addD(YssD.mulD(interestBal_LAST, new BigDecimal(-1)), YssD.mulD(portInterest, new BigDecimal(-1))).compareTo(BigDecimal.ZERO)<=0) {
															// A non-positive interest with a negative carried
															// balance deducts −balance − interest only when that
															// is at most zero; balance −25 with interest −5
															// gives 30, so zero.
															actual_deduction_temp = YssD.addD(YssD.mulD(interestBal_LAST, new BigDecimal(-1)), YssD.mulD(portInterest, new BigDecimal(-1)));
														}else {
															actual_deduction_temp = BigDecimal.ZERO;
														}
													}
												}else {
													//单支利息基数>0
													if(interestBal_LAST.compareTo(BigDecimal.ZERO)>=0) {
														actual_deduction_temp = BigDecimal.ZERO;
													}else {
														//单支利息基数>=-上期结转利息余额
														if(portInterest.compareTo(YssD.mulD(interestBal_LAST, new BigDecimal(-1)))>=0) {
															// Positive interest with a negative carried balance
															// deducts min(interest, −balance): 60 and −25 give
															// 25.
															actual_deduction_temp = YssD.mulD(interestBal_LAST, new BigDecimal(-1));
														}else {
															actual_deduction_temp = portInterest;
														}
													}
													
												}
												
												//按（月）利息收入（所得）sum（单支利息基数>0）
												if(portInterest.compareTo(BigDecimal.ZERO)>0) {
													INTEREST_INCOME = YssD.addD(INTEREST_INCOME,portInterest);
												}
												
												ACTUAL_DEDUCTION = YssD.addD(ACTUAL_DEDUCTION,actual_deduction_temp);
												//按（月）当期结转抵减金额sum（max（-单支利息基数,0））
												if (portInterest.compareTo(BigDecimal.ZERO)<=0) {
													// Interest −8 adds 8 to the offset; zero adds zero.
													current_offset_amount_temp = YssD.mulD(portInterest, new BigDecimal(-1));
												}
												CURRENT_OFFSET_AMOUNT = YssD.addD(CURRENT_OFFSET_AMOUNT, current_offset_amount_temp);
											}
										}
										vat.setC_REPORT_INTEREST_INCOME(INTEREST_INCOME);
										vat.setC_ACTUAL_DEDUCTION_LX(ACTUAL_DEDUCTION);
										vat.setC_CURRENT_OFFSET_AMOUNT_LX(CURRENT_OFFSET_AMOUNT);
										
									}
								}
								else if("VAT_ZZSNS_JEZF".equals(voc.getC_DV_CODE())) {
									//纳税方式 是[年]
									if (C_TAX_WAY.equals(VocabularyConsts.Y_TAX)) {
										//利息（所得）收入    	     		[利息收入（正）]
										vat.setC_REPORT_INTEREST_INCOME(n_POSITIVE_INTEREST);
										//本期抵减金额    			-[利息收入（负）]
										vat.setC_CURRENT_OFFSET_AMOUNT_LX(n_NEGATIVE_INTEREST.multiply(new BigDecimal(-1)));
										// JEZF with Y_TAX: net interest at or below zero deducts
										// the whole positive interest; this branch does not
										// consult flag.
										if(lxTotalBase.compareTo(BigDecimal.ZERO)<=0) {
											vat.setC_ACTUAL_DEDUCTION_LX(vat.getC_REPORT_INTEREST_INCOME());
										}else {
											// With a non-negative carried balance the offset is
											// deducted when positive interest is at least zero,
											// else the positive interest.
											if(n_INTEREST_BAL.compareTo(BigDecimal.ZERO)>=0){
												if(vat.getC_REPORT_INTEREST_INCOME().compareTo(BigDecimal.ZERO)>=0) {
													vat.setC_ACTUAL_DEDUCTION_LX(vat.getC_CURRENT_OFFSET_AMOUNT_LX());
												}else {
													vat.setC_ACTUAL_DEDUCTION_LX(vat.getC_REPORT_INTEREST_INCOME());
												}
											}else{
												// With a negative carried balance: min(income,
												// offset − balance). Positive 90, negative −20 and
												// balance −10 give offset 20 and 30, so 30.
												if(vat.getC_REPORT_INTEREST_INCOME().compareTo(YssD.subD(vat.getC_CURRENT_OFFSET_AMOUNT_LX(), n_INTEREST_BAL))>=0) {
													//实际抵扣     当期结转抵减金额-上期结转利息余额
													vat.setC_ACTUAL_DEDUCTION_LX(YssD.subD(vat.getC_CURRENT_OFFSET_AMOUNT_LX(), n_INTEREST_BAL));
												}else {
													vat.setC_ACTUAL_DEDUCTION_LX(vat.getC_REPORT_INTEREST_INCOME());
												}
											}
										}
									}
									//纳税方式 是[月]
									else if (C_TAX_WAY.equals(VocabularyConsts.M_TAX)) {
										//key:组合代码与业务日期
										String key =new StringBuilder(String.valueOf(portCode)).append(VocabularyConsts.splitMark).append(date[0]).toString();
										//实际抵扣 
										BigDecimal ACTUAL_DEDUCTION =BigDecimal.ZERO;
										//当期结转抵减金额
										BigDecimal CURRENT_OFFSET_AMOUNT =BigDecimal.ZERO;
										//利息收入
										BigDecimal INTEREST_INCOME =BigDecimal.ZERO;
										// JEZF with M_TAX per exemption code; the positive and
										// negative interest maps are filled by calExemption for
										// this mode.
										if (n_INTEREST_E.containsKey(key)) {
											//获取单支利息基数和免税代码
											HashMap<String,BigDecimal> portInterestMap = n_INTEREST_E.get(key);
											for ( String vatExemptionCode : portInterestMap.keySet()) {
												BigDecimal portInterest = portInterestMap.get(vatExemptionCode);
												//上期结转利息余额
												BigDecimal interestBal_LAST = BigDecimal.ZERO;
												if (n_INTEREST_BAL_LAST_E.containsKey(key)) {
													HashMap<String,BigDecimal> interestBal_LASTMap = n_INTEREST_BAL_LAST_E.get(key);
													if(interestBal_LASTMap.containsKey(vatExemptionCode)) {
														interestBal_LAST = interestBal_LASTMap.get(vatExemptionCode);
													}
												}
												//正向申购利息基数  资增
												BigDecimal positiveInterest =BigDecimal.ZERO;
												if (n_POSITIVE_INTEREST_E.containsKey(key)) {
													HashMap<String,BigDecimal> positiveInterestMap = n_POSITIVE_INTEREST_E.get(key);
													if(positiveInterestMap.containsKey(vatExemptionCode)) {
														positiveInterest = positiveInterestMap.get(vatExemptionCode);
													}
												} 
												//负向申购利息基数（负的）  资减
												BigDecimal negativeInterest =BigDecimal.ZERO;
												if (n_NEGATIVE_INTEREST_E.containsKey(key)) {
													HashMap<String,BigDecimal> negativeInterestMap = n_NEGATIVE_INTEREST_E.get(key);
													if(negativeInterestMap.containsKey(vatExemptionCode)) {
														negativeInterest = negativeInterestMap.get(vatExemptionCode);
													}
												}
												
												
												//实际抵扣 	   	
												BigDecimal temp = BigDecimal.ZERO;
												//上期结转利息余额>=0 时
												if(interestBal_LAST.compareTo(BigDecimal.ZERO)>=0) {
													//单支利息基数>=0时  实际抵扣 -负向申购利息基数
													if(portInterest.compareTo(BigDecimal.ZERO)>=0) {
														// Non-negative carried balance: a non-negative
														// interest deducts its negative part negated,
														// otherwise its positive part.
														temp = YssD.mulD(negativeInterest, new BigDecimal(-1));
													}else {
														//实际抵扣等于正向申购利息基数
														temp = positiveInterest;
													}
													
												}else {
													//正向利息基数>=-上期结转利息余额-负向利息基数 时取(-上期结转利息余额-负向利息基数)
													if(positiveInterest.compareTo(YssD.subD(YssD.mulD(interestBal_LAST, new BigDecimal(-1)),negativeInterest))>=0) {
														// Negative carried balance: min(positive, −balance −
														// negative). Positive 50, negative −10 and balance
														// −15 give 25.
														temp = YssD.subD(YssD.mulD(interestBal_LAST, new BigDecimal(-1)), negativeInterest);
													}else {
														//正向申购利息基数
														temp = positiveInterest;
													}
												}
												//利息收入 sum（正向申购利息基数）
												INTEREST_INCOME = YssD.addD(INTEREST_INCOME,positiveInterest);
												ACTUAL_DEDUCTION = YssD.addD(ACTUAL_DEDUCTION,temp);
												
												//当期结转抵减金额 sum（-负向申购利息基数）
												CURRENT_OFFSET_AMOUNT=YssD.addD(CURRENT_OFFSET_AMOUNT, negativeInterest.multiply(new BigDecimal(-1)));
											}
										}
										// Income sums positive parts and the offset sums negative
										// parts negated across all exemption codes of the key.
										vat.setC_REPORT_INTEREST_INCOME(INTEREST_INCOME);
										vat.setC_ACTUAL_DEDUCTION_LX(ACTUAL_DEDUCTION);
										vat.setC_CURRENT_OFFSET_AMOUNT_LX(CURRENT_OFFSET_AMOUNT);
									}
								}
								// 应税利息收入（差额征收） 利息（所得）收入-实际扣除金额
								vat.setC_TAXABLE_INTEREST_INCOME(YssD.subD(vat.getC_REPORT_INTEREST_INCOME(), vat.getC_ACTUAL_DEDUCTION_LX()));
								//应纳税额（差额征收） round((应税利息收入（差额征收）/1.03)*0.03,2)
								vat.setC_TAXABLE_INTEREST_TAX(YssD.roundD(YssD.mulD(YssD.divD(vat.getC_TAXABLE_INTEREST_INCOME(), new BigDecimal("1.03")), new BigDecimal("0.03")),2));
							}
							//基数收入合计
							BigDecimal base_Sum = rs.getBigDecimal("N_BASE_SUM");
							//上期抵减余额合计
							BigDecimal last_dedu_bal_sum = rs.getBigDecimal("N_LAST_DEDU_BAL");
							//抵减金额合计
							BigDecimal dedu_money_sum = rs.getBigDecimal("N_DEDU_MONEY");
							//抵扣余额合计
							BigDecimal dedu_bal_sum = rs.getBigDecimal("N_DEDU_BAL");
							// Totals from T7, T8 and T9, the rows whose C_SEC_CODE is '*', are
							// copied as they are.
							vat.setN_ZR_INCOME(base_Sum);
							// Sales minus cost from the ZR aggregate: 500 and 300 give 200.
							vat.setN_ZR_BASE(YssD.subD(rs.getBigDecimal("N_ZR_XSE"),rs.getBigDecimal("N_ZR_CB")));
							//上期结转余额
							if(!flag && n_BASE_BAL.compareTo(BigDecimal.ZERO)<0) {						
								// The initial balance is the carried base balance negated when
								// flag is still false and the balance is negative; flag here
								// includes any change made by the income sections.
								vat.setN_INIT_DEU_BAL(YssD.mulD(n_BASE_BAL, new BigDecimal(-1)));
							}else{
								vat.setN_INIT_DEU_BAL(BigDecimal.ZERO);
							}
							vat.setN_DEU_BAL_LAST(last_dedu_bal_sum);
							//抵减金额合计
							vat.setN_DEU_GZ(dedu_money_sum);
							//抵扣余额合计
							vat.setN_DEU_GZ_BAL(dedu_bal_sum);
							
							// Same key shape as getValMoney builds: port code, splitMark, period
							// start.
							String key=new StringBuilder(String.valueOf(portCode)).append(VocabularyConsts.splitMark).append(date[0]).toString();
							HashMap<String,BigDecimal> feeMoneyMap = n_ZZS.get(key);
							// Fee amounts are filled only for Y_TAX rows that have at least one
							// fee total; a missing fee code counts as zero, the VAT sum is the two
							// fee amounts added, and the tax sum is that plus the surtax total.
							if(C_TAX_WAY.equals(VocabularyConsts.Y_TAX) && feeMoneyMap!=null && feeMoneyMap.size()>0) {
								//金融商品转让
								BigDecimal zrFeeMoney = (feeMoneyMap.containsKey(FeeConsts.ZZS_XX_ZR))?feeMoneyMap.get(FeeConsts.ZZS_XX_ZR):BigDecimal.ZERO;
								vat.setN_JR_TAX_PAPER(zrFeeMoney);
								//贷款
								BigDecimal lxFeeMoney = (feeMoneyMap.containsKey(FeeConsts.ZZS_XX_LX))?feeMoneyMap.get(FeeConsts.ZZS_XX_LX):BigDecimal.ZERO;
								vat.setN_DK_TAX_PAPER(lxFeeMoney);
								//增值税合计
								vat.setN_VAT_PAPER(YssD.addD(vat.getN_JR_TAX_PAPER(), vat.getN_DK_TAX_PAPER()));
								
								//城建税 
								BigDecimal CJFFeeMoney = (feeMoneyMap.containsKey(FeeConsts.ZZS_FJ_CJF))?feeMoneyMap.get(FeeConsts.ZZS_FJ_CJF):BigDecimal.ZERO;
								vat.setN_FJ_CJF(CJFFeeMoney);
								
								BigDecimal JYFeeMoney = (feeMoneyMap.containsKey(FeeConsts.ZZS_FJ_JY))?feeMoneyMap.get(FeeConsts.ZZS_FJ_JY):BigDecimal.ZERO;
								vat.setN_FJ_JY(JYFeeMoney);
								
								BigDecimal DFJYFeeMoney = (feeMoneyMap.containsKey(FeeConsts.ZZS_FJ_DFJY))?feeMoneyMap.get(FeeConsts.ZZS_FJ_DFJY):BigDecimal.ZERO;
								vat.setN_FJ_DFJY(DFJYFeeMoney);
								
								BigDecimal SLJSFeeMoney = (feeMoneyMap.containsKey(FeeConsts.ZZS_FJ_SLJS))?feeMoneyMap.get(FeeConsts.ZZS_FJ_SLJS):BigDecimal.ZERO;
								vat.setN_FJ_SLJS(SLJSFeeMoney);
								
								BigDecimal DWFFeeMoney = (feeMoneyMap.containsKey(FeeConsts.ZZS_FJ_DWF))?feeMoneyMap.get(FeeConsts.ZZS_FJ_DWF):BigDecimal.ZERO;
								vat.setN_FJ_DWF(DWFFeeMoney);
								
								BigDecimal fjFeeMoney = (feeMoneyMap.containsKey(FeeConsts.ZZS_FJ))?feeMoneyMap.get(FeeConsts.ZZS_FJ):BigDecimal.ZERO;
								// The surtax total is read under FeeConsts.ZZS_FJ; getValMoney
								// stores its LIKE-based total of all ZZS_FJ% codes under the
								// literal code 'ZZS_FJ'.
								vat.setN_FJ_TAX_PAPER(fjFeeMoney);
								//税费合计
								vat.setN_TAX_SUM_PAPER(YssD.addD(vat.getN_VAT_PAPER(), vat.getN_FJ_TAX_PAPER()));
							}
							vatTaxesPojos.add(vat);
						}	
					}
					//添加未设置增值税
					if(portsMap.keySet().size()>0){
						// The test counts tax-way keys, not leftover ports, so the fill-in query
						// runs whenever a key exists, even if every list is empty; the main
						// query's result set and statement are closed first.
						closeResultSetFinal(rs);
						closeStatementFinal(ps);
						ps = conn.prepareStatement(sqlOther.toString());
						int index =1;
						// Binds one port array and one tax-way code per key. HashMap key order
						// decides which pair comes first, which does not matter because
						// buildOtherSql joins the pairs with OR.
						for(String taxWayKey : portsMap.keySet()){
							List<String> portsListValue = portsMap.get(taxWayKey);
							ps.setArray(index++,OraDbTool.newInstance().sqlOverLongCondition(portsListValue.toArray(new String[portsListValue.size()]), conn));
							ps.setString(index++,taxWayKey);
						}
						rs = ps.executeQuery();
						// Fill-in rows carry identity fields only and no amounts, and unlike the
						// main loop they are not filtered by plan frequency, since buildOtherSql
						// returns no FREQUENT column.
						while (rs.next()) {
							for(Vocabulary voc : vocList) {
								//填报模式
								if((cFillModel!=null) && !(voc.getC_DV_CODE().equals(cFillModel))) 
									continue;
								//管理人
								if((!StringUtil.IsNullOrEmptyT(manage)) && (!manage.equals(rs.getString("MANAGER_CODE")))) 
									continue;
								//托管人
								if((!StringUtil.IsNullOrEmptyT(trustee)) && (!trustee.equals(rs.getString("TRUSTEE_CODE")))) 
									continue;
								//纳税方式
								if((!StringUtil.IsNullOrEmptyT(taxWay)) && (!taxWay.equals(rs.getString("C_TAX_WAY")))) 
									continue;
								String portCode = rs.getString("C_PORT_CODE");
								VatTaxesMagage vat = new VatTaxesMagage();
								vat.setC_PORT_CODE(portCode);
								vat.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
								vat.setC_BEGIN(date[0]);
								//将日期换算成纳税日期
								taxeDate = transTaxDateString(date[0],reportType);
								vat.setC_TAXES_DATE(taxeDate);
								vat.setC_MANAGE(rs.getString("MANAGER"));
								vat.setC_TRUSTEE(rs.getString("TRUSTEE"));
								String C_TAX_WAY = rs.getString("C_TAX_WAY");
								//纳税方式
								if (paraMap.containsKey("C_TAXABLE")&&paraMap.get("C_TAXABLE").equals(C_TAX_WAY)) {
									Vocabulary vocabulary= (Vocabulary) vocDataService.getDataByCode(C_TAX_WAY);
									vat.setC_TAXABLE_R(vocabulary.getC_DV_NAME());
								}else {
									Vocabulary vocabulary= (Vocabulary) vocDataService.getDataByCode(C_TAX_WAY);
									vat.setC_TAXABLE_R(vocabulary.getC_DV_NAME());
								}
								//填报方式
								vat.setC_FILL_IN_MODEL(voc.getC_DV_NAME());
								vatTaxesPojos.add(vat);
							}
						}
					}
				}
				// 年初抵减金额：取上期增值税管理簿中的结转抵减金额
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				// Carry-forward pass: each row's initial deduction N_ZR_INIT_DEDU comes from the
				// stored row of the previous period, and its ending balance N_ZR_JZ_DEDU is
				// derived from it.
				for (int i=0; i<vatTaxesPojos.size();i++) {
					VatTaxesMagage vatTaxesMagage = vatTaxesPojos.get(i);
					String lastBeginDay = "";
					String currentDay = vatTaxesMagage.getC_BEGIN();
					// The previous period starts one month earlier for REPORT_MONTH and three for
					// REPORT_SEASON; for any other type lastBeginDay stays empty and
					// transTaxDateString returns an empty label.
					if(reportType.equals("REPORT_MONTH")) {
						Date date=DateUtil.nextMonth(DateUtil.toDate(vatTaxesMagage.getC_BEGIN()),-1);
						lastBeginDay = sdf.format(date);
					}else if(reportType.equals("REPORT_SEASON")) {
						Date date=DateUtil.nextMonth(DateUtil.toDate(vatTaxesMagage.getC_BEGIN()),-3);
						lastBeginDay = sdf.format(date);
					}
					String lastTaxDate = transTaxDateString(lastBeginDay, reportType);
					// C_BEGIN is set to the previous label only to build lastkey, because stored
					// rows hold the label in that key position; it is restored two lines below.
					// Example: a season report starting in month 5 steps back to month 2 and looks
					// up the label for season 1.
					vatTaxesMagage.setC_BEGIN(lastTaxDate); 
					String lastkey=getKey(vatTaxesMagage);
					vatTaxesMagage.setC_BEGIN(currentDay); 
					Date beginDate = DateUtil.stringtoDate(vatTaxesMagage.getC_BEGIN(), "yyyy-MM-dd");
					// tempKey joins port code and tax label with no separator.
					String tempKey=new StringBuilder(String.valueOf(vatTaxesMagage.getC_PORT_CODE())).append(vatTaxesMagage.getC_TAXES_DATE()).toString();
					if (!portParaMap.containsKey(tempKey)) {
						IVatYearEndSetupService yearEndSetupService = (IVatYearEndSetupService) YssServiceFactory.getInstance().createService(IVatYearEndSetupService.class);
						VatYearEndSetup setupPojo = yearEndSetupService.queryPortSetupInfo(vatTaxesMagage.getC_PORT_CODE());
						// A year-end setting with a non-blank C_DV_FJC is cached; otherwise Blank
						// is cached so the plan settings are used instead.
						if (setupPojo!=null && !StringUtil.IsNullOrEmpty(setupPojo.getC_DV_FJC().trim())) {
							portParaMap.put(tempKey ,setupPojo.getC_DV_FJC());
						}else {
							portParaMap.put(tempKey, VocabularyConsts.Blank);
						}
					}
					// portPlanMap has an entry for every requested port, so transferPlan is
					// non-null for them, possibly with no fsyYearEnd set.
					VATPlanGene transferPlan = null;
					if(portPlanMap.containsKey(vatTaxesMagage.getC_PORT_CODE())) {
						transferPlan = portPlanMap.get(vatTaxesMagage.getC_PORT_CODE());
					}
					
					// isSett follows the year-end setting when a non-blank one is cached and only
					// otherwise the plan's fsyYearEnd; both are compared with ZZS_NMFSY_SY
					// ignoring case.
					boolean isSett = false;
					//年终设置中的是否结转优先，无设置则取组合计算参数
					if (portParaMap.containsKey(tempKey) && !VocabularyConsts.Blank.equals(portParaMap.get(tempKey))) {
						if (VocabularyConsts.ZZS_NMFSY_SY.equalsIgnoreCase(portParaMap.get(tempKey))) {
							isSett =true;
						}
					}else {
						if (transferPlan != null && VocabularyConsts.ZZS_NMFSY_SY.equalsIgnoreCase(transferPlan.getFsyYearEnd())){
							isSett =true;	
						}
					}

					// FristDay is the first day of the current period's month for REPORT_MONTH or
					// of its quarter for REPORT_SEASON.
					Date FristDay = null;
					if(reportType.equals("REPORT_MONTH")) {
						//当期业务日期所在月的一号
						FristDay = DateUtil.getFirstNatureDayOnMonth(beginDate);					
					}else if(reportType.equals("REPORT_SEASON")){
						//当期业务日期所在季度季首
						FristDay = DateUtil.getFirstNatureDayOnQuarter(beginDate);
					}
					BigDecimal lastJzDeduMoney = BigDecimal.ZERO;
					// When FristDay equals DateUtil.getFirstDay(FristDay), the stored balance
					// carries in only if isSett; on any other period start it carries in whenever
					// a stored row matches lastkey. With no match the initial deduction is zero.
					if(DateUtil.dayDiff(FristDay,DateUtil.getFirstDay(FristDay))==0){
						if(isSett) {
							//结转时取上期增值税管理簿
							 if (jzDeduMoneyMap.containsKey(lastkey)){
								 lastJzDeduMoney =jzDeduMoneyMap.get(lastkey);
							 }
						}
					}else{
						if (jzDeduMoneyMap.containsKey(lastkey)){
							lastJzDeduMoney =jzDeduMoneyMap.get(lastkey);
						}
					}
					vatTaxesMagage.setN_ZR_INIT_DEDU(lastJzDeduMoney);
					// Ending carry equals initial plus current offset minus actual deduction: 100
					// + 50 − 80 gives 70.
					vatTaxesMagage.setN_ZR_JZ_DEDU(vatTaxesMagage.getN_ZR_INIT_DEDU().add(vatTaxesMagage.getC_CURRENT_OFFSET_AMOUNT_JR()).subtract(vatTaxesMagage.getC_ACTUAL_DEDUCTION()));
				}
				// Stored rows for these ports and labels are deleted only after jzDeduMoneyMap was
				// read, so rerunning the same periods replaces their rows while carry-in amounts
				// still come from before the delete; the delete and insert share the open
				// transaction.
				deleteVatTaxManageDataInfo(conn,portsArray,dateList);
				insertVatTaxManageBook(conn,vatTaxesPojos);
				finalPojos.addAll(vatTaxesPojos);
				// Commit, then setAutoCommit(true) because bTrans is true here, then mark the
				// transaction as closed.
				conn.commit();
				conn.setAutoCommit(bTrans);
				bTrans = false;
			}
			return finalPojos;
		} catch (Exception ex) {
			// Every failure, including BusinessException and SQLException from the helpers, leaves
			// as DataAccessException with the original as cause.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(ps);
			// endTransFinal gets true only when an exception skipped the commit.
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

    /**
     * Builds port/begin/manage/trustee/tax way name/fill model with a trailing '/', using Blank
     * for nulls. Stored and computed rows both go through this method, so both must hold the tax
     * label in C_BEGIN and display names in C_TAXABLE_R and C_FILL_IN_MODEL.
     * insertVatTaxManageBook writes Blank for a null manager or trustee, which keeps the stored
     * key equal to the computed one.
     */
    private String getKey(VatTaxesMagage vatTaxesMagage) {

        StringBuilder sBuilder = new StringBuilder();

        sBuilder.append(vatTaxesMagage.getC_PORT_CODE() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_PORT_CODE()).append('/');

        sBuilder.append(vatTaxesMagage.getC_BEGIN() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_BEGIN()).append('/');

        sBuilder.append(vatTaxesMagage.getC_MANAGE() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_MANAGE()).append('/');

        sBuilder.append(vatTaxesMagage.getC_TRUSTEE() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_TRUSTEE()).append('/');

        sBuilder.append(vatTaxesMagage.getC_TAXABLE_R() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_TAXABLE_R()).append('/');

        sBuilder.append(vatTaxesMagage.getC_FILL_IN_MODEL() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_FILL_IN_MODEL()).append('/');

        return sBuilder.toString();
    }

    /**
     * 按报告类型（"REPORT_MONTH" 按月，"REPORT_SEASON" 按季）生成从年初到最早日期之前的日期区间，
     * 格式为 "开始#结束,开始#结束,..."；最早日期为年初时返回空串
     */
    private String getInitDate(String[] dates, String reportType) {

        // Returns 'start#end,' entries for whole months or quarters before initDate back to the
        // year start, earliest first with a trailing comma, and an empty string when initDate is
        // the year's first day or reportType is neither value.
        String initDateStr = "";

        try {

            Date initDate = null;

            // initDate ends as the start that no later candidate replaced, a candidate replacing
            // it whenever dayDiff(initDate, candidate) is negative; with one period it is that
            // period's start.
            for (String date : dates) {

                String[] currentdate = date.split("#");

                if (initDate == null) {
                    initDate = DateUtil.toDate(currentdate[0]);
                } else {
                    if (DateUtil.dayDiff(initDate, DateUtil.toDate(currentdate[0])) < 0) {
                        initDate = DateUtil.toDate(currentdate[0]);
                    }
                }

            }

            Date yearFirstDay = DateUtil.getFirstNatureDayOnYear(initDate);

            if (DateUtil.dayDiff(initDate, yearFirstDay) == 0) {
                return initDateStr = "";
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            if (reportType.equals("REPORT_MONTH")) {

                boolean flag = true;

                // Each step goes one month back and prepends
                // initDate#getLastNatureDayOnMonth(initDate); the loop stops only when a step
                // lands exactly on yearFirstDay, so initDate is expected to be a month start. From
                // the first day of month 3 it adds month 2 and then month 1, giving
                // 'm1start#m1end,m2start#m2end,'.
                while (flag) {

                    initDate = DateUtil.nextMonth(initDate, -1);

                    Date endDate = DateUtil.getLastNatureDayOnMonth(initDate);

                    initDateStr = sdf.format(initDate) + "#" + sdf.format(endDate) + "," + initDateStr;

                    if (DateUtil.dayDiff(initDate, yearFirstDay) == 0) {
                        flag = false;
                    }

                }

                return initDateStr;

            } else if (reportType.equals("REPORT_SEASON")) {

                boolean flag = true;

                while (flag) {

                    // Same stepping by quarters; initDate is expected to be a quarter start for
                    // the loop to reach yearFirstDay.
                    initDate = DateUtil.nextMonth(initDate, -3);

                    Date endDate = DateUtil.getLastNatureDayOnQuarter(initDate);

                    initDateStr = sdf.format(initDate) + "#" + sdf.format(endDate) + "," + initDateStr;

                    if (DateUtil.dayDiff(initDate, yearFirstDay) == 0) {
                        flag = false;
                    }

                }

                return initDateStr;

            }

            return initDateStr;

        } catch (Exception ex) {
            throw new DataAccessException("计算日期周期失败：" + ex.getMessage(), ex);
        }

    }

    /**
     * Query for ports the main query did not return: each port in T_P_AB_PORT is paired with the
     * Y_TAX and M_TAX vocabulary rows and given its manager and trustee names, and the WHERE keeps
     * the requested port and tax-way pairs.
     */
    private StringBuffer buildOtherSql(String taxWay) {

        StringBuffer sql = new StringBuffer();

        sql.append(" SELECT A.C_PORT_CODE AS C_PORT_CODE,A.C_PORT_NAME as C_PORT_NAME,  ");

        sql.append(" VOC.C_DV_CODE AS C_TAX_WAY,   ");

        sql.append(" T5.C_ORG_NAME AS MANAGER,   ");

        sql.append(" T5.C_ORG_CODE AS MANAGER_CODE,   ");

        sql.append(" T6.C_ORG_NAME AS TRUSTEE,   ");

        sql.append(" T6.C_ORG_CODE AS TRUSTEE_CODE  ");

        sql.append(" FROM T_P_AB_PORT A ");

        // The join condition tests only the vocabulary code, so each port meets every vocabulary
        // row coded Y_TAX or M_TAX; the WHERE below picks the pairs.
        sql.append(" FULL JOIN T_S_DV_VOC VOC on VOC.C_DV_CODE IN ('Y_TAX','M_TAX') ");

        sql.append(" LEFT JOIN (SELECT T1.C_PORT_CODE, T1.C_RELA_CODE, T2.C_ORG_NAME,T2.C_ORG_CODE ");

        sql.append("    FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2  ");

        sql.append("   WHERE T1.C_RELA_TYPE = 'RELA_ORG'  ");

        sql.append("    and T2.c_Dv_Manager='MANAGER'  ");

        sql.append("   AND T1.N_CHECK_STATE = 1  ");

        sql.append("   AND T1.C_RELA_CODE = T2.C_ORG_CODE  ");

        sql.append("    AND T2.N_CHECK_STATE = 1 AND T2.C_DV_MANAGER='MANAGER') T5  ");

        sql.append("  ON A.C_PORT_CODE = T5.C_PORT_CODE  ");

        sql.append(" LEFT JOIN (SELECT T1.C_PORT_CODE, T1.C_RELA_CODE, T2.C_ORG_NAME,T2.C_ORG_CODE  ");

        sql.append("  FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2  ");

        sql.append("  WHERE T1.C_RELA_TYPE = 'RELA_ORG'  ");

        sql.append("   AND T2.C_DV_CONSIGNER = 'CONSIGNER'  ");

        sql.append("  AND T1.N_CHECK_STATE = 1  ");

        sql.append("   AND T1.C_RELA_CODE = T2.C_ORG_CODE  ");

        sql.append("   AND T2.N_CHECK_STATE = 1 AND T2.C_DV_CONSIGNER='CONSIGNER') T6  ");

        sql.append("  ON A.C_PORT_CODE = T6.C_PORT_CODE  ");

        sql.append(" WHERE ");

        // Placeholder count depends on taxWay in step with portsMap in queryByConditionPage: two
        // array/code pairs when null, one otherwise.
        if (taxWay == null) {
            sql.append(" (A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND VOC.C_DV_CODE = ?) ");

            sql.append(" OR (A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND VOC.C_DV_CODE = ?) ");

        } else {
            sql.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND VOC.C_DV_CODE = ? ");
        }

        sql.append(" order by A.C_PORT_CODE asc,VOC.C_DV_CODE desc");

        return sql;
    }

    /**
     * Fills n_ZZS with fee totals: for each fee code from getZZSFeeCode plus the extra 'ZZS_FJ'
     * entry, and each period, it sums N_PORT_MONEY per port over checked rows with N_WAY −1 booked
     * in the period, storing the sum under port + splitMark + start and the fee code. That makes
     * fee codes × periods queries, each on a freshly prepared statement after the previous one is
     * closed.
     */
    private void getValMoney(Connection conn, HashMap<String, HashMap<String, BigDecimal>> n_ZZS, String portCodes, String[] dates) throws Exception {

        List<String> feeCodes = getZZSFeeCode(conn);

        // getZZSFeeCode returns a new ArrayList, so adding to it is allowed; 'ZZS_FJ' comes last,
        // after the codes the query ordered.
        feeCodes.add("ZZS_FJ");

        PreparedStatement ps = null;

        ResultSet rs = null;

        HashMap<String, BigDecimal> feeMoneyMap = null;

        StringBuffer msbuffer = new StringBuffer();

        try {
            // The fee query text is built once and re-prepared per period; placeholder 4 takes the
            // account code and 5 the fee code.
            msbuffer.append(" SELECT NVL(SUM(T.N_PORT_MONEY),0) AS MONEY,C_PORT_CODE FROM T_D_AI_ACT_VAL T WHERE T.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            msbuffer.append(" AND T.D_CHK_ACC >= ? AND T.D_CHK_ACC <= ? AND T.C_DAI_CODE = ? AND T.C_FEE_CODE = ? AND T.N_WAY = -1 AND T.N_CHECK_STATE = 1 GROUP BY C_PORT_CODE");

            for (String feeCode : feeCodes) {

                if ("ZZS_FJ".equals(feeCode)) {
                    // For 'ZZS_FJ' one LIKE query totals every fee code starting with ZZS_FJ under
                    // the single key 'ZZS_FJ'.
                    String str = "select NVL(SUM(N_PORT_MONEY),0) AS MONEY, C_PORT_CODE from t_d_ai_act_val where C_PORT_CODE IN (SELECT * FROM TABLE(?)) and d_chk_acc between ? and ? and c_fee_code like 'ZZS_FJ%' AND N_WAY = '-1' AND N_CHECK_STATE = 1 AND C_DAI_CODE = 'YFK_SF' GROUP BY C_PORT_CODE ";

                    for (int i = 0; i < dates.length; i++) {

                        String[] date = dates[i].split("#");

                        DbFun.closeResultSetFinal(rs);
                        DbFun.closeStatementFinal(ps);
                        ps = conn.prepareStatement(str);

                        ps.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));

                        ps.setDate(2, YssFun.toSqlDate(DateUtil.toDate(date[0])));

                        ps.setDate(3, YssFun.toSqlDate(DateUtil.toDate(date[1])));

                        rs = ps.executeQuery();

                        while (rs.next()) {

                            String c_PORT_CODE = rs.getString("C_PORT_CODE");

                            // Each query groups by port, so a key gets at most one sum per fee
                            // code and period; getRSDate still adds to any earlier value under the
                            // same fee code.
                            String key = c_PORT_CODE + VocabularyConsts.splitMark + date[0];

                            if (n_ZZS.containsKey(key)) {
                                feeMoneyMap = n_ZZS.get(key);
                            } else {
                                feeMoneyMap = new HashMap<String, BigDecimal>();
                                n_ZZS.put(key, feeMoneyMap);
                            }

                            BigDecimal money = rs.getBigDecimal("MONEY");

                            getRSDate(money, feeMoneyMap, feeCode);
                        }

                    }

                } else {

                    for (int i = 0; i < dates.length; i++) {

                        String[] date = dates[i].split("#");

                        DbFun.closeResultSetFinal(rs);
                        DbFun.closeStatementFinal(ps);
                        ps = conn.prepareStatement(msbuffer.toString());

                        ps.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));

                        ps.setDate(2, YssFun.toSqlDate(DateUtil.toDate(date[0])));

                        ps.setDate(3, YssFun.toSqlDate(DateUtil.toDate(date[1])));

                        // Fees FeeConsts.ZZS_XX_ZR and ZZS_XX_LX are read from account
                        // YFK_SF_ZQ_XXS, all others from YFK_SF.
                        if (feeCode.equals(FeeConsts.ZZS_XX_ZR) || feeCode.equals(FeeConsts.ZZS_XX_LX)) {
                            ps.setString(4, AccountItems.YFK_SF_ZQ_XXS.name());
                        } else {
                            ps.setString(4, AccountItems.YFK_SF.name());
                        }

                        ps.setString(5, feeCode);

                        rs = ps.executeQuery();

                        while (rs.next()) {

                            String c_PORT_CODE = rs.getString("C_PORT_CODE");

                            String key = c_PORT_CODE + VocabularyConsts.splitMark + date[0];

                            if (n_ZZS.containsKey(key)) {
                                feeMoneyMap = n_ZZS.get(key);
                            } else {
                                feeMoneyMap = new HashMap<String, BigDecimal>();
                                n_ZZS.put(key, feeMoneyMap);
                            }

                            BigDecimal money = rs.getBigDecimal("MONEY");

                            getRSDate(money, feeMoneyMap, feeCode);
                        }

                    }

                }

            }

        } catch (Exception e) {
            throw new DataAccessException("查询失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(ps);
        }
    }

    /**
     * Lists checked fee codes tied to 'ZZSXM' in T_P_BI_IE_RELA except 'ZZS' and 'ZZS_XX_GZ',
     * ordered by code. Failures are rethrown as a plain Exception keeping the cause.
     */
    private List<String> getZZSFeeCode(Connection conn) throws Exception {

        List<String> feeCodes = new ArrayList<>();

        ResultSet rs = null;

        PreparedStatement pst = null;

        StringBuffer buffer = new StringBuffer();

        try {

            buffer.append(" SELECT T.C_FEE_CODE FROM T_P_BI_IE_RELA T ");
            buffer.append(" WHERE T.C_IE_CODE = 'ZZSXM' AND T.C_FEE_CODE != 'ZZS' ");
            buffer.append(" AND T.C_FEE_CODE != 'ZZS_XX_GZ' AND T.N_CHECK_STATE = 1 ORDER BY T.C_FEE_CODE");

            pst = conn.prepareStatement(buffer.toString());

            rs = pst.executeQuery();

            while (rs.next()) {
                feeCodes.add(rs.getString("C_FEE_CODE"));
            }

        } catch (Exception ex) {

            throw new Exception(ex.getMessage(), ex);

        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
        }

        return feeCodes;
    }

    /**
     * Returns a quoted, comma-separated list of the security variety codes in the tree below
     * secVarCode, for splicing into an IN clause; when the tree yields nothing the list is
     * secVarCode alone, quoted. Rows 'A' and 'B' give 'A','B'.
     */
    private String getSecVars(String secVarCode, Connection conn) {

        String secVars = new String();

        PreparedStatement ps = null;

        ResultSet rs = null;

        try {

            StringBuffer buffer = new StringBuffer();

            buffer.append(" SELECT A.* ");

            buffer.append("   FROM T_S_DA_SEC_VAR A ");

            // Leaves out codes directly under '[root]' that have no children of their own.
            buffer.append(" WHERE  A.C_SEC_VAR_CODE NOT IN ");

            buffer.append("       (SELECT E.C_SEC_VAR_CODE ");

            buffer.append("          FROM T_S_DA_SEC_VAR E ");

            buffer.append("         WHERE E.C_DA_CODE_P = '[root]' ");

            buffer.append("           AND NOT EXISTS ");

            buffer.append("         (SELECT 1");

            buffer.append("                  FROM T_S_DA_SEC_VAR X ");

            buffer.append("                 WHERE X.C_DA_CODE_P = E.C_SEC_VAR_CODE)) ");

            // Hierarchical walk: START WITH the rows whose parent is secVarCode, then CONNECT BY
            // down to their descendants.
            buffer.append("  START WITH A.C_DA_CODE_P = ? ");

            buffer.append(" CONNECT BY PRIOR C_SEC_VAR_CODE = C_DA_CODE_P ");

            buffer.append("  ORDER BY LEVEL, C_DA_CODE_P, C_SEC_VAR_CODE ASC ");

            ps = conn.prepareStatement(buffer.toString());

            ps.setString(1, secVarCode);

            rs = ps.executeQuery();

            StringBuffer secVarBuffer = new StringBuffer();

            while (rs.next()) {
                secVarBuffer.append("'").append(rs.getString("C_SEC_VAR_CODE")).append("',");
            }

            // Drops the trailing comma left by the loop.
            if (secVarBuffer.length() > 0) {
                return secVars = secVarBuffer.substring(0, secVarBuffer.length() - 1);
            } else {
                return secVars = secVarBuffer.append("'").append(secVarCode).append("'").toString();
            }

        } catch (Exception e) {
            throw new DataAccessException("查询失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(ps);
        }
    }

    /**
     * 获取所有减免编码的利润与利息信息
     *
     * @throws Exception
     */
    private void calExemption(Connection conn,
                              HashMap<String, HashMap<String, BigDecimal>> n_base_e, HashMap<String, HashMap<String, BigDecimal>> n_port_cost_e,
                              HashMap<String, HashMap<String, BigDecimal>> n_port_price_e, HashMap<String, HashMap<String, BigDecimal>> n_interest_e,
                              HashMap<String, HashMap<String, BigDecimal>> n_base_bal_last_e, HashMap<String, HashMap<String, BigDecimal>> n_interest_bal_last_e,
                              HashMap<String, HashMap<String, BigDecimal>> n_base_bal_e, HashMap<String, HashMap<String, BigDecimal>> n_interest_bal_e,
                              HashMap<String, HashMap<String, BigDecimal>> n_positive_base_e, HashMap<String, HashMap<String, BigDecimal>> n_negative_base_e,
                              HashMap<String, HashMap<String, BigDecimal>> n_positive_interest_e, HashMap<String, HashMap<String, BigDecimal>> n_negative_interest_e, String portCodes, String[] dates, String cFillModel) throws Exception {
        // With no exemption definitions every map stays empty, and the M_TAX branches of
        // queryByConditionPage then compute zero amounts.
        HashMap<String, List<VatExemption>> vatExemptionMap = this.getAllExemptionCode(conn);
        if (vatExemptionMap.size() == 0) {
            return;
        }
        PreparedStatement psE = null;
        ResultSet rsE = null;

        HashMap<String, BigDecimal> exemption_BASE = null;
        HashMap<String, BigDecimal> exemption_PORT_COST = null;
        HashMap<String, BigDecimal> exemption_PORT_PRICE = null;
        HashMap<String, BigDecimal> exemption_INTEREST = null;
        HashMap<String, BigDecimal> exemption_BASE_BAL_LAST = null;
        HashMap<String, BigDecimal> exemption_INTEREST_BAL_LAST = null;
        HashMap<String, BigDecimal> exemption_BASE_BAL = null;
        HashMap<String, BigDecimal> exemption_INTEREST_BAL = null;
        HashMap<String, BigDecimal> exemption_POSITIVE_BASE = null;
        HashMap<String, BigDecimal> exemption_NEGATIVE_BASE = null;
        HashMap<String, BigDecimal> exemption_POSITIVE_INTEREST = null;
        HashMap<String, BigDecimal> exemption_NEGATIVE_INTEREST = null;
        StringBuffer msbuffer = new StringBuffer();
        // Sentinels: binds holds these marker objects where a port array or a period date belongs,
        // so one SQL text and one bind list serve every period with its own dates. They are
        // matched by identity at bind time; every other entry is bound as a string.
        final Object portCodesParam = new Object();
        final Object beginDateParam = new Object();
        final Object endDateParam = new Object();
        // Every definition under an exemption code builds and runs its own query, and getRSDate
        // adds the results under the same code, so several definitions of one code sum together.
        for (Map.Entry<String, List<VatExemption>> entry : vatExemptionMap.entrySet()) {
            String vatExemptionCode = entry.getKey();
            List<VatExemption> vatExemptionList = entry.getValue();
            for (VatExemption vatExemption : vatExemptionList) {
                // A failure in any definition stops the whole method with DataAccessException; the
                // finally closes that definition's last statement and result set.
                try {
                    // 增值税组合针对证券过滤
                    String zrJRZSecCode = getJRZSecCodeSql(vatExemption, "VAT_SRLX_JRSPZR");
                    String dkJRZSecCode = getJRZSecCodeSql(vatExemption, "VAT_SRLX_LXSR");
                    String secCode = getSecSQL(vatExemption, conn);
                    StringUtil.clearStringBuffer(msbuffer);
                    List<Object> binds = new ArrayList<Object>();
                    msbuffer.append(" SELECT nvl(JR.N_BASE,0) as N_BASE,");
                    msbuffer.append(" nvl(JR.N_PORT_COST,0) as N_PORT_COST,");
                    msbuffer.append(" nvl(JR.N_PORT_PRICE,0) as N_PORT_PRICE,");
                    // The port code comes from whichever of JR or DK has the row; the later
                    // subqueries join on JR or DK only.
                    msbuffer.append(" nvl(JR.C_PORT_CODE,DK.C_PORT_CODE) as C_PORT_CODE,");
                    msbuffer.append(" nvl(DK.N_INTEREST,0) as N_INTEREST,");
                    msbuffer.append(" nvl(JRLAST.N_BASE_BAL,0) as N_BASE_BAL_LAST,");
                    msbuffer.append(" nvl(DKLAST.N_INTEREST_BAL,0) as N_INTEREST_BAL_LAST, ");
                    msbuffer.append(" nvl(JREND.N_BASE_BAL,0) as N_BASE_BAL,");
                    msbuffer.append(" nvl(DKEND.N_INTEREST_BAL,0) as N_INTEREST_BAL ");

                    // This condition appears three times: here for the extra columns, at the
                    // JRN/DKN joins, and at step 9 when reading them. They must stay in step,
                    // because in other modes the result set lacks these columns.
                    if (cFillModel == null || cFillModel.equals("VAT_ZZSNS_JEZF")) {
                        msbuffer.append(" ,nvl(JRN.N_POSITIVE_BASE,0) as N_POSITIVE_BASE,   ");
                        msbuffer.append(" nvl(JRN.N_NEGATIVE_BASE,0) as N_NEGATIVE_BASE,   ");
                        msbuffer.append(" nvl(DKN.N_POSITIVE_INTEREST,0) as N_POSITIVE_INTEREST,   ");
                        msbuffer.append(" nvl(DKN.N_NEGATIVE_INTEREST,0) as N_NEGATIVE_INTEREST   ");
                    }
                    msbuffer.append(" FROM ");
                    //------------------------------------------------- 净利润 -------------------------------------------
                    msbuffer.append(" (SELECT SUM(N_BASE) AS N_BASE,SUM(N_PORT_COST) AS N_PORT_COST,SUM(N_PORT_PRICE) AS N_PORT_PRICE,A.C_PORT_CODE ");
                    msbuffer.append(" FROM T_R_FR_VAT_ZR A ");
                    // When the definition names a C_DAT_CODE, only ports whose T_P_AB_PORT row has
                    // that code are counted; its bind value is pushed at the same textual
                    // position.
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                    binds.add(beginDateParam);
                    binds.add(endDateParam);
                    // Security filter: a ZQ_JRZ variety uses the getJRZSecCodeSql text, any other
                    // variety the getSecSQL text, and no variety opens with 1 = 1. The parenthesis
                    // opened here closes after the OR clause below.
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(zrJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    } else {
                        msbuffer.append(" AND (1 = 1 ");
                    }
                    // 01081513：证券代码等于组合代码的记录也计入
                    msbuffer.append(" OR ('01081513' = ? and A.C_SEC_CODE = A.C_PORT_CODE)) ");
                    // The OR clause admits rows whose security code equals the port code only when
                    // this definition's exemption code is '01081513'.
                    binds.add(vatExemption.getC_EXEMPTION_CODE());

                    msbuffer.append(" AND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" AND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" AND A.C_TAX_WAY='M_TAX' ");
                    // Comparing a literal with the definition's income type leaves the JR subquery
                    // empty unless the type is VAT_SRLX_JRSPZR; DK below needs VAT_SRLX_LXSR. A
                    // definition therefore feeds one side, the other side's columns come back as 0
                    // through NVL, and a null type matches neither.
                    msbuffer.append(" AND 'VAT_SRLX_JRSPZR' = ?"); // 利息与利润进行区分
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" GROUP BY A.C_PORT_CODE) JR ");
                    //------------------------------------------------- 利息 -------------------------------------------
                    msbuffer.append(" FULL JOIN (SELECT SUM(N_INTEREST) AS N_INTEREST,A.C_PORT_CODE ");
                    msbuffer.append(" FROM T_R_FR_VAT_DK A ");
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                    binds.add(beginDateParam);
                    binds.add(endDateParam);
                    // The DK filters have no 1 = 1 fallback and no port-code OR clause, unlike the
                    // JR side.
                    if (vatExemption.getC_SEC_VAR_CODE() != null) { // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(dkJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    }
                    msbuffer.append(" AND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" AND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" AND A.C_TAX_WAY='M_TAX'");
                    msbuffer.append(" AND 'VAT_SRLX_LXSR' = ?");
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" GROUP BY A.C_PORT_CODE ) DK ");
                    msbuffer.append(" ON JR.C_PORT_CODE = DK.C_PORT_CODE ");
                    //------------------------------------------------- 增值税组合净利润上期末 -------------------------------------
                    msbuffer.append(" LEFT JOIN (");
                    // Latest balance per security key before the period start: RANK over the key
                    // columns ordered by book date descending keeps rank 1, and balances are
                    // summed per port. Rows tied on the latest date all get rank 1 and are all
                    // summed.
                    msbuffer.append(" \tSELECT SUM(N_BASE_BAL) AS N_BASE_BAL,C_PORT_CODE FROM (SELECT A.*, ");
                    msbuffer.append("   \tRANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE, C_CA_CODE_O, C_CA_CODE_I ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
                    msbuffer.append("   \tFROM ( SELECT A.* FROM T_R_FR_VAT_ZR A ");
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE < ? ");
                    binds.add(beginDateParam);
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(zrJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    } else {
                        msbuffer.append(" AND (1 = 1 ");
                    }
                    // 01081513：证券代码等于组合代码的记录也计入
                    msbuffer.append(" OR ('01081513' = ? and A.C_SEC_CODE = A.C_PORT_CODE)) ");
                    binds.add(vatExemption.getC_EXEMPTION_CODE());
                    msbuffer.append(" \t\tAND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" \t\tAND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" \t\tAND A.C_TAX_WAY='M_TAX' ");
                    msbuffer.append(" AND 'VAT_SRLX_JRSPZR' = ?");
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" ) A )");
                    msbuffer.append(" WHERE ROW_NUMBER = 1");
                    msbuffer.append(" GROUP BY C_PORT_CODE ");
                    msbuffer.append(" ) JRLAST ");
                    // JRLAST and JREND attach to JR, DKLAST and DKEND to DK, so balances appear
                    // only for ports with rows on the matching side inside the period.
                    msbuffer.append(" ON JR.C_PORT_CODE = JRLAST.C_PORT_CODE ");
                    //------------------------------------------------ 增值税组合利息上期末 ------------------------------------------
                    msbuffer.append(" LEFT JOIN (");
                    msbuffer.append(" \tSELECT SUM(N_INTEREST_BAL) AS N_INTEREST_BAL,C_PORT_CODE FROM (SELECT A.*, ");
                    // The DK partition omits C_CA_CODE_O and C_CA_CODE_I, which the ZR partitions
                    // include.
                    msbuffer.append("   RANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
                    msbuffer.append("   FROM (SELECT A.* FROM T_R_FR_VAT_DK A ");
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE < ? ");
                    binds.add(beginDateParam);
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(dkJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    }
                    msbuffer.append(" \t\tAND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" \t\tAND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" \t\tAND A.C_TAX_WAY='M_TAX' ");
                    msbuffer.append(" AND 'VAT_SRLX_LXSR' = ?");
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" ) A )");
                    msbuffer.append(" WHERE ROW_NUMBER = 1");
                    msbuffer.append(" GROUP BY C_PORT_CODE ");
                    msbuffer.append(" ) DKLAST ");
                    msbuffer.append(" ON DK.C_PORT_CODE = DKLAST.C_PORT_CODE");
                    //------------------------------------------------ 增值税组合净利润本期末 -------------------------------------------
                    msbuffer.append(" LEFT JOIN (");
                    // Same ranking as JRLAST but over rows inside the period, giving end-of-period
                    // balances.
                    msbuffer.append(" \tSELECT SUM(N_BASE_BAL) AS N_BASE_BAL,C_PORT_CODE FROM (SELECT A.*, ");
                    msbuffer.append("   \tRANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE, C_CA_CODE_O, C_CA_CODE_I ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
                    msbuffer.append("   \tFROM ( SELECT A.* FROM T_R_FR_VAT_ZR A ");
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                    binds.add(beginDateParam);
                    binds.add(endDateParam);
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(zrJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    } else {
                        msbuffer.append(" AND (1 = 1 ");
                    }
                    // 01081513：证券代码等于组合代码的记录也计入
                    msbuffer.append(" OR ('01081513' = ? and A.C_SEC_CODE = A.C_PORT_CODE)) ");
                    binds.add(vatExemption.getC_EXEMPTION_CODE());
                    msbuffer.append(" \t\tAND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" \t\tAND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" \t\tAND A.C_TAX_WAY='M_TAX' ");
                    msbuffer.append(" AND 'VAT_SRLX_JRSPZR' = ?");
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" ) A )");
                    msbuffer.append(" WHERE ROW_NUMBER = 1");
                    msbuffer.append(" GROUP BY C_PORT_CODE ");
                    msbuffer.append(" ) JREND ");
                    msbuffer.append(" ON JR.C_PORT_CODE = JREND.C_PORT_CODE ");
                    //------------------------------------------------ 增值税组合利息本期末 ------------------------------------------
                    msbuffer.append(" LEFT JOIN (");
                    msbuffer.append(" \tSELECT SUM(N_INTEREST_BAL) AS N_INTEREST_BAL,C_PORT_CODE FROM (SELECT A.*, ");
                    msbuffer.append("   RANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
                    msbuffer.append("   FROM (SELECT A.* FROM T_R_FR_VAT_DK A ");
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                    binds.add(beginDateParam);
                    binds.add(endDateParam);
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(dkJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    }
                    msbuffer.append(" \t\tAND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" \t\tAND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" \t\tAND A.C_TAX_WAY='M_TAX' ");
                    msbuffer.append(" AND 'VAT_SRLX_LXSR' = ?");
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" ) A )");
                    msbuffer.append(" WHERE ROW_NUMBER = 1");
                    msbuffer.append(" GROUP BY C_PORT_CODE ");
                    msbuffer.append(" ) DKEND ");
                    msbuffer.append(" ON DK.C_PORT_CODE = DKEND.C_PORT_CODE");
                    //------------------------------------------------- 正负金额拆分 -------------------------------------------
                    if (cFillModel == null || cFillModel.equals("VAT_ZZSNS_JEZF")) {
                        // Splits the period's rows by the sign of N_BASE, with zero counted as
                        // positive; DKN does the same for N_INTEREST.
                        msbuffer.append(" LEFT JOIN (SELECT A.C_PORT_CODE, ");
                        msbuffer.append(" SUM(CASE  ");
                        msbuffer.append(" \t\tWHEN A.N_BASE >= 0 THEN A.N_BASE  ");
                        msbuffer.append("  \t\tELSE 0  ");
                        msbuffer.append("  END) AS N_POSITIVE_BASE,   ");
                        msbuffer.append(" SUM(CASE  ");
                        msbuffer.append("  \t\tWHEN A.N_BASE < 0 THEN A.N_BASE  ");
                        msbuffer.append("  \t\tELSE 0  ");
                        msbuffer.append("  END) AS N_NEGATIVE_BASE   ");
                        msbuffer.append(" FROM T_R_FR_VAT_ZR A ");
                        if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                            msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                            binds.add(vatExemption.getC_DAT_CODE());
                        }
                        msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                        binds.add(portCodesParam);
                        msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                        binds.add(beginDateParam);
                        binds.add(endDateParam);
                        if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                            if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                                msbuffer.append(" AND (A.C_SEC_CODE IN (").append(zrJRZSecCode).append(") ");
                            } else {
                                msbuffer.append(" AND (A.C_SEC_CODE IN (").append(secCode).append(") ");
                            }
                        } else {
                            msbuffer.append(" AND (1 = 1 ");
                        }
                        msbuffer.append(" OR ('01081513' = ? and A.C_SEC_CODE = A.C_PORT_CODE)) ");
                        binds.add(vatExemption.getC_EXEMPTION_CODE());
                        msbuffer.append(" AND A.C_SEC_CODE != ' ' ");
                        msbuffer.append(" AND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                        msbuffer.append(" AND A.C_TAX_WAY='M_TAX' ");
                        msbuffer.append(" AND 'VAT_SRLX_JRSPZR' = ?");
                        binds.add(vatExemption.getC_DV_INCOME_TYPE());
                        msbuffer.append(" GROUP BY A.C_PORT_CODE) JRN ");
                        msbuffer.append(" ON JR.C_PORT_CODE = JRN.C_PORT_CODE");
                        msbuffer.append(" LEFT JOIN (SELECT A.C_PORT_CODE, ");
                        msbuffer.append("  SUM(CASE  ");
                        msbuffer.append("       WHEN A.N_INTEREST >= 0 THEN A.N_INTEREST  ");
                        msbuffer.append("   \tELSE  0  ");
                        msbuffer.append("  END) AS N_POSITIVE_INTEREST,   ");
                        msbuffer.append(" SUM(CASE  ");
                        msbuffer.append("     \tWHEN A.N_INTEREST < 0 THEN A.N_INTEREST  ");
                        msbuffer.append("    \tELSE 0  ");
                        msbuffer.append("  END) AS N_NEGATIVE_INTEREST  ");
                        msbuffer.append(" FROM T_R_FR_VAT_DK A ");
                        if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                            msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                            binds.add(vatExemption.getC_DAT_CODE());
                        }
                        msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                        binds.add(portCodesParam);
                        msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                        binds.add(beginDateParam);
                        binds.add(endDateParam);
                        if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                            if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                                msbuffer.append(" AND A.C_SEC_CODE IN (").append(dkJRZSecCode).append(") ");
                            } else {
                                msbuffer.append(" AND A.C_SEC_CODE IN (").append(secCode).append(") ");
                            }
                        }
                        msbuffer.append(" AND A.C_SEC_CODE != ' ' ");
                        msbuffer.append(" AND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                        msbuffer.append(" AND A.C_TAX_WAY='M_TAX'");
                        msbuffer.append(" AND 'VAT_SRLX_LXSR' = ?");
                        binds.add(vatExemption.getC_DV_INCOME_TYPE());
                        msbuffer.append(" GROUP BY A.C_PORT_CODE ) DKN ");
                        msbuffer.append(" ON DK.C_PORT_CODE = DKN.C_PORT_CODE ");
                    }
                    msbuffer.append(" ORDER BY C_PORT_CODE ");
                    // The statement is re-prepared for each period; the previous statement and
                    // result set are closed first.
                    for (int i = 0; i < dates.length; i++) {
                        String[] date = dates[i].split("#");
                        // 释放上一个日期区间的语句和结果集
                        DbFun.closeResultSetFinal(rsE);
                        DbFun.closeStatementFinal(psE);
                        psE = conn.prepareStatement(msbuffer.toString());
                        // Binds position p+1 in list order; the list was appended in the same
                        // order as the placeholders in msbuffer.
                        for (int p = 0; p < binds.size(); p++) {
                            Object bind = binds.get(p);
                            if (bind == portCodesParam) {
                                psE.setArray(p + 1, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes),conn));
                            } else if (bind == beginDateParam) {
                                psE.setDate(p + 1, YssFun.toSqlDate(DateUtil.toDate(date[0])));
                            } else if (bind == endDateParam) {
                                psE.setDate(p + 1, YssFun.toSqlDate(DateUtil.toDate(date[1])));
                            } else {
                                psE.setString(p + 1, bind == null ? null : bind.toString());
                            }
                        }
                        rsE = psE.executeQuery();
                        // For each row the key shape of queryByConditionPage is built, and each
                        // target map gets an inner map on first use before getRSDate adds the
                        // amount under the exemption code.
                        while (rsE.next()) {
                            String c_PORT_CODE = rsE.getString("C_PORT_CODE");
                            String key = new StringBuilder(String.valueOf(c_PORT_CODE)).append(VocabularyConsts.splitMark).append(date[0]).toString();
                            if (n_base_e.containsKey(key)) {//如果已经有用该组合的数据
                                exemption_BASE = n_base_e.get(key);
                            } else {//创建新的
                                exemption_BASE = new HashMap<String, BigDecimal>();
                                n_base_e.put(key, exemption_BASE);
                            }
                            //step1：--------------- 投资证券净利润部分
                            BigDecimal N_BASE = rsE.getBigDecimal("N_BASE");
                            getRSDate(N_BASE, exemption_BASE, vatExemptionCode);
                            //step2：--------------- 投资证券成本部分
                            if (n_port_cost_e.containsKey(key)) {
                                exemption_PORT_COST = n_port_cost_e.get(key);
                            } else {
                                exemption_PORT_COST = new HashMap<String, BigDecimal>();
                                n_port_cost_e.put(key, exemption_PORT_COST);
                            }
                            BigDecimal N_PORT_COST = rsE.getBigDecimal("N_PORT_COST");
                            getRSDate(N_PORT_COST, exemption_PORT_COST, vatExemptionCode);
                            //step3：--------------- 投资证券市值部分
                            if (n_port_price_e.containsKey(key)) {
                                exemption_PORT_PRICE = n_port_price_e.get(key);
                            } else {
                                exemption_PORT_PRICE = new HashMap<String, BigDecimal>();
                                n_port_price_e.put(key, exemption_PORT_PRICE);
                            }
                            BigDecimal N_PORT_PRICE = rsE.getBigDecimal("N_PORT_PRICE");
                            getRSDate(N_PORT_PRICE, exemption_PORT_PRICE, vatExemptionCode);
                            //step4：--------------- 增值税组合利息部分
                            if (n_interest_e.containsKey(key)) {
                                exemption_INTEREST = n_interest_e.get(key);
                            } else {
                                exemption_INTEREST = new HashMap<String, BigDecimal>();
                                n_interest_e.put(key, exemption_INTEREST);
                            }
                            BigDecimal N_INTEREST = rsE.getBigDecimal("N_INTEREST");
                            getRSDate(N_INTEREST, exemption_INTEREST, vatExemptionCode);
                            //step5：--------------- 上期末的增值税组合净利润
                            if (n_base_bal_last_e.containsKey(key)) {
                                exemption_BASE_BAL_LAST = n_base_bal_last_e.get(key);
                            } else {
                                exemption_BASE_BAL_LAST = new HashMap<String, BigDecimal>();
                                n_base_bal_last_e.put(key, exemption_BASE_BAL_LAST);
                            }
                            BigDecimal N_BASE_BAL_LAST = rsE.getBigDecimal("N_BASE_BAL_LAST");
                            getRSDate(N_BASE_BAL_LAST, exemption_BASE_BAL_LAST, vatExemptionCode);
                            //step6：--------------- 上期末的增值税组合利息
                            if (n_interest_bal_last_e.containsKey(key)) {
                                exemption_INTEREST_BAL_LAST = n_interest_bal_last_e.get(key);
                            } else {
                                exemption_INTEREST_BAL_LAST = new HashMap<String, BigDecimal>();
                                n_interest_bal_last_e.put(key, exemption_INTEREST_BAL_LAST);
                            }
                            BigDecimal N_INTEREST_BAL_LAST = rsE.getBigDecimal("N_INTEREST_BAL_LAST");
                            getRSDate(N_INTEREST_BAL_LAST, exemption_INTEREST_BAL_LAST, vatExemptionCode);
                            //step7：--------------- 本期末的增值税组合净利润
                            if (n_base_bal_e.containsKey(key)) {
                                exemption_BASE_BAL = n_base_bal_e.get(key);
                            } else {
                                exemption_BASE_BAL = new HashMap<String, BigDecimal>();
                                n_base_bal_e.put(key, exemption_BASE_BAL);
                            }
                            BigDecimal N_BASE_BAL = rsE.getBigDecimal("N_BASE_BAL");
                            getRSDate(N_BASE_BAL, exemption_BASE_BAL, vatExemptionCode);
                            //step8：--------------- 本期末的增值税组合利息
                            if (n_interest_bal_e.containsKey(key)) {
                                exemption_INTEREST_BAL = n_interest_bal_e.get(key);
                            } else {
                                exemption_INTEREST_BAL = new HashMap<String, BigDecimal>();
                                n_interest_bal_e.put(key, exemption_INTEREST_BAL);
                            }
                            BigDecimal N_INTEREST_BAL = rsE.getBigDecimal("N_INTEREST_BAL");
                            getRSDate(N_INTEREST_BAL, exemption_INTEREST_BAL, vatExemptionCode);
                            //step9：--------------- 增值税组合净利润的正数部分（仅金额正负填报模式需要）
                            if (cFillModel != null && !cFillModel.equals("VAT_ZZSNS_JEZF")) {
                                // Other modes stop after step 8 because the split columns are not
                                // in their select list.
                                continue;
                            }
                            if (n_positive_base_e.containsKey(key)) {
                                exemption_POSITIVE_BASE = n_positive_base_e.get(key);
                            } else {
                                exemption_POSITIVE_BASE = new HashMap<String, BigDecimal>();
                                n_positive_base_e.put(key, exemption_POSITIVE_BASE);
                            }
                            BigDecimal N_POSITIVE_BASE = rsE.getBigDecimal("N_POSITIVE_BASE");
                            getRSDate(N_POSITIVE_BASE, exemption_POSITIVE_BASE, vatExemptionCode);
                            //step10：--------------- 增值税组合净利润的负数部分
                            if (n_negative_base_e.containsKey(key)) {
                                exemption_NEGATIVE_BASE = n_negative_base_e.get(key);
                            } else {
                                exemption_NEGATIVE_BASE = new HashMap<String, BigDecimal>();
                                n_negative_base_e.put(key, exemption_NEGATIVE_BASE);
                            }
                            BigDecimal N_NEGATIVE_BASE = rsE.getBigDecimal("N_NEGATIVE_BASE");
                            getRSDate(N_NEGATIVE_BASE, exemption_NEGATIVE_BASE, vatExemptionCode);
                            //step11：--------------- 增值税组合利息的正数部分
                            if (n_positive_interest_e.containsKey(key)) {
                                exemption_POSITIVE_INTEREST = n_positive_interest_e.get(key);
                            } else {
                                exemption_POSITIVE_INTEREST = new HashMap<String, BigDecimal>();
                                n_positive_interest_e.put(key, exemption_POSITIVE_INTEREST);
                            }
                            BigDecimal N_POSITIVE_INTEREST = rsE.getBigDecimal("N_POSITIVE_INTEREST");
                            getRSDate(N_POSITIVE_INTEREST, exemption_POSITIVE_INTEREST, vatExemptionCode);
                            //step12：--------------- 增值税组合利息的负数部分
                            if (n_negative_interest_e.containsKey(key)) {
                                exemption_NEGATIVE_INTEREST = n_negative_interest_e.get(key);
                            } else {
                                exemption_NEGATIVE_INTEREST = new HashMap<String, BigDecimal>();
                                n_negative_interest_e.put(key, exemption_NEGATIVE_INTEREST);
                            }
                            BigDecimal N_NEGATIVE_INTEREST = rsE.getBigDecimal("N_NEGATIVE_INTEREST");
                            getRSDate(N_NEGATIVE_INTEREST, exemption_NEGATIVE_INTEREST, vatExemptionCode);
                        }
                    }
                } catch (Exception e) {
                    throw new DataAccessException("查询失败：" + e.getMessage(), e);
                } finally {
                    DbFun.closeResultSetFinal(rsE);
                    DbFun.closeStatementFinal(psE);
                }
            }
        }
    }
    
    /**
     * Groups checked T_F_RM_VAT_EXEMPTION rows by exemption code, skipping code '01081502'. A null
     * code would throw in equals; failures are rethrown as a plain Exception with the cause.
     */
    public HashMap<String, List<VatExemption>> getAllExemptionCode(Connection conn)throws Exception{
        HashMap<String, List<VatExemption>> vatExemptionMap = new HashMap<String, List<VatExemption>>();
        ResultSet rs = null;
        PreparedStatement pst = null;
        StringBuffer buffer = new StringBuffer();
        VatExemption vatExemption = null;
        try {
            buffer.append(" SELECT * FROM T_F_RM_VAT_EXEMPTION T WHERE T.N_CHECK_STATE = 1 ");
            pst = conn.prepareStatement(buffer.toString());
            rs = pst.executeQuery();
            while(rs.next()){
                String code = rs.getString("C_EXEMPTION_CODE");
                if(code.equals("01081502")){
                	//该免税编码不放入结果中
                	continue;
                }
                vatExemption = getExemption(rs);
                List<VatExemption> vatExemptions = null;
                // A code seen before appends to its list, so one code can carry several
                // definitions.
                if(vatExemptionMap.keySet().contains(code)){
                    vatExemptions = vatExemptionMap.get(code);
                }else{
                    vatExemptions = new ArrayList<VatExemption>();
                    vatExemptionMap.put(code, vatExemptions);
                }
                vatExemptions.add(vatExemption);
            }
            return vatExemptionMap;
        }catch(Exception ex){
            throw new Exception(ex.getMessage(),ex);
        }finally{
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
        }
    }
    
    /**
     * Copies the columns into a VatExemption; optional values that are null or blank after trim
     * are left unset, so callers' null checks mean "not given".
     */
    private VatExemption getExemption(ResultSet rs)throws SQLException{
        VatExemption vatExemption = new VatExemption();
        vatExemption.setC_EXEMPTION_CODE(rs.getString("C_EXEMPTION_CODE"));
        vatExemption.setC_EXEMPTION_NAME(rs.getString("C_EXEMPTION_NAME"));
        String secVarCode = rs.getString("C_SEC_VAR_CODE");
        if(secVarCode != null && secVarCode.trim().length() > 0){
            vatExemption.setC_SEC_VAR_CODE(secVarCode);
        }
        String dvIncomeType = rs.getString("C_DV_INCOME_TYPE");
        if(dvIncomeType != null && dvIncomeType.trim().length() > 0){
            vatExemption.setC_DV_INCOME_TYPE(dvIncomeType);
        }
        String busiType = rs.getString("C_DV_BUSI_TYPE");
        if(busiType != null && busiType.trim().length() >0){
            vatExemption.setC_DV_BUSI_TYPE(busiType);
        }
        String mkt = rs.getString("C_MKT_CODE");
        if(mkt != null && mkt.trim().length() > 0){
            vatExemption.setC_MKT_CODE(mkt);
        }
        String secCodeTag = rs.getString("C_SEC_CODE_TRG");
        if(secCodeTag != null && secCodeTag.trim().length() > 0){
            vatExemption.setC_SEC_CODE_TRG(secCodeTag);
        }
        String secCode = rs.getString("C_SEC_CODE");
        if(secCode != null && secCode.trim().length() > 0){
        	vatExemption.setC_SEC_CODE(secCode);
        }
        String rsDatCode = rs.getString("C_DAT_CODE");
        if(rsDatCode != null && rsDatCode.trim().length() > 0){
        	vatExemption.setC_DAT_CODE(rsDatCode);
        }
        return vatExemption;
    }
    
    /**
     * Returns SQL text, not values: securities with main property FXZTXZ_JRJG and a ZQ variety
     * that the exemption table does not list for incomeType, united with all ZQ_JRZ securities,
     * both halves narrowed by market and C_SEC_CODE_TRG when the definition has them. UNION drops
     * duplicates, and the values are spliced in as quoted literals.
     */
    private String getJRZSecCodeSql(VatExemption vatExemption, String incomeType){
        String mkt = vatExemption.getC_MKT_CODE();
        String secCodeTag = vatExemption.getC_SEC_CODE_TRG();
        StringBuffer buffer = new StringBuffer();
        //查询金融债
        buffer.append(" SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE T WHERE T.C_MAIN_PROP = 'FXZTXZ_JRJG' ")
                //增加条件：仅查询ZQ开头的证券品种
                .append(" AND T.C_SEC_VAR_CODE LIKE 'ZQ%' ")
                .append(" AND T.C_SEC_VAR_CODE NOT IN ")
                .append(" (SELECT DISTINCT C_SEC_VAR_CODE FROM T_F_RM_VAT_EXEMPTION")
                .append(" WHERE C_SEC_VAR_CODE LIKE 'ZQ%' ").append(" AND C_DV_INCOME_TYPE = '").append(incomeType).append("')")
                
                .append(" AND T.N_CHECK_STATE = 1 ");
        if(mkt != null && mkt.trim().length() > 0){
            buffer.append(" AND T.C_MKT_CODE = '").append(mkt).append("' ");
        }
        if(secCodeTag != null && secCodeTag.trim().length()  > 0){
            buffer.append(" AND T.C_SEC_CODE_TRG = '").append(secCodeTag).append("' ");
        }
        
        buffer.append(" UNION  ").append(" SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE T WHERE T.C_SEC_VAR_CODE = 'ZQ_JRZ' ")
                .append(" AND T.N_CHECK_STATE = 1 ");
        if(mkt != null && mkt.trim().length() > 0){
            buffer.append(" AND T.C_MKT_CODE = '").append(mkt).append("' ");
        }
        if(secCodeTag != null && secCodeTag.trim().length()  > 0){
            buffer.append(" AND T.C_SEC_CODE_TRG = '").append(secCodeTag).append("' ");
        }
        return buffer.toString();
    }
    
    
    /**
     * Returns either a single quoted security code, when the variety starts with XH, or a subquery
     * of security codes in which the variety is the one mapped in T_D_MP_SEC_TRANSFER when present
     * and the base variety otherwise. calExemption splices the result into an IN clause.
     */
    public String getSecSQL(VatExemption vatExemption,Connection conn){
        StringBuffer sec = new StringBuffer();
        if(vatExemption.getC_SEC_VAR_CODE() != null && vatExemption.getC_SEC_VAR_CODE().startsWith("XH")){
            //品种代码以XH开头时，直接使用证券代码
            sec.append("'"+vatExemption.getC_SEC_CODE()+"'");
        }else{
            sec.append(" SELECT C_SEC_CODE FROM ");
            sec.append(" (SELECT A.C_SEC_CODE AS C_SEC_CODE, ");
            sec.append(" \tNVL(B.C_TRANSFER_VAR_CODE,A.C_SEC_VAR_CODE) AS C_SEC_VAR_CODE, ");
            sec.append(" \tA.C_MKT_CODE, A.C_SEC_CODE_TRG,A.C_DV_QUT_MOD ");
            sec.append(" \tFROM V_P_SV_SEC_BASE A   ");
            sec.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER B ");
            sec.append(" \tON A.C_SEC_CODE = B.C_SEC_CODE AND B.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' ");
            sec.append(" \tAND B.N_CHECK_STATE = 1 AND B.C_TYPE = 'P' AND B.C_TRANSFER_VAR_CODE != ' '");
            sec.append(" ) T ");
            //根据条件查询品种代码
            StringBuffer conditionBuffer = new StringBuffer();
            String secVarCode = vatExemption.getC_SEC_VAR_CODE();
            // Conditions are joined with AND and the last trailing AND is cut: variety and market
            // set gives "T.C_SEC_VAR_CODE IN (...) AND T.C_MKT_CODE = '...'". With no conditions
            // no WHERE is added and every security qualifies.
            if(secVarCode != null && secVarCode.trim().length() > 0){
                String secVars = getSecVars(secVarCode, conn);
                conditionBuffer.append(" T.C_SEC_VAR_CODE IN (").append(secVars).append(") AND");
            }
            String mkt = vatExemption.getC_MKT_CODE();
            if(mkt != null && mkt.trim().length() > 0){
                conditionBuffer.append(" T.C_MKT_CODE = '").append(mkt).append("' AND");
            }
            String secCodeTag = vatExemption.getC_SEC_CODE_TRG();
            if(secCodeTag != null && secCodeTag.trim().length() > 0 ){
                conditionBuffer.append(" T.C_SEC_CODE_TRG = '").append(secCodeTag).append("' ");
            }
            if(conditionBuffer.toString().length() > 0){
                String conditionSql = "";
                if(conditionBuffer.toString().endsWith("AND")){
                    //去除最后一个AND
                    conditionSql = 
                        conditionBuffer.toString().substring(0, conditionBuffer.toString().lastIndexOf("AND"));
                }else{
                    conditionSql = conditionBuffer.toString();
                }
                sec.append(" WHERE ").append(conditionSql);
            }
        }
        return sec.toString();
    }
    
	/*
	 * 将newValue累加到map中key对应的值上
	 */
	private void getRSDate(BigDecimal newValue ,HashMap<String,BigDecimal> map,String key)throws SQLException{
		if(map.containsKey(key)){
			BigDecimal oldValue = map.get(key);
			map.put(key, YssD.addD(newValue, oldValue));
		}else{
			map.put(key, newValue);
		}
		
	}
    
    /**
     * 将exemptionMap中的金额按key累加到exemptionSummaryMap中
     * @param exemptionSummaryMap
     * @param exemptionMap
     */
    private void addMSValue(HashMap<String,BigDecimal> exemptionSummaryMap, HashMap<String, BigDecimal> exemptionMap){
        // Adds every entry of exemptionMap into exemptionSummaryMap, copying all at once when the
        // summary is empty.
        if(exemptionMap.size()>0){
            if(exemptionSummaryMap.size()==0){
                exemptionSummaryMap.putAll(exemptionMap);
            }else{
                for(Map.Entry<String, BigDecimal> entry : exemptionMap.entrySet()){
                    String key = entry.getKey();
                    BigDecimal newValue = entry.getValue();
                    
                    if(exemptionSummaryMap.containsKey(key)){
                        BigDecimal oldValue = exemptionSummaryMap.get(key);
                        exemptionSummaryMap.put(key, YssD.addD(newValue, oldValue));
                    }else{
                        exemptionSummaryMap.put(key, newValue);
                    }
                }
            }
        }
    }

	/**
	 * Main per-period query, one row per port and tax way. T1 sums ZR rows other than '*' inside
	 * the period on or after the active JR plan's date; T2 does the same for DK; they are
	 * full-joined on port and tax way. T3 and T4 take the latest '*' balance before the start, T5
	 * and T6 the manager and trustee, T7 sums '*' rows in the period, T8 and T9 read '*' rows on
	 * the start and end dates. The port name is joined last.
	 */
	private StringBuffer buildSql() {
		StringBuffer fromSql = new StringBuffer();
		fromSql.append("select h.*,j.c_port_name from (");
		fromSql.append(" SELECT NVL(T1.C_PORT_CODE, T2.C_PORT_CODE) AS C_PORT_CODE,  "); //组合代码
		fromSql.append(" NVL(T1.C_TAX_WAY, T2.C_TAX_WAY) AS C_TAX_WAY,   "); //征收方式
		fromSql.append(" nvl(T1.N_ZR_XSE,0) as N_ZR_XSE,   "); //转让卖出市值
		fromSql.append(" nvl(T1.N_ZR_CB,0) as N_ZR_CB,   "); //转让取得成本
		fromSql.append(" nvl(T1.N_POSITIVE_BASE,0) as N_POSITIVE_BASE,   "); //正基数
		fromSql.append(" nvl(T1.N_NEGATIVE_BASE,0) as N_NEGATIVE_BASE,   "); //负基数
		fromSql.append(" nvl(T2.N_POSITIVE_INTEREST,0) as N_POSITIVE_INTEREST,   "); //正利息
		fromSql.append(" nvl(T2.N_NEGATIVE_INTEREST,0) as N_NEGATIVE_INTEREST,   "); //负利息
		fromSql.append(" nvl(T3.N_BASE_BAL,0) as N_BASE_BAL,   "); //期初转让基数
		fromSql.append(" nvl(T4.N_INTEREST_BAL,0) as N_INTEREST_BAL,   "); //期初利息
		fromSql.append(" T5.C_ORG_NAME AS MANAGER,   "); //管理人
		fromSql.append(" T5.C_ORG_CODE AS MANAGER_CODE,   "); //管理人
		fromSql.append(" T6.C_ORG_NAME AS TRUSTEE,   "); //托管人
		fromSql.append(" T6.C_ORG_CODE AS TRUSTEE_CODE,  "); //托管人
		fromSql.append(" nvl(T1.FREQUENT,T2.FREQUENT) as FREQUENT,  "); //方案频度
		fromSql.append(" T1.D_BEGIN as D_BEGIN_JR,  "); //JR方案起始日期
		fromSql.append(" T2.D_BEGIN as D_BEGIN_DK,  "); //DK方案起始日期
		fromSql.append(" nvl(T7.N_BASE,0) as N_BASE_SUM,   "); //转让基数
		fromSql.append(" nvl(T7.N_DEDU_MONEY,0) as N_DEDU_MONEY,   "); //抵扣金额
		fromSql.append(" nvl(T8.N_LAST_DEDU_BAL,0) as N_LAST_DEDU_BAL,  "); //上期抵扣余额
		fromSql.append(" nvl(T9.N_DEDU_BAL,0) as N_DEDU_BAL "); //本期抵扣余额
		fromSql.append(" FROM (SELECT ZR.C_PORT_CODE,   ");
		fromSql.append("  ZR.C_TAX_WAY,   ");
		fromSql.append(" SUM(ZR.N_PORT_PRICE) AS N_ZR_XSE,   ");
		fromSql.append(" SUM(ZR.N_PORT_COST) AS N_ZR_CB,   ");
		fromSql.append(" SUM(CASE  ");
		fromSql.append(" WHEN ZR.N_BASE >= 0 THEN  ");
		fromSql.append("  ZR.N_BASE  ");
		fromSql.append("  ELSE  ");
		fromSql.append("   0  ");
		fromSql.append("  END) AS N_POSITIVE_BASE,   ");
		fromSql.append(" SUM(CASE  ");
		fromSql.append("  WHEN ZR.N_BASE < 0 THEN  ");
		fromSql.append("  ZR.N_BASE  ");
		fromSql.append("  ELSE  ");
		fromSql.append("   0  ");
		fromSql.append("  END) AS N_NEGATIVE_BASE,ZRPLAN.c_jz_freq as FREQUENT,ZRPLAN.D_BEGIN   ");
		fromSql.append(" FROM T_R_FR_VAT_ZR ZR  ");
		//============JR类型的生效方案==================
		fromSql.append(" JOIN (SELECT G.C_JZ_FREQ,C_PORT_CODE,G.D_DATE AS D_BEGIN ");
		fromSql.append("   FROM T_P_AO_VAT_PLAN_GENE G ");
		fromSql.append("   JOIN (SELECT C_IDEN, C_PORT_CODE FROM T_E_EXEC_PLAN P");
		fromSql.append("          JOIN (SELECT C_PLAN_CODE, C_PORT_CODE FROM V_E_EXEC_PLAN_RELA ");
		fromSql.append("                  WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?))");
		fromSql.append("                    AND C_PLAN_TYPE = 'AO_VAT_PLAN'");
		fromSql.append("                    AND N_CHECK_STATE = 1");
		fromSql.append("                    AND ? BETWEEN D_BEGIN AND D_END) A");
		fromSql.append("              ON P.C_PLAN_CODE = A.C_PLAN_CODE  AND P.C_PLAN_TYPE = 'AO_VAT_PLAN' AND P.N_CHECK_STATE = 1) t");
		fromSql.append("  ON G.C_RELA_ID = T.C_IDEN");
		// Only ZR rows booked on or after the plan's date count, and a port with no plan active on
		// the period start has no T1 row.
		fromSql.append("  WHERE G.C_TAX_TYPE = 'JR' AND G.N_CHECK_STATE = 1) ZRPLAN ON  ZR.C_PORT_CODE = ZRPLAN.C_PORT_CODE and ZR.D_BOOK_DATE >= ZRPLAN.D_BEGIN");
		
		fromSql.append(" WHERE ZR.C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND ZR.D_BOOK_DATE BETWEEN ? AND  ? ");
		fromSql.append("   AND ZR.C_TAX_TYPE = 'XXS_QD'  ");
		fromSql.append("   AND ZR.C_SEC_CODE <> '*'  ");
		// Frequency and plan date are grouping columns, so a port with two active JR plans gets
		// two T1 rows.
		fromSql.append(" GROUP BY ZR.C_PORT_CODE, ZR.C_TAX_WAY, ZRPLAN.C_JZ_FREQ, ZRPLAN.D_BEGIN) T1  ");
		
		fromSql.append(" FULL JOIN (SELECT DK.C_PORT_CODE,   ");
		fromSql.append("  DK.C_TAX_WAY,  ");
		fromSql.append("  SUM(CASE  ");
		fromSql.append("       WHEN DK.N_INTEREST >= 0 THEN  ");
		fromSql.append("    DK.N_INTEREST  ");
		fromSql.append("   ELSE  ");
		fromSql.append("    0  ");
		fromSql.append("  END) AS N_POSITIVE_INTEREST,   ");
		fromSql.append(" SUM(CASE  ");
		fromSql.append("     WHEN DK.N_INTEREST < 0 THEN  ");
		fromSql.append("     DK.N_INTEREST  ");
		fromSql.append("    ELSE  ");
		fromSql.append("     0  ");
		fromSql.append("  END) AS N_NEGATIVE_INTEREST,DKPLAN.C_JZ_FREQ AS FREQUENT,DKPLAN.D_BEGIN  ");
		fromSql.append("  FROM T_R_FR_VAT_DK DK  ");
		
		//=================DK类型的生效方案==================
		fromSql.append("  JOIN (SELECT G.C_JZ_FREQ,C_PORT_CODE,G.D_DATE AS D_BEGIN ");
		fromSql.append("  \t\tFROM T_P_AO_VAT_PLAN_GENE G  ");
		fromSql.append("  \t\tJOIN (SELECT C_IDEN, C_PORT_CODE FROM T_E_EXEC_PLAN P ");
		fromSql.append("   \t\t\tJOIN (SELECT C_PLAN_CODE, C_PORT_CODE ");
		fromSql.append("          \tFROM V_E_EXEC_PLAN_RELA ");
		fromSql.append("            WHERE C_PORT_CODE IN (select * from table(?)) AND C_PLAN_TYPE = 'AO_VAT_PLAN' AND N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN AND D_END) A ");
		fromSql.append("        ON P.C_PLAN_CODE = A.C_PLAN_CODE ");
		fromSql.append("       AND P.C_PLAN_TYPE = 'AO_VAT_PLAN' ");
		fromSql.append("       AND P.N_CHECK_STATE = 1) t ");
		fromSql.append("   ON G.C_RELA_ID = T.C_IDEN ");
		fromSql.append("   WHERE G.C_TAX_TYPE = 'DK' AND G.N_CHECK_STATE = 1) DKPLAN ON DK.C_PORT_CODE = DKPLAN.C_PORT_CODE AND DK.D_BOOK_DATE >= DKPLAN.D_BEGIN ");
		
		fromSql.append("  WHERE DK.C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND DK.D_BOOK_DATE BETWEEN ? AND ?  ");
		fromSql.append("   AND DK.C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX')  ");
		fromSql.append("   AND DK.C_SEC_CODE <> '*'  ");
		fromSql.append("  GROUP BY DK.C_PORT_CODE, DK.C_TAX_WAY, DKPLAN.C_JZ_FREQ, DKPLAN.D_BEGIN) T2  ");
		fromSql.append("  ON T1.C_PORT_CODE = T2.C_PORT_CODE  ");
		fromSql.append("  AND T1.C_TAX_WAY = T2.C_TAX_WAY  ");
		fromSql.append("  LEFT JOIN (SELECT *  ");
		fromSql.append("   FROM (SELECT A.*,  ");
		// Ordering is by C_TAX_TYPE first, then date descending; in T3 the type is fixed, so rank
		// 1 is the latest '*' row before the start. The WHERE filters apply before ranking.
		fromSql.append("     RANK() OVER(PARTITION BY C_PORT_CODE, C_SEC_CODE, C_TAX_WAY ORDER BY C_TAX_TYPE, D_BOOK_DATE DESC)   ");
		fromSql.append(" AS ROW_NUMBER  ");
		fromSql.append("  FROM (SELECT ST.C_PORT_CODE,  ");
		fromSql.append("    ST.C_TAX_WAY,  ");
		fromSql.append("    ST.N_BASE_BAL,  ");//上期转让基数
		fromSql.append("    C_SEC_CODE,  ");
		fromSql.append("    C_TAX_TYPE,  ");
		fromSql.append("    D_BOOK_DATE  ");
		fromSql.append("   FROM T_R_FR_VAT_ZR ST) A  ");
		fromSql.append("   WHERE C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND D_BOOK_DATE < ?   ");
		fromSql.append("   AND C_TAX_TYPE = 'XXS_QD'  ");
		fromSql.append("   AND C_SEC_CODE = '*')  ");
		fromSql.append("  WHERE ROW_NUMBER = 1) T3  ");
		fromSql.append("  ON T1.C_PORT_CODE = T3.C_PORT_CODE  ");
		fromSql.append(" AND T1.C_TAX_WAY = T3.C_TAX_WAY  ");
		fromSql.append(" LEFT JOIN (SELECT *  ");
		fromSql.append("  FROM (SELECT A.*,  ");
		// T4 admits three tax types, so rank 1 is the latest row of the type that sorts first
		// among those present.
		fromSql.append("  RANK() OVER(PARTITION BY C_PORT_CODE, C_SEC_CODE, C_TAX_WAY ORDER BY C_TAX_TYPE, D_BOOK_DATE DESC)   ");
		fromSql.append(" AS ROW_NUMBER  ");
		fromSql.append(" FROM (SELECT ST.C_PORT_CODE,  ");
		fromSql.append("  ST.C_TAX_WAY,  ");
		fromSql.append("   ST.N_INTEREST_BAL,  ");  //上期利息
		fromSql.append("   C_SEC_CODE,  ");
		fromSql.append("   C_TAX_TYPE,  ");
		fromSql.append("   D_BOOK_DATE  ");
		fromSql.append("   FROM T_R_FR_VAT_DK ST) A  ");
		fromSql.append("  WHERE C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND D_BOOK_DATE < ? ");
		fromSql.append("   AND C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX')  ");
		fromSql.append("   AND C_SEC_CODE = '*')  ");
		fromSql.append("  WHERE ROW_NUMBER = 1) T4  ");
		fromSql.append("  ON T2.C_PORT_CODE = T4.C_PORT_CODE  ");
		fromSql.append("  AND T2.C_TAX_WAY = T4.C_TAX_WAY  ");
		fromSql.append("  LEFT JOIN (SELECT T1.C_PORT_CODE, T1.C_RELA_CODE, T2.C_ORG_NAME,T2.C_ORG_CODE ");//管理人名称
		fromSql.append("    FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2  ");
		fromSql.append("   WHERE T1.C_PORT_CODE IN (select * from table(?))  ");
		fromSql.append("     AND T1.C_RELA_TYPE = 'RELA_ORG'  ");
		fromSql.append("    and T2.c_Dv_Manager='MANAGER'  ");
		fromSql.append("   AND T1.N_CHECK_STATE = 1  ");
		fromSql.append("   AND T1.C_RELA_CODE = T2.C_ORG_CODE  ");
		fromSql.append("    AND T2.N_CHECK_STATE = 1 AND T2.C_DV_MANAGER='MANAGER') T5  ");
		fromSql.append("  ON T1.C_PORT_CODE = T5.C_PORT_CODE  ");
		// Joined on either T1's or T2's port, so a DK-only row still gets its manager.
		fromSql.append("  OR T2.C_PORT_CODE = T5.C_PORT_CODE  ");
		fromSql.append(" LEFT JOIN (SELECT T1.C_PORT_CODE, T1.C_RELA_CODE, T2.C_ORG_NAME,T2.C_ORG_CODE  ");
		fromSql.append("  FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2  ");
		fromSql.append("  WHERE T1.C_PORT_CODE IN (select * from table(?))  ");
		fromSql.append("   AND T1.C_RELA_TYPE = 'RELA_ORG'  ");
		fromSql.append("   AND T2.C_DV_CONSIGNER = 'CONSIGNER'  ");
		fromSql.append("  AND T1.N_CHECK_STATE = 1  ");
		fromSql.append("   AND T1.C_RELA_CODE = T2.C_ORG_CODE  ");
		fromSql.append("   AND T2.N_CHECK_STATE = 1 AND T2.C_DV_CONSIGNER='CONSIGNER') T6  ");
		fromSql.append("  ON T1.C_PORT_CODE = T6.C_PORT_CODE  ");
		fromSql.append("  OR T2.C_PORT_CODE = T6.C_PORT_CODE  ");
		// T7, T8 and T9 join on T1 only, so DK-only rows get zeros through NVL.
		fromSql.append(" LEFT JOIN (SELECT ZR.C_PORT_CODE,   ");
		fromSql.append("  ZR.C_TAX_WAY,   ");
		fromSql.append(" SUM(ZR.N_BASE) AS N_BASE,   ");
		fromSql.append(" SUM(ZR.N_DEDU_MONEY) AS N_DEDU_MONEY   ");
		fromSql.append(" FROM T_R_FR_VAT_ZR ZR  ");
		fromSql.append(" WHERE ZR.C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND ZR.D_BOOK_DATE BETWEEN ? AND  ? ");
		fromSql.append("   AND ZR.C_TAX_TYPE = 'XXS_QD'  ");
		fromSql.append("   AND ZR.C_SEC_CODE = '*'  ");
		fromSql.append(" GROUP BY ZR.C_PORT_CODE, ZR.C_TAX_WAY) T7  ");
		fromSql.append("  ON T1.C_PORT_CODE = T7.C_PORT_CODE  ");
		fromSql.append(" AND T1.C_TAX_WAY = T7.C_TAX_WAY  ");
		fromSql.append(" LEFT JOIN (SELECT ZR.C_PORT_CODE,   ");
		fromSql.append("  ZR.C_TAX_WAY,   ");
		fromSql.append(" SUM(ZR.N_LAST_DEDU_BAL) AS N_LAST_DEDU_BAL  ");
		fromSql.append(" FROM T_R_FR_VAT_ZR ZR  ");
		fromSql.append(" WHERE ZR.C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND ZR.D_BOOK_DATE = ? ");
		fromSql.append("   AND ZR.C_TAX_TYPE = 'XXS_QD'  ");
		fromSql.append("   AND ZR.C_SEC_CODE = '*'  ");
		fromSql.append(" GROUP BY ZR.C_PORT_CODE, ZR.C_TAX_WAY) T8  ");
		fromSql.append("  ON T1.C_PORT_CODE = T8.C_PORT_CODE  ");
		fromSql.append(" AND T1.C_TAX_WAY = T8.C_TAX_WAY  ");
		fromSql.append(" LEFT JOIN (SELECT ZR.C_PORT_CODE,   ");
		fromSql.append("  ZR.C_TAX_WAY,   ");
		fromSql.append(" SUM(ZR.N_DEDU_BAL) AS N_DEDU_BAL   ");
		fromSql.append(" FROM T_R_FR_VAT_ZR ZR  ");
		fromSql.append(" WHERE ZR.C_PORT_CODE IN (select * from table(?))   ");
		fromSql.append("   AND ZR.D_BOOK_DATE = ? ");
		fromSql.append("   AND ZR.C_TAX_TYPE = 'XXS_QD'  ");
		fromSql.append("   AND ZR.C_SEC_CODE = '*'  ");
		fromSql.append(" GROUP BY ZR.C_PORT_CODE, ZR.C_TAX_WAY) T9  ");
		fromSql.append("  ON T1.C_PORT_CODE = T9.C_PORT_CODE  ");
		fromSql.append(" AND T1.C_TAX_WAY = T9.C_TAX_WAY  ");
		// Rows come out by port ascending and tax way descending, the order the report rows are
		// built in.
		fromSql.append(") h left join t_p_ab_port j on h.C_PORT_CODE=j.c_port_code order by h.C_PORT_CODE asc,h.C_TAX_WAY desc");
		return fromSql;
	}
	
	/**
	 * Groups the given ports by manager code, comma-joined, and puts ports with no manager match
	 * under 'WGLR'. Requested P1,P2,P3 with P1 and P2 under M gives M: "P1,P2" and WGLR: "P3". The
	 * manager code is the organisation's parent code when it has one, else its own code.
	 */
	public HashMap<String, String> getPortManager(String portCodes){
		HashMap<String, String> portsManager = new HashMap<>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// portsList keeps each code once and shrinks as ports are matched; the SQL still receives
		// portsArray with any repeats.
		String[] portsArray = portCodes.split(",");
		List<String> portsList = new ArrayList<>();
		for (int i = 0; i < portsArray.length; i++) {
			if(!portsList.contains(portsArray[i])){
				portsList.add(portsArray[i]);
			}
		}
		try {
			conn = this.loadNewConnection();
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT ");
			buffer.append(" CASE ");
			buffer.append("   WHEN TG.C_ORG_CODE_P IS NULL THEN NVL(TG.C_ORG_CODE,'WGLR') ");
			buffer.append("   ELSE TG.C_ORG_CODE_P  ");
			buffer.append(" END AS C_MANAGER_CODE, ");
			buffer.append(" C_PORT_CODE ");
			buffer.append(" FROM (SELECT B.*, TP.C_RELA_CODE ");
			buffer.append(" \t\tFROM T_P_AB_PORT B ");
			buffer.append("\t\t\tLEFT JOIN T_P_AB_PORT_RELA TP ");
			buffer.append(" \t\tON TP.C_PORT_CODE = B.C_PORT_CODE ");
			buffer.append(" \t\tAND TP.N_CHECK_STATE = '1' ");
			buffer.append(" \t\tAND TP.C_RELA_TYPE = 'RELA_ORG' AND TP.C_DV_TYPE_CODE = 'MANAGER' ) A ");
			buffer.append(" LEFT JOIN T_P_BI_ORG TG ");
			buffer.append("\t\t ON A.C_RELA_CODE = TG.C_ORG_CODE ");
			// This WHERE drops rows with no matching manager organisation, so unmatched ports
			// reach WGLR through portsList.
			buffer.append(" WHERE TG.C_DV_MANAGER = 'MANAGER' ");
			buffer.append(" AND A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			pstmt = conn.prepareStatement(buffer.toString());
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portsArray, conn));
			rs = pstmt.executeQuery();		
			while (rs.next()) {
				//跳过组合代码为空的记录，按管理人归集组合代码
				if(!StringUtil.IsNullOrEmptyT(rs.getString("C_PORT_CODE"))){
					String managerCode = rs.getString("C_MANAGER_CODE");
					if(portsManager.get(managerCode)==null){
						portsManager.put(managerCode, rs.getString("C_PORT_CODE"));
					}else{
						String portString = portsManager.get(managerCode);
						portsManager.put(managerCode, portString+","+rs.getString("C_PORT_CODE"));
					}
					// remove(Object) takes the matched code out of the leftover list.
					portsList.remove(rs.getString("C_PORT_CODE"));
				}
			}
			//未查到管理人的组合归入WGLR
			if(portsList.size()>0){
				String portsString = portsList.get(0);
				portsList.remove(0);
				if(portsList.size()>0){
					for (String portCode : portsList) {
						portsString += ","+portCode;
					}
				}
				portsManager.put("WGLR", portsString);
			}
			return portsManager;
		} catch (Exception ex) {
			// Errors are logged and not rethrown; the method then returns the map as far as it was
			// filled.
			logger.log("\u8d22\u52a1\u62a5\u8868\u751f\u6210\uff1a\u67e5\u8be2\u7ec4\u5408\u7ba1\u7406\u4eba\u51fa\u9519", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return portsManager;
	}
	
	/**
	 * 查询计划信息
	 * @param conn
	 * @param portCodes
	 * @param beginDate
	 * @return
	 * @throws SQLException 
	 */
	public HashMap<String, VATPlanGene> queryAllPortPlan(
			Connection conn, String[] portCodes, String beginDate)
			throws SQLException {
		// Every requested port starts with an empty VATPlanGene so later lookups never see null; a
		// port with several matching plans ends with the values of the last row read.
		HashMap<String, VATPlanGene> portPlanMap = new HashMap<String, VATPlanGene>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			for (String port : portCodes) {
				portPlanMap.put(port, new VATPlanGene());
			}
			// Joins plan generation rows to execution plans of type AO_VAT_PLAN that are linked to
			// the requested ports and active on the bound date, keeping checked JR rows.
			String sql=" SELECT G.C_DV_NMFSY, B.C_PORT_CODE, G.D_DATE  FROM T_P_AO_VAT_PLAN_GENE G "
					+ "JOIN (SELECT C_IDEN, C_PORT_CODE FROM T_E_EXEC_PLAN P "
                    + " JOIN (SELECT C_PLAN_CODE, C_PORT_CODE FROM V_E_EXEC_PLAN_RELA WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) "
                    + " AND C_PLAN_TYPE = 'AO_VAT_PLAN' AND N_CHECK_STATE = 1 "
                    + " AND ? BETWEEN D_BEGIN AND D_END) A "
                    + " ON P.C_PLAN_CODE = A.C_PLAN_CODE AND P.C_PLAN_TYPE = 'AO_VAT_PLAN' AND P.N_CHECK_STATE = 1) B "
					+ " ON G.C_RELA_ID = B.C_IDEN  WHERE G.C_TAX_TYPE = 'JR' " +
					" AND G.N_CHECK_STATE = 1";
			
			pst = conn.prepareStatement(sql);
			Array array =  OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn);
			pst.setArray(1, array);
			// Plans are the ones active on beginDate, which the caller takes from the first
			// period.
			pst.setDate(2, YssFun.toSqlDate(DateUtil.toDate(beginDate)));
			rs = pst.executeQuery();
			while (rs.next()) {
				String portCode = rs.getString("C_PORT_CODE");
				String strBeginDate = rs.getString("D_DATE");
				portPlanMap.get(portCode).setFsyYearEnd(rs.getString("C_DV_NMFSY"));
				portPlanMap.get(portCode).setD_date(strBeginDate);
			}
			return portPlanMap;
		} catch (Exception ex) {
			logger.log("查询所有组合对应金融转让方案信息失败!");
			throw new BusinessException("查询所有组合对应金融转让方案信息失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * 日期格式化
	 * @param accDate
	 * @param reportType
	 * @return
	 * @throws Exception 
	 */
	private String transTaxDateString(String accDate, String reportType) throws Exception {
		// Label for a date: REPORT_MONTH gives year + 年 + month + 月; REPORT_SEASON gives year + 年第
		// + season + 季, where months above 3 up to 6 give 2, above 6 up to 9 give 3, above 9 up to
		// 12 give 4 and anything else 1, so month 8 gives 3. Other report types give an empty
		// string without parsing accDate.
		String taxDate = "";
		if (reportType.equals("REPORT_MONTH")) {
			taxDate = String.valueOf(DateUtil.getYear(DateUtil.toDate(accDate))) + "年" +
					DateUtil.getMonth(DateUtil.toDate(accDate)) + "月";
		} else if (reportType.equals("REPORT_SEASON")) {
			int monthNum = DateUtil.getMonth(DateUtil.toDate(accDate));
			int season = 1;
			if ((monthNum > 3) && (monthNum <= 6)) {
				season = 2;
			} else if ((monthNum > 6) && (monthNum <= 9)) {
				season = 3;
			} else if ((monthNum > 9) && (monthNum <= 12)) {
				season = 4;
			} 
			taxDate = String.valueOf(DateUtil.getYear(DateUtil.toDate(accDate))) + "年第" + season +"季";
		}
		return taxDate;
	}
	
	/**
	 * 查询所有组合在纳税区间内的所有数据
	 * @param conn
	 * @param portCodes
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String,  BigDecimal> queryVatTaxManageDataInfo (Connection conn,
			String[] portCodes) throws SQLException{
		// Reads the stored ending carry N_ZR_JZ_DEDU for the given ports, keyed by getKey with
		// C_BEGIN set to the stored label. When two rows share a key the first one read wins, and
		// no ORDER BY fixes which that is.
		HashMap<String,  BigDecimal> jzDeduMoneyMap = new HashMap<String,  BigDecimal>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		VatTaxesMagage vatTaxesMagage = null;
		try {
			// All stored rows for the ports are read, whatever their tax label, since the previous
			// period can lie outside the requested list.
			String sql="SELECT C_PORT_CODE,C_TAX_DATE,C_MANAGE_NAME,C_TRUSTEE_NAME,C_TAX_WAY,C_REPORT_MODEL, N_ZR_JZ_DEDU  "
					+ "FROM T_R_FR_VAT_MGR_REPORT WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ";
			pst = conn.prepareStatement(sql);
			Array array =  OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn);
			pst.setArray(1,array);
			rs =pst.executeQuery();
			while(rs.next()){
				vatTaxesMagage = new VatTaxesMagage();
				vatTaxesMagage.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				vatTaxesMagage.setC_BEGIN(rs.getString("C_TAX_DATE"));
				vatTaxesMagage.setC_MANAGE(rs.getString("C_MANAGE_NAME"));
				vatTaxesMagage.setC_TRUSTEE(rs.getString("C_TRUSTEE_NAME"));
				vatTaxesMagage.setC_TAXABLE_R(rs.getString("C_TAX_WAY"));
				vatTaxesMagage.setC_FILL_IN_MODEL(rs.getString("C_REPORT_MODEL"));
				String key = getKey(vatTaxesMagage);
				BigDecimal deduMoney = rs.getBigDecimal("N_ZR_JZ_DEDU");
				if(!jzDeduMoneyMap.containsKey(key)){
					jzDeduMoneyMap.put(key, deduMoney);
				}
			}
			return jzDeduMoneyMap;
		} catch (Exception ex) {
			logger.log("查询所有组合在纳税区间内的所有数据失败!");
			throw new BusinessException("查询所有组合在纳税区间内的所有数据失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}
	
	
	/**
	 * 删除所有组合在纳税区间内的所有数据
	 * @param conn
	 * @param portCode 
	 * @param dates
	 * @throws SQLException 
	 */
	public void deleteVatTaxManageDataInfo(Connection conn,
			String[] portCode, List<String> dates) throws SQLException{
		PreparedStatement pstmt = null;
		try {
			// Removes stored rows whose port and tax label are both in the given arrays; it runs
			// on the caller's connection inside its transaction.
			String sql = "DELETE FROM T_R_FR_VAT_MGR_REPORT"
					+ " WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C_TAX_DATE IN (SELECT * FROM TABLE(?)) ";
			pstmt = conn.prepareStatement(sql);
			Array array = OraDbTool.newInstance().sqlOverLongCondition(portCode, conn);
			pstmt.setArray(1, array);
			String[] taxDates = dates.toArray(new String[0]);
			Array taxDateArray = OraDbTool.newInstance().sqlOverLongCondition(taxDates, conn);
			pstmt.setArray(2, taxDateArray);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			logger.log("删除所有组合在纳税区间内的所有数据失败!");
			throw new BusinessException("删除所有组合在纳税区间内的所有数据失败!"
					+ ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}
	
	
	/**
	 * 存入增值税纳税管理报表数据
	 * @param conn
	 * @param dataList
	 * @throws SQLException 
	 */
	public void insertVatTaxManageBook(Connection conn, List<VatTaxesMagage> dataList) throws SQLException {
		// Batch inserts one T_R_FR_VAT_MGR_REPORT row per pojo; C_IDEN comes from
		// SEQU_R_FR_VAT_MGR_REPORT and 47 placeholders follow. Null manager, trustee, profit label
		// and frequencies are written as Blank; other values are bound as they are. All rows go
		// into one batch executed once.
		PreparedStatement pst = null;
		String defaultValue = VocabularyConsts.Blank;
		try {
			StringBuilder sBuilder =new  StringBuilder();
				sBuilder.append(" INSERT INTO T_R_FR_VAT_MGR_REPORT ");
				sBuilder.append(" (C_IDEN,C_PORT_CODE,C_PORT_NAME,C_TAX_DATE, ");
				sBuilder.append(" C_MANAGE_NAME, ");
				sBuilder.append(" C_TRUSTEE_NAME,");
				sBuilder.append(" C_TAX_WAY, ");
				sBuilder.append(" C_REPORT_MODEL, ");
				sBuilder.append(" N_SALE_MONEY, ");
				sBuilder.append(" N_PORT_COST, ");
				sBuilder.append(" N_SALE_MONEY_Y,");
				sBuilder.append(" C_PROFIT_LOSS, ");
				sBuilder.append(" N_DEDU_MONEY_ZR,");
				sBuilder.append(" N_ACTUAL_DEDU_MONEY, ");
				sBuilder.append(" N_VAL_Y, ");
				sBuilder.append(" N_VAL_TAX_MONEY_Y, ");
				sBuilder.append(" N_INTEREST, ");
				sBuilder.append(" N_INTEREST_REPORT,");
				sBuilder.append(" N_DEDU_MONEY_DK, ");
				sBuilder.append(" N_ACTUAL_DEDU_MONEY_DK,");
				sBuilder.append(" N_INTEREST_Y, ");
				sBuilder.append(" N_INTEREST_TAX_MONEY_Y, ");
				sBuilder.append(" C_TAX_FREQ, ");
				sBuilder.append(" C_JZ_FREQ, ");
				sBuilder.append(" N_PORT_PRICE_ZR,");
				sBuilder.append(" N_PORT_COST_ZR, ");
				sBuilder.append(" N_BASE_ZR,");
				sBuilder.append(" N_BASE_BAL_ZR, ");
				sBuilder.append(" N_BASE_DK, ");
				sBuilder.append(" N_BASE_BAL_DK, ");
				sBuilder.append(" N_JR_TAX_PAPER, ");
				sBuilder.append(" N_DK_TAX_PAPER,");
				sBuilder.append(" N_VAT_PAPER, ");
				sBuilder.append(" N_FJ_TAX_PAPER,");
				sBuilder.append(" N_TAX_TOTAL_PAPER, ");
				sBuilder.append(" N_VAL_CURRENT, ");
				sBuilder.append(" N_BASE_CURRENT, ");
				sBuilder.append(" N_INIT_DEU_BAL, ");
				sBuilder.append(" N_DEU_BAL_LAST,");
				sBuilder.append(" N_DEU_GZ, ");
				sBuilder.append(" N_DEU_GZ_BAL,");
				sBuilder.append(" N_FJ_CJF, ");
				sBuilder.append(" N_FJ_JY, ");
				sBuilder.append(" N_FJ_DFJY, ");
				sBuilder.append(" N_FJ_SLJS, ");
				sBuilder.append(" N_FJ_DWF,");
				sBuilder.append(" N_ZR_INIT_DEDU, ");
				sBuilder.append(" N_ZR_JZ_DEDU) ");
				sBuilder.append(" VALUES ");
				sBuilder.append(" (SEQU_R_FR_VAT_MGR_REPORT.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ");
				sBuilder.append(" ?,?,?,?,?,?,?) ");

			pst = conn.prepareStatement(sBuilder.toString());
			// i is reset to 0 after each row and raised to 1 before the first setter, so each row
			// binds positions 1 to 47.
			int i = 0;
			for(VatTaxesMagage basePojo : dataList){
				// parameter indexes start at 1
				i = i+1;
				pst.setString(i++, basePojo.getC_PORT_CODE());
				pst.setString(i++, basePojo.getC_PORT_NAME());
				pst.setString(i++, basePojo.getC_TAXES_DATE());
				pst.setString(i++, basePojo.getC_MANAGE() == null ? defaultValue : basePojo.getC_MANAGE());
				pst.setString(i++, basePojo.getC_TRUSTEE() ==  null ? defaultValue : basePojo.getC_TRUSTEE());
				pst.setString(i++, basePojo.getC_TAXABLE_R());
				pst.setString(i++, basePojo.getC_FILL_IN_MODEL());
				pst.setBigDecimal(i++, basePojo.getC_SALES());
				pst.setBigDecimal(i++, basePojo.getC_COST());
				pst.setBigDecimal(i++, basePojo.getC_TAXABLE_SALES());
				pst.setString(i++, basePojo.getC_PROFIT_LOSS() == null ? defaultValue : basePojo.getC_PROFIT_LOSS());
				pst.setBigDecimal(i++, basePojo.getC_CURRENT_OFFSET_AMOUNT_JR());
				pst.setBigDecimal(i++, basePojo.getC_ACTUAL_DEDUCTION());
				pst.setBigDecimal(i++, basePojo.getC_TAXABLE_DIFFERENCE_INCOME());
				pst.setBigDecimal(i++, basePojo.getC_TAXABLE_DIFFERENCE_TAX());
				pst.setBigDecimal(i++, basePojo.getC_INTEREST_INCOME());
				pst.setBigDecimal(i++, basePojo.getC_REPORT_INTEREST_INCOME());
				pst.setBigDecimal(i++, basePojo.getC_CURRENT_OFFSET_AMOUNT_LX());
				pst.setBigDecimal(i++, basePojo.getC_ACTUAL_DEDUCTION_LX());
				pst.setBigDecimal(i++, basePojo.getC_TAXABLE_INTEREST_INCOME());
				pst.setBigDecimal(i++, basePojo.getC_TAXABLE_INTEREST_TAX());
				pst.setString(i++, basePojo.getC_Taxing_Frequency() == null ? defaultValue : basePojo.getC_Taxing_Frequency());
				pst.setString(i++, basePojo.getC_JZ_FREQ() == null ? defaultValue : basePojo.getC_JZ_FREQ());
				pst.setBigDecimal(i++, basePojo.getN_PORT_PRICE_R());
				pst.setBigDecimal(i++, basePojo.getN_PORT_COST_R());
				pst.setBigDecimal(i++, basePojo.getN_BASE_R());
				pst.setBigDecimal(i++, basePojo.getN_BASE_BAL_R());
				pst.setBigDecimal(i++, basePojo.getN_BASE_D());
				pst.setBigDecimal(i++, basePojo.getN_BASE_BAL_D());
				pst.setBigDecimal(i++, basePojo.getN_JR_TAX_PAPER());
				pst.setBigDecimal(i++, basePojo.getN_DK_TAX_PAPER());
				pst.setBigDecimal(i++, basePojo.getN_VAT_PAPER());
				pst.setBigDecimal(i++, basePojo.getN_FJ_TAX_PAPER());
				pst.setBigDecimal(i++, basePojo.getN_TAX_SUM_PAPER());
				pst.setBigDecimal(i++, basePojo.getN_ZR_INCOME());
				pst.setBigDecimal(i++, basePojo.getN_ZR_BASE());
				pst.setBigDecimal(i++, basePojo.getN_INIT_DEU_BAL());
				pst.setBigDecimal(i++, basePojo.getN_DEU_BAL_LAST());
				pst.setBigDecimal(i++, basePojo.getN_DEU_GZ());
				pst.setBigDecimal(i++, basePojo.getN_DEU_GZ_BAL());
				pst.setBigDecimal(i++, basePojo.getN_FJ_CJF());
				pst.setBigDecimal(i++, basePojo.getN_FJ_JY());
				pst.setBigDecimal(i++, basePojo.getN_FJ_DFJY());
				pst.setBigDecimal(i++, basePojo.getN_FJ_SLJS());
				pst.setBigDecimal(i++, basePojo.getN_FJ_DWF());
				pst.setBigDecimal(i++, basePojo.getN_ZR_INIT_DEDU());
				pst.setBigDecimal(i++, basePojo.getN_ZR_JZ_DEDU());
				pst.addBatch();
				i = 0;
			}
			pst.executeBatch();
			pst.clearBatch();
		} catch (Exception e) {
			logger.log("\r\n保存增值税纳税管理报表数据失败!\r\n" + e.getMessage());
			// The failure is logged with its message and rethrown as a new SQLException carrying a
			// fixed text.
			throw new SQLException("保存增值税纳税管理报表数据失败!");
		} finally{
			closeStatementFinal(pst);
		}
	}
}
