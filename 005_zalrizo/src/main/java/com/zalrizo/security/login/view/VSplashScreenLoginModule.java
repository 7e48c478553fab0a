/*
 * Shows the login inside the splash screen and wraps the caller's login action so the splash time
 * indicator resumes counting before that action runs; authentication is inherited unchanged.
 */
package com.zalrizo.security.login.view;

import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.view.framework.VSplashScreen;

public class VSplashScreenLoginModule extends VAbstractLoginModule {

  public boolean login(final com.zalrizo.security.login.ILoginAction loginAction, Object[] parameters) {
    super.login(new com.zalrizo.security.login.ILoginAction() {
      public void run(ILoginActionOutput out) {

        if (VSplashScreen.getInstance().getTimeIndicator() != null) {
          VSplashScreen.getInstance().getTimeIndicator().resumeCounting();
        }

        loginAction.run(out);

      }
    }, parameters);
    // Returns true regardless, matching the inherited login.
    return true;
  }

  protected ILoginDialog createLoginDialog(Object[] parameters, Runnable loginRunnable) {
    return new VSplashScreen.VSplashScreenLoginDialog(loginRunnable);
  }

}
