/*
 * Domain service over DatasetRepository's DAO: save and delete pass straight through, copy clones
 * a stored dataset under a new key and name, and updateDefineType reassigns the category with raw
 * SQL.
 */
package com.lc.ibps.form.data.domain;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.data.exception.DatasetNullException;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.repository.DatasetRepository;

/**
 * 数据集 领域对象：保存、删除、复制、设置分类
 */
@Service
public class Dataset {

	private final PoDao<DatasetPo> dao;
	private final DatasetRepository datasetRepository;

	public Dataset(DatasetRepository datasetRepository) {
		this.datasetRepository = datasetRepository;
		// The DAO is taken from the repository once, so copy reads through the repository while
		// every write goes through this cached DAO.
		this.dao = datasetRepository.getDao();
	}

	/** 新增（无id）或更新 */
	public void save(DatasetPo po) {
		dao.save(po);
	}

	public void deleteByIds(String... ids) {
		dao.delete(ids);
	}

	/** 复制数据集为新的key和名称 */
	public void copy(String id, String key, String name) {
		DatasetPo source = datasetRepository.get(id);
		if (source == null) {
			throw new DatasetNullException("dataset not found: " + id);
		}
		DatasetPo po = new DatasetPo();
		// id is excluded, so the copy does not carry the source's id into create; key and name are
		// then overwritten so they differ from the source's.
		BeanUtils.copyProperties(source, po, "id");
		po.setKey(key);
		po.setName(name);
		dao.create(po);
	}

	public void updateDefineType(String typeId, List<String> ids) {
		for (String id : ids) {
			// One UPDATE per id; an empty list does nothing, and unknown ids match no row.
			dao.getJdbcTemplate().update("UPDATE IBPS_DATA_SET SET TYPE_ID_ = ? WHERE ID_ = ?", typeId, id);
		}
	}
}
