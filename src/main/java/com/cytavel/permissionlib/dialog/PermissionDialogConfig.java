/*
 * Settings for a non-cancellable dialog with two buttons. Instances are created through the nested
 * builder, which fills in defaults, and are displayed with showDialog. A config can be written to
 * and read from a Parcel, but only the text, theme, request code and flags are carried. The
 * Context is not carried, so only a builder-made instance has the Context that showDialog needs.
 * The request code and flags are stored and parceled, and flags is exposed inside the package
 * through getFlags.
 */
package com.cytavel.permissionlib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

public class PermissionDialogConfig implements Parcelable {

  private final String message;
  @StyleRes private final int themeResId;
  private final String title;
  private final String positiveText;
  private final String negativeText;
  private final int requestCode;
  private final int flags;
  /**
   * Not final and not parceled, so it is null in any instance rebuilt by CREATOR.
   */
  private Context context;

  public AlertDialog showDialog(DialogInterface.OnClickListener onClickListener
  ,DialogInterface.OnClickListener cancelListener) {
    // A themeResId of 0 or less, including the builder default of -1, selects the default dialog
    // theme; a positive style id is passed through. setCancelable(false) stops back presses and
    // outside taps from closing the dialog, so the two buttons are the only way out. The returned
    // AlertDialog is already showing.
    return (themeResId > 0 ? new AlertDialog.Builder(context, themeResId) : new AlertDialog.Builder(context))
        .setCancelable(false)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveText, onClickListener)
        .setNegativeButton(negativeText, cancelListener)
        .show();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    // The write order must match the read order in the Parcel constructor field for field.
    // Reordering either side shifts the values, for example message would be read back as title.
    dest.writeInt(this.themeResId);
    dest.writeString(this.message);
    dest.writeString(this.title);
    dest.writeString(this.positiveText);
    dest.writeString(this.negativeText);
    dest.writeInt(this.requestCode);
    // Writes the stored flags field, not this method's parameter of the same name.
    dest.writeInt(this.flags);
  }

  /**
   * Reads in exactly the order writeToParcel writes, and leaves context unset.
   */
  private PermissionDialogConfig(Parcel in) {
    this.themeResId = in.readInt();
    this.message = in.readString();
    this.title = in.readString();
    this.positiveText = in.readString();
    this.negativeText = in.readString();
    this.requestCode = in.readInt();
    this.flags = in.readInt();
  }

  /**
   * Restricted to the library group. Parcelable uses it to rebuild instances and arrays from a
   * Parcel.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) public static final Parcelable.Creator<PermissionDialogConfig> CREATOR = new Parcelable.Creator<PermissionDialogConfig>() {
    @Override
    public PermissionDialogConfig createFromParcel(Parcel source) {
      return new PermissionDialogConfig(source);
    }

    @Override
    public PermissionDialogConfig[] newArray(int size) {
      return new PermissionDialogConfig[size];
    }
  };

  /**
   * Reached only from build, so message, button texts and request code are already normalised by
   * this point; title may still be null.
   */
  private PermissionDialogConfig(@NonNull Context context, @StyleRes int themeResId, @Nullable String message,
      @Nullable String title, @Nullable String positiveText, @Nullable String negativeText,
      int requestCode, int flags) {
    this.context = context;
    this.themeResId = themeResId;
    this.message = message;
    this.title = title;
    this.positiveText = positiveText;
    this.negativeText = negativeText;
    this.requestCode = requestCode;
    this.flags = flags;
  }

  /**
   * When built by the builder, this is either 0 or Intent.FLAG_ACTIVITY_NEW_TASK.
   */
  int getFlags() {
    return flags;
  }

  /**
   * Builder for the {@link PermissionDialogConfig}.
   */
  public static class PermissionDialogConfigBuilder {
    private String message;

    private String title;

    private String positiveText;

    private String negativeText;

    /**
     * The builder's Context resolves strings right away in the Res setters and is also handed to
     * the built config for showing the dialog.
     */
    public PermissionDialogConfigBuilder(@NonNull Context context) {
      this.context = context;
    }

    /**
     * -1 means no custom theme, because showDialog applies an id only when it is above 0.
     */
    @StyleRes private int themeResId = -1;

    /**
     * Any value of 0 or less, including this default, is replaced in build.
     */
    private int requestCode = -1;

    private boolean showInNewTask = false;

    private final Context context;

    @NonNull public PermissionDialogConfig build() {
      // Normalises in place in the builder's own fields, so a second build sees the same values. A
      // null or empty message or button text becomes "", while title is left exactly as set.
      message = TextUtils.isEmpty(message) ? "" : message;
      positiveText = TextUtils.isEmpty(positiveText) ? "" : positiveText;
      negativeText = TextUtils.isEmpty(negativeText) ? "" : negativeText;
      // Example: an unset value (-1) or 0 becomes 16061, while 42 stays 42.
      requestCode = requestCode <= 0 ? 16061 : requestCode;
      int flags = 0;
      // This is the only flag build produces; with showInNewTask false, flags stays 0.
      if (showInNewTask) {
        flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
      }

      return new PermissionDialogConfig(context,themeResId, message, title, positiveText, negativeText, requestCode, flags);
    }

    @NonNull
    public PermissionDialogConfigBuilder setNegativeButtonRes(@StringRes int resId) {
      // Resolved immediately with the builder's Context. A later setNegativeButton call overwrites
      // it and the reverse holds too, so the last call wins; the positive, message and title pairs
      // behave the same way.
      this.negativeText = context.getString(resId);
      return this;
    }

    @NonNull public PermissionDialogConfigBuilder setNegativeButton(@Nullable String negativeText) {
      this.negativeText = negativeText;
      return this;
    }

    @NonNull
    public PermissionDialogConfigBuilder setShowInNewTask(boolean showInNewTask) {
      this.showInNewTask = showInNewTask;
      return this;
    }

    @NonNull
    public PermissionDialogConfigBuilder setPositiveButtonRes(@StringRes int resId) {
      this.positiveText = context.getString(resId);
      return this;
    }

    @NonNull public PermissionDialogConfigBuilder setPositiveButton(@Nullable String positiveText) {
      this.positiveText = positiveText;
      return this;
    }

    @NonNull
    public PermissionDialogConfigBuilder setMessageRes(@StringRes int resId) {
      this.message = context.getString(resId);
      return this;
    }

    @NonNull public PermissionDialogConfigBuilder setMessage(@Nullable String message) {
      this.message = message;
      return this;
    }

    @NonNull
    public PermissionDialogConfigBuilder setRequestCode(int requestCode) {
      this.requestCode = requestCode;
      return this;
    }

    @NonNull
    public PermissionDialogConfigBuilder setThemeResId(@StyleRes int themeResId) {
      this.themeResId = themeResId;
      return this;
    }

    @NonNull
    public PermissionDialogConfigBuilder setTitleRes(@StringRes int resId) {
      this.title = context.getString(resId);
      return this;
    }

    @NonNull
    public PermissionDialogConfigBuilder setTitle(@Nullable String title) {
      this.title = title;
      return this;
    }
  }
}
