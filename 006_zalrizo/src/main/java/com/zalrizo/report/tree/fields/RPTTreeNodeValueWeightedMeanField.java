package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * Representation of a weighted mean field that uses as a node to be weighted the value of a field with the same value
 * for a given node in the tree, and the sum of weights of children which, in turn are leaves that monitor lowest level.
 * <p>
 * It takes it's derived meta data as parameter for the constructor, which must contain the tree node field identifier
 * of the node for which the mean is being calculated.
 * </p>
 * <p>
 * It derives from class RPTWeightedMeanFieldBase so that the same calculation code can be reused.
 * </p>
 * 
 * @see RPTTreeNodeValueWeightedMeanFieldMetaData
 */
public class RPTTreeNodeValueWeightedMeanField extends RPTWeightedMeanFieldBase {
  /**
   * The numerator comes from the node field named in the meta data. The deepest spec level depends
   * on that field, and all upper levels depend on the sum-of-weights field.
   */
  public RPTTreeNodeValueWeightedMeanField(IRPTTreeFieldMetaData metaData) {
    super(metaData);
    // This check runs after the base constructor and guarantees the cast in
    // getNodeFieldIdentifier.
    if (!(metaData instanceof RPTTreeNodeValueWeightedMeanFieldMetaData)) {
      throw new IllegalStateException("Field meta data should be \"" +
                                      RPTTreeNodeValueWeightedMeanFieldMetaData.class.getName() + "\"");
    }
  }

  /**
   * Implements the weighted mean by returning the dependencies for node weights and their calculation and the
   * sumOfWeights inherited method getSameLevelDependencies (base class).
   */
  public Object[] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
    // In this case there are 2 types of dependencies:
    // At the bottom level it has a dependency on the field that contains the
    // values for the mean.
    // In the upper levels the field is dependent on the sum of the weights.
    return spec.getLevelSpecAt(spec.getLevelCount() - 1).getGroupingConditionIdentifier()
      .equals(levelId) ? new Object[] { this.getNodeFieldIdentifier() } : new Object[] { getSumOfWeightsFieldId() };
  }

  /**
   * Returns the value of this field stored in the leaf node that is passed as parameter.
   */
  protected double getLeafNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
    // The leaf value is read back from this field's own tag on the node and is not recomputed.
    return node.getNumericFieldValue(getTag());
  }

  /**
   * Retrieves the node field identifier of this field to be used as numerator of the mean calculation from the
   * underlying metadata, to abstract from who is actually storing it and thus avoiding the subclasses from dealing
   * with that detail.
   * 
   * @return The field identifier of the field that generates the mean numerator.
   */
  protected Object getNodeFieldIdentifier() {
    // The cast holds because the constructor rejects any other meta data type.
    return ((RPTTreeNodeValueWeightedMeanFieldMetaData) getFieldMetaData()).getNodeFieldId();
  }
}
