/*
 * Installs a color chooser UI that registers a listener on the component's "ancestor" property
 * before delegating to the standard basic UI, and removes that listener on uninstall. The listener
 * is a MessageBoxLocationRestoringListener whose added-to-dialog hook also makes the hosting
 * dialog non-resizable.
 */
package com.zalrizo.view.plaf.basic;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Custom {@link BasicColorChooserUI} implementation which allows to assign location
 * for color chooser dialog.
 * 
 */
public class BasicColorChooserUI extends javax.swing.plaf.basic.BasicColorChooserUI
{
  private PropertyChangeListener ancestorListener;
  
  @Override
  public void installUI(JComponent c)
  {
    ancestorListener =  new MessageBoxLocationRestoringListener()
    {
      @Override
      protected void onAncestorAdded(JDialog ancestor, boolean isModal)
      {
        super.onAncestorAdded(ancestor, isModal);
        // Runs after the inherited handling, so the dialog's size is fixed for as long as it hosts
        // the chooser.
        ancestor.setResizable(false);
      }
    };
    
    c.addPropertyChangeListener("ancestor", ancestorListener);    
    super.installUI(c);
  }

  @Override
  public void uninstallUI(JComponent c)
  {
    // The guard lets uninstallUI run on a component this UI never installed on.
    if(ancestorListener != null) 
    {
      c.removePropertyChangeListener("ancestor", ancestorListener);
    }
    
    super.uninstallUI(c);    
  }  
}
