// Stand-in for Play Billing's ProductDetails: the details of one requested product (type only for the app).
package com.android.billingclient.api;

/**
 * No getters here, unlike Play Billing's ProductDetails.
 */
public class ProductDetails {

    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
