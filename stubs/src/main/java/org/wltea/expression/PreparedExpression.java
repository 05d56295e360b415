/*
 * Replacement for the IK Expression library's PreparedExpression (not served by the registries
 * reached here): an expression compiled once, run again with new argument values.
 */
package org.wltea.expression;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wltea.expression.datameta.Variable;

public class PreparedExpression {

	private final String expression;
	private final Map<String, Object> arguments = new HashMap<String, Object>();

	PreparedExpression(String expression, List<Variable> variables) {
		this.expression = expression;
		if (variables != null) {
			for (Variable variable : variables) {
				arguments.put(variable.getVariableName(), variable.getVariableValue());
			}
		}
		new ExpressionEvaluator.Parser(expression, arguments, false).parse();
	}

	public void setArgument(String name, Object value) {
		arguments.put(name, value);
	}

	public Object execute() {
		return new ExpressionEvaluator.Parser(expression, arguments, true).parse();
	}
}
