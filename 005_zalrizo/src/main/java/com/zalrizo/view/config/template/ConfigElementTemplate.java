/*
 * Holds one template: a type fixed at construction, an identifier that can be replaced, and an
 * optional config element that stays null until setConfigElement is called.
 */
package com.zalrizo.view.config.template;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.template.ITemplate;

public class ConfigElementTemplate implements ITemplate {

	private Object type = null;
	private Object identifier = null;
	private ConfigElement configElement = null;
	
	public ConfigElementTemplate(Object type, Object identifier) {
		super();
		this.type = type;
		// The identifier goes through setIdentifier, the same path that later changes take.
		setIdentifier(identifier);
	}

	@Override
	public Object getIdentifier() {
		return identifier;
	}

	@Override
	public void setIdentifier(Object identifier) {
		this.identifier = identifier;
	}

	public void setConfigElement(ConfigElement configElement) {
		this.configElement = configElement;
	}

	@Override
	public Object getType() {
		return type;
	}

	public ConfigElement getConfigElement() {
		return configElement;
	}

}
