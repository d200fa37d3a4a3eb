/*
 * Holds the date label and inner essay list of one outer row in XxtOriginalityZuowenAdapter, with
 * a reference to that adapter. getView creates a new holder on every call and does not store it as
 * the view's tag.
 */
package com.elbevik.app.xxt.view.adapter;

import android.widget.TextView;

import com.elbevik.android.common.widget.CustomListView;

/**
 * 自定义Holder类别，封装了界面上的Text
 *
 */
public class XxtOriginalityZuowenAdapterHolder3 {
	CustomListView fruitfulspace_item_ll;
	TextView fruitfulspace_item_text;

	final XxtOriginalityZuowenAdapter adapter;
	public XxtOriginalityZuowenAdapterHolder3(XxtOriginalityZuowenAdapter xxtOriginalityZuowenAdapter) {
		adapter = xxtOriginalityZuowenAdapter;
	}
}
