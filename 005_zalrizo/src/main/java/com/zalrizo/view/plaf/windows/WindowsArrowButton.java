package com.zalrizo.view.plaf.windows;

import java.awt.Graphics;

import javax.swing.plaf.basic.BasicArrowButton;

// An arrow button which paints nothing.
class WindowsArrowButton extends BasicArrowButton
{
	public WindowsArrowButton(int direction)
	{
		super(direction);
	}

	/**
	 * Paints nothing at all, neither border nor arrow, but still takes space and mouse input.
	 */
	public void paint(Graphics g)
	{
	}

}
