/*
 * Action provider for the table-based message editor, built around one panel. Field and subgroup
 * actions come from the action provider of the panel's message tree editor, which is captured once
 * at construction. Message, move, find and clipboard handlers forward straight to the panel. The
 * view actions are two split-orientation toggles, format and settings. They are built lazily and
 * discarded on uninitialize.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.table;

import com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageEditor;
import com.zalrizo.eltrader.view.engine.msgcomposer.action.ELTDefaultMessageEditorActionProvider;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.CheckableAction;
import com.zalrizo.view.action.IAction;

import java.awt.event.ActionEvent;

import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;

class MessageTableEditorActionProvider extends ELTDefaultMessageEditorActionProvider
{

	private ELTVMessageEditorTablePanel panel;

	private IELTMessageEditor messageTreeEditor;

	public MessageTableEditorActionProvider(ELTVMessageEditorTablePanel panel)
	{
		this.panel = panel;
		// Read once here, so the provider keeps using this tree editor even if the panel later
		// returns a different one.
		this.messageTreeEditor = this.panel.getMessageTreeEditor();
	}

	/**
	 * Each call asks the tree editor for its action provider again and returns that provider's
	 * action. Table and tree therefore share the same field action.
	 */
	@Override
	public IAction getAddFieldAction()
	{
		return messageTreeEditor.getActionProvider().getAddFieldAction();
	}

	@Override
	public IAction getDeleteFieldAction()
	{
		return messageTreeEditor.getActionProvider().getDeleteFieldAction();
	}

	@Override
	public IAction getClearFieldAction()
	{
		return messageTreeEditor.getActionProvider().getClearFieldAction();
	}

	@Override
	public IAction getAddSubgroupAction()
	{
		return messageTreeEditor.getActionProvider().getAddSubgroupAction();
	}

	@Override
	public IAction getDeleteSubgroupAction()
	{
		return messageTreeEditor.getActionProvider().getDeleteSubgroupAction();
	}

	/**
	 * Null until the first getViewActions call, and null again after uninitialize.
	 */
	private IAction[] viewActions = null;

	@Override
	public IAction[] getViewActions()
	{
		if (viewActions == null)
		{
			// The order is vertical split, horizontal split, format, settings. Callers get this
			// same array instance until uninitialize.
			viewActions = new IAction[] {	new SplitVerticallyAction(), 
											new SplitHorizontallyAction(), 
											new FormatAction(), 
											new SettingsAction()
										};
		}

		return viewActions;
	}

	@Override
	public void updateActionStatus()
	{
		// The panel computes action status itself.
		panel.updateActionStatus();
	}

	@Override
	protected void addMessageAction_actionPerformed(ActionEvent e)
	{
		panel.addMessageAction_actionPerformed(e);
	}

	@Override
	protected void deleteMessageAction_actionPerformed(ActionEvent e)
	{
		panel.deleteMessageAction_actionPerformed(e);
	}

	@Override
	protected void moveUpAction_actionPerformed(ActionEvent e)
	{
		panel.moveUpAction_actionPerformed(e);
	}

	@Override
	protected void moveDownAction_actionPerformed(ActionEvent e)
	{
		panel.moveDownAction_actionPerformed(e);
	}

	@Override
	protected void findAction_actionPerformed(ActionEvent e)
	{
		panel.findAction_actionPerformed(e);
	}

	@Override
	protected void findNextAction_actionPerformed(ActionEvent e)
	{
		panel.findNextAction_actionPerformed(e);
	}

	@Override
	protected void findPrevAction_actionPerformed(ActionEvent e)
	{
		panel.findPrevAction_actionPerformed(e);
	}

	@Override
	protected void copyAction_actionPerformed(ActionEvent e)
	{
		panel.copyAction_actionPerformed(e);
	}

	@Override
	protected void cutAction_actionPerformed(ActionEvent e)
	{
		panel.cutAction_actionPerformed(e);
	}

	@Override
	protected void pasteAction_actionPerformed(ActionEvent e)
	{
		panel.pasteAction_actionPerformed(e);
	}

	@Override
	public void uninitialize()
	{
		// Dropping the array makes the next getViewActions call build new action instances.
		super.uninitialize();

		viewActions = null;
	}

	public class SplitVerticallyAction extends CheckableAction
	{
		public SplitVerticallyAction()
		{
			super(MessageTableEditorActionProvider.getActionProperties("splitVertically"));
		}

		/**
		 * Ignores the event and always sets VERTICAL_SPLIT, whatever checked state the change
		 * carries.
		 */
		public void stateChanged(ChangeEvent e)
		{
			panel.setSplitPaneOrientation(JSplitPane.VERTICAL_SPLIT);
		}
	}

	public class SplitHorizontallyAction extends CheckableAction
	{
		public SplitHorizontallyAction()
		{
			super(MessageTableEditorActionProvider.getActionProperties("splitHorizontally"));
		}

		public void stateChanged(ChangeEvent e)
		{
			// Likewise ignores the event and always sets HORIZONTAL_SPLIT.
			panel.setSplitPaneOrientation(JSplitPane.HORIZONTAL_SPLIT);
		}
	}

	public class FormatAction extends AbstractAction
	{
		public FormatAction()
		{
			super(MessageTableEditorActionProvider.getActionProperties("format"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			panel.setFormat();
		}
	}

	public class SettingsAction extends AbstractAction
	{
		public SettingsAction()
		{
			super(MessageTableEditorActionProvider.getActionProperties("settings"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			panel.editSettings();
		}
	}
}
