/*
 * Holds one news item as an ASN.1 SEQUENCE and converts it to and from BER. Five required elements
 * (type id, language, title, data-feed flag and firm id) carry universal tags. Eight optional ones
 * carry context tags [1] to [8], and a null field means that element is absent. decode clears
 * every field with init, reads the elements strictly in declared order and checks their size
 * limits. encode writes the elements last-to-first into a buffer filled from its end, then
 * prepends the SEQUENCE header, and print dumps the non-null fields as an indented tree.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpNewsItem extends Asn1Type {

	/**
	 * The first five fields are required: decode throws Asn1MissingRequiredException when one is
	 * missing, and encode uses them without a null check.
	 */
	protected AmpNewsTypeId newsTypeId;
	protected AmpLanguageId languageId;
	protected AmpNewsTitle title;
	protected AmpBoolean toDataFeed;
	protected AmpFirmId reFirmId;
	/**
	 * entryTime through text are optional; null means the element is absent, and each of these
	 * fields has a has method that reports this.
	 */
	protected AmpDateTime entryTime;
	protected AmpSecurityIdType reSecCodeType;
	protected AmpSecurityCode reSecCode;
	protected AmpInteger newsReference;
	protected AmpDateTime releaseTime;
	protected AmpNewsObjRef objectRef;
	protected AmpDisplayMode displayMode;
	protected AmpNewsText text;
	
	/*
	 *  Constructors
	 */
	public AmpNewsItem () {} 

	/**
	 * Sets every element as given; null for an optional element leaves it out of the encoding,
	 * while null for a required one makes encode fail.
	 */
	public AmpNewsItem (AmpNewsTypeId newsTypeId,
					    AmpLanguageId languageId,
					    AmpNewsTitle title,
					    AmpBoolean toDataFeed,
					    AmpFirmId reFirmId,
					    AmpDateTime entryTime,
					    AmpSecurityIdType reSecCodeType,
					    AmpSecurityCode reSecCode,
					    AmpInteger newsReference,
					    AmpDateTime releaseTime,
					    AmpNewsObjRef objectRef,
					    AmpDisplayMode displayMode,
					    AmpNewsText text)
	{
		this.newsTypeId = newsTypeId;
		this.languageId = languageId;
		this.title = title;
		this.toDataFeed = toDataFeed;
		this.reFirmId = reFirmId;
		this.entryTime = entryTime;
		this.reSecCodeType = reSecCodeType;
		this.reSecCode = reSecCode;
		this.newsReference = newsReference;
		this.releaseTime = releaseTime;
		this.objectRef = objectRef;
		this.displayMode = displayMode;
		this.text = text;
	}


	/**
	 * Sets only the required elements; every optional element stays null and is omitted by encode.
	 */
	public AmpNewsItem (AmpNewsTypeId newsTypeId,
					    AmpLanguageId languageId,
					    AmpNewsTitle title,
					    AmpBoolean toDataFeed,
					    AmpFirmId reFirmId)
	{
		this.newsTypeId = newsTypeId;
		this.languageId = languageId;
		this.title = title;
		this.toDataFeed = toDataFeed;
		this.reFirmId = reFirmId;
	}


	/**
	 * Wraps raw values in their element types. Each wrapper is created with new, so every optional
	 * element except entryTime and releaseTime is non-null afterwards and will be encoded. Those
	 * two are stored as given, so passing null omits them.
	 */
	public AmpNewsItem (byte[] newsTypeId,
					    byte[] languageId,
					    byte[] title,
					    boolean toDataFeed,
					    byte[] reFirmId,
					    AmpDateTime entryTime,
					    byte[] reSecCodeType,
					    byte[] reSecCode,
					    long newsReference,
					    AmpDateTime releaseTime,
					    byte[] objectRef,
					    int displayMode,
					    byte[] text) {

		this.newsTypeId = new AmpNewsTypeId(newsTypeId);
		this.languageId = new AmpLanguageId(languageId);
		this.title = new AmpNewsTitle(title);
		this.toDataFeed = new AmpBoolean(toDataFeed);
		this.reFirmId = new AmpFirmId(reFirmId);
		this.entryTime = entryTime;
		this.reSecCodeType = new AmpSecurityIdType(reSecCodeType);
		this.reSecCode = new AmpSecurityCode(reSecCode);
		this.newsReference = new AmpInteger(newsReference);
		this.releaseTime = releaseTime;
		this.objectRef = new AmpNewsObjRef(objectRef);
		this.displayMode = new AmpDisplayMode(displayMode);
		this.text = new AmpNewsText(text);
	}

	/**
	 * Sets only the required elements from raw values; the optional ones stay null.
	 */
	public AmpNewsItem (byte[] newsTypeId,
					    byte[] languageId,
					    byte[] title,
					    boolean toDataFeed,
					    byte[] reFirmId)
	{
		this.newsTypeId = new AmpNewsTypeId(newsTypeId);
		this.languageId = new AmpLanguageId(languageId);
		this.title = new AmpNewsTitle(title);
		this.toDataFeed = new AmpBoolean(toDataFeed);
		this.reFirmId = new AmpFirmId(reFirmId);
	}

				
	/**
	 * Resets every element to null; decode calls this first so an optional element absent from the
	 * input keeps no value from an earlier decode of the same object.
	 */
	public void init() {
		newsTypeId = null;
		languageId = null;
		title = null;
		toDataFeed = null;
		reFirmId = null;
		entryTime = null;
		reSecCodeType = null;
		reSecCode = null;
		newsReference = null;
		releaseTime = null;
		objectRef = null;
		displayMode = null;
		text = null;
	}

	/*
	 * setters and getters for element newsTypeId 
	 */
	
	public AmpNewsTypeId getNewsTypeId() {
		return newsTypeId;
	}

	public void setNewsTypeId(AmpNewsTypeId newsTypeId) {
		this.newsTypeId = newsTypeId;
	}

	/**
	 * Raw-value overloads like this one wrap the value in a new element object, while the typed
	 * setters store the given object itself.
	 */
	public void setNewsTypeId (byte[] newsTypeId) {
		this.newsTypeId = new AmpNewsTypeId(newsTypeId);
	}

	/*
	 * setters and getters for element languageId 
	 */
	
	public AmpLanguageId getLanguageId() {
		return languageId;
	}

	public void setLanguageId(AmpLanguageId languageId) {
		this.languageId = languageId;
	}

	public void setLanguageId (byte[] languageId) {
		this.languageId = new AmpLanguageId(languageId);
	}

	/*
	 * setters and getters for element title 
	 */
	
	public AmpNewsTitle getTitle() {
		return title;
	}

	public void setTitle(AmpNewsTitle title) {
		this.title = title;
	}

	public void setTitle (byte[] title) {
		this.title = new AmpNewsTitle(title);
	}

	/*
	 * setters and getters for element toDataFeed 
	 */
	
	public AmpBoolean getToDataFeed() {
		return toDataFeed;
	}

	public void setToDataFeed(AmpBoolean toDataFeed) {
		this.toDataFeed = toDataFeed;
	}

	public void setToDataFeed (boolean toDataFeed) {
		this.toDataFeed = new AmpBoolean(toDataFeed);
	}

	/*
	 * setters and getters for element reFirmId 
	 */
	
	public AmpFirmId getReFirmId() {
		return reFirmId;
	}

	public void setReFirmId(AmpFirmId reFirmId) {
		this.reFirmId = reFirmId;
	}

	public void setReFirmId (byte[] reFirmId) {
		this.reFirmId = new AmpFirmId(reFirmId);
	}

	/*
	 * setters and getters for element entryTime 
	 */
	
	public AmpDateTime getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(AmpDateTime entryTime) {
		this.entryTime = entryTime;
	}

	/**
	 * The has methods exist only for optional elements and test for null, the same test that
	 * encode and print use to decide whether to emit an element.
	 */
	public boolean hasEntryTime() {
		return (entryTime != null);
	}

	

	/*
	 * setters and getters for element reSecCodeType 
	 */
	
	public AmpSecurityIdType getReSecCodeType() {
		return reSecCodeType;
	}

	public void setReSecCodeType(AmpSecurityIdType reSecCodeType) {
		this.reSecCodeType = reSecCodeType;
	}

	public void setReSecCodeType (byte[] reSecCodeType) {
		this.reSecCodeType = new AmpSecurityIdType(reSecCodeType);
	}

	public boolean hasReSecCodeType() {
		return (reSecCodeType != null);
	}

	

	/*
	 * setters and getters for element reSecCode 
	 */
	
	public AmpSecurityCode getReSecCode() {
		return reSecCode;
	}

	public void setReSecCode(AmpSecurityCode reSecCode) {
		this.reSecCode = reSecCode;
	}

	public void setReSecCode (byte[] reSecCode) {
		this.reSecCode = new AmpSecurityCode(reSecCode);
	}

	public boolean hasReSecCode() {
		return (reSecCode != null);
	}

	

	/*
	 * setters and getters for element newsReference 
	 */
	
	public AmpInteger getNewsReference() {
		return newsReference;
	}

	public void setNewsReference(AmpInteger newsReference) {
		this.newsReference = newsReference;
	}

	public void setNewsReference (long newsReference) {
		this.newsReference = new AmpInteger(newsReference);
	}

	public boolean hasNewsReference() {
		return (newsReference != null);
	}

	

	/*
	 * setters and getters for element releaseTime 
	 */
	
	public AmpDateTime getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(AmpDateTime releaseTime) {
		this.releaseTime = releaseTime;
	}

	public boolean hasReleaseTime() {
		return (releaseTime != null);
	}

	

	/*
	 * setters and getters for element objectRef 
	 */
	
	public AmpNewsObjRef getObjectRef() {
		return objectRef;
	}

	public void setObjectRef(AmpNewsObjRef objectRef) {
		this.objectRef = objectRef;
	}

	public void setObjectRef (byte[] objectRef) {
		this.objectRef = new AmpNewsObjRef(objectRef);
	}

	public boolean hasObjectRef() {
		return (objectRef != null);
	}

	

	/*
	 * setters and getters for element displayMode 
	 */
	
	public AmpDisplayMode getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(AmpDisplayMode displayMode) {
		this.displayMode = displayMode;
	}

	public void setDisplayMode (int displayMode) {
		this.displayMode = new AmpDisplayMode(displayMode);
	}

	public boolean hasDisplayMode() {
		return (displayMode != null);
	}

	

	/*
	 * setters and getters for element text 
	 */
	
	public AmpNewsText getText() {
		return text;
	}

	public void setText(AmpNewsText text) {
		this.text = text;
	}

	public void setText (byte[] text) {
		this.text = new AmpNewsText(text);
	}

	public boolean hasText() {
		return (text != null);
	}

	

	
					
	/**
	 * Reads one SEQUENCE. With explicit true, the SEQUENCE tag and length are read here; otherwise
	 * implicitLength gives the content length.
	 */
	public void decode
	  (Asn1BerDecodeBuffer decodeBuffer,
	   boolean explicit,
	   int implicitLength) 
		throws Asn1Exception, IOException
	{
		// matchTag returns the content length, which is -9999 for an indefinite-length encoding;
		// the value is kept for the end-of-contents check at the end.
		int sequenceLength  =
			(explicit) ?
			matchTag (decodeBuffer, Asn1Tag.SEQUENCE) :
			implicitLength;

		init();
		
		// The context lets matchElemTag test tags only within this SEQUENCE's content, and lets
		// expired() report at the end whether that content is used up.
		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext (decodeBuffer, sequenceLength);
		// One holder is reused for every element; each successful match stores that element's
		// content length in it.
		IntHolder lengthHolder = new IntHolder();
		
		
		// Universal class, primitive form, tag 4 is OCTET STRING. Four of the first five elements
		// share this tag and have no context tag, so they are told apart only by position, which
		// is why a missing one throws instead of being skipped.
		if (context.matchElemTag
		 ((short) 0, (short) 0, 4, lengthHolder, false))
		{
			newsTypeId = new AmpNewsTypeId();
			// explicit true lets the element read its own universal tag and length, since no
			// context tag replaces it.
			newsTypeId.decode (decodeBuffer,
						   true,
						   lengthHolder.value);
			// Size constraint of 0 to 4 bytes; a 5-byte value throws Asn1ConsVioException carrying
			// the length 5.
			if ((newsTypeId.getLength() < 0)
			|| (newsTypeId.getLength() > 4))
			{
				throw new Asn1ConsVioException
				("newsTypeId.getLength()",
				 newsTypeId.getLength());
			}
		}
		
		else
		{
			// Without this element the SEQUENCE is invalid, so decoding stops rather than treating
			// the next tag as a later element.
			throw new Asn1MissingRequiredException (decodeBuffer);
		}
		
		if (context.matchElemTag
		 ((short) 0, (short) 0, 4, lengthHolder, false))
		{
			languageId = new AmpLanguageId();
			languageId.decode (decodeBuffer,
						   true,
						   lengthHolder.value);
			// languageId may be 0 to 2 bytes.
			if ((languageId.getLength() < 0)
			|| (languageId.getLength() > 2))
			{
				throw new Asn1ConsVioException
				("languageId.getLength()",
				 languageId.getLength());
			}
		}
		
		else
		{
			throw new Asn1MissingRequiredException (decodeBuffer);
		}
		
		if (context.matchElemTag
		 ((short) 0, (short) 0, 4, lengthHolder, false))
		{
			title = new AmpNewsTitle();
			title.decode (decodeBuffer,
						   true,
						   lengthHolder.value);
			// title may be 0 to 80 bytes.
			if ((title.getLength() < 0)
			|| (title.getLength() > 80))
			{
				throw new Asn1ConsVioException
				("title.getLength()",
				 title.getLength());
			}
		}
		
		else
		{
			throw new Asn1MissingRequiredException (decodeBuffer);
		}
		
		// Tag 1 is BOOLEAN; no size check applies to it.
		if (context.matchElemTag
		 ((short) 0, (short) 0, 1, lengthHolder, false))
		{
			toDataFeed = new AmpBoolean();
			toDataFeed.decode (decodeBuffer,
						   true,
						   lengthHolder.value);
					
		}
		
		else
		{
			throw new Asn1MissingRequiredException (decodeBuffer);
		}
		
		if (context.matchElemTag
		 ((short) 0, (short) 0, 4, lengthHolder, false))
		{
			reFirmId = new AmpFirmId();
			reFirmId.decode (decodeBuffer,
						   true,
						   lengthHolder.value);
			// reFirmId may be 0 to 30 bytes.
			if ((reFirmId.getLength() < 0)
			|| (reFirmId.getLength() > 30))
			{
				throw new Asn1ConsVioException
				("reFirmId.getLength()",
				 reFirmId.getLength());
			}
		}
		
		else
		{
			throw new Asn1MissingRequiredException (decodeBuffer);
		}
		
		// Optional elements use context-specific tags (class 128). entryTime's tag [1] also has
		// the constructed bit 32, so its content is itself made of tagged elements. A non-matching
		// tag just leaves the field null and moves on to the next check.
		if (context.matchElemTag
		 ((short) 128, (short) 32, 1, lengthHolder, true))
		{
			entryTime= new AmpDateTime();
			// explicit is false because the context tag [1] replaces the element's own tag; the
			// length comes from lengthHolder.
			entryTime.decode (decodeBuffer,
						   false,
						   lengthHolder.value);

			// -9999 marks an indefinite length
			if (lengthHolder.value == -9999)
			{
				// An indefinite-length constructed element ends with end-of-contents octets, which
				// must be consumed here or they would be read as the next element's tag.
				matchTag (decodeBuffer, Asn1Tag.EOC);
			}
		}
		
		if (context.matchElemTag
		 ((short) 128, (short) 0, 2, lengthHolder, true))
		{
			reSecCodeType = new AmpSecurityIdType();
			reSecCodeType.decode (decodeBuffer,
						   false,
						   lengthHolder.value);
			// reSecCodeType may be 0 to 30 bytes.
			if ((reSecCodeType.getLength() < 0)
			|| (reSecCodeType.getLength() > 30))
			{
				throw new Asn1ConsVioException
				("reSecCodeType.getLength()",
				 reSecCodeType.getLength());
			}
		}
		
		if (context.matchElemTag
		 ((short) 128, (short) 0, 3, lengthHolder, true))
		{
			reSecCode = new AmpSecurityCode();
			reSecCode.decode (decodeBuffer,
						   false,
						   lengthHolder.value);
			// reSecCode may be 0 to 100 bytes.
			if ((reSecCode.getLength() < 0)
			|| (reSecCode.getLength() > 100))
			{
				throw new Asn1ConsVioException
				("reSecCode.getLength()",
				 reSecCode.getLength());
			}
		}
		
		if (context.matchElemTag
		 ((short) 128, (short) 0, 4, lengthHolder, true))
		{
			newsReference= new AmpInteger();
			newsReference.decode (decodeBuffer,
						   false,
						   lengthHolder.value);
					
		}
		
		if (context.matchElemTag
		 ((short) 128, (short) 32, 5, lengthHolder, true))
		{
			releaseTime= new AmpDateTime();
			releaseTime.decode (decodeBuffer,
						   false,
						   lengthHolder.value);

			// Same end-of-contents handling as for entryTime, here for the constructed tag [5].
			if (lengthHolder.value == -9999)
			{
				matchTag (decodeBuffer, Asn1Tag.EOC);
			}
		}
		
		if (context.matchElemTag
		 ((short) 128, (short) 0, 6, lengthHolder, true))
		{
			objectRef = new AmpNewsObjRef();
			objectRef.decode (decodeBuffer,
						   false,
						   lengthHolder.value);
			// objectRef may be 0 to 255 bytes.
			if ((objectRef.getLength() < 0)
			|| (objectRef.getLength() > 255))
			{
				throw new Asn1ConsVioException
				("objectRef.getLength()",
				 objectRef.getLength());
			}
		}
		
		if (context.matchElemTag
		 ((short) 128, (short) 0, 7, lengthHolder, true))
		{
			displayMode= new AmpDisplayMode();
			displayMode.decode (decodeBuffer,
						   false,
						   lengthHolder.value);
					
		}
		
		if (context.matchElemTag
		 ((short) 128, (short) 0, 8, lengthHolder, true))
		{
			text = new AmpNewsText();
			text.decode (decodeBuffer,
						   false,
						   lengthHolder.value);
			// text may be 0 to 5000 bytes.
			if ((text.getLength() < 0)
			|| (text.getLength() > 5000))
			{
				throw new Asn1ConsVioException
				("text.getLength()",
				 text.getLength());
			}
		}
		
		
		// If content of this SEQUENCE remains and the next tag is one this type knows, that
		// element came out of order or was repeated, so Asn1SeqOrderException is thrown. Any other
		// remaining tag raises no error here.
		if (context.expired() == false)
		{
			Asn1Tag peekTagVar = decodeBuffer.peekTag();
			if ((peekTagVar.equals((short) 0, (short) 0, 4))
			|| (peekTagVar.equals((short) 0, (short) 0, 1))
			|| (peekTagVar.equals((short) 128, (short) 32, 1))
			|| (peekTagVar.equals((short) 128, (short) 0, 2))
			|| (peekTagVar.equals((short) 128, (short) 0, 3))
			|| (peekTagVar.equals((short) 128, (short) 0, 4))
			|| (peekTagVar.equals((short) 128, (short) 32, 5))
			|| (peekTagVar.equals((short) 128, (short) 0, 6))
			|| (peekTagVar.equals((short) 128, (short) 0, 7))
			|| (peekTagVar.equals((short) 128, (short) 0, 8)))
			{
				throw new Asn1SeqOrderException();
			}
		}
		
		// An indefinite-length SEQUENCE is closed by its own end-of-contents octets after the last
		// element; they are consumed only when this method read the SEQUENCE header itself.
		if (explicit && (sequenceLength == -9999))
		{
			matchTag (decodeBuffer, Asn1Tag.EOC);
		}		
	}



				
	/**
	 * Returns the total number of bytes written. The buffer is filled from its end, so elements go
	 * in the reverse of decode order (text first, newsTypeId last), and each tag and length is
	 * written after its contents.
	 */
	public int encode
	  (Asn1BerEncodeBuffer encodeBuffer, boolean explicit) 
		throws Asn1Exception
	{
		int bytesEncoded = 0;

		
		// Optional elements are written without their own tag (explicit false) and then given
		// their context tag. For example, a 10-byte text gets the header 0x88 0x0A, so
		// bytesEncoded grows by 12.
		if (this.text != null) 
		{
			
				int length =
					this.text.encode
						(encodeBuffer, false);
				bytesEncoded +=
							length +
	encodeBuffer.encodeTagAndLength ((short) 128, (short) 0, 8, length);
		}

		if (this.displayMode != null) 
		{
			
				int length =
					this.displayMode.encode
						(encodeBuffer, false);
				bytesEncoded +=
							length +
	encodeBuffer.encodeTagAndLength ((short) 128, (short) 0, 7, length);
		}

		if (this.objectRef != null) 
		{
			
				int length =
					this.objectRef.encode
						(encodeBuffer, false);
				bytesEncoded +=
							length +
	encodeBuffer.encodeTagAndLength ((short) 128, (short) 0, 6, length);
		}

		// releaseTime is tagged constructed (bit 32), as in decode, so its tag byte for [5] is
		// 0xA5 rather than 0x85.
		if (this.releaseTime != null) 
		{
			
				int length =
					this.releaseTime.encode
						(encodeBuffer, false);
				bytesEncoded +=
							length +
	encodeBuffer.encodeTagAndLength ((short) 128, (short) 32, 5, length);
		}

		if (this.newsReference != null) 
		{
			
				int length =
					this.newsReference.encode
						(encodeBuffer, false);
				bytesEncoded +=
							length +
	encodeBuffer.encodeTagAndLength ((short) 128, (short) 0, 4, length);
		}

		if (this.reSecCode != null) 
		{
			
				int length =
					this.reSecCode.encode
						(encodeBuffer, false);
				bytesEncoded +=
							length +
	encodeBuffer.encodeTagAndLength ((short) 128, (short) 0, 3, length);
		}

		if (this.reSecCodeType != null) 
		{
			
				int length =
					this.reSecCodeType.encode
						(encodeBuffer, false);
				bytesEncoded +=
							length +
	encodeBuffer.encodeTagAndLength ((short) 128, (short) 0, 2, length);
		}

		if (this.entryTime != null) 
		{
			
				int length =
					this.entryTime.encode
						(encodeBuffer, false);
				bytesEncoded +=
							length +
	encodeBuffer.encodeTagAndLength ((short) 128, (short) 32, 1, length);
		}


		
		  
		// Required elements are encoded with their universal tags (explicit true) and are not
		// null-checked, so each must be set first; this method does not check the size limits that
		// decode enforces.
		bytesEncoded += reFirmId.encode
			(encodeBuffer, true);
	

		
		  
		bytesEncoded += toDataFeed.encode
			(encodeBuffer, true);
	

		
		  
		bytesEncoded += title.encode
			(encodeBuffer, true);
	

		
		  
		bytesEncoded += languageId.encode
			(encodeBuffer, true);
	

		
		  
		bytesEncoded += newsTypeId.encode
			(encodeBuffer, true);
	


		// The SEQUENCE header goes in last because its length is the sum of everything written
		// above it; with explicit false, only the contents are written.
		if (explicit)
		{
			bytesEncoded +=
			encodeBuffer.encodeTagAndLength
				(Asn1Tag.SEQUENCE, bytesEncoded);
		}
		
		return bytesEncoded;

	}
				
	/**
	 * Prints varName and a brace at the given indent, then each non-null element one level deeper
	 * under its field name, so absent optional elements do not appear.
	 */
	public void print(PrintStream out, String varName, int level)
	{
		indent(out, level);
		out.println (varName + " {");
		
		if (newsTypeId != null)
		{
			newsTypeId.print(out, "newsTypeId", level + 1);
		}
		
		if (languageId != null)
		{
			languageId.print(out, "languageId", level + 1);
		}
		
		if (title != null)
		{
			title.print(out, "title", level + 1);
		}
		
		if (toDataFeed != null)
		{
			toDataFeed.print(out, "toDataFeed", level + 1);
		}
		
		if (reFirmId != null)
		{
			reFirmId.print(out, "reFirmId", level + 1);
		}
		
		if (entryTime != null)
		{
			entryTime.print(out, "entryTime", level + 1);
		}
		
		if (reSecCodeType != null)
		{
			reSecCodeType.print(out, "reSecCodeType", level + 1);
		}
		
		if (reSecCode != null)
		{
			reSecCode.print(out, "reSecCode", level + 1);
		}
		
		if (newsReference != null)
		{
			newsReference.print(out, "newsReference", level + 1);
		}
		
		if (releaseTime != null)
		{
			releaseTime.print(out, "releaseTime", level + 1);
		}
		
		if (objectRef != null)
		{
			objectRef.print(out, "objectRef", level + 1);
		}
		
		if (displayMode != null)
		{
			displayMode.print(out, "displayMode", level + 1);
		}
		
		if (text != null)
		{
			text.print(out, "text", level + 1);
		}		
		
		indent(out, level);
		out.println("}");
	}
}
