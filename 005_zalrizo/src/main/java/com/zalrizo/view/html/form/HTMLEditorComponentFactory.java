/*
 * Builds Swing editors for the form elements of an HTML document and hands each one back wrapped
 * so it reads and writes the caller's own objects. createEditorComponent reads the element's tag,
 * its form model and its attributes. It settles one value type from the field metadata or the
 * current value, and coerces a current value whose type disagrees. It then builds a check box,
 * password, text area, list, combo box or custom object editor, or a type-based editor from a
 * static class table. Every result is wrapped in ConvertingComponentEditorWrapper, which maps
 * objects to Value through convertToValue and back through convertFromValue. The nested editors
 * all keep the Value type last passed to setValue, and call fireFieldChangedIfNeeded on an action
 * event or on focus loss.
 */
package com.zalrizo.view.html.form;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.OrderedMap;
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
 * Default html editor component factory.<br>
 * Creates editors for all supported html tags.<br>
 * 
 */
public class HTMLEditorComponentFactory implements IHTMLEditorComponentFactory {

    /**
     * Joins and splits multiple-value strings in convertToValue, createMultipleStringValue,
     * convertFromValue and MultipleStringValueComponentEditor.setValue, so all four must agree on
     * it; for example {"a","b","c"} is stored as "a|b|c".
     */
    private static final String separator = "|"; 
    
    /**
     * Component editor that edits date values,
     * but only the date part is edited with this editor.
     */
    protected static class VValueOnlyDateComponentEditor extends VValueDateComponentEditor {
        /**
         * Constructor.
         */
        public VValueOnlyDateComponentEditor() {
            // DATE comes from the superclass and is handed to its constructor as the editing mode;
            // the time-only editor below differs only by passing TIME.
            super(DATE);
        }
    }
    
    /**
     * Component editor that edits date values,
     * but only the time part is edited with this editor.
     */
    protected static class VValueOnlyTimeComponentEditor extends VValueDateComponentEditor {
        /**
         * Constructor.
         */
        public VValueOnlyTimeComponentEditor() {
            super(TIME);
        }
    }


    /**
     * Abstract base class for value editors.
     */
    protected static abstract class AbstractValueComponentEditor 
        extends VAbstractComponentEditor  {

        /**
         * Constructor.
         */
        protected AbstractValueComponentEditor() {
            super();
        }
        
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEditorClass()
         */
        @Override
		public Class getEditorClass() {
            // Every editor built on this base reports Value as its edited class, so callers pass
            // Value instances to setValue and get Value instances back from getValue.
            return Value.class;
        }
    }

    /**
     * Editor for the documents field of boolean type
     * by check box.
     */
    protected static class BooleanValueComponentEditor
        extends AbstractValueComponentEditor {

        private JCheckBox checkBox;
        /**
         * Type code that getValue stamps on its result; it holds only until the first setValue,
         * which replaces it with the type of the incoming Value.
         */
        protected int valueType_ = 11;  // Type of processed value.

        private BooleanValueListener listener;

        /**
         * Normal constructor.
         */
        public BooleanValueComponentEditor() {
            super();
            
            // The editor owns the check box from construction, and the factory later sets its
            // label and initial state through getCheckBox.
            checkBox = new JCheckBox();
            listener = new BooleanValueListener();
            // Each click toggles the box and fires an action event, so a field change is reported
            // on every toggle rather than on focus loss.
            checkBox.addActionListener(listener);
        }

        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEditorComponent()
         */
        @Override
		public Component getEditorComponent() {
            return checkBox;
        }
        
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEmptyValue()
         */
        @Override
		public Object getEmptyValue() {
            // The empty value is always Value.NO with typeBoolean, whatever type a previous
            // setValue recorded in valueType_.
            return new Value(String.valueOf(Value.NO), Value.typeBoolean);
        }

        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getValue()
         */
        @Override
		public Object getValue() {
            // The result carries the type recorded by the last setValue, so a Value of another
            // type that was set here comes back in that type, holding only the check box state.
            Value result = new Value(valueType_);

            result.setValue(checkBox.isSelected());
            return result;
        }

        /**
         * @see com.zalrizo.view.editors.IComponentEditor#setValue(java.lang.Object)
         */
        @Override
		public void setValue(Object aValue) {
            // The previous value is recorded before the check box changes; the argument must be a
            // non-null Value, because the casts below throw otherwise.
            setPreviousValue(aValue);
            valueType_ = ((Value)aValue).type();
            checkBox.setSelected(((Value)aValue).booleanValue());
        }

        /**
         * Access for the used check box.
         * 
         * @return the check box used by the editor.
         */
        protected JCheckBox getCheckBox() {
            return checkBox;
        }

        /**
         * Listener for the editor component.
         */
        private class BooleanValueListener
            implements ActionListener {

            /**
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            @Override
			public void actionPerformed(ActionEvent anEvent) {
                // Runs for programmatic setSelected calls only if they fire an action event; plain
                // clicks always reach this method.
                fireFieldChangedIfNeeded();
            }
        }
    }

    /**
     * Editor for the documents field of string type
     * by common JTextComponent.
     */
    protected static abstract class AbstractStringValueComponentEditor
        extends AbstractValueComponentEditor {
        
        /**
         * Built once in the constructor through the createEditorComponent hook; subclasses cast it
         * to their concrete text component.
         */
        protected JTextComponent editorComponent_;
        /**
         * Type code stamped on values from getValue and getEmptyValue until setValue copies the
         * incoming Value's type here.
         */
        protected int valueType_ = 3;    // Type of processed value.
    
        /**
         * Normal constructor.
         */
        public AbstractStringValueComponentEditor() {
            super();
            
            // The hook runs inside this constructor, before any subclass field initializers. A
            // subclass field assigned inside its override, such as the scroll pane of the
            // multi-line editor, must therefore have no initializer of its own, or it would be
            // reset to that initializer afterwards.
            editorComponent_ = createEditorComponent();
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEditorComponent()
         */
        @Override
		public Component getEditorComponent() {
            return editorComponent_;
        }
        
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEmptyValue()
         */
        @Override
		public Object getEmptyValue() {
            // The empty string is typed with the last recorded type, so after setValue with a
            // numeric Value the empty value is an empty Value of that numeric type.
            return new Value("", valueType_);
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getValue()
         */
        @Override
		public Object getValue() {
            // The raw text is returned untrimmed, and conversion to the recorded type happens
            // inside the Value constructor.
            return new Value(editorComponent_.getText(), valueType_);
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#setValue(java.lang.Object)
         */
        @Override
		public void setValue(Object aValue) {
            setPreviousValue(aValue);
            valueType_ = ((Value)aValue).type();
            // The text is replaced wholesale through stringValue, and previous edits in the
            // component are discarded.
            editorComponent_.setText(((Value)aValue).stringValue());
        }
    
        /**
         * Creates component used by editor.
         * 
         * @return the JTextComponent element.
         */
        protected abstract JTextComponent createEditorComponent();
    }

    /**
     * Editor for the documents field of string type
     * by a scrollable JTextArea.
     */
    protected static class MultilineStringValueComponentEditor
        extends AbstractStringValueComponentEditor {

        /**
         * Assigned inside createEditorComponent during the superclass constructor; it has no
         * initializer so that assignment survives.
         */
        private JScrollPane scrollPane;
        private MultilineStringValueListener listener;
        
        /**
         * Normal constructor.
         */
        public MultilineStringValueComponentEditor() {
            super();
            
            listener = new MultilineStringValueListener();
            // Only focus loss reports a change, so typing into the area raises nothing until the
            // user leaves it.
            getTextArea().addFocusListener(listener);
        }
    
        /**
         * @see com.zalrizo.view.html.form.HTMLEditorComponentFactory.AbstractStringValueComponentEditor#getEditorComponent()
         */
        @Override
		public Component getEditorComponent() {
            // The scroll pane, not the text area, is what gets laid out; code that needs the text
            // area must go through getTextArea.
            return scrollPane;
        }

        protected JTextArea getTextArea() {
            // Calls the superclass method because this class's override returns the scroll pane,
            // while the superclass returns the stored text component.
            return (JTextArea)super.getEditorComponent();
        }

        /**
         * @see com.zalrizo.view.html.form.HTMLEditorComponentFactory.AbstractStringValueComponentEditor#createEditorComponent()
         */
        @Override
		protected JTextComponent createEditorComponent() {
            JTextArea textArea = new JTextArea();
            // Both scrollbars are always shown, so the editor's size does not jump when the text
            // grows past the visible area.
            scrollPane = new JScrollPane(textArea, 
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            
            return textArea;
        }
        
        /**
         * Listener for the editor component.
         */
        private class MultilineStringValueListener
            extends FocusAdapter {

            /**
             * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
             */
            @Override
			public void focusLost(FocusEvent anEvent) {
                fireFieldChangedIfNeeded();
            }
        }
    }

    /**
     * Component editor for the html password field.
     */
    protected static class PasswordValueComponentEditor
        extends HTMLEditorComponentFactory.AbstractStringValueComponentEditor {

        private PasswordValueListener listener;
        
        /**
         * Normal constructor.
         */
        public PasswordValueComponentEditor() {
            super();
            
            listener = new PasswordValueListener();
            // The cast is valid because createEditorComponent in this class always returns a
            // JPasswordField.
            JPasswordField compo = getPasswordField();
            
            // Enter in the field reports a change at once, and focus loss reports it again when
            // the user tabs away.
            compo.addActionListener(listener);
            compo.addFocusListener(listener);
        }

        protected JPasswordField getPasswordField() {
            // The stored component is cast directly, so this holds only while
            // createEditorComponent keeps returning a password field.
            return (JPasswordField)editorComponent_;
        }

        /**
         * @see com.zalrizo.view.html.form.HTMLEditorComponentFactory.AbstractStringValueComponentEditor#createEditorComponent()
         */
        @Override
		protected JTextComponent createEditorComponent() {
            // A password field masks its text, while getValue from the base class still reads it
            // as plain text through getText.
            return new JPasswordField();
        }

        /**
         * Listener for the editor component.
         */
        private class PasswordValueListener
            extends FocusAdapter
            implements ActionListener {
                
            /**
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            @Override
			public void actionPerformed(ActionEvent anEvent) {
                fireFieldChangedIfNeeded();
            }
    
            /**
             * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
             */
            @Override
			public void focusLost(FocusEvent anEvent) {
                fireFieldChangedIfNeeded();
            }
        }
    }

    /**
     * Editor for the documents field of string type
     * by history combo box.
     */
    protected static class HistoryStringValueComponentEditor 
        extends AbstractValueComponentEditor {
        
        private VHistComboBox comboBox;
        /**
         * Type code for results of getValue and getEmptyValue until setValue replaces it with the
         * incoming Value's type.
         */
        private int valueType = 3;

        private HistoryStringListener listener;
        
        /**
         * Normal constructor.
         */
        public HistoryStringValueComponentEditor() {
            super();
            
            comboBox = new VHistComboBox();
            // Autoselect mode is switched off before listeners are attached, so configuring the
            // combo reports no change.
            comboBox.setAutoselectMode(false);

            listener = new HistoryStringListener();
            // Selecting from history or pressing Enter raises an action event, and focus loss
            // raises the other report.
            comboBox.addActionListener(listener);
            comboBox.addFocusListener(listener);
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEditorComponent()
         */
        @Override
		public Component getEditorComponent() {
            return comboBox;
        }
        
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEmptyValue()
         */
        @Override
		public Object getEmptyValue() {
            return new Value("", valueType);
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getValue()
         */
        @Override
		public Object getValue() {
            // Reads the combo's current text rather than a selected item, so text the user typed
            // that is not in the history is returned too.
            return new Value(comboBox.getText(), valueType);
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#setValue(java.lang.Object)
         */
        @Override
		public void setValue(Object aValue) {
            setPreviousValue(aValue);
            valueType = ((Value)aValue).type();
            // Only the text is set; the history list itself is left as it was.
            comboBox.setText(((Value)aValue).stringValue());
        }

        protected VHistComboBox getComboBox() {
            return comboBox;
        }

        /**
         * Listener for the editor component.
         */
        private class HistoryStringListener
            extends FocusAdapter
            implements ActionListener {

            /**
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            @Override
			public void actionPerformed(ActionEvent anEvent) {
                fireFieldChangedIfNeeded();
            }
    
            /**
             * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
             */
            @Override
			public void focusLost(FocusEvent anEvent) {
                fireFieldChangedIfNeeded();
            }
        }
    }

    /**
     * Editor for the documents field of multiple value string type
     * by multiple list box.
     */
    protected static class MultipleStringValueComponentEditor 
        extends AbstractValueComponentEditor {

        private VList list;

        private JScrollPane scrollPane;

        /**
         * Map from list keys to display descriptions; the renderer reads it to show descriptions
         * instead of raw keys.
         */
        private OrderedMap validValues;

        private MultipleValueListener listener;
        
        /**
         * Normal constructor.
         * 
         * @param aListValuesAndDescriptions the ordered map with keys and
         * values to display for the list.
         */
        public MultipleStringValueComponentEditor(OrderedMap aListValuesAndDescriptions) {
            super();
            
            // The model holds only the map's keys in their order, and descriptions are applied
            // later by the renderer.
            list = new VList(createModel(aListValuesAndDescriptions));
            scrollPane = new JScrollPane(list);
            // Assigned before the renderer is installed, so the renderer finds the descriptions on
            // its first paint; the renderer also tolerates null.
            validValues = aListValuesAndDescriptions;
            list.setCellRenderer(createRenderer());
            
            listener = new MultipleValueListener();
            // Only focus loss reports a change, so several selections made in a row are reported
            // once, when the list loses focus.
            list.addFocusListener(listener);
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEditorComponent()
         */
        @Override
		public Component getEditorComponent() {
            return scrollPane;
        }
        
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEmptyValue()
         */
        @Override
		public Object getEmptyValue() {
            return new Value("", Value.typeMultipleValueString);
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getValue()
         */
        @Override
		public Object getValue() {
            // The selected keys are joined with their toString and the separator; nothing selected
            // gives an empty multiple-value string.
            return createMultipleStringValue(list.getSelectedValues());
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#setValue(java.lang.Object)
         */
        @Override
        public void setValue(Object aValue) {
            // Tokens are matched to list rows by the text of each row's key. For example, with
            // rows A, B, C and value "C|X|A", C maps to index 2, X matches nothing, and A maps to
            // 0, so rows 2 and 0 end up selected.
            setPreviousValue(aValue);
            ListModel model = list.getModel();
            int len = model.getSize();
            // Counts matched tokens and is the next free slot in indices; unmatched tokens leave
            // no gaps because only matches advance it.
            int indexToSet = 0;
            
            String[] allTokens = UtilityFunctions.getTokens(((Value)aValue).stringValue(), separator);
            int[] indices = new int[allTokens.length];
            
            for (int i=0; i<allTokens.length; i++) {
                int c = -1;
                
                for (int ii=0; ii<len; ii++) {
                    // Comparison is by toString, so a row key of any type matches a token of the
                    // same text; the first matching row wins.
                    if (allTokens[i].equals(model.getElementAt(ii).toString())) {
                        c = ii;
                        break;
                    }
                }

                if (c != -1) {
                    indices[indexToSet++] = c;
                }
            }

            // When no token matches, including an empty value, the whole selection is cleared
            // instead of left as it was.
            if (indexToSet <= 0) {
            	list.clearSelection();
                return;
            }
            
            // When every token matched, the array is already full and is used directly; otherwise
            // only the filled prefix is copied out.
            if (indexToSet == indices.length) {
                list.setSelectedIndices(indices);
            }
            else {
                int[] toSelect = new int[indexToSet];
                
                System.arraycopy(indices, 0, toSelect, 0, indexToSet);
                list.setSelectedIndices(toSelect);
            }
        }

        protected JList getList() {
            return list;
        }

        /**
         * Keys are added in the map's iteration order, which fixes the row order and the indices
         * that setValue searches.
         */
        protected ListModel createModel(OrderedMap values) {
            DefaultListModel defaultListModel = new DefaultListModel();
            Iterator iterator = values.keyIterator();
            
            while (iterator.hasNext()) {
                Object value = iterator.next();
                
                defaultListModel.addElement(value);
            }

            return defaultListModel;
        }

        /**
         * The renderer swaps each row's text for its description; rows without a description keep
         * the default text of the key.
         */
        protected ListCellRenderer createRenderer() {
            return new DefaultListCellRenderer() {
                private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList list, Object value, 
                    int index, boolean isSelected, boolean cellHasFocus) {
                    
                    Component compoAsIs = super.getListCellRendererComponent(list, value, 
                        index, isSelected, cellHasFocus);
                    
                    if (compoAsIs instanceof JLabel && validValues != null) {
                        // The lookup uses the row object as the map key, and rows are exactly the
                        // map's keys, so a row finds its own description.
                        Object description = validValues.get(value);
                        
                        if (description != null) {
                            ((JLabel)compoAsIs).setText(description.toString());
                        }
                    }
        
                    return compoAsIs;
                }
            };
        }

        /**
         * Listener for the editor component.
         */
        private class MultipleValueListener
            extends FocusAdapter {

            /**
             * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
             */
            @Override
			public void focusLost(FocusEvent anEvent) {
                fireFieldChangedIfNeeded();
            }
        }
    }
    
    /**
     * Editor for the documents field of string type
     * by common VCombo box with list of valid values.
     */
    protected static class SelectedValueComponentEditor
        extends AbstractValueComponentEditor {

        /**
         * Created by the overridable createCombo; the editable subclass replaces it with an
         * editable combo without the Value-wrapping selection.
         */
        protected VComboBox editorComponent_;
        private OrderedMap validValues;

        private SelectedValueListener listener;
        
        /**
         * Normal constructor.
         * 
         * @param aListValuesAndDescriptions the map with values
         * and corresponding descriptions to display in the list.
         */
        public SelectedValueComponentEditor(OrderedMap aListValuesAndDescriptions) {
            super();
            
            // createCombo runs before validValues is set, so an override of it must not rely on
            // the valid values.
            editorComponent_ = createCombo();

            editorComponent_.setRenderer(createRenderer());
            
            validValues = aListValuesAndDescriptions;
            
            // Fill the list with model:
            //
            editorComponent_.removeAllItems();
            // The combo is filled with the map's keys in order; these keys are Value instances
            // when the map comes from getValidValuesList.
            Iterator iterator = aListValuesAndDescriptions.keyIterator();
            
            while (iterator.hasNext()) {
                editorComponent_.addItem(iterator.next());
            }

            // Listeners are attached only after the items are added, so selection changes caused
            // by filling the combo do not reach fireFieldChangedIfNeeded.
            listener = new SelectedValueListener();
            editorComponent_.addActionListener(listener);
            editorComponent_.addFocusListener(listener);
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEditorComponent()
         */
        @Override
		public Component getEditorComponent() {
            return editorComponent_;
        }
        
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEmptyValue()
         */
        @Override
		public Object getEmptyValue() {
        	// The empty value is always an empty alphanumeric Value, whatever the types of the
        	// listed values.
        	return new Value("", Value.typeAlphaNumeric);
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getValue()
         */
        @Override
		public Object getValue() {
            // A selected item must be a Value; a null selection yields the empty value, and an
            // item of any other type raises IllegalStateException.
            Object selected = editorComponent_.getSelectedItem();
            
            if (selected == null || selected instanceof Value) {
                return selected != null ? selected : getEmptyValue();
            }
            else {
                throw new IllegalStateException("List of valid values is wrong.");
            }
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#setValue(java.lang.Object)
         */
        @Override
		public void setValue(Object aValue) {
            setPreviousValue(aValue);
            int index = -1;
            ComboBoxModel model = editorComponent_.getModel();
            int len = model.getSize();
            
            // Items are matched by toString, so a Value holding "B" selects an item whose text is
            // "B" whatever the item's type. A null argument skips the loop and goes straight to
            // valueNotFound.
            for (int i=0; aValue != null && i<len; i++) {
                if (aValue.toString().equals(model.getElementAt(i).toString())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                editorComponent_.setSelectedIndex(index);
            }
            else {
                // The no-match handling is left to an overridable hook, which the editable
                // subclass uses to keep the unmatched text.
                valueNotFound(aValue);
            }
        }

        protected ListCellRenderer createRenderer() {
            return new DefaultListCellRenderer() {
                private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList list, Object value, 
                    int index, boolean isSelected, boolean cellHasFocus) {
                    
                    Component compoAsIs = super.getListCellRendererComponent(list, value, 
                        index, isSelected, cellHasFocus);
                    
                    if (compoAsIs instanceof JLabel && validValues != null) {
                        Object description = validValues.get(value);
                        
                        if (description != null) {
                            ((JLabel)compoAsIs).setText(description.toString());
                        }
                    }
        
                    return compoAsIs;
                }
            };
        }

        protected void valueNotFound(Object aValue) {
        	// createCombo turns off null selection, so with the default combo an unknown value
        	// selects the first item, and an empty combo keeps its selection.
        	if(editorComponent_.isNullSelectionAllowed()){
        		editorComponent_.setSelectedItem(null);
        	} else {
                if (editorComponent_.getItemCount() > 0) {
                    editorComponent_.setSelectedIndex(0);
                }
        	}
        }

        protected VComboBox createCombo() {
            VComboBox vCombo = new VComboBox(){
    			private static final long serialVersionUID = 1L;
            	
            	@Override
    			public void setSelectedItem(Object anObject) {
            		// Every selection path through this combo stores a Value. Objects of other
            		// types are wrapped as alphanumeric values of their text, for example "X"
            		// becomes Value("X", typeAlphaNumeric), while null stays null.
            		Value value = null;
            		if (anObject instanceof Value) {
						value = (Value)anObject;
					} else if (anObject!=null){
						value = new Value(anObject.toString(), Value.typeAlphaNumeric);
					}
                	super.setSelectedItem(value);
    			}
            };
            // Not editable, so the selected item is always one of the listed values or the wrapped
            // result of setSelectedItem.
            vCombo.setEditable(false);
            vCombo.setNullSelectionAllowed(false);
        	return vCombo;
        }
        
        /**
         * Listener for the editor component.
         */
        private class SelectedValueListener
            extends FocusAdapter
            implements ActionListener {
            
            /**
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            @Override
			public void actionPerformed(ActionEvent anEvent) {
                fireFieldChangedIfNeeded();
            }

            /**
             * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
             */
            @Override
			public void focusLost(FocusEvent anEvent) {
                fireFieldChangedIfNeeded();
            }
        }
    }

    /**
     * Editor for the documents field of string type
     * by editable VCombo box with list of valid values.
     */
    protected static class EditableSelectedValueComponentEditor
        extends SelectedValueComponentEditor {

        /**
         * Type code for getValue; it stays as initialised when setValue finds a matching item and
         * changes only when valueNotFound takes the type of an unmatched Value.
         */
        protected int valueType_ = 3;    //Type of processed value

        /**
         * Normal constructor.
         * 
         * @param aListValuesAndDescriptions the map with values
         * and corresponding descriptions to display in the list.
         */
        public EditableSelectedValueComponentEditor(OrderedMap aListValuesAndDescriptions) {
            super(aListValuesAndDescriptions);

            // Sizing is skipped for a missing or empty map, leaving the text field at its default
            // width.
            if (aListValuesAndDescriptions != null &&
                aListValuesAndDescriptions.size() > 0) {
                
                // Sets rational size of input field and combo box simultaneously:
                //
                Component textCompo = editorComponent_.getEditor().getEditorComponent();
                
                if (textCompo instanceof JTextField) {
                    // Find maximum text-line length:
                    //
                    int maxColumns = 0;
                    // Sets the text field's column count to the longest key text. For example,
                    // keys "ab" and "abcde" give five columns, and null keys are ignored.
                    Iterator iterator = aListValuesAndDescriptions.keyIterator();
                    
                    while (iterator.hasNext()) {
                        Object value = iterator.next();
                        
                        if (value != null) {
                            int len = value.toString().length();
                            
                            if (len > maxColumns) {
                                maxColumns = len;
                            }
                        }
                    }
                    
                    ((JTextField)textCompo).setColumns(maxColumns);
                }
            }
            // Called after super, so it acts on the editable combo returned by this class's
            // createCombo.
            editorComponent_.setAutoselectMode(false);
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getValue()
         */
        @Override
		public Object getValue() {
            // Reads the edit field's item rather than the selected item, so free text not in the
            // list is returned, trimmed, with the recorded type.
            String stringValue = editorComponent_.getEditor().getItem().toString().trim();
            
            return new Value(stringValue, valueType_);
        }
    
        /**
         * @see com.zalrizo.view.html.form.HTMLEditorComponentFactory.SelectedValueComponentEditor#valueNotFound(java.lang.Object)
         */
        @Override
		protected void valueNotFound(Object aValue) {
            // The unmatched value is shown as typed text and its type is kept, so getValue returns
            // a value of the same type; a null argument cannot be handled here.
            valueType_ = ((Value)aValue).type();
            editorComponent_.getEditor().setItem(aValue);
        }

        /**
         * @see com.zalrizo.view.html.form.HTMLEditorComponentFactory.SelectedValueComponentEditor#createCombo()
         */
        @Override
		protected VComboBox createCombo() {
            // This plain combo lacks the wrapping setSelectedItem of the superclass version, and
            // its null-selection setting is left as VComboBox provides it.
            VComboBox combo = new VComboBox();
            combo.setEditable(true);
        
            return combo;
        }
    }
    
    /**
     * Wrapper class for the custom html editor components.
     */
    protected static class CustomComponentEditorWrapper
        extends VAbstractComponentEditor {

        private IHTMLCustomEditorComponent component;
    
        /**
         * Normal constructor.
         * 
         * @param aComponent the component to wrap.
         */
        public CustomComponentEditorWrapper(IHTMLCustomEditorComponent aComponent) {
            // The wrapper refuses null, since every method below delegates to the wrapped
            // component without further checks.
            if (aComponent != null) {
                component = aComponent;
            }
            else {
                throw new IllegalArgumentException("Source editor component cannot be null.");
            }
        }
        
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEditorClass()
         */
        @Override
		public Class getEditorClass() {
            return Value.class;
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEditorComponent()
         */
        @Override
		public Component getEditorComponent() {
            return component.getEditorComponent();
        }
        
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEmptyValue()
         */
        @Override
		public Object getEmptyValue() {
            return component.getEmptyValue();
        }

        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getValue()
         */
        @Override
		public Object getValue() {
            return component.getValue();
        }
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#setValue(java.lang.Object)
         */
        @Override
		public void setValue(Object aValue) {
            // The custom interface takes a Value, so any non-Value passed in here fails with
            // ClassCastException.
            component.setValue((Value)aValue);
        }

        /**
         * @see com.zalrizo.view.editors.VAbstractComponentEditor#addFieldChangedListener(com.zalrizo.view.editors.IFieldChangedListener)
         */
        @Override
		public void addFieldChangedListener(IFieldChangedListener aListener) {
            // Listeners are registered straight on the custom component, so change events come
            // from it rather than from this wrapper's own base class.
            component.addFieldChangedListener(aListener);
        }

        /**
         * @see com.zalrizo.view.editors.VAbstractComponentEditor#removeFieldChangedListener(com.zalrizo.view.editors.IFieldChangedListener)
         */
        @Override
		public void removeFieldChangedListener(IFieldChangedListener aListener) {
            component.removeFieldChangedListener(aListener);
        }
    }

    /**
     * Wrapper class for the converting value - user object editing.
     */
    protected static class ConvertingComponentEditorWrapper
        extends VAbstractComponentEditor {

        private IComponentEditor editor;
        private Object userValue;
        private IFieldChangedListener listener;

        /**
         * Normal constructor.
         * 
         * @param aEditorToWrap the editor to wrap and to support conversions.
         */
        public ConvertingComponentEditorWrapper(IComponentEditor aEditorToWrap) {
            // A null editor is rejected; otherwise the wrapped editor must already have built its
            // component, which must be a JComponent for the size cast below.
            if (aEditorToWrap != null) {
                editor = aEditorToWrap;
                Component compo = editor.getEditorComponent();
                // The maximum width becomes unbounded while the height is capped at the preferred
                // height, so a layout that respects maximum sizes stretches the editor only
                // sideways.
                Dimension compoSize = compo.getPreferredSize();
                
                ((JComponent)compo).setMaximumSize(new Dimension(Integer.MAX_VALUE, compoSize.height));
                
                // Change events from the wrapped editor are relayed through this wrapper's
                // fireFieldChangedIfNeeded, so listeners added to the wrapper hear them.
                listener = new IFieldChangedListener() {

                    @Override
					public void fieldValueChanged(FieldChangedEvent anEvent) {
                        fireFieldChangedIfNeeded();
                    }
                };

                editor.addFieldChangedListener(listener);
            }
            else {
                throw new IllegalArgumentException("Source component editor cannot be null.");
            }
        }
        
        /**
         * Extended constructor.
         * 
         * @param aEditorToWrap the editor to wrap and to support conversions.
         * @param aUserValue the initial user object used to convert the edited
         * value back to the user object type.
         * @param aCurrentValue the current value to be edited.
         */
        protected ConvertingComponentEditorWrapper(IComponentEditor aEditorToWrap, Object aUserValue,
            Value aCurrentValue) {
            
            this(aEditorToWrap);
            // The original user object decides what getValue converts back to; null here means
            // getValue returns the editor's Value unchanged.
            userValue = aUserValue;
            
            if (aCurrentValue != null) {
                // The empty value serves as a typed container, so the current value is coerced
                // into the type the wrapped editor works with before it is set.
                Value propToSet = (Value)editor.getEmptyValue();
                
                // When the editor's empty Value carries a type, the current value is passed
                // through that Value's setValue rather than handed over directly. With typeNone
                // there is no type to fill in, so the current Value itself goes to the editor.
                if (propToSet.type() != Value.typeNone) {
                    propToSet.setValue(aCurrentValue);
                }
                else {
                    propToSet = aCurrentValue;
                }
                editor.setValue(propToSet);
            }
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEditorClass()
         */
        @Override
		public Class getEditorClass() {
            return Value.class;
        }
    
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEditorComponent()
         */
        @Override
		public Component getEditorComponent() {
            return editor.getEditorComponent();
        }
        
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getEmptyValue()
         */
        @Override
		public Object getEmptyValue() {
            return editor.getEmptyValue();
        }

        /**
         * @see com.zalrizo.view.editors.IComponentEditor#getValue()
         */
        @Override
		public Object getValue() {
            // The editor's Value is converted back to the user object's kind. For example, with an
            // Integer user object and an edited Value holding 7, the result is Integer 7; with a
            // Value or null user object the Value itself is returned.
            return convertFromValue((Value)editor.getValue(), userValue);
        }
        /**
         * @see com.zalrizo.view.editors.IComponentEditor#setValue(java.lang.Object)
         */
        @Override
		public void setValue(Object aValue) {
            // Same coercion as the extended constructor: the argument becomes a Value through
            // convertToValue and is poured into the editor's typed empty value unless that value
            // is typeNone.
            Value propToSet = (Value)editor.getEmptyValue();
            
            if (propToSet.type() != Value.typeNone) {
                propToSet.setValue(convertToValue(aValue));
            }
            else {
                propToSet = convertToValue(aValue);
            }
            editor.setValue(propToSet);
        }
    }

    /**
     * Creates editor for the html element with specified attributes.
     * 
     * @param anElement the current element to create editor for it.
     * @param aFieldMetaData the metadata information for the field.
     * @param aCurrentValue the current value of the element or <code>null</code>.
     * @return the IComponentEditor instance created (if possible) or <code>null</code>
     * if creation impossible (unsupported tag or style specified).
     */
    @Override
	public IComponentEditor createEditorComponent(Element anElement, IFieldMetaData aFieldMetaData,
        Object aCurrentValue) {
        
        // Stays null for unsupported tags or input types, and the method then returns null with no
        // wrapper.
        IComponentEditor editorResult = null;
        AttributeSet attributes = anElement.getAttributes();
        String elementName = null;
        
        // The element name is used only in log messages; metadata takes precedence over the form's
        // NAME attribute.
        if (aFieldMetaData != null) {
            elementName = aFieldMetaData.getIdentifier().toString();
        }
        else {
            elementName = (String)attributes.getAttribute(HTML.Attribute.NAME);
            if (elementName == null) {
                // Strange, but we have to process something:
                //
                elementName = "unknown";
            }
        }
        
        Value currValue = null;
        
        if (aCurrentValue != null) {
            // The current value is normalised to a Value up front, so every later type check works
            // on Value type codes.
            currValue = convertToValue(aCurrentValue);
        }
        
        try {
            // Reconciliation runs only when metadata and a current value are both present and
            // their type representations differ. Numeric and boolean metadata types are converted
            // from the current value's text, alphanumeric ones from the original object's text;
            // other mismatches are left untouched.
            if (aFieldMetaData != null && currValue != null &&
                !Value.isTypesRepresentationEqual(aFieldMetaData.getType(), currValue.type())) {

                if (Value.isTypeNumeric(aFieldMetaData.getType())) {
                    try {
                        Value converted = new Value(currValue.stringValue(), aFieldMetaData.getType());
                        
                        GlobalSystem.getLogFacility().warning().write("Value of type '" + 
                            aFieldMetaData.getType() + "' expected " + 
                            "for the html-form field '" + elementName + "'." + 
                            " '" + aCurrentValue + "' has been converted to that type.");
                        currValue = converted;
                        // Clearing the user object also means the wrapper built at the end gets
                        // null as its user value, so getValue returns a Value rather than the
                        // caller's original type.
                        aCurrentValue = null;    // Means that converted value should be set into the editor. 
                    }
                    catch (Throwable cannotConvert) {
                        // With currValue null, the editor is wrapped by the one-argument
                        // constructor at the end and keeps whatever state it was built with.
                        currValue = null;    // means empty value will be set into the editor

                        GlobalSystem.getLogFacility().error().write("Value of type '" + 
                            aFieldMetaData.getType() + "' expected " + 
                            "for the html-form field '" + elementName + "'." + 
                            " '" + aCurrentValue + "' cannot be converted to that type.");
                        aCurrentValue = null;
                    }
                }
                else if (aFieldMetaData.getType() == Value.typeBoolean) {
                    
                    try {
                        Value converted = new Value(currValue.stringValue(), aFieldMetaData.getType());
                        
                        GlobalSystem.getLogFacility().warning().write("Value of type '" + 
                            aFieldMetaData.getType() + "' expected " + 
                            "for the html-form field '" + elementName + "'." + 
                            " '" + aCurrentValue + "' has been converted to that type.");
                        currValue = converted;
                        aCurrentValue = null;    // Means that converted value should be set into the editor. 
                    }
                    catch (Throwable cannotConvert) {
                        currValue = null;    // means empty value will be set into the editor

                        GlobalSystem.getLogFacility().error().write("Value of type '" + 
                            aFieldMetaData.getType() + "' expected " + 
                            "for the html-form field '" + elementName + "'." + 
                            " '" + aCurrentValue + "' cannot be converted to that type.");
                        aCurrentValue = null;
                    }
                }
                else if (Value.isTypesRepresentationEqual(aFieldMetaData.getType(), Value.typeAlphaNumeric)) {

                    GlobalSystem.getLogFacility().warning().write("Value of type '" + 
                        aFieldMetaData.getType() + "' expected " + 
                        "for the html-form field '" + elementName + "'." + 
                        " '" + aCurrentValue + "' has been converted to that type.");
                    // aCurrentValue cannot be null here, because currValue is only non-null when
                    // it was given.
                    currValue = new Value(aCurrentValue.toString(), aFieldMetaData.getType());
                    aCurrentValue = null;
                }
            }
            // Value.typeNone stands for no known type. The checks below read "typeForEditor !=
            // Value.typeNone &&", so an unknown type accepts any kind of component.
            int typeForEditor = Value.typeNone;
            
            if (aFieldMetaData != null) {
                // Metadata type wins, then the current value's type, so a field with metadata is
                // edited in its declared type even after a failed conversion.
                typeForEditor = aFieldMetaData.getType();
            }
            else if (currValue != null){
                typeForEditor = currValue.type();
            }
            
            // The HTML document stores the element's tag and its form model in these attributes;
            // Swing uses a list model for multiple or sized selects and a combo box model
            // otherwise.
            HTML.Tag tag = (HTML.Tag)attributes.getAttribute(StyleConstants.NameAttribute);
            Object modelObject = attributes.getAttribute(StyleConstants.ModelAttribute);
            
            if (tag == HTML.Tag.SELECT) {
                if (modelObject instanceof DefaultListModel) {
                    // A list is only built for multiple-value strings or an unknown type; any
                    // other type gets a plain type-based editor and an error in the log.
                    if (typeForEditor != Value.typeNone &&
                        typeForEditor != Value.typeMultipleValueString) {
                        GlobalSystem.getLogFacility().error().write("Only values with type " +
                            "Value.typeMultipleValueString might be edited " + 
                            "via List for html-form field '" + elementName + "'.");
                        editorResult = getComponentEditorForType(typeForEditor);
                    }
                    else {
                        // Multiple-string value list.
                        // Get the arrays with the valid values to display in the list:
                        //
                        DefaultListModel listModel = (DefaultListModel)modelObject;
                        // The model's entries are expected to be Option objects; their values and
                        // labels feed getValidValuesList.
                        Option[] optionsArray = new Option[listModel.getSize()];
                        
                        for (int i=0; i<optionsArray.length; i++) {
                            optionsArray[i] = (Option)listModel.getElementAt(i);
                        }

                        OrderedMap valuesAndDescriptions = getValidValuesList(aFieldMetaData, optionsArray);
                        
                        editorResult = new MultipleStringValueComponentEditor(valuesAndDescriptions);
                        
                        // The HTML list model can carry its own selection mode, and copying it
                        // keeps single or multiple selection as the form declared.
                        if (listModel instanceof ListSelectionModel) {
                            int selectionMode = ((ListSelectionModel)listModel).getSelectionMode();
                            
                            ((MultipleStringValueComponentEditor)editorResult).getList().setSelectionMode(selectionMode);
                        }

                        // Set visible count for the list:
                        //
                        int visibleRows = HTML.getIntegerAttributeValue(attributes, HTML.Attribute.SIZE, 1);
                        
                        ((MultipleStringValueComponentEditor)editorResult).getList().setVisibleRowCount(visibleRows);
                        
                        // Get selected index's:
                        //
                        ((MultipleStringValueComponentEditor)editorResult).setValue(
                            createMultipleStringValue(getListSelectedItems(listModel, (ListSelectionModel)listModel)));

                        // An empty list is still returned as an editor, only with a warning, so
                        // the field shows with nothing to choose.
                        if (valuesAndDescriptions == null ||
                            valuesAndDescriptions.size() == 0) {
                            GlobalSystem.getLogFacility().warning().write("Valid values for the html-form field '" + 
                                elementName + "' not defined in metadata and form.");
                        }
                    }
                }
                else {
                    // Single value list box with predefined range of values.
                    //
                    
                    // Get the arrays with the valid values to display in the combo box:
                    //
                    ComboBoxModel comboModel = (ComboBoxModel)modelObject;
                    // A non-list model is cast to ComboBoxModel, and each entry must be an Option.
                    Option[] optionsArray = new Option[comboModel.getSize()];
                    for (int i=0; i<optionsArray.length; i++) {
                        optionsArray[i] = (Option)comboModel.getElementAt(i);
                    }

                    OrderedMap valuesAndDescriptions = getValidValuesList(aFieldMetaData, optionsArray);
                    // Free entry is allowed only when metadata says so; without metadata the combo
                    // accepts only listed values.
                    boolean isAnyItemAllowed = false;
                    
                    if (aFieldMetaData != null) {
                        if (aFieldMetaData instanceof HTMLFormFieldMetaData) {
                            isAnyItemAllowed = ((HTMLFormFieldMetaData)aFieldMetaData).isAnyValuesAllowed();
                        }
                        else {
                            isAnyItemAllowed = !aFieldMetaData.hasOnlyAllowedValues();
                        }
                    }
                    
                    if (isAnyItemAllowed) {
                        editorResult = new EditableSelectedValueComponentEditor(valuesAndDescriptions);
                    }
                    else {
                        editorResult = new SelectedValueComponentEditor(valuesAndDescriptions);
                    }
                    // The form's preselected option is applied by its trimmed value text as an
                    // alphanumeric Value, and matched to items by toString.
                    Option selected = (Option)comboModel.getSelectedItem();
                    if (selected != null) {
                        editorResult.setValue(new Value(selected.getValue().trim(), Value.typeAlphaNumeric));
                    }
                    if (valuesAndDescriptions == null ||
                        valuesAndDescriptions.size() == 0) {
                        GlobalSystem.getLogFacility().warning().write("Valid values for the html-form field '" + 
                            elementName + "' not defined in metadata and form.");
                    }
                }
            }
            else if (tag == HTML.Tag.TEXTAREA) {
                // Text areas accept only alphanumeric-like types; a mismatch falls back to the
                // type-based editor and logs an error.
                if (typeForEditor != Value.typeNone &&
                    !Value.isTypesRepresentationEqual(Value.typeAlphaNumeric, typeForEditor)) {
                    GlobalSystem.getLogFacility().error().write("Values of type '" + typeForEditor + 
                        "' cannot be edited via text area for html-form field '" + elementName + "'.");
                    editorResult = getComponentEditorForType(typeForEditor);
                }
                else {
                    editorResult = new MultilineStringValueComponentEditor();
                    JTextArea textArea = ((MultilineStringValueComponentEditor)editorResult).getTextArea();
                
                    // Set the document as parent for text area:
                    //
                    textArea.setDocument((Document)modelObject);
                
                    // Specify the size for text area:
                    //
                    int rows = HTML.getIntegerAttributeValue(attributes, HTML.Attribute.ROWS, -1);

                    if (rows >= 0) {
                        textArea.setRows(rows);
                    }
                    
                    int columns = HTML.getIntegerAttributeValue(attributes, HTML.Attribute.COLS, -1);
                    
                    if (columns >= 0) {
                        textArea.setColumns(columns);
                    }
                }
            }
            else if (tag == HTML.Tag.OBJECT) {
                Object obj = attributes.getAttribute(HTML.Attribute.TYPE);
                    // The TYPE attribute names either the built-in history combo or the class of a
                    // custom editor, which is loaded by name.
                    if ("historycombo".equals(obj)) {
                        // A history combo is refused for types that are not alphanumeric-like, and
                        // editorResult stays null so the fallback below supplies a type-based
                        // editor.
                        if (typeForEditor != Value.typeNone && !Value.isTypesRepresentationEqual(Value.typeAlphaNumeric, typeForEditor)) {
                            GlobalSystem.getLogFacility().error().write("Values of type '" + typeForEditor + "' cannot "
                                + "be edited via history combo for html-form field '" + elementName + "'.");                       
                        }
                        else {
                            IHTMLCustomEditorComponent customComponent = new HTMLHistoryComboBoxEditorComponent();
                            // Custom components get the element's attributes and metadata before
                            // wrapping, so they can configure themselves from the form.
                            customComponent.initialize(attributes, aFieldMetaData);
                            editorResult = new CustomComponentEditorWrapper(customComponent);
                        }                        
                    }
                    else {
                        try {                    
                            // Get the class name by its object reference in the attributes.
                            //
                            Class customClass = Class.forName(obj.toString());

                            try {
                                // Create a component instance.
                                //
                                IHTMLCustomEditorComponent customComponent = 
                                    (IHTMLCustomEditorComponent)customClass.newInstance();
                                customComponent.initialize(attributes, aFieldMetaData);
                    
                                editorResult = new CustomComponentEditorWrapper(customComponent);
                    
                            }
                            catch (InstantiationException instantiation) {
                                GlobalSystem.getLogFacility().error().write("Cannot instantiate custom editor of class '" + 
                                    obj.toString() + "'.");
                                GlobalSystem.getLogFacility().error().write(instantiation);
                            }
                            catch (IllegalAccessException access) {
                                GlobalSystem.getLogFacility().error().write("Cannot create custom editor of class '" + 
                                    obj.toString() + "'.");
                                GlobalSystem.getLogFacility().error().write(access);
                            }
                        }
                        catch (ClassNotFoundException cnfe) {
                            GlobalSystem.getLogFacility().error().write("Custom editor class '" + obj.toString() + 
                                "' not found.");
                        }
                    }
                    
                // Every failed or refused OBJECT case ends here, so an object tag gets at least
                // the type-based editor.
                if (editorResult == null) {
                    editorResult = getComponentEditorForType(typeForEditor);
                }
            }
            else if (tag == HTML.Tag.INPUT) {
                String type = (String)attributes.getAttribute(HTML.Attribute.TYPE);
                
                // A check box is offered only for boolean-like or unknown types; other types get
                // their type-based editor and an error in the log.
                if ("checkbox".equals(type)) {
                    if (typeForEditor != Value.typeNone &&
                        !Value.isTypesRepresentationEqual(Value.typeBoolean, typeForEditor)) {
                        GlobalSystem.getLogFacility().error().write("Values of type '" + typeForEditor + 
                            "' cannot be edited via check box for html-form field '" + elementName + "'.");
                        editorResult = getComponentEditorForType(typeForEditor);
                    }
                    else {
                        editorResult = new BooleanValueComponentEditor();
                        JCheckBox checkBox = ((BooleanValueComponentEditor)editorResult).getCheckBox();
                    
                        // Initialize properties:
                        //
                        Object obj = attributes.getAttribute(HTML.Attribute.TEXT);
                        
                        if (obj != null) {
                            checkBox.setText(obj.toString().trim());
                        }
                        
                        boolean state = attributes.getAttribute(HTML.Attribute.CHECKED) != null;
                        
                        checkBox.setSelected(state);
                    }
                }
                else if ("password".equals(type)) {
                    if (typeForEditor != Value.typeNone &&
                        !Value.isTypesRepresentationEqual(Value.typeAlphaNumeric, typeForEditor)) {
                        GlobalSystem.getLogFacility().error().write("Values of type '" + typeForEditor + 
                            "' cannot be edited via pasword field for html-form field '" + elementName + "'.");
                        editorResult = getComponentEditorForType(typeForEditor);
                    }
                    else {
                        // Create password field:
                        //
                        editorResult = new PasswordValueComponentEditor();
                        
                        JPasswordField passwordField = ((PasswordValueComponentEditor)editorResult).getPasswordField();
                        
                        // Initialize properties:
                        //
                        String value = (String)attributes.getAttribute(HTML.Attribute.VALUE);
                        
                        if (value != null) {
                        	passwordField.setText(value);
                        }

                        int potentialColumns = HTML.getIntegerAttributeValue(attributes, HTML.Attribute.SIZE, -1);
                        
                        if (potentialColumns > 0) {
                            passwordField.setColumns(potentialColumns);
                        }
                    }
                }
                else if ("text".equals(type)) {
                    // It may be normal string:
                    //
                    editorResult = getComponentEditorForType(typeForEditor);

                    Component textCompo = editorResult.getEditorComponent();

                    // SIZE applies only when that editor is a JTextField; other editor components
                    // keep their own width.
                    if (textCompo instanceof JTextField) {
                        int potentialColumns = HTML.getIntegerAttributeValue(attributes, HTML.Attribute.SIZE, -1);
                        
                        if (potentialColumns > 0) {
                            ((JTextField)textCompo).setColumns(potentialColumns);
                        }
                    }
            
                    String value = (String)attributes.getAttribute(HTML.Attribute.VALUE);

                    if (value != null) {
                        // Place in the text field supplied value:
                        //
                        try {
                            // A text field gets the raw VALUE text. Any other editor gets a Value
                            // of the metadata type or the editor's empty type, parsed from that
                            // text, and a failed parse is only logged.
                            if (textCompo instanceof JTextField) {
                                ((JTextField)textCompo).setText(value);
                            }
                            else {
                                Value propToSet = null;
                                
                                if (aFieldMetaData != null) {
                                    propToSet = new Value(aFieldMetaData.getType());
                                }
                                else {
                                    propToSet = (Value)editorResult.getEmptyValue();
                                }
                                propToSet.setValue(value);
                            
                                editorResult.setValue(propToSet);
                            }
                        }
                        catch (Throwable cannotSet) {
                            GlobalSystem.getLogFacility().error().write("Value '" + value + "' for the html-form " +
                                "field with name '" + elementName + "' cannot be applied.");
                        }
                    }
                }
                else {
                    // Unknown input types leave editorResult null, so the method returns null for
                    // them.
                    GlobalSystem.getLogFacility().error().write("Unsupported input type: '" + type + "'" + 
                        " specified for the html-form field '" + elementName + "'.");
                }
            }
            else {
                GlobalSystem.getLogFacility().error().write("Unsupported html-form tag: '" + tag + "'" + 
                    " specified for field '" + elementName + "'.");
            }

            // Centring each component on the vertical axis lines editors up with the text around
            // them in a box-style row.
            if (editorResult != null && editorResult.getEditorComponent() instanceof JComponent) {
                ((JComponent)editorResult.getEditorComponent()).setAlignmentY(0.5f);
            }
        }
        catch (Exception exc) {
            // Any exception is logged and not rethrown; an editor assigned before the failure is
            // still wrapped and returned.
            GlobalSystem.getLogFacility().error().write(exc);
        }

        IComponentEditor editor = null;

        if (editorResult != null) {
            // A current value that is null or holds a null value is not pushed into the editor,
            // which keeps the state set from the form attributes.
            if (currValue != null && !currValue.isNull()) {
                // The original object, or null if reconciliation cleared it, becomes the user
                // value that getValue converts back to.
                editor = new ConvertingComponentEditorWrapper(editorResult, aCurrentValue, currValue);
            }
            else {
                editor = new ConvertingComponentEditorWrapper(editorResult);
            }
        }
        return editor;
    }
    
    /**
     * Creates new Value instance from specified object. Tries to use most of the
     * input data to convert it to the representation in Value format.
     * 
     * @param anObject the propery object to convert.
     * @return the new Value instance or instance of anObject if it's a Value object.
     */
    protected static Value convertToValue(Object anObject) {
        Value returnObject = null;
        Object value = null;
        
        // Order matters: a Value is returned as the same instance, and Calendar is tested before
        // Date, since the two are handled differently.
        if (anObject instanceof Value) {
            returnObject = (Value)anObject;
        }
        else if (anObject instanceof Calendar) {
            returnObject = new Value(Value.typeDate);
            value = ((Calendar)anObject).getTime();
            returnObject.setValue((Date)value);
        }
        else if (anObject instanceof Date) {
            returnObject = new Value(Value.typeDate);
            value = ((Date)anObject);
            returnObject.setValue((Date)value);
        }
        else if (anObject instanceof Boolean) {
            returnObject = new Value(Value.typeBoolean);
            value = ((Boolean)anObject);
            returnObject.setValue(((Boolean)value).booleanValue());
        }
        else if (anObject instanceof Float) {
            // Float is stored as typeDouble, and convertFromValue turns it back into a Float only
            // when the user object is a Float.
            returnObject = new Value(Value.typeDouble);
            value = ((Float)anObject);
            returnObject.setValue(((Float)value).floatValue());
        }
        else if (anObject instanceof Double) {
            returnObject = new Value(Value.typeDouble);
            value = ((Double)anObject);
            returnObject.setValue(((Double)value).doubleValue());
        }
        else if (anObject instanceof Long) {
            returnObject = new Value(Value.typeLong);
            value = ((Long)anObject);
            returnObject.setValue(((Long)value).longValue());
        }
        else if (anObject instanceof Integer) {
            returnObject = new Value(Value.typeInteger);
            value = ((Integer)anObject);
            returnObject.setValue(((Integer)value).intValue());
        }
        else if (anObject instanceof Character) {
            returnObject = new Value(Value.typeChar);
            value = ((Character)anObject);
            returnObject.setValue(((Character)value).charValue());
        }
        else if (anObject instanceof File) {
            returnObject = new Value(Value.typeAlphaNumeric);
            value = ((File)anObject);
            // Files are stored by absolute path, so a relative File comes back from
            // convertFromValue as an absolute one.
            returnObject.setValue(((File)value).getAbsolutePath());
        }
        else if (anObject instanceof String[]) {
            // String arrays are joined with the separator; for example {"a","b","c"} becomes
            // "a|b|c", and an empty array becomes an empty multiple-value string.
            returnObject = new Value(Value.typeMultipleValueString);

            Object paths[] = (Object[])anObject;
            StringBuffer buffer = new StringBuffer();

            // Combine all strings:
            //
            for (int i = 0; i < paths.length; i++) {
                buffer.append(paths[i]);

                if (i != paths.length - 1) {
                    buffer.append(separator);
                }
            }

            returnObject.setValue(buffer.toString());
        }
        else { // Try string value by default:
            // Any other object is stored as its toString text; callers pass only non-null objects,
            // because null would fail here.
            returnObject = new Value(Value.typeAlphaNumeric);
            returnObject.setValue(anObject.toString());
        }
        
        return returnObject;
    }

    /**
     * Creates new object instance from specified simple value. Tries to use most of the
     * input value data to convert it to the representation of specified user object.
     * 
     * @param aValue the Value object to convert.
     * @param anObject the propery object to use for conversion.
     * @return the new object instance or instance of aValue if conversion impossible.
     */
    protected static Object convertFromValue(Value aValue, Object anObject) {
        // Without a non-Value user object the edited Value is returned as it is; otherwise the
        // Value's type picks the branch and the user object only picks among targets within it.
        Object returnValue = aValue;
       
        if (anObject != null && !(anObject instanceof Value)) {
            switch (aValue.type()) {
                case Value.typeBoolean:
                    returnValue = new Boolean(aValue.booleanValue());
                    break;
                case Value.typeChar:
                    returnValue = new Character(aValue.charValue());
                    break;
                case Value.typeDouble:
                    // For example, a double Value of 2.5 gives Float 2.5f with a Float user
                    // object, Double 2.5 with a Double, and the string "2.5" for any other user
                    // object.
                    if (anObject instanceof Double) {
                        returnValue = new Double(aValue.doubleValue());
                    }
                    else if (anObject instanceof Float) {
                        returnValue = new Float((float)aValue.doubleValue());
                    }
                    else {
                        returnValue = aValue.stringValue();
                    }
                    break;
                case Value.typeDate:
                    if (anObject instanceof Date) {
                        returnValue = new Date(aValue.longValue());
                    }
                    else if (anObject instanceof Calendar) {
                        // The original Calendar is cloned so its zone and settings carry over
                        // while the caller's instance stays unchanged.
                        Calendar calendar = (Calendar)((Calendar)anObject).clone();
                        
                        calendar.setTime(new Date(aValue.longValue()));
                        returnValue = calendar;
                    }
                    else {
                        returnValue = aValue.stringValue();
                    }
                    break;
                case Value.typeAlphaNumeric:
                    if (anObject instanceof File) {
                        returnValue = new File(aValue.stringValue());
                    }
                    else {
                        returnValue = aValue.stringValue();
                    }
                    break;
                case Value.typeInteger:
                    returnValue = new Integer(aValue.integerValue());
                    break;
                case Value.typeLong:
                    returnValue = new Long(aValue.longValue());
                    break;
                case Value.typeMultipleValueString:
                    // Splits the stored string back into an array, the reverse of the joining done
                    // in convertToValue.
                    returnValue = UtilityFunctions.getTokens(aValue.stringValue(), separator);
                    break;
                default:
                    // Unknown value type or unsupported type.
                    // Simply convert to string:
                    //
                    returnValue = aValue.stringValue();
                    break;
            }
        }
        return returnValue;
    }

    /**
     * Creates the map of valid values for the field (if any) and descriptions
     * for those values.
     * Values defined by the field metadata are typed with the metadata type;
     * form options not present in metadata are added unless the metadata
     * allows only its own values. Without metadata values the form options
     * are used as string values.
     * 
     * @param aFieldMetaData the metafata information about the field.
     * @param anOptions array of valid options for the field or <code>null</code>.
     * @return the ordered map of valid values and their descriptions
     * (empty if there are no valid values).
     */
    protected OrderedMap getValidValuesList(IFieldMetaData aFieldMetaData, Option[] anOptions) {

        // The map is created up front, so callers always get an empty map rather than null when no
        // valid values exist.
        OrderedMap typedOne = new OrderedMap();

        if (aFieldMetaData != null && aFieldMetaData.hasValues()) {
            Object simpleValues[] = aFieldMetaData.getValueArray();
            
            for (int i=0; i<simpleValues.length; i++) {
                // Metadata values become keys typed with the metadata type, and their descriptions
                // come from the metadata.
                if (simpleValues[i] instanceof Value) {
                    typedOne.put(simpleValues[i], aFieldMetaData.getValueDescription(simpleValues[i]));
                }
                else {
                    typedOne.put(new Value(simpleValues[i].toString(), aFieldMetaData.getType()),
                        aFieldMetaData.getValueDescription(simpleValues[i]));
                }
            }

            if (anOptions != null && anOptions.length > 0) {
                boolean allowOnlyTheValues = aFieldMetaData.hasOnlyAllowedValues();
                
                for (int i=0; i<anOptions.length; i++) {
                    if (!typedOne.containsKey(anOptions[i])) {
                        // It doesn't defined in metadata.
                        // Check the type.
                        //
                        String str = anOptions[i].getValue().trim();

                        try {
                            Value simpValue = new Value(str, aFieldMetaData.getType());
                            
                            if (!typedOne.containsKey(simpValue)) {
                                // A new option is added with its label as the description only
                                // when metadata does not restrict values; otherwise it is skipped
                                // with a warning.
                                if (!allowOnlyTheValues) {
                                    typedOne.put(simpValue, anOptions[i].getLabel());
                                }
                                else {
                                    GlobalSystem.getLogFacility().warning().write("Skip form-defined valid value '" +
                                        str + "' " + "for the html-form field: '" + aFieldMetaData.getIdentifier() + "'. It's not allowed by field metadata.");
                                }
                            }
                        }
                        catch (Exception exc) {
                            // Declared type mismatches and value cannot be used.
                            //
                            GlobalSystem.getLogFacility().error().write("Skip form-defined valid value '" +
                                str + "' " + "for the html-form field: '" + aFieldMetaData.getIdentifier() + "'. Cannot be converted to the type declared in metadata.");
                        }
                    }
                }
            }
        }
        else if (anOptions != null && anOptions.length > 0) {
            for (int i=0; i<anOptions.length; i++) {
                String str = anOptions[i].getValue().trim();

                // Without metadata values every option becomes an alphanumeric key, in form order,
                // described by its label.
                typedOne.put(new Value(str, Value.typeAlphaNumeric), anOptions[i].getLabel());
            }
        }

        return typedOne;
    }
    
    /**
     * Creates component editor for the specified value type.
     * The text editor will be used by default if there is no editor defined
     * for the type.
     * 
     * @param aValueType the type of the value to edit.
     * @return the new component editor instance.
     */
    protected static IComponentEditor getComponentEditorForType(int aValueType) {
        IComponentEditor editor = null;
        // The class is looked up by the numeric type code in the static table below.
        Class editorClass = (Class)editorClassByType.get(aValueType);

        if (editorClass != null) {
            try {
                // A new instance is created on each call, so every field gets its own editor;
                // instantiation failures are logged and yield null.
                editor = (IComponentEditor)editorClass.newInstance();
            }
            catch (InstantiationException exc) {
                GlobalSystem.getLogFacility().error().write(exc);
            }
            catch (IllegalAccessException exc) {
                GlobalSystem.getLogFacility().error().write(exc);
            }
        }
        else if (aValueType != Value.typeAlphaNumeric) {
            // Create default editor:
            //
            editor = getComponentEditorForType(Value.typeAlphaNumeric);
        }
        if (editor != null) {
            // The editor starts from an empty Value of the requested type, so even the fallback
            // editor returns values of the original type.
            editor.setValue(new Value(aValueType));
        }
        return editor;
    }

    /**
     * Class of component editor by value type.
     */
    private static IntToObjectHashMap editorClassByType = new IntToObjectHashMap();
    static {
        // Table from integer type codes to editor classes, filled once when the class loads and
        // read only by getComponentEditorForType; several codes share one editor class.
        editorClassByType.put(6, VValueDateComponentEditor.class);
        editorClassByType.put(19, VValueOnlyTimeComponentEditor.class);
        // The date-only and time-only editors defined in this file appear here for some codes, so
        // a code maps to the full date editor only where listed so.
        editorClassByType.put(22, VValueOnlyDateComponentEditor.class);
        editorClassByType.put(21, VValueOnlyDateComponentEditor.class);
        editorClassByType.put(7, VValueDateComponentEditor.class);
        editorClassByType.put(20, VValueOnlyTimeComponentEditor.class);
        editorClassByType.put(8, VValueMonthYearComponentEditor.class);
        editorClassByType.put(9, VValueDayOfMonthComponentEditor.class);
        editorClassByType.put(2, VValueDoubleComponentEditor.class);
        editorClassByType.put(14, VValueDoubleComponentEditor.class);
        editorClassByType.put(16, VValueDoubleComponentEditor.class);
        editorClassByType.put(15, VValueDoubleComponentEditor.class);
        editorClassByType.put(13, VValueDoubleComponentEditor.class);
        editorClassByType.put(31, VValueDoubleComponentEditor.class);
        editorClassByType.put(4, VValueIntegerComponentEditor.class);
        editorClassByType.put(5, VValueStringComponentEditor.class);
        editorClassByType.put(1, VValueIntegerComponentEditor.class);
        editorClassByType.put(27, VValueIntegerComponentEditor.class);
        editorClassByType.put(28, VValueIntegerComponentEditor.class);
        editorClassByType.put(29, VValueIntegerComponentEditor.class);
        editorClassByType.put(30, VValueIntegerComponentEditor.class);
        editorClassByType.put(10, VValueLongComponentEditor.class);
        editorClassByType.put(11, VValueBooleanComponentEditor.class);
        editorClassByType.put(24, VValueCharComponentEditor.class);
        editorClassByType.put(12, VValueStringComponentEditor.class);
        editorClassByType.put(23, VValueStringComponentEditor.class);
        editorClassByType.put(18, VValueStringComponentEditor.class);
        editorClassByType.put(17, VValueStringComponentEditor.class);
        editorClassByType.put(3, VValueStringComponentEditor.class);
        editorClassByType.put(32, VValueStringComponentEditor.class);
    }
    
    /**
     * Creates the new Value object to use for the editor instance.
     * 
     * @param aValues an array of objects to represent the value to display. Type of the
     * objects in array may be anything, because this method use "toString()" value
     * of the object and constructs the final result of concatenating (using "|" as separator)
     * this string values.
     * @return the newly created multiple value string value object
     * representing specified array of objects.
     */
    protected static Value createMultipleStringValue(Object[] aValues) {
        // Elements are joined by their toString with the separator between them. For example {"a",
        // 3} gives "a|3", an empty array gives "", and a null element becomes "null".
        StringBuffer stringValue = new StringBuffer();

        for (int i = 0; i < aValues.length; i++) {
            stringValue.append(aValues[i]);

            if (i != aValues.length - 1) {
                stringValue.append(separator);
            }
        }
        
        return new Value(stringValue.toString(), 
            Value.typeMultipleValueString);
    }
    
    /**
     * Creates string array out of specified ListModel and ListSelectionModel.
     * 
     * @param aListModel the ListModel to get elements from it.
     * @param aSelectionModel the ListSelectionModel to get selected indices from it.
     * @return array of objects corresponding to selected elements.
     */
    protected static Object[] getListSelectedItems(ListModel aListModel, ListSelectionModel aSelectionModel) {
        // Iterate from min. to max. selection index, use array as buffer and
        // create the resulted array with precise size.
        //
        int minIndex = aSelectionModel.getMinSelectionIndex();
        // The scan runs only from the lowest to the highest selected index. For example, with
        // indices 2 and 5 selected, the buffer holds four slots and the result is the values of
        // rows 2 and 5.
        int maxIndex = aSelectionModel.getMaxSelectionIndex();

        if (minIndex >= 0 && maxIndex >= 0) {
            Object[] buffer = new Object[1 + (maxIndex - minIndex)];
            int indexToSet = 0;

            for (int i = minIndex; i <= maxIndex; i++) {
                if (aSelectionModel.isSelectedIndex(i)) {
                    // Rows are cast to Option, and the result holds each option's value text
                    // rather than its label.
                    Option item = (Option)aListModel.getElementAt(i);
                    buffer[indexToSet++] = item.getValue();
                }
            }
            
            Object resultedArray[] = new Object[indexToSet];
            
            // The buffer is trimmed to the selected count, so gaps between the minimum and maximum
            // index never appear as nulls.
            System.arraycopy(buffer, 0, resultedArray, 0, indexToSet);
            return resultedArray;
        }
        else {
            // An empty selection reports -1 for both bounds and yields an empty array, which
            // createMultipleStringValue turns into an empty string.
            return new Object[0];
        }
    }
}
