/*
 * A tree panel that shows trigger firings. initialize stores a trigger view spec and installs a
 * new RPTTriggerViewTree, built from the spec's level and field names, as the source of the panel
 * model. Events reaching the panel are forwarded to that tree. The level, field and metadata
 * getters read the spec, so they need initialize to have run first.
 */
package com.zalrizo.report.trigger.view;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider;
import com.zalrizo.report.view.util.tree.IRPTTreePanelModel;
import com.zalrizo.report.view.util.tree.RPTVBaseTreePanel;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;

public class RPTVTriggerPanel extends RPTVBaseTreePanel {

    protected RPTTriggerViewSpec viewSpec_;

    public RPTVTriggerPanel(IRPTView ownerView) {
        super(ownerView);
        // The model from createRPTTriggerPanelModel must be an RPTTriggerPanelModel, since
        // clearState casts it to that type.
        setModel(createRPTTriggerPanelModel());
    }

    protected IRPTTreePanelModel createRPTTriggerPanelModel() {
        return new RPTTriggerPanelModel();
    }

    public Object getCurrentLevelIdentifier() {
        int level = tree_.getSelectedLevelNumber();
        // A level number outside the range of the spec's level names, such as a negative one,
        // gives null.
        return (level >= 0 && level < viewSpec_.getLevelNames().length) ? viewSpec_.getLevelNames()[level] : null;
    }

    public void initialize(RPTTriggerViewSpec viewSpec) {
        viewSpec_ = viewSpec;

        IRPTTreePanelModel model = getModel();
        // Each call installs a fresh tree whose only node is its root.
        model.setSource( new RPTTriggerViewTree( viewSpec_.getLevelNames(), viewSpec_.getFieldNames() ) );
    }

    public boolean isInitialized() {
        return ( viewSpec_ != null );
    }

    public final Object[] getAllLevelIdentifiers() {
        return viewSpec_.getLevelNames();
    }

    public final Object[][] getFieldNames() {
        return viewSpec_.getFieldNames();
    }

    protected void clearState() {
        ( ( RPTTriggerPanelModel )getModel() ).clearState();
    }

    /**
     * Forwards the event to the tree that initialize set as the model source; before initialize
     * there is no tree yet.
     */
    protected void processEvent(RPTEvent event) {
        IRPTEventSource source = getModel().getSource();
        if( source != null )
            ( ( RPTTriggerViewTree )source ).processEvent( event );
    }

    public IFieldsMetaData getFieldsMetaData() {
        return viewSpec_.getFieldsMetaData();
    }

    public IRPTRecord getRecordByRow(int row) {
        return null;
    }

    public void setRecordGrouping(IRPTRecordGroupingProvider groupingProvider) {
        // Grouping is not supported here: the provider is ignored and only a warning is logged.
        GlobalSystem.getLogFacility().warning().write( "IRPTRecordTableView#setRecordGrouping isn't implemented in SDI table view" );
    }

    public IRPTRecordGroupingProvider getRecordGrouping() {
        return null;
    }

}
