/*
 * Describes a multi-tree view. Its constructors pass everything to the tree view spec, and it adds
 * the set of event classes such a view accepts, which the creator reads when it checks sources and
 * query classes. It also narrows the minimum tree structure by running it through spec correction.
 */
package com.zalrizo.report.mditree.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;

public class RPTMultiTreeViewSpec extends RPTTreeViewSpec {
    /**
     * Only record events and buffered-record events are listed; both source checks in the creator
     * compare against this array.
     */
    public static final Class[] PROCESSABLE_EVENT_CLASSES = new Class[] { RPTRecordEvent.class,
                                                                          RPTBufferedRecordsEvent.class
    };

    public RPTMultiTreeViewSpec(RPTTreeViewSpec spec) {
        super(spec);
    }

    public RPTMultiTreeViewSpec(String name, IRPTClientTreeInfo clientTreeInfo,
                                IRPTTreePanelSettings panelSettings,
                                RPTAlertSpec[] alertSpecs, IRPTMenuConfigProvider menuConfig,
                                IRPTReportReference[] sourceReportReferences,
                                IRPTReportReference[] unavailableSourceReportReferences,
                                boolean liveUpdated) {
        super(name, clientTreeInfo, panelSettings, alertSpecs, menuConfig,
                sourceReportReferences, unavailableSourceReportReferences, liveUpdated);
    }

    public RPTMultiTreeViewSpec(String name, RPTTreeElementSpec treeSpec) {
        super(name, treeSpec);
    }

    /**
     * The base minimum structure is replaced by the corrected spec from createValidSpec(1). If
     * correction throws, the uncorrected base structure is returned instead.
     */
    public RPTTreeElementSpec findMinimumStructure() {
        RPTTreeElementSpec result = super.findMinimumStructure();
        try {
            result = (RPTTreeElementSpec)result.createValidSpec(1).getCorrectedSpec();
        } catch (RPTSpecCorrectionException e) {
        }
        return result;
    }
}
