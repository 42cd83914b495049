// Stand-in for the IBPS platform's filter group (com.lc.ibps.base.db.model.DefaultFieldLogic): filters and groups
// joined by a relation (a filter added with its own relation joins with that one), written as SQL with ? arguments.
package com.lc.ibps.base.db.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryOP;

public class DefaultFieldLogic {

	private final FieldRelation relation;
	private final List<Object> items = new ArrayList<Object>();

	public DefaultFieldLogic(FieldRelation relation) {
		this.relation = relation;
	}

	public void addFilterWithRealValue(String name, String alias, Object value, Object realValue, QueryOP op, FieldRelation relation) {
		items.add(new Field(name, realValue, op, relation));
	}

	public void addFilter(String name, Object realValue, QueryOP op) {
		items.add(new Field(name, realValue, op, null));
	}

	public void addGroup(DefaultFieldLogic group) {
		items.add(group);
	}

	public void removeFilter(String name) {
		items.removeIf(item -> item instanceof Field && ((Field) item).name.equalsIgnoreCase(name));
	}

	/** the SQL condition of this group, its values appended to args; "" when empty */
	public String toSql(List<Object> args) {
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			String sql = item instanceof Field ? ((Field) item).toSql(args) : ((DefaultFieldLogic) item).toSql(args);
			if (!sql.isEmpty()) {
				FieldRelation join = item instanceof Field && ((Field) item).relation != null ? ((Field) item).relation : relation;
				sb.append(sb.length() == 0 ? "" : " " + join.name() + " ").append(sql);
			}
		}
		return sb.length() == 0 ? "" : "(" + sb + ")";
	}

	private static class Field {
		private final String name;
		private final Object value;
		private final QueryOP op;
		private final FieldRelation relation;

		Field(String name, Object value, QueryOP op, FieldRelation relation) {
			this.name = name;
			this.value = value;
			this.op = op;
			this.relation = relation;
		}

		String toSql(List<Object> args) {
			if (op == QueryOP.IN) {
				Collection<?> values = value instanceof Collection ? (Collection<?>) value : List.of(String.valueOf(value).split(","));
				if (values.isEmpty()) {
					return "1=0";
				}
				StringBuilder sql = new StringBuilder(name).append(" IN (");
				for (Iterator<?> it = values.iterator(); it.hasNext();) {
					args.add(it.next());
					sql.append(it.hasNext() ? "?," : "?)");
				}
				return sql.toString();
			}
			switch (op) {
			case LIKE:
				args.add("%" + value + "%");
				break;
			case LEFT_LIKE:
				args.add("%" + value);
				break;
			case RIGHT_LIKE:
				args.add(value + "%");
				break;
			default:
				args.add(value);
			}
			return name + " " + op.sql() + " ?";
		}
	}
}
