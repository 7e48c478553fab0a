/*
 * Swing chooser that browses local files and directory resources together through a
 * CompoundSystemView. Resource filters are wrapped as Swing filters that check only directory
 * entries and let local files and all folders through. The selection getters return compound names
 * only when the selected file is a DirectoryFile. main shows a demo dialog with two pattern
 * filters after initializing the directory system.
 */
package com.zalrizo.view.directory.browser;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.VUtilityFunctions;

import java.io.File;

import javax.naming.CompoundName;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public class VCompoundResourceChooser extends VFileChooser {

    private static final long serialVersionUID = 1L;


    public VCompoundResourceChooser() {
        super(new CompoundSystemView(FileSystemView.getFileSystemView(), new DirectorySystemView()));
    }

    public void addPatternResourceFilter(String patterns, String description) {
        addResourceFilter(new PatternResourceFilter(patterns, description));
    }

    public void addResourceFilter(IResourceFilter resourceFilter) {
        addChoosableFileFilter(convertToFileFilter(resourceFilter));
    }
    
    public boolean isDirectoryFileSelected() {
        // Decides from the single selected file. A null selection yields false.
        return isDirectoryFile(getSelectedFile());
    }
    
    protected boolean isDirectoryFile(File file) {
    	// Relies on the constructor having installed a CompoundSystemView.
    	return ((CompoundSystemView)getFileSystemView()).isDirectoryFile(file);
    }
    
    /**
     * Returns null both for no selection and for a local file selection.
     */
    public CompoundName getSelectedResource() {
        File file = getSelectedFile();
        return isDirectoryFile(file)
               ? ((DirectoryFile) file).getCompoundName()
               : null;
    }

    public String getSelectedResourceAsString() {
        CompoundName name = getSelectedResource();
        return name != null
               ? DirectorySystem.convertCompoundNameToString(name, "/")
               : null;
    }

    /**
     * The check looks only at getSelectedFile, but every entry in getSelectedFiles is then cast to
     * DirectoryFile, so a mixed multi-selection fails. A local selection gives an empty array.
     */
    public CompoundName[] getSelectedResources() {
        CompoundName[] compoundNames = null;
        if (isDirectoryFileSelected()) {
            File[] files = getSelectedFiles();       
            int length = files != null ? files.length : 0;
            compoundNames = new CompoundName[length];
            for (int i = 0; i < length; i++) {
                compoundNames[i] = ((DirectoryFile) files[i]).getCompoundName();
            }
        } else {
            compoundNames = new CompoundName[0];
        }
        return compoundNames;
    }
    
    /**
     * Non-directory local files always pass, so resource filters narrow only the directory-system
     * entries.
     */
    protected static FileFilter convertToFileFilter(final IResourceFilter resourceFilter) {
        return new FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory()){
                    return true;
                } else if (f instanceof DirectoryFile) {
                    return resourceFilter.accept(((DirectoryFile) f).getCompoundName());
                }
                return true;
            }

            public String getDescription() {
               return resourceFilter.getDescription();
            }};
    }
    
    public static void main(String[] args) {
        boolean useDefault = true;
        try {
            if (useDefault) {
                // Initialization errors are only printed, and the dialog still opens with whatever
                // state results.
                DirectorySystem.initializeDefault("C:/SampleApp");
            } else {
                XMLData data = new XMLData();
                data.setAttributeValue("kind", "JNDI");
                data.setAttributeValue("providerURL", "ldap://directory-host.example:389/o=sample-org.example");
                data.setAttributeValue("initialContextFactory", "com.sun.jndi.ldap.LdapCtxFactory");
                data.setAttributeValue("nameTranslatorClass", "com.zalrizo.directory.translator.LDAPNameTranslator");
                DirectorySystem.initialize(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

        DirectorySystemView fw = new DirectorySystemView();
        VCompoundResourceChooser c = new VCompoundResourceChooser();
        c.addPatternResourceFilter("*.java", "Java sources (*.java)");
        c.addPatternResourceFilter("*.txt" + PatternResourceFilter.PATTERNS_DELIMITER + "*.doc" + PatternResourceFilter.PATTERNS_DELIMITER + "*.xml", 
                                   "Documents (*.txt,*.doc,*.xml)");
        c.showOpenDialog(null);

        System.out.println("Common file: " + c.getSelectedFile());
        System.out.println("Directory resource: " + c.getSelectedResource());
    }
}
