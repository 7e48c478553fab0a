/*
 * Swing action base that can also store a large icon under its own key, and whose text form lists
 * the class, each stored key with its value, and the enabled flag.
 */
package com.zalrizo.view;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class VAbstractAction extends AbstractAction {

	static final private long serialVersionUID = 1L;

	public static final String LARGE_ICON = "LargeIcon";

	public VAbstractAction() {
	}

	public VAbstractAction(String text) {
		super(text);
	}

	public VAbstractAction(String name, Icon icon, Icon largeIcon) {
		super(name, icon);
		putValue(LARGE_ICON, largeIcon);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName()); 
		sb.append('['); 
		Object[] keys = getKeys();
		for (int i = 0; i < keys.length; i++) {	
			Object key = keys[i];
			sb.append(key+"="+ getValue(key.toString()));
			sb.append(", "); 
		}
		// Reads the protected enabled field inherited from AbstractAction, which follows the key
		// list.
		sb.append("enabled=" + enabled);
		 
		sb.append(']'); 
		return sb.toString();
	}
}
