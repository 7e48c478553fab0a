/*
 * Maps URL paths to directory resources so that ordinary URL reads and writes go to the directory
 * store. openConnection hands back a connection that is already marked connected. Reading fetches
 * the resource stored under the URL path and serves its value from an in-memory stream. Writing
 * collects bytes in memory and stores them as a new resource only when the stream is closed. The
 * content type is guessed from the path's file name. main registers the handler package, reads one
 * URL and writes another as a demonstration.
 */
package com.zalrizo.directory.protocol.directory;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Protocol handler for "directory" URLs. The JVM looks up a handler as <prefix>.<protocol>.Handler
 * for each prefix in java.protocol.handler.pkgs, so this class needs the prefix
 * com.zalrizo.directory.protocol.
 */
public class Handler extends URLStreamHandler {
    public Handler() {
        super();
    }

    /**
     * No I/O happens when the connection is opened; the directory is touched only when an input or
     * output stream is requested.
     */
    protected URLConnection openConnection(URL url) throws IOException {
        DirectoryUrlConnection connection = new DirectoryUrlConnection(url);
        connection.connect();
        return connection;
    }

    protected static class DirectoryUrlConnection extends URLConnection {
        public DirectoryUrlConnection(URL url) {
            super(url);
        }

        public void connect() {
            connected = true;
        }

        protected InputStream is_;

        public synchronized InputStream getInputStream() throws IOException {
            try {
                // The resource is fetched on the first call only, and later calls return the same
                // stream, so bytes already read are not served again; synchronized keeps two
                // threads from fetching twice.
                if (is_ == null) {
                    is_ = new ByteArrayInputStream(SimpleDirectoryAccess.retrieveResource(
                        getURL().getPath()).getDirectoryValue());
                }
                return is_;
            } catch (DirectoryException ex) {
                // A DirectoryException is logged, then rethrown as an IOException carrying only
                // its message, because URLConnection callers handle IOException.
                GlobalSystem.getLogFacility().error().write(ex);
                throw new IOException(ex.getMessage());
            }
        }

        protected OutputStream os_;

        public synchronized OutputStream getOutputStream() throws IOException {
            // Each connection has at most one output buffer, and nothing is stored until that
            // buffer is closed.
            if (os_ == null) {
                os_ = new DirectoryOutputStream(getURL().getPath());
            }
            return (os_);
        }

        public String getContentType() {
            // The result is cached, but a null from the file-name map for an unknown extension
            // leaves the field null, so the lookup runs again on the next call.
            if (contentType_ == null) {
                FileNameMap filenamemap = URLConnection.getFileNameMap();
                contentType_ = filenamemap.getContentTypeFor(url.getPath());
            }
            return contentType_;
        }

        private String contentType_ = null;
    }

    protected static class DirectoryOutputStream extends ByteArrayOutputStream {
        public DirectoryOutputStream(final String path) {
            super();
            path_ = path;
        }

        protected String path_;

        /**
         * The whole buffer is stored as one resource under path_ on each close, so closing twice
         * stores the same full contents again.
         */
        public void close() throws java.io.IOException {
            try {
                SimpleDirectoryAccess.storeResource(path_,
                    new DefaultDirectoryResource(this.toByteArray()));
            } catch (DirectoryException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
                throw new IOException(ex.getMessage());
            }
        }

    }

    public static void main(String[] args) {
        GlobalSystem.getLogFacility().debug().write(
            System.getProperty("java.protocol.handler.pkgs"));
        // Prefixes in this property are separated by '|'. An existing value is kept and
        // "com.zalrizo.directory.protocol" is appended.
        System.setProperty("java.protocol.handler.pkgs",
            (System.getProperty("java.protocol.handler.pkgs") != null ? System.getProperty("java.protocol.handler.pkgs") +
                "|" : "") + "com.zalrizo.directory.protocol");
        GlobalSystem.getLogFacility().debug().write(
            System.getProperty("java.protocol.handler.pkgs"));
        try {
            DirectorySystem.initializeDefault("d:\\temp");
            // With an empty host, getPath() is "/test/11.txt", and that is the key passed to
            // retrieveResource.
            URL url_reader = new URL("directory:///test/11.txt");
            GlobalSystem.getLogFacility().debug().write("url " + url_reader);
            GlobalSystem.getLogFacility().debug().write(
                "getProtocol() " + url_reader.getProtocol());
            GlobalSystem.getLogFacility().debug().write("getHost() " + url_reader.getHost());
            GlobalSystem.getLogFacility().debug().write("getPort() " + url_reader.getPort());
            GlobalSystem.getLogFacility().debug().write("getPath() " + url_reader.getPath());
            GlobalSystem.getLogFacility().debug().write("getFile() " + url_reader.getFile());
            GlobalSystem.getLogFacility().debug().write("getRef() " + url_reader.getRef());
            InputStream is = url_reader.openStream();
            // available() on the in-memory stream reports the full remaining length, so one read
            // fills the buffer, and data is trimmed to the count actually read.
            byte[] buffer = new byte[is.available()];
            byte[] data = new byte[is.read(buffer)];
            System.arraycopy(buffer, 0, data, 0, data.length);
            GlobalSystem.getLogFacility().debug().write(UtilityFunctions.bytesToString(data));

            URL url_writer = new URL("directory:///write_test.txt");
            OutputStream os = url_writer.openConnection().getOutputStream();
            GlobalSystem.getLogFacility().debug().write(os);
            os.write("write test file".getBytes());
            // The written bytes reach the directory only here, when close calls storeResource.
            os.close();
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().debug().write(ex);
        }
    }
}
