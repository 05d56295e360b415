/*
 * Clears repo API trades into the main trade table, together with their pledged-collateral rows
 * and fee rows. The collateral is loaded with getUnderlyings. insert then runs in one transaction:
 * it deletes earlier rows for the trade, inserts the main row, then the collateral rows keyed by
 * the new id, then the fees, and finally updates the source trade state. Before they are written,
 * collateral quantities are converted in place by pledgeAmount. The remaining lookups resolve
 * portfolio codes, the data class and the investment type from the deal-detail table or the port
 * service.
 */
package com.brabelor.interbankApi.apiTradeClear.dao;

import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeDao;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeDao;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeSqlBuilder;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeSqlBuilder;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.func.fi.adm.AdmFiHistoryPay;
import com.brabelor.uco.support.comm.pojo.ApiTrade;
import com.brabelor.uco.support.comm.pojo.Underlyings;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description : 回购-api流水清算
 */
public class HgApiTradeClearDao extends GeneralDao {

	public HgApiTradeClearDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Returns null when the port service finds no portfolio for the code.
	 */
	public String queryDatClsByPortCode(String portCode) {
		IPortDataService portDataService = (IPortDataService) YssServiceFactory
				.getInstance().createService(IPortDataService.class);
		Port port = portDataService.getPortInfo(portCode);
		if (port != null) {
			return port.getC_DAT_CLS();
		}
		return null;
	}

	public void insert(EtfMainTrade clearData, List<IvtTradeFee> ivtTradeFeeList,
			List<Underlyings> underlyings, ApiTrade apiTrade) {
		// The delete, the inserts and the state update all receive this one connection, so they
		// commit together.
		Connection conn = loadNewConnection();
		boolean bTrans = false;
		try {
			conn.setAutoCommit(bTrans);
			//删除同一业务流水已存在的主表数据
			EtfMainTradeDao etfMainTradeDao = new EtfMainTradeDao(DbPoolFactory
					.getInstance().getPool(), new EtfMainTradeSqlBuilder());
			// Deleting existing rows for the same trade number and portfolio first means
			// reclearing a trade replaces its rows instead of duplicating them.
			etfMainTradeDao.deleteByCondition(clearData.getC_TD_NO(),
					clearData.getC_PORT_CODE(), conn);

			//主表数据插入
			String id = insertReturnId(clearData, conn);
			
			//插入质押物表
			insertZwyData(clearData,conn,id,underlyings);
			
			IvtTradeFeeDao ivtTradeFeeDao = new IvtTradeFeeDao(pool,
					new IvtTradeFeeSqlBuilder());
			// Fee entries with a null or empty fee code are skipped.
			if (ivtTradeFeeList != null && ivtTradeFeeList.size() != 0) {
				for (IvtTradeFee ivtTradeFee : ivtTradeFeeList) {
					if (ivtTradeFee.getC_FEE_CODE() != null && !"".equals(ivtTradeFee.getC_FEE_CODE())) {
						ivtTradeFeeDao.insertFeeById(ivtTradeFee,
								clearData.getC_TD_NO(), clearData.getC_PORT_CODE(), conn);
					}
				}
			}
			// 更新源数据的业务状态
			ApiTradeDao apiTradeDao = new ApiTradeDao(pool, new ApiTradeSqlBuilder());
			apiTradeDao.changeStateAndClearTime(clearData.getC_TD_NO(),apiTrade.getC_OrdStatus(), "0", conn);
			conn.commit();
			// bTrans becomes true only after the commit succeeds, so endTransFinal receives false
			// whenever any step above threw.
			bTrans = true;
			conn.setAutoCommit(bTrans);
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Adds one collateral row for each underlying, linked to the main row through id, and sends
	 * them all as a single batch.
	 */
	private void insertZwyData(EtfMainTrade clearData,Connection conn,String id,List<Underlyings> underlyings){
		String sql = "";
		PreparedStatement pst = null;
		try {

			ApiTradeSqlBuilder sqlBuid = new ApiTradeSqlBuilder();
			sql = sqlBuid.intoZywData();
			pst = conn.prepareStatement(sql);

			// pledgeAmount changes the quantity on the caller's Underlyings objects, so the value
			// bound below is the converted one.
			for (Underlyings pojo : underlyings) {
				//计算质押券数量
				pledgeAmount(clearData.getD_TRADE(),pojo);
				int index = 1;

				pst.setString(index++, id);
				//证券代码，使用主表的证券代码
				pst.setString(index++,clearData.getC_SEC_CODE());

				// The collateral security code is stored with the " IB" suffix, while the main-row
				// security code is used as the trade's own security.
				pst.setString(index++, pojo.getC_UnSecurityID() + " IB");
				pst.setDouble(index++, YssFun.toDouble(pojo.getC_UnQty()));

				pst.setString(index++, clearData.getC_TD_TYPE());
				//把语句堆积起来
				pst.addBatch();
			}

			//执行批量处理
			pst.executeBatch();
			//清空批处理
			pst.clearBatch();
		} catch (Exception e) {
			throw new DataAccessException(e);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * Converts the raw collateral quantity using the payment history valid on the trade date
	 * (yyyyMMdd). When a record exists, the quantity is divided by its N_REM_COR. Otherwise it is
	 * divided by 100; for example, 5000 becomes 50. If parsing or the lookup fails, the failure is
	 * logged and the quantity stays unchanged.
	 */
	private void pledgeAmount(String c_TradeDate,Underlyings underlyings){
		try {
			SimpleDateFormat ss = new SimpleDateFormat("yyyyMMdd");
			Date dDate = ss.parse(c_TradeDate);
			AdmFiHistoryPay hisPay = new AdmFiHistoryPay();
			FiPay fiPay = hisPay.getUniqueHistoryPay(underlyings.getC_UnSecurityID(), dDate);
			if(fiPay  != null){
				underlyings.setC_UnQty(String.valueOf(YssD.div(YssFun.toDecimal(underlyings.getC_UnQty()), fiPay.getN_REM_COR())));
			}else{
				underlyings.setC_UnQty(String.valueOf(YssD.div(YssFun.toDecimal(underlyings.getC_UnQty()), new BigDecimal(100))));
			}
		} catch (Exception e) {
			logger.log("计算质押券数量时失败!",e);
		}
	
		
	}

	/**
	 * Loads the collateral rows related to the trade's ExecID. The list is empty when none match,
	 * and database errors are rethrown as DataAccessException.
	 */
	public List<Underlyings> getUnderlyings(ApiTrade clearData) {
		List<Underlyings> underlyingsList = new ArrayList<Underlyings>();
		Connection conn = null;
		ResultSet rs = null;
		String sql = "";
		PreparedStatement pst = null;
		Underlyings underlyings = null;
		try {
			conn = loadNewConnection();
			ApiTradeSqlBuilder sqlBuid = new ApiTradeSqlBuilder();
			sql = sqlBuid.getApiRelaData();
			pst = conn.prepareStatement(sql);
			pst.setString(1,clearData.getC_ExecID());
			rs = pst.executeQuery();
			while(rs.next()){
				underlyings = new Underlyings();
				underlyings.setC_UnSecurityID(rs.getString("unsecurityid"));
				underlyings.setC_UnSymbol(rs.getString("unsymbol"));
				underlyings.setC_UnQty(rs.getString("unqty"));
				underlyingsList.add(underlyings);
			}
		} catch (Exception e) {
			throw new DataAccessException(e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return underlyingsList;
	}

	/**
	 * 根据交易流水编号从主表中删除该流水已导入的数据
	 * @param apiTrade
	 * @param portCode
	 */
	public void getClearConditionByTdNo(ApiTrade apiTrade,String portCode) {
		// Runs its own short transaction that deletes main-table rows whose trade number equals
		// the trade's ExecID for the given portfolio.
		Connection conn = loadNewConnection();
		try {
			conn.setAutoCommit(false);
			EtfMainTradeDao etfMainTradeDao = new EtfMainTradeDao(DbPoolFactory
					.getInstance().getPool(), new EtfMainTradeSqlBuilder());
			etfMainTradeDao.deleteByCondition(apiTrade.getC_ExecID(),portCode, conn);
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception e) {
			throw new DataAccessException(e);
		} finally {
			endTransFinal(conn, true);
			releaseConnection(conn);
		}
	}

	/**
	 * Finds the distinct portfolios whose grouped account matches the deal number and deal date
	 * (yyyymmdd string). Only detail rows with a blank or null shareholder account are considered.
	 */
	public List<String> getPortCodeByCond(String cjbhStr, String cjrqStr) {
		List<String> portList = new ArrayList<String>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		Connection conn = null;

		try {
			conn = loadNewConnection();
			sql = "select distinct C_PORT_CODE "
					+ "FROM T_D_OD_TZCJMX tzmx,t_p_ab_port_grouped grp "
					+ "where tzmx.c_cjbh = ? "
					+ "and to_char(tzmx.d_cjrq,'yyyymmdd') = ? "
					+ "and trim(tzmx.c_gdzh) is null "
					+ "and tzmx.c_hstzh = grp.c_grouped_code";

			pst = conn.prepareStatement(sql);

			pst.setString(1, cjbhStr);
			pst.setString(2, cjrqStr);
			rs = pst.executeQuery();
			while (rs.next()) {
				portList.add(rs.getString("C_PORT_CODE"));
			}

		} catch (Exception ex) {
			// Errors are only logged, so the caller gets the codes collected so far, possibly an
			// empty list, and cannot tell a failure from no match.
			try {
				throw new YssException("根据条件获取组合错误");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}

		return portList;
	}

	/**
	 * Returns the investment type of the first matching detail row. The result is a single space
	 * when no row matches or the query fails.
	 */
	public String getInvestClsFromTZCJMX(String cjbhStr, String cjrqStr) {
		String investCls = " ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		Connection conn = null;

		try {
			conn = loadNewConnection();
			sql = "select C_TZLX from T_D_OD_TZCJMX where c_cjbh = ? and to_char(d_cjrq,'yyyymmdd') = ? and trim(c_gdzh) is null ";

			pst = conn.prepareStatement(sql);

			pst.setString(1, cjbhStr);
			pst.setString(2, cjrqStr);
			rs = pst.executeQuery();
			if (rs.next()) {
				investCls = rs.getString("C_TZLX");
			}

		} catch (Exception ex) {
			try {
				throw new YssException("根据条件获取组合错误");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return investCls;
	}
}
