// Stand-in for Play Billing (not served here): its immutable product list.
package v4;

import java.util.ArrayList;
import java.util.List;

public final class ProductParamsList extends ArrayList<Object> {
    private ProductParamsList(List items) {
        super(items);
    }

    /**
     * The copy can still be changed afterwards, unlike an immutable list.
     */
    public static ProductParamsList copyOf(List items) {
        return new ProductParamsList(items);
    }
}
