// Stand-in for the IBPS platform's business-object tables (com.lc.ibps.base.bo.repository.BoTableRepository):
// the table of each BO definition of the stand-in table IBPS_BO_DEF, its columns read through JDBC table meta
// (skipped while setSkipCascade holds on the thread).
package com.lc.ibps.base.bo.repository;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.util.DbUtil;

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

	/** the table of a BO code and version; null for an unknown BO */
	public BoTablePo getByDefCode(String code, Integer version) {
		BoDefPo def = boDefRepository.getByCode(code, version);
		if (def == null) {
			return null;
		}
		BoTablePo po = new BoTablePo();
		po.setDefCode(def.getCode());
		po.setName(def.getTblName());
		po.setDsAlias(StringUtil.isBlank(def.getDsAlias()) ? DataSourceUtil.getDefaultDsAlias() : def.getDsAlias());
		po.setIsExternal(DataSourceUtil.getDefaultDsAlias().equals(po.getDsAlias()) ? "N" : "Y");
		if (!Boolean.TRUE.equals(SKIP_CASCADE.get())) {
			po.setColumns(columns(po.getDsAlias(), po.getName()));
		}
		return po;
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

	private List<String> columns(String dsAlias, String table) {
		String name = "lower".equalsIgnoreCase(DbUtil.getBusinessTableUpperOrLowerByAlias(dsAlias)) ? table.toLowerCase() : table.toUpperCase();
		return DataSourceUtil.getJdbcTemplate(dsAlias).execute((ConnectionCallback<List<String>>) con -> {
			List<String> list = new ArrayList<String>();
			try (ResultSet rs = con.getMetaData().getColumns(null, null, name, null)) {
				while (rs.next()) {
					list.add(rs.getString("COLUMN_NAME"));
				}
			}
			return list;
		});
	}
}
