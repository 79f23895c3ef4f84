/*
 * Shows the end-of-game screen: buttons lead to the main menu, a replay or the next campaign
 * choice, and detailed statistics. In survival mode handleHighscore first fills the scoreboard
 * with eleven placeholder rows. Then, if the device is online, it encrypts and Base64-encodes the
 * player name, score, wave and map table name and submits them through HighscoreService. The
 * Handler passed along parses the server reply into rows, highlights the row matching the player's
 * own result and shows the rank. In campaign mode the scoreboard is hidden and a hint text may be
 * shown instead.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.melvono.games.nexusdefense.GameInfo;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.StatsManager;
import de.melvono.games.nexusdefense.highscore.HighscoreService;
import de.melvono.games.nexusdefense.util.Base64;
import de.melvono.games.nexusdefense.util.Network;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GameEndActivity extends BaseActivity {
	
	/**
	 * Views are bound once in onCreate; textRank and table are later updated from the highscore
	 * reply Handler, which can touch them because it runs on the main thread where it was created.
	 */
	private Button 		buttonMain;
	private Button 		buttonReplay;
	private Button 		buttonDetail;
	private TextView	textRank;
	private TextView	textHints;
	private TableLayout table;
	/**
	 * Holds the intent last started by the main-menu or detail button; it is only written and used
	 * inside those click handlers.
	 */
	private Intent 		nextIntent;
	/**
	 * Digit table for appendHex, indexed by a nibble value from 0 to 15.
	 */
	private static final String HEX = "0123456789ABCDEF";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics);         
        
        buttonMain 		= (Button) findViewById(R.id.statistics_main);
        buttonReplay	= (Button) findViewById(R.id.statistics_replay);
        buttonDetail 	= (Button) findViewById(R.id.statistics_detail);
        textRank 		= (TextView) findViewById(R.id.TextRank);
        textHints 		= (TextView) findViewById(R.id.TextHints);
        table = (TableLayout) findViewById(R.id.scoreboard);
        
        // The main-menu and detail buttons start their screen without finishing this one, so Back
        // returns here; the replay and continue handlers call finish().
        buttonMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextIntent = new Intent(GameEndActivity.this,MainMenu.class);
            	GameEndActivity.this.startActivity(nextIntent);
            	
			}
		});
        
        buttonReplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GameEndActivity.this,NexusDefense.class);
            	GameEndActivity.this.startActivity(i);
            	GameEndActivity.this.finish();
			}
		});
        
        buttonDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextIntent = new Intent(GameEndActivity.this,StatisticsActivity.class);
            	GameEndActivity.this.startActivity(nextIntent);
            	
			}
		});
        
        // After a win the replay listener is replaced, since setOnClickListener keeps only the
        // last listener: the button then opens campaign selection instead of restarting the game.
        if (GameInfo.lastGameWon){
        	buttonReplay.setText("Continue");
        	buttonReplay.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent i = new Intent(GameEndActivity.this,CampaignSelectionActivity.class);
                	GameEndActivity.this.startActivity(i);
                	GameEndActivity.this.finish();
    			}
    		});
        }        
        
        // Only survival mode talks to the highscore server; campaign mode just sets fixed texts.
        if (GameParams.getInstance().isSurvivalMode()){
        	handleHighscore();
        }else{
        	textRank.setText("No Highscores in campaign mode.");
        	
        	// A hint text is chosen from the last map name, only for a lost game at difficulty 0;
        	// otherwise textHints keeps the text it already has.
        	if (GameInfo.lastMapName.toLowerCase().equals("") && 
        		GameInfo.lastGameWon == false && 
        		GameParams.getInstance().getDifficulty() == 0 )
        	{        		
        		textHints.setText("\n\nHints for this map:\n\n- Build mazes with your towers, so that enemies must walk over the water area to slow them down.\n\n- Click on your base to increase health or upgrade your income.\n\n- Click on your towers to upgrade their strength/range and firerate.\n\n- Gattling towers are only good in the beginning, later waves require more fire power.");
        	}else if (GameInfo.lastMapName.toLowerCase().equals("") && 
            		GameInfo.lastGameWon == false && 
            		GameParams.getInstance().getDifficulty() == 0 )
            {        		
            		textHints.setText("\n\nHints for this map:\n\n- Make use of highground: It will increase tower damage rate by 30%.\n\n- Make use of water area or acid area: It will slow down or damage enemies.\n\n- Click on your base to increase health or upgrade your income.\n\n- Click on your towers to upgrade their strength/range and firerate.\n\n- Gattling towers are only good in the beginning, later waves require more fire power.");
            }
        	
        	// INVISIBLE rather than GONE hides the scoreboard but keeps its space in the layout.
        	table.setVisibility(TableLayout.INVISIBLE);
        }
    }
    
    /**
     * Adds one scoreboard row with three text columns: position and name, wave, and score.
     */
    private void appendRow(TableLayout table,int pos,String name,String created,String location,String wave,String score,boolean selected){
        TableRow row = new TableRow(this);
       
        // Odd positions get a faint green and even ones a light gray, so rows alternate; position
        // 3, for example, is odd and gets green at alpha 13. A selected row is then overwritten
        // with red.
        if (pos%2 == 1) row.setBackgroundColor(Color.argb(13, 139, 242, 0));
        else row.setBackgroundColor(Color.argb(51, 153, 153, 153));
        if (selected) row.setBackgroundColor(Color.RED);
      
        // Position + name
        TextView tvPos = new TextView(this);
        // Positions below 9 get a leading space to line up with two-digit ones: 5 yields a space
        // then "5. ", while 12 yields "12. " directly, and the name follows after one more space.
        tvPos.setText((pos<9?" ":"")+pos+". ");
        tvPos.append(" "+name);
        tvPos.setPadding(5, 3, 0, 3);
        tvPos.setTypeface(tvPos.getTypeface(), Typeface.BOLD);
        row.addView(tvPos, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
        
        TextView tvWave = new TextView(this);
        tvWave.setText(wave);
        tvWave.setTypeface(tvWave.getTypeface(), Typeface.BOLD);
        tvWave.setPadding(0, 3, 15, 3);
        tvWave.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        row.addView(tvWave, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
        
        TextView tvScore = new TextView(this);
        tvScore.setText(score);
        tvScore.setTypeface(tvScore.getTypeface(), Typeface.BOLD);
        tvScore.setPadding(0, 3, 15, 3);
        tvScore.setGravity(Gravity.RIGHT|Gravity.TOP);
        row.addView(tvScore, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
        
        table.addView(row, new TableLayout.LayoutParams());
        
        // Making the highlighted row focusable in touch mode lets requestFocus succeed there, so
        // the player's own entry takes focus inside the scroll view.
        if (selected)
        {
        	row.setFocusableInTouchMode(true);
        	row.requestFocus();
        	
        }
    }
    
    /**
     * Builds the name, three spaces and created, plus " - location" when location is non-empty,
     * then bolds the name and grays everything after the gap. Example: name "Bob", created "x1",
     * location "Ber" give "Bob   x1 - Ber"; nameLength is 6 and the gray span runs from 6 to
     * 6+2+3+3=14, the end of the text.
     */
    private void setNameDateLocationComments(TextView view, String name, String created, String location, String comments) 
    {
        int nameLength = name.length()+3;
        int createdLocationLength = created.length();
        StringBuffer nameDateComments = new StringBuffer(name);
        nameDateComments.append("   ");
        nameDateComments.append(created);
        if (location != null && location.length() > 0) 
        {
          nameDateComments.append(" - ");
          nameDateComments.append(location);
          createdLocationLength+=location.length()+3;
        }
        // BufferType.SPANNABLE makes getText return a Spannable, so the cast on the next line
        // holds.
        view.setText(nameDateComments.toString(), TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable) view.getText();
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.GRAY), nameLength, nameLength+createdLocationLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setPadding(0, 3, 0, 3);
        view.setGravity(Gravity.LEFT|Gravity.TOP);
      }
    
	/**
	 * Returns the last map name followed by a suffix picked by difficulty level (0, 1, 2, or the
	 * default for any other value); handleHighscore sends the result as the map argument of
	 * submitScore.
	 */
	private String getMapTableName()
	{
		String mapTableName = GameInfo.lastMapName;
		String difficulty = "";
		
		switch(GameParams.getInstance().getDifficulty()){
			case 0:
				difficulty = ""; break;
			case 1:
				difficulty = ""; break;
			case 2:
				difficulty = ""; break;
				
				default: difficulty = ""; break;
		}
		return mapTableName+difficulty;
	
	}

	// Pads the input with spaces to one 16 byte block and encrypts it
	private static byte[] encrypt(byte[] clear) throws Exception {
		// Input must be at most 16 bytes; a longer one throws ArrayIndexOutOfBoundsException in
		// the copy loop. Because the block is always exactly 16 bytes, AES with NoPadding accepts
		// it and doFinal returns 16 bytes.
		byte[] clearPadding = new byte[16];
		for (int i = 0; i < clearPadding.length; i++)
			clearPadding[i] = 32;
		for (int i = 0; i < clear.length; i++)
			clearPadding[i] = clear[i];
		SecretKeySpec skeySpec = new SecretKeySpec(new byte[]{}, "AES/CBC/NoPadding");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		IvParameterSpec ivSpec = new IvParameterSpec(new byte[]{});
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
		byte[] encrypted = cipher.doFinal(clearPadding);
		return encrypted;
	}
    
    /**
     * Hex-encodes the string's bytes in the platform default charset; fromHex turns the bytes back
     * into a string with the same default charset.
     */
    public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}
    
    public static String fromHex(String hex) {
		return new String(toByte(hex));
	}
	
    /**
     * Reads two hex digits per byte, and an odd trailing digit is ignored, so "4A2" yields the
     * single byte 0x4A. Values above 7F wrap through byteValue, so "FF" becomes -1. A non-hex pair
     * throws NumberFormatException.
     */
    public static byte[] toByte(String hexString) {
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
	}

	/**
	 * Null yields an empty string; otherwise each byte becomes two uppercase digits.
	 */
	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2*buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}
	private static void appendHex(StringBuffer sb, byte b) {
		// Masking with 0x0f after the shift drops the sign extension of negative bytes: -1 (0xFF)
		// gives "FF", and 0x3C gives "3C".
		sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	}
    
    /**
     * Adds amount blank rows numbered 1 to amount and scrolls to the top; they serve as a
     * placeholder board until a server reply replaces them.
     */
    private void fillTable(int amount)
    {
    	for (int i=0; i<amount; i++)
    	{
    		appendRow(table,i+1,"","","","","",false);
    	}
    	
    	ScrollView sv = (ScrollView) findViewById(R.id.ScrollView);
    	sv.fullScroll(ScrollView.FOCUS_UP);
    }
	
	private void handleHighscore(){
    	int score = GameInfo.lastScore;
    	
    	// The eleven blank rows stay visible while the request runs; the reply Handler clears them
    	// only when the response is long enough to parse.
    	fillTable(11);
    	
		// When offline, nothing is submitted and the rank text only gets a failure note.
		if (!Network.isOnline(getApplicationContext())){
			textRank.append(" Failed. (No network)");
		}else{
						
			String mapname = this.getMapTableName();
			int wave= GameInfo.lastWaveNumber;
			String sScore = "";
			String sWave  = "";
			
			String playerName = StatsManager.getInstance().getString(StatsManager.PLAYER_NAME);
			// Each value is padded to one block, encrypted and Base64-encoded before sending. If a
			// step throws, the exception is only printed, and values not yet converted are sent as
			// they were: still plain or still at their initial value.
			try{

				byte[] encrypted = GameEndActivity.encrypt(playerName.getBytes());
				playerName = Base64.encodeBytes(encrypted);	
				
				{
					String sScoreTemp = ""+score;
					byte[] encrScore = GameEndActivity.encrypt(sScoreTemp.getBytes());
					sScore = Base64.encodeBytes(encrScore);
					
					String sWaveTemp = ""+wave;
					byte[] encrWave = GameEndActivity.encrypt(sWaveTemp.getBytes());
					sWave = Base64.encodeBytes(encrWave);
				}
				{
					byte[] encryptedMapname = GameEndActivity.encrypt(mapname.getBytes());
					mapname = Base64.encodeBytes(encryptedMapname);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// The anonymous Handler binds to the Looper of the thread creating it, here the main
			// thread via onCreate, so handleMessage may update views. The reply text arrives in
			// the message's Bundle under "response".
			HighscoreService.getInstance().submitScore(mapname,playerName,sScore,""+sWave,new Handler(){
	  			public void handleMessage(Message rmsg){
	  				try{
	  					
    					String response = rmsg.getData().getString("response");
    					
			  			String currentRank = "0";
    					
    					// Reads the plain player name again, because the outer playerName was
    					// replaced by its encoded form and the matching below compares plain name,
    					// score and wave.
    					String playerName = StatsManager.getInstance().getString(StatsManager.PLAYER_NAME);
    					
    					int plScore = GameInfo.lastScore;
    					int plWave = GameInfo.lastWaveNumber;
    					
	  					// Replies shorter than four characters count as a failure; a longer one
	  					// replaces the placeholder rows.
	  					if (response.length() >= 4){
	  						
	  						table.removeAllViews();
	  						
	  						// Drops the reply's last character so that the final wave field ends
	  						// at the string's end.
	  						response = response.substring(0, response.length()-1);
	  						
	  						// entries: rank;player;score;wave separated by '|'
	  						boolean cont = true;
	  						int j = 0;
	  						String 	sRank = "";
	  						String	sPlayer = "";
	  						String	sScore = "";
	  						String	sWave = "";
	  						
	  						int pos = 0;
	  						
	  						// Each pass reads rank, player and score up to the next ';', then the
	  						// wave up to the next '|' or the end; cont stays true only if a '|'
	  						// was found. Example: "1;Ann;500;7|2;Bob;400;6" gives two rows, and
	  						// the second pass ends at the string's end. A missing ';' makes
	  						// indexOf return -1, so substring throws into the Throwable catch.
	  						while (cont == true)
	  						{						
	  							int nextPos = response.indexOf(';', pos);
	  							sRank 		= response.substring(pos,nextPos);
	  							pos+=sRank.length()+1;
	  							
	  							nextPos = response.indexOf(';', pos);
	  							sPlayer 	= response.substring(pos,nextPos);
	  							pos+=sPlayer.length()+1;
	  							
	  							nextPos = response.indexOf(';', pos);
	  							sScore 		= response.substring(pos, nextPos);
	  							pos+=sScore.length()+1;
	  							
	  							cont = false;
	  							for (nextPos = pos; nextPos<response.length(); ++nextPos)
	  							{
	  								if (response.charAt(nextPos) == '|'){
	  									cont = true;
	  									break;
	  								}
	  							}
	  							sWave 		= response.substring(pos, nextPos);
	  							pos+= sWave.length()+1;
	  							
	  							
	  							// highlight the player's own entry
	  							boolean bSelected = false;
	  							
	  							// An entry counts as the player's only if name, score and wave all
	  							// match the last game; with several matches, the last one sets
	  							// currentRank, and with none the rank shows as 0.
	  							if (sPlayer.equals(playerName) && 
	  								sScore.equals(""+plScore) &&
	  								sWave.equals(""+plWave))
	  							{
	  								currentRank = sRank;
	  								bSelected = true;
	  							}
	  	
	  							String date = "";
	  	
								
						        // parseInt on a non-numeric rank throws, which the catch below
						        // reports as an invalid response.
						        appendRow(table,Integer.parseInt(sRank),sPlayer,date,"",sWave,sScore,bSelected);
						        
	  							++j;
	  						}
	  						
	  						// empty trailing row
	  						appendRow(table, 0, "", "", "", "", "", false);
	  						
	  						//update rank text
	  						textRank.setText("Your rank: #"+Integer.parseInt(currentRank));
	  						
	  						
	  					}else{
	  						// The failure note is appended to textRank's current text rather than
	  						// replacing it.
	  						textRank.append(" Failed.");
	  					}
	  				} catch (Throwable e) {
	  					// Any exception or error while parsing replaces the rank text; rows
	  					// already appended stay in the table.
	  					textRank.setText("Error: Server response was invalid.");
					}
	  			}
    		});
		}
	}

	/**
	 * These lifecycle overrides only forward to BaseActivity.
	 */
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
	 * Returns the largest value, or 0 for null; an empty array throws
	 * ArrayIndexOutOfBoundsException at values[0].
	 */
	public static int max(int[] values){
		if (values != null){
			int max = values[0];
			for (int i = 1; i<values.length; i++)
				if (values[i]> max)
					max = values[i];
			
			return max;
		}else return 0;
	}
	
	/**
	 * Adds all values starting from values[0], or returns 0 for null; an empty array throws at
	 * values[0], and an int overflow wraps around.
	 */
	public static int sum(int[] values){
		if (values != null){
			int sum = values[0];
			for (int i= 1; i< values.length;i++)
				sum += values[i];
			
			return sum;
		}else return 0;
	}
}
