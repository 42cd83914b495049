// Stand-in for the IBPS platform's data-source file helpers (com.lc.ibps.base.datasource.config.util.DataSourceXmlUtil):
// copies of data sources without their passwords, fit for an answer.
package com.lc.ibps.base.datasource.config.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

public class DataSourceXmlUtil {

	public static List<DataSourceVo> removeSensitiveAttibutes(List<DataSourceVo> dataSourceList) {
		List<DataSourceVo> list = new ArrayList<DataSourceVo>();
		for (DataSourceVo vo : dataSourceList) {
			DataSourceVo copy = new DataSourceVo();
			BeanUtils.copyProperties(vo, copy, "password");
			list.add(copy);
		}
		return list;
	}
}
