package com.zalrizo.view.framework.action;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IMacroActionSpec;

import java.util.Arrays;
import java.util.Map;

/**
 * Defines behavior of macro action.
 */
public class SequencingActionSpec extends AbstractActionSpec implements IMacroActionSpec
{
    /**
     * Modes which will be applied to the execution mode for the sequenced actions.
     */
    public enum ProcessingMode
    {
        /**
         * The labels are what toString returns, for example "Skip&Report" for SKIP_AND_REPORT.
         */
        CONFIRM("Confirm"), STOP("Stop"), SKIP("Skip"), SKIP_AND_REPORT("Skip&Report");

        private String label;

        private ProcessingMode(String label)
        {
            this.label = label;
        }

        public String toString()
        {
            return label;
        }
    }

    /**
     * Used for every step when no on-disabled modes are given.
     */
    public static final ProcessingMode ON_DISABLED_DEFAULT_PROCESSING_MODE = ProcessingMode.CONFIRM;
    /**
     * Used for every step when no on-error modes are given.
     */
    public static final ProcessingMode ON_ERROR_DEFAULT_PROCESSING_MODE = ProcessingMode.STOP;
    public static final long DEFAULT_DELAY = 0;

    private String[] sequencingActionIds;
    private ProcessingMode[] onDisabledProcessingModes;
    private ProcessingMode[] onErrorProcessingModes;
    private long[] delays;
    private String actionContextClassName;
    private String enabledStateProviderClassName;

    /**
     * Private sub actions are simple actions which only available to a macro
     * action and does not bound to any other action.
     */
    private Map<String, IAction> privateSubActions;

    /**
     * Creates instance of SequencingActionSpec.
     * 
     * @param sequencingActionIds ids of actions in the sequence.
     * @param onDisabledProcessingModes processing modes for on disabled actions.
     *            Use <code>null</code> to have confirm dialog at all cases.
     * @param onErrorProcessingModes processing modes for actions that fail. Use <code>null</code>
     *                               to stop the sequence at all cases.
     * @param delays delays in milliseconds before each action. Use <code>null</code> for no delays.
     * @param privateSubActions actions available only to this macro action.
     */
    public SequencingActionSpec(String[] sequencingActionIds,
            ProcessingMode[] onDisabledProcessingModes,
            ProcessingMode[] onErrorProcessingModes,
            long[] delays,
            Map<String, IAction> privateSubActions)
    {
        this.sequencingActionIds = sequencingActionIds;
        // Defaults are filled only when ids exist. For 3 ids and null modes this gives [CONFIRM,
        // CONFIRM, CONFIRM]. Arrays that are supplied are kept as they are, and every index of the
        // id array must be valid in them because the getters index them directly.
        if (onDisabledProcessingModes == null && sequencingActionIds != null)
        {
            this.onDisabledProcessingModes = new ProcessingMode[this.sequencingActionIds.length];
            Arrays.fill(this.onDisabledProcessingModes, ON_DISABLED_DEFAULT_PROCESSING_MODE);
        }
        else
        {
            this.onDisabledProcessingModes = onDisabledProcessingModes;
        }
        if (onErrorProcessingModes == null && sequencingActionIds != null)
        {
            this.onErrorProcessingModes = new ProcessingMode[this.sequencingActionIds.length];
            Arrays.fill(this.onErrorProcessingModes, ON_ERROR_DEFAULT_PROCESSING_MODE);
        }
        else
        {
            this.onErrorProcessingModes = onErrorProcessingModes;
        }
        if (delays == null && sequencingActionIds != null) {
            // A new long array already holds zeros; the fill keeps it tied to DEFAULT_DELAY.
            this.delays = new long[this.sequencingActionIds.length];
            Arrays.fill(this.delays, DEFAULT_DELAY);
        } else {
            this.delays = delays;
        }
        // The map reference is stored as given. Private sub actions take precedence over registry
        // actions with the same id.
        this.privateSubActions = privateSubActions;
    }
    
    public String getActionContextClassName()
    {
        return actionContextClassName;
    }
    
    public void setActionContextClassName(String actionContextClassName)
    {
        this.actionContextClassName = actionContextClassName;
    }
    
    public void setEnabledStateProviderClassName(String enabledStateProviderClassName) 
    {
        this.enabledStateProviderClassName = enabledStateProviderClassName;
    }
    
    public String getEnabledStateProviderClassName() 
    {
        return enabledStateProviderClassName;
    }

    public Map<String, IAction> getPrivateSubActions()
    {
        return privateSubActions;
    }

    /**
     * {@inheritDoc}
     */
    public Object[] getSubActionIds()
    {
        return getSequencingActionIds();
    }

    public String[] getSequencingActionIds()
    {
        return sequencingActionIds;
    }

    public ProcessingMode getOnDisabledProcessingMode(int index)
    {
        // The index must lie within the modes array, which is sized to the id array when defaults
        // were filled.
        return onDisabledProcessingModes[index];
    }

    public ProcessingMode getOnErrorProcessingMode(int index)
    {
        return onErrorProcessingModes[index];
    }

    /**
     * Get the delay for this index.
     * @param index of the action in a macro action
     * @return delay in milliseconds, 0 means no delay.
     */
    public long getDelay(int index) {
        return delays[index];
    }
    
    /**
     * @return the delays
     */
    public long[] getDelays()
    {
        return delays;
    }

    public ProcessingMode[] getOnDisabledProcessingModes()
    {
        return onDisabledProcessingModes;
    }

    public ProcessingMode[] getOnErrorProcessingModes()
    {
        return onErrorProcessingModes;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equalsTo(IActionSpec spec)
    {
        // Arrays are compared by content. The context and enabled-state provider class names take
        // no part in the comparison.
        return super.equalsTo(spec)
                && Arrays.equals(sequencingActionIds, ((SequencingActionSpec) spec).sequencingActionIds)
                && Arrays.equals(onDisabledProcessingModes, ((SequencingActionSpec) spec).onDisabledProcessingModes)
                && Arrays.equals(onErrorProcessingModes, ((SequencingActionSpec) spec).onErrorProcessingModes)
                && Arrays.equals(delays, ((SequencingActionSpec) spec).delays) 
                && UtilityFunctions.propertiesEqual(privateSubActions, ((SequencingActionSpec) spec).privateSubActions);
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("Sequencing action specification:");
        builder.append("\nSequencing action ids: ").append(
                UtilityFunctions.arrayToString(sequencingActionIds, ","));
        builder.append("\nOn disabled processing modes: ").append(Arrays.toString(onDisabledProcessingModes));
        builder.append("\nOn error processing modes: ").append(Arrays.toString(onErrorProcessingModes));
        builder.append("\nDelays: ").append(Arrays.toString(delays));
        builder.append("\nPrivate Sub Actions: ").append(privateSubActions);
        return builder.toString();
    }
}
