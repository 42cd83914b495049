/*
 * Drives the data sync record endpoints through MockMvc in one flow: save, get, query, mark
 * handled, query again, remove, and get again. The id returned by save ties the steps together.
 */
package com.lc.ibps.form.provider;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import com.jayway.jsonpath.JsonPath;

@SpringBootTest
@AutoConfigureMockMvc
class DataSyncRecordProviderTest {

	@Autowired
	private MockMvc mvc;

	@Test
	void recordIsSavedMarkedHandledAndRemoved() throws Exception {
		String answer = mvc.perform(post("/data/sync/record/save").contentType(MediaType.APPLICATION_JSON)
				.content("{\"boCode\":\"syncBo\",\"dataId\":\"d1\",\"reason\":\"write failed\"}"))
				.andExpect(jsonPath("$.variables.id").isNotEmpty()).andReturn().getResponse().getContentAsString();
		// The id from the save response is used by every later request.
		String id = JsonPath.read(answer, "$.variables.id");
		// A newly saved record starts in the unhandled status.
		mvc.perform(get("/data/sync/record/get").param("id", id)).andExpect(jsonPath("$.data.status").value("unhandled"));
		// The query filters on BO code syncBo and status handled.
		String handled = "{\"parameters\":[{\"key\":\"Q^BO_CODE_^S\",\"value\":\"syncBo\"},{\"key\":\"Q^STATUS_^S\",\"value\":\"handled\"}]}";
		// Before it is marked, the record must not appear among handled records.
		mvc.perform(post("/data/sync/record/query").contentType(MediaType.APPLICATION_JSON).content(handled))
				.andExpect(jsonPath("$.data.pageResult.totalCount").value(0));
		mvc.perform(post("/data/sync/record/handled").param("ids", id)).andExpect(jsonPath("$.state").value(200));
		// After being marked, the same record is the first handled result.
		mvc.perform(post("/data/sync/record/query").contentType(MediaType.APPLICATION_JSON).content(handled))
				.andExpect(jsonPath("$.data.dataResult[0].id").value(id));
		mvc.perform(post("/data/sync/record/remove").param("ids", id)).andExpect(jsonPath("$.state").value(200));
		// After removal, get returns no data for the id.
		mvc.perform(get("/data/sync/record/get").param("id", id)).andExpect(jsonPath("$.data").doesNotExist());
	}
}
