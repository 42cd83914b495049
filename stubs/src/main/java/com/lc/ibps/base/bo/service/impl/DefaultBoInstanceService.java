// Stand-in for the IBPS platform's BO data service (com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService): data
// objects built from JSON, read from and saved to their BO's table.
package com.lc.ibps.base.bo.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.data.util.Pair;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.lc.ibps.base.bo.helper.BoInstaneHelper;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.model.SqlMapVo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.db.util.TableMetaUtil;

@Service
public class DefaultBoInstanceService {

	private final BoDefRepository boDefRepository;
	private final BoInstanceRepository boInstanceRepository;
	private final BoInstaneHelper boInstaneHelper;

	public DefaultBoInstanceService(BoDefRepository boDefRepository, BoInstanceRepository boInstanceRepository, BoInstaneHelper boInstaneHelper) {
		this.boDefRepository = boDefRepository;
		this.boInstanceRepository = boInstanceRepository;
		this.boInstaneHelper = boInstaneHelper;
	}

	/** the row of pk in the BO's table; null when there is none */
	public DataObjectModel getDataObject(String saveType, String pk, String code, Integer version) {
		DataObjectModel dataObject = boInstanceRepository.getDataObjectModel(saveType, pk, code, version);
		return dataObject.getData() == null ? null : dataObject;
	}

	public DataObjectModel createDataObject(String code, Integer version, String data) {
		return new DataObjectModel(code, version, data);
	}

	/** the keys of data written over the data object's */
	public void mergerDataObject(DataObjectModel dataObject, String data) {
		Map<String, Object> map = JacksonUtil.toMap(dataObject.getData());
		map.putAll(JacksonUtil.toMap(data));
		dataObject.setData(JacksonUtil.toJsonString(map));
	}

	/** adds or updates (by ID_) the row of each data object in its BO's table */
	@Transactional
	public void save(String saveMode, DataObjectModel... dataObjects) {
		for (DataObjectModel dataObject : dataObjects) {
			Pair<SqlMapVo, Map<String, List<Object[]>>> pair = boInstaneHelper.createSaveBoData2TableSql(new ArrayList<String>(), dataObject);
			String dsAlias = boDefRepository.getByCode(dataObject.getBoCode(), dataObject.getVersion()).getDsAlias();
			pair.getSecond().forEach((sql, rows) -> TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias).batchUpdate(sql, rows));
		}
	}
}
