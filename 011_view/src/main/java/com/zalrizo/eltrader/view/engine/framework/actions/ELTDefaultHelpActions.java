package com.zalrizo.eltrader.view.engine.framework.actions;

import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.framework.VSplashScreen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Contains default actions for "Help" menu.
 * 
 * These actions use VSDIFrame.getActiveSDIFrame() method to get the active 
 * window. No code below may make an assumption about any particular classes 
 *                    be involved
 * because it does not depend on details of implementation.
 */
public class ELTDefaultHelpActions  {
    public static class AboutAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Any active frame is passed as the owner, with no assumption about its class, as the
            // class comment requires.
            VSplashScreen.getInstance().showAsAboutPanel(
                    VSDIFrame.getActiveSDIFrame()
            );
        }
    }
}
