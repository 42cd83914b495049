// Stand-in for the workflow service's process-instance provider (com.lc.ibps.bpmn.provider.BpmInstProvider):
// the workflow engine is not rebuilt here (DESIGN.md), so no process ever ran: every history request answers
// success with no process data.
package com.lc.ibps.bpmn.provider;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.persistence.model.FlowHistoryVo;
import com.lc.ibps.cloud.entity.APIResult;

@Service
public class BpmInstProvider implements IBpmInstService {

	@Override
	public APIResult<Map<String, Object>> flowHistoryAndOpinion(FlowHistoryVo flowHistoryVo) {
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		result.setData(new HashMap<String, Object>());
		return result;
	}
}
