/*
 * An advanced engine-property editor with two tabs: a local bind address, set as either the
 * default or a typed address, and server-socket parameters. The address is stored in the
 * "serverAddress" property. Loading, saving, clearing, settings and checks for the socket
 * parameters are passed to ELTVServerSocketPropEditor. When performCheck fails it stores the
 * failing component in currentEditor_, and the next requestFocus switches to that component's tab,
 * focuses it and clears the field.
 */
package com.zalrizo.eltrader.view.engine.config.editors.engine;

import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.eltrader.view.engine.config.editors.socket.ELTVServerSocketPropEditor;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.VSelectDefaultOrSpecifyPanel;
import com.zalrizo.view.config.advanced.IAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.advanced.VDefaultAdvancedConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class ELTVAdvancedEnginePropEditor extends
		VDefaultAdvancedConfigElementEditor{
	
	private static final long serialVersionUID = 1L;
	
	protected static final String LOCAL_BIND_PARAMETERS_TAB_TITLE = " Bind Parameters ";
	protected static final String SOCKET_PARAMETERS_TAB_TITLE = " Socket Parameters ";
	
	protected JTabbedPane tabbedPane_ = new JTabbedPane();
	
	protected ELTVServerSocketPropEditor socketParametersEditor_;
	
	protected JPanel bindParametersPanel_ = new JPanel();
	
	protected VSelectDefaultOrSpecifyPanel localAddressPanel_ = new VSelectDefaultOrSpecifyPanel();
	
	/**
	 * Set only by a failed performCheck and reset to null once requestFocus has used it.
	 */
	protected JComponent currentEditor_ = null;
	
	public ELTVAdvancedEnginePropEditor(IAdvancedModeConfigElementEditor editor, boolean editable){
		super(editor, editable);
		// initialize creates socketParametersEditor_, so every delegating method depends on it
		// having run.
		initialize();
		setPreferredSize(new Dimension(650,400));
	}
	
	public void fillConfigElement(ConfigElement element) {
		socketParametersEditor_.fillConfigElement(element);
		// The value stays "" when the default option is chosen, and "" is also the default passed
		// for comparison.
		String s = "";
		if(localAddressPanel_.getSpecifyRadioButton().isSelected()){
			s = ((JTextField)localAddressPanel_.getSpecifyEditorComponent()).getText().trim();
		}
		element.setPropStringValueIfNotEqualToDefault("serverAddress", s, "");
	}

	public void setConfigElement(ConfigElement element) {
		String oldValue = element.getPropStringValue("serverAddress", "");
		// A non-blank value selects Specify; the text field gets the raw value either way, so it
		// is kept if the user later switches to Specify.
		if(!oldValue.trim().isEmpty()){
			localAddressPanel_.getSpecifyRadioButton().setSelected(true);			
		}else{
			localAddressPanel_.getDefaultRadioButton().setSelected(true);
		}
		((JTextField)localAddressPanel_.getSpecifyEditorComponent()).setText(oldValue);
		socketParametersEditor_.setConfigElement(element);
	}
	
	public void restoreSettings(Object settings){
		socketParametersEditor_.restoreSettings(settings);
	}
	
	public void saveSettings(Object settings){
		socketParametersEditor_.saveSettings(settings);
	}

	public void clearConfigElement(ConfigElement element) {
		// Clears the socket properties, then the bind address that fillConfigElement writes.
		socketParametersEditor_.clearCongifElement(element);
		element.clearProp("serverAddress");
	}
	
	public void setSocketFactoryDataProvider(ISocketFactoryDataProvider p){
		socketParametersEditor_.setSocketFactoryDataProvider(p);
	}
	
	public void requestFocus() {
		super.requestFocus();
		if(currentEditor_ != null){
			if(!currentEditor_.isShowing()){
				// The failing component may be on a hidden tab, so the tab that contains it is
				// selected before focusing.
				Component c = ELTEngineConfigUtil.getParentTabForComponent(tabbedPane_, currentEditor_);
				if(c != null){
					tabbedPane_.setSelectedComponent(c);
				}
			}
			currentEditor_.requestFocus();
			currentEditor_ = null;
		}
	}

	public boolean performCheck() {
		if(localAddressPanel_.getSpecifyRadioButton().isSelected()){
			// An address made only of spaces counts as empty, matching the trim in
			// fillConfigElement.
			if(((JTextField)localAddressPanel_.getSpecifyEditorComponent()).getText().trim().isEmpty()){
				String errorMessage = "Local Bind Address is required";
				JOptionPane.showMessageDialog(this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
				currentEditor_ = localAddressPanel_;
				return false;
			}
		}
		// The socket parameters are checked only after the bind address passes, so only one error
		// is reported at a time.
		if(!socketParametersEditor_.performCheck()){
			currentEditor_ = socketParametersEditor_;
			return false;
		}
		return true;
	}
	
    private void initialize()
    {        
        localAddressPanel_.setEditable(isEditable());
        localAddressPanel_.setTitleBorderText(" Local Bind Address ");
        bindParametersPanel_.setLayout(new BorderLayout());
        bindParametersPanel_.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        bindParametersPanel_.add(localAddressPanel_, BorderLayout.NORTH);
        // Uses the inherited editable_ flag, the same value that isEditable() gives to the address
        // panel above.
        socketParametersEditor_ = new ELTVServerSocketPropEditor(editable_, ELTVServerSocketPropEditor.MODE_SERVER_ENGINE);
        socketParametersEditor_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        tabbedPane_.setTabPlacement(JTabbedPane.TOP);
        tabbedPane_.addTab(LOCAL_BIND_PARAMETERS_TAB_TITLE, bindParametersPanel_);
        tabbedPane_.addTab(SOCKET_PARAMETERS_TAB_TITLE, null, socketParametersEditor_, "Parameters for server socket");        
        setLayout(new BorderLayout());
        add(tabbedPane_, BorderLayout.CENTER);
    }
}
