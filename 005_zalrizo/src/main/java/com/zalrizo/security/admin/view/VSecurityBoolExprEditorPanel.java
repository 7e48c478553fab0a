package com.zalrizo.security.admin.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VBoolExprEditorPanel;
import com.zalrizo.view.VComboBox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Boolean expression editor panel with a meta data selector for Security Admin Utility
 * 
 */
public class VSecurityBoolExprEditorPanel extends VBoolExprEditorPanel 
{
  	private static final long serialVersionUID = 1L;
    JPanel metaDataPanel;
    Border metaDataBorder;
    JLabel metaDataNameLabel;

    VComboBox metaDataComboBox;

    IFieldsMetaData fieldsMetaData_;

    /**
     * Construct a new VSecurityBoolExprEditorPanel.
     *
     */
    public VSecurityBoolExprEditorPanel()
    {
		// Runs after the superclass constructor, and adds the meta data selector on top of the
		// panel built there.
		prepare();
    }

    protected void prepare()
    {
		metaDataPanel = new JPanel();
		metaDataPanel.setLayout(new BorderLayout());
		metaDataBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" MetaData Name "),
		BorderFactory.createEmptyBorder(0, 5, 5, 5));
		metaDataPanel.setBorder(metaDataBorder);
    
    
		// Offers every key in the meta data registry. The listener is attached before index 0 is
		// selected, so selection changes from then on reset the expression.
		metaDataComboBox = new VComboBox(MetaDataRegistry.getInstance().getMetaDataKeys());
		metaDataComboBox.addActionListener(new ActionListener()
		{
	    	public void actionPerformed(ActionEvent e)
	    	{
	    	    metaDataComboBox_actionPerformed(e);
	    	}
		});
		metaDataComboBox.setSelectedIndex(0);
    
		metaDataNameLabel = new JLabel("MetaData name: ");
    
		metaDataPanel.add(metaDataNameLabel, BorderLayout.WEST);
		metaDataPanel.add(metaDataComboBox, BorderLayout.CENTER);
    
		add(metaDataPanel, BorderLayout.NORTH);
    }

    /**
     * Changing the meta data throws away the current expression and starts an empty one.
     */
    void metaDataComboBox_actionPerformed(ActionEvent e)
    {
    	String name = (String)metaDataComboBox.getSelectedItem();
    	IFieldsMetaData fmd = MetaDataRegistry.getInstance().getMetaData(name).getFieldsMetaData();
    	// The empty expression is set first and picks up the old meta data. setFieldsMetaData()
    	// then replaces that meta data with fmd.
    	setBooleanExpression(new BoolExpr());
    	
    	setFieldsMetaData(fmd);
    }

    /**
     * For the security editor, the selected meta data name is set
     * from the boolean expression
     */
 	@Override
	public void setBooleanExpression(BoolExpr boolExpr)
 	{
 		// boolExpr must not be null. An expression without meta data takes the panel's current
 		// meta data; one with meta data becomes the panel's meta data.
 		if (boolExpr.getFieldsMetaData() == null)
 		{
 	 		// When permission info is loaded, the Filter boolean expression is set
 			// w/o a meta data set.  If it has not been set yet, keep the filter
 			// and re-asssociate it with the member variable.
 			boolExpr.setFieldsMetaData(fieldsMetaData_);
 		}
 		else
 		{
 			fieldsMetaData_ = boolExpr.getFieldsMetaData();
 			// Keeps the combo box showing the name of the expression's meta data.
 			metaDataComboBox.setSelectedItem(fieldsMetaData_.getName());
 		}
 		super.setBooleanExpression(boolExpr);
 	}
 	
    /**
     * Sets the field meta data independent of the boolean expression.
     * The current boolean expression, if any, is re-associated with the
     * new meta data object.
     * 
     */
    public void setFieldsMetaData(IFieldsMetaData value)
    {
    	fieldsMetaData_ = value;
    	// The getter returns a clone, so the change reaches the panel only through
    	// setBooleanExpression() below.
    	BoolExpr boolExpr = getBooleanExpression();
    	if (boolExpr != null)
    	{
    		boolExpr.setFieldsMetaData(fieldsMetaData_);
    		setBooleanExpression(boolExpr);
    	}
    }
    
	/**
	 * Overriden to return a copy of the edited boolean expression.
	 * 
	 * (non-Javadoc)
	 * @see com.zalrizo.view.VBoolExprEditorPanel#getBooleanExpression()
	 */
	@Override
	public BoolExpr getBooleanExpression()
	{
		// Callers get a clone, so changing it leaves the edited expression alone. If cloning
		// fails, the error is logged and the edited expression itself is returned.
		BoolExpr boolExpr = super.getBooleanExpression();
		if (boolExpr != null)
		{
			try 
			{
				// Return a clone of the edited expression
				boolExpr =  (BoolExpr) boolExpr.clone();
			} 
			catch (CloneNotSupportedException e) 
			{
				GlobalSystem.getLogFacility().error().write(e);
			}
		}
		return boolExpr;
	}
}
