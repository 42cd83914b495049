// Stand-in for the workflow service's process-definition API (com.lc.ibps.bpmn.api.IBpmDefinitionService), called in-process.
package com.lc.ibps.bpmn.api;

import com.lc.ibps.cloud.entity.APIResult;

public interface IBpmDefinitionService {

	/** whether a flow uses one of the print templates; the ids are LIKE patterns (%id%) */
	APIResult<Boolean> checkPrintTempalteUsed(String[] printTemplateIds);
}
