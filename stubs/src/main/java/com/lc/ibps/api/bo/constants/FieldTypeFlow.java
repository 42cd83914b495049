// Stand-in for the IBPS platform's flow field types of a form (com.lc.ibps.api.bo.constants.FieldTypeFlow):
// the field types whose value comes from the workflow, looked up by their key.
package com.lc.ibps.api.bo.constants;

public enum FieldTypeFlow {

	APPROVAL_HISTORY("approval_history", "审批历史"),
	APPROVAL_OPINION("approval_opinion", "审批意见");

	private final String key;
	private final String label;

	FieldTypeFlow(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	/** the type of the key, null when the key is no flow field type */
	public static FieldTypeFlow fromKey(String key) {
		for (FieldTypeFlow type : values()) {
			if (type.key.equals(key)) {
				return type;
			}
		}
		return null;
	}
}
