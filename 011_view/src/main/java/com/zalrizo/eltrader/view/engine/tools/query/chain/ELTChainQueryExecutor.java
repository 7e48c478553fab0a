/*
 * Runs an ELTChainQuery against the engine: converts its field names to protocol tags, asks the
 * engine message retriever for the message chain on each connection using those tags and the
 * initial values, and passes each non-null result to the consumer. It also reports which of the
 * query's connections are unavailable. Both public methods reject other query types with
 * ELTRetrieveException.
 */
package com.zalrizo.eltrader.view.engine.tools.query.chain;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.ELTRetrieveException;
import com.zalrizo.eltrader.view.engine.tools.query.IELTMessageConsumer;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQueryExecutor;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;

/**
 * Class executes chained query to the engine.
 * @see com.zalrizo.eltrader.view.engine.tools.query.chain.ELTChainQuery
 */
public class ELTChainQueryExecutor implements IELTQueryExecutor {
    /**
     * Holds the same string as ELTChainQueryEditor.TYPE.
     */
    private final String type = "chain";
    
    /**
     * @return the Type of query executable by this executor.
     */
    public Object getType() {
        return type;
    }

    /**
     * Executes specified query.
     * @param query IELTQuery
     * @param messageConsumer IELTMessageConsumer
     * @throws ELTRetrieveException
     */
    public void executeQuery(IELTQuery query, IELTMessageConsumer messageConsumer) throws ELTRetrieveException {
        if (!(query instanceof ELTChainQuery)) {
            throw new ELTRetrieveException("Bad Class Exception");
        }
        String[] fields = ((ELTChainQuery)query).getFields();
        // tags[i] is the protocol tag of fields[i], so the two arrays stay parallel; one field
        // gives one tag.
        int[] tags = new int[fields.length];
        FieldsMetaData fmd = ELTSystem.protocol().getFieldsMetaData();
        for (int i = 0; i < tags.length; i++) {
            tags[i] = fmd.getFieldTag(fields[i]);
        }
        
        ELTConnectionName[] connectionNames = ((ELTChainQuery)query).getConectionNames();
        // The consumer can be called once per connection; a null chain for a connection is
        // skipped.
        for (int i = 0; i < connectionNames.length; i++) {
            ELTMessage[] msgs = ELTEngineMessageRetriever.getMessageRetriver()
                .retrieveMessageChain(
                connectionNames[i],
                tags,
                ((ELTChainQuery)query).getInitialValues(),
                null);
            if (msgs != null) {
                messageConsumer.processMessages(msgs);
            }
        }
    }

    /**
     * Get unavailable connection names entering in the specified query.
     * @param query IELTQuery
     * @throws ELTRetrieveException
     * @return ELTConnectionName[]
     */
    public ELTConnectionName[] getUnavailableConnections(IELTQuery query) throws ELTRetrieveException {
        if (!(query instanceof ELTChainQuery)) {
            throw new ELTRetrieveException("Bad Class Exception");
        }
        ELTConnectionName[] connectionNames = ((ELTChainQuery)query).getConectionNames();
        ArrayList unavailableConnectionNames = new ArrayList();
        for (int i = 0; i < connectionNames.length; i++) {
            try {
                // Any exception from the state lookup counts as unavailable, so a connection that
                // cannot be checked is reported instead of making the method fail.
                if (ELTSystem.getEngineProxy().getConnectionState(
                    GlobalSystem.getUserTicket(),
                    connectionNames[i]).isUnavailable()) {
                    unavailableConnectionNames.add(connectionNames[i]);
                }
            } catch (Exception e) {
                unavailableConnectionNames.add(connectionNames[i]);
            }
        }
        return (ELTConnectionName[])unavailableConnectionNames.toArray(new ELTConnectionName[0]);
    }
}
