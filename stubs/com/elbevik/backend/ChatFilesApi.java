package com.elbevik.backend;

import com.elbevik.chatserver.ChatServer;

import java.io.OutputStream;

/**
 * Stand-in for the chat server's file host (http://files.example/chat-upload/&lt;object id&gt;):
 * the files uploaded to the chat server stand-in, served as they are. A file is bytes, not the
 * platform's JSON envelope, so the backend serves this path as it is; a file
 * still being uploaded is waited for a while, as its media message goes out first.
 */
class ChatFilesApi implements Backend.Registrar {

	static final String PATH = "/chat-upload/";
	static final long UPLOAD_WAIT_MILLIS = 10000;

	@Override
	public void register(Backend backend) {
		backend.serve(PATH, exchange -> {
			byte[] file = null;
			try {
				file = ChatServer.uploaded(exchange.getRequestURI().getPath().substring(PATH.length()), UPLOAD_WAIT_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(file == null ? 404 : 200, file == null || file.length == 0 ? -1 : file.length);
			OutputStream out = exchange.getResponseBody();
			if (file != null) {
				out.write(file);
			}
			out.close();
		});
	}
}
