// Stand-in for the IBPS common service's service API (com.lc.ibps.common.api.IServiceService): third-party services
// registered in the platform (stand-in table IBPS_SERVICE).
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

public interface IServiceService {

	APIResult<APIPageList<ServicePo>> query(APIRequest request);

	APIResult<ServicePo> loadByKey(String key);
}
