/*
 * Holds how a triggered alert formats table rows: whether to overwrite the table format and with
 * which config, and whether, after a timeout, to revert or switch to another config. All values
 * are set once in the constructor and are only read afterwards. equals compares all seven values,
 * while hashCode mixes only three of them; because those three are also compared, equal objects
 * still get equal hash codes.
 */
package com.zalrizo.report.view.util.alert;

import java.util.Objects;

/**
 * Describes formatting of the rows for triggered alerts
 *
 */
public class RPTAlertTableFormatInfo {
	/**
	 * Set from the constructor argument named overrideTableFormat.
	 */
	private boolean overwriteTableFormat;
	private String tableFormatConfig;
    private boolean formatTableAfterTimeout;
    /**
     * Compared in equals and included in hashCode.
     */
    private long tableFormatTimeout;
    private boolean revertAfterTimeoutTableFormat;
    private boolean changeToAfterTimeoutTableFormat;
    private String changeToAfterTimeoutTableFormatConfig;
    /**
     * Default: nothing is overwritten, both configs are null, the timeout is 0 and every flag is
     * false.
     */
    public RPTAlertTableFormatInfo() {
        this(false, null, false, 0, false, false, null);
    }

    public RPTAlertTableFormatInfo(boolean overrideTableFormat, String tableFormatConfig, boolean formatTableAfterTimeout, long tableFormatTimeout, boolean revertAfterTimeoutTableFormat, boolean changeToAfterTimeoutTableFormat, String changeToAfterTimeoutTableFormatConfig) {
        this.overwriteTableFormat = overrideTableFormat;
        this.tableFormatConfig = tableFormatConfig;
        this.formatTableAfterTimeout = formatTableAfterTimeout;
        this.tableFormatTimeout = tableFormatTimeout;
        this.revertAfterTimeoutTableFormat = revertAfterTimeoutTableFormat;
        this.changeToAfterTimeoutTableFormat = changeToAfterTimeoutTableFormat;
        this.changeToAfterTimeoutTableFormatConfig = changeToAfterTimeoutTableFormatConfig;
    }

    public boolean isOverwriteTableFormat() {
        return overwriteTableFormat;
    }

    public String getTableFormatConfig() {
        return tableFormatConfig;
    }

    public boolean isFormatTableAfterTimeout() {
        return formatTableAfterTimeout;
    }

    public long getTableFormatTimeout() {
        return tableFormatTimeout;
    }

    public boolean revertAfterTimeoutTableFormat() {
        return revertAfterTimeoutTableFormat;
    }

    public boolean changeToAfterTimeoutTableFormat() {
        return changeToAfterTimeoutTableFormat;
    }

    public String getChangeToAfterTimeoutTableFormatConfig() {
        return changeToAfterTimeoutTableFormatConfig;
    }

    /**
     * Also returns false for null, since instanceof is false for null. String configs are compared
     * with Objects.equals, so two null configs count as equal.
     */
    public boolean equals(Object another) {
        if (!(another instanceof RPTAlertTableFormatInfo)) {
            return false;
        }
        RPTAlertTableFormatInfo other = (RPTAlertTableFormatInfo) another;
        return overwriteTableFormat == other.overwriteTableFormat &&
                Objects.equals(tableFormatConfig, other.tableFormatConfig) &&
                formatTableAfterTimeout == other.formatTableAfterTimeout &&
                tableFormatTimeout == other.tableFormatTimeout &&
                revertAfterTimeoutTableFormat == other.revertAfterTimeoutTableFormat &&
                changeToAfterTimeoutTableFormat == other.changeToAfterTimeoutTableFormat &&
                Objects.equals(changeToAfterTimeoutTableFormatConfig, other.changeToAfterTimeoutTableFormatConfig);
    }

    public int hashCode() {
        // Only overwriteTableFormat, tableFormatConfig and tableFormatTimeout are hashed. Infos
        // that differ only in the other four fields share a hash but are still told apart by
        // equals.
        return Objects.hash(overwriteTableFormat, tableFormatConfig, tableFormatTimeout);
    }
}
