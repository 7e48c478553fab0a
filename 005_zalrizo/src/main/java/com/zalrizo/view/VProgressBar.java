package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Color;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;

/**
 * JProgressBar implementation having extended functionality. 
 * <ul>
 * <li> textForeground - foreground color of the rendered text.
 * <li> textBackground - background color of the rendered text.
 * <li> forTableRendering - flag indicating that progress bar
 * has been configured as a table renderer. Changing this
 * property cause <code>indeterminate</code> to be <code>false</code>.
 * </ul>
 */
public class VProgressBar extends JProgressBar {

	private static final long serialVersionUID = 1L;

	/** Used when textBackground changes. */
	public static final String TEXT_BACKGROUND_PROPERTY = "textBackground";

	/** Used when textForeground changes. */
	public static final String TEXT_FOREGROUND_PROPERTY = "textForeground";

	/** Used when forTableRendering changes. */
	public static final String FOR_TABLE_RENDERING_PROPERTY = "forTableRendering";

	// Fields
	private Color textBackgroundColor;
	/**
	 * Both text colors stay null until they are set.
	 */
	private Color textForegroundColor;
	/**
	 * Starts false, so indeterminate mode is allowed by default.
	 */
	private boolean forTableRendering = false;
	
	
	/**
	 * Creates a horizontal progress bar
	 * that displays a border but no progress string.
	 * The initial and minimum values are 0,
	 * and the maximum is 100.
	 */
	public VProgressBar() {
		super();
	}

	/**
	 * Creates a horizontal progress bar
	 * with the specified minimum and maximum.
	 *
	 * @param min the minimum value of the progress bar
	 * @param max the maximum value of the progress bar
	 */
	public VProgressBar(int min, int max) {
		super(min, max);
	}

	/**
	 * Creates a horizontal progress bar
	 * with the specified model for the progress bar
	 *
	 * @param newModel the model of the progress bar 
	 */
	public VProgressBar(BoundedRangeModel  newModel) {
		super(newModel);
	}
		
	/**
	 * Creates a progress bar with the specified orientation, which can be 
	 * either <code>SwingConstants.VERTICAL</code> or 
	 * <code>SwingConstants.HORIZONTAL</code>.
	 *
	 * @param newOrient the desired orientation of the progress bar
	 * @param min the minimum value of the progress bar
	 * @param max the maximum value of the progress bar
	 * 
	 * @exception IllegalArgumentException if <code>orient</code> is an illegal
	 *		value
	 */
	public VProgressBar(int newOrient, int min, int max) {
		super(newOrient, min, max);
	}

	/**
	 * Creates a progress bar with the specified orientation.
	 *
	 * @param newOrient the desired orientation of the progress bar
	 */
	public VProgressBar(int newOrient) {
		super(newOrient);
	}

	/**
	 * Gets the text background color.
	 * @return text background color.
	 */
	public Color getTextBackground() {
		return textBackgroundColor;
	}
	
	/**
	 * Gets the text foreground color.
	 * @return text foreground color.
	 */
	public Color getTextForeground() {
		return textForegroundColor;
	}
	
	/**
	 * Gets the flag indicating that progress bar
	 * has been configured to be used as a table renderer.
	 * @return forTableRendering property.
	 */
	public boolean isForTableRendering() {
		return forTableRendering;
	}
	public void setForTableRendering(boolean forTableRenderer) {
		boolean oldValue = this.forTableRendering;
		// When the value is unchanged, no event, repaint or indeterminate change happens.
		if (this.forTableRendering != forTableRenderer) {
			this.forTableRendering = forTableRenderer;
			firePropertyChange(FOR_TABLE_RENDERING_PROPERTY, oldValue, this.forTableRendering);
			repaint();
			// The flag is set before indeterminate is cleared. setIndeterminate(false) never hits
			// the guard in the override, so switching table rendering on always ends with a
			// determinate bar.
			if (isIndeterminate()) {
				setIndeterminate(false);
			}
		}
	}
	/*
	 * Indeterminate mode is rejected while used for table rendering.
	 * @see javax.swing.JProgressBar#setIndeterminate(boolean)
	 */
	public void setIndeterminate(boolean newValue) {
		// Only enabling is rejected. Turning indeterminate mode off is always allowed.
		if (newValue && isForTableRendering()) {
			throw new IllegalArgumentException("Indeterminate mode is not supported when progress bar is used for table rendering.");
		}
		super.setIndeterminate(newValue);
	}
	

	/**
	 * Sets the text background color.
	 * @param color text background color.
	 */
	public void setTextBackground(Color color) {
		Color oldValue = this.textBackgroundColor;
		// The event and repaint are skipped when UtilityFunctions.propertiesEqual treats the old
		// and new colors as equal.
		if (! UtilityFunctions.propertiesEqual(oldValue, color)) {
			this.textBackgroundColor = color;
			firePropertyChange(TEXT_BACKGROUND_PROPERTY, oldValue, this.textBackgroundColor);
			repaint();
		}
	}

	/**
	 * Sets the text foreground color.
	 * @param color text foreground color.
	 */
	public void setTextForeground(Color color) {
		Color oldValue = this.textForegroundColor;
		if (! UtilityFunctions.propertiesEqual(oldValue, color)) {
			this.textForegroundColor = color;
			firePropertyChange(TEXT_FOREGROUND_PROPERTY, oldValue, this.textForegroundColor);
			repaint();
		}
	}
	
}
