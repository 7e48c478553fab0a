/*
 * Listener callback that receives a PresentationEvent describing a presentation change.
 */
package com.zalrizo.view.presentation;

import java.util.EventListener;

public interface IPresentationListener extends EventListener {
    
    public void presentationChanged(PresentationEvent evt);
    
}
