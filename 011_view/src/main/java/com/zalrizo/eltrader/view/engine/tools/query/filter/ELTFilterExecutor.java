/*
 * Runs a filter query as a live subscription: the engine proxy pushes matching messages to a
 * listener, which forwards each one to the consumer. One listener and one subscription XML
 * document are created on first use and reused afterwards. Each run rewrites the document's
 * connection list and filter condition. Running a new query first unsubscribes the running one,
 * and executeQuery and stopExecutingQuery are both synchronized on the executor so these steps do
 * not interleave.
 */
package com.zalrizo.eltrader.view.engine.tools.query.filter;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTInvalidConfigPropertiesException;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.ELTRetrieveException;
import com.zalrizo.eltrader.view.engine.tools.query.IELTMessageConsumer;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQueryExecutor;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;

/**
 * Executes an ELTFilter query by subscribing to engine messages.
 */
public class ELTFilterExecutor implements IELTQueryExecutor {
    private final String type = "filter";

    protected ELTFilter lastExecutedQuery_;
    protected boolean isSubscribed_;
		private Listener listener;
		/**
		 * Reused across runs; its root carries the subscription flags and the comma-separated
		 * connection names.
		 */
		private XMLData subscriptionData;
		/**
		 * Created once and attached to the root only while the current query has a non-empty
		 * condition.
		 */
		private Element filterElement;

    /**
     * @see com.zalrizo.eltrader.view.engine.tools.query.IELTQueryExecutor#getType()
     */
    public Object getType() {
        return type;
    }

    /**
     * @see com.zalrizo.eltrader.view.engine.tools.query.IELTQueryExecutor#executeQuery(com.zalrizo.eltrader.view.engine.tools.query.IELTQuery, com.zalrizo.eltrader.view.engine.tools.query.IELTMessageConsumer)
     */
    public synchronized void executeQuery(IELTQuery query, IELTMessageConsumer consumer) throws ELTRetrieveException {
    	  if(!(query instanceof ELTFilter))
    	  	throw new ELTRetrieveException("Bad Class Exception");

				// Built once per executor; later runs reuse the same listener and document and
				// only change their contents.
				if(null == listener) listener = new Listener();
				
				if(subscriptionData == null) {
					subscriptionData = new XMLData();
					subscriptionData.getDocumentRoot().setNodeValue("ListenerProperties");
					filterElement = subscriptionData.createNewElement("MessageFilter");
					subscriptionData.setAttributeValue("subscribeDirectly", false);
					subscriptionData.setAttributeValue("subscribeForAppMsgs", true);
					subscriptionData.setAttributeValue("subscribeForAdminMsgs", true);
				}
				
        // The previous subscription is stopped before the shared document is changed, so
        // unsubscribe is sent the old settings.
        if (isQueryExecuted()) {
          	stopExecutingQuery();
        }
        
        lastExecutedQuery_ = (ELTFilter)query;
				
				String filterCondition = lastExecutedQuery_.getFilterExpr().toSQLString();
				// The element is detached whenever a MessageFilter child is present and
				// re-attached only for a non-empty condition, so an empty filter sends no
				// MessageFilter element.
				if(subscriptionData.getChildrenByTagName("MessageFilter").length > 0) {
					subscriptionData.getDocumentRoot().removeChild(filterElement);
				}
				if(filterCondition.length() > 0) {
					subscriptionData.getDocumentRoot().appendChild(filterElement);
				}
				
				// The consumer is swapped on the shared listener, so messages arriving after this
				// point go to the new consumer.
				listener.setConsumer(consumer);

				ELTConnectionName[] conections=lastExecutedQuery_.getConections();
      	// Builds for example "A, B, C" from three connections: a separator follows every element
      	// except the last. With no connections last is -1, the loop never runs and the string is
      	// empty.
      	StringBuffer buffer=new StringBuffer(100);
      	int last=conections.length-1;
        for(int i=0;i<=last;i++){
              buffer.append(conections[i]);
              if (i<last) buffer.append(", ");
       	}
				subscriptionData.setAttributeValue("connectionNames", buffer.toString());
				
				// The condition is written to the element even when it is detached from the
				// document.
				XMLData.setAttributeValueImpl(filterElement, "condition", filterCondition);
				
        try {
            	ELTSystem.getEngineProxy().subscribe(GlobalSystem.getUserTicket(), listener, subscriptionData);            	
            	isSubscribed_ = true;
		} catch (ELTInvalidConfigPropertiesException e) {
            	// When the engine rejects the configuration, the executor is left idle and the
            	// cause is wrapped in ELTRetrieveException.
            	lastExecutedQuery_ = null;
            	isSubscribed_ = false;
	    		throw new ELTRetrieveException(e);
		}
    }

    /**
     * @see com.zalrizo.eltrader.view.engine.tools.query.IELTQueryExecutor#isQueryExecuted()
     */
    public boolean isQueryExecuted() {
        return isSubscribed_;
    }

    /**
     * @see com.zalrizo.eltrader.view.engine.tools.query.IELTQueryExecutor#stopExecutingQuery()
     */
    public synchronized void stopExecutingQuery() {
        // Calling this while idle throws IllegalStateException; executeQuery avoids that by
        // checking isQueryExecuted first.
        if (!isQueryExecuted()){
            throw new IllegalStateException("No query was executed");
        }
        
        try{
            ELTSystem.getEngineProxy().unsubscribe(GlobalSystem.getUserTicket(), listener, subscriptionData);            	
            isSubscribed_ = false;
        }
        catch (ELTInvalidConfigPropertiesException e) {
            // If unsubscribe throws, the failure is only logged as a warning and isSubscribed_
            // stays true, while the last query is still cleared below.
            ELTSystem.getLogFacility().warning().write(2, e);
        }
        lastExecutedQuery_ = null;
    }

    /**
     * @see com.zalrizo.eltrader.view.engine.tools.query.IELTQueryExecutor#getUnavailableConnections(com.zalrizo.eltrader.view.engine.tools.query.IELTQuery)
     */
    public ELTConnectionName[] getUnavailableConnections(IELTQuery query) throws ELTRetrieveException {
    	if(!(query instanceof ELTFilter))
        	throw new ELTRetrieveException("Bad Class Exception");
    	
    	// Every connection is reported as available; only the query type is checked.
    	return new ELTConnectionName[0];
    }
    

	/**
	 * Receives engine events and passes the base message of each message event to the current
	 * consumer, one message per call; other event types are ignored.
	 */
	static class Listener implements IEventListener {
		private IELTMessageConsumer consumer = null;
		private ELTMessage[] lastMessages = new ELTMessage[1];

		public void setConsumer(IELTMessageConsumer consumer) {
			this.consumer = consumer;
		}
		
		public synchronized void onEvent(Object eventObject) {
			if(eventObject instanceof ELTMessageEvent) {
							
				ELTMessage m = ((ELTMessageEvent)eventObject).getBaseMessage();
				ELTEngineMessageRetriever.prepareMessage(m);

				if(m != null) {
					
					if(consumer != null) {
						// lastMessages holds only the most recent message; each delivery
						// overwrites slot 0.
						lastMessages[0] = m;
						consumer.processMessages(new ELTMessage[] { m } );
					}						
				}
			}
		}		 
	}
}
