// Stand-in for the IBPS platform's message lookup (com.lc.ibps.base.core.util.I18nUtil): the service's messages file
// through Spring's MessageSource; the key itself when no message is found.
package com.lc.ibps.base.core.util;

import org.springframework.context.i18n.LocaleContextHolder;

public class I18nUtil {

	public static String getMessage(String key, Object... args) {
		return AppUtil.getApplicationContext().getMessage(key, args, key, LocaleContextHolder.getLocale());
	}
}
