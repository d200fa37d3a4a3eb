/*
 * Carries one download request to the executor thread and runs it with the owning runner's shared
 * HttpDownloader. The task itself reports no result and no error.
 */
package com.elbevik.app.xxt.request;

class DownloadTask implements Runnable {
    private final AsyncTaskRunner runner;
    private final String url;
    private final String pathName;
    private final String fileName;

    DownloadTask(AsyncTaskRunner runner, String url, String pathName, String fileName) {
        this.runner = runner;
        this.url = url;
        this.pathName = pathName;
        this.fileName = fileName;
    }

    @Override
    public void run() {

        runner.downloader.downloadFile(url, pathName, fileName);
    }
}
