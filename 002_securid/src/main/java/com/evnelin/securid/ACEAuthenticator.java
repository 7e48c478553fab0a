/*
 * Authenticates an incoming admin message by checking whether its sender ID has a status-1 row in
 * the tiplist table with a timestamp at or after the start of today. A static initializer reads
 * JDBC settings from ACEAuthenticator.properties, opens one shared connection and prepares the
 * lookup, ending the process on any failure. authenticate passes the sender comp ID to
 * isAuthorize, which runs the shared statement. After a SQL error, that call is denied and the
 * connection is rebuilt.
 */
package com.evnelin.securid;

import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAuthenticationAdapter;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class ACEAuthenticator extends ELTAuthenticationAdapter
{
    /**
     * After the pattern below is applied, a formatted instant reads as one 17-digit number whose
     * last nine digits are the time of day.
     */
    private static final DateFormat $DATEFORMATER = DateFormat.getDateTimeInstance();
    private static Connection $CON = null;
    private static PreparedStatement $UPDATE = null;
    private static PreparedStatement $SELECT = null;

    static
    {
        try
        {
            Properties p = new Properties();
            p.load(new FileInputStream("ACEAuthenticator.properties"));
            Class.forName(p.getProperty("jdbc.drivers"));
            $CON = DriverManager.getConnection(p.getProperty("database.url"), p.getProperty("database.user"), p.getProperty("database.password"));
            $SELECT = $CON.prepareStatement("select 'x' as dummy from tiplist where jonecID = ? and timeStamp >= ? and status = 1");
        }
        catch (Exception x)
        {
            x.printStackTrace(System.err);
            // Without a working connection and statement, the class cannot start.
            System.exit(-1);
        }

        if ($DATEFORMATER instanceof SimpleDateFormat)
        {
            ((SimpleDateFormat) $DATEFORMATER).applyPattern("yyyyMMddHHmmssSSS");
        }
    }

    public boolean isAuthorize(String jonecId)
    {
        boolean result = false;

        try
        {
            long today = Long.parseLong($DATEFORMATER.format(new Date()));
            // drop the time of day, leaving yyyyMMdd000000000
            today = today - today % 1000000000;
            ResultSet rs = null;
            // The statement is shared, so its parameters, execution and read are done as one step
            // under the lock.
            synchronized (this)
            {
                $SELECT.setString(1, jonecId);
                $SELECT.setBigDecimal(2, new BigDecimal(Long.toString(today)));
                rs = $SELECT.executeQuery();
                // Any matching row authorizes.
                result = rs.next();
                rs.close();
            }
        }
        catch (SQLException sx)
        {
            sx.printStackTrace(System.err);
            // result is still false here, so this call is denied.
            reconnect();
        }

        return result;
    }

    private static synchronized void reconnect()
    {
        try
        {
            if ($CON != null)
            {
                $CON.close();
            }
        }
        catch (SQLException ignored)
        {
        }

        // Unlike the static initializer, a failure here is only printed and the process keeps
        // running.
        try (FileInputStream in = new FileInputStream("ACEAuthenticator.properties"))
        {
            Properties p = new Properties();
            p.load(in);
            $CON = DriverManager.getConnection(p.getProperty("database.url"), p.getProperty("database.user"), p.getProperty("database.password"));
            $SELECT = $CON.prepareStatement("select 'x' as dummy from tiplist where jonecID = ? and timeStamp >= ? and status = 1");
        }
        catch (Exception x)
        {
            x.printStackTrace(System.err);
        }
    }

    public int authenticate(ELTAdminMessage msg)
    {
        String jonecId = msg.senderCompID();
        // 0 means authorized and -1 means denied.
        return (isAuthorize(jonecId)) ? 0 : -1;
    }
}
