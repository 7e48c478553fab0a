/*
 * Stores the tree map settings shared by report views: the field ids for size, color and
 * highlight, the first volatile level, the legend and label format strings, the color and
 * highlight schemes, the tree map properties, the synchronization parameters and a map from zoom
 * level to labeled level. Subclasses fill the fields through initialize rather than through
 * setters. check enforces that a sizing field is present. collectUsedFieldIdentifiers gathers the
 * field ids these settings refer to, including keys that TextFormatter parses out of the two
 * format strings.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.sync.IRPTSynchronousViewSettings;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.ColorGradient;
import com.zalrizo.view.chart.treemap.BrightnessGradient;
import com.zalrizo.view.chart.treemap.ITreeMapProperties;
import com.zalrizo.view.chart.treemap.TreeMapColorScheme;
import com.zalrizo.view.chart.treemap.TreeMapHighlightScheme;
import com.zalrizo.view.sync.ISynchronizationParameters;

import java.awt.Color;
import java.util.HashSet;

public abstract class RPTTreeMapSettingsBase implements IRPTSynchronousViewSettings {

	public static final TreeMapColorScheme DEFAULT_COLOR_SCHEME = new TreeMapColorScheme(
		new ColorGradient(Color.black, Color.green));
	public static final TreeMapHighlightScheme DEFAULT_HIGHLIGHT_SCHEME = new TreeMapHighlightScheme(
		new BrightnessGradient(Float.valueOf(1), Float.valueOf(1)));

	private Object sizingFieldId;
	private Object firstVolatileLevelId;
	private Object coloringFieldId;
	private Object highlightingFieldId;

	private String legendFormat;
	private String labelFormat;

	private TreeMapColorScheme colorScheme;
	private TreeMapHighlightScheme highlightScheme;
	private ITreeMapProperties treeMapProperties;
	/**
	 * Created lazily by setLabeledLevel; null means that no zoom level has a labeled level
	 * registered.
	 */
	private IntToObjectHashMap zoomLevelToLabeledMap;

	/**
	 * Only the color scheme gets a default here; the highlight scheme stays null until initialize
	 * runs.
	 */
	protected RPTTreeMapSettingsBase() {
		colorScheme = DEFAULT_COLOR_SCHEME;
	}

	/**
	 * The zoom map is passed on by reference, so the copy and base share later setLabeledLevel
	 * updates once the map exists.
	 */
	public RPTTreeMapSettingsBase(RPTTreeMapSettingsBase base) {
		this(base.getSizingFieldId(), base.getFirstVolatileLevelId(),
			 base.getColoringFieldId(), base.getHighlightingFieldId(),
			 base.getLegendFormat(), base.getLabelFormat(),
			 base.getColorScheme(), base.getHighlightScheme(),
			 base.getTreeMapProperties(), base.getSynchronizationParameters());
		setZoomLevelToLabeledMap(base.getZoomLevelToLabeledMap());
	}

	public RPTTreeMapSettingsBase(Object sizingFieldId, Object firstVolatileLevelId, Object coloringFieldId,
								  Object highlightingFieldId, String legendFormat,
								  String labelFormat, TreeMapColorScheme treeMapColorScheme,
								  TreeMapHighlightScheme treeMapHighlightScheme,
								  ITreeMapProperties treeMapProperties,
								  ISynchronizationParameters synchronizationParameters) {
		initialize(sizingFieldId, firstVolatileLevelId, coloringFieldId, highlightingFieldId,
				   legendFormat, labelFormat, treeMapColorScheme, treeMapHighlightScheme,
				   treeMapProperties, synchronizationParameters);
	}

	/**
	 * All ten fields are assigned as given, so null arguments clear earlier values such as the
	 * default color scheme. The zoom-level map is left unchanged.
	 */
	protected void initialize(Object sizingFieldId, Object firstVolatileLevelId, Object coloringFieldId,
							  Object highlightingFieldId, String legendFormat,
							  String labelFormat,
							  TreeMapColorScheme treeMapColorScheme,
							  TreeMapHighlightScheme treeMapHighlightScheme,
							  ITreeMapProperties treeMapProperties,
							  ISynchronizationParameters synchronizationParameters) {
		this.sizingFieldId = sizingFieldId;
		this.firstVolatileLevelId = firstVolatileLevelId;
		this.coloringFieldId = coloringFieldId;
		this.highlightingFieldId = highlightingFieldId;
		this.legendFormat = legendFormat;
		this.labelFormat = labelFormat;
		this.colorScheme = treeMapColorScheme;
		this.highlightScheme = treeMapHighlightScheme;
		this.treeMapProperties = treeMapProperties;
		this.synchronizationParameters = synchronizationParameters;
	}

	public Object getSizingFieldId() {
		return sizingFieldId;
	}

	public Object getFirstVolatileLevelId() {
		return firstVolatileLevelId;
	}

	public Object getColoringFieldId() {
		return coloringFieldId;
	}

	public Object getHighlightingFieldId() {
		return highlightingFieldId;
	}

	public String getLegendFormat() {
		return legendFormat;
	}

	public String getLabelFormat() {
		return labelFormat;
	}

	public TreeMapColorScheme getColorScheme() {
		return colorScheme;
	}

	public TreeMapHighlightScheme getHighlightScheme() {
		return highlightScheme;
	}

	public ITreeMapProperties getTreeMapProperties() {
		return treeMapProperties;
	}

	public void check() throws RPTViewStructureException {
		if (sizingFieldId == null)
			throw RPTChartViewStructureException.createNoWeightFieldSpecified();
	}

	/**
	 * Keys come from IntToObjectHashMap, so their order is whatever that map yields. With no map,
	 * the shared empty int array is returned, never null.
	 */
	public int[] getRegisteredZoomLevels() {
		return zoomLevelToLabeledMap != null ? zoomLevelToLabeledMap.intKeyArray() : EmptyArrays.INT_ARRAY;
	}

	/**
	 * A repeated zoomLevel replaces the labeled level stored before.
	 */
	public void setLabeledLevel(int zoomLevel, Object labeledLevel) {
		if (zoomLevelToLabeledMap == null)
			zoomLevelToLabeledMap = new IntToObjectHashMap();
		zoomLevelToLabeledMap.put(zoomLevel, labeledLevel);
	}

	public Object getLabeledLevel(int zoomLevel) {
		// Returns null both when no map exists and when zoomLevel was never registered.
		return zoomLevelToLabeledMap != null ? zoomLevelToLabeledMap.get(zoomLevel) : null;
	}

	/**
	 * The map is stored by reference, so later setLabeledLevel calls write into the caller's map.
	 */
	public void setZoomLevelToLabeledMap(IntToObjectHashMap map) {
		zoomLevelToLabeledMap = map;
	}

	public IntToObjectHashMap getZoomLevelToLabeledMap() {
		return zoomLevelToLabeledMap;
	}

	private ISynchronizationParameters synchronizationParameters;

	public void setSynchronizationParameters(ISynchronizationParameters synchronizationParameters) {
		this.synchronizationParameters = synchronizationParameters;
	}

	public ISynchronizationParameters getSynchronizationParameters() {
		return synchronizationParameters;
	}

	/**
	 * considerInvisible is not used at this level; the result depends only on the fields below.
	 */
	public Object[] getUsedFieldIdentifiers(boolean considerInvisible) {
		HashSet fieldIdentifiers = collectUsedFieldIdentifiers();
		return fieldIdentifiers.toArray();
	}

	/**
	 * The highlighting field and first volatile level are not added, only the sizing field, the
	 * coloring field and the format keys. Each format string gets its own TextFormatter parse on
	 * every call, and keys repeated across both formats collapse in the set.
	 */
	protected HashSet collectUsedFieldIdentifiers() {
		HashSet fieldIdentifiers = new HashSet();
		if (getSizingFieldId() != null)
			fieldIdentifiers.add(getSizingFieldId());
		if (getColoringFieldId() != null)
			fieldIdentifiers.add(getColoringFieldId());
		if (getLegendFormat() != null) {
			Object[] fields = new TextFormatter().getKeys(getLegendFormat());
			UtilityFunctions.addAll(fieldIdentifiers, fields);

		}
		if (getLabelFormat() != null) {
			Object[] fields = new TextFormatter().getKeys(getLabelFormat());
			UtilityFunctions.addAll(fieldIdentifiers, fields);
		}
		return fieldIdentifiers;
	}
}
