// Stand-in for the code generator's table models (com.lc.ibps.components.codegen.service): tables read through the
// table meta of a data source; a BO's model is that of its table (IBPS_BO_DEF) in its data source.
package com.lc.ibps.components.codegen.service;

import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.components.codegen.model.TableModel;

@Service
public class TableModelService implements ITableModelService {

	private final BoDefRepository boDefRepository;
	private final ITableMeta tableMeta;

	public TableModelService(BoDefRepository boDefRepository, ITableMeta tableMeta) {
		this.boDefRepository = boDefRepository;
		this.tableMeta = tableMeta;
	}

	/** the model of the BO's table (sub-BOs are out of scope); null for an unknown BO */
	@Override
	public TableModel getByBoId(String boId, boolean containSub) {
		BoDefPo boDef = boDefRepository.get(boId);
		return boDef == null ? null : new TableModel(tableMeta.getTableByName(boDef.getDsAlias(), boDef.getTblName()));
	}

	/** the model of a table of the default data source; an error when there is none */
	@Override
	public TableModel getByTableName(String tableName) {
		return new TableModel(tableMeta.getTableByName(null, tableName));
	}
}
