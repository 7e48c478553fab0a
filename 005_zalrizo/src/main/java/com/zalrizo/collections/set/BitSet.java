/*
 * Extends the standard bit set with one method that returns its set bits as an array.
 */
package com.zalrizo.collections.set;

/**
 * A set of bits that can also list the indices of its set bits.
 */
public class BitSet extends java.util.BitSet
{
    private static final long serialVersionUID = 1L;

    /**
     * @param nbits the initial size of the set in bits
     */
    public BitSet(int nbits)
    {
        super(nbits);
    }

    /**
     * Returns the indices of the set bits in ascending order.
     */
    public int[] getSetIndices()
    {
        // stream() yields the indices of set bits in ascending order; for example, bits 2 and 5
        // give {2, 5}.
        return stream().toArray();
    }
}
