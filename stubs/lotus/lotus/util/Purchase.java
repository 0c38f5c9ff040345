// Stand-in for the store billing helper's purchase record.
package lotus.lotus.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
