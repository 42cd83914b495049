// Stand-in for the cloud framework's answer of download endpoints (PDF, files): a provider that wrote its own
// download and set its content type still returns an APIResult; once the download went out that answer is dropped,
// before it is written as JSON.
package com.lc.ibps.cloud.web;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.cloud.entity.APIResult;

@Component
public class DownloadResultConverter implements HttpMessageConverter<APIResult<?>> {

	@Override
	public boolean canRead(Class<?> clazz, MediaType mediaType) {
		return false;
	}

	/** only an APIResult under a content type other than JSON, which the endpoint set for its download */
	@Override
	public boolean canWrite(Class<?> clazz, MediaType mediaType) {
		return APIResult.class.isAssignableFrom(clazz) && mediaType != null && !mediaType.isCompatibleWith(MediaType.APPLICATION_JSON);
	}

	@Override
	public List<MediaType> getSupportedMediaTypes() {
		return Collections.singletonList(MediaType.ALL);
	}

	@Override
	public APIResult<?> read(Class<? extends APIResult<?>> clazz, HttpInputMessage inputMessage) {
		throw new HttpMessageNotReadableException("APIResult is not read here", inputMessage);
	}

	@Override
	public void write(APIResult<?> result, MediaType contentType, HttpOutputMessage outputMessage) throws IOException {
		HttpServletResponse response = ((ServletServerHttpResponse) outputMessage).getServletResponse();
		if (!response.isCommitted()) {
			response.setContentType("application/json;charset=UTF-8");
			response.getOutputStream().write(JacksonUtil.toJsonString(result).getBytes(StandardCharsets.UTF_8));
		}
	}
}
