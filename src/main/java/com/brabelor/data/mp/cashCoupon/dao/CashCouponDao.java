/*
 * Writes and reads cash coupon records in the main table over JDBC, building SQL from the bean's
 * JavaBean properties. insert and updateById both leave out the Class property, id, non-base
 * types, n_CASH_OVER_FEE, n_CASH, the three summed amounts and feeList; insert also drops primeKey
 * and effective-date fields rejected by DaoAssistance. In each method the same filter must drive
 * both the column list and the parameter binding, so placeholders and values line up. insert takes
 * its key from a database sequence and returns it, while updateById keys on the id column.
 * queryByIds reads main rows joined with per-coupon sums from T_P_BI_CASH_COUPON_RELA, so n_CASH,
 * n_CASH_COUPON, n_ACTUAL_TRANSFER and n_COMMISSION_FEE are only filled by that query and never
 * written here.
 */
package com.brabelor.data.mp.cashCoupon.dao;

import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.IEffectivable;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidDataException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.AutoDateProc;
import com.brabelor.framework.api.mvc.dao.DaoAssistance;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.SysUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class CashCouponDao extends GeneralDao {

	/**
	 * 资金结转单sqlbuilder
	 */
	private CashCouponSqlBuilder sqlbuilder = null;
	
	/**
	 * The builder passed in must be a CashCouponSqlBuilder, or the cast throws ClassCastException;
	 * the typed copy supplies the table and column names used by all three methods.
	 */
	public CashCouponDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		this.sqlbuilder = (CashCouponSqlBuilder)sqlBuilder;
	}
	
	
	
	/**
	 * 资金结转主表保存
	 * @param baseBean baseBean数据实例
	 * @throws DataAccessException 
	 */
	@SuppressWarnings("unused")
	@Override
	public <T extends BaseBean> String insert(T baseBean)
			throws DataAccessException {
		 
		PreparedStatement pstmt = null;
		// Stays empty until the sequence is read and is the value returned, so a caller gets the
		// new key of the inserted row.
		String ciden = "";
    	Connection conn = null;
    	
        try {	
            // A null bean is rejected before any connection is opened.
            if(baseBean == null ){
            	throw new InvalidParametersException("数据实例不能为空");
            }
            
        	conn = loadNewConnection();
            // With auto-commit off the insert becomes visible only at the commit after the
            // statement block; auto-commit is switched back on only on that success path.
            conn.setAutoCommit(false);

            pstmt = null;

            try {
                PropertyDescriptor[] proDescriptors = getPropertyDescriptors(
                        baseBean);
                StringBuffer fieldNames = new StringBuffer();
                StringBuffer wildcards = new StringBuffer();

                logger.debug("==============================\r\nPropertyName : ");

                // Builds the column list and the matching placeholder list in one pass, skipping
                // properties that are not main-table columns.
                for (PropertyDescriptor prop : proDescriptors) {
                    // id is skipped because its value comes from the sequence; n_CASH and
                    // n_CASH_OVER_FEE are skipped because the read query fills them from a joined
                    // sum and an alias, not from same-named columns.
                    if (!DaoAssistance.isAppendEffectDate(baseBean,
                            prop.getName()) ||
                        prop.getPropertyType().isAssignableFrom(Class.class) || 
                        "id".equals(prop.getName()) || !SysUtil.isBaseType(prop.getPropertyType())
                         || "primeKey".equals(prop.getName())||"n_CASH_OVER_FEE".equals(prop.getName())||"n_CASH".equals(prop.getName())) {
                        continue;
                    }
                    // 汇总金额由关联表计算，不写入主表
                    if ("n_CASH_COUPON".equals(prop.getName())
                    		|| "n_ACTUAL_TRANSFER".equals(prop.getName())
                    		|| "n_COMMISSION_FEE".equals(prop.getName())
                    		|| "feeList".equals(prop.getName())) {
                    	continue;
                    }
                    buildFieldByComma(fieldNames, prop, baseBean);
                    buildWildcardsByComma(wildcards, prop, baseBean);
                }

                logger.debug("==============================");
                StringBuffer sqlBuffer = new StringBuffer();

                sqlBuffer.append("insert into ");
                sqlBuffer.append(sqlbuilder.getTableName(dbNameResolver));

                // An empty placeholder list means no writable property, reported as
                // InvalidDataException instead of running an insert with only the key.
                if (wildcards.length() > 0) {
                    // 主键取自序列
                    ciden = getSequenceNextNumber(conn,getSequanceName(sqlbuilder.getTableName(dbNameResolver)));

                    sqlBuffer.append(" (");
                    sqlBuffer.append(sqlbuilder.getColumnNameByProperty(
                            dbNameResolver, "id"));
                    sqlBuffer.append(", ");
                    // substring drops the final character, the comma after the last column, e.g.
                    // "C_PORT_CODE,N_FEE_TRANSFER," becomes "C_PORT_CODE,N_FEE_TRANSFER".
                    sqlBuffer.append(fieldNames.substring(0,
                            fieldNames.length() - 1));
                    sqlBuffer.append(")");
                    sqlBuffer.append(" values ");
                    sqlBuffer.append(" (");
                    // The key goes into the SQL text as a literal rather than a placeholder, so
                    // parameter binding starts at index 1 with the first non-key column.
                    sqlBuffer.append(ciden);
                    sqlBuffer.append(",");

                    sqlBuffer.append(wildcards.substring(0,
                            wildcards.length() - 1));
                    sqlBuffer.append(")");
                }else{
                	throw new InvalidDataException(baseBean.getClass()
                            .toString() + "的实例没有属性值");
                }

                pstmt = conn.prepareStatement(sqlBuffer.toString());

                logger.debug("Executing Sql : \r\n" + sqlBuffer.toString() +
                    "\r\n" + "==============================" +
                    "\r\n" + "Property Value Set : ");

                // setFieldsValue binds one property and returns the next parameter index, so the
                // index advances only for properties passing the same filter, in the same order,
                // as the column loop.
                int index = 1;

                for (int i = 0; i < proDescriptors.length; i++) {
                    PropertyDescriptor prop = proDescriptors[i];
                    // The binding loop also skips effect-date fields rejected by
                    // isAppendEffectDate, as the column loop does, so no placeholder is left
                    // unbound.
                    if (!DaoAssistance.isAppendEffectDate(baseBean,
                            prop.getName()) ||
                            prop.getPropertyType().isAssignableFrom(Class.class) || 
                            "id".equals(prop.getName()) || 
                            !SysUtil.isBaseType(prop.getPropertyType())
                            || "primeKey".equals(prop.getName()) || "n_CASH_OVER_FEE".equals(prop.getName())||"n_CASH".equals(prop.getName())) {
                        continue;
                    }
                    if ("n_CASH_COUPON".equals(prop.getName())
                    		|| "n_ACTUAL_TRANSFER".equals(prop.getName())
                    		|| "n_COMMISSION_FEE".equals(prop.getName())
                    		|| "feeList".equals(prop.getName())) {
                    	continue;
                    }
                    index = setFieldsValue(prop, baseBean, index, pstmt);
                }

                logger.debug( "==============================");

                // A failure here is wrapped by the catch below, so the commit after this block is
                // never reached.
                pstmt.executeUpdate();
            } catch (Exception ex) {
            	if (ex instanceof YssRuntimeException) {
                    throw (DataAccessException)ex;
                }
            	logger.log(new StringBuilder("保存失败：").append(ex.getMessage()).toString());
				throw new DataAccessException(new StringBuilder("插入失败：").append(ex.getMessage()).toString(), ex);
            } finally {
                closeStatementFinal(pstmt);
            }

            conn.commit();
            conn.setAutoCommit(true);
        } catch (Exception ex) {
        	if (ex instanceof YssRuntimeException) {
                throw (DataAccessException)ex;
            }
        	logger.log(new StringBuilder("保存失败：").append(ex.getMessage()).toString());
			throw new DataAccessException(new StringBuilder("保存失败：").append(ex.getMessage()).toString(), ex);
        } finally {
            releaseConnection(conn);
        }

		return ciden;
	}
	
	/**
	 * 根据id更新
	 * @param pojo
	 * @throws DataAccessException 
	 */
	@Override
	public <T extends BasePojo> void updateById(T pojo)
			throws DataAccessException {
		if (pojo == null) {
        	throw new InvalidParametersException("baseBean数据实例不能为空");
        }
        
        // The bean is wrapped in a one-element list, so only the i == 0 branch runs: the SQL is
        // built once and the audit copying for later records never applies.
        List<T> pojoList = new ArrayList<T>();
		pojoList.add(pojo);

        Connection conn = null;
        // True from the moment auto-commit is turned off until the commit, so endTransFinal in
        // finally receives true only when the commit was not reached.
        boolean bTrans = false;

        try {
            if ((pojoList == null) || (pojoList.size() == 0)) {
            	throw new InvalidParametersException("baseBean数据实例不能为空");
            }
            
            conn = loadNewConnection();
            // bTrans is still false here, so this turns auto-commit off.
            conn.setAutoCommit(bTrans);
            bTrans = true;

            PreparedStatement pstmt = null;

            String auditCode = "";
            String auditTime = "";
            int auditState = 0;
            
            try {
                for (int i = 0; i < pojoList.size(); i++) {
                    T basePojo = pojoList.get(i);
                    // The modify date is stamped with the current time in the yyyyMMdd HH:mm:ss
                    // pattern before properties are read, so the new stamp is part of the update.
                    if (basePojo instanceof ParamPojo) {
                        ((ParamPojo)basePojo).setModifyDate(DateUtil.getNow(
                                "yyyyMMdd HH:mm:ss"));
                    }
                    // Effective-date handling runs only for IEffectivable beans and only while the
                    // inherited n_check is 0, and is given this same connection.
                    if (basePojo instanceof IEffectivable && n_check == 0) {
                            autDateProc = new AutoDateProc(dbNameResolver,
                                    sqlbuilder, conn);
                            autDateProc.inEffectiveDate((ParamPojo)basePojo);
                            autDateProc.effectiveData((ParamPojo)basePojo,
                                    CheckFuncGroup.Edit.toString());
                    }
                    // 后续记录沿用第一条记录的审核信息
                    if (basePojo instanceof AuditableParamPojo) {
                        AuditableParamPojo auditPojo = (
                                AuditableParamPojo)basePojo;

                        if (i == 0) {
                            auditCode = auditPojo.getOperator();
                            auditTime = auditPojo.getAuditDate();
                            auditState = auditPojo.getAuditState();
                        } else {
                            auditPojo.setOperator(auditCode);
                            auditPojo.setAuditDate(auditTime);
                            auditPojo.setAuditState(auditState);
                        }
                    }
                    PropertyDescriptor[] proDescriptors = 
                            getPropertyDescriptors(basePojo);

                    StringBuffer sets = null;
                    StringBuffer sqlBuffer = null;

                    // The SET clause and statement are built from the first record and reused for
                    // any later one, which relies on every record sharing the same property order.
                    if (i == 0) {
                        sets = new StringBuffer();

                        // Unlike insert, this filter does not consult
                        // DaoAssistance.isAppendEffectDate or skip primeKey, so those properties
                        // are not excluded here.
                        for (PropertyDescriptor prop : proDescriptors) {
                            if (prop.getPropertyType().isAssignableFrom(
                                    Class.class) || "id".equals(prop.getName()) || !SysUtil.isBaseType(prop.getPropertyType()) 
                                    || "n_CASH_OVER_FEE".equals(prop.getName()) || "n_CASH".equals(prop.getName())) {
                                continue;
                            }
                            if ("n_CASH_COUPON".equals(prop.getName())
                            		|| "n_ACTUAL_TRANSFER".equals(prop.getName())
                            		|| "n_COMMISSION_FEE".equals(prop.getName())
                            		|| "feeList".equals(prop.getName())) {
                            	continue;
                            }
                            logger.debug(prop.getName());
                            // Both helpers append to the one sets buffer, giving comma-separated
                            // column and placeholder pairs whose last character is trimmed when
                            // the statement is assembled.
                            buildFieldByEqual(sets, prop, basePojo);
                            buildWildcardsByComma(sets, prop, basePojo);
                        }

                        sqlBuffer = new StringBuffer();

                        sqlBuffer.append("update ");
                        sqlBuffer.append(sqlbuilder.getTableName(
                                dbNameResolver));
                        sqlBuffer.append(" set ");

                        // An empty SET list is reported as InvalidDataException instead of running
                        // an update with nothing to set.
                        if (sets.length() > 0) {
                            sqlBuffer.append(sets.substring(0,
                                    sets.length() - 1));
                        } else {
                        	throw new InvalidDataException(basePojo.getClass().toString() + "的实例没有属性值");
                        }

                        String columnName = sqlbuilder.getColumnNameByProperty(dbNameResolver, "id");

						sqlBuffer.append(" where ");
						sqlBuffer.append(columnName);
						sqlBuffer.append("=");
						sqlBuffer.append("?");

                        pstmt = conn.prepareStatement(sqlBuffer.toString());
                    }

                    int index = 1;

                    // Binds values with the same filter and order as the SET loop above; if the
                    // two conditions differ, values shift into the wrong columns.
                    for (PropertyDescriptor dataprop : proDescriptors) {
                        if (dataprop.getPropertyType().isAssignableFrom(
                                Class.class) || "id".equals(dataprop.getName()) || !SysUtil.isBaseType(dataprop.getPropertyType()) 
                                || "n_CASH_OVER_FEE".equals(dataprop.getName()) || "n_CASH".equals(dataprop.getName())) {
                            continue;
                        }
                        if ("n_CASH_COUPON".equals(dataprop.getName())
                        		|| "n_ACTUAL_TRANSFER".equals(dataprop.getName())
                        		|| "n_COMMISSION_FEE".equals(dataprop.getName())
                        		|| "feeList".equals(dataprop.getName())) {
                        	continue;
                        }
                        logger.debug(dataprop.getName());
                        index = setFieldsValue(dataprop, basePojo, index, pstmt);
                    }

                    // The id is bound after all SET values at the index the loop left, e.g. with
                    // five SET columns it becomes parameter 6.
                    String value = basePojo.getId();

                    // A null id is rethrown by the surrounding catch as DataAccessException before
                    // any update runs for that record.
                    if (value == null) {
                    	throw new InvalidParametersException("id不能为空");
                    }

                    pstmt.setString(index, value);

                    pstmt.executeUpdate();
                }
            } catch (Exception ex) {
				throw new DataAccessException(
						new StringBuilder("更新失败：").append(ex.getMessage()).toString(), ex);
            } finally {
                closeStatementFinal(pstmt);
            }

            conn.commit();
            // bTrans is true here, so this restores auto-commit; resetting bTrans to false then
            // tells endTransFinal the transaction already ended.
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
        	logger.log(ex.getMessage());
        	throw new DataAccessException(new StringBuilder("更新失败：").append(ex.getMessage()).toString(), ex);
        } finally {
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }
		
	}
	
	/**
	 * 按id查询主表，并汇总关联表金额
	 * @param ids
	 * @param clazz
	 */
	@Override
	public <K extends BasePojo> List<K> queryByIds(String ids, Class<?> clazz) {
		
		// Returned as is when no id matches, so no rows gives an empty list rather than null.
		List<K> dataList = new ArrayList<K>();
		K pojo = null;
		PreparedStatement ptmt = null;
		Connection conn = null;
		String sql = "";
		ResultSet rs = null;
		ResultSetTools rsTools = null;
		StringBuffer sqlBuffer = new StringBuffer();
		
		try {
			// This instance only supplies property descriptors; clazz needs an accessible
			// no-argument constructor, else the failure is wrapped as DataAccessException.
			pojo = (K)clazz.newInstance();
			
			StringBuffer fieldNames = new StringBuffer();
			PropertyDescriptor[] proDescriptors = getPropertyDescriptors(pojo);
			
			conn = loadNewConnection();
			rsTools = new ResultSetTools(dbNameResolver,sqlbuilder);
			
			
			//循环添加字段名
			for (PropertyDescriptor prop : proDescriptors) {
				if (prop.getPropertyType().isAssignableFrom(Class.class)||"c_USER_PWD".equals(prop.getName())||"feeList".equals(prop.getName())) {
					continue;
				}
				buildFieldByCommaQuery(fieldNames, prop,pojo);
			}
			
			if(fieldNames.length()>0){
				// 去掉最后一个 ','
				StringUtil.delLastSplitMark(fieldNames, ",");
			}
			
			// The select list below is fixed text; an empty field list still stops the query with
			// InvalidDataException.
			if(fieldNames.length()>0){
				
				// Aliases map columns to bean properties: the main table's N_CASH_OVER comes back
				// as N_CASH_OVER_FEE, while N_CASH_OVER, N_CASH, N_CASH_COUPON, N_ACTUAL_TRANSFER
				// and N_COMMISSION_FEE carry the per-coupon sums from B.
				sqlBuffer.append(" SELECT C_IDEN,C_PORT_CODE,N_FEE_TRANSFER,N_CASH_OVER AS N_CASH_OVER_FEE, B.N_CASH_SUM AS N_CASH,B.N_CASH_COUPON_SUM AS N_CASH_COUPON,B.N_ACTUAL_TRANSFER_SUM AS N_ACTUAL_TRANSFER,B.N_COMMISSION_FEE_SUM AS N_COMMISSION_FEE,B.N_CASH_OVER_SUM AS N_CASH_OVER,D_DISTRIBUTION,D_EX_RIGHTS,D_ARRIVAL,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME ");
				sqlBuffer.append(" FROM T_P_BI_CASH_COUPON A ");
				// LEFT JOIN keeps coupons with no related rows; for them every summed column comes
				// back as SQL NULL.
				sqlBuffer.append(" LEFT JOIN ( ");
				sqlBuffer.append(" SELECT C_IDEN_RELA,SUM(N_CASH) AS N_CASH_SUM,SUM(N_CASH_COUPON) AS N_CASH_COUPON_SUM, SUM(N_ACTUAL_TRANSFER) AS N_ACTUAL_TRANSFER_SUM, SUM(N_COMMISSION_FEE) AS N_COMMISSION_FEE_SUM, ");
				// Each related row flagged N_ISCONTAIN_CASH_OVER = 1 adds the coupon's own
				// N_CASH_OVER and other rows add 0, e.g. N_CASH_OVER 50 with two flagged rows out
				// of three gives N_CASH_OVER_SUM 100.
				sqlBuffer.append(" SUM(CASE WHEN N_ISCONTAIN_CASH_OVER = 1 THEN (SELECT N_CASH_OVER FROM T_P_BI_CASH_COUPON WHERE C_IDEN = C_IDEN_RELA) ELSE 0 END) AS N_CASH_OVER_SUM ");
				sqlBuffer.append(" FROM T_P_BI_CASH_COUPON_RELA GROUP BY C_IDEN_RELA) B ");
				sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN_RELA ");
				sqlBuffer.append(" WHERE ");
				// Ids are matched through TABLE(?) against one array parameter, so the statement
				// text does not grow with the number of ids.
				sqlBuffer.append(" C_IDEN IN (SELECT * FROM TABLE(?)) ");
				
				sql = sqlBuffer.toString();
				
				ptmt = this.openPreparedStatement(sql, conn);
				
				// OraDbTool turns the ids string into the Array bound as parameter 1 on this
				// connection; String.valueOf turns a null ids into the text "null" instead of
				// failing here.
				ptmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(ids), conn));
				
				rs = ptmt.executeQuery();
				
				while (rs.next()) {
					// Each row becomes a new clazz instance filled by ResultSetTools from the
					// aliased columns above.
					pojo = (K)rsTools.ResultToBean(rs, clazz);
					
					dataList.add(pojo); // 将表记录加入列表中
					
				}
				
			}else{
				throw new InvalidDataException(new StringBuilder(pojo.getClass().toString()).append("的实例没有属性值").toString());
			}
			
		} catch (Exception ex) {
			// Every failure, including the InvalidDataException above, is wrapped with the SQL
			// text built so far, which is empty when the failure came before the query was
			// assembled.
			throw new DataAccessException(new StringBuilder("SQL[").append(sqlBuffer.toString()).append("]查询失败：").append(ex.getMessage()).toString(), ex);
		} finally {
			this.closeResultSetFinal(rs); // 释放游标
			this.closeStatementFinal(ptmt); // 释放预编译对象
			this.releaseConnection(conn); // 释放数据库连接资源
		}
		
		return dataList;
	}
	

}
