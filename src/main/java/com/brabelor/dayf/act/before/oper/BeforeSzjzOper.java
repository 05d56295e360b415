/*
 * Prepares data for a port and accrual date before the income and expense carry-over runs. Each of
 * three steps loads the accrual settings valid on that date with N_CHECK_STATE = 1. For each
 * setting it runs the Jython algorithm to get an interest amount rounded to 2 decimals, then adds
 * those amounts to rows of T_D_AC_TRADE_SETT. beforeBusinessOper runs the steps in a fixed order.
 * The first is keyed by account type plus the transfer-account table (config INFI_JC_LJTZJX_YFD),
 * the second by account type alone (INFI_JC_HJJY_SH_HYZJ), and the third per cash account
 * (INFI_LJTZJX_GGT). Each step catches and logs its own exceptions, so a failure in one does not
 * stop the next.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.algo.core.JythonFactory;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.accrcashs.pojo.AccrCashs;
import com.brabelor.para.ao.accrcashs.pojo.AccrPara;

import dataservice.comm.pojo.CashAcc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declares no fields of its own; the constructor hands port and accDate to the superclass, and the
 * methods below read this.port and this.accDate alongside their own parameters.
 */
public class BeforeSzjzOper extends AbBeforeBusinessOper {
	public BeforeSzjzOper(String port, Date accDate) {
		super(port, accDate);
	}
	@Override
	public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {

	}

	@Override
	public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
		// Each step queries the settings and runs every setting's algorithm again, so one call
		// executes each algorithm three times.
		updateLJTZJX(port, accDate);
		updateHYZJ(port, accDate);

		updateLJTZJXGGT(port, accDate);
	}

	/*
	 * 累计套利交割-港股通款
	*/
	private void updateLJTZJXGGT(String port, Date accDate) {
				
		try{
		List<AccrCashs> cashAccountList = queryAccrCashsData(port, accDate);
		// Keyed by cash account code. If two settings share an account, the later one in the list
		// overwrites the earlier amount instead of adding to it.
		HashMap<String, Double> mapggt = new HashMap<String, Double>();
		if(cashAccountList == null || cashAccountList.isEmpty()){
			return;
		}
		StringBuffer cashCodes = new StringBuffer();
		AccrualEntity accEntity;
		for (AccrCashs eachCash : cashAccountList) {
			cashCodes.append(eachCash.getC_CA_CODE()).append(",");
		}
		double interest=0.0;
		for (AccrCashs eachCash : cashAccountList) {
			accEntity = toAccrualEntity(eachCash);
			// 构建资金首次基数据准备
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("portCode", this.port);
			map.put("actDate", this.accDate);
			map.put("accrCashs", eachCash);
			
			// Parameters arrive sorted by D_BEGIN ascending. So when several with the same code
			// pass the date check, the last one put, with the latest D_BEGIN, is the one the
			// algorithm sees.
			for (AccrPara accrPara : eachCash.getAccrParaList()) {
				// Keeps only parameters for which YssFun.dateDiff from this.accDate to D_BEGIN is
				// zero or negative.
				if (YssFun.dateDiff(this.accDate, accrPara.getD_BEGIN()) <= 0) {
					map.put(accrPara.getC_PARA_CODE(), accrPara);
				}
			}

			// 构建算法脚本引擎工厂，执行算法
			JythonFactory algoFactory = JythonFactory.getInstance();
			// count starts at 0, so doFee makes up to eight attempts. If all fail, the exception
			// reaches the catch below and none of the amounts gathered so far are written.
			double doub = doFee(algoFactory, eachCash.getC_ALGO_CODE(), map, 0);
			interest = YssFun.roundIt(doub, 2);	
			mapggt.put(accEntity.getCashAccount(), interest);
		}

		// Runs only after every setting has been computed, so this step's writes all happen after
		// the algorithm loop.
		updateRecMoney(port,mapggt);
		}catch (Exception e) {
			logger.log("核算证券转换业务前置处理：执行收支结转前置处理失败",e);
		}

	}
	
 	/**
	 * 累计套利交割-银期
	 * @param port
	 * @param accDate
	 */
	private void updateLJTZJX(String port, Date accDate) {
		try{
		List<AccrCashs> cashAccountList = queryAccrCashsData(port, accDate);
		if(cashAccountList == null || cashAccountList.isEmpty()){
			return;
		}
		StringBuffer cashCodes = new StringBuffer();
		AccrualEntity accEntity;
		for (AccrCashs eachCash : cashAccountList) {
			cashCodes.append(eachCash.getC_CA_CODE()).append(",");
		}
		// Each slot starts at 0.0, and a slot with no matching account keeps 0.0, so its updates
		// below add or subtract nothing.
		double interest=0.0, shbzj =0.0, shbfj=0.0, szbzj =0.0,szbfj=0.0,ck=0.0 ;
		
		// Maps each ZHZHZD_* business type to its configured cash account. A type missing from the
		// map yields null, which equals never matches, so that slot stays 0.0.
		HashMap<String, String> zhzdAccMap = queryZhzdAcc();
		
		for (AccrCashs eachCash : cashAccountList) {
			accEntity = toAccrualEntity(eachCash);
			// 构建资金首次基数据准备
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("portCode", this.port);
			map.put("actDate", this.accDate);
			map.put("accrCashs", eachCash);
			
			for (AccrPara accrPara : eachCash.getAccrParaList()) {
				if (YssFun.dateDiff(this.accDate, accrPara.getD_BEGIN()) <= 0) {
					map.put(accrPara.getC_PARA_CODE(), accrPara);
				}
			}

			// 构建算法脚本引擎工厂，执行算法
			JythonFactory algoFactory = JythonFactory.getInstance();
			double doub = doFee(algoFactory, eachCash.getC_ALGO_CODE(), map, 0);
			interest = YssFun.roundIt(doub, 2);		
					
			// An amount is used only when both the account type and the configured account match.
			// An ACC_SAV account other than the ZHZHZD_YHCK one is computed but dropped, and if
			// two settings match one slot the later one wins. A null caType makes equals throw,
			// which ends the step through the catch.
			if (accEntity.getCaType().equals("ACC_EX_RES_CG") &&
					accEntity.getCashAccount().equals(zhzdAccMap.get("ZHZHZD_BFJ_SH"))) {
					shbfj = interest;
					} else if(accEntity.getCaType().equals("ACC_EX_RES_CS") && 
							accEntity.getCashAccount().equals(zhzdAccMap.get("ZHZHZD_BFJ_SZ"))) {
							szbfj = interest;
				    } else if(accEntity.getCaType().equals("ACC_TD_BAIL_CG") &&
				    		 accEntity.getCashAccount().equals(zhzdAccMap.get("ZHZHZD_BZJ_SH"))){
				    	 shbzj = interest;
				    }else if(accEntity.getCaType().equals("ACC_TD_BAIL_CS") && 
				    		 accEntity.getCashAccount().equals(zhzdAccMap.get("ZHZHZD_BZJ_SZ"))){
				    	 szbzj = interest;
				    }else if(accEntity.getCaType().equals("ACC_SAV") &&
				    		 accEntity.getCashAccount().equals(zhzdAccMap.get("ZHZHZD_YHCK"))){
				    	ck = interest;
				     }
		}
		
		// Arguments are positional; the signature order is shbzj, shbfj, szbzj, szbfj, ck, the
		// same order used here.
		updateRecMoney(port, accDate, shbzj, shbfj,szbzj, szbfj, ck);		
		}catch (Exception e) {
			logger.log("核算证券转换业务前置处理：执行收支结转前置处理失败",e);
		}
		
	}
	/**
	 * 查询交易设置中隔夜转入对应的账户
	 * @throws SQLException 
	 */
	private HashMap<String, String> queryZhzdAcc() throws SQLException{
		// Takes no parameters: the query reads this.port and this.accDate.
		HashMap<String, String> zhzdAccMap = new HashMap<>();
		StringBuffer sb = new StringBuffer() ;
		PreparedStatement pst = null;
		ResultSet rs = null ;
		// Only rows whose D_BEGIN to D_END range covers the date count. If two rows share a
		// business type, the one read last wins.
		sb.append(" SELECT T.C_BUSI_TYPE,T.C_CA_CODE FROM T_P_CO_TD_ACC_CONVERT T WHERE C_PORT_CODE= ?  AND ? BETWEEN T.D_BEGIN AND T.D_END  ");
		sb.append(" and t.c_busi_type in ('ZHZHZD_BZJ_SH','ZHZHZD_BFJ_SH','ZHZHZD_YHCK','ZHZHZD_BZJ_SZ','ZHZHZD_BFJ_SZ') ");
		try {
			pst = getDbConn().prepareStatement(sb.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){
				zhzdAccMap.put(rs.getString("C_BUSI_TYPE"), rs.getString("C_CA_CODE"));
			}
		} catch (SQLException e) {
			// The error is logged, not rethrown, so the caller gets whatever was read before the
			// failure, possibly an empty map, and unmatched slots stay 0.0.
			logger.log(e.getMessage());
		}finally{
			DBUtils.cleanUp(rs,pst);
		}
		return zhzdAccMap;
	}
	/**
	 * 核算证券转换产生的 活期转证-活期转证
	 */
	private void updateHYZJ(String port, Date accDate) {
		try{
		List<AccrCashs> cashAccountList = queryAccrCashsData(port, accDate);
		if(cashAccountList == null || cashAccountList.isEmpty()){
			return;
		}
		StringBuffer cashCodes = new StringBuffer();
		AccrualEntity accEntity;
		for (AccrCashs eachCash : cashAccountList) {
			cashCodes.append(eachCash.getC_CA_CODE()).append(",");
		}
		// Slots are chosen by account type alone. With several ACC_SAV settings, only the last
		// one's amount survives.
		double interest=0.0, jjsbfj=0.0, etfbfj=0.0, yhck=0.0 ;

		for (AccrCashs eachCash : cashAccountList) {
			accEntity = toAccrualEntity(eachCash);
			// 构建资金首次基数据准备
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("portCode", this.port);
			map.put("actDate", this.accDate);
			map.put("accrCashs", eachCash);
			
			for (AccrPara accrPara : eachCash.getAccrParaList()) {
				if (YssFun.dateDiff(this.accDate, accrPara.getD_BEGIN()) <= 0) {
					map.put(accrPara.getC_PARA_CODE(), accrPara);
				}
			}

			// 构建算法脚本引擎工厂，执行算法
			JythonFactory algoFactory = JythonFactory.getInstance();
			double doub = doFee(algoFactory, eachCash.getC_ALGO_CODE(), map, 0);
			interest = YssFun.roundIt(doub, 2);		
					
			if (accEntity.getCaType().equals("ACC_EX_RES_JJS")) {
					jjsbfj = interest;
					} else if(accEntity.getCaType().equals("ACC_EX_RES_ETF")) {
						etfbfj = interest;
				    } else if(accEntity.getCaType().equals("ACC_SAV")){
				    	yhck = interest;
				    }
		}
		
		updateHYZJRecMoney(port, accDate, jjsbfj, etfbfj, yhck);	
		}catch (Exception e) {
			logger.log("核算证券转换业务前置处理：执行收支结转前置处理失败",e);
		}
		
	}

	/**
	 * Adds each amount to n_money_rec of INFI_JC_HJJY_SH_HYZJ rows for the trade date whose
	 * C_DATA_IDF contains Z. None of the updates change the columns they filter on, so the same
	 * rows match on every call.
	 */
	private void updateHYZJRecMoney(String port , Date accDate, double jjsbfj, double etfbfj, double yhck) throws Exception {
		PreparedStatement pst = null ;
		
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			
			sqlBuffer.setLength(0);
			sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ? ");
			sqlBuffer.append(" WHERE c_port_code = ? and c_cfg_code = 'INFI_JC_HJJY_SH_HYZJ' ");
			sqlBuffer.append(" and d_trade = ? and c_dv_acc_type_i = 'ACC_EX_RES_ETF' AND C_DATA_IDF LIKE '%Z%' ");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			// The three updates filter on different c_dv_acc_type_i values and touch disjoint
			// rows, so their order does not change the result.
			pst.setDouble(1, etfbfj);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
			sqlBuffer.setLength(0);
			sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ? ");
			sqlBuffer.append(" WHERE c_port_code = ? and c_cfg_code = 'INFI_JC_HJJY_SH_HYZJ' ");
			sqlBuffer.append(" and d_trade = ? and c_dv_acc_type_i = 'ACC_EX_RES_JJS' AND C_DATA_IDF LIKE '%Z%' ");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDouble(1, jjsbfj);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
			sqlBuffer.setLength(0);
			sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ? ");
			sqlBuffer.append(" WHERE c_port_code = ? and c_cfg_code = 'INFI_JC_HJJY_SH_HYZJ' ");
			sqlBuffer.append(" and d_trade = ? and c_dv_acc_type_i = 'ACC_SAV' AND C_DATA_IDF LIKE '%Z%' ");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDouble(1, yhck);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (SQLException e) {
			// The error is logged, not rethrown; updates that already ran keep their effect.
			logger.log("核算证券转换业务前置处理：执行收支结转前置处理失败", e);
		}finally{
			DBUtils.cleanUp(pst);
		}
	}
	/**
	 * 累计套利交割-周课港股通款
	 * @param port
	 * @param mapggt
	 * @return
	 * @throws SQLException
	 */
	private List<AccrCashs> updateRecMoney(String port,HashMap<String, Double> mapggt) 
			throws SQLException {
		List<AccrCashs> accrCashSettings = new ArrayList<AccrCashs>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			
			// For each account, four statements run in order. The fourth depends on rows that the
			// second turned into 'BH'.
			Set<Map.Entry<String,Double>> set=mapggt.entrySet();
			for(Map.Entry<String, Double> mep:set){	
				// 核算港股通款时 中转、保证、研支状态需要改为'已计提'
				sqlBuffer.setLength(0);
				// SQL substr is 1-based. Rows with 'ZZ' at positions 6-7 keep their first six
				// characters and get 'H' appended, dropping anything after position 7; e.g.
				// 'ABCDEZZ' becomes 'ABCDEZH'. The row then no longer matches 'ZZ'.
				sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?, C_DP_BZ = substr(C_DP_BZ,1,6)||'H' ");
				sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_LJTZJX_GGT'  ");
				sqlBuffer.append("  and d_trade = ? and c_ca_code_i = ? AND substr(C_DP_BZ,6,2) ='ZZ'  AND C_DATA_IDF LIKE '%Z%'");
				DBUtils.cleanUp(pst);
				pst = getDbConn().prepareStatement(sqlBuffer.toString());
				pst.setDouble(1, mep.getValue());
				pst.setString(2, port);
				pst.setDate(3, YssFun.toSqlDate(accDate));
				pst.setString(4, mep.getKey());
				pst.executeUpdate();
				
				sqlBuffer.setLength(0);
				// Same pattern at positions 8-9: 'ABCDEFGBZ' becomes 'ABCDEFGBH'. Only these rows
				// get the amount in n_money_acc as well as in n_money_rec.
				sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?,n_money_acc = n_money_acc+ ?, C_DP_BZ = substr(C_DP_BZ,1,8)||'H' ");
				sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_LJTZJX_GGT'  ");
				sqlBuffer.append("  and d_trade = ? and c_ca_code_i = ? AND substr(C_DP_BZ,8,2) ='BZ'  AND C_DATA_IDF LIKE '%Z%'");
				DBUtils.cleanUp(pst);
				pst = getDbConn().prepareStatement(sqlBuffer.toString());
				pst.setDouble(1, mep.getValue());
				pst.setDouble(2, mep.getValue());
				pst.setString(3, port);
				pst.setDate(4, YssFun.toSqlDate(accDate));
				pst.setString(5, mep.getKey());
				pst.executeUpdate();
				
				sqlBuffer.setLength(0);
				// 'YZ' at positions 8-9 becomes 'YH'; only n_money_rec grows.
				sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?, C_DP_BZ = substr(C_DP_BZ,1,8)||'H' ");
				sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_LJTZJX_GGT'  ");
				sqlBuffer.append("  and d_trade = ? and c_ca_code_i = ? AND substr(C_DP_BZ,8,2) ='YZ'  AND C_DATA_IDF LIKE '%Z%'");
				DBUtils.cleanUp(pst);
				pst = getDbConn().prepareStatement(sqlBuffer.toString());
				pst.setDouble(1, mep.getValue());
				pst.setString(2, port);
				pst.setDate(3, YssFun.toSqlDate(accDate));
				pst.setString(4, mep.getKey());
				pst.executeUpdate();
				
//				收到比较金额后，同步抵扣系统中其他账户的比较金额，运算后为负数则取值为0
				sqlBuffer.setLength(0);
				sqlBuffer.append("update T_D_AC_TRADE_SETT c ");
				// Subtracts the account's amount with a floor of zero. With 30 to apply, 100
				// becomes 70 and 20 becomes 0, and exactly 30 also gives 0 because the test is
				// strictly greater than zero.
				sqlBuffer.append(" set c.n_money_acc = case when c.n_money_acc-?>0 then c.n_money_acc-? else 0 end ");
				// Targets rows in the same port that share the first seven characters of C_DP_BZ
				// with a 'BH' row of this account on the trade date but belong to a different
				// account.
				sqlBuffer.append("where c_iden in( ");
				sqlBuffer.append("select a.c_iden from ");
				// Subquery a has no trade-date or config filter, so rows of any date or config
				// code in the port can be reduced. The 'BH' rows include those just set by the
				// second update, which is why that update must run first.
				sqlBuffer.append("( select * from T_D_AC_TRADE_SETT  where  c_port_code = ?) a ");
				sqlBuffer.append("left join ( select * from T_D_AC_TRADE_SETT ");
				sqlBuffer.append("where c_port_code = ? ");
				sqlBuffer.append("and d_trade = ? ");
				sqlBuffer.append("and C_CA_CODE_I =? ");
				sqlBuffer.append("and substr(C_DP_BZ,8,2) = 'BH') b ");
				sqlBuffer.append("on substr(a.C_DP_BZ,1,7) = substr(b.C_DP_BZ,1,7) ");
				// Excluding the same account keeps this account's own rows, including the 'BH' row
				// just credited, from being reduced.
				sqlBuffer.append("and  a.C_CA_CODE_I != b.C_CA_CODE_I ");
				sqlBuffer.append("where b.c_iden is not null )");
				DBUtils.cleanUp(pst);
				pst = getDbConn().prepareStatement(sqlBuffer.toString());
				pst.setDouble(1, mep.getValue());
				pst.setDouble(2, mep.getValue());
				pst.setString(3, port);
				pst.setString(4, port);
				pst.setDate(5, YssFun.toSqlDate(accDate));
				pst.setString(6, mep.getKey());
				pst.executeUpdate();
		}
		} catch (SQLException e) {
			// An SQL error is logged and ends the loop. Accounts later in the map's unspecified
			// iteration order get no updates, while earlier ones keep theirs.
			logger.log("核算证券转换业务前置处理：执行收支结转前置处理失败", e);
		}finally {
			DbFun.closeResultSetFinal(rs);
			DBUtils.cleanUp(pst);
		}

		return accrCashSettings;
	}
	
	
	/**
	 * 累计套利交割-银期
	 * @param port
	 * @param accDate
	 * @param shbzj
	 * @param shbfj
	 * @param szbzj
	 * @param szbfj
	 * @param ck
	 * @return
	 * @throws Exception
	 */
	private List<AccrCashs> updateRecMoney(String port, Date accDate,double shbzj, double shbfj, double szbzj, double szbfj, double ck) throws Exception {
		List<AccrCashs> accrCashSettings = new ArrayList<AccrCashs>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			//源数据管理中冲减深圳比较金额，需要根据冲减金额是否为0分别进行辅助编辑 暂估深圳计提利息 的3条或4条处理
			//对比较金额进行加减金额成正负时，比较金额最终取值为0
			
			//累计套利交割-银期：深圳比较金额冲减  深圳冲减 比较金额
			sqlBuffer.append(" select n_money_acc from T_D_AC_TRADE_SETT WHERE n_money_acc - ? <= 0");
			sqlBuffer.append(" and c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
			sqlBuffer.append(" and d_trade = ? and c_dv_acc_type_i = 'ACC_EX_RES_CS' AND C_DESC = '  ' AND C_DATA_IDF LIKE '%Z%'");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDouble(1, shbfj);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs  =pst.executeQuery();
			
			// Holds the last matching row's amount, or 0 when none match. A matching row whose
			// amount is exactly 0 is handled the same as no match.
			double cf_szbfj=0.0;
			while(rs.next()){
				cf_szbfj = rs.getDouble("N_MONEY_ACC");
			}
			
			//本次冲减比较金额 = 本次进行冲减比较金额（接口传输内容）- 活期进行冲减比较金额 + 沪市暂估利息金额 - 深市暂估利息金额
			sqlBuffer.setLength(0);
			// Setting C_DESC to one space takes the row out of both the two-space and three-space
			// filters, so a repeated call does not match it again.
			sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?,n_money_acc = n_money_acc+ ?, C_DESC = ' ' ");
			sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
			sqlBuffer.append("  and d_trade = ? and c_dv_acc_type_i = 'ACC_EX_RES_CG' AND C_DESC = '  ' AND C_DATA_IDF LIKE '%Z%'");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDouble(1, shbfj);
			// Worked case with shbfj = 50. A CS amount of 30 passes the check, so cf_szbfj = 30
			// and the CG row gains 30. A CS amount of 80 fails it, so cf_szbfj stays 0 and the CG
			// row gains the full 50.
			if ( cf_szbfj == 0 )
			{
				pst.setDouble(2, shbfj);
			}
			else
			{
				pst.setDouble(2, cf_szbfj);
			}
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
			sqlBuffer.setLength(0);
			sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?, C_DESC = ' ' ");
			sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
			// Three-space CG rows only receive shbfj in n_money_rec; their n_money_acc is left
			// alone.
			sqlBuffer.append("  and d_trade = ? and c_dv_acc_type_i = 'ACC_EX_RES_CG' AND C_DESC = '   ' AND C_DATA_IDF LIKE '%Z%'");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDouble(1, shbfj);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
			//删除前面操作中已经对深圳比较金额减过的余额
			sqlBuffer.setLength(0);
			
			// Continuing the example: with 80, the CS row keeps 80 - 50 = 30 and gains szbfj in
			// n_money_rec. With 30, the CS row is deleted because its whole amount moved to CG.
			// The select above must run before this, since this step changes or removes the rows
			// it reads.
			if ( cf_szbfj == 0 )
			{			
				sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?,n_money_acc = n_money_acc - ?, C_DESC = ' ' ");
				sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
				sqlBuffer.append("  and d_trade = ? and c_dv_acc_type_i = 'ACC_EX_RES_CS' AND C_DESC = '  ' AND C_DATA_IDF LIKE '%Z%'");
				
				pst = getDbConn().prepareStatement(sqlBuffer.toString());
				pst.setDouble(1, szbfj);
				pst.setDouble(2, shbfj);
				pst.setString(3, port);
				pst.setDate(4, YssFun.toSqlDate(accDate));
				pst.executeUpdate();
			}
			else
			{
				sqlBuffer.append(" delete from T_D_AC_TRADE_SETT ");
				sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
				sqlBuffer.append("  and d_trade = ? and c_dv_acc_type_i = 'ACC_EX_RES_CS' AND C_DESC = '  ' AND C_DATA_IDF LIKE '%Z%'");
				
				pst = getDbConn().prepareStatement(sqlBuffer.toString());
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(accDate));
				pst.executeUpdate();
			}
			
			//本次冲减比较金额 = 本次进行冲减比较金额（接口传输内容）- 活期进行冲减比较金额 + 深市暂估利息金额
			sqlBuffer.setLength(0);
			// Three-space CS rows receive szbfj in n_money_rec whichever branch ran.
			sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?, C_DESC = ' ' ");
			sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
			sqlBuffer.append("  and d_trade = ? and c_dv_acc_type_i = 'ACC_EX_RES_CS' AND C_DESC = '   ' AND C_DATA_IDF LIKE '%Z%'");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDouble(1, szbfj);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
			//累计套利交割-银期：上海 比较金额冲减  上海保证金 比较金额
			sqlBuffer.setLength(0);
			// The bail accounts repeat the same move: shbzj is compared against ACC_TD_BAIL_CS and
			// credited to ACC_TD_BAIL_CG, and szbzj is credited to the CS rows.
			sqlBuffer.append(" select n_money_acc from T_D_AC_TRADE_SETT WHERE n_money_acc - ? <= 0");
			sqlBuffer.append(" and c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
			sqlBuffer.append(" and d_trade = ? and c_dv_acc_type_i = 'ACC_TD_BAIL_CS' AND C_DESC = '  ' AND C_DATA_IDF LIKE '%Z%'");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDouble(1, shbzj);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs  =pst.executeQuery();
			
			// Filled only from the bail query's rows, with the same last-row-wins and zero-amount
			// rule as cf_szbfj.
			double cf_szbzj=0.0;
			while(rs.next()){
				cf_szbzj = rs.getDouble("N_MONEY_ACC");
			}
			
			//本次冲减比较金额 = 本次进行冲减比较金额（接口传输内容）- 活期进行冲减比较金额 + 沪市暂估利息金额 - 深市暂估利息金额
			sqlBuffer.setLength(0);
			sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?,n_money_acc = n_money_acc+ ?, C_DESC = ' ' ");
			sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
			sqlBuffer.append("  and d_trade = ? and c_dv_acc_type_i = 'ACC_TD_BAIL_CG' AND C_DESC = '  ' AND C_DATA_IDF LIKE '%Z%'");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDouble(1, shbzj);
			if ( cf_szbzj == 0 )
			{
				pst.setDouble(2, shbzj);
			}
			else
			{
				pst.setDouble(2, cf_szbzj);
			}
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
			sqlBuffer.setLength(0);
			sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?, C_DESC = ' ' ");
			sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
			sqlBuffer.append("  and d_trade = ? and c_dv_acc_type_i = 'ACC_TD_BAIL_CG' AND C_DESC = '   ' AND C_DATA_IDF LIKE '%Z%'");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDouble(1, shbzj);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
			sqlBuffer.setLength(0);
			
			// As above: a nonzero cf_szbzj deletes the two-space bail CS rows; otherwise they lose
			// shbzj from n_money_acc.
			if ( cf_szbzj == 0 )
			{			
				sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?,n_money_acc = n_money_acc - ?, C_DESC = ' ' ");
				sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
				sqlBuffer.append("  and d_trade = ? and c_dv_acc_type_i = 'ACC_TD_BAIL_CS' AND C_DESC = '  ' AND C_DATA_IDF LIKE '%Z%'");
				
				pst = getDbConn().prepareStatement(sqlBuffer.toString());
				pst.setDouble(1, szbzj);
				pst.setDouble(2, shbzj);
				pst.setString(3, port);
				pst.setDate(4, YssFun.toSqlDate(accDate));
				pst.executeUpdate();
			}
			else
			{
				sqlBuffer.append(" delete from T_D_AC_TRADE_SETT ");
				sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
				sqlBuffer.append("  and d_trade = ? and c_dv_acc_type_i = 'ACC_TD_BAIL_CS' AND C_DESC = '  ' AND C_DATA_IDF LIKE '%Z%'");
				
				pst = getDbConn().prepareStatement(sqlBuffer.toString());
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(accDate));
				pst.executeUpdate();
			}
			
			sqlBuffer.setLength(0);
			sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?, C_DESC = ' ' ");
			sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
			sqlBuffer.append("  and d_trade = ? and c_dv_acc_type_i = 'ACC_TD_BAIL_CS' AND C_DESC = '   ' AND C_DATA_IDF LIKE '%Z%'");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDouble(1, szbzj);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
			sqlBuffer.setLength(0);
			// ACC_SAV rows only receive ck in n_money_rec; no amount moves between rows for them.
			sqlBuffer.append(" update T_D_AC_TRADE_SETT set n_money_rec = n_money_rec + ?, C_DESC = ' ' ");
			sqlBuffer.append(" WHERE  c_port_code = ? and c_cfg_code = 'INFI_JC_LJTZJX_YFD'  ");
			sqlBuffer.append("  and d_trade = ? and c_dv_acc_type_i = 'ACC_SAV' AND C_DESC = '  ' AND C_DATA_IDF LIKE '%Z%'");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDouble(1, ck);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (SQLException e) {
			// Logged, not rethrown, so statements before the failure keep their effect. A failure
			// in the bail block leaves the ACC_EX_RES rows already moved.
			logger.log("核算证券转换业务前置处理：执行收支结转前置处理失败", e);
		}finally {
			DbFun.closeResultSetFinal(rs);
			DBUtils.cleanUp(pst);
		}

		return accrCashSettings;
	}
	
	/**
	 * 查询现金应收应付表中的所有计提款项
	 *  
	 * @param port
	 * @param accDate
	 * @return
	 * @throws Exception 
	 */
	private List<AccrCashs> queryAccrCashsData(String port, Date accDate) throws Exception {
		List<AccrCashs> accrCashSettings = new ArrayList<AccrCashs>();
		AccrCashs accrCashs = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT  A.* ,GETTYPE_PARAM(A.C_PORT_CODE) as C_PARAM_TYPE FROM V_P_AO_ACCR_CASH A ");
			// The join keeps only settings whose cash account row has N_CHECK_STATE = 1. The WHERE
			// clause keeps settings that are themselves checked and whose D_BEGIN to D_END range
			// contains the date.
			sqlBuffer.append(" join (select * from T_P_BI_CASH_ACC where N_CHECK_STATE = 1 ) ");
			sqlBuffer.append("  b on a.C_CA_CODE  = b.c_ca_code ");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ?  ");
			sqlBuffer.append(" AND A.D_BEGIN <= ? AND A.D_END >= ? AND A.N_CHECK_STATE = 1");

			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();

			while (rs.next()) {
				accrCashs = new AccrCashs();
				// setPubField runs a nested parameter query per row on the same connection. A
				// setting whose parameter list is still null afterwards is dropped.
				setPubField(rs, accrCashs);
				if (accrCashs.getAccrParaList() != null) {
					accrCashSettings.add(accrCashs);
				}
			}
		} catch (SQLException e) {
			// The settings read before the failure are still returned, and the caller computes and
			// writes amounts for them.
			logger.log("核算证券转换业务前置处理：执行收支结转前置处理失败", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return accrCashSettings;
	}

	/**
	 * 设置计提契约实体的公共字段
	 * 
	 * @param rs
	 * @param accrCashs
	 * @throws SQLException
	 */
	private void setPubField(ResultSet rs, AccrCashs accrCashs) throws SQLException {
		if (rs == null || accrCashs == null) {
			return;
		}

		accrCashs.setId(rs.getString("C_IDEN"));
		// The port comes from this.port, not from the row's C_PORT_CODE column.
		accrCashs.setC_PORT_CODE(this.port);
		accrCashs.setC_CA_CODE(rs.getString("C_CA_CODE"));
		accrCashs.setD_BEGIN(rs.getDate("D_BEGIN"));
		accrCashs.setD_END(rs.getDate("D_END"));
		accrCashs.setC_DESC(rs.getString("C_DESC"));
		accrCashs.setC_ALGO_CODE(rs.getString("C_ALGO_CODE"));
		accrCashs.setC_DV_SETT_FREQ(rs.getString("C_DV_SETT_FREQ"));
		accrCashs.setC_PARAM_TYPE(rs.getString("C_PARAM_TYPE"));
		accrCashs.setN_MARK_DAYS(rs.getInt("N_MARK_DAYS"));
		accrCashs.setC_DV_DATE_TYPE(rs.getString("C_DV_DATE_TYPE"));
		accrCashs.setC_HDAY_CODE(rs.getString("C_HDAY_CODE"));
		accrCashs.setC_DV_SETT_BASE(rs.getString("C_DV_SETT_BASE"));
		accrCashs.setN_BASE_MARK_DAYS(rs.getInt("N_BASE_MARK_DAYS"));
		accrCashs.setC_DV_BASE_DATE_TYPE(rs.getString("C_DV_BASE_DATE_TYPE"));

		// Must follow setId, because the parameter query filters c_iden_rela on that id.
		setAccrCashParas(accrCashs);
	}

	/**
	 * 设置计提利息渲染参数
	 * 
	 * @param accrCashs
	 * @throws SQLException
	 */
	private void setAccrCashParas(AccrCashs accrCashs) throws SQLException {
		List<AccrPara> accrParas = new ArrayList<AccrPara>();
		AccrPara accrPara = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.* FROM T_P_AO_ACCR_CASH_PARA A ");
			// Ascending D_BEGIN order is what lets later parameters with the same code overwrite
			// earlier ones in the callers' maps.
			sqlBuffer.append(" WHERE A.c_iden_rela = ? ORDER BY D_BEGIN ASC ");

			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, accrCashs.getId());
			rs = pst.executeQuery();
			
			while(rs.next()) {
				accrPara = new AccrPara();
				accrPara.setC_IDEN_RELA(rs.getString("C_IDEN_RELA"));
				accrPara.setC_PARA_CODE(rs.getString("C_PARA_CODE"));
				accrPara.setC_PARA_VALUE(rs.getString("C_PARA_VALUE"));
				accrPara.setC_CTL_EXTEND(rs.getString("C_CTL_EXTEND"));
				accrPara.setD_BEGIN(rs.getDate("D_BEGIN"));
				accrPara.setC_DESC(rs.getString("C_DESC"));
				accrPara.setId(rs.getString("C_IDEN"));

				accrParas.add(accrPara);
				
				// 计提天数为0时不设置参数列表，该计提设置不参与计算
				if ("accrualDays".equals(accrPara.getC_PARA_CODE()) && "0".equals(accrPara.getC_PARA_VALUE())) {
					// Nulling accrCashs clears only this local reference. The return skips
					// setAccrParaList, so the list stays as the object was built and
					// queryAccrCashsData drops the setting if that is null. A setting with no
					// parameter rows gets an empty list and is kept.
					accrCashs = null;
					return;
				}
			}
			accrCashs.setAccrParaList(accrParas);
		} catch (SQLException e) {
			// An SQL error also skips setAccrParaList, with the same effect as the zero-days case.
			logger.log("核算证券转换业务前置处理：执行收支结转前置处理失败", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 执行algoCode
	 * 
	 * @param algoFactory
	 * @param algoCode
	 * @param map
	 * @param count
	 * @return
	 * @throws Exception
	 */
	private double doFee(JythonFactory algoFactory, String algoCode, HashMap<String, Object> map, int count)
			throws Exception {
		// Retries by recursion: attempts use count 0 through 7, eight in all. The exception from
		// the last is rethrown out of every nested catch to the step that called it.
		double d = 0.0;
		try {
			// Every attempt passes the same map and a connection from getDbConn; the algorithm's
			// numeric result is the unrounded amount.
			d = algoFactory.executeAlgo(algoCode, map, getDbConn());
		} catch (Exception ex) {
			if (count == 7) {
				throw ex;
			}
			count++;
			d = doFee(algoFactory, algoCode, map, count);
		}
		return d;
	}

	private AccrualEntity toAccrualEntity(AccrCashs accrCash) {
		if (accrCash == null) {
			return null;
		}

		AccrualEntity accrualEntity = new AccrualEntity();
		// ID is fixed to "0", and port and date come from the instance fields, not from the
		// setting.
		accrualEntity.setID("0");
		accrualEntity.setPortCode(this.port);
		accrualEntity.setAccDate(this.accDate);
		accrualEntity.setCashAccount(accrCash.getC_CA_CODE());
		
		// Account type and currency come from the cash account lookup. When it returns null they
		// stay unset, and the callers' equals on caType then throws.
		CashAcc ca = ActUtil.getCashAccount(accrualEntity.getCashAccount());
		if (ca != null) {
			accrualEntity.setCaType(ca.getC_DV_ACC_TYPE());
			accrualEntity.setCury(ca.getC_DC_CODE());
		}
		
		return accrualEntity;
	}
}
