/*
 * Pins down the conversation finders on one fixed list, built both as Conversation for the domain
 * finders and as ConversationViewData for findChildItemOrNull.
 */
package so.rework.app.extension

import com.ninefolders.hd3.domain.model.virtual.Conversation
import com.ninefolders.hd3.domain.model.virtual.ConversationItemId
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import so.rework.app.ui.model.ConversationViewData
import so.rework.app.ui.model.NextOption

class ConversationExtensionTest {
    /**
     * messageId 0 marks the conversation itself; its messages get 1..n.
     */
    private fun id(conversationId: String, messageId: Long = 0) = ConversationItemId(conversationId, messageId)

    // "a" with children a1..a3, "b" with b1, b2, and "c" with none.
    private val shape = listOf("a" to 3, "b" to 2, "c" to 0)
    /**
     * For "c" to 0 the range 1..0 is empty, so c has no messages.
     */
    private val conversations = shape.map { (c, n) -> Conversation(id(c), (1..n).map { Conversation(id(c, it.toLong())) }) }
    private val viewData = shape.map { (c, n) ->
        ConversationViewData(id(c), (1..n).map { ConversationViewData(id(c, it.toLong())) })
    }

    @Test
    fun findsParentOfChildAndConversationById() {
        assertEquals(id("b"), conversations.findParent(id("b", 2))?.id)
        assertNull(conversations.findParent(id("b")))
        assertEquals(id("c"), conversations.findConversationOrNull("c")?.id)
        assertNull(conversations.findConversationOrNull("z"))
    }

    @Test
    fun findChildItemStepsThroughChildrenUnlessDeleting() {
        assertEquals(id("a", 2), viewData.findChildItemOrNull(id("a", 1), NextOption.Next)?.id)
        assertEquals(id("b"), viewData.findChildItemOrNull(id("a", 3), NextOption.Next)?.id)
        // DeleteAndNext from a1 skips a2 and a3 for b, and DeleteAndPrevious from a2 goes up to a,
        // not a1.
        assertEquals(id("b"), viewData.findChildItemOrNull(id("a", 1), NextOption.DeleteAndNext)?.id)
        assertEquals(id("a", 1), viewData.findChildItemOrNull(id("a", 2), NextOption.Previous)?.id)
        assertEquals(id("a"), viewData.findChildItemOrNull(id("a", 1), NextOption.Previous)?.id)
        assertEquals(id("a"), viewData.findChildItemOrNull(id("a", 2), NextOption.DeleteAndPrevious)?.id)
    }

    @Test
    fun findItemStepsToNextChildOnlyOnDeleteWithMoreThanTwoChildren() {
        // a has three messages, so deleting a2 moves to a3, while from the last one, a3, it moves
        // on to b.
        assertEquals(id("a", 3), conversations.findItemOrNull(id("a", 2), NextOption.DeleteAndNext)?.id)
        assertEquals(id("b"), conversations.findItemOrNull(id("a", 3), NextOption.DeleteAndNext)?.id)
        assertEquals(id("b"), conversations.findItemOrNull(id("a", 1), NextOption.Next)?.id)
        // b has only two messages, so DeleteAndNext from b1 skips b2 for c.
        assertEquals(id("c"), conversations.findItemOrNull(id("b", 1), NextOption.DeleteAndNext)?.id)
    }

    @Test
    fun findNextAliveSkipsDeadItemsAndStopsWhereItCannotMove() {
        // The predicate tells which items are alive: b is not, so Next from a lands on c.
        val alive = conversations.findNextAliveItemOrNull(id("a"), NextOption.Next) { it.id != id("b") }
        assertEquals(id("c"), alive?.id)
        // Only a is alive and it lies behind b, so Next finds nothing rather than wrapping.
        assertNull(conversations.findNextAliveItemOrNull(id("b"), NextOption.Next) { it.id == id("a") })
        // a comes first, so Previous has nowhere to go though every item is alive.
        assertNull(conversations.findNextAliveItemOrNull(id("a"), NextOption.Previous) { true })
        assertEquals(id("a"), conversations.findNextAliveItemOrNull(id("c"), NextOption.Previous) { it.id != id("b") }?.id)
    }
}
