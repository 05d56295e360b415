/*
 * Data access for the asset tree: node rows in T_P_AB_ASS_TR, their portfolio relation rows in
 * T_P_AB_ASS_TR_SUB, often-used portfolios and netting groups. Methods without a Connection
 * parameter open their own pooled connection and release it in finally. Methods that take a
 * Connection use the caller's, close only their statement and never commit, so several can share
 * one transaction, as deleteAndInsert does with the single-row delete and the inherited insert.
 * SQL comes either from the builder passed to the constructor or is written inline.
 */
package com.brabelor.para.ab.assetsTree_a.dao;

import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ab.assetsTree_a.pojo.AssetTreeATreeView;
import com.brabelor.para.ab.assetsTree_a.pojo.AssetsTree_A;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssetsTree_ADao extends GeneralDao {

	/**
	 * Same object as the inherited sqlbuilder, kept under its concrete type for the asset-tree SQL
	 * methods.
	 */
	private AssetsTree_ASqlBuilder assetTreeASqlBuilder = null;

	public AssetsTree_ADao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// A builder that is not an AssetsTree_ASqlBuilder fails here with a ClassCastException.
		this.assetTreeASqlBuilder = (AssetsTree_ASqlBuilder) sqlBuilder;
	}

	/**
	 * 判断产品是否存在关联组合
	 * @param paraMap
	 * @return
	 */
	public boolean quertListDate(HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		boolean booDtae = false;
		try {
			conn = this.loadNewConnection();
			// Counts the relation rows for the node; the alias reuses C_TR_CODE, so the count is
			// read back under that name.
			sql = "SELECT COUNT(C_TR_CODE) AS C_TR_CODE FROM T_P_AB_ASS_TR_SUB A WHERE A.C_TR_CODE = ? ";
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			// A missing C_TR_CODE key makes toString throw, and the catch below surfaces that as
			// DataAccessException.
			pstmt.setString(1, paraMap.get("C_TR_CODE").toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// Any count above zero, e.g. 1 or 7, gives true; a count of 0 leaves false.
				if (rs.getDouble("C_TR_CODE") > 0) {
					booDtae = true;
				}
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
		return booDtae;
	}

	/**
	 * 读取树形结构表格的数据
	 * @param paraMap
	 * @return
	 */
	public List<BasePojo> queryTreeViewData(HashMap<String, Object> paraMap) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			// The parameter names decide which filters the builder adds to the tree-view SQL.
			List<String> paraNameList = this.getParaName(paraMap);
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			sql = this.assetTreeASqlBuilder.getTreeViewQuerySql(paraNameList);
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			// Only the first placeholder is bound, to the logged-in user's code, so the built SQL
			// must need no other parameter.
			pstmt.setString(1, AppContext.getInstance().getUserCode());
			rs = pstmt.executeQuery();
			conn.commit();
			conn.setAutoCommit(true);
			while (rs.next()) {
				AssetTreeATreeView t = new AssetTreeATreeView();
				// Each row fills a fresh bean by walking its JavaBean properties and reading the
				// column the builder names for each one.
				PropertyDescriptor[] propertys = this.getPropertyDescriptors(t);
				for (int i = 0; i < propertys.length; i++) {
					PropertyDescriptor prop = propertys[i];
					// Skips the class property inherited from Object, which has no column.
					if (prop.getPropertyType().isAssignableFrom(Class.class)) {
						continue;
					}
					// The password property is never filled from the result set.
					if ("c_USER_PWD".equals(prop.getName())) {
						continue;
					} else {
						String name = prop.getName();
						String columnName = this.assetTreeASqlBuilder.getTreeViewColumnNameByProperty(this.dbNameResolver, name);
						// An empty column name means the property is not part of the tree view, so
						// it stays unset.
						if ("".equals(columnName)) {
							continue;
						} else {
							Object resValue = rs.getObject(columnName);
							// A null column leaves the bean's default value in place.
							if (resValue == null) {
								continue;
							}

							if (resValue.getClass().equals(Byte.TYPE) || resValue.getClass().equals(byte[].class)) {
								resValue = resValue.toString();
							} else if (resValue.getClass().equals(Timestamp.class) && prop.getPropertyType().equals(String.class)) {
								Timestamp time = new Timestamp(DateUtil.stringtoDate(resValue.toString(), "yyyy-MM-dd HH:mm:ss").getTime());
								resValue = DateUtil.dateToString(time, "yyyy-MM-dd");
							}

							if (Integer.TYPE.equals(prop.getPropertyType())) {
								// Integer properties go through BigDecimal so any numeric column
								// converts; e.g. 3.0 becomes 3 and 12.7 becomes 12.
								resValue = new BigDecimal(resValue.toString()).intValue();
							}
							// If the setter rejects the value, the call throws, and the whole
							// query ends as a DataAccessException.
							prop.getWriteMethod().invoke(t, resValue);
						}
					}
				}
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * Returns the node codes of the often-used portfolios that match the map's conditions. Any
	 * failure is logged, and the codes collected up to that point are returned instead of an
	 * exception.
	 */
	public List<String> getOftenUsePortList(HashMap<String, Object> paraMap) {
		List<String> portCodeList = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			List<String> paraNameList = this.getParaName(paraMap);
			conn = this.loadNewConnection();
			sql = this.assetTreeASqlBuilder.getOftenUsePortSql(paraNameList);
			pstmt = conn.prepareStatement(sql);
			// Placeholders are bound in the order of paraNameList, the same list the builder used
			// to write them, so the two orders must match; e.g. a list of two names binds
			// positions 1 and 2.
			int index = 1;
			for (String valueFieldName : paraNameList) {
				if (valueFieldName.startsWith("ARRAY_")) {
					// A name starting with ARRAY_ has its value turned into a string, passed to
					// OraDbTool and bound as a single SQL Array.
					Array arry = OraDbTool.newInstance().sqlOverLongCondition(
							String.valueOf(paraMap.get(valueFieldName)), conn);
					pstmt.setArray(index, arry);
				} else {
					pstmt.setObject(index, paraMap.get(valueFieldName));
				}
				index++;
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				portCodeList.add(rs.getString("C_TR_CODE"));
			}
			return portCodeList;
		} catch (Exception e) {
			this.logger.log("资产属性结构A区：获取常用组合的组合代码出错", e);
			return portCodeList;
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * Deletes each pojo's row, matched on node code and tree type, in one JDBC batch on its own
	 * connection, then commits. Returns sucess when done, or an empty string after a logged
	 * SQLException. Pojos must be AssetsTree_A; any other type throws out of the method, because
	 * only SQLException is caught.
	 */
	@SuppressWarnings("null")
	public String deleteOftenUsePortByCode(List<BasePojo> basePojoList) {
		String returnInfo = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sql = this.assetTreeASqlBuilder.getDelOftenUsePorSql();
		try {

			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			for (BasePojo pojo : basePojoList) {
				AssetsTree_A asset = (AssetsTree_A) pojo;
				pstmt.setString(1, asset.getC_TR_CODE());
				pstmt.setString(2, asset.getC_DV_TR());
				pstmt.addBatch();
				this.logger.log("testet");
			}
			// The batch runs once, after every row is queued, and is then committed explicitly.
			pstmt.executeBatch();

			pstmt.clearBatch();
			conn.commit();
			returnInfo = "sucess";
			return returnInfo;
		}
		catch (SQLException e) {
			this.logger.log("资产属性结构A区：将产品从常用产品中删除出错", e);
			return returnInfo;
		}
		finally {
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * Single-row form that works on the caller's connection and leaves commit and release to the
	 * caller. Failures are rethrown as DataAccessException, so an enclosing transaction stops
	 * before its commit. The returned string is always empty.
	 */
	public String deleteOftenUsePortByCode(BasePojo pojo, Connection conn) {
		String returnInfo = "";
		PreparedStatement pstmt = null;
		String sql = this.assetTreeASqlBuilder.getDelOftenUsePorSql();
		try {
			pstmt = conn.prepareStatement(sql);
			AssetsTree_A asset = (AssetsTree_A) pojo;
			pstmt.setString(1, asset.getC_TR_CODE());
			pstmt.setString(2, asset.getC_DV_TR());
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
		}
		return returnInfo;
	}

	/**
	 * 批量删除原有记录后重新保存
	 * 
	 * @param <T>  类型
	 * @param list 列表
	 * @return 返回id
	 * @throws DataAccessException 通用dao异常
	 */
	public <T extends BaseBean> List<String> deleteAndInsert(List<T> list) throws DataAccessException
	{
		List<String> cidenList = new ArrayList<String>();
		Connection conn = null;// 获取连接
		try
		{
			if (list == null)
			{
				throw new InvalidParametersException("list数据不能为空");
			}
			conn = this.loadNewConnection();// 获取连接
			// Every delete and insert shares one manual transaction, committed only after all
			// pojos succeed.
			conn.setAutoCommit(false);// 设置手动提交
			// 按pojo遍历
			for (T pojo : list)
			{
				if (pojo instanceof ParamPojo)// 如果是参数类
				{
					((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));// 保存修改日期
				}
				// Deleting the row with the same code and tree type first makes the insert act as
				// a replace; each pojo must be an AssetsTree_A for the cast inside.
				this.deleteOftenUsePortByCode((BasePojo) pojo, conn);
				String ciden = this.insert(pojo, conn);// 保存并获取主键
				cidenList.add(ciden);
			}
			// An empty list reaches this commit with nothing done and returns an empty id list.
			conn.commit();// 手动提交
			conn.setAutoCommit(true);// 设置自动提交
		} catch (Exception ex)
		{
			if (ex instanceof YssRuntimeException)// RuntimeException
			{
				throw (DataAccessException) ex;// 则另抛出，不再包装
			}
			this.logger.log("保存失败：" + ex.getMessage());
			throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
		} finally
		{
			this.releaseConnection(conn);// 关闭连接
		}
		return cidenList;
	}

	/**
	 * Builds a code-to-name map from every row that the builder's condition query returns with an
	 * empty parameter list; if a code appears twice, the later row's name wins.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap<String, String> getKeyConvertMap() {
		HashMap<String, String> map = new HashMap();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.loadNewConnection();
			@SuppressWarnings("unchecked")
			String sql = this.sqlbuilder.getQueryConditionSql(new ArrayList());
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				map.put(rs.getString("C_TR_CODE"), rs.getString("C_TR_NAME"));
			}
			return map;
		} catch (Exception ex) {
			throw new DataAccessException("查询数据失败", ex);
		} finally {

			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * Lists netting groups as code and name pairs in two UNION ALL parts. The first part holds
	 * TREE_TYPE_WTR nodes with check state 1 that have a checked relation row to a CONSIGNER
	 * portfolio. The second part holds CONSIGNER portfolios not already under such a node, each
	 * with its own portfolio code and name.
	 */
	public List<AssetsTree_A> getNettingGroup() {
		List<AssetsTree_A> list = new ArrayList<AssetsTree_A>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.loadNewConnection();
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append(" select c_tr_code,c_tr_name from t_p_ab_ass_tr");
			sqlBuilder.append(" where c_tr_code in(");
			sqlBuilder.append(" select distinct c_tr_code from t_p_ab_ass_tr_sub a1");
			sqlBuilder.append(" where exists(");
			sqlBuilder.append(" select 1 from t_p_ab_port_rela a2");
			sqlBuilder.append(" where a1.c_port_code = a2.c_port_code and a2.c_dv_type_code = 'CONSIGNER'");
			sqlBuilder.append("  and a1.n_check_state = 1)");
			sqlBuilder.append(" ) and n_check_state = 1 AND C_DV_TR='TREE_TYPE_WTR' ");
			sqlBuilder.append(" union all ");
			sqlBuilder.append(" select p.c_port_code, p.c_port_name ");
			sqlBuilder.append(" from t_p_ab_port_rela rela ");
			sqlBuilder.append(" inner join t_p_ab_port p ");
			sqlBuilder.append(" on rela.c_port_code = p.c_port_code ");
			sqlBuilder.append(" where rela.c_dv_type_code = 'CONSIGNER' ");
			sqlBuilder.append(" and rela.c_port_code not in ");
			sqlBuilder.append(" (select a.c_port_code ");
			sqlBuilder.append(" from (select distinct c_tr_code, c_port_code ");
			sqlBuilder.append(" from t_p_ab_ass_tr_sub a1 ");
			sqlBuilder.append(" where exists (select 1 ");
			sqlBuilder.append(" from t_p_ab_port_rela a2 ");
			sqlBuilder.append(" where a1.c_port_code = a2.c_port_code ");
			sqlBuilder.append(" and a2.c_dv_type_code = 'CONSIGNER') and a1.n_check_state = 1) a ");
			sqlBuilder.append(" left join T_P_AB_ASS_TR tr ");
			sqlBuilder.append(" on a.c_tr_code = tr.c_tr_code ");
			sqlBuilder.append(" where tr.C_DV_TR = 'TREE_TYPE_WTR') ");

			String sql = sqlBuilder.toString();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				AssetsTree_A assertTree = new AssetsTree_A();
				assertTree.setC_TR_CODE(rs.getString("c_tr_code"));
				assertTree.setC_TR_NAME(rs.getString("c_tr_name"));
				list.add(assertTree);
			}
			return list;
		} catch (Exception ex) {
			// Any failure, SQL errors included, surfaces as BusinessException instead of
			// DataAccessException.
			throw new BusinessException("查询轧差分组失败!", ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 更新产品类型的执行顺序
	 * 
	 * @param conn 连接
	 * @param trCode 节点代码
	 */
	public String updateAssOrder(Connection conn, String trCode) {
		PreparedStatement pstmt = null;
		try {
			String sql = this.assetTreeASqlBuilder.getUpdateOrderSql();

			pstmt = conn.prepareStatement(sql);
			// The next value of SEQU_P_AB_ASS_TR becomes the node's order number, so each call
			// takes a new number.
			String order = this.getSequenceNextNumber(conn, "SEQU_P_AB_ASS_TR");
			pstmt.setDouble(1, Double.valueOf(order));
			pstmt.setString(2, trCode);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			// Errors are logged and not rethrown, and the method returns a single space in both
			// cases.
			this.logger.log("更新产品类型执行顺序失败!", ex);
		} finally {
			this.closeStatementFinal(pstmt);
		}
		return " ";

	}

	/**
	 * 根据顶级父节点删除相对应的所有产品类型设置中和子节点下的关联组合
	 * 
	 * @param conn 连接
	 * @param topTrCode 顶级节点
	 * @throws Exception 异常
	 */
	public void deleteAllRelaPortDataByTopParent(Connection conn, String topTrCode) throws Exception {
		PreparedStatement pstmt = null;
		try {
			// Removes relation rows whose C_TR_CODE_R matches any C_TR_CODE_P of the nodes under
			// the top node. This subquery reads T_P_AB_ASS_TR, so it must run before
			// deleteAllNodeByTopParent removes those nodes.
			String sql = "DELETE FROM T_P_AB_ASS_TR_SUB WHERE C_TR_CODE_R IN  "
					+ "(SELECT C_TR_CODE_P FROM T_P_AB_ASS_TR WHERE C_TR_CODE_R = ?) ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, topTrCode);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			this.logger.log("执行根据顶级父节点删除对应所有子节点设置的组合信息失败!", ex);
			// Rethrown after logging, so the caller sees the failure.
			throw ex;
		} finally {
			this.closeStatementFinal(pstmt);
		}
	}

	/**
	 * 根据顶级父节点删除对应的所有节点
	 * 
	 * @param conn 连接
	 * @param topTrCode 顶级节点
	 * @throws Exception 异常
	 */
	public void deleteAllNodeByTopParent(Connection conn, String topTrCode) throws Exception {
		PreparedStatement pstmt = null;
		try {
			// Deletes every node recorded under the top node in C_TR_CODE_R, on the caller's
			// connection and without committing.
			String sql = "DELETE FROM T_P_AB_ASS_TR WHERE C_TR_CODE_R = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, topTrCode);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			this.logger.log("根据顶级父节点删除对应所有子节点信息失败!", ex);
			throw ex;
		} finally {
			this.closeStatementFinal(pstmt);
		}
	}

}
