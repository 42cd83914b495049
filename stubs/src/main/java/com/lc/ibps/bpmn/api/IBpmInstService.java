// Stand-in for the workflow service's process-instance API (com.lc.ibps.bpmn.api.IBpmInstService), called in-process.
package com.lc.ibps.bpmn.api;

import java.util.Map;

import com.lc.ibps.bpmn.persistence.model.FlowHistoryVo;
import com.lc.ibps.cloud.entity.APIResult;

public interface IBpmInstService {

	/** approval history and opinions of a task, instance or business key, keyed by the form's flow field */
	APIResult<Map<String, Object>> flowHistoryAndOpinion(FlowHistoryVo flowHistoryVo);
}
