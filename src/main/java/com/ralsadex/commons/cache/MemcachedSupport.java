/*
 * Wraps one shared memcached client in static helpers that store, read, delete and flush cached
 * objects. A static initializer reads server addresses, pool sizes and timeouts from an XML
 * configuration file. It sets up the global socket pool and only then creates the client. The
 * helpers other than checkState test that client first, so a failed startup turns their calls into
 * logged calls that reach no server. Each caller key goes through memcachedKey before it reaches
 * the server, and each expiry is an absolute date: the current clock plus a lifetime in
 * milliseconds.
 */
package com.ralsadex.commons.cache;

import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;
import com.ralsadex.commons.security.MD5Encoder;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Logger;

public class MemcachedSupport {
	/** 一天的毫秒数 */
	public static final long S_F_DAY = 86400000L;
	/** 一小时的毫秒数 */
	public static final long S_F_HOUR = 3600000L;
	/** 一分钟的毫秒数 */
	public static final long S_F_MINUTE = 60000L;
	private static Logger logger = Logger.getLogger(MemcachedSupport.class);
	/**
	 * Stays null until the static initializer finishes without an exception, and its null value is
	 * what the helpers check for.
	 */
	private static MemCachedClient client = null;
	/**
	 * These four are one-unit defaults that the initializer multiplies by configuration values, so
	 * those values act as counts of minutes or seconds.
	 */
	private static long maxIdleTime = 1L * MemcachedSupport.S_F_MINUTE;
	private static long maxBusyTime = 1L * MemcachedSupport.S_F_MINUTE;
	private static long maintThreadSleep = 1L * 1000L;
	private static int socketTimeOut = 1 * 1000;
	/**
	 * Lifetime for the two-argument add and set and for replace. The initializer multiplies it by
	 * memcached.timeout, so a setting of 5 gives 300000 ms.
	 */
	public static int timeout = 60000; // 一分钟,有效时间

	static {
		// A missing or non-numeric numeric setting throws and skips the rest of this block, so
		// client stays null. Fields already multiplied before the failure keep their scaled
		// values.
		try {
			XMLConfiguration config = new XMLConfiguration("tcl_commontools.xml");
			MemcachedSupport.timeout *= Integer.valueOf(config.getString("memcached.timeout"));
			String[] serverlist = config.getStringArray("memcached.server"); // inits meccached pool
			// MemCached配置相关
			SockIOPool pool = SockIOPool.getInstance();
			// Servers and all the pool options must be set on the shared pool before initialize
			// runs at the end of the block.
			pool.setServers(serverlist);
			int initialConnections = Integer.valueOf(config.getString("memcached.initial"));
			int minSpareConnections = Integer.valueOf(config.getString("memcached.minspar"));
			int maxSpareConnections = Integer.valueOf(config.getString("memcached.maxspar"));
			// maxIdleTime and maxBusyTime start at one minute, so their settings count minutes.
			// maintThreadSleep and socketTimeOut start at one second, so a socket timeout setting
			// of 3 gives 3000 ms.
			MemcachedSupport.maxIdleTime *= Long.valueOf(config.getString("memcached.maxidletime")); // 最大空闲时间
			MemcachedSupport.maxBusyTime *= Long.valueOf(config.getString("memcached.maxbusytime")); // 最大处理时间
			MemcachedSupport.maintThreadSleep *= Long.valueOf(config.getString("memcached.maintthreadsleep")); // 维护线程休眠时间
			MemcachedSupport.socketTimeOut *= Integer.valueOf(config.getString("memcached.sockettimeout")); // 1000:1秒后TIMEOUT.
			boolean nagleAlg = Boolean.valueOf(config.getString("memcached.naglealg"));
			boolean aliveCheck = Boolean.valueOf(config.getString("memcached.alivecheck"));
			pool.setInitConn(initialConnections);
			pool.setMinConn(minSpareConnections);
			pool.setMaxConn(maxSpareConnections);
			pool.setMaxIdle(maxIdleTime);
			pool.setMaxBusyTime(maxBusyTime);
			pool.setMaintSleep(maintThreadSleep);
			pool.setSocketTO(socketTimeOut);
			pool.setNagle(nagleAlg);
			pool.setHashingAlg(2);
			pool.setAliveCheck(aliveCheck);
			pool.initialize();
			// The client is built only after initialize returns, so a non-null client also means
			// the pool started.
			client = new MemCachedClient();
		} catch (Exception e) {
			logger.error("[CommonCache][MemoryCache] 初始化出现异常..", e);
		}
	}

	/**
	 * 缓存添加相关对象
	 * 
	 * @param requestKey
	 * @param obj
	 */
	public static boolean addMemCachedObj(String requestKey, Object obj, long timeout) {
		// Stores obj only when the hashed key holds no value, which is memcached add behaviour. A
		// lifetime of 13 * S_F_DAY keeps it for 13 days. Returns false when there is no client,
		// the key already exists or the call throws.
		long start = System.currentTimeMillis();
		boolean success = false;
		if (client == null) {
			logger.info("[CommonCache][MemoryCache]  客户端对象未正常初始化成功,添加对象至缓存失败..");
		} else {
			try {
				requestKey = MemcachedSupport.memcachedKey(requestKey);
				success = client.add(requestKey, obj, new Date(System.currentTimeMillis() + timeout));
				logger.info("[CommonCache][MemoryCache][addMemCachedObj]  Key=" + requestKey + " ,TimeCost=  " + (System.currentTimeMillis() - start) + " ms.");
			} catch (Exception e) {
				logger.error("[CommonCache][MemoryCache] 保存对象到缓存失败 :\n", e);
			}
		}
		return success;
	}

	/**
	 * Same as the three-argument add, except that the lifetime is the configured class-wide
	 * timeout.
	 */
	public static boolean addMemCachedObj(String requestKey, Object obj) {
		boolean success = false;
		if (client == null) {
			logger.info("[CommonCache][MemoryCache]  客户端对象未正常初始化成功,添加对象至缓存失败..");
		} else {
			long start = System.currentTimeMillis();
			try {
				requestKey = MemcachedSupport.memcachedKey(requestKey);
				success = client.add(requestKey, obj, new Date(System.currentTimeMillis() + timeout));
				logger.info("[CommonCache][MemoryCache][addMemCachedObj]  Key=" + requestKey + " ,TimeCost=  " + (System.currentTimeMillis() - start) + " ms.");
			} catch (Exception e) {
				logger.error("[CommonCache][MemoryCache] 保存对象到缓存失败 :\n", e);
			}
		}
		return success;
	}

	/**
	 * 缓存添加相关对象
	 * 
	 * @param requestKey
	 * @param obj
	 */
	public static boolean setMemCachedObj(String requestKey, Object obj, long timeout) {
		// Unlike add, set writes whether or not the key exists and overwrites any earlier value.
		// It returns false only for a missing client, a refusal from the server or an exception.
		long start = System.currentTimeMillis();
		boolean success = false;
		if (client == null) {
			logger.info("[CommonCache][MemoryCache]  客户端对象未正常初始化成功,添加对象至缓存失败..");
		} else {
			try {
				requestKey = MemcachedSupport.memcachedKey(requestKey);
				success = client.set(requestKey, obj, new Date(System.currentTimeMillis() + timeout));
				logger.info("[CommonCache][MemoryCache][setMemCachedObj]  Key=" + requestKey + " ,TimeCost=  " + (System.currentTimeMillis() - start) + " ms.");
			} catch (Exception e) {
				logger.error("[CommonCache][MemoryCache] 保存对象到缓存失败 :\n", e);
			}
		}
		return success;
	}

	/**
	 * Same as the three-argument set, with the class-wide timeout as the lifetime.
	 */
	public static boolean setMemCachedObj(String requestKey, Object obj) {
		boolean success = false;
		if (client == null) {
			logger.info("[CommonCache][MemoryCache]  客户端对象未正常初始化成功,添加对象至缓存失败..");
		} else {
			long start = System.currentTimeMillis();
			try {
				requestKey = MemcachedSupport.memcachedKey(requestKey);
				success = client.set(requestKey, obj, new Date(System.currentTimeMillis() + timeout));
				logger.info("[CommonCache][MemoryCache][setMemCachedObj]  Key=" + requestKey + " ,TimeCost=  " + (System.currentTimeMillis() - start) + " ms.");
			} catch (Exception e) {
				logger.error("[CommonCache][MemoryCache] 保存对象到缓存失败 :\n", e);
			}
		}
		return success;
	}

	/**
	 * Deletes the entry under the hashed key, and uid keeps the plain key for the log line. With
	 * no client it returns true, while an exception returns false.
	 */
	public static boolean clearMemCachedObj(String requestKey) {
		boolean success;
		if (client == null) {
			logger.info("[CommonCache][MemoryCache] 客户端对象未正常初始化成功,删除缓存对象失败..");
			success = true;
		} else {
			String uid = requestKey;
			try {
				requestKey = MemcachedSupport.memcachedKey(requestKey); // 对key进行MD5编码
				success = client.delete(requestKey);
				logger.info("[CommonCache][MemoryCache] 完成清除" + success + " 用户: " + uid + " 的Memcache缓存...");
			} catch (Exception e) {
				logger.error("[CommonCache][MemoryCache] 清除缓存对象失败:  \n", e);
				success = false;
			}
		}
		return success;
	}

	/**
	 * Writes only when the hashed key already holds a value, using the class-wide timeout as the
	 * lifetime. Unlike add and set, it logs no timing.
	 */
	public static boolean replaceMemCachedObj(String requestKey, Object obj) {
		boolean success;
		if (client == null) {
			logger.info("[CommonCache][MemoryCache] 客户端对象未正常初始化成功,替换缓存对象失败..");
			success = false;
		} else {
			try {
				requestKey = MemcachedSupport.memcachedKey(requestKey); // 对key进行MD5编码
				success = client.replace(requestKey, obj, new Date(System.currentTimeMillis() + timeout));
			} catch (Exception e) {
				logger.error("[CommonCache][MemoryCache] 替换缓存对象失败:  \n", e);
				success = false;
			}
		}
		return success;
	}

	/**
	 * 根据requestKey获取缓存对象
	 * 
	 * @param requestKey
	 * @return
	 */
	public static Object getMemCachedObj(String requestKey) {
		// Returns null for a missing client, a cache miss or a failed read, so the return value
		// alone does not tell these cases apart.
		long startTime = System.currentTimeMillis();
		Object cacheContent = null;
		if (client == null) {
			logger.info("[CommonCache][MemoryCache]  客户端对象未正常初始化成功,获取缓存对象失败..");
		} else {
			requestKey = MemcachedSupport.memcachedKey(requestKey); // 对key进行MD5编码
			try {
				cacheContent = client.get(requestKey);
				if (cacheContent == null) {
					logger.info("[CommonCache][MemoryCache]  中不存在指定key值: " + requestKey + " 的对象.");
				}
			} catch (Exception e) {
				logger.error("[CommonCache][MemoryCache]  提取Key: " + requestKey + " 的对象异常...\n", e);
			}
			logger.info("[CommonCache][MemoryCache][getMemCachedObj]  Key=" + requestKey + " ,TimeCost=  " + (System.currentTimeMillis() - startTime) + " ms.");
		}
		return cacheContent;
	}

	/**
	 * 根据keys[]获取缓存对象
	 * 
	 * @param keys
	 * @return Map
	 */
	public static Map<String, Object> getMultiCachedObjs(String[] keys) {
		// Hashes every key, fetches them all in one getMulti call, then maps the results back to
		// the caller's plain keys. Keys with no value are left out of the result. It returns null
		// when the client is missing, keys is null or empty, the reply is null, or the call
		// throws. A duplicate key yields a single map entry.
		long startTime = System.currentTimeMillis();
		Map<String, Object> map = null;
		if (client == null || keys == null || keys.length < 1) {
			logger.info("[CommonCache][MemoryCache]  客户端对象未正常初始化成功,获取缓存对象失败..");
		} else {
			String[] memkey = new String[keys.length];
			for (int k = 0; k < keys.length; k++) {
				memkey[k] = MemcachedSupport.memcachedKey(keys[k]);
			}
			try {
				Map<String, Object> cacheContent = client.getMulti(memkey);
				if (cacheContent == null) {
					logger.info("[CommonCache][MemoryCache]  中不存在指定key值: " + Arrays.toString(keys) + " 的对象.");
				} else {
					map = new HashMap<String, Object>();
					// memkey[i] was built from keys[i], and that index match is what turns the
					// hashed reply back into plain keys.
					for (int i = 0; i < keys.length; i++) {
						Object obj = cacheContent.get(memkey[i]);
						if (obj != null)
							map.put(keys[i], obj);
					}

				}
			} catch (Exception e) {
				logger.error("[CommonCache][MemoryCache]  提取Key: " + Arrays.toString(keys) + " 的对象异常...\n", e);
			}
			logger.info("[CommonCache][MemoryCache]  提取Key=" + Arrays.toString(keys) + " 的对象,TimeCost=  " + (System.currentTimeMillis() - startTime) + " 毫秒.");
		}
		return map;
	}

	/**
	 * Removes every entry on all configured servers through flushAll. It returns false when there
	 * is no client or the call throws.
	 */
	public static boolean flushMemcache() {
		long startTime = System.currentTimeMillis();
		boolean success;
		if (client == null) {
			logger.info("[CommonCache][MemoryCache]  客户端对象未正常初始化成功,清空所有缓存对象失败..");
			success = false;
		} else {
			try {
				success = client.flushAll();
				logger.info("[CommonCache][MemoryCache]  清空memcache所有对象完成,TimeCost=  " + (System.currentTimeMillis() - startTime) + " 毫秒.");
			} catch (Exception e) {
				logger.error("[CommonCache][MemoryCache]  清空memcache所有缓存对象失败...", e);
				success = false;
			}
		}
		return success;
	}

	/**
	 * 检测memcache状态: 写入并读回测试值
	 * 
	 * @return
	 */
	public static boolean checkState() {
		// Writes a fixed string under a hashed key and reads it back, returning true only when the
		// same string comes back. Any exception is caught and leaves the result false, including a
		// NullPointerException when the client was never created.
		String requestKey = "key";
		requestKey = MemcachedSupport.memcachedKey(requestKey); // 对key进行MD5编码
		boolean matches = false;
		try {
			client.set(requestKey, "abc");
			String value = (String) client.get(requestKey);
			matches = "abc".equals(value);
		} catch (Exception e) {
			logger.error("[CommonCache][MemoryCache]  检测memcache当前状态失败...", e);
		}
		return matches;
	}

	/**
	 * Creates a new MD5Encoder on each call and returns its encoding of the key. Each helper that
	 * takes a key passes it through here, so the server never sees the caller's raw key text.
	 */
	private static String memcachedKey(String requestKey) {
		MD5Encoder md5Encoder = new MD5Encoder();
		return md5Encoder.encode(requestKey);
	}

	/**
	 * Manual exercise. It prints S_F_DAY (86400000), then runs 10000 rounds of set with a 13-day
	 * lifetime, get, delete and a second get, where that second get should log a miss.
	 */
	public static void main(String[] args) {
		System.out.println(MemcachedSupport.S_F_DAY);
		String key = "F_SERVER_RES_GeneratedMemcacheKey\n" + "userId=8208843a\n";
		int j = 10000;
		for (int i = 0; i < j; i++) {
			MemcachedSupport.setMemCachedObj(key, "aaaaa", 13 * MemcachedSupport.S_F_DAY);
			MemcachedSupport.getMemCachedObj(key);
			MemcachedSupport.clearMemCachedObj(key);
			MemcachedSupport.getMemCachedObj(key);
			System.out.println("");
		}
		System.out.println("");
	}
}
