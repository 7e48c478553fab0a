/*
 * Lays out field clauses. A format that starts with the VD marker, ignoring case, switches to a
 * fixed <field>:<value description> layout. Any other format leaves the parts and layout to the
 * subclass.
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.util.text.SyntaxNode;
import com.zalrizo.view.formateditor.FormatUtils;

import javax.swing.JLabel;

public abstract class AbstractFieldClausePresenter extends AbstractClausePresenter<SyntaxNode.ExprNode> {
	private static final long serialVersionUID = 1L;
	
	protected VClausePresenterPart fieldPart_;
	protected VClausePresenterPart formatPart_;
	
	/**
	 * createParts sets this and rebuildPanel reads it, and setSpec calls them in that order.
	 */
	private boolean valueDescriptionMode = false;
	
	@Override
	protected void rebuildPanel() {
		if(valueDescriptionMode) {
			add(new JLabel(LT));
			add(fieldPart_);
			add(new JLabel(GT));
			add(new JLabel(COLON));
			add(new JLabel(LT));
			add(formatPart_);
			add(new JLabel(GT));
		}
		else {
			rebuildPanelImpl();			
		}
	}
	
	@Override
	protected VClausePresenterPart[] createParts() {
		// This reads the node through the spec, so the spec must already be set.
		valueDescriptionMode = FormatUtils.formatStartsWithMarkerIgnoreCase(getNodeFormat(), "VD");
		
		if(valueDescriptionMode) {
			// These two names match the parts the visitor records for value description fields, so
			// a spec built there activates the right one.
			fieldPart_ = new VClausePresenterPart("field", "Metadata field");
			formatPart_ = new VClausePresenterPart("value description", "<html><b>Value description format (VD) :</b><br>" +
					"This type of formatting allows to show value descriptions<br>" + 
					"instead of raw values for fields that have value descriptions.</html>");
			return new VClausePresenterPart[]{fieldPart_, formatPart_};
		}
		else {
			return createPartsImpl();
		}
	}
	
	@Override
	public String getFormatEditorName() {
		return "Field";
	}
	
	protected String getNodeFormat() {
		return getSpec().getNode().getFormat();
	}
	
	protected abstract void rebuildPanelImpl();

	protected abstract VClausePresenterPart[] createPartsImpl();
}
