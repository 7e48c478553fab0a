/*
 * Groups small action classes for view and window commands in the report client. Each checkable
 * action flips the current value of its target state on every change event, rather than reading a
 * check state from the event. AlertConsoleAction brings the alert console frame into view.
 * EditNotesAction opens a notes dialog with an extra Apply button, stores the notes on Apply and
 * on OK, and asks for confirmation before closing with unsaved changes.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.app.report.client.RPTVFrame;
import com.zalrizo.app.report.client.notes.NotesEditor;
import com.zalrizo.view.ILockableView;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.CheckableAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.alert.VAlertConsole;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

public class RPTViewActions {
	public static class AlertConsoleAction extends AbstractAction {
		public AlertConsoleAction(IActionProperties properties) {
			super(properties);
		}
		public void actionPerformed(ActionEvent e) {
			VAlertConsole.getInstance().ensureFrameIsVisible();
		}
	}

	public static class ShowFavoritesBar extends CheckableAction {
		public ShowFavoritesBar(IActionProperties properties) {
			super(properties);
		}
		/**
		 * Looks up the parent report frame each time and does nothing when there is none.
		 */
		public void stateChanged(ChangeEvent event) {
			RPTVFrame rptVFrame = RPTActionDataProvider.getInstance().getParentRPTVFrame();
			if (rptVFrame != null) {
				rptVFrame.setFavoritesBarVisible( ! rptVFrame.isFavoritesBarVisible()); 
			}
		}
	}

	public static class ShowActionTree extends CheckableAction {
		public ShowActionTree(IActionProperties properties) {
			super(properties);
		}
		/**
		 * Same toggle pattern as ShowFavoritesBar, applied to the action tree.
		 */
		public void stateChanged(ChangeEvent event) {
			RPTVFrame rptVFrame = RPTActionDataProvider.getInstance().getParentRPTVFrame();
			if (rptVFrame != null) {
				rptVFrame.setActionTreeVisible( ! rptVFrame.isActionTreeVisible()); 
			}
		}
	}

	public static class LockWindowAction extends CheckableAction {
		private ILockableView lockableView;
		public LockWindowAction(IActionProperties properties, ILockableView lockableView) {
			super(properties);
			this.lockableView = lockableView;
		}
		/**
		 * Flips the lock on the view given at construction; that view must be non-null.
		 */
		public void stateChanged(ChangeEvent event) {
			lockableView.setViewLocked(!lockableView.isViewLocked());
		}
	}

	public static class SmartResizeAction extends CheckableAction {
		private VSDIMenuConfigurableFrame smartResizeFrame;
		public SmartResizeAction(IActionProperties properties, VSDIMenuConfigurableFrame smartResizeFrame) {
			super(properties);
			this.smartResizeFrame = smartResizeFrame;
		}
		/**
		 * Flips smart resizing on the frame given at construction.
		 */
		public void stateChanged(ChangeEvent event) {
			smartResizeFrame.setSmartResizing(!smartResizeFrame.isSmartResizing());
		}
	}

	public static class EditNotesAction implements ActionListener {
		public EditNotesAction() {
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Declared final so the anonymous dialog and button listeners can share the same
			// editor.
			final NotesEditor editor = new NotesEditor();
			VOKCancelContainerDialog doc = new VOKCancelContainerDialog(VFrame.getTopmostFrame(), "Notes", false, editor.getEditorComponent()) {
				private static final long serialVersionUID = 1096595057521535934L;

				@Override
				protected void prepare() {
					// The base setup runs first, so that the buttons panel and OK button exist
					// before they are used below.
					super.prepare();
					final JButton applyButton = new JButton("Apply");
					buttonsPanel_.add(applyButton);
					applyButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							editor.storeNotes();
						}
					});
					// Added in addition to any handling the base dialog attaches, so pressing OK
					// also stores the notes.
					okButton_.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							editor.storeNotes();
						}
					});
				}
				@Override
				protected boolean handleWindowBeingClosedOrHidden() {
					super.handleWindowBeingClosedOrHidden();
					if (editor.isNotesChanged()) {
						int result = JOptionPane.showConfirmDialog(this.getContentComponent(),
								"Unsaved work will be lost. Proceed?", "Warning",
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						if (result == JOptionPane.YES_OPTION) {
							return true;
						} else {
							return false;
						}
					}
					return true;
				}
				// An empty border so the notes editor fills the dialog edge to edge.
				protected Border createContentBorder() {
					return BorderFactory.createEmptyBorder(0, 0, 0, 0);
				}
			};
			doc.setVisible(true);
		}
	}
}
