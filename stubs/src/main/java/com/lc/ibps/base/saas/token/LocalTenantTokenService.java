// Stand-in for the IBPS sign-in service's token issuer: the background jobs' access token is a fresh random one
// (sign-in is a stand-in, DESIGN.md).
package com.lc.ibps.base.saas.token;

import java.util.UUID;

import org.springframework.stereotype.Service;

@Service
public class LocalTenantTokenService implements ITenantTokenService {

	@Override
	public String getAccessToken() {
		return UUID.randomUUID().toString();
	}
}
