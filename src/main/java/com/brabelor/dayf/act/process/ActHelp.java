/*
 * Turns configuration expressions into variable lists and evaluates them against an entity.
 * getFieldNamesFromExpression extracts the variable names. The execute and calc methods look each
 * name up through getFieldValueFromEntity, convert the value and set it as an argument of the
 * given PreparedExpression before executing it. Values are looked up first as keywords, then as
 * declared fields, then as fees. All methods are static and hold no state, apart from making the
 * reflected fields they find accessible.
 */
package com.brabelor.dayf.act.process;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.wltea.expression.PreparedExpression;
import org.wltea.expression.datameta.Variable;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.MultipleFeeEntity;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.util.YssFun;

/**
 * 核算配置表达式辅助：从表达式中取出变量（实体属性名或关键字代码），按实体取变量值并计算表达式。
 * 关键字值为计算结果对象（ArithResult）时，按原币、本位币或数量取相应的值。
 */
public class ActHelp {

	/** 表达式中的标识符：字母或下划线开头 */
	private static final Pattern IDENTIFIER = Pattern.compile("\\$?[A-Za-z_][A-Za-z0-9_]*");

	/** 表达式中的字符串常量 */
	private static final Pattern STRING_CONST = Pattern.compile("\"[^\"]*\"|'[^']*'");

	/** 取值方式：原币、本位币、数量 */
	private enum ValueKind {
		ORIGIN, PORT, AMOUNT
	}

	/**
	 * 取表达式中的变量名（去掉字符串常量、函数名与true/false/null后按出现顺序去重）
	 * 
	 * @param expression 表达式
	 * @return 变量名
	 */
	public static List<String> getFieldNamesFromExpression(String expression) {
		List<String> names = new ArrayList<String>();
		if (expression == null) {
			return names;
		}
		// Quoted text is replaced with a space before scanning, so words inside string constants
		// are not taken as variables; for example, C_SEC_CODE == 'ABC' && N_WAY > 0 yields
		// [C_SEC_CODE, N_WAY].
		String text = STRING_CONST.matcher(expression).replaceAll(" ");
		Matcher matcher = IDENTIFIER.matcher(text);
		while (matcher.find()) {
			String name = matcher.group();
			if (name.startsWith("$") || "true".equals(name) || "false".equals(name) || "null".equals(name)) {
				continue;
			}
			// Duplicates are dropped and the first occurrence is kept, so A + B * A gives [A, B].
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * 按表达式中的变量名生成表达式变量（初值为0）
	 * 
	 * @param expression 表达式
	 * @return 表达式变量
	 */
	public static List<Variable> getVariablesFromExpression(String expression) {
		return getVariablesFromExpression(expression, false);
	}

	/**
	 * 按表达式中的变量名生成表达式变量
	 * 
	 * @param expression 表达式
	 * @param isAmount 是否为数量表达式（数量变量初值为BigDecimal的0，否则为Double的0）
	 * @return 表达式变量
	 */
	public static List<Variable> getVariablesFromExpression(String expression, boolean isAmount) {
		List<Variable> variables = new ArrayList<Variable>();
		for (String name : getFieldNamesFromExpression(expression)) {
			// The zero's type matches what toNumber supplies for the same kind: BigDecimal for
			// amount expressions and Double otherwise.
			variables.add(Variable.createVariable(name, isAmount ? (Object) BigDecimal.ZERO : (Object) Double.valueOf(0)));
		}
		return variables;
	}

	/**
	 * 取类（含父类）中的属性，并设为可访问
	 * 
	 * @param fieldName 属性名
	 * @param entity 实体
	 * @return 属性，没有时为null
	 */
	public static Field getFieldFromClass(String fieldName, Object entity) {
		if (fieldName == null || entity == null) {
			return null;
		}
		Class<?> cls = entity.getClass();
		// The search walks from the runtime class up to, but not including, Object; the first
		// declaration found wins, so a subclass field hides a superclass field of the same name.
		while (cls != null && cls != Object.class) {
			try {
				Field field = cls.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				cls = cls.getSuperclass();
			}
		}
		return null;
	}

	/**
	 * 取实体中变量的值：先取关键字，没有该关键字时取同名属性，都没有时取交易实体的同代码费用
	 * 
	 * @param name 关键字代码、属性名或费用代码
	 * @param entity 实体
	 * @return 值，都没有时为null
	 * @throws IllegalAccessException
	 */
	public static Object getFieldValueFromEntity(String name, BaseEntity entity) throws IllegalAccessException {
		if (entity == null || name == null) {
			return null;
		}
		// Keywords take precedence, so a keyword with the same name as a field hides that field.
		if (entity.getActKeyWords() != null && entity.getActKeyWords().containsKeyWord(name)) {
			return entity.getActKeyWords().getKeyWord(name);
		}
		Field field = getFieldFromClass(name, entity);
		// The fee lookup is tried only when no field matched and the entity carries fee info, and
		// the fee is always wrapped as a Double. A field that exists but holds null returns null
		// and does not fall back to the fee.
		if (field == null && entity instanceof MultipleFeeEntity && ((MultipleFeeEntity) entity).getFeeInfo() != null) {
			return Double.valueOf(((MultipleFeeEntity) entity).getFeeInfo().getFee(name));
		}
		return field == null ? null : field.get(entity);
	}

	/**
	 * 取实体中变量的值并转为文字（日期按yyyy-MM-dd，空值为空串）
	 * 
	 * @param name 关键字代码或属性名
	 * @param entity 实体
	 * @return 文字
	 * @throws IllegalAccessException
	 */
	public static String convertFieldValueToText(String name, BaseEntity entity) throws IllegalAccessException {
		Object value = getFieldValueFromEntity(name, entity);
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return YssFun.formatDate((Date) value);
		}
		return value.toString();
	}

	/**
	 * 计算逻辑表达式
	 * 
	 * @param entity 实体
	 * @param pe 编译后的表达式
	 * @param variables 表达式变量
	 * @return 结果文字（如 true、false）
	 * @throws IllegalAccessException
	 */
	public static String executeLogicExpression(BaseEntity entity, PreparedExpression pe, List<Variable> variables)
			throws IllegalAccessException {
		for (Variable variable : variables) {
			Object value = getFieldValueFromEntity(variable.getVariableName(), entity);
			// ArithResult values enter logic expressions as their original-currency amount, and
			// dates as formatted text so they can be compared with quoted date strings; other
			// values, including null, are passed unchanged.
			if (value instanceof ArithResult) {
				value = Double.valueOf(((ArithResult) value).getOrigMoney());
			} else if (value instanceof Date) {
				value = YssFun.formatDate((Date) value);
			}
			pe.setArgument(variable.getVariableName(), value);
		}
		Object result = pe.execute();
		// A null result becomes an empty string rather than false.
		return result == null ? "" : result.toString();
	}

	/**
	 * 按实体计算原币金额表达式
	 * 
	 * @param entity 实体
	 * @param pe 编译后的表达式
	 * @param fieldNames 表达式中的变量名
	 * @return 原币金额
	 * @throws IllegalAccessException
	 */
	public static double calcArithExpressionBaseOriginCury(BaseEntity entity, PreparedExpression pe,
			List<String> fieldNames) throws IllegalAccessException {
		return toBigDecimal(calc(entity, pe, fieldNames, ValueKind.ORIGIN)).doubleValue();
	}

	/**
	 * 按实体计算本位币金额表达式
	 * 
	 * @param entity 实体
	 * @param pe 编译后的表达式
	 * @param fieldNames 表达式中的变量名
	 * @return 本位币金额
	 * @throws IllegalAccessException
	 */
	public static double calcArithExpresssionBasePortCury(BaseEntity entity, PreparedExpression pe,
			List<String> fieldNames) throws IllegalAccessException {
		return toBigDecimal(calc(entity, pe, fieldNames, ValueKind.PORT)).doubleValue();
	}

	/**
	 * 按实体计算数量表达式
	 * 
	 * @param entity 实体
	 * @param pe 编译后的表达式
	 * @param fieldNames 表达式中的变量名
	 * @return 数量
	 * @throws IllegalAccessException
	 */
	public static BigDecimal calcArithExpressionBaseAmount(BaseEntity entity, PreparedExpression pe,
			List<String> fieldNames) throws IllegalAccessException {
		return toBigDecimal(calc(entity, pe, fieldNames, ValueKind.AMOUNT));
	}

	private static Object calc(BaseEntity entity, PreparedExpression pe, List<String> fieldNames, ValueKind kind)
			throws IllegalAccessException {
		// Without a compiled expression the result is null, which toBigDecimal turns into zero, so
		// the public calc methods then return 0.
		if (pe == null) {
			return null;
		}
		// With null fieldNames no arguments are set here before the expression executes.
		if (fieldNames != null) {
			for (String name : fieldNames) {
				Object value = getFieldValueFromEntity(name, entity);
				pe.setArgument(name, toNumber(value, kind));
			}
		}
		return pe.execute();
	}

	/**
	 * 变量值转为数值：计算结果对象按取值方式取值，空值为0
	 */
	private static Object toNumber(Object value, ValueKind kind) {
		if (value == null) {
			// A missing value becomes zero of the type its kind uses, so an absent keyword or fee
			// does not stop the arithmetic.
			return kind == ValueKind.AMOUNT ? (Object) BigDecimal.ZERO : (Object) Double.valueOf(0);
		}
		if (value instanceof ArithResult) {
			ArithResult arith = (ArithResult) value;
			if (kind == ValueKind.AMOUNT) {
				return arith.getAmount() == null ? BigDecimal.ZERO : arith.getAmount();
			}
			// PORT takes the base-currency amount of the ArithResult and ORIGIN takes its
			// original-currency amount.
			return Double.valueOf(kind == ValueKind.PORT ? arith.getPortMoney() : arith.getOrigMoney());
		}
		if (value instanceof Number) {
			return kind == ValueKind.AMOUNT ? (Object) toBigDecimal(value) : (Object) Double.valueOf(((Number) value).doubleValue());
		}
		if (value instanceof Boolean) {
			return value;
		}
		// Other values are trimmed and parsed as numbers; for example, ' 12.50 ' becomes Double
		// 12.5 for ORIGIN or PORT and BigDecimal 12.50 for AMOUNT, while 'ABC' stays a string.
		String text = value.toString().trim();
		try {
			BigDecimal number = new BigDecimal(text);
			return kind == ValueKind.AMOUNT ? (Object) number : (Object) Double.valueOf(number.doubleValue());
		} catch (NumberFormatException e) {
			return text;
		}
	}

	private static BigDecimal toBigDecimal(Object value) {
		if (value == null) {
			return BigDecimal.ZERO;
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Number) {
			// Numbers pass through String.valueOf of their double value, so Double 0.1 becomes
			// BigDecimal 0.1 rather than the exact binary expansion that new BigDecimal(double)
			// would give.
			return new BigDecimal(String.valueOf(((Number) value).doubleValue()));
		}
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			// Non-numeric results such as true fall back to zero instead of throwing.
			return BigDecimal.ZERO;
		}
	}
}
