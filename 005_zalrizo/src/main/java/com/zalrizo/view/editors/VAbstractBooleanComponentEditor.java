package com.zalrizo.view.editors;

import com.zalrizo.util.DescriptionSelectedValue;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;

import javax.swing.JToggleButton;

/**
 * Specialization of <code>VAbstractComponentEditor</code>
 * to support two-button boolean value.
 * Ancestors should do two-button UI implementation.
 * 
 */
public abstract class VAbstractBooleanComponentEditor extends VAbstractValueIndexComponentEditor {
	
    /** Component which control value */
	protected JToggleButton editorComponent_;
	
	/** Current value of the component */
	protected SelectedValue value_;
	
	/** Index of Yes value */
	private int yesIndex = -1;
	
	/** Index of No value */
	private int noIndex = -1;
	
	private String labelText;

	private boolean useLabelText;

	private boolean hideValuePresentation;
	
	private Object yesValue;
	
	/**
	 * Initializes an editor.
	 */ 
	public VAbstractBooleanComponentEditor() {
		// Called from the constructor, so a subclass's createEditorComponent runs before that
		// subclass's own field initializers.
		editorComponent_ = createEditorComponent();
		// One shared listener handles both action and focus loss; both run the change check.
		editorComponent_.addActionListener(getDefaultEditorListener());
		editorComponent_.addFocusListener(getDefaultEditorListener());
	}
	
	/**
	 * Creates an editor component
	 * 
	 * @return new editor component
	 */
	protected abstract JToggleButton createEditorComponent();

	/**
	 * This method must return the class of value produced
	 * by this object.
	 * 
	 * @return Class of result of <code>getValue</code> method.
	 */
	public Class<? extends Object> getEditorClass() {
		return SelectedValue.class;
	}

	/**
	 * Method return <code>Component</code> which serves as a modifier.
	 * 
	 * @return <code>Component</code> which modifies value of this.
	 */
	public Component getEditorComponent() {
		return editorComponent_;
	}

	/**
	 * Provide instance of empty value that corresponds to class
	 * of this editor. 
	 * 
	 * @return Empty value to associate with this editor.
	 */
	public Object getEmptyValue() {
		// Clears the selection on the existing value_ and returns that same instance; null until
		// setValue has been called.
		if (value_ != null) {
			value_.setSelectedIndex(-1);
		}
		return value_;
	}

	/**
	 * Method return value that edited in editor component if present
	 * or <code>null</code> otherwise
	 * 
	 * @return <code>Value</code> edited in editor component
	 *         or <code>null</code> if there is no editor component
	 */
	public Object getValue() {
		if (value_ != null) {
			// Any index from the toggle state, including -1 when that side was not found, is
			// written back into value_.
			int selectedValueIndex = getSelectedValueIndex();
			if (selectedValueIndex >= 0) {
				value_.setSelectedIndex(selectedValueIndex);				
			} 
			else {
				value_.setSelectedIndex(-1);
			}
		}
		return value_;
	}

	/**
	 * Applies value that must be edited in editor component.
	 * This method doesn't check its argument, the provided value must be in valid state.
	 * Finds the indexes of the Yes and No values, selects the editor component
	 * and updates its text.
	 * 
	 * @param value 
	 * 		Value to associate with editor.
	 */
	protected void setValueImpl(Object value) {
        value_ = (SelectedValue)value;
		// althen is true when entries are ObjectPairs; comparisons then use each pair's inner
		// value.
		boolean althen = value instanceof DescriptionSelectedValue;
		
        yesIndex = -1;
        noIndex = -1;
        Object[] values = value_.getValueSetAsArray();
        // An explicit yesValue wins, and No is the other of the first two positions: Yes at 0
        // gives No 1, Yes at 3 gives No 0. With several matches the last one is kept.
        if (yesValue != null) {
        	for (int i = 0; i < values.length; i++) {
        		Object otherValue = althen ? ((DescriptionSelectedValue.ObjectPair)values[i]).getValue() : values[i];
        		if (yesValue.equals(otherValue)) {
        			yesIndex = i;
        			noIndex = (yesIndex == 0) ? 1 : 0;
        		}
        	}
        }
        
        // Fallback when yesValue is missing or unmatched: entries whose text is "Y" or "N", later
        // matches overwriting earlier ones, null entries skipped.
        if (yesIndex == -1) {
	        for (int i = 0; i < values.length; i++) {
	            Object otherValue = althen ? ((DescriptionSelectedValue.ObjectPair)values[i]).getValue() : values[i];
				
	            if (otherValue != null) 
	                if ("Y".equals(otherValue.toString())) 
	                    yesIndex = i;
	                else if ("N".equals(otherValue.toString())) 
	                    noIndex = i;
	        }
        }
        
        
        // Selected only when the current index is the Yes index; -1 and the No index both leave it
        // unselected.
        setSelectedValueImpl(value_.getSelectedIndex() != -1 && value_.getSelectedIndex() == yesIndex);

        // Disabled unless both indexes were found, because a toggle would otherwise map to -1.
        editorComponent_.setEnabled(yesIndex != -1 && noIndex != -1);
        
        updateText();

	}

	protected void setSelectedValueImpl(boolean selected) {
		editorComponent_.setSelected(selected);
	}
	
	/**
	 * Implementation of this method must calculates 
	 * what index of selected value value in data set
	 * 
	 * @return index of value, that currently in editor
	 *         component, in the data set associated with it
	 */
	protected int getSelectedValueIndex(){
		// Returns -1 when the index for the current toggle state was not found.
		return editorComponent_.isSelected() ? yesIndex : noIndex;
	}
	
	public void setLabelText(String labelText) {
		if (UtilityFunctions.eq(this.labelText, labelText)) {
			return;
		}
		this.labelText = labelText;
		updateText();
	}
	
	public void setUseLabelText(boolean useLabelText) {
		if (useLabelText != this.useLabelText) {
			this.useLabelText = useLabelText;
			updateText();
		}
	}
	
	public void setHideValuePresentation(boolean hideValuePresentation) {
		if (hideValuePresentation == this.hideValuePresentation) {
			return;
		}
		this.hideValuePresentation = hideValuePresentation;
		updateText();
	}
	
	public void setYesValue(Object yesValue) {
		if (UtilityFunctions.eq(yesValue, this.yesValue)) {
			return;
		}
		// The value is read with the old indexes, then setValue rescans it against the new
		// yesValue.
		Object v = getValue();
		this.yesValue = yesValue;
		if (v != null) {
			setValue(v);
		}
	}

	private void updateText() {
		
		// Hiding takes priority over any label or value text.
		if (hideValuePresentation) {
			editorComponent_.setText("");
			return;
		}
		
		String newText = null;
		// useLabelText forces the label. Otherwise the Yes entry supplies the text, except that
		// plain values still prefer a non-null label. The text stays null when there is no value
		// or Yes index.
		if (useLabelText && labelText != null) {
			newText = labelText;
		} else {
			if (value_ != null && yesIndex != -1) {
				if (value_ instanceof DescriptionSelectedValue) {
					newText = ((DescriptionSelectedValue.ObjectPair) value_.getValue(yesIndex)).toString();
				}
				else {
					newText = labelText != null ? labelText : value_.getValue(yesIndex).toString();
				}
			}
		}
		editorComponent_.setText(newText);
	}
}
