/*
 * Persists ETF setting rows and keeps the matching portfolio class rows in T_P_AA_PORT_CLS in step
 * with them. Inserts and updates run on one connection with auto-commit off. The ETF rows are
 * written first. Then, for each Etf, its class rows are deleted (on update only) and rebuilt by
 * savePortCls from the portfolio record when C_KF_CW is "1". Both paths commit once after all rows
 * are written. A separate lookup returns a portfolio's trade code.
 */
package com.brabelor.etf.para.etfsetting.dao;

import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.IEffectivable;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidDataException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.AutoDateProc;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.SysUtil;
import com.brabelor.framework.util.DateUtil;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * ETF参模块dao层
 * 
 */
public class EtfDao extends GeneralDao {

	public EtfDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	/**
	  * @描述:根据组合代码获取组合的交易代码
	  * @参数: 组合代码
	  * @返回值: String 交易代码
	 */
	public String getTradeCodeByPortCode(String portCode) {
		// Returns the empty string when the portfolio has no ETF row. With several distinct codes,
		// the first row returned is used, since the query has no ordering.
		String tradeCode="";
	    Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
		try {
			conn = loadNewConnection();
			String sql = "select distinct c_trade_code from t_p_aa_etf where c_port_code = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			rs = pstmt.executeQuery();
			if(rs.next()){
				tradeCode = rs.getString("c_trade_code");
			}
		} catch (Exception ex) {
		    // Any failure, including getting the connection, becomes a BusinessException that
		    // carries the original message.
		    throw new BusinessException("根据组合代码获取交易代码出错!" + ex.getMessage(), ex);
		}finally{
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    releaseConnection(conn);
		}
		return tradeCode;
	}
	
	@Override
	public <T extends BaseBean> List<String> insert(List<T> list) throws DataAccessException {
	    String ciden = null;
	    List<String> cidenList = new ArrayList<String>();
	    Connection conn = null;
	    try {
		// A null list is rejected before a connection is taken. An empty list still opens a
		// connection, commits nothing and returns an empty id list.
		if (list == null) {
		    throw new InvalidParametersException("list数据不能为空");
		}
		conn = this.loadNewConnection();
		// Auto-commit is off so every pojo and its class rows are made permanent by the single
		// commit below.
		conn.setAutoCommit(false);
		for (T pojo : list) {
		    if (pojo instanceof ParamPojo) {//pojo组合插入日期yyyyMMdd HH:mm:ss
			ParamPojo codpojo = (ParamPojo) pojo;
			codpojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
		    }
		    ciden = insert(pojo, conn);
		    cidenList.add(ciden);
		    // Every element must be an Etf. A different type fails here after its row is inserted,
		    // and the error is wrapped as a DataAccessException below.
		    Etf etfSetting = (Etf) pojo;
		    // Only the flag value "1" creates class rows; null or any other value skips them, and
		    // calling equals on the literal avoids a null dereference.
		    if("1".equals(etfSetting.getC_KF_CW())) {
		    	savePortCls(etfSetting,conn);
		    }
		}
		conn.commit();
		conn.setAutoCommit(true);
		return cidenList;
	    } catch (Exception ex) {
	    	// YssRuntimeException instances are rethrown through a cast to DataAccessException.
	    	// Other exceptions are logged and wrapped with the 保存失败 prefix.
	    	if(ex instanceof YssRuntimeException){
	    		throw (DataAccessException)ex;
	    	}else {
	    		logger.log("保存失败：" + ex.getMessage());
	    		throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
	    	}
	    } finally {
		releaseConnection(conn);
	    }
	}

	@Override
	public <T extends BasePojo> void updateById(List<T> pojoList)
	    throws DataAccessException {
		Connection conn = null;
		try {
			// Null or empty input is rejected, and the error reaches the caller as a
			// DataAccessException through the catch below.
			if (pojoList == null || pojoList.size() == 0) {
				throw new InvalidParametersException("baseBean数据实例不能为空");
			}
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			updateById(pojoList, conn);
			
			// Class rows are replaced per portfolio. Existing rows are deleted for every element
			// and recreated only when C_KF_CW is "1", so clearing the flag removes them. Every
			// element must be an Etf.
			for (Etf etfSetting : (List<Etf>) (List) pojoList) {
				//删除虚拟组合分级基金
				deletePortCls(etfSetting,conn);
				if("1".equals(etfSetting.getC_KF_CW())) {
					savePortCls(etfSetting,conn);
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
	 * Builds the UPDATE statement once from the first pojo and reuses it for the rest, so every
	 * element must expose the same properties in the same order. Class-typed properties, the id
	 * property and non-base types are skipped both when building and when binding, which keeps the
	 * placeholder count and bind order aligned. Example: two bound fields take placeholders 1 and
	 * 2, setFieldsValue leaves index at 3, and the id is bound to placeholder 3 in the WHERE
	 * clause.
	 */
	private <T extends BasePojo> void updateById(List<T> pojoList,Connection conn) throws DataAccessException {
	    PreparedStatement pstmt = null;
	    String auditCode = "";
	    String auditTime = "";
	    int auditState = 0;
	    try {
		for (int i = 0; i < pojoList.size(); i++) {
		    T basePojo = pojoList.get(i);
		    if (basePojo instanceof ParamPojo) {
			ParamPojo codpojo = (ParamPojo) basePojo;
			codpojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
		    }
		    if (basePojo instanceof IEffectivable) {// 有效性处理
			// Effective-date processing runs only while n_check is 0. It uses this same
			// connection, so it joins the caller's transaction.
			if (n_check == 0) {//是否未提交 0为未提交，1为提交 
			    autDateProc = new AutoDateProc(dbNameResolver, sqlbuilder, conn);
			    ParamPojo checkPo = (ParamPojo) basePojo;
			    autDateProc.inEffectiveDate(checkPo);
			    autDateProc.effectiveData(checkPo, CheckFuncGroup.Edit.toString());
			}
		    }
		    if(basePojo instanceof AuditableParamPojo){
		    	AuditableParamPojo auditPojo = (AuditableParamPojo)basePojo;
		    	 // The first element's operator, audit date and audit state are copied onto every
		    	 // later element, so the whole batch carries one set of audit values.
		    	 if(i == 0){
		    		  auditCode = auditPojo.getOperator();
				      auditTime = auditPojo.getAuditDate();
				      auditState = auditPojo.getAuditState();
		    	 }else{
		    		  auditPojo.setOperator(auditCode);
				      auditPojo.setAuditDate(auditTime);
				      auditPojo.setAuditState(auditState);
		    	 }
		    }
		    PropertyDescriptor[] proDescriptors = getPropertyDescriptors(basePojo);
		    if (i == 0) {
			StringBuffer sets = new StringBuffer();
			for (PropertyDescriptor prop : proDescriptors) {
			    if (prop.getPropertyType().isAssignableFrom(Class.class)) {
				continue;
			    }
			    if ("id".equals(prop.getName())) {
				continue;// 过滤id主键属性
			    }
			    if (!SysUtil.isBaseType(prop.getPropertyType())) {// 过滤非基本类型
				continue;
			    }
			    logger.debug(prop.getName());
			    buildFieldByEqual(sets, prop, basePojo);
			    buildWildcardsByComma(sets, prop, basePojo);
			}
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append("update ");
			sqlBuffer.append(sqlbuilder.getTableName(dbNameResolver));
			sqlBuffer.append(" set ");
			// The final character of sets is dropped before it is appended. An empty sets means no
			// bindable property, which raises InvalidDataException.
			if (sets.length() > 0) {
			    sqlBuffer.append(sets.substring(0, sets.length() - 1));
			} else {
			    throw new InvalidDataException(basePojo.getClass().toString()
				+ "的实例没有属性值");
			}
			String columnName = sqlbuilder.getColumnNameByProperty(dbNameResolver, "id");
			sqlBuffer.append(" where ");
			sqlBuffer.append(columnName);
			sqlBuffer.append("=");
			sqlBuffer.append("?");
			pstmt = conn.prepareStatement(sqlBuffer.toString());
		    }
		    int index = 1;
		    for (PropertyDescriptor dataprop : proDescriptors) {
			if (dataprop.getPropertyType().isAssignableFrom(Class.class)) {
			    continue;
			}
			if ("id".equals(dataprop.getName())) {
			    continue;// 过滤id主键属性
			}
			if (!SysUtil.isBaseType(dataprop.getPropertyType())) {// 过滤非基本类型
			    continue;
			}
			logger.debug(dataprop.getName());
			index = setFieldsValue(dataprop, basePojo, index, pstmt);
		    }
		    String value = basePojo.getId();
		    // A null id stops the loop and, through the exception reaching the caller, keeps its
		    // commit from running.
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
		closeStatementFinal(pstmt);
	    }
	}
	/**
	 * 在对应表中插入一份数据
	 * @param etfSetting
	 * @param conn
	 */
	public void savePortCls(Etf etfSetting,Connection conn) {
	    PreparedStatement pstmt = null;
	    StringBuffer sqlbuffer = new StringBuffer();
	    sqlbuffer.append(" INSERT INTO T_P_AA_PORT_CLS (C_IDEN, C_PORT_CLS_CODE, C_PORT_CODE, C_PORT_CLS_NAME, C_DV_PORT_CLS_TYPE, C_DV_PORT_CLS_LEVEL, ");
	    sqlbuffer.append(" D_TO_LIST, D_OFF_LIST, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_DV_PORT_CLS,  ");
	    sqlbuffer.append(" C_DC_CODE, C_ALGO_CODE, C_PORT_CLS_CODE_P, C_DV_NETTING, C_INC_DIS, C_DV_INC_DIS, C_ALGO_CODE_I,  ");
	    sqlbuffer.append(" C_INCOME_TYPE, C_FORMULA_CODE, D_LIQUID_DATE, C_PATY_TYPE) ");
	    // This is an INSERT ... SELECT in which each row of the union gets a fresh
	    // SEQU_P_AA_PORT_CLS value as C_IDEN. Both branches read the same checked (N_CHECK_STATE =
	    // 1) portfolio from T_P_AB_PORT. The 场外 row uses the portfolio's C_ASS_CODE as its class
	    // code, and the 场内 row uses the Etf's C_SF_CODE. Their names differ, so UNION keeps both:
	    // a matching portfolio yields two rows, and no match inserts nothing.
	    sqlbuffer.append(" SELECT SEQU_P_AA_PORT_CLS.NEXTVAL, X.* FROM (");
	    //场外->
	    sqlbuffer.append(" SELECT  T.C_ASS_CODE AS C_PORT_CLS_CODE, T.C_PORT_CODE AS C_PORT_CODE, '场外' AS C_PORT_CLS_NAME, 'PCT_CREAT' AS C_DV_PORT_CLS_TYPE, 'PCLC_FIRST' AS C_DV_PORT_CLS_LEVEL, ");
	    sqlbuffer.append(" T.D_BUILD AS D_TO_LIST, T.D_CLOSE AS D_OFF_LIST, NULL AS C_DESC, 1 AS N_CHECK_STATE, ");
	    sqlbuffer.append(" ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, ? AS C_CHECK_BY, ? AS C_CHECK_TIME, 'PORT_A' AS C_DV_PORT_CLS, ");
	    sqlbuffer.append(" T.C_DC_CODE AS C_DC_CODE, ' ' AS C_ALGO_CODE, '[root]' AS C_PORT_CLS_CODE_P, '0' AS C_DV_NETTING, NULL AS C_INC_DIS, 'SYFP_BF' AS C_DV_INC_DIS, ' ' AS C_ALGO_CODE_I, ");
	    sqlbuffer.append(" 'SYLLX_GD' AS C_INCOME_TYPE, NULL AS C_FORMULA_CODE, T.D_CLEAR AS D_LIQUID_DATE, NULL AS C_PATY_TYPE FROM T_P_AB_PORT T WHERE T.N_CHECK_STATE = 1 AND T.C_PORT_CODE = ?");
	    //场内->
	    sqlbuffer.append(" UNION ");
	    sqlbuffer.append(" (SELECT  ? AS C_PORT_CLS_CODE, T.C_PORT_CODE AS C_PORT_CODE, '场内' AS C_PORT_CLS_NAME, 'PCT_CREAT' AS C_DV_PORT_CLS_TYPE, 'PCLC_FIRST' AS C_DV_PORT_CLS_LEVEL, ");
	    sqlbuffer.append(" T.D_BUILD AS D_TO_LIST, T.D_CLOSE AS D_OFF_LIST, NULL AS C_DESC, 1 AS N_CHECK_STATE, ");
	    sqlbuffer.append(" ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, ? AS C_CHECK_BY, ? AS C_CHECK_TIME, 'PORT_A' AS C_DV_PORT_CLS, ");
	    sqlbuffer.append(" T.C_DC_CODE AS C_DC_CODE, ' ' AS C_ALGO_CODE, '[root]' AS C_PORT_CLS_CODE_P, '0' AS C_DV_NETTING, NULL AS C_INC_DIS, 'SYFP_BF' AS C_DV_INC_DIS, ' ' AS C_ALGO_CODE_I, ");
	    sqlbuffer.append(" 'SYLLX_GD' AS C_INCOME_TYPE, NULL AS C_FORMULA_CODE, T.D_CLEAR AS D_LIQUID_DATE, NULL AS C_PATY_TYPE FROM T_P_AB_PORT T WHERE T.N_CHECK_STATE = 1 AND T.C_PORT_CODE = ?)");
	    sqlbuffer.append(") X");
	    Etf etf = etfSetting;
	    try {
	    	pstmt = conn.prepareStatement(sqlbuffer.toString());
			//第一组场外参数 
		    pstmt.setString(1, etf.getModifier());
		    pstmt.setString(2, etf.getModifyDate());
		    
		    pstmt.setString(3, etf.getModifier());
		    pstmt.setString(4, etf.getModifyDate());
		    
		    pstmt.setString(5, etf.getC_PORT_CODE());//组合
		    
		    //第二组场内参数
		    pstmt.setString(6, etf.getC_SF_CODE()); //分级产品代码
			pstmt.setString(7, etf.getModifier());
		    pstmt.setString(8, etf.getModifyDate());
		    
		    pstmt.setString(9, etf.getModifier());
		    pstmt.setString(10, etf.getModifyDate());
		    
		    pstmt.setString(11, etf.getC_PORT_CODE());//组合
		    
	    	pstmt.executeUpdate();
		} catch (Exception e) {
			logger.log("保存分级参失败!", e);
			// Unlike in deletePortCls, the failure is rethrown, so the caller stops before its
			// commit.
			throw new DataAccessException("保存分级参失败!" + e.getMessage(), e);
		}finally{
    	    closeStatementFinal(pstmt);
		}
	}

	/**
	 * Replaces a portfolio's class rows on the caller's connection; the caller owns the commit.
	 */
	public void updatePortCls(Etf etfSetting,Connection conn) {

		//先删除该组合已有的分级记录
	    deletePortCls(etfSetting,conn);
	    
		savePortCls(etfSetting,conn);
		

	}

	public void deletePortCls(Etf etfSetting, Connection conn) {
	    PreparedStatement pstmt = null;
	    StringBuffer sqlbuffer = new StringBuffer();
	    // Removes every class row of the portfolio, including rows savePortCls did not create.
	    sqlbuffer.append(" DELETE FROM T_P_AA_PORT_CLS WHERE C_PORT_CODE = ?");
	    Etf etf = etfSetting;
	    try {
	    	pstmt = conn.prepareStatement(sqlbuffer.toString());
		    pstmt.setString(1, etf.getC_PORT_CODE());
	    	pstmt.executeUpdate();
		} catch (Exception e) {
			// Errors are only logged, so callers go on to savePortCls and their commit.
			logger.log("保存分级参失败!", e);
		}finally{
    	    closeStatementFinal(pstmt);
		}
	}

}
