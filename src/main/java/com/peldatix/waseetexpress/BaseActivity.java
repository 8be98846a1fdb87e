/*
 * Abstract activity that the app's screens extend. onCreate records the activity as context and
 * stores the process's AppController in a static field, and the remaining methods are helpers that
 * subclasses call. The navigation helpers start another activity with a slide animation,
 * optionally finishing this one and passing up to four string extras under the Waseet_Keys bundle
 * keys. Permission requests run through requestAppPermissions and the system result callback, and
 * both end in the abstract onPermissionsGranted or onPermissionsDenined hooks with the caller's
 * request code. changetab restyles a four-view tab strip so that one view shows as selected.
 */
package com.peldatix.waseetexpress;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peldatix.waseetexpress.utils.Waseet_Keys;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every subclass and reassigned by each onCreate. The cast throws
     * ClassCastException if the process's Application is not an AppController.
     */
    protected static AppController application;
    public Context context;
    private SparseIntArray mErrorString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers such as checkPermission_getREAD_EXTERNAL_STORAGE read this field, so they need
        // onCreate to have run first.
        context = this;
        application = (AppController) getApplication();
        mErrorString = new SparseIntArray();
    }

    /**
     * Finishes this screen so Back skips it. overridePendingTransition takes effect only when
     * called right after startActivity or finish, so it comes last; the left-slide pair marks
     * forward moves and the right-slide pair in moveBackPage marks backward ones.
     */
    public final void moveNextPage(Class<? extends Activity> className) {
        Intent intent = new Intent(this, className);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    /**
     * Leaves this activity on the back stack, so Back returns here.
     */
    public final void moveNextPageWithoutfinish(Class<? extends Activity> className) {
        Intent intent = new Intent(this, className);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    public final void moveBackPage() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }


    /**
     * Argument order is key, key4, key2, key3: the second parameter is stored under bundlekey4, so
     * callers pass the fourth value second.
     */
    public final void moveNextPagewitoutfinishBundle_news(Class<? extends Activity> className,String BundleKey,String BundleKey4,String BundleKey2,String BundleKey3) {
        Intent intent = new Intent(this, className);
        intent.putExtra(Waseet_Keys.bundlekey,BundleKey);
        intent.putExtra(Waseet_Keys.bundlekey2,BundleKey2);
        intent.putExtra(Waseet_Keys.bundlekey3,BundleKey3);
        intent.putExtra(Waseet_Keys.bundlekey4,BundleKey4);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
    /**
     * Three extras only; this activity stays on the back stack.
     */
    public final void moveNextPagewitoutfinishBundle(Class<? extends Activity> className,String BundleKey,String BundleKey2,String BundleKey3) {
        Intent intent = new Intent(this, className);
        intent.putExtra(Waseet_Keys.bundlekey,BundleKey);
        intent.putExtra(Waseet_Keys.bundlekey2,BundleKey2);
        intent.putExtra(Waseet_Keys.bundlekey3,BundleKey3);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    /**
     * Same argument order as moveNextPagewitoutfinishBundle_news. Here this activity is finished
     * and the slide-up transition is set before the target activity is started.
     */
    public final void moveNextPageBundle_news(Class<? extends Activity> className,String BundleKey,String BundleKey4,String BundleKey2,String BundleKey3) {
        Intent intent = new Intent(this, className);
        intent.putExtra(Waseet_Keys.bundlekey,BundleKey);
        intent.putExtra(Waseet_Keys.bundlekey2,BundleKey2);
        intent.putExtra(Waseet_Keys.bundlekey3,BundleKey3);
        intent.putExtra(Waseet_Keys.bundlekey4,BundleKey4);

        finish();
        overridePendingTransition(R.anim.anim_slide_in_up, R.anim.anim_slide_empty);
        startActivity(intent);
    }

    public void alert_ok(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .show();
    }

    /**
     * Receives the request code given to requestAppPermissions. It is called at once when
     * everything is already held, otherwise from onRequestPermissionsResult.
     */
    public abstract void onPermissionsGranted(int resuestCode);

    /**
     * Called from onRequestPermissionsResult when any permission is refused or the result array is
     * empty.
     */
    public abstract void onPermissionsDenined(int resuestCode);

    /**
     * Checks through the context field, which is null until onCreate runs.
     */
    public boolean checkPermission_getREAD_EXTERNAL_STORAGE() {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestAppPermissions(final String[] requestedPermissions,
                                      final int stringId,
                                      final int requestCode) {

        boolean showRationale = false;
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the running sum stays 0 only
        // when every permission is held. For example, two permissions with one denied give 0 + 0 +
        // -1 = -1, which triggers a request. An empty array leaves the sum at 0 and reports
        // granted without asking.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        for (String permission : requestedPermissions) {
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this, permission);
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (showRationale) {
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
            }
        } else {
            // Everything is already held, so the hook runs synchronously and no system dialog is
            // shown.
            onPermissionsGranted(requestCode);
        }
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same summing rule: any -1 result makes the sum negative. The length check makes an empty
        // result array, which the system returns when a request is interrupted, count as denial
        // even though its sum is 0.
        int sum = 0;
        for (int grantResult : grantResults) {
            sum = sum + grantResult;
        }
        if (grantResults.length > 0 && sum == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenined(requestCode);
        }
    }

    /**
     * side 1 to 4 picks the selected view. That view is disabled, coloured with type, and given
     * the classified icon when ismobile is set or the art icon otherwise; the others are enabled,
     * coloured deactive and given plain icons. Any other side value leaves all four views
     * untouched. type must be a colour resource id, or getColor throws
     * Resources.NotFoundException.
     */
    public void changetab(int side,TextView  but1,TextView  but2,TextView  but3,TextView  but4, int type,boolean ismobile) {

        if (side == 1) {
            but1.setEnabled(false);
            but2.setEnabled(true);
            but3.setEnabled(true);
            but4.setEnabled(true);
            but1.setTextColor(ContextCompat.getColor(this,type));
            but2.setTextColor( ContextCompat.getColor(this, R.color.deactive));
            but3.setTextColor( ContextCompat.getColor(this, R.color.deactive));
            but4.setTextColor( ContextCompat.getColor(this, R.color.deactive));
            // The icon goes in the top slot (second argument); zeros leave the start, end and
            // bottom slots empty.
            if (ismobile){but1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.newspaper_classified, 0, 0);}
            else {but1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.newspaper_art, 0, 0);}
            but2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.magazine, 0, 0);
            but3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.supplementary, 0, 0);
            but4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.private_publication, 0, 0);

        } else if (side == 2) {
            but1.setEnabled(true);
            but2.setEnabled(false);
            but3.setEnabled(true);
            but4.setEnabled(true);
            but1.setTextColor( ContextCompat.getColor(this, R.color.deactive));
            but2.setTextColor( ContextCompat.getColor(this, type));
            but3.setTextColor( ContextCompat.getColor(this, R.color.deactive));
            but4.setTextColor( ContextCompat.getColor(this, R.color.deactive));
            but1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.newspaper, 0, 0);
            if (ismobile){but2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.magazine_classified, 0, 0);}
            else {but2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.magazine_art, 0, 0);}
            but3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.supplementary, 0, 0);
            but4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.private_publication, 0, 0);

        }else if (side == 3) {
            but1.setEnabled(true);
            but2.setEnabled(true);
            but3.setEnabled(false);
            but4.setEnabled(true);
            but1.setTextColor( ContextCompat.getColor(this, R.color.deactive));
            but2.setTextColor( ContextCompat.getColor(this, R.color.deactive));
            but3.setTextColor( ContextCompat.getColor(this, type));
            but4.setTextColor( ContextCompat.getColor(this, R.color.deactive));
            but1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.newspaper, 0, 0);
            but2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.magazine, 0, 0);
            if (ismobile){but3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.supplementary_classified, 0, 0);}
            else {but3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.supplementary_art, 0, 0);}
            but4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.private_publication, 0, 0);

        } else if (side == 4) {
            but1.setEnabled(true);
            but2.setEnabled(true);
            but3.setEnabled(true);
            but4.setEnabled(false);
            but1.setTextColor(ContextCompat.getColor(this,R.color.deactive));
            but2.setTextColor( ContextCompat.getColor(this, R.color.deactive));
            but3.setTextColor( ContextCompat.getColor(this, R.color.deactive));
            but4.setTextColor( ContextCompat.getColor(this, type));
            but1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.newspaper, 0, 0);
            but2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.magazine, 0, 0);
            but3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.supplementary, 0, 0);
            if (ismobile){but4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.private_publication_classified, 0, 0);}
            else {but4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.private_publication_art, 0, 0);}

        }
    }

}
