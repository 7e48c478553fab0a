/*
 * Presents a standard messages provider and a header/trailer provider as a single
 * IELTMessagesMetadataProvider for one protocol version. Calls are routed by message type:
 * "Header" and "Trailer" go to the header/trailer provider, other types to the standard one.
 * Unless the version is the user defined one, reads and default value writes also fall through to
 * a second pair of user defined providers. The protocol version, the user defined pair and the
 * fields superset are set after construction and must be in place before the methods that use
 * them.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.message.superset.ELTFieldsSuperset;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTMessagesMetadataProvider;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Common messages metadata provider. Contains two sub-providers : standard provider and header/trailer provider.
 */
class ELTCommonMessagesMetadataProvider 
	implements IELTMessagesMetadataProvider {

	private IELTMessagesMetadataProvider messagesProvider;
	private IELTMessagesMetadataProvider headerTrailerProvider;
	/**
	 * Stay null until setUserDefinedMsgsMetadataProviders is called; for any version other than
	 * the user defined one, most methods use them unguarded.
	 */
	private IELTMessagesMetadataProvider userDefinedMessagesProvider = null;
	private IELTMessagesMetadataProvider userDefinedHeaderTrailerProvider = null;
	/**
	 * While null, isUDVersion is false, so the user defined providers are consulted.
	 */
	private String protocolVersion = null;
    /**
     * Used only by removeFieldFromAllMessages, so setSuperSet must come before that call.
     */
    private ELTFieldsSuperset superset = null;
    
	public ELTCommonMessagesMetadataProvider(IELTMessagesMetadataProvider messagesProvider,
											 IELTMessagesMetadataProvider headerTrailerProvider) {
		this.messagesProvider = messagesProvider;
		this.headerTrailerProvider = headerTrailerProvider;
	}
	
	public void setProtocolVersion(String protocolVersion_) {
		this.protocolVersion = protocolVersion_;
	}
	
	public void setUserDefinedMsgsMetadataProviders(IELTMessagesMetadataProvider udMessagesProvider,
													IELTMessagesMetadataProvider udHeaderTrailerProvider) {
		userDefinedMessagesProvider = udMessagesProvider;
		userDefinedHeaderTrailerProvider = udHeaderTrailerProvider;
	}

	public void setSuperSet(ELTFieldsSuperset superset){
        this.superset = superset;
    }

    /**
     * Same as the three-argument form with user defined messages included.
     */
    public boolean isFieldUsedInMessageWithType(String fieldName, String msgType) {
		return isFieldUsedInMessageWithType(fieldName, msgType, true);
	}
	
	/**
	 * Asks the provider matching the message type; only on a miss, and only for a version other
	 * than the user defined one, does it ask the matching user defined provider. A null msgType
	 * counts as a standard message type.
	 */
	public boolean isFieldUsedInMessageWithType(String fieldName, String msgType, boolean includeUserDefined) {
		boolean result;
		
		if (isHeaderTrailerType(msgType)) {
			result = headerTrailerProvider.isFieldUsedInMessageWithType(fieldName, msgType); 
		} else {
			result = messagesProvider.isFieldUsedInMessageWithType(fieldName, msgType);
		}
        
		if (includeUserDefined && !result && !isUDVersion()) {
			if (isHeaderTrailerType(msgType)) {
				result = userDefinedHeaderTrailerProvider.isFieldUsedInMessageWithType(fieldName, msgType); 
			} else {
				result = userDefinedMessagesProvider.isFieldUsedInMessageWithType(fieldName, msgType); 
			}				
		}
		
		return result;
	}	

	/**
	 * Union of the answers from each consulted provider, kept in a TreeSet so the result is sorted
	 * and free of duplicates.
	 */
	public String[] getMsgTypesWhereFieldHasDfltValue(String fieldName) {
		Set<String> msgTypes = new TreeSet<String>();
		
		msgTypes.addAll(Arrays.asList(messagesProvider.getMsgTypesWhereFieldHasDfltValue(fieldName)));
		msgTypes.addAll(Arrays.asList(headerTrailerProvider.getMsgTypesWhereFieldHasDfltValue(fieldName)));
		if (!isUDVersion()) {
			msgTypes.addAll(Arrays.asList(userDefinedMessagesProvider.getMsgTypesWhereFieldHasDfltValue(fieldName)));
			msgTypes.addAll(Arrays.asList(userDefinedHeaderTrailerProvider.getMsgTypesWhereFieldHasDfltValue(fieldName)));
		}
		
		return msgTypes.toArray(new String[msgTypes.size()]);
	}

	/**
	 * The standard provider always receives the value; the header/trailer providers also receive
	 * it for "Header", "Trailer" or a null type, where null reaches every provider in the pair.
	 */
	public void setDfltValueForFieldInMessage(String fieldName, String msgType, ELTValue dfltValue) {
		messagesProvider.setDfltValueForFieldInMessage(fieldName, msgType, dfltValue);
		if (isHeaderTrailerType(msgType) || (msgType == null)) {
			headerTrailerProvider.setDfltValueForFieldInMessage(fieldName, msgType, dfltValue);
		}
		if (!isUDVersion()) {
			userDefinedMessagesProvider.setDfltValueForFieldInMessage(fieldName, msgType, dfltValue);
			if (isHeaderTrailerType(msgType) || (msgType == null)) {
				userDefinedHeaderTrailerProvider.setDfltValueForFieldInMessage(fieldName, msgType, dfltValue);
			}
		}
	}

	/**
	 * Lookup order: standard, then header/trailer (only for header or trailer types), then the
	 * user defined pair in the same order; the first non-null value wins.
	 */
	public ELTValue getDfltValueForFieldInMessage(String fieldName, String msgType) {
		ELTValue result = messagesProvider.getDfltValueForFieldInMessage(fieldName, msgType);
		if ((result == null) && isHeaderTrailerType(msgType)) {
			result = headerTrailerProvider.getDfltValueForFieldInMessage(fieldName, msgType);
		}
		if ((result == null) && !isUDVersion()) {
			result = userDefinedMessagesProvider.getDfltValueForFieldInMessage(fieldName, msgType);
			if ((result == null) && isHeaderTrailerType(msgType)) {
				result = userDefinedHeaderTrailerProvider.getDfltValueForFieldInMessage(fieldName, msgType);
			}
		}
		return result;
	}
	
	/**
	 * Unlike the default value lookup, every provider is tried by turn for any type, until one
	 * returns a name.
	 */
	public String getMessageNameByType(String msgType) {
		String result = messagesProvider.getMessageNameByType(msgType);
		if (result == null) {
			result = headerTrailerProvider.getMessageNameByType(msgType);			
		}
		if ((result == null) && !isUDVersion()) {
			result = userDefinedMessagesProvider.getMessageNameByType(msgType);
			if (result == null) {
				result = userDefinedHeaderTrailerProvider.getMessageNameByType(msgType);			
			}
		}
		return result;
	}

	/**
	 * Only this version's own two providers are searched; the user defined pair is not.
	 */
	public String[] getMsgTypesWhereFieldIsUsed(String fieldName) {
		Set<String> msgTypes = new TreeSet<String>();
		
		msgTypes.addAll(Arrays.asList(messagesProvider.getMsgTypesWhereFieldIsUsed(fieldName)));
		msgTypes.addAll(Arrays.asList(headerTrailerProvider.getMsgTypesWhereFieldIsUsed(fieldName)));
		
		return msgTypes.toArray(new String[msgTypes.size()]);
	}

	/**
	 * Only the own pair is renamed; the user defined providers keep the old name.
	 */
	public void renameFieldInAllMessages(String fieldName, String newFieldName) {
		messagesProvider.renameFieldInAllMessages(fieldName, newFieldName);
		headerTrailerProvider.renameFieldInAllMessages(fieldName, newFieldName);
	}

	public void setFieldTagInAllMessages(String fieldName, int newTag) {
		messagesProvider.setFieldTagInAllMessages(fieldName, newTag);
		headerTrailerProvider.setFieldTagInAllMessages(fieldName, newTag);
		
	}

	/**
	 * For an ordinary version the field always leaves its own messages, and leaves the user
	 * defined messages only when the superset no longer knows the field. For the user defined
	 * version, its own messages are cleared only in that same case.
	 */
	public void removeFieldFromAllMessages(String fieldName) {
		if (!isUDVersion()) {
			messagesProvider.removeFieldFromAllMessages(fieldName);
			headerTrailerProvider.removeFieldFromAllMessages(fieldName);
			if (!existsInSuperset(fieldName)) {
				userDefinedMessagesProvider.removeFieldFromAllMessages(fieldName);
				userDefinedHeaderTrailerProvider.removeFieldFromAllMessages(fieldName);			
			}
		} else if (!existsInSuperset(fieldName)) {
		    messagesProvider.removeFieldFromAllMessages(fieldName);
    		headerTrailerProvider.removeFieldFromAllMessages(fieldName);
		}
	}	

	public IELTMessagesMetadataProvider getMessagesMetadataProvider() {
		return messagesProvider;
	}

	public IELTMessagesMetadataProvider getHeaderTrailerMetadataProvider() {
		return headerTrailerProvider;
	}

	protected boolean isUDVersion() {
		// Compares against the constant first, so a null protocolVersion gives false.
		return ELTVMetadataEditor.USER_DEFINED_RESOURCE.equals(protocolVersion);
	}	

	protected boolean isHeaderTrailerType(String msgType) {
		// Case-sensitive match on exactly "Header" or "Trailer"; null and any other value give
		// false.
		return ("Header".equals(msgType) || "Trailer".equals(msgType)); 
	}

    private boolean existsInSuperset(String fieldName){
        // Depends on setSuperSet having been called; a null superset throws here.
        return (superset.getMetadataByName(fieldName) != null);
    }
}
