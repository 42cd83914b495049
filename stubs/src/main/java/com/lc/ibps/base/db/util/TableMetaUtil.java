// Stand-in for the IBPS platform's table-meta helpers (com.lc.ibps.base.db.util.TableMetaUtil): one JdbcTemplate per
// data-source alias (dataSource_Default or blank: Spring's own; others from the settings ibps.datasources.<alias>),
// and the table meta of an alias.
package com.lc.ibps.base.db.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.table.factory.DatabaseFactory;
import com.lc.ibps.base.framework.config.DatabaseCommonConfig;

public class TableMetaUtil {

	private static final Map<String, JdbcTemplate> TEMPLATES = new ConcurrentHashMap<String, JdbcTemplate>();

	public static JdbcTemplate getJdbcTemplateByDsAlias(String dsAlias) {
		if (StringUtil.isBlank(dsAlias) || DataSourceUtil.getDefaultDsAlias().equals(dsAlias)) {
			return AppUtil.getBean(JdbcTemplate.class);
		}
		DataSourceVo vo = DataSourceUtil.getDataSourceVoByDsAlias(dsAlias);
		if (vo == null) {
			throw new BaseException(StateEnum.ERROR_DATA_DATASOURCE_NOT_FOUND.getCode(),
					String.format(StateEnum.ERROR_DATA_DATASOURCE_NOT_FOUND.getText(), dsAlias), dsAlias);
		}
		return TEMPLATES.computeIfAbsent(dsAlias + "@" + vo.getUrl(), k -> new JdbcTemplate(
				DataSourceBuilder.create().url(vo.getUrl()).username(vo.getUsername()).password(vo.getPassword()).build()));
	}

	public static BaseTableMeta getTableMetaByDsAlias(String dsAlias) {
		String alias = StringUtil.isBlank(dsAlias) ? DataSourceUtil.getDefaultDsAlias() : dsAlias;
		JdbcTemplate jdbcTemplate = getJdbcTemplateByDsAlias(alias);
		String dbType = DataSourceUtil.getDataSourceVoByDsAlias(alias).getDbType();
		BaseTableMeta meta = DatabaseFactory.getTableMetaByDbType(dbType);
		meta.setJdbcTemplate(jdbcTemplate);
		meta.setDialect(DatabaseFactory.getDialect(dbType));
		meta.setDatabaseCommonConfig(AppUtil.getBean(DatabaseCommonConfig.class));
		return meta;
	}
}
