/*
 * Carries seven required fields: order, transfer, three user identifiers, a time and a status. It
 * converts them to and from a BER SEQUENCE with the asn1j runtime. decode calls init and then
 * reads the fields strictly in declaration order, throwing on any missing one. encode writes them
 * in the reverse of that order, and the SEQUENCE header goes after its contents, which suits a
 * buffer that grows from its end. The three user identifiers are checked against a 0–30 byte
 * length limit only while decoding. print dumps whichever fields are non-null as nested text.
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

public class AmpOrderTransferRep extends Asn1Type {

public AmpOrderTransferRep() {
}

public AmpOrderTransferRep(
	AmpOrderId initOrderId,
	AmpOrderTransferId initTransferId,
	AmpUserId initToUserId,
	AmpUserId initFromUserId,
	AmpDateTime initTime,
	AmpUserId initOperatorId,
	AmpOrderTransferStatus initStatus
) {
	orderId = initOrderId;
	transferId = initTransferId;
	toUserId = initToUserId;
	fromUserId = initFromUserId;
	time = initTime;
	operatorId = initOperatorId;
	status = initStatus;
}

/**
 * This convenience form wraps the raw transfer number, the user id bytes and the status code in
 * their holder types. The status value is not checked against the enumeration until encode or
 * decode.
 */
public AmpOrderTransferRep(
	AmpOrderId initOrderId,
	long initTransferId,
	byte[] initToUserId,
	byte[] initFromUserId,
	AmpDateTime initTime,
	byte[] initOperatorId,
	int initStatus
) {
	orderId = initOrderId;
	transferId = new AmpOrderTransferId(initTransferId);
	toUserId = new AmpUserId(initToUserId);
	fromUserId = new AmpUserId(initFromUserId);
	time = initTime;
	operatorId = new AmpUserId(initOperatorId);
	status = new AmpOrderTransferStatus(initStatus);
}

public void init() {
	orderId = null;
	transferId = null;
	toUserId = null;
	fromUserId = null;
	time = null;
	operatorId = null;
	status = null;
}

public AmpOrderId getOrderId() {
	return orderId;
}

public void setOrderId(
	AmpOrderId newOrderId
) {
	orderId = newOrderId;
}

public AmpOrderTransferId getTransferId() {
	return transferId;
}

public void setTransferId(
	AmpOrderTransferId newTransferId
) {
	transferId = newTransferId;
}

public void setTransferId(
	long newTransferId
) {
	transferId = new AmpOrderTransferId(newTransferId);
}

public AmpUserId getToUserId() {
	return toUserId;
}

public void setToUserId(
	AmpUserId newToUserId
) {
	toUserId = newToUserId;
}

public void setToUserId(
	byte[] newToUserId
) {
	toUserId = new AmpUserId(newToUserId);
}

public AmpUserId getFromUserId() {
	return fromUserId;
}

public void setFromUserId(
	AmpUserId newFromUserId
) {
	fromUserId = newFromUserId;
}

public void setFromUserId(
	byte[] newFromUserId
) {
	fromUserId = new AmpUserId(newFromUserId);
}

public AmpDateTime getTime() {
	return time;
}

public void setTime(
	AmpDateTime newTime
) {
	time = newTime;
}

public AmpUserId getOperatorId() {
	return operatorId;
}

public void setOperatorId(
	AmpUserId newOperatorId
) {
	operatorId = newOperatorId;
}

public void setOperatorId(
	byte[] newOperatorId
) {
	operatorId = new AmpUserId(newOperatorId);
}

public AmpOrderTransferStatus getStatus() {
	return status;
}

public void setStatus(
	AmpOrderTransferStatus newStatus
) {
	status = newStatus;
}

public void setStatus(
	int newStatus
) {
	status = new AmpOrderTransferStatus(newStatus);
}

public void decode(
	Asn1BerDecodeBuffer buffer,
	boolean explicit,
	int len
) throws Asn1Exception, IOException {
	// Explicit decoding matches the SEQUENCE header here. In implicit mode the caller has already
	// consumed it and passes its length in len.
	int emLev = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : len;

	// Reset all elements
	init();

	Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, emLev);
	IntHolder dataLen = new IntHolder();

	// orderId and time both use the constructed SEQUENCE tag (class 0, constructed bit 32, number
	// 16). They are told apart only by their position in the order.
	if (context.matchElemTag(
		(short)0, (short)32, 16, dataLen, false)) {
		orderId = new AmpOrderId();
		orderId.decode(
			buffer, true, dataLen.value);
	}
	else {
		throw new Asn1MissingRequiredException(buffer);
	}

	if (context.matchElemTag(
		(short)0, (short)0, 2, dataLen, false)) {
		transferId = new AmpOrderTransferId();
		transferId.decode(
			buffer, true, dataLen.value);
	}
	else {
		throw new Asn1MissingRequiredException(buffer);
	}

	// toUserId, fromUserId and operatorId share universal tag 4 (OCTET STRING), so the fixed order
	// is what assigns each match to its field.
	if (context.matchElemTag(
		(short)0, (short)0, 4, dataLen, false)) {
		toUserId = new AmpUserId();
		toUserId.decode(
			buffer, true, dataLen.value);
		// The limit applies after the content is read. For example, a 31-byte toUserId is fully
		// decoded and then rejected with Asn1ConsVioException, while 30 bytes passes.
		if (toUserId.getLength() < 0 ||
			toUserId.getLength() > 30) {
			throw new Asn1ConsVioException(
				"toUserId.getLength()",toUserId.getLength());
		}
	}
	else {
		throw new Asn1MissingRequiredException(buffer);
	}

	if (context.matchElemTag(
		(short)0, (short)0, 4, dataLen, false)) {
		fromUserId = new AmpUserId();
		fromUserId.decode(
			buffer, true, dataLen.value);
		if (fromUserId.getLength() < 0 ||
			fromUserId.getLength() > 30) {
			throw new Asn1ConsVioException(
				"fromUserId.getLength()",fromUserId.getLength());
		}
	}
	else {
		throw new Asn1MissingRequiredException(buffer);
	}

	if (context.matchElemTag(
		(short)0, (short)32, 16, dataLen, false)) {
		time = new AmpDateTime();
		time.decode(
			buffer, true, dataLen.value);
	}
	else {
		throw new Asn1MissingRequiredException(buffer);
	}

	if (context.matchElemTag(
		(short)0, (short)0, 4, dataLen, false)) {
		operatorId = new AmpUserId();
		operatorId.decode(
			buffer, true, dataLen.value);
		if (operatorId.getLength() < 0 ||
			operatorId.getLength() > 30) {
			throw new Asn1ConsVioException(
				"operatorId.getLength()",operatorId.getLength());
		}
	}
	else {
		throw new Asn1MissingRequiredException(buffer);
	}

	// The status element uses universal tag 10 (ENUMERATED). AmpOrderTransferStatus.decode also
	// rejects values outside 1 to 4.
	if (context.matchElemTag(
		(short)0, (short)0, 10, dataLen, false)) {
		status = new AmpOrderTransferStatus();
		status.decode(
			buffer, true, dataLen.value);
	}
	else {
		throw new Asn1MissingRequiredException(buffer);
	}

	// A further known element after the last one is out of order
	if (!context.expired()) {
		Asn1Tag tag = buffer.peekTag();
		if (tag.equals((short)0, (short)32, 16) ||
			tag.equals((short)0, (short)0, 2) ||
			tag.equals((short)0, (short)0, 4) ||
			tag.equals((short)0, (short)0, 10)) {
			throw new Asn1SeqOrderException();
		}
	}

	// Indefinite length: consume the end-of-contents marker
	if (explicit && emLev == -9999) {
		matchTag(buffer, Asn1Tag.EOC);
	}
}

public int encode(
	Asn1BerEncodeBuffer buffer,
	boolean explicit
) throws Asn1Exception {
	int totalSize = 0;

	// Every field must be non-null, since each is encoded without a check. The 30-byte user id
	// limit and the status range are not enforced by this method itself; only the status encode
	// checks its own value.
	totalSize += status.encode(buffer, true);

	totalSize += operatorId.encode(buffer, true);

	totalSize += time.encode(buffer, true);

	totalSize += fromUserId.encode(buffer, true);

	totalSize += toUserId.encode(buffer, true);

	totalSize += transferId.encode(buffer, true);

	totalSize += orderId.encode(buffer, true);

	if (explicit) {
		// totalSize at this point is the content length of all seven elements. The header bytes
		// are then added to it, so callers receive the full encoded size.
		totalSize += buffer.encodeTagAndLength(
			Asn1Tag.SEQUENCE, totalSize);
	}

	return totalSize;
}

public void print(
	PrintStream o,
	String varName,
	int level
) {
	indent(o, level); o.println(varName + " {");

	// Fields left null by init or by a partial decode are skipped rather than printed as empty.
	if (orderId != null) {
		orderId.print(o, "orderId", level + 1);
	}

	if (transferId != null) {
		transferId.print(o, "transferId", level + 1);
	}

	if (toUserId != null) {
		toUserId.print(o, "toUserId", level + 1);
	}

	if (fromUserId != null) {
		fromUserId.print(o, "fromUserId", level + 1);
	}

	if (time != null) {
		time.print(o, "time", level + 1);
	}

	if (operatorId != null) {
		operatorId.print(o, "operatorId", level + 1);
	}

	if (status != null) {
		status.print(o, "status", level + 1);
	}

	indent(o, level); o.println("}");
}

protected AmpOrderId orderId;
protected AmpOrderTransferId transferId;
protected AmpUserId toUserId;
protected AmpUserId fromUserId;
protected AmpDateTime time;
protected AmpUserId operatorId;
protected AmpOrderTransferStatus status;

} // End of class
