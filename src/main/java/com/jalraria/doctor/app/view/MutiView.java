/*
 * Draws a six-axis radar chart: a hexagonal grid of five rings with arrowed axes, a label near
 * each axis tip, and a half-transparent polygon whose vertices sit at each axis's score times the
 * ring spacing. setBean turns the bean's string fields into six scores using the threshold tables
 * below. It also picks the polygon colour from a nine-step green-yellow-red gradient by the
 * average score. Positions derive from centerX and centerY, so a measure pass must come before
 * drawing. One shared Paint is reset by each drawing step, so the grid, labels, polygon order in
 * onDraw decides each layer's look. Until setBean is called all scores are 0 and the polygon
 * collapses to the centre.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.YazhouBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MutiView  extends View {
    /**
     * Fixed pixel y of each axis tip and the side inset of the outer labels; it does not scale
     * with the view size.
     */
    private int sideLength = 60;
    private int lineColor= Color.parseColor("#FF7B7C7C");
    private int textColor=Color.parseColor("#333333");
    private int highlightColor=Color.parseColor("#FF0406FE");
    private int fillColor=Color.parseColor("#8066ff00");
    private float strokeWidth = 3;
    private Paint paint;
    private String[] labels={"探诊出血阳性位点百分比=","探诊深度>=5mm","牙齿丧失","骨丧失/年龄=","全身状况/遗传","环境"};
    private String bopText="0%";
    private int centerX,centerY;
    /**
     * Pixel spacing between grid rings: ring j+1 sits at radius*(j+1), so the fifth ring is 300 px
     * out and a score of 5 reaches it.
     */
    private int radius=60;
    private String ageText="0.0";
    private  YazhouBean bean;
    /**
     * One score per axis in label order, clockwise from the top; setBean keeps scores[0..4] within
     * 1..5, while scores[5] is envir+1.
     */
    double[] scores=new double[6];
    private ArrayList<GradientStop> gradientStops;
    private ArrayList<RgbColor> gradientColors;


    public MutiView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MutiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas, paint, 6);
        drawLabels(canvas);
        drawScorePolygon(canvas);

        // Runs after all three layers are painted, so the listener gets the finished chart on each
        // draw pass.
        if(drawListener!=null){
            drawListener.onViewDrawn(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept in fields because the draw methods and getSwordPoints read them; they stay 0 until
        // the first measure pass.
        centerX = getMeasuredWidth() / 2;
        centerY =getMeasuredHeight() / 2;
    }
    private void initPaint() {
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    /**
     * After reset the paint style is FILL, so the path is filled with fillColor. Vertices go
     * clockwise from the top, one per axis, at distance radius*score; with radius 60 a score of 3
     * puts the top vertex 180 px above the centre.
     */
    private void drawScorePolygon(Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1);
        }
        paint.setColor(fillColor);
        Path path = new Path();
        path.moveTo(centerX,(float) (centerY-radius*scores[0]));

        path.lineTo((float) (centerX+radius*scores[1]*cosDeg(30)), (float) (centerY-radius*scores[1]*sinDeg(30)));

        path.lineTo((float) (centerX+radius*scores[2]*cosDeg(30)), (float) (centerY+radius*scores[2]*sinDeg(30)));

        path.lineTo(centerX, (float) (centerY+radius*scores[3]));

        path.lineTo((float) (centerX-radius*scores[4]*cosDeg(30)), (float) (centerY+radius*scores[4]*sinDeg(30)));

        path.lineTo((float) (centerX-radius*scores[5]*cosDeg(30)), (float) (centerY-radius*scores[5]*sinDeg(30)));
        path.close();
        canvas.drawPath(path,paint);
    }

    /**
     * Draws one axis and one edge of every ring, then rotates and repeats so six passes cover all
     * directions. The parameter is the same Paint object as the field, so resetting it here also
     * changes what drawLabels and drawScorePolygon start from.
     */
    private void drawGrid(Canvas canvas, Paint paint, int count) {
        canvas.save();
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }


        // Net rotation per pass: 0, then +60 kept, then for i>1 a turn of -60*i undone after
        // drawing, giving 0, 60, -60, -120, -180 and 120 degrees (positive is clockwise), each
        // axis once.
        for(int i=0;i<=5;i++){
            if(i==1){
                canvas.rotate(60*i,centerX,centerY);
            }else if(i>0){
                canvas.rotate(-60*i,centerX,centerY);
            }

            paint.setColor(lineColor);
            Path path = new Path();
            // Axis from the centre up to the fixed tip y=sideLength, plus two dp_13 arms back down
            // from the tip to form an arrowhead.
            path.moveTo(centerX,centerY);
            path.lineTo(centerX, sideLength);
            float dimen = getDimen(R.dimen.dp_13);
            path.lineTo(centerX-dimen,sideLength+dimen);
            path.moveTo(centerX,sideLength);
            path.lineTo(centerX+dimen,sideLength+dimen);
            canvas.drawPath(path,paint);
            // Each segment joins the top vertex of ring j+1 to the vertex 60 degrees clockwise, at
            // (r*cos30, -r*sin30) from the centre; six rotated copies close each hexagon, in
            // lineColor for even j and textColor for odd.
            for (int j = 0; j <= 4; j++) {
                paint.reset();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(j%2==0? lineColor:textColor);
                path = new Path();
                path.moveTo(centerX,centerY-(radius)*(j+1));
                path.lineTo(centerX+ (radius*(j+1)*cosDeg(30)), centerY-(radius*(j+1)*sinDeg(30)));
                canvas.drawPath(path,paint);
            }
            if(i>1){
                canvas.rotate(60*i,centerX,centerY);
            }
        }
        canvas.restore();
    }

    /**
     * Places each label at its anchor from getSwordPoints, nudged by per-axis dp offsets so the
     * text clears the axis tip; text size 28 is in raw pixels.
     */
    private void drawLabels(Canvas canvas) {
        canvas.save();
        if (paint == null) {
            paint = new Paint();
        }
        float dimen = getDimen(R.dimen.dp_8);
        float dimen2 = getDimen(R.dimen.dp_16);
        float dimen3 = getDimen(R.dimen.dp_25);
        ArrayList<HashMap<String, Integer>> sword=getSwordPoints();
        for(int i=0;i<sword.size();i++){
            paint.reset();
            paint.setTextSize(28);
            paint.setColor(textColor);
            HashMap<String, Integer> stringIntegerHashMap = sword.get(i);
            int x=stringIntegerHashMap.get("x");
            int y=stringIntegerHashMap.get("y");
            String label=labels[i];
            // Axes 0 and 3 first draw label plus value in highlightColor, then fall through to
            // redraw the bare label in textColor at the same spot, so only the value part keeps
            // the highlight colour.
            if(i==0){
                x+=dimen;
                paint.setColor(highlightColor);
                canvas.drawText(label+bopText,x,y,paint);
            }else if(i==1){
                x-=dimen3;
                y-=dimen;
            }else if(i==2){
                x-=dimen;
                y+=dimen;
            }else if(i==3){
                y-=getDimen(R.dimen.dp_13);
                paint.setColor(highlightColor);
                canvas.drawText(label+ageText,x,y,paint);
            }else if(i==4){
                x-=dimen;
                y+=dimen2;
            }else if(i==5){
                y+=dimen;
            }
            if(i==0||i==3){
                paint.setColor(textColor);
            }
            canvas.drawText(label,x,y,paint);
        }
        canvas.restore();
    }

    /**
     * Integer.parseInt throws NumberFormatException when PPD, ToothLoss, SystGen or Envir is null
     * or not a whole number. This method only updates fields; the new chart appears on the next
     * draw.
     */
    public void setBean(YazhouBean yazhouBean){
        bean=yazhouBean;
        int pPD = Integer.parseInt(bean.getPPD());
        int toothLoss = Integer.parseInt(bean.getToothLoss());
        int systGen = Integer.parseInt(bean.getSystGen());
        int envir = Integer.parseInt(bean.getEnvir());
        float bop = Float.parseFloat(bean.getBOP());
        bopText=bean.getBOP()+"%";
        float blAge=1f*Float.parseFloat(bean.getBLAge());
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        // Three decimals for the label, e.g. 0.5 becomes "0.500".
        ageText=decimalFormat.format(blAge);
        // Open ranges give the half steps, and the exact values 25, 16 and 9 give whole steps: bop
        // 20 lands in (16,25) and scores 3.5, while bop 4 or less scores 1.
        if (bop>=36) {
            scores[0] = 5;
        }else if(bop>25){
            scores[0] = 4.5;
        }else if(bop==25){
            scores[0] = 4;
        }else if(bop>16){
            scores[0] = 3.5;
        }else if(bop==16){
            scores[0] = 3;
        }else if(bop>9){
            scores[0] = 2.5;
        }else if(bop==9){
            scores[0] = 2;
        }else if(bop>4){
            scores[0] = 1.5;
        }else{
            scores[0] = 1;
        }

        // pPD is an int, so the 0.001 tolerances reduce to exact matches. A value of 10 or more
        // scores 5, and each value down to 3 drops half a step (8 gives 4, 5 gives 2.5); 2 or less
        // scores 1.
        if (pPD -10>=-0.001f) {
            scores[1] = 5;
        }else if(pPD>8){
            scores[1] = 4.5;
        }else if(Math.abs(pPD-8)<0.001f){
            scores[1] = 4;
        }else if(pPD>6){
            scores[1] = 3.5;
        }else if(Math.abs(pPD-6)<0.001f){
            scores[1] = 3;
        }else if(pPD>4){
            scores[1] = 2.5;
        }else if(Math.abs(pPD-4)<0.001f){
            scores[1] = 2;
        }else if(pPD>2){
            scores[1] = 1.5;
        }else{
            scores[1] = 1;
        }
        // Half a point per lost tooth, clamped to 1..5: 3 teeth give 1.5, 0 gives 1, and 12 gives
        // 5.
        scores[2]=toothLoss *.5f;
        if(scores[2]>5){
            scores[2]=5;
        }
        if(scores[2]<1){
            scores[2]=1;
        }

        // Each 0.125 step from 0.25 to 1.125 adds half a point, upper ends inclusive: 0.6 falls in
        // (0.5, 0.625] and scores 2.5.
        if(blAge<=.25){
            scores[3]=1;
        }else if(blAge<=.375){
            scores[3]=1.5;
        }else if(blAge<=.5){
            scores[3]=2;
        }else if(blAge<=.625){
            scores[3]=2.5;
        }else if(blAge<=.75){
            scores[3]=3;
        }else if(blAge<=.875) {
            scores[3] = 3.5;
        }else if(blAge<=1) {
            scores[3] = 4;
        }else if(blAge<=1.125){
            scores[3]=4.5;
        }else{
            scores[3]=5;
        }
        // Two-valued axis: 0 scores 1 and any other value scores 5.
        if(systGen==0){
            scores[4]=1;
        }else {
            scores[4]=5;
        }
        // Envir 2 gives 3; unlike scores[2], this value is not clamped.
        scores[5]=envir+1;

        float sum=0f;
        for (int i = 0; i < 6; i++) {
            sum+= (float) scores[i];
        }
        // The average score is doubled, reduced by one, truncated and clamped to the 9 gradient
        // indexes. All scores 3 give 3*2-1 = 5, the yellow entry; all scores 5 give 9, clamped to
        // 8.
        int pos= (int) (((sum/6)*2)-1);
        buildGradient(9);
        if(pos<0){
            pos=0;
        }else if(pos>8){
            pos=8;
        }
        RgbColor rgbColor = gradientColors.get(pos);
        // Alpha 127 makes the polygon about half transparent so the grid shows through.
        fillColor=Color.argb(127,rgbColor.red,rgbColor.green,rgbColor.blue);

    }



    /**
     * Returns six anchors in axis order, each a map with "x" and "y". Point 1 lies on its axis at
     * length centerY-sideLength. Points 2, 4 and 5 use the same 30-degree y offset but take x from
     * the view edges, and point 3 sits on the bottom edge at y = 2*centerY.
     */
    public ArrayList<HashMap<String, Integer>> getSwordPoints(){
        ArrayList<HashMap<String, Integer>> ht=new ArrayList<>();
        HashMap<String, Integer> map0 =new HashMap<>();
        HashMap<String, Integer> map1 =new HashMap<>();
        HashMap<String, Integer> map2=new HashMap<>();
        HashMap<String, Integer> map3 =new HashMap<>();
        HashMap<String, Integer> map4=new HashMap<>();
        HashMap<String, Integer> map5 =new HashMap<>();

        map0.put("x",centerX);
        map0.put("y",sideLength);

        map1.put("x", (int) (centerX+(centerY-sideLength)*cosDeg(30)));
        map1.put("y", (int) (centerY-(centerY-sideLength)*sinDeg(30)));

        map2.put("x",centerX*2-sideLength*2);
        map2.put("y", (int) (centerY+(centerY-sideLength)*sinDeg(30)));

        map3.put("x",centerX);
        map3.put("y",centerY*2);

        map4.put("x",sideLength);
        map4.put("y", (int) (centerY+(centerY-sideLength)*sinDeg(30)));

        map5.put("x",sideLength);
        map5.put("y", (int) (centerY-(centerY-sideLength)*sinDeg(30)));

        ht.add(map0);
        ht.add(map1);
        ht.add(map2);
        ht.add(map3);
        ht.add(map4);
        ht.add(map5);

        return ht;
    }
    /**
     * A colour as 0xRRGGBB with no alpha, placed at a fraction 0..1 along the gradient.
     */
    static class GradientStop {
        float position;
        int color;
        public GradientStop(int color, float position){
            this.position=position;
            this.color=color;
        }
    }
    /**
     * The constructor takes blue first, then green, then red.
     */
    static class RgbColor {
        private int blue;
        private int green;
        private int red;

        public RgbColor(int blue, int green, int red) {
            this.blue = blue;
            this.green = green;
            this.red = red;

        }
    }
    /**
     * Interpolates linearly between neighbouring stops into `steps` colours, refilled from empty
     * on each call. Segment t covers indexes from ceil(steps*its position) up to, but not
     * including, ceil(steps*next position). With 9 steps, green to yellow fills 0..4 (red 0, 51,
     * 102, 153, 204) and yellow to red fills 5..8 (green 255, 191, 128, 64). The loop ends at the
     * stop whose position is exactly 1.
     */
    public void buildGradient(int steps){
        int[] rgb;
        float r0;
        float  g0;
        float b0;
        float  r1;
        float  g1;
        float  b1;
        float  deltaR;
        float  deltaG;
        float  deltaB;
        float stepDeltaR;
        float stepDeltaG;
        float stepDeltaB;
        int red;
        int green;
        int blue;
        if(gradientStops==null) {
            gradientStops = new ArrayList<>();
            gradientStops.add(0,new GradientStop(0x00FF00, 0));
            gradientStops.add(1,new GradientStop(0xFFFF00, 0.5f));
            gradientStops.add(2,new GradientStop(0xFF0000, 1));
        }

        if(gradientColors==null) {
            gradientColors = new ArrayList<>();
        }
        gradientColors.clear();
        int t=0;
        while(gradientStops.get(t).position!=1){
            rgb=splitRgb(gradientStops.get(t).color);
            r0=rgb[0];
            g0=rgb[1];
            b0=rgb[2];

            rgb=splitRgb(gradientStops.get(t+1).color);
            r1=rgb[0];
            g1=rgb[1];
            b1=rgb[2];

            deltaR=r1-r0;
            deltaG=g1-g0;
            deltaB=b1-b0;

            float s = (float) Math.ceil((float) steps * gradientStops.get(t).position);
            float c = (float) Math.ceil(steps * gradientStops.get(t+1).position);
            float stepLen=c-s;
            stepDeltaR=deltaR/stepLen;
            stepDeltaG=deltaG/stepLen;
            stepDeltaB=deltaB/stepLen;

            for(int i=(int) Math.floor(s);i<c;i++){
                // Adding .5 before floor rounds each channel to the nearest integer.
                red=(int)Math.floor( r0+stepDeltaR*(i-s)+.5);
                green=(int)Math.floor(g0+stepDeltaG*(i-s)+.5);
                blue=(int)Math.floor(b0+stepDeltaB*(i-s)+.5);
                gradientColors.add(new RgbColor(blue,green,red));
            }
            t++;
        }
    }

    /**
     * Returns {red, green, blue} taken from the low 24 bits.
     */
    private int[] splitRgb(int gradientColor) {
        int[] rgb=new int[3];
        rgb[0]=(0xFF0000&gradientColor)>>16;
        rgb[1]=(0x00FF00&gradientColor)>>8;
        rgb[2]=0x0000FF&gradientColor;
        return rgb;
    }

    /**
     * Only 30 degrees is passed: sin gives 0.5 and cos about 0.866.
     */
    float sinDeg(int degrees) {
        return (float)Math.sin(degrees*3.141592653589793/180);
    }

    float cosDeg(int degrees) {
        return (float)Math.cos(degrees*3.141592653589793/180);
    }


    public static interface DrawViewListener {
        public void onViewDrawn(View view);
    }
    public DrawViewListener drawListener;
    public void setDrawViewListener(DrawViewListener listener) {
        this.drawListener = listener;
    }

    /**
     * The dimension resource's value in pixels, scaled for display density.
     */
    public float getDimen(@DimenRes int resId){
        return getResources().getDimension(resId);
    }
}
