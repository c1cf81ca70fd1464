// Stand-in for me.everything:providers-core (not served): the rows a provider query returned.
package me.everything.providers.core;

import java.util.List;

public class Data<T> {
    private final List<T> list;

    public Data(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }
}
