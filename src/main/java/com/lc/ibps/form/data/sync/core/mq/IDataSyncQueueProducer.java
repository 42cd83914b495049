package com.lc.ibps.form.data.sync.core.mq;

import com.lc.ibps.base.bo.model.DataObjectModel;

/**
 * 数据同步队列生产者
 */
public interface IDataSyncQueueProducer {

	/**
	 * 推送一个数据对象到同步队列
	 * @param dataObjectModel
	 */
	void push(DataObjectModel dataObjectModel);
}
