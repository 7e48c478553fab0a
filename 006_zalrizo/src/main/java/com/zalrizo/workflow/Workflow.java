/*
 * Holds the shared workflow constants and two process-wide settings, a thread pool and default
 * field metadata. Both settings sit in static fields that any caller can replace.
 */
package com.zalrizo.workflow;

import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.thread.pool.ThreadPool;

public final class Workflow
{
	public static final String WF_CFG_CONFIG_FILE = "cfgfile";
	
	/* workflow activity return codes */
	/**
	 * Workflow completed with no errors
	 */
	public static final int WF_RESULT_COMPLETED = 0;
	/**
	 * Requester Handler Thread can be killed
	 */
	public static final int WF_RESULT_TERMINATE_THREAD = 1;
	
	/**
	 * Terminate the workflow process
	 */
	public static final int WF_RESULT_TERMINATE_PROCESS = 2;
	
	public static final String WF_PROPERTY_CLASS = "Class";
	public static final String WF_PROPERTY_METHOD = "Method";
	public static final String WF_PROPERTY_TIMEOUT = "TimeOut";
	public static final String WF_PROPERTY_RESULT_ON_TIMEOUT = "ResultOnTimeOut"; 
	public static final String WF_ON_TIMEOUT_HANDLER = "onTimeoutHandler";
	
	public static final String WF_DFLT_CONFIG_FILE = "TestWf.cfg";
	public static final int WF_DFLT_PROPERTY_TIMEOUT = 0;
	/**
	 * When no result on timeout is configured, the default is to let the requester handler thread
	 * end, code 1.
	 */
	public static final int WF_DFLT_PROPERTY_RESULT_ON_TIMEOUT = WF_RESULT_TERMINATE_THREAD; 
 	
	/**
	 * Separator WfProcessManager uses to build properties owner ids, e.g. "wf_p1" or "wf_p1_a1".
	 */
	public static final String WF_PROPERTIES_OWNER_DELIMITER = "_";
	/**
	 * Separator for stored activity dependency lists, e.g. "A,B".
	 */
	public static final String WF_ACTIVITY_DEPENDENCY_LIST_DELIMITER = ",";

	private static ThreadPool threadPool_;

	/**
	 * Null until set; WfProcessManager falls back to it when it has no metadata of its own.
	 */
	private static FieldsMetaData defaultFieldsMetaData_;

	public static final void setDefaultFieldsMetaData(FieldsMetaData defaultFieldsMetaData)
	{
		defaultFieldsMetaData_ = defaultFieldsMetaData;
	}

	public static final FieldsMetaData getDefaultFieldsMetaData()
	{
		return defaultFieldsMetaData_;
	}

	public static final ThreadPool getThreadPool()
	{
		// Falls back to the GlobalSystem pool while none has been set, or after null is set.
		return threadPool_ != null ? threadPool_ : GlobalSystem.getThreadPool();
	}

	public static final void setThreadPool(ThreadPool threadPool)
	{
		threadPool_ = threadPool;
	}

}
