/*
 * Shows the current user's profile (name, level, rank, practice scores and avatar) with buttons
 * that open other screens, share a link, log out or change the avatar. An avatar change runs in
 * steps. A logged-in tap on the avatar opens a confirm dialog, and its update button asks Dexter
 * for storage-read permission. A granted permission opens an image chooser, and the picked file's
 * path is previewed and uploaded by FileUploader. onUploadFileComplete then keeps or reverts the
 * preview. The Picasso instance, corner transform, progress dialog and avatar view are fields set
 * in onCreate and onViewCreated and cleared in onDestroy.
 */
package com.vn.belvalio.guitar.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.AboutActivity;
import com.vn.belvalio.guitar.activities.CategoriesFAQActivity;
import com.vn.belvalio.guitar.activities.ChangePasswordActivity;
import com.vn.belvalio.guitar.activities.ChooseInterestsActivity;
import com.vn.belvalio.guitar.activities.LoginActivity;
import com.vn.belvalio.guitar.activities.MainActivity;
import com.vn.belvalio.guitar.activities.MusicCategoriesActivity;
import com.vn.belvalio.guitar.activities.NewbieCurriculumCategoriesActivity;
import com.vn.belvalio.guitar.activities.SetQuestionsActivity;
import com.vn.belvalio.guitar.activities.SplashActivity;
import com.vn.belvalio.guitar.activities.VideosUserActivity;
import com.vn.belvalio.guitar.activities.WebContentActivity;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.managers.AppConfigManager;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.FileUpload;
import com.vn.belvalio.guitar.utils.OtherUtils;
import com.vn.belvalio.guitar.webservices.FileUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class AccountInfoFragment extends MainFragment
        implements PermissionListener, View.OnClickListener, Account.OnLogoutListener,
        FileUploader.OnUploadFileCompleteListener, DialogInterface.OnClickListener {

    /**
     * Ties the chooser started in onPermissionGranted to its result in onActivityResult; results
     * with any other code are ignored there.
     */
    private static final int CODE_REQUEST_IMAGE = 100;
    private Picasso picasso;
    /**
     * Built once in onCreate and reused for every avatar load, so the first image, the preview and
     * a reverted image all get the same corners.
     */
    private RoundedCornersTransformation roundedCornersTransformation;
    /**
     * Not cancelable, so the user cannot close it while an upload runs; only onUploadFileComplete
     * or onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept as a field because the preview in onActivityResult and the revert in
     * onUploadFileComplete draw into it after onViewCreated has returned.
     */
    private ImageView imvAvatar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picasso = Picasso.get();
        // getDimension gives pixels as a float, and the cast truncates it, so 6.75 becomes 6. The
        // second argument of the transformation is the margin, which is 0 here.
        int radius = (int) getResources().getDimension(R.dimen._6mdp);
        roundedCornersTransformation = new RoundedCornersTransformation(radius, 0);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.text_label_loading));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imvAvatar = view.findViewById(R.id.fragment_account_info_imvAvatar);
        TextView tvName = view.findViewById(R.id.fragment_account_info_tvName);
        TextView tvLevel = view.findViewById(R.id.fragment_account_info_tvLevel);
        TextView tvRate = view.findViewById(R.id.fragment_account_info_tvRate);
        TextView tvScores = view.findViewById(R.id.fragment_account_info_tvScores);

        view.findViewById(R.id.fragment_account_info_btLogout).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_info_btAbout).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_info_btHobby).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_info_btFAQ).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_info_btLyrics).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_info_btCatwalk).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_info_btGame).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_info_btFavorite).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_info_btLogin).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_info_btChangePass).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_info_btSchedule).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_info_btShare).setOnClickListener(this);
        View btRegistration = view.findViewById(R.id.fragment_account_info_btRegistration);
        btRegistration.setOnClickListener(this);
        View btShop = view.findViewById(R.id.fragment_account_info_btShop);
        btShop.setOnClickListener(this);
        View btSupport = view.findViewById(R.id.fragment_account_info_btSupport);
        btSupport.setOnClickListener(this);
        View btStudentsGroup = view.findViewById(R.id.fragment_account_info_btStudentsGroup);
        btStudentsGroup.setOnClickListener(this);
        View btStudentsGroup2 = view.findViewById(R.id.fragment_account_info_btStudentsGroup2);
        btStudentsGroup2.setOnClickListener(this);

        AppConfigManager appConfigManager = AppConfigManager.getInstance();
        // One configuration flag shows or hides all five external-link buttons together; GONE also
        // removes their space from the layout.
        int visibilityActionLink = appConfigManager.showActionLink ? View.VISIBLE : View.GONE;

        btShop.setVisibility(visibilityActionLink);
        btStudentsGroup.setVisibility(visibilityActionLink);
        btStudentsGroup2.setVisibility(visibilityActionLink);
        btSupport.setVisibility(visibilityActionLink);
        btRegistration.setVisibility(visibilityActionLink);
        imvAvatar.setOnClickListener(this);

        Account account = Account.getInstance();
        Account.User user = account.getUser();

        // Filled from the User held by the Account singleton even when nobody is logged in.
        tvLevel.setText(user.levelName);
        tvRate.setText(String.valueOf(user.rank));
        tvScores.setText(String.valueOf(user.practiceScores));
        tvName.setText(user.name);
        // The placeholder shows while loading and the error image shows if loading fails; fit()
        // waits for the view's size and centerCrop fills it.
        picasso.load(user.pathAvatar)
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .transform(roundedCornersTransformation)
                .fit()
                .centerCrop()
                .into(imvAvatar);


        // For a guest, login replaces logout and the interests and password buttons are hidden;
        // every other button stays, so its handler also runs for guests.
        if (!account.isLoggedIn()) {
            view.findViewById(R.id.fragment_account_info_btLogin).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fragment_account_info_btLogout).setVisibility(View.GONE);
            view.findViewById(R.id.fragment_account_info_btHobby).setVisibility(View.GONE);
            view.findViewById(R.id.fragment_account_info_btChangePass).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button registered in onViewCreated comes here, keyed by view id; the confirm
        // dialog's buttons go to the onClick(DialogInterface, int) overload instead.
        switch (v.getId()) {
            case R.id.fragment_account_info_btAbout: {
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            }
            case R.id.fragment_account_info_btCatwalk: {
                startActivity(new Intent(getContext(), VideosUserActivity.class));
                break;
            }
            case R.id.fragment_account_info_btChangePass: {
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                break;
            }
            case R.id.fragment_account_info_btFAQ: {
                startActivity(new Intent(getContext(), CategoriesFAQActivity.class));
                break;
            }
            // Switches the host's menu item instead of starting an activity; the cast requires the
            // host to be MainActivity, and any other host throws ClassCastException.
            case R.id.fragment_account_info_btFavorite: {
                ((MainActivity) getActivity()).selectItemMenu(R.id.item_menu_ticked);
                break;
            }
            case R.id.fragment_account_info_btGame: {
                startActivity(new Intent(getContext(), SetQuestionsActivity.class));
                break;
            }
            case R.id.fragment_account_info_btHobby: {
                // Checked again at click time, so if the button is reached without a login the
                // user gets the login notice instead.
                if (Account.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getContext(), ChooseInterestsActivity.class));
                } else {
                    new NotificationLoginDialog().show(getChildFragmentManager(), NotificationLoginDialog.class.getSimpleName());
                }
                break;
            }
            case R.id.fragment_account_info_btLogin: {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                // The login screen receives index -5, the same value UpgradeAccountDialog sends.
                intent.putExtra("index", -5);
                startActivity(intent);
                break;
            }
            case R.id.fragment_account_info_btLogout: {
                Account account = Account.getInstance();
                // The listener is set before logout() so that the result reaches onLogoutSuccess
                // or onLogoutError.
                account.setOnLogoutListener(this);
                account.logout();
                break;
            }
            case R.id.fragment_account_info_btLyrics: {
                startActivity(new Intent(getContext(), MusicCategoriesActivity.class));
                break;
            }
            case R.id.fragment_account_info_btRegistration: {
                startActivity(new Intent(getContext(), WebContentActivity.class));
                break;
            }
            case R.id.fragment_account_info_btSchedule: {
                startActivity(new Intent(getContext(), NewbieCurriculumCategoriesActivity.class));
                break;
            }
            case R.id.fragment_account_info_btShare: {
                // Opens the system share chooser with a plain-text link.
                ShareCompat.IntentBuilder.from(getActivity())
                        .setType("text/plain")
                        .setChooserTitle(getString(R.string.text_label_share))
                        .setText("http://www.guitar-lessons.example/")
                        .startChooser();
                break;
            }
            case R.id.fragment_account_info_btShop: {
                // WebContentActivity gets a page address under "data" and a title under "name";
                // the registration button starts it with neither.
                Intent intent = new Intent(getContext(), WebContentActivity.class);
                intent.putExtra("data", "https://shop.guitar-lessons.example/");
                intent.putExtra("name", getString(R.string.text_label_shop_guitar));
                startActivity(intent);
                break;
            }
            case R.id.fragment_account_info_btStudentsGroup: {
                OtherUtils.getInstance().openGroupFacebook(getContext(), "FACEBOOK_GROUP_ID_1");
                break;
            }
            case R.id.fragment_account_info_btStudentsGroup2: {
                OtherUtils.getInstance().openGroupFacebook(getContext(), "FACEBOOK_GROUP_ID_2");
                break;
            }
            case R.id.fragment_account_info_btSupport: {
                OtherUtils.getInstance().openFanPageFacebook(getContext(), "FACEBOOK_FANPAGE_ID");
                break;
            }
            case R.id.fragment_account_info_imvAvatar: {
                // Guests can tap the avatar, but nothing happens.
                if (Account.getInstance().isLoggedIn()) {
                    showConfirmUpdateAvatar();
                }
                break;
            }
        }
    }

    private void showConfirmUpdateAvatar() {
        // Both buttons go to this fragment's onClick(DialogInterface, int); only the neutral
        // update button goes on, and the positive one, labelled cancel, just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppDialogTheme);
        builder.setTitle(R.string.text_label_notification);
        builder.setMessage(R.string.text_msg_update_avatar);
        builder.setPositiveButton(R.string.text_label_cancel, this);
        builder.setNeutralButton(R.string.text_label_update, this);
        builder.show();
    }

    @Override
    public void onLogoutSuccess() {
        // Cookies are cleared and the splash screen is started, then the host activity is finished
        // so it leaves the back stack; requireNonNull throws if the fragment is already detached.
        DataManager.getInstance().clearCookie();
        startActivity(new Intent(getContext(), SplashActivity.class));
        Objects.requireNonNull(getActivity()).finish();
    }

    @Override
    public void onLogoutError(int error) {
        // makeText is called with an int here, so error is used as a string resource id.
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored.
        if (requestCode == CODE_REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            /*
             * The projection contains the columns we want to return in our query.
             */
            String[] projection = {MediaStore.Images.Media.DATA};
            ContentResolver resolver = Objects.requireNonNull(getActivity()).getContentResolver();
            // Asks the provider for the DATA column, the image's file path; a provider without
            // that column makes getColumnIndex return -1.
            Cursor cursor = resolver.query(uri, projection, null, null, null);
            String pathAvatar = null;
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(projection[0]);
                    if (column != -1 && cursor.moveToFirst()) {
                        // Only the first row is read.
                        pathAvatar = cursor.getString(column);
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even if reading the
                    // column throws.
                    cursor.close();
                }
            }
            // A provider that gives no file path (no cursor, no such column or a null value) leaves
            // the avatar as it is.
            if (pathAvatar == null) {
                Toast.makeText(getContext(), R.string.text_msg_upload_avatart_error, Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Path Avatar", pathAvatar);
            // The local file is previewed at once, before the upload result is known; an upload
            // error reloads the stored avatar over it.
            picasso.load(new File(pathAvatar))
                    .placeholder(R.drawable.ic_loading_color_256dp)
                    .error(R.drawable.img_image_unavailable)
                    .transform(roundedCornersTransformation)
                    .fit()
                    .centerCrop()
                    .into(imvAvatar);

            // Shown before the upload starts, so it covers the whole request.
            progressDialog.show();
            uploadAvatar(pathAvatar);
        }
    }

    /**
     * Sends exactly one file to the "UpLoadAvatar" path; the result comes back through
     * onUploadFileComplete, whose info holds the new location on success.
     */
    private void uploadAvatar(String path) {
        FileUpload fileUpload = new FileUpload();
        ArrayList<File> files = new ArrayList<>(1);
        files.add(new File(path));
        fileUpload.files = files;

        FileUploader fileUploader = new FileUploader();
        fileUploader.setFileUpload(fileUpload);
        fileUploader.setOnUploadFileCompleteListener(this);
        fileUploader.setPath("UpLoadAvatar");
        fileUploader.start();
    }

    /**
     * Releases the references made in onCreate and onViewCreated. The logout callback uses them,
     * so it must arrive before this point; a later upload result skips them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // An upload still running ends after this, so its dialog is closed here.
        if (progressDialog != null) progressDialog.dismiss();
        picasso = null;
        roundedCornersTransformation = null;
        progressDialog = null;
        imvAvatar = null;
    }

    /**
     * Returns null, so this fragment supplies no page title.
     */
    @Override
    public CharSequence getTitlePage() {
        return null;
    }

    /**
     * Dismisses the progress dialog while the fragment is added. On error it reloads the stored
     * pathAvatar, undoing the local preview. On success it keeps the preview and records the new
     * location.
     */
    @Override
    public void onUploadFileComplete(boolean error, String info) {
        // After onDestroy the dialog and views are gone; only a new avatar's location is kept.
        if (!isAdded()) {
            // Uri.parse accepts any string, so the stored value is whatever info holds, and the
            // next view built for this user loads it.
            if (!error) Account.getInstance().getUser().pathAvatar = Uri.parse(info);
            return;
        }
        progressDialog.dismiss();

        Account.User user = Account.getInstance().getUser();
        if (error) {
            picasso.load(user.pathAvatar)
                    .placeholder(R.drawable.ic_loading_color_256dp)
                    .error(R.drawable.img_image_unavailable)
                    .transform(roundedCornersTransformation)
                    .fit()
                    .centerCrop()
                    .into(imvAvatar);
            Toast.makeText(getContext(), R.string.text_msg_upload_avatart_error, Toast.LENGTH_LONG).show();
        } else {
            // Only the stored location changes; the view already shows the local preview, so it is
            // not reloaded.
            user.pathAvatar = Uri.parse(info);
            Toast.makeText(getContext(), R.string.upload_avatar_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closed for either button, so a positive-button click ends here.
        dialog.dismiss();
        // The neutral button is the "update" choice of the avatar dialog
        if (DialogInterface.BUTTON_NEUTRAL == which) {
            // Dexter checks READ_EXTERNAL_STORAGE, asking the user if needed, and reports back to
            // this fragment's PermissionListener methods.
            Dexter.withActivity(getActivity())
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(this).check();
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // A GET_CONTENT chooser for any image source gets the gallery pick intent added as an
        // extra initial choice; either path returns to onActivityResult under CODE_REQUEST_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });
        startActivityForResult(chooserIntent, CODE_REQUEST_IMAGE);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // A denial only shows a message; the avatar stays as it was.
        Toast.makeText(getContext(), R.string.text_msg_request_permission, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continues the request at once, with no explanation shown to the user first.
        token.continuePermissionRequest();
    }
}
