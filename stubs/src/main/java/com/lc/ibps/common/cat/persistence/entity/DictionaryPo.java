// Stand-in for the IBPS common service's dictionary item (com.lc.ibps.common.cat.persistence.entity.DictionaryPo):
// a row of the stand-in table IBPS_CAT_DICTIONARY, grouped by its type key.
package com.lc.ibps.common.cat.persistence.entity;

import java.io.Serializable;

public class DictionaryPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String typeKey;
	private String key;
	private String name;
	private String parentId;
	private Integer sn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
