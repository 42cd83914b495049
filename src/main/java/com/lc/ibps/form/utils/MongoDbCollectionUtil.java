/*
 * Creates MongoDB collections for business-object definitions that are flagged both for table
 * creation and for MongoDB storage, as a one-off background task started from autoInit. The task
 * runs a uniqueness check on a fixed key and returns early if it reports an error. Otherwise it
 * creates collections for the current data source. When tenancy is enabled, it then switches to
 * each approved tenant's data source in turn and repeats the same step. All thread-bound context
 * is cleared at the end, because the work runs on a pool thread rather than a request thread.
 */
package com.lc.ibps.form.utils;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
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
import com.lc.ibps.base.mongodb.utils.MongodbUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.saas.token.ITenantTokenService;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.context.RequestContext;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.cloud.request.RequestLocal;
import com.lc.ibps.cloud.utils.ScheduledUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.web.context.request.RequestContextHolder;

public class MongoDbCollectionUtil {
	private static final Logger logger = LoggerFactory.getLogger(MongoDbCollectionUtil.class);

	private static final String OPEN = "auto.mongodb.collection.init.open";

	private static final String THREAD_GROUP_NAME = "auto-mongodb-collection-init";

	private static final String SHARED = "spring.data.mongodb.option.collection-shared";

	private static final String DATABASE = "spring.data.mongodb.database";

	public static void autoInit(Environment env) {
		// The default is true, so initialisation runs unless the property is explicitly set to
		// false.
		boolean isOpen = EnvUtil.getProperty(env, OPEN, Boolean.class, true);
		if (isOpen) {
			Function<Void, Void> execution = new Function<Void, Void>() {
				// 执行
				@Override
				public Void apply(Void t) {
					// 单节点执行
					IHandlerValidator<UniqueHandlerValidation> uniqueHandlerValidator = null;
					try {
						String key = THREAD_GROUP_NAME;
						uniqueHandlerValidator = HandlerValidationUtil.createUniqueHandlerValidator2(key, "init", null, null);
						// An error result ends the task without creating any collection, but the
						// finally block still runs and hands the validator to processAfterInvoke.
						HandlerValidationErrors errors = uniqueHandlerValidator.validate(key);
						if (errors != null && errors.hasError()) {
							return null;
						}

						if (logger.isDebugEnabled()) {
							logger.debug("Mongodb collection init ...");
						}

						collectionInit();

						if (TenantUtil.isTenantEnabled()) {
							ITenantTokenService tenantTokenService = AppUtil.getBean(ITenantTokenService.class);
							// The tenant service's access token is put into the context before the
							// tenant query, so the lookup below runs with a current token.
							ContextUtil.setCurrentAccessToken(tenantTokenService.getAccessToken());

							// 2、查询租户
							List<Map> allPassed = TenantQueryUtil.findAllPassed(AppUtil.getApplicationName());
							if (BeanUtils.isNotEmpty(allPassed)) {
								for (Map passed : allPassed) {
									// importForTenant catches its own exceptions, so one failing
									// tenant is only logged and the loop carries on with the rest.
									importForTenant(passed);
								}
							}
						}
						if (logger.isDebugEnabled()) {
							logger.debug("Mongodb collection init successful by portal");
						}

					} catch (Exception e) {
						// 仅忽略异常。
						if (logger.isWarnEnabled()) {
							// A failure here, including one from collectionInit for the base data
							// source, is only logged and the tenant loop is skipped.
							logger.warn(e.getMessage(), e);
						}
						return null;
					} finally {
						// Each context holder is reset here, whether the task succeeded, failed or
						// returned early, so no data source, request, tenant or transaction state
						// is left on the pool thread.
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

				private void importForTenant(Map passed) {
					// A missing id or code becomes an empty string rather than null, so toString
					// never sees null.
					String id = Optional.ofNullable(passed.get("id")).orElse("").toString();
					String code = Optional.ofNullable(passed.get("code")).orElse("").toString();
					try {
						// 1、切换库
						String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(id, TenantUtil.getProviderId());
						// The tenant is forced into TenantContext so that the tenant checks in
						// collectionInit see this tenant; the data source is switched only when
						// the alias is not blank, otherwise the current one stays.
						TenantContext.forceTenantObject(TenantQueryUtil.get(id));
						if (StringUtil.isNotBlank(dsAlias)) {
							DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
						}

						if (logger.isDebugEnabled()) {
							logger.debug("Mongodb collection init successful by tenant {}", code);
						}

						collectionInit();

					} catch (Exception e) {
						if (logger.isWarnEnabled()) {
							logger.warn("Mongodb collection init by tenant {} of {}", code, e.getMessage());
						}
					} finally {
						// This runs after both success and failure, resetting the data source from
						// TenantContext before the forced tenant is cleared for the next
						// iteration.
						DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
						TenantContext.clearForceTenantObject();
					}
				}
			};
			// The execution function is handed to a one-thread pool named after the thread group,
			// so autoInit itself returns without waiting.
			ScheduledUtil.createAndRunningOnceThreadPoolExecutor(1, THREAD_GROUP_NAME, 1L, TimeUnit.MINUTES, execution);
		}
	}

	/**
	 * Loads every definition and, for each qualifying one, resolves its table and creates a
	 * collection named after it; any exception from the lookup propagates to the caller.
	 */
	private static void collectionInit() {
		BoDefRepository boDefRepository = AppUtil.getBean(BoDefRepository.class);
		List<BoDefPo> boDefList = boDefRepository.findAll();
		if (BeanUtils.isEmpty(boDefList)) {
			return;
		}

		BoTableRepository boTableRepository = AppUtil.getBean(BoTableRepository.class);
		BoTablePo boTablePo = null;
		String tableName = null;

		// Both properties have defaults: collections are shared unless configured otherwise, and
		// the database name falls back to "ibps".
		boolean mongoCollectionShared = AppUtil.getProperty(SHARED, Boolean.class, true);
		String mongoDatabaseName = AppUtil.getProperty(DATABASE, "ibps");

		for (BoDefPo boDef : boDefList) {
			// mongodb
			if (!"Y".equalsIgnoreCase(boDef.getIsCreateTable()) || !boDef.isMongodbStorage()) {
				continue;
			}

			try {
				// Cascading is suppressed only for this lookup, and the finally block removes the
				// flag even on continue or an exception.
				boTableRepository.setSkipCascade();
				boTablePo = boTableRepository.getByDefCode(boDef.getCode(), boDef.getVersion());
				if (BeanUtils.isEmpty(boTablePo)) {
					continue;
				}
				// 启用租户，共享模式
				if ("Y".equalsIgnoreCase(boTablePo.getIsExternal()) && TenantContext.isTenantEnabled() && !TenantContext.isPortalUser() && !TenantContext.isTenantDatasource()) {
					Map<String, Object> curTenant = JacksonUtil.toMap(TenantContext.getTenant());
					if (StringUtil.isNotBlank(boTablePo.getDefCode())) {
						tableName = StringUtil.build(MapUtil.getString(curTenant, "code"), "_", boTablePo.getDefCode());
					}
				} else {
					// 其他环境
					tableName = boTablePo.getName();
				}
			} catch (Exception e) {
				// The exception is rethrown unchanged, so one bad definition aborts the whole pass
				// for the current data source.
				throw e;
			} finally {
				boTableRepository.removeSkipCasade();
			}

			if (BeanUtils.isEmpty(boTablePo)) {
				continue;
			}

			// The collection is created in the configured database, with the shared flag read
			// above.
			MongodbUtil.createMongodbCollection(mongoDatabaseName, tableName, mongoCollectionShared);
		}
	}
}
