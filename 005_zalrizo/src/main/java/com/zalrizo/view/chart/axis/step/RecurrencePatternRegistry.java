package com.zalrizo.view.chart.axis.step;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.axis.step.editor.VDailyPatternEditor;
import com.zalrizo.view.chart.axis.step.editor.VEveryHourPatternEditor;
import com.zalrizo.view.chart.axis.step.editor.VEveryMinutePatternEditor;
import com.zalrizo.view.chart.axis.step.editor.VEverySecondPatternEditor;
import com.zalrizo.view.chart.axis.step.editor.VMonthlyPatternEditor;
import com.zalrizo.view.chart.axis.step.editor.VPercentPatternEditor;
import com.zalrizo.view.chart.axis.step.editor.VTickPatternEditor;
import com.zalrizo.view.chart.axis.step.editor.VWeeklyPatternEditor;
import com.zalrizo.view.chart.axis.step.editor.VYearlyPatternEditor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
RecurrencePatternRegistry manages the all registered RecurrencePattern.
This is a singleton class.
*/
public class RecurrencePatternRegistry {
  
  /**
   * Created by getInstance on its first call. The constructor registers all creators and editors
   * at that point.
   */
  private static RecurrencePatternRegistry instance = null;

  /**
   * Gets the only instance of this class.
   * @return RecurrencePatternRegistry
   */
  public static RecurrencePatternRegistry getInstance() {
    if (instance == null) {
      instance = new RecurrencePatternRegistry();
    }
    return instance;
  }

  private final Map creators = new HashMap();
  private final Map timeEditors = new HashMap();
  private final Map continuousEditors = new HashMap();
  private final Comparator editorComparator = new EditorsComparator();

  /**
   * Subclasses may override the two register methods. Those overrides run before the subclass's
   * own field initializers.
   */
  protected RecurrencePatternRegistry() {
    registerCreators();
    registerEditors();
  }

  /**
   * Registers all the creators.
   */
  protected void registerCreators() {
    registerCreator(new YearlyTheDayOfMonthPatternCreator());
    registerCreator(new YearlyTheNDaysetOfMonthPatternCreator());
    registerCreator(new MonthlyTheDayOfMonthPatternCreator());
    registerCreator(new MonthlyTheNDaysetOfMonthPatternCreator());
    registerCreator(new WeeklyEveryNWeekOnDaysetPatternCreator());
    registerCreator(new DailyEveryNDaysPatternCreator());
    registerCreator(new DailyEveryWeekdayPatternCreator());
    registerCreator(new EveryHourPatternCreator());
    registerCreator(new EveryMinutePatternCreator());
    registerCreator(new EverySecondPatternCreator());
    registerCreator(new TickPatternCreator());
    registerCreator(new PercentPatternCreator());
  }

  /**
   * Registers all the pattern editor components.
   */
  protected void registerEditors() {
    registerTimeEditor(new VYearlyPatternEditor());
    registerTimeEditor(new VMonthlyPatternEditor());
    registerTimeEditor(new VWeeklyPatternEditor());
    registerTimeEditor(new VDailyPatternEditor());
    registerTimeEditor(new VEveryHourPatternEditor());
    registerTimeEditor(new VEveryMinutePatternEditor());
    registerTimeEditor(new VEverySecondPatternEditor());
    registerContinuousEditor(new VPercentPatternEditor());
    registerContinuousEditor(new VTickPatternEditor());
  }

  /**
   * Gets all the time pattern editor components, sorted by weight.
   * @return IRecurrencePatternEditor[]
   */
  public IRecurrencePatternEditor[] getTimePatternEditors() {
    return sortedEditors(timeEditors);
  }
  
  /**
   * Gets all the continuous pattern editor components, sorted by weight.
   * @return IRecurrencePatternEditor[]
   */
  public IRecurrencePatternEditor[] getContinuousPatternEditors() {
    return sortedEditors(continuousEditors);
  }

  /**
    Gets the pattern editor of specified pattern.

    @param pattern The pattern to retrieve editor.

    @return The suite editor of the pattern, or <code>null</code>
            if <code>pattern</code> is <code>null</code>.

    @see IRecurrencePattern#getIdentifier()
  */

  public IRecurrencePatternEditor getEditor(IRecurrencePattern pattern) {
    IRecurrencePatternEditor editor = null;
    if (pattern != null) {
      // The pattern's identifier must name a registered creator. Otherwise get returns null and
      // this line throws NullPointerException.
      String patternEditorIdentifier = ((IRecurrencePatternCreator)creators
               .get(pattern.getIdentifier())).getPatternEditorIdentifier();
      // Time editors are searched first, so an identifier present in both maps resolves to the
      // time editor.
      editor = (IRecurrencePatternEditor)timeEditors.get(patternEditorIdentifier);
      if (editor == null) {
        editor = (IRecurrencePatternEditor)continuousEditors.get(patternEditorIdentifier);
      }
    }
    return editor;
  }

  /**
    Creates a pattern from the specified type.

    @param type The type of pattern to create.

    @return The created pattern. Or <code>null</code> if <code>type</code>
            was not registered yet.
  */

  public IRecurrencePattern createPattern(String type) {
    IRecurrencePatternCreator creator =
      (IRecurrencePatternCreator)creators.get(type);
    // Returns null for an unregistered type, including a null type, since HashMap accepts a null
    // key.
    return (creator == null) ? null : creator.createPattern();
  }

  /**
    Creates a pattern through the specified example pattern.

    @param example The created pattern will be identical to
                   the example one.

    @return The created pattern, or <code>null</code> if
            <code>example</code> is <code>null</code> or its
            pattern identifier is unregistered.

    @see IRecurrencePattern#getIdentifier
  */

  public IRecurrencePattern createPattern(IRecurrencePattern example) {
    IRecurrencePattern created =
      (example == null) ? null : createPattern(example.getIdentifier());
    if (created != null) {
      // Copies by writing the example into an empty document and parsing it back. The copy holds
      // only what toXMLData writes.
      XMLData data = example.toXMLData(createEmptyXMLData());
      created.parseXMLData(data);
    }
    return created;
  }

  private void registerCreator(IRecurrencePatternCreator creator) {
    // A second creator with the same identifier replaces the first.
    creators.put(creator.getPatternIdentifier(), creator);
  }

  private void registerTimeEditor(IRecurrencePatternEditor editor) {
    timeEditors.put(editor.getIdentifier(), editor);
  }
  
  private void registerContinuousEditor(IRecurrencePatternEditor editor) {
    continuousEditors.put(editor.getIdentifier(), editor);
  }

  private IRecurrencePatternEditor[] sortedEditors(Map map) {
    Collection col = map.values();
    // A new array is built on each call, so callers may reorder it without affecting the registry.
    IRecurrencePatternEditor[] editors = (IRecurrencePatternEditor[])
      col.toArray(new IRecurrencePatternEditor[col.size()]);
    // Arrays.sort is stable, but editors with equal weights keep HashMap iteration order, which is
    // unspecified.
    Arrays.sort(editors, editorComparator);
    return editors;
  }

  private static XMLData createEmptyXMLData() {
    // A new document is built for each call, so nothing carries over from one copy to the next.
    return XMLData.valueOf("<?xml version=\"1.0\"?>\n" + "<Pattern/>");
  }

  private static class EditorsComparator implements Comparator {

    public int compare(Object o1, Object o2) {
      int weight1 = ((IRecurrencePatternEditor)o1).getEditorWeight();
      int weight2 = ((IRecurrencePatternEditor)o2).getEditorWeight();
      // Compares rather than subtracts. Subtraction could overflow: Integer.MIN_VALUE - 1 wraps to
      // Integer.MAX_VALUE and would sort wrongly.
      return (weight1 == weight2) ? 0 : ((weight1 < weight2) ? -1 : 1);
    }
  }
}
