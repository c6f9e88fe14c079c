/*
 * Fills WebLocatorActivity's view fields by resource id from a source view and clears them again
 * on unbind. Each lookup throws if the id is not found, and the typed lookups also throw if the
 * view has another type, naming the field in the message; so a layout lacking one of these views
 * fails at bind time. unbind nulls the same nine fields and may run only once.
 */
package com.belravel.nba.mobile.locator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.locator.map.LocatorMapWebView;

public class WebLocatorActivity_ViewBinding<T extends WebLocatorActivity> implements Unbinder {
  /**
   * Becomes null after unbind; the check in unbind relies on that.
   */
  protected T target;

  /**
   * Assigns the activity's fields directly, which is why they are not private there.
   */
  @UiThread
  public WebLocatorActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.viewMap = Utils.findRequiredView(source, R.id.locator_activity_view_map, "field 'viewMap'");
    target.viewCategories = Utils.findRequiredView(source, R.id.locator_activity_view_categories, "field 'viewCategories'");
    target.viewSearch = Utils.findRequiredView(source, R.id.locator_activity_view_search, "field 'viewSearch'");
    target.listCategories = Utils.findRequiredViewAsType(source, R.id.locator_activity_list_categories, "field 'listCategories'", ListView.class);
    target.buttonCategorySection = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_categories_section, "field 'buttonCategorySection'", EditText.class);
    target.sectionOverlaySearch = Utils.findRequiredView(source, R.id.locator_activity_button_section_search, "field 'sectionOverlaySearch'");
    target.buttonSearchSection = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_search_section, "field 'buttonSearchSection'", EditText.class);
    target.inputSearchQuery = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_search_query, "field 'inputSearchQuery'", AutoCompleteTextView.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.locator_activity_map, "field 'map'", LocatorMapWebView.class);
  }

  /**
   * CallSuper requires any override to call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewMap = null;
    target.viewCategories = null;
    target.viewSearch = null;
    target.listCategories = null;
    target.buttonCategorySection = null;
    target.sectionOverlaySearch = null;
    target.buttonSearchSection = null;
    target.inputSearchQuery = null;
    target.map = null;

    // Clearing the reference marks the bindings as released.
    this.target = null;
  }
}
