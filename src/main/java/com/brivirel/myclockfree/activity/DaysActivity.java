/*
 * Shows a checklist of days from DayRepository, preselected from the intent's selected-days extra,
 * and returns the checked days to the caller. A row tap flips that row's checkbox and records the
 * new state in the adapter. On back, saveSelectedDays gathers the selected positive keys into an
 * ArrayList extra and sets RESULT_OK. It runs before the superclass handles back, so the result is
 * already set when the activity finishes.
 */
package com.brivirel.myclockfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.DayListAdapter;
import com.brivirel.myclockfree.data.DayItem;
import com.brivirel.myclockfree.data.DayRepository;
import com.brivirel.myclockfree.view.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;

public class DaysActivity extends BaseActivity2 
{
	private ListView dayList;
	DayListAdapter adapter;
	private DayRepository repository;
	private NavigationBar navBar;
	
	/**
	 * Goes through the adapter's selection map and skips keys that are unselected or not above 0,
	 * so {0:true, 2:true, 3:false} gives [2]. The order follows the HashMap's key iteration, not
	 * the order on screen.
	 */
	private void saveSelectedDays() 
	{
		Intent result = new Intent();
		HashMap<Integer, Boolean> selectedMap = adapter.getSelections();
		ArrayList<Integer> selectedList = new ArrayList<Integer>(selectedMap.size());
		boolean selected;
		
		for (Integer key : selectedMap.keySet()) 
		{
			selected = selectedMap.get(key);
        	if (!selected || key <= 0)
        		continue;
        	
        	selectedList.add(key);
        }
		
        result.putIntegerArrayListExtra("intent_extra_selected_days", selectedList);
        setResult(RESULT_OK, result);
	}
	
	@Override
	public void onBackPressed() 
	{
		saveSelectedDays();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_days);
		
		Intent intent = getIntent();
		// May be null if the caller sent no extra. It goes straight to the adapter as the initial
		// selection.
		ArrayList<Integer> selectedDays = intent.getIntegerArrayListExtra("intent_extra_selected_days");
		
		// navbar
		navBar = (NavigationBar) findViewById(R.id.navBar);
		navBar.setIcon(R.drawable.bar_icon_repeat);
		navBar.setTitle(R.string.title_activity_days);
		
		dayList = (ListView) findViewById(R.id.dayList);
		
		repository = new DayRepository();
		adapter = new DayListAdapter(this, repository.getDays(), selectedDays);
		
		dayList.setAdapter(adapter);
		dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
			{
				DayItem day = adapter.getDay(pos);
			
				CheckBox selected = (CheckBox) view.findViewById(R.id.daySelected);
				selected.setChecked(!selected.isChecked());
				
				// Records the checkbox's new state under the day's value, narrowed to int.
				adapter.setSelected((int)day.getValue(), selected.isChecked());
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key builds the result here too, before the superclass handles the event. A
		// repeated setResult just replaces the pending result with the same data.
		if (keyCode == KeyEvent.KEYCODE_BACK)
    		saveSelectedDays();
		
		return super.onKeyDown(keyCode, event);
	}
}
