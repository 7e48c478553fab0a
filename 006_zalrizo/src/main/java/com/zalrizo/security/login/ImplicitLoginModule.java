/*
 * Logs in without prompting. The user name and password come from system properties, falling back
 * to the first two entries of params. A property password is encrypted unless it already decrypts.
 * On success the ticket is stored globally and the action runs under it with log-backed output.
 * Any failure is logged and yields false.
 */
package com.zalrizo.security.login;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.authenticator.SecurityLoginException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.crypt.CryptUtilities;

import java.net.InetAddress;

public class ImplicitLoginModule implements ILoginModule {
	/**
	 * System property keys; they match the attribute names XmlLoginConfigProvider reads.
	 */
	public static final String IMPLICIT_USER_NAME = "implicitUserName";
	public static final String IMPLICIT_PASSWORD = "implicitPassword";
	
	protected static class ImplicitLoginActionOutput implements ILoginActionOutput {

		/* (non-Javadoc)
		 * @see com.zalrizo.security.login.ILoginActionOutput#setProgressInformation(java.lang.String)
		 */
		public void setProgressInformation(final String text) {
			GlobalSystem.getLogFacility().info().write(text, true);
		}

		/* (non-Javadoc)
		 * @see com.zalrizo.security.login.ILoginActionOutput#setError(java.lang.String)
		 */
		public void setError(final String text) {
			GlobalSystem.getLogFacility().error().write(text, true);
			wasError_ = true;
		}

		/* (non-Javadoc)
		 * @see com.zalrizo.security.login.ILoginActionOutput#isError()
		 */
		public boolean isError() {
			return wasError_;
		}

		/**
		 * Set by setError and never cleared, so isError stays true for the rest of the action.
		 */
		private boolean wasError_ = false;
	}
	
	protected ILoginActionOutput createLoginActionOutput() {
		return new ImplicitLoginActionOutput();
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.security.login.ILoginModule#login(com.zalrizo.security.login.ILoginAction, java.lang.Object[])
	 */
	public boolean login(final ILoginAction action, final Object[] params) {
		try {
			String userName = System.getProperty(IMPLICIT_USER_NAME, null);
			if (userName == null || userName.trim().length() == 0) {
				// A missing or blank property falls back to params[0]. A null or empty params then
				// throws, and the outer catch logs that as a failed login.
				userName = (String)params[0];
			}
			String password = System.getProperty(IMPLICIT_PASSWORD, null);
			if (password != null) {
				// Check: is password already crypted?
				boolean crypted = false;
				// A value that decrypts without throwing is taken as already encrypted; otherwise
				// it is encrypted here, so a property password reaches the authenticator
				// encrypted.
				try {
					CryptUtilities.decryptString(password);
					crypted = true;
				}
				catch (final Exception ex) {
					//Ignore exception.
					crypted = false;
				}
				if (!crypted) {
					password = CryptUtilities.encryptString(password);
				}
			}
			if (password == null) {
				// Used only when the property is absent, and passed on without encryption.
				password = (String)params[1];
			}
			
			final IAuthenticator authenticator = SecuritySystem.getInstance().getAuthenticator();
			if (authenticator != null) {
				UserTicket userTicket = null;
				try {
					userTicket = authenticator.login(
											userName,
											password,
											InetAddress.getLocalHost().getHostName(),
											GlobalSystem.getProcessType(),
											GlobalSystem.getProcessName(),
											GlobalSystem.getVersion(),
											GlobalSystem.getInitializationStartTime()
											);
				}
				catch (final SecurityLoginException e) {
					GlobalSystem.getLogFacility().error().write(e.getMessage());
					return false;
				}
				// doAs reads the ticket back from GlobalSystem, so it must be stored first.
				GlobalSystem.setUserTicket(userTicket);
				SecurityService.doAs(GlobalSystem.getUserTicket(), new Runnable(){
					public void run() {
						action.run(createLoginActionOutput());
					}
				});
				// True once the action has run, even if it reported errors through its output.
				return true;
			}
			else {
				GlobalSystem.getLogFacility().error().write("Authenticator is not registered.");
			}
		}
		catch (final Exception ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
		return false;
	}
}
