// Stand-in for the IBPS platform's table tree node (com.lc.ibps.api.form.vo.TableTreeVo): a table, or one of its
// columns under it.
package com.lc.ibps.api.form.vo;

public class TableTreeVo {

	private final String id;
	private final String parentId;
	private final String name;
	private final String label;
	private final String type; // table or column
	private final boolean isPk;

	public TableTreeVo(String id, String parentId, String name, String label, String type, boolean isPk) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.label = label;
		this.type = type;
		this.isPk = isPk;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public boolean getIsPk() {
		return isPk;
	}
}
