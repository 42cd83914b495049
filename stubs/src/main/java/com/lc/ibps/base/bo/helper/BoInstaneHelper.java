// Stand-in for the IBPS platform's BO save-SQL builder (com.lc.ibps.base.bo.helper.BoInstaneHelper): the INSERT (new
// ID_) or UPDATE (existing ID_) of a data object's row, over the columns of its BO table that the data names.
package com.lc.ibps.base.bo.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.data.util.Pair;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.model.SqlMapVo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;

@Component
public class BoInstaneHelper {

	private final BoTableRepository boTableRepository;

	public BoInstaneHelper(BoTableRepository boTableRepository) {
		this.boTableRepository = boTableRepository;
	}

	/**
	 * The main record's key and op (a data object without ID_ gets a new one, kept in its data) and its SQL with the
	 * argument row; the key is added to keys.
	 */
	public Pair<SqlMapVo, Map<String, List<Object[]>>> createSaveBoData2TableSql(List<String> keys, DataObjectModel dataObject) {
		BoTablePo table = boTableRepository.getByDefCode(dataObject.getBoCode(), dataObject.getVersion());
		if (table == null) {
			throw new BaseException("BO not found: " + dataObject.getBoCode() + " version " + dataObject.getVersion());
		}
		Map<String, Object> data = JacksonUtil.toMap(dataObject.getData());
		String pk = dataObject.getPk();
		boolean add = pk == null || TableMetaUtil.getJdbcTemplateByDsAlias(table.getDsAlias()).queryForObject(
				"SELECT COUNT(*) FROM " + table.getName() + " WHERE " + DataObjectModel.PK + " = ?", Integer.class, pk) == 0;
		pk = pk == null ? UniqueIdUtil.getId() : pk;
		String pkColumn = DataObjectModel.PK;
		List<String> columns = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		for (String column : table.getColumns()) {
			if (DataObjectModel.PK.equalsIgnoreCase(column)) {
				pkColumn = column;
				continue;
			}
			for (Map.Entry<String, Object> e : data.entrySet()) {
				if (column.equalsIgnoreCase(e.getKey())) {
					columns.add(column);
					Object value = e.getValue();
					args.add(value instanceof Map || value instanceof List ? JacksonUtil.toJsonString(value) : value);
				}
			}
		}
		String sql;
		if (add) {
			columns.add(0, pkColumn);
			args.add(0, pk);
			sql = "INSERT INTO " + table.getName() + " (" + String.join(",", columns) + ") VALUES ("
					+ columns.stream().map(c -> "?").collect(Collectors.joining(",")) + ")";
		} else {
			args.add(pk);
			sql = "UPDATE " + table.getName() + " SET " + columns.stream().map(c -> c + " = ?").collect(Collectors.joining(", "))
					+ " WHERE " + pkColumn + " = ?";
		}
		data.keySet().removeIf(DataObjectModel.PK::equalsIgnoreCase);
		data.put(pkColumn, pk);
		dataObject.setData(JacksonUtil.toJsonString(data));
		keys.add(pk);
		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(args.toArray());
		Map<String, List<Object[]>> sqls = new HashMap<String, List<Object[]>>();
		if (add || !columns.isEmpty()) {
			sqls.put(sql, rows);
		}
		return Pair.of(new SqlMapVo(pk, add ? SqlMapVo.OP_ADD : SqlMapVo.OP_UPDATE), sqls);
	}
}
