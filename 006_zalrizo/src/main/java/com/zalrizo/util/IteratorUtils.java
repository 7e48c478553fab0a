/*
 * Builds read-only iterators over object and primitive arrays, inclusive int ranges, enumerations,
 * collections and the package's int, long and double iterators, and renders any such source as a
 * bracketed, comma-separated string. createIterator picks a wrapper by the runtime type of its
 * argument, and toString walks the result, recursing into every element that isIteratable accepts,
 * so nested arrays and collections print as nested brackets. The array-backed iterators share a
 * cursor and bound through ArrayIterator, and every iterator class defined here rejects remove.
 * The int, long, double and object factories return shared empty singletons for a null array.
 */
package com.zalrizo.util;

import com.zalrizo.util.iterator.IIntSizedIterator;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public final class IteratorUtils
{
    private IteratorUtils() {}

    /**
     * hasNext is always false here; next on the untyped empty iterators returns null instead of
     * throwing, and the sized one reports size 0.
     */
    public final static Iterator         EMPTY_ITERATOR         = new EmptyIterator();
    public final static ISizedIterator   EMPTY_SIZED_ITERATOR   = new EmptySizedIterator();
    /**
     * The int, long and double empties throw IllegalStateException from next.
     */
    public final static IIntSizedIterator EMPTY_INT_ITERATOR     = new EmptyIntIterator();
    public final static ILongIterator    EMPTY_LONG_ITERATOR    = new EmptyLongIterator();
    public final static IDoubleIterator  EMPTY_DOUBLE_ITERATOR  = new EmptyDoubleIterator();

    public final static IIntSizedIterator createIntIterator(int[] data)
    {
        if(null == data)
            return EMPTY_INT_ITERATOR;
        return new IntIterator(data);
    }

    /**
     * Both bounds are inclusive, so createIntIterator(2, 4) yields 2, 3, 4 with size 3; min
     * greater than max throws IllegalArgumentException.
     */
    public final static IIntSizedIterator createIntIterator(int min, int max)
    {
        return new IntRangeIterator(min, max);
    }

    public final static ILongIterator createLongIterator(long[] data)
    {
        if(null == data)
            return EMPTY_LONG_ITERATOR;
        return new LongIterator(data);
    }

    public final static IDoubleIterator createDoubleIterator(double[] data)
    {
        if(null == data)
            return EMPTY_DOUBLE_ITERATOR;
        return new DoubleIterator(data);
    }

    public final static Iterator createObjectIterator(Object[] data)
    {
        if(null == data)
            return EMPTY_ITERATOR;
        return new ObjectIterator(data);
    }

    /** Creates iterator over an iterator, collection, enumeration, numeric iterator or array.*/
    public final static Iterator createIterator(Object array)
    {
        // The type tests run in this order, so an object that is both an Iterator and a numeric
        // iterator is returned as is. An Iterator argument is handed back itself, so consuming the
        // result advances the caller's iterator too. Anything not matched falls to
        // UniversalArrayIterator, which throws IllegalArgumentException for a non-array.
        if(null == array)
            return EMPTY_ITERATOR;
        if(array instanceof Iterator)
            return ((Iterator)array);
        if(array instanceof Collection)
            return ((Collection)array).iterator();
        if(array instanceof Enumeration)
            return new EnumerationIterator((Enumeration)array);
        if((array instanceof IIntIterator) || (array instanceof ILongIterator) || (array instanceof IDoubleIterator))
            return new NumericIterator(array);
        return new UniversalArrayIterator(array);
    }

    public final static boolean isIteratable(Object obj)
    {
        // Mirrors the type tests in createIterator plus an array check. Null gives false, which is
        // why toString prints a null value as the word null rather than as [].
        return ((obj instanceof Iterator) || (obj instanceof Collection) || (obj instanceof Enumeration) ||
                (obj instanceof IIntIterator) || (obj instanceof ILongIterator) || (obj instanceof IDoubleIterator) ||
                ((obj != null) && obj.getClass().isArray())
               );
    }

    /**
     * Consumes the iterator. Each iterable element is expanded recursively, null prints as null,
     * and anything else uses its own toString; an Object[] holding "a", null and int[]{1, 2} gives
     * "[a, null, [1, 2]]".
     */
    public final static String toString(Iterator it)
    {
        StringBuilder retVal = new StringBuilder(1000);

        retVal.append('[');
        // firstElement is true only on the first pass, so the separator goes before every element
        // except the first.
        for(boolean firstElement = true; it.hasNext(); firstElement = false)
        {
            if(!firstElement)
                retVal.append(", ");
            Object element = it.next();
            if(element != null)
            {
                if(isIteratable(element))
                    retVal.append(toString(createIterator(element)));
                else
                    retVal.append(element);
            }
            else
                retVal.append(element);
        }
        retVal.append(']');
        return retVal.toString();
    }

    public final static String toString(Object obj)
    {
        // A non-iterable value uses its own toString, and null becomes "null" through string
        // concatenation.
        if(isIteratable(obj))
            return toString(createIterator(obj));
        if(obj != null)
            return obj.toString();
        return "" + null;
    }

    /**
     * remove always throws UnsupportedOperationException, which makes every subclass read-only.
     */
    private static abstract class ConstIterator
    {
        /**
         * This operation is not supported!
         * @throws UnsupportedOperationException
         */
        public final void remove() { throw new UnsupportedOperationException(); }
    }

    private static abstract class ArrayIterator extends ConstIterator
    {
        /**
         * currIndex_ is the next position to read and maxIndex_ the exclusive end for the array
         * subclasses, so hasNext turns false once they meet. next reads then increments, so a call
         * past the end throws ArrayIndexOutOfBoundsException.
         */
        protected int currIndex_;
        protected int maxIndex_;

        public boolean hasNext() { return (currIndex_ < maxIndex_); }
    }

    private static class IntIterator extends ArrayIterator implements IIntSizedIterator
    {
        private int[] data_;

        public IntIterator(int[] data)
        {
            data_ = data;
            currIndex_ = 0;
            maxIndex_  = (null == data_ ? 0 : data_.length);
        }

        public int next() { return data_[currIndex_++]; }

        /**
         * Returns the full array length, not the count of elements still to come.
         */
        public int size() { return maxIndex_; }
    }

    private static class IntRangeIterator extends ArrayIterator implements IIntSizedIterator
    {
        private final int size_;

        public IntRangeIterator(int min, int max)
        {
            if(min > max)
                throw new IllegalArgumentException("Minimum value is greater than maximum. Min:" + min + "; max:" + max);
            // Here currIndex_ holds the next value itself and maxIndex_ is the last value,
            // inclusive, which is why hasNext is overridden to compare with <=.
            currIndex_ = min;
            maxIndex_  = max;
            // Computed once from the bounds, so size stays the full count while iteration
            // proceeds; min 2 and max 4 give 3.
            size_      = max - min + 1;
        }

        /** Returns true if the iteration has more elements.*/
        @Override public boolean hasNext() { return (currIndex_ <= maxIndex_); }

        /** Returns the next element in the iteration.*/
        public int next() { return currIndex_++;  }

        public int size() { return size_; }
    }

    private static class LongIterator extends ArrayIterator implements ILongIterator
    {
        private long[] data_;

        public LongIterator(long[] data)
        {
            data_ = data;
            currIndex_ = 0;
            maxIndex_  = (null == data_ ? 0 : data_.length);
        }

        public long next() { return data_[currIndex_++]; }
    }

    private static class DoubleIterator extends ArrayIterator implements IDoubleIterator
    {
        private double[] data_;

        public DoubleIterator(double[] data)
        {
            data_ = data;
            currIndex_ = 0;
            maxIndex_  = (null == data_ ? 0 : data_.length);
        }

        public double next() { return data_[currIndex_++]; }
    }

    private final static class ObjectIterator extends ArrayIterator implements Iterator
    {
        private Object[] data_;

        public ObjectIterator(Object[] data)
        {
            data_ = data;
            currIndex_ = 0;
            maxIndex_  = (null == data_ ? 0 : data_.length);
        }

        public Object next() { return data_[currIndex_++]; }
    }

    private static abstract class AbstractEmptyIterator extends ConstIterator
    {
        public final boolean hasNext() { return false; }
        /**
         * The IllegalStateException is thrown inside this method; the RuntimeException return type
         * only lets callers write throw makeNoDataException() so their next needs no return value.
         */
        protected final RuntimeException makeNoDataException() { throw new IllegalStateException("Wrong call for empty iterator."); }
    }

    private final static class EmptyIterator extends AbstractEmptyIterator implements Iterator
    {
        public Object next() { return null; }
    }

    private final static class EmptyIntIterator extends AbstractEmptyIterator implements IIntSizedIterator
    {
        public int next() { throw makeNoDataException(); }
        public int size() { return 0; }
    }

    private final static class EmptyLongIterator extends AbstractEmptyIterator implements ILongIterator
    {
        public long next() { throw makeNoDataException(); }
    }

    private final static class EmptyDoubleIterator extends AbstractEmptyIterator implements IDoubleIterator
    {
        public double next() { throw makeNoDataException(); }
    }

    static class EmptySizedIterator extends AbstractEmptyIterator implements ISizedIterator
    {
        public Object   next() { return null; }
        public int      size() { return 0; }
    }

    /** Wrapper arround array of objects.*/
    private final static class UniversalArrayIterator extends ArrayIterator implements Iterator
    {
        private final Object array_;

        private UniversalArrayIterator(Object array)
        {
            // A null array is allowed and gives an empty iterator; any other non-array throws
            // IllegalArgumentException.
            if((array != null) && !array.getClass().isArray())
                throw new IllegalArgumentException("Array is expected but received: '" + array + "'.");
            array_       = array;
            currIndex_   = 0;
            maxIndex_    = (array_ == null ? 0 : Array.getLength(array_));

        }

        /**
         * Array.get boxes primitive elements, so an int[] yields Integer objects and a byte[]
         * yields Byte objects, which toString then prints as numbers.
         */
        @Override public Object next() { return Array.get(array_, currIndex_++); }
    }

    /** Wrapper arround enumeration*/
    private final static class EnumerationIterator extends ConstIterator implements Iterator
    {
        private final Enumeration enum_;

        private EnumerationIterator(Enumeration enumeration)
        {
            enum_   = enumeration;
        }

        /**
         * Delegates directly, so iterating consumes the wrapped enumeration.
         */
        public boolean hasNext() { return enum_.hasMoreElements(); }
        public Object  next() { return enum_.nextElement(); }
    }
    /** Wrapper arround iterator that represents numbers: IIntIterator, ILongIterator, IDoubleIterator*/
    private final static class NumericIterator extends ConstIterator implements Iterator
    {
        private static final String     HAS_NEXT_MTD_NAME   = "hasNext";
        private static final String     NEXT_MTD_NAME       = "next";
        private static final Class[]    NO_PARAM_CLASSES    = new Class[0];
        private static final Object[]   NO_PARAM_OBJECTS    = new Object[0];

        private Object   iterator_;

        private final int isIntIt_;
        private final int isLongIt_;
        private final int isDoubleIt_;

        private Method hasNextMtd_;
        private Method nextMtd_;

        private NumericIterator(Object iterator)
        {
            // Each flag is 1 or 0, so their sum counts how many of the three interfaces the object
            // implements; anything but exactly one is rejected.
            isIntIt_    = (iterator instanceof IIntIterator     ? 1 : 0);
            isLongIt_   = (iterator instanceof ILongIterator    ? 1 : 0);
            isDoubleIt_  = (iterator instanceof IDoubleIterator  ? 1 : 0);
            if((isIntIt_ + isLongIt_ + isDoubleIt_) != 1)
                throw new IllegalArgumentException("Expected instance of IIntIterator, ILongIterator or IDoubleIterator only."
                                                   + " Either none of those is implemented or 2 or 3 are implemented simultaneously."
                                                  );
            try
            {
                iterator_   = iterator;

                // The methods are looked up once on the runtime class and reused on every call.
                // hasNext must return primitive boolean and next the primitive matching the
                // implemented interface; a mismatch throws IllegalStateException, and a missing
                // method's NoSuchMethodException is rethrown wrapped in one.
                hasNextMtd_ = ReflectionUtils.getMethod(iterator.getClass(), HAS_NEXT_MTD_NAME, NO_PARAM_CLASSES);
                Class retType = hasNextMtd_.getReturnType();
                if(!boolean.class.equals(retType))
                    throw new IllegalStateException("Method 'hasNext()' expected to return boolean. Obtained: '" + hasNextMtd_.getReturnType());

                nextMtd_ = ReflectionUtils.getMethod(iterator.getClass(), NEXT_MTD_NAME, NO_PARAM_CLASSES);
                retType = nextMtd_.getReturnType();
                Class expectedRetType = null;
                // Only the branch for the single implemented interface can fire; expectedRetType
                // stays null when the return type matches.
                if((isIntIt_ > 0) && !int.class.equals(retType))
                    expectedRetType = int.class;
                else
                    if((isLongIt_ > 0) && !long.class.equals(retType))
                        expectedRetType = long.class;
                    else
                        if((isDoubleIt_ > 0) && !double.class.equals(retType))
                            expectedRetType = double.class;
                if(expectedRetType != null)
                    throw new IllegalStateException("Method 'next()' expected to return number. Obtained: '" + hasNextMtd_.getReturnType());
            }
            catch(final NoSuchMethodException ex)
            {
                throw new IllegalStateException(ex);
            }
        }

        public boolean hasNext()
        {
            try
            {
                // Method.invoke returns the boolean boxed and the cast unboxes it. Reflection
                // failures, including an exception from the target's own hasNext arriving wrapped
                // in InvocationTargetException, are rethrown as IllegalStateException.
                return (Boolean)hasNextMtd_.invoke(iterator_, NO_PARAM_OBJECTS);
            }
            catch(final IllegalAccessException ex)
            {
                throw new IllegalStateException(ex);
            }
            catch(final IllegalArgumentException ex)
            {
                throw new IllegalStateException(ex);
            }
            catch(final InvocationTargetException ex)
            {
                throw new IllegalStateException(ex);
            }
        }

        public Object next()
        {
            try
            {
                // The primitive result comes back boxed as Integer, Long or Double, which lets a
                // numeric iterator serve as a plain Iterator; an int iterator over 1, 2 yields
                // Integer 1 then Integer 2.
                return nextMtd_.invoke(iterator_, NO_PARAM_OBJECTS);
            }
            catch(final IllegalAccessException ex)
            {
                throw new IllegalStateException(ex);
            }
            catch(final IllegalArgumentException ex)
            {
                throw new IllegalStateException(ex);
            }
            catch(final InvocationTargetException ex)
            {
                throw new IllegalStateException(ex);
            }
        }
    }

    private static void test()
    {
        // Mixes primitive arrays holding boundary values, a null entry, an empty and a nested
        // Object[], the three numeric iterators and a List. The outer array goes through
        // UniversalArrayIterator, primitive arrays through Array.get boxing, the numeric iterators
        // through NumericIterator and the list through its own iterator.
        final Object arrays[] =
        {
            new byte[]{(byte)-128,   1,  3,  5,  7, 127},
            new int[]{0x80000000,    2,  4,  6,  8, 0x7FFFFFFF},
            new long[]{0x8000000000000000L, 10, 15, 20, 25, 0x7FFFFFFFFFFFFFFFL},
            new double[]{Double.MIN_VALUE, Double.NaN, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.MAX_VALUE, 1.5d, 1.8d},
            null,
            new Object[]{},
            new Object[]{"str1", "str2", null, "str3", new Object[]{"str4", "str5", null}},
            createIntIterator(new int[] {1, 2, 3, 4}),
            createLongIterator(new long[] {5, 6, 7, 8}),
            createDoubleIterator(new double[] {1.2d, 1.3d, Double.NaN, Double.POSITIVE_INFINITY}),
            java.util.Arrays.asList(new String[] {"v1", "v2", "v3"})
        };
        final String EXPECTED = "[[-128, 1, 3, 5, 7, 127], [-2147483648, 2, 4, 6, 8, 2147483647]"
            + ", [-9223372036854775808, 10, 15, 20, 25, 9223372036854775807]"
            + ", [4.9E-324, NaN, -Infinity, Infinity, 1.7976931348623157E308, 1.5, 1.8]"
            + ", null, []"
            + ", [str1, str2, null, str3, [str4, str5, null]]"
            + ", [1, 2, 3, 4]"
            + ", [5, 6, 7, 8]"
            + ", [1.2, 1.3, NaN, Infinity]"
            + ", [v1, v2, v3]]";
        final String ACTUAL = toString(arrays);
        // A match prints OK to standard output, otherwise both strings go to standard error;
        // nothing is thrown.
        if(EXPECTED.equals(ACTUAL))
            System.out.println(IteratorUtils.class.getName() + ": Test OK!");
        else
            System.err.println(IteratorUtils.class.getName() + ": Test failed!"
                    + "\nEXPECTED: " + EXPECTED + "\nACTUAL  : " + ACTUAL);
    }

    public static void main(String[] args)
    {
        test();
    }
}
