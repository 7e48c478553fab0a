package com.zalrizo.eltrader.engine.report.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.fields.RPTParentUpdatingFieldBase;
import com.zalrizo.util.IFieldsMetaData;

/**
 * 
 * <p>
 * Label : <i>Status</i>
 * <p>
 * Type: <i>string</i>
 * <p>
 * Level: <i>parent</i>
 * <p>
 * Possible Values: <i>available, unavailable</i>
 * Engine status depends on the states of its connections.
 * It is 'available' if at least one connection is not 'unavailable',
 * 'unavailable' otherwise.
 * 
 */
public class EngineStatus extends RPTParentUpdatingFieldBase {
    /**
     * The status is recalculated when a child's "State" field changes.
     */
    private static Object[] LowerLevelDependencies_ = {"State"};
    private int connectionStateFieldTag_ = -1;
    private int engineStateFieldTag_ = -1;

    public EngineStatus(IRPTTreeFieldMetaData metaData) {
        super(metaData);

        setLowerLevelDependencies(LowerLevelDependencies_);
    }

    /**
     * @see #getStringValue(RPTEvent, RPTTreeElement, RPTNode, RPTNode, int)
     */
    public double getNumericValue(RPTEvent event, RPTTreeElement treeElement, RPTNode parentLevelNode, RPTNode childNode, int reason) {
        throw new IllegalStateException("Engine status doesn't support numeric");
    }
    
    protected double getNodeNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("Engine status doesn't support numeric");
    }
    
    protected double getLeafNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("Engine status doesn't support numeric");
    }
    
    protected String getNodeStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        
        return recalculateEngineState(node);
    }
    
    protected String getLeafStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("Engine status cannot be at leaf level");
    }


    public String getStringValue(RPTEvent event, RPTTreeElement treeElement, RPTNode parentLevelNode, RPTNode childNode, int reason) {
        // The engine's stored status is the starting point; null is treated as 'unavailable', so
        // the first available child makes the engine 'available'.
        String retVal = parentLevelNode.getStringFieldValue(engineStateFieldTag_);
        if (null == retVal) {
            retVal = "unavailable";
        }
        boolean isEngineAvailable = retVal.equals("available");
        String actualChildValue = getActualStringChildValue(connectionStateFieldTag_, childNode, reason);
        // Any child state other than 'unavailable' counts as available.
        boolean isConnectionAvailable = !actualChildValue.equals("unavailable");
        // For reason 4 the status is always rebuilt from all children, whatever the single child
        // holds.
        if (reason == 4) {
            retVal = recalculateEngineState(parentLevelNode);
        } else if (reason == 1) {

            // Fetch previous value
            String previousChildValue = getPreviousStringChildValue(connectionStateFieldTag_, childNode, reason);
            // Only a changed child value can change the status. A lost connection needs a full
            // rescan, because other children may still be available. One acquired connection is
            // enough by itself to make the engine available.
            if (!actualChildValue.equals(previousChildValue)) // Child value
                                                              // changed
            {
                if (isEngineAvailable) {
                    if (!isConnectionAvailable) // Engine was available and
                                                // connection lost
                    {
                        retVal = recalculateEngineState(parentLevelNode);
                    } else
                        // Otherwise, keep current value
                        ;
                } else {
                    if (isConnectionAvailable) // Engine was unavailable and
                                               // connection acquired
                    {
                        retVal = "available";
                    } else
                        // Otherwise keep current value
                        ;
                }
            }
        }
        else if (reason == 0) {
            // If engine is unavailable and added child is available, engine
            // automatically becomes available.
            if (!isEngineAvailable) {
                if (isConnectionAvailable) {
                    retVal = "available";
                }
            }
            // else : engine is available, no matter what we add.
        }
        // A child was removed: an available engine has to be recalculated.
        else if (reason == 2) {
            // Removing a child can only turn an available engine unavailable, so an unavailable
            // engine needs no rescan.
            if (isEngineAvailable) {
                
                retVal = recalculateEngineState(parentLevelNode);
            }
        }
        // Any other reason returns the stored status unchanged.
        return retVal;
    }
    

    /**
     * @see RPTParentUpdatingFieldBase#initializeDependentFieldTags(IFieldsMetaData)
     */
    @Override
    public void initializeDependentFieldTags(IFieldsMetaData fieldsMetaData) {
        super.initializeDependentFieldTags(fieldsMetaData);

        connectionStateFieldTag_ = fieldsMetaData.getFieldTagById("State");
        // The engine's own stored status, which getStringValue updates step by step.
        engineStateFieldTag_ = fieldsMetaData.getFieldTagById("Engine State");
    }

    protected String recalculateEngineState(RPTNode node) {
        // Returns 'available' at the first child whose state is not 'unavailable'. With no
        // children, or with all children 'unavailable', the result is 'unavailable'.
        String retVal = "unavailable";
        Object childValue = null;
        
        int children = node.getChildCount();
        for (int i = 0; i < children; i++) {
            RPTNode child = (RPTNode)(node.getChildAt(i));
            childValue = child.getStringFieldValue(connectionStateFieldTag_);
            if (!(childValue.equals("unavailable"))) {
                retVal = "available";
                break;
            }
        }
        return retVal;
    }
}
