/*
 * Swing tree model event that also carries an int state for buffered event processing, passed in
 * by each constructor. Callers may give child indices and children, or omit them and get empty
 * arrays; the path may be a TreePath or an Object array wrapped into one.
 */
package com.zalrizo.report.view.util.basetree;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

public class RPTTreeModelEvent extends TreeModelEvent
{
	private static final long serialVersionUID = 1L;
	
	public static final int BUFFERED_EVENT_PROCESSING_STARTED  = 0;
	public static final int BUFFERED_EVENT_PROCESSING_FINISHED = 1;
	
	/**
	 * Shared empty arrays let events without children report empty arrays rather than null.
	 */
	private static final int[] EMPTY_INDICES = new int[0];
	
	private static final Object[] EMPTY_CHILDREN = new Object[0];
	
	/**
	 * Every constructor overwrites this with the given state, which is not checked against the two
	 * constants.
	 */
	private int bufferedEventProcessingState = -1;

	
	public RPTTreeModelEvent(Object source, Object[] path, int[] childIndices,
		Object[] children, int eventState) {
		
		super(source, new TreePath(path), childIndices, children);
		this.bufferedEventProcessingState = eventState;
	}
	
	public RPTTreeModelEvent(Object source, TreePath path, int[] childIndices,
		Object[] children, int eventState) {
		
		super(source, path, childIndices, children);
		this.bufferedEventProcessingState = eventState;
	}
	
	public RPTTreeModelEvent(Object source, Object[] path, int eventState) {
		super(source, new TreePath(path), EMPTY_INDICES, EMPTY_CHILDREN);
		this.bufferedEventProcessingState = eventState;
	}
	
	public RPTTreeModelEvent(Object source, TreePath path, int eventState) {
		super(source, path, EMPTY_INDICES, EMPTY_CHILDREN);
		this.bufferedEventProcessingState = eventState;
	}
	
	public int getBufferedEventProcessingState() {
		return bufferedEventProcessingState;
	}
}
