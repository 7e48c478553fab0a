package com.zalrizo.util;

import java.util.LinkedList;
import java.util.List;

/**
 * The class PersistableThresholdQueue is a variation of ThresholdQueue which
 * provides an ability to offload the extra entries into that persistent storage
 * when the size of the list exceeds the threshold level, and eliminating the
 * necessity for hard fall-back if such level is reached.
 * <br><br>
 * For this to work, the IQueuePersister implementation must be supplied.
 * Because of the nature of the problem, the persistence will be made only
 * if and when the persister is supplied. Otherwise, this class behaves
 * exactly as ThresholdQueue. There is a special method added to turn off
 * temporarily the persistence in case if for some reason there is a need
 * to operate on Persistence Storage at this time.
 * <br><br>
 * When objects are removed from the Queue using any of the removal means,
 * the queue will try to restock the list from persistent storage,
 * but the <em>exact</em> order of the objects being removed cannot be
 * guaranteed unless mutually exclusive access from several methods is guaranteed,
 * which can lead to the deadlocks. In this example,IQueuePersister must be able
 * to retrieve the object that follows the last one passed in the order of
 * persistence. If that's not achievable, because of the nature of the storage
 * being used, then the repeated objects may occur. It is <em>strongly</em>
 * recommended to look at the issue set and create such mechanism for the
 * persister if that's possible.
 *
 */
public class PersistableThresholdQueue extends ThresholdQueue {

    /**
     * Constructs a queue without a threshold and without a persister.
     */
    public PersistableThresholdQueue() {
        // With threshold 0 and no persister, every add lands in the in-memory list and nothing is
        // ever offloaded.
        this(null, 0, new LinkedList());
    }

    /**
     * Constructs a queue without a threshold and with the supplied
     * persister object.
     *
     * @param persister the persistence object
     */
    public PersistableThresholdQueue(IQueuePersister persister) {
        this(persister, 0, new LinkedList());
    }

    /**
     * Constructs a queue with a given threshold.
     * When this threshold is counted to be reached when either adding or
     * removing the element to or from the queue, this queue is attempting
     * to get a portion of the stored data (if applicable) or unload
     * the excessive entries into persistent storage.
     *
     * @param threshold the threshold for list
     */
    public PersistableThresholdQueue(int threshold) {
        this(null, threshold, new LinkedList());
    }

    /**
     * Constructs a queue without a threshold and with the supplied
     * list implementation.
     * <br><br>
     * The implementation of the list must be such that the head element
     * (which is removed first) must have an subscript <i>0</i> and all
     * adds must be performed to the tail of the list.
     *
     * @param list the implementation of the IList to be used
     */
    public PersistableThresholdQueue(List list) {
        this(null, 0, list);
    }

    /**
     * Constructs a queue with a given threshold and persister object.
     * When this threshold is counted to be reached when either adding or
     * removing the element to or from the queue, this queue is attempting
     * to get a portion of the stored data (if applicable) or unload
     * the excessive entries into persistent storage.
     *
     * @param persister the persister to be used
     * @param threshold the threshold for list
     */
    public PersistableThresholdQueue(IQueuePersister persister, int threshold) {
        this(persister, threshold, new LinkedList());
    }

    /**
     * Constructs a queue without a threshold, with the supplied persister
     * and list implementation.
     *
     * @param persister the persister to be used
     * @param list the implementation of the IList to be used
     */
    public PersistableThresholdQueue(IQueuePersister persister, List list) {
        this(persister, 0, list);
    }

    /**
     * Constructs a queue with a given threshold and the supplied
     * list implementation. When this threshold is counted to be reached
     * when either adding or removing the element to or from the queue,
     * this queue is attempting to get a portion of the stored data
     * (if applicable) or unload the excessive entries into persistent storage.
     * <br><br>
     * The implementation of the list must be such that the head element
     * (which is removed first) must have an subscript <i>0</i> and all
     * adds must be performed to the tail of the list.
     *
     * @param threshold the threshold for list
     * @param list the implementation of the IList to be used
     */
    public PersistableThresholdQueue(int threshold, List list) {
        this(null, threshold, list);
    }

    /**
     * Constructs a queue with a given threshold and the supplied
     * list implementation. When this threshold is counted to be reached
     * when either adding or removing the element to or from the queue,
     * this queue is attempting to get a portion of the stored data
     * (if applicable) or unload the excessive entries into persistent storage.
     * <br><br>
     * The implementation of the list must be such that the head element
     * (which is removed first) must have an subscript <i>0</i> and all
     * adds must be performed to the tail of the list.
     *
     * @param persister the persister to be used
     * @param threshold the threshold for list
     * @param list the implementation of the IList to be used
     */
    public PersistableThresholdQueue(IQueuePersister persister, int threshold, List list) {
        // The supplied list becomes the in-memory list as it is, with its head at index 0, and
        // popAll later builds its replacement from the same class.
        super(threshold, list);
        persister_ = persister;
        // initialize
        queuePersistsObject_ = true;
        // Adds start out going to the in-memory list; the flag turns false once the list reaches
        // the threshold, and after that adds go only to storage.
        clearToAddToList_ = true;
    }

    /**
     * Sets the default mode of how the adding to this queue should be done
     * by the <b>add(Object object)</b>, <b>push</b> and <b>pushFront</b> methods.
     * By default, push and add methods would attempt to persist the
     * object unless the object is pushed directly to the list
     * without going through the persistent storage (which doesn't
     * guarrante that the queue order will be preserved).
     * <br><br>
     * This method allows to override the default behavior and
     * set for a period only to the mode of adding which behavior
     * IS different. For instance, if the manually considered
     * object must be added directly to the list without being persistent,
     * even though the persister is present, enter false.
     * <br><br>
     * If you need to persist the objects directly, but
     * <em>not on every add performed</em>, enter <b>true</b>
     *
     * @param value the default supposed behavior
     */
    public void setPersistOnAdd(boolean value) {
        // This default is used only by add(Object), push and pushFront; the overloads that take
        // persistIfPossible ignore it.
        queuePersistsObject_ = value;
    }

    /**
     * Sets the threshold for the queue.
     * When this threshold is counted to be reached when either adding or
     * removing the element to or from the queue, this queue is attempting
     * to get a portion of the stored data (if applicable) or unload
     * the excessive entries into persistent storage.
     *
     * @param newThreshold the new threshold level
     */
    public synchronized void setThreshold(int newThreshold) {
        threshold_ = newThreshold;

        // size() here is the overall count including persisted entries, not the in-memory list
        // length. Raising the threshold never sets the flag back to true; only loadQueue and clear
        // do that.
        if (threshold_ > 0 && size() >= threshold_) {
            // this will lead us to save the additional entries into persistent storage when performing the next add
            clearToAddToList_ = false;
        }
    }

    /**
     * Loads the posible part of the queue back into list.
     * This method either is called internally when the queue is being able
     * to retrieve more data from this persistent storage being used, or
     * it can be called manually if it is necessary to restock the queue
     * from the storage.
     *
     * @param lastObjectPopped the last object having been retrieved
     * @return the amount of objects retrieved
     */
    public synchronized int loadQueue(Object lastObjectPopped) {
        // With a threshold of 0 or less, nothing is requested and the persister is not called.
        return loadQueue(lastObjectPopped, threshold_);
    }

    /**
     * Loads the posible part of the queue back into list.
     * This method either is called internally when the queue is being able
     * to retrieve more data from this persistent storage being used, or
     * it can be called manually if it is necessary to restock the queue
     * from the storage.
     *
     * @param lastObjectPopped the last object having been retrieved
     * @param amountToRetrieve the amount of hard elements
     * @return the amount of objects retrieved
     */
    public synchronized int loadQueue(Object lastObjectPopped, int amountToRetrieve) {
        // If persister has been assigned and if we can retrieve some elements
        if (null != persister_ && amountToRetrieve > 0) {
            // The persister appends straight into list_, so the size difference is the number of
            // entries it restocked.
            int countBefore = list_.size();

            try {
                // Direct adds are allowed again only when the persister reports 0 retrieved,
                // meaning storage has nothing after lastObjectPopped. Otherwise adds keep going to
                // storage, so they stay behind the entries still stored there.
                clearToAddToList_ = 0 == persister_.retrieve(lastObjectPopped, list_, amountToRetrieve);
            }
            catch (PersistentStorageException e) {
                // Anything the persister appended before throwing is still counted in the returned
                // amount.
                GlobalSystem.getLogFacility().error().write(e);

                // at this point, if the error has been thrown by persister,
                // it can indicate that, for some reasons, we were unable to retrieve
                // the data from the list. In order to continue, we will have to retrieve
                // the data into the list one way or another.
                // Despite of possible breakdown (that we will attempt, of course,
                // to eliminate on the stage of implementation), some data will be lost
                // if the breakdown occurs.
                clearToAddToList_ = true;
            }

            return list_.size() - countBefore;
        }

        // No persister or a non-positive amount leaves both the list and the flag untouched.
        return 0;
    }

    // methods inherited from ThresholdQueue

    /**
     * Returns the objects represented with the contents of the list
     *
     * @return the string representation
     */
    public synchronized String toString() {
        return "PersistableThesholdQueue ( " + list_.toString() + " )";
        // persister is not included because this is supposed to be independent
        // from persister, which, if it's a file system, will be accidentally
        // understood as the queue itself containing the file.
    }

    /**
     * Clears the Persistable Threshold Queue. <em>Do not</em> wipe out
     * the persistent storage; just clean up the existing in-memory list.
     */
    public synchronized void clear() {
        // Persisted entries stay in storage but are no longer counted. The next adds go to the
        // list again.
        size_ = 0;
        list_.clear();
        clearToAddToList_ = true;
    }

    /**
     * Returns a value which determines if queue as a list
     * doesn't contain any objects.
     *
     * @return the data
     */
    public boolean isEmpty() {
        // This reflects the overall count, so it stays false while entries remain only in storage,
        // even if the in-memory list is empty.
        return size_ == 0;
    }

    /**
     * Returns the size of the list including both list and persistence.
     *
     * @return the size of the list
     */
    public int size() {
        // Every add increments this, whether the object went to the list, to storage, or to both.
        return size_;
    }

    /**
     * Returns the reference to the last element added to the list.
     * It does't matter where the element has been dropped to -
     * into the pure list, or using the persistent storage.
     *
     * @return the object previously added
     */
    public synchronized Object back() {
        // pushFront also sets this, and neither pop nor clear resets it.
        return lastObjectAdded_;
    }

    /**
     * Adds the object to the queue based on default behavior
     * (i.e. if persister is available, object will be attempted to store
     * directly into that storage)
     * <br><br>
     * The method will always append the data to the end of the queue.
     *
     * @param object the object to add
  *
     * @return <b>true</b> on success, <b>false</b> otherwise
  */
    public boolean add(Object object) {
        return add(object, queuePersistsObject_, false);
    }

    /**
     * Pushes the object to the queue based on default behavior
     * (i.e. if persister is available, object will be attempted to store
     * directly into that storage)
     * <br><br>
     * The method will always append the data to the end of the queue.
     *
     * @param object the object to add
     */
    public void push(Object object) {
        add(object, queuePersistsObject_, false);
    }

    /**
     * Adds the object to the front of the list.
     * If persister if supplied and we are not at the
     * last element being in the in-memory queue, this code is inserting
     * a duplicate into that list.
     *
     * @param object the object to add
     */
    public void pushFront(Object object) {
        add(object, queuePersistsObject_, true);
    }

    /**
     * Adds the object to the queue. If the caller explicitly doesn't want
     * the object to be persistent (overriding the default setting), the
     * object will be directly pushed to the queue. The caller is
     * responsible for managing this on himself.
     * <br><br>
     * The method will always append the data to the end of the queue.
     *
     * @param object the object to add
     * @param persistIfPossible <b>true</b> if persistently storable,
     *        <b>false</b> if direct inclusion is effective
     *
     * @return <b>true</b> on success, <b>false</b> otherwise
     */
    public synchronized boolean add(Object object, boolean persistIfPossible) {
        return add(object, persistIfPossible, false);
    }

    /**
     * Adds the object to the queue. If the caller explicitly doesn't want
     * the object to be persistent (overriding the default setting), the
     * object will be directly pushed to the queue. The caller is
     * responsible for managing this on himself.
     *
     * @param object the object to add
  * @param persistIfPossible <b>true</b> if persistently storable,
     *        <b>false</b> if direct inclusion is effective
     * @param inFront if <b>true</b>, the element will be inserted at
     *        the head of the queue
     *
     * @return <b>true</b> on success, <b>false</b> otherwise
  */
    public synchronized boolean add(Object object, boolean persistIfPossible, boolean inFront) {
        // It starts true, so when no persist is attempted, only the threshold and the flag decide
        // whether the object enters the list.
        boolean persistSuccessful = true;

        // if user requested persistent addition, persister is available,
        // and we are required to offload the data into our persistent storage
        if (persistIfPossible && null != persister_) {
            // it is directly possible down the line of persister that it will throw.
            // In this case, it is considered that the object has not been persisted.
            try {
                // If this succeeds while adding to the list is still clear, the object is both
                // persisted and appended to the list below.
                persister_.persistObject(object);
            }
            catch (PersistentStorageException e) {
                // A failed persist forces the object into the list, whatever the threshold or the
                // flag says.
                GlobalSystem.getLogFacility().error().write(e);

                // at this point, if the error has been thrown by persister,
                // it can indicate that, for some reasons, we were unable to record
                // the data into the storage. In order to continue, we will have to push
                // the data into the list one way or another. And by setting the
                // boolean, we will instead continue addign the data directly to the list
                // in memory.
                // Despite of possible breakdown (that we will attempt, of course,
                // to eliminate on the stage of implementation), no data will be lost
                // if the breakdown occurs.
                persistSuccessful = false;
            }
        }

        // update the meta information
        lastObjectAdded_ = object;
        // The count is raised before the object's destination is known, so a false return below
        // still counts the object, because it sits in storage.
        size_++;

        // if add to queue directly is not allowed (and a persister was present),
        // the object should not be added directly to the list
        if (!persistSuccessful || threshold_ <= 0 || clearToAddToList_) {
            // when we are desiring the data to be added to the front of the list,
            // we must insert the data to the 0 position in the list,
            // no matter how large the list may be
            if (inFront) {
                // A front insert returns before the threshold check, so pushFront never turns the
                // flag false, even if the list reaches the threshold.
                list_.add(0, object);
                return true;
            }

            if (list_.add(object)) {
                // if the object addition was successful and has caused the list to reach the threshold,
                // we must indicate that the next object should go out directly into persistent storage
                if (list_.size() >= threshold_) {
                    // Example with threshold 3: the third add makes the list size 3, and the
                    // fourth add goes to storage only. With threshold 0 this turns false on the
                    // first add; the threshold_ <= 0 test keeps later adds in the list, but a
                    // later positive setThreshold will find the flag already false.
                    clearToAddToList_ = false;
                }

                return true;
            }
        }

        // A false return means the object was kept out of the in-memory list: it went to storage
        // only, or the list refused it.
        return false;
    }

    /**
     * Retrieves an object from the queue removing it from the queue.
     *
     * @return the object retrieved from the queue
     */
    public synchronized Object pop() {
        // On an empty list this throws before size_ changes.
        Object obj = list_.remove(0);
        // about to exhaust
        if (list_.isEmpty() && false == clearToAddToList_) {
            // at this point, it is safe to retrieve the data from the list if present
            // and if the threshold has been set
            // the method will count automatically that much amount of elements will be retrieved
            // as we know for sure that those things will be available.
            loadQueue(obj);
        }

        // Restocked entries were counted when they were added, so only the popped object is
        // subtracted.
        size_--;
        return obj;
    }

    /**
     * Retrieves all objects from the queue removing them from the queue.
     * However, if persister has been assigned and queuing mode is in effect
     * (with the threshold set), the method will only retrieve the number of
     * objects equal to the threshold value.
     *
     * @return the object retrieved from the storage
     */
    public synchronized Object popAll() {
        try {
            // as long as we are retrieving all data from the list,
            // we have to replace the list with the another instance of list class
            List oldList = list_;
            // The list class needs an accessible no-arg constructor. If it has none, the exception
            // is raised before the assignment, so the queue is left unchanged and null is
            // returned.
            list_ = list_.getClass().newInstance();
            // about to exhaust
            // after the old list has been replaced by new one, we must check if we were running
            // in a queue mode - if yes, we must restock this freshly created list
            if (!oldList.isEmpty() && false == clearToAddToList_) {
                // at this point, it is safe to retrieve the data from the list
                // the method will count automatically that much amount of elements will be retrieved
                // as we know for sure that those things will be available.
                loadQueue(oldList.get(oldList.size() - 1));
            }

            // decrease the size accordingly (the add of the size considered that the object has been
            // already stored to the storage)
            size_ -= oldList.size();

            // if thresholded (queued) mode is in progress, no way to know what is being returned
            return oldList.iterator();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Callers get either an Iterator or null from this method.
        return null;
    }

    // protected fields
    protected IQueuePersister persister_;   // the persister being used
    protected boolean queuePersistsObject_; // defined how the adding should be done
    /**
     * When false, adds with a working persister go to storage only, until loadQueue finds storage
     * exhausted or clear is called.
     */
    protected boolean clearToAddToList_;    // the status showing if elements may be added directly to the in-memory list

    protected Object lastObjectAdded_;      // the last object having been added to the queue
    /**
     * This is kept apart from list_.size(), because entries held only in storage must still count.
     */
    protected int size_;                    // the overall size of the queue including persisted entries
}
