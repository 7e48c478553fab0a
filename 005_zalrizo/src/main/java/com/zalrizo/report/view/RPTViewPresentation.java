package com.zalrizo.report.view;

import javax.swing.Icon;

/**
 * No argument is checked. RPTViewPresentationRegistry stores this presentation under
 * getViewSpecClass(), and name, description and icon may be null.
 */
public class RPTViewPresentation implements IRPTViewPresentation {

	private Class viewSpecClass;

	private String name;

	private String description;
	
	private Icon icon;

	/**
	 * The RPTViewPresentation constructor.
	 * @param viewSpecClass Specifies a view specification's class this 
	 * presentation instance is associated with. 
	 * @param name Specifies view specification's name (the name that will be
	 * used e.g. for view's display in the view selection list).
	 * @param description Specifies view specification's description (optional).
	 * @param icon Specifies view specification's icon (optional).
	 * @see IRPTViewPresentation
	 */
	public RPTViewPresentation(Class viewSpecClass,
		String name,
		String description,
		Icon icon) {
			this.viewSpecClass = viewSpecClass;
			this.name = name;
			this.description = description;
			this.icon = icon;
	}

	@Override
	public Class getViewSpecClass() {
		return viewSpecClass;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;	
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

}
