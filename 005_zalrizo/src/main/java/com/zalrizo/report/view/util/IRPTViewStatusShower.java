package com.zalrizo.report.view.util;

import java.awt.Component;

/**
 * Should be supported by anyone, who shows a status of his work for user, be it pure view
 * or anyone who have view as a part.
 */
public interface IRPTViewStatusShower {

    /** Status should show "waiting" categories, such as "Retriving data", "Initializing"
     * And when there is a possibility to switch animation and status text on and off
     */
    public static final int STATE_WAITING = 0;
    /** Status should show error
     */
    public static final int STATE_ERROR = 1;

    /** returns component, to be shown as status message instead of table.
     */
    public Component getShowingComponent();
    /** Set if animation is displayed.
     */
    public void setAnimationVisible(boolean isAnimationVisible);
    /** Set progress status text.
     */
    public void setProgressStatusText(String text);
    /** Set percents complete, value from 0 to 1
     */
    public void setPercentsComplete(double percentsComplete);
    /** Set current editor state.
     * @param state Code of status
     */
    public void setState(int state);
    /** Set description for current status.
     */
    public void setDescription(String text);
    /**
     * Set exception stack trace to show
     */
    public void setExceptionStackTrace(String exceptionStackTrace);
}
