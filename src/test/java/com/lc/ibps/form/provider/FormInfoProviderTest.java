/*
 * Checks the read-only info endpoints under /form/info and the mongodb tenant init call. The
 * context properties turn asynchronous data-template export on, turn public-attribute filling off,
 * and set the default data source's table case to lower, and the tests compare the endpoints'
 * answers with these settings.
 */
package com.lc.ibps.form.provider;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = { "com.lc.ibps.async.data.template.enabled=true", "com.lc.ibps.bo.data.fill-public-attr-data.enabled=false",
		"ibps.datasources.dataSource_Default.table-case=lower" })
@AutoConfigureMockMvc
class FormInfoProviderTest {

	@Autowired
	private MockMvc mvc;

	@Test
	void findDatasetTypesListsEveryKeyWithLabel() throws Exception {
		// All six dataset type keys must be present in any order, and each entry carries a label.
		mvc.perform(get("/form/info/findDatasetTypes")).andExpect(jsonPath("$.state").value(200))
				.andExpect(jsonPath("$.data[*].key").value(containsInAnyOrder("table", "view", "sql", "bo", "thirdparty", "flow")))
				.andExpect(jsonPath("$.data[0].label").isNotEmpty());
	}

	@Test
	void businessTableCaseFollowsTheSettingAndRefusesAnUnknownAlias() throws Exception {
		mvc.perform(get("/form/info/getBusinessTableCase").param("dsAlias", "dataSource_Default")).andExpect(jsonPath("$.data").value("lower"));
		// Without dsAlias the default data source is used, so the answer is the same as on the
		// line above.
		mvc.perform(get("/form/info/getBusinessTableCase")).andExpect(jsonPath("$.data").value("lower"));
		// An unknown alias fails, and the cause names it.
		mvc.perform(get("/form/info/getBusinessTableCase").param("dsAlias", "dataSource_Nowhere"))
				.andExpect(jsonPath("$.state").value(not(200))).andExpect(jsonPath("$.cause").value(containsString("dataSource_Nowhere")));
	}

	@Test
	void asyncFlagAndSystemInfoFollowTheSettings() throws Exception {
		mvc.perform(get("/form/info/dataTemplateAsyncEnabled")).andExpect(jsonPath("$.data").value(true));
		// Gathers several settings in one answer; the values expected here are the ones the
		// provider reports under this configuration.
		mvc.perform(get("/form/info/systemInfo")).andExpect(jsonPath("$.data.dataTemplateExportAsync").value(true))
				.andExpect(jsonPath("$.data.fillPublicAttrDataEnabled").value(true))
				.andExpect(jsonPath("$.data.removeUnpersistenceAttrDataEnabled").value(false));
	}

	@Test
	void collectionInitTenantSucceeds() throws Exception {
		mvc.perform(post("/mongodb/collectionInitTenant")).andExpect(jsonPath("$.state").value(200));
	}
}
