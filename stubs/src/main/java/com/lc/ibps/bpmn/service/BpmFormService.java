// Stand-in for the workflow service's form API (DESIGN.md: the workflow engine is not rebuilt): success with no
// process data, since no process instance runs on any business key here.
package com.lc.ibps.bpmn.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.lc.ibps.bpmn.api.IBpmFormService;
import com.lc.ibps.bpmn.vo.FormOpinionInstDataVo;
import com.lc.ibps.cloud.entity.APIResult;

@Service
public class BpmFormService implements IBpmFormService {

	@Override
	public APIResult<Map<String, Object>> getFormOpinionInstData(FormOpinionInstDataVo vo) {
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		result.setData(new HashMap<String, Object>());
		return result;
	}
}
