/*
 * Mutable path held as parallel arrays of level ids and names; it can be split from or joined into
 * a separator-delimited name string and grown one element at a time.
 */
package com.zalrizo.eltrader.oms;

import java.util.ArrayList;

/**
 * Path of a node in a <CODE>Tree</CODE>: one (levelId, name) element per level below the root,
 * the root itself not included.
 */
public class OMSTreePath {

    public OMSTreePath() {
        levelIds_ = new int[0];
        names_ = new String[0];
    }

    public OMSTreePath(int[] levelIds, String[] names) {
        // The arrays are kept, not copied, so later changes by the caller show through; levelIds
        // and names should have the same length.
        levelIds_ = levelIds;
        names_ = names;
    }

    /**
     * The separator of the elements of a name path (the same as <CODE>Tree.pathSeparator()</CODE>).
     */
    public static char pathSeparator() {
        return Tree.pathSeparator();
    }

    /**
     * Splits a name path at the separators. Example: A\B\C gives {"A", "B", "C"}.
     */
    public static String[] stringToArray(String path) {
        ArrayList names = new ArrayList();
        int from = 0;
        int to;
        // Each separator ends a name, so empty names appear: "" gives {""}, "A\" gives {"A", ""},
        // and "A\\B" gives {"A", "", "B"}.
        while ((to = path.indexOf(pathSeparator(), from)) != -1) {
            names.add(path.substring(from, to));
            from = to + 1;
        }
        names.add(path.substring(from));
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * True when both name paths hold the same names at the indexes 0 to upTo.
     */
    public static boolean compareUpperPart(String[] names1, String[] names2, int upTo) {
        // upTo is inclusive, so both arrays need more than upTo names; with upTo 1, lengths 2 and
        // 3 compare indexes 0 and 1, and a negative upTo gives true.
        if (names1.length <= upTo || names2.length <= upTo) {
            return false;
        }
        for (int i = 0; i <= upTo; i++) {
            if (!names1[i].equals(names2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when this path and the given one hold the same elements at the indexes 0 to upTo.
     */
    public boolean compareUpperPart(OMSTreePath path, int upTo) {
        if (size() <= upTo || path.size() <= upTo) {
            return false;
        }
        for (int i = 0; i <= upTo; i++) {
            // Both the level id and the name must agree at each index.
            if (levelIds_[i] != path.levelIds_[i] || !names_[i].equals(path.names_[i])) {
                return false;
            }
        }
        return true;
    }

    public int size() {
        return names_.length;
    }

    public int[] levelIds() {
        // Returns the live array; appendElement replaces rather than modifies it, so an array
        // obtained earlier keeps its old size.
        return levelIds_;
    }

    public String[] names() {
        return names_;
    }

    /**
     * Index of the first element with the given level id, -1 if there is none.
     */
    public int getIndexOfLevelId(int levelId) {
        for (int i = 0; i < levelIds_.length; i++) {
            if (levelIds_[i] == levelId) {
                return i;
            }
        }
        return -1;
    }

    public void appendElement(int levelId, String name) {
        // Builds new arrays one element longer, so each append copies the whole path.
        int size = size();
        int[] levelIds = new int[size + 1];
        String[] names = new String[size + 1];
        System.arraycopy(levelIds_, 0, levelIds, 0, size);
        System.arraycopy(names_, 0, names, 0, size);
        levelIds[size] = levelId;
        names[size] = name;
        levelIds_ = levelIds;
        names_ = names;
    }

    public void appendElements(OMSTreePath path) {
        for (int i = 0; i < path.size(); i++) {
            appendElement(path.levelIds_[i], path.names_[i]);
        }
    }

    /**
     * The name path, e.g. A\B\C.
     */
    public String getNamePath() {
        StringBuffer path = new StringBuffer(16);
        // Inverse of stringToArray for names without the separator; an empty path gives an empty
        // string.
        for (int i = 0; i < names_.length; i++) {
            if (i > 0) {
                path.append(pathSeparator());
            }
            path.append(names_[i]);
        }
        return path.toString();
    }

    public String toString() {
        return getNamePath();
    }

    /**
     * Parallel arrays; size() trusts the length of names_ alone.
     */
    private int[] levelIds_;
    private String[] names_;
}
