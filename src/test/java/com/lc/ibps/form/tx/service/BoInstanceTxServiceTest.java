/*
 * Integration tests for saving uploaded JSON rows into a business object's table through the
 * relational service and building the same save through the Mongo service. Before each test,
 * formOnBo links form key upForm to BO up1 (code upBo) and on to table T_UP, which holds row u2.
 * saveUploadDatas writes the rows at once. The createSaveUploadData methods build the save without
 * running it and return a nested Pair: the row count and data source alias, each row's (id,
 * operation) in input order, and the BO code with a DataSqlVo. The relational DataSqlVo holds SQL
 * batches, and the Mongo one holds data models with no SQL.
 */
package com.lc.ibps.form.tx.service;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.util.Pair;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.bo.model.DataSqlVo;
import com.lc.ibps.base.bo.repository.BoDefRepository;

@SpringBootTest
class BoInstanceTxServiceTest {

	@Autowired
	private BoInstanceTxService txService;

	@Autowired
	private BoInstanceMongoService mongoService;

	@Autowired
	private BoDefRepository boDefRepository;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@BeforeEach
	void formOnBo() {
		// CREATE TABLE IF NOT EXISTS and MERGE keep the setup repeatable on a shared database, and
		// MERGE resets u2 to Bob, 20 before every test, so an update made by one test does not
		// carry into the next.
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS T_UP (ID_ VARCHAR(64) PRIMARY KEY, NAME_ VARCHAR(64), AGE_ INT)");
		jdbcTemplate.execute("MERGE INTO T_UP KEY (ID_) VALUES ('u2', 'Bob', 20)");
		// These three rows form the chain the service follows from a form key to a table: form def
		// upf1 (mode bo) names upBo, the IBPS_FORM_BO row binds upf1 to BO up1, and up1 points to
		// T_UP.
		jdbcTemplate.execute("MERGE INTO IBPS_BO_DEF (ID_, CODE_, VERSION_, TBL_NAME_) KEY (ID_) VALUES ('up1', 'upBo', 1, 'T_UP')");
		jdbcTemplate.execute("MERGE INTO IBPS_FORM_DEF (ID_, KEY_, NAME_, MODE_, CODE_) KEY (ID_) VALUES ('upf1', 'upForm', 'up', 'bo', 'upBo')");
		jdbcTemplate.execute("MERGE INTO IBPS_FORM_BO (ID_, FORM_ID_, BO_ID_, BO_CODE_) KEY (ID_) VALUES ('upfb1', 'upf1', 'up1', 'upBo')");
	}

	@Test
	void saveUploadDatasStoresEachElementAsARow() throws Exception {
		// The first element has no ID_ and becomes a new row, while the second has ID_ u2 and
		// renames Bob to Bobby, so the count is 2.
		int count = txService.saveUploadDatas("upForm", "[{\"NAME_\": \"Ann\", \"AGE_\": 30}, {\"ID_\": \"u2\", \"NAME_\": \"Bobby\"}]");
		assertThat(count).isEqualTo(2);
		assertThat(jdbcTemplate.queryForObject("SELECT AGE_ FROM T_UP WHERE NAME_ = 'Ann'", Integer.class)).isEqualTo(30);
		assertThat(jdbcTemplate.queryForObject("SELECT NAME_ FROM T_UP WHERE ID_ = 'u2'", String.class)).isEqualTo("Bobby");
		// The first element's key NAME matches no column of T_UP, yet it is still counted, and the
		// second element adds exactly one Jo row.
		assertThat(txService.saveUploadDatas("upForm", "[{\"ID_\": \"u2\", \"NAME\": \"x\"}, {\"NAME_\": \"Jo\"}]")).isEqualTo(2);
		assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM T_UP WHERE NAME_ = 'Jo'", Integer.class)).isEqualTo(1);
	}

	@Test
	void createSaveUploadDataSqlGivesKeysOpsAndTheSqlThatStoresTheRows() throws Exception {
		Pair<Pair<Integer, String>, Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>> result = txService
				.createSaveUploadDataSqlByFormKey("upForm", "[{\"ID_\": \"u2\", \"AGE_\": 21}, {\"NAME_\": \"Cy\"}]");
		assertThat(result.getFirst()).isEqualTo(Pair.of(2, "dataSource_Default"));
		List<Pair<String, String>> keys = result.getSecond().getFirst();
		assertThat(keys.get(0)).isEqualTo(Pair.of("u2", "update"));
		assertThat(keys.get(1).getSecond()).isEqualTo("add");
		assertThat(result.getSecond().getSecond().getFirst()).isEqualTo("upBo");
		// getSqls maps each statement to its parameter arrays, and the test runs each one as a
		// JDBC batch to prove the returned SQL stores the rows.
		for (Map.Entry<String, List<Object[]>> e : result.getSecond().getSecond().getSecond().getSqls().entrySet()) {
			jdbcTemplate.batchUpdate(e.getKey(), e.getValue());
		}
		assertThat(jdbcTemplate.queryForObject("SELECT AGE_ FROM T_UP WHERE ID_ = 'u2'", Integer.class)).isEqualTo(21);
		// The added row's ID is produced by the service and only returned in keys, so the row is
		// looked up by that key.
		assertThat(jdbcTemplate.queryForObject("SELECT NAME_ FROM T_UP WHERE ID_ = ?", String.class, keys.get(1).getFirst())).isEqualTo("Cy");
		// The ByBo variant takes the BO definition directly, with no form lookup, and one element
		// gives a count of 1.
		assertThat(txService.createSaveUploadDataSqlByBo(boDefRepository.get("up1"), "[{\"NAME_\": \"Di\"}]").getFirst().getFirst()).isEqualTo(1);
	}

	@Test
	void createSaveUploadDataHoldsTheDataObjectsWithNoSql() throws Exception {
		Pair<Pair<Integer, String>, Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>> result = mongoService
				.createSaveUploadDataByBo(boDefRepository.get("up1"), "[{\"ID_\": \"m1\", \"NAME_\": \"Eve\"}]");
		assertThat(result.getFirst()).isEqualTo(Pair.of(1, "dataSource_Default"));
		DataSqlVo dataSqlVo = result.getSecond().getSecond().getSecond();
		assertThat(dataSqlVo.getSqls()).isEmpty();
		assertThat(dataSqlVo.getModels().get(0).getData()).contains("Eve");
		assertThat(mongoService.createSaveUploadDataByFormKey("upForm", "[{}, {}]").getSecond().getFirst()).hasSize(2);
	}
}
