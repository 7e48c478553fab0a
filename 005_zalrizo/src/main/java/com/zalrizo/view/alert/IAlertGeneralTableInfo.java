/*
 * Alert table look settings: the general table settings plus a font and a text-wrap flag.
 */
package com.zalrizo.view.alert;

import com.zalrizo.view.table.IGeneralTableInfo;

import java.awt.Font;

import javax.swing.UIManager;

public interface IAlertGeneralTableInfo extends IGeneralTableInfo
{
    /**
     * Taken from the look-and-feel when the interface is initialised, so it is null if no
     * Table.font is defined.
     */
    public static final Font DEFAULT_FONT = UIManager.getFont("Table.font");
    public static final boolean DEFAULT_TEXT_WRAP = false;
    
    public Font getFont();
    public boolean getTextWrap();
}
