/*
 * Builds, once per process, a table of how each scheduler action changes a connection state. A
 * state is a set of three flags: connected, on hold and muted. The table is filled by replaying
 * actions on ClientConnectionStateModel until a pass adds no new entries. A second table keeps one
 * state-changing action for each pair of distinct states, and findPathToState runs a breadth-first
 * search over it for the shortest action sequence. Static helpers convert between these states and
 * the engine's bit-flag connection states.
 */
package com.zalrizo.eltrader.engine.scheduler;

import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ELTConnectionStateMap {

    /**
     * The holder class delays building INSTANCE until the first getInstance call, and JVM class
     * initialization makes that build happen only once.
     */
    private static class InstanceHolder {
        public static final ELTConnectionStateMap INSTANCE = new ELTConnectionStateMap(ClientConnectionStateModel.getFactory());
    }

    /**
     * Holds all 8 flag combinations, including ones the model can never reach. It is initialized
     * with the outer class, so it is ready before the holder's buildTransitions reads it.
     */
    private static final Set<State> allStates = Collections.unmodifiableSet(enumerateAllStates());

    /**
     * Maps a state and an action to the resulting state, including actions that leave the state
     * unchanged.
     */
    private final BiKeyMap<State, ELTConnectionSchedulerAction, State> transitions;

    /**
     * Maps a pair of distinct states to one action that moves from the first to the second. When
     * several actions link the same pair, the one recorded last in buildTransitions' loop order is
     * kept.
     */
    private final BiKeyMap<State, State, ELTConnectionSchedulerAction> actionsBetweenStates;

    public static ELTConnectionStateMap getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ELTConnectionStateMap(AbstractConnectionStateModelFactory factory) {
        transitions = new BiKeyMap<State, ELTConnectionSchedulerAction, State>();
        actionsBetweenStates = new BiKeyMap<State, State, ELTConnectionSchedulerAction>();

        buildTransitions(factory);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Lines follow HashMap iteration order, which is not fixed.
        for (State from : transitions.firstKeySet()) {
            for (ELTConnectionSchedulerAction action : transitions.secondKeySet(from)) {
                sb.append(from).append(" + ").append(action).append(" = ").append(transitions.get(from, action)).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Only the link-active, on-hold and muted bits are read; any other bits of the engine state
     * are ignored.
     */
    public static State getConnectionState(com.zalrizo.util.State state) {
        EnumSet<StateFlag> flags = EnumSet.noneOf(StateFlag.class);

        if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_LINK_ACTIVE)) {
            flags.add(StateFlag.CONNECTED);
        }
        if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_ON_HOLD)) {
            flags.add(StateFlag.ON_HOLD);
        }
        if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_MUTED)) {
            flags.add(StateFlag.MUTED);
        }

        return new State(flags);
    }

    public static ELTConnectionState getConnectionState(State state) {
        return getConnectionState(state, System.currentTimeMillis());
    }

    /**
     * Does the inverse of the method above; a State with no flags gives a flags value of 0.
     */
    public static ELTConnectionState getConnectionState(State state, long timestamp) {
        int flags = 0;

        if (state.isStateActive(StateFlag.CONNECTED)) {
            flags |= ELTEngineDefs.CONNECTION_STATE_LINK_ACTIVE;
        }
        if (state.isStateActive(StateFlag.ON_HOLD)) {
            flags |= ELTEngineDefs.CONNECTION_STATE_ON_HOLD;
        }
        if (state.isStateActive(StateFlag.MUTED)) {
            flags |= ELTEngineDefs.CONNECTION_STATE_MUTED;
        }

        return new ELTConnectionState(flags, timestamp);
    }

    /**
     * A pair that was never recorded means no change. For example, the model can never be both
     * connected and on hold, so that state has no entries and every action returns it unchanged.
     */
    public State getExpectedState(State from, ELTConnectionSchedulerAction action) {
        State newState = transitions.get(from, action);
        return newState == null ? from : newState;
    }

    public List<ELTConnectionSchedulerAction> findPathToState(ELTConnectionStateMap.State from, ELTConnectionStateMap.State to) {
        // Equal states need no actions, which gives an empty list, not null.
        if (from.equals(to)) {
            return Collections.emptyList();
        } else {
            // Uses a single direct action when the table has one.
            ELTConnectionSchedulerAction action = actionsBetweenStates.get(from, to);
            if (action != null) {
                return Arrays.asList(action);
            } else {
                // Each entry pairs a state with the actions that lead to it from `from`, one
                // breadth-first level at a time.
                List<Pair<State, List<ELTConnectionSchedulerAction>>> currentLevel = new ArrayList<Pair<State, List<ELTConnectionSchedulerAction>>>();
                currentLevel.add(new Pair<State, List<ELTConnectionSchedulerAction>>(from, new ArrayList<ELTConnectionSchedulerAction>()));
                // A state is marked when it is first found, so it is expanded only once and the
                // first path to `to` is a shortest one.
                Set<State> reachedStates = new HashSet<State>();
                reachedStates.add(from);
                while (!currentLevel.isEmpty()) {
                    // After the copy and clear, nextLevel holds the level being expanded and
                    // currentLevel collects the states one step further.
                    List<Pair<State, List<ELTConnectionSchedulerAction>>> nextLevel = new ArrayList<Pair<State, List<ELTConnectionSchedulerAction>>>(currentLevel);
                    currentLevel.clear();

                    for (Pair<State, List<ELTConnectionSchedulerAction>> p : nextLevel) {
                        State pFrom = p.getFirst();
                        for (State adjacentState : actionsBetweenStates.secondKeySet(pFrom)) {
                            if (!reachedStates.contains(adjacentState)) {
                                reachedStates.add(adjacentState);
                                ELTConnectionSchedulerAction pAction = actionsBetweenStates.get(pFrom, adjacentState);
                                // The list is copied so that sibling paths do not share and extend
                                // the same list.
                                List<ELTConnectionSchedulerAction> pActions = new ArrayList<ELTConnectionSchedulerAction>(p.getSecond());
                                pActions.add(pAction);
                                if (adjacentState.equals(to)) {
                                    // found state by shortest path
                                    Collections.sort(pActions, new ConnectionSchedulerActionComparator());
                                    return pActions;
                                } else {
                                    currentLevel.add(new Pair<State, List<ELTConnectionSchedulerAction>>(adjacentState, pActions));
                                }
                            }
                        }
                    }
                }

                // no connecting path
                return null;
            }
        }
    }

    /**
     * Fills the tables by reaching a fixed point. Each pass creates a fresh model with no flags.
     * For each state and action pair not yet recorded, it steers the model to the state along a
     * path found in the tables so far, then applies the action. Pairs whose state cannot be
     * reached yet are retried on a later pass. On the first pass, only pairs reachable from the
     * empty state get filled.
     */
    private final void buildTransitions(AbstractConnectionStateModelFactory factory) {
        int previousSize;
        do {
            previousSize = transitions.size();
            AbstractConnectionStateModel model = factory.createInstance();
            for (State from : allStates) {
                for (ELTConnectionSchedulerAction action : ELTConnectionSchedulerAction.values()) {
                    if (transitions.get(from, action) == null) {
                        // One model is reused for the whole pass, so it starts wherever the last
                        // action left it and is steered only when it is somewhere else.
                        if (!model.getState().equals(from)) {
                            List<ELTConnectionSchedulerAction> path = findPathToState(model.getState(), from);
                            // Pairs whose state has no known path yet, or whose replayed path does
                            // not land on `from`, are skipped for this pass.
                            if (path == null || !model.performActions(path).equals(from)) {
                                continue;
                            }
                        }
                        // This moves the model itself, so the next pair starts from `to`.
                        State to = model.performAction(action);
                        transitions.put(from, action, to);

                        // Actions that leave the state unchanged are kept out, so the search
                        // follows only steps that change the state.
                        if (!from.equals(to)) {
                            actionsBetweenStates.put(from, to, action);
                        }
                    }
                }
            }
        } while (previousSize != transitions.size());
    }

    private static Set<State> enumerateAllStates() {
        StateFlag[] vals = StateFlag.values();

        Set<State> states = new HashSet<State>();
        // Each i from 0 to 7 is a bitmask over the flag ordinals: i = 5 (binary 101) gives
        // CONNECTED and MUTED.
        for (int i = 0; i < (1 << vals.length); ++i) {
            EnumSet<StateFlag> flags = EnumSet.noneOf(StateFlag.class);
            for (StateFlag flag : vals) {
                if ((i & (1 << flag.ordinal())) != 0) {
                    flags.add(flag);
                }
            }
            states.add(new State(flags));
        }

        return states;
    }

    //--- ABSTRACT CONNECTION MODEL ---\\

    private static abstract class AbstractConnectionStateModel {

        public abstract State getState();

        public abstract State performAction(ELTConnectionSchedulerAction action);

        /**
         * Applies the actions in order to the model itself and returns the final state, or the
         * current state if the collection is empty.
         */
        public State performActions(Collection<ELTConnectionSchedulerAction> actions) {
            State state = getState();
            for (ELTConnectionSchedulerAction action : actions) {
                state = performAction(action);
            }
            return state;
        }
    }

    //--- CLIENT CONNECTION MODEL ---\\

    private static class ClientConnectionStateModel extends AbstractConnectionStateModel {

        private ClientConnectionStateModel() {
            super();
        }

        /**
         * Each createInstance call gives a new model with no flags set.
         */
        public static AbstractConnectionStateModelFactory getFactory() {
            return new AbstractConnectionStateModelFactory() {
                @Override
                public AbstractConnectionStateModel createInstance() {
                    return new ClientConnectionStateModel();
                }
            };
        }

        /**
         * This is the model's mutable state; getState copies it into a new State, so States
         * already returned do not change as the model moves.
         */
        private final EnumSet<StateFlag> flags = EnumSet.noneOf(StateFlag.class);

        @Override
        public State getState() {
            return new State(flags);
        }

        @Override
        public State performAction(ELTConnectionSchedulerAction action) {
            // CONNECT and CONNECT_AT_STARTUP do nothing while on hold.
            // REMOVE_FROM_HOLD_AND_CONNECT connects even when not on hold, and RESET falls to
            // default and changes nothing.
            switch (action) {
                case CONNECT:
                case CONNECT_AT_STARTUP:
                    if (!flags.contains(StateFlag.ON_HOLD)) {
                        flags.add(StateFlag.CONNECTED);
                    }
                    break;
                case DISCONNECT:
                    flags.remove(StateFlag.CONNECTED);
                    break;
                case MUTE:
                    flags.add(StateFlag.MUTED);
                    break;
                case PUT_ON_HOLD:
                    flags.remove(StateFlag.CONNECTED);
                    flags.add(StateFlag.ON_HOLD);
                    break;
                case REMOVE_FROM_HOLD_AND_CONNECT:
                    flags.remove(StateFlag.ON_HOLD);
                    flags.add(StateFlag.CONNECTED);
                    break;
                case REMOVE_FROM_HOLD_AND_STAY_DISCONNECTED:
                    flags.remove(StateFlag.ON_HOLD);
                    break;
                case UNMUTE:
                    flags.remove(StateFlag.MUTED);
                    break;
                default:
                    break;
            }
            return getState();
        }
    }

    //--- UTILITY CLASSES ---\\

    private interface AbstractConnectionStateModelFactory {
        AbstractConnectionStateModel createInstance();
    }

    /**
     * Stores values in a two-level HashMap under a pair of keys.
     */
    private static class BiKeyMap<K1, K2, V> implements Serializable {
        private static final long serialVersionUID = 1L;

        private final Map<K1, Map<K2, V>> map;
        private int count;

        public BiKeyMap() {
            this.map = new HashMap<K1, Map<K2, V>>();
            count = 0;
        }

        public V get(K1 k1, K2 k2) {
            Map<K2, V> k2map = map.get(k1);
            return k2map != null ? k2map.get(k2) : null;
        }

        public V put(K1 k1, K2 k2, V v) {
            Map<K2, V> k2map = map.get(k1);
            if (k2map == null) {
                k2map = new HashMap<K2, V>();
                map.put(k1, k2map);
            }

            // The size change is 1 for a new second key and 0 when a value is overwritten, so
            // count is the number of distinct key pairs.
            int size = k2map.size();
            V oldV = k2map.put(k2, v);

            count += k2map.size() - size;

            return oldV;
        }

        public int size() {
            return count;
        }

        /**
         * This is the map's live key view, not a snapshot.
         */
        public Set<K1> firstKeySet() {
            return map.keySet();
        }

        public Set<K2> secondKeySet(K1 k1) {
            Map<K2, V> k2map = map.get(k1);
            // An unknown first key gives an empty set instead of null, so callers can loop over
            // the result without a check.
            return k2map != null ? k2map.keySet() : Collections.<K2>emptySet();
        }
    }

    //--- STATE ---\\

    public static class State implements Serializable {
        private static final long serialVersionUID = 1L;

        private final EnumSet<StateFlag> flags;

        public State() {
            this.flags = EnumSet.noneOf(StateFlag.class);
        }

        /**
         * The signature requires at least one flag; use the no-argument constructor for an empty
         * state.
         */
        public State(StateFlag flag, StateFlag... flags) {
            this.flags = EnumSet.of(flag, flags);
        }

        public State(EnumSet<StateFlag> flags) {
            // The set is copied, so later changes to the caller's set cannot change this State
            // while it is used as a hash key.
            this.flags = EnumSet.copyOf(flags);
        }

        public boolean isStateActive(StateFlag flag) {
            return flags.contains(flag);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof State)) {
                return false;
            }

            State other = (State) obj;
            // Equality depends only on the flag set, so States built in different ways are
            // interchangeable as map keys.
            return flags.equals(other.flags);
        }

        @Override
        public int hashCode() {
            return flags.hashCode();
        }

        @Override
        public String toString() {
            return flags.toString();
        }
    }

    /**
     * Ordinals double as bit positions in enumerateAllStates, so each added flag doubles the
     * number of states.
     */
    public static enum StateFlag {
        CONNECTED, ON_HOLD, MUTED
    }

    private static class ConnectionSchedulerActionComparator implements Comparator<ELTConnectionSchedulerAction> {

        @Override
        public int compare(ELTConnectionSchedulerAction o1, ELTConnectionSchedulerAction o2) {
            if (o1 == o2) {
                return 0;
            } else {
                // Priorities are 0 to 2, so the subtraction cannot overflow.
                return priority(o1) - priority(o2);
            }
        }

        /**
         * MUTE sorts first at 0, UNMUTE last at 2, and every other action sits at 1.
         */
        private static int priority(ELTConnectionSchedulerAction action) {
            if (action == ELTConnectionSchedulerAction.MUTE) {
                return 0;
            } else if (action == ELTConnectionSchedulerAction.UNMUTE) {
                return 2;
            } else {
                return 1;
            }
        }
    }
}
