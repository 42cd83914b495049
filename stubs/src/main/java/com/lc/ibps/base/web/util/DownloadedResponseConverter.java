// Stand-in for the IBPS platform's handling of a download's answer (com.lc.ibps.base.web.util): once a provider has sent
// a file (RequestUtil.downLoadFile commits the response), the APIResult it still returns is not written after it.
package com.lc.ibps.base.web.util;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.lc.ibps.cloud.entity.APIResult;

@Component
public class DownloadedResponseConverter extends AbstractHttpMessageConverter<APIResult<?>> {

	public DownloadedResponseConverter() {
		super(MediaType.APPLICATION_OCTET_STREAM);
	}

	@Override
	protected boolean supports(Class<?> clazz) {
		return APIResult.class.isAssignableFrom(clazz);
	}

	@Override
	public boolean canRead(Class<?> clazz, MediaType mediaType) {
		return false;
	}

	/** only for a response a download has already committed */
	@Override
	public boolean canWrite(Class<?> clazz, MediaType mediaType) {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return super.canWrite(clazz, mediaType) && attributes != null && attributes.getResponse() != null && attributes.getResponse().isCommitted();
	}

	@Override
	protected APIResult<?> readInternal(Class<? extends APIResult<?>> clazz, HttpInputMessage inputMessage) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void writeInternal(APIResult<?> result, HttpOutputMessage outputMessage) {
		// the file already sent is the answer
	}
}
