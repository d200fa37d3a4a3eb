/*
 * Plain record of one world entry, which ServerList fills from reply data.
 */
package com.belmevo.game.login;

class ServerItem {
	public int id;
	public String name;
	public int state;
	public Boolean saved;
}
