package com.zalrizo.view.util.designer.palette;

/**
 * Instances of this interface are used as a way of processing mouse
 * clicks (both single and double) on designer's board. 
 * Usage contract: implementations of this interface must return a boolean value
 * which indicates if the event was processed by this implementation.
 */
public interface IComponentClickProcessor {

    /**
     * Performs appropriate action and returns boolean value which indicates
     * if the event was processed by this implementation
     * @param board board from which the click event was performed
     * @param componentId component id of the component which was clicked
     * @return true if the event was processed and no further action is
     * needed; false otherwise
     */
    public boolean processComponentClick(VBoard board, String componentId);

}
