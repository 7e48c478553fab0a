/*
 * Swing chooser limited to the directory system through a DirectorySystemView, with pattern
 * filters over compound resource names. showDialog restores the last used folder from user
 * preferences before opening. After approval with a selection it stores the current folder and
 * reduces the result to APPROVE_OPTION or CANCEL_OPTION. Selection getters cast the chosen files
 * to DirectoryFile and return their compound names.
 */
package com.zalrizo.view.directory.browser;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.io.File;

import javax.naming.CompoundName;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class VDirectoryResourceChooser extends VFileChooser {
    private static final long serialVersionUID = 1L;

    protected static final String LAST_OPENED_DIR = "last_opened_directory_resource";

    /**
     * When false, showDialog neither restores nor saves the last folder.
     */
    protected boolean lastOpenedDirSupport_ = true;

    public VDirectoryResourceChooser() {
        super(new DirectorySystemView());
    }

    public void addPatternResourceFilter(String patterns, String description) {
        addResourceFilter(new PatternResourceFilter(patterns, description));
    }

    public void addResourceFilter(IResourceFilter resourceFilter) {
        addChoosableFileFilter(convertToFileFilter(resourceFilter));
    }
    
    protected FileFilter convertToFileFilter(final IResourceFilter resourceFilter) {
        return new FileFilter() {
            // Folders always pass so the user can navigate. Resources pass only if the resource
            // filter accepts their compound name, and any other File is rejected.
            public boolean accept(File f) {
                if (f.isDirectory()){
                    return true;
                } else if (f instanceof DirectoryFile) {
                    return resourceFilter.accept(((DirectoryFile)f).getCompoundName());
                }
                return false;
            }

            public String getDescription() {
                return resourceFilter.getDescription();
            }};
    }

    public CompoundName getSelectedResource() {
        File file = getSelectedFile();
        // The cast relies on the view only producing DirectoryFile instances.
        return file != null ? 
               ((DirectoryFile) file).getCompoundName() : null;
    }

    public String getSelectedResourceAsString() {
        CompoundName name = getSelectedResource();
        return name != null
               ? DirectorySystem.convertCompoundNameToString(name, "/")
               : null;
    }

    public CompoundName[] getSelectedResources() {
        File[] files = getSelectedFiles();       
        // A null array from getSelectedFiles is treated as an empty selection.
        int length = files != null ? files.length : 0;
        CompoundName[] compoundNames = new CompoundName[length];
        for (int i = 0; i < length; i++) {
            compoundNames[i] = ((DirectoryFile) files[i]).getCompoundName();
        }
        return compoundNames;
    }
    
    public void setLastChosenDir() {
        // Reads the same preference key that storeDirToRegistry writes. When nothing is stored,
        // the chooser keeps its current folder.
        String path = UserPreferences.getInstance().getString("Path_history_last_opened_directory_resource");
        if (path != null) {
            // The stored string is converted back through the view, so it becomes a DirectoryFile
            // split on "/".
            setCurrentDirectory(getFileSystemView().createFileObject(path));
        }
    }
    
    protected void storeDirToRegistry() {
        // DirectoryFile returns its slash-joined compound path here. An empty path is not stored,
        // so an earlier value is kept.
        String path = getCurrentDirectory().getAbsolutePath();
        if (path != null && path.length() > 0) {
            UserPreferences.getInstance().putString("Path_history_last_opened_directory_resource", path);
        }
    }

    /**
     * Both the restore before opening and the save after closing are tied to this method, so
     * dialogs opened through it remember the folder.
     */
    public int showDialog(Component parent, String approveButtonText) {
        if (lastOpenedDirSupport_) {
            setLastChosenDir();
        }
        int result = super.showDialog(parent, approveButtonText);
        // Approval without a selected file counts as cancellation. Any other result, such as an
        // error, is reported as CANCEL_OPTION.
        boolean canceled = result != JFileChooser.APPROVE_OPTION ||
                           getSelectedFile() == null;
        if (!canceled) {
            if (lastOpenedDirSupport_) {
                storeDirToRegistry();
            }
            return JFileChooser.APPROVE_OPTION;
        } else {
            return JFileChooser.CANCEL_OPTION;
        }
    }

    public static void main(String[] args) {
        boolean useDefault = true;
        try {
            if (useDefault) {
                // As in the compound chooser's demo, initialization failures are printed and the
                // dialog still opens.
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
        VDirectoryResourceChooser c = new VDirectoryResourceChooser();
        c.addPatternResourceFilter("*.java", "Java sources (*.java)");
        c.addPatternResourceFilter("*.txt" + PatternResourceFilter.PATTERNS_DELIMITER + "*.doc" + PatternResourceFilter.PATTERNS_DELIMITER + "*.xml", 
                                   "Documents (*.txt,*.doc,*.xml)");
        c.showOpenDialog(null);
        System.out.println(c.getSelectedResource());
    }
}
