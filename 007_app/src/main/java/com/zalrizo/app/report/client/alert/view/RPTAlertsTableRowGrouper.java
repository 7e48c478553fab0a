package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.table.IRPTRecordsTableModelListener;
import com.zalrizo.report.view.util.table.RPTRecordsTableModelEvent;
import com.zalrizo.report.view.util.table.RPTTableModel;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToDoubleHashMap;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.record.tablesummary.grouping.IRowGrouper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Alert records' grouper implementation.<br/>
 * Applies a grouping filter on incoming alert records.<br/>
 * Records that satisfy the specified grouping filter are assigned a common
 * group, while all others are left ungrouped.
 */
class RPTAlertsTableRowGrouper implements IRPTRecordsTableModelListener, IRowGrouper {

	/**
	 * Rows that get no group are keyed by this prefix plus the row index. The result is a String,
	 * so it never equals a group's Long id.
	 */
	private final static String rowPrefix = "Row";
	
	private final static String grouperDescription = "Alerts Coalescing Grouper";
	
	private IAlertsGroupingSpec groupingSpec;
	
	private RPTTableModel tableModel;
	
	/**
	 * Groups in creation order. assignGroup scans from the end, so newer groups are tried first.
	 */
	private List<Group> groups;
	
	/**
	 * Maps each grouped record's identifier to its group, so repeated lookups for the same record
	 * return the same group.
	 */
	private Map<Object, Group> groupsByIdentifier;
	
	private GroupsBySimilarityComparator similarityComparator;

	private long nextGroupId = 0; 
	
	public RPTAlertsTableRowGrouper(IAlertsGroupingSpec groupingSpec, RPTTableModel tableModel) {
		super();
		this.groupingSpec = groupingSpec;
		this.tableModel = tableModel;
		groups = new ArrayList<Group>();
		groupsByIdentifier = new HashMap<Object, Group>();
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.util.table.IRPTRecordsTableModelListener#modelChanged(com.zalrizo.report.view.util.table.RPTRecordsTableModelEvent)
	 */
	public void modelChanged(RPTRecordsTableModelEvent event) {
		// Only removals and clears are handled. Other event types leave groups as they are, and
		// new records are grouped lazily in getGroupValue.
		switch (event.getType()) {
		case 1: // records removed
			IRPTRecord[] removedRecords = event.getRecords();
			for (IRPTRecord record: removedRecords) {
				removeRecord(record.getIdentifier());
			}
			break;
		case 2: // data cleared
			groups.clear();	
			groupsByIdentifier.clear();
			// Ids restart only when all groups are gone, so a reused id can't collide with a live
			// group.
			nextGroupId = 0;
			break;
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.record.tablesummary.grouping.IRowGrouper#getGroupValue(javax.swing.table.TableModel, int)
	 */
	@Override
	public Object getGroupValue(TableModel dataModel, int row) {
		IRPTRecord record = tableModel.getRecordByRow(row);
		Group group = null;
		if (record != null) {
			group = assignGroup(record);
		}
		// Without grouping, each row gets its own value, for example "Row7", so it forms a group
		// of one.
		return (group != null ? group.getValue() : (rowPrefix + row)); 
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.record.tablesummary.grouping.IRowGrouper#getDescription()
	 */
	@Override
	public String getDescription() {
		return grouperDescription;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.record.tablesummary.grouping.IRowGrouper#getName()
	 */
	@Override
	public String getName() {
		return "Name";
	}

	/**
	 * Performs lookup for the group that contains the record having the specified identifier
	 * and returns the group instance if it is found. Returns <code>null</code> otherwise.
	 * @param identifier the record identifier 
	 * @return group containing the record with the specified identifier
	 */
	private Group findGroupByIdentifier(Object identifier) {
		return groupsByIdentifier.get(identifier);
	}
	
	/**
	 * Assigns appropriate group to the specified record.
	 * If grouping filter requires records be grouped then, if there is no existing group
	 * suitable for the specified record a new group is created.
	 * If grouping filter requires records be not grouped, <code>null</code> is returned.
	 * @param record the record to be assigned group
	 * @return assigned group or <code>null</code> if the specified record
	 * should not be grouped (as determined by the grouping filter).
	 */
	private Group assignGroup(IRPTRecord record) {
		IAlertsGroupingFilter filter = groupingSpec.getAlertsFilter();
		if (!filter.isApplyGrouping()) {
			return null;
		}
		
		IAlertsGroupingFilter.GroupingMode mode = filter.getGroupingMode();
		
		// A record that is already grouped keeps its group, even if the spec has changed since it
		// was assigned.
		Group group = findGroupByIdentifier(record.getIdentifier());
		if (group != null) { // if such group exists do nothing
			return group;
		}
		List<Group> searchGroups = groups;
		// find groups considering similarity if similarity grouping is applied
		if (mode == IAlertsGroupingFilter.GroupingMode.Similarity) {
			// The similar groups come back sorted from least to most similar, so the backward loop
			// below tries the best match first.
			searchGroups = findSimilarGroups(record, filter.getMinSimilarityIndex());
		}

		int minTimeThresholdSeconds = groupingSpec.getThreshold();
		// -1 means no time limit and no size limit.
		boolean thresholdSet = (minTimeThresholdSeconds != -1);
		int maxAlertsInGroup = groupingSpec.getMaxAlertsInGroup();
		boolean maxAlertsSet = (maxAlertsInGroup != -1);
		for (int index = searchGroups.size() - 1; index >= 0; --index) {
			Group curGroup = searchGroups.get(index);
			IRPTRecord firstGroupRecord = curGroup.getFirst();
			// A group is skipped once it holds exactly maxAlertsInGroup records.
			boolean tooMuchAlertsInGroup = (maxAlertsSet && (curGroup.size() == maxAlertsInGroup));
			boolean tooFarApart = false; 
			if (thresholdSet) {
				long thisRecordTime = getRecordTimeSeconds(record);
				long firstTime = (firstGroupRecord != null ? getRecordTimeSeconds(firstGroupRecord) : thisRecordTime);
				// The time is measured from the group's first record. With a 30-second threshold
				// and a first record at t=100, a record at t=131 is too far apart. A record older
				// than the first one is never too far apart.
				tooFarApart = ((thisRecordTime - firstTime) > minTimeThresholdSeconds);
			}
			if (!tooMuchAlertsInGroup && !tooFarApart) {
				return addToGroup(curGroup, record);
			}
		}
		return createGroup(record);
	}
	
	private static long getRecordTimeSeconds(IRPTRecord record) {
		// The "Time" field holds milliseconds, so 90500 becomes 90.
		return (RPTUtilityFunctions.getFieldValue(record, "Time").timeValue() / 1000);
	}
	
	private Group createGroup(IRPTRecord record) {
		Group newGroup = new Group(nextGroupId++);
		groups.add(newGroup);
		return addToGroup(newGroup, record);
	}
	
	private Group addToGroup(Group group, IRPTRecord record) {
		group.add(record);
		groupsByIdentifier.put(record.getIdentifier(), group);
		return group;
	}
	
	private void removeRecord(Object identifier) {
		Group group = findGroupByIdentifier(identifier);
		if (group != null) {
			group.remove(identifier);
			groupsByIdentifier.remove(identifier);
			// Empty groups are dropped so that they are no longer offered as candidates.
			if (group.size() == 0) { // drop group if it no longer has records
				groups.remove(group);
			}
		}
	}
	
	private List<Group> findSimilarGroups(IRPTRecord record, double minSimilarity) {
		if (groups.isEmpty()) { // no open groups exists
			return groups;
		}
		if (similarityComparator == null) {
			similarityComparator = new GroupsBySimilarityComparator();
		}
		List<Group> res = new ArrayList<Group>();
		String name = getRecordName(record);
		String description = getRecordDescription(record);
		for (Group group: groups) {
			double similarity = computeSimilarity(group, name, description);
			if (similarity >= minSimilarity) {
				similarityComparator.put(group, similarity);
				res.add(group);
			}
		}
		// The scores are read by the comparator only during this sort and are then cleared for the
		// next call.
		Collections.sort(res, similarityComparator);
		similarityComparator.reset();
		return res;
	}
	
	private static double computeSimilarity(Group group, String name, String description) {
		double res = 0;
		// Only the newest non-null record of the group is compared. A different Name scores 0.
		// Otherwise the Jaro-Winkler score lies between 0 and 1, with 1 for identical
		// descriptions.
		for (int i = group.size() - 1; i >= 0; --i) {
			IRPTRecord groupRecord = group.getRecord(i);
			if (groupRecord != null) {
				String groupName = getRecordName(groupRecord);
				String groupDescription = getRecordDescription(groupRecord);
				res = (UtilityFunctions.eq(groupName, name) ? StringUtils.getJaroWinklerDistance(description, groupDescription) : 0);
				break;
			}
		}
		return res;		
	}
	
	private static String getRecordName(IRPTRecord record) {
		return RPTUtilityFunctions.getStringFieldValueFromRecord(record, "Name");
	}
	
	private static String getRecordDescription(IRPTRecord record) {
		return RPTUtilityFunctions.getStringFieldValueFromRecord(record, "Description");
	}
	
	private static class Group {
		
		private Long groupId;
		
		private OrderedMap<Object, IRPTRecord> records;

		public Group(long groupId) {
			super();
			this.groupId = groupId;
			records =  new OrderedMap<Object, IRPTRecord>();
		}
		
		public Object getValue() {
			return groupId;
		}
		
		public IRPTRecord getFirst() {
			if (records.isEmpty()) {
				return null;
			}
			return getRecord(0);
		}
		
		public void add(IRPTRecord record) {
			records.add(record.getIdentifier(), record);
		}
		
		public void remove(Object recordIdentifier) {
			records.remove(recordIdentifier);
		}
		
		/**
		 * @return number of records in this group
		 */
		public int size() {
			return records.size();
		}
		
		/**
		 * @param recordIndex zero-based index of the record 
		 * @return the record with the specified index
		 */
		public IRPTRecord getRecord(int recordIndex) {
			return records.getByIndex(recordIndex);
		}
		
	}
	
	/**
	 * The comparator that orders groups by their registered similarity scores
	 */
	private static class GroupsBySimilarityComparator implements Comparator<Group> {
		
		private ObjectToDoubleHashMap<Group> scores;

		public GroupsBySimilarityComparator() {
			scores = new ObjectToDoubleHashMap<Group>();
		}

		/**
		 * Registers the specified group and its similarity index
		 * @param group the group object 
		 * @param score the similarity index of the specified group
		 */
		public void put(Group group, double score) {
			scores.put(group, score);
		}
		
		public void reset() {
			scores.clear();
		}
		
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(Group o1, Group o2) {
			return Double.compare(scores.get(o1), scores.get(o2));
		}
		
		
	}
	
}
