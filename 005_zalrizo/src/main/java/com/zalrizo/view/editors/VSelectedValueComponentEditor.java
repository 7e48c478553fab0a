/*
 * Edits a SelectedValue through a combo box. setValue fills the combo with the value's set and
 * selects its index, and getValue writes the combo's selection back into the cached value. When
 * empty input is allowed, leading extra items (one blank string by default) are inserted, so combo
 * indexes are shifted by getExtraValuesCount in both directions. Description values shown in a
 * numeric edit field get their raw values as items and a renderer that draws each pair's text.
 * Field-changed events fire only when the combo text differs from the last fired text, and are
 * held back while setValue rebuilds the list.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.DescriptionSelectedValue;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class VSelectedValueComponentEditor extends VAbstractComponentEditor {
	
	protected SelectedValue value_;	// cached object
	protected JComboBox<Object> editorComponent_; // combo box to edit value
	/**
	 * Renderer the combo had right after construction; setValue switches back to it when a plain
	 * value follows a description value.
	 */
	private ListCellRenderer<? super Object> defaultRenderer;
	private ListCellRenderer<Object> descriptionRenderer;
	/**
	 * fireFieldChangedIfNeeded returns at once while this is false; setValue clears it while
	 * rebuilding the items and sets it again before firing once.
	 */
	protected boolean firingEventEnabled_ = true;
	protected boolean emptyInputAllowed_ = false;
	// last committed editing text to ignore duplicate events
	protected String previousText_;
	
	/**
	 * Creates an editor instance.
	 */
	public VSelectedValueComponentEditor() {
		value_ = null;
		editorComponent_ = createEditorComponent();
		prepareEditorComponent(editorComponent_);
		// Captured after prepareEditorComponent so the stored renderer is the one the combo
		// actually uses by default.
		defaultRenderer = editorComponent_.getRenderer();
	}
	
	public JComboBox<Object> getEditorComponent() {
		return editorComponent_;
	}
	
	public Class<SelectedValue> getEditorClass() {
		return SelectedValue.class;
	}
		
	/**
	 * The cached value is changed in place rather than replaced; returns null if no value has been
	 * set yet.
	 */
	public Object getEmptyValue() {
		// have to deselect combo box
		if (value_ != null)
			value_.setSelectedIndex(-1); 
		return value_;
	}
	
	public Object getValue() {
		if (value_ != null) {
			int selectedIndex = editorComponent_.getSelectedIndex();
			// Example: with empty input allowed and one extra item, combo index 0 is the blank, so
			// combo index 3 maps to value index 2 and the blank maps to -1.
			if (emptyInputAllowed_)
				selectedIndex = selectedIndex - getExtraValuesCount();
			// Any negative result, including -1 when the combo has no selection, is stored as -1.
			value_.setSelectedIndex(selectedIndex >= 0 ? 
					selectedIndex : -1);
		}
		return value_;
	}
	
	public void setValue(Object newValue) {
		firingEventEnabled_ = false;
		
		int selectedIndex;
		// A non-SelectedValue argument throws ClassCastException, and null throws
		// NullPointerException on the next line.
		value_ = ((SelectedValue)newValue);        
		selectedIndex = value_.getSelectedIndex();
		
		Object[] items;
		// This branch runs only when the combo's editor field is a VNumEditField; otherwise
		// description values are shown through their own toString with the default renderer.
		if ((newValue instanceof DescriptionSelectedValue) && 
				(editorComponent_.getEditor().getEditorComponent() instanceof VNumEditField)){
			DescriptionSelectedValue dsv = (DescriptionSelectedValue)newValue;			
			Object[] valueSet = value_.getValueSetAsArray();
			items = new Object[valueSet.length];
			for (int i = 0; i < valueSet.length; ++i) {
				// Items are the raw values of each pair so the numeric field can edit them; the
				// renderer supplies the descriptions.
				items[i] = ((DescriptionSelectedValue.ObjectPair)valueSet[i]).getValue();
			}
			
			ListCellRenderer<Object> renderer = getDescriptionSelectedValueRenderer(dsv);
			
			editorComponent_.setRenderer(renderer);			
		}
		else {
			// TODO: must be detect only items changes and not recreate list
			if (editorComponent_.getRenderer() != defaultRenderer)
				editorComponent_.setRenderer(defaultRenderer);
			items = value_.getValueSetAsArray();
		}
		editorComponent_.removeAllItems();
		if (emptyInputAllowed_) {
			addEmptyValue();
			// Shifts the stored index past the blank; with one extra item, -1 (no selection)
			// becomes 0 and selects the blank.
			selectedIndex = calcualateSelectedIndex(selectedIndex, newValue);
		}
		for (int i = 0; i < items.length; i++)
			editorComponent_.addItem(items[i]);
		// JComboBox throws IllegalArgumentException for an index below -1 or past the last item,
		// so the index must match the items just added.
		editorComponent_.setSelectedIndex(selectedIndex);
		
		firingEventEnabled_ = true;
		
		// Fires at most once per setValue, and only if the resulting combo text differs from the
		// last fired text.
		fireFieldChangedIfNeeded();
	}
	
	/**
	 * Default shifts by the extra item count; subclasses can place the selection differently, for
	 * example by looking at newValue.
	 */
	protected int calcualateSelectedIndex(int selectedIndex, Object newValue) {
		return selectedIndex + getExtraValuesCount();
	}
	
	/**
	 * @param allowed the emptyInputAllowed_ to set
	 */
	public void setEmptyInputAllowed(boolean allowed) {
		if (allowed != emptyInputAllowed_) {
			// Read with the old flag so the combo index is mapped with the old offset; setValue
			// then rebuilds the list with the new layout.
			Object currentValue = getValue();
			emptyInputAllowed_ = allowed;
			// The null-selection and numeric-field settings apply only when the combo is a
			// VComboBox.
			if (editorComponent_ instanceof VComboBox) {
				((VComboBox<?>)editorComponent_).setNullSelectionAllowed(emptyInputAllowed_);
				if (editorComponent_.isEditable()) {
					Component comp = editorComponent_.getEditor().getEditorComponent();
					if (comp instanceof VNumEditField) {
						((VNumEditField)comp).setEmptyInputAllowed(allowed);
					}
				}
			}
			// reload current value
			if (currentValue != null)
				this.setValue(currentValue);
		}
	}

	/**
	 * One renderer instance is kept and pointed at the latest description value on each call.
	 */
	protected ListCellRenderer<Object> getDescriptionSelectedValueRenderer(DescriptionSelectedValue value) {
		if (descriptionRenderer == null)
			descriptionRenderer = new DescriptionSelectedValueRenderer();
		((DescriptionSelectedValueRenderer)descriptionRenderer).setValue(value);
		return descriptionRenderer;
	}

	protected JComboBox<Object> createEditorComponent() {
		JComboBox<Object> combo;
		combo = new VComboBox<Object>();
		((VComboBox<Object>)combo).setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
		((VComboBox<Object>)combo).setNullSelectionAllowed(emptyInputAllowed_);
		return combo;
	}
	
	protected void prepareEditorComponent(JComboBox<?> editorComponent) {
		// Action and focus events both go to the base class's default editor listener.
		editorComponent_.addActionListener(getDefaultEditorListener());
		editorComponent_.addFocusListener(getDefaultEditorListener());
	}
	
	// subclasses can redefine this function to modify added empty value.
	protected void addEmptyValue() {
		editorComponent_.addItem("");
	}
	
	// subclasses can modify this function to add extra values to comboboxes
	protected int getExtraValuesCount() {
		return 1;
	}
	
	protected void fireFieldChangedIfNeeded(){
		if (!firingEventEnabled_)
			return;
		
		// Requires a VComboBox; createEditorComponent supplies one, and overrides must too.
		// previousText_ starts null, so the first call always fires.
		String currentEditingText = ((VComboBox<?>)getEditorComponent()).getText();
		
		if (!currentEditingText.equals(previousText_)){
			fireEventImpl(currentEditingText);
		}
	}
	 
	protected final void fireEventImpl(String currentEditingText){
		// previousText_ is updated before listeners run, so a listener that calls back in sees the
		// new text as already fired.
		FieldChangedEvent event = new FieldChangedEvent(this, currentEditingText, previousText_);
		previousText_ = currentEditingText;
		Object listeners[] = listenerList_.getListenerList();
		// The listener list holds class/listener pairs; walking back from the end notifies the
		// most recently added listeners first.
		for (int i=listeners.length-2; i>=0; i-=2) {
		    if (listeners[i] == IFieldChangedListener.class) {
		        ((IFieldChangedListener)listeners[i+1]).fieldValueChanged(event);
		    }
		}
	}

	static class DescriptionSelectedValueRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;
		private DescriptionSelectedValue value;
		
		public DescriptionSelectedValueRenderer() {
		}
		
		public void setValue(DescriptionSelectedValue value) {
			this.value = value;
		}
		
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (this.value != null) {
				// Maps the shown raw value back to its pair index; values not in the set keep the
				// default text.
				int valueIndex = this.value.indexOfValue(value);
				if (valueIndex >= 0)
					comp.setText(((DescriptionSelectedValue.ObjectPair)this.value.getValueSetAsArray()[valueIndex]).toString());
			}
			return comp;
		}
	}

}
