/*
 * Holds a tab's appearance (background, foreground, font, icon, alignment) and stores or loads a
 * default copy as XML in user preferences. getDefaultSettings reads the preference for the given
 * scope and builds settings from its XML, falling back to a shared built-in instance when nothing
 * is stored. setAsDefault writes the same key in the reverse direction. Instances are mutable:
 * applyTabSettings overwrites fields from another IRPTTabSettings, and equals compares icons by
 * description rather than by object identity.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;

public class RPTTabSettings implements IRPTTabSettings {
	
    /**
     * Must stay above defaultSettings. Static fields initialise in textual order, and the no-arg
     * constructor that builds defaultSettings reads DEFAULT_FONT, which would still be null if it
     * were declared later.
     */
    public static final Font DEFAULT_FONT = ViewSystem.adjustFont(new Font("Verdana", Font.PLAIN, 12));
    /**
     * Returned as-is by getDefaultSettings whenever no preference is stored, so all those callers
     * share this one mutable instance.
     */
    private static final IRPTTabSettings defaultSettings = new RPTTabSettings();
    private static final String DEFAULT_SETTINGS_KEY = "default_tab_settings";
	
	private Color backgroundColor;
    private Color foregroundColor;
    private Font font;
    private ImageIcon icon;
    private int alignment;
	
    public static IRPTTabSettings getDefaultSettings(boolean isGlobal) {
        // The boolean is appended as text, so global and non-global defaults are kept under
        // "default_tab_settingstrue" and "default_tab_settingsfalse". The cast throws
        // ClassCastException if a non-String value is stored under that key.
        final String xml = (String) UserPreferences.getInstance().get(DEFAULT_SETTINGS_KEY + isGlobal);
        return xml != null ? RPTVXmlUtilityFunctions.createTabSettingsFromXml(XMLData.valueOf(xml))
                : defaultSettings;
    }

    public static void setAsDefault(RPTTabSettings source, boolean isGlobal) {
        // Serialises source into a fresh XMLData and stores its string form under the same scoped
        // key that getDefaultSettings reads.
        XMLData data = new XMLData();
        RPTVXmlUtilityFunctions.storeTabSettingsToXml(data, source);
        UserPreferences.getInstance().put(DEFAULT_SETTINGS_KEY + isGlobal, data.toString());
    }

	/**
	 * Colors and icon stay null here; only font and alignment are given values.
	 */
	public RPTTabSettings() {
		// default settings
        font = DEFAULT_FONT;
        alignment = 0;
	}
	
	public RPTTabSettings(Color backColor, Color foreColor, Font font, ImageIcon icon, int alignment) 
	{
		this.backgroundColor = backColor;
		this.foregroundColor = foreColor;
		this.font = font;
		this.icon = icon;
		this.alignment = alignment;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.util.IRPTTabSettings#getBackgroundColor()
	 */
	@Override
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.util.IRPTTabSettings#getForegroundColor()
	 */
	@Override
	public Color getForegroundColor() {
		return foregroundColor;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.util.IRPTTabSettings#getIcon()
	 */
	@Override
	public ImageIcon getIcon() {
		return icon;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.util.IRPTTabSettings#getFont()
	 */
	@Override
	public Font getFont() {
		return font;
	}

	@Override
	public int getAlignment() {
		return alignment;
	}
	
	/**
	 * Applies the specified tab settings
	 * 
	 * @param settings settings to apply
	 */
	public void applyTabSettings(IRPTTabSettings settings){
		// The icon is not taken from settings, so this instance keeps its own icon.
		this.backgroundColor = settings.getBackgroundColor();
		this.foregroundColor = settings.getForegroundColor();
		this.font = settings.getFont();
		this.alignment = settings.getAlignment();
	}
	
	@Override
	public boolean equals(Object obj) {
	    if (obj == this) {
	        return true;
	    }
	    if (!(obj instanceof RPTTabSettings)) {
	        return false;
	    }
	    RPTTabSettings settings = (RPTTabSettings) obj;
	    if (!UtilityFunctions.propertiesEqual(backgroundColor, settings.backgroundColor)) {
            return false;
        }
	    if (!UtilityFunctions.propertiesEqual(foregroundColor, settings.foregroundColor)) {
            return false;
        }
	    if (!UtilityFunctions.propertiesEqual(font, settings.font)) {
            return false;
        }
	    // Icons are compared by their descriptions, so two distinct ImageIcon objects with equal
	    // descriptions count as equal. A missing icon is compared as a null description.
	    if (!UtilityFunctions.propertiesEqual(icon != null ? icon.getDescription() : null, settings.icon != null ? settings.icon.getDescription() : null)) {
            return false;
        }
	    if (alignment != settings.alignment) {
            return false;
        }
	    return true;
	}
	
	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("Tab Settings: [\n");
	    builder.append(" background color: ").append(getBackgroundColor()).append("\n");
        builder.append(" foreground color: ").append(getForegroundColor()).append("\n");
        builder.append(" font: ").append(getFont()).append("\n");
        builder.append(" icon: ").append(getIcon()).append("\n");
        builder.append(" alignment: ").append(getAlignment()).append("\n");
        builder.append(" ]");
	    return builder.toString();
	}
}
