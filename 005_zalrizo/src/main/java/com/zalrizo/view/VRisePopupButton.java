package com.zalrizo.view;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * Button with rollover behavior, which shows a popup menu.
 */
public class VRisePopupButton extends VToolButton
{
    /**
     * default serial version UID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * ButtonPopupMenuSupport object to implement button menuing
     */
    private PopupMenuSupport popupSupport;
    
    /**
     * Creates a new instance of VRisePopupButton
     */
    public VRisePopupButton() {
        // The cast selects the String constructor, since a bare null is ambiguous.
        this( ( String ) null );
    }
    
    /**
     * Creates a new instance of VRisePopupButton
     * @param text : popup button text
     */
    public VRisePopupButton( String text ) {
        this( text, null );
    }
    
    /**
     * Creates a new instance of VRisePopupButton
     * @param icon : popup button icon
     */
    public VRisePopupButton( ImageIcon icon ) {
        this( null,  icon );
    }
    
    /**
     * Creates a new instance of VRisePopupButton with the specified image
     * @param text : popup button text
     * @param icon : popup button icon
     */
    public VRisePopupButton( String text, Icon icon )
    {
        this( text,  icon, false );
    }

    /**
     * Creates a new instance of VRisePopupButton with the specified image and text
     * @param text : popup button text
     * @param icon : popup button icon
     */
    public VRisePopupButton( String text, Icon icon, boolean popupFlag )
    {
        super( text, icon );
        popupSupport = createPopupMenuSupport( popupFlag );
    }

    public void paint( Graphics g )
    {
        super.paint( g );
        // Popup decoration is painted after the button, on top of it.
        popupSupport.paint( g );
    }
    
    public JPopupMenu getPopupMenu()
    {
        return popupSupport.getPopupMenu();
    }



    public void openPopupMenu()
    {
        popupSupport.openPopupMenu();
    }



    /**
     * @return : PopupMenuSupport
     */
    protected PopupMenuSupport createPopupMenuSupport( boolean popupFlag )
    {
        // Factory hook so subclasses can supply their own menu support.
        return new ButtonPopupMenuSupport( this, popupFlag );
    }

 
    public static class ButtonPopupMenuSupport extends com.zalrizo.view.ButtonPopupMenuSupport
    {
        public ButtonPopupMenuSupport( JButton button, boolean popupFlag )
        {
            super( button, popupFlag );
        }

        public ButtonPopupMenuSupport( JButton button )
        {
            super( button );
        }

        protected java.awt.event.MouseListener createMouseListener()
        {
            return new MouseListener();
        }

        protected class MouseListener extends com.zalrizo.view.ButtonPopupMenuSupport.MouseListener
        {
            protected MouseListener()
            {
                super();
            }

            public void mousePressed( MouseEvent e )
            {
                // The pressed look is shown only if the menu is not already open and the button is
                // enabled. Otherwise the press just goes to the default handling.
                if( !ButtonPopupMenuSupport.this.getPopupMenu().isShowing()
                        && ButtonPopupMenuSupport.this.getButton().isEnabled() )
                {
                    ButtonPopupMenuSupport.this.getButton().getModel().setPressed( true );
                }
                super.mousePressed( e );
            }
        }
    }



    public void doClick( int pressTime )
    {
        openPopupMenu();
        // doClick releases the model when it finishes, so pressed is set again afterwards to keep
        // the button looking pressed while the menu is open.
        super.doClick( pressTime );
        getModel().setPressed( true );
        
    }
}
