package com.elbevik.app.xxt.model.db;

import com.elbevik.app.xxt.model.db.base.BaseDB;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 聊天文件上传记录表
 * <p>
 * One row per chat file upload: the token (objId) the chat server hands out in onReqUploadToken,
 * the file type (2 image, 3 audio, 4 video), the local source path and the bucket. OrmSQLiteHelper
 * creates the table; no code reads or writes rows yet (ChatService keeps pending uploads in
 * AppContext.pendingData).
 */
@DatabaseTable(tableName = "xxt_chat_file_msg")
public class ChatFileMsg extends BaseDB implements Serializable {

    @DatabaseField(canBeNull = false, unique = true, columnName = "objId")//上传令牌
    private String objId;

    @DatabaseField(canBeNull = false, defaultValue = "0", columnName = "fileType")//文件类型 2图片 3语音 4视频
    private int fileType;

    @DatabaseField(canBeNull = true, columnName = "localPath")//本地文件路径
    private String localPath;

    @DatabaseField(canBeNull = true, columnName = "bucketName")//存储空间名
    private String bucketName;
}
