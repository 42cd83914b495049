/*
 * Loads data templates from IBPS_DATA_TEMPLATE and runs a template's dataset with the template's
 * query filter. The dataset SQL becomes a derived table named T_, the filter's conditions become
 * its WHERE clause, and both share one args list. It also counts templates whose buttons mention
 * given print templates, and keeps a per-thread flag.
 */
package com.lc.ibps.form.data.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.data.helper.DatasetBuilder;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.ResponseDataTemplateVo;

/**
 * 数据模版 仓库
 */
@Repository
public class DataTemplateRepository {

	private static final Logger logger = LoggerFactory.getLogger(DataTemplateRepository.class);
	/**
	 * Per-thread flag. It is set and removed only through the methods below, so callers must pair
	 * them on the same thread.
	 */
	private static final ThreadLocal<Boolean> SKIP_INTERNAL = new ThreadLocal<Boolean>();

	private final PoDao<DataTemplatePo> dao;
	@Resource
	private DatasetRepository datasetRepository;

	public DataTemplateRepository(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<DataTemplatePo>(jdbcTemplate, "IBPS_DATA_TEMPLATE", DataTemplatePo.class);
	}

	public DataTemplatePo get(String id) {
		return dao.get(id);
	}

	public DataTemplatePo getByKey(String key) {
		// Takes the first match and returns null when no template has the key.
		List<DataTemplatePo> list = dao.find("KEY_ = ?", key);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DataTemplatePo> findAll() {
		return dao.find(null);
	}

	/** 清除缓存：本仓库不缓存，每次读取的都是库中的最新数据 */
	public void evict(String id) {
		if (logger.isDebugEnabled()) {
			logger.debug("evict {} (no cache kept)", id);
		}
	}

	/**
	 * 运行数据模版的数据集，返回符合条件的数据行
	 */
	public List<Map<String, Object>> queryForList(ResponseDataTemplateVo vo) {
		// The template's responseData names its dataset by datasetKey.
		DatasetPo dataset = datasetRepository.getDatasetByKey(MapUtil.getString(vo.getResponseData(), "datasetKey"));
		List<Object> args = new ArrayList<Object>();
		// The dataset's text parameter values go into args first and the filter's values after
		// them, which matches the order of the "?" marks in the final SQL.
		String datasetSql = DatasetBuilder.buildSql(dataset, vo.getQueryFilter().getParams(), args);
		String where = vo.getQueryFilter().getFieldLogic().toSql(args);
		// For example, dataset SQL "SELECT * FROM A" with filter "NAME_ = ?" gives "SELECT * FROM
		// (SELECT * FROM A) T_ WHERE NAME_ = ?". An empty filter drops the WHERE clause.
		String sql = "SELECT * FROM (" + datasetSql + ") T_" + (where.isEmpty() ? "" : " WHERE " + where);
		return DatasetBuilder.getJdbcTemplate(dataset).queryForList(sql, args.toArray());
	}

	/** 跳过内置加载（本线程，直到removeSkipInternal） */
	public void setSkipInternal() {
		SKIP_INTERNAL.set(true);
	}

	public void removeSkipInternal() {
		SKIP_INTERNAL.remove();
	}

	/** 数据模版的功能按钮(BUTTONS_)是否用到其中某个打印模版；参数为LIKE模式，如 %id% */
	public Boolean checkPrintTempalteUsed(String[] printTemIds) {
		// One LIKE test per pattern, joined by OR. For example, two ids give "BUTTONS_ LIKE ? OR
		// BUTTONS_ LIKE ?" with the patterns bound in array order.
		String where = String.join(" OR ", java.util.Collections.nCopies(printTemIds.length, "BUTTONS_ LIKE ?"));
		return dao.count(where, (Object[]) printTemIds) > 0;
	}
}
