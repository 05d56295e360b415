/*
 * Reads and writes rows of T_E_EXEC_PLAN_RELA, which link a plan code and plan type to a port code
 * over a D_BEGIN to D_END date range. It also handles the t_e_exec_plan_dat rows that link a VAT
 * plan (type VocabularyConsts.AO_VAT_PLAN) to asset class codes, and looks up plan ids in
 * T_E_EXEC_PLAN. Most methods take their own connection from loadNewConnection and release it in
 * finally. deletePortPlan and insertPortRelaPlan work on a connection the caller passes in, and
 * deleteDatCls and saveDatCls run inside the transaction of the method that calls them. The
 * date-range methods (checkDateCross, ajust, updatePreSection, updateCurrentSection) key on
 * D_BEGIN and read the plan type from the C_RELA_TYPE map entry. Some lookups log and return a
 * default on failure; others wrap the failure in DataAccessException or BusinessException.
 */
package com.brabelor.para.ab.portrelaplan.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.dataservice.IDataService;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.para.ab.portrelaplan.pojo.PortRelaPlan;
import com.brabelor.para.ab.portrelaplan.pojo.PortRelaPlanQuery;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/***
 * 组合关联方案
 * 
 *
 */
public class PortRelaPlanDao extends GeneralDao {

	/**
	 * Hands the pool and SQL builder to GeneralDao; the builder is what queryByConditionPage and
	 * queryByCondition1 later use to build their condition SQL from parameter names.
	 */
	public PortRelaPlanDao(DbPool dbNameResolver, SQLBuilder sqlbuilder) {
		super(dbNameResolver, sqlbuilder);
	}

	/***
	 * 检查插入开始日期重复的数据
	 */
	public String checkDateCross(HashMap<String, Object> paraMap) {
		// Returns the port codes that already have a live row (N_CHECK_STATE > -1) with exactly
		// this D_BEGIN and plan type, comma-joined for a message; an empty string means no clash.
		// The plan type comes from the C_RELA_TYPE key, not C_PLAN_TYPE.
		String strSql = "";
		String checkRes = "";
		int portAmount = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			strSql = "select c_port_code from T_E_EXEC_PLAN_RELA "
				+ " where D_BEGIN = ? and C_PLAN_TYPE = ? and C_PORT_CODE IN(SELECT * FROM TABLE(?)) "
				+ " and N_CHECK_STATE > -1 ";
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(strSql);
			// D_BEGIN, C_RELA_TYPE and C_PORT_CODE must all be present in the map, because each is
			// read with toString; a missing key ends up in the catch below.
			pstmt.setDate(1, YssFun.toSqlDate(paraMap.get("D_BEGIN").toString()));
			pstmt.setString(2, paraMap.get("C_RELA_TYPE").toString());
			String portCode = paraMap.get("C_PORT_CODE").toString();
			// C_PORT_CODE is a comma-joined list bound as one array parameter, so the IN (SELECT *
			// FROM TABLE(?)) test checks each code separately.
			pstmt.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(portCode, conn));
			
			rs = pstmt.executeQuery();
			// Caps the message at ten codes: on the tenth row the trailing comma is cut and 等 is
			// appended, so twelve clashes give "P1,...,P10等", while nine or fewer keep a trailing
			// comma, e.g. "P1,P2,".
			while (rs.next()) {
				checkRes += rs.getString("c_port_code") + ",";
				portAmount++;
				if (portAmount > 9) {
					checkRes = checkRes.substring(0, checkRes.length() - 1);
					checkRes += "等";
					break;
				}
			}

		} catch (Exception ex) {
			// Failures are logged and the codes collected so far (possibly none) are returned
			// instead of an exception.
			logger.log("组合关联方案模块：检查插入开始日期重复的数据出错", ex);
			return checkRes;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return checkRes;
	}

	/**
	 * 根据条件分页查询
	 * @param paraMap
	 * @param page
	 * @param clazz
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page,
			Class<?> clazz) {
		// Paged form of queryByCondition1: the same parameter binding and row mapping, with
		// buildPagingSql wrapping the condition SQL for the requested page.
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			// The binding loop below walks this name list in order and advances the placeholder
			// index per name, so it relies on the builder emitting placeholders in the same order.
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			sql = buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);

			// When the list ends with a search-type entry, that entry is removed after the SQL is
			// built so it is not bound as a parameter.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			if (sql.indexOf("?") > -1) {
				int index = 1;
				for (String valueFieldName : paraNameList) {

					// N_CHECK_STATE is skipped without advancing index, so the binding assumes the
					// builder emits no ? for it.
					if ("N_CHECK_STATE".equals(valueFieldName)) {
						continue;
					} else if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(index, OraDbTool.newInstance()
								.sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						Object paraValue = paraMap.get(valueFieldName);
						// java.util.Date values are rebuilt as java.sql.Date from their
						// millisecond value and bound with setDate; every other value goes through
						// setObject unchanged.
						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(((Date)paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}
					}

					index++;
				}
			}

			rs = pstmt.executeQuery();
			// The descriptors come from one fresh instance of clazz and are reused for every row,
			// so clazz must be a BasePojo with an accessible no-argument constructor.
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors((BasePojo)clazz.newInstance());
			while (rs.next()) {
				BasePojo t = rsTools.ResultToBean(rs, clazz, props);
				// For PortRelaPlanQuery results the c_param_type column is copied by hand, so the
				// query must return that column whenever this class is requested; a new instance
				// is made on every row just for this type test.
				if(clazz.newInstance() instanceof PortRelaPlanQuery)
					((PortRelaPlanQuery)t).setC_PARAM_TYPE(rs.getString("c_param_type"));
				getConvertKey(props, t);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			
			// Unlike checkDateCross, a failure here is logged and rethrown as DataAccessException
			// with the cause kept.
			logger.log("组合关联方案模块：查询组合关联方案数据出错", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * 根据条件查询组合关联方案信息集合
	 * 
	 * @param paraMap 查询参数
	 * @param clazz 查询结果的返回类型
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> clazz) {
		List<BasePojo> pojoList=null;
		// Without a dataClass key the request goes to GeneralDao unchanged, and neither branch
		// below runs.
		if(paraMap.get("dataClass")==null){
			return super.queryByCondition(paraMap, clazz);
		}
		String dataClass=paraMap.get("dataClass").toString();
		//查询组合参数类型
		if(dataClass.equals("Port")){
			//参数代码
			String paraKey=paraMap.get("paraKey").toString();
			// Port branch: relation rows are read as PortRelaPlanQuery, their port codes are
			// joined, and the port data service is asked for Port objects. paraKey is removed
			// first so it does not reach queryByCondition1 as a query condition.
			paraMap.remove("paraKey");
			pojoList=queryByCondition1(paraMap,PortRelaPlanQuery.class);
			StringBuffer buf=new StringBuffer();
			for(BasePojo bp:pojoList){
				buf.append(((PortRelaPlanQuery)bp).getC_PORT_CODE()).append(",");
			}
			buf=StringUtil.delLastSplitMark(buf, ",");
			IDataService dataservice =(IDataService) YssServiceFactory.getInstance().createService(
	                "IPortDataService");
			IPortDataService portservice=(IPortDataService)dataservice;
			HashMap<String, Object> paraMap1=new HashMap<String, Object>();
			paraMap1.put("dadaClass", "Port");
			// The joined port codes are put under the key named by paraKey, so the caller chooses
			// which port field the list filters on.
			paraMap1.put(paraKey, buf.toString());
			List<Port>portList=portservice.queryByCondition(paraMap1);
			// The same list object is cleared and refilled, so in this branch the returned list
			// holds Port objects rather than relation rows.
			pojoList.clear();
			for(Port port:portList){
				pojoList.add(port);
			}
			return pojoList;
		}
		// Any other dataClass value runs the direct query with the caller's clazz.
		pojoList = queryByCondition1(paraMap, clazz);
		// For the VAT plan type, the asset classes tied to C_PLAN_CODE are appended to the same
		// list as extra rows; C_PLAN_CODE must then be present or toString throws.
		if(paraMap.get("C_PLAN_TYPE") != null 
				&& VocabularyConsts.AO_VAT_PLAN.equals(paraMap.get("C_PLAN_TYPE").toString())){
			//如果是增值税方案还需要查询其当前关联的资产类别信息
			String planCode = paraMap.get("C_PLAN_CODE").toString();
			queryPlanDats(pojoList,planCode);
		}
		return pojoList;
	}	
	/**
	 * Runs the builder's condition SQL for paraMap without paging and maps each row into clazz.
	 * The binding rules match queryByConditionPage, but failures are rethrown as
	 * DataAccessException without being logged.
	 */
	public List<BasePojo> queryByCondition1(HashMap<String, Object> paraMap, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = sqlbuilder.getQueryConditionSql(paraNameList);

			pstmt = conn.prepareStatement(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			if (sql.indexOf("?") > -1) {
				int index = 1;
				Object paraValue=null;
				for (String valueFieldName : paraNameList) {

					if ("N_CHECK_STATE".equals(valueFieldName)) {
						continue;
					}if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(index, OraDbTool.newInstance()
								.sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						paraValue = paraMap.get(valueFieldName);
						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(((Date)paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}
					}

					index++;
				}
			}

			rs = pstmt.executeQuery();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors((BasePojo)clazz.newInstance());
			while (rs.next()) {
				BasePojo t = rsTools.ResultToBean(rs, clazz, props);
				if(clazz.newInstance() instanceof PortRelaPlanQuery)
					((PortRelaPlanQuery)t).setC_PARAM_TYPE(rs.getString("c_param_type"));
				getConvertKey(props, t);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}

	/***
	 * 根据方案和方案类型获得所包含的组合
	 *
	 * @param planCode
	 * @param planType
	 * @return
	 * @throws Exception
	 */
	public String getPortCodeStr(String planCode, String planType) throws Exception {
		// Returns the distinct port codes of audited rows (N_CHECK_STATE = 1) for the plan code
		// and type, comma-joined; rows A and B give "A,B", and no rows give "".
		String portCodes = "";
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			String sql =
				"SELECT DISTINCT C_PORT_CODE FROM T_E_EXEC_PLAN_RELA "
					+ "WHERE C_PLAN_CODE = ? AND C_PLAN_TYPE = ? AND N_CHECK_STATE = 1";
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, planCode);
			pst.setString(2, planType);
			rs = pst.executeQuery();
			while (rs.next()) {
				buf.append(rs.getString("C_PORT_CODE"));
				buf.append(",");
			}
			// Cuts the final comma; with no rows the buffer is empty and the result stays "".
			if (buf.length() > 1) {
				buf.setLength(buf.length() - 1);
			}
			portCodes = buf.toString();
			return portCodes;
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
			buf = null;
		}

	}

	/***
	 * 根据方案代码、方案类型删除组合关联
	 *
	 * @param planCode
	 * @param planType
	 * @throws Exception
	 */
	public void deleteByPlan(String planCode, String planType) throws Exception {
		// Deletes every relation row of the plan and type, audited or not, in its own transaction.
		// bTrans starts false so setAutoCommit(false) opens the transaction, then flips to true to
		// mark it open; after commit, setAutoCommit(true) restores auto-commit.
		Connection conn = null;
		PreparedStatement pst = null;
		boolean bTrans = false; // 代表是否开始了事务

		try {
			String sql =
				"DELETE FROM T_E_EXEC_PLAN_RELA " + "WHERE C_PLAN_CODE = ? AND C_PLAN_TYPE = ? ";
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			pst = conn.prepareStatement(sql);
			pst.setString(1, planCode);
			pst.setString(2, planType);
			pst.executeUpdate();

			// If executeUpdate or commit throws, bTrans is still true, so endTransFinal in finally
			// is told a transaction is still open.
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/***
	 * 根据方案代码、方案类型删除组合关联
	 *
	 * @param planCode
	 * @param planType
	 * @throws Exception
	 */
	public void deleteByPlan(String planCode, String planType, List<String> ports) throws Exception {
		// Same as the two-argument form but limited to the given ports, which are copied into an
		// array and bound as one TABLE(?) parameter.
		Connection conn = null;
		PreparedStatement pst = null;
		boolean bTrans = false; // 代表是否开始了事务

		try {
			String[] portArray = new String[ports.size()];
			for(int i = 0; i < ports.size(); i++){
				portArray[i] = ports.get(i);
			}
			String sql =
				"DELETE FROM T_E_EXEC_PLAN_RELA WHERE C_PLAN_CODE = ? AND C_PLAN_TYPE = ? "
					+ "AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ";

			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			pst = conn.prepareStatement(sql);
			pst.setString(1, planCode);
			pst.setString(2, planType);
			pst.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(portArray, conn));
			pst.executeUpdate();
			
			// For VAT plans, the asset class links in t_e_exec_plan_dat are deleted on the same
			// connection before the single commit; the given codes are matched against c_dat_code
			// there.
			if(VocabularyConsts.AO_VAT_PLAN.equals(planType)){
				deleteDatCls(conn,planCode,portArray);
			}
			
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
	
	/**
	 * 删除增值税方案关联的资产类别
	 * @param conn
	 * @param planCode
	 * @param portArray
	 */
	private void deleteDatCls(Connection conn,String planCode,String[] portArray){
		// Uses the caller's connection and leaves commit and release to it, closing only its own
		// statement; any SQL error becomes a BusinessException that propagates out of
		// deleteByPlan.
		PreparedStatement pstmt = null;
		try{
			String sql = "delete from t_e_exec_plan_dat where c_plan_code = ? and c_dat_code in (select * from table(?))";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, planCode);
			pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(portArray, conn));
			pstmt.executeUpdate();
		}catch(Exception ex){
			throw new BusinessException("删除增值税方案关联资产类别信息失败!" + ex.getMessage(),ex);
		}finally{
			closeStatementFinal(pstmt);
		}
	}

	/***
	 * 根据方案代码、方案类型查询组合关联
	 *
	 * @param planCode
	 * @param planType
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, String> getPortsByPlan(String planCode, String planType)
		throws Exception {
		// Maps each port code linked to the plan and type to its short name from t_p_Ab_Port. The
		// left join keeps codes with no port row, giving a null name, and a code that appears in
		// several date ranges collapses to one key.
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, String> portList = new HashMap<String, String>();

		try {
			String sql =
				"SELECT A.C_PORT_CODE,B.C_PORT_NAME_ST FROM T_E_EXEC_PLAN_RELA A left join t_p_Ab_Port B ON A.C_PORT_CODE = B.C_PORT_CODE "
					+ " WHERE A.C_PLAN_CODE = ? AND A.C_PLAN_TYPE = ? ";
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, planCode);
			pst.setString(2, planType);
			rs = pst.executeQuery();
			while (rs.next()) {
				portList.put(rs.getString("C_PORT_CODE"), rs.getString("C_PORT_NAME_ST"));
			}
			return portList;
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/***
	 * 获得制定类型、组合在某一天启用的所有方案
	 *
	 * @param paraMap
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<BasePojo> getAllPlanPojosByPortAndPlayType(HashMap<String, Object> paraMap,
		Class<?> clazz) throws Exception {
		// Reads the portCode, planType and planDate keys, parsing planDate from its string form.
		// Returns the audited rows whose D_BEGIN to D_END range contains planDate, mapped into
		// clazz.
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			String sql =
				"select * FROM T_E_EXEC_PLAN_RELA WHERE C_PORT_CODE = ? AND "
					+ "C_PLAN_TYPE = ? AND ? between D_BEGIN and D_END AND N_CHECK_STATE = 1";
			conn = loadNewConnection();
            String portCode = paraMap.get("portCode").toString();
            String planType = paraMap.get("planType").toString();
            java.sql.Date planDate = YssFun.toSqlDate(paraMap.get("planDate").toString());
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setString(2, planType);
			pst.setDate(3, planDate);
			rs = pst.executeQuery();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors((BasePojo)clazz.newInstance());
			while (rs.next()) {
				BasePojo t = rsTools.ResultToBean(rs, clazz, props);
				getConvertKey(props, t);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return pojoList;
	}

	/***
	 * 更新当前区间的结束日期
	 *
	 * @param paraMap
	 * @param port
	 */
	public void updateCurrentSection(HashMap<String, Object> paraMap, String port)  {
		// Sets D_END on the row that starts on D_BEGIN for this port and type to the latest D_END
		// among that port's earlier-starting rows of the same type; earlier rows ending on day 9
		// and day 20 give day 20. With no earlier row, NVL keeps the row's own D_END. Errors are
		// only logged, and the method returns normally.
		String strSql = "";
		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			strSql = 
				"UPDATE t_E_EXEC_PLAN_RELA A "
				+" SET D_END = (SELECT NVL(MAX(D_END),A.D_END) FROM t_E_EXEC_PLAN_RELA B WHERE B.C_PLAN_TYPE=A.C_PLAN_TYPE "
				+" AND B.C_PORT_CODE=A.C_PORT_CODE "
				+" AND B.D_BEGIN<A.D_BEGIN) WHERE D_BEGIN = ? AND C_PLAN_TYPE = ? and C_PORT_CODE =?";
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(strSql);
			pstmt.setDate(1, YssFun.toSqlDate(paraMap.get("D_BEGIN").toString()));
			pstmt.setString(2, paraMap.get("C_RELA_TYPE").toString());
			pstmt.setString(3, port);
			pstmt.execute();

		} catch (Exception ex) {
			logger.log("组合关联方案模块： 更新当前区间的结束日出错", ex);
			return;
		}finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

	}

	/***
	 * 更新前一日期区间的结束日为新增日期区间开始日的前一天
	 *
	 * @param paraMap
	 * @param port
	 */
	public void updatePreSection(HashMap<String, Object> paraMap,String port) {
		// Works in two steps: first find the D_BEGIN of the latest live row that starts before the
		// new D_BEGIN, then set that row's D_END to the new D_BEGIN minus one day. With rows
		// starting on day 1 and day 5 and a new start on day 10, the row starting on day 5 gets
		// day 9.
		String strSql = "";
		java.sql.Date preBegin = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
				strSql =
					"select * from T_E_EXEC_PLAN_RELA  where D_BEGIN < ? and C_PLAN_TYPE = ? and C_PORT_CODE =?  and N_CHECK_STATE > -1 "+
					"ORDER BY D_BEGIN DESC";
				conn = loadNewConnection();
				pstmt = conn.prepareStatement(strSql);
				pstmt.setDate(1, YssFun.toSqlDate(paraMap.get("D_BEGIN").toString()));
				pstmt.setString(2, paraMap.get("C_RELA_TYPE").toString());
				pstmt.setString(3, port);
				rs = pstmt.executeQuery();
				// Only the first row of the descending order, the nearest earlier start, is used.
				// If none exists, preBegin stays null and the update's D_BEGIN = null matches no
				// row.
				if (rs.next()) {
					preBegin = rs.getDate("D_BEGIN");
				}
				strSql = "UPDATE t_E_EXEC_PLAN_RELA a SET D_END =?-1  WHERE D_BEGIN = ? AND C_PLAN_TYPE = ? and C_PORT_CODE = ?";
				pstmt = conn.prepareStatement(strSql);
				pstmt.setDate(1, YssFun.toSqlDate(paraMap.get("D_BEGIN").toString()));
				pstmt.setDate(2, preBegin);
				pstmt.setString(3, paraMap.get("C_RELA_TYPE").toString());
				pstmt.setString(4, port);
				pstmt.execute();
		} catch (Exception ex) {
			logger.log("组合关联方案模块：更新前一日期区间的结束日为新增日期区间开始日的前一天出错", ex);
			return;
		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/***
	 * 调整日期
	 *
	 * @param paraMap
	 */
	public List<String> ajust(HashMap<String, Object> paraMap) {
		// Returns the listed ports that have more than one live row of the type whose range covers
		// D_BEGIN, i.e. ports with overlapping ranges on that day; on failure the error is logged
		// and the ports found so far are returned.
		String strSql = "";
		List<String> ports = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			strSql = "select c_port_code from T_E_EXEC_PLAN_RELA "
					+ " where  ? between D_BEGIN AND D_END and C_PLAN_TYPE = ? and C_PORT_CODE IN(SELECT * FROM TABLE(?)) "
					+ " and N_CHECK_STATE > -1" 
					+ "GROUP BY C_PORT_CODE HAVING COUNT(1)>1 ";
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(strSql);
			pstmt.setDate(1, YssFun.toSqlDate(paraMap.get("D_BEGIN").toString()));
			pstmt.setString(2, paraMap.get("C_RELA_TYPE").toString());
			// The comma-joined C_PORT_CODE list is bound as one array parameter, so each code is
			// compared on its own.
			pstmt.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(paraMap.get("C_PORT_CODE").toString(), conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ports.add(rs.getString(1));
			}
		} catch (Exception ex) {
			logger.log("组合关联方案模块：需要调整日期的数据出错", ex);
			return ports;
		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return ports;
	}

	/***
	 * 获得制定类型、未设置方案的组合
	 *
	 * @param planType
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, String> getPortsHasNotPlan(String planType) throws Exception {
		// Maps port code to short name for every relation row of the given type, whatever plan the
		// row belongs to, joined the same way as getPortsByPlan.
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, String> portList = new HashMap<String, String>();

		try {
			String sql =
				"SELECT A.C_PORT_CODE,B.C_PORT_NAME_ST FROM T_E_EXEC_PLAN_RELA A left join t_p_Ab_Port B ON A.C_PORT_CODE = B.C_PORT_CODE "
					+ " WHERE A.C_PLAN_TYPE = ? ";
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, planType);
			rs = pst.executeQuery();
			while (rs.next()) {
				portList.put(rs.getString("C_PORT_CODE"), rs.getString("C_PORT_NAME_ST"));
			}
			return portList;  
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}		
		
	/**
	 * 根据组合和日期查询估值方案代码
	 * @param paraMap(C_PORT_CODE,C_PLAN_TYPE,D_BUSI_DATE)
	 * @return String 方案代码
	 */
	public String getPlanCodeByPortAndType(HashMap<String, Object> paraMap){
		// Finds the plan code whose range contains the business date for a port and type. A
		// missing C_PORT_CODE or C_PLAN_TYPE is bound as a single space, and a missing D_BUSI_DATE
		// means today; the date must be a yyyy-MM-dd string for to_date. N_CHECK_STATE is not
		// checked, and only the first returned row is used.
		StringBuffer buf = new StringBuffer();
		PreparedStatement pre = null;
		Connection conn = null;
		ResultSet res = null;
		String result = "QKM";	//若无结果返回[全空]方案
		try {
			conn = loadNewConnection();
			buf.append(" select c_plan_code from T_E_EXEC_PLAN_RELA"); 
			buf.append(" where c_port_code=? ");
			buf.append(" and c_plan_type=? ");
			buf.append(" and to_date(?,'yyyy-MM-dd') between d_begin and d_end");
			pre = conn.prepareStatement(buf.toString());
			pre.setString(1, String.valueOf(paraMap.containsKey("C_PORT_CODE")?paraMap.get("C_PORT_CODE"):" "));
			pre.setString(2, String.valueOf(paraMap.containsKey("C_PLAN_TYPE")?paraMap.get("C_PLAN_TYPE"):" "));
			if(paraMap.containsKey("D_BUSI_DATE"))
				pre.setString(3, String.valueOf(paraMap.get("D_BUSI_DATE")));
			else
				pre.setString(3, DateUtil.dateToString(new Date(), "yyyy-MM-dd"));
			res = pre.executeQuery();
			if (res.next()) 
				result = res.getString(1);
		} catch (Exception e) {
			// A failure is logged and the default code set above is returned, the same result as
			// no match.
			logger.log("查询方案代码失败！",e);
			return result;
		} finally {
			closeResultSetFinal(res);
			closeStatementFinal(pre);
			releaseConnection(conn);
			buf.delete(0, buf.length());
		}
		return result;
	}
	
	/**
	 * 查询核算级别估值方案代码
	 * @param portCode
	 * @return
	 */
	public String queryAOLevelPlanCode(String portCode){
		// Returns the code of the first AO_LEVEL relation for the port, with no date or audit
		// filter, or "" when there is none; a failure becomes a BusinessException.
		String planCode = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
	
		try {
			String sql = "select c_plan_code from t_e_exec_plan_rela where c_plan_type = 'AO_LEVEL' and c_port_code = ?";
			
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1,portCode);
			
			rs = pstmt.executeQuery();				
			if(rs.next()){
				planCode = rs.getString("c_plan_code");
			}
		}catch(Exception ex){
			throw new BusinessException("查询核算级别方案代码失败!",ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
	
		}		
	
		return planCode;
	}
		
		/**
		 * 批量插入方案组合关联数据
		 * @param <T>
		 * @param list
		 */
		@Override
		public <T extends BaseBean> List<String> insert(List<T> list)
			throws DataAccessException {
			// Saves the whole list in one transaction, stamping the modify time on each ParamPojo.
			// PortRelaPlan rows typed "AO_VAT_PLAN,CLS" go to t_e_exec_plan_dat through
			// saveDatCls; all other rows go through insert(pojo, conn), and the ids it returns are
			// collected. Diverted rows add no id, so the returned list can be shorter than the
			// input.
			List<String> cidenList = new ArrayList<String>();
			Connection conn = null;
			boolean bTrans = false; // 代表是否开始了事务
			try {
				// A null list is rejected; an empty list still opens and commits an empty
				// transaction and returns an empty list.
				if (list == null) {
					throw new InvalidParametersException("list数据不能为空");
				} else {
					conn = loadNewConnection();
					conn.setAutoCommit(false);
					bTrans = true;
					for (T pojo : list) {
						if (pojo instanceof ParamPojo) {
							((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
						}
						if(pojo instanceof PortRelaPlan){
							PortRelaPlan plan = (PortRelaPlan)pojo;
							if("AO_VAT_PLAN,CLS".equals(plan.getC_PLAN_TYPE())){
								//保存增值税方案的资产类别数据
								saveDatCls(conn,plan);
								continue;
							}
						}
						String ciden =  insert(pojo,conn);
						cidenList.add(ciden);
					}
					conn.commit();
					conn.setAutoCommit(true);
					bTrans = false;
					return cidenList;
				}
			} catch (Exception ex) {
				// YssRuntimeException instances are rethrown by casting to DataAccessException;
				// any other exception is logged and wrapped. In both cases bTrans is still true
				// when endTransFinal runs.
				if (ex instanceof YssRuntimeException) {
					throw (DataAccessException) ex;
				}
				logger.log("保存失败：" + ex.getMessage());
				throw new DataAccessException("保存失败：" + ex.getMessage(), ex);

			} finally {
				endTransFinal(conn, bTrans);
				releaseConnection(conn);
			}

	}
		
	/**
	 * 保存增值税方案与资产类别的关联信息
	 * @param conn
	 * @param plan
	 */
	private void saveDatCls(Connection conn,PortRelaPlan plan){
		// The plan's port code field carries the asset class code here, and its start and end use
		// dates become d_begin and d_end. Runs inside insert's transaction on the caller's
		// connection and closes only its statement.
		PreparedStatement pstmt = null;
		try{
			String sql = "insert into t_e_exec_plan_dat(c_dat_code,c_plan_code,d_begin,d_end) values(?,?,?,?)";
		
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, plan.getC_PORT_CODE());
			pstmt.setString(2, plan.getC_PLAN_CODE());
			pstmt.setDate(3, YssFun.toSqlDate(plan.getStartUseDate()));
			pstmt.setDate(4, YssFun.toSqlDate(plan.getEndUseDate()));
			pstmt.executeUpdate();
		}catch(Exception ex){
			throw new BusinessException("保存方案关联资产类别数据失败!",ex);
		}finally{
			closeStatementFinal(pstmt);
		}
	}
		
	/**
	 * 根据方案查询关联的资产类别信息
	 * @param list
	 * @param planCode
	 */
	private void queryPlanDats(List<BasePojo> list,String planCode){
		// Appends one PortRelaPlanQuery per asset class linked to the plan, with code and name
		// placed in the port code and name fields, param type DAT_PARAM and audit state 1, so
		// callers get them in the same list as port rows. The left join on type 'CLS' leaves the
		// name null when no class row matches.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{				
			conn = loadNewConnection();
			
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append(" select plan.c_dat_code,ass.c_dat_name from t_e_exec_plan_dat plan");
			sqlBuilder.append(" left join t_s_dat_ass_type ass");
			sqlBuilder.append(" on plan.c_dat_code = ass.c_dat_code and ass.c_dat_type = 'CLS'");
			sqlBuilder.append(" where plan.c_plan_code = ?");
			
			pstmt = conn.prepareStatement(sqlBuilder.toString());
			pstmt.setString(1, planCode);
			rs = pstmt.executeQuery();
			while(rs.next()){				
				PortRelaPlanQuery planQuery = new PortRelaPlanQuery();				
				planQuery.setC_PORT_CODE(rs.getString("c_dat_code"));
				planQuery.setC_PORT_NAME(rs.getString("c_dat_name"));
				planQuery.setC_PARAM_TYPE("DAT_PARAM");
				planQuery.setAuditState(1);
				list.add(planQuery);
			}
		}catch(Exception ex){
			throw new BusinessException("查询增值税方案资产类别关联信息失败!" + ex.getMessage(),ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
		
	/**
	 * 根据组合代码查询增值税方案代码的ID
	 * @param port
	 * @param actDate
	 * @return
	 */
	public String queryPlanIdByPort(String port, Date actDate) {
		// Returns the id of the audited AO_VAT_PLAN plan linked to the port in V_E_EXEC_PLAN_RELA
		// on actDate; null when none matches, and the first row when several do.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String planId = null;
		
		try{
			conn = loadNewConnection();
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append(" SELECT C_IDEN FROM T_E_EXEC_PLAN WHERE C_PLAN_CODE IN ");
			sqlBuilder.append(" (SELECT C_PLAN_CODE FROM V_E_EXEC_PLAN_RELA ");
			sqlBuilder.append(" WHERE C_PORT_CODE = ? AND C_PLAN_TYPE = 'AO_VAT_PLAN' ");
			sqlBuilder.append(" AND N_CHECK_STATE = 1  ");
			sqlBuilder.append(" AND ? BETWEEN D_BEGIN AND D_END ) AND C_PLAN_TYPE = 'AO_VAT_PLAN' AND N_CHECK_STATE = 1");
			
			pstmt = conn.prepareStatement(sqlBuilder.toString());
			
			pstmt.setString(1, port);
			pstmt.setDate(2, YssFun.toSqlDate(actDate));
			
			rs = pstmt.executeQuery();
			if(rs.next()){
				planId = rs.getString("C_IDEN");
			}
			
		}catch(Exception ex){
			throw new BusinessException("根据组合代码查询方案代码的ID失败!" + ex.getMessage(),ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}			
		
		return planId;
	}
		
	/**
	 * 根据资产类型查询方案代码的ID
	 * @param port
	 * @return
	 */
	public String queryPlanIdByDatCode(String port){
		// Follows the port's C_DAT_CODE in T_P_AB_PORT to the plans linked to that code in
		// t_e_exec_plan_dat, then to audited plan ids. There is no date or plan-type filter, so
		// the first row wins; the result is null when nothing matches.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String planId = null;
		
		try{
			conn = loadNewConnection();
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append(" SELECT C_IDEN FROM t_e_exec_plan WHERE C_PLAN_CODE IN ");
			sqlBuilder.append(" (SELECT C_PLAN_CODE FROM t_e_exec_plan_dat WHERE C_DAT_CODE IN  ");
			sqlBuilder.append(" (SELECT C_DAT_CODE FROM T_P_AB_PORT WHERE C_PORT_CODE = ? AND N_CHECK_STATE = 1)) AND N_CHECK_STATE = 1 ");
                        
            pstmt = conn.prepareStatement(sqlBuilder.toString());
                        
            pstmt.setString(1, port);
            rs = pstmt.executeQuery();
            if (rs.next()) {
            	planId = rs.getString("C_IDEN");
            }
        } catch (Exception ex) {
        	throw new BusinessException("根据资产类型查询方案代码的ID失败!" + ex.getMessage(), ex);
        } finally {
        	closeResultSetFinal(rs);
        	closeStatementFinal(pstmt);
        	releaseConnection(conn);
        }
        return planId;
    }	
		
	/**
	 * 根据组合代码查询附加方案代码的ID
	 * 
	 * @param port
	 * 			组合代码
	 * @param date
	 * 			校验日期
	 * @param planType
	 * 			方案类型
	 * @return planId 
	 * 			方案代码ID
	 */
	public String queryPlanIdByPort(String port, Date date, String planType) {
		// Same lookup as the two-argument queryPlanIdByPort but for any plan type; planType is
		// bound twice, once for the relation view and once for the plan table.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String planId = null;

		try {
			conn = loadNewConnection();
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append(" SELECT C_IDEN FROM T_E_EXEC_PLAN WHERE C_PLAN_CODE IN ");
			sqlBuilder.append(" (SELECT C_PLAN_CODE FROM V_E_EXEC_PLAN_RELA ");
			sqlBuilder.append(" WHERE C_PORT_CODE = ? AND C_PLAN_TYPE = ? ");
			sqlBuilder.append(" AND N_CHECK_STATE = 1  ");
			sqlBuilder.append(" AND ? BETWEEN D_BEGIN AND D_END ) AND C_PLAN_TYPE = ? AND N_CHECK_STATE = 1");

			pstmt = conn.prepareStatement(sqlBuilder.toString());

			pstmt.setString(1, port);
			pstmt.setString(2,  planType);
			pstmt.setDate(3, YssFun.toSqlDate(date));
			pstmt.setString(4, planType);

			rs = pstmt.executeQuery();
			if (rs.next()) {
				planId = rs.getString("C_IDEN");
			}

		} catch (Exception ex) {
			throw new BusinessException("根据组合代码查询附加税方案代码的ID失败!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

		return planId;
	}
	
	/**
	 * 根据组合代码查询估值或附加方案
	 * 
	 * @param portCode
	 * 			组合代码
	 * @param date
	 * 			校验日期
	 * @param planType
	 * 			方案类型
	 * @return
	 * 			方案
	 */
	public PortRelaPlan queryPlanByPort(String portCode, java.sql.Date date, String planType) {

		// Same match as queryPlanIdByPort with a plan type, but it also returns the plan code and
		// name, storing the name in C_DESC. Any exception makes the method return null without
		// logging, the same result as no match.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PortRelaPlan plan = null;
		StringBuffer sqlBuffer = new StringBuffer();

		try {
			conn = loadNewConnection();
			sqlBuffer.append(" SELECT C_IDEN, C_PLAN_CODE, C_PLAN_NAME FROM T_E_EXEC_PLAN WHERE C_PLAN_CODE IN ");
			sqlBuffer.append(" (SELECT C_PLAN_CODE FROM V_E_EXEC_PLAN_RELA ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_PLAN_TYPE = ? ");
			sqlBuffer.append(" AND N_CHECK_STATE = 1  ");
			sqlBuffer.append(" AND ? BETWEEN D_BEGIN AND D_END ) AND C_PLAN_TYPE = ? AND N_CHECK_STATE = 1");

			pstmt = conn.prepareStatement(sqlBuffer.toString());

			pstmt.setString(1, portCode);
			pstmt.setString(2,  planType);
			pstmt.setDate(3, YssFun.toSqlDate(date));
			pstmt.setString(4, planType);
			rs = pstmt.executeQuery();
			if(rs.next()){
				plan = new PortRelaPlan();
				plan.setId(rs.getString("C_IDEN"));
				plan.setC_PLAN_CODE(rs.getString("C_PLAN_CODE"));
				plan.setC_DESC(rs.getString("C_PLAN_NAME"));
			}
		}catch(Exception e){
			return plan;
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
			StringUtil.clearStringBuffer(sqlBuffer);
		}

		return plan;
	}
	
	/**
	 * 根据组合代码查询估值或附加方案
	 * 
	 * @param portCode
	 * 			组合代码
	 * @param date
	 * 			校验日期
	 * @param planType
	 * 			方案类型
	 * @return
	 * 			方案
	 * @throws Exception
	 */
	public PortRelaPlan queryPlanByPort(String portCode, Date date, String planType, String id)
			throws Exception {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PortRelaPlan plan = null;
		StringBuffer sqlBuffer = new StringBuffer();

		try {
			conn = loadNewConnection();
			// When StringUtil.IsNullOrEmptyT(id) is false, the plan is read directly by C_IDEN and
			// the port, date and type are ignored. The same test chooses both the SQL and its
			// bindings, so the two branches must stay in step.
			if (StringUtil.IsNullOrEmptyT(id)) {
				sqlBuffer
						.append(" SELECT C_IDEN, C_PLAN_CODE, C_PLAN_NAME FROM T_E_EXEC_PLAN WHERE C_PLAN_CODE IN ");
				sqlBuffer.append(" (SELECT C_PLAN_CODE FROM V_E_EXEC_PLAN_RELA ");
				sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_PLAN_TYPE = ? ");
				sqlBuffer.append(" AND N_CHECK_STATE = 1  ");
				sqlBuffer.append(" AND ? BETWEEN D_BEGIN AND D_END ) AND C_PLAN_TYPE = ? AND N_CHECK_STATE = 1");
			} else {
				sqlBuffer.append(" SELECT C_IDEN, C_PLAN_CODE, C_PLAN_NAME FROM T_E_EXEC_PLAN WHERE C_IDEN = ? ");
			}

			pstmt = conn.prepareStatement(sqlBuffer.toString());
			if (StringUtil.IsNullOrEmptyT(id)) {
				pstmt.setString(1, portCode);
				pstmt.setString(2, planType);
				pstmt.setDate(3, YssFun.toSqlDate(date));
				pstmt.setString(4, planType);
			} else {
				pstmt.setString(1, id);
			}

			rs = pstmt.executeQuery();
			if (rs.next()) {
				plan = new PortRelaPlan();
				plan.setId(rs.getString("C_IDEN"));
				plan.setC_PLAN_CODE(rs.getString("C_PLAN_CODE"));
				plan.setC_DESC(rs.getString("C_PLAN_NAME"));
			}

		} catch (Exception e) {
			throw e;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
			StringUtil.clearStringBuffer(sqlBuffer);
		}

		return plan;
	}
	
	/**
	 * 调用批量保存方法，插入方案组合关联信息
	 * 
	 * @param planList
	 * 			方案信息list
	 * @param conn
	 * 			数据库连接
	 * @return 
	 * 			关联方案ID
	 */
	public List<String> insertPortRelaPlan(List<PortRelaPlan> planList,Connection conn){
		// Calls the inherited insert(list, conn) on the caller's connection rather than
		// insert(List) above, which opens and commits its own transaction.
		List<String> cidenList = insert(planList, conn);
		
		return cidenList;
	}
	
	/**
	 * 保存前删除数据库中的当天方案信息
	 * 
	 * @param portCode
	 * 						组合代码
	 * @param date
	 * 						当天日期
	 * @param planType
	 * 						方案类型
	 * @param planCode
	 * 						方案代码
	 * @param conn
	 * 						数据库连接
	 * @return 
	 * 						删除数量
	 * @throws Exception
	 */
	public int deletePortPlan(String portCode, Date date, String planType, String planCode,
			Connection conn) throws Exception {

		// Deletes the relation rows for the port, type and plan code that start exactly on the
		// given date, using the caller's connection and leaving commit to it. The returned row
		// count tells the caller whether anything was removed.
		PreparedStatement pstmt = null;
		StringBuffer sqlBuffer = new StringBuffer();
		int count = 0;

		try {
			// DELETE without FROM is accepted by Oracle, the database the TABLE(?) array binds in
			// this class also target.
			sqlBuffer.append(" DELETE T_E_EXEC_PLAN_RELA WHERE c_port_Code = ? ");
			sqlBuffer.append(" AND C_PLAN_TYPE = ? AND C_PLAN_CODE = ? ");
			sqlBuffer.append(" AND D_BEGIN = ? ");

			pstmt = conn.prepareStatement(sqlBuffer.toString());

			pstmt.setString(1, portCode);
			pstmt.setString(2, planType);
			pstmt.setString(3, planCode);
			pstmt.setDate(4, YssFun.toSqlDate(date));

			count = pstmt.executeUpdate();

		} catch (Exception e) {
			throw e;
		} finally {
			closeStatementFinal(pstmt);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return count;
	}
}
