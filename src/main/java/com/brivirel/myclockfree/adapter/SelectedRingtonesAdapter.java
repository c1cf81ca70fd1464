/*
 * Shows the user's selected music as reorderable rows with delete buttons, backed by
 * SelectedMusicDao. After each stored change, reloadItems reads the list back on an io thread. It
 * hands the list to setItems on the main thread, which replaces items, informs the weakly held
 * ItemsListener and redraws. moveItem swaps the two rows in memory first so the screen updates at
 * once, and it reloads only after the stored sort order has been swapped.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.SelectedMusicDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectedRingtonesAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Ringtone> items;
    /**
     * Held weakly so the adapter does not keep the listener alive; once the listener is collected,
     * notifications stop without error.
     */
    public WeakReference<ItemsListener> listener;

    public interface ItemsListener {
        void onItemsChanged(ArrayList<Ringtone> items);
    }

    public SelectedRingtonesAdapter(Context context, ArrayList<Ringtone> items) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // No listener can be set yet during construction, so these initial items reach only the
        // list view, not an ItemsListener.
        setItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Ringtone getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    public void reloadItems() {
        final SelectedMusicDao smDao = new SelectedMusicDao();

        // The DAO query runs on Schedulers.io and the result is delivered on the main thread,
        // where setItems can touch the adapter and its views.
        Observable.<ArrayList<Ringtone>>create(emitter -> loadSelectedItems(smDao, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Ringtone>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<Ringtone> ringtones) {
                        setItems(ringtones);
                    }

                    // Nothing is done on error, so a failed load leaves the current items in
                    // place.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void setListener(ItemsListener listener) {
        this.listener = new WeakReference<ItemsListener>(listener);
    }

    /**
     * Swaps the two entries rather than shifting the ones between them: with A, B, C, moveItem(0,
     * 2) gives C, B, A. Both positions must be valid indexes.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final Ringtone from = getItem(fromPosition);
        final Ringtone to = getItem(toPosition);

        items.set(fromPosition, to);
        items.set(toPosition, from);

        // The redraw happens before the stored order changes, so the row moves on screen without
        // waiting for the DAO.
        notifyDataSetChanged();

        Observable.<Boolean>create(emitter -> {
                    swapItemOrder(from, to, emitter);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Reloading replaces the in-memory order with what the DAO now holds. This
                        // runs only if swapItemOrder finished, because an exception thrown inside
                        // Observable.create goes to onError instead.
                        reloadItems();
                    }
                });
    }

    public void setItems(ArrayList<Ringtone> items) {
        this.items = items;

        if (listener != null && listener.get() != null) {
            listener.get().onItemsChanged(items);
        }

        notifyDataSetChanged();
    }

    public static void swapItemOrder(Ringtone from, Ringtone to, ObservableEmitter<Boolean> emitter) throws Exception {
        new SelectedMusicDao().swapSortOrder(from.id, to.id);

        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Emits the whole list once and then completes, so each reloadItems call leads to at most one
     * setItems.
     */
    public static void loadSelectedItems(SelectedMusicDao smDao, ObservableEmitter<ArrayList<Ringtone>> emitter)
            throws Exception {
        emitter.onNext(smDao.getSelectedMusicList());
        emitter.onComplete();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Ringtone ringtone = getItem(position);
        final SelectedRingtoneHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ringtone_selected, parent, false);

            holder = new SelectedRingtoneHolder();
            convertView.setTag(holder);

            holder.rowRoot = (LinearLayout)convertView.findViewById(R.id.ringtoneRoot);
            holder.title = (TextView)convertView.findViewById(R.id.ringtoneTitle);
            holder.deleteButton = (ImageButton)convertView.findViewById(R.id.btnDeleteSelectedTrack);
        } else {
            holder = (SelectedRingtoneHolder)convertView.getTag();
        }

        holder.title.setText(ringtone.name);

        // The listener is reassigned on every bind so a recycled row deletes the ringtone at its
        // current position, not the one it was first inflated for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedMusicDao smDao = new SelectedMusicDao();
                // The removal runs on the calling thread; only the following reload is moved off
                // it.
                smDao.removeSelectedMusic((int)getItemId(position));

                reloadItems();
            }
        });

        return convertView;
    }

    public static class SelectedRingtoneHolder {
        public LinearLayout rowRoot;
        public TextView title;
        public ImageButton deleteButton;
    }
}
