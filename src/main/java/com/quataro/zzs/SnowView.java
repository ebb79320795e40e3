/*
 * Animates falling snow by redrawing itself about every 30 ms. onSizeChanged scatters a fixed set
 * of flakes over the new bounds, and each onDraw paints them, moves them down and wraps the ones
 * that leave the bottom.
 */
package com.quataro.zzs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The snow overlay stacked over the loading image: flakes start at random places and fall at
 * random speeds, wrapping back to the top. MainActivity sets its click listener.
 */
public class SnowView extends View {

    private static final int FLAKE_COUNT = 60;

    private final RandomGenerator random = new RandomGenerator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Flake> flakes = new ArrayList<>();

    public SnowView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilding on each size change keeps all flakes inside the current bounds.
        flakes.clear();
        for (int i = 0; i < FLAKE_COUNT; i++) {
            Flake flake = new Flake();
            flake.x = random.getRandom((float) w);
            flake.y = random.getRandom((float) h);
            flake.radius = random.getRandom(2f, 6f);
            flake.speed = random.getRandom(2f, 8f);
            flakes.add(flake);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Flake flake : flakes) {
            canvas.drawCircle(flake.x, flake.y, flake.radius, paint);
            // The move comes after the draw, so a flake shows at its new place only on the next
            // frame.
            flake.y += flake.speed;
            if (flake.y > getHeight()) {
                // A flake past the bottom restarts at the top with a fresh x; its radius and speed
                // stay the same.
                flake.y = 0;
                flake.x = random.getRandom((float) getWidth());
            }
        }
        // Schedules the next frame. At speed 4, a flake crosses 800 px in 200 frames, about 6 s.
        postInvalidateDelayed(30);
    }

    private static class Flake {
        float x;
        float y;
        float radius;
        float speed;
    }
}
