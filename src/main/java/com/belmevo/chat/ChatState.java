/*
 * Builds and sends chat and group requests to the server, and turns the server's replies into
 * callbacks on the chat delegate held by mChat. Each request is a Packet whose opcode is either
 * the chat or the group client opcode, with the sub-command carried as its param and its arguments
 * written into the body in a fixed order. Replies come back on the two gateway opcodes, whose
 * listeners are registered in onInit and removed in onShutdown. Each listener switches on the
 * param, reads the body fields in the server's order, builds lists and hands them to the matching
 * delegate method. Failures go to onGroupCmdError with a per-command tag.
 */
package com.belmevo.chat;

import android.util.Log;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Also acts as the IUploaderService for the Uploader it starts, so upload completion comes back
 * through onUploadDone.
 */
public class ChatState extends State implements IUploaderService {
	/**
	 * The delegate is fetched from this on every reply, not cached, so each callback uses whatever
	 * delegate mChat holds when the packet arrives.
	 */
	Chat mChat;
	/**
	 * CHAT_CMD values go out as the param of OP_CLIENT_CHAT_CMD and come back on
	 * OP_GATEWAY_CHAT_CMD; GROUP_CMD values pair with the group opcodes the same way. The two sets
	 * reuse numbers (0 and 3000 appear in both), so a value only means something together with its
	 * opcode and listener.
	 */
	private final static int CHAT_CMD_TALK_TO_PLAYER = 0;
	private final static int CHAT_CMD_GET_MY_TALK_HISTORY = 1;
	private final static int CHAT_CMD_TALK_TO_GROUP = 2;
	private final static int CHAT_CMD_GET_GROUP_TALK_HISTORY = 3;
	private final static int CHAT_CMD_REQ_GROUPS_LAST_TALK = 4;
	private final static int CHAT_CMD_CLEAR_HISTORY_WITH_PLAYER = 5;
	private final static int CHAT_CMD_GET_OBJ_LIST = 6;
	private final static int CHAT_CMD_UPDATE_MSG_UUID_SN = 1000;
	private final static int CHAT_CMD_UPDATE_GROUP_MSG_UUID_SN = 1001;
	private final static int CHAT_CMD_REQ_PLAYER_INFO = 2003;
	private final static int CHAT_CMD_LOGIN_DONE = 100;
	private final static int CHAT_CMD_LOGIN_DUPLICATION = -1;
	private final static int CHAT_CMD_REQ_UPLAOD_TOKEN = 3000;
	private final static int GROUP_CMD_CREATE_GROUP = 0;
	private final static int GROUP_CMD_DEL_GROUP = 1;
	private final static int GROUP_CMD_GET_MY_GROUP_LIST = 10;
	private final static int GROUP_CMD_GET_MY_GROUP_INFO = 11;
	private final static int GROUP_CMD_ADD_PLAYER_TO_GROUP = 20;
	private final static int GROUP_CMD_REMOVE_PLAYER_FROM_GROUP = 21;
	private final static int GROUP_CMD_EXIT_GROUP = 22;
	private final static int GROUP_CMD_CHANGE_GROUP_NAME = 30;
	private final static int GROUP_CMD_REQ_GROUPS_HEAD_INFO = 3000;
	private final static int GROUP_CMD_CLEAR_HISTORY = 3001;
	private static int OP_CLIENT_CHAT_CMD = 1203201;
	private static int OP_GATEWAY_CHAT_CMD = 1334273;
	private static int OP_CLIENT_CHAT_GROUP_CMD = 1203202;
	private static int OP_GATEWAY_CHAT_GROUP_CMD = 1334274;

	public ChatState(IStateService stateService, Chat chat) {
		super(stateService);
		mChat = chat;
	}

	@Override
	public void onInit() {
		super.onInit();
		// Each gateway opcode gets its own listener, so the chat and group switch statements never
		// see each other's params.
		mPacketHandler.addReceiveListener(OP_GATEWAY_CHAT_CMD,
				mChatPacketListener);
		mPacketHandler.addReceiveListener(OP_GATEWAY_CHAT_GROUP_CMD,
				mGroupPacketListener);
	}

	@Override
	public void onShutdown() {
		// Registration is undone per opcode, mirroring onInit, so the handler stops delivering
		// replies to this state once it is shut down.
		mPacketHandler.removeReceiveListener(OP_GATEWAY_CHAT_CMD);
		mPacketHandler.removeReceiveListener(OP_GATEWAY_CHAT_GROUP_CMD);
		super.onShutdown();
	}

	// 获取与某角色的聊天记录
	public void sendGetMyTalkHistoryWithPlayer(String player_id, int history_id,
			int count) {
		try {
			Packet packet = new Packet(OP_CLIENT_CHAT_CMD,
					CHAT_CMD_GET_MY_TALK_HISTORY);
			// The body is an int 0, then history_id, then count, then the player id as UTF; the
			// server reads it in this order, so fields must not be reordered.
			packet.getBody().writeInt(0);
			packet.getBody().writeInt(history_id);
			packet.getBody().writeInt(count);
			packet.getBody().writeUTF(player_id);
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// /chatToPlayer 向某角色发送一条聊天消息
	public boolean chatToPlayer(String player_id, String message) {
		try {
			Packet packet = new Packet(OP_CLIENT_CHAT_CMD,
					CHAT_CMD_TALK_TO_PLAYER);
			// Target id first, then the text.
			packet.getBody().writeUTF(player_id);
			packet.getBody().writeUTF(message);
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// True is returned on every path, including when the encoding exception is caught and
		// nothing is sent.
		return true;
	}

	// /sendGetGroupTalkHistory 获取群聊天
	public void sendGetGroupTalkHistory(int group_id, int history_id, int count) {
		// No try block is needed here because only ints are written, and the checked
		// UnsupportedEncodingException comes from writeUTF.
		Packet packet = new Packet(OP_CLIENT_CHAT_CMD,
				CHAT_CMD_GET_GROUP_TALK_HISTORY);
		packet.getBody().writeInt(group_id);
		packet.getBody().writeInt(history_id);
		packet.getBody().writeInt(count);
		sendPacket(packet);
	}

	// /向某群发送聊天信息
	public boolean chatToGroup(int group_id, String message) {
		try {
			Packet packet = new Packet(OP_CLIENT_CHAT_CMD,
					CHAT_CMD_TALK_TO_GROUP);
			packet.getBody().writeInt(group_id);
			packet.getBody().writeUTF(message);
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 获取角色信息列表
	 * 
	 * @param player_id_list
	 *            角色id列表
	 */
	public void sendReqPlayerListInfo(ArrayList<String> player_id_list) {
		try {
			Packet packet = new Packet(OP_CLIENT_CHAT_CMD,
					CHAT_CMD_REQ_PLAYER_INFO);
			// The count precedes the ids so the receiver knows how many strings to read; an empty
			// list sends just the int 0.
			packet.getBody().writeInt(player_id_list.size());
			for (int i = 0; i < player_id_list.size(); ++i) {
				packet.getBody().writeUTF(player_id_list.get(i));
			}
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 清除玩家与角色之间的聊天记录
	 * 
	 * @param sender_id
	 *            对方角色id
	 */
	public void sendClearTalkHistoryWithPlayer(String sender_id) {
		try {
			Packet packet = new Packet(OP_CLIENT_CHAT_CMD,
					CHAT_CMD_CLEAR_HISTORY_WITH_PLAYER);
			packet.getBody().writeUTF(sender_id);
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向服务器请求获取玩家所的群最新一条聊天信息
	 * 
	 * @param group_list
	 *            群id列表
	 */
	public void sendReqGroupsLastTalk(ArrayList<Integer> group_list) {
		Packet packet = new Packet(OP_CLIENT_CHAT_CMD,
				CHAT_CMD_REQ_GROUPS_LAST_TALK);
		// Same count-then-items layout with ints: the list [7, 9] becomes the three ints 2, 7, 9.
		packet.getBody().writeInt(group_list.size());
		for (int i = 0; i < group_list.size(); ++i) {
			packet.getBody().writeInt(group_list.get(i));
		}
		sendPacket(packet);
	}

	/**
	 * 向服务器发送请求上传图片token的指令
	 * 
	 * @param fileName
	 *            文件名; then the type (2 image, 3 voice, 4 video) and the size in bytes
	 */
	public void sendReqUploadToken(String fileName, int fileType, int fileSize) {
		try {
			Packet packet = new Packet(OP_CLIENT_CHAT_CMD,
					CHAT_CMD_REQ_UPLAOD_TOKEN);
			// Name, then type, then size in bytes.
			packet.getBody().writeUTF(fileName);
			packet.getBody().writeInt(fileType);
			packet.getBody().writeInt(fileSize);
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向服务器发请求获取最新的好友信息列表
	 */
	public void sendReqChatPlayerIdList() {
		// This request carries no body; the param alone selects the command.
		Packet packet = new Packet(OP_CLIENT_CHAT_CMD, CHAT_CMD_GET_OBJ_LIST);
		sendPacket(packet);
	}

	/**
	 * 发送上传数据到服务器
	 * 
	 * @param userId
	 *            用户id
	 * @param buf
	 *            分块数据
	 * @param token
	 *            分块数据 token
	 */
	public void sendTokenFileBuffer(String userId, byte[] buf, String token) {
		// A new Uploader is created for every call, with this as its service; completion is
		// forwarded to the delegate by onUploadDone below.
		Uploader upload = new Uploader(this, userId, buf);
		upload.start(token);
	}

	/**
	 * Dispatches replies on OP_GATEWAY_CHAT_CMD. Error tags passed to onGroupCmdError here are 7
	 * for group history, 12 for clearing a player history, 14 for the id list and 15 for the
	 * upload token; the group listener uses the other tags.
	 */
	private IPacketListener mChatPacketListener = new IPacketListener() {
		public boolean onPacketArrieved(Packet packet) {
			try {
				Log.d("mChatPacketListener", "cmd:" + packet.getParam());
				// A param that matches no case is ignored and its body is left unread.
				switch (packet.getParam()) {
				case CHAT_CMD_TALK_TO_PLAYER: {
					// Fields must be read in exactly the order the server wrote them; skipping or
					// reordering one read shifts every later value.
					String sender_id = packet.getBody().readUTF();
					String message = packet.getBody().readUTF();
					int msg_time = packet.getBody().readInt();
					String msg_uuid = packet.getBody().readUTF();
					// The cast to long comes before the multiplication so the product cannot
					// overflow: as an int, any msg_time above 2,147,483 seconds would exceed
					// Integer.MAX_VALUE once multiplied by 1000.
					Date date = new Date((long) msg_time * 1000); // *1000 is to
																	// convert
																	// seconds
																	// to
																	// milliseconds
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.getDefault());// the
																		// format
																		// of
																		// your
																		// date
					String sd = sdf.format(date);
					// The delegate receives the time already formatted as text, in the same
					// pattern and default zone that formatTime uses.
					mChat.getChatDelegate().onPlayerMessageArrived(sender_id,
							message, sd, msg_uuid);
					break;
				}
				case CHAT_CMD_GET_MY_TALK_HISTORY: {
					// sender_id and num are not passed on, but they must still be read to advance
					// to player_id and the count.
					String sender_id = packet.getBody().readUTF();
					int num = packet.getBody().readInt();
					String player_id = packet.getBody().readUTF();
					int c = packet.getBody().readInt();
					ArrayList<ArrayList<Object>> r = new ArrayList<ArrayList<Object>>();
					// Each unit holds, in this order, the sn as an Integer, the message, its send
					// time and its sender's uid. The delegate reads the fields by position. A
					// count of zero or less gives an empty list.
					for (int i = 0; i < c; ++i) {
						ArrayList<Object> unit = new ArrayList<Object>();
						int msg_sn = packet.getBody().readInt();
						String msg = packet.getBody().readUTF();
						String send_time = packet.getBody().readUTF();
						String msg_sender = packet.getBody().readUTF();
						unit.add(msg_sn);
						unit.add(msg);
						unit.add(send_time);
						unit.add(msg_sender);
						r.add(unit);
					}
					mChat.getChatDelegate().onGetMyTalkHistoryWithPlayer(
							player_id, r);
					break;
				}
				case CHAT_CMD_TALK_TO_GROUP: {
					// Only a status of 1 is followed by the message fields; any other status is
					// dropped here without calling the delegate.
					int ret = packet.getBody().readInt();
					if (ret == 1) {
						String sender_id = packet.getBody().readUTF();
						int group_id = packet.getBody().readInt();
						String message = packet.getBody().readUTF();
						int msg_time = packet.getBody().readInt();
						String msg_uuid = packet.getBody().readUTF();
						mChat.getChatDelegate().onGroupMessageArrived(
								group_id, sender_id, message,
								formatTime(msg_time), msg_uuid);
					}
					break;
				}
				case CHAT_CMD_GET_GROUP_TALK_HISTORY: {
					String sender_id = packet.getBody().readUTF();
					int code = packet.getBody().readInt();
					// Any positive code counts as success and is itself handed to the delegate as
					// the first argument.
					if (code > 0) {
						int c = packet.getBody().readInt();
						ArrayList<ArrayList<Object>> r = new ArrayList<ArrayList<Object>>();
						for (int i = 0; i < c; ++i) {
							ArrayList<Object> unit = new ArrayList<Object>();
							int msg_sn = packet.getBody().readInt();
							String msg = packet.getBody().readUTF();
							String send_time = packet.getBody().readUTF();
							String msg_sender = packet.getBody().readUTF();
							unit.add(msg_sn);
							unit.add(msg);
							unit.add(send_time);
							unit.add(msg_sender);
							r.add(unit);
						}
						mChat.getChatDelegate().onGetGroupTalkHistory(code, r);
					} else {
						// Zero or negative codes are reported with tag 7, and no list follows them
						// in the body.
						mChat.getChatDelegate().onGroupCmdError(7, code);
					}
					break;
				}
				case CHAT_CMD_REQ_GROUPS_LAST_TALK: {
					String sender_id = packet.getBody().readUTF();
					int c = packet.getBody().readInt();
					ArrayList<ArrayList<Object>> r = new ArrayList<ArrayList<Object>>();
					// Each unit holds, in this order, group_id, the raw time in seconds, the
					// message, its send time and its sender's uid.
					for (int i = 0; i < c; ++i) {
						ArrayList<Object> unit = new ArrayList<Object>();
						int group_id = packet.getBody().readInt();
						// Unlike the other message replies, this time is kept as raw seconds in
						// the unit, next to the server's send_time text.
						int msg_time = packet.getBody().readInt();
						String message = packet.getBody().readUTF();
						String send_time = packet.getBody().readUTF();
						String msg_sender = packet.getBody().readUTF();
						unit.add(group_id);
						unit.add(msg_time);
						unit.add(message);
						unit.add(send_time);
						unit.add(msg_sender);
						r.add(unit);
					}
					mChat.getChatDelegate().onReqGroupsLastTalk(r);
					break;
				}
				case CHAT_CMD_CLEAR_HISTORY_WITH_PLAYER: {
					String sender_id = packet.getBody().readUTF();
					int code = packet.getBody().readInt();
					if (code == 1) {
						String player_id = packet.getBody().readUTF();
						mChat.getChatDelegate().onClearTalkHistoryWithPlayer(
								player_id);
					} else {
						mChat.getChatDelegate().onGroupCmdError(12, code);
					}
					break;
				}
				case CHAT_CMD_GET_OBJ_LIST: {
					String sender_id = packet.getBody().readUTF();
					int c = packet.getBody().readInt();
					// A count of zero goes to the error path with tag 14, so the delegate never
					// receives an empty id list.
					if (c > 0) {
						ArrayList<String> r = new ArrayList<String>();
						for (int i = 0; i < c; ++i) {
							String object_id = packet.getBody().readUTF();
							r.add(object_id);
						}
						mChat.getChatDelegate().onReqChatPlayerIdList(r);
					} else {
						mChat.getChatDelegate().onGroupCmdError(14, c);
					}
					break;
				}

				// Passes the msg_uuid and the sn read from the reply to the delegate; the group
				// variant below also carries the group id first.
				case CHAT_CMD_UPDATE_MSG_UUID_SN: {
					String sender_id = packet.getBody().readUTF();
					String msg_uuid = packet.getBody().readUTF();
					int msg_sn = packet.getBody().readInt();
					mChat.getChatDelegate()
							.onUpdateMsgUUID(msg_uuid, msg_sn);
					break;
				}
				case CHAT_CMD_UPDATE_GROUP_MSG_UUID_SN: {
					String sender_id = packet.getBody().readUTF();
					int group_id = packet.getBody().readInt();
					String msg_uuid = packet.getBody().readUTF();
					int msg_sn = packet.getBody().readInt();
					mChat.getChatDelegate().onUpdateGroupMsgUUID(group_id,msg_uuid, msg_sn);
					break;
				}
				case CHAT_CMD_REQ_PLAYER_INFO: {
					String sender_id = packet.getBody().readUTF();
					int player_num = packet.getBody().readInt();
					ArrayList<ArrayList<String>> r = new ArrayList<ArrayList<String>>();
					for (int i = 0; i < player_num; ++i) {
						ArrayList<String> tmp = new ArrayList<String>();
						// Each player entry is exactly three strings, stored in the order read;
						// the delegate must index them by position.
						for (int j = 0; j < 3; ++j) {
							tmp.add(packet.getBody().readUTF());
						}
						r.add(tmp);
					}
					mChat.getChatDelegate().onReqPlayerListInfo(r);
					break;
				}
				// The login replies carry no body; only the param decides between 1 and -1 for
				// onChatLoginDone.
				case CHAT_CMD_LOGIN_DONE: {
					mChat.getChatDelegate()
							.onChatLoginDone(1);

					break;
				}
				case CHAT_CMD_LOGIN_DUPLICATION: {
					mChat.getChatDelegate()
							.onChatLoginDone(-1);

					break;
				}
				// Shares the value 3000 with GROUP_CMD_REQ_GROUPS_HEAD_INFO, but arrives on the
				// chat opcode, so this listener handles it.
				case CHAT_CMD_REQ_UPLAOD_TOKEN: {
					int code = packet.getBody().readInt();
					if (code == 1) {
						// On success the body holds the object id, the file type echoed back and
						// an address string, in that order; other codes go to tag 15.
						String objId = packet.getBody().readUTF();
						int fileType = packet.getBody().readInt();
						String address = packet.getBody().readUTF();
						mChat.getChatDelegate().onReqUploadToken(objId,
								fileType, address);
					} else {
						mChat.getChatDelegate().onGroupCmdError(15, code);
					}
					break;
				}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The listener returns true for every packet, whether or not its param was recognised.
			return true;
		}
	};
	/**
	 * Dispatches replies on OP_GATEWAY_CHAT_GROUP_CMD. Most cases read a status first and treat
	 * only 1 as success, sending any other value to onGroupCmdError with the command's tag (0
	 * create, 1 delete, 2 list, 3 info, 4 add, 5 remove, 6 exit, 8 rename, 13 clear).
	 */
	private IPacketListener mGroupPacketListener = new IPacketListener() {
		public boolean onPacketArrieved(Packet packet) {
			try {
				switch (packet.getParam()) {
				case GROUP_CMD_CREATE_GROUP: {
					// These replies begin directly with the status, while the list, info and
					// head-info replies begin with a sender id that must be read first.
					int ret = packet.getBody().readInt();
					if (ret == 1) {
						int group_id = packet.getBody().readInt();
						mChat.getChatDelegate().onCreateGroup(group_id);
					} else {
						mChat.getChatDelegate().onGroupCmdError(0, ret);
					}
					break;
				}
				case GROUP_CMD_DEL_GROUP: {
					int ret = packet.getBody().readInt();
					if (ret == 1) {
						int group_id = packet.getBody().readInt();
						mChat.getChatDelegate().onDelGroup(group_id);
					} else {
						mChat.getChatDelegate().onGroupCmdError(1, ret);
					}
					break;
				}
				case GROUP_CMD_GET_MY_GROUP_LIST: {
					String sender_id = packet.getBody().readUTF();
					int ret = packet.getBody().readInt();
					if (ret == 1) {
						String player_id = packet.getBody().readUTF();
						int c = packet.getBody().readInt();
						ArrayList<Object> r = new ArrayList<Object>();
						for (int i = 0; i < c; ++i) {
							int group_id = packet.getBody().readInt();
							r.add(group_id);
						}
						mChat.getChatDelegate().onGetMyGroupList(r);
					} else {
						mChat.getChatDelegate().onGroupCmdError(2, ret);
					}
					break;
				}
				case GROUP_CMD_GET_MY_GROUP_INFO: {
					String sender_id = packet.getBody().readUTF();
					int ret = packet.getBody().readInt();
					if (ret == 1) {
						int group_id = packet.getBody().readInt();
						String group_name = packet.getBody().readUTF();
						String owner_id = packet.getBody().readUTF();
						// The group time arrives in seconds and is formatted by formatTime before
						// reaching the delegate.
						int group_time = packet.getBody().readInt();
						int c = packet.getBody().readInt();
						ArrayList<Object> r = new ArrayList<Object>();
						for (int i = 0; i < c; ++i) {
							String player_id = packet.getBody().readUTF();
							r.add(player_id);
						}
						mChat.getChatDelegate().onGetGroupInfo(group_id,
								group_name, owner_id, r, formatTime(group_time));
					} else {
						mChat.getChatDelegate().onGroupCmdError(3, ret);
					}
					break;
				}
				case GROUP_CMD_ADD_PLAYER_TO_GROUP: {
					int ret = packet.getBody().readInt();
					if (ret == 1) {
						int group_id = packet.getBody().readInt();
						// The reply lists the player ids that were added, count first; a count of
						// 0 yields an empty list.
						int c = packet.getBody().readInt();
						ArrayList<String> r = new ArrayList<String>();
						for (int i = 0; i < c; ++i) {
							String player_id = packet.getBody().readUTF();
							r.add(player_id);
						}
						mChat.getChatDelegate().onAddPlayerToGroup(group_id, r);
					} else {
						mChat.getChatDelegate().onGroupCmdError(4, ret);
					}
					break;
				}
				case GROUP_CMD_REMOVE_PLAYER_FROM_GROUP: {
					int ret = packet.getBody().readInt();
					if (ret == 1) {
						int group_id = packet.getBody().readInt();
						int c = packet.getBody().readInt();
						ArrayList<String> r = new ArrayList<String>();
						for (int i = 0; i < c; ++i) {
							String player_id = packet.getBody().readUTF();
							r.add(player_id);
						}
						mChat.getChatDelegate().onRemovePlayerFromGroup(
								group_id, r);
					} else {
						mChat.getChatDelegate().onGroupCmdError(5, ret);
					}
					break;
				}
				case GROUP_CMD_EXIT_GROUP: {
					int ret = packet.getBody().readInt();
					if (ret == 1) {
						int group_id = packet.getBody().readInt();
						mChat.getChatDelegate().onExitGroup(group_id);
					} else {
						mChat.getChatDelegate().onGroupCmdError(6, ret);
					}
					break;
				}
				case GROUP_CMD_CHANGE_GROUP_NAME: {
					int ret = packet.getBody().readInt();
					if (ret == 1) {
						int group_id = packet.getBody().readInt();
						String group_name = packet.getBody().readUTF();
						mChat.getChatDelegate().onChangeGroupName(group_id,
								group_name);
					} else {
						mChat.getChatDelegate().onGroupCmdError(8, ret);
					}
					break;
				}
				case GROUP_CMD_REQ_GROUPS_HEAD_INFO: {
					// This reply has no status code; each unit holds the group id then its name,
					// and a zero count still calls the delegate with an empty list.
					String sender_id = packet.getBody().readUTF();
					int c = packet.getBody().readInt();
					ArrayList<ArrayList<Object>> r = new ArrayList<ArrayList<Object>>();
					for (int i = 0; i < c; ++i) {
						ArrayList<Object> unit = new ArrayList<Object>();
						int group_id = packet.getBody().readInt();
						String group_name = packet.getBody().readUTF();
						unit.add(group_id);
						unit.add(group_name);
						r.add(unit);
					}
					mChat.getChatDelegate().onReqGroupsHeadInfo(r);
					break;
				}
				case GROUP_CMD_CLEAR_HISTORY: {
					int code = packet.getBody().readInt();
					if (code == 1) {
						int group_id = packet.getBody().readInt();
						mChat.getChatDelegate().onClearMyGroupTalkHistory(
								group_id);
					} else {
						mChat.getChatDelegate().onGroupCmdError(13, code);
					}
					break;
				}

				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return true;
		}
	};

	/**
	 * Converts seconds since the epoch to text in the pattern yyyy-MM-dd HH:mm:ss, in the default
	 * time zone. For example, 90 becomes 90,000 ms, which is 90 seconds after the epoch. A new
	 * SimpleDateFormat is built per call.
	 */
	final String formatTime(int msg_time) {
		Date date = new Date((long) msg_time * 1000); // *1000 is to convert
														// seconds to
														// milliseconds
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());// the format of your date
		String sd = sdf.format(date);
		return sd;
	}

	/**
	 * 创建群：
	 * 
	 * @param group_name
	 *            - 群名称
	 * @param obj_id_list
	 *            - 要一起加入群的玩家id集合
	 */
	public void sendCreateGroup(String group_name,
			ArrayList<Object> obj_id_list) {
		try {
			Packet packet = new Packet(OP_CLIENT_CHAT_GROUP_CMD,
					GROUP_CMD_CREATE_GROUP);
			packet.getBody().writeUTF(group_name);
			// The count goes first, then the ids.
			packet.getBody().writeInt(obj_id_list.size());
			for (int i = 0; i < obj_id_list.size(); ++i) {
				// Every element must be a String; any other type throws ClassCastException here,
				// before sendPacket, so nothing is sent.
				String player_id = (String) obj_id_list.get(i);
				packet.getBody().writeUTF(player_id);
			}
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除群：
	 * 
	 * @param group_id
	 *            - 群id
	 */
	public void sendDelGroup(int group_id) {
		// Only ints are written, so no encoding exception can arise and no try block is needed.
		Packet packet = new Packet(OP_CLIENT_CHAT_GROUP_CMD, GROUP_CMD_DEL_GROUP);
		packet.getBody().writeInt(group_id);
		sendPacket(packet);
	}

	/**
	 * 获取玩家目前所有群的id
	 */
	public void sendGetMyGroupList() {
		// No body: the server answers with the caller's group ids.
		Packet packet = new Packet(OP_CLIENT_CHAT_GROUP_CMD,
				GROUP_CMD_GET_MY_GROUP_LIST);
		sendPacket(packet);
	}

	/**
	 * 通过群id获取群信息
	 * 
	 * @param group_id
	 *            - 群id
	 */
	public void sendGetMyGroupInfo(int group_id) {
		Packet packet = new Packet(OP_CLIENT_CHAT_GROUP_CMD,
				GROUP_CMD_GET_MY_GROUP_INFO);
		packet.getBody().writeInt(group_id);
		sendPacket(packet);
	}

	/**
	 * 添加玩家到群
	 * 
	 * @param group_id
	 *            - 群id
	 * @param obj_id_list
	 *            - 要加入群的玩家id集合
	 */
	public void sendAddPlayerToGroup(int group_id,
			ArrayList<String> obj_id_list) {
		try {
			Packet packet = new Packet(OP_CLIENT_CHAT_GROUP_CMD,
					GROUP_CMD_ADD_PLAYER_TO_GROUP);
			// Group id, then the number of ids, then each id; the remove request below uses the
			// same layout.
			packet.getBody().writeInt(group_id);
			packet.getBody().writeInt(obj_id_list.size());
			for (int i = 0; i < obj_id_list.size(); ++i) {
				packet.getBody().writeUTF(obj_id_list.get(i));
			}
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除玩家从群
	 * 
	 * @param group_id
	 *            - 群id
	 * @param obj_id_list
	 *            - 要从群中删除的玩家id集合
	 */
	public void sendRemovePlayerFromGroup(int group_id,
			ArrayList<String> obj_id_list) {
		try {
			Packet packet = new Packet(OP_CLIENT_CHAT_GROUP_CMD,
					GROUP_CMD_REMOVE_PLAYER_FROM_GROUP);
			packet.getBody().writeInt(group_id);
			packet.getBody().writeInt(obj_id_list.size());
			for (int i = 0; i < obj_id_list.size(); ++i) {
				packet.getBody().writeUTF(obj_id_list.get(i));
			}
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出群
	 * 
	 * @param group_id
	 *            - 要退出的群id
	 */
	public void sendExitGroup(int group_id) {
		Packet packet = new Packet(OP_CLIENT_CHAT_GROUP_CMD,
				GROUP_CMD_EXIT_GROUP);
		packet.getBody().writeInt(group_id);
		sendPacket(packet);
	}

	/**
	 * 修改群名
	 * 
	 * @param group_id
	 *            - 要修改的群id
	 * @param group_name
	 *            - 新的群名
	 */
	public void sendChangeGroupName(int group_id, String group_name) {
		try {
			Packet packet = new Packet(OP_CLIENT_CHAT_GROUP_CMD,
					GROUP_CMD_CHANGE_GROUP_NAME);
			packet.getBody().writeInt(group_id);
			packet.getBody().writeUTF(group_name);
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向服务器请求获取玩家所属群的基本信息
	 * 
	 * @param group_list
	 *            群id列表
	 */
	public void sendReqGroupsHeadInfo(ArrayList<Integer> group_list) {
		Packet packet = new Packet(OP_CLIENT_CHAT_GROUP_CMD,
				GROUP_CMD_REQ_GROUPS_HEAD_INFO);
		packet.getBody().writeInt(group_list.size());
		// The ids are unboxed from Integer as they are written, one int each after the count.
		for (int i = 0; i < group_list.size(); ++i) {
			packet.getBody().writeInt(group_list.get(i));
		}
		sendPacket(packet);
	}

	/**
	 * 删除自己群的聊天记录
	 * 
	 * @param group_id
	 *            群id
	 */
	public void sendClearMyGroupTalkHistory(int group_id) {
		Packet packet = new Packet(OP_CLIENT_CHAT_GROUP_CMD,
				GROUP_CMD_CLEAR_HISTORY);
		packet.getBody().writeInt(group_id);
		sendPacket(packet);
	}

	@Override
	public void onUploadDone(int uploadId, String token) {
		// Called back through IUploaderService; the upload id and token are passed to the delegate
		// unchanged.
		mChat.getChatDelegate().onUploadDone(uploadId, token);
	}
}
