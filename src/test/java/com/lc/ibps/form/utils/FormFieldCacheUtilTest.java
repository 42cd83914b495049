/*
 * Tests FormFieldCacheUtil.saveCacheData on eight fields of form cacheForm, one for each option
 * source and cache setting. A JDK HttpServer on a free local port stands in for a remote option
 * service. Every remote request gets back a small array echoing its query string, and a path
 * ending in fail gets status 500. The test checks which fields get a cache relation row and what
 * /form/field/cache/loadByFormId returns. It then switches one field's cache off and checks that
 * both its relation and its cache row are removed.
 */
package com.lc.ibps.form.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;

@SpringBootTest
@AutoConfigureMockMvc
class FormFieldCacheUtilTest {

	@Autowired
	private MockMvc mvc;
	@Autowired
	private JdbcTemplate jdbc;

	private HttpServer server;

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private void field(String id, String type, String options) {
		// The field id doubles as its NAME_, so assertions can name fields by id.
		jdbc.update("INSERT INTO IBPS_FORM_FIELD (ID_, FORM_ID_, NAME_, FIELD_TYPE_, FIELD_OPTIONS_) VALUES (?, 'cacheForm', ?, ?, ?)", id, id, type, options);
	}

	@Test
	void saveCacheDataCachesDictionariesAndUrlsAndSkipsTheRest() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/options", exchange -> {
			// Echoing the query string in the body shows in the cached value which parameters were
			// sent. For example, custom_setting q=x gives [{"v":"q=x"}].
			byte[] body = ("[{\"v\":\"" + exchange.getRequestURI().getQuery() + "\"}]").getBytes(StandardCharsets.UTF_8);
			// HttpServer contexts match by path prefix, so /options/fail reaches this handler too
			// and answers 500.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("fail") ? 500 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/options";
		jdbc.update("INSERT INTO IBPS_CAT_DICTIONARY (ID_, TYPE_KEY_, KEY_, NAME_, SN_) VALUES ('c1', 'cacheSex', 'm', 'male', 1), ('c2', 'cacheSex', 'f', 'female', 2)");
		field("fDict", "select", "{\"server_cache\":\"Y\",\"datasource\":\"dictionary\",\"dictionary\":\"cacheSex\"}");
		// Rule source fixed, suffix S, KEY_ = f narrows the sex dictionary to its f entry only.
		field("fRule", "dictionary", "{\"server_cache\":\"Y\",\"dictionary\":\"cacheSex\",\"dictionary_condition\":{\"rule\":{\"type\":\"group\",\"rules\":"
				+ "[{\"source\":\"fixed\",\"field\":\"KEY_\",\"suffix\":\"S\",\"value\":\"f\"}]}}}");
		// The doubled quotes escape cacheSex inside the SQL literal. The query aliases KEY_ as K,
		// which is why template values are read back as .K.
		jdbc.update("INSERT INTO IBPS_DATA_SET (ID_, KEY_, TYPE_, DS_ALIAS_, SQL_) VALUES ('cacheDs', 'cacheDs', 'sql', 'dataSource_Default', "
				+ "'SELECT KEY_ K FROM IBPS_CAT_DICTIONARY WHERE TYPE_KEY_ = ''cacheSex''')");
		jdbc.update("INSERT INTO IBPS_DATA_TEMPLATE (ID_, KEY_, DATASET_KEY_) VALUES ('cacheTpl', 'cacheTpl', 'cacheDs')");
		field("fTpl", "select", "{\"server_cache\":\"Y\",\"datasource\":\"valuesource\",\"value_source\":\"cacheTpl\"}");
		// noTpl names no template. This field still gets a relation row but contributes no cached
		// value.
		field("fGone", "select", "{\"server_cache\":\"Y\",\"datasource\":\"valuesource\",\"value_source\":\"noTpl\"}");
		field("fUrl", "select", "{\"server_cache\":\"Y\",\"datasource\":\"dynamic\",\"remoteSetting\":{\"method\":\"GET\",\"url\":\"" + url
				+ "\",\"custom_setting\":{\"q\":\"x\"}}}");
		field("fFail", "select", "{\"server_cache\":\"Y\",\"datasource\":\"dynamic\",\"remoteSetting\":{\"method\":\"POST\",\"url\":\"" + url + "/fail\"}}");
		// server_cache N, and below it datasource custom: neither of these two fields gets a
		// relation row.
		field("fNo", "select", "{\"server_cache\":\"N\",\"datasource\":\"dictionary\",\"dictionary\":\"cacheSex\"}");
		field("fCustom", "radio", "{\"server_cache\":\"Y\",\"datasource\":\"custom\"}");

		FormFieldCacheUtil.saveCacheData();
		// Running a second time must not add duplicates, because the relation query below expects
		// each field exactly once.
		FormFieldCacheUtil.saveCacheData();

		assertThat(jdbc.queryForList("SELECT FIELD_ID_ FROM IBPS_FORM_FIELD_CACHE_REL WHERE FORM_ID_ = 'cacheForm'", String.class))
				.containsExactlyInAnyOrder("fDict", "fRule", "fTpl", "fGone", "fUrl", "fFail");
		String answer = mvc.perform(get("/form/field/cache/loadByFormId").param("formId", "cacheForm")).andReturn().getResponse().getContentAsString();
		Collection<Object> values = JsonPath.<Map<String, Object>>read(answer, "$.data").values();
		// Four values come back, from fDict, fRule, fTpl and fUrl. fGone and fFail have relations
		// but no data, and the URL body is stored as the raw string.
		assertThat(values).hasSize(4).contains("[{\"v\":\"q=x\"}]");
		// Keys m and f come from fDict, and the second f comes from the filtered fRule.
		assertThat(JsonPath.<Collection<String>>read(answer, "$.data.*[*].key")).containsExactlyInAnyOrder("m", "f", "f");
		assertThat(JsonPath.<Collection<String>>read(answer, "$.data.*[*].K")).containsExactlyInAnyOrder("m", "f");

		String oldCache = jdbc.queryForObject("SELECT CACHE_ID_ FROM IBPS_FORM_FIELD_CACHE_REL WHERE FIELD_ID_ = 'fDict'", String.class);
		// Turning the quoted "Y" into "N" switches fDict's cache off.
		jdbc.update("UPDATE IBPS_FORM_FIELD SET FIELD_OPTIONS_ = REPLACE(FIELD_OPTIONS_, '\"Y\"', '\"N\"') WHERE ID_ = 'fDict'");
		FormFieldCacheUtil.saveCacheData();
		// Five relations remain, and fDict's old cache row is deleted by its id rather than left
		// behind.
		assertThat(jdbc.queryForList("SELECT FIELD_ID_ FROM IBPS_FORM_FIELD_CACHE_REL WHERE FORM_ID_ = 'cacheForm'", String.class)).hasSize(5).doesNotContain("fDict");
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM IBPS_FORM_FIELD_CACHE WHERE ID_ = ?", Integer.class, oldCache)).isZero();
		answer = mvc.perform(get("/form/field/cache/loadByFormId").param("formId", "cacheForm")).andReturn().getResponse().getContentAsString();
		// With fDict gone, three cached values remain: fRule, fTpl and fUrl.
		assertThat(JsonPath.<Map<String, Object>>read(answer, "$.data")).hasSize(3);
	}
}
