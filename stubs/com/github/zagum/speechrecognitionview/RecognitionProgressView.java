// Stand-in for speechrecognitionview's RecognitionProgressView, which is not served from Maven Central.
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of rounded bars, one per colour. Still dots while stopped; while animating each bar
 * swings between its idle amplitude and, as the voice gets louder, its maximum height.
 */
public class RecognitionProgressView extends View implements RecognitionListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density = getResources().getDisplayMetrics().density;
    private int[] colors = {Color.GRAY};
    private int[] maxHeights = {20};
    private float radius = 4 * density, spacing = 4 * density, idleAmplitude = 3 * density;
    private boolean animating;
    /** Voice level from onRmsChanged, 0 to 1. */
    private float level;
    private RecognitionListener listener;

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes this view the recognizer's listener. */
    public void setSpeechRecognizer(SpeechRecognizer recognizer) {
        recognizer.setRecognitionListener(this);
    }

    /** Receives every callback this view receives; null for none. */
    public void setRecognitionListener(RecognitionListener listener) {
        this.listener = listener;
    }

    public void play() {
        animating = true;
        invalidate();
    }

    public void stop() {
        animating = false;
        level = 0;
        invalidate();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /** Heights in dp, taken in turn for the bars. */
    public void setBarMaxHeightsInDp(int[] heights) {
        maxHeights = heights;
    }

    /** Half a bar's width, and its corner radius. */
    public void setCircleRadiusInDp(int radius) {
        this.radius = radius * density;
    }

    public void setSpacingInDp(int spacing) {
        this.spacing = spacing * density;
    }

    public void setIdleStateAmplitudeInDp(int amplitude) {
        idleAmplitude = amplitude * density;
    }

    /** Accepted for callers; these bars stand in a row and do not rotate. */
    public void setRotationRadiusInDp(int radius) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 2 * radius + spacing;
        float x = getWidth() / 2f - step * (colors.length - 1) / 2f;
        float time = SystemClock.uptimeMillis() / 120f;
        for (int i = 0; i < colors.length; i++, x += step) {
            float amplitude = 0;
            if (animating) {
                float loud = level * (maxHeights[i % maxHeights.length] * density - 2 * radius);
                amplitude = Math.max(idleAmplitude, loud) * (0.5f + 0.5f * (float) Math.sin(time + i));
            }
            float half = radius + amplitude / 2;
            bar.set(x - radius, getHeight() / 2f - half, x + radius, getHeight() / 2f + half);
            paint.setColor(colors[i]);
            canvas.drawRoundRect(bar, radius, radius, paint);
        }
        if (animating) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (listener != null) listener.onReadyForSpeech(params);
    }

    @Override
    public void onBeginningOfSpeech() {
        if (listener != null) listener.onBeginningOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        level = Math.max(0, Math.min(1, rmsdB / 10));
        if (listener != null) listener.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (listener != null) listener.onBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        if (listener != null) listener.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        if (listener != null) listener.onError(error);
    }

    @Override
    public void onResults(Bundle results) {
        if (listener != null) listener.onResults(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (listener != null) listener.onPartialResults(partialResults);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (listener != null) listener.onEvent(eventType, params);
    }
}
