// Stand-in for the IBPS platform's MyBatis DAO layer: one table read and written with plain JdbcTemplate.
// A Po property maps to the column of its name in the platform's style (formKey <-> FORM_KEY_); properties with no
// column in the table are left out of writes. ID_ is the key.
package com.lc.ibps.base.framework.persistence;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter.Page;
import com.lc.ibps.base.db.model.DefaultQueryFilter.Sort;
import com.lc.ibps.base.db.model.PageList;
import com.lc.ibps.base.framework.id.UniqueIdUtil;

public class PoDao<P> {

	private final JdbcTemplate jdbcTemplate;
	private final String table;
	private final BeanPropertyRowMapper<P> rowMapper;
	private Set<String> columns;

	public PoDao(JdbcTemplate jdbcTemplate, String table, Class<P> type) {
		this.jdbcTemplate = jdbcTemplate;
		this.table = table;
		this.rowMapper = rowMapper(type);
	}

	/** a row mapper that reads the platform's column names (FORM_KEY_) into bean properties (formKey) */
	public static <T> BeanPropertyRowMapper<T> rowMapper(Class<T> type) {
		BeanPropertyRowMapper<T> mapper = new BeanPropertyRowMapper<T>(type) {
			@Override
			protected String lowerCaseName(String name) {
				String lower = super.lowerCaseName(name);
				return lower.endsWith("_") ? lower.substring(0, lower.length() - 1) : lower;
			}
		};
		mapper.setPrimitivesDefaultedForNullValue(true);
		return mapper;
	}

	/** the platform's column name of a property: formKey -> FORM_KEY_ */
	public static String column(String property) {
		return property.replaceAll("([A-Z])", "_$1").toUpperCase() + "_";
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public String getTable() {
		return table;
	}

	public P get(String id) {
		List<P> list = find("ID_ = ?", id);
		return list.isEmpty() ? null : list.get(0);
	}

	/** rows matching a WHERE condition (blank: all) */
	public List<P> find(String where, Object... args) {
		String sql = "SELECT * FROM " + table + (StringUtil.isBlank(where) ? "" : " WHERE " + where);
		return jdbcTemplate.query(sql, rowMapper, args);
	}

	public int count(String where, Object... args) {
		String sql = "SELECT COUNT(*) FROM " + table + (StringUtil.isBlank(where) ? "" : " WHERE " + where);
		return jdbcTemplate.queryForObject(sql, Integer.class, args);
	}

	/** the filter's conditions (and extra ones) as WHERE, its sorts as ORDER BY; a page gives a PageList */
	public List<P> query(QueryFilter filter, String extraWhere, Object... extraArgs) {
		List<Object> args = new ArrayList<Object>(Arrays.asList(extraArgs));
		String where = filter == null ? "" : filter.getFieldLogic().toSql(args);
		if (StringUtil.isNotBlank(extraWhere)) {
			where = StringUtil.isBlank(where) ? "(" + extraWhere + ")" : "(" + extraWhere + ") AND " + where;
		}
		where = StringUtil.isBlank(where) ? "1=1" : where;
		String order = "";
		if (filter != null && filter.getFieldSortList() != null && !filter.getFieldSortList().isEmpty()) {
			order = " ORDER BY " + filter.getFieldSortList().stream().map(Sort::toSql).collect(Collectors.joining(", "));
		}
		Page page = filter == null ? null : filter.getPage();
		if (page == null) {
			return find(where + order, args.toArray());
		}
		int total = count(where, args.toArray());
		List<P> rows = find(where + order + " LIMIT " + page.getLimit() + " OFFSET " + (page.getPageNo() - 1) * page.getLimit(), args.toArray());
		return new PageList<P>(rows, page.getPageNo(), page.getLimit(), total);
	}

	public List<P> query(QueryFilter filter) {
		return query(filter, null);
	}

	/** inserts the Po, giving it a new id when it has none */
	public void create(P po) {
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(po);
		if (StringUtil.isBlank((String) bean.getPropertyValue("id"))) {
			bean.setPropertyValue("id", UniqueIdUtil.getId());
		}
		List<String> names = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		for (String property : properties(bean)) {
			names.add(column(property));
			args.add(bean.getPropertyValue(property));
		}
		String marks = names.stream().map(n -> "?").collect(Collectors.joining(","));
		jdbcTemplate.update("INSERT INTO " + table + " (" + String.join(",", names) + ") VALUES (" + marks + ")", args.toArray());
	}

	public void update(P po) {
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(po);
		List<String> sets = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		for (String property : properties(bean)) {
			if (!"id".equals(property)) {
				sets.add(column(property) + " = ?");
				args.add(bean.getPropertyValue(property));
			}
		}
		args.add(bean.getPropertyValue("id"));
		jdbcTemplate.update("UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE ID_ = ?", args.toArray());
	}

	/** inserts a Po with no id, or no row yet, and updates the others */
	public void save(P po) {
		String id = (String) PropertyAccessorFactory.forBeanPropertyAccess(po).getPropertyValue("id");
		if (StringUtil.isBlank(id) || get(id) == null) {
			create(po);
		} else {
			update(po);
		}
	}

	public void delete(String... ids) {
		for (String id : ids) {
			jdbcTemplate.update("DELETE FROM " + table + " WHERE ID_ = ?", id);
		}
	}

	private List<String> properties(BeanWrapper bean) {
		Set<String> tableColumns = columns();
		List<String> list = new ArrayList<String>();
		for (PropertyDescriptor pd : bean.getPropertyDescriptors()) {
			if (pd.getReadMethod() != null && pd.getWriteMethod() != null && tableColumns.contains(column(pd.getName()))) {
				list.add(pd.getName());
			}
		}
		return list;
	}

	private synchronized Set<String> columns() {
		if (columns == null) {
			columns = jdbcTemplate.query("SELECT * FROM " + table + " WHERE 1=0", (ResultSet rs) -> {
				Set<String> set = new HashSet<String>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					set.add(rs.getMetaData().getColumnLabel(i).toUpperCase());
				}
				return set;
			});
		}
		return columns;
	}
}
