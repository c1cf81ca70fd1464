// Stand-in for androidx.viewbinding:viewbinding (the Android Gradle plugin's library, not served
// from Maven Central): the ViewBinding interface that generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
