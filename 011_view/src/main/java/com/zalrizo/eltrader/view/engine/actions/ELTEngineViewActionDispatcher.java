/*
 * Routes connect and disconnect requests from the engine view to one event queue per connection
 * name. addAction finds or creates the ConnectActionQueue for the event's connection in a static
 * map that all dispatcher instances share, and each queue starts dispatching as soon as it is
 * built. The queue runs disconnect in its own dispatch call but hands connect to a new thread.
 * Both paths set a wait status on the event's parent frame, call the engine proxy with the system
 * ticket, log any failure and restore ready status in a finally block. Before queuing, postEvent
 * drops an event whose action is already pending or is currently being dispatched.
 */
package com.zalrizo.eltrader.view.engine.actions;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.report.ELTEngineStateReport;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewFrame;
import com.zalrizo.eltrader.view.engine.IELTEngineViewConstants;
import com.zalrizo.eltrader.view.engine.providers.ELTEngineViewActionDataProvider;
import com.zalrizo.eltrader.view.engine.providers.IELTEngineViewActionDataProvider;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.UserTicket;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ELTEngineViewActionDispatcher implements IELTEngineViewConstants {
	
    /**
     * Map from connection name to its ConnectActionQueue, static so every dispatcher instance
     * posts into the same queues.
     */
    private static Map queues = null;

	public ELTEngineViewActionDispatcher() {
		
		// Only the first constructed instance creates the map; later instances reuse it and keep
		// the queues already registered.
		if (queues == null) {
			queues = new HashMap();
		}
	}
	/**
	 * The event may still be discarded by the queue's postEvent if an event with the same action
	 * is pending or running for this connection.
	 */
	public synchronized void addAction(ConnectActionEvent e) {

		ConnectActionQueue queue = (ConnectActionQueue) queues.get(e.getConnectionName());
		
		if(queue == null) {
			queue = createQueue(e.getConnectionName());
			queues.put(e.getConnectionName(), queue);
		}
		
		queue.postEvent(e);
	}
	
	private ConnectActionQueue createQueue(ELTConnectionName connectionName) {
		
		return new ConnectActionQueue(connectionName);
	}
	
	
	/**
	 * Does nothing when the data provider has no engine proxy; errors are logged and not rethrown,
	 * so callers never see a failed connect.
	 */
	protected static void connect(final ConnectActionEvent actionEvent) {
	
	    ELTEngineProxy proxy = ((IELTEngineViewActionDataProvider)ELTEngineViewActionDataProvider.getInstance()).getEngineProxy();
	    ELTConnectionName connection = actionEvent.getConnectionName();
	
	    if(proxy != null) {
	        ELTVEngineViewFrame frame = actionEvent.getParentFrame();
	
	        {
	        	final UserTicket userTicket = UserTicket.getSystemTicket();
	
	            try {
	            
	                // An existing connection only updates the status text and skips proxy.connect.
	                if(proxy.isConnected(userTicket, connection)){   		
		        		
		        		frame.setWaitStatus("Already connected to " + connection + "...", false);
		        		
	                } else {
	            
	                    frame.setWaitStatus("Attempting to connect to " + connection + "..." , false);
	                    
	                    final ELTMessage logonMessage = actionEvent.getLogonMessage();
	                    
	                    // With a logon message the proxy's three-argument connect is used; without
	                    // one the proxy's own two-argument form is called.
	                    if(logonMessage != null) {
	            					
	            			proxy.connect(userTicket, connection, logonMessage);
	            			
	                    } else {
	            				
	                    	proxy.connect(userTicket, connection);
	                    }
	                }
	                
	            } catch (ELTInvalidLogonException il) {
	            	
	            	String error = il.getMessage();
	
	            	ELTSystem.getLogFacility().error().write(
	                    new Object[] { "Logon exception: ", error });
	            
	            } catch (Exception e) {
	            	
	            	ELTSystem.getLogFacility().error().write(
	                    new Object[] { "Failed to connect to", connection, ":", e });
	                        
	            } finally {
	            	
	            	frame.setReadyStatus();
	            }
	        }
	    }
	}

	/**
	 * Returns early when there is no proxy or when the state report shows the connection neither
	 * connected, connecting nor muted, so disconnecting an idle connection leaves the frame status
	 * untouched.
	 */
	protected static void disconnect(final ConnectActionEvent actionEvent, final String reason) {
	
	    final ELTEngineProxy proxy = ((IELTEngineViewActionDataProvider)ELTEngineViewActionDataProvider.getInstance()).getEngineProxy();
	
	    if(proxy == null)
	        return;
	
	    final ELTConnectionName connection = actionEvent.getConnectionName();
	    final ELTVEngineViewFrame frame = actionEvent.getParentFrame();
	
	    final ELTEngineStateReport state = ELTEngineStateReport.getInstance();
	
	    if(!state.isConnected(connection) && (!state.isConnecting(connection)) && (!state.isMuted(connection)))
	        return;
	
	    final UserTicket userTicket = UserTicket.getSystemTicket();
	
	    {
	        try {
	            frame.setWaitStatus("Attempting to disconnect connection " + connection + "..." , false);
	            // The reason string is passed through unchanged; the queue always supplies "manual
	            // disconnect".
	            proxy.disconnect(userTicket, connection, reason);
	        
	        } catch (Exception e) {
	            ELTSystem.getLogFacility().error().write(e);
	        
	        } finally {
	        	frame.setReadyStatus();
	        }
	    }
	}
	
	
	/**
	 * Event queue for a single connection; the action field records which action is being
	 * dispatched so postEvent can skip a repeat of it.
	 */
	private static class ConnectActionQueue extends EventQueue {
		
	    private Object action;

	    public ConnectActionQueue(ELTConnectionName connectionName) {

			super();

			setDebug(false);

			setEventDispatcher(new IEventDispatcher() {

				public void dispatchEvent(final Object eventObj) {

					final ConnectActionEvent event = (ConnectActionEvent) eventObj;

					// The action is set for the length of this call and cleared afterwards;
					// because connect only starts a thread, its action is cleared almost at once,
					// while a disconnect holds it until the proxy call returns.
					setAction(event.getAction());

			        // Actions other than "connect" and "disconnect" pass through with no effect.
			        // Connect runs on its own thread and this method returns without waiting for
			        // it.
			        if("connect".equals(event.getAction())) {
			            (new Thread(new Runnable() {
			                public void run() {
			                    try{                                
			                        connect(event);
				                    
			                    } catch (Throwable e){
				                    ELTSystem.getLogFacility().error().write(e);
				                }
			                }})).start();
			        } else if("disconnect".equals(event.getAction())) {
			            disconnect(event, "manual disconnect");
			        }

			        setAction(null);
				}
			});

			// Dispatching starts only after the dispatcher is set, so no event can arrive without
			// a handler.
			startDispatching();
		}

	    private void setAction(Object action){
	        this.action = action;
	    }

	    private Object getAction(){
	        return action;
	    }

	    /**
	     * Example: with [connect] pending, another connect is dropped and a disconnect is
	     * appended. With nothing pending while a disconnect is dispatching, a second disconnect is
	     * dropped but a connect is queued.
	     */
	    public void postEvent(Object eventObj) {

	        ConnectActionEvent event = (ConnectActionEvent)eventObj;
	        
	        // skip the event when one with the same action is already pending
	        if(!notificationQueue_.isEmpty()){
	        	
	        	boolean append = true; 
	        	ConnectActionEvent pending = null;
	        	for(Iterator i = notificationQueue_.iterator(); i.hasNext();){
	        		pending = (ConnectActionEvent)i.next();      
	        		
	        		if(pending.getAction().equals(event.getAction())){
	        			append = false;
	        			break;
	        		}
	        	}
	        
	        	if(append){ 
	        		super.postEvent(eventObj);
	        	}
	            
	            // Returning here means the running-action check below applies only when nothing is
	            // pending.
	            return;
	        }
	        
	        if(getAction() == null || (getAction() != null && !action.equals(event.getAction()))){
	        	
	            super.postEvent(eventObj);
	        }
	    }
	}

}
