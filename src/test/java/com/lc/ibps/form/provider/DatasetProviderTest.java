/*
 * Drives the dataset endpoints under /data/dataset/ through MockMvc, in a Spring Boot context that
 * adds a second in-memory H2 database under the alias ds2. Before each test, rows() creates a
 * table and a view in ds2, and a table, a business-object definition and a service record in the
 * default database, so every test starts from the same fixtures. The IF NOT EXISTS, OR REPLACE and
 * MERGE forms let that set-up run again in a context shared by all tests. send() posts
 * single-quoted JSON, and save() returns the generated id that later requests in the same test
 * refer to.
 */
package com.lc.ibps.form.provider;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;
import com.lc.ibps.base.db.util.TableMetaUtil;

/**
 * The ds2 properties register the second data source; DB_CLOSE_DELAY=-1 keeps the named in-memory
 * database alive between connections, so the tables made in rows() are still there for later
 * requests.
 */
@SpringBootTest(properties = { "ibps.datasources.ds2.url=jdbc:h2:mem:ds2;DB_CLOSE_DELAY=-1", "ibps.datasources.ds2.username=sa",
		"ibps.datasources.ds2.password=pw" })
@AutoConfigureMockMvc
class DatasetProviderTest {

	// Base path of every request; each endpoint name is appended to it.
	private static final String B = "/data/dataset/";

	@Autowired
	private MockMvc mvc;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private DatasetProvider provider;

	@BeforeEach
	void rows() {
		// The template is looked up by alias so these statements reach ds2 rather than the default
		// database that the injected jdbcTemplate uses.
		JdbcTemplate ds2 = TableMetaUtil.getJdbcTemplateByDsAlias("ds2");
		ds2.execute("CREATE TABLE IF NOT EXISTS T_ORDER (ID_ VARCHAR(64) PRIMARY KEY, NO_ VARCHAR(32) COMMENT '订单号', AMOUNT_ INT)");
		ds2.execute("CREATE OR REPLACE VIEW V_ORDER AS SELECT ID_, NO_ FROM T_ORDER");
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS T_CUSTOMER (ID_ VARCHAR(64) PRIMARY KEY, NAME_ VARCHAR(64) COMMENT '客户名称')");
		// Binds code 'customer' to T_CUSTOMER; the 'bo' column list and the tree tests resolve the
		// table through this row, and MERGE keyed on ID_ avoids a duplicate-key failure when the
		// set-up runs again.
		jdbcTemplate.execute("MERGE INTO IBPS_BO_DEF (ID_, CODE_, TBL_NAME_) KEY(ID_) VALUES ('b1', 'customer', 'T_CUSTOMER')");
		// Service record whose key 'weather' is found by a name search in tableOrViewList and
		// resolved again by buildTree.
		jdbcTemplate.execute("MERGE INTO IBPS_SERVICE (ID_, KEY_, NAME_) KEY(ID_) VALUES ('s1', 'weather', '天气服务')");
	}

	private ResultActions send(String path, String json) throws Exception {
		// Every single quote becomes a double quote so bodies need no escaping; for the same
		// reason a body cannot carry a literal apostrophe.
		return mvc.perform(post(B + path).contentType(MediaType.APPLICATION_JSON).content(json.replace('\'', '"')));
	}

	private String save(String json) throws Exception {
		// The new record's id is taken from variables.id of the save response.
		return JsonPath.read(send("save", json).andReturn().getResponse().getContentAsString(), "$.variables.id");
	}

	@Test
	void dataSourcesAreListedWithoutPassword() throws Exception {
		// Both list endpoints must put ds2 at index 1, after the default source, and leave out its
		// password field.
		for (String path : new String[] { "queryDataSource", "queryDataSourceAll" }) {
			mvc.perform(get(B + path)).andExpect(jsonPath("$.data.dataResult[1].alias").value("ds2"))
					.andExpect(jsonPath("$.data.dataResult[1].password").doesNotExist());
		}
		// This endpoint returns the list directly under data, with the default alias first.
		mvc.perform(get(B + "getAllDataSourceVo")).andExpect(jsonPath("$.data[0].alias").value("dataSource_Default"));
	}

	@Test
	void datasetRecordsAreSavedQueriedCopiedAndRemoved() throws Exception {
		String id = save("{'key':'rec1','name':'recA','type':'table','from':'T_ORDER'}");
		// Passing the id of the first save turns this into an update, so the get below sees the
		// name recA1 and not a second record.
		save("{'id':'" + id + "','key':'rec1','name':'recA1','type':'table','from':'T_ORDER'}");
		save("{'key':'rec2','name':'recB','type':'sql','sql':'SELECT 1'}");
		mvc.perform(get(B + "get").param("datasetId", id)).andExpect(jsonPath("$.data.name").value("recA1"));
		mvc.perform(get(B + "getByKey").param("datasetKey", "rec2")).andExpect(jsonPath("$.data.type").value("sql"));
		// The name filter matches both records; with limit 1 the page holds one row while
		// totalCount still reports 2.
		send("query", "{'parameters':[{'key':'Q^NAME_^SL','value':'rec'}],'requestPage':{'pageNo':1,'limit':1}}")
				.andExpect(jsonPath("$.data.dataResult.length()").value(1)).andExpect(jsonPath("$.data.pageResult.totalCount").value(2));
		// With the queryByBpm parameter present, the sql-type record rec2 must drop out of the
		// result.
		send("query", "{'parameters':[{'key':'Q^queryByBpm^S','value':'1'},{'key':'Q^NAME_^SL','value':'rec'}]}")
				.andExpect(jsonPath("$.data.dataResult[*].key").value(not(hasItem("rec2"))));
		send("copy", "{'datasetId':'" + id + "','datasetKey':'rec3','datasetName':'recC'}").andExpect(jsonPath("$.state").value(200));
		// An unknown source id such as 'none' must make copy answer 6020101 instead of 200.
		send("copy", "{'datasetId':'none','datasetKey':'rec4','datasetName':'recD'}").andExpect(jsonPath("$.state").value(6020101));
		// The response is not checked here; the effect is checked through typeId two lines below.
		mvc.perform(post(B + "setCategory").param("typeId", "t9").param("datasetIds", id));
		// The copy rec3 keeps the source table of the record it was copied from.
		mvc.perform(get(B + "getByKey").param("datasetKey", "rec3")).andExpect(jsonPath("$.data.from").value("T_ORDER"));
		mvc.perform(get(B + "get").param("datasetId", id)).andExpect(jsonPath("$.data.typeId").value("t9"));
		jdbcTemplate.update("INSERT INTO IBPS_DATA_TEMPLATE (ID_, KEY_, DATASET_KEY_) VALUES ('dt1', 'tpl1', 'rec1')");
		// A data template that names rec1 by dataset key blocks removal with 6020103; once that
		// row is deleted, removal succeeds and get returns no data.
		mvc.perform(post(B + "remove").param("datasetIds", id)).andExpect(jsonPath("$.state").value(6020103));
		jdbcTemplate.update("DELETE FROM IBPS_DATA_TEMPLATE WHERE ID_ = 'dt1'");
		mvc.perform(post(B + "remove").param("datasetIds", id)).andExpect(jsonPath("$.state").value(200));
		mvc.perform(get(B + "get").param("datasetId", id)).andExpect(jsonPath("$.data").doesNotExist());
	}

	@Test
	void tablesViewsAndServicesAreListed() throws Exception {
		// Without the external flag the search runs on the default database; the lower-case
		// fragment 'data_s' must still find IBPS_DATA_SET.
		send("tableOrViewList", "{'type':'table','from':'data_s'}").andExpect(jsonPath("$.data[0].name").value("IBPS_DATA_SET"));
		// external Y together with dsAlias sends the search to ds2.
		send("tableOrViewList", "{'type':'table','from':'ord','external':'Y','dsAlias':'ds2'}").andExpect(jsonPath("$.data[0].name").value("T_ORDER"));
		// An empty 'from' applies no name filter, so every view in ds2 is listed.
		send("tableOrViewList", "{'type':'view','from':'','external':'Y','dsAlias':'ds2'}").andExpect(jsonPath("$.data[*].name").value(hasItem("V_ORDER")));
		// For thirdparty the text is matched against service names, and the service key comes back
		// as the name.
		send("tableOrViewList", "{'type':'thirdparty','from':'天气'}").andExpect(jsonPath("$.data[0].name").value("weather"));
	}

	@Test
	void columnsOfEachDatasetType() throws Exception {
		// The lower-case table name still resolves. Index 1 is NO_, after ID_, and its label is
		// taken from the column comment.
		send("columnList", "{'type':'table','from':'t_order','external':'Y','dsAlias':'ds2'}").andExpect(jsonPath("$.data[1].label").value("订单号"));
		send("columnList", "{'type':'view','from':'V_ORDER','dsAlias':'ds2'}").andExpect(jsonPath("$.data.length()").value(2));
		// The ${min} placeholder must not stop the columns of the query from being found.
		send("columnList", "{'type':'sql','sql':'SELECT NO_ FROM T_ORDER WHERE AMOUNT_ > ${min}','dsAlias':'ds2'}").andExpect(jsonPath("$.data[0].name").value("NO_"));
		// Business-object columns carry a bo_id in table.column form; index 1 is NAME_.
		send("columnList", "{'type':'bo','from':'customer'}").andExpect(jsonPath("$.data[1].bo_id").value("T_CUSTOMER.NAME_"));
		// For flow, selectFields is a JSON string mapping each table to its columns; \\' becomes
		// \' in Java and then \" after send() swaps the quotes, so the inner JSON arrives as a
		// properly escaped string.
		send("columnList", "{'type':'flow','selectFields':'{\\'IBPS_BPM_INST\\':[\\'SUBJECT_\\']}','joinFields':'{}'}")
				.andExpect(jsonPath("$.data[0].id").value("IBPS_BPM_INST.SUBJECT_"));
		// With external set but no dsAlias, the column list comes back empty.
		send("columnList", "{'type':'table','from':'T_ORDER','external':'Y'}").andExpect(jsonPath("$.data.length()").value(0));
		save("{'key':'col1','name':'col1','type':'view','from':'V_ORDER','dsAlias':'ds2','external':'Y'}");
		// The template tpl2 points at col1, so findColumnList reaches the view's columns through
		// the template key and reports the dataset type in variables.
		jdbcTemplate.update("MERGE INTO IBPS_DATA_TEMPLATE (ID_, KEY_, DATASET_KEY_) KEY(ID_) VALUES ('dt2', 'tpl2', 'col1')");
		send("findColumnList", "{'templateKey':'tpl2'}").andExpect(jsonPath("$.data[1].name").value("NO_")).andExpect(jsonPath("$.variables.type").value("view"));
	}

	@Test
	void sqlIsValidated() throws Exception {
		// ${no} is filled from the params JSON before the statement is checked, and a valid
		// statement yields true.
		send("validateSql", "{'sql':'SELECT * FROM T_ORDER WHERE NO_ = ${no}','params':'{\\'no\\':\\'A\\'}','dsAlias':'ds2'}").andExpect(jsonPath("$.data").value(true));
		// A syntax error yields false with state 6020106.
		send("validateSql", "{'sql':'SELEC x FROM','dsAlias':'ds2'}").andExpect(jsonPath("$.data").value(false)).andExpect(jsonPath("$.state").value(6020106));
		// Without dsAlias the default database is used; the missing table yields false, and the
		// cause names the table.
		send("validateSql", "{'sql':'SELECT * FROM T_NONE'}").andExpect(jsonPath("$.data").value(false)).andExpect(jsonPath("$.cause").value(containsString("T_NONE")));
		// sqlEnabled is switched off by reflection, and both validateSql and a columnList of type
		// 'other' must then answer 6020104.
		ReflectionTestUtils.setField(provider, "sqlEnabled", false);
		try {
			send("validateSql", "{'sql':'SELECT 1'}").andExpect(jsonPath("$.state").value(6020104));
			send("columnList", "{'type':'other','sql':'SELECT 1 AS A'}").andExpect(jsonPath("$.state").value(6020104));
		} finally {
			// The flag is restored in finally because the provider bean lives on in the shared
			// context, and later tests would otherwise run with SQL turned off.
			ReflectionTestUtils.setField(provider, "sqlEnabled", true);
		}
	}

	@Test
	void treesAndBpmView() throws Exception {
		save("{'key':'tree1','name':'tree1','type':'thirdparty','from':'weather'}");
		save("{'key':'tree2','name':'tree2','type':'table','from':'T_ORDER','dsAlias':'ds2','external':'Y'}");
		save("{'key':'tree3','name':'tree3','type':'bo','from':'customer'}");
		// For a thirdparty dataset the tree answer carries the resolved service record in
		// variables.
		mvc.perform(get(B + "buildTree").param("datasetKey", "tree1")).andExpect(jsonPath("$.variables.service.name").value("天气服务"));
		// For a table dataset, the node at index 2 is a column whose parentId is the dataset key.
		mvc.perform(get(B + "buildTree").param("datasetKey", "tree2")).andExpect(jsonPath("$.data[2].parentId").value("tree2"));
		mvc.perform(get(B + "getDatasetTree").param("datasetKey", "tree2")).andExpect(jsonPath("$.data").value(containsString("\"children\"")));
		// For an external table, the primary key is read from ds2 and all three columns of T_ORDER
		// are listed.
		mvc.perform(get(B + "getByKeyQueryByBpm").param("datasetKey", "tree2")).andExpect(jsonPath("$.data.tablePk").value("ID_"))
				.andExpect(jsonPath("$.data.columns.length()").value(3));
		mvc.perform(get(B + "getByKeyQueryByBpm").param("datasetKey", "tree3")).andExpect(jsonPath("$.data.tableName").value("T_CUSTOMER"));
		// A flow column list run against ds2 must not succeed.
		send("columnList", "{'type':'flow','dsAlias':'ds2','selectFields':'{\\'T_ORDER\\':[\\'ID_\\']}','joinFields':'{}'}").andExpect(jsonPath("$.state").value(not(200)));
		// A table dataset on the default database reports its table name, just as the bo dataset
		// tree3 does.
		save("{'key':'tree4','name':'tree4','type':'table','from':'T_CUSTOMER'}");
		mvc.perform(get(B + "getByKeyQueryByBpm").param("datasetKey", "tree4")).andExpect(jsonPath("$.data.tableName").value("T_CUSTOMER"));
	}
}
