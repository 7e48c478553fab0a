/*
 * Keeps one lazily created window that shows an engine configuration panel, with its processes
 * editor hidden, above a Close button. Callers fetch the frame through getInstance and pass
 * configuration data in with setConfigData. The Close button fires the same window-closing event
 * as the title bar, so storeFrameBounds runs and the frame is hidden, not disposed.
 */
package com.zalrizo.eltrader.view.engine.view;

import com.zalrizo.eltrader.view.engine.config.ELTConfiguration;
import com.zalrizo.eltrader.view.engine.config.ELTVEngineConfigPanel;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class ELTVEngineNetworkViewFrame extends VSDIFrame {
    
    private static final long serialVersionUID = 1L;
    
    protected static final String HISTORY_KEY = ELTVEngineNetworkViewFrame.class.getName();
    
    private static final Dimension EMPTY_SIZE = new Dimension(0, 0);
    
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ELTVEngineNetworkViewFrame instance = null;

    protected ELTVEngineConfigPanel configPanel_;

    protected VEqualSizeButtonPanel buttonPanel_ =
        new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION, false);

    protected JButton closeButton_ = new JButton();
    
    protected ELTVEngineNetworkViewFrame() {
        super();
        
        prepareFrame();
        
        setIconImage(ViewSystem.getApplicationLogoImage());
        setTitle("Engine Network");
    }
    
    public static ELTVEngineNetworkViewFrame getInstance() {
        if (instance == null) {
            instance = new ELTVEngineNetworkViewFrame();
        }
        
        return instance;
    }
    
    public void setConfigData(XMLData systemConfigData, XMLData systemPermissionConfigData) {
        // Each call replaces the panel's configuration with a new ELTConfiguration whose last two
        // arguments are null.
        this.configPanel_.setConfiguration(new ELTConfiguration(systemConfigData, systemPermissionConfigData, null, null));
    }
    
    public void setVisible(boolean visible) {
    	// Packing happens only while the size is still 0 by 0, so any size set before the first
    	// showing is kept.
    	if (visible) {
    		// Size the frame to its contents if it has never been laid out
    		if (this.getSize().equals(ELTVEngineNetworkViewFrame.EMPTY_SIZE)) {
	            pack();
			}
    	}
        super.setVisible(visible);
    }

	public Dimension getDefaultSize() {
		return new Dimension(400, 300);
	}

    protected String getStorableKey() {
        return HISTORY_KEY;
    }

    protected void prepareFrame() {
        // Hiding rather than disposing lets getInstance return the same frame, with its panel,
        // after it has been closed.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        
        addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) {
            	storeFrameBounds();
            }
        });
        
        this.configPanel_ = new ELTVEngineConfigPanel(false);
        
        this.closeButton_.setText("Close");
        this.closeButton_.setMnemonic('C');
        this.closeButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {            	
                // Sending WINDOW_CLOSING through processWindowEvent runs the windowClosing
                // listener and the hide-on-close handling, exactly as a title-bar close would.
                ELTVEngineNetworkViewFrame.this.processWindowEvent(new WindowEvent(ELTVEngineNetworkViewFrame.this, 
                        WindowEvent.WINDOW_CLOSING));
            }
        });
        this.buttonPanel_.addButton(closeButton_);
        
        // This call must follow the panel's creation above, since configPanel_ is null before it.
        this.configPanel_.setProcessesEditorVisible(false);
        
        Container contentPane = getContentPane();
        ((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this.configPanel_, BorderLayout.CENTER);
        contentPane.add(this.buttonPanel_, BorderLayout.SOUTH);
        
    }

    protected boolean isNeedExit() {
        return true;
    }
}
