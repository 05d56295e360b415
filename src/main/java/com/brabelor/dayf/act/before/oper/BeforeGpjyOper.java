/*
 * Flags GPJY trades (GPJY_BUY and GPJY_SELF rows in markets HKCG and HKCS) as net-receivable 'JYS'
 * or net-payable 'JYF' in C_DESC. beforeBusinessOper loads the portfolio's settlement accounts
 * with those two ways and splits them by way. It then finds each actual settlement date of such
 * trades made on accDate and loads all trades settling on that date. getSettDateTradePojo rebuilds
 * the per-market net amount in mktJsjefx while loading, and isReletionJsjefx reads it to pick the
 * direction, so it must run after the same date's trades are loaded. Each matching trade gets its
 * flag through a separate update.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.para.co.tdsettca.dao.TdSettCaSqlBuilder;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 前业务处理类
 * 港股通交易
 */
public class BeforeGpjyOper extends AbBeforeBusinessOper{

	public BeforeGpjyOper(String port, Date accDate) {
		super(port, accDate);
	}
	
	/**
	 * Net settlement money per market code for the settlement date being processed, replaced on
	 * each getSettDateTradePojo call; positive means GPJY_BUY amounts outweigh GPJY_SELF amounts.
	 */
	private HashMap<String,Object> mktJsjefx = new HashMap();

	@Override
	public void deleteHistory(String port, Date accDate, String dataType)
			throws SQLException {

	}

	@Override
	public void beforeBusinessOper(String port, Date accDate,
			String businessType) throws Exception {
		boolean flag = true;
		//1、查询出净应付/净应收账户数据 并进行归类 方便查询比对时筛选
		HashMap<String,List<TdSettCa>> tdSettCaMap = new HashMap();
		List<TdSettCa> tdSettCaList = getSettCaList(port);
		if(tdSettCaList != null && tdSettCaList.size() > 0){
			List<TdSettCa> tdSettCaListJys = new ArrayList();//净应收
			List<TdSettCa> tdSettCaListJyf = new ArrayList();//净应付
			for (TdSettCa tdSettCa : tdSettCaList) {
				// Any account whose way is not JYS goes to the JYF list; the query allows only JYF
				// and JYS, so that list is exactly the JYF accounts.
				if("JYS".equals(tdSettCa.getC_SETT_WAY())){
					tdSettCaListJys.add(tdSettCa);
				}else{
					tdSettCaListJyf.add(tdSettCa);
				}
			}
			
			// Only non-empty lists are stored, so a missing key later means no account exists for
			// that direction.
			if(tdSettCaListJys.size() > 0){
				tdSettCaMap.put("JYS", tdSettCaListJys);
			}
			if(tdSettCaListJyf.size() > 0){
				tdSettCaMap.put("JYF", tdSettCaListJyf);
			}
		}
		//2、查询当天涉及到的交收日期
		List<Date> tdSettDateList = new ArrayList();
		// With no JYF or JYS account configured, no dates are fetched and the method ends without
		// updates.
		if(tdSettCaMap.size() > 0){
			tdSettDateList = getSettDateList(port,accDate);
		}
		//3、根据交收日期查询交易明细，判断是否需要设置净应收/净应付标志
		for (Date tdSettDate : tdSettDateList) {
			// Must come before isReletionJsjefx for these trades, because this call rebuilds
			// mktJsjefx for this settlement date.
			List<EtfMainTrade> tradePojos = getSettDateTradePojo(port, tdSettDate);
			
			for (EtfMainTrade tradePojo : tradePojos) {
				String reletionJsjefx = isReletionJsjefx(tradePojo,tdSettCaMap);
				// A single space means no matching account, so that trade's C_DESC is left
				// unchanged.
				if(!" ".equals(reletionJsjefx)){
					updateJsjefxSign(tradePojo.getId(), reletionJsjefx);
				}
			}
		}
		
	}
	
	/**
	 * inner desc: 获取组合的净应付/净应收账户数据
	 * @param port
	 * @return
	 * @throws Exception
	 */
	private List<TdSettCa> getSettCaList(String port)
					throws Exception{
				StringBuffer buf = new StringBuffer();
				List<TdSettCa> tdSettCaList = new ArrayList<TdSettCa>();
				try{
					buf.append(" SELECT * FROM T_P_CO_TD_SETT_CA WHERE C_PORT_CODE = ? AND C_SETT_WAY IN ('JYF','JYS') ");
					Object[] paramsList = {port};
					tdSettCaList = QueryRunner.query(getDbConn(), buf.toString(), paramsList, new TdSettCaSqlBuilder(), TdSettCa.class);
				}catch (Exception e) {
					logger.log("获取净应付、净应收模式维护的交易结算账户数据失败", e);
					throw e;
				}finally {
					StringUtil.clearStringBuffer(buf);
				}
				return tdSettCaList;
	}
	
	/**
	 * 获取当天涉及到的交收日期
	 * @throws Exception 
	 */
	private List<Date> getSettDateList(String port,Date accDate) throws Exception{
		StringBuffer buf = new StringBuffer();
		List<Date> settDateList = new ArrayList<Date>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		try{
			// Grouping by D_SETT_FACT returns each distinct settlement date once among trades made
			// on accDate.
			buf.append(" select D_SETT_FACT from T_D_AC_TRADE_IVT where c_port_code=? ");
			buf.append(" AND C_TD_TYPE='GPJY' AND c_dt_code in ('GPJY_BUY','GPJY_SELF')  ");
			buf.append(" AND C_MKT_CODE IN ('HKCG','HKCS') AND D_TRADE=?  ");
			buf.append(" AND N_CHECK_STATE=1 AND C_DATA_IDF='H' GROUP BY D_SETT_FACT ");
			Object[] paramsList = {port,accDate};
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				Date settDate = rs.getDate("D_SETT_FACT");
				settDateList.add(settDate);
			}
		}catch (Exception e) {
			logger.log("获取净应付、净应收模式维护的交易结算账户数据失败", e);
			throw e;
		}finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buf);
		}
		return settDateList;
	}
	
	/**
	 * 根据交收日期，获取当天涉及到的港股通交易明细
	 * @param port
	 * @param settDate
	 * @return
	 * @throws Exception
	 */
	private List<EtfMainTrade> getSettDateTradePojo(String port,Date settDate) throws Exception{
		StringBuffer buf = new StringBuffer();
		List<EtfMainTrade> tradePojoList = new ArrayList<EtfMainTrade>();
		mktJsjefx = new HashMap();
		ResultSet rs = null;
		PreparedStatement pst = null;
		try{
			// Selects by settlement date, not trade date, so trades from other trade dates
			// settling the same day also enter the net.
			buf.append(" select * from T_D_AC_TRADE_IVT  where c_port_code=?   ");
			buf.append(" AND C_TD_TYPE='GPJY' AND c_dt_code in ('GPJY_BUY','GPJY_SELF')  ");
			buf.append(" AND C_MKT_CODE IN ('HKCG','HKCS') AND D_SETT_FACT=?  ");
			buf.append(" AND C_DATA_IDF='H' AND N_CHECK_STATE=1  ");
			Object[] paramsList = {port,settDate};
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				EtfMainTrade etfTrade = new EtfMainTrade();
				etfTrade.setId(rs.getString("C_IDEN"));
				etfTrade.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				etfTrade.setC_DC_CODE(rs.getString("C_DC_CODE"));
				etfTrade.setC_CA_CODE_SETT_DUE(rs.getString("C_CA_CODE_SETT_DUE"));
				etfTrade.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				etfTrade.setC_DT_CODE(rs.getString("C_DT_CODE"));
				etfTrade.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE"));
				etfTrade.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				// Amounts are summed per market with GPJY_SELF rows negated; e.g. in HKCG a
				// GPJY_BUY of 100 and a GPJY_SELF of 30 give 70.
				double qsk = rs.getDouble("N_SETT_MONEY_DUE");//应付款
				double ce = 0;
				if(mktJsjefx.containsKey(rs.getString("C_MKT_CODE"))){
					ce = (double) mktJsjefx.get(rs.getString("C_MKT_CODE"));
				}
				if("GPJY_SELF".equals(rs.getString("C_DT_CODE"))){
					qsk *= -1;
				}
				ce += qsk;
				// Each returned trade puts its market into the map, so isReletionJsjefx always
				// finds a value for that trade's market.
				mktJsjefx.put(rs.getString("C_MKT_CODE"),ce);
				tradePojoList.add(etfTrade);
			}
		}catch (Exception e) {
			logger.log("获取净应付、净应收模式维护的交易结算账户数据失败", e);
			throw e;
		}finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buf);
		}
		return tradePojoList;
	}
	
	/**
	 * 判断是否需要设置净应收净应付标志
	 * @param etfTrade
	 * @param tdSettCaMap
	 * @return
	 */
	private String isReletionJsjefx(EtfMainTrade etfTrade,HashMap<String,List<TdSettCa>> tdSettCaMap){
		boolean isReletionJsjefx = false;
		// A net above zero chooses JYF, and zero or below chooses JYS; e.g. 70 gives JYF and -50
		// gives JYS.
		double ce = (double) mktJsjefx.get(etfTrade.getC_MKT_CODE());
		String returnResult = " ";
		List<TdSettCa> tdSettCaList = new ArrayList<TdSettCa>();
		if(ce > 0 ){
			returnResult = "JYF";
			tdSettCaList = tdSettCaMap.get("JYF");
		}else{
			returnResult = "JYS";
			tdSettCaList = tdSettCaMap.get("JYS");
		}
		// 该方向没有维护账户时视为不匹配
		if(tdSettCaList == null){
			return " ";
		}
		// Account code, market and netting object must be equal. A single-space variety, trade
		// code, channel or direction on the account acts as a wildcard, and the variety also
		// matches when the trade's variety starts with the account's. One matching account is
		// enough.
		for (TdSettCa tdSettCa : tdSettCaList) {
			if(etfTrade.getC_CA_CODE_SETT_DUE().equals(tdSettCa.getC_CA_CODE())//结算账户一致
					&& etfTrade.getC_MKT_CODE().equals(tdSettCa.getC_MKT_CODE())//市场一致
					&& etfTrade.getC_DC_CODE().equals(tdSettCa.getC_DC_CODE())//轧差对象一致
					&& (" ".equals(tdSettCa.getC_SEC_VAR_CODE()) 
							|| (etfTrade.getC_SEC_VAR_CODE().equals(tdSettCa.getC_SEC_VAR_CODE()) 
									|| etfTrade.getC_SEC_VAR_CODE().startsWith(tdSettCa.getC_SEC_VAR_CODE()))) //证券品种一致
					&& (" ".equals(tdSettCa.getC_DT_CODE()) 
							|| etfTrade.getC_DT_CODE().equals(tdSettCa.getC_DT_CODE())) //交易类型一致
					&& (" ".equals(tdSettCa.getC_TD_CHAN_CODE()) 
							|| etfTrade.getC_TD_CHAN_CODE().equals(tdSettCa.getC_TD_CHAN_CODE())) //交易通道一致
					&& (" ".equals(tdSettCa.getC_DTA_CODE()) 
							|| etfTrade.getC_DTA_CODE().equals(tdSettCa.getC_DTA_CODE())) //交易方向一致
					){
				isReletionJsjefx = true;
			}
		}
		if(!isReletionJsjefx){
			returnResult = " ";
		}
		return returnResult;
	}
	
	/**
	 * 更新净应收/净应付标志
	 * @param id
	 * @param jsjefxSign
	 * @throws Exception
	 */
	private void updateJsjefxSign(String id,String jsjefxSign) throws Exception{
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		try{
			// Writes the flag into C_DESC of the row with that C_IDEN, one statement per call.
			buf.append(" update T_D_AC_TRADE_IVT set c_desc=? where c_iden=?  ");
			Object[] paramsList = {jsjefxSign,id};
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), paramsList);
			pst.executeUpdate();
		}catch (Exception e) {
			logger.log("获取净应付、净应收模式维护的交易结算账户数据失败", e);
			throw e;
		}finally {
			if(pst != null ){
				DbFun.closeStatementFinal(pst);
			}
			StringUtil.clearStringBuffer(buf);
		}
	}
}
