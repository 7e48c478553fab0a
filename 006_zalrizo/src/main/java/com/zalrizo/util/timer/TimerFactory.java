/*
 * Hands out timers backed by TimerSun, either with a given id generator or with the default one,
 * plus one shared default timer that is created lazily.
 */
package com.zalrizo.util.timer;

public final class TimerFactory
{
  private static ITimer DefaultTimer_;

  /**
   * Synchronized, so concurrent first calls still create only one default timer.
   */
  public static synchronized ITimer getDefault()
  {
    if (null == DefaultTimer_) {
       DefaultTimer_ = createTimer("TimerFactory Default Timer");
    }
    return DefaultTimer_;
  }

  public static ITimer createTimer(String name)
  {
     return new TimerSun(name, new TimerTaskIdGeneratorDefault());
  }

  public static ITimer createTimer(String name, ITimerTaskIdGenerator idGenerator)
  {
     return new TimerSun(name, idGenerator);
  }
}
