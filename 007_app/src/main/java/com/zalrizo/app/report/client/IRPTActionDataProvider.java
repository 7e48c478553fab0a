/*
 * Lets report actions reach the hosting window's frame and status-setting support, plus its report
 * view container, the currently selected view, the view manager, and a hook for bringing action
 * state up to date.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.IFrameProvider;
import com.zalrizo.view.IStatusSettingProvider;

public interface IRPTActionDataProvider extends IActionDataProvider,IFrameProvider,IStatusSettingProvider {

    public IRPTViewContainer getViewContainer();

    public IRPTView getSelectedView();

    public RPTViewManager getViewManager();

    public void ensureActionStateUpdated();

}
