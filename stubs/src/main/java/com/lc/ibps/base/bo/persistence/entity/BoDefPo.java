// Stand-in for the IBPS platform's business-object definition (com.lc.ibps.base.bo.persistence.entity.BoDefPo):
// a row of the stand-in table IBPS_BO_DEF (DESIGN.md).
package com.lc.ibps.base.bo.persistence.entity;

public class BoDefPo {

	private String id;
	private String code;
	private String name;
	private Integer version;
	private String dsAlias;
	private String tblName;
	private String isCreateTable;
	private String storage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getTblName() {
		return tblName;
	}

	public void setTblName(String tblName) {
		this.tblName = tblName;
	}

	public String getIsCreateTable() {
		return isCreateTable;
	}

	public void setIsCreateTable(String isCreateTable) {
		this.isCreateTable = isCreateTable;
	}

	/** table or mongodb */
	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public boolean isMongodbStorage() {
		return "mongodb".equalsIgnoreCase(storage);
	}
}
