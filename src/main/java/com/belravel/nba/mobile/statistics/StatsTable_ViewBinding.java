/*
 * Binds a StatsTable's two TableView fields from the given view at construction, failing if either
 * id is absent. On unbind it clears both fields and drops the target.
 */
package com.belravel.nba.mobile.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

import de.codecrafters.tableview.TableView;

public class StatsTable_ViewBinding<T extends StatsTable> implements Unbinder {
  protected T target;

  @UiThread
  public StatsTable_ViewBinding(T target, View source) {
    this.target = target;

    target.primaryTable = Utils.findRequiredViewAsType(source, R.id.primary_table, "field 'primaryTable'", TableView.class);
    target.dataTable = Utils.findRequiredViewAsType(source, R.id.data_table, "field 'dataTable'", TableView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.primaryTable = null;
    target.dataTable = null;

    this.target = null;
  }
}
