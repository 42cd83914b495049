/*
 * Plain holder for one column's name, type and comment, used as an element of the column list in
 * DatasetPo; the three-argument constructor fills all of them at once.
 */
package com.lc.ibps.form.data.persistence.vo;

/**
 * 数据集字段
 */
public class DatasetColumnVo {

	private String name;
	private String type;
	private String comment;

	public DatasetColumnVo() {
	}

	public DatasetColumnVo(String name, String type, String comment) {
		this.name = name;
		this.type = type;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
