/*
 * Shows an image clipped to a circle and can fill it from a URL. setImageUrl shows a fallback
 * resource at once, then fetches the bytes through one HTTP client shared by all instances and
 * decodes them into a bitmap. mUrl records which picture is wanted now: setImageUrl and
 * setImageBitmap both overwrite it, and a response for any other URL is ignored. onDraw clips on
 * every frame, so any drawable that is set appears round.
 */
package com.elnotia.jianzhi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 圆形图片控件，可从网络地址加载图片
 */
public class RoundSmartImageView extends ImageView {

    /**
     * All image loads share this one client.
     */
    private static AsyncHttpClient sClient = new AsyncHttpClient();

    private final Path mClipPath = new Path();

    /**
     * The last URL asked for. A late answer for an older URL (a recycled list row) is dropped.
     */
    private String mUrl;

    public RoundSmartImageView(Context context) {
        super(context);
    }

    public RoundSmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundSmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 以控件中心为圆心、短边的一半为半径裁剪
        mClipPath.reset();
        // For a 200x120 view this gives a circle centred at (100, 60) with radius 60, so the left
        // and right ends are cut away.
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn on the canvas after this
        // view.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * A picture set directly (e.g. a newly chosen photo) is not replaced by a load still running.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        mUrl = null;
        super.setImageBitmap(bm);
    }

    /**
     * 先显示默认图片，再加载网络图片；地址为空或加载失败时保留默认图片
     */
    public void setImageUrl(final String url, int fallbackRes) {
        // Recorded before the request starts, so onSuccess can tell whether this URL is still the
        // one wanted.
        mUrl = url;
        // Shown even when a load follows, so a reused row does not keep its previous picture while
        // the load runs.
        setImageResource(fallbackRes);
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            // loopj's plain handler takes any content type.
            sClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // url is the one captured by this request. A null mUrl, left by
                    // setImageBitmap, also fails the comparison, so a picture set directly is
                    // kept.
                    if (!url.equals(mUrl) || responseBody == null) {
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                    if (bitmap != null) {
                        // Calls the superclass method because this class's override would clear
                        // mUrl. Bytes that do not decode as an image give null and leave the
                        // fallback shown.
                        RoundSmartImageView.super.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (IllegalArgumentException e) {
            // 地址格式不对，保留默认图片
            e.printStackTrace();
        }
    }
}
