/*
 * Gives typed access to the US address form views of address_form_us: street, apartment or suite,
 * city and postal code text fields, a state autocomplete field, and the five text input layouts
 * around them. inflate adds the layout's views to a required parent and binds against that parent,
 * so the binding's root is the caller's container. bind resolves the ten views by ID one after
 * another and stops at the first that is absent. It then throws a NullPointerException carrying
 * the missing view's resource name.
 */
package card.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.adyen.checkout.card.R;
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import view.RootViewProvider;

/**
 * Instances come only from bind, since the constructor is private, so each public view field is
 * non-null once a binding exists.
 */
public final class AddressFormUsBinding implements RootViewProvider {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatAutoCompleteTextView stateAutoComplete;

  @NonNull
  public final AdyenTextInputEditText apartmentSuiteEdit;

  @NonNull
  public final AdyenTextInputEditText cityEdit;

  @NonNull
  public final AdyenTextInputEditText postalCodeEdit;

  @NonNull
  public final AdyenTextInputEditText streetEdit;

  @NonNull
  public final TextInputLayout apartmentSuiteLayout;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final TextInputLayout postalCodeLayout;

  @NonNull
  public final TextInputLayout stateLayout;

  @NonNull
  public final TextInputLayout streetLayout;

  /**
   * Parameter names follow the layout IDs while the fields they fill carry shorter names; the
   * order here must match the argument order in bind's return, since most parameters share one
   * type and a swap would still compile.
   */
  private AddressFormUsBinding(@NonNull View rootView,
      @NonNull AppCompatAutoCompleteTextView autoCompleteTextViewState,
      @NonNull AdyenTextInputEditText editTextApartmentSuite,
      @NonNull AdyenTextInputEditText editTextCity,
      @NonNull AdyenTextInputEditText editTextPostalCode,
      @NonNull AdyenTextInputEditText editTextStreet,
      @NonNull TextInputLayout textInputLayoutApartmentSuite,
      @NonNull TextInputLayout textInputLayoutCity,
      @NonNull TextInputLayout textInputLayoutPostalCode,
      @NonNull TextInputLayout textInputLayoutState,
      @NonNull TextInputLayout textInputLayoutStreet) {
    this.rootView = rootView;
    this.stateAutoComplete = autoCompleteTextViewState;
    this.apartmentSuiteEdit = editTextApartmentSuite;
    this.cityEdit = editTextCity;
    this.postalCodeEdit = editTextPostalCode;
    this.streetEdit = editTextStreet;
    this.apartmentSuiteLayout = textInputLayoutApartmentSuite;
    this.cityLayout = textInputLayoutCity;
    this.postalCodeLayout = textInputLayoutPostalCode;
    this.stateLayout = textInputLayoutState;
    this.streetLayout = textInputLayoutStreet;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressFormUsBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in this order, so when several views are missing only the first is reported;
    // for example, without both editText_city and textInputLayout_state the message names
    // editText_city.
    missingId: {
      id = R.id.autoCompleteTextView_state;
      // findViewById is generic, so assigning its result casts it to the declared type; a view
      // with this ID but another class throws ClassCastException here instead of yielding null.
      AppCompatAutoCompleteTextView autoCompleteTextViewState = rootView.findViewById(id);
      if (autoCompleteTextViewState == null) {
        break missingId;
      }

      id = R.id.editText_apartmentSuite;
      AdyenTextInputEditText editTextApartmentSuite = rootView.findViewById(id);
      if (editTextApartmentSuite == null) {
        break missingId;
      }

      id = R.id.editText_city;
      AdyenTextInputEditText editTextCity = rootView.findViewById(id);
      if (editTextCity == null) {
        break missingId;
      }

      id = R.id.editText_postalCode;
      AdyenTextInputEditText editTextPostalCode = rootView.findViewById(id);
      if (editTextPostalCode == null) {
        break missingId;
      }

      id = R.id.editText_street;
      AdyenTextInputEditText editTextStreet = rootView.findViewById(id);
      if (editTextStreet == null) {
        break missingId;
      }

      id = R.id.textInputLayout_apartmentSuite;
      TextInputLayout textInputLayoutApartmentSuite = rootView.findViewById(id);
      if (textInputLayoutApartmentSuite == null) {
        break missingId;
      }

      id = R.id.textInputLayout_city;
      TextInputLayout textInputLayoutCity = rootView.findViewById(id);
      if (textInputLayoutCity == null) {
        break missingId;
      }

      id = R.id.textInputLayout_postalCode;
      TextInputLayout textInputLayoutPostalCode = rootView.findViewById(id);
      if (textInputLayoutPostalCode == null) {
        break missingId;
      }

      id = R.id.textInputLayout_state;
      TextInputLayout textInputLayoutState = rootView.findViewById(id);
      if (textInputLayoutState == null) {
        break missingId;
      }

      id = R.id.textInputLayout_street;
      TextInputLayout textInputLayoutStreet = rootView.findViewById(id);
      if (textInputLayoutStreet == null) {
        break missingId;
      }

      return new AddressFormUsBinding(rootView, autoCompleteTextViewState,
          editTextApartmentSuite, editTextCity, editTextPostalCode, editTextStreet,
          textInputLayoutApartmentSuite, textInputLayoutCity, textInputLayoutPostalCode,
          textInputLayoutState, textInputLayoutStreet);
    }
    // Reached only through a break, with id holding the failing ID; getResourceName gives its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AddressFormUsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {

    // The annotation is not checked at runtime, so a null parent is rejected here with the message
    // parent before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.address_form_us, parent);
    return bind(parent);
  }
}
