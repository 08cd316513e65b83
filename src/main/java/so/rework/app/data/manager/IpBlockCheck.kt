/*
 * UNKNOWN covers every case without a 403 or 200 answer.
 */
package so.rework.app.data.manager

enum class IpBlockCheck {
    UNKNOWN,
    BLOCKED,
    NOT_BLOCKED,
}
