/*
 * Updates report group rows inside one transaction. Before each group row is overwritten, the
 * report templates that point at the group's old code are repointed to its new code. The public
 * updateById first runs updateReportGroupCode for every group and then the private batch update on
 * the same connection, and commits only after both succeed.
 */
package com.brabelor.reportdesign.group.dao;

import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.IEffectivable;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidDataException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.mvc.AutoDateProc;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.SysUtil;
import com.brabelor.reportdesign.group.pojo.ReportGroup;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

public class ReportGroupDao extends GeneralDao {

	public ReportGroupDao(DbPool pPool, SQLBuilder pSqlbuilder) {
		super(pPool, pSqlbuilder);
	}

	@Override
	public <T extends BasePojo> void updateById(List<T> pojoList) throws DataAccessException {
		Connection conn = null;
		boolean bTrans = false;
		try {
			if (pojoList == null || pojoList.size() == 0) {
				throw new InvalidParametersException("baseBean数据实例不能为空");
			}
			conn = this.loadNewConnection();
			conn.setAutoCommit(bTrans);
			// bTrans stays true from here until the commit succeeds. endTransFinal therefore sees
			// true only when a failure left the transaction open.
			bTrans = true;
			for (int i = 0; i < pojoList.size(); i++) {
				this.updateReportGroupCode((ReportGroup) pojoList.get(i), conn);
			}
			this.updateById(pojoList, conn);
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
		} finally {
			this.endTransFinal(conn, bTrans);
			this.releaseConnection(conn);
		}

	}


	/**
	 * The UPDATE text is built once from the first pojo, and one prepared statement is reused for
	 * every element. This assumes all elements have the same property set. The connection belongs
	 * to the caller and is not closed here.
	 */
	private <T extends BasePojo> void updateById(List<T> pojoList, Connection conn) throws DataAccessException {

		PreparedStatement pstmt = null;
		String auditCode = "";	//审核人
		String auditTime = "";	//审核时间
		int auditState = 0;		//审核状态
		try {
			for (int i = 0; i < pojoList.size(); i++) {
				T basePojo = pojoList.get(i);

				if (basePojo instanceof ParamPojo) {
					((ParamPojo) basePojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				}

				// Effective-date handling runs only for IEffectivable pojos when n_check is 0.
				if (basePojo instanceof IEffectivable && this.n_check == 0) {
					this.autDateProc = new AutoDateProc(this.dbNameResolver, sqlbuilder, conn);
					this.autDateProc.inEffectiveDate((ParamPojo) basePojo);
					this.autDateProc.effectiveData((ParamPojo) basePojo, CheckFuncGroup.Edit.toString());
				}
				
				//将审核信息回写
				if (basePojo instanceof AuditableParamPojo){    
                    AuditableParamPojo auditPojo = (AuditableParamPojo)basePojo;
                    if(i==0){
                        auditCode = auditPojo.getOperator();
                        auditTime = auditPojo.getAuditDate();
                        auditState = auditPojo.getAuditState();
                    }else{
                        auditPojo.setOperator(auditCode);
                        auditPojo.setAuditDate(auditTime);
                        auditPojo.setAuditState(auditState);
                    }
                }

				PropertyDescriptor[] proDescriptors = this.getPropertyDescriptors(basePojo);

				// The SET list takes every property except id that is not Class-typed and is a
				// base type. The trailing separator is cut off, so a list built as "A=?,B=?,"
				// becomes "A=?,B=?".
				if (i == 0) {
					StringBuffer sets = new StringBuffer();
					for (PropertyDescriptor prop : proDescriptors) {
						if (!prop.getPropertyType().isAssignableFrom(Class.class)
								&& !"id".equals(prop.getName()) && SysUtil.isBaseType(prop.getPropertyType())) {
							logger.debug(prop.getName());
							this.buildFieldByEqual(sets, prop, basePojo);
							this.buildWildcardsByComma(sets, prop, basePojo);
						}
					}
					StringBuffer sqlBuffer = new StringBuffer();
					sqlBuffer.append("update ");
					sqlBuffer.append(sqlbuilder.getTableName(this.dbNameResolver));
					sqlBuffer.append(" set ");
					if (sets.length() > 0) {
						sqlBuffer.append(sets.substring(0, sets.length() - 1));
					} else {
						throw new InvalidDataException(
								basePojo.getClass().toString() + "的实例没有属性值");
					}

					// "id" is resolved to the key column through ReportGroupColumnName, which
					// gives C_IDEN.
					String columnName = this.sqlbuilder.getColumnNameByProperty(this.dbNameResolver, "id");
					sqlBuffer.append(" where ");
					sqlBuffer.append(columnName);
					sqlBuffer.append("=");
					sqlBuffer.append("?");
					pstmt = conn.prepareStatement(sqlBuffer.toString());
				}
				// Values are bound with the same filter and property order used to build SET.
				// After three set columns, index is 4, which is the position of the id
				// placeholder.
				int index = 1;
				for (PropertyDescriptor dataprop : proDescriptors) {
					if (!dataprop.getPropertyType().isAssignableFrom(Class.class)
							&& !"id".equals(dataprop.getName()) && SysUtil.isBaseType(dataprop.getPropertyType())) {
						logger.debug(dataprop.getName());
						index = this.setFieldsValue(dataprop, basePojo, index, pstmt);
					}
				}

				String value = basePojo.getId();
				// A missing id fails the whole batch, and the caller's transaction is not
				// committed.
				if (value == null) {
					throw new InvalidParametersException("id不能为空");
				}
				if (pstmt != null) {
					pstmt.setString(index, value);
					pstmt.executeUpdate();
                }
			}
		} catch (Exception ex) {
			throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
		}

	}
	
	/**
	 * 更新报表分组代码的同时，更新该代码下报表的分组代码属性
	 * @param basePojo
	 * @param conn
	 */
	public void updateReportGroupCode(ReportGroup basePojo, Connection conn) {
		// Runs on the caller's connection and does not commit or close it. A non-empty old code
		// that differs from the new one moves the templates over. For example, renaming G01 to G02
		// sets C_GROUP_CODE to G02 on every T_F_RC_REP_TPL row with G01. A missing row or the same
		// code changes nothing.
		PreparedStatement pstmt = null;
		ResultSet rSet = null;
		try {
			String oldGroupCode = "";

			//取出分组的原有代码
			StringBuffer sqlBuilder = new StringBuffer();
			sqlBuilder.append(" SELECT * FROM T_F_RC_REP_GROUP ");
			sqlBuilder.append(" WHERE C_IDEN = ?");
			pstmt = conn.prepareStatement(sqlBuilder.toString());
			pstmt.setString(1, basePojo.getId());
			rSet = pstmt.executeQuery();
			if (rSet.next()) {
				oldGroupCode = rSet.getString("C_GROUP_CODE");
			}
			
			//如果原有代码不为空，且修改后的代码有变动，就把原有代码的报表分组属性改为变更后的代码
			if (!StringUtil.IsNullOrEmptyT(oldGroupCode) && !oldGroupCode.equals(basePojo.getC_GROUP_CODE())) {
				// The select's result set and statement are closed before the variables are
				// reused, so only the update statement is left for the finally block.
				closeResultSetFinal(rSet);
				closeStatementFinal(pstmt);
				StringUtil.clearStringBuffer(sqlBuilder);
				sqlBuilder.append(" UPDATE T_F_RC_REP_TPL SET C_GROUP_CODE = ?  ");
				sqlBuilder.append(" WHERE C_GROUP_CODE = ?");
				pstmt = conn.prepareStatement(sqlBuilder.toString());
				pstmt.setString(1, basePojo.getC_GROUP_CODE());
				pstmt.setString(2, oldGroupCode);
				pstmt.executeUpdate();
			}
			
		} catch (Exception ex) {
			throw new BusinessException("更新财务报表分组代码失败!" + ex.getMessage(), ex );
		} finally {
			closeResultSetFinal(rSet);
			closeStatementFinal(pstmt);
		}
	}

}
