/*
 * Holds a product identifier paired with its price as text.
 */
package model

data class SubscriptionPrice(
    var price: String,
    var productId: String
)
