// Stand-in for the IBPS platform's table meta base (com.lc.ibps.base.db.table.base.BaseTableMeta): tables, views and
// columns read through JDBC DatabaseMetaData of its JdbcTemplate, or of the alias set on this meta for this thread. The bean
// "tableMeta" reads the default data source.
package com.lc.ibps.base.db.table.base;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.config.DatabaseCommonConfig;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

@Component("tableMeta")
public class BaseTableMeta implements ITableMeta {

	private final ThreadLocal<String> currentAlias = new ThreadLocal<String>();

	private JdbcTemplate jdbcTemplate;
	private Dialect dialect;
	private DatabaseCommonConfig databaseCommonConfig;

	@Autowired
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}

	@Autowired
	public void setDatabaseCommonConfig(DatabaseCommonConfig databaseCommonConfig) {
		this.databaseCommonConfig = databaseCommonConfig;
	}

	@Override
	public void setCurrentAlias(String dsAlias) {
		currentAlias.set(dsAlias);
	}

	@Override
	public void removeCurrentAlias() {
		currentAlias.remove();
	}

	@Override
	public Map<String, String> getTablesByName(String name) {
		return names(current(), name, "TABLE");
	}

	@Override
	public Table getTableByName(String tableName) {
		return table(current(), tableName);
	}

	@Override
	public Table getTableByName(String dsAlias, String tableName) {
		return table(TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias), tableName);
	}

	public List<Column> getColumnsByTableName(String tableName) {
		return getTableByName(tableName).getColumnList();
	}

	protected JdbcTemplate current() {
		return StringUtil.isBlank(currentAlias.get()) ? jdbcTemplate : TableMetaUtil.getJdbcTemplateByDsAlias(currentAlias.get());
	}

	/** name -> comment of the tables (or views) of the schema whose name contains the text, ignoring case */
	protected Map<String, String> names(JdbcTemplate template, String part, String... types) {
		return template.execute((ConnectionCallback<Map<String, String>>) con -> {
			Map<String, String> map = new LinkedHashMap<String, String>();
			try (ResultSet rs = con.getMetaData().getTables(con.getCatalog(), schema(con.getSchema()), "%", types)) {
				while (rs.next()) {
					String name = rs.getString("TABLE_NAME");
					if (StringUtil.isBlank(part) || name.toLowerCase().contains(part.toLowerCase())) {
						map.put(name, StringUtil.isBlank(rs.getString("REMARKS")) ? name : rs.getString("REMARKS"));
					}
				}
			}
			return map;
		});
	}

	/** the table or view of that name (any case) with its columns; an error when there is none */
	protected Table table(JdbcTemplate template, String tableName) {
		Map<String, String> names = names(template, tableName, "TABLE", "VIEW");
		String name = names.keySet().stream().filter(n -> n.equalsIgnoreCase(tableName))
				.findFirst().orElseThrow(() -> new IllegalArgumentException("table or view not found: " + tableName));
		return template.execute((ConnectionCallback<Table>) con -> {
			DatabaseMetaData md = con.getMetaData();
			String schema = schema(con.getSchema());
			Table table = new Table();
			table.setName(name);
			table.setComment(names.get(name));
			Set<String> pks = new HashSet<String>();
			try (ResultSet rs = md.getPrimaryKeys(con.getCatalog(), schema, name)) {
				while (rs.next()) {
					pks.add(rs.getString("COLUMN_NAME"));
				}
			}
			List<Column> columns = new ArrayList<Column>();
			try (ResultSet rs = md.getColumns(con.getCatalog(), schema, name, "%")) {
				while (rs.next()) {
					Column column = new Column();
					column.setName(rs.getString("COLUMN_NAME"));
					column.setColumnType(rs.getString("TYPE_NAME"));
					column.setComment(StringUtil.isBlank(rs.getString("REMARKS")) ? column.getName() : rs.getString("REMARKS"));
					column.setIsPk(pks.contains(column.getName()) ? "Y" : "N");
					columns.add(column);
				}
			}
			table.setColumnList(columns);
			return table;
		});
	}

	private String schema(String connectionSchema) {
		return databaseCommonConfig == null || StringUtil.isBlank(databaseCommonConfig.getSchema()) ? connectionSchema
				: databaseCommonConfig.getSchema();
	}
}
