/*
 * Shows the battery-saver modes as rows with a radio mark and, when a row is tapped, makes that
 * mode the single active one. It writes the mode's feature switches to the "MisPreferencias"
 * shared preferences and asks the hosting MainActivity to apply them. Radio positions 0 to 4 save
 * fixed switch values and show an info dialog. Position 5 opens a multi-choice dialog preloaded
 * from the "saver_config" file by getFromPrefs. The five boolean fields carry the custom choices
 * between that loader, the check listener (which saves on every toggle) and the OK button (which
 * stores them back into saver_config).
 */
package com.tormevio.batterysaver.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.tormevio.batterysaver.MainActivity;
import com.tormevio.batterysaver.R;
import com.tormevio.batterysaver.models.RowData;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder>{

    private static final String CLASS_TAG = RecyclerViewAdapter.class.getName();
    /**
     * Row models in display order; a row's index here is the position stored in its view's tag and
     * read back by checkMode.
     */
    private List<RowData> itemList;
    private Context context;
    /**
     * Custom-mode dialog built in checkMode, kept so it outlives the click handler.
     */
    private AlertDialog dialog;
    /**
     * Raw list of the option indexes checked during the current custom dialog; checkMode replaces
     * it each time the dialog opens.
     */
    private ArrayList seletedItems;
    private static ArrayList<Integer> sKey;

    /**
     * Custom-mode switches in dialog order: Wi-Fi, mobile data, Bluetooth, volume, call tone;
     * getFromPrefs refreshes them from saver_config before the dialog shows.
     */
    boolean wifi;
    boolean dataMobile;
    boolean bluetooth;
    boolean bright;
    boolean volume = false;
    boolean callTone;
    /**
     * Points at whichever preferences file the last call opened: saver_config after getFromPrefs,
     * MisPreferencias after savePreferencesConfig.
     */
    private SharedPreferences prefs;


    /**
     * Context must be a MainActivity, because savePreferencesConfig casts it to save a mode.
     */
    public RecyclerViewAdapter(Context context, List<RowData> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("RecyclingTest","onCreateViewHolder method is called");
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, null);
        RecyclerViewHolder rcv = new RecyclerViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Log.d("RecyclingTest","onBindViewHolder method is called");
        holder.userName.setText(itemList.get(position).getName());
        holder.callDetails.setText(itemList.get(position).getCallDetails());
        holder.profileImage.setImageResource(itemList.get(position).getProfilePic());
        holder.radioButton.setChecked(itemList.get(position).isActive());
        // The radio mark only displays state; taps go to the row's click listener instead.
        holder.radioButton.setClickable(false);
        // Stores the bind-time position so the shared click handler can find which row was tapped.
        holder.itemView.setTag(Integer.valueOf(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMode(v);

            }
        });
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Applies the mode of the tapped row and redraws the list so its radio shows as the only one
     * checked.
     */
    private void checkMode(View v){

        // Clearing every row before marking the tapped one keeps exactly one row active.
        for (RowData data : itemList) {
            data.setActive(false);
        }
        int position = (Integer) v.getTag();
        itemList.get(position).setActive(true);

        // Every branch breaks after its first pass, so the body acts once on the tapped row. A
        // radio position outside 0 to 5 just repeats the checks with no effect.
        for (RowData data1 : itemList) {

            // Each preset passes wifi, mobile data, Bluetooth, volume and call tone in that order.
            // For example, position 0 saves true, true, false, true, true, so only Bluetooth is
            // off.
            if (itemList.get(position).getRadioPos() == 0) {
                Log.d("TAG", "POSICION RADIO: 0");
                savePreferencesConfig(context.getString(R.string.normal_pref), 0, true, true, false, true, true);
                showDialogMessage(R.mipmap.ic_emoticon_white_48dp, context.getString(R.string.title_dialog_msg_info), context.getString(R.string.normal_dialog_msg_info));
                break;

            } else if (itemList.get(position).getRadioPos() == 1) {
                Log.d("TAG", "POSICION RADIO: 1");
                savePreferencesConfig(context.getString(R.string.general_pref), 1, false, true, false, true, true);
                showDialogMessage(R.mipmap.ic_star_white_48dp, context.getString(R.string.title_dialog_msg_info), context.getString(R.string.general_msg_dialog_info));
                break;

            } else if (itemList.get(position).getRadioPos() == 2) {
                Log.d("TAG", "POSICION RADIO: 2");
                savePreferencesConfig(context.getString(R.string.sleep_pref), 2, false, false, false, false, true);
                showDialogMessage(R.mipmap.ic_hotel_white_48dp, context.getString(R.string.title_dialog_msg_info), context.getString(R.string.sleep_dialog_msg_info));
                break;

            } else if (itemList.get(position).getRadioPos() == 3) {
                Log.d("TAG", "POSICION RADIO: 3");
                savePreferencesConfig(context.getString(R.string.smart_pref), 3, true, false, false, true, true);
                showDialogMessage(R.mipmap.ic_glasses_white_48dp, context.getString(R.string.title_dialog_msg_info), context.getString(R.string.smart_dialog_msg_info));
                break;

            } else if (itemList.get(position).getRadioPos() == 4) {
                Log.d("TAG", "POSICION RADIO: 4");
                savePreferencesConfig(context.getString(R.string.saver_pref), 4, false, false, false, false, false);
                showDialogMessage(R.mipmap.ic_brightness_3_white_48dp, context.getString(R.string.title_dialog_msg_info), context.getString(R.string.saver_msg_dialog_info));
                break;
            } else if (itemList.get(position).getRadioPos() == 5) {
                Log.d("TAG", "POSICION RADIO: 5");

                // Index order here matches the boolean fields and the BoolValue_ keys, so index 3
                // is volume throughout.
                final CharSequence[] items = new CharSequence[] {" Wifi ", " Mobile data ", " Bluetooth ", " Volume ", " Call tone "};
                seletedItems = new ArrayList();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.title_custom_dialog));
                // getFromPrefs runs now, before the dialog is built, so the fields and the
                // pre-checked boxes agree with saver_config. It also saves the custom mode as
                // position 5.
                builder.setMultiChoiceItems(items, getFromPrefs(),
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int indexSelected, boolean isChecked) {

                                if (isChecked) {
                                    // Si el usuario ha marcado el elemento, añadirlo a la lista de seleccionados
                                    if(indexSelected == 0){
                                        Log.d(CLASS_TAG, "WIFI CHECKED");
                                        wifi = true;
                                        seletedItems.add(indexSelected);
                                    } else if (indexSelected == 1) {
                                        Log.d(CLASS_TAG, "DATA MOBILE CHECKED");
                                        dataMobile = true;
                                        seletedItems.add(indexSelected);
                                    } else if (indexSelected == 2) {
                                        Log.d(CLASS_TAG, "BLUETOOTH CHECKED");
                                        bluetooth = true;
                                        seletedItems.add(indexSelected);
                                    } else if (indexSelected == 3) {
                                        Log.d(CLASS_TAG, "VOLUME CHECKED");
                                        volume = true;
                                        seletedItems.add(indexSelected);

                                    } else if (indexSelected == 4) {
                                        Log.d(CLASS_TAG, "CALL TONE CHECKED");
                                        callTone = true;
                                        seletedItems.add(indexSelected);
                                    }
                                    // Saving on every check calls
                                    // MainActivity.updateBatterySaverMode right away, so changes
                                    // apply before OK is pressed.
                                    savePreferencesConfig(context.getString(R.string.custom_pref), 5, wifi, dataMobile, bluetooth, volume, callTone);
                                    Log.d(CLASS_TAG, seletedItems.toString());

                                } else {
                                    // En caso de que el usuario haya quitado la selección del elemento
                                    if(indexSelected == 0){
                                        Log.d(CLASS_TAG, "WIFI UNCHECKED");
                                        wifi = false;
                                        // Passing an Integer removes by value. With an int,
                                        // List.remove would treat the index as a list position.
                                        seletedItems.remove(Integer.valueOf(indexSelected));
                                    } else if (indexSelected == 1) {
                                        Log.d(CLASS_TAG, "DATA MOBILE UNCHECKED");
                                        dataMobile = false;
                                        seletedItems.remove(Integer.valueOf(indexSelected));
                                    } else if (indexSelected == 2) {
                                        Log.d(CLASS_TAG, "BLUETOOTH UNCHECKED");
                                        bluetooth = false;
                                        seletedItems.remove(Integer.valueOf(indexSelected));
                                    } else if (indexSelected == 3) {
                                        Log.d(CLASS_TAG, "VOLUME UNCHECKED");
                                        volume = false;
                                        seletedItems.remove(Integer.valueOf(indexSelected));

                                    } else if (indexSelected == 4) {
                                        Log.d(CLASS_TAG, "CALL TONE UNCHECKED");
                                        // Turning off call tone also sets the ringer back to
                                        // normal before the switch is saved.
                                        setVolumeModeNormal();
                                        callTone = false;
                                        seletedItems.remove(Integer.valueOf(indexSelected));
                                    }
                                    savePreferencesConfig(context.getString(R.string.custom_pref), 5, wifi, dataMobile, bluetooth, volume, callTone);
                                    Log.d(CLASS_TAG, seletedItems.toString());
                                }
                            }

                        });
                // Definir el botón de acción del cuadro de dialogo
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // El usuario ha hecho clic sobre el botón del cuadro de dialogo
                                boolean[] ret = {wifi, dataMobile, bluetooth, volume, callTone};
                                // prefs is on MisPreferencias here, left there by the last
                                // savePreferencesConfig call. Any Count or BoolValue_ key missing
                                // from that file falls back to ret, the current field value.
                                int count = prefs.getInt("Count", ret.length);
                                for (int i = 0; i < count; i++)
                                {
                                    if(i == 0) {
                                        wifi = prefs.getBoolean("BoolValue_" + i, ret[i]);
                                        Log.d(CLASS_TAG, "WIFI " + wifi);
                                    }else if(i == 1) {
                                        dataMobile = prefs.getBoolean("BoolValue_" + i, ret[i]);
                                        Log.d(CLASS_TAG, "MOBILE DATA " + dataMobile);
                                    }else if(i == 2) {
                                        bluetooth = prefs.getBoolean("BoolValue_" + i, ret[i]);
                                        Log.d(CLASS_TAG, "BLUETOOTH " + bluetooth);
                                    }else if(i == 3) {
                                        volume = prefs.getBoolean("BoolValue_" + i, ret[i]);
                                        Log.d(CLASS_TAG, "VOLUME " + volume);
                                    }else if(i == 4) {
                                        callTone = prefs.getBoolean("BoolValue_" + i, ret[i]);
                                        Log.d(CLASS_TAG, "CALL TONE " + callTone);
                                    }
                                }
                                // Writing the final switches to saver_config lets the next
                                // getFromPrefs pre-check the same boxes.
                                boolean[] array = {wifi, dataMobile, bluetooth, volume, callTone};
                                storeBooleanArray(array);
                                showDialogMessage(R.mipmap.ic_account_white_48dp, context.getString(R.string.title_dialog_msg_info), context.getString(R.string.custom_msg_dialog_info));
                            }
                        });
                // Construir el cuadro de dialogo y mostrarlo en pantalla
                dialog = builder.create();
                dialog.show();
                break;
            }
        }

        // Redraws every row so the radio marks match the active flags set above.
        notifyDataSetChanged(); //Comprueba si los datos se han actualizado y lo vuelva a mostrar en la lista.
    }

    /**
     * Writes the array as a Count entry plus one BoolValue_<i> key per element in saver_config.
     * For example, five values give Count=5 and BoolValue_0 to BoolValue_4. commit writes
     * synchronously, so a read straight after sees the new values.
     */
    public void storeBooleanArray(boolean[] array)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                "saver_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("Count", array.length);
        int i = 0;
        for (boolean value : array) {
            edit.putBoolean("BoolValue_" +  i++, value);
        }
        edit.commit();
    }

    /**
     * Reads the custom switches from saver_config into both a new array and the five fields, then
     * saves them as custom mode 5. With nothing stored yet, Count defaults to 5 and every value to
     * false.
     */
    public boolean[] getFromPrefs() {
        boolean[] ret = new boolean[]{wifi, dataMobile, bluetooth, volume, callTone};
        if (ret != null) {
            Log.d(CLASS_TAG, "NO ESTA VACIO EL ARRAY");
            prefs = context.getSharedPreferences(
                    "saver_config", Context.MODE_PRIVATE);
            // The array is resized to the stored Count. Entries past index 4 go only into the
            // returned array, never into a field.
            int count = prefs.getInt("Count", ret.length);
            ret = new boolean[count];
            // Each default is false, the value Java gives a new array element.
            for (int i=0; i<count; i++)
            {
                ret[i] = prefs.getBoolean("BoolValue_" +  i, ret[i]);
                Log.d(CLASS_TAG, "OBTENIENDO BOOLEANOS " +  ret[i]);
                if(i == 0) {
                    wifi = prefs.getBoolean("BoolValue_" + i, ret[i]);
                    Log.d(CLASS_TAG, "WIFI " + wifi);
                }else if(i == 1) {
                    dataMobile = prefs.getBoolean("BoolValue_" + i, ret[i]);
                    Log.d(CLASS_TAG, "MOBILE DATA " + dataMobile);
                }else if(i == 2) {
                    bluetooth = prefs.getBoolean("BoolValue_" + i, ret[i]);
                    Log.d(CLASS_TAG, "BLUETOOTH " + bluetooth);
                }else if(i == 3) {
                    volume = prefs.getBoolean("BoolValue_" + i, ret[i]);
                    Log.d(CLASS_TAG, "VOLUME " + volume);
                }else if(i == 4) {
                    callTone = prefs.getBoolean("BoolValue_" + i, ret[i]);
                    Log.d(CLASS_TAG, "CALL TONE " + callTone);
                }
            }
            // Saving here also triggers MainActivity.updateBatterySaverMode and switches prefs to
            // MisPreferencias.
            savePreferencesConfig(context.getString(R.string.custom_pref), 5, wifi, dataMobile, bluetooth, volume, callTone);
        }
        return ret;
    }

    /**
     * Writes the mode name, its radio position and the five switches under fixed keys, then tells
     * MainActivity to apply them. Nothing happens when context is null.
     */
    public void savePreferencesConfig(String modo, int posRadio, boolean wifi, boolean dataMobile, boolean bluetooth, boolean volume, boolean call_tone) {
        if (context != null) {
            MainActivity mainAct = (MainActivity) context;
            prefs = mainAct.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("modo", modo);
            editor.putInt("pos", posRadio);
            editor.putBoolean("wifi", wifi);
            editor.putBoolean("3g", dataMobile);
            editor.putBoolean("bluetooth", bluetooth);
            editor.putBoolean("volume", volume);
            editor.putBoolean("tono_llamada", call_tone);
            // commit finishes the write before updateBatterySaverMode reads the new values.
            editor.commit();
            mainAct.updateBatterySaverMode();

            Log.d("TAG", "----------DATOS GUARDADOS----------");
            Log.d("TAG", "----------MODO " +  prefs.getString("modo", "VACIO") + "----------");
            // Keys not written by this adapter log as false unless stored elsewhere.
            Log.d("TAG",
                    "WIFI: " + prefs.getBoolean("wifi", false) + "\n" +
                            "3G: " + prefs.getBoolean("3g", false) + "\n" +
                            "BLUETOOTH: " + prefs.getBoolean("bluetooth", false) + "\n" +
                            "BRILLO: " + prefs.getBoolean("brillo", false) + "\n" +
                            "ROTACION: " + prefs.getBoolean("rotacion", false) + "\n" +
                            "SUSPENSION: " + prefs.getBoolean("suspension", false) + "\n" +
                            "AVION: " + prefs.getBoolean("avion", false) + "\n" +
                            "TONO_LLAMADA: " + prefs.getBoolean("tono_llamada", false) + "\n" +
                            "GPS: " + prefs.getBoolean("gps", false) + "\n");
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to press its button, whose callback only
     * logs.
     */
    private void showDialogMessage(int icon, String tilte, String msg) {
        new MaterialStyledDialog(context)
                .setHeaderColor(R.color.colorPrimary)
                .withDialogAnimation(true)
                .setIcon(icon)
                .setCancelable(false)

                .setTitle(tilte)
                .setDescription(msg)
                .setPositive(context.getResources().getString(R.string.button), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Log.d("MaterialStyledDialogs", "Do something!");
                    }
                })
                .show();
    }

    /**
     * Puts the device ringer back into normal mode through the system audio service.
     */
    private void setVolumeModeNormal() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }
}
