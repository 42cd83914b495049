// Stand-in for the IBPS cloud framework's query request (com.lc.ibps.cloud.entity.APIRequest):
// parameters, a page and sorts, as DESIGN.md gives its JSON.
package com.lc.ibps.cloud.entity;

import java.util.ArrayList;
import java.util.List;

public class APIRequest {

	private List<APIRequestParameter> parameters = new ArrayList<APIRequestParameter>();
	private APIRequestPage requestPage = new APIRequestPage();
	private List<APIRequestSorts> sorts = new ArrayList<APIRequestSorts>();

	public List<APIRequestParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<APIRequestParameter> parameters) {
		this.parameters = parameters;
	}

	public void addParameters(APIRequestParameter parameter) {
		this.parameters.add(parameter);
	}

	public void addParameters(String key, Object value) {
		this.parameters.add(new APIRequestParameter(key, value));
	}

	public boolean containParameterKey(String key) {
		for (APIRequestParameter parameter : parameters) {
			if (key.equals(parameter.getKey())) {
				return true;
			}
		}
		return false;
	}

	public APIRequestPage getRequestPage() {
		return requestPage;
	}

	public void setRequestPage(APIRequestPage requestPage) {
		this.requestPage = requestPage;
	}

	public List<APIRequestSorts> getSorts() {
		return sorts;
	}

	public void setSorts(List<APIRequestSorts> sorts) {
		this.sorts = sorts;
	}

	public static class APIRequestPage {
		private int pageNo = 1;
		private int limit = 20;

		public int getPageNo() {
			return pageNo;
		}

		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}

		public int getLimit() {
			return limit;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}
	}

	public static class APIRequestSorts {
		private String field;
		private String order;

		public String getField() {
			return field;
		}

		public void setField(String field) {
			this.field = field;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}
	}
}
