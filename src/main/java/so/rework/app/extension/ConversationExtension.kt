/*
 * List helpers that locate conversations and their messages by id. They also pick the item a Next
 * or Previous action should land on. Two search shapes are used: top-level entries first, then
 * each entry's messages. The navigation helpers record both the top-level index and the message
 * index, then choose a neighbour from them. findNextAliveItemOrNull calls findItemOrNull
 * repeatedly until its predicate accepts a result or the position stops moving.
 */
package so.rework.app.extension

import com.ninefolders.hd3.domain.model.virtual.Conversation
import com.ninefolders.hd3.domain.model.virtual.ConversationItemId
import so.rework.app.ui.model.ConversationViewData
import so.rework.app.ui.model.NextOption

/**
 * Only messages inside each conversation are compared, not the conversations' own ids. The first
 * conversation holding a matching message is returned, or null if none does.
 */
fun List<Conversation>.findParent(itemId: ConversationItemId): Conversation? {
    var conversation: Conversation? = null

    outer@ for (item in this) {
        for (child in item.messages) {
            if (child.id == itemId) {
                conversation = item
                break@outer
            }
        }
    }

    return conversation
}

/**
 * Matches on the conversationId part of each entry's id and returns the first match, or null.
 */
fun List<Conversation>.findConversationOrNull(conversationId: String): Conversation? {
    var conversation: Conversation? = null
    for (item in this) {
        if (item.id.conversationId == conversationId) {
            conversation = item
            break
        }
    }

    return conversation
}


/**
 * Finds the entry with itemId, either top-level or nested, then applies option to choose a
 * neighbour. It returns null when nothing matches or when there is no neighbour in the requested
 * direction.
 */
fun List<ConversationViewData>.findChildItemOrNull(
    itemId: ConversationItemId,
    option: NextOption = NextOption.Current
): ConversationViewData? {
    var conversation: ConversationViewData? = null
    var foundItemIndex = -1
    var foundChildItemIndex = -1

    // A top-level match stops the search with the message index left at -1. A nested match sets
    // both indices, and the navigation code below branches on that.
    outer@ for ((index, item) in this.withIndex()) {
        if (item.id == itemId) {
            foundItemIndex = index
            conversation = item
            break
        }

        for ((childIndex, child) in item.messages.withIndex()) {
            if (child.id == itemId) {
                foundItemIndex = index
                foundChildItemIndex = childIndex
                conversation = child
                break@outer
            }
        }
    }

    if (conversation != null) {
        when (option) {
            NextOption.DeleteAndNext,
            NextOption.Next -> {
                // Example: a match at message 1 of 3 in entry k gives messages[2] for Next. For
                // DeleteAndNext, or at the last message, it gives entry k+1, or null if k is the
                // last entry.
                if (foundChildItemIndex >= 0) {
                    val childSize = this[foundItemIndex].messages.size
                    val deleteItemCheck = option == NextOption.DeleteAndNext
                    return if (childSize > (foundChildItemIndex + 1) && !deleteItemCheck && childSize >= 2) {
                        this[foundItemIndex].messages[foundChildItemIndex + 1]
                    } else if (this.size > (foundItemIndex + 1)) {
                        this[foundItemIndex + 1]
                    } else {
                        null
                    }

                }

                // current item is top item
                if (foundItemIndex >= 0) {
                    // A top-level match moves to the following entry, or null at the end of the
                    // list.
                    return if (this.size > (foundItemIndex + 1)) {
                        this[foundItemIndex + 1]
                    } else {
                        null
                    }
                }
            }
            NextOption.Previous,
            NextOption.DeleteAndPrevious -> {
                if (foundChildItemIndex >= 0) {
                    val childSize = this[foundItemIndex].messages.size
                    val deleteItemCheck = option == NextOption.DeleteAndPrevious
                    // Example: for Previous at message 2, this gives messages[1]. At message 0, or
                    // for DeleteAndPrevious, it returns the parent entry rather than null.
                    return if (foundChildItemIndex > 0 && childSize > (foundChildItemIndex - 1) && !deleteItemCheck && childSize >= 2) {
                        this[foundItemIndex].messages[foundChildItemIndex.safePrevious()]
                    } else {
                        this[foundItemIndex]
                    }
                }

                // current item is top item
                if (foundItemIndex >= 0) {
                    return if (this.size > (foundItemIndex - 1)) {
                        // With the match at index 0, safePrevious yields 0, so the matched entry
                        // itself is returned.
                        this[foundItemIndex.safePrevious()]
                    } else {
                        null
                    }
                }
            }
            else -> {
            }
        }


    }

    // For Current and any other option, the matched entry or message itself is returned.
    return conversation
}

/**
 * Same search as findChildItemOrNull, but the nested branches differ. Next stays inside the thread
 * only for DeleteAndNext and only with more than two messages. Previous can fall back to the
 * previous top-level entry.
 */
fun List<Conversation>.findItemOrNull(
    itemId: ConversationItemId,
    option: NextOption = NextOption.Current
): Conversation? {
    var conversation: Conversation? = null
    var foundItemIndex = -1
    var foundChildItemIndex = -1

    outer@ for ((index, item) in this.withIndex()) {
        if (item.id == itemId) {
            foundItemIndex = index
            conversation = item
            break
        }

        for ((childIndex, child) in item.messages.withIndex()) {
            if (child.id == itemId) {
                foundItemIndex = index
                foundChildItemIndex = childIndex
                conversation = child
                break@outer
            }
        }
    }

    if (conversation != null) {
        when (option) {
            NextOption.DeleteAndNext,
            NextOption.Next -> {
                if (foundChildItemIndex >= 0) {
                    val childSize = this[foundItemIndex].messages.size
                    val deleteItemCheck = option == NextOption.DeleteAndNext
                    return if (childSize > (foundChildItemIndex + 1) && deleteItemCheck && childSize > 2) {
                        this[foundItemIndex].messages[foundChildItemIndex + 1]
                    } else if (this.size > (foundItemIndex + 1)) {
                        this[foundItemIndex + 1]
                    } else {
                        null
                    }

                }

                // current item is top item
                if (foundItemIndex >= 0) {
                    return if (this.size > (foundItemIndex + 1)) {
                        this[foundItemIndex + 1]
                    } else {
                        null
                    }
                }
            }

            NextOption.Previous,
            NextOption.DeleteAndPrevious -> {
                if (foundChildItemIndex >= 0) {
                    val childSize = this[foundItemIndex].messages.size
                    // Example: with 3 messages and the match at message 0, safePrevious returns
                    // index 0, so the same message comes back.
                    return if (childSize > (foundChildItemIndex - 1) && childSize > 2) {
                        this[foundItemIndex].messages[foundChildItemIndex.safePrevious()]
                    } else if (this.size > (foundItemIndex - 1)) {
                        this[foundItemIndex.safePrevious()]
                    } else {
                        null
                    }
                }

                // current item is top item
                if (foundItemIndex >= 0) {
                    return if (this.size > (foundItemIndex - 1)) {
                        this[foundItemIndex.safePrevious()]
                    } else {
                        null
                    }
                }
            }
            else -> {
            }
        }


    }

    return conversation
}

/**
 * Steps through neighbours in the direction of option until isAlive accepts one. It returns null
 * when findItemOrNull finds nothing.
 */
internal fun List<Conversation>.findNextAliveItemOrNull(
    itemId: ConversationItemId,
    option: NextOption,
    isAlive: (Conversation) -> Boolean
): Conversation? {
    var currentId = itemId

    while (true) {
        val next = findItemOrNull(currentId, option) ?: return null
        // A step that lands on the same id means the edge of the list was reached. This happens at
        // index 0 through safePrevious, and with option Current. Without this check the loop would
        // repeat the same id.
        if (next.id == currentId) {
            return null
        }
        if (isAlive(next)) {
            return next
        }
        // A rejected item becomes the new starting point, so the next lookup searches from it.
        currentId = next.id
    }
}

/**
 * Clamps at 0 so that stepping back from the first index never produces -1.
 */
private fun Int.safePrevious(): Int {
    if (this == 0) {
        return 0
    }

    return this - 1
}
