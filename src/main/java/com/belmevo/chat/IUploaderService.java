package com.belmevo.chat;

/**
 * Uploader calls onUploadDone at most once, with 1 on completion or the server's non-1 status.
 */
interface IUploaderService
{
	void onUploadDone(int result, String token);
}
