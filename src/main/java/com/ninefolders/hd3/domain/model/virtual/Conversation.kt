package com.ninefolders.hd3.domain.model.virtual

/**
 * A conversation; each of its messages is a Conversation too.
 */
class Conversation(val id: ConversationItemId, val messages: List<Conversation> = emptyList())
