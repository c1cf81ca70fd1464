// Stand-in for AndroidX Data Binding's runtime (androidx.databinding:databinding-runtime, served only from Google's
// repository): a value holder that tells its bindings when it changes.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class ObservableField<T> {
    private T value;
    private final List<Runnable> callbacks = new ArrayList<>();

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    public void addOnChangedCallback(Runnable callback) {
        callbacks.add(callback);
    }
}
