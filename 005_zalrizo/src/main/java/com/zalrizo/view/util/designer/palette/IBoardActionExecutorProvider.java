package com.zalrizo.view.util.designer.palette;

/**
 * Chooses which executors handle an action for a given component ID.
 */
interface IBoardActionExecutorProvider {

    /**
     * Returns one or more IBoardActionExecutor objects which will
     * be used to process given action
     * @param componentId component id of the component which is
     * the subject of action
     */
    public IBoardActionExecutor[] getBoardActionExecutors(String componentId);

}
