// Stand-in for the IBPS platform's BO data object (com.lc.ibps.base.bo.model.DataObjectModel): one row of a BO's
// table as JSON (keys = column names, primary key ID_), with the BO code and version and the caller's context.
package com.lc.ibps.base.bo.model;

import java.util.Map;

import com.lc.ibps.base.core.util.JacksonUtil;

public class DataObjectModel {

	public static final String PK = "ID_";

	private String boCode;
	private Integer version;
	private String data;
	private String tenantId;
	private String curUserId;
	private String curAccount;
	private String optIp;
	private Integer pageVersion;
	private String formOptions;

	public DataObjectModel(String boCode, Integer version, String data) {
		this.boCode = boCode;
		this.version = version;
		this.data = data;
	}

	/** the value of the data's primary key (ID_, any case); null when it has none */
	public String getPk() {
		for (Map.Entry<String, Object> e : JacksonUtil.toMap(data).entrySet()) {
			if (PK.equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().toString().isEmpty()) {
				return e.getValue().toString();
			}
		}
		return null;
	}

	public String getBoCode() {
		return boCode;
	}

	/** the BO's version */
	public Integer getVersion() {
		return version;
	}

	/** the row as JSON; null when there is no row */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public void setCurUserId(String curUserId) {
		this.curUserId = curUserId;
	}

	public void setCurAccount(String curAccount) {
		this.curAccount = curAccount;
	}

	public void setOptIp(String optIp) {
		this.optIp = optIp;
	}

	public void setPageVersion(Integer pageVersion) {
		this.pageVersion = pageVersion;
	}

	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}
}
