package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.eltrader.engine.IELTFieldMetaDataProvider;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VValueEditor;

/**
 * Value editor that edits ELTValue with ELTVValueCellEditor and creates ELTValue instances for new
 * values.
 */
public class ELTValueEditor extends VValueEditor {

    protected IELTFieldMetaDataProvider fieldMetaDataProvider_;

    /**
     * Construct value editor for ELTValue.
     *
     */
    public ELTValueEditor() {
        super();
        registerCustomEditorClass(ELTValue.class, ELTVValueCellEditor.class);
    }

    /**
     * Set meta data provider for table.
     *
     * @param fieldMetaDataProvider_ field meta data provider.
     */
    public void setFieldMetaDataProvider(IELTFieldMetaDataProvider fieldMetaDataProvider_) {
        this.fieldMetaDataProvider_ = fieldMetaDataProvider_;
    }


    /**
     * @see VValueEditor#createNewValue(int)
     */
    protected Value createNewValue(int valueType) {
        // New values keep the requested value type but are always ELTValue.
        return new ELTValue(valueType);
    }
}
