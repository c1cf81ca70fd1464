/*
 * Opens the alarm editor on MainActivity for each non-null alarm the Rx stream emits. The
 * subscription is added to the activity's disposables.
 */
package com.brivirel.myclockfree.activity;

import android.os.Bundle;

import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.fragments.AlarmEditFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class AlarmObserver implements Observer<Alarm>
{
    public final MainActivity mainActivity;

    public AlarmObserver( MainActivity mainActivity )
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onSubscribe( Disposable d )
    {
        mainActivity.disposables.add( d );
    }

    @Override
    public void onNext( Alarm alarm )
    {
        // A null alarm opens nothing. Otherwise the id goes into the bundle under "alarm_id", the
        // same key MainActivity uses when it opens the editor for an intent-created alarm.
        if( alarm != null )
        {
            Bundle b = new Bundle();
            b.putLong( "alarm_id", alarm.getId() );

            // Passing null for ignoreResume means the editor is dropped while the activity is
            // paused.
            mainActivity.showFragmentWithStack( new AlarmEditFragment().withBundle( b ), null );
        }
    }

    @Override
    public void onError( Throwable e )
    {

    }

    @Override
    public void onComplete()
    {

    }
}
