// Stand-in for the IBPS common service's dictionary API (com.lc.ibps.common.api.IDictionaryService); implemented
// over the stand-in table IBPS_CAT_DICTIONARY by DictionaryService.
package com.lc.ibps.common.api;

import java.util.List;

import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;

public interface IDictionaryService {

	/** the items of the type named by the parameter typeKey that match the request's Q^ filters */
	APIResult<List<DictionaryPo>> findByKeyWithDynamic(APIRequest request);

	APIResult<List<DictionaryPo>> findByTypeKey(String typeKey);
}
