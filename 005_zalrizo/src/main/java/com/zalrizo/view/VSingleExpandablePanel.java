/*
 * Lays out an expansion control above a BorderLayout content panel, and the control is built with
 * that content panel as its contents. Title, expanded state and visibility calls go to the
 * control, and tooltip calls go to its button, which is created as a VHyperlink and kept out of
 * focus traversal. A static probe instance is measured to report the control row height without
 * needing a live panel.
 */
package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A container panel with one row of the collapse/expand panel on the top.
 */
public class VSingleExpandablePanel extends JPanel implements IVExpandablePanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Built once when the class loads, with sample text and an empty label; only
	 * getControlComponentHeight reads it.
	 */
	private static final JComponent sizeProbe = new ExpansionControlComponent("Expandable panel", new JLabel());

	private static class ExpansionControlComponent extends VExpandablePanelList.ControlComponent
	{
		private static final long serialVersionUID = 1L;

		public ExpansionControlComponent(String text, Component contents)
		{
			super(text, contents);
			getControlButton().setFocusable(false);
		}

		@Override
		protected AbstractButton createButton(String text)
		{
			// hyperlink-styled control button
			return new VHyperlink(text);
		}

		public final AbstractButton getControlButton()
		{
			return button_;
		}
	}

	private ExpansionControlComponent controlComponent;
	private JPanel contentPanel;

	public VSingleExpandablePanel()
	{
		super();
		prepare();
	}

	protected void prepare()
	{
		setLayout(new BorderLayout());

		contentPanel = new JPanel(new BorderLayout());

		// Null title at first; setTitle supplies the text later.
		controlComponent = new ExpansionControlComponent(null, contentPanel);

		add(controlComponent, BorderLayout.NORTH);
		add(contentPanel, BorderLayout.CENTER);
	}

	public void setTitle(String text)
	{
		controlComponent.setText(text);
	}

	public String getTitle()
	{
		return controlComponent.getText();
	}

	public void setExpanded(boolean expand)
	{
		controlComponent.setExpanded(expand);
	}

	public boolean isExpanded()
	{
		return controlComponent.isExpanded();
	}

	public void setControlComponentVisible(boolean visible)
	{
		controlComponent.setVisible(visible);
	}

	public JPanel getContentPanel()
	{
		return contentPanel;
	}

	/**
	 * Tooltips are stored on the control button, not on the panel, so getToolTipText reads them
	 * back from the button too.
	 */
	public void setToolTipText(String tooltip)
	{
		getControlButton().setToolTipText(tooltip);
	}

	public String getToolTipText()
	{
		return getControlButton().getToolTipText();
	}

	public JComponent getControlButton()
	{
		return controlComponent.getControlButton();
	}

	public static double getControlComponentHeight()
	{
		// The probe is not in any window, so updateUI reloads its UI delegate first, and the
		// height then follows the current look and feel.
		sizeProbe.updateUI();
		return sizeProbe.getPreferredSize().getHeight();
	}

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(
				new Runnable()
		{
			public void run()
			{
				try
				{
					// A failure here is ignored and the demo runs with the default look and feel.
					VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
				} catch (Exception e)
				{
				}

				VSingleExpandablePanel dlg = new VSingleExpandablePanel();
				dlg.setTitle("Test title");
				dlg.setExpanded(true);
				dlg.getContentPanel().add(new JLabel("Test"));
				VOKCancelContainerDialog ok = VOKCancelContainerDialog.createDialog(null, "Test", true, dlg);
				ok.showModal();
				ok.dispose();
			}
		});
	}
}
