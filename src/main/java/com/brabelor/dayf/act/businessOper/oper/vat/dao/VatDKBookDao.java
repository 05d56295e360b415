/*
 * Reads and writes VatDKBook ledger rows: a paged condition query, batched update, delete and
 * insert by id, and a date-range query of detail rows. The three write methods share one pattern.
 * Each opens its own connection with auto-commit off and writes every record through a private or
 * inherited helper on that connection. It then calls sumDetailBook with the first record, so that
 * the summary row (c_sec_code = '*') for that record's port, tax type, tax way and book date is
 * recalculated from its detail rows before the single commit. Only the first record's group is
 * recalculated. Helpers never close the connection, because the public method that opened it
 * releases it.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidDataException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.SysUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 描述：
 *     VatDKBook持久层对象
 * </pre>
 */
public class VatDKBookDao extends GeneralDao{
    public VatDKBookDao(DbPool dbNameResolver,
            SQLBuilder sqlBuilder) {
        super(dbNameResolver, sqlBuilder);
    }
    
    //重写查询分页方法
    @SuppressWarnings("unchecked")
    public List<BasePojo> queryByConditionPage(HashMap<String,Object> paraMap, PageInation page, Class<?> clazz){
        // Builds the condition SQL from the parameter names, wraps it for paging, binds values in
        // the order of the name list, and maps each row to clazz plus the three lock columns.
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;        
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        try {
            rsTools = new ResultSetTools(dbNameResolver,sqlbuilder);
            List<String> paraNameList = this.getParaName(paraMap);
            conn = loadNewConnection();
            sql = sqlbuilder.getQueryConditionSql(paraNameList);
            sql = buildPagingSql(sql, page);
            pstmt = conn.prepareStatement(sql);
            // When SqlUtil finds a search-type entry in the name list, the last name is dropped
            // here so it gets no bind value, after the SQL was already built from the full list.
            if(SqlUtil.isSearchTypeValueExists(paraNameList)){
                paraNameList.remove(paraNameList.size()-1);
            }
            // Values are bound only if the SQL has a placeholder, and the index advances only for
            // names that are bound.
            if(sql.indexOf("?")>-1){
                int index = 1;
                for(String valueFieldName : paraNameList){
                    //复选框的查询
                    if("N_CHECK_STATE".equalsIgnoreCase(valueFieldName))
                        continue;
                    //单个或多个传参查询 
                    if (valueFieldName.startsWith("ARRAY_")) { 
                        // ARRAY_ names are bound as one SQL array that OraDbTool builds from the
                        // string form of the value.
                        pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                    } else { 
                        Object paraValue = paraMap.get(valueFieldName);
                        if(paraValue instanceof Date){
                            // setDate needs java.sql.Date, so a java.util.Date value is converted
                            // through its millisecond time.
                            java.sql.Date dateValue = new java.sql.Date(((Date)paraValue).getTime());
                            pstmt.setDate(index, dateValue);
                        }
                        else if("C_SEC_VAR_CODE".equals(valueFieldName.toString().trim())){
                        	// Appends a percent sign, so 'ZQ' is bound as 'ZQ%'. A null value
                        	// becomes the string 'null%' through string concatenation.
                        	pstmt.setObject(index, paraValue+"%");
                        } else { 
                            pstmt.setObject(index, paraValue); 
                        }     
                    }
                    ++index;
                }
            }
            rs = pstmt.executeQuery();
            // This instance only supplies the property descriptors, which are read once and reused
            // for every row.
            BasePojo pojo = (BasePojo)clazz.newInstance();
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
            // Every mapped row is cast to VatDKBook to copy the lock fields, so clazz must be
            // VatDKBook or a subclass. Any other class throws, and the error is reported below as
            // a query failure.
            while (rs.next()) {
                //把结果赋给主数据
                BasePojo t = setResultSet(rsTools, rs, clazz, props);
                //把需要转义的字典项进行转义
                getConvertKey(props, t);
                ((VatDKBook)t).setLockstatus(rs.getInt("N_LOCK_STATUS"));
                ((VatDKBook)t).setC_LOCK_BY(rs.getString("C_LOCK_BY"));
                ((VatDKBook)t).setC_LOCK_TIME(rs.getString("C_LOCK_TIME"));
                pojoList.add(t);
            }
        } catch (Exception ex) {
            // Every failure, including SQL, reflection and cast errors, is rethrown as
            // DataAccessException with the message prefixed.
            throw new DataAccessException("查询失败："+ex.getMessage(),ex);
        } finally {
            // Closes the result set and statement, then releases the connection, on success and on
            // failure alike.
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }        
        return pojoList;
    }    
    
    /**
     * Rejects a null or empty list before taking a connection, then updates all records and the
     * summary row in one transaction.
     */
    @SuppressWarnings("unchecked")
    public <T extends BasePojo> void updateById(List<T> pojoList) throws DataAccessException {
        Connection conn = null;
        boolean bTrans = false;
        try {
            //参数检查
            if (pojoList == null || pojoList.size() == 0) {
                    throw new InvalidParametersException("baseBean数据实例不能为空");
            }

            conn = loadNewConnection();
            // bTrans is still false here, so this turns auto-commit off. Setting the flag to true
            // then marks an open transaction.
            conn.setAutoCommit(bTrans);
            bTrans = true;
            // Passing conn keeps the row updates and the summary recalculation in the same
            // uncommitted transaction.
            updateById(pojoList, conn);
            //同步更新汇总数据
            VatDKBook vatDKBook = (VatDKBook) pojoList.get(0);
            //汇总利息台账表数据
            sumDetailBook(conn,vatDKBook);
            conn.commit();
            // bTrans is still true at this point, so this call turns auto-commit back on. The flag
            // is then cleared to show the commit succeeded.
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            throw new DataAccessException("更新失败："+ex.getMessage(),ex);
        } finally {
            // endTransFinal receives true only when an exception occurred after the transaction
            // opened and before the commit completed.
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }
    }
    
    /**
     * 汇总明细数据（c_sec_code != '*'），更新到同组合、税种、计税方式、日期的汇总行（c_sec_code = '*'）
     */
    private void sumDetailBook(Connection conn, VatDKBook vatDkBook) {
		PreparedStatement detailPstmt = null;
		ResultSet detailRs = null;
		PreparedStatement mainPstmt = null;
		ResultSet mainRs = null;
		StringBuilder sqlBuilder = new StringBuilder();
		// nvl(sum(x),0) turns a null total into 0. An aggregate with no GROUP BY returns exactly
		// one row, so the summary is overwritten even when no detail rows remain. For example,
		// deleting the last detail row sets every summed column of the summary row to 0.
		sqlBuilder.append(" select nvl(sum(n_interest_last),0) as n_interest_last,"
						  + "nvl(sum(n_interest),0) as n_interest,"
						  + "nvl(sum(n_interest_bal),0) as n_interest_bal,");
		sqlBuilder.append(" nvl(sum(n_tax),0) as n_tax,nvl(sum(n_tax_bal),0) as n_tax_bal,"
						  + "nvl(sum(n_tax_last),0) as n_tax_last,");
		sqlBuilder.append(" nvl(sum(n_kmbal_last),0) as n_kmbal_last,nvl(sum(n_val_money),0) as n_val_money,"
						  + "nvl(sum(n_km_bal),0) as n_km_bal,");
		sqlBuilder.append(" nvl(sum(n_confirm_bal),0) as n_confirm_bal,nvl(sum(N_INTEREST_RESTORE),0) as N_INTEREST_RESTORE from t_r_fr_vat_dk");
		sqlBuilder.append(" where c_port_code = ? and c_tax_type = ? "
						  + "and c_tax_way = ? and d_book_date = ?");
		// Excludes the summary row itself, so its old values are not added into the new totals.
		sqlBuilder.append(" and c_sec_code != '*'");
		try {
			//查询明细表汇总数据	
			detailPstmt = conn.prepareStatement(sqlBuilder.toString());
			detailPstmt.setString(1, vatDkBook.getC_PORT_CODE());
			detailPstmt.setString(2, vatDkBook.getC_TAX_TYPE());
			detailPstmt.setString(3, vatDkBook.getC_TAX_WAY());
			detailPstmt.setDate(4, DbFun.sqlDate(vatDkBook.getD_BOOK_DATE()));
			detailRs = detailPstmt.executeQuery();
			//更新汇总台账明细数据
			StringBuilder updateSQLBuilder = new StringBuilder();
			updateSQLBuilder.append(" update t_r_fr_vat_dk");
			updateSQLBuilder.append(" set n_interest_last = ?,n_interest = ?,n_interest_bal = ?,");
			updateSQLBuilder.append(" n_tax = ?,n_tax_bal = ?,n_tax_last = ?,");
			updateSQLBuilder.append(" n_kmbal_last = ?,n_val_money = ?,n_km_bal = ?,");
			// The summary row is also stamped with c_data_idf 'Z_H' and with the current user and
			// time as updater.
			updateSQLBuilder.append(" n_confirm_bal = ?,c_data_idf = 'Z_H',");
			updateSQLBuilder.append(" c_update_by = ?,c_update_time = ?,");
			updateSQLBuilder.append(" N_INTEREST_RESTORE = ?");
			updateSQLBuilder.append(" where c_port_code = ? and c_tax_type = ?");
			updateSQLBuilder.append(" and c_tax_way = ? and d_book_date = ?");
			// If no summary row exists for the four keys, the update matches nothing and no row is
			// created.
			updateSQLBuilder.append(" and c_sec_code = '*'");
			mainPstmt = conn.prepareStatement(updateSQLBuilder.toString());
			if(detailRs.next()){
				// Totals are read by column alias and bound in the order of the SET list.
				// N_INTEREST_RESTORE is parameter 13 because it follows the update-by and
				// update-time fields.
				mainPstmt.setBigDecimal(1, detailRs.getBigDecimal("n_interest_last"));
				mainPstmt.setBigDecimal(2, detailRs.getBigDecimal("n_interest"));
				mainPstmt.setBigDecimal(3, detailRs.getBigDecimal("n_interest_bal"));
				
				mainPstmt.setBigDecimal(4, detailRs.getBigDecimal("n_tax"));
				mainPstmt.setBigDecimal(5, detailRs.getBigDecimal("n_tax_bal"));
				mainPstmt.setBigDecimal(6, detailRs.getBigDecimal("n_tax_last"));
				
				mainPstmt.setBigDecimal(7, detailRs.getBigDecimal("n_kmbal_last"));
				mainPstmt.setBigDecimal(8, detailRs.getBigDecimal("n_val_money"));
				mainPstmt.setBigDecimal(9, detailRs.getBigDecimal("n_km_bal"));
				
				mainPstmt.setBigDecimal(10, detailRs.getBigDecimal("n_confirm_bal"));
				mainPstmt.setString(11, ContextFactory.getContext().getUserCode());
				mainPstmt.setString(12, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				
				mainPstmt.setBigDecimal(13, detailRs.getBigDecimal("N_INTEREST_RESTORE"));
				
				mainPstmt.setString(14, vatDkBook.getC_PORT_CODE());
				mainPstmt.setString(15, vatDkBook.getC_TAX_TYPE());
				mainPstmt.setString(16, vatDkBook.getC_TAX_WAY());
				mainPstmt.setDate(17, DbFun.sqlDate(vatDkBook.getD_BOOK_DATE()));
				mainPstmt.executeUpdate();
			}
		} catch (Exception ex) {
			// The BusinessException propagates to the calling public method, whose catch wraps it
			// again before the commit is reached.
			throw new BusinessException("利息台账汇总明细数据失败!"+ex.getMessage(), ex);
		} finally {
			// Closes only statements and result sets; the connection belongs to the caller.
			closeResultSetFinal(detailRs);
			closeStatementFinal(detailPstmt);
			
			closeResultSetFinal(mainRs);
			closeStatementFinal(mainPstmt);

		}
	}
    
    /**
     * Works on the caller's connection. It stamps each record with the current user and time,
     * prepares the UPDATE once from the first record's properties, then binds each record's
     * properties followed by its id.
     */
    private <T extends BasePojo> void updateById(List<T> pojoList, Connection conn) throws DataAccessException{
        PreparedStatement pstmt = null;
        try {
            for (int i = 0; i < pojoList.size(); i++) {
                VatDKBook basePojo = (VatDKBook) pojoList.get(i);
                basePojo.setModifier(ContextFactory.getContext().getUserCode());
                basePojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                PropertyDescriptor[] proDescriptors = 
                        getPropertyDescriptors(basePojo);
                // 构造sql预编译语句
                if (i == 0) {
                    StringBuffer sets = new StringBuffer();
                        for (PropertyDescriptor prop : proDescriptors) {
                                // Skips Class-typed properties, the id, and anything SysUtil does
                                // not count as a base type. The binding loop below must apply the
                                // same filter so that placeholders line up.
                                if (!prop.getPropertyType().isAssignableFrom(Class.class) 
                                                && !"id".equalsIgnoreCase(prop.getName())
                                                && SysUtil.isBaseType(prop.getPropertyType())) {
                                        logger.debug(prop.getName());
                                        buildFieldByEqual(sets, prop, basePojo);
                                        buildWildcardsByComma(sets, prop, basePojo);
                                }
                        }
                    StringBuffer sqlBuffer = new StringBuffer();
                    sqlBuffer.append("update ");
                    sqlBuffer.append(sqlbuilder.getTableName(dbNameResolver));
                    sqlBuffer.append(" set ");
                    if (sets.length() > 0){
                        // Drops the last character, which is the separator left after the final
                        // field.
                        sqlBuffer.append(sets.substring(0, sets.length() - 1));
                    } else {
                        throw new InvalidDataException(basePojo.getClass().toString() + "的实例没有属性值");
                    }
                    String columnName = sqlbuilder.getColumnNameByProperty(
                            dbNameResolver, "id");
                    sqlBuffer.append(" where ");
                    sqlBuffer.append(columnName);
                    sqlBuffer.append("=");
                    sqlBuffer.append("?");
                    pstmt = conn.prepareStatement(sqlBuffer.toString());
                }
                int index = 1;
                // Same filter and descriptor order as the SET clause. setFieldsValue returns the
                // next index, so with three eligible properties they take indexes 1 to 3 and the
                // id takes 4.
                for (PropertyDescriptor dataprop : proDescriptors) {
                    if (!dataprop.getPropertyType().isAssignableFrom(
                            Class.class)
                            && !"id".equalsIgnoreCase(dataprop.getName())
                            && SysUtil.isBaseType(dataprop.getPropertyType())) {
                        logger.debug(dataprop.getName());
                        index = setFieldsValue(dataprop, basePojo, index, pstmt);
                    }
                }

                // The id is cast to String, so a record whose id is not a String throws here.
                String value = (String) basePojo.getId();

                if (value != null){
                    pstmt.setString(index, value);
                } else {
                    // A null id stops the loop, so later records are not updated and the caller
                    // never reaches its commit.
                    throw new InvalidParametersException("id不能为空");
                }
                pstmt.executeUpdate();
            } // end for
        } catch (Exception ex) {
            // Wrapped as BusinessException and rethrown to the public updateById.
            throw new BusinessException("更新失败："+ex.getMessage(),ex);
        } finally {
            // The single statement shared by all records is closed once, after the loop.
            closeStatementFinal(pstmt);
        }
    }
    
	/**
	 * Returns the first element of queryByIds. An empty result makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public VatDKBook queryDataById(String id){
    	List<VatDKBook> list = this.queryByIds(id, VatDKBook.class);
    	return list.get(0);
    }
    
    /**
     * Same transaction pattern as updateById. The recalculation runs after the deletes, so removed
     * detail rows drop out of the summary totals.
     */
    @Override
    public <T extends BasePojo> void deleteById(List<T> pojoList) throws DataAccessException {
        Connection conn = null;
        boolean bTrans = false;
        try {
            //参数检查
            if (pojoList == null || pojoList.size() == 0) {
                    throw new InvalidParametersException("baseBean数据实例不能为空");
            }

            conn = loadNewConnection();
            conn.setAutoCommit(bTrans);
            bTrans = true;
            deleteById(pojoList, conn);
            //同步更新汇总数据
            VatDKBook vatDKBook = (VatDKBook) pojoList.get(0);
            //汇总利息台账表数据
            sumDetailBook(conn,vatDKBook);
            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            throw new DataAccessException("删除失败："+ex.getMessage(),ex);
        } finally {
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }
    }
    
    /**
     * Prepares one DELETE by the id column and reuses it, binding each record's id as parameter 1.
     * A null id stops the batch before commit.
     */
    private <T extends BasePojo> void deleteById(List<T> pojoList, Connection conn) throws DataAccessException{
        PreparedStatement pstmt = null;
        try {
            for (int i = 0; i < pojoList.size(); i++) {
                T basePojo = (T) pojoList.get(i);
                // 构造sql预编译语句
                if (i == 0) {
                    StringBuffer sql = new StringBuffer();
                    sql.append("delete from ");
                    sql.append(sqlbuilder.getTableName(dbNameResolver));

                    String columnName = sqlbuilder.getColumnNameByProperty(
                            dbNameResolver, "id");

                    sql.append(" where ");
                    sql.append(columnName);
                    sql.append("=");
                    sql.append("?");

                    pstmt = conn.prepareStatement(sql.toString());
                }

                String value = (String) basePojo.getId();

                if (value != null)
                    pstmt.setString(1, value);
                else
                    throw new InvalidParametersException("id不能为空");

                pstmt.executeUpdate();
            } // end for
        } catch (Exception ex) {
            throw new DataAccessException("删除失败："+ex.getMessage(),ex);
        } finally {
            closeStatementFinal(pstmt);
        }
    }
    
	/**
	 * Only a null list is rejected. An empty list passes the check, then fails at list.get(0)
	 * after the loop and is reported as a save failure.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends BaseBean> List<String> insert(List<T> list) throws DataAccessException {
		List<String> cidenList = new ArrayList<String>();
		Connection conn = null;
		boolean bTrans = false;

		try {

			if (list == null)
				throw new InvalidParametersException("list数据不能为空");
			conn = loadNewConnection();
			// 开启事务
			conn.setAutoCommit(false);
			bTrans = true;

			// Each record is stamped with the current user and time, then inserted on the shared
			// connection. The returned identifier is collected in list order.
			for (T pojo : list) {
				VatDKBook basePojo = (VatDKBook) pojo;
				basePojo.setModifier(ContextFactory.getContext().getUserCode());
				basePojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				String ciden = this.insert(pojo, conn);
				cidenList.add(ciden);
			}
			
			//同步更新汇总数据
			VatDKBook vatDKBook = (VatDKBook) list.get(0);
			//汇总利息台账表数据
			sumDetailBook(conn,vatDKBook);

			conn.commit();
			// The transaction has committed here, so auto-commit is restored and the flag cleared,
			// and endTransFinal sees a completed transaction.
			conn.setAutoCommit(true);
			bTrans = false;

		} catch (Exception ex) {
			// YssRuntimeException-family errors are rethrown unchanged, cast to
			// DataAccessException. All others are logged and wrapped with a save-failure message.
			if (ex instanceof YssRuntimeException) {
				throw (DataAccessException) ex;
			} else {
				logger.log("保存失败：" + ex.getMessage());
				throw new DataAccessException("保存失败："  + ex.getMessage(), ex);
			}
		} finally {
			
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}

		return cidenList;
	}
	
	/**
	 * 查询组合在日期区间内的贷款服务明细台账数据（不含汇总行），taxType为空时不按税种过滤
	 */
	public List<VatDKBook> queryDetailDKBookList(Connection conn, String port, Date startDate, Date endDate, String taxType) throws Exception{
		// Uses the caller's connection and does not close it. It returns one VatDKBook per detail
		// row and an empty list when nothing matches.
		List<VatDKBook> result = new ArrayList<VatDKBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();			
		
		try {
			// A security whose variety code begins with ZQ, whose main property is FXZTXZ_JRJG and
			// whose code is not one of the four listed is reported as ZQ_JRZ. Otherwise the
			// security's own variety code is used, falling back to the ledger row's code when the
			// join found no security.
			sBuilder.append(" SELECT CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') ");
			sBuilder.append("\t AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG'  AND   SEC.C_SEC_VAR_CODE LIKE 'ZQ%'  THEN 'ZQ_JRZ' ELSE "+
					" NVL(SEC.C_SEC_VAR_CODE,ST.C_SEC_VAR_CODE)  END AS C_SEC_VAR_CODE, ");
			sBuilder.append("\t st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
			sBuilder.append("\t , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
			sBuilder.append("\t , st.C_TAX_WAY, st.N_INTEREST, st.N_INTEREST_BAL, st.N_TAX_LAST, st.N_TAX ");
			sBuilder.append("\t , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL  ");
			sBuilder.append(" FROM T_R_FR_VAT_DK ST ");
			// The left join keeps ledger rows with no matching security base row; their security
			// columns are null.
			sBuilder.append("  LEFT JOIN T_P_SV_SEC_BASE SEC ON ST.C_SEC_CODE=SEC.C_SEC_CODE  ");
		    // BETWEEN includes both the start date and the end date.
		    sBuilder.append(" WHERE  ST.D_BOOK_DATE between ? and ? AND ST.C_PORT_CODE = ? ");
		    sBuilder.append(" AND ST.C_SEC_CODE <> '*' ");
		    
		    // The tax-type filter and its fourth parameter are added only for a non-null taxType,
		    // so an empty string still filters.
		    if(taxType != null)
		      sBuilder.append("  AND ST.C_TAX_TYPE = ? ");
		    
			pst = conn.prepareStatement(sBuilder.toString());
			
			pst.setDate(1, YssFun.toSqlDate(startDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, port);
			
			if(taxType != null)
			  pst.setString(4, taxType);
			
			rs = pst.executeQuery();
			
			while(rs.next()) {
				// BeanProcessor maps the selected columns, including the derived C_SEC_VAR_CODE,
				// onto a new VatDKBook for each row.
				BeanProcessor beanProcessor = new BeanProcessor();
				VatDKBook oPojo = (VatDKBook) beanProcessor.toBean(rs, VatDKBook.class);
				
				result.add(oPojo);
			}

		} catch (SQLException e) {
			// A SQLException is logged twice and rethrown as a plain Exception without the cause
			// attached. Errors that are not SQLException propagate as they are.
			logger.log(e.getMessage(), e);
			logger.log("\r\n查询贷款服务明细台账出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询贷款服务明细台账出错！");
		} finally {
			// Closes the result set and statement on every path, leaving the caller's connection
			// open.
			DBUtils.cleanUp(rs, pst);
		}

		return result;
	}
}
