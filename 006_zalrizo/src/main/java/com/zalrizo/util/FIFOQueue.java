package com.zalrizo.util;

import com.zalrizo.util.diagnostics.IDiagnosable;

/**
 * Queue implementation keeping stored objects in a linked list of
 * slots; popped slots are kept in a free list and reused.
 */
public final class FIFOQueue {
	/**
	 * Default FIFO initial capacity.
	 */
	public static final int DFLT_CAPACITY = 1024;
	/**
	 * Static storage slot type.
	 */
	static class Slot {
		Object data_;
		Slot next_;
	}
	int size_ = 0;
	int capacity_ = 0;
	String name_ = null;
    FIFODiagnosable diagnozible_;

	Slot usedHead_ = null;
	Slot usedTail_ = null;
	
	Slot freeHead_ = null;
	Slot freeTail_ = null;
	/**
	 * Class constructor creating queue with default capacity.
	 * @param name name of queue
	 */
	public FIFOQueue(String name) {
		this(name, DFLT_CAPACITY);
	}
	/**
	 * Class constructor creating queue with fixed capacity.
	 * @param name name of queue
	 * @param capacity initial capacity.
	 */
	public FIFOQueue(String name, int capacity) {
		name_ = name;
        if (GlobalSystem.getDiagnosticsCenter() != null) {
            GlobalSystem.getDiagnosticsCenter().registerDiagnosable(
                diagnozible_ = new FIFODiagnosable(name));
        }
		this.setCapacity(capacity);
	}
	/**
	 * Pushes data object to the end of queue.
	 * @param data object to store in queue
	 */
	public void push(Object data) {
		// Null is ignored rather than stored, because pop() uses null to report an empty queue.
		if (data == null)
			return;
		if (freeHead_ == null) {
			// The free list is empty, so capacity doubles before taking a slot: 1024 grows to 2048
			// by adding 1024 free slots. The max with 1 lets a zero-capacity queue grow to 1.
			this.setCapacity(Math.max(this.getCapacity() * 2, 1));
		}
		Slot slot = freeHead_;
		freeHead_ = freeHead_.next_;
		// Clearing the tail keeps the free list consistent, so pop() and setCapacity() start a
		// fresh list instead of linking onto a slot now in use.
		if (freeHead_ == null)
			freeTail_ = null;
		slot.data_ = data;
		slot.next_ = null;
		if (usedHead_ == null) {
			usedHead_ = slot;
		}
		if (usedTail_ != null)
			usedTail_.next_ = slot;
		usedTail_ = slot;
		size_++;
	}
	/**
	 * Pops data object from the begining of queue.
	 * @return object from the begining of queue,
	 * or null if queue is empty.
	 */
	public Object pop() {
		Object retVal = null;
		if (usedHead_ != null) {
			Slot slot = usedHead_;
			retVal = slot.data_;
			usedHead_ = slot.next_;
			if (usedHead_ == null)
				usedTail_ = null;
			// Dropping the data reference keeps a reused slot from holding the popped object
			// alive.
			slot.data_ = null;
			slot.next_ = null;
			// place poped slot into free list
			if (freeHead_ == null)
				freeHead_ = slot;
			if (freeTail_ != null)
				freeTail_.next_ = slot;
			freeTail_ = slot;
			size_--;
		}
		return retVal;
	}
	/**
	 * Returns name of queue.
	 * @return name of queue.
	 */
	public String getName() {
		return name_;
	}
	/**
	 * Giving current capacity of queue.
	 * @return current capacity of queue.
	 */
	public int getCapacity() {
		return capacity_;
	}
	/**
	 * Sets new capacity for queue.
	 * @param newCapacity new queue capacity
	 * @return - current capacity of queue
	 */
	public int setCapacity(int newCapacity) {
		// Capacity only grows: smaller or equal values change nothing, and slots are never
		// released. Capacity always equals used slots plus free slots.
		if (capacity_ < newCapacity) {
			int diff = newCapacity - capacity_;
			//allocate slots 
			Slot slot = new Slot();
			slot.data_ = null;
			slot.next_ = null;
			if (freeHead_ == null) {
				freeHead_ = slot;
				freeTail_ = slot;
			} else {
				freeTail_.next_ = slot;
				freeTail_ = slot;
			}
			// The first slot was linked above, so this adds diff - 1 more; going from 0 to 1024
			// creates 1024 slots in all.
			for (int i = 1; i < diff; i++) {
				slot = new Slot();
				slot.data_ = null;
				slot.next_ = null;

				freeTail_.next_ = slot;
				freeTail_ = slot;
			}
			capacity_ = newCapacity;
		}
		return capacity_;
	}
	/**
	 * Gives current queue size.
	 * @return current queue size
	 */
	public int getSize() {
		return size_;
	}
	private class FIFODiagnosable implements IDiagnosable {

		String dName_; 

		FIFODiagnosable(String name) {
			dName_ = "FIFO Queue '" + name + "'";
		}

		public String getName() {
			return this.dName_;
		}

		public String getDiagnosticMessage() {
			return "Capacity: " + getCapacity() + "; current size: " + getSize();
		}

		public boolean isInTroubleState() {
			return false;
		}
	} 

}
