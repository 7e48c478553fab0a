package com.zalrizo.view.metadata;

import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MetaDataEditorRegistry {
    // HashMap - <metaDataClass, IMetaDataEditor>
    private HashMap editors;

    // singleton pattern
    private MetaDataEditorRegistry() {
        editors = new HashMap();
    }

    private static MetaDataEditorRegistry instance;

    /**
     * return instance of this registry
     * @return instance
     */
    public static MetaDataEditorRegistry getInstance() {
        if (instance == null) {
            instance = new MetaDataEditorRegistry();
        }
        return instance;
    }

    /**
     * Lookup order is exact class, then superclass chain, then directly implemented interfaces,
     * each looked up recursively. Null or Object yields the default editor, so the result is never
     * null. Interfaces are consulted only when the superclass chain gave the default. The loop
     * stops at the first interface whose lookup is neither null nor the default editor.
     */
    public IMetaDataEditor getEditor(Class dataClass) {
        IMetaDataEditor result;
        if (dataClass != Object.class && dataClass != null) {
            result = (IMetaDataEditor)editors.get(dataClass);
            if (result == null) {
                result = getEditor(dataClass.getSuperclass());
                if (result == null || result == getDefaultEditor()) {
                    IMetaDataEditor iResult = null;
                    Class [] interfaceClasses = dataClass.getInterfaces();		
                    int index = 0;
                    while ((index < interfaceClasses.length) && (iResult == null || iResult == getDefaultEditor())) {
                        iResult = getEditor(interfaceClasses[index++]);
                    }
                    
                    if (iResult != null) {
                        result = iResult;
                    }
                }
            }
        } else {
            result = getDefaultEditor();
        }
        
        return result;
    }

    // default metadata editor

    private DefaultEditor defaultEditor;

    public IMetaDataEditor getDefaultEditor() {
        // One shared instance is created lazily; the identity check in getEditor relies on it
        // never being replaced.
        if (defaultEditor == null) {
            defaultEditor = new DefaultEditor();
        }

        return defaultEditor;
    }

    /**
     * registers a metadata editor to registry
     * @param editor metadata editor to register
     */
    public void registerEditor(IMetaDataEditor editor) {
        // Keyed by getMetaDataClass(); a later editor for the same class replaces the earlier one.
        editors.put(editor.getMetaDataClass(), editor);
    }

    /**
     * unregisters the metadata editor that is registered for a metadata class
     * @param clazz metadata class
     */
    public void unregisterEditor(Class clazz) {
        editors.remove(clazz);
    }

    /**
     * Metadata editor class. Used when specified metadata editor is not registered
     */
    private static class DefaultEditor extends JPanel implements IMetaDataEditor {
        private static final long serialVersionUID = 1L;
    private IMetaData metaData;
        private JLabel label;

        public DefaultEditor() {
            label = new JLabel();
            label.setEnabled(false);
            label.setBackground(SystemColor.control);
            setLayout(new BorderLayout());
            add(label, BorderLayout.CENTER);
        }

        public Class getMetaDataClass() {
            return IMetaData.class;
        }

        public Component getEditorComponent(IMetaData metaData) {
            this.metaData = metaData;
            // metaData must not be null, since its class name is shown.
            label.setText(VUtilityFunctions.getHtmlInitString() +
                    "<CENTER>Editor for metadata with type <b>" + metaData.getClass().getName() + "</b> is not registered.");
            return this;
        }

        public IMetaData getMetaData() {
            return metaData;
        }

        /**
         * @see javax.swing.JComponent#getMinimumSize()
         */
        public Dimension getMinimumSize() {
            // Minimum size follows the message, so layouts honouring minimum sizes do not clip it.
            return label.getPreferredSize();
        }
    }
}
