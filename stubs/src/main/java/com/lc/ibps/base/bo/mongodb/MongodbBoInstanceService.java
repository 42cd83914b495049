// Stand-in for the IBPS platform's MongoDB BO data service (com.lc.ibps.base.bo.mongodb.MongodbBoInstanceService): a
// BO's data in the MongoDB collection named by its table (document _id = ID_), and the sync of its table's rows.
package com.lc.ibps.base.bo.mongodb;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.bson.Document;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.mongodb.utils.MongodbUtil;
import com.mongodb.client.model.Filters;

@Service
public class MongodbBoInstanceService {

	private static final int BATCH_SIZE = 100;

	private final BoDefRepository boDefRepository;
	private final BoInstanceRepository boInstanceRepository;

	public MongodbBoInstanceService(BoDefRepository boDefRepository, BoInstanceRepository boInstanceRepository) {
		this.boDefRepository = boDefRepository;
		this.boInstanceRepository = boInstanceRepository;
	}

	/** the document of pk in the BO's collection; none: a model without data */
	public DataObjectModel getDataObject(String pk, String code, Integer version) {
		Document document = MongodbUtil.getCollection(tableName(code, version)).find(Filters.eq("_id", pk)).first();
		if (document != null) {
			document.remove("_id");
		}
		return new DataObjectModel(code, version, document == null ? null : document.toJson());
	}

	/** hands every row of the BO's table, in batches, to the consumer; unknown BO: an exception */
	public void sync(String boCode, Integer boVersion, String tenantId, Function<List<DataObjectModel>, Void> consumer) {
		List<DataObjectModel> batch = new ArrayList<DataObjectModel>();
		for (DataObjectModel dataObject : boInstanceRepository.find(boCode, boVersion, null, null)) {
			dataObject.setTenantId(tenantId);
			batch.add(dataObject);
			if (batch.size() == BATCH_SIZE) {
				consumer.apply(batch);
				batch = new ArrayList<DataObjectModel>();
			}
		}
		if (!batch.isEmpty()) {
			consumer.apply(batch);
		}
	}

	private String tableName(String code, Integer version) {
		BoDefPo boDef = boDefRepository.getByCode(code, version);
		if (boDef == null) {
			throw new BaseException("BO not found: " + code + " version " + version);
		}
		return boDef.getTblName();
	}
}
