/*
 * Reads and writes the data behind interbank bond trade clearing. insert replaces a trade's
 * clearing record and its fee rows inside one transaction on a single connection. In the same
 * transaction it either updates the API trade's processing state or, on a separate connection,
 * removes the security's base-info row. getClearConditionByTdNo deletes clearing rows in its own
 * transaction. The query helpers supply lookup data: the portfolio's C_DAT_CLS, the coupon period
 * containing a date, an investment-class map keyed by portfolio/market/variety/security, and the
 * portfolios or investment type for a trade number and date. Query failures are logged and a
 * default is returned rather than thrown.
 */
package com.brabelor.interbankApi.apiTradeClear.dao;

import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeDao;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeDao;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeSqlBuilder;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeSqlBuilder;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**   
 * <p>类名称：ZqApiTradeClearDao.java</p>
 * <br>
 * <p>类描述：清算接口接收数据,生成清算数据
 * </p>
 */

public class ZqApiTradeClearDao extends GeneralDao {
	public ZqApiTradeClearDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	
	/**
	 * Description: 根据组合代码获得计提统计方式
	 * 
	 */
	public String queryDatClsByPortCode(String portCode) {
		String result = null;
		IPortDataService iPortDataService = null;
		Port portInfo = null;
		
		// The portfolio service is obtained from the service factory on every call, not cached.
		iPortDataService = (IPortDataService) YssServiceFactory
				.getInstance().createService(IPortDataService.class);
		portInfo = iPortDataService.getPortInfo(portCode);
		// An unknown portfolio code yields null.
		if(portInfo !=null ){
			result = portInfo.getC_DAT_CLS() ;
		}
		return result;
	}
	/**
	 * Description: 新增清算
	 * 
	 */
	public void insert(EtfMainTrade clearData, List<IvtTradeFee> ivtTradeFeeList,
			ApiTrade apiTrade,boolean state) {
		// Every write in this method except the security base-info delete uses this connection, so
		// they commit or fail together.
		Connection conn = this.loadNewConnection();
		boolean bTrans = false;
		try {
			// bTrans starts false, so auto-commit is switched off; the same flag later records
			// whether the commit was reached.
			conn.setAutoCommit(bTrans);
			
			//首先删除可能存在的数据
			EtfMainTradeDao etfMainTradeDao= new EtfMainTradeDao(DbPoolFactory.getInstance().getPool(),
					new EtfMainTradeSqlBuilder());
			// Existing clearing rows for this trade number and portfolio are deleted on the same
			// connection before the new rows are inserted, so the delete is part of the same
			// transaction.
			etfMainTradeDao.deleteByCondition(clearData.getC_TD_NO(),clearData.getC_PORT_CODE(), conn);
			
			//起息日默认为交易日期
			if ("".equals(clearData.getD_INS_BEGIN()))
				clearData.setD_INS_BEGIN(clearData.getD_TRADE());
			
			//插入主表
			this.insert(clearData, conn);
					
            //插入子表
			IvtTradeFeeDao ivtTradeFeeDao =  new IvtTradeFeeDao(DbPoolFactory.getInstance().getPool(),new IvtTradeFeeSqlBuilder()) ;
            // A null or empty fee list inserts only the main record.
            if( ivtTradeFeeList != null &&  ivtTradeFeeList.size() != 0 ){
            	for(IvtTradeFee it:ivtTradeFeeList) {
            		// Fee entries with a null or empty fee code are skipped, not inserted.
            		if (it.getC_FEE_CODE() == null || "".equals(it.getC_FEE_CODE())) {
            			continue;
            		}
            		// Each fee row is linked to the main record by its trade number and portfolio
            		// code.
            		ivtTradeFeeDao.insertFeeById(it, clearData.getC_TD_NO(), clearData.getC_PORT_CODE(), conn);
            	}
            }
            
            /**
             * 如果未生成清算数据时,删除证券基本信息表中数据
             * 如果生成清算数据时修改接口交易数据处理状态及执行时间
             */
            if(!state) {
            	// This delete uses its own connection instead of conn, so it is not part of the
            	// transaction committed below. Its SQLException is logged and swallowed, so the
            	// clearing insert continues.
            	Connection connsec = this.loadNewConnection();
        		PreparedStatement pst = null;
        		try {
        			StringBuffer buffer = new StringBuffer();
        			buffer.append("delete from T_P_SV_SEC_BASE a where a.c_sec_code = ?  ");
        			pst = connsec.prepareStatement(buffer.toString());
        			pst.setString(1, clearData.getC_SEC_CODE());
        			pst.executeUpdate();
        		} catch (SQLException e) {
        			logger.log("删除证券基本信息时失败!", e);
        		} finally {
        			DbFun.closeStatementFinal(pst);
        			this.releaseConnection(connsec);
        		}
            } else {
            	ApiTradeDao apiTradeDao = new ApiTradeDao(DbPoolFactory.getInstance().getPool(), 
            			new ApiTradeSqlBuilder());
            	// The API trade is updated with its C_OrdStatus and "0" on conn, so the state
            	// change commits together with the clearing rows.
            	apiTradeDao.changeStateAndClearTime(clearData.getC_TD_NO(), apiTrade.getC_OrdStatus(), "0", conn);
            }
			
			//提交事务
			conn.commit();
			// bTrans becomes true only after a successful commit and is passed to endTransFinal.
			// On any earlier exception it stays false when endTransFinal runs.
			bTrans = true;
			conn.setAutoCommit(bTrans);
			
		} catch (Exception ex) {
			// Every failure, including a commit failure, reaches the caller as a
			// DataAccessException.
			throw new DataAccessException(ex);
			
		} finally {
			endTransFinal(conn, bTrans);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * Description: 撤销清算业务
	 * 
	 */
	public void getClearConditionByTdNo(ApiTrade apiTrade,String portCode) {
		Connection conn = loadNewConnection();
		try {
			conn.setAutoCommit(false);
			
			EtfMainTradeDao etfMainTradeDao= new EtfMainTradeDao(DbPoolFactory.getInstance().getPool(),
					new EtfMainTradeSqlBuilder());
			// The API trade's execution ID is used as the trade number when deleting clearing rows
			// for the given portfolio.
			etfMainTradeDao.deleteByCondition(apiTrade.getC_ExecID(),portCode, conn);
			
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception e) {
			throw new DataAccessException(e);
		} finally {
			endTransFinal(conn,true);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Description: 根据证券代码查询这个债券在系统中的所在付息期间，填入卖出期间损益
	 * 
	 */
	public FiPay queryFiHistoryPay(String secCode, Date date ) {
		// Stays null when no coupon period contains the date or the query fails.
		FiPay result = null;
		
		Connection conn = this.loadNewConnection();
		PreparedStatement pst = null; 
		ResultSet rs = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT D_END FROM T_D_SV_FI_PAY A  ");
			buffer.append(" WHERE A.C_SEC_CODE = ? AND ");
			// The period must contain the date, with both ends inclusive; the date is bound as a
			// formatted string and parsed with the YYYY-MM-DD mask.
			buffer.append(" A.D_BEGIN <= TO_DATE(?,'YYYY-MM-DD') AND    "); // 当前日期大于等于付息起始日期
			buffer.append(" A.D_END >= TO_DATE(?,'YYYY-MM-DD')      ");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1,secCode);
			pst.setString(2,YssFun.formatDate(date));
			pst.setString(3,YssFun.formatDate(date));
			rs = pst.executeQuery();
			// If several periods match, the last row read wins. Only its end date is kept, read as
			// a string.
			while(rs.next()){
				result = new FiPay();
				result.setD_END(rs.getString("D_END"));  // 付息期间末日
			}
			
		} catch (SQLException e) {
			logger.log("查询债券所在付息期间信息时失败!", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		
		return result;
	}
	
	/**
	 * <p>Description: 从投资分类设置表中加载投资分类设置 </p>
	 * <p>key:组合代码+市场代码+证券品种代码+证券代码, value:投资分类</p>
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> getMap() {
		// Remains empty if the query fails, because the error is only logged.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			// Only approved settings (N_CHECK_STATE = 1) for market XCFE and bond varieties
			// starting with ZQ are loaded.
			sql = "select C_PORT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_INVEST_CLS," // 组合,市场,证券品种,投资分类
					+ "C_SEC_CODE from V_P_CO_TD_SETT_INVEST "    // 证券代码
					+ "where C_MKT_CODE = 'XCFE' and C_SEC_VAR_CODE like 'ZQ%' "
					+ "and N_CHECK_STATE = 1";
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				StringBuffer result = new StringBuffer();
				//组合代码
				if(!" ".equals(rs.getString("C_PORT_CODE"))){
					result.append(rs.getString("C_PORT_CODE"));
					result.append(VocabularyConsts.splitMark);
				}
				//市场代码
				if(!" ".equals(rs.getString("C_MKT_CODE"))){
					result.append(rs.getString("C_MKT_CODE"));
					result.append(VocabularyConsts.splitMark);
				}
				//证券品种代码
				if(!" ".equals(rs.getString("C_SEC_VAR_CODE"))){
					result.append(rs.getString("C_SEC_VAR_CODE"));
					result.append(VocabularyConsts.splitMark);
				}
				//证券代码
				if(!" ".equals(rs.getString("C_SEC_CODE"))){
					result.append(rs.getString("C_SEC_CODE"));
					result.append(VocabularyConsts.splitMark);
				}
				//投资分类
				hashMap.put(result.toString(), rs.getString("C_DV_INVEST_CLS"));
			}
			
		} catch (Exception ex) {
			try {
				throw new YssException("从投资分类设置表中加载投资分类设置错误");
			} catch (YssException yssException) {
				logger.log(yssException.getMessage(),yssException);
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return hashMap;
    }
	
	/**
	 * Description: 根据条件获取组合代码
	 * 
	 */
	public List<String> getPortCodeByCond(String cjbhStr, String cjrqStr) {
		List<String> listPort = new ArrayList<String>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			// The trade date is compared as a to_char yyyymmdd string, so cjrqStr must use that
			// eight-digit form. Only rows whose c_gdzh is blank after trimming are considered, and
			// each row is joined to a portfolio through its c_hstzh group code.
			sql = "select distinct C_PORT_CODE FROM T_D_OD_TZCJMX tzmx,t_p_ab_port_grouped grp where tzmx.c_cjbh = ? and to_char(tzmx.d_cjrq,'yyyymmdd') = ? "
					+ "and trim(tzmx.c_gdzh) is null and tzmx.c_hstzh = grp.c_grouped_code";
			pst = conn.prepareStatement(sql);
			pst.setString(1, cjbhStr);
			pst.setString(2, cjrqStr);
			rs = pst.executeQuery();
			while (rs.next()) {
				// DISTINCT removes duplicates, so each portfolio code appears once.
				listPort.add(rs.getString("C_PORT_CODE"));
			}
		} catch (Exception ex) {
			try {
				throw new YssException("根据条件获取组合错误");
			} catch (YssException yssException) {
				logger.log(yssException.getMessage(),yssException);
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return listPort;
	}
	
	/**
	 * Description: 根据成交编号,成交日期获取投资类型
	 * 
	 */
	public String getInvestClsFromTZCJMX(String cjbhStr,String cjrqStr) {
		// A single space is returned when no row matches or the query fails.
		String investCls = " ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			// The date string is converted with to_date using the yyyymmdd mask and compared
			// directly with d_cjrq.
			sql = "select C_TZLX from T_D_OD_TZCJMX where c_cjbh = ? and d_cjrq = to_date(?,'yyyymmdd') and trim(c_gdzh) is null ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, cjbhStr);
			pst.setString(2, cjrqStr);
			rs = pst.executeQuery();
			// Only the first matching row's C_TZLX is used.
			if (rs.next()) {
				investCls = rs.getString("C_TZLX");
			}
		} catch (Exception ex) {
			try {
				throw new YssException("根据条件获取组合错误");
			} catch (YssException yssException) {
				logger.log(yssException.getMessage(),yssException);
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return investCls;
	} 
}
