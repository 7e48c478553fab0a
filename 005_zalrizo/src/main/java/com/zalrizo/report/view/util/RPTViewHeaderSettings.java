package com.zalrizo.report.view.util;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Color;
import java.awt.Font;

/**
 * Class representing view header settings;
 */
public class RPTViewHeaderSettings implements Cloneable {
    /**
     * A header font equal to this one is not written by save().
     */
    public static final Font DEFAULT_HEADER_FONT = new Font("Tahoma", Font.BOLD, 12);
    
    // Xml attribute names

    /** Name for persisting view header font */
    protected static final String ATTR_VIEW_HEADER_FONT = "headerFont";

    /** Name for persisting view title */
    protected static final String ATTR_VIEW_TITLE = "viewTitle";

    /** Name for persisting setting is quick buttons should be shown in view header */
    protected static final String ATTR_SHOW_QUICK_BUTTONS = "showQuickButtons";

    /** Name for persisting setting is name should be shown in view header */
    protected static final String ATTR_SHOW_NAME = "showName";

    /** Name for persisting setting is filter info panel should be shown in view header */
    protected static final String ATTR_SHOW_FILTER_INFO_PANE = "showFilterInfoPane";

    /** Name for persisting setting is live update icon should be shown in view header */
    protected static final String ATTR_SHOW_LIVE_UPDATE_STATUS = "showLiveUpdateStatus";

    /** Name for persisting background of view header */
    protected static final String ATTR_BACKGROUND = "headerBackground";	
    
    /** Name for persisting foreground of view header */
    protected static final String ATTR_FOREGROUND = "headerForeground"; 
        
    // view title
    private String viewTitle; 
    
    // view header font
    private Font viewHeaderFont;      
    
    // header background color
    private Color background; 
    
    // header foreground color
    private Color foreground; 
    
    // if quick buttons are displayed in view header
    private boolean quickButtonsVisible;  
    
    // if names are displayed in view header
    private boolean nameVisible;              
    
    // if filter info pane is displayed in view header
    private boolean filterInfoPaneVisible;
    
    // if live update icon is displayed in view header
    private boolean showLiveUpdatesIcon;

    /**
     * Defaults are no title, the default font, no colors, and every header part visible.
     */
    public RPTViewHeaderSettings() {
        this(null, DEFAULT_HEADER_FONT, null, null, true, true, true, true);
    }

    public RPTViewHeaderSettings(String viewTitle, Font viewHeaderFont, Color background, Color foreground, boolean quickButtonsVisible, boolean nameVisible, boolean filterInfoPaneVisible, boolean showLiveUpdatesIcon) {
        this.viewTitle = viewTitle;
        this.viewHeaderFont = viewHeaderFont;
        this.background = background;
        this.foreground = foreground;
        this.quickButtonsVisible = quickButtonsVisible;
        this.nameVisible = nameVisible;
        this.filterInfoPaneVisible = filterInfoPaneVisible;
        this.showLiveUpdatesIcon = showLiveUpdatesIcon;
    }    
    
    /**
     * super.clone() already copies every field, colors included. The clone shares the same String,
     * Font and Color instances.
     */
    public Object clone() {
        try {
            RPTViewHeaderSettings clone = (RPTViewHeaderSettings)super.clone();

            clone.viewTitle = viewTitle;
            clone.viewHeaderFont = viewHeaderFont;
            clone.quickButtonsVisible = quickButtonsVisible;
            clone.nameVisible = nameVisible;
            clone.filterInfoPaneVisible = filterInfoPaneVisible;
            clone.showLiveUpdatesIcon = showLiveUpdatesIcon;

            return clone;
        } catch (CloneNotSupportedException x) {
            throw new RuntimeException(x);
        }	
    }
    
	/**
	 * @return Returns the viewTitle.
	 */
	public String getViewTitle() {
		return viewTitle;
	}

	/**
	 * @param viewTitle The viewTitle to set.
	 */
	public void setViewTitle(String viewTitle) {
		this.viewTitle = viewTitle;
	}

	/**
	 * @return Returns the headerFont.
	 */
	public Font getViewHeaderFont() {
		return viewHeaderFont;
	}	

	/**
	 * @param headerFont The headerFont to set.
	 */
	public void setViewHeaderFont(Font headerFont) {
		this.viewHeaderFont = headerFont;
	}
	
	/**
	 * @return Returns whether Quick buttons should be visible in the view header
	 */
	public boolean isQuickButtonsVisible(){
		return quickButtonsVisible;
	}
	
	/**
	 * @param quickButtonsVisible is quick buttons should be visible in the view header
	 */
	public void setQuickButtonsVisible(boolean quickButtonsVisible){
		this.quickButtonsVisible = quickButtonsVisible;
	}

	/**
	 * @return Returns whether view name should be visible in the view header
	 */
	public boolean isNameVisible() {
		return nameVisible;
	}	

	/**
	 * @param nameVisible is whether view name should be visible in the view header
	 */
	public void setNameVisible(boolean nameVisible) {
		this.nameVisible = nameVisible;
	}	

	/**
	 * @return Returns whether filter information pane should be visible in the view header
	 */
	public boolean isFilterInfoPaneVisible(){
		return filterInfoPaneVisible;
	}

	/**
	 * @param filterInfoPaneVisible is whether filter information pane should be visible in the view header
	 */
	public void setFilterInfoPaneVisible(boolean filterInfoPaneVisible){
		this.filterInfoPaneVisible = filterInfoPaneVisible;
	}

	/**
	 * @return Returns whether live update icon should be visible in the view header
	 */
	public boolean isShowLiveUpdatesIcon() {
		return showLiveUpdatesIcon;
	}	

	/**
	 * @param showLiveUpdatesIcon is whether live update icon should be visible in the view header
	 */
	public void setShowLiveUpdatesIcon(boolean showLiveUpdatesIcon) {
		this.showLiveUpdatesIcon = showLiveUpdatesIcon;
	}	
	
    /**
     * @return Returns the background.
     */
    public Color getBackground() {
        return background;
    }    

    /**
     * @return Returns the foreground.
     */
    public Color getForeground() {
        return foreground;
    }       
    
    /**
     * Writes only values that differ from the defaults load() assumes. An empty title is not
     * written and reads back as null.
     */
    public void save(XMLData data){
        final String viewTitle = getViewTitle();
        if (viewTitle != null && !viewTitle.isEmpty())
            data.setAttributeValue(ATTR_VIEW_TITLE, viewTitle);

        final Font viewHeaderFont = getViewHeaderFont();
        // When the attribute is absent, load() keeps whatever font is currently set rather than
        // resetting to the default.
        if (viewHeaderFont != null && !viewHeaderFont.equals(DEFAULT_HEADER_FONT))
            data.setAttributeValue(ATTR_VIEW_HEADER_FONT, VUtilityFunctions.fontToString(viewHeaderFont));

        final Color background = getBackground();
        if (background != null) 
            data.setAttributeValue(ATTR_BACKGROUND, VColorUtilities.colorToString(background));
        
        final Color foreground = getForeground();
        if (foreground != null) 
            data.setAttributeValue(ATTR_FOREGROUND, VColorUtilities.colorToString(foreground));

        // The flags are stored only when false, matching load()'s default of true.
        if (!isQuickButtonsVisible())
            data.setAttributeValue(ATTR_SHOW_QUICK_BUTTONS, false);

        if (!isNameVisible())
            data.setAttributeValue(ATTR_SHOW_NAME, false);

        if (!isFilterInfoPaneVisible())
            data.setAttributeValue(ATTR_SHOW_FILTER_INFO_PANE, false);

        if (!isShowLiveUpdatesIcon())
            data.setAttributeValue(ATTR_SHOW_LIVE_UPDATE_STATUS, false);
    }

    public void load(XMLData data){
        setViewTitle(data.getAttributeStringValue(ATTR_VIEW_TITLE, null));

        final String viewHeaderFontStr = data.getAttributeStringValue(ATTR_VIEW_HEADER_FONT, null);
        if (viewHeaderFontStr != null)
        	setViewHeaderFont(VUtilityFunctions.stringToFont(viewHeaderFontStr));        

        setQuickButtonsVisible(data.getAttributeBooleanValue(ATTR_SHOW_QUICK_BUTTONS, true));
        setNameVisible(data.getAttributeBooleanValue(ATTR_SHOW_NAME, true));
        setFilterInfoPaneVisible(data.getAttributeBooleanValue(ATTR_SHOW_FILTER_INFO_PANE, true));
        setShowLiveUpdatesIcon(data.getAttributeBooleanValue(ATTR_SHOW_LIVE_UPDATE_STATUS, true));

        final String colorStr = data.getAttributeStringValue(ATTR_BACKGROUND, null);
        // Assigned directly since there are no color setters. A missing attribute clears the color
        // to null.
        background = colorStr != null ? VColorUtilities.stringToColor(colorStr) : null;   
        
        final String foregroundStr = data.getAttributeStringValue(ATTR_FOREGROUND, null);
        foreground = foregroundStr != null ? VColorUtilities.stringToColor(foregroundStr) : null; 
    }    
}
