package com.cytavel.permissionlib.dialog;

/**
 * Both callbacks take no arguments, so any result data must come from elsewhere.
 */
public interface PermissionDialogListener {
  void onConfirm();
  void onCancel();
}
