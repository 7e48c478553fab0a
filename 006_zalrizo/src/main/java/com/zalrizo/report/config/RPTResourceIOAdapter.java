/*
 * Gives empty bodies for the saved, loaded and not-saved resource events, so a subclass overrides
 * only the ones it reacts to. Being abstract, it is used only through subclasses.
 */
package com.zalrizo.report.config;

/**
 * Listener of resource load and save events that does nothing; subclasses override the events
 * they need.
 */
public abstract class RPTResourceIOAdapter implements IRPTResourceIOListener {
  public void resourceWasSaved(RPTResourceIOEvent ev) {
  }

  public void resourceWasLoaded(RPTResourceIOEvent ev) {
  }

  public void resourceWasNotSaved(RPTResourceIOEvent ev) {
  }
}
