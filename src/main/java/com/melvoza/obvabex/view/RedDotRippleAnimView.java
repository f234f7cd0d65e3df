/*
 * Draws a red dot at the view's centre with fading red circles spreading out behind it, redrawing
 * every 50 ms. radii and alphas are parallel lists, one entry per circle. Each onDraw paints the
 * circles, grows and fades them, adds a new one once the newest has grown 15 px, and drops the
 * oldest once there are three.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RedDotRippleAnimView  extends View{
        /**
         * baseRadius is the dot's radius; each circle adds its own growth to it, up to maxRadius
         * more.
         */
        private int baseRadius = 10;
        private int radiusStep = 1;
        private int maxRadius = 30;
        private int delayMillis = 50;
    
        private float centerX;
        private float centerY;

        private List<Integer> radii = new ArrayList<>();
        private List<Integer> alphas = new ArrayList<>();

        private Paint dotPaint = new Paint();
        private Paint ripplePaint;
    
        public RedDotRippleAnimView(Context context) {
            this(context, null);
        }

        public RedDotRippleAnimView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }
        
        public RedDotRippleAnimView(Context context, AttributeSet attrs,
                int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            dotPaint.setColor(Color.RED);
            dotPaint.setAntiAlias(true);
            
            alphas.add(10);
            radii.add(0);
            
            ripplePaint = new Paint();
            ripplePaint.setAntiAlias(true);
            ripplePaint.setAlpha(255);
            ripplePaint.setColor(Color.RED);
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            
            if (radii.size() <= 0) return;
            
            for (int i = 0; i < radii.size(); i++){
                int alpha = alphas.get(i);
                // A level of 10 gives paint alpha 225 and the floor of 1 gives 22; the level falls
                // by 1 per frame, so after 9 frames it stays at 1.
                ripplePaint.setAlpha((int)(alpha * 22.5));  
                int rp = radii.get(i);
                canvas.drawCircle(centerX, centerY, baseRadius + rp, ripplePaint);
                
                if (alpha > 0 && rp < maxRadius){
                    int newAlpha = alpha - radiusStep > 0 ? alpha - radiusStep : 1;
                    
                    alphas.set(i, newAlpha);
                    radii.set(i, rp + radiusStep);
                }
            }
            
            if (radii.get(radii.size() - 1) >= maxRadius / 2){
                radii.add(0);
                alphas.add(10);
            }
            
            // Adding a third circle drops the oldest, which by then has grown to 30, so two
            // circles remain after each draw.
            if (radii.size() >= 3){
                alphas.remove(0);
                radii.remove(0);
            }
            
            canvas.drawCircle(centerX, centerY, baseRadius, dotPaint);
            // Re-posting from onDraw keeps the animation running for as long as the view is drawn.
            postInvalidateDelayed(delayMillis);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            centerX = w / 2;
            centerY = h / 2;
        }
}
