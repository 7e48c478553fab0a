/*
 * Pairs a VRiseButton main part with a VRisePopupButton choice part, both supplied by
 * VCompoundPopupButton, and routes action, text, icon and appearance settings to the main part. A
 * system property read at construction decides whether a click opens the popup menu. In that mode
 * setAction skips the superclass and configures the main button itself, and it attaches an action
 * listener only inside a VToolPanel. A StyleSettings background taken from the action switches the
 * main button out of normal mode.
 */
package com.zalrizo.view;

import com.zalrizo.view.action.IAction;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.DefaultButtonActionPropertyChangeListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Rise compound popup button implementation
 */
public class VRiseCompoundPopupButton extends VCompoundPopupButton
{

    /**
     * default serial version UID
     */
    private static final long serialVersionUID = 1L;
    /**
     * UI class id string
     */
    private static final String      UI_CLASS_ID            = "RiseCompoundButtonUI";
    /**
     * system property which enables showing the popup menu on click
     */
    protected static final String SHOW_MENU_PROPERTY_KEY = "VRiseCompoundPopupButton.showMenuOnClick";
    /**
     * icon showed
     */
    private boolean                  iconShowed           = true;
    /**
     * text showed
     */

    private boolean                  textShowed           = false;

    private boolean popupFlag = false;

    /**
     * Holds the name captured by the IAction constructor; in popup-on-click mode each later
     * setAction call reapplies it as the text.
     */
    private Object actionName;

    /**
     * Holds the command key of the last FolderAction passed to setAction in popup-on-click mode,
     * and stays null otherwise.
     */
    private Object folderActionCommandKey;

    /**
     * Creates a new instance of VRiseCompoundPopupButton
     */
    public VRiseCompoundPopupButton()
    {
        this( null, null );
    }



    public VRiseCompoundPopupButton( IAction action )
    {
        this( null, null );
        // This runs before actionName is assigned, so this first setAction call finds actionName
        // still null. The action must be non-null for the next line.
        setAction( action );
        actionName = action.getValue( Action.NAME );
    }

    /**
     * Creates a new instance of VRiseCompoundPopupButton
     *
     * @param text : text
     */
    public VRiseCompoundPopupButton( String text )
    {
        this( text, null );
    }

    /**
     * Creates a new instance of VRiseCompoundPopupButton
     *
     * @param icon : icon
     */
    public VRiseCompoundPopupButton( ImageIcon icon )
    {
        this( "", icon );
    }

    /**
     * Creates a new instance of VRiseCompoundPopupButton
     * @param text : button text
     * @param icon : button icon
     */
    public VRiseCompoundPopupButton( String text, Icon icon )
    {
        super( text, icon );
        // Boolean.getBoolean is true only when the system property exists and equals true ignoring
        // case, so popup-on-click is off by default.
        setShowPopupOnClick( Boolean.getBoolean( SHOW_MENU_PROPERTY_KEY ) );
        if( getShowPopupOnClick() )
        {
            // This listener is registered only when the flag was on at construction. Each action
            // event then opens the choice button's menu, so the choice button must be a
            // VRisePopupButton.
            addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    ( (VRisePopupButton) getChoiceButton() ).openPopupMenu();
                }
            } );
        }
    }

    /**
     * @param iconShowed :flag for icon showing
     */
    public void setIconShowed( boolean iconShowed )
    {
        this.iconShowed = iconShowed;
        ( (VRiseButton) getMainButton() ).setIconShowed( iconShowed );
    }

    /**
     * @param textShowed :flag for text showing
     */
    public void setTextShowed( boolean textShowed )
    {
        this.textShowed = textShowed;
        ( (VRiseButton) getMainButton() ).setTextShowed( textShowed );
    }

    /**
     * @return :flag for text showing
     */
    public boolean isTextShowed()
    {
        return textShowed;
    }

    /**
     * @return :flag for icon showing
     */
    public boolean isIconShowed()
    {
        return iconShowed;
    }

    /**
     * @return :UI class id string
     */
    public String getUIClassID()
    {
        return UI_CLASS_ID;
    }
    

    protected PropertyChangeListener createActionPropertyChangeListener( Action action )
    {
        // The listener targets the main button rather than this component, so action property
        // changes update the part that shows text and icon.
        return new RiseCompoundButtonActionPropertyChangeListener( getMainButton(), action );
    }



    protected void configurePropertiesFromAction( Action action )
    {
        super.configurePropertiesFromAction( action );
        if( action instanceof IAction )
        {
            // An IAction may carry a StyleSettings under AppearanceSettings; a missing value
            // arrives as null and puts the main button back into normal mode.
            configureAppearanceSettings( (StyleSettings) action.getValue( "AppearanceSettings" ) );
        }
    }



    protected void configureAppearanceSettings( StyleSettings settings )
    {
        configureAppearanceSettings( getMainButton(), settings );
    }



    public void setAction( Action action )
    {
        if( getShowPopupOnClick() )
        {
            if( action instanceof FolderAction )
            {
                folderActionCommandKey = action.getValue( Action.ACTION_COMMAND_KEY );
            }
            AbstractButton mainButton = getMainButton();
            // The old listener is detached first so the previous action stops updating the main
            // button.
            if( actionPropertiesListener_ != null )
            {
                mainButton.removePropertyChangeListener( actionPropertiesListener_ );
                actionPropertiesListener_ = null;
            }
            ( (VRiseButton) mainButton ).configurePropertiesFromAction( action );

            configurePropertiesFromAction( action );

            // Example: if the button was built with an action named Open, a later action named
            // Save still gets the text Open, unless a ToolbarAlias below overrides it.
            if( actionName != null )
            {
                setText( actionName.toString() );
            }

            VToolPanel parent = (VToolPanel) SwingUtilities.getAncestorOfClass( VToolPanel.class, mainButton );
            // Outside a VToolPanel no listener is attached, so later changes to this action do not
            // reach the main button. A non-empty ToolbarAlias replaces the text, while an empty
            // one keeps it.
            if( parent != null && action != null )
            {
                Object tmp = action.getValue( "ToolbarAlias" );
                if( tmp != null )
                {
                    String textForToolbar = tmp.toString();
                    if( textForToolbar.length() > 0 )
                    {
                        setText( textForToolbar );
                    }
                }

                actionPropertiesListener_ = new DefaultButtonActionPropertyChangeListener( mainButton, action );

                mainButton.addPropertyChangeListener( actionPropertiesListener_ );
            }
        }
        else
        {
            super.setAction( action );
        }
    }



    public Object getFolderActionCommandKey()
    {
        return folderActionCommandKey;
    }



    /**
     * The action is not set to the main button.
     */
    protected boolean isActionSetToMainButton()
    {
        return false;
    }



    /**
     * The button must be a VStyledButton. Example: settings with a background give a non-null bg,
     * so normal mode turns off and the content area stays filled. Null settings or a null
     * background restore normal mode, where VRiseButton fills the area only during rollover.
     */
    protected static void configureAppearanceSettings( AbstractButton button, StyleSettings settings )
    {
        ( (VStyledButton) button ).configureAppearanceSettings( settings );
        if( button instanceof VRiseButton )
        {
            Color bg = settings == null ? null : settings.getBackground();
            ( (VRiseButton) button ).setNormalButtonMode( bg == null );
        }
    }



    protected static class RiseCompoundButtonActionPropertyChangeListener extends DefaultButtonActionPropertyChangeListener
    {
        public RiseCompoundButtonActionPropertyChangeListener( AbstractButton b, Action a )
        {
            super( b, a );
        }



        public void processPropertyChange( PropertyChangeEvent e )
        {
            // Restyles the main button before the default handling runs, and skips that step when
            // getTarget returns null.
            if( "AppearanceSettings".equals( e.getPropertyName() ) )
            {
                AbstractButton mainButton = ( (AbstractButton) getTarget() );
                if( mainButton != null )
                {
                    VRiseCompoundPopupButton.configureAppearanceSettings( mainButton, (StyleSettings) e.getNewValue() );
                }
            }
            super.processPropertyChange( e );
        }
    }
}
