/*
 * Compound presentation that decorates an original presentation type with a new check box palette
 * component and wraps the resulting group as an optional editor.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.view.util.designer.palette.IVPaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VCheckBoxComponent;

/**
 * Compound presentation type adding a check box component.
 */
public class CompoundCheckBoxPresentationType extends CompoundPresentationType {

    private static final String NAME = "<checkbox compound presentation>";
    
    public CompoundCheckBoxPresentationType(IFieldPresentationType originalType) {
        super(originalType);
    }

    public CompoundCheckBoxPresentationType(IFieldPresentationType originalType, String componentName, String componentPrimaryProperty) {
        super(originalType, componentName, componentPrimaryProperty);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected IVPaletteComponent createDecoratingComponent() {
        return new VCheckBoxComponent();
    }
    
    @Override
    protected IEditorComponentMetaData createComponentGroupImpl(IEditorComponentMetaData originalMetaData, IFieldEditorPart[] allParts, IFieldEditorPart newPart, String principalPartId) {
        // The wrapper lists only the new check box part and keeps the original metadata whole, so
        // the original editor's parts stay reachable through it; the principal part id is passed
        // through unchanged.
        return new OptionalEditorComponentMetaData(originalMetaData.getFieldName(), "Optional Editor Wrapper", getInfo(), new IFieldEditorPart[] {newPart},
                principalPartId, originalMetaData);
    }
}
