/*
 * Schedules a repeating job that calls updateStatus on the export-record domain bean to restore
 * the state of export records. Like the case-restore job, each run checks a unique handler on a
 * fixed key first, returns early when that check reports an error, and releases the validator in
 * finally.
 */
package com.lc.ibps.form.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.EnvUtil;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;
import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;
import com.lc.ibps.cloud.utils.ScheduledUtil;
import com.lc.ibps.form.data.domain.DataTemplateExportRecord;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public class ExportRestoreUtil {
	private final static Logger LOGGER = LoggerFactory.getLogger(ExportRestoreUtil.class);

	/**
	 * 定时恢复导出记录的状态.
	 */
	public static void autoRestoreExportState(final Environment env) {
		// Defaults to enabled; when false the job is never scheduled.
		boolean isOpen = EnvUtil.getProperty(env, "auto.restore.export.state.open", Boolean.class, true);
		if (isOpen) {
			// Interval in minutes, with a default of 1, so by default the job runs every minute.
			long period = EnvUtil.getProperty(env, "auto.restore.export.state.interval", Long.class, 1L);
			Function<Void, Void> execution = new Function<Void, Void>() {
				@Override
				public Void apply(Void t) {
					IHandlerValidator<UniqueHandlerValidation> uniqueHandlerValidator = null;
					try {
						String key = "business.auto.restore.export.state";
						uniqueHandlerValidator = HandlerValidationUtil.createUniqueHandlerValidator2(key, "restore", null, null);
						HandlerValidationErrors errors = uniqueHandlerValidator.validate(key);
						if (null != errors && errors.hasError()) {
							return null;
						}

						DataTemplateExportRecord exportRecord =AppUtil.getBean(DataTemplateExportRecord.class);
						exportRecord.updateStatus();
						if (LOGGER.isDebugEnabled()) LOGGER.debug("Restore export state successful by portal");
					} catch (Exception e) {
						LOGGER.warn(e.getMessage(), e);
					} finally {
						// Runs on every path, including the early return after a validation error
						// and after a logged exception.
						HandlerValidationUtil.processAfterInvoke(uniqueHandlerValidator);
					}
					return null;
				}
			};

			// The period is read as minutes, matching the unit of the interval property.
			ScheduledUtil.createAndRunningScheduledThreadPoolExecutor(1, "auto-restore-export-state", 1, period, TimeUnit.MINUTES, execution);
		}

	}
}
