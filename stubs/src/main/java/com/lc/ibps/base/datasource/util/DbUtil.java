// Stand-in for the IBPS platform's database helpers (com.lc.ibps.base.datasource.util.DbUtil).
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;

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
}
