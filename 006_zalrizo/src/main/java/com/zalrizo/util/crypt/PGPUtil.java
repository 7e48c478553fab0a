/*
 * A caller constructs it with an identity and a pass phrase, may read the identity back, and gets
 * an UnsupportedOperationException carrying NOT_AVAILABLE from either data method before any
 * argument is looked at. No field changes after construction.
 */
package com.zalrizo.util.crypt;

/**
 * The PGP encryption of FIX logon data (encryption methods PGP-DES and PGP-DES-MD5) for a PGP
 * identity and its pass phrase.
 * <p>
 * No OpenPGP library is part of this build, so this class refuses the PGP methods: it is made
 * (the identity and pass phrase are checked to be present) but every encryption or decryption
 * throws UnsupportedOperationException, which the engine reports as a failed logon encryption.
 * The DES method of the engine does not use this class.
 */
public class PGPUtil
{
    private static final String NOT_AVAILABLE = "PGP encryption is not available in this build (no OpenPGP library); use another EncryptMethod";

    private final String pgpId_;
    private String correspondentId_;

    public PGPUtil(String pgpId, String passPhrase)
    {
        if (pgpId == null || passPhrase == null)
        {
            throw new IllegalArgumentException("The PGP identity and pass phrase must be given");
        }
        // Only the identity is stored; the pass phrase is checked for null and then not kept.
        pgpId_ = pgpId;
    }

    public String getPgpId()
    {
        return pgpId_;
    }

    /**
     * @throws UnsupportedOperationException always (see the class comment)
     */
    public byte[] encryptAndSign(byte[] data, String recipientId)
    {
        // Neither argument is read, so a null data array or recipient gives the same exception.
        throw new UnsupportedOperationException(NOT_AVAILABLE);
    }

    /**
     * @throws UnsupportedOperationException always (see the class comment)
     */
    public byte[] decryptAndVerify(byte[] data)
    {
        throw new UnsupportedOperationException(NOT_AVAILABLE);
    }

    /**
     * @return the identity of the signer of the data last decrypted (none here)
     */
    public String getCorrespondentID()
    {
        return correspondentId_;
    }
}
