/*
 * Moves files over FTP by building an ftp: URL from the stored host, port and optional credentials
 * and letting the JDK's URL handler open the connection in binary mode. connect and login only
 * store values, so each transfer opens its own connection, and disconnect does nothing. Uploads
 * stream a local file into the connection's output; downloads stream the URL into a local file;
 * both use the same copy loop.
 */
package com.zalrizo.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads and downloads files over FTP (binary mode), through the <code>ftp:</code> URLs of the JDK.
 */
public class FTPClient
{
    private String host_;
    /**
     * Standard FTP port, used unless another is given.
     */
    private int port_ = 21;
    private String user_;
    private String password_;

    public FTPClient()
    {
    }

    /**
     * @param url an <code>ftp://[user[:password]@]host[:port]/...</code> URL; its host, port and
     *            user are used
     */
    public FTPClient(URL url)
    {
        host_ = url.getHost();
        // getPort returns -1 when the URL names no port, and 21 is used then.
        port_ = url.getPort() < 0 ? 21 : url.getPort();
        String userInfo = url.getUserInfo();
        if (userInfo != null)
        {
            int colon = userInfo.indexOf(':');
            // Userinfo "u:p" splits at the first colon into user "u" and password "p"; without a
            // colon the whole text is the user and no password is set.
            user_ = colon < 0 ? userInfo : userInfo.substring(0, colon);
            password_ = colon < 0 ? null : userInfo.substring(colon + 1);
        }
    }

    public void connect(String host, int port)
    {
        host_ = host;
        port_ = port;
    }

    public void login(String user, String password)
    {
        user_ = user;
        password_ = password;
    }

    public void disconnect()
    {
    }

    private URL url(String path) throws IOException
    {
        StringBuffer url = new StringBuffer("ftp://");
        if (user_ != null)
        {
            // URL-encoded so characters such as '@' or ':' in the credentials do not break the
            // URL.
            url.append(URLEncoder.encode(user_, "UTF-8"));
            if (password_ != null)
            {
                url.append(':').append(URLEncoder.encode(password_, "UTF-8"));
            }
            url.append('@');
        }
        // The port is always written, even the default.
        url.append(host_).append(':').append(port_);
        // Adds the slash between host and path when the path lacks one.
        if (!path.startsWith("/"))
        {
            url.append('/');
        }
        // The ;type=i suffix asks the handler for binary (image) transfer.
        url.append(path).append(";type=i");
        return new URL(url.toString());
    }

    private static String join(String dir, String file)
    {
        // Example: join("pub", "a.txt") and join("pub/", "a.txt") both give "pub/a.txt"; a null or
        // empty directory gives "a.txt" alone.
        return (dir == null || dir.length() == 0) ? file : (dir.endsWith("/") ? dir + file : dir + "/" + file);
    }

    public void upload(String hostDir, String hostFile, String localFile) throws IOException
    {
        upload(join(hostDir, hostFile), localFile);
    }

    public void upload(String hostPath, String localFile) throws IOException
    {
        // The remote output stream is opened first and closed in the finally even when reading the
        // local file fails.
        OutputStream out = url(hostPath).openConnection().getOutputStream();
        try
        {
            copy(new FileInputStream(localFile), out);
        }
        finally
        {
            out.close();
        }
    }

    public void download(String hostDir, String hostFile, String localFile) throws IOException
    {
        download(join(hostDir, hostFile), localFile);
    }

    public void download(String hostPath, String localFile) throws IOException
    {
        // The local file is created or truncated before the remote stream is opened.
        OutputStream out = new FileOutputStream(localFile);
        try
        {
            copy(url(hostPath).openStream(), out);
        }
        finally
        {
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        try
        {
            byte[] buffer = new byte[8192];
            int count;
            // Copies until read returns -1; the input is closed in the finally, while the output
            // is left for the caller to close.
            while ((count = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, count);
            }
        }
        finally
        {
            in.close();
        }
    }
}
