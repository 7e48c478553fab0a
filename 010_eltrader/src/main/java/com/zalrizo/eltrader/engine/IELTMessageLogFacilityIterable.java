package com.zalrizo.eltrader.engine;

import com.zalrizo.util.PersistentStorageException;

import java.util.Date;

/**
 * Adds iterator-based reads to the message log. The returned IELTMessageLogIterator can throw
 * PersistentStorageException from hasNext and next, so storage failures may surface while
 * iterating, not only when the iterator is obtained.
 */
public interface IELTMessageLogFacilityIterable extends IELTMessageLogFacility {

  /**
   * Returns list of message to resend, they are read from the storage in the order in which they should be
   * sent, i.e. according to id_obeserver.
   * @param config
   * @param beginSessionTime
   * @param startRow
   * @param lastRow
   * @return in ascending order messages to resend
   * @throws com.zalrizo.util.PersistentStorageException
   */
  IELTMessageLogIterator getMessagesToResend(IELTConnectionConfig config, Date beginSessionTime, int startRow, int lastRow) throws PersistentStorageException;

  /**
   * Returns list of not yet sent messages, they are read from message store in the order they should be sent,
   * i.e. according to id_observer field.
   * @param connToConfig
   * @param beginSessionTime
   * @return in ascending order messages to receive
   */
  IELTMessageLogIterator getPendingAppMessagesToRelease(IELTConnectionConfig connToConfig, Date beginSessionTime, int startRow, int lastRow) throws PersistentStorageException;

  /**
   *
   * @param connToConfig
   * @param sequenceNumber
   * @param msgType   
   * @return in ascending order messages to receive
   */
  IELTMessageLogIterator getMessagesInPublishingOrder(IELTConnectionConfig connToConfig, int[] sequenceNumber, String msgType) throws PersistentStorageException;
}
