/*
 * Fills ${name} placeholders in SQL from a parameter map. Numbers are written inline and missing
 * values become NULL. Other values become "?" marks, with their text appended to args in
 * placeholder order. Collections are joined by commas, each element handled the same way.
 */
package com.lc.ibps.form.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 自定义SQL构建：把参数值放入SQL的占位符 ${参数名}
 */
public class CustomSqlBuilderUtil {

	/**
	 * Matches ${name} with optional spaces inside the braces; the name is word characters only.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{\\s*(\\w+)\\s*\\}");

	/** 占位符换为参数值：数字原样，文本为JDBC参数“?”（值依次放入args），列表以逗号连接，无值为NULL */
	public static String formatParams(String sql, Map<String, Object> params, List<Object> args) {
		Matcher matcher = PLACEHOLDER.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement stops $ or \ in a value from being read as group references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(literal(params.get(matcher.group(1)), args)));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Example: the list [1, "a"] gives "1,?" and appends "a" to args. Nested collections are
	 * flattened the same way.
	 */
	private static String literal(Object value, List<Object> args) {
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).stream().map(v -> literal(v, args)).collect(Collectors.joining(","));
		}
		args.add(value.toString());
		return "?";
	}
}
