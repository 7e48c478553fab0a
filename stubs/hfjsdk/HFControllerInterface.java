package hfjsdk;

import hfjsdk.exception.HFException;

/** Stand-in for the HyperFeed Java SDK (hfjsdk), which no registry serves: compile-time shape only. */
public interface HFControllerInterface
{
    void addLogListener(LogInterface listener);

    void setLogLevel(int level);

    void setTimeOut(int timeOut);

    void connect(String host, int port, String login, String password) throws HFException;

    void logoutPrevConnection() throws HFException;

    void logout() throws HFException;

    void setOrderMsgHandler(HFOrderMsgHandler handler) throws HFException;

    HFSymbol getSymbol(String name, String country, String type, String currency, int exchange);

    void listenSymbol(HFSymbol symbol) throws HFException;

    void stopListenSymbol(HFSymbol symbol) throws HFException;

    Object getHFDBInstance(int type) throws HFException;
}
