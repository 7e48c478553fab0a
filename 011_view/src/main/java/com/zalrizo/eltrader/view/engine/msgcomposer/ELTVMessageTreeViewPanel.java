package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.eltrader.view.engine.msgcomposer.tree.ELTVMessageEditorTreePanel;

/**
 * Message tree panel that does not add empty fields.
 */
public class ELTVMessageTreeViewPanel extends ELTVMessageEditorTreePanel {
	private static final long serialVersionUID = 1L;

	public ELTVMessageTreeViewPanel() {
		super(false);
		// Adding empty fields is switched off after the parent constructor has run.
		isNeedAddEmptyFields_ = false;
	}
}
