// Stand-in for the IBPS platform's request context snapshot (com.lc.ibps.api.base.entity.ContextBaseModelVo).
package com.lc.ibps.api.base.entity;

public class ContextBaseModelVo {

	private String userId;
	private String tenantId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
