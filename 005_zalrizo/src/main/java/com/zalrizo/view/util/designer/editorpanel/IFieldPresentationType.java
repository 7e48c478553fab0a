/*
 * Defines a way to present a field in the designer. It has a name and an original name, takes
 * attributes and reports its info. It builds the editor metadata for a field from a metadata
 * processor, a component creator and a layout strategy, and it offers a default strategy of its
 * own.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.util.designer.palette.IComponentCreator;
import com.zalrizo.view.util.designer.palette.IComponentCreator.ILayoutStrategy;

public interface IFieldPresentationType {
    String getName();
    String getOriginalName();
    IEditorComponentMetaData createComponentGroup(
                                                  IFieldMetaData fieldMetaData,
                                                  MetaDataProcessor metaDataProcessor,
                                                  IComponentCreator componentCreator, ILayoutStrategy layoutStrategy
            );
    ILayoutStrategy getDefaultLayoutStrategy();
    void addAttribute(String attribute);
    IFieldPresentationTypeInfo getInfo();
    public enum ComponentMeta {
        DECORATING, PRINCIPAL
    }
}
