package com.zalrizo.appadmin.view;

import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.IFrameProvider;
import com.zalrizo.view.IStatusSettingProvider;
import com.zalrizo.view.VAbstractActionPerformer;

import java.awt.Frame;

import javax.swing.AbstractButton;

/**
 * This is AppAdmin specific action performer class.
 */
public class VAppAdminActionPerformer extends VAbstractActionPerformer
{
  /**
   * Class constructor.
   *
   * @param dataProvider - provider that provides data for actions.
   * @param toolbarButtons - buttons from tooolbar which has to cooperate.
   */
  public VAppAdminActionPerformer(IActionDataProvider dataProvider,
    AbstractButton[] toolbarButtons)
  {
    super(dataProvider, toolbarButtons);
  }

  /**
   * Set wait status for top level form.
   * @param text - status text to be displayed.
   */
  protected void setWaitStatus(String text, boolean startWaitOperation)
  {
    // The data provider need not support status setting; when it does not, status calls are
    // silently ignored.
    if(actionDataProvider_ instanceof IStatusSettingProvider)
    {
      ((IStatusSettingProvider)actionDataProvider_).setWaitStatus(text, startWaitOperation);
    }
  }

  /**
   * Reset wait status for top level form.
   */
  protected void setReadyStatus()
  {
    if(actionDataProvider_ instanceof IStatusSettingProvider)
    {
      ((IStatusSettingProvider)actionDataProvider_).setReadyStatus();
    }
  }

  /**
   * Retrieve top level frame which will be used as main frame
   * for dialog boxes or other window opened by actions.
   */
  protected Frame getProvidedParentFrame()
  {
    // Null when the data provider is not a frame provider, so callers must accept a missing parent
    // frame.
    return (actionDataProvider_ instanceof IFrameProvider) ?
      ((IFrameProvider)actionDataProvider_).getParentFrame() : null;
  }

  public VAppAdminReportPanel getCurrentReportPanel()
  {
    // Null when the data provider does not supply report panels; every caller checks before use.
    return (actionDataProvider_ instanceof IVAppAdminReportPanelProvider) ?
      ((IVAppAdminReportPanelProvider)actionDataProvider_).getCurrentReportPanel() : null;
  }

}
