// Stand-in for the IBPS platform's data-source registry (com.lc.ibps.base.datasource.dynamic.DataSourceUtil): the
// aliases of the settings ibps.datasources.<alias>.*; dataSource_Default is Spring's own DataSource.
package com.lc.ibps.base.datasource.dynamic;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

public class DataSourceUtil {

	public static final String DEFAULT_DS_ALIAS = "dataSource_Default";

	public static String getDefaultDsAlias() {
		return DEFAULT_DS_ALIAS;
	}

	/** every configured data source by alias, the default one first */
	public static Map<String, DataSourceVo> getDataSourceVos() {
		Map<String, DataSourceVo> vos = new LinkedHashMap<String, DataSourceVo>();
		DataSourceVo defaultVo = new DataSourceVo();
		defaultVo.setName("默认数据源");
		vos.put(DEFAULT_DS_ALIAS, defaultVo);
		vos.putAll(Binder.get(AppUtil.getApplicationContext().getEnvironment())
				.bind("ibps.datasources", Bindable.mapOf(String.class, DataSourceVo.class)).orElse(Map.of()));
		DataSourceVo vo = vos.get(DEFAULT_DS_ALIAS);
		vo.setUrl(AppUtil.getProperty("spring.datasource.url"));
		vo.setUsername(AppUtil.getProperty("spring.datasource.username"));
		vo.setPassword(AppUtil.getProperty("spring.datasource.password"));
		vos.forEach((alias, v) -> v.setAlias(alias));
		return vos;
	}

	/** the data source of an alias; null when no data source has it */
	public static DataSourceVo getDataSourceVoByDsAlias(String dsAlias) {
		return getDataSourceVos().get(dsAlias);
	}

	public static String getDefaultDbType() {
		return getDataSourceVoByDsAlias(DEFAULT_DS_ALIAS).getDbType();
	}
}
