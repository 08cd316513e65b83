/*
 * ConversationExtensionTest passes these to the finders to choose which item comes back.
 */
package so.rework.app.ui.model

/**
 * Where to move from the current item of a conversation list.
 */
enum class NextOption {
    Current,
    Next,
    Previous,
    DeleteAndNext,
    DeleteAndPrevious,
}
