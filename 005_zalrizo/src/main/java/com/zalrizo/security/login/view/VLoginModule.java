/*
 * Builds the standard login dialog after stopping the splash screen, taking an optional title and
 * icon from the first two parameters, which must be a String and an Icon; missing ones leave the
 * title Login and no image.
 */
package com.zalrizo.security.login.view;

import com.zalrizo.view.framework.VLoginDialog;
import com.zalrizo.view.framework.VSplashScreen;

import javax.swing.Icon;

public class VLoginModule extends VAbstractLoginModule {

  protected ILoginDialog createLoginDialog(Object[] parameters, Runnable loginRunnable) {
    VSplashScreen.stopSplash();
    String loginName = "Login";
    Icon loginImage = null;
    if (parameters != null) {
      if (parameters.length > 0) {
        loginName = (String)parameters[0];
      }
      if (parameters.length > 1) {
        loginImage = (Icon)parameters[1];
      }
    }
    VLoginDialog loginDialog = new VLoginDialog(loginName, loginRunnable);
    loginDialog.setLoginImage(loginImage);
    loginDialog.validate();
    loginDialog.pack();
    return loginDialog;
  }

}
