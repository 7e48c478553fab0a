/*
 * Logs in without a dialog: a native library must first confirm the session, then the fixed system
 * user authenticates and the login action runs under its ticket, with progress sent to the splash
 * screen. Every failure, whether a native refusal, a missing authenticator or an action error,
 * marks the shared LoginActionPerformer as failed. The result either releases the splash screen or
 * stops its timer and shows a fixed error box over it. Unlike the dialog modules, the return value
 * reflects the outcome.
 */
package com.zalrizo.security.login.view;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.security.login.ILoginModule;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.SystemUtilities;
import com.zalrizo.view.framework.VSplashScreen;

import java.net.InetAddress;

import javax.swing.JOptionPane;

/**
 * Implementation of ILoginModule, that performs authentication via native
 * login factory.
 *
 */
public class VSplashScreenNativeLoginModule implements ILoginModule {

  private static final String LOGIN_FAILED_MESSAGE = "Login failed: session is not allowed.";

  /**
   * Preloads the factory library, wrapping any Throwable from loading, then calls the native
   * method with the library and method names taken from the security system.
   */
  private boolean loginNative() throws Exception {
    String libraryName = SecuritySystem.getInstance().getNativeLoginFactoryLibraryName();
    try {
      SystemUtilities.preloadLibraryWithException(libraryName, true);
    }catch (Throwable e) {
      throw new Exception("Cannot load " + libraryName + " library. Reason: " + e);
    }

    return doLoginNative(SecuritySystem.getInstance().getNativeLoginLibraryName(),
        SecuritySystem.getInstance().getNativeLoginMethodName());
  }

  /**
   * Implemented in native code; a false result is treated as a refused session.
   */
  private native boolean doLoginNative(String libraryId, String factoryName);

  public boolean login(final com.zalrizo.security.login.ILoginAction loginAction, Object[] parameters) {
    boolean loginSucceeded = false;
    final VSplashScreen splashScreen = VSplashScreen.getInstance();
    splashScreen.setInformation("Starting...");
    splashScreen.hideLoginControls();

    final LoginActionPerformer loginActionPerformer = new LoginActionPerformer();
    try {
      if (!loginNative()) {
        throw new Exception(LOGIN_FAILED_MESSAGE);
      }

      IAuthenticator authenticator = SecuritySystem.getInstance().getAuthenticator();
      if (authenticator == null) {
        throw new Exception("Login failed: authenticator is not registered.");
      }

      String userId = GlobalSystem.getSystemUserId();
      // encrypted password of the system user
      String password = "<SYSTEM_USER_PASSWORD>";

      // The system user's ticket becomes the global ticket before doAs, so the action runs with
      // that identity.
      GlobalSystem.setUserTicket(authenticator.login(userId, password, InetAddress.getLocalHost().getHostName(),
        GlobalSystem.getProcessType(), GlobalSystem.getProcessName(), GlobalSystem.getVersion(), GlobalSystem
        .getInitializationStartTime()));

      SecurityService.doAs(GlobalSystem.getUserTicket(), new Runnable() {
        public void run() {
          loginAction.run(loginActionPerformer);
        }
      });

    }catch (Exception e) {
      GlobalSystem.getLogFacility().error().write(e);
      // The exception is logged in full, but the performer always displays the fixed failure text
      // rather than this message.
      loginActionPerformer.setError(e.getMessage());
    }
    // True only if no exception occurred and the login action reported no error.
    loginSucceeded = !loginActionPerformer.isError();

    if (loginSucceeded) {
      VSplashScreen.allowHiding(true);
      VSplashScreen.stopSplash();
    }else {
      // On failure the time indicator stops and the splash window stays open as the parent of the
      // error box.
      if (splashScreen.getTimeIndicator() != null) {
        splashScreen.getTimeIndicator().stopCounting();
      }
      JOptionPane.showMessageDialog(VSplashScreen.getSplashWindow(), LOGIN_FAILED_MESSAGE, "Login",
          JOptionPane.ERROR_MESSAGE);
    }

    return loginSucceeded;
  }

  protected static class LoginActionPerformer implements ILoginActionOutput {

    /**
     * Set once and never reset, so a single reported error makes the whole login fail.
     */
    private boolean failed = false;

    public void setProgressInformation(String info) {
      GlobalSystem.getLogFacility().info().write(info);
      VSplashScreen.getInstance().setInformation(info);
    }

    public void setError(String errorMessage) {
      // The given message is ignored; the splash screen always shows the generic failure text.
      VSplashScreen.getInstance().setError(LOGIN_FAILED_MESSAGE);
      failed = true;
    }

    public boolean isError() {
      return failed;
    }

  }

}
