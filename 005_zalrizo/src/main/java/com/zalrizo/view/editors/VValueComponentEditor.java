/*
 * Wraps a set of per-type editors behind one IComponentEditor, so a field holding a Value gets an
 * editor that matches its type. setValue reads Value.type() and takes the editor for that type
 * from editors_, or builds one from the static type-to-class table, and makes it current.
 * getValue, getEmptyValue and getEditorComponent then defer to that current editor. Listeners,
 * metadata and display options (upper-casing, empty input, tool tip, compact date mode) are stored
 * here. They are pushed onto every cached editor when they change and onto each editor as it
 * enters the cache, so editors built later behave like earlier ones.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.AdvancedPlainDocument;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDateTimeChooser;
import com.zalrizo.view.VMonthYearChooser;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;

import java.awt.Component;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Universal component editor that adopts itself for the type of contained Value object.
 *
 */
public class VValueComponentEditor implements IComponentEditor, IFieldMetadataHolder {
    /**
     * The editor chosen by the last setValue, and null until then. getValue and getEmptyValue
     * dereference it directly, so they need a prior setValue; getEditorComponent instead sets a
     * default Value itself.
     */
    protected IComponentEditor       editorComponent_;
    /**
     * Cache of editors keyed by value type, so switching back to an earlier type reuses the same
     * editor and component.
     */
    protected IntToObjectHashMap<IComponentEditor> editors_;
    /**
     * Shared by all instances and filled once by the static block below. Field initializers and
     * static blocks run in textual order, so the map exists before the block fills it. Subclasses
     * can supply another table by overriding getEditorClassesMap.
     */
    private static IntToObjectHashMap<Class<? extends IComponentEditor>> editorClassesByType
        = new IntToObjectHashMap<Class<? extends IComponentEditor>>(31);
    /**
     * Holds every listener added here so that addListeners can attach them to editors created or
     * registered later.
     */
    private EventListenerList listenerList = new EventListenerList();
    private IFieldMetaData metadata;
    private boolean autoCapitalizeEnabled = false;
    private boolean emptyInputAllowed = false;
    private String toolTipText = null;
    private boolean compactDateTimeMode;
    /**
     * Read only by getOrCreateEditor, so a change takes effect the next time a type's editor is
     * looked up, not on the current editor at once.
     */
    private boolean textWrappingEnabled = false;
    /**
     * Editors made by createTextAreaEditor, which already wrap text and are kept as they are.
     */
    private final Set<IComponentEditor> textAreaEditors = new HashSet<IComponentEditor>();

    private int valueType = 0;

    public VValueComponentEditor() {
        editors_ = new IntToObjectHashMap(7);
    }

    /**
     * Caches the editor, replacing any editor already stored for that type, and gives it the
     * current listeners, metadata and options, just as editors created on demand get them. The
     * current editor is not switched here; only setValue does that.
     */
    public void registerEditor(int valueType, IComponentEditor editor) {
        editors_.put(valueType, editor);
        addListeners(editor);
        if (editor instanceof IFieldMetadataHolder) {
            ((IFieldMetadataHolder) editor).setMetadata(metadata);
        }
        applyOptionsToEditor(editor);
    }

    /**
     * Drops the type from the cache only. If that editor is current, it stays current until the
     * next setValue, and the next lookup for the type builds a fresh editor from the class table.
     */
    public void unRegisterEditor(int valueType) {
        editors_.remove(valueType);
    }

    /**
     * Get component that acts as GUI value editor.
     */
    @Override
    public Component getEditorComponent() {
        // Before any setValue there is no current editor, so a default Value is set to create one.
        if (editorComponent_ == null)
            setValue(new Value());
        return editorComponent_.getEditorComponent();
    }

    /**
     * @return class of value that can be stored in the editor.
     */
    @Override
    public Class getEditorClass() {
        return Value.class;
    }

    @Override
    public Object getEmptyValue() {
        return editorComponent_.getEmptyValue();
    }

    /**
     * Retrieve value that is stored in editor's component.
     * @return inspector value that reflects state of the editor's component.
     */
    @Override
    public Object getValue() {
        return editorComponent_.getValue();
    }

    /**
     * Assign value to editor's component.
     * @param value inspector value to be passed to editor's component.
     */
    @Override
    public void setValue(Object value) {
        // A null value becomes an empty Value of Value.typeAlphaNumeric, and the editor is then
        // chosen for that type.
        if (value == null) {
            value = new Value(Value.typeAlphaNumeric); // empty value by default
        }
        valueType = ((Value) value).type();
        // For a newly created editor, getOrCreateEditor applies listeners, options and metadata
        // before the next line writes the value. An upper-casing document is therefore in place
        // before any text arrives.
        editorComponent_ = getOrCreateEditor(valueType);
        editorComponent_.setValue(value);
    }

    /**
     * Add listener to be notified on value change in editor component.
     *
     * @param listener listener that wants to be notified on such events.
     */
    @Override
    public void addFieldChangedListener(IFieldChangedListener listener) {
        // The listener is stored for later editors and attached now to every cached editor.
        // Removing it before adding keeps one listener from being attached twice to the same
        // editor when it is added again.
        listenerList.add(IFieldChangedListener.class, listener);
        for (IComponentEditor editor : editors_.values()) {
            editor.removeFieldChangedListener(listener);
            editor.addFieldChangedListener(listener);
        }
    }

    protected void addListeners(IComponentEditor editor) {
        // Listeners come back from EventListenerList in the order they were added here, so each
        // editor's chain ends with them in that same order.
        Object[] listeners = listenerList.getListeners(IFieldChangedListener.class);
        for (int i = 0; i < listeners.length; i ++) {
            IFieldChangedListener listener = (IFieldChangedListener) listeners[i];
            // remove listener to move it to the end of listener's chain.
            editor.removeFieldChangedListener(listener);
            editor.addFieldChangedListener(listener);
        }
    }

    /**
     * Remove listener from our list and from all registered editors.
     *
     * @param listener listener to be removed
     */
    @Override
    public void removeFieldChangedListener(IFieldChangedListener listener) {
        listenerList.remove(IFieldChangedListener.class, listener);
        for (IComponentEditor editor : editors_.values()) {
            editor.removeFieldChangedListener(listener);
        }
    }

    /**
     * Metadata can be +null+ to describe that defauult field metadata is used, that is an
     * appropriate editor should be used for the value type, it may be even changed when value of
     * contained Value object is changed.
     *
     * @param metadata field metadata passed to all registered editors
     */
    @Override
    public void setMetadata(IFieldMetaData metadata) {
        this.metadata = metadata;
        // Only editors implementing IFieldMetadataHolder receive the metadata. getOrCreateEditor
        // also hands it to each editor it returns, so editors created later still get it.
        for (Object editor : editors_.values()) {
            if (editor instanceof IFieldMetadataHolder) {
                ((IFieldMetadataHolder) editor).setMetadata(this.metadata);
            }
        }
        // re-apply current value so the editor picks up the new metadata.
        if (editorComponent_ != null) {
            editorComponent_.setValue(getValue());
        }
    }

    /**
     * @return field metadata of this editor.
     */
    @Override
    public IFieldMetaData getMetadata() {
        return metadata;
    }

    public void setAutoCapitalizeEnabled(boolean value) {
        // Nothing is done when the flag is unchanged. Otherwise every cached editor gets the new
        // setting, and editors created later get it through applyOptionsToEditor.
        if (autoCapitalizeEnabled != value) {
            autoCapitalizeEnabled = value;
            for (IComponentEditor editor : editors_.values()) {
                applyAutoCapitalizationToEditor(editor, autoCapitalizeEnabled);
            }
        }
    }

    public void setEmptyInputAllowed(boolean value) {
        // Same pattern as auto-capitalization: skipped when unchanged, otherwise pushed to every
        // cached editor.
        if (emptyInputAllowed != value ) {
            emptyInputAllowed = value;
            for (IComponentEditor editor : editors_.values()) {
                applyEmptyInputAllowanceToEditor(editor, emptyInputAllowed);
            }
        }
    }

    public boolean isEmptyInputAllowed() {
        return emptyInputAllowed;
    }

    public void setTextWrappingEnabled(boolean value) {
        this.textWrappingEnabled = value;
    }

    public void setCompactDateTimeMode(boolean compactDateTimeMode) {
        // Only VValueDateComponentEditor instances act on this, including the date-only and
        // time-only subclasses below.
        this.compactDateTimeMode = compactDateTimeMode;
        for (IComponentEditor editor : editors_.values()) {
            applyDateTimeEditorType(editor, compactDateTimeMode);
        }
    }

    public void setToolTipText(String value) {
        // The reference check skips the same object or two nulls, and the equals check then skips
        // equal strings. Example: current "A" and new null pass the first check, and since
        // "A".equals(null) is false they pass the second, so null is stored and pushed to the
        // editors.
        if (toolTipText != value) {
            if (toolTipText == null || !toolTipText.equals(value)) {
                toolTipText = value;
                for (IComponentEditor editor : editors_.values()) {
                    applyToolTipTextToEditor(editor, toolTipText);
                }
            }
        }
    }

    public String getToolTipText() {
        // Null is reported as an empty string. applyOptionsToEditor uses this getter, so an editor
        // created on demand gets "" where setToolTipText passes null to the editors already
        // cached.
        return toolTipText == null ? "" : toolTipText;
    }

    /**
     * Static, so it works on any editor. Only two kinds of editor are touched: string editors
     * whose text component is a JTextComponent, and editable-selection editors whose combo box
     * exposes a text document. Every other editor is left alone.
     */
    public static void applyAutoCapitalizationToEditor(IComponentEditor editor, boolean value) {
        if (VStringComponentEditor.class.isAssignableFrom(editor.getClass())) {
            Component component = ((VStringComponentEditor) editor).getTextComponent();
            if (component instanceof JTextComponent) {
                final Document rawDocument = ((JTextComponent) component).getDocument();
                AdvancedPlainDocument patchedDocument = null;
                // Upper-casing lives in AdvancedPlainDocument, so a component with any other
                // document gets a new AdvancedPlainDocument set in its place. A document already
                // of that type is reused, so repeated calls do not keep replacing it.
                if (rawDocument instanceof AdvancedPlainDocument) {
                    patchedDocument = (AdvancedPlainDocument) rawDocument;
                } else {
                    patchedDocument = new AdvancedPlainDocument();
                    ((JTextComponent) component).setDocument(patchedDocument);
                }
                patchedDocument.setUpperCased(value);
            }
        } else if (VEditableSelectedValueComponentEditor.class.isAssignableFrom(editor.getClass())) {
            // This branch casts the editor component to VComboBox, so editors of this kind must
            // return one.
            VComboBox comboBox = (VComboBox) editor.getEditorComponent();
            Document rawDocument = comboBox.getTextEditorDocument();
            AdvancedPlainDocument patchedDocument = null;
            if (rawDocument instanceof AdvancedPlainDocument) {
                patchedDocument = (AdvancedPlainDocument) rawDocument;
            } else {
                patchedDocument = new AdvancedPlainDocument();
                comboBox.setTextEditorDocument(patchedDocument);
            }
            patchedDocument.setUpperCased(value);
        }
    }

    /**
     * Selection and radio-button editors take the flag themselves. Every other editor is matched
     * by the type of its component, and components of any other type are left unchanged.
     */
    protected void applyEmptyInputAllowanceToEditor(IComponentEditor editor, boolean value) {
        if (editor instanceof VSelectedValueComponentEditor) {
            ((VSelectedValueComponentEditor) editor).setEmptyInputAllowed(value);
        } else if (editor instanceof VRadioButtonComponentEditor) {
            ((VRadioButtonComponentEditor) editor).setEmptyInputAllowed(value);
        } else {
            Component component = editor.getEditorComponent();
            if (component instanceof VComboBox) {
                VComboBox comboBox = (VComboBox) component;
                // Only non-editable combo boxes are changed; an editable combo box keeps its
                // settings.
                if (!comboBox.isEditable()) {
                    comboBox.setNullSelectionAllowed(value);
                    // When empty selection is turned off, a combo with nothing selected is moved
                    // to its first item. Example: 3 items and selected index -1 give index 0; with
                    // 0 items the index stays -1.
                    if (!value) {
                        if (comboBox.getSelectedIndex() < 0 && comboBox.getItemCount() > 0) {
                            comboBox.setSelectedIndex(0);
                        }
                    }
                }
            } else if (component instanceof VDateTimeChooser) {
                ((VDateTimeChooser) component).setEmptyInputAllowed(value);
                ((VDateTimeChooser) component).setClearButtonEnabled(value);
            } else if (component instanceof VNumEditField) {
                ((VNumEditField) component).setEmptyInputAllowed(value);
            } else if (component instanceof VMonthYearChooser) {
                ((VMonthYearChooser) component).setEmptyInputAllowed(value);
            } else if (component instanceof VSpinEdit) {
                ((VSpinEdit) component).getNumEditor().setEmptyInputAllowed(value);
            }
        }
    }

    /**
     * Components that are not JComponents have no tool tip and are skipped.
     */
    protected void applyToolTipTextToEditor(IComponentEditor editor, String value) {
        Component component = editor.getEditorComponent();
        if (component instanceof JComponent) {
            ((JComponent) component).setToolTipText(value);
        }
    }

    protected void applyDateTimeEditorType(IComponentEditor editor, boolean compact) {
        if (editor instanceof VValueDateComponentEditor) {
            ((VValueDateComponentEditor) editor).setCompactDateTimeMode(compact);
        }
    }

    public boolean isAutoCapitalizeEnabled() {
        return autoCapitalizeEnabled;
    }

    /**
     * Called for each editor entering the cache, by registerEditor and by getOrCreateEditor, so
     * every option set so far reaches it.
     */
    protected void applyOptionsToEditor(IComponentEditor editor) {
        applyAutoCapitalizationToEditor(editor, autoCapitalizeEnabled);
        applyEmptyInputAllowanceToEditor(editor, emptyInputAllowed);
        applyToolTipTextToEditor(editor, getToolTipText());
        applyDateTimeEditorType(editor, compactDateTimeMode);
    }

    protected IntToObjectHashMap<Class<? extends IComponentEditor>> getEditorClassesMap() {
        return editorClassesByType;
    }

    /**
     * Resolves the editor for a type in three steps. A cached plain string editor is swapped for a
     * wrapping one when wrapping is on. When nothing is cached, an editor is created from the
     * class table. Finally the current metadata is handed over.
     */
    private IComponentEditor getOrCreateEditor(int valueType) {
        IComponentEditor editor = editors_.get(valueType);
        // createTextAreaEditor also returns a VValueStringComponentEditor, so textAreaEditors
        // marks the editors that already wrap; without that check, each call would replace the
        // wrapping editor again. The swap goes through unRegisterEditor and registerEditor so the
        // new editor gets listeners, metadata and options.
        if (editor instanceof VValueStringComponentEditor && textWrappingEnabled
                && !textAreaEditors.contains(editor)) {
            unRegisterEditor(valueType);
            IComponentEditor textAreaEditor = createTextAreaEditor();
            registerEditor(valueType, textAreaEditor);
            editor = textAreaEditor;
        }
        if (editor == null) {
            final IntToObjectHashMap<Class<? extends IComponentEditor>> cls = getEditorClassesMap();
            Class<? extends IComponentEditor> aClass = cls.get(valueType);
            if (aClass != null) {
                try {
                    // newInstance calls the class's no-argument constructor; every editor in the
                    // table is created this way.
                    editor = aClass.newInstance();
                    // With wrapping on, a string editor built from the table is replaced by a
                    // wrapping text-area editor before it is cached.
                    if (editor instanceof VValueStringComponentEditor && textWrappingEnabled) {
                        editor = createTextAreaEditor();
                    }
                    // Cached inline instead of through registerEditor; the metadata step at the
                    // end of the method supplies what registerEditor would add.
                    editors_.put(valueType, editor);
                    addListeners(editor);
                    applyOptionsToEditor(editor);
                } catch (Exception e) {
                    // A failure in creation or setup is logged, not thrown. If newInstance itself
                    // throws, editor stays null and null is returned.
                    GlobalSystem.getLogFacility().error().write(e);
                }
            } else {
                // A type with no class in the table falls back to the editor for type 3, which the
                // table binds to VValueStringComponentEditor. Because 3 has an entry, this
                // recursion stops after one level.
                editor = getOrCreateEditor(3);
            }
        }
        // Metadata is pushed on every lookup, cached or new, so an editor picks up metadata set
        // after it was cached.
        if (editor instanceof IFieldMetadataHolder) {
            ((IFieldMetadataHolder) editor).setMetadata(metadata);
        }
        return editor;
    }

    /**
     * Builds a VValueStringComponentEditor around a line-wrapping JTextArea that uses the
     * look-and-feel's text field font, and records it in textAreaEditors.
     */
    private IComponentEditor createTextAreaEditor() {
        final JTextArea textArea = new JTextArea();
        textArea.setFont(UIManager.getFont("TextField.font"));
        textArea.setLineWrap(true);
        IComponentEditor textAreaEditor = new VValueStringComponentEditor(textArea);
        textAreaEditors.add(textAreaEditor);
        return textAreaEditor;
    }

    static {
        // Binds value types to corresponding component editors
        editorClassesByType.put(6, VValueOnlyDateComponentEditor.class);
        // Keys are values returned by Value.type(), and several keys share a class. For example,
        // 6, 21 and 22 all get VValueOnlyDateComponentEditor, and 13 to 16 all get
        // VValuePositiveDoubleComponentEditor.
        editorClassesByType.put(19, VValueDateComponentEditor.class);
        editorClassesByType.put(22, VValueOnlyDateComponentEditor.class);
        editorClassesByType.put(21, VValueOnlyDateComponentEditor.class);
        editorClassesByType.put(7, VValueDateComponentEditor.class);
        editorClassesByType.put(20, VValueOnlyTimeComponentEditor.class);
        editorClassesByType.put(8, VValueMonthYearComponentEditor.class);
        editorClassesByType.put(9, VValueDayOfMonthComponentEditor.class);
        editorClassesByType.put(2, VValueDoubleComponentEditor.class);
        editorClassesByType.put(14, VValuePositiveDoubleComponentEditor.class);
        editorClassesByType.put(16, VValuePositiveDoubleComponentEditor.class);
        editorClassesByType.put(15, VValuePositiveDoubleComponentEditor.class);
        editorClassesByType.put(13, VValuePositiveDoubleComponentEditor.class);
        editorClassesByType.put(31, VValuePercentageComponentEditor.class);
        editorClassesByType.put(4, VValueIntegerComponentEditor.class);
        editorClassesByType.put(5, VValueStringComponentEditor.class);
        editorClassesByType.put(1, VValueIntegerComponentEditor.class);
        editorClassesByType.put(27, VValuePositiveIntegerComponentEditor.class);
        editorClassesByType.put(28, VValuePositiveIntegerComponentEditor.class);
        editorClassesByType.put(29, VValueIntegerComponentEditor.class);
        editorClassesByType.put(30, VValueIntegerComponentEditor.class);
        editorClassesByType.put(10, VValueLongComponentEditor.class);
        editorClassesByType.put(11, VValueBooleanComponentEditor.class);
        editorClassesByType.put(24, VValueCharComponentEditor.class);
        editorClassesByType.put(12, VValueXMLDataComponentEditor.class);
        editorClassesByType.put(26, VValueMultilineStringComponentEditor.class);
        editorClassesByType.put(33, VValueMultilineStringComponentEditor.class);
        editorClassesByType.put(23, VMultipleValueStringComponentEditor.class);
        editorClassesByType.put(18, VValueStringComponentEditor.class);
        editorClassesByType.put(17, VValueStringComponentEditor.class);
        // Type 3 has to stay in the table, because getOrCreateEditor falls back to its editor for
        // every type that has no entry.
        editorClassesByType.put(3, VValueStringComponentEditor.class);
        editorClassesByType.put(32, VValueStringComponentEditor.class);
    }

    /**
     * Inherits the ban on negatives from its parent and adds an upper bound of 100, so accepted
     * input lies between 0 and 100.
     */
    static class VValuePercentageComponentEditor extends VValuePositiveDoubleComponentEditor {
        public VValuePercentageComponentEditor() {
            final VNumEditField numEditField = (VNumEditField) getEditorComponent();
            numEditField.setMaximumValue(100.0);
        }
    }

    /**
     * Parent constructors run first, so the number field already exists when negatives are turned
     * off here.
     */
    static class VValuePositiveDoubleComponentEditor extends VValueDoubleComponentEditor {
        public VValuePositiveDoubleComponentEditor() {
            final VNumEditField numEditField = (VNumEditField) getEditorComponent();
            numEditField.setAllowNegative(false);
        }
    }

    /**
     * Integer counterpart of the positive double editor: negatives are turned off on the inherited
     * number field.
     */
    static class VValuePositiveIntegerComponentEditor extends VValueIntegerComponentEditor {
        public VValuePositiveIntegerComponentEditor() {
            final VNumEditField numEditField = (VNumEditField) getEditorComponent();
            numEditField.setAllowNegative(false);
        }
    }

    static class VValueXMLDataComponentEditor extends VValueMultilineStringComponentEditor {
        @Override
        protected boolean isRegularFocusTransfer() {
            return false;
        }
    }

    /**
     * Passes DATE so the chooser edits only a date; the table uses this editor for types 6, 21 and
     * 22.
     */
    static class VValueOnlyDateComponentEditor extends VValueDateComponentEditor {
        public VValueOnlyDateComponentEditor() {
            super(VValueDateComponentEditor.DATE);
        }
    }

    /**
     * Passes TIME so the chooser edits only a time; the table uses this editor for type 20.
     */
    static class VValueOnlyTimeComponentEditor extends VValueDateComponentEditor {
        public VValueOnlyTimeComponentEditor() {
            super(VValueDateComponentEditor.TIME);
        }
    }
}
