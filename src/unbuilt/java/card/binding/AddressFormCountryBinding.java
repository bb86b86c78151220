/*
 * Gives typed access to the four views of the address_form_input layout: a country autocomplete
 * field with its text input layout, a header text and a form container. inflate adds the layout's
 * views to the given parent and then hands that parent to bind. bind looks up every required view
 * by ID in a fixed order. On the first one not found it throws a NullPointerException naming that
 * ID, so a returned binding never holds a null view.
 */
package card.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.adyen.checkout.card.R;
import com.google.android.material.textfield.TextInputLayout;

import view.RootViewProvider;

public final class AddressFormCountryBinding implements RootViewProvider {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatAutoCompleteTextView countryAutoComplete;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final TextInputLayout countryLayout;

  @NonNull
  public final TextView headerText;

  private AddressFormCountryBinding(@NonNull View rootView,
      @NonNull AppCompatAutoCompleteTextView autoCompleteTextViewCountry,
      @NonNull LinearLayout linearLayoutFormContainer,
      @NonNull TextInputLayout textInputLayoutCountry, @NonNull TextView textViewHeader) {
    this.rootView = rootView;
    this.countryAutoComplete = autoCompleteTextViewCountry;
    this.formContainer = linearLayoutFormContainer;
    this.countryLayout = textInputLayoutCountry;
    this.headerText = textViewHeader;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressFormCountryBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the ID that was not
    // found; only a complete set of views reaches the return inside it.
    missingId: {
      id = R.id.autoCompleteTextView_country;
      AppCompatAutoCompleteTextView autoCompleteTextViewCountry = rootView.findViewById(id);
      if (autoCompleteTextViewCountry == null) {
        break missingId;
      }

      id = R.id.linearLayout_formContainer;
      LinearLayout linearLayoutFormContainer = rootView.findViewById(id);
      if (linearLayoutFormContainer == null) {
        break missingId;
      }

      id = R.id.textInputLayout_country;
      TextInputLayout textInputLayoutCountry = rootView.findViewById(id);
      if (textInputLayoutCountry == null) {
        break missingId;
      }

      id = R.id.textView_header;
      TextView textViewHeader = rootView.findViewById(id);
      if (textViewHeader == null) {
        break missingId;
      }

      return new AddressFormCountryBinding(rootView, autoCompleteTextViewCountry,
          linearLayoutFormContainer, textInputLayoutCountry, textViewHeader);
    }
    // getResourceName turns the int ID into its full resource name, so the message names the
    // missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AddressFormCountryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {

    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent and no attach flag, the inflater adds the inflated views to parent,
    // so bind searches parent and getRoot returns parent, not a view from the layout.
    inflater.inflate(R.layout.address_form_input, parent);
    return bind(parent);
  }
}
