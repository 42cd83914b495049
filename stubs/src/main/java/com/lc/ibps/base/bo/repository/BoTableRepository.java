// Stand-in for the IBPS platform's business-object tables (com.lc.ibps.base.bo.repository.BoTableRepository):
// the table of each BO definition of the stand-in table IBPS_BO_DEF, its column names read through JDBC table meta
// (skipped while setSkipCascade holds on the thread).
package com.lc.ibps.base.bo.repository;

import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.db.util.TableMetaUtil;

@Repository
public class BoTableRepository {

	private static final ThreadLocal<Boolean> SKIP_CASCADE = new ThreadLocal<Boolean>();

	private final BoDefRepository boDefRepository;

	public BoTableRepository(BoDefRepository boDefRepository) {
		this.boDefRepository = boDefRepository;
	}

	public void setSkipCascade() {
		SKIP_CASCADE.set(true);
	}

	public void removeSkipCasade() {
		SKIP_CASCADE.remove();
	}

	/** the table of the newest version of a BO definition, without its columns; null when no BO has the code */
	public BoTablePo getByDefCodeWithOutColumn(String defCode) {
		setSkipCascade();
		try {
			return getByDefCode(defCode, null);
		} finally {
			removeSkipCasade();
		}
	}

	/** the table of a BO code and version (no version: the newest); null for an unknown BO */
	public BoTablePo getByDefCode(String code, Integer version) {
		BoDefPo def = boDefRepository.getByCode(code, version);
		if (def == null) {
			return null;
		}
		BoTablePo po = new BoTablePo();
		po.setDefCode(def.getCode());
		po.setName(def.getTblName());
		po.setDsAlias(def.getDsAlias());
		po.setIsExternal(StringUtil.isBlank(def.getDsAlias()) || DataSourceUtil.getDefaultDsAlias().equals(def.getDsAlias()) ? "N" : "Y");
		if (!Boolean.TRUE.equals(SKIP_CASCADE.get())) {
			po.setColumns(TableMetaUtil.getTableMetaByDsAlias(po.getDsAlias()).getTableByName(po.getDsAlias(), po.getName())
					.getColumnList().stream().map(c -> c.getName()).collect(Collectors.toList()));
		}
		return po;
	}
}
