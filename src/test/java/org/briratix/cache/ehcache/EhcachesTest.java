package org.briratix.cache.ehcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.ehcache.Cache;
import org.ehcache.Status;
import org.junit.Test;

public class EhcachesTest {
    @Test
    public void createsUsesAndRemovesHeapCaches() {
        Ehcaches caches = new Ehcaches();
        assertEquals(Status.AVAILABLE, caches.getStatus());
        Cache<String, Integer> scores = caches.createCache("scores", String.class, Integer.class, 2);
        scores.put("a", 1);
        assertEquals(Integer.valueOf(1), scores.get("a"));
        for (int i = 0; i < 10; i++) {
            scores.put("k" + i, i);
        }
        int held = 0;
        for (Cache.Entry<String, Integer> e : scores) {
            held++;
        }
        assertTrue("heap of 2 entries holds " + held, held <= 2);
        assertTrue(caches.getAliasList().containsKey("scores"));

        caches.remove("scores");
        assertTrue(caches.getAliasList().isEmpty());
        assertNull(caches.getCacheManager().getCache("scores", String.class, Integer.class));
        caches.close();
        assertEquals(Status.UNINITIALIZED, caches.getStatus());
    }
}
