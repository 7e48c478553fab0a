/*
 * Stores the last consumed message id per connection in five streams: admin and application
 * messages, each from and to the counterparty, plus resent messages. initialize opens the storage
 * at a url whose form the implementation defines, and uninitialize releases it.
 * persistConsumedMessageId records the message's id and returns the message so a caller can pass
 * it on.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.PersistentStorageException;

/**
 * Keeps, for each connection, the ids of the last consumed messages of each kind,
 * so that a guaranteed listener can resume after a restart.
 * Getters return {@link Integer#MIN_VALUE Integer.MIN_VALUE} when no id is stored.
 */
public interface IELTLastConsumedMessageIdPersister
{
    /**
     * Initializes the persister.
     * @param url location of the storage (implementation specific).
     */
    public void initialize(String url) throws BadConfigInfoException, PersistentStorageException;

    public void uninitialize();

    /**
     * Persists the id of the consumed message.
     * @return the message.
     */
    public ELTMessage persistConsumedMessageId(ELTMessage message) throws PersistentStorageException;

    /**
     * A caller resuming from these ids should first test for the Integer.MIN_VALUE marker.
     */
    public int getLastConsumedAdminMessageFromCounterPartyId(ELTConnectionName connectionName)
        throws PersistentStorageException;

    public int getLastConsumedAdminMessageToCounterPartyId(ELTConnectionName connectionName)
        throws PersistentStorageException;

    public int getLastConsumedAppMessageFromCounterPartyId(ELTConnectionName connectionName)
        throws PersistentStorageException;

    public int getLastConsumedAppMessageToCounterPartyId(ELTConnectionName connectionName)
        throws PersistentStorageException;

    /**
     * Resent messages form one stream that is not split by direction.
     */
    public int getLastConsumedResentMessageId(ELTConnectionName connectionName)
        throws PersistentStorageException;
}
