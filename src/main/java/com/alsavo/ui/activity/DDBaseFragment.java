/*
 * Base fragment for pages: onAttach keeps the activity and the shared cache database, onCreateView
 * stacks a DDActionBar above the subclass's getContentView, and initActionBar then sets up the
 * bar, hiding it unless overridden. A main-thread Handler is ready for posting UI work. The host
 * activity forwards key presses to onKeyDown, and menu id -2 from the bar finishes the host.
 */
package com.alsavo.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.ui.context.DDUIApplication;

/**
 * 页面fragment: 标题栏在getContentView的内容之上, 由DDFragmentActivity承载
 */
public abstract class DDBaseFragment extends Fragment implements DDActionBar.OnMenuClickListener {
    protected Activity mActivity;
    protected Context mContext;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected SQLiteDatabase db;
    protected DDActionBar actionBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = activity;
        // Takes the database that DDUIApplication opened at startup; it is shared by all
        // fragments, not owned by this one.
        db = DDUIApplication.db;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        actionBar = new DDActionBar(mContext, this);
        layout.addView(actionBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 lets the content take all space below the bar.
        layout.addView(getContentView(inflater), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Called after both views are added, so overrides can use actionBar and the content.
        initActionBar();
        return layout;
    }

    protected abstract View getContentView(LayoutInflater inflater);

    /** 默认没有标题栏 */
    protected void initActionBar() {
        actionBar.setVisibility(View.GONE);
    }

    protected View getActionView(int resId) {
        return DDActionBar.icon(mContext, resId);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        if (mid == -2) {
            mActivity.finish();
        }
    }

    /**
     * Called by DDFragmentActivity before its own handling; returning true consumes the key, while
     * the default false leaves it to the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected boolean activityIsNULL() {
        // getActivity becomes null once detached while mActivity keeps the old reference, so both
        // checks are needed; true means the page is gone or closing.
        return getActivity() == null || mActivity.isFinishing();
    }
}
