/*
 * Draws the game-flow chart from data, mHeight and graphWidth, which it inherits. traversePaths
 * turns each point's fractional x, home value h and away value a into two step-shaped paths, with
 * y flipped so that 1 is the top edge. Once loading has finished, onDraw draws a rectangle per
 * section, horizontal scale lines across the plot width with their labels just to the right of it,
 * and then the home and away paths in colours chosen by client_is_home.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;

import com.belravel.common.android.util.FontService;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.gamestats.gameflow.data.ScaleLine;
import com.belravel.nba.mobile.gamestats.gameflow.data.Section;

public class GameFlowView extends BaseGameFlowView {

    public GameFlowView(Context context) {
        this(context, null);
    }

    public GameFlowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GameFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both paths start at the bottom-left corner.
     */
    @Override
    protected void traversePaths() {

        // start of graph
        pathHome.moveTo(0, mHeight);
        pathAway.moveTo(0, mHeight);

        // data
        if (data.size() > 0) {

            float prev_yh = mHeight;
            float prev_ya = mHeight;

            // A point at x=0.5 on a 400-pixel graph lands at pixel 200. With mHeight 200, h=0.25
            // gives y=150, and h=1.2 gives -40, which is clamped to 0.
            for (Point p : data) {
                float x = (float) (graphWidth * p.x);
                float yh = (float) Math.max(0.0, mHeight * (1 - p.h));
                float ya = (float) Math.max(0.0, mHeight * (1 - p.a));

                // Home path
                pathHome.lineTo(x, prev_yh);
                pathHome.moveTo(x, prev_yh);
                pathHome.lineTo(x, yh);
                pathHome.moveTo(x, yh);

                // Away path
                pathAway.lineTo(x, prev_ya);
                pathAway.moveTo(x, prev_ya);
                pathAway.lineTo(x, ya);
                pathAway.moveTo(x, ya);

                prev_yh = yh;
                prev_ya = ya;
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!still_loading){
        	
        	//Draw a rectangle for each section of the graph
        	for(int i = 0; i < data.sections.size(); i++){
        		Section section = data.sections.get(i);
        		
        		ShapeDrawable d = new ShapeDrawable(new RectShape());
        		
        		//The sections themselves are transparent
        		d.getPaint().setColor(0);
        		
        		// Section bounds are fractions of the graph width; start 0.25 on a 400-pixel graph
        		// gives x1=100.
        		int x1 = (int) (section.start * graphWidth);
        		int x2 = (int) (section.end * graphWidth);
        		
        		//Fill out the bounds of the section in the data
        		d.setBounds(x1, 0, x2, mHeight);
        		d.draw(canvas);
        	}
        	
        	
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1);
            p.setColor(colorScales);
            // scale lines
            for (ScaleLine s : data.scaleLines) {
                // Uses the same flip as the data, so a scale line at 0.5 sits at mid-height.
                float y = mHeight * (1 - s.y);
                canvas.drawLine(0, y, graphWidth, y, p);
            }


            p.setColor(colorLabels);
            p.setTextSize(20);
            p.setTypeface(FontService.primaryBold());
            p.setStyle(Paint.Style.FILL);

            //The number labels on the side of the graph
            for (ScaleLine s : data.scaleLines) {
                // The extra 6 pixels lower the text baseline near the line, and graphWidth + 3
                // places the label just past the right end of the plot.
                float y = mHeight * (1 - s.y) + 6;
                canvas.drawText(s.label, graphWidth + 3, y, p);
            }

         // draw line
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(3);
            
            //Determine what color to draw the home and away team lines
            p.setColor(data.client_is_home ? colorClient : colorOther);
            canvas.drawPath(pathHome, p);
            
            p.setColor(data.client_is_home ? colorOther : colorClient);
            canvas.drawPath(pathAway, p);
				
        	
        }
    }
}
