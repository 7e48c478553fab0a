/*
 * Narrows a tree view's source reports to the sub-tree under the selected nodes. checkActionSource
 * only adds warnings. applyToViewSpec reads the selected tree view and its active nodes, then
 * climbs parent by parent, adding one IN condition per level. It then wraps each usable source
 * report reference in a new reference that carries a state query built from that condition. The
 * protected createStateQuery and createStateQueryExpression let subclasses change the query.
 */
package com.zalrizo.app.report.client.querytype;

import com.zalrizo.app.report.client.IRPTActionDataProvider;
import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.querytype.view.IRPTActionSourceProvider;
import com.zalrizo.report.querytype.view.RPTAbstractReportQueryType;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.query.RPTPermissionedLevelNodeRecordsStateQuery;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base state query type which provides active sub-tree filter conditions.
 */
public class RPTActiveSubTreeQueryType<QuerySpec extends RPTActiveSubTreeQuerySpec> extends
        RPTAbstractReportQueryType<QuerySpec> {
    
    /**
     * Returns an always-true condition, so the expression filters nothing; the sub-tree
     * restriction travels in the state query that applyToViewSpec attaches.
     */
    protected String createStateQueryExpression(QuerySpec querySpec, 
            List<String> messages) {
        return "1=1";
    }

    protected void initializeSpec(QuerySpec querySpec) {
        querySpec.initialize();
    }

    /**
     * Only adds warnings: the selected view must be a tree view and the first active record a
     * node; later records are not checked.
     */
    public void checkActionSource(IRPTActionSourceProvider actionSourceProvider, QuerySpec querySpec,
            List<String> warningMessages) {
        IRPTView view = null;
        IRPTRecord[] activeRecords;
        if (!(actionSourceProvider.getSelectedView() instanceof RPTTreeView)) {
            warningMessages.add("Tree view should be selected.");
        } else if ((activeRecords = actionSourceProvider.getActiveRecords()) == null 
                || activeRecords.length == 0 
                || !(activeRecords[0] instanceof RPTNode)) {
            
            warningMessages.add("At least one node should be selected.");
        }
    }

    public void applyToViewSpec(IRPTActionSourceProvider actionSourceProvider, IRPTViewSpec viewSpec, 
            QuerySpec querySpec, List<String> warningMessages) {
        
        // The view is read from the shared RPTActionDataProvider instance, not from
        // actionSourceProvider; each failed check adds a warning and returns before viewSpec is
        // touched.
        IRPTView view = ((IRPTActionDataProvider) RPTActionDataProvider.getInstance()).getSelectedView();
        if (!(view instanceof RPTTreeView)) {
            warningMessages.add("Tree view should be selected.");
            return;
        }
        IRPTRecord[] rpts = ((IRPTActiveRecordProvider)
                view).getActiveRecords();
        if (rpts == null || rpts.length == 0 || !(rpts[0] instanceof RPTNode)) {
            warningMessages.add("At least one node should be selected.");
            return;
        }
        // System.arraycopy type-checks each element at run time, so every active record must be an
        // RPTNode, not just the first one tested above.
        RPTNode[] activeNodes = new RPTNode[rpts.length];
        IRPTTreeMetaData treeMetaData = ((RPTTreeView) view).getClientTreeInfo().getTreeSpec()
                .getTreeMetaData();
        // The first selected node's level is the lowest level of the walk; it gets no leading AND
        // and is the level whose fields each tree spec must hold.
        Object minLevelId = ((RPTNode) rpts[0]).getGrouperIdentifier();
        Object currentLevel;
        Set<Object> levelIds = new HashSet<Object>();
        StringBuilder statePart = new StringBuilder();
        System.arraycopy(rpts, 0, activeNodes, 0, rpts.length);

        // Looping from selected node level up to top-level.
        do {
            // Each pass takes the level from the first node only. Example: text nodes A and B'C
            // under parent X at level L2, whose parent is top level T. Pass one gives (L1 IN
            // ('A','B''C')) and pass two gives AND (L2 IN ('X')). The walk then stops because T
            // sits under the root, so the top level gets no condition.
            currentLevel = activeNodes[0].getGrouperIdentifier();
            levelIds.add(currentLevel);
            if (!currentLevel.equals(minLevelId)) {
                statePart.append(" AND ");
            }
            statePart.append('(').append(buildInCondition(activeNodes, treeMetaData, 
                    currentLevel)).append(')');
            // Siblings share a parent, so the distinct parent set shrinks as the walk climbs.
            activeNodes = getParentNodes(activeNodes);
        } while (!activeNodes[0].getParent().isRoot());

        // The base handling runs with an empty expression before the source references are
        // rebuilt.
        applyToViewSpecDefault(viewSpec, "", warningMessages);
        IRPTReportReference[] rpstRefs = view.getViewSpec().getSourceReportReferences();
        if (rpstRefs != null && rpstRefs.length > 0) {
            List<IRPTReportReference> sourceRefList = new ArrayList<IRPTReportReference>();
            for (IRPTReportReference rptReference : rpstRefs) {
                // The references are read from the selected view's own spec, but the result is
                // written to viewSpec.
                boolean canBeApplied = true;
                try {
                    IRPTElementSpec elementSpec = RPTUtilityFunctions.findReport(
                            rptReference).getSpec();
                    Object tdi = null;
                    if (elementSpec instanceof RPTChainReportSpec) {
                        RPTChainReportSpec chainSpec = (RPTChainReportSpec) elementSpec;
                        RPTTreeElementSpec treeSpec = 
                                chainSpec.findLastElementSpecOfClass(RPTTreeElementSpec.class);
                        if (treeSpec != null) {
                            tdi = treeSpec.getTreeMetaDataIdentifier();
                            // levelIds is shared by all references, so ids removed for one report
                            // stay removed for the next; any ids left over are reported as missing
                            // fields.
                            UtilityFunctions.removeAll(levelIds, treeSpec.getLevelSpec(
                                    minLevelId).getFieldIdentifiers());
                            
                            if (!levelIds.isEmpty()) {
                                warningMessages.add("Fields " +
                                        levelIds + " are missing on level " +
                                        minLevelId);
                                canBeApplied = false;
                            }
                        }
                    }
                    // Only a chain report whose last tree element spec covers all level ids gets a
                    // state-query reference.
                    if (tdi != null && canBeApplied) {
                        RPTPermissionedLevelNodeRecordsStateQuery stateQuery = createStateQuery(
                                rpts, minLevelId, statePart.toString(), tdi);
                        
                        rptReference = new RPTReportReference(
                                rptReference.getReportInfo(), 
                                rptReference.getManagersReportIsRegisteredWith(),
                                stateQuery);
                        sourceRefList.add(rptReference);
                    }

                } catch (RPTException rptExc) {
                    // A failing report is logged and added as a warning, and the loop goes on with
                    // the next reference.
                    GlobalSystem.getLogFacility().error().write(rptExc);
                    warningMessages.add(rptExc.getMessage());
                }
            }
            // New references go first, followed by viewSpec's existing ones; when none were built,
            // viewSpec's references are left as they are.
            if (sourceRefList.size() > 0) {
                sourceRefList.addAll(Arrays.asList(viewSpec.getSourceReportReferences()));
                viewSpec.setSourceReportReferences(
                        sourceRefList.toArray(
                                new IRPTReportReference[sourceRefList.size()]));
            }
        }
    }

    /**
     * Builds levelId IN (v1,v2,...) from the nodes' distinct group values, naming the field by
     * levelId.toString(); values are quoted for text grouper types and written as is for numeric
     * ones.
     */
    private StringBuilder buildInCondition(RPTNode[] rpts, IRPTTreeMetaData treeMetaData, Object levelId) {
        boolean isGrouperTypeNumeric = Value.isTypeNumeric(treeMetaData.getGroupersMetaData()
                .getGrouperMetaData(levelId).getType());
        StringBuilder stateBuffer = new StringBuilder();
        for (Object value : collectGroupValues(rpts)) {
            stateBuffer.append(
                    (stateBuffer.length() > 0) ? "," : levelId.toString() + " IN (");
            if (!isGrouperTypeNumeric) {
                stateBuffer.append("'");
                stateBuffer.append(quoteLiteral(value));
                stateBuffer.append("'");
            } else {
                stateBuffer.append(value);
            }
        }
        stateBuffer.append(")");
        return stateBuffer;
    }

    /**
     * @return String form of the value with embedded single quotes doubled,
     * for use inside a quoted string literal.
     */
    private static String quoteLiteral(Object value) {
        // Example: O'Neil becomes O''Neil; a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * @return Set of distinct grouper values of the nodes provided as a param.
     */
    private Set<Object> collectGroupValues(RPTNode[] rpts) {
        // The HashSet drops duplicates and keeps no fixed order, so the order of the IN list may
        // vary.
        Set<Object> values = new HashSet<Object>();
        for (RPTNode rpt : rpts) {
            values.add(rpt.getGroupValue());
        }
        
        return values;
    }

    /**
     * @return Distinct set of parent nodes for the nodes provided as a param.
     */
    private RPTNode[] getParentNodes(RPTNode[] rpts) {
        // The order of the array is not fixed, and that order decides which node the walk reads
        // the next level from.
        Set<RPTNode> values = new HashSet<RPTNode>();
        for (RPTNode rpt : rpts) {
            values.add((RPTNode) rpt.getParent());
        }
        return values.toArray(new RPTNode[values.size()]);
    }

    /**
     * Protected so subclasses can supply their own query; this one wraps the lowest level, the
     * built condition and the tree metadata identifier.
     */
    protected RPTPermissionedLevelNodeRecordsStateQuery createStateQuery(IRPTRecord[] rpts, 
            Object minLevelId, String statePart, Object tdi) {

        return new RPTPermissionedLevelNodeRecordsStateQuery(
                minLevelId, statePart, tdi, false);
    }
}
