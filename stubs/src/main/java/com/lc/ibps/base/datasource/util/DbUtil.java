// Stand-in for the IBPS platform's database helpers (com.lc.ibps.base.datasource.util.DbUtil).
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;

public class DbUtil {

	/** the table-name case (upper or lower) set for a data source; blank alias: the default data source */
	public static String getBusinessTableUpperOrLowerByAlias(String dsAlias) {
		String alias = StringUtil.isBlank(dsAlias) ? DataSourceUtil.getDefaultDsAlias() : dsAlias;
		DataSourceVo vo = DataSourceUtil.getDataSourceVoByDsAlias(alias);
		if (vo == null) {
			throw new BaseException(StateEnum.ERROR_DATA_DATASOURCE_NOT_FOUND.getCode(),
					String.format(StateEnum.ERROR_DATA_DATASOURCE_NOT_FOUND.getText(), alias), alias);
		}
		return vo.getTableCase();
	}

	/** the table-name case of the default data source */
	public static String getBusinessTableUpperOrLower() {
		return getBusinessTableUpperOrLowerByAlias(null);
	}

	/** a field name in the given case (upper or lower); as it is when no case is given */
	public static String fieldNameUpperOrLowerCase(String upperOrLower, String name) {
		if (name == null || StringUtil.isBlank(upperOrLower)) {
			return name;
		}
		return "upper".equalsIgnoreCase(upperOrLower) ? name.toUpperCase() : name.toLowerCase();
	}

	/** the database type of the data source chosen on this thread */
	public static String getCurDBtype() {
		DataSourceVo vo = DataSourceUtil.getDataSourceVoByDsAlias(DbContextHolder.getDataSource());
		return vo == null ? DataSourceUtil.getDefaultDbType() : vo.getDbType();
	}
}
