package com.zalrizo.eltrader.engine.fix.crypt;

import com.zalrizo.eltrader.message.ELTBadCRCException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.AccessibleByteArrayOutputStream;
import com.zalrizo.util.BadInputStreamException;
import com.zalrizo.util.State;
import com.zalrizo.util.crypt.CryptException;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;

/**
 *
 * <p>Decription: Crypt handler must implement this interface to be handled by connections
 *                of FIX sessions
 *
 */
public interface IFIXEncryptionHandler {

    /**
     * Set connection properties that are specific for FIX connections
     *
     * @param properties New properties
     */
    void setConnectionProperties(XMLData properties);

    /**
     * Called when new session is started
     */
    void startNewSession();

    /**
     * Set connection port
     *
     * @param value New port value
     */
    void setConnectionPort(int value);

    /**
     * Return encryption method
     *
     * @return Encryption method
     */
    int getEncryptionMethod();

    /**
     * Encrypts message
     *
     * @param inMessage Message that to be encrypted
     * @param connectionState Current connection state
     * @return Encrypted or original message, depending on connection state
     */
    ELTMessage encryptMessage(ELTMessage inMessage, State connectionState) throws IOException, CryptException;

    /**
     * Decrypts message
     *
     * @param inMessage Message that to be decrypted
     * @param buffer Buffer to decrypt
     * @param connectionState Current connection state
     * @return Decrypted or original message, depending on connection state
     * @exception BadInputStreamException
     * @exception ELTBadCRCException
     * @exception IOException
     * @exception CryptException
     */                         
    ELTMessage decryptMessage(ELTMessage inMessage,
                                 AccessibleByteArrayOutputStream buffer,
                                 State connectionState) throws BadInputStreamException,
                                                                   ELTBadCRCException,
                                                                   IOException,
                                                                   CryptException;

    /**
     * Check connection properties
     *
     * @param properties Properties to check
     * @exception CryptException
     */
    void checkConnectionProperties(XMLData properties) throws CryptException;
}
