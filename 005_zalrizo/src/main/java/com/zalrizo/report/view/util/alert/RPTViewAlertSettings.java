/*
 * Holds how an alert shows up on a view and its frame: a header icon, a tab style override, table
 * format info and an optional frame state change. Values are set once in the constructor and read
 * through getters, and equality compares all six settings.
 */
package com.zalrizo.report.view.util.alert;

import com.zalrizo.util.UtilityFunctions;

import java.util.Objects;

public class RPTViewAlertSettings {
    // View level stuff
    private boolean showHeaderIcon;
    private final boolean overrideTabStyle;
    private RPTAlertTableFormatInfo tableFormatInfo;

    // Frame level stuff
    private final boolean changeFrameState;
    /**
     * May be null; the manager then makes no frame change even when changeFrameState is true.
     */
    private final FrameStateChangeType frameStateChangeType;
    private final boolean activateExpandedFrame;

    public RPTViewAlertSettings() {
        // Defaults to a header icon with no tab style override, a fresh table format info and no
        // frame change or change type.
        this(true, false, new RPTAlertTableFormatInfo(), false, null, false);
    }

    /**
     * @param showHeaderIcon        Display an icon on the view header.
     * @param overrideBopEntityStyle Override tab style.
     * @param tableFormatInfo       table format alert information
     * @param changeFrameState      Whether to change the state of the view's frame
     * @param frameStateChangeType  Hide, restore, maximize
     * @param activateExpandedFrame  Whether to activate the frame or not.
     */
    public RPTViewAlertSettings(boolean showHeaderIcon,
                                boolean overrideBopEntityStyle,
                                RPTAlertTableFormatInfo tableFormatInfo,
                                boolean changeFrameState,
                                FrameStateChangeType frameStateChangeType,
                                boolean activateExpandedFrame) {
        this.showHeaderIcon = showHeaderIcon;
        this.overrideTabStyle = overrideBopEntityStyle;
        this.tableFormatInfo = tableFormatInfo;
        this.changeFrameState = changeFrameState;
        this.frameStateChangeType = frameStateChangeType;
        this.activateExpandedFrame = activateExpandedFrame;
    }

    public boolean getShowHeaderIcon() {
        return showHeaderIcon;
    }

    public boolean getOverrideTabStyle() {
        return overrideTabStyle;
    }

    public boolean isChangeFrameState() {
        return changeFrameState;
    }

    public RPTAlertTableFormatInfo getTableFormatInfo() {
        return tableFormatInfo;
    }

    public FrameStateChangeType getFrameStateChangeType() {
        return frameStateChangeType;
    }

    public boolean getActivateExpandedFrame() {
        return activateExpandedFrame;
    }

    public boolean equals(Object another) {
        if (!(another instanceof RPTViewAlertSettings)) {
            return false;
        }
        RPTViewAlertSettings other = (RPTViewAlertSettings) another;
        // tableFormatInfo is compared through UtilityFunctions.propertiesEqual rather than its own
        // equals.
        return showHeaderIcon == other.showHeaderIcon &&
                overrideTabStyle == other.overrideTabStyle &&
                UtilityFunctions.propertiesEqual(tableFormatInfo, other.tableFormatInfo) &&
                changeFrameState == other.changeFrameState &&
                frameStateChangeType == other.frameStateChangeType &&
                activateExpandedFrame == other.activateExpandedFrame;
    }

    public int hashCode() {
        // tableFormatInfo is left out of the hash; equal settings still hash alike because every
        // hashed field is also compared in equals.
        return Objects.hash(showHeaderIcon, overrideTabStyle, changeFrameState,
                frameStateChangeType, activateExpandedFrame);
    }

    /**
     * Package-private; the manager's Alerter acts on HIDE and MAXIMIZE, while RESTORE gets only
     * the de-iconify and focus steps.
     */
    static enum FrameStateChangeType {RESTORE, MAXIMIZE, HIDE}
}
