// Stand-in for the IBPS cloud framework's request-scoped values (com.lc.ibps.cloud.request.RequestLocal).
package com.lc.ibps.cloud.request;

import org.springframework.web.context.request.RequestContextHolder;

public class RequestLocal {

	public static void remove() {
		RequestContextHolder.resetRequestAttributes();
	}
}
