/*
 * Base list fragment that resolves its module during onCreate and gives subclasses the module and
 * its list config.
 */
package com.alsavo.ui.base;

import android.os.Bundle;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.ui.activity.DDBaseFragment;

/**
 * 模块列表: 模块由参数"moduleId"指定, 没有时为第一个
 */
public abstract class DDBaseListFragment extends DDBaseFragment {
    public static final String MODULE_ID = "moduleId";

    protected DDModule module;
    protected DDListConfig listConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getArguments() == null ? null : getArguments().getString(MODULE_ID);
        // Starts from the first module, so a missing or unmatched id falls back to it; if several
        // modules share the id, the last match wins because the loop does not stop early.
        module = DDConfig.appConfig.modules.get(0);
        for (DDModule m : DDConfig.appConfig.modules) {
            if (m.id.equals(id)) {
                module = m;
            }
        }
        listConfig = module.listConfig;
    }
}
