/*
 * Registers every IFormbuilderStrategy bean under its mode key and serves them through static
 * lookups. Spring builds the factory with the list of strategy beans, and the constructor fills
 * the shared static map. get and getData therefore only find strategies once that construction has
 * run.
 */
package com.lc.ibps.form.form.strategy.form;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.base.core.exception.BaseException;

/**
 * 表单构建策略工厂：按设计模式（bo, table, codeGen）取策略
 */
@Component
public class FormbuilderStrategyFactory {

	private static final Map<String, IFormbuilderStrategy> STRATEGIES = new HashMap<String, IFormbuilderStrategy>();

	public FormbuilderStrategyFactory(List<IFormbuilderStrategy> strategies) {
		// If two strategies report the same mode, the later one in the list replaces the earlier.
		// The map is static, so a second factory instance would add to the same map.
		strategies.forEach(s -> STRATEGIES.put(s.getMode(), s));
	}

	public static IFormbuilderStrategy get(String mode) {
		IFormbuilderStrategy strategy = STRATEGIES.get(mode);
		// A mode with no registered strategy throws instead of returning null, so callers never
		// receive a null strategy.
		if (strategy == null) {
			throw new BaseException("Unknown form mode: " + mode);
		}
		return strategy;
	}

	/** 表单JSON：已保存表单的，或由表字段构建的默认表单 */
	public static String getData(IFormbuilderStrategy strategy, String boCode, String formDefId) {
		return strategy.getData(boCode, formDefId);
	}
}
