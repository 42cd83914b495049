// Stand-in for the IBPS platform's J2Cache access (com.lc.ibps.base.framework.utils.J2CacheUtil): one j2cache-core
// channel with the caffeine level 1 only (no level 2, no broadcast); regions hold at most 10000 entries for 30 minutes.
package com.lc.ibps.base.framework.utils;

import java.util.Properties;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.J2CacheBuilder;
import net.oschina.j2cache.J2CacheConfig;

public class J2CacheUtil {

	private static CacheChannel channel;

	public static synchronized CacheChannel getChannel() {
		if (channel == null) {
			Properties props = new Properties();
			props.setProperty("j2cache.broadcast", "none");
			props.setProperty("j2cache.L1.provider_class", "caffeine");
			props.setProperty("j2cache.L2.provider_class", "none");
			props.setProperty("j2cache.serialization", "java");
			props.setProperty("caffeine.region.default", "10000, 30m");
			channel = J2CacheBuilder.init(J2CacheConfig.initFromConfig(props)).getChannel();
		}
		return channel;
	}
}
