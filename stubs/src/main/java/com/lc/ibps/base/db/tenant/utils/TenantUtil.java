// Stand-in for the IBPS SaaS tenant helpers (com.lc.ibps.base.db.tenant.utils.TenantUtil): tenancy is off unless
// db.tenant.enabled; with no tenant services the schema helpers leave names and SQL as they are.
package com.lc.ibps.base.db.tenant.utils;

import com.lc.ibps.base.core.util.AppUtil;

public class TenantUtil {

	public static boolean isTenantEnabled() {
		return AppUtil.getProperty("db.tenant.enabled", Boolean.class, false);
	}

	public static String getProviderId() {
		return AppUtil.getApplicationName();
	}

	public static class TenantSchemaUtil {

		/** the tenant's own data source alias; none: the tenant shares the current one */
		public static String getRealDsAlias(String tenantId, String providerId) {
			return null;
		}

		public static String getRealSchemaName(String tenantId, String providerId) {
			return null;
		}

		public static String getSchemaType(String tenantId, String providerId) {
			return "schema";
		}
	}

	public static class TenantSchemaDmlUtil {

		public static String createTenantSql(String tenantId, String sql) {
			return sql;
		}

		public static String getSchemaDmlSqlByTenantName(String schemaName, String sql) {
			return sql;
		}
	}
}
