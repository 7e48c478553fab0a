/*
 * Edits a single message in the inherited tree panel and writes it as a connection config section.
 * setMessageType creates a fresh common message of that type and shows it, and addMessage always
 * replaces whatever is shown, so at most one message is held. Empty messages are cached per
 * protocol version and compared against to decide whether fillConfigElement writes anything.
 * setProtocolVersion only records the version; updateMessageToNewProtocolVersion must then be
 * called to merge the shown message into commonMessage_ and show a cleaned clone for the new
 * version.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.view.engine.msgcomposer.tree.ELTVSingleMessageEditorTreePanel;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.IConfigElementEditor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class ELTVConnectionMessagePanel extends ELTVSingleMessageEditorTreePanel implements IConfigElementEditor
{
	private static final long serialVersionUID = 1L;
	protected ELTMessage commonMessage_ = null;
	private String messageType_ = null;
	/**
	 * Version used until setProtocolVersion is called.
	 */
	private String protocolVersion_ = "FIX.4.1";
	private String messageSectionName_ = null;
	/**
	 * Cleared when the message type changes, because cached empty messages belong to the old type.
	 */
	private Map<String, ELTMessage> emptyMessages_ = new HashMap<String, ELTMessage>();

	public ELTVConnectionMessagePanel()
	{
		this( true );
	}

	public ELTVConnectionMessagePanel( boolean editable )
	{
		super( editable, false );
		setSubGroupButtonsVisible( false );
		setClearFieldButtonPosition( 0 );
	}

	public boolean performCheck()
	{
		return true;
	}

	/**
	 * Loading from a config element is not supported; the message comes in through setMessageType
	 * and addMessage.
	 */
	public void setConfigElement( ConfigElement configElement )
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Adds a child named by messageSectionName_ with the message fields' XML only when the message
	 * differs from the empty one; an untouched message writes nothing.
	 */
	public void fillConfigElement( ConfigElement configElement )
	{
		ELTMessage message = getMessageForXmlPresentation();

		if ( !isMessageEmpty() )
		{
			ConfigElement messageElement = ConfigElement.createConfigElement( messageSectionName_ );

			messageElement.addChild( ConfigElement.createConfigElement( message.getFields().toXMLData() ) );
			configElement.addChild( messageElement );
		}
	}

	public void restoreSettings( Object parent )
	{
		// Suffixing the class name keeps this panel's saved settings apart from others stored
		// under the same parent key.
		super.restoreSettings( parent + "_" + getClass().getName() );
	}

	public void saveSettings( Object parent )
	{
		super.saveSettings( parent + "_" + getClass().getName() );
	}

	public void setMessageType( String messageType )
	{
		messageType_ = messageType;
		emptyMessages_.clear();
		commonMessage_ = ELTMessageFactory.createMessage( getMessageType(), getProtocolVersion() );
		addMessage( commonMessage_ );
	}

	public void setProtocolVersion( String protocolVersion )
	{
		if ( !protocolVersion_.equals( protocolVersion ) )
		{
			protocolVersion_ = protocolVersion;
		}
	}

	public void setMessageSectionName( String messageSectionName )
	{
		messageSectionName_ = messageSectionName;
	}

	public void resetCommonMessage()
	{
		commonMessage_ = getMessage();
	}

	public void addMessages( ELTMessage[] messages )
	{
		// Only the first message is shown and a warning is logged on every call.
		addMessage( messages[ 0 ] );
		ELTSystem.getLogFacility().warning().write( "Only one message can be added to ELTVConnectionMessagePanel at once" );
	}

	public void addMessage( ELTMessage message )
	{
		// Clearing first keeps the panel at one message.
		removeAllMessages();
		super.addMessage( message );
		// Group sub-buttons are shown only when the message's metadata defines field groups.
		setSubGroupButtonsVisible( message.getMetaData().getFieldGroupMetadata().containsGroups() );
	}

	public void addMessage( ELTMessage message, int index )
	{
		addMessage( message );
	}

	public String getMessageType()
	{
		return messageType_;
	}

	public String getProtocolVersion()
	{
		return protocolVersion_;
	}

	public ELTMessage getMessage()
	{
		return getMessage( 0 );
	}

	public boolean isMessageEmpty()
	{
		ELTMessage message = getMessage();

		// Compares against the cached empty message of the message's own version, not the panel's
		// current version.
		return message.equals( createEmptyMessage( message.protocolVersion() ) );
	}

	public ELTMessage createEmptyMessage()
	{
		return createEmptyMessage( getProtocolVersion() );
	}

	public ELTMessage createEmptyMessage( String protocolVersion )
	{
		ELTMessage message = emptyMessages_.get( protocolVersion );

		if ( message == null )
		{
			message = ELTMessageFactory.createMessage( getMessageType(), protocolVersion );
			emptyMessages_.put( protocolVersion, message );
		}

		return message;
	}

	/**
	 * No-op when nothing is shown or the versions already match. For each group-count field of the
	 * old version, groups that both the common and shown messages hold are removed from the common
	 * one, so merging the shown fields replaces them instead of adding. The common message is then
	 * retagged, and a clone without fields invalid for the new version is shown.
	 */
	public void updateMessageToNewProtocolVersion()
	{
		if ( getMessageCount() <= 0 )
		{
			return;
		}

		ELTMessage message = getMessage();
		String newProtocolVersion = getProtocolVersion();
		String oldProtocolVersion = message.protocolVersion();

		if ( !newProtocolVersion.equals( oldProtocolVersion ) )
		{
			int[] numOfGroupsFields = ELTSystem.protocol().getMessagesMetaData( oldProtocolVersion ).getMessageMetaData( messageType_ )
					.getFieldGroupMetadata().getNumOfGroupsMessageFields();

			for ( int numOfGroupField : numOfGroupsFields )
			{
				if ( hasFieldGroups( commonMessage_, numOfGroupField ) && hasFieldGroups( message, numOfGroupField ) )
				{
					commonMessage_.getFields().removeFieldGroups( numOfGroupField );
				}
			}

			commonMessage_.getFields().addFieldsFromGroup( message.getFields() );
			commonMessage_.setAppProtocolVersion( newProtocolVersion );

			ELTMessage newMessage = ( ELTMessage )commonMessage_.clone();

			// A failed clone falls back to an empty message of the new version.
			if ( newMessage == null )
			{
				newMessage = createEmptyMessage();
			}
			else
			{
				ELTEngineUtil.removeUnsatisfactoryFields( newMessage, messageType_, newProtocolVersion );
			}

			addMessage( newMessage );
		}
	}

	protected ELTMessage getMessageForXmlPresentation()
	{
		return getMessage();
	}

	protected void showErrorMessage( String messageString )
	{
		JOptionPane.showMessageDialog( this, messageString, "Error", JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * Check, if message has field group.
	 * @param message Check, if this message has field group.
	 * @param fieldId Field Id of field group to check.
	 * @return True if message contains field group specified by given fieldId.
	 */
	private static boolean hasFieldGroups( ELTMessage message, int fieldId )
	{
		return message.getFields().getFieldGroupCount( fieldId ) > 0;
	}
}
