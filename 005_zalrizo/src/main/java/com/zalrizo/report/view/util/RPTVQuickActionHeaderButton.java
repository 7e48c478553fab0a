/*
 * Base for small rounded header buttons that open a popup menu built on demand by subclasses. The
 * constructor fixes size, style and look-and-feel colors. createPopupMenuSupport plugs in
 * ButtonDynamicPopupMenuSupport, whose create and prepare hooks call the subclass's
 * createDynamicPopupMenu and prepareDynamicPopupMenu. createNonHidingCheckBox supplies check-box
 * items for those menus that toggle on mouse release and log key and action events.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.view.ButtonPopupMenuSupport;
import com.zalrizo.view.PopupMenuSupport;
import com.zalrizo.view.VPopupButton;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/** <code>RPTVQuickActionHeaderButton</code> is a special button used in report view header to 
 *   provide quick action(like filtering or selecting).
 */
public abstract class RPTVQuickActionHeaderButton extends VPopupButton
{

	private static final long serialVersionUID = 1L;
	
	private static final String checkMarkIconPath = "classpath://com/zalrizo/report/view/util/images/CheckMark16.png";
	/**
	 * Loaded once when the class loads, at 16x16; subclasses use it as an overlay marker on their
	 * icon.
	 */
	protected static final ImageIcon CHECK_MARK_ICON = VUtilityFunctions.loadImageIcon(checkMarkIconPath, 16, 16);
	
	public RPTVQuickActionHeaderButton(Icon icon)
	{
		super(icon);
		setBorderPainted(false);
		setFocusPainted(false);
		setPreferredSize(new Dimension(20, 20));
		setStyle(VStyledButton.ButtonStyle.ROUNDED);
		putClientProperty("opacity", 0.9f);
		putClientProperty("borderContrast", 70);
		putClientProperty("borderColor", UIManager.getColor("ReportHeader.quickButton.borderColor"));
		
		// The gradient is switched off and the flat background applied only when the look and feel
		// defines this color; otherwise the style's own painting stays.
		Color backColor = UIManager.getColor("ReportHeader.quickButton.background");
		if(backColor != null){
			setGradientEnabled(false);
			setBackground(backColor);
		}
	}
	
	@Override
	protected PopupMenuSupport createPopupMenuSupport(boolean paintArrow) {
	    // Ties the menu support to this button and forwards paintArrow as its draw-arrow flag.
	    return new ButtonDynamicPopupMenuSupport(this, paintArrow);
	}
	
	/**
	 * @return popup menu shown by button
	 */
	protected abstract JPopupMenu createDynamicPopupMenu();
	
	/**
	 * Prepare popup menu before being shown
	 */
	protected abstract void prepareDynamicPopupMenu();
	
	/**
	 * @return menu item with opposite from standard closing behavior and also with care of logging
	 */
	public static JCheckBoxMenuItem createNonHidingCheckBox(Action action) 
	{
		return new JCheckBoxMenuItem(action)
		{
			private static final long serialVersionUID = 1L;
			
			@Override
		    protected void processMouseEvent(MouseEvent e) {
		        // A release is turned straight into doClick and is not handed to the normal
		        // menu-item mouse handling, which is what keeps this item from closing the menu
		        // the way a standard item does.
		        if (e.getID() == MouseEvent.MOUSE_RELEASED) {
		            doClick();
		        } else {
		            super.processMouseEvent(e);
		        }
		    }
			
			@Override
			protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
				// The log call runs before, and regardless of the result of, the superclass
				// key-binding processing.
				ActionUtilities.logButtonActionIfNecessary(this, ks, condition);
				return super.processKeyBinding(ks, e, condition, pressed);
			}
			
			@Override
			protected void fireActionPerformed(ActionEvent event) {
				// Logged before the action listeners are notified.
				MenuUtilities.logCheckBoxActionEvent(this, event);
				super.fireActionPerformed(event);
			}
		};
	}
	
	/** Implemented interface for button which supports menu items({@link ButtonPopupMenuSupport}).
	  * Menu is dynamically created with providing refreshing functionality
	  */
	public class ButtonDynamicPopupMenuSupport extends ButtonPopupMenuSupport
	{
	    /**
	     * Non-static inner class, so each instance is bound to the enclosing button whose abstract
	     * hooks it calls.
	     */
	    public ButtonDynamicPopupMenuSupport(JButton button, boolean drawArrow) {
            super(button, drawArrow);
        }

		public ButtonDynamicPopupMenuSupport(JButton button) {
	        super(button);
	    }
	    @Override
	    protected JPopupMenu createPopupMenu() {
	        return RPTVQuickActionHeaderButton.this.createDynamicPopupMenu();
	    }
	    @Override
	    protected void preparePopupMenu() {
	        RPTVQuickActionHeaderButton.this.prepareDynamicPopupMenu();
	    }
	}

}
