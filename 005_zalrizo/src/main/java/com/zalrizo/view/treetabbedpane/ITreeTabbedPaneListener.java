/*
 * Event listener whose one method receives a TreeTabbedPaneEvent.
 */
package com.zalrizo.view.treetabbedpane;

import java.util.EventListener;

public interface ITreeTabbedPaneListener extends EventListener
{
   void processEvent(TreeTabbedPaneEvent event);
}
