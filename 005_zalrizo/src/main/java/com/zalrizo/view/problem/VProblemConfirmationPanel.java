/*
 * Shows problem objects in a scrollable table whose first model column is an Ignore checkbox, and
 * reports which problem ids were left ignored or not ignored. The constructor builds the model and
 * table, then turns the config's grouper specs into one shared RowGroupingSpec. That spec reaches
 * the table only when initialize() runs, which also initializes the model, so problems are added
 * and initialize() is called before use, and uninitialize() is called afterwards. Rows are grouped
 * by the nested ProblemGrouper, which merges rows into template or similarity groups and labels
 * each group with a common-words string built from its members.
 */
package com.zalrizo.view.problem;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.record.tablesummary.grouping.DefaultRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.settings.ISettingsSaver;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.commons.lang3.StringUtils;

public class VProblemConfirmationPanel<I, T extends IProblemIdObject<I, ?>> extends JPanel implements IStorableComponent {

	private static final long serialVersionUID = -612563477239526811L;

	public static final String DESCRIPTION_COLUMN_NAME = "Description";

	static final String IGNORE_COLUMN_NAME   = "Ignore";

	static final int IGNORE_COLUMN_INDEX = 0;

    private JScrollPane scrollPane;

    private VProblemConfirmationTable table;

	private ProblemConfirmationTableModel<T> tableModel;
	private RowGroupingSpec groupingSpec;

	public VProblemConfirmationPanel(IProblemIdConfig config,
									 boolean ignoreColumnEnabled,
									 boolean ignoredInitially) {
		super(new BorderLayout());

		// The model is created before the table because it is handed straight to setModel, which
		// either sets up the Ignore column at model index 0 or removes it from view.
		tableModel = createTableModel(config, ignoredInitially);
        table = createTable(ignoreColumnEnabled, ignoredInitially);
        table.setModel(tableModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setMultiRowEditingMode(VTable.MULTI_ROW_EDITING_MODE_NEVER);
        table.getTableHeader().setReorderingAllowed(false);
		table.setFitDataMode(true);
		// getSortByValue is asked per column name and answers true only for names the config
		// reports as raw fields.
		table.setColumnSortingModes(new VSortedTable.IColumnSortingModes() {
			@Override
			public boolean getSortByValue(String columnName) {
				return config.isRawField(columnName);
			}
		});
		table.setMergeGroupingColumnCells(false);

		// One CommonWordsStringBuilder is shared by every grouper created here. A spec whose
		// column is missing from the model is logged and skipped, so construction goes on. The
		// expansion preference is keyed by the spec's position i in the config list.
		List<?> grouperSpecs = config.getGroupingSpecs();
		if (grouperSpecs != null && !grouperSpecs.isEmpty()) {
			UtilityFunctions.CommonWordsStringBuilder wordsBuilder = new UtilityFunctions.CommonWordsStringBuilder();
			int size = grouperSpecs.size();
			for (int i = 0; i < size; ++i) {
				IProblemIdConfig.IProblemGrouperSpec spec = (IProblemIdConfig.IProblemGrouperSpec) grouperSpecs.get(i);
				if (UtilityFunctions.indexOfInArray(spec.getColumnName(), tableModel.getColumnNames()) >= 0) {
					getGroupingSpec().addGrouper(new ProblemGrouper(spec, wordsBuilder));
					getGroupingSpec().setExpansionPreferenceFor(i, spec.isExpanded());
				} else {
					ViewSystem.getLogFacility().error().write("Grouper cannot be applied because there is no column with name \"" + spec.getColumnName() + "\"." +
										 		              "\nGrouper spec:" +
										 		              "\n" + spec);
				}
			}
		}
		// A click on the Ignore header already toggles ignore states through the table's header
		// listener, so sorting by that column is turned off.
		if (ignoreColumnEnabled) {
			table.setSortingByColumnEnabled(IGNORE_COLUMN_NAME, false);
		}

        scrollPane = new JScrollPane(table);
        add(scrollPane, BorderLayout.CENTER);
	}

    /**
     * Only the scroll pane is hidden when isError is false; the panel itself stays.
     */
    void updateTableVisibility(boolean isError) {
    	scrollPane.setVisible(isError);
    }

	boolean hasProblems() {
		return (tableModel.getRowCount() > 0);
	}

	/**
	 * The spec is created on first use, so groupingSpec stays null when no spec matched a column;
	 * initialize() depends on that null, or on a zero grouper count, to skip row grouping.
	 */
	private RowGroupingSpec getGroupingSpec() {
		if (groupingSpec == null) {
			groupingSpec = new RowGroupingSpec();
		}
		return groupingSpec;
	}

	VProblemConfirmationTable getTable() {
		return this.table;
	}

	void addProblem(T problemId) {
		tableModel.addProblem(problemId);
	}

	void addProblems(Collection<T> problems) {
		tableModel.addProblems(problems);
	}

	/**
	 * Returns the ids of rows whose Ignore cell equals the flag: true gives the ignored problems
	 * and false the rest. Rows are read straight from the model, so the result follows model
	 * order, not the sorted or grouped view.
	 */
	Collection<I> getProblemIds(boolean needIgnoredProblems) {
		List<I> selectedProblems = new ArrayList<I>();
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; ++i) {
			if (((Boolean)tableModel.getValueAt(i, IGNORE_COLUMN_INDEX)) == needIgnoredProblems) {
				selectedProblems.add(tableModel.getProblemIdObjectAt(i).getId());
			}
		}
		return selectedProblems;
	}

    /**
     * Row grouping is attached only if the constructor added at least one grouper.
     */
    void initialize() {
		if (groupingSpec != null && groupingSpec.getGrouperCount() > 0) {
			table.setRowGrouping(groupingSpec);
		}
    	tableModel.initialize();
    }

	void uninitialize() {
        table.uninitialize();
		tableModel.uninitialize();
	}

    protected VProblemConfirmationTable createTable(boolean ignoreColumnEnabled, boolean ignoredInitially) {
    	return new VProblemConfirmationTable(ignoreColumnEnabled, ignoredInitially);
    }

    protected ProblemConfirmationTableModel<T> createTableModel(IProblemIdConfig config, boolean ignoredByDefault) {
    	return new ProblemConfirmationTableModel<>(config, ignoredByDefault);
    }

	@Override
	public void restoreSettings(Object instanceId) {
		table.restoreColumnOrderAndSizes(getSettingsSaver(instanceId), false);
	}

	@Override
	public void saveSettings(Object instanceId) {
		table.storeSettings(getSettingsSaver(instanceId));
	}

	/**
	 * Settings are keyed by instanceId.toString(), so ids with the same string form share one
	 * saved column layout.
	 */
	private ISettingsSaver getSettingsSaver(Object instanceId) {
		return table.getSettingsSaver(instanceId.toString());
	}

	/**
	 * Groups rows by the configured column. A value that matches a template joins that template's
	 * group. Otherwise, when the minimum similarity is above zero, it joins the most similar
	 * existing similarity group or starts a new one. With similarity at zero and no template
	 * match, rows group by equal value, or each row gets its own key when groupEqual() is false.
	 */
	private static class ProblemGrouper extends DefaultRowGrouper {

		private static final double MAX_SIMILARITY = 1.0;

		private static final String SINGLE_ROW_GROUP_PREFIX = "SingleRowGroup";

		private IProblemIdConfig.IProblemGrouperSpec grouperSpec;
		private UtilityFunctions.CommonWordsStringBuilder wordsBuilder;
		/**
		 * Caches the group chosen for each model row, so repeated calls for the same row add its
		 * string only once.
		 */
		private IntToObjectHashMap<Group> groupsByRow;
		private Map<String, Group> templateGroups;

		public ProblemGrouper(IProblemIdConfig.IProblemGrouperSpec spec, UtilityFunctions.CommonWordsStringBuilder wordsBuilder) {
			super(spec.getColumnName());
			this.grouperSpec = spec;
			this.wordsBuilder = wordsBuilder;
			this.groupsByRow = new IntToObjectHashMap<Group>();
			this.templateGroups = new OrderedMap<String, Group>();
			for (String template : spec.getTemplates()) {
				templateGroups.put(template, new Group(Group.Type.Template));
			}
		}

		/**
		 * Example with minimum similarity 0.8: row 0 "Disk A full" matches no template and finds
		 * no group, so it starts a similarity group. Row 1 joins that group if its best score
		 * against the group's strings is above 0.8. Both rows then report the group's shared
		 * label. A null column value is returned unchanged.
		 */
		@Override
		public Object getGroupValue(TableModel model, int row) {
			double maxDistance = grouperSpec.getMinimumSimilarity();
			Object baseValue = super.getGroupValue(model, row);
			if (baseValue != null) {
				Group group = groupsByRow.get(row);
				if (group == null) {
					String value = baseValue.toString();
					group = findTemplateGroup(value);
					if (group == null && maxDistance > 0.0) {
						group = findSimilarGroup(value, maxDistance);
					}
					if (group == null && maxDistance > 0.0) {
						group = new Group(Group.Type.Similarity);
					}
					if (group != null) {
						group.addString(value);
						groupsByRow.put(row, group);
					}
				}
				if (group != null) {
					baseValue = group.getValue(wordsBuilder);
				} else {
					// Prefixing the row index gives each ungrouped row a distinct key, so rows
					// with equal values stay apart unless groupEqual() is true.
					if (!grouperSpec.groupEqual()) {
						baseValue = SINGLE_ROW_GROUP_PREFIX + row;
					}
				}
			}
			return baseValue;
		}

		private Group findTemplateGroup(String value) {
			for (String template : templateGroups.keySet()) {
				if (UtilityFunctions.isStringLike(value, template)) {
					return templateGroups.get(template);
				}
			}
			return null;
		}

		/**
		 * Returns the similarity group whose best match is highest and strictly above
		 * minSimilarity, or null. A group's score is the maximum over its strings of 1.0 for equal
		 * strings, or the Jaro-Winkler score otherwise, starting at minSimilarity. A group that
		 * only reaches the threshold is therefore never chosen. Example: with threshold 0.8, group
		 * A scoring 0.85 loses to group B scoring 0.92.
		 */
		@SuppressWarnings("unchecked")
		private Group findSimilarGroup(String value, double minSimilarity) {
			Group suitableGroup = null;
			if (minSimilarity > 0.0) {
				double maxDistance = minSimilarity;
				// values() holds a group once for every row mapped to it, so the same group may be
				// scored several times; template groups are skipped by the type check.
				Collection<Group> currentGroups = (Collection<Group>) (Collection<?>) groupsByRow.values();
				for (Group group : currentGroups) {
					if (group.getType() == Group.Type.Similarity) {
						double distance = minSimilarity;
						for (String string : group.getStrings()) {
							distance = Math.max(distance, UtilityFunctions.eq(string, value) ? MAX_SIMILARITY : StringUtils.getJaroWinklerDistance(string, value));
							if (distance == MAX_SIMILARITY) {
								break;
							}
						}
						if (distance > maxDistance) {
							maxDistance = distance;
							suitableGroup = group;
							if (maxDistance == MAX_SIMILARITY) {
								break;
							}
						}
					}
				}
			}
			return suitableGroup;
		}
	}

	/**
	 * Holds the strings assigned to one group and lazily builds its label. A single string is used
	 * as is; otherwise the label is the common-words string of all strings with "..." as the
	 * ellipsis. addString clears the cached label, so the next getValue rebuilds it.
	 */
	private static class Group {

		private static final String ELLIPSIS = "...";

		static enum Type {
			Template,
			Similarity
		}

		private Type type;
		private List<String> strings;
		private String value;

		public Group(Type type) {
			this.type = type;
			this.strings = new ArrayList<String>();
		}

		Type getType() {
			return type;
		}

		void addString(String value) {
			this.value = null;
			strings.add(value);
		}

		Collection<String> getStrings() {
			return strings;
		}

		String getValue(UtilityFunctions.CommonWordsStringBuilder wordsBuilder) {
			if (value == null) {
				value = strings.size() == 1 ? strings.get(0) : wordsBuilder.getCommonWordsString(strings, ELLIPSIS);
			}
			return value;
		}
	}
}
