// Stand-in for the EaseMob IM SDK's com.easemob.chat.EMGroup (the SDK is served by no package
// registry): a chat group as the in-memory EMGroupManager keeps it. The owner is one of the
// members.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String groupId;
	private final String groupName;
	private final String description;
	private final String owner;
	private final boolean allowInvites;
	private final List<String> members;

	EMGroup(String groupId, String groupName, String description, String owner, boolean allowInvites,
			List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
		this.allowInvites = allowInvites;
		this.members = new ArrayList<String>(members);
	}

	/** A separate copy of this group. */
	EMGroup copy() {
		return new EMGroup(groupId, groupName, description, owner, allowInvites, getMembers());
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	/** Whether members other than the owner may invite users. */
	public boolean isAllowInvites() {
		return allowInvites;
	}

	/** A copy of the member list, owner included. */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	/** Number of members, owner included. */
	public synchronized int getAffiliationsCount() {
		return members.size();
	}

	synchronized boolean hasMember(String user) {
		return members.contains(user);
	}

	/** Adds the users not yet in the group, skipping empty names. */
	synchronized void addMembers(String[] users) {
		for (String user : users) {
			if (user != null && user.length() > 0 && !members.contains(user)) {
				members.add(user);
			}
		}
	}

	synchronized boolean removeMember(String user) {
		return members.remove(user);
	}
}
