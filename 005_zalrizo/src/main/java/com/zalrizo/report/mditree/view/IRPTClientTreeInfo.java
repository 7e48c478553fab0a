package com.zalrizo.report.mditree.view;

import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * Tree structure info collected at view specification editing stage for supply to the view specification. Contains the tree spec and the
 * custom tree fields provider used for editing the tree spec.
 */
public interface IRPTClientTreeInfo {
  /**
   * Returns the client tree spec.
   *
   * @return The client tree spec.
   */
  RPTTreeElementSpec getTreeSpec();

  /**
   * Returns the custom tree fields provider used for editing the tree.
   *
   * @return Custom tree fields provider, or <code>null</code> if not set.
   */
  IRPTCustomTreeFieldsProvider getCustomTreeFieldsProvider();

  /**
   * Creates a copy of the tree spec in which each level holds the fields required by its grouping condition together with its own fields and
   * their dependencies.
   *
   * @return Adjusted spec that has fields resolved on the client for each level.
   */
  RPTTreeElementSpec createAdjustedForLocalFieldsSpec();
}
