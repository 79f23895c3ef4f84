/*
 * Statistics detail screen where a category spinner (Structures, Resources, Enemies) drives an
 * item spinner and a StatisticsView. Choosing a category refills the item labels, resets the item
 * selection to 0 and calls setStats with the category position. Choosing an item calls showGraph
 * with its index in the current list.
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
public class StatisticsDetail extends BaseActivity {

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
		getResources().getDisplayMetrics();
     	
		// Starts with set 0, matching the category spinner's initial position.
		this.statisticsView.setStats(0);
		
		// Stays empty until the category listener fills it.
		this.adapterSpinnerItems = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		this.adapterSpinnerCategory = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		this.adapterSpinnerCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		this.spinnerCategory.setAdapter(this.adapterSpinnerCategory);
		// The insertion order fixes positions 0 to 2 used by the switch below.
		this.adapterSpinnerCategory.add("Structures");
		this.adapterSpinnerCategory.add("Resources");
		this.adapterSpinnerCategory.add("Enemies");
		this.spinnerCategory.setOnItemSelectedListener(selectListenerCategory);
		
		
		this.adapterSpinnerItems.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinnerItems.setAdapter(this.adapterSpinnerItems);
		this.spinnerItems.setOnItemSelectedListener(selectListenerItems);
	}

	/**
	 * Created during construction, before onCreate registers it.
	 */
	private AdapterView.OnItemSelectedListener selectListenerCategory = 
		new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(
			AdapterView parent, View v, int position, long id) {
			// Example: "Structures" (position 0) fills Tower built, Tower sold and Bases
			// conquered, and then calls setStats(0).
			switch(position) {
				case 0:
					StatisticsDetail.this.adapterSpinnerItems.clear();
					StatisticsDetail.this.adapterSpinnerItems.add("Tower built");
					StatisticsDetail.this.adapterSpinnerItems.add("Tower sold");
					StatisticsDetail.this.adapterSpinnerItems.add("Bases conquered");
					// Moving back to the first entry keeps the item index valid for the new,
					// possibly shorter, list.
					StatisticsDetail.this.spinnerItems.setSelection(0);
					break;
				case 1:
					StatisticsDetail.this.adapterSpinnerItems.clear();
					StatisticsDetail.this.adapterSpinnerItems.add("Income");
					StatisticsDetail.this.adapterSpinnerItems.add("Health");
					StatisticsDetail.this.adapterSpinnerItems.add("Money");
					StatisticsDetail.this.spinnerItems.setSelection(0);
					break;
				case 2:
					StatisticsDetail.this.adapterSpinnerItems.clear();
					StatisticsDetail.this.adapterSpinnerItems.add("Units leaked");
					StatisticsDetail.this.adapterSpinnerItems.add("Units killed");
					StatisticsDetail.this.spinnerItems.setSelection(0);
					break;
			}
			StatisticsDetail.this.statisticsView.setStats(position);
		}
		public void onNothingSelected(AdapterView parent) {
			
		}
	};
	private AdapterView.OnItemSelectedListener selectListenerItems = 
		new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(
			AdapterView parent, View v, int position, long id) {
			// The position refers to the labels of the category last loaded.
			StatisticsDetail.this.statisticsView.showGraph(position);
		}
		public void onNothingSelected(AdapterView parent) {

		}
	};
}
