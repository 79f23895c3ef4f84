/*
 * Shows one campaign's maps as a grid of cells that are marked locked, open or completed with up
 * to three stars. onCreate reads the campaign directory from the "dir" intent extra, builds a
 * Campaign and hands its map list to CampaignMapAdapter. For each cell the adapter reads the
 * campaign's PersistentCampaignState: map 1 is always open, and any later map opens only once the
 * map before it has a completed state. Tapping an open cell parses the map's info, stores the
 * level path, the campaign directory and the map id in the GameParams singleton, starts
 * ChooseDifficultyActivity and finishes this screen.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.ReleaseInfo;

import java.util.ArrayList;

/**
 * Activity for map selection of the campaigns.
 */
public class MapSelectionActivity extends BaseActivity {

	private Campaign campaign;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mapselection);
		// The intent must carry extras with a String under "dir". If there are no extras,
		// getExtras() returns null and this line throws before any view is filled.
		String path = (String) getIntent().getExtras().get("dir");
		campaign = new Campaign(this, path);

		if (ReleaseInfo.LITE_VERSION) {
			TextView text = (TextView) findViewById(R.id.textLite);
			// Counts the maps flagged allowInLiteVersion. For example, 10 maps with 3 flagged give
			// "Only map 1 to 3".
			int from = 1, to = 0;
			for (Campaign.Map m : campaign.getMaps()) {
				if (m.allowInLiteVersion) to++;
			}
			text.setText("Only map " + from + " to " + to + " are playable in this Lite version.");
		}
		// Now add the grid
		GridView grid1 = (GridView) findViewById(R.id.grid1);
		// Grid cells follow the order of the list from getMaps(), and the adapter reads it by
		// position.
		grid1.setAdapter(new CampaignMapAdapter(campaign.getMaps()));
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
	 * Adapter for Campaigns.
	 */
	private class CampaignMapAdapter extends BaseAdapter {
		/**
		 * Indexed by grid position. getCount and getItem read it directly.
		 */
		private ArrayList<Campaign.Map> links;

		public CampaignMapAdapter(ArrayList<Campaign.Map> links) {
			this.links = links;
		}

		/**
		 * Inflates a cell only when no convertView is passed in, and fills it for its map either
		 * way. Any exception while filling leaves the cell partly set up.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.mapbox, null);
				}
				final Campaign.Map map = links.get(position);
				if (map != null) {
					TextView text = (TextView) convertView.findViewById(R.id.text);
					text.setText(String.valueOf(map.getId()));
					ImageView image = (ImageView) convertView.findViewById(R.id.image);
					ImageView star1 = (ImageView) convertView.findViewById(R.id.star1);
					ImageView star2 = (ImageView) convertView.findViewById(R.id.star2);
					ImageView star3 = (ImageView) convertView.findViewById(R.id.star3);
					// A recycled cell still shows its earlier map's stars and click listener.
					star1.setVisibility(View.INVISIBLE);
					star2.setVisibility(View.INVISIBLE);
					star3.setVisibility(View.INVISIBLE);
					convertView.setOnClickListener(null);
					
					// In the Lite build an unflagged map shows the full-version image. Its click
					// listener was cleared above, so tapping does nothing.
					if (!map.allowInLiteVersion && ReleaseInfo.LITE_VERSION) {
						image.setImageResource(R.drawable.map_fullversion);
					}
					else {
						PersistentCampaignState state = campaign.getState();
						int mapId = map.getId();
						// For map 1 this reads key "0". The mapId != 1 test below makes that value
						// irrelevant.
						int prevMapState = state.getCompletedState(mapId - 1);
						int mapState = state.getCompletedState(mapId);
						
						// just show the maps one after another
						if (mapId != 1 && prevMapState != PersistentCampaignState.COMPLETED_EASY
								&& prevMapState != PersistentCampaignState.COMPLETED_NORMAL
								&& prevMapState != PersistentCampaignState.COMPLETED_HARD) {
							// Example: map 3 whose map 2 state is UNCOMPLETED (0) gets the locked
							// image and no listener.
							image.setImageResource(R.drawable.map_unavailiable);
						}
						else {
							boolean available = true;

							if (available) {
								if (mapState == PersistentCampaignState.COMPLETED_EASY
										|| mapState == PersistentCampaignState.COMPLETED_NORMAL
										|| mapState == PersistentCampaignState.COMPLETED_HARD) {
									image.setImageResource(R.drawable.map_completed);
									// The number of visible stars equals the state value: easy 1,
									// normal 2, hard 3.
									if (mapState == PersistentCampaignState.COMPLETED_EASY) {
										star1.setVisibility(View.VISIBLE);
									}
									else if (mapState == PersistentCampaignState.COMPLETED_NORMAL) {
										star1.setVisibility(View.VISIBLE);
										star2.setVisibility(View.VISIBLE);
									}
									else if (mapState == PersistentCampaignState.COMPLETED_HARD) {
										star1.setVisibility(View.VISIBLE);
										star2.setVisibility(View.VISIBLE);
										star3.setVisibility(View.VISIBLE);
									}
								}
								else {
									image.setImageResource(R.drawable.map_availiable);
								}
							}

							if (available) {
								convertView.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// If parsing yields null, nothing is stored and the user
										// stays on this screen.
										MapInfo mapInfo = MapPreferenceParser.parseMap(MapSelectionActivity.this, map.getPath());
										if (mapInfo != null) {
											// All three GameParams values are set before the next
											// activity starts, so it runs with this map's level,
											// campaign and id.
											GameParams.getInstance().setLevelPath(mapInfo.getXmlPath());
											GameParams.getInstance().setCurrentCampaignPath(campaign.getDirectory());
											GameParams.getInstance().setCampaignMapId(map.getId());

											Intent i = new Intent(MapSelectionActivity.this, ChooseDifficultyActivity.class);
											startActivity(i);
											// Finishing removes this screen, so going back from
											// the difficulty screen does not return here.
											finish();
										}
									}
								});
							}
						}
					}
				}
			}
			catch (Exception e) {
			}
			return convertView;
		}

		public int getCount() {
			return links.size();
		}

		public Object getItem(int position) {
			return links.get(position);
		}

		/**
		 * Every item reports id 0 whatever its position.
		 */
		public long getItemId(int position) {
			return 0;
		}
	}
}
