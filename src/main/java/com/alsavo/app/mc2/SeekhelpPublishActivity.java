/*
 * Lets a user compose and post a topic made of text with inline images, a chosen section and an
 * optional location, sent as one multipart POST. onCreate reads the section data from the intent,
 * and initView wires the menu panel, section grid, location row and image picker. The publish menu
 * validates the content and section, then onSubmitAction starts a SendImageText thread. That
 * thread builds a CustomMultipartEntity whose CountingOutputStream reports bytes written, and
 * every result reaches the views only through handler messages. Fields such as choseSectionId,
 * isLocationAdd, latitude, longitude and totalSize are shared between the UI listeners and the
 * upload thread.
 */
package com.alsavo.app.mc2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.alsavo.app.mc2.widget.InputMenuSectionItem;
import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.loc.GPS;
import com.alsavo.loc.OnGetLocation;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDAlert;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.helper.SeekhelpHelper;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.DDRichEditText;
import com.alsavo.utils.DDBitmapUtils;
import com.alsavo.utils.DDFileUtils;
import com.alsavo.utils.DDJsonUtils;
import com.alsavo.utils.DDStorageUtils;
import com.alsavo.utils.DDUIUtils;
import com.alsavo.utils.DDUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SeekhelpPublishActivity extends DDBaseActivity {

	/**
	 * Id registered with addCustomerMenu in initActionBar and matched again in onMenuClick.
	 */
	private static final int MENU_PUBLISH = 1000;
	private static final int INTENT_IMAGE_PICKER = 11;
	/**
	 * Cap on images per post; the picker is asked only for the remainder, e.g. 3 already inserted
	 * gives a request for 7.
	 */
	private static final int IMAGE_SELECTED_MAX = 10;

	@InjectByName
	private LinearLayout sk_input_layout;
	@InjectByName
	private LinearLayout seekhelp2_publish_layout;
	@InjectByName
	private DDRichEditText sk_publish_detail;

	@InjectByName
	private LinearLayout sk_input_menu_layout;
	@InjectByName
	private LinearLayout ll_input_dropdown;
	@InjectByName
	private LinearLayout ll_input_menu_location;
	@InjectByName
	private TextView input_icon_dropdown;
	@InjectByName
	private TextView input_label_section;

	@InjectByName
	private TextView input_btn_pic;
	@InjectByName
	private TextView input_btn_music;
	@InjectByName
	private TextView input_btn_video;

	@InjectByName
	private TextView input_menu_location_icon;
	@InjectByName
	private TextView input_menu_location_info;
	@InjectByName
	private GridView gv_section_list;

	@InjectByName
	private LinearLayout send_progress_layout;
	@InjectByName
	private TextView send_progress_txt;

	@InjectByName
	private ProgressBar send_upload_bar;

	private TextView menuPublish;

	/**
	 * True once a location fix is stored; it decides whether tapping the location row fetches a
	 * fix or offers to remove it, and whether location parts are uploaded.
	 */
	private boolean isLocationAdd = false;

	private String fileDir;
	/**
	 * Stays empty until a fix arrives, and is reset to empty when the fix fails or the user
	 * removes the location.
	 */
	private String latitude = "";
	private String longitude = "";
	/**
	 * Set by the upload thread to the entity length just before the request runs; progress
	 * callbacks divide by it.
	 */
	private Long totalSize;
	/**
	 * Tracks whether the menu panel is open, so the panel and the soft keyboard are shown in turn
	 * and never together.
	 */
	private boolean isMenuShow = false;
	/**
	 * Grows by the number of images each picker result returns and is never decreased in this
	 * class.
	 */
	private int picSelectedCount = 0;
	/**
	 * Checked by onSubmitAction to refuse a second upload; the fail and error messages clear it.
	 */
	private boolean isUploading = false;
	private int progressNum = 0;

	private DataAdapter sectionListAdapter;
	private ArrayList<SeekhelpSectionBean> sectionList;
	private SeekhelpSectionBean mSection;
	private String choseSectionId;

	private static final int UPLOAD_ERROR = 1003;
	private static final int UPLOAD_FAIL = 1001;
	private static final int UPLOAD_SUCCESS = 1000;

	private static final int UPLOAD_UPDATE_PROGRESS = 1002;
	/**
	 * Created during construction on the main thread, so its messages run there; the upload thread
	 * posts here instead of touching views itself.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPLOAD_UPDATE_PROGRESS:

				// arg1 carries the percentage computed in the progress callback, normally 0 to
				// 100.
				progressNum = msg.arg1;
				send_progress_layout.setVisibility(View.VISIBLE);
				send_upload_bar.setProgress(progressNum);
				send_progress_txt.setText(progressNum + "%");

				break;

			case UPLOAD_FAIL:
				progressNum = 0;
				send_progress_layout.setVisibility(View.GONE);
				DDToast.showToast(mContext, "发帖失败");
				isUploading = false;
				menuPublish.setEnabled(true);
				break;

			// msg.obj carries the server's ErrorCode or ErrorText string; the activity closes
			// after showing it.
			case UPLOAD_ERROR:
				progressNum = 0;
				send_progress_layout.setVisibility(View.GONE);
				DDToast.showToast(mContext, (String) msg.obj);
				isUploading = false;
				menuPublish.setEnabled(true);
				finish();
				break;

			case UPLOAD_SUCCESS:
				progressNum = 0;
				send_progress_layout.setVisibility(View.GONE);
				DDToast.showToast(mContext, "发帖成功");
				isUploading = true;
				menuPublish.setEnabled(true);
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}

	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekhelp2_publish_activity);
		Injection.init(this);
		// An explicit section in the intent takes priority over the section list.
		mSection = (SeekhelpSectionBean) getIntent()
				.getSerializableExtra(SeekhelpHelper.SECTION_DATA);
		sectionList = (ArrayList<SeekhelpSectionBean>) getIntent()
				.getSerializableExtra(SeekhelpHelper.SECTION_LIST);
		if (null != mSection) {
			input_label_section.setText(mSection.name);
			choseSectionId = mSection.id;
		} else {
			// With no explicit section, the first list entry is preselected and flagged as chosen.
			// With neither, choseSectionId stays null and onMenuClick refuses to publish until a
			// section is picked.
			if (sectionList != null && sectionList.size() > 0) {
				input_label_section.setText(sectionList.get(0).name);
				choseSectionId = sectionList.get(0).id;
				chooseChange(choseSectionId);
			} else {
				input_label_section.setText("未定义版块");
			}
		}

		// Makes sure the storage directory exists; changeFile repeats this and also records the
		// path in fileDir.
		File dir = new File(DDStorageUtils.getPath(this));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		changeFile();
		initView();

		sk_publish_detail.requestFocus();
		DDUIUtils.showSoftkeyboard(sk_publish_detail);

		sk_publish_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the editor while the menu panel is open closes the panel and brings the
				// keyboard back, matching the close branch of the dropdown toggle.
				if (v.hasFocus() && isMenuShow) {
					input_icon_dropdown
							.setBackgroundResource(R.drawable.seekhelp_input_icon_dropmore);
					sk_input_menu_layout.setVisibility(View.GONE);
					DDUIUtils.showSoftkeyboard(v);
					isMenuShow = false;
				}
			}
		});

		// A theme of 0 selects a fixed colour; any other theme colour is passed through parseColor
		// with 0.05f. The result tints the input bar and backs the upload bar, clipped
		// horizontally from the left so the fill grows with progress.
		int barColor = 0;
		int theme = SeekhelpHelper.getThemeColor();
		if (theme == 0) {
			barColor = DDScreenUtils.parseColor("#0C29282E");
		} else {
			barColor = DDScreenUtils.parseColor(theme, 0.05f);
		}
		ClipDrawable d = new ClipDrawable(new ColorDrawable(barColor),
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		sk_input_layout.setBackgroundColor(barColor);
		send_upload_bar.setProgressDrawable(d);
	}

	@Override
	protected void initActionBar() {
		// menuPublish is created here, and it must exist before onSubmitAction and the handler
		// enable or disable it.
		actionBar.setBackgroundColor(SeekhelpHelper.getThemeColor());
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));

		actionBar.setTitle("发表话题");
		menuPublish = new TextView(mContext);
		menuPublish.setTextColor(Color.WHITE);
		menuPublish.setTextSize(12);
		menuPublish.setText("发表");
		menuPublish.setPadding(10, 10, 20, 10);
		actionBar.addCustomerMenu(MENU_PUBLISH, menuPublish);
	}

	/**
	 * Must run after onCreate has read sectionList, because the grid adapter is filled from it.
	 */
	private void initView() {
		sectionListAdapter = new DataAdapter(new ViewHolderDelegate() {

			@Override
			public ViewHolder getItemView() {
				return new InputMenuSectionItem(mContext);
			}
		});

		if (sectionList != null && sectionList.size() > 0) {
			sectionListAdapter.appendData(sectionList);
		}
		gv_section_list.setAdapter(sectionListAdapter);

		gv_section_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SeekhelpSectionBean bean = (SeekhelpSectionBean) sectionListAdapter
								.getItem(position);
						choseSectionId = bean.id;
						input_label_section.setText(bean.name);
						chooseChange(choseSectionId);
						// Redraws the grid after chooseChange has updated the isChoose flags, so
						// the new choice is highlighted.
						sectionListAdapter.notifyDataSetChanged();
					}
				});

		ll_input_dropdown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isMenuShow) {
					input_icon_dropdown
							.setBackgroundResource(R.drawable.seekhelp_input_icon_dropmore);
					sk_input_menu_layout.setVisibility(View.GONE);
					DDUIUtils.showSoftkeyboard(sk_publish_detail);
					isMenuShow = false;
				} else {
					input_icon_dropdown
							.setBackgroundResource(R.drawable.seekhelp_input_icon_dropdown);
					sk_input_menu_layout.setVisibility(View.VISIBLE);
					DDUIUtils.hideSoftKeyboard(sk_publish_detail);
					isMenuShow = true;
				}
			}
		});

		ll_input_menu_location.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onGetLocation();
					}
				});

		input_btn_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once the count reaches the cap, the picker is no longer opened.
				if (picSelectedCount >= IMAGE_SELECTED_MAX) {
					DDToast.showToast(mContext, "最多插入10张图片");
				} else {
					DDController.goToImagePicker(mActivity,
							INTENT_IMAGE_PICKER, IMAGE_SELECTED_MAX
									- picSelectedCount);
				}
			}
		});

		input_btn_music.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Music and video buttons only show a not-yet-available hint.
				DDToast.showToast(mContext, getResources().getString(
						R.string.hint_option_wait));
			}
		});

		input_btn_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DDToast.showToast(mContext, getResources().getString(
						R.string.hint_option_wait));
			}
		});
	}

	/**
	 * Marks the section whose id equals index as chosen and clears the others.
	 */
	private void chooseChange(String index) {
		// Needs a non-null sectionList. onCreate calls it only when the list is non-empty, and
		// grid clicks come from items taken from that list. TextUtils.equals lets a null id match
		// a null index.
		for (int i = 0; i < sectionList.size(); i++) {
			SeekhelpSectionBean section = sectionList.get(i);
			if (TextUtils.equals(section.id, index)) {
				sectionList.get(i).isChoose = true;
			} else {
				sectionList.get(i).isChoose = false;
			}
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		// Content is checked before the section, so an empty post reports missing content even
		// when no section is chosen either.
		if (mid == MENU_PUBLISH) {
			String content = sk_publish_detail.getTextString();
			if (TextUtils.isEmpty(content)) {
				DDToast.showToast(mContext, getResources().getString(
						R.string.tip_no_content));
			} else if (TextUtils.isEmpty(choseSectionId)) {
				DDToast.showToast(mContext, "请选择版块");
			} else {
				onSubmitAction();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker can return no data; that case is ignored.
		if (data != null) {
			if (requestCode == INTENT_IMAGE_PICKER && resultCode == RESULT_OK) {
				ArrayList<String> imgFilePaths = data
						.getStringArrayListExtra("pics");
				if (imgFilePaths != null) {
					// Counts every returned path, e.g. 4 existing plus 3 picked gives 7.
					picSelectedCount += imgFilePaths.size();
					for (int i = 0; i < imgFilePaths.size(); i++) {
						String path = imgFilePaths.get(i);
						// The extension is the text after the last dot; a path with no dot yields
						// the whole path, which never equals gif.
						String type = path
								.substring(path.lastIndexOf(".") + 1);
						if ("gif".equalsIgnoreCase(type)) {
							// A GIF is re-encoded to a JPEG file named path plus ".temp", and that
							// file is what gets inserted into the editor.
							String temp = getTempBitmap(path);
							path = temp == null ? path : temp; // 转不了jpeg时用原gif
						}
						sk_publish_detail.insertImg(Uri.fromFile(new File(path)));
					}
				}
			}
		}
	}

	/**
	 * Decodes in two passes. The first reads only the bounds to choose a sample size for 480 by
	 * 800; the second decodes in RGB_565. The bitmap is then rotated by the file's stored degree
	 * and written as JPEG at quality 80. Returns null if decoding fails or the output file cannot
	 * be opened.
	 */
	private String getTempBitmap(String filePath) {
		String filename = null;
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds pass fills outWidth and outHeight without allocating pixels, which
		// calculateInSampleSize needs.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = DDBitmapUtils.calculateInSampleSize(options, 480,
				800);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		bm = BitmapFactory.decodeFile(filePath, options);
		if (bm != null) {
			int degree = DDBitmapUtils.readPictureDegree(filePath);
			bm = DDBitmapUtils.rotateBitmap(bm, degree);
			// The ".temp" suffix is the marker SendImageText looks for when it builds the upload.
			filename = filePath + ".temp";
			FileOutputStream baos = null;
			try {
				baos = new FileOutputStream(new File(filename));
				bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				filename = null;
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return filename;
	}

	private void changeFile() {
		fileDir = DDStorageUtils.getPath(mContext);
		File file = new File(fileDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * The button is disabled before any check, so repeated taps do nothing. It is re-enabled here
	 * when there is no connection, and otherwise by the handler's result messages.
	 */
	private void onSubmitAction() {
		menuPublish.setEnabled(false);
		if (isUploading) {
			DDToast.showToast(mContext, "正在发布,请稍后...");
		} else {
			if (!DDUtil.isConnected()) {
				DDToast.showToast(mContext, getResources().getString(
						R.string.tip_no_connection));
				menuPublish.setEnabled(true);
				return;
			}
			new SendImageText().start();
		}
	}

	/**
	 * Acts as a toggle: with a stored location it asks to remove it; otherwise it requests a new
	 * fix, but only when connected.
	 */
	private void onGetLocation() {
		if (isLocationAdd) {
			showLocationAlert();
		} else {
			if (!DDUtil.isConnected()) {
				DDToast.showToast(mContext, getString(R.string.tip_no_connection));
			} else {
				input_menu_location_info.setText("正在定位，请稍后...");
				// A null BDLocation is treated as failure; it clears the coordinates and restores
				// the row's label.
				GPS.request(new OnGetLocation() {
					@Override
					public void getLocation(BDLocation info) {
						if (info != null) {
							latitude = String.valueOf(info.getLatitude());
							longitude = String.valueOf(info.getLongitude());
							input_menu_location_info
									.setText(info.getAddrStr());
							input_menu_location_icon
									.setBackgroundResource(R.drawable.seekhelp_input_icon_location_pre);
							isLocationAdd = true;
						} else {
							DDToast.showToast(mContext, "未能获取位置,请打开GPS或网络重试");
							latitude = "";
							longitude = "";
							input_menu_location_info.setText("显示位置");
							isLocationAdd = false;
						}
					}
				});
			}
		}
	}

	/**
	 * Only the OK button clears the location; cancel just dismisses the dialog and keeps the
	 * stored fix.
	 */
	private void showLocationAlert() {
		DDAlert.showAlertDialog(mActivity, "提示", "确定要删除地址信息吗", "取消", "确定",
				new DDAlert.OnAlertDialogCancelListener() {

					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				}, new DDAlert.OnAlertDialogOkListener() {

					@Override
					public void onOK(Dialog dialog) {
						dialog.dismiss();
						latitude = "";
						longitude = "";
						input_menu_location_icon
								.setBackgroundResource(R.drawable.seekhelp_input_icon_location_nor);
						input_menu_location_info.setText("显示位置");
						isLocationAdd = false;
					}
				});
	}

	/**
	 * Each submit starts a fresh thread that builds the request, sends it, reads the reply and
	 * reports back via handler.
	 */
	class SendImageText extends Thread {
		public HttpClient httpClient;

		public void run() {
			try {
				httpClient = new DefaultHttpClient();
				HttpContext httpContext = new BasicHttpContext();
				DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
				builder.add("seekhelp/create");
				HttpPost httpPost = new HttpPost(builder.toString());
				// Runs on the upload thread during execute, e.g. 51,200 of 204,800 bytes gives
				// arg1 25.
				CustomMultipartEntity customMultipartEntity = new CustomMultipartEntity(new SeekhelpCEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								Message msg = new Message();
								msg.what = UPLOAD_UPDATE_PROGRESS;
								msg.arg1 = (int) (((float) num / totalSize) * 100);
								handler.sendMessage(msg);
							}
						});
				// Uses the files in the order they appear in the text. The index i is kept even
				// when an empty entry is skipped, so part names can have gaps such as photos[0]
				// and photos[2].
				ArrayList<String> pathList = sk_publish_detail.getFilesInText();
				for (int i = 0; i < pathList.size(); i++) {
					if(!TextUtils.isEmpty(pathList.get(i))){
						String path = pathList.get(i);
						String picType = path.substring(path.lastIndexOf(".") + 1);
						// For a ".temp" path the temp file is deleted and the suffix dropped, so
						// the part points at the file the temp was made from.
						if ("temp".equalsIgnoreCase(picType)) {
							DDFileUtils.deleteFile(path);
							path = path.substring(0, path.lastIndexOf("."));
						}
						customMultipartEntity.addPart("photos[" + i + "]", new FileBody(new File(path)));
					}
				}
				String content = sk_publish_detail.getTextString();

				// Token, content, sortId and sectionId are always sent; the location name and
				// coordinates only when a fix is stored.
				customMultipartEntity.addPart("accessToken",
						new StringBody(
								DDUserSharePreference.getSp().getToken(),
								Charset.forName("UTF-8")));
				customMultipartEntity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));

				String sortId = DDConfig.appConfig.appInfo.sortId;
				customMultipartEntity.addPart("sortId", new StringBody(sortId, Charset.forName("UTF-8")));
				customMultipartEntity.addPart("sectionId",
						new StringBody(choseSectionId, Charset.forName("UTF-8")));
				if (isLocationAdd) {
					customMultipartEntity.addPart("location",
							new StringBody(input_menu_location_info.getText().toString(), Charset.forName("UTF-8")));
					customMultipartEntity.addPart("baidu_latitude",
							new StringBody(latitude, Charset.forName("UTF-8")));
					customMultipartEntity.addPart("baidu_longitude",
							new StringBody(longitude, Charset.forName("UTF-8")));
				}
				
				// Must be set before execute, because execute calls writeTo, which fires the
				// progress callbacks that divide by this value.
				totalSize = customMultipartEntity .getContentLength();
				httpPost.setEntity(customMultipartEntity);
				HttpResponse response = httpClient.execute(httpPost, httpContext);
				
				// The body is read in full before the status code is examined.
				final String serverResponse = EntityUtils.toString(response.getEntity());
				final int status = response.getStatusLine().getStatusCode();

				// The listener is created and invoked at once, so it runs on this upload thread.
				new SeekhelpCEntity.CompleteListener() {

					@Override
					public void complete() {
						// A body containing both ErrorCode and ErrorText is parsed as an error.
						// ErrorCode is preferred, with ErrorText as fallback; a JSON parse failure
						// falls through to the status check.
						if (!TextUtils.isEmpty(serverResponse)
								&& serverResponse.contains("ErrorCode")
								&& serverResponse.contains("ErrorText")) {
							try {
								JSONObject obj = new JSONObject(serverResponse);
								String error = DDJsonUtils.parseJsonBykey(obj,
										"ErrorCode");
								if (TextUtils.isEmpty(error)) {
									error = DDJsonUtils.parseJsonBykey(obj,
											"ErrorText");
								}
								Message msg = new Message();
								msg.obj = error;
								msg.what = UPLOAD_ERROR;
								handler.sendMessage(msg);
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Status below 300 counts as success, e.g. 200 succeeds while 404 or 500
						// fails.
						handler.sendEmptyMessage(status < 300 ? UPLOAD_SUCCESS : UPLOAD_FAIL);

					}
				}.complete();

			} catch (Exception e) {
				// Any exception while building, sending or reading the request ends as
				// UPLOAD_FAIL.
				e.printStackTrace();
				handler.sendEmptyMessage(UPLOAD_FAIL);
			} finally {
				// Shutting down the connection manager releases this client's connections whether
				// the upload succeeded or not.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}

		}
	}

	/**
	 * Behaves like MultipartEntity except that everything it writes is routed through a
	 * CountingOutputStream feeding the listener.
	 */
	class CustomMultipartEntity extends MultipartEntity {

        private final SeekhelpCEntity.ProgressListener listener;

        public CustomMultipartEntity(final SeekhelpCEntity.ProgressListener listener) {
            super();
            this.listener = listener;
        }

        public CustomMultipartEntity(final SeekhelpCEntity.ProgressListener listener, final HttpMultipartMode mode,
                final String boundary, final Charset charset) {
            super(mode, boundary, charset);
            this.listener = listener;
        }

        public CustomMultipartEntity(SeekhelpCEntity.ProgressListener listener, HttpMultipartMode mode) {
            super(mode);
            this.listener = listener;
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            // Wrapping the target stream means every byte the parent writes, headers and file data
            // alike, is counted.
            super.writeTo(new CountingOutputStream(outstream, this.listener));
        }

	}
	
	/**
	 * Passes writes through to the wrapped stream and reports the running total after each one.
	 */
	public static class CountingOutputStream extends FilterOutputStream {

        private final SeekhelpCEntity.ProgressListener listener;
        /**
         * Cumulative since construction, not per write; a new instance starts again at zero.
         */
        private Long transferred;

        public CountingOutputStream(final OutputStream out, final SeekhelpCEntity.ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0L;
        }

        /**
         * Overridden so a whole buffer goes to the wrapped stream in one call rather than
         * FilterOutputStream's byte-at-a-time default, e.g. writes of 4096 and then 1000 report
         * 4096 and then 5096.
         */
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            transferred += length;
            listener.transferred(transferred);
        }

        /**
         * Single-byte writes add one to the total and report it, just like bulk writes.
         */
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            transferred++;
            listener.transferred(transferred);
        }
    }

}
