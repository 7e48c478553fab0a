/*
 * Holds a database's driver class, URL, user, password, reconnect attempt count and reconnect
 * interval as given to the constructor, with one getter for each. Nothing is checked or converted,
 * null included. The fields are protected, so subclasses can read or change the values.
 */
package com.zalrizo.util.data;

public class SQLDbConfigProvider
{
    protected String driver_;
    protected String url_;
    protected String user_;
    protected String password_;     
    protected int reconnectAttempts_;
    protected int reconnectInterval_;
         
    public SQLDbConfigProvider(String driver,
                               String url,
                               String user,
                               String password,
                               int reconnectAttempts,
                               int reconnectInterval)
    {
        driver_             = driver;
        url_                = url;
        user_               = user;
        // The password is kept exactly as passed; unlike SQLdb.initialize, no decryption is tried
        // here.
        password_           = password;
        reconnectAttempts_  = reconnectAttempts;
        reconnectInterval_  = reconnectInterval;
    }
    
    
    public String getDriver() 
    {
        return driver_;
    }
    
           
    public String getUrl()
    {
        return url_;
    }
    
        
    public String getUser()
    {
        return user_;
    }
    
        
    public String getPassword()
    {
        return password_;
    }
    
    
    public int getReconnectAttempts()
    {
        return reconnectAttempts_;
    }
    
    
    public int getReconnectInterval()
    {
        return reconnectInterval_;
    }
     
    
  
    
 
}
