/*
 * Holds the look settings for an alert table by adding a font and a text-wrap flag to the general
 * table settings, and applies them to a wrapping table. The static configureTable first lets the
 * base class apply the shared settings, then sets the font and chooses which columns wrap. Each
 * call rebuilds the wrapped-column set, so calling it again with changed settings reapplies the
 * whole set.
 */
package com.zalrizo.view.alert;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VWrappingTable;
import com.zalrizo.view.table.GeneralTableInfo;

import java.awt.Color;
import java.awt.Font;

public class AlertGeneralTableInfo
    extends GeneralTableInfo
    implements IAlertGeneralTableInfo
{
    /**
     * When true, configureTable makes the "Name" and "Description" columns wrap; when false, no
     * column wraps.
     */
    private boolean textWrap;
    /**
     * A null font leaves the table's current font in place during configureTable.
     */
    private Font font;

    public AlertGeneralTableInfo()
    {
        // Takes the interface defaults for font and text wrap and the base defaults for colours
        // and header font, with a row height of 16, a font scale of 1, column sorting on and a row
        // limit of 5.
        this(true, false, 16, IAlertGeneralTableInfo.DEFAULT_FONT, 1, false, 
                IAlertGeneralTableInfo.DEFAULT_TEXT_WRAP, true, DEFAULT_GRID_COLOR, DEFAULT_BACKGROUND, false, 
                DEFAULT_HEADER_BACKGROUND, DEFAULT_HEADER_FOREGROUND, DEFAULT_HEADER_FONT, false, 
                false, 5);
    }

    public AlertGeneralTableInfo(boolean horizontalLines, boolean verticalLines, int rowHeight,
            Font font, double fontSizeScale, boolean setAutoResizeAllColumns, boolean textWrap, boolean columnSortingEnabled,
            Color gridColor, Color bakkgroundColor, boolean stripeRows, Color headerBackgroundColor,
            Color headerForegroundColor, Font headerFont, boolean permutationsAllowed, boolean changeEnabled, int rowLimit)    
    {
        super(horizontalLines, verticalLines, rowHeight, fontSizeScale, setAutoResizeAllColumns, columnSortingEnabled,
                gridColor, bakkgroundColor, stripeRows, headerBackgroundColor, headerForegroundColor, headerFont,
                permutationsAllowed, changeEnabled, rowLimit);
        this.font = font;
        this.textWrap = textWrap;
    }

    
    public Font getFont()
    {
        return font;
    }

    
    
    public boolean getTextWrap()
    {
        return textWrap;
    }


    
    public boolean equals(Object other)
    {
        if (other == this)
            return true;
        
        // The base comparison runs before the type test, and the type test still guards the cast
        // below.
        if (!super.equals(other))
            return false;

        if (!(other instanceof AlertGeneralTableInfo))
            return false;
        

        AlertGeneralTableInfo info = (AlertGeneralTableInfo)other;
        
        return UtilityFunctions.propertiesEqual(font, info.getFont()) && 
            getTextWrap() == info.getTextWrap();
        
    }

    
    
    static public void configureTable(VWrappingTable table, IAlertGeneralTableInfo info, boolean forceReadOnly)
    {
        GeneralTableInfo.configureTable(table, info, forceReadOnly);
        
        if ( info.getFont() != null ) 
        {
            table.setFont( info.getFont() );
        }
        
        // Starts with no wrapped columns, so turning wrap off clears any columns wrapped by an
        // earlier call.
        int[] wrappedColumnIndices = EmptyArrays.INT_ARRAY;
        
        if ( info.getTextWrap() )
        {
            // Wrapped columns are found by header name, so they follow the model's actual column
            // order rather than fixed indices.
            wrappedColumnIndices = new int[] {
                    VUtilityFunctions.getColumnIndex(table.getModel(), "Name"),
                    VUtilityFunctions.getColumnIndex(table.getModel(), "Description")
            };
        }
        
        // The column set is replaced before wrapRows is called, so rows are rewrapped against the
        // new set.
        table.setWrappedColumnIndices(wrappedColumnIndices);
        table.wrapRows();
    }

}
