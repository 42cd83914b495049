// Stand-in for the IBPS SaaS tenant registry (com.lc.ibps.base.db.tenant.utils.TenantQueryUtil): with tenancy off
// there is no passed tenant; a tenant by id is just its id.
package com.lc.ibps.base.db.tenant.utils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TenantQueryUtil {

	@SuppressWarnings("rawtypes")
	public static List<Map> findAllPassed(String applicationName) {
		return Collections.emptyList();
	}

	public static Map<String, Object> get(String id) {
		return Map.of("id", id, "code", id);
	}
}
