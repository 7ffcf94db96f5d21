/*
 * Shows one help post with its author header, its body text mixed with images, a grid of users who
 * liked it and a paged comment list, and lets the signed-in user like, comment, reply, share,
 * report or delete. The list widget calls onLoadData. A refresh first paints any cached copy of
 * the post, then fetches it over HTTP, replaces mDetailBean, rebuilds the header and caches the
 * response; a load-more fetches the next page of comments. Likes and unlikes of the post change
 * mDetailBean and the header only after the server answers, while comment likes change the local
 * bean at once. Comments and replies are written in another screen started with request code 2002,
 * and the comment last tapped is kept in cacheBean and cacheView so a returned reply can be
 * attached to it. Back and the back menu go through finish, as does a successful delete, turning
 * the isDelete and isModify flags into the activity result.
 */
package com.alsavo.app.mc2;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestCallBack;
import com.alsavo.app.mc2.widget.SeekhelpCommentItem;
import com.alsavo.app.mc2.widget.SeekhelpPraiseItem;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.bean.SeekhelpCommentBean;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.SeekhelpJointBean;
import com.alsavo.commons.bean.SeekhelpReplyBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ArrayRCB;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.http.data.ResultBean;
import com.alsavo.image.DDFirstFadeInDisplay;
import com.alsavo.image.DDImageConfig;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDBaseFragment;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDAlert;
import com.alsavo.ui.dialog.DDAlert.OnAlertDialogCancelListener;
import com.alsavo.ui.dialog.DDAlert.OnAlertDialogOkListener;
import com.alsavo.ui.dialog.DDAlert.OnAlertMenuSelect;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.helper.SeekhelpHelper;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.ExpandGridView;
import com.alsavo.ui.view.RoundedImageView;
import com.alsavo.ui.widget.DDImageView;
import com.alsavo.utils.DDJsonUtils;
import com.alsavo.utils.DDStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:找活动－详情页-正文
 */
public class SeekhelpDetailFragment extends DDBaseFragment implements DataLoadListener<ListViewLayout> {
	/**
	 * List widget that holds the post header and the comments; it calls back onLoadData for both
	 * pull-to-refresh and pull-to-load-more.
	 */
	@InjectByName
	private ListViewLayout seekhelp_comment;
	/**
	 * Backs the comment rows; each row is a SeekhelpCommentItem that sends its clicks to
	 * operationListener.
	 */
	private DataAdapter commentListAdapter;
	@InjectByName
	private ExpandGridView gv_seekhelp_praise;
	/**
	 * Backs the grid of liker avatars; changePraise edits it after a like or unlike of the post
	 * succeeds.
	 */
	private DataAdapter praiseListAdapter;
	private View detailHeader;
	/**
	 * ll_btn_praise and ll_praise_layout both like or unlike the post; postPraise disables both
	 * until its request ends, so a second tap cannot send a second like meanwhile.
	 */
	@InjectByName
	private LinearLayout ll_seekhelp_detail,ll_btn_praise,ll_btn_comment,ll_praise_layout;

	@InjectByName
	private RoundedImageView sk_detail_head;
	@InjectByName
	private TextView sk_detail_name;
	@InjectByName
	private TextView sk_detail_location;
	@InjectByName
	private TextView sk_detail_time;
	@InjectByName
	private TextView sk_detail_praise;
	@InjectByName
	private TextView sk_praise_icon;
	@InjectByName
	private TextView sk_praise_count;
	/**
	 * Label shown for one second with the addCount animation when the post is liked from
	 * ll_praise_layout.
	 */
	@InjectByName
	private TextView sk_praise_add;

	private Animation addCount;
	/**
	 * The comment row last tapped and its bean; set by operationListener, then read by the row
	 * menu and by onActivityResult, which attaches a returned reply to this comment.
	 */
	private SeekhelpCommentBean cacheBean;
	private SeekhelpCommentItem cacheView;

	/**
	 * Read by finish: isDelete gives result 2003, otherwise isModify returns the changed post with
	 * result 2000; a successful like, unlike or new comment sets isModify.
	 */
	private boolean isDelete = false, isModify = false;
	/**
	 * The post being shown; it starts as the copy passed in the arguments and is replaced by the
	 * cached or fetched copy in onLoadData, so handlers read the field each time.
	 */
	private SeekhelpDetailBean mDetailBean;

	private View menuMore;// 菜单按钮 

	/**
	 * Shared click handler for every comment row; each clicked view carries its
	 * SeekhelpCommentItem as tag, and that item's data is the comment bean. Guests get a toast and
	 * the login screen instead of any action.
	 */
	private OnClickListener operationListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			cacheView = (SeekhelpCommentItem) v.getTag();
			cacheBean = (SeekhelpCommentBean) cacheView.getData();
			int id = v.getId();
			if (DDUserSharePreference.getSp().isLogin()) {
				if (id == R.id.sk_detail_name || id == R.id.sk_detail_head) {  //点击头像或者名字，进入个人主页
					SeekhelpHelper.goToHomePage(mActivity, cacheBean.memberId);
				} else if (id == R.id.ll_praise_layout) { // 点击赞-评论的点赞按钮
					// Comment likes are applied to the local bean right away, without waiting for
					// the request; on unlike the count is floored at zero.
					if (cacheBean.is_joint) { // 已经赞过
						cancelPraise(cacheBean.id, "vice"); // 取消赞评论
						cacheBean.jointNum -= 1;
						if (cacheBean.jointNum < 0) {
							cacheBean.jointNum = 0;
						}
						cacheBean.is_joint = false;
					} else {
						postPraise(cacheBean.id, "vice"); // 赞评论
						cacheBean.jointNum += 1;
						cacheBean.is_joint = true;
					}
					resetCommentView(cacheView, cacheBean);
				} else if (id == R.id.ll_comment_layout) { // 点击赞-评论的评论按钮
					// Reply to a comment: the new comment points at the post through cid and at
					// the parent comment through commentFid, and the result returns to
					// onActivityResult under request code 2002.
					SeekhelpCommentBean data =  new SeekhelpCommentBean();
					data.cid = mDetailBean.id;
					data.commentType = "vice";
					data.commentFid = cacheBean.id;
					data.sortId = mDetailBean.sortId;
					SeekhelpHelper.goToCommentCreate(SeekhelpDetailFragment.this,data, 2002); // 回复评论
				} else if (id == R.id.seekhelp_comment_item_layout) { // 点击评论
					onCommentItemClickAction();
				}
			} else {
				DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
				DDController.goToLogin(mActivity);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded once here and reused for every like of the post from the header.
		addCount = AnimationUtils.loadAnimation(mContext, R.anim.seekhelp2_praise_add_one);
		// The post passed in by the caller; most methods dereference it, so this argument must be
		// present.
		mDetailBean = (SeekhelpDetailBean) getArguments().getSerializable(SeekhelpHelper.SEEKHELP_DATA);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View root = DDUIApplication.getView(R.layout.seekhelp2_detail);
		// Injects the annotated fields found in the root layout; the header's fields are injected
		// separately in initHeaderView.
		Injection.init(this,root);
		// Any user-info broadcast triggers a full refresh so names and avatars in the list are
		// reloaded; unregistered in onDestroyView.
		getActivity().registerReceiver(userInfoReceiver, new IntentFilter(DDConstants.ACTION_USER_INFO));  //广播用户信息变化
		seekhelp_comment.setListLoadCall(this);  //设置数据回调对象
		seekhelp_comment.setProgressBarColor(SeekhelpHelper.getThemeColor()); // 设置进度条颜色
		seekhelp_comment.getListView().setPadding(0, DDScreenUtils.toDip(40));  //列表内容区距离view内容边缘边距
		seekhelp_comment.getListView().setPullRefreshEnable(true);  //列表控件是否可下拉刷新
		// The post body, author row and liker grid live in a header view above the comments, so
		// initHeaderView runs before the grid adapter is attached.
		detailHeader = DDUIApplication.getView(R.layout.seekhelp2_detail_content);
		initHeaderView(detailHeader);
		seekhelp_comment.setHeaderView(detailHeader);  //设置列表控件的头控件
		commentListAdapter = new DataAdapter(new ViewHolderDelegate() {  	//  适配器，内部new出ViewHolder
			@Override
			public ViewHolder getItemView() {
				return new SeekhelpCommentItem(mActivity,operationListener);
			}
		});
		seekhelp_comment.getListView().setAdapter(commentListAdapter);
		// Starts the first load, which arrives in onLoadData as a refresh.
		seekhelp_comment.firstLoad();  //公开方法, 显示加载：开始加载网络数据
		praiseListAdapter = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new SeekhelpPraiseItem(mContext);
			}
		});
		gv_seekhelp_praise.setAdapter(praiseListAdapter);
		// Integer division sets the liker grid's columns: if toDip(50) were 150 and toDip(25) were
		// 75 on a 1080-pixel-wide screen, (1080 - 150) / 75 = 12.4 gives 12 columns.
		int num_line = (DDScreenUtils.WIDTH - DDScreenUtils.toDip(50))/ DDScreenUtils.toDip(25);
		gv_seekhelp_praise.setNumColumns(num_line);
		setListener();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(userInfoReceiver); // 与getContentView中的注册成对
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundColor(SeekhelpHelper.getThemeColor());
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
		// The settings icon is registered as menu 1001, which onMenuClick maps to showMenuMore.
		menuMore = getActionView(R.drawable.navbar_setting_selector);
		actionBar.addMenu(1001, menuMore);
		actionBar.setTitle(TextUtils.isEmpty(mDetailBean.sectionName) ? "" : mDetailBean.sectionName);
	}

	private void setListener() {
		// Like button in the bottom bar: the flag is flipped before the request, and postPraise or
		// cancelPraise puts it back if the server refuses. An invalid post ignores the tap.
		ll_btn_praise.setOnClickListener(new OnClickListener() {  //  点赞
			@Override
			public void onClick(View v) {
				if(!mDetailBean.isValid())
					return;
				if (DDUserSharePreference.getSp().isLogin()) {
					if (mDetailBean.is_joint) {   //  已经点过赞
						mDetailBean.is_joint = false; //  取消点赞
						cancelPraise(mDetailBean.id,"main");
					} else {
						postPraise(mDetailBean.id,"main"); // 点赞
						mDetailBean.is_joint = true;
					}
				} else {
					DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
					DDController.goToLogin(mActivity);
				}
			}
		});
		
		
		ll_btn_comment.setOnClickListener(new OnClickListener() {   //  评论
			@Override
			public void onClick(View v) {
				if(!mDetailBean.isValid()){
					return;
				}
				if (DDUserSharePreference.getSp().isLogin()) {
					// A top-level comment on the post; unlike a reply it carries no commentFid.
					SeekhelpCommentBean data = new SeekhelpCommentBean();
					data.cid = mDetailBean.id;
					data.commentType = "main";
					data.sortId= mDetailBean.sortId;
					SeekhelpHelper.goToCommentCreate(SeekhelpDetailFragment.this,data, 2002);
				} else {
					DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
					DDController.goToLogin(mActivity);
				}
			}
		});
		
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == -2) { //  返回
			finish();
		} else if (mid == 1001) { // 右上角的菜单
			showMenuMore();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through finish so the caller still receives the delete or
		// modify result.
		boolean value = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			value = true;
		}
		return value;
	}

	/**
	 * Result codes: 2003 when the post was deleted, 2000 with the updated post put into the
	 * activity's intent when anything changed, RESULT_OK otherwise; deletion is checked before
	 * modification.
	 */
	private void finish() {
		if (isDelete) {
			getActivity().setResult(2003);
		} else if (isModify) {
			Intent detail = getActivity().getIntent();
			detail.putExtra(SeekhelpHelper.SEEKHELP_DATA, mDetailBean);
			getActivity().setResult(2000, detail);
		} else {
			getActivity().setResult(Activity.RESULT_OK);
		}
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the large like icon from the bean each time the fragment resumes, but only
		// for a valid post.
		if (mDetailBean.isValid()) {
			if (mDetailBean.is_joint) {
				sk_detail_praise.setBackgroundResource(R.drawable.seekhelp_icon_praise_press);
			} else {
				sk_detail_praise.setBackgroundResource(R.drawable.seekhelp_icon_praise_normal);
			}
		}
	}

	private void initHeaderView(View header) {
		// Injects the fields declared in the header layout; the click handlers below depend on
		// them being set.
		Injection.init(this,header);
		// Header like control: the same toggle as the bottom bar, and on a new like it also shows
		// the label with addCount and hides it again through mHandler after 1000 ms. Unlike
		// ll_btn_praise, this handler does not check isValid.
		ll_praise_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DDUserSharePreference.getSp().isLogin()) {
					if (mDetailBean.is_joint) {
						mDetailBean.is_joint = false;
						cancelPraise(mDetailBean.id,"main");
					} else {
						mDetailBean.is_joint = true;
						postPraise(mDetailBean.id,"main");
						sk_praise_add.setVisibility(View.VISIBLE);
						sk_praise_add.startAnimation(addCount);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								sk_praise_add.setVisibility(View.GONE);
							}
						}, 1000);
					}
				} else {
					DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
					DDController.goToLogin(mActivity);
				}
			}
		});

		sk_detail_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDetailBean != null) {
					SeekhelpHelper.goToHomePage(mActivity, mDetailBean.memberId);
				}
			}
		});
		sk_detail_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDetailBean != null) {
					SeekhelpHelper.goToHomePage(mActivity, mDetailBean.memberId);
				}
			}
		});
	}

	private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, DDConstants.ACTION_USER_INFO)) {
				seekhelp_comment.onRefresh();
			}
		}
	};

	/**
	 * Updates the header after a confirmed like or unlike of the post. The count is read back from
	 * the text view (empty counts as 0), not from the bean: a like shows count + 1, so '4' becomes
	 * '5', and puts the current user into the liker grid; an unlike shows count - 1 floored at 0
	 * and drops grid entries whose memberId matches the user's.
	 */
	private void changePraise(boolean isPraise) {
		String temp = sk_praise_count.getText().toString();
		int count = 0;
		if(!TextUtils.isEmpty(temp)){
			count = Integer.parseInt(temp);
		}
		DDUserBean user = DDUserSharePreference.getSp().getUser();
		if(isPraise){
			sk_praise_icon.setBackgroundResource(R.drawable.seekhelp_menu_icon_praise_press);
			sk_detail_praise.setBackgroundResource(R.drawable.seekhelp_icon_praise_press);
			sk_praise_count.setText(String.valueOf(count+1));
			// A new list with the user at index 0 is given to appendData with true, so the current
			// user appears first in the grid.
			List<Object> tempList = new ArrayList<>();
			tempList.addAll(praiseListAdapter.getList());
			SeekhelpJointBean data = new SeekhelpJointBean();
			data.memberId = user.memberId;
			data.memberAvatar = user.avatar;
			tempList.add(0, data);
			praiseListAdapter.appendData(tempList, true);
		}else{
			sk_praise_icon.setBackgroundResource(R.drawable.seekhelp_menu_icon_praise_normal);
			sk_detail_praise.setBackgroundResource(R.drawable.seekhelp_icon_praise_normal);
			if(count-1<0){
				count = 0;
			}else{
				count = count - 1;
			}
			sk_praise_count.setText(String.valueOf(count));
			if (praiseListAdapter.getCount()>0) {
				for (int i = 0; i < praiseListAdapter.getCount(); i++) {
					SeekhelpJointBean bean = (SeekhelpJointBean) praiseListAdapter.getItem(i);
					if (DDStringUtils.compareIgnore(bean.memberId, user.memberId)) {
						praiseListAdapter.removeItem(bean);
					}
				}
			}
		}
		// Shows the grid once it has entries, for example after the first like of a post that had
		// none.
		if(praiseListAdapter.getCount()>0){
			gv_seekhelp_praise.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 点赞
	 */

	private void postPraise(String cid, final String type) {
		// Sends a like to seekhelp/joint/create; type 'main' targets the post and 'vice' a
		// comment, and cid is the id of that post or comment.
		String token = DDUserSharePreference.getSp().getToken();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/joint/create");
		RequestParams params = new RequestParams();
		params.put("contentId", cid);
		params.put("accessToken", token);
		params.put("jointType", type);
		// Both post-like controls stay disabled until the success or failure callback turns them
		// back on.
		ll_btn_praise.setEnabled(false);
		ll_praise_layout.setEnabled(false);
		DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {
			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				// The answer may arrive after the screen has gone; then nothing is changed.
				if (!activityIsNULL()) {
					isModify = true;
					if (TextUtils.equals(type, "main")) { // 赞评论时帖子不变
						// Only a post like changes the header count, liker grid and jointNum, and
						// only after the server has agreed.
						changePraise(true);
						mDetailBean.is_joint = true;
						mDetailBean.jointNum += 1;
					}
					ll_btn_praise.setEnabled(true);
					ll_praise_layout.setEnabled(true); 
				}
			}

			@Override
			protected void onFail(int code, String msg) {
				// onError routes here with code 0, so network errors and server refusals both show
				// the message and restore the post's flag.
				DDToast.showToast(mContext, msg);
				if (TextUtils.equals(type, "main")) { // 没赞上, 还原
					mDetailBean.is_joint = false;
				}
				ll_btn_praise.setEnabled(true);
				ll_praise_layout.setEnabled(true); 
			}
		});
	}

	/**
	 * 取消点赞
	 */

	private void cancelPraise(String cid, final String type) {
		// Same request shape as postPraise but sent to seekhelp/joint/delete, and it does not
		// disable the like controls.
		String token = DDUserSharePreference.getSp().getToken();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/joint/delete");
		RequestParams params = new RequestParams();
		params.put("contentId", cid);
		params.put("accessToken", token);
		params.put("jointType", type);
		DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {
			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				if (!activityIsNULL()) {
					isModify = true;
					if (TextUtils.equals(type, "main")) {
						// Post unlike: the header and jointNum change only after success; comment
						// unlikes were already applied locally by the caller.
						changePraise(false);
						mDetailBean.is_joint = false;
						mDetailBean.jointNum -= 1;
					}
				}
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
				if (TextUtils.equals(type, "main")) { // 没取消成, 还原
					mDetailBean.is_joint = true;
				}
			}
		});
	}

	/**
	 * 删除
	 */

	private void postDelete() {
		// Deletes the post by a GET with its id and the access token as path segments; on success
		// the screen closes with result 2003, on failure only a toast is shown.
		String token = DDUserSharePreference.getSp().getToken();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/delete/");
		builder.add(mDetailBean.id);
		builder.add("/");
		builder.add(token);
		DDHttp.GET(builder.toString(), new RequestCallBack<ResultBean>() {
			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				isDelete = true;
				finish();
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}
		});
	}

	/**
	 * Adds a new top-level comment. It joins the visible list and is scrolled to only while the
	 * adapter holds at most one page: if LIST_PAGE_COUNT were 20, a list of 8 rows gets the
	 * comment and one of 25 does not. In both cases the post's comment count and comment list are
	 * updated.
	 */
	private void resetCommentList(SeekhelpCommentBean data) {
		if (commentListAdapter.getCount() <= SeekhelpHelper.LIST_PAGE_COUNT) {
			ArrayList<SeekhelpCommentBean> appList = new ArrayList<>(1);
			appList.add(data);
			commentListAdapter.appendData(appList);
			seekhelp_comment.getListView().smoothScrollToPosition(commentListAdapter.getCount());
		}
		mDetailBean.commentNum += 1;
		mDetailBean.getCommentList().add(data);
	}

	/**
	 * 举报方法
	 */
	private void onReportAction(String type, String releationId, String releationContent, String releationComment,
			String reportUid, String reportUName) {
		// Opens the report screen; type is 'seekhelp' for the post and 'seekhelp_comment' for a
		// comment.
		DDController.goToReport(mContext, type, releationId, releationContent, releationComment, reportUid, reportUName,
				null);
	}

	/**
	 * 删除操作
	 */
	private void onMenuDelete() {
		// Asks for confirmation first; only the OK button sends the delete request.
		DDAlert.showAlertDialog(mActivity, "删除帖子", "删除后将无法恢复,确认删除?", "取消", "确定", new OnAlertDialogCancelListener() {
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		}, new OnAlertDialogOkListener() {
			@Override
			public void onOK(Dialog dialog) {
				dialog.dismiss();
				postDelete();
			}
		});
	}

	/**
	 * 分享操作
	 */
	private void onMenuShare() {
		// Shares only when logged in and the post has text: the title is the first 20 characters
		// of the cleaned content (a 12-character text is used whole), the body is the full text,
		// and the image is the first content image at size 200, or an empty string.
		if (DDUserSharePreference.getSp().isLogin()) {
			DDImage img = null;
			if (mDetailBean != null && !mDetailBean.content.isEmpty()) {
				if (mDetailBean.getContentImg() != null && mDetailBean.getContentImg().size() > 0) {
					img = mDetailBean.getContentImg().get(0);
				}
				String str = SeekhelpHelper.contentReplace(mDetailBean.content);
				int sLength = 20;
				if(str.length()<=sLength){
					sLength = str.length();
				}
				DDController.share(mActivity, str.substring(0, sLength), str,
						DDConfig.appConfig.appInfo.shareUrl,
						img == null ? "" : img.getImageUrl(200), "");
			}
		} else {
			DDToast.showToast(mContext, getResources().getString(R.string.check_after_login));
			DDController.goToLogin(mActivity);
		}
	}

	/**
	 * 显示右上角的菜单弹框
	 */
	private void showMenuMore() {
		// Menu order is share, then delete for the author or a user with members_post_del, then
		// report; only the last entry, report, is drawn in red.
		if(mDetailBean.isValid()){
			List<String> menuSheets = new ArrayList<String>();
			menuSheets.add(mContext.getResources().getString(R.string.seekhelp_menu_share));
			if (DDUserSharePreference.getSp().isLogin()) {
				DDUserBean user = DDUserSharePreference.getSp().getUser();
				if(user.members_post_del || TextUtils.equals(user.memberId, mDetailBean.memberId)){
					menuSheets.add(mContext.getResources().getString(R.string.seekhelp_menu_delete));
				}
			}
			menuSheets.add(mContext.getResources().getString(R.string.seekhelp_menu_jubao));
			String[] itsColors = new String[menuSheets.size()];
			int l = itsColors.length;
			// Colours line up with the entries: every slot but the last is an empty string.
			for (int i = 0; i < l; i++) {
				if(i<l-1){
					itsColors[i]="";
				}else{
					itsColors[i]="#ff0000";
				}
			}
			
			DDAlert.showAlertMenu(mActivity,
					menuSheets.toArray(new String[menuSheets.size()]),itsColors,
					new OnAlertMenuSelect() {
						@Override
						public void onClickMenu(Dialog dialog, int whichButton, String btnText) {
							dialog.dismiss();
							// The choice is matched by label text rather than by index, since the
							// delete entry may be absent and shift the positions.
							if (btnText.equals(mContext.getResources().getString(R.string.seekhelp_menu_share))) {
								onMenuShare();
							} else if(btnText.equals(mContext.getResources().getString(R.string.seekhelp_menu_delete))) {
								onMenuDelete();
							} else if(btnText.equals(mContext.getResources().getString(R.string.seekhelp_menu_jubao))) {
								onReportAction("seekhelp", mDetailBean.id, mDetailBean.content, null,
										mDetailBean.memberId, mDetailBean.memberName);
							}
						}
						@Override
						public void onCancel(Dialog dialog) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 加载数据到头部
	 */
	private void showHeaderData(SeekhelpDetailBean data) {

		// Fills the header from a post bean: avatar at size 80 with a default portrait, author,
		// location, time, like state, then the body.
		DDImage header = data.memberAvatar;
		DDImageLoader.loadImage(
				mContext,
				header==null?"":header.getImageUrl(80),
				sk_detail_head,new DDImageConfig(
						R.drawable.seekhelp_default_portrait,
						R.drawable.seekhelp_default_portrait), null);

		sk_detail_name.setText(data.memberName);
		sk_detail_location.setText(data.location);
		sk_detail_time.setText(data.createTime);
		initPraiseData(data);
		
		// Cleared first because this runs on every refresh, for the cached copy and again for the
		// fetched one.
		ll_seekhelp_detail.removeAllViews();
		String detail = data.content;
		if (!TextUtils.isEmpty(detail)) {
			ArrayList<DDImage> photos = data.getContentImg();
			// The content is split into pieces; when photos exist, each '[图片]' piece is replaced
			// by the next photo in order and the other pieces become text views.
			ArrayList<String> dataList = SeekhelpHelper.contentToArray(detail);
			// 动态添加view
			if (photos != null && photos.size() > 0) {
				LinearLayout.LayoutParams contentPara = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// imgIndex walks the photo list apart from i, so the third piece may show the
				// first photo.
				int imgIndex = 0;
				for(int i=0; i<dataList.size(); i++){
					String strContent = dataList.get(i);
					if (TextUtils.equals(strContent, "[图片]") && imgIndex < photos.size()) { // 多出的占位按文字显示
						DDImage photo = photos.get(imgIndex);
						DDImageView imgView = new DDImageView(mContext, null);
						imgView.setScaleType(ScaleType.CENTER_CROP);
						imgView.setPadding(0, DDScreenUtils.toDip(5), 0, 0);
						// 图片区域大小
						LinearLayout.LayoutParams imgPara = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						imgView.setTag("pic" + i);
						// Known size: width is the screen width minus two toDip(10) margins and
						// height scales the screen width by the photo's aspect, so a 1080-wide
						// screen and an 800x600 photo give 1080 * 600 / 800 = 810. Unknown size:
						// height is half the width.
						if (photo.width > 0 && photo.height > 0) {
							imgPara.width = DDScreenUtils.WIDTH - DDScreenUtils.toDip(10) * 2;
							imgPara.height = DDScreenUtils.WIDTH * photo.height / photo.width;
						} else {
							imgPara.width = DDScreenUtils.WIDTH - DDScreenUtils.toDip(10) * 2;
							imgPara.height = (int) (imgPara.width * 0.5);
						}
						DDImageLoader.loadImage(mContext,
								photo==null?"":photo.getImageUrl(imgPara.width, imgPara.height),
										imgPara.width, imgPara.height, imgView, null,
										DDFirstFadeInDisplay.getDefaultListener(), null);
						// Captured before the increment so a click opens the viewer at this
						// photo's index in getContentImg.
						final int position = imgIndex;
						imgIndex++;
						imgView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								toViewPhotos(position);
							}
						});
						// 图片加gif类型标签
						String fileName = photo.toString();
						// The type is the text after the last dot of the photo's string form;
						// 'gif' in any case gets a translucent dark 'gif' badge in the
						// bottom-right corner of a FrameLayout wrapper.
						String type = fileName.substring(fileName.lastIndexOf(".")+1);
						if("gif".equalsIgnoreCase(type)){
							FrameLayout imgLayout = new FrameLayout(mContext);
							FrameLayout.LayoutParams  textPara = new FrameLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							textPara.gravity = Gravity.RIGHT | Gravity.BOTTOM;
							
							TextView textView = new TextView(mContext);
							textView.setBackgroundColor(Color.parseColor("#7f000000"));
							textView.setText("gif");
							textView.setTextColor(Color.WHITE);
							textView.setPadding(DDScreenUtils.toDip(5), DDScreenUtils.toDip(5), DDScreenUtils.toDip(5), DDScreenUtils.toDip(5));
							
							imgLayout.addView(imgView,imgPara);
							imgLayout.addView(textView,textPara);
							
							ll_seekhelp_detail.addView(imgLayout, imgPara);
						}else{
							ll_seekhelp_detail.addView(imgView, imgPara);
						}
					} else {
						TextView contentView = new TextView(mContext);
						contentView.setText(strContent);
						contentView.setTextSize(18);
						contentView.setLineSpacing(4.0f, 1.0f);
						ll_seekhelp_detail.addView(contentView, contentPara);
					}
				}
			} else {
				// Without photos all pieces are joined into one text view, so any placeholders
				// stay as text.
				StringBuilder builder = new StringBuilder();
				for(int i=0; i<dataList.size(); i++){
					builder.append(dataList.get(i));
				}
				TextView contentView = new TextView(mContext);
				contentView.setText(builder.toString());
				contentView.setTextSize(18);
				contentView.setLineSpacing(4.0f, 1.0f);
				LinearLayout.LayoutParams contentPara = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll_seekhelp_detail.addView(contentView, contentPara);
			}
		}
	}

	/**
	 * 显示赞
	 */

	private void initPraiseData(SeekhelpDetailBean detail) {
		// Sets the small like icon and the count from the bean, and loads the liker grid or hides
		// it when nobody has liked.
		if (detail.is_joint) {
			sk_praise_icon.setBackgroundResource(R.drawable.seekhelp_menu_icon_praise_press);
		} else {
			sk_praise_icon.setBackgroundResource(R.drawable.seekhelp_menu_icon_praise_normal);
		}
		sk_praise_count.setText(String.valueOf(detail.jointNum));
		ArrayList<SeekhelpJointBean> joint = detail.getJointList();
		if (joint != null && joint.size() > 0) {
			gv_seekhelp_praise.setVisibility(View.VISIBLE);
			praiseListAdapter.appendData(joint,true);
		} else {
			gv_seekhelp_praise.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadData(final ListViewLayout listView, boolean isRefresh) {
		// URL is seekhelp/{app id}?accessToken=...&id={post id}, with the token only when logged
		// in; the same string is the cache key.
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/");
		builder.add(String.valueOf(DDConfig.appConfig.appInfo.id));
		builder.add("?");
		if(DDUserSharePreference.getSp().isLogin()){
			builder.add("accessToken", DDUserSharePreference.getSp().getToken());
		}
		builder.add("id", mDetailBean.id);
		// A post without an id cannot be loaded, so the list shows its empty state and no request
		// is sent.
		if(TextUtils.isEmpty(mDetailBean.id)){
			DDToast.showToast(mContext, "帖子不存在或已删除");
			seekhelp_comment.showEmpty();
			return;
		}
		final String url = builder.toString();
		if(isRefresh){
			listView.getListView().showRefreshProgress();
			// A refresh shows any cached copy at once and then always fetches from the network.
			DDCacheBean cacheBean = DDCacheUtils.readCache(db, url);
			if(cacheBean!=null){
				String cacheData = DDJsonUtils.parseJsonBykey(cacheBean.getData(), "data");
				SeekhelpDetailBean cacheDetail = DDJsonUtils.parseBean(cacheData,SeekhelpDetailBean.class);
				// 缓存解析不了时保留当前的帖子
				if(cacheDetail!=null && cacheDetail.getCommentList()!=null){
					mDetailBean = cacheDetail;
					showHeaderData(mDetailBean);
					if (mDetailBean.is_joint) {
						sk_detail_praise.setBackgroundResource(R.drawable.seekhelp_icon_praise_press);
					} else {
						sk_detail_praise.setBackgroundResource(R.drawable.seekhelp_icon_praise_normal);
					}
					// Cached comments are appended without clearing; the network success below
					// clears and refills the adapter.
					commentListAdapter.appendData(mDetailBean.getCommentList());
					seekhelp_comment.updateRefreshTime(cacheBean.getSavetime());
					seekhelp_comment.showData(false);
					actionBar.setTitle(TextUtils.isEmpty(mDetailBean.sectionName) ? "" : mDetailBean.sectionName);
				}
			}
			DDHttp.GET(builder.toString(), new ObjectRCB<SeekhelpDetailBean>() {
				@Override
				protected void onSuccess(SeekhelpDetailBean detail) {
					if (activityIsNULL()) {
						return;
					}
					if(detail != null){
						mDetailBean = detail;
						showHeaderData(detail); // 填充帖子c内容控件
						// Saved under the same URL that was read from the cache at the start of
						// this refresh.
						DDCacheUtils.saveCache(db,new DDCacheBean(url, getData()));
						seekhelp_comment.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
						if (detail.is_joint) {
							sk_detail_praise.setBackgroundResource(R.drawable.seekhelp_icon_praise_press);
						} else {
							sk_detail_praise.setBackgroundResource(R.drawable.seekhelp_icon_praise_normal);
						}
						// Replaces rather than appends, so the cached rows painted earlier are
						// dropped.
						commentListAdapter.clearData();
						ArrayList<SeekhelpCommentBean> tempList = detail.getCommentList();
						commentListAdapter.appendData(tempList);
						// Load-more stays on only when a full page came back, for example 20 rows
						// with a page size of 20 but not 7.
						seekhelp_comment.getListView().setPullLoadEnable(tempList.size() >= SeekhelpHelper.LIST_PAGE_COUNT);
						seekhelp_comment.showData(true);
						actionBar.setTitle(TextUtils.isEmpty(mDetailBean.sectionName) ? "" : mDetailBean.sectionName);
					}
				}
				@Override
				public void onError(NetCode netCode) {
					if (activityIsNULL()) {
						return;
					}
					DDToast.showToast(mContext, netCode.codeStr);
					// Network errors show the failure state, while server refusals below show the
					// empty state.
					listView.showFailure();
				}
				@Override
				protected void onFail(int code, String msg) {
					if (activityIsNULL()) {
						return;
					}
					DDToast.showToast(mContext, msg);
					listView.showEmpty();
				}
			});
		}else{
			// Load-more starts at the number of rows already shown.
			loadMore(commentListAdapter.getCount());
		}
	}

	/**
	 * 查看图片
	 */
	private void toViewPhotos(int position) {
		// Passes every content image URL in order, so the position from showHeaderData indexes the
		// same list.
		List<DDImage> imgUrls = mDetailBean.getContentImg();
		if (imgUrls != null && imgUrls.size() > 0) {
			int len = imgUrls.size();
			String[] pics = new String[len];
			for (int i = 0; i < len; i++) {
				pics[i] = imgUrls.get(i).toString();
			}
			DDController.goToImagePager(mActivity, position, pics);
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore(int start) {
		// Fetches seekhelp/{id}/comment?start=...&count={page size} and appends the rows; an empty
		// page only shows a toast.
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/");
		builder.add(mDetailBean.id);
		builder.add("/comment?");
		builder.add("start", String.valueOf(start));
		builder.add("count", SeekhelpHelper.LIST_PAGE_COUNT);
		DDHttp.GET(builder.toString(), new ArrayRCB<SeekhelpCommentBean>() {
			@Override
			public void onSuccess(ArrayList<SeekhelpCommentBean> ts) {
				if (activityIsNULL()) {
					return;
				}
				if(ts!=null){
					if (ts.size() == 0) {
						DDToast.showToast(mContext, getResources().getString(R.string.seekhelp_no_more_data));
					} else {
						commentListAdapter.appendData(ts);
					}
					seekhelp_comment.showData(true);
					seekhelp_comment.getListView().setPullLoadEnable(ts.size() >= SeekhelpHelper.LIST_PAGE_COUNT);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both top-level comments and replies come back under 2002 and are told apart by
		// commentType.
		if (requestCode == 2002 && resultCode == 2002) {   //   在评论区评论或回复评论
			SeekhelpCommentBean comment = (SeekhelpCommentBean) data.getSerializableExtra(SeekhelpHelper.COMMENT_DATA);
			// Author fields are set from the signed-in user before the comment is shown.
			DDUserBean user = DDUserSharePreference.getSp().getUser();
			comment.memberAvatar = user.avatar;
			comment.memberId = user.memberId;
			comment.memberName = user.memberName;
			isModify = true;
			if (TextUtils.equals(comment.commentType, "main")) {   //  列表显示的评论
				resetCommentList(comment);
			} else if (TextUtils.equals(comment.commentType, "vice")) {  //  评论的内容底下的回复列表
				// A reply is copied into a SeekhelpReplyBean and added under cacheBean, the
				// comment tapped before the reply screen opened; that comment's reply count rises
				// by one and its row is rebound.
				SeekhelpReplyBean reply = new SeekhelpReplyBean();   //  回复（评论的评论）
				reply.id = comment.id;
				reply.cid = comment.cid;
				reply.commentType = comment.commentType;
				reply.commentFid = comment.commentFid;
				reply.sortId =comment.sortId;
				reply.content = comment.content;
				reply.createTime = comment.createTime;
				reply.memberId =comment.memberId;
				reply.memberName =comment.memberName;
				reply.memberAvatar =comment.memberAvatar;
				cacheBean.commentNum += 1; // cacheBean评论对象
				cacheBean.getReplyList().add(reply);    // 添加到回复列表
				resetCommentView(cacheView, cacheBean);
			}
		}
	}

	/**
	 * Rebinds the row to the changed bean so counts, like state and replies are redrawn.
	 */
	private void resetCommentView(SeekhelpCommentItem view, SeekhelpCommentBean bean) {
		view.setData(0,bean);
	}

	/**
	 * 显示操作菜单
	 */
	protected void onCommentItemClickAction() {
		// Row menu for the tapped comment, acting on cacheBean: index 0 likes or unlikes it
		// locally and sends the request, 1 opens a reply with request code 2002, 2 reports it; the
		// report entry is drawn in red.
		DDAlert.showAlertMenu(mActivity, new String[] { "赞", "评论", "举报" },new String[] { "", "", "#ff0000" },  new OnAlertMenuSelect() {
							@Override
							public void onClickMenu(Dialog dialog,int whichButton, String btnText) {
								dialog.dismiss();
								switch (whichButton) {
								case 0: {// 赞
									if (cacheBean.is_joint) {
										cancelPraise(cacheBean.id,"vice");
										cacheBean.jointNum -= 1;
										if (cacheBean.jointNum < 0) {
											cacheBean.jointNum = 0;
										}
										cacheBean.is_joint = false;
									} else {
										postPraise(cacheBean.id,"vice");
										cacheBean.jointNum += 1;
										cacheBean.is_joint = true;
									}
									resetCommentView(cacheView, cacheBean);
									break;
								}
								case 1: {// 评论
										SeekhelpCommentBean data =  new SeekhelpCommentBean();
										data.cid = mDetailBean.id;
										data.commentType = "vice";
										data.commentFid = cacheBean.id;
										data.sortId = mDetailBean.sortId; 
										SeekhelpHelper.goToCommentCreate(SeekhelpDetailFragment.this, data, 2002);  //回复评论
									break;
								}
								case 2: {// 举报
									onReportAction("seekhelp_comment", cacheBean.id,mDetailBean.content,  cacheBean.content, cacheBean.memberId,  cacheBean.memberName);
									break;
								}
								}
							}

							@Override
							public void onCancel(Dialog dialog) {
								dialog.dismiss();
							}
						});
	}
}
