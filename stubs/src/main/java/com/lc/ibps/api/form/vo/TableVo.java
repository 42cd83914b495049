// Stand-in for the IBPS platform's table description (com.lc.ibps.api.form.vo.TableVo): a table of the table meta with
// its primary key and sub-tables.
package com.lc.ibps.api.form.vo;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.base.framework.table.model.Table;

public class TableVo extends Table {

	private String pk;
	private List<TableVo> subTableList = new ArrayList<TableVo>();

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public List<TableVo> getSubTableList() {
		return subTableList;
	}
}
