// Stand-in for the IBPS platform's web helper (com.lc.ibps.base.web.util.RequestUtil): sends a file to the client
// as a download, or a failed answer as JSON in place of the expected download.
package com.lc.ibps.base.web.util;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.cloud.entity.APIResult;

public class RequestUtil {

	public static void downLoadFile(HttpServletRequest request, HttpServletResponse response, String filePath, String fileName) throws IOException {
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8));
		response.setContentLengthLong(Files.size(Paths.get(filePath)));
		Files.copy(Paths.get(filePath), response.getOutputStream());
		response.getOutputStream().flush();
	}

	public static void responseError(HttpServletResponse response, APIResult<?> result) throws IOException {
		if (!response.isCommitted()) {
			response.resetBuffer();
		}
		response.setContentType("application/json;charset=UTF-8");
		response.getOutputStream().write(JacksonUtil.toJsonString(result).getBytes(StandardCharsets.UTF_8));
		response.getOutputStream().flush();
	}
}
