package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFilteredRecordEventConverterElement;
import com.zalrizo.report.tree.RPTTreeFilteredRecordEventConverterElementSpec;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

/**
 * RPTLevelNodeRecordsStateQuery is a query that finds all the records of all the nodes
 * on the specified tree level in the report and creates an event for each one.
 */
public class RPTLevelNodeRecordsStateQuery extends RPTNodeRecordsStateQuery {

	public static final boolean SEND_RECORD_UPDATE_ON_TREE_UPDATE_DEFAULT = true;
	protected static final boolean IGNORE_FILTERED_OUT_RECORDS_DEFAULT = false;

	/**
	 * This is fixed so serialized queries stay readable. Change it only when the serialized form
	 * changes incompatibly.
	 */
	static final long serialVersionUID = -8439731850406602790L;

	private static final String QUERY_TYPE = "Non-permissioned single-level filter";

	// level id of the "main" level for the query,
	// used to handle group-specific security settings 
	protected Object mainLevelId_;

	// group value path from a tree root to the node(s) in a "main" level 
	protected Object[] groupValuePathToRoot_;

	// IDs of the levels for which data are retrieved
	protected Object[] levelIds_;      

	// filter expressions to apply to levels
	protected String[] filterExpressions_;

	/**
	 * This name is the key passed to RPTTreeElementSpec.getTreeMetaData when filters are parsed.
	 * The unfiltered constructors leave it null.
	 */
	protected Object treeFieldsMetaDataName_;

	protected boolean ignoreFilteredOutRecords_ = IGNORE_FILTERED_OUT_RECORDS_DEFAULT;
	protected boolean sendRecordUpdateOnTreeUpdate_ = SEND_RECORD_UPDATE_ON_TREE_UPDATE_DEFAULT;

	//fields used for caching
	protected transient String convertedFilterExpressions_[];

	/**
	 * Create a query that will find and produce records for all the nodes on the specified
	 * report tree level that can be reached from the specified path. The path is specified
	 * as array of node group-by field values starting from the group-by field of the top combiner 
	 * element going to the group-by field of the required level. If path is empty, all records
	 * of the specified level will be produced.
	 * No filtering is applied.
	 * @param groupValuePathToRoot path to the level specifed as array of Objects;
	 *                         usually an element of "grouperValues" array 
	 *                         of RPTTreeLevelNodesIterator
	 * @param levelId
	 * @param sendRecordUpdateOnTreeUpdate
	 */
	public RPTLevelNodeRecordsStateQuery(Object[] groupValuePathToRoot, Object levelId,
			boolean sendRecordUpdateOnTreeUpdate)
	{
		super(new RPTLevelNodesIteratorCreator(groupValuePathToRoot, levelId));
		groupValuePathToRoot_ = groupValuePathToRoot;
		mainLevelId_ = levelId;
		// levelIds_ and filterExpressions_ are parallel arrays: the filter at index i belongs to
		// the level at index i.
		levelIds_ = new Object[] { levelId };
		// An empty filter makes createExpression return null, so the level passes everything
		// through. It also means no metadata lookup is needed.
		filterExpressions_ = new String[] { "" };
		sendRecordUpdateOnTreeUpdate_ = sendRecordUpdateOnTreeUpdate;
	}	

	/**
	 * Create a query that will find and produce records for all the nodes on the specified
	 * report tree level that can be reached from the specified path. The path is specified
	 * as array of node group-by field values starting from the group-by field of the top combiner 
	 * element going to the group-by field of the required level. If path is empty, all records
	 * of the specified level will be produced.
	 * No filtering is applied.
	 * @param groupValuePathToRoot path to the level specifed as array of Objects;
	 *                         usually an element of "grouperValues" array in 
	 *                         of RPTTreeLevelNodesIterator
	 * @param levelId
	 */
	public RPTLevelNodeRecordsStateQuery(Object[] groupValuePathToRoot, Object levelId)
	{
		this(groupValuePathToRoot, levelId, SEND_RECORD_UPDATE_ON_TREE_UPDATE_DEFAULT);
	}

	/**
	 * Create a query that will find and produce records for all the nodes on the specified
	 * report tree level. No filtering is applied.
	 * @param levelId
	 */
	public RPTLevelNodeRecordsStateQuery(Object levelId)
	{
		// An empty path selects every node of the level.
		this(new Object[0], levelId);
	}

	/**
	 * Creates a query that will find and produce records for all the nodes on the specified
	 * report tree level that can be reached from the specified path and pass the specified 
	 * filter expressions. 
	 * The path through which the records are retrieved is specified
	 * as array of node group-by field values starting from the group-by field of the top combiner 
	 * element going to the group-by field of the preceding to the required level. If path is empty, all records
	 * of the specified level will be produced.
	 * @param groupValuePathToRoot path to the levels specifed as array of Objects;
	 *                             usually an element of "grouperValues" array in 
	 *                             of RPTTreeLevelNodesIterator
	 * @param mainLevelId id of the level, filter condition on which is used for security checks 
	 * @param levelIds ids of the levels for which data are retrieved
	 * @param filterExpressions filter expressions to apply for each of the specified levels
	 * @param treeFieldsMetaDataName name of the tree metadata that will be used to parse filter conditions
	 * @param ignoreFilteredRecords 
	 *             flag showing if out filtered records should be silently ignored
	 *             (if false, the converter will return an error when an event with a record that does not satisfy the filter is received).
	 *             This flag is important when a parent converter element is of "on change" collector kind which can
	 *             send partial updates, talk about removals of records. In many cases removal of the record that
	 *             does not even satisfy the filter, should be ok to ignore.    
	 * @param sendRecordUpdateOnTreeUpdate
	 */
	public RPTLevelNodeRecordsStateQuery(Object[] groupValuePathToRoot, Object mainLevelId,
			Object[] levelIds, String[] filterExpressions, 
			String treeFieldsMetaDataName, 
			boolean ignoreFilteredRecords,
			boolean sendRecordUpdateOnTreeUpdate)
	{
		// mainLevelId must appear in levelIds, and filterExpressions needs an entry at the same
		// index. The node acceptor gets the raw main-level filter and its own default user ticket.
		super(new RPTSelectiveNodeIteratorCreator(
				new RPTTreeLevelNodesIteratorCreator(
						groupValuePathToRoot,
						mainLevelId,
						levelIds,
						filterExpressions),
						new RPTExpressionNodeAcceptor(
								(filterExpressions[UtilityFunctions.indexOfInArray(mainLevelId, levelIds)]))));
		// The arrays are stored, not copied. They must have equal length, because hashCode, equals
		// and createEventFilter index both with the same i.
		mainLevelId_ = mainLevelId;
		levelIds_ = levelIds;
		filterExpressions_ = filterExpressions;
		groupValuePathToRoot_ = groupValuePathToRoot;
		treeFieldsMetaDataName_ = treeFieldsMetaDataName;
		ignoreFilteredOutRecords_ = ignoreFilteredRecords;
		sendRecordUpdateOnTreeUpdate_ = sendRecordUpdateOnTreeUpdate;
	}

	/**
	 * Creates a query that will find and produce records for all the nodes on the specified
	 * report tree level that can be reached from the specified path and pass the specified 
	 * filter expressions. 
	 * The path through which the records are retrieved is specified
	 * as array of node group-by field values starting from the group-by field of the top combiner 
	 * element going to the group-by field of the preceding to the required level. If path is empty, all records
	 * of the specified level will be produced.
	 * @param groupValuePathToRoot path to the levels specifed as array of Objects;
	 *                             usually an element of "grouperValues" array in 
	 *                             of RPTTreeLevelNodesIterator
	 * @param levelId id of the level, filter condition on which is used for security checks 
	 * @param filterExpression filter expressions to apply to nodes on the specified level
	 * @param treeFieldsMetaDataName name of the tree metadata that will be used to parse filter conditions
	 * @param ignoreFilteredRecords 
	 *             flag showing if out filtered records should be silently ignored
	 *             (if false, the converter will return an error when an event with a record that does not satisfy the filter is received).
	 *             This flag is important when a parent converter element is of "on change" collector kind which can
	 *             send partial updates, talk about removals of records. In many cases removal of the record that
	 *             does not even satisfy the filter, should be ok to ignore.    
	 * @param sendRecordUpdateOnTreeUpdate
	 */
	public RPTLevelNodeRecordsStateQuery(Object[] groupValuePathToRoot, Object levelId,
			String filterExpression, 
			String treeFieldsMetaDataName, 
			boolean ignoreFilteredRecords,
			boolean sendRecordUpdateOnTreeUpdate)
	{
		this(groupValuePathToRoot, levelId, 
				new Object[] { levelId },
				new String[] { filterExpression },
				treeFieldsMetaDataName, ignoreFilteredRecords,
				sendRecordUpdateOnTreeUpdate);
	}

	/**
	 * Creates a query that will find and produce records for all the nodes on the specified
	 * report tree levels and pass the specified filter expressions.
	 * @param mainLevelId id of the level, filter condition on which is used for security checks
	 * @param levelIds ids of the levels for which data are retrieved
	 * @param filterExpressions filter expressions to apply to the specified levels
	 * @param treeFieldsMetaDataName name of the tree metadata that will be used to parse filter conditions
	 */
	public RPTLevelNodeRecordsStateQuery(Object mainLevelId, Object[] levelIds,
			String[] filterExpressions, 
			String treeFieldsMetaDataName)
	{
		// ignoreFilteredRecords is false here, so records that fail the filter are reported as
		// errors by the converter.
		this(new Object[0], mainLevelId, levelIds, filterExpressions, treeFieldsMetaDataName, false, SEND_RECORD_UPDATE_ON_TREE_UPDATE_DEFAULT);
	}

	/**
	 * Creates a query that will find and produce records for all the nodes on the specified
	 * report tree level  and pass the specified filter expression.
	 * @param levelId id of the level, filter condition on which is used for security checks
	 * @param filterExpression filter expression to apply to nodes on the specified level
	 * @param treeFieldsMetaDataName name of the tree metadata that will be used to parse filter conditions
	 * @param ignoreFilteredRecords 
	 *             flag showing if out filtered records are silently ignored
	 *             (if false, the converter will return an error when an event with a record that does not satisfy the filter is received).
	 *             This flag is important when a parent converter element is of "on change" collector kind which can
	 *             send partial updates, talk about removals of records. In many cases removal of the record that
	 *             does not even satisfy the filter, should be ok to ignore.    
	 */
	public RPTLevelNodeRecordsStateQuery(Object levelId,
			String filterExpression, 
			String treeFieldsMetaDataName, 
			boolean ignoreFilteredRecords)
	{
		this(new Object[0], levelId, 
				filterExpression, 
				treeFieldsMetaDataName, 
				ignoreFilteredRecords, SEND_RECORD_UPDATE_ON_TREE_UPDATE_DEFAULT);
	}

	public static IRPTQueryMetaData getMetaData()
	{
		return new QueryMetaData();
	}

	/**
	 * This leaves levelIds_ and filterExpressions_ null. hashCode, equals and the filter getters
	 * then throw NullPointerException unless a subclass sets them.
	 */
	protected RPTLevelNodeRecordsStateQuery(IRPTNodeIteratorCreator iteratorCreator)
	{
		super (iteratorCreator);
	}

	public Object getLevelId()
	{
		return mainLevelId_;
	}

	public Object getTreeFieldsMetaDataId()
	{
		return treeFieldsMetaDataName_;
	}

	public Object[] getGroupValuePathToRoot()
	{
		return groupValuePathToRoot_;
	}

	public String getFilterExpression(Object levelId)
	{
		int index = UtilityFunctions.indexOfInArray(levelId, levelIds_);
		// An unknown level gives an empty filter, which means it is not filtered.
		return index >= 0 ? filterExpressions_[index] : "";
	}

	public String getFilterExpression(int levelIndex)
	{
		// No bounds check: levelIndex must be in the range 0 to levelIds_.length - 1.
		return filterExpressions_[levelIndex];
	}

	public String getConvertedFilterExpression(Object levelId)
	{
		int index = UtilityFunctions.indexOfInArray(levelId, levelIds_);
		return index >= 0 ? getConvertedFilterExpression(index) : "";
	}

	private String getConvertedFilterExpression(int levelIndex) 
	{
		// The cache is allocated lazily to match levelIds_. It is transient, so it is rebuilt
		// after deserialization. Each entry is expanded once with the user ticket current at its
		// first use.
		if (convertedFilterExpressions_ == null) {
			convertedFilterExpressions_ = new String[levelIds_.length];
		}
		if (convertedFilterExpressions_[levelIndex] == null) {
			convertedFilterExpressions_[levelIndex] = 
				SecurityUtilities.expandSystemVariables(
						filterExpressions_[levelIndex],
						getUserTicket());
		}
		return convertedFilterExpressions_[levelIndex];
	}

	public String[] getFilterExpressions()
	{
		return filterExpressions_;
	}

	public Object[] getLevelIds()
	{
		return levelIds_;
	}

	public boolean areFilteredOutRecordsIgnored()
	{
		return ignoreFilteredOutRecords_;
	}

	public boolean getSendRecordUpdateOnTreeUpdate()
	{
		return sendRecordUpdateOnTreeUpdate_;
	}

	/**
	 * @see RPTNodeRecordsStateQuery#createStateExtractor()
	 */
	protected IRPTStateExtractor createStateExtractor()
	{
		return new RPTNodeRecordsStateExtractor(this) {

			// Only a flow converter filter records satisfied entities; any other filter kind is
			// left as it is.
			protected void onNodeRecordAcceptedForState(IRPTRecord record)
			{
				// if this is a flow converter element add the record as a satisfied one
				// (since it is a node record, it comes from a tree element, not converter)
				if (RPTLevelNodeRecordsStateQuery.this.filter_ instanceof RPTTreeFilteredRecordEventConverterElement) {
					((RPTTreeFilteredRecordEventConverterElement)RPTLevelNodeRecordsStateQuery.this.filter_).addSatisfiedEntity(record);
				}
			}

		};
	}

	/**
	 * @see RPTNodeRecordsStateQuery#createEventFilter(IRPTStateExtractorHelper)
	 */
	protected IRPTElement createEventFilter(IRPTStateExtractorHelper helper) throws RPTIllegalListenerException
	{
		try {
			//we should create for each levelId separate filter expression
			BoolExpr[] levelFilters = new BoolExpr[filterExpressions_.length];
			for (int i= 0; i < filterExpressions_.length; i++){
				// The lookup goes by level id, so when an id appears twice both entries get the
				// filter of its first occurrence. A blank filter gives a null expression, meaning
				// no filter for that level.
				levelFilters[i] = createExpression(levelIds_[i], getConvertedFilterExpression(levelIds_[i]));
			}
			// The spec takes the opposite flag: errors are reported exactly when filtered-out
			// records are not ignored.
			return new RPTTreeFilteredRecordEventConverterElement(
					new RPTTreeFilteredRecordEventConverterElementSpec(
							getLevelId(),
							levelIds_,
							levelFilters,
							!ignoreFilteredOutRecords_,
							sendRecordUpdateOnTreeUpdate_));
		}
		catch (Exception ex) {
			// Every failure, including a parse error, is reported as a filter that cannot be
			// created.
			throw RPTIllegalListenerException.createCannotCreateFilter(ex);
		}
	}

	/**
	 * Creates flow element filter expression
	 * @param levelId
	 * @param filterExpression
	 * @return the expression, or null if the filter expression is empty or the tree metadata is not found
	 * @throws ExprException
	 */
	protected BoolExpr createExpression(Object levelId, String filterExpression) throws ExprException
	{
		ValueBoolExpr expression = null;
		// A null or blank filter returns null without looking up the metadata.
		if (filterExpression != null && filterExpression.trim().length() > 0) {
			IRPTTreeMetaData treeMetaData = RPTTreeElementSpec.getTreeMetaData(treeFieldsMetaDataName_);

			// Missing metadata is logged, and the level is left unfiltered instead of failing the
			// listener.
			if (treeMetaData == null) {
				GlobalSystem.getLogFacility().error().write("Unable to create filter expression for flow converter element - cannot get tree metadata by name=" + treeFieldsMetaDataName_);
				return null;
			}

			IFieldsMetaData fieldsMetaData = 
				RPTTreeElementSpec.getTreeMetaData(treeFieldsMetaDataName_).getFieldsMetaData();
			expression = new ValueBoolExpr(fieldsMetaData, filterExpression);
		}

		return expression;
	}

	/**
	 * @see RPTNodeRecordsStateQuery#hashCode()
	 */
	public int hashCode() 
	{	
		// Per-level terms are added, so the level order does not affect the hash, matching equals
		// which pairs levels by id. XOR inside each term ties a filter to its level. The constants
		// make each flag change the hash.
		int exprHashCode = 0;
		for (int i = 0; i < levelIds_.length; i++) {
			exprHashCode += 31 * (UtilityFunctions.nullableHashCode(filterExpressions_[i]) ^ 
				UtilityFunctions.nullableHashCode(levelIds_[i]));
		}
		return super.hashCode() ^ (ignoreFilteredOutRecords_ ? 12345 : 54321) ^ 
			(sendRecordUpdateOnTreeUpdate_ ? 6789 : 9876) ^ exprHashCode;
	}

	public boolean equals(Object obj) 
	{
		if (obj == this) {
			return true;
		}

		// This relies on super.equals returning false for objects of other classes; otherwise the
		// casts would throw ClassCastException.
		boolean result = super.equals(obj)
		&& ((RPTLevelNodeRecordsStateQuery)obj).ignoreFilteredOutRecords_ == ignoreFilteredOutRecords_
		&& ((RPTLevelNodeRecordsStateQuery)obj).sendRecordUpdateOnTreeUpdate_ == sendRecordUpdateOnTreeUpdate_;
		if (result) {
			RPTLevelNodeRecordsStateQuery that = (RPTLevelNodeRecordsStateQuery)obj;
			// Levels are matched by id, not position. The same levels with the same filters in
			// another order compare equal.
			if (getLevelIds().length == that.getLevelIds().length) {
				for (int i = 0; i < levelIds_.length; i++) {
					int thatLevelIndex = UtilityFunctions.indexOfInArray(levelIds_[i], that.getLevelIds());
					if (thatLevelIndex < 0) {
						result = false;
						break; // no need to compare filter expressions
					}
					// With the same user the raw filters are compared. Otherwise the expanded
					// filters are compared, since equal text can expand to different conditions
					// per user.
					if (getUserTicket().equals(that.getUserTicket())) {
						if (!getFilterExpression(i).equals(that.getFilterExpression(thatLevelIndex))) {
							result = false;
							break;
						}
					}
					else {
						if (!getConvertedFilterExpression(i).equals(that.getConvertedFilterExpression(thatLevelIndex))) {
							result = false;
							break;
						}
					}
				}
			}
			else {
				result = false;
			}
		}
		return result; 
	}

	public String toString() 
	{
		StringBuffer stringBuffer = new StringBuffer();
		// Example: path {"A","B"}, level "L" with filter "ID > 10" gives: Path: \A\B, level: "L",
		// for "ID > 10".
		if (groupValuePathToRoot_ != null && groupValuePathToRoot_.length != 0) {
			stringBuffer.append("Path: ");
			for (int i = 0; i < groupValuePathToRoot_.length; i++) {
				stringBuffer.append("\\");
				stringBuffer.append(groupValuePathToRoot_[i]);
			}
			stringBuffer.append(", level: ");
		} else {
			stringBuffer.append("Level: ");
		}      	

		stringBuffer.append("\"");
		stringBuffer.append(getLevelId());
		stringBuffer.append("\"");
		String mainFilterExpression = getFilterExpression(getLevelId());
		if (mainFilterExpression != null &&
				mainFilterExpression.trim().length() != 0) {
			stringBuffer.append(", for \"");
			stringBuffer.append(mainFilterExpression);
			stringBuffer.append("\"");
		}
		else {
			stringBuffer.append(", everything");
		}
		// Now add filters for all other levels
		for(int i=0; i < levelIds_.length; i++) {
			// The main level is recognised by its toString form. Other levels are listed only when
			// their filter is not blank.
			if(!getLevelId().toString().equals(levelIds_[i].toString()) && 
					getFilterExpression(levelIds_[i]).trim().length() > 0){
				stringBuffer.append(", filter for level \"");
				stringBuffer.append(levelIds_[i]);
				stringBuffer.append("\" is \"");
				stringBuffer.append(getFilterExpression(levelIds_[i]));
				stringBuffer.append("\"");
			}
		}
		return stringBuffer.toString();
	}

	static class QueryMetaData extends RPTAbstractTreeQueryMetaData {

		public QueryMetaData()
		{
			super(RPTLevelNodeRecordsStateQuery.class,
					QUERY_TYPE,
					new Class[] {
							RPTRecordEvent.class });
		}

		public IRPTStateQuery createDefaultQuery(RPTTreeElementSpec treeSpec)
		{
			// A null spec comes from a source that has no tree element spec, so there is no
			// default query.
			if (treeSpec != null) {
				// The default covers every node of the first grouper's level with no filter. It
				// assumes the spec has at least one grouper id.
				return new RPTLevelNodeRecordsStateQuery(treeSpec.getGrouperIds()[0]);
			}
			else {
				return null;
			}
		}

	}
}
