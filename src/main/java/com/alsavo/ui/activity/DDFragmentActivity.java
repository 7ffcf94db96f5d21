/*
 * Single host activity for fragment pages: it instantiates the fragment named by the FRAGMENT
 * extra, or the first module's ui, passes all Intent extras as its arguments, and places it in the
 * content view. Key presses reach that fragment's onKeyDown before the activity's own handling.
 */
package com.alsavo.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alsavo.commons.config.DDConfig;

/**
 * 启动页和承载页: 显示Intent中FRAGMENT指定的fragment(没有时为第一个模块的ui), Intent的extras作为它的参数
 */
public class DDFragmentActivity extends Activity {
    public static final String FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the fragment itself, so adding another here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(FRAGMENT);
            if (name == null) {
                name = DDConfig.appConfig.modules.get(0).ui;
            }
            Bundle args = getIntent().getExtras();
            // An empty Bundle stands in when the Intent has no extras, so the fragment's
            // getArguments is never null; name must be a Fragment class with a public no-argument
            // constructor or instantiate throws.
            Fragment fragment = Fragment.instantiate(this, name, args == null ? new Bundle() : args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DDBaseFragment fragment = (DDBaseFragment) getFragmentManager().findFragmentById(android.R.id.content);
        // The fragment in the content view must be a DDBaseFragment or this cast throws; when it
        // returns false the default handling runs, so back still closes the page.
        return (fragment != null && fragment.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }
}
