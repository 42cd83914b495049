// Stand-in for the IBPS platform's business-object definitions (com.lc.ibps.base.bo.repository.BoDefRepository):
// rows of the stand-in table IBPS_BO_DEF; a form's BO is the one bound in IBPS_FORM_BO.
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

	public BoDefPo getByDefId(String defId) {
		return dao.get(defId);
	}

	public List<BoDefPo> findAll() {
		return dao.find(null);
	}

	/** every version of a BO code, the newest first */
	public List<BoDefPo> findByCode(String code) {
		return dao.find("CODE_ = ? ORDER BY VERSION_ DESC", code);
	}

	/** the BO of a code and version (no version: the newest); null when there is none */
	public BoDefPo getByCode(String code, Integer version) {
		List<BoDefPo> list = version == null ? findByCode(code) : dao.find("CODE_ = ? AND VERSION_ = ?", code, version);
		return list.isEmpty() ? null : list.get(0);
	}

	public BoDefPo getByFormId(String formId) {
		List<BoDefPo> list = dao.find("ID_ IN (SELECT BO_ID_ FROM IBPS_FORM_BO WHERE FORM_ID_ = ?)", formId);
		return list.isEmpty() ? null : list.get(0);
	}
}
