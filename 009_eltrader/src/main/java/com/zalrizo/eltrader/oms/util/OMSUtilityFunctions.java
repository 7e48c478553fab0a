/*
 * Static helpers for the order management side, in three groups. The first converts trade report
 * specifications between a name-based form and an id-based form, maps portfolio paths, levels and
 * business fields to numeric ids and column tags, and translates filter expressions into where
 * clauses and back. The second builds and classifies tagged message field groups: internal
 * notifications marked by fixed values in tags 37, 20 and 17, execution reports for confirmations,
 * fills, corrections, cancels, closes and rejects, allocations, change commands and cancel/replace
 * requests. Most methods read shared state through OMSystem's static accessors: the portfolio
 * setup, the message dictionary, the peer, the log facility and the configuration. Fill arithmetic
 * keeps cumulative quantity, average price and leaves consistent by working on the total fill
 * value, which is quantity times average price.
 */
package com.zalrizo.eltrader.oms.util;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTTradeReportMessage;
import com.zalrizo.eltrader.message.ELTTradeRequestMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSPortfolioInfo;
import com.zalrizo.eltrader.oms.OMSWhereClause;
import com.zalrizo.eltrader.oms.OMSWhereElement;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.eltrader.oms.field.OMSFieldMetaData;
import com.zalrizo.eltrader.oms.orb.IOMSComponent;
import com.zalrizo.eltrader.oms.orb.OMSDFieldSet;
import com.zalrizo.eltrader.oms.orb.OMSDGroupBy;
import com.zalrizo.eltrader.oms.orb.OMSDTradeReportSpec;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportClient;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.util.boolexpr.ELTValueBoolExprElement;
import com.zalrizo.orb.OrbException;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacilityProxy;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IntHashMap;
import com.zalrizo.util.expr.IField;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.expr.bool.operations.AndBooleanOperation;
import com.zalrizo.util.expr.bool.operations.IBooleanOperation;
import com.zalrizo.util.expr.bool.operations.OrBooleanOperation;
import com.zalrizo.util.expr.jj.ParseException;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Every member here is static, and the class inherits the message classification helpers of
 * ELTUtilityFunctions, such as isOrderFillReport and isExecutionReportCancel, which its methods
 * call.
 */
public class OMSUtilityFunctions extends ELTUtilityFunctions {

    public static final int MESSAGE_TAG_BASE = 1000000; // tag bases to distinguish different components
                                                        // (messages, standard fields, etc.)

    public static final int EXTRA_COLS_TAG_BASE = 100000; // tag bases to distinguish different components
                                                          // (messages, standard fields, etc.)
    public static final String TRUE_VALUE_STR = "true";
    public static final String FALSE_VALUE_STR = "false";

    //portfolio report utility
    public static final OMSTradeReportClient createReport(IOMSComponent oms, String reportName, OMSDTradeReportSpec spec)
        throws OrbException {
        // Returns null when spec is null. When the OMS has no report with this name, the client is
        // built from every part of the spec. When a report with this name already exists, the
        // client is built from the name and the local fields only, so the spec's portfolios,
        // grouping, remote fields and query are not passed on.
        OMSTradeReportClient reportClient = null;
        if (spec != null) {
            // check whether report name already exists
            if (oms.getTradeReport(reportName) == null) {
                reportClient =
                    new OMSTradeReportClient(
                        oms,
                        reportName,
                        spec.portfolioIds,
                        spec.useSubportfolios,
                        spec.grouping,
                        spec.remoteFields,
                        spec.localFields,
                        spec.query);
            } else {
                reportClient = new OMSTradeReportClient(oms, reportName, spec.localFields);
            }
        }
        return reportClient;
    }
    /* *
     * Creates a Trade Report. Checks if Trade Report with given
     * name already exists.
     * @param reportName  self-explanatory.
     * @param spec        descriptive report specification
     * @return            proxy to report on OMS side
     **/
    public static final OMSTradeReportClient createReport(
        IOMSComponent oms,
        String reportName,
        OMSTradeReportDescriptiveSpec spec)
        throws OrbException {
        // A null result means that some portfolio, level or field name in the spec could not be
        // resolved. That null is passed straight back to the caller, with no report of which name
        // failed; the check methods further down list the bad names.
        OMSDTradeReportSpec newSpec = convertSpec(spec);
        if (newSpec != null) {
            return createReport(oms, reportName, newSpec);
        }
        return null; // spec is not correct
    }

    public static final OMSTradeReportClient createReport(IOMSComponent oms, OMSTradeReportDescriptiveSpec spec)
        throws OrbException {
        // The report takes its name from the spec itself, so two specs with the same name reach
        // the same branch of the id-based createReport.
        return createReport(oms, spec.getName(), spec);
    }

    /**
     * Each element must be an ELTFieldGroup. It is sent in its string form to the destination read
     * from its tag 56. The first failure is logged and rethrown, so groups earlier in the list
     * have already been sent and later ones are not sent at all.
     */
    public static final void sendMessages(ArrayList groups) throws Exception {
        int size = groups.size();

        for (int i = 0; i < size; i++) {
            ELTFieldGroup fg = (ELTFieldGroup) groups.get(i);

            String orderDest = fg.getFieldValue(56).stringValue();

            try {
                OMSystem.getOMSComponent().sendMessage(orderDest, fg.stringValue());
            } catch (Exception ex) {
                OMSystem.getLogFacility().error().write(0, ex);
                throw ex;
            }

        }
    }

    public static final int getPortfolioId(ELTFieldGroup message) {
        // Integer.MIN_VALUE marks an absent or null tag 5678. It stays distinct from the -1 that
        // convertPortfolio returns for an unknown path.
        ELTValue portid = message.getFieldValueIfPresent(5678);
        if (portid == null || portid.isNull()) {
            return Integer.MIN_VALUE;
        } else {
            return portid.intValue();
        }
    }

    public static final int convertPortfolio(String name) {
        // Returns -1 for an unknown path, and convertSpec and checkPortfolios test for exactly
        // that value. The info object is cast to Node to read its id, so the setup must hand back
        // Node instances.
        OMSPortfolioInfo pfInfo = OMSystem.portfolioSetup().getPortfolioInfoByPath(name);
        if (pfInfo == null) {
            return -1;
        }
        return ((Node) pfInfo).id();
    }

    public static final String convertPortfolio(int id) {
        // Inverse of the path lookup: returns null for an id the portfolio setup does not know,
        // and the node's full path otherwise.
        Node pfNode = OMSystem.portfolioSetup().getNode(id);
        if (pfNode == null) {
            return null;
        }
        return pfNode.getPath();
    }

    public static String[] convertPortfolioIds(int[] portfolioIds) {
        // A null array gives null. An unknown id gives a null entry instead of failing the whole
        // call, so the result always has the same length as the input.
        if (null == portfolioIds) {
            return null;
        }
        String[] portfolioPaths = new String[portfolioIds.length];
        for (int i = 0; i < portfolioIds.length; i++) {
            portfolioPaths[i] = OMSUtilityFunctions.convertPortfolio(portfolioIds[i]);
        }
        return portfolioPaths;
    }

    public static int[] convertPortfolioPaths(Vector pfPaths) {
        if (null == pfPaths) {
            return null;
        }
        int[] pfIds = new int[pfPaths.size()];
        int i = 0;
        // i advances in the for header together with the enumeration, so pfIds keeps the Vector's
        // order. An unknown path gives -1 in its slot.
        for (Enumeration e = pfPaths.elements(); e.hasMoreElements(); i++) {
            pfIds[i] = OMSUtilityFunctions.convertPortfolio((String) e.nextElement());
        }
        return pfIds;
    }

    public static int[] convertPortfolioPaths(String[] pfPaths) {
        if (null == pfPaths) {
            return null;
        }
        int[] pfIds = new int[pfPaths.length];
        // Filled from the last index down. Each slot depends only on its own input, so the result
        // has the same order as the Vector variant.
        for (int i = pfPaths.length - 1; i >= 0; --i) {
            pfIds[i] = OMSUtilityFunctions.convertPortfolio(pfPaths[i]);
        }
        return pfIds;
    }

    public static final int convertLevel(String name) {
        // Both level conversions delegate to OMS. convertSpec and columnToTag treat -1 from this
        // method as an unknown level name.
        return OMS.getLevelId(name);
    }

    public static final String convertLevel(int id) {
        return OMS.getLevelName(id);
    }

    public static final int convertField(String name) {
        // Returns the tag from the business field metadata, or -1 when no business field has this
        // name. columnToTag uses that -1 to fall back to levels.
        OMSFieldMetaData md = OMSBusinessFieldsMetaData.getFieldMetaData(name);
        if (null == md) {
            return -1;
        }
        return md.getTag();
    }

    public static final String convertField(int id) {
        // Returns null for a tag without business field metadata. tagToColumn relies on that null
        // to try a level instead.
        OMSFieldMetaData md = OMSBusinessFieldsMetaData.getFieldMetaData(id);
        if (null == md) {
            return null;
        }
        return md.getName();
    }

    /* *
     * @param spec        descriptive report specification
     * @return            null if any portfolio, level or field is wrong
     **/
    public static final OMSDTradeReportSpec convertSpec(OMSTradeReportDescriptiveSpec spec) {
        // The conversion is all or nothing. The first portfolio path, level name or field name
        // that cannot be resolved makes the whole method return null. Portfolios are checked
        // first, then each level in turn with its remote and then its local fields.
        String[] pfNames = spec.getPortfolioPaths();
        int[] pfIds = new int[pfNames.length];
        for (int i = 0; i < pfNames.length; ++i) {
            pfIds[i] = convertPortfolio(pfNames[i]);
            if (pfIds[i] == -1) {
                return null; // wrong report
            }
        }

        String[] levelNames = spec.getLevelNames();
        // grouping follows the order of getLevelNames and has exactly one entry per listed level.
        OMSDGroupBy[] grouping = new OMSDGroupBy[levelNames.length];

        Vector remoteFieldsVec = new Vector();
        Vector localFieldsVec = new Vector();
        for (int i = 0; i < levelNames.length; ++i) {
            // Every name from getLevelNames is expected to have a LevelSpec. The level id is then
            // resolved from the LevelSpec's own name.
            OMSTradeReportDescriptiveSpec.LevelSpec level = spec.getLevelSpecByName(levelNames[i]);

            int levelId = convertLevel(level.getLevelName());
            if (levelId == -1) {
                return null; // wrong report
            }
            // The portfolio-kind flag is not stored in the descriptive spec; it is derived from
            // the level id through OMS.
            grouping[i] = new OMSDGroupBy(levelId, OMS.isPorfolioKind(levelId), level.isLevelRequired());

            String[] fieldNames = level.getRemoteFieldNames();
            if (null != fieldNames) {
                int[] fieldIds = new int[fieldNames.length];
                for (int j = 0; j < fieldNames.length; ++j) {
                    fieldIds[j] = convertField(fieldNames[j]);
                    if (fieldIds[j] == -1) {
                        return null; // wrong report
                    }
                }
                // A level with an empty remote field list adds no field set. remoteFields can
                // therefore have fewer entries than grouping, and entries are matched to levels by
                // levelId, not by position.
                if (fieldIds.length > 0) {
                    remoteFieldsVec.addElement(new OMSDFieldSet(levelId, fieldIds));
                }
            }

            fieldNames = level.getLocalFieldNames();
            if (null != fieldNames) {
                int[] fieldIds = new int[fieldNames.length];
                for (int j = 0; j < fieldNames.length; ++j) {
                    fieldIds[j] = convertField(fieldNames[j]);
                    if (fieldIds[j] == -1) {
                        return null; // wrong report
                    }
                }
                // Local fields follow the same rule: an empty list adds no set, and each set is
                // tagged with its level id.
                if (fieldIds.length > 0) {
                    localFieldsVec.addElement(new OMSDFieldSet(levelId, fieldIds));
                }
            }
        }

        // Copies the collected sets into the typed arrays that the OMSDTradeReportSpec constructor
        // takes, in level order.
        OMSDFieldSet[] remoteFields = new OMSDFieldSet[remoteFieldsVec.size()];
        for (int i = 0; i < remoteFields.length; ++i) {
            remoteFields[i] = (OMSDFieldSet) remoteFieldsVec.elementAt(i);
        }
        OMSDFieldSet[] localFields = new OMSDFieldSet[localFieldsVec.size()];
        for (int i = 0; i < localFields.length; ++i) {
            localFields[i] = (OMSDFieldSet) localFieldsVec.elementAt(i);
        }

        return new OMSDTradeReportSpec(
            spec.getName(),
            pfIds,
            spec.isRecursive(),
            grouping,
            remoteFields,
            localFields,
            spec.getMessageQuery());
    }

    /* *
     * @param spec        non-descriptive report specification
     * @return            null if any portfolio or level is wrong
     **/
    public static final OMSTradeReportDescriptiveSpec convertSpec(OMSDTradeReportSpec spec) {
        // Only portfolio ids and level ids are validated here and can make the result null. An
        // unknown field tag becomes a null name inside that level's field arrays.
        int[] pfIds = spec.portfolioIds;
        String[] pfNames = new String[pfIds.length];
        for (int i = 0; i < pfIds.length; ++i) {
            pfNames[i] = convertPortfolio(pfIds[i]);
            if (pfNames[i] == null) {
                return null; // wrong report
            }
        }

        OMSTradeReportDescriptiveSpec.LevelSpec[] levels =
            new OMSTradeReportDescriptiveSpec.LevelSpec[spec.grouping.length];
        for (int i = 0; i < spec.grouping.length; ++i) {
            String levelName = convertLevel(spec.grouping[i].levelId);
            if (levelName == null) {
                return null; // wrong report
            }
            // A level with no matching field set keeps an empty array, never null, which LevelSpec
            // receives as is.
            String[] remoteFields = new String[0];
            String[] localFields = new String[0];
            // Field sets are matched to levels by level id. If several sets carry the same level
            // id, the last one wins, because each match replaces the whole array.
            for (int j = 0; j < spec.remoteFields.length; ++j) {
                if (spec.remoteFields[j].levelId == spec.grouping[i].levelId) {
                    remoteFields = new String[spec.remoteFields[j].fields.length];
                    for (int k = 0; k < spec.remoteFields[j].fields.length; ++k) {
                        remoteFields[k] = convertField(spec.remoteFields[j].fields[k]);
                    }
                }
            }
            for (int j = 0; j < spec.localFields.length; ++j) {
                if (spec.localFields[j].levelId == spec.grouping[i].levelId) {
                    localFields = new String[spec.localFields[j].fields.length];
                    for (int k = 0; k < spec.localFields[j].fields.length; ++k) {
                        localFields[k] = convertField(spec.localFields[j].fields[k]);
                    }
                }
            }
            levels[i] = new OMSTradeReportDescriptiveSpec.LevelSpec(
                levelName, spec.grouping[i].isRequired, remoteFields, localFields);
        }

        return new OMSTradeReportDescriptiveSpec(spec.name, pfNames, spec.useSubportfolios, levels, spec.query);
    }

    public static boolean reportNameExists(IOMSComponent oms, String name) {
        // Linear scan with equals, so the comparison is exact and case-sensitive. A null name
        // gives false, because equals is called on the list entries.
        String[] names = oms.getTradeReportList();
        for (int i = 0; i < names.length; ++i) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static int columnToTag(String columnName) {
        // A business field maps to its own tag. Any other name is treated as a level and offset by
        // EXTRA_COLS_TAG_BASE; a level with id 3 becomes 100003. A name that is neither gives
        // 100000 plus whatever convertLevel returns, which is 99999 when that value is -1.
        int tag = convertField(columnName);
        if (tag == -1) {
            tag = EXTRA_COLS_TAG_BASE + convertLevel(columnName);
        }
        return tag;
    }

    public static String tagToColumn(int columnTag) {
        // Reverses columnToTag. The field lookup runs first; otherwise the base is subtracted, so
        // 100003 gives the name of level 3. A business field tag equal to a base-offset level tag
        // therefore resolves to the field.
        String columnName = convertField(columnTag);
        if (columnName == null) {
            columnName = convertLevel(columnTag - EXTRA_COLS_TAG_BASE);
        }
        return columnName;
    }
    public static String[] tagsToColumns(int[] tags) {
        String[] names = new String[tags.length];
        // Filled from the last index down. Each slot is independent, so names[i] always
        // corresponds to tags[i].
        for (int i = tags.length - 1; i >= 0; --i) {
            names[i] = tagToColumn(tags[i]);
        }
        return names;
    }
    public static int[] columnsToTags(String[] names) {
        int[] tags = new int[names.length];
        // Same independent per-slot conversion as tagsToColumns, run in reverse index order.
        for (int i = names.length - 1; i >= 0; --i) {
            tags[i] = columnToTag(names[i]);
        }
        return tags;
    }

    public static int getColumnType(String columnName) {
        // Returns the business field's type code. Any name without field metadata returns the
        // fixed code 3, as the inline note says.
        OMSFieldMetaData md = OMSBusinessFieldsMetaData.getFieldMetaData(columnName);
        if (null == md) {
            // not a business field: treated as a level column
            return 3;
        } else {
            return md.getType();
        }
    }

    public static String[] getAllPortfolioPaths(
        boolean checkIfCanIncludePortfolios,
        boolean canIncludePortfolios,
        boolean checkIfCanIncludeInstruments,
        boolean canIncludeInstruments) {
        // All four filter flags go straight to the portfolio setup, which does the filtering. The
        // Vector it returns is copied into a new array.
        Vector portfolioPathsVector =
            OMSystem.portfolioSetup().getAllPortfolioPaths(
                checkIfCanIncludePortfolios,
                canIncludePortfolios,
                checkIfCanIncludeInstruments,
                canIncludeInstruments);
        String[] portfolioPaths = new String[portfolioPathsVector.size()];
        portfolioPathsVector.copyInto(portfolioPaths);
        return portfolioPaths;
    }

    public static String[] getAllPortfolioPaths() {
        // Unfiltered variant: walks every node that the portfolio setup enumerates and keeps each
        // node's path, in enumeration order.
        Vector portfolioPathsVector = new Vector();
        Enumeration pfSetupList = OMSystem.portfolioSetup().elements();
        while (pfSetupList.hasMoreElements()) {
            Node node = (Node) pfSetupList.nextElement();
            portfolioPathsVector.addElement(node.getPath());
        }
        String[] portfolioPaths = new String[portfolioPathsVector.size()];
        portfolioPathsVector.copyInto(portfolioPaths);
        return portfolioPaths;
    }

    // cached names of all business fields and levels
    private static String[] AllPossibleColumnNames_ = null;
    public static String[] getAllPossibleColumnNames() {
        // The array is built on the first call and cached in AllPossibleColumnNames_ for the life
        // of the class, so later changes to fields or levels are not seen. The HashSet merges a
        // name that is both a field and a level and imposes no order. The cached array itself is
        // returned, so any caller that writes into it changes every later result.
        if (AllPossibleColumnNames_ == null) {
            String[] allLevels = OMSystem.getAllPossibleLevelNames();
            // count is only the initial capacity hint for the set. Duplicate names make the final
            // size smaller than count.
            int count = allLevels.length + OMSBusinessFieldsMetaData.getFieldsMetaData().getFieldCount();
            HashSet set = new HashSet(count);
            Iterator allFields = OMSBusinessFieldsMetaData.iterator();
            for (; allFields.hasNext();) {
                String field = ((OMSFieldMetaData) allFields.next()).getName();
                set.add(field);
            }
            for (int i = 0; i < allLevels.length; ++i) {
                String level = allLevels[i];
                set.add(level);
            }
            AllPossibleColumnNames_ = new String[set.size()];
            set.toArray(AllPossibleColumnNames_);
        }
        return AllPossibleColumnNames_;
    }

    public static int[] getAllPossibleColumnTags() {
        // The tags come out in the same order as the cached names, so tags[i] belongs to names[i].
        String[] names = OMSUtilityFunctions.getAllPossibleColumnNames();
        int[] tags = new int[names.length];
        for (int i = 0; i < names.length; ++i) {
            tags[i] = OMSUtilityFunctions.columnToTag(names[i]);
        }
        return tags;
    }

    public static String[] getAllPossibleReportAndMessageFieldNames() {
        // Unlike getAllPossibleColumnNames, this is rebuilt on every call and keeps duplicates. It
        // lists business fields, then levels, then every field name from the protocol dictionary.
        Vector allVector = new Vector();
        Iterator allFields = OMSBusinessFieldsMetaData.iterator();
        for (; allFields.hasNext();) {
            allVector.addElement(((OMSFieldMetaData) allFields.next()).getName());
        }

        String[] allLevels = OMSystem.getAllPossibleLevelNames();

        for (int i = 0; i < allLevels.length; ++i) {
            allVector.addElement(allLevels[i]);
        }

        String[] allMessageFields = ELTSystem.protocol().getFieldsMetaData().getFieldsNames();
        for (int i = 0; i < allMessageFields.length; ++i) {
            allVector.addElement(allMessageFields[i]);
        }

        String[] allArray = new String[allVector.size()];
        allVector.copyInto(allArray);

        return allArray;

    }

    public static int[] getAllPossibleColumnAndMessageTags() {
        // Message field names also go through columnToTag. A message field that is not a business
        // field is therefore looked up as a level and gets a base-offset tag.
        String[] names = OMSUtilityFunctions.getAllPossibleReportAndMessageFieldNames();
        int[] tags = new int[names.length];
        for (int i = 0; i < names.length; ++i) {
            tags[i] = OMSUtilityFunctions.columnToTag(names[i]);
        }
        return tags;
    }

    public static DefaultMutableTreeNode convertTree(Node nd) {
        // Recursively copies the subtree into Swing tree nodes that hold only each node's name.
        // Children are visited through firstChild and the next sibling links, so their order is
        // kept.
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(nd.name());
        for (Node n = nd.firstChild(); null != n; n = n.next()) {
            result.add(convertTree(n));
        }
        return result;
    }
    //############# FILTER RULES CONVERTORS BEGIN

    private static final Map BoolExprOperationToOMSWhereElementOperationMap_ = new HashMap(11, 1.0f);
    /**
     * Three lookup tables translate operators between BoolExpr operation characters and
     * where-clause operator strings. They are filled once in the static block below and only read
     * afterwards.
     */
    private static final Map OMSWhereElementOperationToBoolExprOperationMap_;
    private static final Map BoolExprOperationWithNotToOMSWhereElementOperationMap_;
    static {

        // Forward map from operation characters to operator strings. The strings include their
        // surrounding spaces, and the reverse lookup needs exactly these spaced forms.
        BoolExprOperationToOMSWhereElementOperationMap_.put(new Character('='), " = ");
        BoolExprOperationToOMSWhereElementOperationMap_.put(new Character('\u8800'), " <> ");
        BoolExprOperationToOMSWhereElementOperationMap_.put(new Character('<'), " < ");
        BoolExprOperationToOMSWhereElementOperationMap_.put(new Character('>'), " > ");
        BoolExprOperationToOMSWhereElementOperationMap_.put(new Character('\u8804'), " <= ");
        BoolExprOperationToOMSWhereElementOperationMap_.put(new Character('\u8805'), " >= ");
        BoolExprOperationToOMSWhereElementOperationMap_.put(new Character('\u8596'), " BETWEEN ");
        BoolExprOperationToOMSWhereElementOperationMap_.put(new Character('\u8712'), " IN ");

        // Reverse map: it must stay the exact inverse of the forward map so that a round trip
        // keeps each operator. A capacity of 11 with load factor 1.0 holds all eight entries
        // without rehashing.
        OMSWhereElementOperationToBoolExprOperationMap_ = new HashMap(11, 1.0f);
        OMSWhereElementOperationToBoolExprOperationMap_.put(" = ", new Character('='));
        OMSWhereElementOperationToBoolExprOperationMap_.put(" <> ", new Character('\u8800'));
        OMSWhereElementOperationToBoolExprOperationMap_.put(" < ", new Character('<'));
        OMSWhereElementOperationToBoolExprOperationMap_.put(" > ", new Character('>'));
        OMSWhereElementOperationToBoolExprOperationMap_.put(" <= ", new Character('\u8804'));
        OMSWhereElementOperationToBoolExprOperationMap_.put(" >= ", new Character('\u8805'));
        OMSWhereElementOperationToBoolExprOperationMap_.put(" BETWEEN ", new Character('\u8596'));
        OMSWhereElementOperationToBoolExprOperationMap_.put(" IN ", new Character('\u8712'));

        // Used when an element carries a NOT; each operator maps to its complement, so a negated
        // '<' becomes " >= ". BETWEEN has no entry here, so a negated BETWEEN element makes the
        // conversion throw. " NOT IN " has no entry in the reverse map, so a clause built from a
        // negated IN cannot be turned back into a BoolExpr.
        BoolExprOperationWithNotToOMSWhereElementOperationMap_ = new HashMap(11, 1.0f);
        BoolExprOperationWithNotToOMSWhereElementOperationMap_.put(
            new Character('='),
            " <> ");
        BoolExprOperationWithNotToOMSWhereElementOperationMap_.put(
            new Character('\u8800'),
            " = ");
        BoolExprOperationWithNotToOMSWhereElementOperationMap_.put(
            new Character('<'),
            " >= ");
        BoolExprOperationWithNotToOMSWhereElementOperationMap_.put(
            new Character('>'),
            " <= ");
        BoolExprOperationWithNotToOMSWhereElementOperationMap_.put(
            new Character('\u8804'),
            " > ");
        BoolExprOperationWithNotToOMSWhereElementOperationMap_.put(
            new Character('\u8805'),
            " < ");
        BoolExprOperationWithNotToOMSWhereElementOperationMap_.put(
            new Character('\u8712'),
            " NOT IN ");

    }

    /**
     * Converts a <code>BoolExpr</code> to an <code>OMSWhereClause</code>.
     * @param boolExpr expression to convert
     * @exception IllegalArgumentException is thrown if conversion isn't possible
     */
    public static OMSWhereClause convertBoolExprToWhereClause(BoolExpr boolExpr) throws IllegalArgumentException {
        // Null input is rejected with an exception here, while the opposite conversion returns
        // null for a null clause.
        if (boolExpr == null)
            throw new IllegalArgumentException("parameter boolExpr should not be null");

        OMSWhereClause whereClause = new OMSWhereClause();

        // Each expression element becomes exactly one where element, added in the order of
        // getAllExprElements.
        for (Iterator elements = boolExpr.getAllExprElements().iterator(); elements.hasNext();) {
            BoolExprElement exprElement = (BoolExprElement) elements.next();

            // The NOT flag selects the complement table, which folds the negation into the
            // operator string; a negated "=" is stored as " <> ".
            String operationStr =
                exprElement.getHasNotOperation()
                    ? (String) BoolExprOperationWithNotToOMSWhereElementOperationMap_.get(new Character(exprElement.getOperation()))
                    : (String) BoolExprOperationToOMSWhereElementOperationMap_.get(new Character(exprElement.getOperation()));

            if (operationStr == null) {
                throw new IllegalArgumentException(
                    "Operation in the BoolExprElement "
                        + exprElement
                        + "\n cannot be converted into OMSWhereElement operation");
            }

            // List arguments are stored as Object arrays. convertWhereClauseToBoolExpr copies such
            // arrays back into ArrayLists.
            Object rightArg =
                exprElement.isRightArgList() ? exprElement.getRightArgAsList().toArray() : exprElement.getRightArg();

            // Only a field reference yields a tag, and its identifier must be an Integer or the
            // cast fails. Any other left argument is stored as tag -1.
            int fieldTag =
                exprElement.getLeftArgument() instanceof IField
                    ? ((Integer) ((IField) exprElement.getLeftArgument()).getIdentifier()).intValue()
                    : -1;

            OMSWhereElement whereElement = new OMSWhereElement(fieldTag, rightArg, operationStr);
            whereClause.addWhereElement(whereElement);
        }

        // Pure AND or pure OR logic is stored as a default flag on the clause. Any mixed logic is
        // copied as the expression's logic string and parsed back on the reverse path.
        if (boolExpr.doesHaveSimpleAndLogic()) {
            whereClause.setUseANDlogicByDefault(true);
        } else if (boolExpr.doesHaveSimpleOrLogic()) {
            whereClause.setUseANDlogicByDefault(false);
        } else {
            whereClause.setLogicalRule(boolExpr.getExpressionLogic());
        }

        return whereClause;
    }

    /**
     * Converts a <code>OMSWhereClause</code> to an <code>BoolExpr</code>.
     * @param whereClause clause to convert
     * @exception IllegalArgumentException is thrown if conversion isn't possible
     */
    public static BoolExpr convertWhereClauseToBoolExpr(OMSWhereClause whereClause)
        throws IllegalArgumentException {
        // If where clause is not set, return null.
        //
        if (whereClause == null) {
            return null;
        }

        // Elements are ELTValueBoolExprElement instances keyed by the where element's tag,
        // mirroring the Integer field identifier that the opposite conversion reads.
        BoolExpr boolExpr = new ELTMessageBoolExpr();

        // Allow fields that are not defined by the message dictionary.
        //
        boolExpr.setArbitraryFieldsAllowed(true);

        for (int i = 0; i < whereClause.countElements(); ++i) {
            OMSWhereElement whereElement = whereClause.elementAt(i);

            // The operator string must match one of the spaced forms exactly; any other string,
            // including " NOT IN ", throws.
            Character operationChar =
                (Character) OMSWhereElementOperationToBoolExprOperationMap_.get(whereElement.getOper());

            if (operationChar == null)
                throw new IllegalArgumentException(
                    "Operation in the OMSWhereElement "
                        + whereElement
                        + "\n cannot be converted into BoolExprElement operation");

            // If value is a list - convert it from [] to newly allocated ArrayList
            //
            Object rightArg = whereElement.getValue();
            if (whereElement.isList()) {
                // isList means that getValue holds an Object[]. A new ArrayList is made, so the
                // clause's array is left unchanged.
                Object[] arrayArg = (Object[]) rightArg;
                rightArg = new ArrayList(arrayArg.length);

                for (int j = 0; j < arrayArg.length; ++j)
                    ((ArrayList) rightArg).add(arrayArg[j]);
            }

            BoolExprElement boolExprElement =
                new ELTValueBoolExprElement(whereElement.tag(), operationChar.charValue(), rightArg);
            boolExpr.addElement(boolExprElement);
        }
        // set right logic
        if (whereClause.isLogicalRuleSimple()) {
            // With simple logic one operator joins all elements, so n evaluatables need n-1
            // operations; three elements get two ANDs. The same operation object is added each
            // time.
            IBooleanOperation o;

            if (whereClause.isUsingANDlogicByDefault())
                o = new AndBooleanOperation();
            else
                o = new OrBooleanOperation();
            for (int i = 0; i < boolExpr.getEvaluatablesSize() - 1; ++i) {
                boolExpr.addOperation(o);
            }
        } else {
            try {
                // A non-simple rule is parsed into the expression. A parse failure becomes an
                // IllegalArgumentException that carries the rule text and the clause.
                boolExpr.setExpressionLogic(whereClause.logicalRule());
            } catch (ParseException pe) {
                throw new IllegalArgumentException(
                    "Logical rule = "
                        + whereClause.logicalRule()
                        + " in the OMSWhereClause "
                        + whereClause
                        + "\n cannot be set to the BoolExpr");
            }
        }

        return boolExpr;
    }

    //############# FILTER RULES CONVERTORS END

    public static final char convertOMSSideToELTSide(String omsSide) {
        // Only the exact string "BUY" maps to the buy side. Any other value, including "buy", maps
        // to sell, and null throws NullPointerException.
        return omsSide.equals("BUY") ? ELT.SIDE_BUY : ELT.SIDE_SELL;
    }
    public static final String convertELTSideToOMSSide(char eltSide) {
        // Uses ELTAppMessage's buy-side test, so every side character that test accepts yields
        // "BUY" and all others yield "SELL".
        return ELTAppMessage.isBuySide(eltSide) ? "BUY" : "SELL";
    }

    //This method generates FieldsMetaData instance with business fields information
    public static FieldsMetaData getFieldsMetaData() {
        // Keys each business field's metadata by its tag; a later field with the same tag replaces
        // an earlier one. 31 is only the starting capacity of the map.
        IntHashMap tagsToAbstractFieldMetaDataMap = new IntHashMap(31, 1.0f);

        Iterator allFields = OMSBusinessFieldsMetaData.iterator();
        while (allFields.hasNext()) {
            OMSFieldMetaData metaDataForOneField = (OMSFieldMetaData) allFields.next();
            tagsToAbstractFieldMetaDataMap.put(metaDataForOneField.getTag(), metaDataForOneField);
        }

        return new FieldsMetaData(tagsToAbstractFieldMetaDataMap);
    }

    //############# checking fields and levels BEGIN

    /**
        * Checks portfolios recorded in specification. 
        * 
        * @param spec        descriptive report specification.
        * @return            empty array if all portfolios are correct;
        *                    otherwise the wrong portfolio paths
        **/
    public static final String[] checkPortfolios(OMSTradeReportDescriptiveSpec spec) {
        // Unlike convertSpec, this collects every path that cannot be resolved instead of stopping
        // at the first one. Duplicates are kept, and an empty array means all paths resolved.
        ArrayList wrongPortfolios = new ArrayList();
        String[] pfNames = spec.getPortfolioPaths();
        int[] pfIds = new int[pfNames.length];
        for (int i = 0; i < pfNames.length; ++i) {
            pfIds[i] = convertPortfolio(pfNames[i]);
            if (pfIds[i] == -1) {
                wrongPortfolios.add(pfNames[i]);
            }
        }
        String[] wrongPortfoliosArray = new String[wrongPortfolios.size()];
        wrongPortfolios.toArray(wrongPortfoliosArray);

        return wrongPortfoliosArray;
    }

    public static final String[] checkPortfolios(OMSPortfolioPaths portfolioPaths) {
        // Same check for a plain holder of portfolio paths; pfIds is used only for the -1 test.
        ArrayList wrongPortfolios = new ArrayList();
        String[] pfNames = portfolioPaths.getPortfolioPaths();
        int[] pfIds = new int[pfNames.length];
        for (int i = 0; i < pfNames.length; ++i) {
            pfIds[i] = convertPortfolio(pfNames[i]);
            if (pfIds[i] == -1) {
                wrongPortfolios.add(pfNames[i]);
            }
        }
        String[] wrongPortfoliosArray = new String[wrongPortfolios.size()];
        wrongPortfolios.toArray(wrongPortfoliosArray);

        return wrongPortfoliosArray;
    }
    /**
     * Checks levels recorded in specification. 
     * 
     * @param spec        descriptive report specification.
     * @return            empty array if all levels are correct;
     *                    otherwise the wrong level names
     **/
    public static final String[] checkLevels(OMSTradeReportDescriptiveSpec spec) {
        // check levels structure
        ArrayList wrongLevels = new ArrayList();
        // Checks only the names returned by getLevelNames, each through convertLevel. Bad names
        // are reported in their original order, duplicates included.
        String[] levelNames = spec.getLevelNames();

        for (int i = 0; i < levelNames.length; ++i) {
            int levelId = convertLevel(levelNames[i]);
            if (levelId == -1) {
                wrongLevels.add(levelNames[i]);
            }
        }
        String[] wrongLevelsArray = new String[wrongLevels.size()];
        wrongLevels.toArray(wrongLevelsArray);

        return wrongLevelsArray;
    }

    /**
     * Checks fields recorded in specification. 
     * 
     * @param spec        descriptive report specification.
     * @return            empty array if all fields are correct;
     *                    otherwise the wrong field names
     **/
    public static final String[] checkFields(OMSTradeReportDescriptiveSpec spec) {
        // The fields of all levels are checked together through getFieldsAsArray. Each bad name is
        // reported once, in first-seen order, even when several levels use it.
        ArrayList wrongFields = new ArrayList();
        String[] levelNames = spec.getLevelNames();
        for (int i = 0; i < levelNames.length; ++i) {
            String[] fieldNames = spec.getFieldsAsArray(levelNames[i]);
            if (null != fieldNames) {
                for (int j = 0; j < fieldNames.length; ++j) {
                    int fieldId = convertField(fieldNames[j]);
                    if (fieldId == -1 && !wrongFields.contains(fieldNames[j])) {
                        wrongFields.add(fieldNames[j]);
                    }
                }
            }
        }
        String[] wrongFieldsArray = new String[wrongFields.size()];
        wrongFields.toArray(wrongFieldsArray);

        return wrongFieldsArray;
    }

    //############# checking fields and levels ENDS   

    public static final boolean isInternalMessage(ELTMessage m) {
        // A message is internal whenever the inherited counterparty test says it did not come from
        // a counterparty.
        return isInternalMessage(m.getFields());
    }

    public static final boolean isInternalMessage(ELTFieldGroup fields) {
        return !ELTUtilityFunctions.isMessageFromCounterParty(fields);
    }

    public static final boolean isInternalNotification(ELTAppMessage m) {
        return isInternalNotification(((ELTMessage) m).getFields());
    }

    public static final boolean isInternalNotification(ELTFieldGroup fields) {
        // A group is an internal notification only when it carries the three marker values that
        // createInternalNotification and createAllocationNotification write: "00000" in tag 37,
        // the status transaction type in tag 20 and "-9999A" in tag 17. All three must match.
        return (
            fields.getFieldValue(37).stringValue().equals("00000")
                && fields.getFieldValue(20).charValue() == ELT.EXECTRANSTYPE_STATUS
                && fields.getFieldValue(17).stringValue().equals("-9999A"));
    }

    /**
     * Allocation, state, hold and "successful" checks all build on this one. Each adds its own
     * tag: 70 for allocation, 73+78 for state, 8104 for hold, and 16537 or 8105 for success.
     */
    public static final boolean isAllocationNotification(ELTFieldGroup fields) {
        // Tag 70 is the one that createAllocationNotification fills with the allocation id.
        return isInternalNotification(fields) && fields.isFieldSet(70);
    }

    public static final boolean isAllocationNotification(ELTAppMessage m) {
        return isAllocationNotification(((ELTMessage) m).getFields());
    }

    public static final boolean isStateNotification(ELTAppMessage m) {
        return isStateNotification(((ELTMessage) m).getFields());
    }

    public static final boolean isStateNotification(ELTFieldGroup fields) {
        // Both tags 73 and 78 must be set on an internal notification. These are the same numbers
        // that createNewAllocation uses for its two nested groups.
        boolean result = false;

        if (isInternalNotification(fields)) {
            result =
                fields.isFieldSet(73)
                    && fields.isFieldSet(78);
        }

        return result;
    }

    public static final boolean isAllocationStateNotification(ELTAppMessage m) {
        return isAllocationStateNotification(((ELTMessage) m).getFields());
    }

    public static final boolean isAllocationStateNotification(ELTFieldGroup fields) {
        // Differs from isStateNotification only in that it also requires tag 70, through
        // isAllocationNotification.
        boolean result = false;

        if (isAllocationNotification(fields)) {
            result =
                fields.isFieldSet(73)
                    && fields.isFieldSet(78);
        }

        return result;
    }

    public static final boolean isSuccessfulStateNotification(ELTAppMessage m) {
        return isSuccessfulStateNotification(((ELTMessage) m).getFields());
    }

    public static final boolean isSuccessfulStateNotification(ELTFieldGroup fields) {
        // Tag 16537 marks success on top of a state notification; nothing in this class sets it.
        boolean result = false;

        if (isStateNotification(fields)) {
            result = fields.isFieldSet(16537);
        }

        return result;
    }

    public static final boolean isSuccessfulAllocationStateNotification(ELTAppMessage m) {
        return isSuccessfulAllocationStateNotification(((ELTMessage) m).getFields());
    }

    public static final boolean isSuccessfulAllocationStateNotification(ELTFieldGroup fields) {
        // Success again means tag 16537, here on top of an allocation state notification.
        boolean result = false;

        if (isAllocationStateNotification(fields)) {
            result = fields.isFieldSet(16537);
        }

        return result;
    }

    public static final List getOrderFillMessages(String executionId) {
        // Keeps the fills, fill corrections and fill cancels that survive the cancel-removal pass
        // in the private helper.
        return getExecutionReportMessagesThatCouldBeModifiedOrCanceled(executionId, true);
    }

    public static final List getOrderCancelableExecutionReportMessages(String executionId) {
        // Keeps every execution report that is still in effect, that is, each one no later report
        // refers to.
        return getExecutionReportMessagesThatCouldBeModifiedOrCanceled(executionId, false);
    }

    private static List getExecutionReportMessagesThatCouldBeModifiedOrCanceled(
        String executionId,
        boolean fillsOnly) {
        // Get all messages associated with execution
        //
        String[] msgStrings;
        try {
            // A failed ORB call is logged and yields an empty list, not an exception.
            msgStrings = OMSystem.getOMSComponent().getExecutionMessages(executionId);
        } catch (OrbException ex) {
            OMSystem.getLogFacility().error().write(ex);
            return new ArrayList(0);
        }

        List messages = new ArrayList(msgStrings.length);
        for (int i = 0; i < msgStrings.length; ++i) {
            // A parse failure is logged, and the partly filled group is still classified and may
            // be kept.
            ELTFieldGroup group = new ELTFieldGroup();
            try {
                group.setFields(msgStrings[i]);
            } catch (Exception ex) {
                OMSystem.getLogFacility().error().write(ex);
            }
            // If we check for executions (fillsOnly == false), then we select execution reports that
            // could be canceled. Otherwise we select those that create fills (all order filling messages + cancels).
            //
            if (fillsOnly
                && (ELTUtilityFunctions.isOrderFillReport(group)
                    || ELTUtilityFunctions.isOrderFillCorrection(group)
                    || ELTUtilityFunctions.isExecutionReportCancel(group))
                || !fillsOnly && ELTUtilityFunctions.isExecutionReport(group))
                messages.add(group);
        }

        // The second pass removes cancelled entries. A group is kept only if no later group refers
        // to its tag 17 id through tag 19, and cancel reports themselves are never kept. For fill
        // A, correction B with 19=A and cancel C with 19=B, nothing remains; without C, only B
        // remains. Only later groups are examined, so the order in which the OMS returns messages
        // matters.
        List result = new ArrayList(messages.size());
        for (int i = 0; i < messages.size(); ++i) {
            ELTFieldGroup group = (ELTFieldGroup) messages.get(i);
            if (ELTUtilityFunctions.isExecutionReportCancel(group))
                continue;
            // Search for cancels
            //
            boolean keepIt = true;
            ELTValue execID = group.getFieldValue(17);
            for (int j = i + 1; j < messages.size(); ++j) {
                // Later messages without tag 19 are skipped. Tag 17 of the current group is read
                // with getFieldValue, so it is expected to be present.
                ELTValue execRefID = ((ELTFieldGroup) messages.get(j)).getFieldValueIfPresent(19);
                if (null == execRefID)
                    continue;
                if (execID.equals(execRefID)) {
                    keepIt = false;
                    break;
                }
            }
            if (keepIt)
                result.add(group);
        }
        return result;
    }

    public static final String getInstrument(TradeEntity node) {
        // First try tag 60, then fall back to tag 1
        //
        ELTValue value = node.getValueIfPresent(OMS.BF_INSTRUMENT);
        // A null-valued entry counts as absent in both lookups. Null is returned only when neither
        // the instrument nor the symbol is set.
        if (value == null || value.isNull()) {
            value = node.getValueIfPresent(OMS.BF_SYMBOL);
            if (value == null || value.isNull())
                return null;
        }
        return value.stringValue();
    }

    public static ELTFieldGroup getOrderMessage(String orderId) {
        String msgStrings = null;
        try {
            // Both the lookup failure and the parse failure are logged, not thrown. The caller
            // receives a group even when either step fails, possibly an empty one.
            msgStrings = OMSystem.getOMSComponent().getExecutionRequestMessage(orderId);
        } catch (OrbException ex) {
            OMSystem.getLogFacility().error().write(ex);
        }

        ELTFieldGroup group = new ELTFieldGroup();
        try {
            group.setFields(msgStrings);
        } catch (Exception ex) {
            OMSystem.getLogFacility().error().write(ex);
        }
        return group;
    }

    public static void setFieldValues(ELTFieldGroup fields, HashMap values) {
        // Keys are protocol field names and values are strings. Each name is turned into a tag by
        // the protocol dictionary, and whatever getFieldTag returns for an unknown name is used as
        // is. HashMap iteration order has no effect, because each tag is set on its own.
        if (values == null || values.size() == 0)
            return;
        Iterator namesIterator = values.keySet().iterator();
        int i = 0;
        while (namesIterator.hasNext()) {
            String fieldName = (String) namesIterator.next();
            String fieldValue = (String) values.get(fieldName);
            int tag = ELTSystem.protocol().getFieldsMetaData().getFieldTag(fieldName);
            fields.setFieldValue(tag, fieldValue);
            i++;
        }

    }
    public static ELTFieldGroup generateOrderRejectReport(ELTTradeRequestMessage m, String text, String ordID) {
        // Delegates with a null reason, so tag 103 is left unset.
        return generateOrderRejectReport(m, text, ordID, null);
    }

    public static ELTFieldGroup generateOrderRejectReport(
        ELTTradeRequestMessage m,
        String text,
        String ordID,
        String reason) {
        // The reply goes to the destination in the request's tag 5601. When the request's tag 46
        // is exactly "0" the report is posted internally; otherwise it is sent through the peer. A
        // routing failure is logged, and the built report is still returned.
        String transDest = ((ELTMessage) m).getFieldValue(5601).stringValue();
        ELTFieldGroup fields = createOrderRejectReport(m, text, ordID, reason);
        try {
            ELTValue forwardFlag = ((ELTMessage) m).getFieldValueIfPresent(46);
            if (null != forwardFlag && forwardFlag.stringValue().equals("0"))
                OMSystem.getPeer().postInternalMessage(transDest, fields);
            else
                OMSystem.getPeer().sendMessage(transDest, fields);
        } catch (Exception e) {
            OMSystem.getLogFacility().error().write(
                new Object[] { e, "\nError: could not route reject report message" });
        }
        return fields;
    }

    public static ELTFieldGroup generateOrderCancelReject(ELTAppMessage m, int reason, String text, String ordID) {
        // Same routing rule as generateOrderRejectReport: tag 5601 names the destination, and a
        // tag 46 equal to "0" selects internal posting.
        String transDest = ((ELTMessage) m).getFieldValue(5601).stringValue();
        ELTFieldGroup fields = createOrderCancelReject(m, reason, text, ordID);
        try {
            ELTValue forwardFlag = ((ELTMessage) m).getFieldValueIfPresent(46);
            if (null != forwardFlag && forwardFlag.stringValue().equals("0"))
                OMSystem.getPeer().postInternalMessage(transDest, fields);
            else
                OMSystem.getPeer().sendMessage(transDest, fields);
        } catch (Exception e) {
            OMSystem.getLogFacility().error().write(
                new Object[] { e, "\nError: could not route cancel reject message" });
        }
        return fields;
    }

    public static ELTFieldGroup generateOrderClose(ELTAppMessage m, char ordstatus, String ordID) {
        String transDest = ((ELTMessage) m).getFieldValue(5601).stringValue();
        // The report is built before the FIX.4.0 adjustment below, which may overwrite the tag 11
        // that createOrderClose wrote.
        ELTFieldGroup fields = createOrderClose(m, ordstatus, ordID);
        // for FIX.4.0 orders the report carries the original client order id
        if (((ELTMessage) m).protocolVersion().equals("FIX.4.0")) {
            // The adjustment needs a non-null original id, because length() is called on it. An
            // empty id leaves the tag 11 from createOrderClose in place.
            String origClOrdId = m.origClOrdID();
            if (origClOrdId.length() > 0) {
                fields.setFieldValue(11, origClOrdId);
            }
        }
        try {
            ELTValue forwardFlag = ((ELTMessage) m).getFieldValueIfPresent(46);
            if (null != forwardFlag && forwardFlag.stringValue().equals("0"))
                OMSystem.getPeer().postInternalMessage(transDest, fields);
            else
                OMSystem.getPeer().sendMessage(transDest, fields);
        } catch (Exception e) {
            OMSystem.getLogFacility().error().write(
                new Object[] { e, "\nError: could not route close message" });
        }
        return fields;
    }

    public static final void generateInternalNotification(OMSExecution e, String target, char orderStatus) {
        // Uses the execution's order message as the source of the copied order fields.
        generateInternalNotification(e.order(), target, orderStatus);
    }

    public static final ELTFieldGroup createInternalNotification(ELTAppMessage m, char orderStatus) {
        return createInternalNotification(
            ((ELTMessage) m).getFields(),
            orderStatus,
            ((ELTMessage) m).protocolVersion());
    }

    public static final ELTFieldGroup createInternalNotification(
        ELTFieldGroup origFields,
        char orderStatus,
        String protocolVersion) {
        return createInternalNotification(origFields, orderStatus);
    }

    /**
     * Builds the marker execution report that isInternalNotification recognises. The status goes
     * into both 39 and 150; tags 38, 14, 6 and 151 are zeroed; and 11, 55, 54 and 41 are copied
     * from the original, which must be able to supply them.
     */
    public static final ELTFieldGroup createInternalNotification(ELTFieldGroup origFields, char orderStatus) {
        ELTFieldGroup fields = new ELTFieldGroup();
        fields.setMsgType(ELT.msgExecutionReport);
        String clOrdID = origFields.getFieldValue(11).toString();
        fields.setFieldValue(11, clOrdID);
        fields.setFieldValue(37, "00000");
        fields.setFieldValue(17, "-9999A");
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_STATUS);
        fields.setFieldValue(39, orderStatus);
        fields.setFieldValue(55, origFields.getFieldValue(55));
        fields.setFieldValue(54, origFields.getFieldValue(54));
        fields.setFieldValue(38, 0);
        fields.setFieldValue(14, 0);
        fields.setFieldValue(6, 0.0d);
        fields.setFieldValue(151, 0);
        fields.setFieldValue(150, orderStatus);
        fields.setFieldValue(41, origFields.getFieldValue(41));
        return fields;
    }

    public static final ELTFieldGroup createAllocationNotification(ELTAppMessage m) {
        return createAllocationNotification(((ELTMessage) m).getFields());
    }

    public static final ELTFieldGroup createAllocationNotification(ELTFieldGroup m) {
        // Uses the same marker values in 37, 17 and 20 as createInternalNotification, so
        // isInternalNotification holds for the result. Tag 70 carries the allocation id, which
        // makes isAllocationNotification true, and the same id is reused as tag 11. The status is
        // fixed to calculated in both 39 and 150.
        ELTFieldGroup fields = new ELTFieldGroup();
        fields.setMsgType(ELT.msgExecutionReport);
        String allocationId = m.getFieldValue(70).stringValue();
        fields.setFieldValue(70, allocationId);
        fields.setFieldValue(11, allocationId);
        fields.setFieldValue(37, "00000");
        fields.setFieldValue(17, "-9999A");
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_STATUS);
        fields.setFieldValue(39, ELT.ORDSTATUS_CALCULATED);
        fields.setFieldValue(55, m.getFieldValue(55));
        fields.setFieldValue(54, m.getFieldValue(54));
        fields.setFieldValue(38, 0);
        fields.setFieldValue(14, 0);
        fields.setFieldValue(6, 0.0d);
        fields.setFieldValue(151, 0);
        fields.setFieldValue(150, ELT.ORDSTATUS_CALCULATED);
        return fields;
    }

    public static final void generateInternalNotification(ELTAppMessage m, String transactionDestination, char orderStatus) {
        // Does nothing unless a peer exists and reports that it uses the engine. This method only
        // posts internally and never sends outward.
        if (OMSystem.getPeer() != null && OMSystem.getPeer().isUsingEngine()) {
            ELTFieldGroup fields = createInternalNotification(m, orderStatus);
            OMSystem.getPeer().postInternalMessage(transactionDestination, fields);
        }

    }

    /**
     * Tag 16530 gets a fresh id of the form transId_unique. Every ELTField in newFields is copied,
     * and other content entries are skipped. Tag 16534 lists the copied tags joined by ",", e.g.
     * "38,44".
     */
    public static final ELTFieldGroup createChangeTransCommand(int transType, String transId, ELTFieldGroup newFields) {
        // Tag 16531 is fixed to 0 here, whereas createChangeMsgCommand puts its command in that
        // tag. transType goes into 16532 and transId into 16533.
        ELTFieldGroup changeCommand = new ELTFieldGroup();
        changeCommand.setMsgType(ELT.msgCommand);
        changeCommand.setFieldValue(
            16530,
            transId + "_" + ELTUtilityFunctions.getUniqueExecutionId());
        changeCommand.setFieldValue(16531, 0);
        changeCommand.setFieldValue(16532, transType);
        changeCommand.setFieldValue(16533, transId);
        Iterator fieldsIterator = newFields.getContent();
        StringBuffer tags = new StringBuffer(10);
        // i counts the copied fields, so a separator goes before every tag except the first.
        int i = 0;
        while (fieldsIterator.hasNext()) {
            Object o = fieldsIterator.next();
            if (o instanceof ELTField) {
                ELTField field = (ELTField) o;

                if (i > 0) {
                    tags.append(",");
                }

                tags.append(field.tag());
                // Fields are copied after the header, so a field in newFields that uses a header
                // tag such as 16530 overwrites that header value.
                changeCommand.setFieldValue(field.tag(), field.getValue());
                ++i;
            }
        }
        changeCommand.setFieldValue(16534, tags.toString());
        return changeCommand;
    }

    /**
     * Same layout as createChangeTransCommand, with msgId in 16579 and the connection in 16576. Here
     * the 16534 list is joined by ", ", e.g. "38, 44".
     */
    public static final ELTFieldGroup createChangeMsgCommand(
        int command,
        int msgId,
        String connectionName,
        ELTFieldGroup newFields) {
        ELTFieldGroup changeCommand = new ELTFieldGroup();
        changeCommand.setMsgType(ELT.msgCommand);
        // The command id has the prefix "msg" plus the message id, so message 42 gives an id
        // beginning "msg42_" followed by the unique execution id.
        changeCommand.setFieldValue(
            16530,
            "msg" + msgId + "_" + ELTUtilityFunctions.getUniqueExecutionId());
        changeCommand.setFieldValue(16531, command);
        changeCommand.setFieldValue(16579, msgId);
        changeCommand.setFieldValue(16576, connectionName);
        Iterator fieldsIterator = newFields.getContent();
        StringBuffer tags = new StringBuffer(10);
        int i = 0;
        while (fieldsIterator.hasNext()) {
            Object o = fieldsIterator.next();
            if (o instanceof ELTField) {
                ELTField field = (ELTField) o;

                if (i > 0) {
                    tags.append(", ");
                }

                tags.append(field.tag());
                changeCommand.setFieldValue(field.tag(), field.getValue());
                ++i;
            }
        }
        changeCommand.setFieldValue(16534, tags.toString());
        return changeCommand;
    }

    public static ELTFieldGroup createOrderConfirmation(ELTAppMessage m, String ordID) {
        return createOrderConfirmation(((ELTMessage) m).getFields(), ordID);
    }
    public static ELTFieldGroup createOrderConfirmation(ELTFieldGroup m, String ordID) {
        // Acknowledges a new single order. Any other message type is treated as a replace: the
        // status is pending cancel/replace, and tag 41 is echoed from the request. Tag 5601 is
        // copied only when it is present and non-null.
        ELTFieldGroup fields = new ELTFieldGroup();
        fields.setMsgType(ELT.msgExecutionReport);
        String clOrdID = m.getFieldValue(11).stringValue();
        ELTValue value = m.getFieldValueIfPresent(5601);
        if (value != null && !value.isNull())
            fields.setFieldValue(5601, value);
        fields.setFieldValue(11, clOrdID);
        fields.setFieldValue(37, ordID);
        fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
        String msgType = m.getFieldValue(35).stringValue();
        if (msgType.equals(ELT.msgOrderSingle)) {
            fields.setFieldValue(39, ELT.ORDSTATUS_NEW);
        } else {
            fields.setFieldValue(39, ELT.ORDSTATUS_PENDING_CANCEL_REPLACE);
            fields.setFieldValue(
                41,
                m.getFieldValue(41).stringValue());
        }

        // fillFieldsFromGroup writes routing, order details and the fill totals from the
        // execution. The last fill fields 32 and 31 are zeroed afterwards, and for protocols other
        // than FIX.4.0 tag 150 mirrors 39.
        fillFieldsFromGroup(fields, m);
        fields.setFieldValue(32, 0);
        fields.setFieldValue(31, 0);
        if (!m.getProtocolVersion().equals("FIX.4.0"))
            fields.setFieldValue(150, fields.getFieldValue(39));
        return fields;
    }

    public static ELTFieldGroup createExecutionReportCancel(ELTFieldGroup origReport) {
        // Clones the report being cancelled, gives the copy a new id in 17 and points 19 at the
        // old id. Only fill reports get their totals rolled back; any other report keeps its
        // cloned values.
        String origExecId = origReport.getFieldValue(17).stringValue();
        ELTFieldGroup fields = (ELTFieldGroup) origReport.clone();
        fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_CANCEL);
        fields.setFieldValue(19, origExecId);
        if (ELTUtilityFunctions.isOrderFillReport(origReport)) {
            ELTFieldGroup origFill = origReport;
            double origCumQty = origFill.getFieldValue(14).doubleValue();
            double origLeaves = origFill.getFieldValue(151).doubleValue();
            double origAvgPx = origFill.getFieldValue(6).doubleValue();
            double origPrice = origFill.getFieldValue(31).doubleValue();
            double origShares = origFill.getFieldValue(32).doubleValue();
            // Worked example: cumulative 100 at average 10.5, whose last fill was 40 at 12, gives
            // a new cumulative of 60. The fill value is 100*10.5 - 40*12 = 570, so the new average
            // is 9.5. The status goes back to new only when nothing remains filled.
            double newCumQty = origCumQty - origShares;
            fields.setFieldValue(14, newCumQty);
            if (newCumQty == 0.0) {
                fields.setFieldValue(150, ELT.ORDSTATUS_NEW);
                fields.setFieldValue(39, ELT.ORDSTATUS_NEW);
            } else {
                fields.setFieldValue(150, ELT.ORDSTATUS_PARTIALLY_FILLED);
                fields.setFieldValue(39, ELT.ORDSTATUS_PARTIALLY_FILLED);
            }

            double newFillValue = origCumQty * origAvgPx - origShares * origPrice;
            if (newCumQty > 0.0) {
                fields.setFieldValue(6, newFillValue / newCumQty);
            } else {
                fields.setFieldValue(6, 0.0);
            }
            // Leaves grows back by the cancelled shares, so leaves of 20 plus 40 gives 60. FIX.4.0
            // reports keep tag 151 as cloned.
            if (!origFill.getProtocolVersion().equals("FIX.4.0")) {
                if ((origLeaves + origShares) >= 0.0)
                    fields.setFieldValue(151, origLeaves + origShares);
                else //can happen during correction of over-filled order
                    fields.setFieldValue(151, 0);
            }
        }
        return fields;
    }

    public static ELTFieldGroup createExecutionReject(ELTTradeReportMessage m, char dkReason, String text) {
        // Builds a don't-know-trade reply from the report's own symbol, side, quantities, price
        // and ids. The casts assume that the report is also an ELTAppMessage.
        ELTFieldGroup fields = new ELTFieldGroup();
        fields.setMsgType(ELT.msgDontKnowTrade);
        fields.setFieldValue(127, dkReason);
        fields.setFieldValue(58, text);
        fields.setFieldValue(55, ((ELTAppMessage) m).symbol());
        fields.setFieldValue(54, ((ELTAppMessage) m).side());
        fields.setFieldValue(38, ((ELTAppMessage) m).orderQty());
        fields.setFieldValue(32, ((ELTAppMessage) m).lastShares());
        fields.setFieldValue(31, ((ELTAppMessage) m).lastPx());
        fields.setFieldValue(37, ((ELTAppMessage) m).orderID());
        fields.setFieldValue(17, ((ELTAppMessage) m).execID());
        return fields;
    }

    public static ELTFieldGroup createOrderRejectReport(ELTTradeRequestMessage m, String text, String ordID) {
        return createOrderRejectReport(m, text, ordID, null);
    }

    public static ELTFieldGroup createOrderRejectReport(
        ELTTradeRequestMessage m,
        String text,
        String ordID,
        String reason) {
        // Delegates with the request's field group, so the message and group forms share one
        // builder.
        return createOrderRejectReport(((ELTMessage) m).getFields(), text, ordID, reason);
    }

    public static ELTFieldGroup createOrderRejectReport(
        ELTFieldGroup m,
        String text,
        String ordID,
        String reason) {
        // Fill totals and the last fill are zeroed after fillFieldsFromGroup, which overrides the
        // execution values that call wrote. Leaves is zeroed as well for protocols other than
        // FIX.4.0. Tags 103 and 58 are set only when reason and text are non-null.
        ELTFieldGroup fields = new ELTFieldGroup();
        fields.setMsgType(ELT.msgExecutionReport);
        String clOrdID = m.getFieldValue(11).stringValue();
        ELTValue value = m.getFieldValueIfPresent(5601);
        if (value != null && !value.isNull())
            fields.setFieldValue(5601, value);
        fields.setFieldValue(11, clOrdID);
        fields.setFieldValue(37, ordID);
        fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
        fields.setFieldValue(39, ELT.ORDSTATUS_REJECTED);
        fillFieldsFromGroup(fields, m);
        fields.setFieldValue(14, 0);
        fields.setFieldValue(6, 0);
        fields.setFieldValue(32, 0);
        fields.setFieldValue(31, 0);
        if (reason != null) {
            fields.setFieldValue(103, reason);
        }
        if (!m.getProtocolVersion().equals("FIX.4.0")) {
            fields.setFieldValue(151, 0);
            fields.setFieldValue(150, ELT.ORDSTATUS_REJECTED);

        }
        if (text != null)
            fields.setFieldValue(58, text);
        return fields;
    }

    public static ELTFieldGroup createOrderCancelReject(
        ELTAppMessage m,
        int reason,
        String text,
        String ordID) {
        // The status in 39 is rejected and the numeric reason goes into 102. fillFieldsFromMessage
        // adds the routing swap, the order details and the fill totals. The new id in 17 is set
        // last.
        ELTFieldGroup fields = new ELTFieldGroup();
        fields.setMsgType(ELT.msgOrderCancelReject);
        String clOrdID = m.clOrdID();
        fields.setFieldValue(11, clOrdID);
        fields.setFieldValue(41, m.origClOrdID());
        fields.setFieldValue(39, ELT.ORDSTATUS_REJECTED);
        fields.setFieldValue(37, ordID);
        fillFieldsFromMessage(fields, m);
        fields.setFieldValue(102, reason);
        if (text != null)
            fields.setFieldValue(58, text);
        fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
        return fields;
    }

    public static ELTFieldGroup createOrderClose(ELTAppMessage m, char ordstatus, String ordID) {
        // Builds a closing execution report with the given status in 39 and, except for FIX.4.0,
        // in 150. The last fill fields 32 and 31 are zeroed.
        ELTFieldGroup fields = new ELTFieldGroup();
        fields.setMsgType(ELT.msgExecutionReport);
        String clOrdID = m.clOrdID();
        String origClOrdId = m.origClOrdID();
        ELTValue value = ((ELTMessage) m).getFieldValueIfPresent(5601);
        if (value != null && !value.isNull())
            fields.setFieldValue(5601, value);
        if (origClOrdId == null || origClOrdId.length() == 0) {
            // no original id: the order is its own original
            origClOrdId = clOrdID;
        }
        fields.setFieldValue(11, clOrdID);
        fields.setFieldValue(41, origClOrdId);
        fields.setFieldValue(37, ordID);
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
        fields.setFieldValue(39, ordstatus);
        fillFieldsFromMessage(fields, m);
        fields.setFieldValue(32, 0);
        fields.setFieldValue(31, 0);
        if (!((ELTMessage) m).protocolVersion().equals("FIX.4.0")) {
            fields.setFieldValue(150, fields.getFieldValue(39));
        }

        // For a cancel, currency, price and tag 211 come from the original order, found through
        // the execution id made from the original id and the sender. They overwrite whatever
        // fillFieldsFromMessage copied from the cancel itself.
        if (ELTAppMessage.isCancelOrder(m) && OMSystem.messageDictionary() != null) {
            String execId = OMSystem.makeExecutionId(origClOrdId, ((ELTMessage) m).senderCompID());
            OMSExecution exec = OMSystem.messageDictionary().getExecution(execId);
            if (exec != null) {
                fields.setFieldValue(15, exec.order().currency());
                fields.setFieldValue(44, exec.order().price());
                fields.setFieldValue(
                    211,
                    ((ELTMessage) exec.order()).getFieldValue(211));

            }
        }

        // The unique id is assigned only after all the other fields are filled.
        fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());

        return fields;
    }

    public static void fillFieldsFromMessage(ELTFieldGroup fields, ELTAppMessage m) {
        // Delegates with the message's field group.
        fillFieldsFromGroup(fields, ((ELTMessage) m).getFields());
    }

    public static void fillFieldsFromGroup(ELTFieldGroup fields, ELTFieldGroup m) {
        // Fills a reply from a request. The routing tags are swapped so the reply goes back: 56
        // into 49, 57 into 50, 49 into 56, 50 into 57, and for protocols other than FIX.4.0, 115
        // into 128 and 116 into 129. Order details are copied when present, and the fill totals
        // come from the matching execution in the message dictionary.
        ELTValue val;
        if (!m.getProtocolVersion().equals("FIX.4.0")) {
            if ((val = m.getFieldValueIfPresent(115)) != null && !val.isNull())
                fields.setFieldValue(128, val);
            if ((val = m.getFieldValueIfPresent(116)) != null && !val.isNull())
                fields.setFieldValue(129, val);
        }
        if ((val = m.getFieldValueIfPresent(56)) != null && !val.isNull())
            fields.setFieldValue(49, val);
        if ((val = m.getFieldValueIfPresent(57)) != null && !val.isNull())
            fields.setFieldValue(50, val);
        if ((val = m.getFieldValueIfPresent(49)) != null && !val.isNull())
            fields.setFieldValue(56, val);
        if ((val = m.getFieldValueIfPresent(50)) != null && !val.isNull())
            fields.setFieldValue(57, val);

        fields.setFieldValue(55, m.getFieldValue(55));
        fields.setFieldValue(54, m.getFieldValue(54));
        if ((val = m.getFieldValueIfPresent(38)) != null && !val.isNull())
            fields.setFieldValue(38, val);
        // Tag 40 is copied only when its character lies between ELT.ORDTYPE_MARKET and
        // ELT.ORDTYPE_PEGGED inclusive.
        if ((val = m.getFieldValueIfPresent(40)) != null
            && !val.isNull()
            && val.charValue() >= ELT.ORDTYPE_MARKET
            && val.charValue() <= ELT.ORDTYPE_PEGGED)
            fields.setFieldValue(40, val);
        if ((val = m.getFieldValueIfPresent(59)) != null && !val.isNull())
            fields.setFieldValue(59, val);
        if ((val = m.getFieldValueIfPresent(63)) != null && !val.isNull())
            fields.setFieldValue(63, val);
        if ((val = m.getFieldValueIfPresent(126)) != null && !val.isNull())
            fields.setFieldValue(126, val);
        if ((val = m.getFieldValueIfPresent(44)) != null && !val.isNull())
            fields.setFieldValue(44, val);
        if ((val = m.getFieldValueIfPresent(99)) != null && !val.isNull())
            fields.setFieldValue(99, val);
        if ((val = m.getFieldValueIfPresent(211)) != null && !val.isNull())
            fields.setFieldValue(211, val);
        if ((val = m.getFieldValue(15)) != null && !val.isNull())
            fields.setFieldValue(15, val);
        if ((val = m.getFieldValue(1)) != null && !val.isNull())
            fields.setFieldValue(1, val);
        if (m.getProtocolVersion() != null && m.getProtocolVersion().length() != 0)
            fields.setFieldValue(8, m.getProtocolVersion());

        // Cancel and cancel/replace requests are keyed to the execution of the order they refer
        // to, through tag 41. Every other message is keyed by its own tag 11. Both are combined
        // with the sender in tag 49.
        String msgType = m.getFieldValue(35).stringValue();
        String executionId;
        if (msgType.equals(ELT.msgOrderCancelReplaceRequest) || msgType.equals(ELT.msgOrderCancelRequest)) {
            executionId =
                OMSystem.makeExecutionId(
                    m.getFieldValue(41).stringValue(),
                    m.getFieldValue(49).stringValue());
        } else {
            executionId =
                OMSystem.makeExecutionId(
                    m.getFieldValue(11).stringValue(),
                    m.getFieldValue(49).stringValue());
        }

        OMSExecution exec = null;
        if (OMSystem.messageDictionary() != null
            && (exec = OMSystem.messageDictionary().getExecution(executionId)) != null) {
            // NEGATIVE_INFINITY from the trade means no fill yet and is read as 0. A fill value of
            // 5000 over a quantity of 200 gives an average of 25; with tag 38 equal to 300, leaves
            // is 100. A fill above tag 38 clamps leaves to 0.
            double fillQty = exec.getTrade().getFillQuantity();
            if (fillQty == Double.NEGATIVE_INFINITY)
                fillQty = 0;
            double fillValue = exec.getTrade().getFillValue();
            if (fillValue == Double.NEGATIVE_INFINITY)
                fillValue = 0;
            double avgPx = fillQty == 0 ? 0 : (fillValue / fillQty);
            fields.setFieldValue(14, fillQty);
            fields.setFieldValue(6, avgPx);
            if (!m.getProtocolVersion().equals("FIX.4.0")) {
                double leaves = m.getFieldValue(38).doubleValue() - fillQty;
                if (leaves < 0.0)
                    leaves = 0.0;
                fields.setFieldValue(151, leaves);
            }
        } else {
            // With no known execution nothing counts as filled, so for protocols other than
            // FIX.4.0, leaves is the full tag 38 quantity.
            fields.setFieldValue(14, 0);
            fields.setFieldValue(6, 0.0);
            if (!m.getProtocolVersion().equals("FIX.4.0"))
                fields.setFieldValue(151, m.getFieldValue(38));
        }
    }

    public static ELTFieldGroup createOrderFill(
        ELTAppMessage m,
        double fillQuantity,
        double fillVal,
        double leavesQty,
        double quantity,
        double price,
        String orderID) {
        return createOrderFill(((ELTMessage) m).getFields(), fillQuantity, fillVal, leavesQty, quantity, price, orderID);
    }
    public static ELTFieldGroup createOrderFill(
        ELTFieldGroup m,
        double fillQuantity,
        double fillVal,
        double leavesQty,
        double quantity,
        double price,
        String orderID) {
        // quantity must not exceed leavesQty. Equal values give filled, a smaller quantity gives
        // partially filled, and a larger one is logged and returns null before anything is built.
        char orderStatus;
        if (quantity < leavesQty)
            orderStatus = ELT.ORDSTATUS_PARTIALLY_FILLED;
        else if (quantity == leavesQty)
            orderStatus = ELT.ORDSTATUS_FILLED;
        else {
            OMSystem.getLogFacility().error().write(
                new Object[] { "trying to fill ", new Double(quantity), " shares for ", m.toString()});
            return null;
        }
        // Worked example: an earlier 100 shares worth 1000 plus a new 50 at 12 gives a value of
        // 1600 over 150 shares, an average of about 10.67. With leavesQty 200, tag 151 becomes
        // 150.
        double fillValue = fillVal + quantity * price;
        double fillPrice = (0.0 == (fillQuantity + quantity)) ? 0.0 : (fillValue / (fillQuantity + quantity));

        ELTFieldGroup fields = new ELTFieldGroup();
        fields.setMsgType(ELT.msgExecutionReport);
        fields.setFieldValue(11, m.getFieldValue(11));
        fields.setFieldValue(37, orderID);
        fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
        fields.setFieldValue(39, orderStatus);
        fields.setFieldValue(14, fillQuantity + quantity);
        fields.setFieldValue(6, fillPrice);
        fields.setFieldValue(32, quantity);
        fields.setFieldValue(31, price);
        if (!m.getProtocolVersion().equals("FIX.4.0")) {
            fields.setFieldValue(151, leavesQty - quantity);
            fields.setFieldValue(150, orderStatus);
        }
        ELTValue val;
        // Copies the same optional order fields as fillFieldsFromGroup, but it neither swaps tags
        // 49, 50, 56 and 57 nor consults the message dictionary. Tag 14 is taken from the
        // arguments instead.
        if (!m.getProtocolVersion().equals("FIX.4.0")) {
            if ((val = m.getFieldValueIfPresent(115))
                != null
                && !val.isNull())
                fields.setFieldValue(
                    128,
                    m.getFieldValue(115));
            if ((val = m.getFieldValueIfPresent(116))
                != null
                && !val.isNull())
                fields.setFieldValue(
                    129,
                    m.getFieldValue(116));
        }

        fields.setFieldValue(55, m.getFieldValue(55));
        fields.setFieldValue(54, m.getFieldValue(54));
        if ((val = m.getFieldValueIfPresent(38)) != null && !val.isNull())
            fields.setFieldValue(38, val);
        if ((val = m.getFieldValueIfPresent(40)) != null && !val.isNull() && val.charValue() >= ELT.ORDTYPE_MARKET && val.charValue() <= ELT.ORDTYPE_PEGGED)
            fields.setFieldValue(40, val);
        if ((val = m.getFieldValueIfPresent(59)) != null && !val.isNull())
            fields.setFieldValue(59, val);
        if ((val = m.getFieldValueIfPresent(63)) != null && !val.isNull())
            fields.setFieldValue(63, val);
        if ((val = m.getFieldValueIfPresent(126)) != null && !val.isNull())
            fields.setFieldValue(126, val);
        if ((val = m.getFieldValueIfPresent(44)) != null && !val.isNull())
            fields.setFieldValue(44, val);
        if ((val = m.getFieldValueIfPresent(99)) != null && !val.isNull())
            fields.setFieldValue(99, val);
        if ((val = m.getFieldValueIfPresent(211)) != null && !val.isNull())
            fields.setFieldValue(211, val);
        if ((val = m.getFieldValueIfPresent(15)) != null && !val.isNull())
            fields.setFieldValue(15, val);
        if ((val = m.getFieldValueIfPresent(1)) != null && !val.isNull())
            fields.setFieldValue(1, val);
        if (m.getProtocolVersion() != null && m.getProtocolVersion().length() != 0)
            fields.setFieldValue(8, m.getProtocolVersion());

        return fields;
    }

    public static ELTFieldGroup createNewAllocation(
        ELTFieldGroup order,
        String account,
        double shares,
        double fillValue,
        long tradeDate) {
        // Builds a new allocation for one account. Tag 70 gets a fresh id, nested group 73 carries
        // the order's tag 11, and nested group 78 carries account in 79 and shares in 80.
        ELTFieldGroup fields = new ELTFieldGroup();
        ELTValue val = null;

        fields.setFieldValue(35, ELT.MSGTYPE_ALLOCATION);
        fields.setFieldValue(70, ELTUtilityFunctions.getUniqueExecutionId());
        fields.setFieldValue(71, ELT.ALLOCTRANSTYPE_NEW);
        ELTFieldGroup ordersGroup = new ELTFieldGroup(73);
        ordersGroup.setFieldValue(11, order.getFieldValue(11));
        fields.addFieldGroup(ordersGroup);

        fields.setFieldValue(54, order.getFieldValue(54));
        fields.setFieldValue(55, order.getFieldValue(55));

        fields.setFieldValue(53, shares);
        // The average price is fillValue divided by shares, or 0 when shares is not positive;
        // 30000 over 1000 shares gives 30. tradeDate goes into tag 75 unchanged.
        double avgPx = 0.0;
        if (shares > 0.0)
            avgPx = fillValue / shares;
        fields.setFieldValue(6, avgPx);
        fields.setFieldValue(75, tradeDate);

        // The remaining tags are copied from the order only when they are present and non-null.
        if ((val = order.getFieldValueIfPresent(37)) != null && !val.isNull())
            fields.setFieldValue(37, val);
        if ((val = order.getFieldValueIfPresent(198)) != null && !val.isNull())
            fields.setFieldValue(198, val);
        if ((val = order.getFieldValueIfPresent(65)) != null && !val.isNull())
            fields.setFieldValue(65, val);
        if ((val = order.getFieldValueIfPresent(48)) != null && !val.isNull())
            fields.setFieldValue(48, val);
        if ((val = order.getFieldValueIfPresent(22)) != null && !val.isNull())
            fields.setFieldValue(22, val);
        if ((val = order.getFieldValueIfPresent(167)) != null && !val.isNull())
            fields.setFieldValue(167, val);
        if ((val = order.getFieldValueIfPresent(200)) != null && !val.isNull())
            fields.setFieldValue(200, val);
        if ((val = order.getFieldValueIfPresent(205)) != null && !val.isNull())
            fields.setFieldValue(205, val);
        if ((val = order.getFieldValueIfPresent(201)) != null && !val.isNull())
            fields.setFieldValue(201, val);
        if ((val = order.getFieldValueIfPresent(202)) != null && !val.isNull())
            fields.setFieldValue(202, val);
        if ((val = order.getFieldValueIfPresent(202)) != null && !val.isNull())
            fields.setFieldValue(202, val);
        if ((val = order.getFieldValueIfPresent(206)) != null && !val.isNull())
            fields.setFieldValue(206, val);
        if ((val = order.getFieldValueIfPresent(207)) != null && !val.isNull())
            fields.setFieldValue(207, val);
        if ((val = order.getFieldValueIfPresent(106)) != null && !val.isNull())
            fields.setFieldValue(106, val);
        if ((val = order.getFieldValueIfPresent(107)) != null && !val.isNull())
            fields.setFieldValue(107, val);
        if ((val = order.getFieldValueIfPresent(15)) != null && !val.isNull())
            fields.setFieldValue(15, val);
        if ((val = order.getFieldValueIfPresent(63)) != null && !val.isNull())
            fields.setFieldValue(63, val);
        if ((val = order.getFieldValueIfPresent(64)) != null && !val.isNull())
            fields.setFieldValue(64, val);
        if ((val = order.getFieldValueIfPresent(77)) != null && !val.isNull())
            fields.setFieldValue(77, val);
        if ((val = order.getFieldValueIfPresent(157)) != null && !val.isNull())
            fields.setFieldValue(157, val);
        if ((val = order.getFieldValueIfPresent(158)) != null && !val.isNull())
            fields.setFieldValue(158, val);

        ELTFieldGroup allocsGroup = new ELTFieldGroup(78);
        allocsGroup.setFieldValue(79, account);
        allocsGroup.setFieldValue(80, shares);
        fields.addFieldGroup(allocsGroup);

        return fields;
    }

    public static ELTFieldGroup createOrderFillCorrection(ELTFieldGroup origFill, double newShares, double newPrice) {
        // Replaces the original fill's last shares and price. The new cumulative quantity is
        // origCumQty - origShares + newShares, and 19 points at the corrected fill's id.
        double origQty = origFill.getFieldValue(38).doubleValue();
        double origCumQty = origFill.getFieldValue(14).doubleValue();
        double origLeaves = origFill.getFieldValue(151).doubleValue();
        double origAvgPx = origFill.getFieldValue(6).doubleValue();
        double origPrice = origFill.getFieldValue(31).doubleValue();
        double origShares = origFill.getFieldValue(32).doubleValue();
        String origExecId = origFill.getFieldValue(17).stringValue();
        ELTFieldGroup fields = (ELTFieldGroup) origFill.clone();
        fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_CORRECT);
        fields.setFieldValue(32, newShares);
        fields.setFieldValue(31, newPrice);
        fields.setFieldValue(19, origExecId);
        double newCumQty = origCumQty - origShares + newShares;
        fields.setFieldValue(14, newCumQty);
        // The status is compared against the order quantity in tag 38, so reaching or passing it
        // gives filled.
        if (newCumQty < origQty) {
            fields.setFieldValue(150, ELT.ORDSTATUS_PARTIALLY_FILLED);
            fields.setFieldValue(39, ELT.ORDSTATUS_PARTIALLY_FILLED);
        } else {
            fields.setFieldValue(150, ELT.ORDSTATUS_FILLED);
            fields.setFieldValue(39, ELT.ORDSTATUS_FILLED);
        }

        // Worked example: 100 filled at average 10.5, which included 40 at 12, corrected to 50 at
        // 11, gives 110 shares. The value is 1050 - 480 + 550 = 1120, an average of about 10.18.
        double newFillValue = origCumQty * origAvgPx - origShares * origPrice + newShares * newPrice;
        if (newCumQty > 0) {
            fields.setFieldValue(6, newFillValue / newCumQty);
        } else {
            fields.setFieldValue(6, 0.0);
        }
        // Leaves shrinks by the extra shares, so 20 + 40 - 50 = 10. FIX.4.0 fills keep tag 151 as
        // cloned.
        if (!origFill.getProtocolVersion().equals("FIX.4.0")) {
            if ((origLeaves + origShares - newShares) >= 0.0)
                fields.setFieldValue(151, origLeaves + origShares - newShares);
            else //can happen during correction of over-filled order
                fields.setFieldValue(151, 0);
        }
        return fields;
    }

    public static ELTFieldGroup createOrderCancelRequest(ELTAppMessage m, String clOrdId) {
        // Delegates with the message's field group.
        return createOrderCancelRequest(((ELTMessage) m).getFields(), clOrdId);
    }

    public static ELTFieldGroup createOrderCancelRequest(ELTFieldGroup fields, String clOrdId) {
        // The original's tag 11 becomes 41 and clOrdId becomes the new 11. Side, symbol and
        // quantity are read with getFieldValue, and tag 1 is copied only when it is present and
        // non-null.
        ELTFieldGroup request = new ELTFieldGroup();
        request.setFieldValue(35, ELT.MSGTYPE_ORDER_CANCEL_REQUEST);
        request.setFieldValue(41, fields.getFieldValue(11));
        ELTValue val;
        if ((val = fields.getFieldValueIfPresent(1)) != null && !val.isNull())
            request.setFieldValue(1, val);
        request.setFieldValue(11, clOrdId);
        request.setFieldValue(55, fields.getFieldValue(55));
        request.setFieldValue(54, fields.getFieldValue(54));
        request.setFieldValue(38, fields.getFieldValue(38));
        return request;
    }

    public static ELTFieldGroup createOrderReplaceRequest(ELTFieldGroup fields, String clOrdId) {
        // Tags 21, 55, 54, 40 and 38 are copied unconditionally. The remaining tags are copied
        // only when they are present and non-null.
        ELTFieldGroup request = new ELTFieldGroup();
        request.setFieldValue(35, ELT.MSGTYPE_ORDER_CANCEL_REPLACE_REQUEST);
        request.setFieldValue(11, clOrdId);
        request.setFieldValue(41, fields.getFieldValue(11));
        request.setFieldValue(21, fields.getFieldValue(21));
        request.setFieldValue(55, fields.getFieldValue(55));
        request.setFieldValue(54, fields.getFieldValue(54));
        request.setFieldValue(40, fields.getFieldValue(40));
        request.setFieldValue(38, fields.getFieldValue(38));

        ELTValue val;
        if ((val = fields.getFieldValueIfPresent(109)) != null && !val.isNull())
            request.setFieldValue(109, val);
        if ((val = fields.getFieldValueIfPresent(76)) != null && !val.isNull())
            request.setFieldValue(76, val);
        if ((val = fields.getFieldValueIfPresent(1)) != null && !val.isNull())
            request.setFieldValue(1, val);
        if ((val = fields.getFieldValueIfPresent(63)) != null && !val.isNull())
            request.setFieldValue(63, val);
        if ((val = fields.getFieldValueIfPresent(18)) != null && !val.isNull())
            request.setFieldValue(18, val);
        if ((val = fields.getFieldValueIfPresent(110)) != null && !val.isNull())
            request.setFieldValue(110, val);
        if ((val = fields.getFieldValueIfPresent(111)) != null && !val.isNull())
            request.setFieldValue(111, val);
        if ((val = fields.getFieldValueIfPresent(65)) != null && !val.isNull())
            request.setFieldValue(65, val);
        if ((val = fields.getFieldValueIfPresent(48)) != null && !val.isNull())
            request.setFieldValue(48, val);
        if ((val = fields.getFieldValueIfPresent(22)) != null && !val.isNull())
            request.setFieldValue(22, val);
        if ((val = fields.getFieldValueIfPresent(44)) != null && !val.isNull())
            request.setFieldValue(44, val);
        if ((val = fields.getFieldValueIfPresent(99)) != null && !val.isNull())
            request.setFieldValue(99, val);
        if ((val = fields.getFieldValueIfPresent(211)) != null && !val.isNull())
            request.setFieldValue(211, val);
        if ((val = fields.getFieldValueIfPresent(15)) != null && !val.isNull())
            request.setFieldValue(15, val);
        if ((val = fields.getFieldValueIfPresent(59)) != null && !val.isNull())
            request.setFieldValue(59, val);
        if ((val = fields.getFieldValueIfPresent(126)) != null && !val.isNull())
            request.setFieldValue(126, val);
        if ((val = fields.getFieldValueIfPresent(12)) != null && !val.isNull())
            request.setFieldValue(12, val);
        if ((val = fields.getFieldValueIfPresent(13)) != null && !val.isNull())
            request.setFieldValue(13, val);
        if ((val = fields.getFieldValueIfPresent(210)) != null && !val.isNull())
            request.setFieldValue(210, val);
        if ((val = fields.getFieldValueIfPresent(114)) != null && !val.isNull())
            request.setFieldValue(114, val);

        return request;
    }

    public static String getRestrictedRecInfo(IRDRecord record) {
        // Returns an empty string for a null record, an unset tag 1020 or a null value.
        if (record == null)
            return "";
        String restrictedInfo = null;
        if (record.isFieldValueSet(1020))
            restrictedInfo = record.getStringFieldValue(1020);
        if (restrictedInfo != null) {
            return restrictedInfo;
        } else
            return "";
    }

    private static String[] getEmptyRestrictedList(int length) {
        // Every slot holds "", so callers always get a non-null string per position.
        String[] info = new String[length];
        Arrays.fill(info, "");
        return info;
    }
    public static String[] getRestrictedRecInfo(IRDRecord[] records) {
        // A null array gives an empty result of length 0. Each entry is "" when tag 1020 is unset
        // or null.
        int length = records == null ? 0 : records.length;
        if (records == null) {
            return getEmptyRestrictedList(length);
        }
        String restrictedInfo = null;
        String[] restrictedInfos = new String[length];
        for (int i = 0; i < length; i++) {
            if (records[i].isFieldValueSet(1020)) {
                restrictedInfo = records[i].getStringFieldValue(1020);
                if (restrictedInfo == null)
                    restrictedInfos[i] = "";
                else
                    restrictedInfos[i] = restrictedInfo;
            } else
                restrictedInfos[i] = "";
        }
        return restrictedInfos;
    }

    /**
     * The process's default record facility, or null when it has none.
     */
    public static IRDRecordFacilityProxy getRecordFacilityProxy() {
        // An RDException from the global lookup is swallowed; callers check the proxy for null.
        try {
            return GlobalSystem.getRecordFacilityProxy();
        } catch (RDException e) {
            return null;
        }
    }

    public static String[] getRestrictedRecInfo(String[] symbols) {
        // Null symbols, or no record facility, yield an all-empty result of matching length, 0 for
        // null. Each symbol is looked up in the proxy's cache, and here an empty value also maps
        // to "".
        int length = symbols == null ? 0 : symbols.length;
        if (symbols == null) {
            return getEmptyRestrictedList(length);
        }
        IRDRecordFacilityProxy proxy = getRecordFacilityProxy();
        if (proxy == null) {
            return getEmptyRestrictedList(length);
        }
        IRDRecord record;
        String restrictedInfo = null;
        String[] restrictedInfos = new String[length];

        for (int i = 0; i < length; i++) {
            record = proxy.getCachedRecord(symbols[i]);
            restrictedInfo = record.getStringFieldValue(1020);

            if (restrictedInfo != null && restrictedInfo.length() > 0)
                restrictedInfos[i] = restrictedInfo;
            else
                restrictedInfos[i] = "";
        }
        return restrictedInfos;
    }

    public static String getDecimalizationRecInfo(IRDRecord record) {
        // Returns "PENNY" for a null record, an unset tag 1021 or a null value.
        if (record == null)
            return "PENNY";

        String decimalizationInfo = null;
        if (record.isFieldValueSet(1021))
            decimalizationInfo = record.getStringFieldValue(1021);

        if (decimalizationInfo != null) {
            return decimalizationInfo;
        } else
            return "PENNY";
    }

    public static boolean existsPreviousPendingCorrectionRequest(OMSExecution origExec, ELTAppMessage correction) {
        // Walks the siblings of origExec backwards, starting from the parent's last child. A match
        // is another cancel or correction with the same original id but a different own id. It
        // counts as pending unless it was rejected with an explicit reject message, and false is
        // returned when there is no match.
        OMSExecution exec = (OMSExecution) origExec.parent().lastChild();
        while (exec != null) {
            ELTAppMessage request = exec.order();
            if (ELTAppMessage.isCancelOrCorrectionOrder(request)
                && request.origClOrdID().equals(correction.origClOrdID())
                && !request.clOrdID().equals(correction.clOrdID())) {
                // we found previous correction or cancellation. It could be either pending or rejected
                if (exec.orderStatus() != ELT.ORDSTATUS_REJECTED)
                    return true;
                else if (!isExplicitlyRejected(exec)) {
                    // it could be rejected without explicit reason if it was rejected because of 
                    // previous request
                    return true;
                }
            }

            exec = (OMSExecution) exec.prev();
        }
        return false;
    }


    public static boolean isExplicitlyRejected(OMSExecution exec) {
        // Scans the execution's messages in enumeration order and stops at the first order reject
        // report or cancel reject.
        boolean foundRejectMsg = false;

        for (Enumeration e = exec.elements(); e.hasMoreElements();) {
            ELTAppMessage msg = (ELTAppMessage) e.nextElement();
            if (ELTAppMessage.isOrderRejectReport(msg) || ELTAppMessage.isCancelOrderReject(msg)) {
                foundRejectMsg = true;
                break;
            }
        }

        return foundRejectMsg;
    }

    public static int extractSpecialType(String specialInfo) {
        // The special info string has the layout type-size*policy:interval, so "2-500*1:30" gives
        // 2. A string without '-' makes substring throw, and a negative type would put '-' first
        // and fail to parse.
        int separatorIndex = specialInfo.indexOf('-');
        String spTypeString = specialInfo.substring(0, separatorIndex);
        return Integer.parseInt(spTypeString);
    }

    public static int extractChunkSize(String specialInfo) {
        // Reads the text between '-' and '*', so "2-500*1:30" gives 500.
        int separatorIndex = specialInfo.indexOf('-');
        int policySeparatorIndex = specialInfo.indexOf('*');
        String spSizeString = specialInfo.substring(separatorIndex + 1, policySeparatorIndex);
        return Integer.parseInt(spSizeString);
    }

    public static int extractPolicy(String specialInfo) {
        // Reads the text between '*' and ':', so "2-500*1:30" gives 1.
        int separatorIndex = specialInfo.indexOf('*');
        int intervalSeparatorIndex = specialInfo.indexOf(':');
        String spPolicyString = specialInfo.substring(separatorIndex + 1, intervalSeparatorIndex);
        return Integer.parseInt(spPolicyString);
    }

    public static int extractChunkInterval(String specialInfo) {
        // Reads everything after ':', so "2-500*1:30" gives 30.
        int separatorIndex = specialInfo.indexOf(':');
        String spIntervalString = specialInfo.substring(separatorIndex + 1, specialInfo.length());
        return Integer.parseInt(spIntervalString);
    }

    public static String createSpecialInfoString(
        int specialType,
        int defaultChunkSize,
        int policy,
        int chunkInterval) {
        // Writes exactly the layout that the four extract methods read; createSpecialInfoString(2,
        // 500, 1, 30) gives "2-500*1:30".
        return specialType
            + "-"
            + defaultChunkSize
            + "*"
            + policy
            + ":"
            + chunkInterval;
    }

    public static boolean isSpecialOrderChunk(ELTAppMessage m) {
        // A chunk is marked by tag 2 holding exactly "SPHNDL". A message without tag 2 is not a
        // chunk.
        ELTValue chunkSign = ((ELTMessage) m).getFieldValueIfPresent(2);
        return null != chunkSign && chunkSign.stringValue().equals("SPHNDL");
    }

    public static ELTFieldGroup completeFieldGroup(ELTFieldGroup group) {
        // A group without a type, a new single order, or any type other than cancel or
        // cancel/replace is returned unchanged. For those two types, a fresh request is built from
        // the original order, found through tag 41 and sender 49, and the incoming group's fields
        // are then added to it. The execution must already be in the message dictionary.
        ELTFieldGroup fields = null;

        // Check the message type
        //
        ELTValue val = group.getFieldValueIfPresent(35);
        if (val == null || val.isNull())
            return group;
        String msgType = val.stringValue();

        // If it is new order message - simply return it,
        // it is complete
        //
        if (msgType.equals(ELT.MSGTYPE_ORDER_SINGLE))
            return group;

        // If it is cancel/replace request or cancel request - update 
        // it with values from previous order's to which it is applied.
        //
        else if (msgType.equals(ELT.MSGTYPE_ORDER_CANCEL_REPLACE_REQUEST)) {
            String origClOrdId = group.getFieldValue(41).stringValue();
            String senderCompId = group.getFieldValue(49).stringValue();
            String execId = OMSystem.makeExecutionId(origClOrdId, senderCompId);
            String clOrdId = group.getFieldValue(11).stringValue();

            OMSExecution exec = OMSystem.messageDictionary().getExecution(execId);
            ELTAppMessage origOrder = exec.order();

            fields = createOrderReplaceRequest(((ELTMessage) origOrder).getFields(), clOrdId);
            fields.addFieldsFromGroup(group);
        } else if (msgType.equals(ELT.MSGTYPE_ORDER_CANCEL_REQUEST)) {
            String origClOrdId = group.getFieldValue(41).stringValue();
            String senderCompId = group.getFieldValue(49).stringValue();
            String execId = OMSystem.makeExecutionId(origClOrdId, senderCompId);
            String clOrdId = group.getFieldValue(11).stringValue();

            OMSExecution exec = OMSystem.messageDictionary().getExecution(execId);
            ELTAppMessage origOrder = exec.order();

            fields = createOrderCancelRequest(((ELTMessage) origOrder).getFields(), clOrdId);
            fields.addFieldsFromGroup(group);
        }

        // Any other message type is returned unchanged
        //
        else if (!msgType.equals(ELT.MSGTYPE_ORDER_CANCEL_REQUEST))
            return group;

        return fields;
    }

    public static void setRequestExternalFillStats(OMSExecution e) {
        // Fills tags 14 and 6 on the execution's order, but only when each is unset or null. On
        // order messages tag 6 carries a total fill value, which setReportCumulativeFillStats
        // later divides by quantity.
        double correctedFillQty = 0;
        double correctedFillValue = 0;
        ELTAppMessage order = e.order();
        ELTValue val;

        // First check if this is correction request
        //
        if (ELTAppMessage.isCorrectionOrder(order)) {
            // Find corrected execution to get it's external fill statistics
            //
            String correctedOrderId = order.origClOrdID();
            String correctedExecId = OMSystem.makeExecutionId(correctedOrderId, ((ELTMessage) order).senderCompID());
            OMSExecution correctedExec = OMSystem.messageDictionary().getExecution(correctedExecId);
            if (correctedExec != null) {
                ELTAppMessage correctedOrder = correctedExec.order();
                val = ((ELTMessage) correctedOrder).getFieldValueIfPresent(14);
                if (val != null && !val.isNull())
                    correctedFillQty = val.doubleValue();
                val = ((ELTMessage) correctedOrder).getFieldValueIfPresent(6);
                if (val != null && !val.isNull())
                    correctedFillValue = val.doubleValue();
            }
        }

        // Now set external fill stats
        //
        val = ((ELTMessage) order).getFieldValueIfPresent(14);
        // If the corrected order had 14 equal to 0 and the trade has filled 300, then 300 is
        // written. If the corrected order had 200, then 200 is written even when the trade shows
        // more.
        if (val == null || val.isNull())
            if (correctedFillQty == 0 && e.getTrade().getFillQuantity() > 0)
                ((ELTMessage) order).setFieldValue(14, e.getTrade().getFillQuantity());
            else
                ((ELTMessage) order).setFieldValue(14, correctedFillQty);

        val = ((ELTMessage) order).getFieldValueIfPresent(6);
        if (val == null || val.isNull())
            if (correctedFillValue == 0 && e.getTrade().getFillValue() > 0)
                ((ELTMessage) order).setFieldValue(6, e.getTrade().getFillValue());
            else
                ((ELTMessage) order).setFieldValue(6, correctedFillValue);
    }

    public static void setReportCumulativeFillStats(OMSExecution e, ELTFieldGroup fields) {
        // Prefers the order's tags 14 and 6 and falls back to positive trade totals. It writes the
        // quantity to 14, the order quantity minus it to 151 for protocols other than FIX.4.0, and
        // the value over the quantity to 6, so 4500 over 300 gives 15, or 0 when nothing is
        // filled.
        double fillQty = 0;
        double fillValue = 0;
        ELTAppMessage order = e.order();
        ELTValue val;

        val = ((ELTMessage) order).getFieldValueIfPresent(14);
        if (val != null && !val.isNull())
            fillQty = val.doubleValue();
        else if (e.getTrade().getFillQuantity() > 0)
            fillQty = e.getTrade().getFillQuantity();

        val = ((ELTMessage) order).getFieldValueIfPresent(6);
        if (val != null && !val.isNull())
            fillValue = val.doubleValue();
        else if (e.getTrade().getFillValue() > 0)
            fillValue = e.getTrade().getFillValue();

        fields.setFieldValue(14, fillQty);
        if (!((ELTMessage) order).protocolVersion().equals("FIX.4.0"))
            fields.setFieldValue(151, order.orderQty() - fillQty);
        if (fillQty != 0.0)
            fields.setFieldValue(6, fillValue / fillQty);
        else
            fields.setFieldValue(6, 0.0);
    }

    //! Method returns the latest correction in the chain of corrections of the given fill,
    //! stopping at the first cancellation of the chain.
    /*!
     * \param execution execution, from which to get 
     * \param orderFillId value of order fill's ExecID
     * \return latest correction of fill or null
     */
    public static ELTAppMessage getLatestFillCorrection(OMSExecution execution, String orderFillId) {
        // Follows the chain in message order. Each correction whose reference matches the current
        // id becomes the result, and its own id becomes the next link. A cancel of the current
        // link returns the result so far: F, C1 referring to F, then C2 referring to C1 gives C2,
        // while a cancel of C1 placed before C2 returns C1.
        ELTAppMessage result = null;
        String tempId = orderFillId;
        ELTAppMessage[] messages = execution.getExecutionMessagesInOrder();
        String refId;

        int count = messages.length;
        for (int i = 0; i < count; i++) {
            ELTAppMessage message = messages[i];

            if (ELTAppMessage.isOrderFillCorrection(message)) {
                refId = message.execRefID();
                if (refId.equals(tempId)) {
                    result = message;
                    tempId = message.execID();
                }
            } else if (ELTAppMessage.isExecutionReportCancel(message)) {
                refId = message.execRefID();
                if (refId.equals(tempId)) {
                    return result;
                }
            }
        }

        return result;
    }

    //! Method checks if the fill (or correction of fill) is cancelled with accepted cancellation.
    /*!
     * \param execution execution
     * \param orderFillId ExecID for order fill or correction of order fill
     * \return flag showing if order is canceled
     */
    public static boolean isFillCanceled(OMSExecution execution, String orderFillId) {
        // Scans every message in enumeration order for a cancel whose reference equals the id.
        // orderFillId must not be null, because equals is called on it.
        boolean result = false;
        Enumeration en = execution.elements();
        ELTAppMessage message;

        while (en.hasMoreElements()) {
            message = (ELTAppMessage) en.nextElement();
            if (ELTAppMessage.isExecutionReportCancel(message) && orderFillId.equals(message.execRefID())) {
                result = true;
                break;
            }
        }
        return result;
    }

    // ! Copy single field value, or remove this field if not exist.
    // ! \param fromFields   message to copy from
    // ! \param toFields     ELTFieldGroup (or inherited) into which field content will be copied
    // ! \param tag          field tag
    //
    public static void copyFieldValue(ELTAppMessage fromFields, ELTFieldGroup toFields, int tag) {
        // A source field that is present but null counts as absent, so it also removes the target
        // field.
        ELTValue val = ((ELTMessage) fromFields).getFieldValueIfPresent(tag);
        if (val != null && !val.isNull())
            toFields.setFieldValue(tag, val);
        else
            toFields.removeField(tag);
    }

    /**
     * Create hold notification based on original message and holding quantity.
     * @param originalMessage
     * @param holdingQty
     * @return
     */
    public static final ELTFieldGroup createHoldNotification(
        ELTAppMessage originalMessage,
        int holdingQty) {
        // The hold quantity goes into 8104 on an internal notification with calculated status,
        // which is exactly what isHoldNotification tests.
        ELTFieldGroup result = createInternalNotification(originalMessage, ELT.ORDSTATUS_CALCULATED);
        result.setFieldValue(8104, holdingQty);
        return result;
    }

    /**
     * Create hold notification based on original message and holding quantity.
     * @param originalMessage
     * @param holdingQty
     * @return
     */
    public static final ELTFieldGroup createHoldNotification(
        ELTFieldGroup originalMessage,
        int holdingQty) {
        // Same as the message form, built from a plain field group.
        ELTFieldGroup result = createInternalNotification(originalMessage, ELT.ORDSTATUS_CALCULATED);
        result.setFieldValue(8104, holdingQty);
        return result;
    }

    public static final boolean isHoldNotification(ELTAppMessage m) {
        return isHoldNotification(((ELTMessage) m).getFields());
    }

    public static final boolean isHoldNotification(ELTFieldGroup fields) {
        // Tag 8104 alone is not enough; the internal marker values in 37, 20 and 17 must also be
        // present.
        return fields.isFieldSet(8104) && isInternalNotification(fields);
    }

    public static final boolean isSuccessfulHoldNotification(ELTAppMessage m) {
        return isSuccessfulHoldNotification(((ELTMessage) m).getFields());
    }

    public static final boolean isSuccessfulHoldNotification(ELTFieldGroup fields) {
        // Success means tag 8105 on a hold notification. createHoldNotification does not set 8105.
        return fields.isFieldSet(8105) && isHoldNotification(fields);
    }

    /**
     * Returns an array of list of all internal message destinations that are exposed to the user.
     * The list is configurable through the config parameter 'internalTransactionDestinationsExposedToUser'.
     * @return an array of list of all internal message destinations that are exposed to the user.
     */
    public static String[] getInternalTrnsuctionDestinationsExposedToUser() {
        // Reads the configured list on every call; nothing is cached.
        return OMSystem.getConfigProperties().getPropertyArrayValue("internalTransactionDestinationsExposedToUser");
    }

    /**
     * @return An identifier to tell if a transaction is to be exposed to the user, by searching the transaction destination name in the array of list
     * of all internal message destinations that are exposed to the user.
     * The list is configurable through the config parameter 'internalTransactionDestinationsExposedToUser'.
     */
    public static boolean isInternalTrnsuctionDestinationsExposedToUser(String destination) {
        // List.contains uses equals, so the destination must match a configured entry exactly,
        // including case. The configuration is read again on every call.
        return Arrays.asList(getInternalTrnsuctionDestinationsExposedToUser()).contains(destination);
    }
}
