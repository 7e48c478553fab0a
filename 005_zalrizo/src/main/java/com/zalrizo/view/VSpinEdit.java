/*
 * A numeric spinner whose value lives in a VNumEditField editor rather than in the spinner model.
 * Up and down presses come from the mouse handlers or from the arrow keys; each press starts an
 * AddingThread that posts steps to the event thread for as long as mousePressed_ stays true. Each
 * step goes through addToValue, which applies the negative, zero, minimum and maximum rules before
 * writing to the editor. Any text set on the editor calls updateEditorAction, which clamps the
 * value and notifies change listeners only when the parsed value differs from oldValue_.
 */
package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VSpinEdit extends JSpinner
{
  private static final long serialVersionUID = 1L;

	/**
	 * Demo window that prints the value on each change; the maximum is set before the minimum, and
	 * each setter clamps the current value at once.
	 */
	public static void main( String[] args )
	{
		VUtilityFunctions.setOwnLookAndFeel( VUtilityFunctions.WINDOWS_LF );
		JFrame frame = new JFrame("!");
		
		final VSpinEdit edit = new VSpinEdit( true );
		edit.addChangeListener(
				new ChangeListener()
				{
					public void stateChanged( ChangeEvent e )
					{
						System.out.println("\nValue:" + edit.getValueAsDouble());
					}
				}
		);
		
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.getContentPane().add(edit);
		edit.setMaxValue( 101 );
		edit.setMinValue( 0 );
		edit.setAllowNegative( true );
		frame.pack();
		frame.setVisible( true );
	}

	/**
	 * Applies one step right away, then waits firstDelay, then repeats every repeatDelay while the
	 * spin edit reports the mouse as held.
	 */
	private class AddingThread extends Thread
	{
		private int firstDelay = 500;
		private int repeatDelay = 100;
		private double step;
		private VSpinEdit spinEdit;
		
		public AddingThread( VSpinEdit spinEdit, double step )
		{
			this.spinEdit = spinEdit;
			this.step = step;
		}
		
		public AddingThread( VSpinEdit spinEdit, double step, 
				int firstDelay, int repeatDelay )
		{
			this( spinEdit, step );
			// Delays outside these ranges are ignored, so firstDelay 200 keeps the default of 500.
			if ( firstDelay >= 250 && firstDelay <= 1000 )
				this.firstDelay = firstDelay;
			if ( repeatDelay >= 50 && repeatDelay <= 500 )
				this.repeatDelay = repeatDelay;  
		}
		
		public void run()
		{			
			try 
			{
				addToValueInEDT( spinEdit, step );
				Thread.sleep( firstDelay );
			}
			catch ( Exception exep ) {}
			
			// After a key press mousePressed_ is already false once the first sleep ends, so a key
			// press yields exactly one step.
			while ( spinEdit.isMousePressed() )
			{
				try 
				{
					addToValueInEDT( spinEdit, step );
					Thread.sleep( repeatDelay );
				}
				catch ( Exception exep ) {}
			}
		}
	}
	
	/**
	 * The step runs on the Swing event thread through invokeLater, so the editor text is changed
	 * only on that thread even though AddingThread calls this.
	 */
	protected void addToValueInEDT( final VSpinEdit spinEdit, 
			final double delta )
	{
		SwingUtilities.invokeLater
		( 
			new Runnable()
			{
				public void run()
				{
					spinEdit.addToValue( delta );
				}
			}
		);
	}
	
	private static final int DEF_DELTA = 1;
	/**
	 * Step size for the buttons and keys; it also replaces a zero result when zero is not allowed.
	 */
	protected double delta_ = DEF_DELTA;
	
	/**
	 * The bounds take effect only once the matching isMinValueSet_ or isMaxValueSet_ flag is true.
	 */
	protected double minValue_, maxValue_;
	protected boolean isMinValueSet_ = false, isMaxValueSet_ = false;
	protected boolean checkMinMax_ = true;
	/**
	 * Created on the first notification and reused for every later one.
	 */
	protected transient ChangeEvent changeEvent = null;
	/**
	 * Last value reported to listeners, compared in updateEditorAction to suppress repeat events.
	 */
	protected double oldValue_ = 0.0;	
	
	protected boolean mousePressed_ = false;

	
	public VSpinEdit()
	{
		prepare();
	}	
	
	public VSpinEdit( boolean isFractional )
	{
		this();
		getNumEditor().setFractional( isFractional );
	}
	
	/**
	 * Registers the listener on each child present now, such as the editor and arrow buttons, not
	 * on the spinner itself.
	 */
	public void addMouseListener( MouseListener ml )
	{
		Component[] comps = getComponents();
		for ( Component cmp : comps )
			cmp.addMouseListener( ml );
	}
	
	public void setValidateMinAndMax( boolean value )
	{
		getNumEditor().setValidateMinAndMax( value );
	}
			
	/**
	 * On each key event only the maximum is enforced, so a partial entry below the minimum
	 * survives while typing: with a minimum of 10, typing "1" is not jumped to 10 before "5"
	 * arrives.
	 */
	protected class VSpinEditField extends VNumEditField
	{
		private static final long serialVersionUID = 1L;

		@Override
		protected void processComponentKeyEvent( KeyEvent keyEvent )
		{
			VSpinEdit.this.clampToRange( false );
			super.processComponentKeyEvent( keyEvent );
		}
		
		/**
		 * Every text change, including those made by addToValue and clamping, runs the spinner's
		 * update and notification.
		 */
		public void setText( String value )
		{
			super.setText( value );
			VSpinEdit.this.updateEditorAction();
		}
		
	}
	
	@Override
	protected JComponent createEditor( SpinnerModel model )
	{
		// The model is ignored; getNumEditor relies on this editor type for its cast.
		return new VSpinEditField();
	}
	
	protected void prepare()
	{
		// Arrow keys reuse the button handlers, then clear the pressed flag so the thread stops
		// after one step.
		getNumEditor().addKeyListener( new KeyAdapter()
		{
			public void keyPressed( KeyEvent e )
			{
				if ( shouldPressUpButton( e ) ) 
				{
					upButton__mousePressed( null );
					mousePressed_ = false;
				}
				else if ( shouldPressDownButton ( e ) )
				{
					downButton__mousePressed( null );
					mousePressed_ = false;
				}
			}
		});
	}
	
	protected boolean shouldPressUpButton( KeyEvent e )
	{
		return e.getKeyCode() == KeyEvent.VK_UP;
	}

	protected boolean shouldPressDownButton( KeyEvent e )
	{
		return e.getKeyCode() == KeyEvent.VK_DOWN;
	}
	
	protected void updateEditorAction()
	{
		// Both bounds are enforced here. If clamping rewrites the text through setText, the nested
		// call fires and records the clamped value first, so this call then sees no change and
		// does not fire twice.
		clampToRange( true );
		double newValue = getNumEditor().getParsedValue();
		if ( oldValue_ != newValue )
		{
			fireStateChanged();
			oldValue_ = newValue;
		}
	}

	public void addChangeListener( ChangeListener listener )
	{
		listenerList.add( ChangeListener.class, listener );
	}
  	
  	public void removeChangeListener(ChangeListener listener)
  	{
  		listenerList.remove( ChangeListener.class, listener );
  	}
  	
  	public void requestFocus()
  	{
  		super.requestFocus();
  		getNumEditor().requestFocus();
  	}

  	protected void fireStateChanged()
  	{
  		Object[] listeners = listenerList.getListenerList();
  		
  		// The listener list stores class and listener in pairs, so the walk steps by two from the
  		// end and notifies the most recently added listener first.
  		for ( int i = listeners.length-2; i >= 0; i -= 2 ) 
  		{
  			if ( listeners[i] == ChangeListener.class ) 
  			{
  				if ( changeEvent == null )
  				{
  					changeEvent = new ChangeEvent(this);
  				}
  				
  				( ( ChangeListener ) listeners[ i + 1 ] ).stateChanged( changeEvent );
  			}          
  	    }
  	}
  	
  	public void setIntegerDigits( int n )
  	{
  		getNumEditor().setIntegerDigits( n );
  	}
  	
  	public void setLongValue( long lValue )
  	{
  		getNumEditor().setLongValue( lValue );
  	}
  	
  	public void setDoubleValue( double dValue )
  	{
  		getNumEditor().setDoubleValue( dValue );
  	}
  	
  	/**
  	 * Sets the value as a double or, when not fractional, as a truncated long.
  	 */
  	public void setValue( double dValue )
  	{
  		// A cast truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
  		if ( isFractional() )
  			setDoubleValue( dValue );
  		else
  			setLongValue( (long) dValue );
  	}
  	
  	public void setValue( Object value )
  	{
  		// In fractional mode the object must be a Double or the cast throws ClassCastException;
  		// otherwise any Number is accepted.
  		if ( isFractional() )
  			setDoubleValue( ( Double ) value );
  		else
  			setLongValue( ( ( Number ) value ).longValue() );
  	}
  	
  	public void setEnabled( boolean enabled )
  	{
  		super.setEnabled( enabled );
  		// Also applies the state to the child components, such as the editor and the buttons.
  		VUtilityFunctions.setEnabledRecursively( this, enabled, false );
  	}  	
  	
  	/**
  	 * <p>If true, allow negative values of the number in the edit field,
  	 * otherwise only values no less than 0 are allowed.</p>
  	 * 
  	 * @param allowNegative
  	 */
  	public void setAllowNegative( boolean allowNegative )
  	{
  		getNumEditor().setAllowNegative( allowNegative );
  	}
  	
	/**
	 * <p>
	 * If true, allow zero values when negative values are not allowed.
	 * Otherwise, if no negative values are allowed, then zero is treated as
	 * the left boundary and no zero value is allowed.
	 * </p>
	 * 
	 * @param allowZeroWhenNonNegative
	 */
  	public void setAllowZeroWhenNonNegative( boolean allowZeroWhenNonNegative )
  	{
  		getNumEditor().setAllowZeroWhenNonNegative( allowZeroWhenNonNegative );
  	}
  	
	public void setFractional( boolean isFractional )
  	{
		// modify the minValue and maxValue if neccessary
		if( getNumEditor().isFractional() != isFractional )
		{
			if( ! isFractional )
			{
				// Switching to whole numbers rounds the stored bounds, for example 2.6 to 3.
				minValue_ = UtilityFunctions.roundToNearest( minValue_, 1 );
				maxValue_ = UtilityFunctions.roundToNearest( maxValue_, 1 );
			}
			
  		getNumEditor().setFractional( isFractional );
		}
  	}
  	
  	/**
  	 * <p>Specifies the number of digits to be displayed</p>
  	 * 
  	 * @param n The number of digits to be displayed
  	 */
  	public void setFractionDigits( int n )
  	{
  		getNumEditor().setFractionDigits( n );
  	}
	
	/**
	 * @return Returns the mousePressed_.
	 */
	boolean isMousePressed()
	{
		return mousePressed_;
	}
	
	/**
	 * @param delta The delta_ to set.
	 */
	public void setDelta( double delta )
	{
		delta_ = delta;
	}
	
	public double getDelta()
	{
		return delta_;
	}
	
	public void upButton__mousePressed( MouseEvent e )
	{
		// Any selection is collapsed to its start before stepping.
		requestFocus();
		if ( getNumEditor().getSelectionStart() != getNumEditor().getSelectionEnd() )
			getNumEditor().setSelectionEnd( getNumEditor().getSelectionStart() );
		mousePressed_ = true;
		// Each press starts its own thread, which runs until mousePressed_ is cleared.
		new AddingThread( this, delta_ ).start();
	}
	
	public void upButton__mouseReleased( MouseEvent e )
	{
		mousePressed_ = false;
	}
	   
	public void downButton__mousePressed( MouseEvent e )
	{
		requestFocus();
		if ( getNumEditor().getSelectionStart() != getNumEditor().getSelectionEnd() )
			getNumEditor().setSelectionEnd( getNumEditor().getSelectionStart() );
		mousePressed_ = true;
		new AddingThread( this, -delta_ ).start();
	}
	
	public void downButton__mouseReleased( MouseEvent e )
	{
		mousePressed_ = false;
	}
	
	protected void addToValue( double value )
	{
		// The rules apply in order: negative to zero, zero to delta_, then minimum, then maximum.
		// With delta_ 1, negatives and zero disallowed, a value of 0.5 and a step of -1 give -0.5,
		// then 0.0, then 1.0.
		if ( getNumEditor().isFractional() )
		{
			double results = getDoubleValueToAdd();			
			// When the editor holds no number, the step itself becomes the new value.
			results = ( Double.isNaN( results ) ) ? value : results + value;

			if ( ! getNumEditor().isAllowNegative() && results < 0 )
				results = 0.0;
			if ( ! getNumEditor().isAllowZeroWhenNonNegative() && results == 0.0 )
				results = delta_;

			if ( isMinValueSet_ && checkMinMax_ && results < minValue_ )
				results = minValue_;
			if ( isMaxValueSet_ && checkMinMax_ && results > maxValue_ )
				results = maxValue_;
			
			getNumEditor().setDoubleValue( results );
		}
		else
		{
			// The sum is truncated, so 3 plus a step of 1.5 gives 4.
			long results = ( long ) ( getLongValueToAdd() + value );
			
			if ( ! getNumEditor().isAllowNegative() && results < 0 )
				results = 0;				
			if ( ! getNumEditor().isAllowZeroWhenNonNegative() && results == 0 )
				results = (long) delta_;

			if ( isMinValueSet_ && results < minValue_ )
				results = (long) minValue_;
			if ( isMaxValueSet_ && results > maxValue_ )
				results = (long) maxValue_;
			
			getNumEditor().setLongValue( results );
		}
	}
	
	public void setMaxValue( double mVal ) 
	{
		maxValue_ = mVal;
		// In whole-number mode the bound is rounded, then passed to the editor, and the current
		// value is clamped to it.
		if ( ! isFractional() )
			maxValue_ = UtilityFunctions.roundToNearest( maxValue_, 1 );
		
		isMaxValueSet_ = true;
		getNumEditor().setMaximumValue( maxValue_ );
		clampToRange(true);
	}
	
	public void setMinValue( double mVal ) 
	{
		minValue_ = mVal;
		if ( ! isFractional() )
			minValue_ = UtilityFunctions.roundToNearest( minValue_, 1 );
		
		isMinValueSet_ = true;
		getNumEditor().setMinimumValue( minValue_ );
		clampToRange(true);
	}
	
	public void setCheckMinMax( boolean check )
	{ 
		// When false, clampToRange and the fractional branch of addToValue skip the bounds.
		checkMinMax_ = check; 
	}
	
	public long getLongValue()
	{
		return getNumEditor().getLongValue();
	}
	
	public boolean doCheckMinMax() { return checkMinMax_; }
	
	public double getDoubleValue()
	{
		return getNumEditor().getDoubleValue();
	}
	
	public double getValueAsDouble()
	{
		// Long values are widened to double so callers get one numeric type in either mode.
		return ( isFractional() ) ? getDoubleValue() : getLongValue();
	}
	
	public Object getValue()
	{
		if ( isFractional() )
			return new Double( getDoubleValue() );
		return new Long( getLongValue() );
	}
	
	public VNumEditField getNumEditor()
	{
		// The cast holds because createEditor returns a VSpinEditField.
		return (VNumEditField) getEditor();
	}
	
	public boolean isFractional()
	{
		return getNumEditor().isFractional();
	}
	
	protected double getDoubleValueToAdd()
	{
		// Overridable hooks supplying the base value that a step is added to.
		return getNumEditor().getDoubleValue();
	}
	
	protected long getLongValueToAdd()
	{
		return getNumEditor().getLongValue();
	}
	
	// Pulls the edited value back to the max (and, if checkLow, the min) bound.
	private void clampToRange( boolean checkLow )
	{
		// The maximum is checked first, so when the bounds cross a value above the maximum is set
		// to it; setValue then rewrites the text, which runs updateEditorAction again.
		if( checkMinMax_ )
		{
			if ( isMaxValueSet_ && getNumEditor().getParsedValue() > maxValue_ )
				setValue( maxValue_ );
			else if ( checkLow && isMinValueSet_ && getNumEditor().getParsedValue() < minValue_ )
				setValue( minValue_ );
		}
	}
	
	/** 
	 * Forwards the focus listener registration to the number edit field.
	 */
	public synchronized void addFocusListener( FocusListener l )
	{
		// Focus listeners go to the editor, which is what receives focus; with no editor yet, the
		// listener is dropped.
		if ( this.getNumEditor() != null )
			this.getNumEditor().addFocusListener( l );
	}
	
	/** 
	 * Forwards the focus listener removal to the number edit field.
	 */
	public synchronized void removeFocusListener( FocusListener l )
	{
		// Removal mirrors addFocusListener so the same listener is removed from the editor.
		if ( this.getNumEditor() != null )
			this.getNumEditor().removeFocusListener( l );
	}
}
