/*
 * Applies the "H Alignment" property to all paragraphs of a text pane. The selected value's text
 * is looked up in the alignment metadata's values table. The resulting Swing constant is then
 * translated through alignmentMap into a StyleConstants paragraph alignment.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.view.util.designer.specificprops.HAlignmentPropertyMetaData;

import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class TextPaneHAlignmentImplementor extends AbstractTextPaneImplementor< SelectedValue >
{
    /**
     * Maps SwingConstants LEFT, CENTER and RIGHT to the matching StyleConstants alignments; other
     * keys have no entry.
     */
    private static final IntToIntHashMap alignmentMap = new IntToIntHashMap();
    static
    {
        alignmentMap.put( SwingConstants.LEFT , StyleConstants.ALIGN_LEFT );
        alignmentMap.put( SwingConstants.CENTER , StyleConstants.ALIGN_CENTER );
        alignmentMap.put( SwingConstants.RIGHT , StyleConstants.ALIGN_RIGHT );
    }

    public String getPropertyName()
    {
        return "H Alignment";
    }

    public void applyProperty( JTextPane component , SelectedValue property )
    {
        int alignment = alignmentMap.get( HAlignmentPropertyMetaData.VALUES.get( property.toString() ).intValue() );
        // Integer.MIN_VALUE is taken as the map's not-found result, so any constant other than the
        // three mapped ones throws.
        if( alignment != Integer.MIN_VALUE )
        {
            StyledDocument doc = component.getStyledDocument();
            SimpleAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setAlignment( attr , alignment );
            // Spans the whole document from offset 0; false merges the alignment into the existing
            // paragraph attributes instead of replacing them.
            doc.setParagraphAttributes( 0 , doc.getLength() , attr , false );
        }
        else
        {
            throw new IllegalArgumentException( "Unknown H Alignment value: " + property );
        }
    }

}
