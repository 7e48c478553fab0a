/*
 * Event carrying only its source, with no further data attached.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.util.Event;

public class TreeLocalFieldsEvent extends Event {

	public TreeLocalFieldsEvent(Object source) {
		super(source);
	}

}
