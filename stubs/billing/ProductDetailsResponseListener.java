// Stand-in for Play Billing (not served here): ProductDetailsResponseListener.
package billing;

import java.util.ArrayList;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(com.android.billingclient.api.c_2 result, ArrayList productDetails);
}
