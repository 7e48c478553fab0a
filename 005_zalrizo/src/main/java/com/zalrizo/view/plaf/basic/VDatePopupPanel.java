package com.zalrizo.view.plaf.basic;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.ArrowIcon;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDateComboBox;
import com.zalrizo.view.VTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Combo popup showing one month as a 6x7 day grid, with month arrows, Today and None buttons, and
 * an optional date filter that dims days the user may not pick.
 */
public class VDatePopupPanel extends BasicComboPopup {

	private static final long serialVersionUID = 1L;
	/**
	 * ресурс с изображением иконки календаря
	 */
	public static final String CALENDAR_ICON_RESOURCE = "classpath://com/zalrizo/view/images/Calendar.png";
	/**
	 * цвет фона ячейки, на которой находится указатель мыши
	 */
	private static final Color hoverBackground = new Color(230, 230, 230);

	/** модель таблицы *дней* */
	private DatesTableModel datesModel = new DatesTableModel();
	/** массив с названиями месяцев в год */
	private String[] monthNames = (new DateFormatSymbols()).getMonths();

	/** выбранная дата, или null, если дата не выбрана*/
	private Calendar selectedDate;
	
	/** пользовательский фильтр дат */
	private IItemFilter<Calendar> dateFilter;
	
	private IObjectChangeListener changeListener;
	
	/**
	 * необходимо, чтобы сказать таблице,что не надо обрабатывать изменения в модели.
	 */
	private boolean ignoreSelectionChanges = false;
	/**
	 * строка в таблице на которой находится курсор мыши или-1
	 */
	private int hoverRow = -1;
	/**
	 * колонка в таблице на которой находится курсор мыши или-1
	 */
	private int hoverColumn = -1;
	
	private TimeZone timeZone;
	JPanel mainPanel;
	GridLayout buttonsPanelGridLayout;
	JPanel datePanel;
	JLabel monthLabel;
	JPanel monthChhoserPanel;
	JButton prevMonthButton_;
	JButton nextMonthButton_;
	FlowLayout bottomPanelFlowLayout;
	JButton todayButton;
	VTable dateTable;
	JPanel buttonsPanel;
	JButton noneButton;
	JPanel bottomPanel;

	public VDatePopupPanel(JComboBox combo, IObjectChangeListener changeListener) {
		super(combo);
		this.changeListener = changeListener;
		
		// A VDateComboBox supplies its own zone. Otherwise the global local zone is used, then the
		// JVM default.
		timeZone = (comboBox instanceof VDateComboBox ? ((VDateComboBox)comboBox).getTimeZone() : (GlobalSystem.getLocalTimeZone() != null ? GlobalSystem.getLocalTimeZone() : TimeZone.getDefault()));

		
		initLayout();
		
		Insets margin = todayButton.getMargin();
		margin.bottom = 0; margin.top = 0;
		
		todayButton.setMargin(margin);
		noneButton.setMargin(margin);
		
		int colWidth = 30;
		dateTable.setDefaultRenderer(Object.class, new DateRenderer());
		for(int i = 0; i < dateTable.getColumnModel().getColumnCount(); i++){
			dateTable.getColumnModel().getColumn(i).setWidth(colWidth);
			dateTable.getColumnModel().getColumn(i).setPreferredWidth(colWidth);
		}

        dateTable.setColumnHeaderAlignment(SwingConstants.CENTER);
		dateTable.sizeColumnsToFitHeaderText();
		dateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionListener selListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if(!e.getValueIsAdjusting())
					onSelectionChangedInTable();
			}
        };
		// A move within a row changes only the column selection and a move within a column changes
		// only the row, so both models are watched.
		dateTable.getSelectionModel().addListSelectionListener(selListener);
		dateTable.getColumnModel().getSelectionModel().addListSelectionListener(selListener);

		dateTable.getTableHeader().setResizingAllowed(false);
		dateTable.getTableHeader().setReorderingAllowed(false);
		dateTable.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hideWithNotification();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
		dateTable.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectNextMonth();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), JComponent.WHEN_FOCUSED);
		dateTable.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectPrevMonth();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), JComponent.WHEN_FOCUSED);
		dateTable.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hideWithNotification();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
		
		MouseAdapter tableMouseAdapter = new MouseAdapter(){
			public void mouseMoved(MouseEvent e) {
				// The old and new cells are both repainted, so the hover highlight moves without
				// repainting the whole table.
				Rectangle oldHoverRect = dateTable.getCellRect(hoverRow, hoverColumn, false);
				hoverRow = dateTable.rowAtPoint(e.getPoint());
				hoverColumn = dateTable.columnAtPoint(e.getPoint());
				Rectangle newHoverRect = dateTable.getCellRect(hoverRow, hoverColumn, false);
				dateTable.repaint(oldHoverRect);
				dateTable.repaint(newHoverRect);
			}
			public void mouseExited(MouseEvent e) {
				Rectangle oldHoverRect = dateTable.getCellRect(hoverRow, hoverColumn, false);
				hoverRow = -1;
				hoverColumn = -1;
				dateTable.repaint(oldHoverRect);
			}
			public void mouseReleased(MouseEvent e) {
				ignoreSelectionChanges = false;
				onSelectionChangedInTable();
				// Queued after any month switch that onSelectionChangedInTable deferred, so the
				// filter check sees the final date. The popup closes only on an accepted date.
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						if(isDateAccepted(getDate()))
							hideWithNotification();
					}
				});
			}
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				// Dragging across cells must not change the date on every cell. Selection events
				// are ignored until release, and mouseReleased then applies the final cell once.
				ignoreSelectionChanges = true; 
			}
		};
		dateTable.addMouseListener(tableMouseAdapter);
		dateTable.addMouseMotionListener(tableMouseAdapter);

		noneButton.setMnemonic('n');
		todayButton.setMnemonic('t');
		dateTable.setRequestFocusEnabled(false);
		noneButton.setRequestFocusEnabled(false);
		todayButton.setRequestFocusEnabled(false);
		
		updateNoneActionEnabled();
	}
	
	public void setDate(Calendar value) {
		if (value != null) {
			selectedDate = (Calendar) value.clone();
			// The popup adopts the zone of the given date, so later "today" and cell checks use
			// that zone.
			timeZone = value.getTimeZone();
		} else
			selectedDate = null;
		onDateChanged();
	}
	
	public JTable getDateTable() {
		return dateTable;
	}
	
	public Calendar getDate() {
		return selectedDate;	
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public IItemFilter<Calendar> getDateFilter() {
		return dateFilter;
	}

	public void setDateFilter(IItemFilter<Calendar> dateFilter) {
		this.dateFilter = dateFilter;
		if(this.dateFilter == null)
			todayButton.setEnabled(true);
		else {
			// Today is checked only when the filter is set, and the Today button state follows
			// that check.
			Calendar today = Calendar.getInstance(getTimeZone());
			todayButton.setEnabled(isDateAccepted(today));
		}
	}
	
	private void initLayout() {
		this.setLayout(new BorderLayout());
		mainPanel = new JPanel();
		buttonsPanelGridLayout = new GridLayout();
		datePanel = new JPanel();
		monthLabel = new JLabel();
		monthChhoserPanel = new JPanel();
		
		Color arrowColor = VColorUtilities.createDerivedColor("ScrollBar.arrowIconColor", UIManager.getColor("controlDkShadow"));
		prevMonthButton_ = new JButton(new ArrowIcon(6, 7, arrowColor));
		prevMonthButton_.setMargin(new Insets(3, 3, 3, 3));
		prevMonthButton_.setFocusable(false);
		nextMonthButton_ = new JButton(new ArrowIcon(6, 3, arrowColor));
		nextMonthButton_.setMargin(new Insets(3, 3, 3, 3));
		nextMonthButton_.setFocusable(false);
		bottomPanelFlowLayout = new FlowLayout();
		todayButton = new JButton();
		dateTable = createTable();
		buttonsPanel = new JPanel();
		noneButton = new JButton();
		bottomPanel = new JPanel();
		bottomPanel.setLayout(bottomPanelFlowLayout);
		noneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				noneButton_actionPerformed(e);
			}
		});
		noneButton.setText("None");
		buttonsPanel.setLayout(buttonsPanelGridLayout);
		dateTable.setColumnSelectionAllowed(true);
		dateTable.setModel(datesModel);
		dateTable.setCellSelectionEnabled(true);
		dateTable.setAutoscrolls(false);
		todayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				todayButton_actionPerformed(e);
			}
		});
		todayButton.setText("Today");
		nextMonthButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nextMonthButton__actionPerformed(e);
			}
		});
		prevMonthButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				prevMonthButton__actionPerformed(e);
			}
		});
		monthChhoserPanel.setLayout(new BorderLayout());
		monthLabel.setText("month");
		monthLabel.setHorizontalAlignment(SwingConstants.CENTER);
		datePanel.setLayout(new BorderLayout());
		
		buttonsPanelGridLayout.setHgap(5);
		buttonsPanelGridLayout.setColumns(2);
		mainPanel.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(datePanel, BorderLayout.CENTER);
		datePanel.add(dateTable, BorderLayout.CENTER);
		mainPanel.add(monthChhoserPanel, BorderLayout.NORTH);
		monthChhoserPanel.add(monthLabel, BorderLayout.CENTER);
		monthChhoserPanel.add(nextMonthButton_,  BorderLayout.EAST);
		monthChhoserPanel.add(prevMonthButton_, BorderLayout.WEST);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.add(buttonsPanel, null);
		buttonsPanel.add(todayButton, null);
		buttonsPanel.add(noneButton, null);
		datePanel.add(dateTable.getTableHeader(), BorderLayout.NORTH);
	}

    protected PropertyChangeListener createPropertyChangeListener() {
        return new BasicComboPopup.AdvancedPropertyChangeHandler() {
            /**
             * This method gets called when a bound property is changed.
             * @param e A PropertyChangeEvent object describing the event source
             * 		and the property that has changed.  Must not be null.
             */
			public void propertyChange(PropertyChangeEvent e) {
				super.propertyChange(e);
				if("emptyInputAllowed".equals(e.getPropertyName()))
					updateNoneActionEnabled();
			}
        };
    }
	
	private void updateNoneActionEnabled() {
        Object wantedValue = comboBox.getClientProperty("emptyInputAllowed");
		// None is offered only for a VDateComboBox, and only when emptyInputAllowed is unset or
		// TRUE.
		setNoneActionEnabled((comboBox instanceof VDateComboBox) && (wantedValue == null || Boolean.TRUE.equals(wantedValue)));
		
	}

	/**
	 * Создать биджет для показа дат
	 * @return таблицу, показывающую выбираемые дни (с возможностью выбора)
	 */
	protected VTable createTable(){
		return new VTable(){
			private static final long serialVersionUID = 1L;

			@SuppressWarnings("deprecation") 
			protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
				// On the first column Left wraps to the last day of the previous week, or to the
				// last day of the previous month from the top row. On the last column Right wraps
				// the same way forward. Consuming the event keeps the default table navigation
				// from also running.
				if(condition == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT){
					if(e.getKeyCode() == KeyEvent.VK_LEFT && getSelectedColumn() == 0){
						// на первой колонке клавиша Left означает переход
						// на последний день предыдущей строки или предыдущего месяца
						if(getSelectedRow() > 0){
							// select prev week last day
							selectCell(getSelectedRow() - 1, getColumnCount() - 1);
							// selectCell suppresses the listener, so the new day is applied
							// explicitly.
							onSelectionChangedInTable();
						} else 
							selectPrevMonth(Integer.MAX_VALUE); // last day of the month 
						e.consume();
						return true;
					}

					if(e.getKeyCode() == KeyEvent.VK_RIGHT && getSelectedColumn() == getColumnCount() - 1){
						// на последней колонке клавиша Right означает переход
						// на первый день следующей строки или следующего месяца
						if(getSelectedRow() < getRowCount() - 1){
							// select next week first day
							selectCell(getSelectedRow() + 1, 0);
							onSelectionChangedInTable();
						} else 
							selectNextMonth(0); // first day of the month 
						e.consume();
						return true;
					}

				}
				return super.processKeyBinding(ks, e, condition, pressed);
			}
		};
	}

	/**
	 * Переместить выделение на заданную колонку и строку
	 * Метод определен для того, чтобы игнорировать ListSelectionEvent, если он произошел
	 * в ходе вызова метода.
	 */
	private void selectCell(int row, int col) {
		// setNewMonth selects the current day through this method. Without the flag, that
		// selection would call onSelectionChangedInTable, then onDateChanged, then setNewMonth
		// again.
		ignoreSelectionChanges = true; 
		dateTable.getSelectionModel().setSelectionInterval(row, row);
		dateTable.getColumnModel().getSelectionModel().setSelectionInterval(col, col);
		ignoreSelectionChanges = false;
	}

	/**
	 * Определить, приемлима ли дата, соответсвущая ячейке, по введенному пользователем фильтру.
	 * 
	 * @param date  день, в выбранном месяце текущего месяца, к которому относится
	 * 		 ячейка или день в *предыдущем* или *следующем* месяце
	 * @param month 0 - текущий месяц ячейки, -1 = предыдущий, 1 - следующий
	 * @return <code>true</code>, если пользователь может выбрать такую дату
	 */
	private boolean isCellDateAccepted(int date, int month) {
		// The cell date is derived from the selected date, keeping its time of day, or from now.
		// It is shifted by at most one month before the day is set.
		Calendar cellDate = (getDate() != null) ?  (Calendar)getDate().clone(): Calendar.getInstance(getTimeZone());
		if(month != 0)
			cellDate.add(Calendar.MONTH, month < 0 ? -1 : 1);
		cellDate.set(Calendar.DAY_OF_MONTH, date);
		return isDateAccepted(cellDate);
	}

	void nextMonthButton__actionPerformed(ActionEvent e) {
		selectNextMonth();
	}

	void prevMonthButton__actionPerformed(ActionEvent e) {
		selectPrevMonth();
	}

    /**
     * Select the next month, keeps the day
     */
	protected void selectNextMonth() {
		// -1 keeps the day. Calendar.add clamps it to the target month, so Jan 31 becomes Feb 28
		// in a non-leap year.
		selectNextMonth(-1);
	}
	
	protected void ensureCalendarInstanceIsCreated(){
		if(selectedDate == null)
			selectedDate = Calendar.getInstance(getTimeZone());
	}
	/**
	 * Select the next month in the date table
	 * 
	 * @param date 
	 * <ul>
	 *  <li> <code>-1</code> day of the month is preserved (<code>selectNextMonth()</code>), </li>
	 *  <li><code>0</code> first day of the month (right key on last column) </li>
	 *  <li><code>Integer.MAX_VALUE</code>, last day of the month (left key on first column)</li>
	 *  <li>Other values: day of the month</li>
	 * </ul>
	 * 
	 */
	protected void selectNextMonth(int date){
		ensureCalendarInstanceIsCreated();
		if(date >= 0)
			getDate().set(Calendar.DAY_OF_MONTH, 
					date == Integer.MAX_VALUE ? getDate().getMaximum(Calendar.DAY_OF_MONTH) : (date == 0 ? 1 : date));
		getDate().add(Calendar.MONTH, 1);
		onDateChanged();	
		
	}

    /**
     * Select the prev month, keeps the day
     */
	protected void selectPrevMonth(){
		selectPrevMonth(-1);
	}

	/**
	 * Select the prev month in the date table
	 * 
	 * @param date 
	 * <ul>
	 *  <li> <code>-1</code> day of the month is preserved (<code>selectPrevMonth()</code>), </li>
	 *  <li><code>0</code> first day of the month (right key on last column) </li>
	 *  <li><code>Integer.MAX_VALUE</code>, last day of the month (left key on first column)</li>
	 *  <li>Other values: day of the month</li>
	 * </ul>
	 * 
	 */
	protected void selectPrevMonth(int date){
		ensureCalendarInstanceIsCreated();
		// The month is moved before the day is set, so Integer.MAX_VALUE resolves to the real
		// length of the target month. Going from March to February gives 28 or 29.
		getDate().add(Calendar.MONTH, -1);
		if(date >= 0)
			getDate().set(Calendar.DAY_OF_MONTH, 
					date == Integer.MAX_VALUE ? getDate().getActualMaximum(Calendar.DAY_OF_MONTH) : date);
		onDateChanged();
	}

	/**
	 * Допустимо ли использовать данную дату в фильтре
	 */
	protected boolean isDateAccepted(Calendar cellDate) {
		// A filter set on this popup takes precedence over one on the combo. With neither, every
		// date is accepted.
		IItemFilter filter = getDateFilter();
		if(filter == null && comboBox instanceof VDateComboBox)
			filter = ((VDateComboBox)comboBox).getDateFilter();
		return filter == null ? true : filter.accept(cellDate);
	}

	/**
	 * Обновить подпись на кнопке выбора текущего месяца
	 */
	protected void updateMonthLabel() {
		Calendar currentDate = (getDate() != null) ? getDate() : Calendar.getInstance(getTimeZone());
		// Calendar.MONTH is 0-based, matching the order of DateFormatSymbols.getMonths().
		monthLabel.setText(monthNames[currentDate.get(Calendar.MONTH)]+" "+currentDate.get(Calendar.YEAR));
	}

	/**
	 * Обработать событие, которое произошло, когда пользователь
	 * изменил выбор даты в таблице.
	 */
	protected void onSelectionChangedInTable() {
		if(ignoreSelectionChanges)
			return;
		// With no date chosen yet, a selection in the table starts from the current moment.
		ensureCalendarInstanceIsCreated();
		int row = dateTable.getSelectedRow();
		int col = dateTable.getSelectedColumn();
		if(row >= 0 && col >= 0){
			final TableCellValue val = (TableCellValue)dateTable.getValueAt(row, col);
			if(val.isActiveMonth()){
				getDate().set(Calendar.DAY_OF_MONTH, val.getDate());
				onDateChanged();
			} else {
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						// Leading spillover days can only sit in row 0, so a non-active cell there
						// belongs to the previous month. Any other non-active cell belongs to the
						// next month. The switch is deferred so that rebuilding the model does not
						// happen inside the selection event being handled.
						if(row == 0)
							selectPrevMonth(val.getDate());
						else
							selectNextMonth(val.getDate());
					}
				});
			}
		}
	}

	/**
	 * Hides the popup through its combo box, so that the combo box and its popup listeners are
	 * notified.
	 */
	protected void hideWithNotification() {
		comboBox.hidePopup();
	}

	public void onDateChanged() {
		// Listeners hear only about dates the filter accepts. The grid and the month label are
		// refreshed for every date, including null, which shows the current month.
		if(changeListener != null && isDateAccepted(getDate()))
			changeListener.dataChanged(true);
		datesModel.setNewMonth(getDate());
		updateMonthLabel();		
	}

	public void setTodayDate() {
		if(selectedDate == null)
			selectedDate = Calendar.getInstance(getTimeZone());
		else
			selectedDate.setTimeInMillis(System.currentTimeMillis());
		onDateChanged();
		// If today fails the filter, the popup stays open, showing today without closing.
		if(isDateAccepted(getDate())) hideWithNotification();
	}

	public void setNoneDate() {
		// Requests made while None is disabled are ignored, so the mnemonic and direct calls
		// follow the same rule as the button.
		if(isNoneActionEnabled()) {
			setDate(null);
			hideWithNotification();
		}
	}

	public boolean isNoneActionEnabled() {
		return noneButton.isEnabled();
	}

	public void setNoneActionEnabled(boolean b) {
		noneButton.setEnabled(b);
	}
	
	void todayButton_actionPerformed(ActionEvent e) {
		setTodayDate();
	}

	void noneButton_actionPerformed(ActionEvent e) {
		setNoneDate();
	}
	
	protected void configurePopup() {
        this.setBorderPainted( true );
        this.setBorder(BasicComboPopup.createBorder());
        this.setOpaque( false );
        this.setDoubleBuffered(true);
        setRequestFocusEnabled(false);
	}
	/**
	 * Клавиатурные действия будут обрабатываться таблицей.
	 */
	protected void installKeyboardActions() {
		// While the popup is visible, navigation keys pressed in the editor or combo are consumed
		// there and re-sent as new events to the date table. The table itself never takes focus.
		Component popupComp = (comboBox.getEditor() != null ? comboBox.getEditor().getEditorComponent() : comboBox);
		// клавиши навигации (стрелки и page up/down), нажатые в редакторе
		// или в комбобоксе, пересылаются таблице дат
		popupComp.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (isVisible()){
					switch(e.getKeyCode()){
						case KeyEvent.VK_DOWN :
						case KeyEvent.VK_UP :
						case KeyEvent.VK_LEFT :
						case KeyEvent.VK_RIGHT :
						case KeyEvent.VK_PAGE_DOWN :
						case KeyEvent.VK_PAGE_UP :
							KeyEvent posted = new KeyEvent(dateTable, KeyEvent.KEY_PRESSED, 
		                               (long)0, e.getModifiers(), e.getKeyCode(), e.getKeyChar());
							e.consume();
							dateTable.dispatchEvent(posted);
					}
				}
			}
		});
	}

	/**
	 * Обвертка для содержимого адной ячейки таблицы 
	 */
	private static class TableCellValue {
		/** день в пределах соответствующего месяца*/
		private int day;
		/** значение day относится к выбранному месяцу (иначе к предыдущему или следующему) */
		private boolean activeMonth;
		
		public TableCellValue(int day, boolean activeMonth) {
			this.day = day;
			this.activeMonth = activeMonth;
		}

		/** день в пределах соответствующего месяца*/
		public int getDate() {return day;}
		/** значение day относится к выбранному месяцу (иначе к предыдущему или следующему) */
		public boolean isActiveMonth() {return activeMonth;}
	}

	/**
	 * Fixed 6x7 grid of days for the shown month, padded with the end of the previous month and
	 * the start of the next one.
	 */
	protected class DatesTableModel extends AbstractTableModel 
			implements TableModel {
		private static final long serialVersionUID = 1L;

		private String[] weekdayNames = (new DateFormatSymbols()).getShortWeekdays();
		/**
		 * Six weeks always suffice: at most 6 leading days plus 31 days is 37 of the 42 cells. The
		 * loop after the current month fills the rest with next-month days.
		 */
		private TableCellValue[][] cells = new TableCellValue[6][7];
		
		public DatesTableModel() {}
		
		public int getRowCount() {
			return 6;
		}
		
		public int getColumnCount() {
			return 7;
		}
         public String getColumnName(int colIdx) {
        	// getShortWeekdays returns eight entries with index 0 unused, so length - 7 is 1
        	// (Sunday). Column 0 is Sunday and column 6 is Saturday, which matches the DAY_OF_WEEK
        	// arithmetic in setNewMonth.
        	return weekdayNames[weekdayNames.length - 7 + colIdx];
        }
		public Object getValueAt(int rowIndex, int columnIndex) {
			return cells[rowIndex][columnIndex];
		}

        /**
         * Установить новый выбранный месяц
         * @param selectedMonth выбранная дата или null для текущей даты
         */
		public void setNewMonth(Calendar selectedMonth) {
			if(selectedMonth == null)
				selectedMonth = Calendar.getInstance(getTimeZone());
			Calendar firstDayOfMonth = (Calendar)selectedMonth.clone();
			firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
			int daysInMonth = selectedMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
			
			// прошлый месяц
			Calendar prevSelectedMonth = (Calendar)selectedMonth.clone();
			prevSelectedMonth.add(Calendar.MONTH, -1);
			int daysInPrevMonth = prevSelectedMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Columns start on Sunday, so DAY_OF_WEEK - 2 is the column just left of day 1. For a
			// month whose first day is a Wednesday (DAY_OF_WEEK 4), columns 2, 1 and 0 get 31, 30
			// and 29 of a 31-day previous month. A month starting on Sunday gives -1 here and no
			// leading cells.
			for(int col = firstDayOfMonth.get(Calendar.DAY_OF_WEEK) - 2; col >= 0; col--)
				cells[0][col] = new TableCellValue(daysInPrevMonth--, false);

			int row = 0;
			int col = firstDayOfMonth.get(Calendar.DAY_OF_WEEK) - 1;
			for (int day = 1; day <= daysInMonth; day++) {
				cells[row][col] = new TableCellValue(day, true);
				// The cell for the selected day is selected while the grid is rebuilt.
				if(day == selectedMonth.get(Calendar.DAY_OF_MONTH))
					selectCell(row, col);
				if(++col == 7){
					row++;
					col = 0;
				}
			}
			// next month
			int daysInNextMonth = 1;
			while(row < 6) {
				cells[row][col] = new TableCellValue(daysInNextMonth++, false);
				if(++col == 7){
					row++;
					col = 0;
				}
			}
			// All six rows change on every rebuild.
			fireTableChanged(
					new TableModelEvent(this, 0, 5, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE)
			);
		}
	}

	/**
	 * Рендерер для ячеек таблицы
	 */
	protected class DateRenderer implements TableCellRenderer{
		/**
		 * One label is reused for every cell, so foreground, border and background are reset on
		 * each call. Otherwise state from the previous cell would leak through.
		 */
		JLabel rendererLabel = new JLabel();

		public DateRenderer() {
		}
		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			rendererLabel.setForeground(UIManager.getColor("Label.foreground"));
			rendererLabel.setBorder(UIManager.getBorder("Label.border"));
			TableCellValue val = (TableCellValue) value;
			if(val != null){
				// Non-active cells are checked against the neighbouring month that matches their
				// row, as in onSelectionChangedInTable.
				boolean acceptedCell = isCellDateAccepted(val.getDate(), val.isActiveMonth() ? 0 : (row == 0 ? -1 : 1));
				rendererLabel.setText(val.getDate() != 0 ? String.valueOf(val.getDate()) : "");
				rendererLabel.setHorizontalAlignment(SwingConstants.CENTER);
				rendererLabel.setBackground(table.getBackground());

				if(isSelected){
					if(acceptedCell){
						rendererLabel.setForeground(table.getSelectionForeground());
						rendererLabel.setBackground(table.getSelectionBackground());
					} else{
						rendererLabel.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
					}
				}
				if(!acceptedCell){
					rendererLabel.setForeground(VColorUtilities.getColorOfRange(rendererLabel.getBackground(), rendererLabel.getForeground(), 0.25d));
				} else if(!val.isActiveMonth())
					rendererLabel.setForeground(Color.gray);
			}
			// JLabel paints no background unless opaque.
			rendererLabel.setOpaque(true);
			// Hover is applied last, so it overrides the selection background.
			if(row == hoverRow && column == hoverColumn) {
				rendererLabel.setBackground(hoverBackground);
			}
			return rendererLabel;
		}

	}
}
