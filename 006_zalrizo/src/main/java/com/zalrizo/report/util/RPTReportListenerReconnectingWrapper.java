/*
 * Keeps a report event listener subscribed through an inner redirector, which watches for the
 * report being unregistered on its manager and then re-subscribes from a background thread. Events
 * go from the report to the redirector, then to processEvent on the wrapper. processEvent starts
 * reconnection on an unregister status event and forwards non-system events to the wrapped
 * listener. The reconnection thread detaches the redirector from the old source, then sleeps and
 * retries connect() up to the configured count, notifying a reconnectable listener on success. A
 * static registry holds one wrapper per report name, manager name and listener, and the static
 * add, remove, disconnect-all and reconnect-all methods work on it under the class lock.
 */
package com.zalrizo.report.util;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReconnectableEventListener;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportStatusEvent;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Специальная оболочка для обеспечения отключения и восстановления соединения.
 * Позволяет получать уведомления об отключении и восстановлении соединения с отчетом.
 * Обеспечивает постоянную проверку работоспособности соединения при отключении.
 */
public class RPTReportListenerReconnectingWrapper {

    /**
     * With both defaults, one reconnection run can last up to 5000 × 3000 ms = 15,000,000 ms,
     * about 4 h 10 min of sleeping, before it gives up.
     */
    public static final int DEFAULT_RECONNECTION_ATTEMPTS_COUNT = 5000;
    public static final int DEFAULT_RECONNECTION_TIMEOUT = 3000; 
        
    /**
     * Registry of wrappers created through addReportListener, keyed by ReportListenerKey; it is
     * read and changed only inside the static synchronized methods.
     */
    private static Map listnerToReconnectorMap_ = new HashMap();

    /**
     * Upper bound on connect() attempts per reconnection run; with 0 or less the loop body never
     * runs, so the thread only detaches from the old source.
     */
    protected int reconnectingAttemptCount_; 
    /**
     * Milliseconds slept before each attempt, including the first, so reconnection never tries
     * immediately.
     */
    protected int timeoutBetweenAttemps_;
    protected IRPTEventListener eventListener_;
    /**
     * Listener actually registered with the report; it is replaced with a fresh instance after
     * disconnect, because a cancelled one drops every event.
     */
    protected RPTEventListener eventRedirector_;
    protected String reportName_;
    protected String managerName_;
    protected IRPTStateQuery query_;
    /**
     * Running reconnection thread or null; while it is non-null, unregister events and reconnect()
     * calls start no second thread.
     */
    protected Reconnector reconnector_;         
    /**
     * Source taken from the last unregister event; the reconnection thread removes the redirector
     * from it before re-subscribing.
     */
    protected IRPTEventSource sourceToDisconnect_;
    
    public RPTReportListenerReconnectingWrapper(String reportName, 
                                                String managerName,
                                                IRPTStateQuery query, 
                                                IRPTEventListener listener) throws RPTAccessException, RPTIllegalListenerException {
        this(reportName, managerName, query, listener, true);
    }

    /**
     * The redirector must exist before connect(), which registers eventRedirector_ with the
     * report; if connect() throws, the caller gets no wrapper.
     */
    private RPTReportListenerReconnectingWrapper(String reportName, String managerName, IRPTStateQuery query,
                                                 IRPTEventListener listener, boolean connect) throws RPTAccessException, RPTIllegalListenerException {
        eventListener_ = listener;
        setReconnectionAttempsCount(DEFAULT_RECONNECTION_ATTEMPTS_COUNT);
        setTimeoutBetweenReconnectionAttemps(DEFAULT_RECONNECTION_TIMEOUT);
        reportName_ = reportName;
        managerName_ = managerName;
        query_ = query;
        eventRedirector_ = createEventRedirector();
        if (connect) {
            connect();
        }
    }

    /**
     * Creates a wrapper that is not subscribed to the report yet: <code>reconnect()</code>
     * subscribes it.
     */
    public static RPTReportListenerReconnectingWrapper createWithoutConnecting(String reportName, String managerName,
                                                                             IRPTStateQuery query, IRPTEventListener listener)
            throws RPTAccessException, RPTIllegalListenerException {
        return new RPTReportListenerReconnectingWrapper(reportName, managerName, query, listener, false);
    }
    
    /**
     * A repeated call with the same report, manager and listener keeps the first wrapper; a
     * failing subscription throws before put, so nothing is registered.
     */
    public static synchronized void addReportListener(String domainManagerName, String reportName, 
                                                      IRPTStateQuery query, 
                                                      IRPTEventListener listener) throws RPTAccessException, RPTIllegalListenerException {
        Object key = getReportListenerKey(reportName, domainManagerName, listener);
        
        if (!listnerToReconnectorMap_.containsKey(key)) {
            RPTReportListenerReconnectingWrapper reconnector = new RPTReportListenerReconnectingWrapper(reportName, domainManagerName, query, listener);            
            listnerToReconnectorMap_.put(key, reconnector);            
        }
    }
    
    /**
     * An unknown key does nothing; a found wrapper leaves the registry and unsubscribes without
     * telling the listener of a disconnection.
     */
    public static synchronized void removeReportListener(String domainManagerName, String reportName, IRPTEventListener listener) throws RPTAccessException {
        Object key = getReportListenerKey(reportName, domainManagerName, listener);        
        RPTReportListenerReconnectingWrapper reconnector = (RPTReportListenerReconnectingWrapper)listnerToReconnectorMap_.remove(key);
        if (reconnector != null) {
            reconnector.disconnect(false);
        }
    }
    
    /**
     * Wrappers are unsubscribed but stay in the registry, so reconnectAll can later restore them.
     */
    public static synchronized void disconnectAll(boolean abnormalDisconnection) throws CollectedException {
        CollectedException exception = null;
        Iterator reconnectors = listnerToReconnectorMap_.values().iterator();
        while (reconnectors.hasNext()) {
            RPTReportListenerReconnectingWrapper reconnectibleListener = (RPTReportListenerReconnectingWrapper)reconnectors.next();
            reconnectibleListener.disconnect(abnormalDisconnection);            
        }
        if (exception != null) {
            throw (CollectedException)exception.fillInStackTrace();
        }
    }
    
    /**
     * Starts a reconnection thread for each registered wrapper that has none running; it returns
     * without waiting for the threads.
     */
    public static synchronized void reconnectAll() {
        Iterator reconnectors = listnerToReconnectorMap_.values().iterator();
        while (reconnectors.hasNext()) {
            RPTReportListenerReconnectingWrapper reconnectibleListener = (RPTReportListenerReconnectingWrapper)reconnectors.next();
            reconnectibleListener.reconnect();
        }        
    }
    
    protected static Object getReportListenerKey(String reportName, String managerName, IRPTEventListener listener) {
        return new ReportListenerKey(reportName, managerName, listener);
    }
    
    /**
     * @param attemptCount количество попыток переподключения.
     */
    public void setReconnectionAttempsCount(int attemptCount) {
        reconnectingAttemptCount_ = attemptCount;
    }

    /**
     * Устанавливает время в миллисекундах между попытками восстановить подключение.
     */
    public void setTimeoutBetweenReconnectionAttemps(int timeoutMillis) {
        timeoutBetweenAttemps_ = timeoutMillis;
    }
    
    /**
     * Отключает внутреннего слушателя из вышестоящего источника, отменяет процесс
     * проверки подключения и возобновления соединения. 
     * Логически идентичен вызову <code>removeListener()</code>.
     */
    public void disconnect(boolean abnormalDisconnection) {
        // Unsubscribing happens before the lock is taken; a report that can no longer be found is
        // only logged as a warning.
        IRPTEventListener lisener = eventRedirector_;
        if (lisener != null) {
            try {
                RPTUtilityFunctions.getReport(managerName_, reportName_).removeListener(lisener);                                
            } catch (RPTAccessException raex) {
                GlobalSystem.getLogFacility().warning().write("Report for unsubscription is not found. " + raex.getMessage());
            }
        }

        synchronized (this) {
            if (reconnector_ != null) {
                // Interrupting stops the reconnection thread at its sleep or at its next loop
                // check.
                reconnector_.interrupt();
                reconnector_ = null;
            }
            if (eventRedirector_ != null) {
                // Cancelling makes the old redirector ignore events still delivered to it, and
                // nulling it lets reconnect() build a fresh one.
                eventRedirector_.cancel();
                eventRedirector_ = null;
            }
            // Only an abnormal disconnection notifies a reconnectable listener;
            // removeReportListener passes false.
            if (abnormalDisconnection) {
                if (eventListener_ instanceof IRPTReconnectableEventListener) {
                    ((IRPTReconnectableEventListener)eventListener_).onReportDataFeedDisconnected();
                }    
            }
        }        
    }
    
    /**
     * Does nothing while a reconnection thread is running; the new thread first detaches from
     * sourceToDisconnect_ and then retries connect().
     */
    public synchronized void reconnect() {
        if (reconnector_ == null) {
            if (eventRedirector_ == null) {
                eventRedirector_ = createEventRedirector();
            }
            reconnector_ = new Reconnector();                        
            reconnector_.start();
        }
    }
    
    protected void connect() throws RPTAccessException, RPTIllegalListenerException {
        RPTUtilityFunctions.getReport(managerName_, reportName_).addListener(eventRedirector_, query_);
    }
    
    /**
     * Synchronized with reconnect() and the locked part of disconnect(), so an unregister event
     * cannot start a thread while another is being set up or torn down.
     */
    protected synchronized void processEvent(RPTEvent e) {    	
    	if (e instanceof RPTReportStatusEvent) {
            RPTReportStatusEvent reportStatusEvent = (RPTReportStatusEvent)e;
    	                                                
    		// An unregister event that arrives while a reconnection is running starts nothing new,
    		// but it still goes through the forwarding check below.
    		if (reconnector_ == null && reportStatusEvent.getAction() == RPTReportStatusEvent.ACTION_WAS_UNREGISTERED_ON_MANAGER) {
                // Запоминаем источник для отписки и запускаем переподключение
                if (reportStatusEvent.getSource() instanceof IRPTEventSource) { 
                	sourceToDisconnect_ = (IRPTEventSource)reportStatusEvent.getSource();
                }
    
    			if (eventListener_ instanceof IRPTReconnectableEventListener) {
    				((IRPTReconnectableEventListener)eventListener_).onReportDataFeedDisconnected();
    			}
    			reconnect();                   
            }
        }        
        
        // Events for which RPTEvent.isSystemEvent returns true stay inside the wrapper; all others
        // reach the wrapped listener on the delivering thread.
        if (!RPTEvent.isSystemEvent(e)) {
            eventListener_.processEvent(e);            
        }
    }

    protected RPTEventListener createEventRedirector() {
        return new RPTEventListener();
    }
    
    /**
     * One reconnection run; it ends after a successful connect, after the last failed attempt,
     * when interrupted, or when the system is uninitializing.
     */
    protected class Reconnector extends Thread {

        public void run() {
            // The field is read once and not cleared, so a later run detaches from the same source
            // again and logs any failure.
            IRPTEventSource source = sourceToDisconnect_;
        	if (source != null) { 
                try { 
                    source.removeListener(eventRedirector_); 
                }  
                catch (RPTAccessException e) {GlobalSystem.getLogFacility().error().write(e);}
        	}
        	
            // Trace with a count of 3: attempts 1, 2 and 3 each sleep and then call connect(); if
            // all throw RPTException, attempt 3 also logs the error and the loop exits at 4.
            int attemptCount = 1;
            while (attemptCount <= reconnectingAttemptCount_ && !isInterrupted()) {
                try {
                    Thread.sleep(timeoutBetweenAttemps_);
                } catch (InterruptedException e) {
                    break;
                }                
                if (GlobalSystem.isUninitializing()) {
                    break;
                }
                try {
                    connect();  
                    // A failure in the listener's reconnect callback is only logged, so it cannot
                    // turn a successful connect into another retry.
                    try {
                        if (eventListener_ instanceof IRPTReconnectableEventListener) {
                            ((IRPTReconnectableEventListener)eventListener_).onReportDataFeedReconnected();
                        }                        
                    } catch (Exception ex) {
                        GlobalSystem.getLogFacility().debug().write(new Object[] {"Unexpected error during notification about successful reconnection", ex});
                    }
                    
                    // Clearing reconnector_ on success lets the next unregister event start a new
                    // reconnection.
                    synchronized (RPTReportListenerReconnectingWrapper.this) {
                        reconnector_ = null;
                    }
                    break;
                } catch (RPTException ex) {
                    GlobalSystem.getLogFacility().debug().write("Connection attempt " + attemptCount + " of " 
                            + reconnectingAttemptCount_ 
                            + " to report " + reportName_ + " failed");
                    if (attemptCount == reconnectingAttemptCount_) {
                        GlobalSystem.getLogFacility().error().write("Couldn't restore connection to report "
                                + "\"" +reportName_ + "\"");
                    }
                }
                ++attemptCount;
            }
            // The identity check keeps this thread from clearing a newer reconnector started after
            // disconnect() nulled this one.
            synchronized (RPTReportListenerReconnectingWrapper.this) {
                if (reconnector_ == this) {
                    reconnector_ = null;
                }
            }
        }
    }    

    private class RPTEventListener implements IRPTEventListener {
        
        /**
         * Once set, it stays set, so this instance never forwards again.
         */
        private boolean canceled_;
        
        public void processEvent(RPTEvent e) {
            if (!canceled_) {
                RPTReportListenerReconnectingWrapper.this.processEvent(e);
            }
        }
        
        public void cancel() {
            canceled_ = true;
        }
        
    }
        
    /**
     * Identifies a subscription in the registry; hashCode uses only the listener, which equal keys
     * share, while equals compares the listener by identity and both names by value.
     */
    private static class ReportListenerKey {
        
        private String reportName_;
        private String managerName_;
        private IRPTEventListener listener_;
        
        public ReportListenerKey(String reportName, String managerName, IRPTEventListener listener) {
            reportName_ = reportName;
            managerName_ = managerName;
            listener_ = listener;
        }
        
        public int hashCode() {
            return listener_.hashCode();
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ReportListenerKey)) {
                return false;
            }
            ReportListenerKey keyToCompearWith = (ReportListenerKey)obj;
            return listener_ == keyToCompearWith.listener_ 
                    && reportName_.equals(keyToCompearWith.reportName_)
                    && managerName_.equals(keyToCompearWith.managerName_);
        }                
    }
    
}
