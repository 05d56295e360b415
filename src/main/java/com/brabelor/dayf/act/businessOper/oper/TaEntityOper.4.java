package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.data.ac.sellta.pojo.SellTa;
import com.brabelor.data.ac.sellta.service.ISellTaService;
import com.brabelor.data.ac.sellta.service.imp.SellTaService;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TaEntityOper extends AbEntityOper {

	/**
	 * 份额折算产生子级交易数据
	 * @throws Exception 
	 */
	private void saveFeZsCfConverted() throws Exception{
		PreparedStatement pst = null;
		PreparedStatement pstTmp = null;
		PreparedStatement pstDel = null;
		
		ResultSet rs = null;
		ResultSet rsTmp = null;
		String sql = null;
		List<BasePojo> listPojo = new ArrayList<BasePojo>();
		Calendar cal=Calendar.getInstance();
		double douFe = 0D;
		try {
			IJythonFactoryWrap factory = YssServiceFactory.getInstance().
					createService(IJythonFactoryWrap.class);
			sql = "SELECT A.C_ALGO_CODE,A.C_PORT_CODE,A.C_PORT_CLS_CODE,N_SHARE_NET FROM T_P_AA_PORT_CLS_SUB A "
					+ "WHERE A.N_CHECK_STATE =1 AND  A.C_CONVERT_TYPE = 'ZSLX_DQ' AND A.C_PORT_CODE = ? AND A.D_OPEN_DAY = ? ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){
				//删除数据
				sql = "DELETE FROM T_D_AC_SELL_TA A WHERE A.C_DATA_IDF = 'C' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ?  AND D_CONFIRM = ? ";
				pstDel = getDbConn().prepareStatement(sql);
				pstDel.setString(1, port);
				pstDel.setString(2, rs.getString("C_PORT_CLS_CODE"));
				pstDel.setDate(3, YssFun.toSqlDate(accDate));
				pstDel.executeUpdate();
				// The delete runs for every class row, even when the algorithm code is blank or
				// the result is 0. Such a class ends up with no 'C' rows for the day.
				DBUtils.cleanUp(null, pstDel);
				//插入数据
				if (rs.getString("C_ALGO_CODE") != null && !"".equalsIgnoreCase(rs.getString("C_ALGO_CODE").trim())) {
					HashMap<String, Object> map = null;
					SellTa taTrade = new SellTa();
					if(map == null){
						map = new HashMap<String, Object>();
					}
					map.put("portCode", port);
					map.put("actDate", accDate);
					map.put("startDate", accDate);
					map.put("endDate", accDate);
					map.put("markDate", accDate);
					map.put("portCls", rs.getString("C_PORT_CLS_CODE"));
					douFe = factory.executeAlgo(rs.getString("C_ALGO_CODE"), map, getDbConn());
					// A zero algorithm result produces no trade. Any nonzero value, negative
					// included, becomes the share amount of one trade.
					if (douFe != 0) {//金额不为0
						sql = "SELECT A.C_DS_CODE,A.C_DC_CODE,A.C_SELL_NET_CODE,"
								+ "A.C_CA_CODE_SETT,A.N_SETT FROM V_P_CO_SETT A  WHERE A.N_CHECK_STATE =1 AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? ";
						pstTmp = getDbConn().prepareStatement(sql);
						pstTmp.setString(1, rs.getString("C_PORT_CODE"));
						pstTmp.setString(2, rs.getString("C_PORT_CLS_CODE"));
						rsTmp = pstTmp.executeQuery();
						// Only the first settlement row is used. With no row, the trade is still
						// saved, but the channel, currency, cash account, net code, settle date
						// and zero money fields stay unset.
						if (rsTmp.next()) {
							taTrade.setC_DS_CODE(rsTmp.getString("C_DS_CODE"));
							taTrade.setC_DC_CODE(rsTmp.getString("C_DC_CODE"));
							taTrade.setN_SELL_MONEY(String.valueOf(new com.ibm.icu.math.BigDecimal(0)));
							taTrade.setN_SETT_MONEY(String.valueOf(new com.ibm.icu.math.BigDecimal(0)));
							taTrade.setC_CA_CODE_SETT(rsTmp.getString("C_CA_CODE_SETT"));
							taTrade.setC_SELL_NET_CODE(rsTmp.getString("C_SELL_NET_CODE"));
							cal.setTime(accDate);
			                // The settle date is the accounting date plus N_SETT calendar days, so
			                // an accounting date of the 10th with N_SETT of 2 settles on the 12th.
			                cal.add(Calendar.DATE, rsTmp.getInt("N_SETT"));
			                taTrade.setD_SETT(YssFun.formatDate(cal.getTime()));
						}
						taTrade.setC_CONVERT_TYPE("ZSLX_DQ"); // 折算类型对应
						taTrade.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
						taTrade.setC_PORT_CLS_CODE(rs.getString("C_PORT_CLS_CODE"));
						taTrade.setD_SELL(YssFun.formatDate(accDate));
						taTrade.setD_CONFIRM(YssFun.formatDate(accDate));
						taTrade.setN_SELL_AMOUNT(String.valueOf(new com.ibm.icu.math.BigDecimal(douFe)));
						taTrade.setAuditState(1);
						taTrade.setModifier(ContextFactory.getContext().getUserCode());
						taTrade.setModifyDate(YssFun.formatDatetime(new Date()));
						taTrade.setC_DATA_IDF("C"); // 数据来源为 C
						listPojo.add(taTrade);
						// The statement and result set are released only on this path. A failure
						// between prepare and this line leaves them to the outer handler, which
						// does not close them.
						DBUtils.cleanUp(rsTmp, pstTmp);
					}
				}
			}
			// All trades are inserted in one batch after the loop. An exception before this point
			// is logged and swallowed, so nothing is inserted and the caller sees no error.
			if (listPojo != null && listPojo.size() != 0) {
				ISellTaService sellTaService= new SellTaService();
				sellTaService.insert(listPojo);
			}
		} catch (SQLException e) {	
			logger.log("产品销售核算业务处理：处理份额折算产生Ta数据出错", e);
		} catch (Exception e) {	
			logger.log("产品销售核算业务处理：处理份额折算产生Ta数据出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询份额折算拆分的交易数据
	 * @return          份额折算拆分的交易数据
	 * @throws Exception
	 */
	private List<TaEntity> acquireFeZsCfData() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String strSql = null;
		
		//按产品，日期，币种，清算资金账号，基金，持仓类型分组
		strSql = 
			"SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE," +
				"SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT," +
				"SUM(N_SELL_MONEY) AS N_SELL_MONEY," +
				"SUM(N_INCOME) AS N_INCOME," +
				"SUM(N_SETT_MONEY) AS N_SETT_MONEY," +
				"D_SELL " +	
			"FROM T_D_AC_SELL_TA " +  
			"WHERE C_PORT_CODE = ? " +
				"AND C_DS_CODE = ? " +
				"AND D_CONFIRM = ? " +
				"AND C_CONVERT_TYPE = ? " +
				"AND N_CHECK_STATE = 1 " +
			"GROUP BY D_SELL,D_CONFIRM,D_SETT,C_DC_CODE," +
					"C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DS_CODE";
		
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			// This method reads back only split rows of the periodic conversion type, which means
			// the rows saveFeZsCfConverted writes through the sell service.
			pst.setString(2, "TAXS_FECF");//份额折算拆分
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, "ZSLX_DQ");//份额折算
			
			rs = pst.executeQuery();
			
			while(rs.next()){
				if(entityList == null){
					entityList = new ArrayList<TaEntity>();
				}
				
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				
				entityList.add(taPojo);
			}
			
			return entityList;	
		} catch (SQLException e) {	
			logger.log("产品销售核算业务处理：处理份额折算拆分出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询产品分红，分红转投，基金拆分，份额调整业务数据
	 * @return          交易数据
	 * @throws Exception
	 */
	private List<TaEntity> acquireFhOrFhztOrCfOrFetz() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String strSql = null;
		
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		String selectSett = "";
		String groupBySett = "";
		
		// With settle-date summarising, D_SETT becomes a grouping column and yields one entity per
		// settle date. Otherwise each group carries its latest settle date.
		if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			selectSett = "D_SETT ";
			groupBySett = ",D_SETT";
		}else{
			selectSett = "MAX(D_SETT) AS D_SETT ";
		}
		
		//按产品，日期，凭证汇总方式（交收日期），币种，清算资金账号，基金，持仓类型分组
		StringBuilder sb = new StringBuilder("SELECT 0 AS ID, ")
					.append("C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE,")
					.append("SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,")
					.append("SUM(N_SELL_MONEY) AS N_SELL_MONEY,")
					.append("SUM(N_INCOME) AS N_INCOME,")
					.append("SUM(N_SETT_MONEY) AS N_SETT_MONEY,")
					.append("D_SELL,D_CONFIRM,")	
					.append(selectSett).append(",C_DESC ")
					.append(" FROM T_D_AC_SELL_TA").append(" WHERE C_PORT_CODE = ?")
						.append(" AND C_DS_CODE = ?")
						.append(" AND D_CONFIRM = ?")
						.append(" AND N_CHECK_STATE = 1")
					;
		sb.append(" GROUP BY D_SELL,D_CONFIRM")
			.append(",C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DS_CODE,C_DESC")
			.append(groupBySett);
		
		strSql = sb.toString();
		
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			// The trade-type filter is the name of the current business code, so one method serves
			// dividend, reinvestment, split and share-adjustment rows.
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			
			rs = pst.executeQuery();
			String fxzbj = actParams.actSummaryParams.
					get("AO_TA_HS_FXZBJ");
			while(rs.next()){
				if(entityList == null){
					entityList = new ArrayList<TaEntity>();
				}
				
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				
				
				// Reinvested-dividend rows are relabelled as subscriptions after loading. Later
				// checks on the sell mode see TAXS_SG, not TAXS_FHTZ.
				if(taPojo.getSellMode().equals("TAXS_FHTZ")){
					//分红转投当售出数据处理
					taPojo.setSellMode("TAXS_SG");//交易当成申购处理
				}
				
				if(TradeMarksConsts.TA_FXZBJ.equals(taPojo.getSellMode())){
					//分拆资本金逻辑,按参数确定费用代码
					if(!StringUtil.IsNullOrEmptyT(fxzbj) && VocabularyConsts.FXZBJ.equalsIgnoreCase(fxzbj)){
						taPojo.setFeeCode("YYL_FXZBJ");
					}
					if(!StringUtil.IsNullOrEmptyT(fxzbj) && VocabularyConsts.YJBCF.equalsIgnoreCase(fxzbj)){
						taPojo.setFeeCode("YYL_YJBCF");
					}
					if(!StringUtil.IsNullOrEmptyT(fxzbj) && VocabularyConsts.XSFWF.equalsIgnoreCase(fxzbj)){
						taPojo.setFeeCode("YYL_XSF");
					}
				}
				
				double er = 0;
				String erExpr1 = actParams.
						eRExpressions.get(taPojo.getCury());
				// A currency with no rate expression falls back to the expression "1".
				erExpr1 = erExpr1!=null?erExpr1:"1";
				String erExpr2 = (String) actParams.getExchangeRateExpressions(taPojo.getSellDate()).
						get(taPojo.getCury());
				// 按参数选择销售日期汇率或当前汇率
				if("AO_TAJS_006_001".equals(actParams.actSummaryParams.get("AO_TAJS_008"))){
					er = ComputeUtil.calcErExpr(erExpr2);
				}else {
					er = ComputeUtil.calcErExpr(erExpr1);
				}
				taPojo.getActKeyWords().putKeyWord("er", er);
				
				entityList.add(taPojo);
			}
			
			return entityList;	
		} catch (SQLException e) {	
			logger.log("产品销售核算业务处理：产品分红,分红转投,基金拆分,份额调整业务出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询兑付收益业务数据
	 * @return          交易数据
	 * @throws Exception
	 */
	public List<TaEntity> acquireDfsy() throws Exception {
		
		String isDoParam = actParams.actSummaryParams.get("AO_TA_XS_DFSY");
		// The query runs only when the parameter is set and is not JIA. An unset or JIA value
		// returns null, the same as an empty result.
		if(!StringUtil.IsNullOrEmpty(isDoParam) && !isDoParam.equals(VocabularyConsts.JIA)){
			List<TaEntity> entityList = null;
			TaEntity taPojo = null;
			
			PreparedStatement pst = null;
			ResultSet rs = null;
			
			StringBuffer buf = new StringBuffer();
			String selectSett = "";
			String groupBySett = "";
			
			String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
			if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){//按交收日期，交收日期为配置项
				selectSett = ",D_SETT";
				groupBySett = ",D_SETT";
			}else{
				selectSett = ",MAX(D_SETT) AS D_SETT";
			}
			
			//汇总兑付收益产生的交易数据
			buf.append(" SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE, ");
			buf.append(" SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT, ");
			buf.append(" SUM(N_SELL_MONEY) AS N_SELL_MONEY, ");
			buf.append(" SUM(N_INCOME) AS N_INCOME, ");
			buf.append(" SUM(N_SETT_MONEY) AS N_SETT_MONEY, ");
			buf.append(" D_SELL , D_CONFIRM ");
			buf.append(selectSett);
			
			buf.append(" FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? "); //产品组合代码
			buf.append(" AND C_DS_CODE = ? AND D_CONFIRM = ? ");
			buf.append(" AND N_CHECK_STATE = 1 ");
			
			buf.append(" GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DS_CODE ");
			buf.append(groupBySett);
			
			try {
				pst = getDbConn().prepareStatement(buf.toString());
				pst.setString(1, port);
				pst.setString(2, businessElement.getBusinessCode().name());
				pst.setDate(3, YssFun.toSqlDate(accDate));
				
				rs = pst.executeQuery();
				
				while(rs.next()){
					if(entityList == null){
						entityList = new ArrayList<TaEntity>();
					}
					
					taPojo = new TaEntity();
					setPubField(rs, taPojo);
					//由分拆手续费参数控制兑付收益的拆分比例
					FeeBean fee = new FeeBean();
					String yjbcBl = actParams.actSummaryParams.get("AO_TA_HS_YJBCCF");
					double yjbcMoneyTol = taPojo.getTotalMoney();
					double yjbcMoney = yjbcMoneyTol;
					double fwfMoney = 0;
					// With a ratio set, the compensation fee is the total times the ratio, rounded
					// to 2 places, and the service fee takes the remainder. For example, 1000.005
					// at 0.3 gives a compensation fee of 300.00 and a service fee of 700.005.
					// Without a ratio, the full total is the compensation fee and the service fee
					// is 0.
					if(!StringUtil.IsNullOrEmptyT(yjbcBl)){//如果按比例计算
						double settBl = YssFun.toDouble(yjbcBl);
						yjbcMoney = YssD.round((yjbcMoneyTol * settBl),2);
						fwfMoney = yjbcMoneyTol - yjbcMoney;
					}
					fee.putFee(FeeConsts.YYL_YJBCF, yjbcMoney);//预计补偿费
					fee.putFee(FeeConsts.YYL_FDXSF, fwfMoney);//发售服务费
					taPojo.setFeeInfo(fee);
					taPojo.setSellMode(rs.getString("C_DS_CODE"));
					
					entityList.add(taPojo);
				}
				
				return entityList;	
			} catch (SQLException e) {	
				logger.log("产品销售核算业务处理：查询兑付收益业务出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
				StringUtil.clearStringBuffer(buf);
			}
		}else{
			return null;
		}
	}
	
	/**
	 * 查询基金强增强减
	 * @return          交易数据
	 * @throws Exception
	 */
	public List<TaEntity> acquireQzqj() throws Exception {
		List<TaEntity> entityList = null;
		List<TaEntity> qzEntityList = null;
		TaEntity taPojo = null;
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String strSql = null;
		String groupBySett = "";
		
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			groupBySett = ",D_SETT";
		}
		
		//按产品，交易日期，类型为强增或强减 汇总
		StringBuilder sb = new StringBuilder("SELECT 0 AS ID, ")
						.append("C_PORT_CLS_CODE,C_DC_CODE,C_DS_CODE,C_CA_CODE_SETT,")	
						.append("SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,")
						.append("SUM(N_SELL_MONEY) AS N_SELL_MONEY,")
						.append("SUM(N_INCOME) AS N_INCOME,")
						.append("SUM(N_SETT_MONEY) AS N_SETT_MONEY,")
						.append("D_SELL ")
						.append("FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ?")
							.append(" AND (C_DS_CODE = 'TAXS_QZ' OR C_DS_CODE = 'TAXS_QJ') AND D_CONFIRM = ?")
							.append(" AND N_CHECK_STATE = 1");
		sb.append(" GROUP BY D_SELL,D_CONFIRM").append(groupBySett)
					.append(",C_DS_CODE,C_DC_CODE, C_PORT_CLS_CODE, C_SEC_CODE_OT,C_CA_CODE_SETT");
		strSql = sb.toString();
		
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			
			rs = pst.executeQuery();
			
			while(rs.next()){
				if(entityList == null){
					entityList = new ArrayList<TaEntity>();
				}
				
				if(qzEntityList == null){
					qzEntityList = new ArrayList<TaEntity>();
				}
				
				taPojo = new TaEntity();
				// Unlike the other queries, this one has no D_CONFIRM or D_SETT in the select
				// list. Fields are therefore set one by one here rather than through setPubField.
				super.setEntity(rs, taPojo);
				taPojo.setSellDate(rs.getDate("D_SELL"));
				taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
				taPojo.setCury(rs.getString("C_DC_CODE"));
				taPojo.setTotalAmount(rs.getBigDecimal("N_SELL_AMOUNT"));
				taPojo.setTotalMoney(rs.getDouble("N_SELL_MONEY"));
				taPojo.setTotalIncome(rs.getDouble("N_INCOME"));
				taPojo.setTotalSettleMoney(rs.getDouble("N_SETT_MONEY"));
				taPojo.setCashAccount(rs.getString("C_CA_CODE_SETT"));
				taPojo.setCaType(ActUtil.getCashAccountType(taPojo.getCashAccount()));
				
				// The money-fund flag depends only on the product, so it is the same for every row
				// of this run.
				if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)){
					taPojo.setHbjj(true);
				}
				
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				
				if(taPojo.getSellMode().equals(TradeMarksConsts.TA_QZ)){
					//强增数据排在强减之后
					qzEntityList.add(taPojo);
				}else{
					entityList.add(taPojo);
				}
			}
			
			// Both lists are created together on the first row, so entityList is non-null whenever
			// qzEntityList is. With no rows at all the method returns null, not an empty list.
			if(qzEntityList != null){
				entityList.addAll(qzEntityList);
			}
			
			return entityList;	
		} catch (SQLException e) {	
			logger.log("产品销售核算业务处理：查询基金强增强减业务数据出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

}
