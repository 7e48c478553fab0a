package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.tree.fields.RPTTreeFieldBase;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.targeting.RPTTargetingRecordEvent;
import com.zalrizo.report.tree.IRPTTreeField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeLevelData;
import com.zalrizo.util.GlobalSystem;

/**
 * Node that supports targeted fields
 */
public class RPTTargetedNode extends RPTNode {

  /**
   * Creates an empty targeted node
   */
  public RPTTargetedNode() {
    super();
  }
  
  /**
   * Creates a new targeted node with the specified level data, identifier 
   * and group value
   * @param levelData level data for the new node to have
   * @param identifier identifier of the new node
   * @param groupValue group value for the new node 
   */
  public RPTTargetedNode(RPTTreeLevelData levelData, long identifier, Object groupValue) {
    super(levelData, identifier, groupValue);
  }
  
  /**
   * Creates a new targeted node as a copy of the specified source node
   * @param levelData level data for the new node to have
   * @param sourceNode the node to be copied
   * @param identifier identifier of the new node
   * @param shareValues true in case the values of the source node should be 
   * shared to save memory and false otherwise
   */
  public RPTTargetedNode(RPTTreeLevelData levelData, RPTNode sourceNode,
  long identifier, boolean shareValues) {
    super(levelData, sourceNode, identifier, shareValues);
  }
  
  /**
   * Calculates all the targeted fields that are based on data source record and 
   * could be changed for the specified node and element based on record from
   * the provided data source
   * @param event the event that signals a new data source record
   * @param treeElement the tree element the node is on
   */
  public void processTargetingDataSourceEvent(RPTTargetingRecordEvent event, RPTTreeElement treeElement) {
    String dataSourceName = event.getTargetingSourceName();
    IRPTRecord record = event.getNewRecord();
    
    // targeted fields - they usually are based on the targeted sources
    // so update them first
    RPTTargetedTreeLevelData levelData = (RPTTargetedTreeLevelData)getLevelData();
    int targetedCount = levelData.getTargetedFieldCount();
    for(int i = 0; i < targetedCount; i++) {
        if(levelData.shouldRecalculateTargetedField(i, dataSourceName)) {
            // i counts only targeted fields; this maps it to the position in the node's full
            // values array.
            int indexInValuesArray = levelData.getTargetedFieldIndexInFieldArrayAt(i);
            calculateFieldValueBasedOnRecordFromDataSource(dataSourceName, treeElement, indexInValuesArray, record);
        }
    }
    
    IRPTRecordContext context = getRecordContext();

    // Numeric and string fields share one index range, 0 to count-1.
    int count = context.getNumericFieldCount() + context.getStringFieldCount();
    boolean collectFieldStats = treeElement.shouldCollectFieldTimeStats();
    for(int i = 0; i < count; i++) {
        // For targeted fields the reason is not used; the level data decides, see
        // shouldRecalculateFieldAt.
        if(shouldRecalculateFieldAt(RPTNode.REASON_THIS_NODE_CHANGED, i)) {
            calculateFieldValue(event, treeElement, i, null, -1, collectFieldStats);
        }
    }
  }

  /**
   * Cleans the specified field
   * @param index index of the targeted field in record data to clean value for
   * @param treeElement the tree element the node is on
   */
  protected void cleanTargetedFieldValueAt(int index, RPTTreeElement treeElement) {
    // Clears to the same empty values the abstract targeted field returns by default: NaN or null.
    if(isFieldNumericAt(index))
        setNumericFieldValueAt(Double.NaN, index);
    else
        setStringFieldValueAt(null, index);
    
    // This must come after the clear, so that dependents are calculated from the emptied value.
    recalculateDependentFields(index, treeElement);
  }
  
  /**
   * Recalculates all the fields that depend on the one with specified index
   * @param changedFieldIndex index of the field that changed
   * @param treeElement tree element the node is at
   */
  private void recalculateDependentFields(int changedFieldIndex, RPTTreeElement treeElement) {
    RPTTargetedTreeLevelData levelData = (RPTTargetedTreeLevelData)getLevelData();
    int fieldCount = levelData.getNumericFieldCount() + levelData.getStringFieldCount();
    // Only fields after changedFieldIndex are scanned, so a field depending on an earlier one is
    // never recalculated here. The index strictly increases, so recursion ends and its depth is at
    // most fieldCount.
    for(int i = changedFieldIndex + 1; i < fieldCount; i++) {
      if(levelData.shouldRecalculateFieldBecauseOfAnotherFieldChanged(i, changedFieldIndex)) {
        calculateFieldValue(null, treeElement, i, null, -1, treeElement.shouldCollectFieldTimeStats());
        // recursively analyze
        recalculateDependentFields(i, treeElement);
      }
    }
  }
  
  /**
   * Checks if a particular field at specified index has to be recalculated.
   * Targeted fields are checked by the level data, other fields as usual.
   * @param reason the reason the field calculation is performed
   * @param fieldIndex field index of a field in the node to check
   */ 
  @Override
  protected boolean shouldRecalculateFieldAt(int reason, int fieldIndex) {
    RPTTreeLevelData levelData = getLevelData();
    IRPTTreeField field = levelData.getFieldAt(fieldIndex);
    // Targeted fields ignore the reason; other fields use the base rule.
    if(field instanceof IRPTTargetedTreeField)
        return levelData.shouldRecalculateFieldAt(fieldIndex);
    
    return super.shouldRecalculateFieldAt(reason, fieldIndex);
  }
  
  /**
   * Calculates the specified field based on the data source record provided
   * @param dataSourceName data source name fields value depend on
   * @param treeElement the tree element the node is on
   * @param fieldIndex the field index of the field to calculate
   * @param record the record for the targeted source to calculate based on
   */
  protected void calculateFieldValueBasedOnRecordFromDataSource(String dataSourceName,
  RPTTreeElement treeElement, int fieldIndex, IRPTRecord record) {
    IRPTTargetedTreeField field = null;
    // Throwable is caught so one failing field neither stops the other targeted fields nor the
    // rest of the event. The failure is logged instead.
    try {
        RPTTreeLevelData levelData = getLevelData();
        field = (IRPTTargetedTreeField)levelData.getFieldAt(fieldIndex);
        // An empty value keeps the value the field has when its meta data does not allow the
        // override.
        boolean emptyAllowed = !(field instanceof RPTTreeFieldBase) ||
            !(((RPTTreeFieldBase)field).getFieldMetaData() instanceof RPTTreeTargetedFieldMetaData) ||
            ((RPTTreeTargetedFieldMetaData)((RPTTreeFieldBase)field).getFieldMetaData()).isAllowToOverrideWithEmptyValue();
        if(field.isNumeric()) {
            double value = field.getNumericValueBasedOnRecordFromDataSource(dataSourceName, record, this, treeElement);
            if(!Double.isNaN(value) || emptyAllowed)
                setNumericFieldValueAt(value, fieldIndex);
        } else {
            String value = field.getStringValueBasedOnRecordFromDataSource(dataSourceName, record, this, treeElement);
            if(value != null || emptyAllowed)
                setStringFieldValueAt(value, fieldIndex);
        }
    } catch(Throwable ex) {
        // field stays null if getFieldAt or the cast failed. Then nothing is written and only the
        // log entry is made.
        Object fieldName = null;
        if(field != null) {
            fieldName = field.getIdentifier();
            // Writing the error marker may itself throw. That is swallowed so the log entry below
            // is still written.
            try {
                if(field.isNumeric()) {
                    setNumericFieldValueAt(Double.NaN, fieldIndex);
                } else {
                    // Visible error marker for string fields; numeric fields get NaN.
                    setStringFieldValueAt("Err", fieldIndex);
                }
            } catch(Throwable e) {

            }
        }

        GlobalSystem.getLogFacility().error().write(
        "Targeted field with index " + fieldIndex + 
        " and name " + fieldName + " for source " + dataSourceName + " couldn't calculate");
        GlobalSystem.getLogFacility().error().write(ex);
    }
  }
}
