package com.zalrizo.report.view.util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;

/** Tab settings
 */
public interface IRPTTabSettings {
    
    /** return back ground color for tabpane. If it is <code>null</code>, then it is standard tab pane color
     */
    public Color getBackgroundColor();
    /** return fore ground color for tabpane. If it is <code>null</code>, then it is standard tab pane color
     */
    public Color getForegroundColor();
    /** returns icon for tab
     */
    public ImageIcon getIcon();
    /** return tab title font. if it is <code>null</code> - standard one.
     */
    public Font getFont();
    /** Return tab placement. should be one of  JTabbedPane.TOP or JTabbedPane.LEFT ...
    */
    public int getAlignment();
}
