/*
 * Feeds a photo-picking grid in which position 0 is a fixed camera tile and positions 1 to n show
 * local image paths, loaded through Universal Image Loader as file URIs. In multi-select mode each
 * photo cell has a checkbox whose state is stored in a SparseArray keyed by grid position, so a
 * key maps to path index key minus one. The check listener enforces the photoNum cap by undoing
 * the new check and showing a toast, and otherwise refreshes the host activity's header button and
 * count text. getSelectItemPosition and getSelectItemPath read that map back for the caller.
 */
package com.elbevik.app.xxt.view.adapter.common;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.view.activity.common.ImageAlbumSelectorAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片列表适配器
 * 
 */
public class ImageAlbumSelectorAdapter extends BaseAdapter {
	ImageAlbumSelectorAct mActivity;
	List<String> dataList;
	/**
	 * Upper limit on checked photos; a check that pushes the count above it is undone.
	 */
	int photoNum;
	private DisplayImageOptions opts;
	protected LayoutInflater mInflater;
	/**
	 * When false, photo cells hide their checkbox and get no click or check listeners.
	 */
	private boolean isMultiSelect;
	// 选中的图片集
	@SuppressLint("UseSparseArrays")
	SparseArray<Boolean> mSelectMap = new SparseArray<Boolean>();

	/**
	 * mCheckBox stays null for the camera cell, whose layout only supplies the image view.
	 */
	static class ViewHolder {
		public ImageView mImageView;
		public CheckBox mCheckBox;
	}

	/**
	 * 适配器初始化
	 * 
	 * @param act
	 *            所属activity
	 * @param datas
	 *            数据源
	 * @param isMultiSelect
	 *            是否允许多选 true:多选，false：单选
	 */
	public ImageAlbumSelectorAdapter(ImageAlbumSelectorAct act,
									 List<String> datas, boolean isMultiSelect, int photoNum) {
		mInflater = LayoutInflater.from(act);
		mActivity = act;
		this.dataList = datas;
		this.isMultiSelect = isMultiSelect;
		this.photoNum = photoNum;
		opts = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loading_default)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.build();
	}

	@Override
	public int getCount() {
		// One extra slot for the camera tile, so 5 paths yield 6 cells.
		return dataList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Other positions map to dataList index position minus one, e.g. position 3 gives index 2.
		if (0 == position) {
			return null;
		} else {
			return dataList.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types stop the camera layout and the photo layout from being recycled into each
		// other, which getView relies on when it reuses a convertView's holder.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			View view;
			if (0 == position) {
				view = mInflater.inflate(R.layout.select_img_grid_camera_item,
						null);
			} else {
				view = mInflater.inflate(R.layout.select_img_grid_item, null);
				holder.mCheckBox = (CheckBox) view
						.findViewById(R.id.imgViewCheck);
			}

			// Both layouts provide imgViewItem, so this lookup serves either cell type.
			holder.mImageView = (ImageView) view.findViewById(R.id.imgViewItem);
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (0 == position) {
			holder.mImageView.setImageResource(R.drawable.select_img_camera_nor);
			holder.mImageView.setVisibility(View.VISIBLE);
		} else {

			String path = dataList.get(position - 1);
			holder.mImageView.setVisibility(View.VISIBLE);
			if (isMultiSelect) {
				// 点击图片时，checkbox选中状态取反
				holder.mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Toggling the box fires the check listener below, so a tap on the image
						// and a tap on the box take the same path.
						holder.mCheckBox.setChecked(!holder.mCheckBox
								.isChecked());
					}
				});
				holder.mCheckBox.setVisibility(View.VISIBLE);
				holder.mCheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Records first, then counts. With photoNum 9, a tenth check makes
								// the count 10, so the entry is reset and the box unchecked, and
								// that unchecking re-enters here with false, stores false and
								// refreshes the header.
								mSelectMap.put(position, isChecked);
								if (getSelectItemPosition().size() > photoNum) {
									mSelectMap.put(position, false);
									holder.mCheckBox.setChecked(false);
									CustomToast.toastMessage(mActivity,
											"最多只能选" + photoNum + "张", false);
								} else {
									int size = getSelectItemPosition().size();
									// The header button is enabled only while at least one photo
									// is selected.
									mActivity.getHeadRight().setEnabled(size > 0);
									mActivity.getTvPhotoNum().setText(
											"已选" + size + "张/共" + dataList.size()
													+ "张");
								}
							}
						});
				// Runs after the new listener is attached, so a state change on a recycled cell is
				// recorded under this position; positions never touched read as unchecked.
				holder.mCheckBox.setChecked(mSelectMap.get(position, false));
			}else{
				holder.mCheckBox.setVisibility(View.GONE);
			}
			// The loader needs a file scheme to read a plain filesystem path.
			String imageUri = "file://" + path; // from SD card
			ImageLoader.getInstance().displayImage(imageUri, holder.mImageView,opts);
		}
		return convertView;
	}

	/*
	 * 获取已选中图片索引
	 */
	public List<Integer> getSelectItemPosition() {
		List<Integer> selectItemPosition = new ArrayList<Integer>();
		// Unchecked entries stay in the map as false, so each one is tested; results come out in
		// ascending position order because SparseArray keeps its keys sorted.
		for (int i = 0; i < mSelectMap.size(); i++) {
			int key = mSelectMap.keyAt(i);
			if (mSelectMap.get(key, false)) {
				selectItemPosition.add(key);
			}
		}
		return selectItemPosition;
	}

	/*
	 * 获取已选中图片路径
	 */
	public List<String> getSelectItemPath() {
		List<String> selectItemPath = new ArrayList<String>();
		for (int i = 0; i < mSelectMap.size(); i++) {
			int key = mSelectMap.keyAt(i);
			if (mSelectMap.get(key, false)) {
				// Subtracts one because position 0 is the camera tile.
				selectItemPath.add(dataList.get(key - 1));
			}
		}
		return selectItemPath;
	}

}
