package com.zalrizo.util.timer;

public class TimerTaskIdGeneratorDefault
  implements ITimerTaskIdGenerator
{
  /**
   * Ids start just above minus the class-load time in ms and rise by one per call.
   */
  private static long Base_ = 0L - System.currentTimeMillis();

  public synchronized long generateId(ITimer originator)
  {
    ++Base_;

    return Base_;
  }
}
