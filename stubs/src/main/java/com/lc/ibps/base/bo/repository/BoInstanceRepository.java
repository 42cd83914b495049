// Stand-in for the IBPS platform's BO data reads (com.lc.ibps.base.bo.repository.BoInstanceRepository): rows of a
// BO's table, read from its data source (or a given one), as data objects (JSON keys = column names).
package com.lc.ibps.base.bo.repository;

import java.sql.ResultSetMetaData;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.util.TableMetaUtil;

@Repository
public class BoInstanceRepository {

	private final BoTableRepository boTableRepository;

	public BoInstanceRepository(BoTableRepository boTableRepository) {
		this.boTableRepository = boTableRepository;
	}

	public DataObjectModel getDataObjectModel(String saveType, String pk, String code, Integer version) {
		return getDataObjectModel(saveType, pk, code, version, null);
	}

	/** the row of pk (saveType: table) read from dsAlias, blank: the BO's own data source; no row: a model without data */
	public DataObjectModel getDataObjectModel(String saveType, String pk, String code, Integer version, String dsAlias) {
		List<DataObjectModel> list = find(code, version, dsAlias, DataObjectModel.PK + " = ?", pk);
		return list.isEmpty() ? new DataObjectModel(code, version, null) : list.get(0);
	}

	/** the rows of the BO's table matching a WHERE condition (blank: all); unknown BO: an exception */
	public List<DataObjectModel> find(String code, Integer version, String dsAlias, String where, Object... args) {
		BoTablePo table;
		boTableRepository.setSkipCascade();
		try {
			table = boTableRepository.getByDefCode(code, version);
		} finally {
			boTableRepository.removeSkipCasade();
		}
		if (table == null) {
			throw new BaseException("BO not found: " + code + " version " + version);
		}
		String sql = "SELECT * FROM " + table.getName() + (StringUtil.isBlank(where) ? "" : " WHERE " + where);
		return TableMetaUtil.getJdbcTemplateByDsAlias(StringUtil.isBlank(dsAlias) ? table.getDsAlias() : dsAlias).query(sql, (rs, i) -> {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			ResultSetMetaData meta = rs.getMetaData();
			for (int c = 1; c <= meta.getColumnCount(); c++) {
				Object value = rs.getObject(c);
				row.put(meta.getColumnLabel(c), value == null || value instanceof Number || value instanceof Boolean ? value : rs.getString(c));
			}
			return new DataObjectModel(code, version, JacksonUtil.toJsonString(row));
		}, args);
	}
}
