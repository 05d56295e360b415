package com.brabelor.dayf.act.businessOper.oper.gzzz;

import com.brabelor.data.ac.dzsxgzmxBook.pojo.DzsxgzmxBook;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.businessOper.algorithm.oper.ZqjyOper;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.act.valuePara.mp.AdmValueMP;
import com.brabelor.dayf.act.valuePara.mp.MarketPricePojo;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.para.co.fipay.pojo.FiPay;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecGzzzTradeEntityOper extends AbEntityOper {

	


	public void saveDZBooK(String portCode, Date actDate) throws SQLException, YssException {
		PreparedStatement pst = null;
		String sql = null;
		try{
			//先删除再插入大宗受限数据
			this.deleteDZBooK(portCode, actDate);
			//查询当天大宗受限数据
			List<DzsxgzmxBook> pojos = this.searchDZBooK(portCode, actDate);
			sql = "insert into T_D_AC_DZSX_GZMXBOOK(C_IDEN,C_PORT_CODE,D_TRADE,C_SEC_CODE,D_LOCK_BEGIN,D_LOCK_END,N_REM_DAY,N_TD_AMOUNT,N_TD_MONEY,n_GP_FAIRVALUE,n_DIS_RATE,n_TD_PRICE,n_TD_OCC,n_LD_BLC,n_JR_BLC)"
					+ "values (SEQU_D_AC_DZSX_GZMXBOOK.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			pst = this.getDbConn().prepareStatement(sql);
			for (int i = 0; i < pojos.size(); i++) {
				DzsxgzmxBook pojo = pojos.get(i);
				pst.setString(1, pojo.getC_PORT_CODE());
				pst.setDate(2, YssFun.toSqlDate(pojo.getD_TRADE()));
				pst.setString(3, pojo.getC_SEC_CODE());
				pst.setDate(4, YssFun.toSqlDate(pojo.getD_LOCK_BEGIN()));
				pst.setDate(5, YssFun.toSqlDate(pojo.getD_LOCK_END()));
				// Integer.valueOf and Double.valueOf throw on null or non-numeric getter values; a
				// NumberFormatException is not caught by the SQLException handler.
				pst.setInt(6, Integer.valueOf(pojo.getN_REM_DAY()));
				pst.setDouble(7, Double.valueOf(pojo.getN_TD_AMOUNT()));
				pst.setDouble(8, Double.valueOf(pojo.getN_TD_MONEY()));
				pst.setDouble(9, Double.valueOf(pojo.getN_GP_FAIRVALUE()));
				pst.setDouble(10,Double.valueOf(pojo.getN_DIS_RATE()));
				pst.setDouble(11,Double.valueOf(pojo.getN_TD_PRICE()));
				pst.setDouble(12,Double.valueOf(pojo.getN_TD_OCC()));
				pst.setDouble(13,Double.valueOf(pojo.getN_LD_BLC()));
				pst.setDouble(14,Double.valueOf(pojo.getN_JR_BLC()));
				pst.addBatch();
			}
			// The insert statement is prepared and executed even when the list is empty, in which
			// case nothing is written.
			pst.executeBatch();
			pst.clearBatch();
		}catch(SQLException e){
			logger.log("插入大宗受限数据失败！", e);
			throw new YssException("插入大宗受限数据失败！", e);
		}finally{
			if (pst != null) {
				// Called again in finally so pending batch entries are dropped when adding or
				// executing the batch fails.
				pst.clearBatch();
				DBUtils.cleanUp(pst);
			}
		}
	}
	
	 
	/**
	 * 查询当日还本付息、尚无估值行情且非成本法估值的债券
	 */
	@SuppressWarnings("unchecked")
	private List<MarketPricePojo> queryHbfx(String port, Date accDate) throws Exception{
		List<MarketPricePojo> pojoList = new ArrayList();
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT IVT.C_SEC_CODE,IVT.C_MKT_CODE,IVT.C_SEC_VAR_CODE,IVT.C_DV_INVEST_CLS,IVT.C_DV_ISSUE_MODE, ");
		sqlBuffer.append(" v.c_da_code_p,base.N_PRICE_FCR,base.N_FV_ISSUE,base.C_DV_AI_MOD,base.C_DV_QUT_MOD ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT IVT  ");
		sqlBuffer.append(" join t_p_sv_sec_base base on ivt.c_sec_code = base.c_Sec_Code ");
		sqlBuffer.append(" left join t_s_da_sec_var v on ivt.c_sec_var_code = v.c_sec_var_code ");
		sqlBuffer.append(" WHERE IVT.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND IVT.D_TRADE = ? ");
		sqlBuffer.append(" AND IVT.C_TD_TYPE = 'ZQJY' ");
		sqlBuffer.append(" AND IVT.C_DT_CODE = 'ZQJY_HBFX' ");
		sqlBuffer.append(" AND IVT.N_CHECK_STATE = 1 ");
		sqlBuffer.append(" and not exists (select 1 from T_D_AI_VAL_PR pr ");
		sqlBuffer.append(" where ivt.c_port_code = pr.c_port_code  ");
		sqlBuffer.append(" and ivt.c_Sec_Code = pr.c_val_pr_code ");
		sqlBuffer.append(" and ivt.d_trade = pr.d_val_acct ");
		sqlBuffer.append(" and ivt.c_dv_issue_mode = pr.c_dv_issue_mode ");
		sqlBuffer.append(" and ivt.c_dv_invest_cls = pr.c_dv_invest_cls ");
		// Excludes securities that already have a price row for the day whose data flag contains
		// H, matched on port, code, date, issue mode and investment class.
		sqlBuffer.append(" and pr.c_data_idf like '%H%') ");
		
		String queryHbfxSql = sqlBuffer.toString();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try{
			Object[] paramsList = { port, accDate };
			pst = QueryRunner.preparedStatement(getDbConn(), queryHbfxSql, paramsList);
			
			rs = pst.executeQuery();
			AdmValueMP admMp = new AdmValueMP();
			admMp.setDbConn(this.getDbConn());
			admMp.setAccDate(accDate);
			HashMap<String, ValPlan> valueMethods = admMp.queryValueMethods(port,accDate);
			while(rs.next()){
				MarketPricePojo pojo = new MarketPricePojo();
				pojo.setMarket(rs.getString("C_MKT_CODE"));
				pojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				pojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				pojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				pojo.setSecCode(rs.getString("C_SEC_CODE"));
				pojo.setParentVariety(rs.getString("C_DA_CODE_P"));
				pojo.setAiMod(rs.getString("C_DV_AI_MOD"));
				pojo.setContractMultiplier(rs.getDouble("N_FV_ISSUE"));
				pojo.setPriceFcr(rs.getDouble("N_PRICE_FCR"));
				pojo.setSecInvestment(rs.getString("C_DV_QUT_MOD"));
				pojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
				pojo.setPort(port);
				pojo.setMpDate(accDate);
				// Securities valued by the VM_CBF method are skipped, as the query comment says
				// cost-method bonds are excluded.
				ValPlan valueMethod = admMp.getMatchedValPlan(pojo, valueMethods);
				if(valueMethod != null && "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())){
					continue;
				}
				String dvPlatStr = "";
				// Defaults to 2 digits and an empty platform when no plan matches.
				int blws = 2;
				if (valueMethod != null) {
					dvPlatStr = valueMethod.getC_DV_PLAT();
					if (valueMethod != null) {
						blws = valueMethod.getN_PRICE_DIGIT();
					}
					pojo.setPriceDigit(blws);
					pojo.setMpType(valueMethod.getC_DV_VAL_PRICE());
				}
				
				// A security that already has a market price on the plan's platform for the day is
				// skipped; only ones without a price are returned.
				SecMkt secMkt = SecMpHandler.getInstance().getMpSecMkt(this.getDbConn(), pojo.getSecCode(), accDate, dvPlatStr, port, pojo.getPriceFcr());
				if(secMkt != null){
					continue;
				}
				pojoList.add(pojo);
			}
		}catch(SQLException e){
			logger.log("自动计算还本证券：查询还本付息失败", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return pojoList;
	}
	
	public void dzsxInsertTempTable(Connection conn,HashMap<String,List<String>> secMap) throws SQLException{
		List<Object[]> disCodeSec = new ArrayList ();  
		Object[] disCodeecArray;
		try {
			for (Map.Entry<String,List<String>> entry:secMap.entrySet()){
				String disCode = entry.getKey();
				List<String> secCodes = entry.getValue();
				for(String secCode:secCodes){
					// Each row has four slots: slot 0 holds the plan code and slot 2 the security
					// code; slots 1 and 3 stay null.
					disCodeecArray = new Object[4];
					disCodeecArray[0] = disCode;
					disCodeecArray[2]= secCode;
					disCodeSec.add(disCodeecArray);
				}
			}
			// Every plan and security pair goes in one call; an empty map passes an empty list.
			TempTableUtil.insertActAideTable(conn, disCodeSec);
		} catch (SQLException e) {
			logger.log("大宗受限持仓证券匹配到的方案信息插入临时表失败", e);
			throw e;
		}
	}

	 
	/**
	 * 节假日证券还本付息行情处理
	 */
	public int zqhbhq(int maxVoucher) throws Exception{
		try {
			// Set first so the early return for an empty list still returns the caller's voucher
			// number.
			this.maxVoucherNum = maxVoucher;
			List<MarketPricePojo> secHbfxList = queryHbfx(port,accDate);
			// Nothing to price: returns the voucher number unchanged and writes nothing.
			if(secHbfxList == null || secHbfxList.isEmpty()){
				return maxVoucherNum;
			}
			String hbparam = this.actParams.actSummaryParams.get("AO_ZQ_HBFX_HQ");
			ZqjyOper zqjyOper = new ZqjyOper(port,accDate);
			zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = actParams;
			HashMap<String, FiPay> payMap = zqjyOper.querySecFiPayWhenIsHbfx(port, accDate);
			for(MarketPricePojo pojo:secHbfxList){
				double money = 0;
				// Each branch needs a non-null parameter matching one constant; any other value
				// leaves money at 0 but still deletes and inserts a row.
				if(hbparam != null && VocabularyConsts.ZQ_HBFX_HQ_CB.equals(hbparam)){
					money = this.zqcc(pojo.getSecCode());
				}else if(hbparam != null && VocabularyConsts.ZQ_HBFX_HQ_MZ.equals(hbparam)){
					if(payMap != null){
						FiPay fiPay = payMap.get(pojo.getSecCode());
						FiPay recentlyFiPay = zqjyOper.querySecRecentlyFiPay(pojo.getSecCode(), this.accDate);
						if(fiPay != null && recentlyFiPay != null){
							Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(this.getDbConn(), pojo.getSecCode(), this.accDate ,this.port);
							SecMkt mkt = SecMpHandler.getInstance().getPrSecMkt(this.getDbConn(), pojo.getSecCode(), mpDate, this.port);
							// With a zero close on that price date, the recent remaining principal
							// is used as the base instead; the amount subtracted is the drop in
							// remaining principal between the recent payment and today's. For
							// example, close 100, recent 100, today 80 gives 100 - 20 = 80. A null
							// mkt is not checked on this path.
							money = YssD.sub(Double.valueOf(mkt.getN_PRICE_CLOSE()).doubleValue() == 0.0 ? recentlyFiPay.getN_REM_COR().doubleValue() : Double.valueOf(mkt.getN_PRICE_CLOSE()).doubleValue() ,
									YssD.sub(recentlyFiPay.getN_REM_COR(), fiPay.getN_REM_COR()));
						}
					}
				}else if(hbparam != null && VocabularyConsts.ZQ_HBFX_HQ_MR.equals(hbparam)){
					if(payMap != null){
						FiPay fiPay = payMap.get(pojo.getSecCode());
						FiPay recentlyFiPay = zqjyOper.querySecRecentlyFiPay(pojo.getSecCode(), this.accDate);
						if(fiPay != null && recentlyFiPay != null){
							Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(this.getDbConn(), pojo.getSecCode(), this.accDate ,this.port);
							SecMkt mkt = SecMpHandler.getInstance().getPrSecMkt(this.getDbConn(), pojo.getSecCode(), mpDate, this.port);
							// Only runs with a price row and a nonzero recent remaining principal,
							// so the division below cannot divide by zero; otherwise money stays
							// 0.
							if(mkt != null && recentlyFiPay.getN_REM_COR() != null && new BigDecimal(0).compareTo(recentlyFiPay.getN_REM_COR()) != 0){
								//行情收盘价 × 本次剩余本金 / 最近一次剩余本金，保留两位小数
								money = YssD.round(YssD.div(YssD.mulD(new BigDecimal(mkt.getN_PRICE_CLOSE()),fiPay.getN_REM_COR()),recentlyFiPay.getN_REM_COR()),2);
							}
						}
					}
				}
				// Negative results are clamped to 0, so the insert never writes a negative amount.
				if(money < 0){
					money = 0;
				}
				//删除导入的估增金额的重复数据
				delete(pojo.getSecCode(),pojo.getInvestClass());
				// The amount is rounded to the plan's price digits. Without a matched plan this
				// uses the pojo's own default digits, because setPriceDigit is only called when a
				// plan exists.
				insert(pojo.getSecCode(), YssD.round(money, pojo.getPriceDigit()),pojo.getInvestClass());
			}
		} catch (Exception e) {
			logger.log("证券类估值增值业务处理：节假日还本付息行情处理失败", e);
			throw e;
		}
		return maxVoucherNum;
	}


}
