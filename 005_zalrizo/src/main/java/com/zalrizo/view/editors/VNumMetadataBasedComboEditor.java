/*
 * Shows numeric field values in an editable combo box, replacing each number with its metadata
 * description where one exists. setMetaData fills a two-way map from numbers to descriptions and
 * builds the list model from its keys. The editor and renderer use that map in both directions, so
 * typing an exact description yields its number and setting a number shows its description.
 * getValue turns the editor's item into a Value typed after the metadata, and a focus-lost or
 * action listener compares it with the last reported value before notifying field-changed
 * listeners. A marker item stands for a special mode whose text comes from a client property when
 * one is set.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.map.DualMultiHashMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.event.FocusLostAndActionListener;
import com.zalrizo.view.plaf.basic.BasicComboBoxEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Editable combo box for numeric fields whose metadata carries value descriptions.
 * The dropdown and the editor show the description of a value instead of the raw number
 * where one exists; typing a description in the editor yields the mapped number.
 */
public class VNumMetadataBasedComboEditor extends VComboBox<Number> {
    private static final long serialVersionUID = 1L;

    /**
     * Marker item for the special mode, compared by equals in the editor and renderer; its text is
     * the fallback when no specialModeInfo client property is set.
     */
    protected static final Object SPECIAL_MODE_VALUE = "<multiple>";

    protected IFieldMetaData fieldMetaData_;
    protected NumComboBoxEditorWithSpecialMode comboBoxEditor_;

    //numbers of the metadata value list mapped to their descriptions (null where there is none)
    private DualMultiHashMap<Number, String> valueDescriptions;

    //last value reported to the listeners - if changed, fire an update event
    private Value lastValue = new Value();


    @Override
    protected void prepare() {
        valueDescriptions = new DualMultiHashMap<>();
        super.prepare();
        // The custom editor must exist before setEditor and before setMetaData, which reads its
        // number field.
        comboBoxEditor_ = new NumComboBoxEditorWithSpecialMode(this);
        setEditable(true);
        setNullSelectionAllowed(false);
        setEditor(comboBoxEditor_);
        setRenderer(new NumComboBoxCellRenderer());

        // Notifies listeners only when getValue differs from the value last reported; see
        // fireFieldChanged.
        new FocusLostAndActionListener() {
            @Override
            public void valueChanged(Object source) {
                fireFieldChanged(source);
            }
        }.addTo(this);
   }


    public void setMetaData(IFieldMetaData metaData) {
        fieldMetaData_ = metaData;
        // Old entries are cleared even when the new metadata is null, which leaves the model
        // empty.
        valueDescriptions.clear();

        if (fieldMetaData_ != null) {
            configureNumEditFieldFromMetadata(comboBoxEditor_.getNumEditField(), metaData);

            // Decides whether string values from the list parse as Double or Long, e.g. "-11.25"
            // becomes -11.25 as a Double but throws NumberFormatException as a Long and is then
            // skipped.
            boolean asDouble = Value.isTypeRepresentedAsDouble(fieldMetaData_.getType());
            for (Object objv : fieldMetaData_.getValueArray()) {
                try {
                    String descr = (String) fieldMetaData_.getValueDescription(objv);
                    // A description equal to the value itself or empty is stored as null, so the
                    // renderer and editor keep showing the plain number.
                    if (objv.equals(descr) || descr.isEmpty()) {
                        descr = null; //the renderer then falls back to the object's toString()
                    }
                    valueDescriptions.put(convertToNumber(objv, asDouble), descr);
                }
                catch (NumberFormatException e) {
                    String text = "Field '" + fieldMetaData_.getIdentifier() + "': non-numeric " +
                            e.getMessage() + " -- skipping"; //post message instead of rethrow
                    if (ViewSystem.isInitialized()) {
                        ViewSystem.getLogFacility().error().write(getClass().getSimpleName(), text);
                    }
                    else {
                        System.err.println(text);
                    }
                }
            }
        }

        // Model items are the numeric keys in the map's key-set order; setSelectedItem(null)
        // leaves the combo without a selection after each reload.
        setModel(new DefaultComboBoxModel<Number>(valueDescriptions.keySet().toArray(new Number[valueDescriptions.size()])));
        setSelectedItem(null);
    }


    public void setValue(Value value) {
        // Always converted with asDouble set to true; a Value is converted by its own type, and a
        // null Value gives a null item.
        comboBoxEditor_.setItem(convertToNumber(value, true));
    }


    public Value getValue() {
        // The type comes from the metadata when present; the result holds a number only when the
        // editor item is a Number.
        Value v = new Value(fieldMetaData_ != null ? fieldMetaData_.getType() : 2);

        Object text = comboBoxEditor_.getItem();
        // Any other item, such as the empty string for blank input or the special-mode marker,
        // gives NaN.
        if (text instanceof Number) {
            Number number = (Number)text;
            // The number is narrowed to the Value's storage kind, e.g. 10.5 becomes 10 for an
            // int-represented type.
            if (Value.isTypeRepresentedAsDouble(v.type())) {
                v.setValue(number.doubleValue());
            } else if (Value.isTypeRepresentedAsInt(v.type())) {
                v.setValue(number.intValue());
            } else {
                v.setValue(number.longValue());
            }
        }
        else {
            v.setValue(Double.NaN);
        }
        return v;
    }

    public void addFieldChangedListener(IFieldChangedListener listener) {
        listenerList.add(IFieldChangedListener.class, listener);
    }

    public void removeFieldChangedListener(IFieldChangedListener listener) {
        listenerList.remove(IFieldChangedListener.class, listener);
    }


    /**
     * Returns Numbers unchanged, parses non-empty strings as Double or Long, and reads a non-null
     * Value by its own type regardless of asDouble; anything else, including empty strings and
     * null, gives null.
     */
    protected static Number convertToNumber(Object objv, boolean asDouble) throws NumberFormatException {
        if (objv instanceof Number) {
            return (Number)objv;
        }
        else if (objv instanceof String && !((String)objv).isEmpty()) {
            return asDouble ? (Number)Double.valueOf((String)objv) : (Number)Long.valueOf((String)objv);
        }
        else if (objv instanceof Value && !((Value)objv).isNull()) {
            Value v = (Value)objv;
            return Value.isTypeRepresentedAsDouble(v.type()) ? (Number)v.doubleValue() : (Number)v.longValue();
        }
        else {
            return null;
        }
    }


    /**
     * Sets the sign, fraction and range limits of the edit field from the metadata; negative input
     * is refused for non-negative or positive validation and for the Qty type.
     */
    protected static void configureNumEditFieldFromMetadata(VNumEditField editField, IFieldMetaData metaData) {
        int type = metaData.getType();
        // Validation stays validationNone for metadata that is not a BaseFieldMetaData, so the casts in the
        // range branch below only run on BaseFieldMetaData.
        int validation = (metaData instanceof BaseFieldMetaData) ? ((BaseFieldMetaData)metaData).getValidation()
                : Value.validationNone;
        editField.setAllowNegative(validation != Value.validationNonNegative &&
                                   validation != Value.validationPositive && type != Value.typeQty);

        boolean fractional = Value.isTypeRepresentedAsDouble(type);
        editField.setFractional(fractional);

        if (validation == Value.validationRange || validation == Value.validationRangeAndValueList) {
            // At least four fraction digits, raised to whatever the minimum or maximum needs,
            // taking the larger count.
            int fractionDigits = 4;
            // A missing bound converts to null and leaves that side of the field as it was.
            Number min = convertToNumber(((BaseFieldMetaData)metaData).getLowerRangeValue(), fractional);
            if (min != null) {
                double minVal = min.doubleValue();
                editField.setMinimumValue(minVal);
                fractionDigits = Math.max(fractionDigits, UtilityFunctions.getFractionDigitsFor(minVal));
            }
            Number max = convertToNumber(((BaseFieldMetaData)metaData).getUpperRangeValue(), fractional);
            if (max != null) {
                double maxVal = max.doubleValue();
                editField.setMaximumValue(maxVal);
                fractionDigits = Math.max(fractionDigits, UtilityFunctions.getFractionDigitsFor(maxVal));
            }
            editField.setFractionDigits(fractionDigits);
        }
    }


    protected String getSpecialModeText() {
        // When the client property is set it must be a SpecialModeInfo, or the cast fails.
        Object specialModeInfo = getClientProperty("specialModeInfo");
        return specialModeInfo != null ? ((SpecialModeInfo)specialModeInfo).getRendererPresentation() : (String)SPECIAL_MODE_VALUE;
    }


    private void fireFieldChanged(Object source) {
        Value value = getValue();
        // Equal values fire nothing, so repeated focus-lost or action events for the same value
        // stay silent.
        if (!lastValue.equals(value)) {
            // The event is built lazily, once for all listeners and only if any are registered;
            // lastValue is updated even when there are none.
            FieldChangedEvent event = null;
            for (IFieldChangedListener listener : listenerList.getListeners(IFieldChangedListener.class)) {
                if (event == null) {
                    event = new FieldChangedEvent(source, value, lastValue);
                }
                listener.fieldValueChanged(event);
            }
            lastValue = value;
        }
    }


    /**
     * Reverse lookup of an exact description: null when unknown, the number when exactly one maps
     * to it, and IllegalStateException when two or more numbers share the description.
     */
    protected Number getValueForDescription(String valueDescr) {
        Set<Number> mappedKeys = valueDescriptions.getKeys(valueDescr);
        if (mappedKeys == null) {
            return null; //just a no-such value in the map situation
        }
        else if (mappedKeys.size() == 1) {
            return mappedKeys.iterator().next(); //normal operation mode
        }
        else {
            //several Numbers mapped to the same value description - no single one to take
            throw new IllegalStateException("Not a single valid value " + mappedKeys + " for description=" + valueDescr);
        }
    }

    protected String getDescriptionForValue(Number value) {
        // Null for numbers outside the list and for those whose description was dropped in
        // setMetaData; lookup uses Number.equals, so a Long 10 does not match a Double 10.0 key.
        return valueDescriptions.get(value);
    }


   /*******************************************************
    * Special functions: Editor, Renderer, etc.
    *******************************************************/

    protected class NumComboBoxEditorWithSpecialMode extends BasicComboBoxEditor {
        /**
         * Set in createEditor, so it is non-null only after the base editor has created its
         * component.
         */
        private VNumEditField numEditField;

        public NumComboBoxEditorWithSpecialMode(VComboBox<?> comboBox) {
            super(comboBox);
        }


        public VNumEditField getNumEditField() {
            return numEditField;
        }


        @Override
        protected JTextField createEditor() {
            numEditField = new VNumEditField() {
                 private static final long serialVersionUID = 1L;
                 // Ignores every border set on the field, so it keeps the one it was created with.
                 @Override public void setBorder(Border border) {} //we don't want any border except the standard one
            };
            // Empty input is allowed so getItem can tell a blank field apart from zero.
            numEditField.setEmptyInputAllowed(true);
            numEditField.setGroupingUsed(false);
            return numEditField;
        }


        @Override
        public Object getItem() {
            // Only text shown in special mode is matched against the special-mode text and the
            // descriptions; in normal mode that matching is skipped.
            String editorText = numEditField.isSpecialMode() ? numEditField.getTextInEditor() : "";

            if (getSpecialModeText().equals(editorText)) {
                return SPECIAL_MODE_VALUE;
            }
            // A matching description takes precedence over numeric parsing.
            if (!editorText.isEmpty()) {
                //exact match with a description always helps
                Number value = getValueForDescription(editorText);
                if (value != null) {
                    return value;
                }
            }
            if (numEditField.isFractional()) {
                return numEditField.getDoubleValue(); //we always return a Number here rather than a String
            }
            //if the text is left blank, we return empty String rather than simply zero Number, else we lose this information altogether
            return numEditField.isEmptyInputAllowed() && numEditField.getText().isEmpty() ? "" : numEditField.getLongValue();
        }


        @Override
        public void setItem(Object item) {
            String editorText = null;
            // The marker shows the special-mode text, and a number with a description shows that
            // description; both go through the field's special mode.
            if (SPECIAL_MODE_VALUE.equals(item)) {
                editorText = getSpecialModeText();
            }
            else {
                Number value = convertToNumber(item, numEditField.isFractional());
                if (value != null) {
                    editorText = getDescriptionForValue(value);
                }
            }
            if (editorText != null) {
                numEditField.setSpecialMode(true);
                numEditField.setSpecialModeText(editorText);
            }
            else {
                // Without a description, special mode is switched off and the base editor shows
                // the item itself.
                numEditField.setSpecialMode(false);
                super.setItem(item);
            }
        }
    }


    protected class NumComboBoxCellRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel c = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Values without a description keep the default text from super; every non-marker item
            // must be a Number for the cast.
            String valueText = SPECIAL_MODE_VALUE.equals(value) ? getSpecialModeText() : getDescriptionForValue((Number)value);
            if (valueText != null) {
                c.setText(valueText);
            }
            return c;
        }
    }


/**
 * Demo frame with the combo and a text area that shows getValue on each field change; its metadata
 * holds one non-numeric entry that setMetaData logs and skips.
 */
public static void main(String argv[]) {
        try {
            VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        JFrame f = new JFrame(VNumMetadataBasedComboEditor.class.getSimpleName() + " demo");
        final VNumMetadataBasedComboEditor comboEditor = new VNumMetadataBasedComboEditor();
        final JTextArea numLabel = new JTextArea();
        comboEditor.addFieldChangedListener(new IFieldChangedListener() {
            @Override
            public void fieldValueChanged(FieldChangedEvent event) {
                numLabel.setText("value: " + comboEditor.getValue());
            }
        });
        // Opens the popup on focus only when the current value has no description and the popup is
        // still closed.
        comboEditor.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                Number number = convertToNumber(comboEditor.getValue(), true);
                if (comboEditor.getDescriptionForValue(number) == null && !comboEditor.isPopupVisible()) {
                    comboEditor.showPopup();
                }
            }
        });

        BaseFieldMetaData metaData = new BaseFieldMetaData("TestDoubleField", Value.typeDouble);
        metaData.setValidation(Value.validationOpenValueList);
        metaData.addValueInfo("XXX", "XXX_INV");
        metaData.addValueInfo(10.5, "TEN_N_HALF");
        metaData.addValueInfo(-10d, "MINUS-TEN");
        metaData.addValueInfo("-11.25", "MINUS_TEN_AND_QUOTER");

        comboEditor.setMetaData(metaData);

        f.getContentPane().setLayout(new BorderLayout());
        f.getContentPane().add(comboEditor, BorderLayout.NORTH);
        f.getContentPane().add(numLabel, BorderLayout.CENTER);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setLocation(600, 400);
        f.setSize(200, 120);
        f.setVisible(true);
    }

}
