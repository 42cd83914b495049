// Stand-in for the IBPS platform's business-object table (com.lc.ibps.base.bo.persistence.entity.BoTablePo): derived
// from a row of IBPS_BO_DEF: the BO's code, its table name, data-source alias, whether that is an external one, and
// the names of the table's columns.
package com.lc.ibps.base.bo.persistence.entity;

import java.util.List;

public class BoTablePo {

	private String defCode;
	private String name;
	private String dsAlias;
	private String isExternal;
	private List<String> columns;

	public String getDefCode() {
		return defCode;
	}

	public void setDefCode(String defCode) {
		this.defCode = defCode;
	}

	/** the table name */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	/** Y when the table lives on a data source other than the default one */
	public String getIsExternal() {
		return isExternal;
	}

	public void setIsExternal(String isExternal) {
		this.isExternal = isExternal;
	}

	public List<String> getColumns() {
		return columns;
	}

	public void setColumns(List<String> columns) {
		this.columns = columns;
	}
}
