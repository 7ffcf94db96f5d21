/*
 * Binds one comment to its row: author avatar, name, location, time, text, praise and comment
 * counts, and a block listing its replies. One listener passed to the constructor serves the
 * avatar, name, praise area, comment area and the whole row. setData tags the four child views
 * with this holder, so the listener can get the holder from a clicked child and read the comment
 * through getData. In the reply block, each reply author's name is a clickable span that opens
 * that member's home page.
 */
package com.alsavo.app.mc2.widget;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.SeekhelpCommentBean;
import com.alsavo.commons.bean.SeekhelpReplyBean;
import com.alsavo.image.DDImageConfig;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.helper.SeekhelpHelper;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.RoundedImageView;

import java.util.ArrayList;

public class SeekhelpCommentItem extends ViewHolder {
	private SeekhelpCommentBean mComment;

	@InjectByName
	private RoundedImageView sk_detail_head;
	@InjectByName
	private LinearLayout ll_comment_layout, ll_praise_layout, sk_reply_layout;
	@InjectByName
	private TextView sk_detail_name, sk_detail_time, sk_comment_content, sk_detail_location, sk_comment_icon, sk_praise_icon, sk_praise_count, sk_comment_count;
	@InjectByName
	private ExpandableTextView sk_comment_reply;

	public SeekhelpCommentItem(Activity activity, View.OnClickListener operationListener) {
		super(activity);
		holder = DDUIApplication.getView(R.layout.seekhelp2_comment_item_more);
		Injection.init2(this, holder);
		sk_detail_head.setOnClickListener(operationListener);
		sk_detail_name.setOnClickListener(operationListener);
		ll_praise_layout.setOnClickListener(operationListener);
		ll_comment_layout.setOnClickListener(operationListener);
		holder.setOnClickListener(operationListener);
	}

	/**
	 * Returns the comment stored by the latest setData, or null before the first call.
	 */
	public Object getData() {
		return mComment;
	}

	@Override
	public void setData(int position, Object data) {
		sk_detail_head.setTag(this);
		sk_detail_name.setTag(this);
		ll_praise_layout.setTag(this);
		ll_comment_layout.setTag(this);
		mComment = (SeekhelpCommentBean) data;
		// 头像
		DDImage avatar = mComment.memberAvatar;
		DDImageLoader.loadImage(mContext, avatar == null ? "" : avatar.getImageUrl(80), sk_detail_head,
				new DDImageConfig(R.drawable.seekhelp_default_portrait, R.drawable.seekhelp_default_portrait), null);
		sk_detail_name.setText(mComment.memberName);
		sk_detail_location.setText(mComment.location);
		sk_detail_time.setText(mComment.createTime);
		sk_comment_content.setText(mComment.content);
		sk_praise_count.setText(String.valueOf(mComment.jointNum));
		sk_comment_count.setText(String.valueOf(mComment.commentNum));
		// The pressed drawable is used when is_joint is true and the normal one otherwise, so a
		// rebind never keeps a stale icon.
		if (mComment.is_joint) {
			sk_praise_icon.setBackgroundResource(R.drawable.seekhelp_menu_icon_praise_press);
		} else {
			sk_praise_icon.setBackgroundResource(R.drawable.seekhelp_menu_icon_praise_normal);
		}
		final ArrayList<SeekhelpReplyBean> replyList = mComment.getReplyList();
		if (replyList.size() > 0) {
			sk_reply_layout.setVisibility(View.VISIBLE);
			SpannableStringBuilder replyContent = new SpannableStringBuilder();
			// Read once per bind and made final so every span's anonymous class can capture it.
			final int nameColor = mContext.getResources().getColor(R.color.seekhelp_reply_name);
			for (int i = 0; i < replyList.size(); i++) {
				// Each iteration captures its own final reply, so each span opens the page of the
				// member it labels, not the last one in the list.
				final SeekhelpReplyBean reply = replyList.get(i);
				SpannableString item = new SpannableString(reply.memberName + " " + reply.content);
				// The span covers only characters 0 to memberName.length(): for name "Ann" and
				// content "hi" the item is "Ann hi", and only "Ann" is colored and clickable, with
				// no underline.
				item.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						SeekhelpHelper.goToHomePage((Activity) mContext, reply.memberId);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(nameColor);
						ds.setUnderlineText(false);
					}
				}, 0, reply.memberName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				replyContent.append(item);
				// A newline goes between replies but not after the last, so two replies give "Ann
				// hi\nBo ok" with no trailing line.
				if (i < replyList.size() - 1) {
					replyContent.append("\n");
				}
			}
			sk_comment_reply.setLineSpacing(8F, 1F);
			sk_comment_reply.setTextSize(14F);
			sk_comment_reply.setText(replyContent);
			// LinkMovementMethod routes touches on the text to the ClickableSpans; without it,
			// tapping a name does nothing.
			sk_comment_reply.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// With no replies the whole reply block is hidden instead of showing empty text.
			sk_reply_layout.setVisibility(View.GONE);
		}
	}

}
