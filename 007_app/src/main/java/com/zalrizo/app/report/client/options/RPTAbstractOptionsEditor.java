package com.zalrizo.app.report.client.options;

import com.zalrizo.report.edit.view.RPTAbstractEditor;
import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.view.IVValidateable;

import java.awt.Component;

/* ----------------------------------------------------------------------------
 * Class : RPTAbstractOptionsEditor
 * ----------------------------------------------------------------------------
 * Context : Options Editor
 * ----------------------------------------------------------------------------
 * Purpose : Provides skeleton for any configuration options editor.
 *           Each of the concrete implementations provides GUI to configure
 *           corresponding options.
 * ----------------------------------------------------------------------------
 */
public abstract class RPTAbstractOptionsEditor<O extends IRPTOptions> extends RPTAbstractEditor
	implements IRPTOptionsEditor<O>, IVValidateable {

	protected RPTAbstractOptionsEditor() {
		this(null);
	}


	protected RPTAbstractOptionsEditor(String name) {
		// When editors are not created on demand, the component is built here, before any subclass
		// field initializers have run, so a createEditorComponent override sees those fields
		// unset.
		if (!isCreateEditorOnDemand()) {
			editor_ = createEditorComponent();
		}
		name_ = name;
	}


	/**
	 * Delegates validation to the editor component if it is validateable.
	 * ------------------------------------------------------------------------
	 */
	public boolean isValidData() {
		// Stays true when no component exists yet or the component is not validateable.
		boolean valid = true;
		if (editor_ instanceof IVValidateable) {
			valid = ((IVValidateable) editor_).isValidData();
			if (!valid)
				return false;
		}
		return valid;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see IRPTOptionsEditor#getEditorComponent(IRPTOptions)
	 */
	public Component getEditorComponent(O options) {
		if (editor_ == null) {
			editor_ = createEditorComponent();
		}
		// Runs on every call, so a reused component is always refilled from the options passed in.
		setOptionsImpl(options);
		return editor_;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see IRPTOptionsEditor#getEditorName()
	 */
	public String getEditorName() {
		return name_;
	}


	protected abstract void setOptionsImpl(O options);


	protected abstract Component createEditorComponent();


	protected Component editor_;
	protected String name_;
}
