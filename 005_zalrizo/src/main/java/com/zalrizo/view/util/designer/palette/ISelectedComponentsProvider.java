package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.IFieldMetaData;

import java.util.Set;

/**
 * Provides selected components on the board.
 */
public interface ISelectedComponentsProvider {

    /**
     * Returns a set, so each selected component appears at most once.
     */
    Set<ComponentInfo> getSelectedComponentsInfos();

    public IFieldMetaData getSelectedFieldMetaData();

}
