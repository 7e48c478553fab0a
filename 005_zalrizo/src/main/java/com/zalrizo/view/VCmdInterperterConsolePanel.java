/*
 * Runs typed commands through a CmdInterpreter and shows a running transcript. On Enter in the
 * history combo box or a click on Execute, execute takes the text, clears the line and runs the
 * interpreter on a thread-pool task that writes into a StringWriter. It then posts back to the
 * event thread to append a styled prompt line and the output to a read-only text pane. A context
 * menu on the pane offers Copy, Select All and Clear, with labels taken from the action properties
 * registry when one is found and English defaults otherwise.
 */
package com.zalrizo.view;

import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.thread.pool.ITask;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.menu.PopupMenuActivator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class VCmdInterperterConsolePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private CmdInterpreter interpreter;

	private VHistComboBox commandLine;
	private JTextPane outputPane;

	/**
	 * Built in prepare and used only by appendOutput: blue bold Courier New for the echoed
	 * command, plain Courier New for output.
	 */
	private SimpleAttributeSet promptStyle, outputStyle;

	/**
	 * clearOutputAction is created on first use by getClearOutputAction and then reused.
	 */
	private Action clearOutputAction, selectAllOutputAction;

	public VCmdInterperterConsolePanel(CmdInterpreter interpreter) {
		this.interpreter = interpreter;
		prepare();
	}

	public VCmdInterperterConsolePanel() {
		this(GlobalSystem.getCmdInterpreter());
	}

	/**
	 * A null or blank title gives just "Command Console", while "db" gives "Command Console - db";
	 * DISPOSE_ON_CLOSE closes this frame without ending the program.
	 */
	public static void showCommandConsole(String title) {
		VSDIFrame frame = new VSDIFrame();
		frame.setTitle("Command Console"
				+ (title != null && title.trim().length() > 0 ? " - " + title
						: ""));
		VCmdInterperterConsolePanel consolePanel = new VCmdInterperterConsolePanel();
		consolePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		frame.getContentPane().add(consolePanel);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	protected void prepare() {
		commandLine = createCommandLineComboBox();
		outputPane = createOutputTextComponent();

		setLayout(new BorderLayout());
		add(new JScrollPane(outputPane), BorderLayout.CENTER);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(commandLine, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5), 0, 0));
		panel.add(createExecuteCommandButton(), new GridBagConstraints(1, 0, 1,
				1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		add(panel, BorderLayout.SOUTH);

		promptStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(promptStyle, Color.blue);
		StyleConstants.setBold(promptStyle, true);
		StyleConstants.setFontFamily(promptStyle, "Courier New");

		outputStyle = new SimpleAttributeSet();
		StyleConstants.setFontFamily(outputStyle, "Courier New");

		// Deferred because the panel is not yet shown while it is being built, so an immediate
		// focus request would have no window to act in.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				commandLine.requestFocusInWindow();
			}
		});
	}

	protected VHistComboBox createCommandLineComboBox() {
		final VHistComboBox combo = new VHistComboBox("command_line");
		// Keeps up to 20 history entries; autoselect is off unless the cmdLineAutocompletion
		// system property is "true".
		combo.setMaxHistorySize(20);
		combo.setAutoselectMode(Boolean.valueOf(System.getProperty("cmdLineAutocompletion",
				Boolean.FALSE.toString())));
		combo.setTypeAheadWithUserPrecedence(true);
		combo.getEditor().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The combo box handles the editor's action first, and only then does execute read
				// and clear the line.
				combo.actionPerformed(e);
				execute();
			}
		});
		return combo;
	}

	protected JTextPane createOutputTextComponent() {
		final JTextPane pane = new JTextPane();
		pane.setEditable(false);
		// The menu is rebuilt on each popup so the enabled states reflect the current selection
		// and document length.
		new PopupMenuActivator() {
			public void showPopup(Component owner, Point point) {
				pane.requestFocus();
				createContextMenu().getPopupMenu().show(pane, point.x, point.y);
			}
		}.addTo(pane);
		return pane;
	}

	protected JMenu createContextMenu() {
		JMenu contextMenu = new VMenu();
		contextMenu.add(getCopySelectedOutputAction());
		contextMenu.add(getSelectAllOutputAction());
		contextMenu.addSeparator();
		contextMenu.add(getClearOutputAction());
		return contextMenu;
	}

	protected Action getClearOutputAction() {
		if (clearOutputAction == null)
			clearOutputAction = createClearOutputAction();
		// The enabled state is recomputed on every call, so an empty transcript disables Clear in
		// each new menu.
		clearOutputAction.setEnabled(outputPane.getDocument().getLength() > 0);
		return clearOutputAction;
	}

	protected Action createClearOutputAction() {
		final Document doc = outputPane.getDocument();
		Action action = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				try {
					doc.remove(0, doc.getLength());
				} catch (BadLocationException ex) {
					GlobalSystem.getLogFacility().debug().write(ex);
				}
			}
		};
		IActionProperties actionProperties = null;
		IActionPropertiesRegistry actionPropertiesRegistry = VUtilityFunctions
				.getActionPropertiesRegistry(this);
		if (actionPropertiesRegistry != null) {
			actionProperties = actionPropertiesRegistry
					.getActionProperties("cmdInterpreterClearAction");
		}
		if (actionProperties != null) {
			action.putValue(Action.NAME, actionProperties
					.getProperty("Name"));
			// The MnemonicKey property is parsed as a KeyStroke string, and only its key code is
			// kept.
			action.putValue(
					Action.MNEMONIC_KEY,
					KeyStroke.getKeyStroke(
							(String)actionProperties.getProperty("MnemonicKey"))
							.getKeyCode());
		} else {
			action.putValue(Action.NAME, "Clear");
			action.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
		}
		return action;
	}

	protected Action getCopySelectedOutputAction() {
		// This action is shared through the pane's action map, so renaming it affects every use of
		// that entry.
		Action action = outputPane.getActionMap().get("copy-to-clipboard");
		IActionProperties actionProperties = null;
		IActionPropertiesRegistry actionPropertiesRegistry = VUtilityFunctions
				.getActionPropertiesRegistry(this);
		if (actionPropertiesRegistry != null) {
			actionProperties = actionPropertiesRegistry
					.getActionProperties("cmdInterpreterCopyAction");
		}
		if (actionProperties != null) {
			action.putValue(Action.NAME, actionProperties
					.getProperty("Name"));
		} else {
			action.putValue(Action.NAME, "Copy");
		}
		String selectedText = outputPane.getSelectedText();
		// The item is enabled only when some text is selected; the wrapper carries that state so
		// the shared action itself is not disabled.
		return menuActionFor(action, selectedText != null && selectedText.length() > 0);
	}

	protected Action getSelectAllOutputAction() {
		Action action = outputPane.getActionMap().get("select-all");
		IActionProperties actionProperties = null;
		IActionPropertiesRegistry actionPropertiesRegistry = VUtilityFunctions
				.getActionPropertiesRegistry(this);
		if (actionPropertiesRegistry != null) {
			actionProperties = actionPropertiesRegistry
					.getActionProperties("cmdInterpreterSelectAllAction");
		}
		if (actionProperties != null) {
			action.putValue(Action.NAME, actionProperties
					.getProperty("Name"));
		} else {
			action.putValue(Action.NAME, "Select All");
		}
		// Select All is enabled only when the transcript has some text.
		return menuActionFor(action, outputPane.getDocument().getLength() > 0);
	}

	/**
	 * Copies the shared action's name once and delegates to it, so setting enabled here cannot
	 * disable the pane's own key bindings that use the shared action.
	 */
	private static Action menuActionFor(final Action shared, boolean enabled) {
		Action menuAction = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				shared.actionPerformed(e);
			}
		};
		menuAction.putValue(Action.NAME, shared.getValue(Action.NAME));
		menuAction.setEnabled(enabled);
		return menuAction;
	}

	protected AbstractButton createExecuteCommandButton() {
		IActionProperties actionProperties = null;
		IActionPropertiesRegistry actionPropertiesRegistry = VUtilityFunctions
				.getActionPropertiesRegistry(this);
		if (actionPropertiesRegistry != null) {
			actionProperties = actionPropertiesRegistry
					.getActionProperties("cmdInterpreterExecuteAction");
		}
		String executeButtonText = (actionProperties != null) ? (String)actionProperties
				.getProperty("Name") : "Execute";
		JButton executeCommandButton = new JButton(executeButtonText);
		executeCommandButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				execute();
			}
		});
		return executeCommandButton;
	}

	protected void execute() {
		// The line is read and cleared at once on the event thread; whitespace-only input is
		// dropped but still clears the line.
		final String command = commandLine.getText();
		commandLine.setText("");
		if (command.trim().length() > 0) {
			GlobalSystem.getThreadPool().runTask(new ITask() {
				public void run() {
					final StringWriter strWriter = new StringWriter();
					try {
						// Runs on a pool thread, so slow commands do not block the interface; an
						// IOException is logged and whatever output was written is still shown.
						interpreter.interpretLine(strWriter, command, true);
						strWriter.close();
					} catch (IOException ex) {
						GlobalSystem.getLogFacility().debug().write(ex);
					}
					// The document may only be changed on the event thread, so the append is
					// posted back to it.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							appendOutput(command, strWriter.toString());
						}
					});
				}
			});
		}
	}

	/**
	 * For the command "help", this inserts "> help" and a newline in the prompt style, then the
	 * output plus two newlines; the caret is then moved to the end so the view scrolls to the
	 * newest text.
	 */
	protected void appendOutput(String command, String programOutput) {
		Document document = outputPane.getDocument();
		try {
			document.insertString(document.getLength(), "> " + command + "\n",
					promptStyle);
			document.insertString(document.getLength(), programOutput + "\n\n",
					outputStyle);
			outputPane.setCaretPosition(document.getLength());
		} catch (BadLocationException ex) {
			GlobalSystem.getLogFacility().debug().write(ex);
		}
	}

	public static void main(String args[]) {

		try {
			VUtilityFunctions
					.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		} catch (Exception ex) {}

		VCmdInterperterConsolePanel panel = new VCmdInterperterConsolePanel();

		JFrame frame = new JFrame("Test");
		frame.setBounds(100, 100, 700, 500);
		// EXIT_ON_CLOSE makes this demo end the program when the frame closes.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(panel);
		frame.setVisible(true);
	}

}
