/*
 * Repaints every showing window when the active window is closed, deactivated or iconified.
 * initialize registers a focus-manager listener on the activeWindow property. Each window that
 * becomes active then gets one shared window listener, which walks all application windows and
 * repaints those on screen.
 */
package com.zalrizo.view;

import com.zalrizo.util.IInitializer;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Creates property change listener to repaint other windows after closing current active window.
 */
public class ExtraWindowRepainter implements IInitializer
{
	/**
	 * Inner WindowListener that performs repaint after window is deactivated, iconified or closed
	 */
	WindowListener wl = new WindowAdapter()
	{
		public void windowClosed(WindowEvent e)
		{
			repaintShowingWindows();
		}

		public void windowDeactivated(WindowEvent e)
		{
			repaintShowingWindows();
		}

		public void windowIconified(WindowEvent e)
		{
			repaintShowingWindows();
		}
		
		/**
		 * Inner method that repaints all currently showing windows
		 *
		 */
		private void repaintShowingWindows()
		{
			// Frame.getWindows is the static Window.getWindows, so this covers dialogs and other
			// application windows, not only frames.
			Window[] wnds = Frame.getWindows();
			for (Window window : wnds)
			{
				if (window.isShowing()) 
				{
					window.repaint();
					// Titles are printed to standard output only for frames and dialogs; other
					// window types are repainted without output.
					if (window instanceof Frame)
						System.out.println("Repainting " + ((Frame)window).getTitle());
					else if (window instanceof Dialog)
					{
						System.out.println("Repainting " + ((Dialog)window).getTitle());
					} 					
				}
			}
		}		
	};
	
	public void initialize()
	{
		KeyboardFocusManager.getCurrentKeyboardFocusManager().
			addPropertyChangeListener("activeWindow", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e)
			{
				// Removing before adding keeps the shared listener registered once, however often
				// the same window becomes active again; non-window values such as null are
				// ignored.
				if (e.getNewValue() instanceof Window)
				{
					((Window)e.getNewValue()).removeWindowListener(wl);
					((Window)e.getNewValue()).addWindowListener(wl);
				}
			}
		});		
	}
}
