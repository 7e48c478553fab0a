package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * This class defines a custom tree field that has a value of a field expression applied to the contents of the rows
 * that belong to a designated level of the tree.
 * <p>
 * For example, in a tree that has 3 levels <i>Category</i>, <i>Subcategory</i> and <i>Salesman</i>, this field
 * would allow calculating an amount field for all the nodes of that belong to a Salesman node, based on an expression
 * applied to the rows that generated the Salesman leaf node.
 * </p>
 * <p>
 * NOTE: This field relies on the fields/values of the row records that generated the leaf nodes. So, it is the
 * responsibility of the designer to include the operands of the expression in all the report formats that are applied
 * to this report.
 * </p>
 * 
 */
public class RPTTreeExprSummationFromLevelField extends RPTTreeExprSummationField {
  public RPTTreeExprSummationFromLevelField(IRPTTreeFieldMetaData metaData) throws Exception {
    // The base constructor runs before the type check. The check guarantees the cast in
    // getGrouperIdentifierOfDesignatedLevel, and the filtered-level meta data also passes it
    // because it extends RPTTreeExprFromLevelFieldMetaData.
    super(metaData);

    if (!(metaData instanceof RPTTreeExprFromLevelFieldMetaData)) {
      throw new IllegalArgumentException(metaData.getClass().getName() + " is not a valid type of meta data");
    }
  }

  /**
   * Returns information about the dependencies of child nodes in the same level as the one that was passed as
   * parameter.
   * <p>
   * In this particular case the dependency is reported if the level identifier that is passed as parameter is the one
   * that is set as designated level for the field. In this case the expression operands are reported as dependencies.
   * </p>
   * <p>
   * In any other case no dependencies are reported.
   * </p>
   * 
   * @param spec
   *          The report tree specification - structure and constant data - of the tree from which the field value is to
   *          be generated.
   * @param levelId
   *          The identifier of the level for which child nodes dependencies are being required.
   * @return An array of node field identifiers, or an empty array. Never <code>null</code>.
   */
  public Object[] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
    if (spec == null) {
      throw new IllegalArgumentException("Tree specification cannot be null");
    }
    // Only the designated level reports the expression operands. Every other levelId, including
    // one absent from the spec, gets the shared empty array.
    return getGrouperIdentifierOfDesignatedLevel().equals(levelId) ? getExpression().getFieldNames()
                                                                  : NO_FIELD_DEPENDENCIES;
  }

  /**
   * Returns information about the dependencies in levels of descendant nodes lower than the current one.
   * <p>
   * In this case if the level for which dependencies are requested is above the designated report level specified for
   * this node then a dependency on this field itself is reported.
   * </p>
   * <p>
   * On the other hand, if the designated level is that for which dependencies are being gathered, no dependencies are
   * reported.
   * </p>
   * <p>
   * In any other case no dependencies are reported.
   * </p>
   */
  public Object[] getLowerLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
    if (spec == null) {
      throw new IllegalArgumentException("Tree specification cannot be null");
    }
    // This test must come first. If the designated identifier is missing from the spec,
    // isAboveDesignatedLevel would return true for it, and the designated level would depend on
    // itself.
    if (getGrouperIdentifierOfDesignatedLevel().equals(levelId)) {
      return NO_FIELD_DEPENDENCIES;
    } else if (isAboveDesignatedLevel(spec, levelId)) {
      // A level above the designated one builds its value from this same field in its descendants,
      // so the field is its own lower-level dependency.
      return new Object[] { getIdentifier() };
    } else {
      return NO_FIELD_DEPENDENCIES;
    }
  }

  /**
   * Returns the index of the designated level, or -1 if it is not found.
   * 
   * @param spec
   */
  protected int getDesignatedLevelIndex(RPTTreeElementSpec spec) {
    // The scan runs from the deepest level upwards, so if an identifier repeats, the deepest match
    // wins. Every level spec must have a non-null grouping identifier, because equals is called on
    // it.
    int designatedLevelIndex = -1;
    for (int i = spec.getLevelCount() - 1; 0 <= i; i--) {
      Object groupingConditionIdentifier = spec.getLevelSpecAt(i).getGroupingConditionIdentifier();
      if (groupingConditionIdentifier.equals(getGrouperIdentifierOfDesignatedLevel())) {
        designatedLevelIndex = i;
        break;
      }
    }
    return designatedLevelIndex;
  }

  /**
   * Returns <code>true</code> if the level of the field is above the designated level.
   * 
   * @param level
   *          The level of the field.
   * @param designatedLevel
   *          The designated level.
   * @return <code>true</code> if the level of the field is above the designated level (i.e. it has a lower index).
   */
  protected boolean isFieldLevelAboveDesignatedLevel(int level, int designatedLevel) {
    // A designated level of -1 makes every level count as above it. With Category(0),
    // Subcategory(1) and Salesman(2) designated, level 1 gives true and level 2 gives false. An
    // unknown level (-1) always gives true.
    if (designatedLevel == -1) {
      return true; // No designated level at all
    }
    if (level < designatedLevel) {
      return true; // Field level is above the designated level
    }
    return false;
  }

  /**
   * Returns <code>true</code> if the level for which dependencies are being calculated is above
   * the designated level. The method also returns <code>true</code> if the designated level does not exist.
   * 
   * @param spec
   *          The report tree specification - structure and constant data - of the tree from which the field value is to
   *          be generated.
   * @param levelId
   *          The identifier of the level for which child nodes dependencies are being required.
   * @return <code>true</code> if the level is above the designated level.
   */
  protected boolean isAboveDesignatedLevel(RPTTreeElementSpec spec, Object levelId) {
    // This is the same deepest-first scan as getDesignatedLevelIndex. A levelId not found in the
    // spec stays -1 and is therefore treated as above the designated level.
    int fieldLevelIndex = -1;
    for (int i = spec.getLevelCount() - 1; 0 <= i; i--) {
      Object groupingConditionIdentifier = spec.getLevelSpecAt(i).getGroupingConditionIdentifier();
      if (groupingConditionIdentifier.equals(levelId)) {
        fieldLevelIndex = i;
        break;
      }
    }

    int designatedLevelIndex = this.getDesignatedLevelIndex(spec);
    return isFieldLevelAboveDesignatedLevel(fieldLevelIndex, designatedLevelIndex);
  }

  /**
   * Overriden to return the value of the designated level's fields that generated the node passed as the first
   * parameter. NaN is returned for nodes below the designated level.
   */
  public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
    // First check whether this is the designated level itself
    if (getGrouperIdentifierOfDesignatedLevel().equals(node.getGrouperIdentifier().toString())) {
      // Designated-level nodes are compared through toString of the node's grouper identifier.
      // They take their value from the rows that generated them.
      return getLeafNumericValue(node, treeElement, event);
    } else {
      // Not in this level, so return the node value if the node is above the
      // designated level, or NaN otherwise.
      RPTTreeElementSpec spec = treeElement.getTreeSpec();
      // The spec index is found again on every call; no index is cached between calls.
      int designatedLevel = getDesignatedLevelIndex(spec);
      // The node level is shifted down by one to compare with spec indexes. For example, a node
      // with getLevel() 3 is compared as index 2.
      if (isFieldLevelAboveDesignatedLevel(node.getLevel() - 1, designatedLevel)) {
        return getNodeNumericValue(node, treeElement, event);
      } else {
        // Nodes below the designated level get NaN rather than 0, which marks them as having no
        // value.
        return Double.NaN;
      }
    }
  }

  /**
   * Overriden to add the values of the designated level.
   * <p>
   * Depending on whether the current node is above the designated child level or it corresponds to the designated
   * child level and child node passed as the second parameter is taken into account or not.
   * </p>
   */
  public double getNumericValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node, RPTNode childNode,
                                int reason) {
    // Check whether this is the designated level
    if (getGrouperIdentifierOfDesignatedLevel().equals(node.getGrouperIdentifier().toString())) {
      // At the designated level, childNode and reason are ignored and the value is recomputed from
      // the node's own rows. Other nodes use the inherited child-driven summation.
      return getLeafNumericValue(node, treeElement, event);
    } else {
      return super.getNumericValue(event, treeElement, node, childNode, reason);
    }
  }

  /**
   * Returns the grouper identifier of the tree level that must be used to generate all other dependencies.
   */
  protected String getGrouperIdentifierOfDesignatedLevel() {
    // The cast holds because the constructor rejects any other meta data type.
    return ((RPTTreeExprFromLevelFieldMetaData) getFieldMetaData()).getGrouperIdentifierOfDesignatedLevel();
  }
}
