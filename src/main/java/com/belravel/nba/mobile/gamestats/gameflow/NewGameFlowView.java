/*
 * Draws a game-flow chart: traversePaths turns the scoring Points into two paths, one for home
 * leads and one for away leads, and onDraw paints alternating section stripes, optional section
 * bars with labels, then those paths as outlines and fills. The paths, scale lines and lastX are
 * fields rebuilt on each traversePaths call, so onDraw shows whatever the last traversal produced.
 * mHeight, graphWidth, data, the colours and the flags come from BaseGameFlowView.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.FontService;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.gamestats.gameflow.data.ScaleLine;
import com.belravel.nba.mobile.gamestats.gameflow.data.Section;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class NewGameFlowView extends BaseGameFlowView {

    /**
     * Pixels held back: both baselines sit this far above the vertical centre, and the bottom
     * section bars are this tall.
     */
    public static final int OFFSET = 50;
    protected float     lastX           = 0;
    protected int       maxDiff = 0;
    protected ArrayList<ScaleLine>  scaleLines;


    public NewGameFlowView(Context context) {
        super(context, null, 0);
    }

    public NewGameFlowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public NewGameFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float getGraphBaseline() {
        return mHeight/2;
    }

    /**
     * Screen y grows downward, so the home baseline sits one pixel below the away one; with
     * mHeight 400 they are 151 and 149, leaving a 2 px gap between the two fills.
     */
    private float getHomeBaseline() {
        return mHeight/2+1-OFFSET;
    }

    private float getAwayBaseline() {
        return mHeight/2-1-OFFSET;
    }

    @Override
    protected void traversePaths() {

        pathHome.reset();
        pathAway.reset();

        pathHome.moveTo(0, getHomeBaseline());
        pathAway.moveTo(0, getAwayBaseline());

        // With no points, both paths stay at their baseline start points, so nothing visible is
        // drawn.
        if (data.size() > 0) {

            // The largest absolute score gap over all points sets the vertical scale; a
            // non-numeric score makes Integer.parseInt throw out of this method.
            maxDiff = 0;
            for (Point p: data) {
                int checkDiff= Math.abs(Integer.parseInt(p.home_score) - Integer.parseInt(p.away_score));
                if (checkDiff > maxDiff) {
                    maxDiff = checkDiff;
                }
            }

            // Integer division: mHeight 400 and maxDiff 18 give (200-50)/20 = 7 px per point of lead;
            // the +2 keeps the biggest lead inside the room above the raised away baseline.
            float scaleFactor = (mHeight/2-OFFSET)/(maxDiff+2);

            // Scale lines run from 2-maxDiff up to maxDiff+1 in steps of a third of maxDiff and
            // are labelled with the absolute lead; maxDiff 18 gives step 6 and values -16, -10,
            // -4, 2, 8, 14, while maxDiff 0 gives none.
            scaleLines = new ArrayList<>();
            // step of at least 1 so small leads don't stall the loop
            int step = Math.max(1, maxDiff /3);
            for (int i = maxDiff *-1+2 ; i < (maxDiff +2); i = i+step) {

                ScaleLine line = new ScaleLine(i*scaleFactor, Integer.toString(Math.abs(i)));
                scaleLines.add(line);

            }

            // Hands the same scale to the cursor so its markers line up with the plotted leads.
            if(cursorView != null && cursorView instanceof NewCursorView) {
                ((NewCursorView) cursorView).setScaleFactor(scaleFactor);
            }

            //for each point, add paths for team1 and team2
            for (Point p : data) {

                int homeScore = Integer.parseInt(p.home_score);
                int awayScore = Integer.parseInt(p.away_score);

                // p.x is taken as a fraction of the graph width.
                float x = (float) (graphWidth * p.x);
                float yh;
                float ya;
                int diff;
                // In the AFL app the sign is flipped so an away lead counts as positive.
                if(Config.isAFLApp()) {
                    diff=awayScore-homeScore;
                } else {
                    diff=homeScore - awayScore;
                }
                // Each path only moves off its own baseline: a positive diff pushes the home line
                // down and a negative one pushes the away line up, e.g. diff -3 at scale 7 puts ya
                // at 149-21 = 128 while yh stays at 151.
                yh = Math.max(getHomeBaseline(), getHomeBaseline()+diff*scaleFactor);
                ya = Math.min(getAwayBaseline(), getAwayBaseline()+diff*scaleFactor);

                pathHome.lineTo(x, yh);
                pathAway.lineTo(x, ya);

                lastX = x;
            }

            // Brings the home path back to its baseline at the last x and then to x 0 so it
            // encloses a shape for the fill; the away path ends on its baseline at the last x.
            pathHome.lineTo(lastX, getHomeBaseline());
            pathAway.lineTo(lastX, getAwayBaseline());
            pathHome.lineTo(0, getHomeBaseline());

        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn on top of the base view until data has loaded.
        if (!still_loading) {

            int color = ContextCompat.getColor(getContext(), R.color.team_primary);

            //draw the background for the scoring sections
            for (int i = 0; i < data.sections.size(); i++) {

                Section section = data.sections.get(i);

                ShapeDrawable d = new ShapeDrawable(new RectShape());
                // Even-indexed sections are transparent and odd ones take colorStripe, giving
                // alternating stripes; section start and end are fractions of graphWidth.
                d.getPaint().setColor((i % 2 == 0) ? 0x00000000 : colorStripe);

                int x1 = (int) (section.start * graphWidth);
                int x2 = (int) (section.end * graphWidth);

                d.setBounds(x1, 0, x2, mHeight);
                d.draw(canvas);

                // draw the bars below indicating the quarter section
                if (mShowBottomSectionMarkers) {
                    ShapeDrawable d1 = new ShapeDrawable(new RectShape());

                    // The bar covers the bottom OFFSET pixels of the section and ends up in the
                    // team colour taken from resources.
                    d1.setBounds(x1, mHeight - OFFSET, x2, mHeight);
                    d1.draw(canvas);

                    d1.getPaint().setColor(color);
                    d1.draw(canvas);
                }
            }

            // label the colored quarter bars
            Paint p = new Paint();
            if (mShowBottomSectionMarkers) {
                p.setColor(colorLabels);
                // 12 dp is converted to pixels for the screen density.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
                p.setTextSize(size);
                p.setTypeface(FontService.primaryBold());
                p.setStyle(Paint.Style.FILL);

                for (Section s : data.sections) {
                    // Each label is centred on its section's midpoint by subtracting half its
                    // measured width, with its baseline 15 px above the bottom edge.
                    float mid = (float) ((s.start + (s.end - s.start) / 2) * graphWidth);
                    canvas.drawText(s.label, mid - p.measureText(s.label) / 2, getHeight() - 15, p);
                }
            }

            // The same Paint is passed on and restyled for the paths.
            drawGameFlows(canvas, p);
        }
    }

    private void drawGameFlows(Canvas canvas, Paint p) {


        // Draw the flow indicator
        // outline
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        // Home takes colorClient when the client team is home and colorOther otherwise, with the
        // away path the reverse, so the client's side always uses colorClient.
        p.setColor(data.client_is_home ? colorClient : colorOther);
        canvas.drawPath(pathHome, p);
        p.setColor(data.client_is_home ? colorOther : colorClient);
        canvas.drawPath(pathAway, p);

        // fill in
        pathAway.setFillType(Path.FillType.WINDING);
        // The fills go over the outlines just drawn, with each path in the same colour as its
        // outline.
        pathHome.setFillType(Path.FillType.WINDING);

        p.setStyle(Paint.Style.FILL);

        p.setColor(data.client_is_home ? colorClient : colorOther);

        canvas.drawPath(pathHome, p);

        p.setColor(data.client_is_home ? colorOther : colorClient);
        canvas.drawPath(pathAway, p);
    }
}
