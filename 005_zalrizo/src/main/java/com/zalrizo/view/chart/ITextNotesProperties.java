/*
 * Groups the title and footnote settings of a chart's text notes.
 */
package com.zalrizo.view.chart;

public interface ITextNotesProperties {
  ITextNoteProperties   getTitleProperties();

  ITextNoteProperties   getFootnoteProperties();
}
