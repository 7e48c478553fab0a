/*
 * A placeholder presenter with no parts that shows a single blank label. Its constructor builds
 * the panel so it has content before any spec is set.
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.util.text.SyntaxNode;

import javax.swing.JLabel;

public class VDummyClausePresenter extends AbstractClausePresenter<SyntaxNode> {

	public static final String NAME = "<none>";

	private static final long serialVersionUID = 1L;
	
	public VDummyClausePresenter() {
		super();
		rebuildPanel();
	}
		
	@Override
	protected void rebuildPanel() {
		this.add(new JLabel(" "));
	}
	
	@Override
	protected VClausePresenterPart[] createParts() {
		return new VClausePresenterPart[0];
	}
	
	@Override
	public String getFormatEditorName() {
		return NAME;
	}
}
