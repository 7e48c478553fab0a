package com.zalrizo.view;

import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.menu.DefaultButtonActionPropertyChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A button with rollover behaviour.
 *
 * It is capable of showing image, text and tooltip, but can hide them
 * if needed. When the text is hidden and no tooltip is set, the text is
 * shown as tooltip. This class supports using action similar to other V-components.
 *
 * Painting is done by the "RiseButtonUI" UI delegate.
 */
public class VRiseButton extends VStyledButton
{
    /**
     * default serial version UID
     */
    private static final long serialVersionUID = 1L;
    /**
     * multi-click threshold, can be overridden by a system property
     */
    private static final int multiClickThreshold = Integer.getInteger( "VRiseButton.multiClickThreshhold", 350 ).intValue();
    /**
     * instance to hold dummy image for Beans in design time
     */
    protected static final VMemoryIcon DUMMY_IMAGE = new VMemoryIcon();
    
    /**
     * flag to manage iconShowed property
     */
    private boolean iconShowed = true;
    /**
     * flag to manage textShowed property
     */
    private boolean textShowed = false;
    /**
     * image to show icon
     */
    private Icon image = null;
    
    /**
     * text to show on button
     */
    private String buttonText = null;
    /**
     * tooltip to show on button
     */
    private String tooltip = null;
    
    private boolean paintBorderAroundIcon = false;
    
    private boolean rolloverForegroundEnabled;

    private boolean showAcceleratorInToolTip = true;

    private ChangeListener rolloverListener;

    private boolean active;

    private boolean normalButtonMode = true;
    
    public VRiseButton() {
        super();
        prepare();
    }

    public VRiseButton( Action a )
    {
        this();
        setAction( a );
    }
    

    /**
     * Stops (or cancels) editing in the table owning the focus,
     * unless this button is inside that table.
     */
    private void cancelTableEditing()
    {
        // The permanent focus owner is used because this button is not focusable and never takes
        // focus. During a click it is still the component that had focus, typically a table cell
        // editor.
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        JTable table = focusOwner instanceof JTable ? (JTable) focusOwner : (JTable) SwingUtilities.getAncestorOfClass(JTable.class, focusOwner );
        // A button placed inside the editing table is left alone, so its own table's editing is
        // not ended by its click.
        if( table != null && table.isEditing() && !SwingUtilities.isDescendingFrom( this, table ) )
        {
            // Stopping commits the edited value. If the editor rejects the value, the edit is
            // cancelled, so the action never runs with an editor still open.
            if( !table.getCellEditor().stopCellEditing() )
            {
                table.getCellEditor().cancelCellEditing();
            }
        }
    }



    @Override
    protected void configureAppearanceSettings( StyleSettings settings )
    {
        super.configureAppearanceSettings( settings );
        // A style with a background leaves normal mode, so the area stays filled. Null settings or
        // a null background keep normal mode (filled only on rollover).
        setNormalButtonMode( ( settings == null ? null : settings.getBackground() ) == null );
    }



    @Override
    protected void fireActionPerformed( ActionEvent event )
    {
        // Editing is ended before listeners run, so the action sees the committed cell value.
        cancelTableEditing();
        super.fireActionPerformed( event );
    }



    @Override
    protected PropertyChangeListener createActionPropertyChangeListener( Action action )
    {
        return new DefaultButtonActionPropertyChangeListener( this, action );
    }



    /**
     * @param text :button text
     */
    public VRiseButton( String text ) {
        this();
        setButtonText( text );
    }
    
    /**
     * @param image :button icon
     */
    public VRiseButton( Icon image ) {
        this();
        setImage( image );
    }
    
    /**
     * @param text :button text
     * @param image :button icon
     */
    public VRiseButton( String text, Icon image ) {
        this();
        setImage( image );
        setButtonText( text );
    }
    
    /**
     * default prepare button
     */
    protected void prepare() {
        setFocusable( false );
        setHorizontalTextPosition( SwingConstants.CENTER );
        setVerticalTextPosition( SwingConstants.BOTTOM );
        setRolloverEnabled( true );
        
        addAncestorListener( new AncestorListener() {
            public void ancestorAdded(AncestorEvent event) {
            }
            public void ancestorRemoved(AncestorEvent event) {
                // A removed button gets no mouse-exit event. Clearing rollover here stops it from
                // showing as highlighted when it is added again.
                getModel().setRollover( false );
            }
            public void ancestorMoved(AncestorEvent event) {
            }
            
        } );
        
        // Presses within this many milliseconds of the previous one are ignored. The value comes
        // from a system property and defaults to 350.
        setMultiClickThreshhold( multiClickThreshold );
        getModel().addChangeListener( new ChangeListener() {

        	public void stateChanged(ChangeEvent event)
        	{
                // Fill follows rollover. setActive ignores repeated values, so several listeners
                // reporting the same state change nothing.
                setActive( getModel().isRollover() );
        	}
        });
        // Starts unfilled. In normal mode setActiveImpl fills it only while the pointer is over
        // the button.
        setContentAreaFilled( false );
    }

    @Override
    public void setModel(ButtonModel newModel)
    {
        // Created lazily because the superclass constructor calls setModel before this class's
        // constructor body has run.
        if( rolloverListener == null )
        {
            rolloverListener = new ChangeListener() {
                public void stateChanged(ChangeEvent event) {
                    setActive( getModel().isRollover() );
                }
            };
        }

        // The listener moves from the old model to the new one, so only the current model drives
        // the active state.
        if( getModel() != null )
        {
            getModel().removeChangeListener( rolloverListener );
        }

        super.setModel(newModel);

        if( getModel() != null )
        {
            getModel().addChangeListener( rolloverListener );
        }
    }

    protected boolean isActive()
    {
        return active;
    }

    protected void setActive( boolean active )
    {
        if( this.active != active )
        {
            // this.active is assigned after the call, so an override of setActiveImpl can still
            // read the previous state through isActive().
            setActiveImpl( active );
            this.active = active;
        }
    }

    protected void setActiveImpl( boolean active )
    {
        // Outside normal mode the fill set by setNormalButtonMode is left untouched.
        if( isNormalButtonMode() )
        {
            setContentAreaFilled( active );
        }
    }

    public void setNormalButtonMode( boolean normalButtonMode )
    {
        this.normalButtonMode = normalButtonMode;
        // Normal mode starts unfilled and fills on rollover. Styled mode (a style background is
        // set) is always filled.
        setContentAreaFilled( !this.normalButtonMode );
    }
    
    
    public boolean isNormalButtonMode()
    {
        return normalButtonMode;
    }

    public boolean isContentAreaFilled()
    {
        // A disabled button never paints its content area, whatever the flag says.
        return isEnabled() && super.isContentAreaFilled();
    }

    /**
     * Set button drawing icon
     *
     * @param iconShowed : flag for showing
     */
    public void setIconShowed( boolean iconShowed ) {
        this.iconShowed = iconShowed;
        // At design time a placeholder icon is shown so the bean is visible in a builder. Hiding
        // passes null, but the stored image is kept.
        super.setIcon( this.iconShowed ? (Beans.isDesignTime() ? DUMMY_IMAGE : image) : null );
    }
    
    /**
     * @return type of shown icon on button
     */
    public boolean isIconShowed() {
        return iconShowed;
    }
    
    /**
     * Set button drawing text
     *
     * @param textShowed : flag for showing
     */
    public void setTextShowed( boolean textShowed ) {
        this.textShowed = textShowed;
        // Hiding only clears the displayed label. buttonText is kept, so showing the text again
        // restores it.
        super.setText( textShowed ? buttonText : null );
        // With the text hidden and no explicit tooltip, the button text becomes the tooltip.
        if( ( tooltip == null || tooltip.length() == 0 ) && !textShowed ) {
            applyTooltip( buttonText );
        }
    }
    
    /**
     * @return flag for text showing
     */
    public boolean isTextShowed() {
        return textShowed;
    }
    
    /**
     * set button image and add image to button
     * @param image :image
     */
    public void setImage( Icon image ) {
        this.image = image;
        // The image is stored even when icons are hidden, so setIconShowed(true) can restore it.
        super.setIcon( iconShowed ? this.image : null );
    }
    
    /**
     * @return image of button
     */
    public Icon getImage() {
        return image;
    }
    
    /**
     * set new button text
     * @param text :String
     */
    public void setButtonText( String text ) {
        buttonText = text;
        if( textShowed ) {
            super.setText( text );
        } else
        if( tooltip == null || tooltip.length() == 0 ) {
            applyTooltip( buttonText );
        }
    }
    
    /**
     * @return button text
     */
    public String getButtonText() {
        return buttonText;
    }
    
    /**
     * Set new tooltip
     *
     * @param tooltip :String
     */
    public void setTooltip( String tooltip ) {
        this.tooltip = tooltip;
        applyTooltip( tooltip );
    }
    
    /**
     * @return tooltip
     */
    public String getTooltip() {
        return tooltip;
    }

    public void updateTooltip()
    {
        // Rebuilds the displayed tooltip, for example after the action's accelerator or
        // showAcceleratorInToolTip has changed.
        applyTooltip( tooltip );
    }

    /**
     * delegates to setButtonText
     */
    public void setText( String text )
    {
        // Swing's own setText calls, including those made when configuring from an action, go
        // through buttonText bookkeeping this way.
        setButtonText( text );
    }
    
    /**
     * delegates to setImage
     */
    public void setIcon( Icon icon )
    {
        setImage( icon );
    }
    
    /**
     * delegates to setTooltip
     */
    public void setToolTipText( String text )
    {
        // Routes into the tooltip field. applyTooltip calls super.setToolTipText, which avoids
        // recursing back here.
        setTooltip( text );
    }
    
    public String getUIClassID() {
        return "RiseButtonUI";
    }

    /**
     * @param paintBorderAroundIcon the new value of paintBorderAroundIcon
     */
    public void setPaintBorderAroundIcon( boolean paintBorderAroundIcon )
    {
        this.paintBorderAroundIcon = paintBorderAroundIcon;
    }
    

    /**
     * @return the current value of paintBorderAroundIcon
     */
    public boolean isPaintBorderAroundIcon()
    {
        return paintBorderAroundIcon;
    }
    

    /**
     * @param rolloverForegroundEnabled the new value of rolloverForegroundEnabled
     */
    public void setRolloverForegroundEnabled( boolean rolloverForegroundEnabled )
    {
        this.rolloverForegroundEnabled = rolloverForegroundEnabled;
    }
    

    /**
     * @return the current value of rolloverForegroundEnabled
     */
    public boolean isRolloverForegroundEnabled()
    {
        return rolloverForegroundEnabled;
    }
    

    /**
     * @return the current value of showAcceleratorInToolTip
     */
    public boolean isShowAcceleratorInToolTip()
    {
        return showAcceleratorInToolTip;
    }
    
    /**
     * Shows or hides shortcut in tooltip.
     *
     * Should be set before setTooltip method call,
     * because accelerator text is appended to tooltip,
     * which is processed on setTooltip().
     *
     * @param showAcceleratorInToolTip the new value of showAcceleratorInToolTip
     */
    public void setShowAcceleratorInToolTip( boolean showAcceleratorInToolTip )
    {
        this.showAcceleratorInToolTip = showAcceleratorInToolTip;
    }

    private void applyTooltip( String tp )
    {
        // An empty tooltip falls back to the button text only while that text is hidden.
        if( ( tp == null || tp.length() == 0 ) && !textShowed )
        {
            tp = buttonText;
        }
        if( showAcceleratorInToolTip )
        {
            Action action = getAction();
            KeyStroke keyStroke = action != null ? ActionUtilities.getAcceleratorKeyStroke( action ) : null;

            if( keyStroke != null )
            {
                String tpShortcut = ActionUtilities.keyStrokeToString( keyStroke );
                // This check ignores case. It skips appending the shortcut when the tooltip
                // already contains it, so reapplying never adds it twice.
                if( tp == null || tp.toLowerCase().indexOf( tpShortcut.toLowerCase() ) < 0 )
                {
                    // If the shortcut text is S, "Save" becomes "Save (S)". A null or empty
                    // tooltip becomes just "S".
                    tp = ( tp != null && tp.length() > 0 ? tp + " (" : "" ) + tpShortcut + ( tp != null && tp.length() > 0 ? ")" : "" );
                }
            }
        }
        // The superclass setter is used because setToolTipText is overridden to come back here.
        super.setToolTipText( tp );
    }


    /**
     * Demo frame comparing a plain button, rise buttons, a toggle button and styled buttons
     * against two backgrounds.
     */
    public static void main(String[] args) 
    {
        VUtilityFunctions.setOwnLookAndFeel( VUtilityFunctions.WINDOWS_LF );
        JButton button = new JButton( "" );
        button.setFocusable( false );
        button.setMargin( new Insets( 1, 1, 1, 1 ) );
        button.setIcon( new Icon()
        {
            public int getIconHeight()
            {
                return 16;
            }

            public int getIconWidth()
            {
                return 40;
            }

            public void paintIcon( Component c, Graphics g, int x, int y )
            {
                g.setColor( Color.green );
                g.fillRect( x, y, 40, 16 );
                g.setColor( Color.black );
                g.setFont( new Font( "Tahoma", Font.BOLD, 11) );
                g.drawString( "SELL", x + 8, y + 12 );
            }
        } );

        
        VRiseButton button1 = new VRiseButton( "Rise One" );
        button1.setTextShowed( true );
        button1.setFocusable( false );
        button1.setOpaque( false );
        button1.setMargin( new Insets( 0, 0, 0, 0 ) );
        
        JToggleButton button2 = new JToggleButton( "Toggle" );
        button2.setMargin( null );
        button2.putClientProperty( "isRiseButton", true );
        
        VStyledButton button3 = new VStyledButton( VStyledButton.ButtonStyle.ROUNDED, "Styled" );
        
        VRiseButton button4 = new VRiseButton( "Rise Two" );
        button4.setTextShowed( true );
        button4.setStyle( VStyledButton.ButtonStyle.DEFAULT );
        
        VStyledButton button5 = new VStyledButton( VStyledButton.ButtonStyle.DEFAULT, "Green" );
        button5.setBackground( Color.green );

        VStyledButton button6 = new VStyledButton( VStyledButton.ButtonStyle.DEFAULT, "Disabled" );
        button6.setEnabled( false );

        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

        JPanel panelTop = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 10 ) );
        panelTop.setBackground( SystemColor.white );
        panelTop.add( button );
        panelTop.add( button1 );
        panelTop.add( button2 );

        JPanel panelLeft = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 10 ) );
        panelLeft.setBackground( new Color( 214, 214, 214 ) );
        panelLeft.add( button3 );
        panelLeft.add( button4 );
        panelLeft.add( button5 );
        panelLeft.add( button6 );

        JPanel panelBottom = new JPanel();
        panelBottom.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

        VStyledButtonContainer cont = new VStyledButtonContainer();
        cont.setBackground( new Color( 214, 214, 214 ) );
        cont.setStyle( VStyledButton.ButtonStyle.ROUNDED );
        cont.add( new VStyledButton( VStyledButton.ButtonStyle.ROUNDED, "one" ) );
        cont.add( new VStyledButton( VStyledButton.ButtonStyle.ROUNDED, "two" ) );
        cont.add( new VStyledButton( VStyledButton.ButtonStyle.ROUNDED, "three" ) );

        panelBottom.add( cont, BorderLayout.WEST );



        frame.add( panelTop, BorderLayout.NORTH );
        frame.add( panelLeft, BorderLayout.WEST );
        frame.add( panelBottom, BorderLayout.SOUTH );

        frame.pack();
        frame.setLocationRelativeTo( null );
        frame.setVisible( true );
    }
}
