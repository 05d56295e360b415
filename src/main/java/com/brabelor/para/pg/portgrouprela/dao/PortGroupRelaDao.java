/*
 * Reads and deletes links between groups and port codes in T_P_AB_GROUP_RELA, and reads port rows
 * from T_P_AB_PORT, sometimes limited to the current user through t_s_user_rela. Each method opens
 * its own connection with loadNewConnection, prepares one statement, maps the rows into
 * PortGroupRela or Port objects, and closes the result set, statement and connection in a finally
 * block. The map-driven queries get their SQL from a builder, optionally wrap it for paging, then
 * bind values in parameter-name order. Deletes commit explicitly and roll back on SQLException.
 * Failures are handled differently per method: some rethrow, others log and return null or a
 * partial list.
 */
package com.brabelor.para.pg.portgrouprela.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.fast.right.support.right.service.IFASTDataAuthorityService;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.para.pg.portgrouprela.pojo.PortGroupRela;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortGroupRelaDao extends GeneralDao{
	
	/**
	 * The same builder the constructor passes to the base class, kept with its concrete type so
	 * the group-specific SQL methods can be called.
	 */
	private PortGroupRelaSqlBuilder sqlBuilder;
	
	public PortGroupRelaDao(DbPool pool, SQLBuilder sqlBuilder){
		super(pool, sqlBuilder);
		// The cast runs when the object is built, so passing any other SQLBuilder type fails with
		// ClassCastException at construction rather than at first query.
		this.sqlBuilder = (PortGroupRelaSqlBuilder)sqlBuilder;
	}
	
	
	/**
	 * Builds the condition SQL from the names in paraMap, pages it, binds one value per remaining
	 * name, and maps each row into a PortGroupRela; any exception is logged and rethrown as
	 * DataAccessException after resources are closed.
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";	
		try {	
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			// This uses the sqlbuilder field inherited from the base class, not the sqlBuilder
			// field cast in the constructor.
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			sql = buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);
			
			// The trailing search-type entry is dropped only after the SQL has been built, so the
			// builder sees it but it takes no bind position.
			if(SqlUtil.isSearchTypeValueExists(paraNameList)){
				paraNameList.remove(paraNameList.size() - 1);		
			}
			
			// Values are bound only when the SQL has at least one placeholder; with none, the
			// names are ignored.
			if(sql.indexOf("?") > -1){
				int index = 1;
				for(String valueFieldName : paraNameList){	
					// A name of N_CHECK_STATE gets no value and does not advance index, so the
					// next name fills the same position; e.g. names [C_GROUP_CODE, N_CHECK_STATE,
					// C_PORT_CODE] bind positions 1 and 2.
					if("N_CHECK_STATE".equals(valueFieldName) ){
					}else{
						if(valueFieldName.startsWith("ARRAY_")){
							// Names prefixed ARRAY_ are bound as one SQL array built from the
							// value's text; since String.valueOf is used, a missing value becomes
							// the text "null".
							pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
						}else{
							Object paraValue = paraMap.get(valueFieldName);
							// java.util.Date values are converted because setDate accepts only
							// java.sql.Date; every other type goes through setObject.
							if(paraValue instanceof Date){
								java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
								pstmt.setDate(index, dateValue);
							}else{
								pstmt.setObject(index, paraValue);
							}
						}
						index++;
					}
				}
			}	
			// Rows are read by column label, so the builder's SQL must return every column named
			// below.
			rs = pstmt.executeQuery();	
			while(rs.next()){
				PortGroupRela portGroup = new PortGroupRela();
				portGroup.setId(rs.getString("C_IDEN"));
				portGroup.setC_GROUP_CODE(rs.getString("C_GROUP_CODE"));
				portGroup.setC_GROUP_NAME(rs.getString("C_GROUP_NAME"));
				portGroup.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				portGroup.setAuditDate(rs.getString("C_CHECK_TIME"));
				portGroup.setAuditState(rs.getInt("N_CHECK_STATE"));
				portGroup.setOperator(rs.getString("C_CHECK_BY"));
				portGroup.setModifyDate(rs.getString("C_UPDATE_TIME"));
				portGroup.setModifier(rs.getString("C_UPDATE_BY"));
				pojoList.add(portGroup);
			}
		} catch(Exception ex){
			logger.log("产品群组模块：查询群组关联组合信息失败", ex);
			throw new DataAccessException("查询失败："+ex.getMessage(), ex); 
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}	
		return pojoList;	
	}
	

	/**
	 * Returns the port codes linked to the group that also have a t_s_user_rela row for the
	 * current user code. The list is created only after the query runs, so an SQLException while
	 * preparing or executing returns null, while one during row reading returns the codes read so
	 * far.
	 */
	public List<String> querySelectedPortCodeList(String c_group_code) {
		List<String> selectPortList = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String sql = " SELECT * FROM T_P_AB_GROUP_RELA R JOIN t_s_user_rela A ON A.C_PORT_CODE = R.C_PORT_CODE  AND A.C_USER_CODE = ?  WHERE R.C_GROUP_CODE = ? ";
		
		try { 
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			
			// Bind order matches the SQL: the user code fills the first placeholder in the join,
			// the group code the second in WHERE.
			pstmt.setString(1, YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
			pstmt.setString(2, c_group_code);
			rs = pstmt.executeQuery();
			
			
			selectPortList = new ArrayList<String>();
			while(rs.next()){
			    selectPortList.add(rs.getString("C_PORT_CODE"));
			}
		} catch (SQLException e) {
			logger.log("产品群组模块：根据群组代码查询关联组合失败", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return selectPortList;
	}
	
	/**
	 * Loads every port code of the group with querySelectPortCodeList, then keeps only codes the
	 * authority service returns for the current user, preserving the group's order.
	 */
	public List<String> querySelectedPortCodeListNewRihgt(String c_group_code) {
		List<String> list = querySelectPortCodeList(c_group_code);
		List<String> rightLists = new ArrayList<String>();
		
		try{
			String userCode = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode();
		    IFASTDataAuthorityService authorService =
			    (IFASTDataAuthorityService) YssServiceFactory.getInstance()
			    .createService(IFASTDataAuthorityService.class);
		    // The first argument is passed as the literal "1" to the authority service.
		    List<String> userPortCodes = authorService.queryByUser("1", userCode);
		    // If either list is null, nothing is filtered and an empty list is returned; e.g.
		    // group codes [A, B, C] and user codes [B, C, D] give [B, C].
		    if(userPortCodes != null && list != null){
		    	for(String code:list){
		    		if(userPortCodes.contains(code)){
		    			rightLists.add(code);
		    		}
		    	}
		    	return rightLists;
		    }
		}catch(Exception e){
			// An exception is only logged, and the method still returns rightLists, which may hold
			// the codes matched before the failure.
			logger.log(e.getMessage(), e);
		}
		return rightLists;
	}
	
	/**
	 * 根据群组查询所有的可以选择的组合代码
	 * @param c_group_code
	 * @return
	 */
	public List<String> querySelectPortCodeList(String c_group_code) {
		List<String> selectPortList = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// Reads the group's port codes with no user or check-state filter; on SQLException the
		// result is null or partial, as in querySelectedPortCodeList.
		String sql = "SELECT C_PORT_CODE FROM T_P_AB_GROUP_RELA WHERE C_GROUP_CODE = ?";
		
		try { 
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, c_group_code);
			rs = pstmt.executeQuery();
			
			
			selectPortList = new ArrayList<String>();
			while(rs.next()){
			    selectPortList.add(rs.getString("C_PORT_CODE"));
			}
		} catch (SQLException e) {
			logger.log("产品群组模块：根据群组代码查询所有的可以选择的组合代码失败", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return selectPortList;
	}
	
	/**
	 * Returns ports of the group that pass three join conditions: a t_s_user_rela row for the
	 * logged-in user code, a post code within the logged-in post codes, and a link row with
	 * N_CHECK_STATE of 1.
	 */
	public List<BasePojo> querySelectedPortList(String c_group_code) {
		List<BasePojo> selectPortList = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		
		/**
		 * 已选择的组合应该在用户的岗位能看到的权限并且在t_s_user_rela表中存在
		 */
		String sql = "SELECT * FROM T_P_AB_PORT P  LEFT JOIN T_P_AB_GROUP_RELA R ON P.C_PORT_CODE = R.C_PORT_CODE " +
				      "  JOIN t_s_user_rela A ON A.C_PORT_CODE = R.C_PORT_CODE " +
		              " AND A.C_USER_CODE = ? and a.c_post_code in (SELECT * FROM TABLE(?)) and R.N_CHECK_STATE = 1 WHERE R.C_GROUP_CODE = ?";
		try { 
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// This binds the logging user code from the log info, not the getUserCode value the
			// other queries use.
			pstmt.setString(1, YssContextFactory.getInstance().getAppContext(UcoActivator.class).getLogInfo().getLoggingUserCode());//当前用户代码
			
		    String postCode =  YssContextFactory.getInstance().
					getAppContext(UcoActivator.class).getLogInfo().getLoggingPostCode();
			// An empty post code is only logged; the query still runs with whatever array is built
			// from it.
			if(postCode == null || postCode.equals("")){
				logger.error("岗代码为空。");
			}
			// The post code text becomes an SQL array so it can be read through TABLE(?) in the IN
			// clause.
			pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(postCode, conn));	
			
			pstmt.setString(3, c_group_code);
			rs = pstmt.executeQuery();
			
			// The list is created only after executeQuery, so any exception before this point
			// makes the method return null, while a failure during row reading returns the rows
			// read so far.
			selectPortList = new ArrayList<BasePojo>();
			Port p = null;
			while(rs.next()){
				p = new Port();
				p.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				p.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
				p.setC_PORT_NAME_EN(rs.getString("C_PORT_NAME_EN"));
				p.setC_PORT_NAME_ST(rs.getString("C_PORT_NAME_ST"));
				p.setC_PORT_CODE_P(rs.getString("C_PORT_CODE_P"));
				p.setAuditState(rs.getInt("N_CHECK_STATE"));
				p.setAuditDate(rs.getString("C_CHECK_TIME"));
				p.setOperator(rs.getString("C_CHECK_BY"));
				p.setId(rs.getString("C_IDEN"));
				// D_CLEAR is set to the current time for each row, not read from the database.
				p.setD_CLEAR(new Date());
				// A null or blank parent code is replaced with [root]; e.g. "  " becomes [root],
				// while "P01" is kept.
				if (p.getC_PORT_CODE_P() == null
						|| "".equals(p.getC_PORT_CODE_P().trim())) {
					p.setC_PORT_CODE_P("[root]");
				}
				selectPortList.add(p);
			}
		} catch (Exception e) {
			logger.log("产品群组模块：根据群组代码查询关联组合失败", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return selectPortList;
	}
	
	
	/**
	 * Same mapping as querySelectedPortList, with no user or post filter.
	 */
	public List<BasePojo> querySelectedPortListWithoutRight(String c_group_code) {
		List<BasePojo> selectPortList = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// N_CHECK_STATE = 1 sits in the ON clause, so unchecked links yield null R columns, and
		// WHERE R.C_GROUP_CODE = ? then drops those rows; only ports with a checked link in the
		// group remain.
		String sql = "SELECT * FROM T_P_AB_PORT P  LEFT JOIN T_P_AB_GROUP_RELA R ON P.C_PORT_CODE = R.C_PORT_CODE " +
				      " and R.N_CHECK_STATE = 1" +
				" WHERE R.C_GROUP_CODE = ?";
		try { 
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, c_group_code);
			rs = pstmt.executeQuery();
			
			selectPortList = new ArrayList<BasePojo>();
			Port p = null;
			while(rs.next()){
				p = new Port();
				// SELECT * returns columns of both P and R, and JDBC reads the first column with a
				// given label, so same-named columns such as C_PORT_CODE or N_CHECK_STATE come
				// from one table only.
				p.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				p.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
				p.setC_PORT_NAME_EN(rs.getString("C_PORT_NAME_EN"));
				p.setC_PORT_NAME_ST(rs.getString("C_PORT_NAME_ST"));
				p.setC_PORT_CODE_P(rs.getString("C_PORT_CODE_P"));
				p.setAuditState(rs.getInt("N_CHECK_STATE"));
				p.setAuditDate(rs.getString("C_CHECK_TIME"));
				p.setOperator(rs.getString("C_CHECK_BY"));
				p.setId(rs.getString("C_IDEN"));
				p.setD_CLEAR(new Date());
				if (p.getC_PORT_CODE_P() == null
						|| "".equals(p.getC_PORT_CODE_P().trim())) {
					p.setC_PORT_CODE_P("[root]");
				}
				selectPortList.add(p);
			}
		} catch (Exception e) {
			logger.log("产品群组模块：根据群组代码查询关联组合失败", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return selectPortList;
	}
	
	/**
	 * Filters querySelectedPortListWithoutRight by the authority service's codes for the current
	 * user; each element is cast to Port, which holds because that method builds only Port
	 * objects.
	 */
	public List<BasePojo> querySelectedPortListNewRihgt(String c_group_code) {
		List<BasePojo> list = querySelectedPortListWithoutRight(c_group_code);
		List<BasePojo> rightLists = new ArrayList<BasePojo>();
		
		try{
			String userCode = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode();
		    IFASTDataAuthorityService authorService =
			    (IFASTDataAuthorityService) YssServiceFactory.getInstance()
			    .createService(IFASTDataAuthorityService.class);
		    List<String> userPortCodes = authorService.queryByUser("1", userCode);
		    // A null list from either source gives an empty result; an exception is logged and the
		    // matches gathered so far are returned.
		    if(userPortCodes != null && list != null){
		    	for(BasePojo pojo:list){
		    		 Port p = (Port)pojo;
		    		if(userPortCodes.contains(p.getC_PORT_CODE())){
		    			rightLists.add(pojo);
		    		}
		    	}
		    	return rightLists;
		    }
		}catch(Exception e){
			logger.log(e.getMessage(), e);
		}
		return rightLists;
	}

	
	/**
	 * The commit is explicit. SQL errors are logged, rolled back and rethrown as
	 * DataAccessException, so the caller stops instead of saving over the old rows.
	 */
	public void deleteByGroupCode(String c_group_code) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sql = "delete from T_P_AB_GROUP_RELA r where r.c_group_code = ? ";
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, c_group_code);
			// One statement removes every link of the group; a group with no links deletes nothing
			// and still commits.
			pstmt.execute();
			conn.commit();
		} catch (SQLException e) {
			logger.log("产品群组模块：根据群组代码删除所有群组记录失败", e);
			rollbackQuietly(conn);
			throw new DataAccessException("删除失败："+e.getMessage(), e);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Skips a null connection, which occurs when loadNewConnection itself failed, and logs a
	 * rollback failure instead of throwing so the caller still receives the original delete error.
	 */
	private void rollbackQuietly(Connection conn) {
		if (conn == null) {
			return;
		}
		try {
			conn.rollback();
		} catch (SQLException ex) {
			logger.log("产品群组模块：回滚失败", ex);
		}
	}

	/**
	 * Deletes one link per port code in a single batch and one commit; an empty list executes an
	 * empty batch and commits.
	 */
	public void deleteByGroupPortCode(String c_group_code,
			List<String> c_port_code_list) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sql = "delete from T_P_AB_GROUP_RELA r where r.c_group_code = ? and r.c_port_code = ? ";
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			
			// Each batch entry rebinds both parameters, so the group code is repeated for every
			// port code.
			for(String c_port_code:c_port_code_list){
				pstmt.setString(1, c_group_code);
				pstmt.setString(2, c_port_code);
				pstmt.addBatch();
			}
			// A null list throws NullPointerException in the loop, which the SQLException catch
			// does not handle, so no rollback is attempted.
			pstmt.executeBatch();
			conn.commit();
		} catch (SQLException e) {
			logger.log("产品群组模块：根据群组代码和组合代码删除记录失败", e);
			rollbackQuietly(conn);
			throw new DataAccessException("删除失败："+e.getMessage(), e);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Returns ports linked to the current user code in t_s_user_rela with n_check_state of 1; an
	 * SQLException yields null or a partial list.
	 */
	public List<Port> queryPortList(){
		List<Port> selectPortList = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String sql = "SELECT *"
				+ "  FROM T_P_AB_PORT P"
				+ "  JOIN t_s_user_rela A"
				+ "    ON A.C_PORT_CODE = p.C_PORT_CODE"
				+ "   AND A.C_USER_CODE = ? and a.n_check_state = 1 ";
		
		try { 
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// The single placeholder is the user code from the application context.
			pstmt.setString(1, YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
			rs = pstmt.executeQuery();
			
			selectPortList = new ArrayList<Port>();
			Port p = null;
			while(rs.next()){
				p = new Port();
				p.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				p.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
				p.setC_PORT_CODE_P(rs.getString("C_PORT_CODE_P"));
				p.setC_PORT_NAME_ST(rs.getString("C_PORT_NAME_ST"));
				p.setC_DAT_CLS(rs.getString("C_DAT_CLS"));
				p.setAuditState(rs.getInt("N_CHECK_STATE"));
				p.setAuditDate(rs.getString("C_CHECK_TIME"));
				p.setOperator(rs.getString("C_CHECK_BY"));
				p.setId(rs.getString("C_IDEN"));
				p.setD_CLEAR(new Date());
				if (p.getC_PORT_CODE_P() == null
						|| "".equals(p.getC_PORT_CODE_P().trim())) {
					p.setC_PORT_CODE_P("[root]");
				}
				selectPortList.add(p);
			}
		} catch (SQLException e) {
			logger.log("产品群组模块：根据权限获取当前用户的组合失败", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return selectPortList;
	}
	
	/**
	 * Reads every port row with no user or state filter, mapped and normalized like queryPortList.
	 */
	public List<Port> queryAllPortList(){
		List<Port> selectPortList = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String sql = "SELECT *"
				+ "  FROM T_P_AB_PORT P ";
			
		try { 
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			
			selectPortList = new ArrayList<Port>();
			Port p = null;
			while(rs.next()){
				p = new Port();
				p.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				p.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
				p.setC_PORT_CODE_P(rs.getString("C_PORT_CODE_P"));
				p.setC_PORT_NAME_ST(rs.getString("C_PORT_NAME_ST"));
				p.setC_DAT_CLS(rs.getString("C_DAT_CLS"));
				p.setAuditState(rs.getInt("N_CHECK_STATE"));
				p.setAuditDate(rs.getString("C_CHECK_TIME"));
				p.setOperator(rs.getString("C_CHECK_BY"));
				p.setId(rs.getString("C_IDEN"));
				p.setD_CLEAR(new Date());
				if (p.getC_PORT_CODE_P() == null
						|| "".equals(p.getC_PORT_CODE_P().trim())) {
					p.setC_PORT_CODE_P("[root]");
				}
				selectPortList.add(p);
			}
		} catch (SQLException e) {
			logger.log("产品群组模块：根据权限获取当前用户的组合失败", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return selectPortList;
	}
	
	/**
	 * 根据组合代码在 T_P_AB_GROUP_RELA 表中删除 相关组合信息
	 * 
	 * @param portCodes
	 */
	public void deleteByPortCodes(String[] portCodes) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		// The delete SQL comes from the cast builder and must take the port codes as one array
		// parameter at position 1.
		String sql = sqlBuilder.getDeleteByPortCodesSql();
		
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// Port codes are joined into one comma-separated text; e.g. [A, B] gives "A,B," and
			// the trailing comma is then removed to give "A,B".
			StringBuffer appStr = new StringBuffer();
			for (String portCode : portCodes) {
				appStr.append(portCode).append(",");
			}
			// An empty array leaves the buffer empty, so lastIndexOf returns -1 and deleteCharAt
			// throws StringIndexOutOfBoundsException before any delete runs; callers must pass at
			// least one code.
			appStr.deleteCharAt(appStr.lastIndexOf(","));
			
			// SQLException is logged and rethrown here. Other exceptions also reach the caller
			// through the throws clause.
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(appStr.toString(), conn));
			
			// All matching rows go in one statement and one commit; on SQLException the connection
			// is rolled back before the exception is rethrown unchanged.
			pstmt.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			logger.log("产品群组模块：根据条件删除组合信息失败", e);
			rollbackQuietly(conn);
			throw e;
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	
	/**
	 * 根据群组代码获取该群组下的所有组合代码
	 * @param groupCode
	 * @return
	 */
	public Map<String, Port> getPortByGroupCode(String groupCode){
		// Keys are port codes, so the result holds at most one Port per code, with only code and
		// name set.
		Map<String, Port> map = new HashMap<String, Port>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" select c_port_code, c_port_name");
			sqlBuff.append(" from t_p_ab_port p");
			// EXISTS returns each port row once even when the group has several link rows for it.
			sqlBuff.append(" where exists (select 1");
			sqlBuff.append(" from t_p_ab_group_rela pgr");
			sqlBuff.append(" where c_group_code = ?");
			sqlBuff.append(" and p.c_port_code = pgr.c_port_code)");
			
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, groupCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String code = rs.getString("c_port_code");
				String name = rs.getString("c_port_name");
				Port port = new Port();
				port.setC_PORT_CODE(code);
				port.setC_PORT_NAME(name);
				
				// If the port table holds two rows with the same code, the later row replaces the
				// earlier one in the map.
				map.put(code, port);
			}
		} catch (Exception ex) {
			// Any failure becomes a BusinessException carrying only the message text; the original
			// exception is not attached and nothing is logged here.
			throw new BusinessException("根据组合群组查询组合信息失败!" + ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return map;
	}
	
	/**
	 * Works like queryByConditionPage but takes its SQL from the cast builder's getQueryGroup, and
	 * skips paging when page is null.
	 */
	public List<BasePojo> queryByGroup(HashMap<String, Object> paraMap, PageInation page) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";	
		try {	
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = sqlBuilder.getQueryGroup(paraNameList);
			
			if(page != null){
				sql = buildPagingSql(sql, page);
			}		
			pstmt = conn.prepareStatement(sql);
			
			// As in queryByConditionPage, the trailing search-type name is removed after the SQL
			// is built, and N_CHECK_STATE takes no bind position.
			if(SqlUtil.isSearchTypeValueExists(paraNameList)){
				paraNameList.remove(paraNameList.size() - 1);		
			}
			
			if(sql.indexOf("?") > -1){
				int index = 1;
				for(String valueFieldName : paraNameList){	
					if("N_CHECK_STATE".equals(valueFieldName) ){
					}else{
						if(valueFieldName.startsWith("ARRAY_")){
							pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
						}else{
							Object paraValue = paraMap.get(valueFieldName);
							if(paraValue instanceof Date){
								java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
								pstmt.setDate(index, dateValue);
							}else{
								pstmt.setObject(index, paraValue);
							}
						}
						index++;
					}
				}
			}	
			rs = pstmt.executeQuery();	
			while(rs.next()){
				PortGroupRela portGroup = new PortGroupRela();
				portGroup.setId(rs.getString("C_IDEN"));
				portGroup.setC_GROUP_CODE(rs.getString("C_GROUP_CODE"));
				portGroup.setC_GROUP_NAME(rs.getString("C_GROUP_NAME"));
				portGroup.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				portGroup.setAuditDate(rs.getString("C_CHECK_TIME"));
				portGroup.setAuditState(rs.getInt("N_CHECK_STATE"));
				portGroup.setOperator(rs.getString("C_CHECK_BY"));
				portGroup.setModifyDate(rs.getString("C_UPDATE_TIME"));
				portGroup.setModifier(rs.getString("C_UPDATE_BY"));
				pojoList.add(portGroup);
			}
		} catch(Exception ex){
			logger.log("产品群组模块：查询群组关联组合信息失败", ex);
			throw new DataAccessException("查询失败："+ex.getMessage(), ex); 
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}	
		return pojoList;	
	}
	
	
	/**
	 * 查询群组A
	 * @param paraMap
	 * @param bundleContext
	 * @return
	 */
	public List<BasePojo> getPortGroupA(HashMap<String, Object> paraMap, BundleContextWrapper bundleContext){
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;	
		ResultSetTools rsTools = null;
		String sql = "";	
		Class<?> clazz = null;
		
		try {
			// ResultSetTools maps each row onto the loaded class, so columns are matched to bean
			// fields there rather than by the setters used elsewhere in this class.
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			// The parameter names shape the SQL, but no values are bound afterwards, so the built
			// SQL must have no placeholders or executeQuery fails.
			sql = sqlBuilder.getPortGroupA(paraNameList);

			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);

			// The pojo class is resolved by the id PortGroup through the bundle context, before
			// the query runs.
			clazz = PojoLoader.getPojoClassById("PortGroup", bundleContext);

			// Any exception, including a failed class lookup, is rethrown as DataAccessException
			// without being logged here.
			rs = pstmt.executeQuery();	
			BasePojo t = null;
			while(rs.next()){
				t = rsTools.ResultToBean(rs, clazz);
				pojoList.add(t);
			}
		} catch(Exception ex){
			throw new DataAccessException("查询失败："+ex.getMessage(), ex); 
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}	
		return pojoList;
	}
	
	/**
	 * Looks up group links for a list of port codes: only ARRAY_C_PORT_CODE from paraMap is used,
	 * bound as one array at position 1.
	 */
	public List<BasePojo> queryPortGroup(HashMap<String, Object> paraMap, PageInation page) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;	
		String sql = "";	
		try {	
			
			conn = loadNewConnection();
			sql = sqlBuilder.getPortGroupById();
			
			// Paging is applied unconditionally here, unlike queryByGroup, which skips it when
			// page is null.
			sql = buildPagingSql(sql, page);
					pstmt = conn.prepareStatement(sql);
			
			// A missing ARRAY_C_PORT_CODE is sent as an empty string rather than the text "null",
			// so no codes match instead of the literal null.
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(paraMap.get("ARRAY_C_PORT_CODE") == null ? "" : paraMap.get("ARRAY_C_PORT_CODE").toString(), conn));
			rs = pstmt.executeQuery();	
			while(rs.next()){
				PortGroupRela portGroup = new PortGroupRela();
				portGroup.setId(rs.getString("C_IDEN"));
				portGroup.setC_GROUP_CODE(rs.getString("C_GROUP_CODE"));
				portGroup.setC_GROUP_NAME(rs.getString("C_GROUP_NAME"));
				portGroup.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				portGroup.setAuditDate(rs.getString("C_CHECK_TIME"));
				portGroup.setAuditState(rs.getInt("N_CHECK_STATE"));
				portGroup.setOperator(rs.getString("C_CHECK_BY"));
				portGroup.setModifyDate(rs.getString("C_UPDATE_TIME"));
				portGroup.setModifier(rs.getString("C_UPDATE_BY"));
				pojoList.add(portGroup);
			}
		} catch(Exception ex){
			logger.log("产品群组模块：查询群组关联组合信息失败", ex);
			throw new DataAccessException("查询失败："+ex.getMessage(), ex); 
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}	
		return pojoList;	
	}
	
}
