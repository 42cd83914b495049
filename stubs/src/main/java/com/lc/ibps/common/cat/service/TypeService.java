// Stand-in for the common service's types (com.lc.ibps.common.cat.service): the rows of IBPS_CAT_TYPE of a category,
// by sequence number.
package com.lc.ibps.common.cat.service;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.ITypeService;
import com.lc.ibps.common.cat.persistence.entity.TypePo;

@Service
public class TypeService implements ITypeService {

	private final PoDao<TypePo> dao;

	public TypeService(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<TypePo>(jdbcTemplate, "IBPS_CAT_TYPE", TypePo.class);
	}

	@Override
	public APIResult<List<TypePo>> findByCategoryKey(String categoryKey) {
		APIResult<List<TypePo>> result = new APIResult<List<TypePo>>();
		result.setData(dao.find("CATEGORY_KEY_ = ? ORDER BY SN_", categoryKey));
		return result;
	}
}
