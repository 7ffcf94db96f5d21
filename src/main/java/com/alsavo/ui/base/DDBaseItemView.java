/*
 * Base row holder for module lists: it keeps the module, its list config and the bound
 * DDListItemBean, and applies the configured horizontal spacing. Fields marked InjectByName are
 * filled by injection, and initView relies on item_root being null when the layout has no such
 * view.
 */
package com.alsavo.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.commons.bean.DDListItemBean;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;

/**
 * 模块列表项; 子类载入布局并Injection.init2后调用initView
 */
public abstract class DDBaseItemView extends ViewHolder {
    protected DDModule mModule;
    protected DDListConfig mListConfig;
    protected DDListItemBean mListItemBean;

    @InjectByName
    protected ItemRoot item_root;
    @InjectByName
    protected View indexpic_layout;

    public DDBaseItemView(Context context, DDModule module, DDListConfig listConfig) {
        super(context);
        mModule = module;
        mListConfig = listConfig;
    }

    /** 没有item_root的布局由整个项留出左右边距 */
    protected void initView() {
        // Without an ItemRoot the configured margins go on holder as left and right padding,
        // converted by DDScreenUtils.to320; with one, nothing is applied here.
        if (item_root == null) {
            holder.setPadding(DDScreenUtils.to320(mListConfig.itemMarginLeft), 0,
                    DDScreenUtils.to320(mListConfig.itemMarginRight), 0);
        }
    }

    /** 图片角上的标记; 这些布局中没有 */
    protected void initCornerViews(int picWidth, int picHeight, int width, int height) {
    }

    @Override
    public void setData(int position, Object data) {
        // data must be a DDListItemBean or this cast throws; position is not used.
        mListItemBean = (DDListItemBean) data;
    }

    /** 列表项的根, 留出配置的内边距 */
    public static class ItemRoot extends LinearLayout {
        public ItemRoot(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void init(DDListConfig listConfig) {
            // Only left and right padding come from the config; top and bottom keep the layout's
            // own values.
            setPadding(DDScreenUtils.to320(listConfig.itemPaddingLeft), getPaddingTop(),
                    DDScreenUtils.to320(listConfig.itemPaddingRight), getPaddingBottom());
        }
    }
}
