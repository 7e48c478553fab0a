/*
 * Builds Swing editors for the form fields of a document parsed by Swing's HTML package.
 * createEditorComponent takes a document Element, optional field metadata and an optional initial
 * value, and reconciles the value's type with the metadata. It then chooses an editor from the
 * element's tag and TYPE attribute, falling back to a type-keyed table of default editors. The
 * nested editors wrap a check box, text area, password field, history combo, list or combo box,
 * and each reports changes on action events, on focus loss or on both. Each non-null result is a
 * ConvertingComponentEditorWrapper: convertToValue turns the caller's Java object into a Value on
 * the way in, and convertFromValue turns the edited Value back into that object's type on the way
 * out. Multiple-string values travel as one string joined with "|".
 */
package com.zalrizo.view.html;

import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VList;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.IComponentEditor;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.editors.VAbstractComponentEditor;
import com.zalrizo.view.editors.VValueBooleanComponentEditor;
import com.zalrizo.view.editors.VValueCharComponentEditor;
import com.zalrizo.view.editors.VValueDateComponentEditor;
import com.zalrizo.view.editors.VValueDayOfMonthComponentEditor;
import com.zalrizo.view.editors.VValueDoubleComponentEditor;
import com.zalrizo.view.editors.VValueIntegerComponentEditor;
import com.zalrizo.view.editors.VValueLongComponentEditor;
import com.zalrizo.view.editors.VValueMonthYearComponentEditor;
import com.zalrizo.view.editors.VValueStringComponentEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

/**
 * Only createEditorComponent is public on this class. The nested editors and the static helpers
 * are protected, so a subclass can swap one editor kind or override getValidValuesList and still
 * reuse the tag dispatch.
 */
public class HTMLEditorComponentFactory implements IHTMLEditorComponentFactory {
    
    // Maps Value type codes to the default editor classes for those types.
    private static IntToObjectHashMap TypeToEditorClassMap_ = new IntToObjectHashMap();
    static {
        // Every class listed here is created with Class.newInstance in getComponentEditorForType,
        // so each needs an accessible no-argument constructor. Several codes share one class.
        TypeToEditorClassMap_.put(6, VValueDateComponentEditor.class);
        TypeToEditorClassMap_.put(19, VValueOnlyTimeComponentEditor.class);
        TypeToEditorClassMap_.put(22, VValueOnlyDateComponentEditor.class);
        TypeToEditorClassMap_.put(21, VValueOnlyDateComponentEditor.class);
        TypeToEditorClassMap_.put(7, VValueDateComponentEditor.class);
        TypeToEditorClassMap_.put(20, VValueOnlyTimeComponentEditor.class);
        TypeToEditorClassMap_.put(8, VValueMonthYearComponentEditor.class);
        TypeToEditorClassMap_.put(9, VValueDayOfMonthComponentEditor.class);
        TypeToEditorClassMap_.put(2, VValueDoubleComponentEditor.class);
        TypeToEditorClassMap_.put(14, VValueDoubleComponentEditor.class);
        TypeToEditorClassMap_.put(16, VValueDoubleComponentEditor.class);
        TypeToEditorClassMap_.put(15, VValueDoubleComponentEditor.class);
        TypeToEditorClassMap_.put(13, VValueDoubleComponentEditor.class);
        TypeToEditorClassMap_.put(31, VValueDoubleComponentEditor.class);
        TypeToEditorClassMap_.put(4, VValueIntegerComponentEditor.class);
        TypeToEditorClassMap_.put(5,VValueStringComponentEditor.class);
        TypeToEditorClassMap_.put(1, VValueIntegerComponentEditor.class);
        TypeToEditorClassMap_.put(27, VValueIntegerComponentEditor.class);
        TypeToEditorClassMap_.put(28, VValueIntegerComponentEditor.class);
        TypeToEditorClassMap_.put(29, VValueIntegerComponentEditor.class);
        TypeToEditorClassMap_.put(30, VValueIntegerComponentEditor.class);
        TypeToEditorClassMap_.put(10, VValueLongComponentEditor.class);
        TypeToEditorClassMap_.put(11, VValueBooleanComponentEditor.class);
        TypeToEditorClassMap_.put(24, VValueCharComponentEditor.class);
        TypeToEditorClassMap_.put(12, VValueStringComponentEditor.class);
        TypeToEditorClassMap_.put(23, VValueStringComponentEditor.class);
        TypeToEditorClassMap_.put(18, VValueStringComponentEditor.class);
        TypeToEditorClassMap_.put(17, VValueStringComponentEditor.class);
        // Code 3 must keep an entry. getComponentEditorForType falls back to it for every unmapped
        // code, so without it both the lookup for 3 and every fallback would return null, and text
        // inputs would get no editor.
        TypeToEditorClassMap_.put(3, VValueStringComponentEditor.class);
        TypeToEditorClassMap_.put(32, VValueStringComponentEditor.class);
        
    }
    
    /**
     * Separator for the parts of a multiple-string value. convertToValue and
     * createMultipleStringValue insert it between elements, while
     * MultipleStringValueComponentEditor.setValue and convertFromValue split on it with
     * UtilityFunctions.getTokens, so both directions must use this one constant. For example, the
     * array {"a", "b"} is stored as "a|b".
     */
    private static final String MULTIPLE_STRING_VALUE_DELIMITER = "|";
    
    /**
     * <code>VValueOnlyDateComponentEditor</code> class extends
     * functionality of <code>VValueDateComponentEditor</code>. This class can be
     * used to edit only date field (without time).
     */
    protected static class VValueOnlyDateComponentEditor extends VValueDateComponentEditor {
        
        /**
         * The public no-argument constructor is what lets getComponentEditorForType build this
         * editor through newInstance. The DATE mode constant comes from VValueDateComponentEditor
         * and is the same for every instance.
         */
        public VValueOnlyDateComponentEditor() {
            super(DATE);
        }
        
    }
    
    /**
     * <code>VValueOnlyTimeComponentEditor</code> class extends
     * functionality of <code>VValueDateComponentEditor</code>. This class can be
     * used to edit only time field (without date).
     */
    protected static class VValueOnlyTimeComponentEditor extends VValueDateComponentEditor {
        
        /**
         * Same pattern as the date-only editor, fixed to the inherited TIME mode, so newInstance
         * can create it without arguments.
         */
        public VValueOnlyTimeComponentEditor() {
            super(TIME);
        }
        
    }
    
    /**
     * <code>AbstractValueComponentEditor</code> is a basic abstract
     * implementation of <code>IComponentEditor</code> for
     * <code>Value</code> object. In most cases this class should be subclassed.
     */
    protected static abstract class AbstractValueComponentEditor extends VAbstractComponentEditor {
        
        /**
         * Every editor under this base exchanges Value objects. Their setValue methods cast the
         * argument to Value, so any other object fails with ClassCastException.
         */
        public Class getEditorClass() {
            return Value.class;
        }
        
    }
    
    /**
     * <code>BooleanValueComponentEditor</code> is a class which allow editing
     * <code>Value</code> object containing boolean value.
     */
    protected static class BooleanValueComponentEditor extends AbstractValueComponentEditor {
        
        /**
         * The editor component.
         */
        private JCheckBox editorComponent_;
        
        /**
         * Type code stamped on the values getValue builds. It starts at 11, and setValue replaces
         * it with the incoming value's type, so a value read back carries the type of the last
         * value written.
         */
        protected int valueType_ = 11;
        
        private BooleanValueListener editorListener_;
        
        /**
         * Constructs <code>BooleanValueComponentEditor</code> instance.
         */
        public BooleanValueComponentEditor() {
            // The action listener reports user clicks. JCheckBox.setSelected, used by setValue and
            // by the factory, fires no action event, so changes made in code are not reported
            // through this listener.
            editorComponent_ = new JCheckBox();
            editorListener_ = new BooleanValueListener();
            editorComponent_.addActionListener(editorListener_);
        }
        
        public Component getEditorComponent() {
            return editorComponent_;
        }
        
        /**
         * Unlike getValue, this ignores valueType_ and always builds a boolean-typed value from
         * the string form of Value.NO.
         */
        public Object getEmptyValue() {
            return new Value(String.valueOf(Value.NO), Value.typeBoolean);
        }
        
        /**
         * A fresh Value is built on every call; besides valueType_, the only input is the check
         * box's selected state.
         */
        public Object getValue() {
            Value value = new Value(valueType_);
            value.setValue(editorComponent_.isSelected());
            return value;
        }
        
        /**
         * setPreviousValue runs first, so the base class records the value before the check box
         * changes. valueType_ then adopts the value's type, and the box shows its boolean form.
         */
        public void setValue(Object value) {
            setPreviousValue(value);
            valueType_ = ((Value) value).type();
            editorComponent_.setSelected(((Value) value).booleanValue());
        }
        
        /**
         * Exposed so that createEditorComponent can apply the input tag's TEXT label and CHECKED
         * state after construction.
         */
        protected JCheckBox getCheckBox() {
            return editorComponent_;
        }
        
        private class BooleanValueListener implements ActionListener {
            
            /**
             * Each action event goes to fireFieldChangedIfNeeded, leaving the base class to decide
             * whether listeners are notified.
             */
            public void actionPerformed(ActionEvent e) {
                fireFieldChangedIfNeeded();
            }
            
        }
        
    }
    
    /**
     * <code>AbstractStringValueComponentEditor</code> represents an editor for
     * <code>Value</code> object containing string value.
     */
    protected static abstract class AbstractStringValueComponentEditor extends
            AbstractValueComponentEditor {
        
        /**
         * The editor component.
         */
        protected JTextComponent editorComponent_;
        
        /**
         * Type code for the values built by getValue and getEmptyValue. It starts at 3 and follows
         * the type of each value passed to setValue.
         */
        protected int valueType_ = 3;
        
        /**
         * Construct <code>AbstractStringValueComponentEditor</code> instance.
         */
        public AbstractStringValueComponentEditor() {
            // createEditorComponent runs during this constructor, before any subclass field
            // initializer. An override may assign a subclass field only if that field has no
            // initializer; otherwise the initializer would reset it afterwards. The multiline
            // editor's scrollPane_ depends on this.
            editorComponent_ = createEditorComponent();
        }
        
        public Component getEditorComponent() {
            return editorComponent_;
        }
        
        /**
         * Empty text with the current type, so after setValue with another type the empty value
         * follows that type as well.
         */
        public Object getEmptyValue() {
            return new Value("", valueType_);
        }
        
        /**
         * Reads the component's text on every call and wraps it with the current type; nothing is
         * parsed here.
         */
        public Object getValue() {
            return new Value(editorComponent_.getText(), valueType_);
        }
        
        /**
         * setText is a change made in code and fires none of the action or focus events the
         * subclasses listen to, so loading a value reports no change by itself.
         */
        public void setValue(Object value) {
            setPreviousValue(value);
            valueType_ = ((Value) value).type();
            editorComponent_.setText(((Value) value).stringValue());
        }
        
        /**
         * Called once, from the base constructor. The returned component becomes editorComponent_,
         * which getValue reads.
         */
        protected abstract JTextComponent createEditorComponent();
        
    }
    
    /**
     * <code>MultilineStringValueComponentEditor</code>is a class which allow
     * editing <code>Value</code> object containing string value in
     * multiline text area.
     */
    protected static class MultilineStringValueComponentEditor extends
            AbstractStringValueComponentEditor {
        
        /**
         * Assigned inside createEditorComponent while the superclass constructor runs. It has no
         * initializer, which keeps that assignment from being overwritten when this class's field
         * initializers run afterwards.
         */
        private JScrollPane scrollPane_;
        
        /**
         * This initializer runs after the superclass constructor and before the constructor body,
         * so the listener exists when the body registers it.
         */
        private MultilineStringValueListener editorListener_ = new MultilineStringValueListener();
        
        /**
         * Constructs <code>MultilineStringValueComponentEditor</code> instance.
         */
        public MultilineStringValueComponentEditor() {
            // Only focus loss is reported: typing into the area triggers nothing until focus
            // leaves it. getTextArea already works here because the superclass constructor has
            // created the area.
            getTextArea().addFocusListener(editorListener_);
        }
        
        /**
         * Returns the scroll pane rather than the text area, so a container adds the scrolled
         * view. Code that needs the area itself goes through getTextArea.
         */
        public Component getEditorComponent() {
            return scrollPane_;
        }
        
        /**
         * The superclass getter returns editorComponent_, which is the text area itself, bypassing
         * this class's override that returns the scroll pane.
         */
        protected JTextArea getTextArea() {
            return (JTextArea) super.getEditorComponent();
        }
        
        protected JTextComponent createEditorComponent() {
            JTextArea area = new JTextArea();
            // Both scroll bars stay visible whatever the text size.
            scrollPane_ = new JScrollPane(area,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            return area;
        }
        
        private class MultilineStringValueListener extends FocusAdapter {
            
            public void focusLost(FocusEvent e) {
                fireFieldChangedIfNeeded();
            }
            
        }
        
    }
    
    /**
     * <code>PasswordValueComponentEditor</code> represents an editor for
     * <code>Value</code> object containing password string value.
     */
    protected static class PasswordValueComponentEditor extends
            AbstractStringValueComponentEditor {
        
        /**
         * Initialized after the superclass constructor has created the password field, and
         * registered in the constructor body below.
         */
        private PasswordValueListener editorListener_ = new PasswordValueListener();
        
        /**
         * Construct <code>PasswordValueComponentEditor</code> instance.
         */
        public PasswordValueComponentEditor() {
            // Pressing Enter in the field (an action event) and losing focus both reach
            // fireFieldChangedIfNeeded.
            JPasswordField component = getPasswordField();
            component.addActionListener(editorListener_);
            component.addFocusListener(editorListener_);
        }
        
        /**
         * The cast holds because createEditorComponent in this class returns a JPasswordField.
         */
        protected JPasswordField getPasswordField() {
            return (JPasswordField) editorComponent_;
        }
        
        protected JTextComponent createEditorComponent() {
            return new JPasswordField();
        }
        
        /**
         * One object serves both registrations: FocusAdapter supplies focusLost and ActionListener
         * supplies actionPerformed.
         */
        private class PasswordValueListener extends FocusAdapter implements ActionListener {
            
            public void actionPerformed(ActionEvent e) {
                fireFieldChangedIfNeeded();
            }
            
            public void focusLost(FocusEvent e) {
                fireFieldChangedIfNeeded();
            }
            
        }
        
    }
    
    /**
     * <code>HistoryStringValueComponentEditor</code> represents an editor for
     * <code>Value</code> object containing string value with history
     * support.
     */
    protected static class HistoryStringValueComponentEditor extends AbstractValueComponentEditor {
        
        /**
         * The editor component.
         */
        private VHistComboBox editorComponent_;
        
        /**
         * Starts at 3 and follows the type passed to setValue; getValue and getEmptyValue stamp
         * their values with it.
         */
        private int valueType_ = 3;
        
        private HistoryStringListener editorListener_;
        
        /**
         * Constructs <code>HistoryStringValueComponentEditor</code> instance.
         */
        public HistoryStringValueComponentEditor() {
            // The listeners are attached last, after the combo is configured, and one object
            // handles both its action events and its focus loss.
            editorComponent_ = new VHistComboBox();
            editorComponent_.setAutoselectMode(false);
            editorListener_ = new HistoryStringListener();
            editorComponent_.addActionListener(editorListener_);
            editorComponent_.addFocusListener(editorListener_);
        }
        
        public Component getEditorComponent() {
            return editorComponent_;
        }
        
        public Object getEmptyValue() {
            return new Value("", valueType_);
        }
        
        /**
         * The text comes from VHistComboBox.getText and is wrapped with the current type.
         */
        public Object getValue() {
            return new Value(editorComponent_.getText(), valueType_);
        }
        
        /**
         * Records the previous value, adopts its type and shows its string form in the combo.
         */
        public void setValue(Object value) {
            setPreviousValue(value);
            valueType_ = ((Value) value).type();
            editorComponent_.setText(((Value) value).stringValue());
        }
        
        protected VHistComboBox getComboBox() {
            return editorComponent_;
        }
        
        private class HistoryStringListener extends FocusAdapter implements ActionListener {
            
            public void actionPerformed(ActionEvent e) {
                fireFieldChangedIfNeeded();
            }
            
            public void focusLost(FocusEvent e) {
                fireFieldChangedIfNeeded();
            }
            
        }
        
    }
    
    /**
     * <code>MultipleStringValueComponentEditor</code> instance is a component
     * editor for <code>Value</code> object containing multiple string value.
     */
    protected static class MultipleStringValueComponentEditor extends AbstractValueComponentEditor {
        
        /**
         * The editor component.
         */
        private VList editorComponent_;
        
        private JScrollPane scrollPane_;
        
        /**
         * Maps each list item to the text displayed for it. The list model holds only the keys,
         * and the renderer looks the text up here.
         */
        private ArrayMap valuesToDescriptions_;
        
        private MultipleValueListener editorListener_;
        
        /**
         * Constructs <code>MultipleStringValueComponentEditor</code> instance.
         */
        public MultipleStringValueComponentEditor(ArrayMap valuesToDescriptions) {
            // The model is built from the constructor argument, which must not be null because
            // createModel iterates it; the factory always passes the map from getValidValuesList.
            // The list sits inside a scroll pane, and the pane is what getEditorComponent hands
            // out.
            editorComponent_ = new VList(createModel(valuesToDescriptions));
            scrollPane_ = new JScrollPane(editorComponent_);
            valuesToDescriptions_ = valuesToDescriptions;
            // The renderer reads valuesToDescriptions_ each time a cell is painted, so it sees the
            // field assigned just above.
            editorComponent_.setCellRenderer(createRenderer());
            editorListener_ = new MultipleValueListener();
            // Only focus loss is reported. A selection changed by clicking reaches
            // fireFieldChangedIfNeeded once focus leaves the list.
            editorComponent_.addFocusListener(editorListener_);
        }
        
        public Component getEditorComponent() {
            return scrollPane_;
        }
        
        public Object getEmptyValue() {
            return new Value("", Value.typeMultipleValueString);
        }
        
        /**
         * JList.getSelectedValues returns the selected items in ascending index order. They are
         * joined by their toString forms, so the result follows list order, not the token order of
         * the value last set.
         */
        public Object getValue() {
            return createMultipleStringValue(editorComponent_.getSelectedValues());
        }
        
        /**
         * Each token is compared with the toString of every model element; the first matching
         * index wins, and tokens with no match are dropped. For model [A, B, C] and value "C|X|A",
         * the tokens give indices 2 and 0. Only two of three tokens matched, so the array is
         * trimmed to {2, 0}, and A and C become selected.
         */
        public void setValue(Object value) {
            setPreviousValue(value);
            ListModel model = editorComponent_.getModel();
            int elementsCount = model.getSize();
            int selectedValuesCount = 0;
            Object[] values = UtilityFunctions.getTokens(((Value) value).stringValue(),
                    MULTIPLE_STRING_VALUE_DELIMITER);
            // Sized for the case where every token matches; selectedValuesCount tracks how many
            // slots are filled.
            int[] selectedIndicies = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                int index = -1;
                for (int j = 0; j < elementsCount; j++) {
                    if (values[i].equals(model.getElementAt(j).toString())) {
                        index = j;
                        break;
                    }
                }
                if (index != -1) {
                    selectedIndicies[selectedValuesCount++] = index;
                }
            }
            // When every token matched, the buffer is already exactly the right length and is
            // used without copying. No match clears the selection.
            if (selectedValuesCount > 0) {
                if (selectedValuesCount == selectedIndicies.length) {
                    editorComponent_.setSelectedIndices(selectedIndicies);
                } else {
                    int[] actualIndicies = new int[selectedValuesCount];
                    System.arraycopy(selectedIndicies, 0, actualIndicies, 0, selectedValuesCount);
                    editorComponent_.setSelectedIndices(actualIndicies);
                }
            } else {
                editorComponent_.clearSelection();
            }
        }
        
        /**
         * Returned as a JList so the factory can copy the select tag's selection mode and visible
         * row count onto it.
         */
        protected JList getList() {
            return editorComponent_;
        }
        
        /**
         * Only the keys go into the model, in the map's iteration order. Descriptions stay in the
         * map and appear through the renderer.
         */
        protected ListModel createModel(ArrayMap valuesToDescriptions) {
            DefaultListModel model = new DefaultListModel();
            for (Iterator keys = valuesToDescriptions.keyIterator(); keys.hasNext();) {
                model.addElement(keys.next());
            }
            return model;
        }
        
        /**
         * The default renderer first sets the cell text from the item's toString. A description
         * found for the item then replaces that text; items without a description keep it.
         */
        protected ListCellRenderer createRenderer() {
            return new DefaultListCellRenderer() {
                
                public Component getListCellRendererComponent(JList list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus) {
                    Component comp = super.getListCellRendererComponent(list, value, index,
                            isSelected, cellHasFocus);
                    if (comp instanceof JLabel && valuesToDescriptions_ != null) {
                        Object description = valuesToDescriptions_.get(value);
                        if (description != null) {
                            ((JLabel) comp).setText(description.toString());
                        }
                    }
                    return comp;
                }
                
            };
        }
        
        private class MultipleValueListener extends FocusAdapter {
            
            public void focusLost(FocusEvent e) {
                fireFieldChangedIfNeeded();
            }
            
        }
        
    }
    
    /**
     * <code>SelectedValueComponentEditor</code> instance is a component editor
     * for <code>Value</code> object containing single string value.
     */
    protected static class SelectedValueComponentEditor extends AbstractValueComponentEditor {
        
        /**
         * The editor component.
         */
        protected VComboBox editorComponent_;
        
        /**
         * Display texts keyed by item, read only by the renderer.
         */
        private ArrayMap valuesToDescriptions_;
        
        private SelectedValueListener editorListener_;
        
        
        /**
         * Constructs <code>SelectedValueComponentEditor</code> instance.
         */
        public SelectedValueComponentEditor(ArrayMap valuesToDescriptions) {
            // createCombo can be overridden, and the editable subclass does override it. This
            // class's version wraps every item passed to setSelectedItem into a Value.
            editorComponent_ = createCombo();
            editorComponent_.setRenderer(createRenderer());
            valuesToDescriptions_ = valuesToDescriptions;
            // Items the combo came with are removed, then each key of the map is added in
            // iteration order. The map must not be null.
            editorComponent_.removeAllItems();
            for (Iterator keys = valuesToDescriptions.keyIterator(); keys.hasNext();) {
                editorComponent_.addItem(keys.next());
            }
            // Listeners are attached only after the items are added, so filling the combo never
            // reaches fireFieldChangedIfNeeded.
            editorListener_ = new SelectedValueListener();
            editorComponent_.addActionListener(editorListener_);
            editorComponent_.addFocusListener(editorListener_);
        }
        
        public Component getEditorComponent() {
            return editorComponent_;
        }
        
        public Object getEmptyValue() {
            return new Value("", Value.typeAlphaNumeric);
        }
        
        /**
         * The selected item must be a Value, and this class's createCombo override wraps items
         * selected through setSelectedItem to keep it so. Any other item type throws
         * IllegalStateException, and no selection yields the empty value.
         */
        public Object getValue() {
            Object selectedValue = editorComponent_.getSelectedItem();
            if (selectedValue != null && !(selectedValue instanceof Value)) {
                throw new IllegalStateException("List of valid values is wrong.");
            }
            return selectedValue != null ? selectedValue : getEmptyValue();
        }
        
        /**
         * Selects the first item whose toString equals the value's toString; a null value skips
         * the search. For items [A, B] and value B, index 1 is selected. setPreviousValue runs
         * before the selection changes, and selecting through the combo can fire an action event
         * that reaches fireFieldChangedIfNeeded. A value without a match goes to valueNotFound,
         * which a subclass may override.
         */
        public void setValue(Object value) {
            setPreviousValue(value);
            ComboBoxModel model = editorComponent_.getModel();
            int itemsCount = model.getSize();
            int selectedIndex = -1;
            for (int i = 0; value != null && i < itemsCount; i++) {
                if (value.toString().equals(model.getElementAt(i).toString())) {
                    selectedIndex = i;
                    break;
                }
            }
            if (selectedIndex != -1) {
                editorComponent_.setSelectedIndex(selectedIndex);
            } else {
                valueNotFound(value);
            }
            
        }
        
        protected ListCellRenderer createRenderer() {
            return new DefaultListCellRenderer() {
                
                public Component getListCellRendererComponent(JList list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus) {
                    Component comp = super.getListCellRendererComponent(list, value, index,
                            isSelected, cellHasFocus);
                    if (comp instanceof JLabel && valuesToDescriptions_ != null) {
                        Object description = valuesToDescriptions_.get(value);
                        if (description != null) {
                            ((JLabel) comp).setText(description.toString());
                        }
                    }
                    return comp;
                }
                
            };
        }
        
        /**
         * Picks a fallback for a value not in the list: null if the combo allows a null selection,
         * otherwise the first item if there is one, otherwise no change. This class's createCombo
         * disallows null, so for items [A, B] and value Z, item A is selected, and getValue then
         * returns A, not Z.
         */
        protected void valueNotFound(Object value) {
            if (editorComponent_.isNullSelectionAllowed()) {
                editorComponent_.setSelectedItem(null);
            } else if (editorComponent_.getItemCount() > 0) {
                editorComponent_.setSelectedIndex(0);
            }
        }
        
        /**
         * The anonymous subclass turns every item given to setSelectedItem into a Value, using
         * typeAlphaNumeric for non-Value objects, and passes null through unchanged. This keeps
         * the instanceof check in getValue satisfied.
         */
        protected VComboBox createCombo() {
            VComboBox combo = new VComboBox() {
                
                public void setSelectedItem(Object item) {
                    Value itemValue = null;
                    if (item instanceof Value) {
                        itemValue = (Value) item;
                    } else if (item != null) {
                        itemValue = new Value(item.toString(), Value.typeAlphaNumeric);
                    }
                    super.setSelectedItem(itemValue);
                }
                
            };
            // Not editable and no null selection, so a value missing from the list falls back to
            // the first item in valueNotFound.
            combo.setEditable(false);
            combo.setNullSelectionAllowed(false);
            return combo;
        }
        
        /**
         * Selection changes (action events) and focus loss both reach fireFieldChangedIfNeeded.
         */
        private class SelectedValueListener extends FocusAdapter implements ActionListener {
            
            public void actionPerformed(ActionEvent e) {
                fireFieldChangedIfNeeded();
            }
            
            public void focusLost(FocusEvent e) {
                fireFieldChangedIfNeeded();
            }
            
        }
        
    }
    
    /**
     * <code>EditableSelectedValueComponentEditor</code> instance is a component
     * editor for <code>Value</code> object containing single string value.
     * This editor should be used when user can choose one of options or input
     * custom value.
     */
    protected static class EditableSelectedValueComponentEditor extends SelectedValueComponentEditor {
        
        /**
         * Type of the values getValue returns. It starts at 3 and changes only in valueNotFound,
         * so selecting a listed value keeps whatever type was last adopted.
         */
        protected int valueType_ = 3;
        
        /**
         * Constructs <code>EditableSelectedValueComponentEditor</code> instance.
         */
        public EditableSelectedValueComponentEditor(ArrayMap valuesToDescriptions) {
            // The superclass constructor calls this class's createCombo, so editorComponent_ is
            // already the editable combo at this point.
            super(valuesToDescriptions);
            if (valuesToDescriptions != null && valuesToDescriptions.size() > 0) {
                Component editorComp = editorComponent_.getEditor().getEditorComponent();
                if (editorComp instanceof JTextField) {
                    // The text field is made as wide as the longest key's string form, and null
                    // keys are skipped. Keys "ab" and "abcd" give 4 columns. An empty map leaves
                    // the width unset.
                    int maxLength = 0;
                    for (Iterator values = valuesToDescriptions.keyIterator(); values.hasNext();) {
                        Object value = values.next();
                        if (value != null) {
                            int length = value.toString().length();
                            if (length > maxLength) {
                                maxLength = length;
                            }
                        }
                    }
                    ((JTextField) editorComp).setColumns(maxLength);
                }
            }
            editorComponent_.setAutoselectMode(false);
        }
        
        /**
         * Returns what the combo's editor shows, trimmed, rather than the selected item, so text
         * typed by the user comes back too. The value always carries valueType_.
         */
        public Object getValue() {
            String selectedValue = editorComponent_.getEditor().getItem().toString().trim();
            return new Value(selectedValue, valueType_);
        }
        
        /**
         * An unmatched value is shown as the editor's text and its type is kept, so a custom entry
         * survives a later getValue with its own type. The argument is cast to Value.
         */
        protected void valueNotFound(Object value) {
            valueType_ = ((Value) value).type();
            editorComponent_.getEditor().setItem(value);
        }
        
        /**
         * A plain editable VComboBox without the wrapping override, because this subclass reads
         * the editor's text rather than the selected item.
         */
        protected VComboBox createCombo() {
            VComboBox combo = new VComboBox();
            combo.setEditable(true);
            return combo;
        }
        
    }
    
    /**
     * <code>CustomComponentEditorWrapper</code> instance is a wrapper for custom
     * component editor which implements <code>IHTMLCustomEditorComponent</code>
     * interface.
     */
    protected static class CustomComponentEditorWrapper extends VAbstractComponentEditor {
        
        /**
         * The source editor component.
         */
        private IHTMLCustomEditorComponent customEditor_;
        
        /**
         * A null editor is rejected at once with IllegalArgumentException, so each delegating
         * method below uses customEditor_ without a check.
         */
        public CustomComponentEditorWrapper(IHTMLCustomEditorComponent customEditor) {
            if (customEditor != null) {
                this.customEditor_ = customEditor;
            } else {
                throw new IllegalArgumentException("Source editor component cannot be null.");
            }
        }
        
        public Class getEditorClass() {
            return Value.class;
        }
        
        /**
         * Component, empty value and value all come straight from the custom editor; nothing is
         * converted at this level.
         */
        public Component getEditorComponent() {
            return customEditor_.getEditorComponent();
        }
        
        public Object getEmptyValue() {
            return customEditor_.getEmptyValue();
        }
        
        public Object getValue() {
            return customEditor_.getValue();
        }
        
        public void setValue(Object value) {
            customEditor_.setValue((Value) value);
        }
        
        /**
         * Listeners are registered on the custom editor itself rather than in the base class's
         * list, so the change events it fires reach them directly.
         * ConvertingComponentEditorWrapper registers through this path too.
         */
        public void addFieldChangedListener(IFieldChangedListener l) {
            customEditor_.addFieldChangedListener(l);
        }
        
        public void removeFieldChangedListener(IFieldChangedListener l) {
            customEditor_.removeFieldChangedListener(l);
        }
        
    }
    
    /**
     * <code>ConvertingComponentEditorWrapper</code> class wraps default 
     * component editor and converts value to expected type.    
     */
    protected static class ConvertingComponentEditorWrapper extends VAbstractComponentEditor {
        
        /**
         * The source editor component.
         */
        private IComponentEditor sourceEditor_;
        
        /**
         * The caller's initial value in its own Java type; convertFromValue uses its class to
         * decide what getValue returns. It is null when the value-less constructor is used or when
         * the factory cleared the value after converting a mismatched type, and then getValue
         * returns the Value unchanged.
         */
        private Object originalValue_;
        
        private IFieldChangedListener wrapperListener_;
        
        /**
         * A null editor is rejected with IllegalArgumentException. The component's maximum height
         * is capped at its preferred height, taken now, while its width is unbounded, so layouts
         * that honour maximum sizes stretch it only horizontally. The component must be a
         * JComponent for the cast.
         */
        public ConvertingComponentEditorWrapper(IComponentEditor sourceEditor) {
            if (sourceEditor != null) {
                this.sourceEditor_ = sourceEditor;
                Component comp = sourceEditor_.getEditorComponent();
                Dimension preffSize = comp.getPreferredSize();
                ((JComponent) comp).setMaximumSize(new Dimension(Integer.MAX_VALUE, preffSize.height)); 
                // Changes reported by the wrapped editor are fired again through this wrapper's
                // own fireFieldChangedIfNeeded, so listeners registered on the wrapper hear them.
                sourceEditor_.addFieldChangedListener( new IFieldChangedListener() {
                    
                    public void fieldValueChanged(FieldChangedEvent e) {
                        fireFieldChangedIfNeeded();
                    }
                    
                });
            } else {
                throw new IllegalArgumentException("Source component editor cannot be null.");
            }
        }        
        
        /**
         * Chains to the checking constructor first, so the null check and change forwarding are in
         * place before the wrapped editor is seeded. The seed is written into the editor's own
         * empty value so the editor keeps its type; convertedValue is used as it is only when that
         * empty value has typeNone. A null convertedValue leaves the editor as created.
         */
        protected ConvertingComponentEditorWrapper(IComponentEditor sourceEditor, Object originalValue, Value convertedValue) {
            this(sourceEditor);
            originalValue_ = originalValue;
            if (convertedValue != null) {
                Value sourceEditorValue = (Value) sourceEditor_.getEmptyValue();
                if (sourceEditorValue.type() != Value.typeNone) {
                    sourceEditorValue.setValue( convertedValue );
                } else {
                    sourceEditorValue = convertedValue;
                }
                sourceEditor_.setValue(sourceEditorValue);
            }
        }
        
        public Class getEditorClass() {
            return Value.class;
        }
        
        public Component getEditorComponent() {
            return sourceEditor_.getEditorComponent();
        }
        
        public Object getEmptyValue() {
            return sourceEditor_.getEmptyValue();
        }
        
        /**
         * Example: a caller passed Integer 5, so originalValue_ is that Integer; the wrapped
         * editor returns an integer-typed Value, and convertFromValue hands back an Integer.
         */
        public Object getValue() {
            return convertFromValue((Value) sourceEditor_.getValue(), originalValue_);
        }
        
        /**
         * Same pattern as the seeding constructor, fed through convertToValue. originalValue_ is
         * not updated, so getValue keeps converting to the type of the value first given to the
         * factory.
         */
        public void setValue(Object value) {
            Value sourceEditorValue = (Value) sourceEditor_.getEmptyValue();
            if (sourceEditorValue.type() != Value.typeNone) {
                sourceEditorValue.setValue(convertToValue(value));
            } else {
                sourceEditorValue = convertToValue(value);
            }
            sourceEditor_.setValue(sourceEditorValue);
        }
        
    }
    
    /**
     * Works in three stages. First it resolves the field name and turns the value into a Value,
     * reconciling its type with the metadata. Then it picks an editor from the tag and its
     * attributes and loads the state declared in the HTML. Finally it wraps the editor so that a
     * caller value, when given, replaces that state. Returns null when no editor could be built.
     */
    public IComponentEditor createEditorComponent(Element element, IFieldMetaData fieldMetaData,
            Object value) {
        // The name is used only in log messages: the metadata identifier when metadata exists,
        // else the NAME attribute, else "unknown".
        String fieldName = null;
        AttributeSet attrSet = element.getAttributes();
        if( fieldMetaData != null ) {
            fieldName = fieldMetaData.getIdentifier().toString();
        } else {
            fieldName = (String)attrSet.getAttribute(HTML.Attribute.NAME);
            if( fieldName == null ) {
                fieldName = "unknown";
            }
        }
        IComponentEditor editorComponent = null;
        // A null value stays null, so convertToValue never receives null from here.
        Value convertedValue = value != null ? convertToValue(value) : null;
        try {
            // Reconciliation runs only when metadata and a value both exist and their types'
            // representations differ. Numeric, boolean and alphanumeric-style metadata types are
            // converted with a warning; any other mismatch is left alone. Example: numeric
            // metadata and the String "12" give a Value of the metadata type built from "12".
            if( fieldMetaData != null && convertedValue != null && !Value.isTypesRepresentationEqual(fieldMetaData.getType(),convertedValue.type())) {
                if (Value.isTypeNumeric(fieldMetaData.getType())) {
                    try {
                        Value numericValue = new Value(convertedValue.stringValue(),fieldMetaData.getType());
                        GlobalSystem.getLogFacility().warning().write("Value of type '" + 
                                fieldMetaData.getType() + "' expected " +
                                "for the html-form field '" + fieldName + "'." +
                                " '" + value + "' has been converted to that type.");
                        convertedValue = numericValue;
                        // Clearing value means the final wrapper gets a null original, so its
                        // getValue returns Value objects instead of the caller's Java type.
                        value = null;
                    } catch (Throwable e) {
                        // A failed conversion drops the initial value: convertedValue becomes
                        // null, so the editor is later wrapped without seeding and keeps only the
                        // state taken from the HTML.
                        convertedValue = null;
                        GlobalSystem.getLogFacility().error().write("Value of type '" + 
                                fieldMetaData.getType() + "' expected " +
                                "for the html-form field '" + fieldName + "'." +
                                " '" + value + "' cannot be converted to that type.");
                        value = null;
                    }
                } else if (fieldMetaData.getType() == Value.typeBoolean) {
                    try {
                        Value booleanValue = new Value(convertedValue.stringValue(),fieldMetaData.getType());
                        GlobalSystem.getLogFacility().warning().write("Value of type '" + 
                                fieldMetaData.getType() + "' expected " +
                                "for the html-form field '" + fieldName + "'." +
                                " '" + value + "' has been converted to that type.");
                        convertedValue = booleanValue;
                        value = null;
                    } catch (Throwable e) {
                        convertedValue = null;
                        GlobalSystem.getLogFacility().error().write("Value of type '" + 
                                fieldMetaData.getType() + "' expected " +
                                "for the html-form field '" + fieldName + "'." +
                                " '" + value + "' cannot be converted to that type.");
                        value = null;
                    }
                } else if (Value.isTypesRepresentationEqual(fieldMetaData.getType(), Value.typeAlphaNumeric)) {
                    GlobalSystem.getLogFacility().warning().write("Value of type '" + 
                            fieldMetaData.getType() + "' expected " +
                            "for the html-form field '" + fieldName + "'." +
                            " '" + value + "' has been converted to that type.");
                    // This branch builds from value.toString(), the caller's own object, not from
                    // convertedValue.
                    convertedValue = new Value( value.toString(), fieldMetaData.getType());
                    value = null;
                }
            }
            // Value.typeNone means no type is known, either from metadata or from the value. Every
            // "valueType != Value.typeNone &&" check below lets such a field use the tag's own
            // editor without logging an error.
            int valueType = fieldMetaData != null ? fieldMetaData.getType() : 
                (convertedValue != null ? convertedValue.type() : Value.typeNone);
            // Swing's HTML document keeps the element's tag under NameAttribute and its form model
            // under ModelAttribute. The branches below cast that model to what Swing builds for
            // each tag: a list or combo box model for SELECT and a Document for TEXTAREA.
            HTML.Tag tag = (HTML.Tag) attrSet.getAttribute(StyleConstants.NameAttribute);
            Object model = attrSet.getAttribute(StyleConstants.ModelAttribute);
            if( tag == HTML.Tag.SELECT ) {
                if( model instanceof DefaultListModel) { // multiselect
                    // A multi-select list edits only multiple value strings (or an unknown type).
                    // Any other type is logged and gets its default editor.
                    if (valueType != Value.typeNone && valueType != Value.typeMultipleValueString) {
                        GlobalSystem.getLogFacility().error().write( "Only values with type "
                                + "Value.typeMultipleValueString might be edited via List for html-form field '"
                                + fieldName + "'.");
                        editorComponent = getComponentEditorForType( valueType );
                    } else {
                        // Options are copied out of the model into an array, because
                        // getValidValuesList works on Option arrays.
                        Option[] formValues = new Option[((DefaultListModel)model).getSize()];
                        for (int i = 0; i < formValues.length; i++) {
                            formValues[i] = (Option) ((DefaultListModel) model).getElementAt(i);
                        }
                        ArrayMap validValues = getValidValuesList(fieldMetaData,formValues);
                        editorComponent = new MultipleStringValueComponentEditor( validValues );
                        // The selection mode is copied only when the model is also a selection
                        // model. getListSelectedItems below reads the same model as a
                        // ListSelectionModel as well.
                        if( model instanceof ListSelectionModel) {
                            ((MultipleStringValueComponentEditor)editorComponent).getList().
                                    setSelectionMode(((ListSelectionModel)model).getSelectionMode());
                        }
                        // SIZE sets the visible rows and defaults to 1. The options marked
                        // selected in the HTML are then joined and loaded as the starting
                        // selection; a caller value replaces it later through the wrapper.
                        int size = HTML.getIntegerAttributeValue(attrSet, HTML.Attribute.SIZE, 1);
                        ((MultipleStringValueComponentEditor)editorComponent).getList().setVisibleRowCount(size);    
                        ((MultipleStringValueComponentEditor)editorComponent).setValue(
                                createMultipleStringValue( getListSelectedItems((ListModel)model, (ListSelectionModel) model)));
                        
                        // The editor is still built with an empty list; only a warning is logged.
                        if( validValues == null || validValues.size() == 0 ) {
                            GlobalSystem.getLogFacility().warning().write( "Valid values for the html-form field '" + fieldName + "' " + 
                                    "not defined in metadata and form.");
                        }
                    }
                } else { /*combo box*/
                    // Combo-style select. Editability comes from metadata: isAnyValuesAllowed for
                    // HTMLFormFieldMetaData, otherwise the negation of hasOnlyAllowedValues.
                    // Without metadata the combo is never editable.
                    Option[] formValues = new Option[((ComboBoxModel)model).getSize()];
                    for (int i = 0; i < formValues.length; i++) {
                        formValues[i] = (Option) ((ComboBoxModel) model).getElementAt(i);
                    }
                    ArrayMap validValues = getValidValuesList(fieldMetaData,formValues);
                    boolean shouldBeEditable = false;
                    if( fieldMetaData != null ) {
                        if (fieldMetaData instanceof HTMLFormFieldMetaData) {
                            shouldBeEditable = ((HTMLFormFieldMetaData)fieldMetaData).isAnyValuesAllowed();    
                        } else {
                            shouldBeEditable = !fieldMetaData.hasOnlyAllowedValues();
                        }
                    }
                    if( shouldBeEditable ) {
                        editorComponent = new EditableSelectedValueComponentEditor( validValues );
                    } else {
                        editorComponent = new SelectedValueComponentEditor( validValues );
                    }
                    // The option selected in the HTML is loaded by its trimmed value as an
                    // alphanumeric Value, which setValue matches by string form against the valid
                    // values.
                    Option initialValue = (Option) ((ComboBoxModel) model).getSelectedItem();
                    if( initialValue != null ) {
                        editorComponent.setValue( new Value(initialValue.getValue().trim(), Value.typeAlphaNumeric));    
                    } 
                    if( validValues == null || validValues.size() == 0 ) {
                        GlobalSystem.getLogFacility().warning().write( "Valid values for the html-form field '" + fieldName + "' " + 
                                "not defined in metadata and form.");
                    }
                }
            } else if( tag == HTML.Tag.TEXTAREA ) {
                // Only text-like types may use a text area. Any other type is logged and gets the
                // type's default editor.
                if (valueType != Value.typeNone && !Value.isTypesRepresentationEqual(Value.typeAlphaNumeric, valueType)) {
                    GlobalSystem.getLogFacility().error().write("Values of type '" + 
                            valueType + "' cannot " +
                            "be edited via text area for html-form field '" + fieldName + "'.");
                    editorComponent = getComponentEditorForType( valueType );
                } else {
                    editorComponent = new MultilineStringValueComponentEditor();
                    JTextArea area = ((MultilineStringValueComponentEditor)editorComponent).getTextArea();
                    // The area edits the element's own Document, so it starts with the textarea's
                    // HTML content, and typing changes that document.
                    area.setDocument( (Document) model);
                    // ROWS and COLS are applied only when present; -1 marks absence, and 0 is
                    // applied as given.
                    int rows = HTML.getIntegerAttributeValue(attrSet, HTML.Attribute.ROWS, -1);
                    if (rows >= 0) {
                        area.setRows(rows);
                    }
                    int cols = HTML.getIntegerAttributeValue(attrSet, HTML.Attribute.COLS, -1);
                    if( cols >= 0 ) {
                        area.setColumns(cols);
                    }                     
                }
            } else if( tag == HTML.Tag.OBJECT ) {
                // OBJECT tags choose by the TYPE attribute. "historycombo" selects the built-in
                // history combo. Any other value is taken as the name of a class implementing
                // IHTMLCustomEditorComponent, created with its no-argument constructor and
                // initialized with the element's attributes and the metadata.
                Object type = attrSet.getAttribute(HTML.Attribute.TYPE); 
                if( "historycombo".equals( type )) {
                    if (valueType != Value.typeNone && !Value.isTypesRepresentationEqual(Value.typeAlphaNumeric, valueType)) {
                        GlobalSystem.getLogFacility().error().write("Values of type '" + 
                                valueType + "' cannot " +
                                "be edited via history combo for html-form field '" + fieldName + "'.");
                    } else {
                        IHTMLCustomEditorComponent editor = new HTMLHistoryComboBoxEditorComponent();
                        editor.initialize(attrSet, fieldMetaData);
                        editorComponent = new CustomComponentEditorWrapper(editor);
                    }
                } else {
                    try {
                        // If the loaded class does not implement the interface, the cast throws
                        // ClassCastException, which only the outer catch handles. The fallback
                        // below is then skipped, and the factory returns null.
                        Class implementor = Class.forName(type.toString());
                        try {
                            IHTMLCustomEditorComponent editor = (IHTMLCustomEditorComponent) implementor.newInstance();
                            editor.initialize(attrSet, fieldMetaData);
                            editorComponent = new CustomComponentEditorWrapper(editor);
                        } catch( InstantiationException ie ) {
                            GlobalSystem.getLogFacility().error().write( "Cannot instantiate custom editor of class '" 
                                    + type.toString() + "'.");
                            GlobalSystem.getLogFacility().error().write( ie );
                        } catch( IllegalAccessException iae ){
                            GlobalSystem.getLogFacility().error().write( "Cannot create custom editor of class '" 
                                    + type.toString() + "'.");
                            GlobalSystem.getLogFacility().error().write( iae );
                        }
                    } catch (ClassNotFoundException ex) {
                        GlobalSystem.getLogFacility().error().write( "Custom editor class '" 
                                + type.toString() + "' not found.");
                    }
                }
                // Reached without an editor when the history combo refused the type or the custom
                // class could not be loaded or created; the type's default editor is used instead.
                if( editorComponent == null ) {
                    editorComponent = getComponentEditorForType( valueType );
                }
            } else if( tag == HTML.Tag.INPUT ) {
                // INPUT handles three TYPE values. Any other value, or a missing TYPE attribute,
                // is logged and leaves no editor, so the factory returns null.
                String type = (String)attrSet.getAttribute(HTML.Attribute.TYPE);
                if( "checkbox".equals( type ) ) {
                    if (valueType != Value.typeNone && !Value.isTypesRepresentationEqual(Value.typeBoolean, valueType)) {
                        GlobalSystem.getLogFacility().error().write("Values of type '" + 
                                valueType + "' cannot " +
                                "be edited via check box for html-form field '" + fieldName + "'.");
                        editorComponent = getComponentEditorForType( valueType );
                    } else {
                        editorComponent = new BooleanValueComponentEditor();
                        JCheckBox checkBox = ((BooleanValueComponentEditor)editorComponent).getCheckBox();
                        // TEXT becomes the check box label. CHECKED counts as set whenever the
                        // attribute is present, whatever its value.
                        Object text = attrSet.getAttribute(HTML.Attribute.TEXT);
                        if( text != null ) {
                            checkBox.setText( text.toString().trim() );
                        }
                        boolean checked = attrSet.getAttribute( HTML.Attribute.CHECKED ) != null;
                        checkBox.setSelected( checked );
                    }
                } else if( "password".equals( type ) ) {
                    if (valueType != Value.typeNone && !Value.isTypesRepresentationEqual(Value.typeAlphaNumeric, valueType)) {
                        GlobalSystem.getLogFacility().error().write("Values of type '" + 
                                valueType + "' cannot " +
                                "be edited via pasword field for html-form field '" + fieldName + "'.");
                        editorComponent = getComponentEditorForType( valueType );
                    } else {
                        editorComponent = new PasswordValueComponentEditor();
                        JPasswordField passField = ((PasswordValueComponentEditor)editorComponent).getPasswordField();
                        // VALUE is the starting password text; SIZE sets the columns only when
                        // positive.
                        String fieldValue = (String)attrSet.getAttribute(HTML.Attribute.VALUE);
                        if( fieldValue != null ) {
                            passField.setText( fieldValue );
                        }
                        int size = HTML.getIntegerAttributeValue(attrSet, HTML.Attribute.SIZE, -1);
                        if( size > 0 ) {
                            passField.setColumns(size);
                        }
                    }
                } else if( "text".equals( type ) ) {
                    // Text inputs use the type's default editor. For a plain JTextField, SIZE and
                    // VALUE are applied directly. For any other component, VALUE is parsed into a
                    // Value of the metadata type, or of the editor's empty value when there is no
                    // metadata, and a failure is logged and ignored.
                    editorComponent = getComponentEditorForType( valueType );
                    Component comp = editorComponent.getEditorComponent();
                    if( comp instanceof JTextField ) {
                        int size = HTML.getIntegerAttributeValue(attrSet, HTML.Attribute.SIZE, -1);
                        if( size > 0 ) {
                            ((JTextField)comp).setColumns(size);
                        }
                    }
                    String fieldValue = (String)attrSet.getAttribute(HTML.Attribute.VALUE);
                    if( fieldValue != null ) {
                        try {
                            if( comp instanceof JTextField ) {
                                ((JTextField)comp).setText( fieldValue );
                            } else {
                                Value initValue = null;
                                if( fieldMetaData != null ) {
                                    initValue = new Value(fieldMetaData.getType()); 
                                } else {
                                    initValue = (Value)editorComponent.getEmptyValue();
                                }
                                initValue.setValue( fieldValue );
                                editorComponent.setValue(initValue);
                            }
                        } catch( Throwable ex ) {
                            GlobalSystem.getLogFacility().error().write( "Value '" + fieldValue + "' for the html-form " 
                                    + "field with name '" + fieldName + "' cannot be applied.");
                        }
                    }
                } else {
                    // No editor is assigned here, so the method returns null for this input.
                    GlobalSystem.getLogFacility().error().write( "Unsupported input type: '" + type + "'" 
                            + " specified for the html-form field '" + fieldName + "'.");
                }
            } else {
                GlobalSystem.getLogFacility().error().write( "Unsupported html-form tag: '" + tag + "'" 
                        + " specified for field '" + fieldName + "'.");
            }
            // Gives any JComponent editor a centred vertical alignment, which layouts reading
            // alignmentY use when placing it in a row.
            if( editorComponent != null ) {
                if( editorComponent.getEditorComponent() instanceof JComponent) {
                    ((JComponent)editorComponent.getEditorComponent()).setAlignmentY(Component.CENTER_ALIGNMENT);
                } 
            }            
        } catch( Exception ex ) {
            // Any exception during selection is logged. editorComponent keeps whatever it held,
            // which is still null if the failure came before an editor was assigned.
            GlobalSystem.getLogFacility().error().write(ex);
        }
        // The wrapper is seeded only for a non-null converted value whose isNull is false. Seeding
        // comes after the HTML-declared state was applied, so the caller's value wins over
        // selected options and the CHECKED and VALUE attributes.
        ConvertingComponentEditorWrapper convertingEditor = null;
        if (editorComponent != null) {
            if (convertedValue != null && !convertedValue.isNull()) {
                convertingEditor = new ConvertingComponentEditorWrapper(editorComponent, value, convertedValue);
            } else { 
                convertingEditor = new ConvertingComponentEditorWrapper(editorComponent);
            }
        }
        // Null when no editor was built; otherwise always a ConvertingComponentEditorWrapper.
        return convertingEditor;
    }
    
    /**
     * Maps a Java object to a Value. A Value is returned as the same object. Calendar and Date
     * become typeDate, Float and Double become typeDouble, and a File becomes its absolute path. A
     * String[] becomes a multiple-string value, and anything else, Short included, becomes its
     * toString as typeAlphaNumeric. The argument must not be null; the factory checks it first.
     */
    protected static Value convertToValue(Object value) {
        Value result = null;
        if( value instanceof Value ) {
            result = (Value)value;
        } else if( value instanceof Calendar ) {
            result = new Value(Value.typeDate);
            result.setValue( ((Calendar)value).getTime() );
        } else if( value instanceof Date ) {
            result = new Value(Value.typeDate);
            result.setValue( ((Date)value) );
        } else if( value instanceof Boolean ) {
            result = new Value(Value.typeBoolean);
            result.setValue( ((Boolean)value).booleanValue() );
        } else if( value instanceof Float ) {
            result = new Value(Value.typeDouble);
            result.setValue( ((Float)value).floatValue() );
        } else if( value instanceof Double ) {
            result = new Value(Value.typeDouble);
            result.setValue( ((Double)value).doubleValue() );
        } else if( value instanceof Long ) {
            result = new Value(Value.typeLong);
            result.setValue( ((Long)value).longValue() );
        } else if( value instanceof Integer ) {
            result = new Value(Value.typeInteger);
            result.setValue( ((Integer)value).intValue() );
        } else if( value instanceof Character ) {
            result = new Value(Value.typeChar);
            result.setValue( ((Character)value).charValue() );
        } else if( value instanceof File ) {
            result = new Value(Value.typeAlphaNumeric);
            result.setValue( ((File)value).getAbsolutePath() );
        } else if( value instanceof String[] ) {
            result = new Value(Value.typeMultipleValueString);
            // A String[] can be read as Object[] because Java arrays are covariant. A null element
            // is appended as the text "null". Example: {"x", "y"} gives "x|y".
            Object[] values = (Object[])value;
            StringBuffer valueString = new StringBuffer();
            for( int i = 0; i < values.length; i++ ) {
                valueString.append( values[i] );
                if( i != values.length - 1 ) {
                    valueString.append( MULTIPLE_STRING_VALUE_DELIMITER );
                }
            }
            result.setValue( valueString.toString() );
        } else {
            result = new Value(Value.typeAlphaNumeric);
            result.setValue( value.toString() );
        }
        return result;
    }
    
    /**
     * Reverses convertToValue using the edited Value's type together with the original's class.
     * With no original, or with an original that was itself a Value, the Value is returned as it
     * is. Otherwise File, Double, Float, Date and Calendar originals get their own class back, and
     * where the original's class does not fit the Value's type, the string form is returned.
     */
    protected static Object convertFromValue(Value value, Object originalValue) {
        Object result = value;
        if( originalValue != null && !(originalValue instanceof Value)) {
            int type = value.type();
            switch( type ) {
                case Value.typeAlphaNumeric: {
                    if( originalValue instanceof File ) {
                        result = new File( value.stringValue() );
                    } else {
                        result = value.stringValue();
                    }
                    break;
                }
                case Value.typeInteger: {
                    // Integer, Long, Boolean and Character results follow the Value's type alone,
                    // whatever class the original had.
                    result = new Integer( value.integerValue() );
                    break;
                }
                case Value.typeLong: {
                    result = new Long( value.longValue() );
                    break;
                }
                case Value.typeDouble: {
                    if( originalValue instanceof Double ) {
                        result = new Double(value.doubleValue());
                    } else if( originalValue instanceof Float ) {
                        // A Float original gets the double narrowed back to float.
                        result = new Float((float)value.doubleValue());
                    } else {
                        result = value.stringValue();
                    }
                    break;
                }
                case Value.typeBoolean: {
                    result = new Boolean( value.booleanValue() );
                    break;
                }
                case Value.typeChar: {
                    result = new Character( value.charValue() );
                    break;
                }
                case Value.typeDate: {
                    if( originalValue instanceof Date ) {
                        result = new Date(value.longValue());
                    } else if( originalValue instanceof Calendar ) {
                        // The Calendar is cloned so the caller's object is left unchanged. The
                        // clone keeps the original's other settings and takes the new time in
                        // milliseconds.
                        result = (Calendar)((Calendar)originalValue).clone();
                        ((Calendar)result).setTime(new Date(value.longValue()));
                    } else {
                        result = value.stringValue();
                    }
                    break;
                }
                case Value.typeMultipleValueString: {
                    // A multiple-string value comes back as the tokens split on the delimiter.
                    result = UtilityFunctions.getTokens( value.stringValue(), 
                                    MULTIPLE_STRING_VALUE_DELIMITER);
                    break;
                }
                default: {
                    result = value.stringValue();
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * Builds the ordered map from valid values to display texts. Metadata values come first,
     * converted to the metadata type when they are not already Values. Form options are added
     * next, parsed into that type, unless an equal key exists or the metadata allows only its own
     * values. Options that fail to parse are logged and skipped. Without metadata values, each
     * option's trimmed value becomes an alphanumeric key with its label. The result is never null.
     */
    protected ArrayMap getValidValuesList(IFieldMetaData metaData, Option[] formValues)
    {
        ArrayMap result = new ArrayMap();
        if( metaData != null && metaData.hasValues() ) {
            Object[] metaDataValues = metaData.getValueArray();
            for( int i = 0; i < metaDataValues.length; i++ ) {
                if( metaDataValues[i] instanceof Value ) {
                    result.put(metaDataValues[i],metaData.getValueDescription(metaDataValues[i]));
                } else {
                    result.put(new Value(metaDataValues[i].toString(), metaData.getType()),metaData.getValueDescription(metaDataValues[i]));    
                }
            }   
            if( formValues != null && formValues.length > 0 ) {
                // Example: metadata values A and B with only allowed values set means an option C
                // is skipped with a warning, and the map stays {A, B}; without that restriction C
                // is added with its label.
                boolean onlyValues = metaData.hasOnlyAllowedValues();
                for( int i = 0; i < formValues.length; i++ ) {
                    if( !result.containsKey( formValues[i] ) ) {
                        String stringValue = formValues[i].getValue().trim();
                        try {
                            Value value = new Value(stringValue,metaData.getType());
                            if (!result.containsKey(value)) {
                                if( !onlyValues ) {
                                    result.put(value, formValues[i].getLabel());
                                } else {
                                    GlobalSystem.getLogFacility().warning().write("Skip form-defined valid value '" + stringValue + "' " +
                                            "for the html-form field: '" + metaData.getIdentifier() + 
                                            "'. It's not allowed by field metadata.");
                                }
                            } 
                        } catch( Exception ex ) {
                            GlobalSystem.getLogFacility().error().write("Skip form-defined valid value '" + stringValue + "' " +
                                    "for the html-form field: '" + metaData.getIdentifier() + 
                                    "'. Cannot be converted to the type declared in metadata.");
                        }
                    }
                }   
            }
        } else if( formValues != null && formValues.length > 0 ){
            for( int i = 0; i < formValues.length; i++ ) {
                String value = formValues[i].getValue().trim();
                result.put( new Value( value, Value.typeAlphaNumeric), formValues[i].getLabel());
            }   
        }
        return result;
    }
    
    /**
     * Looks the type up in the table and instantiates the class; a creation failure is logged and
     * gives null. An unmapped code other than 3 recurses into code 3. Example: an unmapped code 99
     * builds the code-3 editor, which the recursive call gives an empty Value of type 3; it is
     * then given an empty Value of type 99 here, so the requested type is the last one set.
     */
    protected static IComponentEditor getComponentEditorForType( int type ) {
        IComponentEditor result = null;
        Class editorClass = (Class)TypeToEditorClassMap_.get( type );
        if (editorClass != null) {
            try {
                result = (IComponentEditor) editorClass.newInstance();
            } catch (InstantiationException ex) {
                GlobalSystem.getLogFacility().error().write( ex );
            } catch (IllegalAccessException ex) {
                GlobalSystem.getLogFacility().error().write( ex );
            }
        } else if (type != 3) {
            // unmapped types fall back to the string editor
            result = getComponentEditorForType(3);
        }
        if( result != null ) {
            result.setValue( new Value(type) );
        }
        return result;
    }
    
    /**
     * Joins the toString of each element with the delimiter; an empty array gives an empty string.
     * Example: [A, B] gives "A|B".
     */
    protected static Value createMultipleStringValue( Object[] values ) {
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            value.append(values[i]);
            if (i != values.length - 1) {
                value.append(MULTIPLE_STRING_VALUE_DELIMITER);
            }
        }
        return new Value(value.toString(), Value.typeMultipleValueString);
    }
    
   /**
    * Scans only the range from the lowest to the highest selected index and collects the value of
    * each selected Option. Example: with indices 1 and 3 selected, the scratch array has 3 slots,
    * 2 are filled, and the result holds the values of options 1 and 3. No selection gives an empty
    * array. The model's elements must be Option objects.
    */
   protected static Object[]  getListSelectedItems(ListModel model, ListSelectionModel selectionModel) {
        int iMin = selectionModel.getMinSelectionIndex();
        int iMax = selectionModel.getMaxSelectionIndex();
        
        if ((iMin < 0) || (iMax < 0)) {
            return new Object[0];
        }

        Object[] selectedTmp = new Object[1+(iMax - iMin)];
        int selectedCount = 0;
        for(int i = iMin; i <= iMax; i++) {
            if (selectionModel.isSelectedIndex(i)) {
                selectedTmp[selectedCount++] = ((Option)model.getElementAt(i)).getValue();
            }
        }
        Object[] selected = new Object[selectedCount];
        System.arraycopy(selectedTmp,0,selected,0,selectedCount);
        return selected;
    }
    
    
}
