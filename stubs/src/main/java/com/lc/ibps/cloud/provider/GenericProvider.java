// Stand-in for the IBPS cloud framework's provider base (com.lc.ibps.cloud.provider.GenericProvider): the logger,
// exception answers, request -> QueryFilter and rows -> APIPageList.
package com.lc.ibps.cloud.provider;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.model.DefaultFieldLogic;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.model.PageList;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class GenericProvider {

	protected Logger logger = LoggerFactory.getLogger(getClass());

	/** a failed answer: a BaseException's own state and message win over the given ones; the cause is the error's message */
	protected void setExceptionResult(APIResult<?> result, int state, String message, Exception e) {
		logger.error(e.getMessage(), e);
		if (e instanceof BaseException && ((BaseException) e).getState() != 0) {
			result.setState(((BaseException) e).getState());
			result.setMessage(e.getMessage());
		} else {
			result.setState(state);
			result.setMessage(message);
		}
		result.setCause(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
	}

	/** Q^column^op keys become filters, groups become filter groups, other keys plain parameters; page and sorts follow */
	protected QueryFilter getQueryFilter(APIRequest request) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		List<APIRequestParameter> plain = new ArrayList<APIRequestParameter>();
		DefaultFieldLogic root = filter.getFieldLogic();
		addParameters(root, request.getParameters(), plain);
		for (APIRequestParameter parameter : plain) {
			filter.addParamsFilter(parameter.getKey(), parameter.getValue());
		}
		APIRequest.APIRequestPage page = request.getRequestPage();
		filter.setPage(page == null ? null : new DefaultQueryFilter.Page(page.getPageNo(), page.getLimit()));
		List<DefaultQueryFilter.Sort> sorts = new ArrayList<DefaultQueryFilter.Sort>();
		if (request.getSorts() != null) {
			for (APIRequest.APIRequestSorts sort : request.getSorts()) {
				sorts.add(new DefaultQueryFilter.Sort(sort.getField(), "DESC".equalsIgnoreCase(sort.getOrder())));
			}
		}
		filter.setFieldSortList(sorts);
		return filter;
	}

	private void addParameters(DefaultFieldLogic logic, List<APIRequestParameter> parameters, List<APIRequestParameter> plain) {
		if (parameters == null) {
			return;
		}
		for (APIRequestParameter parameter : parameters) {
			if (BeanUtils.isNotEmpty(parameter.getRelation()) && BeanUtils.isNotEmpty(parameter.getParameters())) {
				DefaultFieldLogic group = new DefaultFieldLogic(FieldRelation.valueOf(parameter.getRelation().toUpperCase()));
				addParameters(group, parameter.getParameters(), plain);
				logic.addGroup(group);
			} else if (parameter.getKey() != null && parameter.getKey().startsWith("Q^")) {
				if (BeanUtils.isEmpty(parameter.getValue())) {
					continue;
				}
				String[] parts = parameter.getKey().split("\\^");
				FieldRelation join = BeanUtils.isEmpty(parameter.getRelation()) ? null : FieldRelation.valueOf(parameter.getRelation().toUpperCase());
				logic.addFilterWithRealValue(parts[1], null, parameter.getValue(), parameter.getValue(), QueryOP.fromSuffix(parts.length > 2 ? parts[2] : "S"), join);
			} else {
				plain.add(parameter);
			}
		}
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> list) {
		APIPageList<T> pageList = new APIPageList<T>();
		pageList.setDataResult(list);
		if (list instanceof PageList) {
			PageList<T> page = (PageList<T>) list;
			pageList.setPageResult(new APIPageList.PageResult(page.getPage(), page.getLimit(), page.getTotalCount()));
		} else {
			int size = list == null ? 0 : list.size();
			pageList.setPageResult(new APIPageList.PageResult(1, size, size));
		}
		return pageList;
	}

	/** the current HTTP request */
	protected HttpServletRequest getRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	/** the current HTTP response */
	protected HttpServletResponse getResponse() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
	}
}
