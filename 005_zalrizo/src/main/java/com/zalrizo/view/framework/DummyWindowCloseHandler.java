package com.zalrizo.view.framework;

import java.awt.Window;

/** This is just a dummy implementation of IWindowCloseHandler.
  * The purpose is to comply with the logic that a non-null close
  * handler is always available.
 **/
public class DummyWindowCloseHandler
	implements IWindowCloseHandler
{
// Framework
	/** Initializes the handler. **/
	public void initialize()
	{
		; // nothing
	}

	/** Uninitializes the handler. **/
	public void uninitialize()
	{
		// Nothing to release, because initialize acquires nothing.
		; // nothing
	}

	/** Checks if the given window can be closed. **/
	public boolean canClose
	(
		Window windowToClose
	)
	{
		// Never vetoes closing, so any window using this handler can always be closed.
		return true;
	}
    
    /** Sets the enabled/disabled state when the window enters or leaves an
      * active state. **/
   public void setEnabled
   (
       boolean enable
   )
   {
   }
}
