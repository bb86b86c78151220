package payment.constants;

import androidx.annotation.NonNull;

import com.adyen.checkout.core.exception.NoConstructorException;

import java.util.ArrayList;
import java.util.List;

/**
 * Known card brand values.
 */
public final class CardBrands {

    /**
     * Card brand AMEX.
     */
    public static final String AMEX = "AMEX";

    /**
     * Card brand DISCOVER.
     */
    public static final String DISCOVER = "DISCOVER";

    /**
     * Card brand INTERAC.
     */
    public static final String INTERAC = "INTERAC";

    /**
     * Card brand JCB.
     */
    public static final String JCB = "JCB";

    /**
     * Card brand MASTERCARD.
     */
    public static final String MASTERCARD = "MASTERCARD";

    /**
     * Card brand VISA.
     */
    public static final String VISA = "VISA";

    /**
     * Private constructor to prevent instantiation.
     */
    private CardBrands() {
        throw new NoConstructorException();
    }

    /**
     * The possible values for a card brands.
     *
     * @return The all brands values.
     */
    @NonNull
    public static List<String> getBrands() {
        // Builds a new mutable list on each call, so callers may change it freely. Brands are
        // added in alphabetical order, from AMEX to VISA, and a new constant must be added here
        // too.
        final List<String> brands = new ArrayList<>();
        brands.add(AMEX);
        brands.add(DISCOVER);
        brands.add(INTERAC);
        brands.add(JCB);
        brands.add(MASTERCARD);
        brands.add(VISA);

        return brands;
    }
}
