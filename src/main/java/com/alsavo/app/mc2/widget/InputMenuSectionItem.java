/*
 * Shows one SeekhelpSectionBean as an input menu entry: its name, a highlight view shown only
 * while the section is chosen, and an avatar loaded at size 80. The constructor inflates the row
 * and binds the annotated views once, and setData can then rebind the same row many times.
 */
package com.alsavo.app.mc2.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.image.DDImageConfig;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.RoundedImageView;

public class InputMenuSectionItem extends ViewHolder {
	@InjectByName
	private RoundedImageView menu_section_header;
	@InjectByName
	private TextView menu_section_name, menu_section_header_bg;

	public InputMenuSectionItem(Context context) {
		super(context);
		holder = DDUIApplication.getView(R.layout.seekhelp2_input_menu_section_item);
		// Injection.init runs on the freshly inflated holder, so the annotated fields are set
		// before setData touches them.
		Injection.init(this, holder);
	}

	@Override
	public void setData(int position, Object data) {
		SeekhelpSectionBean item = (SeekhelpSectionBean) data;
		menu_section_name.setText(item.name);
		// Both branches set visibility, so rebinding to an unchosen section hides a highlight left
		// over from an earlier item.
		if (item.isChoose) {
			menu_section_header_bg.setVisibility(View.VISIBLE);
		} else {
			menu_section_header_bg.setVisibility(View.GONE);
		}
		DDImage img = item.avatar;
		DDImageLoader.loadImage(mContext, img == null ? "" : img.getImageUrl(80), menu_section_header,
				new DDImageConfig(R.drawable.seekhelp_default_logo, R.drawable.seekhelp_default_logo), null);

	}
}
