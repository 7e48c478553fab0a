/*
 * Holds a license's terms (expiration, company and product names, privilege bits, host count) and
 * loads them from a signed, serialized file. The one-argument loadLicenseKey turns an embedded hex
 * string into a PublicKey. loadIt then reads a SignedObject from the directory system or the file
 * system, and the two-argument overload checks its signature before deserializing the inner
 * LicenseKey. The outer stream accepts only the classes SignedObject needs. readObject rebuilds
 * the transient fields from a keyed HashMap, so writeObject and readObject must agree on the keys.
 */
package com.zalrizo.util;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignedObject;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;

/********************************************************************************/

public class LicenseKey implements Serializable {
	/**
	 * Bit index in privileges_ for a release license; isEvaluationMode treats a cleared bit as
	 * evaluation mode.
	 */
	static final int RELEASE_MODE = 0;

	/**
	 * Bit index that, when set, makes isExpired return false and makes getExpirationDate return
	 * MAX_DATE instead of the stored date.
	 */
	static final int NEVER_EXPIRES = 2;

	/**
	 * Far-future sentinel built with the deprecated Date(year offset from 1900, zero-based month,
	 * day) constructor.
	 */
	static final Date MAX_DATE = new Date(300,1,1);
    
    /**
     * A fixed stream id lets stored keys keep deserializing while the class body changes.
     */
    static final long serialVersionUID = 5181895377117458301L;
    
	/******************************************************************************/
	private transient String companyName_;	

	/**
	 * The fields are transient because writeObject and readObject carry them in a HashMap rather
	 * than through default serialization.
	 */
	private transient String productName_;

	private transient Date expirationDate_;
	
	/**
	 * Null after the no-argument constructor, so isPrivilegeSet and neverExpires throw
	 * NullPointerException until a constructor or readObject supplies a BitSet.
	 */
	private transient BitSet privileges_;	
	private transient int numberOfHosts_;
	/******************************************************************************/
	LicenseKey() {
		// Epoch start, already in the past, so the stored date counts as expired.
		expirationDate_ = new Date(0);
		companyName_ = new String("Acme Software");
		productName_ = new String("");
		numberOfHosts_ = 1;
	}

	/******************************************************************************/
	LicenseKey(	Date expirationDate, 
				String companyName, 
				String productName, 
				BitSet privileges,
				int numberOfHosts) {
		// Arguments are stored by reference; later changes to the caller's Date or BitSet change
		// this key.
		expirationDate_ = expirationDate;
		companyName_ = companyName;
		privileges_ = privileges;
		productName_ = productName;
		numberOfHosts_ = numberOfHosts;
	}
	
	/******************************************************************************/
	static LicenseKey loadLicenseKey(String path) {
        // Hex form of a serialized public key used to verify the license signature; the decoder
        // below reads only 0-9 and lowercase a-f and expects an even length.
        String sKey="aced00057372002273756e2e73656375726974792e70726f76696465722e4453415075626c69634b6579d6727d0d0419eb7b0200014c0001797400164c6a6176612f6d6174682f426967496e74656765723b7872001973756e2e73656375726974792e783530392e583530394b6579b5a01dbe649a72a60300034c0005616c67696474001f4c73756e2f73656375726974792f783530392f416c676f726974686d49643b5b000a656e636f6465644b65797400025b425b00036b657971007e000478707a000001bb308201b73082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a0381840002818028dbcc78cb5b8c358b4e01aabc5603a810e2ad48de26b38674dfe69ff482412d6761961fc57e5a13bd699fa7786e301f84457cb233f0c5cc6fa0676a08f034132e6b3ca5777268eefbc5ff77faf20a3696c5537451f571c58c1d2d8feb348d2fcaf0100af908c16da5775bca953e3977f6cf931335b94bfc348debd25edb086678737200146a6176612e6d6174682e426967496e74656765728cfc9f1fa93bfb1d020006490008626974436f756e744900096269744c656e67746849001366697273744e6f6e7a65726f427974654e756d49000c6c6f776573745365744269744900067369676e756d5b00096d61676e697475646571007e0004787200106a6176612e6c616e672e4e756d62657286ac951d0b94e08b0200007870ffffffff000003fefffffffefffffffe00000001757200025b42acf317f8060854e002000078700000008028dbcc78cb5b8c358b4e01aabc5603a810e2ad48de26b38674dfe69ff482412d6761961fc57e5a13bd699fa7786e301f84457cb233f0c5cc6fa0676a08f034132e6b3ca5777268eefbc5ff77faf20a3696c5537451f571c58c1d2d8feb348d2fcaf0100af908c16da5775bca953e3977f6cf931335b94bfc348debd25edb0866";

        // Decode the lowercase hex string into byte[] keyBytes
        int []convert= new int[256];
        // Every character outside 0-9 and a-f maps to 0 without error.
        for (int i=0;i<256;++i)
            convert[i]=0;
        for (int i=48;i<=57;++i)
            convert[i]=i-48;
        for (int i=97;i<=102;++i)
            convert[i]=i-97+10;
        byte keyBytes[] = new byte[sKey.length() / 2];
        for(int i=0,c=0; c < sKey.length()/2; ++c) {
            // The high nibble comes from the first character of each pair and the low nibble from
            // the second.
            int value =  (convert[sKey.charAt(i++)] << 4);
            value+=convert[sKey.charAt(i++)];
            // Maps 0..255 onto the signed byte range, e.g. "ff" gives 15*16+15 = 255, stored as
            // -1.
            keyBytes[c] = (byte) (value >= 128 ? value - 256 : value);
        }

        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(keyBytes));
            PublicKey publ = (PublicKey)in.readObject();
            in.close();

            // The decoded key is passed on to the verifying overload.
            return loadLicenseKey(path, publ);
        } catch(Exception ex) {
            // Exceptions reaching here are printed to standard error, and the caller gets null
            // instead of an exception.
            ex.printStackTrace();
            return null;
        }
    }

	/******************************************************************************/
	private static LicenseKey loadLicenseKey(String path, PublicKey publ) {
		// Outside the try, so a file whose top object is not a SignedObject fails with
		// ClassCastException to the caller.
		SignedObject so = (SignedObject) LicenseKey.loadIt(path);

		Signature verificationEngine = null;
		try {
			// An unavailable algorithm or provider lands in the generic catch and is wrapped as
			// InvalidLicenseKeyException.
			verificationEngine = Signature.getInstance("SHA/DSA","SUN");
			// The signature is checked before getObject, so the inner LicenseKey is deserialized
			// only from content that matches publ.
			if (!so.verify(publ, verificationEngine))
				throw new InvalidLicenseKeyException("LicenseKey failed verification");
			else
				return (LicenseKey)so.getObject();
		} catch (InvalidLicenseKeyException ex) {
			// Rethrown as-is so the generic catch below does not wrap the verification message.
			throw ex;
		} catch (Exception ex) {
			throw new InvalidLicenseKeyException("Exception: " + ex.toString()
					+ " happened while loading License Key");
		}
	}

	/******************************************************************************/
	public final boolean isValid() {
		return (isExpired());
	}

	/******************************************************************************/
	public final boolean isEvaluationMode() {
		// Evaluation mode holds when the key is past its date or lacks the RELEASE_MODE bit.
		return (isExpired() || !isPrivilegeSet(RELEASE_MODE));
	}

	/******************************************************************************/
	boolean isExpired() {
		// never expire
		if (neverExpires()) 
			return false;
		
		// The comparison is in epoch milliseconds against the current clock.
		return expirationDate_.getTime() < System.currentTimeMillis();
	}

	/******************************************************************************/
	Date getExpirationDate() {
		if (neverExpires())
			return MAX_DATE;
		
		return expirationDate_;
	}
		
	/******************************************************************************/
	boolean isPrivilegeSet(int privilege) {
		// BitSet.get returns false for indices past its length and throws for negative ones.
		return privileges_.get(privilege);
	}

	/******************************************************************************/
	String getProductName() {
		return productName_;
	}

	/******************************************************************************/
	String getCompanyName() {
		return companyName_;
	}

	/******************************************************************************/
	final boolean neverExpires() {
		return privileges_.get(NEVER_EXPIRES);
	}
		
	/******************************************************************************/
	public final int getNumberOfHosts() {
		return numberOfHosts_;
	}

	/******************************************************************************/
    protected static Object loadIt(String fname)
	{
	  try
	  {
		ObjectInputStream in = null;
		try
		{
			// Names starting with '.' skip the directory and go straight to the file system; empty
			// names and all other names try the directory first.
			if (fname.length() <= 0 || fname.charAt(0)!='.') 
			if (DirectorySystem.isInitialized() && SimpleDirectoryAccess.containsResource(fname))
			{
				IDirectoryResource resource = SimpleDirectoryAccess.retrieveResource(fname);
				if (resource != null)
				{
					// The resource's stored bytes are read as a serialized stream.
					final ByteArrayInputStream bais = new ByteArrayInputStream(resource.getDirectoryValue());
					in = openSignedObjectStream(bais);
				}
			}
		}
		catch (DirectoryException ex) 
		{
		} 
		// Falls back to a file when the directory is not initialized, lacks the name, returns
		// null, or threw a DirectoryException swallowed above.
		if (in == null)
		{
			FileInputStream input = new FileInputStream(fname);
			in = openSignedObjectStream(input);
		}
		return in.readObject();
	  }
	  catch(Exception ex)
	  {
		// Any failure, including a missing file or a rejected class, is reported as
		// InvalidLicenseKeyException.
		throw new InvalidLicenseKeyException("\nException: " + ex.toString() + " --- happened in LicenseKey loading");
	  }
    }

    /*****************************************************************************/
    private static ObjectInputStream openSignedObjectStream(InputStream input) throws IOException {
        // An anonymous subclass limits which classes the outer stream may resolve.
        return new ObjectInputStream(input) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // SignedObject's serialized form holds two byte arrays and a String, so these
                // three names are enough to read it; any other class aborts the read.
                if (!SignedObject.class.getName().equals(name)
                        && !"[B".equals(name)
                        && !String.class.getName().equals(name))
                    throw new InvalidClassException(name, "Unexpected class in license file");
                return super.resolveClass(desc);
            }
        };
    }
    
    /*****************************************************************************/
    private void writeObject(ObjectOutputStream stream) throws IOException {   	
        // Keys f1..f5 are the on-stream format; readObject looks up the same keys.
        HashMap map = new HashMap(5);
        map.put("f1", companyName_);
        map.put("f2", productName_);
        map.put("f3", expirationDate_);
        map.put("f4", privileges_);
        // The host count is boxed because a map holds only objects.
        map.put("f5", new Integer(numberOfHosts_));
        
        stream.writeObject(map);
    }

    /*****************************************************************************/
    private void readObject(ObjectInputStream stream) throws IOException,ClassNotFoundException {    	
        // Deserialization runs no constructor of this class, so each field keeps its Java default
        // until a key is found.
        HashMap map = (HashMap) stream.readObject();
        
        // A missing f1..f4 entry leaves that field null.
        Object o = map.get("f1");
        if (null != o) {
            companyName_ = (String) o;
        }
        o = map.get("f2");
        if (null != o) {
        	productName_ = (String) o;
        }
        o = map.get("f3");
        if (null != o) {
          expirationDate_ = (Date) o;
        }
        o = map.get("f4");
        if (null != o) {
          privileges_ = (BitSet) o;
        }

        o = map.get("f5");
        if (null != o) {
          numberOfHosts_ = ((Integer) o).intValue();
        } else {
          // A missing f5 entry falls back to one host, matching the no-argument constructor.
          numberOfHosts_ = 1;
        }
    }
}
