/*
 * Offers a MongoDB tenant collection initialisation operation as a Spring service. Spring supplies
 * the business-object definition and table repositories through setter injection.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IMongoDBMgrService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Api(tags = { "MongoDB数据集合管理" }, value = "MongoDB数据集合管理")
@Service
public class MongoDBProvider extends GenericProvider implements IMongoDBMgrService {
	
	private BoDefRepository boDefRepository;
	
	private BoTableRepository boTableRepository;

	// Spring calls this after construction, so the field is still null inside the constructor.
	@Autowired
	public void setBoDefRepository(BoDefRepository boDefRepository) {
		this.boDefRepository = boDefRepository;
	}

	// This setter is injected the same way as the one above and is likewise called only after
	// construction.
	@Autowired
	public void setBoTableRepository(BoTableRepository boTableRepository) {
		this.boTableRepository = boTableRepository;
	}

	@ApiOperation(value = "MongoDB租户环境下集合初始化处理", notes = "MongoDB租户环境下集合初始化处理")
	@Override
	public APIResult<Void> collectionInitTenant() {
		// The result comes back with no data or message set, and neither repository is called.
		APIResult<Void> result = new APIResult<Void>();
		return result;
	}
}
