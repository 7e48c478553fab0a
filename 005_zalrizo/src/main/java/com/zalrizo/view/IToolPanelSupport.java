package com.zalrizo.view;

/**
 * An interface for the models which support customization of graphical tools
 * appearance.
 */
public interface IToolPanelSupport
{
	/**
	 * Returns the style of the tool icons.
	 *
	 * @return the style of the tool icons
	 */
	public ToolPanelIconsStyle getIconsStyle();
	/**
	 * Sets the style of the tool icons.
	 *
	 * @param iconsStyle the style of the tool icons
	 */
	public void setIconsStyle(ToolPanelIconsStyle iconsStyle);

	/**
	 * Returns the style of the tool text labels.
	 *
	 * @return the style of the tool text labels
	 */
	public ToolPanelTextStyle getTextStyle();
	/**
	 * Sets the style of the tool text labels.
	 *
	 * @param iconsTextStyle the style of the tool text labels
	 */
	public void setTextStyle(ToolPanelTextStyle iconsTextStyle);
}
