package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTGuaranteedEngineMessageListener;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.PersistentStorageException;

/**
 * Routes a consumed message's id to one of five per-kind persist methods, and restores those ids
 * into a guaranteed listener.
 */
public abstract class ELTAbstractLastConsumedMessageIdPersister implements IELTLastConsumedMessageIdPersister
{

    public ELTAbstractLastConsumedMessageIdPersister()
    {
        super();
    }

    /**
     * There is nothing to be uninitialized.
     */
    public void uninitialize() {}

    /**
     * Persists new id of consumed message. The id is persisted by the method
     * matching the message id type.
     * @param message message whose id is to be used for changing id of the last
     *        consumed message.
     * @return the message.
     * @throws PersistentStorageException if the message id cannot be persisted.
     */
    public ELTMessage persistConsumedMessageId( ELTMessage message ) 
    							throws PersistentStorageException
    {
        // A null message is returned as is, and nothing is persisted.
        if( null != message )
        {
            int newMessageId = message.connectionMsgId();
            // The kind is derived from the id value itself, so the one int decides which of the
            // five stores is written.
            ELTMessageIDType messageIdType = ELTMessageIDType.getMessageIdType(newMessageId);
            if( ELTMessageIDType.ADMIN_FROM_COUNTERPARTY == messageIdType)
            {
                persistAdminMessageFromCounterPartyId(message.connectionName(), newMessageId);
            }
            else if( ELTMessageIDType.ADDMIN_TO_COUNTERPARTY == messageIdType)
            {
                persistAdminMessageToCounterPartyId(message.connectionName(), newMessageId);
            }
            else if( ELTMessageIDType.APP_FROM_COUNTERPARTY == messageIdType)
            {
                persistAppMessageFromCounterPartyId(message.connectionName(), newMessageId);
            }
            else if( ELTMessageIDType.APP_TO_COUNTERPARTY == messageIdType)
            {
                persistAppMessageToCounterPartyId(message.connectionName(), newMessageId);
            }
            else if( ELTMessageIDType.RESENT == messageIdType)
            {
                persistResentMessageId(message.connectionName(), newMessageId);
            }
        }
        // An id whose type matches none of the five kinds is not persisted. The message is
        // returned either way.
        return message;
    }

    /**
     * Configures specified listener with message identifiers read from this
     * persister.
     * @param connectionName connection for which the listener is going to be
     *        used.
     * @param listener listener to be configured.
     * @return the listener.
     * @throws PersistentStorageException if the value cannot be read from the
     *         persistent storage.
     * @see ELTGuaranteedEngineMessageListener#setLastConsumedAdminMessageFromCounterPartyId(ELTConnectionName, int)
     * @see ELTGuaranteedEngineMessageListener#setLastConsumedAdminMessageToCounterPartyId(ELTConnectionName, int)
     * @see ELTGuaranteedEngineMessageListener#setLastConsumedAppMessageFromCounterPartyId(ELTConnectionName, int)
     * @see ELTGuaranteedEngineMessageListener#setLastConsumedAppMessageToCounterPartyId(ELTConnectionName, int)
     * @see ELTGuaranteedEngineMessageListener#setLastConsumedResentMessageId(ELTConnectionName, int)
     */	
    public final ELTGuaranteedEngineMessageListener configureGuaranteedMessageListener(
    			ELTConnectionName connectionName, ELTGuaranteedEngineMessageListener listener)
    			throws PersistentStorageException
    {
        // Uses this persister as the source of the stored ids.
        return configureGuaranteedMessageListener(connectionName, listener, this);
    }

    /**
     * Configures specified listener with message identifiers. Method reads last
     * consumed message id value from the given persister and call relevant
     * listener setters to set the value read from the storage. Message
     * identifiers are not set to the listener if they are not set to the
     * persister (persister returns 
     * {@link Integer#MIN_VALUE Integer.MIN_VALUE}).
     * @param connectionName connection for which the listener is going to be
     *        used.
     * @param listener listener to be configured.
     * @param persister persister to be used.
     * @return the listener.
     * @throws PersistentStorageException if the value cannot be read from the
     *         persistent storage.
     * @see ELTGuaranteedEngineMessageListener#setLastConsumedAdminMessageFromCounterPartyId(ELTConnectionName, int)
     * @see ELTGuaranteedEngineMessageListener#setLastConsumedAdminMessageToCounterPartyId(ELTConnectionName, int)
     * @see ELTGuaranteedEngineMessageListener#setLastConsumedAppMessageFromCounterPartyId(ELTConnectionName, int)
     * @see ELTGuaranteedEngineMessageListener#setLastConsumedAppMessageToCounterPartyId(ELTConnectionName, int)
     * @see ELTGuaranteedEngineMessageListener#setLastConsumedResentMessageId(ELTConnectionName, int)
     */	
    public final static ELTGuaranteedEngineMessageListener configureGuaranteedMessageListener(
    			ELTConnectionName connectionName, ELTGuaranteedEngineMessageListener listener, 
    			IELTLastConsumedMessageIdPersister persister)
    			throws PersistentStorageException
    {
        // Integer.MIN_VALUE means "not stored", and that kind leaves the listener's current value
        // untouched, so a real id of MIN_VALUE can never be restored. Reads run in this fixed
        // order. An exception from one read skips the rest but keeps the setters already applied.
        int msgId = persister.getLastConsumedAdminMessageFromCounterPartyId(connectionName);
        if( msgId != Integer.MIN_VALUE)
        {
            listener.setLastConsumedAdminMessageFromCounterPartyId(connectionName, msgId);
        }
        msgId = persister.getLastConsumedAdminMessageToCounterPartyId(connectionName);
        if( msgId != Integer.MIN_VALUE)
        {
            listener.setLastConsumedAdminMessageToCounterPartyId(connectionName, msgId);
        }
        msgId = persister.getLastConsumedAppMessageFromCounterPartyId(connectionName);
        if( msgId != Integer.MIN_VALUE)
        {
            listener.setLastConsumedAppMessageFromCounterPartyId(connectionName, msgId);
        }
        msgId = persister.getLastConsumedAppMessageToCounterPartyId(connectionName);
        if( msgId != Integer.MIN_VALUE)
        {
            listener.setLastConsumedAppMessageToCounterPartyId(connectionName, msgId);
        }
        msgId = persister.getLastConsumedResentMessageId(connectionName);
        if( msgId != Integer.MIN_VALUE)
        {
            listener.setLastConsumedResentMessageId(connectionName, msgId);
        }
        return listener;
    }

    /**
     * Persists last consumed admin message received from the connection
     * identified by connection name.
     * @param connectionName connection name
     * @param id the id value is to be persisted.
     * @throws PersistentStorageException if id can not be set.
     */
    protected abstract void persistAdminMessageFromCounterPartyId(
        				String connectionName, int id) 
        					throws PersistentStorageException;

    /**
     * Persists last consumed admin message sent to the counterparty of the
     * connection identified by connection name.
     * @param connectionName connection name
     * @param id the id value is to be persisted.
     * @throws PersistentStorageException if id can not be set.
     */
    protected abstract void persistAdminMessageToCounterPartyId( 
        				String connectionName, int id) 
        					throws PersistentStorageException;

    /**
     * Persists last consumed app message received from the connection
     * identified by connection name.
     * @param connectionName connection name
     * @param id the id value is to be persisted.
     * @throws PersistentStorageException if id can not be set.
     */
    protected abstract void persistAppMessageFromCounterPartyId(
        				String connectionName, int id) 
        					throws PersistentStorageException;

    /**
     * Persists last consumed app message sent to the counterparty of the
     * connection identified by connection name.
     * @param connectionName connection name
     * @param id the id value is to be persisted.
     * @throws PersistentStorageException if id can not be set.
     */
    protected abstract void persistAppMessageToCounterPartyId( 
        				String connectionName, int id)
        					throws PersistentStorageException;

    /**
     * Persists last consumed resent message of the connection
     * identified by connection name.
     * @param connectionName connection name
     * @param id the id value is to be persisted.
     * @throws PersistentStorageException if id can not be set.
     */
    protected abstract void persistResentMessageId( 
        				String connectionName, int id) 
        					throws PersistentStorageException;

}
