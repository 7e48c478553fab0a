package com.zalrizo.util;

import com.zalrizo.util.iterator.IIntSizedIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * see java.util.ArrayList&lt;Integer&gt;
 * 
 */

public class IntArrayList implements java.io.Serializable, Cloneable {

    /**
     * Every field is transient; writeObject and readObject alone define the stream format, and
     * this fixed value keeps old streams readable.
     */
    static final long serialVersionUID = 5110039097678890758L;

    /**
     * The array buffer into which the components of the vector are
     * stored. The capacity of the vector is the length of this array buffer.
     */
    private transient int[] elementData_;

    /**
     * The size of the vector (the number of valid elements it contais).
     */
    private transient int size_;

    /**
     * The number of times this vector has been structurally modified. Structural
     * modifications are those that change the size of the vector, or otherwise
     * perturb it in such a fashion that iterations in progress may yield
     * incorrect results.
     */
    private transient int modCount_;

    /**
     * When this flag is set, method <code>toArray()</code> will always return the
     * internal arrays (<code>elementData_</code>) whenever the list
     * is full (capacity==size), and clones share the internal array.
     */
    private transient boolean dontCreateArraysWhenPossible_;

    /**
     * Constructs an empty vector.
     */
    public IntArrayList() {
        this(10);
    }

    /**
     * Constructs an empty list with the specified initial capacity.
     * 
     * @param initialCapacity the initial capacity of the list
     * @exception IllegalArgumentException if the specified initial capacity is
     *                negative
     */
    public IntArrayList(int initialCapacity) {
        this(initialCapacity, false);
    }

    /**
     * Constructs an empty list with the specified initial capacity.
     * 
     * @param initialCapacity the initial capacity of the list
     * @param dontCreateArraysWhenPossible
     *                -...well - it depends on use, be careful.
     * @exception IllegalArgumentException if the specified initial capacity is
     *                negative
     */
    public IntArrayList(int initialCapacity, boolean dontCreateArraysWhenPossible) {
        if(initialCapacity<0) {
            throw new IllegalArgumentException("Illegal Capacity: "+initialCapacity);
        }
        // A capacity of zero is allowed; the first add then grows the buffer to one slot.
        this.elementData_ = new int[initialCapacity];
        // When set, clone() and toArray() may hand out the internal buffer itself, so a write
        // through one holder shows up in the other.
        this.dontCreateArraysWhenPossible_ = dontCreateArraysWhenPossible;
    }

    /**
     * Constructs an IntArrayList conaining the integers of the given array.
     * 
     * @param values the array containing the initial values
     */
    public IntArrayList(int[] values) {
        // A null array fails here with a NullPointerException before anything is allocated.
        this(values.length);
        addAll(values);
    }

    /**
     * Swaps i and j in 'arr'
     */
    private static final void swap(int[] arr, int i, int j) {

        int t = arr[i];
        arr[i] = arr[j];
        arr[j] = t;
    }

    /**
     * Mergesort algorithm.
     */
    private static void mergeSort(int[] src, int[] dest, int low, int high, IIntComparator c) {

        int length = high-low;
        // Ranges shorter than seven get an insertion sort done in place on dest.
        if(length<7) {
            for(int i = low; i<high; i++) {
                for(int j = i; j>low; j--) {
                    if(c.compare(dest[j-1], dest[j])>0) {
                        swap(dest, j, j-1);
                    } else {
                        break;
                    }
                }
            }
            return;
        }
        int mid = (low+high)/2;
        // The halves are sorted into src, which this level then reads from to fill dest.
        mergeSort(dest, src, low, mid, c);
        mergeSort(dest, src, mid, high, c);

        // both halves already in order: copy them over unchanged
        if(c.compare(src[mid-1], src[mid])<=0) {
            System.arraycopy(src, low, dest, low, length);
            return;
        }

        int p = low, q = mid;
        for(int i = low; i<high; i++) {
            // Ties take the left element, since only a strictly greater left value yields to the
            // right, so equal values keep their order.
            if(q<high && (p>=mid || c.compare(src[p], src[q])>0)) {
                dest[i] = src[q++];
            } else {
                dest[i] = src[p++];
            }
        }
    }

    /**
     * Sorts the given range of the array using the given comparator.
     */
    public static void sort(int a[], int fromIndex, int toIndex, IIntComparator c) {

        rangeCheck(a.length, fromIndex, toIndex);
        // aux is a full copy of the array, so the indices in the range line up in both buffers.
        int[] aux = a.clone();
        mergeSort(aux, a, fromIndex, toIndex, c);
    }

    private static void rangeCheck(int arrayLen, int fromIndex, int toIndex) {

        // A reversed range is reported as IllegalArgumentException before either bound is checked
        // against the array.
        if(fromIndex>toIndex) throw new IllegalArgumentException("fromIndex("+fromIndex+") > toIndex("+toIndex+")");
        if(fromIndex<0) throw new ArrayIndexOutOfBoundsException(fromIndex);
        if(toIndex>arrayLen) throw new ArrayIndexOutOfBoundsException(toIndex);
    }

    /**
     * Trims the capacity of this vector to be the vector's current size. An
     * application can use this operation to minimize the storage of the vector.
     */
    public void trimToSize() {

        // This counts as a change even when nothing shrinks, so open iterators fail on their next
        // call.
        modCount_++;
        int oldCapacity = elementData_.length;
        if(size_<oldCapacity) {
            int oldData[] = elementData_;
            elementData_ = new int[size_];
            System.arraycopy(oldData, 0, elementData_, 0, size_);
        }
    }

    /**
     * Increases the capacity of this vector, if necessary, to ensure that it can
     * hold at least the number of elements specified by the minimum capacity
     * argument.
     * 
     * @param minCapacity the desired minimum capacity
     */
    public void ensureCapacity(int minCapacity) {

        // Every add passes through here, so each add moves modCount_ and breaks open iterators.
        modCount_++;
        int oldCapacity = elementData_.length;
        if(minCapacity>oldCapacity) {
            int oldData[] = elementData_;
            // Growth is by half plus one: capacity 10 becomes 16, and 0 becomes 1, so an empty
            // buffer can still grow.
            int newCapacity = (oldCapacity*3)/2+1;
            if(newCapacity<minCapacity) newCapacity = minCapacity;
            elementData_ = new int[newCapacity];
            System.arraycopy(oldData, 0, elementData_, 0, size_);
        }
    }

    /**
     * Returns the number of components in this vector.
     * 
     * @return the number of components in this vector
     */
    public int size() {

        return size_;
    }

    /**
     * Tests if this vector has no components.
     * 
     * @return <code>true</code> if and only if this vector has no components,
     *         that is, its size is zero; <code>false</code> otherwise.
     */
    public boolean isEmpty() {

        return size_==0;
    }

    /**
     * Tests if the specified value is a component in this vector.
     * 
     * @param elem a value
     * @return <code>true</code> if and only if the specified value is
     *         contained in this vector; <code>false</code> otherwise.
     */
    public boolean contains(int elem) {

        return indexOf(elem)>=0;
    }

    /**
     * Searches for the first occurence of the given argument.
     * 
     * @param elem a value.
     * @return the index of the first occurrence of the argument in this vector;
     *         -1 if the value is not found.
     */
    public int indexOf(int elem) {

        for(int i = 0; i<size_; i++) {
            if(elem==elementData_[i]) return i;
        }
        return -1;
    }

    /**
     * Returns the index of the last occurrence of the specified value in this
     * vector.
     * 
     * @param elem the desired component.
     * @return the index of the last occurrence of the specified value in this
     *         vector; returns -1 if the value is not found.
     */
    public int lastIndexOf(int elem) {

        for(int i = size_-1; i>=0; i--) {
            if(elem==elementData_[i]) return i;
        }
        return -1;
    }

    /**
     * Returns a clone of this vector. Unless
     * <code>dontCreateArraysWhenPossible_</code> is set, the copy will contain a
     * copy of the internal data array; otherwise it shares the original array.
     * 
     * @return a clone of this vector.
     */
    @Override public IntArrayList clone() {

        try {
            IntArrayList v = (IntArrayList) super.clone();
            // A clone that shares the buffer also keeps the flag, so it hands out the same array
            // as well.
            v.dontCreateArraysWhenPossible_ = dontCreateArraysWhenPossible_;
            if(dontCreateArraysWhenPossible_) {
                // Both lists write into this one buffer until one of them grows or trims, which
                // gives it a new array.
                v.elementData_ = elementData_;
            } else {
                // The copy's capacity equals the size: three elements in a buffer of ten give a
                // clone with capacity three.
                v.elementData_ = new int[size_];
                System.arraycopy(elementData_, 0, v.elementData_, 0, size_);
            }
            // The copy starts with its own count, so iterators on the source are not tied to it.
            v.modCount_ = 0;
            return v;
        }
        catch(CloneNotSupportedException e) {
            // this shouldn't happen, since we are Cloneable
            throw new InternalError(e.getMessage());
        }
    }

    @Override public boolean equals(Object obj) {

        if(this==obj) return true;
        if(!(obj instanceof IntArrayList)) return false;
        // Only the valid elements are compared; capacity and the sharing flag play no part.
        boolean eq = size_==((IntArrayList) obj).size_;
        if(eq) {
            for(int i = 0; i<size_; i++)
                if(elementData_[i]!=((IntArrayList) obj).elementData_[i]) {
                    eq = false;
                    break;
                }
        }
        return eq;
    }

    /**
     * @return an array of integer's containing the integers of this
     * IntArrayList.
     */
    public int[] toArray() {

        int[] result;
        if(dontCreateArraysWhenPossible_&&elementData_.length==size_) {
            // The caller gets the live buffer, so writing into the result changes this list.
            result = elementData_;
        } else {
            result = new int[size_];
            System.arraycopy(elementData_, 0, result, 0, size_);
        }
        return result;
    }

    /**
     * Copies the integers of this IntArrayList into the given array. If the
     * array <code>a</code> is shorter than necessary to store the integers, a
     * new array with the correct size is allocated. If the array
     * <code>a</code> is longer than necessary, then the unoccupied slots of
     * the array get unjustified values (use the <code>size()</code> method to
     * determine which values are valid).
     * 
     * @return the array given as parameter, possibly another array.
     */
    public int[] toArray(int a[]) {

        // Only a too-short array is replaced; a null array fails with a NullPointerException.
        if(a.length<size_) {
            a = new int[size_];
        }
        System.arraycopy(elementData_, 0, a, 0, size_);

        return a;
    }

    //
    //      Positional Access Operations
    //
    //

    /**
     * Returns the element at the specified position in this <tt>IntArrayList</tt>.
     * 
     * @param index index of element to return.
     * @return value at the specified position in this <tt>IntArrayList</tt>.
     * @throws IndexOutOfBoundsException index is out of range (index &lt;
     *                 0 || index &gt;= size()).
     */
    public int get(int index) {

        rangeCheck(index);
        return elementData_[index];
    }

    /**
     * Replaces the element at the specified position in this <tt>Vector</tt>
     * with the specified value.
     * 
     * @param index index of element to replace.
     * @param element element to be stored at the specified position.
     * @return the element previously at the specified position.
     * @throws IndexOutOfBoundsException index out of range (index &lt; 0 || index &gt;=
     * size()).
     */
    public int set(int index, int element) {

        // set leaves modCount_ alone, so overwriting a value while iterating is not reported.
        rangeCheck(index);
        int oldValue = elementData_[index];
        elementData_[index] = element;
        return oldValue;
    }

    /**
     * Appends the specified element to the end of this Vector.
     * 
     * @param value element to be appended to this Vector.
     * @return <tt>true</tt> (as per the general contract of Collection.add).
     */
    public boolean add(int value) {

        ensureCapacity(size_+1);
        elementData_[size_++] = value;
        return true;
    }

    /**
     * Appends all the integer's of the given array to this <tt>IntArrayList</tt>.
     * 
     * @param values the array of integer to add
     */
    public void addAll(int[] values) {
        ensureCapacity(size_+values.length);
        System.arraycopy(values, 0, elementData_, size_, values.length);
        size_ += values.length;
    }

    /**
     * Inserts the given array into the list. Values of the list unmodified by
     * this operation has either smaller indices or greater indices than index+
     * values.size().
     * 
     * @throws IndexOutOfBoundsException index out of range (index &lt; 0 || index &gt;
     * size()).
     */
    public void addAll(int index, int[] values) {

        if(index>size_||index<0) throw new IndexOutOfBoundsException("Index: "+index+", size: "
                                                                     +size_);
        ensureCapacity(size_+values.length);
        // Shift the tail first, then fill the gap; arraycopy copes with the overlap inside one
        // buffer.
        System.arraycopy(elementData_, index, elementData_, index+values.length, size_-index);
        System.arraycopy(values, 0, elementData_, index, values.length);
        size_ += values.length;
    }

    /**
     * Appends all values of the given IntArrayList to this <tt>IntArrayList</tt>.
     * 
     * @param l the IntArrayList whose values are added to this list
     */
    public void addAll(IntArrayList l) {

        // l.size_ is read before size_ changes, so adding a list to itself doubles it.
        ensureCapacity(size_+l.size_);
        System.arraycopy(l.elementData_, 0, elementData_, size_, l.size_);
        size_ += l.size_;
    }

    /**
     * Inserts the specified element at the specified position in this List.
     * Shifts the element currently at that position (if any) and any
     * subsequent elements to the right (adds one to their indices).
     * 
     * @param index index at which the specified element is to be inserted.
     * @param element element to be inserted.
     * @throws IndexOutOfBoundsException index is out of range (index &lt; 0 || index &gt;
     * size()).
     */
    public void add(int index, int element) {

        if(index>size_||index<0) throw new IndexOutOfBoundsException("Index: "+index+", size: "
                                                                     +size_);
        ensureCapacity(size_+1);
        System.arraycopy(elementData_, index, elementData_, index+1, size_-index);
        elementData_[index] = element;
        size_++;
    }

    /**
     * Removes the element at the specified position in this Vector. Shifts any
     * subsequent elements to the left (subtracts one from their indices).
     * 
     * @return element that was removed from the Vector.
     * @exception IndexOutOfBoundsException index out of range (index &lt; 0 ||
     *                    index &gt;= size()).
     */
    public int remove(int index) {

        rangeCheck(index);
        modCount_++;
        int oldValue = elementData_[index];
        // Removing the last element moves nothing: size 5 at index 4 gives zero.
        int numMoved = size_-index-1;
        if(numMoved>0) {
            System.arraycopy(elementData_, index+1, elementData_, index, numMoved);
        }
        size_--;
        return oldValue;
    }

    public void removeValue(int value) {

        final int index = indexOf(value);
        if(index!=-1) {
            remove(index);
        }
    }

    /**
     * Sorts this vector. This vector will be hold into its <b>natural
     * ascending</b> order.
     */
    public void sort() {

        // Only the valid part is sorted; stale slots past size_ stay untouched.
        java.util.Arrays.sort(elementData_, 0, size_);
    }

    /**
     * Sorts this vector. This vector will be hold into an order defined through
     * the given IntComparator.
     */
    public void sort(IIntComparator c) {

        // A null comparator falls back to natural ascending order.
        if(c==null) sort();
        else
          sort(elementData_, 0, size_, c);
    }

    /**
     * Searches for the specified value using the binary search algorithm,
     * assuming natural ascending order.
     * 
     * @param key the desired value
     */
    public int binarySearch(int key) {

        int low = 0;
        // The list must already be in ascending order, or the result means nothing.
        int high = size_-1;
        while(low<=high) {
            int mid = (low+high)/2;
            int midVal = elementData_[mid];
            if(midVal<key) {
                low = mid+1;
            } else if(midVal<=key) {
                return mid;
            } else high = mid-1;
        }
        // A miss yields minus the insertion point minus one: searching [2, 4] for 3 ends with low
        // 1 and returns -2.
        return -(low+1); // key not found
    }

    /**
     * Searches for the specified object using to the binary search algorithm.
     * 
     * @param key the desired value
     * @param c the comparator to use for comparison of the values
     */
    public int binarySearch(int key, IIntComparator c) {

        // The list must be in the order the comparator defines.
        if(c==null) return binarySearch(key);
        int low = 0;
        int high = size_-1;
        while(low<=high) {
            int mid = (low+high)/2;
            int midVal = elementData_[mid];
            int cmp = c.compare(midVal, key);
            if(cmp<0) {
                low = mid+1;
            } else if(cmp<=0) {
                return mid;
            } else high = mid-1;
        }
        return -(low+1); // key not found
    }

    /**
     * Removes all of the elements from this Vector. The Vector will be empty
     * after this call returns (unless it throws an exception).
     */
    public void clear() {

        modCount_++;
        // Old values stay in the buffer and the capacity is kept; they are overwritten by later
        // adds.
        size_ = 0;
    }

    /**
     * Returns a IIntIterator over the elements in this IntArrayList.
     */
    public IIntSizedIterator iterator() {

        return new IntIterator();
    }

    @Override public String toString() {

        if(size_<=0) return "IntArrayList [empty]";
        final StringBuffer sb = new StringBuffer("IntArrayList [");
        for(int i = 0; i<size_; i++) {
            sb.append(elementData_[i]).append(", ");
        }
        // Drops the trailing ", " after the last value, giving "IntArrayList [1, 2]".
        sb.setLength(sb.length()-2);
        sb.append("]");

        return sb.toString();
    }

    /**
     * Checks if the given index is in range. If not, throws an
     * IndexOutOfBoundsException.
     */
    private void rangeCheck(int index) {

        if(index>=size_||index<0) {
            throw new IndexOutOfBoundsException("Index: "+index+", Size: "+size_);
        }
    }

    //
    //      Cloneable and Serializable Interface Implementation
    //
    //

    /**
     * Save the state of the <tt>IntArrayList</tt> to a stream
     * 
     * @param s the stream to write the data to
     * @exception java.io.IOException thrown if an I/O error occurs
     */
    private synchronized void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {

        s.writeInt(size_);
        for(int i = 0; i<size_; i++) {
            s.writeInt(elementData_[i]);
        }
        s.writeBoolean(dontCreateArraysWhenPossible_);
    }

    /**
     * Load the contents of a stream to this Vector.
     * 
     * @param s the stream to read the data from.
     * @exception java.io.IOException The stream doesn't contain a valid data.
     */
    private synchronized void readObject(java.io.ObjectInputStream s) throws java.io.IOException,
                                                                     ClassNotFoundException {

        // Must read the fields in the order writeObject wrote them: size, values, then the flag.
        size_ = s.readInt();
        // The buffer is sized exactly to the count read, so the list comes back full.
        elementData_ = new int[size_];
        for(int i = 0; i<size_; i++) {
            elementData_[i] = s.readInt();
        }
        dontCreateArraysWhenPossible_ = s.readBoolean();
    }

    //
    //      IIntIterator and IIntComparator Interface
    //


    /**
     * A simple interface for sorting integers.
     */
    public interface IIntComparator {

        /**
         * Returns a negative integer, zero, or a positive integer as the first argument
         * is less than, equal to, or greater than the second.
         */
        public int compare(int i1, int i2);

    }

    /**
     * Implementation for the IIntIterator
     */
    protected class IntIterator implements IIntSizedIterator {

        int indexOfNext_;

        int expectedModCount_;

        public IntIterator() {

            expectedModCount_ = modCount_;
        }

        public boolean hasNext() {

            // This reads the live size, so elements appended during iteration are seen by hasNext.
            return indexOfNext_<size_;
        }

        public int next() {

            // The check is made on next only, so a change is caught at the first fetch after it.
            if(expectedModCount_!=modCount_) throw new java.util.ConcurrentModificationException();
            return elementData_[indexOfNext_++];
        }

        public int size() {

            return size_;
        }
    }

    public static void main(String args[]) {

        test(1000);
        test(10000);
        test(100000);
    }

    private static void test(int sz) {

        System.out.println("\n\n---------------------------size: "+sz
                           +"----------------------");
        // Each timing covers filling the lists as well as sorting them.
        long time = System.currentTimeMillis();
        Random rand = new Random();
        ArrayList al1 = new ArrayList(), al2 = new ArrayList(sz);
        for(int i = 0; i<sz; i++) {
            int value = rand.nextInt();
            al1.add(new Integer(value));
            al2.add(new Integer(value));
        }
        Collections.sort(al1);
        Collections.sort(al2);

        System.out.println("ArrayList: "+(System.currentTimeMillis()-time));
        time = System.currentTimeMillis();

        IntArrayList il1 = new IntArrayList(), il2 = new IntArrayList(sz);
        for(int i = 0; i<sz; i++) {
            int value = rand.nextInt();
            il1.add(value);
            il2.add(value);
        }
        il1.sort();
        il2.sort();
        System.out.println("IntArrayList: "+(System.currentTimeMillis()-time));
        System.out.println(" =======================================================================");
    }

    public boolean isSorted() {

        // The check sorts a copy and compares, so it costs a full sort and a copy of the array.
        IntArrayList il = clone();
        il.sort();
        return equals(il);
    }

    public boolean isSorted(IIntComparator c) {
        IntArrayList il = clone();
        il.sort(c);
        return equals(il);
    }

}
