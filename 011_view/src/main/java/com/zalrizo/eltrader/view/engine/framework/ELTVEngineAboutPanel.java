package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VAboutPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * ELTVEngineAboutPanel is similar to <code>VAboutPanel</code>, except that
 * it shows only one copyright.<br>
 * <br>
 */
public class ELTVEngineAboutPanel extends VAboutPanel {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
     * First year shown in the default copyright notice.
     */
    protected static final String FIRST_COPYRIGHT_YEAR = "1996";
    
    /**
     * Creates an ELTVEngineAboutPanel.
     */
    public ELTVEngineAboutPanel() {
        super();
    }
    
    /**
     * Creates an ELTVEngineAboutPanel.
     * @param programName The program name.
     */
    public ELTVEngineAboutPanel(String programName) {
        setProgramName(programName);
    }
    
    /**
     * Set's program copyright(s).
     * @param copyrights The copyrights just to show. 
	 * Every copyright on the new line.
     */
    public void setCopyright(String[] copyrights) {
        if (copyrightComponent instanceof JLabel) {
            JLabel copyrightLabel = (JLabel)copyrightComponent;
            // An element of null clears the label text.
            copyrightLabel.setText(copyrights[0]);
        }
        else
            super.setCopyright(copyrights);
    }

    /**
     * Returns copyright component's text.
     * @return copyright text.
     */
    public String getCopyright() {
        if (copyrightComponent instanceof JLabel) {
            JLabel copyrightLabel = (JLabel)copyrightComponent;
            return copyrightLabel.getText();
        }
        else
            return super.getCopyright();
    }
    
    /**
     * Set's program version.
     * @param version The version just to show.
     */
    public void setVersion(String version) {
        // If the version component is not a JLabel, the version is dropped, since nothing is
        // passed to the superclass here.
        if (versionComponent instanceof JLabel) {
            JLabel versionLabel = (JLabel)versionComponent;
            // Two spaces follow the word; a null version shows as "Version  null".
            versionLabel.setText("Version  " + version);
        }
    }
    
    /**
     * Create's comonents : 
	 * mainBorderLayout, 
	 * commentPanel, 
	 * titleComponent, 
	 * copyrightComponent, 
	 * versionComponent
     */
    protected void createComponents() {
        mainBorderLayout	= new BorderLayout();
        commentPanel 		= new JPanel();
        
        titleComponent 		= createProgramNameComponent();
        copyrightComponent 	= createCopyrightComponent();
        versionComponent 	= createVersionComponent();
    } 
    
    /**
     * Setup's comonents : 
	 * mainBorderLayout, 
	 * commentPanel, 
	 * titleComponent, 
	 * copyrightComponent, 
	 * versionComponent
     */
    protected void setupComponents() {
        mainBorderLayout.setHgap(5);
        mainBorderLayout.setVgap(5);
        
        setLayout(mainBorderLayout);
        setBorder(getExternalBorder());
        
        GridBagLayout gl = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        commentPanel.setLayout(gl);
        
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0D;
        gc.insets = new Insets(0,0,0,0);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        
        commentPanel.add(titleComponent, gc);
        commentPanel.add(versionComponent, gc);
             
        JPanel blueLine = new JPanel();
        // Keeps the preferred width but fixes the height at 5 pixels, so the panel shows only as a
        // thin strip carrying the bottom border.
        blueLine.setPreferredSize(new Dimension((int)blueLine.getPreferredSize().getWidth(), 5));
        blueLine.setBorder(bottomLineBorder);
        commentPanel.add(blueLine, gc);
        
        commentPanel.add(copyrightComponent, gc);
        
        setPreferredSize(new Dimension(400,200));
        
        copyrightComponent.setBackground(getBackground());
        
        // SOUTH keeps the text block at the bottom of the 400x200 panel and leaves the space above
        // it empty.
        add(commentPanel, BorderLayout.SOUTH);
    }  
    
    /**
     * Creates version component.
     * @return The version component.
     */
    protected Component createVersionComponent() {
        // A single space keeps this row one text line tall before setVersion runs; the empty name
        // label below has no height until a name is set.
        JLabel version = new JLabel(" ", JLabel.RIGHT);
        version.setFont(version.getFont().deriveFont(14.0f));
        version.setForeground(Color.black);
        return version;
    }
    
    /**
     * Creates application name component.
     * @return The application name component.
     */
    protected Component createProgramNameComponent() {
        JLabel programName = new JLabel("", JLabel.RIGHT);
        programName.setFont(programName.getFont().deriveFont(22.0f));
        programName.setForeground(Color.black);
        return programName;
    }
    
    /**
     * Creates copyright component.
     * @return The copyright component.
     */
    protected Component createCopyrightComponent() {
        // The year is read when the component is built, so the default notice ends at the year the
        // panel was created.
        String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // A non-null custom notice from ViewSystem replaces the whole default text.
        JLabel copyright = new JLabel(ViewSystem.getCustomCopyrightNotice() != null ?
        		ViewSystem.getCustomCopyrightNotice() :
        			"Copyright \u00A9 " + FIRST_COPYRIGHT_YEAR + "-" + currentYear + " Example Corp. All rights reserved.");
        copyright.setForeground(Color.black);
        copyright.setFont(copyright.getFont().deriveFont(Font.BOLD, 10.0f));
        return copyright;
    }
    
    /**
     * Gets external border.
     * @return The external border.
     */
    protected Border getExternalBorder() {
        // The right inset is 20 pixels and the other sides are 10.
        return BorderFactory.createEmptyBorder(10, 10, 10, 20);
    }
}
