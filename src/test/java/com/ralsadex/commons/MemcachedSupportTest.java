/*
 * Checks MemcachedSupport's static cache calls against a live memcached server, flushed before
 * each test so that no keys carry over. Keys are stored under their MD5 hash, which lets callers
 * pass keys holding spaces and newlines that memcached would not take as they are.
 */
package com.ralsadex.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.danga.MemCached.MemCachedClient;
import com.ralsadex.commons.cache.MemcachedSupport;
import com.ralsadex.commons.security.MD5Encoder;

/** MemcachedSupport on the memcached server of tcl_commontools.xml (127.0.0.1:11211). */
public class MemcachedSupportTest {

	@Before
	public void flush() {
		assertTrue(MemcachedSupport.flushMemcache());
	}

	@Test
	public void setGetReplaceWithHashedKeys() {
		assertTrue(MemcachedSupport.checkState());
		String key = "F_SERVER_RES user\nuserId=8208843a";
		assertTrue(MemcachedSupport.setMemCachedObj(key, "first"));
		assertEquals("first", MemcachedSupport.getMemCachedObj(key));
		assertTrue(MemcachedSupport.replaceMemCachedObj(key, "second"));
		assertEquals("second", MemcachedSupport.getMemCachedObj(key));
		// A plain client that reads the MD5 of the key finds the value, which shows the key is
		// hashed before it is stored.
		assertEquals("second", new MemCachedClient().get(new MD5Encoder().encode(key)));
	}

	@Test
	public void addOnlyWhenAbsentAndClear() {
		assertTrue(MemcachedSupport.addMemCachedObj("k", 1));
		// add fails while the key exists and leaves the first value in place.
		assertFalse(MemcachedSupport.addMemCachedObj("k", 2, MemcachedSupport.S_F_MINUTE));
		assertEquals(1, MemcachedSupport.getMemCachedObj("k"));
		assertTrue(MemcachedSupport.clearMemCachedObj("k"));
		assertNull(MemcachedSupport.getMemCachedObj("k"));
		// replace fails once the key is gone.
		assertFalse(MemcachedSupport.replaceMemCachedObj("k", 3));
	}

	@Test
	public void getMultiKeepsCallersKeysAndDropsMisses() {
		MemcachedSupport.setMemCachedObj("a", "A");
		MemcachedSupport.setMemCachedObj("b", "B");
		Map<String, Object> map = MemcachedSupport.getMultiCachedObjs(new String[] { "a", "b", "c" });
		// The missing key c is dropped, and the map is keyed by the caller's own keys, not by
		// their hashes.
		assertEquals(2, map.size());
		assertEquals("A", map.get("a"));
		assertEquals("B", map.get("b"));
		// An empty key array gives null, not an empty map.
		assertNull(MemcachedSupport.getMultiCachedObjs(new String[0]));
	}

	@Test
	public void expiresAfterItsTimeout() throws Exception {
		// memcached keeps whole seconds: 2 s from now is at least one whole second ahead
		assertTrue(MemcachedSupport.setMemCachedObj("short", "v", 2000));
		assertEquals("v", MemcachedSupport.getMemCachedObj("short"));
		// Sleeping 3.1 s covers the 2 s timeout plus up to a second lost to memcached's
		// whole-second rounding.
		Thread.sleep(3100);
		assertNull(MemcachedSupport.getMemCachedObj("short"));
	}
}
