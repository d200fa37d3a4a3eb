// Stand-in for the EaseMob IM SDK's com.easemob.chat.EMGroupManager (the SDK is served by no
// package registry). There is no IM server: groups are kept in memory, in this process, shared by
// every user logged in to the stand-in chat (EMChatManager.setCurrentUser). Calls that would go
// to the server throw EaseMobException when nobody is logged in or the current user may not do
// what is asked.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private long lastGroupId;

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Makes a group owned by the current user, whose members are the owner and the given users;
	 * allowInvites lets members other than the owner invite users.
	 */
	public synchronized EMGroup createPrivateGroup(String groupName, String description, String[] members,
			boolean allowInvites) throws EaseMobException {
		String owner = requireUser();
		lastGroupId = Math.max(lastGroupId + 1, System.currentTimeMillis());
		List<String> list = new ArrayList<String>();
		list.add(owner);
		EMGroup group = new EMGroup(String.valueOf(lastGroupId), groupName, description, owner, allowInvites, list);
		group.addMembers(members);
		groups.put(group.getGroupId(), group);
		return group;
	}

	/** The stored group, or null. */
	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	/** A fresh copy of the stored group; throws if there is no such group. */
	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		requireUser();
		return requireGroup(groupId).copy();
	}

	/** Stores the group in place of the one with its id. */
	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		groups.put(group.getGroupId(), group);
	}

	/** The groups the current user is a member of; empty when nobody is logged in. */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> list = new ArrayList<EMGroup>();
		String user = EMChatManager.getInstance().isConnected() ? EMChatManager.getInstance().getCurrentUser() : null;
		for (EMGroup group : groups.values()) {
			if (user != null && group.hasMember(user)) {
				list.add(group);
			}
		}
		return list;
	}

	/** The owner adds users to the group. */
	public synchronized void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
		EMGroup group = requireOwnGroup(groupId);
		group.addMembers(newMembers);
	}

	/** A member invites users: allowed to the owner, or to any member when the group allows it. */
	public synchronized void inviteUser(String groupId, String[] users, String reason) throws EaseMobException {
		String user = requireUser();
		EMGroup group = requireGroup(groupId);
		if (!group.hasMember(user) || !(group.isAllowInvites() || user.equals(group.getOwner()))) {
			throw new EaseMobException(user + " may not invite users to group " + groupId);
		}
		group.addMembers(users);
	}

	/** The owner removes a member other than himself. */
	public synchronized void removeUserFromGroup(String groupId, String userName) throws EaseMobException {
		EMGroup group = requireOwnGroup(groupId);
		if (userName.equals(group.getOwner())) {
			throw new EaseMobException("the owner cannot be removed from group " + groupId);
		}
		if (!group.removeMember(userName)) {
			throw new EaseMobException(userName + " is not a member of group " + groupId);
		}
	}

	/** The current user, a member who is not the owner, leaves the group. */
	public synchronized void exitFromGroup(String groupId) throws EaseMobException {
		String user = requireUser();
		EMGroup group = requireGroup(groupId);
		if (user.equals(group.getOwner())) {
			throw new EaseMobException("the owner cannot leave group " + groupId + ", only dissolve it");
		}
		if (!group.removeMember(user)) {
			throw new EaseMobException(user + " is not a member of group " + groupId);
		}
	}

	/** The owner dissolves the group. */
	public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
		requireOwnGroup(groupId);
		groups.remove(groupId);
	}

	private String requireUser() throws EaseMobException {
		if (!EMChatManager.getInstance().isConnected()) {
			throw new EaseMobException("not connected to the chat server");
		}
		return EMChatManager.getInstance().getCurrentUser();
	}

	private EMGroup requireGroup(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("no group " + groupId);
		}
		return group;
	}

	private EMGroup requireOwnGroup(String groupId) throws EaseMobException {
		String user = requireUser();
		EMGroup group = requireGroup(groupId);
		if (!user.equals(group.getOwner())) {
			throw new EaseMobException(user + " is not the owner of group " + groupId);
		}
		return group;
	}
}
