/*
 * Modal OK/Cancel dialog whose content is a VTextFormatPanel. Callers set the starting format
 * string, show the dialog and read the edited string back, and both of these calls are passed to
 * the panel. A component listener keeps the window at least 500 by 300 pixels and moves focus to
 * the panel's default field when shown. The settings hooks refresh the panel's example and give a
 * default size of 550 by 300.
 */
package com.zalrizo.view;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.text.TextFormatter;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;

/**
 * Class for showing component format editor.
 */
public class VTextFormatEditorDialog extends VOKCancelContainerDialog
{
   private static final long serialVersionUID = 1L;

   public static final String DEFAULT_TITLE  = "Text Format";

   private static final int   DEFAULT_WIDTH  = 550;

   private static final int   DEFAULT_HEIGHT = 300;

   private static final int MIN_WIDTH = 500;

   private static final int MIN_HEIGHT = 300;

   public VTextFormatEditorDialog(Frame parentFrame, IFieldsMetaData fieldsMetaData) {
       // Uses the default title and passes a null TextFormatter to the panel.
       this(parentFrame, DEFAULT_TITLE, fieldsMetaData, null);
   }
   public VTextFormatEditorDialog(Frame parentFrame, IFieldsMetaData fieldsMetaData, boolean isUseLineBreaksAndTabs) {
       this(parentFrame, DEFAULT_TITLE, fieldsMetaData, null, isUseLineBreaksAndTabs);
   }
   public VTextFormatEditorDialog(Frame parentFrame, IFieldsMetaData fieldsMetaData, boolean isUseLineBreaksAndTabs, boolean isUseHTML) {
        // The panel already exists once the chained constructor returns, so the HTML flag is
        // applied to it afterwards.
        this(parentFrame, fieldsMetaData, isUseLineBreaksAndTabs);
        ((VTextFormatPanel)getContentComponent()).setUseHTML(isUseHTML);
   }
   public VTextFormatEditorDialog(Frame parentFrame,
                                  String title,
                                  IFieldsMetaData md, TextFormatter formatter,
                                  boolean isUseLineBreaksAndTabs) {

      // Each dialog gets a new VTextFormatPanel as its content; the casts in the other methods
      // rely on that panel type.
      super(parentFrame, title, true, new VTextFormatPanel(md, formatter, isUseLineBreaksAndTabs));

      addComponentListener(new DefaultSettingsProvider());

   }

   public VTextFormatEditorDialog(Frame parentFrame,
                                  String title,
                                  IFieldsMetaData md, TextFormatter formatter) {

      super(parentFrame, title, true, new VTextFormatPanel(md, formatter));

      addComponentListener(new DefaultSettingsProvider());

   }

   /**
    * Set result format string.
    * @param str String The result string.
    */
   public void setResultString(String str) {
      ((VTextFormatPanel)getContentComponent()).setResultString(str);
   }

   /**
    * Get result format string.
    * @return String
    */
   public String getResultString() {
      return ((VTextFormatPanel)getContentComponent()).getResultString();
   }

   protected void restoreSettings() {
      // After the superclass restores stored settings, the panel's example is recomputed so it
      // matches the current format.
      super.restoreSettings();

      ((VTextFormatPanel)getContentComponent()).updateExample();
   }

   protected void makeDefaultSize() {
      // The default of 550 by 300 already meets the minimums that DefaultSettingsProvider
      // enforces.
      setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
   }

   protected void setContentComponent(Component newComponent) {
      super.setContentComponent(newComponent);

      // Top inset 0 and 5 pixels on the other sides; a null component gets no border.
      if(newComponent != null)
        ((VTextFormatPanel)newComponent).setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
   }

   /**
    * The listener to control the size of the dialog.
    */
   protected class DefaultSettingsProvider extends ComponentAdapter
   {
      public void componentResized(ComponentEvent e) {
         // Raises only the dimensions below the minimum; for example, 400 by 350 becomes 500 by
         // 350. setSize is called only when something changed, so an acceptable size triggers no
         // extra resize.
         int w = e.getComponent().getWidth();
         int h = e.getComponent().getHeight();
         boolean needSetSize = false;

         if(w < MIN_WIDTH) {
            needSetSize = true;
            w = MIN_WIDTH;
         }
         if(h < MIN_HEIGHT) {
            needSetSize = true;
            h = MIN_HEIGHT;
         }

         if(needSetSize)
            e.getComponent().setSize(w, h);
      }

      /**
       * Each time the dialog is shown, focus goes to the panel's default component.
       */
      public void componentShown(ComponentEvent e) {
         ((VTextFormatPanel)getContentComponent()).setFocusDefault();
      }
   }
}
