/*
 * A template editor panel that holds an advanced-mode flag and notifies ChangeListeners whenever
 * the flag is set, using the listener list every Swing component carries. A template element is
 * loaded into this panel first and then into the editor returned by getAdvancedEditor, in that
 * order.
 */
package com.zalrizo.view.config.advanced;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;

import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VDefaultAdvancedModeConfigElementEditor extends
		VDefaultTemplateConfigElementEditor implements
		IAdvancedModeConfigElementEditor {
	
	private static final long serialVersionUID = 1L;
	private boolean advancedModeEnabled = true;
	
	public VDefaultAdvancedModeConfigElementEditor() {
		this(true);
	}
	public VDefaultAdvancedModeConfigElementEditor(boolean editable) {
		super(editable);
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}
	@Override
	public void removeChangeListener(ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}

	@Override
	public void setTemplateElement(ConfigElement templateElement) {
		// Both editors get the same element object, and the nested one only after this panel's own
		// setConfigElement has returned.
		setConfigElement(templateElement);
		getAdvancedEditor().setTemplateElement(templateElement);
	}

	@Override
	public ITemplateConfigElementEditor getAdvancedEditor() {
		throw new UnsupportedOperationException("Method getAdvancedEditor() not yet implemented.");
	}

	@Override
	public boolean isAdvancedModeEnabled() {
		return advancedModeEnabled;
	}
	/**
	 * Listeners are notified on every call, even when the new value equals the old one.
	 */
	public void setAdvancedModeEnabled(boolean advancedModeEnabled) {
		this.advancedModeEnabled = advancedModeEnabled;
		fireStateChanged();
	}
	
	/**
	 * A single event, with this editor as its source, goes to each listener in the order
	 * getListeners returns them.
	 */
	protected void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		Arrays.stream(getListeners(ChangeListener.class)).forEach(listener -> listener.stateChanged(event));
	}
}
