/*
 * Exposes dataset management operations as a Spring service: listing data sources, querying,
 * loading, saving, copying, removing and categorising datasets, and finding the tables, views,
 * services and columns a dataset can draw from. Each endpoint method builds an APIResult and turns
 * any exception into an error result through setExceptionResult instead of rethrowing it. Column
 * discovery goes through queryColumnList, which first picks a JdbcTemplate and database type from
 * the dataset's data source and then branches on the dataset type. Several paths set thread-bound
 * state (a current alias on a metadata helper, the tenant-datasource flag, the datasource context)
 * and clear it in finally blocks, so any new branch must clear what it sets.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.form.constants.DatasetType;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.config.util.DataSourceXmlUtil;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.model.DefaultFieldLogic;
import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.table.factory.DatabaseFactory;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.config.DatabaseCommonConfig;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.IViewOperator;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IServiceService;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.form.api.IDatasetMgrService;
import com.lc.ibps.form.api.IDatasetService;
import com.lc.ibps.form.data.domain.Dataset;
import com.lc.ibps.form.data.exception.DatasetNullException;
import com.lc.ibps.form.data.helper.DatasetBuilder;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetColumnVo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;
import com.lc.ibps.form.data.repository.DataTemplateRepository;
import com.lc.ibps.form.data.repository.DatasetRepository;
import com.lc.ibps.form.data.strategy.impl.FlowDatasetBuilderStrategy;
import com.lc.ibps.form.helper.DataSourceHelper;
import com.lc.ibps.form.util.CustomSqlBuilderUtil;
import com.lc.ibps.form.util.FlowDatasetBuilderUtil;
import com.lc.ibps.form.vo.DatasetCopyVo;
import com.lc.ibps.form.vo.DatasetVo;
import com.lc.ibps.form.vo.SqlValidateVo;
import com.lc.ibps.saas.utils.TenantDatasourceUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "数据集管理", value = "数据集管理")
@Service
public class DatasetProvider extends GenericProvider implements IDatasetService,IDatasetMgrService {

	/**
	 * Switch read from configuration, defaulting to true. When it is false, validateSql and both
	 * the sql branch and the fallback branch of queryColumnList throw ERROR_DATASET_SQL_FAILED
	 * before touching any database.
	 */
	@Value("${com.lc.ibps.dataset.sql.enabled:true}")
	private Boolean sqlEnabled;

	private DatasetRepository datasetRepository;
	private IServiceService serviceService;
	/**
	 * Metadata helper for the built-in database. tableOrViewList sets a current alias on it, so
	 * that alias must be removed in finally. createByBpmOperation reads built-in tables through
	 * it.
	 */
	private ITableMeta tableMeta;
	private IDataSource dataSource;
	/**
	 * Default JdbcTemplate. It is replaced per call by a data-source-specific template when the
	 * dataset is external or names an alias.
	 */
	private JdbcTemplate jdbcTemplate;
	private DataTemplateRepository dataTemplateRepository;
	/**
	 * Domain object that performs save, copy, delete and category updates. Reads go through
	 * datasetRepository instead.
	 */
	private Dataset dataset;
	private BoTableRepository boTableRepository;
	/**
	 * Supplies the metadata helper for flow datasets in queryColumnList, chosen by data source
	 * alias and database type.
	 */
	private FlowDatasetBuilderStrategy flowDatasetBuilderStrategy;
	private DatabaseCommonConfig databaseCommonConfig;

	public DatasetProvider() {
	}
	
	@Autowired
	public void setDatabaseCommonConfig(DatabaseCommonConfig databaseCommonConfig) {
		this.databaseCommonConfig = databaseCommonConfig;
	}

	@Autowired
	public void setFlowDatasetBuilderStrategy(FlowDatasetBuilderStrategy flowDatasetBuilderStrategy) {
		this.flowDatasetBuilderStrategy = flowDatasetBuilderStrategy;
	}

	@Autowired
	public void setDatasetRepository(DatasetRepository datasetRepository) {
		this.datasetRepository = datasetRepository;
	}

	@Autowired
	public void setServiceService(IServiceService serviceService) {
		this.serviceService = serviceService;
	}

	@Autowired
	public void setTableMeta(ITableMeta tableMeta) {
		this.tableMeta = tableMeta;
	}

	@Autowired
	public void setDataSource(IDataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Autowired
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Autowired
	public void setDataTemplateRepository(DataTemplateRepository dataTemplateRepository) {
		this.dataTemplateRepository = dataTemplateRepository;
	}

	@Autowired
	public void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}

	@Autowired
	public void setBoTableRepository(BoTableRepository boTableRepository) {
		this.boTableRepository = boTableRepository;
	}

	/**
	 * Lists only the data sources the caller is authorised for. removeSensitiveAttibutes strips
	 * them before they are wrapped in a page list. queryDataSourceAll differs only in listing
	 * every data source.
	 */
	@Override
	@ApiOperation(value ="数据源查询", notes = "数据源查询")
	public APIResult<APIPageList<DataSourceVo>> queryDataSource() {
		APIResult<APIPageList<DataSourceVo>> result = new APIResult<APIPageList<DataSourceVo>>();
		try {
			// 获取数据源
			List<DataSourceVo> dataSourceList = DataSourceHelper.findAuthDataSource();
			dataSourceList = DataSourceXmlUtil.removeSensitiveAttibutes(dataSourceList);
			APIPageList<DataSourceVo> pageList = this.getAPIPageList(dataSourceList);
			result.setData(pageList);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value ="数据源查询", notes= "数据源查询")
	public APIResult<APIPageList<DataSourceVo>> queryDataSourceAll() {
		APIResult<APIPageList<DataSourceVo>> result = new APIResult<APIPageList<DataSourceVo>>();
		try {
			List<DataSourceVo> dataSourceList = DataSourceHelper.findAllDataSource();
			dataSourceList = DataSourceXmlUtil.removeSensitiveAttibutes(dataSourceList);
			APIPageList<DataSourceVo> pageList = this.getAPIPageList(dataSourceList);
			result.setData(pageList);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value ="数据集列表(分页条件查询)数据",notes="数据集列表(分页条件查询)数据")
	public APIResult<APIPageList<DatasetPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)@RequestBody(required=true) APIRequest request) throws Exception {
		APIResult<APIPageList<DatasetPo>> result = new APIResult<APIPageList<DatasetPo>>();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			}
			QueryFilter queryFilter = getQueryFilter(request);
			// The Q^queryByBpm^S parameter acts as a marker, not a column filter. It is removed
			// from the filter and replaced by an AND group matching TYPE_ equal to the table key
			// OR the BO key, so only table and BO datasets come back. For example, the marker plus
			// a name filter yields: name matches AND (type is table OR type is BO).
			if(request.containParameterKey("Q^queryByBpm^S")) {
				queryFilter.removeFilter("queryByBpm");
				DefaultFieldLogic fieldLogic = new DefaultFieldLogic(FieldRelation.AND);
				fieldLogic.addFilterWithRealValue("TYPE_", "TYPE_1", DatasetType.TABLE.key(), DatasetType.TABLE.key(), QueryOP.EQUAL, FieldRelation.OR);
				fieldLogic.addFilterWithRealValue("TYPE_", "TYPE_2", DatasetType.BO.key(), DatasetType.BO.key(), QueryOP.EQUAL, FieldRelation.OR);
				queryFilter.addGroup(fieldLogic);
			}
			List<DatasetPo> datasetPos = datasetRepository.query(queryFilter);
			APIPageList<DatasetPo> pageList = this.getAPIPageList(datasetPos);
			result.setData(pageList);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	/**
	 * Builds the tree view of one dataset by key. For a third-party dataset it also loads the
	 * service named by the dataset's from field and returns it as the 'service' variable. The
	 * finally block clears the tenant datasource flag on every path, including the early return.
	 */
	@Override
	@ApiOperation(value ="根据数据集key构建树",notes="根据数据集key构建树")
	public APIResult<List<DatasetTreeVo>> buildTree(@ApiParam(name="datasetKey",value="数据集KEY",required=true) @RequestParam(name="datasetKey",required=true) String datasetKey) throws Exception {
		APIResult<List<DatasetTreeVo>> result = new APIResult<List<DatasetTreeVo>>();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.buildTree()--->datasetKey={}", datasetKey);
			}
			DatasetPo po = this.datasetRepository.getDatasetByKey(datasetKey);
			List<DatasetTreeVo> datasetTreeVos = DatasetBuilder.getTree(po);
			// 第三方数据集的处理，这里把相关服务信息也推送到前端
			if ("thirdparty".equalsIgnoreCase(po.getType())) {
				APIResult<ServicePo> serviceResult = serviceService.loadByKey(po.getFrom());
				// A failed service lookup returns at once with that lookup's state and cause, and
				// with no tree data.
				if(! serviceResult.isSuccess()){
					result.setState(serviceResult.getState());
					result.setCause(serviceResult.getCause());
					return result;
				}
				result.addVariable("service", serviceResult.getData());	
			}
			
			result.setData( datasetTreeVos);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		} finally {
			TenantContext.clearTenantDatasource();
		}
		return result;
	}

	@Override
	@ApiOperation(value ="根据传入id查询，并返回数据集信息",notes="根据传入id查询，并返回数据集信息")
	public APIResult<DatasetPo> get(@ApiParam(name="datasetId",value="数据集id",required=true)
	@RequestParam(name="datasetId",required=true) String datasetId)throws Exception {
		APIResult<DatasetPo> result = new APIResult<DatasetPo>();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.get()--->datasetId={}", datasetId);
			}
			DatasetPo datasetPo = this.datasetRepository.get(datasetId);
			result.setData(datasetPo);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value ="根据传入key查询，并返回数据集信息",notes="根据传入key查询，并返回数据集信息")
	public APIResult<DatasetPo> getByKey(@ApiParam(name="datasetKey",value="数据集key",required=true)@RequestParam(name="datasetKey",required=true) String datasetKey) throws Exception {
		APIResult<DatasetPo> result = new APIResult<DatasetPo>();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.getByKey()--->datasetKey={}", datasetKey);
			}
			DatasetPo datasetPo = this.datasetRepository.getDatasetByKey(datasetKey);
			result.setData(datasetPo);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	/**
	 * Loads the dataset by key with the repository switched to update mode. createByBpmOperation
	 * then adds the table name, data source alias, primary key and column list. removeForUpdate in
	 * finally undoes setForUpdate even when loading or the additions fail.
	 */
	@Override
	@ApiOperation(value ="根据传入key查询，并返回数据集信息（包括表字段列表等）",notes="根据传入key查询，并返回数据集信息（包括表字段列表等")
	public APIResult<DatasetPo> getByKeyQueryByBpm(String datasetKey) throws Exception {
		APIResult<DatasetPo> result = new APIResult<DatasetPo>();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.getByKeyQueryByBpm()--->datasetKey={}", datasetKey);
			}
			// 使主数据库中的数据集，在事务中生效
			datasetRepository.setForUpdate();
			DatasetPo datasetPo = this.datasetRepository.getDatasetByKey(datasetKey);
			this.createByBpmOperation(datasetPo);
			result.setData(datasetPo);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		} finally {
			datasetRepository.removeForUpdate();
		}
		return result;
	}

	/**
	 * Returns the same data as queryDataSourceAll, but as a plain list with no page wrapping.
	 */
	@Deprecated
	@ApiOperation(value ="获取全部数据源", notes = "获取全部数据源")
	public APIResult<List<DataSourceVo>> getAllDataSourceVo() throws Exception {
		APIResult<List<DataSourceVo>> result = new APIResult<List<DataSourceVo>>();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.getAllDataSourceVo()--->");
			}
			List<DataSourceVo> dataSourceList = DataSourceHelper.findAllDataSource();
			dataSourceList = DataSourceXmlUtil.removeSensitiveAttibutes(dataSourceList);
			result.setData(dataSourceList);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	/**
	 * Lists candidate source objects whose names match the from text. Tables come from table
	 * metadata, views from a view operator, and services from the service query.
	 * TableDataBuilder.buildTable turns the collected name map into rows together with the alias.
	 * A type matching no branch leaves the map empty, so buildTable gets an empty map.
	 */
	@Override
	@ApiOperation(value ="获取表列表", notes = "获取表列表")
	public APIResult<List<Map<String, String>>> tableOrViewList(
			@ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true)@RequestBody(required=true) DatasetVo datasetVo) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		List<Map<String, String>> rs = null;
		// Starts as the injected built-in metadata. It is replaced by alias-specific metadata only
		// for tables on a non-default source. It and dbView are declared outside try so finally
		// can remove their aliases.
		ITableMeta meta = this.tableMeta;
		IViewOperator dbView = null;
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.tableOrViewList()--->datasetVo={}", datasetVo.toString());
			}
			String external =  datasetVo.getExternal();
			String dsAlias = datasetVo.getDsAlias();
			String from = datasetVo.getFrom();
			String type = datasetVo.getType();
			Map<String, String> map = new HashMap<String, String>();
			// True only when an alias is given and equals the default alias. A blank alias counts
			// as not default, so a table request with no alias goes through getTableMetaByDsAlias.
			boolean isDefault = (StringUtil.isNotBlank(dsAlias) && DataSourceUtil.getDefaultDsAlias().equals(dsAlias));
			// The database type starts as the default source's type. It changes only for an
			// external request whose alias is not the default.
			String dbType = DataSourceUtil.getDefaultDbType();
			JdbcTemplate dsJdbcTemplate = this.jdbcTemplate;
			// Only external requests switch the JdbcTemplate. They must name an alias, and a blank
			// alias, or a non-default one with no configuration, throws
			// ERROR_DATA_DATASOURCE_NOT_FOUND, which the catch turns into an error result.
			// Non-external view requests keep the default template even when an alias is given.
			if("Y".equals(external)){
				if(StringUtil.isBlank(dsAlias)){
					throw new BaseException(StateEnum.ERROR_DATA_DATASOURCE_NOT_FOUND.getCode(),String.format(StateEnum.ERROR_DATA_DATASOURCE_NOT_FOUND.getText(),dsAlias), dsAlias);
				}
				// 非内置库需要取数据源配置中的数据库类型
				if(!isDefault){
					DataSourceVo dataSourceVo = DataSourceUtil.getDataSourceVoByDsAlias(dsAlias);
					if(BeanUtils.isEmpty(dataSourceVo)){
						throw new BaseException(StateEnum.ERROR_DATA_DATASOURCE_NOT_FOUND.getCode(),String.format(StateEnum.ERROR_DATA_DATASOURCE_NOT_FOUND.getText(),dsAlias), dsAlias);
					}
					dbType = dataSourceVo.getDbType();
				}
				dsJdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias);
			}
			// Tenant-datasource mode is switched on only when all of these hold: tenancy is
			// enabled, the current tenant id is not -999, the alias is authorised for the tenant,
			// and the db.tenant.datasource.jdbctemplate property (default false) is true. The flag
			// is cleared in finally.
			boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
			if(isTenant){
				boolean isAuth = TenantDatasourceUtil.isAuth(dsAlias);
				boolean isJdbctemplate = AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false);
				if(isTenant && isJdbctemplate && isAuth){
					TenantContext.setTenantDatasource(true);
				}
			}
			if (DatasetType.TABLE.key().equals(type)) {
				if (!isDefault) {
					meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
				}
				meta.setCurrentAlias(dsAlias);
				map = meta.getTablesByName(from);
			}
			// 视图的解析，并buildTable
			else if (DatasetType.VIEW.key().equals(type)) {
				// The view operator is built for the resolved database type and template. It
				// therefore reads the external source when one was selected above.
				dbView = this.getIViewOperatorAfterSetDT(dbType, dsJdbcTemplate);
				dbView.setCurrentAlias(dsAlias);
				List<String> views = dbView.getViews(from);
				// Each view name serves as both key and value of the map.
				for (String view : views) {
					map.put(view, view);
				}
			} else if (DatasetType.THIRD_PARTY.key().equals(type)) {
				// Queries services that are not directories and whose NAME_ matches from, using a
				// null request page. Each returned service adds its key mapped to its name.
				APIRequest request = new APIRequest();
				request.setRequestPage(null);
				request.addParameters("NAME_", from);
				request.addParameters("IS_DIR_", "N");
				APIResult<APIPageList<ServicePo>> serviceResult = serviceService.query(request);
				// A failed service query returns early with its state and cause. The finally block
				// below still runs and clears every piece of thread-bound state.
				if(! serviceResult.isSuccess()) {
					result.setState(serviceResult.getState());
					result.setCause(serviceResult.getCause());
					return result;
				}
				List<ServicePo> list = serviceResult.getData().getDataResult();
				if(BeanUtils.isNotEmpty(list)) {
					for (ServicePo servicePo : list) {
						map.put(servicePo.getKey(), servicePo.getName());
					}
				}
			}
			rs = TableDataBuilder.buildTable(dsAlias, map);
			result.setData(rs);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		} finally {
			// Cleanup undoes every piece of setup: the alias on the metadata helper, the alias on
			// the view operator, the tenant flag and the datasource context.
			if (BeanUtils.isNotEmpty(meta)) {
				meta.removeCurrentAlias();
			}
			if (BeanUtils.isNotEmpty(dbView)) {
				dbView.removeCurrentAlias();
			}
			TenantContext.clearTenantDatasource();
			// 切换数据源使用DbContextHolder之后，记得清理
			DbContextHolder.clearDataSource();
		}
		return result;
	}

	/**
	 * Serialises DatasetBuilder's model for the key into a JSON string. Unlike buildTree, it
	 * returns no typed nodes and no service variable.
	 */
	@Override
	@ApiOperation(value ="获取数据集树结构",notes="根据数据集key获取数据集树结构")
	public APIResult<String> getDatasetTree(@ApiParam(name="datasetKey",value="数据集key",required=true) @RequestParam(name="datasetKey",required=true) String datasetKey) throws Exception {
		APIResult<String> result = new APIResult<String>();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.getDatasetTree()--->datasetKey={}", datasetKey);
			}
			String datasetJson = JacksonUtil.toJsonString(DatasetBuilder.getDatasetJackson(datasetKey));
			result.setData(datasetJson);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	/**
	 * Persists through the domain object and returns the id as the 'id' variable. The id is read
	 * from the passed object after dataset.save returns, so any id the save sets on it is what the
	 * caller receives.
	 */
	@Override
	@ApiOperation(value ="保存", notes = "保存数据集信息", extensions = {
			@Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y"))})
	@Signature
	public APIResult<Void> save(@ApiParam(name = "datasetPo", value = "数据集Po对象", required = true) @RequestBody(required=true) DatasetPo datasetPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.save()--->datasetPo={}", datasetPo.toString());
			}
			dataset.save(datasetPo);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.save"));
			result.addVariable("id", datasetPo.getId());
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	/**
	 * Copies the dataset with the given id, using the key and name from the request. A
	 * DatasetNullException is reported under its own ERROR_FORM_DATASET_NULL code. Its catch must
	 * stay ahead of the general Exception catch to keep that code.
	 */
	@Override
	@ApiOperation(value ="复制数据集", notes = "复制数据集信息", extensions = {
			@Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y"))})
	@Signature
	public APIResult<Void> copy(@ApiParam(name = "datasetCopyVo", value = "数据集复制对象", required = true)@RequestBody(required=true) DatasetCopyVo datasetCopyVo) {
		APIResult<Void> result = new APIResult<>();
		try {
			dataset.copy(datasetCopyVo.getDatasetId(),datasetCopyVo.getDatasetKey(),datasetCopyVo.getDatasetName());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.save"));
		}catch (DatasetNullException d){
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET_NULL.getCode(), StateEnum.ERROR_FORM_DATASET_NULL.getText(), d);
		}catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	/**
	 * Gets a view operator for the database type and wires in the given template, the matching
	 * dialect and the common configuration before returning it. Any failure from the factory or
	 * the setters is rethrown as a BaseException with the same message and cause.
	 */
	private IViewOperator getIViewOperatorAfterSetDT(String dbType, JdbcTemplate jdbcTemplate) {
		IViewOperator iViewOperator = null;
		try {
			iViewOperator = DatabaseFactory.getViewOperator(dbType);
			Dialect dialect = DatabaseFactory.getDialect(dbType);
			iViewOperator.setJdbcTemplate(jdbcTemplate);
			iViewOperator.setDialect(dialect);
			iViewOperator.setDatabaseCommonConfig(databaseCommonConfig);
		} catch (Exception e) {
			// 不支持的数据库类型：抛出原因
			throw new BaseException(e.getMessage(), e);
		}
		return iViewOperator;
	}

	/**
	 * Table-metadata counterpart of getIViewOperatorAfterSetDT, with the same wiring and the same
	 * rethrow as BaseException. Callers set the alias on the returned object and must remove it in
	 * finally.
	 */
	private BaseTableMeta getBaseTableMetaAfterSetDT(String dbType, JdbcTemplate jdbcTemplate) {
		BaseTableMeta baseTableMeta = null;
		try {
			baseTableMeta = DatabaseFactory.getTableMetaByDbType(dbType);
			Dialect dialect = DatabaseFactory.getDialect(dbType);
			baseTableMeta.setJdbcTemplate(jdbcTemplate);
			baseTableMeta.setDialect(dialect);
			baseTableMeta.setDatabaseCommonConfig(databaseCommonConfig);
		} catch (Exception e) {
			// 不支持的数据库类型：抛出原因
			throw new BaseException(e.getMessage(), e);
		}
		return baseTableMeta;
	}

	/**
	 * If hasBindDataTemplate reports a binding for the given ids, nothing is deleted. The thrown
	 * ERROR_DATA_SET_DELETE exception goes to setExceptionResult, which reports it under the
	 * ERROR_FORM_DATASET code.
	 */
	@Override
	@ApiOperation(value ="删除(批量)", notes = "删除数据集记录", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y")}) })
	@Signature
	public APIResult<Void> remove(@ApiParam(name="datasetIds",value="数据集ids",required=true) @RequestParam(name="datasetIds",required=true) String[] datasetIds) throws Exception {
		APIResult<Void> result = new APIResult<Void>();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.remove()--->datasetIds={}", Arrays.toString(datasetIds));
			}
			boolean hasBindDataTemplate = this.datasetRepository.hasBindDataTemplate(datasetIds);
			if(hasBindDataTemplate){
				throw new BaseException(StateEnum.ERROR_DATA_SET_DELETE.getCode(), StateEnum.ERROR_DATA_SET_DELETE.getText());

			}else{
				this.dataset.deleteByIds(datasetIds);
				result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.remove"));
			}
			
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	/**
	 * Validates SQL in three stages: parameter substitution, syntax parsing with JSqlParser, then
	 * validation on the chosen data source. Data starts as true and becomes false on a parse
	 * failure or on any exception, so callers can read the boolean without checking state.
	 */
	@Override
	@ApiOperation(value ="sql语句校验",notes="sql语句校验")
	public APIResult<Boolean> validateSql(@ApiParam(name="datasetVo",value="sql校验对象",required=true)@RequestBody(required=true) SqlValidateVo sqlValidateVo) {
		APIResult<Boolean> result = new APIResult<Boolean>();
		result.setData(true);
		String message = null;
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.validate()--->sql={}", sqlValidateVo.getSql());
			}
			if(!this.sqlEnabled){
				throw new BaseException(StateEnum.ERROR_DATASET_SQL_FAILED.getCode(), StateEnum.ERROR_DATASET_SQL_FAILED.getText());
			}
			// Params arrive as a JSON object string. A blank string leaves an empty map, so
			// formatParams still runs over the SQL.
			Map<String, Object> tmpParams = new HashMap<String, Object>();
			String params =  sqlValidateVo.getParams();
			if(StringUtil.isNotBlank(params)){
				tmpParams = JacksonUtil.toMapRecursion(params);
			}
			String sql = sqlValidateVo.getSql();
			List<Object> args = new ArrayList<Object>();
			// formatParams receives the parameter map and the args list. That same list is then
			// passed to DatasetBuilder.validateSql, so the rewritten SQL and its values travel
			// together.
			sql = CustomSqlBuilderUtil.formatParams(sql, tmpParams, args);
			boolean parsed = true;
			// Catching Throwable means any failure from the parser, not only exceptions, marks the
			// SQL as unparsable instead of escaping.
			try {
				CCJSqlParserUtil.parse(sql);
			} catch (Throwable e) {
				if (logger.isErrorEnabled()) {
					logger.error("{}", e.getMessage(), message);
				}
				parsed = false;
			}
			// An unparsable statement returns early with data false, the
			// ILLEGAL_DATABASE_SQL_NOT_SELECT state and a localised message. The data source is
			// never contacted.
			if (!parsed) {
				result.setData(false);
				result.setState(StateEnum.ILLEGAL_DATABASE_SQL_NOT_SELECT.getCode());
				message = I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.validate.select");
				if (logger.isErrorEnabled()) {
					logger.error(message);
				}
				result.setMessage(message);
				return result;
			}
			// 在指定数据源上校验
			String dsAlias = sqlValidateVo.getDsAlias();
			DatasetBuilder.validateSql(dsAlias, sql, args);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.validate"));
		} catch (Exception e) {
			result.setData(false);
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	/**
	 * Returns column descriptors for the dataset described directly in the request body, with no
	 * stored-dataset lookup. findColumnList is the variant that loads the stored dataset first.
	 */
	@Override
	@ApiOperation(value ="获取字段列表", notes = "获取字段列表")
	public APIResult<List<Map<String, String>>> columnList(@ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true)@RequestBody(required=true) DatasetVo datasetVo) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.columnList()--->datasetVo={}", datasetVo.toString());
			}
			List<Map<String, String>> rs = this.queryColumnList(datasetVo);
			result.setData(rs);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	/**
	 * Resolves the dataset key, falling back to the template's dataset key when only a template
	 * key is given. It then loads the stored dataset and calls copyNotNullProperties between the
	 * request and that dataset before passing the request to queryColumnList. The stored dataset's
	 * type is returned as the 'type' variable.
	 */
	@Override
	@ApiOperation(value ="获取字段", notes = "获取字段")
	public APIResult<List<Map<String, String>>> findColumnList(@ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required=true) DatasetVo datasetVo) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		String datasetKey = datasetVo.getDatasetKey();
		String templateKey = datasetVo.getTemplateKey();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.findColumnList()--->datasetVo={}", datasetVo.toString());
			}
			// Example: datasetKey is blank and templateKey is T1, whose template has dataset key
			// D1, so D1 is used. If T1 is not found, the key stays blank and
			// ERROR_FORM_DATASET_KEY is thrown.
			if (StringUtil.isBlank(datasetKey) && StringUtil.isNotBlank(templateKey)) {
				DataTemplatePo dataTemplate = this.dataTemplateRepository.getByKey(templateKey);
				if (BeanUtils.isNotEmpty(dataTemplate)) {
					datasetKey = dataTemplate.getDatasetKey();
				}
			}
			if (StringUtil.isBlank(datasetKey)) {
				throw new BaseException(StateEnum.ERROR_FORM_DATASET_KEY.getCode(), StateEnum.ERROR_FORM_DATASET_KEY.getText());
			}
			DatasetPo po = datasetRepository.getDatasetByKey(datasetKey);
			BeanUtils.copyNotNullProperties(datasetVo, po);
			List<Map<String, String>> rs = this.queryColumnList(datasetVo);
			result.setData(rs);
			result.addVariable("type", po.getType());
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	/**
	 * Column discovery shared by columnList and findColumnList. After choosing a template and
	 * database type, it branches on the type. Table and BO read column metadata, view reads the
	 * view model, sql goes to DatasetBuilder, flow merges the selected columns of several tables,
	 * and third-party yields nothing. Any other type runs the SQL and reads the result-set
	 * metadata.
	 */
	private List<Map<String, String>> queryColumnList(DatasetVo datasetVo) throws Exception {
		List<Map<String, String>> rs = new ArrayList<Map<String, String>>();
		String message = null;
		// The database type starts from the db.dbType property. Only external datasets replace it
		// with the data source's configured type.
		String dbType = AppUtil.getProperty("db.dbType");
		String dsAlias = datasetVo.getDsAlias();
		String type = datasetVo.getType();
		String from = datasetVo.getFrom();
		String sql = datasetVo.getSql();
		// A blank params string becomes the JSON array '[]' before buildSql in the fallback
		// branch. A blank query name becomes the empty string.
		String params = StringUtil.isNotBlank(datasetVo.getParams()) ? datasetVo.getParams() : "[]";
		String queryName = StringUtil.isBlank(datasetVo.getQueryName()) ? "" : datasetVo.getQueryName();
		try {
			JdbcTemplate dsJdbcTemplate = this.jdbcTemplate;
			// For external datasets, a missing alias or an unknown data source logs a localised
			// message and returns an empty list rather than throwing. Non-external datasets that
			// name an alias still switch template but keep the property's database type.
			if ("Y".equals(datasetVo.getExternal())) {
				if (StringUtil.isBlank(dsAlias)) {
					message = I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.queryColumnList.dsAlias");
					logger.error(message);
					return rs;
				}

				DataSourceVo dsVo = this.dataSource.getDataSourceVo(dsAlias);
				if (BeanUtils.isEmpty(dsVo)) {
					message = I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.queryColumnList.dsVo");
					logger.error(message);
					return rs;
				}
				dbType = dsVo.getDbType();
				dsJdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias);
			} else if (StringUtil.isNotBlank(dsAlias)) {
				dsJdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias);
			}

			// Table branch: reads the columns of from through a metadata helper built for this
			// call, then turns them into rows with buildColumnByComment and queryName. The
			// helper's alias and the tenant flag are cleared in finally, even on failure.
			if ("table".equals(type)) {
				BaseTableMeta meta = null;
				try {
					boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
					if(isTenant){
						boolean isAuth = TenantDatasourceUtil.isAuth(dsAlias);
						boolean isJdbctemplate = AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false);
						if(isTenant && isJdbctemplate && isAuth){
							TenantContext.setTenantDatasource(true);
						}
					}
					meta = this.getBaseTableMetaAfterSetDT(dbType, dsJdbcTemplate);
					meta.setCurrentAlias(dsAlias);
					List<Column> fieldList = meta.getColumnsByTableName(from);
					rs = TableDataBuilder.buildColumnByComment(fieldList, queryName);
				} catch (Exception e) {
					throw e;
				} finally {
					if (BeanUtils.isNotEmpty(meta)) {
						meta.removeCurrentAlias();
					}
					TenantContext.clearTenantDatasource();
				}
				return rs;
			} else if ("view".equals(type)) {
				IViewOperator dbView = null;
				try {
					boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
					if(isTenant){
						boolean isAuth = TenantDatasourceUtil.isAuth(dsAlias);
						boolean isJdbctemplate = AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false);
						if(isTenant && isJdbctemplate && isAuth){
							TenantContext.setTenantDatasource(true);
						}
					}
					dbView = this.getIViewOperatorAfterSetDT(dbType, dsJdbcTemplate);
					dbView.setCurrentAlias(dsAlias);
					Table table = dbView.getModelByViewName(from);
					List<Column> fieldList = table.getColumnList();
					rs = TableDataBuilder.buildColumnByComment(fieldList, queryName);
				} catch (Exception e) {
					throw e;
				} finally {
					if (BeanUtils.isNotEmpty(dbView)) {
						dbView.removeCurrentAlias();
					}
					TenantContext.clearTenantDatasource();
				}
				return rs;
			} else if (DatasetType.SQL.key().equals(type)) {
				// The sql branch is also guarded by sqlEnabled. It passes dsAlias, not the
				// template chosen above, to findColumnsBySql.
				if(!this.sqlEnabled){
					throw new BaseException(StateEnum.ERROR_DATASET_SQL_FAILED.getCode(), StateEnum.ERROR_DATASET_SQL_FAILED.getText());
				}
				// 如果给到的sql，则按照sql查询
				try {
					rs = DatasetBuilder.findColumnsBySql(dsAlias, sql, queryName);
				} catch (Exception e) {
					throw e;
				} finally {
					TenantContext.clearTenantDatasource();
				}
				return rs;
			} else if (DatasetType.BO.key().equals(type)) {
				// BO branch: from is the BO definition code. Its table name is looked up without
				// columns, then that table's columns are read as in the table branch.
				BoTablePo boTablePo = this.boTableRepository.getByDefCodeWithOutColumn(from);
				String tableName = boTablePo.getName();
				BaseTableMeta meta = null;
				try {
					boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
					if(isTenant){
						boolean isAuth = TenantDatasourceUtil.isAuth(dsAlias);
						boolean isJdbctemplate = AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false);
						if(isTenant && isJdbctemplate && isAuth){
							TenantContext.setTenantDatasource(true);
						}
					}
					meta = this.getBaseTableMetaAfterSetDT(dbType, dsJdbcTemplate);
					meta.setCurrentAlias(dsAlias);
					List<Column> fieldList = meta.getColumnsByTableName(tableName);
					rs = TableDataBuilder.buildColumnByComment(fieldList, queryName);
					// Each row gets a bo_id of table name, a dot, then the row id. For example,
					// table T_ORDER and id NAME give T_ORDER.NAME.
					for (Map<String, String> r : rs) {
						r.put("bo_id",StringUtil.build(tableName , "." , r.get("id")));
					}
				} catch (Exception e) {
					throw e;
				} finally {
					if (BeanUtils.isNotEmpty(meta)) {
						meta.removeCurrentAlias();
					}
					TenantContext.clearTenantDatasource();
				}
				return rs;
			} else if (DatasetType.THIRD_PARTY.key().equals(type)) {
				// 第三方服务暂不处理
				return rs;
			} else if (DatasetType.FLOW.key().equals(type)) {

                // Flow datasets need both selectFields and joinFields. If either is blank, the
                // list stays empty; joinFields is not read any further here.
                String selectFields = datasetVo.getSelectFields();
                String joinFields = datasetVo.getJoinFields();

                if(StringUtil.isBlank(selectFields) || StringUtil.isBlank(joinFields)){
                	return rs;
				}

				// selectFields maps each table name to its chosen fields, given either as a JSON
				// array string or as an already parsed list. Any other value, or an empty list,
				// skips that table.
				Map<String, Object> selectFieldsMap = JacksonUtil.toMap(selectFields);
                Set<Map.Entry<String, Object>> 	 selectFieldsEntries = selectFieldsMap.entrySet();
                for(Map.Entry<String, Object>     entry : selectFieldsEntries) {
                    String tableName = entry.getKey();
                    Object fields    = entry.getValue();

                    List<String> fieldList = null;
                    if(fields instanceof String)
                        fieldList = JacksonUtil.getDTOList(fields.toString(), String.class);
                    else if(fields instanceof List)
                        fieldList = (List<String>) fields;
                    if(BeanUtils.isEmpty(fieldList))
                        continue;

                    // A metadata helper is fetched for each table from the flow strategy. Its
                    // alias is removed in the inner finally after that table is done.
                    ITableMeta meta = flowDatasetBuilderStrategy.getFlowTableMetaByDbType(dsAlias, dbType);
                    meta.setCurrentAlias(dsAlias);
                    try {
                        // Filtering: a single entry other than '*' keeps only the column whose
                        // name matches it, ignoring case. Several entries keep the columns
                        // FlowDatasetBuilderUtil.notContains does not reject, and a lone '*' keeps
                        // all. Example: ['ID'] on a table with ID and NAME keeps ID; ['*'] keeps
                        // both.
                        Table sourceTableModel = meta.getTableByName(dsAlias, tableName);
                        // 只保留选中的表字段
                        if (fieldList.size() == 1 && !fieldList.get(0).equals("*")) {
                            List<Column> cols = sourceTableModel.getColumnList();
                            Iterator<Column> it = cols.iterator();
                            while (it.hasNext()) {
                                Column col = it.next();
                                if(!col.getName().equalsIgnoreCase(fieldList.get(0))) {
                                    it.remove();
                                }
                            }
                        } else if (fieldList.size() > 1){
                            List<Column> cols = sourceTableModel.getColumnList();
                            Iterator<Column> it = cols.iterator();
                            while (it.hasNext()) {
                                Column col = it.next();
                                if(FlowDatasetBuilderUtil.notContains(col, fieldList)) {
                                    it.remove();
                                }
                            }
                        }
                        List<Map<String,String>>      columns  = TableDataBuilder.buildFlowColumnByComment(sourceTableModel, queryName);
                        // Columns from every listed table are appended to the same result, one
                        // table after another.
                        rs.addAll(columns);
                    } catch (Exception e) {
                        throw e;
                    } finally {
                        if (BeanUtils.isNotEmpty(meta)) {
                            meta.removeCurrentAlias();
                        }
                    }
                }
                return  rs;
            } else {
				// Fallback for any other type, including a blank one. It builds the SQL from
				// params, rewrites it for the tenant, runs it, and reads only the result-set
				// metadata to describe the columns.
				if(!this.sqlEnabled){
					throw new BaseException(StateEnum.ERROR_DATASET_SQL_FAILED.getCode(), StateEnum.ERROR_DATASET_SQL_FAILED.getText());
				}
				List<Object> args = new ArrayList<Object>();
				// buildSql receives the params JSON and the args list. The same args are handed to
				// queryForRowSet.
				sql = DatasetBuilder.buildSql(sql, params, args);
				
				if(TenantUtil.isTenantEnabled()){
					String tenantId = TenantContext.getCurrentTenantId();
					String schemaName = null;
					// The schema lookup runs with the tenant interceptor ignored once.
					// clearIgnoreOne in finally resets that even if the lookup throws.
					try{
						// 忽略租户拦截器
						TenantContext.ignoreOne(true);
						schemaName = TenantUtil.TenantSchemaUtil.getRealSchemaName(tenantId, TenantUtil.getProviderId());	
					} catch (Exception e) {
						throw e;
					} finally{
						TenantContext.clearIgnoreOne();
					}
					// 租户共享schema模式获取不到schema为null
					String schemaType = TenantUtil.TenantSchemaUtil.getSchemaType(tenantId, TenantUtil.getProviderId());
					// 判断是否是表方式 租户跟表
					if("table".equalsIgnoreCase(schemaType)) {
						// In table mode the SQL is rewritten by tenant id. Otherwise it is
						// rewritten for the schema name only when one was found, so a null schema
						// leaves the SQL unchanged.
						sql = TenantUtil.TenantSchemaDmlUtil.createTenantSql(tenantId, sql);
					} else {
						if(StringUtil.isNotBlank(schemaName)){
							sql = TenantUtil.TenantSchemaDmlUtil.getSchemaDmlSqlByTenantName(schemaName, sql);
						}
					}
				}
				
				// The query runs on the chosen template with the collected args. Only the metadata
				// is used, not the rows.
				SqlRowSet rowSet = dsJdbcTemplate.queryForRowSet(sql, args.toArray());
				SqlRowSetMetaData rowSetMetaData = rowSet.getMetaData();
				rs = TableDataBuilder.buildColumnByComment(rowSetMetaData, queryName);
				return rs;
			}
		} catch (Exception e) {
			throw e;
		}


	}

	/**
	 * Assigns every given dataset id to the category typeId in a single call to updateDefineType.
	 */
	@Override
	@ApiOperation(value ="设置分类", notes = "设置分类", extensions = {
			@Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y")) })
	@Signature
	public APIResult<Void> setCategory(@ApiParam(name="typeId",value="分类id",required=true) @RequestParam(name="typeId",required=true) String typeId,
			@ApiParam(name="datasetIds",value="数据集id数组",required=true) @RequestParam(name="datasetIds",required=true) String[] datasetIds) throws Exception {
		APIResult<Void> result = new APIResult<Void>();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.DatasetProvider.setCategory()--->typeId={}, datasetIds={}", typeId, Arrays.toString(datasetIds));
			}
			List<String> defIdList = Arrays.asList(datasetIds);
			this.dataset.updateDefineType(typeId, defIdList);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.setCategory"));
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}

	/**
	 * Fills a table or BO dataset with its table name, primary key and column descriptors. A null
	 * dataset, or a BO code with no BO table, returns without change. For BO datasets, the BO
	 * table's own alias decides the source (blank means built-in, otherwise external), overriding
	 * the dataset's external flag.
	 */
	private void createByBpmOperation(DatasetPo primaryDatasetPo) {
		if (BeanUtils.isEmpty(primaryDatasetPo)) {
			return;
		}
		String tableName = null;
		String dsAlias = null;
		String external = primaryDatasetPo.getExternal();
		// 判断是否TABLE类型 增加别名+字段集合
		if (primaryDatasetPo.getType().equals(DatasetType.TABLE.key())) {
			tableName = primaryDatasetPo.getFrom();
			primaryDatasetPo.setTableName(tableName);
			dsAlias = primaryDatasetPo.getDsAlias();
		} else if (primaryDatasetPo.getType().equals(DatasetType.BO.key())) {
			BoTablePo boTablePo = this.boTableRepository.getByDefCodeWithOutColumn(primaryDatasetPo.getFrom());
			if (BeanUtils.isEmpty(boTablePo)) {
				return;
			}
			primaryDatasetPo.setTableName(boTablePo.getName());
			tableName = boTablePo.getName();
			dsAlias = boTablePo.getDsAlias();
			// BO外检判断是否为内置库
			if (StringUtil.isBlank(dsAlias)) {
				external = "N";
			} else {
				external = "Y";
			}
		}
		// 根据tableName 查询Table
		Table table = null;
		// External tables are read through createTable on the alias, which is also written back
		// into the dataset. Built-in tables come from the injected tableMeta with no alias set.
		if ("Y".equals(external)) {
			primaryDatasetPo.setDsAlias(dsAlias);
			table = this.createTable(dsAlias, tableName);
		} else {
			// 内置数据集
			table = tableMeta.getTableByName(tableName);
		}

		List<DatasetColumnVo> columnVos = new ArrayList<DatasetColumnVo>();
		String tablePk = null;
		// Only the first column flagged Y as primary key is recorded. For example, key columns A
		// then B give tablePk A. With no flagged column, tablePk stays null.
		Boolean isPkMatch = true;

		for (Column column : table.getColumnList()) {
			if (isPkMatch && column.getIsPk().equals("Y")) {
				tablePk = column.getName();
				isPkMatch = false;
			}
			columnVos.add(new DatasetColumnVo(column.getName(), column.getColumnType(), column.getComment()));
		}
		primaryDatasetPo.setTablePk(tablePk);
		primaryDatasetPo.setColumns(columnVos);
	}

	/**
	 * Reads a table model from an external data source. A missing configuration throws
	 * NotRequiredI18nException with a localised message. Otherwise it takes that source's template
	 * and database type, applies the same tenant-datasource rule as tableOrViewList, and clears
	 * the alias and the tenant flag in finally.
	 */
	private Table createTable(String dsAlias, String tableName) {
		BaseTableMeta meta = null;
		try {
			DataSourceVo dsVo = this.dataSource.getDataSourceVo(dsAlias);
			if (BeanUtils.isEmpty(dsVo)) {
				throw new NotRequiredI18nException(StateEnum.ERROR_FORM_DATASET.getCode(),
						I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.queryColumnList.dsVo"));
			}
			String dbType = dsVo.getDbType();
			JdbcTemplate dsJdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias);
			boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
			if(isTenant){
				boolean isAuth = TenantDatasourceUtil.isAuth(dsAlias);
				boolean isJdbctemplate = AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false);
				if(isTenant && isJdbctemplate && isAuth){
					TenantContext.setTenantDatasource(true);
				}
			}
			meta = this.getBaseTableMetaAfterSetDT(dbType, dsJdbcTemplate);
			meta.setCurrentAlias(dsAlias);
			return meta.getTableByName(tableName);
		} catch (Exception e) {
			throw e;
		} finally {
			if (BeanUtils.isNotEmpty(meta)) {
				meta.removeCurrentAlias();
			}
			TenantContext.clearTenantDatasource();
		}
	}
}
