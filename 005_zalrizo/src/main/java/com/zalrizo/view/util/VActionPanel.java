/*
 * A panel that shows one left-aligned tool button per action binding, laid out in a single row.
 * initialize looks each binding up in the global view registry and then in the enclosing frame's
 * registry, and adds a button for each action it finds. Bindings that match nothing are logged.
 * uninitialize clears the buttons.
 */
package com.zalrizo.view.util;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.ToolPanelIconsStyle;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VToolButton;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionRegistry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class VActionPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private IActionRegistry actionRegistry;

    public VActionPanel()
    {
    }

    public void initialize( String[] actionBindings )
    {
        // The panel must already be inside a VFrame when initialize runs, because the parent frame
        // is cast to VFrame and its registry is read at once.
        VFrame frame = (VFrame)VUtilityFunctions.getParentFrame( this );
        actionRegistry = frame.getActionRegistry();

        setLayout( new GridBagLayout() );

        // The column index advances only for actions that are found, so missing bindings leave no
        // gap. For example, bindings {"a", "missing", "b"} put buttons in columns 0 and 1.
        int index = 0;
        for( String binding : actionBindings )
        {
            IAction action = findAction( binding );
            if( action != null )
            {
                // Every column gets horizontal weight 1.0, so extra width is shared among the
                // buttons. The right inset of 5 spaces them apart.
                add( createButton( action ), new GridBagConstraints( index++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 0, 0
                ) );
            }
            else
            {
                GlobalSystem.getLogFacility().error().write( this.getClass().getName() + " could not find action: '" + binding + "'" );
            }
        }
    }

    public void uninitialize()
    {
        // Only the buttons are removed. The layout and the cached frame registry remain until the
        // next initialize.
        removeAll();
    }

    private IAction findAction( String binding )
    {
        // The global registry wins, and the frame's registry is used only when the global one has
        // no action for the binding.
        IAction action = ViewSystem.getActionRegistry().getAction( binding );
        if( action == null && actionRegistry != null )
        {
            action = actionRegistry.getAction( binding );
        }
        return action;
    }

    public static VToolButton createButton( Action action )
    {
        VToolButton result = new VToolButton();
        result.setAction( action );
        result.setSmallIconSize( 16 );
        result.setLargeIconSize( 20 );
        // A non-empty "ToolbarAlias" value replaces the button text that setAction took from the
        // action. A null or empty value keeps that text.
        String text = ( String )action.getValue( "ToolbarAlias" );
        if( ( text != null ) && ( text.length() != 0 ) )
        {
            result.setText( text );
        }
        result.setTextShowed( true );
        result.setHorizontalAlignment( SwingConstants.LEFT );
        result.setHorizontalTextPosition( SwingConstants.RIGHT );
        result.setVerticalTextPosition( SwingConstants.CENTER );
        result.setIconShowed( true );
        result.setIconsStyle( ToolPanelIconsStyle.ICONS_STYLE_SMALL );
        result.setStyle( VStyledButton.ButtonStyle.DEFAULT );
        result.setNormalButtonMode( false );
        result.setBorderPainted( true );
        return result;
    }
}
