package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.util.UtilityFunctions;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Utility functions used for creation of indexing structures.
 */
final class ELTIndexingUtilityFunctions {

    /**
     * Creates a primary index list for the given list of tags.</br>
     * 
     * The element at position tag holds the position (starting from one)
     * of that tag in the sorted list of tags; all other elements are 0.
     *
     * @param fieldTags The sorted or unsorted list of tags.
     *
     * @throws IllegalStateException If duplication found.
     *
     * @return The primary index list.
     */
    public static int[] createPrimaryIndexesList(int[] fieldTags) {
        // Works on a sorted copy, so the caller's array order is left unchanged.
        int[] tags = new int[fieldTags.length];
        System.arraycopy(fieldTags, 0, tags, 0, tags.length);
        Arrays.sort(tags);

        int duplicatedTag;
        if ((duplicatedTag = doesItHaveDuplication(tags)) != 0) {
            throw new IllegalStateException(
                "List of fields' tags should not contain duplications "
                + "(tag '" + duplicatedTag + "' duplicated)."
                + Arrays.asList(UtilityFunctions.toStringArray(fieldTags))
            );
        }

        /** Since array sorted, last element holds max. */
        int maxTag = tags[tags.length - 1];

        // Sized maxTag + 1 so a tag is used directly as a position. The input must hold at least
        // one tag for maxTag to exist. Example: {7, 3, 5} gives length 8, with [3]=1, [5]=2,
        // [7]=3.
        int[] fieldsIndex = new int[maxTag + 1];
        Arrays.fill(fieldsIndex, 0);

        /** 
            Fill returned array, enumerating the tags
            in ascending order.
        */
        try {
            // Starts at the smallest tag. The loop ends when i passes maxTag and the array access
            // throws.
            int i = tags[0];
            int index = 1;
            for (;;) {
                fieldsIndex[i] = 0;
                if (Arrays.binarySearch(tags, i) >= 0) {
                    fieldsIndex[i] = index;
                    index++;
                }

                i++;
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            ; //Ignore, only indicates that array ended.
        }

        return fieldsIndex;
    }

    /**
     * Returns a secondary index list: the element at the primary index
     * of each tag holds the position (starting from one) of that tag
     * in the given list of tags.
     *
     * @param fieldTags The tags to create index for, unsorted and with duplicates not allowed.
     * @param priamryIndexesList The list, got from method createPrimaryIndexesList.
     *
     * @throws IllegalStateException If duplication found.
     *
     * @return The secondary index list.
     */
    public static int[] createSecondaryIndex(int[] fieldTags, int[] priamryIndexesList) {
        int duplicatedTag;
        // Checked on a clone, because positions below follow the caller's order of fieldTags.
        if ((duplicatedTag = doesItHaveDuplicationWithClone(fieldTags)) != 0) {
            throw new IllegalStateException(
                "List of fields' tags should not contain duplications "
                + "(tag '" + duplicatedTag + "' duplicated)."
                + Arrays.asList(UtilityFunctions.toStringArray(fieldTags))
            );
        }

        /** 
            Note that the size of primary index list and secondary
            index list might differ: the secondary one is sized by
            the maximum primary index.
        */
        int[] secondaryIndexesList = new int[getMaxIndex(priamryIndexesList) + 1];
        Arrays.fill(secondaryIndexesList, 0);

        int secondaryIndex = 1;
        for (int tagPos = 0; tagPos < fieldTags.length; tagPos++) {
            // Example: fieldTags {7, 3} with primary indexes [3]=1, [7]=3 gives secondary [3]=1
            // and [1]=2.
            secondaryIndexesList[priamryIndexesList[fieldTags[tagPos]]] = secondaryIndex;
            secondaryIndex++;
        }

        return secondaryIndexesList ;
    }

    /**
     * Creates a reverse index list for the given index list.</br>
     * 
     * That is, the element at each non zero index value holds the position
     * of that index value in the given list.</br>
     * For example:</br>
     *  list : { 4, 1, 2, 3, 0, 0, 0 }.</br>
     *  returned list : { 0, 1, 2, 3, 0 }.</br>
     *
     * @param primaryIndexesList The list of indexes.
     *
     * @return The reverse index list.
     */
    public static int[] createReverseIndexesList(int[] primaryIndexesList) {
        /** max index plus one because position zero is unused. */
        int[] reverseIndex = new int[getMaxIndex(primaryIndexesList) + 1];
        Arrays.fill(reverseIndex, 0);

        // The loop runs until an index access goes out of range.
        try {
            int indexPos = 0;
            for (;;) {
                int index = primaryIndexesList[indexPos];
                if (index != 0) {
                    reverseIndex[index] = indexPos;
                }
                indexPos ++;
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            ; //ignore. Indicates the end of array.
        }

        return reverseIndex;
    }

    /**
     * Returns, for each tag in the given list, its index taken
     * from the given index list.
     *
     * @throws IllegalStateException If a tag has no index.
     *
     * @return The list of indexes for the given values.
     */
    public static int[] createIndexesListForTagsList(int[] tagsList, int[] indexesList) {
        int[] retVal = new int[tagsList.length];

        try {
            int tagPos = 0;

            for (; tagPos < tagsList.length; ) {
                // A tag whose index is 0 is not indexed and is rejected. An empty tagsList returns
                // an empty array.
                int tag = tagsList[tagPos];
                int index = (tag >= 0 && tag < indexesList.length) ? indexesList[tag] : 0;
                if (index != 0) {
                    retVal[tagPos] = index;
                }
                else {
                    throw new IllegalStateException("Unknown tag: '" + tagsList[tagPos] + "'.");
                }
                tagPos++;
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            ;//ignore.
        }

        return retVal;
    }

    /**
     * Returns the maximum index value (non zero).
     *
     * @param indexesList The list of values to get max on.
     *
     * @return The max value in the list.
     */
    public static int getMaxIndex(int[] indexesList) {
        int max = 0;

        try {
            // Position 0 is never examined, so a list of length 0 or 1 yields 0.
            int i = 1;
            for (;;) {
                int current = indexesList[i];
                if (max < current) {
                    max = current;
                }
                i++;
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            ; //ignore, only used for indication of end of array.
        }

        return max;
    }

    /**
     * Returns the duplicate tag (if any) in the list of the tags.
     *
     * @param data The list of tags to check for duplications, sorted or not sorted
     *
     * @return Duplicated tag or zero if no duplicated tag found.
     */
    public static int doesItHaveDuplicationWithClone(int[] data) {
        // Sorts a clone, so the caller's array keeps its order.
        int[] tmp = data.clone();
        Arrays.sort(tmp);
        return doesItHaveDuplication(tmp);
    }

    /**
     * Returns the duplicate tag (if any) in the list of the tags.
     *
     * @param data The sorted list of tags to check for duplications.
     *
     * @return Duplicated tag or zero if no duplicated tag found.
     */
    public static int doesItHaveDuplication(int[] data) {
        int retVal = 0;

        try {
            // Only neighbours are compared, so data must be sorted. The first equal pair wins.
            // Fewer than two elements returns 0.
            int curr = 0;
            int next = 1;

            for (;;) {
                if (data[curr] == data[next]) {
                    retVal = data[curr];
                    break;
                }
                
                curr++;
                next++;
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            ; //Ignore, used only for indication of end of array.
        }

        return retVal;
    }

    /**
     * Unites multiple arrays.
     *
     * @param arrays Array of arrays to unite.
     *
     * @return Unified array.
     */
    public static int[] uniteArrays(int[][] arrays) {
        // Arrays are joined in order, starting from empty. An empty outer array returns an empty
        // array.
        int[] retVal = new int[0];

        for (int i = 0; i < arrays.length; i++) {
            retVal = UtilityFunctions.uniteArrays(retVal, arrays[i]);
        }

        return retVal;
    }

    /**
     * Unites multiple arrays.
     *
     * @param arrays Array of arrays to unite.
     *
     * @return Unified array.
     */
    public static Object[] uniteArrays(Object[][] arrays) {
        // The result's element type is taken from arrays[0], so at least one array must be given.
        Object[] retVal = (Object[])Array.newInstance(arrays[0].getClass().getComponentType(), 0);

        for (int i = 0; i < arrays.length; i++) {
            retVal = UtilityFunctions.uniteArrays(retVal, arrays[i]);
        }

        return retVal;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Construction.
    ///////////////////////////////////////////////////////////////////////////
    /** private constructor to disable the construction from outside. */
    private ELTIndexingUtilityFunctions() {;}

} // End of class ELTIndexingUtilityFunctions.
