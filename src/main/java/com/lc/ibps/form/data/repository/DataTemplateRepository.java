package com.lc.ibps.form.data.repository;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;
import com.lc.ibps.form.data.persistence.vo.ResponseDataTemplateVo;

/**
 * 数据模版 仓库
 */
@Repository
public class DataTemplateRepository {

	private static final ThreadLocal<Boolean> SKIP_INTERNAL = new ThreadLocal<Boolean>();

	private final PoDao<DataTemplatePo> dao;

	public DataTemplateRepository(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<DataTemplatePo>(jdbcTemplate, "IBPS_DATA_TEMPLATE", DataTemplatePo.class);
	}

	public DataTemplatePo get(String id) {
		return dao.get(id);
	}

	public DataTemplatePo getByKey(String key) {
		List<DataTemplatePo> list = dao.find("KEY_ = ?", key);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DataTemplatePo> findAll() {
		return dao.find(null);
	}

	/**
	 * 运行数据模版的数据集，返回符合条件的数据行
	 */
	public List<Map<String, Object>> queryForList(ResponseDataTemplateVo vo) {
		throw new UnsupportedOperationException("datasets: " + MapUtil.getString(vo.getResponseData(), "datasetKey"));
	}

	/** 跳过内置加载（本线程，直到removeSkipCache） */
	public void isSkipInternal() {
		SKIP_INTERNAL.set(true);
	}

	public void removeSkipCache() {
		SKIP_INTERNAL.remove();
	}

	/** 数据模版的功能按钮(BUTTONS_)是否用到其中某个打印模版；参数为LIKE模式，如 %id% */
	public Boolean checkPrintTempalteUsed(String[] printTemIds) {
		String where = String.join(" OR ", java.util.Collections.nCopies(printTemIds.length, "BUTTONS_ LIKE ?"));
		return dao.count(where, (Object[]) printTemIds) > 0;
	}
}
