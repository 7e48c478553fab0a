package com.zalrizo.security.authenticator;

import com.zalrizo.util.UserTicket;
import com.zalrizo.util.Version;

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
    
    public String[] getUsersForProcessType(String processType);
}
