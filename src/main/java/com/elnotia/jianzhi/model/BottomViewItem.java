/*
 * Shared holder for a three-slot bottom bar. Per-slot views are cached in the arrays, and each
 * resource-id array lists that slot's text, image, layout and selected or unselected icon at the
 * same index.
 */
package com.elnotia.jianzhi.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotia.jianzhi.R;

public class BottomViewItem {
    public int viewNum = 3;                                 //底纹显示个数
    public static BottomViewItem instance = null;           //单例
    /**
     * Sized from viewNum when the object is built. Changing viewNum afterwards does not resize
     * this or the other view arrays.
     */
    public ImageView[] images = new ImageView[viewNum];
    public LinearLayout[] linears = new LinearLayout[viewNum];
    public TextView[] texts = new TextView[viewNum];
    public int[] texts_id = {R.id.message_text,R.id.contacts_text,R.id.news_text};
    public int[] images_id = {R.id.message_image,R.id.contacts_image,R.id.news_image};
    public int[] linears_id = {R.id.message_layout,R.id.contacts_layout,R.id.news_layout};
    public int[] images_selected = {R.drawable.message_selected,R.drawable.news_selected,R.drawable.setting_selected};
    public int[] images_unselected = {R.drawable.message_unselected,R.drawable.news_unselected,R.drawable.setting_unselected};
    /**
     * Creates the instance on the first call and returns the same one afterwards, so every caller
     * shares the cached views.
     */
    public static BottomViewItem getInstance(){
        if (instance==null)
            instance = new BottomViewItem();
        return instance;
    }
}
