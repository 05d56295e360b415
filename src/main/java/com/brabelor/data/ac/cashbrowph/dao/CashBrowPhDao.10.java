package com.brabelor.data.ac.cashbrowph.dao;
import com.brabelor.data.ac.cashbrowph.pojo.ForecastDatePara;
import com.brabelor.dayf.act.businessOper.oper.zfjz.ZfjzTradeHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.paysett.pojo.PaySett;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CashBrowPhDao extends GeneralDao {

	private Logger logger = LogManager
			.getLogger(CashBrowPhDao.class);
	
	/**
	 * 查询预测时长参数信息
	 * 
	 * @return 预测时长参数列表
	 */
	public List<ForecastDatePara> queryForecastDatePara()
			throws Exception {
		ResultSet resultSet = null;
		List<ForecastDatePara> res = null;
		Connection conn = null;
		PreparedStatement pst = null;
		String querySql = " select * from T_P_CASH_BROW_PH_PARA ";
		try {
			// A new connection is loaded for each call and released in finally, so callers do not
			// need to supply one.
			conn = this.loadNewConnection();
			pst = conn.prepareStatement(querySql);
			resultSet = pst.executeQuery();
			// The list is created only after the query succeeds. Any failure is rethrown as
			// DataAccessException, so the method never returns null.
			res = new ArrayList<ForecastDatePara>();
			while (resultSet.next()) {
				ForecastDatePara forecastDatePara = new ForecastDatePara();
				forecastDatePara.setC_PORT_CODE(resultSet
						.getString("C_PORT_CODE"));
				forecastDatePara.setC_PORT_NAME_ST(resultSet
						.getString("C_PORT_NAME_ST"));
				forecastDatePara.setDateCount(resultSet.getString("DATECOUNT"));
				res.add(forecastDatePara);
			}
		} catch (Exception e) {
			// The cause is kept and its message is added to the thrown exception.
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return res;
	}

	/**
	 * 根据投资组合查询预测时长参数信息
	 * 
	 * @return 预测时长参数列表
	 */

	public List<ForecastDatePara> queryForecastDatePara(String portCode)
			throws Exception {
		ResultSet resultSet = null;
		List<ForecastDatePara> res = null;
		Connection conn = null;
		PreparedStatement pst = null;
		// Rows whose code is a checked group are expanded to one row per checked member portfolio,
		// inheriting the group's DATECOUNT, unless that member already has its own row; rows whose
		// code is not a checked group pass through unchanged. The outer filter on the bound
		// portfolio code runs after this expansion, so a member code finds its group's duration.
		String querySql = "select * from ( select * from (     select D.C_PORT_CODE,A.c_Port_Name_St,A.Datecount from T_P_CASH_BROW_PH_PARA A \t    LEFT JOIN (SELECT B.C_GROUP_CODE, C.C_PORT_CODE FROM T_P_AB_GROUP B LEFT JOIN T_P_AB_GROUP_RELA C  ON B.C_GROUP_CODE = C.C_GROUP_CODE \t                       WHERE B.N_CHECK_STATE = 1  AND C.N_CHECK_STATE = 1) D \t    ON D.C_GROUP_CODE = A.C_PORT_CODE ) E WHERE E.C_PORT_CODE IS NOT NULL \t  AND NOT EXISTS (SELECT 1 FROM T_P_CASH_BROW_PH_PARA F WHERE F.C_PORT_CODE = E.C_PORT_CODE) union all select C_PORT_CODE,c_Port_Name_St,Datecount FROM T_P_CASH_BROW_PH_PARA G  WHERE NOT EXISTS (SELECT 1 FROM T_P_AB_GROUP B WHERE G.C_PORT_CODE = B.C_GROUP_CODE  AND B.N_CHECK_STATE = 1) ) WHERE C_PORT_CODE = ?";

		try {
			conn = this.loadNewConnection();
			pst = conn.prepareStatement(querySql);
			pst.setString(1, portCode);
			resultSet = pst.executeQuery();
			res = new ArrayList<ForecastDatePara>();
			while (resultSet.next()) {
				ForecastDatePara forecastDatePara = new ForecastDatePara();
				forecastDatePara.setC_PORT_CODE(resultSet
						.getString("C_PORT_CODE"));
				forecastDatePara.setC_PORT_NAME_ST(resultSet
						.getString("C_PORT_NAME_ST"));
				forecastDatePara.setDateCount(resultSet.getString("DATECOUNT"));
				res.add(forecastDatePara);
			}

		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return res;
	}

	/**
	 * 银行存款-存放同业业务金额（首期减到期）
	 * 
	 * @throws Exception
	 */
	public static String getYhckYwjeTradeData(String portCode,
			java.util.Date begDate, boolean isJw, Connection con)
			throws Exception {
		String zqSql = "";
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		ResultSet rs1 = null;
		PreparedStatement pst1 = null;
		String ye = "0.0";
		double sqMoney = 0;
		double zqMoney = 0;
		try {
			querySql += " SELECT NVL(SUM(N_TD_MONEY), 0) AS MONEYINALL FROM T_D_AC_TRADE_DEP ";
			// An opening leg counts as outstanding when it was traded on or before begDate and
			// actually settles on or after it.
			querySql += " WHERE D_TRADE <= ? AND d_sett_fact >= ? ";
			querySql += " AND C_PORT_CODE = ? AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE IN ('CKTZ_CFTY') ";
			querySql += " AND C_DV_TYPE_SUB in ('CKTZ_SQ') AND N_CHECK_STATE = 1 ";
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				sqMoney = rs.getDouble("MONEYINALL");
			}
			// Maturity legs are counted only when dated strictly before begDate and when their
			// c_iden_sub points at an opening leg that is still open on begDate, so a maturity
			// settling on begDate itself is not subtracted.
			zqSql += " SELECT NVL(SUM(N_TD_MONEY), 0) AS MONEYINALL FROM T_D_AC_TRADE_DEP a";
			zqSql += " WHERE  D_TRADE < ?";
			zqSql += " AND C_PORT_CODE = ? AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE IN ('CKTZ_CFTY') ";
			zqSql += " AND C_DV_TYPE_SUB in ('CKTZ_ZQ') AND N_CHECK_STATE = 1 ";
			zqSql += " AND exists (select 1 FROM T_D_AC_TRADE_DEP b";
			zqSql += " WHERE D_TRADE <= ? AND d_sett_fact >= ? AND C_PORT_CODE = ?";
			zqSql += " AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE IN ('CKTZ_CFTY') AND C_DV_TYPE_SUB = 'CKTZ_SQ'";
			zqSql += " AND N_CHECK_STATE = 1 and b.c_iden=a.c_iden_sub )";

			pst1 = con.prepareStatement(zqSql);
			pst1.setDate(1, YssFun.toSqlDate(begDate));
			pst1.setString(2, portCode);
			pst1.setDate(3, YssFun.toSqlDate(begDate));
			pst1.setDate(4, YssFun.toSqlDate(begDate));
			pst1.setString(5, portCode);
			rs1 = pst1.executeQuery();
			if (rs1.next()) {
				zqMoney = rs1.getDouble("MONEYINALL");
			}
			// A negative net amount (more maturities than openings) leaves the result at "0.0";
			// only a non-negative difference is formatted through getJKJE.
			if ((sqMoney - zqMoney) >= 0) {
				ye = CashBrowPhDao.getJKJE(
						(sqMoney - zqMoney), isJw);
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
			if (rs1 != null) {
				DbFun.closeResultSetFinal(rs1);
			}
			if (pst1 != null) {
				DbFun.closeStatementFinal(pst1);
			}
		}
		return ye;
	}

	/**
	 * 获取TA申购款
	 */
	public String getCNSGK(String portCode, java.util.Date begDate,
			boolean isJw, Connection con) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		String querySql = "";
		double sgk = 0;
		String result = "";
		try {
			// A subscription row qualifies only when its settlement date equals one Chinese
			// working day after the sale date. The cash-settle setting keeps the single row with
			// the highest c_ds_code, so a 'TAXS_SG' row wins over the blank default. The final
			// amount counts only money whose settle account is not a savings account, whose bail
			// account is one, and which lands on begDate after N_SETT working days.
			querySql = "with ta_sg as (select * from t_d_Ac_Sell_Ta where c_port_code=? and c_ds_code='TAXS_SG' and D_SETT<=? and getDay_HDay('CN',d_sell,1,'W') = D_SETT and n_check_state =1), "
					+ "  hhsz_SG as (select * from (select * from V_P_CO_CASH_SETT where c_port_code=? and c_busi_type='ZJHH_XSJS' and ? between d_begin and d_end    and n_check_state =1 and c_ds_code in ('TAXS_SG',' ') order by c_ds_code desc) where rownum=1), "
					+ "  xjzh as (select * from T_P_BI_CASH_ACC where c_dv_acc_type='ACC_SAV' and n_check_state=1) "
					+ "select nvl(sum(N_SETT_MONEY),0) MONEYINALL from (select N_SETT_MONEY,C_CA_CODE_SETT,D_SETT from ta_sg a where a.c_ca_code_sett not in (select c_ca_code from xjzh)) m join "
					+ " (select * from hhsz_SG where c_ca_code_bail in (select c_ca_code from xjzh)) n on n.c_ca_code_sett=m.C_CA_CODE_SETT where getDay_HDay('CN',m.D_SETT,n.N_SETT,'W') = ?";

			pst = con.prepareStatement(querySql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			pst.setDate(5, YssFun.toSqlDate(begDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				sgk = rs.getDouble("MONEYINALL");
			}
			result = CashBrowPhDao.getJKJE(
					sgk, isJw);
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}

	/**
	 * 利息-还本付息
	 * 
	 * @throws Exception
	 */
	public static double getTradeDataOfMoney(String portCode,
			java.util.Date begDate, Connection con, boolean isContainTycd)
			throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		double ye = 0;
		try {
			// The matching dividend row from t_d_ac_trade_en is added to each repayment; NVL keeps
			// a missing dividend row from nulling the sum.
			buffer
					.append(" SELECT NVL(SUM(a.N_SETT_MONEY_DUE + NVL(b.N_SETT_MONEY_DUE, 0)), 0) AS MONEYINALL,");
			buffer
					.append(" a.D_SETT_FACT AS D_SETT_FACT FROM T_D_AC_TRADE_IVT a");
			buffer
					.append(" left join t_d_ac_trade_en b on b.c_port_code = a.c_port_code");
			buffer
					.append(" and b.c_dt_code = 'DJPX_FHPX' and b.c_sec_code = a.c_sec_code");
			buffer
					.append(" and b.d_trade = a.d_trade and b.N_CHECK_STATE = 1");
			buffer
					.append(" WHERE a.D_SETT_FACT = ? AND a.C_PORT_CODE = ? ");

			buffer
					.append(" AND a.C_TD_TYPE = 'ZQJY' AND a.C_DT_CODE IN ('ZQJY_HBFX')");
			buffer
					.append(" AND a.C_SEC_VAR_CODE LIKE 'ZQ%' AND a.C_SEC_VAR_CODE != 'ZQ_ZCZQH' AND a.C_MKT_CODE IN ('XCFE')");
			// isContainTycd switches the query between interbank certificates of deposit only and
			// every other interbank bond.
			if (isContainTycd) {
				buffer.append(" AND a.C_SEC_VAR_CODE = 'ZQ_TYCD' ");
			} else {
				buffer.append(" AND a.C_SEC_VAR_CODE != 'ZQ_TYCD' ");
			}
			buffer.append(" AND a.N_CHECK_STATE = 1 GROUP BY a.D_SETT_FACT");
			pst = con.prepareStatement(buffer.toString());
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			// Grouping by D_SETT_FACT under a single-date filter yields at most one row; with no
			// match the result stays 0.
			while (rs.next()) {
				ye = rs.getDouble("MONEYINALL");
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
		return ye;
	}
	
	//判断交易所债券派息和兑付参数是否已经存在
	public boolean isExistJyspxdf(String port,Connection conn) throws SQLException{
		String sql = "";
		PreparedStatement pst  = null;
		ResultSet rs = null;
		boolean isExist = false;
		try{
			sql = "" +
					" select 1 from T_D_AI_CASH_POSITION_PARA a" +
					" where a.c_cash_project='ZJLXM_JYSZQPX' and a.c_port_code = ? " ;
					
			pst = conn.prepareStatement(sql);
			Object[] paramsList = {
				port
			};
			QueryRunner.setPreStatementParams(pst, paramsList);	
			rs = pst.executeQuery();
			// Any matching row is enough; the column values are not read.
			if(rs.next()){
				isExist = true;
			}
			
		}catch(SQLException e){
			logger.log("判断交易所债券派息和兑付参数是否已经存在!",e);
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(pst != null){
				pst.close();
			}
		}
		return isExist;
	}

	//查询交易所债券派息和兑付金额
	private Double queryJysZqpxdfMoney(String port,Connection conn) throws Exception{
		double money = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("select nvl(sum(n_money),0) as N_NONEY from T_D_AI_CASH_POSITION_PARA");
		sqlBuffer.append(" where c_cash_project='ZJLXM_JYSZQPX' and c_port_code = ? " );
		try{
			Object[] params = {
				port
			};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// The sum query always returns exactly one row, so a portfolio with no parameters
			// gives 0.
			while(rs.next()){
				money = rs.getDouble("N_NONEY");
			}
		}catch(SQLException e){
			logger.log(e.getMessage());
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return money;
	}

	public Double getZzsByJzDate(String portCode,java.util.Date begDate,Connection conn) throws Exception{
		List<PaySett> paySettList = null;
		ZfjzTradeHandler zfjzhandler = new ZfjzTradeHandler();
		// 支付结转的支付日期配置中查找ZZSXM
		paySettList = queryPaySettleSetting(portCode,YssFun.toSqlDate(begDate),"ZZSXM","","0",conn);
		if(paySettList==null || paySettList.size()==0){
			//查找不到ZZSXM的时候，从费用计提的配置中查找其他应交ZZS的费用明细。			
			paySettList = queryPaySettleSetting(portCode,begDate,"YYSZ",
					" and a.c_ie_detail_code in ('YYL_GLF','YYL_TGF','YYL_XSF','YYL_YJBCF','YYL_ZHTGF','YYL_GHTGF','YYL_JHTGF') ","1",conn);
		}
		double money = 0;
		if(paySettList != null && paySettList.size() != 0){
			List<PaySett> effectiveSettList = null;	
			effectiveSettList = getEffectiveSetting(paySettList);
			
			// A setting contributes only when its settlement date, offset from the cycle date,
			// falls on begDate. Its balance is then taken at a base date offset by N_BSETT_DAYS.
			for(PaySett ps : effectiveSettList){									
				int settDays = ps.getN_SETT_DAYS(); 
				int bSettDays = ps.getN_BSETT_DAYS(); 
				String settCycle = ps.getC_DV_SETT_CYCLE(); 
				String bDaysType = ps.getC_DV_BDAYS_TYPE(); 
				java.util.Date dateAtCycle = zfjzhandler.calcDateAtCycle(begDate, settCycle);
			
 				java.util.Date settleDate = zfjzhandler.calcOffsetDate(dateAtCycle
						, ps.getC_HDAY_CODE(),ps.getC_DV_DATE_TYPE(),settDays,settCycle
						);
				if(settleDate != null && YssFun.dateDiff(settleDate, begDate) == 0) {
					java.util.Date baseDate = zfjzhandler.calcOffsetDate(dateAtCycle
							, ps.getC_HDAY_CODE(),ps.getC_DV_DATE_TYPE(),bSettDays,bDaysType
							);
					ArithResult result = null;
					// A lone setting with no fee detail code sums every ZZS-related fee code;
					// otherwise only the setting's own fee code is summed.
					if(paySettList.size()==1 && "".equals(YssFun.trim(ps.getC_IE_DETAIL_CODE()))){
						//如果配置ZZSXM的时候，其他费用明细可以不选，默认为所有ZZS科目都需要计提
						result = AdmStockStats.statsActItemBalance(conn,portCode," ",baseDate,"YFK_SF",
								"AND C_FEE_CODE in ('ZZS','ZZS_XX_LX','ZZS_XX_GZ','ZZS_XX_ZR','ZZS_FJ_CJF','ZZS_FJ_DFJY','ZZS_FJ_DWF','ZZS_FJ_JY')");
					}else{
						result = AdmStockStats.statsActItemBalance(conn,portCode," ",baseDate,"YFK_SF",
								"AND C_FEE_CODE = '"+ps.getC_IE_DETAIL_CODE()+"'");
					}				
					// The returned balances of every effective setting that settles on begDate are
					// added into one total.
					money = money + result.getPortMoney();
				}				
			}			
			return money;
		}else{		
			return 0d;
		}		
	}
	
	/**
	 * A blank fee-detail setting is dropped only when the list holds more than one setting. A
	 * single blank setting is kept so that it can select all ZZS fee codes. An empty input gives
	 * an empty list.
	 */
	public List<PaySett> getEffectiveSetting(List<PaySett> paySettList){
		List<PaySett> newList = new ArrayList<PaySett>();
		for(PaySett ps : paySettList){
			if(paySettList.size()>1 && "".equals(YssFun.trim(ps.getC_IE_DETAIL_CODE()))){
				continue;
			}else{
				newList.add(ps);
			}			
		}
		return newList;
	}
}
