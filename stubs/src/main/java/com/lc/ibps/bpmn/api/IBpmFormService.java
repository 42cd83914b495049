// Stand-in for the workflow service's form API (com.lc.ibps.bpmn.api.IBpmFormService); BpmFormService answers it.
package com.lc.ibps.bpmn.api;

import java.util.Map;

import com.lc.ibps.bpmn.vo.FormOpinionInstDataVo;
import com.lc.ibps.cloud.entity.APIResult;

public interface IBpmFormService {

	APIResult<Map<String, Object>> getFormOpinionInstData(FormOpinionInstDataVo vo);
}
