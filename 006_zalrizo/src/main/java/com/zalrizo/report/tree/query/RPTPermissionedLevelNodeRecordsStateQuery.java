/*
 * Builds a records state query over the nodes of one main tree level, where each node must pass
 * both an optional filter expression and the user's level-filter permission. Each constructor
 * either delegates or wraps a level iterator creator in a selective creator whose acceptor is an
 * RPTPermissionedNodeAcceptor, then records the path, levels, filters and flags in inherited
 * fields. createExpression later merges the user's permission expression into the filter built for
 * the main level, so the restriction applies both when nodes are picked and when filter
 * expressions are built. QueryMetaData registers the class under its query type and builds a
 * default query from a tree spec.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

public class RPTPermissionedLevelNodeRecordsStateQuery extends RPTLevelNodeRecordsStateQuery {
    static final long serialVersionUID = -8879685456229642561L;
    private static final String QUERY_TYPE = "Single-level filter";

    /**
     * Unfiltered query for one level starting from the tree root: empty group path, empty filter,
     * and no record update sent on tree update.
     */
    public RPTPermissionedLevelNodeRecordsStateQuery(Object levelId, Object treeFieldsMetaDataName) {
        this(new Object[0], levelId, treeFieldsMetaDataName, false);
    }

    public RPTPermissionedLevelNodeRecordsStateQuery(Object[] groupValuePathToRoot, Object levelId,
            Object treeFieldsMetaDataName, boolean sendRecordUpdateOnTreeUpdate) {
        // The acceptor is bound to the ticket GlobalSystem reports for the current user at
        // construction time, not to one passed in by the caller.
        super(new RPTSelectiveNodeIteratorCreator(new RPTLevelNodesIteratorCreator(groupValuePathToRoot, levelId),
                new RPTPermissionedNodeAcceptor(GlobalSystem.getUserTicket(), levelId, "", treeFieldsMetaDataName)));

        groupValuePathToRoot_ = groupValuePathToRoot;
        mainLevelId_ = levelId;
        levelIds_ = new Object[] {levelId};
        filterExpressions_ = new String[] {""};
        treeFieldsMetaDataName_ = treeFieldsMetaDataName;
        sendRecordUpdateOnTreeUpdate_ = sendRecordUpdateOnTreeUpdate;
    }

    /**
     * A null path is replaced by an empty one before delegation; filtered-out records are not
     * ignored and record updates are sent on tree updates.
     */
    public RPTPermissionedLevelNodeRecordsStateQuery(Object[] groupValuePathToRoot, Object levelId,
            String filterExpression, Object treeFieldsMetaDataName) {
        this(groupValuePathToRoot != null ? groupValuePathToRoot : new Object[0], levelId, filterExpression,
                treeFieldsMetaDataName, false, true);
    }

    public RPTPermissionedLevelNodeRecordsStateQuery(Object levelId, String filterExpression,
            Object treeFieldsMetaDataName, boolean ignoreFilteredRecords) {
        this(new Object[0], levelId, filterExpression, treeFieldsMetaDataName, ignoreFilteredRecords, true);
    }

    /**
     * Only constructor that hands a caller-supplied user ticket to the acceptor; every other one
     * either delegates or uses GlobalSystem.getUserTicket(). The ticket is also stored in
     * userTicket_, and the query starts from the root with filtered-out records kept and
     * tree-update record updates on.
     */
    public RPTPermissionedLevelNodeRecordsStateQuery(Object levelId, String filterExpression,
            Object treeFieldsMetaDataName, UserTicket userTicket) {
        super(new RPTSelectiveNodeIteratorCreator(new RPTLevelNodesIteratorCreator(new Object[0], levelId),
                new RPTPermissionedNodeAcceptor(userTicket, levelId, filterExpression, treeFieldsMetaDataName)));

        groupValuePathToRoot_ = new Object[0];
        mainLevelId_ = levelId;
        levelIds_ = new Object[] {levelId};
        filterExpressions_ = new String[] {filterExpression};
        treeFieldsMetaDataName_ = treeFieldsMetaDataName;
        ignoreFilteredOutRecords_ = false;
        sendRecordUpdateOnTreeUpdate_ = true;
        userTicket_ = userTicket;
    }

    /**
     * Multi-level form starting from the root; levelIds and filterExpressions are parallel arrays,
     * one filter per level.
     */
    public RPTPermissionedLevelNodeRecordsStateQuery(Object mainLevelId, Object[] levelIds, String[] filterExpressions,
            String treeFieldsMetaDataName, boolean sendRecordUpdateOnTreeUpdate) {
        this(new Object[0], mainLevelId, levelIds, filterExpressions, treeFieldsMetaDataName, false,
                sendRecordUpdateOnTreeUpdate);
    }

    public RPTPermissionedLevelNodeRecordsStateQuery(Object[] pathToRoot, Object mainLevelId, Object[] levelIds,
                                                     String[] filterExpressions, String treeFieldsMetaDataName,
                                                     boolean ignoreFilteredOutRecords, boolean sendRecordUpdateOnTreeUpdate) {
        // The acceptor filters only the main level, using the filter found at mainLevelId's
        // position in levelIds, so mainLevelId must be one of levelIds. For example levelIds
        // {Region, Desk} with filters {"x>1", ""} and main level Desk give the acceptor the empty
        // filter, while the iterator creator still receives all levels and filters.
        super(new RPTSelectiveNodeIteratorCreator(new RPTTreeLevelNodesIteratorCreator(
                pathToRoot, mainLevelId, levelIds, filterExpressions),
                new RPTPermissionedNodeAcceptor(GlobalSystem.getUserTicket(), mainLevelId,
                        filterExpressions[UtilityFunctions.indexOfInArray(mainLevelId, levelIds)],
                        treeFieldsMetaDataName)));

        mainLevelId_ = mainLevelId;
        levelIds_ = levelIds;
        filterExpressions_ = filterExpressions;
        groupValuePathToRoot_ = pathToRoot;
        treeFieldsMetaDataName_ = treeFieldsMetaDataName;
        ignoreFilteredOutRecords_ = ignoreFilteredOutRecords;
        sendRecordUpdateOnTreeUpdate_ = sendRecordUpdateOnTreeUpdate;
    }

    /**
     * Main single-level constructor that the shorter filtered forms delegate to.
     */
    public RPTPermissionedLevelNodeRecordsStateQuery(Object[] groupValuePathToRoot, Object levelId,
                                                     String filterExpression, Object treeFieldsMetaDataName,
                                                     boolean ignoreFilteredRecords, boolean sendRecordUpdateOnTreeUpdate) {
        super(new RPTSelectiveNodeIteratorCreator(new RPTLevelNodesIteratorCreator(groupValuePathToRoot, levelId),
                new RPTPermissionedNodeAcceptor(GlobalSystem.getUserTicket(), levelId, filterExpression,
                        treeFieldsMetaDataName)));

        groupValuePathToRoot_ = groupValuePathToRoot;
        mainLevelId_ = levelId;
        levelIds_ = new Object[] {levelId};
        filterExpressions_ = new String[] {filterExpression};
        treeFieldsMetaDataName_ = treeFieldsMetaDataName;
        ignoreFilteredOutRecords_ = ignoreFilteredRecords;
        sendRecordUpdateOnTreeUpdate_ = sendRecordUpdateOnTreeUpdate;
    }

    /**
     * Each call returns a new metadata instance.
     */
    public static IRPTQueryMetaData getMetaData() {
        return new QueryMetaData();
    }

    // IRPTQuery interface

    @Override
    public String toString(int requestedDetailsLevel) {
        // The requested detail level is ignored; the user ticket is appended so queries for
        // different users print differently.
        return toString() + ", " + getUserTicket();
    }

    // RPTRecordsStateQuery methods

    @Override
    protected BoolExpr createExpression(Object levelId, String filterExpression) throws ExprException {
        // Without tree metadata there is no field metadata to parse the user expression with, so
        // the error is logged and null is returned with no filter at all.
        final IRPTTreeMetaData treeMetaData = RPTTreeElementSpec.getTreeMetaData(treeFieldsMetaDataName_);
        if (treeMetaData == null) {
            GlobalSystem.getLogFacility().error().write("Unable to create filter expression for " +
                    "flow converter element - cannot get tree metadata by name=" + treeFieldsMetaDataName_);
            return null;
        }

        // Only the main level, compared by reference, gets the permission merged in; every other
        // level keeps the plain filter built by the superclass.
        BoolExpr res = super.createExpression(levelId, filterExpression);
        if (levelId != mainLevelId_) {
            return res;
        }

        // A null or blank permission expression means no extra restriction, so the plain filter is
        // returned unchanged.
        String userExpression = RPTPermissionedNodeAcceptor.getUserExpressionForLevel(
                treeMetaData.getIdentifier(), levelId, getUserTicket());
        if (userExpression == null || userExpression.trim().length() == 0) {
            return res;
        }
        // The user expression is parsed first and the filter added to it with the expression's
        // default operation; e.g. permission "Region='EU'" with filter "Amount>100" yields one
        // expression holding both, and with no filter (res null) only the permission part remains.
        IFieldsMetaData fieldsMetaData = RPTTreeElementSpec.getTreeMetaData(
                treeFieldsMetaDataName_).getFieldsMetaData();
        ValueBoolExpr userExpr = new ValueBoolExpr(fieldsMetaData, userExpression);
        if (res != null) {
            userExpr.addElementWithDefaultOperation(res);
        }
        return userExpr;
    }

    // Object methods

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut; all other comparison is left to the superclass.
        if (obj == this) {
            return true;
        } else {
            return super.equals(obj);
        }
    }

    // Inner classes

    static class QueryMetaData extends RPTAbstractTreeQueryMetaData {

        public QueryMetaData() {
            // Registers under "Single-level filter" with RPTRecordEvent as the only event class.
            super(RPTPermissionedLevelNodeRecordsStateQuery.class, QUERY_TYPE,
                    new Class[] { RPTRecordEvent.class });
        }

        public IRPTStateQuery createDefaultQuery(RPTTreeElementSpec treeSpec) {
            // The default query covers the first grouping level of the tree, using its metadata
            // identifier; a null spec gives no query.
            return treeSpec != null
                    ? new RPTPermissionedLevelNodeRecordsStateQuery(treeSpec.getGrouperIds()[0], treeSpec.getTreeMetaDataIdentifier())
                    : null;
        }
    }
}
