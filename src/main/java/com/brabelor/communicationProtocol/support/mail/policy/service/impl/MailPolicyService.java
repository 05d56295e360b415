/*
 * Finds mail-policy rows and maps them onto a policy class chosen at runtime.
 * getPoliciesByFunAndPropInfo first resolves the class by reflection. It then resolves the column
 * from that class's String properties. Only after both steps does it build one parameterized query
 * whose OR-joined INSTR tests match any given value. Failures in class or property resolution
 * surface as YssRuntimeException before any SQL runs.
 */
package com.brabelor.communicationProtocol.support.mail.policy.service.impl;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import com.brabelor.communicationProtocol.support.mail.policy.pojo.BaseMailPolicy;
import com.brabelor.communicationProtocol.support.mail.policy.service.IMailPolicyService;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.util.PojoUtils;

import dataservice.service.impl.DataServiceDb;

/**
 * 邮件策略服务：策略存于T_S_MAIL_POLICY，每行一个策略，C_FUN_CODE为功能代码，C_POLICY_CLASS为策略类的类名（如FrAststatMailPolicy），
 * 其余列为策略类的属性。策略类在包com.brabelor.uco.support.cp.mail.&lt;功能代码小写&gt;中（如FrAststat的
 * com.brabelor.uco.support.cp.mail.fraststat.FrAststatMailPolicy）。
 */
public class MailPolicyService implements IMailPolicyService {

	private static final String POLICY_PACKAGE = "com.brabelor.uco.support.cp.mail.";

	/**
	 * 功能funCode下策略类policyClass的策略中，属性propName的值含values中任一值的策略，按策略ID排序；values为空时没有
	 */
	@Override
	public List<BaseMailPolicy> getPoliciesByFunAndPropInfo(String funCode, String policyClass, String propName,
			List<String> values) {
		List<BaseMailPolicy> policies = new ArrayList<BaseMailPolicy>();
		// Returning early also skips class and column resolution, so a null or empty values list
		// never throws, even when the policy class is unknown.
		if (values == null || values.isEmpty()) {
			return policies;
		}
		Class<? extends BaseMailPolicy> clazz = policyClass(funCode, policyClass);
		String column = column(clazz, propName);
		StringBuilder sql = new StringBuilder("SELECT P.* FROM T_S_MAIL_POLICY P WHERE P.C_FUN_CODE = ? AND P.C_POLICY_CLASS = ? AND (");
		List<Object> params = new ArrayList<Object>();
		params.add(funCode);
		params.add(policyClass);
		for (int i = 0; i < values.size(); i++) {
			// For values [a, b] the clause becomes INSTR(P.COL, ?) > 0 OR INSTR(P.COL, ?) > 0, and
			// params become [funCode, policyClass, a, b], matching the placeholder order. INSTR is
			// a substring test, so the value AB matches a cell holding XABY.
			sql.append(i == 0 ? "" : " OR ").append("INSTR(P.").append(column).append(", ?) > 0");
			params.add(values.get(i));
		}
		sql.append(") ORDER BY P.C_IDEN");
		// Rows are mapped onto the resolved subclass, so each returned element has that policy
		// class as its runtime type.
		policies.addAll(DataServiceDb.list(sql.toString(), clazz, params.toArray()));
		return policies;
	}

	private Class<? extends BaseMailPolicy> policyClass(String funCode, String policyClass) {
		// String.valueOf turns a null funCode into the text null. The class lookup then fails with
		// YssRuntimeException rather than a NullPointerException being thrown here.
		String name = POLICY_PACKAGE + String.valueOf(funCode).toLowerCase() + "." + policyClass;
		try {
			// asSubclass throws ClassCastException when the class exists but does not extend
			// BaseMailPolicy. Both that case and a missing class are reported as no policy class.
			return Class.forName(name).asSubclass(BaseMailPolicy.class);
		} catch (ClassNotFoundException | ClassCastException e) {
			throw new YssRuntimeException("没有邮件策略类：" + name, e);
		}
	}

	/**
	 * The column of the policy's property propName (the property's name in upper case).
	 */
	private String column(Class<? extends BaseMailPolicy> clazz, String propName) {
		try {
			// The policy class needs a no-argument constructor that reflection can call. Any
			// failure to construct it is reported as an unconstructable policy.
			for (PropertyDescriptor pd : PojoUtils.getPropertyDescriptors(clazz.getDeclaredConstructor().newInstance())) {
				// Matching ignores case, but the column comes from the declared property name. For
				// example, propName c_port_code against property c_PORT_CODE gives C_PORT_CODE.
				// Properties that are not String are skipped.
				if (pd.getName().equalsIgnoreCase(propName) && pd.getPropertyType() == String.class) {
					return pd.getName().toUpperCase();
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new YssRuntimeException("无法创建邮件策略：" + clazz.getName(), e);
		}
		// Reached when no String property matches, including when the name matches only a property
		// of another type.
		throw new YssRuntimeException("邮件策略" + clazz.getSimpleName() + "没有属性：" + propName);
	}
}
