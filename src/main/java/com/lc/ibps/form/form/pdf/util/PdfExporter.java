/*
 * Writes a print template out as a PDF. The template's JSON "cells" become one paragraph each, in
 * the order the parsed map returns them. Literal text is printed as is, and field pieces are
 * filled from the form data through toText. The constructor binds the document to the output
 * stream. export() opens the document and fills it but leaves it open, so the caller must call
 * closeDocument() afterwards to finish the PDF.
 */
package com.lc.ibps.form.form.pdf.util;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

/**
 * 打印模版导出pdf：模版内容的cells按顺序排版，文字原样输出，字段输出表单数据中的值。
 * 字体取设置 ibps.form.print.font（ttf文件路径，中文需可显示中文的字体），默认OpenPDF自带的LiberationSans。
 */
public class PdfExporter {

	/**
	 * Used when the ibps.form.print.font property is not set. The path is handed to
	 * BaseFont.createFont unchanged.
	 */
	public static final String DEFAULT_FONT = "font-fallback/LiberationSans-Regular.ttf";

	private final Document document;

	private final PdfWriter writer;

	public PdfExporter(OutputStream os) {
		document = new Document();
		// The writer is bound to the stream before the document is opened, so everything export()
		// adds goes straight to the caller's stream.
		writer = PdfWriter.getInstance(document, os);
	}

	@SuppressWarnings("unchecked")
	public void export(String content, Map<String, Object> data) {
		// The font is loaded once per export, and every chunk shares it at size 11. A bad font
		// path fails here, before the document is opened.
		Font font = new Font(getBaseFont(), 11);
		// Only the values of the cells map are used; its keys play no part in the layout. A
		// template without "cells" leaves this null.
		Map<String, Object> cells = (Map<String, Object>) MapUtil.get(JacksonUtil.toMapRecursion(content), "cells");
		document.open();
		// 没有cells的模版也输出一页空白pdf
		writer.setPageEmpty(false);
		if (cells == null) {
			return;
		}
		for (Object cell : cells.values()) {
			Paragraph paragraph = new Paragraph();
			Object pieces = MapUtil.get((Map<String, Object>) cell, "content");
			if (pieces instanceof List) {
				for (Map<String, Object> piece : (List<Map<String, Object>>) pieces) {
					// A piece with a non-empty fieldType prints the data value stored under its
					// name; any other piece prints its "text", or nothing. Example:
					// {fieldType:"text", name:"age"} with data {age: 30} gives "30".
					String text = BeanUtils.isNotEmpty(piece.get("fieldType")) ? toText(MapUtil.get(data, piece.get("name"))) : MapUtil.getString(piece, "text", "");
					paragraph.add(new Chunk(text, font));
				}
			} else if (pieces != null) {
				// Content that is not a list, such as a plain string, is printed through its
				// toString().
				paragraph.add(new Chunk(pieces.toString(), font));
			}
			document.add(paragraph);
		}
	}

	/** 字段值：列表每项一行，对象取其各值 */
	@SuppressWarnings("unchecked")
	private String toText(Object value) {
		// Recursive. A collection joins its items with newlines, and a map joins its values with
		// spaces. Example: ["a", {x:1, y:2}] becomes "a\n1 2".
		if (value == null) {
			return "";
		}
		if (value instanceof Collection) {
			return ((Collection<Object>) value).stream().map(this::toText).collect(Collectors.joining("\n"));
		}
		if (value instanceof Map) {
			return ((Map<String, Object>) value).values().stream().map(this::toText).collect(Collectors.joining(" "));
		}
		return value.toString();
	}

	private BaseFont getBaseFont() {
		String font = AppUtil.getProperty("ibps.form.print.font", DEFAULT_FONT);
		try {
			// IDENTITY_H encoding with the font embedded lets any glyph the TTF holds, such as
			// Chinese, be printed. Any failure is rethrown with the font path in the message.
			return BaseFont.createFont(font, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
		} catch (Exception e) {
			throw new IllegalStateException(font + ": " + e.getMessage(), e);
		}
	}

	public void closeDocument() {
		// Closing writes the finished PDF to the stream. When the document is not open this does
		// nothing, so calling it twice or before export() is harmless.
		if (document.isOpen()) {
			document.close();
		}
	}
}
