// Stands in for com.danga.MemCached.MemCachedClient (the old danga memcached client, served by no registry):
// hands each called member on to com.whalin.MemCached.MemCachedClient (com.whalin:Memcached-Java-Client),
// which uses the pool that SockIOPool.getInstance() set up.
package com.danga.MemCached;

import java.util.Date;
import java.util.Map;

public class MemCachedClient {

	private final com.whalin.MemCached.MemCachedClient client = new com.whalin.MemCached.MemCachedClient();

	public boolean add(String key, Object value, Date expiry) {
		return client.add(key, value, expiry);
	}

	public boolean set(String key, Object value) {
		return client.set(key, value);
	}

	public boolean set(String key, Object value, Date expiry) {
		return client.set(key, value, expiry);
	}

	public boolean replace(String key, Object value, Date expiry) {
		return client.replace(key, value, expiry);
	}

	public boolean delete(String key) {
		return client.delete(key);
	}

	public Object get(String key) {
		return client.get(key);
	}

	public Map<String, Object> getMulti(String[] keys) {
		return client.getMulti(keys);
	}

	public boolean flushAll() {
		return client.flushAll();
	}
}
