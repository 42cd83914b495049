/*
 * Exposes data sync records as a service. Paged and single-record reads go straight to the
 * repository, while save, batch delete and mark-as-handled go through the injected domain object.
 * Both collaborators arrive by setter injection, and the same instances serve every request. Each
 * operation builds a fresh APIResult and catches any exception, turning it into one shared error
 * code and text. Callers therefore check the result instead of catching exceptions.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IDataSyncRecordService;
import com.lc.ibps.form.data.domain.DataSyncRecord;
import com.lc.ibps.form.data.persistence.entity.DataSyncRecordPo;
import com.lc.ibps.form.data.repository.DataSyncRecordRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * 描述：<数据同步记录管理>控制器类
 * </pre>
 */
@Api(tags = "数据同步记录管理", value = "数据同步记录管理")
@Service
public class DataSyncRecordProvider extends GenericProvider implements IDataSyncRecordService {


	/**
	 * Serves the read side only: query and get use it, and none of the write operations touch it
	 * directly.
	 */
	private DataSyncRecordRepository dataSyncRecordRepository;

	@Autowired
	public void setDataSyncRecordRepository(DataSyncRecordRepository dataSyncRecordRepository) {
		this.dataSyncRecordRepository = dataSyncRecordRepository;
	}

	/**
	 * Serves the write side: save, remove and handled all delegate to this one injected instance,
	 * which is shared by every request.
	 */
	private DataSyncRecord dataSyncRecord;

	@Autowired
	public void setDataSyncRecord(DataSyncRecord dataSyncRecord){
		this.dataSyncRecord = dataSyncRecord;
	}

	/**
	 *
	 * 根据传入APIRequest，转换为QueryFilter（其中有查询条件），并返回数据同步记录分页列表
	 *
	 */
	@ApiOperation(value = "数据同步记录列表(分页条件查询)数据", notes = "数据同步记录列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<DataSyncRecordPo>> query(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)
			@RequestBody(required = true) APIRequest request) throws Exception {
		// The data stays unset when anything in the try block fails, and the catch fills in the
		// error code and text instead.
		APIResult<APIPageList<DataSyncRecordPo>> result = new APIResult<APIPageList<DataSyncRecordPo>>();
		try {
			//QueryFilter中构造条件
			QueryFilter queryFilter = this.getQueryFilter(request);
			// query:直接根据传入request生成QueryFilter。
			List<DataSyncRecordPo> dataSyncRecordPos = dataSyncRecordRepository.query(queryFilter);
			// getQueryFilter and getAPIPageList are inherited from GenericProvider; the filter
			// carries the request's conditions and the list is wrapped as a page for the response.
			APIPageList<DataSyncRecordPo> pageList = this.getAPIPageList(dataSyncRecordPos);
			result.setData(pageList);
		}catch ( Exception e) {
			// Every method here reports the same sync-data error code, so the code alone does not
			// show which operation failed; the exception passed along carries the detail.
			setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_SYNC_DATA.getCode(), StateEnum.ERROR_DATA_TEMPLATE_SYNC_DATA.getText(), e);
		}
			return result;
	}

	@ApiOperation(value = "根据传入id查询，并返回数据同步记录信息", notes = "根据传入id查询，并返回数据同步记录信息")
	@Override
	public APIResult<DataSyncRecordPo> get(@ApiParam(name = "id", value = "数据同步记录id", required = true)
									 @RequestParam(name = "id", required = true) String id) throws Exception {
		APIResult<DataSyncRecordPo> result = new APIResult<DataSyncRecordPo>();
		try {
			// Whatever the repository returns for this id becomes the data, with no not-found
			// check made here.
			DataSyncRecordPo dataSyncRecordPo = dataSyncRecordRepository.get(id);
			result.setData(dataSyncRecordPo);
		}catch ( Exception e) {
			setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_SYNC_DATA.getCode(), StateEnum.ERROR_DATA_TEMPLATE_SYNC_DATA.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "保存", notes = "保存数据同步记录信息",extensions = @Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y")))
	@Override
	@Signature
	public APIResult<Void> save(@ApiParam(name = "dataSyncRecordPo", value = "数据同步记录Po对象", required = true)
							   @RequestBody(required = true) DataSyncRecordPo dataSyncRecordPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The id is read from the Po only after save returns, so if save assigns an id to a
			// new record, that value is what callers receive in the id variable.
			dataSyncRecord.save(dataSyncRecordPo);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.DataSyncRecordProvider.save"));
			result.addVariable("id",dataSyncRecordPo.getId());
		}catch ( Exception e) {
			setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_SYNC_DATA.getCode(), StateEnum.ERROR_DATA_TEMPLATE_SYNC_DATA.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "删除(批量)", notes = "删除数据同步记录记录", extensions = @Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y")))
	@Override
	@Signature
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "数据同步记录ids", required = true)
								 @RequestParam(name = "ids", required = true)   String[] ids) throws Exception {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// All ids go to the domain object in a single call, and the success message is set
			// only when that call returns normally.
			dataSyncRecord.removeByIdArray(ids);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.DataSyncRecordProvider.remove"));
		}catch ( Exception e) {
			setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_SYNC_DATA.getCode(), StateEnum.ERROR_DATA_TEMPLATE_SYNC_DATA.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "已处理", notes = "标记数据同步记录已处理", extensions = @Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y")))
	@Override
	@Signature
	public APIResult<Void> handled(@ApiParam(name = "ids", value = "数据同步记录ids", required = true)
								 @RequestParam(name = "ids", required = true) String[] ids) throws Exception {
		APIResult<Void> result = new APIResult<Void>();
		try {
			dataSyncRecord.handled(ids);
			// Uses the shared form success message key rather than a key specific to this
			// provider, unlike save and remove.
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.success"));
		}catch ( Exception e) {
			setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_SYNC_DATA.getCode(), StateEnum.ERROR_DATA_TEMPLATE_SYNC_DATA.getText(), e);
		}
		return result;
	}

}
