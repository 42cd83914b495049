// Stand-in for the IBPS platform's dataset types (com.lc.ibps.api.form.constants.DatasetType).
package com.lc.ibps.api.form.constants;

import com.fasterxml.jackson.annotation.JsonFormat;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum DatasetType {
	TABLE("table", "数据库表"),
	VIEW("view", "数据库视图"),
	SQL("sql", "SQL语句"),
	BO("bo", "业务对象"),
	THIRD_PARTY("thirdparty", "第三方服务"),
	FLOW("flow", "流程数据");

	private final String key;
	private final String label;

	DatasetType(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String key() {
		return key;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}
}
