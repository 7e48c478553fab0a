/*
 * Modal dialog that lets the user choose one template from the loaded resource's table. It adds a
 * Load button that is enabled only while a row is selected. Clicking Load or double-clicking a row
 * approves the choice, and the selection is captured before the dialog hides so callers can read
 * it afterwards.
 */
package com.zalrizo.view.template.selector;

import com.zalrizo.util.template.TemplateInfo;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VLoadTemplateDialog extends VBaseTemplateManagementDialog
{
	private static final long serialVersionUID = 1L;
	JButton loadButton_;
	private TemplateInfo selectedTemplateInfo = null;

	public VLoadTemplateDialog(Frame parent)
	{
		super(parent, "", true);
	}

	@Override
	protected void prepare()
	{
		super.prepare();

		loadButton_ = new JButton();
		loadButton_.setText("Load");
		loadButton_.setEnabled(false);

		// Passes index 0 when adding Load to the panel that already holds Cancel.
		equalSizeButtonPanel_.addButton(loadButton_, 0);

		templatesTablePanel_.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	@Override
	protected void installListeners()
	{
		super.installListeners();

		loadButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				approveSelectedTemplate();
			}
		});

		templatesTablePanel_.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Row -1 means nothing is selected, which disables Load.
				loadButton_.setEnabled(templatesTablePanel_.getTable().getSelectedModelRow() != -1);
			}
		});

		templatesTablePanel_.getTable().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() > 1)
				{
					approveSelectedTemplate();
				}
			}
		});
	}

	@Override
	protected void updateControls()
	{
		// After each load attempt the table contents have changed, so Load stays off until a new
		// row is selected.
		loadButton_.setEnabled(false);
	}

	protected void approveSelectedTemplate()
	{
		// Does nothing without a selection, so a double-click that leaves no row selected keeps
		// the dialog open.
		if(templatesTablePanel_.getSelectedTemplateInfo() != null)
		{
			updateSelectedTemplateInfo();
			modalResult_ = OK;
			setVisible(false);
		}
	}

	public TemplateInfo getSelectedTemplateInfo()
	{
		// While visible this reads the live selection; after hiding it returns the value captured
		// at approval.
		if (isVisible())
		{
			updateSelectedTemplateInfo();
		}
		return selectedTemplateInfo;
	}

	private void updateSelectedTemplateInfo()
	{
		selectedTemplateInfo = templatesTablePanel_.getSelectedTemplateInfo();
	}

	@Override
	public void setVisible(boolean b)
	{
		// The title is set only on the first show with an empty title, built from the trimmed type
		// name.
		if (b && getTitle().isEmpty())
		{
			setTitle("Open " + getTemplateTypeForTitle() + " Template");
		}
		super.setVisible(b);
	}
}
