/*
 * Lists login accounts, each row showing an avatar loaded through Universal Image Loader, the
 * account's real name, a school and class line, and a type marker. Rows are inflated from
 * login_accounts_item only when no recycled view is passed in, and the holder stored in the view
 * tag carries the four child views. Every field is rewritten on each bind, so a recycled row shows
 * none of the previous account's data.
 */
package com.elbevik.app.xxt.view.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomRoundImageView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LoginAccountsAdapter extends BaseAdapter {
	private ImageLoader mImageLoader;
	private SharedPreferences mPreferences;
	private DisplayImageOptions imgOptions;

	private Activity mContext;
	private List<Account> dataList;

	public LoginAccountsAdapter(Activity context, List<Account> dataList) {
		this.mContext = context;
		this.dataList = dataList;
		this.mPreferences = AccountPrefsHelper.getPrefs(context);
		mImageLoader = ImageLoader.getInstance();
		// The same placeholder drawable covers an empty avatar URI, a failed load and the loading
		// state, and disc caching keeps fetched avatars for later binds.
		imgOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_default_loading_up)
		.showImageOnFail(R.drawable.icon_default_loading_up)
		.showImageOnLoading(R.drawable.icon_default_loading_up)
		.cacheOnDisc(true)
		.build();
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LoginAccountsViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.login_accounts_item, null);

			holder = new LoginAccountsViewHolder();
			holder.ivIcon = (CustomRoundImageView) convertView.findViewById(R.id.iv_account_icon);
			holder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_account_title);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		} else {
			holder = (LoginAccountsViewHolder) convertView.getTag();
		}

		Account account = dataList.get(position);
		mImageLoader.displayImage(account.getAvatar(), holder.ivIcon, imgOptions);
		holder.tvTitle.setText(account.getTrueName());
		// Joins school and class with a single space when both are present, so school "A" and
		// class "3" give "A 3"; otherwise it shows whichever one is non-empty.
		if (!StringUtil.isEmpty(account.getSchoolName()) && !StringUtil.isEmpty(account.getClassName()) ) {
            String schoolName = account.getSchoolName() + " " + account.getClassName();
            holder.tvDescription.setText(schoolName);
		}else if (!StringUtil.isEmpty(account.getSchoolName()) && StringUtil.isEmpty(account.getClassName()) ) {
            holder.tvDescription.setText(account.getSchoolName());
		}else if (StringUtil.isEmpty(account.getSchoolName()) && !StringUtil.isEmpty(account.getClassName()) ) {
            holder.tvDescription.setText(account.getClassName());
		}else {
            // Cleared explicitly so a recycled row does not keep a previous account's description.
            holder.tvDescription.setText("");
		}
		
		int userType = account.getUserType();
		// The type icon shows only for user types 1 and 2 and is hidden otherwise; both branches
		// set visibility so recycled rows are reset.
		if (userType == 2 || userType == 1) {
            holder.ivType.setVisibility(View.VISIBLE);
		}else {
			holder.ivType.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
