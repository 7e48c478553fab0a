/*
 * Field editor for a multi-valued string Value, shown as a read-only text field and a "..." button
 * that opens a selection dialog. The outer class delegates value and metadata calls to one inner
 * panel created in prepare, and that panel's change notifications are redirected into
 * fireFieldChangedIfNeeded. The panel keeps the current value's type and builds the dialog's
 * choices from field metadata or from the current text. It stores the dialog result through
 * setValue, which notifies only when the value actually changes.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VMultipleValueStringComponentEditor extends VAbstractComponentEditor implements IFieldMetadataHolder {
	private VMultipleValueStringEditor editor;
    protected IFieldMetaData metadata_ = null;
	
	public VMultipleValueStringComponentEditor() {
		super();
		// prepare must run here because every accessor below dereferences editor.
		prepare();
	}
	
	/**
	 * The metadata is held by the inner panel, which reads it when the dialog opens.
	 */
	public void setMetadata(IFieldMetaData metafield) {
		editor.setFieldMetaData(metafield);
	}

	public IFieldMetaData getMetadata() {
		return editor.getFieldMetaData();
	}

	public Component getEditorComponent() {
		return editor;
	}

	public Class getEditorClass() {
		return Value.class;
	}

	public Object getEmptyValue() {
		return editor.getEmptyValue();
	}

	public Object getValue() {
		return editor.getValue();
	}

	public void setValue(Object value) {
		editor.setValue(value);
	}

	protected void prepare() {
		editor = new VMultipleValueStringEditor() {
			private static final long serialVersionUID = 1L;

			// Overriding fireActionPerformed routes changes to fireFieldChangedIfNeeded, so
			// ActionListeners added to this panel are not called.
			protected void fireActionPerformed() {
				fireFieldChangedIfNeeded();
			}
		};
	}
	
    public static class VMultipleValueStringEditor extends JPanel {
		private static final long serialVersionUID = 1L;

		public enum EditorPresentation { ValueOnly, DescriptionOnly, ValueDescription, DescriptionValue };  		

		protected IFieldMetaData fieldMetaData_;
		private JTextField textField;
		private JButton controlButton;
		/**
		 * This is the type code for Values built by getValue and getEmptyValue until setValue
		 * adopts the incoming value's type.
		 */
		private int valueType = 23;
		private EditorPresentation presentation = EditorPresentation.DescriptionOnly;
		
		public VMultipleValueStringEditor() {
			prepare();
		}
		
		protected void prepare() {
			setLayout(new BorderLayout());

			textField = createTextField();
			controlButton = createControlButton();
			
			add(textField, BorderLayout.CENTER);
			add(controlButton, BorderLayout.EAST);
		}
		
		protected JTextField createTextField() {
			JTextField tf = new JTextField();
			// The text cannot be typed in or focused, so users change it only through the dialog
			// opened by the button.
			tf.setEditable(false);
			tf.setFocusable(false);
			return tf;			
		}
		
		protected JButton createControlButton() {
			JButton cb = new JButton("...");
			cb.setFocusPainted(false);
			cb.setMargin(new Insets(-1, 3, -2, 3));
			cb.setRolloverEnabled(false);		
			cb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					edit();
				}
			});
			
			return cb;
		}

		public void setEditorPresentation(EditorPresentation presentation) {
			this.presentation = presentation;
		}
		
		public Value getValue() {
			Value result = new Value(valueType);
			
			if (textField != null) {
				String value = textField.getText();
				if (value != null) {
					result.setValue((Object) value);
				}
			}
			
			return result;
		}

		public void setValue(Object value) {
			// The comparison runs before the text is replaced. The value must be a non-null Value,
			// and listeners fire only when it differs from the current one.
			boolean differs = !getValue().equals(value);
			valueType = ((Value) value).type();
			textField.setText(value.toString());
			
			if (differs) {
				fireActionPerformed();
			}
		}

		public Object getEmptyValue() {
			return new Value(valueType);
		}

		public void setFieldMetaData(IFieldMetaData metaData) {
			this.fieldMetaData_ = metaData;
		}

		public IFieldMetaData getFieldMetaData() {
			return fieldMetaData_;
		}
		
		public void addActionListener(ActionListener l) {
	        listenerList.add(ActionListener.class, l);
	    }

	    public void removeActionListener(ActionListener l) {
	        listenerList.remove(ActionListener.class, l);
	    }

		/**
		 * Enabling cascades to both children, so the button cannot open the dialog while the panel
		 * is disabled.
		 */
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			textField.setEnabled(enabled);
			controlButton.setEnabled(enabled);
		}
		
		/**
		 * Only the text field shares the tooltip; the button keeps its own.
		 */
		public void setToolTipText(String text) {
			super.setToolTipText(text);
			textField.setToolTipText(text);
		}
		
		protected void edit() {
			Value value = getValue();

			IFieldMetaData metadata = getFieldMetaData();

			// Without metadata, the choices are the current text split by getTokens on a single
			// space, and each choice uses its own text as its description.
			Object[] validValues = (metadata != null) ? metadata.getValueArray() : 
			                                            UtilityFunctions.getTokens(value.toString(), " ");
			
			VValueCellMultipleStringEditor.ValidValue[] validValuesList = new VValueCellMultipleStringEditor.ValidValue[validValues.length];
			for (int i = 0; i < validValues.length; i++) {
				Object nextValue = validValues[i];
				Object nextDescription = (metadata != null) ? metadata.getValueDescription(nextValue) : null;
				String nextText = (nextDescription != null) ? nextDescription.toString() : nextValue.toString();
				// The presentation picks the ValidValue subclass that decides how each choice is
				// displayed; DescriptionValue uses the base class.
				switch (presentation) {
					case ValueDescription: validValuesList[i] = new VValueCellMultipleStringEditor.ValidValueDescriptionPresentation(nextValue, nextText); break;
					case DescriptionValue: validValuesList[i] = new VValueCellMultipleStringEditor.ValidValue(nextValue, nextText); break;
					case ValueOnly       : validValuesList[i] = new VValueCellMultipleStringEditor.ValidValueOnlyPresentation(nextValue, nextText); break;
					case DescriptionOnly : validValuesList[i] = new VValueCellMultipleStringEditor.ValidValueWithDescOnlyPresentation(nextValue, nextText); break;
				}
			}

			// The sort mode comes only from BaseFieldMetaData; other metadata and null fall back
			// to NONE.
			VValueCellMultipleStringEditorPanel editor = new VValueCellMultipleStringEditorPanel(VUtilityFunctions.getParentFrame(this), 
					value, validValuesList, metadata instanceof BaseFieldMetaData ? ((BaseFieldMetaData) metadata).getSortMode() : 
						IFieldMetaData.SortMode.NONE);
			
			// pack the dialog window so that it opens with prefered size
			editor.pack();
			
			// Only OK stores the result, and setValue then notifies only if the selection changed.
			if (editor.showModal() == JOptionPane.OK_OPTION) {
				setValue(editor.getValue());
			}
    	}
		
		protected void fireActionPerformed() {
			Object[] listeners = listenerList.getListenerList();

			// The command string is the current value's string form.
			ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getValue().stringValue(), EventQueue.getMostRecentEventTime(), 0);
			
			// EventListenerList stores the class and the listener in alternating slots. Walking
			// backwards from the end notifies the most recently added listener first.
			for (int i = listeners.length-2; i>=0; i-=2) {
				if (listeners[i]==ActionListener.class) {
					((ActionListener)listeners[i+1]).actionPerformed(actionEvent);
				}
			}			
		}
	}
}
