package com.zalrizo.util.fieldlist;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides a base implementation of {@link IFieldListValueContainer IFieldListValueContainer}.
 */
public class FieldListValueContainer
	implements	IFieldListValueContainer	{
		
	/**
	 * Default constructor.
	 */
	public FieldListValueContainer()	{
		}

	/**
	 * Constructor.
	 * 
	 * @param	metaData	metadata for the field list.
	 */
	public FieldListValueContainer(
		IFieldListMetaData		metaData)	{
		setMetaData(metaData);
		}	// constructor(IFieldListMetaData)
	
	/**
	 *	<p>Initializes the container.</p>
	 * 
	 *	<p><b>Purpose:</b>Performs any setup of the container which could not be performed
	 * 	until the metadata has been initialized.</p>
	 */
	public void initialize()	{
		initialize(null);
		}

	/**
	 *	<p>Initializes the container.</p>
	 * 
	 *	<p><b>Purpose:</b>Performs any setup of the container which could not be performed
	 * 	until the metadata has been initialized.</p>
	 * 
	 *	<p><b>Description:</b>The <code>configData</code>'s
	 *	{@link #CFG_FIELDS CFG_FIELDS} sub-element contains the field values as attributes.
	 *	For values which are represented as time or time-only, the associated field's time
	 *	value date formatter is used to parse the value before it is assigned.</p>
	 * 
	 * @param	configData	the container's configuration data.
	 */
	public void initialize(
		XMLData	configData)	{
		
		// A fresh map replaces any existing one, so every value set before this call is lost. With
		// no config data the container stays empty.
		valueMap_ = new HashMap<Object, Value>();

		if	(null	==	configData)	{
			return;
			}

		XMLData	fieldsConfigData
			=	configData.getDocumentPart(CFG_FIELDS, false);
		if	(null	!=	fieldsConfigData)	{
			Value	value;
			List attributes
				= fieldsConfigData.getAttributeList();
			if (null == attributes	|| attributes.isEmpty()) {
				return;
				}
				
			XMLData.XMLAttrNameValuePair	pair;
			String	attr;
			IFieldListFieldMetaData	fieldMetaData;
			String	message;
			DateFormat	timeValueFormat;
			Date timeValueHolder;

			// Attributes are walked last to first, so warnings appear in reverse document order.
			for (int	i	=	attributes.size()	-	1;	0	<=	i;	i--)	{
				pair = (XMLData.XMLAttrNameValuePair)attributes.get(i);
				attr = pair.getKey().toString();
				// metaData_ must already be assigned, because attributes are resolved by name
				// against it.
				fieldMetaData = metaData_.getFieldMetaData(attr);
				// Unknown attributes are not stored; they are logged and kept for isConsistent.
				if (null	==	fieldMetaData)	{
					message
						= attr + " is not a valid " + getType() + " spec attribute.";
					getLogFacility().warning().write(message);
					// The first warning starts the buffer, and later ones are preceded by a
					// newline.
					if	(warningsHolder_	==	null)	{
						warningsHolder_ = new StringBuilder();
						}
					else	{
						warningsHolder_.append('\n');
						}
					warningsHolder_.append(message);
					}
				else if	(Value.isTypeRepresentedAsTimeOnly(fieldMetaData.getType()) ||
							Value.isTypeRepresentedAsTime(fieldMetaData.getType()))	{
					// Time and time-only fields are parsed with the field's own formatter rather
					// than the string constructor, matching what convertToXML writes.
					try	{
						value = new Value(fieldMetaData.getType());
						timeValueFormat = fieldMetaData.getTimeValueDateFormatter();
						timeValueHolder
							= timeValueFormat.parse(pair.getValue().toString());
						value.setValue(timeValueHolder.getTime());
						valueMap_.put(attr, value);
						}
					catch	(ParseException	ex)	{
						// An unparsable time is logged and the field is left unset. It adds
						// nothing to the warnings, so isConsistent still returns true for it.
						getLogFacility().error().write(ex);
						}
					}
				else	{
					value = new Value(pair.getValue().toString(),
						fieldMetaData.getType());	
					valueMap_.put(attr, value);
					}
								
				}	// for (i = attributes.size() - 1;	0 <= i;	i--)
			}	// if	(null	!=	fieldsConfigData)
		}	// method initialize(XMLData)
	

	/**
	 *	<p>Returns the identifiers of the fields which currently hold a value in this
	 *	container.</p>
	 * 
	 * @return	the identifiers of the fields which currently hold a value.
	 */
	public Object[] getFieldIds()	{
		// Only stored fields are listed. A default appears here only after getFieldValue has read
		// and stored it, and that also decides whether the validator sees the field.
		return	valueMap_.keySet().toArray();
		}

	/**
	 *	<p>Returns the metadata associated with the <code>fieldId</code>.</p>
	 * 
	 * @param fieldId	identifier for the field.
	 * @return	the metadata associated with the <code>fieldId</code>, or <code>null</code>
	 * 	if none has been defined for it.
	 */
	public IFieldListFieldMetaData getFieldMetadata(
		Object	fieldId)	{
		return	metaData_.getFieldMetaData(fieldId);
		}

	/**
	 *	<p>Returns the value for the <code>identifier</code> as provided by
	 *	{@link #getFieldValue(Object)}.</p>
	 * 
	 * @param identifier the identifier of the value to be returned.
	 * @return the Java Object value.
	 */
	public Object getValue(
		Object	identifier)	{
		return	getFieldValue(identifier);
		}

	/**
	 * Returns the value for the indicated <code>identifier</code>, its default, or
	 * <code>null</code> if none has been defined for the field.
	 *
	 * @param	identifier	identifier for the field value being requested.
	 * @return	value for the field identified by <code>identifier</code>, 
	 *  <code>null</code> if none has been defined for the field.
	 */
	public Value getFieldValue(
		Object	identifier)	{
		Value	result
			= valueMap_.get(identifier);
		// With nothing stored, the field's default is copied. A non-null default is kept, while a
		// missing or null-valued default is cloned again on every read.
		if	(null	==	result)	{
			result	=	getDefaultFieldValue(identifier);
			if	(null	!=	result	&&	!	result.isNull())	{
				// store the default so it is not cloned again on the next access
				setFieldValue(identifier, result);
				}
			}
		return result;
		}	// method getFieldValue(Object)
		
	/**
	 * Determines if the value of a field has been set.
	 *
	 * @param identifier	identifier for a field.
	 * @return	<code>true</code> only if its value has been set and
	 * 	it is not <code>null</code> (the {@link Value value}
	 * 	of the field is not null).
	 */
	public boolean isValueSet(
		Object	identifier)	{
		boolean	result = false;
		Value	fieldValue
			= getFieldValue(identifier);
		if	(null	!=	fieldValue	&&	!	fieldValue.isNull())	{
			result = true;
			}
		return	result;
		}	// method isValueSet(Object)
	
	/**
	 * Defines the value of a field.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object	identifier,
		String	value)	{
		Value	valueHolder
			= getOtherwiseCreateValueHolder(identifier);
		// The stored holder is changed in place, so anyone holding that Value, including a clone
		// of this container, sees the new value.
		valueHolder.setValue(value);
		setFieldValue(identifier, valueHolder);
		}
		
	/**
	 * Defines the value of a field.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 * @param calendar used to establish the time zone and date for
	 * 	parsing the <code>value</code>.
	 */
	public void setValue(
		Object	identifier,
		String	value,
		Calendar	calendar)	{
		Value	valueHolder
			= getOtherwiseCreateValueHolder(identifier);
		valueHolder.setValue(value, calendar);
		setFieldValue(identifier, valueHolder);
		}
		
	/**
	 * Defines the value of a field.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object	identifier,
		boolean	value)	{
		Value	valueHolder
			= getOtherwiseCreateValueHolder(identifier);
		valueHolder.setValue(value);
		setFieldValue(identifier, valueHolder);
		}
		
	/**
	 * Defines the value of a field.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object	identifier,
		char		value)	{
		Value	valueHolder
			= getOtherwiseCreateValueHolder(identifier);
		valueHolder.setValue(value);
		setFieldValue(identifier, valueHolder);
		}
		
	/**
	 * Defines the value of a field.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object	identifier,
		int		value)	{
		Value	valueHolder
			= getOtherwiseCreateValueHolder(identifier);
		valueHolder.setValue(value);
		setFieldValue(identifier, valueHolder);
		}
		
	/**
	 * Defines the value of a field.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object	identifier,
		long		value)	{
		Value	valueHolder
			= getOtherwiseCreateValueHolder(identifier);
		valueHolder.setValue(value);
		setFieldValue(identifier, valueHolder);
		}
		
	/**
	 * Defines the value of a field.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object	identifier,
		double	value)	{
		Value	valueHolder
			= getOtherwiseCreateValueHolder(identifier);
		valueHolder.setValue(value);
		setFieldValue(identifier, valueHolder);
		}
		
	/**
	 * Defines the value of a field.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object	identifier,
		Date		value)	{
		Value	valueHolder
			= getOtherwiseCreateValueHolder(identifier);
		valueHolder.setValue(value);
		setFieldValue(identifier, valueHolder);
		}
		
	/**
	 * Defines the value of a field.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object	identifier,
		XMLData	value)	{
		Value	valueHolder
			= getOtherwiseCreateValueHolder(identifier);
		valueHolder.setValue(value);
		setFieldValue(identifier, valueHolder);
		}
		
	/**
	 * Defines the value of a field.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object	identifier,
		Configurator	value)	{
		Value	valueHolder
			= getOtherwiseCreateValueHolder(identifier);
		valueHolder.setValue(value);
		setFieldValue(identifier, valueHolder);
		}
		
	/**
	 * Defines the value of a field.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object	identifier,
		Object	value)	{
		Value	valueHolder
			= getOtherwiseCreateValueHolder(identifier);
		valueHolder.setValue(value);
		setFieldValue(identifier, valueHolder);
		}
	
	/**
	 * If there is a Value stored for this identifier it is returned, otherwise a value is
	 * created (using {@link #createValueHolder(Object)}).
	 *
	 * @param identifier	identifier of the field.
	 * @return	the Value stored for this identifier, or a Value created (using
	 * {@link #createValueHolder(Object)}).
	 */
	protected Value getOtherwiseCreateValueHolder(
		Object	identifier)	{
		Value	val = valueMap_.get(identifier);
		// An existing holder is returned as is, not copied. A new one is not stored until
		// setFieldValue.
		return	null == val ? createValueHolder(identifier) : val;
		}
	
	/**
	 * @param identifier	identifier of the field.
	 * @return	a value appropriate for storing the value for the designated field.
	 */
	public Value createValueHolder(
		Object	identifier)	{
		IFieldListFieldMetaData	fieldMetaData
			= metaData_.getFieldMetaData(identifier);
		if	(null	==	fieldMetaData)	{
			// Only identifiers declared in the metadata can get a holder.
			throw new IllegalArgumentException(identifier
				+ " is not a recognized field because it is not declared in the field list"
				+	" metadata.");
			}
		return	new Value(fieldMetaData.getType());
		}
	
	/**
	 * Defines the field's value.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setFieldValue(
		Object	identifier,
		Value		value)	{
		IFieldListFieldMetaData	fieldMetaData
			= metaData_.getFieldMetaData(identifier);
		if	(null	==	fieldMetaData)	{
			throw new IllegalArgumentException(identifier +
				" is not a recognized field because it is not declared in the field list"
				+	" metadata.");
			}
			
		// The given instance is stored, not copied. A null value is stored too, and getFieldValue
		// then falls back to the default.
		valueMap_.put(identifier, value);
		}
			
	/**
	 * Updates the values of the field list with values provided by a source. If the 
	 * <code>sourceValues</code> does not provide values for some fields, then those
	 * values will be not changed in the destination.
	 *
	 * @param sourceValues	source for values which are to be used by the current instance.
	 */
	public void updateFieldValues(
		IFieldListValueProvider	sourceValues)	{
		IFieldListFieldMetaData[]	fieldMetaDatas
			= metaData_.getAllFieldMetaDatas();

		Value currentValue;
		Value srcValue;

		// This walks every declared field, not the source's identifiers, so source entries without
		// metadata here are ignored.
		for (int	i	=	fieldMetaDatas.length - 1;	0	<=	i; 	i--)	{
			
			currentValue = valueMap_.get(fieldMetaDatas[i].getIdentifier());
			// If the source is a container, this read may store its default into the source.
			srcValue = sourceValues.getFieldValue(fieldMetaDatas[i].getIdentifier());
			
			// A missing or null-valued source leaves the current value, so this update never
			// clears a field.
			if	(null != srcValue	&& ! srcValue.isNull())	{
				if	(null == currentValue)	{
					// The new Value is built from the source's string form and type, so the two
					// containers do not share an instance. Its type comes from the source, not
					// from this field's metadata.
					valueMap_.put(fieldMetaDatas[i].getIdentifier(),
						new Value(srcValue.stringValue(), srcValue.type()));
					}
				else	if	(Value.canHaveNumericRepresentation(currentValue.type())
							&& Value.canHaveNumericRepresentation(srcValue.type())
							)	{			
					// When both are numeric, the value is copied through doubleValue, keeping the
					// current holder and its type.
					currentValue.setValue(srcValue.doubleValue());
					}
				else	if	(! Value.canHaveNumericRepresentation(currentValue.type()))	{			
					// A non-numeric current value takes the source's string form, whatever the
					// source type.
					currentValue.setValue(srcValue.stringValue());
					}
				else	{
					// The remaining case is a numeric current value with a non-numeric source,
					// which is left unchanged.
					getLogFacility().warning().write("Unable to set field "
						+ fieldMetaDatas[i].getIdentifier()
						+	" due to a type mismatch, current field type ="
						+	Value.convertTypeToString(currentValue.type())
						+	", source field type = "
						+	Value.convertTypeToString(srcValue.type())
						);
					}	// else - unable to set
				}
			}
		}	// updateFieldValues(IFieldListValueProvider)
		
	/**
	 *	<p>Returns a copy of the default value defined in the field's metadata, or
	 *	<code>null</code> if none has been defined.</p>
	 * 
	 * @param identifier	identifier of the field.
	 * @return	a {@link Value Value} containing	the default value for the field.
	 */
	public Value getDefaultFieldValue(
		Object	identifier)	{
		Value		defaultValue
			= metaData_.getFieldMetaData(identifier).getDefaultValue();
		// The default is cloned so changes to the returned value do not alter the metadata's
		// default.
		return	null != defaultValue ? (Value)defaultValue.clone() : null;
		}	// getDefaultFieldValue(Object)
	
	/**
	 * Returns the type associated with spec instances.
	 *
	 * @return	the type associated with spec instances.
	 */
	public String getType()	{
		return	getMetaData().getType();
		}
		
	/**
	 * Returns the metadata for the list.
	 *
	 * @return	the metadata for the field list.
	 */
	public IFieldListMetaData getMetaData()	{
		return	metaData_;	
		}
		
	/**
	 * Returns a string represenation of the container.
	 *
	 * @return	an XML representation.
	 */
	@Override
	public String toString()	{
		return	convertToXML().toString();
		}
		
	/**
	 *	<p>Returns the container as an XML object.</p>
	 * 
	 * @return	a {@link XMLData XMLData} object containing the field values.
	 */
	public XMLData convertToXML()	{
		XMLData	container = new XMLData();
		container.setDocumentRoot(container.createNewElement(
			getMetaData().getValueContainerXMLRootElementName()));
		XMLData	data;
		Iterator<Map.Entry<Object, Value>>	it;
		Map.Entry<Object, Value>	entry;
		Value	value;
		IFieldListFieldMetaData	fieldMetaData;
		getMetaData();
		container.setAttributeValue("type", getType());
		if	(! valueMap_.isEmpty())	{
			data = new XMLData();
			data.setDocumentRoot(data.createNewElement(CFG_FIELDS));
			for	(it	=	valueMap_.entrySet().iterator();	it.hasNext();	)	{
				entry	= it.next();
				value	=	entry.getValue();
				// Null values are left out, so initializing from this XML leaves those fields
				// unset.
				if	(value.isNull())	{
					continue;
					}
				if (Value.isTypeRepresentedAsTimeOnly(value.type())	||
							Value.isTypeRepresentedAsTime(value.type()))	{
					fieldMetaData = metaData_.getFieldMetaData(entry.getKey());
					// Time fields use the field's formatter, the same one initialize parses with,
					// so the attribute can be read back. The Date is reused rather than allocated
					// per field.
					dateTimeHolder_.setTime(value.timeValue());
					data.setAttributeValue(entry.getKey().toString(),
						fieldMetaData.getTimeValueDateFormatter().format(
							dateTimeHolder_));
					}
				else	{
					data.setAttributeValue(entry.getKey().toString(), value.stringValue());
					}
				}
			container.addData(data);
			}
				
		return	container;
		}
		
	/**
	 * Determines if the <code>obj</code> parameter is equivalent to this object.
	 *
	 * @param	obj the reference object with which to compare.
	 * @return <code>true</code> if and only if <code>obj</code> is a
	 * 	<code>FieldListValueContainer</code> holding equal field values;
	 * 	<code>false</code> otherwise.
	 */
	@Override
	public boolean equals(
		Object			obj)	{
		if	(obj	==	this)	{
			return	true;
			}
		else	if	(obj instanceof FieldListValueContainer)	{
			FieldListValueContainer	peer
				= (FieldListValueContainer)obj;
			// The same map instance, or both maps null, counts as equal.
			if	(valueMap_	==	peer.valueMap_)	{
				return	true;
				}
			if	(null	==	valueMap_	||	null	== peer.valueMap_
						||	valueMap_.size()	!=	peer.valueMap_.size())	{
				return	false;
				}
			
			Iterator<Map.Entry<Object, Value>>	it;
			Map.Entry<Object, Value>	entry;
			Value		peerValue;
			for	(it	=	valueMap_.entrySet().iterator();	it.hasNext();	)	{
				entry	= it.next();
				// The peer is read through getFieldValue, so its default can match a value stored
				// here, while the size test above counts only stored entries. The read may also
				// store that default in the peer.
				peerValue	=	peer.getFieldValue(entry.getKey());
				// The same instance, or both null, passes; otherwise Value.equals decides.
				if	(peerValue	!=	entry.getValue()	&&	(null	== peerValue	||	! peerValue.equals(entry.getValue())))	{
					return	false;
					}
				}
			return	true;
			}
		else	{
			return	false;
			}
		}	// equals(Object)
		
	/**
	 *	<p>Returns <code>true</code> if the container's data is valid, where "valid" is
	 * 	defined by the validator of the associated metadata.</p>
	 * 
	 * @param	errorMessages	variable which will be appended with an error message for each
	 * 	failure.
	 * @return	<code>true</code> only if no error was found by this validation.
	 */
	public boolean isValid(
		StringBuilder			errorMessages)	{
		return	metaData_.getValidator().isValid(errorMessages, this);
		}
		
	/**
	 *	<p>Returns <code>true</code> if no warnings were encountered while the container
	 *	was initialized.</p>
	 * 
	 * @param	warningMessages	variable which will be appended with the warnings
	 * 	encountered during initialization.
	 * @return	<code>true</code> only if <code>warningMessages</code> is unchanged as a result
	 * 	of this evaluation.
	 */
	public boolean isConsistent(
		StringBuilder			warningMessages)	{
		if	(warningsHolder_ != null)	{
			// Warnings are appended with no separator before them, and are appended again on each
			// call.
			warningMessages.append(warningsHolder_);
			}
		return	warningsHolder_	==	null;
		}

	/**
	 * Assigns the metadata (the one to which this value container refers).
	 *
	 * @param	metaData	the metadata to which this value container refers.
	 */
	protected void setMetaData(
		IFieldListMetaData			metaData)	{
		metaData_ = metaData;
		}	// method setMetaData(IFieldListMetaData)
		
	/**
	 * Returns a shallow copy of the field list value.
	 *
	 * @return	a shallow copy of the field list value.
	 */
	@Override
	public Object clone()	{
		FieldListValueContainer result
			= null;
		try	{
			// super.clone cannot throw here because the interface extends Cloneable, so the catch
			// is not reached in practice.
			result = (FieldListValueContainer)super.clone();
			// Each copy gets its own formatting Date, so convertToXML on the two does not share
			// it.
			result.dateTimeHolder_ = new Date(0);
			result.metaData_ = metaData_;
			// The map is copied but its Value entries are shared, so setValue on an existing field
			// of either container changes both.
			result.valueMap_ = (HashMap<Object, Value>)valueMap_.clone();
			if	(null	!=	warningsHolder_)	{
				// Warnings are copied so later appends on one container do not show in the other.
				result.warningsHolder_ = new StringBuilder(warningsHolder_);
				}
			}
		catch	(CloneNotSupportedException	ex)	{
			getLogFacility().error().write(ex);
			}
		return	result;
		}	// method clone()
		
	/** 
	 * Writes the metadata type followed by the field values.
	 *
	 * @param	out ObjectOutput instance	to use when writing the bytes.
	 * @throws IOException	can be thrown by each and every underlying
	 * 	DataOutput	methods.
	 */
	public void writeExternal(
		ObjectOutput	out)
		throws IOException	{
		// Only the metadata type name is written, because metaData_ is transient. readExternal
		// resolves it through FieldListMetaDataFactory and must read in this same order.
		out.writeUTF(getMetaData().getType());
		out.writeObject(valueMap_);
		}	// method writeExternal(ObjectOutput)
		
	/** 
	 * Used to persist a class using standard Java serialization.
	 *
	 * @param	out output stream to use when writing the bytes.
	 * @throws IOException	can be thrown by each and every underlying
	 * 	DataOutput	methods.
	 */
	private void writeObject(
		ObjectOutputStream	out)
		throws IOException	{
		// No default serialization runs, so warningsHolder_ is not written and a restored
		// container reports no warnings.
		writeExternal(out);
		}	// method writeObject(ObjectOutputStream)
		
	/** 
	 * Reads the metadata type and the field values written by
	 * {@link #writeExternal(ObjectOutput)}.
	 *
	 * @param	in ObjectInput instance	to use when reading the bytes.
	 * @throws IOException	can be thrown by each and every underlying DataInput
	 * methods.
	 * @throws java.lang.ClassNotFoundException if there is difficulty constructing the
	 * 	object being restored.
	 */
	public void	readExternal(
		ObjectInput	in)
		throws	IOException,
					ClassNotFoundException	{
		readExternal(in, new StringBuilder());
		}	// method readExternal(ObjectInput)

	/** 
	 * Reads the metadata type and the field values written by
	 * {@link #writeExternal(ObjectOutput)}.
	 *
	 * @param	in ObjectInput instance	to use when reading the bytes.
	 * @param	reusableBuffer buffer that may be reused while reading (not used here).
	 * @throws java.io.IOException can be thrown by each and every underlying
	 * 	DataInput	methods.
	 * @throws java.lang.ClassNotFoundException if there is difficulty constructing
	 * 	the object being restored.
	 */
	public void	readExternal(
			ObjectInput	in,
			StringBuilder			reusableBuffer)
		throws	IOException,
					ClassNotFoundException	{
		String	metaDataType = in.readUTF();
		IFieldListMetaData	metaData
			= FieldListMetaDataFactory.getMetaData(metaDataType);
		// An unknown type stops the read before the map is read.
		if	(null	== metaData)	{
			throw	new IllegalStateException("'" + metaDataType
				+ "' is an unknown IFieldListMetaData type.");
			}

		setMetaData(metaData);
		valueMap_ = (HashMap<Object, Value>)in.readObject();
		}	// readExternal(ObjectInput, StringBuilder)

	/** 
	 * Used to read an object and restore its fields using standard Java serialization.
	 *
	 * @param	in ObjectInputStream instance	to use when reading the bytes.
	 * @throws java.io.IOException can be thrown by each and every underlying DataInput
	 * 	methods.
	 * @throws java.lang.ClassNotFoundException if there is difficulty constructing
	 * 	the object being restored.
	 */
	private void readObject(
		ObjectInputStream	in)
		throws	IOException,
					ClassNotFoundException	{
		readExternal(in, new StringBuilder());
		}	// method readObject(ObjectInputStream)

	/**
	 * Returns the base log facility. Could be overridden to supply a different LogFacility
	 * instance.
	 * 
	 * @return	Base log facility.
	 */
	protected ILogFacility getLogFacility()	{
		return	GlobalSystem.getLogFacility();
		}
		
	/**
	 * Reusable date holder used when formatting time values during XML conversion.
	 */
	protected transient Date	dateTimeHolder_
		= new Date(0);
	/** Meta data; not serialized. */
	protected transient IFieldListMetaData	metaData_;
	/** Stored values for fields. */
	protected HashMap<Object, Value>	valueMap_;
	/**
	 * Contains warnings encountered during initialization.
	 */
	protected StringBuilder					warningsHolder_;
	
	}	// class FieldListValueContainer
