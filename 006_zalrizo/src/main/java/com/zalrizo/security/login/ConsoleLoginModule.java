package com.zalrizo.security.login;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.authenticator.SecurityLoginException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.crypt.CryptUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

/**
 * Interactive login. It prompts on the console and repeats until a login succeeds and the action
 * has run, or the input ends.
 */
public class ConsoleLoginModule implements ILoginModule {
	class LoginActionPerformer implements ILoginActionOutput {

		/* (non-Javadoc)
		 * @see com.zalrizo.security.login.ILoginActionOutput#setProgressInformation(java.lang.String)
		 */
		public void setProgressInformation(final String text) {
			System.out.println(text);
		}

		/* (non-Javadoc)
		 * @see com.zalrizo.security.login.ILoginActionOutput#setError(java.lang.String)
		 */
		public void setError(final String text) {
			System.err.println(text);
			wasError_ = true;
		}

		/* (non-Javadoc)
		 * @see com.zalrizo.security.login.ILoginActionOutput#isError()
		 */
		public boolean isError() {
			return wasError_;
		}

		private boolean wasError_ = false;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.security.login.ILoginModule#login(com.zalrizo.security.login.ILoginAction, java.lang.Object[])
	 */
	public boolean login(final ILoginAction action, final Object[] params) {
		boolean loginResult = false;
		// A one-element array lets the anonymous Runnable set the loop flag, which a plain local
		// could not do.
		final boolean[] end = {false};
		// One reader for all prompts, so lines it has buffered are not lost to a new one.
		final BufferedReader userNameReader = new BufferedReader(new InputStreamReader(System.in));
		// A rejected login repeats the prompt. A completed action, end of input, a missing
		// authenticator or an unexpected exception ends the loop.
		while (!end[0]) {
			//Login.
			try {
				System.out.print("Enter user name: ");
				final String userName = userNameReader.readLine();
				if (userName == null) {
					break;
				}
				System.out.print("Enter password: ");
				final BufferedReader passwordReader = userNameReader;
				String password = null;
				try {
					// Only the encrypted form of the password reaches the authenticator.
					password = CryptUtilities.encryptString(passwordReader.readLine());
				}
				catch (final Exception ex) {
					loginResult = false;
					System.err.print("Access denied for '" + userName + "' user.");
					continue;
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
						loginResult = false;
						System.err.print(e.getMessage());
						continue;
					}
					// The ticket is stored globally before doAs, so the action runs under it.
					GlobalSystem.setUserTicket(userTicket);
					SecurityService.doAs(GlobalSystem.getUserTicket(), new Runnable(){
						public void run() {
							action.run(new LoginActionPerformer());
							end[0] = true;
						}
					});
					loginResult = true;
				}
				else {
					System.err.print("Authenticator is not registered.");
					end[0] = true;
				}
			}
			catch (final Exception ex) {
				//Report the exception and stop.
				System.err.println(ex);
				end[0] = true;
			}
		}
		return loginResult;
	}
}
