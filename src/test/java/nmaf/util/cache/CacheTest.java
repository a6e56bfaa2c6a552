/*
 * Checks that Cache.getInstance returns one shared cache per name, and that getCache gives back a
 * stored Cacheable by its identifier until the entry reports itself expired, and null for an
 * unknown identifier.
 */
package nmaf.util.cache;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CacheTest {

	/**
	 * Expires a fixed number of milliseconds after it is built; with ttl 100, isExpired turns true
	 * once more than 100 ms have passed, hence the 150 ms sleep in the test.
	 */
	static class Entry implements Cacheable {
		String id;
		long expires;

		Entry(String id, long ttl) {
			this.id = id;
			this.expires = System.currentTimeMillis() + ttl;
		}

		public boolean isExpired() {
			return System.currentTimeMillis() > expires;
		}

		public Object getIdentifier() {
			return id;
		}

		public Object getCachedValue() {
			return "valor de " + id;
		}
	}

	/** A named cache gives an entry back until it expires, then null. */
	@Test
	public void entriesExpire() throws Exception {
		Cache cache = Cache.getInstance("testes");
		assertSame(cache, Cache.getInstance("testes"));
		Entry shortLived = new Entry("a", 100);
		Entry longLived = new Entry("b", 60000);
		cache.putCache(shortLived);
		cache.putCache(longLived);
		assertSame(shortLived, cache.getCache("a"));
		Thread.sleep(150);
		assertNull(cache.getCache("a"));
		assertSame(longLived, cache.getCache("b"));
		assertNull(cache.getCache("c"));
	}
}
