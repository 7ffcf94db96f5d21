/*
 * Waterfall list fragment whose cells are ItemView3 cards built from this fragment's module and
 * list config.
 */
package com.alsavo.app.list;

import com.alsavo.ui.base.DDBaseWaterFallListFragment;
import com.alsavo.ui.listview.ViewHolder;

public class ListUI3 extends DDBaseWaterFallListFragment {

	@Override
	public ViewHolder getItemView() {
		return new ItemView3(mContext, module, listConfig);
	}

}
