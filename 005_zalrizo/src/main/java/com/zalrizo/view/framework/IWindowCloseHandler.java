package com.zalrizo.view.framework;

import java.awt.Window;

/** This interface specifies the functionality of a window closer
	in the application.
 **/
public interface IWindowCloseHandler {
// Framework
	/** Initializes the handler. **/
	public void initialize();

	/** Uninitializes the handler. **/
	public void uninitialize();

	/** Checks if the given window can be closed. **/
	public boolean canClose(
		Window windowToClose
	);
    
    /** Sets the enabled/disabled state when the window enters or leaves an
      * active state. **/
   public void setEnabled(
       boolean enable
   );
}
