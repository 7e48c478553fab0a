/*
 * A toggle button that controls upper-case typing in a target component. A key listener on the
 * target swaps the case of letters typed while the button is selected, and clicking the button
 * sends focus back to the target.
 */
package com.zalrizo.view.util;

import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JToggleButton;

/**
 * Represents a button that toggles uppercase input mode and forces the focus 
 * into a particular component.
 */
public class VUpperCaseButton extends JToggleButton
{
	private static final long serialVersionUID = 1L;

	private static final String upperCaseIconPath = "classpath://com/zalrizo/view/images/UpperCase.png";

	private boolean uppercaseMode;
	private Component targetComponent;
	
	public VUpperCaseButton( final Component targetComponent )
	{
		this.targetComponent = targetComponent;

		// The button cannot take focus, so clicking it never pulls focus away from the target.
		setFocusable( false );
		setToolTipText( "Upper Case" );
		setIcon( VUtilityFunctions.loadImageIcon( upperCaseIconPath ) );
		setMargin( new Insets( 1, 1, 1, 1 ) );
		setRequestFocusEnabled( false );
		putClientProperty( "isRiseButton", Boolean.TRUE );

		addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent actionEvent )
			{
				upperCaseActionPerformed( actionEvent );
			}
		} );
		
		this.targetComponent.addKeyListener( new KeyAdapter() 
		{
	    	@Override
	    	public void keyTyped( KeyEvent e )
	    	{
	    	   // Letters only: while selected, a plain key gives upper case and Shift inverts it.
	    	   // For example, typing 'a' yields 'A', and Shift+'A' yields 'a'.
	    	   if( isSelected() && Character.isLetter( e.getKeyChar() ) )
	    	      e.setKeyChar( e.isShiftDown() ?
	    	    		  Character.toLowerCase( e.getKeyChar() ) : 
	    	    			  Character.toUpperCase( e.getKeyChar() ) );
	    	}
			});		
	}

	public void setUppercaseMode( boolean upperCase )
	{
	      // setSelected does not fire an ActionEvent, so switching the mode in code does not move
	      // focus.
	      setSelected( upperCase );
	}

	protected void upperCaseActionPerformed( ActionEvent actionEvent )
	{
		VUtilityFunctions.requestFocusToComponent( targetComponent );
	}
}
