// Stand-in for the IBPS common service's dictionaries (a sibling server in the platform): items are rows of the
// stand-in table IBPS_CAT_DICTIONARY, in SN_ order.
package com.lc.ibps.common.cat.service;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;

@Service
public class DictionaryService extends GenericProvider implements IDictionaryService {

	private final PoDao<DictionaryPo> dao;

	public DictionaryService(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<DictionaryPo>(jdbcTemplate, "IBPS_CAT_DICTIONARY", DictionaryPo.class);
	}

	@Override
	public APIResult<List<DictionaryPo>> findByKeyWithDynamic(APIRequest request) {
		QueryFilter filter = getQueryFilter(request);
		return find(filter, MapUtil.getString(filter.getParams(), "typeKey"));
	}

	@Override
	public APIResult<List<DictionaryPo>> findByTypeKey(String typeKey) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.setPage(null);
		return find(filter, typeKey);
	}

	private APIResult<List<DictionaryPo>> find(QueryFilter filter, String typeKey) {
		APIResult<List<DictionaryPo>> result = new APIResult<List<DictionaryPo>>();
		if (filter.getFieldSortList().isEmpty()) {
			filter.getFieldSortList().add(new DefaultQueryFilter.Sort("SN_", false));
		}
		try {
			result.setData(dao.query(filter, "TYPE_KEY_ = ?", typeKey));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR.getCode(), StateEnum.ERROR.getText(), e);
		}
		return result;
	}
}
