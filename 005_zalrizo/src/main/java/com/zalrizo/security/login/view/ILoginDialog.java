/*
 * Contract a login module uses to drive its dialog: show it, report progress or errors, reset or
 * lock its controls, read the entered credentials and close it.
 */
package com.zalrizo.security.login.view;

import java.awt.Component;

public interface ILoginDialog {
  public void showLogin();
  public void setUserName(String userName);
  public void setInformation(String info);
  public void setError(String errorMessage);
  public void reinit();
  public void lockControls();
  public String getUserName();
  public String getPassword();
  public boolean shouldUseDefaultSettings();
  public Component getComponent();
  public void dispose();
}
