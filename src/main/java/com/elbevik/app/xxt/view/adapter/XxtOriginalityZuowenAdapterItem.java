/*
 * Turns a list of XxtOriginalityZuowen items into rows that show each title and text, and tapping
 * a row opens ZuowenDataActivity with that item's fields as extras. The two Boolean flags passed
 * to the constructor decide whether each row's delete control is shown and wired. Tapping delete
 * asks for confirmation, then posts the item's id from a background thread. When the reply's
 * ResultCode is "1", it sends empty message 6 to the supplied handler; the list itself is not
 * changed here.
 */
package com.elbevik.app.xxt.view.adapter;

import java.util.Collections;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityZuowen;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.app.xxt.view.activity.caisan.ZuowenDataActivity;

import org.json.JSONObject;

import java.util.List;

public class XxtOriginalityZuowenAdapterItem extends BaseAdapter
{
	Context mContext;
	Handler mHandler;
	Boolean panduanshifouzji;
	// 管理权限
	private Boolean isguanli;

	/**
	 * Read directly by getCount, getView and the click listeners, so they all see whatever the
	 * caller's list holds at that moment.
	 */
	List<XxtOriginalityZuowen> brands2;

	/**
	 * Both Boolean flags are unboxed in getView, so passing null for either makes getView throw
	 * NullPointerException.
	 */
	public XxtOriginalityZuowenAdapterItem(Context context, List<XxtOriginalityZuowen> brandsgg, Boolean b,
	        Boolean isguanli, Handler handler)
	{
		brands2 = brandsgg;
		mContext = context;
		panduanshifouzji=b;
		this.isguanli = isguanli;
		mHandler = handler;
	}

	public int getCount()
	{

		return brands2.size();
	}

	public Object getItem(int position)
	{

		return brands2.get(position);
	}

	public long getItemId(int position)
	{

		return position;
	}
	
	
	/**
	 * Inflates a new row on every call and ignores convertView. The ViewHolder here only groups
	 * the views found in that row and is never stored as a tag.
	 */
	public View getView(final int i,View convertView,ViewGroup paren)
	{

		convertView = LayoutInflater.from(mContext).inflate(R.layout.xxt_originalityspace_item, null);

		ViewHolder holder = new ViewHolder();
		holder.originalityspace_item_name = (TextView) convertView
		        .findViewById(R.id.originalityspace_item_name);
		holder.originalityspace_item_context = (TextView) convertView
		        .findViewById(R.id.originalityspace_item_context);

		holder.orginalityspace_item_delete = (LinearLayout) convertView
		        .findViewById(R.id.orginalityspace_item_delete);

		holder.originalityspace_item_name.setText(brands2.get(i).getTitle());
		holder.originalityspace_item_context.setText(brands2.get(i).getContext());
		// The listener captures the final position i and reads the item again at click time, so
		// the extras reflect the list's content when tapped, not when bound.
		convertView.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				Intent intene = new Intent(mContext, ZuowenDataActivity.class);
				intene.putExtra("Id", brands2.get(i).getId());
				intene.putExtra("Title", brands2.get(i).getTitle());
				intene.putExtra("Truename", brands2.get(i).getTruename());
				intene.putExtra("CreateDateString", brands2.get(i).getCreateDateString());
				intene.putExtra("Context", brands2.get(i).getContext());
				intene.putExtra("GoodCount", brands2.get(i).getGoodCount());
				intene.putExtra("ObjectCount", brands2.get(i).getObjectCount());
				intene.putExtra("CommentList", brands2.get(i).getCommentList());
				// Passes on the same panduanshifouzji this adapter was built with, so the detail
				// screen receives that flag unchanged.
				intene.putExtra("panduanshifouzji", panduanshifouzji);
				// the detail offers the delete to the work's owner, read under this key
				intene.putExtra("userCode", brands2.get(i).getUserId());
				intene.putExtra("IsZan", brands2.get(i).getIsZan());
				mContext.startActivity(intene);
			}
		});

		// The delete control stays GONE unless panduanshifouzji or isguanli is true.
		if (!panduanshifouzji && !isguanli)
		{
			holder.orginalityspace_item_delete.setVisibility(View.GONE);
		}

		// 是否有权限编辑
		if (isguanli || panduanshifouzji)
		{
			// The listener is attached only when at least one flag is true; when both are false
			// the control is hidden and has no listener.
			holder.orginalityspace_item_delete.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("确认删除吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							// The request runs on a new thread so network I/O stays off the UI
							// thread; the dialog closes without waiting for the reply.
							new Thread()
							{
								public void run()
								{

									try
									{
										String http = "http://i.school.example/xq/RemoveGrowing";
										String str = HttpRequester
										        .post(http, Collections.singletonMap("id", brands2.get(i).getId()));

										// A reply that is not JSON or lacks ResultCode throws here
										// and lands in the catch, which only prints the stack
										// trace, so no message is sent.
										JSONObject json = new JSONObject(str);
										String zhuangtai = json.getString("ResultCode");
										// Only the exact string "1" sends message 6; any other
										// code is ignored without notice.
										if (zhuangtai.equals("1")) mHandler.sendEmptyMessage(6);
									}
									catch (Exception e)
									{

										e.printStackTrace();
									}

								}
							}.start();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		}

		return convertView;
	}

	/**
	 * Groups the three views looked up in a freshly inflated row so getView can fill them.
	 */
	public class ViewHolder
	{
		LinearLayout orginalityspace_item_delete;

		TextView originalityspace_item_context;

		TextView originalityspace_item_name;
	}
}
