/*
 * Runs an order-messages query. For each connection in the query, it asks the engine message
 * retriever for a message chain keyed on the listed field tags and the query's ClOrdIDs, then
 * hands each non-null result to the consumer. It also reports which of the query's connections the
 * engine says are unavailable. Both entry points reject any query that is not an
 * ELTOrderMessagesQuery with ELTRetrieveException.
 */
package com.zalrizo.eltrader.view.engine.tools.query.ordermessages;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.ELTRetrieveException;
import com.zalrizo.eltrader.view.engine.tools.query.IELTMessageConsumer;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQueryExecutor;

import java.util.ArrayList;

public class ELTOrderMessagesQueryExecutor implements IELTQueryExecutor{
    private final String type = "orderMessages";
    
    private final static int [] FIELD_TAGS = {11, 41}; //ClOrdID, OrigClOrdID
    
    public Object getType(){
        return type;
    }

    public void executeQuery(IELTQuery query,
            IELTMessageConsumer messageConsumer) throws ELTRetrieveException {
        if (!(query instanceof ELTOrderMessagesQuery)) {
            throw new ELTRetrieveException("Bad Class Exception");
        }
        
        ELTMessage [] messages;      
        
        ELTConnectionName[] conectionNames = ((ELTOrderMessagesQuery)query)
                .getConectionNames();

        // Connections are queried in array order, and the consumer is called once for each
        // connection that returns messages. With two connections, it may receive two separate
        // batches.
        for (int i = 0; i < conectionNames.length; i++) {       
            messages = ELTEngineMessageRetriever.getMessageRetriver()
                    .retrieveMessageChain(conectionNames[i], FIELD_TAGS,
                                          ((ELTOrderMessagesQuery)query).getClOrdIDs(),
                                          null);

            if (messages != null) {
                messageConsumer.processMessages(messages); 
            }
        }        
               
    }

    /**
     * Returns the query's connections for which ELTEngineUtil.isConnectionAvailable is false, in
     * query order. The array is empty when all are available or none are listed.
     */
    public ELTConnectionName[] getUnavailableConnections(IELTQuery query)
            throws ELTRetrieveException {
        if (!(query instanceof ELTOrderMessagesQuery)) {
            throw new ELTRetrieveException("Bad Class Exception");
        }

        ArrayList availableConnections = new ArrayList();

        for (int i = 0, n = ((ELTOrderMessagesQuery)query).getConectionNames().length;
             i < n;
             i++) {
            ELTConnectionName connectionName = ((ELTOrderMessagesQuery)query)
                    .getConectionNames()[i];

            if (!ELTEngineUtil.isConnectionAvailable(connectionName)) {
                availableConnections.add(connectionName);
            }
        }

        return (ELTConnectionName[])availableConnections
                .toArray(new ELTConnectionName[0]);

    }

}
