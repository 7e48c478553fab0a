/*
 * Hash set that counts its running iterators so that createSet can return a fresh copy while any
 * are active, leaving the traversed instance untouched. Its iterators also report the set's size
 * through ISizedIterator.
 */
package com.zalrizo.report.targeting;

import com.zalrizo.util.ISizedIterator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * HashSet which giverantees iterator safe access behavior: it creates
 * copy of itself when iterator get active and copy become recent instance
 * of this set. 
 */
class AdvancedHashSet extends HashSet {
    public AdvancedHashSet() {
    }

    private AdvancedHashSet(Set set) {
        super(set);
    }

    public synchronized Iterator iterator() {
    // Counted under the set's lock, the same lock that createSet takes.
    activeIteratorsCount_++;
        return new ISizedIterator() {
            Iterator iterator_ = AdvancedHashSet.super.iterator();

            public boolean hasNext() {
                boolean hasNext = iterator_.hasNext(); 
                // The count drops only when hasNext returns false, so an iterator stays counted
                // until a caller asks past its last element.
                if (!hasNext) {
                    synchronized (AdvancedHashSet.this) {
                        activeIteratorsCount_--;
                    }
                }
                return hasNext;
            }

            public Object next() {
                return iterator_.next();
            }

            public void remove() {
                iterator_.remove();
            }
            
            public int size() {
                return AdvancedHashSet.this.size();
            }
        };
    }
    
    /**
     * Returns a copy with a zero count if any iterator is counted, else the same instance.
     */
    public static AdvancedHashSet createSet(AdvancedHashSet set) {
        synchronized(set) {
            return
                (set.activeIteratorsCount_ > 0 ?
                 new AdvancedHashSet(set) :
                 set);
        }
    }
    
    private int activeIteratorsCount_;
}
