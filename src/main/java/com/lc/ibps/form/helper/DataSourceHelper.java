/*
 * Lists configured data sources, either all of them or only those the current tenant may use, by
 * filtering the full list on each source's alias.
 */
package com.lc.ibps.form.helper;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.saas.utils.TenantDatasourceUtil;

/**
 * 数据源 帮助类
 */
public class DataSourceHelper {

	/** 全部数据源（默认数据源在前） */
	public static List<DataSourceVo> findAllDataSource() {
		// Copies the values into a new list, so removeIf below can change it without touching the
		// underlying map.
		return new ArrayList<DataSourceVo>(DataSourceUtil.getDataSourceVos().values());
	}

	/** 当前租户有权使用的数据源 */
	public static List<DataSourceVo> findAuthDataSource() {
		List<DataSourceVo> list = findAllDataSource();
		// Drops every source whose alias fails the tenant check and keeps the order of the rest.
		list.removeIf(vo -> !TenantDatasourceUtil.isAuth(vo.getAlias()));
		return list;
	}
}
