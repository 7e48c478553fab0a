/*
 * Edits the RMI registry host and port of a configuration element in a small Swing form.
 * setConfigElement copies both properties into the fields, fillConfigElement writes them back, and
 * performCheck refuses an empty host. A template is applied exactly like a normal configuration.
 * The editable flag given to the constructor decides once whether labels and fields are enabled.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ELTVRmiMiddlewareEditor extends JPanel implements
		ITemplateConfigElementEditor
{
	private static final long serialVersionUID = 1L;
	
	public static final Object TYPE = "RMI Registry";
	
	protected boolean editable_;
	
	protected GridBagLayout mainPanelLayout_ = new GridBagLayout();
	protected JLabel registryPortLabel_ = new JLabel();
	protected JLabel registryHostLabel_ = new JLabel();
	protected JTextField registryHost_ = new JTextField();
	protected VNumEditField registryPort_ = new VNumEditField();
	protected JPanel emptyPanel_ = new JPanel();
	
	/**
	 * @param isEditable whether the fields can be edited
	 */
	public ELTVRmiMiddlewareEditor(boolean isEditable)
	{
		super();
		// Set before initComponents, which reads it to enable or disable the fields.
		editable_ = isEditable;
		// An exception while building the form is only printed, leaving the panel partly built.
		try
		{
			initComponents();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public Object getElementType()
	{
		return TYPE;
	}

	public JComponent getEditorComponent()
	{
		return this;
	}

	public void setTemplateElement(ConfigElement element)
	{
		// A template is applied like a regular configuration
		setConfigElement(element);
	}

	public void setConfigElement(ConfigElement element)
	{
		// A null element is ignored and the fields keep their previous values; a missing port
		// shows as 0.
		if (element != null)
		{
			registryHost_.setText(element.getPropStringValue("registryHost"));
			registryPort_.setLongValue(element.getPropLongValue("registryPort",
					0L));
		}
	}

	public void fillConfigElement(ConfigElement element)
	{
		// The host is stored untrimmed, as typed.
		element.setPropStringValue("registryHost", registryHost_.getText());
		element.setPropLongValue("registryPort", registryPort_.getLongValue());
	}

	public boolean performCheck()
	{
		// Only the raw length is tested, so a host of spaces passes; the port is never checked and
		// 0 is accepted.
		if (registryHost_.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(VUtilityFunctions
					.getParentFrame(this),
							"Field \"RMI Registry Host\" is required.",
							"Error", JOptionPane.ERROR_MESSAGE);
			registryHost_.requestFocus();
			return false;
		}

		return true;
	}
	
	private void initComponents() throws Exception
	{
		registryPortLabel_.setText("RMI Registry port:");
		registryPortLabel_.setEnabled(editable_);
		registryPortLabel_.setDisplayedMnemonic('P');
		registryPortLabel_.setLabelFor(registryPort_);
		registryHostLabel_.setText("RMI Registry host:");
		registryHostLabel_.setEnabled(editable_);
		registryHostLabel_.setDisplayedMnemonic('H');
		registryHostLabel_.setLabelFor(registryHost_);
		// Port field accepts no negative numbers and shows no grouping separators, so 1099 is not
		// displayed as "1,099".
		registryPort_.setAllowNegative(false);
		registryPort_.setGroupingUsed(false);
		registryHost_.setEnabled(editable_);
		registryPort_.setEnabled(editable_);
		setLayout(mainPanelLayout_);
		// Host is row 0 and port row 1, though added in reverse order; the empty panel in row 2
		// has weighty 1 and takes the extra height, keeping both fields at the top.
		add(registryPortLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0
						, 0, 5), 0, 0));
		add(registryHostLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0
						, 0, 5), 0, 0));
		add(registryHost_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
				, new Insets(5, 0, 0, 0), 0, 0));
		add(registryPort_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
				, new Insets(5, 0, 0, 0), 0, 0));
		add(emptyPanel_, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
	}
}
