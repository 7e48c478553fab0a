/*
 * Contract for attaching and detaching IBackendListener instances; duplicate or null handling is
 * left to implementers.
 */
package com.zalrizo.app.backend;

public interface IBackendModel{
    public void addListener(IBackendListener listener);
    public void removeListener(IBackendListener listener);
}
