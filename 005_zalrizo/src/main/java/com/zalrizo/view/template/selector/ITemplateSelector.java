package com.zalrizo.view.template.selector;

import com.zalrizo.util.template.ITemplateConsumer;

import java.awt.Component;

/**
 * Implementation of this interface provides selector component for some consumer.
 */
public interface ITemplateSelector {

	/**
	 * Return selector unique identifier.
	 *
	 * @return Selector id.
	 */
	public Object getIdentifier();

	/**
	 * Returns selector component.
	 *
	 * @param consumer The component to which selected template should be applied.
	 */
	public Component getSelectorComponent(ITemplateConsumer consumer);
}
