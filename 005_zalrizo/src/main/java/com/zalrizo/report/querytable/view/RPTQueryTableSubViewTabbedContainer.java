/*
 * Tabbed container of table sub-views that also carries a tree level identifier and passes it down
 * to its children. setLevelIdentifier stores the level in levelId_ and copies it into the child
 * views, and setSettings repeats that copy after the superclass has applied the new settings. This
 * means any child present after a settings change also holds the stored level.
 */
package com.zalrizo.report.querytable.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewTabbedContainer;

public class RPTQueryTableSubViewTabbedContainer extends RPTTableSubViewTabbedContainer 
                        implements IRPTQueryTableSubView {

	/**
	 * Null until setLevelIdentifier is called; a null level is passed on to children like any
	 * other value.
	 */
	Object levelId_;
	
	public RPTQueryTableSubViewTabbedContainer(RPTTableSubViewContainerSettings settings,
			IRPTTableSubViewCreatorRegistry subViewCreatorRegistry, IRPTView view) {
		super(settings, subViewCreatorRegistry, view);
	}

	public void setSettings(IRPTTableSubViewSettings settings) {
		super.setSettings(settings);
		// Runs after super.setSettings so it reaches the children as they are once the settings
		// have been applied.
		propagateLevelIdentifier();
	}
	
	/**
	 * This only copies levelId_ into children implementing
	 * IRPTQueryTableSubView; other children are skipped.
	 */
	private void propagateLevelIdentifier() {
		for (int i = 0; i < getViewCount(); i++) {
			IRPTTableSubView v = getViewAt(i);
			if (v instanceof IRPTQueryTableSubView)
				((IRPTQueryTableSubView)v).setLevelIdentifier(levelId_);
		}
	}

	public void setLevelIdentifier(Object levelIdentifier) {
		levelId_ = levelIdentifier;
		propagateLevelIdentifier();
	}

	public Object getLevelIdentifier() {
		return levelId_;
	}
}
