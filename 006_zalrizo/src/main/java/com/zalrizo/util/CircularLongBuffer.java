/*
 * Keeps the latest values in a fixed-capacity ring of longs: pushBack appends at the back and,
 * once full, advances the front so the oldest value is overwritten; getFront returns the oldest
 * value held, getBack the newest.
 */
package com.zalrizo.util;

public final class CircularLongBuffer  {
    final private long[] data_;
    final private int capacity_;
    private int front_;
    private int back_;
    private int size_;

    public CircularLongBuffer(int capacity) {
        capacity_ = capacity;
        data_ = new long[capacity_];
        reset();
    }

    public int getSize() {
        return size_;
    }

    public long getFront() throws IndexOutOfBoundsException {
        if (size_ == 0) {
            throw new IndexOutOfBoundsException();
        }
        return data_[front_];
    }

    public long getBack() throws IndexOutOfBoundsException {
        if (size_ == 0) {
            throw new IndexOutOfBoundsException();
        }
        return data_[back_];
    }

    public void pushBack(long data) {
        // After reset front_ and back_ are equal, so the first value is written in place without
        // moving back_.
        if (size_ == 0) {
            size_++;
            data_[back_] = data;
            return;
        }
        back_ = moveForward(back_);
        data_[back_] = data;
        // when full, the oldest value is overwritten
        if (size_ == capacity_) {
            // With capacity 3 holding 1,2,3, pushing 4 writes over 1 at index 0 and moves front_
            // to 1, so getFront returns 2.
            front_ = moveForward(front_);
        }
        if (size_ < capacity_) {
            size_++;
        }
    }

    public void reset() {
        back_ = front_ = size_ = 0;
    }

    private int moveForward(int indx) {
        return ((indx + 1) % capacity_);
    }
}
