package com.zalrizo.directory.impl;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;

/**
 * {@link com.zalrizo.directory.IDirectory IDirectory}-based backend for
 * storing the information in file system.
 * 
 *
 */
public class FileDirectory implements
    IDirectoryBackend
{
  /**
   * Backups are stored as "<backup folder>/<resource path>_<byte size>", and the size suffix lets
   * a later run tell a complete copy from one that was cut short.
   */
  public static final String CFG_ROOT_FOLDER  = "rootFolder";
  public static final String CFG_BACKUP_FOLDER  = "backupFolder";
  /**
   * Separates a resource's last name element from its byte size in backup file names, e.g.
   * "b.xml_2048" for a 2048-byte copy of b.xml.
   */
  public static final String SIZE_SEPARATOR =  "_";
  public static final String WILD_CARD = "*";
  
 
  /** Root of file-based directory storage */
  private File rootFolder_;
  private File backupFolder_;
  /**
   * One read/write lock per resource name, created on demand by getLock; names that are equal as
   * CompoundName values share one lock.
   */
  private Map locks_ = Collections.synchronizedMap(new HashMap());
  
  
  
  /**
   * Initialize resource with the name specified. 
   * If resource exists, its value will be overwritten. 
   * 
   * @param name name of resource to initialize
   * @param value Value to set for the resource
   * @return true if the resource has been stored
   * @throws DirectoryException if directory cannot be accessed
   */
  public boolean storeResource (
      CompoundName name, 
      IDirectoryResource value)
      throws DirectoryException
  {
    // Only a null value makes the write return -1, so false means nothing was stored.
    return (storeResourceImpl (name,
        DefaultDirectoryResource.valueOf(value)) >= 0);          
  }
  
  public long storeResourceImpl (
      CompoundName name, 
      DefaultDirectoryResource value)
      throws DirectoryException
  {
    return writeResource (name, value, false);          
  }

  public boolean appendResource (
      CompoundName name, 
      IDirectoryResource value)
      throws DirectoryException
  {
    return (appendResourceImpl (name,
        DefaultDirectoryResource.valueOf(value)) >= 0);          
  }
  
  public long appendResourceImpl (
      CompoundName name, 
      DefaultDirectoryResource value)
      throws DirectoryException
  {
    return writeResource (name, value, true);          
  }

  /**
   * Store or append the resource in the file system.
   * If a backup folder is configured, the current content of the resource
   * is first copied there and the copy is deleted once the new data
   * has been written.
   * 
   * @param name of the resource
   * @param value value of the resource
   * @param append if true, value will be appended to existing resource
   * @return modification time of the written resource, or -1 if value is null
   * @throws DirectoryException on access error
   */
  protected long writeResource (
      CompoundName name,
      IDirectoryResource value,
      boolean append)
      throws DirectoryException
  {
    if (value == null)
    {
      return -1;
    }
    // Writers of the same name are serialized, and retrieveFile readers wait until the write and
    // the backup cleanup have finished.
    ReadWriteLock lock = getLock (name); 
    try
    {
      lock.writeLock().lock();
      String nameOfFileWithResource = buildFileName (name);
      if (!UtilityFunctions.isFileNameAllowed (UtilityFunctions.getFileName (nameOfFileWithResource)))
      {
        throw new DirectoryException (3,
            new StringBuilder ()
            .append ("Unable to write resource with name \"")
            .append (name.toString ())
            .append (". Characters \"")
            .append ("\\/:*?\"<>|")
            .append ("\" are prohibited in file name.")
            .toString ());
      }
      
      File resourceFile = new File (nameOfFileWithResource);
      // A missing resource is created empty, with its parent folders, before the backup step, so
      // the backup below is a 0-byte copy and recovery restores an empty file.
      if (!resourceFile.exists ())
      {
        try
        {
          File directory = resourceFile.getParentFile ();
          directory.mkdirs ();
          resourceFile.createNewFile ();
        }
        catch (IOException ex)
        {
          throw new DirectoryException (1,
              ex.toString ());
        }
      }
      else
      if (!resourceFile.canWrite ())
      {
          throw new DirectoryException (2,
              "Resource \"" + name.toString () + "\" is read-only.");
      }
      
      File backupResourceFile = null;
      // Before writing, the current content is copied to the backup folder and the copy is deleted
      // after the new data is written. A backup whose length matches its size suffix therefore
      // marks a write that did not finish.
      if (null != getBackupFolder ())
      try
      {
        boolean copyCurrentResourceToBackup = false;  // assuming no backup file exists
        File backupDirectory =  getBackupDirectory (name);
        if (!backupDirectory.exists())
        {
          // backup directory doesn't exist - create it
          backupDirectory.mkdirs();
          copyCurrentResourceToBackup = resourceFile.exists();
        }
        else
        {
          // Any file named "<leaf>_<size>" counts as this resource's backup; more than one match
          // is rejected with code 3.
          File[] files = backupDirectory.listFiles(new BackupFileFilter(name.get(name.size() - 1)));
          if ((null != files) && (0 != files.length))
          { //  there is a backup file in directory
            if (1 != files.length)
            {
              throw new DirectoryException (3,
                  name + " resolved to multiple backups " + Arrays.asList(files));
            }
            int indexOfSeparator = files[0].getName().lastIndexOf(SIZE_SEPARATOR);
            // Size is the text after the last separator, e.g. "b.xml_2048" gives 2048; a
            // non-numeric suffix throws NumberFormatException.
            int expectedBackupSize = Integer.parseInt (files[0].getName().substring(indexOfSeparator + 1));
            // A length mismatch means the copy itself was cut short; it is discarded and a fresh
            // copy is taken from the resource, which is still whole.
            if (files[0].length() != expectedBackupSize)
            {
              copyCurrentResourceToBackup = resourceFile.exists();
              files[0].delete();
            }
            else
            {
              // A complete backup from an earlier unfinished write is kept, not overwritten,
              // because the resource file may hold partial data from that write.
              backupResourceFile = files[0];
            }
          }
          else
          { // there is no backup file in the directory of backups
            copyCurrentResourceToBackup = resourceFile.exists();
          }
        }
        
        if (copyCurrentResourceToBackup)
        {
          // copy the current content of the resource to the backup folder
          backupResourceFile = getBackupResourceFile(resourceFile, name);
          // The backup name already carries the resource length read before the copy, so only a
          // fully written copy matches it.
          byte[] data = readDataFromResource (resourceFile);
          writeDataToResource (backupResourceFile, data, false);
        }
      }
      catch (InvalidNameException ex)
      {
        throw new DirectoryException (
            3,
            "Unable to create backup for resource \"" + 
            name.toString () + 
            " error=" +
            ex.toString() );
      }
      catch (IOException ex)
      {
        throw new DirectoryException (1,
          ex.toString ());
      }
      
      try
      {
        // The backup is removed only after the new data has been written and synced; if writing
        // throws, it stays for retrieveFile and repairDirectory.
        writeDataToResource (resourceFile, value.getDirectoryValue(), append);
        if ((null != backupResourceFile)
          && (backupResourceFile.exists()))
        {
          backupResourceFile.delete();
        }
        // Callers such as FileDirectoryProxy pass this value back to retrieveResourceImpl as
        // cachedModificationTime.
        return resourceFile.lastModified();
      }
      catch (IOException ex)
      {
        throw new DirectoryException (1,
          ex.toString ());
      }
    }
    finally
    {
      lock.writeLock().unlock();
    }
  }

  public IDirectoryResource retrieveResource(
      CompoundName name) 
    throws DirectoryException
  {
    return retrieveResourceImpl (name, -1);
  }

  public DirectoryResourceCachable retrieveResourceImpl(
      CompoundName name, 
      long cachedModificationTime) 
    throws DirectoryException
  {
    return retrieveFile (name, cachedModificationTime);
  }
  
  /**
   * Returns the content with its modification time, or null when name is null, the resource is
   * missing, or its time equals cachedModificationTime. retrieveResource passes -1 to get the
   * content of any existing resource.
   */
  public DirectoryResourceCachable retrieveFile (
      CompoundName name, long cachedModificationTime)
      throws DirectoryException
  {
    if (null == name)
    {
      return null;
    }
    ReadWriteLock look = getLock (name); 
    try
    {
      // Readers of the same name may run together but wait for any writer.
      look.readLock().lock();
      // A complete leftover backup means the last write did not finish, so its content is served
      // instead of the possibly partial resource file; an incomplete backup is ignored.
      if (null != getBackupFolder())
      try
      {
        File backupDirectory =  getBackupDirectory (name);
        if (backupDirectory.exists())
        {
          File[] files = backupDirectory.listFiles(new BackupFileFilter(name.get(name.size() - 1)));
          if ((null != files) && (0 != files.length))
          {
            if (1 != files.length)
            {
              throw new DirectoryException (3,
                  name + " resolved to multiple backups " + Arrays.asList(files));
            }
            int indexOfSeparator = files[0].getName().lastIndexOf(SIZE_SEPARATOR);
            int expectedBackupSize = Integer.parseInt (files[0].getName().substring(indexOfSeparator + 1));
            if (files[0].length() == expectedBackupSize)
            {
              // backup is valid
              DirectoryResourceCachable retVal = null;
              long localModificationTime = files[0].lastModified();
              // In this case the backup's own modification time is compared and returned.
              if (localModificationTime != cachedModificationTime)
              {
                byte[] data = readDataFromResource (files[0]);
                return new DirectoryResourceCachable (localModificationTime, data);
              }
              return retVal;
            }
          }
        }
      }
      catch (InvalidNameException ex)
      {
        throw new DirectoryException (
            3,
            "Unable to create backup for resource \"" + 
            name.toString () + 
            " error=" +
            ex.toString() );
      }
      catch (IOException ex)
      {
        throw new DirectoryException (1,
          ex.toString ());
      }

      String nameOfFileWithResource = buildFileName (name);
      File resourceFile = new File (nameOfFileWithResource);
      if (!resourceFile.exists ())
      {
        return null;
      }
      
      try
      {
        DirectoryResourceCachable retVal = null;
        long localModificationTime = resourceFile.lastModified();
        if (localModificationTime != cachedModificationTime)
        {
          byte[] data = readDataFromResource (resourceFile);
          return new DirectoryResourceCachable (localModificationTime, data);
        }
        return retVal;
      }
      catch (IOException ex)
      {
        throw new DirectoryException (1,
            ex.toString () + ": " + nameOfFileWithResource);
      }
    } finally
    {
      look.readLock().unlock();
    }
  }
  
  
  /**
   * Check if particular resource is stored in a directory. 
   * @param name CompoundName of resource
   * @return true if resource exists in a directory
   * @throws DirectoryException if directory structure cannot be interpreted.
   */
  public boolean containsResource (
    CompoundName name)
    throws DirectoryException
  {
    // No lock is taken, and File.exists is also true for folders.
    if (name != null)
    {
      String nameOfFileWithResource = buildFileName (name);
      File resourceFile = new File (nameOfFileWithResource);
      return resourceFile.exists ();
    }
    return false;
  }

  public boolean isFolder (
    CompoundName name)
    throws DirectoryException
  {
    if (name != null)
    {
      String nameOfFileWithResource = buildFileName (name);
      File resourceFile = new File (nameOfFileWithResource);
      return resourceFile.exists () && resourceFile.isDirectory ();
    }
    return false;
  }

  
  public IDirectoryResource removeResource (
    CompoundName name)
    throws DirectoryException
  {
    return removeResourceImpl (name);
  }

  
  
  /**
   * Remove a resource with particular CompoundName. If resource with 
   * such name doesn't exist, operation will not have any effect.
   *  
   * @param name CompoundName of directory entry to remove
   * @throws DirectoryException on error
   */
  public DefaultDirectoryResource removeResourceImpl (
    CompoundName name)
    throws DirectoryException
  {
    DefaultDirectoryResource resource = null;
    if (name != null)
    {
      String nameOfFileWithResource = buildFileName (name);
      File resourceFile = new File (nameOfFileWithResource);
      if (resourceFile.exists ())
      {
        // Content is read before deletion so it can be returned; the result is null when nothing
        // existed.
        resource = retrieveResourceImpl (name, -1);
        
        @SuppressWarnings("unused") 
          SecurityManager security = System.getSecurityManager ();
        boolean result = resourceFile.delete ();
        if (!result)
        {
          throw new DirectoryException (1,
            "Resource " + name + " has not been removed");
        }
      }
    }
    return resource;
  }

  public CompoundName[] listResourceNames (CompoundName name) 
    throws DirectoryException
  {
    return listFiles (name, new FileFilter ()
      {
        public boolean accept (File pathname)
        {
          return !pathname.isDirectory ();
        }
      });
  }
  
  public CompoundName[] listFolderNames (CompoundName name) 
    throws DirectoryException
  {
    return listFiles (name, new FileFilter ()
      {
        public boolean accept (File pathname)
        {
          return pathname.isDirectory ();
        }
      });
  }
  
  
  
  /**
   * Returns the names (parent name plus file name) of non-hidden children that pass filter.
   * Returns null for a null name, a hidden or non-folder target, or an unreadable folder; a
   * missing target throws code 3.
   */
  private CompoundName[] listFiles (
    CompoundName name,
    FileFilter filter
    ) throws DirectoryException
  {
    if (name != null)
    {
      String nameOfFileWithResource = buildFileName (name);
      File resourceFile = new File (nameOfFileWithResource);
      if (!resourceFile.exists ())
      {
        throw new DirectoryException (3,
            "Resource doesn't exist: " + name);
      }
      // we do not show hidden files in directory listing
      if (!resourceFile.isHidden ()
          && resourceFile.isDirectory ())
      {
        File [] children = resourceFile.listFiles ();
        if (children != null)
        {
          ArrayList result = new ArrayList ();
          for (int i = 0; i < children.length; i++)
          {
            // we do not show hidden files in directory listing
            if (!children [i].isHidden ()
              && filter.accept (children [i]))
            {
              // Each child gets its own clone, so the caller's name is not modified.
              CompoundName childrenName = (CompoundName) name.clone ();
              try
              {
                childrenName.add (children [i].getName ());
              }
              catch (InvalidNameException ex)
              {
                throw new DirectoryException (
                    3,
                    ex.toString () + ": " + nameOfFileWithResource);
              }
              result.add (childrenName);
            }
          }
          CompoundName [] names = new CompoundName [result.size ()];
          result.toArray (names);
          return names;
        }
      }
    }
    return null;
  }
  

  public boolean createFolder (
    CompoundName name)
    throws DirectoryException
  {
      if (name != null)
      {
        String dirName = buildFileName (name);
        File directory = new File (dirName);
        // The return value is true for any non-null name, whatever mkdirs returns; mkdirs gives
        // false for a folder that already exists.
        directory.mkdirs ();
        return true;
      }
      return false;
  }

  public boolean renameFolder (CompoundName oldName, CompoundName newName) throws DirectoryException
  {
      if (oldName != null && newName != null)
      {
        return new File (buildFileName (oldName)).renameTo (new File (buildFileName (newName)));
      }
      return false;
  }

  public boolean removeFolder (CompoundName name) throws DirectoryException
  {
      if (name != null)
      {
        String dirName = buildFileName (name);
        File directory = new File (dirName);
        // Contents go first because File.delete removes only empty folders.
        deleteContentsRecursively (directory);
        return directory.delete ();
      }
      return false;
  }


  /**
   * Creates a new file directory.
   * @param rootFolder The path to the root folder for file directory.
   * Any following resource names will be translated relative to this folder.
   * If such resources exist in the folder, they then can be retrieved
   * after directory creation.
   */
  public FileDirectory (String rootFolder)
  {
    this (new File (rootFolder), null);
  }
  
  /**
   * Creates a new file directory.
   * @param rootFolder The path to the root folder for file directory.
   * @param backupFolder The path to the folder for storing backups of resources.
   * Any following resource names will be translated relative to this folder.
   * If such resources exist in the folder, they then can be retrieved
   * after directory creation.
   */
  public FileDirectory (String rootFolder, String backupFolder)
  {
    // A null or empty backup path means no backups are kept.
    this (new File (rootFolder), 
        (null != backupFolder) && (0 < backupFolder.length()) ? new File (backupFolder) : null);
  }

  /**
   * Creates a new file directory.
   * @param rootFolder The root folder for file directory. 
   * Any following resource names will be translated relative to this folder.
   * If such resources exist in the folder, they then can be retrieved
   * after directory creation.
   */
  public FileDirectory (File rootFolder, File backupFolder)
  {
    super ();
    // The root is set first because setBackupFolder runs repairDirectory, which writes into
    // rootFolder_.
    setRootFolder (rootFolder);
    if (null != backupFolder)
    {
      setBackupFolder (backupFolder);
    }
  }

  /**
   * Joins the elements under the root with the platform separator, e.g. root "/data" and name a/b
   * give "/data/a/b" on Unix.
   */
  protected String buildFileName (CompoundName name)
  {
    StringBuffer result = new StringBuffer (rootFolder_.toString ());
    Enumeration names = name.getAll ();
    while (names.hasMoreElements ())
    {
      String atomicName = (String) names.nextElement ();
      checkNameElement (atomicName);

      result.append (File.separator);
      result.append (atomicName);
    }
    return result.toString ();
  }

  protected String buildBackupFileName (CompoundName name)
  {
    StringBuffer result = new StringBuffer (backupFolder_.toString ());
    Enumeration names = name.getAll ();
    while (names.hasMoreElements ())
    {
      String atomicName = (String) names.nextElement ();
      checkNameElement (atomicName);

      result.append (File.separator);
      result.append (atomicName);
    }
    return result.toString ();
  }

  private static void checkNameElement (String atomicName)
  {
    // Splits on both '/' and '\' so an element such as "x/../y" cannot reach outside the root;
    // throws IllegalArgumentException, not DirectoryException.
    String[] parts = atomicName.split ("[/\\\\]");
    for (int i = 0; i < parts.length; i++)
    {
      if ("..".equals (parts[i]))
      {
        throw new IllegalArgumentException (
            "Name element \"" + atomicName + "\" refers to a parent folder");
      }
    }
  }
  
  public File getRootFolder ()
  {
    return rootFolder_;
  }

  public File getBackupFolder ()
  {
    return backupFolder_;
  }

  protected void setRootFolder (File rootFolder)
  {
    // The root must already exist; unlike the backup folder, it is not created.
    if (!rootFolder.exists ())
    {
      throw new IllegalArgumentException (
          "FILE DIRECTORY cannot be initialized: folder \"" +
          rootFolder +
          "\" should exist in the file system");
    }
    if (!rootFolder.isDirectory ())
    {
      throw new IllegalArgumentException (
          "FILE DIRECTORY cannot be initialized: Root " + rootFolder
              + " should be a directory, not a file");
    }
    rootFolder_ = rootFolder;
    GlobalSystem.getLogFacility ().info ().write (
      "FileDirectory has been initialized with the rootFolder \""
          + rootFolder_ + "\"");
  }
  
  protected void setBackupFolder (File backupFolder)
  {
    if (!backupFolder.exists ())
    {
      // create it
      backupFolder.mkdirs();
    }
    if (!backupFolder.isDirectory ())
    {
      throw new IllegalArgumentException (
          "FILE DIRECTORY cannot be initialized: Backup folder  " + backupFolder
              + " should be a directory, not a file");
    }
    backupFolder_ = backupFolder;
    GlobalSystem.getLogFacility ().info ().write (
      "Backup FileDirectory has been initialized with the rootFolder \""
          + backupFolder_ + "\"");
    // iterate through backup folder - if there is anything there,
    // undo all writes to 'main' directory
    repairDirectory (backupFolder_);
  }
  
  /**
   * Walks the backup tree at startup. Every complete backup is copied back over its resource, e.g.
   * "<backup>/a/b.xml_120" holding 120 bytes restores "<root>/a/b.xml". Every backup file is then
   * deleted, complete or not, unless its restore fails; folders are left in place.
   */
  protected void repairDirectory (File directory)
  {
    File[] files = directory.listFiles();
    for (int i = files.length - 1; 0 <= i; i--)
    {
      if (files[i].isDirectory ())
      {
        repairDirectory (files[i]);
      }
      else
      {
        String backupPath = files[i].getPath();
        int indexOfSeparator = backupPath.lastIndexOf(SIZE_SEPARATOR);
        int expectedBackupSize = Integer.parseInt(backupPath.substring(indexOfSeparator  + 1));
        if (files[i].length() == expectedBackupSize)
        {
          // recover resource 
          File originalResource = new File (
              rootFolder_.getPath() + File.separator
            + backupPath.substring(backupFolder_.getPath().length(), indexOfSeparator));
          try
          {
            byte[] data = readDataFromResource (files[i]);
            System.out.println("Attempting to recover resource, copied " + data.length + " bytes from " + files[i] + " to " + originalResource);
            writeDataToResource (originalResource, data, false);
          }
          catch (IOException ex)
          {
            // A failed restore is printed, and the backup is kept for a later restore.
            ex.printStackTrace(System.err);
            continue;
          }
        }
        files[i].delete();
      }
    }
  }
  
  /**
   * The backup folder mirrors the resource's parent: for a/b.xml the name becomes a/b.xml_, whose
   * parent is "<backup>/a". Works on a clone, so the caller's name stays unchanged.
   */
  protected File getBackupDirectory (CompoundName name) throws InvalidNameException
  {
    CompoundName backupName = (CompoundName) name.clone();
    backupName.add (backupName.remove (backupName.size() - 1) + SIZE_SEPARATOR);
    String nameInBackupDir = buildBackupFileName (backupName);
    File fileInBackupDir = new File (nameInBackupDir);
    return fileInBackupDir.getParentFile();
  }
  
  /**
   * Records the resource's current length, so it must be called before new data is written, e.g. a
   * 2048-byte resource gives "<backup>/a/b.xml_2048".
   */
  protected File getBackupResourceFile (File resourceFile, CompoundName name) throws InvalidNameException
  {
    CompoundName backupName = (CompoundName) name.clone();
    backupName.add (backupName.remove (backupName.size() - 1) 
        + SIZE_SEPARATOR + resourceFile.length());
    String nameOfBackupFileWithResource = buildBackupFileName (backupName);
    return new File (nameOfBackupFileWithResource);
  }
  
  protected ReadWriteLock getLock (CompoundName name)
  {
    // Synchronizing on the map makes lookup and insert one step, so two threads never create
    // different locks for the same name. The key is cloned so later changes to the caller's name
    // cannot alter it.
    synchronized(locks_)
    {
      ReadWriteLock lock = (ReadWriteLock)locks_.get (name);
      if (null == lock)
      {
        lock = new ReentrantReadWriteLock();
        locks_.put (name.clone(), lock);
      }
      return lock;
    }
  }
  
  /**
   * Deletes everything below fileToDelete but not the folder itself. Subfolders are emptied first
   * because delete removes only empty folders; for a non-folder, list returns null and nothing is
   * deleted.
   */
  protected static void deleteContentsRecursively (File fileToDelete)
  {
    String[] contents = fileToDelete.list ();
    if (contents != null)
    {
      for (int i = 0; i < contents.length; i++)
      {
        File entry = new File (fileToDelete.getAbsolutePath () + File.separator
            + contents[i]);
        if (entry.isDirectory ())
        {
          deleteContentsRecursively (entry);
        }
        entry.delete ();
      }
    }
  }

  protected static void writeDataToResource (
      File resourceFile, byte[] data, boolean append) throws IOException
  {
    FileOutputStream out = new FileOutputStream (resourceFile.getPath(), append);
    out.write(data);
    out.flush ();
    // sync forces the bytes to the storage device before returning. A backup is therefore on disk
    // before the resource is overwritten, and the new data is on disk before the backup is
    // deleted.
    out.getFD().sync();
    out.close();
  }

  protected static byte[] readDataFromResource (File resourceFile) throws IOException
  {
    int fileLength = (int) resourceFile.length ();
    FileInputStream in = new FileInputStream (resourceFile);
    byte[] buffer = new byte [fileLength];
    in.read (buffer, 0, fileLength);
    in.close ();
    return buffer;
  }


  protected class BackupFileFilter implements FilenameFilter
  {
    protected String backupFileNameToMatch_;
    
    protected BackupFileFilter (String backupFileNameRoot)
    {
      backupFileNameToMatch_ = backupFileNameRoot + SIZE_SEPARATOR;
    }
    /**
     * Any size suffix matches, so one filter finds the backup whatever size it records.
     */
    public boolean accept(File dir, String name)
    {
      return name.startsWith (backupFileNameToMatch_)
          && name.substring (backupFileNameToMatch_.length ()).matches ("\\d+");
    }
  }

}
