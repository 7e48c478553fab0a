/*
 * Builds the main window of an editor for key/value documents, which it loads as a Registry or,
 * when that fails, as a Configurator. initComponents creates the menus, the toolbar and a central
 * CFGVMainViewPanel, and wires each item to a package-private handler. Toolbar buttons reuse the
 * File menu handlers, and editing commands are passed on to the panel. Document state lives in
 * this frame's fields: documentType picks which object Save and Save As write, currentFilePath
 * decides whether Save writes in place or asks for a path, and registryModel is what the panel
 * shows and what saving reads back.
 */
package com.zalrizo.view.cfgedit;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.BadRegistryFileException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.Registry;
import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.VMenuBarBevelBorder;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VToolBar;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.Beans;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class CFGVMainFrame extends JFrame {
    private static final long serialVersionUID = 1L;
    
    // Document types
    //--------------------------
    private final static int   configuratorType   = 0;
    private final static int   registryType       = 1;
    
    /**
     * Starts as registryType. New and Open set it, and the switch in Save and Save As branches on
     * it.
     */
    private int                documentType       = registryType;
    /**
     * A Configurator set only by a successful Open. Save As goes ahead while either this or
     * registry is non-null.
     */
    private Configurator       configurator       = null;
    /**
     * Set by New and by a successful Registry Open, replaced from the model on each save, and
     * cleared by Close.
     */
    private Registry           registry           = null;
    /**
     * One model for the frame's whole lifetime. It is bound to the panel in initComponents, and
     * later documents are swapped in through setRegistry or setConfigurator rather than by
     * building a new model.
     */
    private CFGVRegistryModel  registryModel      = new CFGVRegistryModel();
    /**
     * Null means the document has no file yet, so Save hands over to Save As. It is set only after
     * a successful Open or Save As.
     */
    private String             currentFilePath    = null;
    /**
     * Both choosers are created on first use and then reused for every later dialog of the same
     * kind.
     */
    private VFileChooser       openFileChooser    = null;
    private VFileChooser       saveFileChooser    = null;
    private EmptyBorder        panelBorder        = new EmptyBorder(5, 5, 5, 5);
    private VMenuBarBevelBorder menuBarBorder     = new VMenuBarBevelBorder(BevelBorder.RAISED);
    /**
     * The icons are loaded in the constructor before initComponents, which passes them to the
     * toolbar buttons.
     */
    private ImageIcon          newIcon            = null;
    private ImageIcon          openIcon           = null;
    private ImageIcon          saveIcon           = null;
    
    /**
     * These package-private component fields are assigned in initComponents and used by the
     * handlers below.
     */
    BorderLayout m_MainLayout;
    JMenuBar     m_MenuBar;
    JMenu        m_MenuFile;
    JMenuItem    m_MenuFileExit;
    JMenu        m_MenuHelp;
    JMenuItem    m_MenuHelpAbout;
    JLabel       statusBar;
    CFGVMainViewPanel m_MainPanel;
    JMenuItem    m_MenuFileNew;
    JMenuItem    m_MenuFileClose;
    JMenuItem    m_MenuFileOpen;
    JMenuItem    m_MenuFileSave;
    JMenuItem    m_MenuFileSaveAs;
    JMenu        m_MenuEdit;
    JMenu        m_MenuEditNew;
    JMenuItem    m_MenuEditNewKey;
    JMenuItem    m_MenuEditNewString;
    JMenuItem    m_MenuEditDeleteKey;
    JMenuItem    m_MenuEditKeyProperties;
    JMenuItem    m_MenuEditDeleteEntry;
    JMenuItem    m_MenuEditEntryProperties;
    VToolBar     m_MainToolBar;
    VRiseButton  m_SaveButton;
    VRiseButton  m_OpenButton;
    VRiseButton  m_NewButton;
    JMenuItem m_MenuEditFind;

    //Construct the frame
    public CFGVMainFrame() {
        // Enabling window events lets processWindowEvent receive them with no registered listener,
        // which is how closing the window exits.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try  {
            // Each image is looked up relative to this class's package. Any exception here or in
            // the setup below is printed and not rethrown, so the constructor still returns.
            newIcon     = new ImageIcon(CFGVMainFrame.class.getResource("images/NewFile.gif"));
            openIcon    = new ImageIcon(CFGVMainFrame.class.getResource("images/OpenFile.gif"));
            saveIcon    = new ImageIcon(CFGVMainFrame.class.getResource("images/SaveFile.gif"));
            initComponents();
            // Registered after initComponents because m_MainPanel is created there. Each tree
            // selection change asks the panel which key and entry commands now apply.
            m_MainPanel.addTreeSelectionListener(
                              new TreeSelectionListener() {
                                public void valueChanged(TreeSelectionEvent e) {
                                    setKeyActionsEnabled(m_MainPanel.keyCanBeEdited());
                                    setEntryActionsEnabled(m_MainPanel.entryCanBeEdited());
                                }
                            }
                            );
            // Table selection re-checks both states, the same as tree selection, so a change in
            // either view keeps both groups of menu items current.
            m_MainPanel.addTableSelectionListener(
                              new ListSelectionListener() {
                                  public void valueChanged(ListSelectionEvent e) {
                                      setEntryActionsEnabled(m_MainPanel.entryCanBeEdited());
                                      setKeyActionsEnabled(m_MainPanel.keyCanBeEdited());
                                  }
                              }
                          );
            // With no document open yet, file and key commands start disabled. Entry Properties is
            // turned off here, and Delete Entry was already disabled in initComponents.
            setFileActionsEnabled(false);
            setKeyActionsEnabled(false);
            m_MenuEditEntryProperties.setEnabled(false);
      }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void initComponents() throws Exception  {
        // Each component is created by class name through this class's loader, and each cast
        // matches the class named in the string.
        statusBar = (JLabel)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JLabel");
        m_MenuHelpAbout = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuHelp = (JMenu)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenu");
        m_MenuFileExit = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuFile = (JMenu)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenu");
        m_MenuBar = (JMenuBar)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuBar");
        m_MainLayout = (BorderLayout)Beans.instantiate(getClass().getClassLoader(),"java.awt.BorderLayout");
        m_MainPanel = (CFGVMainViewPanel)Beans.instantiate(getClass().getClassLoader(),"com.zalrizo.view.cfgedit.CFGVMainViewPanel");
        m_MenuFileNew = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuFileClose = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuFileOpen = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuFileSave = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuFileSaveAs = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuEdit = (JMenu)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenu");
        m_MenuEditNew = (JMenu)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenu");
        m_MenuEditNewKey = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuEditNewString = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuEditDeleteKey = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuEditKeyProperties = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuEditDeleteEntry = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MenuEditEntryProperties = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        m_MainToolBar = (VToolBar)Beans.instantiate(getClass().getClassLoader(),"com.zalrizo.view.VToolBar");
        m_SaveButton = (VRiseButton)Beans.instantiate(getClass().getClassLoader(),"com.zalrizo.view.VRiseButton");
        m_OpenButton = (VRiseButton)Beans.instantiate(getClass().getClassLoader(),"com.zalrizo.view.VRiseButton");
        m_NewButton = (VRiseButton)Beans.instantiate(getClass().getClassLoader(),"com.zalrizo.view.VRiseButton");
        m_MenuEditFind = (JMenuItem)Beans.instantiate(getClass().getClassLoader(),"javax.swing.JMenuItem");
        // BorderLayout regions: the status bar goes south, the panel in the centre and the toolbar
        // north.
        getContentPane().setLayout(m_MainLayout);
        // Initial window size of 526 by 500 pixels.
        setSize(new Dimension(526, 500));
        m_MenuBar.setBorder(menuBarBorder);
        setTitle("Registry Editor");
        statusBar.setText(" ");
        // The panel is bound to the shared model before any document exists.
        m_MainPanel.setModel(registryModel);
        m_MenuFile.setText("File");
        m_MenuFileExit.setText("Exit");
        m_MenuFileExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fileExit_actionPerformed(e);
            }
        });
        
        m_MenuHelp.setText("Help");
        
        m_MenuHelpAbout.setText("About");
        
        // File | New starts disabled and setFileActionsEnabled never changes it. The toolbar New
        // button calls the same handler.
        m_MenuFileNew.setEnabled(false);
        m_MenuFileNew.setText("New ...");
        m_MenuFileNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuFileNew_actionPerformed(e);
            }
        });
        
        m_MenuFileClose.setText("Close");
        m_MenuFileClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuFileClose_actionPerformed(e);
            }
        });
        
        m_MenuFileOpen.setText("Open ...");
        m_MenuFileOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuFileOpen_actionPerformed(e);
            }
        });
        
        m_MenuFileSave.setText("Save");
        m_MenuFileSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuFileSave_actionPerformed(e);
            }
        });
        
        m_MenuFileSaveAs.setText("Save As ...");
        
        m_MenuEdit.setText("Edit");
        m_MenuEditNew.setText("New");
        
        m_MenuEditNewKey.setText("Key");
        m_MenuEditNewKey.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuEditNewKey_actionPerformed(e);
            }
        });
        
        m_MenuEditNewString.setText("String Value");
        // Delete Key starts disabled, and the constructor later turns it and Key Properties off
        // through setKeyActionsEnabled.
        m_MenuEditDeleteKey.setEnabled(false);
        m_MenuEditDeleteKey.setText("Delete Key");
        m_MenuEditDeleteKey.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuEditDeleteKey_actionPerformed(e);
            }
        });
        
        m_MenuEditKeyProperties.setText("Key Properties");
        m_MenuEditKeyProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuEditKeyProperties_actionPerformed(e);
            }
        });
        
        m_MenuEditDeleteEntry.setEnabled(false);
        m_MenuEditDeleteEntry.setText("Delete Entry");
        m_MenuEditDeleteEntry.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuEditDeleteEntry_actionPerformed(e);
            }
        });
        
        m_MenuEditEntryProperties.setText("Entry Properties");
        m_MenuEditEntryProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuEditEntryProperties_actionPerformed(e);
            }
        });
        
        // The toolbar is fixed in place and its border cannot be used to resize it.
        m_MainToolBar.setFloatable(false);
        m_MainToolBar.setResizeBorder(false);
        m_SaveButton.setImage(saveIcon);
        m_SaveButton.setTooltip("Save current file");
        m_SaveButton.setText("Save");
        m_SaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_SaveButton_actionPerformed(e);
            }
        });
        
        m_OpenButton.setImage(openIcon);
        m_OpenButton.setText("Open");
        m_OpenButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_OpenButton_actionPerformed(e);
            }
        });
        
        m_NewButton.setImage(newIcon);
        m_NewButton.setText("New");
        m_MenuEditFind.setText("Find ...");
        m_MenuEditFind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuEditFind_actionPerformed(e);
            }
        });
        
        // Registered apart from the other toolbar buttons, but on the same button that got its
        // icon and text above.
        m_NewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_NewButton_actionPerformed(e);
            }
        });
        
        m_MenuEditNewString.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuEditNewString_actionPerformed(e);
            }
        });
        
        m_MenuFileSaveAs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_MenuFileSaveAs_actionPerformed(e);
            }
        });
        
        m_MenuHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                helpAbout_actionPerformed(e);
            }
        });
        
        // The order of the add calls sets the menu order: New, Open, Close, a separator, Save,
        // Save As, a separator, then Exit.
        m_MenuFile.add(m_MenuFileNew);
        m_MenuFile.add(m_MenuFileOpen);
        m_MenuFile.add(m_MenuFileClose);
        m_MenuFile.addSeparator();
        m_MenuFile.add(m_MenuFileSave);
        m_MenuFile.add(m_MenuFileSaveAs);
        m_MenuFile.addSeparator();
        m_MenuFile.add(m_MenuFileExit);
        m_MenuHelp.add(m_MenuHelpAbout);
        m_MenuBar.add(m_MenuFile);
        m_MenuBar.add(m_MenuEdit);
        m_MenuBar.add(m_MenuHelp);
        setJMenuBar(m_MenuBar);
        getContentPane().add(statusBar,java.awt.BorderLayout.SOUTH);
        getContentPane().add(m_MainPanel,java.awt.BorderLayout.CENTER);
        getContentPane().add(m_MainToolBar,java.awt.BorderLayout.NORTH);
        m_MainToolBar.add(m_NewButton,null);
        m_MainToolBar.add(m_OpenButton,null);
        m_MainToolBar.add(m_SaveButton,null);
        // Edit menu order: the New submenu, both Delete items, both Properties items, then Find,
        // in groups split by separators.
        m_MenuEdit.add(m_MenuEditNew);
        m_MenuEdit.addSeparator();
        m_MenuEdit.add(m_MenuEditDeleteKey);
        m_MenuEdit.add(m_MenuEditDeleteEntry);
        m_MenuEdit.addSeparator();
        m_MenuEdit.add(m_MenuEditKeyProperties);
        m_MenuEdit.add(m_MenuEditEntryProperties);
        m_MenuEdit.addSeparator();
        m_MenuEdit.add(m_MenuEditFind);
        m_MenuEditNew.add(m_MenuEditNewKey);
        m_MenuEditNew.addSeparator();
        m_MenuEditNew.add(m_MenuEditNewString);
    }

    //File | Exit action performed
    public void fileExit_actionPerformed(ActionEvent e) {
        // Ends the JVM with status 0 straight away. Nothing asks about or saves unsaved changes
        // first.
        System.exit(0);
    }

    //Help | About action performed
    public void helpAbout_actionPerformed(ActionEvent e) {
    }

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
        // Normal frame handling runs first. A closing request then exits through the same path as
        // File | Exit, with a null event that the handler does not read.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            fileExit_actionPerformed(null);
        }
    }
    

    /**
     * Asks for a file and loads it as a Registry into the model with no display name. A return of
     * 0 from showDialog counts as approval. Only the model changes; registry, currentFilePath,
     * documentType and the enabled menu items keep their values, and a load failure is only
     * printed.
     */
    void jButton1_actionPerformed(ActionEvent e) {
        if (null==openFileChooser) openFileChooser = new VFileChooser(false);
        if (0==openFileChooser.showDialog(this,"Open")) {
            // Repaints the frame at once, before the load runs on this same event thread, so the
            // area under the closed dialog is redrawn first.
            update(getGraphics());
            try {
                registryModel.setRegistry(new Registry(openFileChooser.getSelectedFile().getPath()),null);
            } catch (BadRegistryFileException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes three sample registries named registry0.ser to registry2.ser. Each holds 50
     * sub-registries, "sub 0" to "sub 49", with one entry whose key and value are both testj, plus
     * 10 top-level entries. For example, i=1 and j=3 gives key "key 1:3" with value "value 1:3".
     */
    void jButton2_actionPerformed(ActionEvent e) {
        for (int i=0; i<3; i++) {
            Registry reg = new Registry();
            for (int j=0; j<50; j++) {
                Registry subReg = reg.getSubRegistry("sub "+j);
                subReg.register("test"+j,"test"+j);
            }
            for (int j=0; j<10; j++) {
                reg.register("key "+i+":"+j,"value "+i+":"+j);
            }
            // A save failure for one file is printed and the loop goes on to the next file.
            try {
                reg.save("registry"+i+".ser");
            } catch (BadRegistryFileException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Starts an empty Registry. Clearing currentFilePath makes the first Save open the Save As
     * dialog. Key and entry commands stay off until the panel reports a selection that can be
     * edited.
     */
    void m_MenuFileNew_actionPerformed(ActionEvent e) {
        registry=new Registry();
        currentFilePath=null;
        documentType=registryType;
        registryModel.setRegistry(registry,null);
        setFileActionsEnabled(true);
        setEntryActionsEnabled(false);
        setKeyActionsEnabled(false);
    }

    /**
     * Tries the chosen file as a Registry first, and any exception falls through to a Configurator
     * attempt. The frame's fields change only after a constructor succeeds. If both attempts fail,
     * the trace is printed and the current document stays as it was.
     */
    void m_MenuFileOpen_actionPerformed(ActionEvent e) {
        if (null==openFileChooser) openFileChooser = new VFileChooser(false);
        if (0==openFileChooser.showDialog(this,"Open")) {
            update(getGraphics());
            // The path is read once and shared by both load attempts.
            String filePath = openFileChooser.getSelectedFile().getPath();
            try {
                registry = new Registry(filePath);
                currentFilePath = filePath;
                // The model is given only the file name, without its directory, as its display
                // name.
                registryModel.setRegistry(registry,openFileChooser.getSelectedFile().getName());
                documentType=registryType;
                setFileActionsEnabled(true);
            }
            catch(Exception subEx) {
                // Not a registry file; try to read it as a configuration file
                try {
                    // The Configurator is stored in its own field. Any registry field set earlier
                    // keeps its value, and documentType now sends saves to the configurator
                    // branch.
                    configurator = new Configurator(filePath);
                    currentFilePath = filePath;
                    registryModel.setConfigurator(configurator,openFileChooser.getSelectedFile().getName());
                    documentType=configuratorType;
                    setFileActionsEnabled(true);
                } catch (BadConfigFileException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the model and turns off every command group, leaving the same enabled state as at
     * startup.
     */
    void m_MenuFileClose_actionPerformed(ActionEvent e) {
        registry=null;
        registryModel.setRegistry(null,null);
        setFileActionsEnabled(false);
        setEntryActionsEnabled(false);
        setKeyActionsEnabled(false);
    }

    /**
     * Writes the current document to currentFilePath. Nothing happens if the object for the
     * current documentType is null, and a null path goes to Save As instead. A failed save prints
     * the trace and shows an error dialog naming the path.
     */
    void m_MenuFileSave_actionPerformed(ActionEvent e) {
        switch (documentType) {
            case configuratorType:
                if (null!=configurator) {
                    if (null==currentFilePath) {
                        m_MenuFileSaveAs_actionPerformed(null);
                    }
                    else {
                        try {
                            // Takes the object back from the model before writing, so the file
                            // gets whatever the panel's model now holds.
                            configurator = registryModel.getConfigurator();
                            configurator.save(currentFilePath);                            
                        } catch (BadConfigFileException ex) {
                            ex.printStackTrace();
                            JOptionPane.showMessageDialog(this, "Could not save " + currentFilePath, "Save", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
                break;

            case registryType:
                if (null!=registry) {
                    if (null==currentFilePath) {
                        m_MenuFileSaveAs_actionPerformed(null);
                    }
                    else {
                        try {
                            // Same read-back as the configurator branch, for a Registry document.
                            registry = registryModel.getRegistry();
                            registry.save(currentFilePath);                            
                        } catch (BadRegistryFileException ex) {
                            ex.printStackTrace();
                            JOptionPane.showMessageDialog(this, "Could not save " + currentFilePath, "Save", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Asks for a target path and writes the current document there, branching on documentType. It
     * is skipped when neither document field is set, or when showDialog returns anything but 0.
     */
    void m_MenuFileSaveAs_actionPerformed(ActionEvent e) {
        if (null!=registry || null!=configurator) {
            if (null==saveFileChooser) saveFileChooser = new VFileChooser(false);
            if (0 == saveFileChooser.showDialog(this,"Save")) {
                String filePath = saveFileChooser.getSelectedFile().getPath();
                switch (documentType) {
                    case configuratorType:
                        if (null!=configurator) {
                            try {
                                configurator = registryModel.getConfigurator();
                                configurator.save(filePath);
                                // The path and display name change only after save returns
                                // normally, so a failed Save As keeps the previous path and name.
                                currentFilePath = filePath;
                                registryModel.setName(saveFileChooser.getSelectedFile().getName());
                            } catch (BadConfigFileException ex) {
                                ex.printStackTrace();
                                JOptionPane.showMessageDialog(this, "Could not save " + filePath, "Save", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                        break;
                    
                    case registryType:
                        if (null!=registry) {
                            try {
                                registry = registryModel.getRegistry();
                                registry.save(filePath);
                                // As in the configurator branch, currentFilePath moves to the new
                                // path only after a successful write, so later plain Saves go to
                                // the file just chosen.
                                currentFilePath = filePath;
                                registryModel.setName(saveFileChooser.getSelectedFile().getName());
                            } catch (BadRegistryFileException ex) {
                                ex.printStackTrace();
                                JOptionPane.showMessageDialog(this, "Could not save " + filePath, "Save", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                        break;
                }
            }
        }

    }

    /**
     * Adding keys and entries happens in the panel. This menu item is never disabled by the enable
     * helpers.
     */
    void m_MenuEditNewKey_actionPerformed(ActionEvent e) {
        m_MainPanel.addSubRegistry();
    }

    void m_MenuEditNewString_actionPerformed(ActionEvent e) {
        m_MainPanel.addEntry();
    }

    /**
     * Enabled only while the panel's keyCanBeEdited reports true, through setKeyActionsEnabled.
     */
    void m_MenuEditDeleteKey_actionPerformed(ActionEvent e) {
        m_MainPanel.deleteCurrentKey();
    }

    /**
     * Enabled only while the panel's entryCanBeEdited reports true, through
     * setEntryActionsEnabled.
     */
    void m_MenuEditDeleteEntry_actionPerformed(ActionEvent e) {
        m_MainPanel.deleteCurrentValue();
    }

    /**
     * The toolbar buttons call the matching File menu handlers, so each action behaves the same
     * from either control.
     */
    void m_NewButton_actionPerformed(ActionEvent e) {
        m_MenuFileNew_actionPerformed(e);
    }

    void m_OpenButton_actionPerformed(ActionEvent e) {
        m_MenuFileOpen_actionPerformed(e);
    }

    void m_SaveButton_actionPerformed(ActionEvent e) {
        m_MenuFileSave_actionPerformed(e);
    }
    
    /**
     * Turns Close, Save, Save As and Find on or off together. New and Open are not in this group.
     */
    private void setFileActionsEnabled(boolean enabledState) {
        m_MenuFileClose.setEnabled(enabledState);
        m_MenuFileSave.setEnabled(enabledState);
        m_MenuFileSaveAs.setEnabled(enabledState);
        m_MenuEditFind.setEnabled(enabledState);
    }
    
    /**
     * Key group: Delete Key and Key Properties. Edit | New | Key is not part of it.
     */
    private void setKeyActionsEnabled(boolean enabledState) {
        m_MenuEditDeleteKey.setEnabled(enabledState);
        m_MenuEditKeyProperties.setEnabled(enabledState);
    }
    
    /**
     * Entry group: Entry Properties and Delete Entry.
     */
    private void setEntryActionsEnabled(boolean enabledState) {
        m_MenuEditEntryProperties.setEnabled(enabledState);
        m_MenuEditDeleteEntry.setEnabled(enabledState);
    }

    /**
     * Makes the same panel call as the Entry Properties menu item, open to subclasses.
     */
    protected void editCurrentEntry() {
        m_MainPanel.editCurrentEntry();
    }

    void m_MenuEditKeyProperties_actionPerformed(ActionEvent e) {
        m_MainPanel.editCurrentKey();
    }

    void m_MenuEditEntryProperties_actionPerformed(ActionEvent e) {
        m_MainPanel.editCurrentEntry();
    }

    /**
     * Find is enabled only with the file commands, that is, after New or a successful Open.
     */
    void m_MenuEditFind_actionPerformed(ActionEvent e) {
        m_MainPanel.search();
    }
}
