/*
 * Spreads queued elements over several lists, called bins, and takes them out in weighted round
 * robin. An IBinAssigner gives each element its bin key, caps how many bins may exist, and sets
 * how many pops a bin gets before the next bin's turn. getBin creates bins the first time their
 * key is used. lastAccessedBin_ and lastAccessedHits_ record whose turn it is and how many pops
 * that turn has had; pop, popAll and removeBin all move them, while size_ counts elements across
 * every bin.
 */
package com.zalrizo.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MultiBinQueue extends Queue {

    /**
     * Routing policy: getBinKey maps an element to its bin, getMaxNumberOfBins caps bin creation
     * in getBin, and getBinWeight sets pops per turn.
     */
    public static interface IBinAssigner {
        public void setQueue(MultiBinQueue queue_);
        public int getInitialNumberOfBins();
        public int getMaxNumberOfBins();
        public int getBinWeight(Object binKey_);
        public void removeBin(Object binKey_);
        public Object getBinKey(Object object_);
    }

    protected ArrayMap bins_;
    protected int size_;
    /**
     * Position of the bin whose turn it is; front and back read this bin too.
     */
    protected int lastAccessedBin_;
    /**
     * Pops charged to the current turn; once this reaches the bin's weight, the next pop moves on.
     */
    protected int lastAccessedHits_;
    protected boolean optimizeForPoppingAll_;

    protected IBinAssigner binAssigner_;

    public MultiBinQueue() {
        this(new LinkedList());
    }

    /**
     * Single-bin queue: the default assigner is the only key, returns itself as every element's
     * key and allows one bin, so all elements go into bin_.
     */
    public MultiBinQueue(List bin_) {
        bins_ = new ArrayMap(1);
        binAssigner_ = new BinAssignerDefault();
        bins_.add(binAssigner_, bin_);
    }

    public MultiBinQueue(IBinAssigner assigner_) {
        bins_ = new ArrayMap(assigner_.getInitialNumberOfBins());
        binAssigner_ = assigner_;
        // Runs after bins_ and binAssigner_ are set, so the assigner can refer back to a usable
        // queue.
        binAssigner_.setQueue(this);
    }

    public MultiBinQueue(IBinAssigner assigner_, boolean optimizeForPoppingAll_) {
        bins_ = new ArrayMap(assigner_.getInitialNumberOfBins());
        binAssigner_ = assigner_;
        this.optimizeForPoppingAll_ = optimizeForPoppingAll_;
        binAssigner_.setQueue(this);
    }

    public synchronized String toString() {
        return "MultiBinQueue ( number of bins - " + bins_.size() + "; size - " + size_ +
            "; last accessed bin - " + lastAccessedBin_ + "; last accessed hits - " + lastAccessedHits_ +
            "; keys - " + bins_.keySet() + " )";
    }

    public boolean equals(Object object_) {
        return ((object_ instanceof MultiBinQueue) && equals((MultiBinQueue)object_));
    }

    /**
     * Compares only the bins, holding this queue's lock and then the other's; size and turn state
     * are ignored.
     */
    public synchronized boolean equals(MultiBinQueue queue_) {
        synchronized (queue_) {
            return bins_.equals(queue_.bins_);
        }
    }

    public synchronized void clear() {
        List list_;
        for (Iterator itr_ = bins_.values().iterator(); itr_.hasNext();) {
            list_ = (List)itr_.next();
            list_.clear();
        }
        size_ = 0;
    }

    public synchronized boolean isEmpty() {
        return (size_ == 0);
    }

    public synchronized int size() {
        return size_;
    }

    /**
     * Reads the bin at the current turn position, which need not be where the next pop takes from;
     * an empty current bin makes the list's get fail.
     */
    public synchronized Object front() {
        List list_ = (List)bins_.get(lastAccessedBin_);
        return list_.get(0);
    }

    public synchronized Object back() {
        List list_ = (List)bins_.get(lastAccessedBin_);
        return list_.get(list_.size() - 1);
    }

    public synchronized boolean add(Object object_) {
        Object key_ = binAssigner_.getBinKey(object_);
        List bin_ = getBin(key_);
        // getBin gives null only for a new key once the bin cap is reached; the element is then
        // dropped with a warning.
        if (null != bin_) {
            ++size_;
            return bin_.add(object_);
        }
        else {
            GlobalSystem.getLogFacility().warning().write("failed to add object to queue; no bin for - " + key_ +
                "; number of bins - " + bins_.size() + "; max number of bins - " + binAssigner_.getMaxNumberOfBins());
            return false;
        }
    }

    public void push(Object object_) {
        add(object_);
    }

    public synchronized void pushFront(Object object_) {
        Object key_ = binAssigner_.getBinKey(object_);
        List bin_ = getBin(key_);
        if (null != bin_) {
            ++size_;
            bin_.add(0, object_);
        }
        else {
            GlobalSystem.getLogFacility().warning().write("failed to push object to queue's front; no bin for - " + key_ +
                "; number of bins - " + bins_.size() + "; max number of bins - " + binAssigner_.getMaxNumberOfBins());
        }
    }

    public synchronized Object pop() {
        if (size_ <= 0) {
            throw new IndexOutOfBoundsException("No entries in the queue; size = " + size_);
        }
        // The turn check comes before taking. With weights 2 and 1 for bins A and B, pops come
        // from A, A, B, A, A, B, because hits reach 2 on A and 1 on B before each switch.
        if (lastAccessedHits_ >= binAssigner_.getBinWeight(bins_.get(lastAccessedBin_))) {
            switchToNextBin();
        }
        List bin_ = (List)bins_.get(lastAccessedBin_);
        if (!bin_.isEmpty()) {
            ++lastAccessedHits_;
            --size_;
            return bin_.remove(0);
        }
        else {
            // The current bin is empty, so the other bins are scanned circularly from the next
            // position, for example 0 then 1 when bin 2 of 3 is current. The turn stays put, and
            // the hit still counts against it.
            int i_ = (lastAccessedBin_ == (bins_.size() - 1)) ? 0 : (lastAccessedBin_ + 1);
            while (i_ != lastAccessedBin_) {
                bin_ = (List)bins_.get(i_);
                if (!bin_.isEmpty()) {
                    ++lastAccessedHits_;
                    --size_;
                    return bin_.remove(0);
                }
                if (i_ == bins_.size() - 1)
                    i_ = 0;
                else
                    ++i_;
            }
        }
        throw new IndexOutOfBoundsException("No entries in the queue");
    }

    /**
     * After the same turn check as pop, hands out the whole current bin as an Iterator and stores
     * an empty list under its key and position. Adding the bin's size to the hit count makes a
     * weight-limited bin give up its turn: 5 elements against weight 3 leave hits at 5.
     */
    public synchronized Object popAll() {
        if (lastAccessedHits_ >= binAssigner_.getBinWeight(bins_.get(lastAccessedBin_))) {
            switchToNextBin();
        }
        List bin_;
        try {
            bin_ = (List)bins_.get(lastAccessedBin_);
            bins_.add(lastAccessedBin_, bins_.getKey(lastAccessedBin_), optimizeForPoppingAll_ ? new ArrayList() : new LinkedList());
            size_ -= bin_.size();
            lastAccessedHits_ += bin_.size();
            return bin_.iterator();
        }
        catch (Exception exc_) {
            exc_.printStackTrace();
            return null;
        }
    }

    /**
     * Iterates over the bins themselves, each a List, not over the queued elements.
     */
    public synchronized Iterator iterator() {
        return bins_.values().iterator();
    }

    /**
     * Returns the removed bin, or null for an unknown key. Removing a bin before the current
     * position shifts that position down by one, so the turn stays on the same bin. Removing the
     * current bin calls switchToNextBin, which also resets the hit count.
     */
    public synchronized List removeBin(Object binKey_) {
        final int binIdx_ = bins_.indexOfKey(binKey_);
        if (binIdx_ < 0) return null;
        final List bin_ = (List)bins_.remove(binKey_);
        if (null != bin_) {
            size_ -= bin_.size();
            if (binIdx_ < lastAccessedBin_)
                --lastAccessedBin_;
            else if (binIdx_ == lastAccessedBin_)
                switchToNextBin();
            GlobalSystem.getLogFacility().debug().write(this, 2, new Object[] {"remove bin: key - ", binKey_, "; bin idx - ", new Integer(binIdx_)});
        }
        else {
            if (binIdx_ == lastAccessedBin_)
                switchToNextBin();
            GlobalSystem.getLogFacility().warning().write(this, new Object[] {"remove bin:  key - ", binKey_, "; bin idx - ", new Integer(binIdx_)});
        }
        return bin_;
    }

    /**
     * Creates a bin only while fewer than getMaxNumberOfBins exist.
     */
    protected List getBin(Object binKey_) {
        List bin_ = (List)bins_.get(binKey_);
        if (null == bin_ && bins_.size() < binAssigner_.getMaxNumberOfBins()) {
            bin_ = optimizeForPoppingAll_ ? new ArrayList() : new LinkedList();
            bins_.add(binKey_, bin_);
            GlobalSystem.getLogFacility().debug().write(this, 2, new Object[] {"add bin: key - ", binKey_});
        }
        return bin_;
    }

    /**
     * Wraps from the last position to 0, and also to 0 when there are no bins.
     */
    protected void switchToNextBin() {
        if (lastAccessedBin_ >= bins_.size() - 1)
            lastAccessedBin_ = 0;
        else
            ++lastAccessedBin_;
        lastAccessedHits_ = 0;
    }

    /**
     * Backs the single-bin constructor: it allows one bin, its weight is 1, and the instance
     * itself is every element's key.
     */
    private class BinAssignerDefault implements IBinAssigner {

        public final void setQueue(MultiBinQueue queue_) {
        }

        public final int getInitialNumberOfBins() {
            return 1;
        }

        public final int getMaxNumberOfBins() {
            return 1;
        }

        public final int getBinWeight(Object binKey_) {
            return 1;
        }

        public final Object getBinKey(Object object_) {
            return BinAssignerDefault.this;
        }

        public final void removeBin(Object binKey_) {
        }
    }

    private static final boolean DEBUG = true;
}
