/*
 * Implements ITimer on top of a RandomizableTimer. Each scheduling call takes a fresh id, wraps
 * the listener in a SunTimerTask, records it in tasks_ under that id and passes it to timer_.
 * Absolute times become delays by subtracting the current time. tasks_ is guarded by this object's
 * monitor, and cancel uses it to find tasks; one-shot tasks leave it when they run.
 */
package com.zalrizo.util.timer;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.map.LongToObjectHashMap;

import java.util.Iterator;

class TimerSun
  implements ITimer
{
  private ITimerTaskIdGenerator idGenerator_;
  private LongToObjectHashMap tasks_;
  private RandomizableTimer timer_;

  public TimerSun(String name, ITimerTaskIdGenerator idGenerator)
  {
    timer_ = new RandomizableTimer(name);
    idGenerator_ = idGenerator;
    tasks_ = new LongToObjectHashMap();
    // When GlobalSystem uninitializes, this timer is stopped.
    GlobalSystem.registerUninitializer(new IUninitializer() {
          public void uninitialize() {
            TimerSun.this.stop();
          }
        });
  }

  public synchronized long scheduleAt(ITimerListener listener, long time)
  {
    // At a current time of 10000 and a target time of 12000, the delay passed on is 2000 ms.
    return scheduleWithDelay(listener, time - System.currentTimeMillis());
  }

  public synchronized long scheduleAt(ITimerListener listener, long time, long period)
  {
    return scheduleWithDelay(listener, time - System.currentTimeMillis(), period);
  }

  public synchronized long scheduleWithDelay(ITimerListener listener, long delay)
  {
    // The check runs before an id is generated, so a null listener uses up no id.
    checkListener(listener);

    long retVal = this.idGenerator_.generateId(this);
    SunTimerTask task = new SunTimerTask(listener, retVal, false);

    this.tasks_.put(task.getTimerTaskId(), task);
    this.timer_.schedule(task, delay);

    return retVal;
  }

  public synchronized long scheduleWithDelay(ITimerListener listener, long delay, long period)
  {
    return scheduleWithDelay(listener, delay, period, 0L);
  }

  public long scheduleAt(ITimerListener listener, long Time, long period, long deviation)
  {
    return scheduleWithDelay(listener, Time - System.currentTimeMillis(), period, deviation);
  }

  public synchronized long scheduleWithDelay(ITimerListener listener, long delay, long period, long deviation)
  {
    checkListener(listener);

    long retVal = this.idGenerator_.generateId(this);
    // A task counts as repeating only when its period is positive. The three-argument form passes
    // a deviation of 0, which equals the undefined deviation, so no randomizing applies.
    SunTimerTask task = new SunTimerTask(listener, retVal, 0L < period, deviation);

    this.tasks_.put(task.getTimerTaskId(), task);

    this.timer_.schedule(task, delay, period);

    return retVal;
  }

  public synchronized void cancel(long taskId)
  {
    // Because the task is removed first, a second cancel of the same id finds nothing and does
    // nothing.
    SunTimerTask task = (SunTimerTask)this.tasks_.remove(taskId);

    if (null != task)
      task.cancel();
  }

  public synchronized void cancelAll()
  {
    for (Iterator it = this.tasks_.values().iterator(); it.hasNext(); ) {
      SunTimerTask task = (SunTimerTask)it.next();

      task.cancel();
    }

    // The map is cleared only after every task has been cancelled.
    this.tasks_.clear();
  }

  public synchronized void stop()
  {
    this.timer_.cancel();
  }

  private static final void checkListener(ITimerListener listener) {
    if (listener == null)
      throw new IllegalStateException("Timer listener cannot be null");
  }

  private class SunTimerTask extends RandomizableTimerTask
    implements ITimerEvent
  {
    private ITimerListener listener_;

    private boolean isRepeating_;

    private long id_;

    public SunTimerTask(ITimerListener listener, long taskId, boolean isRepeating)
    {
      this(listener, taskId, isRepeating, 0L);
    }

    public SunTimerTask(ITimerListener listener, long taskId, boolean isRepeating, long deviation)
    {
      super(deviation);
      this.listener_ = listener;
      this.isRepeating_ = isRepeating;
      this.id_ = taskId;
    }

    public ITimer getOriginator()
    {
      return TimerSun.this;
    }

    public long getTimerTaskId() {
      return this.id_;
    }

    public void run()
    {
      try {
        if (!this.isRepeating_) {
          // Locks the outer timer because tasks_ is shared with the synchronized schedule and
          // cancel methods. The removal comes before the listener call, so cancelling its own id
          // from inside the callback does nothing.
          synchronized (TimerSun.this) {
            TimerSun.this.tasks_.remove(this.id_);
          }
        }

        this.listener_.onTimerEvent(this);
      } catch (Throwable ex) {
        GlobalSystem.getLogFacility().warning().write(ex);
      }
    }
  }
}
