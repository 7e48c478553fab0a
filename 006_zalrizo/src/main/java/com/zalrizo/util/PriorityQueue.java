package com.zalrizo.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The class PriorityQueue is a variation of the IQueue interface
 * for the classes maintaining the lists of objects in the bins
 * according to some priority being denoted in the object.
 *
 */
public class PriorityQueue implements IQueue {
    /**
     * There is a single bin 0 with yield 1, so any priority other than 0 has no bin and is
     * rejected by add.
     */
    public PriorityQueue() {
        // Default
        bins_ = new HashMap(1);
        bins_.put(new Integer(0), new LinkedList());
        priorityAssigner_ = new DefaultPriorityAssigner();
        // Default yield is only one object of each priority.
        yieldFactors_ = new int[] { 1 };
    }

    /**
     * Constructor for both simple and linked lists which take
     * List as an initializing parameter.
     *
     */
    public PriorityQueue(List list) {
        // The caller's list is used directly as bin 0 until popAll replaces it with an ArrayList.
        bins_ = new HashMap(1);
        bins_.put(new Integer(0), list);
        priorityAssigner_ = new DefaultPriorityAssigner();
        // Default yield is only one object of each priority.
        yieldFactors_ = new int[] { 1 };
    }

    /**
     * Constructor with the pre-defined amount of priorities.
     * All priorities will have set back their yields to 1.
     *
     * @param n the amount of priorities for this queue.
     *
     * @param pAssigner the priority assigner implementation
     */
    public PriorityQueue(int n, IQueuePriorityAssigner pAssigner) {
        this(n, pAssigner, 1);
    }

    /**
     * Constructor with the pre-defined amount of priorities.
     * All priorities will yield w entries in a row.
     *
     * @param n the amount of priorities for this queue.
     *
     * @param w number of entries to be yielded
     *
     * @param pAssigner the priority assigner implementation
     */
    public PriorityQueue(int n, IQueuePriorityAssigner pAssigner, int w) {
        // set the default for yielding if the value is smaller than 1
        int window = w > 0 ? w : 1;

        // Bins are keyed by Integer 0 to n-1. pop reads yieldFactors_[0], so it needs n to be at
        // least 1.
        bins_ = new HashMap(n);
        yieldFactors_ = new int[n];

        for (int i = 0; i < n; i++) {
            bins_.put(new Integer(i), new ArrayList());
            yieldFactors_[i] = window;
        }

        priorityAssigner_ = pAssigner;
    }

    public PriorityQueue(IQueuePriorityAssigner pAssigner) {
        this(pAssigner.getWeightFactors(), pAssigner);
    }

    /**
     * Constructor with the pre-defined amount of entries per each priority.
     *
     * @param yieldFactors array of amount of entries per each priority.
     *
     * @param pAssigner the priority assigner implementation
     */
    public PriorityQueue(int[] yieldFactors, IQueuePriorityAssigner pAssigner) {
        int size = yieldFactors.length;
        yieldFactors_ = new int[size];
        bins_ = new HashMap(size);

        for (int i = 0; i < size; i++) {
            bins_.put(new Integer(i), new ArrayList());
            // A yield below 1 is raised to 1, so each bin serves at least one entry per turn. The
            // caller's array is copied, not kept.
            if (yieldFactors[i] < 1)
                yieldFactors_[i] = 1;
            else
                yieldFactors_[i] = yieldFactors[i];
        }

        priorityAssigner_ = pAssigner;
    }

    /**
     * Standart object methods
     * toString() and equals() perform like the implementation of adapted
     * classes
     *
     */
    public synchronized String toString() {
        return "Queue ( " + bins_.toString() + " )";
    }

    /**
     * Returns if the object passed to this method and the object on which
     * this method has been called are equal.
     *
     * @return the data
     */
    public boolean equals(Object object) {
        return object instanceof PriorityQueue && equals((PriorityQueue) object);
    }

    /**
     * Returns if the object passed to this method and the object on which
     * this method has been called are equal.
     *
     * @return the data
     */
    public synchronized boolean equals(PriorityQueue queue) {
        // synchronize in a row with both objects locked. In this case,
        // this guarantees both objects won't be retrieved or modified
        // while calling this method
        synchronized (queue) {
            // Only the bin contents are compared; yield factors and rotation counters are ignored.
            return bins_.equals(queue.bins_);
        }
    }

    /**
     * Clears all the bins in the queue.
     * All the created objects to hold the things will reamin intact
     */
    public synchronized void clear() {
        // The rotation position and hit count are left as they were.
        Iterator iterator = bins_.values().iterator();
        List list;

        while (iterator.hasNext()) {
            list = (List) iterator.next();
            list.clear();
        }
    }

    /**
     * Returns a value which determines if queue as a list doesn't contain
     * any objects.
     *
     * @return the data
     */
    public synchronized boolean isEmpty() {
        Iterator iterator = bins_.values().iterator();
        List list;

        while (iterator.hasNext()) {
            list = (List) iterator.next();
            if (!list.isEmpty())
                return false;
        }

        return true;
    }

    /**
     * Returns the size of the entries in the different bins
     *
     * @return the size
     */
    public synchronized int size() {
        int size = 0;
        Iterator iterator = bins_.values().iterator();
        List list;

        while (iterator.hasNext()) {
            list = (List) iterator.next();
            size += list.size();
        }

        return size;
    }

    /**
     * Returns an object that is currently in scheduled capacity.
     *
     * @return an object about to be popped
     */
    public synchronized Object front() {
        // This is the head of the current bin, which may differ from what pop returns, because pop
        // may first advance or borrow from another bin. An empty bin throws here.
        List list = (List) bins_.get(new Integer(lastAccessed_));
        return list.get(0);
    }

    /**
     * Returns an lastly added object to the queue.
     *
     * @return an object from the queue
     */
    public synchronized Object back() {
        // This is the tail of the current bin, not necessarily the object most recently added.
        List list = (List) bins_.get(new Integer(lastAccessed_));
        return list.get(list.size() - 1);
    }

    /**
     * Adds the object to the end of the queue
     *
     * @param object the object for the queue
     */
    public synchronized boolean add(Object object) {
        // get the priority and assign it
        int bin = priorityAssigner_.getPriority(object);
        // A priority outside the configured bins finds no list, so add returns false and the
        // object is dropped.
        List list = (List) bins_.get(new Integer(bin));

        if (list != null)
            return list.add(object);

        return false;
    }

    /**
     * Adds the object to the end of the queue
     *
     * @param object the object for the queue
     */
    public void push(Object object) {
        // standart behavior
        add(object);
    }

    /**
     * Adds the object to the front of the queue
     *
     * @param object the object for the queue
     */
    public synchronized void pushFront(Object object) {
        // get the priority and assign it
        int bin = priorityAssigner_.getPriority(object);
        List list = (List) bins_.get(new Integer(bin));

        // pushFront drops objects with an unknown priority silently.
        if (list != null)
            // just add it to the front
            list.add(0, object);
    }

    /**
     * Retrieves an object from the queue removing it from the queue.
     * <br><br>
     * The algorithm here is as follows:
     * <li>
     *     <lu> First of all, we must take a look on the current priority
     *          being used and it's usage factor
     * </lu>
     * <lu>
     *     If it has the entries left for that priority,
     *     we must retrieve that object, and increase the
     *     counter (regardless if it's used for the first
     *     precedent or not.
     * </lu>
     * <lu>
     *     If it is the last precedent for the queue, and the
     *     factor no longer applies, we have to retrieve
     *     the object from the next "denser" bin
     * </lu>
     * <lu>
     *     However, if the next "denser" bin is not the <b>last</b>
     *     bin found, then we must reset the counter and switch
     *     to the next position in the chain (if the position is not
     *     the last one). In this case, the respective object belonging
     *     to that bin is returned, and the counter is set to 1
     * </lu>
     * <lu>
     *     If for this precedent, there are no objects left in
     *     current precedent, then the switch is made further the
     *     array until we reach the end of the array.
     * </lu>
     * <lu>
     *    If we returned to the last accessed precedent
     *    (i.e. the one that had previously been retrieved)
     *    it is considered that the object could not be found
     *    when the last accessed precedent did not allow to
     *    return the object, and the counter switched to the
     *    next one to this last precedent.
     * </lu>
     * </li>
     *
     * If no entries are found in all the bins, the
     * IndexOutOfBoundsException is thrown (undocumented
     * behavior pattern).
     *
     * @return the object retrieved from the queue
     */
    public synchronized Object pop() {
        // check if we have to adjust the counter first
        if (lastAccessedHits_ >= yieldFactors_[lastAccessed_]) {
            // check if we are in the very last precedent in the array
            if (lastAccessed_ == yieldFactors_.length - 1) {
                // After the last bin, the rotation wraps back to bin 0.
                lastAccessed_ = 0;
            }
            else
                lastAccessed_++;

            // reset
            lastAccessedHits_ = 0;
        }

        // now get the object from the same precedent
        List list = (List) bins_.get(new Integer(lastAccessed_));

        // Example with yields {2, 1} and both bins non-empty: pops come from bin 0, bin 0, bin 1,
        // bin 0, bin 0, bin 1, and so on.
        if (!list.isEmpty()) {
            // object found, return it
            lastAccessedHits_++;
            return list.remove(0);
        }

        // at this point, we have to switch further
        // check if we are in the very last precedent in the array to use
        // the pointer properly
        int next;
        // The current bin is empty, so the other bins are scanned in order, starting after it.
        if (lastAccessed_ == yieldFactors_.length - 1) {
            next = 0;
        }
        else
            next = lastAccessed_ + 1;

        // loop around the chain while inside the array
        while (next != lastAccessed_) {
            List listNext = (List) bins_.get(new Integer(next));
            if (!listNext.isEmpty()) {
                // ok fine found it. We must adjust current one
                // to set the next value
                lastAccessedHits_++;
                // The borrowed entry counts against the current bin's quota; lastAccessed_ does
                // not move to the bin it came from.
                return listNext.remove(0);
            }

            // switch to the next one upon the chain
            if (next == yieldFactors_.length - 1)
                next = 0;
            else
                next++;
        }

        // This is thrown only after every bin has been seen empty; the rotation may already have
        // advanced.
        throw new IndexOutOfBoundsException("No entries in the queue");
    }

    /**
     * Retrieves all the objects from the queue removing them from the queue.
     * The method retrieves the objects presently only from <b>one</b>
     * queue list.
     *
     * @return the iterator over the retrieved objects
     */
    public synchronized Object popAll() {
        // check if we have to adjust the counter first
        if (lastAccessedHits_ >= yieldFactors_[lastAccessed_]) {
            // check if we are in the very last precedent in the array
            if (lastAccessed_ == yieldFactors_.length - 1) {
                lastAccessed_ = 0;
            }
            else
                lastAccessed_++;

            // reset
            lastAccessedHits_ = 0;
        }

        // Only the current bin is emptied, and it is replaced by an ArrayList whatever list type
        // it held before. Adding its size to the hits usually makes the next pop move on to the
        // next bin. An empty bin gives an empty iterator and borrows nothing.
        try {
            // the priorities here will jump from priority to priority
            List list = (List) bins_.get(new Integer(lastAccessed_));
            // we have to throw away previously used list and insert a new one
            // because of the nature of the hashmap, the list WILL be overwritten alright
            bins_.put(new Integer(lastAccessed_), new ArrayList());
            // adjust the meta information
            lastAccessedHits_ += list.size();

            // the detached list is handed out through its iterator
            return list.iterator();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Retrieves all the objects from the queue one by one.
     *
     * @return the iterator object over all collections
     */
    public synchronized Iterator iterator() {
        // The items of this iterator are the bin lists themselves, not the queued objects.
        return bins_.values().iterator();
    }

    // the presently active bins
    protected HashMap bins_;

    // the pre-definable weight factor
    protected int[] yieldFactors_;

    // the reference to the object that takes vare of
    // defining the priorities
    protected IQueuePriorityAssigner priorityAssigner_;

    // yielding variables
    protected int lastAccessed_ = 0;
    /**
     * This is the number of entries served in the current bin's turn; it is compared with
     * yieldFactors_[lastAccessed_].
     */
    protected int lastAccessedHits_ = 0;
}
