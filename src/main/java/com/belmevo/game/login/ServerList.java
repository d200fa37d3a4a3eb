/*
 * Fetches the world list in pages. onInit asks for the world count, and the count reply sizes
 * mServerPageArray with one null slot per page and requests page 0. Each page reply fills its slot
 * and calls onNewPageArrived, whose base version enters the first world of page 0.
 * findServerInPageArray searches only the pages received so far.
 */
package com.belmevo.game.login;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;

import java.util.ArrayList;
import java.util.List;

public class ServerList extends State {

	public ServerList(IStateService stateService) {
		super(stateService);
		addReceiveFun(Opcodes.OP_GATEWAY_LOGIN_REQ_WORLD_NUM, mOnReqWorldNum);
		addReceiveFun(Opcodes.OP_GATEWAY_LOGIN_REQ_WORLD_LIST, mOnReqWorldList);
	}

	protected List<List<ServerItem>> mServerPageArray = new ArrayList<List<ServerItem>>();
	protected int mServerNum;
	protected static int mServerNumPerPage = 10;

	// display name of a server, defaults to its id
	protected String getServerName(int id) {
		return "" + id;
	}

	public void onNewPageArrived(int pageIndex) {
		// Uses page 0's first world, whatever pageIndex arrived.
		mStateService.changeStateTo("StartEnterWorld",
				Integer.toString(mServerPageArray.get(0).get(0).id), Integer.toString(101));
	}

	@Override
	public void onInit() {
		super.onInit();
		reqWorldNum();
	}

	@Override
	public void onShutdown() {
		super.onShutdown();
		mServerPageArray.clear();
	}

	private void reqWorldNum() {
		sendPacket(new Packet(Opcodes.OP_CLIENT_LOGIN_REQ_WORLD_NUM, 0));
	}

	final List<ServerItem> resolveWorldItemList(Packet packet, int itemNum) {
		List<ServerItem> serverItemList = new ArrayList<ServerItem>();
		ServerItem serverItem;
		for (int i = 0; i < itemNum; i++) {
			serverItem = new ServerItem();
			serverItem.id = packet.getBody().readInt();
			serverItem.state = packet.getBody().readInt();
			serverItem.name = getServerName(serverItem.id);
			serverItemList.add(serverItem);
		}
		return serverItemList;
	}

	public int getTotalPageNum() {
		// Rounds up: 23 servers at 10 per page give ceil(2.3) = 3 pages.
		return (int) Math.ceil((float) mServerNum / mServerNumPerPage);
	}

	public ServerItem findServerInPageArray(int worldId) {
		ServerItem item = null;
		List<ServerItem> pageItem;
		for (int i = 0; i < mServerPageArray.size(); i++) {
			pageItem = mServerPageArray.get(i);
			// pages not received yet are null placeholders
			if (pageItem == null) {
				continue;
			}
			for (int j = 0; j < pageItem.size(); j++) {
				if (pageItem.get(j).id == worldId) {
					return pageItem.get(j);
				}
			}
		}
		return item;
	}

	public void reqWorldList(int pageIndex) {
		int startIndex = pageIndex * mServerNumPerPage;
		// The end index is exclusive and capped at the server count, and both indexes go in the
		// param as start << 16 | end. For example, page 2 of 23 servers sends start 20 and end 23,
		// so the param is (20 << 16) | 23.
		int endIndex = Math.min(startIndex + mServerNumPerPage, mServerNum);

		Packet packet = new Packet(Opcodes.OP_CLIENT_LOGIN_REQ_WORLD_LIST, (startIndex << 16)
				| endIndex);

		sendPacket(packet);
	}

	private IPacketListener mOnReqWorldList = new IPacketListener() {

		@Override
		public boolean onPacketArrieved(Packet packet) {
			int startIndex, endIndex;
			// The reply header is two shorts, the start and end index; the page holds end - start
			// items, and each item is two ints: id, then state.
			startIndex = packet.getBody().readShort();
			endIndex = packet.getBody().readShort();
			List<ServerItem> pageItem = resolveWorldItemList(packet, endIndex - startIndex);
			int pageIndex = startIndex / mServerNumPerPage;
			// Pages beyond the slots made by the world-count reply are dropped, which includes
			// every page when the count was zero.
			if (pageIndex >= mServerPageArray.size()) {
				return true;
			}
			mServerPageArray.set(pageIndex, pageItem);
			onNewPageArrived(pageIndex);
			return true;
		}
	};

	private IPacketListener mOnReqWorldNum = new IPacketListener() {

		@Override
		public boolean onPacketArrieved(Packet packet) {
			// Clearing first lets a repeated count reply rebuild the slots instead of adding to
			// the old ones.
			mServerPageArray.clear();
			// The world count is taken from the upper 16 bits of the param; the lower bits are not
			// used.
			mServerNum = packet.getParam() >> 16;

			int totalPageNum = getTotalPageNum();
			for (int i = 0; i < totalPageNum; i++) {
				mServerPageArray.add(i, null);
			}
			reqWorldList(0);
			return true;
		}
	};

}
