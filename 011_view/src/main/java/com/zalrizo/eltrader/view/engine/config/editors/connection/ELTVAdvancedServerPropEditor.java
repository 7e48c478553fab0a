/*
 * Edits a server configuration element's local bind address, local bind port and socket
 * parameters, shown on two tabs. The address and the port each use a panel that offers either a
 * default or a user-specified value. The embedded client socket editor receives every config,
 * fill, settings and socket factory call, so socket properties are never handled here directly.
 * When performCheck fails, it remembers the panel at fault, and the next requestFocus switches to
 * that panel's tab if needed and focuses it. The constructor must run buildLayout first, because
 * socketPropEditor_ is only created there.
 */
package com.zalrizo.eltrader.view.engine.config.editors.connection;

import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.eltrader.view.engine.config.editors.socket.ELTVClientSocketPropEditor;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.VSelectDefaultOrSpecifyPanel;
import com.zalrizo.view.config.advanced.IAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.advanced.VDefaultAdvancedConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Swing component to edit advanced server properties: the local bind
 * address and port, and the socket parameters.
 */
public class ELTVAdvancedServerPropEditor extends VDefaultAdvancedConfigElementEditor
{
    private static final long serialVersionUID = 1L;

    
    protected static final String LOCAL_BIND_PARAMETERS_TAB_TITLE = " Bind Parameters ";
    protected static final String SOCKET_PARAMETERS_TAB_TITLE = " Socket Parameters ";

    
    protected JTabbedPane tabbedPane_ = new JTabbedPane();
    protected JPanel localBindParametersPanel_ = new JPanel();
    protected JTextField localPortField_ = new JTextField();
    protected JPanel upperBindParametersPanel_ = new JPanel();
    /**
     * Created in buildLayout rather than at declaration, so it stays null until the constructor
     * has built the layout; every delegating method relies on that.
     */
    protected ELTVClientSocketPropEditor socketPropEditor_;
    protected VSelectDefaultOrSpecifyPanel localAddressPanel_ = new VSelectDefaultOrSpecifyPanel();
    protected VSelectDefaultOrSpecifyPanel localPortPanel_ = new VSelectDefaultOrSpecifyPanel();
    /**
     * Set by a failed performCheck to the panel that needs attention, then used once and reset to
     * null by requestFocus.
     */
    protected JComponent currentEditor_ = null;
    
    
    public ELTVAdvancedServerPropEditor(IAdvancedModeConfigElementEditor spawner, boolean editable)
    {
        super(spawner, editable);
        buildLayout();
        setPreferredSize(new Dimension(700, 500));
    }

        
    @Override
    public boolean performCheck()
    {
        // The address counts as missing only when "specify" is chosen and its text is blank after
        // trimming; with the default chosen, an empty field passes.
        if (localAddressPanel_.getSpecifyRadioButton().isSelected()
                && ((JTextField)localAddressPanel_.getSpecifyEditorComponent()).getText().trim().isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Local Bind Address is required", "Error",
                JOptionPane.ERROR_MESSAGE);
            // Remembered so that the next requestFocus can bring the user to the panel at fault.
            currentEditor_ = localAddressPanel_;
            return false;
        }
        
        // Unlike the address, the port text is not trimmed here, so only a truly empty string
        // fails this test.
        if (localPortPanel_.getSpecifyRadioButton().isSelected() 
                && localPortField_.getText().isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Local Bind Port is required", "Error",
                    JOptionPane.ERROR_MESSAGE);
            currentEditor_ = localPortPanel_;
            return false;
        }
        
            
        return true;
    }
    
        
    @Override
    public void fillConfigElement(ConfigElement element)
    {
        // Socket properties are written first, then each bind property is either set or cleared,
        // so choosing the default removes any value stored earlier.
        socketPropEditor_.fillConfigElement(element);
        
        if (localAddressPanel_.getSpecifyRadioButton().isSelected())
            element.setPropStringValue("clientLocalAddress", 
                    ((JTextField)localAddressPanel_.getSpecifyEditorComponent()).getText().trim());
        else
            element.clearProp("clientLocalAddress");
        if (localPortPanel_.getSpecifyRadioButton().isSelected())
            element.setPropStringValue("clientLocalPort", localPortField_.getText());
        else
            element.clearProp("clientLocalPort");
    }
    
        
    @Override
    public void setTemplateElement(ConfigElement element)
    {      
        // A template element is loaded exactly like a regular one.
        setConfigElement(element);
    }
    
    
    @Override
    public void setConfigElement(ConfigElement element)
    {
        // A missing address reads as "", and only a non-blank value selects "specify". The text is
        // copied into the field in either case.
        String propValue = element.getPropStringValue("clientLocalAddress", "");
        if (propValue.trim().length() > 0) localAddressPanel_.getSpecifyRadioButton().setSelected(true);
        else localAddressPanel_.getDefaultRadioButton().setSelected(true);
        ((JTextField)localAddressPanel_.getSpecifyEditorComponent()).setText(propValue);
        // A null default tells an absent port apart from a present one, so any stored value, even
        // "", selects "specify". When absent, the default is chosen and the field shows "0".
        propValue = element.getPropStringValue("clientLocalPort", null);
        if (propValue != null)
        {
            localPortPanel_.getSpecifyRadioButton().setSelected(true);
            localPortField_.setText(propValue);
        }
        else
        {
            localPortPanel_.getDefaultRadioButton().setSelected(true);
            localPortField_.setText(String.valueOf(0));
        }
        
        socketPropEditor_.setConfigElement(element);
    }

        
    /**
     * Saving and restoring settings go only to the socket editor; the bind fields take no part in
     * them.
     */
    public void restoreSettings(Object object)
    {
        socketPropEditor_.restoreSettings(object);
    }

        
    public void saveSettings(Object object)
    {
        socketPropEditor_.saveSettings(object);
    }
    

    public void setSocketFactoryDataProvider(ISocketFactoryDataProvider provider)
    {
        socketPropEditor_.setSocketFactoryDataProvider(provider);
    }

    
    @Override
    public void requestFocus()
    {
        super.requestFocus();
        
        if (currentEditor_ != null)
        {
            // An editor on an unselected tab is not showing, so the tab containing it is looked up
            // and selected before focus is requested. A null result leaves the current tab as it
            // is.
            if (!currentEditor_.isShowing())
            {
                Component parentTab = ELTEngineConfigUtil.getParentTabForComponent(
                        tabbedPane_, currentEditor_);
                if (parentTab != null)
                    tabbedPane_.setSelectedComponent(parentTab);
            }
            currentEditor_.requestFocus();
            // Cleared so that later, unrelated focus requests do not jump back to this editor.
            currentEditor_ = null;
        }
    }

    
    private void buildLayout()
    {
        localPortField_.setColumns(6);
        localAddressPanel_.setEditable(isEditable());
        localAddressPanel_.setTitleBorderText(" Local Bind Address ");
        localPortPanel_.setEditable(isEditable());
        localPortPanel_.setTitleBorderText(" Local Bind Port ");
        // Only the port panel gets an explicit editor; the address panel's own specify component
        // is cast to JTextField by the other methods.
        localPortPanel_.setSpecifyEditorComponent(localPortField_);
        
        // One row with two columns and a 5-pixel horizontal gap: address on the left, port on the
        // right.
        upperBindParametersPanel_.setLayout(new GridLayout(1, 2, 5, 0));
        upperBindParametersPanel_.add(localAddressPanel_);
        upperBindParametersPanel_.add(localPortPanel_);
        
        localBindParametersPanel_.setLayout(new BorderLayout());
        localBindParametersPanel_.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        // Placing the row at NORTH keeps it at its preferred height instead of stretching it over
        // the whole tab.
        localBindParametersPanel_.add(upperBindParametersPanel_, BorderLayout.NORTH);
        
        // Created with this editor's editable flag, so the socket tab is read-only exactly when
        // the bind fields are.
        socketPropEditor_ = new ELTVClientSocketPropEditor(isEditable(), 1);
        socketPropEditor_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        tabbedPane_.addTab(LOCAL_BIND_PARAMETERS_TAB_TITLE, localBindParametersPanel_);
        tabbedPane_.addTab(SOCKET_PARAMETERS_TAB_TITLE, socketPropEditor_);
        tabbedPane_.setTabPlacement(JTabbedPane.TOP);
        
        setLayout(new BorderLayout());
        add(tabbedPane_, BorderLayout.CENTER);
    }
}
