/*
 * Stand-in for androidx.viewbinding (the view binding runtime, not served by the registries
 * here): the binding interface generated bindings implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
