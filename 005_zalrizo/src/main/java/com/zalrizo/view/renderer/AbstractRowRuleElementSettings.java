package com.zalrizo.view.renderer;

import java.awt.Color;

/**
 * Абстрактный класс, описывающий стиль отображения строки.
 * 
 */
public abstract class AbstractRowRuleElementSettings {
	
	/**
	 * Приоритет по умолчанию, равен NORMAL_PRIORITY
	 */
	public static final int DEFAULT_PRIORITY = 1;
	
	/**
	 * Низкий приоритет 
	 */
	public static final int LOW_PRIORITY = 0;
	
	/**
	 * Нормальный приоритет
	 */
	public static final int NORMAL_PRIORITY = 1;
	
	/**
	 * Высокий приоритет
	 */
	public static final int HIGH_PRIORITY = 2;
	
	/**
	 * Признак измения цвета шрифта
	 */
	private boolean applyForeground;
	/**
	 * Flag for applying the background colour; like every other field, it takes part in equals.
	 */
	private boolean applyBackground;

	/**
	 * Цвет фона
	 */	
	private Color background;
	
	/**
	 * Флаг прозрачности фона
	 */
	private boolean backgroundTransparent;

	/**
	 * Цвет текста
	 */
	private Color foreground;
	
	/**
	 * Приоритет
	 */
	private int priority;

	
	/**
	 * Конструктор. Инициализация класса.
	 * @param applyBackground признак применения цвета фона
	 * @param background цвет фона
	 * @param backgroundTransparent прозрачность фона
	 * @param applyForeground признак применения цвета текста
	 * @param foreground цвт текста
	 * @param priority приоритет
	 */		
	public AbstractRowRuleElementSettings(boolean applyBackground, Color background
			,boolean backgroundTransparent, boolean applyForeground, Color foreground, int priority) {
		
		this.applyBackground = applyBackground;
		this.background = background;
		this.backgroundTransparent = backgroundTransparent;
		this.applyForeground = applyForeground;
		this.foreground = foreground;
		
		// Priorities outside LOW_PRIORITY..HIGH_PRIORITY become DEFAULT_PRIORITY. For example, 5
		// or -1 is stored as 1.
		if (priority >= LOW_PRIORITY && priority <= HIGH_PRIORITY) {
			this.priority = priority;
		} else
			this.priority = DEFAULT_PRIORITY;
				
	}

	public boolean equals(Object obj) {

		boolean equal = false;
		
		if (obj instanceof AbstractRowRuleElementSettings) {
			
		    AbstractRowRuleElementSettings baseRowRuleElement = (AbstractRowRuleElementSettings) obj;
		    
			// Two settings are equal only when all six fields match; colours are compared with
			// null allowed.
			equal = applyForeground == baseRowRuleElement.applyForeground
					&& valuesEqual(background, baseRowRuleElement.background)
					&& backgroundTransparent == baseRowRuleElement.backgroundTransparent
					&& applyBackground == baseRowRuleElement.applyBackground
					&& valuesEqual(foreground, baseRowRuleElement.foreground)
					&& priority == baseRowRuleElement.priority;
		}

		return equal;
	}
	
	/**
	 * Ивзвращает признак применения цвета шрифта.
	 * @return признак применения цвета шрифта
	 */
	public boolean isApplyForeground() {
		return this.applyForeground;
	}
	
	/**
	 * Возвращает признак применения цвета фона.
	 * @return признак применения цвета фона
	 */
	public boolean isApplyBackground() {
		return this.applyBackground;
	}
	
	/**
	 * Возвращает цвет фона.
	 * @return цвет фона 
	 */
	public Color getBackground() {
	    return this.background;
	}
	
	/**
	 * Возвращает признак прозрачности фона.
	 * @return признак прозрачности фона
	 */
	public boolean isBackgroundTransparent() {
	    return this.backgroundTransparent;
	}
	
	/**
	 * Возвращает цвет шрифта.
	 * @return цвет шрифта
	 */
	public Color getForeground() {
	
		return foreground;
	}
	
	/**
	 * Возвращает приоритет.
	 * @return приоритет
	 */
	public int getPriority() {
		return priority;
	}
	
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("BaseRowRuleElement")
		  .append(" [applyForeground: ").append(applyForeground).append(", ")
		  .append("foreground: ").append(foreground).append(", ")
		  .append("applyBackground: ").append(applyBackground).append(", ")
		  .append("background: ").append(background).append(", ")
		  .append("backgroundTransparent: ").append(backgroundTransparent).append(", ")
		  .append("priority: ").append(priority).append("]");
		
		String result = sb.toString();
		
		return result;
	}

	private boolean valuesEqual(Object a, Object b) {
		// Two nulls are equal, and a null never equals a non-null value.
		return a == b || (a != null && a.equals(b));
	}
	
}
