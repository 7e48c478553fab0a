/*
 * Shows, in a report table view's header, a read-only text field that counts the rows the filter
 * shows, the total rows and the selected rows, with the active row filter as its tooltip. prepare
 * builds the field, then registers listeners whose every event reruns generateTextsForPathLabel
 * and passes its texts to setPathLabelTexts. The table model must be an RPTTableModel and the view
 * an RPTTableView, as both are cast unchecked.
 */
package com.zalrizo.report.table.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTHeaderDescription;
import com.zalrizo.report.view.util.RPTVViewHeader;
import com.zalrizo.report.view.util.table.RPTTableModel;
import com.zalrizo.view.VNonEditableTextField;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class RPTVTableViewHeader extends RPTVViewHeader
{
	protected JTextField pathLabel_;
	protected ListSelectionListener tableSelectionListener_;
	protected TableModelListener tableModelListener_;

	public RPTVTableViewHeader(Icon icon, IRPTView associatedView)
	{
		super(icon, associatedView);
	}

	protected void updateActiveStatus()
	{
		super.updateActiveStatus();

		if(isActive())
			pathLabel_.setForeground(activeForeground_);
		else
			pathLabel_.setForeground(inactiveForeground_);
	}

	protected void prepare()
	{
		// Created before super.prepare() so the field exists for updateActiveStatus, which
		// dereferences it.
		pathLabel_ = new VNonEditableTextField();

		super.prepare();

		JPanel pathPanel = new JPanel(new BorderLayout());
		pathPanel.setOpaque(false);
		pathPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
		pathPanel.add(pathLabel_, BorderLayout.CENTER);

		setContentComponent(pathPanel);

		prepareTablePanelListeners();
	}

	protected void prepareTablePanelListeners()
	{
		tableSelectionListener_ = createTableSelectionListener();
		tableModelListener_ = createTableModelListener();

		// Listening to the filtered model and its source model updates both counts when either one
		// changes.
		getTablePanel().getTable().getSelectionModel().addListSelectionListener(tableSelectionListener_);
		getTablePanel().getTable().getModel().addTableModelListener(tableModelListener_);
		((RPTTableModel)getTablePanel().getTable().getModel()).getSourceModel().addTableModelListener(tableModelListener_);
	}

	protected ListSelectionListener createTableSelectionListener()
	{
		return new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				setPathLabelTexts(generateTextsForPathLabel());
			}
		};
	}

	protected TableModelListener createTableModelListener()
	{
		return new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				setPathLabelTexts(generateTextsForPathLabel());
			}
		};
	}

	public void setPathLabelTexts(String[] text)
	{
		// text[0] must not be null; the text and tooltip are only set when they differ from the
		// current values.
		if(!pathLabel_.getText().equals(text[0]))
			pathLabel_.setText(text[0]);

		String toolTipText = pathLabel_.getToolTipText();

		// These cases cover null on either side, so a null text[1] clears an existing tooltip.
		if((toolTipText == null && text[1] != null)
		|| (toolTipText != null && text[1] == null)
		|| (toolTipText != null && !toolTipText.equals(text[1])))
		{
			pathLabel_.setToolTipText(text[1]);
		}
	}

	protected String[] generateTextsForPathLabel()
	{
		// Only indexes 0 and 1 are filled; index 1 stays null when there is no row filter.
		String[] ret = new String[3];

		RPTTableModel tablePanelModel = (RPTTableModel)getTablePanel().getTable().getModel();

		int filteredRowCount = tablePanelModel.getRowCount();
		int totalRowCount = tablePanelModel.getSourceModel().getRowCount();
		int selectedRowCount = getTablePanel().getTable().getSelectedRowCount();

		// For example, 40 of 120 rows shown with 5 selected gives "40/120 rows shown; 5 selected".
		StringBuffer rowCountInfo = new StringBuffer().append(filteredRowCount).append('/').append(totalRowCount).append(" rows shown");

		if(selectedRowCount > 0)
		{
			rowCountInfo.append("; ").append(selectedRowCount).append(" selected");
		}

		ret[0] = rowCountInfo.toString();

		IRPTCompositeFilterInfo rowFilter = tablePanelModel.getRowFilterSettings();

		if(rowFilter != null)
			ret[1] = RPTHeaderDescription.wrapFilterForToolTip(rowFilter);

		return ret;
	}

	public RPTVTablePanel getTablePanel()
	{
		// Throws ClassCastException if the associated view is not an RPTTableView.
		return ((RPTTableView)getAssociatedView()).getTablePanel();
	}
}
