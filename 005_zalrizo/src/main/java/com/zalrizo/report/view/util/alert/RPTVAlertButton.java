/*
 * The button appears only while its alert manager reports active alerts, and it opens a dialog
 * listing those alerts when clicked. While it is on screen it is registered with one static
 * blinking facility, whose timer swaps the icon of every registered button at the same moment. The
 * tooltip and the right-click popup are rebuilt from the manager's current active alerts each time
 * they are shown. A single static AlertsDialog is shared by all buttons. Each button that opens it
 * rebinds it to that button's manager, name and selection strategy. The dialog then follows
 * alertAdded and alertRemoved events until it is closed or hidden, and it closes itself once its
 * list is empty.
 */
package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComposition;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.util.RPTVQuickActionHeaderButton;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.Pair;
import com.zalrizo.view.ButtonPopupMenuSupport;
import com.zalrizo.view.PopupMenuSupport;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VRootPane;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.alert.AlertDataModel;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.IAlertUserReactionProcessor;
import com.zalrizo.view.alert.VAlertConsole;
import com.zalrizo.view.alert.VTableAlertViewer;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.html.HTMLUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A button tied to an {@link RPTViewAlertManager}. Visible only when there are
 * active alerts.
 */
public class RPTVAlertButton extends RPTVQuickActionHeaderButton {

	private static final long serialVersionUID = 1L;

	private static final String ALERTS_TITLE = "View Alerts";

	private static final String ALERT_ICON_PATH 
		= "classpath://com/zalrizo/view/alert/images/Alert16.png";

	/**
	 * Loaded once when the class initializes. The same image serves as every button's starting
	 * icon, as the dialog's window icon and as frame zero of the blink cycle.
	 */
	static ImageIcon AlertIcon_ 
		= VUtilityFunctions.loadImageIcon(ALERT_ICON_PATH, 16, 16);

	/* A single blinking facility makes sure all alert buttons are 
	 * synchronized to blink at once. */
	private static BlinkingFacility blinkingFacility = new BlinkingFacility(AlertIcon_);

	/**
	 * Shared by every button. It is replaced only when a button whose parent frame differs from
	 * the dialog's parent opens it.
	 */
	private static AlertsDialog alertsDialog;

	private String sourceName;

	private RPTViewAlertManager alertManager;
	private ISelectAlertedPerformer selectPerformer;

	/**
	 * True from the moment this button shows the dialog until that dialog fires windowClosed.
	 * setSourceName uses it to push a new name to the shared dialog only while this button has it
	 * open.
	 */
	private boolean dialogOpen = false;

	/**
	 * Creates an alert button attached to an {@link RPTViewAlertManager}.
	 * The button is only visible if there are active alerts.
	 * @param alertManager the report view's alert manager.
	 * @param selectPerformer a strategy for selecting alerted items for a 
	 * report view
	 */
	public RPTVAlertButton(RPTViewAlertManager alertManager, 
			ISelectAlertedPerformer selectPerformer) {

		super(AlertIcon_);
		this.selectPerformer = selectPerformer;
		this.alertManager = alertManager;

		addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {

				showAlertsDialog();
			}
		});

		/* The hierarchy listener is responsible for registering and 
		 * unregistering the button to the blinking facility.
		 */
		addHierarchyListener(new HierarchyListener() {

			public void hierarchyChanged(HierarchyEvent e) {

				// Only SHOWING_CHANGED events are acted on. Each switch to showing adds the button
				// to the blinking facility and each switch to hidden removes it, so the facility's
				// timer stops once no button is on screen.
				if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED
					&& (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)
						== HierarchyEvent.SHOWING_CHANGED) {

					if (isShowing()) {
						blinkingFacility.registerButton(
							RPTVAlertButton.this);
						// The tooltip text comes only from the overridden getToolTipText, and the
						// ToolTipManager asks for it only from registered components.
						ToolTipManager.sharedInstance().registerComponent(
							RPTVAlertButton.this);
					} else {
						ToolTipManager.sharedInstance().unregisterComponent(
							RPTVAlertButton.this);
						blinkingFacility.unregisterButton(
							RPTVAlertButton.this);
					}
				}
			}
		});

		// Visibility is recomputed from the manager rather than taken from the event, so removing
		// the last active alert hides the button.
		this.alertManager.addListener(
			new IRPTAlertManagerListener() {

				public void alertAdded(RPTAlertManagerEvent event) {

					setVisible(RPTVAlertButton.this.alertManager.hasAlerts(true));
				}
		
				public void alertRemoved(RPTAlertManagerEvent event) {

					setVisible(RPTVAlertButton.this.alertManager.hasAlerts(true));
				}
				
				public void configurationUpdated(boolean changed) {}
			});

		// Sets the starting visibility, because the listener only reacts to later changes.
		setVisible(this.alertManager.hasAlerts(true));
	}

	@Override
	protected PopupMenuSupport createPopupMenuSupport(boolean constant) {

		return new ButtonDynamicPopupMenuSupport(this, constant) {

			@Override
			protected java.awt.event.MouseListener createMouseListener() {

				return new ButtonPopupMenuSupport.MouseListener() {
				
					@Override
					public void mousePressed(MouseEvent e) {
					
						// While the menu is hidden, only a right press is passed to the inherited
						// handler. A left press therefore stays an ordinary click that fires the
						// action listener and opens the dialog. Once the menu is showing, every
						// press is passed on.
						if (!getPopupMenu().isShowing()) {
							if (!SwingUtilities.isRightMouseButton(e)) {
								return;
							}
						}
						super.mousePressed(e);
					}
				};
			}	
		};
	}

	public void setSourceName(String sourceName) {

		this.sourceName = sourceName;
		// The stored name is used the next time this button opens the dialog. The open dialog's
		// title changes here only if this button opened it and it is still open.
		if (dialogOpen && alertsDialog != null) {
			alertsDialog.setSourceName(sourceName);
		}
	}
	
	public String getSourceName() {

		return sourceName;
	}

	private void showAlertsDialog() {

		// If a dialog hasn't been created yet for this window's parent frame
		// then create one
		Frame parentFrame = VUtilityFunctions.getParentFrame(this);
		// Example: if the dialog was created from a button in frame A and a button in frame B is
		// clicked, a new dialog parented to B replaces the static reference.
		if (alertsDialog == null 
			|| alertsDialog.getParent() != parentFrame) {

			alertsDialog = new AlertsDialog(parentFrame);
		}

		// Every opening rebinds the shared dialog to this button. attachToAlertManager clears and
		// refills the dialog's rows, so the list shows only this button's manager's alerts.
		alertsDialog.setSourceName(sourceName);
		alertsDialog.setSelectAlertedPerformer(selectPerformer);
		alertsDialog.attachToAlertManager(alertManager);

		alertsDialog.setVisible(true);
		alertsDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// close() disposes the dialog, and DISPOSE_ON_CLOSE does the same for the window's own
		// close control. Either way windowClosed fires and resets dialogOpen.
		alertsDialog.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {

				dialogOpen = false;
			}

		});
		dialogOpen = true;
	}

	@Override
	public String getToolTipText(MouseEvent event) {

		StringBuilder toolTipBuilder = new StringBuilder();

		IAlert[] alerts = alertManager.getActiveAlerts();

		// Up to five alerts are listed in full; with more than five, only the first three are
		// listed, followed by a count. Example: 7 alerts give 3 bullets and "+4 more alerts", 4
		// alerts give 4 bullets, and 0 alerts give an empty string.
		int numAlertsToDisplay = alerts.length <= 5 ? alerts.length : 3;

		for (int i = 0; i < numAlertsToDisplay; i++) {

			toolTipBuilder.append("&#8226;&nbsp;");
			toolTipBuilder.append(alerts[i].getDescription());

			// The break goes only between entries, so no empty line follows the last bullet.
			if (i < numAlertsToDisplay - 1) {
				toolTipBuilder.append("<br>");
			}
		}

		if (numAlertsToDisplay < alerts.length) {

			toolTipBuilder.append("<br><i>+");
			toolTipBuilder.append(alerts.length - numAlertsToDisplay);
			toolTipBuilder.append(" more alerts</i>");
		}
		
		return RPTVUtilityFunctions.wrapStringForToolTip(
			toolTipBuilder.toString());
	}

	@Override
	protected JPopupMenu createDynamicPopupMenu() {

		return new JPopupMenu();
	}

	@Override
	protected void prepareDynamicPopupMenu() {

		// The menu is rebuilt on every preparation, so removeAll drops the items built from the
		// previous set of alerts.
		JPopupMenu pm = getPopupMenu();
		pm.removeAll();

		IAlert[] alerts = alertManager.getActiveAlerts();

		// Same cut-off as the tooltip: up to five alerts are shown as items, and with more only
		// three are shown and a "More..." item is added.
		int numJMIsToAdd = 
			alerts.length <= 5 ? alerts.length : 3;

		for (int i = 0; i < numJMIsToAdd; i++) {

			final IAlert alert = alerts[i];

			JMenuItem item;

			Font helv9 = pm.getFont();
			StringBuilder mainText = new StringBuilder();

			mainText.append("<html>");

			mainText.append(HTMLUtils.applyFontScale(
				"React & Dismiss"));

			StringBuilder alertDescription = new StringBuilder();

			// The description is wrapped by wrapStringToLines with the menu font's metrics and the
			// given limits. Each resulting line goes on its own indented row under the "React &
			// Dismiss" header, and applyFontStyle renders the whole block in gray.
			for (String line : VUtilityFunctions.wrapStringToLines(
					alert.getDescription(), 
					pm.getFontMetrics(helv9), 
					250, 
					3, 
					false)) {

				alertDescription.append("<br/>&nbsp;&nbsp;").append(line);
			}

			mainText.append(HTMLUtils.applyFontStyle(alertDescription.toString(), 
				0, null, -1, Color.gray));

			mainText.append("</html>");

			item = pm.add(mainText.toString());

			item.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						IAlertUserReactionProcessor userReactionProcessor 
							= alert.getAlertUserReactionProcessor();

						// The alert is dismissed whether or not it has a reaction processor. When
						// one exists, it runs before the dismissal.
						if (userReactionProcessor != null) {

							userReactionProcessor.processReactionOnAlert(alert);
						}

						alert.dismiss();
					}				
				});
		}

		// "More..." appears only when the list was truncated, and it opens the full dialog.
		if (numJMIsToAdd < alerts.length) {

			JMenuItem viewAlertsItem = pm.add("More...");

			viewAlertsItem.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						showAlertsDialog();
					}
				});
		}

		if (alerts.length > 0) {

			// "Select Alerted" and "Dismiss All" act on the alerts array captured when the menu
			// was built, not on the alerts active at click time.
			if (selectPerformer != null) {

				pm.addSeparator();

				JMenuItem selectItem = pm.add("Select Alerted");

				selectItem.addActionListener(
					new ActionListener() {

						public void actionPerformed(ActionEvent e) {

							selectPerformer.selectAlerted(alerts);
						}

					});
			}

			pm.addSeparator();
		}

		JMenuItem dismissItem = pm.add("Dismiss All");

		// "Dismiss All" is always added, but it is disabled when there are no active alerts.
		dismissItem.setEnabled(alerts.length > 0);

		dismissItem.addActionListener(
			new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					for (IAlert alert : alerts) {

						alert.dismiss();
					}
				}
			});
	}

	/**
	 * A simple blinking facility for buttons signaling that there are
	 * active alerts. 
	 */
	static class BlinkingFacility implements ActionListener {

		/**
		 * The timer fires every 1000 / 2 = 500 ms. Each of the two frames therefore shows for half
		 * a second, and a full on/off cycle takes one second.
		 */
		private static final int BLINK_CYCLE_MS = 1000;
		private static final int FRAME_COUNT = 2;
		private static final float BRIGHTNESS_STEP = 0.25f;

		/**
		 * This static array is filled by the constructor. Frame 0 is the given icon, and frame 1
		 * is that icon with its brightness rescaled by 1 + 0.25 × 1 = 1.25.
		 */
		private static final Icon[] icons = new Icon[FRAME_COUNT];

		private List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		private int frameIndex;
		private Timer timer;

		BlinkingFacility(ImageIcon redDotIcon) {

			// the original icon is index zero in the table
			icons[0] = redDotIcon;
			for (int i = 1; i < icons.length; i++) {
				icons[i] = VColorUtilities.rescaleIconBrightness(
					redDotIcon, 1 + BRIGHTNESS_STEP * i);
			}
			// A Swing Timer starts stopped. registerButton starts it when it is first needed.
			timer = new Timer(BLINK_CYCLE_MS / FRAME_COUNT, this);
		}

		public void registerButton(AbstractButton button) {

			// The list does not check for duplicates. It stays balanced because the hierarchy
			// listener adds a button only when it becomes showing and removes it only when it
			// stops showing.
			buttons.add(button);

			if (!timer.isRunning()) {

				timer.start();
			}
		}

		public void unregisterButton(AbstractButton button) {

			buttons.remove(button);

			// remove takes out one occurrence. The timer stops as soon as the list is empty, so no
			// ticks run while no alert button is visible.
			if (buttons.isEmpty() && timer.isRunning()) {

				timer.stop();
			}
		}

		/**
		 * Runs on the event dispatch thread, since the Swing Timer fires there. Every registered
		 * button gets the same frame, and the index then cycles 0, 1, 0, 1…
		 */
		public void actionPerformed(ActionEvent e) {

			for (AbstractButton button : buttons) {
				button.setIcon(icons[frameIndex]);
			}

			frameIndex++;
			if (frameIndex == FRAME_COUNT) {
				frameIndex = 0;
			}
		}

	}

	/**
	 * selectAlerted brings the source view's tab to the front when the view sits in an
	 * IRPTViewContainer, and only then lets the subclass select the alerted items. After
	 * uninitialize, it shows a warning instead.
	 */
	public static abstract class AbstractSelectAlertedPerformer<T extends IRPTView> 
		implements ISelectAlertedPerformer {

		private static final String NO_SOURCE_MESSAGE 
			= "Alert source information is no longer available.";

		protected T sourceView_;

		protected AbstractSelectAlertedPerformer(T view) {

			sourceView_ = view;
		}

		public void selectAlerted(IAlert[] alerts) {

			if (sourceView_ == null) {
				JOptionPane.showMessageDialog(null, NO_SOURCE_MESSAGE, 
					"Information", JOptionPane.WARNING_MESSAGE);
				return;
			}

			IRPTViewComposition container = sourceView_.getContainer();
			if (container instanceof IRPTViewContainer) {
				IRPTViewContainer tabContainer = (IRPTViewContainer)container;
				// Activation runs before selectAlertedImpl, so the selection is made in the view
				// that is now in front.
				tabContainer.activateViewAt(tabContainer.getIndexOfView(sourceView_));
			}

			selectAlertedImpl(alerts);
		}

		protected abstract void selectAlertedImpl(IAlert[] alerts);

		public void uninitialize() {

			// Releases the view. Any later selectAlerted call then shows the "no longer available"
			// warning and returns.
			sourceView_ = null;
		}

	}

	/**
	 * Specifies how to select items alerted by a report view's active alerts.
	 * Called from an {@link RPTVAlertButton.AlertsDialog}.
	 */
	public interface ISelectAlertedPerformer {

		/**
		 * Called from an {@link RPTVAlertButton.AlertsDialog} to perform 
		 * the "select alerted" action for the given alerts.
		 */
		void selectAlerted(IAlert[] alerts);
	}

	public static class AlertsDialog extends VDialog 
		implements IRPTAlertManagerListener, WindowFocusListener {

		private static final long serialVersionUID = 1L;

		/**
		 * The manager whose listener list currently holds this dialog. It is swapped in
		 * attachToAlertManager and unregistered in handleWindowBeingClosedOrHidden.
		 */
		private RPTViewAlertManager alertManager;
		/**
		 * Kept with " - " already appended, ready to prefix the title.
		 */
		private String sourceName;
		private ISelectAlertedPerformer selectPerformer;

		private VRootPane rootPane;
		protected JButton dismissAllButton_;
		protected JButton dismissButton_;
		protected JButton selectAlertedButton_;
		protected VEqualSizeButtonPanel buttonsPanel_;
		protected JButton closeButton_;
		protected JPanel sidePanel_;

		private VTableAlertViewer alertViewer;

		protected AlertDataModel dataModel_;

		public AlertsDialog(Window parent) {

			super(parent, "", false);

			setIconImage(AlertIcon_.getImage());
			prepare();
		}

		protected void prepare() {

			dataModel_ = new AlertDataModel();
			alertViewer = createViewer(dataModel_);

			// Each selection change re-evaluates which buttons are enabled.
			alertViewer.getTable()
				.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {

						public void valueChanged(ListSelectionEvent e) {

							updateButtonState();
						}
				});

			dismissAllButton_ = new JButton("Dismiss All");
			dismissAllButton_.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						// Iterates the rows held in this dialog's data model, not a fresh list
						// from the manager.
						for (IAlert alert : dataModel_.getAllAlerts()) {

							alert.dismiss();
						}
					}
				});

			dismissButton_ = new JButton("Dismiss");
			dismissButton_.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						for (IAlert alert : getSelectedAlerts()) {

							alert.dismiss();
						}
					}
				});

			selectAlertedButton_ = new JButton("Select Alerted");
			selectAlertedButton_.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						IAlert[] selectedAlerts = getSelectedAlerts();
						// Only reachable when selectPerformer is set, because
						// updateSelectButtonVisibility hides this button otherwise.
						selectPerformer.selectAlerted(selectedAlerts);
					}
				});

			buttonsPanel_ = createActionsPanel();
			buttonsPanel_.addButton(new JButton(alertViewer.getReactAction()));
			buttonsPanel_.addButton(selectAlertedButton_);
			buttonsPanel_.addButton(dismissButton_);
			buttonsPanel_.addButton(dismissAllButton_);

			closeButton_ = new JButton("Close");
			closeButton_.addActionListener(
				new ActionListener() {
			
					public void actionPerformed(ActionEvent e) {
				
						close();
					}
				});

			// Close sits in its own panel at the bottom of the side panel, apart from the action
			// buttons at the top.
			VEqualSizeButtonPanel sessionPanel = createActionsPanel();
			sessionPanel.addButton(closeButton_);

			sidePanel_ = new JPanel(new BorderLayout());
			sidePanel_.add(buttonsPanel_, BorderLayout.NORTH);
			sidePanel_.add(sessionPanel, BorderLayout.SOUTH);

			JPanel contentComponent = new JPanel(new GridBagLayout());

			// The viewer has weights 1.0, so it takes all extra space. The side panel's weights
			// are 0, so it keeps its preferred width.
			contentComponent.add(
				alertViewer, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
					new Insets(5, 5, 5, 0), 
					0, 0));
			contentComponent.add(
				sidePanel_, 
				new GridBagConstraints(1, 0, 1, 1, 0, 0, 
					GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, 
					new Insets(5, 5, 5, 5), 
					0, 0));

			rootPane = new VRootPane();
			rootPane.setContentPane(contentComponent);
			setRootPane(rootPane);

			// Runs before pack, so the dialog opens with the selection-dependent buttons disabled,
			// since nothing is selected yet.
			updateButtonState();
			pack();
		}

		protected VEqualSizeButtonPanel createActionsPanel() {

			VEqualSizeButtonPanel result = new VEqualSizeButtonPanel(
				VEqualSizeButtonPanel.VERTICAL_POZITION, false);
	
			result.setLayout(new GridLayout(1, 1));

			return result;
		}
		
		protected VTableAlertViewer createViewer(AlertDataModel model) {

			return new VTableAlertViewer(model, VAlertConsole.TIME_FORMATTER, false);
		}
	
		protected void updateButtonState() {

			int[] selectedRows = alertViewer.getTable().getSelectedRows();

			selectAlertedButton_.setEnabled(
				selectedRows.length > 0);

			dismissButton_.setEnabled(
				selectedRows.length > 0);

			// Dismiss All depends only on whether the model has rows, not on the selection.
			dismissAllButton_.setEnabled(dataModel_.getRowCount() > 0);

			updateSelectButtonVisibility();
		}

		protected void updateSelectButtonVisibility() {

			selectAlertedButton_.setVisible(selectPerformer != null);
		}

		@Override
		public void setVisible(boolean visible) {

			if (visible) {
				
				// Registers Close as the root pane's cancel button on every show.
				rootPane.setCancelButton(closeButton_);
			}

			super.setVisible(visible);
		}

		@Override
		protected String getStorableKey() {

			// Every instance uses the same key, whatever its source.
			return ALERTS_TITLE;
		}

		public void setSourceName(String sourceName) {

			// A null name leaves the previous prefix in place. Example: "Sales" becomes "Sales -
			// ", which gives a title such as "Sales - 3 Alerts".
			if (sourceName != null) {
				this.sourceName = sourceName + " - ";
			}
			updateTitle();
		}

		public void setSelectAlertedPerformer(
			ISelectAlertedPerformer selectPerformer) {

			this.selectPerformer = selectPerformer;
			updateSelectButtonVisibility();
		}

		private void updateTitle() {

			int rowCount = alertViewer.getTable().getRowCount();

			// The row count is read from the table. The plural is used only above one, so 0 gives
			// "0 Alert", 1 gives "1 Alert" and 2 gives "2 Alerts".
			setTitle((sourceName != null ? sourceName : "")
				+ rowCount + " Alert" + (rowCount > 1 ? "s" : ""));
		}

		protected void attachToAlertManager(RPTViewAlertManager alertManager) {

			// Leaves the previous manager first, so the reused dialog never receives events from
			// two managers at once.
			if (this.alertManager != null) {

				this.alertManager.removeListener(this);
			}

			dataModel_.clear();

			this.alertManager = alertManager;

			this.alertManager.addListener(this);

			List<Pair<IAlert, Long>> activeAlertsInfo = new ArrayList<Pair<IAlert,Long>>();

			this.alertManager.fillActiveAlertsInfo(activeAlertsInfo);

			IAlert[] alerts = new IAlert[activeAlertsInfo.size()];
			Date[] dates = new Date[activeAlertsInfo.size()];

			for (int i = 0; i < activeAlertsInfo.size(); i++) {

				alerts[i] = activeAlertsInfo.get(i).getFirst();
				// Each Long timestamp becomes a Date in milliseconds since the epoch. The alerts
				// and dates arrays stay index-aligned for addAlertInfos.
				dates[i] = new Date(activeAlertsInfo.get(i).getSecond());
			}

			dataModel_.addAlertInfos(alerts, dates);

			updateButtonState();
			updateTitle();
		}

		//////////////////////////////////////////////////////
		// IRPTAlertManagerListener
		//////////////////////////////////////////////////////

		public void alertAdded(RPTAlertManagerEvent event) {

			int index = dataModel_.addAlertInfo(event.getAlert(), event.getDate());

			// The title is not refreshed when addAlertInfo returns Integer.MIN_VALUE.
			if (Integer.MIN_VALUE != index) {

				updateTitle();
			}
		}

		public void alertRemoved(RPTAlertManagerEvent event) {

			int index = dataModel_.getRow(event.getAlert());

			// A negative row means the alert is not in this model, so nothing is removed. The
			// emptiness check below still runs.
			if (index >= 0) {

				dataModel_.removeAlertInfo(index);
			}

			if (dataModel_.getRowCount() > 0) {

				updateTitle();
			} else {

				// The close is deferred with invokeLater, so disposal happens after the manager's
				// listener notification has returned.
				SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {

							close();
						}
					});
			}
		}

		public void configurationUpdated(boolean changed) {}

		//////////////////////////////////////////////////////
		// end IRPTAlertManagerListener
		//////////////////////////////////////////////////////

		@Override
		protected boolean handleWindowBeingClosedOrHidden() {

			if (alertManager != null) {

				// Stops event delivery once the dialog is closed or hidden. The field keeps the
				// manager, so a later attach removes the listener again without harm.
				alertManager.removeListener(this);
			}

			return super.handleWindowBeingClosedOrHidden();
		}

		//////////////////////////////////////////////////////
		// WindowFocusListener
		//////////////////////////////////////////////////////

		public void windowGainedFocus(WindowEvent e) {}

		public void windowLostFocus(WindowEvent e) {

			close();
		}

		//////////////////////////////////////////////////////
		// end WindowFocusListener
		//////////////////////////////////////////////////////

		@Override
		protected Dimension getPreferredMinimumSize() {

			return new Dimension(500, 300);
		}

		protected void close() {

			// modalResult_ is set to 1 before the dialog is hidden and disposed. Disposal fires
			// windowClosed, which resets the opening button's dialogOpen.
			modalResult_ = 1;
			setVisible(false);
			dispose();
		}

		private IAlert[] getSelectedAlerts() {

			// Rows are read as model indices, matching what dataModel_.getAlert is given. The
			// result has one alert per selected row and is empty when nothing is selected.
			int[] selectedRows = alertViewer.getTable().getSelectedModelRows();

			IAlert[] alerts = new IAlert[selectedRows.length];

			for (int i = 0; i < selectedRows.length; i++) {

				alerts[i] = dataModel_.getAlert(selectedRows[i]);
			}

			return alerts;
		}

	}

}
