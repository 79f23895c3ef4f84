package de.melvono.games.nexusdefense.mainmenu;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.highscore.HighscoreService;
import de.melvono.games.nexusdefense.util.Network;

/**
 * Shows the online highscore board for one map and difficulty picked in two spinners. Every change
 * of either spinner, and every resume, rebuilds the table and sends a new request.
 */
public class HighscoreActivity extends BaseActivity {

	private ArrayAdapter adapterSpinnerDifficulty;	
	private ArrayAdapter adapterSpinnerMaps;
	private BackgroundView bgView;
	private HighscoreView highscoreView;
	private Spinner difficultySpinner;	
	private GridView grid;
	
			
	private TableRow rowConnection;
    private TextView viewConnection;    
    private TableLayout table;    
    private Spinner spinnerMaps; 
    
    /**
     * Zero-based spinner positions. They map to the adapter order filled in onCreate, so map 0 is
     * the first entry.
     */
    protected int lastMap = 0;
    /**
     * Incremented by every updateBoard call. A response is applied only if no newer request was
     * made after it.
     */
    protected int requestId = 0;
    
    /**
     * Spinners also report their initial selection once laid out, so opening the screen can start
     * several requests. The requestId check keeps only the last one.
     */
    private AdapterView.OnItemSelectedListener selectListenerMaps = new AdapterView.OnItemSelectedListener() {
    	public void onItemSelected(AdapterView parent, View v, int position, long id) {
    		lastMap = position;
    		updateBoard();
    	}
    	public void onNothingSelected(AdapterView arg0) {
    		
    	}
    };    
	
    protected int lastDifficulty = 0;
    private AdapterView.OnItemSelectedListener selectListenerDifficulty = new AdapterView.OnItemSelectedListener() {
    	public void onItemSelected(AdapterView parent, View v, int position, long id) {
    		lastDifficulty = position;
    		updateBoard();
    	}
    	public void onNothingSelected(AdapterView arg0) {
    		
    	}
    };    
    
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.highscore);                       
        bgView = (BackgroundView)findViewById(R.id.bgView);
        highscoreView = (HighscoreView)findViewById(R.id.highscoreView);
        getResources().getDisplayMetrics();
        table = (TableLayout) findViewById(R.id.scoreboard);
        
        spinnerMaps = (Spinner)findViewById(R.id.SpinnerMaps);
        difficultySpinner = (Spinner)findViewById(R.id.difficultySpinner);
        
        
        adapterSpinnerMaps = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        adapterSpinnerMaps.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMaps.setAdapter(adapterSpinnerMaps);        
        spinnerMaps.setOnItemSelectedListener(selectListenerMaps);
        
        adapterSpinnerDifficulty = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        adapterSpinnerDifficulty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        difficultySpinner.setAdapter(adapterSpinnerDifficulty);        
        difficultySpinner.setOnItemSelectedListener(selectListenerDifficulty);
        
        adapterSpinnerDifficulty.add("Easy");
        adapterSpinnerDifficulty.add("Normal");
        adapterSpinnerDifficulty.add("Hard");
        adapterSpinnerMaps.add("Desert Storm - Map 1");
        adapterSpinnerMaps.add("Desert Storm - Map 2");
        adapterSpinnerMaps.add("Desert Storm - Map 3");
        adapterSpinnerMaps.add("Desert Storm - Map 4");
        adapterSpinnerMaps.add("Desert Storm - Map 5");
        adapterSpinnerMaps.add("Desert Storm - Map 6");
        adapterSpinnerMaps.add("Desert Storm - Map 7");
        adapterSpinnerMaps.add("Desert Storm - Map 8");
        adapterSpinnerMaps.add("Desert Storm - Map 9");
        adapterSpinnerMaps.add("Desert Storm - Map 10");
        
	}
	
	
	/**
	 * Adds numbered empty rows (1 to amount) so the board keeps its shape when there is no data.
	 * Then scrolls back to the top.
	 */
	private void fillTable(int amount) {
		for(int i = 0; i < amount; i++) {
			appendRow(table, i + 1, "" , "", "", "", "", false);
		}
		
		ScrollView scrollView = (ScrollView)findViewById(R.id.ScrollView);
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
	
	/**
	 * The Handler is created here on the UI thread, so handleMessage runs on the UI thread and may
	 * touch the table.
	 */
	private void requestBoard(String tablename) {
		// For asynchron request with a callback function		
		if(!Network.isOnline(getApplicationContext())) {
			// viewConnection is always the label created by the updateBoard call that led here.
			viewConnection.setText("Requesting highscore data... failed. (No network)");
		} else {
			HighscoreService.getInstance().requestBoard(tablename, new Handler() {
				
				// Captured when this request is made; a later updateBoard makes this callback
				// stale.
				int lastRequestId = requestId;
				
				@Override
				public void handleMessage(Message msg) {
					
					// A stale response must not overwrite the board of the current selection.
					if(lastRequestId != requestId)
						return;
					
					table.removeAllViews();
			    	// Re-adds the status row of the current request as the first row, above the
			    	// data rows.
			    	table.addView(rowConnection, new TableLayout.LayoutParams());
					// The service must always put a non-null "response" string, or length() below
					// throws.
					String response = msg.getData().getString("response");
					
					// A one-character response means the board exists but holds no entries.
					if(response.length() == 1) {
						// Create 10 new rows
						fillTable(10);
						viewConnection.setText("Requesting highscore data... table is still empty.");
					} else {

						// Expected format is records "id;name;score;wave" joined by '|', then the
						// '\n' that the request appends. Any other reply, such as a proxy's error
						// page, is a failed request.
						if(response.length() >= 4 && response.matches("(?s)[^;]*;[^;]*;[^;]*;[^|]*(\\|[^;]*;[^;]*;[^;]*;[^|]*)*.")) {
							// Drops the '\n' that the request appends, so the last wave reads clean.
							response = response.substring(0, response.length() - 1);
							
							// There is still data to read
							boolean cont = true;
							int i = 0;
							int j = 0;
							// i always points at the start of the next unread field; j counts the
							// rows added.
							while(cont) {
								// Read id
								int nextSem = response.indexOf(';', i);
								String id      = response.substring(i, nextSem);
								i += id.length() + 1;
								// Read name
								nextSem = response.indexOf(';', i);
								String name    = response.substring(i, nextSem);
								i += name.length() + 1;
								// Read score
								nextSem = response.indexOf(';', i);
								String score   = response.substring(i, nextSem);
								i += score.length() + 1;
								
								// Check if we have this highscore line as last
								cont = false;
								// Stops at the next '|' or at the end of the string, so the wave
								// field is the rest of the current record.
								for(nextSem = i; nextSem < response.length(); nextSem++) {
									if(response.charAt(nextSem) == '|') {
										// Highscore line continues
										cont = true;
										break;
									}
								}
								
								// Read wave
								String wave    = response.substring(i, nextSem);
								i += wave.length() + 1;
								
								// Append the highscores to the table
								String time    = "";
								// Name, wave and score are shown. For "1;Bob;500;12|2;Al;300;9" the
								// rows read "1.  Bob  12  500" and "2.  Al  9  300".
								appendRow(table, j + 1, name , time, "", wave, score, true);
								j++;
							}
							
							// Update view, scroll to top
							ScrollView scrollView = (ScrollView)findViewById(R.id.ScrollView);
							scrollView.fullScroll(ScrollView.FOCUS_UP);
							viewConnection.setText("");
						} else {
							// Responses of 2 or 3 characters cannot hold a record and, like any
							// other reply without records, are treated as a failed request.
							fillTable(10);
							viewConnection.setText("Requesting highscore data... failed. (Check internet connection)");
						}
					}
				}
			});
		}
	}
	
	/**
	 * Starts a new request. The status row and label are rebuilt each time, so older callbacks
	 * hold views that are no longer shown.
	 */
	private void updateBoard() {
		
		requestId++;
		
		// Add a connection view
		rowConnection = new TableRow(this);
        viewConnection  = new TextView(this);

        rowConnection.setBackgroundColor(Color.argb(51, 153, 153, 153));
		viewConnection.setText("Requesting highscore data... ");
		viewConnection.setTextSize(18.0f);		
	    viewConnection.setPadding(5, 3, 0, 3);		
		rowConnection.addView(viewConnection, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    
	    // Remove all rows
	    table.removeAllViews();
    	// Add the connection View again
    	table.addView(rowConnection, new TableLayout.LayoutParams());
		
		// Positions 0 to 2 select "e", "n" or "h"; any other value keeps "e". Map position 2 on
		// Hard requests table "nd_c1_3h".
		String diff = "e";
		switch(lastDifficulty)
		{
		case 0: /*easy*/   
			diff = "e";
			break;
		case 1: /*normal*/ 
			diff = "n"; 
			break;
		case 2: /*hard*/   
			diff = "h"; 
			break;
		}				
				
        // Request the highscore of the spinners
		requestBoard("nd_c1_" + String.valueOf(lastMap + 1) + diff);

	}
	
	/**
	 * Appends one board row with three columns: position and name, wave, and score. The
	 * created and location values are not displayed.
	 */
	private void appendRow(TableLayout table, int pos, String name, String created, String location, String wave, String score, boolean selected) {
		
		// Add a new row
        TableRow tr = new TableRow(this);
        
        // Odd positions get a faint green tint (alpha 13 of 255) and even positions a grey (alpha
        // 51), so neighbouring rows stand apart.
        if(pos % 2 == 1)
        	tr.setBackgroundColor(Color.argb(13, 139, 242, 0));
        else
        	tr.setBackgroundColor(Color.argb(51, 153, 153, 153));
        
        // pos column
        TextView tv0  = new TextView(this);
        tv0.setText(String.valueOf(pos) + ". ");
        // name column
        tv0.append(" " + name);
        tv0.setPadding(5, 3, 0, 3);
        tv0.setTypeface(tv0.getTypeface(), Typeface.BOLD);
        tr.addView(tv0, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        // wave column
        TextView tv1  = new TextView(this);
        tv1.setText(wave);
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setPadding(0, 3, 15, 3);
        // top, centered horizontally
        tv1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        tr.addView(tv1, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // score column
        TextView tv2  = new TextView(this);
        tv2.setText(score);
        tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
        tv2.setPadding(0, 3, 15, 3);
        // top, right aligned
        tv2.setGravity(Gravity.RIGHT|Gravity.TOP);
        
        
        tr.addView(tv2, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Add the TableRow to the TableLayout
        table.addView(tr, new TableLayout.LayoutParams());
        
        // Need to call focus first with touch mode, else we cant use requestFocus
        if (selected) {
            tr.setFocusableInTouchMode(true);
            tr.requestFocus();
        }
	}
		
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Fetches the board again on every return to this screen.
		updateBoard();
		super.onResume();
	}
}
