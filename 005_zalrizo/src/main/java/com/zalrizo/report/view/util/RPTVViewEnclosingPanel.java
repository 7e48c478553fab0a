/*
 * A panel that wraps a view's center component with an optional top component, an optional bottom
 * component and an info panel showing the fields of the active record. updateTop and updateBottom
 * create or drop the vertical split panes from the stored components and settings. rebuild then
 * nests them, with the bottom split around the top split around the center, and adds a side split
 * when the info is LEFT or RIGHT. Setters must update the split panes before calling rebuild.
 * While the info panel is visible, the panel listens to the active record provider and feeds the
 * record into InfoValueProvider, from which the info panel reads field values. Divider positions
 * are applied at once, or deferred until the split pane has a height.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VInfoPanel;
import com.zalrizo.view.VSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**Panel (intended to enclose a view into) which includes a JScrollPane with an info panel,
 * surround split panes etc, if necessary
 */
public class RPTVViewEnclosingPanel extends JPanel implements IRPTActiveRecordListener {
	private static final long serialVersionUID = 1L;

	private IRPTActiveRecordProvider activeRecordProvider;
	private IRPTInfoPanelSettings infoPanelSettings;
	private InfoValueProvider infoValueProvider;
	private VInfoPanel infoPanel;
	/**
	 * These are kept between rebuilds so they can be reused, and null means a pane is not in the
	 * layout. infoSplitPane pairs a top or bottom component with the info panel, side by side.
	 */
	private VSplitPane topSplitPane, bottomSplitPane, sideSplitPane, infoSplitPane;
	private Component topComponent, bottomComponent, centerComponent;
	/**
	 * makeScrollable always returns this one pane, so each call re-targets its viewport.
	 */
	private JScrollPane scrollPane;
	private MouseListener mouseListener;

	/**
	 * Nothing is shown until setComponents or a setter calls rebuild. mouseListener is handed to
	 * the info panel when it is created.
	 */
	public RPTVViewEnclosingPanel(IRPTActiveRecordProvider activeRecordProvider, MouseListener mouseListener) {
		this.activeRecordProvider = activeRecordProvider;
		this.mouseListener = mouseListener;
		setLayout(new BorderLayout());
	}

	public void setComponents(Component topComponent, Component centerComponent, Component bottomComponent) {
		this.centerComponent = centerComponent;
		this.topComponent = topComponent;
		this.bottomComponent = bottomComponent;
		// The split panes are updated first because rebuild reads topSplitPane and bottomSplitPane
		// to decide the nesting.
		updateTop();
		updateBottom();
		rebuild();
	}
	public void setCenterComponent(Component centerComponent) {
		this.centerComponent = centerComponent;
		// A center change alone leaves the split panes as they are, so only rebuild is needed.
		rebuild();
	}
	public Component getCenterComponent() {
		return centerComponent;
	}

	public void setTopComponent(Component topComponent) {
		this.topComponent = topComponent;
		updateTop();
		rebuild();
	}
	public void setTopSplitPosition(RPTSplitPosition splitPosition) {
		if (topSplitPane != null) {
			// Does nothing when there is no top split pane. The position is measured from the top
			// (rightSide false).
			setDividerLocations(topSplitPane, splitPosition, false);
		}
	}
	public RPTSplitPosition getTopSplitPosition() {
		return RPTSplitPosition.createInstance(topSplitPane, true, false);
	}
	protected void updateTop() {
		boolean infoPanelOnTop = isInfoPanelOnLocation(IRPTInfoPanelSettings.InfoLocation.TOP);
		// A top split exists only for a top component or for info placed at TOP. Otherwise rebuild
		// puts the center in directly.
		if (topComponent == null && !infoPanelOnTop) {
			topSplitPane = null;

		} else {
			if (topSplitPane == null) {
				topSplitPane = createTopSplitPane();
				topSplitPane.setOneTouchExpandable(true);
				topSplitPane.setBorder(null);
				topSplitPane.putClientProperty("dividerFill", "gradient");
			}
			// With info at TOP, the top slot holds either the scrolled info alone or infoSplitPane
			// with the top component.
			topSplitPane.setTopComponent(infoPanelOnTop ? withInfoPanel(topComponent) : topComponent);
		}
	}

	public void setBottomComponent(Component bottomComponent) {
		this.bottomComponent = bottomComponent;
		updateBottom();
		rebuild();
	}
	public void setBottomSplitPosition(RPTSplitPosition splitPosition) {
		if (bottomSplitPane != null) {
			setDividerLocations(bottomSplitPane, splitPosition, true);
		}
	}
	public RPTSplitPosition getBottomSplitPosition() {
		return RPTSplitPosition.createInstance(bottomSplitPane, true, true);
	}
	protected void updateBottom() {
		boolean infoPanelOnBottom = isInfoPanelOnLocation(IRPTInfoPanelSettings.InfoLocation.BOTTOM);
		if (bottomComponent == null && !infoPanelOnBottom) {
			bottomSplitPane = null;

		} else {
			if (bottomSplitPane == null) {
				bottomSplitPane = createBottomSplitPane();
				bottomSplitPane.setOneTouchExpandable(true);
				bottomSplitPane.setBorder(null);
				// A weight of 1.0 gives extra height to the upper side, so the bottom component
				// keeps its size when the panel grows.
				bottomSplitPane.setResizeWeight(1.0);
				bottomSplitPane.putClientProperty("dividerFill", "gradient");
			}
			bottomSplitPane.setBottomComponent(infoPanelOnBottom ? withInfoPanel(bottomComponent) : bottomComponent);
		}
	}
	protected VSplitPane createTopSplitPane() {
		return new VSplitPane(VSplitPane.VERTICAL_SPLIT);
	}
	protected VSplitPane createBottomSplitPane() {
		return new VSplitPane(VSplitPane.VERTICAL_SPLIT);
	}
	/**
	 * With a component, infoSplitPane holds that component on the left and the scrolled info on
	 * the right. Without one, the info's scroll pane is returned alone.
	 */
	private Component withInfoPanel(Component component) {
		if (component != null) {
			if (infoSplitPane == null) {
				infoSplitPane = new VSplitPane(true);
				infoSplitPane.putClientProperty("dividerFill", "gradient");
			}
			infoSplitPane.setLeftComponent(component);
			infoSplitPane.setRightComponent(makeScrollable(infoPanel));
			return infoSplitPane;

		} else {
			return makeScrollable(infoPanel);
		}
	}

	protected void rebuild() {
		// The whole hierarchy is re-added each time. For example, with top, center and bottom all
		// set, the result is bottomSplit(topSplit(top, center), bottom). With only a bottom
		// component, it is bottomSplit(center, bottom).
		removeAll();
		Component lastComponent = null;

		// Add vertical split if needed
		if (bottomSplitPane != null) {
			bottomSplitPane.setTopComponent(topSplitPane != null ? topSplitPane : centerComponent);
			if (topSplitPane != null) {
				topSplitPane.setBottomComponent(centerComponent);
			}
			lastComponent = bottomSplitPane;
		} else if (topSplitPane != null) {
			topSplitPane.setBottomComponent(centerComponent);
			lastComponent = topSplitPane;
		} else {
			lastComponent = centerComponent;
		}

		// Add horizontal split if needed
		if (infoPanel != null) {
			boolean infoOnRightSide = false;
			if (infoPanelSettings.getLocation() == IRPTInfoPanelSettings.InfoLocation.LEFT) {
				if (sideSplitPane == null) {
					sideSplitPane = new VSplitPane(true);
					sideSplitPane.putClientProperty("dividerFill", "gradient");
				}
				sideSplitPane.setLeftComponent(makeScrollable(infoPanel));
				sideSplitPane.setRightComponent(lastComponent);
				lastComponent = sideSplitPane;
			} else if (infoPanelSettings.getLocation() == IRPTInfoPanelSettings.InfoLocation.RIGHT) {
				if (sideSplitPane == null) {
					sideSplitPane = new VSplitPane(true);
					sideSplitPane.putClientProperty("dividerFill", "gradient");
				}
				infoOnRightSide = true;
				sideSplitPane.setLeftComponent(lastComponent);
				sideSplitPane.setRightComponent(makeScrollable(infoPanel));
				lastComponent = sideSplitPane;
			} else {
				sideSplitPane = null;
			}
			if (sideSplitPane != null) {
				// infoOnRightSide tells the position which side to measure from.
				setDividerLocations(sideSplitPane, infoPanelSettings.getHorizontalSplitPosition(), infoOnRightSide);
			}
		}
		add(lastComponent, BorderLayout.CENTER);

		// Revalidate
		revalidate();
		repaint();
	}

	protected JScrollPane makeScrollable(Component component) {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
		}
		scrollPane.setViewportView(component);
		return scrollPane;
	}

	protected void setDividerLocations(JSplitPane splitPane, RPTSplitPosition splitPos, boolean rightSide) {
		applySetDividerRunnable(splitPane, splitPos.createSetRunnable(splitPane, rightSide));
	}
	protected void applySetDividerRunnable(final JSplitPane splitPane, final Runnable setDividerLocationsRunnable) {
		// A pane with zero height has no size to place a divider against, so the runnable waits
		// for the first resize and then removes its listener, which makes it run once.
		if (splitPane.getHeight() > 0) {
			setDividerLocationsRunnable.run();
		} else {
			splitPane.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent evt) {
					setDividerLocationsRunnable.run();
					splitPane.removeComponentListener(this);
				}
			});
		}
	}

	public VInfoPanel getInfoPanel() {
		return infoPanel;
	}

	public void setInfoPanelSettings(IRPTInfoPanelSettings infoPanelSettings) {
		// Clearing infoSplitPane makes withInfoPanel build a fresh one for the new settings. The
		// old TOP and BOTTOM flags are read before replacing the settings so the side the info is
		// leaving is also rebuilt; for example, going from TOP to LEFT rebuilds the top without
		// the info.
		infoSplitPane = null;
		boolean oldInfoPanelOnTop = isInfoPanelOnLocation(IRPTInfoPanelSettings.InfoLocation.TOP);
		boolean oldInfoPanelOnBottom = isInfoPanelOnLocation(IRPTInfoPanelSettings.InfoLocation.BOTTOM);

		this.infoPanelSettings = infoPanelSettings;
		if (this.infoPanelSettings != null && this.infoPanelSettings.isVisible()) {
			activeRecordProvider.addListener(this);
			if (infoValueProvider == null) {
				infoValueProvider = createInfoValueProvider();
			}
			if (infoPanel == null) {
				infoPanel = createInfoPanel(mouseListener);
			}
			infoPanel.setPanelStructure(this.infoPanelSettings.getPanelStructure());
			infoPanel.setValueProvider(infoValueProvider);
		} else {
			activeRecordProvider.removeListener(this);
			// infoValueProvider is kept. Dropping infoPanel makes isInfoPanelAvailable false and
			// makes rebuild skip the side split.
			infoPanel = null;
		}

		if (oldInfoPanelOnTop || isInfoPanelOnLocation(IRPTInfoPanelSettings.InfoLocation.TOP)) {
			updateTop();
			// With no top component, the top split divides the info from the center, so the
			// vertical position applies. With one, the info sits in infoSplitPane beside it, so
			// the horizontal position applies, measured from the right.
			if (topComponent == null) {
				setTopSplitPosition(this.infoPanelSettings != null
						? this.infoPanelSettings.getVerticalSplitPosition()
						: IRPTInfoPanelSettings.DEFAULT_SPLIT_POSITION);
			} else if (infoSplitPane != null) {
				setDividerLocations(infoSplitPane, this.infoPanelSettings != null
						? this.infoPanelSettings.getHorizontalSplitPosition()
						: IRPTInfoPanelSettings.DEFAULT_SPLIT_POSITION, true);
			}
		}
		if (oldInfoPanelOnBottom || isInfoPanelOnLocation(IRPTInfoPanelSettings.InfoLocation.BOTTOM)) {
			updateBottom();
			if (bottomComponent == null) {
				setBottomSplitPosition(this.infoPanelSettings != null
						? this.infoPanelSettings.getVerticalSplitPosition()
						: IRPTInfoPanelSettings.DEFAULT_SPLIT_POSITION);
			} else if (infoSplitPane != null) {
				setDividerLocations(infoSplitPane, this.infoPanelSettings != null
						? this.infoPanelSettings.getHorizontalSplitPosition()
						: IRPTInfoPanelSettings.DEFAULT_SPLIT_POSITION, true);
			}
		}

		rebuild();
	}
	/**
	 * Returns new settings whose split positions are read from the live split panes while visible,
	 * falling back to the stored ones. Returns null when no settings were set.
	 */
	public IRPTInfoPanelSettings getInfoPanelSettings() {
		RPTInfoPanelSettings result = null;
		if (infoPanelSettings != null) {
			RPTSplitPosition horizontalSplitPos = infoPanelSettings.getHorizontalSplitPosition();
			if (infoPanelSettings.isVisible()) {
				if (sideSplitPane != null) {
					// The side split is measured from the right when the info is on the RIGHT.
					horizontalSplitPos = RPTSplitPosition.createInstance(sideSplitPane, true, infoPanelSettings.getLocation() == IRPTInfoPanelSettings.InfoLocation.RIGHT);
				} else if (infoSplitPane != null) {
					horizontalSplitPos = RPTSplitPosition.createInstance(infoSplitPane, true, true);
				}
			}

			RPTSplitPosition verticalSplitPos = infoPanelSettings.getVerticalSplitPosition();
			if (infoPanelSettings.isVisible()) {
				if (infoPanelSettings.getLocation() == IRPTInfoPanelSettings.InfoLocation.TOP) {
					verticalSplitPos = getTopSplitPosition();
				} else if (infoPanelSettings.getLocation() == IRPTInfoPanelSettings.InfoLocation.BOTTOM) {
					verticalSplitPos = getBottomSplitPosition();
				}
			}
			result = new RPTInfoPanelSettings(infoPanelSettings.isVisible(), 
					infoPanelSettings.getLocation(), infoPanelSettings.getPanelStructure(), horizontalSplitPos, verticalSplitPos, infoPanelSettings.getMetaDataId());
		}
		return result;
	}
	protected boolean isInfoPanelOnLocation(IRPTInfoPanelSettings.InfoLocation location) {
		// Returns false for null or hidden settings, whatever the location.
		return infoPanelSettings != null && infoPanelSettings.isVisible() && infoPanelSettings.getLocation() == location;
	}

	protected InfoValueProvider createInfoValueProvider() {
		return new InfoValueProvider();
	}
	protected VInfoPanel createInfoPanel(MouseListener l) {
		return new VInfoPanel(l);
	}

	protected JScrollPane getScrollPane() {
		return scrollPane;
	}

	protected VSplitPane getTopSplitPane() {
		return topSplitPane;
	}

	protected VSplitPane getBottomSplitPane() {
		return bottomSplitPane;
	}

	public boolean isInfoPanelAvailable() {
		return infoValueProvider != null && infoPanel != null;
	}

	public void notifyRecordChanged(IRPTRecord record) {
		if (isInfoPanelAvailable()) {
			IRPTRecord oldRecord = infoValueProvider.getRecord();
			// The shown record is replaced only by a record with the same identifier. Changes to
			// other records are ignored.
			if (oldRecord != null && oldRecord.getIdentifier().equals(record.getIdentifier())) {
				infoValueProvider.setRecord(record);
				infoPanel.fieldValuesUpdated();
			}
		}
	}

	public void notifyRecordsChanged(IRPTRecord[] records) {
		if (isInfoPanelAvailable()) {
			IRPTRecord oldRecord = infoValueProvider.getRecord();
			if (oldRecord != null) {
				for (int i = 0; i < records.length; i++) {
					if (oldRecord.getIdentifier().equals(records[i].getIdentifier())) {
						infoValueProvider.setRecord(records[i]);
						infoPanel.fieldValuesUpdated();
						// Stops at the first record with a matching identifier.
						return;
					}
				}
			}
		}
	}

	/**IRPTActiveRecordListener implementation
	 * @see com.zalrizo.report.view.util.record.IRPTActiveRecordListener#processEvent(com.zalrizo.report.view.util.record.RPTActiveRecordEvent)
	 */
	public void processEvent(RPTActiveRecordEvent event) {
		if (infoValueProvider != null) {
			IRPTRecord[] activeRecords = event.getActiveRecords();
			// Shows the first active record. A null or empty array clears the display to null.
			infoValueProvider.setRecord(activeRecords != null && activeRecords.length > 0 ? activeRecords[0] : null);
			infoPanel.fieldValuesUpdated();
		}
	}


	protected static class InfoValueProvider implements IValueProvider {
		private IRPTRecord record;

		public void setRecord(IRPTRecord record) {
			this.record = record;
		}

		public IRPTRecord getRecord() {
			return record;
		}

		/**
		 * The key is resolved against the current record. The result is null when there is no
		 * record or the field is unknown.
		 */
		public Object getValue(Object key) {
			return getValueFromRecord(record, key);
		}

		protected static Value getValueFromRecord(IRPTRecord record, Object fieldKey) {
			if (record != null) {
				IRPTRecordContext recordContext = record.getRecordContext();
				int fieldIndex = recordContext.getFieldIndex(fieldKey);
				if (fieldIndex >= 0) {
					// The Value takes the field's type, and the record context decides whether the
					// numeric or the string getter fills it.
					Value result = new Value(recordContext.getFieldTypeAt(fieldIndex));
					if (recordContext.isFieldNumericAt(fieldIndex)) {
						result.setValue(record.getNumericFieldValueAt(fieldIndex));
					} else {
						result.setValue(record.getStringFieldValueAt(fieldIndex));
					}
					return result;
				}
			}
			return null;
		}
	}
}
