/*
 * Holds the seven string attributes of a smart word, with equality, hashing and text form written
 * out over all seven fields.
 */
package model

data class RealSmartWord(
        val audio: String,
        val info: String,
        val picture: String,
        val tap_action: String,
        val title: String,
        val color: String,
        val identifier: String) {

    /**
     * Two instances are equal only when every one of the seven strings matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealSmartWord) return false
        if (audio != other.audio) return false
        if (info != other.info) return false
        if (picture != other.picture) return false
        if (tap_action != other.tap_action) return false
        if (title != other.title) return false
        if (color != other.color) return false
        if (identifier != other.identifier) return false
        return true
    }

    override fun hashCode(): Int {
        // Starts from audio's hash. Then, for each later field in declaration order, it multiplies
        // by 31 and adds that field's hash. Int overflow wraps around, and objects that are equal
        // under equals get the same result.
        var result = audio.hashCode()
        result = 31 * result + info.hashCode()
        result = 31 * result + picture.hashCode()
        result = 31 * result + tap_action.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + identifier.hashCode()
        return result
    }

    override fun toString(): String {
        return "RealSmartWord(audio=$audio, info=$info, picture=$picture, tap_action=$tap_action, title=$title, color=$color, identifier=$identifier)"
    }


}
