// Stand-in for the IBPS SaaS tenant context (com.lc.ibps.base.saas.context.TenantContext): thread-local holders;
// the current tenant is the request header X-Authorization-tenantid (DESIGN.md); tenancy is off unless db.tenant.enabled.
package com.lc.ibps.base.saas.context;

import java.util.Map;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.lc.ibps.base.db.tenant.utils.TenantUtil;

public class TenantContext {

	public static final String TENANT_HEADER = "X-Authorization-tenantid";

	private static final ThreadLocal<Map<String, Object>> FORCE_TENANT = new ThreadLocal<Map<String, Object>>();
	private static final ThreadLocal<Boolean> TENANT_DATASOURCE = new ThreadLocal<Boolean>();
	private static final ThreadLocal<Boolean> IGNORE_ONE = new ThreadLocal<Boolean>();
	private static final ThreadLocal<String> TENANT_TOKEN = new ThreadLocal<String>();

	public static String getCurrentTenantId() {
		Map<String, Object> forced = FORCE_TENANT.get();
		if (forced != null) {
			return String.valueOf(forced.get("id"));
		}
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return attributes == null ? null : attributes.getRequest().getHeader(TENANT_HEADER);
	}

	/** the current tenant as a map (id), or the one forced on this thread */
	public static Map<String, Object> getTenant() {
		Map<String, Object> forced = FORCE_TENANT.get();
		if (forced != null) {
			return forced;
		}
		String id = getCurrentTenantId();
		return id == null ? null : Map.of("id", id, "code", id);
	}

	public static void forceTenantObject(Map<String, Object> tenant) {
		FORCE_TENANT.set(tenant);
	}

	public static void clearForceTenantObject() {
		FORCE_TENANT.remove();
	}

	public static boolean isTenantEnabled() {
		return TenantUtil.isTenantEnabled();
	}

	/** a portal user is one with no tenant */
	public static boolean isPortalUser() {
		return getCurrentTenantId() == null;
	}

	public static boolean isTenantDatasource() {
		return Boolean.TRUE.equals(TENANT_DATASOURCE.get());
	}

	public static void setTenantDatasource(boolean tenantDatasource) {
		TENANT_DATASOURCE.set(tenantDatasource);
	}

	public static void clearTenantDatasource() {
		TENANT_DATASOURCE.remove();
	}

	/** a tenant's data source alias; none when tenancy is off */
	public static String getTenantDsAlias() {
		return null;
	}

	public static void ignoreOne(boolean ignore) {
		IGNORE_ONE.set(ignore);
	}

	public static void clearIgnoreOne() {
		IGNORE_ONE.remove();
	}

	public static void setTenantToken(String token) {
		TENANT_TOKEN.set(token);
	}

	public static void clear() {
		FORCE_TENANT.remove();
		TENANT_DATASOURCE.remove();
		IGNORE_ONE.remove();
		TENANT_TOKEN.remove();
	}
}
