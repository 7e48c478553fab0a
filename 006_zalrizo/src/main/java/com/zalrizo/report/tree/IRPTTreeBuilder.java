package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTEvent;

/**
 * A tree builder is responsible to implement the logic of building and
 * updating a particular type of trees.
 *  
 */
public interface IRPTTreeBuilder extends IRPTEventSource
{
    
    /**
     * This method is called to update the tree managed
     * by the specified helper based on the received event.
     * 
     * @param event the event with more details
     * @param helper the helper managing the tree to update
     */
    public void updateTreeForEvent(RPTEvent event, IRPTTreeBuilderHelper helper);
    
}
