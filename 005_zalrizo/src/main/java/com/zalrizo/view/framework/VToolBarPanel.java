/*
 * Builds a Swing panel around a template toolbar and connects its file box, template combo box and
 * buttons to a template configurator that loads a file, lists its named templates, and adds,
 * removes and saves them. Construction creates the toolbar, copies its child controls into fields,
 * installs the configurator and only then attaches listeners, so every handler finds a
 * configurator in place. A chosen file goes into the file box, whose action handler loads it and
 * refills the template list; selecting, creating, saving and deleting templates then go through
 * the configurator and refresh the button states. The shared ignoreEvents flag keeps programmatic
 * changes to the boxes from re-entering these handlers.
 */
package com.zalrizo.view.framework;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.view.IStatusSettingProvider;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VTemplatesToolBar;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
   <p>General toolbar panel for managing report templates</p>     
   <p>Basicaly  it is a wrap for VTemplatesToolBar </p>
   
   
 */
public class VToolBarPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;


    /**
     * Appended to the template name for the wait status, so deleting "Q1" shows "Q1 template
     * deleting...".
     */
    private static String deletingStatusSuffix = " template deleting...";
    /**
     * Appended the same way while saving, giving for example "Q1 template saving...".
     */
    private static String savingStatusSuffix = " template saving...";    
    
    /**
       Flag, indicating if internal component`s events should be ignored 
     */
    private boolean ignoreEvents = false;
    
    /**
       Keeps the path of lastly loaded file 
     */
    private String currentFilePath = null;
    
    BorderLayout mainBorderLayout;
    
    
    /**
     * Owns every child control; the component fields below are only references to its parts, set
     * by bindComponents.
     */
    VTemplatesToolBar toolBar;
    

    /**
     * Its text is read by the handlers as the current file; blank text means no file is chosen,
     * which makes save ask for one and keeps delete from being enabled.
     */
    VHistComboBox fileBox;
    
    JButton browseButton;

    VComboBox templateBox;
    JButton newButton;
    
    JButton saveButton;
    JButton deleteButton;
    
    /**
       Stores instance of the class, that manages access to certain reports types
       and templates
     */
    protected ITemplateConfigurator templateLoader_;    

    /**
     * With no configurator given, the constructor falls back to the in-memory stub.
     */
    public VToolBarPanel() {
        this(null);
    }    
    
    /**
     * A null loader is replaced with the stub before any component uses it.
     */
    public VToolBarPanel(ITemplateConfigurator loader) {
        if (loader == null) {
            loader = createStubLoader();
        }        
        // The order matters: bindComponents needs the toolbar made by initComponents,
        // setTemplateConfigurator needs the bound fileBox, and listeners come last; any exception
        // is only printed, leaving a partly built panel.
        try {
            initComponents();
            bindComponents();
            setTemplateConfigurator(loader);                        
            initToolBar();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }    
    
    /**
       Obtain Template loader and initialize needed components
     */
    public void setTemplateConfigurator(ITemplateConfigurator loader) {
        templateLoader_ = loader;        
        // Requires fileBox to be bound already; with the stub the history name becomes "cfg
        // template file name".
        fileBox.setHistoryName( loader.getTemplateFileExtension() + " template file name" );
    }    
    
    
    
    private void initComponents() 
        throws Exception 
    {
        mainBorderLayout = new BorderLayout();

        
        // Creates the toolbar by class name through Beans, using this panel's class loader.
        toolBar = (VTemplatesToolBar) Beans.instantiate(
                               getClass().getClassLoader(), 
                               VTemplatesToolBar.class.getName());

        setLayout(mainBorderLayout);
        add(toolBar, BorderLayout.NORTH);
        
    }

    /**
       Initialize member- variables from VTemplatesToolBar       
     */
    private void bindComponents() {
        templateBox = toolBar.getAssortmentComboBox();
        fileBox = toolBar.getFileField();
        browseButton = toolBar.getBrowseButton();
        deleteButton = toolBar.getDeleteButton();
        saveButton = toolBar.getSaveButton();
        newButton = toolBar.getNewButton();        
    }
    
    
    protected void initToolBar() {
        // Typing a path is disabled, so file names reach the box from its history, the browse
        // dialog or load.
        fileBox.setEditable(false);
        fileBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fileBox_actionPerformed(e);
                }
            });
        browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                        browseButton_actionPerformed(e);
                    }
            });
        

        templateBox.setToolTipText("No report chosen");
        templateBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    templateBox_actionPerformed(e);
                }
            });
        ((JTextField)templateBox.getEditor().getEditorComponent()).addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    templateBox_keyReleased();
                }
            });
        

        newButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    newButton_actionPerformed(e);
                }
            });        
        

        // Save and delete start disabled until updateButtons sees a non-blank template name.
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    saveButton_actionPerformed(e);
                }
            });
        

        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    deleteButton_actionPerformed(e);
                }
            });

        
    }
    

    void browseButton_actionPerformed(ActionEvent e) {
        chooseFile(false);
    }        
    
    void newButton_actionPerformed(ActionEvent e) {
        createNewTemplate();
    }    

    void saveButton_actionPerformed(ActionEvent e) {
        saveTemplate();
    }    
    
    
    void deleteButton_actionPerformed(ActionEvent e) {
        deleteTemplate();
    }    
    

    void fileBox_actionPerformed(ActionEvent e) {
        // Skipped while ignoreEvents is set, so filling the boxes from code does not reload the
        // file.
        if (!ignoreEvents) {
            updateFileNames();
        }        
    }
    
    
    void templateBox_actionPerformed(ActionEvent e) {
        // Skipped while the list is being rebuilt, so refilling does not push each added item to
        // the configurator as the current template.
        if (!ignoreEvents) {
            updateTemplateNames();
        }
    }    

    void templateBox_keyReleased() {
        updateButtons();
    }        
    
    
    public void load(String fileName) {
        fileBox.setText(fileName);
    }
    
         
   /**
      @return current report name
    */
    protected String getTemplateName() {
        // Reads the editor text rather than the selected item, so a name typed but not yet in the
        // list is returned, trimmed of spaces.
        return templateBox.getEditor().getItem().toString().trim();
    }    
    
    
    /**
       Обновить данные по загруженному файлу на форме
     */
    protected void updateFileNames() {
        // Null or empty text does nothing; otherwise the enclosing window, if any, shows a wait
        // cursor during loading.
        String file = fileBox.getText();
        if (file != null && file.length() > 0) {
            Window window = SwingUtilities.windowForComponent(this);            
            if (window != null)
                window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                templateLoader_.load(file);
                // The current path and tooltip change only after a successful load.
                currentFilePath = file;
                fileBox.setToolTipText(file);
            }
            catch(BadConfigFileException e) {
                // A file that fails to load is dropped from the history before the error dialog,
                // and the template list is still refilled below from whatever the configurator now
                // holds.
                fileBox.removeItem(file);
                
                JOptionPane.showMessageDialog(window, e.getMessage(), "Template loading error", JOptionPane.ERROR_MESSAGE);
            }
            fillTemplateNames(false);
            if (window != null)
                window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    
    
    /**
       Полностью сбросить в исходное состояние
     */
    public void reinit() {
        // Resets the toolbar through its clearAll method.
        toolBar.clearAll();
    }    
    
    /**
     * Refills the list from the configurator without choosing any template.
     */
    public void reinitTemplateNames() {
        fillTemplateNames(false);
    }
    
   /**
      Refresh current templateBox with currently loaded templates
    */
    private void fillTemplateNames(boolean chooseFirst) {
        // Events stay suppressed while items are removed, added and deselected, and the flag is
        // left false on return regardless of its value on entry.
        ignoreEvents = true;
        templateBox.removeAllItems();
        String[] names = templateLoader_.getTemplateNames();
        for(int i=0; i < names.length; i++) {
            templateBox.addItem(names[i]);
        }
        // Clears both the selection and the editor so no template appears chosen after a refill.
        templateBox.setSelectedItem(null);
        templateBox.getEditor().setItem("");
        if (chooseFirst && names.length > 0) {
            // Events are let through only for this selection, so the handler makes the first name
            // current in the configurator; with names {"A","B"} and chooseFirst, "A" is selected
            // and passed to setCurrentTemplate.
            ignoreEvents = false;
            templateBox.setSelectedItem( names[0] );
            templateBox.getEditor().setItem( names[0] );
            ignoreEvents = true;
        }
        updateButtons();
        ignoreEvents = false;
    }
    
   /**
      Выбор файла для загрузки или сохранения
    */
    protected void chooseFile(boolean save) {
        // The wait cursor covers building and showing the dialog and is reset after it closes,
        // whatever the result.
        Window window = SwingUtilities.windowForComponent(this);
        if (window != null)
            window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        VCompoundBrowser fileChooser =new VCompoundBrowser();
        fileChooser.setEntityType(FileSystemAccess.EntityType.template);
        fileChooser.setDialogTitle(save? "Template file saving":"Template file loading");
        
        String ext = templateLoader_.getTemplateFileExtension();
        if (ext != null) {
            // Keeps only the text after the last dot, so ".cfg" or "report.cfg" gives "cfg", while
            // "cfg" stays unchanged.
            int pos = ext.lastIndexOf('.');
            if (pos != -1) {
                ext = ext.substring(pos + 1);
            }
            
            fileChooser.setDefaultExtension(ext);
            // With "cfg" this adds the filter "*.cfg" described as "Template files (*.cfg)".
            fileChooser.addChoosableFileFilter("*."+ext,"Template files (*." +ext+ ")");
        }

        int resultState = save?
            fileChooser.showSaveDialog(window):
            fileChooser.showOpenDialog(window);
        
        // 0 means the dialog was approved
        if (resultState == 0){
            // The configurator decides whether the resource path or the plain selected name is
            // placed into the file box; the stub asks for the resource path.
            load(templateLoader_.isURLFormatPreferred()? fileChooser.getSelectedResourcePath():fileChooser.getSelectedName());
        }
        if (window != null)
            window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
   /**
      Start a new empty template, clear the name editor and give it the focus
    */
    public void createNewTemplate() {
        // The editor is emptied after the configurator starts a blank template, so updateButtons
        // disables save and delete until a name is typed.
        templateLoader_.createEmptyTemplate();
        templateBox.getEditor().setItem("");
        templateBox.setSelectedItem(null);
        updateButtons();
        templateBox.getEditor().getEditorComponent().requestFocus();
    }    

   /**
      Save current report template
    */    
    public void saveTemplate() {
        // Returns early only on a null name; a blank name still goes on to the file check below.
        String name = getTemplateName();
        if (name == null) return;
        Frame parentFrame = VUtilityFunctions.getParentFrame(this);
        // The status is shown only when the parent frame implements IStatusSettingProvider, and it
        // is reset to ready at the end.
        if (parentFrame instanceof IStatusSettingProvider)
            ((IStatusSettingProvider)parentFrame).setWaitStatus(name + savingStatusSuffix, true);
        // Suppresses the file box and combo box handlers while the file is chosen and the list
        // rebuilt.
        ignoreEvents = true;            
        
        // If no file is chosen yet, ask for one (the template name is taken from the combobox)
        if (fileBox.getText().trim().length() <= 0) {
            // If the save dialog is cancelled the box stays blank, and the second check below
            // skips saving.
            chooseFile(true);
        }
        if (fileBox.getText().trim().length() > 0) {
            String s = fileBox.getSelectedItem().toString();
            // The name is registered before writing so the saved file contains it.
            templateLoader_.addTemplate(name); 
            try {
                templateLoader_.save(s);  
            }
            catch(BadConfigFileException e) {
                // A failed save only shows the error; the list is still refilled from the
                // configurator.
                JOptionPane.showMessageDialog(parentFrame, e.getMessage(), "Template saving error", JOptionPane.ERROR_MESSAGE);
            }
            fillTemplateNames(false);
            // Reselects the saved name because fillTemplateNames cleared the editor.
            templateBox.setSelectedItem(name);
            templateBox.getEditor().setItem(name);                        
            updateButtons();
        }
        ignoreEvents = false;
        if (parentFrame instanceof IStatusSettingProvider) 
            ((IStatusSettingProvider)parentFrame).setReadyStatus();        
    }
    
    /**
       Удаление текущего отчета из списка
    */
    public void deleteTemplate() {
        String name = getTemplateName();
        if (name == null) return;
        Frame parentFrame = VUtilityFunctions.getParentFrame(this);
        if (parentFrame instanceof IStatusSettingProvider)
            ((IStatusSettingProvider)parentFrame).setWaitStatus(name + deletingStatusSuffix, true);
        // Nothing is removed unless a file is chosen, since the change must be written back to it.
        if (fileBox.getText().trim().length() > 0) {
            String s = fileBox.getSelectedItem().toString();
            templateLoader_.removeTemplate(name);
            try {
                templateLoader_.save(s);
                // After a successful write the list is refilled and its first remaining template,
                // if any, becomes current.
                fillTemplateNames(true);
            }
            catch(BadConfigFileException e) {
                // The save did not go through, so the name is put back into the configurator.
                templateLoader_.addTemplate(name);
                JOptionPane.showMessageDialog(parentFrame, e.getMessage(), "Template saving error", JOptionPane.ERROR_MESSAGE);
            }
        }
        if (parentFrame instanceof IStatusSettingProvider) 
            ((IStatusSettingProvider)parentFrame).setReadyStatus();
            
    }

   /**
      Задание выбранного шаблона
    */
    protected void updateTemplateNames() {
        // Makes the selected combo box item the configurator's current template, then refreshes
        // the buttons.
        String s = (String) templateBox.getSelectedItem();
        templateLoader_.setCurrentTemplate(s);
        updateButtons();
    }

   /**
      Enable the save and delete buttons according to the current template name
    */
    protected void updateButtons() {
        // Save is enabled for any non-blank name; delete only when a file is chosen and the
        // trimmed name equals a listed item, so with items {"A","B"} typing "B " enables both,
        // while "C" enables save alone.
        String name = ((String)templateBox.getEditor().getItem()).trim();
		if (name.length() > 0) {
			saveButton.setEnabled(true);

            if (fileBox.getText().trim().length() > 0) {
                for(int i=0; i < templateBox.getItemCount(); i++) {
                    if ( name.equals(templateBox.getItemAt(i)) ) {
                        deleteButton.setEnabled(true);
                        return;
                    }
                }
                deleteButton.setEnabled(false);
            }
			return;
		}
		else {
			saveButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
    }   


    /**
       Set the toolBar to active 
     */
    public void setToolbarEnabled(boolean flag) {
        // Passes the flag through to the toolbar's setToolBarEnabled.
        toolBar.setToolBarEnabled(flag);
    }    
    
    
    /**
       @return VTemplatesToolBar, contained in this panel 
     */
    public VTemplatesToolBar getTemplatesToolBar() {
        return toolBar;
    }
    
    
    /**
       @return stub loader for display purposes only without loading/saving an information.
       It is used when VToolBar is used with no accosiated with it Template Loader/Manager
     */
    protected ITemplateConfigurator createStubLoader() {
        // Keeps template names only in memory; load and save just resolve the path and print it,
        // wrapping a resource lookup failure in BadConfigFileException.
        return new ITemplateConfigurator() {
                private Vector templateNames = new Vector();
                
                public void load(String fileName) 
                    throws BadConfigFileException 
                {
                    try {
                        String fullPath = new ResourceLoader.
                            ResourcePath(fileName).
                            getPath();
                        System.out.println("Loading from " + fullPath + " ...");
                    }
                    catch (ResourceLoaderException e) {
                        throw new BadConfigFileException(e);
                    }
                }
                public void save(String fileName) 
                    throws BadConfigFileException
                {
                    try {
                        String fullPath = new ResourceLoader.
                            ResourcePath(fileName).
                            getPath();
                        System.out.println("Saving to " + fullPath + " ...");
                    }
                    catch (ResourceLoaderException e) {
                        throw new BadConfigFileException(e);
                    }
                }
                public void addTemplate(String name) {
                    // Vector accepts duplicates, so saving an existing name lists it again, and
                    // removeElement drops only its first occurrence.
                    templateNames.addElement(name);
                }
                public void setCurrentTemplate(String name) {
                    // do nothing
                }
                public void removeTemplate(String name) {
                    templateNames.removeElement(name);
                }
                public void createEmptyTemplate() {
                    // do nothing
                }
                public String[] getTemplateNames() {
                    // Copies the names into a new array on each call.
                    String[] result = new String[templateNames.size()];
                    templateNames.copyInto(result);
                    return result;
                }
                public String getTemplateFileExtension() {
                    // Given without a dot, so chooseFile uses it as it is.
                    return "cfg";
                }
                
                public boolean isURLFormatPreferred() {
                    return true;
                }
                
            };
    }
    

    

    
    
    /**
       Default tester for the class 
    */
    public static void main(String[] args) {
        // Sets up the directory system and look and feel; any failure there is ignored so the
        // frame still appears with defaults.
        try {
            DirectorySystem.initializeDefault("/vendor/Projects/Releases/Suite/RPTInfra2.0/release/demo/Directory");
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        }
        catch(Exception e) { } 
        JFrame f = new JFrame("Tester");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Uses the no-argument constructor, so the test panel runs on the stub configurator.
        VToolBarPanel panel = new VToolBarPanel();
        f.getContentPane().add(panel);
        f.setSize(new Dimension(750,100));
        f.setVisible(true);        
    }
    
    
}
