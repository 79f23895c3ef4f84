/*
 * Statistics screen with two linked spinners over a StatisticsView. The category spinner offers
 * Structures, Resources and Enemies. Picking one refills the item spinner with that category's
 * labels, resets it to the first entry and loads the matching stats set with setStats. Picking an
 * item draws that graph with showGraph, using the item's index within the current list.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.melvono.games.nexusdefense.R;

/**
 * Shows the detail view of the statistics.
 */
public class StatisticsActivity extends BaseActivity {

	private ArrayAdapter adapterSpinnerItems;
	private ArrayAdapter adapterSpinnerCategory;
	private Intent nextIntent;
	private StatisticsView statisticsView;
	private Spinner spinnerItems;
	private Spinner spinnerCategory;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_detail);

		this.statisticsView = (StatisticsView)findViewById(R.id.statisticsView);
		this.spinnerItems = (Spinner)findViewById(R.id.SpinnerItems);
		this.spinnerCategory = (Spinner)findViewById(R.id.Spinner);
     	
		// Loads set 0 to match the category spinner's starting position 0.
		this.statisticsView.setStats(0);
		
		// The item adapter starts empty and is filled only by the category listener.
		this.adapterSpinnerItems = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		this.adapterSpinnerCategory = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		this.adapterSpinnerCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		this.spinnerCategory.setAdapter(this.adapterSpinnerCategory);
		// Positions 0, 1 and 2 here are the cases in selectListenerCategory.
		this.adapterSpinnerCategory.add("Structures");
		this.adapterSpinnerCategory.add("Resources");
		this.adapterSpinnerCategory.add("Enemies");
		this.spinnerCategory.setOnItemSelectedListener(selectListenerCategory);
		
		
		this.adapterSpinnerItems.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinnerItems.setAdapter(this.adapterSpinnerItems);
		this.spinnerItems.setOnItemSelectedListener(selectListenerItems);
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Field initializers run during construction, before onCreate, so this listener exists when it
	 * is registered.
	 */
	private AdapterView.OnItemSelectedListener selectListenerCategory = 
		new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(
			AdapterView parent, View v, int position, long id) {
			// Example: choosing "Resources" (position 1) fills Income, Health and Money and calls
			// setStats(1). Picking "Health" then calls showGraph(1).
			switch(position) {
				case 0:
					StatisticsActivity.this.adapterSpinnerItems.clear();
					StatisticsActivity.this.adapterSpinnerItems.add("Tower built");
					StatisticsActivity.this.adapterSpinnerItems.add("Tower sold");
					// Resetting to 0 keeps the item selection inside the newly filled list.
					StatisticsActivity.this.spinnerItems.setSelection(0);
					break;
				case 1:
					StatisticsActivity.this.adapterSpinnerItems.clear();
					StatisticsActivity.this.adapterSpinnerItems.add("Income");
					StatisticsActivity.this.adapterSpinnerItems.add("Health");
					StatisticsActivity.this.adapterSpinnerItems.add("Money");
					StatisticsActivity.this.spinnerItems.setSelection(0);
					break;
				case 2:
					StatisticsActivity.this.adapterSpinnerItems.clear();
					StatisticsActivity.this.adapterSpinnerItems.add("Units leaked");
					StatisticsActivity.this.adapterSpinnerItems.add("Units killed");
					StatisticsActivity.this.spinnerItems.setSelection(0);
					break;
			}
			// Called for every position, including ones outside the three cases, which leave the
			// item list unchanged.
			StatisticsActivity.this.statisticsView.setStats(position);
		}
		public void onNothingSelected(AdapterView parent) {
			
		}
	};
	private AdapterView.OnItemSelectedListener selectListenerItems = 
		new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(
			AdapterView parent, View v, int position, long id) {
			// The index's meaning depends on which category setStats last loaded.
			StatisticsActivity.this.statisticsView.showGraph(position);
		}
		public void onNothingSelected(AdapterView parent) {

		}
	};
}
