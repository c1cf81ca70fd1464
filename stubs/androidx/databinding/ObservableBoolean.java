// Stand-in for AndroidX Data Binding's runtime (androidx.databinding:databinding-runtime, served only from Google's
// repository): an observable boolean.
package androidx.databinding;

public class ObservableBoolean extends ObservableField<Boolean> {
    public ObservableBoolean() {
        super(false);
    }

    public ObservableBoolean(boolean value) {
        super(value);
    }

    @Override
    public Boolean get() {
        return Boolean.TRUE.equals(super.get());
    }
}
