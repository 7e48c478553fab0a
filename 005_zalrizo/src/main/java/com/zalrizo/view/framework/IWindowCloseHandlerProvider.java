package com.zalrizo.view.framework;

/** Implemented by classes who know how to get hold of IWindowCloseHandler. **/
public interface IWindowCloseHandlerProvider {
// Framework
	
	/** Gets an IWindowCloseHandler, if needed. **/
	public IWindowCloseHandler getWindowCloseHandler(
	);
}
