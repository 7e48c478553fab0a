/*
 * Extends the Swing file chooser so that an access policy decides which roots and directories may
 * be reached, and so that the last directory used is kept in user preferences. setFileSystemView,
 * setFileSystemAccessPolicy, setEntityType and setDialogType each push the current entity type and
 * dialog-derived access type into the policy, then refresh the UI and shell-folder flag and pull
 * the current directory back inside the permitted area. showDialog restores the remembered
 * directory, and approveSelection checks the chosen file before storing that directory.
 * Single-extension filters supply the default extension that getSelectedFile applies to chosen
 * files.
 */
package com.zalrizo.view;

import com.zalrizo.security.permissions.FileSystemAccess.AccessType;
import com.zalrizo.security.permissions.FileSystemAccess.EntityType;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.filechooser.IFileSystemAccessPolicy;
import com.zalrizo.view.filechooser.IFileSystemAccessPolicyDriven;
import com.zalrizo.view.filechooser.PermissionBasedFileSystemAccessPolicy;
import com.zalrizo.view.filechooser.PermittedRootsFileSystemViewWrapper;

import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class VFileChooser extends JFileChooser implements IFileSystemAccessPolicyDriven
{
	private static final long serialVersionUID = 1L;
	/**
	 * Suffix appended to a history id to form the preferences key for the last opened directory.
	 */
	protected static final String LAST_OPENED_DIR = "_last_opened_directory";
	
	private String defaultExtension = null;
	private boolean rememberLastDir = true;
	/**
	 * Created lazily by setFileSystemView when still null, and shared with the wrapped file system
	 * view and with UIs that accept a policy.
	 */
	private IFileSystemAccessPolicy accessPolicy;
	private boolean warnOnSaveReadOnlyFile = true;
	private boolean warnOnSaveExistingFile = true;
	private boolean addDefaultExtensionAnyway = false;
	private static FileFilter directoryFilter = new DirectoryFilter();
	
	private EntityType entityType = null;
	
	public VFileChooser(String currentDirectoryPath)
	{
		super(currentDirectoryPath);
		prepare();
	}

	public VFileChooser(File currentDirectory)
	{
		super(currentDirectory);
		prepare();
	}
	
	public VFileChooser(boolean rememberLastDir)
	{
		// The no-argument constructor has already run prepare; it runs again here after the flag
		// is set.
		this();
		this.rememberLastDir = rememberLastDir;
		prepare();
	}
	
	public VFileChooser(String currentDirectoryPath, boolean rememberLastDir)
	{
		this(currentDirectoryPath);
		this.rememberLastDir = rememberLastDir;
		prepare();
	}
		
	public VFileChooser()
	{
		// prepare dereferences accessPolicy, so it relies on setFileSystemView having created the
		// policy while the superclass was being constructed.
		prepare();
	}

	public VFileChooser(FileSystemView fsv)
	{
		// Wraps the given view a second time with the policy, after the superclass has already
		// installed its own view.
		setFileSystemView(fsv);
		prepare();
	}

	public void setEntityType(EntityType entityType)
	{
		// Setting the same entity type again returns early and skips the UI rebuild.
		if (UtilityFunctions.eq(this.entityType, entityType))
			return;
		this.entityType = entityType;
		if (accessPolicy != null)
		{
			accessPolicy.setEntityType(this.entityType);
			updateUI();
			updateShellFolderUse();
			restrictCurrentDirectory();
		}
	}

	public void setDialogType(int newDialogType)
	{
		int oldDialogType = getDialogType();
		super.setDialogType(newDialogType);
		// Reacts only when the dialog type really changed and the superclass accepted the new
		// value.
		if (newDialogType != oldDialogType  &&  newDialogType == getDialogType()  &&  accessPolicy != null)
		{
			accessPolicy.setAccessType(currentAccessType());
			updateUI();
			updateShellFolderUse();
			restrictCurrentDirectory();
		}
	}
	
	private AccessType currentAccessType()
	{
		AccessType result;
		// OPEN_DIALOG maps to Open and SAVE_DIALOG to Save; CUSTOM_DIALOG and any other value map
		// to Custom.
		switch (getDialogType())
		{
		case OPEN_DIALOG:
			result = AccessType.Open;
			break;
		case SAVE_DIALOG:
			result = AccessType.Save;
			break;
		default:
			result = AccessType.Custom;
			break;
		}
		return result;
	}

	/** Make sure that fileSystemView can not permit anything outside explicitly specified roots list. */
	@Override
	public void setFileSystemView(FileSystemView view)
	{
		if (accessPolicy == null)
			accessPolicy = new PermissionBasedFileSystemAccessPolicy();
		accessPolicy.setEntityType(entityType);
		accessPolicy.setAccessType(currentAccessType());
		// Wraps the requested view so the roots it exposes come from the policy.
		super.setFileSystemView(new PermittedRootsFileSystemViewWrapper(view, accessPolicy));
		updateShellFolderUse();
		restrictCurrentDirectory();
	}

	/** Set another access policy to chooser. */
	public void setFileSystemAccessPolicy(IFileSystemAccessPolicy newPolicy)
	{
		accessPolicy = newPolicy;
		accessPolicy.setEntityType(entityType);
		accessPolicy.setAccessType(currentAccessType());
		// The typed file name and the accept-all filter setting are captured here and restored
		// after the UI receives the new policy, so swapping policies keeps them.
		String fileName = getFileName();
		boolean useAcceptAllFilter = isAcceptAllFileFilterUsed();
		setAcceptAllFileFilterUsed(false);
		FileChooserUI ui = getUI();
		if (ui instanceof IFileSystemAccessPolicyDriven)
		{
			IFileSystemAccessPolicyDriven c = (IFileSystemAccessPolicyDriven) ui;
			c.setFileSystemAccessPolicy(accessPolicy);
		}
		if (fileName != null)
			setFileName(fileName);
		if (useAcceptAllFilter)
			setAcceptAllFileFilterUsed(true);
		if (getFileSystemView() instanceof IFileSystemAccessPolicyDriven)
			((IFileSystemAccessPolicyDriven) getFileSystemView()).setFileSystemAccessPolicy(accessPolicy);
		updateUI();
		updateShellFolderUse();
		restrictCurrentDirectory();
	}

	@Override
	protected void setUI(ComponentUI newUI)
	{
		if (newUI instanceof IFileSystemAccessPolicyDriven)
		{
			IFileSystemAccessPolicyDriven c = (IFileSystemAccessPolicyDriven) newUI;
			c.setFileSystemAccessPolicy(accessPolicy);
		}
		super.setUI(newUI);
	}

	private void restrictCurrentDirectory()
	{
		// if the current directory is not allowed by the policy, move to the first permitted root
		boolean denied;
		try
		{
			// The directory is moved only when the policy denies something and the canonical path
			// is not allowed. If the canonical path cannot be resolved, the directory is treated
			// as denied.
			denied = accessPolicy != null && getCurrentDirectory() != null  &&  accessPolicy.isAnyDenied() && !accessPolicy.isAllowedPath(getCurrentDirectory().getCanonicalPath()); 
		} catch (IOException e)
		{
			denied = true;
		}
		File[] roots = getFileSystemView().getRoots();
		if (denied && roots.length > 0)
			setCurrentDirectory(roots[0], false);
	}

	public boolean isForbidden()
	{
		// Reports true when the policy forbids everything or the wrapped view exposes no roots at
		// all.
		return accessPolicy.isEverythingForbidden() || getFileSystemView().getRoots().length == 0;
	}
	
	protected void prepare()
	{
		updateShellFolderUse();
	}

	private void updateShellFolderUse()
	{
		// Shell folders are used only when the policy denies nothing.
		putClientProperty("FileChooser.useShellFolder", !accessPolicy.isAnyDenied());
	}

	protected static class DirectoryFilter implements FileFilter
	{
		public boolean accept(File pathname)
		{
			return pathname.isDirectory();
		}

	}

	/**
	 * Routes every public directory change through the policy check.
	 */
	public void setCurrentDirectory(File dir)
	{
		setCurrentDirectory(dir, true);
	}
	
	/** In directories-only mode a directory without subfolders is not entered. */
	protected void setCurrentDirectory(File dir, boolean check)
	{
		// In DIRECTORIES_ONLY mode the change is ignored when the target is not a directory or has
		// no subdirectories.
		if (getFileSelectionMode() != DIRECTORIES_ONLY || hasSubFolders(dir))
		{
			super.setCurrentDirectory(dir);
			if (check)
				restrictCurrentDirectory();
		}
	}

	protected boolean hasSubFolders(File dir)
	{
		if (dir.isDirectory())
		{
			File[] fs = dir.listFiles(getDirectoryFilter());
			// A null listing, which listFiles returns when the directory cannot be read, counts as
			// having no subfolders.
			return (fs != null) ? fs.length > 0 : false;
		} else
			return false;
	}

	public static FileFilter getDirectoryFilter()
	{
		return directoryFilter;
	}

	protected String generateDefaultChooserHistoryId()
	{
		String s;
		// The id is the sum of the filter descriptions' hash codes, so it does not depend on
		// filter order and may wrap around on int overflow. For example, descriptions "a" (97) and
		// "b" (98) give "195". With no filters the class name is used.
		javax.swing.filechooser.FileFilter fileFilters[] = getChoosableFileFilters();
		if (fileFilters.length > 0)
		{
			int code = 0;
			for (int i = 0; i < fileFilters.length; i++)
				code += fileFilters[i].getDescription().hashCode();
			s = String.valueOf(code);
		} else
			s = getClass().getName();
		return s;
	}

	public void setLastChosenDir()
	{
		restoreFromHistory();
	}
	
	public void restoreFromHistory()
	{
		restoreFromHistory(generateDefaultChooserHistoryId());
	}
	
	public void restoreFromHistory(String historyId)
	{
		historyId += LAST_OPENED_DIR;
		String lastDirName = UserPreferences.getInstance().getString(historyId);
		// Falls back to the inforeachHome system property when no directory is stored or the
		// stored value is empty. If neither exists, the directory is left unchanged.
		if (lastDirName != null && !lastDirName.isEmpty())
			setCurrentDirectory(new File(lastDirName));
		else
		{
			lastDirName = System.getProperty("inforeachHome");
			if (lastDirName != null)
				setCurrentDirectory(new File(lastDirName));
		}
	}

	protected void storeLastChosenDir()
	{
		storeToHistory();
	}
	
	public void storeToHistory()
	{
		storeToHistory(generateDefaultChooserHistoryId());
	}

	public void storeToHistory(String id)
	{
		File f = getCurrentDirectory();
		// getAbsolutePath is taken from the current directory as it stands.
		String s = f.getAbsolutePath();
		if (s != null && s.length() > 0)
		{
			id += LAST_OPENED_DIR;
			UserPreferences.getInstance().putString(id, s);
		}
	}
	
	public int showDialog(Component parent, String approveButtonText)
	{
		// Restores the remembered directory before the dialog opens.
		if (rememberLastDir)
			setLastChosenDir();
		int result = super.showDialog(parent, approveButtonText);
		// An approved result without a selected file, and any result other than approve, is
		// reported as CANCEL_OPTION.
		return result == JFileChooser.APPROVE_OPTION && getSelectedFile() != null ? JFileChooser.APPROVE_OPTION : JFileChooser.CANCEL_OPTION;
	}

	public void approveSelection()
	{
		File selectedFile = getSelectedFile();
		if (selectedFile == null)
			return;
		// An invalid name only shows a message, and the dialog stays open.
		if (!UtilityFunctions.isFileNameAllowed(selectedFile.getName()))
		{
			JOptionPane.showMessageDialog(this, "The file name \"" + selectedFile.getName() + "\" is not valid. Type file name and location in the correct format.", "Information",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (getFileSelectionMode() != DIRECTORIES_ONLY)
		{
			// Writes the name back into the UI, with any default extension that getSelectedFile
			// added.
			setFileName(selectedFile.getName());
			if (getDialogType() == SAVE_DIALOG)
			{
				// Declining the replace prompt keeps the dialog open.
				if (getWarnOnSaveExistingFile() && selectedFile.exists() && JOptionPane.showConfirmDialog(this, "OK to replace the existing " + selectedFile.getName() + " ?", "Saving",
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;
				// A read-only existing file always blocks approval. The warning flag only decides
				// whether a message is shown.
				if (selectedFile.exists() && !selectedFile.canWrite())
				{
					if (getWarnOnSaveReadOnlyFile())
						JOptionPane.showMessageDialog(this, "Cannot overwrite read-only file " + selectedFile.getName(), "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else if (getDialogType() == OPEN_DIALOG && !selectedFile.exists())
				return;
		}
		// The directory is stored only after every check has passed.
		if (rememberLastDir)
			storeLastChosenDir();
		super.approveSelection();
	}
		
	public void setFileName(String fileName)
	{
		((BasicFileChooserUI)getUI()).setFileName(fileName);
	}

	public void setWarnOnSaveReadOnlyFile(boolean warnOnSaveReadOnlyFile)
	{
		this.warnOnSaveReadOnlyFile = warnOnSaveReadOnlyFile;
	}
	
	public void setWarnOnSaveExistingFile(boolean warnOnSaveExistingFile)
	{
		this.warnOnSaveExistingFile = warnOnSaveExistingFile;
	}

	public void setFileFilter(String defaultExtension, String description)
	{
		setFileFilter(buildFileFilter(defaultExtension, description));
		setDefaultExtension(defaultExtension);
	}
	
	public void addChoosableFileFilter(javax.swing.filechooser.FileFilter filter)
	{
		super.addChoosableFileFilter(filter);
		// A newly added filter also becomes the active one.
		setFileFilter(filter);
	}

	public void addChoosableFileFilter(String defaultExtension, String description)
	{
		addChoosableFileFilter(buildFileFilter(defaultExtension, description));
		setDefaultExtension(defaultExtension);
	}
	
	public void setDefaultExtension(String defaultExtension)
	{
		this.defaultExtension = defaultExtension;
	}

	public String getDefaultExtension()
	{
		String ext;
		javax.swing.filechooser.FileFilter ff = getFileFilter();
		// The active filter's extension takes precedence over the stored defaultExtension.
		if (ff instanceof SingleExtensionFileFilter)
			ext = ((SingleExtensionFileFilter)ff).getExtension(); 
		else
			ext = defaultExtension;
		return ext;
	}
	
	public void setAddDefaultExtensionAnyway(boolean addDefaultExtensionAnyway)
	{
		this.addDefaultExtensionAnyway = addDefaultExtensionAnyway;
	}
	
	public boolean isAddDefaultExtensionAnyway()
	{
		return addDefaultExtensionAnyway;
	}
	
	public File getSelectedFile()
	{
		File selectedFile = super.getSelectedFile();
		// The default extension is applied only to non-directory selections outside
		// DIRECTORIES_ONLY mode.
		if (selectedFile != null && !selectedFile.isDirectory() && getFileSelectionMode() != DIRECTORIES_ONLY)
			selectedFile = new File(UtilityFunctions.addExtensionToName(selectedFile.getAbsolutePath(), getDefaultExtension(), isAddDefaultExtensionAnyway()));
		return selectedFile;
	}

	public String getFileName()
	{
		return ((BasicFileChooserUI)getUI()).getFileName();
	}
	
	public boolean getWarnOnSaveReadOnlyFile()
	{
		return warnOnSaveReadOnlyFile;
	}
	
	public boolean getWarnOnSaveExistingFile()
	{
		return warnOnSaveExistingFile;
	}
	
	public static boolean accept(File file, String extension)
	{
		// Directories are always accepted, so the user can still browse into them while a filter
		// is active.
		return accept(file.getName(), extension) || file.isDirectory();
	}

	public static boolean accept(String fileName, String extension)
	{
		boolean result = false;
		// Compares the text after the last dot, ignoring case. For example, "Report.TXT" matches
		// "txt", while "README" has no dot and matches nothing.
		int lastDotPos = fileName.lastIndexOf('.'); 
		if (lastDotPos >= 0 && lastDotPos <= fileName.length())
		{
			String fileExt = fileName.substring(lastDotPos + 1);
			result = fileExt.equalsIgnoreCase(extension);
		}
		return result;
	}
	
	protected javax.swing.filechooser.FileFilter buildFileFilter(String defaultExtension, String description)
	{
		return new SingleExtensionFileFilter(defaultExtension, description);
	}

	/**
	 * The file filter for extension.
	 */
	protected static class SingleExtensionFileFilter extends javax.swing.filechooser.FileFilter
	{
		
		public SingleExtensionFileFilter(String extension, String description)
		{
			this.extension_ = extension;
			this.description_ = description;
		}
	
		String extension_;
		String description_;
		
		public String getDescription()
		{
			return description_;
		}
		
		public String getExtension()
		{
			return extension_;
		}
		
		public boolean accept(File f)
		{
			return VFileChooser.accept(f, extension_);
		}
		
	}
	
}
