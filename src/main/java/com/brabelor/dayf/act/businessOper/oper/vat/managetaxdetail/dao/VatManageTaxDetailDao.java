/*
 * Builds a VAT tax detail report for each manager and each requested period, then stores it and
 * returns it. For every manager it finds the products linked to it, sums their figures from two
 * tax tables over each date range, and replaces the stored rows for those managers and periods
 * with the new ones. queryByConditionPage drives the whole flow on one connection with auto-commit
 * off. getAllManager and queryManagerPortInfo build the map from manager code to product codes,
 * builQuerySql supplies the aggregate query, and the delete and insert helpers write on that same
 * connection before a single commit. getOrgInfo is separate and opens its own connection.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.dao;

import com.brabelor.cache.OrgCache;
import com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.pojo.VatManageTaxDetail;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import dataservice.comm.pojo.Org;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the inherited pool and SQL builder, so each call works only on the
 * connection it opens or receives.
 */
public class VatManageTaxDetailDao extends GeneralDao {
	
	/**
	 * Turns a tax amount back into a sales amount by division; for example, a tax of 6 gives 6 /
	 * 0.03 = 200.00 after rounding to two places.
	 */
	private final static double RATE = 0.03;
	
	public VatManageTaxDetailDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * 根据报表时间和管理人编码汇总征税情况明细，删除旧数据后重新插入并返回
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		// bTrans records whether an uncommitted transaction is open. It is set to true only after
		// auto-commit is switched off and back to false only after commit, so the finally block
		// can pass it to endTransFinal.
		boolean bTrans = false;
		List<BasePojo> finalPojos = new ArrayList<BasePojo>();
		List<VatManageTaxDetail> datalist = new ArrayList<>();
		VatManageTaxDetail taxDetail = null;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			//keySet 管理人代码   valueSet 保存管理人下对应的产品代码
			HashMap<String, List<String>> portsManagerMap = null;
			//查询所有管理人
			if(!paraMap.containsKey("ARRAY_MANAGE_CODE")) {
				// With no manager codes in the parameters, every checked organization flagged
				// MANAGER is used. An empty set returns an empty list before anything is deleted.
				HashMap<String, List<String>> allManageMap = this.getAllManager(conn);
				if(allManageMap.size() == 0) {
					return finalPojos;
				}
				String [] orgCodes = new String[allManageMap.keySet().size()];
				allManageMap.keySet().toArray(orgCodes);
				portsManagerMap = this.queryManagerPortInfo(conn, orgCodes, allManageMap);
			}else {
			//根据人工所选管理人查询对应产品代码
				String [] orgCodes = ((String)paraMap.get("ARRAY_MANAGE_CODE")).split(",");
				portsManagerMap = this.queryManagerPortInfo(conn, orgCodes, null);
			}
			if(portsManagerMap == null || portsManagerMap.size() == 0){
				return finalPojos;
			}
			// C_REPORT_TIME holds comma-separated periods, each written as begin|end in
			// yyyy-MM-dd. Only the begin date sets the label, which is the year, then 年, the month
			// number as DateUtil returns it, then 月.
			String reportTimes = (String)paraMap.get("C_REPORT_TIME");
			String[] dates = reportTimes.split(",");
			List<String>dateList = new ArrayList<>();
			for(int i = 0; i < dates.length; i++){
				String []date = dates[i].split("\\|");
				String taxDate = new StringBuilder(String.valueOf(DateUtil.getYear(DateUtil.toDate(date[0])))).append("年").append
				(DateUtil.getMonth(DateUtil.toDate(date[0]))).append("月").toString();
				// These labels must match the C_TAX_DATE values built later in the loop, so that
				// the delete removes exactly the periods being reinserted.
				dateList.add(taxDate);
			} 
			OrgCache orgCache = (OrgCache)CacheManager.getInstance().getCache(CacheGroup.ORG);
			// The same prepared statement is reused for every manager and period pair, with only
			// its parameters rebound each time.
			StringBuffer sql = this.builQuerySql();
			pst = conn.prepareStatement(sql.toString());
			for (Map.Entry<String, List<String>> managerMap : portsManagerMap.entrySet()) {
				List<String> portList = managerMap.getValue();
				String orgCode = managerMap.getKey();
				String[] portCodes = new String[portList.size()];
				portList.toArray(portCodes);
				for(int i = 0; i < dates.length; i++){
					String []  accDate = dates[i].split("\\|");
					Date beginDate = DateUtil.stringtoDate(accDate[0], "yyyy-MM-dd");
					Date endDate = DateUtil.stringtoDate(accDate[1], "yyyy-MM-dd");
					
					String taxDate = new StringBuilder(String.valueOf(DateUtil.getYear(beginDate))).append("年").append(DateUtil.getMonth(beginDate)).append("月").toString();
					Org org = orgCache.getCacheByKey(orgCode);
				    // A new detail object is made for each manager and period pair, and each one
				    // is added to datalist. Its size is therefore the number of managers times the
				    // number of periods.
				    taxDetail = new VatManageTaxDetail();
					taxDetail.setC_MANAGE_CODE(orgCode);
					taxDetail.setC_MANAGE_NAME(org.getC_ORG_NAME());
					taxDetail.setC_TAX_DATE(taxDate);
					// Six parameters are bound in query order: the product array, the begin date
					// and the end date for the ZR side, then the same three again for the DK side.
					int index  =  1;
					pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
					pst.setDate(index++, YssFun.toSqlDate(beginDate));
					pst.setDate(index++, YssFun.toSqlDate(endDate));
					pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn));
					pst.setDate(index++, YssFun.toSqlDate(beginDate));
					pst.setDate(index++, YssFun.toSqlDate(endDate));
					rs = pst.executeQuery();
					while(rs.next()){
						// Both sides of the query are ungrouped aggregates joined ON 1=1, so this
						// loop runs once per execution. The Y fields store each tax amount plus
						// that amount divided by RATE; the M fields copy DK interest and ZR base
						// directly. For example, valMoneyDk 6 gives N_SALE_MONEY_DK_Y "200.000000"
						// and N_TAX_DK_Y "6.000000".
						double valMoneyZr = rs.getDouble("N_VAL_MONEY_ZR");
						double portPrice = rs.getDouble("N_PORT_PRICE");
						double interest = rs.getDouble("N_INTEREST");
						double valMoneyDk = rs.getDouble("N_VAL_MONEY_DK");
						// N_SALE_MONEY_DK_Y
							taxDetail.setN_SALE_MONEY_DK_Y(YssFun.formatNumber(YssD.round(YssD.div(valMoneyDk, RATE), 2), "#0.000000"));  
						// N_TAX_DK_Y
							taxDetail.setN_TAX_DK_Y(YssFun.formatNumber(valMoneyDk, "#0.000000"));  
						// N_SALE_MONEY_ZR_Y
							taxDetail.setN_SALE_MONEY_ZR_Y(YssFun.formatNumber(YssD.round(YssD.div(valMoneyZr, RATE), 2), "#0.000000"));  
						// N_TAX_ZR_Y
							taxDetail.setN_TAX_ZR_Y(YssFun.formatNumber(valMoneyZr, "#0.000000"));  
						// N_SALE_MONEY_DK_M
							taxDetail.setN_SALE_MONEY_DK_M(YssFun.formatNumber(interest, "#0.000000"));  
						// N_SALE_MONEY_ZR_M
							taxDetail.setN_SALE_MONEY_ZR_M(YssFun.formatNumber(portPrice, "#0.000000"));  
						// The total tax adds the two Y_TAX amounts; for example, DK 6 plus ZR 1.5
						// gives 7.5.
						double taxTatal = YssD.add(valMoneyDk, valMoneyZr);
						
						// N_TAX_TOTAL
						taxDetail.setN_TAX_TOTAL(YssFun.formatNumber(taxTatal, "#0.000000"));
					}
					datalist.add(taxDetail);
				}
				
			}
			// The delete covers every manager code paired with every period label, and the insert
			// follows it. Rerunning the same request therefore replaces its rows instead of adding
			// duplicates, and both steps are committed together.
			String[] manageCodes = new String[portsManagerMap.keySet().size()];
			portsManagerMap.keySet().toArray(manageCodes);
			this.deleteVatManageTaxDetailDataInfo(conn, manageCodes, dateList);
			this.insertVatManageTaxDetailBook(conn, datalist); 
			finalPojos.addAll(datalist);
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			// Any failure becomes a DataAccessException, including the exceptions thrown by the
			// delete and insert helpers. The commit is then skipped, and bTrans stays true for
			// endTransFinal.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
		return finalPojos;
	}

	/**
	 * 描述：拼接sql语句
	 */
	private StringBuffer builQuerySql() {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT ");
		// NVL turns a side with no matching rows into 0, because SUM over no rows yields NULL.
		sql.append(" NVL(SUMJR.N_VAL_MONEY, 0) AS N_VAL_MONEY_ZR, ");
		sql.append(" NVL(SUMJR.N_BASE, 0) AS N_PORT_PRICE, ");
		sql.append(" NVL(SUMDK.N_INTEREST, 0) AS N_INTEREST, ");
		sql.append(" NVL(SUMDK.N_VAL_MONEY, 0) AS N_VAL_MONEY_DK ");
		sql.append(" FROM (SELECT ");
		sql.append(" SUM(T1.N_VAL_MONEY) AS N_VAL_MONEY, ");
		sql.append(" SUM(T1.N_BASE) AS N_BASE ");
		// Sums are first taken per product and tax way, and a negative sum is clamped to 0 before
		// totalling. A product that nets to -5 therefore adds nothing rather than lowering the
		// other products' totals.
		sql.append(" FROM (SELECT CASE WHEN N_BASE < 0 THEN 0 ELSE N_BASE END AS N_BASE, ");
		sql.append(" CASE WHEN N_VAL_MONEY < 0 THEN 0 ELSE N_VAL_MONEY END AS N_VAL_MONEY ");
		sql.append(" FROM (SELECT ZR.C_PORT_CODE, ");
		// M_TAX rows contribute only N_BASE and Y_TAX rows only N_VAL_MONEY. Any other tax way
		// contributes 0. Grouping by C_TAX_WAY lets the CASE test it alongside SUM.
		sql.append(" CASE WHEN C_TAX_WAY = 'M_TAX' THEN ");
		sql.append(" SUM(N_BASE) ELSE 0 END AS N_BASE, ");
		sql.append(" CASE WHEN C_TAX_WAY = 'Y_TAX' THEN ");
		sql.append(" SUM(N_VAL_MONEY) ELSE 0 END AS N_VAL_MONEY ");
		sql.append(" FROM T_R_FR_VAT_ZR ZR ");
		sql.append(" JOIN T_P_AB_PORT PORT ");
		sql.append(" ON  PORT.C_PORT_CODE = ZR.C_PORT_CODE ");
		// Only rows booked on or before the product's close date count, and only for checked
		// products.
		sql.append(" AND PORT.D_CLOSE >= ZR.D_BOOK_DATE ");
		sql.append(" AND PORT.N_CHECK_STATE = 1 ");
		sql.append(" WHERE ZR.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		// The ZR side takes only tax type XXS_QD with security code '*'. The DK side below also
		// accepts XXS_QDMC and XXS_QDPX.
		sql.append(" AND ZR.C_TAX_TYPE = 'XXS_QD' ");
		sql.append(" AND ZR.C_SEC_CODE = '*' ");
		sql.append(" AND ZR.D_BOOK_DATE BETWEEN ? AND ? ");
		sql.append(" GROUP BY ZR.C_PORT_CODE, ZR.C_TAX_WAY ))T1 ");
        sql.append(" ) SUMJR "); 
		sql.append(" FULL JOIN ( ");
		sql.append(" SELECT ");
		sql.append(" SUM(T2.N_INTEREST) N_INTEREST, ");
		sql.append(" SUM(T2.N_VAL_MONEY) N_VAL_MONEY ");
		sql.append(" FROM (SELECT CASE WHEN N_INTEREST < 0 THEN 0 ELSE N_INTEREST END AS N_INTEREST, ");
		sql.append(" CASE WHEN N_VAL_MONEY < 0 THEN 0 ELSE N_VAL_MONEY END AS N_VAL_MONEY ");
		sql.append(" FROM (SELECT DK.C_PORT_CODE,DK.C_TAX_WAY, ");
		sql.append(" CASE WHEN C_TAX_WAY = 'M_TAX' THEN SUM(N_INTEREST) ELSE 0 END AS N_INTEREST, ");
		sql.append(" CASE WHEN C_TAX_WAY = 'Y_TAX' THEN SUM(N_VAL_MONEY) ELSE 0 END AS N_VAL_MONEY ");
		sql.append(" FROM T_R_FR_VAT_DK DK ");
		sql.append(" JOIN T_P_AB_PORT PORT ");
		sql.append(" ON  PORT.C_PORT_CODE = DK.C_PORT_CODE ");
		sql.append(" AND PORT.D_CLOSE >= DK.D_BOOK_DATE ");
		sql.append(" AND PORT.N_CHECK_STATE = 1 ");
		sql.append(" WHERE DK.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		sql.append(" AND DK.D_BOOK_DATE BETWEEN ? AND ? ");
		sql.append(" AND DK.C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX') ");
		sql.append(" AND DK.C_SEC_CODE = '*' ");
		sql.append(" GROUP BY DK.C_PORT_CODE, DK.C_TAX_WAY)) T2 ");
        // The FULL JOIN ON 1=1 pairs two single-row aggregates, so the query returns exactly one
        // row.
        sql.append(" ) SUMDK ON 1=1 ");
		return sql;
	}
	
	/**
	 * 删除管理人在所属期间内的征税情况明细数据
	 * @param conn
	 * @param portCode 管理人代码
	 * @param dates 所属期间
	 * 
	 * */
	public void deleteVatManageTaxDetailDataInfo(Connection conn, String [] portCode, List<String> dates) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			// A row is deleted when its manager code is in the first array and its period label is
			// in the second, so every manager and period combination is cleared.
			String sql = "DELETE FROM T_R_FR_VAT_MGR_TAXDETAIL WHERE C_MANAGE_CODE IN (SELECT * FROM TABLE(?)) AND C_TAX_DATE IN (SELECT * FROM TABLE(?)) ";		
			pstmt = conn.prepareStatement(sql);
			// Despite its name, portCode carries manager codes here.
			Array array = OraDbTool.newInstance().sqlOverLongCondition(portCode, conn);
			pstmt.setArray(1, array);
			String [] taxDates = dates.toArray(new String[0]);
			Array taxDateArray = OraDbTool.newInstance().sqlOverLongCondition(taxDates, conn);
			pstmt.setArray(2, taxDateArray);
			pstmt.executeUpdate();
		} catch (Exception ex) {			 
			logger.log("删除管理人在所属期间内的征税情况明细数据失败!");
			// The cause is kept as the BusinessException's cause, and its message is appended to
			// the fixed text.
			throw new BusinessException("删除管理人在所属期间内的征税情况明细数据失败!" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}			
	}

	/** 保存报表数据
	 * @param conn 连接
	 * @param dataList 实体
	 * @throws SQLException 
	 */
	public void insertVatManageTaxDetailBook(Connection conn, List<VatManageTaxDetail> dataList) throws SQLException {
		PreparedStatement pst = null;
		 try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(" INSERT INTO T_R_FR_VAT_MGR_TAXDETAIL ");
			sBuilder.append(" (C_IDEN,C_MANAGE_CODE,C_MANAGE_NAME,C_TAX_DATE, ");
			sBuilder.append(" N_SALE_MONEY_DK_Y, ");
			sBuilder.append(" N_TAX_DK_Y,");
			sBuilder.append(" N_SALE_MONEY_ZR_Y, ");
			sBuilder.append(" N_TAX_ZR_Y, ");
			sBuilder.append(" N_SALE_MONEY_QT_Y, ");
			sBuilder.append(" N_TAX_QT_Y, ");
			sBuilder.append(" N_SALE_MONEY_DK_M,");
			sBuilder.append(" N_SALE_MONEY_ZR_M, ");
			sBuilder.append(" N_PROFIT_DEDU_MONEY_TOTAL,");
			sBuilder.append(" N_SALE_MONEY_QTGLF, ");
			sBuilder.append(" N_SALE_MONEY_QT, ");
			sBuilder.append(" N_USER_TAX_AMOUNT_TOTAL, ");
			sBuilder.append(" N_TAX_TOTAL) ");
			sBuilder.append(" VALUES ");
			// C_IDEN comes from the sequence, and the remaining sixteen columns are bound in the
			// same order as the column list.
			sBuilder.append(" (SEQU_R_FR_VAT_MGR_TAXDETAIL.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			pst = conn.prepareStatement(sBuilder.toString()); 
		 
			// i is raised to 1 before the first setString because JDBC parameters start at 1. It
			// is reset to 0 after each row so the next row starts over.
			int i = 0;  
			for (VatManageTaxDetail basePojo : dataList) {
				i++;
				pst.setString(i++, basePojo.getC_MANAGE_CODE());
				pst.setString(i++, basePojo.getC_MANAGE_NAME());
				pst.setString(i++, basePojo.getC_TAX_DATE());
				pst.setDouble(i++, Double.valueOf(basePojo.getN_SALE_MONEY_DK_Y()));
				pst.setDouble(i++, Double.valueOf(basePojo.getN_TAX_DK_Y()));
				pst.setDouble(i++, Double.valueOf(basePojo.getN_SALE_MONEY_ZR_Y()));
				pst.setDouble(i++, Double.valueOf(basePojo.getN_TAX_ZR_Y()));
				// The QT, profit deduction, management fee and user tax fields are never filled by
				// queryByConditionPage. transMoney maps them to 0 when null or empty, while the
				// fields read through Double.valueOf must hold numbers.
				pst.setDouble(i++, this.transMoney(basePojo.getN_SALE_MONEY_QT_Y()));
				pst.setDouble(i++, this.transMoney(basePojo.getN_TAX_QT_Y()));
				pst.setDouble(i++, Double.valueOf(basePojo.getN_SALE_MONEY_DK_M()));
				pst.setDouble(i++, Double.valueOf(basePojo.getN_SALE_MONEY_ZR_M()));
				pst.setDouble(i++, this.transMoney(basePojo.getN_PROFIT_DEDU_MONEY_TOTAL()));
				pst.setDouble(i++, this.transMoney(basePojo.getN_SALE_MONEY_QTGLF()));
				pst.setDouble(i++, this.transMoney(basePojo.getN_SALE_MONEY_QT()));
				pst.setDouble(i++, this.transMoney(basePojo.getN_USER_TAX_AMOUNT_TOTAL()));
				pst.setDouble(i++, Double.valueOf(basePojo.getN_TAX_TOTAL()));
				pst.addBatch();
				i = 0;
			}
			// All rows are sent in one batch, and nothing is written until the caller commits.
			pst.executeBatch();
			pst.clearBatch();
		} catch (Exception e) {
			logger.log("\r\n保存资管产品管理人征税情况明细报表数据失败!\r\n" + e.getMessage());
			// Only the log line keeps the cause's message; the thrown SQLException carries fixed
			// text.
			throw new SQLException("保存资管产品管理人征税情况明细报表数据失败!");
		} finally {
			closeStatementFinal(pst);
		}
	}
	
	private double transMoney(String value){
		// A null or empty string gives 0, and any other string is parsed; non-numeric text throws
		// NumberFormatException.
		if(StringUtil.IsNullOrEmpty(value)){
			return 0;
		}
		return Double.valueOf(value);
	}
	
	/**
	 * 获取所有管理人
	 */
	public HashMap<String, List<String>> getAllManager(Connection conn) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String sql = "";
		HashMap<String, List<String>> portsManagerMap = new HashMap<>();
		try {
			// Selects checked organizations flagged MANAGER, which are the candidates when the
			// caller names no managers.
			sql = "SELECT A.C_ORG_CODE FROM T_P_BI_ORG A WHERE A.C_DV_MANAGER='MANAGER' AND A.N_CHECK_STATE = 1 "; 
			pstmt = conn.prepareStatement(sql);
			rs =  pstmt.executeQuery();
			while(rs.next()){
				String orgCode = rs.getString("C_ORG_CODE");
				// Each manager starts with an empty product list for queryManagerPortInfo to fill,
				// and a repeated code keeps its first list.
				if(!portsManagerMap.containsKey(orgCode)){
					 List<String>tempList = new ArrayList<>();
					 portsManagerMap.put(orgCode, tempList);
				 }
			}
		} catch (Exception ex) {
			logger.log("获取所有管理人信息失败："+sql, ex);
			throw new DataAccessException("获取所有管理人信息失败："+ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return portsManagerMap;
	}

	/**
	 * 根据管理人查询对应产品
	 * 所有产品都查出来，不区分形态和资管产品，
	 */
	@SuppressWarnings("resource")
	public HashMap<String, List<String>> queryManagerPortInfo(Connection conn, String [] orgCodes, HashMap<String, List<String>> manageMap
			) { 
		HashMap<String, List<String>> portsManagerMap = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer buffer = new StringBuffer();
		// With no map supplied, each requested code gets an empty list. A supplied map is filled
		// in place and returned as the same object.
		if(manageMap == null){
			portsManagerMap = new HashMap<>();
			for (int i = 0; i < orgCodes.length; i++) {
				if(!portsManagerMap.containsKey(orgCodes [i])){
					 List<String>tempList = new ArrayList<>();
					 portsManagerMap.put(orgCodes [i], tempList);
				 }
			}
		}else{
			portsManagerMap = manageMap;
		}
		try {
			buffer.append(" SELECT C.C_PORT_CODE,A.C_RELA_CODE");
			buffer.append(" FROM T_P_AB_PORT_RELA A ");
			buffer.append(" JOIN T_P_BI_ORG B ");
			buffer.append(" ON A.C_RELA_CODE = B.C_ORG_CODE ");
			buffer.append(" AND B.C_DV_MANAGER = 'MANAGER'");
			buffer.append(" JOIN T_P_AB_PORT C ");
			buffer.append(" ON A.C_PORT_CODE = C.C_PORT_CODE ");
			buffer.append(" AND C.N_CHECK_STATE = 1  ");
			// Only checked relations of type RELA_ORG with type code MANAGER, pointing at checked
			// products and MANAGER organizations, are read.
			buffer.append(" WHERE A.N_CHECK_STATE = '1' AND A.C_RELA_TYPE = 'RELA_ORG' ");
			buffer.append("\tAND A.C_DV_TYPE_CODE = 'MANAGER' ");
			buffer.append(" AND A.C_RELA_CODE IN (SELECT * FROM TABLE(?)) ORDER BY C_RELA_CODE ASC ");
			pstmt =  conn.prepareStatement(buffer.toString());
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(orgCodes, conn));
			rs =  pstmt.executeQuery();
			while(rs.next()){
				String portCode = rs.getString("C_PORT_CODE");
				String manageCode = rs.getString("C_RELA_CODE");
				// Rows for codes missing from the map are skipped. A manager with no products
				// keeps an empty list, and its report rows then sum to zero.
				if(portsManagerMap.containsKey(manageCode)){
					portsManagerMap.get(manageCode).add(portCode);
				}
			}
			return portsManagerMap;
		} catch (Exception ex) {
			logger.log("根据管理人获取所管理的产品信息失败!", ex);
			throw new DataAccessException("根据管理人获取所管理的产品信息失败!" + ex.getMessage(), ex);
		} finally {			
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			StringUtil.clearStringBuffer(buffer);
		}
	}

	/*
	 * 获取管理人信息下拉框信息
	 *  */
	public Map<String, String> getOrgInfo(String type) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		Map<String, String> orgInfoMap = new HashMap<>();
		try {
			// Uses a connection of its own outside any transaction and releases it in finally
			// through DbFun.
			conn = this.loadNewConnection();
			sql = "SELECT C_ORG_CODE, C_ORG_NAME FROM T_P_BI_ORG WHERE C_DV_MANAGER= ? AND N_CHECK_STATE = 1 "; 
			pstmt = conn.prepareStatement(sql);
			// type is compared with C_DV_MANAGER, so passing MANAGER lists the same organizations
			// that getAllManager selects.
			pstmt.setString(1, type);
			rs =  pstmt.executeQuery();
			while(rs.next()){
				// Maps each organization code to its name; a repeated code keeps the last name
				// read.
				orgInfoMap.put(rs.getString("C_ORG_CODE"), rs.getString("C_ORG_NAME"));
			}
		} catch (Exception ex) {
			logger.log("获取主体信息下拉框信息失败："+sql, ex);
			throw new DataAccessException("根据主体类型查询对应的主体信息失败："+ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
		return orgInfoMap;
	}
}
