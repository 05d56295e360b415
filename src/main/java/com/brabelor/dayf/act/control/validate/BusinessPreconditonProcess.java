/*
 * Checks the preconditions configured for the businesses about to be accounted and reports the
 * ones that fail. startPreConditionProcess loads the precondition configuration and walks each
 * configured business item and each condition it references. For every such pair it builds a
 * PreConditionParam and passes it to check, which dispatches to checkSql or checkLogic according
 * to the condition type. portCode and accDate are fixed at construction and shared by every query
 * and logic checker. SQL conditions run on the connection given to the constructor, while logic
 * checkers receive their own pooled connection.
 */
package com.brabelor.dayf.act.control.validate;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.brabelor.dayf.act.cfg.PreCondition_Config_Analyze;
import com.brabelor.dayf.act.cfg.preCondCfgBean.BusinessItem;
import com.brabelor.dayf.act.cfg.preCondCfgBean.ConditionTypes;
import com.brabelor.dayf.act.cfg.preCondCfgBean.ExtendBusiCodes;
import com.brabelor.dayf.act.cfg.preCondCfgBean.PreCondition;
import com.brabelor.dayf.act.cfg.preCondCfgBean.PreconditionRef;
import com.brabelor.dayf.act.control.filter.FilterSqlBuilder;
import com.brabelor.dayf.act.control.validate.dao.ParamEnum;
import com.brabelor.dayf.act.control.validate.dao.PreConditionParam;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.db.OraDbTool;

/**
 * 业务前置条件检查：按前置条件配置（BusinessPreCondition）逐个检查待核算业务的前置条件，
 * SQL条件以查询有结果为满足，逻辑条件调用配置的校验类方法，返回不满足前置条件的业务（业务代码，未配业务代码时为核算类型）。
 */
public class BusinessPreconditonProcess extends BaseAct {

	/** 组合代码 */
	private String portCode = null;

	/** 核算日期 */
	private Date accDate = null;

	/**
	 * @param portCode 组合代码
	 * @param accDate 核算日期
	 * @param conn 数据库连接
	 */
	public BusinessPreconditonProcess(String portCode, Date accDate, Connection conn) {
		this.portCode = portCode;
		this.accDate = accDate;
		// The connection is stored on BaseAct; checkSql prepares statements on it but never closes
		// it, so the caller keeps ownership.
		setDbConn(conn);
	}

	/**
	 * 检查待核算业务的前置条件
	 * 
	 * @param actItemList 待核算的核算类型
	 * @return 不满足前置条件的业务代码（每个只出现一次）
	 * @throws Exception
	 */
	public List<String> startPreConditionProcess(List<String> actItemList) throws Exception {
		List<String> failItems = new ArrayList<String>();
		// A null or empty list returns an empty result before the configuration is loaded.
		if (actItemList == null || actItemList.isEmpty()) {
			return failItems;
		}
		PreCondition_Config_Analyze cfg = PreCondition_Config_Analyze.newInstance();
		HashMap<String, PreCondition> conditionMap = cfg.conditionMap;
		for (BusinessItem item : cfg.getBusinessItems(actItemList)) {
			if (!item.isIsConfigure()) {
				continue;
			}
			// An item without a business code is reported under its account type value, so
			// failures of items that share one account type collapse into one entry.
			String code = item.getBusinessCode() == null ? item.getAccountType().value() : item.getBusinessCode().value();
			for (PreconditionRef ref : item.getPreconditionRef()) {
				// A missing conditionMap, an id not found in it, or a disabled condition skips the
				// reference, so it counts as neither passed nor failed.
				PreCondition condition = conditionMap == null ? null : conditionMap.get(ref.getConditionId());
				if (condition == null || !condition.isIsConfigure()) {
					continue;
				}
				PreConditionParam param = buildParam(item, ref, condition);
				// check runs before the duplicate test, so every referenced condition is still
				// evaluated after its code has already failed. The contains test keeps each code
				// once, in order of first failure; for example, two failing references for code X
				// yield [X].
				if (!check(condition, param, actItemList) && !failItems.contains(code)) {
					failItems.add(code);
				}
			}
		}
		return failItems;
	}

	private PreConditionParam buildParam(BusinessItem item, PreconditionRef ref, PreCondition condition) {
		PreConditionParam param = new PreConditionParam();
		param.setPortCode(portCode);
		param.setAccDate(accDate);
		// getAccountType() is dereferenced without a null test, so every configured item must
		// carry an account type.
		param.setAccountType(item.getAccountType().value());
		param.setBusinessCode(item.getBusinessCode() == null ? null : item.getBusinessCode().value());
		param.setConditionId(condition.getConditionId());
		param.setConditionName(condition.getName());
		param.setLevel(ref.getLevel());
		List<String> extendCodes = new ArrayList<String>();
		// Extend codes are trimmed, and null or blank values are dropped; for example, ' B1 ', ''
		// and null give [B1].
		for (ExtendBusiCodes code : ref.getExtendBusiCodes()) {
			if (code.getValue() != null && code.getValue().trim().length() > 0) {
				extendCodes.add(code.getValue().trim());
			}
		}
		param.setExtendBusiCodes(extendCodes);
		return param;
	}

	private boolean check(PreCondition condition, PreConditionParam param, List<String> actItemList)
			throws Exception {
		if (ConditionTypes.SQL == condition.getType()) {
			// A SQL condition without statement text counts as satisfied, as do a LOGIC condition
			// without a class name and any other condition type.
			if (condition.getSql() == null || condition.getSql().getValue() == null) {
				return true;
			}
			return checkSql(condition.getSql().getValue(), param, actItemList);
		}
		if (ConditionTypes.LOGIC == condition.getType()) {
			if (condition.getLogic() == null || condition.getLogic().getClassName() == null) {
				return true;
			}
			return checkLogic(condition.getLogic().getClassName(), condition.getLogic().getMethodName(), param);
		}
		return true;
	}

	/**
	 * SQL条件：查询有结果为满足；核算类型参数为待核算的核算类型加上扩展的业务代码
	 */
	private boolean checkSql(String initSql, PreConditionParam param, List<String> actItemList) throws Exception {
		FilterSqlBuilder sqlBuilder = new FilterSqlBuilder();
		String sql = sqlBuilder.SqlFilter(initSql);
		List<String> paramNames = sqlBuilder.getParamList();
		// Copying the list means that adding the extend codes leaves the caller's list unchanged;
		// for actItemList [A] and extend codes [B1], the array bound below is [A, B1].
		List<String> tdTypes = new ArrayList<String>(actItemList);
		tdTypes.addAll(param.getExtendBusiCodes());
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			int index = 1;
			if (paramNames != null) {
				for (String name : paramNames) {
					// Placeholders are bound in the order FilterSqlBuilder listed them.
					// ParamEnum.valueOf throws IllegalArgumentException for a name outside the
					// enum, which aborts the whole check, and index advances only when one of the
					// three names below binds a value.
					ParamEnum paramEnum = ParamEnum.valueOf(name);
					if (ParamEnum.PORT_CODE == paramEnum) {
						pst.setString(index++, portCode);
					} else if (ParamEnum.ACC_DATE == paramEnum) {
						pst.setDate(index++, DbFun.sqlDate(accDate));
					} else if (ParamEnum.ARRAY_TD_TYPE == paramEnum) {
						pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(
								tdTypes.toArray(new String[tdTypes.size()]), getDbConn()));
					}
				}
			}
			rs = pst.executeQuery();
			// The condition is satisfied when the query returns at least one row; an empty result
			// marks it as failed.
			return rs.next();
		} finally {
			// The result set and statement are closed even when binding or execution throws, while
			// the shared connection stays open.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 逻辑条件：校验类以(组合, 日期)构造，设置连接后调用校验方法
	 */
	private boolean checkLogic(String className, String methodName, PreConditionParam param) throws Exception {
		// The checker class needs a public (String, Date) constructor and a public method taking a
		// single PreConditionParam; reflection failures and exceptions thrown by that method
		// propagate to the caller.
		Class<?> cls = Class.forName(className.trim());
		Constructor<?> constructor = cls.getConstructor(String.class, Date.class);
		Object oper = constructor.newInstance(portCode, accDate);
		// Only checkers that extend BaseAct receive a connection and this process's detailLog,
		// which lets them write into the same detail log; other checkers run without either.
		if (oper instanceof BaseAct) {
			// 校验类用完即归还其连接（如 CommonCheckOper），故给它连接池的一个连接，而非核算的连接
			((BaseAct) oper).setDbConn(DbPoolFactory.getInstance().getPool().getConnection());
			((BaseAct) oper).setDetailLog(this.detailLog);
		}
		Method method = cls.getMethod(methodName.trim(), PreConditionParam.class);
		Object result = method.invoke(oper, param);
		// Only a Boolean true passes; null, false or any non-Boolean return value counts as
		// failed.
		return result instanceof Boolean && ((Boolean) result).booleanValue();
	}
}
