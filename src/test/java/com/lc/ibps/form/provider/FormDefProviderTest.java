/*
 * Drives the /form/def endpoints through MockMvc. boAndTable() merges a T_ORDER table holding row
 * '1', and a business-object definition bo1 with code 'order' bound to it. The save helpers post a
 * form of two fields tied to that business object and return its id, and most tests build on that
 * id or key. The tests cover saving and reading, listing forms and kits, design data, table
 * structure, copying and removal with link checks, a zip export and import round trip, Vue file
 * export, loading form data with rights from a relational table or a mongodb collection, and
 * script evaluation.
 */
package com.lc.ibps.form.provider;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

import org.bson.Document;

import com.jayway.jsonpath.JsonPath;
import com.lc.ibps.base.mongodb.utils.MongodbUtil;

@SpringBootTest
@AutoConfigureMockMvc
class FormDefProviderTest {

	@Autowired
	private MockMvc mvc;
	@Autowired
	private JdbcTemplate jdbc;

	@BeforeEach
	void boAndTable() {
		// Column comments give the labels that the design output and the generated fields use.
		jdbc.execute("CREATE TABLE IF NOT EXISTS T_ORDER (ID_ VARCHAR(64) PRIMARY KEY, NAME_ VARCHAR(64) COMMENT '名称', AMOUNT_ INT COMMENT '数量')");
		jdbc.update("MERGE INTO T_ORDER KEY(ID_) VALUES ('1', 'apple', 3)");
		jdbc.update("MERGE INTO IBPS_BO_DEF (ID_, CODE_, NAME_, VERSION_, TBL_NAME_) KEY(ID_) VALUES ('bo1', 'order', '订单', 1, 'T_ORDER')");
	}

	private String save(String key, String formType) throws Exception {
		return save(key, formType, "order");
	}

	private String save(String key, String formType, String code) throws Exception {
		// NAME_ carries the identity A1, which aliasIsUseByAutoNumber finds later, and
		// extendAttr.urlForm is what getExtendAttrs reads back.
		String form = "{\"key\":\"" + key + "\",\"name\":\"N " + key + "\",\"mode\":\"bo\",\"code\":\"" + code + "\",\"formType\":\"" + formType
				+ "\",\"extendAttr\":{\"urlForm\":\"u\"},\"fields\":[{\"name\":\"NAME_\",\"label\":\"名称\",\"field_type\":\"text\",\"field_options\":{\"identity\":\"A1\"}},"
				+ "{\"name\":\"AMOUNT_\",\"label\":\"数量\",\"field_type\":\"number\",\"field_options\":{}}]}";
		// The form JSON is encoded again as a JSON string, so the endpoint gets data as a string
		// field and not as an object.
		String body = "{\"data\":" + com.lc.ibps.base.core.util.JacksonUtil.getMapper().writeValueAsString(form) + "}";
		// The header supplies the acting user id; findKits sends the same user later.
		String answer = mvc.perform(post("/form/def/saveVo").header("X-Authorization-userid", "u1").contentType(MediaType.APPLICATION_JSON).content(body))
				.andExpect(jsonPath("$.state").value(200)).andReturn().getResponse().getContentAsString();
		return JsonPath.read(answer, "$.variables.id");
	}

	@Test
	void savesAndReadsAndRefusesASecondKey() throws Exception {
		String id = save("f1", "form");
		// A second save with key f1 and no id must fail, so a form key cannot be used twice.
		mvc.perform(post("/form/def/saveVo").contentType(MediaType.APPLICATION_JSON).content("{\"data\":\"{\\\"key\\\":\\\"f1\\\"}\"}"))
				.andExpect(jsonPath("$.state").value(not(200)));
		mvc.perform(get("/form/def/get").param("formDefId", id)).andExpect(jsonPath("$.data.key").value("f1"));
		// With isCascade true, the answer includes both fields and the business-object binding.
		mvc.perform(get("/form/def/getMainByFormKey").param("formKey", "f1").param("isCascade", "true"))
				.andExpect(jsonPath("$.data.fields.length()").value(2)).andExpect(jsonPath("$.data.formBo.boId").value("bo1"));
		mvc.perform(get("/form/def/isFormKeyExists").param("formKey", "f1")).andExpect(jsonPath("$.data").value(true));
		mvc.perform(get("/form/def/getFormBoByFormId").param("formDefId", id)).andExpect(jsonPath("$.data.boCode").value("order"));
		mvc.perform(get("/form/def/getFields").param("formKey", "f1")).andExpect(jsonPath("$.data").value(containsString("AMOUNT_")));
		mvc.perform(get("/form/def/getExtendAttrs").param("formKey", "f1")).andExpect(jsonPath("$.data.urlForm").value("u"));
	}

	@Test
	void listsFormsAndKits() throws Exception {
		save("l1", "form");
		save("l2", "kit");
		// The name filter matches both forms. boCode and showType are sent as plain keys without
		// the Q^ prefix.
		String request = "{\"parameters\":[{\"key\":\"Q^NAME_^SL\",\"value\":\"N l\"},{\"key\":\"boCode\",\"value\":\"order\"},{\"key\":\"showType\",\"value\":\"list\"}]}";
		// The form l1 and the kit l2 are both counted.
		mvc.perform(post("/form/def/query").contentType(MediaType.APPLICATION_JSON).content(request))
				.andExpect(jsonPath("$.data.pageResult.totalCount").value(2)).andExpect(jsonPath("$.data.dataResult[0].formBo.boCode").value("order"));
		// query4Detail returns no rows for the same filter.
		mvc.perform(post("/form/def/query4Detail").contentType(MediaType.APPLICATION_JSON).content(request)).andExpect(jsonPath("$.data.dataResult.length()").value(0));
		// Kits come back in groups; the first group has id -1 and holds the kit l2.
		mvc.perform(get("/form/def/findKits").header("X-Authorization-userid", "u1"))
				.andExpect(jsonPath("$.data[0].id").value("-1")).andExpect(jsonPath("$.data[0].formDefList[*].key").value(hasItem("l2")));
		// findFormJsonByBo must leave out the kit l2.
		mvc.perform(get("/form/def/findFormJsonByBo").param("boCode", "order")).andExpect(jsonPath("$.data[*].key").value(not(hasItem("l2"))));
		mvc.perform(get("/form/def/isBindForm").param("boKey", "order")).andExpect(jsonPath("$.data").value(true));
	}

	@Test
	void designDataAndItsRefusals() throws Exception {
		// With only boCode, design data is built from the business-object table itself, and the
		// regions come back as an array in variables.
		mvc.perform(get("/form/def/design").param("boCode", "order")).andExpect(jsonPath("$.data").value(containsString("\"name\":\"AMOUNT_\"")))
				.andExpect(jsonPath("$.variables.region").isArray());
		String id = save("d1", "form");
		mvc.perform(get("/form/def/design").param("formDefId", id)).andExpect(jsonPath("$.data").value(containsString("\"key\":\"d1\"")));
		// An unknown form key yields 6020400.
		mvc.perform(get("/form/def/getFormDataByFormKey").param("formKey", "nowhere")).andExpect(jsonPath("$.state").value(6020400));
		// A list of eleven ids is refused with 6020401.
		mvc.perform(post("/form/def/getFormDataByFormDefIds").contentType(MediaType.APPLICATION_JSON).content("[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\",\"8\",\"9\",\"10\",\"11\"]"))
				.andExpect(jsonPath("$.state").value(6020401));
	}

	@Test
	void tableCommentAndLargeTextColumn() throws Exception {
		jdbc.execute("CREATE TABLE IF NOT EXISTS T_NOTE (ID_ VARCHAR(64) PRIMARY KEY, BODY_ CLOB)");
		jdbc.execute("COMMENT ON TABLE T_NOTE IS '便签'");
		jdbc.update("MERGE INTO IBPS_BO_DEF (ID_, CODE_, NAME_, VERSION_, TBL_NAME_) KEY(ID_) VALUES ('bo3', 'note', '便签', 1, 'T_NOTE')");
		// Here boCode carries the table name itself with mode table, and the table comment is
		// returned in tableVo.
		mvc.perform(get("/form/def/selectTableTemplate").param("boCode", "T_NOTE").param("mode", "table")).andExpect(jsonPath("$.data.tableVo.comment").value("便签"));
		// The CLOB column is turned into a textarea field.
		mvc.perform(get("/form/def/design").param("boCode", "note")).andExpect(jsonPath("$.data").value(containsString("\"field_type\":\"textarea\"")));
	}

	@Test
	void structureOfTheBoTable() throws Exception {
		String id = save("s1", "form");
		mvc.perform(get("/form/def/getPk").param("boCode", "order").param("boDefId", "bo1").param("mode", "bo")).andExpect(jsonPath("$.data").value("ID_"));
		// The tree reports the business-object version and lists the table's columns by name.
		mvc.perform(get("/form/def/buildTree").param("boCode", "order").param("boDefId", "bo1")).andExpect(jsonPath("$.variables.boVersion").value(1))
				.andExpect(jsonPath("$.data[*].name").value(hasItem("NAME_")));
		// Inputs in the generated template are named table.column.
		mvc.perform(get("/form/def/genTemplate").param("formDefId", id)).andExpect(jsonPath("$.data").value(containsString("name=\"T_ORDER.AMOUNT_\"")));
	}

	@Test
	void copiesRelinksAndRemoves() throws Exception {
		String id = save("c1", "form");
		// The copy gets a new id and the key c2, and it keeps the business-object binding of c1,
		// as the next line checks.
		String answer = mvc.perform(post("/form/def/copy").contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"" + id + "\",\"key\":\"c2\",\"name\":\"copy\"}"))
				.andReturn().getResponse().getContentAsString();
		String copyId = JsonPath.read(answer, "$.variables.id");
		mvc.perform(get("/form/def/getFormBoByFormKey").param("formKey", "c2")).andExpect(jsonPath("$.data.boId").value("bo1"));
		mvc.perform(post("/form/def/setCategory").param("typeId", "t9").param("formIds", copyId));
		mvc.perform(get("/form/def/get").param("formDefId", copyId)).andExpect(jsonPath("$.data.typeId").value("t9"));
		// True because the saved fields include the identity A1.
		mvc.perform(get("/form/def/aliasIsUseByAutoNumber").param("alias", "A1")).andExpect(jsonPath("$.data").value(true));
		// A print template tied to form key c1 links the original, so isLinked answers 300 and
		// names only the copy as deletable.
		jdbc.update("INSERT INTO IBPS_FORM_PRINT_TEMPLATE (ID_, FORM_KEY_, KEY_, NAME_) VALUES ('p1', 'c1', 'p1', 'print')");
		mvc.perform(get("/form/def/isLinked").param("formIds", id, copyId)).andExpect(jsonPath("$.state").value(300))
				.andExpect(jsonPath("$.variables.canDeleteFormIds").value(copyId));
		mvc.perform(post("/form/def/remove").param("formDefIds", copyId));
		// After removal, the key c2 no longer exists.
		mvc.perform(get("/form/def/isFormKeyExists").param("formKey", "c2")).andExpect(jsonPath("$.data").value(false));
	}

	@Test
	void exportsAndImportsAForm() throws Exception {
		String id = save("e1", "form");
		// Exports the form as a zip, removes it, then imports the zip; fields and binding must
		// come back unchanged.
		byte[] zip = mvc.perform(get("/form/def/exportForm").param("formDefIds", id)).andReturn().getResponse().getContentAsByteArray();
		mvc.perform(post("/form/def/remove").param("formDefIds", id));
		mvc.perform(multipart("/form/def/importForm").file(new MockMultipartFile("file", "f.zip", "application/zip", zip))).andExpect(jsonPath("$.state").value(200));
		mvc.perform(get("/form/def/getMainByFormKey").param("formKey", "e1").param("isCascade", "true"))
				.andExpect(jsonPath("$.data.fields.length()").value(2)).andExpect(jsonPath("$.data.formBo.boCode").value("order"));
	}

	@Test
	void exportsVues() throws Exception {
		byte[] zip = mvc.perform(post("/form/def/exportVues").contentType(MediaType.APPLICATION_JSON)
				.content("{\"project\":\"p1\",\"vues\":[{\"dir\":\"src/views\",\"fileName\":\"a.vue\",\"content\":\"<template/>\"}]}"))
				.andReturn().getResponse().getContentAsByteArray();
		List<String> names = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			// Collects every entry name; a single entry named dir/fileName is expected.
			for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
				names.add(e.getName());
			}
		}
		assertEquals(List.of("src/views/a.vue"), names);
		// A project or dir that contains .. is refused with 6020000.
		mvc.perform(post("/form/def/exportVues").contentType(MediaType.APPLICATION_JSON)
				.content("{\"project\":\"../out\",\"vues\":[{\"dir\":\"src\",\"fileName\":\"a.vue\",\"content\":\"<template/>\"}]}"))
				.andExpect(jsonPath("$.state").value(6020000));
		mvc.perform(post("/form/def/exportVues").contentType(MediaType.APPLICATION_JSON)
				.content("{\"project\":\"p2\",\"vues\":[{\"dir\":\"../..\",\"fileName\":\"a.vue\",\"content\":\"<template/>\"}]}"))
				.andExpect(jsonPath("$.state").value(6020000));
	}

	@Test
	void formDataWithTheBoRowAndRights() throws Exception {
		save("g1", "form");
		// This rights row marks AMOUNT_ as 'r', which must appear in the permissions of the form
		// data.
		jdbc.update("INSERT INTO IBPS_FORM_RIGHTS (ID_, FORM_KEY_, RIGHTS_TYPE_, FIELD_NAME_, RIGHTS_) VALUES ('r1', 'g1', 'form', 'AMOUNT_', 'r')");
		// pk 1 loads the fixture row, so its name apple appears in boData.
		mvc.perform(get("/form/def/getFormData").param("formKey", "g1").param("pk", "1")).andExpect(jsonPath("$.data.boData").value(containsString("apple")))
				.andExpect(jsonPath("$.data.permissions").value(containsString("\"AMOUNT_\":\"r\""))).andExpect(jsonPath("$.data.form").value(containsString("g1")));
		// Once the link between the form and the business object is deleted, getFormData answers
		// 6020403.
		jdbc.update("DELETE FROM IBPS_FORM_BO WHERE FORM_ID_ = (SELECT ID_ FROM IBPS_FORM_DEF WHERE KEY_ = 'g1')");
		mvc.perform(get("/form/def/getFormData").param("formKey", "g1")).andExpect(jsonPath("$.state").value(6020403));
		// A business object stored in mongodb has its row read from the collection by _id.
		jdbc.update("MERGE INTO IBPS_BO_DEF (ID_, CODE_, NAME_, VERSION_, TBL_NAME_, STORAGE_) KEY(ID_) VALUES ('bo2', 'morder', 'm', 1, 'T_MORDER', 'mongodb')");
		MongodbUtil.getCollection("T_MORDER").insertOne(new Document("_id", "m1").append("NAME_", "pear"));
		save("g2", "form", "morder");
		mvc.perform(get("/form/def/getFormData").param("formKey", "g2").param("pk", "m1")).andExpect(jsonPath("$.data.boData").value(containsString("pear")));
	}

	@Test
	void runsScripts() throws Exception {
		// vars and the JSON in varsStr are merged, so a=1 and b=2 give 3.
		mvc.perform(post("/form/def/getScriptValue").contentType(MediaType.APPLICATION_JSON).content("{\"script\":\"a + b\",\"vars\":{\"a\":1},\"varsStr\":\"{\\\"b\\\":2}\"}"))
				.andExpect(jsonPath("$.data").value(3));
		// An incomplete script yields 6020402.
		mvc.perform(post("/form/def/getScriptValue").contentType(MediaType.APPLICATION_JSON).content("{\"script\":\"a +\"}")).andExpect(jsonPath("$.state").value(6020402));
		// Scripts that run a process or read a file must get the same 6020402 as a syntax error.
		for (String script : List.of("\\\"id\\\".execute().text", "(\\\"/etc/hostname\\\" as File).text")) {
			mvc.perform(post("/form/def/getScriptValue").contentType(MediaType.APPLICATION_JSON).content("{\"script\":\"" + script + "\",\"vars\":{\"a\":1}}"))
					.andExpect(jsonPath("$.state").value(6020402));
		}
	}
}
