package com.zalrizo.view;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JRootPane;
import javax.swing.JWindow;

/** 
 * Base class for all JWindow windows. Provides for verification of
 * closing/hiding operations.
 */
public class VWindow extends JWindow
	{

	private static final long serialVersionUID = 1L;

	/** Tracks whether or not we're in check close or hide already. */
	private boolean inClosingCheck = false;

	/** Tracks whether or not the window can be closed or hidden. */
	private boolean closeAllowed = true;

	/** Constructs a new window attached to owner. */
	public VWindow(Window owner)
		{
		super(owner);
		} // constructor

	/** Overriden to check whether to close or hide the window. */
	@Override
	public void setVisible(boolean visible)
		{ // overriden to check whether to close or hide the window
		// Repeated calls for the current state are ignored, so the hide check does not run on an
		// already hidden window.
		if ( visible == isVisible() ) return;

		if ( visible ) super.setVisible(true);

		// make check to see if the window should really be hidden
		else
			{ // check whether to close or hide the window

			// Test if we are allowed to close or hide the window & operation is
			// not in progress already.
			boolean inChk = false; // assume method is already in progress
			// Reentrancy guard. If the handler itself hides or closes the window, the nested call
			// skips the handler. It reuses the closeAllowed left by the last finished check, which
			// is true at start.
			if ( !inClosingCheck )
				{
				inClosingCheck = true;
				inChk = true;
				closeAllowed = handleWindowBeingClosedOrHidden();
				} // end if

			// If allowed, then call the super class
			if ( closeAllowed ) super.setVisible(false);

			// Only the call that set the flag clears it, so a nested call cannot clear it early.
			if ( inChk ) inClosingCheck = false;
			} // check whether to close or hide the window

		} // overriden to check whether to close or hide the window

	/**
	 * Disposes of the resources used by this window & it's children
	 * @overrides dispose  in class java.awt.Window
	 */
	@Override
	public void dispose()
		{
		// The shortcut is removed before the window's resources are released.
		VUtilityFunctions.uninstallMoveUnderMousePointerShortcut(this);
		super.dispose();
		}

	/** Overriden to check whether to close or hide the window. */
	@Override
	protected void processWindowEvent(WindowEvent we)
		{ // overriden to check whether to close or hide the window
		// Only WINDOW_CLOSING can be vetoed. All other window events pass straight through.
		if ( we.getID() != WindowEvent.WINDOW_CLOSING )
			super.processWindowEvent(we);

		// make logical check to see if the window should really be closed
		else
			{ // check whether to close or hide the window

			// Test if we are allowed to close or hide the window && operation is
			// not in progress already.
			boolean inChk = false; // assume method is already in progress
			if ( !inClosingCheck )
				{
				inClosingCheck = true;
				inChk = true;
				closeAllowed = handleWindowBeingClosedOrHidden();
				} // end if

			// If allowed, then call the super class
			if ( closeAllowed ) super.processWindowEvent(we);

			if ( inChk ) inClosingCheck = false;
			} // check whether to close or hide the window

		} // overriden to check whether to close or hide the window

	/** Called before closing or hiding a window.
	 * Override this instead of any of the other methods where you want to
	 * perform a check before closing a window. Will not work if you override
	 * processWindowEvent or setVisible.
	 * @return true to allow window to close (the default); false to prevent. */
	protected boolean handleWindowBeingClosedOrHidden()
		{ // handleWindowBeingClosedOrHidden
		// The default allows every close and hide.
		return true; // allow to close (override this method to do more)
		} // handleWindowBeingClosedOrHidden
	
	/**
	 * Overrides default method impementation. Turns on move-under-mouse keyboard
	 * shortcut in the installed root-pane.
	 */
	@Override
	protected void setRootPane(JRootPane root)
		{
		super.setRootPane(root);
		// JWindow's constructor calls this before VWindow's fields are initialised, so the
		// shortcut step must not depend on them.
		VUtilityFunctions.installMoveUnderMousePointerShortcut(this);
		}

	} // end VWindow
