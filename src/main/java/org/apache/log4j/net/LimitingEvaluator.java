/*
 * Decides whether a log4j logging event should trigger output: only events at ERROR level or above
 * qualify, and only when the rolling record of the last ten trigger times allows another one.
 */
package org.apache.log4j.net;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

public class LimitingEvaluator implements TriggeringEventEvaluator {

  private final static long minIntervalMs = 300000L; // 5 min
  /**
   * Always holds exactly ten trigger times in milliseconds, newest at index 0.
   */
  ArrayList<Long> lastTriggered = new ArrayList<Long>();
  
  public LimitingEvaluator() {
    // Zero entries let the first ten qualifying events trigger without waiting.
    lastTriggered.add(0L);
    lastTriggered.add(0L);
    lastTriggered.add(0L);
    lastTriggered.add(0L);
    lastTriggered.add(0L);
    lastTriggered.add(0L);
    lastTriggered.add(0L);
    lastTriggered.add(0L);
    lastTriggered.add(0L);
    lastTriggered.add(0L);
  }
  
  // Triggers on ERROR or worse, at most ten times per interval
  public boolean isTriggeringEvent(LoggingEvent event) {
    // Index 9 is the tenth most recent trigger; an eleventh trigger is refused until that one is
    // more than five minutes old.
    if (event.getLevel().isGreaterOrEqual(org.apache.log4j.Level.ERROR) &&
    		lastTriggered.get(9) < new Date().getTime() - minIntervalMs)  {
      // Pushing the new time at the front and then removing index 10 keeps the list at ten
      // entries.
      lastTriggered.add(0, new Date().getTime());
      lastTriggered.remove(10);
      return true;
    }
    return false;
  }
}
