// Stand-in for the DataBinderMapper that the data-binding compiler generates per app (no annotation processor runs here); the served library's DataBindingUtil needs it.
package android.databinding;

import android.view.View;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Finds the binding class of a layout by the compiler's naming rule: layout R.layout.some_name is
 * bound by com.belravel.nba.mobileapp.databinding.SomeNameBinding, whose static
 * bind(View, DataBindingComponent) makes the binding. The root view of such a layout carries the tag
 * "layout/some_name_0".
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    private static final String BINDING_PACKAGE = "com.belravel.nba.mobileapp.databinding";
    private static final String R_LAYOUT = "com.nhl.gc1314.buf.R$layout";
    /** BR ids the hand-written bindings use: 0 is every field, 1 the variable "item". */
    private static final String[] BR_KEYS = {"_all", "item"};

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        String layoutName;
        try {
            layoutName = view.getResources().getResourceEntryName(layoutId);
        } catch (RuntimeException e) {
            return null;
        }
        try {
            Class<?> binding = Class.forName(BINDING_PACKAGE + "." + bindingClassName(layoutName));
            Method bind = binding.getMethod("bind", View.class, DataBindingComponent.class);
            return (ViewDataBinding) bind.invoke(null, view, bindingComponent);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /** No layout of this app binds several root views (merge layouts). */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /** The layout id for a root tag "layout/NAME_0", or 0 when none. */
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/")) {
            return 0;
        }
        String name = tag.substring("layout/".length());
        int cut = name.lastIndexOf('_');
        if (cut > 0) {
            name = name.substring(0, cut);
        }
        try {
            return Class.forName(R_LAYOUT).getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public String convertBrIdToString(int id) {
        return id >= 0 && id < BR_KEYS.length ? BR_KEYS[id] : null;
    }

    /** some_name -> SomeNameBinding. */
    static String bindingClassName(String layoutName) {
        StringBuilder sb = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            sb.append(part.substring(0, 1).toUpperCase(Locale.US)).append(part.substring(1));
        }
        return sb.append("Binding").toString();
    }
}
