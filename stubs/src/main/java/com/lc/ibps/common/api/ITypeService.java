// Stand-in for the common service's type API (com.lc.ibps.common.api.ITypeService); implemented over the stand-in
// table IBPS_CAT_TYPE by TypeService.
package com.lc.ibps.common.api;

import java.util.List;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.cat.persistence.entity.TypePo;

public interface ITypeService {

	APIResult<List<TypePo>> findByCategoryKey(String categoryKey);
}
