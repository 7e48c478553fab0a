/*
 * Holds the syntax node that a presenter edits, the node's start and end offsets in the rendered
 * text, and the name of the active part, which activatePart updates.
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.util.text.SyntaxNode;

public class ClausePresenterSpec<N extends SyntaxNode> {

	private N node; 
	
	/**
	 * The visitor fills these from its buffer length, so end is one past the last rendered
	 * character.
	 */
	private int start;
	private int end;
	
	private String activePartName;
	
	public ClausePresenterSpec(N node, int start, int end, String activePartName) {
		super();
		this.node = node;
		this.start = start;
		this.end = end;
		
		this.activePartName = activePartName;
	}

	public N getNode() {
		return node;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public String getActivePartName() {
		return activePartName;
	}

	public void setActivePartName(String activePartName) {
		this.activePartName = activePartName;
	}
}
