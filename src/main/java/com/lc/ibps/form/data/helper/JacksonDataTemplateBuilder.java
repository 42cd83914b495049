/*
 * Turns a data template entity into a mutable property map through JacksonUtil, so responses can
 * carry and edit it.
 */
package com.lc.ibps.form.data.helper;

import java.util.Map;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;

/**
 * 数据模版 JSON 构建
 */
public class JacksonDataTemplateBuilder {

	/**
	 * 数据模版的响应数据：模版各属性（key、name、datasetKey、unique…）的可修改 Map
	 */
	public static Map<String, Object> buildResponseData(DataTemplatePo po) {
		return JacksonUtil.toMap(po);
	}
}
