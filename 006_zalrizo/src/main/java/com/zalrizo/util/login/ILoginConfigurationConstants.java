package com.zalrizo.util.login;

/**
 * The element names of the login configuration (<code>LoginInfoConfiguration/LoginInfoList/LoginInfo/Parameter</code>).
 */
public interface ILoginConfigurationConstants
{
}
