/*
 * Groups what a chat view loads together: messages, history, full profile and settings. There are
 * no setters, so these are set only through the constructor, and getters return the stored
 * references, so a null passed in comes back as null.
 */
package com.zenlavan.model;

import java.util.List;

public class ChatPart {
	private List<ChatMessage> messages;
	private HistoryChat historyChat;
	private LadyFullProfile ladyFullProfile;
	private ChatSettings chatSettings;

	public ChatPart(List<ChatMessage> messages, HistoryChat historyChat,
			LadyFullProfile ladyFullProfile, ChatSettings chatSettings) {
		super();
		this.messages = messages;
		this.historyChat = historyChat;
		this.ladyFullProfile = ladyFullProfile;
		this.chatSettings = chatSettings;
	}

	public List<ChatMessage> getMessages() {
		return messages;
	}

	public HistoryChat getHistoryChat() {
		return historyChat;
	}

	public LadyFullProfile getLadyFullProfile() {
		return ladyFullProfile;
	}

	public ChatSettings getChatSettings() {
		return chatSettings;
	}
	
}
