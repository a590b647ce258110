/*
 * Mutable builder whose build method logs an error and returns null when the type is
 * "first_party", the id is null, or the type is null, checked in that order; otherwise it returns
 * a new Product.
 */
package product;

import debug.DebugLog;

public final class ProductBuilder {
    public String productId;
    public String productType;

    public Product build() {
        if (!"first_party".equals(this.productType)) {
            if (this.productId == null) {
                DebugLog.error("Product id must be provided.");
                return null;
            } else if (this.productType != null) {
                return new Product(this);
            } else {
                DebugLog.error("Product type must be provided.");
                return null;
            }
        } else {
            DebugLog.error("Serialized doc id must be provided for first party products.");
            return null;
        }
    }
}
