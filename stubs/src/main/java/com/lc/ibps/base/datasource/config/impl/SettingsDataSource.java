// Stand-in for the IBPS platform's data-source configuration bean: the data sources of the settings
// ibps.datasources.<alias> (DataSourceUtil).
package com.lc.ibps.base.datasource.config.impl;

import org.springframework.stereotype.Component;

import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;

@Component
public class SettingsDataSource implements IDataSource {

	@Override
	public DataSourceVo getDataSourceVo(String dsAlias) {
		return DataSourceUtil.getDataSourceVoByDsAlias(dsAlias);
	}
}
