/*
 * Defines three icon display styles for tool panel buttons, each with a numeric id that getById
 * looks up. Applying any style except hide shows the button's icon.
 */
package com.zalrizo.view;

public enum ToolPanelIconsStyle {
    
    ICONS_STYLE_LARGE(0),
    
    ICONS_STYLE_SMALL(1),
    
    ICONS_STYLE_HIDE(2);
    
    public final int id;

    ToolPanelIconsStyle(int id) {
        this.id = id;
    }
    
    public static ToolPanelIconsStyle getById(int id) {
        
        for (ToolPanelIconsStyle option : values()) {
            if (option.id == id) {
                return option;
            }
        }
        
        // Returns null for an id that matches no style, such as 3.
        return null;
    }

    public void apply(VRiseButton button) {
        
        button.setIconShowed(this != ToolPanelIconsStyle.ICONS_STYLE_HIDE);
    }
}
