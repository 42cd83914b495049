// Stand-in for the IBPS platform's business-object tables (com.lc.ibps.base.bo.repository.BoTableRepository):
// the table of each BO definition of the stand-in table IBPS_BO_DEF.
package com.lc.ibps.base.bo.repository;

import java.util.Comparator;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;

@Repository
public class BoTableRepository {

	private final BoDefRepository boDefRepository;

	public BoTableRepository(BoDefRepository boDefRepository) {
		this.boDefRepository = boDefRepository;
	}

	/** the table of the newest version of a BO definition, without its columns; null when no BO has the code */
	public BoTablePo getByDefCodeWithOutColumn(String defCode) {
		BoDefPo def = boDefRepository.findAll().stream().filter(d -> d.getCode().equals(defCode))
				.max(Comparator.comparing(d -> d.getVersion() == null ? 0 : d.getVersion())).orElse(null);
		if (def == null) {
			return null;
		}
		BoTablePo po = new BoTablePo();
		po.setDefCode(def.getCode());
		po.setName(def.getTblName());
		po.setDsAlias(def.getDsAlias());
		po.setIsExternal(StringUtil.isBlank(def.getDsAlias()) || DataSourceUtil.getDefaultDsAlias().equals(def.getDsAlias()) ? "N" : "Y");
		return po;
	}
}
