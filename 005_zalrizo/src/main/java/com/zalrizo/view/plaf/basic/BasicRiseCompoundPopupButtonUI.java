package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.PopupMenuSupport;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VRiseCompoundPopupButton;
import com.zalrizo.view.VRisePopupButton;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;

/**
 * BasicRiseCompoundPopupButtonUI.java
 */
public class BasicRiseCompoundPopupButtonUI extends BasicCompoundPopupButtonUI {

   /**
    * Empty constructor.
    */
   public BasicRiseCompoundPopupButtonUI() {
      super();
   }

   /**
    * Returns a UI instance for the specified component.
    * @param c  Component.
    * @return   UI instance.
    */
   public static ComponentUI createUI(JComponent c) {
      return new BasicRiseCompoundPopupButtonUI();
   }

   /**
    * Installs a UI for a component.
    * @param c  Component.
    */
   @Override
   public void installUI(JComponent c) {
      super.installUI(c);
      // The cast assumes the UI is installed on a VRiseCompoundPopupButton; any other component
      // fails here. The main button is read only after super.installUI, and it takes the compound
      // button's text and icon flags.
      VRiseCompoundPopupButton button = (VRiseCompoundPopupButton) parent_;
      ((VRiseButton) this.getMainButton()).setTextShowed(button
            .isTextShowed());
      ((VRiseButton) this.getMainButton()).setIconShowed(button
            .isIconShowed());
   }

   /**
    * Creates a button used as main button of te compound button.
    * @return A button used as main button of compound buttons.
    */
   @Override
   protected AbstractButton createMainButton() {
      // The main button must be a VRiseButton, because installUI and initButton cast
      // getMainButton() to that type.
      return new VRiseButton();
   }

   /**
    * Creates a button used as menu button besides the main button.
    * @return A button used as menu button besides the main button.
    */
   @Override
   protected AbstractButton createChoiceButton() {
      return new VRisePopupButton() {
         private static final long serialVersionUID = 1L;

         @Override
         protected PopupMenuSupport createPopupMenuSupport(
               boolean buttonMenu) {
            // The qualified creation ties each MenuSupport to this UI instance, not to a fresh
            // one.
            return BasicRiseCompoundPopupButtonUI.this.new MenuSupport(
                  this, buttonMenu);
         }
      };
   }

   /**
    * Creates the popup menu listener.
    * @return the popup listener.
    */
   @Override
   protected PopupMenuListener createPopupListener() {
      return new PopupHandler() {
         @Override
         public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // Rollover on the main button stays off while the popup is open and comes back when it
            // closes.
            getMainButton().setRolloverEnabled(false);
            super.popupMenuWillBecomeVisible(e);
         }

         @Override
         public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            getMainButton().setRolloverEnabled(true);
            super.popupMenuWillBecomeInvisible(e);
         }
      };
   }

   /**
    * Initilizes the included buttons.
    */
   @Override
   protected void initButton() {
      ((VRiseButton) this.getMainButton()).setTextShowed(true);
      ((VRiseButton) this.getMainButton()).setIconShowed(true);
      // Both flags are set before super.initButton runs, so the superclass sees them already on.
      super.initButton();
   }
}
