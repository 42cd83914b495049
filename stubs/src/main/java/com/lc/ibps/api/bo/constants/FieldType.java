// Stand-in for the IBPS platform's form field types (com.lc.ibps.api.bo.constants.FieldType): the type keys the
// form designer stores in a field's FIELD_TYPE_.
package com.lc.ibps.api.bo.constants;

public enum FieldType {
	RADIO("radio"),
	CHECKBOX("checkbox"),
	SELECT("select"),
	DICTIONARY("dictionary"),
	CUSTOMDIALOG("customDialog"),
	LINKDATA("linkdata"),
	CASCADER("cascader"),
	BPM_INST_HIS("bpmInstHis");

	private final String key;

	FieldType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
