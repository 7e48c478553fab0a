package com.zalrizo.util;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * <p>Manages low-level I/O (or any other) operations with resources.</p>
 *
 * <p>In its core, generic facility provides necessary protocol and syntax of
 * resource identification, and the means for interaction with different types
 * of resources. To do so the ResourceLoader acts as the facade and controller
 * for different implementations of resource loading mechanisms (or storing, in
 * general), called extension loaders.</p>
 *
 * <p>There are several predefined loaders supported by default, such as:
 * Directory resource loader, File system loader, Classpath resource loader,
 * HTTP and FTP (incl. cache-able variants) resource loader.</p>
 *
 * <p>For the details on how to define proper resource names, please refer to
 * <code>ResourcePath</code> documentation.</p>
 */
public class ResourceLoader
{
  public static final String RESOURCE_CACHE_ROOT = "resourceCache";
  public static final String DEFAULT_RESOURCE_CACHE_ROOT = "./resoureCache";

  public static final String PROTOCOL_PATH_DELIMITER = "://";

  protected static ResourceLoader Instance_;

  //creates the default instance when the class is loaded.
  static
  {
    try { initialize(); } catch (ResourceLoaderException ex) { }
  }

  /// Protocol name to extension loader map.
  protected ArrayMap Loaders_;

  protected ResourceLoader()
  {
  }

  /**
   * Loads resource retrieved from specified input stream and returns obtained
   * data as a byte array.
   */
  private static byte[] loadFromStream(InputStream is) throws IOException
  {
    if (is == null)
      throw new IOException("Cannot read from null input stream.");

    final int INITIAL_BUFFER_SIZE = 1024;
    final double MIN_ALLOWED_BUFFER_FILL_RATE = 0.95;
    final double BUFFER_GROWTH_RATE = 1.05;

    // 0.95 * 0.95 = 0.9025. With the first default size of 1075, a reported availability of at
    // least (int)(1075 * 0.9025) = 970 bytes gets a buffer of exactly that size.
    final double ALLOWED_AVAILABLE_DEVIATION_COEFFICIENT =
      MIN_ALLOWED_BUFFER_FILL_RATE * MIN_ALLOWED_BUFFER_FILL_RATE;

    LinkedList bufferList = new LinkedList();
    // (int)(1024 * 1.05) = 1075. Each default-sized buffer raises the next one by 5%: 1075, then
    // 1128, and so on.
    int nextDefaultBufferSize = (int)(INITIAL_BUFFER_SIZE * BUFFER_GROWTH_RATE);
    BufferItem buffer = new BufferItem(INITIAL_BUFFER_SIZE);
    bufferList.add(buffer);
    int available = 0;
    int readedCount = 0;
    int totalReadedBytes = 0;

    // Each pass either grows the buffer list or reads into the current buffer. The stream is read
    // until read() returns -1, so available() is only a sizing hint and is never taken as the end
    // of the data.
    while (true)
    {
      available = is.available();

      // A new buffer is added only when the stream reports more bytes than the current buffer can
      // hold and that buffer is at least 95% full. This keeps a nearly empty buffer from being
      // abandoned.
      if (available > buffer.available() &&
          buffer.infillRate() >= MIN_ALLOWED_BUFFER_FILL_RATE)
      {
        if (available >=
              (int)(nextDefaultBufferSize * ALLOWED_AVAILABLE_DEVIATION_COEFFICIENT))
        {
          // Here available is at least 1, because it exceeds buffer.available(), which is never
          // negative. That satisfies the size > 0 rule of BufferItem.
          buffer = new BufferItem(available);
        }
        else
        {
          buffer = new BufferItem(nextDefaultBufferSize);
          nextDefaultBufferSize = (int)(nextDefaultBufferSize * BUFFER_GROWTH_RATE);
        }

        bufferList.add(buffer);
      }
      else
      {
        // empty() is true when the buffer has no free space left. A full buffer with nothing
        // reported as available gets a 256-byte buffer, so the read below always has room.
        if (buffer.empty())
        {
          buffer = new BufferItem(INITIAL_BUFFER_SIZE / 4);
          bufferList.add(buffer);
        }
      }

      // The current buffer always has free space at this point, so the length passed is at least
      // 1. A return of 0 cannot happen, and -1 means end of stream only.
      readedCount = is.read(buffer.buffer_, buffer.infillCounter_,
        available > 0 ? Math.min(available, buffer.available()) : buffer.available());

      if (readedCount == -1)
      {
        // The stream is closed only on reaching its end. Callers hand ownership of it to this
        // method.
        is.close();

        // totalReadedBytes always equals the sum of infillCounter_ over all buffers, so the copy
        // fills retVal exactly. An empty stream yields a zero-length array.
        byte[] retVal = new byte[totalReadedBytes];

        //copy bytes from buffers into single byte array.
        ListIterator iterator = bufferList.listIterator();
        int copiedBytes = 0;

        while (iterator.hasNext())
        {
          buffer = (BufferItem)iterator.next();

          System.arraycopy(buffer.buffer_, 0, retVal, copiedBytes,
            buffer.infillCounter_);

          copiedBytes += buffer.infillCounter_;
        }

        return retVal;
      }
      else
      {
        buffer.infillCounter_ += readedCount;
        totalReadedBytes += readedCount;
      }
    }
  }

  /**
   * Method for internal use only.
   */
  protected void setup() throws ResourceLoaderException
  {
    Loaders_ = new ArrayMap();

    //add built-in loaders.
    addLoader(new DirectoryLoader());
    addLoader(new FileLoader());
    addLoader(new ClasspathLoader());

    // The property name equals RESOURCE_CACHE_ROOT. When it is unset, the "http" and "ftp" loaders
    // run without a cache, just like "httpnc" and "ftpnc".
    String resourceCacheRoot = System.getProperty("resourceCache");

    if (resourceCacheRoot != null)
      System.out.println("resourceCache is set to " + resourceCacheRoot);

    // The registered protocol and the URL protocol differ for the "nc" variants. They share the
    // real "http" or "ftp" scheme and differ only in caching.
    addLoader(new UrlLoader("http", "http", resourceCacheRoot != null ?
      new FileSystemBasedResourceCache(resourceCacheRoot + "/http") : null));

    addLoader(new UrlLoader("httpnc", "http", null));

    addLoader(new UrlLoader("ftp", "ftp", resourceCacheRoot != null ?
      new FileSystemBasedResourceCache(resourceCacheRoot + "/ftp") : null));

    addLoader(new UrlLoader("ftpnc", "ftp", null));
  }

  /**
   * Initializes resource loader using default (built-in) initialization
   * procedure. Only one instance of resource loader might be defined during
   * program execution.
   */
  public static void initialize() throws ResourceLoaderException
  {
    initialize(new ResourceLoader());
  }

  /**
   * Initializes resource loader with externally defined instance.
   */
  public static void initialize(ResourceLoader instance)
    throws ResourceLoaderException
  {
    // Only one instance may ever be installed; there is no reset.
    if (isInitialized())
      throw ResourceLoaderException.createResourceLoaderAlreadyInitialized();

    // setup() runs before Instance_ is assigned. A setup failure therefore leaves the loader
    // uninitialized, and initialization can be tried again.
    instance.setup();
    Instance_ = instance;
  }

  public static boolean isInitialized()
  {
    return Instance_ != null;
  }

  public static ResourceLoader getInstance() throws ResourceLoaderException
  {
    // fillInStackTrace() records the stack of this throw site rather than that of the factory
    // method. The same pattern is used for every thrown ResourceLoaderException.
    if (!isInitialized())
      throw (ResourceLoaderException)ResourceLoaderException.
        createResourceWasNotInitialized().fillInStackTrace();

    return Instance_;
  }

  /**
   * Loads resources referenced by string resourcePath and returns it as a byte array.
   */
  public static byte[] load(String resourcePath) throws ResourceLoaderException
  {
    return getInstance().loadResource(resourcePath);
  }

  /**
   * Loads resource referenced by resourcePath and returns it as a string.
   */
  public static String loadAsString(String resourcePath) throws ResourceLoaderException
  {
    return UtilityFunctions.bytesToString(load(resourcePath));
  }

  /**
   * @return the protocol of resourcePath ("directory" for "directory://a/b"), or "" when it has
   *         none
   */
  public static String getProtocol(String resourcePath)
  {
    int pos = resourcePath.indexOf(PROTOCOL_PATH_DELIMITER);

    return pos > 0 ? resourcePath.substring(0, pos) : "";
  }

  /**
   * @return true if resourcePath names its protocol and a loader is registered for it, so the
   *         path needs no base to be loaded
   */
  public static boolean isAbsolutePath(String resourcePath) throws ResourceLoaderException
  {
    ResourcePath resPath = new ResourcePath(resourcePath);

    return resPath.getProtocol().length() > 0 && getInstance().getLoader(resPath.getProtocol()) != null;
  }

  /**
   * Saves data to resource defined by resourcePath.
   */
  public static void save(String resourcePath, byte[] data)
    throws ResourceLoaderException
  {
    save(resourcePath, data, false);
  }

  /**
   * Saves data to resource defined by resourcePath. If append is set to true,
   * data will be appended to the end of resource. Otherwise resource will be
   * replaced. Not supported by some extension loaders.
   */
  public static void save(String resourcePath, byte[] data, boolean append)
    throws ResourceLoaderException
  {
    if (append)
      getInstance().appendResource(resourcePath, data);
    else
      getInstance().saveResource(resourcePath, data);
  }

  /**
   * Checks if resource identified by resourcePath exists. If no loader is
   * registered for the resource protocol, all non-strict loaders are tried.
   */
  public static boolean doesResourceExist(String resourcePath)
    throws ResourceLoaderException
  {
    return doesResourceExist(resourcePath, false);
  }

  /**
   * Checks if resource identified by resourcePath exists. If useProtocolOnly
   * is set to true, no resource lookups by loaders that are not registered for
   * the resource protocol will be done.
   */
  public static boolean doesResourceExist(String resourcePath,
    boolean useProtocolOnly) throws ResourceLoaderException
  {
    ResourcePath resPath = null;

    // A malformed path makes this method return false instead of throwing. getInstance() can still
    // throw when the loader is not initialized.
    try
    {
      resPath = new ResourcePath(resourcePath);
    }
    catch (ResourceLoaderException ex) { }

    if (resPath != null)
    {
      ResourceLoader instance = getInstance();
      ILoader loader = instance.getLoader(resPath.getProtocol());

      if (loader != null)
        return loader.doesResourceExist(resPath.getPath());
      else
      {
        // With useProtocolOnly the unknown protocol simply yields false. Otherwise only non-strict
        // loaders are asked, and any exception they throw propagates.
        if (!useProtocolOnly)
        {
          //try all non-strict loaders & return false if none will find this resource.
          Iterator it = instance.Loaders_.valueIterator();

          while (it.hasNext())
          {
            loader = (ILoader)it.next();

            if (!loader.isStrict())
              if (loader.doesResourceExist(resPath.getPath()))
                return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Removes resource identified by resourcePath.
   */
  public static void remove(String resourcePath) throws ResourceLoaderException
  {
    ResourcePath resPath = new ResourcePath(resourcePath);
    ILoader loader = getInstance().getLoader(resPath.getProtocol());

    if (loader != null)
    {
      // The existence check first lets a missing resource be reported as not found, rather than as
      // a failure inside the loader.
      if (loader.doesResourceExist(resPath.getPath()))
        loader.remove(resPath.getPath());
      else
        throw (ResourceLoaderException)ResourceLoaderException.
          createResourceNotFoundException(resourcePath).fillInStackTrace();
    }
    else
    {
      throw (ResourceLoaderException)ResourceLoaderException.
        createLoaderNotRegisteredException(resourcePath).fillInStackTrace();
    }
  }

  public void addLoader(ILoader newLoader) throws ResourceLoaderException
  {
    // A protocol name can be registered once. A second loader for the same name throws instead of
    // replacing the first.
    if (getLoader(newLoader.getProtocolName()) != null)
    {
      throw (ResourceLoaderException)ResourceLoaderException.
        createLoaderAlreadyRegisteredException(newLoader.getProtocolName()).
          fillInStackTrace();
    }

    Loaders_.put(newLoader.getProtocolName(), newLoader);
  }

  public ILoader getLoader(String protocol)
  {
    return (ILoader)Loaders_.get(protocol);
  }

  public byte[] loadResource(String resourcePath) throws ResourceLoaderException
  {
    ResourcePath resPath = new ResourcePath(resourcePath);
    ILoader loader = getLoader(resPath.getProtocol());

    if (loader != null)
    {
      return loader.load(resPath.getPath());
    }
    else
    {
      //try all non-strict loaders & throw exception if none will find this resource.

      Iterator it = Loaders_.valueIterator();

      while (it.hasNext())
      {
        loader = (ILoader)it.next();

        try
        {
          if (!loader.isStrict())
            return loader.load(resPath.getPath());
        }
        catch (ResourceLoaderException ex) { }
        catch (UnsupportedOperationException ex) { }
      }

      throw (ResourceLoaderException)ResourceLoaderException.
        createResourceNotFoundException(resourcePath).fillInStackTrace();
    }
  }

  public void saveResource(String resourcePath, byte[] data)
    throws ResourceLoaderException
  {
    saveResource(resourcePath, data, false, false);
  }

  public void appendResource(String resourcePath, byte[] data)
    throws ResourceLoaderException
  {
    saveResource(resourcePath, data, false, true);
  }

  public void saveResource(String resourcePath, byte[] data,
    boolean storeToDirectoryByDefault) throws ResourceLoaderException
  {
    saveResource(resourcePath, data, storeToDirectoryByDefault, false);
  }

  public void saveResource(String resourcePath, byte[] data,
    boolean storeToDirectoryByDefault, boolean append)
      throws ResourceLoaderException
  {
    ResourcePath resPath = new ResourcePath(resourcePath);

    // Saves never try loaders one by one. A path without a protocol is either rejected or sent to
    // the directory loader.
    if (resPath.getProtocol() == null || resPath.getProtocol().length() < 1)
    {
      if (!storeToDirectoryByDefault)
      {
        throw (ResourceLoaderException)ResourceLoaderException.
          createCouldNotSaveWithoutProtocolName(resourcePath).fillInStackTrace();
      }
      else
      {
        resPath = new ResourcePath(DirectoryLoader.PROTOCOL, resPath.getPath());
      }
    }

    ILoader loader = getLoader(resPath.getProtocol());

    if (loader != null)
    {
      loader.save(resPath.getPath(), data, append);
    }
    else
    {
      throw (ResourceLoaderException)ResourceLoaderException.
        createLoaderNotRegisteredException(resourcePath).fillInStackTrace();
    }
  }

  public String[] listResourceNames(String resourcePath)
    throws ResourceLoaderException
  {
    ResourcePath resPath = new ResourcePath(resourcePath);
    String protocol = resPath.getProtocol();
    ILoader loader = getLoader(protocol);

    if (loader != null)
    {
      String[] paths =  loader.listResourceNames(resPath.getPath());

      for (int i = 0; i < paths.length; i++)
        paths[i] = protocol + PROTOCOL_PATH_DELIMITER + paths[i];

      return paths;
    }
    else
    {
      throw (ResourceLoaderException)ResourceLoaderException.
        createResourceNotFoundException(resourcePath).fillInStackTrace();
    }
  }

  /**
   * Stops the background preloading of resources before the resources it would read change.
   * This loader reads every resource on request and preloads none, so there is nothing to stop.
   */
  public void stopPreloaderTaskExecutor()
  {
  }

  /**
   * @param includeFolders whether the sub-folders are listed beside the resources
   */
  public String[] listResourceNames(String resourcePath, boolean includeFolders)
    throws ResourceLoaderException
  {
    String[] names = listResourceNames(resourcePath);
    if (includeFolders || names == null)
      return names;

    java.util.List<String> resources = new java.util.ArrayList<String>();
    for (int i = 0; i < names.length; i++)
      if (!isFolder(names[i]))
        resources.add(names[i]);
    return resources.toArray(new String[resources.size()]);
  }

  public boolean isFolder(String resourcePath) throws ResourceLoaderException
  {
    ResourcePath resPath = new ResourcePath(resourcePath);
    ILoader loader = getLoader(resPath.getProtocol());

    if (loader != null)
    {
      return loader.isFolder(resPath.getPath());
    }
    else
    {
      throw (ResourceLoaderException)ResourceLoaderException.
        createResourceNotFoundException(resourcePath).fillInStackTrace();
    }
  }

  public void rename(String oldPath, String newPath)
    throws ResourceLoaderException
  {
    ResourcePath oldResPath = new ResourcePath(oldPath);
    ResourcePath newResPath = new ResourcePath(newPath);

    // Renaming across protocols is refused. Both paths must be handled by the same loader.
    if (!oldResPath.getProtocol().equals(newResPath.getProtocol()))
    {
      throw (ResourceLoaderException)ResourceLoaderException.
        createCouldNotRename(oldPath, newPath).fillInStackTrace();
    }

    ILoader loader = getLoader(oldResPath.getProtocol());

    if (loader != null)
    {
      loader.rename(oldResPath.getPath(), newResPath.getPath());
    }
    else
    {
      throw (ResourceLoaderException)ResourceLoaderException.
        createResourceNotFoundException(oldPath).fillInStackTrace();
    }
  }

  private static final class BufferItem
  {
    int infillCounter_;
    byte[] buffer_;

    /**
     * size must be positive; zero or negative sizes throw IllegalArgumentException.
     */
    public BufferItem(int size)
    {
      if (size > 0)
      {
        buffer_ = new byte[size];
        infillCounter_ = 0;
      }
      else
        throw new IllegalArgumentException("size <= 0");
    }

    public final int available()
    {
      return buffer_.length - infillCounter_;
    }

    public final boolean empty()
    {
      return buffer_.length == infillCounter_;
    }

    public final double infillRate()
    {
      return (double)infillCounter_ / (double)buffer_.length;
    }
  }

  /**
   * Base for extension loaders. It holds the protocol name and defaults to non-strict, so the
   * loader takes part in fallback lookups.
   */
  public abstract static class Loader implements ILoader
  {
    protected static final int BUFFER_SIZE = 512;

    protected String protocol_;

    protected Loader(String protocol)
    {
      protocol_ = protocol;
    }

    /**
     * Returns protocol of resources this loader intended to deal with.
     */
    public String getProtocolName()
    {
      return protocol_;
    }

    public String toString()
    {
      return getClass().getName() + " [protocol is " + getProtocolName() + "]";
    }

    /**
     * Default implementation of strictness property. Overridden by strict
     * loaders.
     */
    public boolean isStrict()
    {
      return false;
    }
  }

  public static class DirectoryLoader extends Loader implements ILoader
  {
    public static final String PROTOCOL = "directory";

    public DirectoryLoader()
    {
      super(PROTOCOL);
    }

    public byte[] load(String resourcePath) throws ResourceLoaderException
    {
      try
      {
        // When the directory system is not initialized, the lookup is skipped and the resource is
        // reported as not found.
        IDirectoryResource dirRes = (DirectorySystem.isInitialized() ?
          SimpleDirectoryAccess.retrieveResource(resourcePath) : null);

        if (dirRes != null)
          return dirRes.getDirectoryValue();
        else
        {
          throw (ResourceLoaderException)ResourceLoaderException.createResourceNotFoundException(ResourcePath.
             toExternalForm(getProtocolName(), resourcePath)).
               fillInStackTrace();
        }
      }
      catch (DirectoryException ex)
      {
        throw (ResourceLoaderException)ResourceLoaderException.createResourceNotFoundException(ResourcePath.
             toExternalForm(getProtocolName(), resourcePath), ex).
               fillInStackTrace();
      }
    }

    public void save(String resourcePath, byte[] data, boolean append)
      throws ResourceLoaderException
    {
      try
      {
        if (append)
          SimpleDirectoryAccess.appendResource(resourcePath,
            new DefaultDirectoryResource(data));
        else
          SimpleDirectoryAccess.storeResource(resourcePath,
            new DefaultDirectoryResource(data));
      }
      catch (DirectoryException ex)
      {
        if (ex.getCode() == DirectoryException.FILE_READ_ONLY_ERROR)
        {
          throw (ResourceLoaderException)ResourceLoaderException.
            createCouldNotSaveToReadOnlyResource(ResourcePath.
              toExternalForm(getProtocolName(), resourcePath)).
                fillInStackTrace();
        }
        else
        {
          throw (ResourceLoaderException)ResourceLoaderException.
            createCouldNotSaveTo(ResourcePath.
              toExternalForm(getProtocolName(), resourcePath), ex).
                fillInStackTrace();
        }
      }
      catch (IllegalStateException e)
      {
        throw (ResourceLoaderException)ResourceLoaderException.
          createCouldNotSaveTo(ResourcePath.
            toExternalForm(getProtocolName(), resourcePath), e).
              fillInStackTrace();
      }
    }

    public boolean doesResourceExist(String resourcePath)
      throws ResourceLoaderException
    {
      try
      {
        // Reports false, not an error, when the directory system is not initialized or the lookup
        // fails.
        return (DirectorySystem.isInitialized() &&
          SimpleDirectoryAccess.containsResource(resourcePath));
      }
      catch (DirectoryException ex)
      {
        return false;
      }
    }

    public void remove(String resourcePath) throws ResourceLoaderException
    {
      try
      {
        SimpleDirectoryAccess.removeResource(resourcePath);
      }
      catch (DirectoryException ex)
      {
        throw (ResourceLoaderException)ResourceLoaderException.
          createCouldNotRemove(ResourcePath.
            toExternalForm(getProtocolName(), resourcePath), ex).
              fillInStackTrace();
      }
      catch (IllegalStateException e)
      {
        throw (ResourceLoaderException)ResourceLoaderException.
          createCouldNotRemove(ResourcePath.
            toExternalForm(getProtocolName(), resourcePath), e).
              fillInStackTrace();
      }
    }

    public String[] listResourceNames(String path)
      throws ResourceLoaderException
    {
      try
      {
        String[] resourceNames = SimpleDirectoryAccess.listResourceNames(path);
        String[] folderNames = SimpleDirectoryAccess.listFolderNames(path);

        // Either list may be null. If one is null the other is returned unchanged, which may
        // itself be null.
        if (resourceNames == null)
          return folderNames;

        if (folderNames == null)
          return resourceNames;

        return UtilityFunctions.uniteArrays(resourceNames, folderNames);
      }
      catch (DirectoryException ex)
      {
        throw new ResourceLoaderException(ex);
      }

    }

    public boolean isFolder(String path) throws ResourceLoaderException
    {
      try
      {
        return SimpleDirectoryAccess.isFolder(path);
      }
      catch (DirectoryException ex)
      {
        throw new ResourceLoaderException(ex);
      }
    }

    public void rename(String oldPath, String newPath)
      throws ResourceLoaderException
    {
      try
      {
        SimpleDirectoryAccess.renameResource(oldPath, newPath);
      }
      catch (DirectoryException ex)
      {
        throw new ResourceLoaderException(ex);
      }
    }
  }

  public static class FileLoader extends Loader implements ILoader
  {
    public static final String PROTOCOL = "file";

    public FileLoader()
    {
      super(PROTOCOL);
    }

    public byte[] load(String resourcePath) throws ResourceLoaderException
    {
      try
      {
        // The path is parsed again as a ResourcePath; a path without "://" is used as is.
        InputStream is = new FileInputStream(
          new ResourcePath(resourcePath).getPath());

        return loadFromStream(is);
      }
      catch (IOException ex)
      {
        throw (ResourceLoaderException)ResourceLoaderException.createResourceNotFoundException(ResourcePath.
             toExternalForm(getProtocolName(), resourcePath), ex).
               fillInStackTrace();
      }
    }

    public void save(String resourcePath, byte[] data, boolean append)
      throws ResourceLoaderException
    {
      File file = new File(resourcePath);

      // An existing file must be writable. A missing one gets its parent folders created first,
      // and any remaining problem surfaces as an IOException from the stream.
      if (file.exists())
      {
        if (!file.canWrite())
        {
          throw (ResourceLoaderException)ResourceLoaderException.
            createCouldNotSaveToReadOnlyResource(ResourcePath.
              toExternalForm(getProtocolName(), resourcePath)).
                fillInStackTrace();
        }
      }
      else
      {
        //trying to create necessary subdirectories.
        //we should be sure that parent directories exist, since otherwise there
        //is a good chance that exception will be thrown.

        if (file.getParentFile() != null)
          file.getParentFile().mkdirs();
      }

      try
      {
        // append selects between extending the file and truncating it.
        OutputStream os = new FileOutputStream(file.getPath(), append);
        os.write(data);
        os.close();
      }
      catch (IOException ex)
      {
        throw (ResourceLoaderException)ResourceLoaderException.
          createCouldNotSaveTo(ResourcePath.
            toExternalForm(getProtocolName(), resourcePath), ex).
              fillInStackTrace();
      }
    }

    public boolean doesResourceExist(String resourcePath)
      throws ResourceLoaderException
    {
      return new File(resourcePath).exists();
    }

    public void remove(String resourcePath) throws ResourceLoaderException
    {
      if (!new File(resourcePath).delete())
        throw (ResourceLoaderException)ResourceLoaderException.
          createCouldNotRemove(ResourcePath.
            toExternalForm(getProtocolName(), resourcePath)).
              fillInStackTrace();
    }

    public String[] listResourceNames(String path)
      throws ResourceLoaderException
    {
      File file = new File(path);

      if (file.exists())
      {
        String[] paths = file.list();

        // Entries are returned joined to the given folder path, so they remain usable as file
        // paths.
        for (int i = 0; i < paths.length; i++)
          paths[i] = path + File.separator + paths[i];

        return paths;
      }
      else
        throw (ResourceLoaderException)ResourceLoaderException.
          createResourceNotFoundException(path).fillInStackTrace();
    }

    public boolean isFolder(String path) throws ResourceLoaderException
    {
      return new File(path).isDirectory();
    }

    public void rename(String oldPath, String newPath)
      throws ResourceLoaderException
    {
      new File(oldPath).renameTo(new File(newPath));
    }
  }

  /**
   * <p>Loads resources from Java classpath.</p>
   */
  public static class ClasspathLoader extends Loader implements ILoader
  {
    public static final String PROTOCOL = "classpath";

    public ClasspathLoader()
    {
      super(PROTOCOL);
    }

    public byte[] load(String resourcePath) throws ResourceLoaderException
    {
      InputStream is = null;

      try
      {
        is = ResourceLoader.class.getResourceAsStream("/" + resourcePath);

        if (is != null)
          return loadFromStream(is);
        else
          throw (ResourceLoaderException)ResourceLoaderException.createResourceNotFoundException(
            ResourcePath.toExternalForm(getProtocolName(), resourcePath)).
              fillInStackTrace();
      }
      catch (IOException ex)
      {
        throw (ResourceLoaderException)ResourceLoaderException.createResourceNotFoundException(
          ResourcePath.toExternalForm(getProtocolName(), resourcePath), ex).
            fillInStackTrace();
      }
    }

    public void save(String resourcePath, byte[] data, boolean append)
      throws ResourceLoaderException
    {
      throw (ResourceLoaderException)ResourceLoaderException.createUnsupportedOperation().
        fillInStackTrace();
    }

    public boolean doesResourceExist(String resourcePath)
      throws ResourceLoaderException
    {
      return ResourceLoader.class.getResourceAsStream("/" + resourcePath) != null;
    }

    public void remove(String resourcePath) throws ResourceLoaderException
    {
      throw (ResourceLoaderException)ResourceLoaderException.createUnsupportedOperation().
        fillInStackTrace();
    }

    public String[] listResourceNames(String path)
      throws ResourceLoaderException
    {
      throw (ResourceLoaderException)ResourceLoaderException.createUnsupportedOperation().
        fillInStackTrace();
    }

    public boolean isFolder(String path) throws ResourceLoaderException
    {
      throw (ResourceLoaderException)ResourceLoaderException.createUnsupportedOperation().
        fillInStackTrace();
    }

    public void rename(String oldPath, String newPath)
      throws ResourceLoaderException
    {
      throw (ResourceLoaderException)ResourceLoaderException.createUnsupportedOperation().
        fillInStackTrace();
    }
  }

  public static class UrlLoader extends Loader implements ILoader
  {
    private String urlProtocol_;
    private IResourceCache cache_;

    public UrlLoader(String protocol, String urlProtocol, IResourceCache cache)
    {
      super(protocol);
      urlProtocol_ = urlProtocol;
      cache_ = cache;
    }

    public byte[] load(String resourcePath) throws ResourceLoaderException
    {
      String pathInCache = getPathInCache(resourcePath);
      String fullPath = getFullPath(resourcePath);

      try
      {
        URLConnection urlConnection = (new java.net.URL(fullPath)).openConnection();

        // 0 here means the loader has no cache, or the cache holds no copy of the resource.
        long cachedLastModified = (cache_ != null ?
          cache_.getLastModified(pathInCache) : 0L);

        long lastModifed = urlConnection.getLastModified();

        byte[] data;

        //if a cached copy exists and is not older than the online resource,
        //return it as resource data.

        //getLastModified returns 0 for dynamic resources (e.g. CGI resources),
        //in which case the resource is retrieved from the online source.

        if (cache_ != null && cachedLastModified >= lastModifed &&
            cachedLastModified > 0L && lastModifed > 0L)
        {
          data = cache_.getCachedResource(pathInCache);
        }
        else
        {
          InputStream is = urlConnection.getInputStream();
          data = loadFromStream(is);

          // A fresh download overwrites the cached copy, so the next load can compare against the
          // new timestamp.
          if (cache_ != null)
            cache_.storeResource(pathInCache, data);
        }

        return data;
      }
      catch (IOException ex)
      {
        // Any IOException, including a malformed URL or an unreachable host, falls back to a
        // cached copy if one exists. A warning is logged first. If reading the cache also fails,
        // the original network error is reported.
        if (cache_ != null && cache_.getLastModified(getPathInCache(resourcePath)) > 0L)
        {
          try
          {
            GlobalSystem.getLogFacility().warning().
              write("Resource at '" + fullPath + "' is unavailable. Cached resource will be used.");

            return cache_.getCachedResource(pathInCache);
          }
          catch (IOException e)
          {
            throw (ResourceLoaderException)ResourceLoaderException.createResourceNotFoundException(
              ResourcePath.toExternalForm(getProtocolName(), resourcePath), ex).
                fillInStackTrace();
          }
        }
        else
        {
          throw (ResourceLoaderException)ResourceLoaderException.createResourceNotFoundException(
            ResourcePath.toExternalForm(getProtocolName(), resourcePath), ex).
              fillInStackTrace();
        }
      }
    }

    public void save(String resourcePath, byte[] data, boolean append)
      throws ResourceLoaderException
    {
      throw (ResourceLoaderException)ResourceLoaderException.createUnsupportedOperation().
        fillInStackTrace();
    }

    public boolean doesResourceExist(String resourcePath)
      throws ResourceLoaderException
    {
      try
      {
        URL url = new URL(getFullPath(resourcePath));
        url.openStream();

        return true;
      }
      catch (IOException ex)
      {
        // An unreachable resource still counts as existing when a cached copy is present, which
        // matches what load() would return.
        return (cache_ != null && cache_.getLastModified(getPathInCache(resourcePath)) > 0L);
      }
    }

    public String getFullPath(String resourcePath)
    {
      return urlProtocol_ + PROTOCOL_PATH_DELIMITER + resourcePath;
    }

    public String getPathInCache(String resourcePath)
    {
      int index = resourcePath.indexOf("@");

      return (index < 0) ? resourcePath : resourcePath.substring(index + 1);
    }

    /**
     * Strict, so fallback lookups for paths without a known protocol never touch the network.
     */
    public boolean isStrict()
    {
      return true;
    }

    public void remove(String resourcePath) throws ResourceLoaderException
    {
      throw (ResourceLoaderException)ResourceLoaderException.createUnsupportedOperation().
        fillInStackTrace();
    }

    public String[] listResourceNames(String path)
      throws ResourceLoaderException
    {
      throw (ResourceLoaderException)ResourceLoaderException.createUnsupportedOperation().
        fillInStackTrace();
    }

    public boolean isFolder(String path) throws ResourceLoaderException
    {
      throw (ResourceLoaderException)ResourceLoaderException.createUnsupportedOperation().
        fillInStackTrace();
    }

    public void rename(String oldPath, String newPath)
      throws ResourceLoaderException
    {
      throw (ResourceLoaderException)ResourceLoaderException.createUnsupportedOperation().
        fillInStackTrace();
    }
  }

  /**
   * <p>Defines extension loader interface.</p>
   *
   * <p>Loader provides necessary implementation of basic I/O operations for
   * different resource types.</p>
   *
   * <p>Loader must load resource identified by resourcePath and return its
   * data as a byte array. If resource is not found, loader throws
   * {@link ResourceLoaderException ResourceLoaderException}.</p>
   *
   * <p>If loader does not support an operation (e.g. saving), it throws
   * {@link ResourceLoaderException ResourceLoaderException} reporting an
   * unsupported operation.</p>
   */
  public static interface ILoader
  {
    public String getProtocolName();
    public byte[] load(String resourcePath) throws ResourceLoaderException;
    public void save(String resourcePath, byte[] data, boolean append)
      throws ResourceLoaderException;
    public boolean doesResourceExist(String resourcePath)
      throws ResourceLoaderException;
    public void remove(String resourcePath) throws ResourceLoaderException;
    public String[] listResourceNames(String path)
      throws ResourceLoaderException;
    public boolean isFolder(String path) throws ResourceLoaderException;
    public void rename(String oldPath, String newPath)
      throws ResourceLoaderException;

    /**
     * "Strictness" property if set in true will restrict calls to the appropriate
     * instance of extension loader from resource loader when default loader lookup
     * mechanism is used. Thus, such loader will be handled only when its
     * protocol is specified in the resource path.
     */
    public boolean isStrict();
  }

  /**
   * <p>Defines cache facility interface.</p>
   *
   * <p>Cache facility is used by resource loader to reduce amount of resources
   * loaded from online (e.g., HTTP or FTP resources) sources.</p>
   */
  public static interface IResourceCache
  {
    public long getLastModified(String resourcePath);
    public byte[] getCachedResource(String resourcePath) throws IOException;
    public void storeResource(String resourcePath, byte[] data)
      throws IOException;
  }

  public static class FileSystemBasedResourceCache implements IResourceCache
  {
    private String root_;

    public FileSystemBasedResourceCache(String root)
    {
      root_ = root;
    }

    public long getLastModified(String resourcePath)
    {
      File file = new File(convertToFileName(resourcePath));

      // 0 is the "no cached copy" marker that UrlLoader checks with "> 0L".
      return (file.exists() ? file.lastModified() : 0);
    }

    public byte[] getCachedResource(String resourcePath) throws IOException
    {
      return loadFromStream(new FileInputStream(convertToFileName(resourcePath)));
    }

    public void storeResource(String resourcePath, byte[] data)
      throws IOException
    {
      File file = new File(convertToFileName(resourcePath));

      // Parent folders are created only for a new file. An existing file is overwritten, not
      // appended to.
      if (!file.exists())
        file.getParentFile().mkdirs();

      OutputStream os = new FileOutputStream(file);
      os.write(data);
      os.close();
    }

    /**
     * With the cache root "/tmp/rc/http", the path "files.example/a.txt" maps to
     * "/tmp/rc/http/files.example/a.txt".
     */
    protected String convertToFileName(String resourcePath)
    {
      return root_ + "/" + resourcePath;
    }
  }

  /**
   * <p>Defines resource identification scheme used by resource loader subsystem.</p>
   *
   * <dl>
   *   <dt>Resource path syntax</dt>
   *   <dd>Protocol name (optional) + protocol/path delimiter + resource path</dd>
   *
   *   <dt>Protocol name</dt>
   *   <dd>If no protocol name is specified, resource loader will pass resource
   *     identification strings to non-strict extension loaders one-by-one until
   *     a loader is found that loads resource data without errors.</dd>
   *
   *   <dt>Protocol/path delimiter</dt>
   *   <dd>"://". A resource path may contain only one delimiter.</dd>
   *
   *   <dt>Resource path</dt>
   *   <dd>Relative or absolute resource path.
   *
   *     The protocols "http" and "ftp" cache resources when a resource cache
   *     root is configured; "httpnc" and "ftpnc" load resources without
   *     caching. If the path contains '@', only the part after it is used as
   *     the path in the cache.</dd>
   * </dl>
   *
   * <p>Usage examples:
   * <ul>
   *   <li><code>ftp://@files.example/pub/file.txt</code></li>
   *
   *   <li><code>ftpnc://files.example/pub/incoming</code></li>
   *
   *   <li><code>directory://Sys.Localisation.Text.SampleKey</code></li>
   *
   *   <li><code>httpnc://www.example/images/Logo.gif</code></li>
   *
   *   <li><code>classpath://config/settings.xml</code></li>
   * </ul></p>
   */
  public static class ResourcePath
  {
    protected String protocol_ = "";
    protected String path_ = "";

    public ResourcePath(String resourcePath) throws ResourceLoaderException
    {
      parsePath(resourcePath);
    }

    public ResourcePath(String protocol, String path)
    {
      protocol_ = protocol;
      path_ = path;
    }

    public String getProtocol()
    {
      return protocol_;
    }

    public String getPath()
    {
      return path_;
    }

    protected void parsePath(String resourcePath) throws ResourceLoaderException
    {
      // Null and empty strings are rejected before any lookup.
      if (resourcePath == null || resourcePath.length() < 1)
        throw (ResourceLoaderException)ResourceLoaderException.createMalformedResourcePath(resourcePath).
          fillInStackTrace();

      int pos = resourcePath.indexOf(PROTOCOL_PATH_DELIMITER);

      if (pos > 0)
      {
        if (resourcePath.indexOf(PROTOCOL_PATH_DELIMITER,
              pos + PROTOCOL_PATH_DELIMITER.length()) > 0)
          throw (ResourceLoaderException)ResourceLoaderException.
            createMalformedResourcePath(resourcePath).
              fillInStackTrace();
      }

      // Without a delimiter the protocol stays "", so getLoader("") finds no loader unless one is
      // registered under an empty name. A string starting with "://" also yields protocol "" and
      // is not checked for a second delimiter.
      if (pos < 0)
        path_ = resourcePath;
      else
      {
        protocol_ = resourcePath.substring(0, pos);
        path_ = resourcePath.substring(pos + PROTOCOL_PATH_DELIMITER.length());
      }
    }

    public String toExternalForm()
    {
      return toExternalForm(getProtocol(), getPath());
    }

    public static String toExternalForm(String protocol, String path)
    {
      if (protocol != null && protocol.length() > 1)
        return protocol + PROTOCOL_PATH_DELIMITER + path;
      else
      {
        return path;
      }
    }

    public static String extractInternalPath(String resourcePath)
    {
      int pos = resourcePath.indexOf(PROTOCOL_PATH_DELIMITER);

      return resourcePath.substring(pos + PROTOCOL_PATH_DELIMITER.length());
    }

    public String toString()
    {
      return toExternalForm();
    }
  }

  /**
   * Reads a resource, prints it, and writes a copy next to it with ".bak" appended to the path.
   */
  private static void test(String resource) throws ResourceLoaderException
  {
    System.out.println("Read from: " + resource);
    byte[] data = load(resource);
    System.out.println(UtilityFunctions.bytesToString(data));

    System.out.println("Save to: " + resource + ".bak");
    save(resource + ".bak", data, false);
  }

  public static void main(String[] args)
  {
    try
    {
      String url = "http://site.example/staff/user/index.html";
      System.err.println(doesResourceExist(url));
      System.err.println(new String(load(url)));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
