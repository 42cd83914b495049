/*
 * Tests the print-template endpoints under /form/print/template, including versions, main-version
 * switching, copying, removal guards and PDF output. data() builds template JSON with one plain
 * text cell and one cell mixing text with the fields name and city. saveVo() posts it and returns
 * the new id. A random port starts a real server, so TestRestTemplate can call over HTTP next to
 * MockMvc. The PDF test builds a business-object table, a form and fields by SQL, then reads page
 * 1 of the PDF to check which version and which values were printed.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class FormPrintTemplateProviderTest {

	@Autowired
	private MockMvc mvc;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private TestRestTemplate rest;

	/** a template of one text cell and one cell with the fields name and city */
	private String data(String name, String text) {
		// A LinkedHashMap keeps c1 before c2, so the printed text keeps that order.
		Map<String, Object> cells = new LinkedHashMap<String, Object>();
		cells.put("c1", Map.of("hasField", false, "content", List.of(Map.of("text", text))));
		cells.put("c2", Map.of("hasField", true, "content", List.of(Map.of("text", "Value: "), Map.of("fieldType", "text", "name", "name"), Map.of("text", " in "),
				Map.of("fieldType", "text", "name", "city"))));
		return JacksonUtil.toJsonString(Map.of("name", name, "content", Map.of("cells", cells)));
	}

	private ResultActions postJson(String path, Object body) throws Exception {
		return mvc.perform(post("/form/print/template/" + path).contentType(MediaType.APPLICATION_JSON).content(JacksonUtil.toJsonString(body)));
	}

	private String saveVo(String formKey, String key, String text) throws Exception {
		String json = postJson("saveVo", Map.of("formKey", formKey, "key", key, "data", data("Tpl", text))).andExpect(jsonPath("$.state").value(200))
				.andReturn().getResponse().getContentAsString();
		return JsonPath.read(json, "$.variables.id");
	}

	@Test
	void saveVoSaveGetAndQuery() throws Exception {
		String id = saveVo("pf1", "pk1", "Hello");
		// A blank name is refused with ERROR_NOT_FORM_PRINT_TEMPLATE_NAME.
		postJson("saveVo", Map.of("formKey", "pf1", "data", data(" ", "x"))).andExpect(jsonPath("$.state").value(StateEnum.ERROR_NOT_FORM_PRINT_TEMPLATE_NAME.getCode()));
		// save takes form parameters instead of a JSON body; with no name in data, a default name
		// is given and the record becomes the main version.
		String json = mvc.perform(post("/form/print/template/save").param("data", "{\"content\":\"{}\"}").param("formKey", "pf1")).andExpect(jsonPath("$.state").value(200))
				.andReturn().getResponse().getContentAsString();
		mvc.perform(get("/form/print/template/get").param("formPrintTemplateId", (String) JsonPath.read(json, "$.variables.id")))
				.andExpect(jsonPath("$.data.name").value("未命名模版")).andExpect(jsonPath("$.data.isMain").value("Y"));
		// Even with empty formData and pk, getPdf answers with a PDF.
		assertEquals("application/pdf", mvc.perform(get("/form/print/template/getPdf").param("formPrintTemplateId", (String) JsonPath.read(json, "$.variables.id"))
				.param("formData", "").param("pk", "")).andReturn().getResponse().getContentType());
		mvc.perform(get("/form/print/template/get").param("formPrintTemplateId", id)).andExpect(jsonPath("$.data.key").value("pk1"))
				.andExpect(jsonPath("$.data.version").value(1));
		// pf1 now holds two templates: the one from saveVo and the one from save.
		postJson("query", Map.of("parameters", List.of(Map.of("key", "Q^FORM_KEY_^S", "value", "pf1")), "requestPage", Map.of("pageNo", 1, "limit", 10)))
				.andExpect(jsonPath("$.data.pageResult.totalCount").value(2));
	}

	@Test
	void deploySetMainVersionAndCopy() throws Exception {
		String id = saveVo("pf2", "pk2", "V1");
		// Deploying the same key creates version 2 as the main version and demotes version 1 to N.
		String json = postJson("deploy", Map.of("formPrintTemplateId", id, "formKey", "pf2", "key", "pk2", "data", data("Tpl", "V2")))
				.andExpect(jsonPath("$.state").value(200)).andReturn().getResponse().getContentAsString();
		String id2 = JsonPath.read(json, "$.variables.id");
		mvc.perform(get("/form/print/template/get").param("formPrintTemplateId", id2)).andExpect(jsonPath("$.data.version").value(2)).andExpect(jsonPath("$.data.isMain").value("Y"));
		mvc.perform(get("/form/print/template/get").param("formPrintTemplateId", id)).andExpect(jsonPath("$.data.isMain").value("N"));
		// A deploy without key is refused with ERROR_FORM_KEY_EMPTY.
		postJson("deploy", Map.of("formPrintTemplateId", id, "formKey", "pf2", "data", data("Tpl", "V3"))).andExpect(jsonPath("$.state").value(StateEnum.ERROR_FORM_KEY_EMPTY.getCode()));
		// An id that matches no template is refused before anything else is checked.
		postJson("deploy", Map.of("formPrintTemplateId", "nowhere", "key", "pk2", "data", "{}")).andExpect(jsonPath("$.state").value(StateEnum.ERROR_FORM_INVALID_FORMPRINTTEMPLATEID.getCode()));

		// Makes version 1 main again, and version 2 becomes N.
		mvc.perform(post("/form/print/template/setMainVersion").param("formPrintTemplateId", id)).andExpect(jsonPath("$.state").value(200));
		mvc.perform(get("/form/print/template/get").param("formPrintTemplateId", id)).andExpect(jsonPath("$.data.isMain").value("Y"));
		mvc.perform(get("/form/print/template/get").param("formPrintTemplateId", id2)).andExpect(jsonPath("$.data.isMain").value("N"));

		// A copy starts again at version 1 as its own main version, under a key other than pk2.
		json = mvc.perform(post("/form/print/template/copy").param("formPrintTemplateId", id2).param("formPrintTemplateName", "Copy")).andReturn().getResponse().getContentAsString();
		mvc.perform(get("/form/print/template/get").param("formPrintTemplateId", (String) JsonPath.read(json, "$.variables.id"))).andExpect(jsonPath("$.data.name").value("Copy"))
				.andExpect(jsonPath("$.data.version").value(1)).andExpect(jsonPath("$.data.isMain").value("Y")).andExpect(jsonPath("$.data.key").value(org.hamcrest.Matchers.not("pk2")));
	}

	@Test
	void saveRangeThenRange() throws Exception {
		String id = saveVo("pf3", "pk3", "R");
		mvc.perform(post("/form/print/template/saveRange").param("formPrintTemplateId", id).param("range", "a,b")).andExpect(jsonPath("$.state").value(200));
		mvc.perform(get("/form/print/template/range").param("formPrintTemplateId", id)).andExpect(jsonPath("$.data").value("a,b"));
	}

	@Test
	void removeDeletesVersionsAndIsRefusedWhileUsed() throws Exception {
		String used = saveVo("pf4", "pk4", "U");
		// A data-template button points at this template by id, and the next insert links the
		// second template to a flow; both must then refuse removal.
		jdbcTemplate.update("INSERT INTO IBPS_DATA_TEMPLATE (ID_, KEY_, BUTTONS_) VALUES ('dt4', 'dt4', ?)", "[{\"type\":\"print\",\"printTemplateId\":\"" + used + "\"}]");
		String flowUsed = saveVo("pf4", "pk4b", "F");
		jdbcTemplate.update("INSERT INTO IBPS_BPM_PRINT_TEMPLATE (ID_, DEF_KEY_, PRINT_TEMPLATE_ID_) VALUES ('b4', 'flow4', ?)", flowUsed);
		for (String id : new String[] { used, flowUsed }) {
			mvc.perform(post("/form/print/template/remove").param("formPrintTemplateIds", id))
					.andExpect(jsonPath("$.state").value(StateEnum.ERROR_FORM_FORMPRINTTEMPLATEID_IS_USED.getCode()));
		}
		String id = saveVo("pf4", "pk4c", "D");
		// Makes a second version under key pk4c, so removing by the first id must delete every row
		// with that key.
		postJson("deploy", Map.of("formPrintTemplateId", id, "formKey", "pf4", "key", "pk4c", "data", data("Tpl", "D2")));
		mvc.perform(post("/form/print/template/remove").param("formPrintTemplateIds", id)).andExpect(jsonPath("$.state").value(200));
		assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM IBPS_FORM_PRINT_TEMPLATE WHERE KEY_ = 'pk4c'", Integer.class));
	}

	private String pdfText(byte[] pdf) throws Exception {
		// Only page 1 is read, which is enough for these one-page templates.
		return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
	}

	@Test
	void pdfPrintsTheMainVersionWithTheRowAndFormData() throws Exception {
		// Builds the business-object row r5 (Alice, Paris), a form pf5 bound to it, and fields
		// named name and city to match the template.
		jdbcTemplate.execute("CREATE TABLE T_EMP5 (ID_ VARCHAR(64) PRIMARY KEY, NAME VARCHAR(64), CITY VARCHAR(64))");
		jdbcTemplate.update("INSERT INTO T_EMP5 VALUES ('r5', 'Alice', 'Paris')");
		jdbcTemplate.update("INSERT INTO IBPS_BO_DEF (ID_, CODE_, VERSION_, TBL_NAME_) VALUES ('bo5', 'emp5', 1, 'T_EMP5')");
		jdbcTemplate.update("INSERT INTO IBPS_FORM_DEF (ID_, KEY_) VALUES ('f5', 'pf5')");
		jdbcTemplate.update("INSERT INTO IBPS_FORM_BO (ID_, FORM_ID_, BO_ID_, BO_CODE_) VALUES ('fb5', 'f5', 'bo5', 'emp5')");
		jdbcTemplate.update("INSERT INTO IBPS_FORM_FIELD (ID_, FORM_ID_, NAME_) VALUES ('ff5a', 'f5', 'name'), ('ff5b', 'f5', 'city')");
		String id = saveVo("pf5", "pk5", "Old");
		// Deploying makes the "Hello" version main, and pdf by the old id must print that main
		// version, never "Old".
		postJson("deploy", Map.of("formPrintTemplateId", id, "formKey", "pf5", "key", "pk5", "data", data("Tpl", "Hello")));
		// name comes from row r5, while formData sets city to Rome instead of the row's Paris.
		MvcResult res = postJson("pdf", Map.of("formPrintTemplateId", id, "pk", "r5", "formData", "{\"city\":\"Rome\"}")).andReturn();
		assertEquals("application/pdf", res.getResponse().getContentType());
		String text = pdfText(res.getResponse().getContentAsByteArray());
		assertTrue(text.contains("Hello") && text.contains("Value: Alice in Rome") && !text.contains("Old"), text);
		// An unknown id yields state 407.
		postJson("pdf", Map.of("formPrintTemplateId", "nowhere")).andExpect(jsonPath("$.state").value(407));
		// Here the cell content holds a bare string instead of a map, and the PDF call made over
		// real HTTP must answer with state 407.
		String bare = JacksonUtil.toJsonString(Map.of("name", "Bare", "content", Map.of("cells", Map.of("c1", Map.of("hasField", false, "content", List.of("bare"))))));
		String json = postJson("saveVo", Map.of("formKey", "pf5b", "key", "pk5b", "data", bare)).andReturn().getResponse().getContentAsString();
		String answer = rest.postForObject("/form/print/template/pdf", Map.of("formPrintTemplateId", JsonPath.read(json, "$.variables.id")), String.class);
		assertTrue(answer != null && answer.contains("\"state\":407"), answer);
		// Unlike pdf, getPdf prints the version of the given id itself, so "Old" appears, still
		// with the row's name and the city from formData.
		res = mvc.perform(get("/form/print/template/getPdf").param("formPrintTemplateId", id).param("formData", "{\"city\":\"Rome\"}").param("pk", "r5")).andReturn();
		text = pdfText(res.getResponse().getContentAsByteArray());
		assertTrue(text.contains("Old") && text.contains("Alice in Rome"), text);
	}
}
