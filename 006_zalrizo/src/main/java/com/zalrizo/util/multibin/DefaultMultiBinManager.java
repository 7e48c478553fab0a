/*
 * Routes queued objects either into one dedicated bin or into keyed bins held in an ordered map,
 * and serves them back as one queue. In keyed mode, add and pushFront ask the assigner for a key,
 * getBin finds or creates the bin through the factory, and size_ follows each bin's actual size
 * change. pop and popAll serve the bins round-robin: lastAccessedBin_ is the index of the current
 * bin and lastAccessedHits_ counts items taken from it until that bin's weight is used up. An
 * initialize call must come before the keyed queue methods, because the assigner, factory and map
 * start out null. Nearly every method locks this manager; adjustSize locks the event thread first.
 */
package com.zalrizo.util.multibin;

import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.GlobalSystem;

import java.util.Iterator;
import java.util.Map;

/**
 * Default multibin manager implementation.
 */
public class DefaultMultiBinManager
    implements IMultiBinManager
{

    /**
     * Switches to dedicated mode by dropping the keyed map and closing and releasing the assigner
     * and factory, then registers this manager with the bin. A null bin throws
     * NullPointerException at setMultiBinManager, after the keyed state is already gone.
     */
    public synchronized void initialize(IBin singleDedicatedBin)
    {
        if (null != bins_)
        {
            bins_.clear();
            bins_ = null;
        }

        if (null != binAssigner_)
        {
            binAssigner_.close();
            binAssigner_ = null;
        }

        if (null != binFactory_)
        {
            binFactory_.close();
            binFactory_ = null;
        }

        singleDedicatedBin_ = singleDedicatedBin;
        singleDedicatedBin_.setMultiBinManager(this);
    }

    public final boolean hasSingleDedicatedBin()
    {
        return null != singleDedicatedBin_;
    }

    public final IBin getSingleDedicatedBin()
    {
        return singleDedicatedBin_;
    }

    /**
     * In dedicated mode only that bin is closed. Otherwise each bin is closed, the map is emptied
     * and the assigner and factory are closed.
     */
    public synchronized void close()
    {

        if (hasSingleDedicatedBin())
        {
            getSingleDedicatedBin().close();
        }
        else
        {
            size_ = 0;

            for (Iterator it = bins_.valueIterator(); it.hasNext(); )
            {
                ((IBin) it.next()).close();
            }

            bins_.clear();

            binAssigner_.close();
            binFactory_.close();
        }
    }

    /**
     * Leaves dedicated mode. A null assigner or factory keeps the current one and falls back to a
     * default only when none is set. For example, a second call of initialize(null, null, true)
     * keeps the existing bins and only updates the popping flag.
     */
    public synchronized void initialize(
            IBinAssigner binAssigner, IBinFactory binFactory, boolean optimizeForPoppingAll)
    {
        singleDedicatedBin_ = null;

        optimizeForPoppingAll_ = optimizeForPoppingAll;

        boolean binAssignerHasChanged = false;

        if (null != binAssigner)
        {
            if (null != binAssigner_)
            {
                binAssigner_.close();
            }

            binAssigner_ = binAssigner;
            binAssignerHasChanged = true;
        }
        else if (null == binAssigner_)
        {
            binAssigner_ = new DefaultBinAssigner();
            binAssignerHasChanged = true;
        }

        // Only a new assigner resets the cursor, hit count, size and map, with the new map sized
        // from getInitialNumberOfBins; passing only a new factory keeps the existing bins.
        if (binAssignerHasChanged)
        {
            binAssigner_.setMultiBinManager(this);

            lastAccessedHits_ = 0;
            lastAccessedBin_ = 0;
            size_ = 0;

            if (null != bins_)
            {
                bins_.clear();
            }

            bins_ = new ArrayMap(binAssigner_.getInitialNumberOfBins());
        }

        if (null != binFactory)
        {
            if (null != binFactory_)
            {
                binFactory_.close();
            }

            binFactory_ = binFactory;
            binFactory_.setMultiBinManager(this);
        }
        else if (null == binFactory_)
        {
            binFactory_ = new DefaultBinFactory();
            binFactory_.setMultiBinManager(this);
        }
    }

    public void setMultiBinEventThread(MultiBinEventThread eventThread)
    {
        eventThread_ = eventThread;
    }

    public MultiBinEventThread getMultiBinEventThread()
    {
        return eventThread_;
    }

    public synchronized String toString()
    {
        return "DefaultMultiBinManager (" +
                " number of bins - " + (hasSingleDedicatedBin() ? 1 : bins_.size()) +
                "; size - " + size() +
                "; last accessed bin - " + lastAccessedBin_ +
                "; last accessed hits - " + lastAccessedHits_ +
                "; keys - " + (hasSingleDedicatedBin() ? "[none for dedicated bin]" : bins_.keySet().toString()) +
                " )";
    }

    /**
     * Writes one line per bin, and shows the posted count only when it differs from the popped
     * count, e.g. posted 5 and popped 5 gives "size = 0, popped = 5, ...". Returns an empty string
     * when there is no map or it is empty.
     */
    public synchronized String getStatistics()
    {
        StringBuffer sb = new StringBuffer(100);

        if (null != bins_ && !bins_.isEmpty())
        {
            for (Iterator it = bins_.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) it.next();
                IBin bin = (IBin) entry.getValue();

                sb.append("\n\t\tsize = ").append(bin.size());

                if (bin.getCountPosted() != bin.getCountPopped())
                {
                    sb.append(", posted = ").append(bin.getCountPosted());
                }

                sb.append(", popped = ").append(bin.getCountPopped())
                        .append(", weight = ").append(binAssigner_.getBinWeight(entry.getKey())).append(", bin = ").append(entry.getKey());
            }
        }

        return sb.toString();
    }

    public boolean equals(Object object)
    {
        return object == this ||
                (object instanceof DefaultMultiBinManager && equals((DefaultMultiBinManager) object));
    }

    /**
     * Locks this manager and then the other one, and compares either the dedicated bins or the
     * whole bin maps.
     */
    public synchronized boolean equals(DefaultMultiBinManager queueManager)
    {
        synchronized (queueManager)
        {
            return hasSingleDedicatedBin() ?
                    getSingleDedicatedBin().equals(queueManager.getSingleDedicatedBin()) :
                    bins_.equals(queueManager.bins_);
        }
    }

    //----------------[ IQueue ]-----------------

    public synchronized void clear()
    {
        if (hasSingleDedicatedBin())
        {
            getSingleDedicatedBin().clear();
        }
        else
        {
            // size_ is rebuilt from the bins' sizes after each clear instead of being set once, so
            // it matches whatever each bin holds afterwards.
            size_ = 0;

            for (Iterator it = bins_.values().iterator(); it.hasNext(); )
            {
                IBin bin = ((IBin) it.next());
                bin.clear();
                size_ += bin.size();
            }
        }
    }

    public synchronized boolean isEmpty()
    {
        return 0 == size();
    }

    public synchronized int size()
    {
        return hasSingleDedicatedBin() ? getSingleDedicatedBin().size() : size_;
    }

    /**
     * eventThread_ must be set, since a null one makes the synchronized block throw
     * NullPointerException. Acts only in dedicated mode, where size_ is a separate counter.
     * Example: size_ 0 with offset 3 wakes the dispatch thread and gives 3; size_ 2 with offset -3
     * throws and leaves size_ at 2.
     */
    public void adjustSize(int offset)
    {
        // lock the event thread first, then this manager
        synchronized (eventThread_)
        {
            synchronized (this)
            {
                if (hasSingleDedicatedBin())
                {
                    if (0 > size_ + offset)
                    {
                        throw
                                new IllegalStateException(
                                        "Unable to adjust DefaultMultiBinManager size by " + offset +
                                                " because it will result in the invalid size of " + (size_ + offset));
                    }

                    if (0 == size_ && 0 < offset)
                    {
                        eventThread_.notifyDispatchThread();
                    }

                    size_ += offset;
                }
            }
        }
    }

    /**
     * Reads from the bin under the round-robin cursor without moving the cursor or the hit count.
     */
    public synchronized Object front()
    {
        return ((IBin) (hasSingleDedicatedBin() ? getSingleDedicatedBin() : bins_.get(lastAccessedBin_))).front();
    }

    public synchronized Object back()
    {
        return ((IBin) (hasSingleDedicatedBin() ? getSingleDedicatedBin() : bins_.get(lastAccessedBin_))).back();
    }

    /**
     * In keyed mode size_ grows by the bin's measured change, so a push that leaves the bin size
     * unchanged adds 0. Returns false only when the key has no bin and no new bin may be created.
     */
    public synchronized boolean add(Object object)
    {
        if (hasSingleDedicatedBin())
        {
            getSingleDedicatedBin().push(object);
        }
        else
        {
            Object binKey = binAssigner_.getBinKey(object);

            IBin bin = getBin(binKey);
            if (null != bin)
            {
                int oldBinSize = bin.size();
                bin.push(object);
                size_ += bin.size() - oldBinSize;
            }
            else
            {
                GlobalSystem.getLogFacility().warning().write("failed to add object to queue; no bin for - " +
                        binKey + "; number of bins - " + bins_.size() + "; max number of bins - " +
                        binAssigner_.getMaxNumberOfBins());
                return false;
            }
        }
        return true;
    }

    /**
     * The boolean from add is dropped, so a failed push shows only in the log.
     */
    public void push(Object object)
    {
        add(object);
    }

    /**
     * Same routing as add, but a missing bin is only logged.
     */
    public synchronized void pushFront(Object object)
    {
        if (hasSingleDedicatedBin())
        {
            getSingleDedicatedBin().pushFront(object);
        }
        else
        {
            Object binKey = binAssigner_.getBinKey(object);

            IBin bin = getBin(binKey);
            if (null != bin)
            {
                int oldBinSize = bin.size();
                bin.pushFront(object);
                size_ += bin.size() - oldBinSize;
            }
            else
            {
                GlobalSystem.getLogFacility().warning().write("failed to push object to queue's front; no bin for - " +
                        binKey + "; number of bins - " + bins_.size() + "; max number of bins - " +
                        binAssigner_.getMaxNumberOfBins());
            }
        }
    }

    public synchronized Object pop()
    {
        if (hasSingleDedicatedBin())
        {
            return getSingleDedicatedBin().pop();
        }

        if (0 == size_)
        {
            return null;
        }
        else
        {
            if (0 > size_)
            {
                throw new IndexOutOfBoundsException("No entries in the DefaultMultiBinManager; size = " + size_);
            }
        }

        // The weight check runs before taking an item. Example with bins A (weight 2) and B
        // (weight 1), both full: pops come A, A, B, A, A, B, since each switch resets the hit
        // count.
        if (lastAccessedHits_ >= binAssigner_.getBinWeight(bins_.getKey(lastAccessedBin_))) // the bin has used up its weight, move on to the next one
        {
            switchToNextBin();
        }

        IBin bin = (IBin) bins_.get(lastAccessedBin_);

        // If the current bin is empty, the loop below scans the other bins in circular order
        // starting just after the cursor. It pops from the first one that has items, but the hit
        // still counts against the current bin and the cursor stays put. With three bins and the
        // cursor at 2, it checks 0 and then 1.
        if (!bin.isEmpty())
        {
            ++lastAccessedHits_;
            int oldBinSize = bin.size();
            Object obj = bin.pop();
            size_ += bin.size() - oldBinSize;
            return obj;
        }
        else
        {
            // try to find the bin which is not empty
            int idx;
            if (lastAccessedBin_ == bins_.size() - 1)
            {
                idx = 0;
            }
            else
            {
                idx = lastAccessedBin_ + 1;
            }

            while (idx != lastAccessedBin_)
            {
                bin = (IBin) bins_.get(idx);

                if (!bin.isEmpty())
                {
                    ++lastAccessedHits_;
                    int oldBinSize = bin.size();
                    Object obj = bin.pop();
                    size_ += bin.size() - oldBinSize;
                    return obj;
                }

                if (idx == bins_.size() - 1)
                {
                    idx = 0;
                }
                else
                {
                    ++idx;
                }
            }

            // should never happen as by now we should have found some item in the queues
            throw new IndexOutOfBoundsException("No entries in the DefaultMultiBinManager but size=" + size());
        }
    }

    /**
     * Swaps the current bin for a new empty one under the same key and index, then drains the old
     * one. The hit count grows by the whole drained size, so the next call moves on to another
     * bin. Any exception is printed and null is returned.
     */
    public synchronized Object popAll()
    {
        if (hasSingleDedicatedBin())
        {
            return getSingleDedicatedBin().popAll();
        }

        if (0 == size_)
        {
            return null;
        }
        else
        {
            if (0 > size_)
            {
                throw new IndexOutOfBoundsException("No entries in the DefaultMultiBinManager; size = " + size_);
            }
        }

        if (lastAccessedHits_ >= binAssigner_.getBinWeight(bins_.getKey(lastAccessedBin_))) // the bin has used up its weight, move on to the next one
        {
            switchToNextBin();
        }

        try
        {
            IBin bin = (IBin) bins_.get(lastAccessedBin_);

            // replace the bin with a new empty one
            Object binKey = bins_.getKey(lastAccessedBin_);

            IBin newBin = binFactory_.createBin(binKey, optimizeForPoppingAll_);

            newBin.setMultiBinManager(this);

            bins_.add(lastAccessedBin_, binKey, newBin);

            // These sizes are read from the old bin before its popAll empties it.
            lastAccessedHits_ += bin.size();
            size_ -= bin.size();

            return bin.popAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * In keyed mode this walks over the bins themselves, not over the queued items.
     */
    public synchronized Iterator iterator()
    {
        return hasSingleDedicatedBin() ? getSingleDedicatedBin().iterator() : bins_.values().iterator();
    }

    public synchronized IBin removeBin(Object binKey)
    {
        if (!hasSingleDedicatedBin())
        {
            // The index is taken before the removal, so the cursor can be fixed after the entries
            // behind it shift. Example: bins [A, B, C] with the cursor at 2 (C); removing A leaves
            // the cursor at 1, still on C.
            int binIdx = bins_.indexOfKey(binKey);

            if (0 > binIdx)
            {
                return null;
            }
            else
            {
                IBin bin = (IBin) bins_.remove(binKey);
                if (null != bin)
                {
                    size_ -= bin.size();
                    // The removed bin's items no longer count toward size_, and the bin is closed
                    // before it is returned.
                    bin.close();

                    if (binIdx < lastAccessedBin_)
                    {
                        --lastAccessedBin_;
                    }
                    else if (binIdx == lastAccessedBin_)
                    {
                        // Removing the current bin moves the cursor on and resets its hit count.
                        switchToNextBin();
                    }
                }
                else
                {
                    if (binIdx == lastAccessedBin_)
                    {
                        switchToNextBin();
                    }
                    GlobalSystem.getLogFacility().warning().write(this, new Object[]{"remove bin:  key - ", binKey, "; bin idx - ", new Integer(binIdx)});
                }

                return bin;
            }
        }

        // Dedicated mode has no keyed bins, so it always returns null.
        return null;
    }

    public int getBinCount()
    {
        return hasSingleDedicatedBin() ? 1 : bins_.size();
    }

    public synchronized void onMultiBinEventThreadIsEmpty()
    {
        if (hasSingleDedicatedBin())
        {
            getSingleDedicatedBin().onMultiBinEventThreadIsEmpty();
        }
        else
        {
            // iterate from the last bin to the first
            for (int i = bins_.size() - 1; 0 <= i; --i)
            {
                ((IBin) bins_.get(i)).onMultiBinEventThreadIsEmpty();
            }
        }
    }

    protected IBin getBin(Object key)
    {
        if (hasSingleDedicatedBin())
        {
            return getSingleDedicatedBin();
        }

        // A bin is created lazily only while the map holds fewer bins than getMaxNumberOfBins;
        // otherwise an unknown key yields null. DefaultBinAssigner returns itself as the only key
        // and allows one bin, so the default setup uses a single bin.
        IBin bin = (IBin) bins_.get(key);
        if (null == bin && bins_.size() < binAssigner_.getMaxNumberOfBins())
        {
            bin = binFactory_.createBin(key, optimizeForPoppingAll_);
            bin.setMultiBinManager(this);
            bins_.add(key, bin);
        }

        return bin;
    }

    protected void switchToNextBin()
    {
        if (!hasSingleDedicatedBin())
        {
            // Wraps to 0 after the last index. With an empty map, size minus one is -1, so the
            // cursor stays at 0.
            if (lastAccessedBin_ >= bins_.size() - 1) // last bin
            {
                lastAccessedBin_ = 0;
            }
            else
            {
                ++lastAccessedBin_;
            }

            lastAccessedHits_ = 0;
        }
    }

    protected MultiBinEventThread eventThread_;
    protected IBinAssigner binAssigner_;
    protected IBinFactory binFactory_;
    protected IBin singleDedicatedBin_;
    /**
     * Index into bins_ of the bin that pop and popAll serve next.
     */
    protected int lastAccessedBin_;
    protected ArrayMap bins_;
    /**
     * Items taken since the cursor last moved, compared against that bin's weight.
     */
    protected int lastAccessedHits_;
    /**
     * Total items across the bins in keyed mode; in dedicated mode, the counter kept by
     * adjustSize.
     */
    protected int size_;
    protected boolean optimizeForPoppingAll_;

    /**
     * Flag to control debug information dump to the stdout
     */
    private static final boolean DEBUG = false;
}
