/*
 * Binds a list of school growth-path posts to list rows, each showing the author's avatar, name,
 * text with expressions, photos, video, an audio clip, likes and inline comments. getView reuses
 * rows through a ViewHolder kept in the view tag, fills the row from the post at that position,
 * and attaches click handlers that capture that post and position. Actions that change server data
 * are passed to the OnAdapterSyncListener as a numeric code plus a string map: 2 for a like, 3 for
 * a reply, 6 for deleting a post and 7 for deleting a comment. Likes and deletions are also
 * applied to the local list at once and followed by notifyDataSetChanged. The role flags and the
 * PersonalInfo given to setPersonalInfo decide which delete controls appear, so setPersonalInfo
 * must be called before rows are drawn for non-admin users and before any reply is sent.
 */
package com.elbevik.app.xxt.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.listener.OnAdapterSyncListener;
import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.android.common.media.AudioPlayer;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.util.Tools;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomRoundImageView;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.model.db.PersonalInfo;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;
import com.elbevik.app.xxt.view.activity.UserHomeV2Act;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GrowPathSchoolAdapter extends BaseAdapter {

	Activity mActivity;
	/**
	 * Holds the caller's list reference rather than a copy, so the post and comment removals made
	 * here also change the caller's list.
	 */
	List<XxtGrowPathSchool> datas;
	/**
	 * Reassigned on every getView call to the holder of the row being bound; the click listeners
	 * capture the post and position, not this field.
	 */
	private ViewHolder holder;
	/**
	 * Shared by the avatar, photo and video-thumbnail loads: images are scaled exactly to the
	 * view, decoded as RGB_565 and cached on disc.
	 */
	private DisplayImageOptions displayImageOptions;
	OnAdapterSyncListener mAdapterSyncListener;
	private String userId;
	private boolean isTeacher;
	private boolean isClassLeader;
	private String trueName;
	PersonalInfo personalInfo;
	boolean isAdmin;
	/**
	 * At most one discuss popup is open at a time across all rows; opening a new one dismisses the
	 * previous one first.
	 */
	PopupWindow discussPopupWindow;

	// 语音播放
	AudioPlayer audioPlayer;

	/**
	 * Builds the image options and the single AudioPlayer that all rows share; userId,
	 * isClassLeader and trueName are only stored.
	 */
	public GrowPathSchoolAdapter(Activity mActivity,
			List<XxtGrowPathSchool> datas,
			OnAdapterSyncListener mAdapterSyncListener, boolean isAdmin,
			String userId, boolean isTeacher, boolean isClassLeader,
			String trueName) {
		super();
		this.mActivity = mActivity;
		this.datas = datas;
		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
		this.mAdapterSyncListener = mAdapterSyncListener;
		this.isAdmin = isAdmin;
		this.userId = userId;
		this.isTeacher = isTeacher;
		this.trueName = trueName;
		this.isClassLeader = isClassLeader;

		audioPlayer = new AudioPlayer();
	}

	public void setPersonalInfo(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void setDatas(List<XxtGrowPathSchool> datas) {
		this.datas = datas;
	}

	public XxtGrowPathSchool getData(int position) {
		return datas.get(position);
	}

	/**
	 * Position of the row whose sound cover was tapped last, shared by all rows so a second tap on
	 * the same row only stops playback.
	 */
	int prePostion;
	/**
	 * Reused buffer filled with a grid's photo URLs just before the image viewer is opened.
	 */
	List<String> picsList = new ArrayList<String>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its child views looked up once; recycled rows get their holder
		// back from the tag instead.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.xxt_grownpath_item_info_lv, null);
			holder.head = (CustomRoundImageView) convertView
					.findViewById(R.id.grownpath_head_ci);
			holder.name = (TextView) convertView
					.findViewById(R.id.grownpath_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.grownpath_content);
			holder.pics = (ImageView) convertView
					.findViewById(R.id.grownpath_pics);
			holder.photoCustomGridView = (CustomGridView) convertView
					.findViewById(R.id.grownpath_photo_cgv);
			holder.zanName = (TextView) convertView
					.findViewById(R.id.grownpath_zanName);
			holder.video = (ImageView) convertView
					.findViewById(R.id.grownpath_video);
			holder.photoRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.grownpath_photo_rl);
			holder.videoRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.grownpath_video_rl);
			holder.soundRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.grownpath_sound_rl);
			holder.soundCover = (ImageView) convertView
					.findViewById(R.id.grownpath_sound_cover);
			holder.soundSeconds = (TextView) convertView
					.findViewById(R.id.grownpath_sound_seconds);

			holder.date = (TextView) convertView
					.findViewById(R.id.grownpath_date);
			holder.discuss = (ImageView) convertView
					.findViewById(R.id.grownpath_discuss);
			holder.like = (TextView) convertView
					.findViewById(R.id.grownpath_like);
			holder.discussListLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.grownpath_discuss_list);
			holder.moreLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.grownpath_more);
			holder.teacher = (ImageView) convertView
					.findViewById(R.id.grownpath_teacher);

			holder.line1 = convertView.findViewById(R.id.grownpath_line1);
			holder.del = (TextView) convertView.findViewById(R.id.grownpath_del);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final XxtGrowPathSchool data = datas.get(position);
		// The first character of the author id must be a digit; it picks the fallback avatar and,
		// when it is 2, shows the teacher badge. For example, an id of "2105" gives 2.
		final int photoResorceType = Integer.parseInt(data.getUserId()
				.substring(0, 1));
		if (!StringUtil.isEmpty(data.getAvatar())) {
			ImageLoader.getInstance().displayImage(data.getAvatar(),
					holder.head, displayImageOptions);
		} else {
			holder.head
					.setImageResource(Account.getUserAvatarByRole(photoResorceType));
		}

		// 删除按钮的显示取决于管理员、教师或本人
		if (isAdmin) {
			holder.del.setVisibility(View.VISIBLE);
		} else if (isTeacher) {
			// Teachers see the delete control only on posts whose author id equals their own user
			// code exactly.
			if (personalInfo.getUserCode().equals(data.getUserId())) {
				holder.del.setVisibility(View.VISIBLE);
			} else {
				holder.del.setVisibility(View.GONE);
			}
		} else {
			// For everyone else, the first character of the author id is dropped and "4" is
			// prefixed before comparing with the user's own code. For example, "3123" becomes
			// "4123", so the control shows only for a user whose code is "4123".
			String userCode = data.getUserId().substring(1,
					data.getUserId().length());
			if (personalInfo.getUserCode().equals("4" + userCode)) {
				holder.del.setVisibility(View.VISIBLE);
			} else {
				holder.del.setVisibility(View.GONE);
			}
		}
		if (photoResorceType == 2) {
			holder.teacher.setVisibility(View.VISIBLE);
		} else {
			holder.teacher.setVisibility(View.GONE);
		}
		holder.name.setText(data.getTruename());
		holder.content.setText(ExpressionSpanner.toFaceExpressionText(
				mActivity, data.getContext() + "", false));
		holder.date.setText(data.getCreateDateString());

		if (data.getCommentList().size() == 0) {
			holder.discussListLinearLayout.setVisibility(View.GONE);
			holder.moreLinearLayout.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
		} else {
			holder.line1.setVisibility(View.VISIBLE);
			holder.moreLinearLayout.setVisibility(View.VISIBLE);
			// A recycled row may still hold the previous post's comment views, so they are cleared
			// before the current comments are added.
			holder.discussListLinearLayout.removeAllViews();
			holder.discussListLinearLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.getCommentList().size(); i++) {
				// Copies the loop index into a final variable so each comment's listener removes
				// and reports its own comment.
				final int m = i;
				View discusView = LayoutInflater.from(mActivity).inflate(
						R.layout.xxt_grownpath_comment_item_lv, null);
				TextView textView = (TextView) discusView
						.findViewById(R.id.grownpath_name);
				TextView discuss = (TextView) discusView
						.findViewById(R.id.grownpath_content);
				textView.setText(data.getCommentList().get(i).getTrueName()
						+ ":");
				discuss.setText(ExpressionSpanner.toFaceExpressionText(
						mActivity,
						data.getCommentList().get(i).getContext() + " ", false));
				holder.discussListLinearLayout.addView(discusView);

				// Because the container was emptied first, child i is the comment view that was
				// just added.
				holder.discussListLinearLayout.getChildAt(i)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Admins may delete any comment; other users get the confirm
								// dialog only for comments whose user id equals their own code,
								// and a tap on anyone else's comment does nothing.
								if (isAdmin) {
									ChatUtils.showRetryDialog(new OnDialogExitListener() {
										@Override
										public void onSureExit() {
											List<XxtGrowPathCommentData> comments = data
													.getCommentList();
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("id",
													data.getCommentList()
															.get(m).getId());
											mAdapterSyncListener
													.onSyncOptions(7, map);
											// The comment id is read for the sync map before the
											// entry is removed, then notifyDataSetChanged rebuilds
											// the comment views with the new indices.
											comments.remove(m);
											notifyDataSetChanged();
										}
									}, mActivity, "是否删除选中评论");
								} else {
									if (data.getCommentList().get(m)
											.getUserId()
											.equals(personalInfo.getUserCode())) {
										ChatUtils
												.showRetryDialog(new OnDialogExitListener() {
													@Override
													public void onSureExit() {
														List<XxtGrowPathCommentData> comments = data
																.getCommentList();
														HashMap<String, String> map = new HashMap<String, String>();
														map.put("id",
																data.getCommentList()
																		.get(m)
																		.getId());
														mAdapterSyncListener
																.onSyncOptions(7, map);
														comments.remove(m);
														notifyDataSetChanged();
													}
												}, mActivity, "是否删除选中评论");
									}
								}
							}
						});
			}
		}

		if (StringUtil.isEmpty(data.getPhotoUrl())) {
			holder.photoRelativeLayout.setVisibility(View.GONE);
		} else {
			holder.photoRelativeLayout.setVisibility(View.VISIBLE);
			// A URL with no "|" is shown as one image; otherwise the value is split into a grid.
			// For example, "a.jpg|b.jpg" gives a two-cell grid.
			if (data.getPhotoUrl().indexOf("|") == -1) {
				holder.pics.setVisibility(View.VISIBLE);
				holder.photoCustomGridView.setVisibility(View.GONE);

				ImageLoader.getInstance().displayImage(data.getPhotoUrl(),
						holder.pics, displayImageOptions);
				holder.pics.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,
								ImageShowActivity.class);
						intent.putExtra("photoUrl", data.getPhotoUrl());
						mActivity.startActivity(intent);
					}
				});
			} else {
				holder.pics.setVisibility(View.GONE);
				holder.photoCustomGridView.setVisibility(View.VISIBLE);
				// The pipe is escaped because split takes a regular expression, where a bare "|"
				// would match the empty string.
				final String[] photoUrls = data.getPhotoUrl().split("\\|");
				PhotoAdapter adapter = new PhotoAdapter(mActivity, photoUrls);
				holder.photoCustomGridView.setAdapter(adapter);
				holder.photoCustomGridView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parentView,
									View view, int dangqian, long id) {
								// The grid's URLs are copied again on every tap and passed
								// together with the tapped cell index, so the viewer can open on
								// that cell.
								picsList.clear();
								for (int i = 0; i < photoUrls.length; i++) {
									picsList.add(photoUrls[i]);
								}
								Intent intent = new Intent(mActivity,
										ImageShowActivity.class);
								intent.putStringArrayListExtra("imagetupianquanbu", (ArrayList<String>)picsList);
								intent.putExtra("dangqian", dangqian);
								mActivity.startActivity(intent);
							}

						});
			}
		}

		if (!StringUtil.isEmpty(data.getVideoUrl())) {
			holder.videoRelativeLayout.setVisibility(View.VISIBLE);
			// The thumbnail URL is derived from the video URL by replacing ".mp4" with ".jpg". For
			// example, ".../v1.mp4" loads ".../v1.jpg".
			String imgUrl = data.getVideoUrl().replace(".mp4", ".jpg");

			ImageLoader.getInstance().displayImage(imgUrl, holder.video,
					displayImageOptions);
		} else {
			holder.videoRelativeLayout.setVisibility(View.GONE);
		}

		// Attached even when the video block is hidden; a tap with no video URL only shows a
		// failure toast.
		holder.videoRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtil.isEmpty(data.getVideoUrl())) {
					Tools.playVideo(mActivity, data.getVideoUrl());
				} else {
					CustomToast.toastMessage(mActivity, "播放失败", false);
				}
			}
		});

		if (StringUtil.isEmpty(data.getSoundUrl())) {
			holder.soundRelativeLayout.setVisibility(View.GONE);
		} else {
			holder.soundRelativeLayout.setVisibility(View.VISIBLE);
			// The cover view is stored as its own tag, so the click handler gets it back through
			// v.getTag() and hands it to the player.
			holder.soundCover.setTag(holder.soundCover);
			if (!data.getSoundUrl().equals("")
					&& data.getSoundUrl().indexOf("_") != -1) {
				// The clip length is taken from the text between the last "_" and the last "." of
				// the URL. For example, ".../rec_12.amr" shows 12 followed by the seconds mark.
				String seconds = data.getSoundUrl().substring(
						data.getSoundUrl().lastIndexOf("_") + 1,
						data.getSoundUrl().lastIndexOf("."))
						+ "″";
				holder.soundSeconds.setText(seconds);
			} else {
				holder.soundSeconds.setText("");
			}

			holder.soundCover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView convertImage = (ImageView) v.getTag();
					// If a clip is playing it is stopped first, and a new clip starts only when
					// the tapped row differs from the last one tapped, so a second tap on the same
					// row works as a stop.
					if (audioPlayer.isPlaying()) {
						audioPlayer.stop(true);
						if (prePostion != position) {
							audioPlayer.play(data.getSoundUrl(), convertImage,
									false);
						}
					} else {
						audioPlayer.play(data.getSoundUrl(), convertImage,
								false);
					}
					prePostion = position;
				}
			});
		}

		// Liker names are joined with commas and the last name is followed by the total count. For
		// example, likers A and B give "A,B等2人觉得赞".
		if (data.getZanList().size() > 0) {
			String zanName = "";
			int count = data.getZanList().size();
			for (int i = 0; i < data.getZanList().size(); i++) {
				if (i == (data.getZanList().size() - 1)) {
					zanName = zanName + data.getZanList().get(i).getTrueName()
							+ "等" + count + "人觉得赞";
				} else {
					zanName = zanName + data.getZanList().get(i).getTrueName()
							+ ",";
				}
			}
			holder.zanName.setText(zanName);
		} else {
			holder.zanName.setText("还没有人赞过他");
		}

		// Only the exact value "1" counts as liked; null and any other value show the plain like
		// label.
		if (data.getIsZan() != null && data.getIsZan().equals("1")) {
			holder.like.setText("已赞");
		} else {
			holder.like.setText("赞");
		}

		holder.del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatUtils.showRetryDialog(new OnDialogExitListener() {
					@Override
					public void onSureExit() {
						// The captured post still holds its id after it is removed from the list,
						// so the delete request sent after the local removal carries the right id.
						datas.remove(position);
						notifyDataSetChanged();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", data.getId());
						mAdapterSyncListener.onSyncOptions(6, map);
					}
				}, mActivity, "是否删除选中日志");
			}

		});

		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, UserHomeV2Act.class);
				intent.putExtra("userCode", data.getUserId());
				intent.putExtra("trueName", data.getTruename());
				intent.putExtra("className", data.getClassName());
				mActivity.startActivity(intent);
			}
		};

		holder.head.setOnClickListener(onClickListener);
		holder.discuss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any popup still open from an earlier tap, on this row or another, is closed
				// before a new one is built.
				if (discussPopupWindow != null) {
					discussPopupWindow.dismiss();
					discussPopupWindow = null;
				}
				View popupView = LayoutInflater.from(mActivity).inflate(
						R.layout.xxt_grownpath_item_discuss_tip_choose_layout,
						null);
				LinearLayout like = (LinearLayout) popupView
						.findViewById(R.id.grownpath_tip_choose_like);
				LinearLayout reply = (LinearLayout) popupView
						.findViewById(R.id.grownpath_tip_choose_reply);
				discussPopupWindow = new PopupWindow(popupView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				// A background drawable is set so that, together with outside-touchable, a touch
				// outside the popup dismisses it.
				discussPopupWindow.setBackgroundDrawable(new BitmapDrawable());

				// Shown 50 px right of the discuss icon and 100 px above its bottom edge.
				discussPopupWindow.showAsDropDown(v, 50, -100);
				discussPopupWindow.setAnimationStyle(R.style.styleShowHide);
				discussPopupWindow.setFocusable(true);
				discussPopupWindow.setOutsideTouchable(true);
				discussPopupWindow
						.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss() {
							}
						});

				like.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						discussPopupWindow.dismiss();
						discussPopupWindow = null;
						// A repeated like is refused locally with a toast, and no sync call is
						// made.
						if ("1".equals(data.getIsZan())) {
							CustomToast.toastMessage(mActivity, "你已经赞过了",
									false);
							notifyDataSetChanged();
						} else {
							// The like is applied optimistically before the sync call: a like
							// count that is missing or not a number counts as 0, so it becomes
							// "1". The position lets the listener find the row again.
							int zanNumber = 0;
							try {
								zanNumber = Integer.valueOf(data.getGoodCount());
							} catch (Exception e) {
							}
							data.setGoodCount((zanNumber + 1) + "");
							data.setIsZan("1");
							notifyDataSetChanged();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("target", data.getId());
							map.put("category", "6");
							map.put("position", position + "");
							mAdapterSyncListener.onSyncOptions(2, map);
						}
					}
				});

				reply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						discussPopupWindow.dismiss();
						discussPopupWindow = null;
						// The reply is not added to the local comment list; the text, target post,
						// category "6", school, user code and row position are handed to the
						// listener only.
						ChatUtils.showSureDialog(new OnDialogSureListener() {

							@Override
							public boolean cancelable() {
								return true;
							}

							@Override
							public void onSure(String content) {
								HashMap<String, String> discuss = new HashMap<String, String>();
								discuss.put("target", data.getId());
								discuss.put("category", "6");
								discuss.put("school",
										personalInfo.getSchools());
								discuss.put("usercode",
										personalInfo.getUserCode());
								discuss.put("wcontent", content);
								discuss.put("position", position + "");
								mAdapterSyncListener
										.onSyncOptions(3, discuss);

							}
						}, mActivity);
					}
				});
				discussPopupWindow.update();
			}
		});
		// Opens the full comment screen, passing every field it needs from the post under string
		// keys.
		holder.moreLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						XxtGrowPathCommentAct.class);
				intent.putExtra("id", data.getId());
				intent.putExtra("name", data.getTruename());
				intent.putExtra("content", data.getContext());
				intent.putExtra("date", data.getCreateDateString());
				intent.putExtra("likeCount", data.getGoodCount());
				intent.putExtra("photoUrl", data.getPhotoUrl());
				intent.putExtra("videoPlayUrl", data.getVideoUrl());
				intent.putExtra("soundPlayUrl", data.getSoundUrl());
				intent.putExtra("isZan", data.getIsZan());
				intent.putExtra("useId", data.getUserId());
				intent.putExtra("avatar", data.getAvatar());
				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so getView can rebind recycled rows without
	 * searching the view tree again.
	 */
	class ViewHolder {

		CustomRoundImageView head;
		TextView name;
		TextView like;
		TextView zanName;
		TextView date;
		ImageView discuss;
		TextView content;
		CustomGridView photoCustomGridView;
		ImageView pics;
		ImageView video;
		RelativeLayout photoRelativeLayout;
		RelativeLayout videoRelativeLayout;
		RelativeLayout soundRelativeLayout;
		ImageView soundCover;
		TextView soundSeconds;
		LinearLayout discussListLinearLayout;
		LinearLayout moreLinearLayout;
		ImageView teacher;
		TextView del;
		View line1;
	}

}
