/*
 * Builds a card for a two-column waterfall list: a title above a cover image whose width fits one
 * column. The constructor picks the layout, sets the margins and works out the column width and a
 * height cap once. setData then sizes each item's image from its known dimensions within those
 * limits and asks for a URL at that size.
 */
package com.alsavo.app.list;

import android.content.Context;
import android.widget.FrameLayout;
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

public class ItemView3 extends DDBaseItemView {


    /**
     * mListConfig.style chooses the layout; any value outside 0..2 falls back to the first one.
     */
    private int[] layoutIds = new int[]{R.layout.item_3_1, R.layout.item_3_2, R.layout.item_3_3};
    @InjectByName
    private DDTextView tv_title;
    @InjectByName
    private DDImageView iv_indexpic;
    @InjectByName
    private ImageView ic_play;

    private int IMG_MAX_HEIGHT = 0;

    private int cWidth;

    public ItemView3(Context context, DDModule module, DDListConfig listConfig) {
        super(context, module, listConfig);
        int layoutID = layoutIds[0];
        if (mListConfig.style >= 0 && mListConfig.style < layoutIds.length) {
            layoutID = layoutIds[mListConfig.style];
        }
        holder = DDUIApplication.getView(layoutID);
        Injection.init2(this, holder);
        initView();
        item_root.init(mListConfig);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) item_root.getLayoutParams();
        int mLeft = DDScreenUtils.to320(listConfig.itemMarginLeft);
        int mRight = DDScreenUtils.to320(listConfig.itemMarginRight);
        // Only half of each configured side margin is applied to this card.
        lp.setMargins(mLeft / 2, 0, mRight / 2, 0);
        item_root.setLayoutParams(lp);

        tv_title.init(listConfig.title);
        // Column width is half the screen minus the right margin and the left and right padding,
        // each converted with to320.
        cWidth = DDScreenUtils.WIDTH / 2 - DDScreenUtils.to320(mListConfig.itemMarginRight) - DDScreenUtils.to320(mListConfig.itemPaddingLeft) - DDScreenUtils.to320(mListConfig.itemPaddingRight);
        if (mListConfig.column != null) {
            // The cap is 0.618 of the screen height left below the nav bar, and below the column
            // bar when there is one. For example, height 1280 and nav bar 100 with no column gives
            // (1180 × 0.618) → 729.
            IMG_MAX_HEIGHT = (int) ((DDScreenUtils.HEIGHT - mModule.navBar.height - mListConfig.column.height) * 0.618);
        } else {
            IMG_MAX_HEIGHT = (int) ((DDScreenUtils.HEIGHT - mModule.navBar.height) * 0.618);
        }
        initCornerViews(cWidth, IMG_MAX_HEIGHT, cWidth, IMG_MAX_HEIGHT);
    }

    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);
        tv_title.setValue(mListItemBean.title, true);
        LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) indexpic_layout.getLayoutParams();
        String url = "";
        int picWidth, picHeight;
        // With both dimensions known, the height follows the aspect ratio at column width. For
        // example, 800×1200 at width 340 gives 510, and 400×1600 gives 1360, which is capped to
        // 729 while the width stays 340.
        if (mListItemBean.indexPic != null && mListItemBean.indexPic.width != 0 && mListItemBean.indexPic.height != 0) {
            int tWidth = mListItemBean.indexPic.width;
            int tHeight = mListItemBean.indexPic.height;
            picWidth = cWidth;
            picHeight = (int) (tHeight * 1.0 * picWidth / tWidth);
            if (picHeight > IMG_MAX_HEIGHT) {
                picHeight = IMG_MAX_HEIGHT;
            }
            url = mListItemBean.indexPic.getImageUrl(picWidth, picHeight);
        } else {
            // With unknown dimensions the image is square at column width and shrinks to the cap
            // only when indexPic exists. Without indexPic the URL stays empty, but the square
            // space is still reserved.
            picWidth = picHeight = cWidth;
            if(mListItemBean.indexPic != null){
                if (picHeight > IMG_MAX_HEIGHT) {
                    picWidth = picHeight = IMG_MAX_HEIGHT;
                }
                url = mListItemBean.indexPic.getImageUrl(picWidth, picHeight);
            }
        }
        // The container fills the width and takes the computed height, so cards in a column can
        // differ in height.
        picParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        picParams.height = picHeight;
        indexpic_layout.setLayoutParams(picParams);
        DDImageLoader.loadImage(mContext, url, picWidth, picHeight, iv_indexpic, null, DDFirstFadeInDisplay.getDefaultListener(), null);
    }
}
