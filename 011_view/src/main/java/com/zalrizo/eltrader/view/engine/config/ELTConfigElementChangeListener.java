/*
 * Listener contract whose one callback receives an ELTConfigElementChangeEvent.
 */
package com.zalrizo.eltrader.view.engine.config;

import java.util.EventListener;

public interface ELTConfigElementChangeListener extends EventListener {

	public void configElementChanged(ELTConfigElementChangeEvent e);
	
}
