/*
 * Computes a numeric connection count at parent levels of the engine report tree, choosing the
 * method by the node's grouper. Under a "Mode" node it sums this same field as already computed on
 * each child. Under any other parent it counts children whose "State" equals the configured
 * counted value. It gives the plain child count when no value is configured, and 0 when the node's
 * "Engine State" is null or "unavailable". initializeDependentFieldTags must resolve the tags
 * before any value is computed; string and leaf access throw.
 */
package com.zalrizo.eltrader.engine.report.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.fields.RPTParentUpdatingFieldBase;
import com.zalrizo.util.IFieldsMetaData;

/**
 * Connection count field for ELT Engine totals report
 *
 */
public class ConnectionCountField extends RPTParentUpdatingFieldBase {
	/**
	 * State value to match. Null means every child is counted.
	 */
	private String fieldCountedValue_;
	/**
	 * These tags stay -1 until initializeDependentFieldTags resolves them from the tree metadata.
	 */
	private int connectionStateFieldTag_ = -1;
    private int engineStateFieldTag_ = -1;
    private int countedValueFieldTag_ = -1;
    /**
     * Non-Mode parents declare a dependency on their children's State field.
     */
    private static final Object[] ENGINE_LOWER_LEVEL_DEPENDENCIES = { "State" };

    public ConnectionCountField(IRPTTreeFieldMetaData metaData) {
        super(metaData);
        // The metadata must be a ConnectionCountFieldMetaData, or this cast throws.
        fieldCountedValue_ = ((ConnectionCountFieldMetaData)metaData).getCountedValue();
    }

    public double getNumericValue(RPTEvent event, RPTTreeElement treeElement, RPTNode parentLevelNode, RPTNode childNode,
        int reason) {
        return getNodeNumericValue(parentLevelNode, treeElement, event);
    }

    public String getStringValue(RPTEvent event, RPTTreeElement treeElement, RPTNode parentLevelNode, RPTNode childNode,
        int reason) {
        throw new IllegalStateException("Connection count doesn't support string");
    }

    public Object[] getLowerLevelDependencies(RPTTreeElementSpec treeSpec, Object parentId) {
        // Under Mode the field depends on the same field of its children, because
        // connectionCountForMode sums them.
        if (parentId.equals("Mode")) {

            return new Object[] { getIdentifier() };
        }
        return ENGINE_LOWER_LEVEL_DEPENDENCIES;
    }

    protected double getNodeNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        // Example: a Mode node whose two children count 3 and 2 gives 5.
        return node.getGrouperIdentifier().equals("Mode") ? (double)connectionCountForMode(node)
            : connectionCountForEngine(node);
    }

    protected double getLeafNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("Connection count doesn't support numeric");
    }

    protected String getLeafStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("Engine status cannot be at leaf level");
    }

    protected String getNodeStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("Connection count doesn't support string");
    }
    
    /**
     * Sums the counted value field of the child nodes of current node
     * 
     * @param node
     *            current node
     * @return sum of the counted values of the child nodes
     */
    protected int connectionCountForMode(RPTNode node) {
        int retVal = 0;
        int size = node.getChildCount();
        for (int i = 0; i < size; i++) {
            Object child = node.getChildAt(i);
            // Each child's value is truncated to int before it is added.
            int countVal = (int)((RPTNode)child).getNumericFieldValue(countedValueFieldTag_);
            retVal += countVal;
        }
        return retVal;
    }

    /**
     * Counts child nodes of current node whose connection state equals the counted value. All children are counted
     * when no counted value is set; nothing is counted when the engine is unavailable.
     * 
     * @param node
     *            current node
     * @return number of matching child nodes
     */
    protected int connectionCountForEngine(RPTNode node) {
        int retVal = 0;
        String stateEngine = node.getStringFieldValue(engineStateFieldTag_);
        int size = node.getChildCount();

        // Example: with counted value X, an engine state other than unavailable, and children in
        // states X, Y and X, the loop gives 2.
        if (fieldCountedValue_ == null) {

            retVal = size;
        } else if (stateEngine == null || stateEngine.equals("unavailable")) {

        } else {
            // Every child must carry a non-null State, because equals is called on it.
            for (int i = 0; i < size; i++) {
                Object child = node.getChildAt(i);
                Object state = ((RPTNode)child).getStringFieldValue(connectionStateFieldTag_);
                if (state.equals(fieldCountedValue_)) {
                    retVal++;
                }
            }
        }
        return retVal;
    }

    /**
     * @see RPTParentUpdatingFieldBase#initializeDependentFieldTags(IFieldsMetaData)
     */
    @Override
    public void initializeDependentFieldTags(IFieldsMetaData treeMetaData) {
        super.initializeDependentFieldTags(treeMetaData);
        connectionStateFieldTag_ = treeMetaData.getFieldTagById("State");
        engineStateFieldTag_ = treeMetaData.getFieldTagById("Engine State");
        // The counted-value tag is this field's own identifier, which is what
        // connectionCountForMode reads from the children.
        countedValueFieldTag_ = treeMetaData.getFieldTagById(getIdentifier());
    }
}
