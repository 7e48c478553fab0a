/*
 * Holds, with no setters, an element spec class together with the name, description and icon used
 * to present it, all fixed at construction.
 */
package com.zalrizo.report.view;

import javax.swing.Icon;

public class RPTElementPresentation implements IRPTElementPresentation
{
	private Class elementSpecClass;
	private String name;
	private String description;
	private Icon icon;
	
	public RPTElementPresentation(Class elementSpecClass, String name,
			String description, Icon icon)
	{
		this.elementSpecClass = elementSpecClass;
		this.name = name;
		this.description = description;
		this.icon = icon;
	}

	public Class getElementSpecClass()
	{
		return elementSpecClass;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public Icon getIcon()
	{
		return icon;
	}
}
