/*
 * Draws an animated line graph of per-stage game statistics from StatCollector onto a fixed 854 by
 * 480 design canvas that is scaled to the view's real size. setStats picks a category and
 * showGraph picks a series within it. Both end in setGraphData, which stores the array and
 * restarts the animation through redrawGraph. A Handler runnable then raises timedDraw every 50 ms
 * until it passes the last stage, and onDraw draws the axes and the first timedDraw segments of
 * the line. Series not flagged absolute are drawn as running totals against their sum, and
 * absolute ones as raw values against their maximum.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import de.melvono.games.nexusdefense.StatCollector;

public class StatisticsView extends View {
    private Paint paint = new TextPaint();
    /**
     * Pixel height of one y-axis tick; with bottomDist 360 and topDist 100, ticks land at 25, 50,
     * ... 250 above the baseline, which is ten ticks.
     */
    private int stepY = 25;
    /**
     * Category read by showGraph; only 0, 1 and 2 select any data.
     */
    private int stats = 1;

    private int graphData[];
    /**
     * True plots each value as it is against the maximum; false plots running totals against the
     * sum.
     */
    private boolean useAbsoluteValue;

    private int bottom = 480;
    /**
     * Baseline of the x axis in design pixels, 480 - 120 = 360.
     */
    private int bottomDist = bottom - 120;
    private int right = 854;
    /**
     * Length of the x axis, 854 - 104 = 750, divided among the stages to get stepX.
     */
    private int rightDist = right - 104;
    private int topDist = 100;
    /**
     * startX and stepX are recomputed in drawCoordinateSystem on every draw and read by
     * drawGraphData right after, so the line must be drawn after the axes.
     */
    private int startX;
    private int stepX;
/**
 * Used for time delayed animation, inc each frame until it passes the last stage
 */
    private int timedDraw;
	
	/**
	 * Created on the constructing thread, so the animation runnable runs on that thread's looper.
	 */
	private Handler handler = new Handler ();
	private Runnable updateTimeTask = new Runnable ()
	{
		@Override
		public void run ()
		{
		    // Stops rescheduling once timedDraw reaches one segment per stage; only redrawGraph
		    // starts the chain again.
		    if ( timedDraw <  StatCollector.getLastStage() + 1)
	    	{
			    timedDraw++;
			    postInvalidate();
                // Equivalent to a 50 ms delay measured on the uptime clock.
                handler.postAtTime(this,  SystemClock.uptimeMillis () + 50);
	    	}
		}
	};	
	
    public StatisticsView (Context context) {
        super(context);
        initialize(context);
        paint.setTypeface(Typeface.create("Verdana", Typeface.BOLD));
        paint.setAntiAlias(true);
    }

    public void setStats(int stats){
        this.stats = stats;
        timedDraw = 0;
        showGraph(0);
    }
    public void showGraph(int index){
        // A category or index outside the handled cases leaves the previous graph data in place.
        switch(stats){
            case 0:
                switch(index){
                    case 0:
                        setGraphData(StatCollector.getTowerBuilt(), false); break;
                    case 1:
                        setGraphData(StatCollector.getTowerSold(), false); break;
                    case 2:
                        setGraphData(StatCollector.getBasesConquered(), false); break;
                }
                break;
            case 1:
                switch(index){
                    case 0:
                        setGraphData(StatCollector.getIncome(), true); break;
                    case 1:
                        setGraphData(StatCollector.getHealth(), true); break;
                    case 2:
                        setGraphData(StatCollector.getMoney(), true); break;
                }
                break;
            case 2:
                switch(index){
                    case 0:
                        setGraphData(StatCollector.getUnitsLeaked(), false); break;
                    case 1:
                        setGraphData(StatCollector.getUnitsKilled(), false); break;
                }
                break;
        }
    }

    public StatisticsView (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context);
    }

    public StatisticsView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize(context);
    }

    private void initialize(Context context) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        // Maps the 854 by 480 design coordinates onto the actual view size, then lifts everything
        // by 30 design pixels.
        canvas.scale(this.getWidth()/854F, this.getHeight()/480F);
        canvas.translate(0, -30);
        drawCoordinateSystem(canvas);
        this.invalidate();
    }

    /*
        Sets the data to be shown in the graph
     */
    public void setGraphData(int[] data, boolean absolute){
        this.graphData = data;
        useAbsoluteValue = absolute;
        redrawGraph();
    }

    /*
        causes the data to be redrawn
     */
    public void redrawGraph(){
    	// Removing pending callbacks first keeps a single animation chain, so repeated calls
    	// restart the reveal instead of running it at double speed.
    	timedDraw = 0;
    	handler.removeCallbacks (this.updateTimeTask);
    	handler.postDelayed (updateTimeTask, 50);
    }

    public int[] getGraphData() {
        return graphData;
    }

    public void drawCoordinateSystem(Canvas canvas){

        //the highest value shown on the y axis
        int scale;
        // Running totals can climb as high as the sum, while raw values never exceed the maximum,
        // so each mode gets the matching top of the scale.
        if(!useAbsoluteValue){
            scale = sum(getGraphData());
        }else{
            scale = max(getGraphData());
        }

        //use at least 10 so that the y axis steps are never zero
        if(scale < 10) scale = 10;
        //bump values that are not a multiple of ten up by ten
        if(scale%10 != 0) scale += 10;

        paint.setColor(Color.WHITE);
        //find out where to set the numbers for the y axis of the graph
        paint.setTextSize(20);
        // Example: last stage 4 gives 5 steps of 750 / 5 = 150 pixels.
        int stepsX = StatCollector.getLastStage() + 1;
        stepX = rightDist/stepsX;
        // Leaves room left of the y axis for the widest label, which is the scale value itself.
        startX = (int) (30 + paint.measureText(""+scale));
        paint.setTextSize(24);
        paint.setStrokeWidth(6);

        //draw the axis
        canvas.drawLine(startX, topDist, startX, bottomDist, paint);
        canvas.drawLine(startX, bottomDist, startX + rightDist + 10, bottomDist, paint);
        //draw the label for the axis
        canvas.drawText("Stages", startX + rightDist - 30, bottomDist - 30, paint);
        canvas.drawText("Values", startX - 40, topDist - 30, paint);
        paint.setStrokeWidth(2);
        paint.setTextSize(20);
        for(int i = stepX, c=0; c<stepsX; c++){
            canvas.drawLine(startX + i, bottomDist - 10, startX + i, bottomDist + 10, paint);
            canvas.drawText(""+c, startX +i -5, bottomDist + 30, paint);
            i += stepX;
        }
        // draw the nums for the y axis and the helping lines
        paint.setStrokeWidth(2);
        // Labels grow by scale/10 per tick, so the tenth tick at 250 pixels reads the scale; for
        // example, scale 50 shows 5, 10, ... 50.
        for(int i = stepY, c=scale/10; bottomDist - i > topDist; c += scale/10){
            canvas.drawLine(startX - 10, bottomDist - i, startX + 10, bottomDist - i, paint);
            canvas.drawText(""+c, 10, bottomDist - i + 5, paint);

            i += stepY;
        }

        drawGraphData(canvas, getGraphData(), Color.RED, scale);
    }

    public void drawGraphData(Canvas canvas, int[] graphArray, int color, int scale) {
        if(graphArray == null) return;

        paint.setColor(color);


        // Converts each value into tick units, so a value of scale/10 sits exactly one stepY above
        // the baseline.
        double scaledArray[] = new double[31];
        for(int i = 0; i < scaledArray.length; i++)
            scaledArray[i] = (double) graphArray[i] / (scale / 10);
        int x1, x2, y1, y2;
        x2 = startX + 0*stepX;
        y2 = (int) (bottomDist - (scaledArray[0] * stepY));
        double currentVal = 0;
        if (!useAbsoluteValue)
        {
        	currentVal = scaledArray[0];
        }
        // Only timedDraw segments are drawn, which produces the reveal animation; the inner guard
        // stops at the 31 prepared entries.
        for (int i = 0; i < timedDraw; i++) {
            x1 = x2;
            y1 = y2;
            if(i+1 < scaledArray.length)
            {
	
	            x2 = startX + (i+1)*stepX;
	            // Example in running-total mode with data 2, 3, 5 and scale 10: the points land at
	            // 360 - 50 = 310, 360 - 125 = 235 and 360 - 250 = 110.
	            y2 = (int) (bottomDist - ((scaledArray[i+1] + currentVal) * stepY));
	            canvas.drawPoint(x1, y1, paint);
	            canvas.drawLine(x1, y1, x2, y2, paint);
	            if (!useAbsoluteValue)
	            {
	            	currentVal += scaledArray[i+1];
	            }
            }
        }
    }

    public static int sum(int[] t){
        int sum = 0;
        // A null array yields 0, which drawCoordinateSystem then raises to the minimum scale of
        // 10.
        if(t == null) return sum;
        sum = t[0];
        for(int i = 1; i<t.length; i++)
            sum+=t[i];
        return sum;
    }

    public static int max(int[] t){
        int max = 0;
        // A null array yields 0, which drawCoordinateSystem also raises to 10.
        if(t == null) return max;
        max = t[0];
        for(int i = 1; i<t.length; i++)
            if(t[i] > max)
                max = t[i];
        return max;
    }
}
