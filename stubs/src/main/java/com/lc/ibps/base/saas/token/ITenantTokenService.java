// Stand-in for the IBPS SaaS token service (com.lc.ibps.base.saas.token.ITenantTokenService).
package com.lc.ibps.base.saas.token;

public interface ITenantTokenService {

	String getAccessToken();
}
