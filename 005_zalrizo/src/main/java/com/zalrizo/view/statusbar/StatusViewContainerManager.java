/*
 * Keeps one status bar view container shared by every frame that builds a manager, along with an
 * optional system status monitor frame and three shared actions. Static fields hold the shared
 * container, monitor view and frame, container metadata, listener and actions, while each instance
 * keeps only its own frame and that frame's container component. The constructor finds the
 * metadata once, registers the actions in the frame's registry and queues initializers with
 * GlobalSystem that create the container lazily and hand a component to a VStatusPanel status bar.
 * The container is torn down, after its spec is saved, only once nothing is attached to it. Mouse
 * activators on the container open the monitor frame on a double click, show a context menu on a
 * right-button release and dismiss alerts on a left-button release.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IInitializer;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VRootPane;
import com.zalrizo.view.VStatusPanel;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class StatusViewContainerManager {

	/**
	 * Key the container metadata must be registered under in StatusViewMetaDataRegistry; the
	 * constructor throws if it is absent.
	 */
	private static final String containerKey = "Status View Container";

	/**
	 * Shared by all instances; created by ensureStatusBarContainer and set back to null by
	 * releaseStatusBarContainer.
	 */
	private static VStatusBarViewContainer statusBarContainer;

	/**
	 * While non-null, releaseStatusBarContainer keeps the shared container alive, and applied
	 * property edits are pushed to it.
	 */
	private static VStatusDetailsViewContainer detailsContainer;

	/**
	 * Created on the first showMonitorFrame and cleared by the monitor frame's dispose once it
	 * holds no components.
	 */
	private static VSystemStatusMonitorView monitorView;

	/**
	 * Non-null while a monitor frame is open, so at most one exists; reset to null in its dispose.
	 */
	private static SystemStatusMonitorFrame monitorFrame;

	/**
	 * Filled by the first constructor and reused by every later instance.
	 */
	private static UpDownStatusViewContainerMetaData containerMetaData;

	/**
	 * Created once and added to each new container; it keeps the dismiss action's enabled state in
	 * step with the container.
	 */
	private static IComponentStatusListener containerListener;

	/**
	 * The three actions are created together, keyed on propertiesAction being null, and are shared
	 * by every frame.
	 */
	private static IAction propertiesAction;

	private static IAction detailsAction;

	private static IAction dismissAction;

	private VSDIMenuConfigurableFrame menuFrame;

	/**
	 * Stays null until the queued initializer runs, and for good if the frame's status bar is not
	 * a VStatusPanel.
	 */
	private VStatusBarViewContainerComponent containerComponent;

	/**
	 * Throws IllegalArgumentException when nothing is registered under containerKey or the entry
	 * is not UpDownStatusViewContainerMetaData; a null entry also fails the instanceof test.
	 */
	public StatusViewContainerManager(VSDIMenuConfigurableFrame menuFrame) {
		super();
		this.menuFrame = menuFrame;
		if (containerMetaData == null) {
			IStatusViewMetaData statusMetaData = StatusViewMetaDataRegistry
					.getInstance().getStatusViewMetaData(containerKey);
			if (!(statusMetaData instanceof UpDownStatusViewContainerMetaData)) {
				throw new IllegalArgumentException();
			}
			containerMetaData = (UpDownStatusViewContainerMetaData) statusMetaData;
		}
		initialize();
	}

	/**
	 * Removes only this frame's component. The shared container is torn down only once no
	 * component, no details container and no monitor view remain.
	 */
	public void uninitialize() {
		if (statusBarContainer == null) {
			return;
		}
		if (containerComponent != null) {
			statusBarContainer.removeStatusBarViewContainerComponent(containerComponent);
		}
		releaseStatusBarContainer();
	}

	/**
	 * Each call registers the initializers again.
	 */
	public void initialize() {
		registerInitializers();
	}

	/**
	 * Creation happens once for the process, but registration happens once per frame action
	 * registry.
	 */
	private void ensureActions() {
		if (propertiesAction == null) {
			propertiesAction = createPropertiesAction();
			detailsAction = createDetailsAction();
			dismissAction = createDismissAction();
		}
		// Only the properties action's name is checked, so the three actions are registered
		// together or not at all; the names looked up below must match this one.
		if (!menuFrame.getActionRegistry().isActionRegistered(
				"statusViewPropertiesAction")) {
			menuFrame.getActionRegistry().registerAction(propertiesAction);
			menuFrame.getActionRegistry().registerAction(detailsAction);
			menuFrame.getActionRegistry().registerAction(dismissAction);
		}
	}

	/**
	 * The spec is saved before uninitialize, because saveStatusViewContainerSpec reads it back
	 * from the live status bar view. Nothing happens while a component, a details container or the
	 * monitor view is still attached.
	 */
	private static void releaseStatusBarContainer() {
		if (statusBarContainer != null) {
			if (statusBarContainer.getComonentsCount() == 0 && detailsContainer == null && monitorView == null) {
				containerMetaData.saveStatusViewContainerSpec();
				statusBarContainer.uninitialize();
				statusBarContainer = null;
			}
		}
	}

	private IAction createPropertiesAction() {
		return new StatusViewContainerPropertiesAction(lookupActionProperties("statusViewPropertiesAction"));
	}

	private IAction createDetailsAction() {
		return new StatusViewContainerDetailsAction(lookupActionProperties("statusViewDetailsAction"));
	}

	private IAction createDismissAction() {
		return new StatusViewContainerDismissAction(lookupActionProperties("statusViewDismissAction"));
	}

	/**
	 * Initializers queued before the process is ready run last registered first, so the second
	 * one makes sure of statusBarContainer itself. Only a VStatusPanel status bar receives a
	 * container component.
	 */
	private void registerInitializers() {
		ensureActions();
		// This first initializer makes sure the shared container exists even when the status bar
		// is not a VStatusPanel.
		GlobalSystem.registerInitializer(new IInitializer() {
			public void initialize() {
				ensureStatusBarContainer();
			}
		});
		if (menuFrame.getStatusBar() instanceof VStatusPanel) {
			GlobalSystem.registerInitializer(new IInitializer() {
				public void initialize() {
					ensureStatusBarContainer();
					// The component comes from the shared container and goes to the panel together
					// with the container's popup activator.
					containerComponent = statusBarContainer.createStatusViewContainerComponent();
					((VStatusPanel)menuFrame.getStatusBar()).setStatusViewContainer(containerComponent, statusBarContainer.getPopupMenuActivator());
				}
			});
		}
	}

	/**
	 * Synchronized on the class. The container's spec is read from resources by the metadata, and
	 * its menu is tuned with a plain popup activator and a blinking one that also dismisses alerts
	 * on a left-button release.
	 */
	private static synchronized void ensureStatusBarContainer() {
		if (statusBarContainer == null) {
			statusBarContainer = containerMetaData.createView();
			statusBarContainer.tuneMenu(new PopupMenuActivator(), new BlinkingActivator());
			if (containerListener == null) {
				containerListener = new StatusBarViewContainerListener();	
			}
			statusBarContainer.addListener(containerListener);
			// The listener ignores its argument, so null just brings the dismiss action's enabled
			// state up to date with the new container.
			containerListener.processEvent(null);
		}
	}

	/**
	 * The monitor view takes a copy of the container's spec reference at creation; later edits
	 * reach it only through the properties dialog.
	 */
	private static void ensureMonitorView() {
		ensureStatusBarContainer();
		if (monitorView == null) {
			monitorView = new VSystemStatusMonitorView();
			monitorView.setSpec(statusBarContainer.getSpec());
		}
	}

	private IActionProperties lookupActionProperties(String name) {
		return ViewSystem.getActionPropertiesRegistry().getActionProperties(name);
	}

	/**
	 * The first call builds a frame around a new details component of the monitor view; while that
	 * frame is open, later calls only activate it.
	 */
	private static void showMonitorFrame() {
		ensureMonitorView();
		if (monitorFrame == null) {
			final VStatusDetailsViewContainerComponent statusDetailsViewContainerComponent = monitorView.createStatusViewContainerComponent();
			monitorFrame = new SystemStatusMonitorFrame(statusDetailsViewContainerComponent) {

				private static final long serialVersionUID = 1L;

				private static final String DETAILS_TITLE = "System Status Monitor Details";

				@Override
				protected String getStorableKey() {
					// Stacks on the parent override, giving "System Status Monitor Details_System
					// Status Monitor_" followed by VFrame's key.
					return DETAILS_TITLE + '_' + super.getStorableKey();
				}

				// Removes this frame's component. If the monitor view is then empty, the view is
				// dropped and the shared container released. monitorFrame is cleared last, so the
				// next showMonitorFrame builds a new frame.
				@Override
				public void dispose() {
					super.dispose();
					monitorView.removeStatusDetailsViewContainerComponent(statusDetailsViewContainerComponent);
					if (monitorView.getViewContainerComponentsSize() == 0) {
						monitorView.uninitialize();
						monitorView = null;
						// Must follow the null assignment, since releaseStatusBarContainer refuses
						// to tear down while monitorView is set.
						releaseStatusBarContainer();
					}
					monitorFrame = null;
				}
			};
			monitorFrame.setVisible(true);
		} else {
			monitorFrame.activate();
		}
	}

	/**
	 * Frame with the details component in the centre and a button row at the bottom; component
	 * settings are stored and restored under monitorSettingsKey together with the frame bounds.
	 */
	public static class SystemStatusMonitorFrame extends VFrame {

		private static final long serialVersionUID = 1L;

		private static final String monitorTitle = "System Status Monitor";

		private static final String monitorSettingsKey = "System Status Monitor";

		private VStatusDetailsViewContainerComponent detailsComponent;

		private SystemStatusMonitorRootPane rootPane;

		/**
		 * detailsComponent is assigned before prepare, because prepare adds it to the content
		 * pane.
		 */
		SystemStatusMonitorFrame(VStatusDetailsViewContainerComponent detailsComponent) {
			setTitle(monitorTitle);
			this.detailsComponent = detailsComponent;
			prepare();
		}

		protected SystemStatusMonitorRootPane createPane() {
			return new SystemStatusMonitorRootPane(this);
		}

		/**
		 * An iconified frame is restored first, since toFront alone leaves it minimised.
		 */
		public void activate() {
			if (getState() == Frame.ICONIFIED) {
				setState(Frame.NORMAL);
			}
			toFront();
		}

		@Override
		public void storeFrameBounds() {
			// Every storable component in the content pane saves under the same key before the
			// base class stores the bounds.
			for(Component comp : getContentPane().getComponents()) {
				if (comp instanceof IStorableComponent) {
					((IStorableComponent)comp).saveSettings(monitorSettingsKey);
				}
			}
			super.storeFrameBounds();
		}

		protected String getStorableKey() {
			return monitorTitle + '_' + super.getStorableKey();
		}

		/**
		 * Restores only the details component, while storing goes through every storable component
		 * of the content pane.
		 */
		protected void restoreFrameBounds() {
			// restore details component settings first
			detailsComponent.restoreSettings(monitorSettingsKey);
			super.restoreFrameBounds();
		}

		/**
		 * The root pane is replaced first so that its default and cancel buttons and its
		 * BorderLayout content panel are the ones used next.
		 */
		protected void prepare() {
			rootPane = createPane();
			this.setRootPane(rootPane);
			this.setDefaultButton(rootPane.getDefaultButton());
			this.setCancelButton(rootPane.getCancelButton());
			// add status details component
			this.getContentPane().add(detailsComponent, BorderLayout.CENTER);
			// The minimum equals the default size of 500 by 600 pixels, so the frame cannot shrink
			// below its default.
			setMinimumSize(new Dimension(500, 600));
		}

		@Override
		public Dimension getDefaultSize() {
			return new Dimension(500, 600);
		}
	}

	public static class SystemStatusMonitorRootPane extends VRootPane {

		private static final long serialVersionUID = 1L;

		private Window ownerWindow;

		SystemStatusMonitorRootPane(Window ownerWindow) {
			super();
			this.ownerWindow = ownerWindow;
			prepare();
		}

		/**
		 * Content panel with a 5-pixel border on every side except the bottom, and the buttons
		 * placed south.
		 */
		protected void prepare() {
			JPanel pane = new JPanel();
			pane.setBorder(BorderFactory
					.createEmptyBorder(5, 5, 0, 5));
			pane.setLayout(new BorderLayout(5, 5));
			pane.add(createButtonPanel(), BorderLayout.SOUTH);
			this.setContentPane(pane);
		}

		protected IActionRegistry getApplicationRegistry() {
			return ViewSystem.getActionRegistry();
		}

		/**
		 * The dismiss and properties buttons take the shared static actions, so their enabled
		 * state follows those actions in every window.
		 */
		protected JPanel createButtonPanel() {
			VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();

			JButton closeButton = new JButton("Close");
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					closeActionPerformer();
				}
			});
			JButton dismissButton = new JButton("Dismiss Alerts");
			dismissButton.setAction(dismissAction);
			JButton propertiesButton = new JButton("Properties...");
			propertiesButton.setAction(propertiesAction);

			// add buttons to the panel
			buttonPanel.addButton(dismissButton);
			buttonPanel.addButton(closeButton);
			buttonPanel.addButton(propertiesButton);

			// The frame's prepare copies these two buttons from the root pane into the frame.
			setDefaultButton(dismissButton);
			setCancelButton(closeButton);

			return buttonPanel;
		}

		/**
		 * For the monitor frame, dispose runs its override, which releases the monitor view and
		 * possibly the shared container.
		 */
		protected void closeActionPerformer() {
			ownerWindow.setVisible(false);
			ownerWindow.dispose();
		}
	}

	/**
	 * Opens the system status monitor frame, or brings it to front if it is already open.
	 */
	private static class StatusViewContainerDetailsAction extends AbstractAction {

		private StatusViewContainerDetailsAction(IActionProperties actionProperties) {
			super(actionProperties);
		}

		public void actionPerformed(ActionEvent e) {
			showMonitorFrame();
		}
	}

	/**
	 * Dismisses alerts on the shared container and disables itself once nothing is left
	 * undismissed; it needs the container to exist.
	 */
	private static class StatusViewContainerDismissAction extends AbstractAction {

		private StatusViewContainerDismissAction(IActionProperties actionProperties) {
			super(actionProperties);
		}

		public void actionPerformed(ActionEvent e) {
			statusBarContainer.dismiss();
			setEnabled(statusBarContainer.isNotDismissed());
		}
	}

	/**
	 * Opens a modal editor over the topmost frame for the shared container's spec and shows a wait
	 * cursor until editPanelProperties returns.
	 */
	private static class StatusViewContainerPropertiesAction extends AbstractAction {

		private static final String propertiesTitle = "System Status Monitor Properties";

		public StatusViewContainerPropertiesAction(IActionProperties actionProperties) {
			super(actionProperties);
		}

		public void actionPerformed(ActionEvent e) {
			VFrame.getTopmostFrame()
				.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			editPanelProperties(VFrame.getTopmostFrame());
			VFrame.getTopmostFrame()
				.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		public void editPanelProperties(Frame frame) {
			VStatusPanelEditorDialog dialog = new VStatusPanelEditorDialog(frame,
					propertiesTitle, true) {
				private static final long serialVersionUID = 1L;

				// The dismiss state is refreshed after every apply attempt. The spec goes to the
				// details container and monitor view only when it was applied, and the cast needs
				// it to be an UpDownStatusViewContainerSpec. The monitor's details component then
				// reloads its stored settings.
				protected boolean applyStatusSpec(IStatusViewSpec spec) {
					boolean didApply = super.applyStatusSpec(spec);
					containerListener.processEvent(null);
					if (didApply && detailsContainer != null) {
						detailsContainer.setSpec((UpDownStatusViewContainerSpec)spec);
					}
					if (didApply && monitorView != null) {
						monitorView.setSpec((UpDownStatusViewContainerSpec)spec);
						monitorFrame.detailsComponent.restoreSettings(SystemStatusMonitorFrame.monitorSettingsKey);
					}
					return didApply;
				}
			};
			dialog.setStatusView(statusBarContainer);
			dialog.showModal();
			dialog.dispose();
		}
	}

	/**
	 * A double click, meaning a click count of 2 or more, opens the monitor frame. The context
	 * menu appears only when the modifiers equal BUTTON3_MASK exactly; Shift plus the right button
	 * gives BUTTON3_MASK|SHIFT_MASK and shows nothing.
	 */
	private static class PopupMenuActivator extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() >= 2) {
				showMonitorFrame();
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
				// create popup menu and show it up
				MenuUtilities.showPopupMenu(RPTVUtilityFunctions.getContextMenu(
						new StatusViewContainerActionContext(), null),
						e.getComponent(), e.getPoint());
			}
		}
	}

	/**
	 * A left-button release with no other modifiers dismisses alerts; every other release goes to
	 * the popup logic. Double clicks are still handled by the inherited mouseClicked, so a double
	 * left click also dismisses on each release.
	 */
	private static class BlinkingActivator extends PopupMenuActivator {

		public void mouseReleased(MouseEvent e) {
			if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
				dismissAction.actionPerformed(null);
			} else {
				super.mouseReleased(e);
			}
		}
	}

	/**
	 * Ignores the events and only brings the dismiss action's enabled state in line with the
	 * shared container.
	 */
	private static class StatusBarViewContainerListener implements IComponentStatusListener {

		public void processEvent(UpDownStatusViewEvent[] events) {
			dismissAction.setEnabled(statusBarContainer.isNotDismissed());
		}

	}
}
