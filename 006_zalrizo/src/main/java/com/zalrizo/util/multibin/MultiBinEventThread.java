/*
 * Queues arbitrary event objects in a bin manager and hands them to a dedicated background thread,
 * which dispatches either one event or the manager's whole queue per pass. Posting threads push
 * under the manager's lock inside this object's monitor and then notify that monitor. The run loop
 * waits on it while the queue is empty or paused, pops under the manager's lock, and dispatches
 * outside both locks before updating counters. Optional buffering holds back the wakeup until a
 * size threshold is reached or a timer fires. An inner diagnosable reports state and flags trouble
 * from thresholds read from the diagnostics queue config.
 */
package com.zalrizo.util.multibin;

import com.zalrizo.util.Event;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.IEventHandler;
import com.zalrizo.util.IEventQueueController;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.diagnostics.DiagnosableQueueConfig;
import com.zalrizo.util.diagnostics.DiagnosticsCenter;
import com.zalrizo.util.diagnostics.IDiagnosable;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.log.Logger;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.MenuComponent;
import java.util.EventObject;

/**
* MultiBinEventThread handles "objects that can be placed in a queue to be
* asynchronously dispatched by a separate thread". By default, events are
* dispatched one at time. Follow this link for more information:
* {@link #setBufferingParams(int, int)}.
*/
public class MultiBinEventThread implements Runnable, IEventQueueController {
  /**
   * Each shorter constructor chains down to the four-argument one, filling the missing pieces with
   * null or false.
   */
  public MultiBinEventThread() {
    this(null);
  }

  public MultiBinEventThread(String name) {
    this(null, name);
  }

  public MultiBinEventThread(IEventDispatcher eventDispatcher, String name) {
    this(eventDispatcher, name, false);
  }

  public MultiBinEventThread(String name, boolean dispatchWholeQueue) {
    this(null, name, dispatchWholeQueue);
  }

  public MultiBinEventThread(IEventDispatcher eventDispatcher, String name, boolean dispatchWholeQueue) {
    this(eventDispatcher, name, null, dispatchWholeQueue);
  }

  /**
   * A null manager is replaced by a default manager initialized with the default assigner and
   * factory and the same dispatchWholeQueue flag. A supplied manager is used as given and is not
   * initialized here.
   */
  public MultiBinEventThread(IEventDispatcher eventDispatcher, String name, IMultiBinManager multiBinManager, boolean dispatchWholeQueue) {
    eventDispatcher_ = eventDispatcher;
    debug_ = (null == name) ? false : Debug_ ;

    // No dispatch thread exists yet, so only name_ is set; a null name becomes
    // "MultiBinEventThread-" followed by hashCode().
    setName(name);

    if (null == multiBinManager) {
      multiBinManager_ = new DefaultMultiBinManager();
      multiBinManager_.initialize(new DefaultBinAssigner(), new DefaultBinFactory(), dispatchWholeQueue);
    } else {
      multiBinManager_ = multiBinManager;
    }

    // let's make sure multibin manager gets to know who
    // controls events in queue, so it may query for size, etc
    multiBinManager_.setMultiBinEventThread(this);

    dispatchWholeQueue_ = dispatchWholeQueue;
    diagnosable_ = new Diagnosable();

    DiagnosticsCenter dc = GlobalSystem.getDiagnosticsCenter();
    // The config is looked up with the constructor argument rather than name_, so a null name
    // reaches getQueueConfig as null.
    DiagnosableQueueConfig queueConfig = (dc != null) ? dc.getQueueConfig(name) : DiagnosableQueueConfig.getDefalutConfig();

    sizeThreshold_ = queueConfig.getTroubleSizeThreshold();
    trailingThreshold_ = queueConfig.getTroubleTrailingThreshold();
    debugSizeThreshold_ = queueConfig.getDebugSizeThreshold();
    debugSizeIncrement_ = queueConfig.getDebugSizeIncrement();
    // The per-instance debug flag ends up as the config's value, replacing the value chosen from
    // the name above.
    debug_ = queueConfig.isDebug();

    if (null != dc) {
      dc.registerDiagnosable(diagnosable_);
    } else {
      System.out.println("*** warning: could not register with GlobalSystem's DiagnosticsCenter: " + this);
    }
  }

  /**
   * Stops without joining (timeout -1), then closes the manager.
   */
  public synchronized void close() {
    stopDispatching();
    multiBinManager_.close();
  }

  public void finalize() {
    close();
  }

  /**
   * Also renames a live dispatch thread, so thread dumps stay in step with name_.
   */
  public final synchronized void setName(String name) {
    name_ = (null == name) ? "MultiBinEventThread-" + hashCode() : name;

    if (dispatchThread_ != null)
      dispatchThread_.setName(name_);
  }

  /**
   * Read only by startDispatching, so it affects the next thread created, not a running one.
   */
  public final void setDaemon(boolean on) { daemon_ = on; }

  public final synchronized void setEventDispatcher(IEventDispatcher eventDispatcher) {
    eventDispatcher_ = eventDispatcher;
  }

  public final IMultiBinManager getMultiBinManager() { return multiBinManager_; }
  public final synchronized void setMultiBinManager(IMultiBinManager multiBinManager) { multiBinManager_ = multiBinManager; }

  /**
    Setting this will cause the dispatch thread to buffer events before
    dispatching the first one.
    It buffers until either number of events in the queue reaches
    <code>bufferingThreshold</code> or
    <code>bufferingTimeout</code> milliseconds pass since the first event
    was posted.
  */
  public final synchronized void setBufferingParams(int bufferingThreshold, int bufferingTimeout) {
    // A threshold of zero or less turns buffering off in postEvent; a timeout of zero or less
    // buffers by size only, with no timer.
    bufferingThreshold_ = bufferingThreshold;
    bufferingTimeout_ = bufferingTimeout;
  }

  /**
   * Returns without doing anything while a live thread is running. Otherwise a new thread is
   * created; an older thread that is still alive exits once it sees it is no longer
   * dispatchThread_.
   */
  public synchronized void startDispatching() {
    if (null != dispatchThread_ && dispatchThread_.isAlive() && isRunning()) {
      return;
    }

    dispatchThread_ = new Thread(this, name_);
    dispatchThread_.setDaemon(daemon_);
    isRunning_ = true;
    dispatchThread_.start();
  }

  public void stopDispatching()
  { stopDispatching(-1); }

  /**
   * Clearing isRunning_ and notifying wakes a waiting loop so it can leave. With timeout 0 the
   * join waits without limit, and interruption of the join is ignored.
   */
  public synchronized void stopDispatching(long timeout) {
    isRunning_ = false;
    notifyAll();

    if (null == dispatchThread_ || !dispatchThread_.isAlive()) return;

    // -1 means don't wait.
    if (timeout >= 0 && Thread.currentThread() != dispatchThread_) {
      try {
        dispatchThread_.join(timeout);
      } catch (InterruptedException ex) {
      }
    }

    // Clearing the reference also makes the old thread's identity check in run fail, even if
    // dispatching is restarted before it exits.
    dispatchThread_ = null;
  }

  /**
    When dispatching is paused, new events can still be posted,
    but they won't be dispatched before resumeDispatching() method
    is called.
  */
  public final void pauseDispatching() { isPaused_ = true; }

  /**
   * pauseDispatching needs no notify because the loop tests isPaused() before each pop; resuming
   * must wake a loop that went to sleep while paused.
   */
  public final synchronized void resumeDispatching() {
    isPaused_ = false;
    notifyAll();
  }

  /**
    When posting is paused, postEvent*() methods do nothing.
  */
  public final void pauseReceiving() { isNotReceiving_ = true; }

  public final void resumeReceiving() { isNotReceiving_ = false; }

  public void postEvent(Object event) { postEvent(event, false); }

  public void postEventAtHead(Object event) { postEvent(event, true); }

  /**
   * Events pushed while paused remain queued, and resumeDispatching wakes the loop for them. With
   * threshold 10 and timeout 50, the first event schedules a 50 ms timer, events 2 to 9 return
   * without notifying, and the 10th notifies; otherwise the timer wakes the loop with fewer
   * events.
   */
  protected synchronized void postEvent(Object event, boolean atHead) {
    if (isNotReceiving_) return;

    // the dispatch thread pops events while holding the multibin manager's lock
    synchronized (multiBinManager_) {
      if (atHead)
        multiBinManager_.pushFront(event);
      else
        multiBinManager_.push(event);
      // Counts pushes since the loop last popped; run resets it at each pop, and it feeds the
      // trailing test in isInTroubleState.
      ++postedDuringDispatchEventCount_;
    }
    ++postedEventCount_;

    if (isPaused()) return;

    if (bufferingThreshold_ > 0) {
      int size = getSize();

      // Size 1 means this push started a new batch, so any pending timer from an earlier batch is
      // cancelled before a new one is scheduled.
      if (size == 1 && bufferingTimeout_ > 0) {
        if (null != timerTask_)
          timerTask_.cancel();

        timerTask_ = new TimerTask() {
          protected void onTimerEvent() {
            synchronized (MultiBinEventThread.this) {
              MultiBinEventThread.this.notifyAll();
            }
          }
        };

        GlobalSystem.getTimer().schedule(timerTask_, bufferingTimeout_);
      }

      if (size < bufferingThreshold_) return;
    }

    // wake up the dispatch thread
    notifyAll();

    // The trouble message is written once each time the queue enters trouble state;
    // shouldLogTroubleState_ is re-armed only after a post finds it out of trouble.
    if (Debug_ && debug_ && GlobalSystem.getLogFacility().debug().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL && dispatchThread_ != Logger.getEventQueueThread()) {
      int size = getSize();
      if (diagnosable_.isInTroubleState()) {
        if (shouldLogTroubleState_) {
          GlobalSystem.getLogFacility().debug().write(new Object[] {"Event queue ", name_, " dispatching is probably trailing behind. ", new Integer(postedDuringDispatchEventCount_), " new events have been posted; queue size is ", new Integer(size)});
          shouldLogTroubleState_ = false;
        }
      } else {
        shouldLogTroubleState_ = true;
      }
    }
  }

  public Object peekEvent() { return multiBinManager_.front(); }

  /**
    The default implementation works kind-of like dispatchEvent() method
    of AWT components.
    If the event dispatcher is null, it will try to guess the dispatcher. For EventObjects,
    it will cast the source to IEventDispatcher, and for EventObjects that
    are also AWTEvents, it will look for the source being a Component
    or a MenuComponent.
    You may set event dispatcher to null if your event dispatches itself
    (like the Event class).
  */
  public void dispatchEvent(Object event) {
    // When a dispatcher is set, it receives every event and none of the fallbacks below are tried.
    if (null != eventDispatcher_) {
      eventDispatcher_.dispatchEvent(event);
      event = null;
      return;
    }

    // Without a dispatcher, events that are not EventObjects are dropped without notice.
    if (!(event instanceof EventObject)) return;

    Object src = ((EventObject) event).getSource();
    // An IEventDispatcher source wins even for AWT events, and an Event reaches dispatch() only if
    // it is an EventObject that is not an AWTEvent and whose source is not an IEventDispatcher.
    if (src instanceof IEventDispatcher) {
      ((IEventDispatcher) src).dispatchEvent(event);
    } else if (event instanceof AWTEvent) {
      if (src instanceof Component) {
        ((Component) src).dispatchEvent((AWTEvent) event);
      } else if (src instanceof MenuComponent) {
        ((MenuComponent) src).dispatchEvent((AWTEvent) event);
      }
    } else if (event instanceof Event) {
      ((Event) event).dispatch();
    }
  }

  /**
   * With a handler set, the run loop keeps going after a failed dispatch rather than stopping.
   */
  public synchronized void setErrorHandler(IEventHandler eh) { errorHandler_ = eh; }

  /**
     Removes all events from the queue.
  */
  public synchronized void clear() {
    // Counters are left unchanged, so posted and processed counts stay different after a clear.
    multiBinManager_.clear();
  }

  public final boolean isRunning() { return isRunning_; }
  public final boolean isPaused() { return isPaused_; }
  public final boolean isWaiting() { return isWaiting_; }
  public final boolean isReceiving() { return !isNotReceiving_; }
  public final boolean isEmpty() { return multiBinManager_.isEmpty(); }
  public final int getSize() { return multiBinManager_.size(); }
  public final String getName() { return name_; }
  public final Thread getThread() { return dispatchThread_; }
  public final int getSizeThreshold() { return sizeThreshold_; }
  public final int getTrailingThreshold() { return trailingThreshold_; }

  /**
   * Counters are read under the manager's lock, the lock the run loop holds while it updates
   * processedEventCount_.
   */
  public final long getPostedEventCount() { synchronized (multiBinManager_) { return postedEventCount_; } }
  public final long getProcessedEventCount() { synchronized (multiBinManager_) { return processedEventCount_; } }

  public final int getPostedDuringDispatchEventCount() { return postedDuringDispatchEventCount_; }

  public String toString() {
    return "MultiBinEventThread \"" + name_ + "\" [state = " + getStateStringValue() + "; size = " + getSize() + "]";
  }

  /**
   * A running queue that is paused both ways yields "paused dispatching, paused receiving".
   */
  protected String getStateStringValue() {
    StringBuffer b = new StringBuffer();

    if (isRunning()) {
      b.append(isPaused() ? "paused dispatching" : "active");
      if (!isReceiving()) b.append(", paused receiving");
    } else {
      b.append("stopped");
    }

    return b.toString();
  }

  public void run() {
    Object event = null;
    newDispatchedEventCount_ = 0;
    postedDuringDispatchEventCount_ = 0;

    if (Debug_ && debug_ && GlobalSystem.getLogFacility().debug().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL && dispatchThread_ != Logger.getEventQueueThread()) {
      GlobalSystem.getLogFacility().debug().write(new Object[] {"Event queue has dispatched 0 events; queue size is 0"});
    }

    // Each pass rechecks isRunning(), so stopDispatching ends the loop after the current dispatch.
    while (isRunning()) {
      event = null;
      try {
        if (Thread.currentThread() != dispatchThread_) break;
        // The unlocked test avoids taking the monitor when work is ready. The retest under the
        // monitor cannot miss a notify, because postEvent pushes and notifies while holding the
        // same monitor.
        if (multiBinManager_.isEmpty() || isPaused()) {
          synchronized (this) {
            if (multiBinManager_.isEmpty() || isPaused()) {
              try {
                isWaiting_ = true;
                notifyAll();
                wait();
                isWaiting_ = false;
              } catch (InterruptedException e) {
                isWaiting_ = false;
                continue;
              }
            }
          }
          // Wakeups from stopping, the buffering timer or notifyDispatchThread may bring nothing
          // to do, so the loop goes back to its checks.
          if (multiBinManager_.isEmpty() || isPaused()) continue;
        }

        int poppedEventCount;

        // posting pushes events while holding the multibin manager's lock
        synchronized (multiBinManager_) {
          postedDuringDispatchEventCount_ = 0;
          // The batch size is derived from the size change; for example 7 before popAll and 0
          // after counts 7 processed events.
          if (dispatchWholeQueue_) {
            int oldSize = getSize();
            event = multiBinManager_.popAll();
            poppedEventCount = oldSize - getSize();
          } else {
            poppedEventCount = 1;
            event = multiBinManager_.pop();
          }
        }
        // A null pop is skipped and not counted.
        if (null == event) continue;

        // Dispatching outside both locks lets other threads keep posting during a long dispatch.
        dispatchEvent(event);

        synchronized (multiBinManager_) {
          processedEventCount_ += poppedEventCount;
          newDispatchedEventCount_ += poppedEventCount;

          // Lets the manager react each time a dispatch leaves the queue drained.
          if (multiBinManager_.isEmpty())
            multiBinManager_.onMultiBinEventThreadIsEmpty();
        }

        if (Debug_ && debug_ && GlobalSystem.getLogFacility().debug().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL && dispatchThread_ != Logger.getEventQueueThread()) {
          int size = getSize();
          // With debugSizeThreshold_ 100 and debugSizeIncrement_ 500, progress is logged only
          // while more than 100 events wait, after at least 500 dispatches since the last log.
          if (size > debugSizeThreshold_ && newDispatchedEventCount_ >= debugSizeIncrement_) {
            GlobalSystem.getLogFacility().debug().write(new Object[] {"Event queue ", name_, " has dispatched ", new Integer(newDispatchedEventCount_), " events; queue size is ", new Integer(size)});
            newDispatchedEventCount_ = 0;
          }
        }
      } catch (ThreadDeath death) {
        break;
      } catch (Throwable e) {
        // Without a handler, the first Throwable stops the loop. Either way, an event whose
        // dispatch threw is not counted as processed.
        if (null == errorHandler_) {
          stopDispatching();
          GlobalSystem.getLogFacility().error().write(this, 0, getName() + " stopping dispatch on error.");
          GlobalSystem.getLogFacility().error().write(this, 0, e);
        } else {
          errorHandler_.process(e);
        }
      }
    }
  }

  /**
   * Static and shared by all instances; each debug log also needs the instance flag.
   */
  public static synchronized void setDebug(boolean value) { Debug_ = value; }

  public synchronized void setInstanceLevelDebug(boolean value) { debug_ = value; }

  /**
   * Moves the diagnostics center's registration from the old diagnosable to the new one.
   */
  public void assignDiagnosable(IDiagnosable value) {
    GlobalSystem.getDiagnosticsCenter().unregisterDiagnosable(diagnosable_);
    diagnosable_ = value;
    GlobalSystem.getDiagnosticsCenter().registerDiagnosable(diagnosable_);
  }

  public synchronized void setTroubleThresholds(int sizeThreshold, int trailingThreshold) {
    sizeThreshold_ = sizeThreshold;
    trailingThreshold_ = trailingThreshold;
  }

  /**
   * Wakes the loop so it rechecks its conditions without any event being posted.
   */
  public synchronized void notifyDispatchThread()
  { notifyAll(); }

  protected static boolean Debug_ = true;

  protected String                name_;
  protected boolean               daemon_ = true;
  /**
   * The constructor overwrites this default.
   */
  protected boolean               debug_ = Debug_;
  protected Thread                dispatchThread_;
  protected IMultiBinManager      multiBinManager_;
  protected IEventDispatcher      eventDispatcher_;
  /**
   * Stored inverted so the default false means receiving.
   */
  protected boolean               isNotReceiving_;
  protected boolean               isRunning_;
  protected boolean               isPaused_;
  protected boolean               dispatchWholeQueue_;
  protected IEventHandler         errorHandler_;
  protected IDiagnosable          diagnosable_;
  protected int                   sizeThreshold_;
  protected int                   trailingThreshold_;
  protected int                   debugSizeThreshold_;
  protected int                   debugSizeIncrement_;

  protected long                  postedEventCount_;
  protected long                  processedEventCount_;

  protected int                   postedDuringDispatchEventCount_;
  protected int                   newDispatchedEventCount_;

  /**
   * Latch that limits trouble logging to one message per episode.
   */
  protected boolean               shouldLogTroubleState_ = true;
  protected boolean               isWaiting_ = false;

  protected int                   bufferingThreshold_;
  protected int                   bufferingTimeout_;
  /**
   * Pending buffering timer; replaced whenever a post starts a new batch.
   */
  protected TimerTask             timerTask_;

  protected class Diagnosable implements IDiagnosable {
    public String getName()
    { return "MultiBinEventThread." + name_; }

    public String getDiagnosticMessage() {
      // Locks are taken as this object then the manager, the same order postEvent uses, so the
      // snapshot is consistent.
      synchronized (MultiBinEventThread.this) {
        synchronized (multiBinManager_) {
          StringBuffer sb = new StringBuffer(100);
          sb.append("state = ").append(getStateStringValue());
          sb.append(", event count = ").append(getSize());
          sb.append(", bin count = ").append(multiBinManager_.getBinCount());

          // Posted is printed only when it differs from processed, which shows a backlog or
          // cleared events.
          if (postedEventCount_ != processedEventCount_) {
            sb.append(", posted = ").append(postedEventCount_);
          }
          sb.append(", processed = ").append(processedEventCount_);
          sb.append(", new postings = ").append(postedDuringDispatchEventCount_);

          if (multiBinManager_ instanceof DefaultMultiBinManager)
            sb.append(((DefaultMultiBinManager) multiBinManager_).getStatistics());
          else
            sb.append(multiBinManager_.toString());

          return sb.toString();
        }
      }
    }

    /**
     * With thresholds 1000 and 200, a queue of 50 counts as trouble when 250 events were posted
     * since the last pop.
     */
    public boolean isInTroubleState()
    { return (getSize() >= sizeThreshold_ || postedDuringDispatchEventCount_ >= trailingThreshold_); }
  }
}
