/*
 * Keeps a weakly keyed registry of IDiagnosable objects and polls them on a timer that the
 * constructor schedules. On each run, diagnose() publishes a SystemAlertEvent and logs a warning
 * for every object in trouble state. When an output log facility is configured, it also writes one
 * combined info entry for the objects whose names matched the logged templates at registration.
 * getDiagnosticMessages builds a report on demand, filtered by name and message patterns. The
 * center also holds switches for time, event and latency diagnostics, the templates that pick
 * which event processors get event diagnostics, and the queue configs that getQueueConfig matches
 * by name.
 */
package com.zalrizo.util.diagnostics;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.INamed;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.esevent.SystemAlertEvent;
import com.zalrizo.util.log.ILogFacility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Used for collecting a set of diagnosable objects (register them in the center) and initializing 
 * periodical diagnose call to check the state of these objects. 
 * 
 */
public class DiagnosticsCenter
{
  /**
   * Use this value for minimal output of time diagnostics information
   */
  public static final int     TIME_DIAGNOSTICS_LEVEL_MIN                            = 0;

  /**
   * Use this value for maximal output of time diagnostics information
   */
  public static final int     TIME_DIAGNOSTICS_LEVEL_MAX                            = 1;

  /**
   * Identifier given to every SystemAlertEvent that diagnose() publishes.
   */
  public static String SYSTEM_ALERT_ID = "diagnostics.center.alert";
  
  protected String                          name_;
  /**
   * Weak keys let a diagnosable that is no longer reachable elsewhere drop out without being
   * unregistered; the map values are always null.
   */
  protected WeakHashMap<IDiagnosable, Object> diagnosables_;
  
  protected boolean  timeDiagnosticsEnabled_            = false;
  protected boolean  eventDiagnosticsEnabled_           = false;
  protected boolean  latencyDiagnosticsEnabled_;

  protected boolean  eventDiagnosticsFullClassNameEnabled_ = false;

  protected MemoryMonitor        memoryMonitor_;
  protected ThreadMonitor        threadMonitor_;

  protected ArrayList<String>  eventDiagnosticsObjectsTemplates_;
  protected int              eventDiagnosticsLevel_                 = 0;
  protected int              timeDiagnosticsLevel_                    = 0;
  protected boolean          eventDiagnosticsToStandartOutput_      = false;

  // Start logged diagnostics members
  private ILogFacility logFacility_;
  /**
   * These three fields and logFacility_ are set only when the provider names an output facility;
   * otherwise they stay null, and every use checks logFacility_ first.
   */
  private String[] loggedDiagnosableNameTemplates_;
  private WeakHashMap<IDiagnosable, Object> loggedDiagnosables_;
  private DiagnosableQueueConfig[] diagnosableQueueConfigs_;
  // End logged diagnostics members
  
  public DiagnosticsCenter(String name, IDiagnosticsCenterConfigProvider configProvider)
  {
    name_ = name;
    diagnosables_ = new WeakHashMap<IDiagnosable, Object>();
    
    // The logged-diagnostics setup must come before the monitors are registered below, because
    // registerDiagnosable reads logFacility_ and the template array.
    if (configProvider.getOutputLogFacilityName() != null)
    {
      logFacility_ = GlobalSystem.getLogFacility(configProvider.getOutputLogFacilityName());
      loggedDiagnosableNameTemplates_ = configProvider.getLoggedDiagnosableNameTemplates();
      loggedDiagnosables_ = new WeakHashMap<IDiagnosable, Object>();
    }
    diagnosableQueueConfigs_ = configProvider.getDiagnosableQueueConfigs();

    memoryMonitor_ = new MemoryMonitor(configProvider.getFreeMemoryThreshold());
    registerDiagnosable(memoryMonitor_);
    // A failure to build the thread monitor is logged and tolerated; threadMonitor_ then stays
    // null and is not registered.
    try
    {
      threadMonitor_ = new ThreadMonitor();
    }catch (Throwable t) {
      GlobalSystem.getLogFacility().error().write("Cannot create ThreadMonitor: ", t);
    }
    if (threadMonitor_ != null)
    {
      registerDiagnosable(threadMonitor_);
    }

    // The provider gives the interval in seconds; its default of 60 becomes 60000 ms, used as both
    // the first delay and the period.
    int timerInterval = configProvider.getDiagnoseInterval() * 1000;
    GlobalSystem.getTimer().schedule(new TimerTask(false) {
      @Override
      protected void onTimerEvent()
      {
        diagnose();
      }
    }, timerInterval, timerInterval);

    eventDiagnosticsObjectsTemplates_ = new ArrayList<String>(3);

    // Boolean.getBoolean is true only when the system property equals "true" in any letter case.
    latencyDiagnosticsEnabled_ = Boolean.getBoolean("latencyDiagnosticsEnabled");
    GlobalSystem.getLogFacility().debug().write("Latency diagnostics is turded " + (latencyDiagnosticsEnabled_ ? "on" : "off"));
  }

  
  /**
   * Putting the same object twice leaves one entry. The name is tested against the logged
   * templates in order, and the first match adds it to the logged set. An object with a null name
   * is never logged.
   */
  public synchronized void registerDiagnosable(IDiagnosable diagnosable)
  {
    diagnosables_.put(diagnosable, null);
    if (logFacility_ != null)
    {
      String name = diagnosable.getName();
      if (name != null)
      {
        for (int i = 0; i < loggedDiagnosableNameTemplates_.length; i++)
        {
          if (UtilityFunctions.isStringLike(name, loggedDiagnosableNameTemplates_[i]))
          {
            loggedDiagnosables_.put(diagnosable, null);
            break;
          }
        }
      }
    }
  }

  /**
   * Removing an object that was never registered does nothing.
   */
  public synchronized void unregisterDiagnosable(IDiagnosable diagnosable)
  {
    diagnosables_.remove(diagnosable);
    if (logFacility_ != null)
    {
      loggedDiagnosables_.remove(diagnosable);
    }
  }

  public void setTimeDiagnosticsEnabled(boolean value)
  {
    timeDiagnosticsEnabled_ = value;
  }
  
  public void setLatencyDiagnosticsEnabled(boolean latencyDiagnosticsEnabled)
  {
    latencyDiagnosticsEnabled_ = latencyDiagnosticsEnabled;
  }
  
  public void setEventDiagnosticsEnabled(boolean value)
  {
    eventDiagnosticsEnabled_ = value;
  }
  
  public MemoryMonitor getMemoryMonitor()
  {
    return memoryMonitor_;
  }

  /**
   * The whole list is replaced under its own lock. A null or empty argument just clears it, and an
   * empty list makes isEventDiagnosticsEnabled return true for every processor while event
   * diagnostics are on.
   */
  public void setEventDiagnosticsObjectTemplates(String[] objectTemplates)
  {
    synchronized (eventDiagnosticsObjectsTemplates_)
    {
      eventDiagnosticsObjectsTemplates_.clear();
  
      for (int i = 0; objectTemplates != null && i < objectTemplates.length; i++)
      {
        eventDiagnosticsObjectsTemplates_.add(objectTemplates[i]);
      }
    }
  }

  public void setEventDiagnosticsLevel(int level)
  {
    // Event level accepts 0, 1 or 2, while the time level setter below accepts only 0 and 1.
    if (level != TIME_DIAGNOSTICS_LEVEL_MIN && level != TIME_DIAGNOSTICS_LEVEL_MAX && level != 2)
    {
      throw new IllegalArgumentException("Level value is illegal =" + level);
    }
    eventDiagnosticsLevel_ = level;
  }
  
  public int getEventDiagnosticsLevel()
  {
    return eventDiagnosticsLevel_;
  }

  public void setTimeDiagnosticsLevel(int level)
  {
    if (level != TIME_DIAGNOSTICS_LEVEL_MIN && level != TIME_DIAGNOSTICS_LEVEL_MAX)
    {
      throw new IllegalArgumentException("Level value is illegal =" + level);
    }
    
    timeDiagnosticsLevel_ = level;
  }
  
  public int getTimeDiagnosticsLevel()
  {
    return timeDiagnosticsLevel_;
  }

  public Iterator getDiagnosables()
  {
    return getDiagnosables(null);
  }

  /**
   * The iterator walks the live WeakHashMap keys without copying them. diagnose and
   * getDiagnosticMessages call it while holding the center's monitor, the same one that
   * registration uses. A null pattern matches every object.
   */
  public Iterator getDiagnosables(final String pattern)
  {
    return new Iterator() 
    {
      private Iterator i = diagnosables_.keySet().iterator();
      private IDiagnosable next = null;
      
      // hasNext advances the underlying iterator and caches the match in next. Calling it twice
      // without next() skips a match, and next() alone returns the previous match, or null at
      // first.
      public boolean hasNext()
      {
        while (i.hasNext())
        {
          next = (IDiagnosable) i.next();
          if (null == pattern || UtilityFunctions.isStringLike(next.getName(), pattern, true))
          {
            return true;
          }
        }
        return false;
      }

      @SuppressWarnings("synthetic-access")
      public Object next()
      {
        return next;
      }

      // Removes the element last taken from the underlying iterator, which is the cached match.
      public void remove()
      {
        i.remove();
      }
    
    };
  }
  
  public String getDiagnosticMessages()
  {
    return getDiagnosticMessages( null, false, null, false);
  }

  /**
   * Each kept object gives an indented name line, with trouble objects wrapped in *** markers, and
   * then its message. With onlyInTroubleState set, healthy objects are skipped. With a message
   * pattern, excludeMatchingMessages true drops the matching messages and false keeps only those.
   * The buffer is presized at 50 characters per object plus 50.
   */
  public synchronized String getDiagnosticMessages(String namePattern, boolean onlyInTroubleState, String messagePattern, boolean excludeMatchingMessages)
  {
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
    StringBuffer b = new StringBuffer(50 + diagnosables_.size() * 50);
    b.append("\n").append(this).append(" at ");
    b.append(formatter.format(new Date(System.currentTimeMillis())) + ":\n");

    boolean notFound = true;
    Iterator iterator = getDiagnosables(namePattern);
    while (iterator.hasNext())
    {
      IDiagnosable d = (IDiagnosable) iterator.next();
      boolean isInTroubleState = d.isInTroubleState();
      String diagnosticMessage = d.getDiagnosticMessage();
      // skip objects, that are in non-trouble state when onlyInTroubleState flag is set ... 
      if (    (onlyInTroubleState && !isInTroubleState) 
        // ... or skip objects, if their messages don't match/match the pattern, when excludingMatchingMessages flag is set/not set
           || (null != messagePattern && (
                    excludeMatchingMessages && UtilityFunctions.isStringLike(diagnosticMessage, messagePattern, true) || 
                    !excludeMatchingMessages && !UtilityFunctions.isStringLike(diagnosticMessage, messagePattern, true))))
      { 
        continue; 
      }
      b.append("    ");
      if (isInTroubleState)
      {
        b.append("*** ");
      }
      b.append(d.getName());
      if (isInTroubleState)
      {
        b.append(" (object is in trouble state) ***");
      }
      b.append(":\n        ");
      b.append(diagnosticMessage);
      b.append("\n");
      // even one diagnosable object found: reset notFound flag.
      notFound &= false;
    }
    // This text also appears when names matched but every object was dropped by the trouble or
    // message filters.
    if (notFound)
    {
      b.append("No diagnosable object are found with name that matches the specified pattern.");
    }
    return b.toString();
  }
  
  public boolean isTimeDiagnosticsEnabled()
  {
    return timeDiagnosticsEnabled_;
  }
  
  public boolean isLatencyDiagnosticsEnabled()
  {
    return latencyDiagnosticsEnabled_;
  }
  
  protected String[] getEventDiagnosticsClassTemplates()
  {
    String[] result = new String[eventDiagnosticsObjectsTemplates_.size()];
    eventDiagnosticsObjectsTemplates_.toArray(result);
    return result;
  }
  
  /**
   * The result is false while event diagnostics are off. When they are on, an empty template list
   * means every processor; otherwise the processor's extracted name must match one template.
   */
  public boolean isEventDiagnosticsEnabled(Object eventProcessor)
  {
    boolean result = false;
    if (eventDiagnosticsEnabled_)
    {
      if (!eventDiagnosticsObjectsTemplates_.isEmpty())
      {
        String className = extractName(eventProcessor);
        synchronized (eventDiagnosticsObjectsTemplates_)
        {
          for (int i = 0; i < eventDiagnosticsObjectsTemplates_.size(); i++)
          {
            if (UtilityFunctions.isStringLike
                (
                  className,
                  eventDiagnosticsObjectsTemplates_.get(i),
                  false
                )
              )
            {
              result = true;

              break;
            }
          }
        }
      }
      else
      {
        result = true;
      }
    }

    return result;
  }
  
  /**
   * A non-INamed object, or an INamed one with a null name, gets class name plus "@" plus its hash
   * in hex; for example, hash 255 gives "com.x.Foo@ff".
   */
  private static String extractName(Object eventProcessor)
  {
    String result = null;
    
    if (eventProcessor instanceof INamed)
    {
      result = ((INamed) eventProcessor).getName();
    }
    if (result == null)
    {
      result = eventProcessor.getClass().getName() + "@" + Integer.toHexString(eventProcessor.hashCode());
    }
    
    return result;
  }

  protected boolean getEventDiagnosticsEnabled()
  {
    return eventDiagnosticsEnabled_;
  }
  
  public boolean getEventDiagnosticsToStandartOutput()
  {
    return eventDiagnosticsToStandartOutput_;
  }

  public boolean getEventDiagnosticsFullClassNameEnabled()
  {
    return eventDiagnosticsFullClassNameEnabled_;
  }
  
  public void setEventDiagnosticsFullClassNameEnabled(boolean value)
  {
    eventDiagnosticsFullClassNameEnabled_ = value;
  }
  
  public void setEventDiagnosticsToStandartOutput(boolean eventDiagnosticsToStandartOutput)
  {
    eventDiagnosticsToStandartOutput_ = eventDiagnosticsToStandartOutput;
  }
  
  /**
   * Runs on the timer thread. Trouble alerts go out for every registered object whatever the log
   * setup is. b is null only when logFacility_ is null, and each use of b is guarded by that
   * check. Logged entries are separated by a blank line, and nothing is written when no logged
   * object is registered.
   */
  protected synchronized void diagnose()
  {
    Iterator iterator = getDiagnosables();
    StringBuilder b = logFacility_ != null ? new StringBuilder() : null;
    while (iterator.hasNext())
    {
      IDiagnosable d = (IDiagnosable) iterator.next();
      boolean isInTroubleState = d.isInTroubleState();
      if (isInTroubleState)
      {
        SystemAlertEvent event = new SystemAlertEvent(SYSTEM_ALERT_ID);
        String message = name_ + "'s " + d.getName() + " is in trouble state: " + d.getDiagnosticMessage();
        event.setData(message);
        GlobalSystem.publishSystemAlertEvent(event);
        
        GlobalSystem.getLogFacility().warning().write(this, message);
      }
      // start logged diagnostics
      if (logFacility_ != null && loggedDiagnosables_.containsKey(d))
      {
        if (isInTroubleState)
        {
          b.append("*** ");
        }
        b.append(d.getName());
        if (isInTroubleState)
        {
          b.append(" (object is in trouble state) ***");
        }
        b.append(":\n        ");
        b.append(d.getDiagnosticMessage());
        b.append("\n\n");
      }
      // end logged diagnostics
    }
    if (logFacility_ != null && b.length() > 0)
    {
      logFacility_.info().write(b);
    }
  }


  @Override
  public String toString()
  {
    return "DiagnosticsCenter \"" + name_ + "\"";
  }


  /**
   * The first config in provider order whose template matches wins, so order matters. A null name,
   * or no match, gives the static default config.
   */
  public DiagnosableQueueConfig getQueueConfig(String queueName)
  {
    for (DiagnosableQueueConfig config : diagnosableQueueConfigs_)
    {
      if (queueName != null && 
          UtilityFunctions.isStringLike(queueName, config.getNameTemplate()))
      {
        return config;
      }
    }
    return DiagnosableQueueConfig.getDefalutConfig();
  }
}
