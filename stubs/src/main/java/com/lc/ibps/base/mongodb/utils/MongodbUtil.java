// Stand-in for the IBPS platform's MongoDB helpers (com.lc.ibps.base.mongodb.utils.MongodbUtil), over the real driver
// (the client of spring.data.mongodb.uri): a shared collection lives in the database itself, an unshared one in the
// database of the current tenant (<database>_<tenant id>).
package com.lc.ibps.base.mongodb.utils;

import org.bson.Document;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

public class MongodbUtil {

	public static MongoDatabase getDatabase(String databaseName, boolean shared) {
		String tenantId = TenantContext.getCurrentTenantId();
		String name = shared || StringUtil.isBlank(tenantId) ? databaseName : databaseName + "_" + tenantId;
		return AppUtil.getBean(MongoClient.class).getDatabase(name);
	}

	/** a collection of the configured database (spring.data.mongodb.database, option.collection-shared) */
	public static MongoCollection<Document> getCollection(String collectionName) {
		return getDatabase(AppUtil.getProperty("spring.data.mongodb.database", "ibps"),
				AppUtil.getProperty("spring.data.mongodb.option.collection-shared", Boolean.class, true)).getCollection(collectionName);
	}

	/** creates the collection unless it exists */
	public static void createMongodbCollection(String databaseName, String collectionName, boolean shared) {
		MongoDatabase database = getDatabase(databaseName, shared);
		for (String name : database.listCollectionNames()) {
			if (name.equals(collectionName)) {
				return;
			}
		}
		database.createCollection(collectionName);
	}
}
