/*
 * Reads and writes valuation price rows: the latest audited rate expression for a currency and
 * portfolio, deletion of a security's prices for one date, and, after net-value confirmation,
 * copying of mapped security prices into their target portfolios. The copy path reads the mapping
 * rows first, then in one transaction deletes matching old rows and inserts the new ones before a
 * single commit.
 */
package com.brabelor.para.aa.gzhq.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssCons;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.aa.gzhq.pojo.GzPrice;
import com.brabelor.para.ab.portSec.dao.PortSecSqlBuilder;
import com.brabelor.uco.support.comm.pojo.EConfirm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 估值行情-估值汇率行情Dao层
 */
public class GzPriceDao extends GeneralDao {

	/**
	 * Built here rather than taken from the constructor, so the delete and rate SQL below always
	 * come from GzPriceSqlBuilder, whatever builder the caller supplied.
	 */
	private GzPriceSqlBuilder gzSqlBuilder = new GzPriceSqlBuilder();

	public GzPriceDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder == null ? new GzPriceSqlBuilder() : sqlBuilder);
	}

	/**
	 * 组合在估值日（含）之前最近一日的估值汇率算术，未设置时返回空串
	 */
	public String getGzRateExpress(String dcCury, String portCode, Date valDate) throws Exception {
		return queryRateExpress(gzSqlBuilder.getGzRateExpressSql(false), dcCury, portCode, null, valDate);
	}

	/**
	 * 组合在业务日（含）之前最近一日、指定市场的估值汇率算术，未设置时返回空串
	 */
	public String getGzRateExpress(String dcCury, String portCode, String market, Date date) throws Exception {
		return queryRateExpress(gzSqlBuilder.getGzRateExpressSql(true), dcCury, portCode, market, date);
	}

	private String queryRateExpress(String sql, String dcCury, String portCode, String market, Date date)
			throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = this.loadNewConnection();
			pst = conn.prepareStatement(sql);
			// Bind order follows getGzRateExpressSql: currency against C_VAL_PR_CODE, then
			// portfolio, then date, and the market as the fourth placeholder only when it is
			// non-null.
			int index = 1;
			pst.setString(index++, dcCury);
			pst.setString(index++, portCode);
			pst.setDate(index++, new java.sql.Date(date.getTime()));
			if (market != null) {
				pst.setString(index++, market);
			}
			rs = pst.executeQuery();
			// Only the first row is read; the query sorts by D_VAL_ACCT descending, so that row is
			// the latest date on or before the given one, and a NULL expression or no row both
			// give an empty string.
			if (rs.next() && rs.getString("C_RATE_EXPR") != null) {
				return rs.getString("C_RATE_EXPR");
			}
			return "";
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 删除组合某证券某估值日的估值行情
	 */
	public String deletePrByDate(String portCode, String secCode, Date date) throws Exception {
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			// The row count from the overload is dropped; this form reports the framework's
			// success mark instead.
			deletePrByDate(portCode, secCode, date, conn);
			return YssCons._successMark;
		} finally {
			this.releaseConnection(conn);
		}
	}

	/**
	 * 在调用者的连接（事务）上删除组合某证券某估值日的估值行情，返回删除条数
	 */
	public int deletePrByDate(String portCode, String secCode, Date date, Connection conn) throws Exception {
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(gzSqlBuilder.deleteByDate());
			pst.setString(1, portCode);
			pst.setString(2, secCode);
			pst.setDate(3, new java.sql.Date(date.getTime()));
			return pst.executeUpdate();
		} finally {
			this.closeStatementFinal(pst);
		}
	}

	/**
	 * 净值确认（锁定）后，按证券映射指数设置生成映射组合的证券估值行情：
	 * 同组合、同品种、同估值日、同市场的旧行情先删除再写入
	 */
	public void doSecMpMap(List<BasePojo> confirmList) throws Exception {
		// Returns before taking a connection when there is nothing to confirm.
		if (confirmList == null || confirmList.isEmpty()) {
			return;
		}
		Connection conn = null;
		PreparedStatement pst = null;
		boolean bTrans = false;
		try {
			conn = this.loadNewConnection();
			List<BasePojo> secMpList = getSecMpPrices(confirmList, conn);
			if (secMpList.isEmpty()) {
				return;
			}
			conn.setAutoCommit(false);
			bTrans = true;
			// One delete statement is rebound per price, keyed by portfolio, code, date and
			// market, so running the mapping again replaces rows rather than duplicating them.
			pst = conn.prepareStatement(gzSqlBuilder.deleteByDateMkt());
			for (BasePojo pojo : secMpList) {
				GzPrice price = (GzPrice) pojo;
				pst.setString(1, price.getC_PORT_CODE());
				pst.setString(2, price.getC_VAL_PR_CODE());
				pst.setDate(3, new java.sql.Date(price.getD_VAL_ACCT().getTime()));
				pst.setString(4, price.getC_MKT_CODE());
				pst.executeUpdate();
			}
			// Inserted on the same connection, so the deletes and inserts commit or fail together.
			this.insert(secMpList, conn);
			conn.commit();
			conn.setAutoCommit(true);
			// Cleared only after the commit; if any earlier step throws, the flag stays true and
			// endTransFinal receives it with the connection.
			bTrans = false;
		} catch (Exception ex) {
			throw new DataAccessException("保存估值行情失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pst);
			this.endTransFinal(conn, bTrans);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 确认的组合、日期（yyyy-MM-dd）所映射到其他组合的证券估值行情（价格取已锁定确认的资产统计值）
	 */
	private List<BasePojo> getSecMpPrices(List<BasePojo> confirmList, Connection conn) throws Exception {
		List<BasePojo> prices = new ArrayList<BasePojo>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(new PortSecSqlBuilder().getPortSecMapSetSql());
			for (BasePojo pojo : confirmList) {
				EConfirm confirm = (EConfirm) pojo;
				pst.setString(1, confirm.getC_PORT_CODE());
				pst.setDate(2, YssFun.toSqlDate(confirm.getD_BIZ_DATE()));
				rs = pst.executeQuery();
				while (rs.next()) {
					GzPrice price = new GzPrice();
					price.setC_PORT_CODE(rs.getString("C_PORT_CODE_MAP"));
					price.setC_VAL_PR_CODE(rs.getString("C_SEC_CODE"));
					// Example: two confirmations that each map to three securities yield six
					// prices, each dated with its own confirmation's business date; one prepared
					// statement serves every confirmation.
					price.setD_VAL_ACCT(YssFun.toDate(confirm.getD_BIZ_DATE()));
					price.setN_VA_PRICE(rs.getString("N_PRICE_CLOSE"));
					price.setC_PR_TYPE("P");
					price.setC_DATA_IDF("Z");
					price.setAuditState(1);
					prices.add(price);
				}
				// Each result set is closed before the next executeQuery; the finally block closes
				// the last one again.
				this.closeResultSetFinal(rs);
			}
			return prices;
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
		}
	}
}
