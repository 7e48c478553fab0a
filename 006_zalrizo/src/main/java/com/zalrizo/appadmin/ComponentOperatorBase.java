package com.zalrizo.appadmin;

import com.zalrizo.appadmin.configprovider.ComponentOperatorConfigProvider;
import com.zalrizo.appadmin.schedule.ScheduledCommand;
import com.zalrizo.appadmin.schedule.ScheduledCommandList;
import com.zalrizo.appadmin.schedule.configprovider.IScheduledCommandConfigProvider;
import com.zalrizo.appadmin.schedule.configprovider.IScheduledCommandListConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.Iterator;
import java.util.Timer;

 /**
  * Base for operators that register with AppAdmin, answer its pings, run the scheduled commands
  * addressed to them, and mark the process unhealthy when pings stop for longer than the ping
  * termination interval. Subclasses supply only the name and type.
  */
 public abstract class ComponentOperatorBase implements IComponentOperator
 {
     private final String SUBSCRIBER_NAME = "componentOperator";

     // Maintains the information describing how the caller should be watched
     private boolean watched_ = true;
     private boolean handleCommands_ = true;
     /**
      * When false, register() returns at once and nothing is sent to AppAdmin.
      */
     private boolean useDefault_ = true;

     // Contains the reference to the configuration provider that has been supplied
     // through the class constructor
     private IScheduledCommandListConfigProvider scheduledCommandListConfigProvider_ = null;

     // Contains the ScheduledCommandList instance that holds the commands which will
     // be executed
     private ScheduledCommandList scheduledCommands_ = new ScheduledCommandList();

     // Contains the unique, numeric identifier of the process
     private int numericId_ = 0;

     // Records whether or not the process is reporting itself as being healthy
     private boolean processIsHealthy_ = true;

     // Flag used to indicate whether a unique handle should be generated for the
     // process when this operator component registers itself with AppAdmin
     private boolean generateUniqueProcessHandle_ = false;

     // Defines whether or not the ability to exit process via exitProcess() method is enabled
     private boolean exitEnabled_ = false;

     /**
      * This constructor reads the settings of the process from the configuration
      * provider; the scheduled commands that belong to this operator are created on registration
      *
      * @param configProvider Configuration provider for the process
      */
     public ComponentOperatorBase(ComponentOperatorConfigProvider configProvider)
     {
         watched_ = configProvider.getPingByAppAdmin();
         handleCommands_ = configProvider.getHandleCommands();
         useDefault_ = configProvider.getUseDefault();
         generateUniqueProcessHandle_ = configProvider.getGenerateUniqueProcessHandle();
         scheduledCommandListConfigProvider_ = configProvider.getScheduledCommandListConfigProvider();
         exitEnabled_ = configProvider.getExitEnabled();
     }

     /**
      * Creates the scheduled commands addressed to this operator's handle.
      */
     private void createScheduledCommands()
     {
         if (null != scheduledCommandListConfigProvider_)
         {
             // Only commands whose operator handle equals this operator's handle are kept; the
             // rest are ignored.
             Iterator it = scheduledCommandListConfigProvider_.getIterator();

             while (it.hasNext())
             {
                 IScheduledCommandConfigProvider cp =
                         (IScheduledCommandConfigProvider) it.next();

                 try
                 {
                     // A command whose handle is missing or cannot be read throws here; it is
                     // skipped and the loop goes on with the next entry.
                     if (cp.getComponentOperatorHandle().equals(getHandle()))
                     {
                         ScheduledCommand newCommand =
                                 new ComponentOperatorScheduledCommand(cp, this);

                         scheduledCommands_.addScheduledCommand(newCommand);
                     }
                 }
                 catch (Exception ex)
                 {
                     // No need to do anything in here -- the value supplied from the
                     // configuration provider cannot be determined
                 }
             }
         }
     }

     /**
      * Called by AppAdmin. Records the ping time under lock_ and returns this operator's own
      * health flag.
      */
     public boolean ping(PingDataContainer data)
     {
         if(ComponentOperatorWatcher.PingLoggingEnabled_)
         {
            GlobalSystem.getLogFacility().debug().write("Process is being pinged by AppAdmin");
         }

         // For certain, we have been pinged
         synchronized(lock_)
         {
             // Take over the ping termination interval supplied with the ping data
             if (null != data)
             {
                 pingTerminationInterval_ = data.getPingTermintationInterval();
             }

             // The check is started at most once, because creating the task sets the flag. A
             // non-positive interval clears the flag, so a later positive interval starts a fresh
             // check.
             if (!isCheckingForPingTerminationInterval_ &&
                 (0 < pingTerminationInterval_))
             {
                 startCheckingForPingTermination();
             }
             else if (0 >= pingTerminationInterval_)
             {
                 isCheckingForPingTerminationInterval_ = false;
             }

             // Make the time of this ping the MOST recent ping performed
             // on this process
             timeOfLastPing_ = System.currentTimeMillis();
         }

         if(ComponentOperatorWatcher.PingLoggingEnabled_)
         {
            GlobalSystem.getLogFacility().debug().write("Ping processing has been completed");
         }

         // Return whatever the current processIsHealthy setting is
         return isProcessHealthy();
     }

     public boolean isProcessHealthy()
     {
         return processIsHealthy_;
     }

     public void setProcessIsHealthy(boolean value)
     {
         processIsHealthy_ = value;
     }

     public void setScheduledCommands(ScheduledCommandList commands)
     {
         scheduledCommands_ = commands;
     }

     public ScheduledCommandList getScheduledCommands()
     {
         return scheduledCommands_;
     }

     /**
      * {@inheritDoc}
      */
     public boolean getExitEnabled()
     {
         return exitEnabled_;
     }

     /**
      * {@inheritDoc}
      */
     public void setExitEnabled(boolean exitEnabled)
     {
         exitEnabled_ = exitEnabled;
     }

     /**
        Registers itself as a component operator with the App Admin server.
     */
     public void register()
     {
         // The process is not to be registered with AppAdmin -- bomb out
         // before we proceed toward registration
         if (!useDefault_)
         {
             return;
         }

         try
         {
             IAppAdmin appAdmin = GlobalSystem.getAppAdmin();

             // At the time of registration, this particular process
             // has NO DEFINED DEPENDENCIES
             ComponentOperatorData reference =
                 new ComponentOperatorData((String) null);

             reference.setHostName(GlobalSystem.getHostName());
             reference.setUserId(GlobalSystem.getSystemUserId());
             reference.setWatched(watched_);
             reference.setHandleCommands(handleCommands_);
             reference.setName(this.getName());
             reference.setType(this.getType());
             reference.setShouldGenerateUniqueProcessHandle(generateUniqueProcessHandle_);

             // Reverse the result of isViewConfigurationPresent -- if such a
             // configuration is present, this process is NOT a backend component
             reference.setBackendComponent(!GlobalSystem.isViewConfigurationPresent());

             // Indicate the time at which we began our initialization
             reference.setInitializationStartTime(GlobalSystem.getInitializationStartTime());

             if (null != appAdmin)
             {
                 // Kept so getRegistrationResultData() can return it; it stays null until a
                 // registration succeeds.
                 registrationResultData_ = appAdmin.registerComponentOperator(
                         this, reference.toXMLData());

                 setNumericId(registrationResultData_.getAttributeIntegerValue(
                         ComponentOperatorData.CFG_NUMERIC_ID));

                 // Stays null when the result carries no handle; getHandle() then returns null to
                 // unregister() and setProcessIsReady().
                 processHandle_ = registrationResultData_.getAttributeStringValue(
                         ComponentOperatorData.CFG_HANDLE, null);

                 createScheduledCommands();

                 // Set the ping termination interval (the current value is kept
                 // if the registration result does not supply one)
                 pingTerminationInterval_ =
                         registrationResultData_.getAttributeLongValue(
                             "pingTerminationInterval", pingTerminationInterval_);
             }
         }
         catch (Exception unknownException)
         {
             // Any failure is only logged and the process goes on without registration results;
             // fields assigned before the failure keep their new values.
             GlobalSystem.getLogFacility().error().write(unknownException);
         }
     }

     /**
      * Returns the results of the process registration, if any.
      * @return Results of the process registration as an XMLData instance.
      */
     public XMLData getRegistrationResultData()
     {
          return registrationResultData_;
     }

     /**
      * Unregisters itself from the AppAdmin when the process is shutting down.
      */
     public void unregister()
     {
         IAppAdmin appAdmin = GlobalSystem.getAppAdmin();
         try
         {
             String handle = getHandle();

             if (appAdmin != null)
             {
                 appAdmin.unregisterComponentOperator(handle);
             }
         }
         catch (Exception unknownException)
         {
             GlobalSystem.getLogFacility().error().write(unknownException);
         }
     }

     /**
      * Notifies the AppAdmin that the process is up and running and ready to process requests.
      * @param handle Handle of the process
      * @param data Additional data that should be sent to AppAdmin
      */
     public void setComponentIsReady(String handle, XMLData data)
     {
         try
         {
             IAppAdmin appAdmin = GlobalSystem.getAppAdmin();
             if (null != appAdmin)
             {
                 appAdmin.notifyComponentOperatorIsReady(handle, data);
             }
         }
         catch (Exception unknownException)
         {
             GlobalSystem.getLogFacility().error().write(unknownException);
         }
     }

     /**
      * Starts the command scheduled by the AppAdmin.
      */
     public void startScheduledCommands()
     {
         // Starts the commands in the list held now; if setScheduledCommands swaps the list later,
         // stopScheduledCommands() stops the new list instead.
         Iterator it = scheduledCommands_.getScheduledCommandIterator();
         while (it.hasNext())
         {
             ScheduledCommand command = (ScheduledCommand) it.next();
             command.start();
         }
     }

     /**
      * Stops the command scheduled by the AppAdmin.
      */
     public void stopScheduledCommands()
     {
         Iterator it = scheduledCommands_.getScheduledCommandIterator();
         while (it.hasNext())
         {
             ScheduledCommand command = (ScheduledCommand) it.next();
             command.stop();
         }
     }

     boolean isHandleCommands()
     {
         return handleCommands_;
     }

     public String getHandle()
     {
         return processHandle_;
     }

     boolean getUseDefault()
     {
         return useDefault_;
     }

     private void setNumericId(int numericId)
     {
         numericId_ = numericId;
     }

     public int getNumericId()
     {
         return numericId_;
     }

     public abstract String getName();
     public abstract String getType();

     /**
      * Lazily began the checking for the ping termination interval.
      */
     protected void startCheckingForPingTermination()
     {
         // One-shot check after the interval in milliseconds; the task reschedules itself while
         // pings keep arriving. Only reached with a positive interval.
         getTimer().schedule(new PingTerminationTask(), pingTerminationInterval_);
     }

     /**
      * Returns an instance that maintains a schedule for the ping termination
      * interval
      * @return Reference to the Timer instance that supplies the schedule
      * for a process' ping termination interval
      */
     protected Timer getTimer()
     {
         return pingTerminationTimer_;
     }

     /**
      * Order: tell AppAdmin the process is ready, start the scheduled commands, then start the
      * ping check. A failed notification is logged and does not stop the later steps.
      */
     public void setProcessIsReady()
     {
         // To tell AppAdmin that the process in question is ready to
         // begin processing requests and/or work
         try
         {
             setComponentIsReady(getHandle(), null);
         }
         catch (Exception e)
         {
             GlobalSystem.getLogFacility().error().write(e);
         }

         startScheduledCommands();

         synchronized(lock_)
         {
             // Lazy initialization of ping termination checking
             if (!isCheckingForPingTerminationInterval_ &&
                 (0 < pingTerminationInterval_))
             {
                 startCheckingForPingTermination();
             }
             else if (0 >= pingTerminationInterval_)
             {
                 isCheckingForPingTerminationInterval_ = false;
             }
         }
     }

     /** Prevents another thread from updating the ping termination data
         while this thread is executing. */
     private Object lock_ = new Object();

     // Non-null if we've registered with AppAdmin
     private XMLData registrationResultData_;

     // Contains the current value of prevailing process handle (if and ONLY
     // if AppAdmin returns this particular value for an operator)
     private String processHandle_;

     // Used to detect that the process has not been pinged for longer than
     // the ping termination interval
     protected long timeOfLastPing_;
     /**
      * Milliseconds; 0 or less turns the ping check off. Set from the registration result and from
      * each ping.
      */
     private long pingTerminationInterval_;

     // Flag indicating the process is aware that the ping termination
     // interval is non-zero, and has started the timer that performs the
     // check for the exceeding of a ping termination interval
     private boolean isCheckingForPingTerminationInterval_;

     /**
      * Daemon thread, so a pending check never keeps the JVM from exiting.
      */
     private Timer pingTerminationTimer_ =
             new Timer("Ping termination timer", true);

     /**
      * If a period of time specified by the ping termination interval passes
      * without a ping from AppAdmin, the process is marked as unhealthy
      */
     private class PingTerminationTask extends TimerTask
     {
         PingTerminationTask()
         {
             // Creating a task marks the check as running; both callers test this flag under lock_
             // so a second chain of tasks is not scheduled.
             isCheckingForPingTerminationInterval_ = true;
         }

         /** {@inheritDoc} */
         @Override
         protected void onTimerEvent()
         {
             synchronized(lock_)
             {
                 // timeOfLastPing_ stays 0 until the first ping, so a check that fires before any
                 // ping finds the interval exceeded.
                 long timeSinceLastPing = System.currentTimeMillis() - timeOfLastPing_;

                 if (0 >= pingTerminationInterval_)
                 {
                     isCheckingForPingTerminationInterval_ = false;
                     return;
                 }

                 // Example: interval 30000 ms and last ping 31000 ms ago, so the process is
                 // reported unhealthy and the log shows 30 seconds. A gap exactly equal to the
                 // interval still counts as within it.
                 if(pingTerminationInterval_ < timeSinceLastPing)
                 {
                     GlobalSystem.getLogFacility().error().write("Process " + getHandle() +
                         " detects that the ping termination interval of " +
                         pingTerminationInterval_ / 1000 +
                         " seconds was exceeded.");

                     UtilityFunctions.dumpAllStacks();

                     // Indicate that the process is no longer healthy
                     GlobalSystem.setProcessIsHealthy(false);
                 }
                 else
                 {
                     // Rescheduled only while within the interval; after a timeout the flag stays
                     // true, so no later ping or ready call starts a new check.
                     getTimer().schedule(new PingTerminationTask(),
                         pingTerminationInterval_);
                 }
             }
         }
     }
 }
