// Stand-in for AndroidX Data Binding's runtime (androidx.databinding:databinding-runtime, served only from Google's
// repository): an observable int.
package androidx.databinding;

public class ObservableInt extends ObservableField<Integer> {
    public ObservableInt() {
        super(0);
    }

    public ObservableInt(int value) {
        super(value);
    }

    @Override
    public Integer get() {
        Integer value = super.get();
        return value == null ? 0 : value;
    }
}
