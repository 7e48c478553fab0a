/*
 * Defines a cursor over logged messages whose hasNext and next may throw storage errors, plus a
 * shared empty cursor and an adapter over an in-memory collection; finish does nothing in both
 * shown implementations.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.PersistentStorageException;

import java.util.Collection;
import java.util.Iterator;

public interface IELTMessageLogIterator {

  boolean hasNext() throws PersistentStorageException;
  ELTMessage next() throws PersistentStorageException;
  void finish();

  /**
   * Stateless and shared; next returns null instead of throwing.
   */
  public static final IELTMessageLogIterator EMPTY_ITERATOR=new IELTMessageLogIterator() {
    public boolean hasNext() {
      return false;
    }

    public ELTMessage next() {
      return null;
    }

    public void finish() {
    }
  };

  final class CollectionIterator implements IELTMessageLogIterator {
    private final Iterator<ELTMessage> data_;
    public CollectionIterator(final Collection<ELTMessage> data){
      data_ = data.iterator();
    }
    public boolean hasNext() {
      return data_.hasNext();
    }

    /**
     * Past the end this throws NoSuchElementException from the wrapped iterator, unlike
     * EMPTY_ITERATOR.
     */
    public ELTMessage next() {
      return data_.next();
    }

    public void finish() {
    }
  }
}
