package com.zalrizo.view.html.form;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VHistComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

/**
 * IHTMLCustomEditorComponent implementation, which represents html-form element of type 'history combo box control'.
 * Creates and operates with a VHistComboBox component. 
 */
public class HTMLHistoryComboBoxEditorComponent extends VAbstractHTMLCustomEditorComponent {
	
	private static final char DEFAULT_DELIMITER = ',';
	
	private EditorListener listener;
	
	private VHistComboBox comboBox;
	
	/**
	 * Type of the values built from the combo text; replaced by the type of each value passed to
	 * setValue.
	 */
	private int valueType = 3;
	
	
	/**
	 * One listener watches both action and focus events, so either can report a change.
	 */
	public HTMLHistoryComboBoxEditorComponent() {
		super();
		comboBox = createComboBox();
		listener = new EditorListener();
		comboBox.addActionListener(listener);
		comboBox.addFocusListener(listener);
	}
	
	
	// IHTMLCustomEditorComponent implementation
	
	public Component getEditorComponent() {
		return comboBox;
	}
	
	
	/**
	 * Reads max history size, initial items and text from the element attributes; the metadata
	 * argument is not used.
	 */
	public void initialize(AttributeSet attributes, IFieldMetaData _metaData) {
		// maxHistorySize
		Object maxHistorySize = attributes.getAttribute(IHTMLForm.HISTORY_COMBO_BOX_MAX_HISTORY_SIZE_ATTRIBUTE);
		if (maxHistorySize != null) {
			// A non-numeric attribute makes Integer.valueOf throw NumberFormatException.
			comboBox.setMaxHistorySize(Integer.valueOf(maxHistorySize.toString()));
		}

		// initialValues
		Object initialValues = attributes.getAttribute(IHTMLForm.HISTORY_COMBO_BOX_INITIAL_VALUES_ATTRIBUTE);
		if (initialValues != null) {
			
			// delimiter
			char delimiter = DEFAULT_DELIMITER;
			Object delimiterAttr = attributes.getAttribute(IHTMLForm.HISTORY_COMBO_BOX_INITIAL_VALUES_DELIMITER_ATTRIBUTE);
			// Only the first character of the delimiter attribute counts; an empty attribute keeps
			// the comma.
			if (delimiterAttr != null && delimiterAttr.toString().length() > 0) {
				delimiter = delimiterAttr.toString().charAt(0);
			}
			
			String[] tokens = UtilityFunctions.getTokens(initialValues.toString(), String.valueOf(delimiter));
			// Tokens are added last to first, e.g. "a,b,c" adds c, then b, then a.
			for (int i=tokens.length-1; i>=0; i--) {
				comboBox.addItem(tokens[i]);
			}
		}
		
		// text
		Object text = attributes.getAttribute(HTML.Attribute.TEXT);
		if (text != null) {
			// Surrounding whitespace of the initial text is dropped.
			String str = text.toString().trim();
			comboBox.setText(str);
		}
	}
	

	public Value getEmptyValue() {
		return new Value("", valueType);
	}

	public Value getValue() {
		return new Value(comboBox.getText(), valueType);
	}

	
	/**
	 * Remembers the incoming type so later getValue and getEmptyValue results carry it.
	 */
	public void setValue(Value value) {
		valueType = value.type();
		comboBox.setText(value.stringValue());
	}


	// Implementation specific
	
	protected VHistComboBox createComboBox() {
		VHistComboBox comboBox = new VHistComboBox();
		comboBox.setAutoselectMode(false);
		return comboBox;
	}
	
    /**
     * EditorListener responds to action and focus-lost events of the combo box
     * and fires a field changed event when the value has changed.
     */
    private class EditorListener extends FocusAdapter implements ActionListener {
 
        /**
         * actionPerformed is the ActionListener interface method.  It is
         * called when an action occurs on the combo box.
         */
        public void actionPerformed(ActionEvent e) {
            fireFieldChangedIfNeeded();
        }
 
        /**
         * Losing focus also reports a change, so typed text that never fired an action is still
         * picked up.
         */
        public void focusLost(FocusEvent e) {
            fireFieldChangedIfNeeded();
        }
    }
}
