/*
 * Starts the Spring Boot form service, scanning every component under com.lc.ibps, then passes the
 * running application's Environment to four static utility calls that read their own settings from
 * it.
 */
package com.lc.ibps.form;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.core.env.Environment;

import com.lc.ibps.form.utils.CaseRestoreUtil;
import com.lc.ibps.form.utils.ExportRestoreUtil;
import com.lc.ibps.form.utils.FormFieldCacheUtil;
import com.lc.ibps.form.utils.MongoDbCollectionUtil;

/**
 * 表单服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class FormApplication {

	public static void main(String[] args) {
		// run returns only after the application context is started, so the four calls below run
		// once every bean is ready.
		Environment env = SpringApplication.run(FormApplication.class, args).getEnvironment();
		// 后台任务：按 auto.*.open 及间隔设置定时执行
		CaseRestoreUtil.autoRestore(env);
		ExportRestoreUtil.autoRestoreExportState(env);
		FormFieldCacheUtil.autoCache(env);
		MongoDbCollectionUtil.autoInit(env);
	}
}
