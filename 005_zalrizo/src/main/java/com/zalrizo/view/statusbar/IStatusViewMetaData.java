package com.zalrizo.view.statusbar;

/**
 * Describes one registry key's status view: how to persist, edit and default its spec, plus one
 * cached view per presentation type. Each type needs a factory.
 */
public interface IStatusViewMetaData {

	/**
	 * gives a converter to persist spec
	 */
	IStatusViewSpecToStringConverter getConverter();

	/**
	 * gives a editor panel to manage implicated properties
	 */
	IStatusViewSpecEditor getEditor();

	/**
	 * gives a default view specification
	 */
	IStatusViewSpec getDefaultSpec();

	/**
	 * Method is called when presentation framework is in clear state
	 * 
	 * @param type
	 */
	void clear(PresentationType type);

	/**
	 * Create view UI presentation of status view for specified layer
	 * 
	 * @param <I>
	 * @param type
	 *            of presentation
	 * @param spec
	 *            of view
	 * @return the same view for every next successive call
	 */
	public <I extends IStatusViewSpec> IStatusView<I> getView(
			PresentationType type, I spec);
}
