/*
 * Places a caller-supplied component inside the inherited container dialog, passes owner, title
 * and modality straight through, and answers getStorableKey with an empty string.
 */
package com.zalrizo.eltrader.view.engine.tools.query;

import com.zalrizo.view.VOKCancelContainerDialog;

import java.awt.Component;
import java.awt.Frame;

public class ELTVQueryEditorDialog extends VOKCancelContainerDialog {

	private static final long serialVersionUID = 1L;

	public ELTVQueryEditorDialog(Frame owner, String title, boolean modal, Component mainComponent) {
		super(owner, title, modal, mainComponent);
	}
	
	protected String getStorableKey() {
		return "";
	}

}
