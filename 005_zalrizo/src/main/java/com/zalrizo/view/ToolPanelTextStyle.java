/*
 * Defines three text display styles for tool panel buttons, with ids that don't follow declaration
 * order: right is 1 and below is 0.
 */
package com.zalrizo.view;

public enum ToolPanelTextStyle {
    
    TEXT_STYLE_RIGHT(1),

    TEXT_STYLE_BELOW(0),

    TEXT_STYLE_HIDE(2);
    
    public final int id;

    ToolPanelTextStyle(int id) {
        this.id = id;
    }

    public static ToolPanelTextStyle getById(int id) {
        
        for (ToolPanelTextStyle option : values()) {
            if (option.id == id) {
                return option;
            }
        }
        
        // Returns null for an unknown id. Applying any style except hide shows the button's text.
        return null;
    }

    public void apply(VRiseButton button) {

        button.setTextShowed(this != ToolPanelTextStyle.TEXT_STYLE_HIDE);
    }
}
