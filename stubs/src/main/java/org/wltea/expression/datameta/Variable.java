/*
 * Replacement for the IK Expression library's Variable (not served by the registries reached here):
 * a named value that an expression reads.
 */
package org.wltea.expression.datameta;

public class Variable {

	private final String variableName;
	private Object variableValue;

	private Variable(String variableName, Object variableValue) {
		this.variableName = variableName;
		this.variableValue = variableValue;
	}

	public static Variable createVariable(String variableName, Object variableValue) {
		return new Variable(variableName, variableValue);
	}

	public String getVariableName() {
		return variableName;
	}

	public Object getVariableValue() {
		return variableValue;
	}

	public void setVariableValue(Object variableValue) {
		this.variableValue = variableValue;
	}
}
