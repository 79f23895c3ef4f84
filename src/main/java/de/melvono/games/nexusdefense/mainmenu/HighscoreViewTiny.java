/*
 * Custom LinearLayout that inflates the statisticsbox layout into itself; the two-argument
 * constructor is what lets layout XML create it.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.melvono.games.nexusdefense.R;

public class HighscoreViewTiny extends LinearLayout {

	public HighscoreViewTiny(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.statisticsbox, this);
	}

}
