// Stand-in for the IBPS platform's database factory (com.lc.ibps.base.db.table.factory.DatabaseFactory): table meta,
// view operator and dialect of a database type; the meta reads JDBC DatabaseMetaData, which serves every type.
package com.lc.ibps.base.db.table.factory;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.table.base.BaseViewOperator;
import com.lc.ibps.base.framework.table.IViewOperator;

public class DatabaseFactory {

	public static BaseTableMeta getTableMetaByDbType(String dbType) {
		return new BaseTableMeta();
	}

	public static IViewOperator getViewOperator(String dbType) {
		return new BaseViewOperator();
	}

	public static Dialect getDialect(String dbType) {
		return new Dialect(dbType);
	}
}
