package com.zalrizo.view.util;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.ConvertBackupDbUtil;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.CharsetEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ConvertBackupDbUtilView extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private static final String defaultInputFolder = 
		System.getProperty("defaultInputFolder", "../../archive");
    private static final String defaultOutputFolder = 
    	System.getProperty("defaultOutputFolder", "../../output");
    private static final String defaultDelimiter = "|\t|";
    private static final String tabEscape = "\\t";
    private static final String spaceKeyText = KeyEvent.getKeyText(KeyEvent.VK_SPACE).toUpperCase();
    private static final String unicodeEscapePrefix = "\\u";
    private static final CharsetEncoder charsetEncoder = 
    		ConvertBackupDbUtil.DFLT_CHARSET.newEncoder();
    
    private static String zipFilePattern = "*.zip";
    private static String zipFilterDescription =
    		"Backup DB archives (" + zipFilePattern + ")"; 
	
	private static Map<String, String> delimiterLabels = new LinkedHashMap<String, String>(1);
	static {
		delimiterLabels.put("\\u0001", "<SOH>");
	}
	
	private JLabel inputLabel;
	private JTextField inputField;
	private JButton inputBrowseButton;
	private JLabel outputLabel;
	private JTextField outputField;
	private JButton outputBrowseButton;
	private JRadioButton fileRadioButton;
	private JRadioButton folderRadioButton;
	private JLabel delimiterLabel;
	private VComboBox<String> delimiterCombo;
	private JCheckBox zipCheckBox;
	private JCheckBox appendDateCheckBox;
	private JLabel tablesLabel;
	private JTextField tablesField;
	private JLabel columnsLabel;
	private JTextField columnsField;
	private JButton convertButton;
	
	public ConvertBackupDbUtilView() {
		initComponents();
		
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(Color.BLACK), 
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		add(inputLabel, new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		add(inputField, new GridBagConstraints(
			1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
		add(inputBrowseButton, new GridBagConstraints(
			2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
		add(folderRadioButton, new GridBagConstraints(
			3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,0), 0, 0));
		add(zipCheckBox, new GridBagConstraints(
			4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		add(fileRadioButton, new GridBagConstraints(
			3, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,0), 0, 0));
		add(outputLabel, new GridBagConstraints(
			0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		add(outputField, new GridBagConstraints(
			1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));
		add(outputBrowseButton, new GridBagConstraints(
			2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0, 0));
		add(delimiterLabel, new GridBagConstraints(
			3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,15,0,0), 0, 0));
		add(delimiterCombo, new GridBagConstraints(
			4, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
		add(appendDateCheckBox, new GridBagConstraints(
			3, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,0,0), 0, 0));
		add(tablesLabel, new GridBagConstraints(
			0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		add(tablesField, new GridBagConstraints(
			1, 4, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
		add(columnsLabel, new GridBagConstraints(
			0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		add(columnsField, new GridBagConstraints(
			1, 5, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));
		add(new JPanel(), new GridBagConstraints(
			0, GridBagConstraints.RELATIVE, 5, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0,0,0,0), 0, 0));
		add(convertButton, new GridBagConstraints(
			0, GridBagConstraints.RELATIVE, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20,0,0,0), 0, 0));
		
		ButtonGroup group = new ButtonGroup();
		group.add(fileRadioButton);
		group.add(folderRadioButton);
		folderRadioButton.setSelected(true);
	}

	private void initComponents() {
		inputLabel = new JLabel("Input folder:");
		outputLabel = new JLabel("Output folder:");
		inputField = new JTextField(80);
		inputField.setText(defaultInputFolder);

		final Frame parentFrame = VUtilityFunctions.getParentFrame(this);
		
		int height = inputField.getPreferredSize().height;
		inputBrowseButton = new JButton("...");
		inputBrowseButton.setMinimumSize(new Dimension(height,height));
		inputBrowseButton.setPreferredSize(new Dimension(height,height));
		inputBrowseButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				boolean isDir = folderRadioButton.isSelected();
				VCompoundBrowser fileChooser = new VCompoundBrowser(2);
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setDialogTitle("Select input " + (isDir ? "folder" : "file"));
				fileChooser.removeAcceptAllFilter();
				if (!isDir) {
					fileChooser.addChoosableFileFilter(zipFilePattern, zipFilterDescription);
				}
				fileChooser.getFileSystemPane().setFileSelectionMode(
					isDir ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
				fileChooser.getFileSystemPane().setSelectedFile(
					new File(inputField.getText()).getAbsoluteFile());
				if (fileChooser.showOpenDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
					inputField.setText(fileChooser.getSelectedName());
				}				
			}
		});
		outputBrowseButton = new JButton("...");
		outputBrowseButton.setMinimumSize(new Dimension(height,height));
		outputBrowseButton.setPreferredSize(new Dimension(height,height));
		outputBrowseButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				VCompoundBrowser fileChooser = new VCompoundBrowser(2);
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setDialogTitle("Select output folder");
				fileChooser.removeAcceptAllFilter();
				fileChooser.getFileSystemPane().setFileSelectionMode(
					JFileChooser.DIRECTORIES_ONLY);
				fileChooser.getFileSystemPane().setSelectedFile(
					new File(outputField.getText()).getAbsoluteFile());
				if (fileChooser.showOpenDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
					outputField.setText(fileChooser.getSelectedName());
				}				
			}
		});
		outputField = new JTextField(80);
		outputField.setText(defaultOutputFolder);
		
		ItemListener sourceTypeListener = new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED || e.getSource() instanceof JCheckBox) {
					updateState();
				}
			}
		};
		fileRadioButton = new JRadioButton("File");
		fileRadioButton.addItemListener(sourceTypeListener);
		folderRadioButton = new JRadioButton("Folder");
		folderRadioButton.addItemListener(sourceTypeListener);
		
		delimiterLabel = new JLabel("Delimiter:");
		delimiterCombo = new VComboBox<>();
		delimiterCombo.setEditable(true);
		((JTextField) delimiterCombo.getEditor().getEditorComponent()).
			setColumns(10);
	
		delimiterCombo.setModel(new DefaultComboBoxModel<String>(
			delimiterLabels.keySet().toArray(new String[delimiterLabels.size()])));
		delimiterCombo.setText(encodeDelimiter(defaultDelimiter));
        delimiterCombo.setRenderer(new DefaultListCellRenderer() {
            /** Generated serial version UID. */
			private static final long serialVersionUID = 1L;
			public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label =
                    (JLabel) super.getListCellRendererComponent(list,
                            value, index, isSelected, cellHasFocus);
                label.setText(delimiterLabels.get(value));
                return label;
            }
        });

		zipCheckBox = new JCheckBox("ZIP input");
		zipCheckBox.addItemListener(sourceTypeListener);
		
		appendDateCheckBox = new JCheckBox("append date");
		
		tablesLabel = new JLabel("Tables:");
		tablesField = new JTextField(80);
		tablesField.setToolTipText("Comma-separated list, wildcards of '?' and '*' are supported");
		columnsLabel = new JLabel("Columns:");
		columnsField = new JTextField(80);
		columnsField.setToolTipText("Comma-separated list, wildcards of '?' and '*' are supported");
		
		convertButton = new JButton("Convert");
		convertButton.setMnemonic('C');
		convertButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (performCheck()) {
					VUtilityFunctions.executeAndWait(parentFrame, new Runnable() {
						
						public void run() {
							try {
								startConverting();
							}
							catch (final Exception e) {
								GlobalSystem.getLogFacility().debug().write(e);
								SwingUtilities.invokeLater(new Runnable() {
									
									public void run() {
										JOptionPane.showMessageDialog(parentFrame, e, "Error", JOptionPane.ERROR_MESSAGE);
									}
								});
							}
						}
					}, "Converting...");
				}
			}
		});
	}
	
	protected void updateState() {
		boolean isDir = folderRadioButton.isSelected();
		inputLabel.setText("Input " + (isDir ? "folder:" : "file:"));
		zipCheckBox.setEnabled(isDir);
		zipCheckBox.setSelected(zipCheckBox.isSelected() || !isDir);
		appendDateCheckBox.setEnabled(!isDir);
		appendDateCheckBox.setSelected(zipCheckBox.isSelected());
	}

	protected boolean performCheck() {
		String inputFolder = inputField.getText().trim();
		Frame parentFrame = VUtilityFunctions.getParentFrame(this);
		if (inputFolder.isEmpty()) {
			JOptionPane.showMessageDialog(parentFrame, "Input folder/file is required", "Error", JOptionPane.ERROR_MESSAGE);
			inputField.requestFocus();
			return false;
		}
		if (fileRadioButton.isSelected() && !inputFolder.endsWith(".zip")) {
			JOptionPane.showMessageDialog(parentFrame, "Only *.zip file is allowed for \"input file\" mode", "Error", JOptionPane.ERROR_MESSAGE);
			inputField.requestFocus();
			return false;
		}
		if (outputField.getText().trim().isEmpty() && zipCheckBox.isSelected()) {
			JOptionPane.showMessageDialog(parentFrame, "Output folder is required in case of input from zip", "Error", JOptionPane.ERROR_MESSAGE);
			outputField.requestFocus();
			return false;
		}
		try {
			decodeDelimiter(delimiterCombo.getText());
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(parentFrame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			delimiterCombo.requestFocus();
			return false;
		}
		return true;
	}

	protected void startConverting() throws Exception {
		ConvertBackupDbUtil.startConverting(
			inputField.getText().trim(),
			folderRadioButton.isSelected() && zipCheckBox.isSelected(),
			outputField.getText().trim(),
			decodeDelimiter(delimiterCombo.getText()),
			appendDateCheckBox.isSelected(),
			tablesField.getText().trim(),
			columnsField.getText().trim()
		);
	}
	
	private static String encodeDelimiter(String value) {
		return value.replace("\t", tabEscape).replace(" ", spaceKeyText);
	}
	
	private static String decodeDelimiter(String value) {
		String result = value.replace(tabEscape, "\t").replace(spaceKeyText, " ");
		// Handle possible unicode chars delimiters given as escape sequences
		if (result.indexOf(unicodeEscapePrefix) >= 0) {
			String[] tokens = UtilityFunctions.getTokens(result, unicodeEscapePrefix, true, true);
			result = "";
			for (String token : tokens) {
				try {
					String unicodeStringValue = String.valueOf(Character.toChars(Integer.parseInt(token, 16)));
					if (charsetEncoder.canEncode(unicodeStringValue)) {
						result += unicodeStringValue;
					}
					else {
						// Generate the appropriate exception message:
						throw new IllegalArgumentException();
					}
				}
				catch (IllegalArgumentException e) {
					throw new IllegalArgumentException(
						"'\\u" + token + "' is not a valid unicode code point for " +
						ConvertBackupDbUtil.DFLT_CHARSET + " charset");
				}
			}
		}
		return result;
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////
	
	public static void main(String[] args) {
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		
		JFrame frame = new JFrame("Convert DB Backup View");
		frame.getContentPane().setLayout(new BorderLayout());
		((JComponent)frame.getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		ConvertBackupDbUtilView view = new ConvertBackupDbUtilView();
		frame.getContentPane().add(view, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocation(600, 400);
		frame.pack();
		frame.setVisible(true);
	}
}
