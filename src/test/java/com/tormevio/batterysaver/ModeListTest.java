/*
 * Drives the mode list, whose six rows come from BatteryMng with the stored position checked.
 * Choosing a mode saves its name, position and five flags to MisPreferencias, refreshes the
 * battery card and shows an info dialog. The custom mode also stores its switches in saver_config
 * and shows them again when reopened. The h1000dp qualifier gives a tall screen so every row is
 * laid out and has a holder. Preferences are written before Launch.main so that the activity reads
 * them at start.
 */
package com.tormevio.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tormevio.batterysaver.controllers.BatteryMng;
import com.tormevio.batterysaver.models.RowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ModeListTest {

    private MainActivity activity;

    private static SharedPreferences prefs(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Switches the pager to tab 1 and idles so that the list has bound its rows before any holder
     * is looked up.
     */
    private RecyclerView modes() {
        MainActivity.viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.modeList);
    }

    /**
     * Re-fetches the list through modes() so it sees any rebind, then requires the given row's
     * radio to be the only one of the six that is checked.
     */
    private void assertOnlyRadioChecked(int row) {
        RecyclerView list = modes();
        for (int i = 0; i < 6; i++) {
            RadioButton radio = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.radioButton);
            assertEquals("row " + i, i == row, radio.isChecked());
        }
    }

    /**
     * The flags follow the key order wifi, 3g, bluetooth, volume, tono_llamada. The default passed
     * to getBoolean is the opposite of the expected value, so a missing key fails instead of
     * passing by default.
     */
    private static void assertSaved(String mode, int pos, boolean... flags) {
        SharedPreferences saved = prefs("MisPreferencias");
        assertEquals(mode, saved.getString("modo", null));
        assertEquals(pos, saved.getInt("pos", -1));
        String[] keys = {"wifi", "3g", "bluetooth", "volume", "tono_llamada"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], flags[i], saved.getBoolean(keys[i], !flags[i]));
        }
    }

    @Test
    public void listsTheSixModesWithTheStoredOneChecked() throws Exception {
        // Position 3 is stored before launch, so row 3 must be the only active row and the only
        // checked radio.
        prefs("MisPreferencias").edit().putInt("pos", 3).commit();
        activity = Launch.main().get();
        List<RowData> rows = BatteryMng.getInstance(activity).getRowList();
        RecyclerView list = modes();
        assertEquals(6, list.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(rows.get(i).getName(), ((TextView) row.itemView.findViewById(R.id.userName)).getText());
            assertEquals(rows.get(i).getCallDetails(), ((TextView) row.itemView.findViewById(R.id.callDetails)).getText());
            ImageView icon = row.itemView.findViewById(R.id.profileImage);
            // Icons are compared by the resource id their drawable was created from.
            assertEquals(rows.get(i).getProfilePic(), shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(i == 3, rows.get(i).isActive());
        }
        assertOnlyRadioChecked(3);
    }

    @Test
    public void choosingAModeSavesMarksRefreshesAndExplainsIt() throws Exception {
        activity = Launch.main().get();
        // Row 2 is the sleep mode. It is saved as sleep_pref at position 2 with only tono_llamada
        // true, and the battery card shows the same name.
        Launch.chooseMode(2);
        assertSaved(activity.getString(R.string.sleep_pref), 2, false, false, false, false, true);
        assertOnlyRadioChecked(2);
        assertEquals(activity.getString(R.string.sleep_pref), ((TextView) activity.findViewById(R.id.txt_mode)).getText());

        // The info dialog has the title, a header image with the sleep icon on the primary color,
        // and the sleep message. It cannot be cancelled, and its one labelled button dismisses it.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.title_dialog_msg_info), dialog.getTitleView().getText());
        LinearLayout body = (LinearLayout) dialog.getCustomView();
        ImageView header = (ImageView) body.getChildAt(0);
        assertEquals(R.mipmap.ic_hotel_white_48dp, shadowOf(header.getDrawable()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(activity.getString(R.string.sleep_dialog_msg_info), ((TextView) body.getChildAt(1)).getText());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(activity.getString(R.string.button), dialog.getActionButton(DialogAction.POSITIVE).getText());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        // Row 0, the normal mode, saves wifi, 3g, volume and tono_llamada as true and bluetooth as
        // false.
        Launch.chooseMode(0);
        assertSaved(activity.getString(R.string.normal_pref), 0, true, true, false, true, true);
        assertOnlyRadioChecked(0);
    }

    @Test
    public void customModeSavesEachSwitchAndRemembersThem() throws Exception {
        activity = Launch.main().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The ringer is set to vibrate first, so the later check shows that the custom dialog
        // changed it.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Row 5 is the custom mode. It opens a five-item multi-choice dialog, with all items
        // unchecked while saver_config is empty.
        Launch.chooseMode(5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.title_custom_dialog),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        ListView items = dialog.getListView();
        for (int i = 0; i < 5; i++) {
            assertFalse(items.isItemChecked(i));
        }

        // The first click on item 0 already saves custom_pref at position 5 with only wifi true,
        // before OK is pressed.
        items.performItemClick(null, 0, 0);
        assertSaved(activity.getString(R.string.custom_pref), 5, true, false, false, false, false);
        // Item 4 is toggled on and then off, which leaves the ringer at normal rather than the
        // vibrate mode set above.
        items.performItemClick(null, 4, 4);
        items.performItemClick(null, 4, 4);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // OK writes saver_config as Count 5 plus BoolValue_0 to BoolValue_4, where only item 0 is
        // true because item 4 ended unchecked. The custom info dialog follows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        SharedPreferences config = prefs("saver_config");
        assertEquals(5, config.getInt("Count", 0));
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 0, config.getBoolean("BoolValue_" + i, i != 0));
        }
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.custom_msg_dialog_info),
                ((TextView) ((LinearLayout) info.getCustomView()).getChildAt(1)).getText());

        info.getActionButton(DialogAction.POSITIVE).performClick();
        // Reopening the custom mode restores the checked items from saver_config.
        Launch.chooseMode(5);
        items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 0, items.isItemChecked(i));
        }
    }
}
