package de.melvono.games.nexusdefense.highscore;

import android.net.Uri;
import android.os.Handler;

/**
 * Single shared instance. Every request runs on its own thread and returns at once; the answer
 * reaches the callback's Handler only when the response is non-empty, and a null callback is
 * allowed.
 */
public class HighscoreService {
	
	private final static HighscoreService	instance = new HighscoreService();
	
	

    /** The default service URL. */
    private static final String SERVICE_URL = "http://www.scoreserver.example/nexusdefense_1_1/";
    
    private static final String SHOW_BOARD_URL  = SERVICE_URL + "3.php?status1=";

    /** Submit score */
    private static final String SUBMIT_SCORE_URL  = SERVICE_URL + "1.php?status4=";
    
    /** Bundle key of the response. This value will be a String. */
    static final String KEY_RESPONSE = "response";
    
    /** Show a message. */
    private static final String SHOW_MESSAGE_URL = SERVICE_URL + "2.php";
    
    /** Show a full message. */
    private static final String SHOW_FULLMESSAGE_URL = SERVICE_URL + "4.php";
	
    public static HighscoreService getInstance(){
    	return instance;
    }
    
    /**
     *
     * @param tablename a unique identifier for the leaderboard
     * @param callback a callback handler
     */
    public void requestBoard(final String tablename, final Handler callback) {
        // The table name is appended unencoded, so it must already be URL-safe.
        final String url = SHOW_BOARD_URL + tablename;
        
        new AsyncHttpRequest(url, callback);
    }
    
    /**
     * Submits a user score.
     *
     * @param mapname the map the score was reached on
     * @param playerName the player name
     * @param score the score
     * @param wave the reached wave
     * @param callback a callback handler
     */
    public void submitScore(final String mapname, final String playerName, final String score, 
    		final String wave, final Handler callback) {
        // Each value is percent-encoded so a name like "A&B" becomes "A%26B" and cannot break the
        // query. Mapping: status4 map, status1 name, status2 score, status3 wave.
        final String url = SUBMIT_SCORE_URL + Uri.encode(mapname) + "&status1=" + Uri.encode(playerName) 
        					+ "&status2=" + Uri.encode(score) 
        					+ "&status3=" + Uri.encode(wave);
        
        new AsyncHttpRequest(url, callback);
    }
    
    /**
     * 
     * @param callback a callback handler
     */
    public void requestMessage(final Handler callback) {
    	new AsyncHttpRequest(SHOW_MESSAGE_URL,callback);
    }
    
    /**
     * 
     * @param callback a callback handler
     */
    public void requestFullMessage(final Handler callback) {
    	new AsyncHttpRequest(SHOW_FULLMESSAGE_URL,callback);
    }
    
    /** Statcounter update all the time*/
    public void updateStats(final Handler callback) {
    	
    	final String url = "http://c.statcounter.com/PROJECT_ID/0/SECURITY_CODE/1/";
    	
    	new AsyncHttpRequest(url, callback);
    }
}
