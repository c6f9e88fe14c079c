// Stand-in for the DataBindingComponent that the data-binding compiler generates per app (no annotation processor runs here); the served library refers to it.
package android.databinding;

/** Holds an app's binding adapters; this app declares none, so it has no members. */
public interface DataBindingComponent {
}
