/*
 * Binds MainActivity's bottom tab bar. The constructor looks up each tab's icon, text and
 * container through the ids held in the BottomViewItem singleton and stores the views back into
 * that shared object. It then hooks a click listener that switches the page and then the icon
 * highlight. The activity passed in must be a MainActivity whose layout holds these ids.
 */
package com.elnotia.jianzhi.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotia.jianzhi.MainActivity;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.model.BottomViewItem;

/**
 * 底部导航栏：首页、兼职搜索、已投递三个标签
 */
public class BottomUtil {

    private Activity mActivity;
    private BottomViewItem mItem;

    public BottomUtil(Activity activity, int selected) {
        mActivity = activity;
        mItem = BottomViewItem.getInstance();
        for (int i = 0; i < mItem.viewNum; i++) {
            // Copied to a final local so each listener keeps its own tab index.
            final int tab = i;
            mItem.images[i] = (ImageView) activity.findViewById(mItem.images_id[i]);
            mItem.texts[i] = (TextView) activity.findViewById(mItem.texts_id[i]);
            mItem.linears[i] = (LinearLayout) activity.findViewById(mItem.linears_id[i]);
            mItem.linears[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setShowMode shows the page, or a toast when the applied tab is refused.
                    ((MainActivity) mActivity).setShowMode(tab + 1);
                    // 未登录时已投递页不会打开，选中状态保持不变
                    if (tab != 2 || Preferences.isLogin()) {
                        select(tab);
                    }
                }
            });
        }
        // selected is 0-based, like the loop index.
        select(selected);
    }

    /**
     * 选中的标签用选中图片，其余用未选中图片
     */
    private void select(int selected) {
        for (int i = 0; i < mItem.viewNum; i++) {
            mItem.images[i].setImageResource(i == selected
                    ? mItem.images_selected[i] : mItem.images_unselected[i]);
        }
    }
}
