package com.zalrizo.view.util.designer.editorpanel;

/**
 * This class represents combo box field presentation type.
 */
public class SimpleComboBoxPresentation extends ComboBoxPresentation {
    /**
     * Only the palette component is set here; name and editor are inherited from
     * ComboBoxPresentation.
     */
    @Override
    protected String getPaletteComponentName() {
        return "Combo Box";
    }
}
