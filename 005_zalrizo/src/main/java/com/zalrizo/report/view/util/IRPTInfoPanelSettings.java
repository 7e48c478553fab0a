/*
 * Read-only presentation settings of the info panel: whether it is shown, its field panel
 * structure, where it sits relative to the view, its horizontal and vertical split positions and
 * the meta data identifier it belongs to.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.view.VFieldValuePanel;

/**
 * Contains all the presentation settings of the info panel (except row record renderer schema).
 */
public interface IRPTInfoPanelSettings extends IUsedFieldsProvider {

	/**
	 * The second value is NaN, which compares unequal to every number, itself included.
	 */
	public static final RPTSplitPosition DEFAULT_SPLIT_POSITION = new RPTSplitPosition(0.3, Double.NaN);

	/**
	 * Each constant overrides toString to give a capitalized display name, so LEFT shows as
	 * "Left".
	 */
	public enum InfoLocation {
		TOP {
			@Override
			public String toString() {
				return "Top";
			}
		},
		BOTTOM {
			@Override
			public String toString() {
				return "Bottom";
			}
		},
		LEFT {
			@Override
			public String toString() {
				return "Left";
			}
		},
		RIGHT {
			@Override
			public String toString() {
				return "Right";
			}
		}
	}

	public VFieldValuePanel.PanelStructure getPanelStructure();
	
	public boolean isVisible();
	
	public RPTSplitPosition getHorizontalSplitPosition();
	
	public RPTSplitPosition getVerticalSplitPosition();
	
	public InfoLocation getLocation();

	public Object getMetaDataId();
}
