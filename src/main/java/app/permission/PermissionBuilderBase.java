/*
 * Collects the settings for a runtime permission request through chained setters, then start
 * checks them and passes them with the listener to TedPermissionActivity as intent extras. The
 * self-typed T lets each setter return the concrete subclass. Before Android M no activity is
 * started, and the listener hears at once that the permissions are granted.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gun0912.tedpermission.TedPermissionActivity;

import util.ArrayUtils;

/**
 * The type Permission builder base.
 *
 */
public abstract class PermissionBuilderBase<T extends PermissionBuilderBase> {

  private Context context;
  private PermissionListener listener;
  private String[] permissions;

  private CharSequence rationaleTitle;
  private CharSequence rationaleMessage;
  private CharSequence denyTitle;
  private CharSequence denyMessage;
  private boolean settingButton = true;
  private CharSequence deniedDialogCloseText;
  private CharSequence rationaleConfirmText;
  private CharSequence settingButtonText;

  private int screenOrientation;


  /**
   * Instantiates a new Permission builder base.
   *
   * @param context the context
   */
  public PermissionBuilderBase(Context context) {
    this.context=context;
    // The close and confirm texts come from the string resources named in PermissionTextIds, so
    // they have values without any setter call.
    this.deniedDialogCloseText = context.getString(PermissionTextIds.denyCloseTextId);
    this.rationaleConfirmText = context.getString(PermissionTextIds.confirmTextId);
    this.screenOrientation = -1;
  }

  /**
   * set permission listener.
   *
   * @param permissionListener the permission listener
   * @return this builder
   */
  public T setPermissionListener(PermissionListener permissionListener) {
    this.listener = permissionListener;
    // The unchecked cast lets a subclass such as TedPermission.Builder get its own type back from
    // every setter.
    return (T)this;
  }

  /**
   * set permissions.
   *
   * @param permissions - permissions
   * @return this builder
   */
  public T setPermissions(String ... permissions) {
    this.permissions = permissions;
    return (T)this;
  }

  /**
   * set deny message when permission denied.
   *
   * @param message the message
   * @return this builder
   */
  public T setDenyMessage(CharSequence message) {
    this.denyMessage = message;
    return (T)this;
  }


  /**
   * start permission check after set you want.
   */
  protected void start() {
    // These checks run before the SDK check, so a missing listener or permission list throws even
    // where no prompt would be shown.
    if (listener == null) {
      throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
    }

    if (ArrayUtils.isEmpty(permissions)) {
      throw new IllegalArgumentException("You must setPermissions() on TedPermission");
    }

    // Before Android M, permissions are granted at install time, so nothing is launched or marked
    // as requested.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      listener.onPermissionGranted();
      return;
    }

    Intent intent = new Intent(context, TedPermissionActivity.class);
    intent.putExtra("permissions", permissions);

    intent.putExtra("rationale_title", rationaleTitle);
    intent.putExtra("rationale_message", rationaleMessage);

    intent.putExtra("deny_title", denyTitle);
    intent.putExtra("deny_message", denyMessage);
    intent.putExtra("package_name", context.getPackageName());
    intent.putExtra("setting_button", settingButton);
    intent
            .putExtra("denied_dialog_close_text", deniedDialogCloseText);
    intent
            .putExtra("rationale_confirm_text", rationaleConfirmText);
    intent.putExtra("setting_button_text", settingButtonText);

    intent.putExtra("screen_orientation", screenOrientation);

    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    TedPermissionActivity.startActivity(context, intent, listener);

    // Marking happens only on this path, after the activity is launched.
    PermissionBase.markPermissionsRequested(context, permissions);
  }
}
