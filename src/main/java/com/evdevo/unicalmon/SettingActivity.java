/*
 * Shows and edits the settings that MainActivity keeps in static fields. onCreate reads them into
 * the widgets, and onPause copies them back before calling MainActivity.savePrefsSettings. Text,
 * checkbox and slider values pass through the widgets. The background file, images folder and
 * spinner choices are written to the statics as soon as they are picked or cleared. A non-empty
 * kiosk PIN hides the full form until the same PIN is typed. The light version disables the
 * slideshow controls and loads a banner ad; the pro version hides the ad and the buy button.
 */
package com.evdevo.unicalmon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ar.com.daidalos.afiledialog.FileChooserDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;

/**
 * Row clicks come through onClick and spinner changes through onItemSelected; the other widgets
 * get their own anonymous listeners in onCreate.
 */
public class SettingActivity extends Activity implements OnClickListener,
        OnItemSelectedListener {

    static final String TAG = "Settings";
    CheckBox cbShow, cbRandom;
    EditText etRoomName, etLocationFilter, etCalendarID, etKioskPinID, etBgSource, etImagesSource, etPIN;
    ImageView ivBack, ivDelBG, ivDelSource;
    Button btBuyPro;
    TextView tvBuyPro, tvSlideRunningTime, tvSlideShowOnTime, tvSlideShowStart, tvBuyProForTheseSettings;
    LinearLayout llShow, llRandom, llApp1, llApp2, llApp3, llApp4, llApp5, llPinlayout, llTeljes,
            lApp0;

    SeekBar seekBarRunningTime, seekBarShowOntime, seekBarShowStart;
    Spinner spinAnimMode, spinLeftTitles;

    /**
     * Assigned only in the light branch of onCreate, so it stays null in the pro version and
     * onDestroy checks for that.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // This is cleared again in onPause and set again in onResume. It marks that this screen is in front.
        MainActivity.SettingDialogOpen = true;

        TextView tvSzoveg = (TextView) findViewById(R.id.tvSzoveg);
        etRoomName = (EditText) findViewById(R.id.etRoomName);
        etLocationFilter = (EditText) findViewById(R.id.etLocationFilter);
        etCalendarID = (EditText) findViewById(R.id.etCalendarID);
        etKioskPinID = (EditText) findViewById(R.id.etKioskPinID);
        etPIN = (EditText) findViewById(R.id.etPIN);
        etBgSource = (EditText) findViewById(R.id.etBgSource);
        etImagesSource = (EditText) findViewById(R.id.etImagesSource);
        llPinlayout = (LinearLayout) findViewById(R.id.llPinlayout);
        llTeljes = (LinearLayout) findViewById(R.id.llTeljes);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivDelBG = (ImageView) findViewById(R.id.ivDelBG);
        ivDelSource = (ImageView) findViewById(R.id.ivDelSource);
        llShow = (LinearLayout) findViewById(R.id.llShow);
        llRandom = (LinearLayout) findViewById(R.id.llRandom);
        cbShow = (CheckBox) findViewById(R.id.cbShow);
        cbRandom = (CheckBox) findViewById(R.id.cbRandom);
        tvBuyProForTheseSettings = (TextView) findViewById(R.id.tvBuyProForTheseSettings);
        tvSlideRunningTime = (TextView) findViewById(R.id.tvSlideRunningTime);
        tvSlideShowOnTime = (TextView) findViewById(R.id.tvSlideShowOnTime);
        tvSlideShowStart = (TextView) findViewById(R.id.tvSlideShowStart);
        seekBarRunningTime = (SeekBar) findViewById(R.id.seekBarRunningTime);
        seekBarShowOntime = (SeekBar) findViewById(R.id.seekBarShowOntime);
        seekBarShowStart = (SeekBar) findViewById(R.id.seekBarShowStart);
        spinAnimMode = (Spinner) findViewById(R.id.spinAnimMode);
        spinLeftTitles = (Spinner) findViewById(R.id.spinLeftTitles);

        btBuyPro = (Button) findViewById(R.id.btBuyPro);
        tvBuyPro = (TextView) findViewById(R.id.tvBuyPro);
        llApp1 = (LinearLayout) findViewById(R.id.llApp1);
        llApp2 = (LinearLayout) findViewById(R.id.llApp2);
        llApp3 = (LinearLayout) findViewById(R.id.llApp3);
        llApp4 = (LinearLayout) findViewById(R.id.llApp4);
        llApp5 = (LinearLayout) findViewById(R.id.llApp5);
        LinearLayout layoutReklam = (LinearLayout) findViewById(R.id.layoutReklam);


        // Pro enables the animation spinner and the three slideshow sliders. The light branch
        // disables them, so their stored values are shown but cannot be changed there.
        if (MainActivity.APP_PRO_VERSION == true) {
            btBuyPro.setVisibility(View.GONE);
            tvBuyPro.setText(getResources().getString(R.string.sz14Pro));
            layoutReklam.setVisibility(View.GONE);

            spinAnimMode.setEnabled(true);
            seekBarRunningTime.setEnabled(true);
            seekBarShowOntime.setEnabled(true);
            seekBarShowStart.setEnabled(true);
            tvBuyProForTheseSettings.setVisibility(View.GONE);

        } else {
            spinAnimMode.setEnabled(false);
            seekBarRunningTime.setEnabled(false);
            seekBarShowOntime.setEnabled(false);
            seekBarShowStart.setEnabled(false);
            btBuyPro.setVisibility(View.VISIBLE);
            tvBuyPro.setText(getResources().getString(R.string.sz14Light));
            layoutReklam.setVisibility(View.VISIBLE);

            // reklam betoltese
            adView = (AdView) findViewById(R.id.adView);

            //BIZTONSAGTANNAK MEGNEZZUK MEG h TESZT VAGY EX VERZIO
            //ha TESZT verzio , akkor a TESZT-eszk kell berakni a listaba
            AdRequest adRequest;
            // In the test build the request registers the emulator and one fixed device as test
            // devices; otherwise a plain request is built.
            if (MainActivity.TESZT_VERZIO) {
                adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("ADD9531F2BB2EF0BBF66AC8D49B7F4A5")
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }

            adView.loadAd(adRequest);
        }

        // The rows carry the click listener, not their checkboxes; onClick flips the static flag
        // and mirrors it into the checkbox.
        llShow.setOnClickListener(this);
        llRandom.setOnClickListener(this);
        llApp1.setOnClickListener(this);
        llApp2.setOnClickListener(this);
        llApp3.setOnClickListener(this);
        llApp4.setOnClickListener(this);
        llApp5.setOnClickListener(this);

        // Beallitjuk PIN eseten a kell e bekerni az adatokat
        if (MainActivity.SettingsKioskPinID.length() > 0) {
            // With a stored PIN only the PIN entry is shown, and llTeljes stays hidden until the
            // watcher below sees a match; an empty PIN shows the form at once.
            llPinlayout.setVisibility(View.VISIBLE);
            llTeljes.setVisibility(View.GONE);
        } else {
            llPinlayout.setVisibility(View.GONE);
            llTeljes.setVisibility(View.VISIBLE);
        }
        // ha modosul az ellenorzes folya
        etPIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The form is revealed only when the typed text equals the stored PIN exactly, and
                // the length check keeps an empty entry from matching an empty PIN. Example: with
                // 1234 stored, typing 1, 12 and 123 does nothing, and 1234 reveals the form and
                // shows the toast.
                if (
                        (MainActivity.SettingsKioskPinID.equals(etPIN.getText().toString()))
                                && (MainActivity.SettingsKioskPinID.length() > 0)) {
                    llPinlayout.setVisibility(View.GONE);
                    llTeljes.setVisibility(View.VISIBLE);

                    Toast.makeText(MainActivity.ctx,
                            getString(R.string.szPINCorrect), Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // Loads the current statics into the widgets; onPause reads most of these fields back, so
        // whatever is shown here is saved unless it is edited.
        etRoomName.setText(MainActivity.SettingsRoomName);
        etLocationFilter.setText(MainActivity.SettingsLocationFilter);
        etCalendarID.setText(MainActivity.SettingsCalID);
        etKioskPinID.setText(MainActivity.SettingsKioskPinID);
        etBgSource.setText(MainActivity.SettingsBGFile);
        etImagesSource.setText(MainActivity.SettingsDemoImagesFolder);
        cbShow.setChecked(MainActivity.SettingsShow);
        cbRandom.setChecked(MainActivity.SettingsRandom);

        spinAnimMode.setSelection(MainActivity.SettingAnimId);
        spinLeftTitles.setSelection(MainActivity.SettingLeftTitleId);
        // The labels, not the sliders, hold the numbers that onPause parses, so they start as the
        // stored values.
        tvSlideRunningTime
                .setText(MainActivity.SettingsSlideRunningTime + "");
        tvSlideShowOnTime
                .setText(MainActivity.SettingsSlideShowOnTime + "");
        tvSlideShowStart
                .setText(MainActivity.SettingSlideShowStart + "");

        // Each calendar id is appended to tvSzoveg's existing text, one per line; an empty list
        // leaves the text unchanged.
        List<String> cal_listatmp = CalendarTools.getCalendarIds();
        for (int i = 0; i < cal_listatmp.size(); i++) {
            tvSzoveg.setText(tvSzoveg.getText() + cal_listatmp.get(i) + "\n");
        }

        // Attached after setSelection; from here on onItemSelected writes each choice straight
        // into MainActivity.
        spinAnimMode.setOnItemSelectedListener(this);
        spinLeftTitles.setOnItemSelectedListener(this);

        etBgSource.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                // A new chooser is built on every tap and opened in the folder of the current
                // background file when that file exists.
                FileChooserDialog chooser = new FileChooserDialog(SettingActivity.this);
                String startFolder = MainActivity.SettingsBGFile;

                // A null path or one shorter than five characters falls back to the Download
                // folder on external storage.
                if (startFolder == null || startFolder.length() < 5)
                    startFolder = Environment.getExternalStorageDirectory() + "/Download/";

                File bgFile = new File(startFolder);

                // For an existing stored file the chooser starts in its parent folder. Any
                // exception here is only logged, and the folder chosen above is kept.
                try {
                    if (bgFile.exists() && MainActivity.SettingsBGFile.length() > 5) {
                        startFolder = bgFile.getParentFile().toString();
                    }
                } catch (Exception ex) {
                    Log.d("MainActivity", "*** LOG startFolder exception" + ex.getMessage());
                }

                chooser.loadFolder(startFolder);

                // Only names matching MainActivity.FILE_PATTERN can be picked, and
                // setShowOnlySelectable hides the rest instead of listing them.
                chooser.setFilter(MainActivity.FILE_PATTERN);
                chooser.setShowFullPath(true);
                chooser.setShowOnlySelectable(true);

                chooser.show();

                // The folder-and-name overload is left empty, so only a picked file changes the
                // setting. The path goes to the static field at once and is not read back from the
                // text box in onPause.
                chooser.addListener(new FileChooserDialog.OnFileSelectedListener() {
                    public void onFileSelected(Dialog source, File folder,
                                               String name) {
                    }

                    public void onFileSelected(Dialog source, File file) {
                        source.hide();
                        MainActivity.SettingsBGFile = file.getAbsolutePath();
                        etBgSource.setText(MainActivity.SettingsBGFile);

                        chooser.dismiss();
                    }
                });
                // Cancelling does nothing, so the stored path stays as it was.
                chooser.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            }
        });

        etImagesSource.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                FileChooserDialog chooser = new FileChooserDialog(SettingActivity.this);
                // Same start-folder rule as the background chooser, but taken from the stored
                // images folder.
                String startFolderDir = MainActivity.SettingsDemoImagesFolder;

                if (startFolderDir == null || startFolderDir.length() < 5)
                    startFolderDir = Environment.getExternalStorageDirectory() + "/Download/";

                File imagesFolder = new File(startFolderDir);

                // loadFolder is called only when the stored folder exists and is longer than five
                // characters; otherwise the dialog opens wherever it starts by default.
                try {
                    if (imagesFolder.exists() && MainActivity.SettingsDemoImagesFolder.length() > 5) {
                        chooser.loadFolder(startFolderDir);
                    }
                } catch (Exception ex) {
                    Log.d("MainActivity", "*** LOG startFolder exception" + ex.getMessage());
                }

                // Folder mode makes the selection a directory, which becomes the demo images
                // folder.
                chooser.setFolderMode(true);
                chooser.setShowFullPath(true);

                chooser.show();


                chooser.addListener(new FileChooserDialog.OnFileSelectedListener() {
                    public void onFileSelected(Dialog source, File folder, String name) {
                    }

                    // As with the background file, the chosen path goes straight to the static
                    // field, and the text box only displays it.
                    public void onFileSelected(Dialog source, File file) {
                        source.hide();

                        MainActivity.SettingsDemoImagesFolder = file.getAbsolutePath();
                        etImagesSource.setText(MainActivity.SettingsDemoImagesFolder);

                        chooser.dismiss();
                    }
                });
                chooser.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                });

            }
        });

        btBuyPro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.buy();
            }
        });

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the click animation and closes the screen; the settings are still saved,
                // because onPause runs as the activity finishes.
                v.startAnimation(AnimationUtils.loadAnimation(MainActivity.ctx,
                        R.anim.image_click));
                finish();
            }
        });

        ivDelBG.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(MainActivity.ctx,
                        R.anim.image_click));

                // Clearing to an empty string means the next background chooser falls back to the
                // Download folder, since the length is under five.
                MainActivity.SettingsBGFile = "";
                etBgSource.setText(MainActivity.SettingsBGFile);
            }
        });

        ivDelSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(MainActivity.ctx,
                        R.anim.image_click));

                // Clearing to an empty string means the next images chooser skips loadFolder,
                // since the length is not over five.
                MainActivity.SettingsDemoImagesFolder = "";
                etImagesSource.setText(MainActivity.SettingsDemoImagesFolder);
            }
        });

        // The label keeps showing the stored value until the bar is moved, because the listener is
        // attached after setProgress. Each bar is set to the progress that its label maps to the
        // stored value, after its maximum.
        seekBarRunningTime.setMax(290);
        // Progress is the stored value minus 10. For example, a stored 30 gives progress 20, which
        // the listener maps back to 30.
        seekBarRunningTime.setProgress(MainActivity.SettingsSlideRunningTime - 10);
        seekBarRunningTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Rounds down to a multiple of 10 and adds 10, giving 10 to 300 over the 0 to 290
                // range. For example, progress 25 gives 20 + 10 = 30, and progress 290 gives 300.
                int stepUp = (progress / 10) * 10 + 10;
                tvSlideRunningTime.setText(String.valueOf(stepUp));
            }
        });

        seekBarShowOntime.setMax(115);
        // Stored value minus 5, which undoes the +5 in the listener below.
        seekBarShowOntime.setProgress(MainActivity.SettingsSlideShowOnTime - 5);
        seekBarShowOntime
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Multiples of 5 from 5 to 120 over the 0 to 115 range; for example,
                        // progress 17 gives 15 + 5 = 20.
                        int stepUp = (progress / 5) * 5 + 5;
                        tvSlideShowOnTime.setText(String.valueOf(stepUp));
                    }

                });

        seekBarShowStart.setMax(59);
        // Stored value minus 1, which undoes the +1 in the listener below.
        seekBarShowStart.setProgress(MainActivity.SettingSlideShowStart - 1);
        seekBarShowStart
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // A plain offset: progress 0 to 59 shows 1 to 60.
                        tvSlideShowStart.setText(String.valueOf(progress + 1));
                    }

                });
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // adView exists only in the light version, so the pro version skips this.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        String rateLinkMarket;
        String rateLinkWeb;

        // A row click either toggles a flag or opens a store page; any other id falls to the
        // default and does nothing.
        switch (v.getId()) {
            case R.id.llShow:
                // The flag in MainActivity is flipped first and the checkbox follows it, so the
                // two stay in step; onPause later copies the checkbox back.
                MainActivity.SettingsShow = MainActivity.SettingsShow ? false
                        : true;
                cbShow.setChecked(MainActivity.SettingsShow);
                break;
            case R.id.llRandom:
                MainActivity.SettingsRandom = MainActivity.SettingsRandom ? false
                        : true;
                cbRandom.setChecked(MainActivity.SettingsRandom);
                break;

            case R.id.llApp1:

                rateLinkMarket = "market://details?id=com.evdevo.toddler.animal.sound";
                rateLinkWeb = "https://play.google.com/store/apps/details?id=com.evdevo.toddler.animal.sound";

                Intent intent = new Intent(
                        Intent.ACTION_VIEW);
                // The market URI is tried first. If no activity handles it, the same intent is
                // retried with the web URL, and the toast shows only when both fail.
                intent.setData(Uri.parse(rateLinkMarket));
                if (!MyStartActivity(intent)) {
                    intent.setData(Uri.parse(rateLinkWeb));
                    if (!MyStartActivity(intent)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.er024), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.llApp2:
                // Same two-step fallback as llApp1, for another listing.
                rateLinkMarket = "market://details?id=com.evdevo.roulette2";
                rateLinkWeb = "https://play.google.com/store/apps/details?id=com.evdevo.roulette2";

                intent = new Intent(
                        Intent.ACTION_VIEW);
                intent.setData(Uri.parse(rateLinkMarket));
                if (!MyStartActivity(intent)) {
                    intent.setData(Uri.parse(rateLinkWeb));
                    if (!MyStartActivity(intent)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.er024), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.llApp3:
                // Same two-step fallback as llApp1, for another listing.
                rateLinkMarket = "market://details?id=com.evdevo.multi.roulette";
                rateLinkWeb = "https://play.google.com/store/apps/details?id=com.evdevo.multi.roulette";

                intent = new Intent(
                        Intent.ACTION_VIEW);
                intent.setData(Uri.parse(rateLinkMarket));
                if (!MyStartActivity(intent)) {
                    intent.setData(Uri.parse(rateLinkWeb));
                    if (!MyStartActivity(intent)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.er024), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.llApp4:
                // Same two-step fallback as llApp1, for another listing.
                rateLinkMarket = "market://details?id=com.evdevo.easyandroidshopping.lite2";
                rateLinkWeb = "https://play.google.com/store/apps/details?id=com.evdevo.easyandroidshopping.lite2";

                intent = new Intent(
                        Intent.ACTION_VIEW);
                intent.setData(Uri.parse(rateLinkMarket));
                if (!MyStartActivity(intent)) {
                    intent.setData(Uri.parse(rateLinkWeb));
                    if (!MyStartActivity(intent)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.er024), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.llApp5:
                // Same two-step fallback as llApp1, with a shorter id.
                rateLinkMarket = "market://details?id=com.evdevo";
                rateLinkWeb = "https://play.google.com/store/apps/details?id=com.evdevo";

                intent = new Intent(
                        Intent.ACTION_VIEW);
                intent.setData(Uri.parse(rateLinkMarket));
                if (!MyStartActivity(intent)) {
                    intent.setData(Uri.parse(rateLinkWeb));
                    if (!MyStartActivity(intent)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.er024), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.SettingDialogOpen = true;
    }

    @Override
    public void onPause() {
        // Taken on every pause, not only when the screen is finished.
        MainActivity.slideDialogLastRunTimestamp = CalendarTools.getCurrentTimestamp();

        MainActivity.SettingDialogOpen = false;

        MainActivity.SettingsRoomName = etRoomName.getText().toString();
        // An empty room name is replaced by the szRoomName string, so the saved name is never
        // empty.
        if (MainActivity.SettingsRoomName.length() < 1)
            MainActivity.SettingsRoomName = getString(R.string.szRoomName);
        MainActivity.SettingsLocationFilter = etLocationFilter.getText().toString();
        MainActivity.SettingsCalID = etCalendarID.getText().toString();
        // Whatever is in the PIN field becomes the PIN. Clearing it removes the PIN prompt the
        // next time this screen opens.
        MainActivity.SettingsKioskPinID = etKioskPinID.getText().toString();

        MainActivity.SettingsShow = cbShow.isChecked();
        MainActivity.SettingsRandom = cbRandom.isChecked();

        // The labels only ever hold integers written by onCreate or the slider listeners, so
        // parseInt gets digits. The value saved is the one the label shows.
        MainActivity.SettingsSlideRunningTime = Integer.parseInt(tvSlideRunningTime.getText().toString());
        MainActivity.SettingsSlideShowOnTime = Integer.parseInt(tvSlideShowOnTime.getText().toString());
        MainActivity.SettingSlideShowStart = Integer.parseInt(tvSlideShowStart.getText().toString());

        // Every static must be assigned before this save, since it is called once here after all
        // of them; elsoHandler is set only after the save.
        MainActivity.savePrefsSettings();
        MainActivity.elsoHandler = true;

        super.onPause();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinLeftTitles:
                // The row id is stored rather than the position, and onCreate passes it back to
                // setSelection, which takes a position.
                MainActivity.SettingLeftTitleId = (int) id;
                break;
            case R.id.spinAnimMode:
                MainActivity.SettingAnimId = (int) id;
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // tovabbi applikacio elinditasa
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
