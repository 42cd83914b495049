/*
 * Tests the four background jobs by capturing the work each one schedules instead of letting it
 * run on a thread. The scheduled helper calls a job's start method while ScheduledUtil's static
 * executor factories are mocked, and it returns the function passed to them. A test then runs one
 * pass synchronously with apply(null) and checks the database or the cache endpoint. The tests
 * share one H2 database, named jobs and kept alive by DB_CLOSE_DELAY=-1. The default data source
 * is configured with lower table case, which is the case the restore job applies to stored column
 * names.
 */
package com.lc.ibps.form.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.test.web.servlet.MockMvc;

import com.lc.ibps.cloud.utils.ScheduledUtil;

/**
 * The background jobs: each is scheduled only when its open flag is on, and the work it schedules does its job.
 */
@SpringBootTest(properties = { "ibps.datasources.dataSource_Default.table-case=lower", "spring.datasource.url=jdbc:h2:mem:jobs;DB_CLOSE_DELAY=-1" })
@AutoConfigureMockMvc
public class BackgroundJobsTest {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private MockMvc mvc;

	/** runs a job's start with the given settings and returns the work it scheduled (null when none) */
	@SuppressWarnings("unchecked")
	public static Function<Void, Void> scheduled(Consumer<Environment> start, MockEnvironment env) {
		// An AtomicReference lets the mock's answer lambdas hand the captured work out, and it
		// stays null when neither factory is called. If both were called, the last one would win.
		AtomicReference<Function<Void, Void>> work = new AtomicReference<>();
		// A Mockito static mock is active only on the current thread and only until it is closed.
		// The start method must therefore schedule synchronously inside this block, and
		// ScheduledUtil is real again afterwards.
		try (MockedStatic<ScheduledUtil> scheduler = Mockito.mockStatic(ScheduledUtil.class)) {
			// Index 5 is the last argument of the six-argument periodic factory, and index 4 is
			// the last argument of the five-argument one-shot factory. In both the argument is the
			// work function. Both answers return null, so no executor is ever created.
			scheduler.when(() -> ScheduledUtil.createAndRunningScheduledThreadPoolExecutor(anyInt(), anyString(), anyLong(), anyLong(), any(TimeUnit.class), any()))
					.thenAnswer(call -> { work.set(call.getArgument(5)); return null; });
			scheduler.when(() -> ScheduledUtil.createAndRunningOnceThreadPoolExecutor(anyInt(), anyString(), anyLong(), any(TimeUnit.class), any()))
					.thenAnswer(call -> { work.set(call.getArgument(4)); return null; });
			start.accept(env);
		}
		return work.get();
	}

	@Test
	void closedFlagsScheduleNothing() {
		// The other tests pass an empty MockEnvironment and still get work back, so an unset flag
		// schedules its job. Only an explicit false, as set here for all four jobs, stops it.
		MockEnvironment env = new MockEnvironment().withProperty("auto.restore.case.open", "false")
				.withProperty("auto.restore.export.state.open", "false").withProperty("auto.cache.form.field.http.open", "false")
				.withProperty("auto.mongodb.collection.init.open", "false");
		assertEquals(null, scheduled(CaseRestoreUtil::autoRestore, env));
		assertEquals(null, scheduled(ExportRestoreUtil::autoRestoreExportState, env));
		assertEquals(null, scheduled(FormFieldCacheUtil::autoCache, env));
		assertEquals(null, scheduled(MongoDbCollectionUtil::autoInit, env));
	}

	@Test
	void exportRestoreResetsOnlyStuckRecords() {
		// The stuck record was created an hour ago and the fresh one just now, both running. One
		// pass marks only the hour-old one finished.
		String sql = "INSERT INTO IBPS_DATA_TEMPLATE_EXPORT_RECORD (ID_, STATUS_, CREATE_TIME_) VALUES (?, 'running', ?)";
		jdbcTemplate.update(sql, "stuck", new Timestamp(System.currentTimeMillis() - 3600 * 1000));
		jdbcTemplate.update(sql, "fresh", new Timestamp(System.currentTimeMillis()));
		scheduled(ExportRestoreUtil::autoRestoreExportState, new MockEnvironment()).apply(null);
		String status = "SELECT STATUS_ FROM IBPS_DATA_TEMPLATE_EXPORT_RECORD WHERE ID_ = ?";
		assertEquals("finished", jdbcTemplate.queryForObject(status, String.class, "stuck"));
		assertEquals("running", jdbcTemplate.queryForObject(status, String.class, "fresh"));
	}

	@Test
	void caseRestorePutsConfiguredColumnNamesIntoTheDataSourceCase() {
		// Dataset caseDs is a table in dataSource_Default, whose table case is lower, so one
		// restore pass rewrites the configured column names of the template, its page JSON, its
		// field and a linkdata form field into lower case.
		jdbcTemplate.update("INSERT INTO IBPS_DATA_SET (ID_, KEY_, TYPE_, DS_ALIAS_, FROM_) VALUES ('caseDs', 'caseDs', 'table', 'dataSource_Default', 'T_CASE')");
		jdbcTemplate.update("INSERT INTO IBPS_DATA_TEMPLATE (ID_, KEY_, DATASET_KEY_, UNIQUE_) VALUES ('caseTpl', 'caseTpl', 'caseDs', 'ID_')");
		jdbcTemplate.update("INSERT INTO IBPS_DATA_TEMPLATE_TPL (ID_, TEMPLATE_ID_, QUERY_COLUMNS_, DISPLAY_COLUMNS_, EXPORT_COLUMNS_) VALUES (?, ?, ?, ?, ?)",
				"caseTplTpl", "caseTpl", "[{\"name\":\"NAME_\",\"label\":\"Name\"}]", "{\"idKey\":\"ID_\",\"pidKey\":\"PID_\"}", "{\"fields\":[{\"name\":\"NAME_\"}]}");
		jdbcTemplate.update("INSERT INTO IBPS_DATA_TEMPLATE_FIELD (ID_, TEMPLATE_ID_, NAME_, OBJ_NAME_, LABEL_) VALUES ('caseField', 'caseTpl', 'NAME_', 'NAME_', 'NAME_')");
		jdbcTemplate.update("INSERT INTO IBPS_FORM_FIELD (ID_, FORM_ID_, NAME_, FIELD_TYPE_, FIELD_OPTIONS_) VALUES ('caseFormField', 'caseForm', 'link', 'linkdata', ?)",
				"{\"link_config\":{\"id\":\"ID_\",\"text\":\"NAME_\"},\"link_condition\":[{\"field\":\"NAME_\"}],\"link_linkage\":[{\"field\":\"ID_\"}],\"link_attr\":[{\"name\":\"NAME_\"}]}");
		// a template whose dataset is gone, and a page and a field whose template is gone, are passed over
		jdbcTemplate.update("INSERT INTO IBPS_DATA_TEMPLATE (ID_, KEY_, DATASET_KEY_, UNIQUE_) VALUES ('aGoneDsTpl', 'aGoneDsTpl', 'goneDs', 'ID_')");
		jdbcTemplate.update("INSERT INTO IBPS_DATA_TEMPLATE_TPL (ID_, TEMPLATE_ID_) VALUES ('aOrphanTpl', 'goneTpl')");
		jdbcTemplate.update("INSERT INTO IBPS_DATA_TEMPLATE_FIELD (ID_, TEMPLATE_ID_, NAME_) VALUES ('aOrphanField', 'goneTpl', 'NAME_')");

		scheduled(CaseRestoreUtil::autoRestore, new MockEnvironment()).apply(null);

		assertEquals("id_", jdbcTemplate.queryForObject("SELECT UNIQUE_ FROM IBPS_DATA_TEMPLATE WHERE ID_ = 'caseTpl'", String.class));
		Map<String, Object> tpl = jdbcTemplate.queryForMap("SELECT * FROM IBPS_DATA_TEMPLATE_TPL WHERE ID_ = 'caseTplTpl'");
		// Only column-name values change: the label Name keeps its capital letter.
		assertEquals("[{\"name\":\"name_\",\"label\":\"Name\"}]", tpl.get("QUERY_COLUMNS_"));
		assertEquals("{\"idKey\":\"id_\",\"pidKey\":\"pid_\"}", tpl.get("DISPLAY_COLUMNS_"));
		assertEquals("{\"fields\":[{\"name\":\"name_\"}]}", tpl.get("EXPORT_COLUMNS_"));
		// The three columns are joined with commas and split again, so one list checks NAME_,
		// OBJ_NAME_ and LABEL_ together. LABEL_ also becomes name_ here because its value was a
		// column name.
		assertEquals(List.of("name_", "name_", "name_"), jdbcTemplate.queryForList("SELECT NAME_ || ',' || OBJ_NAME_ || ',' || LABEL_ FROM IBPS_DATA_TEMPLATE_FIELD WHERE ID_ = 'caseField'", String.class).stream()
				.flatMap(row -> List.of(row.split(",")).stream()).collect(Collectors.toList()));
		// Every column name in the linkdata options is lowered: link_config id and text, and the
		// condition, linkage and attr entries.
		assertEquals("{\"link_config\":{\"id\":\"id_\",\"text\":\"name_\"},\"link_condition\":[{\"field\":\"name_\"}],\"link_linkage\":[{\"field\":\"id_\"}],\"link_attr\":[{\"name\":\"name_\"}]}",
				jdbcTemplate.queryForObject("SELECT FIELD_OPTIONS_ FROM IBPS_FORM_FIELD WHERE ID_ = 'caseFormField'", String.class));
	}

	@Test
	void fieldCacheJobCachesTheOptionData() throws Exception {
		// A dictionary with the single entry red, used by a select field that has server_cache Y.
		jdbcTemplate.update("INSERT INTO IBPS_CAT_DICTIONARY (ID_, TYPE_KEY_, KEY_, NAME_, SN_) VALUES ('jobD1', 'jobColor', 'red', 'Red', 1)");
		jdbcTemplate.update("INSERT INTO IBPS_FORM_FIELD (ID_, FORM_ID_, NAME_, FIELD_TYPE_, FIELD_OPTIONS_) VALUES ('jobField', 'jobForm', 'color', 'select', ?)",
				"{\"server_cache\":\"Y\",\"datasource\":\"dictionary\",\"dictionary\":\"jobColor\"}");

		scheduled(FormFieldCacheUtil::autoCache, new MockEnvironment()).apply(null);

		// $.data.*[0].key gathers the first option key of every cached field, and jobForm has one,
		// so the list must be exactly [red].
		mvc.perform(get("/form/field/cache/loadByFormId").param("formId", "jobForm")).andExpect(jsonPath("$.data.*[0].key").value(contains("red")));
	}
}
