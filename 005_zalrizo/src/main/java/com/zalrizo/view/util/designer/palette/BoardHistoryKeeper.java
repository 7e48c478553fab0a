/*
 * Keeps a bounded undo/redo history of paired do/undo board actions and runs them through the
 * action executor provider. The shared instance must be set up with initialize before any other
 * call, because initialize creates the list and resets the position. doAction records a pair,
 * drops any redo tail, and runs the forward action. undo and redo move the position across the
 * recorded pairs. Each change notifies the single history listener.
 */
package com.zalrizo.view.util.designer.palette;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

class BoardHistoryKeeper {

	private static final int maxHistorySize = 10;

	private List<HistoryElement> history;

	/**
	 * Count of entries that are currently applied. Entries at index position and above can be
	 * redone; for example, size 4 with position 2 allows two undos and two redos.
	 */
	private int position;

	private ActionListener historyChangedListener;

	private IBoardActionExecutorProvider actionExecutorProvider;

	private static BoardHistoryKeeper instance = null;

	private BoardHistoryKeeper() {
	}

	public static BoardHistoryKeeper getInstance() {
		if (instance == null) {
			instance = new BoardHistoryKeeper();
		}
		return instance;
	}

	void doAction(final IBoardAction doAction, final IBoardAction undoAction) {
		// When ten entries are applied, the oldest is discarded and the position shifts down, so
		// the new entry takes the last slot instead of growing the list.
		if (position == maxHistorySize) {
			history.remove(0);
			--position;
		}

		// Cuts off the redo tail beyond the current position, or appends a null slot when the list
		// is shorter. For example, size 5 with position 3 shrinks the list to 4 and then
		// overwrites index 3.
		resizeList(history, position + 1);
		history.set(position, new HistoryElement(doAction, undoAction));

		if (position < maxHistorySize) {
			++position;
		}

		// The action runs only after it is recorded, so a failing execute still leaves the entry
		// in the history.
		executeAction(doAction);

		fireHistoryChanged();
	}

	void undo() {
		if (isUndoEnabled()) {
			// The position is decremented before the lookup, so the entry read is the last applied
			// one. redo reads first and increments afterwards, which keeps the two steps exactly
			// opposite.
			--position;
			executeAction(getCurrentElement().getUndoAction());

			fireHistoryChanged();
		} else {
			// Callers are expected to check isUndoEnabled first; calling without that check throws
			// IllegalStateException.
			throw new IllegalStateException();
		}
	}

	void redo() {
		if (isRedoEnabled()) {
			executeAction(getCurrentElement().getDoAction());
			++position;

			fireHistoryChanged();
		} else {
			throw new IllegalStateException();
		}
	}

	boolean isRedoEnabled() {
		return position < history.size();
	}

	boolean isUndoEnabled() {
		return position > 0;
	}

	void setHistoryChangedListener(final ActionListener listener) {
		historyChangedListener = listener;
	}

	void initialize(IBoardActionExecutorProvider actionExecutorProvider) {
		history = new ArrayList<HistoryElement>(maxHistorySize);
		position = 0;

		this.actionExecutorProvider = actionExecutorProvider;
		fireHistoryChanged();
	}

	public void uninitialize() {
		actionExecutorProvider = null;
		historyChangedListener = null;
	}

	private void fireHistoryChanged() {
		if (historyChangedListener != null) {
			// Listeners receive a null event and must query isUndoEnabled or isRedoEnabled
			// themselves.
			historyChangedListener.actionPerformed(null);
		}
	}

	private HistoryElement getCurrentElement() {
		return history.get(position);
	}

	private void executeAction(IBoardAction action) {
		action.execute(actionExecutorProvider);
	}

	/**
	 * Pads with nulls or trims from the end until the list has exactly newSize elements; if the
	 * size already matches, nothing changes.
	 */
	private static void resizeList(final List<?> list, final int newSize) {
		final int currentSize = list.size();
		if (currentSize < newSize) {
			int diff = newSize - currentSize;
			for (int i = 0; i < diff; ++i) {
				list.add(null);
			}
		} else {
			while (list.size() > newSize) {
				list.remove(list.size() - 1);
			}
		}
	}


	static class HistoryElement {

		private IBoardAction doAction;
		private IBoardAction undoAction;

		public HistoryElement(IBoardAction doAction, IBoardAction undoAction) {
			this.doAction = doAction;
			this.undoAction = undoAction;
		}

		IBoardAction getDoAction() {
			return doAction;
		}

		IBoardAction getUndoAction() {
			return undoAction;
		}
	}
}
