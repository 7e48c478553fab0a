/*
 * Stores doubles in an array that grows on demand, with size_ counting the used prefix. add grows
 * the array through ensureCapacity, and toArray, clone and toString read only that prefix.
 */
package com.zalrizo.util;

import java.io.Serializable;

/**
 * A growing list of doubles, without boxing (like <code>IntArrayList</code>).
 */
public class DoubleArrayList implements Serializable, Cloneable {

    private double[] elementData_;
    private int size_;
    /**
     * When set, <code>toArray()</code> returns the internal array whenever the list is full
     * (capacity == size).
     */
    private transient boolean dontCreateArraysWhenPossible_;

    public DoubleArrayList() {
        this(10);
    }

    public DoubleArrayList(int initialCapacity) {
        this(initialCapacity, false);
    }

    public DoubleArrayList(int initialCapacity, boolean dontCreateArraysWhenPossible) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
        elementData_ = new double[initialCapacity];
        // The flag is transient, so it is false after deserialization and toArray copies again.
        dontCreateArraysWhenPossible_ = dontCreateArraysWhenPossible;
    }

    public void ensureCapacity(int minCapacity) {
        if (minCapacity > elementData_.length) {
            // Grows by half plus one, or to minCapacity if that is larger: capacity 10 becomes 16
            // and 0 becomes 1, so add always gains room; only the first size_ values are copied.
            double[] data = new double[Math.max(minCapacity, elementData_.length * 3 / 2 + 1)];
            System.arraycopy(elementData_, 0, data, 0, size_);
            elementData_ = data;
        }
    }

    public int size() {
        return size_;
    }

    public boolean isEmpty() {
        return size_ == 0;
    }

    public double get(int index) {
        // Only the upper bound is checked here; a negative index fails on the array access with
        // ArrayIndexOutOfBoundsException.
        if (index >= size_) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size_);
        }
        return elementData_[index];
    }

    public boolean add(double value) {
        ensureCapacity(size_ + 1);
        elementData_[size_++] = value;
        return true;
    }

    public double[] toArray() {
        if (dontCreateArraysWhenPossible_ && elementData_.length == size_) {
            // The returned array is the list's own storage: writing to it changes the list, and a
            // later add grows into a new array and leaves the caller's array behind.
            return elementData_;
        }
        double[] result = new double[size_];
        System.arraycopy(elementData_, 0, result, 0, size_);
        return result;
    }

    /**
     * Copies the values into the array (a new one when it is too short).
     */
    public double[] toArray(double[] a) {
        if (a.length < size_) {
            a = new double[size_];
        }
        System.arraycopy(elementData_, 0, a, 0, size_);
        return a;
    }

    public void clear() {
        // Keeps the array and its capacity; old values stay in it beyond size_ and are overwritten
        // by later adds.
        size_ = 0;
    }

    public Object clone() {
        try {
            DoubleArrayList copy = (DoubleArrayList) super.clone();
            // The copy gets its own array of exactly size_ length, so adding to one list does not
            // show in the other.
            copy.elementData_ = toArray(new double[size_]);
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new InternalError(ex.toString());
        }
    }

    public String toString() {
        StringBuffer text = new StringBuffer("[");
        for (int i = 0; i < size_; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(elementData_[i]);
        }
        return text.append(']').toString();
    }
}
