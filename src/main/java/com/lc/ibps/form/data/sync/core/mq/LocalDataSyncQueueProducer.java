/*
 * Keeps data objects in an in-memory queue that a single daemon thread, started after
 * construction, drains in push order. For each object it sets the object's tenant, finds its BO's
 * table name, and upserts the JSON data into the MongoDB collection of that name with the primary
 * key as _id. A failed write is logged and saved as a data sync record. The tenant setting is
 * cleared after each object, and stop interrupts the thread.
 */
package com.lc.ibps.form.data.sync.core.mq;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.mongodb.utils.MongodbUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.form.data.domain.DataSyncRecord;
import com.lc.ibps.form.data.persistence.entity.DataSyncRecordPo;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

/**
 * 进程内的数据同步队列：消费线程把每个数据对象写入其业务对象的MongoDB集合（_id为主键），写入失败时保存数据同步记录
 */
@Component
public class LocalDataSyncQueueProducer implements IDataSyncQueueProducer {

	private static final Logger logger = LoggerFactory.getLogger(LocalDataSyncQueueProducer.class);

	/**
	 * Unbounded, so push never blocks and add never fails for lack of capacity.
	 */
	private final BlockingQueue<DataObjectModel> queue = new LinkedBlockingQueue<DataObjectModel>();

	private final BoDefRepository boDefRepository;

	private final DataSyncRecord dataSyncRecord;

	private Thread consumer;

	public LocalDataSyncQueueProducer(BoDefRepository boDefRepository, DataSyncRecord dataSyncRecord) {
		this.boDefRepository = boDefRepository;
		this.dataSyncRecord = dataSyncRecord;
	}

	@Override
	public void push(DataObjectModel dataObjectModel) {
		queue.add(dataObjectModel);
	}

	@PostConstruct
	public void start() {
		// A single consumer, so objects are written one at a time in push order.
		consumer = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					consume(queue.take());
				} catch (InterruptedException e) {
					// An interrupt, such as from stop, ends the loop while waiting on take.
					return;
				} catch (Exception e) {
					logger.error("data sync record not saved: {}", e.getMessage(), e);
				}
			}
		}, "data-sync-queue");
		// A daemon thread does not keep the JVM running at shutdown.
		consumer.setDaemon(true);
		consumer.start();
	}

	@PreDestroy
	public void stop() {
		consumer.interrupt();
	}

	private void consume(DataObjectModel dataObjectModel) {
		try {
			if (StringUtil.isNotBlank(dataObjectModel.getTenantId())) {
				// The tenant is forced only when the object carries one; the finally block clears
				// it so the next object does not inherit it.
				TenantContext.forceTenantObject(Map.of("id", dataObjectModel.getTenantId()));
			}
			String tableName = boDefRepository.getByCode(dataObjectModel.getBoCode(), dataObjectModel.getVersion()).getTblName();
			Document document = Document.parse(dataObjectModel.getData());
			// The primary key becomes _id. The upsert inserts a new document or replaces the whole
			// existing one, so syncing the same object again does not duplicate it.
			document.put("_id", dataObjectModel.getPk());
			MongodbUtil.getCollection(tableName).replaceOne(Filters.eq("_id", dataObjectModel.getPk()), document, new ReplaceOptions().upsert(true));
		} catch (Exception e) {
			logger.warn("data sync of {} failed: {}", dataObjectModel.getBoCode(), e.getMessage(), e);
			// The record keeps the BO code and version, data id, raw data and error message, so
			// the write can be inspected or retried later.
			DataSyncRecordPo record = new DataSyncRecordPo();
			record.setBoCode(dataObjectModel.getBoCode());
			record.setBoVersion(dataObjectModel.getVersion());
			record.setDataId(dataObjectModel.getPk());
			record.setData(dataObjectModel.getData());
			record.setReason(e.getMessage());
			dataSyncRecord.save(record);
		} finally {
			TenantContext.clearForceTenantObject();
		}
	}
}
