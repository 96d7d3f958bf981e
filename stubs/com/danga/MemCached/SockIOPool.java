// Stands in for com.danga.MemCached.SockIOPool (the old danga memcached client, served by no registry):
// hands each called member on to com.whalin.MemCached.SockIOPool (com.whalin:Memcached-Java-Client).
package com.danga.MemCached;

public class SockIOPool {

	private static SockIOPool instance;

	private final com.whalin.MemCached.SockIOPool pool;

	private SockIOPool(com.whalin.MemCached.SockIOPool pool) {
		this.pool = pool;
	}

	public static synchronized SockIOPool getInstance() {
		if (instance == null) {
			instance = new SockIOPool(com.whalin.MemCached.SockIOPool.getInstance());
		}
		return instance;
	}

	public void setServers(String[] servers) {
		pool.setServers(servers);
	}

	public void setInitConn(int initConn) {
		pool.setInitConn(initConn);
	}

	public void setMinConn(int minConn) {
		pool.setMinConn(minConn);
	}

	public void setMaxConn(int maxConn) {
		pool.setMaxConn(maxConn);
	}

	public void setMaxIdle(long maxIdle) {
		pool.setMaxIdle((int) maxIdle);
	}

	public void setMaxBusyTime(long maxBusyTime) {
		pool.setMaxBusyTime(maxBusyTime);
	}

	public void setMaintSleep(long maintSleep) {
		pool.setMaintSleep(maintSleep);
	}

	public void setSocketTO(int socketTO) {
		pool.setSocketTO(socketTO);
	}

	public void setNagle(boolean nagle) {
		pool.setNagle(nagle);
	}

	public void setHashingAlg(int alg) {
		pool.setHashingAlg(alg);
	}

	public void setAliveCheck(boolean aliveCheck) {
		pool.setAliveCheck(aliveCheck);
	}

	public void initialize() {
		pool.initialize();
	}
}
