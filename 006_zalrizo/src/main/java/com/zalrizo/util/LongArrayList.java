/*
 * A growable list of primitive longs on the ArrayList pattern. It keeps values in an
 * over-allocated array of which only the first size_ slots count. Beyond indexed access and search
 * it offers natural-order sorting, a stable merge sort driven by an ILongComparator, binary
 * search, and a fail-fast iterator that compares against modCount_. Only ensureCapacity (and so
 * every add), trimToSize, remove and clear bump that counter; set and sort do not. Serialization
 * writes just the live elements, so a deserialized list has capacity equal to its size.
 */
package com.zalrizo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Random;

public class LongArrayList implements Serializable, Cloneable {
	/**
	 * The array length is the capacity, and slots at or after size_ may hold stale values.
	 */
	private transient long[] elementData_;

	private transient int size_;
	
	/**
	 * Iterators snapshot this value and fail in next() once it changes.
	 */
	private transient int modCount_;

	/** Constructs an empty vector with the default capacity of 10. */
	public LongArrayList() {
		this(10);
	}
	
	/** Constructs an empty vector with the specified initial capacity. */
	public LongArrayList(int initialCapacity) {
		// Zero is allowed; ensureCapacity then grows the array to 1 on the first add.
		if (initialCapacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
		
		elementData_ = new long[initialCapacity];
	}
	
	/** Constructs an ArrayList containing the elements of the specified array.
	 * The <tt>ArrayList</tt> instance has capacity of the size of the array.  
	 */	
	public LongArrayList(long[] values) {
		// Presizing to values.length means addAll copies without growing; a null array throws
		// NullPointerException.
		this(values.length);
		addAll(values);
	}
	/**
	 * Swaps x[a] with x[b]. 
	 */	
	private static final void swap(long x[], int a, int b) {
		long t = x[a];
		x[a] = x[b];
		x[b] = t;
	}
	
	/**
	 * Src is the auxiliary copy of the array
	 * Dest is the array being sorted
	 * low is the index in dest to start sorting
	 * high is the end index in dest to end sorting
	 */	
	private static void mergeSort(long src[], long dest[], int low, int high, ILongComparator c) {
        // src and dest must hold identical contents over [low, high); each recursion level swaps
        // their roles, sorting halves of src by using dest as scratch.
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < 7) {
			for (int i = low; i < high; i++)
				for (int j = i; j > low && (c.compare(dest[j-1], dest[j]) > 0); j--)
					swap(dest, j, j-1);
			return;
        }

        // Recursively sort halves of dest into src
        int mid = (low + high)/2;
        // After both calls, src holds each half sorted.
        mergeSort(dest, src, low, mid, c);
        mergeSort(dest, src, mid, high, c);

        // If list is already sorted, just copy from src to dest.  This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (c.compare(src[mid-1], src[mid]) <= 0) {
			System.arraycopy(src, low, dest, low, length);
			return;
        }
		
        // Merge sorted halves (now in src) into dest
        int p = low, q = mid;
		
        // On ties the left element is taken first, which makes the sort stable, e.g. left [2,5]
        // and right [3,5] merge to 2,3,5(left),5(right).
        for (int i = low; i < high; i++) 
			if (q>=high || p<mid && c.compare(src[p], src[q])<=0)
				dest[i] = src[p++];
			else 
				dest[i] = src[q++];
	}

	/**
	 * Sorts the specified range of the array using the specified ILongComparator.
	 * This sort is guaranteed to be <i>stable</i>:  equal elements will
	 * not be reordered as a result of the sort.<p>
	 */
	public static void sort(long a[], int fromIndex, int toIndex, ILongComparator c) {
		rangeCheck(a.length, fromIndex, toIndex);

        // The whole array is cloned, not just the range, so aux matches a everywhere, as
        // mergeSort's role swapping requires.
        long aux[] = a.clone();
		mergeSort(aux, a, fromIndex, toIndex, c);
	}
	
	/**
	 * Checks that fromIndex and toIndex are in range, and throws an
	 * exception if they aren't.
	 */	
	private static void rangeCheck(int arrayLen, int fromIndex, int toIndex) {
		// An empty range (fromIndex == toIndex) passes and sorts nothing.
		if (fromIndex > toIndex)
			throw new IllegalArgumentException("fromIndex(" + fromIndex + ") > toIndex(" + toIndex + ")");
		if (fromIndex < 0)
			throw new ArrayIndexOutOfBoundsException(fromIndex);
		if (toIndex > arrayLen)
			throw new ArrayIndexOutOfBoundsException(toIndex);
	}
	
	/**
	 * Trims the capacity of this <tt>ArrayList</tt> instance to be the 
	 * list's current size.  An application can use this operation to minimize 
	 * the storage of an <tt>ArrayList</tt> instance. 
	 */
	public void trimToSize() {
		modCount_++;
		int oldCapacity = elementData_.length;
		// Only a shrink reallocates, and the counter is bumped either way.
		if (size_ < oldCapacity) {
			long[] oldData = elementData_;
			elementData_ = new long[size_];
			System.arraycopy(oldData, 0, elementData_, 0, size_);
		}
	}

	/**
	 * Increases the capacity of this <tt>ArrayList</tt> instance, if 
	 * necessary, to ensure that it can hold at least the number of elements
	 * specified by the minimum capacity argument. 
	 * 
	 * @param   minCapacity   the desired minimum capacity.
	 */
	public void ensureCapacity(int minCapacity) {
		modCount_++;
		int oldCapacity = elementData_.length;
		if (minCapacity > oldCapacity) {
			long[] oldData = elementData_;
			// Growth is one and a half times plus one, e.g. capacity 10 grows to 16 and 0 grows to
			// 1; a larger minCapacity wins.
			int newCapacity = (oldCapacity * 3)/2 + 1;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			elementData_ = new long[newCapacity];
			// Only the live prefix is copied; stale slots are dropped.
			System.arraycopy(oldData, 0, elementData_, 0, size_);
		}
	}

	/**
	 * Returns the number of elements in this <tt>ArrayList</tt>.
	 */	
	public int size() {
		return size_;
	}	

	/**
	 * Tests if this <tt>ArrayList</tt> contains no elements.
	 */	
	public boolean isEmpty() {
		return size_ == 0;
	}
	
	/**
	 * Returns true if this <tt>ArrayList</tt> contains the specified element.
	 */	
	public boolean contains(long elem) {
		return indexOf(elem) >= 0;
	}
	/**
	 * Searches for the first occurence of the given argument, testing 
	 * for equality using the <tt>==</tt> operator. 
	 */
	public int indexOf(long elem) {
		// Linear scan over live elements only, so stale values past size_ are never matched.
		for (int i = 0; i < size_; i++) 
			if (elem == elementData_[i])
				return i;
		
		return -1;
	}
	
	/**
	 * Returns the index of the last occurrence of the specified object in
	 * this <tt>ArrayList</tt>.
	 */	
	public int lastIndexOf(long elem) {
		for (int i = size_-1; i >= 0; i--) 
			if (elem == elementData_[i])
				return i;
		
		return -1;
	}
	
	/**
	 * Returns a copy of this list.
	 */
	public Object clone() {
		try { 
			// super.clone copies the fields shallowly, so the array is replaced to keep the copy
			// from sharing storage; the copy's capacity equals its size.
			LongArrayList v = (LongArrayList)super.clone();

			v.elementData_ = new long[size_];
			System.arraycopy(elementData_, 0, v.elementData_, 0, size_);
			v.modCount_ = 0;
			return v;
		} catch (CloneNotSupportedException e) { 
			throw new InternalError(e.getMessage());
		}
	}
	
	/**
	 * Compares the specified Object with this <tt>LongArrayList</tt>. 
	 * Returns true if and only if the specified Object is also a LongArrayList, 
	 * both lists have the same size, and all corresponding pairs of elements 
	 * in the two lists are equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
            		return true;

		if (!(obj instanceof LongArrayList))
			return false;
		
		LongArrayList il = (LongArrayList)obj;
		// Only live elements count, so lists with different capacities can be equal.
		boolean eq = (size_ == il.size_);
		if (eq)
			for (int i=0; i<size_; i++) 
				if (elementData_[i] != il.elementData_[i]) {
					eq = false;
                    			break;
                		}
		return eq;
	}
	
	/**
	 * Returns an array containing all of the elements in this list in the 
	 * correct order. 
	 */	
	public long[] toArray() {
		long[] result = new long[size_];
		System.arraycopy(elementData_, 0, result, 0, size_);
		return result;
	}
	
	/**
	 * Returns an array containing all of the elements in this list in 
	 * the correct order.  If the list fits in the specified array, 
	 * it is returned therein.  Otherwise, a new array is allocated with 
	 * the size of this list.
	 */
	public long[] toArray(long[] a) {
		// When a is longer than the list, slots from size_ onward keep their old values.
		if (a.length < size_)
			a = new long[size_];

		System.arraycopy(elementData_, 0, a, 0, size_);
		return a;
	}
	/**
	 * Gets the element at the specified position of this list. 
	 */
	public long get(int index) {
		// The check is against size_, not capacity, so stale slots are unreachable.
		rangeCheck(index);

		return elementData_[index];
	}
	
	/**
	 * Replaces the long at the specified position in this list with the specified element. 
	 */
	public long set(int index, long element) {
		// Does not bump modCount_, so open iterators keep running and see the new value.
		rangeCheck(index);
		
		long oldValue = elementData_[index];
		elementData_[index] = element;
		return oldValue;
	}
	
	/**
	 * Appends the specified element to the end of this list.
	 */
	public boolean add(long value) {
		// The call through ensureCapacity is what bumps modCount_ for every add.
		ensureCapacity(this.size_ + 1);
		this.elementData_[this.size_++] = value;
		return true;
	}
	
	/**
	 * Appends the specified values to the end of this list.
	 */	
	public void addAll(long values[]) {	
		// A null array throws NullPointerException; an empty one adds nothing but still bumps
		// modCount_.
		ensureCapacity(this.size_ + values.length);
		System.arraycopy(values, 0, this.elementData_, this.size_, values.length);
		this.size_ += values.length;
	}
	
	/**
	 * Inserts the specified element at the specified position in this list. 
	 */
	public void add(int index, long element) {
		// index == size_ is allowed and appends.
		if (index > size_ || index < 0)
			throw new IndexOutOfBoundsException("Index: "+ index + ", Size: " + size_);

		ensureCapacity(size_ + 1);
		// Shifts the tail right by one; arraycopy handles the overlapping source and target.
		System.arraycopy(elementData_, index, elementData_, index + 1, size_ - index);
		elementData_[index] = element;
		size_++;
	}
	
	public long remove(int index) {
		rangeCheck(index);

		modCount_++;
		long oldValue = elementData_[index];

		// Removing the last element needs no shift; the old value stays in the slot past size_.
		int numMoved = size_ - index - 1;
		if (numMoved > 0)
			System.arraycopy(elementData_, index + 1, elementData_, index, numMoved);
		size_--;

		return oldValue;
	}
	
	/** 
	 * removes the first occured value from the array
	 */
	public void removeValue(long value) {
		// Only the first match is removed.
		int index = this.indexOf(value);
		if (index != -1)
			remove(index);
	}

	/**
	 * Sorts this LongArrayList into ascending numerical order. 
	 */
	public void sort() {
		// Sorts just the live prefix in ascending order, leaving stale slots alone.
		Arrays.sort(elementData_, 0, size_);
	}	

	
	/**
	 * Sorts this LongArrayList according to the order induced by the specified ILongComparator. 
	 */
	public void sort(ILongComparator c) {
		// A null comparator falls back to natural order.
		if (c == null)
			sort();
		else
			sort(elementData_, 0, size_, c);
	}

	/**
	 * Searches the ArrayList for the specified object  
	 * using the binary search algorithm.
	 */	
	public int binarySearch(long key) {
        // Requires ascending order and returns -(insertion point + 1) on a miss, e.g. [1,3,5] with
        // key 4 sets low=2 at mid=1 and high=1 at mid=2, then returns -3.
        int low = 0;
		int high = size_ - 1;
		
        while (low <= high) {
			int mid = (low + high) >> 1;
			long midVal = elementData_[mid];
			
			if (midVal<key) 
 				low = mid + 1;
			else if (midVal>key) 
  	 			high = mid - 1;
			else
				return mid; // key found
		}
        
        return -(low + 1);  // key not found.
	}	
	
	/**
	 * Searches the ArrayList for the specified object  
	 * using the binary search algorithm.
	 */	
	public int binarySearch(long key, ILongComparator c) {
		// The list must already be ordered by the same comparator; null delegates to natural
		// order.
		if (c == null)
			return binarySearch(key);
		
        int low = 0;
		int high = size_ - 1;
		
        while (low <= high) {
			int mid = (low + high) >> 1;
			long midVal = elementData_[mid];

			int cmp = c.compare(midVal, key);
			
			if (cmp <0) 
 				low = mid + 1;
			else if (cmp>0) 
  	 			high = mid - 1;
			else
				return mid; // key found
		}
        return -(low + 1);  // key not found.
	}
	
	/**
	 * Removes all of the elements from this <tt>ArrayList</tt>.  
	 * The list will be empty after this call returns. 
	 */
	public void clear() {
		// Capacity and old values are kept; only the size resets.
		modCount_++;

		this.size_ = 0;
	}
	
    /**
	 * Returns a iterator over the elements in this list in proper sequence.
	 */
	public ILongIterator iterator() {
        return new LongIterator();
    }
		
	
    /**
     * A non-static inner class, so it reads the list's size_, elementData_ and modCount_ directly;
     * it has no remove operation.
     */
    protected class LongIterator implements ILongIterator {
		int indexOfNext_;
		int expectedModCount_;
		
        public LongIterator() {
            //index of last element returned is the one before the next one that will be generated
			indexOfNext_ = 0;
			expectedModCount_ = modCount_;
        }

        public boolean hasNext() {
			// hasNext does not check modCount_; only next() fails fast.
			return indexOfNext_ < size_;
        }

        public long next() {
			if (expectedModCount_ != modCount_)
				throw new ConcurrentModificationException();
			// Returns the element and advances in one step.
			return elementData_[indexOfNext_++];
        }
    }
	
	public String toString() {
		if (this.size_ <= 0) {
			return "LongArrayList [empty]";
		}

		StringBuffer sb = new StringBuffer("LongArrayList [");
		for (int i=0; i < this.size_; i++)
			sb.append(this.elementData_[i]).append(", ");
		// Drops the trailing ", " left by the loop; the empty case returned earlier, so the buffer
		// is long enough.
		sb.setLength(sb.length()-2);
		sb.append("]");
		
		return sb.toString();
	}

	/**
	 * Instance overload for single indices, distinct from the static range check used by sort.
	 */
	private void rangeCheck(int index) {
		if (index >= size_ || index < 0)
			throw new IndexOutOfBoundsException("Index: "+ index + ", Size: " + size_);
	}
	
	/**
	 * Save the state of the <tt>ArrayList</tt> instance to a stream (that 
	 * is, serialize it).
	 */
	private synchronized void writeObject(java.io.ObjectOutputStream s) 
		throws java.io.IOException {
		// Write out any hidden stuff
		s.defaultWriteObject();
		
		// Write out element count
		s.writeInt(size_);

		// Write out all elements in the proper order.
		for (int i=0; i<size_; i++)
			s.writeLong(elementData_[i]);
	}

	/**
	 * Reconstitute the <tt>ArrayList</tt> instance from a stream (that is, 
	 * deserialize it).
	 */
	private synchronized void readObject(java.io.ObjectInputStream s)
	throws java.io.IOException, ClassNotFoundException {
		// Read in any hidden stuff
		s.defaultReadObject();

		// Read in element count and allocate array
		size_ = s.readInt();
		// A negative stored count throws NegativeArraySizeException here.
		elementData_ = new long[size_];
		
		// Read in all elements in the proper order.
      	for (int i=0; i<size_; i++)
        	elementData_[i] = s.readLong();
	}
	
	/**
	 * This interface imposes a total ordering on some collection of longs. 
	 * The ordering is imposed by the ILongComparator's compare method.
	 * It is used by <tt>LongArrayList</tt> to provide ordered lists of longs.
	 */
	public static interface ILongComparator {
		/**
		 * Compares its two arguments for order.  Returns a negative integer, zero, 
		 * or a positive integer as the first argument is less than, equal to, 
		 * or greater than the second.<p>
		 *
		 * The implementor must ensure that <tt>sgn(compare(x, y)) ==
		 * -sgn(compare(y, x))</tt> for all <tt>x</tt> and <tt>y</tt>.
		 * (This implies that <tt>compare(x, y)</tt> must throw an exception iff
		 * <tt>compare(y, x)</tt> throws an exception.)<p>
		 *
		 * The implementor must also ensure that the relation is transitive:
		 * <tt>((compare(x, y)&gt;0) && (compare(y, z)&gt;0))</tt> implies
		 * <tt>compare(x, z)&gt;0</tt>.<p>
		 *
		 * Finally, the implementer must ensure that <tt>compare(x, y)==0</tt>
		 * implies that <tt>sgn(compare(x, z))==sgn(compare(y, z))</tt> for all 
		 * <tt>z</tt>.
		 */
		int compare(long o1, long o2);
	}
	
	/**
	 * Demonstrates a serialization round trip of a LongArrayList.
	 */
	public static void main(String args[])  
		throws java.io.IOException, 
			   java.lang.ClassNotFoundException { 	
			// A round trip through a byte array shows the contents survive custom serialization.
			long arr[] = {5, 2, -1, 9, 111, -4, 1}; 
			LongArrayList il = new LongArrayList(arr);
			System.err.println(il);
			
			ByteArrayOutputStream bos= new ByteArrayOutputStream(); 
			ObjectOutputStream oos= new ObjectOutputStream(bos); 
			oos.writeObject(il); 
			oos.close(); 
			bos.close(); 
			byte[]data= bos.toByteArray(); 
					
			ObjectInputStream ois= new ObjectInputStream(new ByteArrayInputStream(data)); 
			 LongArrayList il2 = (LongArrayList) ois.readObject();
			System.err.println(il2);
	} 

	/**
	 * Times boxed ArrayList sorting against LongArrayList sorting on sz random values, each with a
	 * default-sized and a presized list.
	 */
	private static void test(int sz) {
		System.out.println("\n\n---------------------------size: "+ sz + "----------------------");
		long time = System.currentTimeMillis();
		
		Random rand = new Random();
		ArrayList al1 = new ArrayList();
		ArrayList al2 = new ArrayList(sz);
		for (int i=0; i<sz; i++){
			int value = rand.nextInt();
			al1.add(new Long(value));
			al2.add(new Long(value));
		}
		Collections.sort(al1);
		Collections.sort(al2);
		System.out.println("ArrayList: " + (System.currentTimeMillis() - time));
		time = System.currentTimeMillis();

		LongArrayList il1 = new LongArrayList();
		LongArrayList il2 = new LongArrayList(sz);
		for (int i=0; i<sz; i++){
			long value = rand.nextLong();
			il1.add(value);
			il2.add(value);
		}
		il1.sort();
		il2.sort();
		System.out.println("LongArrayList: " + (System.currentTimeMillis() - time));		
		System.out.println(" =======================================================================");
	}
	
	/*
	 * returns flag if this array is sorted
	 */
	public boolean isSorted() {
		// Sorts a copy and compares, so it costs a clone plus a sort; equal means the live
		// elements are already in ascending order.
		LongArrayList il = (LongArrayList)clone();
		
		il.sort();	
		return equals(il);
		
	}
		
	/*
	 * returns flag if this array is sorted
	 */
	public boolean isSorted(ILongComparator c) {
		// Because the comparator sort is stable, a list already ordered by c comes back unchanged
		// and compares equal.
		LongArrayList il = (LongArrayList)clone();
		
		il.sort(c);	
		return equals(il);
	}
}
