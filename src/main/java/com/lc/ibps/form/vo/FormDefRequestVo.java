/*
 * Request body that carries a form's JSON as text.
 */
package com.lc.ibps.form.vo;

/**
 * 表单保存请求：data为表单JSON
 */
public class FormDefRequestVo {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
