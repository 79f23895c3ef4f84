/*
 * Custom LinearLayout that inflates the highscorebox layout into itself when it is created, so
 * layout XML can place the whole box as one view.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.melvono.games.nexusdefense.R;

public class HighscoreView extends LinearLayout {

	public HighscoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.highscorebox, this);
	}

}
