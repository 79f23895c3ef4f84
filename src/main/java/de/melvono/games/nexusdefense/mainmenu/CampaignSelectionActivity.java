/*
 * Lists the campaigns found as asset subfolders of "campaigns", parsing each one's definition and
 * keeping those allowed in the current release and game mode. Each row shows the title,
 * description, thumbnail and completed-map count. Tapping a row either launches the tutorial map
 * directly or opens map selection for that campaign, and this screen finishes in both cases.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.ReleaseInfo;

import java.io.IOException;
import java.util.ArrayList;

public class CampaignSelectionActivity extends BaseActivity {

	private BackgroundView bgView;
	private TextView textSelect;
	public CampaignAdapter adapter;
	final public String SURVIVAL_SELECTTEXT = "Select Survival";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campaign);

		bgView = (BackgroundView) findViewById(R.id.BackgroundView);

		textSelect = (TextView) findViewById(R.id.campaignselect_title);
		
		// In survival mode the heading is replaced by a fixed text.
		if (GameParams.getInstance().isSurvivalMode())
			textSelect.setText(SURVIVAL_SELECTTEXT);

		try {
			ListView lv = (ListView) findViewById(R.id.campaign_list);
			ArrayList<Campaign> list = new ArrayList<Campaign>();
			// Each subfolder name becomes a campaign directory such as "campaigns/1_tutorial"; if
			// listing throws IOException, no adapter is set.
			String[] dirs = getAssets().list("campaigns");

			if (dirs != null)
				for (String s : dirs) {
					Campaign c = new Campaign(this, "campaigns/" + s);
					// Lite builds keep only campaigns that allow lite, and survival mode keeps
					// only campaigns that allow survival.
					if ((!ReleaseInfo.LITE_VERSION || c.allowInLiteVersion) 
							&& (!GameParams.getInstance().isSurvivalMode() || c.allowSurvivalMode)) {
						list.add(c);
					}
				}

			adapter = new CampaignAdapter(list);

			lv.setAdapter(adapter);
		} catch (IOException e) {
		}
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	private class CampaignAdapter extends BaseAdapter {
		ArrayList<Campaign> list;

		public CampaignAdapter(ArrayList<Campaign> objects) {
			this.list = objects;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Rows are inflated only when no convertView is passed in, and filled for their campaign
			// either way, so a recycled row shows and opens its new campaign.
			try {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.campaignrow, null);
				}
				Campaign camp = list.get(position);
				if (camp != null) {
					TextView title = (TextView) v.findViewById(R.id.title);
					TextView desc = (TextView) v.findViewById(R.id.desc);
					TextView state = (TextView) v
							.findViewById(R.id.completedText);
					ImageView thumbnail = (ImageView) v
							.findViewById(R.id.image);
					title.setText(camp.getTitle());
					desc.setText(camp.getDescription());
					int mapCount = camp.getMaps().size();
					// Shown as completed/total, e.g. "2/5".
					int completed = camp.getState().getCompletedMapCount();
					state.setText(completed + "/" + mapCount);
					thumbnail.setImageBitmap(camp.getImage());
					v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							TextView title = (TextView) v
									.findViewById(R.id.title);

							// Compares the title text shown in the tapped row.
							if (title.getText().equals("Tutorial")) {
								// The tutorial skips map selection: it sets the level, the
								// campaign and map id 1, then starts the game without keeping it
								// in the history.
								GameParams.getInstance().setLevelPath("campaigns/1_tutorial/maps/tutorial1.tmx");
								GameParams.getInstance().setCurrentCampaignPath(camp.getDirectory());
								GameParams.getInstance().setCampaignMapId(1);
								Intent i = new Intent(
										CampaignSelectionActivity.this,
										NexusDefense.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								startActivity(i);
								finish();
							} else {
								Intent i = new Intent(
										CampaignSelectionActivity.this,
										MapSelectionActivity.class);
								// The campaign directory is passed under the "dir" extra.
								i.putExtra("dir", camp.getDirectory());
								startActivity(i);
								finish();
							}
						}
					});
				}
			} catch (Exception e) {
			}

			return v;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the Campaign object, while getItemId uses the position.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
