/*
 * Contract for logging user sessions in and out, plus queries over who is logged in to which
 * process type or handle.
 */
package com.zalrizo.security.authenticator;

import com.zalrizo.util.UserTicket;
import com.zalrizo.util.Version;

import java.util.Map;

/** <p>Общий интерфейс аутентификации */

public interface IAuthenticator
{
    /** Создает сессию для юзера.
     *  @return информацию о пользователе.
     */
    public UserTicket login(String userName, String password,
            String hostId, String processType, String processName,
            Version version, long initStartTime) throws SecurityLoginException;

    /** Завершает сессию пользователя.
     */
    public void logout(UserTicket userTicket) throws SecurityLogoutException;
    
    /** Является ли юзер, с паролем, правильным или нет.
     */
    public boolean isValidUser(String userName, String password);

    public void uninitialize();
    
    /**
     * Names of users who have a session of the process type.
     */
    public String[] getUsersForProcessType(String processType);

    /** The logged in users of the process type, each with the set of its process handles. */
    public Map getUsersAndHandlesForProcessType(String processType);

    /** The user logged in the process of the handle, or null. */
    public String getLogonUserForProcessHandle(String processHandle);
}
