package so.rework.app.ui.model

import com.ninefolders.hd3.domain.model.virtual.ConversationItemId

/**
 * A row of the reader's list; its messages are the conversation's children.
 */
class ConversationViewData(val id: ConversationItemId, val messages: List<ConversationViewData> = emptyList())
