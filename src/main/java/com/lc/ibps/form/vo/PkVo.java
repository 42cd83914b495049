/*
 * Carries a single primary key value as a mutable bean.
 */
package com.lc.ibps.form.vo;

/**
 * 主键
 */
public class PkVo {

	private String pk;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
}
