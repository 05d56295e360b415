/*
 * Reads and changes product and portfolio records over JDBC. It looks up products by one code or
 * an array of codes, builds reminder lists of products whose dates fall between today and a
 * horizon, deletes a product's linked portfolio, class and fee rows, inserts and removes SYJZ
 * settlement rows, and updates portfolio status and clearing date. Each public method opens its
 * own connection with loadNewConnection and releases it in finally, so no connection or
 * transaction is shared between calls. The only shared state is the product SQL builder set in the
 * constructor. Most failures surface as DataAccessException or BusinessException, but
 * queryProductByCodeDao and updatePortClearDateByPdCode log the failure instead.
 */
package com.brabelor.pdmgr.pd.product.dao;

import com.ibm.icu.text.SimpleDateFormat;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResultExt;
import com.brabelor.dayf.actProvider.statistic.inveFee.InveFeeApiService;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import dataservice.comm.pojo.PdYield;
import dataservice.comm.pojo.Product;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 产品管理Dao
 * 
 */
public class ProductDao extends GeneralDao {

	/**
	 * The same builder object that was passed to the superclass, kept under its concrete type so
	 * the delete and query methods can ask it for their statements.
	 */
	private ProductSqlBuilder productSqlBuilder;

	/**
	 * 构造函数
	 * 
	 * @param dbPool
	 * @param sqlBuilder
	 */
	public ProductDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
		// The cast means the constructor throws ClassCastException unless the SQLBuilder passed in
		// is a ProductSqlBuilder.
		productSqlBuilder = (ProductSqlBuilder) sqlBuilder;
	}

	/**
	 * 获取产品集合
	 * 
	 * @param field
	 * @param days
	 * @return
	 */
	public List<Product> getRemindProducts(String field, int days) {
		// Returns checked products whose date column, named by field, lies between the start of
		// today and the date getday_hday gives for the port's holiday code, today, days and 'W'.
		List<Product> products = new ArrayList<Product>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSetTools rsTools = new ResultSetTools(dbNameResolver,
				productSqlBuilder);
		StringBuilder sbSql = new StringBuilder();
		// field is copied into the SQL text, not bound, so it must be a column expression valid on
		// aliases p or b, such as p.d_end. Only days is bound as the single parameter.
		sbSql.append(
				"select * from t_l_pd_product p join t_p_ab_port b on p.c_pd_code = b.c_port_code")
				.append(" where p.n_check_state = 1 and ").append(field)
				.append(" >= TRUNC(sysdate) ").append("and ").append(field)
				.append(" <= getday_hday(b.c_hday_code, sysdate, ?, 'W')");
		String sql = sbSql.toString();
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement(sql);
			int i = 1;
			// i starts at 1 because JDBC parameters are 1-based; days fills the only placeholder.
			pstmt.setInt(i++, days);
			Logger log = LogManager.getLogger(this.getClass());
			log.logSql(sql, new Object[] { days });
			rs = pstmt.executeQuery();
			// Each row is mapped onto a Product by ResultSetTools. Since the query selects * from
			// both tables, the joined port columns are also offered to the mapper.
			while (rs.next()) {
				Product product = (Product) rsTools.ResultToBean(rs,
						Product.class);
				products.add(product);
			}
			return products;
		} catch (Exception ex) {
			// Any failure, including a bad column in field, is rethrown wrapped so callers see one
			// exception type. The finally block still closes the result set, statement and
			// connection.
			throw new DataAccessException(ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}

	}

	/**
	 * 获取产品集合-------------fx
	 * 
	 * @param field
	 * @param days
	 * @return
	 */
	public List<Product> getFxRemindProducts(String field, int days) {
		// Builds and runs the same query as getRemindProducts, with the same field and days rules,
		// and returns the matching checked products.
		List<Product> products = new ArrayList<Product>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSetTools rsTools = new ResultSetTools(dbNameResolver,
				productSqlBuilder);
		StringBuilder sbSql = new StringBuilder();
		sbSql.append(
				"select * from t_l_pd_product p join t_p_ab_port b on p.c_pd_code = b.c_port_code")
				.append(" where p.n_check_state = 1 and ").append(field)
				.append(" >= TRUNC(sysdate) ").append("and ").append(field)
				.append(" <= getday_hday(b.c_hday_code, sysdate, ?, 'W')");
		String sql = sbSql.toString();
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement(sql);
			int i = 1;
			pstmt.setInt(i++, days);
			Logger log = LogManager.getLogger(this.getClass());
			log.logSql(sql, new Object[] { days });
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Product product = (Product) rsTools.ResultToBean(rs,
						Product.class);
				products.add(product);
			}
			return products;
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}

	}

	/**
	 * Delegates to AdmStockStats.getTempStockByActItem on a fresh connection, passing portCode,
	 * accDate and actItemCode with a null fee code and a null last argument. classPort and
	 * andClause are not passed on.
	 */
	public List<ArithResultExt> statsActItemBalance(String portCode,
			String classPort, Date accDate, String actItemCode, String andClause)
			throws SQLException, YssException {
		List<ArithResultExt> arithResultList = new ArrayList<ArithResultExt>();
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			arithResultList = AdmStockStats.getTempStockByActItem(conn,
					portCode, accDate, null, actItemCode, null);
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			this.releaseConnection(conn);
		}

		return arithResultList;

	}

	/**
	 * 按科目获取临时库存
	 * 
	 * @param portCode
	 * @param accDate
	 * @param feeCode
	 * @param actItemCode
	 * @param andClause
	 * @return
	 */
	public List<ArithResultExt> getTempStockByActItem(String portCode,
			Date accDate, String feeCode, String actItemCode, String andClause) {
		// Same delegation as statsActItemBalance, except that feeCode is passed through, which
		// lets the caller narrow the stock query to one fee code.
		List<ArithResultExt> arith = new ArrayList<ArithResultExt>();
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			arith = AdmStockStats.getTempStockByActItem(conn, portCode,
					accDate, feeCode, actItemCode, null);
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			this.releaseConnection(conn);
		}

		return arith;

	}

	/**
	 * 删除产品信息对应的组合信息
	 * 
	 * @param product
	 * @return String
	 */
	public String delPortByProductCode(Product product) {
		// Runs the builder's delete with the product code as parameter 1 and the pool code as
		// parameter 2. Callers either get "SUCCESS" or catch a DataAccessException whose message
		// carries the driver's text.
		String result = "";
		PreparedStatement pstmt = null;
		Connection conn = null;
		String delSql = "";
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			delSql = productSqlBuilder.delPortByProductCodeSql();
			pstmt = conn.prepareStatement(delSql);
			pstmt.setString(1, product.getC_PD_CODE());
			pstmt.setString(2, product.getC_POOL_CODE());
			pstmt.executeUpdate();
			// The single delete is committed explicitly because autocommit was turned off.
			// Autocommit is then restored before the connection is released.
			conn.commit();
			conn.setAutoCommit(true);
			result = "SUCCESS";
		} catch (Exception ex) {
			result = "FAIL";
			throw new DataAccessException("删除产品信息对应组合信息失败："
					+ ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * 删除产品信息对应分级产品参数信息
	 * 
	 * @param product
	 * @param pdYield
	 * @return String
	 */
	public String delPortClsByProductCode(Product product, PdYield pdYield) {
		// Deletes the class parameter rows keyed by the product code and the class code taken from
		// pdYield. It follows the same commit and autocommit steps as delPortByProductCode.
		String result = "";
		PreparedStatement pstmt = null;
		Connection conn = null;
		String delSql = "";
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			delSql = productSqlBuilder.delPortClsByProductCodeSql();
			pstmt = conn.prepareStatement(delSql);
			pstmt.setString(1, product.getC_PD_CODE());
			pstmt.setString(2, pdYield.getC_PD_CODE_CLS());
			pstmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			result = "SUCCESS";
		} catch (Exception ex) {
			result = "FAIL";
			throw new DataAccessException("删除产品信息对应分级产品参数信息失败："
					+ ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * 删除产品信息对应计提运营费用信息
	 * 
	 * @param product
	 * @param pdYield
	 * @return String
	 */
	public String delInveFeeByProductCode(Product product, PdYield pdYield) {
		// Deletes fee rows keyed by product code and pdYield's class code, using the builder's fee
		// delete statement, in its own committed transaction.
		String result = "";
		PreparedStatement pstmt = null;
		Connection conn = null;
		String delSql = "";
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			delSql = productSqlBuilder.delInveFeeByProductCodeSql();
			pstmt = conn.prepareStatement(delSql);
			pstmt.setString(1, product.getC_PD_CODE());
			pstmt.setString(2, pdYield.getC_PD_CODE_CLS());
			pstmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			result = "SUCCESS";
		} catch (Exception ex) {
			result = "FAIL";
			throw new DataAccessException("删除产品信息对应计提运营费用信息失败："
					+ ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * 根据产品代码获取产品信息
	 * 
	 * @param pdCode
	 *            产品代码
	 * @return
	 */
	public Product getProductByCode(String pdCode) {
		// Stays null when no row matches. When several rows match, the loop overwrites product
		// each time, so the last row returned wins.
		Product product = null;
		Connection conn = null;
		String qrySql = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSetTools rsTools = new ResultSetTools(dbNameResolver,
				productSqlBuilder);
		try {
			conn = this.loadNewConnection();
			qrySql = productSqlBuilder.queryProductByCodeSql();
			pstmt = conn.prepareStatement(qrySql);
			pstmt.setString(1, pdCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				product = (Product) rsTools.ResultToBean(rs, Product.class);
			}
			return product;
		} catch (Exception ex) {
			throw new DataAccessException("获取产品计划失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 根据产品代码获取产品信息
	 * 
	 * @param pdCodeAry
	 *            产品代码
	 * @return
	 */
	public List<Product> getProductByCodes(Array pdCodeAry) {
		// pdCodeAry is bound whole as one SQL Array parameter, so the builder's statement must
		// accept an array there. Every matching row becomes one list entry, and an empty result
		// gives an empty list.
		List<Product> pdList = new ArrayList<Product>();
		Product product = null;
		Connection conn = null;
		String qrySql = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSetTools rsTools = new ResultSetTools(dbNameResolver,
				productSqlBuilder);
		try {
			conn = this.loadNewConnection();
			qrySql = productSqlBuilder.queryProductByCodesSql();
			pstmt = conn.prepareStatement(qrySql);
			pstmt.setArray(1, pdCodeAry);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				product = (Product) rsTools.ResultToBean(rs, Product.class);
				pdList.add(product);
			}
			return pdList;
		} catch (Exception ex) {
			throw new DataAccessException("获取产品计划失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 通过产品代码查询产品信息
	 * 
	 * @param productCode
	 * @return
	 */
	public Product queryProductByCodeDao(String productCode) {
		// Reads t_l_pd_product directly with its own SQL and maps only the first row, using the
		// inherited sqlbuilder rather than productSqlBuilder.
		Product pro = null;
		String sql = " select * from t_l_pd_product a where a.c_pd_code = ? ";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, productCode);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				pro = (Product) rsTools.ResultToBean(rs, Product.class);
			}
		} catch (Exception e) {
			// Failures are only logged, so a caller cannot tell a missing product from a failed
			// query: both return null.
			logger.log("查询数据时失败!", e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
		return pro;
	}

	/**
	 * 取产品资产的切份比率
	 * 
	 * @param port
	 * @param startDate
	 * @return
	 */
	public List<String> yftzzsy(String port, java.sql.Date startDate) {
		// Returns one "x,rate" string per statistic row of the given port and date whose subject
		// code starts with 923 and has at least one more character.
		List<String> list = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// subStr(c_km_code,5,1) takes the fifth character of the code, the first one after the
		// four characters the LIKE pattern matches. Rows are ordered by that character.
		String sql = "select subStr(a.c_km_code,5,1),n_va_rate from t_r_fr_aststat a  where c_km_code like '923_%' and c_port_code = ? and d_aststat = ? order by subStr(a.c_km_code, 5, 1) ";
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, port);
			pstmt.setDate(2, startDate);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// 获取比例
				list.add(rs.getString(1) + "," + rs.getDouble(2));
			}
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
		return list;
	}

	/*
	 * 插入数据
	 */
	public void szjz(HashMap<String, String> map) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		// C_IDEN comes from the sequence, while C_IE_CODE is fixed to 'SYJZ' and C_DAI_CODE to
		// 'HBZJ'. The fee type, data source and channel are single spaces, the check state is 1,
		// the data flag is 'H', and both timestamps are SYSDATE as text in yyyyMMdd hh24:mi:ss
		// form.
		String sql = "INSERT INTO T_D_AC_TRADE_SETT"
				+ "(C_IDEN,C_PORT_CODE,C_IE_CODE,D_TRADE,C_PORT_CLS_CODE,C_DAI_CODE,C_DC_CODE"
				+ ",C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,N_MONEY_COP,C_UPDATE_BY"
				+ ",C_UPDATE_TIME,N_CHECK_STATE,C_DATA_IDF,C_CHECK_BY,C_CHECK_TIME)"
				+ " VALUES(SEQU_D_AC_TRADE_SETT.NEXTVAL,?,'SYJZ',?,?,'HBZJ'"
				+ ",?,' ',' ',' ',?,?"
				+ ",to_char(SYSDATE,'yyyyMMdd hh24:mi:ss'),1,'H',?,to_char(SYSDATE,'yyyyMMdd hh24:mi:ss'))";
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, map.get("c_port_code"));// 组合代码
			// d_date is a string in the map, converted by YssFun.toSqlDate, so its format must be
			// one that helper accepts.
			pstmt.setDate(2, YssFun.toSqlDate(map.get("d_date")));// 交易日期
			pstmt.setString(3, map.get("c_port_cls"));// 分级产品代码
			pstmt.setString(4, map.get("c_dc_code"));// 收支代码
			// The amount is bound as a string and left to the database to convert into
			// N_MONEY_COP.
			pstmt.setString(5, map.get("n_money_cop"));// 调整金额
			// The current context user fills both the updater and the checker columns, so the row
			// is stored as already checked.
			pstmt.setString(6, ContextFactory.getContext().getUserCode());// 操作人
			pstmt.setString(7, ContextFactory.getContext().getUserCode());// 操作人
			pstmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/*
	 * 查询结转日期
	 */
	public Date getDate(String portcode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The search bound is the current moment minus one day. For example, a call made on the
		// 10th looks for the latest statistic date on or before the 9th.
		Date date = YssFun.addDay(new Date(), -1);
		// Uses the same 923-prefixed subject filter as yftzzsy, so the date found is one for which
		// that method returns rows for the port.
		String sql = "SELECT MAX(D_ASTSTAT) FROM T_R_FR_ASTSTAT where c_port_code = ? AND c_km_code like '923_%' and D_ASTSTAT <= ?";
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portcode);
			pstmt.setDate(2, YssFun.toSqlDate(date));
			rs = pstmt.executeQuery();
			// MAX over no rows still returns one row holding NULL. That is why the null check is
			// needed before converting.
			if (rs.next() && rs.getDate(1) != null) {
				return new Date(rs.getDate(1).getTime());
			}
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
		// With no qualifying statistic date, the current date and time is returned instead of
		// null.
		return new Date();
	}

	/*
	 * 删除数据
	 */
	public void delSYJZ(Product product) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		// Removes the rows szjz writes, matching C_IE_CODE 'SYJZ' on the portfolio code taken from
		// the product code and on the trade date taken from the product's D_END.
		String sql = "delete T_D_AC_TRADE_SETT A where A.C_PORT_CODE = ?  and A.D_TRADE = ? AND C_IE_CODE = 'SYJZ'";
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, product.getC_PD_CODE());
			pstmt.setDate(2, YssFun.toSqlDate(product.getD_END()));
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 根据产品代码信息修改产品状态
	 * 
	 * @param prcList
	 * @param pdStatus
	 */
	public void updatePortStatusByPdCode(List<Product> prcList, String pdStatus) {
		// A null or empty list returns at once, without opening a connection.
		if (prcList == null || prcList.size() == 0)
			return;
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sql = "UPDATE T_P_AB_PORT A SET A.C_DV_PROD_STATE = ? WHERE A.C_PORT_CODE = ?";
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// Adds one batched update per product, all setting the same status. A portfolio code
			// that matches no row just updates nothing.
			for (Product product : prcList) {
				pstmt.setString(1, pdStatus);
				pstmt.setString(2, product.getC_PD_CODE());
				pstmt.addBatch();
			}
			pstmt.executeBatch();
			pstmt.clearBatch();
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * 根据产品代码更新对应的清算日期
	 */
	public void updatePortClearDateByPdCode(Product p){
		Connection conn = null;
		PreparedStatement pstmt = null;
		// D_SETT_DUE is handed to to_date with pattern yyyy-MM-dd, so it must be text in that
		// form. C_UPDATE_TIME is stored as text in yyyyMMdd HH:mm:ss form.
		String sql=" UPDATE T_P_AB_PORT T SET T.D_CLEAR = to_date(?,'yyyy-MM-dd') , T.C_UPDATE_TIME = ? WHERE T.C_PORT_CODE = ? ";
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, p.getD_SETT_DUE());//清算日期
			pstmt.setString(2, DateUtil.getNow("yyyyMMdd HH:mm:ss"));//修改日期
			pstmt.setString(3, p.getC_PD_CODE());//产品代码
			pstmt.execute();
		} catch (SQLException e) {
			//失败后只打印相关信息，不影响相关功能
			logger.log("根据产品代码更新对应的清算日期时失败!",e);
			// Only SQLException is caught here. The finally block still closes the statement and
			// connection after this return.
			return ;
		}finally {
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
		
	}

	/**
	 * 起息提醒信息
	 */
	public List<Product> getQXRemindProducts(int days) {
		// Lists checked products whose start date D_BEGIN falls between today and the getDay_HDay
		// horizon for days. The start date is carried back in D_END.
		List<Product> list = new ArrayList<Product>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT b.C_PORT_NAME, a.C_PD_CODE AS C_PORT_CODE, a.D_BEGIN AS D_WARN");
			sqlBuff.append(" FROM T_L_PD_PRODUCT a");
			sqlBuff.append(" LEFT JOIN T_P_AB_PORT b");
			sqlBuff.append(" ON b.C_PORT_CODE = a.C_PD_CODE");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.D_BEGIN BETWEEN TRUNC(SYSDATE) AND");
			// The scalar subquery returns the port's holiday code only when T_P_BI_HDAY_SUB holds
			// it; otherwise it yields NULL. DISTINCT keeps it to one row when the code appears
			// several times there.
			sqlBuff.append(" getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE FROM T_P_BI_HDAY_SUB hday");
			sqlBuff.append(" WHERE hday.C_HDAY_CODE = b.C_HDAY_CODE),SYSDATE, ?, 'W')");
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Product is used only as a carrier here: the code, the port name and the warning
				// date as yyyy-MM-dd text are the only fields filled.
				Product product = new Product();
				product.setC_PD_CODE(rs.getString("C_PORT_CODE"));
				product.setC_PD_NAME(rs.getString("C_PORT_NAME"));
				product.setD_END(DateUtil.dateToString(rs.getDate("D_WARN"), "yyyy-MM-dd"));
				list.add(product);
			}
			return list;
		} catch (Exception ex) {
			// Errors are rethrown as BusinessException, with the driver's message appended to a
			// fixed prefix.
			throw new BusinessException("产品起息提醒信息出错!" + ex.getMessage());
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 到期提醒信息
	 */
	public List<Product> getDQRemindProducts(int days) {
		// Works like getQXRemindProducts but reads the close date D_CLOSE from T_P_AB_PORT,
		// skipping ports in states PS5 and PS6.
		List<Product> list = new ArrayList<Product>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT a.C_PORT_NAME, a.C_PORT_CODE, a.D_CLOSE AS D_WARN");
			sqlBuff.append(" FROM T_P_AB_PORT a");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.C_DV_PROD_STATE NOT IN ('PS5', 'PS6')");
			sqlBuff.append(" AND a.D_CLOSE BETWEEN TRUNC(SYSDATE) AND");
			sqlBuff.append(" getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE FROM T_P_BI_HDAY_SUB hday");
			sqlBuff.append(" WHERE hday.C_HDAY_CODE = a.C_HDAY_CODE),SYSDATE, ?, 'W')");
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Product product = new Product();
				product.setC_PD_CODE(rs.getString("C_PORT_CODE"));
				product.setC_PD_NAME(rs.getString("C_PORT_NAME"));
				product.setD_END(DateUtil.dateToString(rs.getDate("D_WARN"), "yyyy-MM-dd"));
				list.add(product);
			}
			return list;
		} catch (Exception ex) {
			throw new BusinessException("产品到期提醒信息出错!" + ex.getMessage());
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 分红提醒信息
	 */
	public List<Product> getFHRemindProducts(int days) {
		// Reads checked T_P_AB_ASS_EQU rows of type AE_FH whose D_EXR falls within the horizon. It
		// also copies C_IDEN into the product id, so the caller can tell apart several entries for
		// one port.
		List<Product> list = new ArrayList<Product>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT a.C_IDEN, b.C_PORT_NAME, a.C_PORT_CODE, a.C_DS_CODE, a.D_EXR AS D_WARN");
			sqlBuff.append(" FROM T_P_AB_ASS_EQU a");
			sqlBuff.append(" LEFT JOIN T_P_AB_PORT b");
			sqlBuff.append(" ON b.C_PORT_CODE = a.C_PORT_CODE");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.C_DS_CODE = 'AE_FH'");
			sqlBuff.append(" AND a.D_EXR BETWEEN TRUNC(SYSDATE) AND");
			sqlBuff.append(" getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE FROM T_P_BI_HDAY_SUB hday");
			sqlBuff.append(" WHERE hday.C_HDAY_CODE = b.C_HDAY_CODE),SYSDATE, ?, 'W')");
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Product product = new Product();
				product.setId(rs.getString("C_IDEN"));
				product.setC_PD_CODE(rs.getString("C_PORT_CODE"));
				product.setC_PD_NAME(rs.getString("C_PORT_NAME"));
				product.setD_END(DateUtil.dateToString(rs.getDate("D_WARN"), "yyyy-MM-dd"));
				list.add(product);
			}
			return list;
		} catch (Exception ex) {
			throw new BusinessException("产品分红提醒信息出错!" + ex.getMessage());
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 清算提醒信息
	 */
	public List<Product> getQSRemindProducts(int days) {
		// Reads the clearing date D_CLEAR from T_P_AB_PORT for checked ports not in state PS6.
		// That date is the one updatePortClearDateByPdCode writes.
		List<Product> list = new ArrayList<Product>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT a.C_PORT_NAME, a.C_PORT_CODE, a.D_CLEAR AS D_WARN");
			sqlBuff.append(" FROM T_P_AB_PORT a");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.C_DV_PROD_STATE <> 'PS6'");
			sqlBuff.append(" AND a.D_CLEAR BETWEEN TRUNC(SYSDATE) AND");
			sqlBuff.append(" getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE FROM T_P_BI_HDAY_SUB hday");
			sqlBuff.append(" WHERE hday.C_HDAY_CODE = a.C_HDAY_CODE),SYSDATE, ?, 'W')");
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Product product = new Product();
				product.setC_PD_CODE(rs.getString("C_PORT_CODE"));
				product.setC_PD_NAME(rs.getString("C_PORT_NAME"));
				product.setD_END(DateUtil.dateToString(rs.getDate("D_WARN"), "yyyy-MM-dd"));
				list.add(product);
			}
			return list;
		} catch (Exception ex) {
			throw new BusinessException("产品清算提醒信息出错!" + ex.getMessage());
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
	/**
	 * 费用计提日期提醒信息
	 */
	public List<Product> getJtyjbcRemindProducts(int days) {
		List<Product> list = new ArrayList<Product>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		InveFeeApiService inveFeeApiService = new InveFeeApiService();
		// Formatting now as yyyy-MM-dd and parsing it back drops the time of day, so xtDate is
		// today at midnight. txDate is xtDate moved by days through YssFun.addDay; for example,
		// days 3 on the 10th gives the 13th.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date xtDate = DateUtil.stringtoDate(df.format(new Date()), "yyyy-MM-dd");// 系统日期
		Date txDate = YssFun.addDay(xtDate, days);// 提醒日期
		try {
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" select b.c_port_code ,b.c_port_name,a.c_dv_day_type,a.c_hday_code,");
			sqlBuff.append(" c.C_CTL_EXTEND,c.C_PARA_CODE ");
			sqlBuff.append(" from T_P_AB_INVE_FEE a");
			sqlBuff.append(" inner JOIN T_P_AB_PORT b");
			sqlBuff.append(" ON b.C_PORT_CODE = a.C_PORT_CODE");
			sqlBuff.append(" left JOIN t_p_Ab_Inve_Para c");
			// The left join keeps fees without a C_DV_DAY_TYPE parameter. For those, the InvePara
			// built below holds nulls.
			sqlBuff.append(" ON a.C_IDEN = c.c_iden_rela and c.C_PARA_CODE = 'C_DV_DAY_TYPE' ");
			sqlBuff.append(" where a.N_CHECK_STATE = 1");
			sqlBuff.append(" and a.C_FEE_CODE = 'YYL_YJBCF'");
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sqlBuff.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				InveFee inveFee = new InveFee();
				inveFee.setC_PORT_CODE(rs.getString("c_port_code"));
				inveFee.setC_DV_DAY_TYPE(rs.getString("c_dv_day_type"));
				inveFee.setC_HDAY_CODE(rs.getString("c_hday_code"));
				// Each row gets a one-element parameter list, rebuilt per fee, which is the shape
				// getNextFeeDate is given.
				InvePara invePara=new InvePara();
				invePara.setC_CTL_EXTEND(rs.getString("C_CTL_EXTEND"));
				invePara.setC_PARA_CODE(rs.getString("C_PARA_CODE"));
				List<InvePara> paraList=new ArrayList<InvePara>();
				paraList.add(invePara);
				inveFee.setParaList(paraList);
				// getNextFeeDate receives the same connection while the result set is still open,
				// and computes the next accrual date from today.
				Date jtDate = inveFeeApiService.getNextFeeDate(inveFee, xtDate, conn);// 计提日期
				// A row is kept only when both YssFun.dateDiff results are non-negative: one
				// compares jtDate with txDate, the other compares xtDate with jtDate. The accrual
				// date is then returned in D_END.
				if(YssFun.dateDiff(jtDate, txDate)>=0&&YssFun.dateDiff(xtDate, jtDate)>=0){
					Product product = new Product();
					product.setC_PD_CODE(rs.getString("C_PORT_CODE"));
					product.setC_PD_NAME(rs.getString("C_PORT_NAME"));
					product.setD_END(DateUtil.dateToString(jtDate, "yyyy-MM-dd"));
					list.add(product);
				}
			}
			return list;
		} catch (Exception ex) {
			throw new BusinessException("产品清算提醒信息出错!" + ex.getMessage());
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
