/*
 * Holds one chat entry whose content type, content text or file path, sender and time are set once
 * in the constructor and exposed only through getters.
 */
package com.soltetra.evsavel.videobanksdk.business.videochat.model;

/**
 * 描述 聊天内容
 */
public class ChatModel {


    public interface ContentType {
        int Text = 0;
        int File = 1;
    }

    /**
     * The adapter puts Self entries on the right and treats any other value as the agent side.
     */
    public interface ChatFrom {
        int Self = 1;
        int Other = 2;
    }

    // 内容是文本，还是文件
    private int contentType;

    // 内容
    private String chatContent;

    // 是自己还是坐席
    private int chatFrom;

    //对话产生的时间
    private String time;

    public ChatModel(int contentType, String chatContent, int chatFrom, String time) {

        this.contentType = contentType;
        this.chatContent = chatContent;
        this.chatFrom = chatFrom;
        this.time = time;
    }

    public String getChatContent() {
        return chatContent;
    }

    public int getChatFrom() {
        return chatFrom;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTime() {
        return time;
    }

}
