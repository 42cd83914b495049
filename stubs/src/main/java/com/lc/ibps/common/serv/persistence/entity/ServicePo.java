// Stand-in for the IBPS common service's service record (com.lc.ibps.common.serv.persistence.entity.ServicePo): a row
// of the stand-in table IBPS_SERVICE: a third-party HTTP service (or a directory of them).
package com.lc.ibps.common.serv.persistence.entity;

public class ServicePo {

	private String id;
	private String key;
	private String name;
	private String isDir;
	private String url;
	private String method;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsDir() {
		return isDir;
	}

	public void setIsDir(String isDir) {
		this.isDir = isDir;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
