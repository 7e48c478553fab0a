/*
 * Presents an if clause as if(<condition> , <then> , <else>), with three clickable parts between
 * fixed labels. The part names match those that NodeToStringWithPositionsVisitor records for if
 * nodes, so the active part name in a spec built there selects the matching part.
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.util.text.SyntaxNode;

import javax.swing.JLabel;

public class VBoolExprClausePresenter extends AbstractClausePresenter<SyntaxNode.IfNode> {

	/**
	 * The visitor records if-node containers under this name, so the two must stay equal.
	 */
	public static final String NAME = "BoolExpr presenter";
	
	private static final long serialVersionUID = 1L;

	private VClausePresenterPart conditionPart;
	private VClausePresenterPart thenPart;
	private VClausePresenterPart elsePart;

	public VBoolExprClausePresenter() {
		super();
	}
		
	@Override
	public String getFormatEditorName() {
		return "If-Then-Else";
	}

	@Override
	protected void rebuildPanel() {
		// The parts must exist before this runs; setSpec calls createParts first.
		this.add(new JLabel("if(<"));
		this.add(conditionPart);
		this.add(new JLabel("> , <"));
		this.add(thenPart);
		this.add(new JLabel("> , <"));
		// The else part is shown even when the node has no else branch.
		this.add(elsePart);
		this.add(new JLabel(">)"));
	}

	@Override
	protected VClausePresenterPart[] createParts() {
		// Each call builds new parts and replaces the fields. The HTML tooltip escapes the angle
		// brackets so they appear as text.
		conditionPart = new VClausePresenterPart("condition",
			"<html><b>If-Then-Else expression (if) :</b><br>" + 
			"Clauses of this type allow to conditionally show the formatted text.<br>" +
			"General format for the conditional expression is:<br>" +
			"<font color=#2222ff>if(&lt;boolean expression&gt;,&lt;then part&gt;,&lt;else part&gt;)</font>, where<br>" +
			"<font color=#2222ff>then part</font> - is a text template which will be shown if <font color=#2222ff>boolean expression</font> evaluates to 'true',<br>" +
			"<font color=#2222ff>else part</font> - is a text template which will be shown if <font color=#2222ff>boolean expression</font> evaluates to 'false'.<br>" +
			"<font color=#2222ff>Then part</font> and <font color=#2222ff>else part</font> are text templates themselves - this way expressions could be nested.<br><br>" +
			"<b>Example:</b><br>- $(if(1 > 2, true, false)) - will show 'false'<br>" +
			"- $(if(MIN(AdjustPxBy, 2.0) = 2,$(Instrument),$(Text))) - will show the value of 'Instrument' field if MIN(AdjustPxBy, 2.0) = 2<br>" +
			"where AdjustPxBy is a value of 'AdjustPxBy' field, or the value of the field 'Text' in other case.</html>");
		
		thenPart = new VClausePresenterPart("then",
			"<html><font color=#2222ff>then part</font> - is a text template which will be shown if <font color=#2222ff>boolean expression</font> evaluates to 'true'</html>");
			
		elsePart = new VClausePresenterPart("else",
			"<html><font color=#2222ff>else part</font> - is a text template which will be shown if <font color=#2222ff>boolean expression</font> evaluates to 'false'</html>");
		
		return new VClausePresenterPart[] {conditionPart, thenPart, elsePart};
	}
}
