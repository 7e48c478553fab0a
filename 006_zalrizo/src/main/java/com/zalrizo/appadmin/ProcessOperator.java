/*
 * Runs a process-level component operator: it connects to AppAdmin over JMS, reports process
 * statistics on a timer and runs console commands through a CmdInterpreter. The constructor calls
 * completeJMSInitialization, which creates a process-info publisher and an AppAdmin publisher and
 * subscriber on the default topic session. It then republishes an initialize event until onMessage
 * receives the matching completion event. The two methods share lock_ and jmsChannelInitComplete_:
 * the handshake waits on lock_ and onMessage notifies it. Registered IProcessInfoProvider objects
 * add their values to each ProcessInfoEvent before it is published. Exit commands are deferred to
 * a timer so the reply can be returned first.
 */
package com.zalrizo.appadmin;

import com.zalrizo.appadmin.configprovider.ProcessOperatorConfigProvider;
import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentIsUnavailableEvent;
import com.zalrizo.appadmin.esevent.ComponentOperatorInitializeEvent;
import com.zalrizo.appadmin.esevent.ProcessInfoEvent;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.Command;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringBuilderOutputStream;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * ProcessOperator class. Basic process-level component operator.
 *
 */
public class ProcessOperator extends ComponentOperatorBase 
implements MessageListener {

    public static final String PROCESS_INFO_TOPIC = "processInfo";
    private CmdInterpreter interpreter_;
    /**
     * Stored in milliseconds; zero or less means no process-info publisher and no timer.
     */
    int                    processInfoInterval_;
    private TimerTask timerTask_;
    private TopicPublisher processInfoPublisher_;
    private TopicPublisher appAdminPublisher_;
    private TopicSubscriber appAdminSubscriber_;
    /**
     * Starts true when no handshake is configured; set true by onMessage once AppAdmin confirms
     * this handle.
     */
    private boolean jmsChannelInitComplete_;
    /**
     * Monitor for the handshake: initializeCommunicationsWithAppAdmin waits on it and onMessage
     * notifies it.
     */
    private Object lock_ = new Object();
    /**
     * Keyed by provider identifier, so registering a second provider with the same identifier
     * replaces the first.
     */
    private Map processInfoProviders_;
    /**
     * Once set, unregister no longer calls the base class.
     */
    private boolean gotComponentUnavailableEvent_;
    
    /**
     * Constructor
     * @param configProvider config provider
     */
    public ProcessOperator(ProcessOperatorConfigProvider configProvider) {
        this (configProvider, new CmdInterpreter());
    }
    
    /**
     * Constructor
     * @param configProvider config provider
     * @param interpreter command interpreter
     */
    public ProcessOperator(ProcessOperatorConfigProvider configProvider, CmdInterpreter interpreter) {
        super(configProvider);
        interpreter_ = interpreter;
        // configured in seconds, kept in milliseconds
        processInfoInterval_ = configProvider.getProcessInfoInterval() * 1000;
        // Without handshaking, the wait loop in initializeCommunicationsWithAppAdmin never runs.
        jmsChannelInitComplete_ = !configProvider.isPerformingHandshakingWithAppAdmin();
        processInfoProviders_ = new HashMap(1);
        register();
        registerAllSpecialCommands();
        // If the default topic session does not exist yet, every publisher and the subscriber stay
        // null and the handshake is skipped, so this must be called again once the session is set.
        completeJMSInitialization();        // force this
    }

    /**
     * This method should be called after the initial creation of the process
     * operator and also after the default session is set
     */
    public synchronized void completeJMSInitialization() {
        // Holds this object's monitor for the whole handshake; lock_.wait releases only lock_, so
        // the synchronized sendProcessInfo blocks until the handshake ends.
        initializeProcessInfoPublisher();        
        initializeAppAdminPublisher();
        initializeAppAdminSubscriber();
        initializeCommunicationsWithAppAdmin();
    }
    
    public String executeCommand(UserTicket userTicket, String commandOrAlias) throws CannotConnectException {
        if (! isHandleCommands()) {
            return "Commands are not handled by this component";
        }
        // The untrimmed command goes to the interpreter; only the special-command check uses the
        // trimmed form.
        final String command = commandOrAlias;
        StringReader reader = new StringReader(command);
        StringBuilderOutputStream stringStream = new StringBuilderOutputStream();
        Writer writer = new OutputStreamWriter(stringStream);
        
        try {
            boolean isSpecial = isSpecialCommand(command.trim());
            // A special command runs on the timer one second later with no writer, so this call
            // returns the still-empty output instead of any result of that command.
            if (isSpecial) {
                TimerTask task = new TimerTask() {
                    /* (non-Javadoc)
                     * @see com.zalrizo.util.TimerTask#onTimerEvent()
                     */
                    protected void onTimerEvent() {
                        try {
                            interpreter_.interpretLine(command);                            
                        } catch (IOException ex) {
                            GlobalSystem.getLogFacility().error().write(ex.getMessage());
                        }
                    }
                    
                };
                GlobalSystem.getTimer().schedule(task, 1000);
            } else {
                // Normal commands write their output into stringStream through the writer, and
                // that text is the return value.
                interpreter_.interpretLine(writer, command, true);
            }
                
        } catch (IOException e) {
            GlobalSystem.getLogFacility().error().write(e.getMessage());;
        }
        return stringStream.toString();
    }

    
    /* (non-Javadoc)
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message message) {
        try {
            Object event;
            // With the ES provider the message itself is the event; otherwise the event is the
            // payload of an ObjectMessage, and a different message type fails the cast.
            if (GlobalSystem.isTopicProviderES()) {
                event = message;
            } else {
                ObjectMessage objectMessage = (ObjectMessage)message;
                event = objectMessage.getObject();                
            }
            if (! jmsChannelInitComplete_ && event instanceof ComponentOperatorInitializeEvent) {
                ComponentOperatorInitializeEvent initEvent = (ComponentOperatorInitializeEvent)event;
                GlobalSystem.getLogFacility().debug().write("****** " + getHandle() + 
                        " received ComponentOperatorInitializeEvent for " + 
                        initEvent.getHandle() + ", initEvent.isComplete()=" + initEvent.isComplete());
                // Only a completion event for this operator's own handle ends the handshake;
                // events with isComplete false, or for other handles, are only logged.
                if (initEvent.isComplete() && initEvent.getHandle().equals(this.getHandle())) {
                    jmsChannelInitComplete_ = true;
                    synchronized (this.lock_) {
                        lock_.notify();
                    }
                }
            } else if (GlobalSystem.isInitialized() && event instanceof ComponentIsUnavailableEvent) {
                try {
                	ComponentIsUnavailableEvent componentUnavailableEvent = (ComponentIsUnavailableEvent)event;
                	boolean sameHandle = this.getHandle().equals(componentUnavailableEvent.getHandle()); 
                    // The initialization start time must match too, so an event for the same
                    // handle but a different start time is ignored.
                    if (sameHandle && componentUnavailableEvent.getInitializationStartTime() == GlobalSystem.getInitializationStartTime()) {
                        GlobalSystem.getLogFacility().warning().write(
                              "Component operator with handle " + this.getHandle() + 
                              " has detected an unregistration event sent by AppAdmin because it encoutered a ping failure!");
                        gotComponentUnavailableEvent_ = true;

                        // Exits the JVM with status 1 only when no view configuration is present
                        // and exit is enabled; otherwise only the flag is set.
                        if (! GlobalSystem.isViewConfigurationPresent() && this.getExitEnabled()) {
                            UtilityFunctions.dumpAllStacks();
                            GlobalSystem.uninitialize();
                            System.exit(1);
                        }
                    }
                } catch (Exception ignored) {}
            }
        } catch (JMSException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }

    }

    public void registerProcessInfoProvider(IProcessInfoProvider provider) {
        processInfoProviders_.put(provider.getIdentifier(), provider);
    }
    
    public void unregisterProcessInfoProvider(IProcessInfoProvider provider) {
        processInfoProviders_.remove(provider.getIdentifier());
    }
    
    public Iterator processInfoProvidersIterator() {
        return processInfoProviders_.values().iterator();
    }
    
    /**
     * Sends process info immediately.
     */
    public void forceSendProcessInfo() {
        sendProcessInfo();
    }
    
    
    
    public void unregister() {
        // once we get a component unavailable event from AppAdmin, then we
        // must not unregister
        if (! gotComponentUnavailableEvent_) {
            super.unregister();
        }
    }

    /**
     * This is the method used by the ProcessOperator to create the publisher that 
     * will periodically pass on the process's vital statistics
     * to the system...
     * Override this as neccessary.
     *
     */
    protected void initializeProcessInfoPublisher() {
    	TopicSession session = GlobalSystem.getDefaultTopicSession(); 
        // The null check on the publisher stops a repeated completeJMSInitialization from creating
        // a second publisher.
        if (getUseDefault() && session != null && processInfoPublisher_ == null && processInfoInterval_ > 0) {
            String destName = buildProcessInfoDestinationName(this.getHandle());
            try {                
                Topic topic = session.createTopic(destName);
                processInfoPublisher_ = session.createPublisher(topic);
            } catch (JMSException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }    
            // The timer starts even if creating the topic or publisher failed; sendProcessInfo
            // then finds the publisher null and publishes nothing.
            GlobalSystem.getLogFacility().debug().write("Starting to send process info for " + this.getHandle());
            this.startSendingProcessInfo();

        }

    }

    protected void initializeAppAdminPublisher() {
        // The null checks here and in the subscriber make repeated initialization calls harmless
        // once creation has succeeded.
        if (null == appAdminPublisher_) {
            TopicSession session = GlobalSystem.getDefaultTopicSession(); 
            if (null != session) { 
                try {
                    String destName = AppAdminJMSUtil.getAppAdminDestination();                
                    Topic topic = session.createTopic(destName);
                    appAdminPublisher_ = session.createPublisher(topic);
                } catch (JMSException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }    
            }
        }        
    }
    
    protected void initializeAppAdminSubscriber() {
        if (null == appAdminSubscriber_) {
            TopicSession session = GlobalSystem.getDefaultTopicSession(); 
            if (null != session) { 
                try {
                    // Uses the same AppAdmin destination as the publisher, so this operator also
                    // receives every event published there, including its own.
                    String destName = AppAdminJMSUtil.getAppAdminDestination();                
                    Topic topic = session.createTopic(destName);
                    // while waiting for initialization, don't do message selector, just set this process up as a message listener...
                    appAdminSubscriber_ = session.createSubscriber(topic);
                    appAdminSubscriber_.setMessageListener(this);                
                } catch (JMSException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }                
            }
        }
    }

    /**
     * Keeps announcing this operator to AppAdmin, doubling the wait each time,
     * until the handshake is complete.
     */
    protected void initializeCommunicationsWithAppAdmin() {
        if (null != appAdminPublisher_) {
            synchronized (lock_) {
                // The wait doubles after each attempt with no upper limit: 1000, 2000, 4000 ms and
                // so on, so five unanswered attempts take 1+2+4+8+16 = 31 seconds.
                long waitPeriod = 1000;
                // A notify from onMessage ends the wait early; the loop then rechecks the flag
                // instead of trusting the wakeup.
                while (! jmsChannelInitComplete_) {
                    ComponentOperatorInitializeEvent event = 
                        new ComponentOperatorInitializeEvent(this.getHandle(), GlobalSystem.getInitializationStartTime(), false);
                    try {
                        if (GlobalSystem.isTopicProviderES()) {
                            appAdminPublisher_.publish(event);
                        } else {
                            appAdminPublisher_.publish(GlobalSystem.getDefaultTopicSession().createObjectMessage(event));                    
                        }
                    } catch (JMSException ex) {
                        GlobalSystem.getLogFacility().error().write(ex);
                    }    
                    GlobalSystem.getLogFacility().info().write("Process operator " + this.getHandle() + 
                            " is attempting to establishing communication with AppAdmin, will wait " + waitPeriod + 
                            " msec before trying again.");
                    try {
                        // Also releases lock_, so onMessage can enter the synchronized block and
                        // notify.
                        lock_.wait(waitPeriod);
                    } catch (InterruptedException ignored) {}
                    waitPeriod *= 2;
                }       
            }
        }
    }
    
    /**
     * Forces process info to be sent at the interval specified by getProcessInfoInterval()
     *
     */
    public void startSendingProcessInfo() {
        // The first send comes one full interval after the start. For example, a configured
        // interval of 30 gives 30000 ms, so the first event is published 30 seconds in.
        timerTask_ = new TimerTask() {

            /* (non-Javadoc)
             * @see com.zalrizo.util.TimerTask#onTimerEvent()
             */
            protected void onTimerEvent() {
                sendProcessInfo();
            }

        };
        // start it up
        GlobalSystem.getTimer().scheduleAtFixedRate(timerTask_, processInfoInterval_, processInfoInterval_);
    }    
    
    public void stopSendingProcessInfo() {
        // Must follow startSendingProcessInfo, because timerTask_ is used without a null check.
        timerTask_.cancel();
        timerTask_ = null;
    }
    
    /**
     * Sends process info if the publisher has been created
     *
     */
    private synchronized void sendProcessInfo() {
        if (processInfoPublisher_ != null) {
            ProcessInfoEvent event = new ProcessInfoEvent(this.getHandle(), 
                                                          GlobalSystem.getInitializationStartTime());
            // The event gathers its own statistics first; the providers then add to the same
            // properties map before it is published.
            event.calculateProcessInfo();
            updateProcessInfo(event.getProperties());
            try {
            	if (GlobalSystem.isTopicProviderES()) {
            		processInfoPublisher_.publish(event);
            	} else {
            		processInfoPublisher_.publish(GlobalSystem.getDefaultTopicSession().createObjectMessage(event));
            	}
            } catch (JMSException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }    
        }
    }

    public CmdInterpreter getCmdInterpreter() {
        return interpreter_;
    }

    public String getName() {
        // Comes from GlobalSystem, not from the config provider.
        return GlobalSystem.getProcessName();
    }

    public String getType() {
        return GlobalSystem.getProcessType();
    }
    
    /**
     * @param handle
     * @return the name of the destination for periodic updates for a particular ProcessOperator
     */
    public static String buildProcessInfoDestinationName(String handle) {
    	// Wraps the handle in a one-element array so AppAdminJMSUtil builds the per-handle
    	// process-info topic name.
    	return AppAdminJMSUtil.buildProcessInfoDestination(new Object[]{handle});
    }

    /**
     * Matched by exact, case-sensitive string equality through Vector.contains.
     */
    private Vector specialCommands_ = new Vector(10);

    // special commands are run later on a timer instead of directly
    protected void registerSpecialCommand(String commandOrAlias) {
        specialCommands_.add(commandOrAlias);
    }
    
    // special commands are run later on a timer instead of directly
    protected boolean isSpecialCommand(String commandOrAlias) {
        return specialCommands_.contains(commandOrAlias);
    }
    
    // registers "exit" and its aliases as special commands
    protected void registerAllSpecialCommands() {
        registerSpecialCommand("exit");
        // Also registers the quoted form, so a command given as "exit" with its quotes is deferred
        // too.
        registerSpecialCommand("\"exit\"");            
        for (int i = 0; i < Command.CMDALIAS_EXIT.length; i++) {
            registerSpecialCommand(Command.CMDALIAS_EXIT[i]);
        }
    }
    
	/**
	 * 
	 * @param processInfo update process info vector
	 */
	private void updateProcessInfo(Map processInfo) {		
		// process any process info providers iteratively
		Iterator providers = this.processInfoProvidersIterator();
		// Providers run in HashMap iteration order, which is unspecified, so providers that write
		// the same key may overwrite each other in any order.
		while (providers.hasNext()) {
			IProcessInfoProvider nextProvider = (IProcessInfoProvider)providers.next();
			nextProvider.updateProcessInfo(processInfo);
		}		
	}
}
