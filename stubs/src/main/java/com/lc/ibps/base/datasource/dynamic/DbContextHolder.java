// Stand-in for the IBPS platform's data-source switch (com.lc.ibps.base.datasource.dynamic.DbContextHolder): the
// alias chosen on this thread.
package com.lc.ibps.base.datasource.dynamic;

public class DbContextHolder {

	private static final ThreadLocal<String> ALIAS = new ThreadLocal<String>();

	public static void setDataSource(String dsAlias, String dbType) {
		ALIAS.set(dsAlias);
	}

	public static String getDataSource() {
		return ALIAS.get() == null ? DataSourceUtil.getDefaultDsAlias() : ALIAS.get();
	}

	public static void clearDataSource() {
		ALIAS.remove();
	}
}
