/*
 * Feeds a batch of data objects into a sync queue producer, one push per object in list order.
 */
package com.lc.ibps.form.mq.utils;

import java.util.List;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.form.data.sync.core.mq.IDataSyncQueueProducer;

/**
 * 队列工具
 */
public class QueueUtil {

	/**
	 * 将一批数据对象逐个推送到同步队列
	 * @param producer
	 * @param dataObjectModels
	 */
	public static void push(IDataSyncQueueProducer producer, List<DataObjectModel> dataObjectModels) {
		// A null list throws and an empty list pushes nothing. A failing push stops the loop,
		// leaving earlier items already pushed.
		for (DataObjectModel dataObjectModel : dataObjectModels) {
			producer.push(dataObjectModel);
		}
	}
}
