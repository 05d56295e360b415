package com.brabelor.dayf.act.businessOper.oper.vat.manage.dao;

import com.brabelor.dayf.act.businessOper.oper.vat.manage.pojo.VatTaxesMagage;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the VAT tax management book for each portfolio and reporting period, writes it back to
 * the database, and returns the same rows as query results.
 */
public class VatTaxesManageDao extends GeneralDao {

	/**
	 * Reads, computes and persists in one call. The delete and insert of book rows share the
	 * transaction opened here, so the query either fully rebuilds the book for the requested
	 * periods or leaves it untouched.
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page,
			Class<?> clazz) {
		// SimpleDateFormat is not thread-safe, so this instance is kept local to the call. It is
		// only used to compare start dates by year and month.
		SimpleDateFormat monthSDF =   new SimpleDateFormat("yyyy-MM"); 
		Connection conn = null;
		PreparedStatement ps=null;
		ResultSet rs = null;
		//key:组合代码与业务日期,value{key:免税代码,value:金额}
		HashMap<String,HashMap<String,BigDecimal>> n_BASE_E = new HashMap<String,HashMap<String,BigDecimal>>();
		// These exemption maps share the key layout of n_BASE_E: portfolio code, splitMark, then
		// the period start date. The inner map goes from exemption code to amount. Monthly
		// taxpayers compute per exemption code from them, and any key or code missing from a map
		// counts as zero.
		HashMap<String,HashMap<String,BigDecimal>> n_PORT_COST_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_PORT_PRICE_E = new HashMap<String,HashMap<String,BigDecimal>>();
		
		HashMap<String,HashMap<String,BigDecimal>> n_INTEREST_E = new HashMap<String,HashMap<String,BigDecimal>>();;
		HashMap<String,HashMap<String,BigDecimal>> n_BASE_BAL_LAST_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_INTEREST_BAL_LAST_E = new HashMap<String,HashMap<String,BigDecimal>>();
		
		HashMap<String,HashMap<String,BigDecimal>> n_BASE_BAL_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_INTEREST_BAL_E = new HashMap<String,HashMap<String,BigDecimal>>();
		
		HashMap<String,HashMap<String,BigDecimal>> n_POSITIVE_BASE_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_NEGATIVE_BASE_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_POSITIVE_INTEREST_E = new HashMap<String,HashMap<String,BigDecimal>>();
		HashMap<String,HashMap<String,BigDecimal>> n_NEGATIVE_INTEREST_E = new HashMap<String,HashMap<String,BigDecimal>>();
		
		//key:组合代码与业务日期
		HashMap<String,HashMap<String,BigDecimal>> n_ZZS = new HashMap<String,HashMap<String,BigDecimal>>();;
		
		// Only filled from vatTaxesPojos after the book has been written and committed. If
		// dates[0] is null, an empty list comes back.
		List<BasePojo> finalPojos = new ArrayList<BasePojo>();
		HashMap<String,VATPlanGene> portPlanMap = new HashMap<String,VATPlanGene>();
        // The transaction flag starts false and turns true only after auto-commit is switched off.
        // endTransFinal in the finally block then knows whether there is an open transaction to
        // end.
        boolean bTrans = false;
		try {
			conn = loadNewConnection();
	        conn.setAutoCommit(bTrans);
	        bTrans = true;
	        		
	        // Both ARRAY_PORT_CODE and C_REPORT_TIME are required. A null value fails at split()
	        // below and is reported as a DataAccessException.
	        String portCodes = (String) paraMap.get("ARRAY_PORT_CODE");
	        String reportTimes = (String) paraMap.get("C_REPORT_TIME");
	        
	        IVocDataService vocDataService =  (IVocDataService) YssServiceFactory.getInstance().createService(IVocDataService.class);
			// Every VAT_TBMS filing-mode entry yields one output row per result row unless
			// C_FILL_IN_MODEL narrows it. With no filter, each portfolio appears once per mode.
			List<Vocabulary> vocList =  vocDataService.getDataListByTypes(new String[]{"VAT_TBMS"});
	        
	        //填报模式
	        String cFillModel = (paraMap.get("C_FILL_IN_MODEL")==null)?null:(String)paraMap.get("C_FILL_IN_MODEL");
	        List<VatTaxesMagage> vatTaxesPojos = new ArrayList<VatTaxesMagage>();
	        /**
	         * 查询条件项
	         */
			String manage = (paraMap.get("C_MANAGE")==null)?null:(String)paraMap.get("C_MANAGE");
			String trustee = (paraMap.get("C_TRUSTEE")==null)?null:(String)paraMap.get("C_TRUSTEE");
			String taxWay = (paraMap.get("C_TAXABLE")==null)?null:(String)paraMap.get("C_TAXABLE");
			String incomeType =	(paraMap.get("C_INCOME_TYPE")==null)?null:(String)paraMap.get("C_INCOME_TYPE");
			String reportType = (paraMap.get("C_REPORT_TYPE")==null)?null:(String)paraMap.get("C_REPORT_TYPE");
			
	        //日期切割
	        String[] dates = reportTimes.split(",");
	        // Caches the year-end carry-forward setting per portfolio and tax date, so the
	        // year-end setup service is queried only once for each.
	        HashMap<String,String> portParaMap = new HashMap<String,String>();
	        //计算免税金额
	        if (taxWay == null || taxWay.equals(VocabularyConsts.M_TAX)) {
		        calExemption(conn,n_BASE_E,n_PORT_COST_E,n_PORT_PRICE_E,n_INTEREST_E,n_BASE_BAL_LAST_E
				        		,n_INTEREST_BAL_LAST_E,n_BASE_BAL_E,n_INTEREST_BAL_E,n_POSITIVE_BASE_E
				        		,n_NEGATIVE_BASE_E,n_POSITIVE_INTEREST_E,n_NEGATIVE_INTEREST_E,portCodes,dates,cFillModel);
	        }
	        //查询增值税费
	        getValMoney(conn,n_ZZS,portCodes,dates);
	        
	        //组合列表
	        String[] portsArray = portCodes.split(",");
	        List<String> portsList = new ArrayList<String>();
	        if(portsArray != null && portsArray.length > 0) {
	            for (String port : portsArray) {
	            	portsList.add(port);
                }
	        }
	        //当前业务日期List
	        List<String> dateList =  new ArrayList<String>();
	        // Tax dates for every period are gathered up front so that deleteVatTaxManageDataInfo
	        // can clear exactly the periods being rebuilt.
	        for(int i = 0; i < dates.length; i++) {
	        	String[] date = dates[i].split("#");
	        	String taxDate = transTaxDateString(date[0],reportType);
	        	dateList.add(taxDate);
	        }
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
		        StringBuffer sqlOther= buildOtherSql(taxWay);
				// Each period gets a fresh portsMap. Portfolios matched by the main query are
				// removed from it, and whatever remains is reported through sqlOther as portfolios
				// without VAT data.
				for (int i=0 ;i<dates.length;i++) {
					//增值税类型组合列表
					HashMap<String,List<String>> portsMap = new HashMap<String,List<String>>();
					if(taxWay == null){
						// Independent copies are needed because removals for one tax way must not
						// change the list kept for the other.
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
					String[] date = dates[i].split("#");
					// A new statement is prepared for every period, but only the last one is
					// closed in finally.
					ps = conn.prepareStatement(sql.toString());
					// The parameter order must match the placeholders produced by buildSql
					// exactly. Slots 1-23 alternate portfolio arrays with begin (date[0]) and end
					// (date[1]) dates in a fixed layout.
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
					Date startDate = DateUtil.stringtoDate(date[0],"yyyy-MM-dd");
					// flag is true when the period starts on the first day of its month. A true
					// flag suppresses every use of the previous carried-forward balance below.
					if(DateUtil.dayDiff(startDate,DateUtil.getFirstDay(startDate))==0){
						flag = true;
					}
					rs = ps.executeQuery();
					
					while (rs.next()) {
						// The filters are checked per vocabulary entry. Any mismatch skips only
						// this mode, and a row that fails for all modes produces no output.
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

							String C_TAX_WAY = rs.getString("C_TAX_WAY");
							String portCode = rs.getString("C_PORT_CODE");
							// The portfolio is removed from the leftover list as soon as the row
							// passes the filters, even if no mode gets past the later branches.
							if(portsMap.containsKey(C_TAX_WAY)){
								if (portsMap.get(C_TAX_WAY).contains(portCode)){
									portsMap.get(C_TAX_WAY).remove(portCode);
								}
							}
							VatTaxesMagage vat = new VatTaxesMagage();
							vat.setC_PORT_CODE(portCode);
							vat.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
							vat.setC_BEGIN(date[0]);
							//将日期换算成纳税日期
							taxeDate = transTaxDateString(date[0],reportType);
							vat.setC_TAXES_DATE(taxeDate);
							vat.setC_MANAGE(rs.getString("MANAGER"));
							vat.setC_TRUSTEE(rs.getString("TRUSTEE"));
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
							// The profit/loss label depends only on the base sum. A zero sum
							// counts as profit.
							if(totalBase.compareTo(BigDecimal.ZERO)>=0){
								vat.setC_PROFIT_LOSS("盈利");
							}else{
								vat.setC_PROFIT_LOSS("亏损");
							}
							
							// Unlike YssD.addD, BigDecimal.add here requires both interest columns
							// to be non-null.
							vat.setC_INTEREST_INCOME(rs.getBigDecimal("N_POSITIVE_INTEREST").add(rs.getBigDecimal("N_NEGATIVE_INTEREST")));
							//应税收入 范围
							if(StringUtil.IsNullOrEmptyT(incomeType) || "VAT_SRLX_JRSPZR".equals(incomeType)) {
								// flag can also be set true when the transfer settlement start
								// falls in the same month as the period start, which treats that
								// month like a month start. Because flag is per period and not per
								// row, once it is set it stays set for later rows and for the
								// interest part.
								if(flag == false){
									//金融商品转让的开始结算日期
									Date jrStartDate = rs.getDate("D_BEGIN_JR");
									// Example: a period starting 2023-03-15 with D_BEGIN_JR
									// 2023-03-02 gives "2023-03" for both, so the previous balance
									// is ignored.
									if(startDate != null && jrStartDate != null && monthSDF.format(startDate).equals(monthSDF.format(jrStartDate)) ){
										flag = true;
									}
								}
								if("VAT_ZZSNS_YBMS".equals(voc.getC_DV_CODE())) {
									//应税销售额	[资转入]	
									vat.setC_TAXABLE_SALES(rs.getBigDecimal("N_ZR_XSE"));
									//本期转让金融商品抵减金额 [资转出]	
									vat.setC_CURRENT_OFFSET_AMOUNT_JR(rs.getBigDecimal("N_ZR_CB"));
									//纳税方式 是[年]
									if (C_TAX_WAY.equals(VocabularyConsts.Y_TAX)) {
										//非月初且上期结转基数余额为负
										if(flag == false&&(flag || n_BASE_BAL.compareTo(BigDecimal.ZERO)<0)){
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
											// With no usable previous balance, the deduction is
											// the cost for profit and the sales amount for loss.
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
										BigDecimal ACTUAL_DEDUCTION =BigDecimal.ZERO;
										if (n_BASE_E.containsKey(key)) {
											//获取单支申购基数和免税代码
											HashMap<String,BigDecimal> portBaseMap = n_BASE_E.get(key);
											//免税代码01129907不参与实际抵扣计算
											for ( String vatExemptionCode : portBaseMap.keySet()) {
												// Exemption code 01129907 is excluded from the
												// actual deduction sum here, but it still counts in
												// the other modes.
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
											vat.setC_TAXABLE_SALES(totalBase);
										}
										//非月初且上期结转基数余额为负
										if(flag == false && n_BASE_BAL.compareTo(BigDecimal.ZERO)<0) {
											//盈利
											if(totalBase.compareTo(BigDecimal.ZERO)>=0){
												if(flag){
													vat.setC_ACTUAL_DEDUCTION(BigDecimal.ZERO);
												}else{
													//盈利 实际抵扣 -上期余额
													vat.setC_ACTUAL_DEDUCTION(YssD.mulD(n_BASE_BAL, new BigDecimal(-1)));
												}
											}
											//亏损 实际抵扣金额
											else {
												// Inside this branch n_BASE_BAL is already negative,
												// so the loss case always sets zero.
												if(n_BASE_BAL.compareTo(BigDecimal.ZERO)<=0) {
													vat.setC_ACTUAL_DEDUCTION(BigDecimal.ZERO);
												}else {
													vat.setC_ACTUAL_DEDUCTION(n_BASE_BAL);
												}
											}
										}else {
											vat.setC_ACTUAL_DEDUCTION(BigDecimal.ZERO);
										}
										//盈利时转入抵减金额为0，亏损时为-([资转入]+[资转出])
										if(totalBase.compareTo(BigDecimal.ZERO)>=0) {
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
															temp_deduction = YssD.mulD(baseBal_LAST, new BigDecimal(-1));
														}else {
															//结转抵减=单支申购基数
															temp_deduction = portBase;
														}
													}
												}
												//当期结转抵减金额 按（月）sum（MAX(-结转基数余额,0)）
												if(baseBal.compareTo(BigDecimal.ZERO)>=0) {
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
											vat.setC_ACTUAL_DEDUCTION(vat.getC_TAXABLE_SALES());
										}else {
											//非月初且上期结转基数余额为负
											if(flag == false&&(flag || n_BASE_BAL.compareTo(BigDecimal.ZERO)<0)){
												if(flag == false&&n_BASE_BAL.compareTo(BigDecimal.ZERO)<0){
													//（[资转入]>=[当期转让金融商品抵减金额]-上期结转基数余额）
													if(vat.getC_TAXABLE_SALES().compareTo(YssD.subD(vat.getC_CURRENT_OFFSET_AMOUNT_JR(), n_BASE_BAL))>=0) {
														vat.setC_ACTUAL_DEDUCTION(YssD.subD(vat.getC_CURRENT_OFFSET_AMOUNT_JR(), n_BASE_BAL));
													}else{
														vat.setC_ACTUAL_DEDUCTION(vat.getC_TAXABLE_SALES());
													}
												}
											}
											else {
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
															temp_deduction = YssD.subD(YssD.mulD(baseBal_LAST, new BigDecimal(-1)), negativeBase);
														}else {
															temp_deduction = positiveBase;
														}
													}
												}
												else{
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
								// The same month test runs against the loan settlement start and
								// can set the shared flag. Unlike the transfer branch, startDate
								// is not checked for null here.
								if(flag == false){
									//贷款服务的开始结算日期
									Date dkStartDate = rs.getDate("D_BEGIN_DK");
									if(dkStartDate != null && monthSDF.format(startDate).equals(monthSDF.format(dkStartDate)) ){
										flag = true;
									}
								}
								if("VAT_ZZSNS_YBMS".equals(voc.getC_DV_CODE()) || "VAT_ZZSNS_JE".equals(voc.getC_DV_CODE())) {
									//纳税方式 是[年]
									if (C_TAX_WAY.equals(VocabularyConsts.Y_TAX)) {
										//不允许负的收入
										if(vat.getC_INTEREST_INCOME().compareTo(BigDecimal.ZERO)<=0){
											vat.setC_REPORT_INTEREST_INCOME(BigDecimal.ZERO);
										}else{
											vat.setC_REPORT_INTEREST_INCOME(vat.getC_INTEREST_INCOME());
										}
										//非月初且上期结转利息余额为负
										if(flag == false&&(flag || n_INTEREST_BAL.compareTo(BigDecimal.ZERO)<0)){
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
											vat.setC_ACTUAL_DEDUCTION_LX(BigDecimal.ZERO);
										}
										//（[利息转入]+[利息转出]）<=0时
										if(lxTotalBase.compareTo(BigDecimal.ZERO)<=0) {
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
										if(lxTotalBase.compareTo(BigDecimal.ZERO)<=0) {
											vat.setC_ACTUAL_DEDUCTION_LX(vat.getC_REPORT_INTEREST_INCOME());
										}else {
											// This yearly branch ignores flag, so a negative
											// previous interest balance applies even at the start
											// of a month.
											if(n_INTEREST_BAL.compareTo(BigDecimal.ZERO)>=0){
												if(vat.getC_REPORT_INTEREST_INCOME().compareTo(BigDecimal.ZERO)>=0) {
													vat.setC_ACTUAL_DEDUCTION_LX(vat.getC_CURRENT_OFFSET_AMOUNT_LX());
												}else {
													vat.setC_ACTUAL_DEDUCTION_LX(vat.getC_REPORT_INTEREST_INCOME());
												}
											}else{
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
														temp = YssD.mulD(negativeInterest, new BigDecimal(-1));
													}else {
														//实际抵扣等于正向申购利息基数
														temp = positiveInterest;
													}
													
												}else {
													//正向利息基数>=-上期结转利息余额-负向利息基数 时取(-上期结转利息余额-负向利息基数)
													if(positiveInterest.compareTo(YssD.subD(YssD.mulD(interestBal_LAST, new BigDecimal(-1)),negativeInterest))>=0) {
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
							vat.setN_ZR_INCOME(base_Sum);
							// The transfer base is sales minus cost, taken raw from the row. YssD
							// handles possible nulls.
							vat.setN_ZR_BASE(YssD.subD(rs.getBigDecimal("N_ZR_XSE"),rs.getBigDecimal("N_ZR_CB")));
							//上期结转余额
							if(!flag && n_BASE_BAL.compareTo(BigDecimal.ZERO)<0) {						
								vat.setN_INIT_DEU_BAL(YssD.mulD(n_BASE_BAL, new BigDecimal(-1)));
							}else{
								vat.setN_INIT_DEU_BAL(BigDecimal.ZERO);
							}
							vat.setN_DEU_BAL_LAST(last_dedu_bal_sum);
							//抵减金额合计
							vat.setN_DEU_GZ(dedu_money_sum);
							//抵扣余额合计
							vat.setN_DEU_GZ_BAL(dedu_bal_sum);
							
							String key=new StringBuilder(String.valueOf(portCode)).append(VocabularyConsts.splitMark).append(date[0]).toString();
							HashMap<String,BigDecimal> feeMoneyMap = n_ZZS.get(key);
							// Fee amounts are filled only for yearly taxpayers that have fee data.
							// Any missing fee code counts as zero.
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
								vat.setN_FJ_TAX_PAPER(fjFeeMoney);
								//税费合计
								vat.setN_TAX_SUM_PAPER(YssD.addD(vat.getN_VAT_PAPER(), vat.getN_FJ_TAX_PAPER()));
							}
							vatTaxesPojos.add(vat);
						}	
					}
					//添加未设置增值税
					if(portsMap.keySet().size()>0){
						ps = conn.prepareStatement(sqlOther.toString());
						int index =1;
						for(String taxWayKey : portsMap.keySet()){
							List<String> portsListValue = portsMap.get(taxWayKey);
							ps.setArray(index++,OraDbTool.newInstance().sqlOverLongCondition(portsListValue.toArray(new String[portsListValue.size()]), conn));
							ps.setString(index++,taxWayKey);
						}
						rs = ps.executeQuery();
						while (rs.next()) {
							// Rows for portfolios without data carry only descriptive fields. The
							// amount fields keep the initial values of VatTaxesMagage and then
							// enter the offset arithmetic below.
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
				// The second pass runs after all periods have been read, so each row can look up
				// the previous period's stored offset.
				for (int i=0; i<vatTaxesPojos.size();i++) {
					VatTaxesMagage vatTaxesMagage = vatTaxesPojos.get(i);
					String lastBeginDay = "";
					String currentDay = vatTaxesMagage.getC_BEGIN();
					// reportType must be REPORT_MONTH or REPORT_SEASON. null fails here, and any
					// other value leaves lastBeginDay empty and FristDay null.
					if(reportType.equals("REPORT_MONTH")) {
						Date date=DateUtil.nextMonth(DateUtil.toDate(vatTaxesMagage.getC_BEGIN()),-1);
						lastBeginDay = sdf.format(date);
					}else if(reportType.equals("REPORT_SEASON")) {
						Date date=DateUtil.nextMonth(DateUtil.toDate(vatTaxesMagage.getC_BEGIN()),-3);
						lastBeginDay = sdf.format(date);
					}
					String lastTaxDate = transTaxDateString(lastBeginDay, reportType);
					// C_BEGIN is temporarily replaced with the previous period's tax date, so that
					// getKey builds the lookup key for the previous period. It is restored right
					// after.
					vatTaxesMagage.setC_BEGIN(lastTaxDate); 
					String lastkey=getKey(vatTaxesMagage);
					vatTaxesMagage.setC_BEGIN(currentDay); 
					Date beginDate = DateUtil.stringtoDate(vatTaxesMagage.getC_BEGIN(), "yyyy-MM-dd");
					String tempKey=new StringBuilder(String.valueOf(vatTaxesMagage.getC_PORT_CODE())).append(vatTaxesMagage.getC_TAXES_DATE()).toString();
					if (!portParaMap.containsKey(tempKey)) {
						IVatYearEndSetupService yearEndSetupService = (IVatYearEndSetupService) YssServiceFactory.getInstance().createService(IVatYearEndSetupService.class);
						VatYearEndSetup setupPojo = yearEndSetupService.queryPortSetupInfo(vatTaxesMagage.getC_PORT_CODE());
						// A null C_DV_FJC on a non-null setup fails at trim().
						if (setupPojo!=null && !StringUtil.IsNullOrEmpty(setupPojo.getC_DV_FJC().trim())) {
							portParaMap.put(tempKey ,setupPojo.getC_DV_FJC());
						}else {
							portParaMap.put(tempKey, VocabularyConsts.Blank);
						}
					}
					VATPlanGene transferPlan = null;
					if(portPlanMap.containsKey(vatTaxesMagage.getC_PORT_CODE())) {
						transferPlan = portPlanMap.get(vatTaxesMagage.getC_PORT_CODE());
					}
					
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

					Date FristDay = null;
					if(reportType.equals("REPORT_MONTH")) {
						//当期业务日期所在月的一号
						FristDay = DateUtil.getFirstNatureDayOnMonth(beginDate);					
					}else if(reportType.equals("REPORT_SEASON")){
						//当期业务日期所在季度季首
						FristDay = DateUtil.getFirstNatureDayOnQuarter(beginDate);
					}
					BigDecimal lastJzDeduMoney = BigDecimal.ZERO;
					// At a year start (the period's first day equals getFirstDay), the previous
					// offset carries over only when carry-forward is configured. Otherwise it
					// always carries over.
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
					// Closing offset = opening offset + current offset - actual deduction.
					// Example: 10 + 40 - 30 = 20. All three values must be non-null.
					vatTaxesMagage.setN_ZR_JZ_DEDU(vatTaxesMagage.getN_ZR_INIT_DEDU().add(vatTaxesMagage.getC_CURRENT_OFFSET_AMOUNT_JR()).subtract(vatTaxesMagage.getC_ACTUAL_DEDUCTION()));
				}
				// Existing book rows for these portfolios and tax dates are deleted before
				// inserting, so running the query again replaces rows instead of duplicating them.
				deleteVatTaxManageDataInfo(conn,portsArray,dateList);
				insertVatTaxManageBook(conn,vatTaxesPojos);
				finalPojos.addAll(vatTaxesPojos);
				conn.commit();
				// Restores auto-commit, then clears the transaction flag so that finally does not
				// end the committed transaction a second time.
				conn.setAutoCommit(bTrans);
				bTrans = false;
			}
			return finalPojos;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(ps);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
}
