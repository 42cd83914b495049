/*
 * Checks data sync against an in-memory database and MongoDB. A BO sync request must write its
 * table rows into the BO's collection. Unknown BO codes must return an error state. A failed queue
 * write must leave a data sync record without stopping the queue. Collection setup must create
 * collections only for MongoDB BOs with created tables. Because the queue works on a background
 * thread, the tests poll for results.
 */
package com.lc.ibps.form.provider;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.test.web.servlet.MockMvc;

import com.jayway.jsonpath.JsonPath;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.mongodb.utils.MongodbUtil;
import com.lc.ibps.form.data.repository.DataSyncRecordRepository;
import com.lc.ibps.form.data.sync.core.mq.IDataSyncQueueProducer;
import com.lc.ibps.form.utils.BackgroundJobsTest;
import com.lc.ibps.form.utils.MongoDbCollectionUtil;

@SpringBootTest
@AutoConfigureMockMvc
class DataTemplateSyncProviderTest {

	@Autowired
	private MockMvc mvc;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private IDataSyncQueueProducer producer;

	@Autowired
	private DataSyncRecordRepository dataSyncRecordRepository;

	@BeforeEach
	void bos() {
		// MERGE makes the setup repeatable before each test without duplicate-key errors.
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS T_SYNC_M (ID_ VARCHAR(64) PRIMARY KEY, NAME_ VARCHAR(64), AGE_ INT)");
		jdbcTemplate.execute("MERGE INTO T_SYNC_M KEY (ID_) VALUES ('r1', 'Ann', 30), ('r2', 'Bob', 40)");
		// Four BOs: syncM and syncC use MongoDB storage with created tables, syncN uses MongoDB
		// without a table, and syncT uses table storage.
		jdbcTemplate.execute("MERGE INTO IBPS_BO_DEF (ID_, CODE_, VERSION_, TBL_NAME_, IS_CREATE_TABLE_, STORAGE_) KEY (ID_) VALUES "
				+ "('sync1', 'syncM', 1, 'T_SYNC_M', 'Y', 'mongodb'), ('sync2', 'syncN', 1, 'T_SYNC_N', 'N', 'mongodb'), "
				+ "('sync3', 'syncT', 1, 'T_SYNC_T', 'Y', 'table'), ('sync4', 'syncC', 1, 'T_SYNC_C', 'Y', 'mongodb')");
		// A form bound to syncM, so its data can be read back through the form data endpoint.
		jdbcTemplate.execute("MERGE INTO IBPS_FORM_DEF (ID_, KEY_, NAME_, MODE_, CODE_) KEY (ID_) VALUES ('syncf', 'syncForm', 's', 'bo', 'syncM')");
		jdbcTemplate.execute("MERGE INTO IBPS_FORM_BO (ID_, FORM_ID_, BO_ID_, BO_CODE_) KEY (ID_) VALUES ('syncfb', 'syncf', 'sync1', 'syncM')");
	}

	@Test
	void boSyncWritesTheRowsIntoTheCollection() throws Exception {
		mvc.perform(post("/data/template/sync/bo").param("boCode", "syncM").param("boVersion", "1"))
				.andExpect(jsonPath("$.state").value(200));
		String data = null;
		// Polls up to 50 times at 100 ms, about five seconds, because the queue writes
		// asynchronously.
		for (int i = 0; i < 50 && data == null; i++) {
			Thread.sleep(100);
			String answer = mvc.perform(get("/form/def/getFormData").param("formKey", "syncForm").param("pk", "r2")).andReturn().getResponse().getContentAsString();
			data = JsonPath.read(answer, "$.data.boData");
		}
		// The r2 row must come back from the collection with its column values.
		assertThat(data).contains("\"NAME_\": \"Bob\"").contains("\"AGE_\": 40");

		// A BO code with no definition must fail with the data template sync error state.
		mvc.perform(post("/data/template/sync/bo").param("boCode", "nowhere").param("boVersion", "1"))
				.andExpect(jsonPath("$.state").value(StateEnum.ERROR_DATA_TEMPLATE_SYNC.getCode()));
	}

	@Test
	void aFailedWriteLeavesADataSyncRecord() throws Exception {
		// a record that cannot be saved (its BO code is longer than the column) does not stop the queue
		producer.push(new DataObjectModel("x".repeat(200), 1, "{\"ID_\": \"lost0\"}"));
		// The second push must still be processed after the first one fails.
		producer.push(new DataObjectModel("nowhere", 1, "{\"ID_\": \"lost1\"}"));
		int count = 0;
		for (int i = 0; i < 50 && count == 0; i++) {
			Thread.sleep(100);
			// Polls until the record for the unknown BO code appears, since it is written on the
			// consumer thread.
			count = dataSyncRecordRepository.getDao().count("DATA_ID_ = ? AND BO_CODE_ = ?", "lost1", "nowhere");
		}
		assertThat(count).isEqualTo(1);
	}

	@Test
	void collectionInitCreatesOnlyTheCollectionsOfMongodbBosWithTables() {
		// Runs the collection initialisation job once with an empty mock environment.
		BackgroundJobsTest.scheduled(MongoDbCollectionUtil::autoInit, new MockEnvironment()).apply(null);
		List<String> names = MongodbUtil.getDatabase("ibps", true).listCollectionNames().into(new ArrayList<String>());
		// Only syncC qualifies: syncN has no created table and syncT does not use MongoDB storage.
		assertThat(names).contains("T_SYNC_C").doesNotContain("T_SYNC_N", "T_SYNC_T");
	}
}
