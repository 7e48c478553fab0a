package com.zalrizo.view;

import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.security.login.ImplicitLoginModule;
import com.zalrizo.view.framework.VSplashScreen;

/**
 * Particular extension for ImplicitLoginModule that provides functionality to show splash screen during login process.
 */
public class GuiImplicitLoginModule extends ImplicitLoginModule
{
	/**
	 * Inner class to wrap implicit login action output.
	 */
	public static class LoginActionOutput extends ImplicitLoginModule.ImplicitLoginActionOutput
	{
		/**
		 * Sets corresponding information message for splash screen and super class.
		 */
		public void setProgressInformation(String aMessage)
		{
			// Each message goes to the splash screen first, then to the base output.
			VSplashScreen.getInstance().setInformation(aMessage);
			super.setProgressInformation(aMessage);
		}
	
		/**
		 * Sets corresponding error message for splash screen and super class.
		 */
		public void setError(String aMessage)
		{
			VSplashScreen.getInstance().setError(aMessage);
			super.setError(aMessage);
		}
	}

	// overriding:

	/**
	 * Overriding function to create particular implicit login action output for input action
	 * for super class.
	 */
	protected ILoginActionOutput createLoginActionOutput()
	{
		// Routes the base module's progress and error reporting through the splash screen.
		return new LoginActionOutput();
	}

	/**
	 * Allows hiding the splash screen; if login process was performed successfully then stops
	 * the splash screen, otherwise stops its time indicator.
	 * @see com.zalrizo.security.login.ImplicitLoginModule#login(com.zalrizo.security.login.ILoginAction, java.lang.Object[])
	 */
	public boolean login(ILoginAction anAction, Object[] someInputParameters)
	{
		boolean result = super.login(anAction, someInputParameters);
		
		// Hiding is allowed whatever the outcome. On success the splash is stopped. On failure it
		// is not stopped; only its time indicator stops, so the error stays on screen.
		VSplashScreen.allowHiding(true);
		
		if(result)
			VSplashScreen.stopSplash();
		else if(VSplashScreen.getInstance().getTimeIndicator() != null)
			VSplashScreen.getInstance().getTimeIndicator().stopCounting();
		
		return result;
	}
}
