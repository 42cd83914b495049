// Stand-in for the IBPS platform's thread context (com.lc.ibps.base.core.util.ThreadContextUtil): this service keeps
// its thread state in the holders it clears one by one, so there is nothing more to clean.
package com.lc.ibps.base.core.util;

import com.lc.ibps.base.datasource.dynamic.DbContextHolder;

public class ThreadContextUtil {

	public static void cleanAll() {
		DbContextHolder.clearDataSource();
	}
}
