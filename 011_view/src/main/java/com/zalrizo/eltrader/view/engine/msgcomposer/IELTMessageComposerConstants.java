/*
 * Declares the string keys for message editor actions (adding, deleting, moving and clearing
 * messages, fields and subgroups, and splitting vertically or horizontally) and for message
 * composer actions (send, post and export), on top of the inherited default constants. Every key
 * here has a distinct value, so any one can be told apart from the others by string comparison.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.eltrader.view.engine.framework.IELTDefaultConstants;

/**
 * Generic message composer constants interface. Concrete message composer implementation must implement this interface.
 */
public interface IELTMessageComposerConstants extends IELTDefaultConstants {

    // Message editor actions

    String ACTION_EDIT_TOOLBAR = "editToolbar";

    String ACTION_ADD_MESSAGE = "addMessage";

    String ACTION_DELETE_MESSAGE = "deleteMessage";

    String ACTION_MOVE_MESSAGE_UP = "moveMessageUp";

    String ACTION_MOVE_MESSAGE_DOWN = "moveMessageDown";

    String ACTION_ADD_FIELD = "addField";

    String ACTION_DELETE_FIELD = "deleteField";

    String ACTION_CLEAR_FIELD = "clearField";

    String ACTION_ADD_SUBGROUP = "addSubgroup";

    String ACTION_DELETE_SUBGROUP = "deleteSubgroup";

    /**
     * The two split keys differ only in orientation.
     */
    String ACTION_SPLIT_VERTICALLY = "splitVertically";

    String ACTION_SPLIT_HORIZONTALLY = "splitHorizontally";

    // Message composer actions

    String ACTION_ACTION_MENU = "actionMenu";

    String ACTION_ACTION_TOOLBAR = "actionToolbar";

    String ACTION_SEND_MESSAGE = "sendMessage";

    String ACTION_POST_MESSAGE = "postMessage";

    String ACTION_EXPORT_MESSAGE = "exportMessage";
}
