// Stand-in for the code generator's table models (com.lc.ibps.components.codegen.service): built from the JDBC table
// meta (columns, remarks, primary key) of a data source; a BO's model is that of its table (IBPS_BO_DEF) in its data source.
package com.lc.ibps.components.codegen.service;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.components.codegen.model.TableModel;

@Service
public class TableModelService implements ITableModelService {

	private final BoDefRepository boDefRepository;

	public TableModelService(BoDefRepository boDefRepository) {
		this.boDefRepository = boDefRepository;
	}

	/** the model of the BO's table (sub-BOs are out of scope); null for an unknown BO */
	@Override
	public TableModel getByBoId(String boId, boolean containSub) {
		BoDefPo boDef = boDefRepository.get(boId);
		return boDef == null ? null : getByTableName(boDef.getDsAlias(), boDef.getTblName());
	}

	@Override
	public TableModel getByTableName(String tableName) {
		return getByTableName(null, tableName);
	}

	/** the model of a table of a data source (name matched as given or upper case); null when no such table */
	private TableModel getByTableName(String dsAlias, String tableName) {
		DataSource dataSource = TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias).getDataSource();
		Connection conn = DataSourceUtils.getConnection(dataSource);
		try {
			DatabaseMetaData meta = conn.getMetaData();
			for (String name : new String[] { tableName, tableName.toUpperCase() }) {
				TableModel model = read(meta, name);
				if (model != null) {
					return model;
				}
			}
			return null;
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		} finally {
			DataSourceUtils.releaseConnection(conn, dataSource);
		}
	}

	private TableModel read(DatabaseMetaData meta, String name) throws SQLException {
		TableModel model = new TableModel();
		try (ResultSet rs = meta.getTables(null, null, name, new String[] { "TABLE" })) {
			if (!rs.next()) {
				return null;
			}
			model.setName(rs.getString("TABLE_NAME"));
			model.setComment(rs.getString("REMARKS"));
		}
		Set<String> pks = new HashSet<String>();
		try (ResultSet rs = meta.getPrimaryKeys(null, null, name)) {
			while (rs.next()) {
				pks.add(rs.getString("COLUMN_NAME"));
				model.setPk(rs.getString("COLUMN_NAME"));
			}
		}
		try (ResultSet rs = meta.getColumns(null, null, name, null)) {
			while (rs.next()) {
				String column = rs.getString("COLUMN_NAME");
				model.getColumns().add(new TableModel.Column(column, rs.getString("REMARKS"), rs.getString("TYPE_NAME"), pks.contains(column)));
			}
		}
		return model;
	}
}
