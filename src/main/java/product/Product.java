/*
 * Immutable product identity that copies its id and type from a ProductBuilder at construction.
 */
package product;

public final class Product {
    public final String productId;
    public final String productType;

    public Product(ProductBuilder builder) {
        this.productId = builder.productId;
        this.productType = builder.productType;
    }
}
