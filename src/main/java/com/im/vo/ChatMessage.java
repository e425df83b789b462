/*
 * Value object for one kept chat message. SnsService.store builds it with the public constructor
 * and saves it, and ChatMessageActivity reads chat, sender and content back to filter and draw the
 * conversation.
 */
package com.im.vo;

/**
 * One chat message kept on the phone (afinal entity): chat is the fuid of its SessionList row,
 * sender the id of the user who wrote it, createTime in milliseconds.
 */
public class ChatMessage {
	private int id;
	private String chat;
	private String sender;
	private String content;
	private long createTime;

	ChatMessage() {
	}

	public ChatMessage(String chat, String sender, String content, long createTime) {
		this.chat = chat;
		this.sender = sender;
		this.content = content;
		this.createTime = createTime;
	}

	public String getChat() {
		return chat;
	}

	public String getSender() {
		return sender;
	}

	public String getContent() {
		return content;
	}
}
