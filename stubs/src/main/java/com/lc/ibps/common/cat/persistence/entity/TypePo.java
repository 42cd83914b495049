// Stand-in for the common service's type (category node) (com.lc.ibps.common.cat.persistence.entity.TypePo): a row of
// the stand-in table IBPS_CAT_TYPE.
package com.lc.ibps.common.cat.persistence.entity;

public class TypePo {

	private String id;
	private String categoryKey;
	private String name;
	private String typeKey;
	private String parentId;
	private Integer sn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryKey() {
		return categoryKey;
	}

	public void setCategoryKey(String categoryKey) {
		this.categoryKey = categoryKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}
}
