package com.zalrizo.appadmin;

import com.zalrizo.util.UserTicket;

/**
 * Defines callback invocation points in command execution
 */
public interface ICommandExecutionListener
{
   /*
    Use this instance as an initializtion value for injecting this dependency
   */
    public static final ICommandExecutionListener DefaultListener_ = new NullCommadExecutionListener();

    /**
     * Callback invoked before given command is executed
     * <p> This callback is invoked in <i>executeCommand</i> or <i>executeCommands</i> methods.
     * @param operatorID operator id
     * @param ticket user's ticket
     * @param cmdId command id
     */
    public void beforeExecution(String operatorID, UserTicket ticket, String cmdId);

    /**
     * Callback invoked after given command has been executed. If <i>beforeExecution</i> was invoked previously for the pair <i>(operatorID,cmdId)</i>
     * this method will be invoked in <i>finally</i> block, thus it will be called even in the case if command execution
     * throws an exception.
     * @param operatorID operator id
     * @param ticket user's ticket
     * @param cmdId command id
     * @param output a string containing command output 
     */

    public void afterExecution(String operatorID, UserTicket ticket, String cmdId, String output);

    /**
     * No-op listener behind DefaultListener_, so callers can invoke both callbacks without a null
     * check. It holds no state, so one instance serves every user.
     */
    class NullCommadExecutionListener implements ICommandExecutionListener
    {
        /**
         * Callback invoked before given command is executed
         * <p> This callback is invoked in <i>executeCommand</i> or <i>executeCommands</i> methods.
         *
         * @param operatorID operator id
         * @param ticket     user's ticket
         * @param cmdId      command id
         */
        public void beforeExecution(String operatorID, UserTicket ticket, String cmdId){}

        /**
         * Callback invoked after given command has been executed. If <i>beforeExecution</i> was invoked previously for
         * the pair <i>(operatorID,cmdId)</i> this method will be invoked in <i>finally</i> block, thus it will be called
         * even in the case if command execution throws an exception.
         *
         * @param operatorID   operator id
         * @param ticket       user's ticket
         * @param cmdId        command id
         * @param commandOutput a string containing command output
         */
        public void afterExecution(String operatorID, UserTicket ticket, String cmdId, String commandOutput){}
    }
}
