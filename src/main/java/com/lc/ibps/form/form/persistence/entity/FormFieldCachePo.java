/*
 * Describes one cached lookup that form fields use: its cache region, type, key and an options
 * string. FormFieldCacheRepository turns type, key and options into the cache key and reads the
 * value from the region.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单字段缓存请求表：表 IBPS_FORM_FIELD_CACHE 的一行（缓存区域、类型 dictionary/valuesource/dynamic、键、字段选项）
 */
public class FormFieldCachePo {

	private String id;
	/**
	 * Used as the J2Cache region name when the cached value is read.
	 */
	private String region;
	private String type;
	private String key;
	/**
	 * Two requests whose options strings differ get different cache keys, because the key ends in
	 * the hash of this string.
	 */
	private String options;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}
