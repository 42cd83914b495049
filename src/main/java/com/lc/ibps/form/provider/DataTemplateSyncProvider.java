/*
 * Offers one hidden, signed operation that resynchronises a business object, identified by code
 * and version, for an optional tenant taken from a request header. The Mongo-backed instance
 * service performs the sync and hands data object models back through a callback. The callback
 * forwards those models to the data-sync message queue. Failures come back as an error result
 * rather than a thrown exception.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.mongodb.MongodbBoInstanceService;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IDataTemplateSyncService;
import com.lc.ibps.form.data.sync.core.mq.IDataSyncQueueProducer;
import com.lc.ibps.form.mq.utils.QueueUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * 描述：<数据模版管理>控制器类
 * </pre>
 */
@Api(tags = "数据模版管理", value = "数据模版管理")
@Service
public class DataTemplateSyncProvider
		extends GenericProvider
		implements IDataTemplateSyncService
{

    /**
     * 数据对象服务
     */
	@Resource
	@Lazy
    private MongodbBoInstanceService mongodbBoInstanceService;

	/**
	 * Resolved lazily like the instance service, and used only inside the callback below, so it is
	 * first reached when the sync hands back models.
	 */
	@Resource
	@Lazy
	private IDataSyncQueueProducer dataSyncQueueProducer;

	@ApiOperation(value = "同步bo", notes = "同步bo", hidden = true, extensions = @Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y")))
	@Override
	@Signature
	public APIResult<Void> bo(
			@ApiParam(name = "boCode", value = "业务对象code", required = true)
            @RequestParam(name = "boCode", required = true) String boCode,
			@ApiParam(name = "boVersion", value = "业务对象version", required = true)
            @RequestParam(name = "boVersion", required = true) Integer boVersion,
			@ApiParam(name = "tenantId", value = "租户ID", required = false)
            @RequestHeader(name = "X-Authorization-tenantid", required = false) String tenantId
	) {
		// Stays empty on success; only the catch block fills in a code and text.
		APIResult<Void> result = new APIResult<Void>();

		try {
			// tenantId is passed through exactly as received and can be null, because the header
			// is optional.
			mongodbBoInstanceService.sync(boCode, boVersion, tenantId, new Function<List<DataObjectModel>, Void>() {

			    /**
                 * 推送mq
                 * @param dataObjectModels
                 * @return
                 */
                @Override
                public Void apply(List<DataObjectModel> dataObjectModels) {
                    // A null list is skipped so nothing is pushed, but an empty list still goes to
                    // QueueUtil.push.
                    if(Objects.nonNull(dataObjectModels)){
                        QueueUtil.push(dataSyncQueueProducer,dataObjectModels);
                    }
                    // A Function returning Void can only return null, so the sync gets no value
                    // back from the callback.
                    return null;
                }
            });
		} catch (Exception e) {
			// Reports the template-sync error code, which differs from the sync-data code used by
			// the record provider.
			setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_SYNC.getCode(), StateEnum.ERROR_DATA_TEMPLATE_SYNC.getText(), e);
		}
		return result;
	}

}
