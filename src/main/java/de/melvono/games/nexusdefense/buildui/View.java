/*
 * Groups UI controls that share one interface rect, a visibility flag and a drawFixed setting.
 * Touches go first to visible foreground controls, then to visible background ones, stopping at
 * the first that consumes the event. update passes the current rect to every control, hidden or
 * not, before updating it, and draw runs in list order.
 */
package de.melvono.games.nexusdefense.buildui;

import android.graphics.Rect;

import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.TouchEvent;

import java.util.ArrayList;

public class View {
	/**
	 * Shared by all controls and replaced via setInterface, which turns null into an empty rect.
	 */
	Rect rectInterface;
	boolean visibility;
	float scaleF;
	
	ArrayList<Control> uiObjectList;
	
	public View(Rect rectInterface){
		visibility = true;
		// Controls copy this value when added, so calling setDrawFixed later does not change
		// controls that were already added.
		drawFixed = true;
		scaleF = GLConfig.getInstance().getScaleFactor();
		uiObjectList = new ArrayList<Control>();
		
		setInterface(rectInterface);
	}
	
	boolean drawFixed;
	
	public void add(Control uiControl){
		uiControl.drawFixed = drawFixed;
		uiObjectList.add(uiControl);
	}
	
	public boolean onTouchEvent(TouchEvent e){
		if(visibility){
			// foreground controls get the event first
			
			for(int i = 0; i < uiObjectList.size(); i++){
				if(uiObjectList.get(i).getVisibility() &&
				   uiObjectList.get(i).getForeground())
					if(uiObjectList.get(i).onTouchEvent(e))
						return true;
			}
			
			for(int i = 0; i < uiObjectList.size(); i++){
				if(uiObjectList.get(i).getVisibility() &&
				  !uiObjectList.get(i).getForeground())
					if(uiObjectList.get(i).onTouchEvent(e))
						return true;
			}
		}
		return false;
	}
	
	public void setInterface(Rect r){
		if(r == null){
			r = new Rect();
			r.left = 0; r.top = 0; r.right = 0; r.bottom = 0;
		}
		rectInterface = r;
	}
	
	public void setVisibility(boolean bVisibility){
		visibility = bVisibility;
	}
	
	public boolean getVisibility(){
		return visibility;
	}
	
	public void update(long elapsedTime){
		for(int i = 0; i < uiObjectList.size(); i++){
			// Pushes the rect on every frame, so a new rect given to setInterface reaches all
			// controls without re-adding them.
			uiObjectList.get(i).setInterface(rectInterface);
			uiObjectList.get(i).update(elapsedTime);
		}
	}
	
	public void draw(){
		if(visibility){
			// Order in which uicontrols are drawn is important for those overlapping,
			// later means a higher draw priority
			for(int i = 0; i < uiObjectList.size(); i++){
				uiObjectList.get(i).draw();
			}
		}
	}

	public void setDrawFixed(boolean bDrawFixed) {
		drawFixed = bDrawFixed;
	}
}
