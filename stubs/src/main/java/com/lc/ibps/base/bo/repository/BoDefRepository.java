// Stand-in for the IBPS platform's business-object definitions (com.lc.ibps.base.bo.repository.BoDefRepository):
// rows of the stand-in table IBPS_BO_DEF.
package com.lc.ibps.base.bo.repository;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.persistence.PoDao;

@Repository
public class BoDefRepository {

	private final PoDao<BoDefPo> dao;

	public BoDefRepository(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<BoDefPo>(jdbcTemplate, "IBPS_BO_DEF", BoDefPo.class);
	}

	public BoDefPo get(String id) {
		return dao.get(id);
	}

	public List<BoDefPo> findAll() {
		return dao.find(null);
	}
}
