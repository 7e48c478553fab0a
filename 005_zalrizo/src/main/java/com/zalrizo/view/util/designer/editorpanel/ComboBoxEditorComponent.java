package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.util.designer.palette.components.VAbstractComboBoxComponent;
import com.zalrizo.view.util.designer.propimpl.ComboBoxDictionaryImplementor;
import com.zalrizo.view.util.designer.propimpl.ComboBoxIsOptionalImplementor;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Editor component for the Combo Box palette component.
 */
public class ComboBoxEditorComponent<VC extends VComboBox<?>> extends AbstractComboBoxEditorComponent<VC> {

    /**
     * Package-private; ComboBoxPresentation returns it as its field editor component name.
     */
    static final String NAME = "Combo Box";

    private Configurator<Object, String> configurator;
    
    @Override
    public void initialize(IFieldMetaData fieldMetaData, IAWTComponentModel componentModel, IBinding binding, IEditorComponentMetaData namingContext) {
        // Order matters: the renderer is wrapped first, so getConfigurator receives the
        // EmptyValueRenderer, not the original renderer.
        super.initialize(fieldMetaData, componentModel, binding, namingContext);

        // wrap the renderer in an EmptyValueRenderer to render the empty value as a blank
        ((VComboBox)getAWTComponent()).setRenderer(new EmptyValueRenderer(((VComboBox)getAWTComponent()).getRenderer()));
        // and make a note of the dictionary to use
        configurator = ComboBoxDictionaryImplementor.getConfigurator(((VComboBox)getAWTComponent()).getRenderer());
    }

    @Override
    public String getEditorComponentName() {
        return NAME;
    }

    /**
     * A null or null-valued value selects the empty-value object; anything else is selected by its
     * string form.
     */
    @Override
    public void setValue(Value value) {
        ((VComboBox)getAWTComponent()).setSelectedItem(value != null && !value.isNull() ? value.toString() : getEmptyValueObject());
    }

    @Override
    public void setValidValues(String[] validValues) {
        setValidValues(this, ((VComboBox)getAWTComponent()), validValues, getFieldMetaData(), configurator);
    }

    @Override
    public String[] getValidValues() {
        return getValidValues((VComboBox)getAWTComponent());
    }

    @Override
    public void setSpecialMode(SpecialModeInfo specialModeImpl) {
        // Only the impl is stored here; super.setSpecialMode is not called.
        setSpecialModeImpl(specialModeImpl);
        if(specialModeImpl != null){
            // The special item must exist before it can be selected. It is inserted at index 1
            // when null selection is allowed, otherwise at index 0.
            ensureComboBoxHasSpecialModeValue((VComboBox) getAWTComponent());
            ((VComboBox)getAWTComponent()).putClientProperty("specialModeInfo", specialModeImpl);
            ((VComboBox)getAWTComponent()).setSelectedItem("<multiple>");
        } else {
            ensureComboBoxDoesNotHaveSpecialModeValue((VComboBox) getAWTComponent());
        }
    }

    /**
     * Helper method to set the valid values to a single valued VComboBox
     * @param editorComponent corresponding editor component
     * @param combo the component to set the values to
     * @param values the array of values to set or <code>null</code>
     * @param fieldMetaData field meta data to use for values descriptions if no specific presentations are defined
     * @param configurator configurator to use to get the presentations for values if defined
     */
    public static void setValidValues(AbstractEditorComponent<?> editorComponent, VComboBox<?> combo, String[] values,
            IFieldMetaData fieldMetaData, Configurator<Object, String> configurator) {
        // Passing null means all valid values of the editor.
        if (values == null) {
            values = editorComponent.getAllValidValues();
        }
        // Listener firing is disabled while the dictionary is replaced, so rebuilding the items is
        // not reported as edits. It is switched back on afterwards.
        editorComponent.enableDefaultEditorListenerFiringEvent(false);
        Configurator presentationConfig = new Configurator();
        for (String v : values) {
            // Display text precedence: the configurator entry, then the field's value description,
            // then the value itself; a null value stays null.
            Object renderValue = configurator != null && configurator.get(v) != null ? configurator.get(v) : fieldMetaData.getValueDescription(v);
            presentationConfig.put(v, renderValue != null ? renderValue.toString() : v != null ? v.toString() : null);
        }
        ComboBoxDictionaryImplementor.applyPropertyImpl(combo, presentationConfig);
        editorComponent.enableDefaultEditorListenerFiringEvent(true);
    }

    /**
     * Helper method to extract the values of all entries of a combo box.
     * @param combo the combo box to retrieve values
     * @return an array of string values associated with the entries of the combo box.
     */
    public static String[] getValidValues(VComboBox<?> combo) {
        // Each model element is converted with toString, in model order.
        String[] values = new String[combo.getModel().getSize()];
        for (int i = 0; i < combo.getModel().getSize(); i++) values[i] = combo.getModel().getElementAt(i).toString();
        return values;
    }

    @Override
    protected Object getEmptyValueObject() {
        return VAbstractComboBoxComponent.EMPTY_VALUE;
    }

    @Override
    protected Object getSpecialValueObject() {
        
        return "<multiple>";
    }

    @Override
    protected Object getSelectedItemImpl() {
        // An editable combo reports the typed text, even if it matches no entry; otherwise it
        // reports the selected item.
        return ((VComboBox)getAWTComponent()).isEditable() ?
                ((VComboBox)getAWTComponent()).getText() :
                ((VComboBox)getAWTComponent()).getSelectedItem();
    }

    /**
     * Ensures the given combo box contains the "Special mode" value.
     * Adds it if not.
     * 
     * @param comboBox the combo box to ensure it
     */
    public static void ensureComboBoxHasSpecialModeValue(VComboBox<?> comboBox) {
        // Uses the same insertion index and item text as the removal below, so the two stay
        // symmetric.
        ComboBoxIsOptionalImplementor.ensureComboBoxHasSpecialItem(comboBox, comboBox.isNullSelectionAllowed() ? 1 : 0, "<multiple>");
    }

    /**
     * Ensures the given combo box does not contain the "Special mode" value.
     * @param comboBox the combo box to ensure it
     */
    public static void ensureComboBoxDoesNotHaveSpecialModeValue(VComboBox<?> comboBox){
        ComboBoxIsOptionalImplementor.ensureComboDoesNotHaveSpecialItem(comboBox,comboBox.isNullSelectionAllowed()?1:0,"<multiple>");
    }

    /**
     * List cell renderer wrapper rendering the empty value object of the
     * {@link VComboBox} as a blank.
     * Everything else is delegated to the wrapped renderer.
     */
    public static class EmptyValueRenderer implements ListCellRenderer<Object> {

        private ListCellRenderer<Object> originalRenderer;
        public EmptyValueRenderer(ListCellRenderer<Object> wrappedRenderer) {
            originalRenderer = wrappedRenderer;
        }

        @Override
        public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Only the identical EMPTY_VALUE object is replaced, with a single space; all other
            // values pass through unchanged.
            return originalRenderer.getListCellRendererComponent(list, value == VAbstractComboBoxComponent.EMPTY_VALUE ? " " : value, index,
                    isSelected, cellHasFocus);
        }

        public ListCellRenderer<Object> getOriginalRenderer() {
            return originalRenderer;
        }
    }
}
