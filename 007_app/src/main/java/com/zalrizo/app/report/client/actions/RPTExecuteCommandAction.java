/*
 * Runs configured text commands against an application process for the records selected in a
 * report view, and shows what the process returns. actionPerformed resolves the records, applies
 * the spec's selection rules and builds the command strings in one of three ways: the bare prefix,
 * one command per record, or one joined command for all records. A CommandTask runs them and
 * captures either the output or an error as a Runnable. showResultEDT then posts that Runnable to
 * the Swing event thread. OutputDialog is the read-only window for the collected output.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.appadmin.IComponentOperator;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.action.SequencingAction;
import com.zalrizo.view.framework.action.SequencingActionEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class RPTExecuteCommandAction extends AbstractConfiguredAction<RPTExecuteCommandActionSpec> {
	/**
	 * Holds one run's inputs; run fills resultRunnable and showResultEDT reads it afterwards, so
	 * the two must be called in that order on the same task.
	 */
	private class CommandTask implements Runnable {
		private RPTExecuteCommandActionSpec spec;
		private Window owner;
		private List<String> commands;
		/**
		 * Stays null when the commands returned no text or the thread was interrupted, in which
		 * case showResultEDT shows nothing.
		 */
		private Runnable resultRunnable = null;

		public CommandTask(RPTExecuteCommandActionSpec spec, List<String> commands, Window owner) {
			this.spec = spec;
			this.owner = owner;
			this.commands = commands;
		}

		@Override
		public void run() {
			try {
				// An empty process type in the spec falls back to GlobalSystem's process handle.
				String processType = UtilityFunctions.isEmpty(spec.getProcessType())
					? GlobalSystem.getProcessHandle()
					: spec.getProcessType();
				final StringBuilder output = new StringBuilder();
				IComponentOperator componentOperator = GlobalSystem.getAppAdmin().getComponentOperator(processType);
				final String commandTemplatePerField;
				// Header text for the output dialog: the raw prefix when no records are involved,
				// otherwise the template with system variables expanded in prefix and suffix.
				if(!spec.isSelectionMode())
					commandTemplatePerField = spec.getCommandPrefix();
				else
					commandTemplatePerField = buildExpandedCommandTemplate(spec);
				for(String commandPerFields : commands) {
				    // System variables are expanded on the worker thread just before each command
				    // is sent, and each result gets a trailing newline, so two commands returning
				    // A and B give "A\nB\n".
				    commandPerFields = SecurityUtilities.expandSystemVariables(commandPerFields);
					output.append(componentOperator.executeCommand(GlobalSystem.getUserTicket(), commandPerFields));
					output.append("\n");
				}
				// An interrupted task produces no result, so nothing is shown.
				if(Thread.currentThread().isInterrupted()) return;
				if(output != null && output.length() > 0)
					resultRunnable = new Runnable() {
						public void run() {
							new OutputDialog(owner, processType, commandTemplatePerField, output.toString()).showModal();
						}
					};
			}
			catch (final Exception ex) {
				// A failure anywhere in the list discards the output gathered so far and shows
				// only the exception message.
				resultRunnable = new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(owner, ex.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
					}
				}; 
			}
		}

		public void showResultEDT() {
			// outputSuppressed hides error messages as well as command output.
			if(resultRunnable != null && !spec.isOutputSuppressed())
				SwingUtilities.invokeLater(resultRunnable);
		}
	}

	/**
	 * Modal read-only viewer whose single OK button is set as both default and cancel button and
	 * disposes the dialog when pressed.
	 */
	private static class OutputDialog extends VDialog {
		private static final long serialVersionUID = 1L;

		private OutputDialog(
			Window owner, String processType, String commandTemplatePerField, String output) {
			super(owner, "Command Output", true);
			if(ViewSystem.getApplicationLogoImage() != null)
				setIconImage(ViewSystem.getApplicationLogoImage());
			JPanel panel = new JPanel(new BorderLayout());
			getContentPane().add(panel);
			panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			JLabel headerLabel = new JLabel("Output of command \"" + commandTemplatePerField + "\" on process \"" + processType + "\":" );
			// The new label has not been laid out yet, so this keeps its current width and fixes
			// only the preferred height at 20 pixels.
			Dimension size = headerLabel.getSize();
			size.setSize(size.getWidth(), 20);
			headerLabel.setPreferredSize(size);
			panel.add(headerLabel, BorderLayout.NORTH);
			JTextPane editor = new JTextPane();
			editor.setEditable(false);
			editor.setText(output);
			panel.add(new JScrollPane(editor), BorderLayout.CENTER);
	
			JPanel buttonPanel = new JPanel();
			JButton okButton = new JButton("OK");
			buttonPanel.add(okButton);
			setDefaultButton(okButton);
			setCancelButton(okButton);
			panel.add(buttonPanel, BorderLayout.SOUTH);
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			setPreferredSize(new Dimension(600, 400));
		}
	}

	public RPTExecuteCommandAction(IActionProperties actionProperties) {
		super(actionProperties);
	}

	// Records come from the macro context when sequenced, otherwise from the owning or selected view
	private IRPTRecord[] resolveAffectedRecords(ActionEvent event) {
		// Starts as the empty array, so an event with no usable context or view yields no records
		// instead of null.
		IRPTRecord[] records = IRPTRecord.EMPTY_ARRAY;
		if(event instanceof SequencingActionEvent) {
			SequencingAction.IMacroActionContext context = ((SequencingActionEvent)event).getContext();
			if (context instanceof RecordsHoldingMacroActionContext)
				records = ((RecordsHoldingMacroActionContext)context).getAffectedRecords();
		}
		else {
			// The event source is cast to Component and searched upward for an enclosing view
			// component; the selected view from RPTActionDataProvider is used only when none
			// encloses it.
			IRPTViewComponent vc = VUtilityFunctions.getParentOfType(
				(Component)event.getSource(), IRPTViewComponent.class);
			IRPTView view = vc != null
				? vc.getOwnerView()
				: RPTActionDataProvider.getInstance().getSelectedView();
			if(view instanceof IRPTActiveRecordProvider)
				records = ((IRPTActiveRecordProvider)view).getActiveRecords();
		}
		return records;
	}

	public void actionPerformed(ActionEvent e) {
		VFrame frame = ActionUtilities.getSourceFrame(e);
		RPTExecuteCommandActionSpec spec = getSpec();
		List<String> commandTemplates = new ArrayList<String>();
		IRPTRecord[] records = resolveAffectedRecords(e);
		// Checks run in order: more than one record with multiple selection off is rejected first,
		// then selection mode with no records; nothing executes in either case.
		if(!spec.isMultipleSelection() && records.length > 1) {
			JOptionPane.showMessageDialog(frame, "Multiple selection is not supported", "Error",
				JOptionPane.ERROR_MESSAGE);
		}
		else if(spec.isSelectionMode() && (records == null || records.length == 0)) {
			Object actionName = getValue(Action.NAME) != null ? getValue(Action.NAME) : getIdentifier();
			JOptionPane.showMessageDialog(frame, "Cannot perform '" + actionName.toString() + "'. At least one row should be selected", "Error",
				JOptionPane.ERROR_MESSAGE);
		}
		else try {
			final String commandTemplatePerField;
			// Example: with selection mode on and records r1 and r2, separate-command mode yields
			// two commands, prefix+f(r1)+suffix and prefix+f(r2)+suffix, while joined mode yields
			// one, prefix+f(r1)+separator+f(r2)+suffix.
			if(!spec.isSelectionMode()) {
				commandTemplates.add(spec.getCommandPrefix());
				commandTemplatePerField = spec.getCommandPrefix();
			}
			else if(spec.isSeparateCommand()) {
				List<String> commandsTemplatePerField = buildCommandList(spec, records);
				commandTemplates.addAll(commandsTemplatePerField);
				commandTemplatePerField = buildExpandedCommandTemplate(spec);
			}
			else {
				String commandPerFields = buildCommandText(spec, records);
				commandTemplates.add(commandPerFields);
				commandTemplatePerField = buildExpandedCommandTemplate(spec);
			}
			final CommandTask task = new CommandTask(spec, commandTemplates, frame);
			// When waiting, the task runs under executeAndWait with a progress message and the
			// result is shown afterwards; otherwise a plain background thread runs the task and
			// then posts the result itself.
			if(spec.isWaitForCompletition()) {
				VUtilityFunctions.executeAndWait(frame, task,
					"Executing command \"" + commandTemplatePerField + "\"...", false);
				task.showResultEDT();
			}
			else
				new Thread() {
					public void run() {
						task.run();
						task.showResultEDT();
					}
				}.start();
		}
		catch (RuntimeException ex) {
			// Reached mainly through the IllegalArgumentException from buildCommandText when a
			// record lacks a field the per-record pattern uses.
			Object actionName = getValue(Action.NAME) != null ? getValue(Action.NAME) : getIdentifier();
			JOptionPane.showMessageDialog(frame, "Cannot perform '" + actionName.toString() + "'." + ex.getMessage(), "Error",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Joins all records into one command: prefix, then the pattern formatted per record with the
	 * separator only between records, then suffix; three records give two separators and no
	 * records give prefix plus suffix. Every key the pattern uses must be set in each record, or
	 * an IllegalArgumentException stops the whole build.
	 */
	private String buildCommandText(RPTExecuteCommandActionSpec spec, IRPTRecord[] records) {
		StringBuilder commandPerFields = new StringBuilder();
		commandPerFields.append(spec.getCommandPrefix());
		TextFormatter textFormatter = new TextFormatter();
		int i = 0;
		TextFormatter.QuickFormatter formatter = textFormatter.createQuickFormatter(spec.getCommandPerField());
		if (records != null)
			for (IRPTRecord record : records) {
				RPTRecordFieldValueFiller filler = new RPTRecordFieldValueFiller(record);
				for (Object fieldId : formatter.getKeyIdentifiers())
					if (!RPTUtilityFunctions.isFieldSetInRecord(record, fieldId))
						throw new IllegalArgumentException("\"" + fieldId + "\" field is absent in one of seleceted records");
				commandPerFields.append(formatter.format(filler));
				i++;
				if (i < records.length)
					commandPerFields.append(spec.getCommandSeparator());
			}
		commandPerFields.append(spec.getCommandSuffix());
		return commandPerFields.toString();
	}

	/**
	 * Builds one prefix+formatted+suffix command per record, with no separator and no check that
	 * the pattern's fields are set; no records yields the single command prefix+suffix.
	 */
	private List<String> buildCommandList(RPTExecuteCommandActionSpec spec, IRPTRecord[] records) {
		List<String> commandPerField = new ArrayList<String>();
		TextFormatter textFormatter = new TextFormatter();
		if(records == null || records.length == 0) {
			commandPerField.add(spec.getCommandPrefix() + spec.getCommandSuffix());
		}
		else for(IRPTRecord record : records) {
			StringBuilder commandBuilder = new StringBuilder();
			commandBuilder.append(spec.getCommandPrefix());
			TextFormatter.QuickFormatter formatter = textFormatter.createQuickFormatter(spec.getCommandPerField());
			commandBuilder.append(formatter.format(new RPTRecordFieldValueFiller(record)));
			commandBuilder.append(spec.getCommandSuffix());
			commandPerField.add(commandBuilder.toString());
		}
		return commandPerField;
	}
	
	/**
	 * Display form of the command for the progress message and output header: system variables are
	 * expanded in prefix and suffix, while the per-record pattern stays unformatted.
	 */
	private String buildExpandedCommandTemplate(RPTExecuteCommandActionSpec spec) {
		StringBuilder commandPerField = new StringBuilder();
		commandPerField.append(SecurityUtilities.expandSystemVariables(spec.getCommandPrefix()));
		commandPerField.append(spec.getCommandPerField());
		commandPerField.append(SecurityUtilities.expandSystemVariables(spec.getCommandSuffix()));
		return commandPerField.toString();
	}
	
	public Class<RPTExecuteCommandActionSpec> getSpecClass() {
		return RPTExecuteCommandActionSpec.class;
	}

	/**
	 * Shows OutputDialog on its own: the two-line sample is doubled ten times to 1024 copies, and
	 * the JVM exits once the dialog closes.
	 */
	public static void main(String[] args) {
		String example = "Outputfnsdf,nsd f,n sd,fmn sdfsdf\njksdfhksjdh fkjsdhk fjhsdkjf hskjdh fsdf\n";
		for(int i = 0; i < 10; i++)
			example += example;
		new OutputDialog(null, "Process1", "Command1", example).showModal();
		System.exit(0);
	}
}
