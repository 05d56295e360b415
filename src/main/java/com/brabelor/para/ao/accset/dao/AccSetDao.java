/*
 * Persists voucher-platform account settings and runs the lookups their editing needs: business
 * items, child organizations of a trustee, and ports linked to a cash account. Query SQL comes
 * from the injected AccSetSqlBuilder, while the duplicate check and the mapping-table statements
 * are built inline. Inserts and updates split a comma-separated trustee value into one settings
 * row per trustee, and write each row's mapping rows into T_P_AO_ACC_SET_RELA keyed by the id
 * returned for that row. Every write method shares one connection with auto-commit off and commits
 * only after its whole loop. Every query method opens its own connection and releases it in a
 * finally block.
 */
package com.brabelor.para.ao.accset.dao;

import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.accset.pojo.AccSet;
import com.brabelor.para.ao.accsetrela.pojo.AccSetRela;
import com.brabelor.para.bi.org.pojo.Org;

import dataservice.comm.pojo.DvaItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 凭证平台-参数界面-科目设置的数据库操作层
 */
public class AccSetDao extends GeneralDao {
	//日志
	private Logger logger = LogManager.getLogger(AccSetDao.class);
	
	/**
	 * Holds the same builder object passed to the superclass, narrowed to the subtype that
	 * supplies this class's query SQL.
	 */
	private AccSetSqlBuilder sqlBuilder;
	
	public AccSetDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast means the constructor throws ClassCastException unless an AccSetSqlBuilder
		// instance is passed.
		this.sqlBuilder = (AccSetSqlBuilder) sqlBuilder;
	}
	
	/**
	 * 查询业务 List<DvaItem>
	 */
	public List<DvaItem> getAllBusiness(){
		List<DvaItem> pojoList = new ArrayList<DvaItem>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		DvaItem dvaItem = null;
		try {
			conn = loadNewConnection();
			sql = sqlBuilder.getAllBusinessSql();
			
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				dvaItem = new DvaItem();
				dvaItem.setC_DVA_ITEM_CODE(rs.getString("C_DVA_ITEM_CODE"));
				dvaItem.setC_DVA_ITEM_NAME(rs.getString("C_DVA_ITEM_NAME"));
				//将 JYJSBUS 变为 [root]
				String C_DVA_ITEM_CODE_P = rs.getString("C_DVA_ITEM_CODE_P");
				// Items whose parent code is JYJSBUS get the marker "[root]" as their parent.
				// Every other parent value, including null, is copied unchanged.
				if ("JYJSBUS".equals(C_DVA_ITEM_CODE_P)) {
					dvaItem.setC_DVA_ITEM_CODE_P("[root]");
				} else {
					dvaItem.setC_DVA_ITEM_CODE_P(C_DVA_ITEM_CODE_P);
				}
				dvaItem.setN_ORDER(rs.getInt("N_ORDER"));
				dvaItem.setN_DETAIL(rs.getInt("N_DETAIL"));
				pojoList.add(dvaItem);
			}
			return pojoList;
		} catch (Exception ex) {
			// Any failure, whether SQL or mapping, surfaces as DataAccessException, and the
			// finally block closes result set, statement and connection in that order.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	/**
	 * 根据选中的管理人查询所有子管理人
	 * @param trustee
	 */
	public List<Org> getTrusteeSub(String trustee){
		List<Org> pojoList = new ArrayList<Org>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		Org org = null;
		try {
			conn = loadNewConnection();
			sql = sqlBuilder.getTrusteeSubSql();
			
			pstmt = conn.prepareStatement(sql);
			// The selected trustee is bound to the builder query's single placeholder, and each
			// returned row becomes one Org.
			pstmt.setString(1, trustee);
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				org = new Org();
				org.setC_ORG_NAME(rs.getString("C_ORG_NAME"));
				org.setC_ORG_NAME_ST(rs.getString("C_ORG_NAME_ST"));
				org.setC_ORG_NAME_CN(rs.getString("C_ORG_NAME_CN"));
				org.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
				org.setC_ORG_CODE_P(rs.getString("C_ORG_CODE_P"));
				pojoList.add(org);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	/**
	 * 保存前数据检查
	 * @param accset - 数据实体
	 * @return
	 * @throws Exception 
	 */
	public String checkSaveData(AccSet accset) throws Exception{
		// Stays "success" unless a conflicting row is found, so callers can compare against that
		// literal.
		String result = "success";
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" select t.*,b.C_ORG_NAME from T_P_AO_ACC_SET t  ");
		buffer.append(" LEFT JOIN T_P_BI_ORG B on t.C_TRUSTEE = b.C_ORG_CODE ");
		// Parameter 1 is an array bound further down, and the IN (select * from table(?)) filter
		// matches a stored trustee equal to any element of it.
		buffer.append(" where t.C_TRUSTEE IN (select * from table(?)) ");
		
		// For parent code ZJHH, a duplicate means same item code, business type and market. Any
		// other parent code is checked against existing SZJZYW rows instead. A null parent code or
		// null IE code throws NullPointerException here.
		if(accset.getC_DVA_ITEM_CODE_P().equals("ZJHH")){//固定资金汇划
			buffer.append(" and t.C_DVA_ITEM_CODE_P = 'ZJHH' ");
			buffer.append(" and t.C_DVA_ITEM_CODE = ? ");
			buffer.append(" and t.C_BUSINESS_TYPE = ? ");
			buffer.append(" and t.C_MKT_CODE = ? ");
		}else{//生成资金余额
			buffer.append(" and t.C_DVA_ITEM_CODE_P = 'SZJZYW' ");
			
			// For IE code ZJLX the second key is the cash account code, otherwise the fee code.
			// Both branches use three placeholders.
			if(accset.getC_IE_CODE().equals("ZJLX")){
				buffer.append(" and t.C_IE_CODE = ? ");
				buffer.append(" and t.C_CA_CODE	= ?");
			}else{
				buffer.append(" and t.C_IE_CODE = ? ");
				buffer.append(" and t.C_FEE_CODE = ? " );
			}
		}
		
		// Opened outside the try, so a failure here propagates directly without reaching the
		// finally block.
		conn = loadNewConnection();
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(accset.getC_TRUSTEE()), conn));
			// The binding must repeat exactly the branch choice made while building the SQL: ZJHH
			// binds 4 parameters, the other branches bind 3.
			if(accset.getC_DVA_ITEM_CODE_P().equals("ZJHH")){//固定资金汇划
				pst.setString(2, accset.getC_DVA_ITEM_CODE());
				pst.setString(3, accset.getC_BUSINESS_TYPE());
				pst.setString(4, accset.getC_MKT_CODE());
			}else{//生成资金余额
				if(accset.getC_IE_CODE().equals("ZJLX")){
					pst.setString(2, accset.getC_IE_CODE());
					pst.setString(3, accset.getC_CA_CODE());
				}else{
					pst.setString(2, accset.getC_IE_CODE());
					pst.setString(3, accset.getC_FEE_CODE());
				}
			}
			rs = pst.executeQuery();
			// Only the first conflicting row is reported. Its org name comes from the left join
			// and is null when no org matches the stored trustee.
			while(rs.next()){
				result = "管理人：" + rs.getString("C_ORG_NAME") + "的设置已存在，不能重复设置！";
				break;
			}
		} catch(Exception ex){
			result = "检查出错";
			throw new Exception(ex.getMessage(), ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		
		return result;
	}
	
	
	/**
	 * 保存
	 * 按照管理人进行拆分，拆分后循环保存
	 */
	@Override
	public <T extends BaseBean> List<String> insert(List<T> list) throws DataAccessException {
		// Only the first element of the list is read. An empty list fails on get(0) and is
		// rethrown as BusinessException.
		String id = "";
		Connection conn = null;
		List<String> cidenList = new ArrayList<String>();
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			AccSet accSet = (AccSet)list.get(0);
			// Example: "A,B" yields two rows that are identical except for trustee. The same
			// AccSet object is mutated, so after the loop its trustee is "B".
			String[] c_TRUSTEEs = accSet.getC_TRUSTEE().split(",");
			for(String c_TRUSTEE : c_TRUSTEEs){
				accSet.setC_TRUSTEE(c_TRUSTEE);
				accSet.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				// The id returned for each new row keys that row's mapping entries, so the mapping
				// insert must follow it.
				id = insert(accSet, conn);
				// 插入科目映射	
				insertAccSetRela(accSet, conn,id);
			}
			// Only the id of the last trustee's row is returned. For "A,B" the list holds B's id
			// alone.
			cidenList.add(id);
			conn.commit();
			conn.setAutoCommit(true);
			return cidenList;
		} catch (Exception ex) {
			// YssRuntimeException instances propagate through a BusinessException cast. Anything
			// else is logged and wrapped with the "保存失败" prefix.
			if(ex instanceof YssRuntimeException){
				throw (BusinessException)ex;
			}
			logger.log("保存失败：" + ex.getMessage());
			throw new BusinessException("保存失败：" + ex.getMessage(), ex);
		} finally {
			releaseConnection(conn);
		}
	}
	
	private void insertAccSetRela(AccSet accSet,Connection conn,String id){
		// A null or empty mapping value means no mapping rows are written.
		if (StringUtil.IsNullOrEmptyT(accSet.getC_ACC_SET_RELA())) {
			return;
		}
		// The value is parsed as a JSON list. Each entry gets a sequence-generated c_iden and
		// points back to its settings row through C_IDEN_RELA.
		List<AccSetRela> accSetRelas=JsonUtil.toList(accSet.getC_ACC_SET_RELA(), AccSetRela.class);
		PreparedStatement pstmt = null;
		try {
			StringBuilder sqlBuilder = new StringBuilder();
			//数据插入到辅助表
			sqlBuilder.append(" insert into T_P_AO_ACC_SET_RELA");
			sqlBuilder.append(" (c_iden,C_DV_CON,C_DV_RELA,C_CONTENT,C_IDEN_RELA)");
			sqlBuilder.append(" values (sequ_P_AO_ACC_SET_RELA.nextval,?,?,?,?)");
			pstmt = conn.prepareStatement(sqlBuilder.toString());
			// One prepared statement is reused, with all four parameters rebound and executed once
			// per entry.
			for (AccSetRela accSetRela : accSetRelas) {
				pstmt.setString(1, accSetRela.getC_DV_CON());
				pstmt.setString(2, accSetRela.getC_DV_RELA());
				pstmt.setString(3, accSetRela.getC_CONTENT());
				pstmt.setString(4, id);
				pstmt.executeUpdate();
			}
		} catch (Exception ex) {
			throw new BusinessException("保存映射内容失败!" + ex.getMessage(), ex);
		}finally{
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 删除
	 */
	@Override
	public <T extends BasePojo> void deleteById(List<T> pojoList) throws DataAccessException {
		Connection conn = null;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			// Each setting is deleted before its mapping rows, and nothing is committed until
			// every item in the list succeeds.
			for(BasePojo pojo : pojoList){
				AccSet accSet = (AccSet)pojo;
				deleteById(accSet, conn);
				deleteAccSetRela(conn,accSet.getId());
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			releaseConnection(conn);
		}
	}
	
	/**
	 * Removes every mapping row pointing at the given id. Matching zero rows is not an error.
	 */
	private void deleteAccSetRela(Connection conn,String id){
		PreparedStatement pstmt = null;
		String sql = "delete from T_P_AO_ACC_SET_RELA where C_IDEN_RELA = ?";
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, id);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new BusinessException("删除映射内容失败!" + ex.getMessage(), ex);
		}finally{
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 更新
	 */
	@Override
	public <T extends BasePojo> void updateById(List<T> pojoList) throws DataAccessException {
		Connection conn = null;
		try {
			// This exception is caught below and rethrown as DataAccessException with the "更新失败"
			// prefix.
			if (pojoList == null || pojoList.size() == 0) {
				throw new InvalidParametersException("baseBean数据实例不能为空");
			}
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			for(BasePojo pojo : pojoList){
				AccSet accSet = (AccSet)pojo;
				// Updating is delete-then-reinsert: the old row and its mappings go first, then
				// rows and mappings are recreated per trustee exactly as in insert.
				deleteById(accSet, conn);
				deleteAccSetRela(conn,accSet.getId());
				String[] c_TRUSTEEs = accSet.getC_TRUSTEE().split(",");
				for(String c_TRUSTEE : c_TRUSTEEs){
					accSet.setC_TRUSTEE(c_TRUSTEE);
					accSet.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					String id = insert(accSet, conn);
				// 插入科目映射	
				insertAccSetRela(accSet, conn,id);
				}
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
		} finally {
			releaseConnection(conn);
		}
	}
	
	
	/**
	 * 根据实体中的资金账号查询出组合
	 * @param caCode
	 * @return List<Port>
	 */
	public List<Port> getPortByCaCode(String caCode) {
		List<Port> pojoList = new ArrayList<Port>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		Port port = null;
		try {
			conn = loadNewConnection();
			sql = sqlBuilder.getPortByCaCodeSql(); 
			
			pstmt = conn.prepareStatement(sql);
			// The cash account code is the query's only parameter, and each matching row becomes
			// one Port.
			pstmt.setString(1, caCode);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				port = new Port();
				port.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				port.setC_DAT_CODE(rs.getString("C_DAT_CODE"));
				port.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
				port.setC_PORT_NAME_ST(rs.getString("C_PORT_NAME_ST"));
				port.setC_ASS_CODE(rs.getString("C_ASS_CODE"));
				port.setC_DC_CODE(rs.getString("C_DC_CODE"));
				port.setC_ASSETS_CODE(rs.getString("C_ASSETS_CODE"));
				port.setC_PORT_NAME_EN(rs.getString("C_PORT_NAME_EN"));

				port.setD_BUILD(rs.getString("D_BUILD"));
				port.setD_CLOSE(rs.getString("D_CLOSE"));
				port.setC_DESC(rs.getString("C_DESC"));
				port.setC_DV_PORT_CODE(rs.getString("C_DV_PORT_CODE"));
				port.setC_PORT_CODE_P(rs.getString("C_PORT_CODE_P"));
				port.setC_HDAY_CODE(rs.getString("C_HDAY_CODE"));
				port.setC_DAT_CLS(rs.getString("C_DAT_CLS"));
				port.setC_DV_PROD_STATE(rs.getString("C_DV_PROD_STATE"));
				port.setC_PORT_UNIT(rs.getString("C_PORT_UNIT"));
				// Every returned port is marked with audit state 1. No audit column is read from
				// the result set.
				port.setAuditState(1);
				pojoList.add(port);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
