/*
 * Keeps an ordered list of table sub-view settings, a parallel list of visibility flags and the
 * index of the active sub-view, along with tab placement, tab wrapping and a can-be-empty flag.
 * Inserts and removals change both lists at the same position and shift the active index when an
 * earlier entry is added or removed. Hiding the active entry moves the index to another visible
 * one, or to -1 when none are visible. Field identifiers and structure checks are collected from
 * the sub-views, and the renderer schema is taken from the active sub-view.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTSubViewContainerSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.renderer.IRendererSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingConstants;

/**
 * Defines the settings for a {@link RPTTableSubViewContainer Table SubView Container}
 * 
 *
 */
public class RPTTableSubViewContainerSettings implements IRPTSubViewContainerSettings<IRPTTableSubViewSettings>, IRPTTableSubViewSettings {

	/**
	 * The constant definition for the identifier of the {@link RPTTableSubViewContainerSettings}. 
	 * It will be return by any data implementation
	 * requesting an {@link Object identifier}
	 */
	public static final String IDENTIFIER = "Default Container";
	
	/**
	 * @serial
	 */
	private ArrayList<IRPTTableSubViewSettings> subViews;
	
	/**
	 * Entry i is the visibility of sub-view i; both lists are changed together so their sizes stay
	 * equal.
	 */
	private ArrayList<Boolean> subViewVisibility;
	
	/**
	 * @serial
	 */
	private String name;
	
	/**
	 * @serial
	 */
	private int activeViewIndex;
		
	/**
	 * @serial
	 */
	private int tabPlacement;
	

	/**
	 * @serial
	 */
	private boolean tabWrapping;
	
	/**
	 * @serial
	 */
	private boolean canBeEmpty;
	
	/**
	 * Uses IDENTIFIER as the container name.
	 */
	public RPTTableSubViewContainerSettings(IRPTTableSubViewSettings subViewsSettings[]) {
		this(IDENTIFIER, subViewsSettings);
	}
	
	public RPTTableSubViewContainerSettings(String name, IRPTTableSubViewSettings subViewsSettings[]) {
		// The active index is 0 when there is at least one sub-view and -1 otherwise; tabs go at
		// the bottom and the next constructor turns wrapping on.
		this(name, subViewsSettings, subViewsSettings.length > 0 ? 0 : -1, SwingConstants.BOTTOM);
	}
	
	
	public RPTTableSubViewContainerSettings(String name, IRPTTableSubViewSettings subViewsSettings[], int activeViewIndex, int tabPlacement) {
		this(name, subViewsSettings, null, activeViewIndex, tabPlacement, true);
	}

	/**
	 * visibilities may be null or shorter than the settings array, and missing entries default to
	 * visible.
	 */
	public RPTTableSubViewContainerSettings(String name, IRPTTableSubViewSettings[] subViewsSettings, Boolean[] visibilities, int activeViewIndex, int tabPlacement, boolean useTabWrapping) {
		this.subViews = new ArrayList<IRPTTableSubViewSettings>();
		this.subViewVisibility = new ArrayList<Boolean>();
		this.tabPlacement = SwingConstants.BOTTOM;
		this.tabWrapping = false;
		this.canBeEmpty = true;
		setName(name);
		for(int i = 0; i < subViewsSettings.length; i++) {
			// The index shifting that insertSubViewSettings does during this loop is thrown away,
			// because the next statement overwrites activeViewIndex.
			insertSubViewSettings(i, subViewsSettings[i], visibilities == null || i >= visibilities.length ? true : visibilities[i].booleanValue());
		}
		// With no sub-views the active index is forced to -1, whatever value was passed in.
		this.activeViewIndex = subViewsSettings.length > 0 ? activeViewIndex : -1;
		setTabPlacement(tabPlacement);
		setUseTabWrapping(useTabWrapping);
	}
	
	/**
	 * Sub-views are always queried with false, whatever withExtraInfo is. The HashSet drops
	 * identifiers shared by several sub-views, so the order of the result is unspecified.
	 */
	public Object[] getUsedFieldIdentifiers(boolean withExtraInfo) {
		Set<Object> result = new HashSet<Object>();
		int size = subViews.size();
		Object[] tmp;
		for(int i = 0; i < size; i++) {
			tmp = subViews.get(i).getUsedFieldIdentifiers(false);
			if(tmp != null) UtilityFunctions.addAll(result, tmp);
		}
		return result.toArray();
	}
	
	public Object getIdentifier() {
		return IDENTIFIER;
	}

	public String getName() {
		return name;
	}

	public int getActiveViewIndex() {
		return activeViewIndex;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public int getTabPlacement() {
		return tabPlacement;
	}
	
	/**
	 * Tab settings are not stored, and getTabSettings always returns null.
	 */
	public void setTabSettings(IRPTTabSettings tabSettings) {}

	public IRPTTabSettings getTabSettings() {
		return null;
	}
	
	public void setTabPlacement(int tabPlacement) {
		this.tabPlacement = tabPlacement;
	}
	
	public boolean useTabWrapping() {
		return tabWrapping;
	}

	public void setUseTabWrapping(boolean useTabWrapping) {
		this.tabWrapping = useTabWrapping;
	}

	/**
	 * Checks sub-views in order and stops at the first one that throws.
	 */
	public void checkStructure(IFieldsMetaData fields) throws RPTViewStructureException {
		for(IRPTTableSubViewSettings vSettings: subViews) vSettings.checkStructure(fields);
	}

	public Object clone() {
		RPTTableSubViewContainerSettings c;
		try {
			// super.clone copies name and primitive fields; both lists are replaced below so the
			// copy does not share them.
			c = (RPTTableSubViewContainerSettings)super.clone();
		}
		catch(Exception e) {
			// Rethrows any clone failure as an InternalError that keeps the original exception as
			// its cause.
			throw (InternalError)new InternalError(e.getMessage()).initCause(e);
		}
		c.subViews = new ArrayList<IRPTTableSubViewSettings>(subViews.size());
		for(IRPTTableSubViewSettings vSettings: subViews) {
			c.subViews.add((IRPTTableSubViewSettings)vSettings.clone());
		}
		// A shallow copy is enough here because Boolean values are immutable.
		c.subViewVisibility = (ArrayList<Boolean>)subViewVisibility.clone();
		
		return c;
	}

	/**
	 * The active index and canBeEmpty are not part of equality.
	 */
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof RPTTableSubViewContainerSettings)) return false;
		
		RPTTableSubViewContainerSettings settings = (RPTTableSubViewContainerSettings)o;
		return 
			UtilityFunctions.propertiesEqual(name, settings.name) &&
			UtilityFunctions.propertiesEqual(subViews, settings.subViews) &&
			UtilityFunctions.propertiesEqual(subViewVisibility, settings.subViewVisibility) &&
			this.tabPlacement == settings.tabPlacement &&
			this.tabWrapping == settings.tabWrapping;
	}

	public int getSubViewCount() {
		return subViews.size();
	}
	
	public IRPTTableSubViewSettings getSubViewSettingsAt(int index) {
		return subViews.get(index);
	}

	public boolean isSubViewVisibleAt(int index) {
		// The identity test holds because every stored flag is autoboxed or comes from
		// Boolean.TRUE, and both yield the canonical Boolean instances.
		return Boolean.TRUE == subViewVisibility.get(index);
	}

	public int getVisibleSubViewCount() {
		return Collections.frequency(subViewVisibility, Boolean.TRUE);
	}

	
	/**
	 * Sub-views added through this path start visible.
	 */
	public void addSubViewSettingsAt(int index, IRPTTableSubViewSettings subViewSettings) {
		insertSubViewSettings(index, subViewSettings, Boolean.TRUE);
	}

	/**
	 * NOTE: That inserting index cannot be greater than subviews
	 * @param index
	 * @param subViewSettings
	 */
	private void insertSubViewSettings(int index, IRPTTableSubViewSettings subViewSettings, Boolean initVisibility) {
		// index must be between 0 and the current size, or ArrayList throws before either list
		// changes. An insert at or before the active index moves that index up by one: with active
		// 2, inserting at 1 gives 3. When the index is -1 it never changes, so it stays -1 after
		// the first sub-view is added.
		subViews.add(index, subViewSettings);
		subViewVisibility.add(index, initVisibility);
		//keep activeViewIndex to be in a safe bound
		if (index <= activeViewIndex) activeViewIndex++;
	}
	
	public void addSubViewSettings(IRPTTableSubViewSettings subViewSettings) {
		addSubViewSettingsAt(getSubViewCount(), subViewSettings);
	}
	
	/**
	 * Replaces only the settings; visibility and the active index stay as they are.
	 */
	public void setSubViewSettingsAt(int index, IRPTTableSubViewSettings subViewSettings) {
		subViews.set(index, subViewSettings);
	}

	/**
	 * Making a sub-view visible never moves the active index. When the active one is hidden, the
	 * index first moves forward to the next visible entry, stopping at the last index, and then
	 * moves backward past hidden entries. With flags [T,T,F,F] and active 1, hiding 1 moves
	 * forward to 3, then back down to 0.
	 */
	public void setSubViewVisibleAt(int index, boolean visible) {
		subViewVisibility.set(index, visible);
		if (!visible) {
			if (getVisibleSubViewCount() == 0) {
				activeViewIndex = -1;
			} 
			else if (index == activeViewIndex) {
				while (++activeViewIndex < getSubViewCount()-1 && !isSubViewVisibleAt(activeViewIndex));
				while (activeViewIndex > 0 && (activeViewIndex>=getSubViewCount() || !isSubViewVisibleAt(activeViewIndex))) activeViewIndex--;
			}
		}
	}

	/**
	 * Removing the active entry moves the index to the entry before it, or to -1 when it was 0;
	 * removing an earlier entry keeps it on the same sub-view.
	 */
	public void removeSubViewSettingsAt(int index) {
		subViews.remove(index);
		subViewVisibility.remove(index);
		//check activeViewIndex
		if (index <= activeViewIndex) activeViewIndex--;
		// Once the list is empty the index is -1, whatever it was before.
		if (subViews.isEmpty()) {
			activeViewIndex = -1;
		}
	}
	
	public IRPTCompositeFilterInfo getFilterInfo() {
		return null;
	}

	public IRendererSchema getRendererSchema() {
		int activeViewIndex = getActiveViewIndex();
		// Returns null when there is no active sub-view or the index is out of range.
		return activeViewIndex >= 0 && activeViewIndex < getSubViewCount() ?
			getSubViewSettingsAt(activeViewIndex).getRendererSchema() :
			null;
	}
		
	public String getType() {
		return null;
	}

	public boolean getCanBeEmpty() {
		return canBeEmpty;
	}

	public void setCanBeEmpty(boolean canBeEmpty) {
		this.canBeEmpty = canBeEmpty;
	}
}
