/*
 * Compound presentation that decorates an original presentation type with a new label palette
 * component; building the component group is left to CompoundPresentationType.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.view.util.designer.palette.IVPaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VLabelComponent;

/**
 * Compound presentation type adding a label to the originating presentation type.
 */
public class CompoundLabelPresentationType extends CompoundPresentationType {

    private static final String NAME = "<labeled compound presentation>";
    
    public CompoundLabelPresentationType(IFieldPresentationType originalType) {
        super(originalType);
    }

    public CompoundLabelPresentationType(IFieldPresentationType originalType, String componentName, String componentPrimaryProperty) {
        super(originalType, componentName, componentPrimaryProperty);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * A new label is created on each call, so every decorated group gets its own instance.
     */
    @Override
    protected IVPaletteComponent createDecoratingComponent() {
        return new VLabelComponent();
    }
    
}
