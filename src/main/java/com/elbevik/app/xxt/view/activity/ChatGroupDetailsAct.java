/*
 * Shows the details of one chat group (title with member count, a grid of member avatars, exit or
 * dissolve buttons, and clearing the group's history) and runs the group operations behind them.
 * processLogic reads the group from the local chat SDK cache and binds a grid adapter to the
 * shared members list. It fills that list from the in-memory cache and the database, asks the
 * server for any unknown members, then refreshes the group from the server on a background thread.
 * Each confirmation dialog is started for a result, and onActivityResult sends a confirmed choice
 * to a worker thread that posts UI updates back with runOnUiThread. Adding members goes through a
 * selection screen opened from the "+" cell, and onResume picks up the selection from preferences
 * when needAdd is set.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomRoundImageView;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.ExpandGridView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ChatGroupDetailsAct
 * @Description: 聊天详情页面
 */
public class ChatGroupDetailsAct extends BaseActivity {
	/**
	 * Request codes pair each startActivityForResult call with its branch in onActivityResult.
	 */
	private static final int REQUEST_CODE_ADD_USER = 0;
	private static final int REQUEST_CODE_EXIT = 1;
	private static final int REQUEST_CODE_EXIT_DELETE = 2;
	private static final int REQUEST_CODE_CLEAR_ALL_HISTORY = 3;
	/**
	 * Set in initView and cleared in onDestroy, so it refers to the live screen or is null.
	 */
	public static ChatGroupDetailsAct instance;
	private ImageButton headBack;
	private Button headRight;
	TextView headTitle;
	private ExpandGridView userGridview;
	private RelativeLayout layoutClearHistory;
	String groupId;
	Button exitBtn;
	Button deleteBtn;
	EMGroup group;
	ChatUserGridV2Adapter mAdapter;
	/**
	 * The adapter gets this same list object as its dataList, so loadMemberInfos and member
	 * removal change it in place; assigning a new list would leave the grid showing the old one.
	 */
	List<MemberInfo> members = new ArrayList<MemberInfo>();
	/**
	 * Set when the "+" cell is tapped, so that onResume reads the member selection on return.
	 */
	boolean needAdd;
	String loginUserCode;
	DisplayImageOptions imgOptions;

	private DBHelper<MemberInfo> dbHelper;
	MemberInfoDao memberInfoLogic;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_chat_group_details);
	}

	@Override
	protected void initView() {
		instance = this;
		headBack = (ImageButton) findViewById(R.id.ibHeaderBack);
		headRight = (Button) findViewById(R.id.btnHeaderRight);
		headTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		headRight.setVisibility(View.GONE);
		layoutClearHistory = (RelativeLayout) findViewById(R.id.rl_empty_data);
		userGridview = (ExpandGridView) findViewById(R.id.gvContacts);
		exitBtn = (Button) findViewById(R.id.btn_exit_grp);
		deleteBtn = (Button) findViewById(R.id.btn_exitdel_grp);
		// A missing network only produces a warning; setup and loading still go ahead.
		if (!hasNetwork()) {
			CustomToast.toastMessage(mAppContext, getString(R.string.NETWORK_ERROR_MSG), false);
		}
	}

	@Override
	protected void initEvent() {
		headBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// While delete mode is on, the first touch-down leaves delete mode and returns true, so
		// that touch is consumed and does not also reach a cell. Otherwise it returns false and
		// the grid handles the touch as usual. mAdapter can be null because processLogic returns
		// before creating it when the group is missing.
		userGridview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mAdapter != null && mAdapter.isInDeleteMode) {
						mAdapter.isInDeleteMode = false;
						mAdapter.notifyDataSetChanged();
						return true;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		layoutClearHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only asks for confirmation; the history is cleared when this dialog returns
				// RESULT_OK to onActivityResult under REQUEST_CODE_CLEAR_ALL_HISTORY.
				Intent intent = new Intent(ChatGroupDetailsAct.this, ChatAlertDialogAct.class);
				intent.putExtra("cancel", true);
				intent.putExtra("titleIsCancel", true);
				intent.putExtra("msg", "\u786e\u5b9a\u5220\u9664\u7fa4\u7684\u804a\u5929\u8bb0\u5f55\u5417\uff1f");
				startActivityForResult(intent, REQUEST_CODE_CLEAR_ALL_HISTORY);
			}
		});
	}

	@Override
	protected void processLogic() {
		// Used by the adapter for avatars. Resetting before loading keeps a recycled cell from
		// briefly showing the previous avatar, and the default_error drawable covers empty URLs
		// and failed loads.
		imgOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_error)
				.showImageOnFail(R.drawable.default_error).cacheOnDisc(true).build();

		loginUserCode = UserPrefsHelper.getUserCode(mPreferences);

		dbHelper = new DBHelper<MemberInfo>(mAppContext);
		memberInfoLogic = MemberInfoDao.getInstance(dbHelper);

		groupId = getIntent().getStringExtra("groupId");
		// Reading the locally cached group lets the screen render before syncGroupInfo replaces it
		// with the server copy.
		group = EMGroupManager.getInstance().getGroup(groupId);
		if (group == null) {
			CustomToast.toastMessage(this, "群组不存在或获取失败", false);
			// On this path mAdapter stays null, no sync starts, and the buttons keep their layout
			// state.
			return;
		}
		// The adapter keeps its own reference to the group passed here, so later reassignments of
		// this activity's group field do not change adapter.group.
		mAdapter = new ChatUserGridV2Adapter(this, members, group);
		userGridview.setAdapter(mAdapter);
		// 获取认领用户信息，若头像没有缓存，需要异步加载
		String title = group.getGroupName() + "(" + group.getAffiliationsCount() + "人)";
		headTitle.setText(title);
		loadMemberInfos();

		// 群主为空时，隐藏退出和解散按钮
		if (group.getOwner() == null || "".equals(group.getOwner())) {
			exitBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
		}
		// 显示解散按钮
		if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
			exitBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
		}
		// syncGroupInfo hides this dialog on both its success and failure paths.
		CustomProgressDialog.showProgressDialog(this, true, "");
		syncGroupInfo();
	}

	/**
	 * For each member code it tries memberCache, then the database. Found entries go into the
	 * cache; misses get a placeholder MemberInfo holding only the code, so every member still has
	 * a cell. For example, members [a, b, c] with only b known give the list [a-placeholder, b,
	 * c-placeholder] and request "a,c". When syncMemberInfo succeeds it calls this again, and the
	 * returned codes are then found in the cache.
	 */
	final void loadMemberInfos() {
		List<MemberInfo> members = new ArrayList<MemberInfo>();
		MemberInfo item;
		List<String> temp = group.getMembers();
		StringBuffer sb = new StringBuffer();
		for (String s : temp) {
			item = mAppContext.memberCache.get(s);
			if (item == null) {
				item = memberInfoLogic.findByUserCode(s);
			}
			if (item != null) {
				mAppContext.memberCache.put(s, item);
				members.add(item);
			} else {
				sb.append(s).append(",");
				item = new MemberInfo();
				item.setUserCode(s);
				members.add(item);
			}
		}
		// An empty member list leaves the shared list and the grid as they were.
		if (members.size() > 0) {
			this.members.clear();
			this.members.addAll(members);
			mAdapter.notifyDataSetChanged();
		}
		String userIds = "";
		// Removes the trailing comma, turning "a,c," into "a,c"; with no misses userIds stays
		// empty and no request is made.
		if (sb.toString().endsWith(",")) {
			userIds = sb.toString().substring(0, sb.toString().length() - 1);
		}
		if (!StringUtil.isEmpty(userIds)) {
			syncMemberInfo(userIds);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled dialog does nothing. Each confirmed branch shows a progress dialog that the
		// operation it calls hides again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_USER:// 添加群成员
				CustomProgressDialog.showProgressDialog(this, false, "正在添加人员...");
				final String[] newmembers = data.getStringArrayExtra("newmembers");
				addMembersToGroup(newmembers);
				break;
			case REQUEST_CODE_EXIT: // 退出群
				CustomProgressDialog.showProgressDialog(this, false, "正在退出群聊...");
				exitGrop();
				break;
			case REQUEST_CODE_EXIT_DELETE: // 解散群
				CustomProgressDialog.showProgressDialog(this, false, "正在解散群聊...");
				deleteGrop();
				break;
			case REQUEST_CODE_CLEAR_ALL_HISTORY:
				// 清空此群的聊天记录
				CustomProgressDialog.showProgressDialog(this, false, "正在清空群消息...");
				clearGroupHistory();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs the blocking server fetch on a new thread and stores the result in the local group
	 * store. It then updates the title, the buttons and the grid on the UI thread. If the fetch or
	 * the store throws, only the progress dialog is hidden and the local group stays in use.
	 */
	protected void syncGroupInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					group = EMGroupManager.getInstance().getGroupFromServer(groupId);
					// 更新本地数据
					EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
					runOnUiThread(new Runnable() {
						public void run() {
							String title = group.getGroupName() + "(" + group.getAffiliationsCount() + "人)";
							headTitle.setText(title);

							// 显示解散按钮
							if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
								exitBtn.setVisibility(View.GONE);
								deleteBtn.setVisibility(View.VISIBLE);
							} else {
								// 显示退出按钮
								exitBtn.setVisibility(View.VISIBLE);
								deleteBtn.setVisibility(View.GONE);
							}
							loadMemberInfos();
							CustomProgressDialog.hideProgressDialog();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							CustomProgressDialog.hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * After a successful exit it returns RESULT_OK and closes both this screen and the chat
	 * screen.
	 */
	private void exitGrop() {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().exitFromGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							CustomProgressDialog.hideProgressDialog();
							setResult(RESULT_OK);
							finish();
							ChatServiceV2Act.activityInstance.finish();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							CustomProgressDialog.hideProgressDialog();
							CustomToast.toastMessage(ChatGroupDetailsAct.this, "退出群聊失败: " + e.getMessage(), false);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Same flow as exitGrop but dissolves the group; the chat screen is closed only if its static
	 * instance is set.
	 */
	private void deleteGrop() {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							CustomProgressDialog.hideProgressDialog();
							setResult(RESULT_OK);
							finish();
							if (ChatServiceV2Act.activityInstance != null)
								ChatServiceV2Act.activityInstance.finish();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							CustomProgressDialog.hideProgressDialog();
							CustomToast.toastMessage(ChatGroupDetailsAct.this, "解散群聊失败: " + e.getMessage(), false);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The group owner adds users directly, while other members can only send invitations; the SDK
	 * call blocks, so it runs on a new thread.
	 */
	private void addMembersToGroup(final String[] newmembers) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// 创建者调用add方法
					if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
						EMGroupManager.getInstance().addUsersToGroup(groupId, newmembers);
					} else {
						// 一般成员调用invite方法
						EMGroupManager.getInstance().inviteUser(groupId, newmembers, null);
					}
					// Errors are shown as a toast, and the title and grid are still refreshed from the
					// local group. If a call fails before this line, the earlier group object
					// stays in use.
					group = EMGroupManager.getInstance().getGroup(groupId);
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							CustomToast.toastMessage(ChatGroupDetailsAct.this, "添加成员失败: " + e.getMessage(), false);
						}
					});
				}
				runOnUiThread(new Runnable() {
					public void run() {
						String title = group.getGroupName() + "(" + group.getAffiliationsCount() + "人)";
						headTitle.setText(title);
						loadMemberInfos();
						CustomProgressDialog.hideProgressDialog();
					}
				});
			}
		}).start();
	}

	/**
	 * 退出群组
	 * 
	 * @param view
	 */
	public void exitGroup(View view) {
		// Opens the exit confirmation; exitGrop runs only when it returns RESULT_OK.
		startActivityForResult(new Intent(this, ChatExitGroupDialogAct.class), REQUEST_CODE_EXIT);
	}

	/**
	 * 解散群组
	 * 
	 * @param view
	 */
	public void exitDeleteGroup(View view) {
		// Reuses the exit dialog, passing the dissolve hint as the "deleteToast" extra; deleteGrop
		// runs on RESULT_OK.
		startActivityForResult(new Intent(this, ChatExitGroupDialogAct.class).putExtra("deleteToast", getString(R.string.dissolution_group_hint)),
				REQUEST_CODE_EXIT_DELETE);
	}

	/**
	 * 清空群聊天记录
	 */
	public void clearGroupHistory() {
		// Runs on the UI thread, so the progress dialog shown in onActivityResult is hidden right
		// after the clear.
		EMChatManager.getInstance().clearConversation(groupId);
		CustomProgressDialog.hideProgressDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needAdd) {
			// The selection screen stores its result in these preference keys; if either count2 or
			// erjiNum is empty, nothing is added.
			String num = mPreferences.getString("dangqianxuanze", "");
			String count2 = mPreferences.getString("erjiselectcount", "");
			String erjiNum = mPreferences.getString("erjiselectMailNumber", "");

			Log.d("-------", "contactsType:" + num);
			Log.d("-------", "level2Name:" + count2);
			Log.d("-------", "level2Code:" + erjiNum);

			if (StringUtil.isEmpty(count2) || StringUtil.isEmpty(erjiNum))
				return;
			// Exceptions from building or starting the add are swallowed, so onResume itself
			// cannot fail here.
			try {
				selectUserToGroup(count2, erjiNum);
			} catch (Exception e) {
			}
		}
	}

	private void selectUserToGroup(String count2, String erjiNum) {
		int  i ;
		String[] str = erjiNum.split(",");
		StringBuffer buffer = new StringBuffer();
		List<String> members = group.getMembers();
		// A leading "3" becomes "4" before the add, for example "3012" becomes "4012", and the
		// code is kept only if no current member equals the rewritten code.
		for ( i = 0; i < str.length; i++) {
			String code = str[i].replaceFirst("^3", "4");
			if (!members.contains(code)) {
				buffer.append(code).append(",");
			}
		}
		// Example: erjiNum "3012,4015" where 4015 is already a member gives buffer "4012," and
		// newmembers ["4012"], because split drops trailing empty strings.
		String[] newmembers = buffer.toString().split(",");
		// The stored selection is cleared before the add is started.
		ChatUtils.clearChatPreferences(mAppContext);
		addMembersToGroup(newmembers);
	}

	public void back(View view) {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 增删群成员的GRIDVIEW
	 */
	public class ChatUserGridV2Adapter extends BaseAdapter {
		/**
		 * The grid shows every member and then two control cells: position count-2 is "+" (add)
		 * and count-1 is "-" (delete mode). With 3 members, count is 5: positions 0 to 2 are
		 * members, 3 is add and 4 is delete.
		 */
		Activity mActivity;
		private List<MemberInfo> dataList;
		private ImageLoader mImageLoader;
		private LayoutInflater mInflater;
		EMGroup group;
		/**
		 * Turned on by the "-" cell and turned off by the grid touch listener or a successful
		 * removal. While it is on, both control cells are hidden and other members show the remove
		 * badge.
		 */
		boolean isInDeleteMode;

		public ChatUserGridV2Adapter(Activity activity, List dataList, EMGroup group) {
			mActivity = activity;
			mInflater = LayoutInflater.from(mActivity);
			this.dataList = dataList;
			this.group = group;
			this.mImageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return dataList.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled views on matching layouts: type 0 for the two control
			// cells, type 1 for members.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == getCount() - 2 || position == getCount() - 1) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new view is inflated with the control or member layout by position; the view type
			// above ensures a recycled convertView already has the matching layout.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (position == getCount() - 2 || position == getCount() - 1) {
					convertView = mInflater.inflate(R.layout.item_org_usergrid, null, false);
				} else {
					convertView = mInflater.inflate(R.layout.item_org_usergridv2, null, false);
				}
				viewHolder.ivUserHead = (CustomRoundImageView) convertView.findViewById(R.id.ivContact_head);
				viewHolder.ivIconDel = (ImageView) convertView.findViewById(R.id.ivContact_del);
				viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvContact_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (position == getCount() - 2 || position == getCount() - 1) {
				if (position == getCount() - 1) {
					viewHolder.ivUserHead.setVisibility(View.VISIBLE);
					viewHolder.ivUserHead.setImageResource(R.drawable.ic_group_delete_member);
					// The "-" cell is shown only to the owner, compared through loginUserCode, and
					// is hidden while delete mode is on.
					if (group.getOwner() == null || !group.getOwner().equals(loginUserCode)) {
						// 如果不是创建者或者没有相应权限，不提供加减好友的按钮
						convertView.setVisibility(View.INVISIBLE);
					} else {
						// 显示删除按钮
						if (isInDeleteMode) {
							convertView.setVisibility(View.INVISIBLE);
						} else {
							convertView.setVisibility(View.VISIBLE);
						}
						// 点击“-”按钮进入删除模式
						viewHolder.ivUserHead.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								isInDeleteMode = true;
								notifyDataSetChanged();
							}
						});
					}
				} else if (position == getCount() - 2) {

					viewHolder.ivUserHead.setImageResource(R.drawable.ic_group_add_member);
					// The "+" cell is shown when the group allows invites or the user is the
					// owner, and is hidden in delete mode.
					if (group.isAllowInvites() || (group.getOwner() != null && group.getOwner().equals(loginUserCode))) {
						// 显示“+”按钮
						if (isInDeleteMode) {
							// 正处于删除模式下，隐藏“+”按钮
							convertView.setVisibility(View.INVISIBLE);
						} else {
							convertView.setVisibility(View.VISIBLE);
						}
						viewHolder.ivUserHead.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clears the current member and flags needAdd before opening the
								// selection screen, so onResume handles the selection when it
								// returns.
								needAdd = true;
								mAppContext.setCurrentMember((MemberInfo) null);
								Intent intent = new Intent(mAppContext, XxtNoticeSendSelectNameAct.class);
								intent.putExtra("chat_group_add", true);
								startActivity(intent);
							}
						});
					} else {
						// 不是聊天室群主，隐藏按钮
						convertView.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				final MemberInfo item = dataList.get(position);
				convertView.setVisibility(View.VISIBLE);
				// The remove badge is never shown on the current user's own cell, even in delete
				// mode.
				if (isInDeleteMode) {
					// 如果是删除模式下，显示减人图标
					if (EMChatManager.getInstance().getCurrentUser().equals(item.getUserCode())) {
						viewHolder.ivIconDel.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.ivIconDel.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.ivIconDel.setVisibility(View.INVISIBLE);
				}
				viewHolder.tvUserName.setText(item.getTrueName());
				String avatar = item.getAvatar();
				mImageLoader.displayImage(avatar, viewHolder.ivUserHead, imgOptions);
				viewHolder.ivUserHead.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps on a member's avatar do something only in delete mode: tapping
						// yourself opens a "cannot delete yourself" dialog, and with no network
						// only a toast appears.
						if (isInDeleteMode) {
							if (EMChatManager.getInstance().getCurrentUser().equals(item.getUserCode()))
								mActivity.startActivity(new Intent(mActivity, ChatAlertDialogAct.class).putExtra("msg", "不能删除自己"));
							else {
								// 单开一个线程来删除成员
								if (!NetUtils.hasNetwork(mActivity)) {
									CustomToast.toastMessage(mActivity, mActivity.getString(R.string.NETWORK_ERROR_MSG), false);
								} else {
									EMLog.d("group", "remove user from group:" + item.getUserCode());
									deleteMembersFromGroup(item.getUserCode(), position);
								}
							}
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Removes the user on the server from a worker thread, then on the UI thread drops the
		 * entry at the position captured when the cell was bound, redraws the grid and resets the
		 * title. Here group is the adapter's own field, the object passed to the constructor. On
		 * failure the list is unchanged and the error message is shown as a toast.
		 */
		protected void deleteMembersFromGroup(final String userCode, final int position) {
			final ProgressDialog deleteDialog = new ProgressDialog(ChatGroupDetailsAct.this);
			deleteDialog.setMessage("正在移除...");
			deleteDialog.setCanceledOnTouchOutside(false);
			deleteDialog.show();
			new Thread(new Runnable() {
				public void run() {
					try {
						// 删除被选中的成员
						EMGroupManager.getInstance().removeUserFromGroup(groupId, userCode);
						// Leaving delete mode before the UI update makes the redraw hide the
						// badges and show the control cells again.
						isInDeleteMode = false;
						runOnUiThread(new Runnable() {
							public void run() {
								members.remove(position);
								mAdapter.notifyDataSetChanged();
								deleteDialog.dismiss();
								String title = group.getGroupName() + "(" + group.getAffiliationsCount() + "人)";
								headTitle.setText(title);
							}
						});
					} catch (final Exception e) {
						deleteDialog.dismiss();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomToast.toastMessage(mActivity, "删除失败：" + e.getMessage(), false);
							}
						});
					}
				}
			}).start();
		}

		/**
		 * Stored with setTag so a recycled cell skips the findViewById lookups.
		 */
		class ViewHolder {
			ImageView ivIconDel;
			CustomRoundImageView ivUserHead;
			TextView tvUserName;
		}

	}

	@Override
	public void onBackPressed() {
		// Back returns RESULT_OK, the same as the back(View) handler.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		// Hides any progress dialog still open from an operation that has not finished.
		CustomProgressDialog.hideProgressDialog();
	}

	/**
	 * Posts the comma-joined codes as "userid" with request code 2 through syncPost. On success
	 * each JSON object becomes a MemberInfo cached under its user code. A null or empty array, a
	 * start and an error all do nothing, so the placeholder cells stay.
	 */
	private void syncMemberInfo(String userIds) {
		OnSyncListener listener = new OnSyncListener() {

			@Override
			public void onSyncSuccess(int requestCode, String result) {

				JSONArray array = JSONArray.parseArray(result);
				if (array != null && array.size() > 0) {
					ArrayList<MemberInfo> entityList = new ArrayList<MemberInfo>();
					JSONObject obj;
					MemberInfo item;
					for (Object o : array) {
						obj = (JSONObject) o;
						item = new MemberInfo(obj);
						if (item != null) {
							mAppContext.memberCache.put(item.getUserCode() + "", item);
							entityList.add(item);
						}
					}
					// The grid is reloaded from the newly filled cache before the entries are
					// saved to the database, so the redraw does not depend on that insert.
					loadMemberInfos();
					memberInfoLogic.insertMembers(entityList);
				}
			}

			@Override
			public void onSyncStart(int requestCode) {
			}

			@Override
			public void onSyncError(int requestCode) {

			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userIds);
		int code = 2;
		String url = "http://service.example/sms/ValidateUserList";
		syncPost(listener, code, url, params);
	}
}
