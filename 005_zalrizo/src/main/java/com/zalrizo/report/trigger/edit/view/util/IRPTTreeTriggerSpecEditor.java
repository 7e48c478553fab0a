/*
 * Contract for a tree trigger-spec editor that gets and sets available levels and receives a
 * field-metadata provider.
 */
package com.zalrizo.report.trigger.edit.view.util;

import com.zalrizo.report.tree.IRPTTreeFieldsMetaDataProvider;

public interface IRPTTreeTriggerSpecEditor {

    public Object[] getAvailableLevels();

    /**
     * Levels arrive as an untyped Object array of level ids.
     */
    public void setAvailableLevels(Object[] aArrLevelIds);

    public void setFieldsMetaDataProvider(IRPTTreeFieldsMetaDataProvider aFieldsMetaDataProvider);

}
