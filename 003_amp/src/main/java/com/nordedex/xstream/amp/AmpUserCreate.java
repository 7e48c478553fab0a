/*
 * Holds the fifteen fields of a user-creation record and converts it to and from ASN.1 BER as one
 * SEQUENCE. Eight elements are required and seven are optional, and an optional element counts as
 * present exactly when its field is non-null, the same test the has methods, encode and print use.
 * decode clears all fields through init, then reads elements strictly in schema order from one
 * decode context, checks each string's length bounds, and rejects known tags left over at the end.
 * encode writes the fields from last to first and sums the byte counts each call returns, so the
 * SEQUENCE header, which needs the total length, can be written after the content.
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

/**
 * Order matters on the wire: six required fields share the universal OCTET STRING tag, so only
 * their position tells userId, userName, firmId, languageId, password and defaultRole apart; the
 * optional fields carry context tags [1] to [7] instead.
 */
public class AmpUserCreate extends Asn1Type {
	protected AmpUserId userId;
	protected AmpUserName userName;
	/**
	 * Optional, context tag [1]; null means the element is left out of the encoding.
	 */
	protected AmpUserType userType;
	protected AmpFirmId firmId;
	protected AmpInteger loginAttempts;
	protected AmpLanguageId languageId;
	protected AmpPassword password;
	protected AmpBoolean approveOrders;
	protected AmpTERoleId defaultRole;
	/**
	 * The six fields from here down are optional and carry context tags [2] through [7], in
	 * declaration order.
	 */
	protected AmpInteger rememberNPassword;
	protected AmpInteger passwordExpiryMin;
	protected AmpInteger passwordExpiryMax;
	protected AmpMMGroupId mmGroupId;
	protected AmpSLFunctionId postLogonFnId;
	protected AmpSLFunctionId postLogoffFnId;

	public AmpUserCreate() {
	}

	/**
	 * Sets every field as given; any argument may be null, but a null required field makes encode
	 * fail, while a null optional field is just omitted.
	 */
	public AmpUserCreate(final AmpUserId userId, final AmpUserName userName, final AmpUserType userType, final AmpFirmId firmId,
			final AmpInteger loginAttempts, final AmpLanguageId languageId, final AmpPassword password,
			final AmpBoolean approveOrders, final AmpTERoleId defaultRole, final AmpInteger rememberNPassword,
			final AmpInteger passwordExpiryMin, final AmpInteger passwordExpiryMax, final AmpMMGroupId mmGroupId,
			final AmpSLFunctionId postLogonFnId, final AmpSLFunctionId postLogoffFnId) {
		this.userId = userId;
		this.userName = userName;
		this.userType = userType;
		this.firmId = firmId;
		this.loginAttempts = loginAttempts;
		this.languageId = languageId;
		this.password = password;
		this.approveOrders = approveOrders;
		this.defaultRole = defaultRole;
		this.rememberNPassword = rememberNPassword;
		this.passwordExpiryMin = passwordExpiryMin;
		this.passwordExpiryMax = passwordExpiryMax;
		this.mmGroupId = mmGroupId;
		this.postLogonFnId = postLogonFnId;
		this.postLogoffFnId = postLogoffFnId;
	}

	/**
	 * Sets only the eight required fields, so all seven optional elements stay absent and encode
	 * omits them.
	 */
	public AmpUserCreate(final AmpUserId userId, final AmpUserName userName, final AmpFirmId firmId,
			final AmpInteger loginAttempts, final AmpLanguageId languageId, final AmpPassword password, final AmpBoolean approveOrders,
			final AmpTERoleId defaultRole) {
		this.userId = userId;
		this.userName = userName;
		this.firmId = firmId;
		this.loginAttempts = loginAttempts;
		this.languageId = languageId;
		this.password = password;
		this.approveOrders = approveOrders;
		this.defaultRole = defaultRole;
	}

	/**
	 * Wraps raw values in their element types, so every optional element is present and will be
	 * encoded, even if a given byte array is empty or a number is zero.
	 */
	public AmpUserCreate(final byte[] userId, final byte[] userName, final byte[] userType, final byte[] firmId,
			final long loginAttempts, final byte[] languageId, final byte[] password, final boolean approveOrders,
			final byte[] defaultRole, final long rememberNPassword, final long passwordExpiryMin, final long passwordExpiryMax,
			final byte[] mmGroupId, final byte[] postLogonFnId, final byte[] postLogoffFnId) {
		this.userId = new AmpUserId(userId);
		this.userName = new AmpUserName(userName);
		this.userType = new AmpUserType(userType);
		this.firmId = new AmpFirmId(firmId);
		this.loginAttempts = new AmpInteger(loginAttempts);
		this.languageId = new AmpLanguageId(languageId);
		this.password = new AmpPassword(password);
		this.approveOrders = new AmpBoolean(approveOrders);
		this.defaultRole = new AmpTERoleId(defaultRole);
		this.rememberNPassword = new AmpInteger(rememberNPassword);
		this.passwordExpiryMin = new AmpInteger(passwordExpiryMin);
		this.passwordExpiryMax = new AmpInteger(passwordExpiryMax);
		this.mmGroupId = new AmpMMGroupId(mmGroupId);
		this.postLogonFnId = new AmpSLFunctionId(postLogonFnId);
		this.postLogoffFnId = new AmpSLFunctionId(postLogoffFnId);
	}

	/**
	 * Byte-level counterpart of the eight-field constructor; the optional fields stay null.
	 */
	public AmpUserCreate(final byte[] userId, final byte[] userName, final byte[] firmId, final long loginAttempts,
			final byte[] languageId, final byte[] password, final boolean approveOrders, final byte[] defaultRole) {
		this.userId = new AmpUserId(userId);
		this.userName = new AmpUserName(userName);
		this.firmId = new AmpFirmId(firmId);
		this.loginAttempts = new AmpInteger(loginAttempts);
		this.languageId = new AmpLanguageId(languageId);
		this.password = new AmpPassword(password);
		this.approveOrders = new AmpBoolean(approveOrders);
		this.defaultRole = new AmpTERoleId(defaultRole);
	}

	/**
	 * Resets every field to null; decode calls this first so that an object reused for a second
	 * decode keeps no optional value from the first message.
	 */
	public void init() {
		this.userId = null;
		this.userName = null;
		this.userType = null;
		this.firmId = null;
		this.loginAttempts = null;
		this.languageId = null;
		this.password = null;
		this.approveOrders = null;
		this.defaultRole = null;
		this.rememberNPassword = null;
		this.passwordExpiryMin = null;
		this.passwordExpiryMax = null;
		this.mmGroupId = null;
		this.postLogonFnId = null;
		this.postLogoffFnId = null;
	}

	public AmpUserId getUserId() {
		return this.userId;
	}

	public void setUserId(final AmpUserId userId) {
		this.userId = userId;
	}

	/**
	 * Like the other byte[] and primitive setters below, this wraps the value in a new element
	 * object and replaces any earlier one.
	 */
	public void setUserId(final byte[] value) {
		this.userId = new AmpUserId(value);
	}

	public AmpUserName getUserName() {
		return this.userName;
	}

	public void setUserName(final AmpUserName userName) {
		this.userName = userName;
	}

	public void setUserName(final byte[] value) {
		this.userName = new AmpUserName(value);
	}

	public AmpUserType getUserType() {
		return this.userType;
	}

	public void setUserType(final AmpUserType userType) {
		this.userType = userType;
	}

	public void setUserType(final byte[] value) {
		this.userType = new AmpUserType(value);
	}

	/**
	 * The has methods exist only for optional fields; required fields are expected to be set and
	 * are not checked before use.
	 */
	public boolean hasUserType() {
		return this.userType != null;
	}

	public AmpFirmId getFirmId() {
		return this.firmId;
	}

	public void setFirmId(final AmpFirmId firmId) {
		this.firmId = firmId;
	}

	public void setFirmId(final byte[] value) {
		this.firmId = new AmpFirmId(value);
	}

	public AmpInteger getLoginAttempts() {
		return this.loginAttempts;
	}

	public void setLoginAttempts(final AmpInteger loginAttempts) {
		this.loginAttempts = loginAttempts;
	}

	public void setLoginAttempts(final long value) {
		this.loginAttempts = new AmpInteger(value);
	}

	public AmpLanguageId getLanguageId() {
		return this.languageId;
	}

	public void setLanguageId(final AmpLanguageId languageId) {
		this.languageId = languageId;
	}

	public void setLanguageId(final byte[] value) {
		this.languageId = new AmpLanguageId(value);
	}

	public AmpPassword getPassword() {
		return this.password;
	}

	public void setPassword(final AmpPassword password) {
		this.password = password;
	}

	public void setPassword(final byte[] value) {
		this.password = new AmpPassword(value);
	}

	public AmpBoolean getApproveOrders() {
		return this.approveOrders;
	}

	public void setApproveOrders(final AmpBoolean approveOrders) {
		this.approveOrders = approveOrders;
	}

	public void setApproveOrders(final boolean value) {
		this.approveOrders = new AmpBoolean(value);
	}

	public AmpTERoleId getDefaultRole() {
		return this.defaultRole;
	}

	public void setDefaultRole(final AmpTERoleId defaultRole) {
		this.defaultRole = defaultRole;
	}

	public void setDefaultRole(final byte[] value) {
		this.defaultRole = new AmpTERoleId(value);
	}

	public AmpInteger getRememberNPassword() {
		return this.rememberNPassword;
	}

	public void setRememberNPassword(final AmpInteger rememberNPassword) {
		this.rememberNPassword = rememberNPassword;
	}

	public void setRememberNPassword(final long value) {
		this.rememberNPassword = new AmpInteger(value);
	}

	public boolean hasRememberNPassword() {
		return this.rememberNPassword != null;
	}

	public AmpInteger getPasswordExpiryMin() {
		return this.passwordExpiryMin;
	}

	public void setPasswordExpiryMin(final AmpInteger passwordExpiryMin) {
		this.passwordExpiryMin = passwordExpiryMin;
	}

	public void setPasswordExpiryMin(final long value) {
		this.passwordExpiryMin = new AmpInteger(value);
	}

	public boolean hasPasswordExpiryMin() {
		return this.passwordExpiryMin != null;
	}

	public AmpInteger getPasswordExpiryMax() {
		return this.passwordExpiryMax;
	}

	public void setPasswordExpiryMax(final AmpInteger passwordExpiryMax) {
		this.passwordExpiryMax = passwordExpiryMax;
	}

	public void setPasswordExpiryMax(final long value) {
		this.passwordExpiryMax = new AmpInteger(value);
	}

	public boolean hasPasswordExpiryMax() {
		return this.passwordExpiryMax != null;
	}

	public AmpMMGroupId getMmGroupId() {
		return this.mmGroupId;
	}

	public void setMmGroupId(final AmpMMGroupId mmGroupId) {
		this.mmGroupId = mmGroupId;
	}

	public void setMmGroupId(final byte[] value) {
		this.mmGroupId = new AmpMMGroupId(value);
	}

	public boolean hasMmGroupId() {
		return this.mmGroupId != null;
	}

	public AmpSLFunctionId getPostLogonFnId() {
		return this.postLogonFnId;
	}

	public void setPostLogonFnId(final AmpSLFunctionId postLogonFnId) {
		this.postLogonFnId = postLogonFnId;
	}

	public void setPostLogonFnId(final byte[] value) {
		this.postLogonFnId = new AmpSLFunctionId(value);
	}

	public boolean hasPostLogonFnId() {
		return this.postLogonFnId != null;
	}

	public AmpSLFunctionId getPostLogoffFnId() {
		return this.postLogoffFnId;
	}

	public void setPostLogoffFnId(final AmpSLFunctionId postLogoffFnId) {
		this.postLogoffFnId = postLogoffFnId;
	}

	public void setPostLogoffFnId(final byte[] value) {
		this.postLogoffFnId = new AmpSLFunctionId(value);
	}

	public boolean hasPostLogoffFnId() {
		return this.postLogoffFnId != null;
	}

	/**
	 * Reads one SEQUENCE; with decodeTag false the caller has already consumed the tag and passes
	 * the content length as implicitLen. Any missing required element raises
	 * Asn1MissingRequiredException, and a string element outside its bounds raises
	 * Asn1ConsVioException carrying the field name and the bad length.
	 */
	@Override
	public void decode(final Asn1BerDecodeBuffer buffer, final boolean decodeTag, final int implicitLen)
			throws Asn1Exception, IOException {

		// Process header and get explicit length (if any)
		final int explicitLen = decodeTag ? matchTag(buffer, Asn1Tag.SEQUENCE)
				: implicitLen;

		// Decode all the fields in this sequence.
		init();

		// Initialize decode context list
		final Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buffer,
				explicitLen);

		// Reused for every element: each matchElemTag call stores the matched element's length
		// here, and the following decode reads it.
		final IntHolder elmLen = new IntHolder();

		// Universal class, primitive, tag number 4 (OCTET STRING); the element is decoded with
		// decodeTag true, so it reads its own tag and length.
		if (ctxt.matchElemTag((short) 0x00, (short) 0x00, 0x04, elmLen, false)) {
			this.userId = new AmpUserId();
			this.userId.decode(buffer, true, elmLen.value);
			// Allowed length is 0 to 30; for example, a userId of length 31 fails here with
			// Asn1ConsVioException("userId.getLength()", 31), and decoding stops before userName
			// is read.
			if ((this.userId.getLength() < 0) || (this.userId.getLength() > 30))
				throw new Asn1ConsVioException("userId.getLength()",
						this.userId.getLength());
		} else
			// Field is missing
			throw new Asn1MissingRequiredException(buffer);

		if (ctxt.matchElemTag((short) 0x00, (short) 0x00, 0x04, elmLen, false)) {
			this.userName = new AmpUserName();
			this.userName.decode(buffer, true, elmLen.value);
			if ((this.userName.getLength() < 0)
					|| (this.userName.getLength() > 80))
				throw new Asn1ConsVioException("userName.getLength()",
						this.userName.getLength());
		} else
			// Field is missing
			throw new Asn1MissingRequiredException(buffer);

		// Context class, tag [1], so the identifier byte is 0x80 | 0x01 = 0x81; because firmId
		// also has tag 4, this context tag is what lets an absent userType be told apart from
		// firmId.
		if (ctxt.matchElemTag((short) 0x80, (short) 0x00, 0x01, elmLen, true)) {
			this.userType = new AmpUserType();
			// decodeTag is false because the context tag has already been matched; the element is
			// decoded from the length stored in elmLen.
			this.userType.decode(buffer, false, elmLen.value);
			if ((this.userType.getLength() < 0)
					|| (this.userType.getLength() > 1))
				throw new Asn1ConsVioException("userType.getLength()",
						this.userType.getLength());
		}

		// If userType was absent, this is the third OCTET STRING in a row; position is the only
		// thing that makes it the firm id.
		if (ctxt.matchElemTag((short) 0x00, (short) 0x00, 0x04, elmLen, false)) {
			this.firmId = new AmpFirmId();
			this.firmId.decode(buffer, true, elmLen.value);
			if ((this.firmId.getLength() < 0)
					|| (this.firmId.getLength() > 30))
				throw new Asn1ConsVioException("firmId.getLength()",
						this.firmId.getLength());
		} else
			// Field is missing
			throw new Asn1MissingRequiredException(buffer);

		// Universal tag 2 is INTEGER; loginAttempts has no range check here, unlike the string
		// fields.
		if (ctxt.matchElemTag((short) 0x00, (short) 0x00, 0x02, elmLen, false)) {
			this.loginAttempts = new AmpInteger();
			this.loginAttempts.decode(buffer, true, elmLen.value);
		} else
			// Field is missing
			throw new Asn1MissingRequiredException(buffer);

		if (ctxt.matchElemTag((short) 0x00, (short) 0x00, 0x04, elmLen, false)) {
			this.languageId = new AmpLanguageId();
			this.languageId.decode(buffer, true, elmLen.value);
			if ((this.languageId.getLength() < 0)
					|| (this.languageId.getLength() > 2))
				throw new Asn1ConsVioException("languageId.getLength()",
						this.languageId.getLength());
		} else
			// Field is missing
			throw new Asn1MissingRequiredException(buffer);

		if (ctxt.matchElemTag((short) 0x00, (short) 0x00, 0x04, elmLen, false)) {
			this.password = new AmpPassword();
			this.password.decode(buffer, true, elmLen.value);
			if ((this.password.getLength() < 0)
					|| (this.password.getLength() > 10))
				throw new Asn1ConsVioException("password.getLength()",
						this.password.getLength());
		} else
			// Field is missing
			throw new Asn1MissingRequiredException(buffer);

		// Universal tag 1 is BOOLEAN.
		if (ctxt.matchElemTag((short) 0x00, (short) 0x00, 0x01, elmLen, false)) {
			this.approveOrders = new AmpBoolean();
			this.approveOrders.decode(buffer, true, elmLen.value);
		} else
			// Field is missing
			throw new Asn1MissingRequiredException(buffer);

		if (ctxt.matchElemTag((short) 0x00, (short) 0x00, 0x04, elmLen, false)) {
			this.defaultRole = new AmpTERoleId();
			this.defaultRole.decode(buffer, true, elmLen.value);
			if ((this.defaultRole.getLength() < 0)
					|| (this.defaultRole.getLength() > 12))
				throw new Asn1ConsVioException("defaultRole.getLength()",
						this.defaultRole.getLength());
		} else
			// Field is missing
			throw new Asn1MissingRequiredException(buffer);

		// The optional integers have no bounds check; with tag [2], for example, the identifier
		// byte is 0x82, and when it is not next the field stays null, as init left it.
		if (ctxt.matchElemTag((short) 0x80, (short) 0x00, 0x02, elmLen, true)) {
			this.rememberNPassword = new AmpInteger();
			this.rememberNPassword.decode(buffer, false, elmLen.value);
		}

		if (ctxt.matchElemTag((short) 0x80, (short) 0x00, 0x03, elmLen, true)) {
			this.passwordExpiryMin = new AmpInteger();
			this.passwordExpiryMin.decode(buffer, false, elmLen.value);
		}

		if (ctxt.matchElemTag((short) 0x80, (short) 0x00, 0x04, elmLen, true)) {
			this.passwordExpiryMax = new AmpInteger();
			this.passwordExpiryMax.decode(buffer, false, elmLen.value);
		}

		// Length limit 30, the same as userId and firmId; the two function ids below allow up to
		// 50.
		if (ctxt.matchElemTag((short) 0x80, (short) 0x00, 0x05, elmLen, true)) {
			this.mmGroupId = new AmpMMGroupId();
			this.mmGroupId.decode(buffer, false, elmLen.value);
			if ((this.mmGroupId.getLength() < 0)
					|| (this.mmGroupId.getLength() > 30))
				throw new Asn1ConsVioException("mmGroupId.getLength()",
						this.mmGroupId.getLength());
		}

		if (ctxt.matchElemTag((short) 0x80, (short) 0x00, 0x06, elmLen, true)) {
			this.postLogonFnId = new AmpSLFunctionId();
			this.postLogonFnId.decode(buffer, false, elmLen.value);
			if ((this.postLogonFnId.getLength() < 0)
					|| (this.postLogonFnId.getLength() > 50))
				throw new Asn1ConsVioException("postLogonFnId.getLength()",
						this.postLogonFnId.getLength());
		}

		if (ctxt.matchElemTag((short) 0x80, (short) 0x00, 0x07, elmLen, true)) {
			this.postLogoffFnId = new AmpSLFunctionId();
			this.postLogoffFnId.decode(buffer, false, elmLen.value);
			if ((this.postLogoffFnId.getLength() < 0)
					|| (this.postLogoffFnId.getLength() > 50))
				throw new Asn1ConsVioException("postLogoffFnId.getLength()",
						this.postLogoffFnId.getLength());
		}

		// If there are more SEQUENCE elements, raise exception
		if (!ctxt.expired()) {
			// Only peeks at the tag; a leftover element whose tag is on the list below belongs to
			// this sequence but arrived out of order, so it is rejected, while a tag not on the
			// list raises nothing here.
			final Asn1Tag tag = buffer.peekTag();
			// The list covers each tag the sequence uses once: universal 4, 2 and 1, and context
			// [1] to [7].
			if (tag.equals((short) 0x00, (short) 0x00, 0x04)
					|| tag.equals((short) 0x80, (short) 0x00, 0x01)
					|| tag.equals((short) 0x00, (short) 0x00, 0x02)
					|| tag.equals((short) 0x00, (short) 0x00, 0x01)
					|| tag.equals((short) 0x80, (short) 0x00, 0x02)
					|| tag.equals((short) 0x80, (short) 0x00, 0x03)
					|| tag.equals((short) 0x80, (short) 0x00, 0x04)
					|| tag.equals((short) 0x80, (short) 0x00, 0x05)
					|| tag.equals((short) 0x80, (short) 0x00, 0x06)
					|| tag.equals((short) 0x80, (short) 0x00, 0x07))
				throw new Asn1SeqOrderException();
		}

		// Match end-of-contents if the length was indefinite
		if (decodeTag && (explicitLen == -9999))
			matchTag(buffer, Asn1Tag.EOC);
	}

	/**
	 * Returns the number of bytes written, header included when encodeTag is true; the eight
	 * required fields must be non-null, since they are encoded without a null check.
	 */
	@Override
	public int encode(final Asn1BerEncodeBuffer buffer, final boolean encodeTag) throws Asn1Exception {

		// Encode content for the sequence fields backwards
		int totalLen = 0;
		// seqLen collects the length of the current group of fields before it is moved into
		// totalLen; lenLen holds the content length of an implicitly tagged field.
		int seqLen = 0, lenLen = 0;

		// Optional fields are encoded without their own tag (false) and then get a context tag and
		// length; for a 3-byte postLogoffFnId this adds 3 plus the tag-and-length bytes to seqLen.
		if (this.postLogoffFnId != null) {
			lenLen = this.postLogoffFnId.encode(buffer, false);
			seqLen += lenLen
					+ buffer.encodeTagAndLength((short) 0x80, (short) 0x00,
							0x07, lenLen);
		}
		if (this.postLogonFnId != null) {
			lenLen = this.postLogonFnId.encode(buffer, false);
			seqLen += lenLen
					+ buffer.encodeTagAndLength((short) 0x80, (short) 0x00,
							0x06, lenLen);
		}
		if (this.mmGroupId != null) {
			lenLen = this.mmGroupId.encode(buffer, false);
			seqLen += lenLen
					+ buffer.encodeTagAndLength((short) 0x80, (short) 0x00,
							0x05, lenLen);
		}
		if (this.passwordExpiryMax != null) {
			lenLen = this.passwordExpiryMax.encode(buffer, false);
			seqLen += lenLen
					+ buffer.encodeTagAndLength((short) 0x80, (short) 0x00,
							0x04, lenLen);
		}
		if (this.passwordExpiryMin != null) {
			lenLen = this.passwordExpiryMin.encode(buffer, false);
			seqLen += lenLen
					+ buffer.encodeTagAndLength((short) 0x80, (short) 0x00,
							0x03, lenLen);
		}
		if (this.rememberNPassword != null) {
			lenLen = this.rememberNPassword.encode(buffer, false);
			seqLen += lenLen
					+ buffer.encodeTagAndLength((short) 0x80, (short) 0x00,
							0x02, lenLen);
		}

		// Each move into totalLen followed by a reset of seqLen keeps the running total equal to
		// every byte written so far.
		totalLen += seqLen;
		seqLen = 0;

		// Required fields pass encodeTag true, so each writes its own universal tag and length and
		// returns the full element size.
		seqLen += this.defaultRole.encode(buffer, true);

		totalLen += seqLen;
		seqLen = 0;

		seqLen += this.approveOrders.encode(buffer, true);

		totalLen += seqLen;
		seqLen = 0;

		seqLen += this.password.encode(buffer, true);

		totalLen += seqLen;
		seqLen = 0;

		seqLen += this.languageId.encode(buffer, true);

		totalLen += seqLen;
		seqLen = 0;

		seqLen += this.loginAttempts.encode(buffer, true);

		totalLen += seqLen;
		seqLen = 0;

		seqLen += this.firmId.encode(buffer, true);

		totalLen += seqLen;
		seqLen = 0;

		// userType sits between userName and firmId in the schema, so it has to be written at this
		// point in the backwards pass to land in the right place.
		if (this.userType != null) {
			lenLen = this.userType.encode(buffer, false);
			seqLen += lenLen
					+ buffer.encodeTagAndLength((short) 0x80, (short) 0x00,
							0x01, lenLen);
		}

		totalLen += seqLen;
		seqLen = 0;

		seqLen += this.userName.encode(buffer, true);

		totalLen += seqLen;
		seqLen = 0;

		seqLen += this.userId.encode(buffer, true);

		totalLen += seqLen;
		seqLen = 0;

		// Written last because the SEQUENCE length has to equal totalLen, which is only known once
		// every field is written; with encodeTag false the caller supplies the tag.
		if (encodeTag)
			totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);

		// For example, with only the required fields set and a content total of 40 bytes, this
		// returns 40 plus the size of the SEQUENCE tag and length header.
		return totalLen;
	}

	/**
	 * Writes a readable tree of the record: level sets the indentation, and each field prints one
	 * level deeper under its own name.
	 */
	@Override
	public void print(final PrintStream out, final String varName, final int level) {

		indent(out, level);
		out.println(varName + " {");

		// Absent fields, optional ones or a required field not yet set, are skipped rather than
		// printed as null, so the output shows only what encode would write.
		if (this.userId != null)
			this.userId.print(out, "userId", level + 1);

		if (this.userName != null)
			this.userName.print(out, "userName", level + 1);

		if (this.userType != null)
			this.userType.print(out, "userType", level + 1);

		if (this.firmId != null)
			this.firmId.print(out, "firmId", level + 1);

		if (this.loginAttempts != null)
			this.loginAttempts.print(out, "loginAttempts", level + 1);

		if (this.languageId != null)
			this.languageId.print(out, "languageId", level + 1);

		if (this.password != null)
			this.password.print(out, "password", level + 1);

		if (this.approveOrders != null)
			this.approveOrders.print(out, "approveOrders", level + 1);

		if (this.defaultRole != null)
			this.defaultRole.print(out, "defaultRole", level + 1);

		if (this.rememberNPassword != null)
			this.rememberNPassword.print(out, "rememberNPassword",
					level + 1);

		if (this.passwordExpiryMin != null)
			this.passwordExpiryMin.print(out, "passwordExpiryMin",
					level + 1);

		if (this.passwordExpiryMax != null)
			this.passwordExpiryMax.print(out, "passwordExpiryMax",
					level + 1);

		if (this.mmGroupId != null)
			this.mmGroupId.print(out, "mmGroupId", level + 1);

		if (this.postLogonFnId != null)
			this.postLogonFnId.print(out, "postLogonFnId", level + 1);

		if (this.postLogoffFnId != null)
			this.postLogoffFnId.print(out, "postLogoffFnId", level + 1);

		// Closes the block at the same indentation as the opening line so nested records line up.
		indent(out, level);
		out.println("}");
	}
}
