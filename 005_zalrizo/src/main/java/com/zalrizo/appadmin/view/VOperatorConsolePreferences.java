package com.zalrizo.appadmin.view;

import com.zalrizo.util.UserPreferences;

/**
 * Preferences of the operator console.
 */
public class VOperatorConsolePreferences
{
  //keys for preferences
  private static final String CONSOLE_LOG_SIZE_KEY = "VOperatorConsolePreferences_console_log_size";
  /**
   * Renaming a key makes values already saved under the old key be ignored.
   */
  private static final String CLEAN_LOG_BEFORE_EXECUTION_KEY = "VOperatorConsolePreferences_clear_log_before_execution";
  private static final String REVERSE_COMMAND_OUTPUT_KEY = "VOperatorConsolePreferences_reverse_command_output"; 

  //default settings
  private static final int DEFAULT_CONSOLE_LOG_SIZE = 1000;    
  /**
   * Defaults apply whenever no value is stored under the key.
   */
  private static final boolean DEFAULT_CLEAN_LOG_BEFORE_EXECUTION = true; //true=cleanup log
  private static final boolean DEFAULT_REVERSE_COMMAND_OUTPUT = false; //false=forward order in console window (append to last line).
  //true=reverse order in console window (append to first line).

	/**
	 * Sets the console log size
	 * @param logSize the size in KB that the log can grow
	 */
	public void setConsoleLogSize(int logSize)
	{
	   // Values go straight to UserPreferences and the getters read them back on every call, so a
	   // change takes effect at the next command execution.
	   UserPreferences.getInstance().putInt(CONSOLE_LOG_SIZE_KEY, logSize);
	}

	/**
	 * sets whether or not we should clean the log before execution
	 * @param value if true, we clear the log before execution; false we don't
	 */
	public void setCleanLogBeforeExecution(boolean value)
	{
	  UserPreferences.getInstance().putBoolean(CLEAN_LOG_BEFORE_EXECUTION_KEY, value);
	}
	
	/**
	 * sets whether or not we should reverse the command output
	 * @param value if true - reverse command output, else -  forward order 
	 */
	public void setReverseCommandOutput(boolean value)
	{
	  UserPreferences.getInstance().putBoolean(REVERSE_COMMAND_OUTPUT_KEY, value);
	}	
	
	/**
	 * returns the console log size
	 * @return the size in KB that the log can grow
	 */
	public int getConsoleLogSize()
	{
	  // Size in KB; the model multiplies it by 1024, and a value of 0 or less turns trimming of
	  // the output log off.
	  return UserPreferences.getInstance().getInt(CONSOLE_LOG_SIZE_KEY, DEFAULT_CONSOLE_LOG_SIZE);	
	}
	
	/**
	 * returns whether or not we should clean the log before execution
	 * @return true if we clear the log before execution; false we don't
	 */
	public boolean isCleanLogBeforeExecution()
	{	  
     return UserPreferences.getInstance().getBoolean(CLEAN_LOG_BEFORE_EXECUTION_KEY, 
			    						   				DEFAULT_CLEAN_LOG_BEFORE_EXECUTION);	
	}		

	/**
	 * returns whether or not the command output should be in reverse order
	 * @return true to reverse output, false to keep forward order 
	 */	
	public boolean isReverseCommandOutput()
	{
      return UserPreferences.getInstance().getBoolean(REVERSE_COMMAND_OUTPUT_KEY,
    		  DEFAULT_REVERSE_COMMAND_OUTPUT);  	
	}
}
