package com.lc.ibps.form.util;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 自定义SQL构建：把参数值放入SQL的占位符 ${参数名}
 */
public class CustomSqlBuilderUtil {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{\\s*(\\w+)\\s*\\}");

	/** 占位符换为参数值的SQL字面量：数字原样，文本加引号，列表以逗号连接，无值为NULL */
	public static String formatParams(String sql, Map<String, Object> params) {
		Matcher matcher = PLACEHOLDER.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement(literal(params.get(matcher.group(1)))));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	private static String literal(Object value) {
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).stream().map(CustomSqlBuilderUtil::literal).collect(Collectors.joining(","));
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}
}
