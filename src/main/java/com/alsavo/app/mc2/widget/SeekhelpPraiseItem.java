/*
 * Shows the member avatar of one SeekhelpJointBean as a size-50 thumbnail and opens that member's
 * home page when the row is tapped.
 */
package com.alsavo.app.mc2.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.SeekhelpJointBean;
import com.alsavo.image.DDImageConfig;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.helper.SeekhelpHelper;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.RoundedImageView;

public class SeekhelpPraiseItem extends ViewHolder {
	private SeekhelpJointBean jointBean;
	@InjectByName
	private RoundedImageView praise_header;

	public SeekhelpPraiseItem(Context context) {
		// mContext is set directly here and cast to Activity on click, so the context passed in
		// must be an Activity.
		mContext = context;
		holder = DDUIApplication.getView(R.layout.seekhelp2_praise_item);
		Injection.init(this, holder);
		// The listener reads jointBean at click time, so it follows whichever bean the latest
		// setData stored.
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeekhelpHelper.goToHomePage((Activity) mContext, jointBean.memberId);
			}
		});
	}

	@Override
	public void setData(int position, Object data) {
		jointBean = (SeekhelpJointBean) data;
		DDImage avatar = jointBean.memberAvatar;
		DDImageLoader.loadImage(mContext, avatar == null ? "" : avatar.getImageUrl(50), praise_header,
				new DDImageConfig(R.drawable.seekhelp_default_portrait, R.drawable.seekhelp_default_portrait), null);
	}
}
