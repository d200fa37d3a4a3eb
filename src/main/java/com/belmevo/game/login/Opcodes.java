/*
 * Opcode numbers for the login protocol. Each client request 0x121xxx has a gateway reply 0x141xxx
 * with the same low digits; for example, the account check 0x121000 is answered by 0x141000.
 */
package com.belmevo.game.login;

/**
 * The fields are static but not final, so they are not constants and cannot be used as switch case
 * labels.
 */
public class Opcodes {
	public static int OP_CLIENT_LOGIN_CHECK_ACCOUNT =         0x121000;
	public static int OP_GATEWAY_LOGIN_CHECK_ACCOUNT =        0x141000;
	public static int OP_CLIENT_LOGIN_REQ_ROLE_LIST =         0x121001;
	public static int OP_GATEWAY_LOGIN_REQ_ROLE_LIST =        0x141001;
	public static int OP_CLIENT_LOGIN_SELECT_ROLE =           0x121002;
	public static int OP_GATEWAY_LOGIN_SELECT_ROLE =          0x141002;
	public static int OP_CLIENT_LOGIN_CREATE_ROLE =           0x121003;
	public static int OP_GATEWAY_LOGIN_CREATE_ROLE =          0x141003;
	public static int OP_CLIENT_LOGIN_DELETE_ROLE =           0x121004;
	public static int OP_GATEWAY_LOGIN_DELETE_ROLE =          0x141004;
	public static int OP_CLIENT_LOGIN_REQ_WORLD_LIST =        0x121005;
	public static int OP_GATEWAY_LOGIN_REQ_WORLD_LIST =       0x141005;
	public static int OP_CLIENT_LOGIN_REQ_WORLD_NUM =         0x121007;
	public static int OP_GATEWAY_LOGIN_REQ_WORLD_NUM =        0x141007;
}
