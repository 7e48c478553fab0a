/*
 * Edits one field-metadata object in a grid form showing metadata class, class name, identifier,
 * type, an expression, description and a frontend flag. setFieldMetaData stores a clone when the
 * object is PublicCloneable, fills the editors from it and records which attribute names it
 * declares. getFieldMetaData writes the editor values back onto that stored object and returns it.
 * The expression text and the frontend flag are read and written only when the metadata declares
 * the matching attribute. Choosing a type switches the expression component between boolean and
 * math kind and rebuilds its expression against the fields metadata while keeping the typed text.
 */
package com.zalrizo.view.metadata;

import com.zalrizo.util.DefaultSelectedValue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.PublicCloneable;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.metadata.FieldTypesRegistry;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.editors.VSelectedValueComponentEditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VExpressionFieldMetaDataEditorPanel extends JPanel implements IVValidateable
{
    /**
	 * Serial Version ID for serialization.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Attribute keys used to read and write the edited metadata.
	 */
	private static final String EXPRESSION_ATTRIBUTE = "expression";
    private static final String FRONTEND_FIELD_ATTRIBUTE = "frontendField";
	private static final String TYPE_ATTRIBUTE = "type";
	private static final String IDENTIFIER_ATTRIBUTE = "identifier";
	private static final String DESCRIPTION_ATTRIBUTE = "description";
	private static final String CLASS_NAME_ATTRIBUTE = "className";
	/**
	 * Empty signature and argument list for the reflective no-argument call in
	 * updateFieldMetaDataDescription.
	 */
	private static final Class[] NO_PARAMETER_TYPES = new Class[0];
	private static final Object[] NO_ARGUMENTS = new Object[0];
	private static final String GET_TYPE_DESCRIPTION_METHOD = "getTypeDescription";
	/**
	 * Tooltip text kept when no type description can be found.
	 */
	private static final String DEFAULT_DESCRIPTION = "No description";
	
	protected SelectedValue typeValue_;
	/**
	 * Object returned by getFieldMetaData; when the input was cloneable this is a copy, so edits
	 * do not reach the caller's object until it is returned.
	 */
	private IFieldMetaData fieldMetaData;
	/**
	 * Attribute names declared by the edited metadata; they gate the expression and frontend-flag
	 * attributes.
	 */
	protected String[] attributeNames_;
	protected Class metadataClass_;
	/**
	 * Value of the className attribute, written back unchanged by getFieldMetaData.
	 */
	protected Object fieldClass_;
	protected GridBagLayout mainLayout_ = new GridBagLayout();
	protected JLabel identifierLabel_ = new JLabel();
	protected JTextField identifierField_ = new JTextField();
	protected JLabel typeLabel_ = new JLabel();
	protected VSelectedValueComponentEditor typeField_;
	protected JLabel descriptionLabel_ = new JLabel();
	protected JTextField descriptionField_ = new JTextField();
	protected JLabel classLabel_ = new JLabel();
	protected JLabel classNameLabel_ = new JLabel();
    protected JCheckBox frontendCheckBox_ = new JCheckBox();

	protected JLabel metaDataLabel_ = new JLabel();
	protected JLabel metaDataClassNameLabel_ = new JLabel();
    protected VExpressionComponent expressionComponent_;
	
	/**
	 * The expression component must exist before initLayout, which places it and its label. If
	 * layout throws, the exception is printed and construction still finishes, including
	 * typeValue_.
	 */
	public VExpressionFieldMetaDataEditorPanel()
	{
		try
		{
		    expressionComponent_ = createExprComponent();
		    initLayout();
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();
		}
		
		typeValue_ = createTypeValue();
	}

    protected VExpressionComponent createExprComponent() {
        // Passing false keeps the label out of the component so initLayout can put it in column 0
        // alongside the other labels.
        return new VExpressionComponent(false);
    }
	
	/**
	 * The frontend flag is stored as the string "true" or "false".
	 */
	protected void setSpecificAttributesToMetaData(IFieldMetaData metaData)
	{
	    if(hasAttribute(EXPRESSION_ATTRIBUTE))
	        metaData.setAttribute(EXPRESSION_ATTRIBUTE, expressionComponent_.getText());
	    if(hasAttribute(FRONTEND_FIELD_ATTRIBUTE))
	        metaData.setAttribute(FRONTEND_FIELD_ATTRIBUTE, String.valueOf(frontendCheckBox_.isSelected()));
	}
	
    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so a missing or null value
     * unticks the box.
     */
    protected void setSpecificAttributesToEditor(IFieldMetaData metaData)
    {
        if(hasAttribute(EXPRESSION_ATTRIBUTE))
            expressionComponent_.setText((String)metaData.getAttribute(EXPRESSION_ATTRIBUTE));
        if(hasAttribute(FRONTEND_FIELD_ATTRIBUTE))
            frontendCheckBox_.setSelected(Boolean.valueOf((String)metaData.getAttribute(FRONTEND_FIELD_ATTRIBUTE)).booleanValue());
    }

    private boolean hasAttribute(String attrName) {
        return UtilityFunctions.indexOfInArray(attrName, attributeNames_) >= 0;
    }

	
	/**
	 * Must follow setFieldMetaData, since it writes into the stored object; the returned object is
	 * the clone made there when the input was cloneable.
	 */
	public IFieldMetaData getFieldMetaData()
	{
	    IFieldMetaData metaData = fieldMetaData;
		metaData.setAttribute(TYPE_ATTRIBUTE, typeField_.getValue());
		metaData.setAttribute(IDENTIFIER_ATTRIBUTE, identifierField_.getText());
		metaData.setAttribute(DESCRIPTION_ATTRIBUTE, descriptionField_.getText());
		metaData.setAttribute(CLASS_NAME_ATTRIBUTE, fieldClass_);
		setSpecificAttributesToMetaData(metaData);
		return metaData;
	}
	
	/**
	 * Values are read from the argument while edits go to the stored copy; typeValue_ is updated
	 * before being handed to typeField_ so the editor shows the new selection.
	 */
	public void setFieldMetaData(IFieldMetaData metaData)
	{
	    this.fieldMetaData = metaData instanceof PublicCloneable ? (IFieldMetaData) ((PublicCloneable) metaData).clone() : metaData;
		
		attributeNames_ = metaData.getAttributeNames();
		metadataClass_ = metaData.getClass();
		fieldClass_ = metaData.getAttribute(CLASS_NAME_ATTRIBUTE);
		classNameLabel_.setText(VUtilityFunctions.getHtmlInitString() + "<b>" + metaData.getAttribute(CLASS_NAME_ATTRIBUTE));
		updateFieldMetaDataDescription(metadataClass_.getName());
		// The numeric type code is turned into its string name to select it in the type list.
		typeValue_.setSelectedValue(Value.convertTypeToString(metaData.getType()));
		typeField_.setValue(typeValue_);

		identifierField_.setText((String)metaData.getIdentifier());
		
		String description = metaData.getDescription();
		// A null description is shown as an empty field.
		descriptionField_.setText(description != null ? description : "");
		
		setSpecificAttributesToEditor(metaData);
	}
	
	/**
	 * Final so subclasses override setFieldsMetaDataImpl instead, while renewExpression still
	 * always runs afterwards to rebuild the expression against the new metadata.
	 */
	public final void setFieldsMetaData(IFieldsMetaData fieldsMetaData)
	{
		setFieldsMetaDataImpl(fieldsMetaData);
		renewExpression();
	}
	
	public void setFieldsMetaDataImpl(IFieldsMetaData fieldsMetaData)
	{
	    this.expressionComponent_.setFieldsMetaData(fieldsMetaData);
	}

    public void setIdentifierVerifier(InputVerifier verifier)
	{
	    identifierField_.setInputVerifier(verifier);
	}
	
	protected SelectedValue createTypeValue() {
	    // The type list offers every type name Value reports as supported.
	    return new DefaultSelectedValue(Value.getSupportedTypes());
	}
	
	/**
	 * Grid rows: 0 metadata class, 1 class name, 2 identifier, 3 type, 4 expression, 5
	 * description, 6 frontend checkbox; column 0 holds labels and columns 1 to 2 the editors.
	 */
	private void initLayout() throws Exception
	{
		//Layout
		setLayout(mainLayout_);

		//Identifier
		identifierLabel_.setLabelFor(identifierField_);
		identifierLabel_.setText("Custom field name:");
		identifierField_.setText("");
		
		//Type
		typeField_ = createTypeField();
		typeLabel_.setLabelFor(typeField_.getEditorComponent());
		typeLabel_.setText("Type:");

		//Description
		descriptionLabel_.setLabelFor(descriptionField_);
		descriptionLabel_.setText("Description:");
		descriptionField_.setText("");

		//Class name
		classLabel_.setLabelFor(classNameLabel_);
		classLabel_.setText(VUtilityFunctions.getHtmlInitString() + "Class name:");
		classNameLabel_.setText("class");
		
		//Frontend field
		frontendCheckBox_.setText("Frontend field");
		
		typeField_.getEditorComponent().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Passes the new type code, or -1 when nothing is selected, so the expression kind
                // follows the chosen type.
                VExpressionFieldMetaDataEditorPanel.this.typeChanged(getCurrentType());
            }
        });
		
		//Metadata class
		metaDataLabel_.setText(VUtilityFunctions.getHtmlInitString() + "Metadata class name:");
		metaDataClassNameLabel_.setText("class");
		
		//Organizing labels

		add(identifierLabel_, new GridBagConstraints(0, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		add(typeLabel_, new GridBagConstraints(0, 3, 1, 1, 0d, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        // A component with its own label spans all three columns; otherwise its label goes to
        // column 0 and the component to columns 1 and 2.
        if(expressionComponent_.isWithLabel())
            add(expressionComponent_, new GridBagConstraints(0, 4, 3, 1, 0d, 0d,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        else {
            add(expressionComponent_.getExpressionLabel(), new GridBagConstraints(0, 4, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            add(expressionComponent_, new GridBagConstraints(1, 4, 2, 1, 0d, 0d,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        }
		add(descriptionLabel_, new GridBagConstraints(0, 5, 1, 1, 0d, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		add(classLabel_, new GridBagConstraints(0, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		add(classNameLabel_, new GridBagConstraints(1, 1, 2, 1, 0d, 0d, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		
		//Organizing editors
		add(identifierField_, new GridBagConstraints(1, 2, 2, 1, 1d, 0d, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		add(descriptionField_, new GridBagConstraints(1, 5, 2, 1, 0d, 0d, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		add(frontendCheckBox_, new GridBagConstraints(1, 6, 2, 1, 0d, 0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(typeField_.getEditorComponent(), new GridBagConstraints(1, 3, 2, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));		
		
		//Organizing labels and editor for metadata class
		add(metaDataLabel_, new GridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		add(metaDataClassNameLabel_, new GridBagConstraints(1, 0, 2, 1, 0d, 0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
	}

	protected VSelectedValueComponentEditor createTypeField() {
	    return new VSelectedValueComponentEditor();
	}
	
	/**
	 * Resolves the named class, looks up its metadata class in the registry and calls
	 * getTypeDescription on it reflectively for the tooltip. Without that method the metadata
	 * class name is used; a null target means the method must be static, and any other exception
	 * is logged while the default description is kept. The label shows the class name in bold
	 * whatever happens.
	 */
	protected void updateFieldMetaDataDescription(Object className)
	{
	    String description = DEFAULT_DESCRIPTION;
	    try
	    {
			Class currentClass = Class.forName(className.toString());
	        Class metadataClass = FieldTypesRegistry.getInstance().getFieldMetaDataClassForField(currentClass);
	        if(metadataClass != null) {
	            try {
                    java.lang.reflect.Method typeDescrMethod = metadataClass.getMethod(GET_TYPE_DESCRIPTION_METHOD, NO_PARAMETER_TYPES);
                    description = (String)typeDescrMethod.invoke(null, NO_ARGUMENTS);
                }
                catch (NoSuchMethodException e) {
                    description = metadataClass.getName();
                }
	        }
	    }
	    catch (Exception ex)
	    {
            GlobalSystem.getLogFacility().error().write(ex.getMessage());
	    }
	    metaDataClassNameLabel_.setText(VUtilityFunctions.getHtmlInitString() + "<b>" + className);
	    metaDataClassNameLabel_.setToolTipText(VUtilityFunctions.getHtmlInitString() + description);
	}
    
    protected int getCurrentType()
    {
        // Returns -1 when no type is selected; otherwise maps the selected name back to its type
        // code.
        return isTypeSelected() ? Value.convertType(typeField_.getValue().toString()) : -1;
    }
    
    protected boolean isTypeSelected() {
        return typeField_ != null && typeField_.getValue() != null;
    }

    /**
     * Checks identifier, type and expression in that order and reports only the first failure; the
     * expression check is skipped while the expression component is hidden. Returns true only when
     * every check passes.
     */
    public boolean isValidData() {
        String errorString = null;
        Component componentToGetFocus = null;
		if (identifierField_.getText().trim().length() == 0) {
    		errorString = "Identifier cannot be empty";
    		componentToGetFocus = identifierField_;
    	} else if(typeField_.getValue().toString().length() == 0) {
    		errorString = "Type is not specified.";
    		componentToGetFocus = typeField_.getEditorComponent();
    	} else if(expressionComponent_.isVisible() && (expressionComponent_.getText().trim().length() == 0)) {
    		errorString = "Expression is empty.";
    		componentToGetFocus = expressionComponent_;
    	}
        
    	if(errorString != null) {
            JOptionPane.showMessageDialog(this, errorString,
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    	
    	// Focus is requested after the modal message dialog has closed, so it lands on the
    	// offending editor.
    	if(componentToGetFocus != null) {
    		componentToGetFocus.requestFocus();
        }
    	
        return errorString == null;
    }
    
    protected void typeChanged(int newType)
    {
        // type code 11 is the boolean type
        expressionComponent_.setIsBoolean(newType == 11);
        // setIsBoolean already rebinds the expression; renewExpression then replaces it with one
        // built for the exact type code.
        renewExpression();
    }
    
    protected IFieldsMetaData getFieldsMetaData()
    {
        return this.expressionComponent_.getFieldsMetaData();
    }
    
    /**
     * Does nothing while no type is selected. If createExpression throws ExprException, the
     * current expression and text stay as they were.
     */
    protected void renewExpression()
    {
        if(!isTypeSelected())
            return;
        try
        {
            String expr = expressionComponent_.getText();
            // Built from empty source so only the kind and metadata are set; the saved text is
            // restored on the next line.
            expressionComponent_.setExpression(UtilityFunctions.createExpression("",getCurrentType(), getFieldsMetaData()));
            expressionComponent_.setText(expr);
        }
        catch (ExprException e)
        {
        }
    }
}
