package com.zalrizo.eltrader.view.engine.msgcomposer.action;

import com.zalrizo.view.action.IAction;

/**
 * Generic message composer action provider.
 */
public interface IELTMessageActionProvider {

    /**
     * @return Send action
     */
    IAction getSendAction();

    /**
     * @return Post action
     */
    IAction getPostAction();

    /**
     * @return Export action
     */
    IAction getExportAction();

    /**
     * Uninitialize action provider.
     */
    void uninitialize();
}
