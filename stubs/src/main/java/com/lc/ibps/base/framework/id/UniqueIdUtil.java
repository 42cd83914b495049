// Stand-in for the IBPS platform's id generator (com.lc.ibps.base.framework.id.UniqueIdUtil): increasing numeric ids.
package com.lc.ibps.base.framework.id;

import java.util.concurrent.atomic.AtomicLong;

public class UniqueIdUtil {

	private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() * 1000);

	public static String getId() {
		return String.valueOf(LAST.incrementAndGet());
	}
}
