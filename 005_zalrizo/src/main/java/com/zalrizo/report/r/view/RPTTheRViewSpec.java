/*
 * Holds an R view's settings on top of the inherited spec fields: script, aliases keyed by report
 * name, dynamic-sources flag, auto-refresh period and initialize action id. Setters store what
 * they are given, so an alias map passed in is shared, not copied.
 */
package com.zalrizo.report.r.view;

import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.RPTViewHeaderSettings;

import java.util.Map;

public class RPTTheRViewSpec extends RPTAbstractViewSpec {

    private Map<String, String> sourceReportAliases;

    private String script;

    private boolean sourcesDynamic;

    private long autoRefreshPeriodMillis = 0L;

    private String initializeActionId;

    /**
     * Defaults are the name "RView", fresh header settings and a refresh period of 0, with script,
     * aliases and action id left null.
     */
    public RPTTheRViewSpec() {
        super();
        viewName_ = "RView";
        viewHeaderSettings_ = new RPTViewHeaderSettings();
    }

    /**
     * Does nothing, so this spec never reports an uncorrectable structure error.
     */
    @Override
    protected void checkUncorrectablePart() throws RPTViewStructureException {
        // NOP
    }

    public void setLive(boolean live_) {
        // Sets the inherited live_ field directly.
        this.live_ = live_;
    }

    public boolean usesDynamicSources() {
        return sourcesDynamic;
    }

    public void setSourcesDynamic(boolean sourcesDynamic_) {
        sourcesDynamic = sourcesDynamic_;
    }

    public Map<String, String> getSourceReportAliases() {
        return sourceReportAliases;
    }

    public void setSourceReportAliases(Map<String, String> sourceReportAliases_) {
        sourceReportAliases = sourceReportAliases_;
    }

    @Override
    public void setViewName(String viewName_) {
        this.viewName_ = viewName_;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script_) {
        script = script_;
    }

    public long getAutoRefreshPeriodMillis() {
        return autoRefreshPeriodMillis;
    }

    public void setAutoRefreshPeriodMillis(long autoRefreshPeriodMillis_) {
        autoRefreshPeriodMillis = autoRefreshPeriodMillis_;
    }
    
    public String getInitializeActionId() {
        return initializeActionId;
    }
    
    public void setInitializeActionId(String initializeActionId) {
        this.initializeActionId = initializeActionId;
    }
}
