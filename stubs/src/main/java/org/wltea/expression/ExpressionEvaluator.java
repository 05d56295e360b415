/*
 * Replacement for the IK Expression library's ExpressionEvaluator (not served by the registries
 * reached here). It evaluates the formulas the project writes: numbers, "strings", true/false/null,
 * variables, ( ), unary - and !, * / %, + - (+ joins strings), < <= > >=, == !=, &&, || and ?:.
 * Whole numbers stay Integer/Long under + - * %; division and any decimal operand give Double.
 * A call name(args), e.g. $QM("1002",0,0), runs the function of that code in the resource
 * expression-functions.properties (one line "code=class#method"): the method of the class's
 * public methods of that name whose parameters take the arguments (String a string, int a whole
 * number, double any number), on one instance per class; its result is the call's value.
 */
package org.wltea.expression;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.wltea.expression.datameta.Variable;

public class ExpressionEvaluator {

	static final String FUNCTIONS = "expression-functions.properties";

	private static Map<String, List<Method>> functions;

	private static final Map<Class<?>, Object> instances = new ConcurrentHashMap<Class<?>, Object>();

	static synchronized Map<String, List<Method>> functions() {
		if (functions == null) {
			Map<String, List<Method>> map = new HashMap<String, List<Method>>();
			ClassLoader loader = ExpressionEvaluator.class.getClassLoader();
			Properties config = new Properties();
			try (InputStream in = loader.getResourceAsStream(FUNCTIONS)) {
				if (in != null) {
					config.load(in);
				}
				for (String code : config.stringPropertyNames()) {
					String[] target = config.getProperty(code).trim().split("#");
					List<Method> methods = new ArrayList<Method>();
					for (Method method : Class.forName(target[0], false, loader).getMethods()) {
						if (method.getName().equals(target[1])) {
							methods.add(method);
						}
					}
					if (methods.isEmpty()) {
						throw new IllegalStateException(FUNCTIONS + ": " + code + " names no method " + config.getProperty(code));
					}
					map.put(code, methods);
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + FUNCTIONS + ": " + e.getMessage(), e);
			}
			functions = map;
		}
		return functions;
	}

	public static Object evaluate(String expression) {
		return new Parser(expression, Collections.<String, Object>emptyMap(), true).parse();
	}

	public static PreparedExpression preparedCompile(String expression, List<Variable> variables) {
		return new PreparedExpression(expression, variables);
	}

	static class Parser {
		private final String text;
		private final Map<String, Object> variables;
		private final boolean run;
		private int pos;

		Parser(String text, Map<String, Object> variables, boolean run) {
			this.text = text == null ? "" : text;
			this.variables = variables;
			this.run = run;
		}

		Object parse() {
			Object value = ternary();
			skip();
			if (pos < text.length()) {
				throw error("unexpected '" + text.charAt(pos) + "'");
			}
			return value;
		}

		private Object ternary() {
			Object cond = or();
			if (!eat("?")) {
				return cond;
			}
			Object yes = ternary();
			if (!eat(":")) {
				throw error("':' expected");
			}
			Object no = ternary();
			return run ? (truth(cond) ? yes : no) : null;
		}

		private Object or() {
			Object left = and();
			while (eat("||")) {
				Object right = and();
				left = run ? Boolean.valueOf(truth(left) || truth(right)) : null;
			}
			return left;
		}

		private Object and() {
			Object left = equality();
			while (eat("&&")) {
				Object right = equality();
				left = run ? Boolean.valueOf(truth(left) && truth(right)) : null;
			}
			return left;
		}

		private Object equality() {
			Object left = relation();
			while (true) {
				boolean eq = eat("==");
				if (!eq && !eat("!=")) {
					return left;
				}
				Object right = relation();
				left = run ? Boolean.valueOf(same(left, right) == eq) : null;
			}
		}

		private Object relation() {
			Object left = additive();
			while (true) {
				String op = eat("<=") ? "<=" : eat(">=") ? ">=" : eat("<") ? "<" : eat(">") ? ">" : null;
				if (op == null) {
					return left;
				}
				Object right = additive();
				if (run) {
					int c = compare(left, right);
					left = Boolean.valueOf(op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0);
				}
			}
		}

		private Object additive() {
			Object left = multiplicative();
			while (true) {
				char op = peekOp("+-");
				if (op == 0) {
					return left;
				}
				Object right = multiplicative();
				if (run) {
					left = (op == '+' && (left instanceof String || right instanceof String))
							? String.valueOf(left) + String.valueOf(right) : arith(op, left, right);
				}
			}
		}

		private Object multiplicative() {
			Object left = unary();
			while (true) {
				char op = peekOp("*/%");
				if (op == 0) {
					return left;
				}
				Object right = unary();
				if (run) {
					left = arith(op, left, right);
				}
			}
		}

		private Object unary() {
			if (eat("!")) {
				Object v = unary();
				return run ? Boolean.valueOf(!truth(v)) : null;
			}
			if (eat("-")) {
				Object v = unary();
				return run ? arith('-', Integer.valueOf(0), v) : null;
			}
			eat("+");
			return primary();
		}

		private Object primary() {
			skip();
			if (pos >= text.length()) {
				throw error("operand expected");
			}
			char c = text.charAt(pos);
			if (c == '(') {
				pos++;
				Object v = ternary();
				if (!eat(")")) {
					throw error("')' expected");
				}
				return v;
			}
			if (c == '"') {
				int end = text.indexOf('"', pos + 1);
				if (end < 0) {
					throw error("unclosed string");
				}
				String s = text.substring(pos + 1, end);
				pos = end + 1;
				return s;
			}
			if (Character.isDigit(c) || c == '.') {
				int start = pos;
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
					pos++;
				}
				if (pos < text.length() && (text.charAt(pos) == 'E' || text.charAt(pos) == 'e')) {
					pos++;
					if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
						pos++;
					}
					while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
						pos++;
					}
				}
				String num = text.substring(start, pos);
				if (num.indexOf('.') >= 0 || num.indexOf('E') >= 0 || num.indexOf('e') >= 0) {
					return Double.valueOf(num);
				}
				long l = Long.parseLong(num);
				return l == (int) l ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
			}
			if (Character.isJavaIdentifierStart(c)) {
				int start = pos;
				while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))) {
					pos++;
				}
				String name = text.substring(start, pos);
				if (eat("(")) {
					return call(name);
				}
				if (name.equals("true") || name.equals("false")) {
					return Boolean.valueOf(name);
				}
				if (name.equals("null")) {
					return null;
				}
				if (!variables.containsKey(name)) {
					throw error("unknown variable " + name);
				}
				return variables.get(name);
			}
			throw error("unexpected '" + c + "'");
		}

		private Object call(String name) {
			List<Method> methods = functions().get(name);
			if (methods == null) {
				throw error("unknown function " + name);
			}
			List<Object> args = new ArrayList<Object>();
			if (!eat(")")) {
				do {
					args.add(ternary());
				} while (eat(","));
				if (!eat(")")) {
					throw error("')' expected");
				}
			}
			if (!run) {
				return null;
			}
			for (Method method : methods) {
				Class<?>[] types = method.getParameterTypes();
				if (types.length != args.size()) {
					continue;
				}
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length && values != null; i++) {
					values[i] = argument(types[i], args.get(i));
					if (values[i] == null && (args.get(i) != null || types[i].isPrimitive())) {
						values = null;
					}
				}
				if (values == null) {
					continue;
				}
				try {
					return method.invoke(instance(method.getDeclaringClass()), values);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					throw (IllegalArgumentException) error(name + " failed: " + cause).initCause(cause);
				} catch (ReflectiveOperationException e) {
					throw (IllegalArgumentException) error(name + " cannot be called: " + e).initCause(e);
				}
			}
			throw error("no " + name + " takes the arguments " + args);
		}

		/** The argument as the parameter type takes it, or null when it does not fit. */
		private Object argument(Class<?> type, Object arg) {
			if (type == String.class) {
				return arg instanceof String ? arg : null;
			}
			if (type == int.class) {
				return arg instanceof Integer ? arg : null;
			}
			if (type == double.class) {
				return arg instanceof Number ? Double.valueOf(((Number) arg).doubleValue()) : null;
			}
			return type.isInstance(arg) ? arg : null;
		}

		private Object instance(Class<?> type) throws ReflectiveOperationException {
			Object instance = instances.get(type);
			if (instance == null) {
				instance = type.getConstructor().newInstance();
				instances.put(type, instance);
			}
			return instance;
		}

		private Object arith(char op, Object left, Object right) {
			if (left == null || right == null) {
				throw error("null operand of " + op);
			}
			Number a = number(left);
			Number b = number(right);
			boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
			if (whole && op != '/') {
				long x = a.longValue();
				long y = b.longValue();
				long r = op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : x % y;
				return r == (int) r && !(a instanceof Long) && !(b instanceof Long)
						? (Object) Integer.valueOf((int) r) : (Object) Long.valueOf(r);
			}
			double x = a.doubleValue();
			double y = b.doubleValue();
			return Double.valueOf(op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : op == '/' ? x / y : x % y);
		}

		private Number number(Object v) {
			if (v instanceof Number) {
				return (Number) v;
			}
			try {
				String s = String.valueOf(v).trim();
				return s.matches("-?\\d+") ? (Number) Long.valueOf(s) : (Number) Double.valueOf(s);
			} catch (NumberFormatException e) {
				throw error("not a number: " + v);
			}
		}

		private boolean same(Object a, Object b) {
			if (a instanceof Number && b instanceof Number) {
				return compare(a, b) == 0;
			}
			return a == null ? b == null : a.equals(b);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private int compare(Object a, Object b) {
			if (a instanceof Number && b instanceof Number) {
				return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
			}
			if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
				return ((Comparable) a).compareTo(b);
			}
			throw error("cannot compare " + a + " and " + b);
		}

		private boolean truth(Object v) {
			if (v instanceof Boolean) {
				return ((Boolean) v).booleanValue();
			}
			if (!run) {
				return false;
			}
			throw error("not a boolean: " + v);
		}

		private char peekOp(String ops) {
			skip();
			if (pos < text.length() && ops.indexOf(text.charAt(pos)) >= 0) {
				char op = text.charAt(pos);
				if ((op == '&' || op == '|') || (pos + 1 < text.length() && text.charAt(pos + 1) == '=')) {
					return 0;
				}
				pos++;
				return op;
			}
			return 0;
		}

		private boolean eat(String token) {
			skip();
			if (text.startsWith(token, pos)) {
				if (token.length() == 1 && "<>!".indexOf(token.charAt(0)) >= 0
						&& text.startsWith("=", pos + 1)) {
					return false;
				}
				pos += token.length();
				return true;
			}
			return false;
		}

		private void skip() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		private IllegalArgumentException error(String message) {
			return new IllegalArgumentException(message + " at " + pos + " in expression: " + text);
		}
	}
}
