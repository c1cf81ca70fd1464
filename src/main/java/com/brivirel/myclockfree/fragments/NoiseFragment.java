/*
 * Plays one chosen noise track, picked from a radio-style list, through SleepTimerService. The
 * service is bound in onAttach and unbound in onDetach, so the connection survives view
 * recreation. Until onServiceConnected fires, service is null and starting or stopping does
 * nothing. Selecting a row marks it in the adapter and starts playback, and every pause stops it.
 */
package com.brivirel.myclockfree.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.RingtoneRadioAdapter;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.service.SleepTimerService;

public class NoiseFragment extends BaseFragment {
    public SleepTimerService service;
    public Intent serviceIntent;
    public ServiceConnection serviceConnection;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        serviceIntent = new Intent(getActivity(), SleepTimerService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                setService(((SleepTimerService.LocalBinder) service).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                setService(null);
            }
        };

        // Tied to the attach lifecycle; onDetach holds the matching unbindService call.
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_noise, container, false);

        RingtoneRadioAdapter adapter = new RingtoneRadioAdapter(getActivity());
        ListView listView = (ListView) view.findViewById(R.id.lvNoise);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row in the adapter before reading the item, so the radio check moves
                // to the tapped row.
                adapter.selectPosition(position);

                Ringtone ringtone = adapter.getItem(position);
                onNoiseSelected(ringtone);
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        getActivity().unbindService(serviceConnection);
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Stopping before super.onPause ends playback whenever the fragment leaves the foreground;
        // the adapter's selected row is not cleared.
        stopNoise();
        super.onPause();
    }

    private void setService(SleepTimerService service) {
        this.service = service;
    }

    private void onNoiseSelected(Ringtone ringtone) {
        startNoise(ringtone);
    }

    public final void startNoise(Ringtone ringtone) {
        if (service != null) {
            service.play(ringtone, 3);
        }
    }

    public final void stopNoise() {
        if (service != null) {
            service.stop();
        }
    }
}
