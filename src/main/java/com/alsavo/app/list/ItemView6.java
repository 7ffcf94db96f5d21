/*
 * Builds one full-width page for ListUI6's pager: a title and a cover image. The image size is
 * fixed in the constructor from the screen width minus the configured margins and the config's
 * aspect scale, so setData only asks for a URL at that size and loads it.
 */
package com.alsavo.app.list;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.image.DDFirstFadeInDisplay;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.R;
import com.alsavo.ui.base.DDBaseItemView;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.widget.DDImageView;
import com.alsavo.ui.widget.DDTextView;

public class ItemView6 extends DDBaseItemView {


    @InjectByName
    private DDTextView tv_title;
    @InjectByName
    private DDImageView iv_indexpic;
    @InjectByName
    private ImageView ic_play;

    private int picWidth, picHeight;

    public ItemView6(Context context, DDModule module, DDListConfig listConfig) {
        super(context, module, listConfig);
        holder = DDUIApplication.getView(R.layout.item_6);
        Injection.init2(this, holder);
        initView();
        tv_title.init(listConfig.title);
        // Width is the screen width minus the left and right item margins after to320 conversion.
        picWidth = DDScreenUtils.WIDTH - DDScreenUtils.to320(listConfig.itemMarginLeft) - DDScreenUtils.to320(listConfig.itemMarginRight);
        // Height is width × whScale; for example, 700 × 0.5 gives 350.
        picHeight = (int) (picWidth * listConfig.indexPic.whScale);
        LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) indexpic_layout.getLayoutParams();
        picParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        picParams.height = picHeight;
        picParams.gravity = Gravity.CENTER;
        indexpic_layout.setLayoutParams(picParams);
        initCornerViews(picWidth, picHeight, DDScreenUtils.WIDTH - DDScreenUtils.to320(listConfig.itemMarginLeft) - DDScreenUtils.to320(listConfig.itemMarginRight), 0);
    }

    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);
        tv_title.setValue(mListItemBean.title, true);
        // An item without indexPic passes an empty URL to the loader.
        String s = mListItemBean.indexPic == null ? "" : mListItemBean.indexPic.getImageUrl(picWidth, picHeight);
        DDImageLoader.loadImage(mContext, s, iv_indexpic, DDFirstFadeInDisplay.getDefaultListener());
    }


}
