// Stand-in for the IBPS platform's request holder (com.lc.ibps.base.web.context.RequestContext): nothing is held
// beside Spring's RequestContextHolder, so clearing resets that.
package com.lc.ibps.base.web.context;

import org.springframework.web.context.request.RequestContextHolder;

public class RequestContext {

	public static void clearHttpReqResponse() {
		RequestContextHolder.resetRequestAttributes();
	}
}
