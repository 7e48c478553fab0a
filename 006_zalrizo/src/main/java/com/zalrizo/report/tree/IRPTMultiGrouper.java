package com.zalrizo.report.tree;

/**
 * Marks a grouper meant for multi grouping trees: a level grouped by such a grouper makes a tree
 * an RPTMultiGroupingTreeElement, and the grouper factory lets it group only levels of
 * RPTMultiGroupingTreeElementSpec trees.
 */
public interface IRPTMultiGrouper extends IRPTGrouper
{
}
