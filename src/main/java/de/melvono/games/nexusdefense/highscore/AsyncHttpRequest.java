/*
 * Performs one HTTP request on its own thread and reports the body to an Android Handler. The
 * constructor starts the thread, so creating the object fires the request. run opens the
 * connection, reads the whole body as text and sends it to the handler as a message under
 * HighscoreService.KEY_RESPONSE.
 */
package de.melvono.games.nexusdefense.highscore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class AsyncHttpRequest extends Thread{

    private static final String ENCODING     = "UTF-8";
    /** The request URL. */
    private final String        mURL;
    
    /** The handler to notify when done. */
    private final Handler       mHandler;

    /**
     * Creates a new {@link AsyncHttpRequest} instance.
     *
     * @param url the URl to request
     */
    public AsyncHttpRequest(final String url, final Handler handler) {
        mURL = url;
        mHandler = handler;
        start();
    }

    @Override
    public void run() {
        final Bundle b = new Bundle();

        try {
            final URL url = new URL(mURL);
            final HttpURLConnection conn = (HttpURLConnection) url
            .openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.connect();

            b.putString(HighscoreService.KEY_RESPONSE, toString(conn.getInputStream()));

            conn.disconnect();
        } catch (final IOException e) {
            // An error occured; an empty response is not passed on to the handler.
            b.putString(HighscoreService.KEY_RESPONSE, "");
        }

        if (mHandler != null) {
            final Message msg = mHandler.obtainMessage();
            msg.setData(b);

            // Failures are stored as an empty string, so this length check also drops successful
            // requests whose body is empty, and the caller then gets no callback.
            final String response = msg.getData().getString(HighscoreService.KEY_RESPONSE);
            if (response.length() > 0)
                mHandler.sendMessage(msg);
        }
    }

    /**
     * Reads line by line as UTF-8 and appends '\n' after each line, so a non-empty body always
     * ends with a newline; a null stream yields an empty string.
     */
    private static String toString(final InputStream inputStream)
	    throws IOException {
	final StringBuilder outputBuilder = new StringBuilder();
	if (inputStream != null) {
	    final BufferedReader reader = new BufferedReader(
		    new InputStreamReader(inputStream, ENCODING));
	    String string;
	    while (null != (string = reader.readLine()))
		outputBuilder.append(string).append('\n');
	}
	return outputBuilder.toString();
    }
}
