/*
 * Contract for an editor that shows one clause of a given node type as named parts, keeps a spec
 * of that clause and reports part activation to a single listener.
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.util.text.SyntaxNode;

import java.awt.Component;

public interface IClausePresenter<N extends SyntaxNode> {

	public Component getEditorComponent();	
	
	public IClausePresenterPart[] getParts();
	
	public void activatePart(String partName);	
	
	public void setSpec(ClausePresenterSpec<N> spec);

	public ClausePresenterSpec<N> getSpec();
	
	public void setPartActivationListener(IClausePartActivationListener partActivationListener);
	
	public void removePartActivationListener();
	
	public String getFormatEditorName();
}
