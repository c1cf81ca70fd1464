// Stand-in for AndroidX Data Binding's runtime (androidx.databinding:databinding-runtime, served only from Google's
// repository): the base of a layout's generated binding, which holds its root view and its variables.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Sets the layout variable with the given id; false when the layout has no such variable.
     */
    public abstract boolean setVariable(int variableId, Object value);

    public abstract void executePendingBindings();
}
