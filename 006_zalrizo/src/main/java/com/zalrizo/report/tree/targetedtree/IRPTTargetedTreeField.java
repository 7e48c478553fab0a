package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.targeting.RPTTargetingEventSourceDependency;
import com.zalrizo.report.tree.IRPTTreeField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Interface declaring required methods for targeted tree field
 */
public interface IRPTTargetedTreeField extends IRPTTreeField {
    /**
     * Special targeting source dependencies indicating that the returned field doesn't
     * depend on any targeted data source
     */
    static final RPTTargetingEventSourceDependency[] NO_TARGETING_SOURCE_DEPENDENCIES = new RPTTargetingEventSourceDependency[] {};
    /**
     * Special targeting source dependencies indicating that the returned field depends
     * on all targeted data sources
     */
    static final RPTTargetingEventSourceDependency[] ALL_TARGETING_SOURCE_DEPENDENCIES = null;

    /**
     * Returns dependencies of the field on the targeted sources
     * @return NO_TARGETING_SOURCE_DEPENDENCIES in case the field doesn't depend on any targeted sources,
     * or ALL_TARGETING_SOURCE_DEPENDENCIES in case the field depends on all of them
     */
    RPTTargetingEventSourceDependency[] getTargetingEventSourceDependencies();

    /**
     * Calculate the field value information for node based on the record data
     * @param dataSourceName the name of data source record belongs to
     * @param record the data source record belonging to the node
     * @param node the node to calculate for
     * @param treeElement the tree element node belongs to
     */
    double getNumericValueBasedOnRecordFromDataSource(String dataSourceName, IRPTRecord record, RPTNode node, RPTTreeElement treeElement);
    
    /**
     * Calculate the field value information for node based on the record data
     * @param dataSourceName the name of data source record belongs to
     * @param record the data source record belonging to the node
     * @param node the node to calculate for
     * @param treeElement the tree element node belongs to
     */
    String getStringValueBasedOnRecordFromDataSource(String dataSourceName, IRPTRecord record, RPTNode node, RPTTreeElement treeElement);
}
