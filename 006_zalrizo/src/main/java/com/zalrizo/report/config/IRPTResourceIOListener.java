package com.zalrizo.report.config;

/**
 * 
 * Listens to load and save events of resources.
 * @see RPTResourceIOEvent
 *
 */
public interface IRPTResourceIOListener {

  /**
   * Receives the event for a saved resource; the event subclass fixes the descriptor type.
   */
  void resourceWasSaved(RPTResourceIOEvent ev);
  
  void resourceWasLoaded(RPTResourceIOEvent ev);

  /**
   * Receives the event for a resource that could not be saved; the event carries the old path.
   */
  void resourceWasNotSaved(RPTResourceIOEvent ev);
  
}
