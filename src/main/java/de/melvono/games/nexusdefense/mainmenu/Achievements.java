/*
 * Shows achievements in a grid. onCreate loads the layout, builds an AchievementAdapter, fills it
 * through loadAchievements from the tutorial campaign's saved state and StatsManager, and only
 * then attaches it to the GridView. The values are read once during onCreate, and the resume,
 * pause, stop and destroy overrides only call their superclass, so the list is not refreshed while
 * the activity lives. The inner adapter holds the list and turns each entry into an achievementbox
 * view.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.StatsManager;

import java.util.ArrayList;

public class Achievements extends Activity {
	
	private BackgroundView bgView;
	private AchievementAdapter adapter;
	private GridView grid;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before findViewById, which otherwise finds none of these views.
        setContentView(R.layout.achievements);
        
        bgView = (BackgroundView) findViewById(R.id.bgView);
        this.getResources().getDisplayMetrics();
        
        grid = (GridView) findViewById(R.id.GridView01);
        // The adapter must exist before loadAchievements runs, since that method adds straight
        // into it.
        adapter = new AchievementAdapter();
        
        loadAchievements();
        // Attaching after loading lets the grid see the full list on its first query; add calls no
        // notifyDataSetChanged, so entries appended later would not be announced.
        grid.setAdapter(adapter);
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
    
    public void loadAchievements() {
    	// The tutorial counts as done when its completed map count equals its total map count; two
    	// zero counts also compare equal and show Completed.
    	PersistentCampaignState state_tutorial = new PersistentCampaignState(this, "1_tutorial");		
		adapter.add(AchievementFactory.createBooleanAchievement("Qualified", "Finish the tutorial", R.drawable.achievment_default, (state_tutorial.getCompletedMapCount() == state_tutorial.getMapCount())));
		adapter.add(AchievementFactory.createBooleanAchievement("Tower master", "Build all availiable towers in one game", R.drawable.achievment_default, StatsManager.getInstance().hasBuiltAllTowers()));
		adapter.add(AchievementFactory.createBooleanAchievement("Trap master", "Build all availiable traps in one game", R.drawable.achievment_default, StatsManager.getInstance().hasBuiltAllTraps()));
		// Math.min caps the shown progress at the goal. With 250 kills the three kill entries read
		// 100/100, 250/1000 and 250/10000.
		adapter.add(AchievementFactory.createProgressAchievement("Basic training", "Kill 100 enemies", R.drawable.achievment_default, Math.min(100, StatsManager.getInstance().get(StatsManager.ENEMIES_KILLED)), 100));
		adapter.add(AchievementFactory.createProgressAchievement("Basic training", "Kill 1000 enemies", R.drawable.achievment_default, Math.min(1000, StatsManager.getInstance().get(StatsManager.ENEMIES_KILLED)), 1000));
		adapter.add(AchievementFactory.createProgressAchievement("Basic training", "Kill 10000 enemies", R.drawable.achievment_default, Math.min(10000, StatsManager.getInstance().get(StatsManager.ENEMIES_KILLED)), 10000));
		// Games won are capped the same way, so 5 wins shows 3/3.
		adapter.add(AchievementFactory.createProgressAchievement("Basic training", "Win 3 games", R.drawable.achievment_default, Math.min(3, StatsManager.getInstance().get(StatsManager.GAMES_WON)), 3));
    }
    
    /**
     * Backs the grid with an in-memory list that is only ever appended to.
     */
    public class AchievementAdapter extends BaseAdapter {		
		
		private ArrayList<Achievement> achievements = new ArrayList<Achievement>();
		
		public AchievementAdapter() {
			
		}
		
		public int getCount() {
			return achievements.size();
		}
		
		public void add(Achievement achievement) {
			achievements.add(achievement);
		}
		
		public Object getItem(int position) {
			return achievements.get(position);
		}
		
		public long getItemId(int position) {
			// The position serves as the id, and since entries are only appended, each entry keeps
			// its id.
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new achievementbox is inflated only when no recycled view is offered; the null
				// parent inflates it without attaching it anywhere.
				convertView = getLayoutInflater().inflate(R.layout.achievementbox, null);
			}
			
			// recycled views must be filled with the current item as well
			TextView title = (TextView) convertView.findViewById(R.id.achievmentbox_title);
			title.setText(achievements.get(position).getTitle());
			
			TextView status = (TextView) convertView.findViewById(R.id.achievmentbox_status);
			status.setText(achievements.get(position).getStatusText());
			
			TextView text  = (TextView) convertView.findViewById(R.id.achievmentbox_text);
			text.setText(achievements.get(position).getText());
			
			ImageView image = (ImageView) convertView.findViewById(R.id.achievmentbox_image);
			image.setImageResource(achievements.get(position).getImageResourceId());
			return convertView;
		}
		
    }
}
