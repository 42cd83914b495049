// Stand-in for the IBPS platform's sign-in context (com.lc.ibps.base.web.context.ContextUtil): the current user is
// the request header X-Authorization-userid (DESIGN.md), the access token a thread-local.
package com.lc.ibps.base.web.context;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ContextUtil {

	public static final String USER_HEADER = "X-Authorization-userid";

	private static final ThreadLocal<String> ACCESS_TOKEN = new ThreadLocal<String>();

	static HttpServletRequest currentRequest() {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return attributes == null ? null : attributes.getRequest();
	}

	public static String getCurrentUserId() {
		HttpServletRequest request = currentRequest();
		return request == null ? null : request.getHeader(USER_HEADER);
	}

	public static String getCurrentUserAccount() {
		return getCurrentUserId();
	}

	public static String getCurrentUserIp() {
		HttpServletRequest request = currentRequest();
		return request == null ? null : request.getRemoteAddr();
	}

	public static void setCurrentAccessToken(String accessToken) {
		ACCESS_TOKEN.set(accessToken);
	}

	public static void cleanAll() {
		ACCESS_TOKEN.remove();
	}
}
