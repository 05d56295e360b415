/*
 * Stores pay-settlement setting rows together with their voucher relation and detail rows. The
 * main row goes through the inherited GeneralDao operations, and the linked records go through a
 * VchRelaDao and a PaySettDetailDao built on the same pool. Insert writes the main row first and
 * passes its returned key to the linked records as C_IDEN_RELA. The paged query loads the main
 * rows and then attaches all their details from one batch lookup by id. Delete and update each run
 * in one transaction on a new connection and remove details by relation id; update then re-inserts
 * them.
 */
package com.brabelor.para.ao.paysett.dao;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.para.ao.paysett.pojo.PaySett;
import com.brabelor.para.ao.paysett.pojo.PaySettDetail;
import com.brabelor.para.ao.vchrela.dao.VchRelaDao;
import com.brabelor.para.ao.vchrela.dao.VchRelaSqlBuilder;
import com.brabelor.para.ao.vchrela.pojo.VchRela;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @Package com.brabelor.para.ao.paysett.dao  
 * @ClassName: PaySettDao   
 * @Description: 支付结转设置Dao层
 */
public class PaySettDao extends GeneralDao{
	// 凭证关系Dao
	private VchRelaDao vchRelaDao = null;

	// 结转明细Dao
	private PaySettDetailDao detailDao = null;

	/**
	 * Both child DAOs use the same pool but get their own SQL builders, so each builds SQL for its
	 * own records.
	 */
	public PaySettDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		vchRelaDao = new VchRelaDao(pool, new VchRelaSqlBuilder());
		detailDao = new PaySettDetailDao(pool, new PaySettDetailSqlBuilder());
	}
	
	/**
	 * 增加数据
	 * @param baseBean BaseBean baseBean 实例
	 * @return String 增加数据的唯一标识(id不能为空)
	 * @param conn Connection 数据库连接
	 * @throws DataAccessException
	 */
    @Override
    public <T extends BaseBean> String insert(T baseBean, Connection conn) throws DataAccessException {
    	// Holds the key returned by super.insert; if that call throws, neither the relation nor
    	// the details are written.
    	String ciden = "";
    	
        try {
        	// insert  结转数据 
        	ciden = super.insert(baseBean,  conn);
        	
	        // The caller must pass a PaySett; any other bean fails the cast, and the catch below
	        // wraps that failure as a DataAccessException.
	        PaySett paySett = (PaySett) baseBean;
	        
	        // insert  凭证关系
			VchRela vchRela = paySett.getVchRela();
			if (vchRela != null) {
				// Links the voucher relation to the new main row through its key before the
				// relation is written on the same connection.
				vchRela.setC_IDEN_RELA(ciden);
				vchRelaDao.insert(vchRela, conn);
			}
            
        }catch (Exception ex) {
            // YssRuntimeException instances are cast and rethrown as they are; any other exception
            // is logged and wrapped with its message.
            if (ex instanceof YssRuntimeException) {
                throw (DataAccessException) ex;
            } else {
                logger.log("保存失败：" + ex.getMessage());
                throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
            }
        }
        
        // No commit is made in this method, so whether the main row, relation and details are
        // written atomically depends on the auto-commit state of the caller's connection.
        try {
        	
        	// insert  结转明细 
            PaySett trade = (PaySett) baseBean;
            // A null or empty detail list skips the detail insert entirely.
            if (trade.getListDetail() != null && !trade.getListDetail().isEmpty()) {
                for (int i = 0; i < trade.getListDetail().size(); i++) {
                    // Every detail gets the parent key before the whole list is inserted in one
                    // call.
                    trade.getListDetail().get(i).setC_IDEN_RELA(ciden);
                }
                detailDao.insert(trade.getListDetail(),  conn);
            }
        } catch (Exception ex) {
            if (ex instanceof YssRuntimeException) {
                throw (DataAccessException) ex;
            } else {
                logger.log("保存失败："+ ex.getMessage());
                throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
            }
        }
        
        return ciden;
    }
    
    /**
     * 
     * @MethodName: queryRemindPaySettleSetting   
     * @param accDate
     * @param ieItem
     * @return
     * @throws Exception    
     * @Description: 用于设置两费结转日期自动出凭证提醒查询
     */
    public List<PaySett> queryRemindPaySettleSetting(Date accDate, String ieItem) throws Exception{
    	Connection conn = null;
		List<PaySett> paySettList = new ArrayList<PaySett>();
		PaySett paySettleSetting = null;
		// Matches only checked rows (N_CHECK_STATE = 1) with the given fee code whose inclusive
		// D_BEGIN..D_END range contains the accounting date. Rows whose detail code is a single
		// blank are excluded, and results are ordered by detail code, descending.
		String sql =  "SELECT A.* FROM T_P_AO_PAY_SETT A WHERE A.N_CHECK_STATE = 1 AND A.C_IE_CODE = ? AND A.D_BEGIN <= ? AND A.D_END >= ? AND A.C_IE_DETAIL_CODE <> ' ' order by A.C_IE_DETAIL_CODE desc";

		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try {
			// Opens its own connection, which the finally block releases together with the
			// statement and result set.
			conn = this.loadNewConnection();
			// accDate is bound twice, once for each bound of the date range, in placeholder order.
			Object[] params = new Object[] {ieItem, accDate, accDate};
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			// Rows are mapped through a fresh PaySettSqlBuilder rather than this DAO's sqlbuilder
			// field.
			ResultSetTools rsTools = new ResultSetTools(
	                new DefaultDBNameResolver(), new PaySettSqlBuilder());
			while (rs.next()) {
				paySettleSetting = rsTools.ResultToBeanGeneric(rs, PaySett.class);
				paySettList.add(paySettleSetting);
			}
			return paySettList;
		} catch (SQLException e) {
			logger.log("支付结转设置：查询支付结转设置,用于设置两费结转日期自动出凭证提醒时失败", e);
			// SQLException is logged and rethrown unchanged; other exceptions propagate without
			// this log, and cleanup still runs.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			this.releaseConnection(conn);
		}
    }
    
	/**
	 * 根据条件进行分页查询的操作
	 * 
	 * @param paraMap
	 *            HashMap 字段名-值的Map
	 * @param page
	 *            PageInation 分页信息
	 * @param clazz
	 *            Class 结果实体类型
	 * @return List<BasePojo>
	 * @throws DataAccessException
	 */
	@SuppressWarnings("resource")
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap,
			PageInation page, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;	
		ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			// The condition SQL is built from these field names, so their order decides the order
			// in which values are bound below.
			List<String> paraNameList = getParaName(paraMap);
			conn = this.loadNewConnection();
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			//分页
			sql = this.buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);
			
			// When SqlUtil reports a search-type entry, the last name is removed so that no value
			// is bound for it.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                paraNameList.remove(paraNameList.size() - 1);
            }
			
            // Values are bound only when the final SQL contains at least one placeholder.
            if(sql.indexOf("?")>-1){
            	int index = 1; //参数索引从1开始
            	for (String valueFieldName : paraNameList) {
            		// The audit-state name is skipped without advancing the index, so no value is
            		// bound for it.
            		if(PaySettColumnName.auditState.toString().equals(valueFieldName)){
						continue;
					}else if (valueFieldName.startsWith("ARRAY_")) {
                        pstmt.setArray(index++, 
                        		OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
            		} else {
            			//增加Date类型参数到SQL组装
            			Object paraValue = paraMap.get(valueFieldName);
            			if (paraValue instanceof Date) {
            				// A java.util.Date is rebuilt as java.sql.Date from its millisecond
            				// value so it can be bound with setDate.
            				java.sql.Date dateValue = new java.sql.Date(((java.util.Date)paraValue).getTime());
                        	pstmt.setDate(index++, dateValue);
            			} else {
            				pstmt.setObject(index++, paraValue);
            			}
					}
				}
            }
            
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Each row is mapped to clazz and then cast to PaySett, so clazz must be PaySett
                // or a subtype. c_param_type is read by name because the column-name enum gives
                // c_PARAM_TYPE an empty column name.
                BasePojo t = this.setResultSet(rsTools, rs, clazz);
				((PaySett) t).setC_PARAM_TYPE(rs.getString("c_param_type"));
                getConvertKey(PojoUtils.getPropertyDescriptors(t), t);
                pojoList.add(t);
            }
            // pojoList is created non-null, so this block always runs; an empty page sends an
            // empty id list to the detail lookup.
            if(pojoList != null){
                List<String> lstRelaId = new ArrayList<String>();
                for(BasePojo pojo:pojoList){
                    lstRelaId.add(pojo.getId());
                }
                // One query returns the details for all ids, grouped by relation id; rows without
                // details keep their current list.
                HashMap<String, List<PaySettDetail>> map= this.detailDao.queryByRelaId(lstRelaId);
                if(map != null && !map.isEmpty()){
                    for(BasePojo pojo : pojoList){
                        if(map.containsKey(pojo.getId())){
                            ((PaySett) pojo).setListDetail(map.get(pojo.getId()));
                        }
                    }
                }
            }
			                    
            // Returning inside the try still runs the finally block, which closes the result set,
            // statement and connection.
            return pojoList;
		} catch (Exception ex) {
			logger.log("支付结转设置：查询支付结转设置信息失败", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

		/**
		 * 根据id删除一批数据及其明细
		 * 
		 * @param pojoList
		 *            List<T> 待删除的数据
		 * @throws DataAccessException
		 */
		@Override
		public <T extends BasePojo> void deleteById(List<T> pojoList)
						throws DataAccessException {
			// Null or empty input is rejected before a connection is opened.
			Connection conn = null;
			// bTrans is true only while a transaction is open, so endTransFinal can tell whether a
			// failure left work uncommitted.
			boolean bTrans = false;
			try {
				if (pojoList == null || pojoList.size() == 0) {
					throw new InvalidParametersException("baseBean数据实例不能为空");
				}
				conn = this.loadNewConnection();
				conn.setAutoCommit(bTrans);
				bTrans = true;
				
				// Each main row is deleted on the shared connection, then all their details are
				// removed by relation id before a single commit.
				for (T t : pojoList) {
					deleteById(t,conn);
				}
				this.detailDao.deleteByRelaId(pojoList,conn);
				
				conn.commit();
				// Passing true here restores auto-commit after the commit, and bTrans is then
				// cleared.
				conn.setAutoCommit(bTrans);
				bTrans = false;
			} catch (Exception ex) {
				throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
			} finally {
				this.endTransFinal(conn, bTrans);
				this.releaseConnection(conn);
			}
		}
		
	/**
	 * updateById  根据id更新一批数据
	 *
	 * @param pojoList List<T>
	 */
	@Override
	public <T extends BasePojo> void updateById(List<T> pojoList) throws DataAccessException {
        // Only null is rejected; an empty list opens and commits a transaction that changes
        // nothing.
        Connection conn = null;
        boolean bTrans = false;

		try {
            if (pojoList == null) {
                throw new InvalidParametersException("baseBean数据实例不能为空");
			}
            conn = this.loadNewConnection();
            conn.setAutoCommit(bTrans);
            bTrans = true;

            // All existing details of these rows are deleted first. Each row's current list is
            // then re-inserted with the row id, so an empty list leaves that row with no details.
            this.detailDao.deleteByRelaId(pojoList, conn);

            for (T t : pojoList) {
				updateById(t, conn);
                PaySett trade = (PaySett) t;
                if (trade.getListDetail() != null && !trade.getListDetail().isEmpty()) {
                    for (int i = 0; i < trade.getListDetail().size(); i++) {
                        trade.getListDetail().get(i).setC_IDEN_RELA(t.getId());
                    }
                    this.detailDao.insert(trade.getListDetail(), conn);
                }
			}
            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            logger.log("收支结转管理费部分计提风险准备金更新数据时失败!", ex);
            throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
        } finally {
            this.endTransFinal(conn, bTrans);
            this.releaseConnection(conn);
		}
	}
}
