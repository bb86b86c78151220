/*
 * Wraps one row of the installment_view layout, whose root is a LinearLayout containing a text
 * view for an installment option. bind finds that text view by ID and casts the root, and the
 * inflate overloads create the row with or without attaching it to a parent.
 */
package card.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.adyen.checkout.card.R;

import view.RootViewProvider;

public final class InstallmentViewBinding implements RootViewProvider {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView installmentOptionText;

  private InstallmentViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView textViewInstallmentOption) {
    this.rootView = rootView;
    this.installmentOptionText = textViewInstallmentOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstallmentViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView_installmentOption;
      AppCompatTextView textViewInstallmentOption = rootView.findViewById(id);
      if (textViewInstallmentOption == null) {
        break missingId;
      }

      // The child lookup runs before this cast, so a missing text view is reported as a missing ID
      // even when the root is also of the wrong class; a root that is not a LinearLayout throws
      // ClassCastException.
      return new InstallmentViewBinding((LinearLayout) rootView, textViewInstallmentOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static InstallmentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstallmentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent without
    // adding the row; attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.installment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
