/*
 * Hands a fields metadata object to a component that accepts one. getSupportedComponentClass
 * returns the acceptor interface, and applyProperty forwards the metadata unchanged to
 * setFieldsMetaData.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IFieldsMetaDataAcceptor;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

public class FieldsMetaDataPropertyImplementer implements
        IComponentSpecificPropertyImplementor<IFieldsMetaDataAcceptor, IFieldsMetaData> {

    @Override
    public String getPropertyName() {
        return "Fields MetaData";
    }

    @Override
    public Class<IFieldsMetaDataAcceptor> getSupportedComponentClass() {
        return IFieldsMetaDataAcceptor.class;
    }

    @Override
    public void applyProperty(IFieldsMetaDataAcceptor component, IFieldsMetaData property) {
        component.setFieldsMetaData(property);
    }
}
