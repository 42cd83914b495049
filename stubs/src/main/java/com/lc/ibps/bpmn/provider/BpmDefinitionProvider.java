// Stand-in for the workflow service's process-definition provider (com.lc.ibps.bpmn.provider.BpmDefinitionProvider):
// the print templates that flows use are rows of the stand-in table IBPS_BPM_PRINT_TEMPLATE (DEF_KEY_, PRINT_TEMPLATE_ID_).
package com.lc.ibps.bpmn.provider;

import java.util.Collections;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.bpmn.api.IBpmDefinitionService;
import com.lc.ibps.cloud.entity.APIResult;

@Service
public class BpmDefinitionProvider implements IBpmDefinitionService {

	private final JdbcTemplate jdbcTemplate;

	public BpmDefinitionProvider(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public APIResult<Boolean> checkPrintTempalteUsed(String[] printTemplateIds) {
		String where = String.join(" OR ", Collections.nCopies(printTemplateIds.length, "PRINT_TEMPLATE_ID_ LIKE ?"));
		Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM IBPS_BPM_PRINT_TEMPLATE WHERE " + where, Integer.class, (Object[]) printTemplateIds);
		APIResult<Boolean> result = new APIResult<Boolean>();
		result.setData(count > 0);
		return result;
	}
}
