/*
 * Holds one message as strings plus an int read flag. id, content, image, mTime and title can be
 * read and written, while inform, type and uid have setters only. isRead is a primitive int, so a
 * message whose flag was never set reads as 0, which by the flag's convention means unread.
 */
package com.selvibex.communityexpress.bean;

import java.io.Serializable;

/**
 * Pushed message. isRead is the local read state (1 read, 0 unread) kept in tb_message_read_info;
 * inform holds the server's "iread" field. Serializable because it travels in Intent extras.
 */
public class MessageBean implements Serializable {
    private String id;
    private String content;
    private String image;
    private String inform;
    private String mTime;
    private String title;
    private String type;
    private String uid;
    private int isRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInform(String inform) {
        this.inform = inform;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 1 and 0 are a convention only; nothing here stops other values.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
