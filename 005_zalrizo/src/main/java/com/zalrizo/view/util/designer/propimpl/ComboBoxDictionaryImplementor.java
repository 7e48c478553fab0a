/*
 * Makes a VComboBox show and edit dictionary entries: the model holds keys, while the renderer,
 * the key-selection presenter and the editor show each key's description. applyPropertyImpl
 * rebuilds the model from the dictionary keys and keeps any <empty> and <multiple> special items
 * at the front. It then installs the renderer, a presenter for keyboard selection and a new text
 * or numeric editor. The renderer holds the dictionary so that getConfigurator can recover it
 * later. The editors map between shown text and keys in both directions, caching the last key so
 * that an unedited value comes back as the original key object.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.IItemPresenter;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.editors.VConfiguratorEditor;
import com.zalrizo.view.plaf.basic.BasicComboBoxEditor;
import com.zalrizo.view.util.designer.editorpanel.ComboBoxEditorComponent;
import com.zalrizo.view.util.designer.palette.components.VAbstractComboBoxComponent;

import java.awt.Component;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class ComboBoxDictionaryImplementor extends AbstractComboBoxImplementor<Configurator<Object, String>> {

	public static final String SPECIAL_MODE_INFO_CLIENT_PROPERTY = "specialModeInfo";

	@Override
	public String getPropertyName() {
		return "Dictionary";
	}

	@Override
	public void applyProperty(VComboBox component, Configurator<Object, String> dictionary) {
		applyPropertyImpl(component, dictionary);
	}

	/**
	 * Static so that other code can apply a dictionary without an implementor instance. Special
	 * items are found by scanning the current items before the model is replaced, because the new
	 * model would otherwise drop them.
	 */
	public static void applyPropertyImpl(VComboBox component, Configurator<Object, String> dictionary) {

		// Retain <empty> item in any case in combo box model.
		boolean specialEmptyValueItemFlag = false;
		for (int i = 0; i < component.getItemCount(); i++) {
			if (VAbstractComboBoxComponent.EMPTY_VALUE.equals(component.getItemAt(i))) {
				specialEmptyValueItemFlag = true;
				break;
			}
		}

		// Retain <multiple> item in any case in combo box model.
		boolean specialMultipleItemFlag = false;
		for (int i = 0; i < component.getItemCount(); i++) {
			if ("<multiple>".equals(component.getItemAt(i))) {
				specialMultipleItemFlag = true;
				break;
			}
		}

	    final Configurator<Object, String> configurator = dictionary;
	    final VComboBox comboBox = component;

		// The key array is sized from dictionary.size(), so keys() has to yield exactly that many
		// keys. For example, three dictionary keys plus an existing <empty> item give four slots,
		// with EMPTY_VALUE at index 0, then <multiple> if it is present, then the keys in
		// iteration order.
		int numItems = dictionary.size();
		if (specialEmptyValueItemFlag) {
			numItems += 1;
		}
		if (specialMultipleItemFlag) {
			numItems += 1;
		}

		Object[] keys = new Object[numItems];
		int index = 0;
		if (specialEmptyValueItemFlag) {
			keys[index] = VAbstractComboBoxComponent.EMPTY_VALUE;
			index += 1;
		}
		if (specialMultipleItemFlag) {
			keys[index] = "<multiple>";
			index += 1;
		}
		for (Iterator<Object> itKey = configurator.keys(); itKey.hasNext();) {
			keys[index] = itKey.next();
			index++;
		}
		DefaultComboBoxModel model = new DefaultComboBoxModel(keys);
		setModel(comboBox, model);
		// The renderer keeps the configurator so that getConfigurator can retrieve it.
		comboBox.setRenderer(new ComboBoxEditorComponent.EmptyValueRenderer(new DictionaryRenderer(configurator, comboBox)));

		// "Format" is read once here, so a later change does not affect key selection until the
		// dictionary is applied again. With "Value" or "Value (Description)" the presenter returns
		// the key's own text; otherwise it returns the description, or the key's text when the key
		// has no description.
		final Object format = comboBox.getClientProperty("Format");
		final boolean showValueOnly = "Value".equals(format) ||"Value (Description)".equals(format);
		comboBox.setKeySelectionItemPresenter(new IItemPresenter() {
			public String getPresentation(Object key) {
				if (showValueOnly) {
					return key != null ? key.toString() : null;
				} else {
					String description = dictionary.get(key);
					return description != null ? description : (key != null ? key.toString() : null);
				}
			}
		});

		// The editor is built without an old editor, so its dictionary comes only from
		// applyDictionary, which runs before setEditor so that the editor holds the dictionary
		// when it is installed.
		DictionaryComboBoxEditor newEditor = isNumeric(comboBox)
			? new DictionaryNumberComboBoxEditor(comboBox, null)
			: new DictionaryComboBoxEditor(comboBox, null);
		newEditor.applyDictionary(dictionary);
		comboBox.setEditor(newEditor);
	}

    /**
     * Unwraps nested EmptyValueRenderer wrappers one level per recursive call until it reaches a
     * DictionaryRenderer. Any other renderer yields null, which means no dictionary is set.
     */
    public static Configurator getConfigurator(ListCellRenderer renderer) {
        if (renderer instanceof ComboBoxEditorComponent.EmptyValueRenderer) {
            ListCellRenderer wrappedRenderer = ((ComboBoxEditorComponent.EmptyValueRenderer)renderer).getOriginalRenderer();
            if (wrappedRenderer instanceof DictionaryRenderer) {
                return ((DictionaryRenderer)wrappedRenderer).getConfigurator();
            } else if (wrappedRenderer instanceof ComboBoxEditorComponent.EmptyValueRenderer) {
                return ComboBoxDictionaryImplementor.getConfigurator(wrappedRenderer);
            }
        }
        return null;
    }

    /**
     * Renderer rendering the dictionary value of an UI item.
     */
    private static class DictionaryRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

		private final Configurator<Object, String> dictionary;
	    private final VComboBox<Object> comboBox;

	    /**
	     * @param	dictionary	Key-value dictionary for rendering.
	     * @param	comboBox	combo box that uses this renderer.
	     */
	    DictionaryRenderer(Configurator<Object, String> dictionary, VComboBox<Object> comboBox) {
	        this.dictionary = dictionary;
	        this.comboBox = comboBox;
	    }

	    @Override
	    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	    	// The default rendering, the value's toString, stays whenever no description or
	    	// special-mode info is found.
	    	JLabel GUIItem = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	    	// <multiple> takes its text from the SpecialModeInfo stored under
	    	// SPECIAL_MODE_INFO_CLIENT_PROPERTY, and the cast assumes that any object stored there
	    	// has that type.
	    	if ("<multiple>".equals(value)) {
	    		Object specialModeInfo = comboBox.getClientProperty(SPECIAL_MODE_INFO_CLIENT_PROPERTY);
	    		if (specialModeInfo != null) {
	    			SpecialModeInfo info = (SpecialModeInfo)specialModeInfo;
	    			GUIItem.setText(info.getRendererPresentation());
	    		}
	    	} else {
	    		String description = dictionary.get(value);
	    		if (description != null) {
	    			final Object format = comboBox.getClientProperty("Format");

	    			// Format is read on every render. For a value 3 described as "Three", "Value"
	    			// gives "3", "Value (Description)" gives 3 followed by the converted
	    			// description in parentheses, and "Description (Value)" gives the reverse. Any
	    			// other format shows only the converted description.
	    			String text;
	    			if ("Value".equals(format)) {
	    				text = value != null ? value.toString() : "";
	    			} else if ("Value (Description)".equals(format) && value != null) {
	    				text = value + " (" + VConfiguratorEditor.htmlValueToString(description) + ")";
	    			} else if ("Description (Value)".equals(format) && value != null) {
	    				text = VConfiguratorEditor.htmlValueToString(description) + " (" + value + ")";
	    			} else {
	    				text = VConfiguratorEditor.htmlValueToString(description);
	    			}
	    			GUIItem.setText(text);
	    		}
	    	}
	        return GUIItem;
	    }

	    public Configurator<Object, String> getConfigurator() {
	    	return this.dictionary;
	    }

	}

    /**
     * Combo box editor that is used with combo boxes which have a dictionary configured.
     * Such combo boxes can be editable if a dictionary is set.
     */
    static class DictionaryComboBoxEditor extends BasicComboBoxEditor {

        /**
         * Maps each key to the text shown for it. While this is null, setItem shows the key's own
         * text and getItem returns whatever text was typed.
         */
        private Map<Object, String> dictionary;

        /**
         * Last key and the text shown for it; getItem compares the field against this text to tell
         * whether the user edited it.
         */
        private Object selectedKey;
        private String selectedText;

        /**
         * Taking over the old editor's dictionary lets editor swaps, such as a change of
         * editability, keep the key-to-text mapping.
         */
        DictionaryComboBoxEditor(VComboBox<?> comboBox, ComboBoxEditor oldEditor) {
            super(comboBox);

            if (oldEditor instanceof DictionaryComboBoxEditor) {
                applyDictionary(((DictionaryComboBoxEditor)oldEditor).getDictionary());
            }
        }

        /**
         * The key is stored as given, so an unedited item comes back from getItem as that same
         * key object.
         */
        @Override
        public void setItem(Object anObject) {

            // a non-null object should be a dictionary key
            selectedKey = anObject;

            // but as a defensive measure, if it's not in the *dictionary*, just create the *text*
            // directly from it
            selectedText = (dictionary != null ? dictionary.get(selectedKey) : null);
            if (selectedText == null) {
                selectedText = (selectedKey != null ? selectedKey.toString() : null);
            }
            super.setItem(selectedText);
        }

        @Override
        public Object getItem() {
            String gui = (String)super.getItem();
            if (UtilityFunctions.eq(selectedText, gui)) {
                // the GUI text matches the current text, just return its key
                return selectedKey;
            } else {
                // the GUI text doesn't match... look in the dictionary for a key with this text
                selectedKey = null;
                selectedText = null;
                if (dictionary != null) {
                    // Reverse lookup in the map's iteration order, so if two keys share a text the
                    // first one wins. With {1: "One"}, an unchanged "One" returns 1 through the
                    // cache, and a typed "Two" clears the cache and returns the string "Two".
                    for (Object key : dictionary.keySet()) {
                        String text = dictionary.get(key);
                        if (UtilityFunctions.eq(text, gui)) {
                            selectedKey = key;
                            selectedText = gui;
                            return key;
                        }
                    }
                }

                // key wasn't found... just return the text
                return gui;
            }
        }

        void applyDictionary(Map<Object, String> dictionary) {
            this.dictionary = (dictionary != null ? new OrderedMap<Object, String>(dictionary) : null);
        }

        Map<Object, String> getDictionary() {
            return dictionary;
        }

    }

    /**
     * Combo box editor that is used with numerical combo boxes that have a dictionary configured.
     */
    static class DictionaryNumberComboBoxEditor extends DictionaryComboBoxEditor {

        /**
         * Replaces the base text field as the editor component, while setItem still updates the
         * inherited key and text cache.
         */
        private VNumComboBoxEditField numberField;

        DictionaryNumberComboBoxEditor(VComboBox<?> comboBox, ComboBoxEditor oldEditor) {
            super(comboBox, oldEditor);

            numberField = new VNumComboBoxEditField();
            numberField.setAllowNegative(true);
            numberField.setBorder(UIManager.getBorder("ComboBox.editorBorder"));
        }

        @Override
        public Component getEditorComponent() {
            return numberField;
        }

        @Override
        public void setItem(Object anObject) {
            super.setItem(anObject);
            if (anObject != null) {
                // An empty value shows the first item's text when null selection is not allowed,
                // or an empty field if there are no items. A null value leaves the field's text
                // unchanged.
                if (anObject.toString().isEmpty() && !((VComboBox) comboBox_).isNullSelectionAllowed()) {
                    numberField.setText(comboBox_.getItemCount() > 0 ? comboBox_.getItemAt(0).toString() : "");
                } else {
                    numberField.setText(anObject.toString());
                }
            }
        }

        @Override
        public Object getItem() {
            // Returns a number read by the field, not a dictionary key: a Double when the field is
            // fractional, an empty string for allowed empty input, and a Long otherwise.
            if (numberField.isFractional()) {
                return new Double(numberField.getDoubleValue());
            } else if (numberField.isEmptyInputAllowed() && numberField.getText().length() == 0) {
                return "";
            } else {
                return new Long(numberField.getLongValue());
            }
        }

        @Override
        public void selectAll() {
            numberField.selectAll();
        }

        private class VNumComboBoxEditField extends VNumEditField
        {
        	private static final long serialVersionUID = 3156893747109632383L;

            @Override
            public synchronized String getText()
            {
                // Reports the first item's text in place of empty input when null selection is not
                // allowed, matching setItem, so getItem's empty-input check does not see the field
                // as empty.
                if (getTextInEditor().isEmpty() && !((VComboBox) DictionaryNumberComboBoxEditor.this.comboBox_).isNullSelectionAllowed())
                {
                    return DictionaryNumberComboBoxEditor.this.comboBox_.getItemCount() > 0 ? DictionaryNumberComboBoxEditor.this.comboBox_.getItemAt(0).toString() : "";
                }
                return super.getText();
            }


        }
    }

}
