/*
 * Reads and maintains pay-settlement carry-over trade rows (收支结转) and the detail rows linked to
 * them through C_IDEN_RELA. Most public methods open their own connection with loadNewConnection,
 * take SQL text from the PaySettTradeSqlBuilder, bind values by position, and close statements and
 * release the connection in finally. The GeneralDao overrides for insert, updateById, deleteById
 * and queryByConditionPage add detail handling through PaySettTradeDetailDao, sharing one
 * connection and transaction with the main rows. Because binding is positional, the order and
 * count of set calls in each method must match the placeholders the builder emits.
 */
package com.brabelor.data.ai.paysetttrade.dao;

import com.brabelor.data.ai.paysetttrade.pojo.PaySettTrade;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTradeDetail;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import dataservice.comm.pojo.Product;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 费用支付业务界面资金收支结转Dao</p>
 */
public class PaySettTradeDao extends GeneralDao {

	/**
	 * Holds the constructor's SQLBuilder cast to the pay-settlement builder so its specific SQL
	 * methods can be called; passing any other builder type makes the constructor throw
	 * ClassCastException.
	 */
	private PaySettTradeSqlBuilder sqlBuilder = null;

	/**
	 * Used by insert, updateById, deleteById(List) and queryByConditionPage to keep detail rows,
	 * keyed by C_IDEN_RELA, in step with the main rows.
	 */
	private PaySettTradeDetailDao detailDao = null;

	public PaySettTradeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		this.sqlBuilder = (PaySettTradeSqlBuilder) sqlBuilder;
		// The detail DAO uses the same connection pool but gets its own new detail SQL builder.
		detailDao = new PaySettTradeDetailDao(pool, new PaySettTradeDetailSqlBuilder());
	}

	/**
	 * 根据条件查询库存数据
	 *
	 * @param port          组合
	 * @param stockMarkDate 库存日期
	 * @param ieItem        收支项目
	 * @param receiveActItem
	 * @param payActItem
	 * @return List<BasePojo>
	 */
	public List<BasePojo> queryStockItems(String port, Date stockMarkDate, String ieItem, String receiveActItem,
										  String payActItem) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlBuilder);
			conn = loadNewConnection();
			// The stock date is resolved from the port and mark date on the same connection and
			// fills every stockDate slot below.
			Date stockDate = AdmStockStats.getStatsStockDate(conn, port, stockMarkDate);
			String sql = sqlBuilder.getStockItemsSql();
			// Sixteen positional values in four runs: port, stockDate, receive, pay; then twice
			// port, stockDate, stockMarkDate, receive, pay; then ieItem and stockMarkDate.
			// getStockItemsSql must declare its placeholders in exactly this order.
			Object[] params = {port, stockDate, receiveActItem, payActItem, port, stockDate, stockMarkDate,
					receiveActItem, payActItem, port, stockDate, stockMarkDate, receiveActItem, payActItem, ieItem,
					stockMarkDate};
			pstmt = QueryRunner.preparedStatement(conn, sql, params);
			// Logs the SQL with the parameter values filled in, so the logged query can be run by
			// hand.
			logger.debug(SqlWrapper.getExecutableSql(sql, params));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				PaySettTrade paySettleTradePojo = new PaySettTrade();
				// Each row is mapped to a PaySettTrade by rsTools, which was built with this DAO's
				// sqlBuilder.
				paySettleTradePojo = (PaySettTrade) rsTools.ResultToBean(rs, PaySettTrade.class);
				pojoList.add(paySettleTradePojo);
			}
		} catch (Exception ex) {
			// Any failure, including one from the stock date lookup, is wrapped in
			// DataAccessException; the finally block still closes everything.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}

	/**
	 * 删除产品收支结转表的占款数据
	 *
	 * @param product Product对象
	 * @return String
	 */
	public String delPaySettByProduct(Product product) {
		String result = "";
		Connection conn = null;
		String delSql = "";
		PreparedStatement pstmt = null;
		try {
			conn = loadNewConnection();
			// The delete runs in a manual transaction and is committed only after executeUpdate
			// succeeds.
			conn.setAutoCommit(false);
			delSql = sqlBuilder.delPaySettByProductSql();
			// The appended AND condition keeps rows whose C_IE_CODE is SYJZ, so the builder's SQL
			// must end in a WHERE clause that this condition can extend.
			delSql = delSql + " AND C_IE_CODE NOT IN ('SYJZ') ";
			pstmt = conn.prepareStatement(delSql);
			// Three placeholders: the product code, the settlement due date converted to
			// java.sql.Date, and the fixed string "D".
			pstmt.setString(1, product.getC_PD_CODE());
			pstmt.setDate(2, YssFun.toSqlDate(product.getD_SETT_DUE()));
			pstmt.setString(3, "D");
			pstmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			result = "SUCCESS";
		} catch (Exception ex) {
			result = "FAIL";
			// Passes true to DbFun.endTransFinal before rethrowing. deleteById(List) uses the same
			// flag value to mark a transaction that is not yet committed.
			DbFun.endTransFinal(conn, true);
			throw new DataAccessException("删除收支结转数据失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * Runs on the caller's connection and neither commits nor releases it, so the delete joins the
	 * caller's transaction. Errors are only logged, so the caller cannot tell that a delete
	 * failed.
	 */
	public void deleteById(String id, Connection conn) {
		PreparedStatement pstmt1 = null;
		String sql = "";
		try {
			sql = sqlBuilder.getDeleteByIdSql();
			pstmt1 = conn.prepareStatement(sql);
			pstmt1.setString(1, id);
			pstmt1.executeUpdate();
		} catch (Exception e) {
			logger.log("删除支付结转表数据时失败!", e);
		} finally {
			closeStatementFinal(pstmt1);
		}
	}

	/**
	 * 查询费用支付业务界面的群组方案
	 * @param funCode
	 * @return
	 */
	public String queryPortGroupInfo(String funCode) {
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		String sql = "";
		String groupCode = "";
		try {
			// Looks up the group code saved for this function code and the current context user.
			sql = sqlBuilder.queryPortGroupInfoSql();
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, funCode);
			pstmt.setString(2, YssContextFactory.getInstance().getUserCode());
			rs = pstmt.executeQuery();
			// Only the first row is used. The method returns "" when there is no row or the query
			// fails, because errors are logged, not thrown.
			if (rs.next()) {
				groupCode = rs.getString("C_GROUP_CODE");
			}
		} catch (Exception e) {
			logger.log("查询费用支付业务界面的群组方案时失败!", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return groupCode;

	}

	/**
	 * 保存费用支付业务界面当前的群组方案
	 * @param groupCode
	 * @param funCode
	 */
	public void savePortGroupInfo(String groupCode, String funCode) {
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		String sql = "";
		int count = 0;
		try {
			// Counts existing rows that match group, function code and current user before
			// anything is written.
			sql = sqlBuilder.getSelectPortGroupInfoSql();
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, groupCode);
			pstmt.setString(2, funCode);
			pstmt.setString(3, YssContextFactory.getInstance().getUserCode());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				count = rs.getInt("count");
			}
			// Inserts only when no matching row exists, so saving the same combination again adds
			// no duplicate. The insert binds user first, then group, function code and an empty
			// fourth value.
			if (count == 0) {
				sql = sqlBuilder.getInsertPortGroupInfoSql();
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, YssContextFactory.getInstance().getUserCode());
				pstmt.setString(2, groupCode);
				pstmt.setString(3, funCode);
				pstmt.setString(4, "");
				pstmt.executeUpdate();
			}
		} catch (Exception e) {
			logger.log("保存费用支付业务界面当前的群组方案时失败!", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

    /**
     * 查询需要分拆的数据
     * @param paraMap
     * @return
     */
    public List<PaySettTrade> queryIdleAssetDataList(HashMap<String, Object> paraMap) {
		List<PaySettTrade> pojoList = new ArrayList<>();
		Connection conn = null;
		ResultSetTools rsTools = null;
		ResultSet rs = null;
		String sql = "";
		PreparedStatement pstmt = null;
		try {
			// The row mapper is built with the inherited sqlbuilder field, not the cast
			// sqlBuilder.
			rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
			// One name list drives both the SQL generation and the binding loop, which keeps
			// placeholders and values in the same order.
			List<String> paraNameList = this.getParaName(paraMap);
			conn = loadNewConnection();
			sql = sqlBuilder.queryIdleAssetDataList(paraNameList);
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);

			// When SqlUtil reports a search-type value, the last name is removed, so that entry
			// gets no bound value.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}

			int index = 1;
			for (String valueFieldName : paraNameList) {

				// N_CHECK_STATE is skipped before index is incremented, so it takes no slot.
				// Example: names [C_PORT_CODE, N_CHECK_STATE, D_TRADE] bind C_PORT_CODE at 1 and
				// D_TRADE at 2.
				if ("N_CHECK_STATE".equals(valueFieldName)) {
					continue;
				}

				// Names prefixed ARRAY_ are bound as a java.sql.Array that OraDbTool builds from
				// the value's string form.
				if (valueFieldName.startsWith("ARRAY_")) {
					pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)),
							conn));
				} else {
					Object paraValue = paraMap.get(valueFieldName);

					// A java.util.Date is converted to java.sql.Date with the same milliseconds so
					// setDate can be used. All other values go through setObject.
					if (paraValue instanceof Date) {
						java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
						pstmt.setDate(index, dateValue);
					} else {
						pstmt.setObject(index, paraMap.get(valueFieldName));
					}
				}

				index++;
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				PaySettTrade t = (PaySettTrade) rsTools.ResultToBean(rs, PaySettTrade.class);
				// Each mapped row is passed, with its property descriptors, to getConvertKey
				// before it is collected.
				getConvertKey(PojoUtils.getPropertyDescriptors(t), t);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			// The failure is logged and also rethrown, so callers still see it.
			logger.log("查询现金收支业务需要拆分的业务数据时失败!", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
    }

    /**
     * 根据交易数据id查询数据
     * @return
     */
    public List<BasePojo> queryDataConditionById(String Id, String type){
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<BasePojo> pojos = new ArrayList<>();
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            // The mapper gets a fresh PaySettTradeSqlBuilder instead of the field instance.
            ResultSetTools tools = new ResultSetTools(dbNameResolver, new PaySettTradeSqlBuilder());
            // The builder writes Id and type directly into the SQL text, so the statement has no
            // bound parameters. Rows are mapped with ResultToBeanGeneric.
            String sql = sqlBuilder.queryRealSql(Id, type);
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();
            while (rs.next()){
                PaySettTrade pojo = (PaySettTrade) tools.ResultToBeanGeneric(rs, PaySettTrade.class);
                pojos.add(pojo);
            }
            conn.setAutoCommit(true);
        } catch (Exception ex) {
            throw new DataAccessException("根据关联表查询数据失败！" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(ps);
            releaseConnection(conn);
        }
        return pojos;
    }

    /**
     * 删除关联数据
     * @param type
     */
    public void deleteRealData(String cashId, String type){
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            // cashId and type go directly into the SQL text, and the statement is executed without
            // bound parameters.
            String sql = sqlBuilder.deleteRealDataByIdSql(cashId, type);
            ps = conn.prepareStatement(sql);
            ps.executeUpdate();
            conn.setAutoCommit(true);
            conn.commit();
        } catch (Exception e) {
            // Failures are logged and the transaction is ended, but nothing is rethrown, so the
            // caller cannot tell the delete failed.
            logger.log("删除任务交易关联时失败!", e);
            DbFun.endTransFinal(conn, true);
        } finally {
            closeStatementFinal(ps);
            releaseConnection(conn);
        }
    }

    /**
     * 插入关联数据
     * @param pojoList
     * @param type
     */
    public void insertRealData(List<BasePojo> pojoList, String cashId, String type){
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            // One insert runs per element, and each element must be a PaySettTrade or a
            // ClassCastException aborts. All inserts share one transaction that is committed after
            // the loop; an empty list inserts nothing.
            for (BasePojo pojo : pojoList) {
                PaySettTrade payset = (PaySettTrade) pojo;
                String tradeId = payset.getId();
                String sql = sqlBuilder.insertRealDataSql(cashId, tradeId, type);
                ps = conn.prepareStatement(sql);
                ps.executeUpdate();
            }
            conn.setAutoCommit(true);
            conn.commit();

        } catch (Exception e) {
            logger.log("插入关联数据时失败!", e);
            // Any failed insert ends the transaction and is rethrown as DataAccessException, so
            // rows already inserted in this call are not committed.
            DbFun.endTransFinal(conn, true);
            throw new DataAccessException("插入关联数据失败：" + e.getMessage(), e);
        } finally {
            closeStatementFinal(ps);
            releaseConnection(conn);
        }
    }

    /**
     * 获取组合在指定日期的资金余额
     *
     * @param portCode      组合编号
     * @param cashAccount   现金账户
     * @param dptDate       业务日期
     * @return
     */
    public String getCashMoney(String portCode, String cashAccount, String dptDate) {
        String money = "";
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            sql = sqlBuilder.getCashMoney(portCode, cashAccount, dptDate);
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            conn.commit();
            // If several rows come back, the last N_PORT_MONEY read is returned. With no rows the
            // result stays "".
            while (rs.next()) {
                money = rs.getString("N_PORT_MONEY");
            }
            conn.setAutoCommit(true);

        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return money;
    }

    /**
     * 根据条件查询库存数据
     *
     * @param paraMap     参数Map
     *
     * @return List<BasePojo>
     */
    public List<BasePojo> queryStockItems(HashMap<String, String> paraMap) {
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;

        String sqlDv = null;
        PreparedStatement pstmtDv = null;
        ResultSet rsDv = null;
        Boolean flag = false;

        try {
            // 组合
            String ports = paraMap.get("C_PORT_CODE");
            // 库存日期
            Date markDate = YssFun.toDate(paraMap.get("D_MARK_DATE"));
            // 收支项目
            String ieItem = paraMap.get("C_IE_CODE");
            // 收款账户
            String receiveActItem = paraMap.get("C_DAI_CODE_REC");
            // 付款账户
            String payActItem = paraMap.get("C_DAI_CODE_COP");
            // 费用要素类型代码
            String elemType = paraMap.get("C_ELEM_TYPE_CODE");
            // 费用要素主键
            String elemValues = paraMap.get("C_EIEM_CODE");
            // 证券品种以及证券性质
            String secVarCode = paraMap.get("C_SEC_VAR_CODE");
            // 交易日期
            Date d_trade = YssFun.toDate(paraMap.get("D_TRADE"));
            // 结转方式
            String jzjzCode = paraMap.get("C_JZJZ_CODE");
            // 结束日期
            Date endDate = YssFun.toDate(paraMap.get("D_END"));

            ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlBuilder);
            conn = loadNewConnection();

            // 对日期相同的组合进行合并
            HashMap<Date, List<String>> map = new HashMap<Date, List<String>>();
            // C_PORT_CODE is a comma-separated list. C_PORT_CODE, C_IE_CODE and C_JZJZ_CODE must
            // be non-null, or the split and equals calls throw.
            String[] arrPort = ports.split(",");
            // Ports that resolve to the same stock date are grouped, so the query runs once per
            // date with an array of ports. Example: P1 and P2 resolve to date A and P3 to date B,
            // giving {A:[P1,P2], B:[P3]} and two executions.
            if (ieItem.equals("YYSZ")) {
                for (String port : arrPort) {
					Date stockDate = AdmStockStats.getStatsStockDate(conn, port, markDate);
					if (map.containsKey(stockDate)) {
						map.get(stockDate).add(port);
					} else {
						List<String> list = new ArrayList<String>();
						list.add(port);
						map.put(stockDate, list);
					}
				}
            } else {
                for (String port : arrPort) {
					Date stockDate = AdmStockStats.getStatsStockDate(conn, port, markDate);
					if (map.containsKey(stockDate)) {
						map.get(stockDate).add(port);
					} else {
						List<String> list = new ArrayList<String>();
						list.add(port);
						map.put(stockDate, list);
					}
				}
            }
            String elemField = "";
            // The element filter applies only when both the type and the values are non-empty;
            // elemField then carries the type code to the builder.
            if (!StringUtil.IsNullOrEmptyT(elemType) && !StringUtil.IsNullOrEmptyT(elemValues)) {
                elemField = elemType;
            }
            //处理估值科目代码的查询要素
            if (jzjzCode.equals("JZJZ_JFFS")) {
                sql = sqlBuilder.getActItemsSql(elemField, secVarCode, 1);
            } else if (jzjzCode.equals("JZJZ_DFFS")) {
                sql = sqlBuilder.getActItemsSql(elemField, secVarCode, -1);
            } else if (jzjzCode.equals("JZJZ_DFFS_TZ")) {
                sql = sqlBuilder.getActItemsSqlTZ(elemField, secVarCode, -1);
            } else {
                sql = sqlBuilder.getStockItemsSql(elemField, secVarCode);
            }
            // The statement is prepared once and reused for every date group, with all parameters
            // bound again on each pass.
            pstmt = conn.prepareStatement(sql);

            for (Map.Entry<Date, List<String>> kv : map.entrySet()) {

                // 收支项目为YYSZ时，按估值参数决定付款账户
                payActItem = paraMap.get("C_DAI_CODE_COP");
                // The pay account and flag are reset for each group, because the YYSZ branch may
                // have changed them for the previous group.
                flag = false;
                if (ieItem.equals("YYSZ")) {
                    // For YYSZ only the first port in the group is checked. If any returned
                    // C_DV_PARAMS_VALUE equals SZ_YYFY, the pay account becomes YYFY and flag is
                    // set.
                    sqlDv = sqlBuilder.getActDvParmsValueSql();
                    pstmtDv = conn.prepareStatement(sqlDv);
                    pstmtDv.setString(1, kv.getValue().get(0).toString());
                    rsDv = pstmtDv.executeQuery();
                    while (rsDv.next()) {
                        if (rsDv.getString("C_DV_PARAMS_VALUE").equals("SZ_YYFY")) {
                            payActItem = "YYFY";
                            flag = true;
                        }
                    }
                }

                // index counts placeholders in order. Without elements, JZJZ_YE binds 15 values
                // (4+5+5+ieItem), JZJZ_JFFS/DFFS bind 11, DFFS_TZ binds 19, and any other code
                // binds 9. Each element array adds one more per block.
                int index = 1;
                java.sql.Date stockDate = YssFun.toSqlDate(kv.getKey());
                // The group's ports become one array, bound in every block that filters on ports.
                Array portArray = OraDbTool.newInstance().sqlOverLongCondition(kv.getValue().toArray(new String[kv.getValue().size()]), conn);
                Array elemArray = null;
                boolean isElemQuery = false;

                if (!"".equals(elemField)) {
                    isElemQuery = true;
                    // elemValues is passed as a string, and OraDbTool turns it into the array
                    // bound in each block when the element filter is on.
                    elemArray = OraDbTool.newInstance().sqlOverLongCondition(elemValues, conn);
                }

                // Only JZJZ_YE has this leading block of ports, stock date, receive, pay and
                // optional elements.
                if (jzjzCode.equals("JZJZ_YE")) {
                    pstmt.setArray(index++, portArray);
                    pstmt.setDate(index++, stockDate);
                    pstmt.setString(index++, receiveActItem);
                    pstmt.setString(index++, payActItem);

                    if (isElemQuery) {
                        pstmt.setArray(index++, elemArray);
                    }
                }
                pstmt.setArray(index++, portArray);
                if (jzjzCode.equals("JZJZ_YE")) {
                    pstmt.setDate(index++, stockDate);
                }
				// The second date in each block is endDate for JZJZ_YE and markDate for every
				// other code.
				if ("JZJZ_YE".equals(jzjzCode)) {
					pstmt.setDate(index++, YssFun.toSqlDate(endDate));
				} else {
					pstmt.setDate(index++, YssFun.toSqlDate(markDate));
				}
                // The three account-item codes add endDate after markDate, making each block a
                // date range.
                if (jzjzCode.equals("JZJZ_JFFS") || jzjzCode.equals("JZJZ_DFFS") || jzjzCode.equals("JZJZ_DFFS_TZ")) {
                    pstmt.setDate(index++, YssFun.toSqlDate(endDate));
                }
                pstmt.setString(index++, receiveActItem);
                pstmt.setString(index++, payActItem);

                if (isElemQuery) {
                    pstmt.setArray(index++, elemArray);
                }

                pstmt.setArray(index++, portArray);
                if (jzjzCode.equals("JZJZ_YE")) {
                    pstmt.setDate(index++, stockDate);
                }
				if ("JZJZ_YE".equals(jzjzCode)) {
					pstmt.setDate(index++, YssFun.toSqlDate(endDate));
				} else {
					pstmt.setDate(index++, YssFun.toSqlDate(markDate));
				}
                if (jzjzCode.equals("JZJZ_JFFS") || jzjzCode.equals("JZJZ_DFFS") || jzjzCode.equals("JZJZ_DFFS_TZ")) {
                    pstmt.setDate(index++, YssFun.toSqlDate(endDate));
                }
                pstmt.setString(index++, receiveActItem);
                pstmt.setString(index++, payActItem);
                if (isElemQuery) {
                    pstmt.setArray(index++, elemArray);
                }
                pstmt.setString(index++, ieItem);
                // JZJZ_DFFS_TZ appends two more identical blocks of ports, trade date, mark date
                // and end date after ieItem.
                if(jzjzCode.equals(VocabularyConsts.JZJZ_DFFS_TZ)){
                    pstmt.setArray(index++, portArray);
                    pstmt.setDate(index++, YssFun.toSqlDate(d_trade));
					pstmt.setDate(index++, YssFun.toSqlDate(markDate));
					pstmt.setDate(index++, YssFun.toSqlDate(endDate));

					pstmt.setArray(index++, portArray);
                    pstmt.setDate(index++, YssFun.toSqlDate(d_trade));
					pstmt.setDate(index++, YssFun.toSqlDate(markDate));
					pstmt.setDate(index++, YssFun.toSqlDate(endDate));
				}
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    PaySettTrade paySettleTradePojo = new PaySettTrade();
                    paySettleTradePojo = (PaySettTrade) rsTools.ResultToBean(rs, PaySettTrade.class);
                    // 金额做处理
                    if (flag) {
                        paySettleTradePojo.setN_MONEY_COP(rs.getBigDecimal("N_MONEY_COP_FEE"));
                    }
                    pojoList.add(paySettleTradePojo);
                }
                // Each group's result set is closed before the next execution. Rows from all
                // groups go into one list, grouped by date in HashMap order.
                closeResultSetFinal(rs);
            }
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return pojoList;
    }

    /**
     * 删除收支结转中的占款数据
     * @param port
     * @param dueDate
     * @param duePort
     * @return
     */
    public String delPaySettByProduct(String port, String dueDate, String duePort){
        String result = "";
        Connection conn = null;
        String delSql = "";
        PreparedStatement pstmt = null;
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            delSql = sqlBuilder.delPaySettByProductSql();
            // Besides excluding SYJZ, this overload also requires C_DESC to match a fourth
            // placeholder.
            delSql = delSql + " AND C_IE_CODE NOT IN ('SYJZ') AND C_DESC LIKE ? ";
            pstmt = conn.prepareStatement(delSql);
            pstmt.setString(1, port);
            pstmt.setDate(2, YssFun.toSqlDate(dueDate));
            pstmt.setString(3, "D");
            // duePort is wrapped in % on both sides, so any description containing it matches,
            // e.g. "P1" matches "fee P1 due".
            pstmt.setString(4, "%" + duePort + "%");
            pstmt.executeUpdate();
            conn.commit();
            conn.setAutoCommit(true);
            result = "SUCCESS";
        } catch (Exception ex) {
            result = "FAIL";
            throw new DataAccessException("删除收支结转数据失败：" + ex.getMessage(), ex);
        } finally {
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * 删除基类，批量删除之后同时处理收支结转明细信息
     *
     * @param pojoList  待删除数据
     * @throws DataAccessException 数据访问异常
     */
    @Override
    public <T extends BasePojo> void deleteById(List<T> pojoList) throws DataAccessException {
        Connection conn = null;
        // bTrans is true while the transaction is open and uncommitted; endTransFinal in finally
        // relies on it.
        boolean bTrans = false; // 事务是否尚未提交
        try {
            // The check is inside the try, so the InvalidParametersException for a null or empty
            // list reaches the caller wrapped as DataAccessException.
            if (pojoList == null || pojoList.size() == 0) {
                throw new InvalidParametersException("baseBean数据实例不能为空");
            }

            conn = loadNewConnection();
            // bTrans is still false here, so auto-commit is switched off before the flag marks the
            // transaction open.
            conn.setAutoCommit(bTrans);
            bTrans = true;

            // Each main row is deleted through the inherited deleteById(t, conn). Their details
            // are then removed by relation id on the same connection, and one commit covers both.
            for (T t : pojoList) {
                deleteById(t, conn);
            }

            detailDao.deleteByRelaId(pojoList, conn);
            conn.commit();
            // bTrans is true at this point, so this call turns auto-commit back on after the
            // commit.
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
        } finally {
            // Receives true only when an exception occurred before the commit.
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }
    }

    /**
     * 保存费用支付业务
     *
     * @param baseBean PojoBase数据实例
     * @param conn     数据库连接
     * @return 新增数据库数据ID
     * @throws DataAccessException 数据访问异常
     */
    @Override
    public <T extends BaseBean> String insert(T baseBean, Connection conn) throws DataAccessException {
        String ciden = "";
        try {
            // super.insert returns the new row's id, and every detail's C_IDEN_RELA is set to it
            // before the details are inserted on the caller's connection. Nothing is committed
            // here.
            ciden = super.insert(baseBean, conn);
            PaySettTrade trade = (PaySettTrade) baseBean;
            if (trade.getListDetail() != null && !trade.getListDetail().isEmpty()) {
                for (int i = 0; i < trade.getListDetail().size(); i++) {
                    (trade.getListDetail().get(i)).setC_IDEN_RELA(ciden);
                }
                detailDao.insert(trade.getListDetail(), conn);
            }
            return ciden;
        } catch (Exception ex) {
            // YssRuntimeException instances are rethrown as they are; any other exception is
            // logged and wrapped.
            if (ex instanceof YssRuntimeException) {
                throw (DataAccessException) ex;
            }

            logger.log("保存失败：" + ex.getMessage());
            throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
        }
    }

    /**
     * 根据id更新多条数据
     *
     * @param pojoList 实体类列表
     * @param <T>      实体类
     * @throws DataAccessException 异常
     */
    @Override
    public <T extends BasePojo> void updateById(List<T> pojoList) throws DataAccessException {
        Connection conn = null;
        boolean bTrans = false; // 事务是否尚未提交
        try {
            // Only null is rejected; an empty list runs no updates and simply commits.
            if (pojoList == null) {
                throw new InvalidParametersException("baseBean数据实例不能为空");
            }

            conn = loadNewConnection();
            conn.setAutoCommit(bTrans);
            bTrans = true;

            // Details for all rows are deleted first, then each row is updated and its current
            // details are reinserted under its id. The detail set is replaced wholesale, so a row
            // with an empty listDetail ends with no details.
            detailDao.deleteByRelaId(pojoList, conn);
            for (T t : pojoList) {
                updateById(t, conn);

                PaySettTrade trade = (PaySettTrade) t;
                if (trade.getListDetail() != null && !trade.getListDetail().isEmpty()) {
                    for (int i = 0; i < trade.getListDetail().size(); i++) {
                        (trade.getListDetail().get(i)).setC_IDEN_RELA(t.getId());
                    }
                    detailDao.insert(trade.getListDetail(), conn);
                }
            }

            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            logger.log("收支结转管理费部分计提风险准备金更新数据时失败!", ex);
            throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
        } finally {
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }
    }

    /**
     * 查询
     *
     * @param paraMap    查询条件
     * @param pageParams 分页信息
     * @param clazz      bean类型
     * @return 数据库中的对象列表
     */
    @Override
    public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation pageParams, Class<?> clazz) {
        List<BasePojo> pojoList = super.queryByConditionPage(paraMap, pageParams, clazz);
        if (pojoList != null) {
            // The ids of the page's rows are collected so their details can be fetched in one
            // call, keyed by relation id.
            List<String> lstRelaId = new ArrayList<>();
            for (BasePojo pojo : pojoList) {
                lstRelaId.add(pojo.getId());
            }

            HashMap<String, List<PaySettTradeDetail>> map = detailDao.queryByRelaId(lstRelaId);
            // A null or empty map leaves every row as returned by the base query; rows with no
            // entry keep their current listDetail.
            if (map == null || map.isEmpty()) {
                return pojoList;
            }

            for (BasePojo pojo : pojoList) {
                if (map.containsKey(pojo.getId())) {
                    ((PaySettTrade) pojo).setListDetail(map.get(pojo.getId()));
                }
            }
        }
        return pojoList;
    }

    /**
     * 查询最近的现金账户
     * @param portCode 组合
     * @param coinCode 币种
     * @param dtpTrade 交易日期
     * @return
     */
    public String getRecentCashAcc(String portCode, String coinCode, String dtpTrade) {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String result = "";
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            String sql = sqlBuilder.getRecentCashAccSql();
            ps = conn.prepareStatement(sql);
            ps.setString(1, portCode);
            ps.setString(2, coinCode);
            // The trade date is bound as a string. The first row's C_CA_CODE is returned, or ""
            // when there is none.
            ps.setString(3, dtpTrade);
            rs = ps.executeQuery();
            if (rs.next()) {
                result = rs.getString("C_CA_CODE");
            }
            conn.setAutoCommit(true);

        } catch (Exception ex) {
            throw new DataAccessException("查询最近业务日期的现金账户失败！" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(ps);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * 获取起始日期
     * @param port 组合代码
     * @param dueDate 结束日期
     * @param szCode 收支类型
     * @param elemCode 费用代码
     * @return
     */
    public String queryStartDate(String port, String dueDate, String szCode, String elemCode){
        String result = null;
        Connection conn = null;
        String sql = "";
        Date stDate = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = this.loadNewConnection();
            // Finds the latest D_TRADE among YYSZ settlement rows for the port with nonzero
            // N_MONEY_PAY, trade date not after dueDate, and matching type and fee code. Among
            // period rows linked to settlements on that date, it takes the largest d_end plus one
            // day in Oracle date arithmetic.
            sql = sql + "SELECT MAX(info.d_end) + 1 AS STARTDATE  FROM T_P_AB_PERIOD_INFO INFO WHERE INFO.C_IDEN_RELA IN( " +
                    " SELECT STT.C_IDEN FROM T_D_AC_TRADE_SETT STT  WHERE STT.D_TRADE = ( " +
                    " SELECT MAX(sett.d_Trade) FROM T_D_AC_TRADE_SETT SETT where sett.c_port_code = ? " +
                    " and sett.n_money_pay <> 0 and sett.c_ie_code = 'YYSZ' and sett.d_trade <= ? and sett.C_DV_SZ_TYPE = ?"+
                    " and sett.c_fee_code = ? )) ";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, port);
            pstmt.setDate(2, YssFun.toSqlDate(dueDate));
            pstmt.setString(3, szCode);
            pstmt.setString(4, elemCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                stDate = rs.getDate("STARTDATE");
            }
            // MAX always yields one row, so a null value means nothing matched and "1900-01-01" is
            // returned. Otherwise java.sql.Date.toString gives yyyy-mm-dd.
            if(stDate == null){
                result = "1900-01-01";
            } else {
                result = stDate.toString();
            }
        } catch (Exception ex) {
            throw new DataAccessException("获取起始日期失败：" + ex.getMessage(), ex);
        } finally {
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * 去掉日期字段
     *
     * @param baseBean
     * @return
     * @throws DataAccessException
     */
    @Override
    protected <T extends BaseBean> PropertyDescriptor[] getPropertyDescriptors(T baseBean) throws DataAccessException {
        PropertyDescriptor[] proDescriptors = new PropertyDescriptor[0];
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(baseBean.getClass());
            proDescriptors = beanInfo.getPropertyDescriptors();
            List<PropertyDescriptor> list = new ArrayList<>();

            for (int i = 0; i < proDescriptors.length; i++) {
                // Properties named exactly d_BEGIN and d_END are dropped, so base-class operations
                // driven by these descriptors leave those two fields out. The rest keep
                // Introspector order.
                if (proDescriptors[i].getName().equals("d_BEGIN") || proDescriptors[i].getName().equals("d_END")) {
                    continue;
                }

                list.add(proDescriptors[i]);
            }

            proDescriptors = list.toArray(new PropertyDescriptor[0]);
        } catch (IntrospectionException e) {
            // Introspection failures are wrapped with the bean's class in the message.
            throw new DataAccessException("获取对象属性失败：" + baseBean.getClass(), e);
        }
        return proDescriptors;
    }
}
