/*
 * Gives typed access to the card entry form of card_view: card number, expiry date, security code,
 * holder name, postal code, social security number and two kcp fields, each with its
 * TextInputLayout. It also covers an installments autocomplete field, an address form view, a
 * store payment method switch, and containers with primary and secondary brand logo images.
 * inflate adds the layout to a required parent and binds against that parent. bind resolves all
 * twenty-five views by ID in a fixed order and throws a NullPointerException naming the first ID
 * not found, so a returned binding holds every view.
 */
package card.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.adyen.checkout.card.R;
import com.adyen.checkout.card.ui.AddressFormInput;
import com.adyen.checkout.card.ui.CardNumberInput;
import com.adyen.checkout.card.ui.ExpiryDateInput;
import com.adyen.checkout.card.ui.SecurityCodeInput;
import com.adyen.checkout.card.ui.SocialSecurityNumberInput;
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText;
import com.adyen.checkout.components.ui.view.RoundCornerImageView;
import com.google.android.material.textfield.TextInputLayout;

import view.RootViewProvider;

/**
 * All view fields are final and set once by the private constructor, so a binding stays tied to
 * the view tree it was bound against; a replaced layout needs a new bind call.
 */
public final class CardViewBinding implements RootViewProvider {
  @NonNull
  private final View rootView;

  @NonNull
  public final AddressFormInput addressForm;

  @NonNull
  public final AppCompatAutoCompleteTextView installmentsAutoComplete;

  /**
   * The logo area is bound as five separate views, one container, two frames and two images, each
   * found by its own ID anywhere under the root rather than by its position inside a parent.
   */
  @NonNull
  public final LinearLayout cardBrandLogoContainer;

  @NonNull
  public final FrameLayout primaryBrandLogoContainer;

  @NonNull
  public final FrameLayout secondaryBrandLogoContainer;

  @NonNull
  public final RoundCornerImageView primaryBrandLogo;

  @NonNull
  public final RoundCornerImageView secondaryBrandLogo;

  @NonNull
  public final AdyenTextInputEditText cardHolderEdit;

  /**
   * Four fields use custom input classes instead of AdyenTextInputEditText; the lookup casts to
   * these exact types, so the views with those IDs must be of these classes or subclasses.
   */
  @NonNull
  public final CardNumberInput cardNumberInput;

  @NonNull
  public final ExpiryDateInput expiryDateInput;

  @NonNull
  public final AdyenTextInputEditText kcpBirthDateOrTaxNumberEdit;

  @NonNull
  public final AdyenTextInputEditText kcpCardPasswordEdit;

  @NonNull
  public final AdyenTextInputEditText postalCodeEdit;

  @NonNull
  public final SecurityCodeInput securityCodeInput;

  @NonNull
  public final SocialSecurityNumberInput socialSecurityNumberInput;

  @NonNull
  public final SwitchCompat storePaymentMethodSwitch;

  /**
   * The nine layout fields match the eight text fields and the installments field by name; each is
   * bound through its own textInputLayout_ ID, not derived from its field's parent.
   */
  @NonNull
  public final TextInputLayout cardHolderLayout;

  @NonNull
  public final TextInputLayout cardNumberLayout;

  @NonNull
  public final TextInputLayout expiryDateLayout;

  @NonNull
  public final TextInputLayout installmentsLayout;

  @NonNull
  public final TextInputLayout kcpBirthDateOrTaxNumberLayout;

  @NonNull
  public final TextInputLayout kcpCardPasswordLayout;

  @NonNull
  public final TextInputLayout postalCodeLayout;

  @NonNull
  public final TextInputLayout securityCodeLayout;

  @NonNull
  public final TextInputLayout socialSecurityNumberLayout;

  /**
   * Parameters are named after the layout IDs and must arrive in the order bind passes them; many
   * share a type, so swapped arguments would compile and bind the wrong views.
   */
  private CardViewBinding(@NonNull View rootView, @NonNull AddressFormInput addressFormInput,
      @NonNull AppCompatAutoCompleteTextView autoCompleteTextViewInstallments,
      @NonNull LinearLayout cardBrandLogoContainer,
      @NonNull FrameLayout cardBrandLogoContainerPrimary,
      @NonNull FrameLayout cardBrandLogoContainerSecondary,
      @NonNull RoundCornerImageView cardBrandLogoImageViewPrimary,
      @NonNull RoundCornerImageView cardBrandLogoImageViewSecondary,
      @NonNull AdyenTextInputEditText editTextCardHolder,
      @NonNull CardNumberInput editTextCardNumber, @NonNull ExpiryDateInput editTextExpiryDate,
      @NonNull AdyenTextInputEditText editTextKcpBirthDateOrTaxNumber,
      @NonNull AdyenTextInputEditText editTextKcpCardPassword,
      @NonNull AdyenTextInputEditText editTextPostalCode,
      @NonNull SecurityCodeInput editTextSecurityCode,
      @NonNull SocialSecurityNumberInput editTextSocialSecurityNumber,
      @NonNull SwitchCompat switchStorePaymentMethod,
      @NonNull TextInputLayout textInputLayoutCardHolder,
      @NonNull TextInputLayout textInputLayoutCardNumber,
      @NonNull TextInputLayout textInputLayoutExpiryDate,
      @NonNull TextInputLayout textInputLayoutInstallments,
      @NonNull TextInputLayout textInputLayoutKcpBirthDateOrTaxNumber,
      @NonNull TextInputLayout textInputLayoutKcpCardPassword,
      @NonNull TextInputLayout textInputLayoutPostalCode,
      @NonNull TextInputLayout textInputLayoutSecurityCode,
      @NonNull TextInputLayout textInputLayoutSocialSecurityNumber) {
    this.rootView = rootView;
    this.addressForm = addressFormInput;
    this.installmentsAutoComplete = autoCompleteTextViewInstallments;
    this.cardBrandLogoContainer = cardBrandLogoContainer;
    this.primaryBrandLogoContainer = cardBrandLogoContainerPrimary;
    this.secondaryBrandLogoContainer = cardBrandLogoContainerSecondary;
    this.primaryBrandLogo = cardBrandLogoImageViewPrimary;
    this.secondaryBrandLogo = cardBrandLogoImageViewSecondary;
    this.cardHolderEdit = editTextCardHolder;
    this.cardNumberInput = editTextCardNumber;
    this.expiryDateInput = editTextExpiryDate;
    this.kcpBirthDateOrTaxNumberEdit = editTextKcpBirthDateOrTaxNumber;
    this.kcpCardPasswordEdit = editTextKcpCardPassword;
    this.postalCodeEdit = editTextPostalCode;
    this.securityCodeInput = editTextSecurityCode;
    this.socialSecurityNumberInput = editTextSocialSecurityNumber;
    this.storePaymentMethodSwitch = switchStorePaymentMethod;
    this.cardHolderLayout = textInputLayoutCardHolder;
    this.cardNumberLayout = textInputLayoutCardNumber;
    this.expiryDateLayout = textInputLayoutExpiryDate;
    this.installmentsLayout = textInputLayoutInstallments;
    this.kcpBirthDateOrTaxNumberLayout = textInputLayoutKcpBirthDateOrTaxNumber;
    this.kcpCardPasswordLayout = textInputLayoutKcpCardPassword;
    this.postalCodeLayout = textInputLayoutPostalCode;
    this.securityCodeLayout = textInputLayoutSecurityCode;
    this.socialSecurityNumberLayout = textInputLayoutSocialSecurityNumber;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Runs up to twenty-five findViewById calls, each searching rootView and its descendants; the
   * first lookup that returns null ends the search, so a layout missing several views reports only
   * the earliest in this order.
   */
  @NonNull
  public static CardViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Assigning the generic findViewById result to a typed local casts it; a view with this ID
      // but an unrelated class throws ClassCastException rather than failing the null check.
      id = R.id.addressFormInput;
      AddressFormInput addressFormInput = rootView.findViewById(id);
      if (addressFormInput == null) {
        break missingId;
      }

      id = R.id.autoCompleteTextView_installments;
      AppCompatAutoCompleteTextView autoCompleteTextViewInstallments = rootView.findViewById(id);
      if (autoCompleteTextViewInstallments == null) {
        break missingId;
      }

      id = R.id.cardBrandLogo_container;
      LinearLayout cardBrandLogoContainer = rootView.findViewById(id);
      if (cardBrandLogoContainer == null) {
        break missingId;
      }

      // Example: if cardBrandLogo_container_primary is absent, the five lookups before it succeed,
      // id is left at this ID, the thrown message names it, and no later view is looked up.
      id = R.id.cardBrandLogo_container_primary;
      FrameLayout cardBrandLogoContainerPrimary = rootView.findViewById(id);
      if (cardBrandLogoContainerPrimary == null) {
        break missingId;
      }

      id = R.id.cardBrandLogo_container_secondary;
      FrameLayout cardBrandLogoContainerSecondary = rootView.findViewById(id);
      if (cardBrandLogoContainerSecondary == null) {
        break missingId;
      }

      id = R.id.cardBrandLogo_imageView_primary;
      RoundCornerImageView cardBrandLogoImageViewPrimary = rootView.findViewById(id);
      if (cardBrandLogoImageViewPrimary == null) {
        break missingId;
      }

      id = R.id.cardBrandLogo_imageView_secondary;
      RoundCornerImageView cardBrandLogoImageViewSecondary = rootView.findViewById(id);
      if (cardBrandLogoImageViewSecondary == null) {
        break missingId;
      }

      id = R.id.editText_cardHolder;
      AdyenTextInputEditText editTextCardHolder = rootView.findViewById(id);
      if (editTextCardHolder == null) {
        break missingId;
      }

      id = R.id.editText_cardNumber;
      CardNumberInput editTextCardNumber = rootView.findViewById(id);
      if (editTextCardNumber == null) {
        break missingId;
      }

      id = R.id.editText_expiryDate;
      ExpiryDateInput editTextExpiryDate = rootView.findViewById(id);
      if (editTextExpiryDate == null) {
        break missingId;
      }

      id = R.id.editText_kcpBirthDateOrTaxNumber;
      AdyenTextInputEditText editTextKcpBirthDateOrTaxNumber = rootView.findViewById(id);
      if (editTextKcpBirthDateOrTaxNumber == null) {
        break missingId;
      }

      id = R.id.editText_kcpCardPassword;
      AdyenTextInputEditText editTextKcpCardPassword = rootView.findViewById(id);
      if (editTextKcpCardPassword == null) {
        break missingId;
      }

      // editText_postalCode is also bound by AddressFormUsBinding; findViewById returns the first
      // match in its depth-first walk of the tree, so the nesting of the views decides which one
      // is bound here.
      id = R.id.editText_postalCode;
      AdyenTextInputEditText editTextPostalCode = rootView.findViewById(id);
      if (editTextPostalCode == null) {
        break missingId;
      }

      id = R.id.editText_securityCode;
      SecurityCodeInput editTextSecurityCode = rootView.findViewById(id);
      if (editTextSecurityCode == null) {
        break missingId;
      }

      id = R.id.editText_socialSecurityNumber;
      SocialSecurityNumberInput editTextSocialSecurityNumber = rootView.findViewById(id);
      if (editTextSocialSecurityNumber == null) {
        break missingId;
      }

      id = R.id.switch_storePaymentMethod;
      SwitchCompat switchStorePaymentMethod = rootView.findViewById(id);
      if (switchStorePaymentMethod == null) {
        break missingId;
      }

      id = R.id.textInputLayout_cardHolder;
      TextInputLayout textInputLayoutCardHolder = rootView.findViewById(id);
      if (textInputLayoutCardHolder == null) {
        break missingId;
      }

      id = R.id.textInputLayout_cardNumber;
      TextInputLayout textInputLayoutCardNumber = rootView.findViewById(id);
      if (textInputLayoutCardNumber == null) {
        break missingId;
      }

      id = R.id.textInputLayout_expiryDate;
      TextInputLayout textInputLayoutExpiryDate = rootView.findViewById(id);
      if (textInputLayoutExpiryDate == null) {
        break missingId;
      }

      id = R.id.textInputLayout_installments;
      TextInputLayout textInputLayoutInstallments = rootView.findViewById(id);
      if (textInputLayoutInstallments == null) {
        break missingId;
      }

      id = R.id.textInputLayout_kcpBirthDateOrTaxNumber;
      TextInputLayout textInputLayoutKcpBirthDateOrTaxNumber = rootView.findViewById(id);
      if (textInputLayoutKcpBirthDateOrTaxNumber == null) {
        break missingId;
      }

      id = R.id.textInputLayout_kcpCardPassword;
      TextInputLayout textInputLayoutKcpCardPassword = rootView.findViewById(id);
      if (textInputLayoutKcpCardPassword == null) {
        break missingId;
      }

      id = R.id.textInputLayout_postalCode;
      TextInputLayout textInputLayoutPostalCode = rootView.findViewById(id);
      if (textInputLayoutPostalCode == null) {
        break missingId;
      }

      id = R.id.textInputLayout_securityCode;
      TextInputLayout textInputLayoutSecurityCode = rootView.findViewById(id);
      if (textInputLayoutSecurityCode == null) {
        break missingId;
      }

      id = R.id.textInputLayout_socialSecurityNumber;
      TextInputLayout textInputLayoutSocialSecurityNumber = rootView.findViewById(id);
      if (textInputLayoutSocialSecurityNumber == null) {
        break missingId;
      }

      return new CardViewBinding(rootView, addressFormInput,
          autoCompleteTextViewInstallments, cardBrandLogoContainer, cardBrandLogoContainerPrimary,
          cardBrandLogoContainerSecondary, cardBrandLogoImageViewPrimary,
          cardBrandLogoImageViewSecondary, editTextCardHolder, editTextCardNumber,
          editTextExpiryDate, editTextKcpBirthDateOrTaxNumber, editTextKcpCardPassword,
          editTextPostalCode, editTextSecurityCode, editTextSocialSecurityNumber,
          switchStorePaymentMethod, textInputLayoutCardHolder, textInputLayoutCardNumber,
          textInputLayoutExpiryDate, textInputLayoutInstallments,
          textInputLayoutKcpBirthDateOrTaxNumber, textInputLayoutKcpCardPassword,
          textInputLayoutPostalCode, textInputLayoutSecurityCode,
          textInputLayoutSocialSecurityNumber);
    }
    // Only the break paths reach here; the full resource name points the message at the exact
    // view, and an ID unknown to these resources would instead make getResourceName throw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CardViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {

    // @NonNull is not enforced at runtime; without this check a null parent would make inflate
    // return a detached view and bind would then fail on a null root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout because parent is non-null, so the views become
    // children of parent, bind searches from parent, and parent becomes the binding's root.
    inflater.inflate(R.layout.card_view, parent);
    return bind(parent);
  }
}
