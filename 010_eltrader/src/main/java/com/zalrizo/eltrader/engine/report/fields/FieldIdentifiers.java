/*
 * Defines the 30 status-report fields as pairs of a display string and an integer index, and
 * collects them into arrays that line up by position. Each FIELD_IDX_* value is the slot of its
 * FIELD_ID_* string in FIELD_IDS and of its type code in FIELD_TYPES. So FIELD_IDS[i] and
 * FIELD_TYPES[i] always describe the same field. PROCESS_INFO_FIELD_IDXS reuses the same indexes
 * to pick out the per-process fields. The alignment is kept by hand: the indexes run 0 to 29 in
 * the same order as the array entries.
 */
package com.zalrizo.eltrader.engine.report.fields;

/**
 * The class holds only constants, so its fields are read statically and no state is shared beyond
 * these fixed values.
 */
public class FieldIdentifiers {

    /**
     * Each string identifier sits next to the index of its slot. Adding, removing or reordering a
     * field means changing the index constants, FIELD_IDS and FIELD_TYPES together, or lookups by
     * index will return another field's name or type.
     */
    public static final String FIELD_ID_CONNECTION_NAME = "Connection";
    public static final int FIELD_IDX_CONNECTION_NAME = 0;

    public static final String FIELD_ID_CONNECTION_MODE = "Mode";
    public static final int FIELD_IDX_CONNECTION_MODE = 1;

    public static final String FIELD_ID_ENGINE_NAME = "Engine";
    public static final int FIELD_IDX_ENGINE_NAME = 2;

    public static final String FIELD_ID_CONNECTION_STATE = "State";
    public static final int FIELD_IDX_CONNECTION_STATE = 3;

    public static final String FIELD_ID_ENGINE_STATUS = "Engine State";
    public static final int FIELD_IDX_ENGINE_STATUS = 4;

    public static final String FIELD_ID_STATUS_CHANGE_TIME = "State Change";
    public static final int FIELD_IDX_STATUS_CHANGE_TIME = 5;

    public static final String FIELD_ID_MSGING_STATE = "Messaging";
    public static final int FIELD_IDX_MSGING_STATE = 6;

    public static final String FIELD_ID_REMOTE_ADDR = "Remote Addr";
    public static final int FIELD_IDX_REMOTE_ADDR = 7;

    public static final String FIELD_ID_LOCAL_ADDR = "Local Addr";
    public static final int FIELD_IDX_LOCAL_ADDR = 8;

    public static final String FIELD_ID_ENGINE_LOCAL_ADDR = "Engine Local Addr";
    public static final int FIELD_IDX_ENGINE_LOCAL_ADDR = 9;

    public static final String FIELD_ID_IN_MESSAGE = "In Msg";
    public static final int FIELD_IDX_IN_MESSAGE = 10;

    public static final String FIELD_ID_OUT_MESSAGE = "Out Msg";
    public static final int FIELD_IDX_OUT_MESSAGE = 11;

    public static final String FIELD_ID_PROTOCOL = "Protocol";
    public static final int FIELD_IDX_PROTOCOL = 12;

    /**
     * The label carries the unit, so heartbeat values shown under this field are read as seconds.
     */
    public static final String FIELD_ID_HEARTBEAT_INTERVAL = "Hrtbt (sec.)";
    public static final int FIELD_IDX_HEARTBEAT_INTERVAL = 13;

    public static final String FIELD_ID_COMP_ID = "Comp ID";
    public static final int FIELD_IDX_COMP_ID = 14;

    public static final String FIELD_ID_COMP_SUB_ID = "Comp Sub ID";
    public static final int FIELD_IDX_COMP_SUB_ID = 15;

    public static final String FIELD_ID_TARGET_ID = "Target ID";
    public static final int FIELD_IDX_TARGET_ID = 16;

    public static final String FIELD_ID_TARGET_SUB_ID = "Target Sub ID";
    public static final int FIELD_IDX_TARGET_SUB_ID = 17;

    public static final String FIELD_ID_ENCRYPTION = "Encryption";
    public static final int FIELD_IDX_ENCRYPTION = 18;

    public static final String FIELD_ID_CIPHER_SUITE = "SSL Cipher Suite";
    public static final int FIELD_IDX_CIPHER_SUITE = 19;

    public static final String FIELD_ID_PROCESS = "Process";
    public static final int FIELD_IDX_PROCESS = 20;

    public static final String FIELD_ID_PROCESS_STATE = "Process State";
    public static final int FIELD_IDX_PROCESS_STATE = 21;

    public static final String FIELD_ID_MEMORY_AVAIL = "Memory Avail";
    public static final int FIELD_IDX_MEMORY_AVAIL = 22;

    public static final String FIELD_ID_MEMORY_USED = "Memory Used";
    public static final int FIELD_IDX_MEMORY_USED = 23;

    public static final String FIELD_ID_THREAD_COUNT = "Thread Count";
    public static final int FIELD_IDX_THREAD_COUNT = 24;

    public static final String FIELD_ID_PROCESS_UPDATE_TIME = "Process Update Time";
    public static final int FIELD_IDX_PROCESS_UPDATE_TIME = 25;

    public static final String FIELD_ID_TOTAL_COUNT = "Total Count";
    public static final int FIELD_IDX_TOTAL_COUNT = 26;

    public static final String FIELD_ID_CONNECTED_COUNT = "Conn Count";
    public static final int FIELD_IDX_CONNECTED_COUNT = 27;

    public static final String FIELD_ID_DISCONNECTED_COUNT = "Disconn Count";
    public static final int FIELD_IDX_DISCONNECTED_COUNT = 28;

    /**
     * This is the last index, 29, so FIELD_IDS and FIELD_TYPES must each hold exactly 30 entries.
     */
    public static final String FIELD_ID_IS_IN_EXPECTED_STATE = "Is In Expected State";
    public static final int FIELD_IDX_IS_IN_EXPECTED_STATE = 29;

    /**
     * Field strings are listed in index order, so FIELD_IDS[FIELD_IDX_X] yields FIELD_ID_X. For
     * example, FIELD_IDS[13] is the heartbeat label "Hrtbt (sec.)". The element type is Object
     * rather than String, and callers receive it that way.
     */
    public static final Object[] FIELD_IDS = new Object[] {
        FIELD_ID_CONNECTION_NAME,
        FIELD_ID_CONNECTION_MODE,
        FIELD_ID_ENGINE_NAME,
        FIELD_ID_CONNECTION_STATE,
        FIELD_ID_ENGINE_STATUS,
        FIELD_ID_STATUS_CHANGE_TIME,
        FIELD_ID_MSGING_STATE,
        FIELD_ID_REMOTE_ADDR,
        FIELD_ID_LOCAL_ADDR,
        FIELD_ID_ENGINE_LOCAL_ADDR,
        FIELD_ID_IN_MESSAGE,
        FIELD_ID_OUT_MESSAGE,
        FIELD_ID_PROTOCOL,
        FIELD_ID_HEARTBEAT_INTERVAL,
        FIELD_ID_COMP_ID,
        FIELD_ID_COMP_SUB_ID,
        FIELD_ID_TARGET_ID,
        FIELD_ID_TARGET_SUB_ID,
        FIELD_ID_ENCRYPTION,
        FIELD_ID_CIPHER_SUITE,
        FIELD_ID_PROCESS,
        FIELD_ID_PROCESS_STATE,
        FIELD_ID_MEMORY_AVAIL,
        FIELD_ID_MEMORY_USED,
        FIELD_ID_THREAD_COUNT,
        FIELD_ID_PROCESS_UPDATE_TIME,
        FIELD_ID_TOTAL_COUNT,
        FIELD_ID_CONNECTED_COUNT,
        FIELD_ID_DISCONNECTED_COUNT,
        FIELD_ID_IS_IN_EXPECTED_STATE
    };

    /**
     * Holds one type code per field, parallel to FIELD_IDS. For example, entries 22 and 23 (memory
     * avail and used) share one code, and entries 4 and 25 (engine status and process update time)
     * share another. Most entries use the same code as the connection name at index 0.
     */
    public static final int[] FIELD_TYPES = new int[] {
        3,
        3,
        3,
        3,
        19,
        7,
        3,
        3,
        3,
        3,
        3,
        3,
        3,
        3,
        3,
        3,
        3,
        3,
        3,
        3,
        3,
        3,
        10,
        10,
        1,
        19,
        1,
        1,
        1,
        11
    };

    /**
     * Lists indexes 20 through 25, the six process fields in declaration order. Code that handles
     * only process data can therefore walk these slots instead of the full 30-entry arrays.
     */
    public static final int[] PROCESS_INFO_FIELD_IDXS = {
            FIELD_IDX_PROCESS,
            FIELD_IDX_PROCESS_STATE,
            FIELD_IDX_MEMORY_AVAIL,
            FIELD_IDX_MEMORY_USED,
            FIELD_IDX_THREAD_COUNT,
            FIELD_IDX_PROCESS_UPDATE_TIME
    };
}
