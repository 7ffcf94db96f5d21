/*
 * Base activity whose setContentView stacks a DDActionBar above the inflated layout in a vertical
 * LinearLayout, then calls initActionBar so subclasses can set up the bar once the views exist. It
 * also listens to the bar's menu clicks and finishes the activity on menu id -2.
 */
package com.alsavo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 页面activity: setContentView把标题栏放在布局之上
 */
public class DDBaseActivity extends Activity implements DDActionBar.OnMenuClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected DDActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields hold the activity itself, so subclass code can use either name.
        mContext = this;
        mActivity = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        actionBar = new DDActionBar(this, this);
        // Added first so the bar sits at the top at its natural height.
        layout.addView(actionBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated against layout without attaching so the XML root's attributes resolve; the
        // explicit params with height 0 and weight 1 then make the content fill all space below
        // the bar.
        layout.addView(getLayoutInflater().inflate(layoutResID, layout, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(layout);
        // Runs after super.setContentView, so overrides can reach both actionBar and views from
        // the layout.
        initActionBar();
    }

    /**
     * Empty hook; unlike DDBaseFragment, the bar stays visible by default.
     */
    protected void initActionBar() {
    }

    protected View getActionView(int resId) {
        return DDActionBar.icon(this, resId);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Other ids are left to subclasses that override this method.
        if (mid == -2) {
            finish();
        }
    }
}
