/*
 * Runs the login action with no authentication and without setting a user ticket, sending the
 * action's progress and errors to the process log. login returns true unless the action throws.
 */
package com.zalrizo.security.login;

import com.zalrizo.util.GlobalSystem;

public class UnsecurityLoginModule implements ILoginModule {
	class LoginActionPerformer implements ILoginActionOutput {

		/* (non-Javadoc)
		 * @see com.zalrizo.security.login.ILoginActionOutput#setProgressInformation(java.lang.String)
		 */
		public void setProgressInformation(final String text) {
			GlobalSystem.getLogFacility().info().write(text);
		}

		/* (non-Javadoc)
		 * @see com.zalrizo.security.login.ILoginActionOutput#setError(java.lang.String)
		 */
		public void setError(final String text) {
			GlobalSystem.getLogFacility().error().write(text);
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
		try {
			// Calling run() rather than start() executes the action on the calling thread. login
			// therefore returns only after the action finishes, and the action's exceptions reach
			// the catch below.
			final Thread loginThread = new Thread(){
				public void run() {
					action.run(new LoginActionPerformer());
				}
			};
			loginThread.run();
			loginResult = true;
		}
		catch (final Exception ex) {
			loginResult = false;
			GlobalSystem.getLogFacility().error().write(ex);
		}
		return loginResult;
	}
}
