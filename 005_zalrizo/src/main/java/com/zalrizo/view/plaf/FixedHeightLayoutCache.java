package com.zalrizo.view.plaf;

/**
 * Layout cache for trees whose rows all have the same height; the tree delegates use it for large
 * models.
 */
public class FixedHeightLayoutCache extends javax.swing.tree.FixedHeightLayoutCache {
}
