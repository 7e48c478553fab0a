/*
 * On Windows, checks the typed credentials against the Windows account before the usual encrypted
 * login; on other systems it behaves like the splash-screen login module. Its dialog prefills the
 * current Windows user and, unless the splash screen exists and isSpellOn is true, starts the
 * login at once instead of waiting for input. WinAuthenticator finds the stored password for the
 * entered name, resolves user and domain, verifies the typed password against Windows or the
 * stored value, and returns the name with the stored password flagged as encrypted.
 */
package com.zalrizo.security.login.view;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.authenticator.SecurityLoginException;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.StringValuePermission;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.view.framework.VSplashScreen;

import java.net.InetAddress;
import java.net.UnknownHostException;

import waffle.windows.auth.IWindowsIdentity;
import waffle.windows.auth.impl.WindowsAccountImpl;
import waffle.windows.auth.impl.WindowsAuthProviderImpl;

/**
 * Implementation of ILoginModule, that performs Windows authentication
 *  when OS is Windows (and VSplashScreenLoginModule authentication otherwise)
 *
 */
public class VWinAuthLoginModule extends VSplashScreenLoginModule {

  private WinAuthenticator winAuthenticator;
  private boolean windowsOs;

  public VWinAuthLoginModule() {
    winAuthenticator = new WinAuthenticator();
    windowsOs = UtilityFunctions.isWindows();

    if (!windowsOs) {
      GlobalSystem.getLogFacility().warning().write(getClass().getName() + ": OS is not Windows, will authenticate as " + getClass().getSuperclass().getName());
    }
  }

  protected UserInfo preAuthenticate (UserInfo userInfo) throws Exception {
    // The Windows check runs first, so the base preAuthenticate receives an already-encrypted
    // UserInfo and passes it through.
    return super.preAuthenticate(windowsOs ? winAuthenticator.authenticate(userInfo) : userInfo);
  }

  protected ILoginDialog createLoginDialog (Object[] parameters, Runnable loginRunnable) {
    return windowsOs ? new VWinAuthLoginDialog(loginRunnable) : super.createLoginDialog(parameters, loginRunnable);
  }

  public static class VWinAuthLoginDialog extends VSplashScreen.VSplashScreenLoginDialog {

    /**
     * While false, the first showLogin starts the login instead of showing controls; after that,
     * showLogin always shows them.
     */
    private boolean loginShown;

    public VWinAuthLoginDialog(Runnable loginRunnable) {
      super(loginRunnable);
      this.loginShown = VSplashScreen.getInstance() != null && VSplashScreen.getInstance().isSpellOn();
      setUserName(WindowsAccountImpl.getCurrentUsername());
    }

    public void reinit() {
      // After an automatic login fails the dialog may still be hidden, so it is shown before being
      // reset for a retry.
      if (!getComponent().isVisible()) {
        showLogin();
      }
      super.reinit();
    }

    public void showLogin() {
      if (loginShown) {
        super.showLogin();
      }else {
        loginShown = true;
        login();
      }
    }

  }

  public static class WinAuthenticator {
    // DefaultWindowsDomain key is expected to be a StringValuePermission
    // specifying default Windows domain name
    static final String DEFAULT_WINDOWS_DOMAIN_PERMISSION = "DefaultWindowsDomain";
    private WindowsAuthProviderImpl authProvider;
    public WinAuthenticator () {
      authProvider = createWindowsAuthProvider();
    }

    /**
     * Overridable factory for the provider that authenticate uses for domain logons.
     */
    protected WindowsAuthProviderImpl createWindowsAuthProvider() {
      return new WindowsAuthProviderImpl();
    }

    /**
     * Expects a plaintext password; the result carries the lookup name and the stored password,
     * not the typed one.
     */
    public UserInfo authenticate(UserInfo userInfo) throws SecurityLoginException {
      if (userInfo.isEncrypted()) {
        throw new IllegalArgumentException("Password should not be encrypted here.");
      }
      String key = userInfo.getUserName();
      // Splits only at the first backslash: CORP\bob gives CORP and bob, so the lookup name
      // becomes bob@CORP; a name without a backslash is used as typed.
      String[] domainAndUser = key.split("\\\\", 2);
      String password;
      String domain = null;

      // a "domain\\user" login is looked up as "user@domain"
      String username = domainAndUser.length > 1 ? domainAndUser[1] + "@" + domainAndUser[0] : key;

      // get password from user settings by win-auth key
      Configurator properties;
      try {
        properties = SecuritySystem.getInstance().getAdminAssistant().getUserProperties(null, username);
        password = properties != null ? properties.getPropertyStringValue("password", null) : null;
      }catch (SecurityAssistantException e) {
        GlobalSystem.getLogFacility().warning().write(e);
        password = null;
      }
      // if not found and key uses domain name
      if (password == null && username.contains("@")) {
        String requestedDomain = username.substring(username.indexOf("@") + 1);
        username = username.substring(0, username.indexOf("@"));
        // try to get password with username key
        try {
          properties = SecuritySystem.getInstance().getAdminAssistant().getUserProperties(null,
              username);
          password = properties != null ? properties.getPropertyStringValue("password", null)
              : null;
          if (password != null) {
            // check permission to use this domain name for user
            BasePermission permission = SecurityService.getGrantedPermission(new UserTicket(null,
                username), GlobalSystem.getProcessType(), DEFAULT_WINDOWS_DOMAIN_PERMISSION);
            if (permission instanceof StringValuePermission) {
              domain = ((StringValuePermission)permission).getValue().trim();
              if (domain.length() == 0) {
                domain = null;
              }
            }
            if (!requestedDomain.equalsIgnoreCase(domain)) {
              password = null;
            }
          }
        }catch (SecurityAssistantException e) {
          GlobalSystem.getLogFacility().warning().write(e);
          password = null;
        }
      }
      // Any path that found no stored password ends as a wrong-user-or-password error for the
      // original key.
      if (password == null) {
        throw SecurityLoginException.createWrongUserOrPassword(key);
      }

      // The domain for the Windows check is the backslash prefix, else the part after @, else the
      // permitted default domain, else the local host name; e.g. plain bob resolves to this
      // machine's name.
      String userDomain, userName;
      if (domainAndUser.length > 1) { // user name started with domain\
        userDomain = domainAndUser[0];
        userName = domainAndUser[1];
      }else {
        String[] userAndDomain = key.split("@", 2);
        userName = userAndDomain[0];
        if (userAndDomain.length > 1) {
          userDomain = userAndDomain[1];
        }else if (domain != null) {
          userDomain = domain;
        }else {
          try {
            userDomain = InetAddress.getLocalHost().getHostName();
          }catch (UnknownHostException e) {
            userDomain = null;
            GlobalSystem.getLogFacility().warning().write(e);
          }
        }
      }

      // authenticate against windows domain if user login differs from current system user login
      if (!isCurrentUser(userName, userDomain)) {
        // A failed domain logon either throws or returns null, and both lead to the
        // stored-password comparison below.
        IWindowsIdentity identity = null;
        try {
          identity = authProvider.logonDomainUser(userName, userDomain, userInfo.getPassword());
        }catch (Exception e) {
        }
        if (identity == null) {
          // fall back to the password stored in user settings
          boolean passwordMatches = false;
          try {
            // The typed password is encrypted with the original key so it can be compared with the
            // stored encrypted value; an encryption error counts as a mismatch.
            passwordMatches = CryptUtilities.encryptLoginPassword(key, userInfo.getPassword()).equals(password);
          }catch (Exception e) {
            GlobalSystem.getLogFacility().warning().write(e);
          }
          if (!passwordMatches) {
            throw SecurityLoginException.createWrongUserOrPassword(key);
          }
        }
      }

      // Returns the lookup name, e.g. bob@CORP, or just bob after the domain fallback, for the
      // following login.
      return new UserInfo(username, password, true);
    }

    protected boolean isCurrentUser(String userName, String userDomain) {
      return WindowsAccountImpl.getCurrentUsername().equalsIgnoreCase(
          (userDomain != null ? userDomain + "\\" : "") + userName);
    }

  }


}
