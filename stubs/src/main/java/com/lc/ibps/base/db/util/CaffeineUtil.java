// Stand-in for the IBPS platform's cache-region helper (com.lc.ibps.base.db.util.CaffeineUtil): the J2Cache
// (caffeine level 1) regions whose names start with a prefix.
package com.lc.ibps.base.db.util;

import java.util.List;
import java.util.stream.Collectors;

import com.lc.ibps.base.framework.utils.J2CacheUtil;

import net.oschina.j2cache.CacheChannel;

public class CaffeineUtil {

	public static List<String> loadByPrefix(String prefix) {
		return J2CacheUtil.getChannel().regions().stream().map(CacheChannel.Region::getName)
				.filter(name -> name.startsWith(prefix)).sorted().collect(Collectors.toList());
	}
}
