// Stand-in for the IBPS cloud framework's request parameter (com.lc.ibps.cloud.entity.APIRequestParameter):
// a key and value, or a group (relation and parameters).
package com.lc.ibps.cloud.entity;

import java.util.ArrayList;
import java.util.List;

public class APIRequestParameter {

	private String key;
	private Object value;
	private String relation;
	private List<APIRequestParameter> parameters = new ArrayList<APIRequestParameter>();

	public APIRequestParameter() {
	}

	public APIRequestParameter(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public List<APIRequestParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<APIRequestParameter> parameters) {
		this.parameters = parameters;
	}

	@Override
	public String toString() {
		return key + "=" + (relation != null ? relation + parameters : value);
	}
}
