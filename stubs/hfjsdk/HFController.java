/*
 * Calls that need the feed fail: connect throws HFServerException, and setOrderMsgHandler,
 * listenSymbol and getHFDBInstance throw HFException, where the SDK uses a server session.
 */
package hfjsdk;

import hfjsdk.exception.HFException;
import hfjsdk.exception.HFServerException;

/** Stand-in for the HyperFeed Java SDK (hfjsdk), which no registry serves: compile-time shape only. */
public class HFController implements HFControllerInterface
{
    private static final String NOT_AVAILABLE = "The HyperFeed SDK (hfjsdk) is not on the class path; this is a stand-in";

    public void addLogListener(LogInterface listener)
    {
    }

    public void setLogLevel(int level)
    {
    }

    public void setTimeOut(int timeOut)
    {
    }

    public void connect(String host, int port, String login, String password) throws HFException
    {
        throw new HFServerException(NOT_AVAILABLE);
    }

    public void logoutPrevConnection() throws HFException
    {
    }

    public void logout() throws HFException
    {
    }

    public void setOrderMsgHandler(HFOrderMsgHandler handler) throws HFException
    {
        throw new HFException(NOT_AVAILABLE);
    }

    public HFSymbol getSymbol(String name, String country, String type, String currency, int exchange)
    {
        return new HFSymbol(name, exchange);
    }

    public void listenSymbol(HFSymbol symbol) throws HFException
    {
        throw new HFException(NOT_AVAILABLE);
    }

    public void stopListenSymbol(HFSymbol symbol) throws HFException
    {
    }

    public Object getHFDBInstance(int type) throws HFException
    {
        throw new HFException(NOT_AVAILABLE);
    }
}
