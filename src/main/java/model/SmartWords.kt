/*
 * Wraps a list of RealSmartWord entries; two instances are equal when their lists hold equal
 * elements in the same order.
 */
package model

data class SmartWords(val smart_word: List<RealSmartWord>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmartWords) return false

        if (smart_word != other.smart_word) return false

        return true
    }

    override fun hashCode(): Int {
        return smart_word.hashCode()
    }

    override fun toString(): String {
        return "SmartWords(smart_word=$smart_word)"
    }
}
