package com.belmevo.chat;

/**
 * Uploader calls onUploadDone at most once, with 1 on completion, the server's non-1 status, or
 * -1 when a chunk cannot be sent or the connection is lost.
 */
interface IUploaderService
{
	void onUploadDone(int result, String token);
}
