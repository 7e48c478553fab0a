/*
 * Runs a GUI login that first tries implicit credentials from system properties and otherwise
 * opens a dialog built by the subclass. The dialog is handed a RunnableLogin, which reads the
 * typed credentials, lets preAuthenticate encrypt or translate them, asks before a duplicate
 * session, authenticates, and then runs the caller's login action under the new ticket. The dialog
 * and the error message are instance state shared between login and that runnable. Subclasses
 * supply the dialog and may override preAuthenticate.
 */
package com.zalrizo.security.login.view;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.security.login.ILoginModule;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.view.GuiImplicitLoginModule;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VSplashScreen;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.Set;

import javax.naming.CompoundName;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class VAbstractLoginModule implements ILoginModule {

  /**
   * Name of a system property read with Boolean.getBoolean; when true, the already-logged-in
   * confirmation is skipped.
   */
  private static final String DISABLE_MULTILOGIN_WARNING = "disableMultiloginWarning";

  /**
   * Set only by a failed implicit login; it decides whether the dialog is created and is then
   * shown in it.
   */
  private String errorMessage;
  /**
   * Kept so RunnableLogin and the login-action output can read credentials from, and report back
   * to, the dialog that createLoginDialog returned.
   */
  private ILoginDialog loginDialog;

  public VAbstractLoginModule() {
    System.out.println();
  }


  public boolean login(final com.zalrizo.security.login.ILoginAction loginAction, final Object[] parameters) {

    boolean createLoginDialog = true;

    // Implicit login runs only when both properties are non-empty; the password is flagged as
    // already encrypted, which loginUser requires.
    String implicitUserName = System.getProperty("implicitUserName", null);
    String implicitPassword = System.getProperty("implicitPassword", null);

    if (implicitUserName != null && implicitUserName.length() > 0 && implicitPassword != null
        && implicitPassword.length() > 0) {
      try {
        GlobalSystem.setUserTicket(loginUser(new UserInfo(implicitUserName, implicitPassword, true)));
        // Exceptions from the login action are caught inside the runnable, logged, and turned into
        // the generic message instead of propagating.
        SecurityService.doAs(GlobalSystem.getUserTicket(), new Runnable() {
          public void run() {
            try {
              loginAction.run(new GuiImplicitLoginModule.LoginActionOutput());
            }catch (Exception e) {
              GlobalSystem.getLogFacility().error().write("Error in initialization.");
              GlobalSystem.getLogFacility().error().write(e);
              errorMessage = "A system error occurred. Please try again.";
            }
          }
        });
      }catch (Exception e) {
        errorMessage = e.getMessage();
      }

      // Success means neither authentication nor the action reported an error; stopSplash is moved
      // onto the event dispatch thread when called from another thread.
      if (errorMessage == null) {
        createLoginDialog = false; // successful login, so don't show dialog
        if (SwingUtilities.isEventDispatchThread()) {
          VSplashScreen.stopSplash();
        }else {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              VSplashScreen.stopSplash();
            }
          });
        }
      }
    }
    // Reached when no implicit credentials exist or the implicit login failed; any stored error is
    // shown once the dialog is displayed.
    if (createLoginDialog) {
      loginDialog = createLoginDialog(parameters, new RunnableLogin(loginAction));
      loginDialog.showLogin();
      if (errorMessage != null) {
        loginDialog.setError(errorMessage);
      }
    }

    // Always true; the real outcome surfaces through the dialog or the login action.
    return true;
  }

  /**
   * The returned dialog receives the runnable that performs the interactive login with its entered
   * credentials.
   */
  protected abstract ILoginDialog createLoginDialog (Object[] parameters, Runnable loginRunnable);

  /**
   * Refuses plaintext passwords; the authenticator also receives the local host name and the
   * process type, name, version and start time.
   */
  private UserTicket loginUser(UserInfo userInfo) throws Exception {
    if (!userInfo.isEncrypted()) {
      throw new IllegalArgumentException("Password should be encrypted here.");
    }
    return SecuritySystem.getInstance().getAuthenticator().login(userInfo.getUserName(), userInfo.getPassword(),
        InetAddress.getLocalHost().getHostName(), GlobalSystem.getProcessType(), GlobalSystem.getProcessName(),
        GlobalSystem.getVersion(), GlobalSystem.getInitializationStartTime());
  }

  protected static class UserInfo {

    private String userName;
    private String password;
    private boolean encrypted;

    public UserInfo(String userName, String password, boolean encrypted) {
      this.userName = userName;
      this.password = password;
      this.encrypted = encrypted;
    }

    public String getUserName() {
      return userName;
    }

    public String getPassword() {
      return password;
    }

    public boolean isEncrypted() {
      return encrypted;
    }

  }

  protected ILoginDialog getLoginDialog () {
    return loginDialog;
  }

  /**
   * The base version encrypts a plaintext password and turns any encryption failure into a generic
   * access-denied message.
   */
  protected UserInfo preAuthenticate (UserInfo userInfo) throws Exception {
    try {
      return userInfo.isEncrypted() ? userInfo : new UserInfo(userInfo.getUserName(), CryptUtilities.encryptString(userInfo.getPassword()), true);
    }catch (Exception e) {
      throw new Exception("Access denied.");
    }
  }

  protected class RunnableLogin implements java.lang.Runnable {

    private com.zalrizo.security.login.ILoginAction loginAction;

    public RunnableLogin(com.zalrizo.security.login.ILoginAction loginAction) {
      this.loginAction = loginAction;
    }

    public void run() {
      // Order: translate credentials, optionally confirm a duplicate session, authenticate,
      // optionally purge profile resources, then run the action under the new ticket; any failure
      // before a ticket exists resets the dialog and returns.
      IAuthenticator authenticator = SecuritySystem.getInstance().getAuthenticator();
      if (authenticator != null) {
        UserTicket userTicket = null;
        UserInfo userInfo = new UserInfo(loginDialog.getUserName(), loginDialog.getPassword(), false);
        try {
          userInfo = preAuthenticate(userInfo);
          boolean disableMultiloginWarning = Boolean.getBoolean(DISABLE_MULTILOGIN_WARNING);
          boolean sessionExist = isUserLoggedIn(authenticator, userInfo.getUserName());
          boolean mayContinue = true;
          // Answering No or closing the confirmation leaves mayContinue false, which resets the
          // dialog without authenticating.
          if (!disableMultiloginWarning && sessionExist && JOptionPane.showConfirmDialog(
              VUtilityFunctions.getParentWindow(loginDialog.getComponent()), "'" + userInfo.getUserName()
              + "' already logged in.\r\n Proceed anyway?", "Multiple Login", JOptionPane.YES_NO_OPTION)
              != JOptionPane.YES_OPTION) {
            mayContinue = false;
          }
          if (mayContinue) {
            userTicket = loginUser(userInfo);
          }else {
            loginDialog.reinit();
            return;
          }
        }catch (Exception e) {
          loginDialog.reinit();
          if (e.getMessage() != null) {
            loginDialog.setError(e.getMessage());
          }else {
            // An exception without a message gets fallback text, and its stack trace is printed
            // for diagnosis.
            loginDialog.setError("Undefined error. Please check the log for details");
            e.printStackTrace();
          }
          return;
        }
        // Controls are locked only once a ticket exists, so the user cannot resubmit while the
        // login action runs.
        loginDialog.lockControls();
        loginDialog.setInformation("Starting...");

        if (loginDialog.shouldUseDefaultSettings()) {
          ViewSystem.markDefaultSettingsUsed(userInfo.getUserName(), true);

          ViewSystem.notifyBeforeProfileCleanup();
          try {
            // Purges this process type's profile resources under the user's home folder, keeping
            // names that ViewSystem lists as templates; a directory failure is logged and login
            // continues.
            cleanProfileResources(DirectorySystem.convertStringToCompoundName(DirectorySystem
                .getUserHomeBase() + "/" + userInfo.getUserName() + "/", "/"), ViewSystem
                .getCustomResourceTemplatesNotToRemove());
          }catch (DirectoryException e) {
            GlobalSystem.getLogFacility().error().write(e);
          }


        }

        GlobalSystem.setUserTicket(userTicket);
        SecurityService.doAs(GlobalSystem.getUserTicket(), new Runnable() {
          public void run() {
            // Holds any error reported through the output, so the dialog is disposed only when the
            // action finished without one.
            final ObjectHolder errorHolder = new ObjectHolder();
            try {
              loginAction.run(new ILoginActionOutput() {
                public void setProgressInformation(String info) {
                  loginDialog.setInformation(info);
                }

                public void setError(String errorMessage) {
                  GlobalSystem.getLogFacility().error().write(errorMessage);
                  loginDialog.reinit();
                  loginDialog.setError(errorMessage);
                  errorHolder.setObject(errorMessage);
                }

                public boolean isError() {
                  return !errorHolder.isNull();
                }
              });
            }catch (Exception e) {
              GlobalSystem.getLogFacility().error().write("Error in initialization.");
              GlobalSystem.getLogFacility().error().write(e);
              loginDialog.reinit();
              loginDialog.setError("A system error occurred. Please try again.");
              return;
            }
            if (errorHolder.isNull()) {
              loginDialog.dispose();
            }
          }
        });

      }else {
        loginDialog.reinit();
        loginDialog.setError("Session id provider is not registered.");
      }

    }

    private boolean isUserLoggedIn(IAuthenticator authenticator, String userName) {
      // The map returned for this process type is keyed by user name; a missing or empty set means
      // there is no existing session.
      Set sessions = (Set)authenticator.getUsersAndHandlesForProcessType(GlobalSystem.getProcessType()).get(
          userName);
      if (sessions == null || sessions.isEmpty()) {
        return false;
      }
      return true;
    }

    /**
     * Recursive: in each folder it removes matching resources unless their name contains any keep
     * string, then descends into every subfolder.
     */
    private void cleanProfileResources(CompoundName profileFolder, Set<String> stringSet)
      throws DirectoryException {
      if (!DirectorySystem.getDirectory().containsResource(profileFolder)) {
        return;
      }
      CompoundName[] profileNames = DirectorySystem.getDirectory().listResourceNames(profileFolder);
      // Removal prefix of folder, slash, process type and underscore; e.g. for a folder rendering
      // as home/bob and process type A, home/bob/A_layout matches while home/bob/B_layout does
      // not.
      String processType = profileFolder + "/" + GlobalSystem.getProcessType() + "_";
      for (int i = 0; i < profileNames.length; i++) {
        boolean remove = true;
        // A null keep set means every resource with the prefix is removed.
        if (stringSet != null) {
          for (Iterator j = stringSet.iterator(); j.hasNext();) {
            String s = (String)j.next();
            if (profileNames[i].toString().contains(s)) {
              remove = false;
              break;
            }
          }
        }
        // A lastIndexOf of zero requires the prefix at the start of the name and nowhere later in
        // it.
        if (remove && profileNames[i].toString().lastIndexOf(processType) == 0) {
          DirectorySystem.getDirectory().removeResource(profileNames[i]);
        }
      }

      profileNames = DirectorySystem.getDirectory().listFolderNames(profileFolder);
      for (int i = 0; i < profileNames.length; i++) {
        cleanProfileResources(profileNames[i], stringSet);
      }
    }

  }

}
