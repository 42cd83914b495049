// Stand-in for the IBPS platform's table description (com.lc.ibps.api.form.vo.TableVo): name, comment, primary key,
// columns (name, label, type) and sub-tables.
package com.lc.ibps.api.form.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TableVo {

	private String name;
	private String comment;
	private String pk;
	private List<Map<String, String>> columns = new ArrayList<Map<String, String>>();
	private List<TableVo> subTableList = new ArrayList<TableVo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public List<Map<String, String>> getColumns() {
		return columns;
	}

	public List<TableVo> getSubTableList() {
		return subTableList;
	}
}
