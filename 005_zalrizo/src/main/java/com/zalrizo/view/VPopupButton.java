package com.zalrizo.view;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Button having a popup menu. The popup menu is available through the
 * <code>popupMenu</code> property and can be opened with {@link #openPopupMenu()}.
 */
public class VPopupButton extends VStyledButton {

	private static final long serialVersionUID = 1L;

	private PopupMenuSupport popupSupport;
	
	public VPopupButton() {
		// The cast selects the String constructor, because a bare null would match both the String
		// and the Icon overloads.
		this((String)null);
	}

	public VPopupButton(String text) {
		this(text, null);
	}

	public VPopupButton(Icon icon) {
		this(null, icon);
	}

	public VPopupButton(String text, Icon icon) {
		this(text, icon, false);
	}

	public VPopupButton(String text, Icon icon, boolean isPopupArrowPainted) {
		super(text);
		setIcon(icon);
		// popupSupport is used without null checks by paint and the popup accessors, so an
		// overriding createPopupMenuSupport must return non-null.
		popupSupport = createPopupMenuSupport(isPopupArrowPainted);
	}

	/**
	 * Lets the popup menu support paint its part after super paint is done.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		// The popup support paints after the button, so its part is drawn on top of the button's
		// content.
		popupSupport.paint(g);
	}
	
	public JPopupMenu getPopupMenu() {
		return popupSupport.getPopupMenu();
	}
	
	public void openPopupMenu() {
		popupSupport.openPopupMenu();
	}
	
	/**
	 * Creates the PopupMenuSupport class which adds the ability to have a ButtonPopupMenu.
	 * This method can be overriden in order to provide a custom PopupMenuSupport.
	 * The clients should not call this method directly.
	 * @param isPopupArrowPainted whether the popup arrow is painted.
	 * @return Creates the default popup menu support.
	 */
	protected PopupMenuSupport createPopupMenuSupport(boolean isPopupArrowPainted) {
		return new ButtonPopupMenuSupport(this, isPopupArrowPainted);
	}
}
