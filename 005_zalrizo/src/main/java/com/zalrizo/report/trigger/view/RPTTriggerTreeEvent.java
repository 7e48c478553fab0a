package com.zalrizo.report.trigger.view;

import com.zalrizo.report.RPTEvent;

import java.io.Serializable;

/**
 * An event that can be fired by a RPTTriggerViewTree source when it inserts a tree node.
 */
public class RPTTriggerTreeEvent extends RPTEvent implements Serializable {

	private Object[] path_;

	/**
	 * The path runs down to the inserted node, which must be its last element; the array is
	 * stored, not copied.
	 */
	public RPTTriggerTreeEvent(Object source, Object[] path) {
		super(source, false);
		path_ = path;
	}

	public Object[] getPath() {
		return path_;
	}

}
