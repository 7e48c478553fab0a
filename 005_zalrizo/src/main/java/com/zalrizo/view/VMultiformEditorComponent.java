/*
 * Swing component that hosts one editor component at a time, chosen by the runtime class of the
 * value passed to setValue. A static table maps value classes to editor classes. findEditor walks
 * up the superclass chain until a class has an entry, creates that editor reflectively and caches
 * it per instance in editorsByType. setValue then places the chosen editor's component in the
 * CENTER of a BorderLayout and moves the stored key, mouse and focus listeners onto it. Option
 * flags, tooltip text and field-changed listeners are kept on this component and pushed to cached
 * editors, the current editor and each new editor.
 */
package com.zalrizo.view;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.util.DefaultSelectedValue;
import com.zalrizo.util.EditableSelectedValue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.IComponentEditor;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.editors.VBooleanComponentEditor;
import com.zalrizo.view.editors.VCalendarComponentEditor;
import com.zalrizo.view.editors.VDateComponentEditor;
import com.zalrizo.view.editors.VDoubleComponentEditor;
import com.zalrizo.view.editors.VEditableSelectedValueComponentEditor;
import com.zalrizo.view.editors.VFileComponentEditor;
import com.zalrizo.view.editors.VFloatComponentEditor;
import com.zalrizo.view.editors.VIntegerComponentEditor;
import com.zalrizo.view.editors.VLongComponentEditor;
import com.zalrizo.view.editors.VRadioButtonComponentEditor;
import com.zalrizo.view.editors.VSelectedValueComponentEditor;
import com.zalrizo.view.editors.VStringComponentEditor;
import com.zalrizo.view.editors.VValueComponentEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

public class VMultiformEditorComponent extends JComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Per-instance cache of editor instances, keyed by the value class that was looked up. It is
	 * created in init and filled by findEditor (unless skipCache is set) and by registerEditor.
	 */
	private HashMap editorsByType = null;

	/**
	 * Shared by all instances: maps a value class to the editor class to instantiate. Lookup is by
	 * exact key, so a subclass reaches its editor only through the superclass walk in findEditor.
	 */
	protected static Map<Class<?>, Class<? extends IComponentEditor>> editorClasses_ = new OrderedMap(
			15);

	/**
	 * Last value handed to setValue. getValue falls back to it before any editor exists, and
	 * isNullValue tests it.
	 */
	protected Object content_ = null;

	/**
	 * Single stored key listener, which setValue moves from the old editor component to the new
	 * one. The mouse and focus listener fields below work the same way.
	 */
	protected KeyListener keyListener_;

	protected MouseListener mouseListener_;

	protected FocusListener focusListener_;

	/**
	 * Editor chosen by the latest getEditor call. It may be an uncached instance when skipCache
	 * was true, which is why the listener and option setters handle it separately from
	 * editorsByType.
	 */
	protected IComponentEditor currentEditor_;

	/**
	 * Option flags are applied to an editor by applyOptionsToEditor when the editor is created or
	 * registered. Their setters also push changes to editors that already exist.
	 */
	private boolean autoCapitalizeEnabled = false;

	private boolean typeAheadCaseSensitive = false;

	private boolean emptyInputAllowed = false;

	private boolean fireEventsInComboPopup = false;

	private boolean compactDateTimeMode = false;

	private boolean textWrappingEnabled = false;

	/**
	 * Installs a caller-supplied editor for an exact type and replaces any cached one. The editor
	 * receives the current field-changed listeners and options at once. Lookups for subclasses of
	 * type also reach it through the superclass walk, unless editorClasses_ has a closer entry.
	 */
	public void registerEditor(Class type, IComponentEditor editor) {

		editorsByType.put(type, editor);

		addListeners(editor);
		applyOptionsToEditor(editor);

	}

	/**
	 * Only drops the cached instance, and currentEditor_ is left unchanged. The next lookup for
	 * this type builds a new editor from editorClasses_.
	 */
	public void unRegisterEditor(Class type) {
		editorsByType.remove(type);

	}

	static {
		// Each of the two selected-value types, the date/time types, File, the boxed primitives,
		// String and Value gets a dedicated editor. String also serves as the final fallback,
		// because findEditor maps Object to String.
		editorClasses_.put(EditableSelectedValue.class,
				VEditableSelectedValueComponentEditor.class);
		editorClasses_.put(SelectedValue.class,
				VSelectedValueComponentEditor.class);

		editorClasses_.put(Calendar.class, VCalendarComponentEditor.class);
		editorClasses_.put(Date.class, VDateComponentEditor.class);
		editorClasses_.put(File.class, VFileComponentEditor.class);
		editorClasses_.put(Boolean.class, VBooleanComponentEditor.class);
		editorClasses_.put(Float.class, VFloatComponentEditor.class);
		editorClasses_.put(Double.class, VDoubleComponentEditor.class);
		editorClasses_.put(Long.class, VLongComponentEditor.class);
		editorClasses_.put(Integer.class, VIntegerComponentEditor.class);
		editorClasses_.put(String.class, VStringComponentEditor.class);

		editorClasses_.put(Value.class, VValueComponentEditor.class);

	}

	/**
	 * Resolves an editor for type and loads value into it. Because Object becomes String, the
	 * superclass walk ends at the String editor at the latest. Example: Calendar.getInstance()
	 * returns a concrete subclass that has no key, so the call recurses with Calendar, creates
	 * VCalendarComponentEditor and caches it under Calendar. A later lookup of that subclass
	 * misses the cache again but hits it one level up.
	 */
	protected IComponentEditor findEditor(Class type, Object value,
			boolean skipCache) {

		if (type.equals(Object.class))
			type = String.class;

		// With skipCache true the cache is neither read nor written, so every such call yields a
		// fresh editor.
		IComponentEditor editor = (!skipCache ? (IComponentEditor) editorsByType
				.get(type) : null);
		if (editor == null) {
			Class editorClass = getEditorClass(type);

			if (editorClass != null) {
				try {
					// Requires a public no-argument constructor. On any exception the error is
					// logged and the editor variable is returned as it stands, which is null if
					// construction itself failed.
					editor = (IComponentEditor) editorClass.newInstance();

					if (!skipCache) {
						editorsByType.put(type, editor);
					}

					// New editors get the registered field-changed listeners and the current
					// option flags before they receive the value.
					addListeners(editor);
					applyOptionsToEditor(editor);
					editor.setValue(value);
				} catch (Exception ex) {
					GlobalSystem.getLogFacility().error().write(ex);
				}
			}
			else {
				// no editor class registered for this type, try its superclass
				editor = findEditor(type.getSuperclass(), value, skipCache);
			}
		}
		else {
			// A cached editor is reused as it is; only its value is replaced.
			editor.setValue(value);
		}

		return editor;
	}

	protected Class<? extends IComponentEditor> getEditorClass(Class<?> type) {
		return (Class<? extends IComponentEditor>) editorClasses_.get(type);
	}

	public IComponentEditor getEditor(Object o) {
		return getEditor(o, false);
	}

	/**
	 * A null value is routed to the Value editor. The result is remembered as currentEditor_, so
	 * every lookup, including one with skipCache, changes which editor getValue, setEnabled and
	 * the option setters address.
	 */
	public IComponentEditor getEditor(Object o, boolean skipCache) {

		return currentEditor_ = findEditor((o != null ? o.getClass()
				: Value.class), o, skipCache);

	}

	/**
	 * Asks the current editor for its empty value and passes it through setValue. The editor is
	 * therefore chosen again by that value's class, or Value when the empty value is null.
	 */
	public void setEmptyValue() {
		if (currentEditor_ != null) {
			setValue(currentEditor_.getEmptyValue());
		}
	}

	/**
	 * True when no editor has been chosen yet; otherwise compares the editor's current value with
	 * its empty value using equals.
	 */
	public boolean isEmptyValue() {
		return currentEditor_ == null
				|| getValue().equals(currentEditor_.getEmptyValue());
	}

	/**
	 * Loads content into the editor for its class and, when that editor uses a different Swing
	 * component from the one shown, swaps the components.
	 */
	public void setValue(Object content) {

		// On the first call this is the placeholder from init; afterwards it is the last component
		// added. For a JTextArea it is the wrapping scroll pane, so the text area inside it is
		// compared with the editor component and detached from as well.
		Component component = (getComponentCount() > 0 ? getComponent(0) : null);
		Component hosted = (component instanceof JScrollPane
				&& ((JScrollPane) component).getViewport().getView() instanceof JTextArea
				? ((JScrollPane) component).getViewport().getView() : component);

		// Stored before the lookup so that isNullValue and the getValue fallback reflect the new
		// content.
		content_ = content;

		Component editorComponent = getEditor(content).getEditorComponent();

		// The shown component is kept when a cached editor was reused. In that case findEditor has
		// already updated its value, so nothing is re-laid out.
		if (component != editorComponent && hosted != editorComponent) {
			// Listeners come off both the wrapper and the hosted text area. For any other
			// component both references are the same object, and the second removal finds nothing
			// to remove.
			if (component != null) {
				if (keyListener_ != null) {
					component.removeKeyListener(keyListener_);
					hosted.removeKeyListener(keyListener_);
				}

				if (mouseListener_ != null) {
					component.removeMouseListener(mouseListener_);
					hosted.removeMouseListener(mouseListener_);
				}

				if (focusListener_ != null) {
					component.removeFocusListener(focusListener_);
					hosted.removeFocusListener(focusListener_);
				}

				// Removing by reference drops whatever sat at index 0, including the placeholder
				// added by init.
				remove(component);
			}

			if (editorComponent != null) {
				if (keyListener_ != null) {
					editorComponent.addKeyListener(keyListener_);
				}

				if (mouseListener_ != null) {
					editorComponent.addMouseListener(mouseListener_);
				}

				if (focusListener_ != null) {
					editorComponent.addFocusListener(focusListener_);
				}

				// The new component takes this container's enabled state, since setEnabled reaches
				// only the editor that was current when it was called.
				editorComponent.setEnabled(isEnabled());

				// Text areas are wrapped in a scroll pane so long text can scroll. The next
				// setValue recognises the wrapper by looking at its viewport view.
				if (editorComponent instanceof JTextArea) {
					// Index 0 keeps the editor as the first child, which is where the next
					// setValue looks for it.
					add(new JScrollPane(editorComponent), BorderLayout.CENTER,
							0);
				}
				else {
					add(editorComponent, BorderLayout.CENTER, 0);
				}

				// Needed because the child changed after the container may already have been laid
				// out and shown.
				revalidate();
				repaint();
			}
		}
	}

	/**
	 * Prefers the editor's live value, which reflects user edits. content_ is returned only before
	 * any editor has been chosen.
	 */
	public Object getValue() {

		return (currentEditor_ != null ? currentEditor_.getValue() : content_);

	}

	/**
	 * Tests the last value passed to setValue, not the editor's current value.
	 */
	public boolean isNullValue() {

		return (content_ == null);

	}

	public VMultiformEditorComponent() {
		init();
	}

	/**
	 * The placeholder is added before the BorderLayout is set and without constraints. setValue
	 * removes it the first time an editor component differs from it. editorsByType must be created
	 * here because registerEditor, findEditor and the setters all use it.
	 */
	protected void init() {
		// placeholder, replaced by the first editor component in setValue
		add(new Container(), 0);

		setVisible(true);
		setEnabled(true);

		setLayout(new BorderLayout());

		editorsByType = new HashMap(11);
	}

	/**
	 * Overrides JComponent so the listener is not added to this component. It is kept in
	 * keyListener_, replacing any earlier one, for setValue to attach to the editor component it
	 * installs.
	 */
	public void addKeyListener(KeyListener keyListener) {
		keyListener_ = keyListener;
	}

	/**
	 * Removes the listener only from the current editor's component.
	 */
	public synchronized void removeMouseListener(MouseListener listener) {
		if (currentEditor_ != null) {
			currentEditor_.getEditorComponent().removeMouseListener(listener);
		}
	}

	/**
	 * Attached to the current editor's component at once and also stored, so setValue moves it to
	 * later components. Only the latest listener is kept.
	 */
	public synchronized void addMouseListener(MouseListener mouseListener) {
		if (currentEditor_ != null) {
			currentEditor_.getEditorComponent().addMouseListener(mouseListener);
		}
		mouseListener_ = mouseListener;
	}

	/**
	 * Same storage as addKeyListener: only the latest focus listener is kept, for setValue to
	 * attach.
	 */
	public void addFocusListener(FocusListener focusListener) {
		focusListener_ = focusListener;
	}

	/**
	 * init calls this before any editor exists, hence the null check.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if (currentEditor_ != null) {
			currentEditor_.getEditorComponent().setEnabled(enabled);
		}
	}

	/**
	 * Registering on this component's listener list lets editors created later receive the
	 * listener through addListeners. Cached editors and the current one are updated with a remove
	 * followed by an add. currentEditor_ is handled on its own because an editor obtained with
	 * skipCache is not in the cache.
	 */
	public void addFieldChangedListener(IFieldChangedListener listener) {
		listenerList.add(IFieldChangedListener.class, listener);

		for (IComponentEditor editor : (Collection<IComponentEditor>) editorsByType
				.values()) {
			editor.removeFieldChangedListener(listener);
			editor.addFieldChangedListener(listener);
		}

		if (currentEditor_ != null) {
			currentEditor_.removeFieldChangedListener(listener);
			currentEditor_.addFieldChangedListener(listener);
		}
	}

	/**
	 * Copies every field-changed listener registered on this component onto a newly created or
	 * registered editor, using the same remove-then-add pairing as addFieldChangedListener.
	 */
	protected void addListeners(IComponentEditor editor) {
		EventListener[] listeners = listenerList
				.getListeners(IFieldChangedListener.class);

		for (int i = 0; i < listeners.length; i++) {
			IFieldChangedListener listener = (IFieldChangedListener) listeners[i];

			editor.removeFieldChangedListener(listener);
			editor.addFieldChangedListener(listener);
		}
	}

	/**
	 * Removes the listener from the registry, every cached editor and the current one, so editors
	 * created later do not receive it either.
	 */
	public void removeFieldChangedListener(IFieldChangedListener listener) {
		listenerList.remove(IFieldChangedListener.class, listener);

		for (IComponentEditor editor : (Collection<IComponentEditor>) editorsByType
				.values()) {
			editor.removeFieldChangedListener(listener);
		}

		if (currentEditor_ != null) {
			currentEditor_.removeFieldChangedListener(listener);
		}
	}

	/**
	 * Does nothing when the flag is unchanged; otherwise it updates every cached editor and the
	 * current one. The type-ahead, combo-popup and empty-input setters follow the same pattern.
	 */
	public void setAutoCapitalizeEnabled(boolean autoCapitalizeEnabled) {
		if (this.autoCapitalizeEnabled != autoCapitalizeEnabled) {
			this.autoCapitalizeEnabled = autoCapitalizeEnabled;

			for (IComponentEditor editor : (Collection<IComponentEditor>) editorsByType
					.values()) {
				applyAutoCapitalizationToEditor(editor,
						autoCapitalizeEnabled);
			}

			if (currentEditor_ != null) {
				applyAutoCapitalizationToEditor(currentEditor_, autoCapitalizeEnabled);
			}
		}
	}

	public boolean isAutoCapitalizeEnabled() {
		return autoCapitalizeEnabled;
	}

	public void setTypeAheadCaseSensitive(boolean caseSensitive) {
		if (typeAheadCaseSensitive != caseSensitive) {
			typeAheadCaseSensitive = caseSensitive;

			for (IComponentEditor editor : (Collection<IComponentEditor>) editorsByType
					.values()) {
				applyTypeAheadCaseSensitive(editor, caseSensitive);
			}

			if (currentEditor_ != null) {
				applyTypeAheadCaseSensitive(currentEditor_, caseSensitive);
			}
		}
	}

	public boolean isTypeAhedCaseSensitive() {
		return typeAheadCaseSensitive;
	}

	public void setFireEventsInComboPopup(boolean fireEventsInComboPopup) {
		if (this.fireEventsInComboPopup != fireEventsInComboPopup) {
			this.fireEventsInComboPopup = fireEventsInComboPopup;

			for (IComponentEditor editor : (Collection<IComponentEditor>) editorsByType
					.values()) {
				applyFireEventInComboPopup(editor, fireEventsInComboPopup);
			}

			if (currentEditor_ != null) {
				applyFireEventInComboPopup(currentEditor_, fireEventsInComboPopup);
			}
		}
	}

	public boolean isFireEventsInComboPopup() {
		return fireEventsInComboPopup;
	}

	public void setEmptyInputAllowed(boolean emptyInputAllowed) {

		if (this.emptyInputAllowed != emptyInputAllowed) {
			this.emptyInputAllowed = emptyInputAllowed;

			for (IComponentEditor editor : (Collection<IComponentEditor>) editorsByType
					.values()) {
				applyEmptyInputAllowanceToEditor(editor, emptyInputAllowed);
			}

			if (currentEditor_ != null) {
				applyEmptyInputAllowanceToEditor(currentEditor_, emptyInputAllowed);
			}
		}
	}

	/**
	 * Runs even when the text is unchanged, and a null text is passed on to each editor as well.
	 */
	public void setToolTipText(String text) {

		super.setToolTipText(text);

		for (IComponentEditor editor : (Collection<IComponentEditor>) editorsByType
				.values()) {
			applyToolTipTextToEditor(editor, text);
		}

		if (currentEditor_ != null) {
			applyToolTipTextToEditor(currentEditor_, text);
		}
	}

	public boolean isEmptyInputAllowed() {
		return emptyInputAllowed;
	}

	/**
	 * Always stores the flag and applies it only to the current editor; a null editor fails the
	 * instanceof test in the helper. Editors created or registered later receive the flag through
	 * applyOptionsToEditor.
	 */
	public void setTextWrappingEnabled(boolean enabled) {

		this.textWrappingEnabled = enabled;

		applyWrappingToEditableTextEditor(currentEditor_, enabled);
	}

	/**
	 * Value editors take the text through their own setter. For other editors the text is set on
	 * the editor component when that component is a JComponent.
	 */
	protected void applyToolTipTextToEditor(IComponentEditor editor, String text) {

		if (editor instanceof VValueComponentEditor) {
			((VValueComponentEditor) editor).setToolTipText(text);
		}
		else {
			Component editorComponent = editor.getEditorComponent();

			if (editorComponent instanceof JComponent) {
				((JComponent) editorComponent).setToolTipText(text);
			}
		}
	}

	/**
	 * Only Value editors have a compact date/time mode; all other editors ignore the flag.
	 */
	protected void applyDateTimeEditorType(IComponentEditor editor,
			boolean compactDateTimeMode) {

		if (editor instanceof VValueComponentEditor) {
			((VValueComponentEditor) editor)
					.setCompactDateTimeMode(compactDateTimeMode);
		}
	}

	protected void applyWrappingToEditableTextEditor(IComponentEditor editor,
			boolean enabled) {

		if (editor instanceof VValueComponentEditor) {
			((VValueComponentEditor) editor).setTextWrappingEnabled(enabled);
		}
	}

	/**
	 * Editors with their own setter are handled first. For the rest, the Swing component type
	 * decides what changes.
	 */
	protected void applyEmptyInputAllowanceToEditor(IComponentEditor editor,
			boolean emptyInputAllowed) {

		if (editor instanceof VValueComponentEditor) {
			((VValueComponentEditor) editor)
					.setEmptyInputAllowed(emptyInputAllowed);
		}
		else if (editor instanceof VSelectedValueComponentEditor) {
			((VSelectedValueComponentEditor) editor)
					.setEmptyInputAllowed(emptyInputAllowed);
		}
		else if (editor instanceof VRadioButtonComponentEditor) {
			((VRadioButtonComponentEditor) editor)
					.setEmptyInputAllowed(emptyInputAllowed);
		}
		else {
			Component editorComponent = editor.getEditorComponent();

			if (editorComponent instanceof VComboBox) {
				VComboBox comboBox = (VComboBox) editorComponent;

				// Editable combo boxes are left alone. For a fixed list, disallowing empty input
				// also forces a selection. Example: with four items and selected index -1, the
				// selection becomes index 0.
				if (!comboBox.isEditable()) {
					comboBox.setNullSelectionAllowed(emptyInputAllowed);

					if (!emptyInputAllowed && comboBox.getSelectedIndex() < 0
							&& comboBox.getItemCount() > 0) {
						comboBox.setSelectedIndex(0);
					}
				}
			}
			else if (editorComponent instanceof VDateTimeChooser) {
				((VDateTimeChooser) editorComponent)
						.setEmptyInputAllowed(emptyInputAllowed);
				((VDateTimeChooser) editorComponent)
						.setClearButtonEnabled(emptyInputAllowed);

			}
			else if (editorComponent instanceof VNumEditField) {
				((VNumEditField) editorComponent)
						.setEmptyInputAllowed(emptyInputAllowed);

			}
			else if (editorComponent instanceof VMonthYearChooser) {
				((VMonthYearChooser) editorComponent)
						.setEmptyInputAllowed(emptyInputAllowed);
			}
		}
	}

	/**
	 * Non-Value editors are handed to a static helper on VValueComponentEditor.
	 */
	protected void applyAutoCapitalizationToEditor(IComponentEditor editor,
			boolean autoCapitalizationEnabled) {

		if (editor instanceof VValueComponentEditor) {
			((VValueComponentEditor) editor)
					.setAutoCapitalizeEnabled(autoCapitalizationEnabled);
		}
		else {
			VValueComponentEditor
					.applyAutoCapitalizationToEditor(editor,
							autoCapitalizationEnabled);
		}
	}

	/**
	 * Only combo box components take the type-ahead case setting; other editors are unaffected,
	 * and the same holds for the combo popup setting below.
	 */
	protected void applyTypeAheadCaseSensitive(IComponentEditor editor,
			boolean caseSensitive) {

		Component editorComponent = editor.getEditorComponent();

		if (editorComponent instanceof VComboBox) {
			((VComboBox) editorComponent).setTypeAheadCaseSensitive(caseSensitive);
		}
	}

	protected void applyFireEventInComboPopup(IComponentEditor editor,
			boolean fireEvents) {

		Component editorComponent = editor.getEditorComponent();

		if (editorComponent instanceof VComboBox) {
			((VComboBox) editorComponent)
					.setFireActionEventInDropList(fireEvents);
		}
	}

	/**
	 * Pushes every current option, including this component's tooltip, onto an editor. It is
	 * called by registerEditor and by findEditor for new instances, so editors created after a
	 * setter call still match the setting.
	 */
	protected void applyOptionsToEditor(IComponentEditor editor) {
		applyAutoCapitalizationToEditor(editor, autoCapitalizeEnabled);
		applyTypeAheadCaseSensitive(editor, typeAheadCaseSensitive);
		applyFireEventInComboPopup(editor, fireEventsInComboPopup);
		applyEmptyInputAllowanceToEditor(editor, emptyInputAllowed);
		applyToolTipTextToEditor(editor, getToolTipText());
		applyDateTimeEditorType(editor, compactDateTimeMode);
		applyWrappingToEditableTextEditor(editor, textWrappingEnabled);
	}

	/**
	 * Focus goes to the hosted editor component so keyboard input reaches it. This component takes
	 * focus only when there is no editor component.
	 */
	public void requestFocus() {
		if (currentEditor_ != null && currentEditor_.getEditorComponent() != null) {
			currentEditor_.getEditorComponent().requestFocus();
		}
		else {
			super.requestFocus();
		}
	}

	/**
	 * Demo: a modal dialog with one editor per sample value, buttons that act on the focused
	 * editor and check boxes that toggle options on all editors.
	 */
	public static void main(String args[]) throws UnsupportedLookAndFeelException, DirectoryException {

		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

		// Each row pairs a label with a sample value: values of the mapped classes and of many
		// Value types.
		Object testValues[][] = {
				{ "SelectedValue", new DefaultSelectedValue(new Object[]{
						"I1", "i2", "I3", "i4"} ) },
				{
						"EditableSelectedValue",
						new EditableSelectedValue(new Object[]{"I1","i2","I3","i4"}) },
				{ "Calendar", Calendar.getInstance() },
				{ "Date", new Date() },
				{ "File", new File("testfile.txt") },
				{ "Boolean", Boolean.TRUE },
				{ "Float", new Float(1f) }, { "Double", new Double(1d) },
				{ "Long", new Long(1L) }, { "Integer", new Integer(1) },
				{ "String", "This is a test" },
				{ "Value.typeMultipleValueString",
						new Value("Test1 Test2 Test3", Value.typeMultipleValueString) },
				{ "Value.typeBoolean", new Value(Value.typeBoolean) },
				{ "Value.typeInteger", new Value(Value.typeInteger) },
				{ "Value.typeDouble", new Value(Value.typeDouble) },
				{"Value.typeAlphaNumeric", new Value(Value.typeAlphaNumeric)},
				{ "Value.typeDate", new Value(Value.typeDate) },
				{ "Value.typeTime", new Value(Value.typeTime) },
				{ "Value.typeMonthYear",
						new Value(Value.typeMonthYear) },
				{ "Value.typeDayOfMonth", new Value(Value.typeDayOfMonth) },
				{ "Value.typeLong", new Value(Value.typeLong) },
				{ "Value.typeQty", new Value(Value.typeQty) },
				{ "Value.typePrice", new Value(Value.typePrice) },
				{ "Value.typePriceOffset", new Value(Value.typePriceOffset) },
				{ "Value.typeAmt", new Value(Value.typeAmt) },
				{ "Value.typePercentge", new Value(Value.typePercentage) },
				{ "Value.typeCurrency", new Value(Value.typeCurrency) },
				{ "Value.typeExchange", new Value(Value.typeExchange) },
				{ "Value.typeUTCTimestamp", new Value(Value.typeUTCTimestamp) },
				{ "Value.typeUTCTimeOnly", new Value(Value.typeUTCTimeOnly) },
				{ "Value.typeLocalMktDate", new Value(Value.typeLocalMktDate) },
				{ "Value.typeUTCDate", new Value(Value.typeUTCDate) },
				{ "Value.typeChar", new Value(Value.typeChar) },
				{ "Value.typeBigChar", new Value(Value.typeBigChar) },
				{"Value.typeXMLData", new Value(Value.typeXMLData)},
				{"Value.typeConfigurator", new Value(Value.typeConfigurator)}
		};

		final VMultiformEditorComponent editors[] = new VMultiformEditorComponent[ testValues.length ];

		for (int i = 0; i < testValues.length; i++) {

			editors[i] = new VMultiformEditorComponent();
			// Options are set before setValue. No editor exists yet, so the flags are only stored
			// and are applied when findEditor creates the editor.
			editors[i].setEmptyInputAllowed(true);
			editors[i].setToolTipText("Editor for " + testValues[i][0]);
			editors[i].setTypeAheadCaseSensitive(true);
			editors[i].setValue(testValues[i][1]);

		}

		final VDialog dialog = new VDialog();
		VEqualSizeButtonPanel panel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
		JButton button = new JButton("Set empty value");
		// The buttons are not focusable, so the focus owner stays inside an editor. The handler
		// finds the enclosing VMultiformEditorComponent from that focus owner.
		button.setFocusable( false );
		button.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				Component focusComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

				if (focusComponent != null) {
					VMultiformEditorComponent editor = (VMultiformEditorComponent)
								SwingUtilities.getAncestorOfClass(VMultiformEditorComponent.class, focusComponent);

					if (editor != null) {
						editor.setEmptyValue();
					}
				}
			}
		});
		panel.addButton(button);
		button = new JButton("Get value");
		button.setFocusable( false );
		button.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				Component focusComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

				if (focusComponent != null) {
					VMultiformEditorComponent editor = (VMultiformEditorComponent)
						SwingUtilities.getAncestorOfClass(VMultiformEditorComponent.class, focusComponent);

					if (editor != null) {

						Object value = editor.getValue();

						// Calendar values are shown through their Date so the message is readable.
						if (value instanceof Calendar) {
							value = ((Calendar) value).getTime();
						}

						JOptionPane.showMessageDialog(dialog, MessageFormat.format("Value: {0}", value));
					}
				}

			}
		});
		panel.addButton(button);
		button = new JButton("Close");
		button.setFocusable( false );
		button.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dialog.dispose();
			}
		});
		panel.addButton(button);

		JPanel optionsPanel = new JPanel(new BorderLayout());
		JPanel optionsSubPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
		// The initial check box states match the options set on the editors above: auto capitalize
		// off, empty input and case-sensitive type-ahead on.
		final JCheckBox autoCapitalizeCheckBox = new JCheckBox("Auto capitalize input") ;
		autoCapitalizeCheckBox.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				for (int i = 0; i < editors.length; i++) {
					editors[i].setAutoCapitalizeEnabled(autoCapitalizeCheckBox.isSelected());
				}
			}
		});
		final JCheckBox caseSensitiveCheckBox = new JCheckBox("Case sensitive type-ahead") ;
		caseSensitiveCheckBox.setSelected(true);
		caseSensitiveCheckBox.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				for (int i = 0; i < editors.length; i++) {
					editors[i].setTypeAheadCaseSensitive(caseSensitiveCheckBox.isSelected());
				}
			}
		});
		final JCheckBox emptyInputAllowedCheckBox = new JCheckBox("Empty input allowed") ;
		emptyInputAllowedCheckBox.setSelected(true);
		emptyInputAllowedCheckBox.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				for (int i = 0; i < editors.length; i++) {
					editors[i].setEmptyInputAllowed(emptyInputAllowedCheckBox.isSelected());
				}
			}
		});
		optionsSubPanel.add( autoCapitalizeCheckBox );
		optionsSubPanel.add( emptyInputAllowedCheckBox );
		optionsSubPanel.add( caseSensitiveCheckBox );

		optionsPanel.add( optionsSubPanel, BorderLayout.CENTER );
		optionsPanel.add( new JSeparator(), BorderLayout.SOUTH );

		HashSet mnemonics = new HashSet();

		JPanel editPanel = new JPanel();
		editPanel.setBorder(new EmptyBorder(5,5,5,5));
		editPanel.setLayout(new GridBagLayout());

		for (int i = 0; i < testValues.length; i++) {

			final String type = testValues[i][0].toString();

			// Every change is printed to standard error, prefixed with the row's type name.
			editors[i].addFieldChangedListener(new IFieldChangedListener() {
				public void fieldValueChanged(FieldChangedEvent evt) {
					Object value = evt.getValue();

					if (value instanceof Calendar) {
						value = ((Calendar) value).getTime();
					}
					System.err.println(type + ": " + value);
				}
			});

			JLabel label = new JLabel(type + ": ");
			assignMnemonic(label, editors[i], mnemonics);

			// two label/editor pairs per row
			editPanel.add(label, new GridBagConstraints(i % 2 * 2, i / 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(0, (i % 2 * 20), 5, 0), 0, 0));
			// Example: i = 3 puts the label in column 2 and this editor in column 3 of row 1. The
			// label also gets a 20-pixel left inset that separates it from the first pair in the
			// row.
			editPanel.add(editors[i], new GridBagConstraints(i % 2 * 2 + 1, i / 2, 1, 1, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
		}

		dialog.getContentPane().add(optionsPanel, BorderLayout.NORTH);
		dialog.getContentPane().add(editPanel, BorderLayout.CENTER);
		dialog.getContentPane().add( panel, BorderLayout.SOUTH);
		dialog.pack();
		dialog.centering();
		// Modal, so setVisible blocks until Close disposes the dialog, after which the process
		// exits.
		dialog.setModal(true);
		dialog.setVisible(true);

		System.exit(0);
	}

	/**
	 * Gives the label a mnemonic and ties it to component. Used characters are tracked in lower
	 * case, so upper- and lower-case forms of a letter count as the same. Example: "File" takes
	 * 'f', so the later "Float" label gets 'l'. A label with no free letter or digit gets no
	 * mnemonic.
	 */
	private static void assignMnemonic(JLabel label, VMultiformEditorComponent component, HashSet mnemonics) {

		String text = label.getText();
		boolean mnemonicAssigned = false;

		// use the first letter or digit of the label not yet taken by another label
		for (int i = 0; !mnemonicAssigned && text.length() > i; i++) {

			if (Character.isLetterOrDigit(text.charAt(i))) {

				Character finalCharacter = new Character(Character.toLowerCase(text.charAt(i)));

				if (!mnemonics.contains(finalCharacter)) {
					label.setDisplayedMnemonic(finalCharacter.charValue());
					label.setLabelFor(component);
					mnemonicAssigned = true;
					mnemonics.add(finalCharacter);
				}
			}
		}
	}

}
