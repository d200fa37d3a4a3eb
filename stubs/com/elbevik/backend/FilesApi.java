package com.elbevik.backend;

import java.util.Map;

/**
 * Stand-in for the platform's file upload (/sms/TranFileSMS): each uploaded file is kept and its
 * URL, where the backend serves it back, is the reply's Value. With filelenlist ('|'-joined, one
 * per file) a file's name ends with "_" and its length in seconds.
 */
class FilesApi implements Backend.Registrar {

	@Override
	public void register(final Backend backend) {
		backend.register("/sms/TranFileSMS", request -> {
			if (request.files.isEmpty()) {
				throw new Backend.ApiException(0, "没有文件");
			}
			StringBuilder urls = new StringBuilder();
			String[] lengths = request.param("filelenlist").split("\\|");
			int i = 0;
			for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
				String name = request.fileNames.get(file.getKey());
				// a sound's name ends with the seconds the app sent for it, where the feeds read them
				if (i < lengths.length && !lengths[i].trim().isEmpty() && name.lastIndexOf('.') > 0) {
					name = name.substring(0, name.lastIndexOf('.')) + "_" + lengths[i].trim() + name.substring(name.lastIndexOf('.'));
				}
				i++;
				urls.append(urls.length() == 0 ? "" : "|").append(backend.storeFile(name, file.getValue()));
			}
			return urls.toString();
		});
	}
}
