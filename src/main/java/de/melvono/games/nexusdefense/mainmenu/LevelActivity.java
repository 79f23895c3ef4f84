/*
 * Level selection screen for a single map. onCreate reads the map id from the launching intent's
 * "map" extra, parses it with MapPreferenceParser, shows its thumbnail, name and description, and
 * wires up the start button. Pressing start stores the map's XML path in the GameParams singleton,
 * launches NexusDefense and finishes this screen.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.R;

import java.io.IOException;

public class LevelActivity extends Activity {

	
	private TextView levelTitle;
	private TextView levelDescription;
	private ImageView levelImage;
    
	/**
	 * Set in onCreate and again by updateMapInfo; the start listener reads it only when clicked.
	 */
	protected MapInfo mapInfo;
	
	
	public static final String UNDEFINED_STRING = "undefined.";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelselect);
		
		levelTitle = (TextView) findViewById(R.id.levelTitle);
		// The fixed title and description set here are placeholders; updateMapInfo at the end of
		// onCreate overwrites both with the parsed map's values.
		levelTitle.setText(R.string.level_afreshstart_title);
		levelDescription = (TextView) findViewById(R.id.levelDescription);
		levelDescription.setText(R.string.level_afreshstart_description);
		levelImage = (ImageView) findViewById(R.id.image);
		
		// getExtras() returns null when the intent carries no extras, so launching this screen
		// without a "map" extra throws here.
		mapInfo = MapPreferenceParser.parseMap(this, getIntent().getExtras().get("map").toString());
		try {
			
			// The thumbnail path is opened from the app's assets. On IOException the stack trace
			// is printed and the ImageView keeps whatever it already showed.
			levelImage.setImageBitmap(BitmapFactory.decodeStream(getAssets().open(mapInfo.getThumbnailPath())));
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		
		Button start = (Button) findViewById(R.id.buttonStart);
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mapInfo != null) {
					
					// The intent below carries no extras, so the chosen level travels only through
					// this GameParams setting, which is made before the game starts.
					GameParams.getInstance().setLevelPath(mapInfo.getXmlPath());
					
					Intent intent = new Intent(LevelActivity.this, NexusDefense.class);
					// FLAG_ACTIVITY_NO_HISTORY keeps the game off the back stack once the user
					// leaves it, and finish() removes this screen, so pressing back from the game
					// does not return here.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					
					LevelActivity.this.startActivity(intent);
					
					LevelActivity.this.finish();
				}
			}
		});
		
		updateMapInfo(mapInfo);
	}
	
	
	protected void updateMapInfo(MapInfo mapInfo) {
		this.mapInfo = mapInfo;
		
		// A null name or description falls back to UNDEFINED_STRING, but mapInfo itself is
		// dereferenced directly and must not be null.
		String title = mapInfo.getName();
		if (title == null)
			title = UNDEFINED_STRING;
		levelTitle.setText(title);
				
		String description = mapInfo.getDescription();
		if (description == null)
			description = UNDEFINED_STRING;
		levelDescription.setText(description);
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
	
}
