/*
 * Scans form fields of option-bearing types and keeps those whose options turn on server caching.
 * It stores a relation from each kept field to a cache entry, then loads that entry's option data
 * into a J2Cache region. The data comes from a dictionary query, a data template query or a remote
 * REST call. autoCache runs this work on a scheduled single thread, first in the default context
 * and then once per passed tenant, clearing all thread-bound context after each run. saveCacheData
 * builds the entries and hands them to cacheData, which dispatches by entry type. The two
 * buildParameter overloads turn a dictionary rule tree into nested request parameters.
 */
package com.lc.ibps.form.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lc.ibps.api.base.constants.ServiceEnum;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.EnvUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.ThreadContextUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.tenant.utils.TenantQueryUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.tx.TransactionHelper;
import com.lc.ibps.base.framework.utils.J2CacheUtil;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;
import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.saas.token.ITenantTokenService;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.context.RequestContext;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.request.RequestLocal;
import com.lc.ibps.cloud.utils.ScheduledUtil;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;
import com.lc.ibps.common.utils.ServiceUtils;
import com.lc.ibps.form.data.helper.JacksonDataTemplateBuilder;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;
import com.lc.ibps.form.data.persistence.vo.ResponseDataTemplateVo;
import com.lc.ibps.form.data.repository.DataTemplateRepository;
import com.lc.ibps.form.form.domain.FormFieldCacheRel;
import com.lc.ibps.form.form.persistence.entity.FormFieldCachePo;
import com.lc.ibps.form.form.persistence.entity.FormFieldCacheRelPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.repository.FormFieldCacheRepository;
import com.lc.ibps.form.form.repository.FormFieldRepository;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import net.oschina.j2cache.CacheChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 表单字段缓存。
 *
 */
public class FormFieldCacheUtil {
	private static final Logger logger = LoggerFactory.getLogger(FormFieldCacheUtil.class);

	/**
	 * Property that switches the scheduled job on; it defaults to true when unset. INTERVAL is the
	 * run period in minutes and defaults to 2.
	 */
	private static final String OPEN = "auto.cache.form.field.http.open";
	private static final String INTERVAL = "auto.cache.form.field.http.interval";
	private static final String THREAD_GROUP_NAME = "auto-cache-form-field-http";

	/**
	 * Does nothing unless the OPEN property is true. Otherwise it builds the job as a Function and
	 * registers it with ScheduledUtil on one thread, in minutes, using the configured period.
	 */
	public static void autoCache(Environment env) {
		boolean isOpen = EnvUtil.getProperty(env, OPEN, Boolean.class, true);
		if (isOpen) {
			final ITenantTokenService tenantTokenService = AppUtil.getBean(ITenantTokenService.class);
			long period = EnvUtil.getProperty(env, INTERVAL, Long.class, 2L);
			Function<Void, Void> execution = new Function<Void, Void>() {
				@Override
				public Void apply(Void t) {
					IHandlerValidator<UniqueHandlerValidation> uniqueHandlerValidator = null;
					try {
						String key = "business.auto.cache.form.field.http";
						// Unique-handler validator keyed on a fixed business key. When validate
						// reports an error for that key, this run returns without caching.
						// processAfterInvoke in the finally block is always handed the validator,
						// whichever way the run ends.
						uniqueHandlerValidator = HandlerValidationUtil.createUniqueHandlerValidator2(key, "cacheFormField", null, null);
						HandlerValidationErrors errors = uniqueHandlerValidator.validate(key);
						if (null != errors && errors.hasError()) {
							return null;
						}
						// The tenant service's access token becomes the current token, so the
						// repository and service calls made by saveCacheData run with it.
						String accessToken = tenantTokenService.getAccessToken();
						ContextUtil.setCurrentAccessToken(accessToken);
						if (logger.isDebugEnabled()) {
							logger.debug("Cache form field ...");
						}
						saveCacheData();

						// With tenancy on, the same token is set as tenant token before listing
						// the passed tenants of this application. Each tenant is then cached in
						// turn, after the default run.
						if (TenantUtil.isTenantEnabled()) {
							TenantContext.setTenantToken(accessToken);
							List<Map> allPassed = TenantQueryUtil.findAllPassed(AppUtil.getApplicationName());
							if (BeanUtils.isNotEmpty(allPassed)) {
								for (Map passed : allPassed) {
									importForTenant(passed);
								}
							}
						}

						if (logger.isDebugEnabled()) {
							logger.debug("Cache form field successful by portal");
						}
					} catch (Exception e) {
						// Any failure in the default run or the tenant listing is logged, and the
						// job waits for the next period.
						logger.warn(e.getMessage(), e);
					} finally {
						// The scheduler thread is reused, so every thread-bound context (data
						// source, request, tenant, transaction, BPMN) is cleared here. Otherwise
						// one run's tenant or data source would carry into the next.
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

				// Caches one tenant. A missing id or code becomes an empty string. The forced
				// tenant object is set first, and the data source switches only when the tenant
				// resolves to a non-blank alias.
				private void importForTenant(Map passed) {
					String id = Optional.ofNullable(passed.get("id")).orElse("").toString();
					String code = Optional.ofNullable(passed.get("code")).orElse("").toString();
					try {
						String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(id, TenantUtil.getProviderId());
						TenantContext.forceTenantObject(TenantQueryUtil.get(id));
						if (StringUtil.isNotBlank(dsAlias)) {
							DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
						}
						if (logger.isDebugEnabled()) {
							logger.debug("Cache form field successful by tenant {}", code);
						}
						saveCacheData();
					} catch (Exception e) {
						if (logger.isWarnEnabled()) {
							logger.warn("Cache form field by tenant {} of {}", code, e.getMessage());
						}
					} finally {
						// Restores the data source from TenantContext and drops the forced tenant,
						// whether or not the tenant's caching succeeded. Without this the next
						// tenant would start on this one's data source.
						DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
						TenantContext.clearForceTenantObject();
					}
				}
			};
			ScheduledUtil.createAndRunningScheduledThreadPoolExecutor(1, THREAD_GROUP_NAME, 1L, period, TimeUnit.MINUTES, execution);
		}
	}

	@SuppressWarnings({ "unchecked" })
	public static void saveCacheData() {
		FormFieldRepository formFieldRepository = AppUtil.getBean(FormFieldRepository.class);
		FormFieldCacheRel formFieldCacheRel = AppUtil.getBean(FormFieldCacheRel.class);

		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.setPage(null);

		List<String> types = Lists.newArrayList(FieldType.RADIO.key(),
				FieldType.CHECKBOX.key(), FieldType.SELECT.key(),
				FieldType.DICTIONARY.key(), FieldType.CUSTOMDIALOG.key(),
				FieldType.LINKDATA.key(), FieldType.CASCADER.key());

		// Restricts the query to the seven option-bearing field types through an IN condition on
		// field_type_.
		queryFilter.addFilterWithRealValue("field_type_", types, types, QueryOP.IN);
		List<FormFieldPo> fieldData = formFieldRepository.query(queryFilter);

		// Sized to the field count, which is the upper bound, since fields can only be skipped
		// below.
		List<FormFieldCacheRelPo> cacheRelDatas = Lists.newArrayListWithCapacity(fieldData.size());
		List<FormFieldCachePo> cacheList = Lists.newArrayListWithCapacity(fieldData.size());

		for (FormFieldPo formFieldPo : fieldData) {
			Map<String, Object> optionsMap = JacksonUtil.toMap(formFieldPo.getFieldOptions());
			// Fields whose options JSON gives an empty map are not cacheable.
			if (BeanUtils.isEmpty(optionsMap)) {
				continue;
			}
			// server_cache defaults to "N". Only the exact value "Y" lets a field through, so "y"
			// or "true" is skipped.
			String isCache = MapUtil.getString(optionsMap, "server_cache", "N");
			if (!"Y".equals(isCache)) {
				continue;
			}

			FormFieldCachePo formFieldCachePo = new FormFieldCachePo();
			//region 设置
			String region = MapUtil.getString(optionsMap, "server_cache_subregion", "server.form");
			formFieldCachePo.setRegion(region);
			//option 设置
			formFieldCachePo.setOptions(formFieldPo.getFieldOptions());
			//type， key设置
			String datasource = "";
			// For radio, checkbox and select, the datasource option chooses the type. With any
			// datasource other than the four named here, type and key stay unset, yet the entry is
			// still saved and then cached with a null value.
			if (FieldType.RADIO.key().equals(formFieldPo.getFieldType()) || FieldType.CHECKBOX.key().equals(formFieldPo.getFieldType()) || FieldType.SELECT.key().equals(formFieldPo.getFieldType())) {
				datasource = MapUtil.getString(optionsMap, "datasource");
				if ("custom".equals(datasource)) { //自定义数据不做缓存
					continue;
				} else if ("dictionary".equals(datasource)) {
					formFieldCachePo.setType("dictionary");
					formFieldCachePo.setKey(MapUtil.getString(optionsMap, "dictionary"));
				} else if ("valuesource".equals(datasource)) {
					formFieldCachePo.setType("valuesource");
					formFieldCachePo.setKey(MapUtil.getString(optionsMap, "value_source"));
				} else if ("dynamic".equals(datasource)) {
					// Dynamic entries get no key here. cacheData reads the request details from
					// remoteSetting in the stored options instead.
					formFieldCachePo.setType("dynamic");
				}
			} else if (FieldType.LINKDATA.key().equals(formFieldPo.getFieldType())) {
				// Linked data and custom dialogs are both treated as data-template sources, keyed
				// by the linkdata or dialog option.
				formFieldCachePo.setType("valuesource");
				formFieldCachePo.setKey(MapUtil.getString(optionsMap, "linkdata"));
			} else if (FieldType.CUSTOMDIALOG.key().equals(formFieldPo.getFieldType())) {
				formFieldCachePo.setType("valuesource");
				formFieldCachePo.setKey(MapUtil.getString(optionsMap, "dialog"));
			} else if (FieldType.DICTIONARY.key().equals(formFieldPo.getFieldType())) {
				formFieldCachePo.setType("dictionary");
				formFieldCachePo.setKey(MapUtil.getString(optionsMap, "dictionary"));
			} else if (FieldType.CASCADER.key().equals(formFieldPo.getFieldType())) {
				// A cascader is cached only from a value source. Any other non-custom datasource
				// leaves type and key unset.
				datasource = MapUtil.getString(optionsMap, "datasource");
				if ("custom".equals(datasource)) { //自定义数据不做缓存
					continue;
				} else if ("valuesource".equals(datasource)) {
					formFieldCachePo.setType("valuesource");
					formFieldCachePo.setKey(MapUtil.getString(optionsMap, "value_source"));
				}
			}

			// Ties the form id and field id to the cache entry, so the stored relation can point
			// back to the field that produced it.
			FormFieldCacheRelPo formFieldCacheRelPo = new FormFieldCacheRelPo();
			formFieldCacheRelPo.setFormId(formFieldPo.getFormId());
			formFieldCacheRelPo.setFieldId(formFieldPo.getId());
			formFieldCacheRelPo.setFormFieldCachePo(formFieldCachePo);

			cacheList.add(formFieldCachePo);
			cacheRelDatas.add(formFieldCacheRelPo);
		}

		// Relations are saved before any cache loading, so they are written even when a later
		// lookup throws.
		formFieldCacheRel.saveDatas(cacheRelDatas);

		//缓存数据
		cacheData(cacheList);
	}

	@SuppressWarnings({ "unchecked" })
	public static void cacheData(List<FormFieldCachePo> cacheList) {
		// An empty list returns before the cache channel and beans are looked up.
		if (BeanUtils.isEmpty(cacheList)) {
			return;
		}

		CacheChannel cache = J2CacheUtil.getChannel();
		Object result = null;
		FormFieldCacheRepository formFieldCacheRepository = AppUtil.getBean(FormFieldCacheRepository.class);
		IDictionaryService dictionaryService = AppUtil.getBean(IDictionaryService.class);
		DataTemplateRepository dataTemplateRepository = AppUtil.getBean(DataTemplateRepository.class);

		// Shared across the loop. Data-template response settings are memoized here by template
		// key, and the same map is passed to ServiceUtils for dynamic requests.
		Map<String, Object> allResponseData = Maps.newHashMap();
		if (logger.isDebugEnabled()) {
			logger.debug("form field cache size is {}", BeanUtils.isNotEmpty(cacheList) ? cacheList.size() : 0);
		}
		for (FormFieldCachePo formFieldCachePo : cacheList) {
			// Reset on each pass, so an entry whose type matches no branch stores null rather than
			// the previous entry's result.
			result = null;
			String key = formFieldCacheRepository.getCacheKey(formFieldCachePo);
			if ("dictionary".equals(formFieldCachePo.getType())) {
				result = cacheDictionaryData(dictionaryService, formFieldCachePo);
			} else if ("valuesource".equals(formFieldCachePo.getType())) {
				result = cacheDataTemplateData(result, dataTemplateRepository, allResponseData, formFieldCachePo);
			} else if ("dynamic".equals(formFieldCachePo.getType())) {
				Map<String, Object> optionsMap = JacksonUtil.toMap(formFieldCachePo.getOptions());
				// Dynamic options carry remoteSetting with method, url and an optional
				// custom_setting map. That map is serialized as the request body, and "{}" is used
				// when it serializes to blank.
				Map<String, Object> remoteSettingMap = (Map<String, Object>) MapUtil.get(optionsMap, "remoteSetting");
				Map<String, Object> customSettingMap = (Map<String, Object>) MapUtil.get(remoteSettingMap, "custom_setting");

				String method = MapUtil.getString(remoteSettingMap, "method");
				String url = MapUtil.getString(remoteSettingMap, "url");

				Map<String, Object> serviceMap = Maps.newHashMap();
				serviceMap.put("method", method);
				serviceMap.put("address", url);
				serviceMap.put("serviceType", ServiceEnum.RESTFUL.getCode());
				String requestData = JacksonUtil.toJsonString(customSettingMap);
				if (StringUtil.isBlank(requestData)) {
					requestData = "{}";
				}
				serviceMap.put("requestData", requestData);
				serviceMap.put("requestHandler", "com.lc.ibps.base.framework.request.handler.DefaultRequestHandler");
				
				try {
					// On a failed request the entry is logged and skipped with continue, so
					// cache.set is not reached and the value already in the region is left as it
					// was.
					result = ServiceUtils.executeForString(serviceMap, allResponseData);
				}catch(Exception e) {
					logger.error("request error, url is {}, requestData is {}", url,requestData,e);
					continue;
				}
			}

			// Each result is stored under the repository-built key in the entry's own region; a
			// null result is stored as well.
			cache.set(formFieldCachePo.getRegion(), key, result);
		}
	}

	@SuppressWarnings("unchecked")
	private static Object cacheDictionaryData(IDictionaryService dictionaryService, FormFieldCachePo formFieldCachePo) {
		APIRequest apiRequest = new APIRequest();
		apiRequest.setRequestPage(null);
		apiRequest.addParameters("typeKey", formFieldCachePo.getKey());

		Map<String, Object> optionsMap = JacksonUtil.toMap(formFieldCachePo.getOptions());
		Map<String, Object> dicOptions = (Map<String, Object>) MapUtil.get(optionsMap, "dictionary_condition");
		if (BeanUtils.isNotEmpty(dicOptions)) {
			Map<String, Object> ruleMap = (Map<String, Object>) MapUtil.get(dicOptions, "rule");
			if (BeanUtils.isNotEmpty(ruleMap)) {
				buildParameter(ruleMap, apiRequest);
			}
		}
		APIResult<List<DictionaryPo>> dics = dictionaryService.findByKeyWithDynamic(apiRequest);
		return dics.getData();
	}

	@SuppressWarnings("unchecked")
	private static void buildParameter(Map<String, Object> dicOptions, APIRequest request) {
		String condition = MapUtil.getString(dicOptions, "condition", "AND");
		if ("group".equals(MapUtil.get(dicOptions, "type"))) {
			List<Map<String, Object>> rules = (List<Map<String, Object>>) MapUtil.get(dicOptions, "rules");
			for (Map<String, Object> rule : rules) {
				APIRequestParameter p = new APIRequestParameter();
				// Each group parameter's key is "group" plus the current millisecond time.
				p.setKey("group" + System.currentTimeMillis());
				// The nested buildParameter call sets the relation again from the child rule's own
				// condition, default AND, so that value is the one kept.
				p.setRelation(condition);
				buildParameter(rule, p);
				request.addParameters(p);
			}
		} else {
			String source = MapUtil.getString(dicOptions, "source");
			APIRequestParameter parameter = new APIRequestParameter();
			if ("mainFields".equals(source)) {
				String key = MapUtil.getString(dicOptions, "field");
				String suffix = MapUtil.getString(dicOptions, "suffix");
				parameter.setKey(StringUtil.build("Q^", key, "^", suffix));
				parameter.setValue("");
				request.addParameters(parameter);
			} else if ("fixed".equals(source)) {
				//固定值
				String key = MapUtil.getString(dicOptions, "field");
				String value = MapUtil.getString(dicOptions, "value");
				String suffix = MapUtil.getString(dicOptions, "suffix");
				parameter.setKey(StringUtil.build("Q^", key, "^", suffix));
				parameter.setValue(value);
				request.addParameters(parameter);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void buildParameter(Map<String, Object> dicOptions, APIRequestParameter parameter) {
		String condition = MapUtil.getString(dicOptions, "condition", "AND");
		parameter.setRelation(condition);
		if ("group".equals(MapUtil.get(dicOptions, "type"))) {
			List<Map<String, Object>> rules = (List<Map<String, Object>>) MapUtil.get(dicOptions, "rules");
			List<APIRequestParameter> ps = Lists.newArrayList();
			for (Map<String, Object> rule : rules) {
				APIRequestParameter p = new APIRequestParameter();
				buildParameter(rule, p);
				ps.add(p);
			}
			parameter.setParameters(ps);
		} else {
			String source = MapUtil.getString(dicOptions, "source");
			if ("mainFields".equals(source)) {
				String key = MapUtil.getString(dicOptions, "field");
				String suffix = MapUtil.getString(dicOptions, "suffix");
				parameter.setKey(StringUtil.build("Q^", key, "^", suffix));
				parameter.setValue("");
			} else if ("fixed".equals(source)) {
				String key = MapUtil.getString(dicOptions, "field");
				String value = MapUtil.getString(dicOptions, "value");
				String suffix = MapUtil.getString(dicOptions, "suffix");
				parameter.setKey(StringUtil.build("Q^", key, "^", suffix));
				parameter.setValue(value);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Object cacheDataTemplateData(Object result, DataTemplateRepository dataTemplateRepository, Map<String, Object> allResponseData, FormFieldCachePo formFieldCachePo) {
		String key = formFieldCachePo.getKey();
		DataTemplatePo po = dataTemplateRepository.getByKey(key);
		if (BeanUtils.isNotEmpty(po)) {
			Map<String, Object> responseData;
			// The response settings map is built once per template key and then reused. Because
			// several fields can share it, the per-field settings below are overwritten on every
			// call.
			if (allResponseData.containsKey(key)) {
				responseData = (Map<String, Object>) allResponseData.get(key);
			} else {
				responseData = JacksonDataTemplateBuilder.buildResponseData(po);
				allResponseData.put(key, responseData);
			}

			String isAlldata = JacksonUtil.getString(formFieldCachePo.getOptions(), "isAlldata");
			// Only the string "true" turns on isAlldata; any other value, or none, writes false.
			if (StringUtil.isNotBlank(isAlldata) && "true".equals(isAlldata)) {
				responseData.put("isAlldata", true);
			} else {
				responseData.put("isAlldata", false);
			}
			String notInputCondition = JacksonUtil.getString(formFieldCachePo.getOptions(), "notInputCondition");
			if (StringUtil.isNotBlank(notInputCondition)) {
				responseData.put("notInputCondition", notInputCondition);
			} else {
				// Removed when blank, so a notInputCondition put there by an earlier field with
				// the same template does not leak into this query.
				responseData.remove("notInputCondition");
			}

			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			queryFilter.setPage(null);
			result = dataTemplateRepository.queryForList(new ResponseDataTemplateVo(queryFilter, responseData));
		} else if (logger.isDebugEnabled()) {
			logger.debug("form field cache type[{}] and key[{}] is not find.", formFieldCachePo.getType(), formFieldCachePo.getKey());
		}
		return result;
	}
}
