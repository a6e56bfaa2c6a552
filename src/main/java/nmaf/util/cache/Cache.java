/*
 * Named caches of Cacheable objects keyed by their identifiers. getInstance creates one Cache per
 * id on first request and returns that same one afterwards. Each Cache starts its own
 * minimum-priority thread that removes expired entries every two minutes. getCache also drops an
 * entry found expired at lookup, so it never returns an object whose isExpired was true at that
 * check.
 */
package nmaf.util.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class Cache {
  private static Logger log = Logger.getLogger(Cache.class);

  private static Map caches = Collections.synchronizedMap(new HashMap());
  /**
   * Synchronized so two callers asking for the same new id cannot each create a Cache.
   */
  public static synchronized Cache getInstance(String instanceId) {
    Cache ret = (Cache) caches.get(instanceId);
    if (ret == null) {
      ret = new Cache();
      caches.put(instanceId, ret);
    }
    return ret;
  }

  /**
   * Per-instance map from identifier to Cacheable, shared by putCache, getCache and the sweeper
   * thread.
   */
  private Map cacheHashMap = Collections.synchronizedMap(new HashMap());

  //a seperate thread to scan for garbage and remove them
  public Cache() {
    try {
      Thread threadCleanerUpper;
      Runnable cleaner = new Runnable() {
        int milliSecondSleepTime = 120000;
        public void run() {
          while (true) {
            try {
              Set keySet = new HashSet();
              keySet.addAll(cacheHashMap.keySet());
              Iterator keys = keySet.iterator();
              while (keys.hasNext()) {
                Object key = keys.next();
                Cacheable value = (Cacheable) cacheHashMap.get(key);
                if (value.isExpired()) {
                  cacheHashMap.remove(key);
                }
              }
              // Sleeps two minutes between sweeps; the loop never exits, so the sweeper lasts as
              // long as the thread runs.
              Thread.sleep(milliSecondSleepTime);
            } catch (Exception e) {
              log.error(e.getMessage(), e);
              e.printStackTrace();
            }
          }
        }
      };
      threadCleanerUpper = new Thread(cleaner);
      threadCleanerUpper.setPriority(Thread.MIN_PRIORITY);
      threadCleanerUpper.start();
    } catch (Exception e) {
      System.out.println("CacheManager.Static Block: " + e);
    }
  }

  public void putCache(Cacheable object) {
    // Uses the object's own identifier as the key, replacing any entry with the same identifier.
    cacheHashMap.put(object.getIdentifier(), object);
  }

  public Cacheable getCache(Object identifier) {
    Cacheable object = (Cacheable) cacheHashMap.get(identifier);
    if (object == null) {
      return null;
    }
    // An expired entry is removed and reported as null, the same as a miss; getCache(id) after
    // expiry returns null.
    if (object.isExpired()) {
      cacheHashMap.remove(identifier);
      return null;
    }
    return object;
  }
}
