/*
 * Holds the avatar, type marker, name and description views of one login_accounts_item row for
 * reuse by LoginAccountsAdapter.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android.common.widget.CustomRoundImageView;

class LoginAccountsViewHolder {
    CustomRoundImageView ivIcon;
    ImageView ivType;
    TextView tvTitle;
    TextView tvDescription;
}
