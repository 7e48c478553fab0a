package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.msgcomposer.action.IELTMessageEditorActionProvider;
import com.zalrizo.view.IStorableComponent;

import javax.swing.JComponent;

/**
 * Interface to be implemented by a message editor. A message editor should show
 * messages in some specific way.
 * 
 */
public interface IELTMessageEditor extends IStorableComponent {

    /**
     * @return message editor type
     */
    public Object getEditorType();

	/**
	 * @return message editor component
	 */
	public JComponent getEditorComponent();

	/**
	 * @return action provider for this message editor
	 */
	public IELTMessageEditorActionProvider getActionProvider();

	/**
	 * Removes all messages.
	 */
	public void removeAllMessages();

	/**
	 * @return message count
	 */
	public int getMessageCount();

	/**
	 * Add messages to the message editor.
	 *
	 * @param messages
	 */
	public void addMessages(ELTMessage[] messages);

	/**
	 * @return all messages
	 */
	public ELTMessage[] getAllMessages();

	/**
	 * @return selected messages
	 */
	public ELTMessage[] getSelectedMessages();

	/**
	 * @param message
	 * @return message number for given message
	 */
	public int getMessageNumber(ELTMessage message);

	/**
	 * This method is to be called for the editor to update it's displayed
	 * contents in response to messages being changed externally.
	 */
	public void messagesChangedExternally();

	/**
	 * Called when the editor is being released. The editor is not supposed to
	 * be used further after this call.
	 */
	public void uninitialize();
}
