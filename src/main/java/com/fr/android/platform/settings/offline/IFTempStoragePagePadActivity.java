/*
 * Pad variant of the offline-write page: it lays the list out as a three-column grid and builds
 * the top bar with its own search, delete and progress controls. The search tool bar stays hidden
 * until the search button is tapped, which also hides the button; doExitSearch reverses both
 * before the base class handles the exit. The top bar and then the progress bar are added to the
 * placeholder layout, in that order.
 */
package com.fr.android.platform.settings.offline;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.index.SpacingItemDecoration;
import com.fr.android.platform.ui.IFSearchToolBar4Pad;
import com.fr.android.platform.ui.IFTopActionViewMenuBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.NumberProgressBar;

/**
 * pad页面离线填报界面
 */

public class IFTempStoragePagePadActivity extends IFTempStoragePageActivity {

    private ImageView searchButton;

	@Override
	protected void initRecyclerView() {
		super.initRecyclerView();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// 类型1的项占一格，其余类型占满整行
                if (getTempStorageRecyclerAdapter().getItemViewType(position) != 1) {
					return 3;
				} else {
					return 1;
				}
			}
		});
		getTempStorageRecyclerView().addItemDecoration(new SpacingItemDecoration(new SpacingItemDecoration.Spacing(5)));
		getTempStorageRecyclerView().setLayoutManager(gridLayoutManager);
	}

    /**
     * Left empty because the search tool bar is created in initTopBar instead.
     */
    @Override
    protected void initSearchBar(){

    }

	@Override
	protected void initTopBar(){
		//init toolbar
		setTopActionViewMenuBar(new IFTopActionViewMenuBar(this));
		getTopActionViewMenuBar().setTitle(getUncommittedData());
		setSearchToolBar(new IFSearchToolBar4Pad(this){
			@Override
			public void onEnterSearch() {
				IFTempStoragePagePadActivity.this.doEnterSearch();
			}

			@Override
			public void onExitSearch() {
				IFTempStoragePagePadActivity.this.doExitSearch();
			}

			@Override
			protected void filterData(String str) {
				IFTempStoragePagePadActivity.this.doFilterData(str);
			}
		});
		// Registration needs the search tool bar built just above, which is then hidden until the
		// search button shows it.
		getTopActionViewMenuBar().registerSearchToolBar((IFSearchToolBar4Pad) getSearchToolBar());
		getSearchToolBar().setVisibility(View.GONE);

		//init search button
        searchButton = new ImageView(this);
		getTopActionViewMenuBar().registerRightImageButton(
                searchButton,
				R.drawable.fr_icon_search_blue,
				new View.OnClickListener() {
					@Override
						public void onClick(View v) {
						getSearchToolBar().setVisibility(View.VISIBLE);
                        searchButton.setVisibility(View.GONE);
					}
				}
		);

		//init delete button
		setDeleteButton(new ImageView(this));
		getTopActionViewMenuBar().registerRightImageButton(
				getDeleteButton(),
				R.drawable.fr_icon_delete,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// While the progress bar is visible, a delete tap shows a red wait message
						// instead of deleting.
						if (getProgressBar().isShown()) {
							IFUITopMessager.topInfo(IFTempStoragePagePadActivity.this, getSubmittingWait(), IFUIConstants.TEXT_COLOR_RED);
						} else {
							deletedSelectedData();
						}
					}
				}
		);
		// The delete button starts disabled.
		setDeleteEnable(false);

		setProgressBar(new NumberProgressBar(this));
		// A 5dp-high strip with its percentage text hidden; it stays hidden until it is made
		// visible.
		getProgressBar().setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				IFHelper.dip2px(this, 5)
		));
		getProgressBar().setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
		getProgressBar().setVisibility(View.GONE);

		//addView
		getPlaceHolderLayout().addView(getTopActionViewMenuBar());
        getPlaceHolderLayout().setId(R.id.fr_temp_storage_search);
		getPlaceHolderLayout().addView(getProgressBar());
	}

    @Override
    protected void doExitSearch() {
        getSearchToolBar().setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        // Restores this class's search widgets first, then runs the base exit handling.
        super.doExitSearch();
    }
}
