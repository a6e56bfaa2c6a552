/*
 * Keeps key/value data per thread in a static MapOfMaps keyed first by Thread, then by String key.
 * The public methods are synchronized static methods. A minimum-priority sweeper thread, started
 * when the class loads, removes the whole map of any thread that is no longer alive.
 */
package nmaf.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nmaf.util.structure.MapOfMaps;

import org.apache.log4j.Logger;

/**
 * util for picking up session info in a particular thread
 * it has a crude garbage collection method too
 */
public class SessionOfThread {
  private static final Logger log = Logger.getLogger(SessionOfThread.class);
  protected static MapOfMaps<Thread, String, Object> threadSessions = new MapOfMaps<Thread, String, Object>();

  static {
    // garbage collect threadSessions every two minutes in a low priority thread
    // remove references to threads that are no longer alive
    try {
      Thread threadCleanerUpper;
      Runnable cleaner = new Runnable() {
        int milliSecondSleepTime = 120000;

        public void run() {
          while (true) {
            try {
              // The thread keys are copied first, so entries can be removed while iterating the
              // copy.
              Collection<Thread> keySet = new ArrayList<Thread>();
              keySet.addAll(threadSessions.keySet());
              Iterator<Thread> keys = keySet.iterator();
              while (keys.hasNext()) {
                Thread thread = keys.next();
                if (!thread.isAlive()) {
                  SessionOfThread.remove(thread);
                }
              }
              // Sleeps two minutes between sweeps. The loop never exits, and an exception is
              // logged and the loop goes on.
              Thread.sleep(milliSecondSleepTime);
            } catch (Exception e) {
              log.error(e.getMessage(), e);
            }
          }
        }
      };
      threadCleanerUpper = new Thread(cleaner);
      threadCleanerUpper.setPriority(Thread.MIN_PRIORITY);
      threadCleanerUpper.start();
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
  }

  private SessionOfThread() {
  }

  public synchronized static void set(Thread thread, String key, Object value) {
    threadSessions.put(thread, key, value);
  }

  public synchronized static Object get(Thread thread, String key) {
    return threadSessions.get(thread, key);
  }

  public synchronized static void remove(Thread thread, String key) {
    threadSessions.remove(thread, key);
  }

  /**
   * Drops every key held for the thread in one call; the sweeper uses this for dead threads.
   */
  public synchronized static void remove(Thread thread) {
    threadSessions.remove(thread);
  }
}
