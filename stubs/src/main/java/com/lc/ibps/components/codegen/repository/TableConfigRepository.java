// Stand-in for the code generator's table configs (com.lc.ibps.components.codegen.repository.TableConfigRepository):
// rows of the stand-in table IBPS_CODEGEN_TABLE_CONFIG.
package com.lc.ibps.components.codegen.repository;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;

@Repository
public class TableConfigRepository {

	private final PoDao<TableConfigPo> dao;

	public TableConfigRepository(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<TableConfigPo>(jdbcTemplate, "IBPS_CODEGEN_TABLE_CONFIG", TableConfigPo.class);
	}

	public TableConfigPo getByFormId(String formId) {
		List<TableConfigPo> list = dao.find("FORM_ID_ = ?", formId);
		return list.isEmpty() ? null : list.get(0);
	}
}
