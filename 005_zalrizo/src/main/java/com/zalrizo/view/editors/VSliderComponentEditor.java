/*
 * Edits a SelectedValue with a JSlider whose positions 0 to n-1 are the indexes of the value set,
 * each with a label beneath. setValueImpl rebuilds the range and labels from the value and moves
 * the knob to its selected index, and getValue writes the knob position back into the cached
 * value. Values listed in hiddenDescriptionValues get empty labels. The slider's preferred width
 * grows to fit the widest non-empty label times the number of such labels. Every slider change
 * goes to fireFieldChangedIfNeeded.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.DescriptionSelectedValue;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * VSliderComponentEditor is an editor for SelectedValue objects using a slider.
 */
public class VSliderComponentEditor extends VAbstractValueIndexComponentEditor {

	protected JSlider editorComponent_;
	protected SelectedValue value_;
	/**
	 * Values whose labels are blanked; for description values they are matched against each pair's
	 * raw value.
	 */
	private Object[] hiddenDescriptionValues;
	
	/**
	 * Creates VSliderComponentEditor.
	 */
	public VSliderComponentEditor() {
		editorComponent_ = createEditorComponent();
		editorComponent_.addFocusListener(getDefaultEditorListener());
	}
	
	/**
	 * Returns the edited class
	 */
	 
	public Class<SelectedValue> getEditorClass() {
	  return SelectedValue.class;
	}
	 
	/**
	 * Returns the slider component that allows the selection of a value
	 */
	 public Component getEditorComponent() {
	   return editorComponent_;
	 }
	 
	 /**
	  * Returns the value with no selection
	  */
	 public Object getEmptyValue() {
	 	// have to deselect the value
	 	 if (value_ != null)
	 	   value_.setSelectedIndex(-1); 
	 	 // Returns null before any value has been set.
	 	 return value_;
	 	}
	 
	  /**
	   * Returns the value with the slider position as its selected index. 
	   */
	  public Object getValue() {
	  	if (value_ != null) {
	  	  int selectedIndex = getSelectedIndex();
	  	  if (selectedIndex >= 0)
	  	    value_.setSelectedIndex(selectedIndex);
	  	  else
	  	  	value_.setSelectedIndex(-1);
	  	}
	  	return value_;
	  }
	  
	  public void setHiddenDescriptionValues(Object[] hiddenValues) {
		// Arrays.equals treats two nulls as equal and compares elements, so passing an equal array
		// does not trigger a reload.
		if (!Arrays.equals(hiddenDescriptionValues, hiddenValues)) {
			// The current value is read before the swap so it can be set again and its labels
			// rebuilt with the new hidden set.
			Object currentValue = getValue();
			hiddenDescriptionValues = hiddenValues;
			// reload current value
			if (currentValue != null)
				setValue(currentValue);
		}
	  }
	  
	  /**
	   * Sets the value and rebuilds the slider labels. 
	   */
	protected void setValueImpl(Object newValue) {
	    value_ = ((SelectedValue)newValue);        
	    boolean isDescription = (newValue instanceof DescriptionSelectedValue);
	    Dictionary<Object, JLabel> dict = new Hashtable<Object, JLabel>();
		Object[] valueSet = value_.getValueSetAsArray();
		int count = 0;
		for(int j = 0; j < valueSet.length; j++) {
			Object value = valueSet[j];
			// The hidden check uses the raw value, but a visible label still shows the pair's own
			// toString.
			if (isDescription)
				value = ((DescriptionSelectedValue.ObjectPair)value).getValue();
			String text;
			if (hiddenDescriptionValues == null || 
					UtilityFunctions.indexOfInArray(value, hiddenDescriptionValues) < 0) //$NON-NLS-1$
				text = valueSet[j].toString();
			else text = ""; //$NON-NLS-1$
			JLabel label = new JLabel(text);
			// Keys are the Integer positions 0 to n-1, matching the slider values.
			dict.put(count, label);			
			count++;
		}
        
        editorComponent_.setMinimum(0);
        // An empty set gives the range 0 to 0, so the maximum never drops below the minimum.
        editorComponent_.setMaximum(Math.max(valueSet.length - 1, 0));

		// With no selection (-1) the knob is placed at 0, so a later getValue reports index 0
		// rather than -1.
		editorComponent_.setValue(value_.getSelectedIndex() != -1 ? value_.getSelectedIndex() : 0);
		editorComponent_.setLabelTable(dict);
		editorComponent_.setPaintLabels(true);
	  }
	  
	  protected JSlider createEditorComponent(){
	  	JSlider slider = new JSlider() {
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredSize() {
				// Labels count toward the width only while they are painted.
				return getPreferredSizeWithLabels(false);
			}
			
			private Dimension getPreferredSizeWithLabels(boolean includeEmpty) {
				Dimension preferredSize = super.getPreferredSize();
				@SuppressWarnings("unchecked")
				Dictionary<Object, JLabel> table = getLabelTable();
				if ((includeEmpty || getPaintLabels()) && table != null && !table.isEmpty()) {
					@SuppressWarnings("unchecked")
					Enumeration<Object> labelEnum = table.keys();
					int maxLabelWidth = 0;
					int nonEmptyCount = 0;
					while (labelEnum.hasMoreElements()) {
						Object key = labelEnum.nextElement();
						JLabel label = table.get(key);
						
						if (!"".equals(label.getText())) { //$NON-NLS-1$
							maxLabelWidth = Math.max(maxLabelWidth, label.getPreferredSize().width);
							nonEmptyCount++;
						}
					}
					// Example: 4 non-empty labels, the widest 30 px, give a preferred width of at
					// least 120 px.
					int minWidth = maxLabelWidth * nonEmptyCount;
					if (minWidth > preferredSize.width)
						preferredSize = new Dimension(minWidth, preferredSize.height);
				}
				return preferredSize;
			}
		};
	  	slider.setBorder(BorderFactory.createEmptyBorder());
	  	slider.setPaintTicks(true);
	  	// With minor tick spacing 1 and snap to ticks, the knob rests only on whole indexes.
	  	slider.setMinorTickSpacing(1);
	  	slider.setSnapToTicks(true);
	    slider.setPaintTrack(true);
	    slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireFieldChangedIfNeeded();
			}
		});
	   return slider;
	  }
	  
	  protected int getSelectedIndex() {
	  	return editorComponent_.getValue();
	  }

	@Override
	protected int getSelectedValueIndex() {
		return getSelectedIndex();
	}
	
}//VSliderComponentEditor
