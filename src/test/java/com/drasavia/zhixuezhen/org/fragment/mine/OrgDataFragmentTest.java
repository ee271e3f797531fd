/*
 * Covers applying for an institution from the mine tab, then editing its data: name, category,
 * logo, and an introduction with pictures. Setup signs in, grants storage permissions and opens
 * the main screen on the mine tab. The helpers chain filling the form, submitting it, returning to
 * the list and opening the data screen, so each test starts from a saved institution. Results are
 * checked on reopened screens and on the server's own maps found through org(). Picker and crop
 * screens are answered with results built by hand, and uploaded files are downloaded again so
 * their bytes can be compared.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import static com.drasavia.zhixuezhen.org.fragment.mine.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.widget.JLBSettingItemWidget;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Applying for an institution and its data, info and introduction screens, opened from the "mine" tab. */
@RunWith(RobolectricTestRunner.class)
public class OrgDataFragmentTest {

    BackendServer server;
    BackendServer.Account account;
    /**
     * The screen that application and data screens are opened from, and handed back to with
     * returnTo.
     */
    MainActivity main;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.get();
        account = HomeKit.signedIn(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = mineTab();
    }

    static String value(Activity screen, int row) {
        // Each data row is a setting widget whose text is the value it shows.
        return ((JLBSettingItemWidget) screen.findViewById(row)).getText().toString();
    }

    /** The user's institution as the stand-in holds it. */
    Map<String, Object> org() {
        // Finds this account's employee record by uid and returns the institution it points to.
        // The result is null before any application, which the first test asserts.
        for (Map<String, Object> place : server.employees) {
            if (place.get("userId").equals(account.uid)) {
                return server.orgs.get(place.get("orgId"));
            }
        }
        return null;
    }

    ShellActivity applicationForm(String userName, String orgName) throws Exception {
        // Opens the application form from the mine tab's institution info entry and fills both
        // text fields. The area and the submit are left to the caller.
        ShellActivity info = open(main, onMineTab(main, R.id.tv_org_info));
        ((EditText) info.findViewById(R.id.edit_user_name)).setText(userName);
        ((EditText) info.findViewById(R.id.edit_org_name)).setText(orgName);
        return info;
    }

    /** Applies for "Sunny Kids" in the area the picker offers first, then opens its data from the list. */
    ShellActivity applyAndOpenData() throws Exception {
        ShellActivity info = applicationForm("Li Na", "Sunny Kids");
        info.findViewById(R.id.ll_area).performClick();
        // The third wheel, index 2, offering Dongcheng means the picker's area data has loaded, so
        // OK takes a real district.
        await(() -> Arrays.asList(wheel(2).getDisplayedValues()).contains("Dongcheng"));
        tapOnDialog(info.getString(android.R.string.ok));
        info.findViewById(R.id.tv_submit).performClick();
        await(info::isFinishing);
        // Hands the finished form back to main before its institution list is read.
        returnTo(main, info);
        return openData();
    }

    ShellActivity openData() throws Exception {
        RecyclerView orgs = onMineTab(main, R.id.recycler_view);
        // The first list row is bound asynchronously. It is the institution just applied for.
        await(() -> orgs.findViewHolderForAdapterPosition(0) != null);
        ShellActivity data = open(main, orgs.findViewHolderForAdapterPosition(0).itemView);
        // An empty name means the data screen has not yet loaded its institution.
        await(() -> !value(data, R.id.org_name).isEmpty());
        return data;
    }

    /** A photo on the device. */
    static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap saved as JPEG at quality 90 gives a small, real image file in the
            // cache directory.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the photo picker the screen started with the chosen photo, in its original size. */
    static void pick(Activity screen, File photo) {
        // Builds the picker's answer: the chosen paths under extra_result and the original-size
        // flag under extra_result_ORIGIN.
        Intent result = new Intent().putStringArrayListExtra("extra_result", new ArrayList<>(Arrays.asList(photo.getPath())))
                .putExtra("extra_result_ORIGIN", true);
        returnTo(screen, result);
    }

    static byte[] download(Object url) throws Exception {
        // Fetches the body synchronously, so the bytes a URL serves can be compared with the file
        // that was uploaded.
        return new OkHttpClient().newCall(new Request.Builder().url(url.toString()).build()).execute().body().bytes();
    }

    @Test
    public void emptyApplicationIsStoppedAndTheAppliedInstitutionIsListed() throws Exception {
        ShellActivity info = applicationForm("", "");
        info.findViewById(R.id.tv_submit).performClick();
        // The form is checked one field at a time: real name, then institution name, then area.
        // Each gap gives its own toast, and no institution is created.
        assertEquals(info.getString(R.string.hint_real_name), lastToast());
        ((EditText) info.findViewById(R.id.edit_user_name)).setText("Li Na");
        info.findViewById(R.id.tv_submit).performClick();
        assertEquals(info.getString(R.string.hint_real_name_org_name), lastToast());
        ((EditText) info.findViewById(R.id.edit_org_name)).setText("Sunny Kids");
        info.findViewById(R.id.tv_submit).performClick();
        assertEquals(info.getString(R.string.hint_select_org_address), lastToast());
        assertNull(org());

        ShellActivity data = applyAndOpenData();
        assertEquals("Sunny Kids", value(data, R.id.org_name));
        assertEquals("Beijing  Dongcheng", value(data, R.id.org_area));
        assertEquals("Li Na", org().get("principalName"));
    }

    @Test
    public void editedNameAndCategoryReadBackAfterReopening() throws Exception {
        ShellActivity data = applyAndOpenData();
        ShellActivity editor = open(data, data.findViewById(R.id.org_name));
        ((EditText) editor.findViewById(R.id.edit_text)).setText("SunnyAcademy");
        save(editor);
        await(editor::isFinishing);
        returnTo(data, editor);

        data.findViewById(R.id.org_group_subject).performClick();
        // The category picker opens as a dialog. Setting wheel 0 to 2 chooses the entry the server
        // names Sports club.
        await(() -> dialogShows("确定"));
        wheel(0).setValue(2);
        tapOnDialog("确定");
        await(() -> "Sports club".equals(org().get("typeName")));

        // Going back and reopening proves the values come from the server and not from the old
        // screen.
        data.onBackPressed();
        returnTo(main, data);
        ShellActivity reopened = openData();
        assertEquals("SunnyAcademy", value(reopened, R.id.org_name));
        assertEquals("Sports club", value(reopened, R.id.org_group_subject));
    }

    @Test
    public void pickedAndCroppedLogoIsUploadedAndSaved() throws Exception {
        ShellActivity data = applyAndOpenData();
        data.findViewById(R.id.org_logo).performClick();
        // Choosing Album starts the photo picker, which pick answers.
        tapOnDialog("Album");
        pick(data, photo("logo.jpg"));
        // the system's crop screen writes the cropped picture where it is asked to
        Intent crop = shadowOf(data).peekNextStartedActivityForResult().intent;
        // The crop request names an output file URI. The test writes a second picture there and
        // returns an empty intent, as the crop screen would.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(photo("cropped.jpg").toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        returnTo(data, new Intent());
        await(() -> org().get("logoUrl") != null);
        // The bytes match only if the cropped file, and not the picked one, was uploaded.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), download(org().get("logoUrl")));
    }

    @Test
    public void introductionIsRequiredAndSavedWithItsUploadedPicture() throws Exception {
        ShellActivity data = applyAndOpenData();
        ShellActivity intro = open(data, data.findViewById(R.id.org_introduce));
        save(intro);
        // Saving with empty text is refused with the introduction hint toast.
        assertEquals(intro.getString(R.string.hint_org_introduce), lastToast());

        ((EditText) intro.findViewById(R.id.edit_content)).setText("Art and music for children");
        RecyclerView pictures = intro.findViewById(R.id.recycler_view);
        await(() -> pictures.findViewHolderForAdapterPosition(0) != null);
        // Position 0 is the add entry. After one pick the list holds two items.
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        File photo = photo("classroom.jpg");
        pick(intro, photo);
        await(() -> pictures.getAdapter().getItemCount() == 2);
        save(intro);
        await(intro::isFinishing);
        returnTo(data, intro);

        assertEquals("Art and music for children", value(data, R.id.org_introduce));
        List<?> saved = (List<?>) org().get("orgPic");
        // Only the picked photo is saved. The add entry is not stored as a picture.
        assertEquals(1, saved.size());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), download(saved.get(0)));
    }
}
