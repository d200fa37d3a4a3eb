package com.elbevik.backend;

import java.util.Map;

/**
 * Stand-in for the platform's file upload (/sms/TranFileSMS): each uploaded file is kept and its
 * URL, where the backend serves it back, is the reply's Value.
 */
class FilesApi implements Backend.Registrar {

	@Override
	public void register(final Backend backend) {
		backend.register("/sms/TranFileSMS", request -> {
			if (request.files.isEmpty()) {
				throw new Backend.ApiException(0, "没有文件");
			}
			StringBuilder urls = new StringBuilder();
			for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
				urls.append(urls.length() == 0 ? "" : "|")
						.append(backend.storeFile(request.fileNames.get(file.getKey()), file.getValue()));
			}
			return urls.toString();
		});
	}
}
