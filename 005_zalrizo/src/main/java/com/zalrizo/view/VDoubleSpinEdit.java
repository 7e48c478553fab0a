package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeListener;

/**
 * Panel around a two-level spinner. The outer spinner defaults to a step of 0.1, and its editor is
 * an inner spinner that defaults to a step of 1.0. Almost every call is delegated to the outer
 * spinner, which forwards limits and listeners to the inner one.
 */
public class VDoubleSpinEdit extends JPanel {

	/**
	 * Constructor
	 */
	public VDoubleSpinEdit() {
		// BorderLayout lets the single spinner added in prepare fill the panel.
		super ( new BorderLayout() );
		prepare ();
	}

	/**
	 * Sets value
	 * @param v
	 */
	public void setValue ( double v ) {
		outerSpinner.setDoubleValue ( v );
	}

	/**
	 * Gets value
	 * @return
	 */
	public double getValue() {
		return outerSpinner.getDoubleValue();
	}

	/**
	 * Sets the number increment value for the inner spinner
	 * @param v
	 */
	public void setInnerIncrement ( double v ) {
		outerSpinner.setInnerDelta ( v );
	}

	/**
	 * Gets the number increment value for the inner spinner
	 */
	public double getInnerIncrement() {
		return outerSpinner.getInnerDelta ();
	}

	/**
	 * Sets the number increment value for the outer spinner
	 * @param v
	 */
	public void setOuterIncrement ( double v ) {
		outerSpinner.setDelta ( v );
	}

	/**
	 * Gets the number increment value for the outer spinner
	 */
	public double getOuterIncrement () {
		return outerSpinner.getDelta ();
	}

	/**
	 * Sets minimum value of numeric editor
	 * @param v
	 */
	public void setMinValue ( double v ) {
		outerSpinner.setMinValue ( v );
	}

	/**
	 * Sets maximum value of numeric editor
	 * @param v
	 */
	public void setMaxValue ( double v ) {
		outerSpinner.setMaxValue ( v );
	}

	/**
	 * Gets minimum value of numeric editor
	 */
	public double getMinValue() {
		return outerSpinner.getNumEditor ().getMinimumValue ();
	}

	/**
	 * Gets maximum value of numeric editor
	 */
	public double getMaxValue() {
		return outerSpinner.getNumEditor ().getMaximumValue ();
	}

	/**
	 * Sets flag of allowing negative values
	 * @param v
	 */
	public void setAllowNegative ( boolean v ) {
		outerSpinner.setAllowNegative ( v );
	}

	/**
	 * Sets flag of allowing zero values
	 * @param v
	 * @see #setAllowNegative(boolean)
	 */
	public void setAllowZeroWhenNonNegative ( boolean v ) {
		outerSpinner.setAllowZeroWhenNonNegative ( v );
	}

	/**
	 * Sets flag of validation restrictions of minimum and maximum values.
	 * @param v
	 */
	public void setValidateMinAndMax ( boolean v ) {
		outerSpinner.setValidateMinAndMax ( v );
	}

	/**
	 * Sets flag of checking of min/max value.
	 * @param v
	 */
	public void setCheckMinMax ( boolean v ) {
		outerSpinner.setCheckMinMax ( v );
	}

	/**
	 * Sets the number of fraction digits
	 * @param v
	 */
	public void setFractionDigits ( int v ) {
		outerSpinner.setFractionDigits ( v );
	}

	/**
	 * Gets the numeric editor
	 */
	public VNumEditField getNumEditor () {
		return outerSpinner.getNumEditor ();
	}

	/**
	 * Returns true is value in editor is empty.
	 * @return
	 */
	public boolean isEmpty () {
		String text = getNumEditor ().getTextInEditor ();
		// A null text or one holding only whitespace both count as empty.
		return text == null || text.trim ().isEmpty ();
	}

	/**
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	public void setEnabled ( boolean v ) {
		// Disabling a Swing container does not disable its children, so the spinner must be
		// switched as well.
		super.setEnabled ( v );
		outerSpinner.setEnabled ( v );
	}

	/**
	 * Adds change listener.
	 * @param l
	 */
	public void addChangeListener ( ChangeListener l ) {
		outerSpinner.addChangeListener ( l );
	}

	/**
	 * Removes change listener.
	 * @param l
	 */
	public void removeChangeListener ( ChangeListener l ) {
		outerSpinner.removeChangeListener ( l );
	}

	public synchronized void addMouseListener(MouseListener listener) {
		// The listener is registered on the panel and on the spinners, so clicks landing on any
		// nested level reach it. Removal must cover the same levels.
		super.addMouseListener ( listener );
		outerSpinner.addMouseListener ( listener );
	}


	public synchronized void removeMouseListener(MouseListener listener) {
		super.removeMouseListener ( listener );
		outerSpinner.removeMouseListener ( listener );
	}

	/**
	 * Creates the outer spinner and places it into the panel.
	 */
	protected void prepare () {

		outerSpinner = new OuterSpinner ();
		add ( outerSpinner, BorderLayout.CENTER );
	}

	/**
	 * private fields
	 */
	private OuterSpinner outerSpinner;

	/**
	 * Underlying spin edit component
	 *
	 */
	private static class Spinner extends VSpinEdit {

		/**
		 * Constructor.
		 * @param shiftInverted
		 */
		public Spinner(boolean shiftInverted) {
			super ( true );
			this .shiftInverted = shiftInverted;
		}

		/**
		 * @see com.zalrizo.view.VSpinEdit#shouldPressUpButton(java.awt.event.KeyEvent)
		 */
		protected boolean shouldPressUpButton(KeyEvent e) {
			// The superclass decision is further restricted by Shift. With shiftInverted true the
			// key works only while Shift is down; with false it works only while Shift is up.
			return super.shouldPressUpButton ( e ) && ( shiftInverted ? e.isShiftDown() : !e.isShiftDown() );
		}

		/**
		 * @see com.zalrizo.view.VSpinEdit#shouldPressDownButton(java.awt.event.KeyEvent)
		 */
		protected boolean shouldPressDownButton(KeyEvent e) {
			return super.shouldPressDownButton ( e ) && ( shiftInverted ? e.isShiftDown() : !e.isShiftDown() );
		}

		/**
		 * Flag whether Shift should be pressed to accomplish some action.
		 */
		private boolean shiftInverted;

		/**
		 * serial version UID
		 */
		private static final long serialVersionUID = -129287888787573317L;
	}

	/**
	 * Outer spinner.
	 */
	private static class OuterSpinner extends Spinner {

		/**
		 * Constructor.
		 */
		public OuterSpinner() {
			// True means this spinner steps on Shift plus arrow, while the inner one, created with
			// false, steps on the plain arrow.
			super ( true );
			setDelta(0.1);
		}

		/**
		 * Sets increment value of inner spinner.
		 * @param v
		 */
		public void setInnerDelta ( double v ) {
			getInnerSpinner ().setDelta ( v );
		}

		/**
		 * Gets increment value of inner spinner.
		 * @return
		 */
		public double getInnerDelta () {
			return getInnerSpinner ().getDelta ();
		}

		/**
		 * @see java.awt.Container#getPreferredSize()
		 */
		public Dimension getPreferredSize() {
			return addInsets ( super.getPreferredSize() );
		}

		/**
		 * @see java.awt.Container#getMinimumSize()
		 */
		public Dimension getMinimumSize() {
			return addInsets ( super.getMinimumSize() );
		}

		/**
		 * Adds insets to outer dimension.
		 * @param dim
		 * @return
		 */
		private Dimension addInsets ( Dimension dim ) {
			// super.getInsets is required here, because the overridden getInsets always reports
			// zero and would add nothing.
			Insets insets = super.getInsets();
			if ( insets != null )
				dim = new Dimension(
					dim.width + insets.left + insets.right,
					dim.height + insets.top + insets.bottom );
			return dim;
		}

		/**
		 * @see java.awt.Component#getInsets()
		 */
		public Insets getInsets() {
			// Reports zero insets so the contents are laid out over the full bounds. The real
			// border insets are added to the preferred and minimum sizes in addInsets.
			return insets_;
		}

		/**
		 * @see javax.swing.JComponent#getInsets(java.awt.Insets)
		 */
		public Insets getInsets(Insets insets) {
			// The argument is ignored. The returned object is shared by all instances, so callers
			// must not modify it.
			return insets_;
		}

		/**
		 * @see com.zalrizo.view.VSpinEdit#setMinValue(double)
		 * @param v
		 */
		public void setMinValue ( double v ) {
			// The range goes to both levels so the inner editor enforces the same limits.
			super.setMinValue ( v );
			getInnerSpinner ().setMinValue ( v );
		}


		/**
		 * @see com.zalrizo.view.VSpinEdit#setMaxValue(double)
		 * @param v
		 */
		public void setMaxValue ( double v ) {
			super.setMaxValue ( v );
			getInnerSpinner ().setMaxValue ( v );
		}

		/**
		 * @see com.zalrizo.view.VSpinEdit#setCheckMinMax(boolean)
		 * @param v
		 */
		public void setCheckMinMax ( boolean v ) {
			super.setCheckMinMax ( v );
			getInnerSpinner ().setCheckMinMax ( v );
		}

		/**
		 * Adds change listener.
		 * @param l
		 */
		public void addChangeListener ( ChangeListener l ) {
			// Change listeners attach only to the inner spinner; this outer spinner never notifies
			// them itself.
			getInnerSpinner ().addChangeListener ( l );
		}

		/**
		 * Removes change listener.
		 * @param l
		 */
		public void removeChangeListener ( ChangeListener l ) {
			getInnerSpinner ().removeChangeListener ( l );
		}

		public synchronized void addMouseListener(MouseListener listener) {
			super.addMouseListener ( listener );
			getInnerSpinner ().addMouseListener ( listener );
		}

		public synchronized void removeMouseListener(MouseListener listener) {
			super.removeMouseListener ( listener );
			getInnerSpinner ().removeMouseListener ( listener );
		}

		/**
		 * @see com.zalrizo.view.VSpinEdit#getNumEditor()
		 */
		public VNumEditField getNumEditor() {
			return getInnerSpinner ().getNumEditor ();
		}

		/**
		 * @see com.zalrizo.view.VSpinEdit#createEditor(javax.swing.SpinnerModel)
		 * @param model
		 * @return
		 */
		protected JComponent createEditor(SpinnerModel model) {
			// The inner spinner serves as this spinner's editor component.
			return getInnerSpinner ();
		}

		/**
		 * Obtains inner spinner (by lazy instantiating it if not yet created).
		 * @return
		 */
		public Spinner getInnerSpinner () {
			// Lazy creation lets this be called before this constructor body runs. The field has
			// no initializer, so a spinner created then is kept.
			if ( innerSpinner == null ) {
				innerSpinner = new Spinner ( false );
				innerSpinner.setDelta ( 1.0f );
			}
			return innerSpinner;
		}

		/**
		 * private fields.
		 */
		private Spinner innerSpinner;
		private static final Insets insets_ = new Insets ( 0, 0, 0, 0 );
		
		/**
		 * serial version UID
		 */
		private static final long serialVersionUID = 1769868060007652998L;
	}
	
	/**
	 * Test method
	 * @param args
	 */
	public static void main(String[] args) {
		// Manual test that shows the editor in a frame.
		VUtilityFunctions.setOwnLookAndFeel ( VUtilityFunctions.WINDOWS_LF );
		JFrame test = new JFrame ( "Test" );
		VDoubleSpinEdit combo = new VDoubleSpinEdit ();
		test.getContentPane().add ( combo );
		test.pack ();
		test.setDefaultCloseOperation ( WindowConstants.EXIT_ON_CLOSE );
		test.setVisible ( true );
	}

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = -5255656970476359864L;
}
