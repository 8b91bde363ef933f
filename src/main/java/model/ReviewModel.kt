/*
 * Pairs review text with an Int named parentName. Equality and toString use both fields, and the
 * hash is 31 * review.hashCode() + parentName.
 */
package model

data class ReviewModel(val review: String, val parentName: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReviewModel) return false

        if (review != other.review) return false
        if (parentName != other.parentName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = review.hashCode()
        result = 31 * result + parentName.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReviewModel(review=$review, parentName=$parentName)"
    }
}
