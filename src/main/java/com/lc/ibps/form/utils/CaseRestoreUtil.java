/*
 * Schedules a repeating background job that rewrites stored column-name references so their letter
 * case matches the setting each data source reports for business tables. The references live in
 * data templates, their template configurations, template fields and form field options. Each run
 * first works on the current data source. When multi-tenancy is enabled, it then repeats the work
 * for each passed tenant after switching the tenant context and data source. A unique-handler
 * check on a fixed key guards each run, and the finally block clears the thread-bound context so
 * the scheduler thread carries no state into the next run.
 */
package com.lc.ibps.form.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.EnvUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.ThreadContextUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.tenant.utils.TenantQueryUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.tx.TransactionHelper;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;
import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.saas.token.ITenantTokenService;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.context.RequestContext;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.cloud.request.RequestLocal;
import com.lc.ibps.cloud.utils.ScheduledUtil;
import com.lc.ibps.form.data.domain.DataTemplate;
import com.lc.ibps.form.data.domain.DataTemplateField;
import com.lc.ibps.form.data.domain.DataTemplateTpl;
import com.lc.ibps.form.data.persistence.entity.DataTemplateFieldPo;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;
import com.lc.ibps.form.data.persistence.entity.DataTemplateTplPo;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.repository.DataTemplateFieldRepository;
import com.lc.ibps.form.data.repository.DataTemplateRepository;
import com.lc.ibps.form.data.repository.DataTemplateTplRepository;
import com.lc.ibps.form.data.repository.DatasetRepository;
import com.lc.ibps.form.form.domain.FormField;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.repository.FormFieldRepository;
import com.lc.ibps.form.util.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.web.context.request.RequestContextHolder;

public class CaseRestoreUtil {
	private final static Logger LOGGER = LoggerFactory.getLogger(CaseRestoreUtil.class);

	/**
	 * 定时检查, 恢复有原大小写的数据表到原始状态.
	 */
	public static void autoRestore(final Environment env) {
		// Defaults to enabled when the property is absent; when it is false nothing is scheduled
		// at all.
		boolean isOpen = EnvUtil.getProperty(env, "auto.restore.case.open", Boolean.class, true);
		if (isOpen) {
			// Interval in minutes, because the executor below is given TimeUnit.MINUTES; the
			// default 24 * 60 gives 1440 minutes, one run a day.
			long period = EnvUtil.getProperty(env, "auto.restore.case.interval", Long.class, 24 * 60L);
			Function<Void, Void> execution = new Function<Void, Void>() {
				@Override
				public Void apply(Void t) {
					IHandlerValidator<UniqueHandlerValidation> uniqueHandlerValidator = null;
					try {
						String key = "business.auto.restore.case";
						// When validate reports an error for this key the run returns at once; the
						// validator is still released in the finally block, since that block also
						// runs on the early return.
						uniqueHandlerValidator = HandlerValidationUtil.createUniqueHandlerValidator2(key, "restore", null, null);
						HandlerValidationErrors errors = uniqueHandlerValidator.validate(key);
						if (null != errors && errors.hasError()) {
							return null;
						}

						if (LOGGER.isDebugEnabled()) LOGGER.debug("Restoring case ...");

						// The current data source is restored first, before any tenant, so it is
						// handled even when multi-tenancy is off.
						restore();

						// 启用多租户时,逐个租户执行
						if (TenantUtil.isTenantEnabled()) {
							// 将token设置到当前请求
							String applicationName = AppUtil.getApplicationName();

							ITenantTokenService tenantTokenService = AppUtil.getBean(ITenantTokenService.class);
							// The tenant service token is placed on the current thread so the
							// tenant query below can run from a scheduler thread;
							// ContextUtil.cleanAll in finally removes it again.
							ContextUtil.setCurrentAccessToken(tenantTokenService.getAccessToken());

							// 存在租户,则进行处理
							List<Map> allPassed = TenantQueryUtil.findAllPassed(applicationName);

							if (BeanUtils.isNotEmpty(allPassed)) {
								// importForTenant catches its own exceptions, so one failing
								// tenant does not stop the remaining tenants from being processed.
								for (Map passed : allPassed) {
									importForTenant(passed);
								}
							}
						}

						if (LOGGER.isDebugEnabled()) LOGGER.debug("Restore case successful by portal");
					} catch (Exception e) {
						LOGGER.warn(e.getMessage(), e);
					} finally {
						// These calls clear every thread-bound holder touched by the run: data
						// source, request, tenant, transaction and process context. Otherwise the
						// reused scheduler thread would start its next run with stale values.
						DbContextHolder.clearDataSource();
						RequestContextHolder.resetRequestAttributes();
						RequestContext.clearHttpReqResponse();
						ContextUtil.cleanAll();
						ThreadContextUtil.cleanAll();
						TenantContext.clear();
						RequestLocal.remove();
						TransactionHelper.clearTransactionData();
						BpmnContextUtil.cleanAll();

						HandlerValidationUtil.processAfterInvoke(uniqueHandlerValidator);
					}
					return null;
				}

				// Missing "id" or "code" entries become empty strings. The tenant object is forced
				// into TenantContext, and the data source switches only when the tenant has a
				// non-blank alias. restore then runs against that tenant. The finally block resets
				// the data source from TenantContext.getTenantDsAlias() before clearing the forced
				// tenant object.
				private void importForTenant(Map passed) {
					String id = Optional.ofNullable(passed.get("id")).orElse("").toString();
					String code = Optional.ofNullable(passed.get("code")).orElse("").toString();
					try {
						// 获取数据源
						String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(id, TenantUtil.getProviderId());

						// 设置容器
						TenantContext.forceTenantObject(TenantQueryUtil.get(id));

						if(StringUtil.isNotBlank(dsAlias)) DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());

						if (LOGGER.isDebugEnabled()) LOGGER.debug("Restore case successful by tenant {}", code);

						restore();
					} catch (Exception e) {
						// Only the exception message is logged here, without the stack trace, and
						// the caller moves on to the next tenant.
						LOGGER.warn("Restore case by tenant {} of {}", code, e.getMessage());
					} finally {
						// 恢复数据源
						DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());

						TenantContext.clearForceTenantObject();
					}
				}

				// Works in four passes in fixed order: template unique fields, template
				// configuration JSON columns, template field names, then form field options. Each
				// changed record is saved through its domain bean and then evicted from the
				// repository, so later reads load the new case.
				private void restore() {
					DataTemplateRepository dataTemplateRepository = AppUtil.getBean(DataTemplateRepository.class);
					DataTemplate dataTemplate = AppUtil.getBean(DataTemplate.class);
					List<DataTemplatePo> allDataTemplates = dataTemplateRepository.findAll();
					if (BeanUtils.isNotEmpty(allDataTemplates)) {
						for (DataTemplatePo dataTemplatePo : allDataTemplates) {
							String datasetKey = dataTemplatePo.getDatasetKey();

							// Null when the dataset key is blank or no dataset matches it; that
							// null is passed on unchanged to the case conversion calls below.
							String upperOrLower = getBusinessTableUpperOrLower(datasetKey);

			                String unique = dataTemplatePo.getUnique();
			                // Only templates with a non-blank unique field are written and
			                // evicted; all others are left untouched.
			                if (StringUtil.isNotBlank(unique)) {
			                	unique = DbUtil.fieldNameUpperOrLowerCase(upperOrLower, unique);
			                	dataTemplatePo.setUnique(unique);
			                	dataTemplate.update(dataTemplatePo);
			                	dataTemplateRepository.evict(dataTemplatePo.getId());
			                }
						}
					}
					DataTemplateTplRepository dataTemplateTplRepository = AppUtil.getBean(DataTemplateTplRepository.class);
					DataTemplateTpl dataTemplateTpl = AppUtil.getBean(DataTemplateTpl.class);
					List<DataTemplateTplPo> allDataTemplateTpls = dataTemplateTplRepository.findAll();
					if (BeanUtils.isNotEmpty(allDataTemplateTpls)) {
						for (DataTemplateTplPo dataTemplateTplPo : allDataTemplateTpls) {
							// A configuration takes its case from the dataset of its parent
							// template; a configuration whose template cannot be found is skipped
							// and not updated.
							DataTemplatePo dataTemplatePo = dataTemplateRepository.get(dataTemplateTplPo.getTemplateId());
							if (BeanUtils.isEmpty(dataTemplatePo)) {
								continue;
							}
							String datasetKey = dataTemplatePo.getDatasetKey();
							String upperOrLower = getBusinessTableUpperOrLower(datasetKey);

							// Each JSON column follows the same cycle: parse into a list of maps,
							// recase the values with DataUtil.handleValueCase, and serialise back.
							// Blank columns keep their stored value.
							if (StringUtil.isNotBlank(dataTemplateTplPo.getQueryColumns())) {
								List<Map> queryColumns = JacksonUtil.getDTOList(dataTemplateTplPo.getQueryColumns());
								DataUtil.handleValueCase(queryColumns, upperOrLower);
								dataTemplateTplPo.setQueryColumns(JacksonUtil.toJsonString(queryColumns));
							}
							if (StringUtil.isNotBlank(dataTemplateTplPo.getDisplayColumns())) {
								// Display columns may be a JSON array of column maps or a single
								// JSON object in tree form; the object goes through
								// handleTreeValueCase instead.
								if (JacksonUtil.isJsonArray(dataTemplateTplPo.getDisplayColumns())) {
									List<Map> displayColumns = JacksonUtil.getDTOList(dataTemplateTplPo.getDisplayColumns());
									DataUtil.handleValueCase(displayColumns, upperOrLower);
									dataTemplateTplPo.setDisplayColumns(JacksonUtil.toJsonString(displayColumns));
								} else if (JacksonUtil.isJsonObject(dataTemplateTplPo.getDisplayColumns())) {
									Map displayColumn = JacksonUtil.toMap(dataTemplateTplPo.getDisplayColumns());
									DataUtil.handleTreeValueCase(displayColumn, upperOrLower);
									dataTemplateTplPo.setDisplayColumns(JacksonUtil.toJsonString(displayColumn));
								}
							}

							if (StringUtil.isNotBlank(dataTemplateTplPo.getFilterConditions())) {
								List<Map> filterConditions = JacksonUtil.getDTOList(dataTemplateTplPo.getFilterConditions());
								DataUtil.handleValueCase(filterConditions, upperOrLower);
								dataTemplateTplPo.setFilterConditions(JacksonUtil.toJsonString(filterConditions));
							}

							if (StringUtil.isNotBlank(dataTemplateTplPo.getSortColumns())) {
								List<Map> sortColumns = JacksonUtil.getDTOList(dataTemplateTplPo.getSortColumns());
								DataUtil.handleValueCase(sortColumns, upperOrLower);
								dataTemplateTplPo.setSortColumns(JacksonUtil.toJsonString(sortColumns));
							}

							if (StringUtil.isNotBlank(dataTemplateTplPo.getResultColumns())) {
								List<Map> resultColumns = JacksonUtil.getDTOList(dataTemplateTplPo.getResultColumns());
								DataUtil.handleValueCase(resultColumns, upperOrLower);
								dataTemplateTplPo.setResultColumns(JacksonUtil.toJsonString(resultColumns));
							}

							if (StringUtil.isNotBlank(dataTemplateTplPo.getExportColumns())) {
								if(JacksonUtil.isJsonArray(dataTemplateTplPo.getExportColumns())){
									List<Map> exportColumns = JacksonUtil.getDTOList(dataTemplateTplPo.getExportColumns());
									DataUtil.handleValueCase(exportColumns, upperOrLower);
									dataTemplateTplPo.setExportColumns(JacksonUtil.toJsonString(exportColumns));
								}else if(JacksonUtil.isJsonObject(dataTemplateTplPo.getExportColumns())){
									Map exportColumns = JacksonUtil.toMap(dataTemplateTplPo.getExportColumns());
									// In object form the export column list sits under "fields";
									// only that list is recased, and the other keys of the object
									// are written back unchanged.
									List<Map> exportFields = (List<Map>)MapUtil.get(exportColumns,"fields");
									DataUtil.handleValueCase(exportFields,upperOrLower);
									exportColumns.put("fields",exportFields);
									dataTemplateTplPo.setExportColumns(JacksonUtil.toJsonString(exportColumns));
								}
							}

							// Every configuration that has a template is saved here, even when
							// none of its columns held a value.
							dataTemplateTpl.update(dataTemplateTplPo);
							dataTemplateTplRepository.evict(dataTemplateTplPo.getId());
						}
					}
					DataTemplateFieldRepository dataTemplateFieldRepository = AppUtil.getBean(DataTemplateFieldRepository.class);
					DataTemplateField dataTemplateField = AppUtil.getBean(DataTemplateField.class);
					List<DataTemplateFieldPo> allDataTemplateFields = dataTemplateFieldRepository.findAll();
					if (BeanUtils.isNotEmpty(allDataTemplateFields)) {
						for (DataTemplateFieldPo dataTemplateFieldPo : allDataTemplateFields) {
							// Fields whose template cannot be found are skipped, the same as
							// configurations.
							DataTemplatePo dataTemplatePo = dataTemplateRepository.get(dataTemplateFieldPo.getTemplateId());
							if (BeanUtils.isEmpty(dataTemplatePo)) {
								continue;
							}
							String datasetKey = dataTemplatePo.getDatasetKey();
							String upperOrLower = getBusinessTableUpperOrLower(datasetKey);

							String name = dataTemplateFieldPo.getName();
							// name, objName and label all go through the same conversion with the
							// case of the template's dataset.
							name = DbUtil.fieldNameUpperOrLowerCase(upperOrLower, name);
							dataTemplateFieldPo.setName(name);

							String objName = dataTemplateFieldPo.getObjName();
							objName = DbUtil.fieldNameUpperOrLowerCase(upperOrLower, objName);
							dataTemplateFieldPo.setObjName(objName);

							String label = dataTemplateFieldPo.getLabel();
							label = DbUtil.fieldNameUpperOrLowerCase(upperOrLower, label);
							dataTemplateFieldPo.setLabel(label);

							dataTemplateField.update(dataTemplateFieldPo);
							// Eviction here uses the template id rather than the field id, unlike
							// the other passes.
							dataTemplateFieldRepository.evict(dataTemplateFieldPo.getTemplateId());
						}
					}
					FormFieldRepository formFieldRepository = AppUtil.getBean(FormFieldRepository.class);
					FormField formField = AppUtil.getBean(FormField.class);
					List<FormFieldPo> allFields = formFieldRepository.findAll();
					if (BeanUtils.isNotEmpty(allFields)) {
						// Form fields are not tied to a dataset, so one global business-table case
						// is read once and used for every field.
						String upperOrLower = DbUtil.getBusinessTableUpperOrLower();

						for (FormFieldPo formFieldPo : allFields) {
							// Only fields whose options parse to a non-empty map are rewritten and
							// saved.
							Map<String, Object> fieldOptions = JacksonUtil.toMap(formFieldPo.getFieldOptions());
							if (BeanUtils.isNotEmpty(fieldOptions)) {
								// link_config is a single map, so it is wrapped in a one-element
								// list to fit handleValueCase. The same map object is put back, so
								// any change made to it inside the list is kept.
								Map link_config = MapUtil.get(fieldOptions, "link_config", Map.class, null);
								if (BeanUtils.isNotEmpty(link_config)) {
									List<Map> linkConfigs = new ArrayList<>();
									linkConfigs.add(link_config);
									DataUtil.handleValueCase(linkConfigs, upperOrLower);
									fieldOptions.put("link_config", link_config);
								}
								// link_condition, link_linkage and link_attr are read with a null
								// default and always put back, so a key that was absent is stored
								// with a null value.
								List link_condition = MapUtil.get(fieldOptions, "link_condition", List.class, null);
								DataUtil.handleValueCase(link_condition, upperOrLower);
								fieldOptions.put("link_condition", link_condition);
								List link_linkage = MapUtil.get(fieldOptions, "link_linkage", List.class, null);
								DataUtil.handleValueCase(link_linkage, upperOrLower);
								fieldOptions.put("link_linkage", link_linkage);
								List link_attr = MapUtil.get(fieldOptions, "link_attr", List.class, null);
								DataUtil.handleValueCase(link_attr, upperOrLower);
								fieldOptions.put("link_attr", link_attr);
								formFieldPo.setFieldOptions(JacksonUtil.toJsonString(fieldOptions));
												formField.update(formFieldPo);
												formFieldRepository.evict(formFieldPo.getId());
										}

								}
							}
				}
			};

			// Starts a scheduled executor named auto-restore-case that calls execution again every
			// period minutes.
			ScheduledUtil.createAndRunningScheduledThreadPoolExecutor(1, "auto-restore-case", 1, period, TimeUnit.MINUTES, execution);
		}

	}

	/**
	 * Returns null for a blank key or an unknown dataset. Otherwise it returns DbUtil's case
	 * setting for the dataset's data source alias. Each call reads the dataset repository again,
	 * once per record processed.
	 */
	private static String getBusinessTableUpperOrLower(String datasetKey){
		if(StringUtil.isBlank(datasetKey)){
			return null;
		}
		DatasetRepository datasetRepository = AppUtil.getBean(DatasetRepository.class);
		DatasetPo datasetPo = datasetRepository.getDatasetByKey(datasetKey);
		if(BeanUtils.isEmpty(datasetPo)){
			return null;
		}
		return DbUtil.getBusinessTableUpperOrLowerByAlias(datasetPo.getDsAlias());
	}
}
