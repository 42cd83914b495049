// Stand-in for the IBPS common service's service caller (com.lc.ibps.common.utils.ServiceUtils): makes the real HTTP
// call a service map describes (method, address, requestData as JSON; for GET the data become query parameters) and
// answers the response body; a status other than 2xx is an error.
package com.lc.ibps.common.utils;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;

public class ServiceUtils {

	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	public static String executeForString(Map<String, Object> serviceMap, Map<String, Object> allResponseData) throws Exception {
		String method = MapUtil.getString(serviceMap, "method", "GET").toUpperCase();
		String address = MapUtil.getString(serviceMap, "address");
		String data = MapUtil.getString(serviceMap, "requestData", "{}");
		HttpRequest.BodyPublisher body = HttpRequest.BodyPublishers.noBody();
		if ("GET".equals(method)) {
			String query = JacksonUtil.toMap(data).entrySet().stream()
					.map(e -> e.getKey() + "=" + URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
			address = query.isEmpty() ? address : address + (address.contains("?") ? "&" : "?") + query;
		} else {
			body = HttpRequest.BodyPublishers.ofString(data);
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(address)).timeout(Duration.ofSeconds(30))
				.header("Content-Type", "application/json;charset=UTF-8").method(method, body).build();
		HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		if (response.statusCode() / 100 != 2) {
			throw new IllegalStateException("HTTP " + response.statusCode() + " from " + address + ": " + response.body());
		}
		return response.body();
	}
}
