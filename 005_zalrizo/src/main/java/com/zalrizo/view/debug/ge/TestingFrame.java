/*
 * Builds a demo Swing window as a target for GuiExplorer inspection. The constructor assembles
 * everything and shows the frame. The left side holds a row of buttons above a tree/list split;
 * the right side holds a toggle above a file chooser. actionPerformed routes clicks from the
 * JDialog and VCE buttons: VCE opens a new GuiExplorerFrame on every click. The *ForDebug getters
 * expose internal components as an array, a collection and a map. main applies the system look and
 * feel, builds the frame and clicks VCE so the explorer opens at once.
 */
package com.zalrizo.view.debug.ge;

import com.zalrizo.view.VMenu;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;

/**
 * Demo frame for GuiExplorer testing.
 */
class TestingFrame extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Each call builds new maps nested two levels deep: key "asdfg" maps to an array whose second
	 * element is another map holding two string pairs.
	 */
	public Map getAMap() {
		HashMap map = new HashMap();
		HashMap map2 = new HashMap();
		map2.put("poiuy", "trewq");
		map2.put("lkjh", "gfdsa");
		map.put("qwert", "yuiop");
		map.put("asdfg", new Object[] { "zxcv", map2 });
		return map;
	}

	/**
	 * JButton subclass.
	 */
	private static class myButton extends JButton {
		private static final long serialVersionUID = 1L;

		public myButton(String name) {
			super(name);
		}
	}

	private int level = 1;

	/**
	 * Splits top-level left and right side, which are left and right panels,
	 * respectively.
	 */
	private JSplitPane mainSplitPane;

	/**
	 * Left panel.
	 */
	private JPanel leftPanel;

	/**
	 * Panel, containing command buttons.
	 */
	private JPanel buttonPanel;

	/**
	 * Splits a tree panel and a list panel.
	 */
	private JSplitPane treeSplitPane;

	/**
	 * Tree control, at the top of the leftPanel.
	 */
	private JTree tree;

	/**
	 * List control, at the bottom of the leftPanel.
	 */
	protected JList jList_;

	/**
	 * Button to show a JDialog
	 */
	private JButton jDialogButton;

	/**
	 * Button to show the component explorer.
	 */
	public JButton vceJButton_;

	/**
	 * Set in the constructor in the order JFrame, JDialog, VCE, which differs from the
	 * left-to-right order of the button panel.
	 */
	public JButton[] buttons_;

	/**
	 * Right panel.
	 */
	private JPanel rightPanel;

	/**
	 * Table, not added to any panel.
	 */
	private JTable table;

	/**
	 * Toggle button for extra layouts.
	 */
	private JToggleButton layoutToggle;

	/**
	 * Creates and shows the frame.
	 */
	public TestingFrame() {
		super("TestingFrame");
		// Closing this frame ends the whole JVM, including any explorer window it opened.
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		// m2 is nested inside m1 and holds the single item, giving a two-level menu.
		JMenu m1 = new VMenu("Asdf");
		JMenu m2 = new VMenu("Zxcvb");
		menuBar.add(m1);
		m1.add(m2);
		m2.add(MenuUtilities.createMenuItem("Qwerty"));

		// left panel
		leftPanel = new JPanel();
		// Y_AXIS stacks the button panel above the tree/list split in the order they are added.
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		jDialogButton = new JButton("JDialog");
		jDialogButton.addActionListener(this);
		jDialogButton.setToolTipText(jDialogButton.getText());
		// The instance initializer sets the text, so this button acts like new JButton("JFrame")
		// but has an anonymous class of its own.
		JButton jFrameBtn = new JButton() {
			private static final long serialVersionUID = 1L;
			{
				setText("JFrame");
			};
		};
		// Each click creates a new child frame; DISPOSE_ON_CLOSE lets it close without exiting the
		// application.
		jFrameBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				JFrame f = new JFrame("Child JFrame");
				f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				f.setVisible(true);
				Container l = f.getContentPane();
				// With a nonzero row count, GridLayout derives the columns from the child count: 8
				// children in 3 rows gives (8 + 3 - 1) / 3 = 3 columns, so the second argument has
				// no effect.
				l.setLayout(new GridLayout(3, 6));
				l.add(Box.createRigidArea(new Dimension(20, 20)));
				l.add(Box.createRigidArea(new Dimension(20, 20)));
				l.add(Box.createRigidArea(new Dimension(20, 20)));
				l.add(Box.createRigidArea(new Dimension(20, 20)));
				l.add(new JButton("JButton"));
				l.add(new JButton("JButton"));
				// AWT Buttons are mixed with Swing JButtons, so the child frame holds both
				// heavyweight and lightweight components.
				l.add(new Button("Button"));
				l.add(new Button("Button"));
				f.setLocationRelativeTo(null);
				f.pack();
			}
		});
		// Two listeners are registered: this frame, which opens the explorer, and an anonymous
		// listener with an empty body.
		vceJButton_ = new myButton("VCE");
		vceJButton_.addActionListener(this);
		vceJButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
			}
		});

		buttons_ = new JButton[] { jFrameBtn, jDialogButton, vceJButton_ };

		buttonPanel = new JPanel(new GridBagLayout());
		// gridx 0, 1, 2 in row 0 places JDialog, JFrame and VCE left to right. Only the first has
		// a left inset, so the row gets 5-pixel gaps on both ends and between the buttons.
		buttonPanel.add(jDialogButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 5, 0, 5), 0, 0));
		buttonPanel.add(jFrameBtn, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 0, 5), 0, 0));
		buttonPanel.add(vceJButton_, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 0, 5), 0, 0));

		leftPanel.add(buttonPanel);

		tree = new JTree();

		// ch - 'A' maps 'A' to index 0 and 'Z' to index 25, filling all 26 slots with single
		// letters.
		String[] seq = new String[26];
		for (char ch = 'A'; ch <= 'Z'; ch++) {
			seq[ch - 'A'] = Character.toString(ch);
		}
		jList_ = new JList(seq);
		// Continuous layout is on, and a resize weight of 0.5 gives the tree and the list equal
		// shares of any extra height.
		treeSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true,
				new JScrollPane(tree), new JScrollPane(jList_));
		treeSplitPane.setResizeWeight(0.5);
		// Center X alignment governs how the BoxLayout of leftPanel positions the split
		// horizontally.
		treeSplitPane.setAlignmentX(Component.CENTER_ALIGNMENT);
		leftPanel.add(treeSplitPane);

		// The outer empty border leaves a 5-pixel margin outside the titled border.
		leftPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(5, 5, 5, 5), BorderFactory
				.createTitledBorder("Left Panel")));

		// right panel
		rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder(BorderFactory.createTitledBorder("Right panel"));

		// table
		Object[] colNames = new String[] { "0", "1", "2", "3", "4" };
		// Each cell holds its row digit followed by its column digit; for example, row 2, column 3
		// is "23".
		Object[][] cells = new String[][] { { "00", "01", "02", "03", "04" },
				{ "10", "11", "12", "13", "14" }, { "20", "21", "22", "23", "24" },
				{ "30", "31", "32", "33", "34" }, { "40", "41", "42", "43", "44" } };

		table = new JTable(cells, colNames);

		layoutToggle = new JToggleButton("<<<");
		layoutToggle.setFocusable(false);
		layoutToggle.setToolTipText("Show/hide extra layouts");
		layoutToggle.setMargin(new Insets(1, 3, 1, 3));
		layoutToggle.setRequestFocusEnabled(false);
		layoutToggle.getFont().deriveFont(9.0f);
		layoutToggle.setFont(new Font("Tahoma", Font.PLAIN, 10));
		// The toggle starts selected and is not focusable, so clicking it does not take focus from
		// other components.
		layoutToggle.setSelected(true);
		rightPanel.add(layoutToggle, BorderLayout.NORTH);

		JFileChooser jFC = new JFileChooser();
		jFC.setMultiSelectionEnabled(true);
		// Without a constraint the chooser goes to BorderLayout.CENTER and fills the space below
		// the NORTH toggle.
		rightPanel.add(jFC);

		// root container
		mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
				leftPanel, rightPanel);
		mainSplitPane.setResizeWeight(0.5);
		getContentPane().add(mainSplitPane);
		// The minimum size is applied before pack, so the packed frame is at least 700x600; it is
		// then centered and shown.
		setMinimumSize(new Dimension(700, 600));
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent event) {
		// The two checks compare the event source by identity. The dialog uses the clicked button
		// as its parent component.
		if (event.getSource() == jDialogButton) {
			JOptionPane.showMessageDialog((Component) event.getSource(),
					"Message", "Child JDialog", JOptionPane.INFORMATION_MESSAGE);
		}
		if (event.getSource() == vceJButton_) {
			// Because the factory method returns a new instance, every VCE click opens a separate
			// explorer; subclasses can override it to supply another frame.
			getComponentExplorer().setVisible(true);
		}
	}

	protected GuiExplorerFrame getComponentExplorer() {
		return new GuiExplorerFrame();
	}

	private javax.swing.JTree getTree() {
		return tree;
	}

	public JButton getJDialogButtonForDebug() {
		return jDialogButton;
	}

	/**
	 * Each debug getter builds a new container of existing components, so the same widgets can be
	 * reached as an array, a collection or a map.
	 */
	public Component[] getComponentsArrayForDebug() {
		return new Component[] { jList_, treeSplitPane };
	}

	public Collection<Component> getComponentsCollectionForDebug() {
		Collection<Component> components = new LinkedList<Component>();
		components.add(leftPanel);
		components.add(table);
		return components;
	}

	public Map<String, Component> getComponentsMapForDebug() {
		Map<String, Component> components = new HashMap<String, Component>();
		components.put("main", mainSplitPane);
		components.put("trees", treeSplitPane);
		return components;
	}

	public static void main(String[] args) {
		try {
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager
					.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// A look-and-feel failure is only printed, and startup continues with the default look
			// and feel.
			e.printStackTrace();
		}
		// doClick fires the VCE listeners, so the explorer opens right after the frame is shown.
		new TestingFrame().vceJButton_.doClick();
	}
}
