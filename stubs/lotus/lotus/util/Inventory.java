// Stand-in for the store billing helper's inventory: the purchases the store knows of.
package lotus.lotus.util;

import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public boolean hasPurchase(String sku) {
        return getPurchase(sku) != null;
    }

    public Purchase getPurchase(String sku) {
        for (Purchase p : purchases) {
            if (p.getSku().equals(sku)) {
                return p;
            }
        }
        return null;
    }
}
