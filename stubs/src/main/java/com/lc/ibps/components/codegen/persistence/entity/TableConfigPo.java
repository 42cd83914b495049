// Stand-in for the code generator's table config (com.lc.ibps.components.codegen.persistence.entity.TableConfigPo):
// a row of the stand-in table IBPS_CODEGEN_TABLE_CONFIG.
package com.lc.ibps.components.codegen.persistence.entity;

public class TableConfigPo {

	private String id;
	private String formId;
	private String tableName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
