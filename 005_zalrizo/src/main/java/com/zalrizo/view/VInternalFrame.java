/*
 * Provides an internal frame that takes a sequence number from a class-wide counter when it is
 * built and shows that number as a title prefix, such as "3. Report". The constructor raises the
 * shared count, turns on the standard window decorations, installs the iconify and deiconify
 * listeners, and registers the frame with the memory monitor when a diagnostics center exists.
 * resetFrameCount restarts the numbering, so frames made afterwards can reuse numbers that live
 * frames still hold. Focus restoring, selecting and closing wrap the Swing calls so that a veto
 * becomes a false result or is ignored.
 */
package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;

import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * VInternalFrame -- Internal Frame with a numbered title.
 */
public class VInternalFrame extends JInternalFrame
{
	private static final long	serialVersionUID	= 1L;

	public static String	WINDOW_TYPE			= "simple_window";

	//
	// Counting the Number of Instances
	//
	protected static int	framesCount			= 0;
	/**
	 * Assigned once from framesCount in the constructor and never changed afterwards; it prefixes
	 * the title and is the key for getFrameByWindowNumber.
	 */
	protected int			frameNumber;

	/**
	 * Constructor.
	 */
	public VInternalFrame()
	{
		// framesCount is static, so every instance shares this increment: the first frame after a
		// reset gets 1, the next gets 2.
		this.framesCount++;
		this.frameNumber = this.framesCount;

		this.setClosable(true);
		this.setMaximizable(true);
		this.setIconifiable(true);
		this.setResizable(true);
		// The initial title is only the number and separator, for example "4. "; setNumberedTitle
		// later appends the text.
		this.setTitle( "" + this.frameNumber + ". " );
		if (ViewSystem.getApplicationLogoImage() != null)
		{
			this.setFrameIcon( new ImageIcon( ViewSystem.getApplicationLogoImage() ) );
		}

		try
		{
			// Listener setup is declared to throw Exception, and a failure is only printed, so
			// construction still completes.
			this.addInternalFrameListeners();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Memory tracking happens only when a diagnostics center is present.
		if(GlobalSystem.getDiagnosticsCenter() != null) {
			GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().trackObject(this);
		}
	}

	/*
	 * To avoid the activation of the frame when the application main frame have lost completely
	 * the current focus
	 * 
	 * @see javax.swing.JInternalFrame#restoreSubcomponentFocus()
	 */
	@Override
	public void restoreSubcomponentFocus()
	{
		// Only the enclosing top-level JFrame counts; when another window or no window is active,
		// focus is not restored, so this frame does not pull focus away.
		Container frame = SwingUtilities.getAncestorOfClass( JFrame.class, VInternalFrame.this );
		KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Window w = fm.getActiveWindow();
		if (w == frame)
		{
			super.restoreSubcomponentFocus();
		}
	}

	/**
	 * Sets the title of the frame. Differs from superclass <code>setTitle()</code> in that it adds the ordered number
	 * of this frame to the title.
	 */
	public void setNumberedTitle( String title )
	{
		// Uses super.setTitle with the stored number, so frame 3 titled "Notes" shows "3. Notes".
		super.setTitle( "" + this.frameNumber + ". " + title );
	}

	/**
	 * Returns the number of this frame in relation to the other instances.
	 */
	public int getFrameNumber()
	{
		return this.frameNumber;
	}

	/**
	 * Returns the number of frames created since the last reset.
	 */
	public static int getFrameCount()
	{
		return framesCount;
	}

	/**
	 * Reset the frame count -- to be used when all frames are closed.
	 */
	public static void resetFrameCount()
	{
		// Numbers held by frames that are still open stay as they are, so later frames can repeat
		// them; VInternalFramesManager calls this once no frame is open.
		framesCount = 0;
	}

	/**
	 * Add InternalFrameListener(s).
	 */
	private void addInternalFrameListeners() throws Exception
	{
		this.addInternalFrameListener( new InternalFrameAdapter()
		{
			public void internalFrameIconified( InternalFrameEvent e )
			{
				this_internalFrameIconified( e );
			}

			public void internalFrameDeiconified( InternalFrameEvent e )
			{
				this_internalFrameDeiconified( e );
			}

		} );
	}

	// ---------------------------------- Listeners ---------------------------------- //

	/* internalFrameIconified. */
	void this_internalFrameIconified( InternalFrameEvent e )
	{
		// The desktop icon shows only a short label, so the full title is exposed as its tooltip.
		this.getDesktopIcon().setToolTipText( this.getTitle() );
	}

	/* internalFrameDeiconified. */
	void this_internalFrameDeiconified( InternalFrameEvent e )
	{
		// Raises the restored frame above the other frames in its layer.
		this.toFront();
	}

	// ---------------------------------- Public Methods ---------------------------------- //

	/**
	 * Closes this frame. Sets <code>isClosed()</code> to true. Fires VetoableChange event in the process -- so change
	 * listeners can veto the closing.
	 */
	public void close()
	{
		try
		{
			// setClosed fires a vetoable change; on a veto the frame stays open and the method
			// returns without any report.
			this.setClosed( true );
		}
		catch (PropertyVetoException pve)
		{
			//closing was vetoed -- leave the frame open
		}
	}
	
	/**
	 * Selects this frame.
	 */
	public boolean select()
	{
		try
		{
			// If selection is vetoed, focus is not requested and the method returns false.
			this.setSelected( true );
			this.requestFocusInWindow();
			return true;
		}
		catch (PropertyVetoException pve)
		{
			pve.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Deselects this frame.
	 */
	public boolean deselect()
	{
		try
		{
			this.setSelected( false );
			return true;
		}
		catch (PropertyVetoException pve)
		{
			pve.printStackTrace();
			return false;
		}
	}
}
