/*
 * Lets the user pick a custom implementation class name for one implementation type and edit the
 * parameter and advanced parameters that go with it. When the defaulter registry is initialized
 * and lists classes for the type, the class is chosen in an editable VComboBox whose entries show
 * their descriptions; otherwise a plain text field is used. Edits to the class text, from caret
 * events or combo actions, run onImplTextChanged. That method either rebuilds the param and
 * advanced-param editors from the matching registry info, or puts the previous text back when the
 * current advanced params fail validation. Each editor sits in its own sub-panel and is swapped
 * out there.
 */
package com.zalrizo.view.defaulting;

import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterCustomImplementationRegistry;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo;
import com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo.Type;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.ViewSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

public class VDefaulterCustomImplEditorPanel extends JPanel implements IVValidateable {
    private static final long serialVersionUID = 1L;
	
	/**
	 * Default label and border texts used by the constructors that take no texts; the advanced
	 * title is placed in a titled border.
	 */
	public static String DFLT_IMPL_CLASS_TEXT = "Implementation class: ";  
	public static String DFLT_PARAM_TEXT = "Parameter: ";  
	public static String DFLT_ADV_PARAM_TEXT = " Advanced Parameters ";
	
    private IFieldsMetaData fieldsMetaData;
    private Type implType;

    private JComponent implComponent;
    private JTextComponent implTextField;
    
    /**
     * Last class name applied to the editors. It starts as an empty string, so an initially empty
     * field does not cause a rebuild. The text reverts to it when a change is refused.
     */
    private Object lastImplValue = "";
    /**
     * Maps registry class names to their infos. It stays null when the registry is not
     * initialized, so every lookup checks for null.
     */
    private Map<String, IDefaulterCustomImplementationInfo> implInfosByClassName;
    
    private String implClassLabelText;
    private String paramLabelText;
    private String advancedParamsTitle;
    
    private JLabel paramLabel; 
    private Border advancedParamsBorder;
    
    private JPanel paramPanel;
    private JPanel advancedParamsPanel;

    private IDefaulterCustomImplParamEditor paramEditor;
    private IDefaulterCustomImplAdvancedParamsEditor advancedParamsEditor;
    
    /**
     * Values captured by the setters and by applyImplInfo; the getters read from the editors, not
     * from these fields.
     */
    private String param;
    private XMLData advancedParams;
	/**
	 * Non-null after a class change was refused. While it is set, every further non-empty change
	 * is also reverted, until the text field loses focus and clears it.
	 */
	private Object selectedInfo = null;
	private boolean showAdvancedParams = true;
    
    public VDefaulterCustomImplEditorPanel(IFieldsMetaData fieldsMetaData, Type implType) {
    	this(fieldsMetaData, implType, DFLT_IMPL_CLASS_TEXT, DFLT_PARAM_TEXT, DFLT_ADV_PARAM_TEXT);
    }    
    
    public VDefaulterCustomImplEditorPanel(
    						IFieldsMetaData fieldsMetaData, 
    						Type implType,
    						String implLabelText,
    						String paramLabelText,
    						String advancedParamsLabelText) {
    	this(fieldsMetaData, implType, implLabelText, paramLabelText, advancedParamsLabelText, true);
    }
    
    public VDefaulterCustomImplEditorPanel(
			IFieldsMetaData fieldsMetaData, 
			Type implType,
			String implLabelText,
			String paramLabelText,
			String advancedParamsLabelText,
			boolean showAdvancedParams) {
        // The texts and the flag are stored before preparePanel, which reads them to build the
        // components.
        this.fieldsMetaData = fieldsMetaData;
        this.implType = implType;
    	this.implClassLabelText = implLabelText;
    	this.paramLabelText = paramLabelText;
    	this.advancedParamsTitle = advancedParamsLabelText;
    	this.showAdvancedParams = showAdvancedParams;
    	
    	preparePanel();    	
    }
    /** 
     * Validation
     */
    @Override
    public boolean isValidData() {
    	// Empty means neither the trimmed text nor a combo selection names a class.
    	if (getImplClassName().length() == 0) {
            JOptionPane.showMessageDialog(this, "Field \"Implementation Class\" cannot be empty.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;    		
    	}
    	
    	return validateAdvancedParams();
    }
    
    
    public void setImplClassName(String className) {
    	// Param and advanced params are cleared first, so the editors hold no values of the
    	// previous class when the class text changes.
    	setParam(null);
    	setAdvancedParams(null);
    	setImplText(className);
    }
    
    /** 
     * Implementation Class Accessors
     */
    public String getImplClassName() {
    	// Trimmed, so whitespace-only text counts as empty. For a combo box the editor text wins,
    	// and the selected item is used only when that text is empty.
    	String className = implTextField.getText().trim();
    	if (className.isEmpty() && implComponent instanceof VComboBox) {
    		Object selectedItem = ((VComboBox<?>) implComponent).getSelectedItem(); 
    		className = selectedItem != null ? selectedItem.toString() : "";
    	}
    	
    	return className;
    }
    
    /**
     * Param value mutators
     * @param param
     */
    public void setParam(String param) {
        this.param = param;
        if (paramEditor != null) {
            paramEditor.setParam(param);
        }
    }
    
    public String getParam() {
    	String param = null;
        if (paramEditor != null) {
            param = paramEditor.getParam();
        }
        // Empty strings become null: "" gives null, "x" stays "x", and a missing editor gives
        // null.
        return param == null || param.length() > 0 ? param : null;
    }
    
    /**
     * Advanced Param value mutators
     * @param advancedParams
     */
    public void setAdvancedParams(XMLData advancedParams) {
        
        this.advancedParams = advancedParams;
        if (advancedParamsEditor != null) {
            advancedParamsEditor.setAdvancedParams(advancedParams);
        }
    }
    
    public XMLData getAdvancedParams() {
        // No editor exists when the class's info gave an empty editor class name, and then the
        // result is null.
        if (advancedParamsEditor != null) {
            return advancedParamsEditor.getAdvancedParams();
        }
        return null;
    }
    
    
    public boolean isShowAdvancedParamsEditor() {
		return showAdvancedParams;
	}
    
	/**
	 * applyImplInfo keeps the panel hidden while this flag is off.
	 */
	public void setShowAdvancedParamsEditor(boolean showAdvancedParams) {
		this.showAdvancedParams = showAdvancedParams;
		if (advancedParamsPanel != null) {
			advancedParamsPanel.setVisible(showAdvancedParams);
		}
	}

    private void setImplText(String className) {
        // A combo box takes the name as its selection, which lets its action listener see the
        // change; a plain field takes it as text.
        if (implComponent instanceof VComboBox) {
        	((VComboBox<?>) implComponent).setSelectedItem(className);
        } else {
            implTextField.setText(className);        	
        }	
    }
    
    private boolean validateAdvancedParams() {
    	boolean paramsValid = true;
    	
        // With no advanced editor there is nothing to check, so the result stays true.
        if (advancedParamsEditor != null) {
            try {
            	paramsValid = advancedParamsEditor.isValidData();
			} catch (DefaulterException  e) {
	            // A DefaulterException counts as invalid, and its message is shown to the user.
	            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	            paramsValid = false;
			}
        }
        
        return paramsValid;        
    }
    
	protected void preparePanel() {
		// Without an initialized registry, both implInfosByClassName and implTextField stay null,
		// so the text-field branch below is taken.
		if (DefaulterCustomImplementationRegistry.isInitialized()) {
			IDefaulterCustomImplementationInfo[] customImplInfos =
				DefaulterCustomImplementationRegistry.getInstance().getCustomImplementationInfos(implType);

			implInfosByClassName = new HashMap<>();

			// An empty info list also falls through to the plain text field.
			if (customImplInfos.length > 0) {
    			implComponent = new VComboBox<Object>(true);
    			// The combo's editor component is kept as implTextField, so the caret and focus
    			// listeners below work the same for both layouts.
    			implTextField = (JTextComponent) ((VComboBox<?>) implComponent).getEditor().getEditorComponent();
    			
    			for(int i = 0; i < customImplInfos.length; i++) {
    				((VComboBox) implComponent).addItem(customImplInfos[i].getClassName());
    				// Duplicate class names add two combo entries, but the map keeps only the last
    				// info.
    				implInfosByClassName.put(customImplInfos[i].getClassName(), customImplInfos[i]);
    			}
    			
    			((VComboBox<?>) implComponent).setSelectedItem(null);
    			((VComboBox<?>) implComponent).setRenderer(new DefaultListCellRenderer() {

					private static final long serialVersionUID = 1L;

					@Override
					public Component getListCellRendererComponent(JList<?> list, Object value,
							int index, boolean isSelected, boolean cellHasFocus) {

						Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
						
						// Appends a non-blank description to the shown name. For example, class
						// "a.B" with description "Sums" shows as "a.B (Sums)". Values missing from
						// the map are shown unchanged.
						IDefaulterCustomImplementationInfo implInfo = implInfosByClassName.get((String) value);
						String desctription = implInfo != null ? implInfo.getDescription() : null;
						
						if (desctription != null && desctription.trim().length() > 0) {
							setText(getText() + " (" + desctription + ")");
						}
						
						return comp;
					}
				});
    			
    			((VComboBox<?>) implComponent).setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
    			((VComboBox<?>) implComponent).addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Picking from the list fires an action event, which reaches the same
						// handler as typing does.
						onImplTextChanged();
					}
				});
    		}
    	}    

        // Either there is no registry or it has no infos, so a 50-column text field serves as both
        // the component and its text.
        if (implTextField == null) {
	        implTextField = new JTextField(50); 
	        implComponent = implTextField;
        }
        
        // Caret updates fire on each edit or caret move; onImplTextChanged ignores the ones that
        // leave the class name unchanged.
        implTextField.addCaretListener(new CaretListener() {

            @Override
            public void caretUpdate(CaretEvent e) {
                onImplTextChanged();
            }
        });
        
        implTextField.addFocusListener(new FocusAdapter() {
        	@Override
        	public void focusLost(FocusEvent e) {
        		// Losing focus ends the lock set by a refused change, so the next edit is checked
        		// again.
        		clearSelectedInfo();
        	}
			
		});
        
        paramLabel = new JLabel(paramLabelText);
        
		advancedParamsBorder = BorderFactory.createCompoundBorder(
            	BorderFactory.createTitledBorder(advancedParamsTitle),
            	BorderFactory.createEmptyBorder(0, 5, 5, 5));
        
        
        paramPanel = new JPanel(new BorderLayout());
        advancedParamsPanel = new JPanel(new BorderLayout());
        
        // Both editors start as the defaults that a null class name gives, before any class is
        // chosen.
        paramEditor = createParamEditor(null);
        paramPanel.add(paramEditor.getEditorComponent(), BorderLayout.CENTER);
        
        advancedParamsEditor = createAdvancedParamsEditor(null);
        advancedParamsPanel.add(advancedParamsEditor.getEditorComponent(), BorderLayout.CENTER);
        
        advancedParamsPanel.setBorder(advancedParamsBorder);
        advancedParamsPanel.setVisible(showAdvancedParams);
        
        // Row 0 holds the class label and chooser, and row 1 the param label and editor. Row 2
        // holds the advanced panel across all four columns. Only that panel has vertical weight,
        // so it takes any extra height.
        setLayout(new GridBagLayout());
        
        add(new JLabel(implClassLabelText), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
        									GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        
        add(implComponent, new GridBagConstraints(1, 0, 3, 1, 1, 0, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

        add(paramLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        add(paramPanel, new GridBagConstraints(1, 1, 3, 1, 1, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        
        add(advancedParamsPanel, new GridBagConstraints(0, 2, 4, 3, 1, 1, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    }
    
    // Disabled while the previous implementation text is being restored
    private boolean listenForChanges = true;
    /**
     * Say "a.A" is applied and the advanced editor reports invalid data. Typing "a.B" then reverts
     * the text to "a.A" and sets selectedInfo. Until focus is lost, any other non-empty name is
     * reverted too, while clearing the field is always applied.
     */
    private void onImplTextChanged() {
    	if (listenForChanges) {
        	String implClassName = getImplClassName();
        	
        	// Compared with the last applied name, so repeated caret events with the same text do
        	// nothing.
        	if(DefaultEqualComparator.getInstance().isEqual(lastImplValue, implClassName)) return;

        	if (implClassName == null || implClassName.toString().length() == 0 || !(hasSelectedInfo() || !validateAdvancedParams())) {
        		// Names not in the registry, or no registry at all, give a null info and so the
        		// default editors.
        		applyImplInfo(implInfosByClassName != null ? implInfosByClassName.get(implClassName) : null);
        		lastImplValue = implClassName;
        	} else {
        		// Listening is off while the old text is restored, so the events caused by the
        		// restore do not re-enter this method.
        		listenForChanges = false;
        		setImplText(lastImplValue.toString());
        		listenForChanges = true;
				setSelectedInfo(lastImplValue);
        	}
    	}
    }

	private void setSelectedInfo(Object lastImplValue) {
		selectedInfo = lastImplValue;
	}

	private boolean hasSelectedInfo() {
		return selectedInfo != null;
	}
	
	private void clearSelectedInfo() {
		selectedInfo = null;
	}
	
	/**
	 * A null info gives the default editors. An empty editor class name gives no editor and hides
	 * its panel. The advanced params panel also stays hidden while showAdvancedParams is off.
	 * Current values are carried into the new editors.
	 */
	private void applyImplInfo(IDefaulterCustomImplementationInfo implInfo) {
    	String paramEditorClassName = implInfo != null ? implInfo.getParameterEditorClassName() : null;
    	String advancedParamEditorClassName = implInfo != null ? implInfo.getAdvancedParametersEditorClassName() : null;
        // Values are read from the old editors before those are removed. With no param editor, the
        // param becomes an empty string.
        param = paramEditor != null ? paramEditor.getParam() : "";
    	
        if (paramEditor != null) {
        	paramPanel.remove(paramEditor.getEditorComponent());
        }
    	
        paramEditor = createParamEditor(paramEditorClassName);
    	// A null editor, from an empty editor class name, hides both the param label and its
    	// panel.
    	paramPanel.setVisible(paramEditor != null);
    	paramLabel.setVisible(paramEditor != null);
        
        if (paramPanel.isVisible()) {
            paramEditor.setParam(param);
        	paramPanel.add(paramEditor.getEditorComponent(), BorderLayout.CENTER);
        }
        
        // The container is revalidated and repainted because its child was removed and replaced
        // after layout.
        paramPanel.revalidate();
        paramPanel.repaint();
        
        advancedParams = advancedParamsEditor != null ? advancedParamsEditor.getAdvancedParams() : null;
        if (advancedParamsEditor != null) {
        	advancedParamsPanel.remove(advancedParamsEditor.getEditorComponent());
        }
        
        advancedParamsEditor = createAdvancedParamsEditor(advancedParamEditorClassName);
        
        advancedParamsPanel.setVisible(showAdvancedParams && advancedParamsEditor != null);
        if (advancedParamsEditor != null) {
        	try {
        		// A failed initialize shows and logs the error, then falls back to the default
        		// editor, which is used without initialize.
        		advancedParamsEditor.initialize(fieldsMetaData);
			} catch (DefaulterException e) {
				VMessagingFacility.showErrorMessageEDT(this, "Could not initialize custom param editor.\n" + e.getMessage());
                ViewSystem.getLogFacility().error().write(e);
                advancedParamsEditor = new VDefaulterCustomImplDefaultAdvancedParamsEditor();
			}
        	
        	// The captured advanced params go to the new editor whether it was created as asked or
        	// fell back.
        	advancedParamsEditor.setAdvancedParams(advancedParams);
        	advancedParamsPanel.add(advancedParamsEditor.getEditorComponent(), BorderLayout.CENTER);
        }
        advancedParamsPanel.revalidate();
        advancedParamsPanel.repaint();
    }

	/**
	 * A null name gives the default editor, and an empty name gives null, meaning no editor. Any
	 * other name is instantiated by reflection. Instantiation failures and objects of the wrong
	 * type both show an error and fall back to the default editor.
	 */
	private IDefaulterCustomImplParamEditor createParamEditor(String paramEditorClassName) {
		IDefaulterCustomImplParamEditor paramEditor = null;
		
		if(paramEditorClassName == null) {
			paramEditor = new VDefaulterCustomImplDefaultParamEditor();
		} else {
			if (!paramEditorClassName.isEmpty()) {
	    		Object newEditorObject = null;
	    		try {
	    			newEditorObject = UtilityFunctions.instantiateObject(paramEditorClassName);
	    		} catch(Exception e) {
	                VMessagingFacility.showErrorMessageEDT(this, "Could not instantiate custom param editor.\n" + e.getMessage());
	                GlobalSystem.getLogFacility().error().write(e);
	                newEditorObject = new VDefaulterCustomImplDefaultParamEditor();
	    		}
	    		
				if (newEditorObject instanceof IDefaulterCustomImplParamEditor) {
					paramEditor = (IDefaulterCustomImplParamEditor) newEditorObject;
				} else {
					VMessagingFacility.showErrorMessageEDT(this, "Could not instantiate custom param editor.\n It should be an instance of IDefaulterCustomImplParamEditor");
					paramEditor = new VDefaulterCustomImplDefaultParamEditor();
				}
			}
		}
		
		return paramEditor;
	}
	
	/**
	 * Same rules as createParamEditor: null gives the default, empty gives null, and failures or
	 * wrong types fall back to the default advanced editor.
	 */
	private IDefaulterCustomImplAdvancedParamsEditor createAdvancedParamsEditor(String advancedParamsEditorClassName) {
		IDefaulterCustomImplAdvancedParamsEditor advancedParamsEditor = null;
		
		if(advancedParamsEditorClassName == null) {
			advancedParamsEditor = new VDefaulterCustomImplDefaultAdvancedParamsEditor();
		} else {
			if (!advancedParamsEditorClassName.isEmpty()) {
	    		Object newEditorObject = null;
	    		try {
	    			newEditorObject = UtilityFunctions.instantiateObject(advancedParamsEditorClassName);
	    		} catch(Exception e) {
	                VMessagingFacility.showErrorMessageEDT(this, "Could not instantiate custom advanced params editor.\n" + e.getMessage());
	                GlobalSystem.getLogFacility().error().write(e);
	                newEditorObject = new VDefaulterCustomImplDefaultAdvancedParamsEditor();
	    		}
	    		
				if (newEditorObject instanceof IDefaulterCustomImplAdvancedParamsEditor) {
					advancedParamsEditor = (IDefaulterCustomImplAdvancedParamsEditor) newEditorObject;
				} else {
					VMessagingFacility.showErrorMessageEDT(this, "Could not instantiate custom advanced editor.\n It should be an instance of IDefaulterCustomImplAdvancedParamsEditor");
					advancedParamsEditor = new VDefaulterCustomImplDefaultAdvancedParamsEditor();
				}
			}
		}
		
		return advancedParamsEditor;
	}
}
