// Stand-in for the IBPS platform's data-source description (com.lc.ibps.base.datasource.config.entity.DataSourceVo),
// bound from the settings ibps.datasources.<alias>.*.
package com.lc.ibps.base.datasource.config.entity;

public class DataSourceVo {

	private String alias;
	private String name;
	private String dbType = "h2";
	private String url;
	private String username;
	private String password;
	private String tableCase = "upper";

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** the case of business table and column names on this data source: upper or lower */
	public String getTableCase() {
		return tableCase;
	}

	public void setTableCase(String tableCase) {
		this.tableCase = tableCase;
	}
}
