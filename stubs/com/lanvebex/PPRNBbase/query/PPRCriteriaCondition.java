// Stand-in for the portal framework's query condition: attribute, operator and operand.
package com.lanvebex.PPRNBbase.query;

public class PPRCriteriaCondition {
	private final String attributeName;
	private final String operator;
	private final String operand;

	PPRCriteriaCondition(String attributeName, String operator, String operand) {
		this.attributeName = attributeName;
		this.operator = operator;
		this.operand = operand;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getOperator() {
		return operator;
	}

	public String getOperand() {
		return operand;
	}
}
