// Stand-in for the code generator's table-model service (com.lc.ibps.components.codegen.service.ITableModelService).
package com.lc.ibps.components.codegen.service;

import com.lc.ibps.components.codegen.model.TableModel;

public interface ITableModelService {

	TableModel getByBoId(String boId, boolean containSub);

	TableModel getByTableName(String tableName);
}
