/*
 * Holds a smart word's identifier, title, color, audio and info as mutable strings, and compares,
 * hashes and prints it by all five.
 */
package model

data class SmartWord(
        var identifier: String,
        var title: String,
        var color: String,
        var audio: String,
        var info: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmartWord) return false

        if (identifier != other.identifier) return false
        if (title != other.title) return false
        if (color != other.color) return false
        if (audio != other.audio) return false
        if (info != other.info) return false

        return true
    }

    /**
     * All fields are var, so changing one after the object is stored as a HashMap key or HashSet
     * element changes its hash and leaves it unfindable there.
     */
    override fun hashCode(): Int {
        var result = identifier.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + audio.hashCode()
        result = 31 * result + info.hashCode()
        return result
    }

    override fun toString(): String {
        return "SmartWord(identifier=$identifier, title=$title, color=$color, audio=$audio, info=$info)"
    }


}
