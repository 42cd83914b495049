// Stand-in for the IBPS platform's web request helpers (com.lc.ibps.base.web.util.RequestUtil).
package com.lc.ibps.base.web.util;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.cloud.entity.APIResult;

public class RequestUtil {

	/** writes the failed answer as JSON in place of the expected download */
	public static void responseError(HttpServletResponse response, APIResult<?> result) throws IOException {
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(JacksonUtil.toJsonString(result));
		response.getWriter().flush();
	}
}
