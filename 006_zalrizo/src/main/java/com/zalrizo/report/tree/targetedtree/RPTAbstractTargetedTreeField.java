package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.targeting.RPTTargetingEventSourceDependency;
import com.zalrizo.report.tree.IRPTTreeField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeFieldBase;

import java.util.HashSet;

/**
 * Class for the targeted field calculated based on data source record - not on the node data
 */
public abstract class RPTAbstractTargetedTreeField extends RPTTreeFieldBase implements IRPTTargetedTreeField {
    /**
     * Create the targeted field based on the specified metadata
     * @param metaData the metadata to create the field based on
     */
    public RPTAbstractTargetedTreeField(IRPTTreeFieldMetaData metaData) {
        super(metaData);
    }

    public abstract RPTTargetingEventSourceDependency[] getTargetingEventSourceDependencies();

    /**
     * Value the ordinary tree calculation yields for this field. It is NaN here, so the field has
     * no numeric value unless a subclass overrides this. The record-based value comes from
     * getNumericValueBasedOnRecordFromDataSource instead.
     */
    protected double getNumericResultOnSubscriptionIdFieldWasChanged(RPTNode node) {
        return Double.NaN;
    }

    /**
     * String counterpart of the numeric default: null unless a subclass overrides it.
     */
    protected String getStringResultOnSubscriptionIdFieldWasChanged(RPTNode node) {
        return null;
    }

    /**
     * Gets the numeric type value for a particular position for the field in the 
     * tree (aggregation functions, etc. are calculated)
     * @param node node to determine value
     * @param treeElement tree element to determine value for
     * @param event event for the field to determine value for
     * @return value for the specified field in the specified position in the tree
     */
    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        // The tree element and event are ignored; only the node reaches the subclass hook.
        return getNumericResultOnSubscriptionIdFieldWasChanged(node);
    }

    /**
     * Gets the string type value for a particular position for the field in the 
     * tree (aggregation functions, etc. are calculated)
     * @param node node to determine value
     * @param treeElement tree element to determine value for
     * @param event event for the field to determine value for
     * @return value for the specified field in the specified position in the tree
     */
    public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        return getStringResultOnSubscriptionIdFieldWasChanged(node);
    }

    /**
     * Gets identifiers of other data columns on the same level of the tree
     * @param treeSpec tree specification for the field to determine level for
     * @param levelId identifier of the level for the field to determine dependency 
     * list for
     * @return identifiers of data columns on the same level as the field will be
     * calculated for
     */
    public Object[] getSameLevelDependencies(RPTTreeElementSpec treeSpec, Object levelId) {
        // A null result means ALL_TARGETING_SOURCE_DEPENDENCIES. An empty array yields an empty
        // result, not null.
        RPTTargetingEventSourceDependency[] deps = getTargetingEventSourceDependencies();
        if(deps != null) {
            // The set drops identifiers repeated across dependencies. The order of the returned
            // array is not defined.
            HashSet subscriptions = new HashSet();
            for(int i = 0; i < deps.length; i++) {
                Object[] ids = deps[i].getSubscriptionFieldIdentifiers();
                for(int e = 0; e < ids.length; e++) {
                    subscriptions.add(ids[e]);
                }
            }
            return subscriptions.toArray();
        }

        // When the field depends on all targeted sources, null is returned instead of a list of
        // identifiers.
        return null;
    }

    /**
     * Gets identifiers of other data columns on different levels of the tree
     * @param treeSpec tree specification for the field to determine level for
     * @param levelId identifier of the level for the field to determine dependency 
     * lists for
     * @return identifiers of data columns on lower levels the field will be calculated for.
     * <b>Note:</b> that special values
     * <div>
     * <ul>
     * <li><b>IRPTTreeField.NO_FIELD_DEPENDENCIES</b> - indicate that there is no dependencies
     * <li><b>IRPTTreeField.ALL_FIELD_DEPENDENCIES</b> - indicates that there is dependency
     * on all such columns.
     * </ul>
     * </div>
     */
    public Object[] getLowerLevelDependencies(RPTTreeElementSpec treeSpec, Object levelId) {
        // Values come from source records, not node data, so there are never lower level
        // dependencies.
        return IRPTTreeField.NO_FIELD_DEPENDENCIES;
    }

    /**
     * Checks if the field depends on lower level columns specified value 
     * @param treeSpec tree specification for the tree the column is added to
     * @param levelId id of the tree level the column is added to
     * @param fieldIds ids of columns to check value changes for
     * @return true in case the field depends on the specified column data and false otherwise
     */
    public boolean isDependentOnLowerLevelFields(RPTTreeElementSpec treeSpec, Object levelId, Object[] fieldIds) {
        return false;
    }
}
