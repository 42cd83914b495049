// Stand-in for the IBPS SaaS data-source authorisation (com.lc.ibps.saas.utils.TenantDatasourceUtil): with tenancy
// off every configured data source is allowed.
package com.lc.ibps.saas.utils;

import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;

public class TenantDatasourceUtil {

	public static boolean isAuth(String dsAlias) {
		return DataSourceUtil.getDataSourceVoByDsAlias(dsAlias) != null;
	}
}
