/*
 * Reads print-template versions and renders a template with form data to PDF. Versions are found
 * by template key and form key, and the main version is the one marked 'Y'. preview() hands the
 * rendering to PdfExporter and returns it still open, so the caller must finish the PDF.
 */
package com.lc.ibps.form.form.repository;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.form.pdf.util.PdfExporter;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;

/**
 * 表单打印模版 仓库
 */
@Repository
public class FormPrintTemplateRepository {

	private final PoDao<FormPrintTemplatePo> dao;

	public FormPrintTemplateRepository(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<FormPrintTemplatePo>(jdbcTemplate, "IBPS_FORM_PRINT_TEMPLATE", FormPrintTemplatePo.class);
	}

	public FormPrintTemplatePo get(String id) {
		return dao.get(id);
	}

	public List<FormPrintTemplatePo> query(QueryFilter queryFilter) {
		return dao.query(queryFilter);
	}

	/** 同一模版key、表单key的所有版本，按版本号排序 */
	public List<FormPrintTemplatePo> findByKeyFormKey(String key, String formKey) {
		// IS NOT DISTINCT FROM lets a null formKey match rows whose FORM_KEY_ is null, which plain
		// equality would not do.
		return dao.find("KEY_ = ? AND FORM_KEY_ IS NOT DISTINCT FROM ? ORDER BY VERSION_", key, formKey);
	}

	public FormPrintTemplatePo getMainByKeyFormKey(String key, String formKey) {
		List<FormPrintTemplatePo> list = dao.find("KEY_ = ? AND FORM_KEY_ IS NOT DISTINCT FROM ? AND IS_MAIN_ = 'Y'", key, formKey);
		// Returns null when no version is marked main. If several are marked, it returns the first
		// row found.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 按模版内容把表单数据写成pdf到输出流，返回的导出器由调用方关闭 */
	public PdfExporter preview(FormPrintTemplatePo po, Map<String, Object> data, OutputStream os) {
		// The exporter writes straight to os. If export() throws, the exporter is not returned and
		// its document is never closed here.
		PdfExporter pdfExporter = new PdfExporter(os);
		pdfExporter.export(po.getContent(), data);
		// The PDF is incomplete until the caller calls closeDocument() on the returned exporter.
		return pdfExporter;
	}
}
