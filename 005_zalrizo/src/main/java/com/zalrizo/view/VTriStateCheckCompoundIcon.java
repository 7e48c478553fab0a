package com.zalrizo.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/** Creates icons that display a Tri-state Check of varible sizes. Subclasses may
    be used for more control over how sub parts of the state are displayed. */
public class VTriStateCheckCompoundIcon implements Icon {
	/**
	 * Pixels the check box is drawn smaller than checkSize. With checkSize 16 the box and the
	 * check span 11 pixels.
	 */
	private static final int CHECK_INSET = -5;
	/**
	 * Static, so every instance shares one check size and one user icon offset. -1 means not yet
	 * computed.
	 */
	private static int checkSize   = -1;
	private static int userIconOffset = -1;
	private Icon userIcon;
	private BooleanListState userData;
	private StyleSettings style;
	
	/** Uses an unselected state with black on white style. */
	public VTriStateCheckCompoundIcon() {
		this(new BooleanListState(false, false), new StyleSettings(Color.BLACK, Color.WHITE));
	}
	/** No user icon will be used. */
	public VTriStateCheckCompoundIcon(BooleanListState userData, StyleSettings style) {
		this(null, userData, style);
	}
	/** The check and icon sizes are computed once, from the first icon created. */
	public VTriStateCheckCompoundIcon(Icon userIcon, BooleanListState userData, StyleSettings style) {
		setUserIcon(userIcon);
		setUserData(userData);
		setStyle(style);
		
		// Only the first instance created sets the sizes. Later instances keep them, even if their
		// user icon has another height.
		if (checkSize == -1) {
			// Without a user icon the size is 16. The user icon then starts at 16 plus the look
			// and feel's check box text gap.
			checkSize = (userIcon != null) ? userIcon.getIconHeight() : 16;
			userIconOffset = checkSize +
				UIManager.getInt("CheckBox.textIconGap");
		}
	}
	/* Sets the user icon.
		@param icon If <code>null</code>, it's ok & means no user icon is used. */
	public void setUserIcon(Icon icon) {
		this.userIcon = icon;
	}
	public void setUserData(BooleanListState userData) {
		this.userData = userData;
	}
	public void setStyle(StyleSettings style) {
		this.style = style;
	}
	/* Implements the javax.swing.Icon interface to do the actual configuration
		of the icon based on the userData. */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(this.style.getForeground());
		
		// draw the empty check box --------------------------------------------
		g.drawRect(2, 2+y, checkSize + CHECK_INSET, checkSize + CHECK_INSET);
		
		// draw the check --------------------------------------------------
		if (userData.isSelected()) {
			// A partial selection draws the check in a colour mixed from foreground and
			// background. A full selection uses the foreground.
			g.setColor(userData.isPartiallySelected() ? 
				VColorUtilities.getColorOfRange(this.style.getForeground(), this.style.getBackground(), .6) :
				this.style.getForeground() );
			// With checkSize 16, midX is 8. Each stroke is drawn twice, at x 5 and x 6, to make it
			// two pixels thick.
			int midX = checkSize / 2;
			g.drawLine(5, midX-1 +y, 5, checkSize+CHECK_INSET +y);
			g.drawLine(5, checkSize+CHECK_INSET +y,
					checkSize+CHECK_INSET, 5 +y);
			g.drawLine(6, midX +y, 6, checkSize+CHECK_INSET +y);
			g.drawLine(6, checkSize+CHECK_INSET +y,
					checkSize+CHECK_INSET, 6 +y);
		}  // end if ---------------------------------------------------------
		
		// draw the user's icon
		if (userIcon != null) userIcon.paintIcon(c, g, userIconOffset, y);
		
	}

	/** x dimension of the entire icon */
	@Override
	public int getIconWidth() {
			// Even without a user icon the width includes the gap after the check.
			return userIconOffset +
				((userIcon != null) ? userIcon.getIconWidth() : 0);
	}

	/** y dimension of the entire icon */
	@Override
	public int getIconHeight() {
		// Height is the shared check size, not the user icon's own height.
		return checkSize;
	}
} // end VTriStateCheckCompoundIcon
