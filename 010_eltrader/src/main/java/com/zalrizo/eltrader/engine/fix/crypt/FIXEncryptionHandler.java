package com.zalrizo.eltrader.engine.fix.crypt;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.fix.FIX;
import com.zalrizo.eltrader.engine.fix.message.FIXMessageRep;
import com.zalrizo.eltrader.message.ELTBadCRCException;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFieldGroup;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixFormatter;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.AccessibleByteArrayOutputStream;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.BadInputStreamException;
import com.zalrizo.util.State;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.configprovider.IStringValueConfigProvider;
import com.zalrizo.util.crypt.CryptException;
import com.zalrizo.util.crypt.PGPUtil;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.xml.XMLData;
import com.sun.crypto.provider.SunJCE;

import java.io.IOException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Performs encryption and decryption of messages.
 */
public class FIXEncryptionHandler implements IFIXEncryptionHandler  {

        private static final boolean EXAMPLE = false;
        
	private static final int SIGNATURE_LENGTH = 16;
	
	public static final String DUMMY_SIGNATURE = "0123456789" + "123456";
	
	public static final String PASS_SIGNATURE = "0123456789" + "123456"; 
	
        private ELTIndexedFixFormatter fixFormatter_ = new ELTIndexedFixFormatter();
        
        private boolean sendMillis_;

	/**
	 * Initializes JCE encryption/decryption provider.
	 */	
	private static void initialize() {
		if (!Initialized_) {
			synchronized (FIXEncryptionHandler.class) {
				Provider p = new SunJCE();
				Security.addProvider(p);
				Initialized_ = true;
			}
		}
	}
	
	/**
	 * Stores encryption properties of the connection and resets the current
	 * encryption state, so it will be initialized again on demand.
	 * 
	 * @param connectionProperties connection configuration
	 */
	public final void setConnectionProperties(XMLData connectionProperties) {
		XMLData encryptionProperties = connectionProperties.getDocumentPart("Encryption");		
		encryptionProperties_ = encryptionProperties;
		encryptionMethod_ = Integer.MAX_VALUE;
		sessionInfo_ = null;
		passwordProvider_ = null;
		
		sendMillis_ = connectionProperties.getAttributeBooleanValue("sendMilliseconds", false);
	}
	
	
        public void checkConnectionProperties(XMLData connectionProperties) throws CryptException {
            XMLData encryptionProperties = connectionProperties.getDocumentPart("Encryption");
            checkEncryptionProperties(encryptionProperties, true);
        }
        
	public void startNewSession() {		
		encryptionMethod_ = Integer.MAX_VALUE; // encryption method is initialized again on next message
	}
	
        protected void checkEncryptionProperties(XMLData encryptionProperties, boolean checkPort) throws CryptException {
            if (null == encryptionProperties) return;
            int encr = extractEncryptionMethod(encryptionProperties);
            boolean error = false;
            String s = "";
            if (encryptionMethod_ != encr) {
                s += "Encryption method used by peer is " + encryptionMethod_ + " but method " + encr + " is set in config! "; 
                error = true;
            }

            if (encryptionMethod_== FIX.ENCRYPTMETHOD_PGP_DES || encryptionMethod_ == FIX.ENCRYPTMETHOD_PGP_DES_MD5) {
                String counterPgpId = extractCounterPgpId(encryptionProperties);	                
                if (null !=  counterPgpId) {
                    String id = counterPgpId_;
                    if (null != counterPgpId_) {
                        int i = counterPgpId_.indexOf(" <");
                        if (i > 0) id = counterPgpId_.substring(0, i);
                    }
                    if (!counterPgpId.equals(id)) {
                        error = true;
                        s += "Counter pgp ID is   " + counterPgpId_ + " but " + counterPgpId + " is set in config! ";
                    }
                }
            }
            if (checkPort) {
                if (encryptionMethod_ != FIX.ENCRYPTMETHOD_NONE_OR_OTHER && connectionPort_ != 0) {
                    int i = 0;
                    for(;i < 8 && portBinding_[i] == 0x20; ++i);
                    int port = 0;
                    for(;i < 8;++i) {
                        int b = portBinding_[i];
                        if (b < '0' || b > '9') break;
                        port = port * 10 + b - '0';
                    }
                    if (connectionPort_ != port) {
                        error = true;
                        s += "cnannel binding port # " + port + " came, but should be " + connectionPort_;
                    }
                }
            }
            if (error) {
                errorLogger().write(s);
                throw new CryptException(s);
            }
        }
        
        public final void setConnectionPort(int connectionPort) {
		connectionPort_ = connectionPort;
	}
	
	public final int getEncryptionMethod() {
		return encryptionMethod_;
	}
	
	/**
	 * Encrypts ELTMessage, according to messageMeta structure and encryption rules
	 * attached to it and current encryption method. By design will not change
	 * message's body structure. 
	 * 
	 * For MD5 methods will automatically update digital signature for the message.
	 * 
	 * @param m ELT message to be encrypted.
	 * @return ELT message in encrypted form.
	 */
	public ELTMessage encryptMessage(ELTMessage m, State connectionState) throws IOException, CryptException {
	    if (encryptionMethod_ == Integer.MAX_VALUE)
	        initEncryptionMethod(extractEncryptionMethod(encryptionProperties_));

	    if (FIX.ENCRYPTMETHOD_NONE_OR_OTHER == encryptionMethod_) return m;	    	    		    
            ELTMessage encryptedMsg = ELTMessageFactory.createMessageWithoutDefaultValues(m.msgType(),
                            m.protocolVersion());

            // passing unencrypted fields
            int[][] unecryptedFieldTags = m.getMetaData().getWholeMessageUnencryptedFields();
            for (int i = unecryptedFieldTags.length - 1; i >= 0; --i) {
                    encryptedMsg.getFields().addFieldsFromGroup(m.getFields(), unecryptedFieldTags[i]);
            }

            fixFormatter_.formatMessageForEncryption((ELTIndexedFieldGroup) m.getFields().getInternalContent(), sendMillis_);
            String msgStr = fixFormatter_.getMessageString();
        
            if (m.msgType().equals(ELT.msgLogon)) {
                if (null == sessionInfo_) createSessionInfo(connectionPort_);				
                encryptedMsg.setFieldValue(98, encryptionMethod_); // EncryptMethod
                msgStr = encryptLogonMessageData(msgStr);
            } else {
                msgStr = DESencryptMessageData(msgStr, false);
            }
	    
            encryptedMsg.getFields().setRawDataFieldValue(91, msgStr); // SecureData

            encryptedMsg.getFieldValue(9).clear(); // BodyLength
            
	    // For MD5 methods, need to add signature                
            if (null != md5_) {                    
                encryptedMsg.setRawDataFieldValue(89, DUMMY_SIGNATURE); // Signature
                
                fixFormatter_.formatMessageWithBodyLengthAndCheckSumGeneration((ELTIndexedFieldGroup) encryptedMsg.getFields().getInternalContent(), sendMillis_);
                msgStr = fixFormatter_.getMessageString();
                
                msgStr = msgStr.substring(0, msgStr.length() - NON_SIGNED_MSG_TRAIL_LENGTH);
                
                String signature = createSignature(msgStr);
                
                encryptedMsg.setRawDataFieldValue(89, signature);
            }
            encryptedMsg.getFieldValue(10).clear(); // CheckSum

            return encryptedMsg;
	}

	/**	 
	 * Decrypts ELTMessage and returns it as ELTMessage. By design will not change
	 * unencrypted fields. For logon message it sets current encryption method, 
	 * storing it for further usage.
	 * 
	 * @param m ELT message to be decrypted.
	 * @return ELT message in decrypted form.
	 */
	public ELTMessage decryptMessage(ELTMessage m, AccessibleByteArrayOutputStream wireData, State connectionState) throws BadInputStreamException, ELTBadCRCException, 
		IOException, CryptException {

	    boolean isLogon = m.msgType().equals(ELT.msgLogon);

	    if (isLogon) {
	        ELTValue encryptionMethod = m.getFieldValueIfSet(98); // EncryptMethod
	        int encr = encryptionMethod.intValue();
	        if (encryptionMethod_ != encr) {
	            //in case of encryptionMethod_ = Integer.MAX_VALUE -- this is server 
	            // before logon incoming connection configs wasnt loaded.
	            if (encryptionMethod_ != Integer.MAX_VALUE) {
	                String s = "Encryption method can not be changed during the session";
	                String s1 = "EncryptionMethod was: " + encryptionMethod_;
	                String s2 = "EncryptionMethod in logon message: " + encr;
	                errorLogger().write(new Object[]{s, s1, s2});
	                throw new CryptException(s);
	            }
	            initEncryptionMethod(encr);
	        }


	    }

	    if (FIX.ENCRYPTMETHOD_NONE_OR_OTHER == encryptionMethod_) return m;

	    ELTField secureDataField = (ELTField)m.getFields().removeField(91); // SecureData
	    m.getFields().removeField(90); // SecureDataLen
	    
	    if (secureDataField == null) {
	    	String s = "SecureData field is not present in message";
	    	errorLogger().write(new Object[]{s, m});
	    	throw new CryptException(s);
	    }
	    
	    ELTValue secureData = secureDataField.getValue();

	    if (secureData.isNull()) {
	        errorLogger().write(new Object[]{"SecureData field is empty in message: ", m});
	        throw new CryptException("SecureData field must have a value in each message");
	    }

	    // Decrypting original message body

	    String s = isLogon ? 
	            decryptLogonMessageData(secureData.stringValue()) : DESdecryptMessageData(secureData.stringValue(), false);

	    // logon data carries the session key, so it is not logged
	    if (!isLogon && debugLogger().isEnabled() && debugLogger().getOutputLevel() == ILogger.MAX_OUTPUT_LEVEL) {
	        debugLogger().write("FIXEncryptionHandler.decryptMessage(), decrypted fields ", s);
	    }

            ELTMessage decryptedMsg = ELTMessageFactory.createMessageWithoutDefaultValues(m.msgType(), m.protocolVersion());
            decryptedMsg.setFields(s);
            ELTFieldGroup decryptedFields = decryptedMsg.getFields();
            
            m.getFields().addFieldsFromGroup(decryptedFields);

	    if (isLogon) {
	        // Taking session info from the decrypted logon fields
	        ELTValue sessionInfo = m.getFieldValue(96); // SessionInfo
	        String sessionInfoStr = sessionInfo.stringValue();
	        if (null == sessionInfo_ || !sessionInfoStr.equals(sessionInfo_)) {
	            if (null != sessionInfo_)
	                debugLogger().write("Correspondent changed session info for DES encryption");
	            setSessionInfo(sessionInfoStr);
	        }
	    }
	   
	    // Checking MD5 signature
	    ELTValue signature = m.getFields().getFieldValueIfSet(89); // Signature
	    if (null != md5_) {
	    	if (null == signature) {
	            errorLogger().write(new Object[]{"SecureData field is empty in message ", m});
	            throw new CryptException("secureData field is empty");            	
	        }
	    	checkSignature(wireData.getBuffer(), 0, wireData.size(), signature.stringValue());
	    }
	    
	    // Wiping out encryption related info after decryption
	    if(null != signature) {
	    	m.getFields().removeField(89);
	    	m.getFields().removeField(93); // SignatureLength
	    }
	    m.getFields().removeField(91);
	    if (isLogon) {
	    m.getFields().removeField(96);
	    m.getFields().removeField(95); // SessionInfoLen
	    }

	    if (isLogon) {
	        boolean isLogonConfirmation = connectionState.isStateActive(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS); // logon confirmation state
	        if (isLogonConfirmation) checkEncryptionProperties(encryptionProperties_, false);
	    }
	    
	    return m;
	}
	
	/**
	 * Validates a signature of the message.
	 * <p>
	 * It clears trailing 'encryption only fields' Signature and SignatureLen, 
	 * and then calculates a signature, compares it with provided one. 
	 * If signature values don't match, an exception is thrown.
	 * 
	 * @param message message that should by verified.
	 * @param signatureFieldValue provided signature that will be compared against 
	 *   calculated one.
	 * @throws CryptException in case signatures don't match
	 */
	public void checkSignature(String message, String signatureFieldValue) {
		message = dropTrailingFields(message);
		String signature = createSignature(message);
		boolean OK = signature.equals(signatureFieldValue);
		if (!OK) {
			errorLogger().write(new Object[]{"Signature doesn't match, message", message});
			throw new CryptException("Signature doesn't match!");
		}
	}
	
	/**
	 * @param wireData The message wire data
	 * @param wireDataOffset offset of the message in the wireData byte array
	 * @param wireDataLength length of the message in the wireData byte array  
	 * @param signatureFieldValue provided signature to compare with
	 */
	private static int NON_SIGNED_MSG_TRAIL_LENGTH = "".length();

        public void checkSignature(byte[] wireData, int wireDataOffset, int wireDataLength, String signatureFieldValue) {
	    String signature = createSignature(wireData, wireDataOffset, wireDataLength - NON_SIGNED_MSG_TRAIL_LENGTH);
	    boolean OK = signature.equals(signatureFieldValue);
	    if (!OK) {
	        errorLogger().write(new Object[]{"Signature '" + signature + "' doesn't match, message: ", 
	                ELTAsciiUtilityFunctions.asciiBytesToString(wireData, wireDataOffset, wireDataLength - 1)});
	        throw new CryptException("Signature doesn't match!");
	    }
	}

	/**
	 * Actually encrypts message body of the logon message.
	 * 
	 * To encrypted pure message body, it will attach  InfoLength and SessionInfo fields
	 * and encrypt resulting string, according to the using encryption method.
	 * 
	 * @param toBeEncrypted message data to be encrypted.
	 * @return encrypted message data.
	 */
	public String encryptLogonMessageData(String toBeEncrypted) {
		// We use fake length which is always equals 24 as
		// we don't know rawData fields lenght here
        int rawDataLen = 24;
		String tmp = toBeEncrypted + 95 + "=" + rawDataLen + ELT.DELIMITER 
		+ 96 + "=" + sessionInfo_ + ELT.DELIMITER;
		
		String s = null;
		if (encryptionMethod_ == FIX.ENCRYPTMETHOD_PGP_DES || encryptionMethod_ == FIX.ENCRYPTMETHOD_PGP_DES_MD5) {
		    if (null == counterPgpId_) {
		        counterPgpId_ = extractCounterPgpId(encryptionProperties_);
		        if (counterPgpId_ == null) {
		            errorLogger().write("counterPgpId is not specified");
		            throw new BadConfigInfoException("counterPgpId is not specified");
		        }
		    }
		    s = UtilityFunctions.bytesToString(
		      pgp_.encryptAndSign(UtilityFunctions.stringToBytes(tmp), counterPgpId_)
		    );
		} else if (encryptionMethod_ == FIX.ENCRYPTMETHOD_DES) {
			s = DESencryptMessageData(tmp, true); 
		}
		return s;
	}
	
	/**
	 * Actually decrypts logon message data, and returns decrypted data string.
	 * For PGP methods also remembers the correspondent's PGP ID.
	 * 
	 * @param toBeDecrypted message data to be decrypted
	 * @return decrypted message data, or null for unsupported encryption method.
	 */
	public String decryptLogonMessageData(String toBeDecrypted) {
		String res = null;
		if (encryptionMethod_ == FIX.ENCRYPTMETHOD_PGP_DES || encryptionMethod_ == FIX.ENCRYPTMETHOD_PGP_DES_MD5) {
			byte[] bytes = 
			    UtilityFunctions.stringToBytes(toBeDecrypted);
			bytes = pgp_.decryptAndVerify(bytes);
			res = UtilityFunctions.bytesToString(bytes);
                        counterPgpId_ = pgp_.getCorrespondentID();
                        debugLogger().write("FIXEncryptionHandler.decryptLogonData() message came from '" + counterPgpId_ + "'.");            
            
		} else if (encryptionMethod_ == FIX.ENCRYPTMETHOD_DES) {
			res = DESdecryptMessageData(toBeDecrypted, true); 
		}

		return res;
	}

	/**
	 * Encrypts a piece of data with DES method, using proper key and IV values,
	 * according to whether this is logon message, or usual message.
	 * 
	 * @param msg str data to be encrypted
	 * @param logon whether this is logon message.
	 * @return encrypted message was converted to string type
	 */
	public String DESencryptMessageData(String msg, boolean logon) {
		// logon data carries the session key, so it is not logged
		if (!logon && debugLogger().isEnabled() && debugLogger().getOutputLevel() == ILogger.MAX_OUTPUT_LEVEL) {		    
		    debugLogger().write("FIXEncryptionHandler.encryptMessageData()", msg);
		}
		String tmp = padMessageForDES(msg);
		byte[] bytes = UtilityFunctions.stringToBytes(tmp);
		bytes = DESencrypt(bytes, logon); 
		return UtilityFunctions.bytesToString(bytes);
	}
		
	/**
	 * Decrypts a piece of data with DES method, using proper key and IV values,
	 * according to whether this is logon message, or usual message.
	 * 
	 * @param msg str data to be decrypted
	 * @param logon whether this is logon message.
	 * @return decrypted message was converted to string type
	 */
	public String DESdecryptMessageData(String msg, boolean logon) {					
		byte[] bytes = UtilityFunctions.stringToBytes(msg);		
		bytes = DESdecrypt(bytes, logon);		
		String tmp = UtilityFunctions.bytesToString(bytes);
		int i = tmp.lastIndexOf(ELT.DELIMITER);
		if (i < tmp.length() - 8) {
		    errorLogger().write(new Object[]{"Trailing field separator not found", msg});
		    throw new CryptException("Invalid encrypted message: trailing field separator not found");
		}
		return tmp.substring(0, i+1);
	}
	
	/**
	 * Creates and returns MD5 signature for provided message data. 
	 *
	 * @param msg message data to sign
	 */
	public synchronized String createSignature(String msg) {
		startSignature();
		continueSignature(UtilityFunctions.stringToBytes(msg));		
		return UtilityFunctions.bytesToString(finishSignature());
	}
    
    /**
     * Creates and returns MD5 signature for provided message data. 
     *
     * @param data array holding message data
     * @param dataOffset offset of the message data in the array
     * @param dataLength length of the message data
     */
    public synchronized String createSignature(byte[] data, int dataOffset, int dataLength) {
                startSignature();
                continueSignature(data, dataOffset, dataLength);
                return UtilityFunctions.bytesToString(finishSignature());
    }
	
	/**
	 * Creates a new session info and constructs a value for options header field. 
	 * <p>
	 * First it creates a DES key as SessionKey. Then creates a random value as an IV.
	 * Then the channel port value is written as an 8 byte string.
	 * <p>
	 * Finally from these three parts results a composite sessionInfo value.
	 * 
	 * @param port channel port value 
	 */
	public void createSessionInfo(int port) {
		Key key = null;
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("DES");
			key = kgen.generateKey();
		} catch(Exception ex) {
			errorLogger().write(ex);
			throw new CryptException(ex.toString());
		}
		byte[] result = new byte[24];
		byte[] tmp = key.getEncoded();
		System.arraycopy(tmp, 0, result, 0, 8); //adding SessionKey
		try {
			SecureRandom random = SecureRandom.getInstance("");
			random.nextBytes(tmp);
		} catch(Exception ex) {
			throw new CryptException(ex.toString());
		}
		System.arraycopy(tmp, 0, result, 8, 8); // adding Initial Vector for DES
		String ps = " " + port + "       "; // 8 symbols block for channel port value
		for(int j = 0; j < 8; ++j) tmp[j] = (byte)ps.charAt(j);
		System.arraycopy(tmp, 0, result, 16, 8);

		setSessionInfo(UtilityFunctions.bytesToString(result));
	}
	
	/**
	 * @return the encryption method (a value of FIX tag 98) of the Encryption element,
	 *         none if the element or its attribute is absent.
	 */
	protected static int extractEncryptionMethod(XMLData encryptionProperties) {
		if (null == encryptionProperties) return FIX.ENCRYPTMETHOD_NONE_OR_OTHER;
		return encryptionProperties.getAttributeIntegerValue(ELTEngineDefs.CFG_ENCRYPTION_METHOD, FIX.ENCRYPTMETHOD_NONE_OR_OTHER);
	}

	/**
	 * @return the PGP id of the counterparty set in the Encryption element, or null.
	 */
	protected static String extractCounterPgpId(XMLData encryptionProperties) {
		if (null == encryptionProperties) return null;
		return encryptionProperties.getAttributeStringValue(ELTEngineDefs.CFG_COUNTER_PGP_ID, null);
	}

	/**
	 * Initializes all the necessary cryptographic assets, for further usage by 
	 * {@link #encryptMessage(ELTMessage, State)} and {@link #decryptMessage(ELTMessage, AccessibleByteArrayOutputStream, State)}.
	 * 
	 * Will setup cipher_ and, depending on supported encryption method: md5_, pgp_, 
	 * masterKey_, masterIV_.
	 * 
	 * @param encryptionMethod value of Encryption Method field
	 */
	public void initEncryptionMethod(int encryptionMethod) {
		
		encryptionMethod_ = encryptionMethod;
		pgp_ = null;
		counterPgpId_ = null;
		masterKey_ = null;
		masterIV_ = null;
		md5_ = null;
		sessionInfo_ = null;
		if (FIX.ENCRYPTMETHOD_NONE_OR_OTHER == encryptionMethod_) return;
		
		initialize();
		try {
			cipher_ = Cipher.getInstance("DES/CBC/NoPadding");
			if (FIX.ENCRYPTMETHOD_PGP_DES == encryptionMethod_ || FIX.ENCRYPTMETHOD_PGP_DES_MD5 == encryptionMethod_) {
				String pgpId = null;
				String pgpPassword = null;
				if (null != encryptionProperties_) {			
				    pgpId = encryptionProperties_.getAttributeStringValue(ELTEngineDefs.CFG_PGP_ID);
				    pgpPassword = getPasswordProvider().getAttributeStringValue(encryptionProperties_);
				}
				if (null == pgpId || null == pgpPassword) {
					throw new BadConfigInfoException("pgp ID or password is not specified");
				}
				pgp_ = new PGPUtil(pgpId, pgpPassword);
			}
			if (FIX.ENCRYPTMETHOD_PGP_DES_MD5 == encryptionMethod_ || FIX.ENCRYPTMETHOD_PEM_DES_MD5 == encryptionMethod_) {			
				md5_ = MessageDigest.getInstance("MD5");			
			}
			if (FIX.ENCRYPTMETHOD_DES == encryptionMethod_) {				
				String sMasterKey = null;
				String sMasterIV = null;				
				String sPass_IV = getPasswordProvider().getAttributeStringValue(encryptionProperties_);
				if (null != sPass_IV) {
				    int sep = sPass_IV.indexOf(PASS_IV_SEPARATOR);
				    if (sep > 0) {
				        sMasterKey = sPass_IV.substring(0, sep);
				        sMasterIV = sPass_IV.substring(sep+1);
				    }
				}
				if (null == sMasterKey || null == sMasterIV) {
					throw new BadConfigInfoException("DES master key or Encryption IV is not specified");
				}
				if (sMasterKey.length() != 16 || sMasterIV.length() != 16) {
					throw new BadConfigInfoException(
						"DESMasterKey and  MasterIV hex strings should be 16 chars long"
					);				
				}
				
				byte[] masterKey = UtilityFunctions.hexStringToBytes(sMasterKey);				
				DESKeySpec desKeySpec = new DESKeySpec(masterKey);
			    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			    masterKey_ = keyFactory.generateSecret(desKeySpec);				
			    byte[] masterIV = UtilityFunctions.hexStringToBytes(sMasterIV);			    
			    masterIV_ = new IvParameterSpec(masterIV);		    

			} else if (FIX.ENCRYPTMETHOD_PGP_DES_MD5 != encryptionMethod_) {
			    // only DES and PGP-DES-MD5 methods are supported
			    throw new CryptException("Unsupported encryption method was requested " + encryptionMethod);
			}
		} catch(Exception ex) {
			errorLogger().write(ex);
			throw new CryptException(ex.toString());
		}			
	}
	
	public void setSessionInfo(String sinfo) {
		if (24 != sinfo.length()) throw new CryptException("Invalid SessionInfo field length");
		sessionInfo_ = sinfo;		
		byte[] data = UtilityFunctions.stringToBytes(sinfo);
		try {
			DESKeySpec desKeySpec = new DESKeySpec(data);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			sessionKey_ = keyFactory.generateSecret(desKeySpec);
			encryptionIV_ = new IvParameterSpec(data, 8, 8);
			decryptionIV_ = new IvParameterSpec(data, 8, 8);
			System.arraycopy(data, 16, portBinding_, 0, 8);
			System.arraycopy(data, 0, keyMaterial_, 0, 8);
		} catch(Exception ex) {
			errorLogger().write(ex);
			throw new CryptException(ex.toString());
		}
	}

	
	/**
	 * Removes trailing checksum (if present) and the signature fields 
	 * (SignatureLength and Signature) from specified message.
	 * 
	 * The signature of the message is calculated without those fields.
	 * 
	 * @param message message to remove fields from.
	 * @return new string containing message without the fields
	 */
	public String dropTrailingFields(String message) {		
		int pos = (message.length() - 1);
		if (message.regionMatches(pos - ("048" + FIXMessageRep.ENDING).length() , FIXMessageRep.ENDING, 0, FIXMessageRep.ENDING.length())) {
			pos -= ("048" + FIXMessageRep.ENDING).length();
		}
		pos = message.lastIndexOf(ELT.DELIMITER, pos - SIGNATURE_LENGTH - 1);
		pos = message.lastIndexOf(ELT.DELIMITER, pos - 1);
        			
		return message.substring(0, pos + 1);		
	}	
	
	// ----------------------------------------------------
	// it is necessary to pad structure to be multiple-of-8
	// due to requirements of DES encryption.
	
	/**
	 * Appends trailer to the message and cuts the result to the closest
	 * length which is multiple of 8, according to DES encryption rules.
	 */
	protected String padMessageForDES(String msg) {
		String trailer = "";
		String tmp = msg + trailer;		
		int length = (msg.length() + 7) & ~7;
		return tmp.substring(0, length);		
	}

	/**
	 * Encrypts data array, using as a key logon key if <code>logon</code> is 
	 * set, and session key otherwise.
	 * <p>
	 * When acutal encryption is performed, it also will update current encryption
	 * IV value with the last 8 bytes of encrypted data.
	 * 
	 * @param data data to encrypt
	 * @param logon whether this is logon message - to use DES master key
	 * @return encrypted data
	 */
	protected synchronized byte[] DESencrypt(byte[] data, boolean logon) {
		try {
			cipher_.init(Cipher.ENCRYPT_MODE,
				logon ? masterKey_ : sessionKey_, logon ? masterIV_ : encryptionIV_);
			byte[] result = cipher_.doFinal(data);
			if (!logon) encryptionIV_ = new IvParameterSpec(result, result.length - 8, 8);
			return result;
		} catch(Exception ex) {
			errorLogger().write(ex);
			throw new CryptException(ex.toString());
		}
	}

	/**
	 * Decrypts data array, using as a key logon key if <code>logon</code> is 
	 * set, and session key otherwise.
	 * <p>
	 * When acutal decryption is performed, it also will update current decryption
	 * IV value with the last 8 bytes of encrypted data.	 
	 * 
	 * @param data data to decrypt
	 * @param logon whether this is logon message - to use DES master key
	 * @return decrypted data
	 */
	protected synchronized byte[] DESdecrypt(byte[] data, boolean logon) {
		try {
			cipher_.init(Cipher.DECRYPT_MODE,
				logon ? masterKey_ : sessionKey_, logon ? masterIV_: decryptionIV_);
			byte[] result = cipher_.doFinal(data);
			if (!logon) decryptionIV_ = new IvParameterSpec(data, data.length - 8, 8);
			return result;
		} catch(Exception ex) {
			errorLogger().write(ex);
			throw new CryptException(ex.toString());
		}
	}
	
	// ----------------------------------------------------
	// md5 signature	
	
	/**
	 * First phase of MD5 signature: initializes for future update.
	 * Automatically updates with key material as a first value.
	 */
	protected void startSignature() {
		md5_.reset(); 
		md5_.update(keyMaterial_);
	}
	
	/**
	 * Signature next phase. Should be used only between start and finish calls.	 
	 * Tracks all the supplied data for digest.
	 * 
	 * @param data new piece of data to track digest for.	
	 */
	protected void continueSignature(byte[] data) {
		md5_.update(data);
	}
	
	/**
     * Signature next phase. Should be used only between start and finish calls.   
     * Tracks all the supplied data for digest.
     * 
     * @param data array holding new piece of data to track digest for.  
     * @param offset offset of the data in the array
     * @param length length of the data
     */
    protected void continueSignature(byte[] data, int offset, int length) {
            md5_.update(data, offset, length);
    }
	 
    /**
	 * Final phase of signature creation: returns ready md5 signature for the
	 * given pieces of data. 
	 * 
	 * @return md5 signature of the message data
	 */
	protected byte[] finishSignature() {		
		return md5_.digest(keyMaterial_);
	}
	

	// ------------------------------------------------------------- 
	// Config related functionality

        private static boolean Initialized_ = false;
        protected static String PASS_IV_SEPARATOR = " ";
        
	protected XMLData encryptionProperties_;
	
	/** port on which we connect to or receive connections for. */
	protected int connectionPort_;
	
	/** current agreed upon encryption method */
	protected int encryptionMethod_ = Integer.MAX_VALUE;
	
	/** cipher object for DES encryption/decryption */
	protected Cipher cipher_ = null;
	
		/** MD5 object for signature support */
	protected MessageDigest md5_ = null;
	
	/** PGP util, providing PGP encryption standard */
	protected PGPUtil pgp_ = null;
	protected String counterPgpId_ = null;
	
	/* data used by encryption during the session */
	
	/** key used to encrypt data during the session. */
	protected Key sessionKey_ = null;
	/** Initial vector for encryption initial block (IV). */
	protected IvParameterSpec encryptionIV_ = null;
	/** Initial vector for decryption initial block (IV). */
	protected IvParameterSpec decryptionIV_ = null;	
	/** bound value for the session encryption (part of session info) */
	protected byte[] portBinding_ = new byte[8];
	/** key material used for starting md5 signature (part of session info) */
	protected byte[] keyMaterial_ = new byte[8];
	/** RawData field that represents info about the session. It should be put as
	 * additional field in the logon message. */
	protected String sessionInfo_ = null;
	
	/* data used by encryption during logon phase */
	
	/** DES master key used for encrypting logon message only */
	protected Key masterKey_ = null;
	/** Initial vector for logon encrypting (master IV) */
	protected IvParameterSpec masterIV_ = null;
	protected  IStringValueConfigProvider passwordProvider_ = null;
	
	/** returns error log facility. */
	protected ILogger errorLogger() {
	    return ELTSystem.getLogFacility().error();
	}
	
	/** returns debug log facility. */
	protected ILogger debugLogger() {
	    return ELTSystem.getLogFacility().debug();
	}
	
	/**
	 * Will fit in either for providing pass+iv( des ) or pgpPassword( pgpDES )  
	 * @return preferable IStringValueConfigProvider
	 */
	protected IStringValueConfigProvider getPasswordProvider() {
	    if ( null != passwordProvider_ ) return passwordProvider_;
	    String passwordProviderClassName = encryptionProperties_.getAttributeStringValue("pgpPasswordProvider", null);
	    if ( null != passwordProviderClassName ) {
	        try{
	            Class passwordProviderClass = Class.forName(passwordProviderClassName);
	            passwordProvider_ = (IStringValueConfigProvider) passwordProviderClass.newInstance();
	        } catch(Exception e) {
	            errorLogger().write(this, new Object[]{"Will use default encryption handler. Failed to create ", passwordProviderClassName, ": ", e});
	        }
	    }
	    if ( null == passwordProvider_ )
	        passwordProvider_ = new DefaultPasswordProvider();
	    return passwordProvider_;
	}
	
	
	/**
	* Default provider, reading the values from the encryption properties.
	*/
	class DefaultPasswordProvider implements IStringValueConfigProvider {

	    public String getAttributeStringValue(XMLData properties) {
	        if (FIX.ENCRYPTMETHOD_DES == encryptionMethod_) {
		    String sMasterKey = properties.getAttributeStringValue("DESMasterKey", null); 
		    String sMasterIV = properties.getAttributeStringValue(ELTEngineDefs.CFG_MASTER_IV, null);
		    return sMasterKey + PASS_IV_SEPARATOR + sMasterIV;
		}
	        return properties.getAttributeStringValue("pgpPassword");
	    }	    
	}

}
