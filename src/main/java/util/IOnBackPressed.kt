/*
 * Contract for objects that react to a back press and return a Boolean result.
 */
package util

interface IOnBackPressed {
    fun onBackPressed(): Boolean
}
