/*
 * Stand-in for the Baidu map SDK's MapView, a renderer without tiles: it paints a plain
 * background, a small cross at the centre, and each marker's bitmap with its bottom middle at the
 * marker's place relative to the centre, at a fixed PIXELS_PER_DEGREE (north up). Written from
 * this project's callers; inflatable from a layout.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    /**
     * 每度经纬度对应的像素数(约 36 像素一公里)
     */
    public static final float PIXELS_PER_DEGREE = 4000f;

    private static final int BACKGROUND_COLOR = 0xFFF2EFE9;
    private static final int CROSS_COLOR = 0xFF3385FF;

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(BACKGROUND_COLOR);
        mPaint.setColor(CROSS_COLOR);
        mPaint.setStrokeWidth(2f);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * There are no zoom controls to show.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * This does nothing here, whereas the SDK's MapView pauses and resumes its map rendering in
     * onPause and onResume.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * This only drops the markers and leaves the view drawable, whereas the SDK's MapView releases
     * its map here.
     */
    public void onDestroy() {
        mMap.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LatLng center = mMap.getCenter();
        if (center == null)
            return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(cx - 10, cy, cx + 10, cy, mPaint);
        canvas.drawLine(cx, cy - 10, cx, cy + 10, mPaint);
        for (Overlay overlay : mMap.getMarkers()) {
            MarkerOptions options = overlay.getOptions();
            if (options.getPosition() == null || options.getIcon() == null
                    || options.getIcon().getBitmap() == null)
                continue;
            Bitmap bitmap = options.getIcon().getBitmap();
            float x = cx + (float) (options.getPosition().longitude - center.longitude) * PIXELS_PER_DEGREE;
            float y = cy - (float) (options.getPosition().latitude - center.latitude) * PIXELS_PER_DEGREE;
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), null);
        }
    }
}
