/*
 * Modal Swing dialog that lists identified problems of one configured problem type and asks the
 * user how to go on. A factory method picks a Problem severity. The constructor fetches the type's
 * config from ProblemIdConfigProvider, failing loudly if it is missing, then builds one button per
 * choice and lays out a message label above a VProblemConfirmationPanel. Callers add problems,
 * then call result(), which shows the dialog, maps the pressed button back to its choice, collects
 * excluded ids from the panel and disposes; removeExcluded can then strip those ids from the
 * caller's lists.
 */
package com.zalrizo.view.problem;

import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.FrameManagerRegistry;
import com.zalrizo.view.html.HTMLUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class VProblemConfirmationDialog<I, T extends IProblemIdObject<I, ?>> 
								extends VAbstractOKCancelContainerDialog 
								implements IProblemsContainer<I, T, VDialog> {

	private static final long serialVersionUID = 3965606716153341558L;
	
	/**
	 * Severity presets. ignorable is passed to the panel, and in setLabelText it adds the note
	 * that marked rows will be ignored. ignoreAllByDefault also goes to the panel, and only
	 * Warning sets it. messageType drives logging and the content shortcuts in showModal.
	 */
	protected enum Problem {
		Error("Error", UIManager.getIcon("OptionPane.errorIcon"), false, false, JOptionPane.ERROR_MESSAGE),
		SevereWarning("Warning", UIManager.getIcon("OptionPane.warningIcon"), true, false, JOptionPane.WARNING_MESSAGE),
		Warning("Warning", UIManager.getIcon("OptionPane.warningIcon"), true, true, JOptionPane.WARNING_MESSAGE),
		NonIgnorableSevereWarning("Warning", UIManager.getIcon("OptionPane.warningIcon"), 
																			false, false, JOptionPane.WARNING_MESSAGE),
		NonIgnorableWarning("Warning", UIManager.getIcon("OptionPane.warningIcon"), false, false, JOptionPane.WARNING_MESSAGE)
		;
		
		private String name;
		private Icon icon;
		private boolean ignorable;
		private boolean ignoreAllByDefault;
		private int messageType;
		
		Problem(String name, Icon icon, boolean ignorable, boolean ignoreAllByDefault, int messageType) {
			this.name = name;
			this.icon = icon;
			this.ignorable = ignorable;
			this.ignoreAllByDefault = ignoreAllByDefault;
			this.messageType = messageType;
		}
		
		public String getName() {
			return name;
		}
		
		public Icon getIcon() {
			return icon;
		}
		
		public boolean isIgnorable() {
			return ignorable;
		}
		
		public boolean isIgnoreAllByDefault() {
			return ignoreAllByDefault;
		}
		
		public int getMessageType() {
			return messageType;
		}
	}

	private static final String SHOW_PROBLEM_TYPE_ACTION = "ShowProblemType";

	/**
	 * Ctrl+Shift+Alt+T; the constructor binds it to show the problem type and the config's text.
	 */
	private static final KeyStroke SHOW_PROBLEM_TYPE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_T, 
									InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK);

	private static final String DIALOG_STORAGE_KEY = "problemConfirmationDialog";
	/**
	 * Used as a prefix: problemType is appended so each problem type keeps its own panel settings,
	 * while the dialog itself shares one key.
	 */
	private static final String PANEL_STORAGE_KEY = "problemConfirmationDialogPanel";
	
	protected IProblemIdConfig config_;
	protected Problem problem_;
	private String objectName;
	protected String message_;
	
	private VProblemConfirmationPanel<I, T> confirmationPanel;
	private String problemType;
	private JLabel labelComponent;

	/**
	 * Maps a modal result to the choice that result() reports; any result missing here makes
	 * result() throw.
	 */
	private IntToObjectHashMap<IChoice> choicesByResult;
	
	protected VProblemConfirmationDialog(Component parent, Problem problem, String objectName, String message, 
										String problemType, IChoice... choices) {
		// The owner has to be computed inside the super call, which must come first, so a static
		// helper does it.
		super(resolveOwnerWindow(parent), problem.getName(), true);
		IProblemIdConfig config = ProblemIdConfigProvider.getInstance().getConfig(problemType);
		// A missing config shows an error box and throws IllegalStateException, so no dialog is
		// produced; the message points to the reload command.
		if (config == null)
			showErrorAndThrow(parent, 
					"Problem identification object with type \"" + problemType + "\" is not configured.\n" +
					"Check that the problem identification configuration provider config exists.\n" +
					"Use " + ProblemIdConfigProvider.RELOAD_COMMAND + " (" + 
						ProblemIdConfigProvider.RELOAD_COMMAND_ALIAS + ") to reload the configuration.");

		problem_ = problem;
		config_ = config;
		this.objectName = objectName;
		message_ = message;
		this.problemType = problemType;
		
		choicesByResult = new IntToObjectHashMap<IChoice>();
		
		// Sorts the caller's varargs array in place so buttons are added in ascending button-index
		// order.
		Arrays.sort(choices, new Comparator<IChoice>() {
			@Override
			public int compare(IChoice a, IChoice b) {
				return Integer.compare(a.getButtonIndex(), b.getButtonIndex());
			}
		});
		
		for (final IChoice choice : choices) {
			// When two choices share a modal result, the later-sorted one is kept in the map.
			choicesByResult.put(choice.getModalResult(), choice);
			JButton button = new JButton(choice.getButtonText());
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Stores this choice's result as the modal result and hides the dialog, which
					// ends its modal display.
					modalResult_ = choice.getModalResult();
					setVisible(false);
				}
			});
			buttonsPanel_.addButton(button, choice.getButtonIndex());
		}
		
		// Put after the custom choices, so Choice.OK and Choice.CANCEL take results 0 and 1 even
		// if a custom choice used the same value.
		choicesByResult.put(JOptionPane.OK_OPTION, Choice.OK);
		choicesByResult.put(1, Choice.CANCEL);
		
		// Must run after config_ and problem_ are set, because the panel and label are built from
		// them, and before the key binding below, which needs confirmationPanel.
		layoutContentComponent();
		
		confirmationPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
															.put(SHOW_PROBLEM_TYPE_KEY, SHOW_PROBLEM_TYPE_ACTION);
		confirmationPanel.getActionMap().put(SHOW_PROBLEM_TYPE_ACTION, new AbstractAction() {
			private static final long serialVersionUID = 4126394685497631973L;

			@Override
			public void actionPerformed(ActionEvent e) {
				showInfo(VProblemConfirmationDialog.this, 
						"Problem type: \"" + problemType + "\"\n" + 
						"_________________________________\n" + config_);
			}
		});
	}
	
	/**
	 * Blocks on the message box and then throws; because the return type is void, callers depend
	 * on the throw to stop.
	 */
	private static void showErrorAndThrow(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
		throw new IllegalStateException(message);
	}
	
	private static void showInfo(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, "Info", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * For each non-null list, removes in place every null element and every element whose id is in
	 * excludedIds; if excludedIds is null or empty, nothing is removed, not even nulls. A list
	 * whose iterator lacks remove throws UnsupportedOperationException. For example, excluded {2}
	 * turns [p1, p2, null] into [p1].
	 */
	@SafeVarargs
	public static <I, T extends IProblemIdObject<I, ?>> void removeExcluded(Collection<I> excludedIds, 
			Collection<T>... problemLists) {
		if (excludedIds != null && !excludedIds.isEmpty() && problemLists != null && problemLists.length > 0)
			for (Collection<T> problems : problemLists) {
				if (problems != null) {
					Iterator<T> ipt = problems.iterator();
					while (ipt.hasNext()) {
						T problem = ipt.next();
						if (problem == null || excludedIds.contains(problem.getId())) {
							ipt.remove();
						}
					}
				}
			}
	}
	
	/**
	 * Owner lookup: the parent if it is a Window, otherwise its enclosing window, and if there is
	 * none (null parent or unattached component) the registry's active window.
	 */
	private static Window resolveOwnerWindow(Component parent) {
		if (parent instanceof Window)
			return (Window) parent;
		else if (parent != null) {
			Window result = VUtilityFunctions.getParentWindow(parent);
			if (result != null)
				return result;
		}
		
		return FrameManagerRegistry.getInstance().getActiveWindow();
	}
	
	public static <I, T extends IProblemIdObject<I, ?>> IProblemsContainer<I, T, VDialog> warning(Component parent, 
						String objectName, String message, String problemType, boolean ignorable, IChoice... choices) {
		return createDialog(parent, ignorable ? Problem.Warning : Problem.NonIgnorableWarning, 
											objectName, message, problemType, choices);
	}
	
	public static <I, T extends IProblemIdObject<I, ?>> IProblemsContainer<I, T, VDialog> severeWarning(Component parent, 
					String objectName, String message, String problemType, boolean ignorable, IChoice... choices) {
		return createDialog(parent, ignorable ? Problem.SevereWarning : Problem.NonIgnorableSevereWarning, 
														objectName, message, problemType, choices);
	}
	
	public static <I, T extends IProblemIdObject<I, ?>> IProblemsContainer<I, T, VDialog> error(Component parent, 
															String message, String problemType, IChoice... choices) {
		return createDialog(parent, Problem.Error, null, message, problemType, choices);
	}

	private static <I, T extends IProblemIdObject<I, ?>> IProblemsContainer<I, T, VDialog> createDialog(Component parent, 
						Problem type, String objectName, String message, String problemType, IChoice... choices) {
		return new VProblemConfirmationDialog<I, T>(parent, type, objectName, message, problemType, choices);
	}
	
	/**
	 * Order matters. The modal result is read after the dialog closes, an unmapped result throws
	 * before anything is collected, and excluded ids are taken before dispose uninitializes the
	 * panel.
	 */
	@Override
	public IResult<I> result() {
		int modalResult = showModal();
		IChoice choice = choicesByResult.get(modalResult);
		if (choice == null) 
			throw new IllegalStateException("Unknown modal result: " + modalResult);
		Collection<I> excludedIds = confirmationPanel.getProblemIds(false);
		dispose();
		return new Result<>(choice, excludedIds);
	}
	
	@Override
	public int showModal() {
		String tableData = VUtilityFunctions.convertComponentContentToString(confirmationPanel.getTable());
		
		int messageType = problem_.getMessageType();
		VUtilityFunctions.logErrorMessage(message_, tableData, messageType == JOptionPane.ERROR_MESSAGE);
		VUtilityFunctions.installMessageContentShortcuts(getRootPane(), message_, tableData, messageType);
		
		boolean hasProblemData = confirmationPanel.hasProblems();
		
		confirmationPanel.updateTableVisibility(hasProblemData);
		setResizable(hasProblemData);
		setLabelText(hasProblemData);
		if (!hasProblemData)
			setCancelButton(null);
		
		confirmationPanel.initialize();
		return super.showModal();
	}

	@Override
	public void configure(IProblemsContainerConfigurator<VDialog> configurator) {
		if (configurator != null)
			configurator.configure(this);
	}
	 
	@Override
	public void addProblem(T problemData) {
		confirmationPanel.addProblem(problemData);
	}
	
	@Override
	public void addProblems(Collection<T> problemData) {
		confirmationPanel.addProblems(problemData);
	}

	@Override
	public void dispose() {
		if (confirmationPanel != null)
			confirmationPanel.uninitialize();
		super.dispose();
	}

	@Override
	protected Component createContentComponent() {
		return new JPanel(new BorderLayout());
	}
	
	protected void layoutContentComponent() {
		labelComponent = createLabelComponent();
		confirmationPanel = createConfirmationPanel();
		
		// The cast relies on the content component being the JPanel from createContentComponent.
		Container content = (Container) getContentComponent();
		content.add(labelComponent, BorderLayout.NORTH);
		content.add(confirmationPanel, BorderLayout.CENTER);
		
		addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowGainedFocus(WindowEvent e) {
				// Every time the window gains focus, focus moves to the problem table.
				confirmationPanel.getTable().requestFocus();
			}
		});
	}
	
	protected VProblemConfirmationPanel<I, T> createConfirmationPanel() {
		return new VProblemConfirmationPanel<>(config_, problem_.isIgnorable(), problem_.isIgnoreAllByDefault());
	}
	
	protected JLabel createLabelComponent() {
		JLabel label = new JLabel();
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 15, 10));
		label.setIcon(problem_.getIcon());
		label.setIconTextGap(10);
		return label;
	}

	/**
	 * Appends the ignore note only when there are rows and the severity is ignorable. Message
	 * "Save failed" with Warning and objectName "file" gives "Save failed<br>The marked warnings
	 * will be ignored to proceed with respective file anyway."; a null objectName drops the "with
	 * respective ..." part. The result goes through HTMLUtils.getHtmlString.
	 */
	protected void setLabelText(boolean hasProblemData) {
		String message = message_;
		if (hasProblemData && problem_.isIgnorable())
			message += "<br>The marked " + problem_.getName().toLowerCase() + "s" + " will be ignored to proceed " + 
						(objectName != null ? "with respective " + objectName + " " : "") + "anyway.";
		
		labelComponent.setText(HTMLUtils.getHtmlString(message));
	}

	@Override
	protected String getStorableKey() {
		return DIALOG_STORAGE_KEY;
	}
	
	@Override
	public void restoreSettings() {
		super.restoreSettings();
		confirmationPanel.restoreSettings(PANEL_STORAGE_KEY + problemType);
	}
	
	@Override
	public void saveSettings() {
		super.saveSettings();
		confirmationPanel.saveSettings(PANEL_STORAGE_KEY + problemType);
	}
}
