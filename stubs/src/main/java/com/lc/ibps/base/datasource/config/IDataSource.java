// Stand-in for the IBPS platform's data-source configuration (com.lc.ibps.base.datasource.config.IDataSource): the
// configured data source of an alias.
package com.lc.ibps.base.datasource.config;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

public interface IDataSource {

	DataSourceVo getDataSourceVo(String dsAlias);
}
