package com.zalrizo.view;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;

public class ButtonPopupMenuSupport
	extends PopupMenuSupport
{
	/**
	 * Create a ButtonPopupMenuSupport for this button.
	 * 
	 * @param button the button that will display the popupMenu.
	 */
	public ButtonPopupMenuSupport(final JButton button) {
		this(button, false);
	}

	/**
	 * Create a ButtonPopupMenuSupport for this button and specify whether or not a
	 * down arrow should be shown.
	 * 
	 * @param button the button that will display the popupMenu.
	 * @param showDownArrow whether or not a down arrow should be shown.
	 */
	public ButtonPopupMenuSupport(final JButton button, boolean showDownArrow)
	{
		super(button, showDownArrow);
		installMargin();
	}

	protected JButton getButton()
	{
		return (JButton) getComponent();
	}

	/**
	 * With a down arrow, the left margin becomes LEFT_MARGIN and the right margin the arrow width,
	 * so the text keeps clear of the arrow.
	 */
	protected void installMargin() {
          Insets i = getButton().getMargin();

          if (shouldPaintDownArrow()) {
              Rectangle r = getDownArrowRectangle();
              i.left = LEFT_MARGIN;
              i.right = r.width;
          }

          getButton().setMargin(new Insets(i.top, i.left, i.bottom, i.right));
        }

	/**
	 * @see com.zalrizo.view.PopupMenuSupport#createMouseListener()
	 */
	@Override
	protected java.awt.event.MouseListener createMouseListener()
	{
		return new MouseListener();
	}

	/**
	 * @see com.zalrizo.view.PopupMenuSupport#createPopupMenuListener()
	 */
	@Override
	protected javax.swing.event.PopupMenuListener createPopupMenuListener()
	{
		return new PopupMenuListener();
	}

	/**
	 * Shifts the down arrow rectangle by the L&F's text shift offset while the
	 * button is pressed.
	 */
	@Override
	protected Rectangle getDownArrowRectangle()
	{
		Rectangle boundingRect = super.getDownArrowRectangle();
		JButton button = getButton();

		// The arrow shifts only while the model is both pressed and armed.
		boolean rollover = button.getModel().isPressed() && button.getModel().isArmed();
		boolean shiftArrow = true;

		// Styled buttons only shift the arrow when they have no style

		if (button instanceof VStyledButton)
			shiftArrow = (((VStyledButton) button).getStyle() == VStyledButton.ButtonStyle.NONE);

		// Move the arrow like the button content when the button is "pressed"

		if (rollover && shiftArrow)
		{
			// The look and feel must define Button.textShiftOffset as an Integer; a missing key
			// throws NullPointerException on unboxing.
			int buttonShift = (Integer) UIManager.get("Button.textShiftOffset");
			boundingRect.x += buttonShift;
			boundingRect.y += buttonShift;
		}
		
		return boundingRect;
	}

	//
	// Inner classes that override the behaviour for the PopupMenuListener
	// and MouseListener
	//
	protected class PopupMenuListener
		extends PopupMenuSupport.PopupMenuListener
	{
		/**
		 * Ensure that the ButtonModel has correct value for the popup state
		 */
		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
		{
			// A pressed button is released and leaves the rollover state,
			// otherwise the button is put into the rollover state.

			if (getButton().getModel().isPressed()) {
                getButton().getModel().setPressed(false);
                getButton().getModel().setRollover(false);
            } else {
                // A button that was not pressed stays highlighted after the popup closes.
                getButton().getModel().setRollover(true);
            }
		}
	}

	/**
	 * Ensure that the ButtonModel has correct value for the popup state
	 */
	protected class MouseListener
		extends PopupMenuSupport.MouseListener
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			// A press while the popup shows only releases the model. It does not run the inherited
			// press handling.
			if (getPopupMenu().isShowing())
				getButton().getModel().setPressed(false);
			else
				super.mousePressed(e);
		}

		/**
		 * Always leave the button model set to "pressed" when the popup
		 * is shown. This will make the button appear pressed.
		 */
		@Override
		public void mouseReleased(MouseEvent e)
		{
			// The inherited release handling is never called here.
			if (getPopupMenu().isShowing())
				getButton().getModel().setPressed(true);
		}

		/**
		 * If there is a popup menu, leave the model "pressed" ...
		 */
		@Override
		public void mouseEntered(MouseEvent e)
		{
			if (!getPopupMenu().isShowing())
				getButton().getModel().setPressed(false);
		}

		/**
		 * If there is a popup menu, force the model to "rollover" so
		 * any pressed property of the mouse button will not affect
		 * the model.
		 */
		@Override
		public void mouseExited(MouseEvent e)
		{
			if (getPopupMenu().isShowing())
			{
				getButton().getModel().setRollover(true);
				getButton().getModel().setPressed(true);
			}
		}
	}
}
