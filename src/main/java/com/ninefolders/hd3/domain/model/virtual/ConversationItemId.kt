package com.ninefolders.hd3.domain.model.virtual

/**
 * Identifies a conversation, and by messageId one message within it.
 */
data class ConversationItemId(val conversationId: String, val messageId: Long)
