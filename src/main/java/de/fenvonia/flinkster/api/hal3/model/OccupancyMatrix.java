/*
 * Holds a 9-by-48 grid of boolean flags anchored at a base date, from which it keeps the day of
 * year. The debug message labels the rows as days and the columns as slots. The constructor
 * injects the logger before its first log call, so the order of its steps matters.
 */
package de.fenvonia.flinkster.api.hal3.model;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.util.Calendar;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

public class OccupancyMatrix {
  @Inject
  @Named("api")
  Logger apiLog;
  private boolean[][] matrix;
  private int baseDay;
  private Calendar baseDate;

  public OccupancyMatrix() {
    this(DateUtils.now());
  }

  public OccupancyMatrix(Calendar date) {
    int max = 9;
    int slots = 48;
    // Every cell starts false.
    matrix = new boolean[max][slots];
    // Must come before apiLog.debug below. The apiLog field is only filled by injection, so
    // without this call the debug call would throw NullPointerException.
    FlinksterAPIApplication.inject(this);
    baseDate = date;
    baseDay = baseDate.get(Calendar.DAY_OF_YEAR);
    apiLog.debug("matrix base {} max days {} slots {}", baseDay, max, slots);
  }
}
