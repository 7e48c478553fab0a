/*
 * Three minimum counts a password must meet: total length, letters and digits.
 */
package com.zalrizo.security.provider;

/**
 * Password policy of the security system.
 */
public interface IPasswordPolicyConfigProvider
{
    public int getPasswordMinLength();

    public int getPasswordMinAlphabeticCharacters();

    public int getPasswordMinNumericCharacters();
}
