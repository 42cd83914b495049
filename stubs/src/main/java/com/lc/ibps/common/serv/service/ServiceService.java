// Stand-in for the IBPS common service's service provider: rows of IBPS_SERVICE. A request's Q^ keys and plain keys
// naming a column filter the rows (plain NAME_: name contains the value; others: equal).
package com.lc.ibps.common.serv.service;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IServiceService;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

@Service
public class ServiceService extends GenericProvider implements IServiceService {

	private final PoDao<ServicePo> dao;

	public ServiceService(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<ServicePo>(jdbcTemplate, "IBPS_SERVICE", ServicePo.class);
	}

	@Override
	public APIResult<APIPageList<ServicePo>> query(APIRequest request) {
		APIResult<APIPageList<ServicePo>> result = new APIResult<APIPageList<ServicePo>>();
		QueryFilter filter = getQueryFilter(request);
		filter.getParams().forEach((key, value) -> {
			if (key.matches("[A-Z_]+_") && BeanUtils.isNotEmpty(value)) {
				filter.getFieldLogic().addFilter(key, value, "NAME_".equals(key) ? QueryOP.LIKE : QueryOP.EQUAL);
			}
		});
		result.setData(getAPIPageList(dao.query(filter)));
		return result;
	}

	@Override
	public APIResult<ServicePo> loadByKey(String key) {
		APIResult<ServicePo> result = new APIResult<ServicePo>();
		List<ServicePo> list = dao.find("KEY_ = ?", key);
		if (list.isEmpty()) {
			result.setState(StateEnum.REQUEST_407.getCode());
			result.setCause("service not found: " + key);
		} else {
			result.setData(list.get(0));
		}
		return result;
	}
}
