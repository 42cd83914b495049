// Stand-in for the IBPS cloud framework's request helper (com.lc.ibps.cloud.utils.RequestUtil): the plain value of
// a request parameter (not a Q^ filter) as text.
package com.lc.ibps.cloud.utils;

import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;

public class RequestUtil {

	public static String getString(APIRequest request, String key) {
		return getString(request, key, "");
	}

	public static String getString(APIRequest request, String key, String defaultValue) {
		if (request.getParameters() != null) {
			for (APIRequestParameter parameter : request.getParameters()) {
				if (key.equals(parameter.getKey()) && parameter.getValue() != null) {
					return String.valueOf(parameter.getValue());
				}
			}
		}
		return defaultValue;
	}
}
