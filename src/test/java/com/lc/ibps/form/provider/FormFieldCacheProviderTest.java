/*
 * Tests two CRUD endpoint groups, field cache entries and their form-field relations, through one
 * shared helper. For each group the helper saves a body, expects the filter to find exactly one
 * record, reads a field from that record, removes it, and checks that it is gone.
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
class FormFieldCacheProviderTest {

	@Autowired
	private MockMvc mvc;

	/** save, query by a filter, get and remove under a prefix; answers the saved id */
	private void saveQueryGetRemove(String prefix, String body, String filter, String value, String field, String fieldValue) throws Exception {
		mvc.perform(post(prefix + "/save").contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(jsonPath("$.state").value(200));
		// The filter must select only the record just saved, since totalCount is expected to be 1.
		String query = "{\"parameters\":[{\"key\":\"" + filter + "\",\"value\":\"" + value + "\"}],\"requestPage\":{\"pageNo\":1,\"limit\":10}}";
		String answer = mvc.perform(post(prefix + "/query").contentType(MediaType.APPLICATION_JSON).content(query))
				.andExpect(jsonPath("$.data.pageResult.totalCount").value(1)).andReturn().getResponse().getContentAsString();
		// The id is taken from the query result because the save response is not read.
		String id = JsonPath.read(answer, "$.data.dataResult[0].id");
		mvc.perform(get(prefix + "/get").param("id", id)).andExpect(jsonPath("$.data." + field).value(fieldValue));
		mvc.perform(post(prefix + "/remove").param("ids", id)).andExpect(jsonPath("$.state").value(200));
		// After removal, get must return no data for the same id.
		mvc.perform(get(prefix + "/get").param("id", id)).andExpect(jsonPath("$.data").doesNotExist());
	}

	@Test
	void cacheEntriesAreSavedQueriedAndRemoved() throws Exception {
		saveQueryGetRemove("/form/field/cache", "{\"region\":\"server.form\",\"type\":\"dictionary\",\"key\":\"cacheSex\",\"options\":\"{}\"}",
				"Q^KEY_^S", "cacheSex", "key", "cacheSex");
	}

	@Test
	void relationsAreSavedWithTheirEntryQueriedAndRemoved() throws Exception {
		// The relation body nests its cache entry, and get must return it again under
		// formFieldCachePo.
		saveQueryGetRemove("/form/field/cache/rel", "{\"formId\":\"relForm\",\"fieldId\":\"relField\",\"formFieldCachePo\":{\"type\":\"dynamic\"}}",
				"Q^FORM_ID_^S", "relForm", "formFieldCachePo.type", "dynamic");
	}
}
